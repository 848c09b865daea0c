package com.zaltero.sdk.rms;

// What authenticating for a protected document yields: the rights granted and the stream details of its policy.
class AuthResult {
  int permissions;
  int securityFlags;
  int blockSize;
  int accessFlags;
  byte[] serializedPolicy;
}
