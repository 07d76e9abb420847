/*
 * Shows the policies of one item type in a sortable, single-selection table above a change-history
 * panel, and sends table actions to the matching BasePolicyHandler. The subclass supplies the item
 * type through getPolicyItemType. updateObject is the central refresh: it reloads the pool for
 * that type, gives the pool's ids to the history panel, and starts a background worker that
 * fetches applied counts and then reloads the table model with the previous selection and sort.
 * Double clicks, the right-click popup and the add item all run through executeTask by task index,
 * while openFile imports a chosen file directly. getContentPanel registers the pane for the topics
 * that handleMessage reacts to, so messages are only handled once the content has been built.
 */
package com.ralrora.scm.console.ui.policy.explorer.common;

import com.syveza.ajaxswing.support.FileOpener;
import com.syveza.sepm.ajaxswing.support.ComponentUtils;
import com.ralrora.scm.common.acl.AdminACLUtils;
import com.ralrora.scm.common.acl.PrivilegeContext;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.common.ui.AjaxSwingCommonUtil;
import com.ralrora.scm.common.ui.ClientAgent;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.logicobject.AdminObject;
import com.ralrora.scm.console.logicobject.AppliablePolicyPool;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.logicobject.MemPolicyObject;
import com.ralrora.scm.console.logicobject.ObjInfoObject;
import com.ralrora.scm.console.logicobject.PolicyObjectBase;
import com.ralrora.scm.console.ui.MainPanel;
import com.ralrora.scm.console.ui.policy.HistoryPane;
import com.ralrora.scm.console.ui.policy.PolicyHelper;
import com.ralrora.scm.console.ui.policy.common.AppliablePolicy;
import com.ralrora.scm.console.ui.policy.explorer.common.dlg.LearnApplicationDialog;
import com.ralrora.scm.console.ui.policy.explorer.common.dlg.ShowPolicyApplyDialog;
import com.ralrora.scm.console.ui.policy.override.logicobject.OverridePolicyObject;
import com.ralrora.scm.console.ui.util.SortableTableModel;
import com.ralrora.scm.console.ui.util.StripesTable;
import com.ralrora.scm.console.ui.util.SwingWorkerExecutor;
import com.ralrora.scm.console.ui.util.TaskPanel;
import com.ralrora.scm.console.ui.util.TaskPanelBase;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.CloudUtil;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.console.util.ExceptionHandler;
import com.ralrora.scm.console.util.GUIManager;
import com.ralrora.scm.console.util.MessageHandler;
import com.ralrora.scm.console.util.MessageListener;
import com.ralrora.scm.console.util.StatPingConsole;
import com.ralrora.scm.console.util.TopicEvent;
import com.ralrora.scm.console.util.UIText;
import com.ralrora.scm.util.LoggerUtilities;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CancellationException;

import javax.swing.BorderFactory;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingWorker;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Subclasses fix the policy item type, decide which topic messages concern them and may override
 * the column labels, column widths, the add menu item and whether the apply-related menu entries
 * appear.
 */
public abstract class PolicyPoolPane extends TaskPanelBase implements ExplorerConstants, MessageListener,
		TaskPanel, ContentSensitiveHelpPage, FileOpener
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Evaluated once when the pane is constructed, for the domain current at that moment; the
	 * override-policy branch of the popup menu queries enrollment again instead of reading this
	 * field.
	 */
	protected boolean isCloudEnrolled = CloudUtil.isCloudEnrolled(Manager.getCurrentDomainId());
	
    /**
     * Prefix for the component name given to rendered name cells; a cell whose value is X is named
     * "ColumnPolicyName_X".
     */
    private static final String AUTOMATION_POLICY_COLUMN_NAME = "ColumnPolicyName";
    private static final MessageResourcesFile MSG_RES = new MessageResourcesFile(
            "com.ralrora.scm.console.ui.policy.explorer.explorer");
    // localized column names
    private static final String[] TABLE_COLUMN_NAME;
    /**
     * Fractions of the table's preferred viewport width for the name, description and usage
     * columns, in that order; they add up to 1.0.
     */
    private static final float[] TABLE_WIDTHS = {0.30f, 0.50f, 0.20f};
    
    protected String title; // this gets the parent title with read only added
                            // etc.
    private JTable jTPolicy;
    /**
     * Lower half of the split pane; updateObject sets its contents to the ids of every policy in
     * the pool.
     */
    private HistoryPane historyPanel = new HistoryPane(true);

    /**
     * Only stored and returned through its accessors; nothing else in this class reads it.
     */
    private int osSpecificPolicyIdentifier = 1;

    static
    {
        // Runs once when the class loads, so the third column label reflects the license product
        // type at that time and is not relabelled later.
        String[] tableColNames = {MSG_RES.getString("PolicyPoolPane.column.name"),
                MSG_RES.getString("PolicyPoolPane.column.description"),
                MSG_RES.getString(LicenseObject.getInstance().isSBProduct()
                    ? "PolicyPoolPane.column.usingPolicyForSB"
                    : "PolicyPoolPane.column.usingPolicy")};
        TABLE_COLUMN_NAME = tableColNames;
    }

    public PolicyPoolPane()
    {
    }

    /**
     * Dispatches on the task index. Add, import, learn application and paste work without a
     * selection. Every other index first resolves the selected policy, and if none resolves it
     * shows the policy-deleted error instead. Indices that match no branch do nothing when a
     * policy is selected. Any exception from a handler is logged and shown to the user rather than
     * thrown.
     */
    public void executeTask(int taskIndex, Object userObject)
    {
        // The handler is looked up from the item type on every call, so a subclass always reaches
        // the handler for its own policy type.
        BasePolicyHandler handler = BasePolicyHandler.getInstance(getPolicyItemType());
        // Records a usage hit for every task, including ones that later fail or do nothing.
        StatPingConsole.getInstance().logReportHits(18701, this);
        try
        {
            if (taskIndex == 0) // add
            {
                // Refreshes the pool and the table before adding so the handler works on current
                // data; after a ConsoleException updateObject returns null, and that null is what
                // the handler receives.
                AppliablePolicyPool pool = updateObject();
                handler.addPolicy(pool, this);
            }
            else if (taskIndex == 1) // import
            {
                handler.importPolicy(this);
            }
            else if (taskIndex == 14) // learn application
            {
                // Constructing the dialog is the whole action; the pane's own state is left as it
                // is.
                new LearnApplicationDialog();
            }
            else if (taskIndex == 10) // paste
            {
                handler.pastePolicy(this);
            }
            else
            {
                // Null when no row is selected, or when PolicyHelper yields null for the selected
                // row's info object.
                PolicyObjectBase policyObj = getSelectedPolicyObj();
                if (policyObj != null)
                {
                    if (taskIndex == 3) // edit
                    {
                        AppliablePolicyPool pool = updateObject();
                        handler.editPolicy(this, pool, policyObj);
                    }
                    else if (taskIndex == 4) // delete
                    {
                        handler.deletePolicy(this, policyObj);
                    }
                    else if (taskIndex == 5) // export
                    {
                        handler.exportPolicy(this, policyObj);
                    }
                    else if (taskIndex == 6) // apply
                    {
                        handler.applyPolicy(policyObj);
                        // After applying, the old applied counts are stale. Every row is marked -1
                        // first, which policyInUse treats as in use, and refresh then fetches the
                        // real counts in the background.
                        invalidateAppliablePolicyPool();
                        refresh();
                    }
                    else if (taskIndex == 7) // withdraw
                    {
                        handler.withdrawPolicy(policyObj);
                        // Same reasoning as apply: counts are reset to -1 until the background
                        // refresh replaces them.
                        invalidateAppliablePolicyPool();
                        refresh();
                    }
                    else if (taskIndex == 8) // replace
                    {
                        handler.replacePolicy(policyObj);
                    }
                    else if (taskIndex == 9) // copy
                    {
                        PolicyHandler.copyObject(policyObj);
                        // Sends the main panel a synthetic selection event whose source, first
                        // index and last index are all the task index (9), with valueIsAdjusting
                        // set to true.
                        MainPanel.getCurrentPanel().valueChanged(
                                new ListSelectionEvent(taskIndex, taskIndex, taskIndex, true));
                    }
                    else if (taskIndex == 11) // show where applied
                    {
                        new ShowPolicyApplyDialog(policyObj);
                    }
                }
                else
                {
                    // The body text is read through MessageResources with the same bundle name
                    // that MSG_RES wraps, while the dialog title comes from MSG_RES.
                    JOptionPane.showMessageDialog(Manager.getFrame(), MessageResources.getInstance().getString(
                            "com.ralrora.scm.console.ui.policy.explorer.explorer", "PolicyPoolPane.policyDeleted"),
                            MSG_RES.getString("PolicyPoolPane.message"), JOptionPane.ERROR_MESSAGE);
                }
            }
        }
        catch (Exception ex)
        {
            // Handler failures end here; the pane's table is not refreshed on this path.
            LoggerUtilities.logException(ex);
            JOptionPane.showMessageDialog(Manager.getFrame(), ex.getMessage(), MSG_RES
                    .getString("PolicyPoolPane.consoleError"), JOptionPane.ERROR_MESSAGE);
        }
    }

    public void addTableSelectionListener(ListSelectionListener listener)
    {
        // The cast requires the table's selection model to be a DefaultListSelectionModel.
        DefaultListSelectionModel selModel = (DefaultListSelectionModel)getPolicyTable().getSelectionModel();
        ListSelectionListener listeners[] = selModel.getListSelectionListeners();
        // avoid add duplicate listener
        for (int i = 0; i < listeners.length; i++)
        {
            // Compared by identity, so only the very same listener instance is skipped; two
            // distinct but equivalent listeners are both added.
            if (listener == listeners[i])
                return;
        }
        selModel.addListSelectionListener(listener);
    }

    public void refresh()
    {
        // The returned pool is discarded; only the reload side effects matter here.
        updateObject();
    }

    /**
     * Every topic registered in addListeners arrives here. The message must be an AppliablePolicy,
     * or the cast throws. The subclass filter decides whether the event concerns this pane. Any
     * accepted event reloads the pool, and an "added" event is also re-sent as "selectnode" with
     * the same policy.
     */
    public void handleMessage(TopicEvent topicEvt)
    {
        AppliablePolicy msgObj = (AppliablePolicy)topicEvt.getMessage();
        if (!needHandleMessage(msgObj))
            return;
        updateObject();

        String topic = topicEvt.getTopic();
        // Only the "added" topic triggers a follow-up; deleted, edited and applied events end
        // after the reload.
        if (topic.equals("added"))
        {
            TopicEvent topicEvt1 = new TopicEvent(this, "selectnode", msgObj);
            MessageHandler.getInstance().sendMessage(topicEvt1);
        }
    }

    /**
     * Returns the pool as soon as it is fetched; the applied counts and table rows are updated
     * later, when the background worker started by updateAppliedLocation completes. On a
     * ConsoleException it stops background threads, passes the exception to ExceptionHandler and
     * returns null.
     */
    public AppliablePolicyPool updateObject()
    {
        AppliablePolicyPool pool = null;
        try
        {
            System.out.println("PolicyPoolPane> updateObject>> getPolicyItemType: "+getPolicyItemType());
            // The pool is looked up by item type on each call rather than cached in this pane.
            pool = AppliablePolicyPool.getPolicyPoolObject(getPolicyItemType());
            System.out.println("PolicyPoolPane> updateObject>> pool: "+pool);

            ObjInfoObject infoObjs[] = pool.getInfoObjectList();
            // Asynchronous: this returns at once, and the history panel below is set before the
            // counts arrive.
            updateAppliedLocation(infoObjs);
            setChangeHistoryObject(getAllPolicyIds(infoObjs));
            return pool;
        }
        catch (ConsoleException ex)
        {
            System.out.println("PolicyPoolPane> updateObject>> Error while updating policy pool. Exception: "+ex.getMessage());
            LoggerUtilities.logException(ex);
            
            System.out.println("PolicyPoolPane> updateObject>> Error while updating policy pool, stopping all threads and logging out.");
	        // A failed pool load is handled by stopping every background thread before showing the
	        // error.
	        GUIManager.stopAllBackgroupThreads();
            ExceptionHandler.handleConsoleException(ex, "com.ralrora.scm.console.util.consoleutil",
            "DataobjectManager.msg.information");
        }
        return null;
    }

    /**
     * FileOpener callback. It imports the given file straight through the handler, bypassing
     * executeTask, so no usage hit is logged and no selection is needed.
     */
    public void openFile(File file)
    {
        BasePolicyHandler handler = BasePolicyHandler.getInstance(getPolicyItemType());
        try
        {
            handler.importPolicy(this, file);
        }
        catch (Exception ex)
        {
        	LoggerUtilities.logException(ex);
            JOptionPane.showMessageDialog(Manager.getFrame(), ex.getMessage(), MSG_RES
                    .getString("PolicyPoolPane.consoleError"), JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Precondition: a row must be selected, since the info object is dereferenced without a null
     * check. Returns whether the selected policy is in use, and if so first shows an error telling
     * the user where to replace or withdraw it before deleting.
     */
    protected boolean policyInUse()
    {
        ObjInfoObject infoObj = getSelectedPolicyInfoObj();
        // A count of -1 means unknown (the value invalidateAppliablePolicyPool sets) and is
        // treated as in use; for example 0 gives false, while 3 or -1 give true.
        boolean inUse = (infoObj.getAppliedCount() > 0 || infoObj.getAppliedCount() == -1);
        if (inUse)
        {
            String msg = "";
            // The message depends on the item type. Types 134 and 144, and any type not listed,
            // choose their text by license product type; type 148 always uses the groups wording.
            switch (infoObj.getItemType())
            {
            case 60:
                msg = MSG_RES.getString("PolicyPoolPane.useOtherServerList");
                break;
            case 65:
                msg = MSG_RES.getString("PolicyPoolPane.withdrawFromGroupsBeforeDelete");
                break;
            case 134:
            case 144:
                msg = MSG_RES.getString(LicenseObject.getInstance().isSBProduct()
                    ? "PolicyPoolPane.replaceInGroupsBeforeDelete"
                    : "PolicyPoolPane.replaceInLocationsBeforeDelete");
                break;
            case 148:
                msg = MSG_RES.getString("PolicyPoolPane.replaceInGroupsBeforeDelete");
                break;
            default:
                msg = MSG_RES.getString(LicenseObject.getInstance().isSBProduct()
                    ? "PolicyPoolPane.replaceInGroupsBeforeDelete"
                    : "PolicyPoolPane.withdrawFromLocationsBeforeDelete");
            }
            // This local variable hides the title field; the field is not changed.
            String title = MSG_RES.getString("PolicyPoolPane.message.title.error");
            JOptionPane.showMessageDialog(Manager.getFrame(), msg, title, JOptionPane.ERROR_MESSAGE);
        }
        return inUse;
    }

    /**
     * construct contents panel for this view.
     */
    protected Component getContentPanel()
    {
        // Both halves get a minimum height of 30 so the divider can shrink either side to a small
        // strip.
        JComponent tablePanel = getTablePanel();
        tablePanel.setMinimumSize(new Dimension(tablePanel.getMinimumSize().width, 30));
        historyPanel.setMinimumSize(new Dimension(historyPanel.getMinimumSize().width, 30));
        JSplitPane pane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
        pane.add(tablePanel, JSplitPane.TOP);
        pane.add(historyPanel, JSplitPane.BOTTOM);
        // The table receives 83 percent of any extra height and the history panel the rest.
        pane.setResizeWeight(0.83);
        // Message listeners are registered here rather than in the constructor, so every call to
        // getContentPanel registers them again.
        addListeners();
        return pane;
    }

    protected String getTitleName()
    {
        return title;
    }

    protected void setChangeHistoryObject(List<String> list)
    {
        historyPanel.setObject(list);
    }

    protected void updateHistory()
    {
        historyPanel.updatePanel();
    }

    /**
     * Applies the name renderer to the first column whose label equals the localized name label. A
     * subclass that renames that column loses the renderer, and so loses the automation naming of
     * name cells.
     */
    protected void setColumnRenderers(JTable thisTable)
    {
        for (int i = 0; i < getTableColumnNames().length; i++)
        {
            if (getTableColumnNames()[i].equals(MSG_RES.getString("PolicyPoolPane.column.name")))
            {
                thisTable.getColumnModel().getColumn(i).setCellRenderer(new PolicyNameTableCellRenderer());
                // Only one for policy name
                break;
            }
        }
    }

    /**
     * override this if table column name needs overwriting
     */
    protected String[] getTableColumnNames()
    {
        // Shared static array; the returned reference is the array itself.
        return TABLE_COLUMN_NAME;
    }

    protected float[] getTableColumnWidths()
    {
        return TABLE_WIDTHS;
    }

    /**
     * construct policy table panel with default title
     */
    protected JComponent getTablePanel()
    {
        // Uses the lazily created policy table, so calling this builds the table if it does not
        // exist yet.
        return getTablePanel(getPolicyTable());
    }

    protected JComponent getTablePanel(JTable table)
    {
        JScrollPane pane = UIUtilities.createScrollPaneWithoutBoard(table);
        // The listener is also placed on the viewport, so clicks on the empty area below the last
        // row reach it; there rowAtPoint returns -1 and the selection is cleared.
        pane.getViewport().addMouseListener(new PolicyTableCellListener());

        // put pane to its parent panel
        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        panel.add(pane, BorderLayout.CENTER);
        // The scroll pane itself is what gets returned and placed in the split pane.
        return pane;
    }

    protected JTable getPolicyTable()
    {
        // Built only once; later reloads replace the model's data vector instead of creating a new
        // table.
        if (jTPolicy == null)
        {
            try
            {
                jTPolicy = createPolicyTable(getTableColumnNames(), getInfoObjListFromPool());
            }
            catch (ConsoleException ex)
            {
                // On failure the field stays null, so callers get null now and the next call tries
                // to build the table again.
                LoggerUtilities.logException(ex);
            }
        }
        return jTPolicy;
    }

    protected JTable createPolicyTable(String[] columnNames, ObjInfoObject[] objInfos)
    {
        // Each model row is an ObjInfoObject; the header listener added below provides
        // click-to-sort.
        SortableTableModel model = new SortableTableModel();
        model.setColumnNames(columnNames);
        model.setDataVector(new Vector<ObjInfoObject>(Arrays.asList(objInfos)));
        JTable table = new StripesTable(model, true, true);
        model.addMouseListenerToHeaderInTable(table);
        table.addMouseListener(new PolicyTableCellListener());
        // Single selection lets getSelectedRow identify the one policy that the tasks and the menu
        // act on.
        table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        UIUtilities.setTableColumnWidth(table, getTableColumnWidths(), (int)table.getPreferredScrollableViewportSize()
                .getWidth());
        // Renderers are set after the widths, once the column model exists.
        setColumnRenderers(table);
        return table;
    }

    protected ObjInfoObject[] getInfoObjListFromPool() throws ConsoleException
    {
        // Throws when the pool cannot be loaded; getPolicyTable catches that and logs it.
        return AppliablePolicyPool.getPolicyPoolObject(getPolicyItemType()).getInfoObjectList();
    }

    /**
     * Not called within this class.
     */
    protected abstract List<String> getAllIdFromPool() throws ConsoleException;

    /**
     * Filter applied by handleMessage; returning false ignores the event entirely, with no reload.
     */
    protected abstract boolean needHandleMessage(AppliablePolicy policy);

    /**
     * Not called within this class.
     */
    protected abstract String getPolicyId(Object policyData);

    /**
     * getting this from sub class
     * 
     * @return int
     */
    protected abstract int getPolicyItemType();

    /**
     * getting the quarantine item type from sub class
     * 
     * @return int
     */
    protected abstract int getQuarantinePolicyItemType();

    /**
     * add button listener to add policy
     */
    protected JMenuItem createAddMenuItem()
    {
        JMenuItem add = new JMenuItem(UIText.get(5));
        add.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                executeTask(0, null);
            }
        });
        return add;
    }

    protected boolean getAppliable()
    {
        return true;
    }

    private void addListeners()
    {
        MessageHandler msgHandler = MessageHandler.getInstance();
        // These four topics feed handleMessage; "selectnode", which this pane sends, is not one of
        // them.
        msgHandler.addListener("added", this);
        msgHandler.addListener("deleted", this);
        msgHandler.addListener("edited", this);
        msgHandler.addListener("applied", this);
    }

    private ObjInfoObject getSelectedPolicyInfoObj()
    {
        int selRow = getPolicyTable().getSelectedRow();
        // -1 means no selection; null is then returned instead of a row.
        if (selRow == -1)
            return null;
        SortableTableModel model = (SortableTableModel)getPolicyTable().getModel();
        return (ObjInfoObject)model.getRow(selRow);
    }

    public PolicyObjectBase getSelectedPolicyObj()
    {
        // Null passes straight through when no row is selected.
        ObjInfoObject infoObj = getSelectedPolicyInfoObj();
        if (infoObj == null)
            return null;
        return (PolicyObjectBase)PolicyHelper.getPolicyObject(infoObj);
    }

    /**
     * restore the previous selection on the pool table
     * 
     */
    private void retreveTableSelection(ObjInfoObject infoObj)
    {
        if (infoObj == null)
            return;
        SortableTableModel model = (SortableTableModel)getPolicyTable().getModel();
        int rowCount = model.getRowCount();
        for (int i = 0; i < rowCount; i++)
        {
            ObjInfoObject info = (ObjInfoObject)model.getRow(i);
            if (infoObj.getId().equals(info.getId()))
            {
                getPolicyTable().setRowSelectionInterval(i, i);
                break;
            }
        }
    }

    /**
     * Sets the applied count of every pool entry to -1 and reloads the table with those entries,
     * so until the background refresh finishes, every policy counts as in use. Errors from the
     * pool lookup propagate to executeTask's catch.
     */
    private void invalidateAppliablePolicyPool() throws Exception
    {
        AppliablePolicyPool pool = AppliablePolicyPool.getPolicyPoolObject(getPolicyItemType());
        ObjInfoObject infoObjs[] = pool.getInfoObjectList();
        for (int i = 0; i < infoObjs.length; i++)
        {
            infoObjs[i].setAppliedCount(-1);
        }
        SortableTableModel model = (SortableTableModel)getPolicyTable().getModel();
        model.setDataVector(new Vector<ObjInfoObject>(Arrays.asList(infoObjs)));
        // The model is told of a full data change so every row is repainted.
        model.fireTableDataChanged();
    }

    /**
     * Fetches applied counts for the given entries on a worker thread and writes them into those
     * same objects in done(), which SwingWorker runs on the event dispatch thread. The same array
     * then becomes the table's data. Interruption and cancellation are only printed; other
     * failures show an error dialog unless the exception is a ConsoleException that needs a
     * relogin.
     */
    private void updateAppliedLocation(final ObjInfoObject infoObj[])
    {
        //swingworker for getting all the applied counts
        SwingWorker<HashMap<String, Integer>, Void> swingWorker =
            new SwingWorker<HashMap<String, Integer>, Void>()
            {
                @Override
                protected HashMap<String, Integer> doInBackground() throws Exception
                {
                    // When the web console is running, sets the client's browser update interval
                    // to 2 while the count query runs.
                    AjaxSwingCommonUtil.executeIfWebConsoleIsRunning(()->
                    {
                    	ClientAgent.getCurrentInstance().setUpdateBrowserInterval(2);
                    } );
                    return DataobjectManager.getInstance().getPoliciesAppliedCount(getAllPolicyIds(infoObj));
                }

                @Override
                protected void done()
                {
                    try
                    {
                        // A null map leaves the counts as they were, for example -1 after an
                        // invalidate.
                        HashMap<String, Integer> appMap = get();
                        if (appMap != null)
                        {
                            for (int i = 0; i < infoObj.length; i++)
                            {
                                Integer count = appMap.get(infoObj[i].getId());
                                // Policies missing from the result count as 0; with a map of {A=2}
                                // and ids A and B, A gets 2 and B gets 0.
                                infoObj[i].setAppliedCount((count == null) ? 0 : count.intValue());
                            }
                        }

                        // The selection is captured before the reload, because a full data change
                        // clears the JTable selection.
                        ObjInfoObject selInfoObj = getSelectedPolicyInfoObj();
                        SortableTableModel model = (SortableTableModel)getPolicyTable().getModel();
                        model.setDataVector(new Vector<ObjInfoObject>(Arrays.asList(infoObj)));
                        model.fireTableDataChanged();
                        retreveTableSelection(selInfoObj);
                        // The new data vector arrives in pool order, so the stored sort column and
                        // direction are applied again.
                        model.sortTable(model.getSortedColumn(), model.getIsAscending());
                        AjaxSwingCommonUtil.executeIfWebConsoleIsRunning(()->
                    	{
                    		// Marks the table dirty so the web page redraws it with the new
                    		// counts.
                    		ClientAgent.getCurrentInstance().getHTMLPage().setComponentDirty(getPolicyTable(), true);
                    	});
                    }
                    catch (InterruptedException ie)
                    {
                        System.out.println("PolicyPoolPane> updateAppliedLocation>> InterruptedException: "+ie.getMessage());
                    }
                    catch (CancellationException ce)
                    {
                    	 System.out.println("PolicyPoolPane> updateAppliedLocation>> CancellationException: "+ce.getMessage());
                    }
                    catch (Exception ex)
                    {
                    	System.out.println("PolicyPoolPane> updateAppliedLocation>>"+ex.getMessage());
                        if (ex instanceof ConsoleException && ((ConsoleException)ex).needRelogin())
                            return;
                        String errorText = MessageResources.getInstance().getString(
                                "com.ralrora.scm.console.ui.policy.policy", "PolicyPanel.appliedCountError");
                        JOptionPane.showMessageDialog(Manager.getFrame(), errorText, MessageResources.getInstance().getString(
                                "com.ralrora.scm.console.ui.policy.policy", "PolicyPanel.errorMsg"), JOptionPane.ERROR_MESSAGE);
                        LoggerUtilities.logException(ex);
                    }
                    finally
                    {
                    	// Runs on every outcome, including the early return for a relogin.
                    	AjaxSwingCommonUtil.updateSwingAgentBrowser(true, 0);
                    }
                }
            };
        SwingWorkerExecutor.getInstance().execute(swingWorker);
    }

    private List<String> getAllPolicyIds(ObjInfoObject infoObj[])
    {
        // Ids keep the array's order; an empty array gives an empty list.
        List<String> ids = new ArrayList<String>();
        for (int i = 0; i < infoObj.length; i++)
        {
            ids.add(infoObj[i].getId());
        }
        return ids;
    }

    /**
     * Returns the policy item type rather than a row index when a row is selected, and -1 when
     * none is.
     */
    public int getTableSelectedItem()
    {
        if (getPolicyTable().getSelectedRow() == -1)
            return -1;
        return getPolicyItemType();
    }

    public String getContentSensitiveHelpToken()
    {
        return "sesm_policies_pane_overview";
    }

    /**
     * When shared policies are read-only for the current privilege context, the new title is
     * placed into the read-only title pattern as argument {0}; otherwise it is used as given. The
     * result is stored and passed to updateTitle.
     */
    public void setTitle(String newtitle)
    {
        PrivilegeContext context = DataobjectManager.getInstance().getCurrentPrivilegeContext();
        if (AdminACLUtils.isSharedPolicyReadOnly(context))
        {
            Object[] obj = new Object[]
            {
                    newtitle
            };
            String str = MSG_RES.getString("PolicyPoolPane.readOnlyTitle");
            title = MessageFormat.format(str, obj);
        }
        else
            title = newtitle;
        updateTitle(title);
    }

    /**
     * Plain setter; this class stores the value without acting on it.
     */
    public void setosSpecificPolicyIdentifier(final int policyIdentifier)
    {
        this.osSpecificPolicyIdentifier = policyIdentifier;
    }

    public int getosSpecificPolicyIdentifier()
    {
        return this.osSpecificPolicyIdentifier;
    }

    ///////////////////////////////////////////////////////////////////////
    // common classes
    ///////////////////////////////////////////////////////////////////////
    private class PolicyTableCellListener extends MouseAdapter
    {
        public void mouseClicked(MouseEvent e)
        {
            int row = getPolicyTable().rowAtPoint(e.getPoint());
            if (row >= 0)
                getPolicyTable().setRowSelectionInterval(row, row);
            else
                getPolicyTable().clearSelection();
            // Only a double click with the left button on an actual row edits; a double click on
            // empty space only clears the selection.
            if ((row >= 0) && ((e.getModifiers() & MouseEvent.BUTTON1_MASK) != 0) && e.getClickCount() == 2)
            {
                executeTask(3, null);
            }
            else if ((e.getModifiers() & MouseEvent.BUTTON3_MASK) != 0)
            {
                // A new menu is built on each right click because its items' enabled state is
                // computed once, in its constructor.
                PolicyTableCellMenu popupMenu = new PolicyTableCellMenu();
                popupMenu.show(e.getComponent(), e.getX(), e.getY());
            }
        }
    }

    /**
     * Menu items and their enabled state are fixed when the menu is built; each item triggers the
     * matching executeTask index.
     */
    private class PolicyTableCellMenu extends JPopupMenu
    {
        private static final long serialVersionUID = 1L;

        public PolicyTableCellMenu()
        {
            initialize();
        }

        private void initialize()
        {
            // The add item comes from the overridable factory, while the other items are created
            // here.
            JMenuItem add = createAddMenuItem(), edit, delete, copy, paste, apply, importMenu, export;

            delete = new JMenuItem(UIText.get(769));
            delete.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent ae)
                {
                    executeTask(4, null);
                }
            });

            edit = new JMenuItem(UIText.get(1024));
            edit.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent ae)
                {
                    executeTask(3, null);
                }
            });

            copy = new JMenuItem(UIText.get(520));
            copy.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent ae)
                {
                    executeTask(9, null);
                }
            });

            paste = new JMenuItem(UIText.get(3840));
            paste.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent ae)
                {
                    executeTask(10, null);
                }
            });

            apply = new JMenuItem(UIText.get(19));
            apply.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent ae)
                {
                    executeTask(6, null);
                }
            });

            importMenu = new JMenuItem(UIText.get(2049));
            // Ties the import item to this pane as its FileOpener, whose openFile method imports a
            // given file.
            ComponentUtils.setFileOpener(importMenu, PolicyPoolPane.this);
            importMenu.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent ae)
                {
                    executeTask(1, null);
                }
            });

            export = new JMenuItem(UIText.get(1031));
            export.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent ae)
                {
                    executeTask(5, null);
                }
            });
            // enable menu items
            BasePolicyHandler handler = BasePolicyHandler.getInstance(getPolicyItemType());
            // License gates add, copy, apply and import; a selection gates edit, delete, copy,
            // apply and export; paste needs a copied object of the handler's policy class; apply
            // also needs group full access.
            boolean isLicensed = handler.hasLicense(true);
            boolean isPolicySelected = getPolicyTable().getSelectedRowCount() > 0;
            add.setEnabled(isLicensed);
            delete.setEnabled(isPolicySelected);
            edit.setEnabled(isPolicySelected);
            copy.setEnabled(isLicensed && isPolicySelected);
            paste.setEnabled(PolicyHandler.hasCopiedObject(handler.getPolicyObjectClass()));
            apply.setEnabled(isLicensed && isPolicySelected
                    && AdminObject.retrieveCurrentAdminObject().hasGroupFullAccessRight());
            importMenu.setEnabled(isLicensed);
            export.setEnabled(isPolicySelected);

            PrivilegeContext context = DataobjectManager.getInstance().getCurrentPrivilegeContext();
            // A read-only context removes add, delete, paste and import from the menu entirely
            // instead of disabling them.
            boolean isReadOnly = AdminACLUtils.isSharedPolicyReadOnly(context);

            //For mem policy when cloud in use.
            if(getPolicyItemType() == 169)
            {
                // The cloud and exclusive-edit checks below only disable items and set tooltips;
                // they never enable an item that the general rules left disabled.
                boolean isCloudInUse = CloudUtil.isCloudMemPolicyInUse();
                boolean isExclusiveEdit = false;

                if(isPolicySelected)
                {
                    // The cast assumes every selected policy of this item type is a
                    // MemPolicyObject.
                    MemPolicyObject policyObject =  (MemPolicyObject) getSelectedPolicyObj();
                    isExclusiveEdit = policyObject.isExclusiveEdit();
                    System.out.println("PolicyPoolPane >> Mem Policy ID: "+policyObject.getId()+" , isCloudMemPolicyInUse: "+isCloudInUse+", isExclusiveEdit: "+isExclusiveEdit);
                }
                else
                {
                    System.out.println("PolicyPoolPane >> isCloudMemPolicyInUse: "+isCloudInUse);
                }

                if(isCloudInUse)
                {
                    add.setEnabled(false);
                    copy.setEnabled(false);
                    importMenu.setEnabled(false);
                    apply.setEnabled(false);
                    add.setToolTipText(MSG_RES.getString("PolicyPoolPane.cloudManagedTaskTooltip"));
                    copy.setToolTipText(MSG_RES.getString("PolicyPoolPane.cloudManagedTaskTooltip"));
                    importMenu.setToolTipText(MSG_RES.getString("PolicyPoolPane.cloudManagedTaskTooltip"));
                    apply.setToolTipText(MSG_RES.getString("PolicyPoolPane.cloudManagedTaskTooltip"));
                }

                if(isPolicySelected && isExclusiveEdit)
                {
                    delete.setEnabled(false);
                    apply.setEnabled(false);
                    delete.setToolTipText(MSG_RES.getString("PolicyPoolPane.exclusiveEditTooltip"));
                    apply.setToolTipText(MSG_RES.getString("PolicyPoolPane.exclusiveEditTooltip"));
                }
            }

            //For Override policy when Cloud in use.
            if(getPolicyItemType() == 128)
            {
                // Unlike the field isCloudEnrolled, enrollment is queried again each time the menu
                // is built.
                boolean isCloudInUse = CloudUtil.isCloudEnrolled(Manager.getCurrentDomainId());
                boolean isExclusiveEdit = false;
                if(isPolicySelected)
                {
                    OverridePolicyObject policyObject = (OverridePolicyObject) getSelectedPolicyObj();
                    isExclusiveEdit = policyObject.isExclusiveEdit();
                    System.out.println("PolicyPoolPane> initialize>> OverridePolicy ID: "+policyObject.getId()+" , isCloudEnrolled: "+isCloudInUse+", isExclusiveEdit: "+isExclusiveEdit);
                }
                else
                {
                    System.out.println("PolicyPoolPane> initialize>> isCloudEnrolled: "+isCloudInUse);
                }

                // For this type, items are disabled only when all three conditions hold: a
                // selection, cloud enrollment and exclusive edit.
                if(isPolicySelected && isCloudInUse && isExclusiveEdit)
                {
                    delete.setEnabled(false);
                    copy.setEnabled(false);
                    paste.setEnabled(false);
                    apply.setEnabled(false);
                    delete.setToolTipText(MSG_RES.getString("PolicyPoolPane.exclusiveEditTooltip"));
                    copy.setToolTipText(MSG_RES.getString("PolicyPoolPane.exclusiveEditTooltip"));
                    paste.setToolTipText(MSG_RES.getString("PolicyPoolPane.exclusiveEditTooltip"));
                    apply.setToolTipText(MSG_RES.getString("PolicyPoolPane.exclusiveEditTooltip"));
                }
            }

            // Edit is always shown; the order is add, edit, delete, then copy and paste, apply,
            // and import and export, separated by dividers.
            if (!isReadOnly)
                add(add);
            add(edit);
            if (!isReadOnly)
                add(delete);
            if (getAppliable())
            {
                addSeparator();
                add(copy);
                if (!isReadOnly)
                    add(paste);
                addSeparator();
                add(apply);
                addSeparator();

                if (!isReadOnly)
                    add(importMenu);
                add(export);
            }
        }
    }

    /**
     * render for policy name table cell
     */
    private static class PolicyNameTableCellRenderer extends DefaultTableCellRenderer
    {
        private static final long serialVersionUID = 1L;

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                boolean hasFocus, int row, int column)
        {
            final Component comp =
                super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            
            UIUtilities.setName(((JComponent)comp),"policyPage",UIUtilities.ComponentType.JTABLE,AUTOMATION_POLICY_COLUMN_NAME + "_" + value);
           
            return comp;
        }
    }
}
