/*
 * Observer that takes each observed String, appends it to the fixed web base address and shows the
 * result in the heart-rate screen's URL view.
 */
package e5;

import app.talnovex.callbacks.ResultCallback;

import io.talnovex.hyperateandroid.ui.fragments.HeartrateFragment;

import z3.Intrinsics;
import a5.HeartrateBinding;

public final class UrlTextListener implements ResultCallback {
    /**
     * Typed as Object but cast to HeartrateFragment on every value, so this listener must be built
     * with that fragment.
     */
    public final Object fragment;

    public UrlTextListener(Object obj) {
        this.fragment = obj;
    }

    @Override
    public void onValueChanged(Object obj) {
        HeartrateFragment heartrateFragment = (HeartrateFragment) this.fragment;
        String str = (String) obj;
        int initialState = HeartrateFragment.INITIAL_STATE;
        Intrinsics.checkNotNullParameter(heartrateFragment, "this$0");
        Intrinsics.checkNotNullExpressionValue(str, "it");
        HeartrateBinding heartrateBinding = heartrateFragment.binding;
        if (heartrateBinding != null) {
            // The string is appended directly after the base's trailing slash. A value of abc123,
            // for example, shows as the base address ending in abc123.
            heartrateBinding.urlView.setText(Intrinsics.stringPlus("https://app.pulseshare.example/", str));
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
    }
}
