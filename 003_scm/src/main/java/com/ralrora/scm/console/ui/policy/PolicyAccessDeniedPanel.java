/*
 * Task panel shown in place of the policy view when the administrator lacks policy privileges. An
 * HtmlPanel renders an HTML template whose placeholders load fills with localized text and the
 * console base URL. The TaskPanel table and task methods do nothing, as this panel has no table or
 * tasks.
 */
package com.ralrora.scm.console.ui.policy;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ui.client.ClientRightPanel;
import com.ralrora.scm.console.ui.client.HtmlPanel;
import com.ralrora.scm.console.ui.util.TaskPanel;
import com.ralrora.scm.console.ui.util.TaskPanelBase;
import com.ralrora.scm.util.SimpleTemplateParser;

import java.awt.Component;

import javax.swing.event.ListSelectionListener;

/**
 * The panel shown when the administrator has no privilege to access policies.
 *
 */

public class PolicyAccessDeniedPanel extends TaskPanelBase implements TaskPanel
{
    private static final long serialVersionUID = 1L;
    private HtmlPanel pane = new HtmlPanel("template_policypanelaccessdenied.htm");
    /**
     * Set only after every template property is applied and the text updated; if any step throws
     * it stays false, so the next load retries and updates the title again.
     */
    private boolean loaded = false;

    /**
     * Creates an instance of PolicyAccessDeniedPanel.
     */
    public PolicyAccessDeniedPanel()
    {
        initialize();
    }

    /**
     * Loads the title and fills the HTML template, once only.
     */
    public void load()
    {
        if (loaded == false) {
            String title = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy", "PolicyAccessDeniedPanel.title");
            updateTitle(title);

            SimpleTemplateParser templateParser = pane.getTemplateParser();
            String str;
            try {
                // All three placeholders are set before updateText renders the template.
                templateParser.setProperty("%URL_BASE%", ClientRightPanel.getUrlOfConsoleMainDir());
                templateParser.setProperty("%ACCESS_DENIED%", MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy", "PolicyAccessDeniedPanel.accessDenied"));
                str = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy", "PolicyAccessDeniedPanel.noPrivilege");
                templateParser.setProperty("%NO_PRIVILEGE%", str);
                // Rendering comes after all properties are set, so the page never shows a partly
                // filled template from this call.
                pane.updateText();
                loaded = true;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
     }

    protected Component getContentPanel()
    {
        return pane;
    }

    protected String getTitleIconName()
    {
        return "av_policy.gif";
    }

    protected String getTitleName()
    {
        return "";  // no title
    }

    /**
     * There is no table, so the selected item is always reported as 0 and the listener below is
     * never registered.
     */
    public int getTableSelectedItem() { return 0; }

    public void addTableSelectionListener(ListSelectionListener listener) {}

    public void executeTask(int taskIndex, Object obj) {}

    public void refresh() {}
}
