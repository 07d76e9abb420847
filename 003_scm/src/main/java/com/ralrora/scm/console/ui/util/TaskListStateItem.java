/*
 * Icon cell item for a task's state. The constructor picks one of four image files by state code
 * and passes it, with ConsoleMain as the anchor class, to the inherited loadImage. The shared
 * static items give a ready-made instance for each state.
 */
package com.ralrora.scm.console.ui.util;

import com.ralrora.scm.console.ConsoleMain;

public class TaskListStateItem extends TaskListIconItem {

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
	 * These are built once, when the class is first initialised, so every user of a constant
	 * shares that one instance and its loaded image.
	 */
	public static final TaskListStateItem ITEM_STATE_NONE = new TaskListStateItem(STATE_NONE);
	public static final TaskListStateItem ITEM_STATE_WAITNG = new TaskListStateItem(STATE_WAITING);
	public static final TaskListStateItem ITEM_STATE_WORKING = new TaskListStateItem(STATE_WORKING);
	public static final TaskListStateItem ITEM_STATE_COMPLETED_SUCCESSFUL = new TaskListStateItem(STATE_COMPLETED_SUCCESSFUL);
	public static final TaskListStateItem ITEM_STATE_COMPLETED_FAILED = new TaskListStateItem(STATE_COMPLETED_FAILED);

	public TaskListStateItem(int state) {
		super();

		switch (state) {
			// STATE_NONE, and any code outside the listed ones, loads no image and leaves the item
			// as the superclass constructor made it.
			case STATE_NONE:
				break;

			case STATE_WAITING:
				loadImage(ConsoleMain.class, IMAGEFILE_STATE_WAITING);
				break;

			case STATE_WORKING:
				loadImage(ConsoleMain.class, IMAGEFILE_STATE_WORKING);
				break;

			case STATE_COMPLETED_SUCCESSFUL:
				loadImage(ConsoleMain.class, IMAGEFILE_STATE_COMPLETED_SUCCESSFUL);
				break;

			case STATE_COMPLETED_FAILED:
				loadImage(ConsoleMain.class, IMAGEFILE_STATE_COMPLETED_FAILED);
				break;
		}
	}
}
