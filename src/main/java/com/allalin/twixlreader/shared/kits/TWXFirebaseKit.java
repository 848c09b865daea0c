/*
 * Provides a startup hook, performStartupTasks, whose body is empty, so calling it with any
 * Context does nothing.
 */
package com.allalin.twixlreader.shared.kits;

import android.content.Context;

public class TWXFirebaseKit {

  public static void performStartupTasks(Context context) {}
}
