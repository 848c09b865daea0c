/*
 * Stores each event as a TWXAnalyticsData row tagged "platform" and later posts the queued rows
 * with AnalyticsCalls.analyticsCall, one request per project. Every database access and every
 * change to the submission counters runs as a task on the serial "analytics" executor. That keeps
 * inserts, reads, deletes and counter updates one at a time and in call order. A response deletes
 * exactly the rows it carried, while a failure leaves them queued for the next submit(Context).
 */
package com.allalin.articlelibrary.util.analytics.providers;

import android.content.Context;

import com.allalin.articlelibrary.data.retrofit.base.TWXRetroCallback;
import com.allalin.articlelibrary.data.retrofit.calls.AnalyticsCalls;
import com.allalin.articlelibrary.data.room.TWXDatabase;
import com.allalin.articlelibrary.data.room.models.TWXAnalyticsData;
import com.allalin.articlelibrary.kits.core.TWXLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import needle.BackgroundThreadExecutor;
import needle.Needle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the usage data to the distribution platform. Events are queued in the analytics_data table and
 * submitted per project with analytics-submit as {"events": [...]}; they stay queued until the platform accepted them.
 */
public class TWXPlatformAnalyticsProvider {

    private static final String PROVIDER = "platform";

    private final TWXDatabase database;
    /**
     * Number of calls sent and not yet answered; it is read and changed only inside executor
     * tasks, so it needs no lock.
     */
    private int pendingSubmissions = 0;
    /**
     * Set when submit(Context) arrives while calls are pending, so that one more pass runs once
     * the last response is handled.
     */
    private boolean submitAgain = false;

    public TWXPlatformAnalyticsProvider(TWXDatabase database) {
        this.database = database;
    }

    // One thread, so events are stored, read and removed in order
    private static BackgroundThreadExecutor executor() {
        return Needle.onBackgroundThread().withTaskType("analytics").serially();
    }

    /**
     * Queues an event.
     *
     * @param event      The event name
     * @param sessionId  The session the event belongs to
     * @param properties The event's data, holding at least project_id
     */
    public void trackEvent(String event, String sessionId, JSONObject properties) {
        TWXAnalyticsData data = new TWXAnalyticsData();
        data.setProvider(PROVIDER);
        data.setEvent(event);
        data.setSessionId(sessionId);
        try {
            // Rebuilt from its string form, so adding event and session_id leaves the caller's
            // object unchanged while the stored json carries both.
            JSONObject json = new JSONObject(properties.toString());
            json.put("event", event);
            json.put("session_id", sessionId);
            data.setJson(json.toString());
        } catch (JSONException e) {
            TWXLogger.error("Failed to queue analytics event " + event, e);
            return;
        }
        executor().execute(() -> {
            try {
                database.analyticsData().insert(data);
            } catch (Exception e) {
                TWXLogger.error("Failed to queue analytics event " + event, e);
            }
        });
    }

    /**
     * Submits all queued events, one call per project; while a submission is running, after it succeeded.
     * Events the platform accepted are removed from the queue, the others are sent again next time.
     */
    public void submit(Context context) {
        executor().execute(() -> {
            // E.g. with two project calls in flight the count is 2, so a submit now only sets
            // submitAgain and its pass runs after both responses.
            if (pendingSubmissions > 0) {
                submitAgain = true;
                return;
            }
            try {
                for (Map.Entry<String, List<TWXAnalyticsData>> entry : queuedByProject().entrySet()) {
                    submit(context, entry.getKey(), entry.getValue());
                }
            } catch (Exception e) {
                TWXLogger.error("Failed to submit the analytics events", e);
            }
        });
    }

    private void submit(Context context, String projectId, List<TWXAnalyticsData> events) throws JSONException {
        JSONArray array = new JSONArray();
        for (TWXAnalyticsData data : events) {
            array.put(new JSONObject(data.getJson()));
        }
        JSONObject analyticsData = new JSONObject();
        analyticsData.put("events", array);

        // Counted before the call, so a submit(Context) arriving meanwhile is deferred instead of
        // sending the same rows again.
        pendingSubmissions++;
        AnalyticsCalls.analyticsCall(context, projectId, analyticsData, new TWXRetroCallback<Object>() {
            @Override
            public void onResponse(int statusCode, Object body) {
                executor().execute(() -> {
                    try {
                        // Deletes the rows read for this request, leaving events queued after that
                        // read for the next pass; statusCode is not checked here.
                        database.analyticsData().delete(events);
                        TWXLogger.debug("Submitted " + events.size() + " analytics events of " + projectId);
                    } catch (Exception e) {
                        TWXLogger.error("Failed to remove the submitted analytics events", e);
                    }
                    // Only the last outstanding response starts the deferred pass: with 2 pending,
                    // the first answer brings the count to 1 and does nothing more.
                    if (--pendingSubmissions == 0 && submitAgain) {
                        submitAgain = false;
                        submit(context);
                    }
                });
            }

            @Override
            public void onFailure(Throwable t) {
                executor().execute(() -> {
                    pendingSubmissions--;
                    // A failure also cancels any deferred pass; its rows stay queued and go out on
                    // the next submit(Context).
                    submitAgain = false;
                });
                super.onFailure(t);
            }
        });
    }

    /**
     * Removes all queued events that weren't submitted yet.
     */
    public void clear() {
        executor().execute(() -> {
            try {
                // Runs after every insert queued before it, since the executor is serial, so
                // events tracked just before clear are removed too.
                database.analyticsData().delete(queued());
            } catch (Exception e) {
                TWXLogger.error("Failed to clear the analytics events", e);
            }
        });
    }

    private List<TWXAnalyticsData> queued() {
        List<TWXAnalyticsData> queued = new ArrayList<>();
        for (TWXAnalyticsData data : database.analyticsData().getAll()) {
            // Only rows tagged with PROVIDER count, so rows with another provider value in the
            // table are left alone.
            if (PROVIDER.equals(data.getProvider())) queued.add(data);
        }
        return queued;
    }

    private Map<String, List<TWXAnalyticsData>> queuedByProject() {
        // LinkedHashMap keeps projects in the order of their first queued event, e.g. events of
        // p1, p2, p1 give {p1: [1st, 3rd], p2: [2nd]}.
        Map<String, List<TWXAnalyticsData>> byProject = new LinkedHashMap<>();
        for (TWXAnalyticsData data : queued()) {
            try {
                String projectId = new JSONObject(data.getJson()).getString("project_id");
                if (!byProject.containsKey(projectId)) byProject.put(projectId, new ArrayList<>());
                byProject.get(projectId).add(data);
            } catch (JSONException e) {
                TWXLogger.error("Dropping unreadable analytics event " + data.getId(), e);
                // A row without a readable project_id can never be grouped, so it is deleted at
                // once rather than kept for a retry.
                database.analyticsData().delete(Collections.singletonList(data));
            }
        }
        return byProject;
    }
}
