/*
 * Finds the binding class for each layout of the connect module. Layout ids map to root tags, and
 * tags map to binding constructors and back to ids. The static initializer fills the three tables
 * through put before any lookup. getDataBinder checks a view's root tag against the requested
 * layout and then builds the binding, and getLayoutId maps a tag back to its id.
 * collectDependencies names the mappers of other modules, whose layouts are looked up alongside
 * these.
 */
package id.co.melmeria.connect;

import android.util.SparseArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** The data-binding mapper of the connect module: each binding layout of connect, found by its root tag. */
public class DataBinderMapperImpl extends DataBinderMapper {
    /** A binding's constructor, as the generated Impl classes take it. */
    private interface Factory {
        ViewDataBinding create(DataBindingComponent component, View view);
    }

    /**
     * Layout id to root tag; the two maps below are keyed by that same tag.
     */
    private static final SparseArray<String> LAYOUT_TAGS = new SparseArray<>();
    private static final HashMap<String, Factory> BINDINGS = new HashMap<>();
    private static final HashMap<String, Integer> LAYOUT_IDS = new HashMap<>();

    private static void put(int layoutId, String name, Factory factory) {
        // One tag serves all three maps, keeping them in step; activity_bayar gets
        // layout/activity_bayar_0, and the view's own tag must equal it.
        String tag = "layout/" + name + "_0";
        LAYOUT_TAGS.put(layoutId, tag);
        BINDINGS.put(tag, factory);
        LAYOUT_IDS.put(tag, layoutId);
    }

    static {
        // one line a binding layout: put(R.layout.<name>, "<name>", <Name>BindingImpl::new);
        put(R.layout.activity_create_room, "activity_create_room", id.co.melmeria.connect.databinding.ActivityCreateRoomBindingImpl::new);
        put(R.layout.activity_detail_room, "activity_detail_room", id.co.melmeria.connect.databinding.ActivityDetailRoomBindingImpl::new);
        put(R.layout.activity_detail_room_2, "activity_detail_room_2", id.co.melmeria.connect.databinding.ActivityDetailRoom2BindingImpl::new);
        put(R.layout.activity_bayar, "activity_bayar", id.co.melmeria.connect.databinding.ActivityBayarBindingImpl::new);
        put(R.layout.activity_progress_bayar_nanti, "activity_progress_bayar_nanti", id.co.melmeria.connect.databinding.ActivityProgressBayarNantiBindingImpl::new);
        put(R.layout.fragment_history_poin, "fragment_history_poin", id.co.melmeria.connect.databinding.FragmentHistoryPoinBindingImpl::new);
        put(R.layout.fragment_survey, "fragment_survey", id.co.melmeria.connect.databinding.FragmentSurveyBindingImpl::new);
        put(R.layout.activity_my_profile, "activity_my_profile", id.co.melmeria.connect.databinding.ActivityMyProfileBindingImpl::new);
        put(R.layout.trenchat_fragment_main_menu, "trenchat_fragment_main_menu", id.co.melmeria.connect.databinding.TrenchatFragmentMainMenuBindingImpl::new);
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        List<DataBinderMapper> list = new ArrayList<>(3);
        list.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        list.add(new id.co.melmeria.user.auth.DataBinderMapperImpl());
        list.add(new org.jetbrains.ankox.DataBinderMapperImpl());
        return list;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        String tag = LAYOUT_TAGS.get(layoutId);
        // An unknown id yields null, meaning this mapper has no binding for that layout.
        if (tag == null) {
            return null;
        }
        // A view inflated from another layout, or one with no tag, fails here instead of being
        // cast to the wrong binding.
        if (!tag.equals(view.getTag())) {
            throw new IllegalArgumentException("The tag for " + tag + " is invalid. Received: " + view.getTag());
        }
        // Every tag in LAYOUT_TAGS was put into BINDINGS by the same put call, so this lookup
        // finds a factory.
        return BINDINGS.get(tag).create(component, view);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // Returns null for every id, so no layout here is bound from several root views.
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // A null or unknown tag gives 0, which is never a layout resource id.
        Integer id = tag == null ? null : LAYOUT_IDS.get(tag);
        return id == null ? 0 : id;
    }

    @Override
    public String convertBrIdToString(int id) {
        // No names are supplied for variable ids; the result is always null.
        return null;
    }
}
