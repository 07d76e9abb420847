/*
 * Server log query screen that supplies the log type choices and, for each chosen type, the
 * searchable fields. A system-admin login gets five log types; any other login gets only the
 * admin, client and policy types. Each type change in the base panel calls setSearchTable, which
 * reloads the field list from TableCriteriaList.
 */
package com.ralrora.scm.console.ui.monitoring.dataquery;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.ServerLogHandler;

import javax.swing.JComboBox;

public class ServerLogQueryPanel extends LogQueryPanelBase{

  private static final String[] LOG_TYPE_LABEL_SYSTEM = {
      ServerLogHandler.SERVER_ADMIN_LOG,
      ServerLogHandler.SERVER_CLIENT_LOG,
      ServerLogHandler.SERVER_ENFORCER_LOG,
      ServerLogHandler.SERVER_POLICY_LOG,
      ServerLogHandler.SERVER_SYSTEM_LOG
  };

  private static final String[] LOG_TYPE_LABEL_DOMAIN = {
      ServerLogHandler.SERVER_ADMIN_LOG,
      ServerLogHandler.SERVER_CLIENT_LOG,
      ServerLogHandler.SERVER_POLICY_LOG
  };

  public ServerLogQueryPanel() {
    super(MessageResources.getInstance().getString(
        "com.ralrora.scm.console.ui.monitoring.monitoring",
        "ServerLogQueryPanel.titleServerLogQuery"));
    // Called here, after super(...) has returned, so the base panel builds its combo box through
    // initialLogTypeComboBox only once this panel is constructed.
    initialize();
  }

  protected void setSearchTable() {
     JComboBox cmbField = jTSearch.getSearchFieldComboBox();
     cmbField.removeAllItems();
     // The blank first entry always leads the list; a selected type that equals none of the five
     // constants leaves only this blank entry.
     cmbField.addItem("");
     Object selectedItem = jCmbLogType.getSelectedItem();
     if(selectedItem.equals(ServerLogHandler.SERVER_ADMIN_LOG)) {
       jTSearch.appendComboBoxItem(cmbField,
           TableCriteriaList.getServerAdminCriteria());
     } else if(selectedItem.equals(ServerLogHandler.SERVER_CLIENT_LOG)) {
       jTSearch.appendComboBoxItem(cmbField, TableCriteriaList.getServerClientCriteria());
     } else if(selectedItem.equals(ServerLogHandler.SERVER_ENFORCER_LOG)) {
       jTSearch.appendComboBoxItem(cmbField,
           TableCriteriaList.getServerEnforcerCriteria());
     } else if(selectedItem.equals(ServerLogHandler.SERVER_POLICY_LOG)) {
       jTSearch.appendComboBoxItem(cmbField,
           TableCriteriaList.getServerPolicyCriteria());
     } else if(selectedItem.equals(ServerLogHandler.SERVER_SYSTEM_LOG)) {
       jTSearch.appendComboBoxItem(cmbField,
           TableCriteriaList.getServerSystemCriteria());
     }
  }

  protected JComboBox initialLogTypeComboBox() {
    // The array is chosen once, when the combo box is built, so the offered log types follow the
    // login role at construction time.
    if( Manager.isLoginAsSysAdmin()) {
      return new JComboBox<>(LOG_TYPE_LABEL_SYSTEM);
    }
    return new JComboBox<>(LOG_TYPE_LABEL_DOMAIN);
  }

}
