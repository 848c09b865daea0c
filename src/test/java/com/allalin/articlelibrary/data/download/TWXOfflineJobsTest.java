package com.allalin.articlelibrary.data.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.allalin.stubs.server.TWXAppRule.SAMPLE;
import static com.allalin.stubs.server.TWXAppRule.TIMEOUT;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.appcompat.view.menu.ActionMenuItemView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

import com.allalin.articlelibrary.R;
import com.allalin.articlelibrary.data.download.jobs.TWXDownloadArticleJob;
import com.allalin.articlelibrary.data.download.models.TWXArticleUpdate;
import com.allalin.articlelibrary.data.download.models.TWXOfflineInfo;
import com.allalin.articlelibrary.data.room.TWXDatabaseHelper;
import com.allalin.articlelibrary.data.room.models.TWXCollection;
import com.allalin.articlelibrary.data.room.models.TWXContentItem;
import com.allalin.articlelibrary.data.room.models.TWXProject;
import com.allalin.articlelibrary.kits.TWXActivityKit;
import com.allalin.articlelibrary.kits.TWXDiskUsageKit;
import com.allalin.articlelibrary.ui.activities.TWXProjectActivity;
import com.allalin.articlelibrary.ui.activities.collection.browse.TWXBrowseCollectionActivity;
import com.allalin.stubs.server.TWXAppHost;
import com.allalin.stubs.server.TWXAppRule;
import com.allalin.stubs.server.TWXHostRunner;
import com.allalin.stubs.server.TWXLocalServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

// Keeping content offline, reached from the app's start: the whole project of a "keep all data
// offline" project before it opens (with its progress), one collection from its offline button,
// and the errors of these downloads
@RunWith(TWXHostRunner.class)
public class TWXOfflineJobsTest {

    private static final String KEEP_ALL_DATA_OFFLINE = "\"keepAllDataOffline\": true";
    private static final List<String> ITEMS_WITH_CONTENT = Arrays.asList("welcome", "photo", "guide", "film", "story", "interview", "issue");
    // a file of each, as it is kept on the device
    private static final List<String> CONTENT_FILES = Arrays.asList("welcome/publication.xml", "photo/photo.image", "guide/guide.pdf",
            "film/film.movie", "story/index.json", "interview/index.json", "issue/issue.pdf");
    // the menu id of the button that shows a collection download running (TWXActivityKit.installDownloadButton)
    private static final int DOWNLOADING_MENU_ID = 12;
    private static final List<String> HOME_ITEMS_WITH_CONTENT = Arrays.asList("welcome", "photo", "guide", "film");

    @Rule
    public TWXAppRule app = new TWXAppRule();

    private TWXAppHost host;
    private TWXLocalServer server;

    @Before
    public void setUp() {
        host = app.host;
    }

    private void serve(File project) throws IOException {
        server = app.serve(project);
    }

    // A copy of the sample project that keeps all its data offline, without the content file given (or null)
    private File keepAllDataOfflineSample(String removedContent) throws IOException {
        File copy = app.sampleCopy();
        if (removedContent != null) Files.delete(copy.toPath().resolve("content/" + removedContent));
        Path json = copy.toPath().resolve("project.json");
        String text = new String(Files.readAllBytes(json), StandardCharsets.UTF_8);
        Files.write(json, text.replace(KEEP_ALL_DATA_OFFLINE.replace("true", "false"), KEEP_ALL_DATA_OFFLINE).getBytes(StandardCharsets.UTF_8));
        return copy;
    }

    // Runs a query of the app's database off the main thread, as Room asks
    private static <T> T query(Callable<T> query) throws Exception {
        return Executors.newSingleThreadExecutor().submit(query).get();
    }

    private static Map<String, Boolean> offlineCollections() throws Exception {
        return query(() -> {
            Map<String, Boolean> offline = new TreeMap<>();
            for (TWXCollection collection : TWXDatabaseHelper.getDatabase(RuntimeEnvironment.getApplication()).collectionsDao().getByProjectId("YOUR_APP_KEY")) {
                offline.put(collection.getId(), collection.isOffline());
            }
            return offline;
        });
    }

    private static File content(String path) {
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), "AllalinContentRepository/" + path);
    }

    private List<String> downloadRequests() {
        List<String> items = new ArrayList<>();
        for (TWXLocalServer.TWXReceivedRequest request : server.requests("download/YOUR_APP_KEY/")) {
            items.add(request.path.substring("download/YOUR_APP_KEY/".length()));
        }
        return items;
    }

    // The button of the action bar with the menu id, or null
    private static ActionMenuItemView button(View view, int id) {
        if (view instanceof ActionMenuItemView && ((ActionMenuItemView) view).getItemData().getItemId() == id && view.isShown()) {
            return (ActionMenuItemView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ActionMenuItemView found = button(((ViewGroup) view).getChildAt(i), id);
            if (found != null) return found;
        }
        return null;
    }

    // The icon that the offline button of the action bar shows, or 0 when there is none
    private static int offlineIcon(Activity activity) {
        ActionMenuItemView offline = button(activity.getWindow().getDecorView(), TWXActivityKit.kOfflineMenuId);
        return offline == null ? 0 : shadowOf(offline.getItemData().getIcon()).getCreatedFromResId();
    }

    // Launches the app and waits for the popup that offers to download the project
    private TWXProjectActivity launchUntilTheDownloadIsOffered() {
        TWXProjectActivity launch = (TWXProjectActivity) host.launch(TWXAppHost.launcherIntent());
        String download = launch.getString(R.string.offline_button_download);
        host.runUntil(activity -> TWXAppHost.describe(activity).contains(download), TIMEOUT);
        return launch;
    }

    @Test
    public void keepAllDataOfflineDownloadsTheWholeProjectBeforeItOpens() throws Exception {
        serve(keepAllDataOfflineSample(null));
        TWXProjectActivity launch = launchUntilTheDownloadIsOffered();

        // the popup tells the size of the content (the content sizes of the project's items), nothing is downloaded yet
        assertTrue(TWXAppHost.describe(launch).contains(launch.getString(R.string.downloading_title, TWXDiskUsageKit.readableFileSize(4142))));
        assertTrue(downloadRequests().isEmpty());

        // what is still missing when the download tells it is complete
        List<String> missingAtCompletion = new ArrayList<>();
        TWXDownloadSubscribe.TWXDownloaderSubscriber completion = new TWXDownloadSubscribe.TWXDownloaderSubscriber() {
            @Override
            public void onDownloadArticleUpdate(TWXArticleUpdate update) {
            }

            @Override
            public void onDownloadOfflineComplete() {
                for (String file : CONTENT_FILES) {
                    if (!content(file).isFile()) missingAtCompletion.add(file);
                }
            }
        };
        TWXDownloadSubscribe.subscribe(completion);
        launch.findViewById(R.id.button).performClick();
        ProgressBar progress = launch.findViewById(R.id.loading_indicator_horizontal);
        assertEquals(View.VISIBLE, progress.getVisibility());

        // the root collection opens once every item and the search database are on the device
        host.runUntil(TWXBrowseCollectionActivity.class, TIMEOUT);
        TWXDownloadSubscribe.remove(completion);
        assertTrue(missingAtCompletion.isEmpty());
        // the progress bar counted each item downloaded (and the cover images the download fetched)
        assertTrue(progress.getProgress() >= ITEMS_WITH_CONTENT.size());

        assertEquals(ITEMS_WITH_CONTENT, downloadRequests());
        List<TWXContentItem> items = query(() -> {
            List<TWXContentItem> found = new ArrayList<>();
            for (String collection : Arrays.asList("home", "stories", "premium")) {
                found.addAll(TWXDatabaseHelper.getDatabase(launch).itemDao().getAllFromCollectionId("YOUR_APP_KEY", collection));
            }
            found.removeIf(item -> !item.isHasContent());
            return found;
        });
        assertEquals(7, items.size());
        for (TWXContentItem item : items) {
            assertTrue(item.getId(), item.getContentUrlString().startsWith(server.baseUrl() + "files/content/" + item.getId()));
            assertTrue(item.getId(), item.getDiskUsage() > 0);
        }
        assertEquals(1, server.requests("search//YOUR_APP_KEY").size());
        assertTrue(TWXDatabaseHelper.getSearchDBPath(launch, "YOUR_APP_KEY").length() > 0);
        assertFalse(offlineCollections().containsValue(false));
    }

    @Test
    public void estimateWithoutCollectionsCountsTheWholeProject() throws Exception {
        serve(keepAllDataOfflineSample(null));
        TWXProjectActivity launch = launchUntilTheDownloadIsOffered();

        // the same estimate as the popup's, for all the project's collections
        List<TWXOfflineInfo> estimates = new CopyOnWriteArrayList<>();
        TWXDownloadManager.getJobManager(launch).canOfflineDownload(ReflectionHelpers.getField(launch, "project"), null, estimates::add);
        TWXAppRule.waitFor(() -> !estimates.isEmpty());
        assertEquals(4142, estimates.get(0).getToDownload());
        assertEquals(ITEMS_WITH_CONTENT.size(), estimates.get(0).getArticleCount());
    }

    @Test
    public void searchDatabaseThatCannotBeDownloadedIsLoggedAsAnError() throws Exception {
        serve(keepAllDataOfflineSample(null));
        TWXProjectActivity launch = launchUntilTheDownloadIsOffered();
        TWXAppHost.setConnected(false);
        launch.findViewById(R.id.button).performClick();

        // only a missing search index (404) is left out of the log
        TWXAppRule.waitFor(() -> ShadowLog.getLogs().stream().anyMatch(log -> "SEARCH COLLECTION RESOURCE JOB".equals(log.msg)));
    }

    @Test
    public void itemWhoseDownloadFailsEndsTheDownloadWithTheServersError() throws Exception {
        // the server has no content for the premium issue, the last item downloaded
        serve(keepAllDataOfflineSample("issue.pdf"));
        TWXProjectActivity launch = launchUntilTheDownloadIsOffered();
        launch.findViewById(R.id.button).performClick();

        // the error as the app's http log hands on the server's answer, with the retry button
        host.runUntil(activity -> TWXAppHost.describe(activity).contains("{\"error\":\"No content for item issue\"}"), TIMEOUT);
        assertTrue(TWXAppHost.describe(launch).contains(launch.getString(R.string.error_view_retry)));
        assertEquals(ITEMS_WITH_CONTENT, downloadRequests());
        assertTrue(content("guide/guide.pdf").isFile());
        assertFalse(content("issue/issue.pdf").exists());
    }

    @Test
    public void notEnoughFreeSpaceShowsTheErrorInsteadOfTheDownload() throws Exception {
        // one block of 4 kB free, less than the 4142 bytes of the project's content
        ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getFilesDir(), 100, 1, 1);
        serve(keepAllDataOfflineSample(null));
        Activity launch = host.launch(TWXAppHost.launcherIntent());

        String noSpace = launch.getString(R.string.offline_no_space, "");
        host.runUntil(activity -> TWXAppHost.describe(activity).contains(noSpace.substring(0, noSpace.indexOf('('))), TIMEOUT);
        assertTrue(TWXAppHost.describe(launch).contains(launch.getString(R.string.error_view_retry)));
        assertTrue(downloadRequests().isEmpty());
    }

    @Test
    public void collectionOfflineButtonDownloadsTheCollectionAndMarksIt() throws Exception {
        // the sample allows collection downloads
        serve(SAMPLE);
        Activity root = app.launch("Reader guide");
        assertEquals(R.drawable.ic_cloud_download, offlineIcon(root));

        // the button shows the download running, then the collection as kept offline
        button(root.getWindow().getDecorView(), TWXActivityKit.kOfflineMenuId).performClick();
        host.runUntil(activity -> button(activity.getWindow().getDecorView(), DOWNLOADING_MENU_ID) != null, TIMEOUT);
        host.runUntil(activity -> offlineIcon(activity) == R.drawable.ic_cloud_done, TIMEOUT);

        // only the items of this collection, its row marked offline
        assertEquals(HOME_ITEMS_WITH_CONTENT, downloadRequests());
        assertTrue(content("welcome/publication.xml").isFile());
        assertTrue(content("guide/guide.pdf").isFile());
        assertFalse(content("story").exists());
        Map<String, Boolean> offlineCollections = offlineCollections();
        assertEquals(Boolean.TRUE, offlineCollections.get("home"));
        assertEquals(Boolean.FALSE, offlineCollections.get("stories"));

        // a second tap no longer keeps it offline
        button(root.getWindow().getDecorView(), TWXActivityKit.kOfflineMenuId).performClick();
        host.runUntil(activity -> offlineIcon(activity) == R.drawable.ic_cloud_download, TIMEOUT);
        assertEquals(Boolean.FALSE, offlineCollections().get("home"));
    }

    @Test
    public void stoppingTheDownloadsOfAProjectCollectionOrItemStopsEachOfItsJobs() {
        // three downloads of the same item, of the same collection and project
        TWXProject project = new TWXProject();
        project.setId("YOUR_APP_KEY");
        TWXCollection collection = new TWXCollection();
        collection.setId("home");
        TWXContentItem item = new TWXContentItem();
        item.setId("guide");
        item.setContentType("pdf");
        IJobManager manager = TWXDownloadManager.getJobManager(RuntimeEnvironment.getApplication());
        Map<String, TWXDownloadArticleJob> jobs = ReflectionHelpers.getField(manager, "articleJobs");
        for (Runnable stop : Arrays.<Runnable>asList(() -> manager.stopArticles(project), () -> manager.stopArticles(collection), () -> manager.stopArticle(item))) {
            for (String tag : Arrays.asList("offline_a", "offline_b", "offline_c")) {
                jobs.put(tag, new TWXDownloadArticleJob(RuntimeEnvironment.getApplication(), tag, project, collection, item, true));
            }
            stop.run();
            assertEquals(Collections.emptyList(), new ArrayList<>(jobs.keySet()));
        }
    }

    @Test
    public void appOpenedAgainDuringTheProjectDownloadOpensTheCollectionOnceItEnds() throws Exception {
        serve(keepAllDataOfflineSample(null));
        TWXProjectActivity launch = launchUntilTheDownloadIsOffered();
        // the cover images load only once let go, so the download runs until then
        CountDownLatch held = new CountDownLatch(1);
        ReflectionHelpers.setStaticField(Picasso.class, "singleton", new Picasso.Builder(launch).addRequestHandler(new RequestHandler() {
            @Override
            public boolean canHandleRequest(Request data) {
                return true;
            }

            @Override
            public Result load(Request request, int networkPolicy) throws IOException {
                try {
                    held.await(TIMEOUT, TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
                throw new IOException("no image");
            }
        }).build());
        launch.findViewById(R.id.button).performClick();
        IJobManager manager = TWXDownloadManager.getJobManager(launch);
        TWXAppRule.waitFor(() -> manager.isDownloadingProject("YOUR_APP_KEY"));

        // the app opened again follows the running download, then goes on to the collection
        Activity again = host.launch(TWXAppHost.launcherIntent());
        host.runUntil(activity -> ReflectionHelpers.<List<?>>getStaticField(TWXDownloadSubscribe.class, "subscribers").contains(again), TIMEOUT);
        assertTrue(manager.isDownloadingProject("YOUR_APP_KEY"));
        held.countDown();
        TWXAppRule.waitFor(again::isFinishing);
        host.runUntil(TWXBrowseCollectionActivity.class, TIMEOUT);
    }
}
