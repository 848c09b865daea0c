/*
 * Gives a FileReaderCallback consumer random-access reads over a fixed count of leading bytes,
 * taken either from an array in memory or from a file path. Each constructor sets exactly one of
 * the two sources, and readBlock uses the array whenever it is present.
 */
package com.zaltero.sdk.rms;

import com.zaltero.sdk.common.fxcrt.FileReaderCallback;

import java.io.IOException;
import java.io.RandomAccessFile;

// Reads the protected document inside a wrapper file: its first wrapperOffset bytes, which the wrapper follows.
class RmsFileReader extends FileReaderCallback {
  private final byte[] data;
  private final String path;
  private final int size;

  public RmsFileReader(byte[] data, int wrapperOffset) {
    this.data = data;
    this.path = null;
    this.size = wrapperOffset;
  }

  public RmsFileReader(String path, int wrapperOffset) {
    this.data = null;
    this.path = path;
    this.size = wrapperOffset;
  }

  @Override
  public long getSize() {
    return size;
  }

  @Override
  public boolean readBlock(byte[] buffer, long offset, long length) {
    // Any range that ends past size fails before anything is copied. For example, size 100 with
    // offset 90 and length 20 returns false.
    if (offset < 0 || length < 0 || offset + length > size || length > buffer.length) {
      return false;
    }
    if (data != null) {
      System.arraycopy(data, (int) offset, buffer, 0, (int) length);
      return true;
    }
    try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
      file.seek(offset);
      file.readFully(buffer, 0, (int) length);
      return true;
    } catch (IOException e) {
      e.printStackTrace();
      return false;
    }
  }
}
