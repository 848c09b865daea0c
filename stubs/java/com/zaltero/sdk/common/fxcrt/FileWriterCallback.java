// Stand-in for the PDF SDK's file writer callback (com.zaltero.sdk.common.fxcrt.FileWriterCallback):
// the SDK writes a file through it.
package com.zaltero.sdk.common.fxcrt;

public abstract class FileWriterCallback {
    public static long getCPtr(FileWriterCallback callback) {
        return callback == null ? 0 : System.identityHashCode(callback);
    }

    public abstract boolean writeBlock(byte[] data, long offset, long size);
}
