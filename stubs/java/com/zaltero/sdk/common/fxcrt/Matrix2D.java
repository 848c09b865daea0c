// Stand-in for the PDF SDK's 2D matrix (com.zaltero.sdk.common.fxcrt.Matrix2D); the stand-in renders
// nothing, so a display matrix carries no values.
package com.zaltero.sdk.common.fxcrt;

public class Matrix2D {
}
