/*
 * Exposes the views of the activasi_serial_fragment layout as public final fields and offers
 * static ways to create or attach a binding for it. The inflate and bind overloads without a
 * component fill in DataBindingUtil's default component and forward to the deprecated Object-typed
 * overloads. Those hand the layout id to ViewDataBinding.inflateInternal or ViewDataBinding.bind.
 * The class is abstract: a subclass builds the binding and passes the concrete views to the
 * protected constructor, and no bindable variable is declared here.
 */
package id.co.melmeria.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import id.co.melmeria.connect.R;

public abstract class ActivasiSerialFragmentBinding extends ViewDataBinding {
  @NonNull
  public final ScrollView activasiSerial;

  @NonNull
  public final Button btnActivasi;

  @NonNull
  public final EditText etCodeActivasi;

  @NonNull
  public final View line1;

  @NonNull
  public final TextView textView1;

  @NonNull
  public final TextView tvDescriptionExpired;

  @NonNull
  public final TextView tvGetSerial;

  @NonNull
  public final TextView tvTitleExpired;

  /**
   * Each view argument is stored unchanged in its matching field by position, so a subclass that
   * swapped two arguments of the same type, such as the four TextViews, would rewire the fields
   * without any compile error.
   */
  protected ActivasiSerialFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ScrollView activasiSerial, Button btnActivasi, EditText etCodeActivasi, View line1,
      TextView textView1, TextView tvDescriptionExpired, TextView tvGetSerial,
      TextView tvTitleExpired) {
    super(_bindingComponent, _root, _localFieldCount);
    this.activasiSerial = activasiSerial;
    this.btnActivasi = btnActivasi;
    this.etCodeActivasi = etCodeActivasi;
    this.line1 = line1;
    this.textView1 = textView1;
    this.tvDescriptionExpired = tvDescriptionExpired;
    this.tvGetSerial = tvGetSerial;
    this.tvTitleExpired = tvTitleExpired;
  }

  @NonNull
  public static ActivasiSerialFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passing DataBindingUtil.getDefaultComponent() here gives exactly the same result as calling
    // the four-argument overload with that component yourself.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static ActivasiSerialFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivasiSerialFragmentBinding>inflateInternal(inflater, R.layout.activasi_serial_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static ActivasiSerialFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static ActivasiSerialFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller must add the returned root view
    // to a hierarchy itself.
    return ViewDataBinding.<ActivasiSerialFragmentBinding>inflateInternal(inflater, R.layout.activasi_serial_fragment, null, false, component);
  }

  public static ActivasiSerialFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static ActivasiSerialFragmentBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The result is cast to this type, so the view must belong to the activasi_serial_fragment
    // layout id passed alongside it.
    return (ActivasiSerialFragmentBinding)bind(component, view, R.layout.activasi_serial_fragment);
  }
}
