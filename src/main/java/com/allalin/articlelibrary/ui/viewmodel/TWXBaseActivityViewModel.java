/*
 * Base view model bound to an activity of type T. It keeps that activity so subclasses can resolve
 * string resources through getString. The class is package-private.
 */
package com.allalin.articlelibrary.ui.viewmodel;

import android.app.Activity;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.databinding.ObservableField;

import com.allalin.articlelibrary.data.room.models.TWXProject;

abstract class TWXBaseActivityViewModel<T extends Activity> extends TWXBaseViewModel {

	private T activity;

	public TWXBaseActivityViewModel(@Nullable TWXProject project, T activity) {
		new ObservableField<TWXProject>().set(project);
		this.activity = activity;
	}

	protected String getString(@StringRes int resId) {
		return activity.getString(resId);
	}
}
