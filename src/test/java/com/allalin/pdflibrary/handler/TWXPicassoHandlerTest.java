/*
 * Under Robolectric with a plain Application, expects getting the handler instance to throw a
 * RuntimeException whose cause says FAILED TO LOAD LIBRARY.
 */
package com.allalin.pdflibrary.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TWXPicassoHandlerTest {

    @Test
    public void withoutAnSdkLicenceNoPdfPageImagesAreMade() {
        try {
            TWXPicassoHandler.getInstance(RuntimeEnvironment.getApplication());
            // fail throws an AssertionError, which is not a RuntimeException, so the catch below
            // cannot swallow it.
            fail("the PDF SDK accepted the placeholder licence");
        } catch (RuntimeException e) {
            assertEquals("FAILED TO LOAD LIBRARY", e.getCause().getMessage());
        }
    }
}
