/*
 * Starts in-process HTTP servers that answer every path with a fixed JSON body and records "name
 * path" for each request. Before each platform call, the test points the server system property at
 * one of them. Registration is asynchronous, and its callback result is awaited by pumping the
 * main looper, while search runs synchronously. The recorded paths therefore show which server
 * each call reached after the property changed.
 */
package com.allalin.articlelibrary.data.retrofit.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.allalin.articlelibrary.data.retrofit.calls.RegisterCalls;
import com.allalin.articlelibrary.data.retrofit.calls.SearchCalls;
import com.allalin.articlelibrary.data.retrofit.model.RegisterModel;
import com.allalin.articlelibrary.data.room.models.TWXProject;
import com.allalin.articlelibrary.data.userSettings.TWXReaderSettings;
import com.allalin.stubs.server.TWXAppHost;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

// The platform hosts are replaced by a local server when the twx.server setting is given
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TWXRetrofitBaseTest {

    /**
     * Synchronized because the servers' handlers add to it on their own threads while the test
     * thread reads it.
     */
    private final List<String> paths = Collections.synchronizedList(new ArrayList<>());
    private final List<HttpServer> servers = new ArrayList<>();
    private Application app;
    private TWXProject project;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // the device is on Wi-Fi
        TWXAppHost.setConnected(true);
        project = new TWXProject();
        project.setId("p1");
    }

    @After
    public void tearDown() {
        // Clearing the property and stopping every server keeps the next test from reaching this
        // test's hosts.
        System.clearProperty(TWXReaderSettings.SERVER_PROPERTY);
        for (HttpServer server : servers) server.stop(0);
    }

    private String startServer(String name, String answer) throws Exception {
        // Port 0 lets the system choose a free port, which is read back below for the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.getRequestBody().readAllBytes();
            paths.add(name + " " + exchange.getRequestURI().getPath());
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            // The body's byte length is sent as the fixed content length.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        servers.add(server);
        // The base URL ends in a slash, and the recorded paths show the calls made under it.
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private Object registerTestDevice() throws Exception {
        AtomicReference<Object> result = new AtomicReference<>();
        RegisterCalls.registerTestDevice(app, project, new TWXRetroCallback<RegisterModel>() {
            @Override
            public void onResponse(int statusCode, RegisterModel body) {
                super.onResponse(statusCode, body);
                // A response whose result is null leaves the reference empty, so the wait below
                // runs on until its timeout.
                result.set(body.getResult());
            }

            @Override
            public void onFailure(Throwable t) {
                super.onFailure(t);
                result.set(t);
            }
        });
        // Waits up to 20 seconds, idling the main looper every 10 ms so that callbacks posted
        // there run; null comes back on timeout.
        long end = System.currentTimeMillis() + 20000;
        while (result.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return result.get();
    }

    @Test
    public void platformCallsFollowTheServerSetting() throws Exception {
        System.setProperty(TWXReaderSettings.SERVER_PROPERTY, startServer("first", "{\"result\":\"ok\",\"items\":[\"i1\"]}"));
        assertEquals("ok", registerTestDevice());

        // Changing the property between calls must move later calls to the new server.
        System.setProperty(TWXReaderSettings.SERVER_PROPERTY, startServer("second", "{\"result\":\"ok\",\"items\":[\"i1\"]}"));
        assertEquals("ok", registerTestDevice());
        assertEquals(Collections.singletonList("i1"), SearchCalls.searchSync(app, "p1", "token", "alps").items);

        // Each call appears once, on the server that was set when it was made.
        assertEquals(List.of("first /register-test-device/p1", "second /register-test-device/p1", "second /search/search/p1"), paths);
    }

    @Test
    public void registrationErrorOfThePlatformReachesTheCaller() throws Exception {
        System.setProperty(TWXReaderSettings.SERVER_PROPERTY, startServer("first", "{\"error\":\"Unknown device\"}"));

        Object result = registerTestDevice();

        // A 200 answer with an error field ends in onFailure as a RuntimeException carrying the
        // error text.
        assertTrue(result instanceof RuntimeException);
        assertEquals("Unknown device", ((RuntimeException) result).getMessage());
    }
}
