package com.ralrora.scm.console.ui.admin;

import com.ralrora.scm.console.logicobject.TreeItem;
import com.ralrora.scm.console.ui.util.TaskObject;

import java.util.List;

/**
 * An interface to return a list of tasks for a specific AdminPanel item.
 */
public interface TaskList {
    /**
     * Return a list of taskobjects for a tree item.
     * @param item the tree item that has been selected.
     * @return A list of taskobjects.
     */
    List<List<TaskObject>> getTaskList(TreeItem item);
}
