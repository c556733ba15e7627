/*
 * Keeps the date text and the progress maximum in step with the sleep view model. Setting the
 * model sets 0x2, a change in the goal LiveData (local slot 0) sets 0x1, and invalidateAll sets
 * 0x4. executeBindings re-reads the formatted date only for 0x2 or 0x4, but recomputes the maximum
 * for any bit. The chart and the hour and minute texts are stored for the fragment and never
 * written here.
 */
package id.co.melmeria.user.iot.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import id.co.melmeria.user.iot.BR;
import id.co.melmeria.user.iot.R;

/**
 * Slot 0 is the root, 1 the date text and 2 the progress bar, whose maximum follows the goal.
 * Slots 3 to 5 are found by id only.
 */
public class FragmentSleepTrackingBindingImpl extends FragmentSleepTrackingBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // The array size 6 passed below covers slots 0 to 5; only these last three are looked up
        // by id.
        sViewsWithIds.put(R.id.linechart, 3);
        sViewsWithIds.put(R.id.tv_hour, 4);
        sViewsWithIds.put(R.id.tv_minutes, 5);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView1;

    public FragmentSleepTrackingBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private FragmentSleepTrackingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field, slot 0, which observes the goal LiveData.
        super(bindingComponent, root, 1
            , (com.github.mikephil.charting.charts.LineChart) bindings[3]
            , (android.widget.ProgressBar) bindings[2]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.progressStep.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 alone satisfies every mask tested in executeBindings.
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
        if (BR.sleeptrackingvm == variableId) {
            setSleeptrackingvm((id.co.melmeria.user.iot.smart.band.ui.tracking.SleepTrackingViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setSleeptrackingvm(@Nullable id.co.melmeria.user.iot.smart.band.ui.tracking.SleepTrackingViewModel Sleeptrackingvm) {
        this.mSleeptrackingvm = Sleeptrackingvm;
        synchronized(this) {
            // 0x2 is in both masks, so a new model refreshes the date and the maximum.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.sleeptrackingvm);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Slot 0 is the only local field and always holds the goal LiveData.
                return onChangeSleeptrackingvmGoal((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeSleeptrackingvmGoal(androidx.lifecycle.LiveData<java.lang.Integer> SleeptrackingvmGoal, int fieldId) {
        // BR._all is how a LiveData value change is reported. Only that sets 0x1 and returns true
        // so a rebind follows.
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
            // The flags are copied and cleared under the lock, so a goal change that arrives
            // mid-pass is kept for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String sleeptrackingvmFormattedDate = null;
        androidx.lifecycle.LiveData<java.lang.Integer> sleeptrackingvmGoal = null;
        java.lang.Integer sleeptrackingvmGoalGetValue = null;
        int sleeptrackingvmGoalGetValueInt = 0;
        id.co.melmeria.user.iot.smart.band.ui.tracking.SleepTrackingViewModel sleeptrackingvm = mSleeptrackingvm;

        if ((dirtyFlags & 0x7L) != 0) {

            // A goal change alone (0x1) skips this, so the date text is not rewritten then.
            if ((dirtyFlags & 0x6L) != 0) {
                    if (sleeptrackingvm != null) {
                        sleeptrackingvmFormattedDate = sleeptrackingvm.getFormattedDate();
                    }
            }

                if (sleeptrackingvm != null) {
                    sleeptrackingvmGoal = sleeptrackingvm.getGoal();
                }
                // Observation moves to the current model's goal LiveData; with a null model
                // nothing is observed.
                updateLiveDataRegistration(0, sleeptrackingvmGoal);

                // A null model, LiveData or value unboxes to 0, giving a maximum of 0. A goal of 8
                // gives 8 × 60 = 480.
                if (sleeptrackingvmGoal != null) {
                    sleeptrackingvmGoalGetValue = sleeptrackingvmGoal.getValue();
                }

                // The goal is in hours and the progress in minutes.
                sleeptrackingvmGoalGetValueInt = androidx.databinding.ViewDataBinding.safeUnbox(sleeptrackingvmGoalGetValue) * 60;
        }
        if ((dirtyFlags & 0x6L) != 0) {
            // Runs only when the model changed or on a full rebind, matching the read above.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, sleeptrackingvmFormattedDate);
        }
        if ((dirtyFlags & 0x7L) != 0) {
            // Runs on every pass, including a goal change alone.
            this.progressStep.setMax(sleeptrackingvmGoalGetValueInt);
        }
    }
    /**
     * All bits start set; the constructor's invalidateAll then replaces them with 0x4.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
