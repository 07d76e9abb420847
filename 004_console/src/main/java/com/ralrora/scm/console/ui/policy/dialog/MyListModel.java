package com.ralrora.scm.console.ui.policy.dialog;

import javax.swing.DefaultListModel;

/**
 * List model that lets callers notify listeners that a single element has changed.
 */

class MyListModel extends DefaultListModel
{
    /**
     * Tells listeners that only the element at index changed, for a row whose contents were edited
     * in place.
     */
    public void dataChanged(int index)
    {
        fireContentsChanged(this, index, index);
    }
}
