/*
 * Static helpers over the system clock: a future-date test, the current year in the default time
 * zone, and Unix time in seconds.
 */
package com.allalin.articlelibrary.kits;

import java.util.Calendar;
import java.util.Date;

public final class TWXDateKit {
    private TWXDateKit() {
        // Prohibit instantiation
    }

    public static Boolean twxIsInTheFuture(Date date) {
        Calendar cal = Calendar.getInstance();
        return (date.getTime() > cal.getTimeInMillis());
    }

    public static int getCurrentYear() {
        Calendar currentCalendar = Calendar.getInstance();
        return currentCalendar.get(Calendar.YEAR);
    }

    public static long getUnixTimestamp() {
        Date date = new Date();
        // Integer division truncates, e.g. 1,500 ms gives 1.
        return date.getTime() / 1000L;
    }
}
