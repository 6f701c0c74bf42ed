/*
 * Observer for the heart-rate screen that takes each observed Boolean and passes its primitive
 * value to the fragment's setConnectionStatus.
 */
package e5;

import app.talnovex.callbacks.ResultCallback;

import io.talnovex.hyperateandroid.ui.fragments.HeartrateFragment;

import z3.Intrinsics;

public final class HeartrateSessionListener implements ResultCallback {
    public final HeartrateFragment fragment;

    public HeartrateSessionListener(HeartrateFragment heartrateFragment) {
        this.fragment = heartrateFragment;
    }

    @Override
    public final void onValueChanged(Object obj) {
        HeartrateFragment heartrateFragment = this.fragment;
        // The cast expects the observed source to emit Boolean values. Any other type fails with
        // ClassCastException before the fragment is used.
        Boolean bool = (Boolean) obj;
        int initialState = HeartrateFragment.INITIAL_STATE;
        Intrinsics.checkNotNullParameter(heartrateFragment, "this$0");
        Intrinsics.checkNotNullExpressionValue(bool, "it");
        heartrateFragment.setConnectionStatus(bool.booleanValue());
    }
}
