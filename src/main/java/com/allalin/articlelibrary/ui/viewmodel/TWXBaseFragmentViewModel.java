/*
 * Base view model for fragments. It exposes the project as an observable field for data binding
 * and keeps the activity and switcher for subclasses. String lookups go through the activity.
 */
package com.allalin.articlelibrary.ui.viewmodel;

import android.app.Activity;

import androidx.annotation.StringRes;
import androidx.databinding.ObservableField;
import androidx.fragment.app.Fragment;

import com.allalin.articlelibrary.data.room.models.TWXProject;

public class TWXBaseFragmentViewModel<T extends Fragment> extends TWXBaseViewModel {

	/**
	 * Set once in the constructor; bound layouts observe this field and are notified when set is
	 * called again.
	 */
	public ObservableField<TWXProject> project = new ObservableField<>();

	protected Activity activity;
	protected TWXFragmentSwitcher switcher;

	protected TWXBaseFragmentViewModel(TWXProject project, Activity activity, T fragment, TWXFragmentSwitcher switcher) {
		this.project.set(project);
		this.activity = activity;
		this.switcher = switcher;
	}

	protected String getString(@StringRes int resId) {
		return activity.getString(resId);
	}

	/**
	 * Fills the resource's format placeholders with formatVariables in order.
	 */
	protected String getString(@StringRes int resId, Object... formatVariables) {
		return activity.getString (resId, formatVariables);
	}
}
