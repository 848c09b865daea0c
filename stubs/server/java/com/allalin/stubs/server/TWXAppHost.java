package com.allalin.stubs.server;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.allalin.articlelibrary.data.download.TWXDownloadManager;
import com.allalin.articlelibrary.data.download.TWXDownloadSubscribe;
import com.allalin.articlelibrary.data.retrofit.base.TWXRetrofitBase;
import com.allalin.articlelibrary.data.room.TWXDatabaseHelper;
import com.allalin.articlelibrary.data.userSettings.TWXCustomVars;
import com.allalin.articlelibrary.kits.TWXCacheKit;
import com.allalin.articlelibrary.kits.core.TWXTasks;
import com.allalin.articlelibrary.util.analytics.TWXAnalyticsService;
import com.allalin.pdflibrary.handler.TWXPicassoHandler;
import com.squareup.picasso.Picasso;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import retrofit2.Retrofit;

import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

/**
 * Runs the app in Robolectric, its host, as a device would: it launches an intent, lets the main
 * looper (its clock going with real time) and the app's own threads run, creates each activity
 * the app starts (pausing the one before, and destroying it when it finished) and, when given a
 * stream, prints what each screen shows whenever it changes. Like a new process, it starts without the
 * app's singletons of an earlier run (those that hold its context and threads). When the shown activity finishes, the
 * one below it comes back and, if it started the finished one for a result, gets that result. Like a device, it is on Wi-Fi, has
 * the manifest's content providers and a SAX parser that processes namespaces.
 */
public class TWXAppHost {

    private static final long STEP_MS = 20;

    private final PrintStream out;
    private ActivityController<? extends Activity> current;
    // the activities below the shown one, the last on top; and who started each one for which result
    private final List<ActivityController<? extends Activity>> below = new ArrayList<>();
    private final Map<Activity, Activity> callers = new HashMap<>();
    private final Map<Activity, Integer> requestCodes = new HashMap<>();
    private String lastScreen = "";

    /**
     * @param out where the screens are printed, or null
     */
    public TWXAppHost(PrintStream out) {
        this.out = out;
        ReflectionHelpers.setStaticField(TWXTasks.class, "hasAlreadyRunned", false);
        ReflectionHelpers.setStaticField(TWXDownloadManager.class, "jobManager", null);
        ReflectionHelpers.setStaticField(TWXAnalyticsService.class, "instance", null);
        ReflectionHelpers.setStaticField(Picasso.class, "singleton", null);
        ReflectionHelpers.setStaticField(TWXCustomVars.class, "instance", null);
        ReflectionHelpers.setStaticField(TWXPicassoHandler.class, "instance", null);
        ReflectionHelpers.setStaticField(TWXRetrofitBase.class, "api", null);
        ReflectionHelpers.setStaticField(TWXCacheKit.class, "lastRun", 0L);
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        ReflectionHelpers.<List<?>>getStaticField(TWXDownloadSubscribe.class, "subscribers").clear();
        TWXDatabaseHelper.closeDatabase();
        // As on a device, Retrofit calls back on the main thread: it does so where it finds Dalvik.
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, Retrofit.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        } finally {
            System.setProperty("java.vm.name", vm);
        }
        setConnected(true);
        installContentProviders();
        System.setProperty(SAXParserFactory.class.getName(), TWXDeviceSaxParserFactory.class.getName());
    }

    /**
     * The SAX parser as on a device: Android's default parser processes namespaces, so handlers get
     * local names; the JVM's default parser doesn't.
     */
    public static class TWXDeviceSaxParserFactory extends SAXParserFactory {
        private final SAXParserFactory factory = SAXParserFactory.newDefaultInstance();

        public TWXDeviceSaxParserFactory() {
            factory.setNamespaceAware(true);
        }

        @Override
        public SAXParser newSAXParser() throws ParserConfigurationException, SAXException {
            return factory.newSAXParser();
        }

        @Override
        public void setFeature(String name, boolean value) throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
            factory.setFeature(name, value);
        }

        @Override
        public boolean getFeature(String name) throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
            return factory.getFeature(name);
        }
    }

    // Creates the content providers of the manifest, as Android does when it starts the app's
    // process (Robolectric doesn't).
    private static void installContentProviders() {
        // Unlike Android, which creates these providers before Application.onCreate, they are
        // created here only after Robolectric has created the application and run its onCreate.
        Application app = RuntimeEnvironment.getApplication();
        try {
            ProviderInfo[] providers = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers;
            for (ProviderInfo provider : providers == null ? new ProviderInfo[0] : providers) {
                Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider);
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Puts the device on Wi-Fi, connected or not. Its network infos tell their type names, as on a
     * device, since the app checks them before each request.
     */
    public static void setConnected(boolean connected) {
        ShadowConnectivityManager connectivity = shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class));
        NetworkInfo wifi = networkInfo(ConnectivityManager.TYPE_WIFI, "WIFI", connected);
        connectivity.setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        connectivity.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, networkInfo(ConnectivityManager.TYPE_MOBILE, "MOBILE", false));
        connectivity.setActiveNetworkInfo(connected ? wifi : null);
    }

    private static NetworkInfo networkInfo(int type, String typeName, boolean connected) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        ReflectionHelpers.setField(info, "mTypeName", typeName);
        return info;
    }

    /**
     * @return the intent of the manifest's launcher activity
     */
    public static Intent launcherIntent() {
        Application app = RuntimeEnvironment.getApplication();
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    public Activity launch(Intent intent) {
        start(intent);
        return current.get();
    }

    public Activity current() {
        return current == null ? null : current.get();
    }

    /**
     * Runs the app until the shown activity is of the given class.
     */
    public <T extends Activity> T runUntil(Class<T> activityClass, long timeoutMs) {
        return activityClass.cast(runUntil(activityClass::isInstance, timeoutMs));
    }

    /**
     * Runs the app until the shown activity meets the condition.
     *
     * @throws AssertionError when it doesn't within the time, telling what is shown
     */
    public Activity runUntil(Predicate<Activity> condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (current() == null || !condition.test(current())) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out; the screen shows: " + (current() == null ? "nothing" : describe(current())));
            }
            step();
        }
        return current();
    }

    /**
     * Runs the app until its screen has not changed for the given time.
     *
     * @return false when it still changed at the time out
     */
    public boolean runUntilSettled(long settledMs, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        long changed = System.currentTimeMillis();
        String screen = current() == null ? "" : describe(current());
        while (System.currentTimeMillis() - changed < settledMs) {
            if (System.currentTimeMillis() > end) return false;
            step();
            String now = current() == null ? "" : describe(current());
            if (!now.equals(screen)) {
                screen = now;
                changed = System.currentTimeMillis();
            }
        }
        return true;
    }

    /**
     * Runs the app until none of its threads but the main one is at work, or the time is out.
     */
    public void runUntilIdle(long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        int idleSteps = 0;
        while (idleSteps < 5 && System.currentTimeMillis() < end) {
            step();
            idleSteps = working() ? 0 : idleSteps + 1;
        }
    }

    // Whether a thread other than this one runs the app's code
    private static boolean working() {
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            if (thread.getKey() == Thread.currentThread()) continue;
            for (StackTraceElement frame : thread.getValue()) {
                if (frame.getClassName().startsWith("com.allalin.") && !frame.getClassName().startsWith("com.allalin.stubs.")) return true;
            }
        }
        return false;
    }

    // One slice of time: the app's threads run, then the main looper catches up with the clock and
    // the activities the app started are created.
    private void step() {
        try {
            Thread.sleep(STEP_MS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MS));
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            // the same start, as recorded with its request code
            ShadowActivity.IntentForResult forResult = current == null ? null : shadowOf(current.get()).getNextStartedActivityForResult();
            Activity caller = current == null ? null : current.get();
            start(next);
            callers.put(current.get(), caller);
            requestCodes.put(current.get(), forResult != null && forResult.intent == next ? forResult.requestCode : -1);
        }
        while (current != null && current.get().isFinishing() && !below.isEmpty()) {
            back();
        }
        if (current != null && current.get().isFinishing() && !current.get().isDestroyed()) {
            current.pause().stop().destroy();
        }
        print();
    }

    // The shown activity finished: the one below comes back, with the result if it asked for one
    private void back() {
        ActivityController<? extends Activity> finished = current;
        current = below.remove(below.size() - 1);
        if (!finished.get().isDestroyed()) finished.pause();
        if (current.get().isFinishing()) {
            if (!current.get().isDestroyed()) current.destroy();
        } else {
            current.restart();
            Activity caller = callers.remove(finished.get());
            Integer requestCode = requestCodes.remove(finished.get());
            if (caller != null && !caller.isDestroyed() && requestCode != null && requestCode >= 0) {
                shadowOf(caller).callOnActivityResult(requestCode, shadowOf(finished.get()).getResultCode(), shadowOf(finished.get()).getResultIntent());
            }
            current.resume();
        }
        if (!finished.get().isDestroyed()) finished.stop().destroy();
    }

    private void start(Intent intent) {
        ComponentName component = intent.getComponent() != null ? intent.getComponent()
                : intent.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager());
        Class<? extends Activity> activityClass;
        try {
            activityClass = Class.forName(component.getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        ActivityController<? extends Activity> previous = current;
        if (previous != null && !previous.get().isDestroyed()) {
            previous.pause();
        }
        current = Robolectric.buildActivity(activityClass, intent).setup();
        if (previous != null && !previous.get().isDestroyed()) {
            previous.stop();
            if (previous.get().isFinishing()) previous.destroy();
        }
        if (previous != null && !previous.get().isDestroyed()) below.add(previous);
        print();
    }

    private void print() {
        if (out == null || current == null) return;
        String screen = describe(current.get());
        if (!screen.equals(lastScreen)) {
            out.println(screen);
            lastScreen = screen;
        }
    }

    /**
     * @return the activity's name, its title and the texts it shows, one a line
     */
    public static String describe(Activity activity) {
        StringBuilder screen = new StringBuilder("== ").append(activity.getClass().getSimpleName());
        CharSequence title = activity.getTitle();
        if (activity instanceof AppCompatActivity) {
            ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
            if (actionBar != null && actionBar.isShowing()) title = actionBar.getTitle();
        }
        screen.append("\n   title: ").append(title);
        List<String> texts = new ArrayList<>();
        if (activity.getWindow() != null) texts(activity.getWindow().getDecorView(), texts);
        for (String text : texts) {
            screen.append("\n   text: ").append(text);
        }
        return screen.toString();
    }

    private static void texts(View view, List<String> texts) {
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) texts.add(text.toString().trim().replace('\n', ' '));
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) texts(group.getChildAt(i), texts);
        }
    }
}
