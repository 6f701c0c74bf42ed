package bindings;

import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import io.talnovex.hyperateandroid.R;

/** The device sheet (bottom_sheet_device_list). */
public class BottomSheetDeviceListBinding {
    public final View root;
    public final RecyclerView rvDevices;
    public final Button actionButton;
    public final View progressIndicator;
    /** The view shown while scanning: the progress indicator. */
    public final View scanningView;
    /** The view hidden while scanning: the device list. */
    public final View idleView;

    protected BottomSheetDeviceListBinding(View root) {
        this.root = root;
        this.rvDevices = root.findViewById(R.id.rvDevices);
        this.actionButton = root.findViewById(R.id.actionButton);
        this.progressIndicator = root.findViewById(R.id.progressIndicator);
        this.scanningView = progressIndicator;
        this.idleView = rvDevices;
    }

    public static BottomSheetDeviceListBinding bind(View root) {
        return new BottomSheetDeviceListBinding(root);
    }
}
