// Stand-in for the PDF SDK's payload data of a PDF 2.0 wrapper document (com.zaltero.sdk.pdf.PayLoadData).
package com.zaltero.sdk.pdf;

public interface PayLoadData {
    String getCrypto_filter();

    String getDescription();

    float getVersion();
}
