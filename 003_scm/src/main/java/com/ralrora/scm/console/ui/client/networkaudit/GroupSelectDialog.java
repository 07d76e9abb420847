/*
 * Dialog that shows a description above a GroupRadioButtonTree, with the base dialog's button
 * panel below, and preselects the given group. The constructor builds the UI, centers the dialog
 * on the owner and shows it, and getSelectedGroup reads the choice from the tree.
 */
package com.ralrora.scm.console.ui.client.networkaudit;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.logicobject.GroupObject;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.ui.util.DialogBase;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;

import javax.swing.JFrame;
import javax.swing.JScrollPane;

/**
 * Dialog for choosing group before doing network audit.
 * 
 */
public class GroupSelectDialog extends DialogBase {

  private static final long serialVersionUID = 1L;

  /** Message Resources Obj **/
  private static final MessageResources MSGRES = MessageResources.getInstance();

  /** Name of ClienPanel message file **/
  private static final String CLIENT = "com.ralrora.scm.console.ui.client.client";

  private GroupRadioButtonTree groupTree = new GroupRadioButtonTree();

  /**
   * Constructor
   */
  public GroupSelectDialog(JFrame owner, GroupObject selGroup) {
    super(owner, MSGRES.getString(CLIENT, "ScanOptionDialog.title"), true);

    initialize();
    // Runs after initialize so the tree is in the packed dialog; a null group leaves nothing
    // selected.
    groupTree.setSelectedGroup(selGroup);
    Point parentLoc = owner.getLocation();
    Dimension parent = owner.getSize();
    Dimension dlgSize = getSize();
    // Centers on the owner: owner at x 100 and 800 wide with a 400-wide dialog gives x = 100 +
    // (800 - 400) / 2 = 300; a dialog larger than its owner lands left of or above it.
    setLocation(parentLoc.x + (parent.width - dlgSize.width) / 2, parentLoc.y
        + (parent.height - dlgSize.height) / 2);
    this.setVisible(true);

  }

  public boolean isResizable() {
    return true;
  }

  /**
   * Return selected group.
   * 
   * @return
   */
  public GroupObject getSelectedGroup() {
    return groupTree.getSelectedGroup();
  }

  /**
   * Create UI.
   */
  private void initialize() {
    DescriptionTextArea desc = new DescriptionTextArea(MSGRES.getString(CLIENT,
        "GroupSelectDialog.label.desc"));
    desc.setColumns(60);
    desc.setSize(desc.getPreferredSize());

    // group tree panel
    getContentPane().add(desc, BorderLayout.NORTH);
    // Added with no constraint, so the content pane's BorderLayout puts the tree in the center,
    // where it takes any space gained when the dialog is resized.
    getContentPane().add(new JScrollPane(groupTree));
    getContentPane().add(getButtonPanel(), BorderLayout.SOUTH);
    pack();
  }

  public String getContentSensitiveHelpToken() {
    return "sesm_client_dialog_computers_users_network_audit_group_select";
  }

}
