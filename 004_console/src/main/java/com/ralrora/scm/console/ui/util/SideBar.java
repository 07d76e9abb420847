/*
 * Builds a side navigation panel with a view area on top, a task area below it and, when one is
 * given, an extra panel at the bottom. updateViews swaps the view content. updateTasks rebuilds
 * the task area as a column of radio buttons in one ButtonGroup, each carrying its task index and
 * user object in its button model. A click finds the page's current task panel, or the current
 * outlook panel's one for an AdminPanel, and calls executeTask with that index and object under a
 * wait cursor. Task indices 38, 39 and 21 are tied to three popup menus, which buttons bind to
 * when they are built, so the popup setters should run before updateTasks.
 */
package com.ralrora.scm.console.ui.util;

import com.syveza.sepm.ajaxswing.support.ComponentUtils;
import com.ralrora.scm.common.ui.AjaxSwingCommonUtil;
import com.ralrora.scm.common.ui.UIColorUtilities;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.AdminObject;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.ui.admin.AdminPanel;
import com.ralrora.scm.console.ui.client.EndTaskActionsPopupMenu;
import com.ralrora.scm.console.ui.client.EndTaskUsersPopupMenu;
import com.ralrora.scm.console.ui.policy.ScheduledScanTaskPopupMenu;
import com.ralrora.scm.console.ui.server.ServersPanel;
import com.ralrora.scm.util.StringUtilities;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JToggleButton;

public class SideBar extends JPanel {
    private static final long serialVersionUID = 1L;
    /**
     * Static cache shared by every SideBar, loaded on the first getActionIcon call.
     */
    private static Icon actionIcon = null;
    private JLabel viewPaneTitle;
    private JLabel taskPaneTitle;
    private JPanel viewPane = new JPanel();
    private JPanel taskPane = new JPanel();
    protected PagePanel pagePanel;
    /**
     * A new group is made on each updateTasks, and TaskButton adds itself to it, so click handling
     * reads the selection from the latest set of buttons.
     */
    private ButtonGroup taskGroup;
    private EndTaskActionsPopupMenu endtaskPopup;
    private EndTaskUsersPopupMenu userTaskPopup;
    private ScheduledScanTaskPopupMenu scheduledScanTaskPopup;
    /**
     * Optional bottom panel; null makes initialize use the plain two-row layout.
     */
    private JPanel serverPanel;
    
    public SideBar(PagePanel pagePanel, String titleView, String titleTask) {
        this(pagePanel, titleView, titleTask, true);
    }
    
    /**
     * With isInit false the panel gets no layout or children, and initialize must be called later
     * for anything to appear.
     */
    protected SideBar(PagePanel pagePanel, String titleView, String titleTask, boolean isInit) {
        this(pagePanel, titleView, titleTask, isInit, null);
    }
    
    protected SideBar(PagePanel pagePanel, String titleView, String titleTask, JPanel serverPanel) {
        this(pagePanel, titleView, titleTask, true, serverPanel);
    }
    
    protected SideBar(PagePanel pagePanel, String titleView, String titleTask, boolean isInit, JPanel serverPanel) {
        this.pagePanel = pagePanel;
        this.viewPaneTitle = new JLabel(titleView);
        this.taskPaneTitle = new JLabel(titleTask);
        
        // Stored before initialize runs, because initialize picks the layout from it.
        this.serverPanel = serverPanel;
        
        
        setBackground(UIColorUtilities.SECONDARY_NAVIGATION_BACKGROUND);
        
        if(isInit){
            initialize();
        }
    }
    
    /**
     * The NORTH constraint takes effect once getViewPanel has given viewPane its BorderLayout, and
     * then keeps the view at its preferred height at the top.
     */
    public void updateViews(JComponent view) {
        viewPane.removeAll();
        viewPane.add(view, BorderLayout.NORTH);
        revalidate();
    }
    
    public void updateViews() {}//should be implemented

    public void updateTasks() {}//should be implemented
    
    public void updateViewsPaneTitle(String title) {
        viewPaneTitle.setText(title);
    }
    
    public void updateTasksPaneTitle(String title) {
        taskPaneTitle.setText(title);
    }
    
    
    /**
     * Inner lists are flattened into one column with no separator. Example: [[a, b], [], [c]]
     * gives buttons in rows 0, 1 and 2. When every inner list is empty, the task title is hidden
     * and the pane shows an empty panel.
     */
    public void updateTasks(String pageName, List<List<TaskObject>> tasksList) {
        // Must come before the buttons are built, because each TaskButton constructor adds itself
        // to taskGroup.
        taskGroup = new ButtonGroup();
        final JPanel panel = new JPanel(new GridBagLayout());
        panel.setBackground(getBackground());
        int y = 0;
        boolean hasTasks = false;

        for (int i = 0; i < tasksList.size(); ++i) {
            List<TaskObject> taskList = tasksList.get(i);
            
            for (int j = 0; j < taskList.size(); ++j) {
                hasTasks = true;
                TaskObject task = taskList.get(j);
                TaskButton taskButton = new TaskButton(task);
                if (task.getFileOpener() != null) {
                    ComponentUtils.setFileOpener(taskButton, task.getFileOpener());
                }
                // The component name ends in the automation label when one is set, otherwise in
                // the task index; for example, index 5 with no label gives taskIndex_5.
                UIUtilities.setName(taskButton, pageName, UIUtilities.ComponentType.BUTTON, "taskIndex_" + (StringUtilities.isEmpty(task.getAutomationLabel())? task.getTaskIndex() : task.getAutomationLabel()));
                
                panel.add(taskButton, new GridBagConstraints(0, y++, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
            }
        }
        
        taskPaneTitle.setVisible(hasTasks);
        taskPane.removeAll();
        taskPane.setLayout(new BorderLayout(0, 0));
        taskPane.add(panel, BorderLayout.NORTH);
        revalidate();
    }

    public void updateTasks(List<List<TaskObject>> tasksList) {
        updateTasks("", tasksList);
    }

    /**
     * With no server panel, the view and task areas get equal vertical weights and share spare
     * height evenly. With one, they split it by the weights chosen below and the server panel gets
     * weight 0, so it stays at its preferred height at the bottom. The weights are 0.654/0.346 by
     * default, 0.55/0.45 when isSBProduct is true, and 0.624/0.376 when the current admin is also
     * a sys admin.
     */
    protected void initialize() {
        this.setLayout(new GridBagLayout());
        if(serverPanel == null){
            this.add(getViewPanel(), new GridBagConstraints(0,0,1,1,1,1,GridBagConstraints.WEST,GridBagConstraints.BOTH,new Insets(0,0,0,0),0,0));
            this.add(getTaskPanel(), new GridBagConstraints(0,1,1,1,1,1,GridBagConstraints.WEST,GridBagConstraints.BOTH,new Insets(0,0,0,0),0,0));
        }else{
            double weightView = 0.654;
            double weightTask = 0.346;
            if (LicenseObject.getInstance().isSBProduct()) {
                AdminObject admin = AdminObject.retrieveCurrentAdminObject();
                weightView = 0.55;
                weightTask = 0.45;
                if(admin.isSysAdmin()){
                    weightView = 0.624;
                    weightTask = 0.376;
                }
            }
            this.add(getViewPanel(), new GridBagConstraints(0,0,1,1,1,weightView,GridBagConstraints.WEST,GridBagConstraints.BOTH,new Insets(0,0,0,0),0,0));
            this.add(getTaskPanel(), new GridBagConstraints(0,1,1,1,1,weightTask,GridBagConstraints.WEST,GridBagConstraints.BOTH,new Insets(0,0,0,0),0,0));
            this.add(serverPanel, new GridBagConstraints(0,2,1,1,1,0,GridBagConstraints.SOUTH,GridBagConstraints.BOTH,new Insets(0,0,-1,0),0,0));
        }
        
    }
    
    /**
     * The title row has zero weight, so viewPane, weighted 1 in both directions, takes all spare
     * space in the returned wrapper.
     */
    protected JPanel getViewPanel() {
        viewPane.setLayout(new BorderLayout(0, 0));
        viewPane.setBackground(getBackground());
       

        GridBagConstraints gbc = new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0);
        
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBackground(getBackground());
        viewPaneTitle.setFont(viewPaneTitle.getFont().deriveFont(Font.BOLD, 14));
        viewPaneTitle.setForeground(UIColorUtilities.SECONDARY_NAVIGATION_FOREGROUND);
        viewPaneTitle.setBorder(BorderFactory.createEmptyBorder(10, 10, 5, 0));
        panel.add(viewPaneTitle, gbc);

        gbc.gridy++;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.weighty = 1;
        gbc.weightx = 1;
        panel.add(viewPane, gbc);

        return panel;
    }

    protected JPanel getTaskPanel() {
        GridBagConstraints gbc = new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0);

        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBackground(getBackground());
        taskPane.setLayout(new BorderLayout(0, 0));
        taskPane.setBackground(getBackground());
        // The font is derived from viewPaneTitle's font, so both titles come out bold at size 14.
        taskPaneTitle.setFont(viewPaneTitle.getFont().deriveFont(Font.BOLD, 14));
        taskPaneTitle.setForeground(UIColorUtilities.SECONDARY_NAVIGATION_FOREGROUND);
        taskPaneTitle.setBorder(BorderFactory.createEmptyBorder(10, 10, 5, 0));
        panel.add(taskPaneTitle, gbc);

        gbc.gridy++;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.weighty = 1;
        gbc.weightx = 1;
        panel.add(taskPane, gbc);

        return panel;
    }

    /**
     * Each button's model stores the task index and user object, so the click handler can read
     * them back from the group's selection.
     */
    private class TaskButton extends JRadioButton {
        private static final long serialVersionUID = 1L;

        public TaskButton(TaskObject taskObj) {
            super(taskObj.getDisplayName(), taskObj.getIcon());
            setBackground(SideBar.this.getBackground());
            setModel(new SideBarButtonModel(taskObj.getTaskIndex(), taskObj.getUserObject()));
            taskGroup.add(this);
            setIconTextGap(10);
            // The two end-task popups are copied into finals here, so setter calls after this
            // button is built do not reach it. scheduledScanTaskPopup is instead read from the
            // field each time it is used.
            final EndTaskActionsPopupMenu popup = endtaskPopup;
            final EndTaskUsersPopupMenu userPopup = userTaskPopup;
            final int taskIndexInt = taskObj.getTaskIndex();
            // Only buttons with these three indices register as the target component of the
            // matching popup, and only when that popup is already set.
            if (taskObj.getTaskIndex() == 38) {
                if( popup != null) {
                    popup.setTargetComponet(this);
                }
            }
            else if(taskObj.getTaskIndex() == 39) {
                if( userPopup != null) {
                    userPopup.setTargetComponet(this);
                }
            }
            else if(taskObj.getTaskIndex() == 21){
                if(scheduledScanTaskPopup != null){
                    scheduledScanTaskPopup.setTargetComponet(this);
                }
            }

            addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // The current cursor is saved so it can be restored after the wait cursor on
                    // every path through this handler.
                    Cursor curCursor = Manager.getFrame().getCursor();
                    Manager.getFrame().setCursor(new Cursor(Cursor.WAIT_CURSOR));
                    PagePanel curPagePanel = pagePanel;
                    if (pagePanel instanceof AdminPanel) {
                        AdminPanel adminPanel = (AdminPanel)pagePanel;
                        curPagePanel = adminPanel.getCurrentOutlookPanel();
                    }
                    
                    // The task comes from the group's selected model rather than from this button,
                    // and nothing runs when the group has no selection.
                    SideBarButtonModel model = (SideBarButtonModel)taskGroup.getSelection();
                    if (model != null) {
                        int taskIndex = model.getTaskIndex();
                        Object userObj = model.getUserObj();
                        
                        Component rightComp = curPagePanel.getCurrentTaskPanel();
                        
                        if (taskIndex == 38) {
                            if( popup != null ) {
                                // The popup is added to this button only through
                                // executeIfWebConsoleIsNotRunning, then positioned against the
                                // button and the current task component. Control then falls
                                // through, so executeTask still runs for 38 and 39.
                                AjaxSwingCommonUtil.executeIfWebConsoleIsNotRunning(() -> add(popup));
                                popup.setPosition(TaskButton.this, rightComp);
                            }
                        }
                        else if (taskIndex == 39) {
                            if( userPopup != null ) {
                                AjaxSwingCommonUtil.executeIfWebConsoleIsNotRunning(() -> add(userPopup));
                                userPopup.setPosition(TaskButton.this, rightComp);
                            }
                        }
                        else if (taskIndex == 21 && scheduledScanTaskPopup != null) {
                            AjaxSwingCommonUtil.executeIfWebConsoleIsNotRunning(() -> add(scheduledScanTaskPopup));
                            scheduledScanTaskPopup.setPosition(TaskButton.this, rightComp);
                            scheduledScanTaskPopup.setTaskPanel((TaskPanel)rightComp);
                            // Restore cursor
                            Manager.getFrame().setCursor(curCursor);
                            return;
                        }
                        // The task runs on a TaskPanel directly or on a ServerTaskPane's inner
                        // TaskPanel when that is non-null; any other component type runs nothing.
                        if (rightComp instanceof TaskPanel) {
                            ((TaskPanel)rightComp).executeTask(taskIndex, userObj);
                        }
                        else if (rightComp instanceof ServersPanel.ServerTaskPane) {
                            ServersPanel.ServerTaskPane serverTaskPane = (ServersPanel.ServerTaskPane) rightComp;
                            TaskPanel taskPanel = serverTaskPane.getTaskPane();
                            if (taskPanel != null) {
                                ((ServersPanel.ServerTaskPane)rightComp).getTaskPane().executeTask(taskIndex, userObj);
                            }
                        }
                    }
                    // Restore cursor
                    Manager.getFrame().setCursor(curCursor);
                }
            });

            // Hovering shows a hand cursor and the rollover look. A click hands the mouse event to
            // the popup matching this button's index, if set.
            addMouseListener(new MouseAdapter() {
                public void mouseEntered(MouseEvent e) {
                    setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
                    getModel().setRollover(true);
                    repaint();
                }

                public void mouseExited(MouseEvent e) {
                    getModel().setRollover(false);
                    repaint();
                }
                
                public void mouseClicked(MouseEvent e) {
                    if (taskIndexInt == 38) { 
                        if( popup != null )               
                            popup.setPosition(e);
                    }
                    else if (taskIndexInt == 39) { 
                        if(userPopup != null)               
                            userPopup.setPosition(e);
                    }
                    else if (taskIndexInt == 21 && scheduledScanTaskPopup != null) { 
                        scheduledScanTaskPopup.setPosition(e);
                    }
                }
            });

            // Enabled state and tooltip are applied last, after the listeners are attached.
            setEnabled(taskObj.isEnable());
            setToolTipText(taskObj.getToolTipText());
        }

        /**
         * Swing looks this key up in the UIManager defaults to choose the button's look-and-feel
         * delegate.
         */
        public String getUIClassID() {
            return "SideBarTaskButtonUI";
        }
    }
    
    
    public static Icon getActionIcon() {
        if (actionIcon == null) {
            actionIcon = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.actionURL));
        }
        
        return actionIcon;
    }


    /**
     * A toggle model that also keeps the task index and user object given at construction, which
     * never change afterwards.
     */
    private class SideBarButtonModel extends JToggleButton.ToggleButtonModel {
        private static final long serialVersionUID = 1L;
        private int taskIndex;
        private Object userObj;


        public SideBarButtonModel(int taskIndex, Object userObj) {
            this.taskIndex = taskIndex;
            this.userObj = userObj;
        }
        public int getTaskIndex() {
            return this.taskIndex;
        }

        public Object getUserObj() {
            return userObj;
        }
    }
    
    /**
     * This must be called before updateTasks for new task-38 buttons to bind to this popup and
     * show it on click.
     */
    public void setEndTaskPopupMenu( EndTaskActionsPopupMenu popup ) {
        endtaskPopup = popup;
    }
    
    /**
     * New task-21 buttons bind to this popup only when it is set before updateTasks, although
     * clicks read the current field value.
     */
    public void setScheduledScanTaskPopupMenu( ScheduledScanTaskPopupMenu popup ) {
        scheduledScanTaskPopup = popup;
    }
    
    public void setEndTaskUsersPopupMenu( EndTaskUsersPopupMenu popup ) {
        userTaskPopup = popup;
    }
    
}
