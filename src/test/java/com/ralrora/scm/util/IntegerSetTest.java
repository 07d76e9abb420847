package com.ralrora.scm.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * Removing a range from a set of ranges.
 */
public class IntegerSetTest {

    @Test
    public void deleteRemovesFromEveryRangeItMeets() throws Exception {
        IntegerSet set = new IntegerSet("1-3,5-8,10-12");
        set.delete(new IntegerRange(4, 11));
        // 4-11 empties 5-8, trims 10-12 to 12 and leaves 1-3, which it only borders.
        assertEquals("1-3,12", set.toString());
    }
}
