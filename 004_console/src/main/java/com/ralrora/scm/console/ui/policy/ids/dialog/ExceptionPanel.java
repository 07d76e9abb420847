package com.ralrora.scm.console.ui.policy.ids.dialog;

import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.ui.policy.av.common.AvTemplatePane;
import com.ralrora.scm.console.ui.util.SortableTableModel;
import com.ralrora.scm.console.ui.util.StripesTable;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.ui.util.Utilities;
import com.ralrora.scm.console.util.UIText;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Base class for exception settings GUI panel.
 */
public abstract class ExceptionPanel extends JPanel implements ContentSensitiveHelpPage {
	private static final long serialVersionUID = 8873135024022966639L;

	/**
	 * Order matches the options offered by the action combo subclasses supply for column 4; index
	 * 0 is Block, index 1 is Allow.
	 */
	static final String[] ACTION_ITEMS = new String[] {
		Utilities.getLocalizedString("com.ralrora.scm.console.ui.policy.ids.ids","IdsExceptionPanel.Block"),
		Utilities.getLocalizedString("com.ralrora.scm.console.ui.policy.ids.ids","IdsExceptionPanel.Allow"),
	};

	/**
	 * Relative widths for the six columns, in the same order as TABLE_COLUMN_NAME; they add up to
	 * 1.0 and are scaled by the table's preferred viewport width.
	 */
	static final float[] TABLE_COLUMN_WIDTH = {
		.1F, .3F, .1F, .3F, .1F, .1F
	};
	
	/**
	 * Column 4 is the Action column that gets the combo cell editor in getExceptionTable(), so
	 * reordering these names means moving that index too.
	 */
	static final String[] TABLE_COLUMN_NAME = {
		Utilities.getLocalizedString("com.ralrora.scm.console.ui.policy.ids.ids","IdsExceptionPanel.EventId"),
		Utilities.getLocalizedString("com.ralrora.scm.console.ui.policy.ids.ids","IdsExceptionPanel.EventName"),
		Utilities.getLocalizedString("com.ralrora.scm.console.ui.policy.ids.ids","IdsExceptionPanel.Severity"),
		Utilities.getLocalizedString("com.ralrora.scm.console.ui.policy.ids.ids","IdsExceptionPanel.Categories"),
		Utilities.getLocalizedString("com.ralrora.scm.console.ui.policy.ids.ids","IdsExceptionPanel.Action"),
		Utilities.getLocalizedString("com.ralrora.scm.console.ui.policy.ids.ids","IdsExceptionPanel.Log"),
	};
	
	JPanel topPanel;

	JPanel centerPanel;
	JPanel bottomPanel;

	JTable exceptionTable;
	
	// Buttons at the bottom of this panel
	JButton addButton;
	JButton editButton;
	JButton deleteButton;
	
	Action addAction;
	Action editAction;
	Action deleteAction;

	/**
	 * Once true, enableButtons() stops updating the actions, so whatever enabled state they last
	 * had is kept.
	 */
	private boolean readOnly;
	
	private PopupListener popupListener = new PopupListener();
	private JMenuItem addMenuItem;
	private JMenuItem editMenuItem;
	private JMenuItem deleteMenuItem;
	private JPopupMenu popupMenu;

	/**
	 * Parameterless constructor.
	 */
	public ExceptionPanel() {
		// initialize() runs from the base constructor, so the abstract getExceptionModel() and
		// getActionCombo() are called before any subclass field initializers run; overrides must
		// not depend on subclass fields set in their own constructors or initializers.
		initialize();
	}

	/**
	 * Initialize component UIs in this panel.
	 */
	protected void initialize() {
		JPanel exceptionPanel = new JPanel();
		
		setLayout(new BorderLayout());
		exceptionPanel.setLayout(new GridBagLayout());

		add(exceptionPanel, BorderLayout.NORTH);

		exceptionPanel.setBorder(BorderFactory.createEmptyBorder(5, 25, 5, 0));
		exceptionPanel.add(
				getTopPanel(), 		new GridBagConstraints(
						0, 0, 1, 1, 1.0, 0.0,
						GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, 
						new java.awt.Insets(0, 0, 0, 0), 0, 0));			
		exceptionPanel.add(
				getCenterPanel(), new GridBagConstraints(
						0, 1, 1, 1, 1.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
						new java.awt.Insets(5, 0, 5, 5), 0, 0));			
		exceptionPanel.add(
				getBottomPanel(), 	 new GridBagConstraints(
						0, 2, 1, 1, 1.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
						new java.awt.Insets(5, 0, 5, 0), 0, 0));
		
		// The glue row is the only one with vertical weight, so it soaks up extra height and keeps
		// the three panels packed at the top.
		exceptionPanel.add(
				Box.createGlue(), 	 new GridBagConstraints(
						0, 3, 1, 1, 1.0, 1.0,
						GridBagConstraints.WEST, GridBagConstraints.BOTH, 
						new java.awt.Insets(0, 0, 0, 0), 0, 0));

		// Sets the initial state with nothing selected: Edit and Delete disabled, Add left
		// enabled.
		enableButtons();
	}

	/**
	 * Return the top panel which describes what the panel is for.
	 * @return the top panel
	 */	
	
	protected JPanel getTopPanel() {
		if (topPanel == null) {
			String strPolicyTitle = Utilities.getLocalizedString("com.ralrora.scm.console.ui.policy.ids.ids", "IdsExceptionPanel.title");
			String strPolicyDesc = Utilities.getLocalizedString("com.ralrora.scm.console.ui.policy.ids.ids", "IdsExceptionPanel.desc");
			topPanel = new AvTemplatePane(strPolicyTitle, strPolicyDesc, false);
		}
		return topPanel;
	}
	
	/**
	 * Return the panel which includes exception table.
	 * @return panel with upper and center panel
	 */	
	private JPanel getCenterPanel() {
		if (centerPanel == null) { 
			centerPanel = new JPanel(new BorderLayout());
			centerPanel.setLayout(new BorderLayout());
			JScrollPane scroll = new JScrollPane(getExceptionTable());
            scroll.setOpaque(false);
            // The scroll pane listens as well as the table, so a right-click in the empty area
            // below the rows still opens the popup.
            scroll.addMouseListener(popupListener);
			centerPanel.add(scroll, BorderLayout.CENTER);
		}

		return centerPanel;
	}
	
	/**
	 * Return the button panel.
	 * @return the button panel
	 */		
	private JPanel getBottomPanel() {
		if (bottomPanel == null) {
			bottomPanel = new JPanel();

			UIUtilities.layoutButtonPanel(
                    bottomPanel,
                    new JButton[] {
                            getAddButton(),
                            getEditButton(),
                            getDeleteButton() },
                    0,
                    1 * 4, true);
		}
		return bottomPanel;
	}

	/**
	 * Return the "Delete" button.
	 * @return the "Delete" button
	 */		
	private JButton getDeleteButton() {
		if (deleteButton == null) {
			
			deleteButton = new JButton(UIText.get(769));
			// setAction replaces the label given in the constructor with the action's name, so the
			// button shows the action text, not UIText.get(769).
			deleteButton.setAction(getDeleteAction());
		}
		return deleteButton;
	}
	
	public String getContentSensitiveHelpToken() {
		return "sesm_policies_dialog_ids_exceptions";
	}
	
	/**
	 * Return the "Edit" button.
	 * @return the "Edit" button
	 */		
	private JButton getEditButton() {
		if (editButton == null) {
			
			editButton = new JButton(UIText.get(1024));
			// As with Delete, the action's name replaces the UIText label set just above.
			editButton.setAction(getEditAction());
		}
		return editButton;
	}
	
	// Return the action listener object of Edit button.
	private Action getEditAction() {
		if (editAction == null) {
			editAction = new AbstractAction(Utilities.getLocalizedString("com.ralrora.scm.console.ui.policy.ids.ids", "IdsExceptionPanel.Edit")) {
				private static final long serialVersionUID = 7095325766080566340L;

				public void actionPerformed(ActionEvent e) {
					editException();
				}
			};
		}
		return editAction;
	}
	
	// Return the action listener object of Delete button.
	private Action getDeleteAction() {
		if (deleteAction == null) {
			deleteAction = new AbstractAction(Utilities.getLocalizedString("com.ralrora.scm.console.ui.policy.ids.ids", "IdsExceptionPanel.Delete")) {
				private static final long serialVersionUID = -7742410577346773995L;

				public void actionPerformed(ActionEvent e) {
					deleteException();
				}
			};
		}
		return deleteAction;
	}
	
	/**
	 * Return the "Add" button.
	 * @return the "Add" button
	 */		
	private JButton getAddButton() {
		if (addButton == null) {
			
			String add = UIText.get(5);
			addButton = new JButton(add);
			// As with Delete, the action's name replaces the UIText label set just above.
			addButton.setAction(getAddAction());
		}
		return addButton;
	}
		
	// Return the action listener object of Add button.
	private Action getAddAction() {
		if (addAction == null) {
			addAction = new AbstractAction(Utilities.getLocalizedString("com.ralrora.scm.console.ui.policy.ids.ids", "IdsExceptionPanel.Add")) {
				private static final long serialVersionUID = -4913218948171136249L;

				public void actionPerformed(ActionEvent e) {
					addException();
				}
			};
		}
		return addAction;
	}

	/**
	 * Return the Exception table.
	 * @return exception table
	 */
	protected JTable getExceptionTable() {
		if (exceptionTable == null) {
			exceptionTable = new StripesTable(getExceptionModel());
			// Header clicks go to the model, which handles sorting; the model is fetched again
			// here, so getExceptionModel() must keep returning the same instance.
			getExceptionModel().addMouseListenerToHeaderInTable(exceptionTable);
			exceptionTable.addMouseListener(popupListener);
			
			UIUtilities.setTableColumnWidth(
                    exceptionTable,
                    TABLE_COLUMN_WIDTH,
                    (int) exceptionTable.getPreferredScrollableViewportSize().getWidth());
			
			exceptionTable.getSelectionModel().addListSelectionListener(
				new ListSelectionListener() {
					public void valueChanged(ListSelectionEvent e) {
						enableButtons();
					}
				});						
			
			// Index 4 is the Action column; its cells are edited through the subclass combo.
			exceptionTable.getColumnModel().getColumn(4).setCellEditor(
					new DefaultCellEditor(getActionCombo()));
			// Several rows can be selected, so deleteException() may have to handle more than one
			// row while Edit stays limited to one.
			exceptionTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
			
			exceptionTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		}
		return exceptionTable;
	}

	/**
	 * Enable/disable the buttons depending on the current context.
	 */
	protected void enableButtons() {
		// do nothing for Read only mode	
		if (readOnly) {
			return;
		}
		
		int rowCount = getExceptionTable().getSelectedRowCount();
				
		boolean isSingleLineSelected = false;
		boolean isMultiLineSelected = false;

		if (rowCount == 1) {
			isSingleLineSelected = true;
		} else if (rowCount > 1) {
			isMultiLineSelected = true;
		}

		// Edit needs exactly one selected row; Delete needs at least one. With zero rows both are
		// disabled.
		getEditAction().setEnabled(isSingleLineSelected);
		getDeleteAction().setEnabled(isSingleLineSelected || isMultiLineSelected);
	}

	/**
	 * Set whether this panel is read only.
	 * 
	 * @param readOnly whether this panel is read only
	 */
	protected void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	/*
	 * Display pop menu.
	 * @param event mouse event
	 */
	private void showPopup(MouseEvent event) {
		Point p = event.getPoint();
	
		// Clicking outside any row (rowAtPoint gives -1) clears the selection, so the popup then
		// offers only Add.
		int row = getExceptionTable().rowAtPoint(p);
		if (row == -1) {
			getExceptionTable().clearSelection();
		}

		// This runs on both press and release because the popup trigger arrives on press on some
		// platforms and on release on others.
		if (event.isPopupTrigger()) {
			getPopupMenu().show(event.getComponent(), event.getX(), event.getY());
		}
	}

	/**
	 * Return pop menu.
	 * @return pop menu
	 */
	private JPopupMenu getPopupMenu() {
		if (popupMenu == null) {
			popupMenu = new JPopupMenu();
			editMenuItem = new JMenuItem(UIText.get(1024));
			// The menu items reuse the button actions as listeners, so they carry their own UIText
			// labels; their enabled state comes from enablePopupMenuItems(), not from the actions.
			editMenuItem.addActionListener(getEditAction());
			deleteMenuItem = new JMenuItem(UIText.get(769));
			deleteMenuItem.addActionListener(getDeleteAction());
			addMenuItem = new JMenuItem(UIText.get(5));
			addMenuItem.addActionListener(getAddAction());
			
			popupMenu.add(addMenuItem);
			popupMenu.add(editMenuItem);
			popupMenu.add(deleteMenuItem);
		}
		// The items are re-enabled on every call, so the menu matches the selection at the moment
		// it opens, not when it was built.
		enablePopupMenuItems();		
		return popupMenu;
	}

	/*
	 * Return the combo box used to edit the action column.
	 * @return action combo box
	 */
	protected abstract JComboBox<String> getActionCombo();
	
	/**
	 * Same selection rules as enableButtons() but for the popup items; in read-only mode all
	 * items are disabled.
	 */
	private void enablePopupMenuItems() {
		int rowCount = getExceptionTable().getSelectedRowCount();
		
		boolean isSingleLineSelected = false;
		boolean isMultiLineSelected = false;
		
		if (rowCount == 1) {
			isSingleLineSelected = true;
		} else if (rowCount > 1) {
			isMultiLineSelected = true;
		}
		if (addMenuItem != null) {
            addMenuItem.setEnabled(!readOnly);
        }
		if (editMenuItem != null) {
            editMenuItem.setEnabled(!readOnly && isSingleLineSelected);
        }
		if (deleteMenuItem != null) {
            deleteMenuItem.setEnabled(!readOnly && (isSingleLineSelected || isMultiLineSelected));
        }
	}
	
	// PopupListener.	
	private class PopupListener extends MouseAdapter {
        @Override
		public void mousePressed(MouseEvent event) {
			showPopup(event);
		}
		@Override
		public void mouseReleased(MouseEvent event) {
			showPopup(event);
		}
		@Override
		public void mouseClicked(MouseEvent event) {
			// A double-click also reaches the scroll pane listener, so the Edit rules (one row
			// selected, not read-only) are checked before editException() is called.
			if (event.getClickCount() >= 2 && !readOnly
					&& getExceptionTable().getSelectedRowCount() == 1) {
                editException();
            }
		}
	}

	/*
	 * Add a new exception.
	 */
	protected abstract void addException();
	/*
	 * Delete selected exceptions.
	 */	
	protected abstract void deleteException();
	/*
	 * Edit a selected exception.
	 */	
	protected abstract void editException();

	/*
	 * Return a data content that corresponds with an exception table.
	 * @return data content of exception table
	 */
	protected abstract SortableTableModel getExceptionModel();
}
