package extensions;

import androidx.fragment.app.Fragment;

public final class FragmentUtils {
    private FragmentUtils() {
    }

    /** True while the fragment is added to its activity, so requireContext() does not throw. */
    public static boolean isAttached(Fragment fragment) {
        return fragment.isAdded();
    }
}
