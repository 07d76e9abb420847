/*
 * Task-list cell value whose displayed text is replaced by the renderer with the row number.
 */
package com.ralrora.scm.console.ui.util;

import java.awt.Font;

/**
 * <p>Title: TaskListAutoIndexItem</p>
 *
 */
public class TaskListAutoIndexItem extends TaskListItem
{
    public TaskListAutoIndexItem()
    {
    }

    public TaskListAutoIndexItem(Font font)
    {
        setFont(font);
    }
}
