/*
 * Shows a fixed list of directory keys in a table where each row can be ticked, and converts the
 * ticks to and from a semicolon-joined string. createGUI builds one FolderData row per key, from
 * index 1 onward, into a Hashtable and hands those same rows to a sortable model. setObject ticks
 * the rows named in a string, and getObject joins the ticked names back. A checkbox edit goes
 * through FolderData.setValueAt, which rewrites the selected-directories text area. In glossary
 * mode the checkbox column, header and text area are dropped, leaving a read-only list of names
 * and descriptions.
 */
package com.ralrora.scm.console.ui.policy.common;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.AjaxSwingCommonUtil;
import com.ralrora.scm.common.ui.ClientAgent;
import com.ralrora.scm.common.ui.MultiLineLabel;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.logicobject.TableRow;
import com.ralrora.scm.console.ui.util.SortableTableModel;
import com.ralrora.scm.console.ui.util.StripesTable;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.util.ConstantValue;
import com.ralrora.scm.util.StringUtilities;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

public class FolderPrefixPanel extends JPanel {

	private static final long serialVersionUID = 8305187497702832380L;

	/**
	 * Text shown in the selections area while folder selection is disabled, in place of the list
	 * of ticked keys.
	 */
	private static final String scanAllDirsDisplay = MessageResources
			.getInstance().getString(
					"com.ralrora.scm.console.ui.policy.av.adminscan.avscan",
					"AdminScanDialog.text.scanDirsDisplay"); //$NON-NLS-1$ //$NON-NLS-2$

	private boolean isGlossaryMode = false;
	private JTable directoriesTable;
	private JTextArea selectedDirectories;
	private SortableTableModel model;
	/**
	 * Rows keyed by directory key. updatePanel's lookups and getObject's iteration go through this
	 * map, and the table model holds the same FolderData objects, so a tick made through either is
	 * seen by both.
	 */
	private Hashtable<String, FolderData> directoryData;
	/**
	 * Read by the renderer on every paint, so toggling it greys or restores all cells without
	 * touching row data.
	 */
	private boolean isSelectionEnabled = true;
	private String[] dirKeys;

	public FolderPrefixPanel(boolean isGlossaryMode) {
		this.isGlossaryMode = isGlossaryMode;
		this.dirKeys = ConstantValue.getDirKeys();
		createGUI();
	}

	public FolderPrefixPanel(boolean isGlossaryMode, String[] dirKeys) {
		this.isGlossaryMode = isGlossaryMode;
		// The array is cloned so later changes to the caller's array do not alter the rows built
		// here.
		this.dirKeys = (dirKeys == null) ? null : dirKeys.clone();
		createGUI();
	}

	/**
	 * Only sets ticks and never clears them, so calling this twice merges the selections of both
	 * strings. The sort on column 1 afterwards orders rows by key name, or by description in
	 * glossary mode.
	 */
	public void setObject(String dirs) {
		String[] dirArray = dirs.split(";"); //$NON-NLS-1$
		updatePanel(dirArray);
		model.sortTable(1, true);
	}

	/**
	 * Appends a semicolon after each ticked key, so ticked keys [A] and [B] give "[A];[B];" and
	 * nothing ticked gives an empty string. The order follows the Hashtable's enumeration, not the
	 * on-screen sort.
	 */
	public String getObject() {
		StringBuffer selections = new StringBuffer();

		Enumeration<FolderData> elements = directoryData.elements();
		while (elements.hasMoreElements()) {
			FolderData data = elements.nextElement();
			if (data.isSelected()) {
				selections.append(data.getName()).append(";"); //$NON-NLS-1$
			}
		}

		return selections.toString();
	}

	/**
	 * Disabling clears the row highlight and replaces the list with the scan-all text. The ticks
	 * themselves are kept, so re-enabling rebuilds the text from them.
	 */
	public void enableFolderSelection(boolean isEnable) {
		this.isSelectionEnabled = isEnable;

		directoriesTable.setEnabled(isSelectionEnabled);
		if (isEnable) {
			updateSelectionsTextArea();
		} else {
			directoriesTable.clearSelection();
			selectedDirectories.setText(scanAllDirsDisplay);
		}
	}

	private void createGUI() {
		directoryData = new Hashtable<String, FolderData>();
		// Index 0 of dirKeys is skipped and gets no row. The description key is the directory key
		// without its first and last characters, so a key "[TEMP]" looks up
		// "DirectoryEditDialog.TEMP".
		for (int index = 1; index < dirKeys.length; index++) {
			// In glossary mode the user-profile key gets a separate exception description instead
			// of its normal one.
			if (isGlossaryMode
					&& StringUtilities.isEqual(dirKeys[index],
							"[USER_PROFILE]")) { //$NON-NLS-1$
				directoryData.put(dirKeys[index], new FolderData(false,
						dirKeys[index], getRes("USER_PROFILE_EXCEPTION"))); //$NON-NLS-1$
			} else {
				directoryData.put(
						dirKeys[index],
						new FolderData(false, dirKeys[index],
								getRes(dirKeys[index].substring(1,
										dirKeys[index].length() - 1))));
			}
		}

		model = new FolderTableModel();
		model.setColumnNames(new String[] { "", getRes("table.dirHeading"), //$NON-NLS-1$ //$NON-NLS-2$
				getRes("table.descHeading") }); //$NON-NLS-1$
		model.setDataVector(new Vector<FolderData>(directoryData.values()));

		directoriesTable = new StripesTable(model, false, false);
		directoriesTable.getTableHeader().setReorderingAllowed(false);
		directoriesTable.setBorder(BorderFactory.createEmptyBorder(10, 10, 10,
				10));
		// One renderer type handles both the Boolean checkbox column and the text columns,
		// switching on the column index.
		directoriesTable.setDefaultRenderer(Object.class, new CellRenderer());
		directoriesTable.setDefaultRenderer(Boolean.class, new CellRenderer());

		// The editor checkbox is top-aligned like the renderer's, so the box does not move when a
		// cell on a tall row starts editing.
		JCheckBox firstCellEditor = new JCheckBox();
		firstCellEditor.setVerticalAlignment(SwingConstants.TOP);
		directoriesTable.getColumnModel().getColumn(0)
				.setCellEditor(new DefaultCellEditor(firstCellEditor));

		model.addMouseListenerToHeaderInTable(directoriesTable);
		directoriesTable.getSelectionModel().setSelectionMode(
				ListSelectionModel.SINGLE_SELECTION);

		// These are fractions of the 800-pixel width. Glossary mode shows two columns, so it gets
		// two fractions.
		float[] colWidth = (isGlossaryMode ? new float[] { 0.25f, 0.75f }
				: new float[] { 0.05f, 0.25f, .7f });
		UIUtilities.setTableColumnWidth(directoriesTable, colWidth, 800);

		if (isGlossaryMode) {
			directoriesTable.getTableHeader().setVisible(false);
		} else {
			// The selections text area is created only outside glossary mode and stays null in
			// glossary mode.
			selectedDirectories = new MultiLineLabel(""); //$NON-NLS-1$
		}

		setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		// The table spans both grid columns and takes 90% of the spare height. The label and
		// selections area below share the remaining 10%.
		c.gridwidth = 2;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.BOTH;
		if (!isGlossaryMode) {
			c.insets = new Insets(5, 10, 0, 0);
		}
		c.weightx = 1.0;
		c.weighty = 0.9;
		add(new JScrollPane(directoriesTable), c);

		if (!isGlossaryMode) {
			c.fill = GridBagConstraints.NONE;
			c.gridy = 1;
			c.gridwidth = 1;
			c.weightx = 0.0;
			c.weighty = 0.1;
			c.anchor = GridBagConstraints.NORTHWEST;
			add(new JLabel(getRes("label.selectedDirs")), c); //$NON-NLS-1$
			c.fill = GridBagConstraints.BOTH;
			c.gridx = 1;
			c.weightx = 1.0;

			JScrollPane jSelectedDirectoriesPane = new JScrollPane();
			UiUtilities.setupScrollPane(jSelectedDirectoriesPane,
					selectedDirectories);
			add(jSelectedDirectoriesPane, c);
		}

		// Allows 42 pixels per key, capped at 375: 8 keys give 336, while 10 keys would give 420
		// and are capped at 375. The count includes the skipped entry at index 0.
		int tableHt = 42 * dirKeys.length;
		tableHt = tableHt > 375 ? 375 : tableHt;
		setPreferredSize(new Dimension(800, tableHt));

		// in the web console, trigger a client-side click on this panel's element
		AjaxSwingCommonUtil.executeIfWebConsoleIsRunning(() -> {
			ClientAgent ca = ClientAgent.getCurrentInstance();
			ca.appendJavaScript("setTimeout(function(){ $('."
					+ this.getClass().getSimpleName() + "').click()}, 0)");
		});
	}

	/**
	 * A "[AllDrives]" entry stops processing at once: keys before it stay ticked and keys after it
	 * are ignored. Keys with no row are skipped.
	 */
	private void updatePanel(String[] dirs) {
		for (int i = 0; i < dirs.length; i++) {
			if (dirs[i].equals("[AllDrives]")) { //$NON-NLS-1$
				return;
			}
			FolderData data = directoryData.get(dirs[i]);
			if (data != null) {
				data.setSelected(true);
			}
		}
	}

	private void updateSelectionsTextArea() {
		selectedDirectories.setText(getObject());
	}

	/**
	 * All labels and descriptions come from the DirectoryEditDialog prefix in the avscan bundle.
	 */
	private String getRes(String key) {
		return MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.policy.av.adminscan.avscan", //$NON-NLS-1$
				"DirectoryEditDialog." + key); //$NON-NLS-1$
	}

	/**
	 * Editability, column class and column count all depend on glossary mode, so they line up with
	 * the column mapping in FolderData.getValueAt.
	 */
	private class FolderTableModel extends SortableTableModel {

		private static final long serialVersionUID = -7827055509947808514L;

		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return (columnIndex == 0) && !isGlossaryMode;
		}

		/**
		 * Reporting Boolean for column 0 makes the table use the Boolean renderer registered in
		 * createGUI for the checkbox column.
		 */
		public Class<?> getColumnClass(int columnIndex) {
			return (columnIndex == 0 && !isGlossaryMode) ? Boolean.class
					: Object.class;
		}

		@Override
		public int getColumnCount() {
			return isGlossaryMode ? 2 : 3;
		}
	}

	/**
	 * Holds one checkbox, one label and one multi-line label and reconfigures them for each cell,
	 * because a Swing renderer's component is painted once per cell and reused.
	 */
	private class CellRenderer implements TableCellRenderer {

		private JCheckBox checkBox;
		private MultiLineLabel multiLabel;
		private JLabel label;

		CellRenderer() {
			checkBox = new JCheckBox();
			checkBox.setVerticalAlignment(SwingConstants.TOP);

			multiLabel = new MultiLineLabel(""); //$NON-NLS-1$
			multiLabel.setEditable(false);
			multiLabel.setOpaque(true);

			label = new JLabel();
			label.setVerticalAlignment(SwingConstants.TOP);
			label.setOpaque(true);
		}

		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {
			Component component = null;

			// The column mapping mirrors FolderData.getValueAt. Normal mode shows a checkbox, the
			// bold key and the wrapped description; glossary mode shows the bold key and then the
			// wrapped description.
			if (column == 0) {
				component = isGlossaryMode ? getLabel(value, table)
						: getCheckBox(value);
			} else if (column == 1) {
				component = isGlossaryMode ? getMultiLabel(value, table, row,
						column) : getLabel(value, table);
			} else {
				component = getMultiLabel(value, table, row, column);
			}

			if (isSelected) {
				component.setForeground(table.getSelectionForeground());
				component.setBackground(table.getSelectionBackground());
			} else {
				component.setForeground(table.getForeground());
				component.setBackground(table.getBackground());
			}

			// Every cell's component follows the panel's enable flag, so disabling selection greys
			// the whole table.
			component.setEnabled(isSelectionEnabled);
			return component;
		}

		private Component getCheckBox(Object value) {
			checkBox.setSelected(((Boolean) value).booleanValue());
			checkBox.putClientProperty("dynamicEventsEnabled", Boolean.TRUE); //$NON-NLS-1$
			return checkBox;
		}

		private Component getLabel(Object value, JTable table) {
			String dirName = (String) value;
			// Drops the first and last characters, so "[TEMP]" is shown as TEMP in bold.
			label.setText(dirName.substring(1, dirName.length() - 1));
			Font font = table.getFont();
			int style = font.getStyle();
			float size = font.getSize();
			label.setFont(font.deriveFont(style | Font.BOLD, size));
			return label;
		}

		private Component getMultiLabel(Object value, JTable table, int row,
				int column) {
			multiLabel.setText((String) value);
			multiLabel.setFont(table.getFont());
			// Sizing the label to the column width first makes its preferred height reflect line
			// wrapping at that width.
			int width = table.getColumnModel().getColumn(column).getWidth();
			multiLabel.setSize(width, (int) multiLabel.getPreferredSize()
					.getHeight());

			// Row height becomes the wrapped text height plus 10 pixels. It is set only when it
			// differs, because setRowHeight triggers a relayout and repaint that would otherwise
			// repeat on every render.
			int prefsize = (int) multiLabel.getPreferredSize().getHeight() + 10;
			if (prefsize != table.getRowHeight(row)) {
				table.setRowHeight(row, prefsize);
			}
			return multiLabel;
		}
	}

	/**
	 * One table row. The tick is stored here, so the map and the table model see the same value.
	 */
	private class FolderData implements TableRow {

		private boolean isSelected;
		private String name;
		private String description;

		FolderData(boolean isSelected, String name, String description) {
			this.isSelected = isSelected;
			this.name = name;
			this.description = description;
		}

		boolean isSelected() {
			return isSelected;
		}

		void setSelected(boolean isSelected) {
			this.isSelected = isSelected;
		}

		String getName() {
			return name;
		}

		@Override
		public Object getValueAt(int index) {
			Object value = null;
			switch (index) {
			case 0:
				value = isGlossaryMode ? name : Boolean.valueOf(isSelected);
				break;
			case 1:
				value = isGlossaryMode ? description : name;
				break;
			default:
				value = description;
				break;
			}

			return value;
		}

		@Override
		public Class<?> getValueTypeAt(int index) {
			return String.class;
		}

		/**
		 * Only column 0 writes back. The tick is stored and the selections text is rebuilt, so the
		 * text follows each click.
		 */
		public void setValueAt(Object value, int index) {
			if (index == 0) {
				setSelected(((Boolean) value).booleanValue());
				updateSelectionsTextArea();
			}
		}
	}
}
