/*
 * Declares an empty public class in the addon package with no fields or methods.
 */
package com.zaltero.sdk.addon;

public class ConnectedPDFModule {
}
