/*
 * Table cell renderer for computer names that always shows a host icon. When built with
 * showHyperLink set to true it wraps the name in an HTML anchor so it looks like a link. The
 * no-argument constructor shows plain text.
 */
package com.ralrora.scm.console.ui.util.renderer;

import com.ralrora.scm.console.ConsoleMain;

import java.awt.Component;
import java.awt.Toolkit;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class RemotePushComputerRenderer extends DefaultTableCellRenderer {
    private static final long serialVersionUID = 5489018177257677639L;
	private ImageIcon iconHost = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("hostEntriesIcon.png"))); //$NON-NLS-1$
	private boolean showHyperLink = false;
	
	public RemotePushComputerRenderer(){
		this(false);
	}
	
	public RemotePushComputerRenderer(boolean showHyperLink){
		this.showHyperLink = showHyperLink;
	}
	
	/**
	 * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(JTable, Object, boolean, boolean, int, int)
	 */
	public Component getTableCellRendererComponent(
		JTable table,
		Object value,
		boolean isSelected,
		boolean hasFocus,
		int row,
		int column) {
		JLabel comp = (JLabel)super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		// value must be a String; with the hyperlink flag, "pc1" becomes <HTML><BODY><a
		// href='#'>pc1</a></BODY></HTML>.
		String strText = showHyperLink?getHTMLText((String)value):(String)value;
		comp.setText(strText);
		// The icon is set on every call because the superclass reuses one label for all cells.
		comp.setIcon(iconHost);
		return comp;
	}
	
	private String getHTMLText(String strName)
	{
		// The label renders this markup as underlined link text; the '#' target gives the anchor
		// no real destination.
		StringBuffer strBuff = new StringBuffer("<HTML><BODY>");  //$NON-NLS-1$
		strBuff.append("<a href='#'>");   //$NON-NLS-1$
		strBuff.append(strName);
		strBuff.append("</a>");   //$NON-NLS-1$
		strBuff.append("</BODY></HTML>");   //$NON-NLS-1$
		return strBuff.toString();
	}
}
