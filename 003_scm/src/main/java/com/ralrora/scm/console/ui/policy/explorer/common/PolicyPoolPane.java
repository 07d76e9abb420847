package com.ralrora.scm.console.ui.policy.explorer.common;

import com.syveza.ajaxswing.AjaxSwingManager;
import com.syveza.ajaxswing.core.ClientAgent;
import com.syveza.ajaxswing.support.FileOpener;
import com.syveza.sepm.ajaxswing.support.ComponentUtils;
import com.ralrora.scm.common.acl.AdminACLUtils;
import com.ralrora.scm.common.acl.PrivilegeContext;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.logicobject.AdminObject;
import com.ralrora.scm.console.logicobject.AppliablePolicyPool;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.logicobject.ObjInfoObject;
import com.ralrora.scm.console.logicobject.PolicyObjectBase;
import com.ralrora.scm.console.ui.MainPanel;
import com.ralrora.scm.console.ui.policy.HistoryPane;
import com.ralrora.scm.console.ui.policy.PolicyHelper;
import com.ralrora.scm.console.ui.policy.common.AppliablePolicy;
import com.ralrora.scm.console.ui.policy.explorer.common.dlg.LearnApplicationDialog;
import com.ralrora.scm.console.ui.policy.explorer.common.dlg.ShowPolicyApplyDialog;
import com.ralrora.scm.console.ui.util.SortableTableModel;
import com.ralrora.scm.console.ui.util.SplitPaneUI;
import com.ralrora.scm.console.ui.util.SwingWorkerExecutor;
import com.ralrora.scm.console.ui.util.TaskPanel;
import com.ralrora.scm.console.ui.util.TaskPanelBase;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.console.util.ExceptionHandler;
import com.ralrora.scm.console.util.GUIManager;
import com.ralrora.scm.console.util.MessageHandler;
import com.ralrora.scm.console.util.MessageListener;
import com.ralrora.scm.console.util.StatPingConsole;
import com.ralrora.scm.console.util.TopicEvent;
import com.ralrora.scm.console.util.UIText;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CancellationException;

import javax.swing.BorderFactory;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingWorker;
import javax.swing.event.ListSelectionListener;

public abstract class PolicyPoolPane extends TaskPanelBase implements ExplorerConstants, MessageListener, TaskPanel, ContentSensitiveHelpPage, FileOpener
{
	private static final long	serialVersionUID	= 1L;

	/** Resource file. */
	private static final MessageResourcesFile	MSG_RES	=
		new MessageResourcesFile( "com.ralrora.scm.console.ui.policy.explorer.explorer" ); //$NON-NLS-1$

	/** Name of table columns. */
	private static final String[] 	TABLE_COLUMN_NAME	=
		{
			MSG_RES.getString("PolicyPoolPane.column.name"),
			MSG_RES.getString("PolicyPoolPane.column.description"),
			MSG_RES.getString(LicenseObject.getInstance().isSBProduct() ?
					"PolicyPoolPane.column.usingPolicyForSB" : "PolicyPoolPane.column.usingPolicy")
		};

	/** Table column widths. */
	private static final float[]	TABLE_WIDTHS		= {0.3f, 0.6f, 0.1f};

	/** Panel's title. */
	protected String	title;

	protected JLabel	warning64bits;

	/** Table of the policy pool. */
	private JTable			jTPolicy;

	/** History pane. */
	private HistoryPane		historyPanel	= new HistoryPane( true );

   private int osSpecificPolicyIdentifier = 1;

	/**
	 * {@inheritDoc}
	 */
	public void executeTask( int taskIndex, Object userObject )
	{
		BasePolicyHandler handler = BasePolicyHandler.getInstance(getPolicyItemType ());
		StatPingConsole.getInstance().logReportHits(18701, this);

		// Tasks 0, 1, 14 and 10 create new objects and return before the selection check; every
		// other index needs a selected policy.
		try
		{
			// Add, import or paste is new an object, need not check selected object.
			if( taskIndex == 0 ) // add
			{
				AppliablePolicyPool pool = updateObject();
				handler.addPolicy(pool , this);
				return;
			}
			else if( taskIndex == 1 ) // import
			{
				handler.importPolicy( this );
				return;
			}
			else if(taskIndex == 14) // learn application
			{
				new LearnApplicationDialog();
				return ;
			}
			else if ( taskIndex == 10 ) // paste
			{
				handler.pastePolicy( this );
				return;
			}

			// All following task need valid selected object.
			PolicyObjectBase policyObj = getSelectedPolicyObj();
			// A null here means no row is selected, or PolicyHelper found no object for the
			// selected row; in both cases only the error dialog is shown.
			if( policyObj != null )
			{
				if( taskIndex == 3 ) // edit
				{
					AppliablePolicyPool pool = updateObject();
					handler.editPolicy(this , pool , policyObj);
					return;
				}
				else if( taskIndex == 4 ) // delete
				{
					handler.deletePolicy(this , policyObj );
					return;
				}
				else if( taskIndex == 5 ) // export
				{
					handler.exportPolicy( this , policyObj);
					return;
				}
				else if( taskIndex == 6 ) // apply
				{
					handler.applyPolicy( policyObj );
					// Counts are marked unknown before refresh so that, while the background fetch
					// runs, delete is refused instead of trusting stale counts.
					invalidateAppliablePolicyPool();
					refresh();
					return;
				}
				else if( taskIndex == 7 ) // withdraw
				{
					handler.withdrawPolicy( policyObj );
					invalidateAppliablePolicyPool();
					refresh();
					return;
				}
				else if( taskIndex == 8 ) // replace
				{
					handler.replacePolicy( policyObj );
					return;
				}
				else if( taskIndex == 9 ) // copy
				{
					PolicyHandler.copyObject( policyObj );
					// Passing null notifies the current main panel so that it can recheck which
					// tasks, such as paste, are enabled.
					MainPanel.getCurrentPanel().valueChanged( null );
					return;
				}
				else if( taskIndex == 11 ) // show where the policy is applied
				{
					new ShowPolicyApplyDialog( policyObj );
					return;
				}
			}
			else
			{
				// No valid selected policy.
				JOptionPane.showMessageDialog( Manager.getFrame (),
						MessageResources.getInstance().getString(
								"com.ralrora.scm.console.ui.policy.explorer.explorer","PolicyPoolPane.policyDeleted" ),  //$NON-NLS-1$
						MSG_RES.getString("PolicyPoolPane.message"), //$NON-NLS-1$
						JOptionPane.ERROR_MESSAGE );
			}
		}

		catch (Exception ex)
		{
			ex.printStackTrace();
			JOptionPane.showMessageDialog( Manager.getFrame (), ex.getMessage(),
					   MSG_RES.getString("PolicyPoolPane.consoleError"),
					   JOptionPane.ERROR_MESSAGE );
		}

	}

	/**
	 * {@inheritDoc}
	 */
	public void addTableSelectionListener( ListSelectionListener listener )
	{
		// The cast relies on the JTable keeping its default selection model.
		DefaultListSelectionModel selModel	=
			(DefaultListSelectionModel)getPolicyTable().getSelectionModel();

		// Prevent multi-registration of the same listener.
		ListSelectionListener[] listeners	= (ListSelectionListener[])selModel.getListSelectionListeners();
		// Listeners are compared by identity, so registering the same instance twice is a no-op,
		// but an equal instance is still added.
		for( int i = 0; i < listeners.length; ++i )
		{
			if( listener == listeners[i] )
			{
				return;
			}
		}

		selModel.addListSelectionListener( listener );
	}

	/**
	 * {@inheritDoc}
	 */
	public void refresh()
	{
		// The returned pool is dropped; only the side effects of the table reload and the history
		// update matter here.
		updateObject();
	}

	/**
	 * {@inheritDoc}
	 */
	public void handleMessage(TopicEvent topicEvt)
	{

		AppliablePolicy msgObj = (AppliablePolicy) topicEvt.getMessage();

		// Subclasses filter out messages for other policy types; without the filter every pane
		// would reload on every message.
		if (needHandleMessage(msgObj) == false)
		{
			return;
		}

		updateObject();
		String topic = topicEvt.getTopic();
		// After an add, a selectnode message asks the tree to select the new policy; other topics
		// only reload the pane.
		if( topic.equals( "added" ))
		{
			TopicEvent topicEvt1 =
				new TopicEvent( this, "selectnode", msgObj);

			MessageHandler.getInstance().sendMessage( topicEvt1 );
		}
	}

	/**
	 * Update this panel with new data.
	 *
	 * @return AppliablePolicyPool, return null if any error happens.
	 */
	public AppliablePolicyPool updateObject()
	{
		try
		{
			AppliablePolicyPool pool =
				AppliablePolicyPool.getPolicyPoolObject(getPolicyItemType());

			ObjInfoObject[] infoObjs = pool.getInfoObjectList();

			// This returns at once; the table rows are updated later when the worker finishes, so
			// pool is returned before the counts are known.
			updateAppliedLocation(infoObjs);

			// Set change history panel.
			setChangeHistoryObject( getAllPolicyIds(infoObjs) );

			return pool;
		}
		catch (ConsoleException ex)
		{
			// Background threads are stopped before the error is reported. Callers get null and
			// must check it; the add and edit tasks pass the null on to the handler.
			GUIManager.stopAllBackgroupThreads();
			ExceptionHandler.handleConsoleException(ex,"com.ralrora.scm.console.util.consoleutil","DataobjectManager.msg.information");
			return null;
		}
	}

	/**
	 * Reads a file into the view.
	 *
	 * @param file The file to be opended
	 */
	public void openFile( File file )
	{
		BasePolicyHandler handler = BasePolicyHandler.getInstance(getPolicyItemType ());

		try
		{
			handler.importPolicy( this, file );
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			JOptionPane.showMessageDialog( Manager.getFrame (), ex.getMessage(),
					MSG_RES.getString("PolicyPoolPane.consoleError"),
					JOptionPane.ERROR_MESSAGE );
        }

	}

	//---------------------------------------------------------------
	// Protected methods

	/**
	 * Checks whether the selected policy is in use and shows an error
	 * message if it is.
	 *
	 * @return boolean true if the selected policy is in use or its use is
	 * unknown, otherwise false
	 */
	protected boolean policyInUse( )
	{
	    // Must only be called with a row selected; a null info object here throws
	    // NullPointerException.
	    ObjInfoObject infoObj  = getSelectedPolicyInfoObj();
		// A count of -1 means unknown, which happens between invalidateAppliablePolicyPool and the
		// end of the background fetch; it is treated as in use so that delete is refused.
		boolean inUse =
			infoObj.getAppliedCount() > 0 || infoObj.getAppliedCount() == -1;
		if( inUse )
		{
		  String msg = "";
         // The item type picks which hint the error message shows; types 134 and 144 and the
         // default case also depend on whether the product is the SB product.
         switch(infoObj.getItemType())
         {
             case 60:
                 msg = MSG_RES.getString("PolicyPoolPane.useOtherServerList");
                 break;
             case 65:
                 msg = MSG_RES.getString("PolicyPoolPane.withdrawFromGroupsBeforeDelete");
                 break;
             case 134:
             case 144:
                 msg = MSG_RES.getString(LicenseObject.getInstance().isSBProduct() ?
                         "PolicyPoolPane.replaceInGroupsBeforeDelete" :
                             "PolicyPoolPane.replaceInLocationsBeforeDelete");
                 break;
             case 148:
                 msg = MSG_RES.getString("PolicyPoolPane.replaceInGroupsBeforeDelete");
                 break;
             default:
                 msg = MSG_RES.getString(LicenseObject.getInstance().isSBProduct() ?
                         "PolicyPoolPane.replaceInGroupsBeforeDelete" :
                             "PolicyPoolPane.withdrawFromLocationsBeforeDelete");
                 break;
         }

			String title = MSG_RES.getString("PolicyPoolPane.message.title.error");

			JOptionPane.showMessageDialog( Manager.getFrame (), msg, title, JOptionPane.ERROR_MESSAGE );
		}

		return inUse;
	}

	/**
	 * @see javax.swing.JPanel
	 */
	protected Component getContentPanel()
	{
		JComponent tablePanel = getTablePanel();
		// A minimum height of 30 on both halves lets the divider move almost to either edge
		// without hiding a pane.
		tablePanel.setMinimumSize(
			new Dimension( tablePanel.getMinimumSize().width, 30 ) );

		historyPanel.setMinimumSize(
			new Dimension( historyPanel.getMinimumSize().width, 30 ) );

		JSplitPane pane = new JSplitPane( JSplitPane.VERTICAL_SPLIT );
		pane.setUI( new SplitPaneUI() );
		pane.setOpaque( false );
		pane.add( tablePanel, JSplitPane.TOP );
		pane.add( historyPanel, JSplitPane.BOTTOM );
		// The table gets 83% of any extra height and the history pane gets the rest.
		pane.setResizeWeight( 0.83 );
		pane.setBorder( null );
		// The message listeners are registered only when the content panel is built, so no
		// messages are handled before that.
		addListeners();

		return pane;
	}
 /**
  * @see javax.swing.JPanel
  */
 protected String getTitleName()
 {
     return title;
 }

 /**
  * Set the change history object.
  *
  * @param list  list of policy IDs
  */
 protected void setChangeHistoryObject(List<String>  list)
 {
  historyPanel.setObject( list );
 }

/**
 * Update the history panel
 *
 */
protected void updateHistory()
{
 historyPanel.updatePanel();
}

/**
 * Set column renderers for the specified table.
 *
 * @param thisTable     the table whose column renderers will be set up.
 */
protected void setColumnRenderers( JTable thisTable )
{

}

/**
 * Get policy column names.
 *
 * @return String array of the column names
 */
protected String[] getTableColumnNames()
{
	return TABLE_COLUMN_NAME;
}

/**
 * Get policy column widths.
 *
 * @return float[] array of the column widths
 */
protected float[] getTableColumnWidths()
{
	return TABLE_WIDTHS;
}

/**
 * Get table panel.
 *
 * @return JComponent, the table panel
 */
protected JComponent getTablePanel()
{
  return getTablePanel( getPolicyTable() );
}

/**
 * Returns table panel with a scroll pane.
 *
 * @param table     the table within the scrollpane.
 * @return JComponent, the table panel
 */
protected JComponent getTablePanel(JTable table)
{
	// Made lazily, so a subclass that has already set the label keeps its own label.
	if (warning64bits == null)
	{
		warning64bits = new JLabel();
	}
	// Policy table.
	JScrollPane pane = UIUtilities.createScrollPaneWithoutBoard( table );
	// A listener on the viewport gets clicks on the empty area below the rows, where rowAtPoint
	// returns -1 and the selection is cleared.
	pane.getViewport().addMouseListener( new PolicyTableCellListener() );

	JPanel panel = new JPanel(new BorderLayout());

	panel.setBackground(Color.WHITE);
	panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
	panel.add(warning64bits, BorderLayout.NORTH);
	panel.add(pane, BorderLayout.CENTER);
	return panel;
}

/**
 * Get policy table.
 *
 * @return JTable
 */
protected JTable getPolicyTable()
{
	try
	{
		// The table is created once; a ConsoleException leaves it null, and the next call tries
		// again.
		if( jTPolicy == null )
		{
			jTPolicy = createPolicyTable( getTableColumnNames(), getInfoObjListFromPool() );
		}
	}
	catch( ConsoleException ex )
	{
		ex.printStackTrace();
	}
	return jTPolicy;
}

/** Create the policy table for real */
protected JTable createPolicyTable( String[] columnNames, ObjInfoObject[] objInfos )
{
	// Create policy table.
	SortableTableModel model = new SortableTableModel();
	model.setColumnNames( columnNames );
	// Every row is one ObjInfoObject; getSelectedPolicyInfoObj and retreveTableSelection cast
	// model rows back to it.
	model.setDataVector( new Vector( Arrays.asList( objInfos ) ) );
	JTable table = new JTable( model );
	UIUtilities.setBigHeadNoBoardTable( table, 5 );
	model.addMouseListenerToHeaderInTable( table );
	table.addMouseListener( new PolicyTableCellListener() );
	// Single selection is needed because the tasks act on just one selected policy.
	table.getSelectionModel().setSelectionMode( ListSelectionModel.SINGLE_SELECTION );

	// The widths are fractions of the preferred viewport width; with the defaults {0.3, 0.6, 0.1}
	// a 500-pixel viewport gives columns of 150, 300 and 50 pixels.
	UIUtilities.setTableColumnWidth( table, getTableColumnWidths(),
																	 (int)table.getPreferredScrollableViewportSize().getWidth() );
	setColumnRenderers( table );

	return table;
}

/**
 * Get policy list from the pool.
 *
 * @return ObjInfoObject[] the policy list
 */
protected ObjInfoObject[] getInfoObjListFromPool() throws ConsoleException
{
  return AppliablePolicyPool.getPolicyPoolObject( getPolicyItemType() ).getInfoObjectList();
}

/**
 * Get a list of IDs of all policies.
 *
 * @return List All ID list
 * @throws ConsoleException
 */
protected abstract List<String>  getAllIdFromPool() throws ConsoleException;

/**
 * To determine if a notified event should be handled.
 *
 * @param obj   the object sent in the message
 * @return boolean true if the event should be handled, otherwise, false
 */
protected abstract boolean needHandleMessage(AppliablePolicy obj);

/**
 * Get policy ID from a policy list.
 *
 * @param list a policy list
 * @return String the policy ID
 */
protected abstract String getPolicyId(Object list);

/**
 * Get the policy type.
 *
 * @return int  the policy type
 */
protected abstract int getPolicyItemType();

/**
 * Get the quarantine policy type.
 *
 * @return int  the quarantine policy type
 */
protected abstract int getQuarantinePolicyItemType();

/**create menu item add*/
protected JMenuItem createAddMenuItem()
{
		JMenuItem add = new JMenuItem( UIText.get( 5 ) );
		add.addActionListener (new ActionListener()
		  {
			  public void actionPerformed( @SuppressWarnings("unused") ActionEvent e )
			  {
				  executeTask( 0, null );
			  }
		  });
		return add;
}

/**
 * Subclasses return false to leave out the copy, paste, apply, import and export menu items.
 */
protected boolean getAppliable()
{
  return true;
}

	//---------------------------------------------------------------
	// Private methods

	/**
	 * Add listeners to show related objects of the selected node.
	 */
	private void addListeners()
	{
		MessageHandler msgHandler = MessageHandler.getInstance();
		msgHandler.addListener("added", this);
		msgHandler.addListener("deleted", this);
		msgHandler.addListener("edited", this);
		msgHandler.addListener("applied", this);
	}

	/**
	 * Get currently selected policy's ObjInfoObject  .
	 *
	 * @return ObjInfoObject selected policy's ObjInfoObject or null if no policy is selected
	 */
	private ObjInfoObject getSelectedPolicyInfoObj()
	{
		int selRow = getPolicyTable().getSelectedRow();
		if( selRow == -1 )
		{
			return null;
		}

		SortableTableModel model	= (SortableTableModel)getPolicyTable().getModel();
		// The table is used without a view-to-model index conversion, so the model's own row order
		// must match what is shown.
		return( (ObjInfoObject)model.getRow( selRow ) );
	}

	/**
	 * Get currently selected policy.
	 *
	 * @return PolicyObjectBase the selected policy
	 */
	private PolicyObjectBase getSelectedPolicyObj()
	{
	    ObjInfoObject infoObj = getSelectedPolicyInfoObj ();
	    if(infoObj == null)
	    	return null;

		return (PolicyObjectBase)PolicyHelper.getPolicyObject( infoObj );
	}

	/**
	 * Select the table row of the given policy.
	 *
	 * @param infoObj The policy to select
	 */
	private void retreveTableSelection(ObjInfoObject infoObj)
	{
    if(infoObj == null)
      return ;

		SortableTableModel model	= (SortableTableModel)getPolicyTable().getModel();
		for( int i = 0; i < model.getRowCount(); i++ )
		{
			ObjInfoObject info = (ObjInfoObject)model.getRow( i );
			// Ids are compared with equals, so the match still works after the model holds new
			// objects for the same policy.
			if( infoObj.getId().equals( info.getId() ) )
			{
				getPolicyTable().setRowSelectionInterval( i, i );
				break;
			}
		}
	}

	/**
	 * Mark the applied count of every policy in the pool as unknown and
	 * reload the table with them.
	 * @throws Exception
	 */
	private void invalidateAppliablePolicyPool() throws Exception
	{
		// Sets every applied count to -1, which policyInUse treats as in use, until
		// updateAppliedLocation puts in the real counts.
		AppliablePolicyPool pool =
			AppliablePolicyPool.getPolicyPoolObject(getPolicyItemType());
		ObjInfoObject[] infoObjs = pool.getInfoObjectList();
		for( int i = 0; i < infoObjs.length; i++ )
		{
			infoObjs[i].setAppliedCount( -1 );
		}
		SortableTableModel model	= (SortableTableModel)getPolicyTable().getModel();
		model.setDataVector( new Vector( Arrays.asList( infoObjs ) ) );
		model.fireTableDataChanged();
	}

	/**
	 * Update applied location remotely.
	 * <br>
	 * <b>WARNING:</b><i> Method getPoliciesAppliedCount is a remote call to the db. Make sure that it is called from
	 * another thread to prevent the Swing EventDisptach thread from locks.</i>
	 *
	 * @param infoObj     an array holding policy objects
	 */
	private void updateAppliedLocation( final ObjInfoObject[] infoObj )
	{
		SwingWorker swingWorker	=
			new SwingWorker()
		{
			protected  Object doInBackground() throws Exception
			{
				// Runs off the event dispatch thread; the interval is reset to 0 in done's finally
				// block, so every path that sets it here also clears it there.
				if( AjaxSwingManager.isAjaxSwingRunning() )
				{
					ClientAgent.getCurrentInstance().setUpdateBrowserInterval( 2 );
				}
				// The remote call is made from this worker so the Swing event dispatch thread is
				// not blocked while the applied counts are fetched.
				@SuppressWarnings("unchecked")
				HashMap	appMap	= DataobjectManager.getInstance().getPoliciesAppliedCount(getAllPolicyIds(infoObj));
				return( appMap );
			}

			// Runs on the event dispatch thread once the background fetch ends, so the table model
			// can be touched here.
			protected void done()
		   {
			   try
			   {
			       @SuppressWarnings("unchecked")
				HashMap	appMap	= (HashMap)get();
				   // A null map leaves every applied count as it was; the table is still reloaded
				   // and re-sorted below.
				   if( appMap != null )
				   {
					   for( int i = 0; i < infoObj.length; i++ )
					   {
						   // A policy id absent from the map gets count 0 (not applied), not -1
						   // (unknown).
						   Integer	count	= (Integer)appMap.get( infoObj[i].getId() );
						   infoObj[i].setAppliedCount( ( count == null ) ? 0 : count.intValue() );
					   }
				   }

				   // The selection is captured before the data vector is replaced, because
				   // replacing it and firing the change clears the table selection.
				   ObjInfoObject selInfoObj = getSelectedPolicyInfoObj();
				   SortableTableModel model	= (SortableTableModel)getPolicyTable().getModel();

				   model.setDataVector( new Vector( Arrays.asList( infoObj ) ) );

				   model.fireTableDataChanged();
				   // The row is found again by policy id, not by index, since the new data can be
				   // in a different order.
				   retreveTableSelection( selInfoObj );

				   // setDataVector loads rows in pool order, so the current sort column and
				   // direction are applied again to keep the view sorted.
				   model.sortTable( model.getSortedColumn(), model.getIsAscending() );
				   if( AjaxSwingManager.isAjaxSwingRunning() )
				   {
					   ClientAgent.getCurrentInstance().getHTMLPage().setComponentDirty( getPolicyTable(), true );
				   }
			   }
			 catch( InterruptedException ie )
			 {

			 }
			 catch( CancellationException ce )
			 {

			 }
			 catch( Exception e )
			 {
				 String errorText	=
					MessageResources.getInstance().getString(
						"com.ralrora.scm.console.ui.policy.policy","PolicyPanel.appliedCountError" ); //$NON-NLS-1$
				 JOptionPane.showMessageDialog( Manager.getFrame (),
									   errorText,
									   MessageResources.getInstance().getString(
										   "com.ralrora.scm.console.ui.policy.policy","PolicyPanel.errorMsg" ), //$NON-NLS-1$
									   JOptionPane.ERROR_MESSAGE );
				 e.printStackTrace();
			 }
			 finally
			 {
			     // Always runs, so a failed or cancelled fetch never leaves the client agent on
			     // the interval set in doInBackground.
			     if( AjaxSwingManager.isAjaxSwingRunning() )
			     {
			         ClientAgent.getCurrentInstance().setUpdateBrowser( true );
			         ClientAgent.getCurrentInstance().setUpdateBrowserInterval( 0 );
			     }
			 }
		   }
		};

		SwingWorkerExecutor.getInstance().execute( swingWorker );
	}

	private List<String>  getAllPolicyIds(ObjInfoObject[] infoObjs)
	{
		ArrayList<String> ids = new ArrayList<String>();
		for (int i = 0; i < infoObjs.length; i++)
		{
			ids.add(infoObjs[i].getId());
		}
		return ids;
	}

        public int getTableSelectedItem()
        {
	    // Returns -1 when no row is selected; otherwise the item type of the pane, not a row
	    // index.
	    if (getPolicyTable().getSelectedRow() == -1)
		return -1;
	    else
		return getPolicyItemType();
	}

        /**
         *
         * @inheritDoc
         */
        public String getContentSensitiveHelpToken()
        {
                return "sesm_policies_pane_overview";
        }

        public void setTitle( String newtitle )
        {
            PrivilegeContext context = DataobjectManager.getInstance().getCurrentPrivilegeContext();
            if( AdminACLUtils.isSharedPolicyReadOnly( context ) )
            {
                Object[]        obj     = { newtitle };
                String  str     = MSG_RES.getString( "PolicyPoolPane.readOnlyTitle" );

                // The read-only title is a MessageFormat pattern with the given title as argument
                // {0}.
                title   = MessageFormat.format( str, obj );
            }
            else
            {
                title   = newtitle;
            }
            updateTitle( title );
        }

        public void setosSpecificPolicyIdentifier( int policyIdentifier )
        {
            osSpecificPolicyIdentifier = policyIdentifier;
        }

        public int getosSpecificPolicyIdentifier()
        {
            return osSpecificPolicyIdentifier;
        }

	//---------------------------------------------------------------
	// Inner classes

	/**
	 * Listener for table cell actions.
	 */
	private class PolicyTableCellListener extends MouseAdapter
	{
		public void mouseClicked( MouseEvent e )
		{
			// Select the cell under the mouse.
			int row	= getPolicyTable().rowAtPoint( e.getPoint() );
			// A click outside any row clears the selection, so the menu then opens with the
			// selection-dependent items disabled.
			if( row >= 0 )
			{
				getPolicyTable().setRowSelectionInterval( row, row );
			}
			else
			{
				getPolicyTable().clearSelection();
			}

			// A double left click on a row runs the edit task, which is task 3.
			if( row >= 0 && ( e.getModifiers() & InputEvent.BUTTON1_MASK ) != 0
					&& e.getClickCount() == 2 )
			{
				executeTask( 3, null );
			}
			// Show the popup menu when popup trigger is detected.
			else if( ( e.getModifiers() & InputEvent.BUTTON3_MASK ) != 0 )
			{
				PolicyTableCellMenu popupMenu	= new PolicyTableCellMenu();
				popupMenu.show( e.getComponent(), e.getX(), e.getY() );
			}
		}
	}

	/**
	 * Popup menu for policy table cell.
	 *
	 */
	private class PolicyTableCellMenu extends JPopupMenu
	{
		private static final long serialVersionUID = 1L;

		public PolicyTableCellMenu()
		{
			initialize();
		}

		private void initialize()
		{
			// Menu item - add.
		    JMenuItem add = createAddMenuItem();

			// Menu item - delete.
			JMenuItem delete = new JMenuItem( UIText.get( 769 ) );
			delete.addActionListener (new ActionListener()
			  {
				  public void actionPerformed( @SuppressWarnings("unused") ActionEvent e )
				  {
					  executeTask( 4, null );
				  }
			  });

			// Menu item - edit.
			JMenuItem edit = new JMenuItem( UIText.get( 1024 ) );
			edit.addActionListener (new ActionListener()
			  {
				  public void actionPerformed( @SuppressWarnings("unused") ActionEvent e )
				  {
					  executeTask( 3, null );
				  }
			  });

			JMenuItem copy = new JMenuItem( UIText.get( 520 ) );
			copy.addActionListener (new ActionListener()
			  {
				  public void actionPerformed( @SuppressWarnings("unused") ActionEvent e )
				  {
					  executeTask( 9, null );
				  }
			  });

			JMenuItem paste = new JMenuItem( UIText.get( 3840 ) );
			paste.addActionListener (new ActionListener()
			  {
				  public void actionPerformed( @SuppressWarnings("unused") ActionEvent e )
				  {
					  executeTask( 10, null );
				  }
			  });

	// Menu item - apply.
	JMenuItem apply = new JMenuItem( UIText.get( 19 ) );
	apply.addActionListener (new ActionListener()
	  {
		  public void actionPerformed( @SuppressWarnings("unused") ActionEvent e )
		  {
			  executeTask( 6, null );
	      }
      });

	    JMenuItem importMenu = new JMenuItem( UIText.get( 2049 ) );
				// Registers this pane as the file opener for the menu item, so that openFile can
				// import a chosen file when running under AjaxSwing.
				ComponentUtils.setFileOpener( importMenu, PolicyPoolPane.this );

	        importMenu.addActionListener (new ActionListener()
   	   		  {
	        		public void actionPerformed(@SuppressWarnings("unused") ActionEvent e)
	        		{
						executeTask( 1, null );
					  }
				  });

   	   	  	JMenuItem export = new JMenuItem( UIText.get( 1031 ) );
	   	   	export.addActionListener (new ActionListener()
   	   		  {
				public void actionPerformed(@SuppressWarnings("unused") ActionEvent e )
				{
					executeTask( 5, null );
				  }
			  });

		   BasePolicyHandler handler	= BasePolicyHandler.getInstance( getPolicyItemType() );
		   boolean isLicensed	=
			   handler.hasLicense( true );

		   // The item states are fixed when the menu is built; a new menu is made on every right
		   // click, so they match the selection at that time.
		   boolean isPolicySelected	= getPolicyTable().getSelectedRowCount() > 0;

		   add.setEnabled( isLicensed );

		   delete.setEnabled( isPolicySelected );
		   edit.setEnabled( isPolicySelected );
		   copy.setEnabled( isLicensed && isPolicySelected );
		   paste.setEnabled(PolicyHandler.hasCopiedObject( handler.getPolicyObjectClass()));

			apply.setEnabled( isLicensed && isPolicySelected &&
				AdminObject.retrieveCurrentAdminObject().hasGroupFullAccessRight() );

			importMenu.setEnabled( isLicensed );
		   export.setEnabled( isPolicySelected );

		   PrivilegeContext	context	= DataobjectManager.getInstance().getCurrentPrivilegeContext();
		   boolean isReadOnly	=
			   AdminACLUtils.isSharedPolicyReadOnly( context );

		   // Under a read-only shared-policy privilege, add, delete, paste and import are left out
		   // of the menu, not just disabled.
		   if( !isReadOnly )
		   {
			   add( add );
		   }

		   add( edit );

		   if( !isReadOnly )
		   {
			   add( delete );
		   }

		   if( getAppliable() )
		   {
			   addSeparator();
			   add( copy );
			   if( !isReadOnly )
			   {
				   add( paste );
			   }
			   addSeparator();
			   add( apply );
			   addSeparator();
			   if( !isReadOnly )
			   {
				   add( importMenu );
			   }
			   add( export );
		   }
	   }
   }


}
