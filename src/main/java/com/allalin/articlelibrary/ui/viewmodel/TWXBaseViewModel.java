package com.allalin.articlelibrary.ui.viewmodel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;
import androidx.databinding.BindingAdapter;

import com.allalin.articlelibrary.R;
import com.allalin.articlelibrary.kits.TWXDebugKit;

public class TWXBaseViewModel extends BaseObservable {

	/**
	 * Fades a view between visibility states instead of switching at once. For example, going from
	 * VISIBLE to GONE animates alpha from 1 to 0 over 500 ms, then sets GONE and restores alpha to
	 * 1.
	 */
	@BindingAdapter("animatedVisibility")
	public static void setVisibility(final View view, final int visibility) {
		// The tag holds the target visibility of a fade in progress. It is null when no fade is
		// running.
		Integer tag = (Integer) view.getTag(R.id.finalVisibility);
		int previous = tag == null ? view.getVisibility() : tag;

		// Nothing to do when the requested state equals the current state or the target already in
		// flight.
		if (previous == visibility) {
			return;
		}

		boolean previouslyVisible = previous == View.VISIBLE;
		boolean currentlyVisible = visibility == View.VISIBLE;

		// The view must be visible for the fade to be seen in either direction. The requested
		// visibility is applied when the fade ends.
		view.setVisibility(View.VISIBLE);
		float startAlpha = previouslyVisible ? 1.0f : 0.0f;
		// If there was a different animation in place
		if (tag != null) {
			// In case we're transitioning from a hidden state to visible and
			// then immediately to hidden, stop the animation at whatever the current
			// alpha is.
			startAlpha = view.getAlpha();
		}

		float endAlpha = currentlyVisible ? 1f : 0f;
		ObjectAnimator anim = ObjectAnimator.ofFloat(view, View.ALPHA, startAlpha, endAlpha);
		anim.setDuration(500);
		// Cancel a running alpha animation on this view when this one starts
		anim.setAutoCancel(true);
		anim.addListener(new AnimatorListenerAdapter() {
			private boolean isCanceled = false;

			@Override
			public void onAnimationStart(Animator animation) {
				view.setTag(R.id.finalVisibility, visibility);
			}

			@Override
			public void onAnimationCancel(Animator animation) {
				isCanceled = true;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// Runs after a cancel too. Only an uncancelled fade applies the final state, so a
				// superseding fade wins.
				view.setTag(R.id.finalVisibility, null);
				if (!isCanceled) {
					// Alpha goes back to 1 so that a later plain setVisibility(VISIBLE) shows the
					// view fully.
					view.setAlpha(1.0f);
					view.setVisibility(visibility);
				}
			}
		});
		anim.start();
	}


	@Bindable
	public boolean isDebug() {
		return TWXDebugKit.isDebugMode();
	}

	@Bindable
	public boolean isReviewer() {
		// Always false here, unlike isDebug, which follows the debug kit.
		return false;
	}
}
