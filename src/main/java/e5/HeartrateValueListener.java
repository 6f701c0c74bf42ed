/*
 * Observer that receives Integer readings and writes each one as decimal text into the heart-rate
 * screen's value view. It does so only while BluetoothService's shared sessionActive value equals
 * TRUE.
 */
package e5;

import app.talnovex.callbacks.ResultCallback;

import io.talnovex.hyperateandroid.services.BluetoothService;
import io.talnovex.hyperateandroid.ui.fragments.HeartrateFragment;

import z3.Intrinsics;
import a5.HeartrateBinding;

public final class HeartrateValueListener implements ResultCallback {
    public final HeartrateFragment fragment;

    public HeartrateValueListener(HeartrateFragment heartrateFragment) {
        this.fragment = heartrateFragment;
    }

    @Override
    public final void onValueChanged(Object obj) {
        HeartrateFragment heartrateFragment = this.fragment;
        Integer num = (Integer) obj;
        int initialState = HeartrateFragment.INITIAL_STATE;
        Intrinsics.checkNotNullParameter(heartrateFragment, "this$0");
        Intrinsics.checkNotNullExpressionValue(num, "it");
        int intValue = num.intValue();
        // Readings that arrive outside an active session are dropped, and the view keeps its
        // previous text. For example, 72 is shown as "72" only during a session.
        if (Intrinsics.areEqual(BluetoothService.sessionActive.getValue(), Boolean.TRUE)) {
            HeartrateBinding heartrateBinding = heartrateFragment.binding;
            if (heartrateBinding != null) {
                heartrateBinding.valueView.setText(String.valueOf(intValue));
            } else {
                // A binding that has not been set yet is reported through
                // throwUninitializedPropertyAccessException with the name "binding".
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
        }
    }
}
