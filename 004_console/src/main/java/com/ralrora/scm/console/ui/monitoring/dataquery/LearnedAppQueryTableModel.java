/*
 * Table model that fills its rows with learned applications fetched through PolicyHandler, using
 * RpcData criteria instead of a query string. setQueryString has to run first: it stores the
 * criteria, counts the matching rows and reports whether the count succeeded. The inherited paging
 * then calls doQuery, which fetches one page and copies it into either the display rows or the
 * export rows.
 */
package com.ralrora.scm.console.ui.monitoring.dataquery;

import com.ralrora.scm.common.configobject.rpc.RpcData;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.logicobject.LearnedApplicationObject;
import com.ralrora.scm.console.logicobject.TableRow;
import com.ralrora.scm.console.ui.util.QueryTableModel;
import com.ralrora.scm.util.LoggerUtilities;

import java.util.ArrayList;
import java.util.Vector;

/**
 * Query table model for learned applications, driven by RpcData criteria.
 */
public class LearnedAppQueryTableModel extends QueryTableModel
{
    private static final long serialVersionUID = 1L;

    /**
     * Constructor.
     */
    public LearnedAppQueryTableModel()
    {
    	super(false, false);
    	setIsFixedColumns(false);
    }

	/**
     * Set the query filter criteria
     *
     * @param rpc
     *            the query criteria. Without SQL parameters no request is sent.
     * @return true if the query is valid
     */
    public boolean setQueryString(RpcData rpc)
    {
		// without SQL parameters there is nothing to send
		if (rpc.getSqlParameterCount() == 0)
		{
			rowCount = 0;
			// The row count is cleared so the table shows nothing for empty criteria, while the
			// previously stored rpc is left in place.
			return false;
		}
		this.rpc = rpc;
		rowCount = getRowCount(getUnmodifiedRpcData());
		// Only -1 from the server marks an invalid query; an exception during the count gives 0,
		// which still counts as valid, and any other negative value is then clamped to 0.
		boolean isValidQuery = rowCount != -1;
		rowCount = rowCount < 0?0:rowCount;
		return isValidQuery;
    }

    @Override
    protected int getRowCount(String queryString)
    {
        // The query string is ignored and the stored criteria are counted instead, so inherited
        // callers get the same count as setQueryString.
        return getRowCount(getUnmodifiedRpcData());
    }

    private int getRowCount(RpcData rpc)
    {
        try
        {
            return PolicyHandler.getLearnedApplicationCount(rpc);
        }
        catch (Exception e)
        {
            System.out.println("LearnedAppQueryTableModel.getRowCount()");
            LoggerUtilities.logException(e);
            return 0;
        }
    }

    @Override
    protected void doQuery(int start, int size, boolean isForExport)
    {
        ArrayList<LearnedApplicationObject> result = null;

        try
        {
            // The fetched list already is the requested page, so it is copied from index 0; on
            // failure result stays null and the page is left empty.
            result = PolicyHandler.getLearnedApplication(701,getUnmodifiedRpcData(), start, size);
        }
        catch (Exception e)
        {
        	System.out.println("LearnedAppQueryTableModel.doQuery(): exception=");
            LoggerUtilities.logException(e);
        }
        setPageData(result, 0, size, isForExport);
    }

    protected void setPageData(ArrayList<LearnedApplicationObject> result)
    {
        setPageData(result, 0, getMaxPageRowNumber(), false);
    }

    protected void setPageData(ArrayList<LearnedApplicationObject> result, int start, int size, boolean isForExport)
    {
        // Example: with 12 fetched rows and size 30 the loop copies indices 0 to 11; the target
        // vector is cleared first so rows of an earlier page never mix in.
        Vector<TableRow> queryData = isForExport?exportData:data;
        queryData.clear();

        if (result != null)
        {
            int count = result.size();

            for (int i = start; i < start + Math.min(count, size); i++)
            {
                TableRow obj = result.get(i);
                queryData.add(obj);
            }
        }
    }

}
