// Stand-in for the Microsoft RMS SDK's authentication callback type
// (com.microsoft.rightsmanagement.AuthenticationRequestCallback). The stand-in reaches no service, so it
// never asks for a token.
package com.microsoft.rightsmanagement;

public interface AuthenticationRequestCallback {
}
