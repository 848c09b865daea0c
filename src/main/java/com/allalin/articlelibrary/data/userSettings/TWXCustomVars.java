package com.allalin.articlelibrary.data.userSettings;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.allalin.articlelibrary.kits.core.TWXLogger;

import java.util.HashMap;
import java.util.Map;

/**
 * Custom variables of a project, set by tp-set-custom-vars:// links (e.g. tp-set-custom-vars://?region=eu&level=pro),
 * sent with every project request as custom_&lt;name&gt; and handed to web content by tp-get-custom-vars://.
 * A variable set to an empty value is removed.
 */
public final class TWXCustomVars {

    /**
     * Each project gets its own preferences file, custom_vars_<projectId>, so variables of
     * different projects never mix.
     */
    private static final String PREFERENCES_PREFIX = "custom_vars_";

    private static TWXCustomVars instance;

    private TWXCustomVars() {
    }

    /**
     * Lazy and synchronized. The instance holds no state; the variables live only in the
     * preferences.
     */
    public static synchronized TWXCustomVars getInstance() {
        if (instance == null) {
            instance = new TWXCustomVars();
        }
        return instance;
    }

    private SharedPreferences preferences(Context context, String projectId) {
        return context.getSharedPreferences(PREFERENCES_PREFIX + projectId, Context.MODE_PRIVATE);
    }

    /**
     * Stores the variables given as query parameters of a tp-set-custom-vars:// link.
     *
     * @param activity  The activity that followed the link
     * @param uri       The link
     * @param projectId The project the variables belong to
     */
    public void process(Activity activity, Uri uri, String projectId) {
        // Opaque links such as "tp-set-custom-vars:region=eu" have no query that can be read,
        // because Uri throws on getQueryParameterNames for them. Such links are rejected here,
        // along with a missing project.
        if (TextUtils.isEmpty(projectId) || uri == null || uri.isOpaque()) {
            TWXLogger.error("Unable to set custom variables from: " + uri);
            return;
        }
        SharedPreferences.Editor editor = preferences(activity, projectId).edit();
        // Names arrive decoded. For a repeated name, getQueryParameter returns only its first
        // value.
        for (String name : uri.getQueryParameterNames()) {
            if (TextUtils.isEmpty(name)) continue;
            String value = uri.getQueryParameter(name);
            if (TextUtils.isEmpty(value)) {
                TWXLogger.info("Removing custom variable: " + name);
                editor.remove(name);
            } else {
                TWXLogger.info("Setting custom variable: " + name + " = " + value);
                editor.putString(name, value);
            }
        }
        // All changes of one link go in a single edit. apply writes to disk in the background.
        editor.apply();
    }

    /**
     * @return All custom variables of a project by name
     */
    public Map<String, String> all(Context context, String projectId) {
        Map<String, String> variables = new HashMap<>();
        if (TextUtils.isEmpty(projectId)) {
            return variables;
        }
        for (Map.Entry<String, ?> entry : preferences(context, projectId).getAll().entrySet()) {
            // Only String values are returned. Anything else in the file is skipped.
            if (entry.getValue() instanceof String) {
                variables.put(entry.getKey(), (String) entry.getValue());
            }
        }
        return variables;
    }
}
