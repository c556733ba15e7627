// Stand-in for the androidx data-binding runtime (androidx.databinding), which no registry serves:
// only the members this app calls.
package androidx.databinding;

import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The app-level mapper: joins the mappers of the app's modules and, through collectDependencies,
 * of every module they depend on, each class once. The module mappers are found by name, since a
 * module that is not built yet leaves its mapper out rather than the whole app.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    private static final String TAG = "DataBinderMapper";
    private static final String[] MODULE_MAPPERS = {
            "id.co.melmeria.connect.DataBinderMapperImpl",
            "id.co.melmeria.user.auth.DataBinderMapperImpl",
            "id.co.melmeria.user.iot.DataBinderMapperImpl",
    };

    private final List<DataBinderMapper> mMappers = new ArrayList<>();
    private final Set<Class<?>> mAdded = new HashSet<>();

    DataBinderMapperImpl() {
        for (String name : MODULE_MAPPERS) {
            try {
                // A class that is absent or cannot be built is only logged. No mapper then owns
                // its layouts, so the lookups below return null or 0 for them. The app-level
                // mapper androidx generates constructs each module mapper directly instead.
                addMapper((DataBinderMapper) Class.forName(name).getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException e) {
                Log.w(TAG, "No data-binding mapper " + name + ": " + e);
            }
        }
    }

    private void addMapper(DataBinderMapper mapper) {
        if (mAdded.add(mapper.getClass())) {
            mMappers.add(mapper);
            for (DataBinderMapper dependency : mapper.collectDependencies()) {
                addMapper(dependency);
            }
        }
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        for (DataBinderMapper mapper : mMappers) {
            ViewDataBinding binding = mapper.getDataBinder(bindingComponent, view, layoutId);
            if (binding != null) {
                return binding;
            }
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        for (DataBinderMapper mapper : mMappers) {
            ViewDataBinding binding = mapper.getDataBinder(bindingComponent, views, layoutId);
            if (binding != null) {
                return binding;
            }
        }
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        for (DataBinderMapper mapper : mMappers) {
            int layoutId = mapper.getLayoutId(tag);
            if (layoutId != 0) {
                return layoutId;
            }
        }
        return 0;
    }

    @Override
    public String convertBrIdToString(int id) {
        for (DataBinderMapper mapper : mMappers) {
            String name = mapper.convertBrIdToString(id);
            if (name != null) {
                return name;
            }
        }
        return null;
    }
}
