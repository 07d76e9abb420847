/*
 * Draws the side panel of a location-creation wizard: a stretched background image with a rootless
 * tree of numbered step labels over it. The labels come from localized resources, and the second
 * list is used when the license reports a SNAC-only product. setSelected drives the panel by
 * storing the zero-based step in LocationHandler's shared current index. The renderer reads that
 * same index to mark earlier steps as applied and to highlight the current one.
 */
package com.ralrora.scm.console.ui.policy.dialog;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.logicobject.ContainerObject;
import com.ralrora.scm.console.logicobject.LicenseObject;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;

public class CreateLocationStepsPanel extends JPanel {

  private static final ImageIcon locationIcon = new ImageIcon(Toolkit.getDefaultToolkit().getImage(
      ConsoleMain.class.getResource("location.gif")));
  private static final ImageIcon locationCheckedIcon = new ImageIcon(Toolkit.getDefaultToolkit().getImage(
      ConsoleMain.class.getResource("location_applied.gif")));

  private static final Image leftImage = Toolkit.getDefaultToolkit().getImage(
      ConsoleMain.class.getResource("side.jpg"));

  public JTree tree;
  private DefaultTreeModel treeModel;
  private DefaultMutableTreeNode root;
  
  /**
   * Both step lists hold four entries and differ only in the third label.
   */
  private static final String[] TREE_NODES = new String[]{
    MessageResources.getInstance().getString(
        "com.ralrora.scm.console.ui.policy.dialog.policydialog", "CreateLocationStepsPanel.specifyName"),
    MessageResources.getInstance().getString(
        "com.ralrora.scm.console.ui.policy.dialog.policydialog", "CreateLocationStepsPanel.autoLocation"),
    MessageResources.getInstance().getString(
        "com.ralrora.scm.console.ui.policy.dialog.policydialog", "CreateLocationStepsPanel.agentMode"),
    MessageResources.getInstance().getString(
        "com.ralrora.scm.console.ui.policy.dialog.policydialog", "CreateLocationStepsPanel.complete")
  };
  
  private static final String[] TREE_NODES_SNAC = new String[] {
    MessageResources.getInstance().getString(
        "com.ralrora.scm.console.ui.policy.dialog.policydialog", "CreateLocationStepsPanel.specifyName"),
    MessageResources.getInstance().getString(
        "com.ralrora.scm.console.ui.policy.dialog.policydialog", "CreateLocationStepsPanel.autoLocation"),
    MessageResources.getInstance().getString(
        "com.ralrora.scm.console.ui.policy.dialog.policydialog", "CreateLocationStepsPanel.hiCheck"),
    MessageResources.getInstance().getString(
        "com.ralrora.scm.console.ui.policy.dialog.policydialog", "CreateLocationStepsPanel.complete")
  };
  

  public CreateLocationStepsPanel() {
    initPanel();
  }

  /**
   * The image is drawn before super.paintComponent. Because the panel is non-opaque, super does
   * not fill over it, so the image stays behind the tree.
   */
  public void paintComponent(Graphics g) {
    Dimension d = getSize();
    g.drawImage(leftImage, 0, 0, d.width, d.height, this);
    super.paintComponent(g);
  }

  public void unsetTree() {
  }

  /**
   * Step 0 hides the tree. Step n is one-based: setSelected(2) stores index 1, which highlights
   * the row labelled "2. ". updateUI rebuilds the tree's UI so every row is rendered again against
   * the new index.
   */
  public void setSelected(int step) {
    tree.setVisible(step != 0);
    if (tree.isVisible()) {
      LocationHandler.getInstance().setCurrentIndex(step - 1);
      tree.setSelectionRow(step - 1);
      tree.updateUI();
    }
  }

  private void initPanel() {
    setOpaque(false);
    initTree();
    setLayout(new BorderLayout());
    // The 50-pixel top inset places the step list below the top of the side image.
    setBorder(BorderFactory.createEmptyBorder(50, 0, 0, 0));    
    add(tree, BorderLayout.NORTH);
    // The tree stays hidden until setSelected receives a nonzero step.
    tree.setVisible(false);
  }

  private void initTree() {
    tree = new JTree();
    tree.setOpaque(false);
    tree.setShowsRootHandles(true);
    tree.setRootVisible(false);
    root = new DefaultMutableTreeNode();
    treeModel = new DefaultTreeModel(root);
    tree.setModel(treeModel);
    // Passing null makes JTree install an empty selection model, so clicks select nothing. The
    // highlighted row comes only from the renderer.
    tree.setSelectionModel(null);
    tree.setCellRenderer(new LocationTreeCellRenderer());
    
    String[] items=TREE_NODES;
    if((LicenseObject.getInstance()).isSNACOnlyProduct()) {
      items=TREE_NODES_SNAC;
    }
    
    for (int i = 0; i < items.length; i++) {
      // Each node holds its zero-based position together with a one-based label such as "1. "
      // followed by the text, so row i matches current index i.
      ContainerObject obj = new ContainerObject(i, "" + (i + 1) + ". " + items[i]);
      DefaultMutableTreeNode inner = new DefaultMutableTreeNode(obj);
      treeModel.insertNodeInto(inner, root, i);
    }
  }

  private class LocationTreeCellRenderer extends DefaultTreeCellRenderer {

    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected,
        boolean expanded, boolean leaf, int row, boolean hasFocus) {
      // The current row is drawn with the selected look even though the tree itself never holds a
      // selection.
      if (row == LocationHandler.getInstance().getCurrentIndex()) {
        super.getTreeCellRendererComponent(tree, value, true, expanded, leaf, row, hasFocus);
      } else {
        super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
      }
      // Every row defaults to bold white. The current row then switches to black with the location
      // icon, and rows before it get the applied icon. Later rows keep the icon that super chose.
      setFont(getFont().deriveFont(Font.BOLD));
      setForeground(Color.WHITE);
      if (row == LocationHandler.getInstance().getCurrentIndex()) {
        setIcon(locationIcon);
        setForeground(Color.BLACK);
      }
      if (row < LocationHandler.getInstance().getCurrentIndex()) {
        setIcon(locationCheckedIcon);
      }
      return this;
    }
    
    public Dimension getPreferredSize() {
      Dimension size = super.getPreferredSize();
      // Adds 5 pixels to each row's height to space the steps apart.
      return new Dimension(size.width, size.height+5);
    }


    /**
     * Returning null for both backgrounds leaves unselected rows unfilled, so the side image shows
     * through them.
     */
    public Color getBackground() {
      return null;
    }

    public Color getBackgroundNonSelectionColor() {
      return null;
    }
  }
}
