/*
 * A JList of Object whose cell renderer override only returns the superclass renderer unchanged.
 */
package com.ralrora.scm.common.ui;

import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class HtmlEnabledJList extends JList<Object>
{

    private static final long serialVersionUID = 1L;

    @Override
    public ListCellRenderer<? super Object> getCellRenderer() {
        return super.getCellRenderer();
    }
}
