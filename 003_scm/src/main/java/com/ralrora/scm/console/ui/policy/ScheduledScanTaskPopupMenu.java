/*
 * Pops up three menu items beside a button, each of which stores an OS-specific policy identifier
 * (1, 2 or 3) on the attached task panel and then runs task 0 on it. The task panel must be set
 * through setTaskPanel before any item is chosen, and it must be a PolicyPoolPane for the cast in
 * the item handlers to succeed. A popup listener makes the remembered button opaque while the menu
 * is visible and clears that again when the menu hides or is cancelled. Only
 * setPosition(JComponent, Component) and setTargetComponet record that button.
 */
package com.ralrora.scm.console.ui.policy;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ui.policy.explorer.common.PolicyPoolPane;
import com.ralrora.scm.console.ui.util.TaskPanel;
import com.ralrora.scm.console.ui.util.UIUtilities;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public class ScheduledScanTaskPopupMenu extends JPopupMenu {

	private static final long serialVersionUID = 1L;
	private static final MessageResources MSGREC = MessageResources
			.getInstance();
	private static final String POLICY = "com.ralrora.scm.console.ui.policy.policy";
	private JMenuItem windowsMenu = null, macMenu = null, linuxMenu = null;
	/**
	 * Component highlighted while the menu is open; while it stays null the popup listener changes
	 * nothing.
	 */
	private JComponent buttonComponent = null;
	/**
	 * Target of every menu action; it stays null until setTaskPanel is called.
	 */
	private TaskPanel taskPanel = null;
	
	public ScheduledScanTaskPopupMenu() {
		super();
		this.setBackground(UIUtilities.SIDE_BAR_BACKGROUND_LIGHT);
		windowsMenu = new JMenuItem(MSGREC.getString(POLICY,
				"PolicyTreePopupMenu.windowsMenu"));
		this.add(windowsMenu);
		windowsMenu.addActionListener(new ActionListener() {

			// Sets identifier 1 before running task 0 with a null argument; a null task panel, or
			// one that is not a PolicyPoolPane, makes this throw.
			public void actionPerformed(ActionEvent e) {
				((PolicyPoolPane)getTaskPanel()).setosSpecificPolicyIdentifier(1);
				getTaskPanel().executeTask(0, null);
				}
		});
		macMenu = new JMenuItem(MSGREC.getString(POLICY,
				"PolicyTreePopupMenu.MacMenu"));
		this.add(macMenu);
		macMenu.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				((PolicyPoolPane)getTaskPanel()).setosSpecificPolicyIdentifier(2);
				getTaskPanel().executeTask(0, null);
				}
		});
		linuxMenu = new JMenuItem(MSGREC.getString(POLICY,
				"PolicyTreePopupMenu.LinuxMenu"));
		this.add(linuxMenu);
		linuxMenu.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				((PolicyPoolPane)getTaskPanel()).setosSpecificPolicyIdentifier(3);
				getTaskPanel().executeTask(0, null);
				}
		});
		this
				.addPopupMenuListener(new PopupListener1());
	}
	
	/**
	 * Switches the recorded button's opacity so it reads as selected only while the popup is on
	 * screen.
	 */
	private class PopupListener1 implements PopupMenuListener {

		public void popupMenuCanceled(PopupMenuEvent e) {
			if (buttonComponent != null)
				buttonComponent.setOpaque(false);
		}

		public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
			if (buttonComponent != null)
				buttonComponent.setOpaque(false);
		}

		public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
			if (buttonComponent != null)
				buttonComponent.setOpaque(true);
		}

	}

	/**
	 * Shows the popup menu to the right of the given button
	 * @param button 
	 */
	public void setPosition(JComponent button,Component c) {
		// Using the visible width as x puts the menu's left edge at the button's right edge; a
		// button 120 pixels wide shows the menu at x 120.
		int x = (int) button.getVisibleRect().getWidth();
		// Recording the button here overwrites any earlier target, so the opacity switch follows
		// the latest button shown.
		buttonComponent = button;
		this.show(buttonComponent, x, buttonComponent.getY());
	}

	/**
	 * Shows the popup menu to the right of the mouse event's source
	 * @param e -
	 *            mouse event
	 */
	public void setPosition(MouseEvent e) {
		// The event source must be a JComponent, and this variant leaves buttonComponent
		// untouched, so only an earlier recorded button is highlighted.
		int x = (int) ((JComponent) e.getSource()).getVisibleRect().getWidth();
		this.show((JComponent) e.getSource(), x, 0);
	}
	
	/**
	 * Sets the target component for which menu to be displayed, if none is set yet
	 * 
	 * @param button
	 *            target component
	 */
	public void setTargetComponet(JComponent button) {
		// Only the first call takes effect; later calls are ignored unless setPosition(JComponent,
		// Component) has replaced the target.
		if (buttonComponent == null)
			buttonComponent = button;
	}
	public void setTaskPanel(TaskPanel taskPanel) {
		this.taskPanel = taskPanel;

	}
	
	public TaskPanel getTaskPanel() {
		return this.taskPanel;
	}

}
