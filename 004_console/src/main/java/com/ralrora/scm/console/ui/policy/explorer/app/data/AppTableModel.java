/*
 * Swing table model that shows application records as rows under six localized column headers.
 * Rows live in a list that getValueAt and getObjectAt read by row index and column index.
 * addAppObject, deleteApplicationObjectAtRow and addLearnedApplications change that list and then
 * fire the matching table event so that attached views repaint. Learned application records are
 * copied into new application records before they are appended.
 */
package com.ralrora.scm.console.ui.policy.explorer.app.data;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.logicobject.ApplicationObject;
import com.ralrora.scm.console.logicobject.LearnedApplicationObject;

import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.table.AbstractTableModel;

public class AppTableModel extends AbstractTableModel
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Header text is loaded from message resources once per instance; the order here must match
	 * the index constants below, because getColumnName and getObjectAt use the same positions.
	 */
	private final String[] columnNames =
        {
        	MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer","AppTableModel.label.name"),
        	MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer","AppTableModel.label.description"),
        	MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer","AppTableModel.label.size"),
        	MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer","AppTableModel.label.lastModified"),
        	MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer","AppTableModel.label.checksum"),
        	MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer","AppTableModel.label.checksumSHA2")
        };

    /**
     * Column indexes used by getObjectAt; each must equal the position of its header in
     * columnNames.
     */
    private static final int FILE_NAME         = 0;
    private static final int FILE_DESCRIPTION  = 1;
    private static final int SIZE              = 2;
    private static final int LAST_MODIFIED     = 3;
    private static final int CHECKSUM          = 4;
    private static final int CHECKSUM_SHA2     = 5;
    
    private ArrayList<ApplicationObject> rowList = null;
    public AppTableModel(ArrayList<ApplicationObject> rowList)
    {
    // The list is kept by reference, so rows added or removed through this model also change the
    // caller's list.
    this.rowList = rowList;
    }
    public AppTableModel(ApplicationObject[] objArray)
    {
    // Copied into a new ArrayList because Arrays.asList returns a fixed-size view whose add and
    // remove would throw.
    this.rowList = new ArrayList<ApplicationObject>(Arrays.asList(objArray));
    }

  /* returns the number of rows in the table */
    public int getRowCount()
    {
      return rowList != null ? rowList.size() : 0;
    }

  /* returns the number of columns in the table */
    public int getColumnCount()
    {
      return columnNames.length;
    }

    /**
     * @return value of cell at (rowIndex, columnIndex)
     */
    public Object getValueAt(int rowIndex, int columnIndex) {
    	// A row index at or past the list end, or a null list, yields an empty cell instead of an
    	// exception.
    	ApplicationObject appObj =  (rowList!= null && rowList.size() > rowIndex? rowList.get(rowIndex) : null);
        return  appObj != null ? getObjectAt(appObj, columnIndex) : "";
    }
    
    public String getColumnName(int column)
    {
        return columnNames[column];
    }

    public Object getObjectAt(ApplicationObject appObj, int col)
      {
        String value = "";
        // A column index outside 0 to 5 matches no case and returns the empty string.
        switch (col)
        {
          case FILE_NAME:
            value = appObj.getFileName();
            break;
          case FILE_DESCRIPTION:
              value = appObj.getFileDescription();
              break;  
          case SIZE:
            {
              long size = appObj.getSize();
              // A negative size, for example -1, shows as an empty cell, while 0 shows as "0".
              value = size >= 0 ? String.valueOf(size) : "";
            }
            break;
          case LAST_MODIFIED:
              value = appObj.getModifyDate();
              break;
          case CHECKSUM:
              value = appObj.getMd5Checksum();
              break;
          case CHECKSUM_SHA2:
        	  value = appObj.getSHA2Checksum();
        	  break;
        }

        return value;
      }
    
    public void addAppObject(ApplicationObject appObj)
    {
        this.rowList.add(appObj);
        // Reports only the new last row; with three rows before the add, the size becomes 4 and
        // rows 3 to 3 are announced.
        fireTableRowsInserted(this.rowList.size() - 1, this.rowList.size() - 1);
    }
    
    public void deleteApplicationObjectAtRow(int row)
    {
        // Removing shifts later rows up by one index, so the event must name the same row that was
        // removed.
        this.rowList.remove(row);
        fireTableRowsDeleted(row, row);
    }
    public void updateApplicationObjectAtRow(int row)
    {
    	// Only notifies listeners; the object at that row is expected to have been changed in
    	// place beforehand.
    	fireTableRowsUpdated(row, row);
    }
    public ApplicationObject getApplicationObjectAt(int row)
    {
    	ApplicationObject appObj = null;
    	// A row at or past the row count returns null.
    	if(row < this.getRowCount())
    		appObj = this.rowList.get(row);
    	return appObj;
    }

    public void addLearnedApplications(LearnedApplicationObject[] allApps) {
    	for (int i = 0; i < allApps.length; i++){
    		ApplicationObject appObj = new ApplicationObject();
    		// Reads fixed slots of each learned record: 0 name, 2 description, 4 size as a Long, 5
    		// date, 6 and 7 checksums; slots 1 and 3 are not used. Each record fires its own
    		// insert event.
    		appObj.setFileName(allApps[i].getValueAt(0).toString());	//File Name
    		appObj.setFileDescription(allApps[i].getValueAt(2).toString());
    		Long sz = (Long) allApps[i].getValueAt(4);
    		appObj.setSize(sz); 										// Size
    		appObj.setModifyDate(allApps[i].getValueAt(5).toString());  //Modified date
    		appObj.setMd5Checksum(allApps[i].getValueAt(6).toString()); //Checksum
    		appObj.setSHA2Checksum(allApps[i].getValueAt(7).toString()); //Checksum_sha2
    		this.addAppObject(appObj);
    	}
		
	}
    public ApplicationObject[] getAllApplications()
    {
    	// Returns a new array holding the current rows, or null when the model has no list.
    	return rowList != null ? rowList.toArray(new ApplicationObject[rowList.size()]) : null;
    }
}
