/*
 * Declares the sleep-monitor screen's view references and its bindable BandViewModel, and leaves
 * setSleepViewModel for a subclass to define. The constructor receives every view already cast and
 * stores each one in a public final field. getSleepViewModel returns the view model held in
 * mSleepViewModel. The static inflate and bind methods all work on
 * R.layout.sleep_monitor_fragment. The overloads without a component pass
 * DataBindingUtil.getDefaultComponent() to the deprecated overloads that take one.
 */
package id.co.melmeria.user.iot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;

import id.co.melmeria.user.iot.R;
import id.co.melmeria.user.iot.smart.band.ui.band.BandViewModel;

public abstract class SleepMonitorFragmentBinding extends androidx.databinding.ViewDataBinding {

    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout band;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout clProgress;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout contentShare;
    @NonNull
    public final ImageButton ibShare;
    @NonNull
    public final android.widget.ImageButton ibSync;
    @NonNull
    public final ImageView ivAwake;
    @NonNull
    public final ImageView ivDeepSleep;
    @NonNull
    public final ImageView ivLightSleep;
    @NonNull
    public final ImageView ivSleepMoon;
    @NonNull
    public final TextView lblAwake;
    @NonNull
    public final TextView lblDeepSleep;
    @NonNull
    public final TextView lblLightSleep;
    @NonNull
    public final TextView lblSteps;
    @NonNull
    public final TextView lblStepsToday;
    @NonNull
    public final TextView lblWeekDistance;
    @NonNull
    public final TextView lblWeekSteps;
    @NonNull
    public final LinearLayout llSleepDuration;
    @NonNull
    public final LinearLayout llWeekly;
    @NonNull
    public final ProgressBar progressStep;
    @NonNull
    public final TextView tvAwake;
    @NonNull
    public final TextView tvDailyGoal;
    @NonNull
    public final TextView tvDeepSleep;
    @NonNull
    public final TextView tvHour;
    @NonNull
    public final TextView tvLightSleep;
    @NonNull
    public final TextView tvMinutes;
    @NonNull
    public final TextView tvNotification;
    @NonNull
    public final TextView tvWeekSleep;
    @NonNull
    public final TextView tvWeekSteps;
    @Bindable
    protected BandViewModel mSleepViewModel;

    /**
     * Callers must pass the views in exactly this parameter order, because each one is stored
     * positionally. _localFieldCount is handed to ViewDataBinding as the number of observable
     * slots the subclass uses.
     */
    protected SleepMonitorFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.constraintlayout.widget.ConstraintLayout band
        , androidx.constraintlayout.widget.ConstraintLayout clProgress
        , androidx.constraintlayout.widget.ConstraintLayout contentShare
        , ImageButton ibShare
        , android.widget.ImageButton ibSync
        , ImageView ivAwake
        , ImageView ivDeepSleep
        , ImageView ivLightSleep
        , ImageView ivSleepMoon
        , TextView lblAwake
        , TextView lblDeepSleep
        , TextView lblLightSleep
        , TextView lblSteps
        , TextView lblStepsToday
        , TextView lblWeekDistance
        , TextView lblWeekSteps
        , LinearLayout llSleepDuration
        , LinearLayout llWeekly
        , ProgressBar progressStep
        , TextView tvAwake
        , TextView tvDailyGoal
        , TextView tvDeepSleep
        , TextView tvHour
        , TextView tvLightSleep
        , TextView tvMinutes
        , TextView tvNotification
        , TextView tvWeekSleep
        , TextView tvWeekSteps
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.band = band;
        this.clProgress = clProgress;
        this.contentShare = contentShare;
        this.ibShare = ibShare;
        this.ibSync = ibSync;
        this.ivAwake = ivAwake;
        this.ivDeepSleep = ivDeepSleep;
        this.ivLightSleep = ivLightSleep;
        this.ivSleepMoon = ivSleepMoon;
        this.lblAwake = lblAwake;
        this.lblDeepSleep = lblDeepSleep;
        this.lblLightSleep = lblLightSleep;
        this.lblSteps = lblSteps;
        this.lblStepsToday = lblStepsToday;
        this.lblWeekDistance = lblWeekDistance;
        this.lblWeekSteps = lblWeekSteps;
        this.llSleepDuration = llSleepDuration;
        this.llWeekly = llWeekly;
        this.progressStep = progressStep;
        this.tvAwake = tvAwake;
        this.tvDailyGoal = tvDailyGoal;
        this.tvDeepSleep = tvDeepSleep;
        this.tvHour = tvHour;
        this.tvLightSleep = tvLightSleep;
        this.tvMinutes = tvMinutes;
        this.tvNotification = tvNotification;
        this.tvWeekSleep = tvWeekSleep;
        this.tvWeekSteps = tvWeekSteps;
    }

    /**
     * The subclass decides how storing a new view model marks the bindings dirty and schedules a
     * rebind.
     */
    public abstract void setSleepViewModel(@Nullable BandViewModel sleepViewModel);

    @Nullable
    public BandViewModel getSleepViewModel() {
        // Returns null until a view model has been set.
        return mSleepViewModel;
    }

    @NonNull
    public static SleepMonitorFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Follows the usual LayoutInflater rules: with attachToRoot false and a non-null root, the
        // root only supplies layout parameters.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static SleepMonitorFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Inflates this class's layout id through inflateInternal, so the binding that comes back
        // belongs to sleep_monitor_fragment.
        return inflateInternal(inflater, R.layout.sleep_monitor_fragment, root, attachToRoot, component);
    }
    @NonNull
    public static SleepMonitorFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static SleepMonitorFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Passes a null parent and false, so the inflated view is not attached anywhere.
        return inflateInternal(inflater, R.layout.sleep_monitor_fragment, null, false, component);
    }

    public static SleepMonitorFragmentBinding bind(@NonNull View view) {
        // Uses the default component, in the same way as the inflate overloads.
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static SleepMonitorFragmentBinding bind(@NonNull View view, @Nullable Object component) {
        // The layout id tells the binding lookup which layout the view came from; the result is
        // cast to this type.
        return (SleepMonitorFragmentBinding)bind(component, view, R.layout.sleep_monitor_fragment);
    }
}
