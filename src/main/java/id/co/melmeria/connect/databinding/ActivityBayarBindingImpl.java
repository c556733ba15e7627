/*
 * Binds the payment screen's views to a BayarViewModel in both directions. executeBindings reads
 * the model's password, amount and two LiveData booleans, form validity and loading, and writes
 * them to the views. Two inverse listeners push edits of the amount and password fields back into
 * the model, and the pay button's click calls bayar(). A long bitmask records what changed (0x1
 * form validity, 0x2 loading, 0x4 new model, 0x8 full invalidate); setters and LiveData callbacks
 * set bits under the object lock, and executeBindings takes and clears them together.
 */
package id.co.melmeria.connect.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;

import id.co.melmeria.connect.R;

public class ActivityBayarBindingImpl extends ActivityBayarBinding implements id.co.melmeria.connect.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Lists only views without bindings, at slots 5 to 8; the bound views take slots 1 to 4
        // and the root slot 0, read directly in the constructor.
        sViewsWithIds.put(R.id.appbar, 5);
        sViewsWithIds.put(R.id.lblAmount, 6);
        sViewsWithIds.put(R.id.lblPassword, 7);
        sViewsWithIds.put(R.id.lblNote, 8);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback1;
    // Inverse Binding Event Handlers
    private InverseBindingListener etAmountamountAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Pushes the edited amount back to the view model
            long amount = id.co.melmeria.connect.ui.adapter.BindingAdaptersKt.getAmount(etAmount);
            // Reads the field once so the null check and the setAmount call use the same model
            // even if setBayarViewModel runs in between.
            id.co.melmeria.connect.ui.bayarnanti.bayar.BayarViewModel viewModel = mBayarViewModel;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            viewModelJavaLangObjectNull = (viewModel) != (null);
            // With no model set, the edited amount is dropped and nothing is kept for a later
            // model.
            if (viewModelJavaLangObjectNull) {
                viewModel.setAmount(amount);
            }
        }
    };
    private InverseBindingListener etPasswordandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Pushes the edited password back to the view model
            String etPasswordandroidTextgetTEXTViewModelPassword = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(etPassword);
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // Read once into a local for the same reason as in the amount listener.
            id.co.melmeria.connect.ui.bayarnanti.bayar.BayarViewModel viewModel = mBayarViewModel;

            viewModelJavaLangObjectNull = (viewModel) != (null);
            // Without a view model the typed password is discarded.
            if (viewModelJavaLangObjectNull) {
                viewModel.setPassword(((java.lang.String) etPasswordandroidTextgetTEXTViewModelPassword));
            }
        }
    };
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    public ActivityBayarBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Nine slots: 0 the root ConstraintLayout, 1 to 4 the bound views, 5 to 8 from
        // sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private ActivityBayarBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // localFieldCount 2 reserves observer slots 0 (isValidForm) and 1 (isLoading), the ids
        // later given to updateLiveDataRegistration and checked in onFieldChange.
        super(bindingComponent, root, 2
            , (android.view.View) bindings[5]
            , (android.widget.Button) bindings[4]
            , (id.co.melmeria.widget.IDRCurrencyEditText) bindings[1]
            , (android.widget.EditText) bindings[2]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[7]
            , (android.widget.ProgressBar) bindings[3]
            );
        // Each bound view's tag is reset to null once the view has been mapped into the array.
        this.btnBayar.setTag(null);
        this.etAmount.setTag(null);
        this.etPassword.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.progressBar.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new id.co.melmeria.connect.generated.callback.OnClickListener(this, 1);
        // Runs after mCallback1 is assigned, so the first executeBindings with bit 0x8 attaches a
        // non-null click listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 alone is enough: it lies inside every update mask (0xd, 0xe, 0xc and the 0x8
                // check), so the next pass refreshes every view and attaches the listeners.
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
        // 2 is the id of the bayarViewModel variable
        if (2 == variableId) {
            // A non-null value of any other type fails this cast with ClassCastException.
            setBayarViewModel((id.co.melmeria.connect.ui.bayarnanti.bayar.BayarViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setBayarViewModel(@Nullable id.co.melmeria.connect.ui.bayarnanti.bayar.BayarViewModel BayarViewModel) {
        this.mBayarViewModel = BayarViewModel;
        synchronized(this) {
            // Bit 0x4 lies inside 0xd, 0xe and 0xc, so a new model re-reads every model-derived
            // value.
            mDirtyFlags |= 0x4L;
        }
        // Notifies property id 2, the same id setVariable accepts, before scheduling the rebind.
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateLiveDataRegistration: 0 for form validity, 1 for
        // loading; any other slot reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeBayarViewModelIsValidForm((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeBayarViewModelIsLoading((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeBayarViewModelIsValidForm(androidx.lifecycle.LiveData<java.lang.Boolean> BayarViewModelIsValidForm, int fieldId) {
        // Only fieldId 0 counts as a change of the LiveData value; returning true asks for a
        // rebind after the bit is set.
        if (fieldId != 0) {
            return false;
        }
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        return true;
    }
    private boolean onChangeBayarViewModelIsLoading(androidx.lifecycle.LiveData<java.lang.Boolean> BayarViewModelIsLoading, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing under the lock means a change arriving during this pass sets fresh
        // bits and schedules another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String bayarViewModelPassword = null;
        long bayarViewModelAmount = 0;
        boolean bayarViewModelIsValidFormSafeUnbox = false;
        androidx.lifecycle.LiveData<java.lang.Boolean> bayarViewModelIsValidForm = null;
        id.co.melmeria.connect.ui.bayarnanti.bayar.BayarViewModel bayarViewModel = mBayarViewModel;
        androidx.lifecycle.LiveData<java.lang.Boolean> bayarViewModelIsLoading = null;
        java.lang.Boolean bayarViewModelIsValidFormGetValue = null;
        java.lang.Boolean bayarViewModelIsLoadingGetValue = null;
        boolean bayarViewModelIsLoadingSafeUnbox = false;
        boolean bayarViewModelIsLoadingGetValueViewGONEViewVISIBLE = false;

        if ((dirtyFlags & 0xfL) != 0) {

            // 0xd = 0x8|0x4|0x1: form validity is re-read on a full invalidate, a new model, or a
            // change of isValidForm itself.
            if ((dirtyFlags & 0xdL) != 0) {

                    if (bayarViewModel != null) {
                        // read bayarViewModel.isValidForm()
                        bayarViewModelIsValidForm = bayarViewModel.isValidForm();
                    }
                    // Registering slot 0 with the current LiveData, or null when there is no
                    // model, replaces what was observed there before.
                    updateLiveDataRegistration(0, bayarViewModelIsValidForm);

                    if (bayarViewModelIsValidForm != null) {
                        // read bayarViewModel.isValidForm().getValue()
                        bayarViewModelIsValidFormGetValue = bayarViewModelIsValidForm.getValue();
                    }

                    // read safeUnbox(bayarViewModel.isValidForm().getValue())
                    bayarViewModelIsValidFormSafeUnbox = androidx.databinding.ViewDataBinding.safeUnbox(bayarViewModelIsValidFormGetValue);
            }
            // 0xe = 0x8|0x4|0x2: loading is re-read on a full invalidate, a new model, or a change
            // of isLoading.
            if ((dirtyFlags & 0xeL) != 0) {

                    if (bayarViewModel != null) {
                        // read bayarViewModel.isLoading()
                        bayarViewModelIsLoading = bayarViewModel.isLoading();
                    }
                    updateLiveDataRegistration(1, bayarViewModelIsLoading);

                    if (bayarViewModelIsLoading != null) {
                        // read bayarViewModel.isLoading().getValue()
                        bayarViewModelIsLoadingGetValue = bayarViewModelIsLoading.getValue();
                    }

                    // read safeUnbox(bayarViewModel.isLoading().getValue())
                    bayarViewModelIsLoadingSafeUnbox = androidx.databinding.ViewDataBinding.safeUnbox(bayarViewModelIsLoadingGetValue);

                    // read !safeUnbox(bayarViewModel.isLoading().getValue())
                    bayarViewModelIsLoadingGetValueViewGONEViewVISIBLE = !bayarViewModelIsLoadingSafeUnbox;
            }
            // 0xc = 0x8|0x4: password and amount are plain getters with no observer, so they are
            // re-read only on a full invalidate or a new model.
            if ((dirtyFlags & 0xcL) != 0) {

                    // With a null model the amount stays 0 and the password null, and those are
                    // written to the views.
                    if (bayarViewModel != null) {
                        // read bayarViewModel.getPassword()
                        bayarViewModelPassword = bayarViewModel.getPassword();
                        // read bayarViewModel.getAmount()
                        bayarViewModelAmount = bayarViewModel.getAmount();
                    }
            }
        }

        if ((dirtyFlags & 0xeL) != 0) {
            // The button gets the loading value and the progress bar its negation, so with loading
            // true btnBayar receives true and progressBar false.
            id.co.melmeria.connect.ui.adapter.BindingAdaptersKt.bindIsVisible(this.btnBayar, bayarViewModelIsLoadingSafeUnbox);
            id.co.melmeria.connect.ui.adapter.BindingAdaptersKt.bindIsVisible(this.progressBar, bayarViewModelIsLoadingGetValueViewGONEViewVISIBLE);
        }
        // Listeners are attached only on a full invalidate, which the constructor always triggers
        // once.
        if ((dirtyFlags & 0x8L) != 0) {
            this.btnBayar.setOnClickListener(mCallback1);
            id.co.melmeria.connect.ui.adapter.BindingAdaptersKt.setListeners(this.etAmount, etAmountamountAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.etPassword, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, etPasswordandroidTextAttrChanged);
        }
        if ((dirtyFlags & 0xdL) != 0) {
            // safeUnbox turns a null model, null LiveData or null value into false, so the button
            // stays disabled until isValidForm holds true.
            this.btnBayar.setEnabled(bayarViewModelIsValidFormSafeUnbox);
        }
        if ((dirtyFlags & 0xcL) != 0) {
            // These writes feed the same views the inverse listeners watch, so the model receives
            // its own values back if the views report the change.
            id.co.melmeria.connect.ui.adapter.BindingAdaptersKt.setAmount(this.etAmount, bayarViewModelAmount);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.etPassword, bayarViewModelPassword);
        }
    }

    /**
     * sourceId is not checked: mCallback1, built with id 1, is the only click callback routed
     * here, and bayar() runs only when a model is set.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        id.co.melmeria.connect.ui.bayarnanti.bayar.BayarViewModel viewModel = mBayarViewModel;

        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {
            viewModel.bayar();
        }
    }
}
