package com.ralrora.scm.console.ui.policy.adaptive;

import com.ralrora.scm.common.ui.AjaxSwingCommonUtil;
import com.ralrora.scm.common.util.Cast;
import com.ralrora.scm.console.logicobject.TableRow;
import com.ralrora.scm.console.ui.policy.adaptive.logicobject.AdaptiveTableRow;
import com.ralrora.scm.console.ui.policy.adaptive.logicobject.AdaptiveTableRowComparator;
import com.ralrora.scm.console.ui.util.SortableTableModel;

import java.util.Comparator;

public class AdaptiveRuleModel extends SortableTableModel {

    /**
     * Page size for paging: page 2 shows data rows 50 to 74.
     */
    static final int ROWS_PER_PAGE = 25;

    private static final long serialVersionUID = 5705805922857032904L;

    private int currentPage = 0;
    private boolean readOnly = false;

    public AdaptiveRuleModel() {
        // immutable data.  We do not need to clone rows.
        super(false);
        // Sort rows in ascending order
        isAscending = true;
    }

    @Override
    public boolean isCellEditable(int row, int col) {
        return AdaptiveTableRow.isCellEditable(col, readOnly);
    }

    /**
     * This method returns a comparator to be used to sort table in a specific column
     * @param column the column number on which the comparater will be used
     * @param isAscending true, sort the table ascending; otherwise, descending
     */
    @Override
    protected Comparator<Object> getRowComparator(int column, boolean isAscending) {
        return Cast.cast( new AdaptiveTableRowComparator( column, isAscending ));
    }

    /**
     * Get the number of displayed rows.  This will depend on the currently
     * selected page number.
     */
    @Override
    public int getRowCount() {
        // If we're out of bounds at the high end, return 0
        // This prevents the AjaxSwing client from generating
        // exceptions when deleting objects and rebuilding the table
        int startIndex = currentPage * ROWS_PER_PAGE;
        // Page size 25 with 60 rows: page 2 gives start 50 and end 60, so 10 rows; page 3 gives
        // start 75 and end 60, clamped to 0 rows.
        int endIndex = Math.min( startIndex + ROWS_PER_PAGE, getDataVector().size() );

        return Math.max( 0, endIndex - startIndex );
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        // Page-relative row indexes are turned into positions in the full data vector; each
        // accessor repeats this mapping.
        int index = currentPage * ROWS_PER_PAGE + rowIndex;
        return getValueAt(getDataVector(), index, columnIndex);
    }

    @Override
    public void setValueAt(Object value, int rowIndex, int columnIndex) {
        int index = currentPage * ROWS_PER_PAGE + rowIndex;
        TableRow tableRow = getDataVector().elementAt(index);
        tableRow.setValueAt(value, convertToRowIndex(columnIndex));

        // AjaxSwing does not fire a cell update event when setting a value,
        // so the UI would not refresh after setting the value.
        // So we need to manually fire the event
        if (AjaxSwingCommonUtil.isAjaxSwingRunning()) {
            // The event uses the row index within the page, which is what the displayed table
            // expects.
            fireTableCellUpdated(rowIndex, columnIndex);
        }
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage( int currentPage ) {
        // No range check; a page past the end shows zero rows through getRowCount.
        this.currentPage = currentPage;
    }

    public void setReadOnly( boolean readOnly ) {
        this.readOnly = readOnly;
    }

    public AdaptiveTableRow getAdaptiveTableRow(int rowIndexInPage) {
        int index = currentPage * ROWS_PER_PAGE + rowIndexInPage;
        TableRow tableRow = getDataVector().elementAt(index);
        return (AdaptiveTableRow)tableRow;
    }
}
