package androidx.databinding;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the data-binding runtime (not served here). sMapper is the merged mapper that the
 * data-binding compiler would generate: the app's mapper and every mapper it depends on.
 */
public class DataBindingUtil {
    public static DataBinderMapper sMapper = new MergedMapper(new io.talnovex.hyperateandroid.DataBinderMapperImpl());

    static final class MergedMapper extends DataBinderMapper {
        private final List<DataBinderMapper> mappers = new ArrayList<>();

        MergedMapper(DataBinderMapper mapper) {
            add(mapper);
        }

        private void add(DataBinderMapper mapper) {
            mappers.add(mapper);
            for (DataBinderMapper dependency : mapper.collectDependencies()) {
                add(dependency);
            }
        }

        @Override
        public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
            for (DataBinderMapper mapper : mappers) {
                ViewDataBinding binding = mapper.getDataBinder(component, view, layoutId);
                if (binding != null) {
                    return binding;
                }
            }
            return null;
        }
    }
}
