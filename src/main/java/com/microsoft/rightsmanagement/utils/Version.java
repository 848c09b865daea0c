package com.microsoft.rightsmanagement.utils;

/**
 * Version of the RMSL
 */
public class Version {

    /**
     * A compile-time String constant is inlined into callers, so they must be recompiled after it
     * changes.
     */
    public static final String name = "4.2.4";
}
