/*
 * Displays server log records in a paged Swing result table for the log type carried by a
 * LogTreeItem. It keeps one LogTableModel per known log type, so each type keeps its own rows and
 * view settings when the user switches between types. setLogTreeItem swaps the table onto that
 * type's model and reloads it, while refresh, setFilter and paging query through the superclass
 * with the item's table and filter, and each reapplies the first-column renderer. A direction
 * combo box, shown only for three agent log types, changes the model's view type, and selecting a
 * row writes an HTML detail table into the attached LogPanel.
 */
package com.ralrora.scm.console.ui.monitoring.logviewer;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.ServerLogHandler;
import com.ralrora.scm.console.logicobject.LogTreeItem;
import com.ralrora.scm.console.ui.monitoring.dialog.ExportLogDialog;
import com.ralrora.scm.console.ui.monitoring.dialog.LogViewFilterDlg;
import com.ralrora.scm.console.ui.util.ResultTableModel;
import com.ralrora.scm.console.ui.util.ResultTablePanel;
import com.ralrora.scm.console.ui.util.renderer.JLabelCellRenderer;
import com.ralrora.scm.util.HTMLUtilities;

import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.MessageFormat;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class LogViewPanel extends ResultTablePanel {
  // use 0-based to map to constants defined in LogTableModel
  private static final String[] DIRECTION = new String[]{
                                                MessageResources.getInstance().getString(
                                                    "com.ralrora.scm.console.ui.monitoring.monitoring",
                                                    "LogViewPanel.comboLocalandRemote"),
                                                MessageResources.getInstance().getString(
                                                    "com.ralrora.scm.console.ui.monitoring.monitoring",
                                                    "LogViewPanel.comboSourceandDesination")};

  /**
   * One model per log type, thirteen in all, built eagerly and reached only through getTableModel;
   * reusing the same instance is what preserves a type's state across selections.
   */
  private LogTableModel agentPacketLogModel = new LogTableModel(
      ServerLogHandler.AGENT_PACKET_LOG);

  private LogTableModel agentSecurityLogModel = new LogTableModel(
      ServerLogHandler.AGENT_SECURITY_LOG);

  private LogTableModel agentSystemLogModel = new LogTableModel(
      ServerLogHandler.AGENT_SYSTEM_LOG);

  private LogTableModel agentTrafficLogModel = new LogTableModel(
      ServerLogHandler.AGENT_TRAFFIC_LOG);

  private LogTableModel agentBehaviorLogModel = new LogTableModel(
      ServerLogHandler.AGENT_BEHAVIOR_LOG);

  private LogTableModel serverAdminLogModel = new LogTableModel(
      ServerLogHandler.SERVER_ADMIN_LOG);

  private LogTableModel serverClientLogModel = new LogTableModel(
      ServerLogHandler.SERVER_CLIENT_LOG);

  private LogTableModel serverEnforcerLogModel = new LogTableModel(
      ServerLogHandler.SERVER_ENFORCER_LOG);

  private LogTableModel serverPolicyLogModel = new LogTableModel(
      ServerLogHandler.SERVER_POLICY_LOG);

  private LogTableModel serverSystemLogModel = new LogTableModel(
      ServerLogHandler.SERVER_SYSTEM_LOG);

  private LogTableModel enforcerClientLogModel = new LogTableModel(
      ServerLogHandler.ENFORCER_CLIENT_LOG);

  private LogTableModel enforcerSystemLogModel = new LogTableModel(
      ServerLogHandler.ENFORCER_SYSTEM_LOG);

  private LogTableModel enforcerTrafficLogModel = new LogTableModel(
      ServerLogHandler.ENFORCER_TRAFFIC_LOG);

  protected LogTreeItem           logTreeItem;
  private JComboBox               jCmbDirection         = new JComboBox(DIRECTION);
  private LogPanel                logPanel              = null;

  public LogViewPanel() {
    super(null, false);
    initialize();
  }

  /**
   * Unlike the public constructor, this one does not call initialize().
   */
  protected LogViewPanel(boolean disable) {
    super(null,disable);
  }
  public void setLogTreeItem(LogTreeItem treeItem) {
    logTreeItem = treeItem;
    // resetModel reads logTreeItem, so the field must be assigned first; the item passed in must
    // not be null, since resetModel dereferences it both in its body and in its error handler.
    resetModel();
  }

  public void refresh() {
    // With no item selected, the query runs against an empty table name with a null filter.
    super.refresh( (logTreeItem == null ? "" : logTreeItem.getQueryTable()),
                  (logTreeItem == null ? null : logTreeItem.getQueryFilter()));
    updateCellRenderer();

  }

  public void setLogPanel(LogPanel panel) {
    logPanel = panel;
  }

  public void export() {
    // Zero pages means the current query returned nothing to export, so the inherited CANT_EXPORT
    // message is shown instead of opening the dialog.
    if (getTableModel().getTotalPages() == 0) {
      JOptionPane.showMessageDialog(Manager.frame,
                                    CANT_EXPORT, "Error",
                                    JOptionPane.ERROR_MESSAGE);
      return;
    }
    // The dialog receives the page count, table and filter so it works on exactly the query
    // currently shown.
    new ExportLogDialog(logTreeItem.getLogType(), getTableModel().getTotalPages(),
                        logTreeItem.getQueryTable(),logTreeItem.getQueryFilter());
  }

  /**
   * Returns a flag with three outcomes: clearing stores an empty filter, refreshes and returns
   * true; a cancelled dialog changes nothing and returns whether the previous filter was empty
   * (null or "" gives true); an accepted dialog stores its filter, refreshes and returns false.
   */
  public boolean setFilter(boolean clear) {
    // retrieve existing filter
    String filter = logTreeItem.getQueryFilter();
    boolean filterEmpty =  ( (filter == null) || (filter.length() == 0));

    // Reset to empty so the clear path stores "" rather than keeping the old filter.
    filter = "";
    if (!clear) {
      LogViewFilterDlg dlg = new LogViewFilterDlg(logTreeItem.getLogType());
      if (!dlg.isOk()) {
        dlg.dispose();
        return filterEmpty;
      }
      filter = dlg.getQueryFilter();
      dlg.dispose();
    }

    logTreeItem.setQueryFilter(filter);

    // refresh panel
    super.refresh(logTreeItem.getQueryTable(), filter);
    updateCellRenderer();
    return clear;
  }

  /**
   * Each page load queries with the current item's table and filter, then reapplies the
   * first-column renderer, the same way refresh does.
   */
  protected void updateModelPage(int currentPage) throws Exception {
    getTableModel().getPage(currentPage,logTreeItem.getQueryTable(),logTreeItem.getQueryFilter());
    updateCellRenderer();
  }

  protected void setWestSide(JPanel aPanelWest) {
    // Fixing both minimum and maximum to the preferred size stops the west panel's layout from
    // stretching the combo box.
    Dimension dim = jCmbDirection.getPreferredSize();
    jCmbDirection.setMaximumSize(dim);
    jCmbDirection.setMinimumSize(dim);
    jCmbDirection.setSelectedItem(ServerLogHandler.AGENT_SYSTEM_LOG);
    jCmbDirection.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent itemEvent) {
        // JComboBox also fires DESELECTED for the previous item, so filtering on SELECTED makes
        // one user change trigger only one view update.
        if (itemEvent.getStateChange() == ItemEvent.SELECTED) {
          logViewTypeChanged();
        }
      }
    });

    aPanelWest.add(jCmbDirection);
  }

  // overrides super class accessor to return the model of the current log type
  protected ResultTableModel getTableModel() {
    // A null item or an unrecognised type gets a fresh, unstored LogTableModel on every call, so
    // anything set on it is lost on the next call. Every branch returns a LogTableModel, which is
    // what allows the casts elsewhere in this class.
    String logType = (logTreeItem== null) ? null:logTreeItem.getLogType();
    if (logType == null) {
      return new LogTableModel();
    }
    else if (logType.equals(ServerLogHandler.AGENT_PACKET_LOG)) {
      return agentPacketLogModel;
    }
    else if (logType.equals(ServerLogHandler.AGENT_SECURITY_LOG)) {
      return agentSecurityLogModel;
    }
    else if (logType.equals(ServerLogHandler.AGENT_SYSTEM_LOG)) {
      return agentSystemLogModel;
    }
    else if (logType.equals(ServerLogHandler.AGENT_TRAFFIC_LOG)) {
      return agentTrafficLogModel;
    }
    else if (logType.equals(ServerLogHandler.AGENT_BEHAVIOR_LOG)) {
      return agentBehaviorLogModel;
    }
    else if (logType.equals(ServerLogHandler.SERVER_ADMIN_LOG)) {
      return serverAdminLogModel;
    }
    else if (logType.equals(ServerLogHandler.SERVER_CLIENT_LOG)) {
      return serverClientLogModel;
    }
    else if (logType.equals(ServerLogHandler.SERVER_ENFORCER_LOG)) {
      return serverEnforcerLogModel;
    }
    else if (logType.equals(ServerLogHandler.SERVER_POLICY_LOG)) {
      return serverPolicyLogModel;
    }
    else if (logType.equals(ServerLogHandler.SERVER_SYSTEM_LOG)) {
      return serverSystemLogModel;
    }
    else if (logType.equals(ServerLogHandler.ENFORCER_CLIENT_LOG)) {
      return enforcerClientLogModel;
    }
    else if (logType.equals(ServerLogHandler.ENFORCER_SYSTEM_LOG)) {
      return enforcerSystemLogModel;
    }
    else if (logType.equals(ServerLogHandler.ENFORCER_TRAFFIC_LOG)) {
      return enforcerTrafficLogModel;
    }
    else {
      return new LogTableModel();
    }
  }

  protected void jTResult_valueChanged() {
    if (logPanel == null) {
      return;
    }

    // show record details
    int currRow = jTResult.getSelectedRow();
    // With no row selected (index -1) the result is an empty HTML body, which clears the details
    // view.
    StringBuffer sb = new StringBuffer(HTMLUtilities.HTML_DOCUMENT_BEGIN);
    if (currRow > -1) {
      sb.append("<TABLE border=1 width=100%>");
      int colCount = getTableModel().getColumnCount();
      for (int i = 0; i < colCount; i++) {
        String colName = getTableModel().getColumnName(i);
        // String.valueOf turns a null cell into "null", so escapeHtml never receives null; column
        // names are appended without escaping.
        Object colVal = getTableModel().getValueAt(currRow, i);
        sb.append("<TR>");
        sb.append(
            "  <TD width=25% height=10><b>" + colName + "</b></TD>");
        sb.append("  <TD width=75% height=10>" + escapeHtml(String.valueOf(colVal)) + "</TD>");
        sb.append("</TR>");
      }
      sb.append("</TABLE>");
    }
    sb.append("</BODY></HTML>");
    logPanel.setRecordDetails(sb.toString());
  }

  /**
   * Escapes the five HTML-significant characters; for example, a<b & "c" becomes a&lt;b &amp;
   * &quot;c&quot;. The argument must not be null.
   */
  private static String escapeHtml(String text) {
    // The length is only an initial capacity, because each escaped character expands to several.
    StringBuffer out = new StringBuffer(text.length());
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      switch (c) {
        case '&': out.append("&amp;"); break;
        case '<': out.append("&lt;"); break;
        case '>': out.append("&gt;"); break;
        case '"': out.append("&quot;"); break;
        case '\'': out.append("&#39;"); break;
        default: out.append(c);
      }
    }
    return out.toString();
  }

  /**
   * Runs after every reload or view change. The column-count check skips the case where the table
   * has no columns yet.
   */
  protected void updateCellRenderer() {
    // render the first column with a label renderer
    TableColumnModel colModel = jTResult.getColumnModel();
    if ( (colModel != null) && (colModel.getColumnCount() > 0)) {
      TableColumn col = colModel.getColumn(0);
      if (col != null) {
        col.setCellRenderer(new JLabelCellRenderer());
      }

    }
  }

  /** reset panel data after a full refresh */
  private void resetModel() {
    try {
      // The table is switched to the model before the model reloads, so the reload reaches the
      // visible table. initComboBoxStatus runs last because it reads the view type from this same
      // model.
      LogTableModel model = (LogTableModel)getTableModel();
      jTResult.setModel(model);
      model.refresh(logTreeItem.getQueryTable(), logTreeItem.getQueryFilter());
      resetPanel();
      updateCellRenderer();
      initComboBoxStatus();
    }
    catch (Exception e) {
      e.printStackTrace();

      // The log type and the exception message fill the two arguments of the localized pattern
      // through MessageFormat.
      Object[] logMessage = new Object[] {logTreeItem.getLogType(), e.getMessage()};
      String msgPattern =
          MessageResources.getInstance().getString("com.ralrora.scm.console.ui.monitoring.monitoring",
                                                   "LogViewPanel.msgFailedtoDisplayDataDueTo");
      String msg = MessageFormat.format(msgPattern, logMessage);
      JOptionPane.showMessageDialog(Manager.frame, msg, "",
                                              JOptionPane.ERROR_MESSAGE);
    }
  }


  /**
   * change the default view according to selection in jCmbDirection
   */
  private void logViewTypeChanged() {
    ( (LogTableModel) getTableModel()).setLogViewType(jCmbDirection.
        getSelectedIndex());
    // The combo index is passed straight to the model as the view type, using the same 0-based
    // order as DIRECTION. Column content changes with the view type, so the renderer is reapplied
    // and the columns are resized.
    updateCellRenderer();
    resizeTableColumns();
  }

  /**
   * initialize status of combobox according to log type
   */
  private void initComboBoxStatus() {
    // A missing item becomes "", which matches none of the three agent types, so the combo box is
    // hidden.
    String logType = (logTreeItem == null) ? "" : logTreeItem.getLogType();
    boolean status = (logType.equals(ServerLogHandler.AGENT_PACKET_LOG) ||
                      logType.equals(ServerLogHandler.AGENT_SECURITY_LOG) ||
                      logType.equals(ServerLogHandler.AGENT_TRAFFIC_LOG));
    jCmbDirection.setVisible(status);
    // Restores the direction this type's model last used. If this changes the selection, it fires
    // SELECTED and runs logViewTypeChanged with that same value.
    jCmbDirection.setSelectedIndex( ( (LogTableModel) getTableModel()).
                                   getLogViewType());
  }


}
