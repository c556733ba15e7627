/*
 * Exposes the views of the activity_my_profile layout as public final fields and holds the
 * MyProfileActivityViewModel that drives them. Every inflate and bind overload ends in
 * ViewDataBinding with that one layout resource, so callers get an object of the concrete subclass
 * the data-binding library builds for this layout. Callers then pass a model to setVm, which the
 * subclass implements, and can read it back through getVm.
 */
package id.co.melmeria.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import id.co.melmeria.connect.ui.myprofile.MyProfileActivityViewModel;

public abstract class ActivityMyProfileBinding extends ViewDataBinding {
  /**
   * Each view field is assigned once in the constructor and never reassigned, so a reference a
   * caller holds stays the same view for the binding's lifetime.
   */
  @NonNull
  public final View appbar;

  @NonNull
  public final TextView arrowRight;

  @NonNull
  public final TextView btnLogout;

  @NonNull
  public final ConstraintLayout clRBT;

  @NonNull
  public final Button ibUpgradeButton;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivPlayPause;

  @NonNull
  public final ImageView ivPlayPause2;

  @NonNull
  public final ImageView ivProfilePicture;

  @NonNull
  public final ImageView ivRBT;

  @NonNull
  public final ImageView ivShow;

  @NonNull
  public final TextView lblEmail;

  @NonNull
  public final TextView lblLinkage;

  @NonNull
  public final TextView lblPhone;

  @NonNull
  public final LinearLayout llAudioTitle;

  @NonNull
  public final SeekBar sbRBT;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final TextView tvClose;

  @NonNull
  public final TextView tvDurationRBT;

  @NonNull
  public final TextView tvGetRBT;

  @NonNull
  public final TextView tvIDMelmeria;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvTitleInformasiAkun;

  @NonNull
  public final View view1;

  @NonNull
  public final View view2;

  @NonNull
  public final ConstraintLayout viewInformasiAkun;

  @Bindable
  protected MyProfileActivityViewModel mVm;

  /**
   * The view arguments must arrive in the same order as the fields they fill; _localFieldCount
   * tells the base class how many observable slots the subclass will register.
   */
  protected ActivityMyProfileBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View appbar, TextView arrowRight, TextView btnLogout, ConstraintLayout clRBT, Button ibUpgradeButton,
      ImageView ivClose, ImageView ivPlayPause, ImageView ivPlayPause2, ImageView ivProfilePicture,
      ImageView ivRBT, ImageView ivShow, TextView lblEmail, TextView lblLinkage, TextView lblPhone,
      LinearLayout llAudioTitle, SeekBar sbRBT, ScrollView scrollView, TextView tvClose,
      TextView tvDurationRBT, TextView tvGetRBT, TextView tvIDMelmeria, TextView tvName,
      TextView tvTitleInformasiAkun, View view1, View view2, ConstraintLayout viewInformasiAkun) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appbar = appbar;
    this.arrowRight = arrowRight;
    this.btnLogout = btnLogout;
    this.clRBT = clRBT;
    this.ibUpgradeButton = ibUpgradeButton;
    this.ivClose = ivClose;
    this.ivPlayPause = ivPlayPause;
    this.ivPlayPause2 = ivPlayPause2;
    this.ivProfilePicture = ivProfilePicture;
    this.ivRBT = ivRBT;
    this.ivShow = ivShow;
    this.lblEmail = lblEmail;
    this.lblLinkage = lblLinkage;
    this.lblPhone = lblPhone;
    this.llAudioTitle = llAudioTitle;
    this.sbRBT = sbRBT;
    this.scrollView = scrollView;
    this.tvClose = tvClose;
    this.tvDurationRBT = tvDurationRBT;
    this.tvGetRBT = tvGetRBT;
    this.tvIDMelmeria = tvIDMelmeria;
    this.tvName = tvName;
    this.tvTitleInformasiAkun = tvTitleInformasiAkun;
    this.view1 = view1;
    this.view2 = view2;
    this.viewInformasiAkun = viewInformasiAkun;
  }

  public abstract void setVm(@Nullable MyProfileActivityViewModel vm);

  /**
   * Returns null until setVm has been called, and again after setVm(null).
   */
  @Nullable
  public MyProfileActivityViewModel getVm() {
    return mVm;
  }

  @NonNull
  public static ActivityMyProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in the library's default binding component, which is null when none has been set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityMyProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated tree is added to root; with false, root only supplies
    // layout parameters, following LayoutInflater's rules.
    return ViewDataBinding.<ActivityMyProfileBinding>inflateInternal(inflater, id.co.melmeria.connect.R.layout.activity_my_profile, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityMyProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityMyProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes no parent and attachToRoot false, so the caller must add the returned root view to a
    // hierarchy itself.
    return ViewDataBinding.<ActivityMyProfileBinding>inflateInternal(inflater, id.co.melmeria.connect.R.layout.activity_my_profile, null, false, component);
  }

  /**
   * Wraps a view already inflated from activity_my_profile instead of inflating a new one.
   */
  public static ActivityMyProfileBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityMyProfileBinding bind(@NonNull View view, @Nullable Object component) {
    // The base-class bind returns a general ViewDataBinding; the cast relies on the view having
    // come from this layout.
    return (ActivityMyProfileBinding)bind(component, view, id.co.melmeria.connect.R.layout.activity_my_profile);
  }
}
