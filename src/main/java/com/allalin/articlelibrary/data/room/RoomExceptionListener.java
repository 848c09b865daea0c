package com.allalin.articlelibrary.data.room;

/**
 * Called on the main thread, only when the Context given to executeTask implements this interface.
 */
public interface RoomExceptionListener {

    /*
     * Return an error from ROOM
     */
    void onDatabaseError(Exception exception);

}
