/*
 * A JTree subclass that adds no behaviour, built with the default constructor or from a given
 * model.
 */
package com.ralrora.scm.common.ui;

import javax.swing.JTree;
import javax.swing.tree.TreeModel;

public class HtmlEnabledJTree extends JTree
{

    private static final long serialVersionUID = 1L;
    public HtmlEnabledJTree() {
        super();
    }

    public HtmlEnabledJTree(TreeModel newModel) {
        super(newModel);
    }
}
