package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.ObsoleteItem;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.schema.HostName;
import com.ralrora.scm.common.configobject.schema.IPAddressesHostNames;
import com.ralrora.scm.common.configobject.schema.IpAddress;
import com.ralrora.scm.common.configobject.schema.Ipv6Address;
import com.ralrora.scm.common.configobject.schema.OperatingSystems;
import com.ralrora.scm.common.configobject.schema.RegistryData;
import com.ralrora.scm.common.configobject.schema.RegistryEntries;
import com.ralrora.scm.common.configobject.schema.RegistryKey;
import com.ralrora.scm.common.configobject.schema.RegistryValue;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.AjaxSwingCommonUtil;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.handler.WashIDHandler;
import com.ralrora.scm.console.ui.policy.common.CopitableObject;
import com.ralrora.scm.console.util.ConsoleAssertion;
import com.ralrora.scm.console.util.ConsoleException;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Console wrapper around one condition of a rule set: an address list, registry entries or
 * operating systems, selected by addressType and backed by the ConfigObject in _orCondition.
 */
public class RuleSetObject extends AbstractUIObject implements
	DeletableObjInt, CountableInt, CopitableObject
{
    //Types of addresses(static final)
    public static final int TYPE_LOCALHOST = 0;
    /**
     * The TYPE_ values are the addressType codes switched on in recreateObject and toString and in
     * RuleSetOrObject; any other value leaves the condition object unset.
     */
    public static final int TYPE_REGISTRY = 1;
    public static final int TYPE_OPERATINGSYSTEM = 2;

    /**
     *  <code>DLG</code> is a static final String and equals 'com.ralrora.scm.console.logicobject.logicobject'.
     *  it used to get the Property files
     */
    private static final String DLG = "com.ralrora.scm.console.logicobject.logicobject";
    /**
     * <code>MSGRES</code>is a static final MessageResources and used to get the Property value\n
     * from the Property files it created when the class loads
     */
    private static final MessageResources MSGRES = MessageResources.getInstance();

    //The condition type and the wrapped ConfigObject
    private int addressType;
    /**
     * This is the live schema object, not a copy, so every add and remove here changes the policy
     * tree it belongs to.
     */
    private ConfigObject _orCondition;
    /**
     * This field is only kept here and never written into the wrapped OperatingSystems object; the
     * code is stored separately through setOperatingSystemCode.
     */
    private String operatingSystemNames = "";

    /**
     * This list is static, so it is shared by every instance. removeAllChildren fills it, and
     * setNewAddresses and setRegistryData clear it once their re-add loop finishes. Outside that
     * window it should stay empty, or add calls would wrongly drop obsolete marks.
     */
    private static ArrayList <ObsoleteItem> removedItems = new ArrayList <ObsoleteItem> ();

    /**
     * Creates a rule set wrapping an existing condition object.
     *@param   type
     *           the address type
     *@param   object
     *            the operated configObject
     */
    public RuleSetObject(int type, ConfigObject object)
    {
        // The caller's object is used as is; no check is made that its class matches the type.
        addressType = type;
        _orCondition = object;
    }
    /**
     * Creates a rule set with a new, empty condition object of the given type.
     *@param   type
     *           the address type
     *
     *Notice:The construct call the recreateObject(type)
     */
    public RuleSetObject(int type)
    {
        addressType = type;
        // This builds an empty condition object that has no parent yet, so delete() must not be
        // called before it is attached to a tree.
        recreateObject(type);
    }

    /**
     * The function used to add a new address for this policy\n
     * the pass parameters is the new address.
     */
    public void addAddress(AddressObject newAddr)
    {
        // If the wrapped object is of another kind, it is replaced by a fresh empty list. The old
        // object stays in its parent tree and this wrapper loses its link to it.
        if (!(_orCondition instanceof IPAddressesHostNames))
        {
            _orCondition = new IPAddressesHostNames();
        }
        IPAddressesHostNames local = (IPAddressesHostNames) _orCondition;

        // The numeric codes follow AddressObject types: 0 is IPv4, 7 is IPv6 and 4 is a host name.
        // Any other code is ignored without notice.
        ObsoleteItem obsoleteItem = null;
        switch (newAddr.getType())
        {
        case 0: // IPv4 address
            IpAddress newIpAddress = (IpAddress) newAddr.getObject();
            obsoleteItem = new ObsoleteItem (newIpAddress.getI ());
            // An item with this id was removed just before in the same replace cycle. Its obsolete
            // mark is dropped so that re-adding it counts as keeping the item, not as delete plus
            // add.
            if (removedItems.contains (obsoleteItem))
            {
                local.removeObsoleteItem (obsoleteItem);
            }
            local.addIpAddress(newIpAddress);
            break;
        case 7: // IPv6 address
            Ipv6Address newIpv6Address = (Ipv6Address) newAddr.getObject();
            obsoleteItem = new ObsoleteItem (newIpv6Address.getI ());
            if (removedItems.contains (obsoleteItem))
            {
                local.removeObsoleteItem (obsoleteItem);
            }
            local.addIpv6Address(newIpv6Address);
            break;
        case 4: // host name
            HostName newHostName = (HostName) newAddr.getObject();
            obsoleteItem = new ObsoleteItem (newHostName.getI ());
            if (removedItems.contains (obsoleteItem))
            {
                local.removeObsoleteItem (obsoleteItem);
            }
            local.addHostName(newHostName);
            break;
        default:
            break;
        }
    }

    /**
     * This function to add a set of new Registry data\n
     * the passed parameter is a new registry data
     */
    public void addRegistryData(RegistryObject newReg)
    {
    	// As in addAddress, a mismatched wrapped object is replaced by a new empty
    	// RegistryEntries.
    	if (!(_orCondition instanceof RegistryEntries))
        {
            _orCondition = new RegistryEntries();
        }
    	ObsoleteItem obsoleteItem = null;
    	RegistryEntries alRegistry = (RegistryEntries)_orCondition;
    	// The branch is chosen by the concrete RegistryObject subclass; a subclass not listed here
    	// is skipped.
    	if(newReg instanceof RegistryDataObject )
    	{
    		RegistryData registryData = (RegistryData)newReg.getDataObject();
    		obsoleteItem = new ObsoleteItem (registryData.getI ());
            if (removedItems.contains (obsoleteItem))
            {
            	alRegistry.removeObsoleteItem (obsoleteItem);
            }
    		alRegistry.addRegistryData(registryData);
    	}
    	else if(newReg instanceof RegistryKeyObject)
    	{
    		RegistryKey registryKey = (RegistryKey)newReg.getDataObject();
    		obsoleteItem = new ObsoleteItem (registryKey.getI ());
            if (removedItems.contains (obsoleteItem))
            {
            	alRegistry.removeObsoleteItem (obsoleteItem);
            }
    		alRegistry.addRegistryKey(registryKey);
    	}else if(newReg instanceof RegistryValueObject)
    	{
    		RegistryValue registryValue = (RegistryValue)newReg.getDataObject();
    		obsoleteItem = new ObsoleteItem (registryValue.getI ());
            if (removedItems.contains (obsoleteItem))
            {
            	alRegistry.removeObsoleteItem (obsoleteItem);
            }
    		alRegistry.addRegistryValue(registryValue);
    	}
    }

    @Override
    public void delete()
    {
        // This throws if the condition was never attached to a parent, for example right after the
        // one-argument constructor.
        _orCondition.getParent().removeChild(_orCondition);
    }

    /**
     * This function is use for clearing all created address
     */
    public void clearAllAddress()
    {
        // The list is taken before any delete so that the loop works on a fixed array. This call
        // is subject to the same type check as getAddress.
        AddressObject[] allAddress = getAddress();
        for (int i = 0; i < allAddress.length; i++)
        {
            allAddress[i].delete();
        }
    }

    /***************************************************************************
     * <p>
     * This function used for changes the condition type.
     * </p>
     * 
     * @param type
     *            The new condition type
     */
    private void recreateObject(int type)
    {
        // Any old condition object is just dropped, not detached from its parent. An unknown type
        // keeps the previous object but still stores the new type.
        addressType = type;
        switch (type)
        {
        case TYPE_LOCALHOST:
            _orCondition = new IPAddressesHostNames();
            break;
        case TYPE_REGISTRY:
            _orCondition = new RegistryEntries();
            break;
        case TYPE_OPERATINGSYSTEM:
            _orCondition = new OperatingSystems();
            break;
        default:
            break;
        }
    }

    //This function is for formate the display string of Local host(IP address and hostname) Address
    private String formatLocalHost()
    {
        // The returned string is HTML for a Swing renderer. The img form is used under AjaxSwing
        // and the image form otherwise, and a missing icon leaves src empty.
        StringBuffer buffer = new StringBuffer("<html>");
        buffer.append("<table><tr><td>");
	URL url = ConsoleMain.class.getResource("IPaddressAndHost.png");
        if (AjaxSwingCommonUtil.isAjaxSwingRunning())
        {
            buffer.append("<img src =\"");
            if (url != null) buffer.append(url.toString());
            buffer.append("\" />");
        }
        else {
            buffer.append("<image src =\"");
            if (url != null) buffer.append(url.toString());
            buffer.append("\"></image>");
        }
        buffer.append("</td><td><b>");
        buffer.append(MSGRES.getString(DLG, "RuleSetObject.ruleType.IPAddressAndHostName"));
        buffer.append("</b></td></tr></table>");
        buffer.append("</html>");
        return buffer.toString();
    }

    //This function is for formate the display string of REGISTRY
    private String formatREGISTRY()
    {
        StringBuffer buffer = new StringBuffer("<html>");
        buffer.append("<table><tr><td>");

        URL url = ConsoleMain.class.getResource("registerKey.png");
        if (AjaxSwingCommonUtil.isAjaxSwingRunning())
        {
            buffer.append("<img src =\"");
            if (url != null) buffer.append(url.toString());
            buffer.append("\" />");
        }
        else {
            buffer.append("<image src =\"");
            // This second lookup gives the same result as the one above.
            url = ConsoleMain.class.getResource("registerKey.png");
            if (url != null) buffer.append(url.toString());
            buffer.append("\"></image>");
        }
        buffer.append("</td><td><b>");
        buffer.append(MSGRES.getString(DLG, "RuleSetObject.ruleType.registryKeys"));
        buffer.append("</b></td></tr></table>");
        buffer.append("</html>");
        return buffer.toString();
    }

    /**
     * Builds the HTML label for an operating system condition, in the same layout as
     * formatLocalHost.
     */
    private String formatOperatingSystem()
    {
        StringBuffer buffer = new StringBuffer("<html>");
        buffer.append("<table><tr><td>");

        URL url = ConsoleMain.class.getResource("OperatingSystem.png");
        if (AjaxSwingCommonUtil.isAjaxSwingRunning())
        {
            buffer.append("<img src =\"");
            if (url != null) buffer.append(url.toString());
            buffer.append("\" />");
        }
        else {
            buffer.append("<image src =\"");
            if (url != null) buffer.append(url.toString());
            buffer.append("\"></image>");
        }
        buffer.append("</td><td><b>");
        buffer.append(MSGRES.getString(DLG, "RuleSetObject.ruleType.operatingSystems"));
        buffer.append("</b></td></tr></table>");
        buffer.append("</html>");
        return buffer.toString();
    }

    /***************************************************************************
     * <p>
     * This function used for removing the childrens of an obejct.
     * </p>
     * @param parent
     *            The parent of the children
     */
    private static void removeAllChildren(ConfigObject parent)
    {
        // The ids of the children removed here go into the shared removedItems list, so that items
        // re-added by the setter that follows can have their obsolete marks removed.
        removedItems.clear ();
        Iterator <AbstractSchema> it = parent.getChildren().iterator();
        while (it.hasNext())
        {
            ConfigObject cObj = (ConfigObject) it.next();
            // A child is removed from the parent while its child list is being iterated. Whether
            // this is allowed depends on how getChildren is implemented.
            parent.removeChild(cObj);
            removedItems.add (new ObsoleteItem(cObj.getI ()));
        }
    }

    @Override
    public String toString()
    {
        // The returned label depends only on the type, not on the content; an unknown type gives
        // the UnknownCondition text.
        switch (addressType)
        {
        case TYPE_LOCALHOST:
            return formatLocalHost();
        case TYPE_REGISTRY:
            return formatREGISTRY();
        case TYPE_OPERATINGSYSTEM:
            return formatOperatingSystem();
        default:
            return MSGRES.getString(DLG, "RuleSetObject.UnknownCondition");
        }
    }

    /**********************************************************
    * <p>
    * <b>Purpose:</b>To get the condition type.
    * </p>
    *
    *@param
    *     <code>void</code>
    *@return
    *     <code>int</code> address type
    *@exception
    *     <code>none</code>
    **********************************************************/
    public int getType()
    {
        return addressType;
    }
    /**********************************************************
     * <p>
     * <b>Purpose:</b>To set the condition type.
     * </p>
     *
     *@param
     *     <code>newType</code> set tne new type
     *@return
     *     <code>void</code>
     *@exception
     *      <code>none</code>
     **********************************************************/
    public void setType(int newType)
    {
        // Setting the same type keeps the current content. Any other type replaces it with a new
        // empty object.
        if (addressType != newType)
        {
            recreateObject(newType);
        }
    }
    /**********************************************************
     * <p>
     * <b>Purpose:</b>Get the ConfigObjec for current object.
     * </p>
     *
     *@param
     *      <code>void</code>
     *@return
     *      <code>ConfigObject</code> get the _orCondition which is ConfigObjec.
     *@exception
     *       <code>none</code>
     **********************************************************/
    public ConfigObject getObject()
    {
        return _orCondition;
    }
    /**********************************************************
     * <p>
     * <b>Purpose:</b> get all IP address include ipv4
     *address,ipv6 address and host name
     * </p>
     *
     *@param
     *      <code>void</code>
     *@return
     *      <code>AddressObject[]</code>
     *@exception
     *      <code>none</code>
     **********************************************************/
    public AddressObject[] getAddress()
    {
        // This check concerns the type. The cast below still throws ClassCastException if
        // _orCondition has another class.
        ConsoleAssertion.runAssert(addressType != TYPE_LOCALHOST, MSGRES.getString(DLG,
                "RuleSetObject.itIsNotLocalAddressType") + addressType);

        // The order of the result is always all IPv4 addresses, then IPv6 addresses, then host
        // names, whatever order they were added in.
        List <AddressObject> allAddress = new ArrayList <AddressObject> ();
        IPAddressesHostNames local = (IPAddressesHostNames) _orCondition;

        // address object types: 0 = IPv4, 7 = IPv6, 4 = host name
        for (IpAddress ipAddress : local.getIpAddress())
        {
            allAddress.add(new AddressObject(0, ipAddress));
        }

        for (Ipv6Address ipAddress : local.getIpv6Address())
        {
            allAddress.add(new AddressObject(7, ipAddress));
        }

        for (HostName hostName : local.getHostName())
        {
            allAddress.add(new AddressObject(4, hostName));
        }
        return allAddress.toArray(new AddressObject[0]);
    }
    /**********************************************************
     * <p>
     * <b>Purpose:</b> Get all selected OperatingSystemNames\n ex: win98,winXP
     * </p>
     *
     *@param
     *      <code>void</code>
     *@return
     *      <code>List<OperatingSystemNameObject></code> one object per comma separated operating system name
     *@exception
     *      <code>none</code>
     **********************************************************/
    public List <OperatingSystemNameObject> getOperatingSystemNameObject()
    {
        List <OperatingSystemNameObject> osNameObjects = new ArrayList <OperatingSystemNameObject> ();

        String allOS = getOperatingSystemNames();
        // Commas separate the names and empty tokens are skipped, so "win98,,winXP" gives two
        // objects and an empty string gives an empty list.
        StringTokenizer tokens = new StringTokenizer(allOS, ",");
        while (tokens.hasMoreTokens())
        {
            String token = tokens.nextToken();
            OperatingSystemNameObject obj = new OperatingSystemNameObject(token);
            osNameObjects.add (obj);
        }
        return osNameObjects;
    }
    /**********************************************************
     * <p>
     * <b>Purpose:</b>Get the Condition clone object for current object
     * </p>
     *
     *@param
     *      <code>void</code>
     *@return
     *      <code>RuleSetObject</code> The cloned object
     *@exception
     *      <code>ConsoleException</code> when error
     **********************************************************/
    public RuleSetObject getClone() throws ConsoleException
    {
        // The copy is made through PolicyHandler, unlike getPastedObject, which uses
        // WashIDHandler.
        ConfigObject newObj = PolicyHandler.getCopyOfObj(_orCondition);
        return new RuleSetObject(addressType, newObj);
    }
    /**********************************************************
     * <p>
     * <b>Purpose:</b>Get the pasted/duplicated rule seting Object.
     * </p>
     *
     *@param
     *      <code>void</code>
     *@return
     *      <code>CopitableObject</code>get the copy of object
     *@exception
     *     <code>ConsoleException</code>
     **********************************************************/
    @Override
    public CopitableObject getPastedObject() throws ConsoleException
    {
        try
        {
            // duplicateObject gets a fresh map for each paste, so top level objects are not shared
            // between separate pastes.
            WashIDHandler washer = new WashIDHandler();
            Map <String, TopLevelObject> createdObj = new HashMap <String, TopLevelObject> ();

            ConfigObject newObj = washer.duplicateObject(_orCondition, createdObj);
            return new RuleSetObject(addressType, newObj);
        }
        catch (Exception ex)
        {
            throw new ConsoleException(ex);
        }
    }
    /**********************************************************
     * <p>
     * <b>Purpose:</b>Set A new list of address object to the local host type
     * </p>
     *
     *@param <code>addresslist</code> The new list of addresses
     *@return <code>void</code>
     *@exception <code>none</code>
     **********************************************************/
    public void setNewAddresses(List <AddressObject> addresslist)
    {
        ConsoleAssertion.runAssert(addressType != TYPE_LOCALHOST, MSGRES.getString(DLG,
                "RuleSetObject.itIsNotLocalAddressType") + addressType);
        // The order matters: the children are removed first, which records their ids, then the new
        // list is added, which uses those ids, then the record is cleared.
        IPAddressesHostNames local = (IPAddressesHostNames) _orCondition;
        removeAllChildren(local);

        for (AddressObject newAddr : addresslist)
        {
            addAddress(newAddr);
        }
        // If addAddress throws, this line is skipped and stale ids stay in the shared list.
        removedItems.clear ();
    }

    /**
     * A single condition has no number of its own; only RuleSetOrObject shows a count.
     */
    @Override
    public void setCountNumber(int cnt) {}
    /**********************************************************
     * <p>
     * <b>Purpose:</b>Get all the current registry data
     * </p>
     *
     *@param
     *      <code>void</code>
     *@return
     *      <code>List<RegistryObject></code>Array of registry which store in the ArrayList
     *@exception
     *       <code>none</code>
     **********************************************************/
    public List <RegistryObject> getRegistryData()
    {
        ConsoleAssertion.runAssert(addressType != TYPE_REGISTRY, MSGRES.getString(DLG,
                "RuleSetObject.itIsNotRegistriesType") + addressType);
        List <RegistryObject> allRegistry = new ArrayList <RegistryObject> ();
        RegistryEntries registry = (RegistryEntries) _orCondition;
        // The order of the result is always keys, then values, then data, whatever order they were
        // added in.
        for (RegistryKey registryKey : registry.getRegistryKey())
        {
            allRegistry.add(new RegistryKeyObject(registryKey));
        }
        for (RegistryValue registryValie : registry.getRegistryValue())
        {
            allRegistry.add(new RegistryValueObject(registryValie));
        }
        for (RegistryData registryData : registry.getRegistryData())
        {
            allRegistry.add(new RegistryDataObject(registryData));
        }
        return allRegistry;
    }
    /**********************************************************
     * <p>
     * <b>Purpose:</b>Set the registry data
     * </p>
     *
     *@param <code>registryDataList</code>The total registry
     *@return
     *      <code>void</code>
     *@exception
     *      <code>none</code>
     **********************************************************/
    public void setRegistryData(List <RegistryObject> registryDataList)
    {
        ConsoleAssertion.runAssert(addressType != TYPE_REGISTRY, MSGRES.getString(DLG,
                "RuleSetObject.itIsNotRegistriesType") + addressType);
        RegistryEntries registry = (RegistryEntries) _orCondition;
        // This uses the same remove, re-add and clear sequence as setNewAddresses.
        removeAllChildren(registry);
        for (RegistryObject registryObject : registryDataList)
        {
            addRegistryData(registryObject);
        }
        removedItems.clear ();
    }
    /**********************************************************
     * <p>
     * <b>Purpose:</b>Get the selected OperatingSystem Names
     * </p>
     *
     *@param
     *      <code>void</code>
     *@return
     *      <code>String</code>comma separated selected operating system names
     *@exception
     *       <code>none</code>
     **********************************************************/
    public String getOperatingSystemNames()
    {
        ConsoleAssertion.runAssert(addressType != TYPE_OPERATINGSYSTEM, MSGRES.getString(DLG,
                "RuleSetObject.itIsNotOperatingSystemType") + addressType);
        // This returns the local field, which getOperatingSystemNameObject splits on commas.
        return operatingSystemNames;
    }
    /**********************************************************
     * <p>
     * <b>Purpose:</b>Set the selected OperatingSystem Names
     * </p>
     *
     *@param
     *      <code>osNames</code> the operating system names
     *@return
     *      <code>void</code>
     *@exception
     *       <code>none</code>
     **********************************************************/
    public void setOperatingSystemNames(String osNames)
    {
        ConsoleAssertion.runAssert(addressType != TYPE_OPERATINGSYSTEM, MSGRES.getString(DLG,
                "RuleSetObject.itIsNotOperatingSystemType") + addressType);
        operatingSystemNames = osNames;
    }
    /**********************************************************
     * <p>
     * <b>Purpose:</b>Get the operating system code
     * </p>
     *
     *@param
     *      <code>void</code>
     *@return
     *      <code>String</code>Get the operating getOperatingSystemCode
     *@exception
     *       <code>none</code>
     **********************************************************/
    public String getOperatingSystemCode()
    {
        ConsoleAssertion.runAssert(addressType != TYPE_OPERATINGSYSTEM, MSGRES.getString(DLG,
                "RuleSetObject.itIsNotOperatingSystemType") + addressType);
        // The code lives in the content of the schema object, unlike the names field above.
        OperatingSystems alOS = (OperatingSystems) _orCondition;
        return alOS.getContent();
    }
    /**********************************************************
     * <p>
     * <b>Purpose:</b>Set the operating system code
     * </p>
     *
     *@param
     *      <code>selectedOS</code> the operating system code
     *@return
     *      <code>void</code>
     *@exception
     *       <code>none</code>
     **********************************************************/
    public void setOperatingSystemCode(String selectedOS)
    {
        ConsoleAssertion.runAssert(addressType != TYPE_OPERATINGSYSTEM, MSGRES.getString(DLG,
                "RuleSetObject.itIsNotOperatingSystemType") + addressType);
        OperatingSystems alOS = (OperatingSystems) _orCondition;
        alOS.setContent(selectedOS);
    }

}
