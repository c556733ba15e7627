/*
 * Binds the waiting-approval layout to a LoginViewModel and keeps its views in step through a
 * bitmask of pending changes. Four observed LiveData slots (loading, approved, bottom visibility,
 * countdown text) raise bits 0 to 3 via onFieldChange, setVm raises bit 4 and invalidateAll raises
 * bit 5. executeBindings takes and clears the mask and updates only the affected views. Clicks on
 * the warning text reach vm.onWarningClicked through _internalCallbackOnClick.
 */
package id.co.melmeria.user.auth.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import id.co.melmeria.user.auth.BR;

public class FragmentWaitingApprovalBindingImpl extends FragmentWaitingApprovalBinding implements id.co.melmeria.user.auth.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // ptauth_header has an id but no expressions, so mapBindings finds it by id and stores it
        // at slot 10.
        sViewsWithIds.put(id.co.melmeria.user.auth.R.id.ptauth_header, 10);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // variables
    @Nullable
    private final android.view.View.OnClickListener mCallback3;

    public FragmentWaitingApprovalBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Fills an 11-slot array (indices 0 to 10) of located views for the private constructor to
        // unpack.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private FragmentWaitingApprovalBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts follow the super constructor's parameter order, for example progressBar comes
        // from slot 7. The count 4 reserves LiveData slots 0 to 3.
        super(bindingComponent, root, 4
            , (android.widget.ProgressBar) bindings[7]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.TextView) bindings[10]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[6]
            , (android.widget.Space) bindings[5]
            );
        // Clearing the tags that marked each view for lookup frees the tag once the view is held
        // in a field.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.progressBar.setTag(null);
        this.ptImgLogoBlue.setTag(null);
        this.ptImgPoweredBy.setTag(null);
        this.ptauthImgApproval.setTag(null);
        this.ptauthTxtCountdown.setTag(null);
        this.ptauthTxtWaitingApproval.setTag(null);
        this.ptauthTxtWarningApproval.setTag(null);
        this.txtApproved.setTag(null);
        this.viewSpace.setTag(null);
        setRootTag(root);
        // listeners
        mCallback3 = new id.co.melmeria.user.auth.generated.callback.OnClickListener(this, 1);
        // Called last so mCallback3 exists before the first rebind.
        invalidateAll();
    }

    /**
     * Resets the mask to bit 5, which every group mask includes, so the next pass recomputes all
     * views and reattaches the click listener.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x20L;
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

    /**
     * Accepts only BR.vm and returns false for any other id. A non-LoginViewModel argument throws
     * ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.vm == variableId) {
            setVm((id.co.melmeria.user.auth.features.LoginViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Bit 4 is in every group mask, so a new vm, or null, re-reads all properties and re-registers
     * all four LiveData slots.
     */
    @Override
    public void setVm(@Nullable id.co.melmeria.user.auth.features.LoginViewModel Vm) {
        this.mVm = Vm;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.vm);
        super.requestRebind();
    }

    /**
     * Slots are 0 isLoading, 1 approvedVisible, 2 bottomVisible and 3 approvalCountDownString,
     * each mapped to the bit with the same index.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeVmIsLoading((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeVmApprovedVisible((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 2 :
                return onChangeVmBottomVisible((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 3 :
                return onChangeVmApprovalCountDownString((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    /**
     * Only BR._all marks the bit. Other field ids return false and request no rebind.
     */
    private boolean onChangeVmIsLoading(androidx.lifecycle.LiveData<java.lang.Boolean> VmIsLoading, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmApprovedVisible(androidx.lifecycle.LiveData<java.lang.Boolean> VmApprovedVisible, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmBottomVisible(androidx.lifecycle.LiveData<java.lang.Boolean> VmBottomVisible, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmApprovalCountDownString(androidx.lifecycle.LiveData<java.lang.String> VmApprovalCountDownString, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    /**
     * The mask is snapshotted and cleared under the lock, so changes during the pass raise new
     * bits and cause another pass.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These defaults apply when vm, a LiveData or its value is null. With vm null, progressBar
        // and the bottom views are GONE, ptauthImgApproval is VISIBLE, txtApproved and both logos
        // are GONE, and the countdown text is null.
        androidx.lifecycle.LiveData<java.lang.Boolean> vmIsLoading = null;
        java.lang.String vmApprovalCountDownStringGetValue = null;
        androidx.lifecycle.LiveData<java.lang.Boolean> vmBottomVisible = null;
        androidx.lifecycle.LiveData<java.lang.Boolean> vmApprovedVisible = null;
        boolean vmIsB2B = false;
        int vmApprovedVisibleViewVISIBLEViewGONE = 0;
        id.co.melmeria.user.auth.features.LoginViewModel vm = mVm;
        androidx.lifecycle.LiveData<java.lang.String> vmApprovalCountDownString = null;
        boolean vmBottomVisibleSafeUnboxVmBottomVisibleGetValue = false;
        boolean vmIsLoadingSafeUnboxVmIsLoadingGetValue = false;
        boolean vmApprovedVisibleSafeUnboxVmApprovedVisibleGetValue = false;
        int vmIsLoadingViewGONEViewVISIBLE = 0;
        int vmBottomVisibleViewVISIBLEViewGONE = 0;
        int vmIsLoadingViewVISIBLEViewGONE = 0;

        if ((dirtyFlags & 0x3fL) != 0) {


            // One isLoading value yields two opposite visibilities, because the progress bar and
            // the approval image replace each other.
            if ((dirtyFlags & 0x31L) != 0) {

                    if (vm != null) {
                        // read vm.isLoading
                        vmIsLoading = vm.isLoading();
                    }
                    // Passing null here removes the observer left on a previous view model's
                    // LiveData.
                    updateLiveDataRegistration(0, vmIsLoading);


                    if (vmIsLoading != null) {
                        // read vm.isLoading.getValue()
                        vmIsLoadingSafeUnboxVmIsLoadingGetValue = androidx.databinding.ViewDataBinding.safeUnbox(vmIsLoading.getValue());
                    }

                    if((dirtyFlags & 0x31L) != 0) {
                        if(vmIsLoadingSafeUnboxVmIsLoadingGetValue) {
                                dirtyFlags |= 0x80L;
                                dirtyFlags |= 0x200L;
                        }
                        else {
                                dirtyFlags |= 0x40L;
                                dirtyFlags |= 0x100L;
                        }
                    }

                    // read vm.isLoading.getValue() ? View.GONE : View.VISIBLE
                    vmIsLoadingViewGONEViewVISIBLE = ((vmIsLoadingSafeUnboxVmIsLoadingGetValue) ? (android.view.View.GONE) : (android.view.View.VISIBLE));

                    // read vm.isLoading.getValue() ? View.VISIBLE : View.GONE
                    vmIsLoadingViewVISIBLEViewGONE = ((vmIsLoadingSafeUnboxVmIsLoadingGetValue) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // isB2B is a plain getter, re-read only on bit 4 or 5, so changing it on the same vm
            // refreshes nothing.
            if ((dirtyFlags & 0x30L) != 0) {

                    if (vm != null) {
                        // read vm.isB2B
                        vmIsB2B = vm.isB2B();
                    }
                if((dirtyFlags & 0x30L) != 0) {
                    if(vmIsB2B) {
                            dirtyFlags |= 0x2000L;
                    }
                    else {
                            dirtyFlags |= 0x1000L;
                    }
                }
            }
            // A null or unset approvedVisible unboxes to false, which hides txtApproved with GONE.
            if ((dirtyFlags & 0x32L) != 0) {

                    if (vm != null) {
                        // read vm.approvedVisible
                        vmApprovedVisible = vm.getApprovedVisible();
                    }
                    updateLiveDataRegistration(1, vmApprovedVisible);


                    if (vmApprovedVisible != null) {
                        // read vm.approvedVisible.getValue()
                        vmApprovedVisibleSafeUnboxVmApprovedVisibleGetValue = androidx.databinding.ViewDataBinding.safeUnbox(vmApprovedVisible.getValue());
                    }

                    if((dirtyFlags & 0x32L) != 0) {
                        if(vmApprovedVisibleSafeUnboxVmApprovedVisibleGetValue) {
                                dirtyFlags |= 0x8000L;
                        }
                        else {
                                dirtyFlags |= 0x4000L;
                        }
                    }

                    // read vm.approvedVisible.getValue() ? View.VISIBLE : View.GONE
                    vmApprovedVisibleViewVISIBLEViewGONE = ((vmApprovedVisibleSafeUnboxVmApprovedVisibleGetValue) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // bottomVisible controls four views at once. A null value gives false and GONE.
            if ((dirtyFlags & 0x34L) != 0) {

                    if (vm != null) {
                        // read vm.bottomVisible
                        vmBottomVisible = vm.getBottomVisible();
                    }
                    updateLiveDataRegistration(2, vmBottomVisible);


                    if (vmBottomVisible != null) {
                        // read vm.bottomVisible.getValue()
                        vmBottomVisibleSafeUnboxVmBottomVisibleGetValue = androidx.databinding.ViewDataBinding.safeUnbox(vmBottomVisible.getValue());
                    }

                    if((dirtyFlags & 0x34L) != 0) {
                        if(vmBottomVisibleSafeUnboxVmBottomVisibleGetValue) {
                                dirtyFlags |= 0x800L;
                        }
                        else {
                                dirtyFlags |= 0x400L;
                        }
                    }

                    // read vm.bottomVisible.getValue() ? View.VISIBLE : View.GONE
                    vmBottomVisibleViewVISIBLEViewGONE = ((vmBottomVisibleSafeUnboxVmBottomVisibleGetValue) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // The countdown value is a String and is not unboxed, so a missing value is passed
            // through as null.
            if ((dirtyFlags & 0x38L) != 0) {

                    if (vm != null) {
                        // read vm.approvalCountDownString
                        vmApprovalCountDownString = vm.getApprovalCountDownString();
                    }
                    updateLiveDataRegistration(3, vmApprovalCountDownString);


                    if (vmApprovalCountDownString != null) {
                        // read vm.approvalCountDownString.getValue()
                        vmApprovalCountDownStringGetValue = vmApprovalCountDownString.getValue();
                    }
            }
        }
        // batch finished
        if ((dirtyFlags & 0x30L) != 0) {
            // api target 1

            this.ptImgLogoBlue.setVisibility(vmIsB2B ? android.view.View.VISIBLE : android.view.View.GONE);
            // Both logos are VISIBLE only when isB2B is true, otherwise GONE.
            this.ptImgPoweredBy.setVisibility(vmIsB2B ? android.view.View.VISIBLE : android.view.View.GONE);
        }
        // Attached only on bit 5. The listener reads mVm when clicked, so it survives setVm calls.
        if ((dirtyFlags & 0x20L) != 0) {
            // api target 1

            this.ptauthTxtWarningApproval.setOnClickListener(mCallback3);
        }
        // The countdown, waiting text, warning text and spacer always share one visibility.
        if ((dirtyFlags & 0x34L) != 0) {
            // api target 1

            this.ptauthTxtCountdown.setVisibility(vmBottomVisibleViewVISIBLEViewGONE);
            this.ptauthTxtWaitingApproval.setVisibility(vmBottomVisibleViewVISIBLEViewGONE);
            this.ptauthTxtWarningApproval.setVisibility(vmBottomVisibleViewVISIBLEViewGONE);
            this.viewSpace.setVisibility(vmBottomVisibleViewVISIBLEViewGONE);
        }
        // These are complementary. For example, isLoading true gives progressBar VISIBLE and
        // ptauthImgApproval GONE, while false or null gives the reverse.
        if ((dirtyFlags & 0x31L) != 0) {
            // api target 1

            this.progressBar.setVisibility(vmIsLoadingViewVISIBLEViewGONE);
            this.ptauthImgApproval.setVisibility(vmIsLoadingViewGONEViewVISIBLE);
        }
        // Text is applied on bits 3, 4 or 5 regardless of visibility, so the countdown keeps
        // updating while hidden.
        if ((dirtyFlags & 0x38L) != 0) {
            // api target 1

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.ptauthTxtCountdown, vmApprovalCountDownStringGetValue);
        }
        // Shown only while approvedVisible holds true.
        if ((dirtyFlags & 0x32L) != 0) {
            // api target 1

            this.txtApproved.setVisibility(vmApprovedVisibleViewVISIBLEViewGONE);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // vm.onWarningClicked()
        id.co.melmeria.user.auth.features.LoginViewModel vm = mVm;
        // vm != null
        boolean vmJavaLangObjectNull = false;


        // sourceId is not checked because mCallback3, created with id 1, is the only callback.
        // With no vm the click is ignored.
        vmJavaLangObjectNull = (vm) != (null);
        if (vmJavaLangObjectNull) {


            vm.onWarningClicked();
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): vm.isLoading
        flag 1 (0x2L): vm.approvedVisible
        flag 2 (0x4L): vm.bottomVisible
        flag 3 (0x8L): vm.approvalCountDownString
        flag 4 (0x10L): vm
        flag 5 (0x20L): null
        flag 6 (0x40L): vm.isLoading.getValue() ? View.VISIBLE : View.GONE
        flag 7 (0x80L): vm.isLoading.getValue() ? View.VISIBLE : View.GONE
        flag 8 (0x100L): vm.isLoading.getValue() ? View.GONE : View.VISIBLE
        flag 9 (0x200L): vm.isLoading.getValue() ? View.GONE : View.VISIBLE
        flag 10 (0x400L): vm.bottomVisible.getValue() ? View.VISIBLE : View.GONE
        flag 11 (0x800L): vm.bottomVisible.getValue() ? View.VISIBLE : View.GONE
        flag 12 (0x1000L): vm.isB2B ? View.VISIBLE : View.GONE
        flag 13 (0x2000L): vm.isB2B ? View.VISIBLE : View.GONE
        flag 14 (0x4000L): vm.approvedVisible.getValue() ? View.VISIBLE : View.GONE
        flag 15 (0x8000L): vm.approvedVisible.getValue() ? View.VISIBLE : View.GONE
    flag mapping end*/
}
