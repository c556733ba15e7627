/*
 * A data-binding mapper that answers no layout: every binder request returns null and every tag
 * maps to 0.
 */
package id.co.melmeria.user.network;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Data-binding mapper of this module. The module binds no layout of its own, so it answers no
 * layout; it only names the module's BR ids for the app-level mapper.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        return 0;
    }

    @Override
    public String convertBrIdToString(int id) {
        // Only _all and vm have names; any other id gives null.
        return id == BR._all ? "_all" : id == BR.vm ? "vm" : null;
    }
}
