/*
 * A dialog for editing a list of safe-process file names shown in a one-column sortable table. The
 * constructor wraps the given vector in a SafeProcessExclusionObject, which holds the list and
 * checks each change; the table model is filled from that object's rows. Each add, rename or
 * delete goes to the logic object first, and the table changes only after that call returns
 * without an exception. Components are built lazily by getters, so logicObject must exist before
 * init runs. Edit and delete follow the table selection through a selection listener, and the same
 * actions are reached from the buttons, a right-click popup and a double-click; the caller reads
 * the result through getCustomProcessList.
 */
package com.ralrora.scm.console.ui.policy.av.ap;

import com.ralrora.scm.common.configobject.schema.SafeProcessExclusionList;
import com.ralrora.scm.common.configobject.schema.SafeProcessName;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.ui.policy.av.logicobject.SafeProcessExclusionObject;
import com.ralrora.scm.console.ui.policy.av.logicobject.SafeProcessNameObject;
import com.ralrora.scm.console.ui.policy.common.ButtonPane;
import com.ralrora.scm.console.ui.policy.dialog.FilenameVerifierDialog;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.SortableTableModel;
import com.ralrora.scm.console.ui.util.StripesTable;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.UIText;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 *    Support dialog for editing a list of safe processes
 */

public class SafeProcessExclusionDialog extends DialogBase {

	static private final long serialVersionUID = 1L;
	/**
	 * The single header entry gives the table exactly one column.
	 */
	static private final String[] columnNames = new String[]{
		MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap", "SafeProcessExclusionDialog.column.LabelFileName")};
	private JPanel jPanel = null;
	private JPanel tablePanel = null;
	private JTable exclusionTable;
	private SortableTableModel model;
	/**
	 * Listeners are transient, so serialization of the dialog skips them.
	 */
	private transient ListSelectionListener tableSelectionListener;
	private transient MouseListener tableMouseListener;
	private JScrollPane scrollPane;
	private DescriptionTextArea description;
	private Action addAction;
	private Action deleteAction;
	private Action editAction;
	private JPopupMenu actionPopup;
	private JButton addButton;
	private JButton deleteButton;
	private JButton editButton;
	private JPanel buttonPanel;
	/**
	 * Holds the list being edited; the table model's rows come from its getRows.
	 */
	private SafeProcessExclusionObject logicObject;

	public SafeProcessExclusionDialog(JFrame frame, String title,
			Vector<SafeProcessName> safeProcessList) {
		super(frame, title, true);
		// Must be assigned before init, because init builds the table model, which reads
		// logicObject.getRows().
		logicObject = new SafeProcessExclusionObject(safeProcessList);
		init();
	}

	public SafeProcessExclusionList getCustomProcessList() {
		return logicObject.getCustomProcessList();
	}

	@Override
	public String getContentSensitiveHelpToken() {
		return "sesm_policies_dialog_av_auto_protect_files_processes_scan_details_safeprocess_exclusionlist";
	}

	//==========================================================================
	// Private methods
	//==========================================================================

	private void init() {
        // The content is set before pack so the dialog is sized to the finished panel.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setContentPane(getJPanel());
		pack();
		UiUtilities.centerComponent(this);
		// In read-only mode every control in the content panel is disabled and the OK button is
		// reset with false.
		if (isReadOnly()) { // Make dialog read-only
			UIUtilities.setContainerStatus(getJPanel(), false);
			resetOKButton(false);
		}
	}

	private JPanel getJPanel() {
        if (jPanel == null) {
            jPanel = new JPanel();
            jPanel.setLayout(new BorderLayout());
            jPanel.add(getTablePanel(), BorderLayout.CENTER);
            jPanel.add(getButtonPanel(), BorderLayout.SOUTH);
            jPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

            // The first row is selected only after the button panel exists, so the selection
            // listener can enable edit and delete for it.
            if (getExclusionTable().getRowCount() > 0) {
				exclusionTable.setRowSelectionInterval(0, 0);
            }

        }
        return jPanel;
    }

    private JPanel getTablePanel() {
        if (tablePanel == null) {
            tablePanel = new JPanel();
            tablePanel.setLayout(new BorderLayout());
            tablePanel.add(getDescription(), BorderLayout.NORTH);
            tablePanel.add(getScrollPane(), BorderLayout.CENTER);
            tablePanel.add(getEditButtonPanel(), BorderLayout.SOUTH);
            tablePanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        }
        return tablePanel;
    }

    private DescriptionTextArea getDescription() {
        if (description == null) {
            description = new DescriptionTextArea(
				MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap", "SafeProcessExclusionDialog.description"));
            description.setBorder(BorderFactory.createEmptyBorder(5, 1, 5, 0));
        }
        return description;
    }

    /**
     * Builds the three actions and their buttons once; the popup menu reuses these same Action
     * objects, so getActionPopup relies on this having run first.
     */
    private JPanel getEditButtonPanel() {
    	if (buttonPanel == null) {
            addAction =
                new AbstractAction(UIText.get(5)) {
                    static private final long serialVersionUID = 1L;
                    @Override
					public void actionPerformed(ActionEvent e) {
                        addSafeProcessName();
                    }
                };

            deleteAction =
                new AbstractAction(UIText.get(769)) {
                    static private final long serialVersionUID = 1L;
                    @Override
					public void actionPerformed(ActionEvent e) {
                        deleteSafeProcessName();
                    }
                };

            editAction =
                new AbstractAction(UIText.get(1024)) {
                    static private final long serialVersionUID = 1L;
                    @Override
					public void actionPerformed(ActionEvent e) {
                        editSafeProcessName();
                    }
                };


            addButton = new JButton(addAction);

            deleteButton = new JButton(deleteAction);
			// Delete and edit start disabled because no row is selected yet; setButtonEnabled
			// turns them on later.
			deleteButton.setEnabled(false);

            editButton = new JButton(editAction);
			editButton.setEnabled(false);

            JButton[] buttons =
                new JButton[] { addButton, editButton, deleteButton };

            buttonPanel = new ButtonPane(buttons, 1);
    	}
    	return buttonPanel;
    }

    private JScrollPane getScrollPane() {
        if (scrollPane == null) {
            scrollPane =
                new JScrollPane(
                    JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
                    JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

            // The vertical scroll bar is always shown and the horizontal one never is.
            UiUtilities.setupScrollPane(scrollPane, getExclusionTable());
        }
        return scrollPane;
    }

    private JTable getExclusionTable() {
        if (exclusionTable == null) {
            exclusionTable = new StripesTable ();
            exclusionTable.setModel(getTableModel());
            // Single selection means getSelectedRow names the one row that edit and delete act on.
            exclusionTable.getSelectionModel().setSelectionMode(
                ListSelectionModel.SINGLE_SELECTION);
			exclusionTable.getSelectionModel().addListSelectionListener(getTableSelectionListener());
            exclusionTable.addMouseListener(getTableMouseListener());
            getTableModel().addMouseListenerToHeaderInTable(exclusionTable);
		}
        return exclusionTable;
    }

    private SortableTableModel getTableModel () {
        if (model == null) {
            model = new SortableTableModel();
            model.setColumnNames (columnNames);
            // Runs after model is assigned, because setDataIntoTableModel writes to the field
            // directly.
            setDataIntoTableModel ();
		}
        return model;
    }

	private void setDataIntoTableModel () {
		model.setDataVector (logicObject.getRows ());
	}

	private ListSelectionListener getTableSelectionListener () {
		if (tableSelectionListener == null) {
			tableSelectionListener = new ListSelectionListener() {
				@Override
				public void valueChanged(ListSelectionEvent e) {
					// Adjusting events are skipped, so the buttons update once per finished
					// selection change.
					if (!e.getValueIsAdjusting()) {
						SafeProcessExclusionDialog.this.setButtonEnabled();
					}
               }
            };
      	}
		return tableSelectionListener;
	}

	private void setButtonEnabled() {
		int selIndex = getExclusionTable().getSelectedRow();
		// getSelectedRow returns -1 when nothing is selected, so edit and delete are enabled only
		// while some row is selected.
		boolean isEnabled = selIndex != -1;

		// The null checks cover selection events that fire before the button panel has been built.
		if (deleteButton != null) {
			deleteButton.setEnabled(isEnabled);
		}
		if (editButton != null) {
			editButton.setEnabled(isEnabled);
		}
		// The actions are set as well, because the popup items are built from them.
		if (deleteAction != null) {
			deleteAction.setEnabled(isEnabled);
		}
		if (editAction != null) {
			editAction.setEnabled(isEnabled);
		}
	}

    private MouseListener getTableMouseListener() {
        if (tableMouseListener == null) {
            tableMouseListener = new MouseAdapter() {
                @Override
				public void mouseClicked(MouseEvent e) {
                    int colNumber =
                        getExclusionTable().columnAtPoint(e.getPoint());
						
					int rowNumber =
						getExclusionTable().rowAtPoint(e.getPoint());

					// The equality test matches only a right click with no other modifier, so a
					// right click with Shift or Ctrl held falls through to the else branch.
					if (e.getModifiers() == MouseEvent.BUTTON3_MASK) {
						// rowAtPoint gives -1 below the last row, so such a click keeps the
						// current selection.
						if (rowNumber >= 0) {
							getExclusionTable().setRowSelectionInterval(
								rowNumber, rowNumber);
						}

						if (colNumber >= 0) {
							getExclusionTable().setColumnSelectionInterval(
								colNumber, colNumber);
						}

						// Calling getActionPopup also refreshes enabled states, so the items
						// reflect the row the right click just selected.
						getActionPopup().show(
							e.getComponent(),
							e.getX(),
							e.getY());
					}
                    else {
                  	  	// The first click of a double-click has already selected the row, so
                  	  	// editSafeProcessName edits the row under the pointer.
                  	  	if (e.getClickCount() == 2) {
                  	 	   editSafeProcessName();
						}
                    }
                }
            };
        }
        return tableMouseListener;
    }

    private JPopupMenu getActionPopup() {
        if (actionPopup == null) {
            actionPopup = new JPopupMenu();
            actionPopup.add(addAction);
            actionPopup.add(deleteAction);
            actionPopup.add(editAction);
        }
		// Runs on every fetch, not only on creation, so the items match the current selection each
		// time the popup opens.
		setButtonEnabled();
        return actionPopup;
    }

    private void addSafeProcessName() {
        // Starts the edit dialog empty; a null result means the user cancelled and nothing
        // changes.
        String newName = showEditDialog("");
        if (newName == null) {
            return; // cancelled
        }
        addSafeProcessName(newName);
    }

    /**
     * Adds the given name to the list and selects the new row; shows an error on bad or duplicate input.
     */
    private void addSafeProcessName(String newName) {
        // The logic object rejects bad input with IllegalArgumentException and existing names with
        // DuplicateObjectException; the row is inserted only after it accepts the name, so a
        // rejected name leaves the table unchanged.
        try {
            SafeProcessNameObject item =
				logicObject.addSafeProcessName(newName);

            // Add to the head of the list
            getTableModel().insertRow(0, item);
            // Because sorting can move the new row away from index 0, setSelection finds it by
            // equality instead of selecting row 0.
            model.sortTable(-1);
            setSelection(item);
		} catch (IllegalArgumentException iae) {
			JOptionPane.showMessageDialog(Manager.getFrame(),
				MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap", "SafeProcessExclusionDialog.err.badData"),
				MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap", "SafeProcessExclusionDialog.err.title"),
				JOptionPane.ERROR_MESSAGE);
		} catch (SafeProcessExclusionObject.DuplicateObjectException doe) {
			JOptionPane.showMessageDialog(Manager.getFrame(),
				MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap", "SafeProcessExclusionDialog.err.duplicate"),
				MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap", "SafeProcessExclusionDialog.err.title"),
				JOptionPane.ERROR_MESSAGE);
		} 
    }

    private void editSafeProcessName() {
        // The selected row index is used directly as the index into the model's data vector.
        int index = getExclusionTable().getSelectedRow();
        if (index == -1) { // shouldn't happen
            return;
        }

        SafeProcessNameObject item =
            (SafeProcessNameObject) getTableModel().getDataVector().get(index);
		// The edit dialog starts with the current file name; a null result means cancelled.
		String newName = showEditDialog(item.getSafeProcessName().getFileName());
        if (newName == null) {
            return; // cancelled
        }
        editSafeProcessName (item, newName);
    }

    /**
     * Renames the given entry and keeps it selected; shows an error on bad or duplicate input.
     */
    private void editSafeProcessName(final SafeProcessNameObject item, String newName) {
        try {
			// No row is replaced in the model here; the logic object renames the entry, the table
			// is re-sorted, and the same item object is reselected.
			logicObject.editSafeProcessName(item.getSafeProcessName(), newName);
            getTableModel().sortTable(-1);
            setSelection(item);
		} catch (IllegalArgumentException iae) {
			JOptionPane.showMessageDialog(Manager.getFrame(),
				MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap", "SafeProcessExclusionDialog.err.badData"),
				MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap", "SafeProcessExclusionDialog.err.title"),
				JOptionPane.ERROR_MESSAGE);
		} catch (SafeProcessExclusionObject.DuplicateObjectException doe) {
			JOptionPane.showMessageDialog(Manager.getFrame(),
				MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap", "SafeProcessExclusionDialog.err.duplicate"),
				MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap", "SafeProcessExclusionDialog.err.title"),
				JOptionPane.ERROR_MESSAGE);
		} 
    }

    private void deleteSafeProcessName() {
        // With no selection there is nothing to delete, so the method returns before touching the
        // list.
        int index = getExclusionTable().getSelectedRow();
        if (index == -1) { // shouldn't happen
            return;
        }

        SafeProcessNameObject item =
            (SafeProcessNameObject) getTableModel().getDataVector().get(index);
        if (item != null) { // shouldn't be, but avoid a null pointer exception
			// The logic object removes the entry by file name, while the table row is removed by
			// index.
			logicObject.deleteSafeProcessName(item.getSafeProcessName().getFileName());
		}

        // Update model
        getTableModel().removeRow(index);
        // After a delete the first remaining row is selected, so edit and delete stay usable while
        // rows remain.
        if (getExclusionTable().getRowCount() > 0) {
			getExclusionTable().setRowSelectionInterval(0, 0);
        }
    }

	private String showEditDialog(String current) {
		FilenameVerifierDialog hDialog = 
			new FilenameVerifierDialog(current);
		hDialog.setVisible(true);

		// The entered text is returned only when the filename dialog reports OK; any other close
		// gives null, which both callers treat as cancel.
		if (hDialog.isOk()) {
			return hDialog.getContents();
		}
		return null;
	}

    /**
     * Selects the row holding spno; a null argument is ignored, and a match on the current row
     * returns early without clearing the selection.
     */
    private void setSelection(SafeProcessNameObject spno) {
        if (spno == null) {
            return;
		}
		int rowSelected = getExclusionTable().getSelectedRow();
		SafeProcessNameObject currObj = rowSelected < 0 ? null : (SafeProcessNameObject) model.getRow(rowSelected);
		if (spno.equals(currObj)) {
			return;
		}

        // The selection is cleared first, then rows are scanned in order with equals; if no row
        // matches, nothing stays selected. Example: with three rows and the item at index 2 after
        // sorting, indices 0 and 1 fail, index 2 matches and row 2 is selected.
        exclusionTable.getSelectionModel().clearSelection();
        int count = model.getRowCount();
        for (int i = 0; i < count; i++) {
            currObj = (SafeProcessNameObject) model.getRow(i);
            if (spno.equals(currObj)) {
                exclusionTable.setRowSelectionInterval(i, i);
                return;
			}
		}
	}
}
