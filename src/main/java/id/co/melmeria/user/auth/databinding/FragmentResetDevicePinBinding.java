/*
 * Holds typed references to the views of the fragment_reset_device_pin layout, including a
 * txtSuccess text view, and to the PinViewModel bound to it. It also offers static factories that
 * inflate that layout or attach to a view inflated from it. Every factory ends in the library's
 * inflateInternal or bind with R.layout.fragment_reset_device_pin. A concrete subclass fills the
 * final view fields through the constructor and implements setVm.
 */
package id.co.melmeria.user.auth.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import id.co.melmeria.user.auth.R;
import id.co.melmeria.user.auth.features.pin.verify.PinViewModel;

public abstract class FragmentResetDevicePinBinding extends ViewDataBinding {
  @NonNull
  public final Button btnDone;

  @NonNull
  public final CardView cvPin;

  @NonNull
  public final ImageView imgPin;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final ImageView ptImgLogoBlue;

  @NonNull
  public final ImageView ptImgPoweredBy;

  @NonNull
  public final TextView titlePinTransaction;

  @NonNull
  public final EditText txtPin;

  @NonNull
  public final TextView txtSuccess;

  /**
   * Bound view model, of the same type the PIN screen uses; null until setVm stores one, and getVm
   * returns it unchanged.
   */
  @Bindable
  protected PinViewModel mVm;

  /**
   * _localFieldCount tells the base class how many observable slots the subclass will register.
   * The nine view references are fixed here because every field is final.
   */
  protected FragmentResetDevicePinBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button btnDone, CardView cvPin, ImageView imgPin, ProgressBar progress,
      ImageView ptImgLogoBlue, ImageView ptImgPoweredBy, TextView titlePinTransaction,
      EditText txtPin, TextView txtSuccess) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnDone = btnDone;
    this.cvPin = cvPin;
    this.imgPin = imgPin;
    this.progress = progress;
    this.ptImgLogoBlue = ptImgLogoBlue;
    this.ptImgPoweredBy = ptImgPoweredBy;
    this.titlePinTransaction = titlePinTransaction;
    this.txtPin = txtPin;
    this.txtSuccess = txtSuccess;
  }

  /**
   * The implementation stores the model and refreshes the views; null is accepted.
   */
  public abstract void setVm(@Nullable PinViewModel vm);

  @Nullable
  public PinViewModel getVm() {
    return mVm;
  }

  @NonNull
  public static FragmentResetDevicePinBinding inflate(@NonNull LayoutInflater inflater) {
    // Default component and no parent, so the layout is inflated detached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentResetDevicePinBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // root supplies layout params and, when attachToRoot is true, becomes the parent of the
    // inflated layout.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentResetDevicePinBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentResetDevicePinBinding>inflateInternal(inflater, R.layout.fragment_reset_device_pin, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static FragmentResetDevicePinBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentResetDevicePinBinding>inflateInternal(inflater, R.layout.fragment_reset_device_pin, null, false, component);
  }

  public static FragmentResetDevicePinBinding bind(@NonNull View view) {
    // For a view already inflated from fragment_reset_device_pin; the view must be the root of
    // that layout.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentResetDevicePinBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast is needed because the base bind returns a general ViewDataBinding.
    return (FragmentResetDevicePinBinding)bind(component, view, R.layout.fragment_reset_device_pin);
  }
}
