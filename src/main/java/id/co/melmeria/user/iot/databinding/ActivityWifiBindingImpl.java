/*
 * Keeps the visibility of lblSearching and progressBar matched to the view model's isScanning
 * LiveData. setWifivm and invalidateAll set bits in mDirtyFlags and request a rebind.
 * executeBindings later takes and clears those bits under the object lock, registers the current
 * isScanning LiveData as local field 0, and turns its value into VISIBLE or GONE for both views.
 * When that LiveData emits, onFieldChange sets bit 0x1 so the next pass reads it again. The static
 * id table tells mapBindings which slot of the bindings array each identified view goes into.
 */
package id.co.melmeria.user.iot.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;

import id.co.melmeria.user.iot.BR;
import id.co.melmeria.user.iot.R;
import id.co.melmeria.user.iot.smart.home.pairing.WifiViewModel;

public class ActivityWifiBindingImpl extends ActivityWifiBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps view ids to fixed slots 3 to 13; slots 0 to 2 are left out of this table, and the
        // constructor clears the tags of exactly those three views after mapping.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.app_bar_layout, 3);
        sViewsWithIds.put(R.id.toolbar, 4);
        sViewsWithIds.put(R.id.clHeader, 5);
        sViewsWithIds.put(R.id.iv_wifi, 6);
        sViewsWithIds.put(R.id.lbl_wifi, 7);
        sViewsWithIds.put(R.id.wifi_status, 8);
        sViewsWithIds.put(R.id.iv_wifi_off, 9);
        sViewsWithIds.put(R.id.lbl_wifi_off, 10);
        sViewsWithIds.put(R.id.iv_art_notfound, 11);
        sViewsWithIds.put(R.id.lbl_device_not_found, 12);
        sViewsWithIds.put(R.id.rv_devices, 13);
    }
    // views
    @NonNull
    private final ConstraintLayout mboundView0;

    public ActivityWifiBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 14 is the size of the bindings array, one slot for each index 0 to 13 used below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private ActivityWifiBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 1 is the number of tracked observables, matching the single case in onFieldChange. The
        // array indexes must line up with the id table, for example bindings[2] is lblSearching
        // and bindings[1] is progressBar.
        super(bindingComponent, root, 1
            , (AppBarLayout) bindings[3]
            , (ConstraintLayout) bindings[5]
            , (ImageView) bindings[11]
            , (ImageView) bindings[6]
            , (ImageView) bindings[9]
            , (TextView) bindings[12]
            , (TextView) bindings[2]
            , (TextView) bindings[7]
            , (TextView) bindings[10]
            , (ProgressBar) bindings[1]
            , (RecyclerView) bindings[13]
            , (Toolbar) bindings[4]
            , (Switch) bindings[8]
            );
        this.lblSearching.setTag(null);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.progressBar.setTag(null);
        // invalidateAll runs last so the first binding pass sees fully built fields.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs; 0x4 lies inside the 0x7 mask tested in executeBindings,
                // so the next pass recomputes everything.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including the initial all-ones value, counts as pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only BR.wifivm is accepted; any other id returns false and changes nothing. A variable
        // of the wrong type fails with ClassCastException at the cast.
        if (BR.wifivm == variableId) {
            setWifivm((WifiViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setWifivm(@Nullable WifiViewModel Wifivm) {
        // The field is written before the dirty bit, so the pass triggered below reads the new
        // model.
        this.mWifivm = Wifivm;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.wifivm);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeWifivmIsScanning((LiveData<Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeWifivmIsScanning(LiveData<Boolean> WifivmIsScanning, int fieldId) {
        // Only a whole-value change, BR._all, marks isScanning dirty; returning true tells the
        // base class a rebind is needed.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing under the lock means bits set during this pass are kept for the
            // next one instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean wifivmIsScanning = null;
        boolean androidxDatabindingViewDataBindingSafeUnboxWifivmIsScanningInt0 = false;
        int wifivmIsScanningInt = 0;
        WifiViewModel wifivm = mWifivm;
        LiveData<Boolean> wifivmIsScanning1 = null;
        int wifivmIsScanningInt1 = 0;

        // 0x7 covers isScanning (0x1), wifivm (0x2) and the full invalidation bit (0x4).
        if ((dirtyFlags & 0x7L) != 0) {
                if (wifivm != null) {
                    // read wifivm.isScanning
                    wifivmIsScanning1 = wifivm.isScanning();
                }
                // When wifivm is null, null is registered, which drops the listener on any earlier
                // model's LiveData.
                updateLiveDataRegistration(0, wifivmIsScanning1);


                // A null LiveData or a null value leaves wifivmIsScanning null, and safeUnbox
                // turns that into false.
                if (wifivmIsScanning1 != null) {
                    // read wifivm.isScanning.getValue()
                    wifivmIsScanning = wifivmIsScanning1.getValue();
                }


                // read androidx.databinding.ViewDataBinding.safeUnbox(wifivm.isScanning.getValue())
                androidxDatabindingViewDataBindingSafeUnboxWifivmIsScanningInt0 = androidx.databinding.ViewDataBinding.safeUnbox(wifivmIsScanning);
            if((dirtyFlags & 0x7L) != 0) {
                if(androidxDatabindingViewDataBindingSafeUnboxWifivmIsScanningInt0) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }


                // read androidx.databinding.ViewDataBinding.safeUnbox(wifivm.isScanning.getValue()) ? View.VISIBLE : View.GONE
                wifivmIsScanningInt = ((androidxDatabindingViewDataBindingSafeUnboxWifivmIsScanningInt0) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read androidx.databinding.ViewDataBinding.safeUnbox(wifivm.isScanning.getValue()) ? View.VISIBLE : View.GONE
                wifivmIsScanningInt1 = ((androidxDatabindingViewDataBindingSafeUnboxWifivmIsScanningInt0) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // Both views get the same value: isScanning true gives VISIBLE, while false, null or no
        // model gives GONE.
        if ((dirtyFlags & 0x7L) != 0) {
            this.lblSearching.setVisibility(wifivmIsScanningInt);
            this.progressBar.setVisibility(wifivmIsScanningInt1);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): wifivm.isScanning
        flag 1 (0x2L): wifivm
    flag mapping end*/
}
