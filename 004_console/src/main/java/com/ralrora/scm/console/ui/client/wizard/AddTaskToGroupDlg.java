/*
 * Shows a wizard step in which the user checks one or more groups of the current domain in a
 * GroupCheckBoxTree. jbInit builds the fixed layout. init must be called before each showing: it
 * loads the tree only on the first successful call and then re-applies the groups held in
 * listSelectedGroups. Next reads the tree's checks into that list and refuses to continue while it
 * is empty. Back, Next and Cancel close the dialog and record a direction through BaseWizardDlg,
 * and getSelection hands the list itself to the caller.
 */
package com.ralrora.scm.console.ui.client.wizard;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.ui.util.GroupCheckBoxTree;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.UIText;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.UIManager;

public class AddTaskToGroupDlg extends BaseWizardDlg {
  JTextPane txtTitle = new JTextPane();
  JLabel imageLabel = new JLabel();
  JTextPane txtTitle1 = new JTextPane();
  JPanel headPanel = new JPanel();
  JButton btnCancel = new JButton();
  JButton btnBack = new JButton();
  JPanel navBtnPanel = new JPanel();
  JButton btnNext = new JButton();
  JPanel jPanel3 = new JPanel();
  JPanel jPanel1 = new JPanel();
  JTextPane jTextPane2 = new JTextPane();
  BorderLayout borderLayout1 = new BorderLayout();
  JScrollPane jScrollPane1 = new JScrollPane();
  JTextPane jTextPane1 = new JTextPane();
  GroupCheckBoxTree groupTree = new GroupCheckBoxTree();
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  /**
   * Shared by the tree and the caller: btnNextActionPerformed fills it, init re-applies it to the
   * tree, and getSelection returns it as is. A caller that changes the list therefore changes what
   * the next init checks.
   */
  ArrayList listSelectedGroups = new ArrayList();

  /**
   * Set only after the tree has loaded and been configured, so a failed load is tried again on the
   * next init.
   */
  boolean bInitTree = false;
  /**
   * Exceptions from jbInit are printed and swallowed, so the dialog is still constructed.
   */
  public AddTaskToGroupDlg(Frame frame, String title, boolean modal) {
    super(frame, title, modal);
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }
  /**
   * The header uses GridBag, with the logo spanning two rows in column 1 beside the title and the
   * instruction text in column 0. The rest of the content pane has no layout manager, so each
   * panel gets explicit bounds. Inside jPanel1 the groups label sits north and the scrolling tree
   * fills the center.
   */
  private void jbInit() throws Exception    {
    headPanel.setLayout(gridBagLayout1);
    headPanel.setBackground(SystemColor.activeCaptionText);
    headPanel.setBounds(new Rectangle(0, 0, 443, 60));
    imageLabel.setBackground(SystemColor.activeCaptionText);
    imageLabel.setIcon(ConsoleMain.ralroraLogoIcon);
    txtTitle1.setFont(new java.awt.Font("SansSerif", 1, 16));
    txtTitle1.setPreferredSize(new Dimension(173, 21));
    txtTitle1.setEditable(false);
    txtTitle1.setText( MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.wizard.clientwizard",
                                                                                  "AddTaskToGroupDlg.addDeployingtaskToGroupsTxt"));
    txtTitle.setText( MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.wizard.clientwizard",
                                                                              "AddTaskToGroupDlg.completingCreatePackageWizardTxt"));
    txtTitle.setPreferredSize(new Dimension(173, 21));
    txtTitle.setFont(new java.awt.Font("SansSerif", 1, 16));
    this.getContentPane().setLayout(null);
    btnCancel.setText(UIText.get( 512));
    btnCancel.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnCancelActionPerformed(e);
      }
    });
    btnBack.setActionCommand("jButton4");
    btnBack.setText(UIText.get( 256));
    btnBack.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnBackActionPerformed(e);
      }
    });
    navBtnPanel.setMinimumSize(new Dimension(450, 35));
    navBtnPanel.setPreferredSize(new Dimension(450, 40));
    navBtnPanel.setBounds(new Rectangle(1, 342, 441, 41));
    btnNext.setText(UIText.get( 3328));
    btnNext.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnNextActionPerformed(e);
      }
    });
    jPanel3.setAlignmentY((float) 0.5);
    jPanel3.setBorder(BorderFactory.createEtchedBorder());
    jPanel3.setMinimumSize(new Dimension(450, 2));
    jPanel3.setOpaque(true);
    jPanel3.setPreferredSize(new Dimension(450, 2));
    jPanel3.setRequestFocusEnabled(true);
    jPanel1.setLayout(borderLayout1);
    jTextPane2.setText( MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.wizard.clientwizard",
                                                                                    "AddTaskToGroupDlg.groupsTxt"));
    jTextPane2.setBackground(UIManager.getColor("Label.background"));
    jTextPane2.setOpaque(false);
    jTextPane2.setEditable(false);
    jTextPane1.setEditable(false);
    jTextPane1.setText( MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.wizard.clientwizard",
                                                                                    "AddTaskToGroupDlg.specifyGroupsTxt"));
    jPanel1.setBounds(new Rectangle(18, 61, 405, 274));
    headPanel.add(imageLabel, new GridBagConstraints(1, 0, 1, 2, 0.0, 0.0,
        GridBagConstraints.WEST,
        GridBagConstraints.NONE,
        new Insets(1, 6, 0, 25), 64, 39));
    headPanel.add(txtTitle1, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
        GridBagConstraints.CENTER,
        GridBagConstraints.BOTH,
        new Insets(1, 2, 0, 20), 0, 0));
    headPanel.add(jTextPane1, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
        GridBagConstraints.CENTER,
        GridBagConstraints.BOTH,
        new Insets(0, 2, 0, 0), 0, 0));
    this.getContentPane().add(jPanel1, null);
    jPanel1.add(jTextPane2, BorderLayout.NORTH);
    jPanel1.add(jScrollPane1, BorderLayout.CENTER);
    // Placing the tree in the viewport lets a long group list scroll inside the fixed 405x274
    // panel.
    jScrollPane1.getViewport().add(groupTree, null);
    this.getContentPane().add(navBtnPanel, null);
    navBtnPanel.add(jPanel3, null);
    navBtnPanel.add(btnBack, null);
    navBtnPanel.add(btnNext, null);
    navBtnPanel.add(btnCancel, null);
    this.getContentPane().add(headPanel, null);
    this.setSize(new Dimension(430, 430));
    this.setResizable(false);
    UIUtilities.fitJComponent( new JButton[]{ btnCancel, btnBack, btnNext});
    UIUtilities.centerDlg(this);
  }
  public void init() throws Exception {
    if( !bInitTree) {
      try {
        groupTree.init(Manager.getCurrentDomainId(), true);
      }
      catch( Exception ex) {
        setCancel();
        dispose();
        throw ex;
      }
      groupTree.setPopupMenuEnabled(false);
      groupTree.setSelectionMode(3);
      groupTree.expandAll();
      bInitTree = true;
    }
    // Runs on every call, so returning to this step with Back shows the groups chosen last time.
    groupTree.setSelected(listSelectedGroups, false);
  }
  void btnBackActionPerformed(ActionEvent e) {
    this.dispose();
    setPrevious();
  }
  /**
   * Reads the current checks into listSelectedGroups before validating. With no group checked, an
   * error box appears over Manager.frame and the dialog stays open with the direction unchanged.
   * With one or more checked, it closes and records NEXT.
   */
  void btnNextActionPerformed(ActionEvent e) {
    groupTree.getSelection(listSelectedGroups, false);
    if(listSelectedGroups.size() < 1) {
      JOptionPane.showMessageDialog(Manager.frame,
                                    MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.wizard.clientwizard",
                                                                             "AddTaskToGroupDlg.specifyAtLeastOneGroupMsg"),
                                    MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.wizard.clientwizard",
                                                                             "AddTaskToGroupDlg.error"),
                                    JOptionPane.ERROR_MESSAGE
                                    );

      return;
    }
    this.dispose();
    setNext();
  }
  /**
   * Records CANCEL and closes; listSelectedGroups keeps whatever the last Next stored.
   */
  void btnCancelActionPerformed(ActionEvent e) {
    this.dispose();
    setCancel();
  }
  /**
   * Returns the field itself, not a copy.
   */
  public ArrayList getSelection() {
    return listSelectedGroups;
  }
}
