package com.allalin.articlelibrary.ui.viewmodel;

import android.os.Bundle;

import androidx.annotation.Nullable;

/**
 * Implemented by the activity that hosts the dialog fragments: lets the fragments and their view models
 * set the title and move to another fragment (ids: 0 settings, 1 report a problem, 2 entitlements, 4 paywall, 5 website)
 */
public interface TWXFragmentSwitcher {

	/**
	 * Sets the title for the hosting activity; null is accepted.
	 */
	void updateTitle(@Nullable String title);

	/**
	 * @param id   id of the fragment to show
	 * @param tag  tag of the fragment (also the name of the back stack entry)
	 * @param args extra arguments, handed to the fragment as its "custom" bundle
	 */
	void switchFragment(int id, String tag, @Nullable Bundle args);
}
