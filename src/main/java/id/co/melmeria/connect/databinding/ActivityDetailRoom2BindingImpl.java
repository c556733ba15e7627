/*
 * Binds the room-detail screen to a DetailRoomViewModel in one direction. Five LiveData values
 * (moderator, duration, description, name and isLoading) are observed in slots 0 to 4 and written
 * into the three detail text views and the title. isLoading shows either the start button or the
 * progress bar. setDetailRoomViewModel, invalidateAll and the per-slot change handlers only set
 * bits in dirtyFlags under the instance lock. executeBindings later takes and clears those bits,
 * re-reads just the values whose masks match and updates the matching views. A click on the start
 * button returns through _internalCallbackOnClick and calls startMeeting.
 */
package id.co.melmeria.connect.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import id.co.melmeria.connect.R;
import id.co.melmeria.connect.generated.callback.OnClickListener;

/**
 * Also implements OnClickListener.Listener, so the button listener made in the constructor calls
 * back into this object.
 */
public class ActivityDetailRoom2BindingImpl extends ActivityDetailRoom2Binding implements OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slots 7 to 9 hold views with ids but no bound expression; they follow the seven bound
        // views at slots 0 to 6.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.appbar, 7);
        sViewsWithIds.put(R.id.imageView, 8);
        sViewsWithIds.put(R.id.linear1, 9);
    }
    // variables
    @Nullable
    private final android.view.View.OnClickListener mCallback14;

    public ActivityDetailRoom2BindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Ten slots: 0 to 6 come from binding tags in the layout and 7 to 9 from sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private ActivityDetailRoom2BindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 5 is the count of observed LiveData slots, one for each updateLiveDataRegistration index
        // used below. container is bindings[0], the layout's root.
        super(bindingComponent, root, 5
            , (android.view.View) bindings[7]
            , (android.widget.Button) bindings[5]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.ProgressBar) bindings[6]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[1]
            );
        // Clears the binding markers on the bound views. appbar, imageView and linear1 carry none
        // and are left alone.
        this.btnStart.setTag(null);
        this.container.setTag(null);
        this.progressBar.setTag(null);
        this.tvCreator.setTag(null);
        this.tvDescription.setTag(null);
        this.tvMaxParticipant.setTag(null);
        this.tvTitle.setTag(null);
        setRootTag(root);
        // listeners
        mCallback14 = new OnClickListener(this, 1);
        // Must follow the creation of mCallback14, because the first binding pass installs it on
        // btnStart.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Flag 0x40 lies in every mask tested by executeBindings. It alone forces every
                // value to be re-read, and it is the only flag that triggers the click-listener
                // setup.
                dirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // A nonzero value means a recorded change that executeBindings has not yet consumed.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Variable id 5 is the only one accepted; any other id returns false without touching
        // state.
        if (5 == variableId) {
            setDetailRoomViewModel((id.co.melmeria.connect.ui.vidcon.detailroom.DetailRoomViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setDetailRoomViewModel(@Nullable id.co.melmeria.connect.ui.vidcon.detailroom.DetailRoomViewModel DetailRoomViewModel) {
        this.mDetailRoomViewModel = DetailRoomViewModel;
        synchronized(this) {
            // Flag 0x20 appears in all five value masks (0x61, 0x62, 0x64, 0x68 and 0x70). A new
            // view model therefore re-reads and re-registers every LiveData, but does not
            // reinstall the click listener.
            dirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slots match the updateLiveDataRegistration calls: 0 moderator, 1 duration, 2
        // description, 3 name, 4 isLoading. Each handler maps slot n to flag 1<<n, for example
        // slot 3 to 0x8.
        switch (localFieldId) {
            case 0 :
                return onChangeDetailRoomViewModelRoomModerator((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeDetailRoomViewModelRoomDuration((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
            case 2 :
                return onChangeDetailRoomViewModelRoomDescription((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeDetailRoomViewModelRoomName((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeDetailRoomViewModelIsLoading((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeDetailRoomViewModelRoomModerator(androidx.lifecycle.LiveData<java.lang.String> DetailRoomViewModelRoomModerator, int fieldId) {
        // Only fieldId 0, a whole-value change, counts. Flag 0x1 lies only in mask 0x61, so only
        // tvCreator is redrawn.
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeDetailRoomViewModelRoomDuration(androidx.lifecycle.LiveData<java.lang.Integer> DetailRoomViewModelRoomDuration, int fieldId) {
        // Flag 0x2 lies only in mask 0x62, so only tvMaxParticipant is refreshed.
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeDetailRoomViewModelRoomDescription(androidx.lifecycle.LiveData<java.lang.String> DetailRoomViewModelRoomDescription, int fieldId) {
        // Flag 0x4 lies only in mask 0x64, so only tvDescription is refreshed.
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeDetailRoomViewModelRoomName(androidx.lifecycle.LiveData<java.lang.String> DetailRoomViewModelRoomName, int fieldId) {
        // Flag 0x8 lies only in mask 0x68, so only tvTitle is refreshed.
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeDetailRoomViewModelIsLoading(androidx.lifecycle.LiveData<java.lang.Boolean> DetailRoomViewModelIsLoading, int fieldId) {
        // Flag 0x10 lies only in mask 0x70, so only the start-button and progress-bar visibilities
        // are refreshed.
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copies and clears the shared flags under the lock. Changes arriving during this pass set
        // new bits and schedule another pass.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        androidx.lifecycle.LiveData<java.lang.String> detailRoomViewModelRoomModerator = null;
        androidx.lifecycle.LiveData<java.lang.Integer> detailRoomViewModelRoomDuration = null;
        int detailRoomViewModelIsLoadingInt4View0View4 = 0;
        java.lang.Integer detailRoomViewModelRoomDurationGetValue = null;
        java.lang.String tvCreatorAndroidStringModeratorJavaLangObjectDetailRoomViewModelRoomModeratorGetValueNull = null;
        java.lang.String detailRoomViewModelRoomNameGetValue = null;
        // Reads the view-model field once, so all branches work on the same instance.
        id.co.melmeria.connect.ui.vidcon.detailroom.DetailRoomViewModel detailRoomViewModel = mDetailRoomViewModel;
        androidx.lifecycle.LiveData<java.lang.Boolean> detailRoomViewModelIsLoading = null;
        java.lang.Boolean detailRoomViewModelIsLoadingGetValue = null;
        int detailRoomViewModelIsLoadingInt0View8View4 = 0;
        boolean detailRoomViewModelIsLoadingGetValueDataBindingSafeUnbox = false;
        java.lang.String detailRoomViewModelRoomDescriptionGetValue = null;
        java.lang.String detailRoomViewModelRoomModeratorGetValue = null;
        androidx.lifecycle.LiveData<java.lang.String> detailRoomViewModelRoomDescription = null;
        androidx.lifecycle.LiveData<java.lang.String> detailRoomViewModelRoomName = null;
        java.lang.String tvMaxParticipantAndroidStringDurationNMinutesJavaLangObjectDetailRoomViewModelRoomDurationGetValue = null;

        // 0x7f spans flags 0 to 6; if none is set, there is nothing to re-read.
        if ((dirtyFlags & 0x7fL) != 0) {


            // Re-registers slot 0 on the current moderator LiveData, or clears it when there is no
            // view model. The value is then formatted into R.string.moderator_s_s with an empty
            // string as the second argument, and the string is built even when the value is null.
            if ((dirtyFlags & 0x61L) != 0) {

                    if (detailRoomViewModel != null) {
                        // read DetailRoomViewModel.roomModerator
                        detailRoomViewModelRoomModerator = detailRoomViewModel.getRoomModerator();
                    }
                    updateLiveDataRegistration(0, detailRoomViewModelRoomModerator);


                    if (detailRoomViewModelRoomModerator != null) {
                        // read DetailRoomViewModel.roomModerator.getValue()
                        detailRoomViewModelRoomModeratorGetValue = detailRoomViewModelRoomModerator.getValue();
                    }




                        // read @string/moderator_s_s
                        tvCreatorAndroidStringModeratorJavaLangObjectDetailRoomViewModelRoomModeratorGetValueNull = tvCreator.getResources().getString(R.string.moderator_s_s, detailRoomViewModelRoomModeratorGetValue, "");
            }
            // Same pattern for duration: the possibly null Integer is passed straight into
            // R.string.duration_n_minutes.
            if ((dirtyFlags & 0x62L) != 0) {

                    if (detailRoomViewModel != null) {
                        // read DetailRoomViewModel.roomDuration
                        detailRoomViewModelRoomDuration = detailRoomViewModel.getRoomDuration();
                    }
                    updateLiveDataRegistration(1, detailRoomViewModelRoomDuration);


                    if (detailRoomViewModelRoomDuration != null) {
                        // read DetailRoomViewModel.roomDuration.getValue()
                        detailRoomViewModelRoomDurationGetValue = detailRoomViewModelRoomDuration.getValue();
                    }




                        // read @string/duration_n_minutes
                        tvMaxParticipantAndroidStringDurationNMinutesJavaLangObjectDetailRoomViewModelRoomDurationGetValue = tvMaxParticipant.getResources().getString(R.string.duration_n_minutes, detailRoomViewModelRoomDurationGetValue);
            }
            // Description and name are shown as their raw LiveData values, with no resource
            // formatting.
            if ((dirtyFlags & 0x64L) != 0) {

                    if (detailRoomViewModel != null) {
                        // read DetailRoomViewModel.roomDescription
                        detailRoomViewModelRoomDescription = detailRoomViewModel.getRoomDescription();
                    }
                    updateLiveDataRegistration(2, detailRoomViewModelRoomDescription);


                    if (detailRoomViewModelRoomDescription != null) {
                        // read DetailRoomViewModel.roomDescription.getValue()
                        detailRoomViewModelRoomDescriptionGetValue = detailRoomViewModelRoomDescription.getValue();
                    }
            }
            if ((dirtyFlags & 0x68L) != 0) {

                    if (detailRoomViewModel != null) {
                        // read DetailRoomViewModel.roomName
                        detailRoomViewModelRoomName = detailRoomViewModel.getRoomName();
                    }
                    updateLiveDataRegistration(3, detailRoomViewModelRoomName);


                    if (detailRoomViewModelRoomName != null) {
                        // read DetailRoomViewModel.roomName.getValue()
                        detailRoomViewModelRoomNameGetValue = detailRoomViewModelRoomName.getValue();
                    }
            }
            // safeUnbox turns a missing view model or a null value into false. In that case
            // btnStart is VISIBLE and progressBar INVISIBLE, and a true value swaps them.
            if ((dirtyFlags & 0x70L) != 0) {

                    if (detailRoomViewModel != null) {
                        // read DetailRoomViewModel.isLoading
                        detailRoomViewModelIsLoading = detailRoomViewModel.isLoading();
                    }
                    updateLiveDataRegistration(4, detailRoomViewModelIsLoading);


                    if (detailRoomViewModelIsLoading != null) {
                        // read DetailRoomViewModel.isLoading.getValue()
                        detailRoomViewModelIsLoadingGetValue = detailRoomViewModelIsLoading.getValue();
                    }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(DetailRoomViewModel.isLoading.getValue())
                    detailRoomViewModelIsLoadingGetValueDataBindingSafeUnbox = androidx.databinding.ViewDataBinding.safeUnbox(detailRoomViewModelIsLoadingGetValue);
                if((dirtyFlags & 0x70L) != 0) {
                    if(detailRoomViewModelIsLoadingGetValueDataBindingSafeUnbox) {
                            dirtyFlags |= 0x100L;
                            dirtyFlags |= 0x400L;
                    }
                    else {
                            dirtyFlags |= 0x80L;
                            dirtyFlags |= 0x200L;
                    }
                }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(DetailRoomViewModel.isLoading.getValue()) ? View.INVISIBLE : View.VISIBLE
                    detailRoomViewModelIsLoadingInt4View0View4 = ((detailRoomViewModelIsLoadingGetValueDataBindingSafeUnbox) ? (android.view.View.INVISIBLE) : (android.view.View.VISIBLE));
                    // read androidx.databinding.ViewDataBinding.safeUnbox(DetailRoomViewModel.isLoading.getValue()) ? View.VISIBLE : View.INVISIBLE
                    detailRoomViewModelIsLoadingInt0View8View4 = ((detailRoomViewModelIsLoadingGetValueDataBindingSafeUnbox) ? (android.view.View.VISIBLE) : (android.view.View.INVISIBLE));
            }
        }
        // batch finished
        if ((dirtyFlags & 0x70L) != 0) {
            // api target 1

            this.btnStart.setVisibility(detailRoomViewModelIsLoadingInt4View0View4);
            this.progressBar.setVisibility(detailRoomViewModelIsLoadingInt0View8View4);
        }
        // The click listener is installed only on a full rebind (0x40), not when the view model
        // changes. This is enough because mCallback14 reads mDetailRoomViewModel at click time.
        if ((dirtyFlags & 0x40L) != 0) {
            // api target 1

            this.btnStart.setOnClickListener(mCallback14);
        }
        // Each setter runs only when its value's mask matched above, so views whose values did not
        // change are left untouched.
        if ((dirtyFlags & 0x61L) != 0) {
            // api target 1

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvCreator, tvCreatorAndroidStringModeratorJavaLangObjectDetailRoomViewModelRoomModeratorGetValueNull);
        }
        if ((dirtyFlags & 0x64L) != 0) {
            // api target 1

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvDescription, detailRoomViewModelRoomDescriptionGetValue);
        }
        if ((dirtyFlags & 0x62L) != 0) {
            // api target 1

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvMaxParticipant, tvMaxParticipantAndroidStringDurationNMinutesJavaLangObjectDetailRoomViewModelRoomDurationGetValue);
        }
        if ((dirtyFlags & 0x68L) != 0) {
            // api target 1

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvTitle, detailRoomViewModelRoomNameGetValue);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {




        // localize variables for thread safety
        // detailRoomViewModel
        id.co.melmeria.connect.ui.vidcon.detailroom.DetailRoomViewModel detailRoomViewModel = mDetailRoomViewModel;
        // detailRoomViewModel != null
        boolean detailRoomViewModelJavaLangObjectNull = false;



        // Reads the field into a local so the null check and the call use one instance. sourceId
        // is ignored because mCallback14 is the only callback.
        detailRoomViewModelJavaLangObjectNull = (detailRoomViewModel) != (null);
        if (detailRoomViewModelJavaLangObjectNull) {




            // Without a view model, the click is ignored.
            detailRoomViewModel.startMeeting();
        }
    }
    // dirty flag
    private  long dirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): detailRoomViewModel.roomModerator
        flag 1 (0x2L): detailRoomViewModel.roomDuration
        flag 2 (0x4L): detailRoomViewModel.roomDescription
        flag 3 (0x8L): detailRoomViewModel.roomName
        flag 4 (0x10L): detailRoomViewModel.isLoading
        flag 5 (0x20L): detailRoomViewModel
        flag 6 (0x40L): null
        flags 7-10 (0x80L-0x400L): branches of androidx.databinding.ViewDataBinding.safeUnbox(DetailRoomViewModel.isLoading.getValue())
    flag mapping end*/
}
