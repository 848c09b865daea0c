// Stand-in for the PDF SDK's base of native-backed objects (com.zaltero.sdk.common.Base): holds the
// native handle and whether this object owns it.
package com.zaltero.sdk.common;

public class Base {
    private transient long swigCPtr;
    protected transient boolean swigCMemOwn;

    public Base(long cPtr, boolean cMemoryOwn) {
        swigCPtr = cPtr;
        swigCMemOwn = cMemoryOwn;
    }

    public synchronized void delete() {
        swigCPtr = 0;
        swigCMemOwn = false;
    }
}
