/*
 * Registered on a NavController, it keeps the bottom navigation's checked item in step with the
 * current destination. The view is held only weakly. After the view is collected, the next
 * destination change unregisters the listener instead of touching a menu.
 */
package navui;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.navigation.NavController;
import androidx.navigation.NavDestination;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.lang.ref.WeakReference;

/**
 * Checks the bottom-navigation item of the current destination (or of its nearest parent with an
 * item). Once the view is gone, the listener removes itself.
 */
public final class NavDestinationListener implements NavController.OnDestinationChangedListener {
    /**
     * The reference is weak, so the controller that keeps this listener does not keep the view
     * alive.
     */
    private final WeakReference<BottomNavigationView> viewReference;
    private final NavController navController;

    public NavDestinationListener(WeakReference<BottomNavigationView> viewReference, NavController navController) {
        this.viewReference = viewReference;
        this.navController = navController;
    }

    @Override
    public void onDestinationChanged(NavController controller, NavDestination destination, Bundle arguments) {
        BottomNavigationView view = viewReference.get();
        if (view == null) {
            navController.removeOnDestinationChangedListener(this);
            return;
        }
        Menu menu = view.getMenu();
        // Walks from the destination up through its parent graphs. For a screen inside a nested
        // graph whose id is a menu item, that item is checked. If no level matches, the checked
        // item stays as it was.
        for (NavDestination node = destination; node != null; node = node.getParent()) {
            MenuItem item = menu.findItem(node.getId());
            if (item != null) {
                item.setChecked(true);
                return;
            }
        }
    }
}
