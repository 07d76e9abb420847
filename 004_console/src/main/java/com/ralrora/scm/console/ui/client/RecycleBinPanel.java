package com.ralrora.scm.console.ui.client;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.logicobject.TreeItem;
import com.ralrora.scm.console.ui.util.SideBar;
import com.ralrora.scm.console.ui.util.TaskObject;
import com.ralrora.scm.console.ui.util.TaskPanelBase;
import com.ralrora.scm.util.LoggerUtilities;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionListener;

public class RecycleBinPanel extends  ClientRightPanel 
{
 
    private static final long serialVersionUID = 1L;
    
    private static final int RESTORE_PACKAGE = 1;
    private static final int DELETE_PACKAGE = 2;
    
    /**
     * This is created at field initialization, before rightPanel, which shows it as its content.
     */
    RecycleBinTablePanel tablePanel = new RecycleBinTablePanel();
    HtmlPanel titlePane = null;
    
    private List<TaskObject> packageSelectedList;
    
    /**
     * Field initializers run in declaration order, so tablePanel is already set when this pane's
     * getContentPanel() returns it.
     */
    private RecycleBinTaskPane rightPanel 
        = new RecycleBinTaskPane();
    
    /**
     * <p>
     * Standard Constructor
     * </p>
     */
    public RecycleBinPanel(ListSelectionListener tableListener) 
    {
        try {
            // If jbInit() throws, the exception is logged and the table listener is not attached.
            jbInit();
            
            tablePanel.setListSelectionListener(tableListener);
        }
        catch (Exception e) { 
            LoggerUtilities.logException(e);
        }
    }
    
    /**
     * <p>
     * Gets the content sensitive help token.
     * </p>
     * 
     * @return the help token
     * 
     */
    public String getContentSensitiveHelpToken() {
        return "sesm_admin_pane_install_packages_recycle_bin";
    }
    
    /**
     * <p>
     * Gets the task type that this panel provides.
     * </p>
     * 
     * @return the type of task this panel provides
     */
    @Override
    protected int getTaskType() {
        // A value of -1 means this panel provides no task type.
        return -1;
    }
    
    
    /**
     * <p>
     * Initializes the title pane for this panel.
     * </p>
     */
    protected void initTitlePane() {
         String titleTemplateName = 
             "template_packagerecyclebin_title.htm";
         titlePane = new HtmlPanel(titleTemplateName);
         titlePane.updateText();
    }
    
    /**
     * <p>
     * Initializes the UI for the panel.
     * </p>
     */
    protected void jbInit() throws Exception
    {
        this.setLayout(new BorderLayout());
        
        // Copying a scroll pane's default border makes the panel look like the other scrolled
        // panels.
        this.setBorder(new JScrollPane().getBorder());
        
        JPanel panelMain = new JPanel();
        
        panelMain.setLayout(new BorderLayout());
        
        panelMain.add( rightPanel, BorderLayout.CENTER );
        
        add(panelMain, BorderLayout.CENTER);
    }

    /**
     * <p>
     * Gets the task list for the specified console tree item.
     * </p>
     * 
     * @param item
     *            the console tree item.
     */
    public List<List<TaskObject>> getTaskList(TreeItem item) {

        List<List<TaskObject>> currentTaskList = new ArrayList<List<TaskObject>>();
        
        if ( tablePanel.isPackageSelected() )
        {
            
            // The task list is built once and reused on later calls, so its labels keep the locale
            // in effect on first use.
            if ( packageSelectedList == null )
            {
                Icon action = SideBar.getActionIcon();
                packageSelectedList = new ArrayList<TaskObject>();
                
                packageSelectedList.add(new TaskObject(MessageResources.getInstance().
                        getString(
                               "com.ralrora.scm.console.ui.client.client", 
                               "RecycleBinPanel.restore"),
                               RESTORE_PACKAGE,
                               action));
                
                packageSelectedList.add(new TaskObject(MessageResources.getInstance().
                        getString(
                                "com.ralrora.scm.console.ui.client.client", 
                                "RecycleBinPanel.delete"),
                                DELETE_PACKAGE,
                                action));
                
            }
            
            currentTaskList.add(packageSelectedList);
        }
        else 
        {
            // A raw ArrayList makes an empty group when no package is selected, so the outer list
            // always has one entry.
            currentTaskList.add(new ArrayList());
        }
        
        return currentTaskList;
    }
    
    /**
     * <p>
     * Executes the specified task for this panel.
     * </p>
     * 
     * @param taskIndex
     *            the specified task index.
     * @param userObject
     *            the user supplied object.
     */
    public void executeTask(int taskIndex, Object userObject) {
        
        RecycleBinTablePanel panel = getRecycleBinTablePanel();
        // Only RESTORE_PACKAGE and DELETE_PACKAGE are handled; any other index does nothing.
        switch (taskIndex)
        {
        case RESTORE_PACKAGE:
            panel.doRestore();
            break;
        case DELETE_PACKAGE:
            panel.doDelete();
            break;
        }
    }

    /**
     * <p>
     * Gets the name of the html template file this task uses.
     * </p>
     * 
     * @return the name of the html template file
     */
    protected String getHtmlTemplateFileName() {
        return "template_packagerecyclebin_commontask.htm";
    }
    
    /**
     * <p>
     * Refreshes the recycle bin table for the selected item.
     * </p>
     * 
     * @param item
     *            the selected item.
     */
    public void setSelectedItem(Object item)
    {
        // A null selection leaves the table unchanged.
        if (item == null) {
            return;
        }

        tablePanel.refresh(item);
    }
    
    public RecycleBinTablePanel getRecycleBinTablePanel()
    {
        return tablePanel;
    }
    
    private class RecycleBinTaskPane extends TaskPanelBase {

        private static final long serialVersionUID = 1L;

        RecycleBinTaskPane() {
            initialize();
        }

        @Override
        protected Component getContentPanel() {
            return tablePanel;
        }

        protected String getTitleIconName() {
            return "recycle_bin_24.gif";
        }

        @Override
        protected String getTitleName() {
            return "Recycle Bin";
        }
    }
}
