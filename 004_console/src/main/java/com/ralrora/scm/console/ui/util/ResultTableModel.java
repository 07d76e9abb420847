package com.ralrora.scm.console.ui.util;

import com.ralrora.scm.console.logicobject.TableRow;
import com.ralrora.scm.console.util.ConsoleException;

import java.util.Vector;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * ResultTableModel is used as default model for all the result
 * table panel
 */
public class ResultTableModel extends AbstractTableModel
{
    private static final long serialVersionUID = 1L;
    
    protected String[] columnNames;    
    protected CustomTableModel model;
    
    //Table Display releated fields
    protected int currentPage = 0;
    // Default max rows in a page
    public static final int MAX_PAGE_ROW_NUMBER = 30;
//  Number of Rows in the Table Panel
    private int maxPageRowNumber = MAX_PAGE_ROW_NUMBER;

    protected int totalPages;
    
    /**
     * need a flag to tell if this model is used for fixed
     * columns so we don't need to call fireTableStructureChanged()
     * explicitly to prevent from being lost of sorted indicator added
     * by the sortable model's header listener
     */
    private boolean isFixedColumns= false;
    
    public ResultTableModel(CustomTableModel base)
    	{
    	model = base;
    	}
    	
    protected ResultTableModel()
    {
    }
	
	/**
	 * Add header list so the data can be sorted by column
	 * @param table
	 */
	public void addMouseListenerToHeaderInTable(JTable table) 
	{
        // Only a sortable wrapped model can install header sort listeners; any other model leaves
        // the header inert.
        if (model != null && model instanceof SortableTableModel) {
            ((SortableTableModel)model).addMouseListenerToHeaderInTable(table);
        }
    }
	
    /**
     * Set the column names of the model
     * @param cn
     */
    public void setColumnNames(String[] cn)
    {
        setColumnNames(cn, false);
    }
    
    public void setColumnNames(String[] cn, boolean showColumn)
        {
        // A copy is kept so later changes to the caller's array do not alter the names; null is
        // kept as null.
        columnNames = cn == null? null: cn.clone();
        // Without showColumn the names are only stored and the table is not told; with it the
        // wrapped model must be non-null.
        if (showColumn)
            {
            model.setColumnNames(columnNames);
            fireTableStructureChanged();
           }
       }
    
    /**
     * Return the column names of the table.
     * @return String[]
     */
    public String[] getColumnNames()
    {
    	return columnNames == null? null: columnNames.clone();
    }

    /* (non-Javadoc)
     * @see javax.swing.table.TableModel#getColumnCount()
     */
    public int getColumnCount()
    {
    	return model == null?0:model.getColumnCount();
    }

    /* (non-Javadoc)
     * @see javax.swing.table.TableModel#getRowCount()
     */
    public int getRowCount()
    {
        return model == null?0:model.getRowCount();
    }

    /* (non-Javadoc)
     * @see javax.swing.table.TableModel#getValueAt(int, int)
     */
    public Object getValueAt(int row, int col)
    {
        // With no wrapped model a fresh placeholder object is returned rather than null.
        return model == null?new Object():model.getValueAt(row, col);
    }
    
    /**
     * Return value at given row of cached data
     * @param data
     * @param row
     * @param col
     * @return
     */
    public Object getValueAt(Vector<TableRow> data, int row, int col)
    {
        return model == null?new Object():model.getValueAt(data, row, col);
    }
    
    public String getColumnName(int col)
    {
        return model == null?"":model.getColumnName(col);
    }
    
    
    /**
     * Refresh the model, starting from the first page
     */
    public void refresh(String where, String select) throws ConsoleException
    {
        getPage(0, where, select);
    }

    /**
     * Get the given page from where query and select query
     * @param pageNumber - used to determine the start row and count
     * @param where
     * @param select
     */
    public void getPage(int pageNumber, String where, String select) throws ConsoleException
    {
        getPage(pageNumber, where, select, -1);
    }
    
    /**
     * Get page with the given total page number
     * @param pageNumber
     * @param where
     * @param select
     * @param total
     * @throws ConsoleException
     */
    public void getPage(int pageNumber, String where, String select, int total) throws ConsoleException
    {
        // The page is stored before the data is fetched, so on failure the model still reports the
        // requested page.
        currentPage = pageNumber;
        // A negative total means "count it now"; callers that already know the page count pass it
        // to skip the extra row count query.
        if (total < 0)
        {
            totalPages = calculateTotalPages(where, select);
        }
        else
        {
        	totalPages = total;
        }
        // The first row of the page is derived from the zero-based page: page 2 with 30 rows per
        // page starts at row 60.
        resetData(getCurrentPage() * maxPageRowNumber, maxPageRowNumber, where, select);
        // Fixed columns get only a data change event; a structure change would rebuild the header
        // and drop the sort indicator the header listener set.
        if(isFixedColumns)
        {
        	//to prevent from being lost of sorted indicator added by the header listener
        	fireTableDataChanged();
        }
        else
        {
        	fireTableStructureChanged();
        }
    }

    /**
     * Get the current page number
     * @return int
     */
    public int getCurrentPage()
    {
        return currentPage;
    }

    /**
     * @param currentPage The currentPage to set.
     */
    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    /**
     * Get the total page count
     * @return int
     */
    public int getTotalPages()
    {
        return totalPages;
    }

    /**
     * Get data from the model
     * @param start
     * @param count
     * @return
     */
    public Vector<TableRow> getData(int start, int count)
    {
    	return getData(start, count, false);
    }
    
    /**
     * Get data from the model with option for export 
     * @param start
     * @param count
     * @param forExport
     * @return
     */
    public Vector<TableRow> getData(int start, int count, boolean forExport)
    {
    	// The base model holds no cached rows; export and data access rely on an overriding class.
    	return new Vector<TableRow>(0);
    }
    
    /**
     * Clear the cached data
     */
    public void clearData()
    {
    	if (model != null)
    	{
            model.setDataVector(null);
    	}
        // Clearing resets the page count to zero so the panel shows no page label and refuses
        // export.
        totalPages = 0;
    	fireTableDataChanged();
    }
    
    /**
     * Remove the row from model
     * @param row - 0 based
     */
    public void removeRow(int row)
    {
    	if (model != null)
    	{
    		model.removeRow(row);
    	}
    }

    /**
     * Return the row at the given index
     * @param row - 0 based
     * @return TableRow
     */
    public TableRow getRow(int row)
    {
    	return model == null? null: model.getRow(row);
    }
    
    public void setIsFixedColumns(boolean fixedColumns)
    {
    	isFixedColumns = fixedColumns;
    }

    /* This method must be overwritten by extending classes to do
     * the actual query of rows
     */
    protected void resetData(int firstRow, int maxRows,  String where, String select)
            throws ConsoleException
    {
    }

    protected int getModelRowCount(String where, String select)
    {
        // By default the row count is the rows currently loaded, not a server total; subclasses
        // can count the whole result.
        return getRowCount();
    }

    protected int calculateTotalPages(String where, String select)
    {
        int noOfPages=0;
        int rowCount=getModelRowCount(where, select);
        // No rows gives zero pages, which the panel treats as "nothing to show or export".
        if(rowCount == 0)
            return 0;
        // Any positive count below one full page needs exactly one page; an exact multiple such as
        // 60 rows falls to the division and gives 2, not 3.
        if(rowCount < maxPageRowNumber )
            noOfPages=1;
        else
        {
            // double divided by integer arithmetic issue
            double fractionPages=(double)rowCount/maxPageRowNumber;
            // Math.ceil already rounds up, so the following check never adds a page; 65 rows at 30
            // per page gives 2.17, ceil 3, and 3 pages is the result.
            noOfPages=(int)Math.ceil(fractionPages);
            if(fractionPages>noOfPages)
                noOfPages++;
        }

        return  noOfPages;
    }

    public synchronized int getMaxPageRowNumber()
    {
        return maxPageRowNumber;
    }

    public synchronized void setMaxPageRowNumber(int num)
    {
        maxPageRowNumber = num;
    }

}
