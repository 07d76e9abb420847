/*
 * Adapts a Vector of TableRow objects to the Swing table model, one TableRow per table row. Column
 * indexes from the table go through an optional column mapping before any read or write reaches a
 * TableRow, so the visible column order can differ from the row's storage order. Row edits go
 * through addRow, insertRow, setRow, removeRow, removeAll and moveRow, and each fires the matching
 * table event after changing the vector. moveRow shifts a block of rows with an in-place cycle
 * rotation.
 */
package com.ralrora.scm.console.ui.util;

import com.ralrora.scm.common.util.Cast;
import com.ralrora.scm.console.logicobject.TableRow;

import java.util.Collections;
import java.util.List;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * Table model backed by a vector of TableRow objects.
 */
public class CustomTableModel extends AbstractTableModel
{

    private static final long serialVersionUID = 1L;

    /**
     * Backing store; getDataVector returns this same vector, so changes made through it skip the
     * events fired by the row methods.
     */
    private Vector<TableRow> rows = new Vector<TableRow>();
    private String[] columnNames = new String[0];
    /**
     * Null means identity: model column n reads TableRow index n.
     */
    private int[] columnMapping;
    /**
     * One flag for every cell; it starts false, so the table is read-only until setEditMode(true).
     */
    private boolean isEditable;

    public CustomTableModel()
    {
    }

    public CustomTableModel(String[] columnNames, int[] columnMapping)
    {
        // Both arrays are copied, so later changes to the caller's arrays do not reach the model.
        this.columnNames = (columnNames == null) ? null : columnNames.clone();
        this.columnMapping = (columnMapping == null) ? null : columnMapping.clone();
    }

    public void setColumnNames(String[] columnNames)
    {
        this.columnNames = (columnNames == null) ? null : columnNames.clone();
        // Replacing the columns drops the mapping and all rows, since both were laid out for the
        // old columns.
        columnMapping = null;
        rows.clear();
        fireTableStructureChanged();
    }

    public void setColumnNames(Vector<?> nameVector)
    {
        // Every element of the vector must be a String, or copyInto throws an ArrayStoreException.
        columnNames = new String[nameVector.size()];
        nameVector.copyInto(columnNames);
        columnMapping = null;
        rows.clear();
        fireTableStructureChanged();
    }

    public String getColumnName(int column)
    {
        if (columnNames[column] != null)
        {
            return columnNames[column];
        }
        else
        {
            return "";
        }
    }

    public Class<?> getColumnClass(int columnIndex)
    {
        // The class comes from the value in row 0 only, so an empty table or a null in row 0 falls
        // back to Object, and other types in later rows are not seen.
        if (getRowCount() > 0)
        {
            Object value = getValueAt(0, columnIndex);
            if (value != null)
            {
                return value.getClass();
            }
        }
        return Object.class;
    }
    
    /**
     * Unlike getColumnClass, this asks the first TableRow for its declared type of the column, not
     * for the runtime class of the value.
     */
    public Class<?> getColumnValueType(int columnIndex)
    {
        if (getRowCount() > 0)
        {
            Class<?> valuetype = getValueTypeAt(rows, 0, columnIndex);
            if (valuetype!=null)
            {
                return valuetype;
            }
        }
        return Object.class;
    }

    public boolean isCellEditable(int row, int col)
    {
        return isEditable;
    }

    public int getColumnCount()
    {
        return columnNames.length;
    }

    public int getRowCount()
    {
        return rows.size();
    }

    public Object getValueAt(int rowIndex, int columnIndex)
    {
        return getValueAt(rows, rowIndex, columnIndex);
    }
    
    /**
     * Lets a caller read any vector of rows through this model's column mapping, not only the
     * model's own rows.
     */
    public Object getValueAt(Vector<TableRow> dataVector, int rowIndex, int columnIndex)
    {
         TableRow row = dataVector.elementAt(rowIndex);
         return row.getValueAt(convertToRowIndex(columnIndex));
    }
    
    public Class<?> getValueTypeAt(Vector<TableRow> dataVector, int rowIndex, int columnIndex)
    {
        TableRow row = dataVector.elementAt(rowIndex);
        return row.getValueTypeAt(convertToRowIndex(columnIndex));
    }

    public void setValueAt(Object value, int rowIndex, int columnIndex)
    {
        TableRow row = rows.elementAt(rowIndex);
        row.setValueAt(value, convertToRowIndex(columnIndex));
        // The event uses the table-side column index, not the mapped row index.
        fireTableCellUpdated(rowIndex, columnIndex);
    }

    public Vector<TableRow> getDataVector()
    {
        return rows;
    }

    /**
     * Null empties the current vector; otherwise the given vector becomes the backing store
     * itself. This method fires no table event.
     */
    public void setDataVector(Vector<? extends TableRow> data)
    {
        if (data == null)
        {
            rows.clear();
        }
        else
        {
            rows = Cast.cast(data);
        }
    }

    public TableRow getRow(int rowIndex)
    {
        // -1, which JTable.getSelectedRow returns when nothing is selected, yields null instead of
        // an index error.
        if(rowIndex !=-1)
            return rows.get(rowIndex);
        else
            return null;
    }
    
    public int getRowIndex(TableRow row)
    {
        return rows.indexOf(row);
    }

    public List<TableRow> getAllRows()
    {
        // Read-only view over the live vector, so it reflects later row changes.
        return Collections.unmodifiableList(rows);
    }

    public void setRow(int index, TableRow row)
    {
        rows.set(index, row);
        fireTableRowsUpdated(index, index);
    }

    public void addRow(TableRow row)
    {
        rows.add(row);
        fireTableRowsInserted(rows.size() - 1, rows.size() - 1);
    }
    
    public void insertRow(int index, TableRow row)
    {
        rows.add(index, row);
        fireTableRowsInserted(index, index);
    }

    public void removeRow(int index)
    {
        rows.remove(index);
        fireTableRowsDeleted(index, index);
    }

    public void removeAll()
    {
        // The last index is taken before clearing because the deleted range must name the old
        // rows; an empty model fires nothing.
        int lastIndex = rows.size() - 1;
        rows.clear();
        if (lastIndex >= 0)
        {
            fireTableRowsDeleted(0, lastIndex);
        }
    }

    public void moveRow(int rowIndex, int endIndex, int destRowIndex)
    {
        // Moves the block rowIndex..endIndex so that it starts at destRowIndex; a destination
        // outside 0..row count returns without change.
        if (destRowIndex < 0 || destRowIndex > getRowCount())
        {
            return;
        }
        int rotateAmount = destRowIndex - rowIndex;
        int firstRotationRow;
        int lastRotationRow;
        // Moving up rotates [destRowIndex, endIndex]; moving down rotates the rows
        // from rowIndex to the moved block's new end.
        if (rotateAmount < 0)
        {
            firstRotationRow = destRowIndex;
            lastRotationRow = endIndex;
        }
        else
        {
            firstRotationRow = rowIndex;
            // Example: rows A B C D E, moving B..C (1..2) to 3 gives rotateAmount 2 and range
            // 1..4; rotating B C D E right by 2 gives D E B C, so the rows become A D E B C.
            lastRotationRow = destRowIndex + endIndex - rowIndex;
        }
        rotate(rows, firstRotationRow, lastRotationRow + 1, rotateAmount);
        // Every row in the rotated range changed place, so the whole range is reported as updated.
        fireTableRowsUpdated(firstRotationRow, lastRotationRow);
    }

    public void setEditMode(boolean isEditable)
    {
        this.isEditable = isEditable;
    }

    public boolean getEditMode()
    {
        return isEditable;
    }

    public void setColumnMapping(int[] columnMapping)
    {
        this.columnMapping = (columnMapping == null) ? null : columnMapping.clone();
    }

    public int convertToRowIndex(int modelColumn)
    {
        if (columnMapping == null)
        {
            return modelColumn;
        }
        else
        {
            return columnMapping[modelColumn];
        }
    }

    private static int gcd(int i, int j)
    {
        // Euclid's algorithm; rotate uses it to count the separate cycles of the shift.
        return (j == 0) ? i : gcd(j, i % j);
    }

    /**
     * Rotates the elements in [startIndex, endIndex) by distance positions.
     */
    private void rotate(Vector<TableRow> data, int startIndex, int endIndex, int distance)
    {
        int size = endIndex - startIndex;
        // mod is the left shift that equals a right shift by distance; a negative distance makes
        // mod larger than size, which the modulo below still handles while distance does not
        // exceed size.
        int mod = size - distance;
        // A shift by mod splits the range into gcd(size, mod) cycles starting at offsets 0 to
        // cycleStart - 1, and together they visit each element once.
        int cycleStart = gcd(size, mod);

        for (int i = 0; i < cycleStart; i++)
        {
            int destIndex = i;
            // The cycle's first element is saved, then each slot takes the element mod places
            // ahead until the walk gets back to i, where the saved element is put.
            TableRow temp = data.elementAt(startIndex + destIndex);
            int srcIndex = (destIndex + mod) % size;

            while (srcIndex != i)
            {
                data.setElementAt(data.elementAt(startIndex + srcIndex), startIndex + destIndex);
                destIndex = srcIndex;
                srcIndex = (destIndex + mod) % size;
            }
            data.setElementAt(temp, startIndex + destIndex);
        }
    }

}
