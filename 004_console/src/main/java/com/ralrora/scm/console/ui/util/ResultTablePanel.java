package com.ralrora.scm.console.ui.util;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.ui.monitoring.dialog.ResultTableExportDlg;
import com.ralrora.scm.console.util.ConsoleLogger;
import com.ralrora.scm.console.util.Env;
import com.ralrora.scm.console.util.UIText;
import com.ralrora.scm.util.LoggerUtilities;
import com.ralrora.scm.util.SwingWorker;
import com.ralrora.scm.util.TimeCounter;
import com.ralrora.scm.util.Utility;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Observable;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * ResultTablePanel is a panel that can be used to define 
 * a panel with table that has paging as one of the feature
 */
public class ResultTablePanel extends JPanel
{
    private static final long serialVersionUID = 1L;
    
    public static final int PAGE_ROW_COUNT = 30;
    
    protected static final String CANT_EXPORT = MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.util.uiutil", "ResultTablePanel.msg.cantExport");
    
    private static final String CANT_DISPLAY_LOG = MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.util.uiutil", "ResultTablePanel.msg.cantDisplayLog");
    
    //Refresh Next,Prev,Page refresh
    protected static final int PREVIOUS = 0;
    protected static final int NEXT = 1;
    protected static final int SELECT = 2;
    protected static final int FIRST = 3;
    protected static final int LAST = 4;
        
    //Table Controls
    protected JButton jBPrevious = new JButton(UIText.get(3844));
    protected JButton jBNext = new JButton(UIText.get(3332));
    protected JButton jBLast = new JButton();
    protected final JButton jBFirst = new JButton();
    protected final JTextField jTFPage = new JTextField();
    protected JLabel jLPage = new JLabel();
    protected JPanel southButtonPanel;//contain the buttons at the south side
        
    protected ResultTableModel tableModel;
    protected JTable jTResult = new StripesTable(true, true);
    
    protected JScrollPane panel;
    protected Component glassPane;
    
    // This should be initialized in the construction time.
    private boolean isTableHeaderListenerAdded= false;
    
	protected JPanel progressPanel= null; // progress indicator
	protected JPanel headerPanel= null; // the container for all controls in the top of panel
	
	private transient Observable refreshHanlder;
	

	/**
     * Constructor for ResultTablePanel.
     * @param m
     */
    public ResultTablePanel(ResultTableModel m)
    {
        this(m, false);
    }
    
    protected ResultTablePanel(ResultTableModel m, boolean doLayout)
    {
        tableModel= m;
        if(tableModel != null)
        {
            tableModel.addMouseListenerToHeaderInTable(jTResult);
            isTableHeaderListenerAdded= true;
        }
        
        if(doLayout)
            initialize();
        // The frame's glass pane gets a wait cursor once; the paging buttons show it to block
        // input while a page loads.
        glassPane = Manager.getFrame().getGlassPane();
        glassPane.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    }

	
	/**
	 * export the data in the current table
	 *
	 */
	public void export()
	{
		//nothing to export if there are no pages
		int totalPage = getTableModel().getTotalPages();
		if (totalPage == 0)
        {
			JOptionPane.showMessageDialog(Manager.getFrame(), CANT_EXPORT, 
						MessageResources.getInstance().getString("com.ralrora.scm.console.ui.util.uiutil", 
								"ResultTablePanel.msg.error"), JOptionPane.ERROR_MESSAGE);
			return;
		}
        
    	/* Launch ResultTableExportDlg */
	    new ResultTableExportDlg(getTableModel());
	}

	/**
	 * Clear the data in the table
	 */
	public void clear()
	{
        if(tableModel != null)
        {
            tableModel.clearData();
        }
		resetPanel();
        disableProgressPanel();
	}

	private class RefreshHandler extends Observable
	{
		//Notify the Observers Panel for Refresh Count
		public void handlerRefresh()
		{
			setChanged();
			notifyObservers(ResultTablePanel.this);
		}
	}

	public Observable getRefreshHanlder()
	{
		// The observable is created lazily so observers and refresh always share one instance.
		if(refreshHanlder == null)
		{
			refreshHanlder = new RefreshHandler();
		}
		return refreshHanlder;
	}
    /**
     * Refreshes the table from the model and notifies the refresh observers.
     * @param where
     * @param select
     */
	public void refresh(String where, String select)
	{
		try
        {
            TimeCounter timeCounter = new TimeCounter();
            //cache the column renderers and editors to be set after the table model is changed
            TableColumnModel columnModel= jTResult.getColumnModel();
            // Renderers and editors are captured before refresh because a structure change can
            // rebuild the columns and lose them.
            int colNum= columnModel.getColumnCount();
            final TableColumn[] columns= new TableColumn[colNum];
            for(int i=0; i<colNum; i++)
            {
                columns[i]= columnModel.getColumn(i);
            }

            /*
             * Get latest data from the model
             */
            getTableModel().refresh(where, select);

            ConsoleLogger.log("ResultTablePanel.refresh: " + timeCounter.toStringEx2(true));
            resetPanel();
            
            //restore the cached renderers and editors
            if(colNum == columns.length)
            {
                TableCellRenderer tcr;
                TableCellEditor tce;
                for(int i=0; i<colNum; i++)
                {
                    tcr= columns[i].getCellRenderer();
                    if(tcr != null)
                    {
                        columnModel.getColumn(i).setCellRenderer(tcr);
                    }
                    tce= columns[i].getCellEditor();
                    if(tce != null)
                    {
                        columnModel.getColumn(i).setCellEditor(tce);
                    }
                }
            }
        }
        catch (ArrayIndexOutOfBoundsException ae)
        {
        	ConsoleLogger.log("Warning: Omitted a ArrayIndexOutOfBoundsException");
        	return;//silently omit it
        }
       
		catch (Exception e)
        {
            ConsoleLogger.log("ResultTablePanel.refresh() got exception, e = ");
            LoggerUtilities.logException(e);
            
            String msg = CANT_DISPLAY_LOG  + e.getMessage();
            
            // Under unit tests the error dialog is skipped so no modal window blocks the run.
            if (!Env.isUnitTest())
        	JOptionPane.showMessageDialog(Manager.getFrame(), 
                    msg,
                    MessageResources.getInstance().getString("com.ralrora.scm.console.ui.util.uiutil", "ResultTablePanel.msg.error"), 
                    JOptionPane.ERROR_MESSAGE);
        }
        finally
        {
        	((RefreshHandler)getRefreshHanlder()).handlerRefresh();
        }

	}
	
    protected void initialize()
    {
        setLayout(new BorderLayout());
        
        //JPanel not covered by the east button panel
        JPanel jp= new JPanel(new BorderLayout());

        add(getPageHandlerPanel(),BorderLayout.NORTH);
        jp.add(getResultTablePane());

        add(jp, BorderLayout.CENTER);
        add(getSouthButtonPane(), BorderLayout.SOUTH);
    }
    
    /**
     * For subclasses to add components before the paging controls.
     * @param p
     */
    protected void setWestSide(JPanel p)
    {
    }

    /**
     * Set MouseListener. For subclass to override if needed
     * @param mouseListener
     */
    public void setTableMouseListener(MouseListener mouseListener)
    {
        if(jTResult != null)
        {
            jTResult.addMouseListener(mouseListener);
        }
    }
    
    /**
     * subclass will be composed to have its own new buttons set.
     * @param p
     */
    protected void setSouthSide(JPanel p)
    {
    }
    
    /**
     * Loads the given page into the model
     * @param pageNo
     * @throws Exception
     */
    protected void updateModelPage(int pageNo) throws Exception
    { 
        getTableModel().getPage(pageNo, "", "");
    }
    
    protected ResultTableModel getTableModel()
    {
        return tableModel;
    }
    
    public JTable getTable()
    {
        return jTResult;
    }

    /**
     * @param newModel
     */
    public void setTableModel(ResultTableModel newModel)
    {
        // The header listener is added on first use or when the model changes, so the same model
        // never gets duplicate listeners.
        if(!isTableHeaderListenerAdded || tableModel != newModel)
        {
            //should add new header listener
            tableModel= newModel;
            if(tableModel != null)
            {
                tableModel.addMouseListenerToHeaderInTable(jTResult);
                isTableHeaderListenerAdded= true;
            }
        }
        
        tableModel= newModel;
        jTResult.setModel(tableModel);           
    }

    protected void resetPanel()
    {
    	resetPanel( true  );
    }
    
    protected void resetPanel(boolean updateColumns)
    {
    	if(updateColumns)
    	{
    		resizeTableColumns();
    	}
        setControls();     
        setDisplayOfPageNumbers();
    }
    
    //subclass should override this method
    protected void jTResult_valueChanged()
    {
    }

    /**
     * Returns the south pane containing the buttonPanels
     */
    protected JPanel getSouthButtonPane()
    {
        if (southButtonPanel == null)
        {   
            southButtonPanel = new JPanel();            
            setSouthSide(southButtonPanel);
        }

        return southButtonPanel;
    }
    
   protected JPanel getPageHandlerPanel()
    {
	   if(headerPanel == null)
	   {
		   headerPanel = new JPanel();
		   headerPanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 0));
		   headerPanel.setLayout(new BoxLayout(headerPanel, BoxLayout.Y_AXIS));
		   headerPanel.add(getProgressPanel());
		   headerPanel.add(Box.createVerticalStrut(2));
		   headerPanel.add(getControlHandlerPanel());
		   // The progress bar starts hidden and is shown only by enableProgressPanel.
		   getProgressPanel().setVisible(false);
	   }
	   return headerPanel;
	}
   
    
	private JPanel getProgressPanel() 
	{
		if(progressPanel == null)
		{
			progressPanel = new JPanel();
			progressPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));
			progressPanel.setLayout(new BorderLayout());
			JProgressBar progressBar = new JProgressBar();
			progressBar.setIndeterminate(true);
			progressBar.setMinimum(0);
	        progressBar.setMaximum(100);
	        String title = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.util.uiutil", "ResultTablePanel.msg.retrieveData");
	        progressBar.setString(title);
	        progressBar.setStringPainted(true);																	 
			progressPanel.add(progressBar, BorderLayout.CENTER);
		}
		return progressPanel;
	}
    
    private JPanel getControlHandlerPanel(){
        UIUtilities.fitJComponent(new JButton[]{jBPrevious, jBNext});
    	jBPrevious.setEnabled(false);
    	jBPrevious.addActionListener(new ActionListener()
        {
			public void actionPerformed(ActionEvent ae)
        			{
                    // The page is loaded in finished, on the event thread, after the glass pane is
                    // shown; finished then hides the glass pane again.
                    glassPane.setVisible(true);
                    SwingWorker worker= new SwingWorker()
                    {
                        public Object construct()
                        {
                            return null;
                        }
                        public void finished()
                        {
                            getPage(PREVIOUS);
                            glassPane.setVisible(false);
                        }
                    };
                    worker.start();
                }
       }
		);
		
    	int height= jBPrevious.getPreferredSize().height;
    	//Page Number
        jTFPage.setEnabled(false);
        // we use the existing mechanism to prevent from DocumentListener being installed
        jTFPage.putClientProperty("ajaxswing.textfield.documentListener", Boolean.TRUE);
    	// The document accepts numbers only, up to Integer.MAX_VALUE.
    	jTFPage.setDocument(new NumberPlainDocument(Integer.MAX_VALUE, true));
		jTFPage.setPreferredSize(new Dimension(30, height));
		jTFPage.setMinimumSize(new Dimension(30,height));
		jTFPage.setMaximumSize(new Dimension(30,height));
        
		jTFPage.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
        {
            // The typed page loads on the event thread, so the wait cursor covers the whole load.
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            String page = jTFPage.getText();
            if(page != null && page.trim().length()>0)
            {
                getPage(SELECT);
            }
            setCursor(Cursor.getDefaultCursor());
        }
       }
        );

        jBNext.setEnabled(false);
        jBNext.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
        {
                glassPane.setVisible(true);
                SwingWorker worker= new SwingWorker()
                {
                    public Object construct()
                    {
                        return null;
                    }
                    public void finished()
                    {
                        getPage(NEXT);
                        glassPane.setVisible(false);
                    }
                };
                worker.start();
        }
       }
		);
        
        JPanel panel= new JPanel();
		panel.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 0));
        
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        
        setWestSide(panel);//adding extra fields before the following fields
            
        panel.add(Box.createGlue());	
		
		panel.add(jLPage);
        panel.add(Box.createHorizontalStrut(5));
		panel.add(jBPrevious);
		panel.add(Box.createHorizontalStrut(5));
		panel.add(jTFPage);
		panel.add(Box.createHorizontalStrut(5));
		panel.add(jBNext);
		
        return panel;
    }
  
    protected JScrollPane getResultTablePane()
    {
		Dimension size = jTResult.getPreferredScrollableViewportSize();
		// Row height plus margin, times 10, sets the preferred viewport to about ten rows.
		jTResult.setPreferredScrollableViewportSize(new Dimension(size.width, (jTResult.getRowHeight() + jTResult.getRowMargin()) * 5 * 2));//Show 10 rows
        //single selection mode
        jTResult.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        jTResult.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		jTResult.getSelectionModel().addListSelectionListener(
				new ListSelectionListener()
				{
					public void valueChanged(ListSelectionEvent e) 
						{
							jTResult_valueChanged();
						}
                }
        );

        jTResult.setModel(getTableModel());
        
        panel= new JScrollPane();
        UiUtilities.setupScrollPane(panel, jTResult);
        
		panel.setOpaque(false);
		// adjust the view port view size if we are using a custom view
        panel.setPreferredSize(panel.getPreferredSize());
        
		return panel;
    }
    
    /**
	 * Returns the scroll pane holding the result table.
	 * @return
	 */
    public JScrollPane getScrollPanel()
    {
    	return panel;
    }
    
    /**
     * Enables the Next, Previous buttons depending on the
     * current page number.
     *
     */
    protected void setControls()
    {
        //set those controls to be reset
        if(getTableModel() != null)
        {
	        int currentPage = getTableModel().getCurrentPage();
	        // The model page is zero-based; the increment makes it one-based so it compares directly
	        // with the page count.
	        currentPage++;
	        int pageCount = getTableModel().getTotalPages();
	        //set those controls to be enabled or disabled
	        jTFPage.setEnabled( pageCount > 1 );
	        // Previous needs more than one page and a current page past the first; Next needs a
	        // later page to exist.
	        jBPrevious.setEnabled(pageCount > 1 && currentPage > 1);
	        jBNext.setEnabled(currentPage < pageCount);
	        // The page field is cleared after every page change so it only holds what the user
	        // types next.
	        jTFPage.setText ("");
        }
    }
    
    /**
     * This will be called when there is too many records in the system.
     * Only the next button stays enabled.
     *
     */
    public void setDisplayWhenCountExceeds()
    {
        // When the count is too large, the total is unknown, so only forward paging is allowed and
        // direct page entry is disabled.
        jBNext.setEnabled(true);
       
        jBPrevious.setEnabled(false);
        jBFirst.setEnabled(false);
        jBLast.setEnabled(false);
        //clear and disable the page field
        jTFPage.setText("");
        jTFPage.setEnabled(false);
    }
    
	public void enableNext_PrevAndPage(boolean nextEnable, boolean prevEnable, boolean pageEnable)
	{
		jBNext.setEnabled(nextEnable);        
		jTFPage.setEnabled(pageEnable);
		jBPrevious.setEnabled(prevEnable);
	}
    
   /**
     * set every column to the same preferred width
     */
    public void resizeTableColumns()
    {   
        // Every column gets the same preferred width of 200 pixels after each reset.
        int prefferedWidth = 200;
        TableColumnModel columnModel = jTResult.getColumnModel();
        Enumeration<TableColumn> e = columnModel.getColumns();
        TableColumn col;
        while( e.hasMoreElements() )
        {
            col= e.nextElement();
            col.setPreferredWidth(prefferedWidth);
        }
   
    }
    
    
    /**
     * Returns the page number to display. Also checks whether the
     * page number shown is valid. 
     * @param action
     * @return
     */
    protected int getPageNumberToDisplay(int action)
    {
        String enteredPageNumberString;
        //get the current page number
        int newPageNumber = getTableModel().getCurrentPage();
        int pageCount = getTableModel().getTotalPages();
        if(action == SELECT)
        {
            enteredPageNumberString = jTFPage.getText();
            if(enteredPageNumberString.trim().length()>0 )
            {
                return getSelectedPage(enteredPageNumberString);
            }
        }
        if(action == NEXT)
        {
            newPageNumber++;
        }
        else if (action == PREVIOUS)
        {
            newPageNumber--;
        }
        else if(action == LAST)
        {
            // LAST and FIRST reuse the clamping and one-based conversion of getSelectedPage.
            newPageNumber = getSelectedPage(String.valueOf(pageCount));
        }
        else if(action == FIRST)
        {
            newPageNumber = getSelectedPage(String.valueOf(1));
        }
        return newPageNumber;
    }
    
    /**
     * Returns the page selected. Checks whether the page number selected is valid
     * @param enteredPageNumberString
     * @return
     */
    protected int getSelectedPage(String enteredPageNumberString)
    {
        // Input comes from a field limited to digits, but a value too large for int still throws
        // here.
        int enteredPageNumber = Integer.parseInt(enteredPageNumberString);
        int newPageNumber = getTableModel().getCurrentPage();
        int pageCount = getTableModel().getTotalPages();
        // Zero or negative input shows a message and keeps the current page.
        if(enteredPageNumber <=0)
        {
            JOptionPane.showMessageDialog(Manager.getFrame(), MessageResources.getInstance().getString("com.ralrora.scm.console.ui.util.uiutil", "ResultTablePanel.msg.invalidPageNumber"));
            return newPageNumber;
        }
        else if (enteredPageNumber > pageCount) 
        {
            // A number past the end is clamped to the last page instead of being rejected.
            enteredPageNumber = pageCount;
        }
        
        // The user enters one-based numbers; the model uses zero-based pages, so entering 3 loads
        // page index 2.
        newPageNumber = enteredPageNumber-1;
        return newPageNumber;
    }
    
    /**
     * Clears the page number display
     */
    protected void clearPageNumberDisplay()
    {
         jLPage.setText("");
    }

    /**
     * Sets the display of page number
     */
    protected void setDisplayOfPageNumbers()
    {
        if (getTableModel() == null)
        {
            jLPage.setText("");
            return;
        }
        int currentPage = getTableModel().getCurrentPage() + 1;
        int totalPages = getTableModel().getTotalPages();
        if (totalPages == 0)
        {
            jLPage.setText("");
        }
        else
        {
            Object[] obj = { Integer.toString(currentPage), Integer.toString(totalPages)};
            String str = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.util.uiutil", "ResultTablePanel.msg.pageOf");
            String fm = MessageFormat.format(str, obj);
            jLPage.setText(fm);
        }
    }
    
	/**
	 * Gets the page number to be displayed, gets the page, sets the control
	 * and sets the cursor after displaying the page.
	 * @param actionPerformed
	 */
	protected void getPage(int actionPerformed)
	{
        String str, fm, page;	
	    
		int pageNumber = 0;
        
        /**
         * need to set isFixedColumns flag so we don't lose the sorted indicator icons
         * be sure to reset it at the end of this method
         */
        getTableModel().setIsFixedColumns(true);
        try
        {
       		pageNumber = getPageNumberToDisplay(actionPerformed);
			// Any page index below -1 stops here without querying; the model page is pinned to -1
			// and Previous is disabled.
			if(pageNumber <-1)
			{
                /**
                 * reset current page count to be -1
                 * because a page count of 0 is interpreted to be 
                 * the first page
                 */
                pageNumber = -1;
                //this is also to set resultTable's currentPage to be -1
            
                getTableModel().setCurrentPage(pageNumber);
				jBPrevious.setEnabled(false);
				return;
			}
			
			updateModelPage(pageNumber);
	   	    setDisplayOfPageNumbers();
			setControls();
			ConsoleLogger.log("Page Displayed" + Utility.getCalendarInstance().getTime());
			
			
        }
		catch (Exception e)
		{
            {
                // The failed page is shown as the zero-based index unless a subclass overrides
                // getDisplayedPageNumber.
                Object[] obj = { getDisplayedPageNumber(pageNumber), jTFPage.getText()};
                str = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.util.uiutil", "ResultTablePanel.msg.failedToDisplayTheData");
                page = MessageFormat.format(str, obj);
                JOptionPane.showMessageDialog(Manager.getFrame(), page, "",JOptionPane.ERROR_MESSAGE);
            }
			//reset to be the previous valid page display
            Object[] obj = { Integer.toString(getTableModel().currentPage+1), Integer.toString(getTableModel().getTotalPages())};
			// The restored label uses a key from another panel's resources and is written into the
			// page field, not the page label.
			str = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.util.uiutil", "ClientSearchResultPanel.msg.pageOf");
			fm = MessageFormat.format(str, obj);
            // A fresh model starts at page 0 with 0 pages; showing "1 of 0" would be wrong, so the
            // field is emptied instead.
            if(getTableModel().currentPage == 0 
               && getTableModel().getTotalPages() == 0)
            {//Since the currentPage in resultModel is init to 0. so ...
                fm = "";
            }            
			jTFPage.setText(fm);
		}
        // This reset is not in a finally block, so the early return above leaves the model in
        // fixed-column mode.
        getTableModel().setIsFixedColumns(false);
	}
	
	/**
	 * @param pageNumber
	 * @return
	 */
	protected String getDisplayedPageNumber(int pageNumber)
	{
		return Integer.toString(pageNumber);
	}

	public void enableProgressPanel()
	{
		getProgressPanel().setVisible(true);
		refreshUI();
	}

	public void disableProgressPanel()
	{
		getProgressPanel().setVisible(false);
		refreshUI();
	}

	/**
	 * Re-packs the enclosing dialog, if any
	 */
	private void refreshUI()
	{
		Container cont = getParent();
		// Walks up the parents to the nearest dialog and packs it so showing or hiding the
		// progress bar resizes it; outside a dialog nothing happens.
		while(cont != null)
		{
			if(cont instanceof JDialog)
			{
				((JDialog)cont).pack();
				break;
			}
			cont = cont.getParent();
		}
	}
}
