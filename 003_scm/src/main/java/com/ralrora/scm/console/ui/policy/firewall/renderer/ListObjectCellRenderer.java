/*
 * Renders a table cell whose value is a list. A non-empty ArrayList is drawn as a JList of
 * label-like items, and null, non-list or empty values fall back to a single label reading "Any"
 * with an icon. The colors and font are fetched from the panel for each cell and kept in fields,
 * so the inner list cell renderer paints the items in the same colors. Subclasses can replace the
 * fallback label by overriding getLabel.
 */
package com.ralrora.scm.console.ui.policy.firewall.renderer;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.ui.policy.firewall.FirewallRulePanel;
import com.ralrora.scm.console.ui.policy.firewall.logicobject.LabelObject;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

public class ListObjectCellRenderer implements TableCellRenderer {

	protected JList<Object> list;
	/**
	 * The inner renderer reads the colors field of this outer instance, so it always uses the
	 * colors from the most recent getTableCellRendererComponent call.
	 */
	protected MyListCellRenderer listCellRenderer = new MyListCellRenderer();
	protected JLabel label;
	protected FirewallRulePanel firewallRulePanel;
	protected Color[] colors;
	protected Font font;
	
	public ListObjectCellRenderer(FirewallRulePanel firewallRulePanel) {
		super();
		this.firewallRulePanel = firewallRulePanel;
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
		
		
		Component comp = null;
		
		// The colors must be stored before the JList paints its items, because MyListCellRenderer
		// reads this field.
		colors = firewallRulePanel.getColor(table, row, column);
		font = firewallRulePanel.getFont();
		
		if (value != null && value instanceof ArrayList<?>) {			
			ArrayList<?> listData = (ArrayList<?>)value;
			if (listData.size() != 0) {
				comp = getList();
				if (list != null) {	
					// The one shared JList is refilled with this cell's items on every call.
					getList().setListData(listData.toArray());	
				}
			}
		}
		// This handles null, non-ArrayList and empty-list values.
		if (comp == null) {
			comp = getLabel();
		}
		comp.setForeground(colors[0]);
		comp.setBackground(colors[1]);
		comp.setFont(font);
		
		return comp;
	}

 /**
  * Gives the label for the component.
  */
	protected JLabel getLabel() {
		// Created once; its text and icon never change, so every fallback cell shows the same
		// label.
		if (label == null) {
			label = new JLabel();
			label.setOpaque(true);
			label.setText(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.firewall", 
			              "ListObjectCellRenderer.label.Any"));
			label.setIcon(ConsoleMain.anyIcon);
			label.setVerticalAlignment(SwingConstants.TOP);
		}
		return label;
	}
	
 /**
  * Gives the list for the component.
  */
	private JList<Object> getList() {
		// Created lazily and shared across all cells of the table.
		if (list == null) {
			list = new JList<>();
			list.setCellRenderer(listCellRenderer);
		}
		return list;
	}
	
	/**
	 * Copies the text and icon from a LabelObject or JLabel item into this one reused label. An
	 * item of any other type keeps whatever text was set last, and a null item leaves the label
	 * completely unchanged. The selection state is ignored and only the panel colors are applied.
	 */
	class MyListCellRenderer extends JLabel implements ListCellRenderer<Object> {

	public MyListCellRenderer () {
		   super();
		   setOpaque(true);
	   }	

	private static final long serialVersionUID = 1L;

	public Component getListCellRendererComponent(JList<?> list,
                                           Object value,
                                           int index,
                                           boolean isSelected,
                                           boolean cellHasFocus) {
		   if (value != null) {
			   if (value instanceof LabelObject) {
				   setText(((LabelObject)value).getText());
				   setIcon(((LabelObject)value).getIcon());
			   } else if (value instanceof JLabel) {
				   setText(((JLabel)value).getText());
				   setIcon(((JLabel)value).getIcon());
			   } 
			   setBackground(colors[1]);
			   setForeground(colors[0]);
		   }
		   return this;
    }
	
	}
}
