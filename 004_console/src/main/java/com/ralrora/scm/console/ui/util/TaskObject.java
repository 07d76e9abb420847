/*
 * A value object for one task entry, holding a display name, an index, an icon, an optional user
 * object and file opener, an enabled flag, tooltip text and an automation label. All the
 * constructors chain into the eight-argument one, which alone assigns the fields. Identity depends
 * only on the display name and index, so equals and hashCode ignore every other field.
 */
package com.ralrora.scm.console.ui.util;

import com.syveza.ajaxswing.support.FileOpener;

import javax.swing.Icon;

/**
 * A simple, data storing object.
 */
public class TaskObject {

	private String displayName;
	private int taskIndex;
	private Icon icon;
	private Object userObject = null;
	private FileOpener fileOpener = null;
	private boolean enable = true;
	private String toolTipText = null;
	private String automationLabel = null;

	public TaskObject(String displayName, int taskIndex, Icon icon) {
		// Java picks the most specific overload for the null argument, so this call goes to the
		// String automationLabel constructor, not the Object userObject one.
		this(displayName, taskIndex, icon, null);
	}
	public TaskObject(String displayName, int taskIndex, Icon icon, String automationLabel) {
		this(displayName, taskIndex, icon, null, automationLabel);
	}

	public TaskObject(String displayName, int taskIndex, Icon icon,
			Object userObject) {
		this(displayName, taskIndex, icon, userObject, null, true);
	}

	public TaskObject(String displayName, int taskIndex, Icon icon,
			Object userObject, String automationLabel) {
		// This route sets the tooltip to an empty string, while the six-argument route leaves it
		// null.
		this(displayName, taskIndex, icon, userObject, null, true, "", automationLabel);
	}

	public TaskObject(String displayName, int taskIndex, Icon icon,
			Object userObject, FileOpener fileOpener, boolean enable) {
		this(displayName, taskIndex, icon, userObject, fileOpener, enable, null);
	}

	public TaskObject(String displayName, int taskIndex, Icon icon,
			Object userObject, FileOpener fileOpener, boolean enable, String toolTipText) {
		this(displayName, taskIndex, icon, userObject, fileOpener, enable, toolTipText, null);
	}
	
	public TaskObject(String displayName, int taskIndex, Icon icon,
			Object userObject, FileOpener fileOpener, boolean enable, String toolTipText, String automationLabel) {
		this.displayName = displayName;
		this.taskIndex = taskIndex;
		this.icon = icon;
		this.userObject = userObject;
		this.fileOpener = fileOpener;
		this.enable = enable;
		this.toolTipText = toolTipText;
		this.automationLabel = automationLabel;
	}

	public int getTaskIndex() {
		return taskIndex;
	}

	public Icon getIcon() {
		return icon;
	}

	public String getDisplayName() {
		return displayName;
	}

	public Object getUserObject() {
		return userObject;
	}

	public FileOpener getFileOpener() {
		return fileOpener;
	}

	/**
	 * @return Returns the enable.
	 */
	public boolean isEnable() {
		return enable;
	}

	public String getToolTipText() {
		return toolTipText;
	}

	public void setToolTipText(String text) {
		toolTipText = text;
	}

	public String getAutomationLabel() {
		return automationLabel;
	}

	public void setAutomationLabel(String automationLabel) {
		this.automationLabel = automationLabel;
	}

	/**
	 * Only the name and index are compared. An object whose displayName is null equals no object,
	 * itself included.
	 */
	public boolean equals(Object obj) {
		if (obj == null || !(obj instanceof TaskObject)) {
			return false;
		}

		TaskObject that = (TaskObject) obj;
		// "icon" is not compared
		return ((this.displayName != null && this.displayName
				.equals(that.displayName)) && (this.taskIndex == that.taskIndex));

	}

	/**
	 * This uses the same two fields as equals, so equal objects get equal hashes. For example,
	 * name "Save" with index 2 hashes to "Save".hashCode() + 2.
	 */
	public int hashCode() {
		if (displayName == null) {
			return taskIndex;
		} else {
			return displayName.hashCode() + taskIndex;
		}
	}

	public String toString() {
		return displayName + " index: " + taskIndex;
	}
}
