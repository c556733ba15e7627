/*
 * Exposes the views of the activity_progress_bayar_nanti layout as public final fields, including
 * the custom HalfCircularSpentView, and keeps the ProgressBayarNantiViewModel for them. All
 * inflate and bind overloads pass that layout resource to ViewDataBinding, and the subclass the
 * data-binding library builds for the layout implements setVm.
 */
package id.co.melmeria.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import id.co.melmeria.connect.custom.HalfCircularSpentView;
import id.co.melmeria.connect.ui.bayarnanti.progress.ProgressBayarNantiViewModel;

public abstract class ActivityProgressBayarNantiBinding extends ViewDataBinding {
  @NonNull
  public final View appbar;

  @NonNull
  public final Button btnActivate;

  @NonNull
  public final HalfCircularSpentView progressCircular;

  @NonNull
  public final ProgressBar progressbar;

  @NonNull
  public final TextView textView1;

  @NonNull
  public final TextView textView2;

  @NonNull
  public final TextView tvPrecent;

  /**
   * Written by the subclass's setVm and returned by getVm; null until a model is set.
   */
  @Bindable
  protected ProgressBayarNantiViewModel mVm;

  /**
   * Views arrive already located from the inflated layout and are stored in parameter order;
   * _localFieldCount goes to the base class for the fields the subclass observes.
   */
  protected ActivityProgressBayarNantiBinding(Object _bindingComponent, View _root,
      int _localFieldCount, View appbar, Button btnActivate, HalfCircularSpentView progressCircular,
      ProgressBar progressbar, TextView textView1, TextView textView2, TextView tvPrecent) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appbar = appbar;
    this.btnActivate = btnActivate;
    this.progressCircular = progressCircular;
    this.progressbar = progressbar;
    this.textView1 = textView1;
    this.textView2 = textView2;
    this.tvPrecent = tvPrecent;
  }

  public abstract void setVm(@Nullable ProgressBayarNantiViewModel vm);

  @Nullable
  public ProgressBayarNantiViewModel getVm() {
    return mVm;
  }

  @NonNull
  public static ActivityProgressBayarNantiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the library's default component so callers need not supply one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityProgressBayarNantiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot decides whether the new tree is added to root or root only supplies layout
    // parameters.
    return ViewDataBinding.<ActivityProgressBayarNantiBinding>inflateInternal(inflater, id.co.melmeria.connect.R.layout.activity_progress_bayar_nanti, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityProgressBayarNantiBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityProgressBayarNantiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the returned root view stays detached until the caller adds it.
    return ViewDataBinding.<ActivityProgressBayarNantiBinding>inflateInternal(inflater, id.co.melmeria.connect.R.layout.activity_progress_bayar_nanti, null, false, component);
  }

  /**
   * Binds to a view already inflated from this layout, using the default component.
   */
  public static ActivityProgressBayarNantiBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityProgressBayarNantiBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast relies on the view having come from activity_progress_bayar_nanti.
    return (ActivityProgressBayarNantiBinding)bind(component, view, id.co.melmeria.connect.R.layout.activity_progress_bayar_nanti);
  }
}
