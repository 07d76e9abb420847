/*
 * Pages through one group's computers and then its users as a single combined row list for a Swing
 * table. setGroup and setDisplayFilter first call setRowCount, which fetches per-type totals from
 * the handlers as allowed by the filter bitmask. doQuery maps a global row window onto the
 * computer range first and the user range after it, fetches each slice, and setPageData copies the
 * resulting ClientObject rows into either data or exportData. resetData and refresh recount before
 * fetching, so pages reflect current totals. Errors are shown in a dialog or printed, and errors
 * flagged for relogin switch the main frame to its login panel.
 */
package com.ralrora.scm.console.ui.client;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.SemComputerHandler;
import com.ralrora.scm.console.handler.SemUserHandler;
import com.ralrora.scm.console.logicobject.ClientObject;
import com.ralrora.scm.console.logicobject.GroupObject;
import com.ralrora.scm.console.logicobject.TableRow;
import com.ralrora.scm.console.ui.client.dlg.FilterObjectDlg;
import com.ralrora.scm.console.ui.util.ResultTableModel;
import com.ralrora.scm.console.ui.util.SortableTableModel;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.util.TimeCounter;

import java.util.ArrayList;
import java.util.Vector;

import javax.swing.JOptionPane;

public class ClientTableModel extends ResultTableModel 
{                                                       
    public static final int MAX_CLIENTS_AUTO_DISPLAY = 1000;
    private GroupObject group;
    private int totalUserRowCount = 0;
    private int totalComputerRowCount = 0;
    // show computers and users
    private int filter = 3; 
    private final int FILTER_SHOW_COMPUTER = 1;
    private final int FILTER_SHOW_USER = 2;
    private boolean showOnlineStatus = true;
    private final int TYPE_COMPUTER = 0;
    private final int TYPE_USER = 1;
    
    /**
     * Holds the rows of the current page; setPageData clears it and refills it, while exportData
     * is filled instead when an export is requested.
     */
    protected Vector data = new Vector();
    protected Vector exportData = new Vector();
    
    protected boolean isDynamicHeaders = true;
    
    public ClientTableModel() 
    {
        this(false);
    }

    public ClientTableModel(boolean isDynamicHeaders) 
    {
        super(new SortableTableModel(false));
        this.isDynamicHeaders = isDynamicHeaders;
        // Dynamic headers and fixed columns are always opposite settings.
        setIsFixedColumns(!isDynamicHeaders);
    }
    
    /**
     * Runs the query and returns the export data or the page data.
     */
	public Vector getData(int startRow, int rowCount, boolean export) {
		// Uses the totals from the last setRowCount call; getData does not recount them itself.
		doQuery(startRow, rowCount, export);
		return (export ? exportData : data );
	}

    public void setGroup(GroupObject group)
    {
        this.group = group;
        // Totals are recomputed right away, so later paging uses the new group's counts.
        setRowCount(group);
    }
    
    public void setDisplayFilter()
    {
        if (group != null)
        {
            // The dialog is seeded with the current filter, page size and online-status flag.
            FilterObjectDlg dlg = new FilterObjectDlg(filter, maxPageRowNumber, showOnlineStatus, group.getName());
            if (dlg.isOk())
            {
                filter = dlg.getFilterType();
                maxPageRowNumber = dlg.getCount();
                showOnlineStatus = dlg.getOnlineStatus();
                // Reapplying the same group recounts its totals under the newly chosen filter.
                setGroup( this.group );
            }
            dlg.dispose();
        }
    }
    
    //--------------------------------------------------------- sortable table model override.
    protected int getModelRowCount(String sortColumn, String sortOrder) 
    {
        // Sort arguments are ignored; for example, 40 computers plus 25 users gives 65 rows.
        return totalComputerRowCount + totalUserRowCount;
    }
    
    protected void setRowCount(GroupObject targetGroup)
    {
        // query # of rowCount

        try
        {
            // A type excluded by the filter gets a count of 0, which makes doQuery skip that type
            // entirely. The user count is assigned before the computer call, so if that call
            // throws, the new user count stays alongside the old computer count.
            totalUserRowCount = ((this.filter & FILTER_SHOW_USER) != 0 ? SemUserHandler.getGroupUserCount(targetGroup.getId()):0);
            totalComputerRowCount = ((this.filter & FILTER_SHOW_COMPUTER) != 0 ? SemComputerHandler.getGroupComputerCount(targetGroup.getId()):0);
        } 
        catch (ConsoleException e)
        {
            JOptionPane.showMessageDialog(
                            Manager.frame,
                            e.getMessage(),
                            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client", "ClientTableModel.consoleError"),
                            JOptionPane.ERROR_MESSAGE);
            // Only errors flagged as needing relogin send the user back to the login panel.
            if (e.needRelogin())
            {
               Manager.frame.showLoginPanel();                	
            }
        }        
    }
    
    protected void resetData(int startRow,int rowCount, String sortColumn, String sortOrder) 
   {
        // query # of rowCount
        setRowCount(this.group);

        // get group computer/user data at once 
        // then set the data at once
        Vector dataVect = model.getDataVector();
        // The model's existing vector is reused and cleared rather than replaced when one exists.
        if (dataVect == null)
            dataVect = new Vector(rowCount);
        else
            dataVect.clear();
        
        // doQuery fills data, whose rows are then copied into the model's vector.
        doQuery(startRow, rowCount);
        model.setColumnNames(columnNames);
        for (int i = 0; i < data.size(); i++) 
        {
            dataVect.addElement(data.get(i));
        }
        model.setDataVector(dataVect);        
    }

    /**
     * Return object at row
     */
    public TableRow getRow(int rowIndex)
    {
        return model==null?null:model.getRow( rowIndex );
    }
    
    //------------------------------------------------------------ private method
    
    private ArrayList getObjectList(String groupId, int startRow, int rowCount, int type)
    {
        TimeCounter counter = new TimeCounter();
        ArrayList list = null;
        try
        {
            switch (type)
            {
                case TYPE_COMPUTER:
                    TimeCounter counter1 = new TimeCounter();
                    // Returns null when the fetch throws or the type matches neither case.
                    list = SemComputerHandler.getComputerList(groupId, startRow, rowCount, "COMPUTER_NAME");
                    System.out.println("========== (cm) ClientTableModel.getObjectList - computer - " + counter1.toStringEx2(true));
                    break;
                case TYPE_USER:
                    TimeCounter counter2 = new TimeCounter();
                    list = SemUserHandler.getUserList(groupId, showOnlineStatus, startRow, rowCount, "USER_NAME");
                    System.out.println("========== (cm) ClientTableModel.getObjectList - user - " + counter2.toStringEx2(true));
                    break;
                default:
                    break;
            }
        }
        catch (ConsoleException e)
        {
            e.printStackTrace();
            if (e.needRelogin())
            {
                Manager.frame.showLoginPanel();
            }
        }
        System.out.println("========== (cm) ClientTableModel.getObjectList - all - " + counter.toStringEx2(true));
        return list;
    }
    
    protected void doQuery(int startRow, int rowCount) 
    {
    	doQuery(startRow, rowCount,false);
    }

    protected void doQuery(int startRow, int rowCount, boolean export) 
    {
        ArrayList list = new ArrayList();

        // query client/user
        try 
        {

            // query # of clients
            if (totalComputerRowCount > 0 && startRow < totalComputerRowCount)
            {
                // The computer fetch uses rowCount; setPageData later
                // keeps only the first rowCount entries of the combined list.
                list.addAll(getObjectList(group.getId(), startRow, rowCount, TYPE_COMPUTER));
            }
            
            // Computers occupy global rows 0 to totalComputerRowCount-1 and users follow them.
            // With 40 computers, 25 users, startRow 30 and rowCount 20, computers are fetched from
            // row 30, then users from 0 with count 30+20-40 = 10.
            int localStartRow = -1;
            int localRowCount = -1;
            if (totalUserRowCount > 0 && (startRow + rowCount > totalComputerRowCount))
            {
                // decide the starting position
                if (startRow <= totalComputerRowCount)
                {
                    localStartRow = 0;
                    localRowCount = startRow + rowCount - totalComputerRowCount;
                }
                else
                {
                    // A window starting past all computers maps straight into the user range. For
                    // example, startRow 60 with 40 computers gives user start 20 and count
                    // rowCount.
                    localStartRow = startRow - totalComputerRowCount;
                    localRowCount = rowCount;
                }
                list.addAll(getObjectList(group.getId(), localStartRow, localRowCount, TYPE_USER));
            }
        } 
        catch (Exception e) 
        {
            // Any failure leaves the list with whatever was added before it, and a page is still
            // built from that partial list.
            e.printStackTrace();
        }
        // Caps the combined list at rowCount entries, which also trims any surplus computer rows.
        setPageData(list, 0, rowCount, export);
    }

    public int calculateTotalPages(String sortColumn, String sortOrder) {
         // Page totals are always computed without sort parameters.
         return super.calculateTotalPages("", "");   
     }

    protected void setPageData(ArrayList list) 
    {
        // Fills the display page, limited to the configured page size.
        setPageData(list, 0, maxPageRowNumber, false);
    }

	protected void setPageData(ArrayList list, int offset, int limit, boolean export) 
	{
		
		Vector pageData = (export ? exportData : data );
        pageData.clear();

        if (list != null) 
        {
            int listCnt = (list == null) ? 0 : list.size();
            // With offset 0 this visits the first min(size, limit) entries; for example, 35
            // entries with limit 20 gives indexes 0 to 19.
            for (int i = offset; i < offset + Math.min(listCnt, limit); i++) 
            {
                TableRow rowObj = (TableRow) list.get(i);
                // Rows that are not ClientObject instances are dropped, so a page can hold fewer
                // rows than were fetched.
                if (rowObj != null && rowObj instanceof ClientObject) 
                {
                    ((ClientObject) rowObj).setShowOnlineStatus(showOnlineStatus);
                    ((ClientObject) rowObj).setShowFinderTable(false);
                    pageData.add(rowObj);
                }
            }
        }
	}
    
    public void refresh(String sortColumn, String sortOrder) throws ConsoleException
    {
        // query # of rowCount
        setRowCount(this.group);
        
        // Clamps the current page to the new total. For example, page 5 of a now 3-page result
        // becomes page 2, and 0 pages gives page 0.
        int totalPage = calculateTotalPages("", "");
        int newPin = getCurrentPage();
        if (totalPage > 0)	
        {
        	
        	if (newPin >= totalPage)
        	{
        		newPin = totalPage - 1;
        	}
        }
        else 
        {
        	newPin = 0;
        }
        // Reloads the clamped page without sort parameters.
        getPage(newPin, "","");        	
    }
    
}
