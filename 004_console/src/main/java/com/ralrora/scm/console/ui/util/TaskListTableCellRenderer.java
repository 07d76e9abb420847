/*
 * Renders each task-list cell as a newly created opaque JLabel. The label takes the table's
 * selection colours or normal colours, and its content depends on the type of cell value. It keeps
 * the owning TaskListTable so that icon cells can resize their column as they are drawn.
 */
package com.ralrora.scm.console.ui.util;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * <p>Title: TaskListTableCellRenderer</p>
 *
 */
class TaskListTableCellRenderer implements TableCellRenderer
{
    public TaskListTableCellRenderer(TaskListTable table)
    {
        m_table = table;
    }


    public Component getTableCellRendererComponent(JTable table, Object value,
                                                   boolean isSelected,
                                                   boolean hasFocus, int row, int column)
    {
        // A new label is created on every call, so no state carries over from one cell to the
        // next.
        JLabel label = new JLabel();
        label.setOpaque(true);
        if (isSelected)
        {
            label.setBackground(table.getSelectionBackground());
            label.setForeground(table.getSelectionForeground());
        }
        else
        {
            label.setBackground(table.getBackground());
            label.setForeground(table.getForeground());
        }

        String str = "";
        // TaskListAutoIndexItem must be tested before TaskListItem because it is a subclass and
        // would otherwise reach that later branch. TaskListStateItem items reach the icon branch
        // through TaskListIconItem.
        if(value instanceof TaskListAutoIndexItem)
        {
            TaskListAutoIndexItem item = (TaskListAutoIndexItem)value;
            // The text is the view row index, which starts at zero, so the first row shows "0";
            // any text stored in the item is ignored.
            str = String.valueOf(row);
            if(item.getFont() != null)
            {
                label.setFont(item.getFont());
            }
            label.setHorizontalAlignment((((TaskListAutoIndexItem)value).getHorizontalAlignment()));
            label.setText(str);
        }
        else if(value instanceof TaskListIconItem)
        {
            TaskListIconItem item = (TaskListIconItem)value;
            label.setIcon(item.getIcon());
            label.setHorizontalAlignment(item.getHorizontalAlignment());
            // Rendering an icon cell sets its column's preferred width to the item's width, so the
            // last icon drawn decides the width.
            m_table.getColumnModelEx().getColumn(column).setPreferredWidth(item.getWidth());
        }
        else if(value instanceof TaskListTimeItem)
        {
            // The text comes from toString, not getText, and the item's alignment is not applied.
            TaskListTimeItem item = (TaskListTimeItem)value;
            str = item.toString();
            if(item.getFont() != null)
            {
                label.setFont(item.getFont());
            }
            label.setText(str);
        }
        else if (value instanceof TaskListItem)
        {
            TaskListItem item = (TaskListItem)value;
            if(item.getFont() != null)
            {
                label.setFont(item.getFont());
            }
            label.setText(item.getText());
        }
        else
        {
            // Values of any other type are shown through toString.
            label.setText(value.toString());
        }

        return label;
    }

    TaskListTable m_table = null;
}
