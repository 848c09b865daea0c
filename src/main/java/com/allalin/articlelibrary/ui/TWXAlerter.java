/*
 * Static helpers that build and show themed AlertDialogs for plain messages, errors and OK/Cancel
 * choices. Every dialog takes its theme from TWXThemeKit. Each button reports back by posting the
 * optional completion onto the main thread through Needle. Exceptions from show() are logged
 * rather than thrown, so a caller cannot tell whether the dialog appeared. Only button presses
 * trigger callbacks; a dialog dismissed any other way runs no completion.
 */
package com.allalin.articlelibrary.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.StringRes;

import com.allalin.articlelibrary.R;
import com.allalin.articlelibrary.data.callbacks.TWXCallback;
import com.allalin.articlelibrary.data.callbacks.TWXCallbackCompletion;
import com.allalin.articlelibrary.kits.TWXThemeKit;
import com.allalin.articlelibrary.kits.TWXTranslationKit;
import com.allalin.articlelibrary.kits.core.TWXLogger;

import needle.Needle;

public final class TWXAlerter {

    /**
     * Private constructor: the class only holds static methods.
     */
    private TWXAlerter() {
    }

    /**
     * Title-plus-resource variant with no completion callback.
     */
    public static void showMessage(String title, @StringRes int messageResId, Context context) {
        showMessage(title, messageResId, context, null);
    }

    /**
     * Passes an empty title, which the full overload then leaves off the dialog.
     */
    public static void showMessage(@StringRes int messageResId, Context context) {
        showMessage("", messageResId, context, null);
    }

    public static void showMessage(@StringRes int messageResId, Context context, TWXCallback completion) {
        showMessage("", messageResId, context, completion);
    }

    /**
     * Translates the message resource through TWXTranslationKit first. An empty title or empty
     * translated message is skipped, so a dialog can show just one of them, or only the OK button.
     */
    public static void showMessage(String title, @StringRes int messageResId, Context context, TWXCallback completion) {
        String message = TWXTranslationKit.translate(context, messageResId);
        int theme = TWXThemeKit.dialogTheme();

        AlertDialog.Builder builder = new AlertDialog.Builder(context, theme);

        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }

        if (!TextUtils.isEmpty(message)) {
            builder.setMessage(message);
        }

        // The label is the literal OK, not a translated string. With a null completion, pressing
        // it just closes the dialog.
        builder.setPositiveButton("OK", (dialog, which) -> Needle.onMainThread()
                                                                 .execute(() -> {
                                                                     if (completion != null) {
                                                                         completion.callback();
                                                                     }//end_if
                                                                 }));

        AlertDialog dialog = builder.create();
        // Any exception thrown while showing is logged instead of propagated to the caller.
        try {
            dialog.show();
        } catch (Exception e) {
            TWXLogger.error(e);
        }
    }// end_showMessage

    /**
     * Unlike showMessage, takes ready-made strings and sets the title and message unconditionally,
     * with no emptiness checks.
     */
    public static void showOpenMessage(String title, String message, Context context, TWXCallback completion) {
        int theme = TWXThemeKit.dialogTheme();

        AlertDialog.Builder builder = new AlertDialog.Builder(context, theme);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton("OK", (dialog, which) -> Needle.onMainThread()
                                                                 .execute(() -> {
                                                                     if (completion != null) {
                                                                         completion.callback();
                                                                     }//end_if
                                                                 }));

        AlertDialog dialog = builder.create();
        try {
            dialog.show();
        } catch (Exception e) {
            TWXLogger.error(e);
        }
    }// end_showOpenMessage

    public static void showError(String message, Context context) {
        showError(message, context, null);
    }

    /**
     * Translates the resource here and reuses the CharSequence overload without a callback.
     */
    public static void showError(@StringRes int messageResId, Context context) {
        showError(TWXTranslationKit.translate(context, messageResId), context, null);
    }

    /**
     * Error dialogs always get the translated error title; the supplied text is used as the
     * message exactly as given.
     */
    public static void showError(CharSequence errorTxt,
                                 Context context,
                                 TWXCallback completion) {
        int theme = TWXThemeKit.dialogTheme();

        AlertDialog.Builder builder = new AlertDialog.Builder(context, theme);
        builder.setTitle(TWXTranslationKit.translate(context, R.string.error_alert_title));
        builder.setMessage(errorTxt);
        builder.setPositiveButton("OK", (dialog, which) -> Needle.onMainThread()
                                                                 .execute(() -> {
                                                                     if (completion != null) {
                                                                         completion.callback();
                                                                     }//end_if
                                                                 }));

        AlertDialog dialog = builder.create();
        try {
            dialog.show();
        } catch (Exception e) {
            TWXLogger.error(e);
        }
    }//end_showError

    /**
     * Shows two caller-labelled buttons and reports the choice as the string "OK" or "CANCEL"
     * through TWXCallbackCompletion.complete, whatever the buttons' labels say.
     */
    public static void showOkCancel(String title,
                                    String message,
                                    Context context,
                                    String okTxt,
                                    String cancelTxt,
                                    TWXCallbackCompletion completion) {

        int theme = TWXThemeKit.dialogTheme();
        AlertDialog.Builder builder = new AlertDialog.Builder(context, theme);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(okTxt, (dialog, which) -> Needle.onMainThread()
                                                                  .execute(() -> {
                                                                      if (completion != null) {
                                                                          completion.complete("OK");
                                                                      }//end_if
                                                                  }));
        // With a null completion, either button simply closes the dialog without reporting
        // anything.
        builder.setNegativeButton(cancelTxt, (dialog, which) -> Needle.onMainThread()
                                                                      .execute(() -> {
                                                                          if (completion != null) {
                                                                              completion.complete("CANCEL");
                                                                          }//end_if
                                                                      }));

        AlertDialog dialog = builder.create();
        try {
            dialog.show();
        } catch (Exception e) {
            TWXLogger.error(e);
        }
    }//end_showOkCancel
}//end_class
