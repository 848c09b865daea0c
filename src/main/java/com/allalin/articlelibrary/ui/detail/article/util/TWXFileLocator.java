package com.allalin.articlelibrary.ui.detail.article.util;

import com.allalin.allalin.Allalin;

import java.io.File;

/**
 * Utility for locating files on the devices. When the file could not be located, it sill try to find
 * files with different scales (iphone6+ vs @2x ) versions and return the existing file when it corresponds to these patterns.
 *
 * @exclude
 */
public class TWXFileLocator {
    private static final String PDF_FOLDER = "external/pdf/";

    public static File getPathForUrl(String path, File localFolder) {
        return locateFoundFilePath(new File(localFolder, path));
    }

    private static File locateFoundFilePath(File imagePath) {
        if (imagePath == null) return null;

        // Only a path with no parent directory gives null; every other input returns a File.
        if (imagePath.getParentFile() == null) {
            return null;
        }

        String fileParentDir = imagePath.getParentFile().getAbsolutePath();
        String fileBaseName = Allalin.fileBaseNameWithoutExtension(imagePath.getAbsolutePath());
        String fileExtension = Allalin.fileExt(imagePath.getAbsolutePath());
        fileBaseName = fileBaseName.replace("@3x", "").replace("@2x", "");
        File path3x = new File(fileParentDir, fileBaseName + "@3x." + fileExtension);
        File path2x = new File(fileParentDir, fileBaseName + "@2x." + fileExtension);
        File path1x = new File(fileParentDir, fileBaseName + "." + fileExtension);

        // The unscaled file wins over @2x, then @3x. If none exist, the requested path is returned
        // as is, so callers must still check exists().
        if (path1x.exists()) {
            return path1x;
        } else if (path2x.exists()) {
            return path2x;
        } else if (path3x.exists()) {
            return path3x;
        } else {
            return imagePath;
        }
    }

    public static File getDownloadPathForPDF(String filenameFromURL, File localFolder) {
        return getPathForUrl(PDF_FOLDER + filenameFromURL, localFolder);
    }
}
