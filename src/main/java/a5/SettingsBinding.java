package a5;

import bindings.BottomSheetDeviceListBinding;

/** The settings screen's device sheet as its listeners name it. */
public class SettingsBinding {
    public final BottomSheetDeviceListBinding statusLayout;

    protected SettingsBinding(BottomSheetDeviceListBinding statusLayout) {
        this.statusLayout = statusLayout;
    }
}
