/*
 * Shows the Mac IPS exceptions of one IDS policy in a table and lets the user add, edit and delete
 * them while the table model and the policy object stay in step. setObject must run first: it
 * stores the policy, refreshes the Mac metadata, latest content and category data, and loads the
 * policy's Mac exception list into the table. Adding fetches metadata events, lets the user pick
 * some in a list dialog, replaces any row with the same event id, then puts each pick into both
 * the table and the policy and selects the new rows. Deleting removes the selected rows from both.
 * Editing rewrites the action and log flags of the selected row objects.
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
import com.ralrora.scm.util.LoggerUtilities;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;

public class MacIpsExceptionPanel extends ExceptionPanel {


	private static final long serialVersionUID = 1L;

	/**
	 * Set by setObject; the add, delete and edit paths all dereference it, so they fail with a
	 * NullPointerException if setObject has not been called.
	 */
	protected IdsPolicyObject idsPolicyObject;

  /**
   * Created on first use by getExceptionModel, so other code reads it through that getter rather
   * than this field.
   */
  private SortableTableModel exceptionModel;
  
  /**
   * Its selected item becomes the stored value whenever the model sets column 4.
   */
  private JComboBox<String> actionCombo;


  /**
   * The policy is assigned before the refresh calls, so if one of them throws a ConsoleException,
   * idsPolicyObject is already replaced but the table still shows the previous rows.
   */
  public void setObject(IdsPolicyObject idsPolicyObj) throws ConsoleException {
    idsPolicyObject = idsPolicyObj;
    MacIPSMetadataObject.refreshNewInstance();
    IdsLuHandler.refreshLatestContent();	
    IdsCategoryHandler.refreshCategory();
    // The list is copied into a new Vector, so the model owns its own container even though the
    // row objects are shared with the policy.
    getExceptionModel().setDataVector(new Vector<TableRow>(idsPolicyObject.getMacExceptionList()));
  }


  protected void addException() {
    List<IdsMetadataEvent> data;

	// If the metadata cannot be read, the failure is logged and a warning is shown, and the table
	// and policy stay untouched.
	try {
	    data = getIdsMetadataEventList();
	} catch (ConsoleException ex) {
		LoggerUtilities.logException(ex);
	    UIUtilities.showWarningDialog(Utilities.getLocalizedString(
	        "com.ralrora.scm.console.ui.policy.ids.ids",
	        "IdsExceptionPanel.No_Metadata_File"));
	    return;
	}

    // An empty event list gets a warning instead of an empty picker dialog.
    if (data.size() == 0) {
      UIUtilities.showWarningDialog(Utilities.getLocalizedString(
          "com.ralrora.scm.console.ui.policy.ids.ids",
          "IdsExceptionPanel.ExceptionListEmpty"));
      return;
    }

    ExceptionListDialog dlg = getExceptionListDialog(data);
    dlg.setVisible(true);
    // Holds the index of the first added event so the selection can run from it to the last row;
    // for example, if that event is found at index 5 and the table then has 8 rows, rows 5 through
    // 7 are selected.
    int row = -1;
    if (dlg.isOk()) {
    	List<IdsEventObject> allIdsObj = dlg.getEventList();
    	for (Iterator<IdsEventObject> it = allIdsObj.iterator(); it.hasNext();) {
    		IdsEventObject eventObj = it.next();
    		// Dropping any row with the same event id first, from both table and policy, makes
    		// re-adding an event replace it instead of duplicating it.
    		removeExistingObj(eventObj.getEvent().getEventId());
    		getExceptionModel().addRow(eventObj);
    		addEvent(eventObj);
    		if (row == -1) {
    			row = getExceptionModel().getRowIndex(eventObj);
    		}
    	}
        if (row != -1) {
        	getExceptionTable().setRowSelectionInterval(row, getExceptionModel().getRowCount() - 1);
        }
    }
  }


  protected void deleteException() {
    int[] index = getExceptionTable().getSelectedRows();

    if (index.length > 0) {
      int answer = JOptionPane.showConfirmDialog(
          Manager.getFrame(),
          Utilities.getLocalizedString(
              "com.ralrora.scm.console.ui.policy.ids.ids",
              "IdsExceptionPanel.DoYouWantDeleteIt"),
          Utilities.getLocalizedString(
              "com.ralrora.scm.console.ui.policy.ids.ids",
              "IdsExceptionPanel.DeleteEvent"), JOptionPane.YES_NO_OPTION);

      // With YES_NO_OPTION the Yes answer is YES_OPTION, which has the same value as OK_OPTION, so
      // this branch runs on Yes.
      if (answer == JOptionPane.OK_OPTION) {
        // each removal shifts the following rows up by one
        int cnt = 0;
        // JTable returns selected rows in ascending order; for a selection of rows 1 and 3, the
        // first pass removes row 1 and the second removes 3 - 1 = 2, which is the old row 3.
        for (int i = 0; i < index.length; i++) {
          IdsEventObject eventObj = (IdsEventObject) getExceptionModel()
              .getRow(index[i] - cnt);
          idsPolicyObject.deleteMacEvent(eventObj);
          getExceptionModel().removeRow(index[i] - cnt);
          cnt++;
        }
      }
    }
  }


  /**
   * The dialog is seeded with the first selected row's flags, and the chosen values are then
   * written to every selected row.
   */
  protected void editException() {
    int[] index = getExceptionTable().getSelectedRows();
    IdsEventObject eventObj;

    if (index.length > 0) {
      eventObj = (IdsEventObject) getExceptionModel().getRow(index[0]);
    } else {
      return;
    }

    boolean browserProtectionExceptionSeclected = false;
    
    DialogBase dlg = null;
    boolean isOk = false;
    if(browserProtectionExceptionSeclected) {
      dlg = new EventNoActionDialog(Manager.getFrame(),
	  Utilities.getLocalizedString(
	    "com.ralrora.scm.console.ui.policy.ids.ids",
	    "ExceptionListDialog.EventDlgTitle"));
      dlg.setVisible(true);
      isOk = !((EventNoActionDialog)dlg).isCancelled();
    } else {
      dlg = new EventActionDialog(Manager.getFrame(),
	  Utilities.getLocalizedString(
	    "com.ralrora.scm.console.ui.policy.ids.ids",
	    "ExceptionListDialog.EventDlgTitle"));
      boolean isBlock = eventObj.getAction();
      boolean isLog = eventObj.getLog();
      ((EventActionDialog)dlg).setObject(isBlock, isLog);
      dlg.setVisible(true);
      isOk = !((EventActionDialog)dlg).isCancelled();
    }

    if (!browserProtectionExceptionSeclected && isOk) {
      boolean isBlock = ((EventActionDialog)dlg).isBlock();
      boolean isLog = ((EventActionDialog)dlg).isLog();
      // Each changed row fires its own update event so the table repaints it.
      for (int i = 0; i < index.length; i++) {
        IdsEventObject event = (IdsEventObject)getExceptionModel().getRow(index[i]);
	event.setLog(isLog);
	event.setAction(isBlock);
        getExceptionModel().fireTableRowsUpdated(index[i], index[i]);
      }
    }
  }


  /**
   * The model is built lazily, and only columns 4 and 5 are editable.
   */
  protected SortableTableModel getExceptionModel() {
    if (exceptionModel == null) {
      exceptionModel = new SortableTableModel() {
		private static final long serialVersionUID = -4151459433427962374L;

	  public boolean isCellEditable(int row, int column) {
        if (column != 4 && column != 5) {
          return false;
        } else {
          return true;
        }
      } 


      public void setValueAt(Object value, int row, int column) {
        if (column == 4) {
          // Column 4 takes the action combo's current selection instead of the value passed in, so
          // the edited cell always matches the combo editor.
          super.setValueAt(actionCombo.getSelectedItem(), row, column);
        } else {
          super.setValueAt(value, row, column);
        }
      }
    };
    exceptionModel.setColumnNames(TABLE_COLUMN_NAME);
    }
 
    return exceptionModel;
  } 

  /**
   * Supplies the Mac variant of the picker dialog over the given events.
   */
  protected ExceptionListDialog getExceptionListDialog(List<IdsMetadataEvent> data) {
	  return new MacExceptionListDialog(Manager.getFrame(),
        Utilities.getLocalizedString(
		"com.ralrora.scm.console.ui.policy.ids.ids",
		"IdsExceptionPanel.ExceptionListDialogTitle"), data);
  }
  
  
  /**
   * Registers the event with the policy only; addException adds the table row itself.
   */
  public void addEvent(IdsEventObject eventObj) {
	  idsPolicyObject.addMacEvent(eventObj);
  }
  

  protected IdsPolicyObject getPolicyObject() {
    return idsPolicyObject;
  }


  /**
   * Reads the Mac metadata events; a ConsoleException here is logged and turned into a warning by
   * addException.
   */
  protected List<IdsMetadataEvent> getIdsMetadataEventList() throws ConsoleException {
	    return MacIPSMetadataObject.getIdsMetadataEventList();
  }
  
  
  protected JComboBox<String> getActionCombo() {
    if (actionCombo == null) {
      actionCombo = new JComboBox<String>(ACTION_ITEMS);
    }

    return actionCombo;
  }
  
  /**
   * Linear search by event id: with rows A, B, C, searching B stops at index 1 and removes that
   * row from the model and the policy, while searching D leaves index at 3, equal to the row
   * count, so nothing is removed. Returns the matched row, the last row scanned when nothing
   * matched, or null for an empty table.
   */
  private IdsEventObject removeExistingObj(String eventId) {
	  List<TableRow> allRows = getExceptionModel().getAllRows();
	  IdsEventObject eventObj = null;
	  int index = 0;
	  for (Iterator<TableRow> it = allRows.iterator(); it.hasNext(); ) {
		  eventObj = (IdsEventObject)it.next(); 
		  if (eventObj.getEvent().getEventId().equals(eventId)) {
			  break;
		  }
		  index++;
	  }
	  if (index < getExceptionModel().getRowCount()) {
		  getExceptionModel().removeRow(index);
		  idsPolicyObject.deleteMacEvent(eventObj);
	  }
	  return eventObj;
  }

}
