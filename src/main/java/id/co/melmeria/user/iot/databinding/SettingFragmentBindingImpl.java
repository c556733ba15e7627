/*
 * Connects a settings screen's seven text views to a SettingViewModel so that tapping a view calls
 * the matching view-model method. The constructor takes eight views from the root, gives each text
 * view an OnClickListener with its own source id from 1 to 7, and calls invalidateAll.
 * executeBindings attaches those listeners when the 0x2 bit is set. A click then reaches
 * _internalCallbackOnClick, which picks a view-model method by source id. mDirtyFlags is read and
 * written under synchronized(this): bit 0x1 marks a replaced view model and bit 0x2 a full rebind.
 */
package id.co.melmeria.user.iot.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import id.co.melmeria.user.iot.BR;
import id.co.melmeria.user.iot.generated.callback.OnClickListener;

public class SettingFragmentBindingImpl extends SettingFragmentBinding implements id.co.melmeria.user.iot.generated.callback.OnClickListener.Listener {

    /**
     * Null here means the layout has no included layouts and no views that are looked up by id
     * alone, so mapBindings fills every slot from views the layout marks for binding.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final android.widget.ScrollView mboundView0;

    public SettingFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings returns eight slots: slot 0 holds the root ScrollView and slots 1 to 7 hold
        // the text views, which the private constructor casts.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private SettingFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means no observable values are watched, so onFieldChange has
        // nothing to handle.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[4]
            );
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        // Clearing the tags that mapBindings used to find each view leaves the views' tags free;
        // setRootTag then stores this binding on the root view.
        this.mboundView0.setTag(null);
        this.tvAlarm.setTag(null);
        this.tvDevices.setTag(null);
        this.tvFeatures.setTag(null);
        this.tvFindBand.setTag(null);
        this.tvNotificationAlert.setTag(null);
        this.tvProfile.setTag(null);
        this.tvShakeToPhoto.setTag(null);
        setRootTag(root);
        // listeners
        mCallback25 = new OnClickListener(this, 7);
        // Each listener carries the source id that _internalCallbackOnClick switches on. For
        // example, mCallback23 has id 5, is attached to tvAlarm, and a tap on it ends in
        // alarmClick.
        mCallback23 = new OnClickListener(this, 5);
        mCallback24 = new OnClickListener(this, 6);
        mCallback21 = new OnClickListener(this, 3);
        mCallback22 = new OnClickListener(this, 4);
        mCallback19 = new OnClickListener(this, 1);
        mCallback20 = new OnClickListener(this, 2);
        // Sets mDirtyFlags to 0x2, replacing its initial all-ones value, so the first
        // executeBindings pass attaches all seven listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // This is a plain assignment, not an OR, so it also clears a pending 0x1 bit; 0x2
            // alone is enough because executeBindings acts only on 0x2.
            mDirtyFlags = 0x2L;
        }
        // Schedules executeBindings after the lock is released, not inside it.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any bit set, whether 0x1 or 0x2, means a binding pass is still pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only BR.viewModel is accepted; any other id returns false so the caller knows this
        // layout has no such variable. A value of the wrong type fails the cast with
        // ClassCastException.
        if (BR.viewModel == variableId) {
            setViewModel((id.co.melmeria.user.iot.smart.band.ui.settings.SettingViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable id.co.melmeria.user.iot.smart.band.ui.settings.SettingViewModel ViewModel) {
        // The field is stored before the flag is raised, so a pass triggered by the flag reads the
        // new view model.
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies observers of the bindable viewModel property, then asks for a rebind, even
        // though only bit 0x1 is set.
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // There are no observed fields, so a change report always returns false and never marks
        // anything dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing the flags under the lock means a change made during this pass
            // sets fresh bits and leads to another pass rather than being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        id.co.melmeria.user.iot.smart.band.ui.settings.SettingViewModel viewModel = mViewModel;
        // Only a full rebind (0x2) attaches listeners; a view-model change alone (0x1) changes no
        // view here, because each listener looks up mViewModel at click time.
        if ((dirtyFlags & 0x2L) != 0) {

            this.tvAlarm.setOnClickListener(mCallback23);
            this.tvDevices.setOnClickListener(mCallback20);
            this.tvFeatures.setOnClickListener(mCallback25);
            this.tvFindBand.setOnClickListener(mCallback24);
            this.tvNotificationAlert.setOnClickListener(mCallback21);
            this.tvProfile.setOnClickListener(mCallback19);
            this.tvShakeToPhoto.setOnClickListener(mCallback22);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Each case reads mViewModel into a local once, so the null check and the call use the
        // same object even if setViewModel runs in between. When no view model is set, the tap is
        // ignored.
        switch(sourceId) {
            // Id 1 comes from mCallback19 on tvProfile.
            case 1: {
                // localize variables for thread safety
                // viewModel
                id.co.melmeria.user.iot.smart.band.ui.settings.SettingViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    viewModel.profileClick();
                }
                break;
            }
            // Id 2 comes from mCallback20 on tvDevices.
            case 2: {
                // localize variables for thread safety
                // viewModel
                id.co.melmeria.user.iot.smart.band.ui.settings.SettingViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    viewModel.devicesClick();
                }
                break;
            }
            // Id 3 comes from mCallback21 on tvNotificationAlert.
            case 3: {
                // localize variables for thread safety
                // viewModel
                id.co.melmeria.user.iot.smart.band.ui.settings.SettingViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    viewModel.notifAlertClick();
                }
                break;
            }
            // Id 4 comes from mCallback22 on tvShakeToPhoto.
            case 4: {
                // localize variables for thread safety
                // viewModel
                id.co.melmeria.user.iot.smart.band.ui.settings.SettingViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    viewModel.shakeToPhotoClick();
                }
                break;
            }
            // Id 5 comes from mCallback23 on tvAlarm.
            case 5: {
                // localize variables for thread safety
                // viewModel
                id.co.melmeria.user.iot.smart.band.ui.settings.SettingViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    viewModel.alarmClick();
                }
                break;
            }
            // Id 6 comes from mCallback24 on tvFindBand.
            case 6: {
                // localize variables for thread safety
                // viewModel
                id.co.melmeria.user.iot.smart.band.ui.settings.SettingViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    viewModel.findBandClick();
                }
                break;
            }
            // Id 7 comes from mCallback25 on tvFeatures, which calls feturesClick.
            case 7: {
                // localize variables for thread safety
                // viewModel
                id.co.melmeria.user.iot.smart.band.ui.settings.SettingViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    viewModel.feturesClick();
                }
                break;
            }
        }
    }
    // Listeners
    // callback bound method setOnClickListener android.widget.TextView.setOnClickListener(android.view.View.OnClickListener)
    private final android.view.View.OnClickListener mCallback25;
    // callback bound method setOnClickListener android.widget.TextView.setOnClickListener(android.view.View.OnClickListener)
    private final android.view.View.OnClickListener mCallback23;
    // callback bound method setOnClickListener android.widget.TextView.setOnClickListener(android.view.View.OnClickListener)
    private final android.view.View.OnClickListener mCallback24;
    // callback bound method setOnClickListener android.widget.TextView.setOnClickListener(android.view.View.OnClickListener)
    private final android.view.View.OnClickListener mCallback21;
    // callback bound method setOnClickListener android.widget.TextView.setOnClickListener(android.view.View.OnClickListener)
    private final android.view.View.OnClickListener mCallback22;
    // callback bound method setOnClickListener android.widget.TextView.setOnClickListener(android.view.View.OnClickListener)
    private final android.view.View.OnClickListener mCallback19;
    // callback bound method setOnClickListener android.widget.TextView.setOnClickListener(android.view.View.OnClickListener)
    private final android.view.View.OnClickListener mCallback20;
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
