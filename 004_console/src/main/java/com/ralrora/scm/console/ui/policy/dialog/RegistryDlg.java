/*
 * Shows a registry key/value editing panel in a dialog, with the inherited button panel below it.
 * The caller hands in a RegistryObject through setObject, which is stored and passed to the panel.
 * On commit the stored object is replaced by the panel's data, and validation is decided by the
 * panel alone.
 */
package com.ralrora.scm.console.ui.policy.dialog;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.RegistryObject;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.util.ConsoleLogger;
import com.ralrora.scm.util.LoggerUtilities;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JFrame;

public class RegistryDlg extends DialogBase {
  private static final long serialVersionUID = 1L;
  private final static String DLG = "com.ralrora.scm.console.ui.policy.dialog.policydialog";
  private final static MessageResources MSGRES = MessageResources.getInstance();
  private RegistryObject myObj;

  /**
   * Built in jbInit during construction. setObject, commit and isValidate all call it directly.
   */
  private RegistryPanel registryPanel = null;
   
  /**
   * RegistryDlg creates a new RegistryDlg object.
   */
  public RegistryDlg(JFrame parent, String modalTitle, boolean modal) {
    super(parent, modalTitle, modal);

    // Errors while building the layout are logged and not rethrown, so the constructor still
    // returns a dialog.
    try {
      jbInit();
      pack();
      setResizable(true);
      UiUtilities.centerComponent(this);
    }
    catch (Exception ex) {
      LoggerUtilities.logException(ex);
    }
  }

  private void jbInit() throws Exception {
    try {
      if (registryPanel == null ) {
        registryPanel = new RegistryPanel(Manager.getFrame(), MSGRES.getString(DLG, "GUPConditionDlg.title.registryKeyValue"), 
            true, false);
      }
   
      getContentPane().setLayout(new BorderLayout());
      // The preferred size is set before the constructor calls pack(), so pack sizes the dialog
      // around this 610 by 250 panel.
      registryPanel.setPreferredSize(new Dimension(610, 250));
      getContentPane().add(registryPanel,
          BorderLayout.CENTER);
      getContentPane().add(getButtonPanel(), BorderLayout.SOUTH);
    }
    catch (Exception e) {
    	ConsoleLogger.log(e);
    }   
  }

  @Override
  public String getContentSensitiveHelpToken() {
    return "sesm_computersnusers_policies_gup_rule_set_add_edit_registries";
  }

  public RegistryObject getObject() {
    return myObj;
  }

  public void setObject(RegistryObject newObj) {
    this.myObj = newObj;
    registryPanel.setObject(newObj);
  }

  @Override
  protected void commit() {
	  // After commit, getObject returns what the panel produced, not the object given to
	  // setObject.
	  myObj = registryPanel.getRegistryData();
  }

  @Override
protected boolean isValidate() {
	return registryPanel.isValidate();
}
}
