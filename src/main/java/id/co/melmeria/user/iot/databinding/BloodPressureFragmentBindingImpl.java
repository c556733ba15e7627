/*
 * Keeps the blood pressure screen's views in step with a BandViewModel. It locates the layout's
 * views once, then redraws them in executeBindings whenever a bit in mDirtyFlags says an input
 * changed. Three bits drive it: 0x1 for the isBpTestRun LiveData (set when its observer fires),
 * 0x2 for a new model from setBpViewModel, and 0x4 for a full reset from invalidateAll. Setters
 * and observers only set bits and request a rebind; executeBindings later takes and clears the
 * bits under the object's lock, reads the model, moves the LiveData observer and applies
 * visibility. Clicks on the start test and sync buttons come back through _internalCallbackOnClick
 * with an id that picks the model method to call.
 */
package id.co.melmeria.user.iot.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import id.co.melmeria.user.iot.BR;
import id.co.melmeria.user.iot.R;

/**
 * Acts as the target of its own click callbacks: each callback OnClickListener built in the
 * constructor holds this object and a numeric id, and forwards clicks to _internalCallbackOnClick.
 */
public class BloodPressureFragmentBindingImpl extends BloodPressureFragmentBinding implements id.co.melmeria.user.iot.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id that has no binding expression to its slot in the bindings array;
        // mapBindings fills slots 7 to 14 from this table, while slot 0 is the root and slots 1 to
        // 6 are the views bound to the model.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.contentShare, 7);
        sViewsWithIds.put(R.id.clProgress, 8);
        sViewsWithIds.put(R.id.ib_share, 9);
        sViewsWithIds.put(R.id.lbl_steps, 10);
        sViewsWithIds.put(R.id.tv_notification, 11);
        sViewsWithIds.put(R.id.progress_heart, 12);
        sViewsWithIds.put(R.id.rv_history, 13);
        sViewsWithIds.put(R.id.tv_daily_goal, 14);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public BloodPressureFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 15 is the size of the bindings array, one slot for each index 0 to 14 read in the
        // private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private BloodPressureFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 1 is the count of observed local fields: only the isBpTestRun LiveData, tracked as field
        // 0.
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
            , (android.widget.ProgressBar) bindings[12]
            , (androidx.recyclerview.widget.RecyclerView) bindings[13]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[4]
            );
        // Clears the tag each bound view carried in the layout, which mapBindings used to find it.
        this.btnStartTest.setTag(null);
        this.ibSync.setTag(null);
        this.ivAnimated.setTag(null);
        this.ivBlood.setTag(null);
        this.lblRateToday.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvRate.setTag(null);
        setRootTag(root);
        // listeners
        mStartTestCallback = new id.co.melmeria.user.iot.generated.callback.OnClickListener(this, 2);
        mSyncCallback = new id.co.melmeria.user.iot.generated.callback.OnClickListener(this, 1);
        // Replaces the all-ones starting value of mDirtyFlags with 0x4 and schedules the first
        // executeBindings, which attaches the click listeners and sets initial visibility.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs: 0x4 alone is enough because every block in
                // executeBindings tests a mask that contains 0x4.
                mDirtyFlags = 0x4L;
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
        if (BR.bpViewModel == variableId) {
            setBpViewModel((id.co.melmeria.user.iot.smart.band.ui.band.BandViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setBpViewModel(@Nullable id.co.melmeria.user.iot.smart.band.ui.band.BandViewModel BpViewModel) {
        // Only the dirty bit is set under the lock; the field is written before it. The rebind
        // that follows reads isBpTestRun from the new model and moves the LiveData observer onto
        // it.
        this.mBpViewModel = BpViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.bpViewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0 exists; any other id returns false and schedules no rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeBpViewModelIsBpTestRun((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeBpViewModelIsBpTestRun(androidx.lifecycle.LiveData<java.lang.Boolean> BpViewModelIsBpTestRun, int fieldId) {
        // Only a whole-value change (BR._all) marks bit 0x1; returning true asks the base class to
        // schedule a rebind, while any other field id is ignored.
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
        // Copies and clears the bits in one locked step, so a change that lands while the views
        // are being updated sets fresh bits and causes another pass instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.lifecycle.LiveData<java.lang.Boolean> bpViewModelIsBpTestRun = null;
        java.lang.Boolean bpViewModelIsBpTestRunGetValue = null;
        id.co.melmeria.user.iot.smart.band.ui.band.BandViewModel bpViewModel = mBpViewModel;
        int bpViewModelIsBpTestRunViewGONEViewVISIBLE = 0;
        boolean androidxDatabindingViewDataBindingSafeUnboxBpViewModelIsBpTestRunGetValue = false;
        int bpViewModelIsBpTestRunViewVISIBLEViewGONE = 0;

        // 0x7 covers all three inputs, so a new model, a LiveData change or a full reset each
        // recompute visibility.
        if ((dirtyFlags & 0x7L) != 0) {


                if (bpViewModel != null) {
                    // read bpViewModel.isBpTestRun
                    bpViewModelIsBpTestRun = bpViewModel.isBpTestRun();
                }
                // Moves the observer for field 0 onto the current LiveData, or drops it when the
                // model or its LiveData is null, so later isBpTestRun values reach onFieldChange.
                updateLiveDataRegistration(0, bpViewModelIsBpTestRun);


                if (bpViewModelIsBpTestRun != null) {
                    // read bpViewModel.isBpTestRun.getValue()
                    bpViewModelIsBpTestRunGetValue = bpViewModelIsBpTestRun.getValue();
                }


                // read androidx.databinding.ViewDataBinding.safeUnbox(bpViewModel.isBpTestRun.getValue())
                androidxDatabindingViewDataBindingSafeUnboxBpViewModelIsBpTestRunGetValue = androidx.databinding.ViewDataBinding.safeUnbox(bpViewModelIsBpTestRunGetValue);
            if((dirtyFlags & 0x7L) != 0) {
                if(androidxDatabindingViewDataBindingSafeUnboxBpViewModelIsBpTestRunGetValue) {
                        dirtyFlags |= 0x10L;
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x8L;
                        dirtyFlags |= 0x20L;
                }
            }

                // read androidx.databinding.ViewDataBinding.safeUnbox(bpViewModel.isBpTestRun.getValue()) ? View.GONE : View.VISIBLE
                bpViewModelIsBpTestRunViewGONEViewVISIBLE = ((androidxDatabindingViewDataBindingSafeUnboxBpViewModelIsBpTestRunGetValue) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                // read androidx.databinding.ViewDataBinding.safeUnbox(bpViewModel.isBpTestRun.getValue()) ? View.VISIBLE : View.GONE
                bpViewModelIsBpTestRunViewVISIBLEViewGONE = ((androidxDatabindingViewDataBindingSafeUnboxBpViewModelIsBpTestRunGetValue) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // Listeners are attached only on a full reset, which the constructor triggers once; a new
        // model or a LiveData change leaves them in place.
        if ((dirtyFlags & 0x4L) != 0) {

            this.btnStartTest.setOnClickListener(mStartTestCallback);
            this.ibSync.setOnClickListener(mSyncCallback);
        }
        // Example: isBpTestRun true gives ivAnimated VISIBLE and ivBlood, lblRateToday and tvRate
        // GONE; false or null gives the reverse.
        if ((dirtyFlags & 0x7L) != 0) {

            this.ivAnimated.setVisibility(bpViewModelIsBpTestRunViewVISIBLEViewGONE);
            this.ivBlood.setVisibility(bpViewModelIsBpTestRunViewGONEViewVISIBLE);
            this.lblRateToday.setVisibility(bpViewModelIsBpTestRunViewGONEViewVISIBLE);
            this.tvRate.setVisibility(bpViewModelIsBpTestRunViewGONEViewVISIBLE);
        }
    }
    private final android.view.View.OnClickListener mStartTestCallback;
    private final android.view.View.OnClickListener mSyncCallback;
    /**
     * Reads mBpViewModel once into a local and calls it only when non-null, so a click before any
     * model is set, or after it is set to null, does nothing.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId, android.view.View callbackArg_0) {
        switch(sourceId) {
            case 2: {
                // localize variables for thread safety
                // bpViewModel != null
                boolean bpViewModelJavaLangObjectNull = false;
                // bpViewModel
                id.co.melmeria.user.iot.smart.band.ui.band.BandViewModel bpViewModel = mBpViewModel;



                bpViewModelJavaLangObjectNull = (bpViewModel) != (null);
                if (bpViewModelJavaLangObjectNull) {




                    bpViewModel.startBPTest();
                }
                break;
            }
            case 1: {
                // localize variables for thread safety
                // bpViewModel != null
                boolean bpViewModelJavaLangObjectNull = false;
                // bpViewModel
                id.co.melmeria.user.iot.smart.band.ui.band.BandViewModel bpViewModel = mBpViewModel;



                bpViewModelJavaLangObjectNull = (bpViewModel) != (null);
                if (bpViewModelJavaLangObjectNull) {




                    bpViewModel.requestSync();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
