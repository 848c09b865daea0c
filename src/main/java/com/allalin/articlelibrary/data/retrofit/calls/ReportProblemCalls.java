/*
 * Sends a problem report through the distribution API without blocking and passes the outcome to
 * the caller's callback through TWXCallback. The report carries the user's email and message, the
 * current logger text, the shake value and a subject prefixed with the app name. A project that
 * has a support email picks both the API instance, by its id, and the recipient.
 */
package com.allalin.articlelibrary.data.retrofit.calls;

import android.content.Context;

import com.allalin.articlelibrary.R;
import com.allalin.articlelibrary.data.retrofit.base.TWXRetroCallback;
import com.allalin.articlelibrary.data.retrofit.base.TWXRetrofitBase;
import com.allalin.articlelibrary.data.room.models.TWXProject;
import com.allalin.articlelibrary.data.userSettings.TWXReaderSettings;
import com.allalin.articlelibrary.kits.TWXTranslationKit;
import com.allalin.articlelibrary.kits.core.TWXLogger;
import com.allalin.articlelibrary.util.categories.TWXString;

public class ReportProblemCalls extends TWXRetrofitBase {

    /*
     * Report a problem
     * Falls back to the default support address when `TWXProject.supportEmail` is null
     */
    public static void reportAProblem(final Context context, final TWXProject project, final String email, final String message, final String shake, final TWXRetroCallback<Void> callback) {
        // The subject is localised for this context and then prefixed, so an app named Reader
        // sends "[Reader] " followed by the translated text.
        String subject = TWXTranslationKit.translate(context, R.string.report_a_problem_email_subject);
        // A null project and a project without a support email take the same branch, which keys
        // the API on the application id instead of a project id.
        if(project == null || project.getSupportEmail() == null) {
            // Email, message and log text pass through TWXString.safeEmptyString, while shake is
            // sent as given.
            getDistributionApi(context, TWXReaderSettings.applicationId()).reportAProblem(getBaseValues(context), "supportlog@vendor.example", TWXString.safeEmptyString(email), TWXString.safeEmptyString(message), TWXString.safeEmptyString(TWXLogger.getLogText()), "1", shake, "["+TWXReaderSettings.fullAppName(context)+"] "+subject).enqueue(new TWXCallback<>(callback));
        }else{
            getDistributionApi(context, project.getId()).reportAProblem(getBaseValues(context), project.getSupportEmail(), TWXString.safeEmptyString(email), TWXString.safeEmptyString(message), TWXString.safeEmptyString(TWXLogger.getLogText()), "1", shake, "["+TWXReaderSettings.fullAppName(context)+"] "+subject).enqueue(new TWXCallback<>(callback));
        }
    }

}
