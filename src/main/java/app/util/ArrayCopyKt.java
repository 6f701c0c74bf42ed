package app.util;

public class ArrayCopyKt extends shared.Helpers {
    // each set bit of mask makes the matching argument fall back to its default value
    public static Object[] copyInto(Object[] source, Object[] destination, int destinationOffset, int startIndex, int endIndex, int mask) {
        if ((mask & 2) != 0) {
            destinationOffset = 0;
        }
        if ((mask & 4) != 0) {
            startIndex = 0;
        }
        // Bit 8 copies to the end of source; otherwise endIndex is exclusive.
        int end = (mask & 8) != 0 ? source.length : endIndex;
        shared.Helpers.checkParameterIsNotNull(source, "$this$copyInto");
        // Copies end - startIndex elements, so start 2 and end 5 copy three.
        System.arraycopy(source, startIndex, destination, destinationOffset, end - startIndex);
        return destination;
    }
}
