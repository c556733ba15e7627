/*
 * Fills in SleepMonitorFragmentBinding for the sleep-monitor layout. It maps 28 views, watches
 * three LiveData values of a BandViewModel, and pushes them into progressStep and tvWeekSteps.
 * mDirtyFlags bits are 0x1 isSleepAchieve, 0x2 sleepGoal, 0x4 currentSteps, 0x8 a replaced view
 * model and 0x10 a full rebind. onFieldChange and setSleepViewModel set bits, and executeBindings
 * reads the affected LiveData, registers each one again under local slots 0 to 2, and updates only
 * the views whose bits are set. Taps on ibSync and progressStep go through source ids 1 and 2 to
 * requestSync and onSleepTrackingClick.
 */
package id.co.melmeria.user.iot.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import id.co.melmeria.user.iot.BR;
import id.co.melmeria.user.iot.R;
import id.co.melmeria.user.iot.generated.callback.OnClickListener;

public class SleepMonitorFragmentBindingImpl extends SleepMonitorFragmentBinding implements id.co.melmeria.user.iot.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * This table maps 24 view ids to slots 4 to 27 so mapBindings can find views that carry an id
     * but no expression. Slots 0 to 3 hold band, ibSync, progressStep and tvWeekSteps, which are
     * the views the constructor clears the tags of.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.contentShare, 4);
        sViewsWithIds.put(R.id.clProgress, 5);
        sViewsWithIds.put(R.id.ib_share, 6);
        sViewsWithIds.put(R.id.lbl_steps, 7);
        sViewsWithIds.put(R.id.tv_notification, 8);
        sViewsWithIds.put(R.id.iv_sleep_moon, 9);
        sViewsWithIds.put(R.id.ll_sleep_duration, 10);
        sViewsWithIds.put(R.id.tv_hour, 11);
        sViewsWithIds.put(R.id.tv_minutes, 12);
        sViewsWithIds.put(R.id.lbl_steps_today, 13);
        sViewsWithIds.put(R.id.llWeekly, 14);
        sViewsWithIds.put(R.id.lbl_week_distance, 15);
        sViewsWithIds.put(R.id.tv_week_sleep, 16);
        sViewsWithIds.put(R.id.lbl_week_steps, 17);
        sViewsWithIds.put(R.id.iv_deep_sleep, 18);
        sViewsWithIds.put(R.id.lbl_deep_sleep, 19);
        sViewsWithIds.put(R.id.tv_deep_sleep, 20);
        sViewsWithIds.put(R.id.iv_light_sleep, 21);
        sViewsWithIds.put(R.id.lbl_light_sleep, 22);
        sViewsWithIds.put(R.id.tv_light_sleep, 23);
        sViewsWithIds.put(R.id.iv_awake, 24);
        sViewsWithIds.put(R.id.lbl_awake, 25);
        sViewsWithIds.put(R.id.tv_awake, 26);
        sViewsWithIds.put(R.id.tv_daily_goal, 27);
    }

    public SleepMonitorFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 28 slots are the 4 tagged views plus the 24 views in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 28, sIncludes, sViewsWithIds));
    }
    private SleepMonitorFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Three local fields are the LiveData slots 0, 1 and 2 that updateLiveDataRegistration
        // fills and onFieldChange switches on.
        super(bindingComponent, root, 3
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
            , (android.widget.ImageButton) bindings[6]
            , (android.widget.ImageButton) bindings[1]
            , (android.widget.ImageView) bindings[24]
            , (android.widget.ImageView) bindings[18]
            , (android.widget.ImageView) bindings[21]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.TextView) bindings[25]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[22]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[17]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.LinearLayout) bindings[14]
            , (android.widget.ProgressBar) bindings[2]
            , (android.widget.TextView) bindings[26]
            , (android.widget.TextView) bindings[27]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[23]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[3]
            );
        // Only the four views found by tag have their tags cleared; views found by id never had
        // one.
        this.band.setTag(null);
        this.ibSync.setTag(null);
        this.progressStep.setTag(null);
        this.tvWeekSteps.setTag(null);
        setRootTag(root);
        // listeners
        mCallback6 = new OnClickListener(this, 2);
        // mCallback5 has id 1 and goes on ibSync, which leads to requestSync; mCallback6 has id 2
        // and goes on progressStep, which leads to onSleepTrackingClick.
        mCallback5 = new OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x10 is part of the masks 0x19, 0x1a and 0x1c, so a full rebind reads all three
            // LiveData values and also attaches the listeners.
            mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any bit set means a binding pass is still pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only BR.sleepViewModel is accepted; other ids return false. A value of the wrong type
        // fails the cast with ClassCastException.
        if (BR.sleepViewModel == variableId) {
            setSleepViewModel((id.co.melmeria.user.iot.smart.band.ui.band.BandViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setSleepViewModel(@Nullable id.co.melmeria.user.iot.smart.band.ui.band.BandViewModel SleepViewModel) {
        this.mSleepViewModel = SleepViewModel;
        synchronized(this) {
            // 0x8 is part of 0x19, 0x1a and 0x1c, so a new view model causes all three LiveData
            // values to be read and registered again, but the listeners are not attached again.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.sleepViewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot index given to updateLiveDataRegistration in executeBindings;
        // an unknown slot returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeSleepViewModelIsSleepAchieve((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeSleepViewModelSleepGoal((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
            case 2 :
                return onChangeSleepViewModelCurrentSteps((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeSleepViewModelIsSleepAchieve(androidx.lifecycle.LiveData<java.lang.Boolean> SleepViewModelIsSleepAchieve, int fieldId) {
        // Only a BR._all report sets the bit; any other fieldId leaves the flags alone and returns
        // false, which asks for no rebind.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSleepViewModelSleepGoal(androidx.lifecycle.LiveData<java.lang.Integer> SleepViewModelSleepGoal, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSleepViewModelCurrentSteps(androidx.lifecycle.LiveData<java.lang.Integer> SleepViewModelCurrentSteps, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These defaults apply when the view model or a LiveData value is null: safeUnbox turns
        // null into false or 0, which gives a max and progress of 0 and the pt_missed text.
        boolean sleepViewModelIsSleepAchieveGetValueJavaLangObjectNull = false;
        androidx.lifecycle.LiveData<java.lang.Integer> sleepViewModelSleepGoal = null;
        int sleepViewModelSleepGoalGetValueJavaLangObjectNull = 0;
        java.lang.Integer sleepViewModelSleepGoalGetValue = null;
        androidx.lifecycle.LiveData<java.lang.Integer> sleepViewModelCurrentSteps = null;
        java.lang.Boolean sleepViewModelIsSleepAchieveGetValue = null;
        java.lang.Integer sleepViewModelCurrentStepsGetValue = null;
        id.co.melmeria.user.iot.smart.band.ui.band.BandViewModel sleepViewModel = mSleepViewModel;
        java.lang.String sleepViewModelIsSleepAchieveGetValueTvWeekStepsAndroidStringPtAchievedTvWeekStepsAndroidStringPtMissed = null;
        int sleepViewModelCurrentStepsGetValueJavaLangObjectNull = 0;
        androidx.lifecycle.LiveData<java.lang.Boolean> sleepViewModelIsSleepAchieve = null;

        // 0x1f covers all five bits; if none is set, no value is read.
        if ((dirtyFlags & 0x1fL) != 0) {


            // 0x19 is 0x10, 0x8 and 0x1, meaning a full rebind, a new view model or an
            // isSleepAchieve change.
            if ((dirtyFlags & 0x19L) != 0) {

                    if (sleepViewModel != null) {
                        // read sleepViewModel.isSleepAchieve
                        sleepViewModelIsSleepAchieve = sleepViewModel.isSleepAchieve();
                    }
                    // Registering in slot 0 replaces whatever was observed there before; passing
                    // null stops watching the old LiveData.
                    updateLiveDataRegistration(0, sleepViewModelIsSleepAchieve);


                    if (sleepViewModelIsSleepAchieve != null) {
                        // read sleepViewModel.isSleepAchieve.getValue()
                        sleepViewModelIsSleepAchieveGetValue = sleepViewModelIsSleepAchieve.getValue();
                    }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(sleepViewModel.isSleepAchieve.getValue())
                    sleepViewModelIsSleepAchieveGetValueJavaLangObjectNull = androidx.databinding.ViewDataBinding.safeUnbox(sleepViewModelIsSleepAchieveGetValue);
                if((dirtyFlags & 0x19L) != 0) {
                    // This records which branch was taken in the local copy only; mDirtyFlags is
                    // untouched. The string chosen next is pt_achieved when the value is true, and
                    // pt_missed when it is false or null.
                    if(sleepViewModelIsSleepAchieveGetValueJavaLangObjectNull) {
                            dirtyFlags |= 0x40L;
                    }
                    else {
                            dirtyFlags |= 0x20L;
                    }
                }


                // read sleepViewModel.isSleepAchieve.getValue() ? @string/pt_achieved : @string/pt_missed
                sleepViewModelIsSleepAchieveGetValueTvWeekStepsAndroidStringPtAchievedTvWeekStepsAndroidStringPtMissed = ((sleepViewModelIsSleepAchieveGetValueJavaLangObjectNull) ? (tvWeekSteps.getResources().getString(R.string.pt_achieved)) : (tvWeekSteps.getResources().getString(R.string.pt_missed)));
            }
            // 0x1a is 0x10, 0x8 and 0x2; a sleepGoal change alone re-reads only this value.
            if ((dirtyFlags & 0x1aL) != 0) {

                    if (sleepViewModel != null) {
                        // read sleepViewModel.sleepGoal
                        sleepViewModelSleepGoal = sleepViewModel.getSleepGoal();
                    }
                    updateLiveDataRegistration(1, sleepViewModelSleepGoal);


                    if (sleepViewModelSleepGoal != null) {
                        // read sleepViewModel.sleepGoal.getValue()
                        sleepViewModelSleepGoalGetValue = sleepViewModelSleepGoal.getValue();
                    }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(sleepViewModel.sleepGoal.getValue())
                    sleepViewModelSleepGoalGetValueJavaLangObjectNull = androidx.databinding.ViewDataBinding.safeUnbox(sleepViewModelSleepGoalGetValue);
            }
            // 0x1c is 0x10, 0x8 and 0x4, used for currentSteps.
            if ((dirtyFlags & 0x1cL) != 0) {

                    if (sleepViewModel != null) {
                        // read sleepViewModel.currentSteps
                        sleepViewModelCurrentSteps = sleepViewModel.getCurrentSteps();
                    }
                    updateLiveDataRegistration(2, sleepViewModelCurrentSteps);


                    if (sleepViewModelCurrentSteps != null) {
                        // read sleepViewModel.currentSteps.getValue()
                        sleepViewModelCurrentStepsGetValue = sleepViewModelCurrentSteps.getValue();
                    }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(sleepViewModel.currentSteps.getValue())
                    sleepViewModelCurrentStepsGetValueJavaLangObjectNull = androidx.databinding.ViewDataBinding.safeUnbox(sleepViewModelCurrentStepsGetValue);
            }
        }

        // Listeners are attached only on a full rebind, because each one reads mSleepViewModel at
        // click time.
        if ((dirtyFlags & 0x10L) != 0) {

            this.ibSync.setOnClickListener(mCallback5);
            this.progressStep.setOnClickListener(mCallback6);
        }
        // setMax runs before setProgress in the same pass, so a higher goal is in place before the
        // steps are applied. For example, a goal of 8000 and 2400 steps give max 8000 and progress
        // 2400, a 30% fill. If only currentSteps changed (0x4), only setProgress runs.
        if ((dirtyFlags & 0x1aL) != 0) {

            this.progressStep.setMax(sleepViewModelSleepGoalGetValueJavaLangObjectNull);
        }
        if ((dirtyFlags & 0x1cL) != 0) {

            this.progressStep.setProgress(sleepViewModelCurrentStepsGetValueJavaLangObjectNull);
        }
        // The text is updated only when the isSleepAchieve, view-model or full-rebind bit is set.
        if ((dirtyFlags & 0x19L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvWeekSteps, sleepViewModelIsSleepAchieveGetValueTvWeekStepsAndroidStringPtAchievedTvWeekStepsAndroidStringPtMissed);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Each case reads mSleepViewModel into a local once, so the null check and the call use
        // the same object. When no view model is set, the tap does nothing.
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                // sleepViewModel
                id.co.melmeria.user.iot.smart.band.ui.band.BandViewModel sleepViewModel = mSleepViewModel;
                // sleepViewModel != null
                boolean sleepViewModelJavaLangObjectNull = false;



                sleepViewModelJavaLangObjectNull = (sleepViewModel) != (null);
                if (sleepViewModelJavaLangObjectNull) {



                    sleepViewModel.requestSync();
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // sleepViewModel != null
                boolean sleepViewModelJavaLangObjectNull = false;
                // sleepViewModel
                id.co.melmeria.user.iot.smart.band.ui.band.BandViewModel sleepViewModel = mSleepViewModel;



                sleepViewModelJavaLangObjectNull = (sleepViewModel) != (null);
                if (sleepViewModelJavaLangObjectNull) {




                    sleepViewModel.onSleepTrackingClick();
                }
                break;
            }
        }
    }
    // Listeners
    // callback bound method setOnClickListener android.widget.ProgressBar.setOnClickListener(android.view.View.OnClickListener)
    private final android.view.View.OnClickListener mCallback6;
    // callback bound method setOnClickListener android.widget.ImageButton.setOnClickListener(android.view.View.OnClickListener)
    private final android.view.View.OnClickListener mCallback5;
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
