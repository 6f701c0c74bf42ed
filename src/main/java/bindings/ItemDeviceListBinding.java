package bindings;

import android.view.View;

/** The settings screen's name for the device sheet binding. */
public class ItemDeviceListBinding extends BottomSheetDeviceListBinding {
    public final View loadingView;

    private ItemDeviceListBinding(View root) {
        super(root);
        this.loadingView = progressIndicator;
    }

    public static ItemDeviceListBinding bind(View root) {
        return new ItemDeviceListBinding(root);
    }
}
