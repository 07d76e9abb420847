/*
 * Edits a three-column query grid of search field, comparison operator and value, and turns the
 * filled rows into an RpcData of criteria. The search cells hold TableColumnMap objects, and each
 * one's type code decides which operator list and which value editor getCellEditor builds for that
 * row. Editing the search column fires the model listener into actionPerformed. That method clears
 * the operator and value when the field changes, removes a row reset to the first combo item, and
 * appends a blank row once the last row gets a field, so an empty row stays at the bottom.
 * validateRows reports the first partly filled row, while getCriteria silently skips rows with any
 * blank cell.
 */
package com.ralrora.scm.console.ui.util;

import com.ralrora.scm.common.configobject.rpc.RpcData;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.common.ui.UIColorUtilities;
import com.ralrora.scm.console.ui.monitoring.dataquery.AgentHackTypeItem;
import com.ralrora.scm.console.ui.monitoring.dataquery.AgentSecuritySeverityItem;
import com.ralrora.scm.console.ui.monitoring.dataquery.TableCriteriaList;
import com.ralrora.scm.console.ui.util.renderer.DateCellEditor;
import com.ralrora.scm.console.ui.util.renderer.IPCellEditor;
import com.ralrora.scm.console.ui.util.renderer.NumberCellEditor;
import com.ralrora.scm.console.ui.util.renderer.RevisionCellEditor;
import com.ralrora.scm.console.ui.util.renderer.ToolTipComboBoxRenderer;
import com.ralrora.scm.console.ui.util.renderer.UnitedNumberCellEditor;
import com.ralrora.scm.util.query.DropdownItem;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.text.PlainDocument;

public class SearchTable extends StripesTable implements ActionListener {

    private static final MessageResourcesFile MSGRES = new MessageResourcesFile("com.ralrora.scm.console.ui.util.uiutil");

    //query conditions
    private static final String strLIKE = MSGRES.getString("SearchTable.queryConditionLIKE");

    private static final long serialVersionUID = -2275496472271076631L;

    // operation commands list
    private static final String[] OP_COMMANDS =
        new String[] { " ", "=", "!=", ">", "<", ">=", "<=", strLIKE };
    
    //operation commands list for ID
    private static final String[] ID_OP_COMMANDS =
        new String[] { " ", "=", "!=", strLIKE };
    
    //operation commands list for drop down list
    private static final String[] DROPDOWN_COMMANDS =
        new String[] { " ", "=", "!=" };

    //operation commands list for OS drop down list
    private static final String[] OS_DROPDOWN_COMMANDS =
        new String[] { " ", "=", "!=", strLIKE };
    
    /**
     * Same as OP_COMMANDS without LIKE; offered for type codes 9 to 12, which also get the
     * RevisionCellEditor for their value.
     */
    private static final String[] REVISION_TYPE_COMMANDS =
        new String[] { " ", "=", "!=", ">", "<", ">=", "<=" };

    /**
     * Built once around the shared search combo box and reused for every row of the search column.
     */
    protected DefaultCellEditor searchCellEditor = null;

    //operation commands list for GUP type
    private static final String[] GUP_TYPE_COMMANDS =
        new String[] { " ", "=" };
    
    //operation commands list for hardware vulnerability allows
    //	=, != 
    private static final String[] HV_TYPE_COMMANDS =
        new String[] { " ", "=", "!=" };

    /**
     * Single combo shared by the search cells of all rows; actionPerformed reads its selected
     * index to decide whether to drop or append a row.
     */
    protected JComboBox<Object> searchFieldComboBox = null;

    /**
     * Rebuilt on each operator edit by getOpFieldCellEditor, so it only refers to the combo of the
     * latest edit.
     */
    protected JComboBox<String> opFieldComboBox = null;

    /**
     * Three blank cells appended by actionPerformed to keep an empty row at the bottom.
     */
    private final String[] EMPTY_ROW = { "", "", "" };

    /**
     * Bounds-checked lookup: index 0 gives the blank entry, 7 gives the localized LIKE label, and
     * any index outside 0 to 7 gives null.
     */
    public static String getOP_COMMANDSByIndex(int i) {
        int count_OP_COMMANDS = OP_COMMANDS.length;
        if (i >= 0 && i <= (count_OP_COMMANDS - 1)) {
            return OP_COMMANDS[i];
        }
        return null;
    }

    /**
     * Same check over ID_OP_COMMANDS, so valid indexes run 0 to 3 and index 3 is the LIKE label.
     */
    public static String getID_OP_COMMANDSByIndex(int i) {
        int count_ID_OP_COMMANDS = ID_OP_COMMANDS.length;
        if (i >= 0 && i <= (count_ID_OP_COMMANDS - 1)) {
            return ID_OP_COMMANDS[i];
        }
        return null;
    }

    /**
     * Holds the last search field name seen for each row index, which actionPerformed compares
     * against to spot a changed field; entries are removed along with their row so the indexes
     * stay aligned.
     */
    private final List<String> searchFieldNameMap = new ArrayList<String>();

    // constructor with data model
    public SearchTable(final DefaultTableModel tableModel) {
        super();
        // Shrinks the preferred viewport to an eighth of the inherited height, for example 400
        // pixels become 50.
        Dimension dimension = this.getPreferredScrollableViewportSize();
        dimension.height = dimension.height / 8;
        this.setPreferredScrollableViewportSize(dimension);
        this.setModel(tableModel);
        // Only edits to column 0 trigger row handling; passing null makes actionPerformed skip its
        // stopCellEditing step.
        tableModel.addTableModelListener(new TableModelListener() {
            public void tableChanged(TableModelEvent ev) {
                if (ev.getColumn() == 0) {
                    actionPerformed(null);
                }
            }
        });
    }
    
    /**
     * Builds a fresh component on every call. The search column draws a one-item combo box holding
     * the cell value so it looks like its editor, and the other columns draw a text field, with
     * null shown as empty text. Only the background follows selection.
     */
    public TableCellRenderer getCellRenderer(int row, int column) {
        return new TableCellRenderer() {
            public Component getTableCellRendererComponent(JTable table, Object value,
                boolean isSelected, boolean hasFocus, int row, int column) {
                JComponent box;
                String columnName = getColumnName(column);
                if (QueryPanelBase.SEARCH_COLUMN_NAME.equals(columnName)) {
                    box = new JComboBox<Object>(new Object[] { value });
                } else {
                    box = new JTextField(null == value ? "" : value.toString());
                }
                if (isSelected) {
                    box.setBackground(UIColorUtilities.DEFAULT_SELECTION_BACKGROUND);
                } else {
                    box.setBackground(UIColorUtilities.DEFAULT_BACKGROUND);
                }
                return box;
            };
        };
    }

    /**
     * Every cell is editable; what may be entered is limited by the per-row editors chosen in
     * getCellEditor.
     */
    public boolean isCellEditable(int row, int column) {
        return true;
    }

    /**
     * Returns {column, row} for the first partly filled row, where column 0, 1 or 2 names its
     * first blank cell. It returns {-1, -1} when every row is either complete or fully blank. For
     * example, a row with a field, no operator and value 5 gives {1, row}.
     */
    public int[] validateRows() {
        // return array[0] is type, array[1] is row number where error occurs, -1 means no error will
        // occur
        int[] result = new int[] { -1, -1 };
        int row = getRowCount();
        Object objValue = null;
        Object objSearch = null;
        Object objOp = null;
        for (int i = 0; i < row; i++) {
            objSearch = getModel().getValueAt(i, 0);
            objOp = getModel().getValueAt(i, 1);
            objValue = getModel().getValueAt(i, 2);
            
            // A cell counts as blank when its text trims to empty or reads "null" in any case;
            // String.valueOf turns a null cell into "null", so null cells are blank too.
            boolean searchNotFilled = String.valueOf(objSearch).trim().length() == 0 ||
            (!("null".equalsIgnoreCase(String.valueOf(objSearch))) ?
              	   false : true);
            boolean opNotFilled = String.valueOf(objOp).trim().length() == 0 ||
            (!("null".equalsIgnoreCase(String.valueOf(objOp))) ?
            	   false : true);
            boolean valueNotFilled = String.valueOf(objValue).trim().length() == 0 ||
            (!("null".equalsIgnoreCase(String.valueOf(objValue))) ?
              	   false : true);
            // The all-blank test lets empty rows, such as the trailing blank row, pass without
            // error.
            if (searchNotFilled &&
                !(searchNotFilled && opNotFilled && valueNotFilled)) {
                // if search field is empty while another field of the row is filled, show error
                result[0] = 0;
                result[1] = i;
                return result;
            } else if (opNotFilled &&
                !(searchNotFilled && opNotFilled && valueNotFilled)) {
                // if operation is empty while another field of the row is filled, show error
                result[0] = 1;
                result[1] = i;
                return result;
            } else if (valueNotFilled &&
                !(searchNotFilled && opNotFilled && valueNotFilled)) {
                // if value field is empty while another field of the row is filled, show error
                result[0] = 2;
                result[1] = i;
                return result;
            }
        }
        return result;
    }

    /**
     * Collects criteria from every row whose three cells are non-blank. Each row's TableColumnMap
     * writes its own entry into the shared RpcData through getValue, using that row's operator and
     * value.
     */
    public RpcData getCriteria() {

        RpcData rpc = new RpcData();
        int row = getRowCount();
        Object objValue = null;
        Object objSearch = null;
        Object objOp = null;

        for (int i = 0; i < row; i++) {
            objSearch = getModel().getValueAt(i, 0);
            objOp = getModel().getValueAt(i, 1);
            objValue = getModel().getValueAt(i, 2);
            // The LIKE entry shown to the user is a localized label, so it is mapped back to the
            // literal LIKE before building the criteria.
            if (objOp.equals(strLIKE)) {
                objOp = "LIKE";
            }
            if (objSearch.toString().trim().length() != 0 && objOp.toString().trim().length() != 0
                && objValue.toString().trim().length() != 0) {
                // A non-blank search cell is expected to hold a TableColumnMap; any other object
                // here would fail the cast.
                TableColumnMap valueItem = (TableColumnMap) objSearch;
                valueItem.getValue(rpc, objOp, objValue);
            }
        }
        return rpc;
    }

    /**
     * Chooses the editor by column name; the operator and value editors depend on the
     * TableColumnMap in the row's search cell.
     */
    public TableCellEditor getCellEditor(int row, int column) {
        // Selects the edited row first, because actionPerformed and the value field's focus
        // listener both work on getSelectedRow.
        setRowSelectionInterval(row, row);

        TableCellEditor eidtor = null;
        String columnName = getColumnName(column);

        if (QueryPanelBase.SEARCH_COLUMN_NAME.equals(columnName)) {
            eidtor = getSearchFieldCellEditor();
        } else if (QueryPanelBase.COMPARISON_COLUMN_NAME.equals(columnName)) {
            eidtor = getOpFieldCellEditor(row);
        } else if (QueryPanelBase.VALUE_COLUMN_NAME.equals(columnName)) {
            eidtor = getValueFieldCellEditor(row);
        }
        // Covers an unknown column name and the cases where the per-column builders return null,
        // such as the operator column of a row with no TableColumnMap yet.
        if (eidtor == null) {
            eidtor = getDefaultEditor(getColumnClass(column));
        }

        return eidtor;
    }

    /**
     * Created lazily once. Selecting a TableColumnMap runs that item's onColumnSelected hook,
     * while other items, such as a blank entry, are ignored.
     */
    public JComboBox<Object> getSearchFieldComboBox() {
        if (null == searchFieldComboBox) {
            searchFieldComboBox = new JComboBox<Object>();
            searchFieldComboBox.putClientProperty("dynamicEventsEnabled", true);
            searchFieldComboBox.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ev) {
                    Object obj = searchFieldComboBox.getSelectedItem();
                    if (null != obj && obj instanceof TableColumnMap) {
                        TableColumnMap tcMap = (TableColumnMap) obj;
                        tcMap.onColumnSelected();
                    }
                }
            });
        }
        return searchFieldComboBox;

    }

    /**
     * Adds the items in array order; a null combo box is skipped, but itemList must not be null.
     */
    public void appendComboBoxItem(JComboBox<Object> comboBox, Object[] itemList) {
        if (null != comboBox) {
            for (int i = 0; i < itemList.length; i++) {
                comboBox.addItem(itemList[i]);
            }
        }
    }

    protected DefaultCellEditor getSearchFieldCellEditor() {
        if (null == searchCellEditor) {
            searchCellEditor = new DefaultCellEditor(getSearchFieldComboBox());
        }
        return searchCellEditor;
    }

    /**
     * Returns null when the row's search cell has no TableColumnMap, leaving getCellEditor to fall
     * back. Otherwise a new combo holds the operator list for the type code: type 13, for example,
     * offers only blank and equals, and unlisted codes get the full OP_COMMANDS.
     */
    protected DefaultCellEditor getOpFieldCellEditor(int row) {
        DefaultCellEditor opFieldCellEditor = null;
        Object obj = getModel().getValueAt(row, 0);

        if (null != obj && obj instanceof TableColumnMap) {
            // cases are the column type codes of TableColumnMap
            switch (((TableColumnMap) obj).getType()) {
            case 1:
            case 7:
                opFieldComboBox = new JComboBox<String>(DROPDOWN_COMMANDS);
                break;
            case 5:
            	opFieldComboBox = new JComboBox<String>(ID_OP_COMMANDS);
            	break;
            case 9:
            case 10:
            case 11:
            case 12:
                opFieldComboBox = new JComboBox<String>(REVISION_TYPE_COMMANDS);
                break;
            case 13:
            	opFieldComboBox = new JComboBox<String>(GUP_TYPE_COMMANDS);
            	break;
            case 14:
                opFieldComboBox = new JComboBox<String>(OS_DROPDOWN_COMMANDS);
                break;
            case 15:
                opFieldComboBox = new JComboBox<String>(HV_TYPE_COMMANDS);
                break;
            default:
                opFieldComboBox = new JComboBox<String>(OP_COMMANDS);
                break;
            }
            opFieldComboBox.putClientProperty("dynamicEventsEnabled", true);
            opFieldCellEditor = new DefaultCellEditor(opFieldComboBox);
        }
        return opFieldCellEditor;
    }

    /**
     * Builds a new value editor matching the row's type code. The TableColumnMap's getOptValue
     * must hold the type each case casts to: a DropdownItem array for codes 1, 13, 15, 21 and 30,
     * a PlainDocument for 4, 8, 24 and 28, and severity or hack-type item arrays for 6 and 26 or 7
     * and 27.
     */
    protected TableCellEditor getValueFieldCellEditor(int row) {
        TableCellEditor valueFieldCellEditor = null;
        JComboBox<Object> valComboBox = null;
        Object obj = getModel().getValueAt(row, 0);
        
        if (null != obj && obj instanceof TableColumnMap) {
            // cases are the column type codes of TableColumnMap
            switch (((TableColumnMap) obj).getType()) {
            case 0:
            case 5:
            case 20:
            case 25:
                valueFieldCellEditor = new DefaultCellEditor(new JTextField());
                break;
            case 1:
            case 15:
            case 21:
                valComboBox =
                    new JComboBox<Object>((DropdownItem[]) ((TableColumnMap) obj).getOptValue());
                valComboBox.putClientProperty("dynamicEventsEnabled", true);
                valueFieldCellEditor = new DefaultCellEditor(valComboBox);
                break;
            case 2:
            case 22:
                valueFieldCellEditor = new DateCellEditor();
                break;
            case 3:
            case 23:
                valueFieldCellEditor = new IPCellEditor();
                break;
            case 4:
            case 24:
                valueFieldCellEditor =
                    new NumberCellEditor((PlainDocument) ((TableColumnMap) obj).getOptValue());
                break;
            case 6:
            case 26:
                valComboBox =
                    new JComboBox<Object>((AgentSecuritySeverityItem[]) ((TableColumnMap) obj).getOptValue());
                valComboBox.putClientProperty("dynamicEventsEnabled", true);
                valueFieldCellEditor = new DefaultCellEditor(valComboBox);
                break;
            case 7:
            case 27:
                valComboBox =
                    new JComboBox<Object>((AgentHackTypeItem[]) ((TableColumnMap) obj).getOptValue());
                valComboBox.putClientProperty("dynamicEventsEnabled", true);
                valueFieldCellEditor = new DefaultCellEditor(valComboBox);
                break;
            case 8:
            case 28:
                valueFieldCellEditor = new UnitedNumberCellEditor(TableCriteriaList.getUnitDropdown(), 1,
                    (PlainDocument) ((TableColumnMap) obj).getOptValue());
                break;
            case 9:
            case 10:
            case 11:
            case 12:
                valueFieldCellEditor = new RevisionCellEditor();
                break;
            case 13:
            case 30:
            	valComboBox =
                    new JComboBox<Object>((DropdownItem[]) ((TableColumnMap) obj).getOptValue());
                valComboBox.putClientProperty("dynamicEventsEnabled", true);
                valueFieldCellEditor = new DefaultCellEditor(valComboBox);
            	break;
            case 14:
                valComboBox =
                    new JComboBox<Object>((Object[]) ((TableColumnMap) obj).getOptValue());
                valComboBox.putClientProperty("dynamicEventsEnabled", true);
                // Type 14 lets the user type a value that is not among the offered items.
                valComboBox.setEditable(true);
                valueFieldCellEditor = new DefaultCellEditor(valComboBox);
                break;
            case 31:
            	valueFieldCellEditor = new IPCellEditor();
            	break;
            // Unlisted type codes leave valueFieldCellEditor null, so getCellEditor falls back to
            // the default editor for the column class.
            default:
                super.getCellEditor(row, 2);
                break;
            }
            // Any combo built above gets the tooltip renderer.
            if(valComboBox != null) {
            	valComboBox.setRenderer(new ToolTipComboBoxRenderer<Object>());
            }
        } else {
            // Rows with no TableColumnMap in the search cell get a plain text field.
            valueFieldCellEditor = new DefaultCellEditor(new JTextField());
        }

        // For text field editors, the typed text is written to column 2 when focus leaves, so the
        // value reaches the model even if the edit is not stopped normally. The row is captured on
        // focus gain because the selection may move to another row before focus is lost.
        if (valueFieldCellEditor instanceof DefaultCellEditor) {
            Component component = ((DefaultCellEditor) valueFieldCellEditor).getComponent();
            if (component instanceof JTextField) {
                final JTextField tf = (JTextField) component;
                component.addFocusListener(new FocusListener() {
                    private int selectedRow = 0;
                    public void focusGained(FocusEvent ev) {
                        selectedRow = getSelectedRow();
                    }

                    public void focusLost(FocusEvent ev) {
                        getModel().setValueAt(tf.getText(), selectedRow, 2);
                    }
                });
            }
        }
        return valueFieldCellEditor;
    }

    public void mouseReleased(MouseEvent ev) {
    }

    /**
     * Row handling after the search field changes, called either with a real event or with null
     * from the model listener set up in the constructor.
     */
    public void actionPerformed(ActionEvent ev) {
        // Commits a pending edit only for a real event; with null, the change already sits in the
        // model.
        if (isEditing() && ev != null) {
            getCellEditor().stopCellEditing();
        }

        int row = getSelectedRow();

        if (row >= 0) {
            String searchFieldName = null;
            // A row beyond the map has no recorded name yet, so its first field counts as a
            // change.
            if (row < searchFieldNameMap.size()) {
                searchFieldName = searchFieldNameMap.get(row);
            }
            if (null != getModel()) {
                Object obj = getModel().getValueAt(row, 0);
                if (null != obj) {
                    String searchFieldNewName = obj.toString();
                    // A changed field makes the old operator and value stale, so both are cleared;
                    // the map entry is then updated or appended for the row.
                    if (searchFieldNewName != null &&
                        !searchFieldNewName.equals(searchFieldName)) {
                        getModel().setValueAt("", row, 1);
                        getModel().setValueAt("", row, 2);
                        if (row < searchFieldNameMap.size()) {
                            searchFieldNameMap.set(row, searchFieldNewName);
                        } else {
                            searchFieldNameMap.add(row, searchFieldNewName);
                        }
                    }
                }
            }

        }

        // Row count handling only applies to the SearchTableModel, and the shared search combo's
        // index decides it. Index 0 on a row other than the last removes that row and its name
        // entry, while any other index on the last row appends EMPTY_ROW. For example, with 3
        // rows, choosing the item at index 4 in row 2 makes 4 rows, and choosing index 0 in row 0
        // leaves 2.
        if (dataModel != null && dataModel instanceof QueryPanelBase.SearchTableModel) {
            searchFieldComboBox = getSearchFieldComboBox();
            int selectedIndex = searchFieldComboBox.getSelectedIndex();
            if (selectedIndex == 0 && row >= 0 && row != getRowCount() - 1) {
                ((QueryPanelBase.SearchTableModel) dataModel).removeRow(row);
                if (row < searchFieldNameMap.size()) {
                    searchFieldNameMap.remove(row);
                }
            } else if (selectedIndex != 0 && row >= 0 && row == getRowCount() -
                1) {
                ((QueryPanelBase.SearchTableModel) dataModel).addRow(EMPTY_ROW);
            }
        }
    }
}
