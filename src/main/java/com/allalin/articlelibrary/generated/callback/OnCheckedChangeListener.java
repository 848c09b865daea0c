package com.allalin.articlelibrary.generated.callback;

/**
 * Adapts a CompoundButton check change to the shared Listener, tagging it with mSourceId so one
 * listener can serve many views and branch on the id.
 */
public final class OnCheckedChangeListener implements android.widget.CompoundButton.OnCheckedChangeListener {

    // callback class
    final Listener mListener;
    // source id to be called back
    final int mSourceId;

    // callback class listener interface
    public interface Listener {

        void _internalCallbackOnCheckedChanged(int sourceId, android.widget.CompoundButton callbackArg_0, boolean callbackArg_1);
    }

    // the constructor
    public OnCheckedChangeListener (Listener listener, int sourceId) {
        this.mListener = listener;
        this.mSourceId = sourceId;
    }
    
    @Override
    public void onCheckedChanged(android.widget.CompoundButton callbackArg_0, boolean callbackArg_1) {
            // callback execute
            mListener._internalCallbackOnCheckedChanged(mSourceId , callbackArg_0, callbackArg_1);
            // callback exit
            return;
    }
}
