/*
 * Holds typed references to the views of the pairing_fragment layout plus a nullable
 * PairingViewModel variable, and offers static factories that either inflate that layout or attach
 * to a view tree already inflated from it. Each factory without a component argument forwards to
 * its overload with DataBindingUtil.getDefaultComponent(). Those overloads pass the layout id to
 * ViewDataBinding, which creates the concrete binding. A subclass fills the view fields once
 * through the constructor and defines how setPairingvm stores the model and refreshes the views.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import id.co.melmeria.user.iot.R;
import id.co.melmeria.user.iot.smart.band.ui.pairing.PairingViewModel;

public abstract class PairingFragmentBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout clFirmware;

  @NonNull
  public final ImageView ivArtNotfound;

  @NonNull
  public final ImageView ivArtTurnOnBluetooth;

  @NonNull
  public final ImageView ivBand;

  @NonNull
  public final ImageView ivBatteryCharge;

  @NonNull
  public final ImageView ivBatteryStatus;

  @NonNull
  public final TextView lblDeviceNotFound;

  @NonNull
  public final TextView lblFirmware;

  @NonNull
  public final TextView lblTurnOnBluetooth;

  @NonNull
  public final ConstraintLayout pairing;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView rvDevices;

  @NonNull
  public final TextView tvFirmwareVersion;

  @NonNull
  public final TextView tvToHome;

  /**
   * Written in the shown subclass only by setPairingvm; it may stay null, and getPairingvm then
   * returns null.
   */
  @Bindable
  protected PairingViewModel mPairingvm;

  /**
   * _localFieldCount goes straight to ViewDataBinding as the number of watched observable fields;
   * pairing receives the layout's root view, and the other arguments are kept as-is.
   */
  protected PairingFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout clFirmware, ImageView ivArtNotfound, ImageView ivArtTurnOnBluetooth,
      ImageView ivBand, ImageView ivBatteryCharge, ImageView ivBatteryStatus,
      TextView lblDeviceNotFound, TextView lblFirmware, TextView lblTurnOnBluetooth,
      ConstraintLayout pairing, ProgressBar progressBar, RecyclerView rvDevices,
      TextView tvFirmwareVersion, TextView tvToHome) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clFirmware = clFirmware;
    this.ivArtNotfound = ivArtNotfound;
    this.ivArtTurnOnBluetooth = ivArtTurnOnBluetooth;
    this.ivBand = ivBand;
    this.ivBatteryCharge = ivBatteryCharge;
    this.ivBatteryStatus = ivBatteryStatus;
    this.lblDeviceNotFound = lblDeviceNotFound;
    this.lblFirmware = lblFirmware;
    this.lblTurnOnBluetooth = lblTurnOnBluetooth;
    this.pairing = pairing;
    this.progressBar = progressBar;
    this.rvDevices = rvDevices;
    this.tvFirmwareVersion = tvFirmwareVersion;
    this.tvToHome = tvToHome;
  }

  /**
   * An implementation must store the model and request a rebind so the views follow it; null is
   * accepted.
   */
  public abstract void setPairingvm(@Nullable PairingViewModel pairingvm);

  @Nullable
  public PairingViewModel getPairingvm() {
    return mPairingvm;
  }

  @NonNull
  public static PairingFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the inflated view is added to root; with false, root only supplies
    // layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PairingFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<PairingFragmentBinding>inflateInternal(inflater, R.layout.pairing_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static PairingFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the inflated view is detached and gets no parent layout parameters.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PairingFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<PairingFragmentBinding>inflateInternal(inflater, R.layout.pairing_fragment, null, false, component);
  }

  public static PairingFragmentBinding bind(@NonNull View view) {
    // Works on a view tree already inflated from pairing_fragment rather than inflating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PairingFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes that binding this view with the pairing_fragment layout id yields this
    // binding type.
    return (PairingFragmentBinding)bind(component, view, R.layout.pairing_fragment);
  }
}
