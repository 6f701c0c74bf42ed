/*
 * Dashboard screen that only inflates fragment_dashboard; onCreate reads the optional arguments
 * only when a bundle is present.
 */
package io.talnovex.hyperateandroid.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import io.talnovex.hyperateandroid.R;

import shared.Helpers;

public final class DashboardFragment extends Fragment {
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Bundle bundle2 = getArguments();
        if (bundle2 != null) {
            bundle2.getString("param1");
            bundle2.getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Helpers.checkParameterIsNotNull(layoutInflater, "inflater");
        // attachToRoot is false because the fragment framework adds the returned view to viewGroup
        // itself.
        return layoutInflater.inflate(R.layout.fragment_dashboard, viewGroup, false);
    }
}
