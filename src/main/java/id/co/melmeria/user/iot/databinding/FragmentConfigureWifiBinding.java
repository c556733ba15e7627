/*
 * Declares the view fields and the view model slot of the Wi-Fi configuration layout's binding,
 * plus static factories that create it. The constructor only stores views that a subclass has
 * already located, and setWifivm is left to that subclass to implement. The inflate overloads all
 * end in inflateInternal with R.layout.fragment_configure_wifi, and the bind overloads wrap an
 * existing view tree; overloads without a component argument pass DataBindingUtil's default
 * component.
 */
package id.co.melmeria.user.iot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import id.co.melmeria.user.iot.R;

/**
 * Each public view field is final and set once in the constructor, so code holding the binding
 * reads views directly from it.
 */
public abstract class FragmentConfigureWifiBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.Button btnSave;
    @NonNull
    public final android.widget.EditText etPassword;
    @NonNull
    public final android.widget.EditText etssid;
    @NonNull
    public final android.widget.ImageView ivWifiOff;
    @NonNull
    public final android.widget.TextView lblSearching;
    @NonNull
    public final android.widget.TextView lblWifiOff;
    @NonNull
    public final androidx.core.widget.NestedScrollView nsWifi;
    @NonNull
    public final android.widget.ProgressBar progressBar;
    @NonNull
    public final android.widget.ProgressBar progressBar2;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView rvDevices;
    @NonNull
    public final com.google.android.material.textfield.TextInputLayout tilIdtoken;
    @NonNull
    public final com.google.android.material.textfield.TextInputLayout tilPort;
    @NonNull
    public final com.google.android.material.textfield.TextInputLayout tilServer;
    @NonNull
    public final android.widget.TextView tvPassword;
    @NonNull
    public final android.widget.TextView tvssid;
    /**
     * Holds the model last stored by a subclass's setWifivm; getWifivm returns it as is and gives
     * null while none has been set.
     */
    @Bindable
    protected id.co.melmeria.user.iot.smart.home.pairing.WifiViewModel mWifivm;

    protected FragmentConfigureWifiBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.Button btnSave
        , android.widget.EditText etPassword
        , android.widget.EditText etssid
        , android.widget.ImageView ivWifiOff
        , android.widget.TextView lblSearching
        , android.widget.TextView lblWifiOff
        , androidx.core.widget.NestedScrollView nsWifi
        , android.widget.ProgressBar progressBar
        , android.widget.ProgressBar progressBar2
        , androidx.recyclerview.widget.RecyclerView rvDevices
        , com.google.android.material.textfield.TextInputLayout tilIdtoken
        , com.google.android.material.textfield.TextInputLayout tilPort
        , com.google.android.material.textfield.TextInputLayout tilServer
        , android.widget.TextView tvPassword
        , android.widget.TextView tvssid
    ) {
        // _localFieldCount tells the base class how many observable fields the subclass will
        // track, which sizes its listener storage; the views themselves are only stored here.
        super(_bindingComponent, _root, _localFieldCount);
        this.btnSave = btnSave;
        this.etPassword = etPassword;
        this.etssid = etssid;
        this.ivWifiOff = ivWifiOff;
        this.lblSearching = lblSearching;
        this.lblWifiOff = lblWifiOff;
        this.nsWifi = nsWifi;
        this.progressBar = progressBar;
        this.progressBar2 = progressBar2;
        this.rvDevices = rvDevices;
        this.tilIdtoken = tilIdtoken;
        this.tilPort = tilPort;
        this.tilServer = tilServer;
        this.tvPassword = tvPassword;
        this.tvssid = tvssid;
    }
    public abstract void setWifivm(@Nullable id.co.melmeria.user.iot.smart.home.pairing.WifiViewModel wifivm);
    @Nullable
    public id.co.melmeria.user.iot.smart.home.pairing.WifiViewModel getWifivm() {
        return mWifivm;
    }

    @NonNull
    public static FragmentConfigureWifiBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentConfigureWifiBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<FragmentConfigureWifiBinding>inflateInternal(inflater, R.layout.fragment_configure_wifi, root, attachToRoot, component);
    }
    @NonNull
    public static FragmentConfigureWifiBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentConfigureWifiBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates with no parent and no attach, so the caller must add the returned root view to
        // a hierarchy itself.
        return ViewDataBinding.<FragmentConfigureWifiBinding>inflateInternal(inflater, R.layout.fragment_configure_wifi, null, false, component);
    }

    public static FragmentConfigureWifiBinding bind(@NonNull android.view.View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static FragmentConfigureWifiBinding bind(@NonNull android.view.View view, @Nullable Object component) {
        // The view must be the root of a fragment_configure_wifi layout for the result to be this
        // type.
        return (FragmentConfigureWifiBinding)bind(component, view, R.layout.fragment_configure_wifi);
    }
}
