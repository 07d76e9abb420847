/*
 * Backs a paged table of clients for one group, filtered by the administrator's current display
 * filter. setGroup stores the group and recounts its user and computer rows, which
 * getModelRowCount and paging then use. getData and resetData read the group's id, so setGroup
 * must run first; after cleanUp it must run again. resetData loads one page on a background
 * worker, removes duplicate client ids in setPageData, and copies the page into the wrapped model
 * on the event thread. The display filter is shared state: setDisplayFilter edits it through a
 * dialog, and the count, query and filter-parameter code all read mode, page size, platform and
 * flags from it.
 */
package com.ralrora.scm.console.ui.client;

import com.ralrora.scm.common.configobject.rpc.RpcData;
import com.ralrora.scm.common.configobject.schema.DisplayFilter;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.AjaxSwingManager;
import com.ralrora.scm.common.util.Cast;
import com.ralrora.scm.console.handler.AdminHandler;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.SemClientAgentHandler;
import com.ralrora.scm.console.handler.SemComputerHandler;
import com.ralrora.scm.console.handler.SemUserHandler;
import com.ralrora.scm.console.logicobject.ClientObject;
import com.ralrora.scm.console.logicobject.GroupObject;
import com.ralrora.scm.console.logicobject.ICustomView;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.logicobject.TableRow;
import com.ralrora.scm.console.ui.client.dlg.FilterObjectDlg;
import com.ralrora.scm.console.ui.util.StripesTable;
import com.ralrora.scm.console.ui.util.SwingWorkerExecutor;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.ConsoleLogger;
import com.ralrora.scm.console.util.ExceptionHandler;
import com.ralrora.scm.util.LoggerUtilities;
import com.ralrora.scm.util.TimeCounter;
import com.ralrora.scm.util.Utility;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingWorker;

public class ClientCustomTableModel extends ClientViewTableModel {
    private static final long serialVersionUID = 5309696582203132017L;

    public static final int MAX_CLIENTS_AUTO_DISPLAY = 1000000;

    /**
     * View type values stored in viewType; the int constructor shifts them for SNAC-only licences,
     * so the stored number can differ from the index passed in.
     */
    public static final int CLIENT_STATUS = 1;
    public static final int CLIENT_PROTECTION = 2;
    public static final int CLIENT_NETWORK = 3;
    public static final int CLIENT_SYSTEM = 4;
    public static final int CLIENT_DEFAULT = 0;

    private transient GroupObject group;
    /**
     * Filled by setRowCount from the server counts; getModelRowCount reads these two fields and
     * picks one of them or their sum, depending on the filter mode.
     */
    private int totalUserRowCount = 0;
    private int totalComputerRowCount = 0;
    /**
     * The current page after de-duplication; setPageData rebuilds it and done copies it into the
     * wrapped model.
     */
    protected transient Vector<ClientObject> data = new Vector<ClientObject>();
    protected boolean isDynamicHeaders = true;

    protected JTable table = new StripesTable();
    private String sortColKey;

    /**
     * The most recent page load; resetData cancels it before starting another one.
     */
    protected transient SwingWorker<List<ClientObject>, Void> swingWorker;
    /**
     * notifyAll is called on this object after each successful page load, so a thread waiting on
     * it can continue once the model holds the new rows.
     */
    protected Object unitTestSyncObject = new Object();

    /**
     * Returns a new empty Object, not null, when there is no wrapped model or the lookup throws,
     * for example for a row outside the current page.
     */
    @Override
    public Object getValueAt(int row, int column) {
        if (model == null) {
            return new Object();
        }
        try {
            return model.getValueAt(row, column);
        } catch (Exception ex) {
            return new Object();
        }

    }

    public ClientCustomTableModel() {
        this(CLIENT_DEFAULT);
    }

    /**
     * Index 0 or less gives CLIENT_DEFAULT. On a SNAC-only licence, indexes above CLIENT_STATUS
     * move up by one: index 2 becomes view 3, while index 1 stays 1.
     */
    public ClientCustomTableModel(int index) {
        this(false);
        if (index > 0) {
            this.viewType = index;
            // for a SNAC-only product, skip the protection agent view
            LicenseObject lic = LicenseObject.getInstance();
            if (lic.isSNACOnlyProduct() && this.viewType > CLIENT_STATUS) {
                this.viewType++;
            }
        } else {
            this.viewType = CLIENT_DEFAULT;
        }
    }

    /**
     * Keeps the given table and stores the index as the view type without the SNAC shift;
     * isDynamicHeaders stays at its default of true.
     */
    public ClientCustomTableModel(JTable t, int index) {
        super(AdminHandler.getCurrentSemAdminFilter());
        table = t;
        viewType = index;

    }

    /**
     * Fixed columns are the inverse of dynamic headers: passing false turns on fixed columns.
     */
    public ClientCustomTableModel(boolean isDynamicHeaders) {
        super(AdminHandler.getCurrentSemAdminFilter());
        this.isDynamicHeaders = isDynamicHeaders;
        setIsFixedColumns(!isDynamicHeaders);
    }

    /**
     * Loads synchronously on the calling thread, unlike resetData. doQuery requests the filter's
     * page size from startRow, so count does not limit the server request. The result then
     * replaces data, and the method returns that same vector.
     */
    @Override
    public Vector<TableRow> getData(int startRow, int count, boolean isForExport) {

        QueryParameters qp = new QueryParameters(group.getId(), startRow, count, currentAdminDisplayFilter,
                getViewType(), sortColKey, sortDir, new UserComputerRowCounts(totalUserRowCount, totalComputerRowCount),
                getMaxPageRowNumber());

        List<ClientObject> x = doQuery(qp);
        this.setPageData(x, 0, this.getMaxPageRowNumber());
        return (Vector<TableRow>) (Cast.cast(data));
    }

    /**
     * Setting the group also refetches its row counts, so counts match the group before any page
     * is requested.
     */
    public void setGroup(GroupObject group) {
        this.group = group;
        this.setRowCount(group);

    }

    /**
     * Does nothing when no group is set. Only when the dialog is confirmed are the filter and page
     * size saved and the group recounted. The recount through setGroup runs even if saving failed,
     * and the dialog is disposed whether it was confirmed or not.
     */
    public void setDisplayFilter() {
        if (group != null) {
            currentAdminDisplayFilter = AdminHandler.getCurrentSemAdminFilter();
            int modeFilter = AdminHandler.getCurrentSemAdminFilterMode(currentAdminDisplayFilter);
            int displayMax = AdminHandler.getCurrentSemAdminFilterPageSize(currentAdminDisplayFilter);
            // The dialog is given at most 1000 as the page size, even if the stored filter holds
            // more.
            if (displayMax > 1000) {
                displayMax = 1000;
            }
            boolean isOnline = AdminHandler.getCurrentSemAdminFilterOnlineStatus(currentAdminDisplayFilter);

            int platformFilter = AdminHandler.getCurrentSemAdminFilterShowPlatform(currentAdminDisplayFilter);
            boolean platformFilterWin = AdminHandler.getCurrentSemAdminFilterShowPlatformWin();
            boolean platformFilterMac = AdminHandler.getCurrentSemAdminFilterShowPlatformMac();
            boolean platformFilterLinux = AdminHandler.getCurrentSemAdminFilterShowPlatformLinux();
            // Platform setting 2 turns on the dialog's all-platforms option; any other value
            // leaves it off.
            boolean platformFilterAll = (platformFilter == 2)
                    ? true : false;

            boolean unknownOSFilter = AdminHandler.getCurrentSemAdminFilterNewClient(currentAdminDisplayFilter);
            boolean ODCHostedFilter = AdminHandler.getCurrentSemAdminFilterODCHosted(currentAdminDisplayFilter);
            boolean isOfflineNPVDIClient = AdminHandler
                    .getCurrentSemAdminFilterOfflineStatusForNPVDIClients(currentAdminDisplayFilter);

            FilterObjectDlg dlg = new FilterObjectDlg(modeFilter, displayMax, isOnline, platformFilterAll,
                    platformFilterWin, platformFilterMac, platformFilterLinux, unknownOSFilter, ODCHostedFilter,
                    isOfflineNPVDIClient);
            if (dlg.isOk()) {
                try {
                    AdminHandler.updateCurrentSemAdminFilter(dlg.getPlatformFilterAll(), dlg.getPlatformFilterWin(),
                            dlg.getPlatformFilterMac(), dlg.getPlatformFilterLinux(), dlg.getFilterType(),
                            dlg.getNewClients(), dlg.getOnlineStatus(), dlg.getCount(), dlg.getODCHosted(),
                            dlg.getOfflineNPVDIClients());

                    this.setMaxPageRowNumber(dlg.getCount());
                } catch (ConsoleException e) {
                    JOptionPane.showMessageDialog(
                            Manager.getFrame(),
                            e.getMessage(),
                            MessageResources
                                    .getInstance()
                                    .getString("com.ralrora.scm.console.ui.client.client", "ClientTableModel.consoleError"),
                            JOptionPane.ERROR_MESSAGE);
                    if (e.needRelogin()) {
                        Manager.getFrame().showLoginPanel();
                    }
                }
                this.setGroup(group);

            }
            dlg.dispose();
        }
    }

    /**
     * Example: with 40 user rows and 60 computer rows, mode 0 gives 40, mode 1 gives 60, and any
     * other mode gives 100.
     */
    @Override
    protected int getModelRowCount(String queryTable, String queryFilter) {
        int filter = AdminHandler.getCurrentSemAdminFilterMode(currentAdminDisplayFilter);
        if (filter == 0) // user only
        {
            return totalUserRowCount;
        } else if (filter == 1) // client only
        {
            return totalComputerRowCount;
        }
        // both
        return (totalComputerRowCount + totalUserRowCount);
    }

    /**
     * Runs a single server count chosen by the filter mode and returns zero for the other field.
     * Mode 2 asks the client agent handler for a combined count and stores it in the user field. A
     * ConsoleException shows an error dialog, may open the login panel, and leaves both counts at
     * zero.
     */
    protected UserComputerRowCounts getRowCounts(GroupObject group, int filter) {
        int totalUserRowCount = 0;
        int totalComputerRowCount = 0;
        int platformFilter = AdminHandler.getCurrentSemAdminFilterShowPlatform(currentAdminDisplayFilter);
        boolean newClientsFilter = AdminHandler.getCurrentSemAdminFilterNewClient(currentAdminDisplayFilter);
        boolean isOfflineNVDIClient = AdminHandler
                .getCurrentSemAdminFilterOfflineStatusForNPVDIClients(currentAdminDisplayFilter);
        try {
            TimeCounter counter = new TimeCounter();
            if (filter == 2) {
                totalUserRowCount = SemClientAgentHandler.getCountByGroupIdAndOS(group.getId(), platformFilter,
                        newClientsFilter, 2, viewType, isOfflineNVDIClient);
            } else if (filter == 0) {
                totalUserRowCount = SemUserHandler.getGroupUserCountByOS(group.getId(), platformFilter,
                        newClientsFilter, viewType, isOfflineNVDIClient);
            } else if (filter == 1) {
                totalComputerRowCount = SemComputerHandler.getGroupComputerCountByOS(group.getId(), platformFilter,
                        newClientsFilter, viewType, isOfflineNVDIClient);
            }

            System.out.println(">>>>>>ClientCustomTableModel>>>>GetRowCounts>>>>Type:" + filter
                    + ">>>cost:" + counter.toStringEx2(true));
        } catch (ConsoleException e) {
            JOptionPane.showMessageDialog(
                    Manager.getFrame(),
                    e.getMessage(),
                    MessageResources
                            .getInstance()
                            .getString("com.ralrora.scm.console.ui.client.client", "ClientTableModel.consoleError"),
                    JOptionPane.ERROR_MESSAGE);
            if (e.needRelogin()) {
                Manager.getFrame().showLoginPanel();
            }
        }
        return new UserComputerRowCounts(totalUserRowCount, totalComputerRowCount);

    }

    /**
     * Rereads the current filter first, so the counts follow any change just saved by
     * setDisplayFilter.
     */
    protected void setRowCount(GroupObject group) {
        currentAdminDisplayFilter = AdminHandler.getCurrentSemAdminFilter();
        UserComputerRowCounts x = getRowCounts(group,
                AdminHandler.getCurrentSemAdminFilterMode(currentAdminDisplayFilter));
        totalUserRowCount = x.getUserCount();
        totalComputerRowCount = x.getComputerCount();
    }

    /**
     * The sort key is refreshed before the query parameters are built, and the worker captures
     * those parameters. A later sort change therefore does not alter a query that is already
     * running.
     */
    @Override
    protected void resetData(int startRow, int count, String queryTable, String queryFilter) {
        sortColKey = getSortColNameKey();

        QueryParameters qp = new QueryParameters(group.getId(), startRow, count, currentAdminDisplayFilter,
                getViewType(), sortColKey, sortDir, new UserComputerRowCounts(totalUserRowCount, totalComputerRowCount),
                getMaxPageRowNumber());

        // Cancelling the previous worker makes its get() throw CancellationException in its own
        // done. That done then returns early, so a late result cannot overwrite the newer page.
        if (swingWorker != null) {
            swingWorker.cancel(true);
        }
        swingWorker = new SwingWorker<List<ClientObject>, Void>() {
            @Override
            protected List<ClientObject> doInBackground() throws Exception {
                return doQuery(qp);
            }

            // Called on the EDT.
            @Override
            protected void done() {
                // The finally block calls endOperation for every worker, cancelled or failed ones
                // too, which balances the beginOperation called before each execute.
                try {
                    // The model's own vector is cleared in place before the new result is read. If
                    // get() fails, the model is left empty, and no change event is fired for it.
                    Vector<TableRow> modelData = model.getDataVector();
                    if (modelData == null) {
                        modelData = new Vector<TableRow>(count);
                    } else {
                        modelData.clear();
                    }
                    try {
                        setPageData(get());
                    } catch (InterruptedException e) {
                        LoggerUtilities.logException(e);
                        return;
                    } catch (ExecutionException e) {
                        LoggerUtilities.logException(e);
                        return;
                    } catch (CancellationException e) {
                        ExceptionHandler.handleCancellationException(e);
                        return;
                    }
                    // setPageData has just rebuilt data from the result, so this copies the
                    // de-duplicated page into the model's vector.
                    for (int i = 0; i < data.size(); i++) {
                        modelData.addElement(data.get(i));
                    }

                    model.setDataVector(modelData);
                    fireTableDataChanged();
                    synchronized (unitTestSyncObject) {
                        unitTestSyncObject.notifyAll();
                    }
                } finally {
                    AjaxSwingManager.endOperation();
                }
            };
        };
        // beginOperation has to come before execute so that done's endOperation always has a
        // matching begin.
        AjaxSwingManager.beginOperation(); // must be closed in the done
                                           // method
        SwingWorkerExecutor.getInstance().execute(swingWorker);

    }

    @Override
    public TableRow getRow(int index) {
        return model == null ? null : model.getRow(index);
    }

    /**
     * Any ConsoleException is logged and turns into an empty list, and it may send the user back
     * to the login panel. The elapsed time is logged in the finally block, so it is recorded on
     * failure as well.
     */
    private Collection<ClientObject> getObjectList(String groupId, int start, int length, int viewType,
            String sortColKey, boolean isAscending, RpcData rpc) {
        Collection<ClientObject> objList = new ArrayList<ClientObject>();
        TimeCounter counter = new TimeCounter();
        System.out.println("start = " + start + " length=" + length);
        try {
            objList = SemComputerHandler.getComputerList(groupId, start, length,
                    sortColKey, viewType, AdminHandler.getCurrentSemAdminFilterMode(currentAdminDisplayFilter),
                    isAscending, rpc);

        } catch (ConsoleException e) {
            System.out.println("start = " + start + " length=" + length);
            LoggerUtilities.logException(e);
            if (e.needRelogin()) {
                Manager.getFrame().showLoginPanel();
            }
        } finally {
            ConsoleLogger.log("SemComputerHandler.getComputerList>>" + counter.toString());
        }
        return objList;
    }

    /**
     * The row count sent to the server is the display filter's page size taken from the
     * parameters, not their size field. Any other exception is logged and an empty list is
     * returned, so callers never get null.
     */
    private List<ClientObject> doQuery(QueryParameters qParams) {
        ArrayList<ClientObject> result = new ArrayList<ClientObject>();
        int start = qParams.getStart();
        int maxPageRowNumber = qParams.getMaxPageRowNumber();
        boolean isAscending = qParams.isAscending();
        int viewType = qParams.getViewType();
        String groupId = qParams.getGroupId();
        String sortColKey = qParams.getSortColKey();
        try {
            result.addAll(getObjectList(groupId, start, maxPageRowNumber, viewType, sortColKey, isAscending,
                    getOtherFilterConditions()));

        } catch (Exception e) {
            System.err.println("ClientCustomModel.doQuery(): exception=" + e.getMessage());
            LoggerUtilities.logException(e);
        }
        return result;
    }

    @Override
    public int calculateTotalPages(String queryTable, String queryFilter) {
        // The query table and filter are not used here; the superclass always receives empty
        // strings.
        return super.calculateTotalPages("", "");
    }

    protected void setPageData(List<ClientObject> result) {
        this.setPageData(result, 0, this.getMaxPageRowNumber());
    }

    /**
     * Copies up to size rows from start into data and keeps one entry per client id. idList and
     * data are appended together and replaced at the same index, so the position of an id in
     * idList is also its position in data. Example: id A arrives with creation time 100, then
     * again with agent time 200. Since 200 > 100, the second object replaces the first in the same
     * slot; with agent time 50 the first one stays.
     */
    protected void setPageData(List<ClientObject> result, int start, int size) {
        Vector<ClientObject> queryData = data;
        queryData.clear();
        ArrayList<String> idList = new ArrayList<String>();
        if (result != null) {
            int count = result.size();
            for (int i = start; i < (start + Math.min(count, size)); i++) {
                ClientObject obj = result.get(i);
                if (obj != null) {

                    String id = obj.getClientId();
                    if (!idList.contains(id)) {
                        // Each kept object gets the filter's online-status flag and has the
                        // finder-table flag turned off, whether it is new or replaces a duplicate.
                        obj.setShowOnlineStatus(
                                AdminHandler.getCurrentSemAdminFilterOnlineStatus(currentAdminDisplayFilter));
                        obj.setShowFinderTable(false);
                        idList.add(id);
                        queryData.add(obj);
                    } else {
                        // duplicate client id: keep the newer entry
                        int index = idList.indexOf(id);
                        ClientObject target = queryData.get(index);
                        // A duplicate is read through ICustomView to get its agent time, which is
                        // compared with the kept entry's creation time.
                        long newTime = ((ICustomView) obj).getAgentTime();
                        if (newTime > target.getCreationTime()) {
                            obj.setShowOnlineStatus(
                                    AdminHandler.getCurrentSemAdminFilterOnlineStatus(currentAdminDisplayFilter));
                            obj.setShowFinderTable(false);
                            queryData.setElementAt(obj, index);
                        }
                    }
                }
            }
        }
    }

    /**
     * Packs the platform setting and the three flags from the current filter as string SQL
     * parameters, which getObjectList passes on to the computer list query.
     */
    private RpcData getOtherFilterConditions() {
        RpcData rpc = new RpcData();
        Utility.addSqlParameterToRpcData(rpc, "INTEGER_2",
                String.valueOf(AdminHandler.getCurrentSemAdminFilterShowPlatform(currentAdminDisplayFilter)));
        Utility.addSqlParameterToRpcData(rpc, "BOOLEAN_1",
                String.valueOf(AdminHandler.getCurrentSemAdminFilterODCHosted(currentAdminDisplayFilter)));
        Utility.addSqlParameterToRpcData(rpc, "BOOLEAN_2",
                String.valueOf(AdminHandler.getCurrentSemAdminFilterNewClient(currentAdminDisplayFilter)));
        Utility.addSqlParameterToRpcData(rpc, "BOOLEAN_3",
                String.valueOf(AdminHandler.getCurrentSemAdminFilterOfflineStatusForNPVDIClients(
                        currentAdminDisplayFilter)));
        return rpc;
    }

    /**
     * Joins the given conditions with OR inside one AND group. An empty list gives an empty
     * string. Example: ["a", "b"] gives " AND ( a OR b) ".
     */
    public static String getOSFilter(ArrayList<String> platformsSelected) {
        StringBuffer buffer = new StringBuffer();
        if (platformsSelected.size() == 0) {
            return "";
        }
        buffer.append(" AND ( ");
        for (int osCount = 0; osCount < platformsSelected.size(); osCount++) {
            if (osCount != 0) {
                buffer.append(" OR ");
            }
            buffer.append(platformsSelected.get(osCount));
        }

        if (buffer.length() > 0) {
            buffer.append(") ");
        }
        return buffer.toString();
    }

    /**
     * Takes the page size from the filter, then clamps the current page to the new total. Example:
     * page 5 with 3 pages becomes page 2, and 0 pages gives page 0.
     */
    @Override
    public void refresh(String queryTable, String queryFilter) throws ConsoleException {
        this.setMaxPageRowNumber(AdminHandler.getCurrentSemAdminFilterPageSize(currentAdminDisplayFilter));
        int calTotalPages = this.calculateTotalPages("", "");
        int newCurrentPage = getCurrentPage();
        if (calTotalPages > 0) {
            if (newCurrentPage >= calTotalPages) {
                newCurrentPage = calTotalPages - 1;
            }
        } else {
            newCurrentPage = 0;
        }
        this.getPage(newCurrentPage, "", "", calTotalPages);
    }

    public void setSortOrder(int column) {
    }

    /**
     * The wrapped model must be a CustomSortableTableModel, or the cast throws.
     */
    public int getSortedColumn() {
        return ((CustomSortableTableModel) model).getSortedColumn();
    }

    public String getSortColKey() {
        return sortColKey;
    }

    public void setSortColKey(String sortColKey) {
        this.sortColKey = sortColKey;
    }

    /**
     * Immutable pair of user and computer row counts, so a count snapshot can be passed around
     * without sharing the mutable fields.
     */
    static class UserComputerRowCounts {
        private final int userCount;
        private final int computerCount;

        public UserComputerRowCounts(int userCount, int computerCount) {
            super();
            this.userCount = userCount;
            this.computerCount = computerCount;
        }

        public int getUserCount() {
            return userCount;
        }

        public int getComputerCount() {
            return computerCount;
        }

    };

    /**
     * Immutable snapshot of one page request, built on the calling thread so the background query
     * does not read fields that may change while it runs.
     */
    static class QueryParameters {
        private final int viewType;
        private final String groupId;
        private final UserComputerRowCounts counts;
        private final int start;
        private final int size;
        private final boolean isAscending;
        private final String sortColKey;
        private final DisplayFilter diplayFilter;

        /**
         * The maxPageRowNumber argument is not stored; getMaxPageRowNumber reads the page size
         * from the captured display filter instead.
         */
        @SuppressWarnings("unused")
        public QueryParameters(String groupId, int start, int size, DisplayFilter df, int viewType,
                String sortColKey, boolean isAscending, UserComputerRowCounts counts, int maxPageRowNumber) {
            super();
            this.diplayFilter = df;
            this.viewType = viewType;
            this.groupId = groupId;
            this.counts = counts;
            this.start = start;
            this.size = size;
            this.sortColKey = sortColKey;
            this.isAscending = isAscending;
        }

        public int getMaxPageRowNumber() {
            return AdminHandler.getCurrentSemAdminFilterPageSize(diplayFilter);
        }

        public int getFilter() {
            return AdminHandler.getCurrentSemAdminFilterMode(diplayFilter);
        }

        public int getViewType() {
            return viewType;
        }

        public String getGroupId() {
            return groupId;
        }

        public UserComputerRowCounts getCounts() {
            return counts;
        }

        public int getStart() {
            return start;
        }

        public int getSize() {
            return size;
        }

        public String getSortColKey() {
            return sortColKey;
        }

        public boolean isAscending() {
            return isAscending;
        }
    };

    /**
     * Dropping the group means getData and resetData need setGroup to be called again before their
     * next use.
     */
    public void cleanUp() {
        group = null;
    }
}
