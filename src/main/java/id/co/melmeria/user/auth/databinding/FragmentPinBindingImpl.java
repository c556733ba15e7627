/*
 * Keeps the PIN screen's views in step with a PinViewModel: four LiveData values and two plain
 * reads drive the button, progress bar, logos and PIN field. The field writes typed text back, and
 * the done button calls onPayClicked. Each source owns a bit in mDirtyFlags (0x1 alpha, 0x2 pay
 * enabled, 0x4 loading bar, 0x8 PIN enabled, 0x10 view model, 0x20 full refresh). setVm,
 * invalidateAll and LiveData changes set bits and request a rebind. executeBindings then takes and
 * clears the bits under the object lock and updates only the views whose inputs changed.
 */
package id.co.melmeria.user.auth.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import id.co.melmeria.user.auth.BR;
import id.co.melmeria.user.auth.R;
import id.co.melmeria.user.auth.features.pin.verify.ViewBindingAdapterKt;

public class FragmentPinBindingImpl extends FragmentPinBinding implements id.co.melmeria.user.auth.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Views found by resource id rather than by tag, mapped to slots 6 to 8 of the bindings array;
     * slots 0 to 5 are the views whose tags the constructor clears.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.img_pin, 6);
        sViewsWithIds.put(R.id.cv_pin, 7);
        sViewsWithIds.put(R.id.title_pin_transaction, 8);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    /**
     * Shared click listener for btnDone with source id 1; it is created once in the constructor
     * and installed during a full refresh.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback2;
    // Inverse Binding Event Handlers
    private androidx.databinding.InverseBindingListener txtPintextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of vm.pinText
            //         is vm.setPinText((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = ViewBindingAdapterKt.getTextInput(txtPin);
            // vm
            id.co.melmeria.user.auth.features.pin.verify.PinViewModel vm = mVm;
            // vm != null
            boolean vmJavaLangObjectNull = false;



            vmJavaLangObjectNull = (vm) != (null);
            if (vmJavaLangObjectNull) {



                vm.setPinText(((java.lang.String) (callbackArg_0)));
            }
        }
    };
    // Dirty flags
    private  long mDirtyFlags = 0xffffffffffffffffL;

    public FragmentPinBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root and fills a nine-slot array, using sViewsWithIds to place
        // slots 6 to 8.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private FragmentPinBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 4 is the number of LiveData slots watched through updateLiveDataRegistration, matching
        // the four cases of onFieldChange.
        super(bindingComponent, root, 4
            , (android.widget.Button) bindings[2]
            , (androidx.cardview.widget.CardView) bindings[7]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ProgressBar) bindings[3]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.TextView) bindings[8]
            , (android.widget.EditText) bindings[1]
            );
        // Tags on the mapped views are cleared once they have served their purpose; setRootTag
        // then records this binding on the root view.
        this.btnDone.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.progress.setTag(null);
        this.ptImgLogoBlue.setTag(null);
        this.ptImgPoweredBy.setTag(null);
        this.txtPin.setTag(null);
        setRootTag(root);
        // listeners
        mCallback2 = new id.co.melmeria.user.auth.generated.callback.OnClickListener(this, 1);
        // Starts with a full refresh so the first executeBindings reads every property and
        // installs both listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x20 alone is enough: every mask tested in executeBindings contains 0x20, so
                // this forces every view to refresh and the listeners to be set again.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any bit still set, including a LiveData change not yet bound, means executeBindings
            // has work to do.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // vm is the only variable in this layout; any other id returns false so the caller can
        // tell the variable was not applied.
        if (BR.vm == variableId) {
            setVm((id.co.melmeria.user.auth.features.pin.verify.PinViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setVm(@Nullable id.co.melmeria.user.auth.features.pin.verify.PinViewModel Vm) {
        this.mVm = Vm;
        synchronized(this) {
            // 0x10 appears in every mask except the 0x20-only one, so a new model refreshes all
            // values but does not reinstall the listeners.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.vm);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateLiveDataRegistration: 0 pay alpha, 1 pay
        // enabled, 2 loading bar, 3 PIN enabled. Returning true asks for a rebind.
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
    private boolean onChangeVmPayButtonAlpha(androidx.lifecycle.LiveData<java.lang.Float> VmPayButtonAlpha, int fieldId) {
        // LiveData changes arrive with fieldId BR._all; any other id leaves the flags untouched
        // and returns false.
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

    @Override
    protected void executeBindings() {
        // Snapshotting and clearing under the lock means a change that lands while views are being
        // updated sets fresh bits and triggers another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These defaults apply when vm or a LiveData is null: alpha 0, button and PIN field
        // disabled, progress INVISIBLE, logos GONE, PIN text null.
        float vmPayButtonAlphaGetValueInt = 0f;
        java.lang.Boolean vmLoadingBarVisibilityIsVisible = false;
        androidx.lifecycle.LiveData<java.lang.Float> vmPayButtonAlpha = null;
        int vmLoadingBarVisibilityViewStateViewModelIsVisibleViewVISIBLEVmLoadingBarVisibilityViewStateViewModelIsVisibl = 0;
        id.co.melmeria.user.auth.features.pin.verify.PinViewModel vm = mVm;
        androidx.lifecycle.LiveData<id.co.melmeria.user.auth.features.pin.ViewStateViewModel> vmLoadingBarVisibility = null;
        id.co.melmeria.user.auth.features.pin.ViewStateViewModel vmLoadingBarVisibilityViewStateViewModel = null;
        int vmB2BViewVISIBLEVmB2BViewGONE = 0;
        androidx.lifecycle.LiveData<java.lang.Boolean> vmPayButtonEnabled = null;
        boolean vmPayButtonEnabledGetValueBoolean = false;
        androidx.lifecycle.LiveData<id.co.melmeria.user.auth.features.pin.ViewStateViewModel> vmPinEnabled = null;
        java.lang.String vmPinText = null;
        id.co.melmeria.user.auth.features.pin.ViewStateViewModel vmPinEnabledGetValue = null;
        boolean vmB2B = false;
        boolean vmPinEnabledGetValueIsEnable = false;

        if ((dirtyFlags & 0x3fL) != 0) {
            if ((dirtyFlags & 0x30L) != 0) {

                    // isB2B and pinText are plain reads, not LiveData, so they are refreshed only
                    // when the model is set or all bindings are invalidated.
                    if (vm != null) {
                        // read vm.isB2B
                        vmB2B = vm.isB2B();
                        // read vm.pinText
                        vmPinText = vm.getPinText();
                    }
                if((dirtyFlags & 0x30L) != 0) {
                    if(vmB2B) {
                            dirtyFlags |= 0x200L;
                    }
                    else {
                            dirtyFlags |= 0x100L;
                    }
                }


                    // read vm.isB2B ? View.VISIBLE : View.GONE
                    vmB2BViewVISIBLEVmB2BViewGONE = ((vmB2B) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }

            if ((dirtyFlags & 0x31L) != 0) {

                    if (vm != null) {
                        // read vm.payButtonAlpha
                        vmPayButtonAlpha = vm.getPayButtonAlpha();
                    }
                    // Registering a null LiveData drops the observer held in slot 0, so a replaced
                    // or cleared model stops triggering rebinds through it.
                    updateLiveDataRegistration(0, vmPayButtonAlpha);


                    if (vmPayButtonAlpha != null) {
                        // read vm.payButtonAlpha.getValue()
                        vmPayButtonAlphaGetValueInt = safeUnbox(vmPayButtonAlpha.getValue());
                    }
            }
            if ((dirtyFlags & 0x32L) != 0) {

                    if (vm != null) {
                        // read vm.payButtonEnabled
                        vmPayButtonEnabled = vm.getPayButtonEnabled();
                    }
                    updateLiveDataRegistration(1, vmPayButtonEnabled);


                    if (vmPayButtonEnabled != null) {
                        // read vm.payButtonEnabled.getValue()
                        vmPayButtonEnabledGetValueBoolean = safeUnbox(vmPayButtonEnabled.getValue());
                    }
            }
            // Example: a loading state whose isVisible is true gives View.VISIBLE; a null state or
            // false gives INVISIBLE, which keeps the bar's space in the layout.
            if ((dirtyFlags & 0x34L) != 0) {

                    if (vm != null) {
                        // read vm.loadingBarVisibility
                        vmLoadingBarVisibility = vm.getLoadingBarVisibility();
                    }
                    updateLiveDataRegistration(2, vmLoadingBarVisibility);


                    if (vmLoadingBarVisibility != null) {
                        // read vm.loadingBarVisibility.getValue()
                        vmLoadingBarVisibilityViewStateViewModel = vmLoadingBarVisibility.getValue();
                    }


                    // read vm.loadingBarVisibility.getValue().isVisible()
                    vmLoadingBarVisibilityIsVisible = ((vmLoadingBarVisibilityViewStateViewModel != null) ? (vmLoadingBarVisibilityViewStateViewModel.isVisible()) : (false));
                if((dirtyFlags & 0x34L) != 0) {
                    if(vmLoadingBarVisibilityIsVisible) {
                            dirtyFlags |= 0x80L;
                    }
                    else {
                            dirtyFlags |= 0x40L;
                    }
                }


                    // read vm.loadingBarVisibility.getValue().isVisible() ? View.VISIBLE : View.INVISIBLE
                    vmLoadingBarVisibilityViewStateViewModelIsVisibleViewVISIBLEVmLoadingBarVisibilityViewStateViewModelIsVisibl = ((vmLoadingBarVisibilityIsVisible) ? (android.view.View.VISIBLE) : (android.view.View.INVISIBLE));
            }
            // A null pinEnabled value counts as disabled, so the field stays locked until the
            // model posts a state whose isEnable is true.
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


                    // read vm.pinEnabled.getValue().isEnable()
                    vmPinEnabledGetValueIsEnable = ((vmPinEnabledGetValue) != null) ? (vmPinEnabledGetValue.isEnable()) : (false);
            }
        }
        // Example: if only the alpha LiveData changed, dirtyFlags is 0x1; only this branch
        // matches, and btnDone gets the new alpha.
        if ((dirtyFlags & 0x31L) != 0) {

            // setAlpha exists only from API 11, hence the SDK check.
            if (getBuildSdkInt() >= 11) {
                this.btnDone.setAlpha(vmPayButtonAlphaGetValueInt);
            }
        }
        // Listeners are installed only on a full refresh. Both read mVm when they fire, so they
        // keep working after setVm replaces the model.
        if ((dirtyFlags & 0x20L) != 0) {

            this.btnDone.setOnClickListener(mCallback2);
            ViewBindingAdapterKt.setListener(this.txtPin, txtPintextAttrChanged);
        }
        if ((dirtyFlags & 0x32L) != 0) {

            this.btnDone.setEnabled(vmPayButtonEnabledGetValueBoolean);
        }
        if ((dirtyFlags & 0x34L) != 0) {

            this.progress.setVisibility(vmLoadingBarVisibilityViewStateViewModelIsVisibleViewVISIBLEVmLoadingBarVisibilityViewStateViewModelIsVisibl);
        }
        if ((dirtyFlags & 0x30L) != 0) {

            this.ptImgLogoBlue.setVisibility(vmB2BViewVISIBLEVmB2BViewGONE);
            this.ptImgPoweredBy.setVisibility(vmB2BViewVISIBLEVmB2BViewGONE);
            // Text is pushed into the field only on the 0x30 bits, so typing, which flows the
            // other way through txtPintextAttrChanged, sets no bit here and does not cause a
            // rewrite.
            ViewBindingAdapterKt.setTextInput(this.txtPin, vmPinText);
        }
        if ((dirtyFlags & 0x38L) != 0) {

            this.txtPin.setEnabled(vmPinEnabledGetValueIsEnable);
        }
    }
    /**
     * sourceId is not checked because btnDone's listener is the only click callback; with no model
     * the click does nothing.
     */
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // vm != null
        boolean vmJavaLangObjectNull = false;
        // vm
        id.co.melmeria.user.auth.features.pin.verify.PinViewModel vm = mVm;


        vmJavaLangObjectNull = (vm) != (null);
        if (vmJavaLangObjectNull) {


            vm.onPayClicked();
        }
    }
}
