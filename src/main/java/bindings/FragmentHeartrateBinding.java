/*
 * Holds fragment_heartrate's views and also exposes three of them through a5.HeartrateBinding.
 * Listeners written against that class therefore reach the same objects.
 */
package bindings;

import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.button.MaterialButton;

/** fragment_heartrate's views. */
public final class FragmentHeartrateBinding extends a5.HeartrateBinding {
    public final CoordinatorLayout root;
    /**
     * The same object as the inherited statusLayout.
     */
    public final BottomSheetDeviceListBinding bottomSheetDeviceList;
    public final MaterialButton btnFindDevices;
    public final MaterialButton btnStartStopSession;
    public final TextView tvDeviceConnectionStatus;
    public final TextView tvHeartRate;
    public final TextView tvWidgetLink;

    public FragmentHeartrateBinding(CoordinatorLayout root, BottomSheetDeviceListBinding bottomSheetDeviceList,
            MaterialButton btnFindDevices, MaterialButton btnStartStopSession, TextView tvDeviceConnectionStatus,
            TextView tvHeartRate, TextView tvWidgetLink) {
        // tvHeartRate becomes valueView, tvWidgetLink becomes urlView and the sheet becomes
        // statusLayout. Each pair of names points at one view, so a change made through either
        // name shows under both.
        super(tvHeartRate, tvWidgetLink, bottomSheetDeviceList);
        this.root = root;
        this.bottomSheetDeviceList = bottomSheetDeviceList;
        this.btnFindDevices = btnFindDevices;
        this.btnStartStopSession = btnStartStopSession;
        this.tvDeviceConnectionStatus = tvDeviceConnectionStatus;
        this.tvHeartRate = tvHeartRate;
        this.tvWidgetLink = tvWidgetLink;
    }
}
