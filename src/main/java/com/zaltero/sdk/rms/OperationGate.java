/*
 * One-shot latch: await blocks until release, or until an interrupt, which is only logged; reset
 * must run before either.
 */
package com.zaltero.sdk.rms;

import java.util.concurrent.CountDownLatch;

class OperationGate {
    private CountDownLatch gate;
    public void reset() {
        gate = new CountDownLatch(1);
    }
    public void release() {
        gate.countDown();
    }
    public void await() {
        try {
            gate.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
