/*
 * Forwards each view click to a Listener together with a fixed integer source id. One listener can
 * then serve many views and tell them apart by that id.
 */
package id.co.melmeria.connect.generated.callback;

import android.view.View;

public final class OnClickListener implements View.OnClickListener
{
    final int mSourceId;
    final Listener mListener;
    
    public OnClickListener(final Listener mListener, final int mSourceId) {
        this.mListener = mListener;
        this.mSourceId = mSourceId;
    }
    
    @Override
    public void onClick(final View view) {
        this.mListener._internalCallbackOnClick(this.mSourceId, view);
    }
    
    public interface Listener
    {
        void _internalCallbackOnClick(final int p0, final View p1);
    }
}
