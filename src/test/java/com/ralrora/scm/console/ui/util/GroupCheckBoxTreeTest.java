/*
 * Builds a small tree of group nodes, each holding its check state in a GroupObject, and reads the
 * checked ids back through GroupCheckBoxTree.getSelection, fixing both their order and the
 * returned flag.
 */
package com.ralrora.scm.console.ui.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import org.junit.jupiter.api.Test;

import com.ralrora.scm.common.configobject.schema.SemClientGroup;
import com.ralrora.scm.console.logicobject.GroupObject;

class GroupCheckBoxTreeTest {

    /**
     * Id and name are both the given string, so the expected lists below hold these same strings.
     */
    private static DefaultMutableTreeNode node(String id, boolean selected) {
        SemClientGroup semGroup = new SemClientGroup();
        semGroup.setId(id);
        semGroup.setName(id);
        // toString is kept off the console session the tree's renderer would otherwise ask for.
        GroupObject group = new GroupObject(semGroup) {
            @Override
            public String toString() {
                return getId();
            }
        };
        group.setSelected(selected);
        return new DefaultMutableTreeNode(group);
    }

    @Test
    void twoArgumentGetSelectionListsTheCheckedGroups() {
        DefaultMutableTreeNode root = node("root", false);
        DefaultMutableTreeNode a = node("a", true);
        DefaultMutableTreeNode b = node("b", false);
        DefaultMutableTreeNode c = node("c", true);
        root.add(a);
        root.add(b);
        a.add(c);
        GroupCheckBoxTree tree = new GroupCheckBoxTree();
        tree.setModel(new DefaultTreeModel(root));

        ArrayList<String> list = new ArrayList<String>();
        // Preorder: a, then its child c; the unchecked root and b are left out, and the call
        // returns false.
        assertFalse(tree.getSelection(list, false));
        assertEquals(Arrays.asList("a", "c"), list);

        ((GroupObject) root.getUserObject()).setSelected(true);
        ((GroupObject) b.getUserObject()).setSelected(true);
        // The list still held a and c, yet exactly four ids come back, so getSelection refills it
        // rather than appending to it; with every node now checked the call returns true.
        assertTrue(tree.getSelection(list, false));
        assertEquals(Arrays.asList("root", "a", "c", "b"), list);
    }
}
