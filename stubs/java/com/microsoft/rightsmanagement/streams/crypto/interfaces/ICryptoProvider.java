// Stand-in for the Microsoft RMS SDK's crypto provider (com.microsoft.rightsmanagement.streams.crypto.interfaces).
package com.microsoft.rightsmanagement.streams.crypto.interfaces;

public interface ICryptoProvider {
    int getBlockSize();
}
