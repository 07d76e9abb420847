/*
 * Describes one button entry: its text, an icon loaded from a resource name, an optional list of
 * child entries that form a tree, a default flag, an action command, a title and an expanded
 * state. Two constructors do the work and the shorter ones delegate to them, each filling a
 * different subset of fields. The rest are plain accessors.
 */
package com.ralrora.scm.console.ui.policy;

import com.ralrora.scm.console.ConsoleMain;

import java.awt.Image;
import java.awt.Toolkit;
import java.util.ArrayList;

import javax.swing.ImageIcon;

public class ButtonEntry {
	
	private String buttonText;
	private ImageIcon buttonIcon;
	/**
	 * Child entries; null for entries built through constructors that pass no list.
	 */
	private ArrayList<ButtonEntry> subButtonList;
	private boolean isDefault;
	private String actionCommand;
	private String title;
	
	/**
	 * Set only by the five-argument boolean constructor and by setExpanded; the six-argument
	 * constructor leaves it false.
	 */
	private boolean isExpanded;
	
	public ButtonEntry(String buttonText, String buttonIconName, ArrayList<ButtonEntry> subButtonList) {
		this(buttonText, buttonIconName, subButtonList, false,false);
	}
	

	public ButtonEntry(String buttonText, String buttonIconName, ArrayList<ButtonEntry> subButtonList,int res) {
		this(buttonText, buttonIconName, subButtonList, false,false);
	}
	
	/**
	 * Leaf entry with no children; only the default flag can be chosen.
	 */
	public ButtonEntry(String buttonText, String buttonIconName, boolean isDefault) {
		this(buttonText, buttonIconName, null, isDefault,false);
	}
	
	public ButtonEntry(String buttonText, String buttonIconName) {
		this(buttonText, buttonIconName, null, false,false);
	}
	
	/**
	 * Leaf entry carrying an action command and title; it is neither default nor expanded.
	 */
	public ButtonEntry(String buttonText, String buttonIconName, String actionCommand, String title) {
		this(buttonText, buttonIconName, null, false, actionCommand, title);
	}
	
	/**
	 * buttonIcon stays null when buttonIconName is null; otherwise the image comes from a resource
	 * found relative to ConsoleMain. This is the only constructor that sets actionCommand and
	 * title.
	 */
	public ButtonEntry(String buttonText, String buttonIconName, ArrayList<ButtonEntry> subButtonList, boolean isDefault,
			String actionCommand, String title) {
		this.isDefault = isDefault;
		this.buttonText = buttonText;
		Image defaultImage;
		if (buttonIconName != null) {
			defaultImage = Toolkit.getDefaultToolkit().getImage(
						ConsoleMain.class.getResource(buttonIconName));
			this.buttonIcon =  new ImageIcon(defaultImage);
		}
		this.subButtonList = subButtonList;
		this.actionCommand = actionCommand;
		this.title = title;
	}
	
	/**
	 * Leaves actionCommand and title null; the spelling of isExpaned is only the parameter name.
	 */
	public ButtonEntry(String buttonText, String buttonIconName, ArrayList<ButtonEntry> subButtonList, boolean isDefault,boolean isExpaned) {
		this.isDefault = isDefault;
		this.buttonText = buttonText;
		Image defaultImage;
		if (buttonIconName != null) {
			defaultImage = Toolkit.getDefaultToolkit().getImage(
						ConsoleMain.class.getResource(buttonIconName));
			this.buttonIcon =  new ImageIcon(defaultImage);
		}
		this.subButtonList = subButtonList;
		this.isExpanded = isExpaned;		
	}	

	/**
	 * @return the buttonIcon
	 */
	public ImageIcon getButtonIcon() {
		return buttonIcon;
	}

	/**
	 * @param buttonIcon the buttonIcon to set
	 */
	public void setButtonIcon(ImageIcon buttonIcon) {
		this.buttonIcon = buttonIcon;
	}

	/**
	 * @return the buttonText
	 */
	public String getButtonText() {
		return buttonText;
	}

	/**
	 * @param buttonText the buttonText to set
	 */
	public void setButtonText(String buttonText) {
		this.buttonText = buttonText;
	}

	/**
	 * @return the subButtonList
	 */
	public ArrayList<ButtonEntry> getSubButtonList() {
		// Returns the stored list itself, so changes a caller makes to it change this entry's
		// children.
		return subButtonList;
	}

	/**
	 * @param subButtonList the subButtonList to set
	 */
	public void setSubButtonList(ArrayList<ButtonEntry> subButtonList) {
		this.subButtonList = subButtonList;
	}

	/**
	 * @return the isDefault
	 */
	public boolean isDefault() {
		return isDefault;
	}

	/**
	 * @param isDefault the isDefault to set
	 */
	public void setDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}

	/**
	 * @return the actionCommand
	 */
	public String getActionCommand() {
		return actionCommand;
	}

	/**
	 * @param actionCommand the actionCommand to set
	 */
	public void setActionCommand(String actionCommand) {
		this.actionCommand = actionCommand;
	}

	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @param title the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}


	/**
	 * @return the isExpanded
	 */
	public boolean isExpanded() {
		return isExpanded;
	}


	/**
	 * @param isExpanded the isExpanded to set
	 */
	public void setExpanded(boolean isExpanded) {
		this.isExpanded = isExpanded;
	}
	
}
