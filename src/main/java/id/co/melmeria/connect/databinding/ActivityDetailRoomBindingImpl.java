/*
 * Binds seven LiveData values of DetailRoomViewModel into the detail-room views and routes six
 * click targets to view-model methods. All pending work is kept in one long bitmask, mDirtyFlags.
 * onFieldChange sets the bit of whichever LiveData changed, setDetailRoomViewModel sets 0x80, and
 * invalidateAll sets 0x100, and each of them then requests a rebind. executeBindings takes and
 * clears the mask under the lock. It re-reads only the values whose group mask matches, moves the
 * LiveData observers to the current objects, and writes the matching views. Clicks come back
 * through _internalCallbackOnClick, keyed by the id each listener was given in the constructor.
 */
package id.co.melmeria.connect.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import id.co.melmeria.connect.R;

public class ActivityDetailRoomBindingImpl extends ActivityDetailRoomBinding implements id.co.melmeria.connect.generated.callback.OnClickListener.Listener {

    /**
     * Stays null because the layout pulls in no included layouts.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids to slots 14–22 of the bindings array, for views that have ids but no binding
     * expressions. mapBindings fills those slots from this table.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 0–13 are not listed here. mapBindings fills them from the views the layout tags
        // for binding, for example container at 0 and the progress bar at 13.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.appbar, 14);
        sViewsWithIds.put(R.id.clheader, 15);
        sViewsWithIds.put(R.id.view1, 16);
        sViewsWithIds.put(R.id.imageView, 17);
        sViewsWithIds.put(R.id.imageView1, 18);
        sViewsWithIds.put(R.id.linear1, 19);
        sViewsWithIds.put(R.id.view2, 20);
        sViewsWithIds.put(R.id.textView, 21);
        sViewsWithIds.put(R.id.view3, 22);
    }
    // views
    @NonNull
    private final android.widget.ProgressBar mboundView13;
    // listeners
    private final android.view.View.OnClickListener mCallback35;
    /**
     * Each listener carries a source id from 1 to 6, which _internalCallbackOnClick switches on.
     * The field suffix is the id plus 29, so mCallback33 has id 4.
     */
    private final android.view.View.OnClickListener mCallback30;
    private final android.view.View.OnClickListener mCallback32;
    private final android.view.View.OnClickListener mCallback31;
    private final android.view.View.OnClickListener mCallback33;
    private final android.view.View.OnClickListener mCallback34;

    public ActivityDetailRoomBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root's view tree once and fills a 23-slot array, which the private
        // constructor then casts into the typed fields.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 23, sIncludes, sViewsWithIds));
    }
    private ActivityDetailRoomBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 7 is the number of LiveData slots this binding observes, matching the local field ids
        // 0–6 handled in onFieldChange.
        super(bindingComponent, root, 7
            , (android.view.View) bindings[14]
            , (android.widget.TextView) bindings[10]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.Button) bindings[12]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[15]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.ImageView) bindings[17]
            , (android.widget.ImageView) bindings[18]
            , (android.widget.ImageView) bindings[7]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[19]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[3]
            , (android.view.View) bindings[16]
            , (android.view.View) bindings[20]
            , (android.view.View) bindings[22]
            );
        // Clears the binding tags now that mapBindings has used them to locate the views, so the
        // views no longer carry them.
        this.btnDelete.setTag(null);
        this.btnShare.setTag(null);
        this.btnStart.setTag(null);
        this.container.setTag(null);
        this.ivLive.setTag(null);
        // The progress bar has no field in the base class, so this binding keeps its own private
        // reference for the loading-visibility toggle.
        this.mboundView13 = (android.widget.ProgressBar) bindings[13];
        this.mboundView13.setTag(null);
        this.tvChange.setTag(null);
        this.tvCopy.setTag(null);
        this.tvDescription.setTag(null);
        this.tvDuration.setTag(null);
        this.tvEndMeeting.setTag(null);
        this.tvMaxParticipant.setTag(null);
        this.tvMeetingCode.setTag(null);
        this.tvTitle.setTag(null);
        // Links this binding to the root view, so a later bind or getBinding on the same root
        // finds this instance.
        setRootTag(root);
        // listeners
        mCallback35 = new id.co.melmeria.connect.generated.callback.OnClickListener(this, 6);
        mCallback30 = new id.co.melmeria.connect.generated.callback.OnClickListener(this, 1);
        mCallback32 = new id.co.melmeria.connect.generated.callback.OnClickListener(this, 3);
        mCallback31 = new id.co.melmeria.connect.generated.callback.OnClickListener(this, 2);
        mCallback33 = new id.co.melmeria.connect.generated.callback.OnClickListener(this, 4);
        mCallback34 = new id.co.melmeria.connect.generated.callback.OnClickListener(this, 5);
        // Schedules the first full binding pass, which sets all text and visibility values and
        // attaches the listeners.
        invalidateAll();
    }

    /**
     * Marks everything for rebinding and schedules a pass.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment, not OR. 0x100 is contained in every group mask used in
                // executeBindings, so this one bit forces all seven values to be re-read and the
                // listeners to be re-attached. It also replaces the all-ones starting value of the
                // field.
                mDirtyFlags = 0x100L;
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
        // 5 is the variable id for detailRoomViewModel, the same id sent to notifyPropertyChanged.
        // Any other id returns false, telling the caller the variable does not belong to this
        // layout.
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
        // The field is written before the flag is raised, so the pass that the flag triggers reads
        // the new model.
        this.mDetailRoomViewModel = DetailRoomViewModel;
        synchronized(this) {
            // 0x80 is part of all seven group masks (0x181 through 0x1c0). A new model therefore
            // causes every LiveData to be fetched again, so observers are moved off the old
            // model's objects.
            mDirtyFlags |= 0x80L;
        }
        // Informs observers of this binding that variable 5 changed.
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeDetailRoomViewModelRoomDuration((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
            case 1 :
                return onChangeDetailRoomViewModelRoomCode((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeDetailRoomViewModelIsLive((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 3 :
                return onChangeDetailRoomViewModelRoomMaxParticipant((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
            case 4 :
                return onChangeDetailRoomViewModelRoomDescription((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 5 :
                return onChangeDetailRoomViewModelRoomName((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 6 :
                return onChangeDetailRoomViewModelIsLoading((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeDetailRoomViewModelRoomDuration(androidx.lifecycle.LiveData<java.lang.Integer> DetailRoomViewModelRoomDuration, int fieldId) {
        // Only fieldId 0, which LiveData uses for a whole-value change, is acted on; any other id
        // returns false and triggers no rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeDetailRoomViewModelRoomCode(androidx.lifecycle.LiveData<java.lang.String> DetailRoomViewModelRoomCode, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeDetailRoomViewModelIsLive(androidx.lifecycle.LiveData<java.lang.Boolean> DetailRoomViewModelIsLive, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeDetailRoomViewModelRoomMaxParticipant(androidx.lifecycle.LiveData<java.lang.Integer> DetailRoomViewModelRoomMaxParticipant, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeDetailRoomViewModelRoomDescription(androidx.lifecycle.LiveData<java.lang.String> DetailRoomViewModelRoomDescription, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeDetailRoomViewModelRoomName(androidx.lifecycle.LiveData<java.lang.String> DetailRoomViewModelRoomName, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeDetailRoomViewModelIsLoading(androidx.lifecycle.LiveData<java.lang.Boolean> DetailRoomViewModelIsLoading, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Snapshot and clear under the lock. A change arriving while the views are being written
        // sets fresh bits and triggers another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Local copy, so one pass works against a single model even if the setter runs
        // concurrently.
        id.co.melmeria.connect.ui.vidcon.detailroom.DetailRoomViewModel detailRoomViewModel = mDetailRoomViewModel;
        java.lang.Integer detailRoomViewModelRoomDurationGetValue = null;
        androidx.lifecycle.LiveData<java.lang.Integer> detailRoomViewModelRoomMaxParticipant = null;
        androidx.lifecycle.LiveData<java.lang.Integer> detailRoomViewModelRoomDuration = null;
        androidx.lifecycle.LiveData<java.lang.String> detailRoomViewModelRoomCode = null;
        boolean safeUnboxDetailRoomViewModelIsLive = false;
        java.lang.String detailRoomViewModelRoomDescriptionGetValue = null;
        java.lang.String detailRoomViewModelRoomNameGetValue = null;
        androidx.lifecycle.LiveData<java.lang.String> detailRoomViewModelRoomDescription = null;
        androidx.lifecycle.LiveData<java.lang.String> detailRoomViewModelRoomName = null;
        androidx.lifecycle.LiveData<java.lang.Boolean> detailRoomViewModelIsLoading = null;
        androidx.lifecycle.LiveData<java.lang.Boolean> detailRoomViewModelIsLive = null;
        java.lang.String detailRoomViewModelRoomCodeGetValue = null;
        java.lang.String tvMaxParticipantAndroidResourcesObjectTvMaxParticipantGetResourcesString = null;
        int detailRoomViewModelIsLiveViewVISIBLEViewGONE = 0;
        int detailRoomViewModelIsLoadingViewINVISIBLEViewVISIBLE = 0;
        java.lang.String btnStartAndroidResourcesObjectBtnStartGetResourcesStringDetailRoomViewModelIsLiveBtnStartAndroi = null;
        int detailRoomViewModelIsLoadingViewVISIBLEViewINVISIBLE = 0;
        boolean safeUnboxDetailRoomViewModelIsLoading = false;
        java.lang.String tvDurationMeetingCodeAndroidResourcesObjectTvDurationMeetingCodeGetResourcesStringDetailRoomViewModelRoomDuration = null;

        // 0x1ff covers bits 0–8, so this outer block runs whenever any value, the model, or the
        // full invalidate is pending.
        if ((dirtyFlags & 0x1ffL) != 0) {
                // 0x181 means the roomDuration bit, the model bit or the full invalidate. If only
                // roomDuration emits (0x1), this block and the tvDuration update run, while the
                // other text views are left alone.
                if ((dirtyFlags & 0x181L) != 0) {
                        if (detailRoomViewModel != null) {
                            // read detailRoomViewModel.roomDuration
                            detailRoomViewModelRoomDuration = detailRoomViewModel.getRoomDuration();
                        }
                    // Moves the slot-0 observer from whatever LiveData it watched before to the
                    // current one, or drops it when the model is null and the LiveData stays null.
                    updateLiveDataRegistration(0, detailRoomViewModelRoomDuration);


                        // If the model, the LiveData or its value is null, null is passed as the
                        // argument to the duration_n_minutes format.
                        if (detailRoomViewModelRoomDuration != null) {
                            // read detailRoomViewModel.roomDuration.getValue()
                            detailRoomViewModelRoomDurationGetValue = detailRoomViewModelRoomDuration.getValue();
                        }
                    // read tvDuration.getResources().getString(R.string.duration_n_minutes, detailRoomViewModel.roomDuration.getValue())
                    tvDurationMeetingCodeAndroidResourcesObjectTvDurationMeetingCodeGetResourcesStringDetailRoomViewModelRoomDuration = (tvDuration.getResources().getString(R.string.duration_n_minutes, detailRoomViewModelRoomDurationGetValue));
                }
                // Re-reads roomCode for tvMeetingCode. A null model or a null value leaves the
                // code text null.
                if ((dirtyFlags & 0x182L) != 0) {
                        if (detailRoomViewModel != null) {
                            // read detailRoomViewModel.roomCode
                            detailRoomViewModelRoomCode = detailRoomViewModel.getRoomCode();
                        }
                    updateLiveDataRegistration(1, detailRoomViewModelRoomCode);


                    if ((dirtyFlags & 0x182L) != 0) {

                            // read (detailRoomViewModel.roomCode.getValue())
                            detailRoomViewModelRoomCodeGetValue = ((detailRoomViewModelRoomCode != null) ? detailRoomViewModelRoomCode.getValue() : null);
                    }
                }
                // isLive drives three outputs. ivLive and tvEndMeeting switch between VISIBLE and
                // GONE, and btnStart's label switches between R.string.lanjutkan and
                // R.string.mulai_meeting.
                if ((dirtyFlags & 0x184L) != 0) {
                        if (detailRoomViewModel != null) {
                            // read detailRoomViewModel.isLive
                            detailRoomViewModelIsLive = detailRoomViewModel.isLive();
                        }
                    updateLiveDataRegistration(2, detailRoomViewModelIsLive);


                    // read androidx.databinding.ViewDataBinding.safeUnbox(detailRoomViewModel.isLive.getValue())
                    safeUnboxDetailRoomViewModelIsLive = androidx.databinding.ViewDataBinding.safeUnbox((detailRoomViewModelIsLive != null) ? detailRoomViewModelIsLive.getValue() : null);
                    if ((dirtyFlags & 0x184L) != 0) {
                        if (safeUnboxDetailRoomViewModelIsLive) {
                                dirtyFlags |= 0x1000L;
                                dirtyFlags |= 0x4000L;
                        }
                        else {
                                dirtyFlags |= 0x800L;
                                dirtyFlags |= 0x2000L;
                        }
                    }

                    // read (androidx.databinding.ViewDataBinding.safeUnbox(detailRoomViewModel.isLive)) ? (View.VISIBLE) : (View.GONE)
                    detailRoomViewModelIsLiveViewVISIBLEViewGONE = ((safeUnboxDetailRoomViewModelIsLive) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                    // read (androidx.databinding.ViewDataBinding.safeUnbox(detailRoomViewModel.isLive)) ? (R.string.lanjutkan) : (R.string.mulai_meeting)
                    btnStartAndroidResourcesObjectBtnStartGetResourcesStringDetailRoomViewModelIsLiveBtnStartAndroi = ((safeUnboxDetailRoomViewModelIsLive) ? (btnStart.getResources().getString(R.string.lanjutkan)) : (btnStart.getResources().getString(R.string.mulai_meeting)));
                }
                // A null roomMaxParticipant value is passed as null to the max_n_participant
                // format.
                if ((dirtyFlags & 0x188L) != 0) {
                        if (detailRoomViewModel != null) {
                            // read detailRoomViewModel.roomMaxParticipant
                            detailRoomViewModelRoomMaxParticipant = detailRoomViewModel.getRoomMaxParticipant();
                        }
                    updateLiveDataRegistration(3, detailRoomViewModelRoomMaxParticipant);


                    if ((dirtyFlags & 0x188L) != 0) {

                            // read tvMaxParticipant.getResources().getString(R.string.max_n_participant, (detailRoomViewModel.roomMaxParticipant.getValue()))
                            tvMaxParticipantAndroidResourcesObjectTvMaxParticipantGetResourcesString = tvMaxParticipant.getResources().getString(R.string.max_n_participant, (detailRoomViewModelRoomMaxParticipant != null) ? detailRoomViewModelRoomMaxParticipant.getValue() : null);
                    }
                }
                // Re-reads roomDescription for tvDescription.
                if ((dirtyFlags & 0x190L) != 0) {
                        if (detailRoomViewModel != null) {
                            // read detailRoomViewModel.roomDescription
                            detailRoomViewModelRoomDescription = detailRoomViewModel.getRoomDescription();
                        }
                    updateLiveDataRegistration(4, detailRoomViewModelRoomDescription);


                    if ((dirtyFlags & 0x190L) != 0) {

                            // read (detailRoomViewModel.roomDescription.getValue())
                            detailRoomViewModelRoomDescriptionGetValue = ((detailRoomViewModelRoomDescription != null) ? detailRoomViewModelRoomDescription.getValue() : null);
                    }
                }
                // Re-reads roomName for tvTitle.
                if ((dirtyFlags & 0x1a0L) != 0) {
                        if (detailRoomViewModel != null) {
                            // read detailRoomViewModel.roomName
                            detailRoomViewModelRoomName = detailRoomViewModel.getRoomName();
                        }
                    updateLiveDataRegistration(5, detailRoomViewModelRoomName);


                    if ((dirtyFlags & 0x1a0L) != 0) {

                            // read (detailRoomViewModel.roomName.getValue())
                            detailRoomViewModelRoomNameGetValue = ((detailRoomViewModelRoomName != null) ? detailRoomViewModelRoomName.getValue() : null);
                    }
                }
                // isLoading swaps btnStart and the progress bar. When loading, btnStart is
                // INVISIBLE and the bar is VISIBLE, and when not loading the two are reversed.
                // INVISIBLE keeps each view's layout space, so the header does not shift.
                if ((dirtyFlags & 0x1c0L) != 0) {
                        if (detailRoomViewModel != null) {
                            // read detailRoomViewModel.isLoading
                            detailRoomViewModelIsLoading = detailRoomViewModel.isLoading();
                        }
                    // Slot 6 in onFieldChange, so isLoading emissions set 0x40 and rerun only this
                    // group.
                    updateLiveDataRegistration(6, detailRoomViewModelIsLoading);


                    // read ViewDataBinding.safeUnbox(detailRoomViewModel.isLoading.getValue())
                    safeUnboxDetailRoomViewModelIsLoading = androidx.databinding.ViewDataBinding.safeUnbox((detailRoomViewModelIsLoading != null) ? detailRoomViewModelIsLoading.getValue() : null);
                    if ((dirtyFlags & 0x1c0L) != 0) {
                        if (safeUnboxDetailRoomViewModelIsLoading) {
                                dirtyFlags |= 0x400L;
                                dirtyFlags |= 0x10000L;
                        }
                        else {
                                dirtyFlags |= 0x200L;
                                dirtyFlags |= 0x8000L;
                        }
                    }

                    // read (androidx.databinding.ViewDataBinding.safeUnbox(detailRoomViewModel.isLoading)) ? (View.INVISIBLE) : (View.VISIBLE)
                    detailRoomViewModelIsLoadingViewINVISIBLEViewVISIBLE = ((safeUnboxDetailRoomViewModelIsLoading) ? (android.view.View.INVISIBLE) : (android.view.View.VISIBLE));
                    // read (androidx.databinding.ViewDataBinding.safeUnbox(detailRoomViewModel.isLoading)) ? (View.VISIBLE) : (View.INVISIBLE)
                    detailRoomViewModelIsLoadingViewVISIBLEViewINVISIBLE = ((safeUnboxDetailRoomViewModelIsLoading) ? (android.view.View.VISIBLE) : (android.view.View.INVISIBLE));
                }
        }
        // batch finished
        if ((dirtyFlags & 0x100L) != 0) {

            // Listeners are attached only on a full invalidate (0x100). They never change, so
            // re-attaching them on every value change is not needed.
            this.btnDelete.setOnClickListener(mCallback33);
            this.btnShare.setOnClickListener(mCallback34);
            this.btnStart.setOnClickListener(mCallback35);
            this.tvChange.setOnClickListener(mCallback32);
            this.tvCopy.setOnClickListener(mCallback30);
            this.tvEndMeeting.setOnClickListener(mCallback31);
        }
        if ((dirtyFlags & 0x184L) != 0) {

            // TextViewBindingAdapter.setText skips the call when the text is unchanged, so
            // repeated passes with the same label cause no redraw.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.btnStart, btnStartAndroidResourcesObjectBtnStartGetResourcesStringDetailRoomViewModelIsLiveBtnStartAndroi);
        }
        if ((dirtyFlags & 0x1c0L) != 0) {

            // btnStart and the progress bar always get opposite visibilities from the same
            // isLoading value.
            this.btnStart.setVisibility(detailRoomViewModelIsLoadingViewINVISIBLEViewVISIBLE);
            this.mboundView13.setVisibility(detailRoomViewModelIsLoadingViewVISIBLEViewINVISIBLE);
        }
        if ((dirtyFlags & 0x184L) != 0) {

            // GONE removes the live icon and the end-meeting button from layout entirely when the
            // room is not live.
            this.ivLive.setVisibility(detailRoomViewModelIsLiveViewVISIBLEViewGONE);
            this.tvEndMeeting.setVisibility(detailRoomViewModelIsLiveViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x190L) != 0) {

            // A null description is handed to setText as is.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvDescription, detailRoomViewModelRoomDescriptionGetValue);
        }
        if ((dirtyFlags & 0x181L) != 0) {

            // Shows the formatted duration string computed in the 0x181 block.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvDuration, tvDurationMeetingCodeAndroidResourcesObjectTvDurationMeetingCodeGetResourcesStringDetailRoomViewModelRoomDuration);
        }
        if ((dirtyFlags & 0x188L) != 0) {

            // Shows the formatted participant limit computed in the 0x188 block.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvMaxParticipant, tvMaxParticipantAndroidResourcesObjectTvMaxParticipantGetResourcesString);
        }
        if ((dirtyFlags & 0x182L) != 0) {

            // Shows the raw roomCode value, which may be null.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvMeetingCode, detailRoomViewModelRoomCodeGetValue);
        }
        if ((dirtyFlags & 0x1a0L) != 0) {

            // Shows the raw roomName value, which may be null.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvTitle, detailRoomViewModelRoomNameGetValue);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId, android.view.View callbackArg_0) {
        // sourceId is the id given to the listener in the constructor: 1 tvCopy, 2 tvEndMeeting, 3
        // tvChange, 4 btnDelete, 5 btnShare, 6 btnStart. A click on a view with no case does
        // nothing.
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                // detailRoomViewModel
                id.co.melmeria.connect.ui.vidcon.detailroom.DetailRoomViewModel detailRoomViewModel = mDetailRoomViewModel;
                // detailRoomViewModel.roomCode
                androidx.lifecycle.LiveData<java.lang.String> detailRoomViewModelRoomCode = null;
                // detailRoomViewModel != null
                boolean detailRoomViewModelJavaLangObjectNull = false;
                // detailRoomViewModel.roomCode != null
                boolean detailRoomViewModelRoomCodeJavaLangObjectNull = false;
                // detailRoomViewModel.roomCode.getValue()
                java.lang.String detailRoomViewModelRoomCodeGetValue = null;



                // With no model set, the click is ignored.
                detailRoomViewModelJavaLangObjectNull = (detailRoomViewModel) != (null);
                if (detailRoomViewModelJavaLangObjectNull) {


                    detailRoomViewModelRoomCode = detailRoomViewModel.getRoomCode();

                    detailRoomViewModelRoomCodeJavaLangObjectNull = (detailRoomViewModelRoomCode) != (null);
                    // copyMeetingCode is called only when the roomCode LiveData exists, but the
                    // value passed in may still be null.
                    if (detailRoomViewModelRoomCodeJavaLangObjectNull) {


                        detailRoomViewModelRoomCodeGetValue = detailRoomViewModelRoomCode.getValue();

                        detailRoomViewModel.copyMeetingCode(detailRoomViewModelRoomCodeGetValue);
                    }
                }
                break;
            }
            // Start button. It calls startMeeting whether the label currently reads lanjutkan or
            // mulai_meeting.
            case 6: {
                // localize variables for thread safety
                // detailRoomViewModel
                id.co.melmeria.connect.ui.vidcon.detailroom.DetailRoomViewModel detailRoomViewModel = mDetailRoomViewModel;
                // detailRoomViewModel != null
                boolean detailRoomViewModelJavaLangObjectNull = false;



                detailRoomViewModelJavaLangObjectNull = (detailRoomViewModel) != (null);
                if (detailRoomViewModelJavaLangObjectNull) {




                    // Called with no arguments; the view model works from its own state.
                    detailRoomViewModel.startMeeting();
                }
                break;
            }
            // End-meeting button, visible only while the room is live.
            case 2: {
                // localize variables for thread safety
                // detailRoomViewModel
                id.co.melmeria.connect.ui.vidcon.detailroom.DetailRoomViewModel detailRoomViewModel = mDetailRoomViewModel;
                // detailRoomViewModel != null
                boolean detailRoomViewModelJavaLangObjectNull = false;



                detailRoomViewModelJavaLangObjectNull = (detailRoomViewModel) != (null);
                if (detailRoomViewModelJavaLangObjectNull) {




                    // Only asks for confirmation here; no room state changes in this binding.
                    detailRoomViewModel.showConfirmEndRoom();
                }
                break;
            }
            // tvChange hands off to editRoom.
            case 3: {
                // localize variables for thread safety
                // detailRoomViewModel
                id.co.melmeria.connect.ui.vidcon.detailroom.DetailRoomViewModel detailRoomViewModel = mDetailRoomViewModel;
                // detailRoomViewModel != null
                boolean detailRoomViewModelJavaLangObjectNull = false;



                detailRoomViewModelJavaLangObjectNull = (detailRoomViewModel) != (null);
                if (detailRoomViewModelJavaLangObjectNull) {




                    detailRoomViewModel.editRoom();
                }
                break;
            }
            // Delete button. It passes the current meeting code, read at click time rather than at
            // bind time.
            case 4: {
                // localize variables for thread safety
                // detailRoomViewModel.roomCode
                androidx.lifecycle.LiveData<java.lang.String> detailRoomViewModelRoomCode = null;
                // detailRoomViewModel
                id.co.melmeria.connect.ui.vidcon.detailroom.DetailRoomViewModel detailRoomViewModel = mDetailRoomViewModel;
                // detailRoomViewModel != null
                boolean detailRoomViewModelJavaLangObjectNull = false;
                // detailRoomViewModel.roomCode != null
                boolean detailRoomViewModelRoomCodeJavaLangObjectNull = false;
                // detailRoomViewModel.roomCode.getValue()
                java.lang.String detailRoomViewModelRoomCodeGetValue = null;



                detailRoomViewModelJavaLangObjectNull = (detailRoomViewModel) != (null);
                if (detailRoomViewModelJavaLangObjectNull) {


                    detailRoomViewModelRoomCode = detailRoomViewModel.getRoomCode();

                    detailRoomViewModelRoomCodeJavaLangObjectNull = (detailRoomViewModelRoomCode) != (null);
                    if (detailRoomViewModelRoomCodeJavaLangObjectNull) {


                        detailRoomViewModelRoomCodeGetValue = detailRoomViewModelRoomCode.getValue();

                        // Skipped entirely when the roomCode LiveData is null, the same way as the
                        // copy case.
                        detailRoomViewModel.showConfirmDeleteDialog(detailRoomViewModelRoomCodeGetValue);
                    }
                }
                break;
            }
            // Share button. Unlike copy and delete, it passes no code, so the view model supplies
            // the code itself.
            case 5: {
                // localize variables for thread safety
                // detailRoomViewModel
                id.co.melmeria.connect.ui.vidcon.detailroom.DetailRoomViewModel detailRoomViewModel = mDetailRoomViewModel;
                // detailRoomViewModel != null
                boolean detailRoomViewModelJavaLangObjectNull = false;



                detailRoomViewModelJavaLangObjectNull = (detailRoomViewModel) != (null);
                if (detailRoomViewModelJavaLangObjectNull) {




                    // Called only when a model is set, the same guard used by every other case.
                    detailRoomViewModel.shareMeetingCode();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): detailRoomViewModel.roomDuration
        flag 1 (0x2L): detailRoomViewModel.roomCode
        flag 2 (0x4L): detailRoomViewModel.isLive
        flag 3 (0x8L): detailRoomViewModel.roomMaxParticipant
        flag 4 (0x10L): detailRoomViewModel.roomDescription
        flag 5 (0x20L): detailRoomViewModel.roomName
        flag 6 (0x40L): detailRoomViewModel.isLoading
        flag 7 (0x80L): detailRoomViewModel
        flag 8 (0x100L): null
    flag mapping end*/
}
