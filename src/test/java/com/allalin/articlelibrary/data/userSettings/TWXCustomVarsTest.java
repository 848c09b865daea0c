/*
 * Feeds tp-set-custom-vars links to the shared TWXCustomVars instance and reads back the variables
 * kept for each project. Query parameters set values and an empty value removes one; links without
 * a readable query, or sent without a project, leave the store unchanged.
 */
package com.allalin.articlelibrary.data.userSettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TWXCustomVarsTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final TWXCustomVars customVars = TWXCustomVars.getInstance();

    @Test
    public void anEmptyValueRemovesAVariableOfItsProjectOnly() {
        customVars.process(activity, Uri.parse("tp-set-custom-vars://?region=eu&level=pro"), "project-a");
        customVars.process(activity, Uri.parse("tp-set-custom-vars://?region=us"), "project-b");
        // The path "set" plays no part, only the query does, and the percent-encoded city is
        // stored decoded.
        customVars.process(activity, Uri.parse("tp-set-custom-vars://set?level=&city=Z%C3%BCrich"), "project-a");

        Map<String, String> expected = new HashMap<>();
        expected.put("region", "eu");
        expected.put("city", "Zürich");
        // level was removed by its empty value, region of project-a was kept and city was added,
        // while project-b's region stays apart.
        assertEquals(expected, customVars.all(activity, "project-a"));
        assertEquals("us", customVars.all(activity, "project-b").get("region"));
    }

    @Test
    public void unreadableLinksAndMissingProjectsChangeNothing() {
        // Without "//" the link has no query that the parser reads, so nothing is stored.
        customVars.process(activity, Uri.parse("tp-set-custom-vars:region=eu"), "project-a");
        customVars.process(activity, Uri.parse("tp-set-custom-vars://?region=eu"), null);

        assertTrue(customVars.all(activity, "project-a").isEmpty());
        assertTrue(customVars.all(activity, null).isEmpty());
    }
}
