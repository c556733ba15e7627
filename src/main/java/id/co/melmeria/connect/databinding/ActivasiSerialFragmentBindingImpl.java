/*
 * Concrete binding for the serial activation layout. It maps the layout's views into an array of
 * eight slots and passes them to the abstract parent's constructor in the order that constructor
 * expects. Nothing is observed and setVariable stores nothing, so the dirty-flag cycle is minimal:
 * invalidateAll sets one bit and schedules a rebind, and executeBindings only clears the flags,
 * leaving every view as inflated.
 */
package id.co.melmeria.connect.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import id.co.melmeria.connect.R;

public class ActivasiSerialFragmentBindingImpl extends ActivasiSerialFragmentBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the bindings array; slot 0 is not listed here and is
        // read as the root ScrollView in the constructor.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tvTitleExpired, 1);
        sViewsWithIds.put(R.id.tvDescriptionExpired, 2);
        sViewsWithIds.put(R.id.line1, 3);
        sViewsWithIds.put(id.co.melmeria.user.iot.R.id.textView1, 4);
        sViewsWithIds.put(R.id.etCodeActivasi, 5);
        sViewsWithIds.put(R.id.btnActivasi, 6);
        sViewsWithIds.put(R.id.tvGetSerial, 7);
    }

    public ActivasiSerialFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 8 sizes the array for slots 0 through 7, the highest slot in sViewsWithIds
        // being 7.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ActivasiSerialFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A localFieldCount of 0 reserves no observer slots; the casts pick views by slot, for
        // example slot 6 becomes btnActivasi and slot 1 tvTitleExpired.
        super(bindingComponent, root, 0
            , (android.widget.ScrollView) bindings[0]
            , (android.widget.Button) bindings[6]
            , (android.widget.EditText) bindings[5]
            , (android.view.View) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[1]
            );
        this.activasiSerial.setTag(null);
        // Ties this binding to the root view so it can later be found from that view.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x1 is the only one this binding sets; any non-zero value makes
                // hasPendingBindings report true until executeBindings clears it.
                mDirtyFlags = 0x1L;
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
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
            // Returns true for every id and never stores the value passed in.
            return variableSet;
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
