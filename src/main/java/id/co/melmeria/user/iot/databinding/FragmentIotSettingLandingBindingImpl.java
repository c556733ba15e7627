/*
 * Attaches one click listener to each landing button and routes every click, by its source id, to
 * whichever view model is current at that moment. Setting the model only marks a dirty bit and
 * requests a rebind. No field is observed, so onFieldChange always declines. executeBindings does
 * work only on the full-rebind bit that invalidateAll sets.
 */
package id.co.melmeria.user.iot.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import id.co.melmeria.user.iot.BR;
import id.co.melmeria.user.iot.R;

/**
 * Slot 0 is the root; slots 1 and 2 are the two ways on (pick the Wi-Fi from the scan, or type
 * it), whose clicks go to viewModel.configureScanClick() and viewModel.configureNoScanClick().
 * Dirty bits: 0x1 is viewModel, 0x2 is a full rebind.
 */
public class FragmentIotSettingLandingBindingImpl extends FragmentIotSettingLandingBinding implements id.co.melmeria.user.iot.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // The constructor's casts rely on btn_configure_scan being slot 1 and btn_configure_manual
        // slot 2.
        sViewsWithIds.put(R.id.btn_configure_scan, 1);
        sViewsWithIds.put(R.id.btn_configure_manual, 2);
    }
    // views
    @NonNull
    private final android.widget.Button mboundView1;
    @NonNull
    private final android.widget.Button mboundView2;

    public FragmentIotSettingLandingBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private FragmentIotSettingLandingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields: this binding watches no LiveData or observable.
        super(bindingComponent, root, 0);
        ((View) bindings[0]).setTag(null);
        this.mboundView1 = (android.widget.Button) bindings[1];
        this.mboundView2 = (android.widget.Button) bindings[2];
        setRootTag(root);
        // listeners
        mCallback1 = new id.co.melmeria.user.iot.generated.callback.OnClickListener(this, 1);
        // The ids 1 here and 2 in mCallback1 come back as sourceId in _internalCallbackOnClick: 1
        // for the scan button, 2 for the manual one.
        mCallback2 = new id.co.melmeria.user.iot.generated.callback.OnClickListener(this, 2);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This replaces any bits already set. A full rebind needs no other flag, since
                // executeBindings tests only 0x2.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.viewModel == variableId) {
            setViewModel((id.co.melmeria.user.iot.smart.home.pairing.WifiViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable id.co.melmeria.user.iot.smart.home.pairing.WifiViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // executeBindings never tests 0x1, so a new model changes no view here. The listeners
            // pick the model up at their next click.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no local fields there is never a change to accept.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are copied and cleared under the lock, so bits set by another thread
            // during the pass are kept for the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x2L) != 0) {
            // The listeners are set only on a full rebind; each reads mViewModel at click time.
            this.mboundView1.setOnClickListener(mCallback1);
            this.mboundView2.setOnClickListener(mCallback2);
        }
    }
    private final android.view.View.OnClickListener mCallback1;
    private final android.view.View.OnClickListener mCallback2;
    @Override
    public final void _internalCallbackOnClick(int sourceId, android.view.View callbackArg_0) {
        // localize variables for thread safety
        id.co.melmeria.user.iot.smart.home.pairing.WifiViewModel viewModel = mViewModel;
        // With no model set, clicks on either button are ignored.
        if (viewModel == null) {
            return;
        }
        // A sourceId other than 1 or 2 matches no case and does nothing.
        switch(sourceId) {
            case 1: {
                viewModel.configureScanClick();
                break;
            }
            case 2: {
                viewModel.configureNoScanClick();
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
