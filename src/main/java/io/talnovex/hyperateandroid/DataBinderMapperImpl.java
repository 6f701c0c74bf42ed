/*
 * Maps the two settings row layouts to their generated binding classes for the data binding
 * library. getDataBinder first turns a layout resource id into a small internal code through
 * layoutIds, then checks the root view's tag before it builds the binding. collectDependencies
 * adds the mapper of the base adapters library.
 */
package io.talnovex.hyperateandroid;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import bindings.SettingsItemWithArrowBinding;
import bindings.SettingsItemWithToggleBinding;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Layout resource id to internal code 1 or 2; SparseIntArray.get gives 0 for any other id, so
     * getDataBinder returns null for layouts it does not know.
     */
    public static final SparseIntArray layoutIds = new SparseIntArray(2);

    static {
        layoutIds.put(R.layout.settings_item_with_arrow, 1);
        layoutIds.put(R.layout.settings_item_with_toggle, 2);
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<>(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int i) {
        int localizedLayoutId = layoutIds.get(i);
        if (localizedLayoutId > 0) {
            // The tag must equal the expected layout tag exactly; a missing tag throws
            // RuntimeException and any other tag IllegalArgumentException.
            final Object tag = view.getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            if (localizedLayoutId == 1) {
                if ("layout/settings_item_with_arrow_0".equals(tag)) {
                    return new SettingsItemWithArrowBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for settings_item_with_arrow is invalid. Received: " + tag);
            }
            if (localizedLayoutId == 2) {
                if ("layout/settings_item_with_toggle_0".equals(tag)) {
                    return new SettingsItemWithToggleBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for settings_item_with_toggle is invalid. Received: " + tag);
            }
        }
        return null;
    }
}
