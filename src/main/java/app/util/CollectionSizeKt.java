/*
 * Gives an Iterable's size by casting it to Collection; non-collections throw ClassCastException.
 */
package app.util;

import java.util.Collection;

public class CollectionSizeKt extends common.AppUtils {
    public static final int size2(Iterable iterable) {
        return ((Collection) iterable).size();
    }
}
