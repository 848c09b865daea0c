// Stand-in for the PDF SDK's RMS security callback (com.zaltero.sdk.pdf.RMSSecurityCallback): what an
// RMS security handler implements. The stand-in's documents don't decrypt, so it calls none of them.
package com.zaltero.sdk.pdf;

public abstract class RMSSecurityCallback {
    public abstract void release();

    public abstract Object createContext(String fileId, String initialVector, String key);

    public abstract boolean releaseContext(Object context);

    public abstract int getUserPermissions(Object context, int permission);

    public abstract boolean isOwner(Object context);

    public abstract Object startDecryptor(Object context, int type, int size);

    public abstract byte[] decryptData(Object decryptor, byte[] data);

    public abstract byte[] finishDecryptor(Object decryptor);

    public abstract int getDecryptedSize(Object context, int size);

    public abstract int getEncryptedSize(Object context, int type, int size, byte[] data);

    public abstract boolean encryptData(Object context, int type, int size, byte[] data, byte[] destBuffer);

    public abstract int getCipher(Object context);

    public abstract int getSecurityType();

    public abstract byte[] getEncryptKey(Object context);
}
