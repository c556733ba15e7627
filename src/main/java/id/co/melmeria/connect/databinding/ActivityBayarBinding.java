/*
 * Exposes the views of the activity_bayar layout as public final fields and holds the
 * BayarViewModel that the layout binds to. The view model sits in a protected @Bindable field that
 * only subclasses write, through the abstract setter, while the getter here just reads it back.
 * Static inflate and bind overloads fill in DataBindingUtil's default component and forward to
 * ViewDataBinding.inflateInternal or ViewDataBinding.bind with the activity_bayar layout id. A
 * subclass supplies the concrete views and the observer slot count.
 */
package id.co.melmeria.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import id.co.melmeria.connect.R;
import id.co.melmeria.connect.ui.bayarnanti.bayar.BayarViewModel;
import id.co.melmeria.widget.IDRCurrencyEditText;

public abstract class ActivityBayarBinding extends ViewDataBinding {
  @NonNull
  public final View appbar;

  @NonNull
  public final Button btnBayar;

  @NonNull
  public final IDRCurrencyEditText etAmount;

  @NonNull
  public final EditText etPassword;

  @NonNull
  public final TextView lblAmount;

  @NonNull
  public final TextView lblNote;

  @NonNull
  public final TextView lblPassword;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * Written only through setBayarViewModel in a subclass, so a direct write would skip the rebind
   * that setter schedules.
   */
  @Bindable
  protected BayarViewModel mBayarViewModel;

  /**
   * _localFieldCount is passed to the parent unchanged and sets how many observer slots the
   * subclass can register; the views are stored by position.
   */
  protected ActivityBayarBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View appbar, Button btnBayar, IDRCurrencyEditText etAmount, EditText etPassword,
      TextView lblAmount, TextView lblNote, TextView lblPassword, ProgressBar progressBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appbar = appbar;
    this.btnBayar = btnBayar;
    this.etAmount = etAmount;
    this.etPassword = etPassword;
    this.lblAmount = lblAmount;
    this.lblNote = lblNote;
    this.lblPassword = lblPassword;
    this.progressBar = progressBar;
  }

  /**
   * Abstract so the subclass can store the model and also flag and schedule a rebind; null is
   * accepted.
   */
  public abstract void setBayarViewModel(@Nullable BayarViewModel bayarViewModel);

  @Nullable
  public BayarViewModel getBayarViewModel() {
    // Returns the last model set, or null if none has been set yet.
    return mBayarViewModel;
  }

  @NonNull
  public static ActivityBayarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static ActivityBayarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id fixes which layout is inflated, so the returned binding always has these view
    // fields.
    return ViewDataBinding.<ActivityBayarBinding>inflateInternal(inflater, R.layout.activity_bayar, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityBayarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static ActivityBayarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching; the caller adds the root view to a hierarchy.
    return ViewDataBinding.<ActivityBayarBinding>inflateInternal(inflater, R.layout.activity_bayar, null, false, component);
  }

  public static ActivityBayarBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static ActivityBayarBinding bind(@NonNull View view, @Nullable Object component) {
    // The result is cast to this type, so the view must belong to the activity_bayar layout id
    // passed alongside it.
    return (ActivityBayarBinding)bind(component, view, R.layout.activity_bayar);
  }
}
