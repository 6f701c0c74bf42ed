/*
 * Holds fragment_settings' views: one device sheet, two toggle rows, six arrow rows and the
 * version text. Only the sheet is handed to a5.SettingsBinding, as statusLayout; the rows are
 * reachable only through this class. The superclass is written fully qualified because it shares
 * this class's simple name.
 */
package bindings;

import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

/** fragment_settings' views. */
public final class SettingsBinding extends a5.SettingsBinding {
    public final CoordinatorLayout root;
    /**
     * Typed as ItemDeviceListBinding, which extends BottomSheetDeviceListBinding. It therefore
     * also fits the superclass's statusLayout and adds loadingView.
     */
    public final ItemDeviceListBinding bottomSheetDeviceList;
    /**
     * Rows with a switch use ToggleItemBinding; the arrow rows use SettingsItemBinding, which has
     * no switch.
     */
    public final ToggleItemBinding settingAllowNotification;
    public final SettingsItemBinding settingDataPrivacy;
    public final SettingsItemBinding settingFeedback;
    public final SettingsItemBinding settingJoinDiscord;
    public final SettingsItemBinding settingPairDevice;
    public final SettingsItemBinding settingPreviewWidget;
    public final SettingsItemBinding settingShareLinkWidget;
    public final ToggleItemBinding settingSyncHealthData;
    public final TextView tvVersionNumber;

    public SettingsBinding(CoordinatorLayout root, ItemDeviceListBinding bottomSheetDeviceList,
            ToggleItemBinding settingAllowNotification, SettingsItemBinding settingDataPrivacy,
            SettingsItemBinding settingFeedback, SettingsItemBinding settingJoinDiscord,
            SettingsItemBinding settingPairDevice, SettingsItemBinding settingPreviewWidget,
            SettingsItemBinding settingShareLinkWidget, ToggleItemBinding settingSyncHealthData,
            TextView tvVersionNumber) {
        // Java requires the superclass call first, and it receives the same sheet object, so
        // statusLayout and bottomSheetDeviceList are one object.
        super(bottomSheetDeviceList);
        this.root = root;
        this.bottomSheetDeviceList = bottomSheetDeviceList;
        this.settingAllowNotification = settingAllowNotification;
        this.settingDataPrivacy = settingDataPrivacy;
        this.settingFeedback = settingFeedback;
        this.settingJoinDiscord = settingJoinDiscord;
        this.settingPairDevice = settingPairDevice;
        this.settingPreviewWidget = settingPreviewWidget;
        this.settingShareLinkWidget = settingShareLinkWidget;
        this.settingSyncHealthData = settingSyncHealthData;
        this.tvVersionNumber = tvVersionNumber;
    }
}
