/*
 * Backs a report-a-problem form. Email, ticket id and description are kept as observable strings,
 * prefilled from the constructor and updated on every keystroke by the returned TextWatchers.
 * Binding adapters attach those watchers and show the per-field error strings. sendProblemReport
 * validates the fields, requiring the ticket id only for reviewers. It then saves the email in
 * preferences and posts the report through ReportProblemCalls, with callLoading on while the call
 * runs. On success it shows a thank-you message and closes the activity; on failure it puts the
 * error text in callError.
 */
package com.allalin.articlelibrary.ui.activities.dialog.viewmodel;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;

import androidx.annotation.Nullable;
import androidx.databinding.BindingAdapter;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputEditText;
import com.allalin.articlelibrary.R;
import com.allalin.articlelibrary.data.retrofit.base.TWXRetroCallback;
import com.allalin.articlelibrary.data.retrofit.calls.ReportProblemCalls;
import com.allalin.articlelibrary.data.room.models.TWXProject;
import com.allalin.articlelibrary.data.userSettings.TWXPreferences;
import com.allalin.articlelibrary.kits.core.TWXLogger;
import com.allalin.articlelibrary.ui.TWXAlerter;
import com.allalin.articlelibrary.ui.viewmodel.TWXBaseFragmentViewModel;
import com.allalin.articlelibrary.ui.viewmodel.TWXFragmentSwitcher;

public class TWXReportAProblemViewModel extends TWXBaseFragmentViewModel<Fragment> {
    public final ObservableField<String> email = new ObservableField<>();
    public final ObservableField<String> emailError = new ObservableField<>();

    public final ObservableField<String> supportId = new ObservableField<>();
    public final ObservableField<String> supportIdError = new ObservableField<>();

    public final ObservableField<String> description = new ObservableField<>();
    public final ObservableField<String> descriptionError = new ObservableField<>();

    public final ObservableField<String> callError = new ObservableField<>();
    public final ObservableBoolean callLoading = new ObservableBoolean(false);

    /**
     * Read by the three checks, where the short-input exception to showing an error applies only
     * while this is false.
     */
    private boolean isReportPressed = true;

    public TWXReportAProblemViewModel(@Nullable TWXProject project, Activity activity, Fragment fragment, String userEmail, String tickId, String description, TWXFragmentSwitcher switcher) {
        super(project, activity, fragment, switcher);

        this.email.set(userEmail);
        this.supportId.set(tickId);
        this.description.set(description);
    }

    /**
     * A null value clears the field's error, as TextView.setError(null) does.
     */
    @BindingAdapter("error")
    public static void setError(TextInputEditText editText, String value) {
        editText.setError(value);
    }

    @BindingAdapter("inputListener")
    public static void setInputListener(TextInputEditText editText, TextWatcher inputListener) {
        // addTextChangedListener adds to the existing watchers instead of replacing them, so each
        // new binding adds one more watcher.
        editText.addTextChangedListener(inputListener);
    }

    public boolean checkInput() {
        boolean supportIdValid = checkTickIdLayout();
        boolean descriptionValid = checkDescriptionInput();
        boolean emailValid = checkEmailInput();

        // Non-short-circuit OR: all three checks always run, so every error field is refreshed,
        // and the result is true when at least one field passes.
        return (supportIdValid | descriptionValid | emailValid);
    }

    public TextWatcher getEmailListener() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Only copies the text into the field; errors are not refreshed here, only when a
                // check method runs.
                email.set(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };
    }

    public TextWatcher getSupportIdListener() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                supportId.set(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };
    }

    public TextWatcher getDescriptionListener() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                description.set(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };
    }

    public void sendProblemReport() {
        isReportPressed = true;

        if (isReviewer()) {
            // The single | forces every check to run, so an empty description and a bad email both
            // show their errors at once instead of stopping at the first failure.
            if (!checkEmailInput() | !checkTickIdLayout() | !checkDescriptionInput()) {
                return;
            }
        } else {
            // Non-reviewers skip the ticket id check, but the ticket id value is still sent with
            // the report below.
            if (!checkEmailInput() | !checkDescriptionInput()) {
                return;
            }
        }

        TWXLogger.info("Reporting a problem: " + email.get());

        // The email is saved before the call, so it is kept even if sending fails.
        TWXPreferences.setLastReportAProblemEmail(email.get(), activity);

        callLoading.set(true);

        TWXRetroCallback<Void> callback = new TWXRetroCallback<Void>() {
            @Override
            public void onResponse(int code, Void response) {
                callLoading.set(false);

                // The activity closes only after the thank-you message is dismissed, and the super
                // call runs after the loading flag is cleared.
                TWXAlerter.showMessage(R.string.report_a_problem_thanks, activity, () -> {
                    activity.finish();
                });

                super.onResponse(code, response);
            }

            @Override
            public void onFailure(Throwable throwable) {
                callLoading.set(false);
                // getMessage may be null, in which case callError is set to null.
                callError.set(throwable.getMessage());

                super.onFailure(throwable);
            }
        };

        // project.get() may be null here, since the constructor accepts a nullable project.
        ReportProblemCalls.reportAProblem(activity, project.get(), email.get(), description.get(), supportId.get(), callback);
    }

    private boolean checkTickIdLayout() {
        String value = supportId.get();

        // A null value is reported as an error at once, even before any input has been made.
        if (value == null) {
            supportIdError.set(getString(R.string.report_a_problem_support_ticket_id));
            return false;
        }

        // A ticket id has at least 4 characters, all digits
        boolean isValid = value.length() >= 4;

        // Example: "0042" passes, while "12a4" fails at 'a'. The loop does not stop early, but
        // once isValid is false it stays false.
        if (isValid) {
            for (int i = 0; i < value.length(); i ++) {
                char c = value.charAt(i);

                if (c < '0' || c > '9') {
                    isValid = false;
                }
            }
        }

        // The error is hidden when the value is valid, or when report has not been pressed and at
        // most one character has been typed; otherwise the ticket id error is shown.
        if ((!isReportPressed && value.length() <= 1) || isValid) {
            supportIdError.set(null);
        } else {
            supportIdError.set(getString(R.string.report_a_problem_support_ticket_id));
        }

        return isValid;
    }

    private boolean checkDescriptionInput() {
        String value = description.get();

        if (value == null) {
            descriptionError.set(getString(R.string.report_a_problem_error_description_empty));
            return false;
        }

        // Any four or more characters pass, including spaces only.
        boolean isValid = value.length() >= 4;

        if ((!isReportPressed && value.length() <= 1) || isValid) {
            descriptionError.set(null);
        } else {
            descriptionError.set(getString(R.string.report_a_problem_error_description_empty));
        }

        return isValid;
    }

    private boolean checkEmailInput() {
        String address = email.get();

        if (address == null) {
            emailError.set(getString(R.string.report_a_problem_error_email_address_invalid));
            return false;
        }

        boolean isValid = Patterns.EMAIL_ADDRESS.matcher(address).matches();

        if ((!isReportPressed && address.length() <= 1) || isValid) {
            emailError.set(null);
        } else {
            emailError.set(getString(R.string.report_a_problem_error_email_address_invalid));
        }

        return isValid;
    }
}
