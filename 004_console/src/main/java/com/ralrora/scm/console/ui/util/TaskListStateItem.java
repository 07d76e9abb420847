/*
 * Icon cell items that show a task's progress state. The constructor maps one of the STATE_ codes
 * to a GIF file name and passes it, together with Main's class, to the inherited loadImage.
 * STATE_NONE and any code not listed load nothing, which leaves an item with no image. The shared
 * ITEM_ instances are built once, one per state, when the class is initialised.
 */
package com.ralrora.scm.console.ui.util;

import com.ralrora.scm.console.ConsoleMain;

/**
 * <p>Title: TaskListStateItem</p>
 *
 */
public class TaskListStateItem extends TaskListIconItem
{
    public static final int STATE_NONE = -1;
    public static final int STATE_WAITING = 0;
    public static final int STATE_WORKING = 1;
    public static final int STATE_COMPLETED_SUCCESSFUL = 2;
    public static final int STATE_COMPLETED_FAILED = 3;

    public static final String IMAGEFILE_STATE_WAITING = "tasklist_state_waiting.gif";
    public static final String IMAGEFILE_STATE_WORKING = "tasklist_state_working.gif";
    public static final String IMAGEFILE_STATE_COMPLETED_SUCCESSFUL = "tasklist_state_ok.gif";
    public static final String IMAGEFILE_STATE_COMPLETED_FAILED = "tasklist_state_error.gif";

    /**
     * Each shared instance runs the constructor, and so its image load, during class
     * initialisation.
     */
    public static final TaskListStateItem ITEM_STATE_NONE = new TaskListStateItem(STATE_NONE);
    public static final TaskListStateItem ITEM_STATE_WAITNG = new TaskListStateItem(STATE_WAITING);
    public static final TaskListStateItem ITEM_STATE_WORKING = new TaskListStateItem(STATE_WORKING);
    public static final TaskListStateItem ITEM_STATE_COMPLETED_SUCCESSFUL = new TaskListStateItem(STATE_COMPLETED_SUCCESSFUL);
    public static final TaskListStateItem ITEM_STATE_COMPLETED_FAILED = new TaskListStateItem(STATE_COMPLETED_FAILED);

    public TaskListStateItem(int state)
    {
        // The switch has no default branch, so -1 or an out-of-range code falls through without
        // loading an image or raising an error.
        switch(state)
        {
            case STATE_WAITING:
                loadImage(com.ralrora.scm.console.Main.class, IMAGEFILE_STATE_WAITING);
                break;

            case STATE_WORKING:
                loadImage(com.ralrora.scm.console.Main.class, IMAGEFILE_STATE_WORKING);
                break;

            case STATE_COMPLETED_SUCCESSFUL:
                loadImage(com.ralrora.scm.console.Main.class, IMAGEFILE_STATE_COMPLETED_SUCCESSFUL);
                break;

            case STATE_COMPLETED_FAILED:
                loadImage(com.ralrora.scm.console.Main.class, IMAGEFILE_STATE_COMPLETED_FAILED);
                break;
        }
    }
}
