/*
 * A DialogFragment wrapping a ProgressDialog. Its message and cancelable flag are kept in the
 * fragment arguments so they survive recreation. newInstance stores both, onCreate reads them
 * back, onCreateDialog prefers a saved-instance bundle when there is one, and onSaveInstanceState
 * writes the current values again. When the dialog is cancelled, the optional CancelListener is
 * called after the framework's own handling.
 */
package com.zaltero.sdk.rms;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

public class ProgressDialogFragment extends DialogFragment {

    private String message;
    private boolean cancelable;

    /**
     * Held only in this field and never written to a bundle, so a recreated fragment has no
     * listener until setCancelListener is called again.
     */
    private CancelListener cancelListener;

    public static ProgressDialogFragment newInstance(String message, boolean cancelable) {
        ProgressDialogFragment fragment = new ProgressDialogFragment();
        Bundle args = new Bundle();
        args.putString("BUNDLE_KEY_MESSAGE", message);
        args.putBoolean("BUNDLE_KEY_CANCELABLE", cancelable);
        fragment.setArguments(args);
        // Also set on the fragment, so DialogFragment applies the flag to the dialog it shows.
        fragment.setCancelable(cancelable);
        return fragment;
    }

    public interface CancelListener {
        void onCancel2(DialogInterface dialog);
    }

    public void setCancelListener(CancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (this.cancelListener != null) {
            this.cancelListener.onCancel2(dialog);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        restoreState(getArguments());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);

        if (savedInstanceState !=  null) {
            restoreState(savedInstanceState);
        }

        ProgressDialog progressDialog = new ProgressDialog(getActivity(), 0);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(cancelable);

        return progressDialog;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("BUNDLE_KEY_MESSAGE", message);
        outState.putBoolean("BUNDLE_KEY_CANCELABLE", cancelable);
    }

    private void restoreState(Bundle savedInstanceState) {
        message = savedInstanceState.getString("BUNDLE_KEY_MESSAGE");
        cancelable = savedInstanceState.getBoolean("BUNDLE_KEY_CANCELABLE");
    }


}
