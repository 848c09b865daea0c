package com.allalin.stubs.server;

import com.allalin.articlelibrary.data.userSettings.TWXReaderSettings;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.File;

/**
 * The start: runs the app in Robolectric, its host, against the local server, which serves the
 * sample project (stubs/sample) or the project folder given as -Dsample=<folder>. Robolectric
 * creates the application from the manifest; the manifest's launcher intent is launched and the
 * app runs until the screen after the launch screen (its root collection) has settled, printing
 * what each screen shows. Not a test of the normal run (its name doesn't end in "Test"):
 *
 *   mvn -B test -Dtest=TWXStart [-Dsample=folder]
 */
@RunWith(TWXHostRunner.class)
public class TWXStart {

    @Test
    public void start() throws Exception {
        TWXLocalServer server = new TWXLocalServer(new File(System.getProperty("sample", "stubs/sample")));
        String url = server.start();
        System.setProperty(TWXReaderSettings.SERVER_PROPERTY, url);
        System.out.println("Local server at " + url + " serves project " + server.projectId());
        try {
            TWXAppHost host = new TWXAppHost(System.out);
            Class<?> launcher = host.launch(TWXAppHost.launcherIntent()).getClass();
            host.runUntil(activity -> !launcher.isInstance(activity), 60000);
            if (!host.runUntilSettled(2000, 30000)) {
                System.out.println("The screen was still changing after 30 s");
            }
            System.out.println("Requests that arrived at the local server:");
            for (TWXLocalServer.TWXReceivedRequest request : server.requests()) {
                System.out.println("   " + request.method + " " + request.path);
            }
        } finally {
            server.stop();
            System.clearProperty(TWXReaderSettings.SERVER_PROPERTY);
        }
    }
}
