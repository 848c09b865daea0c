package com.zaltero.sdk.addon;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.common.Base;
import com.zaltero.sdk.common.fxcrt.FileReaderCallback;
import com.zaltero.sdk.common.fxcrt.FileWriterCallback;
import com.zaltero.sdk.pdf.PDFDoc;

/**
 * ConnectedPDF API.
 * 1. CPDF: connected PDF documents.
 * 2. CDRM: PDF documents protected by digital rights management.
 */
public class ConnectedPDF extends Base {
	/**
	 * Native address of this object as ConnectedPDF; it becomes 0 once delete() has run, and later
	 * calls pass that 0 on unchanged.
	 */
	private transient long swigCPtr;
	public ConnectedPDF(long cPtr, boolean cMemoryOwn) {
		// The base class gets the pointer converted to its own type, which need not equal cPtr;
		// this class keeps the unconverted one for its own native calls.
		super(ConnectedPDFModuleJNI.ConnectedPDF_SWIGUpcast(cPtr), cMemoryOwn);
		swigCPtr = cPtr;
	}

	/**
	 * A null wrapper maps to pointer 0, so native calls receive a null pointer rather than
	 * throwing here.
	 */
	public static long getCPtr(ConnectedPDF obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	/**
	 * Fallback only: calling delete() explicitly frees the native object sooner, and running it
	 * twice is harmless.
	 */
	protected void finalize() {
		delete();
	}
	
	/**
	 * Synchronized so that an explicit delete() and the finalizer cannot both free the native
	 * object. The ownership flag is cleared before freeing, and the pointer is zeroed whether or
	 * not it was owned, so repeat calls do nothing here. The base part is released last, after
	 * this object's own pointer is gone.
	 */
	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				ConnectedPDFModuleJNI.delete_ConnectedPDF(swigCPtr);
			}
			swigCPtr = 0;
		}
		super.delete();
	}
	
	/**
	 * Get document uri identifier.
	 *
	 * @param file_path							[in] the file path.
	 *
	 * @return the document uri.
	 */
	public static String getDocURI(String file_path) throws PDFException {
		return ConnectedPDFModuleJNI.ConnectedPDF_getDocURI__SWIG_0(file_path);
	}
	
	/**
	 * Client information. Developers can fill this structure and call 
	 * getClientIDFromServer() to get a client ID.
	 */
	public static class ClientInfo {
		/**
		 * ClientInfo does not extend Base, so it tracks its own native pointer and ownership flag.
		 */
		private transient long swigCPtr;
		protected transient boolean swigCMemOwn;

		/**
		 * With cMemoryOwn true, delete() frees the native structure; with false, someone else
		 * must.
		 */
		public ClientInfo(long cPtr, boolean cMemoryOwn) {
			swigCMemOwn = cMemoryOwn;
			swigCPtr = cPtr;
		}

		public static long getCPtr(ClientInfo obj) {
			return (obj == null) ? 0 : obj.swigCPtr;
		}

		protected void finalize() {
			delete();
		}

		/**
		 * Same pattern as the outer delete(), without a base part to release.
		 */
		public synchronized void delete() {
			if (swigCPtr != 0) {
				if (swigCMemOwn) {
					swigCMemOwn = false;
					ConnectedPDFModuleJNI.delete_ConnectedPDF_ClientInfo(swigCPtr);
				}
				swigCPtr = 0;
			}
		}

		/**
		 * Set parameter device id.
		 *
		 * @param device_id 			[in] the device id.
		 *
		 * @return none
		 */
		public void setDevice_id(String device_id) {
			// The wrapper is passed along with its pointer so it stays reachable, and cannot be
			// finalized, while the native call runs.
			ConnectedPDFModuleJNI.ConnectedPDF_ClientInfo_device_id_set(swigCPtr, this, device_id);
		}

		/**
		 * Get parameter device id.
		 *
		 * @return the device id.
		 */
		public String getDevice_id() {
			return ConnectedPDFModuleJNI.ConnectedPDF_ClientInfo_device_id_get(swigCPtr, this);
		}

		/**
		 * Set parameter device name.
		 *
		 * @param device_name			[in] the device name.
		 *
		 * @return none
		 */
		public void setDevice_name(String device_name) {
			ConnectedPDFModuleJNI.ConnectedPDF_ClientInfo_device_name_set(swigCPtr, this, device_name);
		}

		/**
		 * Get parameter device name.
		 *
		 * @return the device name.
		 */
		public String getDevice_name() {
			return ConnectedPDFModuleJNI.ConnectedPDF_ClientInfo_device_name_get(swigCPtr, this);
		}

		/**
		 * Set parameter device model.
		 *
		 * @param device_model 			[in] the device model.
		 *
		 * @return none
		 */
		public void setDevice_model(String device_model) {
			ConnectedPDFModuleJNI.ConnectedPDF_ClientInfo_device_model_set(swigCPtr, this, device_model);
		}

		/**
		 * Get parameter device model.
		 *
		 * @return the device model.
		 */
		public String getDevice_model() {
			return ConnectedPDFModuleJNI.ConnectedPDF_ClientInfo_device_model_get(swigCPtr, this);
		}

		/**
		 * Set parameter mac address.
		 *
		 * @param mac_address 				[in] the mac address.
		 *
		 * @return none
		 */
		public void setMac_address(String mac_address) {
			ConnectedPDFModuleJNI.ConnectedPDF_ClientInfo_mac_address_set(swigCPtr, this, mac_address);
		}

		/**
		 * Get parameter mac address.
		 *
		 * @return the mac address.
		 */
		public String getMac_address() {
			return ConnectedPDFModuleJNI.ConnectedPDF_ClientInfo_mac_address_get(swigCPtr, this);
		}

		/**
		 * Set parameter os.
		 *
		 * @param os 						[in] the os.
		 *
		 * @return none
		 */
		public void setOs(String os) {
			ConnectedPDFModuleJNI.ConnectedPDF_ClientInfo_os_set(swigCPtr, this, os);
		}

		/**
		 * Get parameter os.
		 *
		 * @return the os.
		 */
		public String getOs() {
			return ConnectedPDFModuleJNI.ConnectedPDF_ClientInfo_os_get(swigCPtr, this);
		}

		/**
		 * Set parameter product name.
		 *
		 * @param product_name            [in] the product name.
		 *
		 * @return none
		 */
		public void setProduct_name(String product_name) {
			ConnectedPDFModuleJNI.ConnectedPDF_ClientInfo_product_name_set(swigCPtr, this, product_name);
		}

		/**
		 * Get parameter product name.
		 *
		 * @return the product name.
		 */
		public String getProduct_name() {
			return ConnectedPDFModuleJNI.ConnectedPDF_ClientInfo_product_name_get(swigCPtr, this);
		}

		/**
		 * Set parameter product vendor.
		 *
		 * @param product_vendor            [in] the product vendor.
		 *
		 * @return none
		 */
		public void setProduct_vendor(String product_vendor) {
			ConnectedPDFModuleJNI.ConnectedPDF_ClientInfo_product_vendor_set(swigCPtr, this, product_vendor);
		}

		/**
		 * Get parameter product vendor.
		 *
		 * @return the product vendor.
		 */
		public String getProduct_vendor() {
			return ConnectedPDFModuleJNI.ConnectedPDF_ClientInfo_product_vendor_get(swigCPtr, this);
		}

		/**
		 * Set parameter product version.
		 *
		 * @param product_version        [in] the product version.
		 *
		 * @return none
		 */
		public void setProduct_version(String product_version) {
			ConnectedPDFModuleJNI.ConnectedPDF_ClientInfo_product_version_set(swigCPtr, this, product_version);
		}

		/**
		 * Get parameter product version.
		 *
		 * @return the product version.
		 */
		public String getProduct_version() {
			return ConnectedPDFModuleJNI.ConnectedPDF_ClientInfo_product_version_get(swigCPtr, this);
		}

		/**
		 * Set parameter product language.
		 *
		 * @param product_language       [in] the product language.
		 *
		 * @return none
		 */
		public void setProduct_language(String product_language) {
			ConnectedPDFModuleJNI.ConnectedPDF_ClientInfo_product_language_set(swigCPtr, this, product_language);
		}

		/**
		 * Get parameter product language.
		 *
		 * @return the product language.
		 */
		public String getProduct_language() {
			return ConnectedPDFModuleJNI.ConnectedPDF_ClientInfo_product_language_get(swigCPtr, this);
		}

		/**
		 * The constructor.
		 */
		public ClientInfo() {
			// Allocates a new native structure that this wrapper owns and frees in delete().
			this(ConnectedPDFModuleJNI.new_ConnectedPDF_ClientInfo(), true);
		}

	}
	
	/**
	 * Get client ID from server.
	 *
	 * @param server_url 		[in] the online service server url.
	 * @param client_info 		[in] the client info.
	 *
	 * @return client_id
	 */
	public static String getClientIDFromServer(String server_url, ClientInfo client_info) throws PDFException{
		// A null client_info is sent as pointer 0 together with a null object.
		return ConnectedPDFModuleJNI.ConnectedPDF_getClientIDFromServer(server_url, 
				ClientInfo.getCPtr(client_info), client_info);
	}
	
	/**
	 * Get user token from server.
	 *
	 * @param server_url 		[in] the online service server url.
	 * @param client_id 		[in] the client id. Generated by @c getClientIDFromServer().
	 * @param user_info 		[in] the user info.
	 *
	 * @return the user token.
	 */
	public static String getUserTokenFromServer(String server_url, 
			String client_id, byte[] user_info) throws PDFException{
		return ConnectedPDFModuleJNI.ConnectedPDF_getUserTokenFromServer(server_url, client_id, user_info);
	}
	
	/**
	 * This function loads a document by its local file path and the user token that is sent to the server. 
	 *
	 * @param server_url 			[in] the URL of a remote server.
	 * @param user_token 			[in] the user token that is sent to the server.
	 * @param indoc_uri 			[in] the locally used doc uri.
	 * @param local_path 			[in] the local file path.
	 */
	public ConnectedPDF(String server_url, String user_token, String indoc_uri, String local_path) throws PDFException {
		// Every public constructor passes ownership true, so the new wrapper frees its native
		// object when deleted or finalized.
		this(ConnectedPDFModuleJNI.new_ConnectedPDF__SWIG_0(server_url, user_token, indoc_uri, local_path), true);
	}
	
	/**
	 * This function loads a document through a file reader callback and the user token that is sent to the server. 
	 *
	 * @param server_url 		[in] the URL of a remote server.
	 * @param user_token 		[in] the user token that is sent to the server.
	 * @param indoc_uri 		[in] the locally used doc uri.
	 * @param callback	 		[in] the document file reader callback.
	 */
	public ConnectedPDF(String server_url, String user_token, String indoc_uri, FileReaderCallback callback) throws PDFException {
		// The callback goes to native code both as a pointer and as the Java object it wraps.
		this(ConnectedPDFModuleJNI.new_ConnectedPDF__SWIG_1(server_url, user_token, indoc_uri, FileReaderCallback.getCPtr(callback), 
				callback), true);
	}
	
	/**
	 * This function loads a document from a PDFDoc object and the user token that is sent to the server. 
	 *
	 * @param server_url 			[in] the URL of a remote server.
	 * @param user_token 			[in] the user token that is sent to the server.
	 * @param indoc_uri 			[in] the locally used doc uri.
	 * @param pdf_doc	 			[in] the PDFDoc object.
	 */
	public ConnectedPDF(String server_url, String user_token, String indoc_uri, PDFDoc pdf_doc) throws PDFException {
		this(ConnectedPDFModuleJNI.new_ConnectedPDF__SWIG_2(server_url, user_token, indoc_uri, PDFDoc.getCPtr(pdf_doc), pdf_doc), true);
	}
	
	/**
	 * This function copy a ConnectedPDF object.
	 *
	 * @param other 		[in] Another ConnectedPDF instance.
	 */
	public ConnectedPDF(ConnectedPDF other){
		// Creates a separate native object that this wrapper owns; a null other is sent as pointer
		// 0.
		this(ConnectedPDFModuleJNI.new_ConnectedPDF__SWIG_3(ConnectedPDF.getCPtr(other), other), true);
	}

	/**
	 * This function is to check if the ConnectedPDF is empty or not.
	 *
	 * @return true means empty, otherwise not empty.
	 */
	public boolean isEmpty() {
		// Unlike the other queries, this one declares no PDFException.
		return ConnectedPDFModuleJNI.ConnectedPDF_isEmpty(swigCPtr, this);
	}
	
	/**
	 * This function is to check if the ConnectedPDF is CPDF or not.
	 * 
	 * @return true means the document is CPDF, otherwise not CPDF.
	 */
	public boolean isCPDF() throws PDFException {
		return ConnectedPDFModuleJNI.ConnectedPDF_isCPDF(swigCPtr, this);
	}
	
	/**
	 * This function is to check if the ConnectedPDF is CDRM or not.
	 * 
	 * @return true means the document is CDRM, otherwise not CDRM.
	 */
	public boolean isCDRM() throws PDFException {
		return ConnectedPDFModuleJNI.ConnectedPDF_isCDRM(swigCPtr, this);
	}
	
	/**
	 * This function is to check if current user is the owner of the document or not.
	 * 
	 * @return true means current user is the owner of the document, otherwise not owner.
	 */
	public boolean isOwner() throws PDFException {
		return ConnectedPDFModuleJNI.ConnectedPDF_isOwner(swigCPtr, this);
	}
	
	/**
	 * Get the PDF document.
	 * 
	 * @return the PDF document.
	 */
	public PDFDoc getDocument() throws PDFException{
		// Each call returns a new PDFDoc wrapper that owns the handle it receives and frees it on
		// its own delete().
		return new PDFDoc(ConnectedPDFModuleJNI.ConnectedPDF_getDocument(swigCPtr, this), true);
	}
	
	/**
	 * Set a new user token for current document.
	 * 
	 * @param user_token		[in] the user token.
	 * 
	 * @return None.
	 */
	public void setUserToken(String user_token) throws PDFException{
		ConnectedPDFModuleJNI.ConnectedPDF_setUserToken(swigCPtr, this, user_token);
	}
	
	/**
	 * Get user token of current document.
	 * 
	 * @return the user token.
	 */
	public String getUserToken() throws PDFException{
		return ConnectedPDFModuleJNI.ConnectedPDF_getUserToken(swigCPtr, this);
	}
	
	/**
	 * Get content encryption key of current document.
	 * 
	 * @return the content encryption key.
	 */
	public String getContentKey() throws PDFException{
		return ConnectedPDFModuleJNI.ConnectedPDF_getContentKey(swigCPtr, this);
	}
	
	/**
	 * Convert a PDF document to a CPDF file.
	 * 
	 * @param input_path 		[in] the PDF file that needs to be converted into a CPDF file.
	 * @param output_path 		[in] the file path of the output file.
	 * 
	 * @return The error code.
	 */
	public int convertToCPDF(String input_path, String output_path) throws PDFException{
		// Outcome comes back as an int code, while PDFException may also be thrown, so callers
		// need to check both.
		return ConnectedPDFModuleJNI.ConnectedPDF_convertToCPDF(swigCPtr, this, input_path, output_path);
	}
	
	/**
	 * Convert a CPDF document or an input PDF document to a CDRM document.
	 * 
	 * @param input_path				[in] the PDF file that needs to be converted into a CDRM file.
	 * @param output_path 			[in] the file path of the output file.
	 * @param license_id 			[in] the license ID.
	 * 
	 * @return The error code.
	 */
	public int convertToCDRM(String input_path, String output_path, String license_id) throws PDFException{
		return ConnectedPDFModuleJNI.ConnectedPDF_convertToCDRM__SWIG_0(swigCPtr, this, input_path, output_path, license_id);
	}
	
	/**
	 * Convert a CPDF document or an input PDF document to a CDRM document.
	 * 
	 * @param input_path 			[in] the PDF file that needs to be converted into a CDRM file.
	 * @param callback 				[in] Custom class in order to read out the content of PDF file.
	 * @param output_path 			[in] the file path of the output file.
	 * 
	 * @return The error code.
	 */
	public int convertToCDRM(String input_path, FileReaderCallback callback, String output_path) throws PDFException{
		// This overload takes the reader callback before output_path and has no license_id, so the
		// argument order differs from the path-only overload.
		return ConnectedPDFModuleJNI.ConnectedPDF_convertToCDRM__SWIG_1(swigCPtr, this, input_path, 
				FileReaderCallback.getCPtr(callback), callback, output_path);
	}
	
	/**
	 * Remove the CDRM protection from a CDRM document.
	 * 
	 * @return The error code.
	 */
	public int removeCDRM() throws PDFException{
		// Reports its result as an int code, like the conversion methods.
		return ConnectedPDFModuleJNI.ConnectedPDF_removeCDRM(swigCPtr, this);
	}
	
	/**
	 * Set the access control list (ACL) for current document.
	 * 
	 * @param ACL 					[in] the ACL value.
	 * 
	 * @return The error code.
	 */
	public int setACL(String ACL) throws PDFException{
		return ConnectedPDFModuleJNI.ConnectedPDF_setACL(swigCPtr, this, ACL);
	}
	
	/**
	 * Get the access control list (ACL) of current document.
	 * 
	 * @return the ACL value.
	 */
	public String getACL() throws PDFException{
		return ConnectedPDFModuleJNI.ConnectedPDF_getACL(swigCPtr, this);
	}
	
	/**
	 * Get the value of doc uri.
	 * 
	 * @return The value of doc uri.
	 */
	public String getDocURI() throws PDFException{
		return ConnectedPDFModuleJNI.ConnectedPDF_getDocURI__SWIG_1(swigCPtr, this);
	}
	
	/**
	 * Get the version ID of current document.
	 * 
	 * @return The version ID.
	 */
	public String getVersionID() throws PDFException{
		return ConnectedPDFModuleJNI.ConnectedPDF_getVersionID(swigCPtr, this);
	}
	
	/**
	 * Refresh the version ID of current document.
	 * 
	 * @return The refreshed version ID.
	 */
	public String refreshVersionID() throws PDFException{
		return ConnectedPDFModuleJNI.ConnectedPDF_refreshVersionID(swigCPtr, this);
	}
	
	/**
	 * Get the endpoint of current document.
	 * 
	 * @return the endpoint.
	 */
	public String getEndpoint() throws PDFException{
		return ConnectedPDFModuleJNI.ConnectedPDF_getEndpoint(swigCPtr, this);
	}
	
	/**
	 * Get the owner email of current document.
	 * 
	 * @return the owner email.
	 */
	public String getOwnerEmail() throws PDFException{
		return ConnectedPDFModuleJNI.ConnectedPDF_getOwnerEmail(swigCPtr, this);
	}
	
	/**
	 * Get the owner name of current document.
	 * 
	 * @return the owner name.
	 */
	public String getOwnerName() throws PDFException{
		return ConnectedPDFModuleJNI.ConnectedPDF_getOwnerName(swigCPtr, this);
	}
	
	/**
	 * Save the PDF document to a path.
	 *
	 * @param file_path					[in] the path of the PDF document.
	 *
	 * @return true means success.
	 */
	public boolean saveAs(String file_path) throws PDFException{
		// Reports success as a boolean, while errors may also arrive as PDFException.
		return ConnectedPDFModuleJNI.ConnectedPDF_saveAs__SWIG_0(swigCPtr, this, file_path);
	}

	/**
	 * Save the PDF document to a stream.
	 *
	 * @param callback			[in] the callback to write the PDF document.
	 *
	 * @return true means success.
	 */
	public boolean saveAs(FileWriterCallback callback) throws PDFException{
		// A null callback is sent as pointer 0 together with a null object.
		return ConnectedPDFModuleJNI.ConnectedPDF_saveAs__SWIG_1(swigCPtr, this, FileWriterCallback.getCPtr(callback), callback);
	}
}
