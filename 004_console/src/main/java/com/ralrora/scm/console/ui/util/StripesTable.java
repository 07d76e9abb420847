/*
 * Renders a JTable with fixed row and header heights, no grid lines and, when asked, alternating
 * row backgrounds. Every constructor funnels into init, which fixes the row height, installs a
 * header whose preferred height is pinned, and picks the two stripe colors. getCellRenderer hands
 * out one shared renderer for every cell. That renderer delegates to the column's renderer or the
 * class's renderer, then sets the background from getBackground(row) and applies the look-and-feel
 * cell border.
 */
package com.ralrora.scm.console.ui.util;

import com.ralrora.scm.common.ui.CustomLookAndFeel;
import com.ralrora.scm.common.ui.HtmlEnabledJTable;
import com.ralrora.scm.common.ui.UIColorUtilities;
import com.ralrora.scm.console.ui.util.renderer.GrayedComboBoxTableCellRenderer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/**
*
* A table that paints rows in alternating colors.
* The users of this class must not call setRowHeight(int h)
* since the rows height must be fixed.
*/
public class StripesTable extends HtmlEnabledJTable
{
	static final private long serialVersionUID	= 1L;
	static final private int DEFAULT_ROW_HEIGHT	= 21;
	static final private int BIG_ROW_HEIGHT		= 31;
	static final private int HEADER_HEIGHT		= 25;

	private Color evenColor;
	private Color oddColor;
	/**
	 * One instance serves every cell through getCellRenderer; it is an inner class so it can read
	 * the table's column model and stripe colors.
	 */
	private TableCellRenderer tableCellRenderer	= new StripesTable.CustomTableCellRenderer();
	/**
	 * getRowHeight reports this value no matter what setRowHeight was given.
	 */
	private int rowHeight = DEFAULT_ROW_HEIGHT;

	//----------------------------------------------------------------------------------------
	final static private Color DEFAULT_STRIPE_COLOR = UIColorUtilities.TABLE_STRIPE;


	/**
	*
	* Constructs a default striped table with no data.
	*/
	public StripesTable()
	{
		// The no-argument and model-only constructors pass false twice, giving an unstriped table
		// with 21-pixel rows.
		init( false, false );
	}


	/**
	*
	* Constructs a striped table with data.
	*/
	public StripesTable(TableModel dm)
	{
		super(dm);
		init( false, false );
	}


	/**
	*
	* Constructs a default striped table with no data.
	*/
	public StripesTable(boolean striped,boolean bigRows)
	{
		init( striped, bigRows );
	}


	/**
	*
	* Constructs a striped table with data.
	*/
	public StripesTable(TableModel dm,boolean striped,boolean bigRows)
	{
		super(dm);
		init( striped, bigRows );
	}


	private void init(boolean striped,boolean bigRows)
	{
		setShowGrid(false);
		// With no grid and zero spacing, row backgrounds meet edge to edge, so the stripes form
		// continuous bands.
		setIntercellSpacing(new Dimension(0,0));

		if( bigRows )
		{
			rowHeight = BIG_ROW_HEIGHT;
		}
		else
		{
			rowHeight = DEFAULT_ROW_HEIGHT;
		}

		// The anonymous header keeps the superclass width but always reports a height of 25
		// pixels.
		setTableHeader(
			new JTableHeader( getColumnModel() )
			{
				private static final long serialVersionUID = 1L;

				public Dimension getPreferredSize()
				{
					Dimension d		= super.getPreferredSize();
					d.height		= HEADER_HEIGHT;

					return d;
				}
			}
		);
		// The cast on the following line requires the header's default renderer to be a
		// DefaultTableCellRenderer; it left-aligns header text.
		getTableHeader().setBorder( BorderFactory.createMatteBorder(0,0,1,0,UIColorUtilities.CONTROL_BACKGROUND) );
		( ( DefaultTableCellRenderer )getTableHeader().getDefaultRenderer() ).setHorizontalAlignment( SwingConstants.LEFT );

		// The even color is captured once here, so a later setBackground on the table does not
		// change the stripes.
		evenColor = getBackground();

		if( striped )
		{
			oddColor = DEFAULT_STRIPE_COLOR;
		}
		else
		{
			// When not striped both colors match, so getBackground(row) returns the same color for
			// every row.
			oddColor = evenColor;
		}
	}


	public int getRowHeight()
	{
		return rowHeight;
	}


	public TableCellRenderer getCellRenderer(int row,int column)
	{
		return tableCellRenderer;
	}


	private Color getBackground(int row)
	{
		// Rows 0, 2 and 4 get evenColor; row 3 gives 3%2 == 1 and so oddColor.
		if(row%2==0)
		{
			return evenColor;
		}

		return oddColor;
	}


//	----------------------------------------------------------------------------------------


   private class CustomTableCellRenderer extends DefaultTableCellRenderer
   {
       private static final long serialVersionUID = 1L;

       public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
       {
           Component component = null;

           if (null == value)
           {
               // A null value skips delegation and is drawn by this DefaultTableCellRenderer
               // itself.
               component = super.getTableCellRendererComponent(table, null, isSelected, hasFocus, row, column);
           }
           else
           {
               // A non-null value uses the column's own renderer if one is set, otherwise the
               // table's default renderer for the value's class.
               TableCellRenderer tableCellRenderer = getColumnModel().getColumn(column).getCellRenderer();

               if (null == tableCellRenderer)
               {
                   tableCellRenderer = getDefaultRenderer(value.getClass());
               }

               component = tableCellRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
           }

           // Override the background color only if need:
           if (!isSelected && (!(component instanceof GrayedComboBoxTableCellRenderer) || table.isCellEditable(row, column)))
           {
               // Selected cells keep the selection color; a GrayedComboBoxTableCellRenderer
               // component keeps its own background unless the cell is editable.
               component.setBackground(StripesTable.this.getBackground(row));
           }

           if (component instanceof JComponent)
           {
               ((JComponent) component).setBorder(CustomLookAndFeel.CELL_BORDER);
           }
           
           return component;
       }
   }
}
