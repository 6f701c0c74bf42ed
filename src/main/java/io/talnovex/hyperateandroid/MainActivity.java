/*
 * Hosts the main screen. onCreate inflates activity_main, checks that the bottom navigation view
 * and the fragment frame exist, and builds ActivityMainBinding. It then ties the bottom bar to the
 * NavController of nav_host: selections go to the controller through NavItemSelectedListener, and
 * destination changes come back through NavDestinationListener, which holds the bar only weakly.
 * Permission results are handed on to the screen shown now, and a destroy that is not a
 * configuration change asks the service to disconnect the device.
 */
package io.talnovex.hyperateandroid;

import activitybinding.ActivityMainBinding;

import androidx.appcompat.app.ActionBar;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.fragment.NavHostFragment;

import base.BaseActivity;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.onesignal.OneSignal;

import common.AppUtils;

import java.lang.ref.WeakReference;

import navui.NavDestinationListener;
import navui.NavItemSelectedListener;

import pub.devrel.easypermissions.EasyPermissions;

import shared.Helpers;

public final class MainActivity extends BaseActivity {
    /**
     * Set in onCreate only after both required child views are found; later reads check it for
     * null.
     */
    public ActivityMainBinding binding;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.hide();
        }
        View inflate = getLayoutInflater().inflate(R.layout.activity_main, null, false);
        // i holds the id of the view being checked, so the exception at the end names the missing
        // one: if bottomNavigationView is absent i keeps its id, and if only flFragment is absent
        // i has been switched to flFragment's id.
        int i = R.id.bottomNavigationView;
        BottomNavigationView bottomNavigationView = (BottomNavigationView) Helpers.findChildViewById(inflate, R.id.bottomNavigationView);
        if (bottomNavigationView != null) {
            i = R.id.flFragment;
            FrameLayout frameLayout = (FrameLayout) Helpers.findChildViewById(inflate, R.id.flFragment);
            if (frameLayout != null) {
                // The inflated root is the RelativeLayout itself, passed to the binding both as
                // root and as a separate field.
                RelativeLayout relativeLayout = (RelativeLayout) inflate;
                this.binding = new ActivityMainBinding(relativeLayout, bottomNavigationView, frameLayout, relativeLayout);
                setContentView(relativeLayout);
                OneSignal.C(this);
                OneSignal.T("YOUR_ONESIGNAL_APP_ID");
                ActivityMainBinding mainBinding = this.binding;
                if (mainBinding == null) {
                    Helpers.throwUninitializedProperty("binding");
                    throw null;
                }
                BottomNavigationView bottomNavigationView2 = (BottomNavigationView) mainBinding.bottomNavigationView;
                Helpers.checkExpressionValueIsNotNull(bottomNavigationView2, "binding.bottomNavigationView");
                View navHost;
                // requireViewById exists only from API 28; older versions use findViewById with a
                // null check that throws the same IllegalArgumentException message.
                if (Build.VERSION.SDK_INT >= 28) {
                    navHost = requireViewById(R.id.nav_host);
                } else {
                    navHost = findViewById(R.id.nav_host);
                    if (navHost == null) {
                        throw new IllegalArgumentException("ID does not reference a View inside this Activity");
                    }
                }
                NavController controller = Navigation.findNavController(navHost);
                if (controller == null) {
                    throw new IllegalStateException("Activity " + this
                            + " does not have a NavController set on 2131231043");
                }
                bottomNavigationView2.setOnNavigationItemSelectedListener(new NavItemSelectedListener(controller));
                // The destination listener reaches the bottom bar only through a WeakReference, so
                // the controller it is registered on does not by itself keep the view reachable.
                WeakReference weakReference = new WeakReference<>(bottomNavigationView2);
                NavDestinationListener destinationListener = new NavDestinationListener(weakReference, controller);
                // report the current destination right away, then listen for changes
                controller.addOnDestinationChangedListener(destinationListener);
                return;
            }
        }
        String resourceName = inflate.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The screens ask on this activity, so the result goes on to the screen shown now.
        NavHostFragment host = (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.nav_host);
        // nav_host must hold a NavHostFragment: another fragment type fails the cast, and no
        // fragment there gives a NullPointerException.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults,
                host.getChildFragmentManager().getPrimaryNavigationFragment());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Asks the service to drop the device on every destroy, except one caused by a
        // configuration change.
        if (isChangingConfigurations()) {
            return;
        }
        // Uses the same AppUtils.sendServiceAction path HeartrateFragment uses for
        // ACTION_CONNECT_DEVICE, here with no device address.
        AppUtils.sendServiceAction(this, "ACTION_DISCONNECT_DEVICE", null);
    }
}
