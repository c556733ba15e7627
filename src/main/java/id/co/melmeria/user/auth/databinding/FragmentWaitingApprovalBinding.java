/*
 * Declares the view references and the @Bindable view-model slot for the fragment_waiting_approval
 * layout, plus static factories that inflate that layout or wrap an existing view and return its
 * binding. A concrete subclass supplies setVm and the work of pushing values onto the views.
 */
package id.co.melmeria.user.auth.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import id.co.melmeria.user.auth.R;
import id.co.melmeria.user.auth.features.LoginViewModel;

public abstract class FragmentWaitingApprovalBinding extends ViewDataBinding {
    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    public final ImageView ptImgLogoBlue;
    @NonNull
    public final ImageView ptImgPoweredBy;
    @NonNull
    public final TextView ptauthHeader;
    @NonNull
    public final ImageView ptauthImgApproval;
    @NonNull
    public final TextView ptauthTxtCountdown;
    @NonNull
    public final TextView ptauthTxtWaitingApproval;
    @NonNull
    public final TextView ptauthTxtWarningApproval;
    @NonNull
    public final TextView txtApproved;
    @NonNull
    public final Space viewSpace;
    /**
     * Written by a subclass's setVm and returned by getVm. It stays null until a view model is
     * set.
     */
    @Bindable
    protected LoginViewModel mVm;

    /**
     * Receives views that the subclass has already located. _localFieldCount tells the base class
     * how many observable slots to reserve.
     */
    protected FragmentWaitingApprovalBinding(Object _bindingComponent, View _root, int _localFieldCount,
        ProgressBar progressBar, ImageView ptImgLogoBlue, ImageView ptImgPoweredBy, TextView ptauthHeader,
        ImageView ptauthImgApproval, TextView ptauthTxtCountdown, TextView ptauthTxtWaitingApproval,
        TextView ptauthTxtWarningApproval, TextView txtApproved, Space viewSpace) {
        super(_bindingComponent, _root, _localFieldCount);
        this.progressBar = progressBar;
        this.ptImgLogoBlue = ptImgLogoBlue;
        this.ptImgPoweredBy = ptImgPoweredBy;
        this.ptauthHeader = ptauthHeader;
        this.ptauthImgApproval = ptauthImgApproval;
        this.ptauthTxtCountdown = ptauthTxtCountdown;
        this.ptauthTxtWaitingApproval = ptauthTxtWaitingApproval;
        this.ptauthTxtWarningApproval = ptauthTxtWarningApproval;
        this.txtApproved = txtApproved;
        this.viewSpace = viewSpace;
    }

    public abstract void setVm(@Nullable LoginViewModel vm);

    @Nullable
    public LoginViewModel getVm() {
        return mVm;
    }

    /**
     * Uses the default binding component.
     */
    public static FragmentWaitingApprovalBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
        boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    /**
     * inflateInternal inflates R.layout.fragment_waiting_approval under root, attaching only when
     * attachToRoot is true, and returns the binding created for it.
     */
    @Deprecated
    public static FragmentWaitingApprovalBinding inflate(@NonNull LayoutInflater inflater, @Nullable
        ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<FragmentWaitingApprovalBinding>inflateInternal(inflater, R.layout.fragment_waiting_approval, root, attachToRoot, component);
    }
    /**
     * No parent, so the layout is inflated with a null root and not attached.
     */
    public static FragmentWaitingApprovalBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static FragmentWaitingApprovalBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object component) {
        return ViewDataBinding.<FragmentWaitingApprovalBinding>inflateInternal(inflater, R.layout.fragment_waiting_approval, null, false, component);
    }
    /**
     * Wraps a view already inflated from this layout instead of inflating a new one.
     */
    public static FragmentWaitingApprovalBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static FragmentWaitingApprovalBinding bind(@NonNull View view, @Nullable Object component) {
        return (FragmentWaitingApprovalBinding)bind(component, view, R.layout.fragment_waiting_approval);
    }
}
