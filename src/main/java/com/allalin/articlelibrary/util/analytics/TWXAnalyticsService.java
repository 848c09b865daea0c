/*
 * Keeps one process-wide instance that wraps events in sessions and passes them to every
 * registered TWXPlatformAnalyticsProvider. Each public tracking call goes through track, which
 * first starts a session for the event's project if none runs for it. It then stamps the project
 * id and timestamp and hands the event to all providers with the current session id. A session
 * ends with a session_end event carrying its duration, followed by a submit to the providers. The
 * public methods are synchronized on the instance, so the session fields change under one lock.
 */
package com.allalin.articlelibrary.util.analytics;

import android.content.Context;

import androidx.annotation.Nullable;

import com.allalin.articlelibrary.data.room.models.TWXCollection;
import com.allalin.articlelibrary.data.room.models.TWXContentItem;
import com.allalin.articlelibrary.data.room.models.TWXProject;
import com.allalin.articlelibrary.data.userSettings.TWXPreferences;
import com.allalin.articlelibrary.kits.TWXDateKit;
import com.allalin.articlelibrary.kits.TWXDebugKit;
import com.allalin.articlelibrary.kits.core.TWXLogger;
import com.allalin.articlelibrary.util.analytics.providers.TWXPlatformAnalyticsProvider;
import com.allalin.articlelibrary.util.categories.TWXUUID;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Collects the usage of the Reader (sessions, collection and item views, sign in and out) and hands it to the
 * analytics providers. Nothing is collected when the user switched analytics off or in debug mode.
 */
public final class TWXAnalyticsService {

    /**
     * Created lazily by getInstance; later calls ignore their context argument.
     */
    private static TWXAnalyticsService instance;

    private final Context context;
    private final List<TWXPlatformAnalyticsProvider> providers = new ArrayList<>();
    private boolean enabled;

    @Nullable
    private String sessionProjectId;
    @Nullable
    private String sessionId;
    private long sessionStart;

    private TWXAnalyticsService(Context context) {
        // Keeps the application context, since the static instance outlives any activity passed
        // in.
        this.context = context.getApplicationContext();
        // The stored choice is read only here; with store false, setAnalyticsCollectionEnabled
        // changes collecting for this process only.
        this.enabled = TWXPreferences.sendAnalyticsData(this.context);
    }

    public static synchronized TWXAnalyticsService getInstance(Context context) {
        if (instance == null) {
            instance = new TWXAnalyticsService(context);
        }
        return instance;
    }

    public synchronized void addAnalyticsProvider(TWXPlatformAnalyticsProvider provider) {
        providers.add(provider);
    }

    /**
     * Switches collecting on or off. Switching off drops the current session and the events not sent yet.
     *
     * @param enabled Whether to collect
     * @param store   Whether this is the user's choice, to remember in the preferences
     */
    public synchronized void setAnalyticsCollectionEnabled(boolean enabled, boolean store) {
        if (store) {
            TWXPreferences.setSendAnalyticsData(context, enabled);
        }
        this.enabled = enabled;
        if (!enabled) {
            // Drops the session without a session_end event, so the first event after re-enabling
            // starts a fresh one.
            sessionId = null;
            sessionProjectId = null;
            for (TWXPlatformAnalyticsProvider provider : providers) {
                provider.clear();
            }
        }
        TWXLogger.info("Analytics collection " + (enabled ? "enabled" : "disabled"));
    }

    private boolean isCollecting() {
        return enabled && !TWXDebugKit.isDebugMode();
    }

    /**
     * Submits what was left from earlier sessions and starts a session for the project, unless one runs already for it.
     */
    public synchronized void startSessionForProject(@Nullable TWXProject project) {
        if (project == null || !isCollecting()) return;
        // track("session_start") below calls back into this method, which returns here because the
        // id and the project now match.
        if (sessionId != null && project.getId().equals(sessionProjectId)) return;
        // A session of another project is ended first, so each session covers a single project.
        if (sessionId != null) stopSessionForProject();

        submit();
        sessionId = TWXUUID.UUIDString();
        sessionProjectId = project.getId();
        sessionStart = TWXDateKit.getUnixTimestamp();
        track("session_start", project, new JSONObject());
    }

    /**
     * Ends the running session and submits its events.
     */
    public synchronized void stopSessionForProject() {
        if (sessionId == null || !isCollecting()) return;
        JSONObject properties = new JSONObject();
        // Duration is in the unit of TWXDateKit.getUnixTimestamp, e.g. a start of 1000 and a now
        // of 1600 give 600.
        put(properties, "duration", TWXDateKit.getUnixTimestamp() - sessionStart);
        // Tracked before sessionId is cleared, so session_end still carries the ending session's
        // id.
        trackForProjectId("session_end", sessionProjectId, properties);
        sessionId = null;
        sessionProjectId = null;
        submit();
    }

    /**
     * @param viewType "browse" or "detail"
     */
    public synchronized void trackCollectionIdView(TWXCollection collection, TWXProject project, String viewType) {
        if (collection == null || project == null) return;
        JSONObject properties = new JSONObject();
        put(properties, "collection_id", collection.getId());
        put(properties, "collection_name", collection.getName());
        put(properties, "view_type", viewType);
        track("collection_view", project, properties);
    }

    public synchronized void trackContentItemIdView(TWXProject project, @Nullable TWXCollection collection, TWXContentItem contentItem, int pageNumber) {
        if (project == null || contentItem == null) return;
        JSONObject properties = new JSONObject();
        put(properties, "content_item_id", contentItem.getId());
        put(properties, "content_item_name", contentItem.getName());
        // Without a collection, the content item's own collection id is sent instead.
        put(properties, "collection_id", collection != null ? collection.getId() : contentItem.getCollectionId());
        put(properties, "page_number", pageNumber);
        track("content_item_view", project, properties);
    }

    public synchronized void signinWithEntitlementToken(String token, TWXProject project) {
        if (project == null) return;
        JSONObject properties = new JSONObject();
        put(properties, "entitlement_token", token);
        track("signin", project, properties);
    }

    public synchronized void signoutFromProject(TWXProject project) {
        if (project == null) return;
        JSONObject properties = new JSONObject();
        put(properties, "entitlement_token", project.getEntitlementToken());
        track("signout", project, properties);
    }

    private void track(String event, TWXProject project, JSONObject properties) {
        // Checked here as well as in startSessionForProject, since the tracking methods above
        // don't check isCollecting themselves.
        if (!isCollecting()) return;
        startSessionForProject(project);
        trackForProjectId(event, project.getId(), properties);
    }

    private void trackForProjectId(String event, String projectId, JSONObject properties) {
        // Adds project_id, which the provider reads to group queued events per project; any key of
        // the same name is overwritten.
        put(properties, "project_id", projectId);
        put(properties, "timestamp", TWXDateKit.getUnixTimestamp());
        for (TWXPlatformAnalyticsProvider provider : providers) {
            provider.trackEvent(event, sessionId, properties);
        }
    }

    private void submit() {
        for (TWXPlatformAnalyticsProvider provider : providers) {
            provider.submit(context);
        }
    }

    /**
     * A failed put is logged and skipped, so one bad value drops only that key, not the whole
     * event.
     */
    private static void put(JSONObject json, String name, Object value) {
        try {
            json.put(name, value);
        } catch (JSONException e) {
            TWXLogger.error(e);
        }
    }
}
