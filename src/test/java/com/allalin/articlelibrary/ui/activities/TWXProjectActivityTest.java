/*
 * Launches the app through the host against a local server and checks which screen each start ends
 * on, including the error paths. setUp serves the sample before every test. A test that needs a
 * different answer calls serve again, which replaces server so that its request checks read the
 * new one. The checks look at the root collection's extra, the requests the server recorded, or
 * the text of the error screen.
 */
package com.allalin.articlelibrary.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.allalin.stubs.server.TWXAppRule.SAMPLE;
import static com.allalin.stubs.server.TWXAppRule.TIMEOUT;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.allalin.articlelibrary.R;
import com.allalin.articlelibrary.data.room.models.TWXCollection;
import com.allalin.articlelibrary.ui.activities.collection.browse.TWXBrowseCollectionActivity;
import com.allalin.articlelibrary.ui.activities.error.TWXErrorActivity;
import com.allalin.stubs.server.TWXAppHost;
import com.allalin.stubs.server.TWXAppRule;
import com.allalin.stubs.server.TWXHostRunner;
import com.allalin.stubs.server.TWXLocalServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

// Launching the app from its launcher intent against the local server, and the error paths of the launch
@RunWith(TWXHostRunner.class)
public class TWXProjectActivityTest {

    /**
     * JUnit applies the rule only because the field is public; the rule provides the host and the
     * server.
     */
    @Rule
    public TWXAppRule app = new TWXAppRule();

    private TWXAppHost host;
    private TWXLocalServer server;

    @Before
    public void setUp() throws IOException {
        host = app.host;
        serve(SAMPLE);
    }

    private void serve(File project) throws IOException {
        // Keeps the server that answers the current project, so later request checks read that
        // server.
        server = app.serve(project);
    }

    @Test
    public void launchLoadsTheProjectAndOpensItsRootCollection() {
        // the root collection with the cells of its items
        Activity root = app.launch("Reader guide");

        assertEquals("home", ((TWXCollection) root.getIntent().getParcelableExtra("collection")).getId());
        // The application request is sent with omit_raw_data set to "1".
        assertEquals("1", server.requests("application/YOUR_APP_KEY").get(0).fields.get("omit_raw_data"));
        // The project's resources are requested exactly once during the launch.
        assertEquals(1, server.requests("resources/YOUR_APP_KEY").size());
    }

    @Test
    public void secondLaunchWithTheServerDownOpensTheStoredProject() {
        host.launch(TWXAppHost.launcherIntent());
        host.runUntil(TWXBrowseCollectionActivity.class, TIMEOUT);
        // The first launch has already stored the project. Stopping the server makes every request
        // of the second launch fail.
        server.stop();

        host.launch(TWXAppHost.launcherIntent());
        TWXBrowseCollectionActivity root = host.runUntil(TWXBrowseCollectionActivity.class, TIMEOUT);

        assertEquals("home", ((TWXCollection) root.getIntent().getParcelableExtra("collection")).getId());
    }

    @Test
    public void wrongAppKeyAnswerOpensTheErrorScreen() throws IOException {
        // the server knows only another project
        File project = app.newFolder();
        String json = new String(Files.readAllBytes(new File(SAMPLE, "project.json").toPath()), StandardCharsets.UTF_8);
        // Every occurrence of the sample's app key is replaced, so the server does not recognise
        // the key the app sends.
        Files.write(new File(project, "project.json").toPath(), json.replace("YOUR_APP_KEY", "another-project").getBytes(StandardCharsets.UTF_8));
        serve(project);
        host.launch(TWXAppHost.launcherIntent());

        TWXErrorActivity error = host.runUntil(TWXErrorActivity.class, TIMEOUT);

        assertTrue(TWXAppHost.describe(error).contains(TWXLocalServer.INVALID_APP_KEY));
    }

    @Test
    public void linkToAnotherProjectShowsTheErrorScreen() {
        // The link names a project other than the app's own. The intent targets the project
        // activity explicitly.
        host.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("allalin://other-project"))
                .setClass(RuntimeEnvironment.getApplication(), TWXProjectActivity.class));

        TWXErrorActivity error = host.runUntil(TWXErrorActivity.class, TIMEOUT);

        assertTrue(TWXAppHost.describe(error).contains("the project id given in data is not the correct with your project id"));
        // The project id is rejected before any request is sent.
        assertTrue(server.requests().isEmpty());
    }

    @Test
    public void noConnectionShowsTheRetryPopup() {
        // The connection is turned off before launching, so the app shows its retry prompt instead
        // of calling the server.
        TWXAppHost.setConnected(false);
        Activity launch = host.launch(TWXAppHost.launcherIntent());
        String retry = launch.getString(R.string.error_view_retry);

        host.runUntil(activity -> TWXAppHost.describe(activity).contains(retry), TIMEOUT);
        assertTrue(server.requests().isEmpty());

        TWXAppHost.setConnected(true);
        // Once the connection is back, tapping retry alone is enough to reach the root collection.
        launch.findViewById(R.id.button).performClick();
        host.runUntil(TWXBrowseCollectionActivity.class, TIMEOUT);
    }
}
