// Stand-in for the PDF SDK's progressive task (com.zaltero.sdk.common.Progressive): runs its work on
// the first resume() and then reports finished or error.
package com.zaltero.sdk.common;

import java.util.function.BooleanSupplier;

public class Progressive {
    public static final int e_Error = 0;
    public static final int e_ToBeContinued = 1;
    public static final int e_Finished = 2;

    private final BooleanSupplier work;
    private int state = e_ToBeContinued;

    public Progressive(BooleanSupplier work) {
        this.work = work;
    }

    public int resume() {
        if (state == e_ToBeContinued) {
            state = work.getAsBoolean() ? e_Finished : e_Error;
        }
        return state;
    }

    public void delete() {
    }
}
