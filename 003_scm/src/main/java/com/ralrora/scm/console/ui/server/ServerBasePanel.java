/*
 * Provides the shared Swing panel for the server pages: a read-only HTML JEditorPane inside a
 * borderless scroll pane. setSelectedItem renders an item by wrapping the subclass's right-table
 * rows in two nested tables and sets that as the editor text. Hyperlink events from the editor go
 * to the subclass's linkActivated. The subclass's getRealTaskList feeds both the grouped task list
 * and the popup menu. getServerPanel finds the ServersPanel that actions go to, either as the
 * current main panel or through an AdminPanel.
 */
package com.ralrora.scm.console.ui.server;

import com.syveza.sepm.ajaxswing.support.components.JEditorPane;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.logicobject.TreeItem;
import com.ralrora.scm.console.ui.MainPanel;
import com.ralrora.scm.console.ui.admin.AdminPanel;
import com.ralrora.scm.console.ui.util.TabbedPageModel;
import com.ralrora.scm.console.ui.util.TaskObject;
import com.ralrora.scm.console.ui.util.TaskPanel;
import com.ralrora.scm.util.HTMLUtilities;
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
 * ServerBasePanel: The base panel for the server.
 * 
 */
public abstract class ServerBasePanel extends JPanel implements TabbedPageModel, TaskPanel,
                                                                ContentSensitiveHelpPage
{

    private static final long serialVersionUID = -4620514768706845259L;

    /**
     * Hex RGB values placed after '#' in bgcolor attributes: the first for titles, the second for
     * shaded rows.
     */
    private static final String TABLE_TITLE_BACKGROUND = "99ccff";

    private static final String TABLE_ROW_BACKGROUND = "d6ebff";

    // popup menu strings
    protected static final String menuStrDelete = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server",
                                         "ServersPanel.menu.Delete");

    protected static final String menuStrEditProps = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server",
                                         "ServersPanel.menu.EditProperties");

    protected static final String menuStrViewProps = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server",
                                         "ServersPanel.menu.ViewProperties");

    private JEditorPane statusEditor = null;

    private int pageId;

    protected boolean readOnly;

    protected List<List<TaskObject>> taskList;

    protected List<List<TaskObject>> remoteTaskList;

    public ServerBasePanel()
    {
        this(false);
    }

    /**
     * readOnly is set before initialize so it holds its final value once construction finishes.
     * initialize only builds the editor and calls no subclass hooks.
     */
    public ServerBasePanel(boolean readOnly)
    {
        this.readOnly = readOnly;
        initialize();
    }

    @Override
    public void refresh()
    {

    }

    protected String getContentText(Object item)
    {
        // The right table is nested inside a full-width outer table, and the document is closed by
        // hand after the shared begin markup.
        String text = new StringBuilder()
            .append(HTMLUtilities.HTML_DOCUMENT_BEGIN)
            .append("<TABLE width=100% border='0' valign='top'>") //$NON-NLS-1$
            .append("<TR>")  //$NON-NLS-1$
                .append("<TD>")  //$NON-NLS-1$
                .append(getRightTable(item))
                .append("</TD>")  //$NON-NLS-1$
            .append("</TR>")  //$NON-NLS-1$
            .append("</TABLE>")  //$NON-NLS-1$
            .append("</BODY></HTML>") //$NON-NLS-1$
            .toString();

        return text;

    }

    protected ServersPanel getServerPanel(HyperlinkEvent e)
    {
        // Only ACTIVATED events return a panel, so hover enter and exit events yield null and
        // callers do nothing.
        if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
        {
            Object currentPanel = MainPanel.getCurrentPanel();
            if (currentPanel instanceof ServersPanel)
            {
                return (ServersPanel) currentPanel;
            }
            else if (currentPanel instanceof AdminPanel)
            {
                AdminPanel adminPanel = (AdminPanel) currentPanel;
                // When the admin view is current, the servers panel is reached through it. Any
                // other current panel gives null.
                return adminPanel.getServersPanel();
            }
        }

        return null;
    }

    protected ServersPanel getServerPanel()
    {
        Object currentPanel = MainPanel.getCurrentPanel();
        if (currentPanel instanceof ServersPanel)
        {
            return (ServersPanel) currentPanel;
        }
        else if (currentPanel instanceof AdminPanel)
        {
            AdminPanel adminPanel = (AdminPanel) currentPanel;
            return adminPanel.getServersPanel();
        }
        return null;
    }

    protected String trUtil(boolean truefalse)
    {
        if (truefalse)
        {
            return trWithBackground();
        }
        else
        {
            return "<TR>"; //$NON-NLS-1$
        }
    }

    protected String trWithBackground()
    {
        return " <TR class='adminBasePanelTRWithBg' bgcolor='#" + TABLE_ROW_BACKGROUND + "'>"; //$NON-NLS-1$
    }

    protected String titleBackground()
    {
        return "bgcolor='#" + TABLE_TITLE_BACKGROUND + "'";
    }

    protected String getTimeString(String time)
    {
        // An empty string gives an empty result without attempting to parse.
        if (time.length() == 0)
        {
            // empty
            return ""; //$NON-NLS-1$
        }

        try
        {
            // The string is read as epoch milliseconds and shown with a full date and long time
            // style in the local time zone. Text such as "abc" fails to parse, prints the stack
            // trace and falls through to the empty string.
            DateFormat format = DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.LONG);
            format.setTimeZone(Utility.getLocalTimeZone());
            return format.format(new Date(Long.parseLong(time)));
        }
        catch (NumberFormatException ex)
        {
            ex.printStackTrace();
        }

        return ""; //$NON-NLS-1$
    }

    private void addMenuItem(TaskObject task, JPopupMenu popup, ActionListener listener)
    {
        JMenuItem menuItem = new JMenuItem(task.getDisplayName());
        // The task index is stored as a client property keyed by the item's display name, so a
        // listener can recover the index from the item's own text.
        menuItem.putClientProperty(task.getDisplayName(), task.getTaskIndex());
        menuItem.addActionListener(listener);
        popup.add(menuItem);
    }

    protected JPopupMenu getPopupMenu(TreeItem item, ActionListener listener)
    {
        List<TaskObject> list = getRealTaskList(item);
        // An empty task list gives null instead of an empty popup, so callers must check for null.
        if (list.size() > 0)
        {
            JPopupMenu popup = new JPopupMenu();
            Iterator<TaskObject> iter = list.iterator();
            while (iter.hasNext())
            {
                TaskObject task = iter.next();
                addMenuItem(task, popup, listener);
            }

            return popup;
        }

        return null;
    }

    protected List<List<TaskObject>> getTaskList(TreeItem item)
    {

        // Each call replaces the stored field with a new list holding a single group, this panel's
        // task list.
        taskList = new ArrayList<List<TaskObject>>();
        taskList.add(getRealTaskList(item));
        return taskList;
    }

    abstract protected List<TaskObject> getRealTaskList(TreeItem item);

    abstract protected String getPanelName();

    abstract protected String getLeftTableContent(Object item);

    abstract protected String getRightTableContent(Object item);

    /**
     * Handle a hyperlink event from the status editor.
     * 
     * @param e
     */
    abstract protected void linkActivated(HyperlinkEvent e);

    private void initialize()
    {
        this.setLayout(new BorderLayout());
        JScrollPane sPane = new JScrollPane(this.getStatusEditor());
        this.add(sPane, BorderLayout.CENTER);
        sPane.setBorder(BorderFactory.createEmptyBorder());
    }

    private JEditorPane getStatusEditor()
    {
        // Built lazily on first use, so initialize and setSelectedItem share one editor and one
        // hyperlink listener.
        if (statusEditor == null)
        {
            statusEditor = new JEditorPane();
            statusEditor.setContentType("text/html");
            statusEditor.setEditable(false);
            statusEditor.addHyperlinkListener(new HyperlinkListener()
            {

                @Override
                public void hyperlinkUpdate(HyperlinkEvent e)
                {
                    linkActivated(e);
                }
            });
        }

        return statusEditor;
    }

    private String getRightTable(Object item)
    {
        // A spacer row spanning three columns comes before the subclass rows.
        return "<TABLE width=100% border='0' valign='top'>" + //$NON-NLS-1$
               " <TR>       <TD colspan='3'>&nbsp;</TD>" + //$NON-NLS-1$
               "    </TR>" + //$NON-NLS-1$
               getRightTableContent(item) + "</TABLE>"; //$NON-NLS-1$
    }

    protected void refreshRightTable(Object item)
    {
        setSelectedItem(item);
    }

    /**
     * Set the selected item to display
     * 
     * @param item
     */
    @Override
    public void setSelectedItem(Object item)
    {
        // Setting the caret to 0 after the text moves the view back to the top of the new content.
        getStatusEditor().setText(getContentText(item));
        getStatusEditor().setCaretPosition(0);
    }

    public int getPageId()
    {
        return this.pageId;
    }
}
