/*
 * Gives the heart-rate screen's listeners three views under neutral names.
 * FragmentHeartrateBinding passes its heart-rate text, widget-link text and device sheet into the
 * protected constructor.
 */
package a5;

import android.widget.TextView;

import bindings.BottomSheetDeviceListBinding;

/** The heart-rate screen's views as its listeners name them. */
public class HeartrateBinding {
    public final TextView valueView;
    public final TextView urlView;
    public final BottomSheetDeviceListBinding statusLayout;

    protected HeartrateBinding(TextView valueView, TextView urlView, BottomSheetDeviceListBinding statusLayout) {
        this.valueView = valueView;
        this.urlView = urlView;
        this.statusLayout = statusLayout;
    }
}
