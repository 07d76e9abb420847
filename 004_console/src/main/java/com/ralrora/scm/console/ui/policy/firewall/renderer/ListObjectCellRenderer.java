/*
 * Base renderer for rule table cells holding lists: a non-empty ArrayList is shown as a JList
 * whose rows are painted by an inner label renderer, and anything else falls back to a lazily
 * created placeholder label that subclasses replace by overriding getLabel. Colors and font
 * fetched on each call are stored in fields that the inner renderer reads when the list paints its
 * rows, so they must be set before the returned component is painted.
 */
package com.ralrora.scm.console.ui.policy.firewall.renderer;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ui.policy.firewall.FirewallRulePanel;
import com.ralrora.scm.console.ui.policy.firewall.logicobject.LabelObject;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/**
 * Base cell renderer
 */
public class ListObjectCellRenderer implements TableCellRenderer {
    /**
     * Created for the first non-empty list and reused for every later cell.
     */
    protected JList<Object> list;
    protected MyListCellRenderer listCellRenderer = new MyListCellRenderer();
    protected JLabel label;
    protected FirewallRulePanel firewallRulePanel;
    /**
     * Refreshed on each render call; index 0 is foreground, index 1 background.
     */
    protected Color[] colors;
    protected Font font;

    /**
     * Constructor
     * @param firewallRulePanel
     */
    public ListObjectCellRenderer(FirewallRulePanel firewallRulePanel){
        this.firewallRulePanel = firewallRulePanel;
    }

    public Component getTableCellRendererComponent(JTable table, Object value,
            boolean isSelected, boolean hasFocus, int row, int column) {
        JComponent comp = null;
        colors = this.firewallRulePanel.getColor(table, row, column);
        font = this.firewallRulePanel.getFont(table, row);
        // Only ArrayList values count; other collection types, null and empty lists all get the
        // placeholder. Example: an empty ArrayList leaves comp null, so getLabel supplies the
        // component.
        if (value != null && value instanceof ArrayList) {
                ArrayList<?> listData = (ArrayList<?>) value;
                if (listData.size() != 0) {
                    comp = getList();
                    if (list != null)
                        getList().setListData(listData.toArray());
                }
        }
        if (comp == null) {
            comp = getLabel();
        }
        comp.setForeground(colors[0]);
        comp.setBackground(colors[1]);
        comp.setFont(font);
        comp.setBorder(firewallRulePanel.getCellBorder());
        return comp;
    }
    
    protected JLabel getLabel() {
        if (label == null) {
            label = new JLabel();
            label.setOpaque(true);

            // The text is set only once, when the label is first built, not per cell.
            label.setText(MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.firewall.firewall", "ListObjectCellRenderer.label.Any"));
            label.setVerticalAlignment(SwingConstants.TOP);
        }
        return label;
    }

    private JList<Object> getList() {
        if (list == null) {
            list = new JList<>();
            list.setCellRenderer(listCellRenderer);
        }
        return list;
    }

    /**
     * One shared label paints every list row; it copies only the text of LabelObject or JLabel
     * entries, so icons on JLabel entries are not shown, and an entry of another type keeps the
     * text of the row painted before it.
     */
    class MyListCellRenderer extends JLabel implements ListCellRenderer<Object> {
        private static final long serialVersionUID = 1L;
        public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
                boolean cellHasFocus) {
                // A null entry returns the label without restyling it.
                if (value != null) {
                    if (value instanceof LabelObject) {
                        setText(((LabelObject)value).getText());
                    } else if (value instanceof JLabel) {
                        setText(((JLabel)value).getText());
                    }
                    setBackground(colors[1]); 
                    setForeground(colors[0]);
                    setFont(font);
                }
                return this;
        }
    }

}
