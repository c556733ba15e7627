/*
 * Keeps the point-history layout in step with a SmartAdsViewModel. setVm and LiveData changes set
 * bits in dirtyFlags under the object lock, and requestRebind schedules executeBindings.
 * executeBindings takes and clears those bits, rereads only the values whose masks match, and
 * writes them to the views. The constructor maps the layout's views into slots, clears their tags
 * and marks everything dirty, so the first pass binds every view.
 */
package id.co.melmeria.connect.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import id.co.melmeria.connect.R;

/**
 * Shows the point balance (vm.pendingPUT) in textView2, and the empty state (imageView2, textView3)
 * while vm.emptyHistory is true.
 */
public class FragmentHistoryPoinBindingImpl extends FragmentHistoryPoinBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Views that have an id but no binding expression, placed after the bound views: cl2 goes to
     * slot 4 and textView to slot 8.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.cl2, 4);
        sViewsWithIds.put(R.id.imageView, 5);
        sViewsWithIds.put(R.id.rv_history, 6);
        sViewsWithIds.put(R.id.swiperefresh, 7);
        sViewsWithIds.put(R.id.textView, 8);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public FragmentHistoryPoinBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Nine slots: bound views 0 to 3 plus the id-only views 4 to 8.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private FragmentHistoryPoinBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 2 observed LiveData fields: pendingPUT and emptyHistory, as local ids 0 and 1.
        super(bindingComponent, root, 2
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[1]
            , (androidx.recyclerview.widget.RecyclerView) bindings[6]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            );
        // Slot 0 is the root, and slots 1 to 3 hold the bound views imageView2, textView2 and
        // textView3; the tags mapBindings read to place each view are cleared once it is held.
        this.imageView2.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.textView2.setTag(null);
        this.textView3.setTag(null);
        // Tags the root so the binding can be found again from its view.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the flags instead of adding to them: bit 0x8 alone matches both masks
                // in executeBindings, so every value is reread.
                dirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including the all-ones start value, means executeBindings still has
            // work to do.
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
            // Bit 0x4 matches both masks, so a new view model rereads both LiveData fields and
            // moves both observers.
            dirtyFlags |= 0x4L;
        }
        // Tells observers of this binding that vm changed, then schedules the rebind.
        notifyPropertyChanged(15);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local ids follow the registration slots used in executeBindings: 0 for pendingPUT and 1
        // for emptyHistory; any other id is ignored.
        switch (localFieldId) {
            case 0 :
                return onChangeVmPendingPUT((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeVmEmptyHistory((androidx.lifecycle.MediatorLiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeVmPendingPUT(androidx.lifecycle.LiveData<java.lang.String> VmPendingPUT, int fieldId) {
        // Only fieldId 0, the whole-value change a LiveData observer reports, sets the bit;
        // returning true asks for a rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmEmptyHistory(androidx.lifecycle.MediatorLiveData<java.lang.Boolean> VmEmptyHistory, int fieldId) {
        // As for pendingPUT, only the whole-value change counts, and it sets bit 0x2.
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
        // Flags are copied and cleared under the lock, so a change that arrives during this pass
        // sets fresh bits for the next one.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        androidx.lifecycle.LiveData<java.lang.String> vmPendingPUT = null;
        java.lang.String vmPendingPUTGetValue = null;
        androidx.lifecycle.MediatorLiveData<java.lang.Boolean> vmEmptyHistory = null;
        boolean vmEmptyHistoryGetValue = false;
        int vmEmptyHistoryViewVISIBLEViewGONE = 0;
        id.co.melmeria.connect.ui.ads.SmartAdsViewModel vm = mVm;

        if ((dirtyFlags & 0xfL) != 0) {

            // 0xd is pendingPUT, vm or full rebind: a change of emptyHistory alone (0x2) skips
            // this block and leaves the text as it is.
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
            // 0xe is emptyHistory, vm or full rebind, so a pendingPUT change alone (0x1) skips
            // this block.
            if ((dirtyFlags & 0xeL) != 0) {

                    if (vm != null) {
                        // read vm.emptyHistory
                        vmEmptyHistory = vm.getEmptyHistory();
                    }
                    updateLiveDataRegistration(1, vmEmptyHistory);

                    // With no view model, no LiveData or a null value, the flag stays false and
                    // the empty-state views become GONE.
                    if (vmEmptyHistory != null) {
                        // read vm.emptyHistory.getValue()
                        vmEmptyHistoryGetValue = ViewDataBinding.safeUnbox(vmEmptyHistory.getValue());
                    }
                    // vm.emptyHistory ? View.VISIBLE : View.GONE
                    vmEmptyHistoryViewVISIBLEViewGONE = vmEmptyHistoryGetValue ? View.VISIBLE : View.GONE;
            }
        }
        // batch finished
        if ((dirtyFlags & 0xeL) != 0) {
            // api target 1

            this.imageView2.setVisibility(vmEmptyHistoryViewVISIBLEViewGONE);
            // Takes the same visibility just given to imageView2, so both empty-state views show
            // and hide together.
            this.textView3.setVisibility(vmEmptyHistoryViewVISIBLEViewGONE);
        }
        // With no view model the point text is set to null.
        if ((dirtyFlags & 0xdL) != 0) {
            // api target 1

            TextViewBindingAdapter.setText(this.textView2, vmPendingPUTGetValue);
        }
    }
    // Listener Stub Implementations
    // callback impls
    // dirty flag
    private  long dirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): vm.pendingPUT
        flag 1 (0x2L): vm.emptyHistory
        flag 2 (0x4L): vm
        flag 3 (0x8L): null
    flag mapping end*/
    //end
}
