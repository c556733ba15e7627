/*
 * Drives the Wi-Fi configuration screen from a WifiViewModel. Four LiveData values (isLoading,
 * configuredPassword, configuredSSID, isScanning) each own one bit in mDirtyFlags, a new model
 * sets 0x10 and invalidateAll sets 0x20. Observers and setWifivm only set bits and request a
 * rebind; executeBindings then takes the bits under lock and runs only the blocks whose mask hits
 * them, each mask being one LiveData bit plus 0x10 and 0x20. Loading disables the text inputs and
 * swaps the save button for a progress bar, scanning shows the searching label and spinner, and
 * the two LiveData strings fill the SSID and password fields. The save button's click reaches
 * saveSSIDClick through _internalCallbackOnClick.
 */
package id.co.melmeria.user.iot.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import id.co.melmeria.user.iot.BR;
import id.co.melmeria.user.iot.R;

/**
 * Implements the callback Listener so the save button's OnClickListener, built with this object,
 * can forward clicks here.
 */
public class FragmentConfigureWifiBindingImpl extends FragmentConfigureWifiBinding implements id.co.melmeria.user.iot.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 10 to 18 come from this table; slot 0 is the root and slots 1 to 9 are the views
        // bound to model values.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.iv_wifi_off, 10);
        sViewsWithIds.put(R.id.lbl_wifi_off, 11);
        sViewsWithIds.put(R.id.ns_wifi, 12);
        sViewsWithIds.put(R.id.rv_devices, 13);
        sViewsWithIds.put(R.id.tvssid, 14);
        sViewsWithIds.put(R.id.tvPassword, 15);
        sViewsWithIds.put(R.id.til_server, 16);
        sViewsWithIds.put(R.id.til_port, 17);
        sViewsWithIds.put(R.id.til_idtoken, 18);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    @NonNull
    private final com.google.android.material.textfield.TextInputEditText mboundView5;
    @NonNull
    private final com.google.android.material.textfield.TextInputEditText mboundView6;
    @NonNull
    private final com.google.android.material.textfield.TextInputEditText mboundView7;

    public FragmentConfigureWifiBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 19 slots in the bindings array, indices 0 to 18.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }
    private FragmentConfigureWifiBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 4 local fields: 0 is isLoading, 1 configuredPassword, 2 configuredSSID and 3 isScanning,
        // matching the switch in onFieldChange.
        super(bindingComponent, root, 4
            , (android.widget.Button) bindings[8]
            , (android.widget.EditText) bindings[4]
            , (android.widget.EditText) bindings[3]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[11]
            , (androidx.core.widget.NestedScrollView) bindings[12]
            , (android.widget.ProgressBar) bindings[1]
            , (android.widget.ProgressBar) bindings[9]
            , (androidx.recyclerview.widget.RecyclerView) bindings[13]
            , (com.google.android.material.textfield.TextInputLayout) bindings[18]
            , (com.google.android.material.textfield.TextInputLayout) bindings[17]
            , (com.google.android.material.textfield.TextInputLayout) bindings[16]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[14]
            );
        this.btnSave.setTag(null);
        this.etPassword.setTag(null);
        this.etssid.setTag(null);
        this.lblSearching.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Three text inputs held only privately; executeBindings does nothing with them but toggle
        // their enabled state with isLoading.
        this.mboundView5 = (com.google.android.material.textfield.TextInputEditText) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (com.google.android.material.textfield.TextInputEditText) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (com.google.android.material.textfield.TextInputEditText) bindings[7];
        this.mboundView7.setTag(null);
        this.progressBar.setTag(null);
        this.progressBar2.setTag(null);
        setRootTag(root);
        // listeners
        mSaveCallback = new id.co.melmeria.user.iot.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x20 alone suffices: every mask in executeBindings includes 0x20, so a full
                // reset reruns every block.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Any id other than BR.wifivm is rejected with false, leaving the model unchanged.
        if (BR.wifivm == variableId) {
            setWifivm((id.co.melmeria.user.iot.smart.home.pairing.WifiViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setWifivm(@Nullable id.co.melmeria.user.iot.smart.home.pairing.WifiViewModel Wifivm) {
        // Bit 0x10 is in all four LiveData masks, so a new model makes executeBindings re-read and
        // re-register every LiveData; the click listener, tied to 0x20 alone, is not touched.
        this.mWifivm = Wifivm;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.wifivm);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The case number is the field index given to updateLiveDataRegistration; each handler
        // sets its own bit: 0 to 0x1, 1 to 0x2, 2 to 0x4, 3 to 0x8.
        switch (localFieldId) {
            case 0 :
                return onChangeWifivmIsLoading((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeWifivmConfiguredPassword((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeWifivmConfiguredSSID((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeWifivmIsScanning((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeWifivmIsLoading(androidx.lifecycle.LiveData<java.lang.Boolean> WifivmIsLoading, int fieldId) {
        // Only whole-value notifications (BR._all) mark the field and return true to request a
        // rebind; other ids return false and schedule nothing. The three handlers below follow the
        // same rule.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeWifivmConfiguredPassword(androidx.lifecycle.LiveData<java.lang.String> WifivmConfiguredPassword, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeWifivmConfiguredSSID(androidx.lifecycle.LiveData<java.lang.String> WifivmConfiguredSSID, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeWifivmIsScanning(androidx.lifecycle.LiveData<java.lang.Boolean> WifivmIsScanning, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears the bits in one locked step, so a change arriving while views are
        // updated sets new bits and triggers another pass instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.lifecycle.LiveData<java.lang.String> wifivmConfiguredPassword = null;
        androidx.lifecycle.LiveData<java.lang.String> wifivmConfiguredSSID = null;
        androidx.lifecycle.LiveData<java.lang.Boolean> wifivmIsLoading = null;
        androidx.lifecycle.LiveData<java.lang.Boolean> wifivmIsScanning = null;
        java.lang.String wifivmConfiguredPasswordGetValue = null;
        id.co.melmeria.user.iot.smart.home.pairing.WifiViewModel wifivm = mWifivm;
        java.lang.String wifivmConfiguredSSIDGetValue = null;
        java.lang.Boolean wifivmIsScanningGetValue = null;
        java.lang.Boolean wifivmIsLoadingGetValue = null;
        int wifivmIsScanningViewVISIBLEViewGONE = 0;
        int wifivmIsLoadingViewINVISIBLEViewVISIBLE = 0;
        boolean androidxDatabindingViewDataBindingSafeUnboxWifivmIsLoadingGetValue = false;
        boolean wifivmIsLoadingNot = false;
        int wifivmIsLoadingViewVISIBLEViewINVISIBLE = 0;

        // 0x31 means isLoading changed, a new model, or a full reset. Example: only configuredSSID
        // changing sets 0x4, so this block and the views it feeds are skipped.
        if ((dirtyFlags & 0x31L) != 0) {


                if (wifivm != null) {
                    // read wifivm.isLoading
                    wifivmIsLoading = wifivm.isLoading();
                }
                // Re-registers field 0 on the model's current isLoading LiveData, or clears it
                // when there is none, so later values reach onChangeWifivmIsLoading.
                updateLiveDataRegistration(0, wifivmIsLoading);


                if (wifivmIsLoading != null) {
                    // read wifivm.isLoading.getValue()
                    wifivmIsLoadingGetValue = wifivmIsLoading.getValue();
                }


                // read androidx.databinding.ViewDataBinding.safeUnbox(wifivm.isLoading.getValue())
                androidxDatabindingViewDataBindingSafeUnboxWifivmIsLoadingGetValue = androidx.databinding.ViewDataBinding.safeUnbox(wifivmIsLoadingGetValue);
                // read !androidx.databinding.ViewDataBinding.safeUnbox(wifivm.isLoading.getValue())
                wifivmIsLoadingNot = !androidxDatabindingViewDataBindingSafeUnboxWifivmIsLoadingGetValue;
            if((dirtyFlags & 0x31L) != 0) {
                if(androidxDatabindingViewDataBindingSafeUnboxWifivmIsLoadingGetValue) {
                        dirtyFlags |= 0x80L;
                        dirtyFlags |= 0x800L;
                }
                else {
                        dirtyFlags |= 0x40L;
                        dirtyFlags |= 0x400L;
                }
            }


                // read androidx.databinding.ViewDataBinding.safeUnbox(wifivm.isLoading.getValue()) ? View.INVISIBLE : View.VISIBLE
                wifivmIsLoadingViewINVISIBLEViewVISIBLE = ((androidxDatabindingViewDataBindingSafeUnboxWifivmIsLoadingGetValue) ? (android.view.View.INVISIBLE) : (android.view.View.VISIBLE));
                // read androidx.databinding.ViewDataBinding.safeUnbox(wifivm.isLoading.getValue()) ? View.VISIBLE : View.INVISIBLE
                wifivmIsLoadingViewVISIBLEViewINVISIBLE = ((androidxDatabindingViewDataBindingSafeUnboxWifivmIsLoadingGetValue) ? (android.view.View.VISIBLE) : (android.view.View.INVISIBLE));
        }
        // Like the SSID block below, this only reads a string; a null model or value leaves it
        // null and it is passed on to the field as is.
        if ((dirtyFlags & 0x32L) != 0) {


                if (wifivm != null) {
                    // read wifivm.configuredPassword
                    wifivmConfiguredPassword = wifivm.getConfiguredPassword();
                }
                updateLiveDataRegistration(1, wifivmConfiguredPassword);


                if (wifivmConfiguredPassword != null) {
                    // read wifivm.configuredPassword.getValue()
                    wifivmConfiguredPasswordGetValue = wifivmConfiguredPassword.getValue();
                }
        }
        if ((dirtyFlags & 0x34L) != 0) {


                if (wifivm != null) {
                    // read wifivm.configuredSSID
                    wifivmConfiguredSSID = wifivm.getConfiguredSSID();
                }
                updateLiveDataRegistration(2, wifivmConfiguredSSID);


                if (wifivmConfiguredSSID != null) {
                    // read wifivm.configuredSSID.getValue()
                    wifivmConfiguredSSIDGetValue = wifivmConfiguredSSID.getValue();
                }
        }
        if ((dirtyFlags & 0x38L) != 0) {


                if (wifivm != null) {
                    // read wifivm.isScanning
                    wifivmIsScanning = wifivm.isScanning();
                }
                updateLiveDataRegistration(3, wifivmIsScanning);


                if (wifivmIsScanning != null) {
                    // read wifivm.isScanning.getValue()
                    wifivmIsScanningGetValue = wifivmIsScanning.getValue();
                }


                // read androidx.databinding.ViewDataBinding.safeUnbox(wifivm.isScanning.getValue())
                boolean wifivmIsScanningGetValueJavaLangObjectNull = androidx.databinding.ViewDataBinding.safeUnbox(wifivmIsScanningGetValue);
            // Example: isScanning true gives VISIBLE to lblSearching and progressBar; false or
            // null gives GONE, so both take no space.
            if((dirtyFlags & 0x38L) != 0) {
                if(wifivmIsScanningGetValueJavaLangObjectNull) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }


                // read androidx.databinding.ViewDataBinding.safeUnbox(wifivm.isScanning.getValue()) ? View.VISIBLE : View.GONE
                wifivmIsScanningViewVISIBLEViewGONE = ((wifivmIsScanningGetValueJavaLangObjectNull) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        if ((dirtyFlags & 0x20L) != 0) {

            // Set only on a full reset, which the constructor triggers once.
            this.btnSave.setOnClickListener(mSaveCallback);
        }
        if ((dirtyFlags & 0x31L) != 0) {

            // Example: isLoading true hides btnSave, shows progressBar2 and disables all five text
            // inputs; false or null reverses each.
            this.btnSave.setVisibility(wifivmIsLoadingViewINVISIBLEViewVISIBLE);
            this.etPassword.setEnabled(wifivmIsLoadingNot);
            this.etssid.setEnabled(wifivmIsLoadingNot);
            this.mboundView5.setEnabled(wifivmIsLoadingNot);
            this.mboundView6.setEnabled(wifivmIsLoadingNot);
            this.mboundView7.setEnabled(wifivmIsLoadingNot);
            this.progressBar2.setVisibility(wifivmIsLoadingViewVISIBLEViewINVISIBLE);
        }
        if ((dirtyFlags & 0x32L) != 0) {

            // One-way: this fills the field from configuredPassword, and nothing in this class
            // writes typed text back to the model. TextViewBindingAdapter.setText skips the update
            // when the text already matches.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.etPassword, wifivmConfiguredPasswordGetValue);
        }
        if ((dirtyFlags & 0x34L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.etssid, wifivmConfiguredSSIDGetValue);
        }
        if ((dirtyFlags & 0x38L) != 0) {

            this.lblSearching.setVisibility(wifivmIsScanningViewVISIBLEViewGONE);
            this.progressBar.setVisibility(wifivmIsScanningViewVISIBLEViewGONE);
        }
    }
    private final android.view.View.OnClickListener mSaveCallback;
    /**
     * Ignores sourceId, as mSaveCallback is the only callback here; reads mWifivm once into a
     * local and calls saveSSIDClick only when it is non-null, so a click with no model does
     * nothing.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId, android.view.View callbackArg_0) {
        // localize variables for thread safety
        // wifivm != null
        boolean wifivmJavaLangObjectNull = false;
        // wifivm
        id.co.melmeria.user.iot.smart.home.pairing.WifiViewModel wifivm = mWifivm;


        wifivmJavaLangObjectNull = (wifivm) != (null);
        if (wifivmJavaLangObjectNull) {




            wifivm.saveSSIDClick();
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
