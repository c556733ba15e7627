/*
 * Declares typed view fields and inflate and bind entry points for the blood_pressure_fragment
 * layout. Its bindable variable bpViewModel holds a BandViewModel. A concrete subclass must supply
 * setBpViewModel and pass the fourteen mapped views to the protected constructor, which stores
 * them after initialising the base class. Every inflate and bind overload ends in
 * ViewDataBinding.inflateInternal or bind with R.layout.blood_pressure_fragment, using the default
 * binding component unless a component is given.
 */
package id.co.melmeria.user.iot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import id.co.melmeria.user.iot.R;
import id.co.melmeria.user.iot.smart.band.ui.band.BandViewModel;

/**
 * All view fields are final and non-null, so a subclass must hand over every view at construction.
 */
public abstract class BloodPressureFragmentBinding extends ViewDataBinding {
    @NonNull
    public final Button btnStartTest;
    @NonNull
    public final ConstraintLayout clProgress;
    @NonNull
    public final ConstraintLayout contentShare;
    @NonNull
    public final ImageButton ibShare;
    @NonNull
    public final ImageButton ibSync;
    @NonNull
    public final ImageView ivAnimated;
    @NonNull
    public final ImageView ivBlood;
    @NonNull
    public final TextView lblRateToday;
    @NonNull
    public final TextView lblSteps;
    @NonNull
    public final ProgressBar progressHeart;
    @NonNull
    public final RecyclerView rvHistory;
    @NonNull
    public final TextView tvDailyGoal;
    @NonNull
    public final TextView tvNotification;
    @NonNull
    public final TextView tvRate;
    /**
     * Backs the bpViewModel variable; it stays null until a model is assigned.
     */
    @Bindable
    protected BandViewModel mBpViewModel;
    /**
     * _localFieldCount tells the base class how many observable fields a subclass will register.
     */
    protected BloodPressureFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
        Button btnStartTest, ConstraintLayout clProgress, ConstraintLayout contentShare,
        ImageButton ibShare, ImageButton ibSync, ImageView ivAnimated, ImageView ivBlood,
        TextView lblRateToday, TextView lblSteps, ProgressBar progressHeart, RecyclerView rvHistory,
        TextView tvDailyGoal, TextView tvNotification, TextView tvRate) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnStartTest = btnStartTest;
        this.clProgress = clProgress;
        this.contentShare = contentShare;
        this.ibShare = ibShare;
        this.ibSync = ibSync;
        this.ivAnimated = ivAnimated;
        this.ivBlood = ivBlood;
        this.lblRateToday = lblRateToday;
        this.lblSteps = lblSteps;
        this.progressHeart = progressHeart;
        this.rvHistory = rvHistory;
        this.tvDailyGoal = tvDailyGoal;
        this.tvNotification = tvNotification;
        this.tvRate = tvRate;
    }
    public abstract void setBpViewModel(@Nullable BandViewModel bpViewModel);
    @Nullable
    public BandViewModel getBpViewModel() {
        return mBpViewModel;
    }
    @NonNull
    public static BloodPressureFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent and without attaching, using the default binding component.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static BloodPressureFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // With attachToRoot true, the inflated layout is added to root.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static BloodPressureFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // A null parent with attachToRoot false gives a detached root whose layout parameters are
        // not resolved against any parent.
        return (BloodPressureFragmentBinding)ViewDataBinding.inflateInternal(inflater, id.co.melmeria.user.iot.R.layout.blood_pressure_fragment, null, false, bindingComponent);
    }
    @NonNull
    @Deprecated
    public static BloodPressureFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
        @Nullable Object bindingComponent) {
        return (BloodPressureFragmentBinding)ViewDataBinding.inflateInternal(inflater, id.co.melmeria.user.iot.R.layout.blood_pressure_fragment, root, attachToRoot, bindingComponent);
    }
    public static BloodPressureFragmentBinding bind(@NonNull View view) {
        // Uses the default binding component for the lookup.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static BloodPressureFragmentBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        // Looks up or creates the binding for a view inflated from blood_pressure_fragment, and
        // casts the result to this type.
        return (BloodPressureFragmentBinding)bind(bindingComponent, view, id.co.melmeria.user.iot.R.layout.blood_pressure_fragment);
    }
}
