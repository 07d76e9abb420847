/*
 * A JTable subclass that adds nothing, built with the default constructor or from a given model.
 */
package com.ralrora.scm.common.ui;

import javax.swing.JTable;
import javax.swing.table.TableModel;

public class HtmlEnabledJTable extends JTable {

    private static final long serialVersionUID = 1L;

    public HtmlEnabledJTable() {
        super();
    }

    public HtmlEnabledJTable(TableModel newModel) {
        super(newModel);
    }

}
