package com.ralrora.scm.console.ui.client;

import com.ralrora.scm.common.configobject.schema.DisplayFilter;
import com.ralrora.scm.console.handler.AdminHandler;
import com.ralrora.scm.console.ui.util.ResultTableModel;

import javax.swing.JTable;

/**
 * Client View table model class. It has 2 sorters, one is Sorting column model order, another
 * one is Sorting column view order. The Sorting column model order is used to sort column,
 * And the Sorting column view order is used to mark which column is sorting for user, and the sort direction.
 */
public class ClientViewTableModel extends ResultTableModel
{
	private static final long serialVersionUID = 5483782211951013447L;
	protected int viewType = 0;
	protected boolean isInitialState = true;
	protected String sortColNameKey = null;
	protected int sortModelColOrder = -1;
	protected int sortViewColOrder = -1;
	protected boolean sortDir = true;	
	protected ClientComputersTablePanel cctPanel;
	//display filter of the current admin, used for the page size
	protected DisplayFilter currentAdminDisplayFilter = null;
	
	/**
	 * Case-insensitive table model.
	 */
	public ClientViewTableModel(DisplayFilter df)
	{
		this(false,df);
	}

	/**
	 * @param isCaseSensitive Is case sensitive or not.
	 */
	public ClientViewTableModel(boolean isCaseSensitive,DisplayFilter df)
	{
		// The sorting delegate gets a back-reference to this model so header clicks it handles can
		// update the sort state kept here.
		super(new CustomViewSortableTableModel(isCaseSensitive));
		((CustomViewSortableTableModel)model).setCCTModel(this);
		
		//set the current display filter
		currentAdminDisplayFilter=df;
		
		// The page size comes from the current admin's display filter, so rows per page follow
		// that admin's setting.
		int displayMax=AdminHandler.getCurrentSemAdminFilterPageSize(currentAdminDisplayFilter);
		
		setMaxPageRowNumber(displayMax);
	}

	public void addMouseListenerToHeaderInTable(JTable table)
	{
		if(model != null && model instanceof CustomViewSortableTableModel)
		{
			((CustomViewSortableTableModel)model).addMouseListenerToHeaderInTable(table);
		}
	}

	public int getSortModelColOrder()
	{
		return sortModelColOrder;
	}

	public void setSortModelColOrder(int sortModelColOrder)
	{
		this.sortModelColOrder = sortModelColOrder;
		// Setting either sort column leaves the initial state, after which getSortColNameKey asks
		// the panel for the key.
		isInitialState = false;
	}

	public int getSortViewColOrder()
	{
		return sortViewColOrder;
	}

	public void setSortViewColOrder(int sortViewColOrder)
	{
		this.sortViewColOrder = sortViewColOrder;
		isInitialState = false;
	}

	public String getSortColumnName(int column)
	{
		return columnNames[column];
	}

	public boolean isSortDir()
	{
		return sortDir;
	}

	public void setSortDir(boolean isAscending)
	{
		this.sortDir = isAscending;
	}

	public void setPanelHandle(ClientComputersTablePanel cctp)
	{
		cctPanel = cctp;
	}

	public ClientComputersTablePanel getPanelHandle()
	{
		return cctPanel;
	}

	/**
	 * Returns null while in the initial state or before a panel is attached, unless an earlier
	 * call cached a key from the panel.
	 */
	public String getSortColNameKey()
	{
		if(cctPanel != null && isInitialState == false)
		{
			sortColNameKey = cctPanel.getCurrentViewSortColNameKey(sortViewColOrder);
		}
		return sortColNameKey;
	}

	/**
	 * Restores the unsorted state: no sort column, ascending direction, first page.
	 */
	public void resumeModel2InitState()
	{
		isInitialState = true;
		sortColNameKey = null;
		sortModelColOrder = -1;
		sortViewColOrder = -1;
		sortDir = true;
		currentPage = 0;
	}

	public CustomViewSortableTableModel getSortDelegator()
	{
		return (CustomViewSortableTableModel)model;
	}

	/**
	 * Get stack trace information from one exception object.
	 * @param e Specified exception object.
	 * @return The information string.
	 */
	protected String getStackTraceInformation(Exception e)
	{
		// A null exception gives null. An exception with no stack frames gives an empty string.
		if (e == null)
			return null;

		StackTraceElement[] stackTraces = e.getStackTrace();
		StringBuilder traceMsg = new StringBuilder();
		if (stackTraces != null && stackTraces.length > 0)
		{
			for (int i = 0; i < stackTraces.length; i++)
			{
				traceMsg.append(stackTraces[i].toString());
				traceMsg.append("\n");
			}
		}
		return traceMsg.toString();
	}

	/**
	 * Set view type for specified table model.
	 * @param i View type.
	 */
	public void setViewType(int i)
	{
		viewType = i;
	}

	/**
	 * Get view type of specified table model.
	 * @return View type.
	 */
	public int getViewType()
	{
		return viewType;
	}
}
