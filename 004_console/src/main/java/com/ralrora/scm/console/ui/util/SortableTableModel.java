/*
 * Table model that sorts its row vector by one column and shows the sort direction as an arrow in
 * that column's header. A header click reaches the listener from addMouseListenerToHeaderInTable,
 * which finds the model column, flips or keeps the direction, and calls sortTable. sortTable
 * records sortedColumn and isAscending, sorts with the comparator from getRowComparator, and fires
 * a data change. RowComparator reads each row's value for the column, puts nulls first, compares
 * by value type, and negates the result for descending order; string comparisons go through
 * stringCompare, whose rules depend on the default locale.
 */
package com.ralrora.scm.console.ui.util;

import com.ralrora.scm.console.logicobject.TableRow;
import com.ralrora.scm.console.logicobject.TimeTableRow;
import com.ralrora.scm.console.ui.util.renderer.TableHeaderRenderer;

import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.Collator;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class SortableTableModel extends CustomTableModel {
    public static final Icon upIcon = new ArrowIcon(1);
    public static final Icon downIcon = new ArrowIcon(3);


    /**
     * Model index of the column last sorted, or -1 until a sort goes through; header clicks
     * compare against it to decide whether to flip the direction.
     */
    protected int sortedColumn;
    /**
     * Direction of the last sort. It starts false, so the first header click on a fresh model
     * sorts descending and shows downIcon.
     */
    protected boolean isAscending;

    /**
     * Used by RowComparator's three-argument constructor; the no-argument constructor sets it
     * true.
     */
    private boolean isCaseSensitive;

    public SortableTableModel() {
        this(true);
    }

    public SortableTableModel(boolean isCaseSensitive) {
        super();
        this.isCaseSensitive = isCaseSensitive;
        sortedColumn = -1;
    }

    /**
     * This constructor leaves isCaseSensitive at its default false, so comparators from
     * getRowComparator ignore case.
     */
    public SortableTableModel(String[] columnNames, int[] defaultColumnWidths) {
        super(columnNames, defaultColumnWidths);
        sortedColumn = -1;
    }

    public void sortTable(int column) {
        // A negative column re-sorts the last sorted column in the last direction, for example
        // after rows change. If nothing has been sorted yet, column stays -1 and the
        // three-argument sortTable returns without changing anything.
        if (column < 0) {
            column = sortedColumn;
        }

        sortTable(column, isAscending);
    }

    public void sortTable(int column, boolean ascending) {
        sortTable(column, ascending, getRowComparator(column, ascending));
    }

    public int getSortedColumn() {
        return sortedColumn;
    }

    public boolean getIsAscending() {
        return isAscending;
    }

    /**
     * The comparator that sortTable(int, boolean) sorts the rows with; subclasses give their own.
     */
    protected Comparator<Object> getRowComparator(int column, boolean ascending) {
        return new RowComparator(this, column, ascending);
    }

    public void sortTable(int column, boolean ascending, Comparator comparator) {
        // Returns early on a negative column or a missing data vector, so sortedColumn and
        // isAscending keep their earlier values.
        if (column < 0 || getDataVector() == null || column > getColumnCount()) {
            return;
        }

        // State is stored before sorting so the header listener and later sortTable(-1) calls see
        // the new column and direction.
        isAscending = ascending;
        sortedColumn = column;

        Vector data = getDataVector();
        // Sorts the model's vector in place; fireTableDataChanged then tells listeners that every
        // row may have changed.
        Collections.sort(data, comparator);

        setDataVector(data);

        fireTableDataChanged();
    }

    // pass in the model column number
    public class RowComparator implements Comparator {
        private int column;
        protected boolean ascending;
        private CustomTableModel model;
        private boolean caseSensitive;

        public RowComparator(CustomTableModel model, int column, boolean ascending) {
            this(model, column, ascending, isCaseSensitive);
        }

        public RowComparator(CustomTableModel model, int column, boolean ascending, boolean caseSensitive) {
            this.model = model;
            this.column = column;
            this.ascending = ascending;
            this.caseSensitive = caseSensitive;
        }

        /**
         * For descending order the sign is flipped, so a null row, which sorts first when
         * ascending, ends up last.
         */
        public int compare(Object data1, Object data2) {
            int result = compareInternal(data1, data2);

            if (!ascending) {
                result = -result;
            }

            return result;
        }

        /**
         * Rows and then their column values pass through the same null rule: two nulls are equal,
         * and a null is smaller than any non-null.
         */
        public int compareInternal(Object data1, Object data2) {
            if (data1 == null && data2 == null) {
                return 0;
            }

            if (data1 == null) {
                return -1;
            }

            if (data2 == null) {
                return 1;
            }

            Object value1;
            Object value2;
            Class valueClass;

            // TimeTableRow rows supply a separate sort value for the column. Any other row must be
            // a TableRow, or the cast throws ClassCastException.
            if (data1 instanceof TimeTableRow) {
                value1 = ((TimeTableRow)data1).getSortValueAt(model.convertToRowIndex(column));
                value2 = ((TimeTableRow)data2).getSortValueAt(model.convertToRowIndex(column));
            } else {
                value1 = ((TableRow)data1).getValueAt(model.convertToRowIndex(column));
                value2 = ((TableRow)data2).getValueAt(model.convertToRowIndex(column));
            }

            if (value1 == null && value2 == null) {
                return 0;
            }

            if (value1 == null) {
                return -1;
            }

            if (value2 == null) {
                return 1;
            }

            // For TimeTableRow the runtime class of the first value picks the comparison; for
            // other rows the model's declared column class does.
            if (data1 instanceof TimeTableRow) {
                valueClass = value1.getClass();
            } else {
                valueClass = model.getColumnClass(column);
            }

            // Only classes whose direct superclass is Number, such as Integer or Double, take this
            // branch. Both values are widened to double, so 2 and 2.0 compare equal.
            if (valueClass.getSuperclass() == Number.class) {
                double d1 = ((Number)value1).doubleValue();
                double d2 = ((Number)value2).doubleValue();

                if (d1 < d2) {
                    return -1;
                } else if (d1 > d2) {
                    return 1;
                } else {
                    return 0;
                }
            } else if (valueClass == Date.class) {
                // Dates compare by their millisecond time values.
                long t1 = ((Date)value1).getTime();
                long t2 = ((Date)value2).getTime();

                if (t1 < t2) {
                    return -1;
                } else if (t1 > t2) {
                    return 1;
                } else {
                    return 0;
                }
            } else if (valueClass == String.class) {
                // The sign of stringCompare's result is reduced to -1, 0 or 1.
                int i = stringCompare((String)value1, (String)value2, caseSensitive);

                if (i < 0) {
                    return -1;
                } else if (i > 0) {
                    return 1;
                } else {
                    return 0;
                }
            } else if (valueClass == Boolean.class) {
                boolean b1 = ((Boolean)value1).booleanValue();
                boolean b2 = ((Boolean)value2).booleanValue();

                // false sorts before true.
                if (b1 == b2) {
                    return 0;
                } else if (b1) {
                    return 1;
                } else {
                    return -1;
                }
            } else {
                // Any other class falls back to comparing the toString forms of the two values.
                String s1 = value1.toString();
                String s2 = value2.toString();
                int i = stringCompare(s1, s2, isCaseSensitive);

                if (i < 0) {
                    return -1;
                } else if (i > 0) {
                    return 1;
                } else {
                    return 0;
                }
            }
        }
    }

    /**
     * With an English default locale, ordering uses String.compareTo, which compares UTF-16 char
     * values, so "Z" sorts before "a" when case-sensitive. Other locales use a Collator for the
     * default locale.
     */
    private int stringCompare(String str1, String str2, boolean caseSensitive) {
        if ("en".equalsIgnoreCase(Locale.getDefault().getLanguage())) {

            // English
            if (caseSensitive) {
                return str1.compareTo(str2);
            } else {
                return str1.compareToIgnoreCase(str2);
            }

        }

        // Other language
        Collator collator = Collator.getInstance();

        if (caseSensitive) {
            // TERTIARY strength makes case differences count; PRIMARY ignores case and accents, so
            // "e" and "É" compare equal.
            collator.setStrength(Collator.TERTIARY);
        } else {
            collator.setStrength(Collator.PRIMARY);
        }

        return collator.compare(str1, str2);
    }

    /**
     * View columns are converted to model columns, so a sort still follows the right data after
     * the user reorders columns.
     */
    public void addMouseListenerToHeaderInTable(final JTable tableView) {
        final SortableTableModel sorter = this;

        tableView.setColumnSelectionAllowed(false);
        MouseAdapter listMouseListener = new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                TableColumnModel columnModel = tableView.getColumnModel();
                int viewColumn = columnModel.getColumnIndexAtX(e.getX());
                int column = tableView.convertColumnIndexToModel(viewColumn);
                // Only single clicks on a column of an enabled table with data trigger a sort;
                // double clicks and clicks beyond the last column do nothing.
                if (e.getClickCount() == 1 && column >= 0 && sorter.getDataVector() != null && tableView.isEnabled()) {
                    // Clears the arrow on the previously sorted header, first giving it a
                    // TableHeaderRenderer if it has none. Any existing header renderer must be a
                    // JLabel, or the cast throws.
                    if (sorter.sortedColumn != -1) {
                        TableColumn oldcolumn = columnModel.getColumn(tableView.convertColumnIndexToView(sorter.sortedColumn));
                        JLabel oldLabel = (JLabel)oldcolumn.getHeaderRenderer();

                        if (oldLabel == null) {
                            oldLabel = new TableHeaderRenderer();
                            oldcolumn.setHeaderRenderer((TableCellRenderer)oldLabel);
                        }

                        oldLabel.setIcon(null);
                        oldLabel.setPreferredSize(new Dimension(oldcolumn.getPreferredWidth(), tableView.getTableHeader().getHeight()));
                    }

                    TableColumn column2 = columnModel.getColumn(viewColumn);
                    JLabel label = (JLabel)column2.getHeaderRenderer();

                    if (label == null) {
                        label = new TableHeaderRenderer();
                        column2.setHeaderRenderer((TableCellRenderer)label);
                        label.setPreferredSize(new Dimension(column2.getPreferredWidth(), tableView.getTableHeader().getHeight()));
                    }

                    // Clicking the sorted column again flips the direction; a different column is
                    // sorted in the current direction.
                    if (sorter.sortedColumn == column) {
                        sorter.sortTable(column, !sorter.isAscending);
                    } else {
                        sorter.sortTable(column, sorter.isAscending);
                    }

                    // The icon follows isAscending as sortTable just set it, so the arrow matches
                    // the order on screen.
                    if (sorter.isAscending) {
                        label.setIcon(upIcon);
                    } else {
                        label.setIcon(downIcon);
                    }

                    tableView.getTableHeader().repaint();
                }
            }
        };
// end MouseAdapter

        final JTable _tableView = tableView;
        // The listener goes on the header component, not on the table body.
        _tableView.getTableHeader().addMouseListener(listMouseListener);
    }
}
