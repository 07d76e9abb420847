package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.schema.GupRuleSet;
import com.ralrora.scm.common.configobject.schema.IPAddressesHostNames;
import com.ralrora.scm.common.configobject.schema.OperatingSystems;
import com.ralrora.scm.common.configobject.schema.RegistryEntries;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.AjaxSwingCommonUtil;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.handler.WashIDHandler;
import com.ralrora.scm.console.ui.policy.common.CopitableObject;
import com.ralrora.scm.console.util.ConsoleException;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Console wrapper for one GupRuleSet, shown as "Rule set N" and joined to the rule sets before it
 * with "or". It holds at most one condition of each of the three RuleSetObject types.
 */
public class RuleSetOrObject extends AbstractUIObject implements DeletableObjInt, CopitableObject, CountableInt
{
    /**
     * The no-argument constructor leaves this null, and every method that uses it would then throw
     * NullPointerException.
     */
    private ConfigObject _gupRuleSet;
    private boolean isFirst;
    private int cntNumber;

    /**
     * The construct with no param; no "GupRuleSet" object is assigned.
     */
    public RuleSetOrObject()
    {
    }
    /**
     * The construct with two params.
     * @param gupRuleSe the object refence to the "GupRuleSet"
     * @param first("Or"/"first The flag that indicate the current object is first or not")
     */
    public RuleSetOrObject(ConfigObject gupRuleSe, boolean first)
    {
        _gupRuleSet = gupRuleSe;
        isFirst = first;
    }
    /**
     * The construct with one param; creates a new "GupRuleSet" object.
     * @param first("Or"/"first The flag that indicate the current object is first or not")
     */
    public RuleSetOrObject(boolean first)
    {
        // This is a new GupRuleSet with no parent; delete() throws until it is attached to a tree.
        _gupRuleSet = new GupRuleSet();
        isFirst = first;
    }

    @Override
    public String toString()
    {
        StringBuffer buffer = new StringBuffer("<html>");
        buffer.append("<table><tr><td>");

        URL url = ConsoleMain.class.getResource("ruleSet.png");
        // The first lambda runs when the web console is running and the second otherwise, which
        // gives the same img or image choice as in RuleSetObject.
        AjaxSwingCommonUtil.executeOneBasedOnWebConsoleRunning(
            () -> {
              buffer.append("<img src =\"");
              if (url != null) buffer.append(url.toString());
              buffer.append("\" />");
            },
                    () -> {
                        buffer.append("<image src =\"");
                        if (url != null) buffer.append(url.toString());
                        buffer.append("\"></image>");
            }
        );
        buffer.append("</td><td>");

        // Only the first rule set leaves out the "or" prefix, so the labels read as a list of
        // alternatives.
        if (!isFirst)
        {
            buffer.append(MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.logicobject.logicobject", "RuleSetOrObject.RuleSet.or"));
            buffer.append("&nbsp;");
        }

        buffer.append("<b>");
        buffer.append(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.logicobject.logicobject", "RuleSetOrObject.RuleSet"));
        buffer.append("&nbsp;");
        // cntNumber is zero-based but shown one-based, so a count of 0 shows "Rule set 1".
        buffer.append(cntNumber + 1);
        buffer.append("&nbsp;");

        buffer.append("</b>");

        buffer.append(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.logicobject.logicobject", "RuleSetOrObject.RuleSet.description"));

        buffer.append("</td></tr></table></html>");

        return buffer.toString();
    }

    /**************************************************************************
     * <p>
     * This function is used for getting the Local Host address(ip or hostname)
     * </p>
     *
     * @return The local host address object.
     */
    public RuleSetObject getLocalHostAddress()
    {
        // This returns null when the rule set has no such condition. The wrapper is new each time
        // but shares the live schema object.
        IPAddressesHostNames locAddr = ((GupRuleSet) _gupRuleSet).getOptIPAddressesHostNames();
        RuleSetObject locAddrObj = null;
        if (locAddr != null)
        {
            locAddrObj = new RuleSetObject(RuleSetObject.TYPE_LOCALHOST, locAddr);
        }
        return locAddrObj;
    }

    /**************************************************************************
     * <p>
     * This function is used for getting arraylist registry key's object
     * </p>
     *
     * @param
     *     <code>void</code> 
     *
     * @return <code>RuleSetObject</code>
     */
    public RuleSetObject getAlRegistry()
    {
        RegistryEntries registryList = ((GupRuleSet) _gupRuleSet).getOptRegistryEntries();
        RuleSetObject registryObjs = null;
        if (registryList != null)
        {
            registryObjs = new RuleSetObject(RuleSetObject.TYPE_REGISTRY, registryList);
        }
        return registryObjs;
    }

    /**************************************************************************
     * <p>
     * This function is used for getting the operating system object
     * </p>
     *
     * @param
     *     <code>void</code> 
     *
     * @return <code>RuleSetObject</code>
     */
    public RuleSetObject getOperatingSystems()
    {
        OperatingSystems osList = ((GupRuleSet) _gupRuleSet).getOptOperatingSystems();
        RuleSetObject osObjs = null;
        if (osList != null)
        {
            osObjs = new RuleSetObject(RuleSetObject.TYPE_OPERATINGSYSTEM, osList);
        }
        return osObjs;
    }

    /**************************************************************************
     * <p>
     * This function is used for getting the gupRuleSet config object.
     * </p>
     *
     * @param
     *     <code>void</code>
     *
     * @return <code>GupRuleSet</code> the gupRuleSet config object.
     */
    public GupRuleSet getGupRuleSet()
    {
        // This throws ClassCastException if the object given to the constructor is not a
        // GupRuleSet.
        return (GupRuleSet) _gupRuleSet;
    }

    /**************************************************************************
     * <p>
     * This function removes the rule set from its parent.
     * </p>
     *
     * @param
     *     <code>void</code>
     *
     * @return <code>void</code>
     */
    @Override
    public void delete()
    {
        _gupRuleSet.getParent().removeChild(_gupRuleSet);

    }

    /**************************************************************************
     * <p>
     * This function test the current object is the first "Or" or not.
     * </p>
     *
     * @param
     *     <code>void</code>
     *
     * @return <code>boolean</code> the result.
     */
    public boolean isFirst()
    {
        return isFirst;
    }
    /**************************************************************************
     * <p>
     * This function marks the current object is first "Or".
     * </p>
     *
     * @param
     *     <code>void</code>
     *
     * @return <code>void</code>
     */
    public void setToFirst()
    {
        isFirst = true;
    }

    /**************************************************************************
     * <p>
     * This function add a gup condition for the config object, according to
     * the type of the condition.
     * </p>
     *
     * @param newObj
     *               The new gup orCondition to be added.
     *
     * @return <code>void</code> 
     */
    public void addAnCondition(RuleSetObject newObj)
    {
        // Setting an optional child replaces any condition of the same type already present, so a
        // rule set never holds two of one type.
        switch (newObj.getType())
        {
        case RuleSetObject.TYPE_LOCALHOST:
            ((GupRuleSet) _gupRuleSet).setOptIPAddressesHostNames((IPAddressesHostNames) newObj.getObject());
            break;
        case RuleSetObject.TYPE_REGISTRY:
            ((GupRuleSet) _gupRuleSet).setOptRegistryEntries((RegistryEntries) newObj.getObject());
            break;
        case RuleSetObject.TYPE_OPERATINGSYSTEM:
            ((GupRuleSet) _gupRuleSet).setOptOperatingSystems((OperatingSystems) newObj.getObject());
            break;
        default:
            break;
        }
    }

    /**************************************************************************
     * <p>
     * This function remove a gup condition with the same type from the config
     *
     * @param newObj
     *               The new gup Condition to be removed.
     *
     * @return <code>void</code> 
     */
    public void removeAnCondition(RuleSetObject newObj)
    {
        // All three types remove the given object directly; the switch only filters out unknown
        // types.
        switch (newObj.getType())
        {
        case RuleSetObject.TYPE_LOCALHOST:
            ((GupRuleSet) _gupRuleSet).removeChild(newObj.getObject());
            break;
        case RuleSetObject.TYPE_REGISTRY:
            ((GupRuleSet) _gupRuleSet).removeChild(newObj.getObject());
            break;
        case RuleSetObject.TYPE_OPERATINGSYSTEM:
            ((GupRuleSet) _gupRuleSet).removeChild(newObj.getObject());
            break;
        default:
            break;
        }

    }

    /**************************************************************************
     * <p>
     * This function replaces one RuleSet with another.
     *
     * @param oldObj RuleSet to be replaced
     * @param newObj RuleSet that replaces it
     *
     * @return <code>void</code> 
     */
    public void replace(RuleSetObject oldObj, RuleSetObject newObj)
    {
        // Passing the same wrapper twice does nothing.
        if (oldObj != newObj)
        {
            if (oldObj.getType() != newObj.getType())
            {

                // A type change removes the old condition from its parent and then sets the new
                // one into the slot for its own type. A condition of the new type already present
                // is replaced.
                oldObj.delete();
                addAnCondition(newObj);
            }
            else
            {
                // With equal types, setting the slot replaces the old object directly, with no
                // separate removal.
                switch (oldObj.getType())
                {
                case RuleSetObject.TYPE_LOCALHOST:
                    ((GupRuleSet) _gupRuleSet).setOptIPAddressesHostNames((IPAddressesHostNames) newObj.getObject());
                    break;
                case RuleSetObject.TYPE_REGISTRY:
                    ((GupRuleSet) _gupRuleSet).setOptRegistryEntries((RegistryEntries) newObj.getObject());
                    break;
                case RuleSetObject.TYPE_OPERATINGSYSTEM:
                    ((GupRuleSet) _gupRuleSet).setOptOperatingSystems((OperatingSystems) newObj.getObject());
                    break;
                default:
                    break;
                }
            }
        }
    }

    @Override
    public CopitableObject getPastedObject()
            throws ConsoleException
    {
        try
        {
            WashIDHandler washer = new WashIDHandler();
            Map <String, TopLevelObject> createdObj = new HashMap <String, TopLevelObject> ();

            GupRuleSet newAl = (GupRuleSet) washer.duplicateObject(
                                                     _gupRuleSet,
                                                     createdObj);
            // A pasted copy is never marked first, so it always shows the "or" prefix until
            // setToFirst is called.
            return new RuleSetOrObject(newAl, false);
        }
        catch (Exception ex)
        {
            throw new ConsoleException(ex);
        }
    }
    @Override
    public void setCountNumber(int newCnt)
    {
        cntNumber = newCnt;
    }

    /**
     * Returns the labels of the condition types this rule set lacks, in the order address,
     * registry, operating system, or null when all three are present. The lookups are repeated so
     * that the array can be sized exactly first.
     */
    public String[] getTypeNotPresent()
    {
        int count = 0;
        if (getLocalHostAddress() == null)
        {
            count++;
        }
        if (getAlRegistry() == null)
        {
            count++;
        }
        if (getOperatingSystems() == null)
        {
            count++;
        }

        if (count == 0)
        {
            return null;
        }
        String[] types = new String[count];
        int i = 0;
        if (getLocalHostAddress() == null)
        {
            types[i++] = MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                    "GUPConditionDlg.computerIPAddressHostName");
        }
        if (getAlRegistry() == null)
        {
            types[i++] = MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                    "GUPConditionDlg.registryKeys");
        }
        if (getOperatingSystems() == null)
        {
            types[i++] = MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                    "GUPConditionDlg.operationSystem");
        }
        return types;
    }

    /**
     * Returns the labels to offer when editing the condition set. These are the missing types plus
     * the type of set itself, so the edited condition can keep its current type.
     */
    public String[] getTypesAppearInEdit(RuleSetObject set)
    {
        int count = 0;
        if (getLocalHostAddress() == null)
        {
            count++;
        }
        if (getAlRegistry() == null)
        {
            count++;
        }
        if (getOperatingSystems() == null)
        {
            count++;
        }
        // One extra slot is added for the edited set's own type, which is present and so not
        // counted above. When all three types are missing (count 3), no slot is added.
        if (count != 3)
        {
            count++;
        }

        String[] types = new String[count];
        int i = 0;
        // Both tests use OR, so a type is listed once even when it is both missing and the type of
        // set.
        if (getLocalHostAddress() == null || set.getType() == RuleSetObject.
            TYPE_LOCALHOST)
        {
            types[i++] = MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                    "GUPConditionDlg.computerIPAddressHostName");
        }
        if (getAlRegistry() == null || set.getType() == RuleSetObject.
            TYPE_REGISTRY)
        {
            types[i++] = MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                    "GUPConditionDlg.registryKeys");
        }
        if (getOperatingSystems() == null || set.getType() == RuleSetObject.
            TYPE_OPERATINGSYSTEM)
        {
            types[i++] = MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                    "GUPConditionDlg.operationSystem");
        }
        return types;
    }
}
