/*
 * Refreshes one project from the distribution API and stores the result in Room, while a resource
 * download job for the same project runs alongside. application() starts both parts, folds the
 * project's custom variables into the request, and on a response replaces or merges every related
 * table inside one transaction. setProjectValues carries local-only project fields across the
 * refresh. Two completion flags and a first-error slot are shared by the download listener and the
 * Retrofit callback, and they decide when the optional callback fires on the main thread.
 */
package com.allalin.articlelibrary.data.retrofit.calls;

import android.app.Activity;
import android.database.Cursor;
import android.os.AsyncTask;

import androidx.annotation.Nullable;

import com.allalin.articlelibrary.data.download.TWXDownloadManager;
import com.allalin.articlelibrary.data.download.models.IProjectResourcesDownloadListener;
import com.allalin.articlelibrary.data.retrofit.base.TWXRetroCallback;
import com.allalin.articlelibrary.data.retrofit.base.TWXRetrofitBase;
import com.allalin.articlelibrary.data.room.RoomCallback;
import com.allalin.articlelibrary.data.room.TWXDatabase;
import com.allalin.articlelibrary.data.room.TWXDatabaseHelper;
import com.allalin.articlelibrary.data.room.converter.DateTypeConverter;
import com.allalin.articlelibrary.data.room.models.TWXCollection;
import com.allalin.articlelibrary.data.room.models.TWXCollectionStyle;
import com.allalin.articlelibrary.data.room.models.TWXContentItem;
import com.allalin.articlelibrary.data.room.models.TWXCustomFont;
import com.allalin.articlelibrary.data.room.models.TWXDuration;
import com.allalin.articlelibrary.data.room.models.TWXItemStyle;
import com.allalin.articlelibrary.data.room.models.TWXProject;
import com.allalin.articlelibrary.data.room.models.relation.TWXProjectWithRelations;
import com.allalin.articlelibrary.data.userSettings.TWXCustomVars;
import com.allalin.articlelibrary.kits.core.TWXLogger;

import java.util.List;
import java.util.Map;

import needle.Needle;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ApplicationCalls extends TWXRetrofitBase {

    /**
     * Merges a freshly downloaded project into the stored one by mutating and returning
     * newProject. Server values win, but the last received URI, last visit, next full reload and
     * resource ETag always come from the stored project. Example: etag null, stored owner "alpha",
     * new owner null, token empty gives newProject with the stored JSON ETag, owner "alpha" and
     * the stored entitlement token.
     */
    public static TWXProject setProjectValues(TWXProject project, TWXProject newProject, String token, String etag) {
        // Override ETag if sended
        if(etag != null && !etag.isEmpty()) {
            newProject.setJsonEtag(etag);
        }

        // With no stored project there is nothing to preserve, so this path neither defaults the
        // owner to "me" nor sets an entitlement token.
        if(project == null) {
            return newProject;
        }

        if(project.getOwner() != null && newProject.getOwner() == null) {
            newProject.setOwner(project.getOwner());
        }

        // Keep ETag
        if(etag == null || etag.isEmpty()) {
            newProject.setJsonEtag(project.getJsonEtag());
        }

        // Keep last visits & last full reload
        newProject.setLastRecievedUri(project.getLastRecievedUri());
        newProject.setLastVisit(project.getLastVisit());
        newProject.setNextFullReload(project.getNextFullReload());
        newProject.setResourceEtag(project.getResourceEtag());

        // Reached with a null owner only when neither the new nor the stored project had one, so
        // "me" is the last fallback.
        if(newProject.getOwner() == null){
            newProject.setOwner("me");
        }

        // A non-empty token from the response replaces the stored one; otherwise the stored token
        // survives the refresh, so a response without entitlements does not clear it.
        if(token != null && !token.isEmpty()) {
            newProject.setEntitlementToken(token);
        } else {
            newProject.setEntitlementToken(project.getEntitlementToken());
        }

        // Navigation bar colors fall back to the stored values one by one, and only for a color
        // the server sent as null.
        if(newProject.getNavBarBackgroundColor() == null) {
            newProject.setNavBarBackgroundColor(project.getNavBarBackgroundColor());
        }

        if(newProject.getNavBarTintColor() == null) {
            newProject.setNavBarTintColor(project.getNavBarTintColor());
        }

        if(newProject.getNavBarForegroundColor() == null) {
            newProject.setNavBarForegroundColor(project.getNavBarForegroundColor());
        }

        return newProject;
    }

    /**
     * The optional callback runs on the main thread once both the resource job and the API call
     * have finished. If either part recorded an error, it gets onFailure with the first error;
     * otherwise it gets onResponse with the recorded status code and a null body.
     */
    public static void application(final Activity context, final String projectId, final String entitlementsToken, final String projectJsonEtag, final String projectResourceEtag, @Nullable final TWXRetroCallback<Void> callback) {
        AsyncTask.execute(new Runnable() {
            // First error seen by either part; later errors are dropped, so the reported cause is
            // the earliest one.
            private Throwable throwable;
            // HTTP status of the API response, stays 0 when no body was parsed and becomes 404
            // when the call itself fails.
            private int code = 0;
            // Each part sets its own flag when it ends, whether it succeeded or failed, so a
            // failing part never blocks the report.
            private boolean resourceHasLoaded = false;
            private boolean appHasLoaded = false;

            // Posts to the main thread and checks both flags there, so only a part that finishes
            // after the other has finished triggers the callback.
            private void appAndResourceReady() {
                Needle.onMainThread().execute(() -> {
                    if(resourceHasLoaded && appHasLoaded && callback != null) {
                        if(throwable == null) {
                            callback.onResponse(code, null);
                        } else {
                            callback.onFailure(throwable);
                        }
                    }
                });
            }

            // The resource job is queued before the API request, so the download and the API call
            // proceed alongside each other.
            @Override
            public void run() {
                //Download resources
                TWXDownloadManager.getJobManager(context).addResourceJob(projectId, projectResourceEtag, new IProjectResourcesDownloadListener() {
                    @Override
                    public void onError(int errorCode, Throwable error) {
                        TWXLogger.error("BASE COLLECTION RESOURCE JOB", error);
                        // Keep only the first error; an API failure recorded earlier takes
                        // precedence over this one.
                        if(throwable == null) {
                            throwable = error;
                        }
                        resourceHasLoaded = true;
                        appAndResourceReady();
                    }

                    @Override
                    public void onProgress(int percentage) {
                        // Intermediate progress values are ignored; only 100 marks the resource
                        // part as done.
                        if(percentage == 100) {
                            resourceHasLoaded = true;
                            appAndResourceReady();
                        }
                    }

                    @Override
                    public void onNothingChanged() {
                        // Having nothing to download also completes the resource part.
                        resourceHasLoaded = true;
                        appAndResourceReady();
                    }
                });

                // Base request values are extended with every custom variable of the project, each
                // key prefixed with "custom_". For example, a variable "region" is sent as
                // "custom_region", and a prefixed key equal to an existing base key overwrites it.
                Map<String, String> createBaseValues = getBaseValues(context);

                TWXCustomVars customVars = TWXCustomVars.getInstance();
                Map<String, String> customVariables = customVars.all(context, projectId);
                for (Map.Entry<String, String> entry : customVariables.entrySet()) {
                    String key = "custom_" + entry.getKey();
                    createBaseValues.put(key, entry.getValue());
                }
                
                // The stored JSON ETag and the entitlements token go into the request; the
                // response body is a project with all of its related lists.
                Call<TWXProjectWithRelations> call = TWXRetrofitBase.getDistributionApi(context, projectJsonEtag, projectId).application(createBaseValues, entitlementsToken, 1, projectId);
                call.enqueue(new Callback<TWXProjectWithRelations>() {
                    @Override
                    public void onResponse(Call<TWXProjectWithRelations> call, Response<TWXProjectWithRelations> response) {
                        // The write runs as a TWXDatabaseHelper task whose onResult marks the API
                        // part done, whether or not anything was written.
                        TWXDatabaseHelper.executeTask(context, new RoomCallback<TWXProjectWithRelations>() {
                            @Override
                            public TWXProjectWithRelations executeQuery(TWXDatabase database) {
                                // All deletes and inserts run in one Room transaction, so an
                                // exception part-way rolls back and leaves the previous project
                                // data in place.
                                database.runInTransaction(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Retrofit parses no body for non-2xx statuses, so such a
                                        // response writes nothing and leaves code at 0.
                                        if (response.body() != null) {
                                            TWXProjectWithRelations jsonTwixls = response.body();
                                            code = response.code();

                                            //region Insert app/project
                                            if (jsonTwixls.project != null) {

                                                // The stored row is read first so setProjectValues
                                                // can carry its local-only fields over to the new
                                                // project.
                                                TWXProject project = database.projectsDao().getProjectById(jsonTwixls.project.getId());
                                                // The response ETag, when present, replaces the
                                                // stored JSON ETag.
                                                String etag = response.headers().get("Etag");

                                                if (jsonTwixls.entitlements != null) {
                                                    database.projectsDao().insert(setProjectValues(project, jsonTwixls.project, jsonTwixls.entitlements.getToken(), etag));
                                                } else {
                                                    database.projectsDao().insert(setProjectValues(project, jsonTwixls.project, null, etag));
                                                }
                                                jsonTwixls.project.saveAdvancedFilterLog(context);
                                            }
                                            //endregion

                                            //region Insert Durations
                                            database.durationDao().deleteAllByProjectId(projectId);
                                            // Durations, fonts, collection styles and item styles
                                            // are replaced wholesale: all rows for the project are
                                            // deleted first, so a null list from the server leaves
                                            // none stored.
                                            if (jsonTwixls.durations != null) {
                                                for (TWXDuration duration : jsonTwixls.durations) {
                                                    database.durationDao().insert(duration);
                                                }
                                            }
                                            //endregion

                                            //region Insert Fonts
                                            database.fontsDao().deleteAllByProjectId(projectId);
                                            if (jsonTwixls.fonts != null) {
                                                for (TWXCustomFont twinmFontModel : jsonTwixls.fonts) {
                                                    // Fonts are stamped with the requested project id,
                                                    // while item styles below use the id of the returned
                                                    // project.
                                                    twinmFontModel.setProjectId(projectId);
                                                    database.fontsDao().insert(twinmFontModel);
                                                }
                                            }
                                            //endregion

                                            //region Insert CollectionStyles
                                            database.collectionStyleDao().deleteAllByProjectId(projectId);
                                            if (jsonTwixls.collectionStyles != null) {
                                                for (TWXCollectionStyle twxCollectionStyle : jsonTwixls.collectionStyles) {
                                                    database.collectionStyleDao().insert(twxCollectionStyle);
                                                }
                                            }
                                            //endregion

                                            //region Insert Collections
                                            if (jsonTwixls.collections != null) {
                                                //Stored collections still in the list keep their offline flag, the others are deleted
                                                Cursor twxCollectionsOfflineCursor = null;
                                                // Collections are reconciled only when the server
                                                // sent a list; a null list leaves stored collections
                                                // untouched. Example: stored A (offline) and B,
                                                // incoming A and C: A is re-inserted with offline
                                                // true, B is deleted, and C is inserted as sent.
                                                try{
                                                    twxCollectionsOfflineCursor = database.collectionsDao().getCursorAllByProjectId(projectId);

                                                    // The do-while reads the first row before testing,
                                                    // so it is guarded against an empty cursor.
                                                    if(twxCollectionsOfflineCursor.getCount() > 0){
                                                        twxCollectionsOfflineCursor.moveToFirst();
                                                        do {
                                                            // The lookup is a linear scan by id over the
                                                            // incoming list.
                                                            TWXCollection twxCollection = getCollection(jsonTwixls.collections , twxCollectionsOfflineCursor.getString(twxCollectionsOfflineCursor.getColumnIndex("id")));
                                                            if(twxCollection != null) {
                                                                twxCollection.setOffline(twxCollectionsOfflineCursor.getInt(twxCollectionsOfflineCursor.getColumnIndex("is_offline")) == 1);
                                                                database.collectionsDao().insert(twxCollection);
                                                                // Removing the match leaves only new collections for
                                                                // the final loop, so A is not inserted again with
                                                                // its default offline flag.
                                                                jsonTwixls.collections.remove(twxCollection);
                                                            } else {
                                                                database.collectionsDao().delete(twxCollectionsOfflineCursor.getString(twxCollectionsOfflineCursor.getColumnIndex("id")));
                                                            }
                                                        } while (twxCollectionsOfflineCursor.moveToNext());
                                                    }
                                                } finally {
                                                    // Closed in finally, so an exception inside the
                                                    // transaction does not leak the cursor.
                                                    if(twxCollectionsOfflineCursor != null) {
                                                        twxCollectionsOfflineCursor.close();
                                                    }
                                                }

                                                // The remaining collections were not stored before
                                                // and keep the offline value they arrived with.
                                                for (TWXCollection twxCollection : jsonTwixls.collections) {
                                                    database.collectionsDao().insert(twxCollection);
                                                }
                                            }
                                            //endregion

                                            //region Insert ItemStyles
                                            database.itemStyleDao().deleteAllByProjectId(projectId);
                                            if (jsonTwixls.itemStyles != null) {
                                                for (TWXItemStyle  twxItemStyle : jsonTwixls.itemStyles) {
                                                    twxItemStyle.setProjectId(jsonTwixls.project.getId());
                                                    database.itemStyleDao().insert(twxItemStyle);
                                                }
                                            }
                                            //endregion

                                            //region Insert items
                                            if (jsonTwixls.items != null) {
                                                //Stored items still in the list keep their last visit and content url, the others are deleted
                                                Cursor twxItemCursor = null;
                                                // Items are reconciled like collections when a list
                                                // is sent. Example: stored X with a last visit and a
                                                // content URL, incoming X and Y: X is inserted with
                                                // those two stored values, and Y is inserted as
                                                // sent.
                                                try {
                                                    twxItemCursor = database.itemDao().getCursorAllByProjectId(projectId);
                                                    if(twxItemCursor.getCount() > 0){
                                                        twxItemCursor.moveToFirst();
                                                        do {
                                                            TWXContentItem twxItem = getItem(jsonTwixls.items, twxItemCursor.getString(twxItemCursor.getColumnIndex("id")));
                                                            if(twxItem != null) {
                                                                // The stored last_visit column holds a long that
                                                                // DateTypeConverter turns back into the model's
                                                                // date.
                                                                twxItem.setLastVisit(DateTypeConverter.toDate(twxItemCursor.getLong(twxItemCursor.getColumnIndex("last_visit"))));
                                                                twxItem.setContentUrlString(twxItemCursor.getString(twxItemCursor.getColumnIndex("content_url_string")));
                                                                database.itemDao().insert(twxItem);
                                                                // Removed so the final loop does not insert X again
                                                                // with the server's values for last visit and
                                                                // content URL.
                                                                jsonTwixls.items.remove(twxItem);
                                                            } else {
                                                                database.itemDao().delete(twxItemCursor.getString(twxItemCursor.getColumnIndex("id")));
                                                            }
                                                        } while (twxItemCursor.moveToNext());
                                                    }
                                                } finally {
                                                    if(twxItemCursor != null) {
                                                        twxItemCursor.close();
                                                    }
                                                }

                                                for (TWXContentItem twxItem : jsonTwixls.items) {
                                                    database.itemDao().insert(twxItem);
                                                }
                                            }
                                            //endregion
                                        }
                                    }

                                    // Returns the first item whose id matches, or null when none
                                    // does.
                                    private TWXContentItem getItem(List<TWXContentItem> items, String id){
                                        for (TWXContentItem twxItem : items) {
                                            if (twxItem.getId().equals(id))
                                                return twxItem;
                                        }
                                        return null;
                                    }

                                    // Returns the first collection whose id matches, or null when
                                    // none does.
                                    private TWXCollection getCollection(List<TWXCollection> collections, String id){
                                        for (TWXCollection collection : collections) {
                                            if (collection.getId().equals(id))
                                                return collection;
                                        }
                                        return null;
                                    }
                                });
                                // onResult gets null; only the completion of the task matters.
                                return null;
                            }

                            @Override
                            public void onResult(TWXProjectWithRelations result) {
                                // Marks the API part done after the database task, including when
                                // the body was empty.
                                appHasLoaded = true;
                                appAndResourceReady();
                            }
                        });
                    }

                    @Override
                    public void onFailure(Call<TWXProjectWithRelations> call, Throwable t) {
                        // Retrofit calls onFailure for transport or conversion errors; these are
                        // recorded as status 404 and, if no earlier error exists, as the reported
                        // cause.
                        TWXLogger.error(call.request().url().toString(), t);
                        code = 404;
                        if(throwable == null) {
                            throwable = t;
                        }
                        appHasLoaded = true;
                        appAndResourceReady();
                    }
                });
            }
        });
    }

}
