/*
 * Routes the PDF library's RMS stream encryption and decryption through the session held by an
 * RmsManager. For decryption, startDecryptor returns a ByteArrayOutputStream that comes back as
 * the context. decryptData only appends chunks to it, and finishDecryptor decrypts the whole
 * buffer in one call. Encryption takes two steps: getEncryptedSize encrypts and stores the result
 * in pendingBytes, then encryptData copies it out and clears it, so the two calls must alternate
 * for each block. For security types 0 and 2, plain data carries a 4-byte length prefix that is
 * added before encryption and stripped after decryption.
 */
package com.zaltero.sdk.rms;

import com.zaltero.sdk.pdf.RMSSecurityCallback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

class RmsCallback extends RMSSecurityCallback {
  /**
   * Holds the ciphertext from the last getEncryptedSize until encryptData consumes it; a second
   * getEncryptedSize before that replaces it.
   */
  private byte[] pendingBytes;
  private RmsManager manager;

  public RmsCallback(final RmsManager manager) {
    this.manager = manager;
  }

  // override super class's methods
  @Override
  public void release() {
  }

  @Override
  public Object createContext(String src_id, String rmsv2_field_iv, String rmsv2_field_key) {
    return 123;
  }

  @Override
  public boolean releaseContext(Object context) {
    return true;
  }

  @Override
  public int getUserPermissions(Object context, int permission) {
    return manager.computeUserPermissions();
  }

  @Override
  public boolean isOwner(Object context) {
    return manager.isOwner();
  }

  /**
   * This stream is the context that decryptData and finishDecryptor cast back, so it collects
   * every chunk of one decryption.
   */
  @Override
  public Object startDecryptor(Object context, int type, int size) {
    return new ByteArrayOutputStream();
  }

  @Override
  public byte[] decryptData(Object context, byte[] bytes) {
    if (bytes == null || bytes.length == 0) {
      return null;
    }

    // Chunks are only accumulated here, and this method itself returns no plaintext; decryption
    // happens in finishDecryptor.
    ByteArrayOutputStream byteStream = (ByteArrayOutputStream) context;
    try {
      byteStream.write(bytes);
    } catch (IOException e) {
      e.printStackTrace();
    }
    return null;
  }

  @Override
  public byte[] finishDecryptor(Object context) {
    ByteArrayOutputStream byteStream = (ByteArrayOutputStream) context;
    byte[] decryptedBytes = manager.decryptBytes(byteStream.toByteArray());

    try {
      byteStream.close();
    } catch (IOException e) {
      e.printStackTrace();
    }

    if (decryptedBytes == null || decryptedBytes.length == 0) {
      return null;
    }

    byte[] result = null;
    // Layout is [4-byte length][data][extra bytes]. Example: 20 decrypted bytes with prefix 10
    // give rawLen 16, and 16 - 10 > 0 returns the first 10 bytes. A prefix of 16 returns all 16
    // bytes. A prefix below 0 or above 16 returns null.
    if (manager.getSecurityType() == 0
        || manager.getSecurityType() == 2) {
      // the first four bytes hold the length of the plain data
      int lenSpace = 4;
      byte[] lenBuffer = new byte[lenSpace];
      lenBuffer[0] = decryptedBytes[0];
      lenBuffer[1] = decryptedBytes[1];
      lenBuffer[2] = decryptedBytes[2];
      lenBuffer[3] = decryptedBytes[3];
      // The byte order comes from FileUtils.bytesToInt and must match FileUtils.intToBytes in
      // getEncryptedSize.
      int lenValue = FileUtils.bytesToInt(lenBuffer);
      if (lenValue < 0 || lenValue > decryptedBytes.length - lenSpace) {
        return null;
      }

      int rawLen = decryptedBytes.length - lenSpace;
      if (rawLen > 0) {
        result = new byte[rawLen];
        System.arraycopy(decryptedBytes, lenSpace, result, 0, rawLen);
        if (result.length - lenValue > 0) {
          byte[] target = new byte[lenValue];
          System.arraycopy(result, 0, target, 0, lenValue);
          return target;
        }
      }
    } else if (manager.getSecurityType() == 1 
        || manager.getSecurityType() == 3) {
      result = decryptedBytes;
    }

    return result;
  }

  @Override
  public int getDecryptedSize(Object context, int size) {
    return size;
  }

  @Override
  public int getEncryptedSize(Object context, int type, int size, byte[] bytes) {
    if (bytes == null || bytes.length == 0) {
      return 0;
    }

    byte[] encryptedBuffer = null;
    if (manager.getSecurityType() == 0
        || manager.getSecurityType() == 2) {
      // Mirrors finishDecryptor by prefixing the original length so bytes past it can be dropped
      // after decryption; 10 input bytes become a 14-byte buffer.
      int lenResize = bytes.length + 4;
      byte[] resizeBuffer = new byte[lenResize];
      byte[] lenBuffer = FileUtils.intToBytes(bytes.length);
      resizeBuffer[0] = lenBuffer[0];
      resizeBuffer[1] = lenBuffer[1];
      resizeBuffer[2] = lenBuffer[2];
      resizeBuffer[3] = lenBuffer[3];

      System.arraycopy(bytes, 0, resizeBuffer, 4, bytes.length);
      encryptedBuffer = manager.encryptBytes(resizeBuffer);
    } else if (manager.getSecurityType() == 1 
            || manager.getSecurityType() == 3) {
      encryptedBuffer = manager.encryptBytes(bytes);
    }

    // The returned length is exactly the size that encryptData requires of destBuffer.
    pendingBytes = new byte[encryptedBuffer.length];
    System.arraycopy(encryptedBuffer, 0, pendingBytes, 0, encryptedBuffer.length);
    return encryptedBuffer.length;
  }

  @Override
  public boolean encryptData(Object context, int type, int size, byte[] bytes, byte[] destBuffer) {
    // The output comes from pendingBytes, not from bytes, which is only checked for being
    // non-empty.
    if (bytes == null || bytes.length == 0 || pendingBytes == null || pendingBytes.length == 0 || destBuffer.length != pendingBytes.length) {
      return false;
    }

    System.arraycopy(pendingBytes, 0, destBuffer, 0, destBuffer.length);
    // Clearing the buffer means each stored result can be copied out only once.
    pendingBytes = null;
    return true;
  }

  @Override
  public int getCipher(Object context) {
    return 0;
  }

  @Override
  public int getSecurityType() {
    return 5;
  }

  @Override
  public byte[] getEncryptKey(Object context) {
    return null;
  }
}
