/*
 * Declares the view handles and the view model slot for the circular home fragment layout, plus
 * the static entry points that create a binding. Every inflate and bind overload ends in the
 * parent's inflateInternal or bind with that layout's resource id, using the default binding
 * component when none is passed. The concrete subclass hands the views in through the constructor
 * and decides how setHomevm reacts.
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

import id.co.melmeria.connect.custom.CircularMenuLayout;
import id.co.melmeria.connect.ui.home.HomeFragmentViewModel;

public abstract class FragmentCircularHomeBinding extends ViewDataBinding {

    @NonNull
    public final ImageView ivProfile;

    @NonNull
    public final ImageView ivProfileBarcode;

    @NonNull
    public final ImageView ivSmartAds;

    @NonNull
    public final ImageView ivSmartCare;

    @NonNull
    public final ImageView ivSmartChat;

    @NonNull
    public final ImageView ivSmartCloud;

    @NonNull
    public final ImageView ivSmartIOT;

    @NonNull
    public final ImageView ivSmartLink;

    @NonNull
    public final ImageView ivSmartMedia;

    @NonNull
    public final LinearLayout llProfile;

    /**
     * The implementation's binding pass never touches this circular menu container; it is only
     * exposed as a field.
     */
    @NonNull
    public final CircularMenuLayout rlCircleMenu;

    @NonNull
    public final RelativeLayout rlProfileContainer;

    @NonNull
    public final TextView tvNameProfile;

    /**
     * Read by the implementation's binding pass and click handlers; when it is null the name and
     * image get null values and clicks do nothing.
     */
    @Bindable
    protected HomeFragmentViewModel mHomevm;

    /**
     * Each view field is final and assigned once here from views the subclass has already located;
     * _localFieldCount tells the parent how many observable sources it must track.
     */
    protected FragmentCircularHomeBinding(Object _bindingComponent, View _root, int _localFieldCount,
        ImageView ivProfile, ImageView ivProfileBarcode, ImageView ivSmartAds,
        ImageView ivSmartCare, ImageView ivSmartChat, ImageView ivSmartCloud,
        ImageView ivSmartIOT, ImageView ivSmartLink, ImageView ivSmartMedia,
        LinearLayout llProfile, CircularMenuLayout rlCircleMenu, RelativeLayout rlProfileContainer,
        TextView tvNameProfile) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivProfile = ivProfile;
        this.ivProfileBarcode = ivProfileBarcode;
        this.ivSmartAds = ivSmartAds;
        this.ivSmartCare = ivSmartCare;
        this.ivSmartChat = ivSmartChat;
        this.ivSmartCloud = ivSmartCloud;
        this.ivSmartIOT = ivSmartIOT;
        this.ivSmartLink = ivSmartLink;
        this.ivSmartMedia = ivSmartMedia;
        this.llProfile = llProfile;
        this.rlCircleMenu = rlCircleMenu;
        this.rlProfileContainer = rlProfileContainer;
        this.tvNameProfile = tvNameProfile;
    }

    /**
     * The implementation stores the model, marks it dirty and schedules a rebind so the new
     * model's values reach the views.
     */
    public abstract void setHomevm(@Nullable HomeFragmentViewModel Homevm);

    @Nullable
    public HomeFragmentViewModel getHomevm() {
        return mHomevm;
    }

    @NonNull
    public static FragmentCircularHomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default component; attachToRoot has the usual LayoutInflater meaning, adding
        // the inflated view to root when true.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentCircularHomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<FragmentCircularHomeBinding>inflateInternal(inflater, id.co.melmeria.connect.R.layout.fragment_circular_home, root, attachToRoot, component);
    }
    @NonNull
    public static FragmentCircularHomeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentCircularHomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // No parent is passed, so no container layout params are applied and the returned view is
        // left detached for the caller to add.
        return ViewDataBinding.<FragmentCircularHomeBinding>inflateInternal(inflater, id.co.melmeria.connect.R.layout.fragment_circular_home, null, false, component);
    }
    @NonNull
    public static FragmentCircularHomeBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentCircularHomeBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast is needed because the parent's bind returns the general ViewDataBinding type;
        // this binds a view already inflated from this layout rather than inflating a new one.
        return (FragmentCircularHomeBinding)bind(component, view, id.co.melmeria.connect.R.layout.fragment_circular_home);
    }
}
