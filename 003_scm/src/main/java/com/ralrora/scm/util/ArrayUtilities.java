package com.ralrora.scm.util;

/**
 * Array helpers.
 */
public class ArrayUtilities {
    private ArrayUtilities() {
    }

    /**
     * Whether the array is null or holds a null element.
     */
    public static boolean checkElementNull(Object[] array) {
        // A null array counts as holding a null, so one call rejects both a missing array and a
        // gap in it.
        if (array == null) {
            return true;
        }
        for (Object element : array) {
            if (element == null) {
                return true;
            }
        }
        return false;
    }
}
