// Stand-in for the PDF SDK's file reader callback (com.zaltero.sdk.common.fxcrt.FileReaderCallback):
// the SDK reads a document through it.
package com.zaltero.sdk.common.fxcrt;

public abstract class FileReaderCallback {
    public static long getCPtr(FileReaderCallback callback) {
        return callback == null ? 0 : System.identityHashCode(callback);
    }

    public abstract long getSize();

    public abstract boolean readBlock(byte[] buffer, long offset, long size);
}
