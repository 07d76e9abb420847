/*
 * Calls the private action of LocationCheckBoxTree's SelectionPopup through reflection. It checks
 * that selecting a node whose object can be selected directly, but not indirectly, leaves that
 * object selected.
 */
package com.ralrora.scm.console.ui.policy.explorer.common;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralrora.scm.console.logicobject.AbstractSelectableUIObject;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import org.junit.jupiter.api.Test;

class LocationCheckBoxTreeTest {

    @Test
    void popupSelectKeepsADirectlySelectableNodeSelected() throws Exception {
        AbstractSelectableUIObject item = new AbstractSelectableUIObject() { };
        item.setIndirectiveSelectable(false);
        item.setDirectiveSelectable(true);
        DefaultMutableTreeNode node = new DefaultMutableTreeNode(item);
        LocationCheckBoxTree tree = new LocationCheckBoxTree();
        tree.setModel(new DefaultTreeModel(node));

        Class<?> popupClass = Class.forName(LocationCheckBoxTree.class.getName() + "$SelectionPopup");
        // SelectionPopup is an inner class, so its constructor takes the enclosing tree as the
        // first parameter, ahead of its own boolean.
        Constructor<?> newPopup = popupClass.getDeclaredConstructor(LocationCheckBoxTree.class, boolean.class);
        newPopup.setAccessible(true);
        Object popup = newPopup.newInstance(tree, false);
        Method setTreeNode = popupClass.getDeclaredMethod("setTreeNode", DefaultMutableTreeNode.class,
                AbstractSelectableUIObject.class);
        setTreeNode.setAccessible(true);
        // Sets the node and object the popup acts on; select_actionPerformed works on this pair.
        setTreeNode.invoke(popup, node, item);
        Method select = popupClass.getDeclaredMethod("select_actionPerformed");
        select.setAccessible(true);
        select.invoke(popup);

        assertTrue(item.isSelected());
    }
}
