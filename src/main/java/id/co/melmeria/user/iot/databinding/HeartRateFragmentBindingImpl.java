/*
 * Connects a BandViewModel to the heart rate screen: one animated image is shown while the model's
 * isHrTestRun LiveData is true, three other views are shown while it is false, and taps on the
 * sync and start-test buttons are forwarded to the model. The shared state is mDirtyFlags, a bit
 * set guarded by synchronized(this). Bit 0x1 marks a LiveData change, 0x2 a new view model and 0x4
 * a full invalidation. setHrViewModel, onFieldChange and invalidateAll set bits and ask for a
 * rebind, and executeBindings later takes and clears the bits and applies them to the views. Click
 * handling reads the current model at click time, so it needs no rebind.
 */
package id.co.melmeria.user.iot.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import id.co.melmeria.user.iot.BR;
import id.co.melmeria.user.iot.R;
import id.co.melmeria.user.iot.generated.callback.OnClickListener;

public class HeartRateFragmentBindingImpl extends HeartRateFragmentBinding implements id.co.melmeria.user.iot.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps ids of views without binding expressions to their slot in the bindings array; views
        // with expressions take slots 0-6 and are found through their layout tags instead.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.contentShare, 7);
        sViewsWithIds.put(R.id.clProgress, 8);
        sViewsWithIds.put(R.id.ib_share, 9);
        sViewsWithIds.put(R.id.lbl_steps, 10);
        sViewsWithIds.put(R.id.tv_notification, 11);
        sViewsWithIds.put(R.id.progress_heart, 12);
        sViewsWithIds.put(R.id.tv_rate, 13);
        sViewsWithIds.put(R.id.rv_history, 14);
        sViewsWithIds.put(R.id.tv_daily_goal, 15);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // listeners
    private final android.view.View.OnClickListener mCallback43;
    /**
     * mCallback43 (source id 1) and this listener (source id 2) both route clicks back into
     * _internalCallbackOnClick.
     */
    private final android.view.View.OnClickListener mCallback44;

    public HeartRateFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills a 16-slot array, indices 0-15, from the root view, with slots 7-15
        // taken from sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private HeartRateFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the count of observed fields and matches the single LiveData registered at slot
        // 0 in executeBindings. Arguments are picked by slot, not in order: clProgress is slot 8
        // while contentShare is slot 7.
        super(bindingComponent, root, 1
            , (android.widget.Button) bindings[6]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[8]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[7]
            , (android.widget.ImageButton) bindings[9]
            , (android.widget.ImageButton) bindings[1]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[10]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.ProgressBar) bindings[12]
            , (androidx.recyclerview.widget.RecyclerView) bindings[14]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[13]
            );
        // Views found through layout tags have those tags cleared so the tags are free again, and
        // setRootTag then records this binding on the root so a later bind on that root can find
        // it.
        this.btnStartTest.setTag(null);
        this.ibSync.setTag(null);
        this.ivAnimated.setTag(null);
        this.ivHeart.setTag(null);
        this.lblRateToday.setTag(null);
        this.llRate.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        mCallback43 = new OnClickListener(this, 1);
        mCallback44 = new OnClickListener(this, 2);
        // Schedules the first pass, which attaches the click listeners and sets the visibilities.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs; 0x4 alone is enough because executeBindings treats any
                // bit in 0x7 as a reason to reread the model, and 0x4 also reattaches the
                // listeners.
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
        // Returns false for any id other than BR.hrViewModel, so the caller learns the variable
        // does not belong to this layout.
        boolean variableSet = true;
        if (BR.hrViewModel == variableId) {
            setHrViewModel((id.co.melmeria.user.iot.smart.band.ui.band.BandViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setHrViewModel(@Nullable id.co.melmeria.user.iot.smart.band.ui.band.BandViewModel HrViewModel) {
        this.mHrViewModel = HrViewModel;
        synchronized(this) {
            // ORs in 0x2 so a pending LiveData change is kept; 0x4 stays clear, so the listeners
            // are not reattached, since they read the model at click time anyway.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.hrViewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Slot 0 is the LiveData registered by updateLiveDataRegistration(0, ...);
                // returning true lets the base class schedule a rebind.
                return onChangeHrViewModelIsHrTestRun((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeHrViewModelIsHrTestRun(androidx.lifecycle.LiveData<java.lang.Boolean> HrViewModelIsHrTestRun, int fieldId) {
        // Only a whole-value change (BR._all) sets bit 0x1; any other field id is ignored and
        // returns false.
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
        // Copying and clearing under the lock means a change that arrives during this pass sets
        // fresh bits and gets its own rebind instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.lifecycle.LiveData<java.lang.Boolean> hrViewModelIsHrTestRun = null;
        boolean androidxDatabindingViewDataBindingSafeUnboxHrViewModelIsHrTestRun = false;
        id.co.melmeria.user.iot.smart.band.ui.band.BandViewModel hrViewModel = mHrViewModel;
        int hrViewModelIsHrTestRunViewVISIBLEViewGONE = 0;
        int hrViewModelIsHrTestRunViewGONEViewVISIBLE = 0;

        // Any of the three bits means the model or its LiveData may differ, so the LiveData is
        // fetched again.
        if ((dirtyFlags & 0x7L) != 0) {



                if (hrViewModel != null) {
                    // read hrViewModel.isHrTestRun()
                    hrViewModelIsHrTestRun = hrViewModel.isHrTestRun();
                }
                // Re-registers slot 0 on every pass, which moves the observer to a new LiveData
                // when the model changed and drops it when the model or LiveData is null.
                updateLiveDataRegistration(0, hrViewModelIsHrTestRun);


                // safeUnbox turns a null Boolean into false, so a missing model, LiveData or value
                // all count as not running; with hrViewModel null, ivAnimated becomes GONE and
                // ivHeart, lblRateToday and llRate become VISIBLE.
                if (hrViewModelIsHrTestRun != null) {
                    // read hrViewModel.isHrTestRun().getValue()
                    androidxDatabindingViewDataBindingSafeUnboxHrViewModelIsHrTestRun = androidx.databinding.ViewDataBinding.safeUnbox(hrViewModelIsHrTestRun.getValue());
                }
            if((dirtyFlags & 0x7L) != 0) {
                if(androidxDatabindingViewDataBindingSafeUnboxHrViewModelIsHrTestRun) {
                        dirtyFlags |= 0x10L;
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x8L;
                        dirtyFlags |= 0x20L;
                }
            }


                // ivAnimated is shown only while the heart rate test runs
                hrViewModelIsHrTestRunViewVISIBLEViewGONE = (androidxDatabindingViewDataBindingSafeUnboxHrViewModelIsHrTestRun) ? (android.view.View.VISIBLE) : (android.view.View.GONE);
                // ivHeart, lblRateToday and llRate are hidden while the test runs
                hrViewModelIsHrTestRunViewGONEViewVISIBLE = (androidxDatabindingViewDataBindingSafeUnboxHrViewModelIsHrTestRun) ? (android.view.View.GONE) : (android.view.View.VISIBLE);
        }

        // Listeners are set only on a full invalidation, that is after construction or after a
        // call to invalidateAll.
        if ((dirtyFlags & 0x4L) != 0) {

            this.btnStartTest.setOnClickListener(mCallback44);
            this.ibSync.setOnClickListener(mCallback43);
        }
        if ((dirtyFlags & 0x7L) != 0) {

            this.ivAnimated.setVisibility(hrViewModelIsHrTestRunViewVISIBLEViewGONE);
            this.ivHeart.setVisibility(hrViewModelIsHrTestRunViewGONEViewVISIBLE);
            this.lblRateToday.setVisibility(hrViewModelIsHrTestRunViewGONEViewVISIBLE);
            this.llRate.setVisibility(hrViewModelIsHrTestRunViewGONEViewVISIBLE);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // sourceId is the number given to each OnClickListener: 1 comes from ibSync and 2 from
        // btnStartTest.
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                // hrViewModel != null
                boolean hrViewModelJavaLangObjectNull = false;
                // hrViewModel
                id.co.melmeria.user.iot.smart.band.ui.band.BandViewModel hrViewModel = mHrViewModel;



                // When no model is set, the tap is dropped without any effect.
                hrViewModelJavaLangObjectNull = (hrViewModel) != (null);
                if (hrViewModelJavaLangObjectNull) {


                    hrViewModel.requestSync();
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // hrViewModel != null
                boolean hrViewModelJavaLangObjectNull = false;
                // hrViewModel
                id.co.melmeria.user.iot.smart.band.ui.band.BandViewModel hrViewModel = mHrViewModel;



                hrViewModelJavaLangObjectNull = (hrViewModel) != (null);
                if (hrViewModelJavaLangObjectNull) {


                    hrViewModel.startHRTest();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
