/*
 * Forwards each Kotlin intrinsic to kotlin.jvm.internal.Intrinsics, so the checks throw just as
 * they do in Kotlin code. It also adds a search for a child view. The constructor is protected so
 * that subclasses under other names can extend the class.
 */
package shared;

import android.view.View;
import android.view.ViewGroup;

import kotlin.jvm.internal.Intrinsics;

/**
 * Kotlin's intrinsics (null checks, string concatenation, equality) for the Java code, and the
 * view-binding lookup of a child view.
 */
public class Helpers {
    protected Helpers() {
    }

    /**
     * This check and the three after it throw when value is null and return quietly otherwise. The
     * name or expression goes into the error message.
     */
    public static void checkParameterIsNotNull(Object value, String name) {
        Intrinsics.checkParameterIsNotNull(value, name);
    }

    public static void checkNotNullParameter(Object value, String name) {
        Intrinsics.checkNotNullParameter(value, name);
    }

    public static void checkExpressionValueIsNotNull(Object value, String expression) {
        Intrinsics.checkExpressionValueIsNotNull(value, expression);
    }

    public static void checkNotNullExpressionValue(Object value, String expression) {
        Intrinsics.checkNotNullExpressionValue(value, expression);
    }

    public static void checkNotNull(Object value) {
        Intrinsics.checkNotNull(value);
    }

    /**
     * Both this method and the next always throw, naming the property as never initialized.
     */
    public static void throwUninitializedProperty(String name) {
        Intrinsics.throwUninitializedProperty(name);
    }

    public static void throwUninitializedPropertyAccessException(String name) {
        Intrinsics.throwUninitializedPropertyAccessException(name);
    }

    /**
     * A null on either side becomes the text "null", as in Kotlin string templates.
     */
    public static String stringPlus(String self, Object other) {
        return Intrinsics.stringPlus(self, other);
    }

    /**
     * Null-safe equality: two nulls are equal, and otherwise first.equals(second) decides.
     */
    public static boolean areEqual(Object first, Object second) {
        return Intrinsics.areEqual(first, second);
    }

    /** The view with this id inside one of the root's children, or null. */
    public static View findChildViewById(View rootView, int id) {
        // A plain View has no children, so nothing can be found inside it.
        if (!(rootView instanceof ViewGroup)) {
            return null;
        }
        ViewGroup group = (ViewGroup) rootView;
        // Only the children's subtrees are searched, in order, and the first hit wins. A root that
        // itself has the id is never returned.
        for (int i = 0; i < group.getChildCount(); i++) {
            View view = group.getChildAt(i).findViewById(id);
            if (view != null) {
                return view;
            }
        }
        return null;
    }
}
