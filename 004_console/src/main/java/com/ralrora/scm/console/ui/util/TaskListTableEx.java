/*
 * Four-column task log built on TaskListTable. init adds the columns in the order index, state,
 * start time and description, and addData builds each row in that same order, so the two must stay
 * in step. setStateForPreviousRecord updates the state cell of the most recent row.
 */
package com.ralrora.scm.console.ui.util;

import com.ralrora.scm.common.i18n.MessageResources;

import java.awt.Font;
import java.util.Vector;

import javax.swing.UIManager;

/**
 * <p>Title: TaskListTableEx</p>
 *
 */
public class TaskListTableEx extends TaskListTable
{
    private Font getDefaultFont()
    {
        return UIManager.getDefaults().getFont("Label.font");
    }

    public void init()
    {
        super.init();

        // The first header is left empty because that column holds only the auto-index row number.
        addColumn("");
        addColumn( MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.util.uiutil",
            "TaskListTableEx.column.state") );
        addColumn( MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.util.uiutil",
            "TaskListTableEx.column.startTime") );
        addColumn( MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.util.uiutil",
            "TaskListTableEx.column.description") );
    }

    public void setStateForPreviousRecord(int state)
    {
        // On an empty table the method returns without doing anything; otherwise it replaces
        // column 1 of the last row. With 5 rows, it updates row 4.
        int count = m_tableModel.getRowCount();
        if(count < 1)
            return;

        TaskListStateItem item = new TaskListStateItem(state);
        // A new item is built each time rather than reusing a shared ITEM_ constant.
        m_tableModel.setValueAt(item, count-1, 1);
    }

    public void addData(String msg, int state, boolean newTask)
    {
        Font defaultFont = getDefaultFont();
        Font font = null;
        // New tasks get a bold version of the Label.font default and follow-up messages a plain
        // one. The same font is used for the index, time and description cells.
        if(newTask)
        {
            font = defaultFont.deriveFont(Font.BOLD);
        }
        else
        {
            font = defaultFont.deriveFont(Font.PLAIN);
        }
        TaskListItem listItem;

        // The element order must match the columns added in init: index, state, time, then the
        // message text.
        Vector v = new Vector();
        v.add(new TaskListAutoIndexItem(font));
        v.add(new TaskListStateItem(state));
        v.add(new TaskListTimeItem(font));

        listItem = new TaskListItem();
        listItem.setText(msg);
        listItem.setFont(font);
        v.add(listItem);
        addData(v);
    }
}
