/*
 * Builds a dialog at a fixed 505x550 size. It holds a condition tree with a hidden root inside a
 * scroll pane, an Add button below the tree, a right-hand pane with a combo box, and a bottom
 * OK/Cancel row. Each part is created by a getter that stores it in a field and returns that same
 * instance on later calls. initialize assembles everything in one pass through getJContentPane.
 * Both bottom buttons only dispose of the dialog.
 */
package com.ralrora.scm.console.ui.policy.hi;

import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.ui.policy.common.ButtonPane;
import com.ralrora.scm.console.util.UIText;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;

public class HIAdvRequirementDlg extends JDialog {

  private static final long serialVersionUID = 1L;
  private JPanel jContentPane = null;
  private JPanel mainPane = null;
  private JPanel treePane = null;
  private JScrollPane jScrollPane = null;
  private JTree conditionTree = null;
  private JButton addBtn = null;
  private JPanel conditionPane = null;
  private JPanel treeBottomPane = null;
  private JPanel jPanel = null;
  private JComboBox<?> typeCmbBox = null;
  /**
   * Root node created with the tree. setRootVisible(false) hides it, so only its children would be
   * displayed.
   */
  private DefaultMutableTreeNode root = null;
  /**
   * Model built around root in getConditionTree and installed on the tree.
   */
  private DefaultTreeModel conditionModel = null;

  /**
   * This method initializes this.
   *
   * @param frame
   * @param title
   * @param modal
   */
    public HIAdvRequirementDlg(JFrame frame, String title, boolean modal) {
        super(frame,title,modal);
        initialize();               
    }

  /**
   * Default constructor
   */
  public HIAdvRequirementDlg() {
    // The no-argument JDialog constructor makes a modeless dialog whose owner is Swing's shared
    // hidden frame.
    super();
    initialize();
  }

  /**
   * This method initializes this
   *
   * @return void
   */
  private void initialize() {
    // The size is set explicitly rather than packed; centring runs after the content pane is
    // installed.
    this.setSize(505, 550);
    this.setContentPane(getJContentPane());
    UiUtilities.centerComponent(this);
  }

  /**
   * This method initializes jContentPane
   *
   * @return javax.swing.JPanel
   */
  private JPanel getJContentPane() {
    if (jContentPane == null) {
      jContentPane = new JPanel();
      jContentPane.setLayout(new BorderLayout());
      jContentPane.add(getMainPane(), BorderLayout.CENTER);
      jContentPane.add(getBottomPane(), BorderLayout.SOUTH);
    }
    return jContentPane;
  }

  /**
   * This method initializes mainPane
   *
   * @return javax.swing.JPanel
   */
  private JPanel getMainPane() {
    if (mainPane == null) {
      mainPane = new JPanel();
      mainPane.setLayout(new BorderLayout());
      mainPane.add(getTreePane(), BorderLayout.CENTER);
      mainPane.add(getConditionPane(), BorderLayout.EAST);
    }
    return mainPane;
  }

  /**
   * This method initializes bottomPane
   *
   * @return javax.swing.JComponent
   */
  private JComponent getBottomPane() {
    // The AbstractAction is added only as a listener, so the button keeps its own UIText label;
    // only actionPerformed is used.
    JButton okButton = new JButton(UIText.get(3584));
    okButton.addActionListener(new AbstractAction (){
      private static final long serialVersionUID = 1L;

      public void actionPerformed(ActionEvent e) {
        this_okAction(e);
      }});


    // Cancel is built from the Action itself, so its button takes the Action's name,
    // UIText.get(512), as its label.
    final Action cancel = new AbstractAction(UIText.get(512)){
      private static final long serialVersionUID = 1L;

      public void actionPerformed(ActionEvent e) {
          this_cancelAction(e);

      }
    };

    ButtonPane panel = new ButtonPane(
            new JButton[] { okButton, new JButton(cancel) }, 4);
    UiUtilities.setDefaultButton(this, okButton);
    return panel;
  }

  /**
   * @param e
   * void
   */
  private void this_okAction(ActionEvent e) {
    // OK and Cancel behave the same way: both dispose of the dialog and record no result.
    this.dispose();
  }

  /**
   * @param e
   * void
   */
  private void this_cancelAction(ActionEvent e) {
    this.dispose();
  }


  /**
   * This method initializes treePane
   *
   * @return javax.swing.JPanel
   */
  private JPanel getTreePane() {
    if (treePane == null) {
      treePane = new JPanel();
      treePane.setLayout(new BorderLayout());
      treePane.add(getJScrollPane(), BorderLayout.CENTER);
      treePane.add(getTreeBottomPane(), BorderLayout.SOUTH);
    }
    return treePane;
  }

  /**
   * This method initializes jScrollPane
   *
   * @return javax.swing.JScrollPane
   */
  private JScrollPane getJScrollPane() {
    if (jScrollPane == null) {
      jScrollPane = new JScrollPane();
      jScrollPane.setViewportView(getConditionTree());
    }
    return jScrollPane;
  }

  /**
   * This method initializes conditionTree
   *
   * @return javax.swing.JTree
   */
  private JTree getConditionTree() {
    if (conditionTree == null) {
      conditionTree = new JTree();
      root = new DefaultMutableTreeNode();
      conditionModel = new DefaultTreeModel(root);
      conditionTree.setModel(conditionModel);
      conditionTree.setRootVisible(false);

      // The cast assumes the tree's default renderer is a DefaultTreeCellRenderer. Clearing the
      // leaf, open and closed icons leaves text-only rows.
      DefaultTreeCellRenderer renderer = (DefaultTreeCellRenderer) conditionTree
          .getCellRenderer();

      renderer.setLeafIcon(null);
      renderer.setOpenIcon(null);
      renderer.setClosedIcon(null);
    }
    return conditionTree;
  }

  /**
   * This method initializes addBtn
   *
   * @return javax.swing.JButton
   */
  private JButton getAddBtn() {
    if (addBtn == null) {
      addBtn = new JButton();
      addBtn.setText(UIText.get(5));
    }
    return addBtn;
  }

  /**
   * This method initializes conditionPane
   *
   * @return javax.swing.JPanel
   */
  private JPanel getConditionPane() {
    if (conditionPane == null) {
      conditionPane = new JPanel();
      conditionPane.setLayout(new BorderLayout());
      conditionPane.add(getJPanel(), BorderLayout.NORTH);
      // BorderLayout.EAST uses only the preferred width, so the pane stays 300 pixels wide while
      // it still stretches to the full height.
      conditionPane.setPreferredSize(new Dimension(300, 10));
    }
    return conditionPane;
  }

  /**
   * This method initializes treeBottomPane
   *
   * @return javax.swing.JPanel
   */
  private JPanel getTreeBottomPane() {
    if (treeBottomPane == null) {
      treeBottomPane = new JPanel();
      treeBottomPane = new ButtonPane(new JButton[] { getAddBtn() }, 3);
    }
    return treeBottomPane;
  }

  /**
   * This method initializes jPanel
   *
   * @return javax.swing.JPanel
   */
  private JPanel getJPanel() {
    if (jPanel == null) {
      jPanel = new JPanel();
      FlowLayout layFlowLayout1 = new FlowLayout();
      // A left-aligned flow placed at NORTH keeps the combo box in the top-left corner of the
      // condition pane.
      layFlowLayout1.setAlignment(FlowLayout.LEFT);
      jPanel.setLayout(layFlowLayout1);
      jPanel.add(getTypeCmbBox(), null);
    }
    return jPanel;
  }

  /**
   * This method initializes typeCmbBox
   *
   * @return javax.swing.JComboBox
   */
  private JComboBox<?> getTypeCmbBox() {
    if (typeCmbBox == null) {
      // Created with no items and an Object element type.
      typeCmbBox = new JComboBox<Object>();
    }
    return typeCmbBox;
  }

}
