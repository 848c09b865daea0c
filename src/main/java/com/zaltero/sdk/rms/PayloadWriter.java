package com.zaltero.sdk.rms;

import com.zaltero.sdk.common.fxcrt.FileWriterCallback;

import java.io.IOException;
import java.io.RandomAccessFile;

// Writes the payload document taken out of a wrapper document into the file at its path.
class PayloadWriter extends FileWriterCallback {
  private final String path;

  public PayloadWriter(String path) {
    this.path = path;
  }

  @Override
  public boolean writeBlock(byte[] data, long offset, long size) {
    // The file is reopened for every block; "rw" creates it if needed, and seeking to the offset
    // lets blocks arrive in any order.
    try (RandomAccessFile file = new RandomAccessFile(path, "rw")) {
      file.seek(offset);
      file.write(data, 0, (int) size);
      return true;
    } catch (IOException e) {
      e.printStackTrace();
      // false tells the caller the block was not written.
      return false;
    }
  }
}
