/* Stands in for the PDF SDK's native library "rdk" (librdk.so), which TWXPicassoHandler and
 * TWXPdfGenerateImages load. The SDK stand-in in stubs/java is plain Java, so this library is empty:
 * it only lets System.loadLibrary("rdk") succeed. */
