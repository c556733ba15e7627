/*
 * Maps this module's layout resources to binding classes and back. getDataBinder first translates
 * a layout id through INTERNAL_LAYOUT_ID_LOOKUP to a local code from 1 to 3. It then requires the
 * root view's tag to equal the expected tag string before building the matching binding.
 * getLayoutId does the reverse, going from a tag string to a layout id. Layouts and tags unknown
 * here give null or 0, and collectDependencies returns three other mapper instances as
 * dependencies.
 */
package id.co.melmeria.user.auth;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import id.co.melmeria.user.auth.databinding.FragmentPinBindingImpl;
import id.co.melmeria.user.auth.databinding.FragmentResetDevicePinBindingImpl;
import id.co.melmeria.user.auth.databinding.FragmentWaitingApprovalBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper
{
    /**
     * These local codes are the values stored in INTERNAL_LAYOUT_ID_LOOKUP and tested in
     * getDataBinder. They must stay above 0, because SparseIntArray.get returns 0 for an unknown
     * layout.
     */
    private static final int LAYOUT_FRAGMENTPIN = 1;
    private static final int LAYOUT_FRAGMENTRESETDEVICEPIN = 2;
    private static final int LAYOUT_FRAGMENTWAITINGAPPROVAL = 3;
    private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP;
    
    static {
        (INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(3)).put(R.layout.fragment_pin, 1);
        DataBinderMapperImpl.INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_reset_device_pin, 2);
        DataBinderMapperImpl.INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_waiting_approval, 3);
    }
    
    @Override
    public List<DataBinderMapper> collectDependencies() {
        final ArrayList<DataBinderMapper> list = new ArrayList<DataBinderMapper>(3);
        list.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        list.add(new id.co.melmeria.user.network.DataBinderMapperImpl());
        list.add(new org.jetbrains.ankox.DataBinderMapperImpl());
        return list;
    }
    
    @Override
    public String convertBrIdToString(final int brId) {
        // Only id 0 and BR.vm are registered, so any other id gives null from SparseArray.get. For
        // example, 1 for bandViewModel gives null.
        return InnerBrLookup.sKeys.get(brId);
    }
    
    @Override
    public ViewDataBinding getDataBinder(final DataBindingComponent dataBindingComponent, final View view, final int layoutId) {
        // An unknown layout id comes back as 0. That skips the whole block and returns null, so
        // layouts not listed here are left unbound by this mapper.
        final int localizedLayoutId = DataBinderMapperImpl.INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if (localizedLayoutId > 0) {
            final Object tag = view.getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            // Each branch checks the exact tag string for its layout and rejects any other tag
            // instead of binding the wrong class. For example, a fragment_pin layout whose root
            // view is tagged layout/fragment_reset_device_pin_0 throws IllegalArgumentException.
            if (localizedLayoutId == 1) {
                if ("layout/fragment_pin_0".equals(tag)) {
                    return new FragmentPinBindingImpl(dataBindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for fragment_pin is invalid. Received: " + tag);
            }
            else if (localizedLayoutId == 2) {
                if ("layout/fragment_reset_device_pin_0".equals(tag)) {
                    return new FragmentResetDevicePinBindingImpl(dataBindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for fragment_reset_device_pin is invalid. Received: " + tag);
            }
            else if (localizedLayoutId == 3) {
                if ("layout/fragment_waiting_approval_0".equals(tag)) {
                    return new FragmentWaitingApprovalBindingImpl(dataBindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for fragment_waiting_approval is invalid. Received: " + tag);
            }
        }
        return null;
    }
    
    @Override
    public ViewDataBinding getDataBinder(final DataBindingComponent dataBindingComponent, final View[] views, final int layoutId) {
        // This overload builds no binding for any layout. For a known layout it only requires the
        // first view to carry a tag, and it otherwise returns null.
        if (views != null && views.length != 0 && DataBinderMapperImpl.INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId) > 0 && views[0].getTag() == null) {
            throw new RuntimeException("view must have a tag");
        }
        return null;
    }
    
    @Override
    public int getLayoutId(final String tag) {
        // A null tag and a tag missing from InnerLayoutIdLookup both give 0, so an unknown tag
        // never raises an exception.
        if (tag == null) {
            return 0;
        }
        final Integer layoutId = InnerLayoutIdLookup.sKeys.get(tag);
        int intValue;
        if (layoutId != null) {
            intValue = layoutId;
        }
        else {
            intValue = 0;
        }
        return intValue;
    }
    
    /**
     * As a nested holder class, its map is filled the first time convertBrIdToString touches it,
     * not when DataBinderMapperImpl itself is loaded.
     */
    private static class InnerBrLookup
    {
        static final SparseArray<String> sKeys;
        
        static {
            (sKeys = new SparseArray<String>(3)).put(0, "_all");
            InnerBrLookup.sKeys.put(BR.vm, "vm");
        }
    }
    
    /**
     * The keys are the same tag strings that getDataBinder compares against, so both places must
     * change together if a layout's tag changes.
     */
    private static class InnerLayoutIdLookup
    {
        static final HashMap<String, Integer> sKeys;
        
        static {
            (sKeys = new HashMap<String, Integer>(3)).put("layout/fragment_pin_0", R.layout.fragment_pin);
            InnerLayoutIdLookup.sKeys.put("layout/fragment_reset_device_pin_0", R.layout.fragment_reset_device_pin);
            InnerLayoutIdLookup.sKeys.put("layout/fragment_waiting_approval_0", R.layout.fragment_waiting_approval);
        }
    }
}
