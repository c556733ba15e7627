/*
 * Holds typed references to the views of the heart_rate_fragment layout plus a nullable
 * BandViewModel variable, and offers static factories that either inflate that layout or attach to
 * a view tree already inflated from it. Each factory without a component argument forwards to its
 * overload with DataBindingUtil.getDefaultComponent(). Those overloads hand the layout id to
 * ViewDataBinding, which builds the concrete binding. A subclass fills every view field once
 * through the constructor and decides how setHrViewModel stores the model and updates the views,
 * while getHrViewModel only reads the stored field back.
 */
package id.co.melmeria.user.iot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public abstract class HeartRateFragmentBinding extends ViewDataBinding {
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
  public final ImageView ivHeart;

  @NonNull
  public final TextView lblRateToday;

  @NonNull
  public final TextView lblSteps;

  @NonNull
  public final LinearLayout llRate;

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
   * Written in the shown subclass only by setHrViewModel; it may stay null, and getHrViewModel
   * then returns null.
   */
  @Bindable
  protected BandViewModel mHrViewModel;

  /**
   * _localFieldCount is the number of observable fields the subclass watches and goes straight to
   * ViewDataBinding; each view argument is kept as-is in its final field.
   */
  protected HeartRateFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnStartTest, ConstraintLayout clProgress, ConstraintLayout contentShare,
      ImageButton ibShare, ImageButton ibSync, ImageView ivAnimated, ImageView ivHeart,
      TextView lblRateToday, TextView lblSteps, LinearLayout llRate, ProgressBar progressHeart,
      RecyclerView rvHistory, TextView tvDailyGoal, TextView tvNotification, TextView tvRate) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnStartTest = btnStartTest;
    this.clProgress = clProgress;
    this.contentShare = contentShare;
    this.ibShare = ibShare;
    this.ibSync = ibSync;
    this.ivAnimated = ivAnimated;
    this.ivHeart = ivHeart;
    this.lblRateToday = lblRateToday;
    this.lblSteps = lblSteps;
    this.llRate = llRate;
    this.progressHeart = progressHeart;
    this.rvHistory = rvHistory;
    this.tvDailyGoal = tvDailyGoal;
    this.tvNotification = tvNotification;
    this.tvRate = tvRate;
  }

  /**
   * An implementation must store the model and request a rebind so the views follow it; null is
   * accepted.
   */
  public abstract void setHrViewModel(@Nullable BandViewModel hrViewModel);

  @Nullable
  public BandViewModel getHrViewModel() {
    return mHrViewModel;
  }

  @NonNull
  public static HeartRateFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the inflated view is added to root; with false, root only supplies
    // layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static HeartRateFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<HeartRateFragmentBinding>inflateInternal(inflater, R.layout.heart_rate_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static HeartRateFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the inflated view is detached and gets no parent layout parameters.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static HeartRateFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<HeartRateFragmentBinding>inflateInternal(inflater, R.layout.heart_rate_fragment, null, false, component);
  }

  public static HeartRateFragmentBinding bind(@NonNull View view) {
    // Works on a view tree that was already inflated from heart_rate_fragment rather than
    // inflating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static HeartRateFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes that binding this view with the heart_rate_fragment layout id yields this
    // binding type.
    return (HeartRateFragmentBinding)bind(component, view, R.layout.heart_rate_fragment);
  }
}
