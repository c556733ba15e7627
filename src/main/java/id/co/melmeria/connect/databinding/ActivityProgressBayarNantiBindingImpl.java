/*
 * Wires the progress screen layout to its binding: the public constructor collects the root and
 * seven views found by id into an eight-slot array, then hands them, cast to their types, to the
 * parent. No layout expression reads the view model. So setVm only stores it, no LiveData is
 * observed, and executeBindings does nothing but clear the dirty flags.
 */
package id.co.melmeria.connect.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import id.co.melmeria.connect.R;

public class ActivityProgressBayarNantiBindingImpl extends ActivityProgressBayarNantiBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // Each value is the slot in the bindings array that the private constructor reads back;
        // slot 0 is taken by the root view, so these ids use 1 through 7.
        sViewsWithIds.put(R.id.appbar, 1);
        sViewsWithIds.put(com.quadetec.ms.sdk.R.id.progress_circular, 2);
        sViewsWithIds.put(R.id.tvSisaLimit, 3);
        sViewsWithIds.put(id.co.melmeria.user.iot.R.id.textView1, 4);
        sViewsWithIds.put(id.co.melmeria.user.iot.R.id.textView2, 5);
        sViewsWithIds.put(R.id.btnPilihPoin, 6);
        sViewsWithIds.put(R.id.progressBar2, 7);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ActivityProgressBayarNantiBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Array size 8 covers the root in slot 0 plus the seven id-mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ActivityProgressBayarNantiBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields means nothing is observed, which is why onFieldChange can return false
        // unconditionally.
        super(bindingComponent, root, 0
            , (View) bindings[1]
            , (android.widget.Button) bindings[6]
            , (id.co.melmeria.connect.custom.HalfCircularSpentView) bindings[2]
            , (android.widget.ProgressBar) bindings[7]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[3]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Sets the single dirty bit and schedules the first binding pass, which has nothing to
        // bind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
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
        // Only variable id 15 belongs to this layout; any other id returns false so the caller can
        // tell the variable was not applied.
        if (15 == variableId) {
            setVm((id.co.melmeria.connect.ui.bayarnanti.progress.ProgressBayarNantiViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setVm(@Nullable id.co.melmeria.connect.ui.bayarnanti.progress.ProgressBayarNantiViewModel Vm) {
        // The model is stored without marking anything dirty or requesting a rebind, since no view
        // reads it.
        this.mVm = Vm;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
