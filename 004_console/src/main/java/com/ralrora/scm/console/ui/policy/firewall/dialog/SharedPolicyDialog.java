/*
 * Shows a fixed-size modal dialog that asks for the name of a shared firewall policy. Every
 * component sits at absolute coordinates on a null layout: a read-only wrapped description, a name
 * label, a restricted name field and OK and Cancel buttons. The constructor builds the window and
 * then blocks in setVisible until it is closed. Cancel or the window's close button disposes the
 * dialog.
 */
package com.ralrora.scm.console.ui.policy.firewall.dialog;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.console.util.UIText;

import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * This is the dialog to enter the name of a shared firewall policy.
 * 
 * 
 */
public class SharedPolicyDialog extends JDialog {
  private static final long serialVersionUID = 1L;

  /**
   * Constructor
   */
  public SharedPolicyDialog() {
    super(Manager.getFrame(),
        MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
            "SharedPolicyDialog.title.SharePolicyName"), true);
    init();
  }

  /**
   * Initialize the panel
   */
  private void init() {
    // Just close when click the close button
    setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

    // With no layout manager every component below needs explicit bounds, and the fixed,
    // non-resizable window size keeps them inside it.
    getContentPane().setLayout(null);

    JTextArea area = new JTextArea();
    area.setLineWrap(true);
    area.setWrapStyleWord(true);
    // Read-only and transparent with the control background colour, so the description reads like
    // a multi-line label.
    area.setEditable(false);
    area.setOpaque(false);
    area.setText(MessageResources.getInstance().getString(
        "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
        "SharedPolicyDialog.description.InputSharePolicyName"));
    area.setBounds(5, 5, 300, 40);
    area.setBackground(SystemColor.control);

    JLabel nameLabel = new JLabel(MessageResources.getInstance().getString(
        "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
        "SharedPolicyDialog.label.Name"));
    nameLabel.setBounds(15, 48, 40, 20);

    JTextField nameTextField = new JTextField(
        MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
            "SharedPolicyDialog.EnterText"));
    nameTextField.setBounds(60, 48, 220, 20);

    // The field gets a RestrictedPlainDocument built with 255 and given the characters / \ * ? < >
    // | : through setValidator with false as the second argument.
    RestrictedPlainDocument doc = new RestrictedPlainDocument(255);
    doc.setValidator("/\\*?<>|:", false);
    nameTextField.setDocument(doc);

    // Construct OK push button
    JButton okButton = new JButton(UIText.get(3584));
    okButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
      }
    });
    okButton.setBounds(125, 85, 70, 23);

    // Construct cancel push button
    JButton cancelButton = new JButton(UIText.get(512));
    cancelButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Disposing closes the modal dialog, which lets the blocked constructor return.
        dispose();
      }
    });
    cancelButton.setBounds(200, 85, 80, 23);

    getContentPane().add(area);
    getContentPane().add(nameLabel);
    getContentPane().add(nameTextField);
    getContentPane().add(okButton);
    getContentPane().add(cancelButton);
    // A size of 315 by 140 holds the widest bounds above: the description spans x 5 to 305, and
    // the buttons end at y 85 + 23 = 108.
    setSize(315, 140);
    setResizable(false);

    UiUtilities.centerComponent(this);
    // Called last because the dialog is modal: this call blocks until the dialog is disposed.
    setVisible(true);
  }
}
