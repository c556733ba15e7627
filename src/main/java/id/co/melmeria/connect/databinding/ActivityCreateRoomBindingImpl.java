/*
 * Binds the create-room screen's views to a CreateRoomViewModel in both directions. View-model
 * values are pushed into the two edit texts, the save button and the progress bar, and text typed
 * into the edit texts is written back through setRoomName and setRoomDescription.
 * setCreateRoomViewModel, invalidateAll and the LiveData change handlers only record bits in the
 * shared dirtyFlags field under the instance lock. A later executeBindings takes and clears those
 * bits and refreshes just the views they cover. A click on the save button comes back through
 * _internalCallbackOnClick and calls createRoom on the current view model.
 */
package id.co.melmeria.connect.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;

import id.co.melmeria.connect.R;
import id.co.melmeria.connect.generated.callback.OnClickListener;

/**
 * Implements the abstract binding and is also the OnClickListener.Listener target, so the button
 * listener built in the constructor reports its clicks back to this object.
 */
public class ActivityCreateRoomBindingImpl extends ActivityCreateRoomBinding implements OnClickListener.Listener {

    /**
     * There are no included layouts, so mapBindings receives null here.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Views that have an id but no bound expression, mapped to their slot in the bindings array;
     * slots 6 to 8 follow the bound views at slots 0 to 5.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.appbar, 6);
        sViewsWithIds.put(R.id.textView, 7);
        // This id is resolved through a different R class than the two entries above it.
        sViewsWithIds.put(id.co.melmeria.user.iot.R.id.textView1, 8);
    }
    // views
    @NonNull
    private final android.widget.ScrollView mboundView0;
    /**
     * mboundView1 and mboundView5 are reachable only by their binding slot, so they are kept as
     * private fields; mboundView5 is the progress bar whose visibility follows isLoading.
     */
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView1;
    @NonNull
    private final android.widget.ProgressBar mboundView5;
    // variables
    @Nullable
    private final android.view.View.OnClickListener mCallback13;
    /**
     * Two-way path for the description field: the text watcher installed in executeBindings calls
     * onChange after each edit, and the current text is copied into the view model. If no view
     * model is set, the edit is dropped.
     */
    private InverseBindingListener etDescRoomandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of CreateRoomViewModel.roomDescription
            //         is CreateRoomViewModel.roomDescription = (value)
            // read etDescRoom.text
            java.lang.String roomDescriptionCreateRoomViewModel = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(etDescRoom);
            // localize variables for thread safety
            id.co.melmeria.connect.ui.vidcon.createroom.CreateRoomViewModel createRoomViewModel = mCreateRoomViewModel;
            if (createRoomViewModel != null) {
                createRoomViewModel.setRoomDescription(roomDescriptionCreateRoomViewModel);
            }
        }
    };
    /**
     * Same two-way path for the room name, feeding setRoomName instead.
     */
    private InverseBindingListener etRoomNameandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of CreateRoomViewModel.roomName
            //         is CreateRoomViewModel.roomName = (value)
            // read etRoomName.text
            java.lang.String roomNameCreateRoomViewModel = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(etRoomName);
            // localize variables for thread safety
            id.co.melmeria.connect.ui.vidcon.createroom.CreateRoomViewModel createRoomViewModel = mCreateRoomViewModel;
            if (createRoomViewModel != null) {
                createRoomViewModel.setRoomName(roomNameCreateRoomViewModel);
            }
        }
    };

    /**
     * mapBindings walks the inflated root and fills a 9-slot array: slots 0 to 5 come from the
     * layout's binding tags and slots 6 to 8 from sViewsWithIds.
     */
    public ActivityCreateRoomBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private ActivityCreateRoomBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the number of observed value slots, matching the isLoading and buttonEnable
        // registrations at slots 0 and 1 in executeBindings.
        super(bindingComponent, root, 2
            , (android.view.View) bindings[6]
            , (android.widget.Button) bindings[4]
            , (android.widget.EditText) bindings[3]
            , (android.widget.EditText) bindings[2]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[8]
            );
        // Clearing the tags removes the binding markers that mapBindings used to find these views.
        this.btnSave.setTag(null);
        this.etDescRoom.setTag(null);
        this.etRoomName.setTag(null);
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView5 = (android.widget.ProgressBar) bindings[5];
        this.mboundView5.setTag(null);
        // Links this binding to the root view so it can be looked up from that view later.
        setRootTag(root);
        // listeners
        mCallback13 = new OnClickListener(this, 1);
        // Must run after mCallback13 is created, because the first binding pass installs that
        // listener on the button.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Flag 0x8 alone forces a full rebind. Every mask tested in executeBindings (0xd,
                // 0xe, 0xc and 0x8) contains it, so all values are re-read and the click listener
                // and text watchers are installed.
                dirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit is a recorded change that executeBindings has not yet consumed.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 4 is accepted. Any other id leaves state unchanged and returns false,
        // telling the caller the variable does not belong to this layout.
        if (4 == variableId) {
            setCreateRoomViewModel((id.co.melmeria.connect.ui.vidcon.createroom.CreateRoomViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setCreateRoomViewModel(@Nullable id.co.melmeria.connect.ui.vidcon.createroom.CreateRoomViewModel CreateRoomViewModel) {
        // Flag 0x4 lies in masks 0xd, 0xe and 0xc, so swapping the view model re-reads isLoading,
        // buttonEnable and both texts. It does not reinstall the listeners, which only flag 0x8
        // does.
        this.mCreateRoomViewModel = CreateRoomViewModel;
        synchronized(this) {
            dirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateLiveDataRegistration: 0 for isLoading, 1 for
        // buttonEnable. Unknown slots return false and cause no rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeCreateRoomViewModelIsLoading((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeCreateRoomViewModelButtonEnable((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeCreateRoomViewModelIsLoading(androidx.lifecycle.LiveData<java.lang.Boolean> CreateRoomViewModelIsLoading, int fieldId) {
        // Only fieldId 0, a change of the whole value, is handled. Flag 0x1 lies only in mask 0xd,
        // so just the button and progress-bar visibility are refreshed.
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeCreateRoomViewModelButtonEnable(androidx.lifecycle.LiveData<java.lang.Boolean> CreateRoomViewModelButtonEnable, int fieldId) {
        // Flag 0x2 lies only in mask 0xe, so just the save button's enabled state is refreshed.
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Snapshots the pending flags and clears the shared field under the lock. A change
        // recorded while this pass runs then sets fresh bits and triggers another pass instead of
        // being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        androidx.lifecycle.LiveData<java.lang.Boolean> createRoomViewModelIsLoading = null;
        int createRoomViewModelIsLoadingInt0View8View4 = 0;
        java.lang.String createRoomViewModelRoomDescription = null;
        androidx.lifecycle.LiveData<java.lang.Boolean> createRoomViewModelButtonEnable = null;
        // The view model is read once into a local, so every branch below uses the same instance
        // even if the field is reassigned meanwhile.
        id.co.melmeria.connect.ui.vidcon.createroom.CreateRoomViewModel createRoomViewModel = mCreateRoomViewModel;
        java.lang.Boolean createRoomViewModelButtonEnableGetValue = null;
        boolean createRoomViewModelButtonEnableGetValueDataBindingSafeUnbox = false;
        java.lang.String createRoomViewModelRoomName = null;
        int createRoomViewModelIsLoadingInt4View0View4 = 0;
        java.lang.Boolean createRoomViewModelIsLoadingGetValue = null;
        boolean createRoomViewModelIsLoadingInt = false;

        // 0xf covers flags 0 to 3; if none is set, no value needs re-reading.
        if ((dirtyFlags & 0xfL) != 0) {


            // Runs for flag 0x1, 0x4 or 0x8. safeUnbox turns a missing view model or a null value
            // into false. For example, with isLoading null the button stays VISIBLE and the
            // progress bar INVISIBLE, and a true value swaps the two.
            if ((dirtyFlags & 0xdL) != 0) {

                    if (createRoomViewModel != null) {
                        // read CreateRoomViewModel.isLoading
                        createRoomViewModelIsLoading = createRoomViewModel.isLoading();
                    }
                    // Moves slot 0 onto the current isLoading LiveData. Passing null, when there
                    // is no view model, drops the previous observer.
                    updateLiveDataRegistration(0, createRoomViewModelIsLoading);


                    if (createRoomViewModelIsLoading != null) {
                        // read CreateRoomViewModel.isLoading.getValue()
                        createRoomViewModelIsLoadingGetValue = createRoomViewModelIsLoading.getValue();
                    }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(CreateRoomViewModel.isLoading.getValue())
                    createRoomViewModelIsLoadingInt = androidx.databinding.ViewDataBinding.safeUnbox(createRoomViewModelIsLoadingGetValue);
                if((dirtyFlags & 0xdL) != 0) {
                    if(createRoomViewModelIsLoadingInt) {
                            dirtyFlags |= 0x20L;
                            dirtyFlags |= 0x80L;
                    }
                    else {
                            dirtyFlags |= 0x10L;
                            dirtyFlags |= 0x40L;
                    }
                }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(CreateRoomViewModel.isLoading.getValue()) ? View.VISIBLE : View.INVISIBLE
                    createRoomViewModelIsLoadingInt0View8View4 = ((createRoomViewModelIsLoadingInt) ? (android.view.View.VISIBLE) : (android.view.View.INVISIBLE));
                    // read androidx.databinding.ViewDataBinding.safeUnbox(CreateRoomViewModel.isLoading.getValue()) ? View.INVISIBLE : View.VISIBLE
                    createRoomViewModelIsLoadingInt4View0View4 = ((createRoomViewModelIsLoadingInt) ? (android.view.View.INVISIBLE) : (android.view.View.VISIBLE));
            }
            // Runs for flag 0x2, 0x4 or 0x8. A missing view model or a null value unboxes to
            // false, so the save button is disabled.
            if ((dirtyFlags & 0xeL) != 0) {

                    if (createRoomViewModel != null) {
                        // read CreateRoomViewModel.buttonEnable
                        createRoomViewModelButtonEnable = createRoomViewModel.getButtonEnable();
                    }
                    updateLiveDataRegistration(1, createRoomViewModelButtonEnable);


                    if (createRoomViewModelButtonEnable != null) {
                        // read CreateRoomViewModel.buttonEnable.getValue()
                        createRoomViewModelButtonEnableGetValue = createRoomViewModelButtonEnable.getValue();
                    }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(CreateRoomViewModel.buttonEnable.getValue())
                    createRoomViewModelButtonEnableGetValueDataBindingSafeUnbox = androidx.databinding.ViewDataBinding.safeUnbox(createRoomViewModelButtonEnableGetValue);
            }
            // The two texts come from plain getters, not LiveData. They are re-read only when the
            // view model is set (0x4) or on a full rebind (0x8), never on a LiveData change.
            if ((dirtyFlags & 0xcL) != 0) {



                    if (createRoomViewModel != null) {
                        // read CreateRoomViewModel.roomDescription
                        createRoomViewModelRoomDescription = createRoomViewModel.getRoomDescription();
                        // read CreateRoomViewModel.roomName
                        createRoomViewModelRoomName = createRoomViewModel.getRoomName();
                    }
            }
        }
        // batch finished
        if ((dirtyFlags & 0x8L) != 0) {
            // api target 1

            this.btnSave.setOnClickListener(mCallback13);
            // The watchers are installed only on a full rebind. They drive the inverse listeners
            // above, so user edits flow back into the view model.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.etDescRoom, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, etDescRoomandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.etRoomName, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, etRoomNameandroidTextAttrChanged);
        }
        if ((dirtyFlags & 0xeL) != 0) {
            // api target 1

            this.btnSave.setEnabled(createRoomViewModelButtonEnableGetValueDataBindingSafeUnbox);
        }
        // The button and progress bar get opposite visibilities from the same boolean, so exactly
        // one of them is shown.
        if ((dirtyFlags & 0xdL) != 0) {
            // api target 1

            this.btnSave.setVisibility(createRoomViewModelIsLoadingInt4View0View4);
            this.mboundView5.setVisibility(createRoomViewModelIsLoadingInt0View8View4);
        }
        if ((dirtyFlags & 0xcL) != 0) {
            // api target 1

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.etDescRoom, createRoomViewModelRoomDescription);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.etRoomName, createRoomViewModelRoomName);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {




        // localize variables for thread safety
        // createRoomViewModel != null
        boolean createRoomViewModelJavaLangObjectNull = false;
        // createRoomViewModel
        id.co.melmeria.connect.ui.vidcon.createroom.CreateRoomViewModel createRoomViewModel = mCreateRoomViewModel;



        // The field is read into a local before the null check, so the check and the call see the
        // same instance. sourceId is not consulted because mCallback13 is the only callback.
        createRoomViewModelJavaLangObjectNull = (createRoomViewModel) != (null);
        if (createRoomViewModelJavaLangObjectNull) {




            // With no view model set, the click does nothing.
            createRoomViewModel.createRoom();
        }
    }
    // dirty flag
    private  long dirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): createRoomViewModel.isLoading
        flag 1 (0x2L): createRoomViewModel.buttonEnable
        flag 2 (0x4L): createRoomViewModel
        flag 3 (0x8L): null
        flags 4-7 (0x10L-0x80L): branches of androidx.databinding.ViewDataBinding.safeUnbox(CreateRoomViewModel.isLoading.getValue())
    flag mapping end*/
}
