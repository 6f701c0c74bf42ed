/*
 * A click-listener class shared by three buttons, with kind choosing the behaviour. Kind 0 builds
 * a plain-text share of the user's personal page address and opens a system chooser from the
 * settings fragment's activity. Kind 1 collapses the settings screen's bottom sheet, and any other
 * kind collapses the heart-rate screen's sheet. The fragment is cast per kind, so each constructor
 * call must pair kind with the matching fragment type.
 */
package e5;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import io.talnovex.hyperateandroid.R;
import io.talnovex.hyperateandroid.ui.fragments.HeartrateFragment;
import io.talnovex.hyperateandroid.ui.fragments.SettingsFragment;

import z3.Intrinsics;
import s3.AppHelper;

public final class ShareClickListener implements View.OnClickListener {
    public final Object fragment;
    public final int kind;

    public ShareClickListener(Fragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                SettingsFragment settingsFragment = (SettingsFragment) this.fragment;
                int defaultFlags = SettingsFragment.DEFAULT_FLAGS;
                Intrinsics.checkNotNullParameter(settingsFragment, "this$0");
                // The shared address is the fixed base followed by AppHelper.getUserId. A user id
                // of abc123, for example, gives the base ending in abc123.
                Uri parse = Uri.parse(Intrinsics.stringPlus("https://app.pulseshare.example/", AppHelper.getUserId(settingsFragment.requireContext())));
                Context requireActivity = settingsFragment.requireActivity();
                Intent intent = new Intent().setAction("android.intent.action.SEND");
                // The calling package is stored under both the androidx and the older
                // support-library extra keys, so a receiver reading either key finds it.
                intent.putExtra("androidx.core.app.EXTRA_CALLING_PACKAGE", requireActivity.getPackageName());
                intent.putExtra("android.support.v4.app.EXTRA_CALLING_PACKAGE", requireActivity.getPackageName());
                // 524288 is FLAG_ACTIVITY_NEW_DOCUMENT, which lets the share target open as its
                // own document task.
                intent.addFlags(524288);
                Activity activity = null;
                Context context = requireActivity;
                // Walk the wrapper chain to find the hosting activity, if any
                while (true) {
                    // The ContextWrapper test comes first, and Activity is itself a
                    // ContextWrapper. A plain Activity is therefore found on the first pass, while
                    // nested wrappers are unwrapped until one is an Activity or a non-wrapper ends
                    // the walk.
                    if (!(context instanceof ContextWrapper)) {
                        break;
                    } else if (context instanceof Activity) {
                        activity = (Activity) context;
                        break;
                    } else {
                        context = ((ContextWrapper) context).getBaseContext();
                    }
                }
                // With no activity found, the calling-activity extras are left out and the share
                // still proceeds.
                if (activity != null) {
                    ComponentName componentName = activity.getComponentName();
                    intent.putExtra("androidx.core.app.EXTRA_CALLING_ACTIVITY", componentName);
                    intent.putExtra("android.support.v4.app.EXTRA_CALLING_ACTIVITY", componentName);
                }
                intent.setType("text/plain");
                String string = settingsFragment.getString(R.string.title_share_link_widget);
                // The Uri's string form is the shared text. The CharSequence cast selects that
                // putExtra overload.
                intent.putExtra("android.intent.extra.TEXT", (CharSequence) String.valueOf(parse));
                intent.setAction("android.intent.action.SEND");
                // Removing any stream extra and clip data, and clearing bit 1
                // (FLAG_GRANT_READ_URI_PERMISSION), leaves a text-only share that grants no URI
                // read access.
                intent.removeExtra("android.intent.extra.STREAM");
                intent.setClipData(null);
                intent.setFlags(intent.getFlags() & (-2));
                // The chooser uses the share title resource, and the intent is started from the
                // activity context fetched earlier.
                requireActivity.startActivity(Intent.createChooser(intent, string));
                return;
            case 1:
                SettingsFragment settingsFragment2 = (SettingsFragment) this.fragment;
                int defaultFlags2 = SettingsFragment.DEFAULT_FLAGS;
                Intrinsics.checkNotNullParameter(settingsFragment2, "this$0");
                BottomSheetBehavior bottomSheetBehavior = settingsFragment2.bottomSheetBehavior;
                if (bottomSheetBehavior != null) {
                    // State 4 is BottomSheetBehavior's collapsed state. An uninitialised sheet
                    // field is reported by name instead.
                    bottomSheetBehavior.setState(4);
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("bottomSheetBehavior");
                    throw null;
                }
            // Any kind other than 0 or 1 reaches this branch and expects a HeartrateFragment.
            default:
                HeartrateFragment heartrateFragment = (HeartrateFragment) this.fragment;
                int initialState = HeartrateFragment.INITIAL_STATE;
                Intrinsics.checkNotNullParameter(heartrateFragment, "this$0");
                BottomSheetBehavior bottomSheetBehavior2 = heartrateFragment.bottomSheetBehavior;
                if (bottomSheetBehavior2 != null) {
                    bottomSheetBehavior2.setState(4);
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("bottomSheetBehavior");
                    throw null;
                }
        }
    }
}
