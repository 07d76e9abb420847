package com.ralrora.scm.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Collection helpers.
 */
public final class CollectionUtils {

    private CollectionUtils() {
    }

    /** True for null and for an empty collection. */
    public static boolean isNullOrEmpty(Collection<?> c) {
        return c == null || c.isEmpty();
    }

    /** True when the two collections hold at least one equal element; false when either is null. */
    public static boolean hasIntersection(Collection<?> a, Collection<?> b) {
        if (isNullOrEmpty(a) || isNullOrEmpty(b)) {
            return false;
        }
        // Stops at the first common element; each step is b.contains, so the cost depends on b's
        // type.
        for (Object o : a) {
            if (b.contains(o)) {
                return true;
            }
        }
        return false;
    }

    /** The elements of a that b holds too, in a's order; empty when either is null. */
    public static <T> Collection<T> intersection(Collection<? extends T> a, Collection<? extends T> b) {
        List<T> result = new ArrayList<T>();
        if (isNullOrEmpty(a) || isNullOrEmpty(b)) {
            return result;
        }
        for (T o : a) {
            // The result.contains test keeps each element once: a = [x, x, y], b = [x] gives [x].
            if (b.contains(o) && !result.contains(o)) {
                result.add(o);
            }
        }
        return result;
    }
}
