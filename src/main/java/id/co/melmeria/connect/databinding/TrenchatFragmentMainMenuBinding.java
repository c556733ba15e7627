/*
 * Declares the typed handle to the inflated trenchat_fragment_main_menu layout. Each public final
 * view field is set once by the constructor, and the bindable mVm field holds the
 * HomeFragmentViewModel that a subclass renders and sends clicks to. Callers get an instance
 * through inflate or bind, and every path ends in ViewDataBinding.inflateInternal or
 * ViewDataBinding.bind with the layout resource id. Overloads without a component pass
 * DataBindingUtil.getDefaultComponent(). setVm is abstract, so the concrete subclass decides how a
 * new model marks state dirty and schedules a rebind.
 */
package id.co.melmeria.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.tbuonomo.viewpagerdotsindicator.WormDotsIndicator;

import id.co.melmeria.connect.R;
import id.co.melmeria.connect.ui.home.HomeFragmentViewModel;

/**
 * Abstract so that a subclass supplies setVm and the actual binding logic; this class only holds
 * the shared view references and factory methods.
 */
public abstract class TrenchatFragmentMainMenuBinding extends ViewDataBinding {
  @NonNull
  public final WormDotsIndicator indicatorVP;

  @NonNull
  public final ImageView ivProfile;

  @NonNull
  public final ImageView ivProfileBarcode;

  @NonNull
  public final ImageView ivSmartAds;

  @NonNull
  public final ImageView ivSmartCare;

  @NonNull
  public final ImageView ivSmartCloud;

  @NonNull
  public final ImageView ivSmartIOT;

  @NonNull
  public final ImageView ivSmartLink;

  @NonNull
  public final ImageView ivSmartMedia;

  @NonNull
  public final LinearLayout llMenu1;

  @NonNull
  public final LinearLayout llMenu2;

  @NonNull
  public final LinearLayout llProfile;

  @NonNull
  public final RelativeLayout rlProfileContainer;

  @NonNull
  public final RelativeLayout rlSmartAds;

  @NonNull
  public final RelativeLayout rlSmartCare;

  @NonNull
  public final RelativeLayout rlSmartCommunication;

  @NonNull
  public final RelativeLayout rlSmartIOT;

  @NonNull
  public final RelativeLayout rlSmartLink;

  @NonNull
  public final RelativeLayout rlSmartMedia;

  @NonNull
  public final TextView tvNameProfile;

  @NonNull
  public final TextView tvSLink;

  @NonNull
  public final TextView tvScomm;

  @NonNull
  public final ViewPager vpBanner;

  @Bindable
  protected HomeFragmentViewModel mVm;

  /**
   * Stores views the caller has already resolved; _localFieldCount goes to ViewDataBinding as the
   * number of observable fields it tracks for this binding.
   */
  protected TrenchatFragmentMainMenuBinding(Object _bindingComponent, View _root,
      int _localFieldCount, WormDotsIndicator indicatorVP, ImageView ivProfile,
      ImageView ivProfileBarcode, ImageView ivSmartAds, ImageView ivSmartCare,
      ImageView ivSmartCloud, ImageView ivSmartIOT, ImageView ivSmartLink, ImageView ivSmartMedia,
      LinearLayout llMenu1, LinearLayout llMenu2, LinearLayout llProfile,
      RelativeLayout rlProfileContainer, RelativeLayout rlSmartAds, RelativeLayout rlSmartCare,
      RelativeLayout rlSmartCommunication, RelativeLayout rlSmartIOT, RelativeLayout rlSmartLink,
      RelativeLayout rlSmartMedia, TextView tvNameProfile, TextView tvSLink, TextView tvScomm,
      ViewPager vpBanner) {
    super(_bindingComponent, _root, _localFieldCount);
    this.indicatorVP = indicatorVP;
    this.ivProfile = ivProfile;
    this.ivProfileBarcode = ivProfileBarcode;
    this.ivSmartAds = ivSmartAds;
    this.ivSmartCare = ivSmartCare;
    this.ivSmartCloud = ivSmartCloud;
    this.ivSmartIOT = ivSmartIOT;
    this.ivSmartLink = ivSmartLink;
    this.ivSmartMedia = ivSmartMedia;
    this.llMenu1 = llMenu1;
    this.llMenu2 = llMenu2;
    this.llProfile = llProfile;
    this.rlProfileContainer = rlProfileContainer;
    this.rlSmartAds = rlSmartAds;
    this.rlSmartCare = rlSmartCare;
    this.rlSmartCommunication = rlSmartCommunication;
    this.rlSmartIOT = rlSmartIOT;
    this.rlSmartLink = rlSmartLink;
    this.rlSmartMedia = rlSmartMedia;
    this.tvNameProfile = tvNameProfile;
    this.tvSLink = tvSLink;
    this.tvScomm = tvScomm;
    this.vpBanner = vpBanner;
  }

  /**
   * Implementations must store the model in mVm for getVm to return it; passing null is allowed
   * and leaves getVm returning null.
   */
  public abstract void setVm(@Nullable HomeFragmentViewModel vm);

  @Nullable
  public HomeFragmentViewModel getVm() {
    return mVm;
  }

  @NonNull
  public static TrenchatFragmentMainMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // A non-null root with attachToRoot false lets the inflater apply the root's layout params
    // without adding the view to it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TrenchatFragmentMainMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflation and creation of the binding object happen together, so the returned object's view
    // fields are already populated.
    return ViewDataBinding.<TrenchatFragmentMainMenuBinding>inflateInternal(inflater, R.layout.trenchat_fragment_main_menu, root, attachToRoot, component);
  }

  @NonNull
  public static TrenchatFragmentMainMenuBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, layout_ attributes on the XML root are not applied until the view is added
    // to a container.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TrenchatFragmentMainMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<TrenchatFragmentMainMenuBinding>inflateInternal(inflater, R.layout.trenchat_fragment_main_menu, null, false, component);
  }

  @NonNull
  public static TrenchatFragmentMainMenuBinding bind(@NonNull View view) {
    // Binds to a view inflated elsewhere; that view must come from trenchat_fragment_main_menu,
    // because the layout id and the cast both assume it.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TrenchatFragmentMainMenuBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (TrenchatFragmentMainMenuBinding)bind(component, view, R.layout.trenchat_fragment_main_menu);
  }
}
