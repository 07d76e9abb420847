package com.ralrora.scm.console.ui.policy;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ui.policy.explorer.common.PolicyPoolPane;
import com.ralrora.scm.console.ui.util.TaskPanel;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Simple Task Popup with a number of items
 * @see TaskPanel
 */
public class ScheduledScanTaskPopupMenu extends JPopupMenu{

    private static final long serialVersionUID = 1L;

    private static final MessageResources MSGREC = MessageResources.getInstance();

    private static final String POLICY = "com.ralrora.scm.console.ui.policy.policy";

    /**
     * The three items select an OS-specific policy identifier, 1, 2 or 3, before running task 0 on
     * the task panel.
     */
    private JMenuItem windowsMenu = new JMenuItem(MSGREC.getString(POLICY, "PolicyTreePopupMenu.windowsMenu"));

    private JMenuItem macMenu = new JMenuItem(MSGREC.getString(POLICY, "PolicyTreePopupMenu.MacMenu"));

    private JMenuItem linuxMenu = new JMenuItem(MSGREC.getString(POLICY, "PolicyTreePopupMenu.LinuxMenu"));

    /* The button component that fires off this menu for command-lick menus, etc.  */
    private JComponent buttonComponent;

    /* The taskPanel */
    private TaskPanel taskPanel;

    /**
     * The Constructor.
     */
    public ScheduledScanTaskPopupMenu()
    {
        super();

        add(windowsMenu);

        windowsMenu.addActionListener( new ActionListener() {
            @Override
			public void actionPerformed(ActionEvent e)
            {       ((PolicyPoolPane) getTaskPanel()).setosSpecificPolicyIdentifier(1);
                    getTaskPanel().executeTask(0, null);

            }
        });

        add(macMenu);

        macMenu.addActionListener( new ActionListener() {
            @Override
			public void actionPerformed(ActionEvent e)
            {
                    ((PolicyPoolPane) getTaskPanel()).setosSpecificPolicyIdentifier(2);
                    getTaskPanel().executeTask(0, null);

            }
        });

        add(linuxMenu);

        linuxMenu.addActionListener( new ActionListener() {
            @Override
			public void actionPerformed(ActionEvent e)
            {
                    ((PolicyPoolPane) getTaskPanel()).setosSpecificPolicyIdentifier(3);
                    getTaskPanel().executeTask(0, null);
            }
        });

        // Makes the triggering component opaque while the menu is open and transparent again when
        // it closes.
        addPopupMenuListener(new PopupListener1());
    }

    private class PopupListener1 implements PopupMenuListener
    {
        @Override
		public void popupMenuCanceled(PopupMenuEvent e)
        {
            if(buttonComponent != null)
            {
                buttonComponent.setOpaque(false);
            }
        }

        @Override
		public void popupMenuWillBecomeInvisible(PopupMenuEvent e)
        {
            if(buttonComponent != null)
            {
                buttonComponent.setOpaque(false);
            }
        }

        @Override
		public void popupMenuWillBecomeVisible(PopupMenuEvent e)
        {
            if(buttonComponent != null)
            {
                buttonComponent.setOpaque(true);
            }
        }
    }

    /**
     * Sets the position of the task popup menu
     * @param button The component that fired off the menu for future reference
     * @param c { @link Component } to show the menu over/at
     */
    public void setPosition(JComponent button, Component c)
    {
        // The menu opens at the right edge of the visible part of the button. Setting
        // buttonComponent here also lets the popup listener highlight that button.
        int x = (int)button.getVisibleRect().getWidth();
        this.buttonComponent = button;
        show(buttonComponent, x, buttonComponent.getY());
    }

    /**
     * Sets the position of the task popup menu
     * @param e Event thrown to trigger the menu
     */
    public void setPosition(MouseEvent e)
    {
        // This overload does not record buttonComponent, so no opacity change is applied for it.
        int x = (int)((JComponent)e.getSource()).getVisibleRect().getWidth();
        show((JComponent)e.getSource(), x, 0);
    }

    /**
     * Sets the target component
     * @param button Button that fired off the event
     */
    public void setTargetComponet(JComponent button)
    {
        // Only the first target component is kept. Later calls are ignored unless setPosition
        // replaces it.
        if(buttonComponent == null)
        buttonComponent = button;
    }

    /**
     * @param taskPanel The taskPanel to set.
     */
    public void setTaskPanel(TaskPanel taskPanel) {
        this.taskPanel = taskPanel;
    }

    /**
     * @return Returns the taskPanel.
     */
    public TaskPanel getTaskPanel() {
        return taskPanel;
    }
}
