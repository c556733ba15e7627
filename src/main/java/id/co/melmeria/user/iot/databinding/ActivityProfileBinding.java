/*
 * Typed view holder for the activity_profile layout: eighteen public view references (app bar,
 * toolbar, avatar image, seven labels, three text-input containers and five plain Views) plus a
 * bindable ProfileViewModel slot. Its static inflate and bind factories delegate to
 * ViewDataBinding with R.layout.activity_profile, and a subclass implements setPvm.
 */
package id.co.melmeria.user.iot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.textfield.TextInputLayout;

import id.co.melmeria.user.iot.R;
import id.co.melmeria.user.iot.smart.band.ui.profile.ProfileViewModel;

public abstract class ActivityProfileBinding extends ViewDataBinding {
  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final ImageView ivChangePp;

  @NonNull
  public final TextView lblAge;

  @NonNull
  public final TextView lblGender;

  @NonNull
  public final TextView lblHeight;

  @NonNull
  public final TextView lblSleepGoal;

  @NonNull
  public final TextView lblStepGoal;

  @NonNull
  public final TextView lblUnit;

  @NonNull
  public final TextView lblWeight;

  @NonNull
  public final TextInputLayout tilDistance;

  @NonNull
  public final TextInputLayout tilHeightUnit;

  @NonNull
  public final TextInputLayout tilWeightUnit;

  @NonNull
  public final Toolbar toolbar;

  /**
   * These five fields are typed only as View, so no more specific widget API is reachable through
   * them.
   */
  @NonNull
  public final View view1;

  @NonNull
  public final View view2;

  @NonNull
  public final View view3;

  @NonNull
  public final View view4;

  @NonNull
  public final View view5;

  @Bindable
  protected ProfileViewModel mPvm;

  /**
   * Parameters arrive in the same order as the fields, alphabetical by field name; several share a
   * type (seven TextViews, three TextInputLayouts, five Views), so a reordered argument would
   * compile yet attach the wrong view.
   */
  protected ActivityProfileBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppBarLayout appBarLayout, ImageView ivChangePp, TextView lblAge, TextView lblGender,
      TextView lblHeight, TextView lblSleepGoal, TextView lblStepGoal, TextView lblUnit,
      TextView lblWeight, TextInputLayout tilDistance, TextInputLayout tilHeightUnit,
      TextInputLayout tilWeightUnit, Toolbar toolbar, View view1, View view2, View view3,
      View view4, View view5) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appBarLayout = appBarLayout;
    this.ivChangePp = ivChangePp;
    this.lblAge = lblAge;
    this.lblGender = lblGender;
    this.lblHeight = lblHeight;
    this.lblSleepGoal = lblSleepGoal;
    this.lblStepGoal = lblStepGoal;
    this.lblUnit = lblUnit;
    this.lblWeight = lblWeight;
    this.tilDistance = tilDistance;
    this.tilHeightUnit = tilHeightUnit;
    this.tilWeightUnit = tilWeightUnit;
    this.toolbar = toolbar;
    this.view1 = view1;
    this.view2 = view2;
    this.view3 = view3;
    this.view4 = view4;
    this.view5 = view5;
  }

  /**
   * Abstract: the concrete binding decides how a new model is stored and applied.
   */
  public abstract void setPvm(@Nullable ProfileViewModel pvm);

  @Nullable
  public ProfileViewModel getPvm() {
    return mPvm;
  }

  @NonNull
  public static ActivityProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in the default binding component so the caller only chooses the parent and the attach
    // mode.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates activity_profile and returns its binding; with attachToRoot true the new hierarchy
    // is added to root.
    return ViewDataBinding.<ActivityProfileBinding>inflateInternal(inflater, R.layout.activity_profile, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and attachToRoot false: the returned root is detached, and the caller must add it
    // to a hierarchy.
    return ViewDataBinding.<ActivityProfileBinding>inflateInternal(inflater, R.layout.activity_profile, null, false, component);
  }

  public static ActivityProfileBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityProfileBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds a view already inflated from activity_profile instead of inflating a new one; the
    // result is cast to this class.
    return (ActivityProfileBinding)bind(component, view, R.layout.activity_profile);
  }
}
