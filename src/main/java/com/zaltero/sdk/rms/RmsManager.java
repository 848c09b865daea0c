/*
 * Coordinates opening, authenticating and saving RMS-protected PDFs. The static methods sort a
 * document into security types 0 to 3 from its wrapper or payload data, or from its encrypt
 * dictionary. setSecurityType then picks the filter and license key names, which initSecurity
 * needs, since it throws while filterName is null. initSecurity registers an RmsCallback, decodes
 * the license and authenticates through RmsStreamManager, keeping a session id and permissions
 * that the callback uses for every stream. openDocument and saveDocument read and write wrapper
 * types (0, 1) or payload types (2, 3), and close unregisters the callback, ends the session and
 * deletes the document copy and cache file.
 */
package com.zaltero.sdk.rms;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.PDFViewCtrl;
import com.zaltero.sdk.SettingsStore;
import com.zaltero.sdk.common.Codec;
import com.zaltero.sdk.common.Library;
import com.zaltero.sdk.common.Progressive;
import com.zaltero.sdk.common.fxcrt.FileReaderCallback;
import com.zaltero.sdk.pdf.PDFDoc;
import com.zaltero.sdk.pdf.PayLoadData;
import com.zaltero.sdk.pdf.RMSSecurityCallback;
import com.zaltero.sdk.pdf.objects.PDFDictionary;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.UUID;

public class RmsManager {
  /**
   * Types 0 and 2 use the MicrosoftIRMServices filter and types 1 and 3 use ZalteroRMS; types 0
   * and 1 are handled as wrapper files and types 2 and 3 as payload files.
   */
  private int securityType;
  private int securityFlags;
  private int permissions;
  /**
   * Set by authenticate; every encrypt, decrypt and endStream call passes it to the helper.
   */
  private int sessionId;
  /**
   * Captured from the raw document in openDocument and reused when saving a wrapper file.
   */
  private int userPermissions;
  private String filterName;
  private String dataKeyName;

  private PDFDoc document;

  private SettingsStore settingsStore;
  private RmsStreamManager helper;
  private RMSSecurityCallback securityCallback = null;

  /**
   * Set once openPpdfFile accepts a .ppdf path, even if later steps fail; it sends saveDocument to
   * commitTempFile and makes close skip checkSession.
   */
  private boolean loaded = false;
  /**
   * Cache file path that close deletes; resolvePath, resolveTempPath, openDocument and a
   * successful openPpdfFile overwrite it.
   */
  private String lastPath = "";
  private String lastSource = "";

  public RmsManager(PDFViewCtrl viewCtrl) {
    helper = new RmsStreamManager(viewCtrl.getContext(), viewCtrl, this);
    viewCtrl.registerActivityResultListener(helper.getActivityResultListener());
  }

  public SettingsStore getSettingsStore() {
    return settingsStore;
  }

  public void setSettingsStore(SettingsStore settingsStore) {
    this.settingsStore = settingsStore;
  }

  protected void saveEmail(String email) {
    if (settingsStore != null) {
      settingsStore.putString("Settings", "RMS_EMAIL_KEY", email);
    }
  }

  protected String loadEmail() {
    return settingsStore != null ? settingsStore.getString("Settings", "RMS_EMAIL_KEY", "") : "";
  }

  // static methods
  public static int detectEncryptionType(PDFDoc pdfDoc) {
    // Wrapper type 2 maps to 2 or 3, and wrapper type 1 maps to 0 or 1, by filter name. Otherwise
    // the encrypt dictionary decides: ZalteroRMS at version 4 or above gives 3 and below gives 1;
    // MicrosoftIRMServices at version 2 or above gives 2 and below gives 0. Example: Filter
    // ZalteroRMS with ZalteroIRMVersion 3 gives 1. Anything else, or a PDFException, gives -1.
    try {
      int type = pdfDoc.getWrapperType();
      if (type == 2) {
        String filter = pdfDoc.getPayLoadData().getCrypto_filter();
        if (filter.equalsIgnoreCase("MicrosoftIRMServices")) {
          return 2;
        } else if (filter.equalsIgnoreCase("ZalteroRMS") || filter.equalsIgnoreCase("ZalteroRMSV2")) {
          return 3;
        }
      } else if (type == 1) {
        String filter = pdfDoc.getWrapperData().getType();
        if (filter.equalsIgnoreCase("MicrosoftIRMServices")) {
          return 0;
        } else if (filter.equalsIgnoreCase("ZalteroRMS") || filter.equalsIgnoreCase("ZalteroRMSV2")) {
          return 1;
        }
      } else if (isZalteroRms(pdfDoc, null)) {
        int version = getRmsVersion(pdfDoc);
        if (version >= 4) {
          return 3;
        }
        return 1;
      } else if (isMicrosoftIrm(pdfDoc, null)) {
        int version = getRmsVersion(pdfDoc);
        if (version >= 2) {
          return 2;
        }
        return 0;
      }
    } catch (PDFException e) {
      e.printStackTrace();
    }
    return -1;
  }

  protected static boolean isZalteroRms(PDFDoc pdfDoc, String subFilter) {
    try {
      PDFDictionary encryptDict = pdfDoc.getEncryptDict();
      if (encryptDict == null) return false;
      if (encryptDict.getElement("Filter").getString().equalsIgnoreCase("ZalteroRMS")) {
        // A null subFilter accepts any SubFilter; otherwise the comparison ignores case.
        return subFilter == null ? true : encryptDict.getElement("SubFilter").getString().equalsIgnoreCase(subFilter);
      }
    } catch (PDFException e) {
      e.printStackTrace();
    }

    return false;
  }

  protected static boolean isMicrosoftIrm(PDFDoc pdfDoc, String subFilter) {
    try {
      PDFDictionary encryptDict = pdfDoc.getEncryptDict();
      if (encryptDict == null) return false;
      if (encryptDict.getElement("Filter").getString().equalsIgnoreCase("MicrosoftIRMServices")) {
        return subFilter == null ? true : encryptDict.getElement("SubFilter").getString().equalsIgnoreCase(subFilter);
      }
    } catch (PDFException e) {
      e.printStackTrace();
    }

    return false;
  }

  protected static int getRmsVersion(PDFDoc pdfDoc) {
    try {
      PDFDictionary encryptDict = pdfDoc.getEncryptDict();
      // A missing dictionary, an unknown filter or an exception gives 0, which
      // detectEncryptionType reads as the older version.
      if (encryptDict == null) return 0;

      String filter = encryptDict.getElement("Filter").getString();
      if (filter.equalsIgnoreCase("MicrosoftIRMServices")) {
        return encryptDict.getElement("MicrosoftIRMVersion").getInteger();
      } else if (filter.equalsIgnoreCase("ZalteroRMS")) {
        return encryptDict.getElement("ZalteroIRMVersion").getInteger();
      }
    } catch (PDFException e) {
      e.printStackTrace();
    }

    return 0;
  }

  // instance methods
  public void setSecurityType(int securityType) {
    this.securityType = securityType;
    // Any type outside 0 to 3 keeps the filter and key names from the previous call.
    switch (securityType) {
    case 0:
      filterName = "MicrosoftIRMServices";
      dataKeyName = "PublishingLicense";
      break;
    case 2:
      filterName = "MicrosoftIRMServices";
      dataKeyName = "PublishingLicense";
      break;
    case 1:
      filterName = "ZalteroRMS";
      dataKeyName = "ZalteroRMSData";
      break;
    case 3:
      filterName = "ZalteroRMS";
      dataKeyName = "ZalteroRMSData";
      break;
    }
    // Drops any callback already registered for this filter and ignores errors.
    try {
      Library.unregisterSecurityCallback(filterName);
    } catch (PDFException e) {
    }
  }

  public int getSecurityType() {
    return securityType;
  }

  /**
   * Returns 0 and stores permissions, flags and session only when the helper returns a positive
   * session; otherwise it returns 6 and leaves the stored state unchanged.
   */
  public int authenticate(boolean ppdf, byte[] securityData) {
    AuthResult result = new AuthResult();
    int session = helper.beginEncryption(ppdf, securityData, result);
    if (session > 0) {
      permissions = result.permissions;
      securityFlags = result.securityFlags;
      sessionId = session;
      return 0;
    }
    return 6;
  }

  public byte[] decryptBytes(byte[] bytes) {
    // Null or empty input returns null without calling the helper.
    if (bytes != null && bytes.length > 0) {
      return helper.decryptStream(sessionId, bytes);
    }

    return null;
  }

  public byte[] encryptBytes(byte[] bytes) {
    if (bytes != null && bytes.length > 0) {
      return helper.encryptStream(sessionId, bytes);
    }

    return null;
  }

  public int checkSession() {
    return helper.endStream(sessionId);
  }

  public int getPermissions() {
    return permissions;
  }

  public boolean isOwner() {
    return (permissions & 0x0001) != 0;
  }

  public int computeUserPermissions() {
    // Owner (bit 0x0001) gives -1, i.e. all bits set, and exactly 0x0002 gives 0. Example: 0x0018
    // adds 0x0528 for 0x0008 and 0x0210 for 0x0010, then ORs in its own 0x0018, which gives
    // 0x0738.
    int userPerm = 0;
    if ((permissions & 0x0001) != 0) {
      // owner
      return -1;
    }

    if (permissions == 0x0002) {
      return 0;
    }

    if ((permissions & 0x0008) != 0) {
      userPerm |= 0x0528;
    }
    if ((permissions & 0x0010) != 0) {
      userPerm |= 0x0210;
    }
    userPerm |= permissions & 0xFFFF;
    if ((permissions & 0x0004) != 0) {
      userPerm |= 0x0804;
    }

    return userPerm;
  }

  public void openPpdfFile(final String filePath) {
    // Only paths whose extension is PPDF, in any case, are handled.
    if (!"PPDF".equalsIgnoreCase(FileUtils.getExtension(filePath))) {
      return;
    }

    loaded = true;
    final String tempPath = helper.createCacheFile(filePath, true);
    if (FileUtils.isEmpty(tempPath)) {
      return;
    }

    try {
      // lastPath, lastSource and permissions change only when the callback reports success; on
      // failure the helper's cache is cleared.
      helper.processFileWithKey(filePath, tempPath, "", new Callback2<Integer, Void, Void>() {
        @Override
        public void onResult(boolean success, Integer permissions, Void para1, Void para2) {
          if (success) {
            lastPath = tempPath;
            lastSource = filePath;
            RmsManager.this.permissions = permissions;
          } else {
            helper.clearCache();
          }
        }
      });
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void commitTempFile(final String srcPath) {
    // The processed output goes to a uniquely named file. On success it is copied to the .ppdf
    // path, or to a unique variant if that path exists. The source is deleted only when the copy
    // succeeds and the new path differs, and the intermediate file is deleted either way.
    final String destPath = FileUtils.uniqueFileName(srcPath);
    final File tempFile = new File(destPath);
    helper.processFile(srcPath, tempFile.getPath(), new Callback2<Void, Void, Void>() {
      @Override
      public void onResult(boolean success, Void para1, Void para2, Void para3) {
        if (success) {
          String newFilePath = FileUtils.replaceExtension(srcPath, ".ppdf");
          File newFile = new File(newFilePath);
          File target = newFile.exists() ? new File(FileUtils.uniqueFileName(newFilePath)) : newFile;
          if (FileUtils.copyFile(tempFile, target) && !newFilePath.equals(srcPath)) {
            FileUtils.deletePath(srcPath);
          }
        }
        tempFile.delete();
      }
    });
  }

  public boolean isLoaded() {
    return loaded;
  }

  public String getLastPath() {
    return lastPath;
  }

  public String resolvePath(String sourcePath) {
    // lastPath is overwritten even when no cache file results, and null is returned then.
    lastPath = helper.createCacheFile(sourcePath, true);
    if (FileUtils.isEmpty(lastPath)) {
      return null;
    }
    return lastPath;
  }

  public String resolveTempPath(String name) {
    lastPath = helper.createNamedCacheFile(name, true);
    if (FileUtils.isEmpty(lastPath)) {
      return null;
    }
    return lastPath;
  }

  public void setDocument(PDFDoc pdfDoc) {
    // Keeps its own PDFDoc built from the argument; close deletes it.
    document = new PDFDoc(pdfDoc);
  }

  public void close() throws PDFException {
    if (securityCallback != null) {
      Library.unregisterSecurityCallback(filterName);
      securityCallback = null;
    }

    // Only the non-PPDF flow opened a session through authenticate, so only it ends one here.
    if (!loaded) {
      checkSession();
    }
    if (document != null) {
      document.delete();
      document = null;
    }

    // The length check skips the empty initial value.
    if (lastPath != null && lastPath.length() > 1) {
      FileUtils.deletePath(lastPath);
    }
  }

  public int getDocumentKind() {
    int ext = 0;
    // 1 for wrapper types 0 and 1, 2 for payload types 2 and 3, 0 for any other type.
    switch (securityType) {
    case 1:
    case 0:
      ext = 1;
      break;
    case 3:
    case 2:
      ext = 2;
      break;
    }
    return ext;
  }

  public PDFDoc openDocument(PDFDoc rawDoc, String source, byte[] cmsData, FileReaderCallback fileReaderCallback) throws PDFException {
    if (rawDoc == null || (source == null && cmsData == null && fileReaderCallback == null)) {
      return null;
    }

    PDFDoc doc = null;
    setDocument(rawDoc);

    userPermissions = rawDoc.getUserPermissions();
    // For wrapper types, a supplied reader is used first, then cmsData, then the source path, each
    // read from the wrapper offset.
    switch (securityType) {
    case 1:
    case 0:
      if (fileReaderCallback != null) {
        doc = new PDFDoc(fileReaderCallback, false);
      } else {
        FileReaderCallback fileRead = null;
        int wrapperOffset = rawDoc.getWrapperOffset();
        if (cmsData != null) {
          fileRead = new RmsFileReader(cmsData, wrapperOffset);
        } else if (source != null) {
          fileRead = new RmsFileReader(source, wrapperOffset);
        }
        doc = new PDFDoc(fileRead, false);
      }
      break;
    case 3:
    case 2:
      String resultPath;
      // The payload is extracted to a cache file named after the source when only a path is given;
      // otherwise it gets a random UUID .pdf name.
      if (cmsData == null && fileReaderCallback == null) {
        resultPath = source == null ? "" : resolvePath(source);
      } else {
        resultPath = resolveTempPath(UUID.randomUUID().toString() + ".pdf");
      }
      PayloadWriter pdfWriter = new PayloadWriter(resultPath);
      Progressive decProgress = rawDoc.startGetPayloadFile(pdfWriter, null);
      int state = Progressive.e_ToBeContinued;
      // Resumes until the state leaves e_ToBeContinued; an error state throws instead of opening
      // the partial file.
      while (state == Progressive.e_ToBeContinued) {
        state = decProgress.resume();
      }
      if (state == Progressive.e_Error) {
        throw new PDFException(6);
      }
      lastPath = resultPath;
      doc = new PDFDoc(lastPath);
      break;
    }

    return doc;
  }

  public void initSecurity(PDFDoc pdfDoc) throws PDFException {
    if (filterName == null) {
      throw new PDFException(6);
    }
    // The callback holds this manager so library calls on this filter use its session and
    // permissions.
    securityCallback = new RmsCallback(RmsManager.this);
    Library.registerSecurityCallback(filterName, securityCallback);

    String stringValue = pdfDoc.getEncryptDict().getElement(dataKeyName).getString();
    byte[] securityData = null;
    try {
      // Types 2 and 3 take the UTF-8 bytes as they are; the others are base64-decoded and then
      // flate-decompressed.
      if (securityType == 2 || securityType == 3) {
        securityData = stringValue.getBytes("UTF-8");
      } else {
        securityData = stringValue.getBytes("UTF-8");
        securityData = Codec.base64Decode(securityData);
        securityData = Codec.flateDecompress(securityData);
      }
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }

    int errCode = authenticate(false, securityData);
    if (errCode != 0) {
      throw new PDFException(errCode);
    }
  }

  /**
   * A loaded PPDF goes through commitTempFile; wrapper types save with the permissions captured at
   * open; payload types use the userPermissions argument.
   */
  public boolean saveDocument(String sourcePath, int userPermissions) throws PDFException {
    if(isLoaded()){
      // a loaded PPDF file is processed again and saved as a local .ppdf file
      commitTempFile(sourcePath);
      return true;
    }else if (securityType == 1
        || securityType == 0) {
      if (document == null) {
        return true;
      }

      return document.saveAsWrapperFile(sourcePath, document.getWrapperData(), this.userPermissions, null);
    } else if (securityType == 3
        || securityType == 2) {
      if (document == null) {
        return true;
      }

      PayLoadData payData = document.getPayLoadData();
      // The payload is written to a cache file first and copied over the source only when saving
      // reaches e_Finished; the cache file is then deleted either way.
      String tempPath = resolvePath(sourcePath);
      File tempFile = new File(tempPath);
      Progressive saveProgress = document.startSaveAsPayloadFile(tempPath, sourcePath, payData.getCrypto_filter(), payData.getDescription(), payData.getVersion(),
          userPermissions, null);
      int state = Progressive.e_ToBeContinued;
      while (state == Progressive.e_ToBeContinued) {
        state = saveProgress.resume();
      }

      boolean success = false;
      if (state == Progressive.e_Finished) {
        success = FileUtils.copyFile(tempFile, new File(sourcePath));
      }
      if (tempFile.exists()) {
        tempFile.delete();
      }
      return success;
    }
    // An unknown security type saves nothing.
    return false;
  }
}
