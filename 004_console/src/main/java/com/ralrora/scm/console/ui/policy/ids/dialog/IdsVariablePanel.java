/*
 * Shows an IDS library's macros (variables) in a four-column table and lets the user add, edit,
 * delete, copy and paste them, writing each change both to the library's macro array and to the
 * table model. The constructor lays out the panel, then fills the table from the array and sets
 * the first action states; most widgets and actions are created lazily by their getters on first
 * use. Selection changes, copy and paste lead to actionStatusChanged and
 * recoverButtonsEnableStatus. These derive each action's enabled state from the selected row, the
 * system-library and read-only flags, the privilege context and the shared copy buffer, then push
 * it to the buttons. Add and paste append to both the array and the table, and edit replaces by
 * index, so row i and array entry i are kept in step.
 */
package com.ralrora.scm.console.ui.policy.ids.dialog;

import com.ralrora.scm.common.acl.AdminACLUtils;
import com.ralrora.scm.common.acl.PrivilegeContext;
import com.ralrora.scm.common.configobject.schema.FwIdsLibrary;
import com.ralrora.scm.common.configobject.schema.IdsMacro;
import com.ralrora.scm.common.configobject.schema.IdsMacroArray;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.common.util.Cast;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.ui.policy.common.ButtonPane;
import com.ralrora.scm.console.ui.policy.ids.IdsPopupMenu;
import com.ralrora.scm.console.ui.policy.ids.logicobject.IdsLibraryObject;
import com.ralrora.scm.console.ui.policy.ids.logicobject.IdsMacroObject;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.ui.util.SortableTableModel;
import com.ralrora.scm.console.ui.util.StripesTable;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.console.util.UIText;
import com.ralrora.scm.util.LoggerUtilities;

import java.awt.BorderLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class IdsVariablePanel extends JPanel implements ContentSensitiveHelpPage {
	private static final long serialVersionUID = -7394442131998381934L;

	private static final MessageResources MSGRES = MessageResources.getInstance();

	/**
	 * Four localized headers in the order the table shows them; column 0 is the only one the model
	 * lets the user edit, and getVariablesTable sets column widths by these same indexes.
	 */
	private String[] COLUMN_NAMES = new String[] { MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.ids.ids", "IdsVariablePanel.column.Enabled"),
		MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.ids.ids", "IdsVariablePanel.column.Name"), MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.ids.ids", "IdsVariablePanel.column.Desc"),
		MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.ids.ids", "IdsVariablePanel.column.COntent") };

	private JTable variablesTable;

	private SortableTableModel tableModel;

	private IdsPopupMenu popupMenu;

	private JButton addButton;

	private JButton deleteButton;

	private JButton editButton;

	private Action addAction;

	private Action deleteAction;

	private Action editAction;

	private Action copyAction;

	private Action pasteAction;

	private javax.swing.JPanel centerPanel;

	private JPanel buttonPanel;

	private IdsLibraryObject idsLibraryObject;

	/**
	 * Row most recently copied by itemCopy, the only place it is assigned; setControls reads its
	 * enabled flag as the paste condition and treats null, before any copy, as false.
	 */
	private IdsMacroObject idsMacroObject;

	/**
	 * Refreshed from the library on every getIdsMacroArray call; itemPaste reads this field
	 * directly after that call has run in its name loop.
	 */
	private IdsMacroArray idsMacroArray;

	/**
	 * Wrapper objects built once by getVariables and handed to the table model as its initial
	 * data.
	 */
	private Vector<IdsMacroObject> variables;

	private boolean isSystemLibrary;

	/**
	 * Set only by setReadOnly; forces the paste condition off in recoverButtonsEnableStatus.
	 */
	private boolean isReadOnly;

	private DescriptionTextArea desc = new DescriptionTextArea(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.ids.ids", "IdsVariablePanel.DescAvailableVars"));

	public IdsVariablePanel(final IdsLibraryObject inIdsLibraryObject, final boolean inIsSystemLibrary) {
		idsLibraryObject = inIdsLibraryObject;
		isSystemLibrary = inIsSystemLibrary;
		init();
		setValues();
	}

	/**
	 * Updates the edit, copy and paste actions from the current selection and
	 * the copy buffer, then synchronizes the buttons with their actions.
	 * 
	 * @param inCurMacroObjectEnable
	 *            boolean
	 */

	public void recoverButtonsEnableStatus(boolean inCurMacroObjectEnable) {
		// A read-only panel never enables paste, whatever the caller passes.
		inCurMacroObjectEnable = isReadOnly ? false : inCurMacroObjectEnable;

		int row = getVariablesTable().getSelectedRow();
		PrivilegeContext inst = DataobjectManager.getInstance().getCurrentPrivilegeContext();
		// Edit also needs write access to the shared policy under the current privilege context,
		// so it can end up off while delete, set in actionStatusChanged without that check, is on.
		getEditAction().setEnabled(!this.isSystemLibrary && !AdminACLUtils.isSharedPolicyReadOnly(inst) && (row != -1));
		getCopyAction().setEnabled(row != -1);

		// paste enabled field depends on three conditions - a non-system library,
		// the given flag and object existence in the copy buffer

		boolean isObjectInBuffer = PolicyHandler.hasCopiedObject(IdsMacroObject.class);

		getPasteAction().setEnabled(!this.isSystemLibrary && inCurMacroObjectEnable && isObjectInBuffer);

		// Only add, delete and edit have buttons; copy and paste appear only in the popup menu.
		synchronizeButtons();
	}

	protected void actionStatusChanged() {

		// Skipped once setReadOnly has disabled the table, so the delete, edit and add states it
		// switched off are not restored here.
		if (getVariablesTable().isEnabled()) {
			int row = getVariablesTable().getSelectedRow();

			// rowSelected holds true when no row is selected, so the negations below enable delete
			// and edit only with a selection.
			boolean rowSelected = (row == -1);

			getDeleteAction().setEnabled((!this.isSystemLibrary) && !rowSelected);
			getEditAction().setEnabled((!this.isSystemLibrary) && !rowSelected);
			// Add needs no selection; only a system library blocks it.
			getAddAction().setEnabled(!this.isSystemLibrary);

			// Edit is set again inside setControls, where the privilege check can turn it back
			// off.
			setControls();
		}
	}

	/**
	 * Implements UC behavior: Policy - IDS -copy, cut and paste add Paste object
	 * based on copied content and update global UI
	 */

	protected void itemPaste(final java.awt.event.ActionEvent evt) {
		try {
			boolean hasPolicyObject = PolicyHandler.hasCopiedObject(IdsMacroObject.class);

			if (hasPolicyObject) {
				IdsMacroObject macroObj = (IdsMacroObject) PolicyHandler.getPastedObject();
				// The first candidate name is the copy-of text around the original name.
				String name = MessageFormat.format(getRes("ItemPasteCopyOf"), macroObj.getName());

				// While a name is taken, tries the numbered form with 2, 3 and so on until
				// checkNewName accepts one; with the copy-of name and the form numbered 2 both in
				// use, the macro gets the form numbered 3. The condition also refreshes
				// idsMacroArray, which the add below reads, and runs on idsMacroObject, the row
				// itemCopy stored.
				for (int i = 2; !idsMacroObject.checkNewName(getIdsMacroArray(), name); i++) {
					name = MessageFormat.format(getRes("ItemPasteMultipleCopyOf"), Integer.toString(i), macroObj.getName());
				}

				macroObj.setName(name);

				// Appends to the array and then the table, so the new entry sits at the same last
				// index in both.
				idsMacroArray.addIdsMacro(macroObj.getIdsMacro());

				getTableModel().addRow(macroObj);
				// After a paste, the paste action stays enabled only if the pasted macro is
				// enabled.
				recoverButtonsEnableStatus(macroObj.isEnabled());
			}
		} catch (ConsoleException ex) {
			LoggerUtilities.logException(ex);
			JOptionPane.showMessageDialog(Manager.getFrame(), ex.getMessage(), MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.ids.ids", "IdsVariablePanel.title.Error"),
				JOptionPane.ERROR_MESSAGE);
			Manager.getFrame().showLoginPanel();
		}
	}

	/**
	 * Lays out the panel around the center panel holding the variables table
	 */

	private void init() {
		setLayout(new BorderLayout());
		add(getCenterPanel(), "Center");
	}

	/**
	 * Fills the table with the library's variables and updates the actions
	 */

	private void setValues() {
		getTableModel().setDataVector((Vector) Cast.cast(getVariables()));

		// Sets the first action states; through setControls this also creates the paste action
		// that itemCopy later reads from its field.
		actionStatusChanged();
	}

	private Vector<IdsMacroObject> getVariables() {
		// Built only on the first call; wraps each macro in array order so row i starts as macro
		// i.
		if (variables == null) {
			variables = new Vector<IdsMacroObject>();
			if (getIdsMacroArray() != null) {
				Vector<IdsMacro> idsMacros = getIdsMacroArray().getIdsMacro();

				int count = idsMacros.size();

				for (int i = 0; i < count; i++) {
					IdsMacro macro = idsMacros.get(i);
					IdsMacroObject macroObj = new IdsMacroObject(macro);

					variables.add(macroObj);
				}
			}
		}
		return variables;
	}

	private IdsMacroArray getIdsMacroArray() {
		FwIdsLibrary idsLibrary = idsLibraryObject.getFwIdsLibrary();
		// Reads the library's array on every call instead of caching it, and attaches an empty one
		// when the library has none, so callers always get a non-null array.
		idsMacroArray = idsLibrary.getOptIdsMacroArray();

		if (idsMacroArray == null) {
			idsMacroArray = new IdsMacroArray();
			idsLibrary.setOptIdsMacroArray(idsMacroArray);
		}
		return idsMacroArray;
	}

	private JPanel getCenterPanel() {
		if (centerPanel == null) {
			centerPanel = new JPanel();
			centerPanel.setLayout(new BorderLayout());
			JScrollPane scroll = new JScrollPane();
			centerPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
			UiUtilities.setupScrollPane(scroll, getVariablesTable());
			// A right-click on the empty viewport area clears the selection first, so edit, delete
			// and copy are switched off before the menu shows.
			scroll.getViewport().addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					// The modifiers must equal the button-3 mask exactly, so a right-click with a
					// modifier key held does not open the menu.
					if (e.getModifiers() == InputEvent.BUTTON3_MASK) {
						getVariablesTable().clearSelection();
						getPopupMenu().show(e.getComponent(), e.getX(), e.getY());
					}
				}
			});

			centerPanel.add(desc, "North");
			centerPanel.add(scroll, "Center");
			centerPanel.add(getButtonPanel(), "South");
		}
		return centerPanel;
	}

	private JTable getVariablesTable() {
		if (variablesTable == null) {
			variablesTable = new StripesTable();
			variablesTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			variablesTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
			// The model, with its four column names already set, must be attached before the
			// widths below, which look columns up by index.
			variablesTable.setModel(getTableModel());
			variablesTable.getColumnModel().getColumn(0).setPreferredWidth(60);
			variablesTable.getColumnModel().getColumn(1).setPreferredWidth(150);
			variablesTable.getColumnModel().getColumn(2).setPreferredWidth(280);
			variablesTable.getColumnModel().getColumn(3).setPreferredWidth(195);

			variablesTable.addMouseListener(getTableMouseListener());
			// Every selection change recomputes all action states; setControls also runs inside
			// actionStatusChanged, so it runs twice while the table is enabled.
			variablesTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
				@Override
				public void valueChanged(ListSelectionEvent e) {
					actionStatusChanged();
					setControls();
				}
			});
		}
		return variablesTable;
	}

	private SortableTableModel getTableModel() {
		if (tableModel == null) {
			tableModel = new SortableTableModel() {
				private static final long serialVersionUID = 5235831010176117833L;

				@Override
				public boolean isCellEditable(int row, int column) {
					// Only the Enabled column is editable in place; the other columns change
					// through the edit dialog.
					if (column == 0) {
						return true;
					} else {
						return false;
					}
				}
			};
			tableModel.setColumnNames(COLUMN_NAMES);
		}
		return tableModel;
	}

	private MouseListener getTableMouseListener() {
		MouseListener tableMouseListener = new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				Point p = e.getPoint();

				// rowAtPoint gives -1 below the last row, which leaves the current selection
				// unchanged.
				int row = getVariablesTable().rowAtPoint(p);
				if (row >= 0) {
					// Selecting before the menu and double-click checks makes both act on the row
					// under the pointer.
					getVariablesTable().getSelectionModel().setSelectionInterval(row, row);
				}

				if (e.getModifiers() == InputEvent.BUTTON3_MASK && getVariablesTable().isEnabled()) {
					getPopupMenu().show(e.getComponent(), e.getX(), e.getY());
				} else if (e.getClickCount() == 2 && getEditAction().isEnabled()) {
					// Reads the editButton field directly; getButtonPanel created it during init.
					editButton.doClick();
				}
			}
		};
		return tableMouseListener;
	}

	private JPopupMenu getPopupMenu() {
		if (popupMenu == null) {
			// The menu and the buttons share these Action objects, so enabling or disabling an
			// action updates both.
			Action[] actions = { getAddAction(), getEditAction(), getDeleteAction(), getCopyAction(), getPasteAction() };
			popupMenu = new IdsPopupMenu(actions);
		}
		return popupMenu;
	}

	private JPanel getButtonPanel() {
		if (buttonPanel == null) {
			JButton[] buttons = new JButton[] { getAddButton(), getEditButton(), getDeleteButton() };
			buttonPanel = new ButtonPane(buttons, 1);
		}
		return buttonPanel;
	}

	private JButton getAddButton() {
		if (addButton == null) {
			addButton = new JButton(getAddAction());
		}
		return addButton;
	}

	private JButton getDeleteButton() {
		if (deleteButton == null) {
			deleteButton = new JButton(getDeleteAction());
		}
		return deleteButton;
	}

	private JButton getEditButton() {
		if (editButton == null) {
			editButton = new JButton(getEditAction());
		}
		return editButton;
	}

	private Action getAddAction() {
		if (addAction == null) {
			addAction = new AbstractAction(UIText.get(5)) {
				private static final long serialVersionUID = 7776322672281722307L;

				@Override
				public void actionPerformed(ActionEvent e) {
					IdsMacroObject macroObject = new IdsMacroObject();
					// getAllMacroName(null) excludes nothing, so the new name is checked against
					// every existing macro; the dialog's result is read straight after
					// construction.
					IdsVariableDialog dialog = new IdsVariableDialog(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.ids.ids", "IdsVariablePanel.title.AddVar"), macroObject, getAllMacroName(null));
					// On cancel nothing is added and the new object is dropped.
					if (!dialog.isCancelled()) {
						IdsMacro idsMacro = macroObject.getIdsMacro();
						getIdsMacroArray().addIdsMacro(idsMacro);
						getTableModel().addRow(macroObject);
					}
				}
			};
		}
		return addAction;
	}

	/**
	 * get all existed macro names, the parameter is current macro name which
	 * should not be returned.
	 * 
	 * @return the names of all other macros in the library
	 */

	private List<String> getAllMacroName(final String existedName) {
		List<String> allNames = new ArrayList<String>();
		IdsMacroArray macroArray = getIdsMacroArray();
		Vector<IdsMacro> allMacro = macroArray.getIdsMacro();
		Iterator<IdsMacro> it = allMacro.iterator();
		while (it.hasNext()) {
			IdsMacro macro = it.next();
			String macroName = macro.getName();
			// Each entry equal to existedName is skipped; with A, B, C and existedName B the
			// result is [A, C], and a null argument keeps all names.
			if (!macroName.equals(existedName)) {
				allNames.add(macro.getName());
			}
		}
		return allNames;
	}

	private Action getDeleteAction() {
		if (deleteAction == null) {
			deleteAction = new AbstractAction(UIText.get(769)) {
				private static final long serialVersionUID = 2527908727599211087L;

				@Override
				public void actionPerformed(ActionEvent e) {
					int index = getVariablesTable().getSelectedRow();

					// Delete without a selection only shows a message.
					if (index == -1) {
						JOptionPane.showMessageDialog(IdsVariablePanel.this, MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.ids.ids", "IdsVariablePanel.error.SelectVarForDelete"));
						return;
					}

					String message = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.ids.ids", "IdsVariablePanel.ConfirmDeleteVar");
					int confirmOption = JOptionPane.showConfirmDialog(Manager.getFrame(), message, MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.ids.ids", "IdsVariablePanel.title.Warning"),
						JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
					if (confirmOption == JOptionPane.OK_OPTION) {
						// The row is read from the model by index, but the array removal below
						// matches by object.
						IdsMacroObject idsMacroObject = (IdsMacroObject) getTableModel().getRow(index);
						IdsMacro idsMacro = idsMacroObject.getIdsMacro();
						getIdsMacroArray().removeIdsMacro(idsMacro);
						getTableModel().removeRow(index);
					}
				}
			};
		}
		return deleteAction;
	}

	private Action getCopyAction() {
		if (copyAction == null) {
			copyAction = new AbstractAction(UIText.get(520)) {
				private static final long serialVersionUID = 5021698084582015787L;

				@Override
				public void actionPerformed(final java.awt.event.ActionEvent evt) {
					itemCopy(evt);
				}
			};
		}
		return copyAction;
	}

	private Action getPasteAction() {
		if (pasteAction == null) {
			pasteAction = new AbstractAction(UIText.get(3840)) {
				private static final long serialVersionUID = -4498975624089470417L;

				@Override
				public void actionPerformed(final java.awt.event.ActionEvent evt) {
					itemPaste(evt);
				}
			};
		}
		return pasteAction;
	}

	/**
	 * Implements UC behavior: Policy - IDS -copy, cut and paste based on the
	 * current selection, copies IDS object into the copy buffer and updates
	 * global UI
	 */

	private void itemCopy(final java.awt.event.ActionEvent evt) {
		int index = getVariablesTable().getSelectedRow();

		if (index == -1) {
			// The no-selection message reuses the edit error text.
			JOptionPane.showMessageDialog(this, MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.ids.ids", "IdsVariablePanel.error.SelectVarForEdit"));
			return;
		}
		this.idsMacroObject = (IdsMacroObject) getTableModel().getRow(index);
		// Puts the row into the shared copy buffer, where recoverButtonsEnableStatus and itemPaste
		// look for IdsMacroObject entries.
		PolicyHandler.copyObject(this.idsMacroObject);

		// Reads the pasteAction field directly, which setValues already created during
		// construction; paste turns on here regardless of the copied row's enabled flag.
		if (isSystemLibrary == false && !pasteAction.isEnabled()) {
			pasteAction.setEnabled(true);
		}
	}

	private void synchronizeButtons() {
		getAddButton().setEnabled(getAddAction().isEnabled());
		getDeleteButton().setEnabled(getDeleteAction().isEnabled());
		getEditButton().setEnabled(getEditAction().isEnabled());
	}

	private void setControls() {
		// Passes the enabled flag of the row last copied in this panel, or false if none was
		// copied, as the paste condition.
		boolean en = idsMacroObject != null ? idsMacroObject.isEnabled() : false;
		recoverButtonsEnableStatus(en);
	}

	private String getRes(String inKey) {
		// Builds keys such as IdsVariablePanel.ItemPasteCopyOf in the ids bundle.
		String component = "IdsVariablePanel" + ".";
		return MSGRES.getString("com.ralrora.scm.console.ui.policy.ids.ids", component + inKey);
	}

	private Action getEditAction() {
		if (editAction == null) {
			editAction = new AbstractAction(UIText.get(1024)) {
				private static final long serialVersionUID = 3045276212916621090L;

				@Override
				public void actionPerformed(ActionEvent e) {

					int index = getVariablesTable().getSelectedRow();
					if (index == -1) {
						JOptionPane.showMessageDialog(IdsVariablePanel.this, MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.ids.ids", "IdsVariablePanel.error.SelectVarForEdit"));
						return;
					}
					IdsMacroObject idsMacroObject = (IdsMacroObject) getTableModel().getRow(index);

					try {
						// Edits a clone, so cancelling or a failure leaves the original row and
						// macro untouched.
						IdsMacroObject idsMacroObjectCopy = idsMacroObject.getClone();
						IdsVariableDialog dialog = new IdsVariableDialog(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.ids.ids", "IdsVariablePanel.title.EditVar"), idsMacroObjectCopy,
							getAllMacroName(idsMacroObjectCopy.getName()));
						if (!dialog.isCancelled()) {
							// Replaces by index, relying on row i matching array entry i.
							getIdsMacroArray().setIdsMacro(index, idsMacroObjectCopy.getIdsMacro());
							getTableModel().setRow(index, idsMacroObjectCopy);
						}
					} catch (Exception ex) {
						JOptionPane.showMessageDialog(Manager.getFrame(), ex.getMessage(), MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.ids.ids",
							"IdsVariablePanel.title.ConsoleError"), JOptionPane.ERROR_MESSAGE);
						Manager.getFrame().showLoginPanel();
					}
				}
			};
		}
		return editAction;
	}

	public void setReadOnly() {
		// Disables the table first so actionStatusChanged no longer re-enables delete, edit or
		// add.
		this.isReadOnly = true;
		getVariablesTable().setEnabled(false);
		getAddAction().setEnabled(false);
		getEditAction().setEnabled(false);
		getDeleteAction().setEnabled(false);
		getCopyAction().setEnabled(false);
		getPasteAction().setEnabled(false);
	}

	@Override
	public String getContentSensitiveHelpToken() {
		return "sesm_policies_dialog_ids_custom_variable";
	}
}
