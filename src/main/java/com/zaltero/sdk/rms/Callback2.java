/*
 * Callback that reports a success flag together with three typed results.
 */
package com.zaltero.sdk.rms;

interface Callback2<T1, T2, T3> {
    void onResult(boolean success, T1 t1, T2 t2, T3 t3);
}
