/*
 * Serves a paged, sortable list of the clients in one selected group, using the admin's saved
 * display filter. setGroup stores the group and fetches user and computer totals for the filter
 * mode, and getModelRowCount turns those totals into the row count. resetData runs the page query
 * on a SwingWorker, then copies the deduplicated results into the underlying model and fires a
 * change. setDisplayFilter shows the filter dialog, saves the choice and recounts through
 * setGroup. setGroup must run before getData or resetData, because both read group.getId().
 */
package com.ralrora.scm.console.ui.client;

import com.syveza.ajaxswing.AjaxSwingManager;
import com.ralrora.scm.common.configobject.rpc.RpcData;
import com.ralrora.scm.common.i18n.MessageResources;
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
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.ConsoleLogger;
import com.ralrora.scm.console.util.ExceptionHandler;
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
	public final static int MAX_CLIENTS_AUTO_DISPLAY = 1000000;
	/**
	 * View type indices; CLIENT_DEFAULT is 0, and the int constructor treats any index above it as
	 * a specific view.
	 */
	public final static int CLIENT_STATUS = 1;
	public final static int CLIENT_PROTECTION = 2;
	public final static int CLIENT_NETWORK = 3;
	public final static int CLIENT_SYSTEM = 4;
	public final static int CLIENT_DEFAULT = 0;

	private GroupObject group;

	/**
	 * Totals from the last setGroup or setDisplayFilter; getModelRowCount sums or picks from them,
	 * and they are passed into every QueryParameters.
	 */
	private int totalUserRowCount = 0;
	private int totalComputerRowCount = 0;

	/**
	 * Holds the current page after setPageData; getData returns this same vector, so the next load
	 * overwrites what an earlier caller got.
	 */
	protected Vector<ClientObject> data = new Vector<ClientObject>();

	/**
	 * Both the no-arg and int constructors go through this(false), so only the JTable constructor
	 * keeps the default of true.
	 */
	protected boolean isDynamicHeaders = true;

	protected JTable table = new JTable();
	
	/**
	 * Captured from getSortColNameKey each time resetData runs, so it always matches the sort in
	 * effect when the last page was requested.
	 */
	private String sortColKey;

    /**
     * The only worker in flight; resetData cancels it before starting another so that only the
     * latest page reaches the model.
     */
    protected transient SwingWorker<List<ClientObject>, Void> swingWorker;

	/**
	 * Notified each time a page load has finished updating the model.
	 */
	protected Object unitTestSyncObject = new Object();

	/**
	 * Delegates with index 0, so viewType is CLIENT_DEFAULT and columns are fixed.
	 */
	public ClientCustomTableModel() {
		this(CLIENT_DEFAULT);
	}

	public ClientCustomTableModel(int index) {
		// Goes through the boolean constructor with false, which turns on fixed columns before
		// viewType is set.
		this(false);

		// Any index of 0 or below falls back to CLIENT_DEFAULT.
		if (index > CLIENT_DEFAULT) // not default
		{
			viewType = index;
			LicenseObject lic = LicenseObject.getInstance();
			if (lic.isSNACOnlyProduct()) { // just snac product
				// A SNAC-only license skips one view, so every index after CLIENT_STATUS shifts up
				// by one: 2 becomes 3, and 4 becomes 5.
				if (viewType > CLIENT_STATUS) {
					viewType++;
				}
			}
		} else {
			viewType = CLIENT_DEFAULT;
		}
	}

	/**
	 * Delegates to the underlying model; returns a placeholder object when
	 * there is no model or the lookup fails.
	 */
	@Override
	public Object getValueAt(int row, int column) {
		// A new Object rather than null, so callers that render the value do not have to handle
		// null.
		if (model == null)
			return new Object();

		try {
			return model.getValueAt(row, column);
		} catch (Exception e) {
			return new Object();
		}
	}

	/**
	 * Leaves isDynamicHeaders at its default of true and never calls setIsFixedColumns.
	 */
	public ClientCustomTableModel(JTable t, int index) {
		super(AdminHandler.getCurrentSemAdminFilter());
		table = t;
		viewType = index;
	}

	public ClientCustomTableModel(boolean isDynamicHeaders) {
		super(AdminHandler.getCurrentSemAdminFilter());
		this.isDynamicHeaders = isDynamicHeaders;
		setIsFixedColumns(!isDynamicHeaders);
	}


	@Override
	public Vector<TableRow> getData(int startRow, int count, boolean isForExport) {		
		// Page length comes from getMaxPageRowNumber, not from count, because doQuery reads only
		// start and maxPageRowNumber from the parameters.
		QueryParameters qp = new QueryParameters(group.getId(), startRow, count, currentAdminDisplayFilter, getViewType(), sortColKey, sortDir, new UserComputerRowCounts(totalUserRowCount, totalComputerRowCount), getMaxPageRowNumber());
		List<ClientObject> x = doQuery(qp);
		// Runs synchronously on the caller's thread, unlike resetData, and replaces data before it
		// is returned.
		setPageData(x, 0, getMaxPageRowNumber());		
		return (Vector<TableRow>) Cast.cast(data); 
	}

	/**
	 * Set the group of this table model and recalculates its row counts.
	 * 
	 * @param group
	 */
	public void setGroup(GroupObject group) {
		this.group = group;
		// Recounts at once, so the totals always belong to the group that was just set.
		setRowCount(group);		
	}

	public void setDisplayFilter() {
		// Does nothing until a group has been set.
		if (group != null) {
			currentAdminDisplayFilter = AdminHandler
					.getCurrentSemAdminFilter();

			int modeFilter = AdminHandler
					.getCurrentSemAdminFilterMode(currentAdminDisplayFilter);
			int displayMax = AdminHandler
					.getCurrentSemAdminFilterPageSize(currentAdminDisplayFilter);
			// A saved page size of 5000 is shown in the dialog as 1000.
			if (displayMax > 1000) {
				displayMax = 1000; // page size is limited to 1000
			}
			boolean isOnline = AdminHandler
					.getCurrentSemAdminFilterOnlineStatus(currentAdminDisplayFilter);
			int platformFilter = AdminHandler
					.getCurrentSemAdminFilterShowPlatform(currentAdminDisplayFilter);
			boolean platformFilterWin = AdminHandler
					.getCurrentSemAdminFilterShowPlatformWin();
			boolean platformFilterMac = AdminHandler
					.getCurrentSemAdminFilterShowPlatformMac();
			boolean platformFilterLinux = AdminHandler
					.getCurrentSemAdminFilterShowPlatformLinux();
			// Mode 2 of the platform setting means all platforms.
			boolean platformFilterAll = (platformFilter == 2);
			boolean unknownOSFilter = AdminHandler
					.getCurrentSemAdminFilterNewClient(currentAdminDisplayFilter);
			
			boolean ODCHostedFilter = AdminHandler.getCurrentSemAdminFilterODCHosted(currentAdminDisplayFilter);
			
			boolean isOfflineNPVDIClient = AdminHandler.getCurrentSemAdminFilterOfflineStatusForNPVDIClients(currentAdminDisplayFilter);

			FilterObjectDlg dlg = new FilterObjectDlg(modeFilter, displayMax,
					isOnline, platformFilterAll, platformFilterWin,
					platformFilterMac, platformFilterLinux, unknownOSFilter, ODCHostedFilter, isOfflineNPVDIClient);

			// The filter is saved and the page size changed only when the dialog is confirmed.
			if (dlg.isOk()) {
				try {
					AdminHandler.updateCurrentSemAdminFilter(
							dlg.getPlatformFilterAll(),
							dlg.getPlatformFilterWin(),
							dlg.getPlatformFilterMac(),
							dlg.getPlatformFilterLinux(), dlg.getFilterType(),
							dlg.getNewClients(), dlg.getOnlineStatus(),
							dlg.getCount(), dlg.getODCHosted(), dlg.getOfflineNPVDIClients());

					// Applied only after the update succeeds; on a ConsoleException the page size
					// stays as it was.
					setMaxPageRowNumber(dlg.getCount());

				} catch (ConsoleException e) {
					JOptionPane
							.showMessageDialog(
									Manager.getFrame(),
									e.getMessage(),
									MessageResources
											.getInstance()
											.getString(
													"com.ralrora.scm.console.ui.client.client",
													"ClientTableModel.consoleError"),
									JOptionPane.ERROR_MESSAGE);
					if (e.needRelogin()) {
						Manager.getFrame().showLoginPanel();
					}
				}

				// Run time display filter changed, need to recalculate rowcount
				// in case previous
				// rows are groups but now are computers
				setGroup(group);
			}
			// The dialog is disposed whether or not it was confirmed.
			dlg.dispose();
		}
	}

	/**
	 * Returns the total number of rows for the current display filter mode.
	 * 
	 * @param queryTable
	 *            Not used.
	 * @param queryFilter
	 *            Not used.
	 * @return Number of user rows, computer rows, or both.
	 */
	@Override
	protected int getModelRowCount(String queryTable, String queryFilter) {
		// Mode 0 returns users, mode 1 returns computers, and any other mode returns the sum; 40
		// users and 60 computers in mode 2 give 100.
		int filter = AdminHandler
				.getCurrentSemAdminFilterMode(currentAdminDisplayFilter);

		if (filter == 0) {
			return totalUserRowCount;
		}

		if (filter == 1) {
			return totalComputerRowCount;
		}
		// else users and computers
		return totalComputerRowCount + totalUserRowCount;
	}

	/**
	 * Fills only one of the two counts, chosen by the filter mode; on a ConsoleException, or a
	 * mode other than 0, 1 or 2, both stay 0 and the error is shown in a dialog.
	 */
	protected UserComputerRowCounts getRowCounts(GroupObject group, int filter) {
		int totalUserRowCount = 0;
		int totalComputerRowCount = 0;

		int platformFilter = AdminHandler
				.getCurrentSemAdminFilterShowPlatform(currentAdminDisplayFilter);
		boolean newClientsFilter = AdminHandler
				.getCurrentSemAdminFilterNewClient(currentAdminDisplayFilter);
		
		boolean isOfflineNVDIClient = AdminHandler.getCurrentSemAdminFilterOfflineStatusForNPVDIClients(currentAdminDisplayFilter);

		try {
			TimeCounter counter = new TimeCounter();

			if (filter == 2) {
				// In combined mode the combined total is stored as the user count and the computer
				// count stays 0, so the sum in getModelRowCount still gives the right total.
				totalUserRowCount = SemClientAgentHandler.getCountByGroupIdAndOS(
						group.getId(),  //Group id
						platformFilter,
						newClientsFilter,
						2,
						viewType,
						isOfflineNVDIClient);
			} else if (filter == 0) {
				totalUserRowCount = SemUserHandler.getGroupUserCountByOS(
						group.getId(), platformFilter, newClientsFilter,
						viewType,
						isOfflineNVDIClient);
			} else if (filter == 1) {
				totalComputerRowCount = SemComputerHandler
						.getGroupComputerCountByOS(group.getId(),
								platformFilter, newClientsFilter,
								viewType,
								isOfflineNVDIClient);
			}

			System.out.println(">>>>>>ClientCustomTableModel>>>>GetRowCounts>>>>Type:"
					+ filter + ">>>cost:" + counter.toStringEx2(true));
		} catch (ConsoleException e) {
			JOptionPane.showMessageDialog(Manager.getFrame(), e.getMessage(),
					MessageResources
							.getInstance()
							.getString(
									"com.ralrora.scm.console.ui.client.client",
									"ClientTableModel.consoleError"),
					JOptionPane.ERROR_MESSAGE);
			if (e.needRelogin()) {
				Manager.getFrame().showLoginPanel();
			}
		}
		return new UserComputerRowCounts(totalUserRowCount,
				totalComputerRowCount);
	}

	/**
	 * Set the row count of the total number of rows depending on the group
	 * passed. This method depends on the getRowCounts method.
	 * 
	 * @param group
	 *            The group object to set the row count.
	 */
	protected void setRowCount(GroupObject group) {
		// Reloads the stored filter first, so the mode and flags used for counting are the ones
		// most recently saved.
		currentAdminDisplayFilter = AdminHandler.getCurrentSemAdminFilter();

			UserComputerRowCounts x = getRowCounts(group,
					AdminHandler.getCurrentSemAdminFilterMode(currentAdminDisplayFilter));
			totalUserRowCount = x.getUserCount();
			totalComputerRowCount = x.getComputerCount();
	}

    @Override
	protected void resetData(int startRow, int count, String queryTable, String queryFilter) {
    	// Read on the calling thread before the worker starts, so the background query sees a
    	// fixed sort key.
    	sortColKey = getSortColNameKey();
  		// Final so the anonymous worker can capture it; the group id is read now, so a later
  		// setGroup does not change a query already in flight.
  		final QueryParameters qp = new QueryParameters(group.getId(), startRow, count, currentAdminDisplayFilter, getViewType(), sortColKey, sortDir, new UserComputerRowCounts(totalUserRowCount, totalComputerRowCount), getMaxPageRowNumber());

        if (swingWorker != null) {
            swingWorker.cancel(true);
        }

        swingWorker = new SwingWorker<List<ClientObject>, Void>() {

            @Override
            protected List<ClientObject> doInBackground() throws Exception {
                // Runs off the event thread; doQuery swallows its own exceptions and returns an
                // empty list instead.
                return doQuery(qp);
            }

            @Override
            protected void done() {
            	// done runs on the event dispatch thread, so the model and listeners are updated
            	// there.
            	try {

                    Vector<TableRow> modelData = model.getDataVector();

                    // clear old vector
                    if (modelData == null)
                        modelData = new Vector<TableRow>(count);
                    else
                        modelData.clear();

                    List<ClientObject> result = null;
    				try {
    					// get rethrows a failure from doInBackground as ExecutionException, or
    					// throws CancellationException when a newer resetData cancelled this
    					// worker.
    					result = get();
        				setPageData(result);
    				} catch (InterruptedException e) {
    					e.printStackTrace();
    					return;
    				} catch (ExecutionException e) {
    					e.printStackTrace();
    					return;
    				} catch (CancellationException e) {
                        ExceptionHandler.handleCancellationException(e);
                        return;
                    }
    				
                    for (int i = 0; i < data.size(); i++) {
                        modelData.addElement(data.get(i));
                    }
                    // The model is given the cleared or new vector, refilled from data, so it
                    // holds only this page.
                    model.setDataVector(modelData);
                    fireTableDataChanged();
                    
                    // signal fire event ended
                    synchronized(unitTestSyncObject)
                    {
                    	// Wakes any thread that waits on this object for a page load to finish.
                    	unitTestSyncObject.notifyAll();
                    }
            	
            	}
            	finally{
            		// Ends the operation opened before execute, including on the early returns
            		// above, so beginOperation and endOperation stay paired.
            		AjaxSwingManager.endOperation();
            	}
            }
        };

        // Opened before execute so that the paired endOperation in done always has a matching
        // begin.
        AjaxSwingManager.beginOperation();
        swingWorker.execute();
    }


    @Override
	public TableRow getRow(int index) {
		// Null when no underlying model is attached yet.
		return (model == null) ? null : model.getRow(index);
	}

	private Collection<ClientObject> getObjectList(String groupId, int start,
	                                               int length, int viewType, String sortColKey, boolean isAscending, RpcData rpc) {
		Collection<ClientObject> objList = new ArrayList<ClientObject>();
		
		TimeCounter counter = new TimeCounter();
		System.out.println("start = "+start+" length="+length);
		try {
			// The filter mode is read from the current filter rather than passed in; platform and
			// flag filters travel in rpc.
			objList = SemComputerHandler.
				getComputerList(groupId,
						start, 
						length,
						sortColKey, 
						viewType,
						AdminHandler.getCurrentSemAdminFilterMode(currentAdminDisplayFilter),
						isAscending,
						rpc);
		} catch (ConsoleException e) {
			System.out.println("start = "+start+" length="+length);
			e.printStackTrace();
			// A ConsoleException leaves objList as the empty list it started with; only a lost
			// session sends the user to login.
			if (e.needRelogin()) {
				Manager.getFrame().showLoginPanel();
			}
		}
		finally {
			// Elapsed time is logged on both success and failure.
			ConsoleLogger.log("SemComputerHandler.getComputerList>>"+counter.toString());
		}
		return objList;
	}

	private List<ClientObject> doQuery(QueryParameters qParams) {

		ArrayList<ClientObject> result = new ArrayList<ClientObject> ();
 		int start = qParams.getStart();
		int maxPageRowNumber =  qParams.getMaxPageRowNumber();
		boolean isAscending = qParams.isAscending();
		int viewType = qParams.getViewType();
		String groupId = qParams.getGroupId();
		String sortColKey = qParams.getSortColKey();

		try {
			// Builds a fresh set of filter parameters for each query, so changes saved to the
			// filter apply from the next load onward.
			result.addAll(getObjectList(groupId, start, maxPageRowNumber, viewType, sortColKey, isAscending, getOtherFilterConditions()));
		} catch (Exception e) {
			System.err.println("ClientCustomModel.doQuery(): exception="+e.getMessage());
			e.printStackTrace();
		}
		

		return result;
	}

	@Override
	public int calculateTotalPages(String queryTable, String queryFilter) {
		// Ignores its arguments and always passes empty strings to the parent.
		return super.calculateTotalPages("", "");
	}

	protected void setPageData(List<ClientObject> result) {
		setPageData(result, 0, getMaxPageRowNumber());
	}
	
	/**
	 * Rebuilds data from result and keeps one entry per client id, in first-seen order. It reads
	 * at most size entries starting at start, so 1200 results with size 1000 and start 0 keep the
	 * first 1000.
	 */
	protected void setPageData(List<ClientObject> result, int start, int size) {
		Vector<ClientObject> queryData = data;
		queryData.clear();
		// Indices in idList always match those in queryData, because both grow together and
		// replacements keep their position.
		ArrayList<String> idList = new ArrayList<String>();
		if (result != null) {
			int count = result.size();

			for (int i = start; i < start + Math.min(count, size); i++) {
				ClientObject obj = result.get(i);

				// Null entries are skipped.
				if (obj != null) {
					String id = obj.getClientId();
					if (!idList.contains(id)) {
						obj.setShowOnlineStatus(AdminHandler.getCurrentSemAdminFilterOnlineStatus(currentAdminDisplayFilter));
						obj.setShowFinderTable(false);
						idList.add(id);
						queryData.add(obj);
					} else {
						ClientObject target = null;
						int index = idList.indexOf(id);
						target = queryData.get(index);

						// replace the earlier entry only if this one is newer
						long newTime = ((ICustomView) obj).getAgentTime();
						// A duplicate replaces the stored entry in place only if it is newer: with
						// a stored creation time of 100, an agent time of 150 replaces it and an
						// agent time of 100 does not.
						if (newTime > target.getCreationTime()) {
							obj.setShowOnlineStatus(AdminHandler
									.getCurrentSemAdminFilterOnlineStatus(currentAdminDisplayFilter));
							obj.setShowFinderTable(false);
							queryData.setElementAt(obj, index);
						}
					}
				}
			}
		}
	}

	/**
	 * Passes the platform setting and three filter flags as string-valued SQL parameters, all read
	 * from the current display filter.
	 */
	private RpcData getOtherFilterConditions() {
		RpcData rpc = new RpcData();
		int platform = AdminHandler.getCurrentSemAdminFilterShowPlatform(currentAdminDisplayFilter);
		Utility.addSqlParameterToRpcData(rpc, "INTEGER_2",
				String.valueOf(platform));

		Utility.addSqlParameterToRpcData(rpc, "BOOLEAN_1",
				String.valueOf(AdminHandler.getCurrentSemAdminFilterODCHosted(currentAdminDisplayFilter)));

		Utility.addSqlParameterToRpcData(rpc, "BOOLEAN_2",
				String.valueOf(AdminHandler
						.getCurrentSemAdminFilterNewClient(currentAdminDisplayFilter)));
		
		Utility.addSqlParameterToRpcData(rpc, "BOOLEAN_3",
				String.valueOf(AdminHandler
						.getCurrentSemAdminFilterOfflineStatusForNPVDIClients(currentAdminDisplayFilter)));
		
		return rpc;
	}

	/**
	 * Joins the given conditions with OR inside an AND clause: ["a","b"] gives " AND ( a OR b) ",
	 * and an empty list gives "".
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

	@Override
	public void refresh(String queryTable,
			String queryFilter) throws ConsoleException {
		// The page size comes from the saved filter, and the page count is recomputed with it.
		setMaxPageRowNumber(AdminHandler.getCurrentSemAdminFilterPageSize(currentAdminDisplayFilter));
		int calTotalPages = calculateTotalPages("", "");
		int newCurrentPage = getCurrentPage();

		// Clamps the current page into range: page 5 with 3 pages becomes page 2, and no pages
		// gives page 0.
		if (calTotalPages > 0) {
			if (newCurrentPage >= calTotalPages) {
				newCurrentPage = calTotalPages - 1;
			}
		} else {
			newCurrentPage = 0;
		}

		getPage(newCurrentPage, "", "", calTotalPages);
	}

	public void setSortOrder(int column) {

	}

	public int getSortedColumn() {
		// Assumes the underlying model is a CustomSortableTableModel; any other model makes the
		// cast throw.
		return ((CustomSortableTableModel) model).getSortedColumn();
	}

	public String getSortColKey() {
		return sortColKey;
	}

	/**
	 * The next resetData overwrites this value with getSortColNameKey, so it lasts only until the
	 * next page load.
	 */
	public void setSortColKey(String sortColKey) {
		this.sortColKey = sortColKey;
	}
}
