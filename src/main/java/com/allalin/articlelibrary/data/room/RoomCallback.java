package com.allalin.articlelibrary.data.room;

import androidx.annotation.Nullable;

/**
 * executeQuery runs on the database background thread. onResult then runs on the main thread.
 */
public interface RoomCallback<T> {

    /*
     * Execute db query
     */
    T executeQuery(TWXDatabase db);

    /*
     * Result can be null if nothing found
     */
    void onResult(@Nullable T object);

}
