/*
 * Declares the typed view holder for the activity_ir_remote layout: twelve public Button
 * references for the remote's keys plus one bindable IrRemoteViewModel slot. The static inflate
 * and bind factories all funnel into ViewDataBinding with R.layout.activity_ir_remote, and a
 * subclass supplies setIrvm, the setter that stores the model.
 */
package id.co.melmeria.user.iot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import id.co.melmeria.user.iot.R;
import id.co.melmeria.user.iot.smart.home.irremote.IrRemoteViewModel;

public abstract class ActivityIrRemoteBinding extends ViewDataBinding {
  @NonNull
  public final Button btnChDown;

  @NonNull
  public final Button btnChUp;

  @NonNull
  public final Button btnMute;

  @NonNull
  public final Button btnPowerOff;

  @NonNull
  public final Button btnPowerOn;

  @NonNull
  public final Button btnSource;

  @NonNull
  public final Button btnSwingOff;

  @NonNull
  public final Button btnSwingOn;

  @NonNull
  public final Button btnTempDown;

  @NonNull
  public final Button btnTempUp;

  @NonNull
  public final Button btnVolumeDown;

  @NonNull
  public final Button btnVolumeUp;

  @Bindable
  protected IrRemoteViewModel mIrvm;

  /**
   * Receives each Button already located in the inflated hierarchy; all twelve share the Button
   * type, so an argument passed in the wrong position would compile yet wire the wrong key.
   */
  protected ActivityIrRemoteBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnChDown, Button btnChUp, Button btnMute, Button btnPowerOff, Button btnPowerOn,
      Button btnSource, Button btnSwingOff, Button btnSwingOn, Button btnTempDown,
      Button btnTempUp, Button btnVolumeDown, Button btnVolumeUp) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnChDown = btnChDown;
    this.btnChUp = btnChUp;
    this.btnMute = btnMute;
    this.btnPowerOff = btnPowerOff;
    this.btnPowerOn = btnPowerOn;
    this.btnSource = btnSource;
    this.btnSwingOff = btnSwingOff;
    this.btnSwingOn = btnSwingOn;
    this.btnTempDown = btnTempDown;
    this.btnTempUp = btnTempUp;
    this.btnVolumeDown = btnVolumeDown;
    this.btnVolumeUp = btnVolumeUp;
  }

  /**
   * Abstract so the concrete binding can store the model, mark itself dirty and request a rebind;
   * getIrvm only reads the stored field.
   */
  public abstract void setIrvm(@Nullable IrRemoteViewModel irvm);

  @Nullable
  public IrRemoteViewModel getIrvm() {
    return mIrvm;
  }

  @NonNull
  public static ActivityIrRemoteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in the app-wide default binding component so callers need not pass one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityIrRemoteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityIrRemoteBinding>inflateInternal(inflater, R.layout.activity_ir_remote, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityIrRemoteBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent: it delegates with root null and attachToRoot false, so the caller
    // must add the returned root view itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityIrRemoteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityIrRemoteBinding>inflateInternal(inflater, R.layout.activity_ir_remote, null, false, component);
  }

  public static ActivityIrRemoteBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityIrRemoteBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds an already inflated view instead of inflating a new one; the layout id selects the
    // binding, and the result is cast to this type.
    return (ActivityIrRemoteBinding)bind(component, view, R.layout.activity_ir_remote);
  }
}
