/*
 * Keeps the tracking_fragment views in step with the LiveData values of a TrackingViewModel
 * through a bit set of dirty flags. setTrackingvm, invalidateAll and LiveData changes each set
 * bits in mDirtyFlags and request a rebind. executeBindings then takes and clears those bits under
 * the lock and re-reads only the values whose bits are set. The view-model bit 0x40 and the
 * refresh-all bit 0x80 force every value to be re-read. Each read re-registers the observer for
 * that LiveData's slot (0–5), and onFieldChange maps a change in that slot back to its bit,
 * closing the loop.
 */
package id.co.melmeria.user.iot.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import id.co.melmeria.user.iot.BR;
import id.co.melmeria.user.iot.R;

public class TrackingFragmentBindingImpl extends TrackingFragmentBinding  {

    /**
     * Null because the layout includes no other layouts.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps ids of views that have no binding expressions to their indices in the bindings array,
     * filling slots 8–16.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_steps_person, 8);
        sViewsWithIds.put(R.id.lbl_steps_today, 9);
        sViewsWithIds.put(R.id.linechart, 10);
        sViewsWithIds.put(R.id.iv_distance, 11);
        sViewsWithIds.put(R.id.lbl_distance, 12);
        sViewsWithIds.put(R.id.iv_burned, 13);
        sViewsWithIds.put(R.id.lbl_burned, 14);
        sViewsWithIds.put(R.id.iv_goal, 15);
        sViewsWithIds.put(R.id.lbl_goal, 16);
    }
    // views
    @NonNull
    private final android.widget.ScrollView mboundView0;

    /**
     * mapBindings walks the root hierarchy and fills a 17-slot array. Slot 0 is the root
     * ScrollView, slots 1–7 are views with expressions, and slots 8–16 are the id-only views
     * listed in sViewsWithIds.
     */
    public TrackingFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    /**
     * The casts must follow the parameter order of the superclass constructor; for example, slot
     * 13 becomes ivBurned and slot 1 becomes progressStep. The count 6 matches the six LiveData
     * slots that onFieldChange handles.
     */
    private TrackingFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 6
            , (android.widget.ImageView) bindings[13]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.ImageView) bindings[15]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[9]
            , (com.github.mikephil.charting.charts.LineChart) bindings[10]
            , (android.widget.ProgressBar) bindings[1]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            );
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        // Clears the tags the layout used to mark bound views, now that mapBindings has matched
        // them.
        this.mboundView0.setTag(null);
        this.progressStep.setTag(null);
        this.tvBurned.setTag(null);
        this.tvDate.setTag(null);
        this.tvDistance.setTag(null);
        this.tvGoal.setTag(null);
        this.tvPercentGoals.setTag(null);
        this.tvSteps.setTag(null);
        // Links this binding to the root view so that a later lookup from that view finds it.
        setRootTag(root);
        // Ensures the first executeBindings pass fills every view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment is enough, because every group mask in executeBindings (0xc1,
                // 0xc2, 0xc4, 0xc8, 0xd0, 0xe0, 0xc0) includes 0x80.
                mDirtyFlags = 0x80L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any bit counts, so the result is true from construction until the first
            // executeBindings clears the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only BR.trackingvm is accepted; other ids return false and change nothing. A value of
        // the wrong type throws ClassCastException in the cast.
        if (BR.trackingvm == variableId) {
            setTrackingvm((id.co.melmeria.user.iot.smart.band.ui.tracking.TrackingViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setTrackingvm(@Nullable id.co.melmeria.user.iot.smart.band.ui.tracking.TrackingViewModel Trackingvm) {
        this.mTrackingvm = Trackingvm;
        synchronized(this) {
            // Bit 0x40 is part of every group mask, so all LiveData objects are fetched again from
            // the new model and their observers are moved to them.
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(BR.trackingvm);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The indices match the updateLiveDataRegistration calls in executeBindings: 0 goal, 1
        // progress, 2 distance, 3 totalStep, 4 isAchieve, 5 burned. Unknown indices return false.
        switch (localFieldId) {
            case 0 :
                return onChangeTrackingvmGoal((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
            case 1 :
                return onChangeTrackingvmProgress((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
            case 2 :
                return onChangeTrackingvmDistance((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeTrackingvmTotalStep((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
            case 4 :
                return onChangeTrackingvmIsAchieve((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 5 :
                return onChangeTrackingvmBurned((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeTrackingvmGoal(androidx.lifecycle.LiveData<java.lang.Integer> TrackingvmGoal, int fieldId) {
        // A LiveData change arrives as BR._all. Returning true makes the base class request a
        // rebind, which refreshes progressStep's max.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
            return true;
        }
        return false;
    }
    private boolean onChangeTrackingvmProgress(androidx.lifecycle.LiveData<java.lang.Integer> TrackingvmProgress, int fieldId) {
        // Bit 0x2 refreshes only tvPercentGoals.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
                }
            return true;
        }
        return false;
    }
    private boolean onChangeTrackingvmDistance(androidx.lifecycle.LiveData<java.lang.String> TrackingvmDistance, int fieldId) {
        // Bit 0x4 refreshes only tvDistance.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
                }
            return true;
        }
        return false;
    }
    private boolean onChangeTrackingvmTotalStep(androidx.lifecycle.LiveData<java.lang.Integer> TrackingvmTotalStep, int fieldId) {
        // Bit 0x8 refreshes progressStep's progress and tvSteps together.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
                }
            return true;
        }
        return false;
    }
    private boolean onChangeTrackingvmIsAchieve(androidx.lifecycle.LiveData<java.lang.Boolean> TrackingvmIsAchieve, int fieldId) {
        // Bit 0x10 refreshes only tvGoal.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
                }
            return true;
        }
        return false;
    }
    private boolean onChangeTrackingvmBurned(androidx.lifecycle.LiveData<java.lang.String> TrackingvmBurned, int fieldId) {
        // Bit 0x20 refreshes only tvBurned.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
                }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are snapshotted and cleared under the lock. A change that arrives during this
        // pass sets fresh bits and triggers another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int staleGoal = 0;
        java.lang.String stringValueOfProgressGetValue = null;
        java.lang.String formattedDate = null;
        java.lang.Boolean trackingvmIsAchieveGetValue = null;
        boolean isAchieve = false;
        androidx.lifecycle.LiveData<java.lang.String> trackingvmDistance = null;
        java.lang.String trackingvmDistanceGetValue = null;
        androidx.lifecycle.LiveData<java.lang.Integer> trackingvmGoal = null;
        androidx.lifecycle.LiveData<java.lang.Integer> trackingvmProgress = null;
        androidx.lifecycle.LiveData<java.lang.Boolean> trackingvmIsAchieve = null;
        java.lang.Integer trackingvmGoalGetValue = null;
        java.lang.String tvGoalResourcesGetString = null;
        int trackingvmTotalStepGetValueInt0 = 0;
        androidx.lifecycle.LiveData<java.lang.Integer> trackingvmTotalStep = null;
        androidx.lifecycle.LiveData<java.lang.String> trackingvmBurned = null;
        java.lang.String androidStringNStepsTrackingvmTotalStepGetValue = null;
        // The field is read once, so the whole pass uses one view model even if setTrackingvm runs
        // concurrently.
        id.co.melmeria.user.iot.smart.band.ui.tracking.TrackingViewModel trackingvm = mTrackingvm;
        java.lang.Integer trackingvmProgressGetValue = null;
        java.lang.Integer trackingvmTotalStepGetValue = null;
        java.lang.Integer trackingvmGoalGetValue1 = null;
        java.lang.String trackingvmBurnedGetValue = null;
        java.lang.String androidStringNKmTrackingvmDistanceGetValue = null;

        // The mask 0xff covers bits 0–7, the only bits set outside this method.
        if ((dirtyFlags & 0xffL) != 0) {


            if ((dirtyFlags & 0xc1L) != 0) {
                    if (trackingvm != null) {
                        // read trackingvm.goal
                        trackingvmGoal = trackingvm.getGoal();
                    }
                    // With a null model, this call receives null and drops the observer on the
                    // previous goal LiveData.
                    updateLiveDataRegistration(0, trackingvmGoal);


                    if (trackingvmGoal != null) {
                        // read trackingvm.goal.getValue()
                        trackingvmGoalGetValue = trackingvmGoal.getValue();
                    }


                    // read safeUnbox(trackingvm.goal.getValue())
                    trackingvmGoalGetValue1 = androidx.databinding.ViewDataBinding.safeUnbox(trackingvmGoalGetValue);

                staleGoal = trackingvmGoalGetValue1;
            }
            if ((dirtyFlags & 0xc2L) != 0) {



                    if (trackingvm != null) {
                        // read trackingvm.progress
                        trackingvmProgress = trackingvm.getProgress();
                    }
                    updateLiveDataRegistration(1, trackingvmProgress);


                    if (trackingvmProgress != null) {
                        // read trackingvm.progress.getValue()
                        trackingvmProgressGetValue = trackingvmProgress.getValue();
                    }


                    // read String.valueOf(trackingvm.progress.getValue())
                    stringValueOfProgressGetValue = java.lang.String.valueOf(trackingvmProgressGetValue);


                    // read String.valueOf(trackingvm.progress.getValue()) + "%"
                    stringValueOfProgressGetValue = stringValueOfProgressGetValue + "%";
            }
            if ((dirtyFlags & 0xc4L) != 0) {



                    if (trackingvm != null) {
                        // read trackingvm.distance
                        trackingvmDistance = trackingvm.getDistance();
                    }
                    updateLiveDataRegistration(2, trackingvmDistance);


                    if (trackingvmDistance != null) {
                        // read trackingvm.distance.getValue()
                        trackingvmDistanceGetValue = trackingvmDistance.getValue();
                    }




                    // read @string/n_km
                    androidStringNKmTrackingvmDistanceGetValue = tvDistance.getResources().getString(R.string.n_km, trackingvmDistanceGetValue);
            }
            if ((dirtyFlags & 0xc8L) != 0) {




                    if (trackingvm != null) {
                        // read trackingvm.totalStep
                        trackingvmTotalStep = trackingvm.getTotalStep();
                    }
                    updateLiveDataRegistration(3, trackingvmTotalStep);


                    if (trackingvmTotalStep != null) {
                        // read trackingvm.totalStep.getValue()
                        trackingvmTotalStepGetValue = trackingvmTotalStep.getValue();
                    }


                    // read safeUnbox(trackingvm.totalStep.getValue())
                    trackingvmTotalStepGetValueInt0 = androidx.databinding.ViewDataBinding.safeUnbox(trackingvmTotalStepGetValue);


                    // read @string/pt_n_steps
                    androidStringNStepsTrackingvmTotalStepGetValue = tvSteps.getResources().getString(R.string.pt_n_steps, trackingvmTotalStepGetValue);
            }
            if ((dirtyFlags & 0xd0L) != 0) {





                    if (trackingvm != null) {
                        // read trackingvm.isAchieve
                        trackingvmIsAchieve = trackingvm.isAchieve();
                    }
                    updateLiveDataRegistration(4, trackingvmIsAchieve);


                    if (trackingvmIsAchieve != null) {
                        // read trackingvm.isAchieve.getValue()
                        trackingvmIsAchieveGetValue = trackingvmIsAchieve.getValue();
                    }


                    // read safeUnbox(trackingvm.isAchieve.getValue())
                    isAchieve = androidx.databinding.ViewDataBinding.safeUnbox(trackingvmIsAchieveGetValue);
                if((dirtyFlags & 0xd0L) != 0) {
                    if(isAchieve) {
                            dirtyFlags |= 0x200L;
                    }
                    else {
                            dirtyFlags |= 0x100L;
                    }
                }


                    // read isAchieve ? @string/pt_achieved : @string/pt_missed
                    tvGoalResourcesGetString = tvGoal.getResources().getString(isAchieve ? R.string.pt_achieved : R.string.pt_missed);
            }
            if ((dirtyFlags & 0xe0L) != 0) {




                    if (trackingvm != null) {
                        // read trackingvm.burned
                        trackingvmBurned = trackingvm.getBurned();
                    }
                    updateLiveDataRegistration(5, trackingvmBurned);


                    if (trackingvmBurned != null) {
                        // read trackingvm.burned.getValue()
                        trackingvmBurnedGetValue = trackingvmBurned.getValue();
                    }


                    // read trackingvm.burned.getValue() + " kCal"
                    trackingvmBurnedGetValue = trackingvmBurnedGetValue + " kCal";
            }
            // The date is read by a plain getter, not from LiveData, so tvDate changes only when
            // the model is set again or invalidateAll runs.
            if ((dirtyFlags & 0xc0L) != 0) {


                if (trackingvm != null) {
                    // read trackingvm.getFormattedDate()
                    formattedDate = trackingvm.getFormattedDate();
                }
            }
        }
        // All view writes come after all reads, and each uses the same mask as its read, so views
        // whose bits are clear keep their current contents.
        if ((dirtyFlags & 0xc1L) != 0) {

            // The max is set before progress in the same pass because ProgressBar clamps progress
            // to max. With a goal of 10000 and 2500 steps, the bar fills a quarter.
            this.progressStep.setMax(staleGoal);
        }
        if ((dirtyFlags & 0xc2L) != 0) {

            // TextViewBindingAdapter.setText skips the update when the text is unchanged, which
            // avoids needless relayouts.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvPercentGoals, stringValueOfProgressGetValue);
        }
        if ((dirtyFlags & 0xc4L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvDistance, androidStringNKmTrackingvmDistanceGetValue);
        }
        if ((dirtyFlags & 0xc8L) != 0) {

            // Uses the goal written at 512 as the ceiling when both bits are set in the same pass.
            this.progressStep.setProgress(trackingvmTotalStepGetValueInt0);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvSteps, androidStringNStepsTrackingvmTotalStepGetValue);
        }
        if ((dirtyFlags & 0xd0L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvGoal, tvGoalResourcesGetString);
        }
        if ((dirtyFlags & 0xe0L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvBurned, trackingvmBurnedGetValue);
        }
        if ((dirtyFlags & 0xc0L) != 0) {

            // formattedDate stays null when the model is null, so the date text is cleared.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvDate, formattedDate);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): trackingvm.goal
        flag 1 (0x2L): trackingvm.progress
        flag 2 (0x4L): trackingvm.distance
        flag 3 (0x8L): trackingvm.totalStep
        flag 4 (0x10L): trackingvm.isAchieve
        flag 5 (0x20L): trackingvm.burned
        flag 6 (0x40L): trackingvm
        flag 7 (0x80L): null
        flag 8 (0x100L): trackingvm.isAchieve ? @string/pt_achieved : @string/pt_missed
        flag 9 (0x200L): trackingvm.isAchieve ? @string/pt_achieved : @string/pt_missed
    flag mapping end*/
}
