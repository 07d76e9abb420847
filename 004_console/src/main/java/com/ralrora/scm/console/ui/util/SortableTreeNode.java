/*
 * Tree node that keeps its children sorted. Each insert, and so each add, which
 * DefaultMutableTreeNode routes through insert, re-sorts the whole child vector with
 * nodeComparator. The requested index therefore only decides the position when the comparator is
 * null. All constructors except the Comparator one install DefaultNodeComparator.
 */
package com.ralrora.scm.console.ui.util;

import java.util.Collections;
import java.util.Comparator;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;

public class SortableTreeNode extends DefaultMutableTreeNode {
    /** set it to null, means children are not sorted. */
    Comparator nodeComparator = null;


    public SortableTreeNode() {
        setDefaultComparator();
    }

    /**
     * Passing null here gives a node whose children stay where they were inserted.
     */
    public SortableTreeNode(Comparator c) {
        nodeComparator = c;
    }

    public SortableTreeNode(Object userObject, boolean allowsChildren) {
        super(userObject, allowsChildren);
        setDefaultComparator();
    }

    public SortableTreeNode(Object userObject) {
        super(userObject);
        setDefaultComparator();
    }

    public void setDefaultComparator() {
        nodeComparator = new DefaultNodeComparator();
    }

    /** set the node-comparator, null is allowed */
    public void setComparator(Comparator c) {
        nodeComparator = c;
    }

    public void insert(MutableTreeNode newChild, int childIndex) {
        super.insert(newChild, childIndex);

        if (nodeComparator != null) {
            Collections.sort(children, nodeComparator);
        }
    }
}
