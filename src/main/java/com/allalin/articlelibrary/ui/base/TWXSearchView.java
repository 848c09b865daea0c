/*
 * A search field built from the search_view_layout layout and wrapped inside this LinearLayout at
 * 50 scaled pixels high with 10-pixel margins. The icon shows a search image while the text is
 * empty and a close image otherwise. Tapping it focuses the field and opens the keyboard when the
 * text is empty; when it is not, the tap clears the text, which in turn fires onTextChanged with
 * an empty query. Every text change is passed to the optional OnTextChangedListener. The keyboard
 * calls cast the context to AppCompatActivity, so the view must be created with one.
 */
package com.allalin.articlelibrary.ui.base;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.ColorInt;
import androidx.appcompat.app.AppCompatActivity;

import com.allalin.articlelibrary.R;
import com.allalin.articlelibrary.kits.TWXActivityKit;
import com.allalin.articlelibrary.kits.TWXColorKit;
import com.allalin.articlelibrary.kits.TWXPixelKit;

public class TWXSearchView extends LinearLayout implements TextWatcher {

    private final EditText editText;
    private final ImageView icon;
    private final LinearLayout parent;
    private OnTextChangedListener onTextChangedListener;

    public OnTextChangedListener getOnTextChangedListener() {
        return onTextChangedListener;
    }

    public void setOnTextChangedListener(OnTextChangedListener onTextChangedListener) {
        this.onTextChangedListener = onTextChangedListener;
    }

    public interface OnTextChangedListener {
        void onTextChanged(TWXSearchView searchView, CharSequence query);
    }

    public TWXSearchView(Context context) {
        super(context);

        // Inflated without a parent, so parentLayoutParams decide its size when it is added below.
        parent = (LinearLayout) inflate(context, R.layout.search_view_layout, null);

        LayoutParams parentLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, TWXPixelKit.scaledPixel(50, context));
        TWXPixelKit.setScaledMargins(parentLayoutParams, 10, 10, 10, 10, context);

        icon = parent.findViewById(R.id.icon);
        icon.setOnClickListener(view -> onClickIcon());

        editText = parent.findViewById(R.id.search_txt);
        editText.addTextChangedListener(this);

        // A tap on this outer view, for example in the margins, focuses the field and shows the
        // keyboard.
        this.setOnClickListener(view -> onClickParent());

        addView(parent, parentLayoutParams);
    }

    private void onClickParent() {
        if (editText.requestFocus()) {
            TWXActivityKit.showKeyboard((AppCompatActivity) getContext());
        }
    }

    public void setForegroundColor(@ColorInt int foregroundColor) {
        editText.setTextColor(foregroundColor);
        icon.setImageTintList(TWXColorKit.setButtonColorTint(foregroundColor, foregroundColor, foregroundColor));
    }

    @Override
    public void setBackgroundColor(@ColorInt int backgroundColor) {
        // Overridden to tint the inflated inner layout instead of this wrapper, so the margin area
        // keeps its own background.
        parent.setBackgroundTintList(TWXColorKit.setButtonColorTint(backgroundColor, backgroundColor, backgroundColor));
    }

    private void onClickIcon() {
        if (editText.getText().length() == 0) {
            if (editText.requestFocus()) {
                TWXActivityKit.showKeyboard((AppCompatActivity) getContext());
            }
        } else {
            editText.setText("");
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs for typed text and for the clear done by onClickIcon alike; clearing "abc", for
        // example, sets the search icon and reports an empty query to the listener.
        if (s.length() == 0) {
            icon.setImageResource(R.drawable.ic_search);
        } else {
            icon.setImageResource(R.drawable.ic_close);
        }
        if (onTextChangedListener != null) {
            onTextChangedListener.onTextChanged(this, s);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
