/*
 * Wraps a rule-set container config object for the console tree. The no-argument constructor
 * starts from a new GupRuleSets, and the other takes an existing one. toString renders the node as
 * an HTML label with an icon and a localized bold title. addRuleSetOrObject appends the rule set
 * held by a RuleSetOrObject, and getClone wraps a copy made by PolicyHandler.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.schema.GupRuleSets;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.AjaxSwingCommonUtil;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.util.ConsoleException;

import java.net.URL;

public class RuleSetRootObject extends AbstractUIObject
{
    /**
     * Typed as ConfigObject but cast to GupRuleSets by addRuleSetOrObject and getGUPRuleSets, so a
     * constructor argument of another type fails there with a ClassCastException.
     */
    private ConfigObject _gupRuleSets;

    public RuleSetRootObject()
    {
        _gupRuleSets = new GupRuleSets();
    }

    public RuleSetRootObject(ConfigObject gupRuleSets)
    {
        _gupRuleSets = gupRuleSets;
    }

    public String toString()
    {
        StringBuffer buffer = new StringBuffer("<html>");
        buffer.append("<table><tr><td>");
        final StringBuffer sBuf = buffer;
        final URL url = ConsoleMain.class.getResource("GroupUpdateProvider.png");
        // The helper receives two writers, one emitting the icon as an img element and one as an
        // image element, and runs one of them. Both append to the same buffer, between the opening
        // cell and the closing tags. A missing resource gives an empty src attribute.
        AjaxSwingCommonUtil.executeOneBasedOnWebConsoleRunning(
                () -> {
                    sBuf.append("<img  src =\"");
                    if (url != null) {
                        sBuf.append(url.toString());
                    }
                    sBuf.append("\"").append(" />");
                },
                () -> {
                    sBuf.append("<image src =\"");
                    if (url != null) {
                        sBuf.append(url.toString());
                    }
                    sBuf.append("\"></image>");
                }
        );
        buffer.append("</td><td>");
        buffer.append("<b>");
        buffer.append(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.logicobject.logicobject",
                "RuleSetObject.Root"));
        buffer.append("</b>");
        buffer.append("</td></tr></table></html>");
        return buffer.toString();
    }

    public void addRuleSetOrObject(RuleSetOrObject value)
    {

        ((GupRuleSets) _gupRuleSets).addGupRuleSet(
                value.getGupRuleSet());

    }

    public RuleSetRootObject getClone() throws ConsoleException
    {
        final ConfigObject newObj = PolicyHandler.getCopyOfObj(_gupRuleSets);
        return new RuleSetRootObject(newObj);
    }

    public GupRuleSets getGUPRuleSets()
    {
        return (GupRuleSets) _gupRuleSets;
    }

    public void setGUPRuleSets(GupRuleSets gupRuleSets)
    {
        _gupRuleSets = gupRuleSets;
    }

}
