/*
 * Database work with no result, run by TWXDatabaseHelper.executeTask on its background thread.
 */
package com.allalin.articlelibrary.data.room;

public interface RoomExecutor {

    void execute(TWXDatabase db);

}
