package com.ralrora.scm.console.ui.util;

import javax.swing.DefaultListModel;

/**
 * A list model that automatically sorts its
 * elements by their string form, ignoring case.
 */
public class SortedListModel extends DefaultListModel {
    /**
     * Both flags start as ascending with no duplicates.
     */
    boolean isAscent;                     // true: ascent order;  false: descent order
    boolean allowSameElement;             // allow to have same elements

    public SortedListModel() {
        isAscent = true;
        allowSameElement = false;
    }

    public void setAscent(boolean b) {
        isAscent = b;
        // Changing direction also turns duplicates off again.
        allowSameElement = false;
    }

    public boolean isAscent() {
        return isAscent;
    }

    public void setAllowSameElement(boolean b) {
        allowSameElement = b;
    }

    public boolean getAllowSameElement() {
        return allowSameElement;
    }

    /**
     * Appends without sorting or the null check, so later sorted inserts may land in odd places if
     * this breaks the order.
     */
    public void addElementToEnd(Object obj) {
        super.addElement(obj);
    }

    /**
     * Null is ignored. Comparison is by toString ignoring case, so "Abc" and "abc" count as the
     * same element.
     */
    public void addElement(Object element) {
        if (element == null) {
            return;
        }

        int num = size();

        for (int i = 0; i < num; i++) {     // find the insertion index first
            int comparing = (element.toString()).compareToIgnoreCase(get(i).toString());
            if (!isAscent) {
                comparing = -comparing;        // descent
            }

            // A match is dropped unless duplicates are allowed, in which case it goes right after
            // the first match found.
            if (comparing == 0) {
                if (allowSameElement) {
                    super.add(i + 1, element);
                }

                return;
            } else if (comparing > 0) {
                // Looks one ahead: if the next element is still smaller or equal, the scan goes
                // on (an equal one is a tie on the next pass); otherwise the new element fits
                // between the two.
                if (i + 1 < num) {     // not last element. keep looking
                    Object obj = get(i + 1);

                    comparing = (element.toString()).compareToIgnoreCase(obj.toString());
                    if (!isAscent) {
                        comparing = -comparing;     // descent

                    }

                    if (comparing >= 0) {
                        continue;
                    }

                    super.add(i + 1, element);
                    return;
                }

                super.add(i + 1, element);  // the last one
                return;
            }

            super.add(i, element);
            return;
        }

        // Reached only when the list is empty.
        super.addElement(element);  // insert into the last index
    }
}
