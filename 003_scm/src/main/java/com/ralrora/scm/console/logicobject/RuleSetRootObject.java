/*
 * Wraps a rule-set collection config object as a console UI node. toString renders it as an HTML
 * label with an icon and a localized title, addRuleSetOrObject appends the rule set held by a
 * child wrapper, and getClone wraps the object returned by PolicyHandler.getCopyOfObj. The field
 * is typed as ConfigObject, but addRuleSetOrObject and getGUPRuleSets cast it to GupRuleSets, so
 * any other type passed to the constructor throws ClassCastException there.
 */
package com.ralrora.scm.console.logicobject;

import com.syveza.ajaxswing.AjaxSwingManager;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.schema.GupRuleSets;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.util.AjaxSwingUtil;
import com.ralrora.scm.console.util.ConsoleException;

import java.net.URL;

public class RuleSetRootObject extends AbstractUIObject
{

    private ConfigObject _gupRuleSets;

    public RuleSetRootObject()
    {
	this._gupRuleSets = new GupRuleSets();
    }

    public RuleSetRootObject(ConfigObject gupRuleSets)
    {
	this._gupRuleSets = gupRuleSets;
    }

    public String toString()
    {
	StringBuffer buffer = new StringBuffer("<html>");
	buffer.append("<table><tr><td>");
	URL url = ConsoleMain.class.getResource("groupUpdateProvider.gif");

	// AJAXSWING
	if (AjaxSwingManager.isAjaxSwingRunning())
	{
	    // Under AjaxSwing the resource URL is first mapped through AjaxSwingUtil and written in an
	    // img tag; otherwise the raw resource URL goes in an image tag. A null URL in either
	    // branch leaves the src attribute empty.
	    url = AjaxSwingUtil.getAjaxSwingImangeUrl(url);
	    buffer.append("<img  src =\"");
	    if (url != null)
	    {
		buffer.append(url.toString());
	    }
	    buffer.append("\" />");

	} else
	// NON AJAXSWING
	{
	    buffer.append("<image src =\"");
	    if (url != null)
	    {
		buffer.append(url.toString());
	    }
	    buffer.append("\"></image>");
	}

	buffer.append("</td><td>");
	buffer.append("<b>");
	buffer.append(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject",
		"RuleSetObject.Root"));
	buffer.append("</b>");
	buffer.append("</td></tr></table>");
	buffer.append("</html>");

	return buffer.toString();
    }

    public void addRuleSetOrObject(RuleSetOrObject value)
    {

	((GupRuleSets) this._gupRuleSets).addGupRuleSet(value.getGupRuleSet());
    }

    public RuleSetRootObject getClone() throws ConsoleException
    {
	ConfigObject newObj = PolicyHandler.getCopyOfObj(this._gupRuleSets);
	return new RuleSetRootObject(newObj);
    }

    public GupRuleSets getGUPRuleSets()
    {
	return (GupRuleSets) this._gupRuleSets;
    }

    public void setGUPRuleSets(GupRuleSets gupRuleSets)
    {
	this._gupRuleSets = gupRuleSets;
    }

}
