/*
 * Static helpers for paths and files: they build locations under the app's internal files
 * directory and under its older external app-specific directory, and they test, create, delete,
 * copy, size, list, read, write and checksum files. Paths are plain strings joined with "/", and
 * no state is kept. For migration, checkIfMovesToDataAreNeeded probes the external directory for
 * legacy folders. moveEverythingToData then copies each folder into its internal location with
 * copyDirectory and removes the source with deleteRecursive.
 */
package com.allalin.articlelibrary.kits;

import android.content.Context;
import android.text.TextUtils;

import com.allalin.articlelibrary.kits.core.TWXLogger;
import com.allalin.allalin.Allalin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("SameParameterValue")
public final class TWXFileKit {

    private TWXFileKit() {
    }

    /**
     * Absolute path of the app-specific external files directory, or null when getExternalFilesDir
     * returns null because shared storage is unavailable.
     */
    private static String oldCachesPath(Context context) {
        if (context.getApplicationContext().getExternalFilesDir(null) != null) {
            return Objects.requireNonNull(context.getApplicationContext().getExternalFilesDir(null)).getAbsolutePath();
        }

        return null;
    }

    private static String oldCachesPath(String component, Context context) {
        return oldCachesPath(context) + "/" + component;
    }

    private static String cachesPath(Context context) {
        return context.getFilesDir().getAbsolutePath();
    }

    public static String cachesPath(String component, Context context) {
        return cachesPath(context) + "/" + component;
    }

    public static String getExtension(String path) {
        return Allalin.fileExt(path);
    }

    public static boolean fileExists(String path) {
        return new File(path).exists();
    }

    /**
     * Recreates the directory only when deleteItem reports success; a missing path counts as
     * success, so it is simply created.
     */
    public static void recreateDirectory(String path) {
        if (deleteItem(path)) {
            createDirectory(path);
        }
    }

    /**
     * Creates missing parents too. Returns true when something already exists at the path or after
     * mkdirs has been called, and false only if that call throws.
     */
    public static boolean createDirectory(String path) {
        if (!fileExists(path)) {
            try {
                new File(path).mkdirs();
                return true;
            } catch (Exception e) {
                return false;
            }
        }
        return true;
    }

    public static void moveItemFromPath(String fromPath, String toPath) {
        new File(fromPath).renameTo(new File(toPath));
    }

    public static void deleteRecursive(String deletePath) {
        deleteRecursive(new File(deletePath));
    }

    /**
     * Children are deleted first because File.delete removes only empty directories. When
     * listFiles returns null for an unreadable directory, only the directory's own delete is
     * tried. Exceptions are logged, not thrown.
     */
    public static void deleteRecursive(File file) {
        try {
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                if (files != null) {
                    for (File child : files)
                        deleteRecursive(child);
                }
            }
            file.delete();
        } catch (Exception e) {
            TWXLogger.error(e);
        }
    }

    /**
     * Copies a file byte for byte, overwriting the target, or copies a directory recursively,
     * creating missing target folders and their parents. Entries already in the target that the
     * source lacks are kept. Throws IOException when a needed folder cannot be created.
     */
    private static void copyDirectory(File sourceLocation, File targetLocation) throws IOException {

        if (sourceLocation.isDirectory()) {
            if (!targetLocation.exists() && !targetLocation.mkdirs()) {
                throw new IOException("Cannot create dir " + targetLocation.getAbsolutePath());
            }

            String[] children = sourceLocation.list();
            for (String child : children) {
                copyDirectory(new File(sourceLocation, child), new File(targetLocation, child));
            }
        } else {
            File directory = targetLocation.getParentFile();

            if (directory != null && !directory.exists() && !directory.mkdirs()) {
                throw new IOException("Cannot create dir " + directory.getAbsolutePath());
            }

            InputStream in = new FileInputStream(sourceLocation);
            OutputStream out = new FileOutputStream(targetLocation);

            // Copy the bits from instream to outstream
            byte[] buf = new byte[1024];
            int len;
            // read returns -1 at end of stream; writing only len bytes stops the final partial
            // buffer from adding stale bytes.
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            in.close();
            out.close();
        }
    }

    /**
     * True when nothing exists at the path, and true for a directory once deleteRecursive has run,
     * since that method returns nothing; for a file, the result of File.delete.
     */
    public static boolean deleteItem(String path) {
        File file = new File(path);
        if (!file.exists()) return true;

        if (file.isDirectory()) {
            deleteRecursive(file);
            return true;
        }
        return file.delete();
    }

    /**
     * True for an existing plain file or for a directory with at least one entry, subdirectories
     * included; false when missing, empty, unreadable or on any exception.
     */
    public static boolean hasFiles(String path) {
        try {
            File file = new File(path);
            if (!file.exists()) return false;
            if (file.isFile()) return true;

            File[] files = file.listFiles();
            return files != null && files.length > 0;
        }
        catch (Exception e) {
            return false;
        }
    }

    public static boolean isDirectory(String path) {
        return new File(path).isDirectory();
    }

    public static long fileSize(String path) {
        File file = new File(path);
        if (file.isFile()) {
            return file.length();
        } else if (file.isDirectory()) {
            return getFolderSize(file);
        } else {
            return 0L;
        }
    }

    public static String formattedFileSize(long byteSize) {
        return Allalin.formatFileSize(byteSize);
    }

    /**
     * Directories add nothing themselves; only file lengths are summed. Example: a folder with a
     * 100-byte file and a subfolder holding a 50-byte file gives 150.
     */
    private static long getFolderSize(File file) {
        long size = 0;
        if (file != null) {
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                for (File child : files)
                    size += getFolderSize(child);
            } else {
                size = file.length();
            }
        }

        return size;
    }

    static ArrayList<String> listContentsOfPath(String path) {
        return listContentsOfPath(path, null);
    }

    /**
     * Returns the bare names of direct children, not full paths. containing is a suffix test, so
     * ".json" keeps a.json but not a.json.bak; null or empty keeps everything. A missing or
     * unreadable path gives an empty list.
     */
    public static ArrayList<String> listContentsOfPath(String path, String containing) {
        ArrayList<String> list = new ArrayList<>();
        File file = new File(path);
        if (file.listFiles() != null) {
            for (File child : file.listFiles()) {
                if (TextUtils.isEmpty(containing) || child.getName().endsWith(containing)) {
                    list.add(child.getName());
                }
            }
        }

        return list;
    }

    public static void writeBytesToFile(String path, byte[] bytes) throws IOException {
        OutputStream out;

        out = new FileOutputStream(new File(path));

        out.write(bytes);
        out.flush();
        out.close();
    }

    /**
     * Each line gets "\n" appended, the last one included, so CRLF endings become LF: "a\r\nb"
     * yields "a\nb\n". An empty file yields "".
     */
    public static String readTextFile(String path) throws IOException {
        BufferedReader bufferedReader;
        bufferedReader = new BufferedReader(new FileReader(path));

        StringBuilder builder = new StringBuilder();
        String line;
        while ((line = bufferedReader.readLine()) != null) {
            builder.append(line).append("\n");
        }
        bufferedReader.close();
        return builder.toString();
    }

    /**
     * An empty file or a top-level array makes the JSONObject constructor throw JSONException.
     */
    public static JSONObject readJsonObjectFromFile(String filepath) throws IOException, JSONException {
        String result = readTextFile(filepath);
        return new JSONObject(result);
    }

    public static String checksum(String filepath) {
        return checksum(new File(filepath));
    }

    /**
     * Returns the MD5 as 32 lowercase hex digits, or null when MD5 is unavailable or the file
     * cannot be opened. Read errors become RuntimeException, and an opened stream is closed in
     * finally.
     */
    private static String checksum(File updateFile) {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            TWXLogger.error("Exception while getting Digest", e);
            return null;
        }

        InputStream is;
        try {
            is = new FileInputStream(updateFile);
        } catch (FileNotFoundException e) {
            TWXLogger.error("Exception while getting FileInputStream", e);
            return null;
        }

        byte[] buffer = new byte[8192];
        int read;
        try {
            while ((read = is.read(buffer)) > 0) {
                digest.update(buffer, 0, read);
            }
            byte[] md5sum = digest.digest();
            // Signum 1 keeps the value positive, so a first byte of 0x80 or more adds no minus
            // sign.
            BigInteger bigInt = new BigInteger(1, md5sum);
            String output = bigInt.toString(16);
            // BigInteger drops leading zeros: a digest starting with 0x0f gives 31 digits, %32s
            // pads one space on the left, and replace turns that space into 0, restoring 32
            // characters.
            output = String.format(Locale.ENGLISH, "%32s", output).replace(' ', '0');
            return output;
        } catch (IOException e) {
            throw new RuntimeException("Unable to process file for MD5", e);
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                TWXLogger.error("Exception on closing MD5 input stream", e);
            }
        }
    }

    public static String fontsPath(Context context) {
        return cachesPath("AllalinCustomFonts", context);
    }

    public static String localPath(Context context) {
        return cachesPath("AllalinContentRepository", context);
    }

    public static String templatesPath(Context context) {
        return cachesPath("AllalinTemplates", context);
    }

    /**
     * Unlike the other locations this folder is dot-prefixed, so legacy AllalinCache migrates to
     * .AllalinCache.
     */
    public static String cachePath(Context context) {
        return cachesPath(".AllalinCache", context);
    }

    /**
     * Ends with a slash, so a file name can be appended directly.
     */
    public static String databasePath(Context context) {
        return cachesPath(context) + "/" + "db/";
    }

    /**
     * True when any of three legacy folders, each with or without a leading dot, exists under the
     * external directory; false when that directory is unavailable.
     */
    public static boolean checkIfMovesToDataAreNeeded(Context context) {
        String cachesPath = oldCachesPath(context);
        if (cachesPath == null) return false;

        String fonts = oldCachesPath("AllalinCustomFonts", context);
        String fonts_hidden = oldCachesPath(".AllalinCustomFonts", context);

        String repo = oldCachesPath("AllalinContentRepository", context);
        String repo_hidden = oldCachesPath(".AllalinContentRepository", context);

        String cache = oldCachesPath("AllalinCache", context);
        String cache_hidden = oldCachesPath(".AllalinCache", context);

        return fileExists(fonts) || fileExists(fonts_hidden) || fileExists(repo) || fileExists(repo_hidden) || fileExists(cache) || fileExists(cache_hidden);
    }

    //import old folders if needed
    public static void moveEverythingToData(Context context) {
        moveFolderToData("AllalinCustomFonts", fontsPath(context), context);
        moveFolderToData("AllalinContentRepository", localPath(context), context);
        moveFolderToData("AllalinCache", cachePath(context), context);
    }

    //removes dot folders as well
    private static void moveFolderToData(String folderName, String folderPath, Context context) {
        // Each existing legacy form is copied into folderPath, and its source is deleted only if
        // copying did not throw; a failure is logged and the source stays. Last, the dot-prefixed
        // name under internal storage is removed.
        String oldDocumentsPath = oldCachesPath(folderName, context);
        String oldDocumentsPathDot = oldCachesPath("." + folderName, context);
        String dataPathDot = cachesPath("." + folderName, context);

        if (fileExists(oldDocumentsPath)) {
            try {
                TWXLogger.info("Moving: " + oldDocumentsPath);
                TWXLogger.info("    To: " + folderPath);
                copyDirectory(new File(oldDocumentsPath), new File(folderPath));
                if (fileExists(oldDocumentsPath)) {
                    TWXLogger.info("Deleting: " + oldDocumentsPath);
                    deleteRecursive(oldDocumentsPath);
                }
            } catch (Exception e) {
                TWXLogger.error(e);
            }
        }
        if (fileExists(oldDocumentsPathDot)) {
            moveItemFromPath(oldDocumentsPathDot, folderPath);
            try {
                TWXLogger.info("Moving: " + oldDocumentsPathDot);
                TWXLogger.info("    To: " + folderPath);
                copyDirectory(new File(oldDocumentsPathDot), new File(folderPath));
                if (fileExists(oldDocumentsPathDot)) {
                    TWXLogger.info("Deleting: " + oldDocumentsPathDot);
                    deleteRecursive(oldDocumentsPathDot);
                }
            } catch (Exception e) {
                TWXLogger.error(e);
            }
        }
        if (fileExists(dataPathDot)) {
            TWXLogger.info("Deleting: " + dataPathDot);
            deleteRecursive(dataPathDot);
        }
    }
}
