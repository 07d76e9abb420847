/*
 * Dialog for editing a custom firewall network adapter. It shows a type combo, an optional name
 * field and an id field, loads them from a FwNetworkInterfaceObject, checks them, and writes them
 * back into that same object. The constructor builds the widgets and lays them out. It disables
 * everything when the enforcement check is requested and the shared policy is read-only, then
 * fills the fields and shows itself. The list of taken values holds names when the name field is
 * enabled and ids otherwise, and setData and isValidate both branch on that choice.
 */
package com.ralrora.scm.console.ui.policy.firewall.dialog;

import com.ralrora.scm.common.acl.AdminACLUtils;
import com.ralrora.scm.common.acl.PrivilegeContext;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.ui.policy.firewall.logicobject.FwNetworkInterfaceObject;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.util.DataobjectManager;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class CustomAdapterDialog extends DialogBase
{
  private static final long serialVersionUID = 1;
  private JComboBox<String> jCmbType = null;
  private JTextField jTFName = null;
  private JTextField jTFId = null;
  /**
   * This is the caller's own list of taken names, or of taken ids when names are off; setData
   * removes the edited object's own entry from it.
   */
  private List<String> nameIdArray = null;
  /**
   * Decides whether the name row is laid out at all, and whether uniqueness is checked on names or
   * on ids.
   */
  private boolean isNameEnabled = true;
  /**
   * The object under edit: commit writes into it and getNetworkInterfaceObject returns it.
   */
  private FwNetworkInterfaceObject niObj = null;

  /**
   * Combo entries in display order; index 0, ALL, is the fallback selection in setData.
   */
  private static final String[] TYPES =  {FwNetworkInterfaceObject.ALL, FwNetworkInterfaceObject.VPN, FwNetworkInterfaceObject.DIAL_UP, FwNetworkInterfaceObject.ETHERNET, FwNetworkInterfaceObject.WIRELESS};

  public CustomAdapterDialog(FwNetworkInterfaceObject niObj, List<String> nameArray, boolean isNameEnabled)
  {
    // Without the enforcement flag the fields stay editable even when the shared policy is
    // read-only.
    this(niObj, nameArray, isNameEnabled, false);
  }

  public CustomAdapterDialog(FwNetworkInterfaceObject niObj, List<String> nameArray, boolean isNameEnabled, boolean isCheckPolicyEnforcement)
  {
    super(Manager.getFrame(), "", true);
    // This must be set before initialize, because getInnerPanel reads it to decide whether to add
    // the name row.
    this.isNameEnabled = isNameEnabled;
    jCmbType = new JComboBox<>(TYPES);
    jTFName = new JTextField(30);
    jTFId = new JTextField(30);
    // createTitle and initialize test the same condition, so a read-only title always comes with
    // disabled controls.
    setTitle(createTitle(isCheckPolicyEnforcement));
    initialize(isCheckPolicyEnforcement);
    // Runs after initialize so it can see whether the name field was already disabled for
    // read-only mode.
    setData(niObj, nameArray, isNameEnabled);
    UiUtilities.centerComponent(this);
    // Shown last, once every field holds the object's values.
    setVisible(true);
  }

  public FwNetworkInterfaceObject getNetworkInterfaceObject()
  {
    return niObj;
  }

  @Override
  protected boolean isValidate() {
    String name = jTFName.getText().trim();
    String id = jTFId.getText().trim();
    // The empty checks use trimmed text, so a name of only spaces counts as empty. Checks run in
    // order and stop at the first failure, which shows a single error.
    if ((jTFName.isEnabled()) && (name.length() == 0))
    {
      // A null parent centres the message on the screen rather than on this dialog.
      JOptionPane.showMessageDialog(null, 

        MessageResources.getInstance()
        .getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", 
        "CustomAdapterDialog.error.AdapterNameEmpty"), 

        MessageResources.getInstance()
        .getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", 
        "CustomAdapterDialog.title.AdapterName"), 

        JOptionPane.ERROR_MESSAGE);

      return false;
    }if ((jTFId.isEnabled()) && (id.length() == 0))
    {
      JOptionPane.showMessageDialog(null, 

        MessageResources.getInstance()
        .getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", 
        "CustomAdapterDialog.error.AdapterIdNameEmpty"), 

        MessageResources.getInstance()
        .getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", 
        "CustomAdapterDialog.title.AdapterId"), 

        JOptionPane.ERROR_MESSAGE);

      return false;
    }if ((jTFName.isEnabled()) && ((nameIdArray.contains(name)) || ("All Adapters".equals(name))))
    {
      // Reached when the name is already in the list or equals the literal All Adapters; both
      // comparisons are case-sensitive.
      JOptionPane.showMessageDialog(null, 

        MessageResources.getInstance()
        .getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", 
        "CustomAdapterDialog.error.AdapterNameAlreadyExists"), 

        MessageResources.getInstance()
        .getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", 
        "CustomAdapterDialog.title.AdapterName"), 

        JOptionPane.ERROR_MESSAGE);

      return false;
    }if ((!jTFName.isEnabled()) && (nameIdArray.contains(id)))
    {
      // With the name field disabled, uniqueness is checked on the id instead, against the id list
      // that setData prepared.
      JOptionPane.showMessageDialog(null, 

        MessageResources.getInstance()
        .getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", 
        "CustomAdapterDialog.error.AdapterIdAlreadyExists"), 

        MessageResources.getInstance()
        .getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", 
        "CustomAdapterDialog.title.AdapterId"), 

        JOptionPane.ERROR_MESSAGE);

      return false;
    }

    return true;
  }

  @Override
  protected void commit() {
    // When the name field is hidden, its text is whatever setData loaded, so the existing name is
    // written back trimmed, or as an empty string if it was null.
    niObj.setOptName(jTFName.getText().trim());
    niObj.setOptNetworkInterfaceDescString(jTFId.getText().trim());
    // Turns the combo's description back into a type value, the reverse of the lookup in setData.
    niObj.setOptNetworkInterfaceType(FwNetworkInterfaceObject.getAdpaterTypeFromDescription((String)jCmbType.getSelectedItem()));
  }

  @Override
  public String getContentSensitiveHelpToken()
  {
    return "sesm_policies_dialog_network_adapters_add_network_adapter";
  }

  private void initialize(boolean isCheckPolicyEnforcement)
  {
    // Closing the window frees the dialog instead of hiding it.
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(getInnerPanel(), "Center");
    PrivilegeContext context = DataobjectManager.getInstance().getCurrentPrivilegeContext();
    // Applies only when the caller asked for the enforcement check and the current privilege
    // context makes the shared policy read-only; every input and jBOk are then disabled.
    if ((isCheckPolicyEnforcement) && (AdminACLUtils.isSharedPolicyReadOnly(context)))
    {
      jCmbType.setEnabled(false);
      jTFName.setEnabled(false);
      jTFId.setEnabled(false);
      jBOk.setEnabled(false);
    }
    // Sizes the dialog to the panel's preferred size before the constructor centres it.
    pack();
  }

  private JPanel getInnerPanel()
  {
    // Two columns, labels and inputs, with row 0 for type, 1 for name, 2 for id and 3 for buttons.
    JPanel panel = new JPanel(new GridBagLayout());

    panel.add(new JLabel(MessageResources.getInstance()
      .getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", 
      "CustomAdapterDialog.label.AdapterType")), new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 5, 0, 0), 0, 0));

    // The input column fills horizontally and takes the extra width; the labels keep to the west.
    panel.add(jCmbType, new GridBagConstraints(1, 0, 1, 1, 1.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 5), 0, 0));

    // When this row is skipped, row 1 stays empty and the id row sits right under the type row;
    // jTFName still exists but is never shown.
    if (isNameEnabled)
    {
      panel.add(new JLabel(MessageResources.getInstance()
        .getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", 
        "CustomAdapterDialog.label.AdapterName")), new GridBagConstraints(0, 1, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 5, 0, 0), 0, 0));

      panel.add(jTFName, new GridBagConstraints(1, 1, 1, 1, 1.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 5), 0, 0));
    }

    panel.add(new JLabel(MessageResources.getInstance()
      .getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", 
      "CustomAdapterDialog.label.AdapterId")), new GridBagConstraints(0, 2, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 5, 0, 0), 0, 0));

    panel.add(jTFId, new GridBagConstraints(1, 2, 1, 1, 1.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 5), 0, 0));

    // The button panel spans both columns.
    panel.add(getButtonPanel(), new GridBagConstraints(0, 3, 2, 1, 1.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));

    return panel;
  }

  private void setData(FwNetworkInterfaceObject niObj, List<String> nameArray, boolean isNameEnabled)
  {
    this.niObj = niObj;
    this.nameIdArray = nameArray;
    PrivilegeContext context = DataobjectManager.getInstance().getCurrentPrivilegeContext();
    // In read-only mode, a name field that initialize already disabled stays disabled; otherwise
    // it follows isNameEnabled.
    if ((!AdminACLUtils.isSharedPolicyReadOnly(context)) || (jTFName.isEnabled()))
      jTFName.setEnabled(isNameEnabled);

    // The object's own name or id is not a duplicate of itself
    String name = niObj.getOptName();
    if (name != null)
    {
      jTFName.setText(name);
      // Only the value that is checked for uniqueness is removed: the name here, or the id below
      // when names are off. Example: editing adapter X with names enabled removes X, so saving it
      // unchanged passes.
      if (isNameEnabled)
        nameIdArray.remove(name);
    }

    String desc = niObj.getOptNetworkInterfaceDescString();
    if (desc != null)
    {
      jTFId.setText(desc);
      if (!isNameEnabled)
        nameIdArray.remove(desc);
    }

    jCmbType.setSelectedItem(FwNetworkInterfaceObject.getAdapterTypeDescriptionFromType(niObj.getOptNetworkInterfaceType()));
    // A null description selects nothing and leaves the index at -1, so the first entry, ALL, is
    // used instead.
    if (jCmbType.getSelectedIndex() < 0) jCmbType.setSelectedIndex(0); 
  }

  private String createTitle(boolean isCheckPolicyEnforcement)
  {
    PrivilegeContext context = DataobjectManager.getInstance().getCurrentPrivilegeContext();
    // Same condition as in initialize, so the read-only title matches the disabled controls.
    if ((isCheckPolicyEnforcement) && (AdminACLUtils.isSharedPolicyReadOnly(context))) {
      return MessageResources.getInstance()
        .getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", 
        "CustomAdapterDialog.readOnlyTitle");
    }
    return MessageResources.getInstance()
      .getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", 
      "CustomAdapterDialog.title");
  }
}
