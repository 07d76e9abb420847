/*
 * A task panel that shows a fixed HTML page telling the user they have no privilege to view
 * policies. load sets the panel title, fills the template's URL base, heading and message
 * placeholders, then re-renders the page. The loaded flag is set only once rendering succeeds, so
 * a failure is logged and the whole fill is retried on the next load. The table, task and refresh
 * methods are empty or return 0, because the page has no rows or actions.
 */
package com.ralrora.scm.console.ui.policy;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ui.client.ClientRightPanel;
import com.ralrora.scm.console.ui.client.HtmlPanel;
import com.ralrora.scm.console.ui.util.TaskPanel;
import com.ralrora.scm.console.ui.util.TaskPanelBase;
import com.ralrora.scm.util.LoggerUtilities;
import com.ralrora.scm.util.SimpleTemplateParser;

import java.awt.Component;

import javax.swing.event.ListSelectionListener;

/**
 * PolicyAccessDeniedPanel is the task panel shown when access to policies is denied.
 */
public class PolicyAccessDeniedPanel extends TaskPanelBase implements TaskPanel {
    private static final long serialVersionUID = 1L;
    /**
     * Renders the access-denied HTML template whose placeholders load fills in.
     */
    private HtmlPanel pane = new HtmlPanel("template_policypanelaccessdenied.htm");
    private boolean    loaded = false;
    
    public PolicyAccessDeniedPanel() {
        initialize();
    }

    /**
     *  This method loads the panel.
     */
    public void load() {
        String title;
        // After one successful load, later calls do nothing.
        if (!loaded) {
            title = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy", "PolicyAccessDeniedPanel.title");
            updateTitle(title);
            
            SimpleTemplateParser templateParser = pane.getTemplateParser();
            try {
                templateParser.setProperty("%URL_BASE%", ClientRightPanel.getUrlOfConsoleMainDir());
                templateParser.setProperty("%ACCESS_DENIED%", MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy", "PolicyAccessDeniedPanel.accessDenied"));
                String message = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy", "PolicyAccessDeniedPanel.noPrivilege");
                templateParser.setProperty("%NO_PRIVILEGE%", message);
                pane.updateText();
                // This is reached only if every property was set and the update did not throw.
                loaded = true;
            } catch (Exception ex) {
                LoggerUtilities.logException(ex);
            }
        } 
    }

    protected Component getContentPanel() {
        return pane;
    }
    
    protected String getTitleIconName() {
        return "av_policy.gif";
    }

    /**
     * Empty, because the visible title is set through updateTitle in load.
     */
    protected String getTitleName() {
        return "";
    }

    public void executeTask(int taskIndex, Object userObject) {
    }

    public void addTableSelectionListener(ListSelectionListener listener) {
    }

    /**
     * The panel has no table, so a fixed index of 0 is returned.
     */
    public int getTableSelectedItem() {
        return 0;
    }

    public void refresh() {
    }
} // end PolicyAccessDeniedPanel
