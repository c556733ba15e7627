/*
 * Holds the views of the points history layout and a slot for a SmartAdsViewModel, with static
 * inflate and bind entry points. Every entry point passes the fragment_history_poin resource id to
 * the parent and uses the default binding component when none is given. A subclass supplies the
 * located views through the constructor and implements setVm.
 */
package id.co.melmeria.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import id.co.melmeria.connect.ui.ads.SmartAdsViewModel;

public abstract class FragmentHistoryPoinBinding extends ViewDataBinding {

    @NonNull
    public final ConstraintLayout cl2;

    @NonNull
    public final ImageView imageView;

    @NonNull
    public final ImageView imageView2;

    @NonNull
    public final RecyclerView rvHistory;

    /**
     * Pull-to-refresh container; this class only exposes it and attaches no listener.
     */
    @NonNull
    public final SwipeRefreshLayout swiperefresh;

    @NonNull
    public final TextView textView;

    @NonNull
    public final TextView textView2;

    @NonNull
    public final TextView textView3;

    /**
     * Nullable and readable through getVm; it changes only through a subclass's setVm.
     */
    @Bindable
    protected SmartAdsViewModel mVm;

    /**
     * Each view is assigned once; _localFieldCount tells the parent how many observable sources
     * the subclass will track.
     */
    protected FragmentHistoryPoinBinding(Object _bindingComponent, View _root, int _localFieldCount,
        ConstraintLayout cl2, ImageView imageView, ImageView imageView2, RecyclerView rvHistory,
        SwipeRefreshLayout swiperefresh, TextView textView, TextView textView2,
        TextView textView3) {
        super(_bindingComponent, _root, _localFieldCount);
        this.cl2 = cl2;
        this.imageView = imageView;
        this.imageView2 = imageView2;
        this.rvHistory = rvHistory;
        this.swiperefresh = swiperefresh;
        this.textView = textView;
        this.textView2 = textView2;
        this.textView3 = textView3;
    }

    public abstract void setVm(@Nullable SmartAdsViewModel Vm);

    @Nullable
    public SmartAdsViewModel getVm() {
        return mVm;
    }

    @NonNull
    public static FragmentHistoryPoinBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates with the default component; when attachToRoot is true the inflated layout is
        // added to root.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentHistoryPoinBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<FragmentHistoryPoinBinding>inflateInternal(inflater, id.co.melmeria.connect.R.layout.fragment_history_poin, root, attachToRoot, component);
    }
    @NonNull
    public static FragmentHistoryPoinBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentHistoryPoinBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates with no parent and without attaching, so the caller has to place the returned
        // root in a view hierarchy.
        return ViewDataBinding.<FragmentHistoryPoinBinding>inflateInternal(inflater, id.co.melmeria.connect.R.layout.fragment_history_poin, null, false, component);
    }
    @NonNull
    public static FragmentHistoryPoinBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentHistoryPoinBinding bind(@NonNull View view, @Nullable Object component) {
        // Binds a view already inflated from this layout; the cast narrows the parent's general
        // return type.
        return (FragmentHistoryPoinBinding)bind(component, view, id.co.melmeria.connect.R.layout.fragment_history_poin);
    }
}
