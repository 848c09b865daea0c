// Stand-in for the PDF SDK's wrapper data of a wrapper document (com.zaltero.sdk.pdf).
package com.zaltero.sdk.pdf;

public interface WrapperData {
    String getType();
}
