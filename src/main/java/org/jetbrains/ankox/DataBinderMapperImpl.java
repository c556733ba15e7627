/*
 * Extends the base-adapters data-binding mapper, reports that same mapper as its only dependency,
 * and translates int ids back to the names of the BR fields holding them. The names come from a
 * table filled once, when the class loads, by reflection over BR's public static int fields.
 */
package org.jetbrains.ankox;

import android.util.SparseArray;
import androidx.databinding.DataBinderMapper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/** The data-binding mapper of the ankox module: it owns no binding layouts, only the BR ids named in {@link BR}. */
public class DataBinderMapperImpl extends androidx.databinding.library.baseAdapters.DataBinderMapperImpl {
    /**
     * Filled only in the static block and read afterwards.
     */
    private static final SparseArray<String> BR_NAMES = new SparseArray<>();

    static {
        for (Field field : BR.class.getFields()) {
            if (Modifier.isStatic(field.getModifiers()) && field.getType() == int.class) {
                try {
                    // A failing reflective read stops class initialisation rather than leaving the
                    // table half filled.
                    BR_NAMES.put(field.getInt(null), field.getName());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        List<DataBinderMapper> list = new ArrayList<>(1);
        list.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return list;
    }

    @Override
    public String convertBrIdToString(int id) {
        // Null for an id that no field carries, since SparseArray.get returns null for a missing
        // key.
        return BR_NAMES.get(id);
    }
}
