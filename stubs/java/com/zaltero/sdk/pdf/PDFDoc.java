// Stand-in for the PDF SDK's document (com.zaltero.sdk.pdf.PDFDoc): a PDF file read from bytes, a path
// or a reader callback (see PdfFile for what it reads). Encrypted documents don't load: the stand-in
// decrypts nothing. Wrapper and payload documents are not read.
package com.zaltero.sdk.pdf;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.common.Progressive;
import com.zaltero.sdk.common.fxcrt.FileReaderCallback;
import com.zaltero.sdk.common.fxcrt.FileWriterCallback;
import com.zaltero.sdk.pdf.objects.PDFDictionary;
import com.zaltero.sdk.pdf.objects.PDFObject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

public class PDFDoc {
    private static final int e_PwdNoPassword = 1;
    private static final int e_PwdUser = 2;

    private byte[] data;
    private String path;
    private FileReaderCallback reader;
    private long handle;
    private PdfFile file;
    private boolean loaded;

    public PDFDoc(byte[] buffer) {
        data = buffer;
    }

    public PDFDoc(String path) {
        this.path = path;
    }

    public PDFDoc(FileReaderCallback reader, boolean isDetachable) {
        this.reader = reader;
    }

    public PDFDoc(PDFDoc other) {
        data = other.data;
        path = other.path;
        reader = other.reader;
        handle = other.handle;
        file = other.file;
        loaded = other.loaded;
    }

    // A document made on the native side; this stand-in has none, so it is empty.
    public PDFDoc(long cPtr, boolean cMemoryOwn) {
        handle = cPtr;
    }

    public static long getCPtr(PDFDoc doc) {
        return doc == null ? 0 : doc.handle;
    }

    public boolean isEmpty() {
        return data == null && path == null && reader == null;
    }

    PdfFile file() {
        if (file == null) {
            file = new PdfFile(bytes());
        }
        return file;
    }

    private PdfFile loadedFile() {
        if (!loaded) {
            throw new PDFException(PDFException.e_ErrNotLoaded);
        }
        return file;
    }

    private byte[] bytes() {
        if (data != null) {
            return data;
        }
        try {
            if (path != null) {
                return Files.readAllBytes(Paths.get(path));
            }
        } catch (IOException | RuntimeException e) {
            throw new PDFException(PDFException.e_ErrFile);
        }
        if (reader == null) {
            throw new PDFException(PDFException.e_ErrHandle);
        }
        byte[] all = new byte[(int) reader.getSize()];
        if (!reader.readBlock(all, 0, all.length)) {
            throw new PDFException(PDFException.e_ErrFile);
        }
        return all;
    }

    // Returns 0 when loaded, else the error code. The password matters only to encrypted documents.
    public int load(byte[] password) {
        try {
            if (file().trailer.containsKey("Encrypt")) {
                return PDFException.e_ErrSecurityHandler;
            }
            loaded = true;
            return 0;
        } catch (PDFException e) {
            return e.getLastError();
        }
    }

    public Progressive startLoad(byte[] password, boolean isCacheStream, Object pause) {
        return new Progressive(() -> load(password) == 0);
    }

    public int getPasswordType() {
        return file().trailer.containsKey("Encrypt") ? e_PwdUser : e_PwdNoPassword;
    }

    public int getPageCount() {
        return loadedFile().pages.size();
    }

    public PDFPage getPage(int index) {
        PdfFile file = loadedFile();
        if (index < 0 || index >= file.pages.size()) {
            throw new PDFException(PDFException.e_ErrParam);
        }
        return new PDFPage(this, file.pages.get(index));
    }

    public PDFDictionary getInfo() {
        PdfFile file = loadedFile();
        Map<String, Object> info = file.dict(file.trailer.get("Info"));
        return info == null ? null : new PDFDictionary(file, info);
    }

    public Bookmark getRootBookmark() {
        PdfFile file = loadedFile();
        return new Bookmark(this, file.dict(file.catalog.get("Outlines")));
    }

    public PDFDictionary getEncryptDict() {
        PdfFile file = file();
        Map<String, Object> encrypt = file.dict(file.trailer.get("Encrypt"));
        return encrypt == null ? null : new PDFDictionary(file, encrypt);
    }

    // The permission flags (P) of the encryption dictionary; all permissions when unencrypted.
    public int getUserPermissions() {
        PDFDictionary encrypt = getEncryptDict();
        PDFObject permissions = encrypt == null ? null : encrypt.getElement("P");
        return permissions == null ? 0xFFFFFFFC : permissions.getInteger();
    }

    public int getWrapperType() {
        throw new PDFException(PDFException.e_ErrUnsupported);
    }

    public WrapperData getWrapperData() {
        throw new PDFException(PDFException.e_ErrUnsupported);
    }

    public int getWrapperOffset() {
        throw new PDFException(PDFException.e_ErrUnsupported);
    }

    public PayLoadData getPayLoadData() {
        throw new PDFException(PDFException.e_ErrUnsupported);
    }

    public Progressive startGetPayloadFile(FileWriterCallback writer, Object pause) {
        throw new PDFException(PDFException.e_ErrUnsupported);
    }

    public boolean saveAsWrapperFile(String path, WrapperData wrapperData, int userPermissions, String ownerPassword) {
        throw new PDFException(PDFException.e_ErrUnsupported);
    }

    public Progressive startSaveAsPayloadFile(String path, String payloadPath, String cryptoFilter, String description,
                                              float version, int saveFlags, Object pause) {
        throw new PDFException(PDFException.e_ErrUnsupported);
    }

    public void delete() {
        file = null;
        loaded = false;
    }
}
