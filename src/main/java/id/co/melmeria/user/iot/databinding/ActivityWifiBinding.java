/*
 * Gives typed access to the views of the activity_wifi layout and holds a bindable WifiViewModel
 * for them. The parameterless-component inflate and bind overloads pass
 * DataBindingUtil.getDefaultComponent() to the overloads that take a component. Those overloads
 * call ViewDataBinding.inflateInternal or bind with R.layout.activity_wifi and return the matching
 * binding instance. A subclass supplies setWifivm and fills every view field through the protected
 * constructor, so the fields are set once and never reassigned.
 */
package id.co.melmeria.user.iot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;

import id.co.melmeria.user.iot.R;
import id.co.melmeria.user.iot.smart.home.pairing.WifiViewModel;

public abstract class ActivityWifiBinding extends ViewDataBinding {
  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final ConstraintLayout clHeader;

  @NonNull
  public final ImageView ivArtNotfound;

  @NonNull
  public final ImageView ivWifi;

  @NonNull
  public final ImageView ivWifiOff;

  @NonNull
  public final TextView lblDeviceNotFound;

  @NonNull
  public final TextView lblSearching;

  @NonNull
  public final TextView lblWifi;

  @NonNull
  public final TextView lblWifiOff;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView rvDevices;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final Switch wifiStatus;

  /**
   * Holds the model last passed to setWifivm; it stays null until a model is set or after null is
   * set.
   */
  @Bindable
  protected WifiViewModel mWifivm;

  /**
   * _localFieldCount tells the base class how many observable sources this binding tracks. Each
   * view argument is stored as given, and the subclass must pass them in exactly this order.
   */
  protected ActivityWifiBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppBarLayout appBarLayout, ConstraintLayout clHeader, ImageView ivArtNotfound,
      ImageView ivWifi, ImageView ivWifiOff, TextView lblDeviceNotFound, TextView lblSearching,
      TextView lblWifi, TextView lblWifiOff, ProgressBar progressBar, RecyclerView rvDevices,
      Toolbar toolbar, Switch wifiStatus) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appBarLayout = appBarLayout;
    this.clHeader = clHeader;
    this.ivArtNotfound = ivArtNotfound;
    this.ivWifi = ivWifi;
    this.ivWifiOff = ivWifiOff;
    this.lblDeviceNotFound = lblDeviceNotFound;
    this.lblSearching = lblSearching;
    this.lblWifi = lblWifi;
    this.lblWifiOff = lblWifiOff;
    this.progressBar = progressBar;
    this.rvDevices = rvDevices;
    this.toolbar = toolbar;
    this.wifiStatus = wifiStatus;
  }

  /**
   * Implementations store the model and schedule a rebind so the views reflect it; null is
   * allowed.
   */
  public abstract void setWifivm(@Nullable WifiViewModel wifivm);

  @Nullable
  public WifiViewModel getWifivm() {
    // Returns the stored reference directly; there is no lazy creation, so callers must handle
    // null.
    return mWifivm;
  }

  @NonNull
  public static ActivityWifiBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Same as the four-argument form with the default binding component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityWifiBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true the inflated layout is added to root; root may be null only if
    // attachToRoot is false.
    return ViewDataBinding.<ActivityWifiBinding>inflateInternal(inflater, R.layout.activity_wifi, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityWifiBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, using the default binding component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityWifiBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Inflating with a null parent and attachToRoot false leaves the returned root view unattached
    // for the caller to place.
    return ViewDataBinding.<ActivityWifiBinding>inflateInternal(inflater, R.layout.activity_wifi, null, false, component);
  }

  public static ActivityWifiBinding bind(@NonNull View view) {
    // Binds a view that already holds this layout, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityWifiBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes view was inflated from activity_wifi; the base bind looks up the binding by
    // that layout id.
    return (ActivityWifiBinding)bind(component, view, R.layout.activity_wifi);
  }
}
