/*
 * Concrete binding for the IR remote screen that turns taps on the twelve buttons into
 * IrRemoteViewModel.sendIr calls. The constructor maps the thirteen views, clears their tags,
 * builds one click listener per button with a numeric source id, and ends with invalidateAll,
 * which schedules the first executeBindings pass. That pass attaches the listeners; later clicks
 * land in _internalCallbackOnClick, which picks the KeyButton for the source id and uses whatever
 * model mIrvm holds at click time. Every method reads or writes mDirtyFlags under
 * synchronized(this).
 */
package id.co.melmeria.user.iot.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import id.co.melmeria.user.iot.BR;

public class ActivityIrRemoteBindingImpl extends ActivityIrRemoteBinding implements id.co.melmeria.user.iot.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Both tables are null: the layout has no included layouts and no views mapped only by id.
        sIncludes = null;
        sViewsWithIds = null;
    }
    /**
     * Root ConstraintLayout taken from bindings[0]; it is only used here to clear its tag.
     */
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    /**
     * One listener per button, each built with a distinct source id from 1 to 12 that
     * _internalCallbackOnClick switches on; the numeric suffixes do not match those ids, e.g.
     * mCallback29 carries id 1.
     */
    private final android.view.View.OnClickListener mCallback39;
    private final android.view.View.OnClickListener mCallback37;
    private final android.view.View.OnClickListener mCallback35;
    private final android.view.View.OnClickListener mCallback33;
    private final android.view.View.OnClickListener mCallback29;
    private final android.view.View.OnClickListener mCallback30;
    private final android.view.View.OnClickListener mCallback40;
    private final android.view.View.OnClickListener mCallback38;
    private final android.view.View.OnClickListener mCallback36;
    private final android.view.View.OnClickListener mCallback34;
    private final android.view.View.OnClickListener mCallback32;
    private final android.view.View.OnClickListener mCallback31;

    public ActivityIrRemoteBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Collects 13 views, the root plus twelve buttons, into an array indexed by each view's
        // binding position.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    @SuppressWarnings("unchecked")
    private ActivityIrRemoteBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes zero local fields because no observable is watched. Slots map to buttons in
        // parameter order, not index order: slot 6 is btnChDown, 5 btnChUp, 7 btnMute, 2
        // btnPowerOff, 1 btnPowerOn, 8 btnSource, 12 btnSwingOff, 11 btnSwingOn, 10 btnTempDown, 9
        // btnTempUp, 4 btnVolumeDown, 3 btnVolumeUp.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[6]
            , (android.widget.Button) bindings[5]
            , (android.widget.Button) bindings[7]
            , (android.widget.Button) bindings[2]
            , (android.widget.Button) bindings[1]
            , (android.widget.Button) bindings[8]
            , (android.widget.Button) bindings[12]
            , (android.widget.Button) bindings[11]
            , (android.widget.Button) bindings[10]
            , (android.widget.Button) bindings[9]
            , (android.widget.Button) bindings[4]
            , (android.widget.Button) bindings[3]
            );
        // Removes the tags the mapping step read; once the views are held in fields those tags are
        // no longer needed.
        this.btnChDown.setTag(null);
        this.btnChUp.setTag(null);
        this.btnMute.setTag(null);
        this.btnPowerOff.setTag(null);
        this.btnPowerOn.setTag(null);
        this.btnSource.setTag(null);
        this.btnSwingOff.setTag(null);
        this.btnSwingOn.setTag(null);
        this.btnTempDown.setTag(null);
        this.btnTempUp.setTag(null);
        this.btnVolumeDown.setTag(null);
        this.btnVolumeUp.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Stores this binding on the root view's tag.
        setRootTag(root);
        // listeners
        mCallback39 = new id.co.melmeria.user.iot.generated.callback.OnClickListener(this, 11);
        // Example: btnTempUp later receives mCallback37, built with id 9, so its tap reaches case
        // 9 and sends TEMP_UP.
        mCallback37 = new id.co.melmeria.user.iot.generated.callback.OnClickListener(this, 9);
        mCallback35 = new id.co.melmeria.user.iot.generated.callback.OnClickListener(this, 7);
        mCallback33 = new id.co.melmeria.user.iot.generated.callback.OnClickListener(this, 5);
        mCallback29 = new id.co.melmeria.user.iot.generated.callback.OnClickListener(this, 1);
        mCallback30 = new id.co.melmeria.user.iot.generated.callback.OnClickListener(this, 2);
        mCallback40 = new id.co.melmeria.user.iot.generated.callback.OnClickListener(this, 12);
        mCallback38 = new id.co.melmeria.user.iot.generated.callback.OnClickListener(this, 10);
        mCallback36 = new id.co.melmeria.user.iot.generated.callback.OnClickListener(this, 8);
        mCallback34 = new id.co.melmeria.user.iot.generated.callback.OnClickListener(this, 6);
        mCallback32 = new id.co.melmeria.user.iot.generated.callback.OnClickListener(this, 4);
        mCallback31 = new id.co.melmeria.user.iot.generated.callback.OnClickListener(this, 3);
        // Must come after the listeners exist: it sets bit 0x2 so the first executeBindings
        // attaches them; without it no button would respond.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, so the all-ones initial value and any pending 0x1 bit
                // are replaced by just 0x2, the only bit executeBindings tests.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, from invalidateAll or setIrvm, means executeBindings has not consumed
            // it yet.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only the irvm id is accepted; any other id leaves state untouched and returns false, and
        // an object that is not an IrRemoteViewModel fails the cast.
        if (BR.irvm == variableId) {
            setIrvm((id.co.melmeria.user.iot.smart.home.irremote.IrRemoteViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setIrvm(@Nullable id.co.melmeria.user.iot.smart.home.irremote.IrRemoteViewModel Irvm) {
        this.mIrvm = Irvm;
        synchronized(this) {
            // Sets bit 0x1, which executeBindings never tests, so a new model does not re-attach
            // listeners; the listeners read mIrvm when a click happens.
            mDirtyFlags |= 0x1L;
        }
        // Tells observers of the irvm property about the new model before the rebind is requested.
        notifyPropertyChanged(BR.irvm);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copy and clear under the lock, so a flag set while this pass runs is kept for the
            // next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        id.co.melmeria.user.iot.smart.home.irremote.IrRemoteViewModel irvm = mIrvm;
        // Listeners are attached only when bit 0x2 is set, which the constructor's invalidateAll
        // ensures for the first pass.
        if ((dirtyFlags & 0x2L) != 0) {

            this.btnChDown.setOnClickListener(mCallback34);
            this.btnChUp.setOnClickListener(mCallback33);
            this.btnMute.setOnClickListener(mCallback35);
            this.btnPowerOff.setOnClickListener(mCallback30);
            this.btnPowerOn.setOnClickListener(mCallback29);
            this.btnSource.setOnClickListener(mCallback36);
            this.btnSwingOff.setOnClickListener(mCallback40);
            this.btnSwingOn.setOnClickListener(mCallback39);
            this.btnTempDown.setOnClickListener(mCallback38);
            this.btnTempUp.setOnClickListener(mCallback37);
            this.btnVolumeDown.setOnClickListener(mCallback32);
            this.btnVolumeUp.setOnClickListener(mCallback31);
        }
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        id.co.melmeria.user.iot.smart.home.irremote.IrRemoteViewModel irvm = mIrvm;
        // irvm != null
        boolean irvmJavaLangObjectNull = false;



        // With no model set, a tap does nothing rather than throwing.
        irvmJavaLangObjectNull = (irvm) != (null);
        if (irvmJavaLangObjectNull) {




            // Each case maps one source id to one KeyButton; e.g. btnVolumeDown holds mCallback32
            // with id 4, which sends VOLUME_DOWN.
            switch(sourceId) {
                case 1: {
                    irvm.sendIr(id.co.melmeria.user.iot.model.KeyButton.POWER_ON);
                    break;
                }
                case 2: {
                    irvm.sendIr(id.co.melmeria.user.iot.model.KeyButton.POWER_OFF);
                    break;
                }
                case 3: {
                    irvm.sendIr(id.co.melmeria.user.iot.model.KeyButton.VOLUME_UP);
                    break;
                }
                case 4: {
                    irvm.sendIr(id.co.melmeria.user.iot.model.KeyButton.VOLUME_DOWN);
                    break;
                }
                case 5: {
                    irvm.sendIr(id.co.melmeria.user.iot.model.KeyButton.CHANNEL_UP);
                    break;
                }
                case 6: {
                    irvm.sendIr(id.co.melmeria.user.iot.model.KeyButton.CHANNEL_DOWN);
                    break;
                }
                case 7: {
                    irvm.sendIr(id.co.melmeria.user.iot.model.KeyButton.MUTE);
                    break;
                }
                case 8: {
                    irvm.sendIr(id.co.melmeria.user.iot.model.KeyButton.SOURCE);
                    break;
                }
                case 9: {
                    irvm.sendIr(id.co.melmeria.user.iot.model.KeyButton.TEMP_UP);
                    break;
                }
                case 10: {
                    irvm.sendIr(id.co.melmeria.user.iot.model.KeyButton.TEMP_DOWN);
                    break;
                }
                case 11: {
                    irvm.sendIr(id.co.melmeria.user.iot.model.KeyButton.SWING_ON);
                    break;
                }
                case 12: {
                    irvm.sendIr(id.co.melmeria.user.iot.model.KeyButton.SWING_OFF);
                    break;
                }
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): irvm
        flag 1 (0x2L): null
    flag mapping end*/
}
