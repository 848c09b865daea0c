/*
 * Holds a parsed PDF document together with the path it is identified by. One constructor reads
 * the file into memory and parses it, the other parses bytes the caller supplies and stores the
 * path without reading it.
 */
package com.allalin.pdflibrary.models;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.pdf.PDFDoc;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class TWXPdfContainer {
    private PDFDoc doc;
    private String path;

    public TWXPdfContainer(String filePath) throws PDFException,  IOException {
        File pdfFile = new File(filePath);

        if (!pdfFile.exists()) {
            // A missing file throws nothing; the container is left with a null document and path.
            return;
        }

        FileInputStream fis = new FileInputStream(pdfFile);
        // The buffer is sized from available() before reading, and the whole file is parsed from
        // memory.
        byte[] buffer = new byte[fis.available()];
        BufferedInputStream bis = new BufferedInputStream(fis);
        bis.read(buffer, 0, buffer.length);
        bis.close();
        fis.close();

        doc = new PDFDoc(buffer);
        path = filePath;
    }

    public TWXPdfContainer(byte[] data, String filePath) throws PDFException {
        doc = new PDFDoc(data);
        path = filePath;
    }

    public PDFDoc getDoc() {
        return doc;
    }

    public String getPath() {
        return path;
    }
}
