package com.allalin.articlelibrary.data.userSettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;

import com.allalin.articlelibrary.data.retrofit.base.TWXRetroCallback;
import com.allalin.articlelibrary.data.retrofit.calls.ApplicationCalls;
import com.allalin.articlelibrary.data.room.TWXDatabaseHelper;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TWXCustomVarsTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final TWXCustomVars customVars = TWXCustomVars.getInstance();

    @Test
    public void variablesOfALinkAreSentWithTheProjectRequest() throws Exception {
        Map<String, String> form = new HashMap<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (exchange.getRequestURI().getPath().equals("/application/p1")) {
                for (String pair : body.split("&")) {
                    String[] parts = pair.split("=", 2);
                    form.put(URLDecoder.decode(parts[0], "UTF-8"), URLDecoder.decode(parts[1], "UTF-8"));
                }
                byte[] answer = "{}".getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, answer.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(answer);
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
            shadowOf(activity.getSystemService(ConnectivityManager.class)).setNetworkInfo(type, info);
        }

        try {
            customVars.process(activity, Uri.parse("tp-set-custom-vars://?region=eu&level=pro%20plus"), "p1");
            customVars.process(activity, Uri.parse("tp-set-custom-vars://?region=us"), "p2");

            AtomicReference<Object> result = new AtomicReference<>();
            ApplicationCalls.application(activity, "p1", "", "", "", new TWXRetroCallback<Void>() {
                @Override
                public void onResponse(int statusCode, Void body) {
                    result.set(statusCode);
                }

                @Override
                public void onFailure(Throwable t) {
                    result.set(t);
                }
            });
            long end = System.currentTimeMillis() + 30000;
            while (result.get() == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }

            assertEquals(200, result.get());
            assertEquals("eu", form.get("custom_region"));
            assertEquals("pro plus", form.get("custom_level"));
            assertFalse(form.containsKey("region"));
        } finally {
            TWXDatabaseHelper.getDatabase(org.robolectric.RuntimeEnvironment.getApplication()).getOpenHelper().getWritableDatabase();
            TWXDatabaseHelper.closeDatabase();
            activity.deleteDatabase(TWXDatabaseHelper.getDatabasePath(activity));
            System.clearProperty(TWXReaderSettings.SERVER_PROPERTY);
            server.stop(0);
        }
    }

    @Test
    public void anEmptyValueRemovesAVariableOfItsProjectOnly() {
        customVars.process(activity, Uri.parse("tp-set-custom-vars://?region=eu&level=pro"), "project-a");
        customVars.process(activity, Uri.parse("tp-set-custom-vars://?region=us"), "project-b");
        customVars.process(activity, Uri.parse("tp-set-custom-vars://set?level=&city=Z%C3%BCrich"), "project-a");

        Map<String, String> expected = new HashMap<>();
        expected.put("region", "eu");
        expected.put("city", "Zürich");
        assertEquals(expected, customVars.all(activity, "project-a"));
        assertEquals("us", customVars.all(activity, "project-b").get("region"));
    }

    @Test
    public void unreadableLinksAndMissingProjectsChangeNothing() {
        customVars.process(activity, Uri.parse("tp-set-custom-vars:region=eu"), "project-a");
        customVars.process(activity, Uri.parse("tp-set-custom-vars://?region=eu"), null);

        assertTrue(customVars.all(activity, "project-a").isEmpty());
        assertTrue(customVars.all(activity, null).isEmpty());
    }
}
