/*
 * Holds one administrator privilege record and converts it to and from a SemAdminPrivilege XML
 * element. The record has a set of optional string restrictions, a package privilege level, a
 * read-only run-commands flag, one mandatory child group and three optional child objects. Setters
 * mark the object dirty before storing, and child objects live in groups keyed by object-type code
 * that the constructor registers. importFromElement reads the attributes, builds each child from
 * its nested element and hands it to the matching setter, then reads ObsoleteItem entries.
 * exportToElement calls validate first, so the AllowedClientGroup child must be set before any
 * export succeeds.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.ObsoleteItem;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.util.ArrayList;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SemAdminPrivilege extends ConfigObject {
    /** PackagePrivilege values, coded as in PrivilegeValue (0 full access, 2 read only). */
    public static final Integer FULL_ACCESS = Integer.valueOf(0);
    public static final Integer READ_ONLY = Integer.valueOf(2);

    /**
     * Each string restriction stays null until it is set or imported, and a null field is left out
     * of the exported element.
     */
    private String allowedPane;
    private String disallowedFeature;
    private String allowedLegacyDomain;
    private String allowedLegacyGroup;
    private String allowedLegacyServer ;
    private String allowedComputer;
    private String allowedIP ;
    private String disallowedCommand;
    /**
     * Null when unset; getDefPackagePrivilege supplies FULL_ACCESS as a default, but export writes
     * the attribute only when this field is non-null.
     */
    private Integer packagePrivilege;
    /**
     * Null when unset; on export TRUE is written as 1 and FALSE as 0.
     */
    private Boolean allowReadOnlyRunCommands;

    public SemAdminPrivilege() {
        this(true);
    }

    /**
     * The no-argument constructor passes true; passing false skips only the init() call, and
     * nameSpace and the child registrations below still happen.
     */
    public SemAdminPrivilege(boolean init) {
        nameSpace = "schema";
        if(init)
        {
            init();
        }
        // Child group keys are the child object-type codes. Each ChildGroup(min, max) bounds how
        // many children of that kind may be held, so 119 (AllowedClientGroup) must hold exactly one and 121 and 122 may
        // hold none or one. These registrations run even when init is false, because the child
        // accessors cast the looked-up group without a null check.
        children.put(new Integer(119), new ChildGroup(1, 1));
        children.put(new Integer(121), new ChildGroup(0, 1));
        children.put(new Integer(122), new ChildGroup(0, 1));
        children.put(new Integer(124), new ChildGroup(0, 1));
    }

    /**
     * Same text as the literal element name that importFromElement checks and exportToElement
     * creates.
     */
    public String getObjectTypeName() {
        return "SemAdminPrivilege";
    }


    /**
     * Each Opt setter below calls setDirty before storing and accepts null, which clears the value
     * so export omits that attribute.
     */
    public String getOptAllowedPane() {
        return allowedPane;
    }
    public void setOptAllowedPane(String allowedPane) {
        setDirty();
        this.allowedPane = allowedPane;
    }

    public String getOptDisallowedFeature() {
        return disallowedFeature;
    }
    public void setOptDisallowedFeature(String disallowedFeature) {
        setDirty();
        this.disallowedFeature = disallowedFeature;
    }

    public String getOptAllowedLegacyDomain() {
        return allowedLegacyDomain;
    }
    public void setOptAllowedLegacyDomain(String allowedLegacyDomain) {
        setDirty();
        this.allowedLegacyDomain = allowedLegacyDomain;
    }

    public String getOptAllowedLegacyGroup() {
        return allowedLegacyGroup;
    }
    public void setOptAllowedLegacyGroup(String allowedLegacyGroup) {
        setDirty();
        this.allowedLegacyGroup = allowedLegacyGroup;
    }

    public String getOptAllowedLegacyServer() {
        return allowedLegacyServer;
    }
    public void setOptAllowedLegacyServer(String allowedLegacyServer) {
        setDirty();
        this.allowedLegacyServer = allowedLegacyServer;
    }

    public String getOptAllowedComputer() {
        return allowedComputer;
    }
    public void setOptAllowedComputer(String allowedComputer) {
        setDirty();
        this.allowedComputer = allowedComputer;
    }

    public String getOptAllowedIP() {
        return allowedIP;
    }
    public void setOptAllowedIP(String allowedIP) {
        setDirty();
        this.allowedIP = allowedIP;
    }

    public String getOptDisallowedCommand() {
        return disallowedCommand;
    }
    public void setOptDisallowedCommand(String disallowedCommand) {
        setDirty();
        this.disallowedCommand = disallowedCommand;
    }

    /**
     * Returned only as a default; it is never copied into the field, so getOptPackagePrivilege
     * still returns null when nothing was set.
     */
    public Integer getDefPackagePrivilege() {
        return FULL_ACCESS;
    }
    public Integer getOptPackagePrivilege() {
        return packagePrivilege;
    }
    public void setOptPackagePrivilege(Integer packagePrivilege) {
        setDirty();
        this.packagePrivilege = packagePrivilege;
    }

    /** Whether a limited admin may run commands on clients of read-only groups. */
    public Boolean getDefAllowReadOnlyRunCommands() {
        return Boolean.FALSE;
    }
    public Boolean getOptAllowReadOnlyRunCommands() {
        return allowReadOnlyRunCommands;
    }
    public void setOptAllowReadOnlyRunCommands(Boolean allowReadOnlyRunCommands) {
        setDirty();
        this.allowReadOnlyRunCommands = allowReadOnlyRunCommands;
    }

    /**
     * Group 124 is registered in the constructor with a bound of zero or one, so this returns its
     * only entry or null when it is empty.
     */
    public SitePrivilegeSet getOptSitePrivilegeSet() {
        ChildGroup cgroup = children.get(new Integer(124));
        if (cgroup.size() > 0)
        {
            return (SitePrivilegeSet)cgroup.get(0);
        }
        return null;
    }
    /**
     * Passing null removes the current child if there is one and does nothing otherwise, and any
     * other value goes to setChild; the other three child setters follow the same pattern.
     */
    public void setOptSitePrivilegeSet(SitePrivilegeSet object) {
        if (object == null)
        {
            SitePrivilegeSet obj = getOptSitePrivilegeSet();
            if (obj != null)
                    removeChild(obj);
        }
        else
            setChild(object);
    }

    /**
     * Returns the first entry in the group for type 119. It returns null only when the group is
     * empty, as on a freshly built object or after the child has been removed.
     */
    public AllowedClientGroup getAllowedClientGroup() {
        ChildGroup cgroup = children.get(new Integer(119));
        if (cgroup.size() > 0)
        {
            return (AllowedClientGroup)cgroup.get(0);
        }
        return null;
    }
    public void setAllowedClientGroup(AllowedClientGroup object) {
        if (object == null)
        {
            AllowedClientGroup obj = getAllowedClientGroup();
            if (obj != null)
                    removeChild(obj);
        }
        else
            setChild(object);
    }


    public DisallowedClientGroup getOptDisallowedClientGroup() {
        ChildGroup cgroup = children.get(new Integer(121));
        if (cgroup.size() > 0)
        {
            return (DisallowedClientGroup)cgroup.get(0);
        }
        return null;
    }
    public void setOptDisallowedClientGroup(DisallowedClientGroup object) {
        if (object == null)
        {
            DisallowedClientGroup obj = getOptDisallowedClientGroup();
            if (obj != null)
                    removeChild(obj);
        }
        else
            setChild(object);
    }


    public ReadOnlyClientGroup getOptReadOnlyClientGroup() {
        ChildGroup cgroup = children.get(new Integer(122));
        if (cgroup.size() > 0)
        {
            return (ReadOnlyClientGroup)cgroup.get(0);
        }
        return null;
    }
    public void setOptReadOnlyClientGroup(ReadOnlyClientGroup object) {
        if (object == null)
        {
            ReadOnlyClientGroup obj = getOptReadOnlyClientGroup();
            if (obj != null)
                    removeChild(obj);
        }
        else
            setChild(object);
    }


    /**
     * Type code of this object; its children use codes 119, 121, 122 and 124 as registered in the
     * constructor.
     */
    public int getObjectType() {
        return 118;
    }

    /**
     * Checks only the mandatory child; string fields and the package privilege value are not
     * range-checked, so PackagePrivilege may hold any integer.
     */
    public void validate() throws ValidationException{
        if (getAllowedClientGroup() == null)
            throw new ValidationException("SemAdminPrivilege/AllowedClientGroup: attribute is requred!"); 
    }

    public void importFromElement(Element elem) throws ValidationException{
        // The name check comes before any field is touched, so a wrongly named element leaves the
        // object unchanged.
        if (!"SemAdminPrivilege".equals(elem.getNodeName()))
            throw new ValidationException("SemAdminPrivilege: can't import element(" + elem.getNodeName()+ ")!");

        // An absent attribute leaves the field's current value in place, so importing into an
        // object that already holds values merges rather than replaces.
        String tmpStr;
        tmpStr = XMLHelper.getAttribute(elem, "AllowedPane");
        if (tmpStr != null)
            allowedPane = tmpStr;
        tmpStr = XMLHelper.getAttribute(elem, "DisallowedFeature");
        if (tmpStr != null)
            disallowedFeature = tmpStr;
        tmpStr = XMLHelper.getAttribute(elem, "AllowedLegacyDomain");
        if (tmpStr != null)
            allowedLegacyDomain = tmpStr;
        tmpStr = XMLHelper.getAttribute(elem, "AllowedLegacyGroup");
        if (tmpStr != null)
            allowedLegacyGroup = tmpStr;
        tmpStr = XMLHelper.getAttribute(elem, "AllowedLegacyServer");
        if (tmpStr != null)
            allowedLegacyServer = tmpStr;
        tmpStr = XMLHelper.getAttribute(elem, "DisallowedCommand");
        if (tmpStr != null)
            disallowedCommand = tmpStr;
        // Non-numeric text such as "abc" throws, while "2" yields a value equal to READ_ONLY;
        // attributes read above have already been stored when this throws.
        tmpStr = XMLHelper.getAttribute(elem, "PackagePrivilege");
        if (tmpStr != null)
        {
            try {
                packagePrivilege = Integer.valueOf(tmpStr);
            } catch (NumberFormatException e) {
                throw new ValidationException("SemAdminPrivilege/PackagePrivilege: invalid attribute value:" + tmpStr + "!");
            }
        }
        // Only the exact string 1 yields TRUE; 0, true or any other text yields FALSE, which
        // matches the 1/0 form that export writes.
        tmpStr = XMLHelper.getAttribute(elem, "AllowReadOnlyRunCommands");
        if (tmpStr != null)
            allowReadOnlyRunCommands = "1".equals(tmpStr) ? Boolean.TRUE : Boolean.FALSE;
        tmpStr = XMLHelper.getAttribute(elem, "AllowedComputer");
        if (tmpStr != null)
            allowedComputer = tmpStr;
        tmpStr = XMLHelper.getAttribute(elem, "AllowedIP");
        if (tmpStr != null)
            allowedIP = tmpStr;
        ArrayList list;
        AllowedClientGroup allowedClientGroup;
        // Exactly one AllowedClientGroup element is accepted; zero, two or more all throw,
        // matching the one-to-one bound of group 119.
        list = XMLHelper.getChildElementByName(elem, "AllowedClientGroup");
        if (list.size() != 1)
            throw new ValidationException("SemAdminPrivilege/AllowedClientGroup: element is require!"); 
        else {
            allowedClientGroup = new AllowedClientGroup();
            allowedClientGroup.importFromElement((Element)list.get(0));
            setAllowedClientGroup(allowedClientGroup);
        }
        // For each optional child only the first matching element is read, and further elements
        // with the same name are ignored.
        list = XMLHelper.getChildElementByName(elem, "DisallowedClientGroup");
        if (list.size() > 0)
		{
            DisallowedClientGroup disallowedClientGroup = new DisallowedClientGroup();
            disallowedClientGroup.importFromElement((Element)list.get(0));
            setOptDisallowedClientGroup(disallowedClientGroup);
		}
        list = XMLHelper.getChildElementByName(elem, "ReadOnlyClientGroup");
        if (list.size() > 0)
		{
            ReadOnlyClientGroup readOnlyClientGroup = new ReadOnlyClientGroup();
            readOnlyClientGroup.importFromElement((Element)list.get(0));
            setOptReadOnlyClientGroup(readOnlyClientGroup);
		}
        list = XMLHelper.getChildElementByName(elem, "SitePrivilegeSet");
        if (list.size() > 0)
		{
            SitePrivilegeSet sitePrivilegeSet = new SitePrivilegeSet();
            sitePrivilegeSet.importFromElement((Element)list.get(0));
            setOptSitePrivilegeSet(sitePrivilegeSet);
		}
		// Every ObsoleteItem element needs DeletedI or the import throws; DeletedT is optional but
		// must parse as a long when present, so "abc" throws with the parser's message appended.
		list = XMLHelper.getChildElementByName(elem, "ObsoleteItem");
		for (int i = 0; i < list.size(); i++)
		{
			tmpStr = XMLHelper.getAttribute((Element)list.get(i), "DeletedI");
			if (tmpStr != null)
			{
				ObsoleteItem obItem = new ObsoleteItem(tmpStr);
				String deletedT = XMLHelper.getAttribute((Element)list.get(i), "DeletedT");
				if (deletedT != null)
				{
					try
					{
						obItem.setDeletedT(Long.parseLong(deletedT));
					}
					catch (Exception ex)
					{
						throw new ValidationException("SemAdminPrivilege/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
					}
				}
				addObsoleteItem(obItem);
			}
			else 
				throw new ValidationException("SemAdminPrivilege/ObsoleteItem/DeletedI: element is require!");
		}
        // readElement receives the element only after every known attribute and child has been
        // read.
        readElement(elem);
        
        setClean (false);
    }

    public Element exportToElement(Document doc) throws ValidationException{
        int i;
        // Validation runs before any element is created, so an object without an
        // AllowedClientGroup throws and nothing is added to doc.
        validate();
        Element elem = doc.createElement("SemAdminPrivilege");
        // Only non-null fields become attributes, so an unset field is absent from the output, and
        // importing that output keeps whatever the target already held.
        if (allowedPane != null)
            elem.setAttribute("AllowedPane", allowedPane);
        if (disallowedFeature != null)
            elem.setAttribute("DisallowedFeature", disallowedFeature);
        if (allowedLegacyDomain != null)
            elem.setAttribute("AllowedLegacyDomain", allowedLegacyDomain);
        if (allowedLegacyGroup != null)
            elem.setAttribute("AllowedLegacyGroup", allowedLegacyGroup);
        if (allowedLegacyServer != null)
            elem.setAttribute("AllowedLegacyServer", allowedLegacyServer);
        if (allowedComputer != null)
            elem.setAttribute("AllowedComputer", allowedComputer);
        if (allowedIP != null)
            elem.setAttribute("AllowedIP", allowedIP);
        if (disallowedCommand != null)
            elem.setAttribute("DisallowedCommand", disallowedCommand);
        if (packagePrivilege != null)
            elem.setAttribute("PackagePrivilege", packagePrivilege.toString());
        // TRUE becomes 1 and FALSE becomes 0, the form importFromElement reads back.
        if (allowReadOnlyRunCommands != null)
            elem.setAttribute("AllowReadOnlyRunCommands", allowReadOnlyRunCommands.booleanValue() ? "1" : "0");
        // Each child held is exported through its own exportToElement, in the order getChildren
        // returns them; a child that is not Transportable fails the cast.
        Vector children = getChildren();
        for (i = 0; i < children.size(); i++)
        	elem.appendChild(((Transportable)children.get(i)).exportToElement(doc));
		// ObsoleteItem entries are appended after all children, one element per item, with
		// DeletedI always written.
		for (i = 0; i < getObsoleteItemCount(); i++)
		{
			ObsoleteItem item = getObsoleteItem(i);
			Element obsoleteItem = doc.createElement("ObsoleteItem");
			obsoleteItem.setAttribute("DeletedI", item.getDeletedI());
			// A DeletedT of -1 is left out of the element; any other value is written as decimal
			// text, so 1500 becomes "1500".
			if (item.getDeletedT() != -1)
				obsoleteItem.setAttribute("DeletedT", String.valueOf(item.getDeletedT()));
			elem.appendChild(obsoleteItem);
		}
		// updateElement receives the element only after all attributes, children and ObsoleteItem
		// entries have been appended.
		updateElement(elem);
        
        return elem;
    }
}
