/*
 * Hands each bottom-navigation selection to NavigationUI, which navigates to the destination that
 * has the item's id.
 */
package navui;

import android.view.MenuItem;

import androidx.navigation.NavController;
import androidx.navigation.ui.NavigationUI;

import com.google.android.material.bottomnavigation.BottomNavigationView;

/** Navigates to the destination of the selected bottom-navigation item. */
public final class NavItemSelectedListener implements BottomNavigationView.OnNavigationItemSelectedListener {
    private final NavController navController;

    public NavItemSelectedListener(NavController navController) {
        this.navController = navController;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Returns true only when navigation happened, which tells the bottom navigation to show
        // the item as selected.
        return NavigationUI.onNavDestinationSelected(item, navController);
    }
}
