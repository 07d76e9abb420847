/*
 * Pages client search results from the server into a results table, listing either computers or
 * users. setQueryString stores the query and the computer/user choice and counts the matches.
 * doQuery then fetches one page through SemComputerHandler or SemUserHandler, adding a sort term
 * when a sort column is set, and setPageData copies the rows into the visible or the export
 * vector. The paired ClientSearchSortableTableModel passes header sort choices back through
 * setColumnIndex, setAscending and resetData, so the query does the sorting rather than the loaded
 * page. setQueryString must run before any page is fetched.
 */
package com.ralrora.scm.console.ui.client;

import com.ralrora.scm.common.configobject.rpc.RpcData;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.console.handler.SemComputerHandler;
import com.ralrora.scm.console.handler.SemUserHandler;
import com.ralrora.scm.console.logicobject.ClientObject;
import com.ralrora.scm.console.logicobject.ComputerObject;
import com.ralrora.scm.console.logicobject.TableRow;
import com.ralrora.scm.console.logicobject.UserObject;
import com.ralrora.scm.console.ui.util.QueryTableModel;
import com.ralrora.scm.util.LoggerUtilities;
import com.ralrora.scm.util.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

public class ClientQueryTableModel extends QueryTableModel 
{
    private static final long serialVersionUID = 1L;

    /**
     * Chooses which handler and which column map every count and page query uses; only
     * setQueryString sets it.
     */
    private boolean           isComputer;
    /**
     * Index of the sorted header column; -1, the starting value, means no sort term is added to
     * the query.
     */
    private int               columnIndex = -1;
    private boolean           isAscending = true;

    private static final MessageResourcesFile MSGRES = new MessageResourcesFile("com.ralrora.scm.console.ui.client.client");
    /**
     * Maps the localized header text to the column the server sorts by; lookups go through
     * getColumnName, so the keys must equal the header strings from the same bundle.
     */
    private final static HashMap<String, String>  COMPUTER_COLUMNS_MAP = new HashMap<String, String>();
    static {
        COMPUTER_COLUMNS_MAP.put(MSGRES.getString("FindObjectPanel.nameCName"),            "SEM_CLIENT.COMPUTER_NAME");
        COMPUTER_COLUMNS_MAP.put(MSGRES.getString("FindObjectPanel.operatingSystemCName"), "SEM_COMPUTER.OPERATION_SYSTEM"); 
        COMPUTER_COLUMNS_MAP.put(MSGRES.getString("FindObjectPanel.domainCName"),          "SEM_CLIENT.COMPUTER_DOMAIN_NAME"); 
        COMPUTER_COLUMNS_MAP.put(MSGRES.getString("FindObjectPanel.descriptonCName"),      "SEM_CLIENT.DESCRIPTION"); 
    }

    /**
     * Uses the same headers as the computer map; name and domain map to the user columns, while
     * operating system and description are shared.
     */
    private final static HashMap<String, String>  USER_COLUMNS_MAP = new HashMap<String, String>();
    static {
        USER_COLUMNS_MAP.put(MSGRES.getString("FindObjectPanel.nameCName"),            "SEM_CLIENT.USER_NAME"); 
        USER_COLUMNS_MAP.put(MSGRES.getString("FindObjectPanel.operatingSystemCName"), "SEM_COMPUTER.OPERATION_SYSTEM");
        USER_COLUMNS_MAP.put(MSGRES.getString("FindObjectPanel.domainCName"),          "SEM_CLIENT.USER_DOMAIN_NAME");
        USER_COLUMNS_MAP.put(MSGRES.getString("FindObjectPanel.descriptonCName"),      "SEM_CLIENT.DESCRIPTION"); 
    }

    public ClientQueryTableModel() 
    {
        // Links the sort model back to this model, so a header click re-runs the query instead of
        // reordering only the rows already loaded.
        super(new ClientSearchSortableTableModel(true));
        ((ClientSearchSortableTableModel)model).setTableModel(this);
        setIsFixedColumns(true);
    }
    
    public void setColumnIndex(int columnIndex)
    {
        this.columnIndex = columnIndex;
    }
    
    public void setAscending(boolean isAscending)
    {
        this.isAscending = isAscending;
    }
    
    public String getOrder(boolean isAscending)
    {
        return isAscending ? " ASC" : " DESC";
    }
    
    public void resetData()
    {
        // Re-fetches the current page starting at its first row: on page index 2 with 50 rows per
        // page, the query starts at row 100 and asks for 50 rows.
        super.resetData(getCurrentPage() * getMaxPageRowNumber(), getMaxPageRowNumber(), "", " ");
    }
    
    // return false means the view sql has problem
    public boolean setQueryString(RpcData rpc, boolean isComputer)
    {
        // A query with no SQL parameters is rejected before any count runs; the row count drops to
        // 0, and the stored flag and rpc data stay as they were.
        if(rpc.getSqlParameterCount() == 0){
            rowCount = 0;
            return false;
        }

        this.isComputer = isComputer;
        this.rpc = rpc;
        // isComputer must be stored first, because the count reads it to pick the handler.
        rowCount = getRowCount(getUnmodifiedRpcData());  // get all matching row numbers
        // Only a count of exactly -1 from a handler marks the query invalid; other negative counts
        // are clamped to 0, and an exception yields 0, which still counts as valid.
        boolean isValidQuery = rowCount != -1;
        rowCount = rowCount < 0 ? 0 : rowCount;

        return isValidQuery;
    }    

    @Override
    protected int getRowCount(String queryString) // param is not used
    {
        return getRowCount(getUnmodifiedRpcData());
    }

     @Override
     protected void doQuery(int start, int size, boolean isForExport)
     {
        ArrayList<ClientObject> result = null;

        try{
            RpcData rpc = getUnmodifiedRpcData();
            if (isComputer)
            {
                // The sort term is the mapped column plus ASC or DESC; for example, the name
                // header sorted descending adds the string parameter SEM_CLIENT.COMPUTER_NAME
                // DESC.
                if (columnIndex > -1)
                    Utility.addSqlParameterToRpcData(rpc, "STRING", COMPUTER_COLUMNS_MAP.get(getColumnName(columnIndex)) + getOrder(isAscending));
                result = SemComputerHandler.findComputerCompositeInfo(rpc, start, size, isForExport);                 
            }
            else
            {
                if (columnIndex > -1)
                    Utility.addSqlParameterToRpcData(rpc, "STRING", USER_COLUMNS_MAP.get(getColumnName(columnIndex)) + getOrder(isAscending));
                result = SemUserHandler.findUserCompositeInfo(rpc, start, size, isForExport);
            }
        }
        catch(Exception e){
            System.out.println("ClientQueryTableModel.doQuery(): exception=");
            LoggerUtilities.logException(e);
        }

        // The handler returns only the requested page, so rows are copied from index 0 rather than
        // from start; if the query failed, result is null and the target vector is left empty.
        setPageData(result, 0, size, isForExport); 
     }

     protected void setPageData(ArrayList<ClientObject> result)
     {
         // For callers that already hold one page for display, not for export.
         setPageData(result, 0, getMaxPageRowNumber(), false);
     }

     protected void setPageData(ArrayList<ClientObject> result, int start, int size, boolean isForExport)
     {
         // Export rows and display rows live in separate vectors, so fetching for export leaves
         // the visible page untouched.
         Vector<TableRow> queryData = isForExport ? exportData : data;
         queryData.clear();
         
         // get new page data  
         if(result != null){
             int count = result.size();   
             // At most size rows are copied: with 30 results and a size of 50, all 30 are copied;
             // with 80 results, only the first 50.
             for(int i = start; i < start + Math.min(count, size); i++){
                 TableRow obj = result.get(i);
                 // Null entries are skipped, and every kept row is flagged to show its online
                 // status; a row that is not a ComputerObject is treated as a UserObject.
                 if(obj != null && obj instanceof ClientObject){ 
                     ((ClientObject)obj).setShowOnlineStatus(true);
                     if(obj instanceof ComputerObject){
                         ((ComputerObject)obj).setShowFinderTable(true);
                     }else{
                         ((UserObject)obj).setShowFinderTable(true);
                     }
                     queryData.add(obj);
                 }
             }
         }
     }
    
    // return -1 means the query string has some problem
    private int getRowCount(RpcData rpc)
    {
        // Asks the handler that matches isComputer for the total count; an exception is logged and
        // reported as 0, not -1.
        try{
            if (isComputer)
                return SemComputerHandler.findComputerCount(rpc);                
            else
                return SemUserHandler.findUserCount(rpc);                
        }
        catch(Exception e){ 
            System.out.println("ClientQueryTableModel.getRowCount(): failed to find computer count, exception=" + e.getMessage());
            LoggerUtilities.logException(e); 
        }

        return 0;
    }
    
}
