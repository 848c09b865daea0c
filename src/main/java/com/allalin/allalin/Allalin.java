/*
 * Exposes Go-implemented file helpers (delete, names, extensions, sizes, reading bytes, key
 * derivation) and zip archive creation to Java as static native methods. Loading the class runs
 * Seq.touch and then _init, so the native side is ready before any other call here.
 * proxyZipArchiveDelegate stands for a delegate object living in Go, addressed by its refnum.
 */
package com.allalin.allalin;

import go.Seq;

/** Allalin go functions  */
public abstract class Allalin {
    static {
        Seq.touch(); // for loading the native library
        // Runs after Seq.touch because _init is native and needs the library that Seq.touch loads.
        _init();
    }
    
    private Allalin() {} // uninstantiable
    
    // touch is called from other bound packages to initialize this package
    public static void touch() {}
    
    private static native void _init();
    
    public static native void deleteFileOrFolder(String path) throws Exception;
    
    public static native String fileBaseName(String filePath);
    
    public static native String fileBaseNameWithoutExtension(String filePath);
    
    public static native String fileExt(String filePath);
    
    public static native long folderSize(String folderPath) throws Exception;
    
    public static native String formatFileSize(long sizeInB);
    
    public static native com.allalin.allalin.ZipArchive newZipArchive(String path);
    
    public static native byte[] readFileAsBytes(String fullPath) throws Exception;
    
    public static native String secureKey(String publicKey);
    
    /**
     * Lets Java hold a Go-side ZipArchiveDelegate; calling percentDone on it goes back into Go
     * through the native method.
     */
    private static final class proxyZipArchiveDelegate implements Seq.Proxy, ZipArchiveDelegate {
        private final int refnum;
        
        @Override public final int incRefnum() {
            Seq.incGoRef(refnum, this);
            return refnum;
        }
        
        proxyZipArchiveDelegate(int refnum) {
            this.refnum = refnum;
            // Registers refnum with Seq for this proxy, the same way ZipArchive's constructors do.
            Seq.trackGoRef(refnum, this);
        }
        
        @Override public native void percentDone(long percentDone);
    }
    
}
