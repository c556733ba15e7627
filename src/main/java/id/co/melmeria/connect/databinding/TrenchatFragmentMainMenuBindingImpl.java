/*
 * Concrete binding for the main-menu layout. It finds every needed view once, pushes the model's
 * full name and photo into tvNameProfile and ivProfile, and sends nine click targets to methods on
 * the HomeFragmentViewModel in mVm. Changes are recorded as bits in mDirtyFlags (0x1 full name,
 * 0x2 photo, 0x4 model replaced, 0x8 everything). executeBindings later takes and clears those
 * bits and updates only the views they affect. LiveData changes arrive through onFieldChange for
 * slots 0 and 1, and clicks arrive through _internalCallbackOnClick, which reads mVm at click time
 * and does nothing when it is null.
 */
package id.co.melmeria.connect.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class TrenchatFragmentMainMenuBindingImpl extends TrenchatFragmentMainMenuBinding implements id.co.melmeria.connect.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids to slots 11–23 of the bindings array for views that only need a reference;
     * slots 0–10 hold the root and the views with expressions or listeners, whose tags are cleared
     * in the constructor.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(id.co.melmeria.connect.R.id.rlProfileContainer, 11);
        sViewsWithIds.put(id.co.melmeria.connect.R.id.vpBanner, 12);
        sViewsWithIds.put(id.co.melmeria.connect.R.id.indicatorVP, 13);
        sViewsWithIds.put(id.co.melmeria.connect.R.id.llMenu1, 14);
        sViewsWithIds.put(id.co.melmeria.connect.R.id.ivSmartMedia, 15);
        sViewsWithIds.put(id.co.melmeria.connect.R.id.ivSmartIOT, 16);
        sViewsWithIds.put(id.co.melmeria.connect.R.id.ivSmartAds, 17);
        sViewsWithIds.put(id.co.melmeria.connect.R.id.ivSmartLink, 18);
        sViewsWithIds.put(id.co.melmeria.connect.R.id.tvSLink, 19);
        sViewsWithIds.put(id.co.melmeria.connect.R.id.llMenu2, 20);
        sViewsWithIds.put(id.co.melmeria.connect.R.id.ivSmartCloud, 21);
        sViewsWithIds.put(id.co.melmeria.connect.R.id.tv_scomm, 22);
        sViewsWithIds.put(id.co.melmeria.connect.R.id.ivSmartCare, 23);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // listeners
    private final android.view.View.OnClickListener mCallback39;
    /**
     * Each listener is created once in the constructor with its own source id from 1 to 9 and is
     * attached in executeBindings only when the 0x8 bit is set.
     */
    private final android.view.View.OnClickListener mCallback37;
    private final android.view.View.OnClickListener mCallback43;
    private final android.view.View.OnClickListener mCallback42;
    private final android.view.View.OnClickListener mCallback40;
    private final android.view.View.OnClickListener mCallback38;
    private final android.view.View.OnClickListener mCallback36;
    private final android.view.View.OnClickListener mCallback44;
    private final android.view.View.OnClickListener mCallback41;
    // dirty flags
    private long mDirtyFlags = -1L;

    /**
     * mapBindings walks root and fills a 24-slot array, with index 0 being the root
     * ConstraintLayout; that array feeds the private constructor.
     */
    public TrenchatFragmentMainMenuBindingImpl(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 24, sIncludes, sViewsWithIds));
    }
    private TrenchatFragmentMainMenuBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the number of observed LiveData slots, one for the full name and one for the
        // photo; each view is cast from the slot recorded for it, so the slot numbers must match
        // sViewsWithIds and the layout.
        super(bindingComponent, root, 2
            , (com.tbuonomo.viewpagerdotsindicator.WormDotsIndicator) bindings[13]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[17]
            , (android.widget.ImageView) bindings[23]
            , (android.widget.ImageView) bindings[21]
            , (android.widget.ImageView) bindings[16]
            , (android.widget.ImageView) bindings[18]
            , (android.widget.ImageView) bindings[15]
            , (android.widget.LinearLayout) bindings[14]
            , (android.widget.LinearLayout) bindings[20]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.RelativeLayout) bindings[11]
            , (android.widget.RelativeLayout) bindings[7]
            , (android.widget.RelativeLayout) bindings[10]
            , (android.widget.RelativeLayout) bindings[9]
            , (android.widget.RelativeLayout) bindings[6]
            , (android.widget.RelativeLayout) bindings[8]
            , (android.widget.RelativeLayout) bindings[5]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[22]
            , (androidx.viewpager.widget.ViewPager) bindings[12]
            );
        // The tags only let mapBindings locate these views; clearing them leaves each view's tag
        // free after binding.
        this.ivProfile.setTag(null);
        this.ivProfileBarcode.setTag(null);
        this.llProfile.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.rlSmartAds.setTag(null);
        this.rlSmartCare.setTag(null);
        this.rlSmartCommunication.setTag(null);
        this.rlSmartIOT.setTag(null);
        this.rlSmartLink.setTag(null);
        this.rlSmartMedia.setTag(null);
        this.tvNameProfile.setTag(null);
        // Stores this binding on the root so a later lookup by view can find the existing binding.
        setRootTag(root);
        // listeners
        mCallback39 = new id.co.melmeria.connect.generated.callback.OnClickListener(this, 4);
        mCallback37 = new id.co.melmeria.connect.generated.callback.OnClickListener(this, 2);
        mCallback43 = new id.co.melmeria.connect.generated.callback.OnClickListener(this, 8);
        mCallback42 = new id.co.melmeria.connect.generated.callback.OnClickListener(this, 7);
        mCallback40 = new id.co.melmeria.connect.generated.callback.OnClickListener(this, 5);
        mCallback38 = new id.co.melmeria.connect.generated.callback.OnClickListener(this, 3);
        mCallback36 = new id.co.melmeria.connect.generated.callback.OnClickListener(this, 1);
        mCallback44 = new id.co.melmeria.connect.generated.callback.OnClickListener(this, 9);
        mCallback41 = new id.co.melmeria.connect.generated.callback.OnClickListener(this, 6);
        // Marks everything dirty so the first executeBindings attaches all listeners and reads the
        // model.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning instead of OR-ing is enough, because 0x8 is part of every mask tested
                // in executeBindings (0xf, 0xd, 0xe, 0x8), so this bit alone triggers every
                // update.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means executeBindings still has work; the lock matches the writers in
            // setVm and the onChange methods.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Variable id 15 is the only one this layout accepts; any other id returns false so the
        // caller knows nothing was set.
        if (15 == variableId) {
            setVm((id.co.melmeria.connect.ui.home.HomeFragmentViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setVm(@Nullable id.co.melmeria.connect.ui.home.HomeFragmentViewModel Vm) {
        this.mVm = Vm;
        synchronized(this) {
            // Bit 0x4 makes both LiveData fields be re-read, since a new model may hold different
            // LiveData instances: 0x4 & 0xd = 0x4 and 0x4 & 0xe = 0x4, so both the name and the
            // photo refresh.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(15);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateLiveDataRegistration (0 for the full name, 1 for
        // the photo); a true result tells the base class the change needs a rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeVmFullName((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeVmPhoto((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeVmFullName(androidx.lifecycle.LiveData<java.lang.String> VmFullName, int fieldId) {
        // Only fieldId 0 counts as a change here; any other id leaves the flags alone and returns
        // false.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmPhoto(androidx.lifecycle.LiveData<java.lang.String> VmPhoto, int fieldId) {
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
        long dirtyFlags = 0;
        synchronized(this) {
            // Flags are copied and cleared under the lock, so a change that arrives while the
            // views update sets fresh bits and causes another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String vmPhotoGetValue = null;
        androidx.lifecycle.LiveData<java.lang.String> vmFullName = null;
        id.co.melmeria.connect.ui.home.HomeFragmentViewModel vm = mVm;
        java.lang.String vmFullNameGetValue = null;
        androidx.lifecycle.LiveData<java.lang.String> vmPhoto = null;

        if ((dirtyFlags & 0xfL) != 0) {


                // 0xd is full name (0x1) | model (0x4) | all (0x8); if only the photo changed,
                // dirty is 0x2, 0x2 & 0xd = 0, and the name is neither re-read nor reset.
                if ((dirtyFlags & 0xdL) != 0) {
                    if (vm != null) {
                        // read vm.fullName
                        vmFullName = vm.getFullName();
                    }
                    // Registration runs even when vmFullName is null, which stops observing a
                    // previous model's LiveData; a null model therefore gives a null name.
                    updateLiveDataRegistration(0, vmFullName);
                    if (vmFullName != null) {
                        // read vm.fullName.getValue()
                        vmFullNameGetValue = vmFullName.getValue();
                    }
                }
                if ((dirtyFlags & 0xeL) != 0) {
                    if (vm != null) {
                        // read vm.photo
                        vmPhoto = vm.getPhoto();
                    }
                    // Slot 1 tracks the photo LiveData the same way; with a null model the old
                    // registration is dropped and vmPhotoGetValue stays null.
                    updateLiveDataRegistration(1, vmPhoto);
                    if (vmPhoto != null) {
                        // read vm.photo.getValue()
                        vmPhotoGetValue = vmPhoto.getValue();
                    }
                }
        }
        // Listeners are tied to the full-rebind bit and not to model changes, because they read
        // mVm only at click time, so replacing the model needs no re-attach.
        if ((dirtyFlags & 0x8L) != 0) {

            this.ivProfile.setOnClickListener(mCallback36);
            this.ivProfileBarcode.setOnClickListener(mCallback38);
            this.llProfile.setOnClickListener(mCallback37);
            this.rlSmartAds.setOnClickListener(mCallback41);
            this.rlSmartCare.setOnClickListener(mCallback44);
            this.rlSmartCommunication.setOnClickListener(mCallback43);
            this.rlSmartIOT.setOnClickListener(mCallback40);
            this.rlSmartLink.setOnClickListener(mCallback42);
            this.rlSmartMedia.setOnClickListener(mCallback39);
        }
        if ((dirtyFlags & 0xeL) != 0) {

            // The photo value may be null here when the model, its LiveData or the current value
            // is null.
            id.co.melmeria.connect.ui.profile.ViewBindingAdapterKt.staticImageUrl(this.ivProfile, vmPhotoGetValue);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            // TextViewBindingAdapter.setText skips the update when the new text matches what is
            // shown, so rebinding an unchanged name does not reset the view.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvNameProfile, vmFullNameGetValue);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // sourceId is the number given to each listener in the constructor: 1 ivProfile, 2
        // llProfile, 3 ivProfileBarcode, 4 rlSmartMedia, 5 rlSmartIOT, 6 rlSmartAds, 7
        // rlSmartLink, 8 rlSmartCommunication, 9 rlSmartCare; an id outside 1 to 9 matches no case
        // and nothing happens.
        boolean vmNonNull;
        boolean vmNonNull1;
        boolean vmNonNull2;
        boolean vmNonNull3;
        boolean vmNonNull4;
        boolean vmNonNull5;
        boolean vmNonNull6;
        boolean vmNonNull7;
        boolean vmNonNull8;
        boolean vmNonNull9;
        id.co.melmeria.connect.ui.home.HomeFragmentViewModel vm;
        // localize variables for thread safety
        switch(sourceId) {
            case 1: {
                // mVm is copied to a local once per click, so the null check and the call use the
                // same reference even if setVm runs in between.
                vm = mVm;
                vmNonNull = (vm) != (null);
                vmNonNull4 = vmNonNull;


                if (vmNonNull4) {
                    vm.onOpenProfile();
                }
                break;
            }
            // llProfile leads to onOpenProfile as ivProfile does in case 1, so a tap on either has
            // the same effect.
            case 2: {
                vm = mVm;
                vmNonNull3 = (vm) != (null);
                vmNonNull7 = vmNonNull3;


                if (vmNonNull7) {
                    vm.onOpenProfile();
                }
                break;
            }
            case 3: {
                vm = mVm;
                vmNonNull5 = (vm) != (null);
                vmNonNull8 = vmNonNull5;


                if (vmNonNull8) {
                    vm.onShowBarcode();
                }
                break;
            }
            case 4: {
                vm = mVm;
                vmNonNull2 = (vm) != (null);
                vmNonNull6 = vmNonNull2;


                if (vmNonNull6) {
                    vm.onSmartMedia();
                }
                break;
            }
            case 5: {
                vm = mVm;
                vmNonNull1 = (vm) != (null);
                vmNonNull5 = vmNonNull1;


                if (vmNonNull5) {
                    vm.onSmartIot();
                }
                break;
            }
            case 6: {
                vm = mVm;
                vmNonNull5 = (vm) != (null);
                vmNonNull9 = vmNonNull5;


                if (vmNonNull9) {
                    vm.onSmartAds();
                }
                break;
            }
            case 7: {
                vm = mVm;
                vmNonNull5 = (vm) != (null);
                vmNonNull3 = vmNonNull5;


                if (vmNonNull3) {
                    vm.onSmartLinkApps();
                }
                break;
            }
            // Source 8 is the listener on rlSmartCommunication; a click there calls onSmartCloud.
            case 8: {
                vm = mVm;
                vmNonNull = (vm) != (null);
                vmNonNull1 = vmNonNull;


                if (vmNonNull1) {
                    vm.onSmartCloud();
                }
                break;
            }
            case 9: {
                // rlSmartCare's listener ends here; as in every case, a null model turns the click
                // into a no-op.
                vm = mVm;
                vmNonNull5 = (vm) != (null);
                vmNonNull2 = vmNonNull5;


                if (vmNonNull2) {
                    vm.onSmartCare();
                }
                break;
            }
        }
    }

}
