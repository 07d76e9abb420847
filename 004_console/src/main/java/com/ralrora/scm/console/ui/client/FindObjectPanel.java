/*
 * Provides a panel for finding computers or users from criteria rows, optionally limited to groups
 * chosen in an owning dialog. The criteria combo box is filled from several shared criteria lists
 * plus this panel's own column list, all sorted together, and the mode flag picks the label
 * wording for that local list. A search runs in a worker. It checks the dialog's group path and
 * group list, turns the criteria and group ids into RPC parameters and hands them to the shared
 * table model. When it finishes, it refreshes the results, reports an empty result and records
 * usage counts for the chosen criteria.
 */
package com.ralrora.scm.console.ui.client;

import com.ralrora.scm.common.configobject.rpc.RpcData;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.statping.ClientSearchCriteriaPingMapping;
import com.ralrora.scm.common.statping.TaskHits;
import com.ralrora.scm.console.handler.LicenseHandler;
import com.ralrora.scm.console.logicobject.GroupObject;
import com.ralrora.scm.console.ui.client.dlg.FindObjectDlg;
import com.ralrora.scm.console.ui.monitoring.dataquery.TableCriteriaList;
import com.ralrora.scm.console.ui.util.NonClientTableColumnMap;
import com.ralrora.scm.console.ui.util.ObjectComparator;
import com.ralrora.scm.console.ui.util.QueryPanelBase;
import com.ralrora.scm.console.ui.util.ResultTablePanel;
import com.ralrora.scm.console.ui.util.SearchTable;
import com.ralrora.scm.console.ui.util.TableColumnMap;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.ui.util.renderer.JLabelCellRenderer;
import com.ralrora.scm.util.SwingWorker;
import com.ralrora.scm.util.Utility;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableColumn;

public class FindObjectPanel extends QueryPanelBase
{

    private static final long serialVersionUID = 1L;
    /**
     * Header labels for the result table, looked up once when the class loads and set on the model
     * in initTable.
     */
    private static final String[] COL_NAMES = { MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client",
        "FindObjectPanel.nameCName"), // NOI18N
        MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client", "FindObjectPanel.operatingSystemCName"), // NOI18N
        MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client", "FindObjectPanel.domainCName"), // NOI18N
        MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client", "FindObjectPanel.descriptonCName") }; // NOI18N

    /**
     * Shared by the worker, which sets its query, and the result panel built in initTable, which
     * displays it.
     */
    private ClientQueryTableModel clientQueryTableModel = new ClientQueryTableModel();
    /**
     * True by default; selects the message keys in getQueryCriteria and is passed to the model
     * with each query.
     */
    private boolean searchComputer = true;

    private FindObjectDlg findObjectDlg;
    private ClientSearchResultPanel clientSearchResultPanel;
    private JPanel clientTitlePanel;
    /**
     * Static comparator that orders every entry of the search-field combo box.
     */
    private static ObjectComparator objComparator = new ObjectComparator();

    public FindObjectPanel(FindObjectDlg findObjectDlg)
    {
        // The empty title is passed to the base class; a real title panel can be supplied later
        // through setTitlePanel.
        super(""); // NOI18N
        this.findObjectDlg = findObjectDlg;
        setSearchTable(new SearchTable(searchModel));
        initialize();
    }

    // Switches between computer and user search and resets the criteria
    public void setSearchMode(boolean isComputer)
    {
        searchComputer = isComputer;
        // The combo box is rebuilt first because the local criteria labels depend on the new mode;
        // the rows are then reset so no criteria from the old mode remain.
        setSearchTable();
        searchModel.reset();
    }

    public void setTitlePanel(JPanel panel)
    {
        // Stored locally so getTitlePanel returns this panel instead of creating an empty one.
        clientTitlePanel = panel;
        super.setTitlePanel(panel);
    }

    protected JPanel getTitlePanel()
    {
        // Lazily creates an empty BorderLayout panel when none was set.
        if (clientTitlePanel == null)
            clientTitlePanel = new JPanel(new BorderLayout());
        return clientTitlePanel;
    }

    protected ResultTablePanel getResultTablePanel()
    {
        // The first call builds the result panel and sets the model's columns; later calls reuse
        // that panel.
        if (clientSearchResultPanel == null)
            initTable();

        return clientSearchResultPanel;
    }

    /**
     * Starts from the search table's criteria and, when groups are given, adds one ID_LIST SQL
     * parameter with their ids joined by commas. For ids 4 and 9 the builder holds ",4,9", and the
     * parameter becomes "4,9". A null or empty list leaves the criteria unchanged.
     */
    private RpcData getQueryString(ArrayList<GroupObject> groupList)
    {
        RpcData rpc = jTSearch.getCriteria();
        StringBuilder groupIds = new StringBuilder(); // NOI18N
        if (groupList != null && groupList.size() != 0)
        {

            for (int i = 0, count = groupList.size(); i < count; i++)
            {
                GroupObject group = groupList.get(i);
                groupIds.append("," + group.getId()); // NOI18N
            }
        }

        // substring(1) drops the comma that was put before the first id.
        if (groupIds.length() > 0)
            Utility.addSqlParameterToRpcData(rpc, "ID_LIST", groupIds.substring(1)); // NOI18N

        return rpc;
    }

    /**
     * Replaced on each search and kept so stop() can interrupt the search in progress.
     */
    private transient SwingWorker worker = null;

    protected void search()
    {
        super.search();
        worker = new SwingWorker()
        {
            // Stays false on every early return in construct, so finished() then skips the refresh
            // and repack.
            private boolean isValidSql = false;
            // Sub-module ids gathered in construct and counted in finished.
            private List<Integer> searchCriteriaHints = new ArrayList<Integer>();

            public Object construct()
            {
                ArrayList<GroupObject> groupList = null;
                resultPanel.enableProgressPanel();
                setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                // Group checks apply only when there is an owning dialog; without one groupList
                // stays null and no ID_LIST parameter is added.
                if (findObjectDlg != null)
                {
                    String grouppaths = findObjectDlg.getGroupPath();
                    System.out.println("Group path got is--" + grouppaths);

                    // An empty path stops the search with a prompt to enter a group name; a null
                    // path does not match here and goes on to the group-list check.
                    if ("".equals(grouppaths))
                    {
                        String msgs = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client",
                            "FindObjectPanel.enterAGroupName");
                        JOptionPane.showMessageDialog(findObjectDlg, msgs, MessageResources.getInstance().getString(
                            "com.ralrora.scm.console.ui.client.client", "FindObjectPanel.searchComputersOrUsers"),
                            JOptionPane.OK_OPTION);
                        return null;
                    }

                    // A path that resolves to no groups stops the search; the message names the
                    // path when one is known and otherwise uses a generic not-found text.
                    groupList = findObjectDlg.getGroupList();
                    if (groupList == null || groupList.size() < 1)
                    {
                        String groupPath = findObjectDlg.getGroupPath();

                        System.out.println("FindObjectPanel>> search: Error-> group is NOT found! path=" + groupPath);

                        String msg = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client",
                            "FindObjectPanel.specifiedGroupNotFoundMsg"); // NOI18N
                        if (groupPath != null && groupPath.length() > 0)
                        {
                            Object[] args = { groupPath };
                            String pattern = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client",
                                "FindObjectPanel.group0NotFoundMsg"); // NOI18N
                            msg = MessageFormat.format(pattern, args);
                        }

                        JOptionPane.showMessageDialog(findObjectDlg, msg, MessageResources.getInstance().getString(
                            "com.ralrora.scm.console.ui.client.client", "FindObjectPanel.searchComputersOrUsers"),
                            JOptionPane.OK_OPTION); // NOI18N

                        return null;

                    }
                }

                RpcData rpc = getQueryString(groupList);
                // The model reports whether the query is valid, and only a valid query leads to a
                // refresh in finished().
                isValidSql = clientQueryTableModel.setQueryString(rpc, searchComputer);
                setSearchCriteriaHints();
                return null;
            }

            // Collects the usage-statistics sub-module ids of the chosen search criteria
            private void setSearchCriteriaHints()
            {
                ClientSearchCriteriaPingMapping mapping = ClientSearchCriteriaPingMapping.getInstance();
                int rowCount = jTSearch.getRowCount();

                for (int i = 0; i < rowCount; i++)
                {
                    Object objSearch = jTSearch.getModel().getValueAt(i, 0);
                    if (objSearch instanceof TableColumnMap)
                    {
                        TableColumnMap tcm = (TableColumnMap) objSearch;
                        String tableName = tcm.getTableName();
                        String columnName = tcm.getColumnName();

                        String key = mapping.getCriteriaMappingKey(tableName, columnName);
                        Integer itemKey = mapping.getSubModuleID(key);
                        if (itemKey != null)
                        {
                            searchCriteriaHints.add(itemKey);
                        }
                    }
                }
            }

            public void finished()
            {
                // Refreshes and repacks the dialog only for a valid query that was not cancelled.
                if (isValidSql && !isCanceled())
                {
                    resultPanel.refresh("", ""); // NOI18N
                    findObjectDlg.pack();
                }

                resultPanel.disableProgressPanel();
                setCursor(Cursor.getDefaultCursor());
                resultPanel.disableProgressPanel();

                // The no-results message depends only on the model's current row count, not on
                // whether this search ran a query.
                if (clientQueryTableModel.getRowCount() == 0)
                {
                    String msg = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client",
                        "FindObjectPanel.message.NoResultsFound");
                    String title = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client",
                        "FindObjectPanel.title.NoResultsFound");
                    JOptionPane.showMessageDialog(findObjectDlg, msg, title, JOptionPane.OK_OPTION);
                }

                // Each collected id, duplicates included, increments the counter under the fixed
                // key 18708 once.
                if (searchCriteriaHints.size() > 0)
                {
                    for (Integer key : searchCriteriaHints)
                    {
                        TaskHits.getInstance().incrementMapItem(18708, key);
                    }
                }
            }
        };
        worker.start();
    }

    protected void stop()
    {
        // Interrupts only when a search has already created a worker.
        super.stop();
        if (worker != null)
            worker.interrupt();
    }

    /**
     * Fills the field choices with a blank entry, the agent criteria, the computer criteria, the
     * client criteria, the composite criteria and the mode-dependent local list, then sorts them
     * all together. The PEP_ONOFF agent column is left out unless the license handler reports PEP
     * as activated. Agent entries, composite entries and computer entries whose type is not 13 are
     * wrapped in NonClientTableColumnMap. Computer entries of type 13 and all client entries are
     * added as they are.
     */
    protected void setSearchTable()
    {
        JComboBox<Object> searchFieldComboBox = jTSearch.getSearchFieldComboBox();
        // Clearing first keeps repeated mode switches from piling up duplicate entries.
        searchFieldComboBox.removeAllItems();

        ArrayList<Object> arrayList = new ArrayList<Object>();
        arrayList.add(""); // NOI18N
        TableColumnMap[] agentList = TableCriteriaList.getAgentCriteria();
        for (int i = 0; i < agentList.length; i++)
        {
            if (("PEP_ONOFF".equals(agentList[i].getColumnName()) && !LicenseHandler.isPEPActivated()))
            {
                continue;
            }

            arrayList.add(new NonClientTableColumnMap(agentList[i]));
        }

        TableColumnMap[] computerList = TableCriteriaList.getComputerCriteria();
        for (int i = 0; i < computerList.length; i++)
        {
            if (computerList[i].getType() == 13)
                arrayList.add(computerList[i]);
            else
            {
                arrayList.add(new NonClientTableColumnMap(computerList[i]));
            }
        }

        TableColumnMap[] clientList = TableCriteriaList.getClientCriteria();
        for (int i = 0; i < clientList.length; i++)
            arrayList.add(clientList[i]);

        TableColumnMap[] patternList = TableCriteriaList.getCompositeCriteria();

        for (int i = 0; i < patternList.length; i++)
        {
            arrayList.add(new NonClientTableColumnMap(patternList[i]));
        }

        TableColumnMap[] localQueryList = getQueryCriteria(searchComputer);
        for (int i = 0; i < localQueryList.length; i++)
            arrayList.add(localQueryList[i]);

        Object[] list = arrayList.toArray();
        Arrays.sort(list, objComparator);

        jTSearch.appendComboBoxItem(searchFieldComboBox, list);
    }

    public ClientQueryTableModel getModel()
    {
        return clientQueryTableModel;
    }

    /**
     * Builds the result panel around the shared model and sets its header names. It then passes
     * the fractions 0.3, 0.3 and 0.4, together with the table's preferred viewport width, to
     * resizeColumns.
     */
    private void initTable()
    {
        clientSearchResultPanel = new ClientSearchResultPanel(this, clientQueryTableModel);
        clientQueryTableModel.setColumnNames(COL_NAMES, true);

        JTable resultTable = clientSearchResultPanel.getTable();

        float[] colSizes = { 0.3f, 0.3f, 0.4f };
        Dimension size = resultTable.getPreferredScrollableViewportSize();
        UIUtilities.resizeColumns(resultTable, colSizes, size.width);
        // With AUTO_RESIZE_NEXT_COLUMN, dragging a column edge changes only the neighbouring
        // column, so the other columns keep the widths set above.
        resultTable.setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);

        // Every column in the model gets its own JLabelCellRenderer.
        for (Enumeration<TableColumn> eco = clientSearchResultPanel.getTable().getColumnModel().getColumns(); eco
            .hasMoreElements();)
        {
            TableColumn column = eco.nextElement();
            column.setCellRenderer(new JLabelCellRenderer());
        }
    }

    /**
     * Returns twelve local criteria: three SEM_CLIENT columns as plain TableColumnMap and nine
     * SEM_AGENT columns wrapped as NonClientTableColumnMap. Only the label keys for COMPUTER_NAME
     * and USER_NAME depend on the mode, so the same columns get different wording in computer and
     * user searches.
     */
    public static TableColumnMap[] getQueryCriteria(boolean isSearchComputer)
    {
        TableColumnMap[] list = {
            new TableColumnMap("SEM_CLIENT", "COMPUTER_NAME", MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.client.client",
                isSearchComputer ? "FindObjectPanel.computerNameCName" : "FindObjectPanel.logonComputerNameCName")), // NOI18N
            new TableColumnMap("SEM_CLIENT", "USER_NAME", MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.client.client",
                isSearchComputer ? "FindObjectPanel.logonUserNameCName" : "FindObjectPanel.userNameCName")), // NOI18N
            new TableColumnMap("SEM_CLIENT", "DESCRIPTION", MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.client.client", "FindObjectPanel.descriptionCName")), // NOI18N
            new NonClientTableColumnMap("SEM_AGENT", "FULL_NAME", MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.client.client", "FindObjectPanel.fullNameCName")), // NOI18N
            new NonClientTableColumnMap("SEM_AGENT", "EMAIL", MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.client.client", "FindObjectPanel.emailAddressCName")), // NOI18N
            new NonClientTableColumnMap("SEM_AGENT", "JOB_TITLE", MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.client.client", "FindObjectPanel.jobTitleCName")), // NOI18N
            new NonClientTableColumnMap("SEM_AGENT", "DEPARTMENT", MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.client.client", "FindObjectPanel.departmentCName")), // NOI18N
            new NonClientTableColumnMap("SEM_AGENT", "EMPLOYEE_NUMBER", MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.client.client", "FindObjectPanel.employeeNumberCName")), // NOI18N
            new NonClientTableColumnMap("SEM_AGENT", "EMPLOYMENT_STATUS", MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.client.client", "FindObjectPanel.employmentStatusCName")), // NOI18N
            new NonClientTableColumnMap("SEM_AGENT", "OFFICE_PHONE", MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.client.client", "FindObjectPanel.officeNumberCName")), // NOI18N
            new NonClientTableColumnMap("SEM_AGENT", "MOBILE_PHONE", MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.client.client", "FindObjectPanel.mobilePhoneCName")), // NOI18N
            new NonClientTableColumnMap("SEM_AGENT", "HOME_PHONE", MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.client.client", "FindObjectPanel.homePhoneCName")) }; // NOI18N

        // Sorted with a new comparator here; setSearchTable sorts again after merging these into
        // the full list.
        Arrays.sort(list, new ObjectComparator());
        return list;
    }
}
