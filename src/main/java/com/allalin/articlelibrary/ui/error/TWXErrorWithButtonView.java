package com.allalin.articlelibrary.ui.error;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.StringRes;

import com.allalin.articlelibrary.R;
import com.allalin.articlelibrary.data.callbacks.TWXCallback;
import com.allalin.articlelibrary.data.room.models.TWXCollectionStyle;
import com.allalin.articlelibrary.data.room.models.TWXProject;
import com.allalin.articlelibrary.data.userSettings.TWXReaderSettings;
import com.allalin.articlelibrary.kits.TWXColorKit;
import com.allalin.articlelibrary.kits.TWXDeviceKit;
import com.allalin.articlelibrary.kits.TWXPixelKit;
import com.allalin.articlelibrary.kits.TWXTranslationKit;
import com.allalin.articlelibrary.kits.TWXUIModeKit;
import com.allalin.articlelibrary.ui.base.TWXButton;
import com.allalin.articlelibrary.ui.base.TWXLabel;

import needle.Needle;

/**
 * Fills its parent with a centred vertical stack of title, description and an optional button. The
 * initial colours follow the UI mode.
 */
public final class TWXErrorWithButtonView extends RelativeLayout {
    private final TWXLabel titleLabel;
    private final TWXLabel descriptionLabel;
    private TWXButton refreshButton;

    /**
     * A view which displays an error with a button.
     * You can pass localization id's instead of strings for the errors and button.
     *
     * @param context             the context
     * @param errorTitleTextId    the title of the error
     * @param errorTextId         the error text
     * @param buttonTextId        the text to show in the button
     * @param callbackOnButton    a callback when the button is clicked
     */
    public TWXErrorWithButtonView(Context context, @StringRes int errorTitleTextId, @StringRes int errorTextId, @StringRes int buttonTextId, TWXCallback callbackOnButton) {
        // Resolves the string ids and delegates to the String constructor.
        this(context,
                TWXTranslationKit.translate(context, errorTitleTextId),
                TWXTranslationKit.translate(context, errorTextId),
                TWXTranslationKit.translate(context, buttonTextId),
                callbackOnButton);
    }

    /**
     * A view which displays an error with a button.
     *
     * @param context          the context
     * @param errorTitleText   the title of the error
     * @param errorText        the error text
     * @param buttonText       the text to show in the button
     * @param callbackOnButton a callback when the button is clicked
     */
    public TWXErrorWithButtonView(Context context, String errorTitleText, String errorText, String buttonText, TWXCallback callbackOnButton) {
        super(context);
        LinearLayout wrapper = new LinearLayout(context);
        wrapper.setOrientation(LinearLayout.VERTICAL);
        wrapper.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        RelativeLayout.LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_IN_PARENT);
        addView(wrapper, lp);

        // Only the title is scaled: 17 × 2 = 34 on tablets, 17 × 1.5 = 25.5 on phones. The
        // description keeps its default size.
        float multi = TWXDeviceKit.isTablet(context) ? 2F : 1.5F;

        titleLabel = new TWXLabel(context, errorTitleText);
        titleLabel.setId(R.id.my_title);
        titleLabel.setTextSize(17F * multi);
        titleLabel.setGravity(Gravity.CENTER);
        TWXPixelKit.setScaledPadding(titleLabel, 0, 20, 0, 10, context);
        wrapper.addView(titleLabel);

        descriptionLabel = new TWXLabel(context, errorText);
        descriptionLabel.setId(R.id.my_description);
        descriptionLabel.setGravity(Gravity.CENTER);
        TWXPixelKit.setScaledPadding(descriptionLabel, 0, 20, 0, 20, context);
        wrapper.addView(descriptionLabel);

        // UI mode 0 gives white text on black. Any other value gives black text on white.
        if (TWXUIModeKit.isUIMode(getContext()) == 0) {
            setBackgroundColor(Color.BLACK);
            descriptionLabel.setTextColor(Color.WHITE);
            titleLabel.setTextColor(Color.WHITE);
        } else {
            setBackgroundColor(Color.WHITE);
            descriptionLabel.setTextColor(Color.BLACK);
            titleLabel.setTextColor(Color.BLACK);
        }

        // With empty or null button text no button is created, and refreshButton stays null.
        if (!TextUtils.isEmpty(buttonText)) {
            refreshButton = new TWXButton(context, buttonText);
            // The callback is run through Needle on the main thread, and is skipped when null.
            refreshButton.setOnClickListener(v -> Needle.onMainThread().execute(() -> {
                if (callbackOnButton != null)
                    callbackOnButton.callback();
            }));
            wrapper.addView(refreshButton);
        }
    }

    /**
     * Set the color of the title and description labels.
     *
     * @param color the color to set.
     */
    public void setForegroundTextColor(@ColorInt int color) {
        // Only the labels change. The button and background keep their colours.
        descriptionLabel.setTextColor(color);
        titleLabel.setTextColor(color);
    }

    /**
     * Configure the view with an error message.
     *
     * @param errorMessage the error message to show
     */
    public void configureWithError(String errorMessage) {
        descriptionLabel.setText(errorMessage);
    }

    /**
     * Configure the view with an error message.
     *
     * @param errorTitle   the title of the error to show
     * @param errorMessage the error message to show
     * @param buttonText   the text shown in the button
     */
    public void configureWithError(String errorTitle, String errorMessage, String buttonText) {
        // Requires the view to have been built with button text, since refreshButton is used
        // without a null check.
        descriptionLabel.setText(errorMessage);
        titleLabel.setText(errorTitle);
        refreshButton.setText(buttonText);
    }

    /**
     * Configure the view with an error message.
     *
     * @param pErrorMessage the error message to show
     * @param pButtonText   the text shown in the button
     */
    public void configureWithError(String pErrorMessage, String pButtonText) {
        // Same requirement as above: refreshButton must exist.
        descriptionLabel.setText(pErrorMessage);
        refreshButton.setText(pButtonText);
    }

    /**
     * Configure the view with the collection settings. Will also set the defaults on the error view.
     *
     * @param project         the project
     * @param collectionStyle the collection style
     */
    public void configureWithCollection(TWXProject project, TWXCollectionStyle collectionStyle) {
        // Defaults are applied first, so anything the style or project does not cover falls back
        // to black on white and the app tint.
        configureWithDefaults();

        if (collectionStyle != null) {
            titleLabel.setTextColor(TWXColorKit.parseColor(collectionStyle.getTextColor()));
            descriptionLabel.setTextColor(TWXColorKit.parseColor(collectionStyle.getTextColor()));
            setBackgroundColor(TWXColorKit.parseColor(collectionStyle.getBackgroundColor()));
        }

        // The project tint replaces the default button tint only when both the button and the
        // project exist.
        if (refreshButton != null && project != null) {
            refreshButton.setTextColor(TWXColorKit.parseColor(project.getAppTintColor()));
        }
    }

    /**
     * Always light colours, whatever the UI mode, unlike the constructor.
     */
    private void configureWithDefaults() {
        titleLabel.setTextColor(Color.BLACK);
        descriptionLabel.setTextColor(Color.BLACK);
        if (refreshButton != null)
            refreshButton.setTextColor(TWXReaderSettings.appTintColor());
        setBackgroundColor(Color.WHITE);
    }
}
