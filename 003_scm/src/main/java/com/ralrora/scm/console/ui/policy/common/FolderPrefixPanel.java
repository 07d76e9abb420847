package com.ralrora.scm.console.ui.policy.common;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.logicobject.TableRow;
import com.ralrora.scm.console.ui.util.MultiLineLabel;
import com.ralrora.scm.console.ui.util.SortableTableModel;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.util.ConstantValue;

import java.awt.Color;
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

/**
 * Panel of folder-prefix checkboxes. Editor mode shows check, name and description columns plus a
 * text area of current picks; glossary mode shows name and description only, read-only.
 */
public class FolderPrefixPanel extends JPanel {

	private static final long serialVersionUID = 8305187497702832380L;

	private static final String scanAllDirsDisplay =
		MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.adminscan.avscan", "AdminScanDialog.text.scanDirsDisplay");		
	
	private boolean isGlossaryMode;
	private JTable directoriesTable;
	private JTextArea selectedDirectories;
	private SortableTableModel model;
	
	/**
	 * Map containing FolderData objects accessible by directory tag values
	 */
	private Hashtable<String, FolderData> directoryData;
	private boolean isSelectionEnabled = true;

	private String[] dirKeys;	
	
	public FolderPrefixPanel(boolean isGlossaryMode) {
		this.isGlossaryMode = isGlossaryMode;
		// The keys come from ConstantValue here; createGUI skips index 0 of this array.
		dirKeys = ConstantValue.getDirKeys();
		createGUI();
	}
	
	public FolderPrefixPanel(boolean isGlossaryMode, String[] dirKeys) {
		this.isGlossaryMode = isGlossaryMode;
		// A null array makes createGUI throw when it reads the length, so callers must pass a
		// non-null array.
		this.dirKeys = (dirKeys == null)? null : dirKeys.clone();
		createGUI();
	}
	
	/**
	 * Set selections on folder prefix
	 * @param dirs - String containing selections on prefixes separated by a ';'
	 */
	public void setObject(String dirs) {
		// initialize selections
		String[] dirArray = dirs.split(";");
		// Selections are only ever set to true here, so earlier picks stay set; an "[AllDrives]"
		// entry stops the scan, leaving later entries unapplied.
		updatePanel(dirArray);						
		model.sortTable(1,true);
	}	
	
	/**
	 * Get current selections on folder prefixes
	 * @return String containing selections on prefixes separated by ';'
	 */
	public String getObject() {
		// Output order follows the Hashtable, not the table order, and every name ends with ';',
		// e.g. "[A];[B];". No picks give an empty string.
		StringBuffer selections = new StringBuffer();		
		Enumeration<FolderData> elements = directoryData.elements();		
		while (elements.hasMoreElements()) {
			FolderData data = elements.nextElement();
			if (data.isSelected()) {
				selections.append(data.getName()).append(";");
			}
		}
		return selections.toString();
	}
	
	public void enableFolderSelection(boolean isEnable) {
		isSelectionEnabled = isEnable;
		directoriesTable.setEnabled(isSelectionEnabled);
		if (isEnable) {
			updateSelectionsTextArea();
		}
		else {
			// When disabled, the text area shows the all-directories message in place of the
			// picks; this needs editor mode, since selectedDirectories is null in glossary mode.
			directoriesTable.clearSelection();
			selectedDirectories.setText(scanAllDirsDisplay);
		}
	}
	
	private void createGUI() {
		directoryData = new Hashtable<String, FolderData>();
		// Create FolderData objects for all possible directories and put them in hash map
		for (int index=1; index<dirKeys.length; index++) {			
			// Index 0 is left out of the rows. Each key is taken to be wrapped in one character at
			// each end, e.g. "[Temp]", and the inner "Temp" forms the resource id for the
			// description; a key shorter than 2 characters throws.
			directoryData.put(dirKeys[index], new FolderData(false,dirKeys[index],getRes(dirKeys[index].substring(1, dirKeys[index].length()-1))));			
		}
		
		model = new FolderTableModel();
		model.setColumnNames(new String[]{"", getRes("table.dirHeading"), getRes("table.descHeading")});
		model.setDataVector(new Vector<FolderData>(directoryData.values()));
		directoriesTable = new JTable(model);
		directoriesTable.getTableHeader().setReorderingAllowed(false);
		directoriesTable.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		directoriesTable.setDefaultRenderer(Object.class, new CellRenderer());
		directoriesTable.setDefaultRenderer(Boolean.class, new CellRenderer());

		/*setup the first column as checkbox*/
		JCheckBox firstCellEditor = new JCheckBox();
		firstCellEditor.setVerticalAlignment(SwingConstants.TOP);
		directoriesTable.getColumnModel().getColumn(0).setCellEditor(new DefaultCellEditor(firstCellEditor));
		model.addMouseListenerToHeaderInTable(directoriesTable);
		directoriesTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Glossary mode has two columns, so it gets two width fractions; editor mode gets three.
		// Each set adds up to 1.
		float [] colWidth = isGlossaryMode?new float[]{0.25f, 0.75f}:new float[]{0.05f, 0.25f, 0.7f};
		UIUtilities.setTableColumnWidth(directoriesTable, colWidth , 800);
		if (!isGlossaryMode) {
			// in editor mode, make it look like a panel with no board
			UIUtilities.setBigHeadNoBoardTable(directoriesTable, 10);		
			selectedDirectories = new MultiLineLabel("");
			selectedDirectories.setBackground(Color.WHITE);
		}
		else {
		    // in glossary mode
			directoriesTable.setShowGrid(false);
			directoriesTable.getTableHeader().setVisible(false);
		}

		setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.gridwidth = 2;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.BOTH;
		
		// adjust insets depending on whether this is glossary or editor.
		if (!isGlossaryMode) {
			// Glossary mode keeps the default zero insets.
			c.insets = new Insets(5,10,0,0);
		}
		c.weightx = 1.0;
		c.weighty = 0.9;
		add(new JScrollPane(directoriesTable), c);
		
		if (!isGlossaryMode) {
			c.fill = GridBagConstraints.NONE;
			// The label and the picks area share row 1 and split the width: the label does not
			// grow, and the area takes the rest.
			c.gridy = 1;
			c.gridwidth = 1;
			c.weightx = 0;
			c.weighty = 0.1;
			c.anchor = GridBagConstraints.NORTHWEST;		
			add(new JLabel(getRes("label.selectedDirs")), c);
			c.fill = GridBagConstraints.BOTH;	
			c.gridx = 1;	
			c.weightx = 1;			
			add(new JScrollPane(selectedDirectories), c);			
		}
		
		// set preferred size
		int tableHt = 42 * dirKeys.length;
		tableHt = (tableHt > 375)?375:tableHt;		
		setPreferredSize(new Dimension(800,tableHt));			
	}
	
	/**
	 * The table model for the folder checkbox table
	 * Allows for 3 columns normally, 2 for glossary mode
	 * 
	 */	
	private class FolderTableModel extends SortableTableModel {
		private static final long serialVersionUID = -7827055509947808514L;

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			// Only the checkbox column can be edited, and only in editor mode; this is how
			// glossary mode stays read-only.
			return (columnIndex==0 && !isGlossaryMode);
		}

		@Override
		public Class<?> getColumnClass(int columnIndex) {
			return (columnIndex==0 && !isGlossaryMode)?Boolean.class:Object.class; 
		}

		@Override
		public int getColumnCount() {
			return isGlossaryMode?2:3;
		}
	}	
	
	/**
	 * The cell renderer for the folder check box table
	 * Allows for mult-line wrap for the description column and checkbox for the selection column.
	 * If in glossary mode, the checkmark and directory name columns show a bolded version of the
	 * directory name and the descripton column shows the actual text.
	 *
	 */
	private class CellRenderer implements TableCellRenderer {
		private JCheckBox checkBox;
		private MultiLineLabel multiLabel;
		private JLabel label;
		
		CellRenderer() {
            checkBox = new JCheckBox();
            checkBox.setVerticalAlignment(SwingConstants.TOP); // set the panel to align at top
            
			multiLabel = new MultiLineLabel("");
			multiLabel.setEditable(true);
			multiLabel.setOpaque(true);
			
			label = new JLabel();
			label.setVerticalAlignment(SwingConstants.TOP); // set the panel to align at top
			label.setOpaque(true);            
		}
		
		public Component getTableCellRendererComponent(JTable table,
										 			   Object value, 
										 			   boolean isSelected,
										 			   boolean hasFocus,
										 			   int row,
										 			   int column) {
			Component component = null;
			if (column == 0) {
				// In glossary mode column 0 holds the name, so the bold label goes there and
				// column 1 holds the description.
				component = isGlossaryMode? getLabel(value, table) : getCheckBox(value);
			}
			else if (column == 1) {
				component = isGlossaryMode? getMultiLabel(value, table, row, column) : getLabel(value, table);
			}
			else {
				component = getMultiLabel(value, table, row, column);
			}
			if (isSelected) {
				component.setForeground(table.getSelectionForeground());
				component.setBackground(table.getSelectionBackground());
			} else {
				component.setForeground(table.getForeground());
				component.setBackground(table.getBackground());
			}
			// Rendering follows the panel's enabled state, so cells look greyed out after
			// enableFolderSelection(false).
			component.setEnabled(isSelectionEnabled);
			return component;
		}
		
		private Component getCheckBox(Object value) {
			// Only used in editor mode, where column 0 values are Booleans from
			// FolderData.getValueAt.
			checkBox.setSelected((Boolean)value);
			checkBox.putClientProperty("dynamicEventsEnabled", Boolean.TRUE);
			return checkBox;
		}
		
		private Component getLabel(Object value, JTable table) {
			String dirName = (String)value;
			// Drops the first and last characters of the key, e.g. "[Temp]" shows as "Temp".
			label.setText(dirName.substring(1, dirName.length()-1));
		    Font font = table.getFont();	
		    int style = font.getStyle();
		    float size = font.getSize();		    

		    // set font to bold
		    label.setFont(font.deriveFont(style |= Font.BOLD, size));
			return label;
		}
		
		private Component getMultiLabel(Object value, JTable table, int row, int column) {
			multiLabel.setText((String)value);
			multiLabel.setFont(table.getFont());
			int width = table.getColumnModel().getColumn(column).getWidth();
			// resize the row so its height fits the wrapped text
			multiLabel.setSize(width, (int)multiLabel.getPreferredSize().getHeight());
			int prefsize = ((int)multiLabel.getPreferredSize().getHeight())+10;
			// Row height only changes when it differs, since setting it on every paint would
			// trigger more repaints.
			if (prefsize != table.getRowHeight(row)) {
				table.setRowHeight(row, prefsize);
			}
			return multiLabel;
		}
	}
	
	private class FolderData implements TableRow {
		private boolean isSelected;
		private String name;
		private String description;	
		
		FolderData(boolean isSelected, String name, String description) {
			this.isSelected = isSelected;
			this.name = name;
			this.description = description;
		}
		
		boolean isSelected() { return isSelected; }
		void setSelected(boolean isSelected) { this.isSelected = isSelected; }
		String getName() { return name; }		
		
		public Object getValueAt(int index) {			
			Object value = null;
			switch (index) {
				case 0: 
					// The column layout moves by mode and must match CellRenderer and
					// FolderTableModel.getColumnCount.
					value = isGlossaryMode? name : Boolean.valueOf(isSelected);
					break;
				case 1:
					value = isGlossaryMode? description : name;
					break;
				default:	
					value = description;
					break;
			}			
			return value;			
		}
		
		public Class<?> getValueTypeAt(int index) {
			return String.class;
		}
		
		public void setValueAt(Object value, int index) {
			if (index == 0) {
				// Writing column 0 refreshes the text area at once; only reachable in editor mode,
				// where the area exists.
				setSelected((Boolean)value);
				updateSelectionsTextArea();
			}
		}
	}
	
	private void updatePanel(String [] dirs) {
		for (int i=0; i<dirs.length; i++) {
			// if all drives is specified no need to look further
			if (dirs[i].equals("[AllDrives]")) {
				return;
			}
			FolderData data = directoryData.get(dirs[i]);
			if (data != null) {
				data.setSelected(true);	
			}
		}
	}
	
	/**
	 * Update the immutable textarea in edit mode
	 */
	private void updateSelectionsTextArea() {
		// getObject order is the Hashtable order, so the text may not match the table's sort
		// order.
		selectedDirectories.setText(getObject());			
	}
	
	/**
	 * Get resource for passed in resource id within AdminScan dialogs
	 * @param resourceId
	 * @return String representing resource of resourceId
	 */
	private String getRes(String resourceId) {
		return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.adminscan.avscan", "DirectoryEditDialog." + resourceId);
	}	
}
