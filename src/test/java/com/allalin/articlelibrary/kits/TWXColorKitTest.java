/*
 * Checks under Robolectric that the ColorStateList built by TWXColorKit.setButtonColorTint gives a
 * button its pressed, enabled and state-less colours from its three arguments.
 */
package com.allalin.articlelibrary.kits;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.res.ColorStateList;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TWXColorKitTest {

    @Test
    public void buttonTintShowsEachStatesColor() {
        // Three distinct colours let each assertion tell which argument a state resolved to.
        ColorStateList tint = TWXColorKit.setButtonColorTint(Color.WHITE, Color.GRAY, Color.BLACK);

        // an enabled button, while it is pressed
        assertEquals(Color.BLACK, tint.getColorForState(new int[]{android.R.attr.state_enabled, android.R.attr.state_pressed}, 0));
        // Enabled without pressed resolves to the first argument.
        assertEquals(Color.WHITE, tint.getColorForState(new int[]{android.R.attr.state_enabled}, 0));
        // An empty state set, as a disabled button has, resolves to the second argument.
        assertEquals(Color.GRAY, tint.getColorForState(new int[]{}, 0));
    }
}
