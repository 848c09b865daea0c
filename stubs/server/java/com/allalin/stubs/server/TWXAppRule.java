package com.allalin.stubs.server;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.allalin.articlelibrary.data.room.TWXDatabaseHelper;
import com.allalin.articlelibrary.data.userSettings.TWXReaderSettings;
import com.allalin.articlelibrary.ui.TWXReaderApplication;
import com.allalin.articlelibrary.ui.activities.collection.browse.TWXBrowseCollectionActivity;

import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

/**
 * A test's run of the whole app ({@link TWXAppHost}) on a project that the local server serves,
 * and what its user does: find what a screen shows, tap it. After the test the app's database is
 * closed (onTerminate doesn't reach it, see {@link TWXHostRunner}) and the server stops.
 */
public class TWXAppRule extends ExternalResource {

    public static final long TIMEOUT = 30000;
    public static final File SAMPLE = new File("stubs/sample");

    private final TemporaryFolder folder = new TemporaryFolder();
    public TWXAppHost host;
    public TWXLocalServer server;

    @Override
    protected void before() throws IOException {
        folder.create();
        host = new TWXAppHost(null);
    }

    @Override
    protected void after() {
        // The app's threads end the work of this test, which they would otherwise carry on in the next
        // one; so does the timer that an activity's pause starts, as the next activity's resume would.
        ((TWXReaderApplication) RuntimeEnvironment.getApplication()).stopActivityTransitionTimer();
        host.runUntilIdle(TIMEOUT);
        // The database is opened before it is closed. The app may be opening it on one of its
        // threads at the same time: of two first opens, the later one fails; it then opens as created.
        try {
            TWXDatabaseHelper.getDatabase(RuntimeEnvironment.getApplication()).getOpenHelper().getWritableDatabase();
        } catch (SQLiteException e) {
            TWXDatabaseHelper.getDatabase(RuntimeEnvironment.getApplication()).getOpenHelper().getWritableDatabase();
        }
        TWXDatabaseHelper.closeDatabase();
        if (server != null) server.stop();
        System.clearProperty(TWXReaderSettings.SERVER_PROPERTY);
        folder.delete();
    }

    /**
     * Points the app at a local server over the project folder; the server before stops.
     */
    public TWXLocalServer serve(File project) throws IOException {
        if (server != null) server.stop();
        server = new TWXLocalServer(project);
        System.setProperty(TWXReaderSettings.SERVER_PROPERTY, server.start());
        return server;
    }

    public File newFolder() throws IOException {
        return folder.newFolder();
    }

    /**
     * @return a copy of the sample project, which the test may change
     */
    public File sampleCopy() throws IOException {
        File copy = folder.newFolder();
        try (Stream<Path> files = Files.walk(SAMPLE.toPath())) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Path target = copy.toPath().resolve(SAMPLE.toPath().relativize(file).toString());
                if (Files.isDirectory(file)) Files.createDirectories(target);
                else Files.copy(file, target);
            }
        }
        return copy;
    }

    /**
     * Launches the app and runs it until its root collection shows the text
     */
    public TWXBrowseCollectionActivity launch(String shownText) {
        host.launch(TWXAppHost.launcherIntent());
        return (TWXBrowseCollectionActivity) host.runUntil(activity -> activity instanceof TWXBrowseCollectionActivity
                && TWXAppHost.describe(activity).contains(shownText), TIMEOUT);
    }

    /**
     * Runs the app until it shows an activity of the type with the text
     */
    public Activity screen(Class<? extends Activity> type, String text) {
        return host.runUntil(activity -> type.isInstance(activity)
                && texts(activity.getWindow().getDecorView()).contains(text), TIMEOUT);
    }

    // Runs the main looper and the app's threads, without starting the activities the app starts
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + TIMEOUT;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /**
     * @return the first view of the type in the tree, shown or not
     */
    public static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * @return the views of the type in the tree, shown or not
     */
    public static <T extends View> List<T> findAll(View view, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(view)) found.add(type.cast(view));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) found.addAll(findAll(((ViewGroup) view).getChildAt(i), type));
        }
        return found;
    }

    /**
     * @return the views of the type shown in the tree
     */
    public static <T extends View> List<T> shown(View view, Class<T> type) {
        List<T> shown = new ArrayList<>();
        for (T found : findAll(view, type)) {
            if (found.isShown()) shown.add(found);
        }
        return shown;
    }

    /**
     * @return the texts of the text views shown in the tree
     */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        for (TextView text : shown(view, TextView.class)) texts.add(text.getText().toString());
        return texts;
    }

    /**
     * @return the first text view with the text in the tree, shown or not, or null
     */
    public static TextView withText(View view, String text) {
        for (TextView found : findAll(view, TextView.class)) {
            if (text.equals(String.valueOf(found.getText()))) return found;
        }
        return null;
    }

    /**
     * Taps the text shown on the screen, or else the nearest view around it that takes taps
     */
    public static void tap(Activity activity, String text) {
        for (TextView shown : shown(activity.getWindow().getDecorView(), TextView.class)) {
            // performClick calls the click listener directly, not through touch events as a device
            // does. Touch listeners and the pressed state are not exercised, and a view that takes
            // taps without a click listener is not found.
            if (!text.equals(String.valueOf(shown.getText()))) continue;
            for (View view = shown; view != null; view = view.getParent() instanceof View ? (View) view.getParent() : null) {
                if (view.hasOnClickListeners()) {
                    view.performClick();
                    return;
                }
            }
        }
        throw new AssertionError("No \"" + text + "\" to tap in " + TWXAppHost.describe(activity));
    }

    // Draws the screen, as a device does for each frame: a drawer slides in while it is drawn
    public static boolean drawn(Activity activity) {
        View screen = activity.getWindow().getDecorView();
        screen.draw(new Canvas(Bitmap.createBitmap(Math.max(1, screen.getWidth()), Math.max(1, screen.getHeight()), Bitmap.Config.ARGB_8888)));
        return true;
    }

    public static Menu optionsMenu(Activity activity) {
        Menu menu = new RoboMenu(activity);
        // Android also calls onPrepareOptionsMenu before it shows the menu. Here only
        // onCreateOptionsMenu fills it.
        activity.onCreateOptionsMenu(menu);
        return menu;
    }
}
