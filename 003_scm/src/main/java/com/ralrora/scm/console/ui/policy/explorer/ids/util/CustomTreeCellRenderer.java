/*
 * Draws tree nodes in a bold version of the look-and-feel label font and gives IDS group nodes one
 * of two icons, which are loaded once into static fields from resources next to ConsoleMain. The
 * node's user object supplies an integer type through IdsGroupObject.getGroupType or
 * TreeItem.getItemType, and only the values 1 and 2 change the icon.
 */
package com.ralrora.scm.console.ui.policy.explorer.ids.util;

import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.logicobject.TreeItem;

import java.awt.Component;
import java.awt.Font;
import java.awt.Toolkit;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

public class CustomTreeCellRenderer extends DefaultTreeCellRenderer {

  private static final long serialVersionUID = 1L;
  private static ImageIcon idsGroupIcon = new ImageIcon(Toolkit
      .getDefaultToolkit().getImage(
          ConsoleMain.class.getResource("idsgroup.gif")));

  private static ImageIcon appliedIdsGroupIcon = new ImageIcon(Toolkit
      .getDefaultToolkit().getImage(
          ConsoleMain.class.getResource("applied_idsgroup.gif")));

  public Component getTreeCellRendererComponent(JTree tree, Object value,
      boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
    super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row,
        hasFocus);

    int itemType = -1;
    Font f = UIManager.getFont("Label.font");
    setFont(new Font(f.getName(), Font.BOLD, f.getSize()));
    // Every node must be a DefaultMutableTreeNode, or this cast throws ClassCastException.
    DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
    Object obj = node.getUserObject();
    if (obj instanceof IdsGroupObject) {
      itemType = ((IdsGroupObject) obj).getGroupType();
    } else if (obj instanceof TreeItem) {
      itemType = ((TreeItem) obj).getItemType();
    }
    if (obj == null)
      return this;
    // TreeItem types are matched against the IdsGroupObject constants too, so a TreeItem of type 1
    // or 2 gets the same icons; -1 and any other value keep the icon the superclass chose.
    switch (itemType) {
    case IdsGroupObject.IDS_GROUP:
      setIcon(idsGroupIcon);
      break;
    case IdsGroupObject.APPLIED_IDS_GROUP:
      setIcon(appliedIdsGroupIcon);
      break;
    default:
      break;
    }
    return this;
  }
}
