/*
 * Opens TWXErrorActivity through TWXNavigator.navigateToErrorView and checks how it shows a
 * message. With JSON allowed and the report flag set, the error field of a JSON body becomes the
 * description under an Error title, and a report a problem button starts the dialog activity. With
 * both flags off, the raw text is the description and there is no button.
 */
package com.allalin.articlelibrary.ui.activities.error;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.allalin.articlelibrary.R;
import com.allalin.articlelibrary.ui.TWXNavigator;
import com.allalin.articlelibrary.ui.activities.dialog.TWXDialogActivity;
import com.allalin.articlelibrary.ui.base.TWXButton;
import com.allalin.articlelibrary.ui.error.TWXErrorWithButtonView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TWXErrorActivityTest {

    /**
     * Opens the error screen as TWXNavigator.navigateToErrorView does, from a screen that it finishes
     */
    private static TWXErrorActivity open(String message, boolean showReportAProblem, boolean allowJsonMessage) {
        // The navigator finishes the caller and starts the error screen without asking for a
        // result, so the plain started-intent queue holds it.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        TWXNavigator.navigateToErrorView(caller, message, showReportAProblem, allowJsonMessage);
        assertTrue(caller.isFinishing());
        Intent intent = shadowOf(caller).getNextStartedActivity();
        return Robolectric.buildActivity(TWXErrorActivity.class, intent).setup().get();
    }

    private static TWXErrorWithButtonView errorView(Activity activity) {
        // The error view is the first child of the content frame.
        return (TWXErrorWithButtonView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * @return the button below the title and the message, if any
     */
    private static TWXButton button(TWXErrorWithButtonView view) {
        // The view's first child holds the title, the message and, when there is one, the button
        // at index 2; with two or fewer children this returns null.
        ViewGroup wrapper = (ViewGroup) view.getChildAt(0);
        return wrapper.getChildCount() > 2 ? (TWXButton) wrapper.getChildAt(2) : null;
    }

    @Test
    public void showsTheServerErrorAndAReportAProblemButton() {
        // Both flags are true: the message is parsed as JSON and the report button is shown.
        TWXErrorActivity activity = open("{\"error\": \"Invalid app key\"}", true, true);
        TWXErrorWithButtonView view = errorView(activity);
        assertEquals("Error", ((TextView) view.findViewById(R.id.my_title)).getText().toString());
        assertEquals("Invalid app key", ((TextView) view.findViewById(R.id.my_description)).getText().toString());

        TWXButton report = button(view);
        assertEquals("Report a problem", report.getText().toString());
        report.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(TWXDialogActivity.class.getName(), next.intent.getComponent().getClassName());
        // The button opens the dialog on start fragment 1 with request code 13, the same code the
        // report a problem entry uses in TWXDialogActivityTest.
        assertEquals(1, next.intent.getIntExtra(TWXDialogActivity.ARG_START_FRAGMENT_ID, -1));
        assertEquals(13, next.requestCode);
    }

    @Test
    public void showsOtherMessagesAsTheyAreWithoutAButton() {
        TWXErrorActivity activity = open("{\"error\": \"database is locked\"}", false, false);
        TWXErrorWithButtonView view = errorView(activity);
        // JSON is not allowed, so the whole text, braces and quotes included, is the description.
        assertEquals("{\"error\": \"database is locked\"}", ((TextView) view.findViewById(R.id.my_description)).getText().toString());
        assertNull(button(view));
    }
}
