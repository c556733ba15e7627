/*
 * Declares the view fields and view model slot of the manual Wi-Fi configuration layout's binding,
 * along with static factories for it. A subclass locates the views, passes them to the constructor
 * and implements setWifivm. The inflate overloads use R.layout.fragment_configure_wifi_manual
 * through inflateInternal, the bind overloads attach to an existing view tree, and overloads
 * without a component argument use DataBindingUtil's default component.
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
 * Holds a subset of the fields of FragmentConfigureWifiBinding under the same names: save button,
 * SSID and password inputs, progressBar2, three TextInputLayouts and two labels.
 */
public abstract class FragmentConfigureWifiManualBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.Button btnSave;
    @NonNull
    public final android.widget.EditText etPassword;
    @NonNull
    public final android.widget.EditText etssid;
    @NonNull
    public final android.widget.ProgressBar progressBar2;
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
     * Starts null; getWifivm returns whatever it holds, so callers must handle null before a model
     * is set.
     */
    @Bindable
    protected id.co.melmeria.user.iot.smart.home.pairing.WifiViewModel mWifivm;

    protected FragmentConfigureWifiManualBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.Button btnSave
        , android.widget.EditText etPassword
        , android.widget.EditText etssid
        , android.widget.ProgressBar progressBar2
        , com.google.android.material.textfield.TextInputLayout tilIdtoken
        , com.google.android.material.textfield.TextInputLayout tilPort
        , com.google.android.material.textfield.TextInputLayout tilServer
        , android.widget.TextView tvPassword
        , android.widget.TextView tvssid
    ) {
        // _localFieldCount sizes the base class's storage for observed fields; the views
        // themselves are only stored here.
        super(_bindingComponent, _root, _localFieldCount);
        this.btnSave = btnSave;
        this.etPassword = etPassword;
        this.etssid = etssid;
        this.progressBar2 = progressBar2;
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
    public static FragmentConfigureWifiManualBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Passes DataBindingUtil's default component; root may be null, and attaching happens only
        // when attachToRoot is true.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentConfigureWifiManualBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<FragmentConfigureWifiManualBinding>inflateInternal(inflater, R.layout.fragment_configure_wifi_manual, root, attachToRoot, component);
    }
    @NonNull
    public static FragmentConfigureWifiManualBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentConfigureWifiManualBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // No parent and no attach: the caller must add the returned root view to a hierarchy
        // itself.
        return ViewDataBinding.<FragmentConfigureWifiManualBinding>inflateInternal(inflater, R.layout.fragment_configure_wifi_manual, null, false, component);
    }

    public static FragmentConfigureWifiManualBinding bind(@NonNull android.view.View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static FragmentConfigureWifiManualBinding bind(@NonNull android.view.View view, @Nullable Object component) {
        // The view must be the root of a fragment_configure_wifi_manual layout for the cast to
        // this type to hold.
        return (FragmentConfigureWifiManualBinding)bind(component, view, R.layout.fragment_configure_wifi_manual);
    }
}
