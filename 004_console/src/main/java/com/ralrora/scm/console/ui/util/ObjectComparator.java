/*
 * Orders any objects by comparing their toString() text, with nulls sorting before all non-null
 * values.
 */
package com.ralrora.scm.console.ui.util;

import java.util.Comparator;

public class ObjectComparator implements Comparator {
    public int compare(Object o1, Object o2) {
        if (o1 == null && o2 == null) {
            return 0;
        }

        if (o1 == null) {
            return -1;
        }

        if (o2 == null) {
            return 1;
        }

        // Sorting by text puts "10" before "9", since comparison is per character.
        String s1 = o1.toString();
        String s2 = o2.toString();

        return s1.compareTo(s2);
    }
}
