/*
 * Sizes the columns of a JTable in one of two ways: from a caller-supplied array of width strings,
 * or by measuring each cell's and header's rendered preferred width. The three-argument entry
 * point checks the array against the column count and falls back to measuring when it does not fit
 * or cannot be parsed. Measuring adds padding plus a column margin that is held in a static field,
 * so the margin is shared by every table sized through this class.
 */
package com.ralrora.scm.console.ui.util;

import com.ralrora.scm.console.ui.util.renderer.JLabelCellRenderer;
import com.ralrora.scm.console.util.ConsoleLogger;
import com.ralrora.scm.util.LoggerUtilities;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class TableResizeUtil {
	public static final int DEFAULT_MAX_WIDTH = 850;
	public static final int DEFAULT_MARGIN = 5;
	public static final int DEFAULT_ICON_SIZE = 10;
	/**
	 * Starts at DEFAULT_MARGIN; autoResizeColumns adds it to each measured column width.
	 */
	private static int margin = DEFAULT_MARGIN;

	public static void autoResizeColumns(JTable table, String[] widths,
			boolean isAutoResize) {
		TableColumnModel columnModel = table.getColumnModel();
		int count = table.getColumnCount();

		// A null array or one whose length differs from the column count cannot map one entry per
		// column, so the content-measured sizing is used instead.
		if ((widths == null) || (count != widths.length)) {
			autoResizeColumns(table);
			return;
		}

		try {
			// In fixed mode each entry must parse as an int and becomes that column's preferred
			// width in pixels.
			if (!isAutoResize) {
				for (int col = 0; col < count; col++) {
					TableColumn column = columnModel.getColumn(col);
					column.setPreferredWidth(Integer.parseInt(widths[col]));
				}
			} else {
				// In auto mode the entries are parsed as floats and handed to
				// UIUtilities.resizeColumns together with the table's current preferred width.
				int width = table.getPreferredSize().width;
				float[] fret = new float[widths.length];
				for (int i = 0; i < widths.length; i++) {
					fret[i] = Float.parseFloat(widths[i]);
				}
				UIUtilities.resizeColumns(table, fret, width);
			}
		} catch (Exception ex) {
			autoResizeColumns(table);
			ConsoleLogger.log(ex);
		}
	}

	public static void autoResizeColumns(JTable table) {
		System.out.println("table width= " + table.getSize().width
				+ "; view width= "
				+ table.getPreferredScrollableViewportSize().width);

		// This index is set once, outside the column loop, and is never reset. Once a column after
		// column 0 yields a JLabelCellRenderer component, that column and every later one get the
		// wider padding.
		int label_cell_index = -1;

		TableColumnModel columnModel = table.getColumnModel();
		int count = table.getColumnCount();

		try {
			for (int col = 0; col < count; col++) {
				int cellwidth = 0;
				// Every row is rendered with the column's own renderer, unselected and unfocused,
				// and the widest preferred width is kept. An empty table leaves cellwidth at 0
				// before padding.
				for (int row = 0; row < table.getRowCount(); row++) {
					TableCellRenderer render = table.getCellRenderer(row, col);
					Object value = table.getValueAt(row, col);
					Component comp = render.getTableCellRendererComponent(
							table, value, false, false, row, col);
					cellwidth = Math.max(comp.getPreferredSize().width,
							cellwidth);

					if (comp instanceof JLabelCellRenderer) {
						label_cell_index = col;
					}
				}

				if (label_cell_index > 0) {
					cellwidth = cellwidth + 15;
				} else {
					cellwidth = cellwidth + 5;
				}
				
			
				TableColumn column = columnModel.getColumn(col);
				// This width is overwritten at the end of the iteration once the header has been
				// measured.
				column.setPreferredWidth(cellwidth);				
		        
		        TableCellRenderer headerRenderer = column.getHeaderRenderer();
		        if(headerRenderer==null){
		        	headerRenderer = table.getTableHeader().getDefaultRenderer();
		        }
		        Object headerValue = column.getHeaderValue();
		        Component headerComp = headerRenderer.
		            getTableCellRendererComponent(table, headerValue, false, false,0, col);
		        // Example: widest cell 40, padded by 5 to 45. A header preferring 60 with the
		        // default margin of 5 gives max(60, 45) + 5 = 65.
		        cellwidth = Math.max(headerComp.getPreferredSize().width, cellwidth) + TableResizeUtil.getColumnMargin();
				
				column.setPreferredWidth(cellwidth);
			}
		} catch (ArrayIndexOutOfBoundsException ex) {
			ConsoleLogger.log("Warning: TableResizeUtil"
					+ ":: "
					+ "autoResizeColumns"
					+ " :: Omitted a ArrayIndexOutOfBoundsException");
		} catch (Exception ex) {
			LoggerUtilities.logException(ex);
		}
	}

	/**
	 * Although this is an instance method, it writes the static margin, which then applies to
	 * every later autoResizeColumns call.
	 */
	public void setColumnMargin(int m) {
		setMargin(m);
	}

	public static int getColumnMargin() {
		return margin;
	}

	private static void setMargin(int m) {
		margin = m;
	}
}
