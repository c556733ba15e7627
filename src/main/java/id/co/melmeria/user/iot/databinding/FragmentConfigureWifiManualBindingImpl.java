/*
 * Binds the manual Wi-Fi form to a WifiViewModel. setWifivm, or setVariable on its behalf, stores
 * the model, marks it dirty and requests a rebind. executeBindings later reads the model's loading
 * LiveData once and applies the result to four views. That LiveData is watched in local field slot
 * 0, so each change comes back through onFieldChange and schedules another pass. The save listener
 * is attached only on a full rebind, and it looks up the current model when clicked.
 */
package id.co.melmeria.user.iot.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import id.co.melmeria.user.iot.BR;
import id.co.melmeria.user.iot.R;

/**
 * Slot 0 is the root; slots 1 to 9 are the form's views, found by id. As on the scan screen, the
 * save button calls wifivm.saveSSIDClick() and wifivm.isLoading swaps it for the progress bar and
 * locks the fields. Dirty bits: 0x1 is isLoading, 0x2 is wifivm, 0x4 is a full rebind.
 */
public class FragmentConfigureWifiManualBindingImpl extends FragmentConfigureWifiManualBinding implements id.co.melmeria.user.iot.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps view ids to their slots in the bindings array that mapBindings fills. There are no
        // included layouts.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.btn_save, 1);
        sViewsWithIds.put(R.id.et_password, 2);
        sViewsWithIds.put(R.id.etssid, 3);
        sViewsWithIds.put(R.id.progress_bar2, 4);
        sViewsWithIds.put(R.id.til_idtoken, 5);
        sViewsWithIds.put(R.id.til_port, 6);
        sViewsWithIds.put(R.id.til_server, 7);
        sViewsWithIds.put(R.id.tvPassword, 8);
        sViewsWithIds.put(R.id.tvssid, 9);
    }

    public FragmentConfigureWifiManualBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The size 10 covers slot 0 (the root) and the nine slots mapped above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private FragmentConfigureWifiManualBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the count of local observable fields. This binding's single field is slot 0,
        // which holds the isLoading LiveData.
        super(bindingComponent, root, 1
            , (android.widget.Button) bindings[1]
            , (android.widget.EditText) bindings[2]
            , (android.widget.EditText) bindings[3]
            , (android.widget.ProgressBar) bindings[4]
            , (com.google.android.material.textfield.TextInputLayout) bindings[5]
            , (com.google.android.material.textfield.TextInputLayout) bindings[6]
            , (com.google.android.material.textfield.TextInputLayout) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[9]
            );
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        // listeners
        mSaveCallback = new id.co.melmeria.user.iot.generated.callback.OnClickListener(this, 1);
        // Starts with a full rebind, so the first pass attaches the click listener and sets the
        // initial enabled and visibility state.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs the flag. 0x4 alone satisfies both masks tested in
                // executeBindings, so any bits set earlier are covered.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // A set bit means executeBindings has not yet consumed that change.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only the wifivm variable is accepted. Any other id returns false and leaves the binding
        // untouched.
        if (BR.wifivm == variableId) {
            setWifivm((id.co.melmeria.user.iot.smart.home.pairing.WifiViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setWifivm(@Nullable id.co.melmeria.user.iot.smart.home.pairing.WifiViewModel Wifivm) {
        this.mWifivm = Wifivm;
        synchronized(this) {
            // 0x2 reruns the loading part of executeBindings (mask 0x7) but not the listener
            // attachment (0x4).
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.wifivm);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only a change reported by slot 0 with BR._all counts. It sets 0x1, and returning true
        // lets the base class schedule a rebind.
        if (localFieldId == 0 && fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are copied and cleared under the same lock the setters use. A change that
            // arrives during this pass therefore sets bits for the next pass instead of being
            // wiped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        id.co.melmeria.user.iot.smart.home.pairing.WifiViewModel wifivm = mWifivm;
        androidx.lifecycle.LiveData<java.lang.Boolean> wifivmIsLoading = null;
        boolean loading = false;
        // Any of the three bits re-reads isLoading, because a new model, a new value or a full
        // rebind can each change it.
        if ((dirtyFlags & 0x7L) != 0) {
                if (wifivm != null) {
                    // read wifivm.isLoading
                    wifivmIsLoading = wifivm.isLoading();
                }
                // Observation follows the current model's LiveData; with a null model nothing is
                // observed. A null model, LiveData or value unboxes to false, leaving the form
                // enabled with the save button shown.
                updateLiveDataRegistration(0, wifivmIsLoading);
                // read androidx.databinding.ViewDataBinding.safeUnbox(wifivm.isLoading.getValue())
                loading = androidx.databinding.ViewDataBinding.safeUnbox(wifivmIsLoading != null ? wifivmIsLoading.getValue() : null);
        }
        // The callback reads mWifivm only at click time, so swapping the model later needs no new
        // listener.
        if ((dirtyFlags & 0x4L) != 0) {
            this.btnSave.setOnClickListener(mSaveCallback);
        }
        if ((dirtyFlags & 0x7L) != 0) {
            // While loading, the button becomes INVISIBLE and keeps its space, and only the two
            // EditTexts are disabled. The text input layouts and labels stay as they are.
            this.btnSave.setVisibility(loading ? android.view.View.INVISIBLE : android.view.View.VISIBLE);
            this.etPassword.setEnabled(!loading);
            this.etssid.setEnabled(!loading);
            this.progressBar2.setVisibility(loading ? android.view.View.VISIBLE : android.view.View.INVISIBLE);
        }
    }
    private final android.view.View.OnClickListener mSaveCallback;
    @Override
    public final void _internalCallbackOnClick(int sourceId, android.view.View callbackArg_0) {
        // localize variables for thread safety
        id.co.melmeria.user.iot.smart.home.pairing.WifiViewModel wifivm = mWifivm;
        // sourceId is not checked because this binding creates only one callback. With no model
        // set, a click does nothing.
        if (wifivm != null) {
            wifivm.saveSSIDClick();
        }
    }
    /**
     * All bits start set; the constructor's invalidateAll then replaces them with 0x4.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
