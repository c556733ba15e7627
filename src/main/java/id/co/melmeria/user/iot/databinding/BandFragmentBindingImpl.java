/*
 * Keeps the views of the band fragment layout in step with a BandViewModel. The binding observes
 * eight LiveData fields of the model: steps, goal, distances, burned energy, achievement state and
 * unit. Each change sets a bit in mDirtyFlags and schedules a rebind. executeBindings then takes
 * and clears those bits under the object lock, re-reads only the LiveData whose bits are set (or
 * whose section is reached by the model bit 0x100 or the full-refresh bit 0x200), and writes
 * texts, progress values and click listeners. The unit value picks kilometre or mile formatting
 * for both distance texts through extra branch bits that live only inside one pass. Clicks on the
 * sync button and the progress bar come back through numbered OnClickListener callbacks into the
 * current model.
 */
package id.co.melmeria.user.iot.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import id.co.melmeria.user.iot.BR;
import id.co.melmeria.user.iot.R;
import id.co.melmeria.user.iot.generated.callback.OnClickListener;
import id.co.melmeria.user.iot.smart.band.ui.band.BandViewModel;

/**
 * Implements OnClickListener.Listener so both click callbacks arrive in _internalCallbackOnClick
 * carrying their numeric source id.
 */
public class BandFragmentBindingImpl extends BandFragmentBinding implements id.co.melmeria.user.iot.generated.callback.OnClickListener.Listener {

    /**
     * No included layouts are passed to mapBindings.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids to slots 9 to 25 of the bindings array for views that have an id but no
     * binding expression. Slots 0 to 8 hold the root and the views whose tags the constructor
     * clears.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.band, 9);
        sViewsWithIds.put(R.id.clProgress, 10);
        sViewsWithIds.put(R.id.lbl_steps, 11);
        sViewsWithIds.put(R.id.ib_share, 12);
        sViewsWithIds.put(R.id.iv_steps_person, 13);
        sViewsWithIds.put(R.id.lbl_steps_today, 14);
        sViewsWithIds.put(R.id.tv_notification, 15);
        sViewsWithIds.put(R.id.llWeekly, 16);
        sViewsWithIds.put(R.id.lbl_week_distance, 17);
        sViewsWithIds.put(R.id.lbl_week_steps, 18);
        sViewsWithIds.put(R.id.iv_distance, 19);
        sViewsWithIds.put(R.id.lbl_distance, 20);
        sViewsWithIds.put(R.id.iv_burned, 21);
        sViewsWithIds.put(R.id.lbl_burned, 22);
        sViewsWithIds.put(R.id.iv_goal, 23);
        sViewsWithIds.put(R.id.lbl_goal, 24);
        sViewsWithIds.put(R.id.tv_daily_goal, 25);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // listeners
    private final View.OnClickListener mCallback2;
    private final View.OnClickListener mCallback1;

    public BandFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 26 is the size of the bindings array: the root, eight bound views and the seventeen
        // id-only views listed in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 26, sIncludes, sViewsWithIds));
    }
    private BandFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 8 is the number of observed LiveData fields. Their local ids 0 to 7 match the cases in
        // onFieldChange and the first eight dirty bits.
        super(bindingComponent, root, 8
            , (android.widget.ScrollView) bindings[9]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[10]
            , (android.widget.ImageButton) bindings[12]
            , (android.widget.ImageButton) bindings[1]
            , (android.widget.ImageView) bindings[21]
            , (android.widget.ImageView) bindings[19]
            , (android.widget.ImageView) bindings[23]
            , (android.widget.ImageView) bindings[13]
            , (android.widget.TextView) bindings[22]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[24]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[18]
            , (android.widget.LinearLayout) bindings[16]
            , (android.widget.ProgressBar) bindings[2]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[25]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            );
        // Tags on the root and the bound views are cleared once mapBindings has placed those views
        // in bindings.
        this.ibSync.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.progressStep.setTag(null);
        this.tvBurned.setTag(null);
        this.tvDistance.setTag(null);
        this.tvGoal.setTag(null);
        this.tvStepCount.setTag(null);
        this.tvWeekDistance.setTag(null);
        this.tvWeekSteps.setTag(null);
        // Stores this binding on the root view so a later lookup of that view finds this instance.
        setRootTag(root);
        // listeners
        mCallback2 = new OnClickListener(this, 2);
        // The numbers 1 and 2 are the source ids matched in _internalCallbackOnClick: 1 is
        // attached to ibSync and 2 to progressStep in executeBindings.
        mCallback1 = new OnClickListener(this, 1);
        // Schedules the first full pass. Passes started by invalidateAll are the only ones that
        // attach the two click listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning rather than or-ing is enough here. Bit 9 (0x200) on its own makes
                // every section of executeBindings run, either directly or through the unit branch
                // bits it leads to.
                mDirtyFlags = 0x200L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True while any change bit is still waiting for executeBindings to consume it.
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Only BR.bandViewModel is accepted. Any other id is ignored and reported by returning
        // false.
        boolean variableSet = true;
        if (BR.bandViewModel == variableId) {
            setBandViewModel((id.co.melmeria.user.iot.smart.band.ui.band.BandViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setBandViewModel(@Nullable BandViewModel BandViewModel) {
        // The field is written before the lock is taken. Bit 8 (0x100) then makes every LiveData
        // section re-read its LiveData from the new model and re-register its observer.
        this.mBandViewModel = BandViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x100L;
        }
        // Notifies observers of this binding that the variable changed, then requests a pass to
        // apply it.
        notifyPropertyChanged(BR.bandViewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the id given to updateLiveDataRegistration: 0 is weeklyDistance, 1
        // isAchieve, and so on up to 7 for goal. An unknown id returns false and triggers nothing.
        switch (localFieldId) {
            case 0 :
                return onChangeBandViewModelWeeklyDistance((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeBandViewModelIsAchieve((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 2 :
                return onChangeBandViewModelWeeklyStep((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
            case 3 :
                return onChangeBandViewModelBurned((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeBandViewModelCurrentSteps((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
            case 5 :
                return onChangeBandViewModelDistance((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 6 :
                return onChangeBandViewModelUnit((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
            case 7 :
                return onChangeBandViewModelGoal((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
        }
        return false;
    }
    /**
     * Only a whole-value change (BR._all) marks bit 0x1. Returning true asks the base class to
     * schedule a rebind; returning false leaves it alone.
     */
    private boolean onChangeBandViewModelWeeklyDistance(androidx.lifecycle.LiveData<java.lang.String> BandViewModelWeeklyDistance, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Same pattern, marking bit 0x2 so the goal text is rebuilt on the next pass.
     */
    private boolean onChangeBandViewModelIsAchieve(androidx.lifecycle.LiveData<java.lang.Boolean> BandViewModelIsAchieve, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Marks bit 0x4, which drives the weekly step text.
     */
    private boolean onChangeBandViewModelWeeklyStep(androidx.lifecycle.LiveData<java.lang.Integer> BandViewModelWeeklyStep, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Marks bit 0x8, which drives the burned text.
     */
    private boolean onChangeBandViewModelBurned(androidx.lifecycle.LiveData<java.lang.String> BandViewModelBurned, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Marks bit 0x10, which updates both the step count text and the progress value.
     */
    private boolean onChangeBandViewModelCurrentSteps(androidx.lifecycle.LiveData<java.lang.Integer> BandViewModelCurrentSteps, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    /**
     * Marks bit 0x20. The distance text is rebuilt only after the unit section has chosen km or
     * miles.
     */
    private boolean onChangeBandViewModelDistance(androidx.lifecycle.LiveData<java.lang.String> BandViewModelDistance, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    /**
     * Marks bit 0x40, which re-selects the unit format for both distance texts.
     */
    private boolean onChangeBandViewModelUnit(androidx.lifecycle.LiveData<java.lang.Integer> BandViewModelUnit, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    /**
     * Marks bit 0x80, which resets the progress bar maximum.
     */
    private boolean onChangeBandViewModelGoal(androidx.lifecycle.LiveData<java.lang.Integer> BandViewModelGoal, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }

    /**
     * Works in two stages. First, each section whose mask overlaps the taken bits reads its
     * LiveData and builds a value. Then each view whose mask overlaps is written. Every section
     * mask includes 0x100 and 0x200, except the two distance-format steps, which are reached
     * through branch bits that the unit section sets.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and zeroing the bits in one locked step means a change arriving during this
            // pass sets fresh bits and causes another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.lifecycle.LiveData<java.lang.String> bandViewModelWeeklyDistance = null;
        java.lang.String bandViewModelWeeklyDistance1 = null;
        java.lang.String bandViewModelWeeklyDistance0 = null;
        java.lang.String bandViewModelWeeklyDistance2 = null;
        java.lang.String nDistanceWeeklyDistanceGetValue = null;
        java.lang.String bandViewModelWeeklyStep = null;
        java.lang.Integer bandViewModelWeeklyStepGetValue = null;
        java.lang.String bandViewModelBurned = null;
        boolean androidxDatabindingViewDataBindingSafeUnboxBandViewModelIsAchieveGetValue = false;
        java.lang.String bandViewModelIsAchieveTvGoalAndroidStringRPtAchieved = null;
        // The model is read once, so the whole pass works with a single instance even if
        // setBandViewModel runs meanwhile.
        id.co.melmeria.user.iot.smart.band.ui.band.BandViewModel bandViewModel = mBandViewModel;
        java.lang.Boolean bandViewModelIsAchieveGetValue = null;
        androidx.lifecycle.LiveData<java.lang.Boolean> bandViewModelIsAchieve = null;
        androidx.lifecycle.LiveData<java.lang.Integer> bandViewModelWeeklyStep1 = null;
        androidx.lifecycle.LiveData<java.lang.String> bandViewModelBurned1 = null;
        java.lang.Integer bandViewModelCurrentStepsGetValue = null;
        androidx.lifecycle.LiveData<java.lang.Integer> bandViewModelCurrentSteps = null;
        int androidxDatabindingViewDataBindingSafeUnboxBandViewModelCurrentStepsGetValue = 0;
        java.lang.String bandViewModelCurrentStepsGetValueToString = null;
        androidx.lifecycle.LiveData<java.lang.Integer> bandViewModelGoal = null;
        java.lang.Integer bandViewModelGoalGetValue = null;
        int androidxDatabindingViewDataBindingSafeUnboxBandViewModelGoalGetValue = 0;
        androidx.lifecycle.LiveData<java.lang.String> bandViewModelDistance1 = null;
        java.lang.String bandViewModelDistance11 = null;
        java.lang.String bandViewModelDistanceTvDistanceGetResourcesGetStringRNMilesDistanceValue = null;
        java.lang.String bandViewModelDistanceTvDistanceGetResourcesGetStringRNKmDistanceValue = null;
        java.lang.String nDistanceDistanceGetValue = null;
        java.lang.Integer bandViewModelUnitGetValue = null;
        androidx.lifecycle.LiveData<java.lang.Integer> bandViewModelUnit1 = null;
        int androidxDatabindingViewDataBindingSafeUnboxBandViewModelUnitGetValue = 0;
        boolean androidxDatabindingViewDataBindingSafeUnboxBandViewModelUnitGetValue0 = false;

        // 0x3ff covers bits 0 to 9. Bits 10 to 15 are set only inside this block, so when none of
        // bits 0 to 9 is set the pass writes nothing.
        if ((dirtyFlags & 0x3ffL) != 0) {


            // 0x302 combines isAchieve (0x2), model (0x100) and full refresh (0x200). For example,
            // a new isAchieve value sets only 0x2, which runs this section and the tvGoal write
            // and nothing else.
            if ((dirtyFlags & 0x302L) != 0) {

                    if (bandViewModel != null) {
                        // read BandViewModel.isAchieve
                        bandViewModelIsAchieve = bandViewModel.isAchieve();
                    }
                    // Registers local id 1 on the current isAchieve LiveData so later changes
                    // reach onChangeBandViewModelIsAchieve. With no model, the null argument drops
                    // the observer left from the previous model.
                    updateLiveDataRegistration(1, bandViewModelIsAchieve);


                    if (bandViewModelIsAchieve != null) {
                        // read BandViewModel.isAchieve.getValue()
                        bandViewModelIsAchieveGetValue = bandViewModelIsAchieve.getValue();
                    }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(BandViewModel.isAchieve.getValue())
                    androidxDatabindingViewDataBindingSafeUnboxBandViewModelIsAchieveGetValue = androidx.databinding.ViewDataBinding.safeUnbox(bandViewModelIsAchieveGetValue);
                    if((dirtyFlags & 0x302L) != 0) {
                        if(androidxDatabindingViewDataBindingSafeUnboxBandViewModelIsAchieveGetValue) {
                                dirtyFlags |= 0x8000L;
                        }
                        else {
                                dirtyFlags |= 0x4000L;
                        }
                    }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(BandViewModel.isAchieve.getValue()) ? @string/pt_achieved : @string/pt_missed
                    bandViewModelIsAchieveTvGoalAndroidStringRPtAchieved = ((androidxDatabindingViewDataBindingSafeUnboxBandViewModelIsAchieveGetValue) ? (tvGoal.getResources().getString(R.string.pt_achieved)) : (tvGoal.getResources().getString(R.string.pt_missed)));
            }
            // 0x304 runs on weeklyStep, model or full refresh. The value is shown as its plain
            // decimal string.
            if ((dirtyFlags & 0x304L) != 0) {

                    if (bandViewModel != null) {
                        // read BandViewModel.weeklyStep
                        bandViewModelWeeklyStep1 = bandViewModel.getWeeklyStep();
                    }
                    updateLiveDataRegistration(2, bandViewModelWeeklyStep1);


                    if (bandViewModelWeeklyStep1 != null) {
                        // read BandViewModel.weeklyStep.getValue()
                        bandViewModelWeeklyStepGetValue = bandViewModelWeeklyStep1.getValue();
                    }


                    // A null weekly step value leaves the string null, so tvWeekSteps is set to
                    // null rather than to a number.
                    if (bandViewModelWeeklyStepGetValue != null) {
                        // read BandViewModel.weeklyStep.getValue().toString()
                        bandViewModelWeeklyStep = bandViewModelWeeklyStepGetValue.toString();
                    }
            }
            // The burned text is the LiveData value followed by " kCal". With no model or no
            // value, Java string concatenation puts the word null before the suffix.
            if ((dirtyFlags & 0x308L) != 0) {

                    if (bandViewModel != null) {
                        // read BandViewModel.burned
                        bandViewModelBurned1 = bandViewModel.getBurned();
                    }
                    updateLiveDataRegistration(3, bandViewModelBurned1);


                    if (bandViewModelBurned1 != null) {
                        // read BandViewModel.burned.getValue()
                        bandViewModelBurned = bandViewModelBurned1.getValue();
                    }


                    // read BandViewModel.burned.getValue() + " kCal"
                    bandViewModelBurned = bandViewModelBurned + " kCal";
            }
            // Current steps feed two views. safeUnbox turns a null value into 0 for the progress
            // bar, while the text stays null.
            if ((dirtyFlags & 0x310L) != 0) {

                    if (bandViewModel != null) {
                        // read BandViewModel.currentSteps
                        bandViewModelCurrentSteps = bandViewModel.getCurrentSteps();
                    }
                    updateLiveDataRegistration(4, bandViewModelCurrentSteps);


                    if (bandViewModelCurrentSteps != null) {
                        // read BandViewModel.currentSteps.getValue()
                        bandViewModelCurrentStepsGetValue = bandViewModelCurrentSteps.getValue();
                    }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(BandViewModel.currentSteps.getValue())
                    androidxDatabindingViewDataBindingSafeUnboxBandViewModelCurrentStepsGetValue = androidx.databinding.ViewDataBinding.safeUnbox(bandViewModelCurrentStepsGetValue);


                    // toString is applied only to a non-null value, so a missing count sets
                    // tvStepCount to null instead of showing 0.
                    if (bandViewModelCurrentStepsGetValue != null) {
                        // read BandViewModel.currentSteps.getValue().toString()
                        bandViewModelCurrentStepsGetValueToString = bandViewModelCurrentStepsGetValue.toString();
                    }
            }
            // 0x361 adds weeklyDistance (0x1) and distance (0x20) to the unit triggers, because
            // formatting either text needs the unit. A null unit unboxes to 0 and so selects
            // kilometres.
            if ((dirtyFlags & 0x361L) != 0) {

                    if (bandViewModel != null) {
                        // read BandViewModel.unit
                        bandViewModelUnit1 = bandViewModel.getUnit();
                    }
                    // Local id 6 ties later unit changes to bit 0x40 through
                    // onChangeBandViewModelUnit.
                    updateLiveDataRegistration(6, bandViewModelUnit1);


                    if (bandViewModelUnit1 != null) {
                        // read BandViewModel.unit.getValue()
                        bandViewModelUnitGetValue = bandViewModelUnit1.getValue();
                    }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(BandViewModel.unit.getValue())
                    androidxDatabindingViewDataBindingSafeUnboxBandViewModelUnitGetValue = androidx.databinding.ViewDataBinding.safeUnbox(bandViewModelUnitGetValue);
                // read androidx.databinding.ViewDataBinding.safeUnbox(BandViewModel.unit.getValue()) == 0
                androidxDatabindingViewDataBindingSafeUnboxBandViewModelUnitGetValue0 = (androidxDatabindingViewDataBindingSafeUnboxBandViewModelUnitGetValue == 0);
                    // A weekly branch is chosen only when the weekly text needs rebuilding
                    // (0x341): unit 0 sets 0x800 for n_km, any other value sets 0x400 for n_miles.
                    // Example: unit 1 after a model change gives 0x100 | 0x400, so the later step
                    // reads weeklyDistance and formats it with n_miles.
                    if((dirtyFlags & 0x341L) != 0) {
                        if(androidxDatabindingViewDataBindingSafeUnboxBandViewModelUnitGetValue0) {
                                dirtyFlags |= 0x800L;
                        }
                        else {
                                dirtyFlags |= 0x400L;
                        }
                    }
                    // The same choice is made for the daily distance text under mask 0x360: unit 0
                    // sets 0x2000 (n_km), any other value sets 0x1000 (n_miles).
                    if((dirtyFlags & 0x360L) != 0) {
                        if(androidxDatabindingViewDataBindingSafeUnboxBandViewModelUnitGetValue0) {
                                dirtyFlags |= 0x2000L;
                        }
                        else {
                                dirtyFlags |= 0x1000L;
                        }
                    }
            }
            // Goal becomes the progress bar maximum; a null goal unboxes to 0.
            if ((dirtyFlags & 0x380L) != 0) {

                    if (bandViewModel != null) {
                        // read BandViewModel.goal
                        bandViewModelGoal = bandViewModel.getGoal();
                    }
                    updateLiveDataRegistration(7, bandViewModelGoal);


                    if (bandViewModelGoal != null) {
                        // read BandViewModel.goal.getValue()
                        bandViewModelGoalGetValue = bandViewModelGoal.getValue();
                    }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(BandViewModel.goal.getValue())
                    androidxDatabindingViewDataBindingSafeUnboxBandViewModelGoalGetValue = androidx.databinding.ViewDataBinding.safeUnbox(bandViewModelGoalGetValue);
            }
        }
        // batch finished
        if ((dirtyFlags & 0xc00L) != 0) {

                // This step runs only if the unit section picked a weekly branch. That is why
                // weeklyDistance is read and registered under id 0 here rather than in the first
                // block.
                if (bandViewModel != null) {
                    // read BandViewModel.weeklyDistance
                    bandViewModelWeeklyDistance = bandViewModel.getWeeklyDistance();
                }
                // Registration happens only on passes that rebuild the weekly text, which every
                // weeklyDistance, unit, model or full-refresh change causes.
                updateLiveDataRegistration(0, bandViewModelWeeklyDistance);


                if (bandViewModelWeeklyDistance != null) {
                    // read BandViewModel.weeklyDistance.getValue()
                    bandViewModelWeeklyDistance1 = bandViewModelWeeklyDistance.getValue();
                }

            // Only one of the km or miles strings is built per pass, because the unit section sets
            // only one of 0x800 and 0x400.
            if((dirtyFlags & 0x800L) != 0) {


                    // read tvWeekDistance.getResources().getString(R.string.n_km, BandViewModel.weeklyDistance.getValue())
                    bandViewModelWeeklyDistance0 = tvWeekDistance.getResources().getString(R.string.n_km, bandViewModelWeeklyDistance1);
            }
            if((dirtyFlags & 0x400L) != 0) {


                    // read tvWeekDistance.getResources().getString(R.string.n_miles, BandViewModel.weeklyDistance.getValue())
                    bandViewModelWeeklyDistance2 = tvWeekDistance.getResources().getString(R.string.n_miles, bandViewModelWeeklyDistance1);
            }
        }
        // batch finished
        if ((dirtyFlags & 0x3000L) != 0) {

                // Mirrors the weekly step for the daily distance: it is registered under id 5 and
                // formatted with n_km or n_miles according to the branch bit.
                if (bandViewModel != null) {
                    // read BandViewModel.distance
                    bandViewModelDistance1 = bandViewModel.getDistance();
                }
                updateLiveDataRegistration(5, bandViewModelDistance1);


                if (bandViewModelDistance1 != null) {
                    // read BandViewModel.distance.getValue()
                    bandViewModelDistance11 = bandViewModelDistance1.getValue();
                }
            if((dirtyFlags & 0x1000L) != 0) {


                    // read tvDistance.getResources().getString(R.string.n_miles, BandViewModel.distance.getValue())
                    bandViewModelDistanceTvDistanceGetResourcesGetStringRNMilesDistanceValue = tvDistance.getResources().getString(R.string.n_miles, bandViewModelDistance11);
            }
            if((dirtyFlags & 0x2000L) != 0) {


                    // read tvDistance.getResources().getString(R.string.n_km, BandViewModel.distance.getValue())
                    bandViewModelDistanceTvDistanceGetResourcesGetStringRNKmDistanceValue = tvDistance.getResources().getString(R.string.n_km, bandViewModelDistance11);
            }
        }
        // batch finished
        if ((dirtyFlags & 0x341L) != 0) {

                // read safeUnbox(BandViewModel.unit.getValue()) == 0 ? getString(R.string.n_km, weeklyDistance) : getString(R.string.n_miles, weeklyDistance)
                nDistanceWeeklyDistanceGetValue = ((androidxDatabindingViewDataBindingSafeUnboxBandViewModelUnitGetValue0) ? (bandViewModelWeeklyDistance0) : (bandViewModelWeeklyDistance2));
        }
        // batch finished
        if ((dirtyFlags & 0x360L) != 0) {

                // read safeUnbox(BandViewModel.unit.getValue()) == 0 ? getString(R.string.n_km, distance) : getString(R.string.n_miles, distance)
                nDistanceDistanceGetValue = ((androidxDatabindingViewDataBindingSafeUnboxBandViewModelUnitGetValue0) ? (bandViewModelDistanceTvDistanceGetResourcesGetStringRNKmDistanceValue) : (bandViewModelDistanceTvDistanceGetResourcesGetStringRNMilesDistanceValue));
        }
        // batch finished
        if ((dirtyFlags & 0x200L) != 0) {

            // Listeners are attached only on a full refresh (0x200). They look up the model when
            // clicked, so replacing the model does not require attaching them again.
            this.ibSync.setOnClickListener(mCallback1);
            this.progressStep.setOnClickListener(mCallback2);
        }
        if ((dirtyFlags & 0x380L) != 0) {

            // setProgress is clamped to the current maximum, so on a full pass the goal is applied
            // before the step count.
            this.progressStep.setMax(androidxDatabindingViewDataBindingSafeUnboxBandViewModelGoalGetValue);
        }
        if ((dirtyFlags & 0x310L) != 0) {

            this.progressStep.setProgress(androidxDatabindingViewDataBindingSafeUnboxBandViewModelCurrentStepsGetValue);
            // TextViewBindingAdapter.setText skips the update when the new text equals the shown
            // one.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvStepCount, bandViewModelCurrentStepsGetValueToString);
        }
        if ((dirtyFlags & 0x308L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvBurned, bandViewModelBurned);
        }
        if ((dirtyFlags & 0x360L) != 0) {

            // Receives whichever of the km or miles strings the unit chose in this pass.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvDistance, nDistanceDistanceGetValue);
        }
        if ((dirtyFlags & 0x302L) != 0) {

            // Shows pt_achieved or pt_missed according to isAchieve, with a null value counted as
            // missed.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvGoal, bandViewModelIsAchieveTvGoalAndroidStringRPtAchieved);
        }
        if ((dirtyFlags & 0x341L) != 0) {

            // Written under the same mask that chose the weekly km or miles string.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvWeekDistance, nDistanceWeeklyDistanceGetValue);
        }
        if ((dirtyFlags & 0x304L) != 0) {

            // Null when the weekly step value is missing, as set above.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvWeekSteps, bandViewModelWeeklyStep);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View view) {

        // sourceId is the number given to each OnClickListener in the constructor; any other id
        // does nothing.
        switch(sourceId) {
            case 1: {
                // bandViewModel != null
                boolean bandViewModelJavaLangObjectNull = false;
                // bandViewModel
                id.co.melmeria.user.iot.smart.band.ui.band.BandViewModel bandViewModel = mBandViewModel;



                // The model is read at click time, so a click before setBandViewModel, or after
                // setting null, does nothing.
                bandViewModelJavaLangObjectNull = (bandViewModel) != (null);
                if (bandViewModelJavaLangObjectNull) {




                    // Callback 1, attached to ibSync, asks the model for a sync.
                    bandViewModel.requestSync();
                }
                break;
            }
            case 2: {
                // bandViewModel != null
                boolean bandViewModelJavaLangObjectNull = false;
                // bandViewModel
                id.co.melmeria.user.iot.smart.band.ui.band.BandViewModel bandViewModel = mBandViewModel;



                bandViewModelJavaLangObjectNull = (bandViewModel) != (null);
                if (bandViewModelJavaLangObjectNull) {




                    // Callback 2, attached to progressStep, forwards the click to onTrackingClick.
                    bandViewModel.onTrackingClick();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): bandViewModel.weeklyDistance
        flag 1 (0x2L): bandViewModel.isAchieve
        flag 2 (0x4L): bandViewModel.weeklyStep
        flag 3 (0x8L): bandViewModel.burned
        flag 4 (0x10L): bandViewModel.currentSteps
        flag 5 (0x20L): bandViewModel.distance
        flag 6 (0x40L): bandViewModel.unit
        flag 7 (0x80L): bandViewModel.goal
        flag 8 (0x100L): bandViewModel
        flag 9 (0x200L): null
        flag 10 (0x400L): unit != 0: weekly distance in miles
        flag 11 (0x800L): unit == 0: weekly distance in km
        flag 12 (0x1000L): unit != 0: distance in miles
        flag 13 (0x2000L): unit == 0: distance in km
        flag 14 (0x4000L): isAchieve false: pt_missed
        flag 15 (0x8000L): isAchieve true: pt_achieved
    flag mapping end*/
}
