/*
 * Keeps fragment_survey in step with a SmartAdsViewModel. setVm and LiveData changes set bits in
 * dirtyFlags, and executeBindings takes those bits under the lock. It then updates the point text
 * and the empty-state visibility, and attaches the click listener on a full rebind. Clicks come
 * back through OnClickListener to _internalCallbackOnClick, which reads the current view model at
 * click time, so the listener is attached once and needs no rebinding when setVm changes.
 */
package id.co.melmeria.connect.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import id.co.melmeria.connect.R;
import id.co.melmeria.connect.generated.callback.OnClickListener;

/**
 * Shows the point balance (vm.pendingPUT) in mboundView1, opens the point history (vm.showHistory())
 * from mboundView2, and shows the empty text mboundView3 while vm.emptySurvey is true.
 */
public class FragmentSurveyBindingImpl extends FragmentSurveyBinding implements OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Views with an id but no binding expression are placed after the four bound views:
        // rv_survey goes to slot 4 and swiperefresh to slot 5.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.rv_survey, 4);
        sViewsWithIds.put(R.id.swiperefresh, 5);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView1;
    @NonNull
    private final android.widget.TextView mboundView2;
    @NonNull
    private final android.widget.TextView mboundView3;
    // variables
    @Nullable
    private final android.view.View.OnClickListener mCallback1;

    public FragmentSurveyBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Six slots: bound views 0 to 3 plus the id-only views 4 and 5.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private FragmentSurveyBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 2 observed LiveData fields: pendingPUT and emptySurvey, as local ids 0 and 1.
        super(bindingComponent, root, 2
            , (androidx.recyclerview.widget.RecyclerView) bindings[4]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[5]
            );
        // Slot 0 is the root LinearLayout and slots 1 to 3 are the bound text views; each view's
        // binding tag is cleared once the view is held.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        // Tags the root so the binding can be found again from it.
        setRootTag(root);
        // listeners
        mCallback1 = new OnClickListener(this, 1);
        // Runs after mCallback1 exists, because the first pass attaches that listener on bit 0x8.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only 0x8 is set; it matches both masks and the listener test, so all three bound
                // text views are updated.
                dirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True while any bit is set, including the all-ones start value.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 15 is the variable id of vm; other ids return false.
        if (15 == variableId) {
            setVm((id.co.melmeria.connect.ui.ads.SmartAdsViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setVm(@Nullable id.co.melmeria.connect.ui.ads.SmartAdsViewModel Vm) {
        this.mVm = Vm;
        synchronized(this) {
            // 0x4 matches both masks but not the listener test, so a new view model rereads both
            // fields and keeps the existing listener.
            dirtyFlags |= 0x4L;
        }
        // Tells observers of this binding that vm changed, then schedules the rebind.
        notifyPropertyChanged(15);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local id 0 is pendingPUT and 1 is emptySurvey, as registered in executeBindings.
        switch (localFieldId) {
            case 0 :
                return onChangeVmPendingPUT((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeVmEmptySurvey((androidx.lifecycle.MediatorLiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeVmPendingPUT(androidx.lifecycle.LiveData<java.lang.String> VmPendingPUT, int fieldId) {
        // Only fieldId 0, the change a LiveData observer reports, sets the bit; returning true
        // asks for a rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmEmptySurvey(androidx.lifecycle.MediatorLiveData<java.lang.Boolean> VmEmptySurvey, int fieldId) {
        // The same rule applies to emptySurvey, with bit 0x2.
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing under the lock lets a change that arrives during this pass set bits
        // for the next one.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        androidx.lifecycle.LiveData<java.lang.String> vmPendingPUT = null;
        java.lang.String vmPendingPUTGetValue = null;
        androidx.lifecycle.MediatorLiveData<java.lang.Boolean> vmEmptySurvey = null;
        boolean vmEmptySurveyGetValue = false;
        int vmEmptySurveyViewVISIBLEViewGONE = 0;
        id.co.melmeria.connect.ui.ads.SmartAdsViewModel vm = mVm;

        if ((dirtyFlags & 0xfL) != 0) {

            // 0xd covers pendingPUT, vm and full rebind, so an emptySurvey change alone (0x2)
            // skips this block.
            if ((dirtyFlags & 0xdL) != 0) {

                    if (vm != null) {
                        // read vm.pendingPUT
                        vmPendingPUT = vm.getPendingPUT();
                    }
                    // Moves the observer to the current LiveData; with no view model the argument
                    // is null and observing stops.
                    updateLiveDataRegistration(0, vmPendingPUT);

                    if (vmPendingPUT != null) {
                        // read vm.pendingPUT.getValue()
                        vmPendingPUTGetValue = vmPendingPUT.getValue();
                    }
            }
            // 0xe covers emptySurvey, vm and full rebind, so a pendingPUT change alone (0x1) skips
            // this block.
            if ((dirtyFlags & 0xeL) != 0) {

                    if (vm != null) {
                        // read vm.emptySurvey
                        vmEmptySurvey = vm.getEmptySurvey();
                    }
                    updateLiveDataRegistration(1, vmEmptySurvey);

                    // With no view model, no LiveData or a null value, the flag stays false, so
                    // the empty text becomes GONE.
                    if (vmEmptySurvey != null) {
                        // read vm.emptySurvey.getValue()
                        vmEmptySurveyGetValue = ViewDataBinding.safeUnbox(vmEmptySurvey.getValue());
                    }
                    // vm.emptySurvey ? View.VISIBLE : View.GONE
                    vmEmptySurveyViewVISIBLEViewGONE = vmEmptySurveyGetValue ? View.VISIBLE : View.GONE;
            }
        }
        // batch finished
        if ((dirtyFlags & 0xeL) != 0) {
            // api target 1

            this.mboundView3.setVisibility(vmEmptySurveyViewVISIBLEViewGONE);
        }
        // With no view model the point text is set to null.
        if ((dirtyFlags & 0xdL) != 0) {
            // api target 1

            TextViewBindingAdapter.setText(this.mboundView1, vmPendingPUTGetValue);
        }
        // Only a full rebind sets 0x8, so the listener is attached on the first pass or after
        // invalidateAll, not on every change.
        if ((dirtyFlags & 0x8L) != 0) {
            // api target 1

            this.mboundView2.setOnClickListener(mCallback1);
        }
    }
    // Listener Stub Implementations
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // vm
        id.co.melmeria.connect.ui.ads.SmartAdsViewModel vm = mVm;
        // vm != null
        boolean vmJavaLangObjectNull = (vm) != (null);

        // With no view model the click does nothing; sourceId is never read, because mCallback1 is
        // the only callback.
        if (vmJavaLangObjectNull) {
            vm.showHistory();
        }
    }
    // dirty flag
    private  long dirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): vm.pendingPUT
        flag 1 (0x2L): vm.emptySurvey
        flag 2 (0x4L): vm
        flag 3 (0x8L): null
    flag mapping end*/
    //end
}
