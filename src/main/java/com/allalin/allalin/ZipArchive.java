/*
 * Java handle to a Go zip archive object, identified by an integer refnum that Seq tracks. The
 * public constructor asks Go to create the object, and the package-private constructor wraps a
 * refnum that already exists. The path is held on the Go side and read through getPath. Equality,
 * hashing and toString all depend on the path alone.
 */
package com.allalin.allalin;

import go.Seq;

import java.util.Arrays;

public final class ZipArchive implements Seq.Proxy {
    static {
        // Forces Allalin's static initializer to run, so the native library is loaded before any
        // native method here is called.
        Allalin.touch();
    }
    
    private final int refnum;
    
    @Override public final int incRefnum() {
        Seq.incGoRef(refnum, this);
        return refnum;
    }
    
    /**
     * The Go object is created first, and the refnum it returns is then tracked for this instance.
     */
    public ZipArchive(String __Path) { this.refnum = __NewZipArchive(__Path); Seq.trackGoRef(refnum, this); }
    
    ZipArchive(int refnum) { this.refnum = refnum; Seq.trackGoRef(refnum, this); }
    
    private static native int __NewZipArchive(String __Path);
    
    public final native String getPath();
    public final native void setPath(String path);
    
    public native void extractAll(String dst, boolean overwrite, String password, com.allalin.allalin.ZipArchiveDelegate delegate) throws Exception;
    
    public native boolean isEncrypted() throws Exception;
    
    /**
     * Handles are equal when both paths are null or both are equal strings. For example, two
     * handles with different refnums but the same path "a.zip" compare equal. Each call reads both
     * paths from native code.
     */
    @Override public boolean equals(Object o) {
        if (o == null || !(o instanceof ZipArchive)) {
            return false;
        }
        ZipArchive that = (ZipArchive)o;
        String thisPath = this.getPath();
        String thatPath = that.getPath();
        if (thisPath == null) {
            if (thatPath != null) {
                return false;
            }
        } else if (!thisPath.equals(thatPath)) {
            return false;
        }
        return true;
    }
    
    @Override public int hashCode() {
        // Hashes only the path, which agrees with equals. A null path gives Arrays.hashCode of
        // {null}, which is 31*1+0 = 31.
        return Arrays.hashCode(new Object[] {getPath()});
    }
    
    @Override public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("ZipArchive").append("{");
        // Produces text like "ZipArchive{Path:x.zip,}", with a trailing comma before the closing
        // brace.
        b.append("Path:").append(getPath()).append(",");
        return b.append("}").toString();
    }
    
}
