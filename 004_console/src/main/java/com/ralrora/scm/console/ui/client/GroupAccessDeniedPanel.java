/*
 * Shows an HTML page telling the user that they lack the privilege to view a selected client
 * group. setSelectedItem sets the panel title from the item's name, fills the template's
 * placeholders, then re-renders the pane. An exception while the template is being filled is
 * logged, not thrown.
 */
package com.ralrora.scm.console.ui.client;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.logicobject.GroupObject;
import com.ralrora.scm.console.logicobject.TreeItem;
import com.ralrora.scm.console.ui.util.TaskPanelBase;
import com.ralrora.scm.util.HTMLUtilities;
import com.ralrora.scm.util.LoggerUtilities;
import com.ralrora.scm.util.SimpleTemplateParser;
import com.ralrora.scm.util.Utility;

import java.awt.Component;
import java.text.MessageFormat;

public class GroupAccessDeniedPanel extends TaskPanelBase
{

    private static final long serialVersionUID = 1L;
    /**
     * Renders the named HTML template, whose placeholders setSelectedItem fills.
     */
    private HtmlPanel pane = new HtmlPanel("template_clientgroupaccessdenied.htm");

    public GroupAccessDeniedPanel()
    {
        initialize();
    }

    public void setSelectedItem(TreeItem item)
    {
        Object[] args = { item.getName() };
        String titlePattern = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client",
            "GroupAccessDeniedPanel.title"); // NOI18N
        updateTitle(MessageFormat.format(titlePattern, args));
        // The cast is outside the try block, so a TreeItem that is not a GroupObject throws
        // ClassCastException after the title is already updated.
        GroupObject group = (GroupObject) item;

        SimpleTemplateParser templateParser = pane.getTemplateParser();

        try
        {
            templateParser.setProperty("%URL_BASE%", ClientRightPanel.getUrlOfConsoleMainDir());
            templateParser.setProperty("%ACCESS_DENIED%", MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.client.client", "GroupAccessDeniedPanel.accessDenied")); // NOI18N

            // The group name is first passed through HTML filtering and newline conversion, then
            // through escapeRegexString, before it fills the message pattern.
            Object[] name = { Utility.escapeRegexString(HTMLUtilities.filterAndConvertNewLines(group.getName())) };

            String pattern = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client",
                "GroupAccessDeniedPanel.noPrivilege"); // NOI18N
            templateParser.setProperty("%NO_PRIVILEGE%", MessageFormat.format(pattern, name)); // NOI18N

            // Re-renders only after all three placeholders have been set.
            pane.updateText();
        }
        catch (Exception ex)
        {
            LoggerUtilities.logException(ex);
        }
    }

    protected int getTaskType()
    {
        return 6;
    }

    protected Component getContentPanel()
    {
        return pane;
    }

    protected String getTitleIconName()
    {
        return "client_group_16.png"; // NOI18N
    }

    protected String getTitleName()
    {
        // The empty name means the visible title comes only from updateTitle in setSelectedItem.
        return "";
    }
}
