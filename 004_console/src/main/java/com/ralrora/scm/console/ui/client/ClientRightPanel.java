/*
 * Base for the HTML-rendered right-hand panels of the client view. Its constructor builds either a
 * plain HtmlPanel or an XSLTPanel from the subclass's template file name. It also forwards the
 * fragment of each clicked hyperlink to doCommonTasks, which subclasses override. Subclasses fill
 * the template through getHtmlParser and redraw it with updateHtmlPane, while refresh re-applies
 * the group selected in the client panel.
 */
package com.ralrora.scm.console.ui.client;

import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.logicobject.GroupObject;
import com.ralrora.scm.console.ui.MainPanel;
import com.ralrora.scm.console.ui.util.TabbedPageModel;
import com.ralrora.scm.console.ui.util.TaskPanel;
import com.ralrora.scm.console.util.NativeCommandUtilities;
import com.ralrora.scm.util.SimpleTemplateParser;
import com.ralrora.scm.util.Utility;

import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.event.ListSelectionListener;

/**
 * The abstract super class for the various right hand side panels in the client view.
 */
public abstract class ClientRightPanel extends JPanel implements TabbedPageModel, TaskPanel, ContentSensitiveHelpPage 
{
    private static final long serialVersionUID = 1L;
    
    /**
     * The console main class directory, escaped for regex use; it is computed once when the class
     * loads and shared by all panels through getUrlOfConsoleMainDir.
     */
    private static String urlOfConsoleMainDir = "";
    static
    {
        urlOfConsoleMainDir = Utility.escapeRegexString(NativeCommandUtilities.getConsoleMainClassDir());
    }
    private HtmlPanel htmlPane = null;
    private ClientPanel clientPanel = null;
    
    public ClientRightPanel()
    {
        this(false);
    }
    
    public ClientRightPanel(boolean useXSLTemplate)
    {
        super();
        // getHtmlTemplateFileName and getXSLTPanel are called from this constructor, so a subclass
        // override runs before that subclass's own fields are initialized and must not rely on
        // them.
        if(useXSLTemplate)
            htmlPane = getXSLTPanel();
        else
            htmlPane = new HtmlPanel(getHtmlTemplateFileName());
        htmlPane.addHyperlinkListener(new HyperlinkListener()
            {
                public void hyperlinkUpdate(HyperlinkEvent e)
                {
                    // Hover enter and exit events are ignored; only a click passes on the URL's
                    // fragment, the part after '#', as the command.
                    if(e.getEventType() != HyperlinkEvent.EventType.ACTIVATED)
                        return;
        
                    ClientRightPanel.this.doCommonTasks(e.getURL().getRef());
                }
            });
    }

    public void executeTask(int taskIndex, Object userObject){}
    public void addTableSelectionListener(ListSelectionListener l){}
    public void refresh() 
    {
        setSelectedItem(getCurrentSelectedGroup());
    }
    public int getTableSelectedItem() {return -1;}
    protected void doCommonTasks(String cmd) {}
    
    protected ClientPanel getClientPane(){ 
        // The first call must happen while the main panel's current panel is a ClientPanel, or the
        // cast fails; after that, the cached panel is reused.
        if (clientPanel == null)
            clientPanel = (ClientPanel)MainPanel.getCurrentPanel();
        return clientPanel;
    }

    protected JTextPane getHtmlPane(){ return htmlPane;}
    protected SimpleTemplateParser getHtmlParser() {return htmlPane.getTemplateParser();}
    protected void updateHtmlPane() { htmlPane.updateText(); }
    protected XSLTPanel getXSLTPanel()
    {
        return new XSLTPanel(getHtmlTemplateFileName());
    }
    
    protected abstract String  getHtmlTemplateFileName();
    
    protected abstract int getTaskType();
    
    private GroupObject getCurrentSelectedGroup()
    {
        GroupObject newGroup = getClientPane().getSelectedGroup(true);
        if (newGroup == null)
        {
            return null;
        }
        // Only groups whose item type is one of these four codes are passed on; any other group,
        // or no selection, hands null to refresh.
        if (newGroup.getItemType() == 10 ||
                       newGroup.getItemType() == 11 ||
                       newGroup.getItemType() == 9 ||
                       newGroup.getItemType() == 307)
            return newGroup;
        else
            return null;
    }

    public String getContentSensitiveHelpToken()
    {
        return null;
    }

    public static String getUrlOfConsoleMainDir()
    {
        return urlOfConsoleMainDir;
    }
}
