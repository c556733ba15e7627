/*
 * Abstract base holding the four views located by id and the SleepTrackingViewModel, with static
 * factories for fragment_sleep_tracking. The inflate and bind overloads without a component pass
 * DataBindingUtil's default component to their deprecated overloads. Every path therefore ends in
 * inflateInternal or the base bind with this layout id. The subclass implements setSleeptrackingvm
 * and keeps the views up to date.
 */
package id.co.melmeria.user.iot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.github.mikephil.charting.charts.LineChart;

import id.co.melmeria.user.iot.R;
import id.co.melmeria.user.iot.smart.band.ui.tracking.SleepTrackingViewModel;

/**
 * Binding for the fragment_sleep_tracking layout: the sleep chart, the total as hours and minutes,
 * and its progress towards the goal.
 */
public abstract class FragmentSleepTrackingBinding extends ViewDataBinding {
  @NonNull
  public final LineChart linechart;

  /**
   * Despite its name, the subclass sets this bar's maximum from the sleep goal.
   */
  @NonNull
  public final ProgressBar progressStep;

  @NonNull
  public final TextView tvHour;

  @NonNull
  public final TextView tvMinutes;

  /**
   * Write this through setSleeptrackingvm. A direct assignment schedules no rebind.
   */
  @Bindable
  protected SleepTrackingViewModel mSleeptrackingvm;

  /**
   * The views arrive already located by the subclass's mapBindings call; this constructor only
   * stores them.
   */
  protected FragmentSleepTrackingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LineChart linechart, ProgressBar progressStep, TextView tvHour, TextView tvMinutes) {
    super(_bindingComponent, _root, _localFieldCount);
    this.linechart = linechart;
    this.progressStep = progressStep;
    this.tvHour = tvHour;
    this.tvMinutes = tvMinutes;
  }

  public abstract void setSleeptrackingvm(@Nullable SleepTrackingViewModel sleeptrackingvm);

  /**
   * Returns null until a model has been set.
   */
  @Nullable
  public SleepTrackingViewModel getSleeptrackingvm() {
    return mSleeptrackingvm;
  }

  @NonNull
  public static FragmentSleepTrackingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSleepTrackingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentSleepTrackingBinding>inflateInternal(inflater, R.layout.fragment_sleep_tracking, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentSleepTrackingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentSleepTrackingBinding bind(@NonNull View view, @Nullable Object component) {
    // The result is cast to this type, so the view must come from fragment_sleep_tracking.
    return (FragmentSleepTrackingBinding)bind(component, view, R.layout.fragment_sleep_tracking);
  }
}
