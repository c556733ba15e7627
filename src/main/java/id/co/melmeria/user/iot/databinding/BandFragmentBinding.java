/*
 * Gives typed access to the views of the band_fragment layout and holds a bindable BandViewModel
 * for them. The inflate and bind overloads without a component argument forward to the ones that
 * take DataBindingUtil.getDefaultComponent(). Those overloads hand R.layout.band_fragment to
 * ViewDataBinding.inflateInternal or bind and return the matching binding. A subclass implements
 * setBandViewModel and supplies every view through the protected constructor, so the view fields
 * never change after construction.
 */
package id.co.melmeria.user.iot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import id.co.melmeria.user.iot.R;
import id.co.melmeria.user.iot.smart.band.ui.band.BandViewModel;

public abstract class BandFragmentBinding extends ViewDataBinding {
  @NonNull
  public final ScrollView band;

  @NonNull
  public final ConstraintLayout clProgress;

  @NonNull
  public final ImageButton ibShare;

  @NonNull
  public final ImageButton ibSync;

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
  public final TextView lblSteps;

  @NonNull
  public final TextView lblStepsToday;

  @NonNull
  public final TextView lblWeekDistance;

  @NonNull
  public final TextView lblWeekSteps;

  @NonNull
  public final LinearLayout llWeekly;

  @NonNull
  public final ProgressBar progressStep;

  @NonNull
  public final TextView tvBurned;

  @NonNull
  public final TextView tvDailyGoal;

  @NonNull
  public final TextView tvDistance;

  @NonNull
  public final TextView tvGoal;

  @NonNull
  public final TextView tvNotification;

  @NonNull
  public final TextView tvStepCount;

  @NonNull
  public final TextView tvWeekDistance;

  @NonNull
  public final TextView tvWeekSteps;

  /**
   * Holds the model last given to setBandViewModel, or null until one is set.
   */
  @Bindable
  protected BandViewModel mBandViewModel;

  /**
   * _localFieldCount is passed straight to the base class as the number of observables the
   * subclass tracks. The views must be passed in this parameter order, since each is stored
   * unchanged in the field of the same name.
   */
  protected BandFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ScrollView band, ConstraintLayout clProgress, ImageButton ibShare, ImageButton ibSync,
      ImageView ivBurned, ImageView ivDistance, ImageView ivGoal, ImageView ivStepsPerson,
      TextView lblBurned, TextView lblDistance, TextView lblGoal, TextView lblSteps,
      TextView lblStepsToday, TextView lblWeekDistance, TextView lblWeekSteps, LinearLayout llWeekly,
      ProgressBar progressStep, TextView tvBurned, TextView tvDailyGoal, TextView tvDistance,
      TextView tvGoal, TextView tvNotification, TextView tvStepCount, TextView tvWeekDistance,
      TextView tvWeekSteps) {
    super(_bindingComponent, _root, _localFieldCount);
    this.band = band;
    this.clProgress = clProgress;
    this.ibShare = ibShare;
    this.ibSync = ibSync;
    this.ivBurned = ivBurned;
    this.ivDistance = ivDistance;
    this.ivGoal = ivGoal;
    this.ivStepsPerson = ivStepsPerson;
    this.lblBurned = lblBurned;
    this.lblDistance = lblDistance;
    this.lblGoal = lblGoal;
    this.lblSteps = lblSteps;
    this.lblStepsToday = lblStepsToday;
    this.lblWeekDistance = lblWeekDistance;
    this.lblWeekSteps = lblWeekSteps;
    this.llWeekly = llWeekly;
    this.progressStep = progressStep;
    this.tvBurned = tvBurned;
    this.tvDailyGoal = tvDailyGoal;
    this.tvDistance = tvDistance;
    this.tvGoal = tvGoal;
    this.tvNotification = tvNotification;
    this.tvStepCount = tvStepCount;
    this.tvWeekDistance = tvWeekDistance;
    this.tvWeekSteps = tvWeekSteps;
  }

  /**
   * Implementations store the model and arrange for the views to be refreshed; null is accepted.
   */
  public abstract void setBandViewModel(@Nullable BandViewModel bandViewModel);

  @Nullable
  public BandViewModel getBandViewModel() {
    // Returns the stored field as is, which may be null.
    return mBandViewModel;
  }

  @NonNull
  public static BandFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Equivalent to the four-argument form with the default binding component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BandFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated tree is added to root, which must then be non-null.
    return ViewDataBinding.<BandFragmentBinding>inflateInternal(inflater, R.layout.band_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static BandFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, using the default binding component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BandFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attachToRoot false returns a detached root view that the caller must add
    // somewhere.
    return ViewDataBinding.<BandFragmentBinding>inflateInternal(inflater, R.layout.band_fragment, null, false, component);
  }

  public static BandFragmentBinding bind(@NonNull View view) {
    // Binds an already inflated band_fragment view with the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static BandFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when view was inflated from band_fragment, because the base bind picks
    // the binding class by that layout id.
    return (BandFragmentBinding)bind(component, view, R.layout.band_fragment);
  }
}
