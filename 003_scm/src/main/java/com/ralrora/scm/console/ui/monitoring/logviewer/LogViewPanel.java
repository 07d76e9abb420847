/*
 * Shows the rows of one log type in a paged result table and sends the selected row to the owning
 * LogPanel. setLogTreeItem stores the item and installs a new LogTableModel. refresh, setFilter
 * and paging all take the query table and filter from that item, so it must be set before them. A
 * direction combo box, visible only for agent packet, security and traffic logs, switches the
 * model's view type. Every reload is followed by updateCellRenderer, because rebuilt columns lose
 * the first column's renderer.
 */
package com.ralrora.scm.console.ui.monitoring.logviewer;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.ServerLogHandler;
import com.ralrora.scm.console.logicobject.LogTreeItem;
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

public class LogViewPanel extends ResultTablePanel
{
    private static final long serialVersionUID = 1L;

    /**
     * Two localized labels; the selected index, 0 or 1, is passed to the table model as its view
     * type.
     */
    private static final String[] DIRECTION = new String[] {
            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.monitoring.monitoring", "LogViewPanel.comboLocalandRemote"),
            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.monitoring.monitoring", "LogViewPanel.comboSourceandDesination") };

    protected LogTreeItem logTreeItem;

    private JComboBox<String> jCmbDirection = new JComboBox<String>(LogViewPanel.DIRECTION);
    
    private LogPanel logPanel = null;

    public LogViewPanel() {
        // Passes false for the base class flag and then runs initialize here; the protected
        // constructor skips that call and leaves setup to the subclass.
        super(null, false);
        this.initialize();
    }
    
    protected LogViewPanel(boolean isInitialize) {
        super(null, isInitialize);        
    }
      
    /**
     * The item is stored first because resetModel reads its query table, filter and log type.
     */
    public void setLogTreeItem(LogTreeItem treeItem)
    {
        this.logTreeItem = treeItem;
        this.resetModel();
    }
    
    public void refresh()
    {
        // With no item yet, the reload uses an empty query table and a null filter.
        String queryTable = this.logTreeItem == null ? "" : this.logTreeItem.getQueryTable();
        String queryFilter = this.logTreeItem == null ? null : this.logTreeItem.getQueryFilter();
        super.refresh(queryTable, queryFilter);
        this.updateCellRenderer();
    }
    
    public void setLogPanel(LogPanel logPanel)
    {
        this.logPanel = logPanel;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see com.ralrora.scm.console.ui.util.ResultTablePanel#export()
     */
    @Override
    public void export()
    {
        return;
    }
    
    /**
     * Set the WholeViewLog or Filter Log
     * 
     * @param isWholeView whether whole view
     * @return the current WholeViewLog state after setFilter and before refresh
     */
    public boolean setFilter(boolean isWholeView)
    {
        String queryFilter = this.logTreeItem.getQueryFilter();

        boolean isOldWholeView = queryFilter == null ||queryFilter.length() == 0;
        queryFilter = "";

        // Example: the current filter is empty, the user asks for a filtered view but cancels the
        // dialog, so the method returns true, the old unfiltered state, and nothing reloads. When
        // the dialog is accepted, its filter replaces the old one; for the whole view the filter
        // is cleared to an empty string and stored on the item for later paging.
        if (!isWholeView) {           
            LogViewFilterDlg dlg = new LogViewFilterDlg(this.logTreeItem.getLogType());
            if (!dlg.isOk()) {
                dlg.dispose();
                return isOldWholeView;
            }
            queryFilter = dlg.getQueryFilter();
            dlg.dispose();            
        }
        
        this.logTreeItem.setQueryFilter(queryFilter);
        super.refresh(this.logTreeItem.getQueryTable(), queryFilter);
        this.updateCellRenderer();
        
        return isWholeView;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see com.ralrora.scm.console.ui.util.ResultTablePanel#updateModelPage(int)
     */
    @Override
    protected void updateModelPage(int pageNumber) throws Exception{       
        this.getTableModel().getPage(pageNumber, this.logTreeItem.getQueryTable(), this.logTreeItem.getQueryFilter());
        this.updateCellRenderer();
    }
    /*
     * (non-Javadoc)
     * 
     * @see com.ralrora.scm.console.ui.util.ResultTablePanel#setWestSide(javax.swing.JPanel)
     */
    @Override
    protected void setWestSide(JPanel panel)
    {
        // Fixing the minimum and maximum to the preferred size keeps the combo box from stretching
        // in the panel's layout.
        final Dimension size = this.jCmbDirection.getPreferredSize();
        this.jCmbDirection.setMaximumSize(size);
        this.jCmbDirection.setMinimumSize(size);

        // The selection is made before the listener is added, so it triggers no view type change.
        this.jCmbDirection.setSelectedItem(ServerLogHandler.AGENT_SYSTEM_LOG);
        this.jCmbDirection.addItemListener(new ItemListener() {

            public void itemStateChanged(ItemEvent e)
            {
                // A selection change also fires a DESELECTED event for the old item; only the
                // SELECTED one is handled, so the view type changes once.
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    LogViewPanel.this.logViewTypeChanged();
                }
            }
        });

        panel.add(this.jCmbDirection);
    }

    @Override
    protected ResultTableModel getTableModel()
    {
        // Returns the model set on the table, or a fresh model when the table has none yet.
        if (this.jTResult != null && this.jTResult.getModel() instanceof LogTableModel) {
            return (LogTableModel) this.jTResult.getModel();
        }
        return new LogTableModel();
    }

    @Override
    protected void jTResult_valueChanged()
    {
        if (this.logPanel == null) {
            return;
        }
        int selectedRow = this.jTResult.getSelectedRow();

        StringBuffer content = new StringBuffer(HTMLUtilities.HTML_DOCUMENT_BEGIN);
        // With no selection the row index is -1 and an empty HTML body is sent, which clears the
        // detail pane.
        if (selectedRow > -1) {
            content.append("<TABLE border=1 width=100%>");

            // Get the current value
            int columnCount = this.getTableModel().getColumnCount();
            for (int i = 0; i < columnCount; i++) {
                String columnName = this.getTableModel().getColumnName(i);
                Object value = this.getTableModel().getValueAt(selectedRow, i);

                content.append("<TR>");
                content.append("  <TD width=25% height=10><b>" + columnName + "</b></TD>");
                // Cell values are escaped, and a null value shows as the text null.
                content.append("  <TD width=75% height=10>" + escapeHtml(String.valueOf(value)) + "</TD>");
                content.append("</TR>");
            }
            content.append("</TABLE>");
        }

        content.append("</BODY></HTML>");

        this.logPanel.setRecordDetails(content.toString());
    }
    
    /**
     * Escapes the five HTML special characters. For example, a<b becomes a&lt;b.
     */
    private static String escapeHtml(String text)
    {
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Puts a JLabelCellRenderer on the first column only; with no columns, as with an empty model,
     * it does nothing.
     */
    protected void updateCellRenderer()
    {
        TableColumnModel columnModel = this.jTResult.getColumnModel();
        if (columnModel == null)
            return;
        if (columnModel.getColumnCount() <= 0)
            return;

        TableColumn column = columnModel.getColumn(0);
        if (column != null)
            column.setCellRenderer(new JLabelCellRenderer());
    }
    
    private void resetModel()
    {
        try {
            // A new model for each tree item; it is installed on the table before refresh so the
            // table receives the data change events.
            LogTableModel model = new LogTableModel();
            this.jTResult.setModel(model);
            model.refresh(this.logTreeItem.getQueryTable(), this.logTreeItem.getQueryFilter());
            this.resetPanel();
            this.updateCellRenderer();
            // Runs last because it reads the new model's view type, 0 for a fresh model, and
            // selects it in the combo box.
            this.initComboBoxStatus();
        }
        catch (Exception ex) {
            ex.printStackTrace();
            Object[] obj = new Object[] { this.logTreeItem.getLogType(), ex.getMessage() };
            String msg = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.monitoring.monitoring", "LogViewPanel.msgFailedtoDisplayDataDueTo");
            String fm = MessageFormat.format(msg, obj);
            JOptionPane.showMessageDialog(Manager.getFrame(), fm, "", JOptionPane.ERROR_MESSAGE);
        }
    }
    
    /**
     * Uses the combo box index as the view type, then reapplies the renderer and column widths
     * because a changed view type rebuilds the table columns.
     */
    private void logViewTypeChanged()
    {
        LogTableModel model = (LogTableModel) this.getTableModel();
        model.setLogViewType(this.jCmbDirection.getSelectedIndex());
        this.updateCellRenderer();
        this.resizeTableColumns();
    }
    
    private void initComboBoxStatus()
    {
        String selectedType = this.logTreeItem == null ? "" : this.logTreeItem.getLogType();
        // Only these three agent log types show the direction choice; with no tree item the type
        // is empty and the box is hidden.
        boolean isVisible = selectedType.equals(ServerLogHandler.AGENT_PACKET_LOG) ||
            selectedType.equals(ServerLogHandler.AGENT_SECURITY_LOG) ||
            selectedType.equals(ServerLogHandler.AGENT_TRAFFIC_LOG);
        this.jCmbDirection.setVisible(isVisible);
        // If this changes the selection, the listener calls logViewTypeChanged, which sets the
        // same type on the model, so the model fires no structure change.
        this.jCmbDirection.setSelectedIndex(((LogTableModel) this.getTableModel()).getLogViewType());        
    }
}
