package com.allalin.articlelibrary.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;

import com.allalin.articlelibrary.data.room.TWXDatabaseHelper;
import com.allalin.articlelibrary.data.userSettings.TWXReaderSettings;
import com.allalin.articlelibrary.ui.activities.error.TWXErrorActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

// The launch screen opens the app's own project (the build's app key) and no other outside reviewer mode
@RunWith(RobolectricTestRunner.class)
public class TWXAppKeyTest {

    private final List<String> paths = Collections.synchronizedList(new ArrayList<>());
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.getRequestBody().readAllBytes();
            paths.add(exchange.getRequestURI().getPath());
            if (exchange.getRequestURI().getPath().startsWith("/application/")) {
                byte[] body = "{}".getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            } else {
                // The project resources: nothing changed
                exchange.sendResponseHeaders(304, -1);
                exchange.close();
            }
        });
        server.start();
        System.setProperty(TWXReaderSettings.SERVER_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort() + "/");

        // Every request first checks for a connected WIFI or MOBILE network, by name
        String[] names = {"MOBILE", "WIFI"};
        for (int type : new int[]{ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
            ReflectionHelpers.setField(info, "mTypeName", names[type]);
            shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setNetworkInfo(type, info);
        }
    }

    @After
    public void stopServer() {
        TWXDatabaseHelper.closeDatabase();
        RuntimeEnvironment.getApplication().deleteDatabase(TWXDatabaseHelper.getDatabasePath(RuntimeEnvironment.getApplication()));
        System.clearProperty(TWXReaderSettings.SERVER_PROPERTY);
        server.stop(0);
    }

    @Test
    public void plainStartRequestsTheAppsOwnProject() throws Exception {
        Robolectric.buildActivity(TWXProjectActivity.class).setup();

        long end = System.currentTimeMillis() + 30000;
        while (!paths.contains("/application/YOUR_APP_KEY") && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        assertTrue(paths.contains("/application/YOUR_APP_KEY"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void linkToAnotherProjectShowsTheErrorScreen() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("allalin://other-project"));

        Robolectric.buildActivity(TWXProjectActivity.class, link).setup();

        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TWXErrorActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("the project id given in data is not the correct with your project id", started.getStringExtra("errorMesssage"));
        assertTrue(paths.isEmpty());
    }
}
