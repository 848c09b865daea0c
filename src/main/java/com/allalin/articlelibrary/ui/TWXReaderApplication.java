/*
 * Application subclass that detects when the app goes to the background. Callers start a
 * two-second timer when leaving an activity and stop it when another resumes. If no stop arrives
 * within 2000 ms, the timer task sets wasInBackground and runs the optional callback. It also runs
 * background tasks when the UI is hidden and shutdown tasks on terminate.
 */
package com.allalin.articlelibrary.ui;

import android.app.Application;
import android.content.ComponentCallbacks2;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDexApplication;

import com.allalin.articlelibrary.data.callbacks.TWXCallback;
import com.allalin.articlelibrary.data.room.TWXDatabaseHelper;
import com.allalin.articlelibrary.kits.core.TWXTasks;
import com.allalin.pdflibrary.handler.TWXPicassoHandler;

import java.util.Timer;
import java.util.TimerTask;

public final class TWXReaderApplication extends MultiDexApplication {
    /**
     * Starts true, so the first check at launch reads as coming from the background.
     */
    private boolean wasInBackground = true;
    private Timer mActivityTransitionTimer;
    private TimerTask mActivityTransitionTimerTask;

    public boolean isWasInBackground() {
        return wasInBackground;
    }

    /**
     * The task, and therefore the callback, runs on the Timer's own thread, not the main thread.
     */
    public void startActivityTransitionTimer(final TWXCallback callback) {
        mActivityTransitionTimer = new Timer();
        mActivityTransitionTimerTask = new TimerTask() {
            @Override
            public void run() {
                wasInBackground = true;
                if (callback != null) {
                    callback.callback();
                }
            }
        };
        mActivityTransitionTimer.schedule(mActivityTransitionTimerTask,
                2000);
    }

    /**
     * Cancels the pending task and its timer, then clears the flag, so a quick activity switch
     * never counts as going to the background.
     */
    public void stopActivityTransitionTimer() {
        if (this.mActivityTransitionTimerTask != null) {
            this.mActivityTransitionTimerTask.cancel();
        }

        if (this.mActivityTransitionTimer != null) {
            this.mActivityTransitionTimer.cancel();
        }

        this.wasInBackground = false;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        TWXPicassoHandler.getInstance(this).destroyLast();
        TWXDatabaseHelper.closeDatabase();
        TWXTasks.performShutdownTasks(this);

    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // TRIM_MEMORY_UI_HIDDEN arrives when all of the app's UI is hidden, and here it triggers
        // the background tasks.
        if (level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
            TWXTasks.performEnterBackgroundTasks(this);
        }
    }

    // Lifecycle callbacks from Google's measurement library are not registered.
    @Override
    public void registerActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks callback) {
        // The filter matches on the package prefix of the callback's runtime class name.
        String className = callback.getClass().getName();
        if (!className.startsWith("com.google.android.gms.measurement.")) {
            super.registerActivityLifecycleCallbacks(callback);
        }
    }
}
