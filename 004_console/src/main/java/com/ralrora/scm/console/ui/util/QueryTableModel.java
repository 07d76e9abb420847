package com.ralrora.scm.console.ui.util;

import com.ralrora.scm.common.util.Cast;
import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.rpc.RpcData;
import com.ralrora.scm.common.configobject.table.SemTable;
import com.ralrora.scm.common.configobject.table.SemTableColumnHeader;
import com.ralrora.scm.common.configobject.table.SemTableRow;
import com.ralrora.scm.common.configobject.table.SemTableValue;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.TableRow;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.util.LoggerUtilities;

import java.util.Vector;

import javax.swing.JOptionPane;

/**
 * QueryTableModel is used for querying a table with headers to display
 * information in a ResultTable
 * 
 */

public class QueryTableModel extends ResultTableModel {
	private static final long serialVersionUID = 1L;

	/**
	 * Holds the page data used for display; exportData is filled separately so an export does not
	 * disturb the visible page.
	 */
	protected Vector<TableRow> data = new Vector<>();

	protected Vector<TableRow> exportData = new Vector<>();

	protected String queryString;

	protected int rowCount = 0;

	protected boolean isDynamicHeaders = true;

	protected RpcData rpc;

	public QueryTableModel() {
		this(true);
	}

	public QueryTableModel(boolean isDynamicHeaders) {
		this(isDynamicHeaders, true);
	}

	public QueryTableModel(boolean isDynamicHeaders, boolean isSorting) {
		super(isSorting ? new SortableTableModel(false)
				: new CustomTableModel());

		this.isDynamicHeaders = isDynamicHeaders;
	}

	public QueryTableModel(CustomTableModel model) {
		super(model);
		isDynamicHeaders = true;
	}

	/**
	 * Runs the query first, then returns the shared vector that was filled, so the result is
	 * replaced on the next call.
	 */
	public Vector<TableRow> getData(int startRow, int count, boolean isForExport) {
		doQuery(startRow, count, isForExport);
		return isForExport ? exportData : data;
	}

	/**
	 * get Model Row Count
	 */
	@Override
	protected int getModelRowCount(String queryTable, String queryFilter) {
		// The count stored by the last setQueryString; the arguments are ignored.
		return rowCount;
	}

	/**
	 * reset Data
	 */
	@Override
	protected void resetData(int startRow, int count, String queryTable,
			String queryFilter) {

		Vector<TableRow> modelData = model.getDataVector();
		if (modelData == null) {
			modelData = new Vector<>(count);
		} else {
			// The model's own vector is cleared and refilled, rather than a new one being handed
			// over.
			modelData.clear();
		}

		doQuery(startRow, count);

		model.setColumnNames(this.columnNames);
		for (int i = 0; i < data.size(); i++)
			modelData.addElement(data.get(i));
		model.setDataVector(modelData);
	}

	public TableRow getRow(int index) {
		return model == null ? null : model.getRow(index);
	}

	public void setDataVector(Vector<? extends TableRow> data) {
		this.data = Cast.cast(data);
	}

	public boolean setQueryString(String queryString) {
		return setQueryString(queryString, false);
	}

	/**
	 * Set the query string. When isBuildCountQuery is true, it will translate
	 * original query string to a count query string, and use it to query row
	 * count. Otherwise the 'queryString' will be used for query row count.
	 * 
	 * @param queryString
	 * @param isBuildCountQuery
	 * @return whether the row count query succeeded
	 */
	public boolean setQueryString(String queryString, boolean isBuildCountQuery) {

		// A null or blank query resets the count to 0 and reports failure without running
		// anything.
		if (queryString == null || queryString.trim().length() == 0) {
			rowCount = 0;
			return false;
		}

		this.queryString = queryString;

		if (isBuildCountQuery) {

			String queryCountString = buildCountQuery(queryString);

			rowCount = getRowCount(queryCountString, true);
		} else
			rowCount = getRowCount(queryString);

		// -1 marks a failed count query; any negative value is stored as 0 so paging never sees a
		// negative count.
		boolean isValidQuery = (rowCount != -1);
		rowCount = rowCount < 0 ? 0 : rowCount;

		return isValidQuery;
	}

	protected int getRowCount(String queryString) {
		return getRowCount(queryString, false);
	}

	protected int getRowCount(String queryString, boolean isQueryCountString) {
		// No count query is run here; always yields 0.
		int[] aTotalRow = new int[1];
		return aTotalRow[0];
	}

	/**
	 * Used for paging.
	 * 
	 * @param semTable
	 */
	protected void setPageData(SemTable semTable) {
		setPageData(semTable, 0, getMaxPageRowNumber());
	}

	protected void setPageData(SemTable semTable, int start, int size) {
		setData(semTable, start, size, false);
	}

	protected void setData(SemTable semTable, int start, int size,
			boolean isForExport) {
		// Clearing happens before the null check, so a null table leaves an empty list and not
		// stale rows.
		Vector<TableRow> queryData = isForExport ? exportData : data;

		queryData.clear();

		if (semTable == null)
			return;

		int rows = semTable.getSemTableRowCount();

		// With static headers, columnNames must already be set, or the row loop below fails on a
		// null array.
		if (isDynamicHeaders) {
			Vector<SemTableColumnHeader> columnHeaders = semTable.getOptSemTableHeader()
					.getSemTableColumnHeader();

			int columns = columnHeaders.size();
			columnNames = new String[columns];
			for (int i = 0; i < columns; i++) {
				columnNames[i] = columnHeaders.get(i).getColumnName();
			}
		}

		// At most size rows are copied from the start of semTable; start is not used here as an
		// offset.
		for (int i = 0; i < Math.min(size, rows); i++) {
			SemTableRow tableRow = semTable.getSemTableRow(i);

			Vector<SemTableValue> semTableValues = tableRow.getSemTableValue();
			Vector<Object> actualValues = new Vector<>();
			// Each row must have at least as many values as there are column names.
			for (int c = 0; c < columnNames.length; c++) {
				SemTableValue tableValue = semTableValues.get(c);
				Object value = getActualValue(c, tableValue.getValue());
				actualValues.add(c, value);
			}

			VectorTableRowAdapter row = new VectorTableRowAdapter(actualValues);

			queryData.add(row);
		}
	}

	protected Object getActualValue(int columnIndex, Object value) {
		return value;
	}

	/**
	 * Query data according to queryString, start and size.
	 * 
	 * @param start
	 * @param size
	 */
	protected void doQuery(int start, int size) {
		doQuery(start, size, false);
	}

	/**
	 * Query data according to queryString, start and size.
	 * 
	 * @param start
	 * @param size
	 */
	protected void doQuery(int start, int size, boolean isForExport) {
		SemTable semTable = null;
		try {
			semTable = getSemTable(queryString, start, size);
		} catch (ConsoleException ex) {
			// An error is shown and the existing data is kept; on a relogin request the login
			// panel opens instead.
			JOptionPane.showMessageDialog(Manager.getFrame(), ex
					.getMessage(), MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.util.uiutil",
					"QueryTableModel.msg.consoleError"),
					JOptionPane.ERROR_MESSAGE);
			if (ex.needRelogin()) {
				Manager.getFrame().showLoginPanel();
				return;
			}
		}

		if (semTable == null)
			return;

		setData(semTable, start, size, isForExport);
	}

	protected SemTable getSemTable(String queryString, int start, int size) throws ConsoleException {
		return null;
	}

	public String buildCountQuery(String queryString) {
		String queryCountString = null;
		// Keywords are located in an upper-cased copy; the copied part keeps its original case. Example:
		// "select a from t where x=1 order by a" gives "SELECT COUNT(*) from t where x=1". If
		// there is no FROM, indexOf returns -1 and substring throws.
		String sqlInput = queryString.trim();
		// Upper-cased char by char, so the copy keeps the length and the indexes fit sqlInput.
		String upperInput = new String(sqlInput.chars().map(Character::toUpperCase).toArray(), 0, sqlInput.length());

		int fromIndex = upperInput.indexOf( "FROM" );
		int orderbyIndex = upperInput.indexOf( "ORDER BY" );
		if (orderbyIndex == -1)
			orderbyIndex = sqlInput.length();

		queryCountString = "SELECT COUNT(*) " + sqlInput.substring( fromIndex, orderbyIndex );

		return queryCountString;
	}

	protected RpcData getUnmodifiedRpcData() {
		RpcData uRpc = null;
		try {
			// Reparses the document from rpc, so the result is a separate object; a parse failure
			// is logged and null is returned.
			uRpc = (RpcData) AbstractSchema.readXML(rpc.getDocument());
		} catch (Exception ex) {
			LoggerUtilities.logException(ex);
		}

		return uRpc;
	}
}
