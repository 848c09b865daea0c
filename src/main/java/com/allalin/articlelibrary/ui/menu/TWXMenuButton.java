package com.allalin.articlelibrary.ui.menu;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.appcompat.widget.AppCompatImageButton;

import com.allalin.articlelibrary.kits.TWXDrawableKit;

/**
 * Image button for the bottom bar of the hamburger menu, tinted with the given color.
 *
 */

public class TWXMenuButton extends AppCompatImageButton {

	public TWXMenuButton(Context context, Drawable draw, int tint) {
		super(context);
		setImageDrawable(draw);
		// Tint the drawable the button now holds, so this must come after setImageDrawable.
		TWXDrawableKit.setTintColor(getDrawable(), tint);
		// Resource 0 clears the default button background so only the tinted icon shows.
		setBackgroundResource(0);
	}

}
