/*
 * Drives the circular home screen: the constructor collects its views, creates one click callback
 * per clickable view tagged with a numeric source id, and calls invalidateAll. Each pass of
 * executeBindings works from a snapshot of four dirty bits. Depending on which bits are set, it
 * re-reads the view model's fullName and photo LiveData, re-registers observers on them, and
 * updates the name text and profile image. LiveData emissions come in through onFieldChange, which
 * sets the matching bit. Clicks come in through _internalCallbackOnClick, which dispatches by
 * source id to the current view model.
 */
package id.co.melmeria.connect.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import id.co.melmeria.connect.R;

public class FragmentCircularHomeBindingImpl extends FragmentCircularHomeBinding implements id.co.melmeria.connect.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // Only these two views are located by id; slots 1 to 11 come from the markers mapBindings
        // reads off the views.
        sViewsWithIds.put(R.id.rlProfileContainer, 12);
        sViewsWithIds.put(R.id.rlCircleMenu, 13);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback11;
    @Nullable
    private final android.view.View.OnClickListener mCallback8;
    @Nullable
    private final android.view.View.OnClickListener mCallback6;
    @Nullable
    private final android.view.View.OnClickListener mCallback4;
    @Nullable
    private final android.view.View.OnClickListener mCallback2;
    @Nullable
    private final android.view.View.OnClickListener mCallback10;
    @Nullable
    private final android.view.View.OnClickListener mCallback9;
    @Nullable
    private final android.view.View.OnClickListener mCallback7;
    @Nullable
    private final android.view.View.OnClickListener mCallback5;
    @Nullable
    private final android.view.View.OnClickListener mCallback3;

    public FragmentCircularHomeBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Fourteen slots: the root in 0, the eleven bound views in 1 to 11, and the two id-located
        // containers in 12 and 13.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private FragmentCircularHomeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two local fields: registration 0 watches homevm.fullName and registration 1 watches
        // homevm.photo, matching the ids passed to updateLiveDataRegistration below.
        super(bindingComponent, root, 2
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.LinearLayout) bindings[2]
            , (id.co.melmeria.connect.custom.CircularMenuLayout) bindings[13]
            , (android.widget.RelativeLayout) bindings[12]
            , (android.widget.TextView) bindings[3]
            );
        // Clearing the tags after mapping removes the binding markers the layout carried on these
        // views.
        this.ivProfile.setTag(null);
        this.ivProfileBarcode.setTag(null);
        this.ivSmartAds.setTag(null);
        this.ivSmartCare.setTag(null);
        this.ivSmartChat.setTag(null);
        this.ivSmartCloud.setTag(null);
        this.ivSmartIOT.setTag(null);
        this.ivSmartLink.setTag(null);
        this.ivSmartMedia.setTag(null);
        this.llProfile.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvNameProfile.setTag(null);
        setRootTag(root);
        // listeners
        mCallback11 = new id.co.melmeria.connect.generated.callback.OnClickListener(this, 10);
        mCallback8 = new id.co.melmeria.connect.generated.callback.OnClickListener(this, 7);
        mCallback6 = new id.co.melmeria.connect.generated.callback.OnClickListener(this, 5);
        mCallback4 = new id.co.melmeria.connect.generated.callback.OnClickListener(this, 3);
        mCallback2 = new id.co.melmeria.connect.generated.callback.OnClickListener(this, 1);
        mCallback10 = new id.co.melmeria.connect.generated.callback.OnClickListener(this, 9);
        mCallback9 = new id.co.melmeria.connect.generated.callback.OnClickListener(this, 8);
        mCallback7 = new id.co.melmeria.connect.generated.callback.OnClickListener(this, 6);
        mCallback5 = new id.co.melmeria.connect.generated.callback.OnClickListener(this, 4);
        mCallback3 = new id.co.melmeria.connect.generated.callback.OnClickListener(this, 2);
        // Schedules the first pass, which attaches the listeners created above and reads both
        // LiveData values.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x8 alone gives a full refresh because the name mask 0xd, the photo mask 0xe
                // and the listener check in executeBindings all include it.
                mDirtyFlags = 0x8L;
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
        if (6 == variableId) {
            setHomevm((id.co.melmeria.connect.ui.home.HomeFragmentViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setHomevm(@Nullable id.co.melmeria.connect.ui.home.HomeFragmentViewModel Homevm) {
        this.mHomevm = Homevm;
        synchronized(this) {
            // 0x4 marks the model itself as changed, which triggers both the name path (0xd) and
            // the photo path (0xe) but not listener reattachment (0x8); notifyPropertyChanged(6)
            // tells observers of this binding that the homevm property changed.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the registration slot given to updateLiveDataRegistration; returning
        // true makes the parent schedule a rebind, and false ignores the change.
        switch (localFieldId) {
            case 0 :
                return onChangeHomevmFullName((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeHomevmPhoto((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeHomevmFullName(androidx.lifecycle.LiveData<java.lang.String> HomevmFullName, int fieldId) {
        // A LiveData change reports fieldId 0; any other value leaves the flags alone and returns
        // false.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeHomevmPhoto(androidx.lifecycle.LiveData<java.lang.String> HomevmPhoto, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are snapshotted and cleared under the lock, so a change arriving during this
        // pass sets fresh bits and gets its own later pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String homevmFullNameGetValue = null;
        androidx.lifecycle.LiveData<java.lang.String> homevmFullName = null;
        java.lang.String homevmPhotoGetValue = null;
        id.co.melmeria.connect.ui.home.HomeFragmentViewModel homevm = mHomevm;
        androidx.lifecycle.LiveData<java.lang.String> homevmPhoto = null;

        if ((dirtyFlags & 0xfL) != 0) {


            // Example: fullName emits and sets 0x1. Since 0x1 & 0xd is nonzero, the name is
            // re-read and set. Since 0x1 & 0xe and 0x1 & 0x8 are zero, the image and listeners are
            // left alone.
            if ((dirtyFlags & 0xdL) != 0) {

                    if (homevm != null) {
                        // read homevm.fullName
                        homevmFullName = homevm.getFullName();
                    }
                    // Called even when homevmFullName is null, so switching to a null or different
                    // view model drops the old observer and follows the new LiveData.
                    updateLiveDataRegistration(0, homevmFullName);


                    // With no model or no LiveData the text value stays null, and setText applies
                    // that null.
                    if (homevmFullName != null) {
                        // read homevm.fullName.getValue()
                        homevmFullNameGetValue = homevmFullName.getValue();
                    }
            }
            if ((dirtyFlags & 0xeL) != 0) {

                    if (homevm != null) {
                        // read homevm.photo
                        homevmPhoto = homevm.getPhoto();
                    }
                    updateLiveDataRegistration(1, homevmPhoto);


                    if (homevmPhoto != null) {
                        // read homevm.photo.getValue()
                        homevmPhotoGetValue = homevmPhoto.getValue();
                    }
            }
        }
        // Listeners are attached only on a full invalidation; they look up mHomevm at click time,
        // so a new view model needs no reattachment.
        if ((dirtyFlags & 0x8L) != 0) {

            this.ivProfile.setOnClickListener(mCallback2);
            this.ivProfileBarcode.setOnClickListener(mCallback4);
            this.ivSmartAds.setOnClickListener(mCallback7);
            this.ivSmartCare.setOnClickListener(mCallback6);
            this.ivSmartChat.setOnClickListener(mCallback9);
            this.ivSmartCloud.setOnClickListener(mCallback8);
            this.ivSmartIOT.setOnClickListener(mCallback11);
            this.ivSmartLink.setOnClickListener(mCallback5);
            this.ivSmartMedia.setOnClickListener(mCallback10);
            this.llProfile.setOnClickListener(mCallback3);
        }
        if ((dirtyFlags & 0xeL) != 0) {

            // Receives null when there is no model, no photo LiveData or no value yet; how that is
            // shown is decided inside staticImageUrl.
            id.co.melmeria.connect.ui.profile.ViewBindingAdapterKt.staticImageUrl(this.ivProfile, homevmPhotoGetValue);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            // Runs only when a name-path bit is set, so a change to the photo alone skips the text
            // update.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvNameProfile, homevmFullNameGetValue);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // homevm
        id.co.melmeria.connect.ui.home.HomeFragmentViewModel homevm = mHomevm;
        // homevm != null
        boolean homevmJavaLangObjectNull = false;
        // homevm != null
        boolean homevmJavaLangObjectNull1 = false;
        // homevm != null
        boolean homevmJavaLangObjectNull2 = false;
        // homevm != null
        boolean homevmJavaLangObjectNull3 = false;
        // homevm != null
        boolean homevmJavaLangObjectNull4 = false;
        // homevm != null
        boolean homevmJavaLangObjectNull5 = false;
        // homevm != null
        boolean homevmJavaLangObjectNull6 = false;
        // homevm != null
        boolean homevmJavaLangObjectNull7 = false;
        // homevm != null
        boolean homevmJavaLangObjectNull8 = false;
        // homevm != null
        boolean homevmJavaLangObjectNull9 = false;
        // homevm != null
        boolean homevmJavaLangObjectNull10 = false;



        // The model is read once into a local before the switch, so a concurrent setHomevm cannot
        // turn it null between the check and the call; with no model, or an id not listed, the
        // click does nothing.
        switch(sourceId) {
            case 1: {
                // homevm != null
                homevmJavaLangObjectNull2 = (homevm) != (null);
                // homevm != null
                if (homevmJavaLangObjectNull2) {



                    // Source 1 comes from ivProfile; source 2, from llProfile, opens the profile
                    // as well.
                    homevm.onOpenProfile();
                }
                break;
            }
            case 2: {
                // homevm != null
                homevmJavaLangObjectNull4 = (homevm) != (null);
                // homevm != null
                if (homevmJavaLangObjectNull4) {



                    homevm.onOpenProfile();
                }
                break;
            }
            case 3: {
                // homevm != null
                homevmJavaLangObjectNull6 = (homevm) != (null);
                // homevm != null
                if (homevmJavaLangObjectNull6) {



                    // Source 3 comes from ivProfileBarcode.
                    homevm.onShowBarcode();
                }
                break;
            }
            case 4: {
                // homevm != null
                homevmJavaLangObjectNull8 = (homevm) != (null);
                // homevm != null
                if (homevmJavaLangObjectNull8) {



                    // Sources 4 through 10 come, in order, from ivSmartLink, ivSmartCare,
                    // ivSmartAds, ivSmartCloud, ivSmartChat, ivSmartMedia and ivSmartIOT.
                    homevm.onSmartLinkApps();
                }
                break;
            }
            case 5: {
                // homevm != null
                homevmJavaLangObjectNull10 = (homevm) != (null);
                // homevm != null
                if (homevmJavaLangObjectNull10) {



                    homevm.onSmartCare();
                }
                break;
            }
            case 6: {
                // homevm != null
                homevmJavaLangObjectNull7 = (homevm) != (null);
                // homevm != null
                if (homevmJavaLangObjectNull7) {



                    homevm.onSmartAds();
                }
                break;
            }
            case 7: {
                // homevm != null
                homevmJavaLangObjectNull5 = (homevm) != (null);
                // homevm != null
                if (homevmJavaLangObjectNull5) {



                    homevm.onSmartCloud();
                }
                break;
            }
            case 8: {
                // homevm != null
                homevmJavaLangObjectNull3 = (homevm) != (null);
                // homevm != null
                if (homevmJavaLangObjectNull3) {



                    homevm.onSmartChatClicked();
                }
                break;
            }
            case 9: {
                // homevm != null
                homevmJavaLangObjectNull1 = (homevm) != (null);
                // homevm != null
                if (homevmJavaLangObjectNull1) {



                    homevm.onSmartMedia();
                }
                break;
            }
            case 10: {
                // homevm != null
                homevmJavaLangObjectNull = (homevm) != (null);
                // homevm != null
                if (homevmJavaLangObjectNull) {



                    // Source 10, from ivSmartIOT, is the highest id any listener in this class
                    // carries.
                    homevm.onSmartIot();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): homevm.fullName
        flag 1 (0x2L): homevm.photo
        flag 2 (0x4L): homevm
        flag 3 (0x8L): null
    flag mapping end*/
}
