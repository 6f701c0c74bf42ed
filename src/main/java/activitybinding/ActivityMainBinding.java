/*
 * Holds the main activity's layout views as plain final references. Nothing is looked up or
 * inflated here, so the caller must find each view first. root and mainLayout stay two separate
 * fields even if the caller passes one view for both.
 */
package activitybinding;

import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;

/** activity_main's views. */
public final class ActivityMainBinding {
    public final RelativeLayout root;
    public final BottomNavigationView bottomNavigationView;
    public final FrameLayout flFragment;
    public final RelativeLayout mainLayout;

    public ActivityMainBinding(RelativeLayout root, BottomNavigationView bottomNavigationView, FrameLayout flFragment,
            RelativeLayout mainLayout) {
        this.root = root;
        this.bottomNavigationView = bottomNavigationView;
        this.flFragment = flFragment;
        this.mainLayout = mainLayout;
    }
}
