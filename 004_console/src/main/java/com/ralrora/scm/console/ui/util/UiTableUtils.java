/*
 * Static helpers that size JTable columns, either as fractions of a total width or by saving and
 * restoring per-column widths.
 */
package com.ralrora.scm.console.ui.util;

import javax.swing.JTable;
import javax.swing.table.TableColumn;

public class UiTableUtils {

    public static void setTableColumnWidth(JTable table, float[] widthRate, int totalWidth){
        if(0 == totalWidth) {
            return;
        }
        int colCnt = table.getColumnCount(), usedWidth = 0;
        for(int i=0;i<colCnt && i< widthRate.length;++i) {
            TableColumn column = table.getColumnModel().getColumn(i);
            float columnWidth = (float) totalWidth * widthRate[i];
            // The last column also takes any leftover width, e.g. total 500 with rates 0.3, 0.3,
            // 0.2 gives 150, 150 and max(100, 200) = 200.
            if(i==colCnt-1){
                columnWidth = Math.max(columnWidth, (float) (totalWidth - usedWidth));
            }
            column.setPreferredWidth((int)columnWidth);
            usedWidth += columnWidth;
        }
    }

    public static int[] getTableColumnWidths(JTable table){
        int colCount = table.getColumnModel().getColumnCount();
        int[] colWidth = new int[colCount];
        for(int i=0;i< colCount;++i){
            // Reads current actual widths, which setTableColumnWidths can later apply back as
            // preferred widths.
            colWidth[i] = table.getColumnModel().getColumn(i).getWidth();
        }
        return colWidth;
    }

    public static void setTableColumnWidths(JTable table, int[] colWidth) {
        for(int i=0;i< colWidth.length;++i){
            table.getColumnModel().getColumn(i).setPreferredWidth(colWidth[i]);
        }
    }
}
