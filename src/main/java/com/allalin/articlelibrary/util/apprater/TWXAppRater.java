/*
 * Decides whether to ask for a store rating and shows the dialog. configureWithProject counts
 * launches in the private "apprater" preferences. Once the thresholds are met, it registers an
 * application-wide lifecycle callback that puts the dialog on the next resumed activity.
 * showRateDialog can also be called directly with a null editor, so nothing is remembered. The
 * "rate" and "no thanks" buttons set the dont-show flag through the editor they were given, which
 * stops all later counting and prompting; "later" stores nothing.
 */
package com.allalin.articlelibrary.util.apprater;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.allalin.articlelibrary.R;
import com.allalin.articlelibrary.data.room.models.TWXProject;
import com.allalin.articlelibrary.data.userSettings.TWXReaderSettings;
import com.allalin.articlelibrary.kits.TWXThemeKit;
import com.allalin.articlelibrary.kits.core.TWXLogger;

/**
 * Asks the user to rate the app in the store: after some launches over some days when the project
 * wants it (promptForAppStoreRating), or at once for a tp-appstore-rating:// link.
 */
public final class TWXAppRater {

    /**
     * Preference file and keys; FIRST_LAUNCH holds the wall-clock millis of the first counted
     * launch, with 0 meaning none has been stored yet.
     */
    private static final String PREFERENCES = "apprater";
    private static final String DONT_SHOW_AGAIN = "dont_show_again";
    private static final String LAUNCH_COUNT = "launch_count";
    private static final String FIRST_LAUNCH = "first_launch";

    private static final int LAUNCHES_UNTIL_PROMPT = 5;
    private static final long DAYS_UNTIL_PROMPT = 3;

    private TWXAppRater() {
    }

    /**
     * Counts this launch and, when the project asks for ratings and the user has used the app long enough,
     * shows the rating dialog on the next screen that opens.
     */
    public static void configureWithProject(@Nullable TWXProject project, Context context) {
        if (project == null || !project.isPromptForAppStoreRating()) return;

        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        if (preferences.getBoolean(DONT_SHOW_AGAIN, false)) return;

        // Launches are counted only when the project asks for ratings and the user has not
        // declined, because both checks return before this; the first such call stores 1.
        long launchCount = preferences.getLong(LAUNCH_COUNT, 0) + 1;
        long firstLaunch = preferences.getLong(FIRST_LAUNCH, 0);
        if (firstLaunch == 0) {
            firstLaunch = System.currentTimeMillis();
        }
        SharedPreferences.Editor editor = preferences.edit();
        // Stored before the threshold check so the count grows even on launches that do not
        // prompt; the same editor is later given to the dialog to store the dont-show flag in this
        // file.
        editor.putLong(LAUNCH_COUNT, launchCount).putLong(FIRST_LAUNCH, firstLaunch).apply();

        // Both thresholds must hold: the fifth counted launch prompts only if at least 3 *
        // 86,400,000 = 259,200,000 ms have passed since the first. The product is computed as a
        // long because DAYS_UNTIL_PROMPT is long. Until the user rates or declines, every later
        // counted launch qualifies again.
        if (launchCount >= LAUNCHES_UNTIL_PROMPT && System.currentTimeMillis() >= firstLaunch + DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000) {
            Application application = (Application) context.getApplicationContext();
            application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityResumed(Activity activity) {
                    // Skips finishing activities and the object passed in as context, so the
                    // dialog lands on another screen; unregistering first means this callback
                    // shows the dialog at most once.
                    if (activity.isFinishing() || activity == context) return;
                    application.unregisterActivityLifecycleCallbacks(this);
                    showRateDialog(activity, editor);
                }

                @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }
                @Override public void onActivityStarted(Activity activity) { }
                @Override public void onActivityPaused(Activity activity) { }
                @Override public void onActivityStopped(Activity activity) { }
                @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }
                @Override public void onActivityDestroyed(Activity activity) { }
            });
        }
    }

    /**
     * Shows the rating dialog.
     *
     * @param activity The activity to show it on
     * @param editor   Where "rate" and "no thanks" are remembered so the dialog isn't shown again, null to not remember
     */
    public static void showRateDialog(Activity activity, @Nullable SharedPreferences.Editor editor) {
        String appName = TWXReaderSettings.appName(activity);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, TWXThemeKit.dialogTheme());
        builder.setTitle(activity.getString(R.string.rate_app_title, appName));
        builder.setMessage(activity.getString(R.string.rate_app_message, appName));
        builder.setPositiveButton(R.string.rate_app_rate, (dialog, which) -> {
            dontShowAgain(editor);
            openStore(activity);
        });
        // Only dismisses: nothing is stored, so the next qualifying launch asks again.
        builder.setNeutralButton(R.string.rate_app_later, (dialog, which) -> dialog.dismiss());
        builder.setNegativeButton(R.string.rate_app_no_thanks, (dialog, which) -> dontShowAgain(editor));
        // An exception while showing the dialog is logged instead of reaching the caller.
        try {
            builder.create().show();
        } catch (Exception e) {
            TWXLogger.error(e);
        }
    }

    /**
     * With a null editor, as from a direct call, the choice is not remembered.
     */
    private static void dontShowAgain(@Nullable SharedPreferences.Editor editor) {
        if (editor != null) {
            editor.putBoolean(DONT_SHOW_AGAIN, true).apply();
        }
    }

    private static void openStore(Activity activity) {
        String packageName = TWXReaderSettings.appIdentifier(activity);
        try {
            // Opens the store app through the market scheme; when no activity handles it, the same
            // details page is opened as a web url.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
}
