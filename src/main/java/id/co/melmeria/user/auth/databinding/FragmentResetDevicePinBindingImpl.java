/*
 * Binds a fragment layout to a PinViewModel and keeps its views in step with the view model
 * through one bitmask of pending changes. Bits 0–3 are raised by onFieldChange when one of four
 * observed LiveData slots emits, bit 4 by setVm and bit 5 by invalidateAll. executeBindings takes
 * and clears the mask, then re-reads and pushes only the groups whose bits are set. Clicks on
 * btnDone reach vm.onPayClicked through _internalCallbackOnClick, and edits in txtPin flow back
 * into vm.pinText through an inverse listener.
 */
package id.co.melmeria.user.auth.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import id.co.melmeria.user.auth.BR;

public class FragmentResetDevicePinBindingImpl extends FragmentResetDevicePinBinding implements id.co.melmeria.user.auth.generated.callback.OnClickListener.Listener {

    /**
     * No included layouts, so mapBindings receives null for them.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to slots in the bindings array; these four views carry ids but no expressions,
     * so mapBindings finds them by id and stores them at slots 6 to 9.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(id.co.melmeria.user.auth.R.id.img_pin, 6);
        sViewsWithIds.put(id.co.melmeria.user.auth.R.id.cv_pin, 7);
        sViewsWithIds.put(id.co.melmeria.user.auth.R.id.title_pin_transaction, 8);
        sViewsWithIds.put(id.co.melmeria.user.auth.R.id.txt_success, 9);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // variables
    @Nullable
    private final android.view.View.OnClickListener mCallback1;

    /**
     * mapBindings walks the root once and fills a 10-slot array (indices 0 to 9) with the located
     * views, which the private constructor then unpacks.
     */
    public FragmentResetDevicePinBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    /**
     * The casts must follow the super constructor's parameter order, not slot order, for example
     * btnDone at slot 2 comes first. The count 4 reserves the observable slots 0 to 3 that
     * updateLiveDataRegistration and onFieldChange use.
     */
    private FragmentResetDevicePinBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 4
            , (android.widget.Button) bindings[2]
            , (androidx.cardview.widget.CardView) bindings[7]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ProgressBar) bindings[3]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.TextView) bindings[8]
            , (android.widget.EditText) bindings[1]
            , (android.widget.TextView) bindings[9]
            );
        // Clearing the tags that marked these views for lookup frees each view's tag once its
        // reference is held in a field.
        this.btnDone.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.progress.setTag(null);
        this.ptImgLogoBlue.setTag(null);
        this.ptImgPoweredBy.setTag(null);
        this.txtPin.setTag(null);
        // Stores this binding on the root view so the binding can be found from the view later.
        setRootTag(root);
        // listeners
        mCallback1 = new id.co.melmeria.user.auth.generated.callback.OnClickListener(this, 1);
        // Called last so every field and mCallback1 exist before the first rebind is requested.
        invalidateAll();
    }

    /**
     * Assigns rather than ORs bit 5. Every group mask in executeBindings includes 0x20, so the
     * next pass recomputes everything, and bit 5 alone also reattaches the click and text
     * listeners.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    /**
     * Any set bit means a pass is still owed. The read is locked like every write to mDirtyFlags.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only BR.vm is accepted, and other ids return false so a generic caller can tell the variable
     * was not applied. An object that is not a PinViewModel throws ClassCastException on the cast.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.vm == variableId) {
            setVm((id.co.melmeria.user.auth.features.pin.verify.PinViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Bit 4 (0x10) is in every group mask (0x31, 0x32, 0x34, 0x30, 0x38). Replacing vm, even with
     * null, therefore re-reads all of its properties and re-registers all four LiveData slots.
     */
    @Override
    public void setVm(@Nullable id.co.melmeria.user.auth.features.pin.verify.PinViewModel Vm) {
        this.mVm = Vm;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.vm);
        super.requestRebind();
    }

    /**
     * localFieldId is the slot given to updateLiveDataRegistration: 0 alpha, 1 enabled, 2 loading
     * state, 3 pinEnabled. Returning true tells the base class that a rebind is needed.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeVmPayButtonAlpha((androidx.lifecycle.LiveData<java.lang.Float>) object, fieldId);
            case 1 :
                return onChangeVmPayButtonEnabled((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 2 :
                return onChangeVmLoadingBarVisibility((androidx.lifecycle.LiveData<id.co.melmeria.user.auth.features.pin.ViewStateViewModel>) object, fieldId);
            case 3 :
                return onChangeVmPinEnabled((androidx.lifecycle.LiveData<id.co.melmeria.user.auth.features.pin.ViewStateViewModel>) object, fieldId);
        }
        return false;
    }
    /**
     * Only BR._all, a whole-value change, marks the bit. Any other field id returns false and
     * causes no rebind.
     */
    private boolean onChangeVmPayButtonAlpha(androidx.lifecycle.LiveData<java.lang.Float> VmPayButtonAlpha, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmPayButtonEnabled(androidx.lifecycle.LiveData<java.lang.Boolean> VmPayButtonEnabled, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 2 holds ViewStateViewModel values, and any emission marks bit 2 so the progress
     * visibility is recomputed.
     */
    private boolean onChangeVmLoadingBarVisibility(androidx.lifecycle.LiveData<id.co.melmeria.user.auth.features.pin.ViewStateViewModel> VmLoadingBarVisibility, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmPinEnabled(androidx.lifecycle.LiveData<id.co.melmeria.user.auth.features.pin.ViewStateViewModel> VmPinEnabled, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    /**
     * The mask is copied and zeroed under the lock, so a change that arrives during this pass sets
     * fresh bits and schedules another pass instead of being lost.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These defaults stand whenever vm, a LiveData or its value is null. For example, with vm
        // null the pass sets alpha 0f, disables btnDone, makes progress INVISIBLE and both logos
        // GONE, passes null pin text and disables txtPin.
        java.lang.String vmPinText = null;
        boolean vmIsB2B = false;
        float vmPayButtonAlphaSafeUnboxVmPayButtonAlphaGetValue = 0f;
        boolean vmPayButtonEnabledSafeUnboxVmPayButtonEnabledGetValue = false;
        boolean vmLoadingBarVisibilityIsVisible = false;
        int vmLoadingBarVisibilityViewVISIBLEViewINVISIBLE = 0;
        boolean vmPinEnabledEnable = false;
        id.co.melmeria.user.auth.features.pin.ViewStateViewModel vmLoadingBarVisibilityGetValue = null;
        androidx.lifecycle.LiveData<java.lang.Float> vmPayButtonAlpha = null;
        androidx.lifecycle.LiveData<id.co.melmeria.user.auth.features.pin.ViewStateViewModel> vmLoadingBarVisibility = null;
        androidx.lifecycle.LiveData<java.lang.Boolean> vmPayButtonEnabled = null;
        id.co.melmeria.user.auth.features.pin.ViewStateViewModel vmPinEnabledGetValue = null;
        id.co.melmeria.user.auth.features.pin.verify.PinViewModel vm = mVm;
        androidx.lifecycle.LiveData<id.co.melmeria.user.auth.features.pin.ViewStateViewModel> vmPinEnabled = null;

        // 0x3f covers bits 0 to 5, so if none is set no view-model property is read.
        if ((dirtyFlags & 0x3fL) != 0) {


            // 0x31 is bit 0 (alpha emitted), bit 4 (vm replaced) or bit 5 (full invalidation).
            if ((dirtyFlags & 0x31L) != 0) {

                    if (vm != null) {
                        // read vm.payButtonAlpha
                        vmPayButtonAlpha = vm.getPayButtonAlpha();
                    }
                    // Runs even when vmPayButtonAlpha is null, so the observer of a previous view
                    // model's LiveData is dropped and an old vm stops driving this view.
                    updateLiveDataRegistration(0, vmPayButtonAlpha);


                    // safeUnbox turns a null Float into 0f, so a LiveData without a value leaves
                    // btnDone fully transparent.
                    if (vmPayButtonAlpha != null) {
                        // read vm.payButtonAlpha.getValue()
                        vmPayButtonAlphaSafeUnboxVmPayButtonAlphaGetValue = androidx.databinding.ViewDataBinding.safeUnbox(vmPayButtonAlpha.getValue());
                    }
            }
            // 0x32 is bits 1, 4 or 5. A null Boolean unboxes to false, which disables btnDone.
            if ((dirtyFlags & 0x32L) != 0) {

                    if (vm != null) {
                        // read vm.payButtonEnabled
                        vmPayButtonEnabled = vm.getPayButtonEnabled();
                    }
                    updateLiveDataRegistration(1, vmPayButtonEnabled);


                    if (vmPayButtonEnabled != null) {
                        // read vm.payButtonEnabled.getValue()
                        vmPayButtonEnabledSafeUnboxVmPayButtonEnabledGetValue = androidx.databinding.ViewDataBinding.safeUnbox(vmPayButtonEnabled.getValue());
                    }
            }
            // The ViewStateViewModel's isVisible chooses VISIBLE or INVISIBLE. INVISIBLE keeps the
            // bar's layout space, and a null state counts as false, giving INVISIBLE.
            if ((dirtyFlags & 0x34L) != 0) {

                    if (vm != null) {
                        // read vm.loadingBarVisibility
                        vmLoadingBarVisibility = vm.getLoadingBarVisibility();
                    }
                    updateLiveDataRegistration(2, vmLoadingBarVisibility);


                    if (vmLoadingBarVisibility != null) {
                        // read vm.loadingBarVisibility.getValue()
                        vmLoadingBarVisibilityGetValue = vmLoadingBarVisibility.getValue();
                    }


                    if (vmLoadingBarVisibilityGetValue != null) {
                        // read vm.loadingBarVisibility.getValue().isVisible()
                        vmLoadingBarVisibilityIsVisible = vmLoadingBarVisibilityGetValue.isVisible();
                    }
                if((dirtyFlags & 0x34L) != 0) {
                    if(androidx.databinding.ViewDataBinding.safeUnbox(vmLoadingBarVisibilityIsVisible)) {
                            dirtyFlags |= 0x80L;
                    }
                    else {
                            dirtyFlags |= 0x40L;
                    }
                }

                    // read androidx.databinding.ViewDataBinding.safeUnbox(vm.loadingBarVisibility.getValue()?.isVisible()) ? View.VISIBLE : View.INVISIBLE
                    vmLoadingBarVisibilityViewVISIBLEViewINVISIBLE = ((androidx.databinding.ViewDataBinding.safeUnbox(vmLoadingBarVisibilityIsVisible)) ? (android.view.View.VISIBLE) : (android.view.View.INVISIBLE));
            }
            // isB2B and pinText are plain getters, not observed LiveData. They are re-read only on
            // bit 4 or 5, so changing them on the same vm does not refresh the views by itself.
            if ((dirtyFlags & 0x30L) != 0) {

                    if (vm != null) {
                        // read vm.isB2B
                        vmIsB2B = vm.isB2B();
                        // read vm.pinText
                        vmPinText = vm.getPinText();
                    }
                if((dirtyFlags & 0x30L) != 0) {
                    if(vmIsB2B) {
                            dirtyFlags |= 0x200L;
                    }
                    else {
                            dirtyFlags |= 0x100L;
                    }
                }
            }
            // isEnable of the state decides whether txtPin accepts input. A null LiveData or value
            // leaves it false and the field disabled.
            if ((dirtyFlags & 0x38L) != 0) {

                    if (vm != null) {
                        // read vm.pinEnabled
                        vmPinEnabled = vm.getPinEnabled();
                    }
                    updateLiveDataRegistration(3, vmPinEnabled);


                    if (vmPinEnabled != null) {
                        // read vm.pinEnabled.getValue()
                        vmPinEnabledGetValue = vmPinEnabled.getValue();
                    }


                    if (vmPinEnabledGetValue != null) {
                        // read vm.pinEnabled.getValue().enable
                        vmPinEnabledEnable = vmPinEnabledGetValue.isEnable();
                    }
            }
        }
        // batch finished
        if ((dirtyFlags & 0x31L) != 0 && androidx.databinding.ViewDataBinding.getBuildSdkInt() >= 11) {
            // api target 11

            this.btnDone.setAlpha(vmPayButtonAlphaSafeUnboxVmPayButtonAlphaGetValue);
        }
        // Only the enabled state changes here, and alpha is applied separately under 0x31.
        if ((dirtyFlags & 0x32L) != 0) {
            // api target 1

            this.btnDone.setEnabled(vmPayButtonEnabledSafeUnboxVmPayButtonEnabledGetValue);
        }
        // Only bit 5 reattaches the listeners. They read mVm when an event fires, so they stay
        // valid across setVm calls without being reattached.
        if ((dirtyFlags & 0x20L) != 0) {
            // api target 1

            this.btnDone.setOnClickListener(mCallback1);
            // Connects edits in txtPin to txtPintextAttrChanged, which writes them into the view
            // model.
            id.co.melmeria.user.auth.features.pin.verify.ViewBindingAdapterKt.setListener(this.txtPin, txtPintextAttrChanged);
        }
        // Uses the VISIBLE or INVISIBLE value computed from the loading state.
        if ((dirtyFlags & 0x34L) != 0) {
            // api target 1

            this.progress.setVisibility(vmLoadingBarVisibilityViewVISIBLEViewINVISIBLE);
        }
        // Both logos share one rule: VISIBLE when isB2B is true, GONE otherwise, so they take no
        // space when hidden.
        if ((dirtyFlags & 0x30L) != 0) {
            // api target 1

            this.ptImgLogoBlue.setVisibility(vmIsB2B ? android.view.View.VISIBLE : android.view.View.GONE);
            this.ptImgPoweredBy.setVisibility(vmIsB2B ? android.view.View.VISIBLE : android.view.View.GONE);
            // Pushes vm.pinText into txtPin. With vm null this passes null.
            id.co.melmeria.user.auth.features.pin.verify.ViewBindingAdapterKt.setTextInput(this.txtPin, vmPinText);
        }
        // Follows pinEnabled, re-read on bits 3, 4 or 5.
        if ((dirtyFlags & 0x38L) != 0) {
            // api target 1

            this.txtPin.setEnabled(vmPinEnabledEnable);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // vm.onPayClicked()
        id.co.melmeria.user.auth.features.pin.verify.PinViewModel vm = mVm;
        // vm != null
        boolean vmJavaLangObjectNull = false;


        // sourceId is not checked because mCallback1, created with id 1, is the only callback. A
        // null vm makes the click do nothing.
        vmJavaLangObjectNull = (vm) != (null);
        if (vmJavaLangObjectNull) {


            vm.onPayClicked();
        }
    }
    // Inverse Binding Event Handlers
    private androidx.databinding.InverseBindingListener txtPintextAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Reads the field through getTextInput and stores it in vm.pinText. A null vm drops the
        // edit, and because pinText is not observed the write does not trigger a rebind.
        @Override
        public void onChange() {
            // Inverse of id.co.melmeria.user.auth.features.pin.verify.ViewBindingAdapterKt.getTextInput(txtPin)
            java.lang.String txtPinTextValue = id.co.melmeria.user.auth.features.pin.verify.ViewBindingAdapterKt.getTextInput(txtPin);
            // vm != null
            boolean vmJavaLangObjectNull = false;
            // vm
            id.co.melmeria.user.auth.features.pin.verify.PinViewModel vm = mVm;



            vmJavaLangObjectNull = (vm) != (null);
            if (vmJavaLangObjectNull) {


                // vm.pinText = txtPinTextValue
                vm.setPinText(((java.lang.String) (txtPinTextValue)));
            }
        }
    };
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): vm.payButtonAlpha
        flag 1 (0x2L): vm.payButtonEnabled
        flag 2 (0x4L): vm.loadingBarVisibility
        flag 3 (0x8L): vm.pinEnabled
        flag 4 (0x10L): vm
        flag 5 (0x20L): null
        flag 6 (0x40L): androidx.databinding.ViewDataBinding.safeUnbox(vm.loadingBarVisibility.getValue()?.isVisible()) ? View.VISIBLE : View.INVISIBLE
        flag 7 (0x80L): androidx.databinding.ViewDataBinding.safeUnbox(vm.loadingBarVisibility.getValue()?.isVisible()) ? View.VISIBLE : View.INVISIBLE
        flag 8 (0x100L): vm.isB2B ? View.VISIBLE : View.GONE
        flag 9 (0x200L): vm.isB2B ? View.VISIBLE : View.GONE
    flag mapping end*/
}
