/*
 * Locates the profile layout's views, keeps a bitmask of what needs refreshing, and on each rebind
 * pushes the model's photo, phone, account, full name, email and version into the views while
 * wiring fifteen click listeners to model methods. Work is requested three ways: setVm sets bit
 * 0x20, a LiveData update reaches onFieldChange and sets one of bits 0x1 to 0x10, and
 * invalidateAll sets 0x40. executeBindings then takes and clears the mask under the object's lock
 * and refreshes only the views whose masks meet it. Clicks reach _internalCallbackOnClick with a
 * source id, which dispatches to whatever model is current at that moment.
 */
package id.co.melmeria.connect.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import id.co.melmeria.connect.ui.profile.ViewBindingAdapterKt;

/**
 * Each OnClickListener field is built with this object and a small source id, so one dispatch
 * method here serves all fifteen clickable views.
 */
public class ActivityMyProfileBindingImpl extends ActivityMyProfileBinding implements id.co.melmeria.connect.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The layout has no included layouts, so mapBindings receives null for them.
        sIncludes = null;
        // Maps view ids to slots 21 to 34 of the bindings array for views that have an id but no
        // expression; the bound views in slots 0 to 20 are found through their binding tags, which
        // the constructor clears afterwards.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(id.co.melmeria.connect.R.id.appbar, 21);
        sViewsWithIds.put(id.co.melmeria.connect.R.id.scrollView, 22);
        sViewsWithIds.put(id.co.melmeria.connect.R.id.tv_title_informasi_akun, 23);
        sViewsWithIds.put(id.co.melmeria.connect.R.id.view_informasi_akun, 24);
        sViewsWithIds.put(id.co.melmeria.connect.R.id.lblPhone, 25);
        sViewsWithIds.put(id.co.melmeria.connect.R.id.view1, 26);
        sViewsWithIds.put(id.co.melmeria.connect.R.id.lblEmail, 27);
        sViewsWithIds.put(id.co.melmeria.connect.R.id.view2, 28);
        sViewsWithIds.put(id.co.melmeria.connect.R.id.arrowRight, 29);
        sViewsWithIds.put(id.co.melmeria.connect.R.id.clRBT, 30);
        sViewsWithIds.put(id.co.melmeria.connect.R.id.ivRBT, 31);
        sViewsWithIds.put(id.co.melmeria.connect.R.id.llAudioTitle, 32);
        sViewsWithIds.put(id.co.melmeria.connect.R.id.sbRBT, 33);
        sViewsWithIds.put(id.co.melmeria.connect.R.id.tvDurationRBT, 34);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView10;
    @NonNull
    private final android.widget.TextView mboundView11;
    @NonNull
    private final android.widget.TextView mboundView12;
    @NonNull
    private final android.widget.TextView mboundView14;
    @NonNull
    private final android.widget.TextView mboundView4;
    @NonNull
    private final android.widget.TextView mboundView5;
    @NonNull
    private final android.widget.TextView mboundView8;
    @NonNull
    private final android.widget.TextView mboundView9;
    @Nullable
    private final android.view.View.OnClickListener mCallback27;
    @Nullable
    private final android.view.View.OnClickListener mCallback15;
    @Nullable
    private final android.view.View.OnClickListener mCallback23;
    @Nullable
    private final android.view.View.OnClickListener mCallback19;
    @Nullable
    private final android.view.View.OnClickListener mCallback16;
    @Nullable
    private final android.view.View.OnClickListener mCallback28;
    @Nullable
    private final android.view.View.OnClickListener mCallback24;
    @Nullable
    private final android.view.View.OnClickListener mCallback17;
    @Nullable
    private final android.view.View.OnClickListener mCallback25;
    @Nullable
    private final android.view.View.OnClickListener mCallback21;
    @Nullable
    private final android.view.View.OnClickListener mCallback29;
    @Nullable
    private final android.view.View.OnClickListener mCallback20;
    @Nullable
    private final android.view.View.OnClickListener mCallback26;
    @Nullable
    private final android.view.View.OnClickListener mCallback22;
    @Nullable
    private final android.view.View.OnClickListener mCallback18;

    public ActivityMyProfileBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Allocates 35 slots, one more than the highest index 34 used in sViewsWithIds, and fills
        // them from the inflated tree before the private constructor casts them.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 35, sIncludes, sViewsWithIds));
    }
    private ActivityMyProfileBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 5 is the number of LiveData slots observed here; slots 0 to 4 are photo, phone, account,
        // full name and email, matching updateLiveDataRegistration and onFieldChange. Each array
        // index must match the layout, for example btnLogout is slot 13 while appbar, which has
        // only an id, is slot 21 from sViewsWithIds.
        super(bindingComponent, root, 5
            , (android.view.View) bindings[21]
            , (android.widget.TextView) bindings[29]
            , (android.widget.TextView) bindings[13]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[30]
            , (android.widget.Button) bindings[7]
            , (android.widget.ImageView) bindings[15]
            , (android.widget.ImageView) bindings[19]
            , (android.widget.ImageView) bindings[20]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[31]
            , (android.widget.ImageView) bindings[18]
            , (android.widget.TextView) bindings[27]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[25]
            , (android.widget.LinearLayout) bindings[32]
            , (android.widget.SeekBar) bindings[33]
            , (android.widget.ScrollView) bindings[22]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[34]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[23]
            , (android.view.View) bindings[26]
            , (android.view.View) bindings[28]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[24]
            );
        // Clears the tag that mapBindings read to find each bound view; the views located through
        // sViewsWithIds are not in this list.
        this.btnLogout.setTag(null);
        this.ibUpgradeButton.setTag(null);
        this.ivClose.setTag(null);
        this.ivPlayPause.setTag(null);
        this.ivPlayPause2.setTag(null);
        this.ivProfilePicture.setTag(null);
        this.ivShow.setTag(null);
        this.lblLinkage.setTag(null);
        // The root and the bound text views without a public field are kept privately, each named
        // after its slot in the bindings array.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView10 = (android.widget.TextView) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView11 = (android.widget.TextView) bindings[11];
        this.mboundView11.setTag(null);
        this.mboundView12 = (android.widget.TextView) bindings[12];
        this.mboundView12.setTag(null);
        this.mboundView14 = (android.widget.TextView) bindings[14];
        this.mboundView14.setTag(null);
        this.mboundView4 = (android.widget.TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (android.widget.TextView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView8 = (android.widget.TextView) bindings[8];
        this.mboundView8.setTag(null);
        this.mboundView9 = (android.widget.TextView) bindings[9];
        this.mboundView9.setTag(null);
        this.tvClose.setTag(null);
        this.tvGetRBT.setTag(null);
        this.tvIDMelmeria.setTag(null);
        this.tvName.setTag(null);
        // Marks the root so the library can find this binding from the root view later.
        setRootTag(root);
        // listeners
        mCallback27 = new id.co.melmeria.connect.generated.callback.OnClickListener(this, 13);
        // Each listener's source id is its field number minus 14, so mCallback15 has id 1 and
        // mCallback29 id 15; _internalCallbackOnClick switches on that id.
        mCallback15 = new id.co.melmeria.connect.generated.callback.OnClickListener(this, 1);
        mCallback23 = new id.co.melmeria.connect.generated.callback.OnClickListener(this, 9);
        mCallback19 = new id.co.melmeria.connect.generated.callback.OnClickListener(this, 5);
        mCallback16 = new id.co.melmeria.connect.generated.callback.OnClickListener(this, 2);
        mCallback28 = new id.co.melmeria.connect.generated.callback.OnClickListener(this, 14);
        mCallback24 = new id.co.melmeria.connect.generated.callback.OnClickListener(this, 10);
        mCallback17 = new id.co.melmeria.connect.generated.callback.OnClickListener(this, 3);
        mCallback25 = new id.co.melmeria.connect.generated.callback.OnClickListener(this, 11);
        mCallback21 = new id.co.melmeria.connect.generated.callback.OnClickListener(this, 7);
        mCallback29 = new id.co.melmeria.connect.generated.callback.OnClickListener(this, 15);
        mCallback20 = new id.co.melmeria.connect.generated.callback.OnClickListener(this, 6);
        mCallback26 = new id.co.melmeria.connect.generated.callback.OnClickListener(this, 12);
        mCallback22 = new id.co.melmeria.connect.generated.callback.OnClickListener(this, 8);
        mCallback18 = new id.co.melmeria.connect.generated.callback.OnClickListener(this, 4);
        // Runs last so the first executeBindings pass sees every view and listener field already
        // assigned.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the mask instead of OR-ing into it, which also discards the all-ones
                // start value of mDirtyFlags. Every refresh mask in executeBindings includes 0x40,
                // so this single bit refreshes all six values and is the only bit that attaches
                // the listeners.
                mDirtyFlags = 0x40L;
        }
        // Asks the base class to schedule a binding pass rather than running one immediately.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including a LiveData change not yet bound;
            // executeBindings zeroes the mask as its first step.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 15 is the id this binding uses for vm, the same id setVm reports to
        // notifyPropertyChanged; any other id is left alone and reported by returning false.
        if (15 == variableId) {
            // An object of another type fails this cast with ClassCastException; null passes
            // through and detaches the model.
            setVm((id.co.melmeria.connect.ui.myprofile.MyProfileActivityViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setVm(@Nullable id.co.melmeria.connect.ui.myprofile.MyProfileActivityViewModel Vm) {
        this.mVm = Vm;
        synchronized(this) {
            // Bit 0x20 is in every value mask but not in the listener mask 0x40, so swapping
            // models re-reads all six values and moves the LiveData observers to the new model's
            // fields, while the listeners stay attached since they read mVm only at click time.
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(15);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot passed to updateLiveDataRegistration in executeBindings, so 0
        // to 4 map to photo, phone, account, full name and email; a true result lets the base
        // class schedule a rebind, and unknown slots return false.
        switch (localFieldId) {
            case 0 :
                return onChangeVmPhoto((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeVmPhone((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeVmMelmeriaAccount((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeVmFullName((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeVmEmail((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeVmPhoto(androidx.lifecycle.LiveData<java.lang.String> Vm, int fieldId) {
        // Only fieldId 0 marks the slot dirty; other ids are ignored. Bit 0x1 appears only in mask
        // 0x61, so a photo change alone reruns just the photo read and the profile picture update.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmPhone(androidx.lifecycle.LiveData<java.lang.String> Vm, int fieldId) {
        // Bit 0x2 is matched only by mask 0x62, so only the phone text in mboundView4 is
        // refreshed.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmMelmeriaAccount(androidx.lifecycle.LiveData<java.lang.String> Vm, int fieldId) {
        // Bit 0x4 is matched only by mask 0x64, so only the account text view is refreshed.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmFullName(androidx.lifecycle.LiveData<java.lang.String> Vm, int fieldId) {
        // Bit 0x8 is matched only by mask 0x68, refreshing tvName alone.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmEmail(androidx.lifecycle.LiveData<java.lang.String> Vm, int fieldId) {
        // Bit 0x10 is matched only by mask 0x70, refreshing the email text in mboundView5 alone.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes and clears the mask in one locked step, so a change that arrives while views are
        // being updated sets a fresh bit for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Every value starts as null, so with no model or no LiveData value the views are still
        // updated, with null, instead of keeping old content.
        java.lang.String vmPhotoGetValue = null;
        java.lang.String vmPhoneGetValue = null;
        java.lang.String vmMelmeriaAccountGetValue = null;
        java.lang.String vmVersionGetVersion = null;
        // mVm is read once, so all reads in this pass use the same model even if setVm runs
        // meanwhile.
        id.co.melmeria.connect.ui.myprofile.MyProfileActivityViewModel vmVersion = mVm;
        java.lang.String vmFullNameGetValue = null;
        java.lang.String vmEmailGetValue = null;
        androidx.lifecycle.LiveData<java.lang.String> vmPhone = null;
        androidx.lifecycle.LiveData<java.lang.String> vmFullName = null;
        androidx.lifecycle.LiveData<java.lang.String> vmMelmeriaAccount = null;
        androidx.lifecycle.LiveData<java.lang.String> vmPhoto = null;
        androidx.lifecycle.LiveData<java.lang.String> vmEmail = null;

        // 0x7f covers flags 0 to 6; each inner block tests its own bit together with 0x20 and
        // 0x40, for example 0x61 is 0x40, 0x20 and 0x1.
        if ((dirtyFlags & 0x7fL) != 0) {


            if ((dirtyFlags & 0x61L) != 0) {
                    if (vmVersion != null) {
                        // read vm.photo
                        vmPhoto = vmVersion.getPhoto();
                    }
                    // Re-registering on every run of this block moves observation to the current
                    // model's LiveData, or stops it when vmPhoto is null, so later photo changes
                    // arrive through onFieldChange slot 0.
                    updateLiveDataRegistration(0, vmPhoto);


                    if (vmPhoto != null) {
                        // read vm.photo.getValue()
                        vmPhotoGetValue = vmPhoto.getValue();
                    }
            }
            // Version comes from a plain getter, not LiveData, and has no bit of its own, so it is
            // re-read only when the model is replaced or everything is invalidated; a change to it
            // in between does not reach the view.
            if ((dirtyFlags & 0x60L) != 0) {



                    if (vmVersion != null) {
                        // read vm.version
                        vmVersionGetVersion = vmVersion.getVersion();
                    }
            }
            if ((dirtyFlags & 0x62L) != 0) {

                    if (vmVersion != null) {
                        // read vm.phone
                        vmPhone = vmVersion.getPhone();
                    }
                    updateLiveDataRegistration(1, vmPhone);


                    if (vmPhone != null) {
                        // read vm.phone.getValue()
                        vmPhoneGetValue = vmPhone.getValue();
                    }
            }
            // Same pattern as the photo block, using slot 2 and bit 0x4 for the account LiveData.
            if ((dirtyFlags & 0x64L) != 0) {

                    if (vmVersion != null) {
                        // read vm.melmeriaAccount
                        vmMelmeriaAccount = vmVersion.getMelmeriaAccount();
                    }
                    updateLiveDataRegistration(2, vmMelmeriaAccount);


                    if (vmMelmeriaAccount != null) {
                        // read vm.melmeriaAccount.getValue()
                        vmMelmeriaAccountGetValue = vmMelmeriaAccount.getValue();
                    }
            }
            if ((dirtyFlags & 0x68L) != 0) {

                    if (vmVersion != null) {
                        // read vm.fullName
                        vmFullName = vmVersion.getFullName();
                    }
                    updateLiveDataRegistration(3, vmFullName);


                    if (vmFullName != null) {
                        // read vm.fullName.getValue()
                        vmFullNameGetValue = vmFullName.getValue();
                    }
            }
            if ((dirtyFlags & 0x70L) != 0) {

                    if (vmVersion != null) {
                        // read vm.email
                        vmEmail = vmVersion.getEmail();
                    }
                    updateLiveDataRegistration(4, vmEmail);


                    if (vmEmail != null) {
                        // read vm.email.getValue()
                        vmEmailGetValue = vmEmail.getValue();
                    }
            }
        }
        // Listeners are attached only on full invalidation; they hold no reference to the model,
        // so a later setVm needs no rewiring.
        if ((dirtyFlags & 0x40L) != 0) {

            this.btnLogout.setOnClickListener(mCallback23);
            this.ibUpgradeButton.setOnClickListener(mCallback17);
            this.ivClose.setOnClickListener(mCallback24);
            this.ivPlayPause.setOnClickListener(mCallback28);
            this.ivPlayPause2.setOnClickListener(mCallback29);
            this.ivProfilePicture.setOnClickListener(mCallback15);
            this.ivShow.setOnClickListener(mCallback27);
            this.lblLinkage.setOnClickListener(mCallback16);
            this.mboundView10.setOnClickListener(mCallback20);
            this.mboundView11.setOnClickListener(mCallback21);
            this.mboundView12.setOnClickListener(mCallback22);
            this.mboundView8.setOnClickListener(mCallback18);
            this.mboundView9.setOnClickListener(mCallback19);
            this.tvClose.setOnClickListener(mCallback25);
            this.tvGetRBT.setOnClickListener(mCallback26);
        }
        if ((dirtyFlags & 0x61L) != 0) {

            // Hands the photo string, possibly null, to the project adapter for the profile
            // picture.
            ViewBindingAdapterKt.staticImageUrl(this.ivProfilePicture, vmPhotoGetValue);
        }
        if ((dirtyFlags & 0x60L) != 0) {

            // mboundView14 shows the version string read in the 0x60 block.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView14, vmVersionGetVersion);
        }
        if ((dirtyFlags & 0x62L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView4, vmPhoneGetValue);
        }
        if ((dirtyFlags & 0x70L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView5, vmEmailGetValue);
        }
        if ((dirtyFlags & 0x64L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvIDMelmeria, vmMelmeriaAccountGetValue);
        }
        if ((dirtyFlags & 0x68L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvName, vmFullNameGetValue);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // vm
        id.co.melmeria.connect.ui.myprofile.MyProfileActivityViewModel vm = mVm;
        // vm != null
        boolean vmJavaLangObjectNull = (vm) != (null);
        // vm is read once above, so with no model attached every click does nothing. Ids 10 and
        // 11, from ivClose and tvClose, both call onMinimizePlayer, and ids 14 and 15, from the
        // two play-pause images, both call onPlayPause.
        switch(sourceId) {
            // Id 1 comes from the profile picture's listener.
            case 1: {
                if (vmJavaLangObjectNull) {
                    vm.onChangeProfilePicture();
                }
                break;
            }
            case 2: {
                if (vmJavaLangObjectNull) {
                    vm.toLinkage();
                }
                break;
            }
            case 3: {
                if (vmJavaLangObjectNull) {
                    vm.showUpgrade();
                }
                break;
            }
            case 4: {
                if (vmJavaLangObjectNull) {
                    vm.showFaq();
                }
                break;
            }
            // Ids 4 to 8 come from mboundView8 through mboundView12 in that order.
            case 5: {
                if (vmJavaLangObjectNull) {
                    vm.showTnc();
                }
                break;
            }
            case 6: {
                if (vmJavaLangObjectNull) {
                    vm.showPrivacyPolicy();
                }
                break;
            }
            case 7: {
                if (vmJavaLangObjectNull) {
                    vm.showContactUs();
                }
                break;
            }
            case 8: {
                if (vmJavaLangObjectNull) {
                    vm.showHelp();
                }
                break;
            }
            // Id 9 comes from btnLogout.
            case 9: {
                if (vmJavaLangObjectNull) {
                    vm.logout();
                }
                break;
            }
            case 10: {
                if (vmJavaLangObjectNull) {
                    vm.onMinimizePlayer();
                }
                break;
            }
            case 11: {
                if (vmJavaLangObjectNull) {
                    vm.onMinimizePlayer();
                }
                break;
            }
            // Id 12 comes from tvGetRBT.
            case 12: {
                if (vmJavaLangObjectNull) {
                    vm.onGetRBT();
                }
                break;
            }
            // Id 13 comes from ivShow.
            case 13: {
                if (vmJavaLangObjectNull) {
                    vm.onMaximizePlayer();
                }
                break;
            }
            case 14: {
                if (vmJavaLangObjectNull) {
                    vm.onPlayPause();
                }
                break;
            }
            case 15: {
                if (vmJavaLangObjectNull) {
                    vm.onPlayPause();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): vm.photo
        flag 1 (0x2L): vm.phone
        flag 2 (0x4L): vm.melmeriaAccount
        flag 3 (0x8L): vm.fullName
        flag 4 (0x10L): vm.email
        flag 5 (0x20L): vm
        flag 6 (0x40L): null
    flag mapping end*/
}
