/*
 * Shows and edits an IDS policy's exception list as a sortable table whose rows are IdsEventObject
 * instances. setObject binds the policy, refreshes the metadata, content and category data, and
 * loads the policy's exceptions into the model. Adding, editing and deleting then change the table
 * model and the policy object together, so the two stay in step. Adding draws candidate events
 * from a metadata list through overridable hooks, and editing applies block and log flags to every
 * selected row except for browser-protection signatures.
 */
package com.ralrora.scm.console.ui.policy.ids.dialog;

import com.ralrora.scm.common.util.Cast;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.ui.policy.ids.handler.IdsCategoryHandler;
import com.ralrora.scm.console.ui.policy.ids.handler.IdsCategoryHelper;
import com.ralrora.scm.console.ui.policy.ids.handler.IdsLuHandler;
import com.ralrora.scm.console.ui.policy.ids.logicobject.IdsEventObject;
import com.ralrora.scm.console.ui.policy.ids.logicobject.IdsMetadataEvent;
import com.ralrora.scm.console.ui.policy.ids.logicobject.IdsPolicyObject;
import com.ralrora.scm.console.ui.policy.ids.logicobject.WinIdsMetadataObject;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.SortableTableModel;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.ui.util.Utilities;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.util.LoggerUtilities;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;

public class IdsExceptionPanel extends ExceptionPanel {
    private static final long serialVersionUID = 1L;

    /**
     * A category starting with this text marks a browser-protection signature, whose log and
     * action cells isCellEditable refuses to edit.
     */
    private static final String PREFIX_BROWSER_PROTECTION_SIGNATURE = "Browser Protection"; //$NON-NLS-1$

    JPanel topPanel;

    JPanel centerPanel;

    JPanel bottomPanel;

    JTable exceptionTable;

    JButton addButton;

    JButton editButton;

    JButton deleteButton;

    Action addAction;

    Action editAction;

    Action deleteAction;

    // data members
    private JComboBox<String> actionCombo;

    private SortableTableModel exceptionModel;

    /**
     * The policy whose exceptions are shown; add, edit and delete act on its event objects
     * directly.
     */
    protected IdsPolicyObject idsPolicyObject;

    /**
     * The refreshes run before the rows are loaded, so a ConsoleException reaches the caller
     * before the model changes; the policy's list is copied into a new Vector for the model.
     */
    public void setObject(IdsPolicyObject idsPolicyObj) throws ConsoleException {
        this.idsPolicyObject = idsPolicyObj;

        // Refresh metadata, content and categories.
        WinIdsMetadataObject.refreshNewInstance();
        IdsLuHandler.refreshLatestContent();

        IdsCategoryHandler.refreshCategory();

        // Show the new event list.
        //add the events to the list
        getExceptionModel().setDataVector(new Vector<IdsEventObject>(idsPolicyObject.getExceptionList()));
    }

    /**
     * Remove the selected rows from the model and also from the policy object.
     */
    protected void deleteException() {
        // getSelectedRows gives indices in ascending order, and each removal shifts later rows up
        // by one, so cnt subtracts the rows already removed. For selection [1, 3, 4] the rows
        // removed are 1, then 3-1=2, then 4-2=2. Each event leaves the policy before its row
        // leaves the model.
        int[] index = getExceptionTable().getSelectedRows();
        if(index.length > 0) {
            int answer = JOptionPane.showConfirmDialog(
                    Manager.getFrame(),
                    Utilities.getLocalizedString("com.ralrora.scm.console.ui.policy.ids.ids",
                            "IdsExceptionPanel.DoYouWantDeleteIt"),
                            Utilities.getLocalizedString("com.ralrora.scm.console.ui.policy.ids.ids",
                                    "IdsExceptionPanel.DeleteEvent"),
                                    JOptionPane.YES_NO_OPTION);
            if(answer == JOptionPane.YES_OPTION) {
                int cnt = 0;
                for(int i = 0; i < index.length; i++) {
                    IdsEventObject eventObj =
                            (IdsEventObject)getExceptionModel().getRow(index[i] - cnt);
                    idsPolicyObject.deleteEvent(eventObj);
                    getExceptionModel().removeRow(index[i] - cnt);
                    cnt++;
                }
            }
        }
    }

    protected void editException() {
        int[] index = getExceptionTable().getSelectedRows();
        if(index.length > 0) { // the first selected row supplies the dialog's initial values.
            IdsEventObject eventObj = (IdsEventObject)getExceptionModel().getRow(index[0]);
            boolean browserProtectionExceptionSeclected = false;
            // The event id is read as a String from column 0 and parsed. Browser-protection
            // signatures get a dialog without block and log choices, and its result changes
            // nothing. Other events get a dialog preset with the first selected row's block and
            // log flags.
            Integer eventId = new Integer((String)eventObj.getValueAt(0));
            if (IdsCategoryHelper.isBrowserProtectionSignature(eventId.intValue())) {
                browserProtectionExceptionSeclected = true;
            }
            DialogBase dlg = null;
            boolean isOk = false;
            if(browserProtectionExceptionSeclected) {
                dlg = new EventNoActionDialog(Manager.getFrame(),
                        Utilities.getLocalizedString("com.ralrora.scm.console.ui.policy.ids.ids",
                        "ExceptionListDialog.EventDlgTitle"));
                dlg.setVisible(true);
                isOk = !((EventNoActionDialog)dlg).isCancelled();
            } else {
                dlg = new EventActionDialog(Manager.getFrame(),
                        Utilities.getLocalizedString("com.ralrora.scm.console.ui.policy.ids.ids",
                        "ExceptionListDialog.EventDlgTitle"));
                boolean isBlock = eventObj.getAction();
                boolean isLog = eventObj.getLog();
                ((EventActionDialog)dlg).setObject(isBlock, isLog);
                dlg.setVisible(true);
                isOk = !((EventActionDialog)dlg).isCancelled();
            }

            // The chosen flags go to every selected row, not only the first, and each updated row
            // is redrawn.
            if(!browserProtectionExceptionSeclected && isOk) {
                boolean isBlock = ((EventActionDialog)dlg).isBlock();
                boolean isLog = ((EventActionDialog)dlg).isLog();
                for(int i = 0; i < index.length; i++) {
                    IdsEventObject event = (IdsEventObject)getExceptionModel().getRow(index[i]);
                    event.setLog(isLog);
                    event.setAction(isBlock);
                    getExceptionModel().fireTableRowsUpdated(index[i], index[i]);
                }
            }
        }
    }

    /**
     * A ConsoleException or an empty event list shows a warning and stops. For each event chosen
     * in the dialog, a row with the same event id is first removed from the table and policy, then
     * the new event is added to both. The selection then runs from the first added row to the last
     * row; for example, if the first added event lands at row 5 of 8, rows 5 to 7 are selected.
     */
    protected void addException() {
        List<IdsMetadataEvent> data = null;
        try {
            data = getIdsMetadataEventList();
        } catch (ConsoleException ex) {
            LoggerUtilities.logException(ex);
            UIUtilities.showWarningDialog(Utilities.getLocalizedString(
                            "com.ralrora.scm.console.ui.policy.ids.ids", "IdsExceptionPanel.No_Metadata_File")); //$NON-NLS-1$
            return;
        }

        if(data.size() == 0) {
            UIUtilities.showWarningDialog(Utilities.getLocalizedString(
                "com.ralrora.scm.console.ui.policy.ids.ids", "IdsExceptionPanel.ExceptionListEmpty")); //$NON-NLS-1$
            return;
        }

        ExceptionListDialog dlg = getExceptionListDialog(data);
        dlg.setVisible(true);
        int row = -1;
        if(dlg.isOk()) {
            List<IdsEventObject> allIdsObj = dlg.getEventList();
            for (Iterator<IdsEventObject> it = allIdsObj.iterator(); it.hasNext();) {
                IdsEventObject eventObj = it.next();
                removeExistingObj(eventObj.getEvent().getEventId());
                getExceptionModel().addRow(eventObj);
                addEvent(eventObj);
                if(row == -1) {
                    row = getExceptionModel().getRowIndex(eventObj);
                }
            }

            if(row != -1) {
                getExceptionTable().setRowSelectionInterval(row, getExceptionModel().getRowCount() - 1);
            }
        }
    }

    /**
     * Cells are editable only in columns 4 and 5, only for event ids outside 50000–54999 and
     * 59000–59999, and only when the category in column 3 does not start with the
     * browser-protection prefix. For example, id 51000 is locked, while id 20000 in any other
     * category is editable.
     */
    protected SortableTableModel getExceptionModel() {
        if (exceptionModel == null) {
            exceptionModel = new SortableTableModel() {
        private static final long serialVersionUID = -4151459433427962374L;

        public boolean isCellEditable(int row, int column) {
                    Integer eventId = Integer.parseInt(super.getValueAt(row, 0)
                                                            .toString());
                    String category = super.getValueAt(row, 3).toString();
                    if(((column == 4)||(column ==5)) && (!((eventId.intValue() >= 50000) &&
                            (eventId.intValue() <= 54999)
                            || (eventId.intValue() >= 59000) &&
                            (eventId.intValue() <= 59999))) ) {
                        //only allow log and action to be edited, and not for the
                        //reserved event id ranges.
                        if(category.startsWith(PREFIX_BROWSER_PROTECTION_SIGNATURE)) {
                            return false;
                        }
                        return true;
                    }
                    return false;
                }

                public void setValueAt(Object value, int row, int column) {
                    if(column == 4) {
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
     * Goes through getPolicyObject, so a subclass that overrides it decides which policy receives
     * added events.
     */
    public void addEvent(IdsEventObject eventObj) {
        getPolicyObject().addEvent(eventObj);
    }

    protected JComboBox<String> getActionCombo() {
        if (actionCombo == null) {
            actionCombo = new JComboBox<String>(ACTION_ITEMS);
        }
        return actionCombo;
    }

    /**
     * Scans rows in order for the first matching event id. If none matches, index ends equal to
     * the row count and nothing is removed. A match is removed from the model and, when a policy
     * is bound, from the policy.
     */
    private IdsEventObject removeExistingObj(String eventId) {
        List<IdsEventObject> allRows = (List<IdsEventObject>)Cast.cast(
                getExceptionModel().getAllRows());
        IdsEventObject eventObj = null;
        int index = 0;
        for(Iterator<IdsEventObject> it = allRows.iterator(); it.hasNext();) {
            eventObj = it.next();
            if(eventObj.getEvent().getEventId().equals(eventId)) {
                break;
            }
            index++;
        }

        if(index < getExceptionModel().getRowCount()) {
            getExceptionModel().removeRow(index);
            if(idsPolicyObject != null)
                idsPolicyObject.deleteEvent(eventObj);
        }

        return eventObj;
    }

    /**
     * Default event source for addException; a subclass can override it, together with
     * getExceptionListDialog, to offer a different metadata set.
     */
    protected List<IdsMetadataEvent> getIdsMetadataEventList() throws ConsoleException {
        return WinIdsMetadataObject.getIdsMetadataEventList();
    }

    protected ExceptionListDialog getExceptionListDialog(List<IdsMetadataEvent> data) {
        return new WinExceptionListDialog(
                Manager.getFrame(),
                Utilities.getLocalizedString("com.ralrora.scm.console.ui.policy.ids.ids",
                        "IdsExceptionPanel.ExceptionListDialogTitle"),
                data);
    }

    protected IdsPolicyObject getPolicyObject() {
        return idsPolicyObject;
    }
}
