/*
 * Holds references to seven TextViews of the setting_fragment layout plus a nullable
 * SettingViewModel variable, with static factories that inflate the layout or attach to an already
 * inflated view. Factories without a component argument forward to overloads that use
 * DataBindingUtil.getDefaultComponent(), and those hand the layout id to ViewDataBinding to build
 * the concrete binding. A subclass supplies the views once through the constructor and implements
 * setViewModel.
 */
package id.co.melmeria.user.iot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import id.co.melmeria.user.iot.R;
import id.co.melmeria.user.iot.smart.band.ui.settings.SettingViewModel;

public abstract class SettingFragmentBinding extends ViewDataBinding {
  @NonNull
  public final TextView tvAlarm;

  @NonNull
  public final TextView tvDevices;

  @NonNull
  public final TextView tvFeatures;

  @NonNull
  public final TextView tvFindBand;

  @NonNull
  public final TextView tvNotificationAlert;

  @NonNull
  public final TextView tvProfile;

  @NonNull
  public final TextView tvShakeToPhoto;

  /**
   * Stays null until a subclass stores a model; getViewModel then returns it unchanged.
   */
  @Bindable
  protected SettingViewModel mViewModel;

  /**
   * _localFieldCount goes straight to ViewDataBinding as the number of watched observable fields;
   * each TextView is kept in its final field.
   */
  protected SettingFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView tvAlarm, TextView tvDevices, TextView tvFeatures, TextView tvFindBand,
      TextView tvNotificationAlert, TextView tvProfile, TextView tvShakeToPhoto) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvAlarm = tvAlarm;
    this.tvDevices = tvDevices;
    this.tvFeatures = tvFeatures;
    this.tvFindBand = tvFindBand;
    this.tvNotificationAlert = tvNotificationAlert;
    this.tvProfile = tvProfile;
    this.tvShakeToPhoto = tvShakeToPhoto;
  }

  /**
   * An implementation must store the model and request a rebind; null is accepted.
   */
  public abstract void setViewModel(@Nullable SettingViewModel viewModel);

  @Nullable
  public SettingViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static SettingFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the inflated view is added to root; with false, root only supplies
    // layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SettingFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<SettingFragmentBinding>inflateInternal(inflater, R.layout.setting_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static SettingFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the inflated view is detached and gets no parent layout parameters.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SettingFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<SettingFragmentBinding>inflateInternal(inflater, R.layout.setting_fragment, null, false, component);
  }

  public static SettingFragmentBinding bind(@NonNull View view) {
    // Works on a view tree already inflated from setting_fragment; the overload below casts the
    // result to this binding type.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SettingFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    return (SettingFragmentBinding)bind(component, view, R.layout.setting_fragment);
  }
}
