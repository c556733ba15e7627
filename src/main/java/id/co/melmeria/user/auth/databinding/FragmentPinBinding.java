/*
 * Holds typed references to the views of the fragment_pin layout and to the PinViewModel bound to
 * it. It also offers static factories that either inflate that layout or attach to a view already
 * inflated from it. Every factory ends in the data binding library's inflateInternal or bind with
 * R.layout.fragment_pin. A concrete subclass fills the final view fields through the constructor
 * and implements setVm.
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

public abstract class FragmentPinBinding extends ViewDataBinding {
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

  /**
   * Bound view model, null until setVm stores one; getVm returns it unchanged, so callers must
   * handle null.
   */
  @Bindable
  protected PinViewModel mVm;

  /**
   * _localFieldCount tells the base class how many observable slots the subclass registers. The
   * eight view references are fixed here because every field is final.
   */
  protected FragmentPinBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnDone, CardView cvPin, ImageView imgPin, ProgressBar progress,
      ImageView ptImgLogoBlue, ImageView ptImgPoweredBy, TextView titlePinTransaction,
      EditText txtPin) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnDone = btnDone;
    this.cvPin = cvPin;
    this.imgPin = imgPin;
    this.progress = progress;
    this.ptImgLogoBlue = ptImgLogoBlue;
    this.ptImgPoweredBy = ptImgPoweredBy;
    this.titlePinTransaction = titlePinTransaction;
    this.txtPin = txtPin;
  }

  /**
   * The implementation stores the model and schedules a rebind; null is accepted and leaves the
   * views at their default values.
   */
  public abstract void setVm(@Nullable PinViewModel vm);

  @Nullable
  public PinViewModel getVm() {
    return mVm;
  }

  @NonNull
  public static FragmentPinBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the default binding component with no parent, so the inflated layout comes back
    // detached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentPinBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // root supplies layout params and, when attachToRoot is true, becomes the parent of the
    // inflated layout.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentPinBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentPinBinding>inflateInternal(inflater, R.layout.fragment_pin, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static FragmentPinBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentPinBinding>inflateInternal(inflater, R.layout.fragment_pin, null, false, component);
  }

  public static FragmentPinBinding bind(@NonNull View view) {
    // For a view already inflated from fragment_pin, for example by a fragment's own inflater; the
    // view must be the root of that layout.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentPinBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast is needed because the base bind returns a general ViewDataBinding.
    return (FragmentPinBinding)bind(component, view, R.layout.fragment_pin);
  }
}
