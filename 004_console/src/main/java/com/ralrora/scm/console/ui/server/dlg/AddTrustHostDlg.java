/*
 * Dialog that adds or changes one trusted host MAC address. The constructor keeps the address
 * being edited (null when adding) and the addresses already listed, builds a label, a MAC field
 * and the button panel, prefills the field when editing, then centers and shows itself. isValidate
 * rejects a badly formed MAC or one already present in the list. getMacAdderss writes the field
 * text into the edited object, or into a newly created one.
 */
package com.ralrora.scm.console.ui.server.dlg;

import com.ralrora.scm.common.configobject.schema.MacAddress;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.AddressObject;
import com.ralrora.scm.console.ui.policy.common.MacPane;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.UIUtilities;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * <p>
 * Title: AddTrustHostDlg
 * </p>
 * <p>
 * Description: Add (Change) Trust Host Dialog
 * </p>
 */

public class AddTrustHostDlg
    extends DialogBase {

  private static final String ERROR_MAC = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                                                                           "AddTrustHostDlg.errorMAC");

  private JLabel jLblHostMacAddress = new JLabel();

  private MacPane macField = new MacPane(true, false);

  /**
   * Null when adding; when editing it is the caller's object, which getMacAdderss updates in
   * place.
   */
  private MacAddress macAddress;

  /**
   * Must be non-null and hold only MacAddress elements, because isValidate iterates it and casts
   * each element.
   */
  private Collection existingAddresses;

  public AddTrustHostDlg(String title, MacAddress address, Collection existingAddresses){
    super(Manager.frame, title, true);
    this.macAddress = address;
    this.existingAddresses = existingAddresses;
    initialize();
    UIUtilities.centerDlg(this);
    this.setVisible(true);
  }

  /**
   * When no address was passed in, a new one is created through AddressObject and cast to
   * MacAddress; the content is then overwritten with the current field text on every call.
   */
  public MacAddress getMacAdderss() {
    if (macAddress == null) {
      macAddress = (MacAddress)(new AddressObject(3).getObject());
    }
    macAddress.setContent(macField.getText());
    return macAddress;
  }

  /**
   * Checks the format first; only a well-formed value is compared with each existing address. The
   * comparison ignores case, so two values that differ only in letter case count as duplicates,
   * and the method returns false after showing the error. A bad format shows ERROR_MAC and returns
   * that false result.
   */
  protected boolean isValidate() {
    boolean res = macField.isValidValue();
    if (res) {
      String mac = macField.getText();
      Iterator itr = existingAddresses.iterator();
      while (itr.hasNext()) {
        MacAddress addr = (MacAddress)itr.next();
        if (mac.equalsIgnoreCase(addr.getContent())) {
          JOptionPane.showMessageDialog(this,
                                        MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                                                                         "AddTrustHostDlg.errorDuplicateMAC"),
                                        MessageResources.getInstance().getString(
                                              "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                                              "AddTrustHostDlg.msg.error"),
                                        JOptionPane.ERROR_MESSAGE);
          return false;
        }
      }
    }
    else {
      JOptionPane.showMessageDialog(this, ERROR_MAC,
                                    MessageResources.getInstance().getString(
                                          "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                                          "AddTrustHostDlg.msg.error"), JOptionPane.ERROR_MESSAGE);
    }
    return res;
  }

  public String getContentSensitiveHelpToken() {
    return "sesm_admin_servers_dialog_enforcement_properties_advanced_add";
  }

  /**
   * The field is prefilled only when editing, and pack runs afterwards so the dialog fits its
   * content.
   */
  private void initialize() {
    this.getContentPane().setLayout(new BorderLayout(0, 10));
    this.getContentPane().add(getCenterPanel(), BorderLayout.CENTER);
    this.getContentPane().add(getButtonPanel(), BorderLayout.SOUTH);
    if (macAddress != null) {
      macField.setText(macAddress.getContent());
    }
    this.pack();
  }

  private JPanel getCenterPanel() {
    JPanel jPanel = new JPanel(new GridBagLayout());
    jLblHostMacAddress.setText(MessageResources.getInstance().getString(
          "com.ralrora.scm.console.ui.server.dlg.serverdialog",
          "AddTrustHostDlg.label.hostMACAddress"));
    // Label and field share row 2. The label keeps its natural width, while the field has weightx
    // 1.0 and HORIZONTAL fill, so any extra width goes to the MAC field.
    jPanel.add(jLblHostMacAddress,
               new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                                      GridBagConstraints.WEST, GridBagConstraints.NONE,
                                      new Insets(5, 10, 5, 5), 0, 0));
    jPanel.add(macField,
               new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0,
                                      GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                      new Insets(5, 0, 5, 10), 0, 0));
    return jPanel;
  }

}
