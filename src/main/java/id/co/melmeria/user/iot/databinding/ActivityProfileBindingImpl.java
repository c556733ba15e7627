/*
 * Binds a profile screen's views to the ProfileViewModel held in mPvm: nine LiveData values
 * (gender, age, height, weight, step goal, sleep goal and the height, weight and distance units)
 * are formatted with getString into text views, and taps on those views are sent back to
 * view-model methods. Each observed LiveData, the view model and a full invalidation each own a
 * bit in mDirtyFlags. onFieldChange, setPvm and invalidateAll set bits; executeBindings takes and
 * clears the set under the object lock, then recomputes only the texts whose masks overlap it.
 * Twelve click callbacks, ids 1 to 12, all end in _internalCallbackOnClick, which reads mPvm at
 * tap time.
 */
package id.co.melmeria.user.iot.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import id.co.melmeria.user.iot.BR;
import id.co.melmeria.user.iot.R;
import id.co.melmeria.user.iot.smart.band.ui.profile.ProfileViewModel;

/**
 * Acts as the click listener for every callback object. Each callback is built with this binding
 * and a source id, and that id matches a case in _internalCallbackOnClick.
 */
public class ActivityProfileBindingImpl extends ActivityProfileBinding implements id.co.melmeria.user.iot.generated.callback.OnClickListener.Listener {

    /**
     * The layout has no included layouts, so this stays null and is passed to mapBindings as is.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps the ids of views that carry no binding expression to fixed slots 13 to 27 of the
     * bindings array, so the private constructor can take them by index.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(id.co.melmeria.user.iot.R.id.app_bar_layout, 13);
        sViewsWithIds.put(id.co.melmeria.user.iot.R.id.toolbar, 14);
        sViewsWithIds.put(id.co.melmeria.user.iot.R.id.iv_change_pp, 15);
        sViewsWithIds.put(id.co.melmeria.user.iot.R.id.lblGender, 16);
        sViewsWithIds.put(id.co.melmeria.user.iot.R.id.view1, 17);
        sViewsWithIds.put(id.co.melmeria.user.iot.R.id.lblAge, 18);
        sViewsWithIds.put(id.co.melmeria.user.iot.R.id.view2, 19);
        sViewsWithIds.put(id.co.melmeria.user.iot.R.id.lblHeight, 20);
        sViewsWithIds.put(id.co.melmeria.user.iot.R.id.view3, 21);
        sViewsWithIds.put(id.co.melmeria.user.iot.R.id.lblWeight, 22);
        sViewsWithIds.put(id.co.melmeria.user.iot.R.id.view4, 23);
        sViewsWithIds.put(id.co.melmeria.user.iot.R.id.lblStepGoal, 24);
        sViewsWithIds.put(id.co.melmeria.user.iot.R.id.view5, 25);
        sViewsWithIds.put(id.co.melmeria.user.iot.R.id.lblSleepGoal, 26);
        // Slot 27 is the highest index used, which is why mapBindings is asked for an array of 28
        // entries.
        sViewsWithIds.put(id.co.melmeria.user.iot.R.id.lbl_unit, 27);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    /**
     * Bound views are named after their slot in the bindings array. Judging by executeBindings,
     * slots 1 to 6 show gender, age, height, weight, step goal and sleep goal, and each also gets
     * a click callback.
     */
    @NonNull
    private final android.widget.TextView mboundView1;
    /**
     * Slot 10 shows the height unit label and sends taps to heightUnitClick, like tilHeightUnit
     * does.
     */
    @NonNull
    private final com.google.android.material.textfield.TextInputEditText mboundView10;
    /**
     * Slot 12 shows the weight unit label and sends taps to weightUnitClicked, like tilWeightUnit
     * does.
     */
    @NonNull
    private final com.google.android.material.textfield.TextInputEditText mboundView12;
    @NonNull
    private final android.widget.TextView mboundView2;
    @NonNull
    private final android.widget.TextView mboundView3;
    @NonNull
    private final android.widget.TextView mboundView4;
    @NonNull
    private final android.widget.TextView mboundView5;
    @NonNull
    private final android.widget.TextView mboundView6;
    /**
     * Slot 8 shows the distance unit label and sends taps to distanceUnitClick, like tilDistance
     * does.
     */
    @NonNull
    private final com.google.android.material.textfield.TextInputEditText mboundView8;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback15;
    /**
     * The listener field suffixes are not the source ids. Each callback's id is its suffix minus
     * 6; for example, mCallback15 is built with id 9 and mCallback7 with id 1.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback11;
    @Nullable
    private final android.view.View.OnClickListener mCallback16;
    @Nullable
    private final android.view.View.OnClickListener mCallback12;
    @Nullable
    private final android.view.View.OnClickListener mCallback9;
    @Nullable
    private final android.view.View.OnClickListener mCallback17;
    @Nullable
    private final android.view.View.OnClickListener mCallback13;
    @Nullable
    private final android.view.View.OnClickListener mCallback8;
    @Nullable
    private final android.view.View.OnClickListener mCallback14;
    @Nullable
    private final android.view.View.OnClickListener mCallback10;
    @Nullable
    private final android.view.View.OnClickListener mCallback18;
    @Nullable
    private final android.view.View.OnClickListener mCallback7;

    /**
     * Public entry point. mapBindings walks the root's hierarchy into a 28-slot array: slots 13 to
     * 27 come from sViewsWithIds, and slots 0 to 12 hold the views this class binds or listens to.
     */
    public ActivityProfileBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 28, sIncludes, sViewsWithIds));
    }
    private ActivityProfileBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 9 is the number of local observable slots. It matches ids 0 to 8, which
        // updateLiveDataRegistration registers and onFieldChange switches on. The remaining
        // arguments pass views found by slot to the superclass fields.
        super(bindingComponent, root, 9
            , (com.google.android.material.appbar.AppBarLayout) bindings[13]
            , (android.widget.ImageView) bindings[15]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[26]
            , (android.widget.TextView) bindings[24]
            , (android.widget.TextView) bindings[27]
            , (android.widget.TextView) bindings[22]
            , (com.google.android.material.textfield.TextInputLayout) bindings[7]
            , (com.google.android.material.textfield.TextInputLayout) bindings[9]
            , (com.google.android.material.textfield.TextInputLayout) bindings[11]
            , (androidx.appcompat.widget.Toolbar) bindings[14]
            , (android.view.View) bindings[17]
            , (android.view.View) bindings[19]
            , (android.view.View) bindings[21]
            , (android.view.View) bindings[23]
            , (android.view.View) bindings[25]
            );
        // Slot 0 is the ConstraintLayout at the root. Each bound view is cast from its slot, then
        // its tag is reset to null.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView10 = (com.google.android.material.textfield.TextInputEditText) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView12 = (com.google.android.material.textfield.TextInputEditText) bindings[12];
        this.mboundView12.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (android.widget.TextView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (android.widget.TextView) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView8 = (com.google.android.material.textfield.TextInputEditText) bindings[8];
        this.mboundView8.setTag(null);
        // The TextInputLayouts at slots 7, 9 and 11 are held by the superclass. Their tags are
        // cleared here too, because executeBindings gives them click listeners.
        this.tilDistance.setTag(null);
        this.tilHeightUnit.setTag(null);
        this.tilWeightUnit.setTag(null);
        // Marks the root view with this binding, so the binding can be found again from the root.
        setRootTag(root);
        // listeners
        mCallback15 = new id.co.melmeria.user.iot.generated.callback.OnClickListener(this, 9);
        // Only the callbacks are created here. Which view gets which callback is decided in
        // executeBindings under the 0x400 mask.
        mCallback11 = new id.co.melmeria.user.iot.generated.callback.OnClickListener(this, 5);
        mCallback16 = new id.co.melmeria.user.iot.generated.callback.OnClickListener(this, 10);
        mCallback12 = new id.co.melmeria.user.iot.generated.callback.OnClickListener(this, 6);
        mCallback9 = new id.co.melmeria.user.iot.generated.callback.OnClickListener(this, 3);
        mCallback17 = new id.co.melmeria.user.iot.generated.callback.OnClickListener(this, 11);
        mCallback13 = new id.co.melmeria.user.iot.generated.callback.OnClickListener(this, 7);
        mCallback8 = new id.co.melmeria.user.iot.generated.callback.OnClickListener(this, 2);
        mCallback14 = new id.co.melmeria.user.iot.generated.callback.OnClickListener(this, 8);
        mCallback10 = new id.co.melmeria.user.iot.generated.callback.OnClickListener(this, 4);
        mCallback18 = new id.co.melmeria.user.iot.generated.callback.OnClickListener(this, 12);
        mCallback7 = new id.co.melmeria.user.iot.generated.callback.OnClickListener(this, 1);
        // Runs after the field initializer has set mDirtyFlags to all ones. invalidateAll then
        // overwrites that with exactly 0x400 and schedules the first bind.
        invalidateAll();
    }

    /**
     * Assigns rather than ORs, so any earlier bits are dropped. Every mask that gates a value text
     * in executeBindings includes 0x400, and the listener block tests 0x400 alone. The weight and
     * height texts follow through bits that those blocks set, so one pass rewrites everything.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x400L;
        }
        requestRebind();
    }

    /**
     * Returns true while any dirty bit is set, whether from a value change, a new view model or a
     * pending full bind.
     */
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
     * pvm is the only variable this layout accepts. Any other id leaves the binding untouched and
     * returns false, so the caller can tell that the variable was not taken.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.pvm == variableId) {
            setPvm((id.co.melmeria.user.iot.smart.band.ui.profile.ProfileViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Sets 0x200, which every per-value mask in executeBindings includes, so every LiveData is
     * read and registered again. A null view model is accepted: each slot is then registered with
     * null, and the texts are formatted from null values.
     */
    @Override
    public void setPvm(@Nullable id.co.melmeria.user.iot.smart.band.ui.profile.ProfileViewModel Pvm) {
        this.mPvm = Pvm;
        synchronized(this) {
            mDirtyFlags |= 0x200L;
        }
        // Notifies listeners on this binding that pvm changed, then asks for a rebind; the views
        // change only when executeBindings runs.
        notifyPropertyChanged(BR.pvm);
        super.requestRebind();
    }

    /**
     * localFieldId is the slot a LiveData was registered under in executeBindings, and it picks
     * the handler. The cast must match that slot's type; for example, slot 4 is the Double height
     * and the others are Integer. Slots outside 0 to 8 return false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangePvmHeightUnit((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 1 :
                return onChangePvmWeightUnit((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 2 :
                return onChangePvmWeight((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
            case 3 :
                return onChangePvmSleepGoal((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
            case 4 :
                return onChangePvmHeight((androidx.lifecycle.LiveData<java.lang.Double>) object, fieldId);
            case 5 :
                return onChangePvmStepGoal((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
            case 6 :
                return onChangePvmDistanceUnit((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
            case 7 :
                return onChangePvmGender((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
            case 8 :
                return onChangePvmAge((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
        }
        return false;
    }
    /**
     * Each handler acts only when fieldId equals BR._all: it ORs its bit into mDirtyFlags under
     * the lock and returns true. Slot n owns bit 1 << n, so slot 0 is 0x1 and slot 8 is 0x100.
     */
    private boolean onChangePvmHeightUnit(androidx.lifecycle.MutableLiveData<java.lang.Integer> PvmHeightUnit, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangePvmWeightUnit(androidx.lifecycle.MutableLiveData<java.lang.Integer> PvmWeightUnit, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 2 owns 0x4. The weight text itself is gated by 0x1800, and the weight-unit block sets
     * one of those bits whenever 0x4 is in the snapshot.
     */
    private boolean onChangePvmWeight(androidx.lifecycle.LiveData<java.lang.Integer> PvmWeight, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangePvmSleepGoal(androidx.lifecycle.LiveData<java.lang.Integer> PvmSleepGoal, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 4 owns 0x10. The mask 0x611 includes it, so a height change re-reads the height unit,
     * which then picks the centimetre or feet format.
     */
    private boolean onChangePvmHeight(androidx.lifecycle.LiveData<java.lang.Double> PvmHeight, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangePvmStepGoal(androidx.lifecycle.LiveData<java.lang.Integer> PvmStepGoal, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangePvmDistanceUnit(androidx.lifecycle.LiveData<java.lang.Integer> PvmDistanceUnit, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangePvmGender(androidx.lifecycle.LiveData<java.lang.Integer> PvmGender, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 8 owns 0x100, the highest observer bit; 0x200 belongs to the view model and 0x400 to
     * full invalidation.
     */
    private boolean onChangePvmAge(androidx.lifecycle.LiveData<java.lang.Integer> PvmAge, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }

    /**
     * Works in two passes. The first formats each unit and simple value whose mask overlaps the
     * snapshot. The second formats weight and height, whose format depends on the unit chosen in
     * the first pass, passed along as local bits above 0x400. Each view is then written only if
     * its mask matched, so the other views keep their text.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Takes and clears the set together under the lock. Bits that observers set while this
            // pass runs then stay in mDirtyFlags for a later pass instead of being wiped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // mPvm is read once, so every block in this pass uses the same view model.
        ProfileViewModel pvm = mPvm;
        String genderText = null;
        String weightUnitText = null;
        boolean weightUnitIsKg = false;
        String heightUnitText = null;
        boolean heightUnitIsCm = false;
        String stepGoalText = null;
        String ageText = null;
        String distanceUnitText = null;
        String sleepGoalText = null;

        // 0x7ff covers every bit from 0x1 up to 0x400, that is, all observer, view-model and
        // invalidation bits.
        if ((dirtyFlags & 0x7ffL) != 0) {

            // 0x611 is height unit, height, view model and full invalidation. The unit is needed
            // both to label slot 10 and to choose how slot 3 formats the height.
            if ((dirtyFlags & 0x611L) != 0) {
                // read pvm.heightUnit
                MutableLiveData<Integer> pvmHeightUnit = null;
                if (pvm != null) {
                    pvmHeightUnit = pvm.getHeightUnit();
                }
                // Registers the LiveData under slot 0, so later changes reach
                // onChangePvmHeightUnit. With no view model, null is registered, so the slot stops
                // observing whatever it held before.
                updateLiveDataRegistration(0, pvmHeightUnit);
                // unit 0 is centimetres
                heightUnitIsCm = ViewDataBinding.safeUnbox(pvmHeightUnit != null ? pvmHeightUnit.getValue() : null) == 0;

                if ((dirtyFlags & 0x601L) != 0) {
                    if (heightUnitIsCm) {
                            dirtyFlags |= 0x4000L;
                    }
                    else {
                            dirtyFlags |= 0x2000L;
                    }
                }
                // Records the choice as 0x100000 for centimetres or 0x80000 for feet, for the
                // height block below. For example, a snapshot of just 0x10 reaches here and sets
                // one of these, so the new height is formatted again.
                if ((dirtyFlags & 0x611L) != 0) {
                    if (heightUnitIsCm) {
                            dirtyFlags |= 0x100000L;
                    }
                    else {
                            dirtyFlags |= 0x80000L;
                    }
                }

                // 0x601 leaves out the height bit, so a height change alone does not reload the
                // unit label on slot 10.
                if ((dirtyFlags & 0x601L) != 0) {
                    heightUnitText = mboundView10.getResources().getString(heightUnitIsCm ? R.string.pt_cm : R.string.pt_feet);
                }
            }
            // 0x606 is weight unit, weight, view model and full invalidation.
            if ((dirtyFlags & 0x606L) != 0) {
                // read pvm.weightUnit
                MutableLiveData<Integer> pvmWeightUnit = null;
                if (pvm != null) {
                    pvmWeightUnit = pvm.getWeightUnit();
                }
                updateLiveDataRegistration(1, pvmWeightUnit);
                // unit 0 is kilograms
                weightUnitIsKg = ViewDataBinding.safeUnbox(pvmWeightUnit != null ? pvmWeightUnit.getValue() : null) == 0;

                // Sets 0x1000 for kilograms or 0x800 for pounds, which the weight block uses to
                // choose a format. For example, a snapshot of 0x4 passes 0x606 and sets one of
                // them, but fails 0x602, so the label on slot 12 is left as it is.
                if ((dirtyFlags & 0x606L) != 0) {
                    if (weightUnitIsKg) {
                            dirtyFlags |= 0x1000L;
                    }
                    else {
                            dirtyFlags |= 0x800L;
                    }
                }
                if ((dirtyFlags & 0x602L) != 0) {
                    if (weightUnitIsKg) {
                            dirtyFlags |= 0x400000L;
                    }
                    else {
                            dirtyFlags |= 0x200000L;
                    }
                }

                if ((dirtyFlags & 0x602L) != 0) {
                    weightUnitText = mboundView12.getResources().getString(weightUnitIsKg ? R.string.pt_kg : R.string.pt_pound);
                }
            }
            if ((dirtyFlags & 0x608L) != 0) {
                // read pvm.sleepGoal
                LiveData<Integer> pvmSleepGoal = null;
                if (pvm != null) {
                    pvmSleepGoal = pvm.getSleepGoal();
                }
                // Slot 3. A missing value is not defaulted; it reaches getString as null.
                updateLiveDataRegistration(3, pvmSleepGoal);
                Integer pvmSleepGoalGetValue = pvmSleepGoal != null ? pvmSleepGoal.getValue() : null;

                sleepGoalText = mboundView6.getResources().getString(R.string.pt_n_hours, pvmSleepGoalGetValue);
            }
            if ((dirtyFlags & 0x620L) != 0) {
                // read pvm.stepGoal
                LiveData<Integer> pvmStepGoal = null;
                if (pvm != null) {
                    pvmStepGoal = pvm.getStepGoal();
                }
                // Slot 5. As with sleep goal, a null value is passed to the format call unchanged.
                updateLiveDataRegistration(5, pvmStepGoal);
                Integer pvmStepGoalGetValue = pvmStepGoal != null ? pvmStepGoal.getValue() : null;

                stepGoalText = mboundView5.getResources().getString(R.string.pt_n_steps, pvmStepGoalGetValue);
            }
            if ((dirtyFlags & 0x640L) != 0) {
                // read pvm.distanceUnit
                LiveData<Integer> pvmDistanceUnit = null;
                if (pvm != null) {
                    pvmDistanceUnit = pvm.getDistanceUnit();
                }
                // Slot 6. Because safeUnbox maps null to 0, a missing distance unit shows as
                // kilometres.
                updateLiveDataRegistration(6, pvmDistanceUnit);
                // unit 0 is kilometres
                boolean distanceUnitIsKm = ViewDataBinding.safeUnbox(pvmDistanceUnit != null ? pvmDistanceUnit.getValue() : null) == 0;

                if ((dirtyFlags & 0x640L) != 0) {
                    if (distanceUnitIsKm) {
                            dirtyFlags |= 0x40000L;
                    }
                    else {
                            dirtyFlags |= 0x20000L;
                    }
                }

                distanceUnitText = mboundView8.getResources().getString(distanceUnitIsKm ? R.string.pt_km : R.string.pt_mile);
            }
            if ((dirtyFlags & 0x680L) != 0) {
                // read pvm.gender
                LiveData<Integer> pvmGender = null;
                if (pvm != null) {
                    pvmGender = pvm.getGender();
                }
                // Slot 7. A null gender value unboxes to 0, so it shows as male.
                updateLiveDataRegistration(7, pvmGender);
                // gender 0 is male
                boolean genderIsMale = ViewDataBinding.safeUnbox(pvmGender != null ? pvmGender.getValue() : null) == 0;

                if ((dirtyFlags & 0x680L) != 0) {
                    if (genderIsMale) {
                            dirtyFlags |= 0x10000L;
                    }
                    else {
                            dirtyFlags |= 0x8000L;
                    }
                }

                genderText = mboundView1.getResources().getString(genderIsMale ? R.string.pt_male : R.string.pt_female);
            }
            if ((dirtyFlags & 0x700L) != 0) {
                // read pvm.age
                LiveData<Integer> pvmAge = null;
                if (pvm != null) {
                    pvmAge = pvm.getAge();
                }
                // Slot 8. It is re-read only when the age bit, a new view model or a full
                // invalidation is in the snapshot.
                updateLiveDataRegistration(8, pvmAge);
                Integer pvmAgeGetValue = pvmAge != null ? pvmAge.getValue() : null;

                ageText = mboundView2.getResources().getString(R.string.pt_n_years_old, pvmAgeGetValue);
            }
        }
        String weightKgText = null;
        String weightPoundText = null;
        // Runs only if the weight-unit block set 0x1000 or 0x800 in this pass, so the weight is
        // never formatted before its unit is known.
        if ((dirtyFlags & 0x1800L) != 0) {
            // read pvm.weight
            LiveData<Integer> pvmWeight = null;
            if (pvm != null) {
                pvmWeight = pvm.getWeight();
            }
            // Since 0x606 includes 0x4, 0x200 and 0x400, this registration is reached on the first
            // bind, for a new view model and on each weight change.
            updateLiveDataRegistration(2, pvmWeight);
            Integer pvmWeightGetValue = pvmWeight != null ? pvmWeight.getValue() : null;
            // Exactly one of 0x1000 and 0x800 was set, so only the matching string is built and
            // the other stays null.
            if ((dirtyFlags & 0x1000L) != 0) {
                weightKgText = mboundView4.getResources().getString(R.string.pt_n_kg, pvmWeightGetValue);
            }
            if ((dirtyFlags & 0x800L) != 0) {
                weightPoundText = mboundView4.getResources().getString(R.string.pt_n_pound, pvmWeightGetValue);
            }
        }
        String heightCmText = null;
        String heightFeetText = null;
        // Height uses the same scheme: 0x100000 picks centimetres and 0x80000 picks feet, both set
        // only in the height-unit block.
        if ((dirtyFlags & 0x180000L) != 0) {
            // read pvm.height
            LiveData<Double> pvmHeight = null;
            if (pvm != null) {
                pvmHeight = pvm.getHeight();
            }
            updateLiveDataRegistration(4, pvmHeight);
            Double pvmHeightGetValue = pvmHeight != null ? pvmHeight.getValue() : null;
            if ((dirtyFlags & 0x100000L) != 0) {
                heightCmText = mboundView3.getResources().getString(R.string.pt_n_cm, pvmHeightGetValue);
            }
            if ((dirtyFlags & 0x80000L) != 0) {
                heightFeetText = mboundView3.getResources().getString(R.string.pt_n_feet, pvmHeightGetValue);
            }
        }
        // Chooses the text for the unit picked above. Outside 0x606 this stays null, and the
        // weight view is not written below.
        String weightText = (dirtyFlags & 0x606L) != 0 ? (weightUnitIsKg ? weightKgText : weightPoundText) : null;
        String heightText = (dirtyFlags & 0x611L) != 0 ? (heightUnitIsCm ? heightCmText : heightFeetText) : null;

        // Each view is written only when its own mask matched, so views tied to unchanged data
        // keep what they show.
        if ((dirtyFlags & 0x680L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView1, genderText);
        }
        // 0x400 comes only from invalidateAll, so listeners are attached on the first bind and on
        // later full invalidations, not on every value change.
        if ((dirtyFlags & 0x400L) != 0) {
            this.mboundView1.setOnClickListener(mCallback7);
            // Each unit field shares its action with its TextInputLayout: slot 10 and
            // tilHeightUnit both call heightUnitClick, slot 12 and tilWeightUnit both call
            // weightUnitClicked, and slot 8 and tilDistance both call distanceUnitClick.
            this.mboundView10.setOnClickListener(mCallback16);
            this.mboundView12.setOnClickListener(mCallback18);
            this.mboundView2.setOnClickListener(mCallback8);
            this.mboundView3.setOnClickListener(mCallback9);
            this.mboundView4.setOnClickListener(mCallback10);
            this.mboundView5.setOnClickListener(mCallback11);
            this.mboundView6.setOnClickListener(mCallback12);
            this.mboundView8.setOnClickListener(mCallback14);
            this.tilDistance.setOnClickListener(mCallback13);
            this.tilHeightUnit.setOnClickListener(mCallback15);
            this.tilWeightUnit.setOnClickListener(mCallback17);
        }
        // The unit labels use the narrower masks 0x601 and 0x602, so they change only with their
        // own unit, a new view model or a full invalidation.
        if ((dirtyFlags & 0x601L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView10, heightUnitText);
        }
        if ((dirtyFlags & 0x602L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView12, weightUnitText);
        }
        if ((dirtyFlags & 0x700L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView2, ageText);
        }
        if ((dirtyFlags & 0x611L) != 0) {
            // Uses 0x611, so a change to either the height or the height unit rewrites slot 3.
            TextViewBindingAdapter.setText(this.mboundView3, heightText);
        }
        if ((dirtyFlags & 0x606L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView4, weightText);
        }
        if ((dirtyFlags & 0x620L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView5, stepGoalText);
        }
        if ((dirtyFlags & 0x608L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView6, sleepGoalText);
        }
        if ((dirtyFlags & 0x640L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView8, distanceUnitText);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View view) {
        // Dispatches on the source id given to each callback at construction. mPvm is read at tap
        // time, so taps made while no view model is set do nothing.
        switch(sourceId) {
            // Ids 1 to 6 belong to slots 1 to 6. Ids 7 to 12 come in pairs for the distance,
            // height and weight units: one from each TextInputLayout and one from its inner field.
            case 1: {
                // pvm != null
                boolean pvmJavaLangObjectNull = false;
                // pvm
                id.co.melmeria.user.iot.smart.band.ui.profile.ProfileViewModel pvm = mPvm;


                pvmJavaLangObjectNull = (pvm) != (null);
                if (pvmJavaLangObjectNull) {



                    pvm.genderClick();
                }
                break;
            }
            case 2: {
                // pvm != null
                boolean pvmJavaLangObjectNull = false;
                // pvm
                id.co.melmeria.user.iot.smart.band.ui.profile.ProfileViewModel pvm = mPvm;


                pvmJavaLangObjectNull = (pvm) != (null);
                if (pvmJavaLangObjectNull) {



                    pvm.ageClick();
                }
                break;
            }
            case 3: {
                // pvm != null
                boolean pvmJavaLangObjectNull = false;
                // pvm
                id.co.melmeria.user.iot.smart.band.ui.profile.ProfileViewModel pvm = mPvm;


                pvmJavaLangObjectNull = (pvm) != (null);
                if (pvmJavaLangObjectNull) {



                    pvm.heightClick();
                }
                break;
            }
            case 4: {
                // pvm != null
                boolean pvmJavaLangObjectNull = false;
                // pvm
                id.co.melmeria.user.iot.smart.band.ui.profile.ProfileViewModel pvm = mPvm;


                pvmJavaLangObjectNull = (pvm) != (null);
                if (pvmJavaLangObjectNull) {



                    pvm.weightClick();
                }
                break;
            }
            case 5: {
                // pvm != null
                boolean pvmJavaLangObjectNull = false;
                // pvm
                id.co.melmeria.user.iot.smart.band.ui.profile.ProfileViewModel pvm = mPvm;


                pvmJavaLangObjectNull = (pvm) != (null);
                if (pvmJavaLangObjectNull) {



                    pvm.stepGoalClick();
                }
                break;
            }
            case 6: {
                // pvm != null
                boolean pvmJavaLangObjectNull = false;
                // pvm
                id.co.melmeria.user.iot.smart.band.ui.profile.ProfileViewModel pvm = mPvm;


                pvmJavaLangObjectNull = (pvm) != (null);
                if (pvmJavaLangObjectNull) {



                    pvm.sleepGoalClick();
                }
                break;
            }
            case 7: {
                // pvm != null
                boolean pvmJavaLangObjectNull = false;
                // pvm
                id.co.melmeria.user.iot.smart.band.ui.profile.ProfileViewModel pvm = mPvm;


                pvmJavaLangObjectNull = (pvm) != (null);
                if (pvmJavaLangObjectNull) {



                    // Ids 7 (tilDistance) and 8 (slot 8) both end here.
                    pvm.distanceUnitClick();
                }
                break;
            }
            case 8: {
                // pvm != null
                boolean pvmJavaLangObjectNull = false;
                // pvm
                id.co.melmeria.user.iot.smart.band.ui.profile.ProfileViewModel pvm = mPvm;


                pvmJavaLangObjectNull = (pvm) != (null);
                if (pvmJavaLangObjectNull) {



                    pvm.distanceUnitClick();
                }
                break;
            }
            case 9: {
                // pvm != null
                boolean pvmJavaLangObjectNull = false;
                // pvm
                id.co.melmeria.user.iot.smart.band.ui.profile.ProfileViewModel pvm = mPvm;


                pvmJavaLangObjectNull = (pvm) != (null);
                if (pvmJavaLangObjectNull) {



                    // Ids 9 (tilHeightUnit) and 10 (slot 10) share heightUnitClick.
                    pvm.heightUnitClick();
                }
                break;
            }
            case 10: {
                // pvm != null
                boolean pvmJavaLangObjectNull = false;
                // pvm
                id.co.melmeria.user.iot.smart.band.ui.profile.ProfileViewModel pvm = mPvm;


                pvmJavaLangObjectNull = (pvm) != (null);
                if (pvmJavaLangObjectNull) {



                    pvm.heightUnitClick();
                }
                break;
            }
            case 11: {
                // pvm != null
                boolean pvmJavaLangObjectNull = false;
                // pvm
                id.co.melmeria.user.iot.smart.band.ui.profile.ProfileViewModel pvm = mPvm;


                pvmJavaLangObjectNull = (pvm) != (null);
                if (pvmJavaLangObjectNull) {



                    // Ids 11 (tilWeightUnit) and 12 (slot 12) share weightUnitClicked.
                    pvm.weightUnitClicked();
                }
                break;
            }
            case 12: {
                // pvm != null
                boolean pvmJavaLangObjectNull = false;
                // pvm
                id.co.melmeria.user.iot.smart.band.ui.profile.ProfileViewModel pvm = mPvm;


                pvmJavaLangObjectNull = (pvm) != (null);
                if (pvmJavaLangObjectNull) {



                    pvm.weightUnitClicked();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
