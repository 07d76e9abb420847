package com.ralrora.scm.console.ui.server;

import com.syveza.sepm.ajaxswing.support.components.JEditorPane;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UIColorUtilities;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.logicobject.TreeItem;
import com.ralrora.scm.console.ui.MainPanel;
import com.ralrora.scm.console.ui.admin.AdminPanel;
import com.ralrora.scm.console.ui.util.TabbedPageModel;
import com.ralrora.scm.console.ui.util.TaskObject;
import com.ralrora.scm.console.ui.util.TaskPanel;
import com.ralrora.scm.util.HTMLUtilities;
import com.ralrora.scm.util.LoggerUtilities;
import com.ralrora.scm.util.Utility;

import java.awt.BorderLayout;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * Base class of Server and Remote Panel.
 */
public abstract class ServerBasePanel extends JPanel implements TabbedPageModel, TaskPanel, ContentSensitiveHelpPage 
{
    private static final long serialVersionUID = -4620514768706845259L;

    /**
     * Menu items that can be used by subclasses.
     */
    protected static final String menuStrDelete = 
    	MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServersPanel.menu.Delete");
    protected static final String menuStrEditProps = 
    	MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServersPanel.menu.EditProperties");
    protected static final String menuStrViewProps = 
    	MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "ServersPanel.menu.ViewProperties");

    /**
     * Created lazily by getStatusEditor; initialize runs from the constructor, so it exists before
     * any subclass method uses it.
     */
    private JEditorPane statusEditor = null;

    private int pageId;

    // read only
    protected boolean readOnly;
    
    protected List<List<TaskObject>> taskList;
    
    protected List<List<TaskObject>> remoteTaskList;
    
    /**
     * Constructor creates an panel that isn't read only.
     */
    public ServerBasePanel() 
    {
        this(false);
    }
    
    /**
     * Constructor
     * 
     * @param readOnly
     */
    public ServerBasePanel(boolean readOnly) 
    {
        this.readOnly = readOnly;
        // Runs inside the superclass constructor, before subclass fields such as
        // canDeleteRemoteSite are assigned, so anything reached from here must not depend on them.
        initialize();
    }

    /* (non-Javadoc)
     * @see com.ralrora.scm.console.ui.util.TabbedPageModel#refresh()
     */
    public void refresh()
    {
    }
    
    /**
     * @return the html page content, holding the right table only
     */
    protected String getContentText(Object object) 
    {
        // Only the right table is rendered; getLeftTableContent is not included in this page.
        return HTMLUtilities.HTML_DOCUMENT_BEGIN + 
	    		    "<TABLE width=100% border='0' valign='top'><TR><TD>" + 
	    		    getRightTable(object) + 
	                "</TD></TR></TABLE></BODY></HTML>";
    }

    /**
     * get the server panel object
     * @param hyperLinkEvent
     * @return serverPanel
     */
    protected ServersPanel getServerPanel(HyperlinkEvent hyperLinkEvent)
    {
        // Hyperlink listeners also get ENTERED and EXITED events; only ACTIVATED yields a panel,
        // so other events return null.
        if (hyperLinkEvent.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
        {
            // The servers view can be the current panel directly or be held inside the admin
            // panel; any other current panel gives null.
            Object currentPanel = MainPanel.getCurrentPanel();
            if (currentPanel instanceof ServersPanel)
            {
                return (ServersPanel)currentPanel;
            }
            else if (currentPanel instanceof AdminPanel)
            {
                AdminPanel adminPanel = (AdminPanel)currentPanel;
                return adminPanel.getServersPanel();
            }
        }
        return null;
    }

    /**
     * @return Returns the serverPanel.
     */
    protected ServersPanel getServerPanel()
    {
        Object currentPanel = MainPanel.getCurrentPanel();

        if (currentPanel instanceof ServersPanel)
        {
            return (ServersPanel)currentPanel;
        }
        else if (currentPanel instanceof AdminPanel)
        {
            AdminPanel adminPanel = (AdminPanel)currentPanel;
            return adminPanel.getServersPanel();
        }
        return null;
    }
    
    /**
     * Support putting the background color in a string.
     * @param truefalse - if true, add the background color.
     * @return the appropriate string
     */
    protected String trUtil(boolean truefalse) 
    {
        return truefalse ? trWithBackground() : "<TR>";
    }
    
    protected String trWithBackground() 
    {
        // table row start tag with the striped background color
        return " <TR class='adminBasePanelTRWithBg' bgcolor='" + UIColorUtilities.colorToString(UIColorUtilities.TABLE_STRIPE) + "'>";
    }

    /**
     * @param time
     * @return the string form of the time. 
     */
    protected String getTimeString(String time) 
    {
        // An empty string returns "" without parsing; a non-numeric value is logged and also
        // returns "". The value is read as epoch milliseconds, and null throws
        // NullPointerException.
        if (time.length() == 0)
        {
            return "";
        }
        else
        {
            try
            {
                DateFormat format = DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.LONG);
                format.setTimeZone(Utility.getLocalTimeZone());
                return format.format(new Date(Long.parseLong(time)));
            }
            catch(NumberFormatException e)
            {
                LoggerUtilities.logException(e);
                return "";
            }
        }
    }

    /**
     * Adds a menu item based on the input information.
     * @param task - task providing the name, index, enabled state and tooltip.
     * @param popup
     * @param listener - listener for this item.
     */
    private void addMenuItem(TaskObject task, JPopupMenu popup, ActionListener listener)
    {
        JMenuItem menuItem = new JMenuItem(task.getDisplayName());
        // Stores the task index under the display name as key, so a listener can get the index
        // back from the item using its text.
        menuItem.putClientProperty(task.getDisplayName(), task.getTaskIndex());
        menuItem.setEnabled(task.isEnable());
        menuItem.setToolTipText(task.getToolTipText());
        menuItem.addActionListener(listener); 
        popup.add(menuItem);
    }

    /**
     * @param item
     * @return the server popup menu.
     */
    protected JPopupMenu getPopupMenu(TreeItem item, ActionListener listener)
    {
        List<TaskObject> list = getRealTaskList(item);
        // Returns null instead of an empty menu when the item has no tasks, so callers must check
        // for null.
        if(list.size() > 0)
        {
            JPopupMenu popup = new JPopupMenu();
            Iterator<TaskObject> iter = list.iterator();
            while(iter.hasNext())
            {
                TaskObject task = iter.next();
                addMenuItem(task, popup, listener);
            }
    
            return popup;
        }
        
        return null;
    }
    
    /**
     * @param item
     * @return the task list of the item, wrapped in a single group.
     */
    protected List<List<TaskObject>> getTaskList(TreeItem item)
    {
        // Replaces the stored list on every call; the item's tasks are wrapped as one group.
        taskList = new ArrayList<>();
        taskList.add(getRealTaskList(item));
        return taskList;
    }
    
    protected abstract List<TaskObject> getRealTaskList(TreeItem item);
    


    protected abstract String getPanelName();

    protected abstract String getLeftTableContent(Object object);

    protected abstract String getRightTableContent(Object object);

    protected abstract void linkActivated(HyperlinkEvent hyperLinkEvent);

    /**
     * This method initializes this panel
     */
    private void initialize() 
    {
        this.setLayout(new BorderLayout());
        JScrollPane sPane = new JScrollPane(getStatusEditor());
        this.add(sPane, BorderLayout.CENTER);
        sPane.setBorder(BorderFactory.createEmptyBorder());
    }

    /**
     * This method initializes statusEditor status text area
     * @return table statusEditor
     */
    private JEditorPane getStatusEditor() 
    {
        if (statusEditor == null) 
        {
            statusEditor = new JEditorPane();
            statusEditor.setContentType("text/html");
            statusEditor.setEditable(false);
            statusEditor.addHyperlinkListener(new HyperlinkListener() 
            {
                public void hyperlinkUpdate(HyperlinkEvent hyperLinkEvent) 
                {
                    // Every hyperlink event, hover included, is forwarded; subclasses filter
                    // through getServerPanel(HyperlinkEvent).
                    linkActivated(hyperLinkEvent);
                }
            });
        }
        return statusEditor;
    }

    /**
     * @param object
     * @return the html right table content.
     */
    private String getRightTable(Object object) 
    {
        return "<TABLE width=100% border='0' valign='middle'>" + getRightTableContent(object) + "</TABLE>";
    }

    /**
     * refresh the html right table
     * @param item
     */
    protected void refreshRightTable(Object item) 
    {

        setSelectedItem(item);
    }

    /* (non-Javadoc)
     * @see com.ralrora.scm.console.ui.util.TabbedPageModel#setSelectedItem(java.lang.Object)
     */
    public void setSelectedItem(Object item) 
    {
        getStatusEditor().setText(getContentText(item));
        // Scrolls back to the top after the content is replaced.
        getStatusEditor().setCaretPosition(0);
    }

    /* (non-Javadoc)
     * @see com.ralrora.scm.console.ui.util.TabbedPageModel#getPageId()
     */
    public int getPageId() 
    {
        return pageId;
    }
    
}
