package com.allalin.articlelibrary.generated.callback;

/**
 * Adapts a View click to the shared Listener, tagging it with mSourceId so one listener can serve
 * many views and branch on the id.
 */
public final class OnClickListener implements android.view.View.OnClickListener {

    // callback class
    final Listener mListener;
    // source id to be called back
    final int mSourceId;

    // callback class listener interface
    public interface Listener {

        void _internalCallbackOnClick(int sourceId, android.view.View callbackArg_0);
    }

    // the constructor
    public OnClickListener (Listener listener, int sourceId) {
        this.mListener = listener;
        this.mSourceId = sourceId;
    }
    
    @Override
    public void onClick(android.view.View callbackArg_0) {
            // callback execute
            mListener._internalCallbackOnClick(mSourceId , callbackArg_0);
            // callback exit
            return;
    }
}
