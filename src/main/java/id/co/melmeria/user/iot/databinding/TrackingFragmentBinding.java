/*
 * Holds typed references to the views of the tracking_fragment layout and to the bound
 * TrackingViewModel, and offers static factories that inflate that layout or attach to a view
 * already built from it. The overloads without a component pass DataBindingUtil's default
 * component to the overloads that take one. Those call ViewDataBinding.inflateInternal or
 * ViewDataBinding's bind with R.layout.tracking_fragment. TrackingFragmentBindingImpl supplies
 * setTrackingvm, and getTrackingvm returns whatever that setter last stored in mTrackingvm.
 */
package id.co.melmeria.user.iot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.github.mikephil.charting.charts.LineChart;

import id.co.melmeria.user.iot.R;
import id.co.melmeria.user.iot.smart.band.ui.tracking.TrackingViewModel;

public abstract class TrackingFragmentBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivBurned;

  @NonNull
  public final ImageView ivDistance;

  @NonNull
  public final ImageView ivGoal;

  @NonNull
  public final ImageView ivStepsPerson;

  @NonNull
  public final TextView lblBurned;

  @NonNull
  public final TextView lblDistance;

  @NonNull
  public final TextView lblGoal;

  @NonNull
  public final TextView lblStepsToday;

  @NonNull
  public final LineChart linechart;

  @NonNull
  public final ProgressBar progressStep;

  @NonNull
  public final TextView tvBurned;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvDistance;

  @NonNull
  public final TextView tvGoal;

  @NonNull
  public final TextView tvPercentGoals;

  @NonNull
  public final TextView tvSteps;

  /**
   * Stays null until setTrackingvm is called; getTrackingvm reads it directly, so callers must
   * handle null.
   */
  @Bindable
  protected TrackingViewModel mTrackingvm;

  /**
   * The caller has already located every view; this constructor only stores them. _localFieldCount
   * is the number of observable slots the base class tracks, and the concrete subclass passes 6.
   */
  protected TrackingFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivBurned, ImageView ivDistance, ImageView ivGoal, ImageView ivStepsPerson,
      TextView lblBurned, TextView lblDistance, TextView lblGoal, TextView lblStepsToday,
      LineChart linechart, ProgressBar progressStep, TextView tvBurned, TextView tvDate,
      TextView tvDistance, TextView tvGoal, TextView tvPercentGoals, TextView tvSteps) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivBurned = ivBurned;
    this.ivDistance = ivDistance;
    this.ivGoal = ivGoal;
    this.ivStepsPerson = ivStepsPerson;
    this.lblBurned = lblBurned;
    this.lblDistance = lblDistance;
    this.lblGoal = lblGoal;
    this.lblStepsToday = lblStepsToday;
    this.linechart = linechart;
    this.progressStep = progressStep;
    this.tvBurned = tvBurned;
    this.tvDate = tvDate;
    this.tvDistance = tvDistance;
    this.tvGoal = tvGoal;
    this.tvPercentGoals = tvPercentGoals;
    this.tvSteps = tvSteps;
  }

  /**
   * The implementation must store the value in mTrackingvm and schedule a rebind so the views pick
   * up the new model's values.
   */
  public abstract void setTrackingvm(@Nullable TrackingViewModel trackingvm);

  @Nullable
  public TrackingViewModel getTrackingvm() {
    return mTrackingvm;
  }

  @NonNull
  public static TrackingFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TrackingFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is false, root still supplies layout parameters for the inflated views but
    // does not receive them as children.
    return ViewDataBinding.<TrackingFragmentBinding>inflateInternal(inflater, R.layout.tracking_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static TrackingFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TrackingFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false, so the inflated hierarchy is detached and gets no layout
    // parameters from a parent.
    return ViewDataBinding.<TrackingFragmentBinding>inflateInternal(inflater, R.layout.tracking_fragment, null, false, component);
  }

  public static TrackingFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static TrackingFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view is the root of a tracking_fragment layout.
    return (TrackingFragmentBinding)bind(component, view, R.layout.tracking_fragment);
  }
}
