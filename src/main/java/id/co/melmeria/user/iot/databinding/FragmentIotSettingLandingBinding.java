/*
 * Abstract base of the landing screen's binding. It holds the WifiViewModel and creates instances
 * by inflating or binding fragment_iot_setting_landing with the default binding component. The
 * subclass implements setViewModel to record the change and schedule a rebind; getViewModel only
 * returns the stored field.
 */
package id.co.melmeria.user.iot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import id.co.melmeria.user.iot.R;
import id.co.melmeria.user.iot.smart.home.pairing.WifiViewModel;

/**
 * Binding for the fragment_iot_setting_landing layout, the first step of pairing a smart-home
 * device.
 */
public abstract class FragmentIotSettingLandingBinding extends ViewDataBinding {
  /**
   * Write this through setViewModel. Assigning the field alone marks nothing dirty and starts no
   * view update.
   */
  @Bindable
  protected WifiViewModel mViewModel;

  protected FragmentIotSettingLandingBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setViewModel(@Nullable WifiViewModel viewModel);

  @Nullable
  public WifiViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static FragmentIotSettingLandingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The layout id fixes which layout is inflated; attachToRoot decides whether the new view is
    // added to root.
    return ViewDataBinding.<FragmentIotSettingLandingBinding>inflateInternal(inflater, R.layout.fragment_iot_setting_landing, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentIotSettingLandingBinding bind(@NonNull View view) {
    // Expects a view inflated from fragment_iot_setting_landing, since the result is cast to this
    // binding type.
    return (FragmentIotSettingLandingBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.fragment_iot_setting_landing);
  }
}
