/*
 * Base binding of fragment_survey. It holds the two views that have ids, keeps the view model that
 * its subclass sets through setVm, and offers inflate and bind entry points. The overloads without
 * a component pass DataBindingUtil.getDefaultComponent() to the overloads that take one. Those
 * inflate or bind against the fragment_survey layout id, so the binding returned is the subclass
 * registered for that layout.
 */
package id.co.melmeria.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import id.co.melmeria.connect.ui.ads.SmartAdsViewModel;

/**
 * Binding for fragment_survey, with its view model typed as SmartAdsViewModel, the type of
 * the variable declared in that layout.
 */
public abstract class FragmentSurveyBinding extends ViewDataBinding {

    @NonNull
    public final RecyclerView rvSurvey;

    @NonNull
    public final SwipeRefreshLayout swiperefresh;

    /**
     * Protected and bindable so the implementing class can store it in setVm and report the
     * change.
     */
    @Bindable
    protected SmartAdsViewModel mVm;

    protected FragmentSurveyBinding(Object _bindingComponent, View _root, int _localFieldCount,
        RecyclerView rvSurvey, SwipeRefreshLayout swiperefresh) {
        // The local field count tells the base class how many observed fields the subclass
        // registers.
        super(_bindingComponent, _root, _localFieldCount);
        this.rvSurvey = rvSurvey;
        this.swiperefresh = swiperefresh;
    }

    /**
     * Implementations store the model in mVm, mark it dirty and schedule a rebind.
     */
    public abstract void setVm(@Nullable SmartAdsViewModel Vm);

    @Nullable
    public SmartAdsViewModel getVm() {
        // Null until setVm is first called.
        return mVm;
    }

    @NonNull
    public static FragmentSurveyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // With attachToRoot true the root view is added to root; with false, root only supplies
        // layout parameters.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentSurveyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The cast to this type only holds when the layout id matches this binding's layout.
        return ViewDataBinding.<FragmentSurveyBinding>inflateInternal(inflater, id.co.melmeria.connect.R.layout.fragment_survey, root, attachToRoot, component);
    }
    @NonNull
    public static FragmentSurveyBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentSurveyBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Never attaches to a parent; the caller decides where the root view goes.
        return ViewDataBinding.<FragmentSurveyBinding>inflateInternal(inflater, id.co.melmeria.connect.R.layout.fragment_survey, null, false, component);
    }
    @NonNull
    public static FragmentSurveyBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentSurveyBinding bind(@NonNull View view, @Nullable Object component) {
        // The view must be the root of fragment_survey or the returned binding has the wrong
        // type.
        return (FragmentSurveyBinding)bind(component, view, id.co.melmeria.connect.R.layout.fragment_survey);
    }
}
