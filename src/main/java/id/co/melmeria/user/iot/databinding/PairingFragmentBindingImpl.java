/*
 * Connects a PairingViewModel to the pairing screen. While the model's isLoading LiveData is true
 * the progress bar is shown and the firmware block hidden, and the reverse otherwise. Taps on one
 * image call scan on the model. The shared state is mDirtyFlags, guarded by synchronized(this):
 * 0x1 marks a LiveData change, 0x2 a new model and 0x4 a full invalidation. Setters and
 * onFieldChange set bits and request a rebind, and executeBindings takes and clears them and
 * updates the views.
 */
package id.co.melmeria.user.iot.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import id.co.melmeria.user.iot.BR;
import id.co.melmeria.user.iot.R;
import id.co.melmeria.user.iot.generated.callback.OnClickListener;

public class PairingFragmentBindingImpl extends PairingFragmentBinding implements id.co.melmeria.user.iot.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Slots 4-14 are found by view id; slots 0-3 (root, progress bar, firmware block and the
        // clickable image) are found through layout tags.
        sViewsWithIds.put(R.id.iv_art_notfound, 4);
        sViewsWithIds.put(R.id.lbl_device_not_found, 5);
        sViewsWithIds.put(R.id.iv_art_turn_on_bluetooth, 6);
        sViewsWithIds.put(R.id.lbl_turn_on_bluetooth, 7);
        sViewsWithIds.put(R.id.iv_band, 8);
        sViewsWithIds.put(R.id.lbl_firmware, 9);
        sViewsWithIds.put(R.id.tv_firmwareVersion, 10);
        sViewsWithIds.put(R.id.iv_battery_status, 11);
        sViewsWithIds.put(R.id.iv_battery_charge, 12);
        sViewsWithIds.put(R.id.rv_devices, 13);
        sViewsWithIds.put(R.id.tv_to_home, 14);
    }
    // views
    @NonNull
    private final android.widget.ImageView mboundView3;
    // listeners
    private final android.view.View.OnClickListener mCallback26;

    public PairingFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills a 15-slot array, indices 0-14, from the root view.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private PairingFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 0 is the root itself, kept in the public pairing field; the clickable image in slot
        // 3 has no public field and is kept in mboundView3. The 1 matches the single LiveData
        // registered at slot 0.
        super(bindingComponent, root, 1
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[7]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.ProgressBar) bindings[1]
            , (androidx.recyclerview.widget.RecyclerView) bindings[13]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[14]
            );
        // Tags used to locate views are cleared, and setRootTag records this binding on the root
        // so a later bind on that root can find it.
        this.clFirmware.setTag(null);
        this.mboundView3 = (android.widget.ImageView) bindings[3];
        this.mboundView3.setTag(null);
        this.pairing.setTag(null);
        this.progressBar.setTag(null);
        setRootTag(root);
        // listeners
        mCallback26 = new OnClickListener(this, 1);
        // Schedules the first pass, which attaches the click listener and sets both visibilities.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns 0x4 only, which executeBindings treats as both a full recompute (mask
                // 0x7) and a reason to reattach the listener.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including the all-ones start value.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Returns false for any id other than BR.pairingvm, so the caller learns the variable does
        // not belong to this layout.
        if (BR.pairingvm == variableId) {
            setPairingvm((id.co.melmeria.user.iot.smart.band.ui.pairing.PairingViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setPairingvm(@Nullable id.co.melmeria.user.iot.smart.band.ui.pairing.PairingViewModel Pairingvm) {
        this.mPairingvm = Pairingvm;
        synchronized(this) {
            // ORs in 0x2 so a pending LiveData change is kept; the listener is not reattached
            // because it reads the model at click time.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.pairingvm);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Slot 0 is the LiveData registered in executeBindings; returning true lets the
                // base class schedule a rebind.
                return onChangePairingvmIsLoading((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangePairingvmIsLoading(androidx.lifecycle.LiveData<java.lang.Boolean> PairingvmIsLoading, int fieldId) {
        // Only a whole-value change (BR._all) sets bit 0x1; other field ids return false.
        if (fieldId == BR._all) {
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
            // Copying and clearing under the lock means a change that arrives mid-pass sets new
            // bits and triggers its own rebind.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean androidxDatabindingViewDataBindingSafeUnboxPairingvmIsLoading = false;
        id.co.melmeria.user.iot.smart.band.ui.pairing.PairingViewModel pairingvm = mPairingvm;
        int pairingvmIsLoadingAndroidxDatabindingViewDataBindingSafeUnboxPairingvmIsLoadingViewVISIBLEViewGONE = 0;
        androidx.lifecycle.LiveData<java.lang.Boolean> pairingvmIsLoading = null;
        int pairingvmIsLoadingViewGONEViewVISIBLE = 0;

        if ((dirtyFlags & 0x7L) != 0) {



                if (pairingvm != null) {
                    // read pairingvm.isLoading()
                    pairingvmIsLoading = pairingvm.isLoading();
                }
                // Re-registers slot 0 on each pass, moving the observer to a new LiveData or
                // dropping it when the model or LiveData is null.
                updateLiveDataRegistration(0, pairingvmIsLoading);


                // safeUnbox maps a null Boolean to false. With isLoading true, progressBar becomes
                // VISIBLE and clFirmware GONE; with no model, no LiveData or a null value,
                // progressBar becomes GONE and clFirmware VISIBLE.
                if (pairingvmIsLoading != null) {
                    // read pairingvm.isLoading().getValue()
                    androidxDatabindingViewDataBindingSafeUnboxPairingvmIsLoading = androidx.databinding.ViewDataBinding.safeUnbox(pairingvmIsLoading.getValue());
                }
            if((dirtyFlags & 0x7L) != 0) {
                if(androidxDatabindingViewDataBindingSafeUnboxPairingvmIsLoading) {
                        dirtyFlags |= 0x10L;
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x8L;
                        dirtyFlags |= 0x20L;
                }
            }


                // read pairingvmIsLoading ? View.GONE : View.VISIBLE
                pairingvmIsLoadingViewGONEViewVISIBLE = (androidxDatabindingViewDataBindingSafeUnboxPairingvmIsLoading) ? (android.view.View.GONE) : (android.view.View.VISIBLE);
                // read pairingvmIsLoading ? View.VISIBLE : View.GONE
                pairingvmIsLoadingAndroidxDatabindingViewDataBindingSafeUnboxPairingvmIsLoadingViewVISIBLEViewGONE = (androidxDatabindingViewDataBindingSafeUnboxPairingvmIsLoading) ? (android.view.View.VISIBLE) : (android.view.View.GONE);
        }

        // The click listener is attached only on a full invalidation.
        if ((dirtyFlags & 0x4L) != 0) {

            this.mboundView3.setOnClickListener(mCallback26);
        }
        if ((dirtyFlags & 0x7L) != 0) {

            this.clFirmware.setVisibility(pairingvmIsLoadingViewGONEViewVISIBLE);
            this.progressBar.setVisibility(pairingvmIsLoadingAndroidxDatabindingViewDataBindingSafeUnboxPairingvmIsLoadingViewVISIBLEViewGONE);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // pairingvm
        id.co.melmeria.user.iot.smart.band.ui.pairing.PairingViewModel pairingvm = mPairingvm;
        // pairingvm != null
        boolean pairingvmJavaLangObjectNull = false;



        // Only one listener exists, so sourceId is not checked; a tap calls scan only while a
        // model is set.
        pairingvmJavaLangObjectNull = (pairingvm) != (null);
        if (pairingvmJavaLangObjectNull) {


            pairingvm.scan();
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
