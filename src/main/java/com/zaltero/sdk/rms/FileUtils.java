/*
 * Static helpers for the rights-management code: path and extension string helpers, recursive
 * deletion, stream copying, big-endian int/byte conversion, collision-free file naming, and
 * turning a UserPolicy's rights into an integer permission mask. The methods hold no shared state,
 * so they can be called in any order. The copy helpers return false instead of throwing.
 * writeStream leaves its input stream open, so its caller closes it, as copyFile does.
 */
package com.zaltero.sdk.rms;

import com.microsoft.rightsmanagement.UserPolicy;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

class FileUtils {


  
    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }


    /**
     * Keeps only the text after the last '/', so "docs/a/b.pdf" gives "b.pdf". A path with no '/'
     * comes back unchanged, and a trailing '/' gives an empty string.
     */
    public static String getFileName(String filePath) {
        int filePathMaxIndex = filePath.lastIndexOf('/');
        if (filePathMaxIndex >= 0) {
            filePath = filePath.substring(filePathMaxIndex + 1, filePath.length());
        }

        return filePath;
    }

    /**
     * Deletes dir's contents depth-first and stops at the first entry that fails. With deleteDir
     * false, the result tells whether every attempted deletion succeeded, and it is true for an
     * empty or unlistable directory. With deleteDir true, only dir.delete() decides the result,
     * and that fails if anything was left inside.
     */
    public static boolean deleteContents(File dir, boolean deleteDir) {
        if (!dir.isDirectory()) {
            return false;
        }
        boolean success = true;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    success = file.delete();
                } else if (file.isDirectory()) {
                    success = deleteContents(file, true);
                }
                if (!success) {
                    break;
                }
            }
        }
        return deleteDir ? dir.delete() : success;
    }

    /**
     * Returns the text after the last '.', so "a.tar.gz" gives "gz". Null input or a name with no
     * dot gives an empty string.
     */
    public static String getExtension(String uri) {
        if (uri == null) {
            return "";
        }
        String extension = "";
        int dot = uri.lastIndexOf(".");
        if (dot != -1) {
            extension = uri.substring(dot + 1);
        }
        return extension;
    }

    // Maps RMS rights to PDF permission bits.
    protected static int getAccessFlags(final UserPolicy policy) {
        int rightsMask = 0;
        // A null policy grants nothing and yields 0.
        if(policy == null)
        {
            return rightsMask;
        }

        // OWNER returns the single value 1 and skips every other right. Otherwise the masks below
        // are OR-ed together and overlapping bits merge, e.g. EDIT 0x528 with PRINT 0x804 gives
        // 0xD2C.
        if (policy.accessCheck("OWNER")) {
            rightsMask = 1;
            return rightsMask;
        }
        if (policy.accessCheck("EDIT")) {
            rightsMask |= 0x528;
        }

        if (policy.accessCheck("PRINT") || policy.accessCheck("PRINTHIGH")) {
            rightsMask |= 0x804;
        }
        if (policy.accessCheck("PRINTLOW")) {
            rightsMask |= 0x1000;
        }
        if (policy.accessCheck("FILLFORM")) {
            rightsMask |= 0x100;
        }

        if (policy.accessCheck("COMMENT") || policy.accessCheck("ANNOTATE")) {
            rightsMask |= 0x120;
        }
        if (policy.accessCheck("ASSEMBLE")) {
            rightsMask |= 0x400;
        }

        if (policy.accessCheck("MODIFY")) {
            rightsMask |= 0x508;
        }

        if (policy.accessCheck("EXPORT") || policy.accessCheck("EXTRACT")) {
            rightsMask |= 0x210;
        }
        if (policy.accessCheck("EXTRACTACCESS")) {
            rightsMask |= 0x200;
        }
        if (policy.accessCheck("RUNJAVASCRIPT")) {
            rightsMask |= 0x2000;
        }
        return rightsMask;
    }

    /**
     * Writes num big-endian, most significant byte first, so 0x01020304 becomes {1, 2, 3, 4}.
     */
    public static byte[] intToBytes(int num) {
        byte[] bytes = new byte[4];
        bytes[0] = (byte) ((num >> 24) & 0xFF);
        bytes[1] = (byte) ((num >> 16) & 0xFF);
        bytes[2] = (byte) ((num >> 8) & 0xFF);
        bytes[3] = (byte) (num & 0xFF);
        return bytes;
    }

    /**
     * Inverse of intToBytes, reading the first four bytes. The masks strip the sign extension a
     * negative byte gets when promoted to int, so {0, 0, 0, (byte) 0xFF} gives 255, not -1.
     */
    public static int bytesToInt(byte[] bytes) {
        int num = bytes[3] & 0xFF;
        num |= ((bytes[2] << 8) & 0xFF00);
        num |= ((bytes[1] << 16) & 0xFF0000);
        num |= ((bytes[0] << 24) & 0xFF000000);
        return num;
    }

    /**
     * Returns fileName unchanged when nothing exists at that path. Otherwise it adds or bumps a
     * "(n)" counter before the extension until the name is free, e.g. "a.pdf", then "a(1).pdf",
     * then "a(2).pdf".
     */
    public static String uniqueFileName(String fileName) {
        File file = new File(fileName);
        while (file.exists()) {
            int extOffset = fileName.lastIndexOf('.');
            final String ext;
            if (extOffset >= 0) {
                ext = fileName.substring(extOffset);
            } else {
                ext = "";
            }

            if (extOffset >= 0) {
                fileName = fileName.substring(0, extOffset);
            }
            int pos = fileName.length() - 1;
            // Scans back from ')' over digits. start is set just past '(' only if every character
            // between the brackets is a digit; otherwise it stays 0.
            if (fileName.charAt(pos) == ')') {
                int start = 0;
                while (--pos >= 0) {
                    char c = fileName.charAt(pos);
                    if (c == '(') {
                        start = pos + 1;
                        break;
                    }
                    if (c < '0' || c > '9') {
                        break;
                    }
                }

                // start > 1 needs at least one character before '(', so "(3).txt" becomes
                // "(3)(1).txt". For "a(12)", start is 2 and len is 2, which gives "a(13)".
                if(start > 1) {
                    int len = fileName.length() - 1 - start;
                    if(len < 31)
                    {
                        String s = fileName.substring(start, start + len);
                        int i = Integer.parseInt(s, 10);
                        i += 1;
                        fileName = fileName.substring(0, start - 1);
                        fileName += '(';
                        fileName += i;
                        fileName += ')';
                        fileName += ext;
                        file = new File(fileName);
                        continue;
                    }
                }

            }

            // When there is no numeric suffix to bump, "(1)" is appended, so "a(b).pdf" becomes
            // "a(b)(1).pdf".
            fileName += '(';
            fileName += 1;
            fileName += ')';
            fileName += ext;
            file = new File(fileName);
        }

        return fileName;
    }
    /**
     * replace file extension
     * @param originFileName ,String
     * @param replaceExt :new extension string
     *            e.g. .txt == abc.txt
     * @return originFileName.ext
     */
    public static String replaceExtension(String originFileName, String replaceExt) {
        // Everything from the last dot is replaced, so replaceExt must carry its own dot:
        // ("abc.pdf", ".txt") gives "abc.txt". Null or empty input, or a name without a dot, gives
        // an empty string.
        if (isEmpty(originFileName) || isEmpty(replaceExt)) {
            return "";
        }
        String result = "";
        int dot = originFileName.lastIndexOf(".");
        if (dot != -1) {
            result = originFileName.substring(0, dot) + replaceExt;
        }
        return result;
    }

    public static boolean copyFile(File fromFile, File toFile) {
        try {
            // Any failure, including a missing source, is returned as false. The input is closed
            // in finally either way.
            InputStream fosfrom = new FileInputStream(fromFile);
            try {
                return writeStream(fosfrom, toFile);
            }  finally {
                fosfrom.close();
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Copies is to its end into a new or truncated file at to, in 64 KiB chunks. The output is
     * flushed and closed even on error, but is stays open. Any exception becomes false.
     */
    public static boolean writeStream(InputStream is, File to) {
        try {
            FileOutputStream out = new FileOutputStream(to);
            try {
                // Transfer bytes from in to out
                byte[] buf = new byte[64 * 1024];
                int len;
                while ((len = is.read(buf)) >= 0) {
                    out.write(buf, 0, len);
                }
                return true;
            } finally {
                out.flush();
                out.close();
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns false when nothing exists at path. A directory goes through deleteFileTree. Anything
     * that is neither a file nor a directory is left in place and reported as true.
     */
    public static boolean deletePath(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return false;
        }
        boolean result = true;
        if (file.isDirectory()) {
            result = deleteFileTree(file);
        } else if (file.isFile()) {
            result = file.delete();
        }
        return result;
    }

    /**
     * The result is only whether dir itself could be removed, and that is false if a failed child
     * stopped the loop and left something inside.
     */
    private static boolean deleteFileTree(File dir) {
        if (!dir.isDirectory()) {
            return false;
        }
        boolean success = false;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    success = file.delete();
                } else if (file.isDirectory()) {
                    success = deleteFileTree(file);
                }
                if (!success) {
                    break;
                }
            }
        }
        return dir.delete();
    }
}
