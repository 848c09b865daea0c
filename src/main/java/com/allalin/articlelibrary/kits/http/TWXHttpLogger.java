/*
 * Intercepts each OkHttp call to refuse it when the network is unreachable, set a fixed User-Agent
 * and an optional tag, and log the request as a curl command, both as plain text and as a
 * custom-scheme link. The call then proceeds under a per-instance TrafficStats tag. The result is
 * logged with its status code, body size and elapsed time. Responses outside 2xx and 3xx are read,
 * logged together with the request body and turned into an IOException, so callers only ever
 * receive 2xx or 3xx responses from this interceptor.
 */
package com.allalin.articlelibrary.kits.http;

import android.content.Context;
import android.net.TrafficStats;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.allalin.articlelibrary.R;
import com.allalin.articlelibrary.data.userSettings.TWXReaderSettings;
import com.allalin.articlelibrary.kits.TWXFileKit;
import com.allalin.articlelibrary.kits.TWXHttpKit;
import com.allalin.articlelibrary.kits.core.TWXLogger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import okio.Buffer;

public class TWXHttpLogger implements Interceptor {

    private static final boolean SHOW_OUTPUT = false;

    private String tag;
    /**
     * Request tag object that intercept attaches to each request when it is non-null.
     */
    private String httpTag;
    private Context appContext;
    /**
     * Chosen once per instance in the range 0 to 99, and set as the thread's TrafficStats tag just
     * before each call proceeds.
     */
    private int trafficTag;

    public TWXHttpLogger(Context context, String tag, String httpTag) {
        this.tag = tag;
        this.httpTag = httpTag;
        this.trafficTag = Math.abs(new Random().nextInt(100));
        appContext = context.getApplicationContext();
    }

    /**
     * Serializes the request body into an okio Buffer and reads it back as UTF-8. An IOException
     * while writing yields the fixed text "did not work" instead of propagating.
     */
    private static String bodyToString(final Request request) {
        try {
            final Request copy = request.newBuilder().build();
            final Buffer buffer = new Buffer();
            copy.body().writeTo(buffer);
            return buffer.readUtf8();
        } catch (final IOException e) {
            return "did not work";
        }
    }

    /**
     * Quotes a token for a shell-style command line when it contains a double quote, at sign,
     * ampersand or space, and doubles any inner quotes: the input say "hi" becomes "say ""hi""".
     * Tokens without those characters come back unchanged, and so does null.
     */
    private static String escapeForCommandLine(String s) {
        if (s != null) {
            if (s.contains("\"") || s.contains("@") || s.contains("&") || s.contains(" ")) {
                // Double each double-quote and wrap result in quotes.
                return "\"" + s.replaceAll("\"", "\"\"") + "\"";
            }
        }
        return s;
    }

    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        // Checked before anything else, so on an unreachable network the call fails with a
        // localized message and nothing is logged or sent.
        if (!TWXHttpKit.isReachable(appContext)) {
            throw new IOException(appContext.getResources().getString(R.string.error_no_network_connection));
        }
        Request.Builder builder = chain.request()
                                       .newBuilder();

        if (httpTag != null) {
            builder.tag(httpTag);
        }

        // Removing first leaves exactly one User-Agent and replaces any the caller set. The new
        // value carries the library version, the app version and the Android SDK level.
        builder.removeHeader("User-Agent");
        builder.addHeader("User-Agent", "com.allalin.articlelibrary/" + TWXReaderSettings.twixlVersion() + " twixl/" + TWXReaderSettings.appVersion(appContext) + " android/" + Build.VERSION.SDK_INT);
        Request request = builder.build();

        String method = request.method()
                               .toUpperCase();
        String url = request.url()
                            .toString();

        // Tokens are joined with spaces below. GET requests get only the method and URL. Other
        // methods also get each header, a body and the -d flag.
        List<String> curl = new ArrayList<>();
        curl.add("curl");
        curl.add("-X");
        curl.add(escapeForCommandLine(method));
        curl.add(escapeForCommandLine(url));
        if (!method.equalsIgnoreCase("GET")) {
            for (Map.Entry<String, List<String>> entry : request.headers()
                                                                .toMultimap()
                                                                .entrySet()) {
                StringBuilder text = new StringBuilder();
                for (String value : entry.getValue()) {
                    text.append(value);
                }
                curl.add(escapeForCommandLine("-H"));
                curl.add(escapeForCommandLine(entry.getKey() + ":" + text));
            }
            // The default Content-Type is added only to the logged command, not to the outgoing
            // request.
            if (request.header("Content-Type") == null) {
                curl.add(escapeForCommandLine("-H"));
                curl.add(escapeForCommandLine("Content-Type: application/x-www-form-urlencoded; charset=utf-8"));
            }
            curl.add(escapeForCommandLine("-d"));
            curl.add(escapeForCommandLine(bodyToString(request)));
        }
        String commandLineText = TextUtils.join(" ", curl);

        // Embeds the whole curl text as a query parameter of a custom-scheme link, next to an
        // importer id, giving a link form of the same command.
        Uri.Builder uri = new Uri.Builder();
        uri.scheme("paw")
           .authority("new.document")
           .appendPath("open")
           .appendQueryParameter("text", commandLineText)
           .appendQueryParameter("importer", "com.luckymarmot.PawExtensions.cURLImporter");
        String pawUri = uri.build()
                           .toString();

        // The method and URL are logged for every request, including those whose link line is
        // skipped below.
        TWXLogger.info(tag + " " + method + " " + url);
        // Skip the Paw link for analytics and problem report requests
        if (!url.toLowerCase()
                .endsWith("/reader/3/analytics-submit") && !url.toLowerCase()
                                                               .endsWith("/reader/3/report-a-problem")) {
            TWXLogger.info("\ud83d\udc3e " + pawUri);
        }

        // Timing brackets only chain.proceed, so the logged duration covers the network and the
        // rest of the chain, not the logging work above.
        long startTime = System.nanoTime();
        TrafficStats.setThreadStatsTag(trafficTag);
        Response response = chain.proceed(request);
        long durationMS = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startTime);
        int code = response.code();
        String fileSize = TWXFileKit.formattedFileSize(response.body()
                                                               .contentLength());

        // The success and redirect ranges are logged with different markers, and the response is
        // returned untouched. A 304, for example, takes the second branch.
        if (code >= 200 && code <= 299) {
            TWXLogger.info("\u2705 " + method + " " + url + " > " + code + ", " + fileSize + " [" + durationMS + "ms]");
        } else if (code >= 300 && code <= 399) {
            TWXLogger.info("\u26a0\ufe0f " + method + " " + url + " > " + code + ", " + fileSize + " [" + durationMS + "ms]");
        } else {
            // string() consumes the body, so the error text can be logged and thrown, but this
            // response is never returned.
            String responseText = response.body()
                                          .string();
            TWXLogger.info("\ud83d\udca5 " + method + " " + url + " > " + code + ", " + fileSize + " [" + durationMS + "ms] (" + responseText.replace("\n", "--") + ")");
            if (request.body() != null) {
                TWXLogger.info("\ud83d\udca5 REQUEST BODY:" + bodyToString(request).replace("\n", "--"));
            }
            // The exception message is the server's response text; the status code is not included
            // in it.
            throw new IOException(responseText);
        }

        return response;
    }
}
