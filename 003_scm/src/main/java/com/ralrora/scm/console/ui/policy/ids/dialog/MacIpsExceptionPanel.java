/*
 * Swing panel for listing, adding, editing and deleting the Mac IPS exception events of one IDS
 * policy. setObject must run first: it stores the policy, refreshes the metadata, content and
 * category data, and fills the table from the policy's Mac exception list. Each later change is
 * made both to the table model and to the policy, through addMacEvent or deleteMacEvent, so the
 * two stay in step. Adding goes through a MacExceptionListDialog over the metadata event list, and
 * editing goes through an EventActionDialog that sets the block and log flags.
 */
package com.ralrora.scm.console.ui.policy.ids.dialog;

import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.TableRow;
import com.ralrora.scm.console.ui.policy.ids.handler.IdsCategoryHandler;
import com.ralrora.scm.console.ui.policy.ids.handler.IdsLuHandler;
import com.ralrora.scm.console.ui.policy.ids.logicobject.IdsEventObject;
import com.ralrora.scm.console.ui.policy.ids.logicobject.IdsMetadataEvent;
import com.ralrora.scm.console.ui.policy.ids.logicobject.IdsPolicyObject;
import com.ralrora.scm.console.ui.policy.ids.logicobject.MacIPSMetadataObject;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.SortableTableModel;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.ui.util.Utilities;
import com.ralrora.scm.console.util.ConsoleException;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;

public class MacIpsExceptionPanel extends ExceptionPanel {
	/**
	 * Must be set by setObject before any add, delete or edit, because each of them writes through
	 * it.
	 */
	protected IdsPolicyObject idsPolicyObject;
	
	 private SortableTableModel exceptionModel;
	 /**
	  * Created lazily by getActionCombo; the model's setValueAt reads its selection for column 4.
	  */
	 private JComboBox actionCombo;
	 
	public void setObject(IdsPolicyObject idsPolicyObj) throws ConsoleException{
		this.idsPolicyObject = idsPolicyObj;
		// The three static refreshes run before the table is loaded, and getIdsMetadataEventList
		// later reads from MacIPSMetadataObject.
		MacIPSMetadataObject.refreshNewInstance();
		IdsLuHandler.refreshLatestContent();
		IdsCategoryHandler.refreshCategory();
		getExceptionModel().setDataVector(new Vector(idsPolicyObject.getMacExceptionList()));
	}
	
	 /**
	  * Shows a warning and stops if the metadata list cannot be read or is empty. Otherwise each
	  * event picked in the dialog replaces any row with the same event id, is added to the table
	  * and to the policy, and the selection then runs from the first picked event's row to the
	  * last row.
	  */
	 protected void addException(){  
		 List<IdsMetadataEvent> data;
		try {
			data = getIdsMetadataEventList();
		} catch (ConsoleException ex) {
			ex.printStackTrace();
			UIUtilities.showWarningDialog(Utilities.getLocalizedString("com.ralrora.scm.console.ui.policy.ids.ids", "IdsExceptionPanel.No_Metadata_File"));
			return;
		}
		if (data.size()==0){
			UIUtilities.showWarningDialog(Utilities.getLocalizedString("com.ralrora.scm.console.ui.policy.ids.ids", "IdsExceptionPanel.ExceptionListEmpty"));
			return;
		}
		ExceptionListDialog dlg = getExceptionListDialog(data);
		dlg.setVisible(true);
		int row = -1;
		if(! dlg.isOk()){
			return;
		}else {
			List<IdsEventObject> allIdsObj = dlg.getEventList();
			Iterator<IdsEventObject> it = allIdsObj.iterator();
			IdsEventObject eventObj;
			while(it.hasNext()){
				eventObj = it.next();
				// Clearing a matching id first keeps one row per event id, so re-adding an event
				// replaces its old settings.
				removeExistingObj(eventObj.getEvent().getEventId());
				getExceptionModel().addRow(eventObj);
				addEvent(eventObj);
				if(row ==-1){
					row = getExceptionModel().getRowIndex(eventObj);
				}
			}
			if (row!=-1){
				getExceptionTable().setRowSelectionInterval(row, getExceptionModel().getRowCount()-1);
			}
		} 
	 }
	 
	 /**
	  * After the user confirms with YES (0), each selected row is removed from both the policy and
	  * the table.
	  */
	 protected void deleteException(){ 
		 int[] index = getExceptionTable().getSelectedRows();
		 if(index.length>0){
			 int answer = JOptionPane.showConfirmDialog(Manager.getFrame(), Utilities.getLocalizedString("com.ralrora.scm.console.ui.policy.ids.ids", "IdsExceptionPanel.DoYouWantDeleteIt"), Utilities.getLocalizedString("com.ralrora.scm.console.ui.policy.ids.ids", "IdsExceptionPanel.DeleteEvent"), JOptionPane.YES_NO_OPTION);
			 if (answer==0){
				 IdsEventObject eventObj;
				 int cnt=0;
				 for(int i=0;i<index.length;i++){
					 // Selected indices ascend and each removal shifts later rows up by one, so
					 // cnt is subtracted: with rows 2 and 5 selected, row 2 goes first and the old
					 // row 5 is then removed at index 4.
					 eventObj = (IdsEventObject)getExceptionModel().getRow(index[i]-cnt);
					 idsPolicyObject.deleteMacEvent(eventObj);
					 getExceptionModel().removeRow(index[i]-cnt);
					 cnt++;
				 }
			 }
		 }
	 }
	 
	 /**
	  * The dialog is preset from the first selected row's block and log flags. On OK the chosen
	  * flags go to every selected row, and each row fires an update so the table redraws.
	  */
	 protected void editException(){
		 
		int[] index = getExceptionTable().getSelectedRows();
		if (index.length>0){
			  IdsEventObject eventObj = (IdsEventObject)getExceptionModel().getRow(index[0]);
			  boolean browserProtectionExceptionSeclected = false;
			  DialogBase dlg = null;
			  boolean isOk = false;
			  if (browserProtectionExceptionSeclected){
				  dlg = new EventNoActionDialog(Manager.getFrame(), Utilities.getLocalizedString("com.ralrora.scm.console.ui.policy.ids.ids", "ExceptionListDialog.EventDlgTitle"));
				  dlg.setVisible(true);
				  isOk = ! ((EventNoActionDialog) dlg).isCancelled();
			  }else{
				  dlg = new EventActionDialog(Manager.getFrame(), Utilities.getLocalizedString("com.ralrora.scm.console.ui.policy.ids.ids", "ExceptionListDialog.EventDlgTitle"));
				  boolean isBlock = eventObj.getAction();
				  boolean isLog = eventObj.getLog();
				  ((EventActionDialog) dlg).setObject(isBlock, isLog);
				  dlg.setVisible(true);
				  isOk = ! ((EventActionDialog) dlg).isCancelled();
			  }
			  if (!browserProtectionExceptionSeclected)
				if (isOk){
					boolean isBlock = ((EventActionDialog)dlg).isBlock();
					boolean isLog = ((EventActionDialog)dlg).isLog();
					for (int i = 0; i<index.length;i++){
						IdsEventObject event = (IdsEventObject)getExceptionModel().getRow(index[i]);
						event.setLog(isLog);
						event.setAction(isBlock);
						getExceptionModel().fireTableRowsUpdated(index[i], index[i]);
					}
				}
		}
	}
	
	    /**
	     * Built once, on the first call. Only columns 4 and 5 are editable, and an edit to column
	     * 4 stores the action combo's current item instead of the value passed in.
	     */
	    protected SortableTableModel getExceptionModel(){
	        if( exceptionModel == null){
	        	exceptionModel = new SortableTableModel(){
		        	   private static final long serialVersionUID = -4151459433427962374L;
					public boolean isCellEditable(int row, int column) {
		        		   if (column!=4 && column!=5)
		        			   return false;
		        		   else return true;
		           }	
					public void setValueAt(Object value, int row, int column) {
		                if(column==4) {
		                      super.setValueAt(actionCombo.getSelectedItem(), row,column);
		                }else{
		                	super.setValueAt(value, row, column);
		                }
		            }
			    };
			    exceptionModel.setColumnNames(TABLE_COLUMN_NAME);
	        }
			return exceptionModel;
		}
	    
	    protected ExceptionListDialog getExceptionListDialog(List<IdsMetadataEvent> data) {
	    	MacExceptionListDialog dlg = new MacExceptionListDialog(Manager.getFrame(), Utilities.getLocalizedString("com.ralrora.scm.console.ui.policy.ids.ids", "IdsExceptionPanel.ExceptionListDialogTitle"), data);
	    	return dlg;
		}

	    public void addEvent(IdsEventObject eventObj){
	    	idsPolicyObject.addMacEvent(eventObj);
	    }
	    
		protected IdsPolicyObject getPolicyObject() {
			return idsPolicyObject;
		}

		/**
		 * If this throws a ConsoleException, addException shows the no-metadata warning.
		 */
		protected List<IdsMetadataEvent> getIdsMetadataEventList() throws ConsoleException {
			return MacIPSMetadataObject.getIdsMetadataEventList();
		}

	    
	    protected JComboBox getActionCombo(){
	    	 if(actionCombo==null){
	    		 actionCombo = new JComboBox(ACTION_ITEMS);
	    	 } 
		     return actionCombo;
	    }
	    
	    /**
	     * Scans the rows in order for the first matching event id. If index reaches the row count
	     * there was no match and nothing is removed; on a match the row leaves both the table and
	     * the policy.
	     */
	    private IdsEventObject removeExistingObj(String eventId){
	    	List<TableRow> allRows = getExceptionModel().getAllRows();
	    	IdsEventObject eventObj = null;
	    	Iterator<TableRow> it = allRows.iterator();
	    	int index = 0;
	    	while(it.hasNext()){
	    		 eventObj = (IdsEventObject)it.next();
	    		if(eventObj.getEvent().getEventId().equals(eventId)){
	    			break;
	    		}
	    		index++;
	    	}
	    	if(index<getExceptionModel().getRowCount()){
	    		getExceptionModel().removeRow(index);
	    		idsPolicyObject.deleteMacEvent(eventObj);
	    	}
	    	return eventObj;
	    }
}
