// Stand-in for the Microsoft RMS SDK's consent request (com.microsoft.rightsmanagement.Consent).
package com.microsoft.rightsmanagement;

public interface Consent {
}
