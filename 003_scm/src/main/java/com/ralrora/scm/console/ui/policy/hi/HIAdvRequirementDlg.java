/*
 * Builds a dialog with a condition tree on the left, a panel holding a type combo box on the
 * right, and two buttons along the bottom. Each private get method creates its component on first
 * call, caches it in a field and returns that same instance afterwards, so initialize only asks
 * for the content pane and each getter pulls in the components beneath it. The tree starts with an
 * empty hidden root and the combo box starts with no items. Both bottom buttons close the dialog
 * by disposing it.
 */
package com.ralrora.scm.console.ui.policy.hi;

import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.ui.policy.common.ButtonPane;
import com.ralrora.scm.console.ui.policy.common.DialogBoxBottomPane;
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

    private DefaultMutableTreeNode root = null;

    private DefaultTreeModel conditionModel = null;

    /**
     * @param frame
     * @param title
     * @param modal
     */
    public HIAdvRequirementDlg(JFrame frame, String title, boolean modal) {
        // initialize runs after super so the dialog exists before its content pane is replaced.
        super(frame, title, modal);
        initialize();
    }
    
    /**
     * Uses JDialog's no-argument defaults: no title, modeless, and a shared hidden owner frame.
     */
    public HIAdvRequirementDlg() {
    	initialize();
    }
    
    private void initialize() {
        // The fixed 505 by 550 size is set before centerComponent is called.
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
            // The bottom button bar takes its preferred height in SOUTH and the main pane fills
            // the rest.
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
            // EAST gets the condition pane's preferred width of 300 and full height, so the tree
            // pane in CENTER gets the remaining width, about 205 pixels less the dialog's insets.
            mainPane.add(getConditionPane(), BorderLayout.EAST);
        }
        return mainPane;
    }

    /**
     * Unlike the other getters this one caches nothing; it is called once, from getJContentPane,
     * and also makes the first button the root pane's default, so Enter triggers it.
     */
    private JComponent getBottomPane() {
        JButton okButton = new JButton(UIText.get(3584));
        okButton.addActionListener( new AbstractAction() {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
                // Neither action records a result, so a caller cannot tell which button closed the
                // dialog.
                this_okAction(e);
            }
        });

        Action cancel = new AbstractAction(UIText.get(512)) {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
                this_cancelAction(e);
            }
        };

        JButton buttons[] = {okButton, new JButton(cancel)};
        ButtonPane panel = new DialogBoxBottomPane(buttons, 4);
        this.getRootPane().setDefaultButton(buttons[0]);
        return panel;
    }

    private void this_okAction(ActionEvent e) {
        this.dispose();
    }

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
            // root and conditionModel are assigned only here, so they stay null until the tree is
            // first requested.
            root = new DefaultMutableTreeNode();
            conditionModel = new DefaultTreeModel(root);
            conditionTree.setModel(conditionModel);
            
            // With the root hidden, its children would appear as the tree's top-level rows.
            conditionTree.setRootVisible(false);
            
            // The cast relies on JTree's default renderer being a DefaultTreeCellRenderer;
            // clearing the leaf, open and closed icons leaves every row as text only.
            DefaultTreeCellRenderer renderer = (DefaultTreeCellRenderer)conditionTree.getCellRenderer();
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
            // Only the width counts here, since BorderLayout stretches an EAST component to the
            // full height and ignores the 10.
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
            JButton[] buttons = new JButton[1];
            buttons[0] = getAddBtn();
            // The ButtonPane replaces the plain JPanel created above, so the field ends up holding
            // the button bar.
            treeBottomPane = new ButtonPane(buttons, 3);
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
            // Left alignment keeps the combo box at the top-left, since this panel sits in the
            // condition pane's NORTH.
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
            // Starts with no items, so the user has nothing to pick until items are added.
            typeCmbBox = new JComboBox<Object>();
        }
        return typeCmbBox;
    }
}
