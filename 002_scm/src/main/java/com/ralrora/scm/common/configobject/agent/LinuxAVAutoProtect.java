/*
 * Holds the Linux auto-protect settings of one configuration object: a required Name, two optional
 * flags, an optional apply mode, and at most one each of eight child option objects, kept in the
 * inherited children map under numeric type ids. An instance is filled either by a SAX parser,
 * which calls initByAttributes and then placeSonObject once per child, or from a DOM element
 * through importFromElement. It is written back either as a DOM element or as raw UTF-8 XML
 * through doSerialize, and both paths call validate first. Each public setter throws Error once
 * the object is readonly, and setReadonly passes that state down to every child that is present.
 */
package com.ralrora.scm.common.configobject.agent;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Vector;

import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * The schema object to describe the Linux AV auto-protect options.
 */
public class LinuxAVAutoProtect extends AbstractSchema
{
    // apply mode of EnableAutoProtect
    public static final Integer ADMIN = 0;
    /**
     * The text conversions accept only these two values; any other Integer stored through
     * setOptApplyModeEnableAutoProtect makes getOptApplyModeEnableAutoProtectValue throw, and with
     * it both export methods.
     */
    public static final Integer USER  = 1;

    // the members for internal usage
    private static final long serialVersionUID = 1L;

    // the schema attributes.
    private String name;                        // required
    /**
     * A null field means the attribute was absent: both export methods leave null attributes out,
     * and the matching getDef method gives the value to assume in its place.
     */
    private Boolean enableAutoProtect;          // default is 1
    private Boolean lockEnableAutoProtect;      // default is 0
    /**
     * Normally ADMIN or USER; the setter taking an Integer stores any value, so a bad value only
     * shows up when it is converted to text.
     */
    private Integer applyModeEnableAutoProtect; // default is 0

    /**
     * The construction. Declare all Children groups.
     */
    public LinuxAVAutoProtect()
    {
    	// doSerialize writes this value as a NameSpace attribute when it is not blank.
    	nameSpace = "agent";
        // Each key is a child type id that the matching getter looks up again; a getter whose key
        // is not registered here would get null from children.get and fail with
        // NullPointerException on size().
        children.put(327826, new ChildGroup(0, 1));
        children.put(327829, new ChildGroup(0, 1));
        children.put(327834, new ChildGroup(0, 1));
        children.put(327835, new ChildGroup(0, 1));
        children.put(327851, new ChildGroup(0, 1));
        children.put(327850, new ChildGroup(0, 1));
        children.put(327846, new ChildGroup(0, 1));
        children.put(327824, new ChildGroup(0, 1));
    }

    /**
     * @return the name of the schema object.
     */
    public String  getObjectTypeName() { return "LinuxAVAutoProtect"; }

    /**
     * public property functions to be used to get and set each property, setter will
     * check the readonly property and throws <CODE>Error</CODE> if schema object is readonly.
     *
     * @return a string indicates the schema attribute value.
     * @throws Error if the schema object is readonly and want to change it.
     * @throws ValidationException if something wrong with the value
     */
    public String getName() { return name; }
    /**
     * No value check is made here; a null name is accepted but makes validate, and so both
     * exports, fail later.
     */
    public void setName(String value) { if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        name = value; }

    /**
     * Default getters return fixed constants and never read the field, so they report the default
     * even when an explicit value has been set.
     */
    public Boolean getDefEnableAutoProtect() { return Boolean.TRUE; }
    public Boolean getOptEnableAutoProtect() { return enableAutoProtect; }
    public void setOptEnableAutoProtect(Boolean value) { if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        enableAutoProtect = value; }

    public Boolean getDefLockEnableAutoProtect() { return Boolean.FALSE; }
    public Boolean getOptLockEnableAutoProtect() { return lockEnableAutoProtect; }
    public void setOptLockEnableAutoProtect(Boolean value) { if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        lockEnableAutoProtect = value; }

    public Integer getDefApplyModeEnableAutoProtect() { return ADMIN; }
    public Integer getOptApplyModeEnableAutoProtect() { return applyModeEnableAutoProtect; }
    /**
     * Maps the stored Integer to its attribute text, for example 1 gives "USER" and null gives
     * null, while 5 throws ValidationException naming the bad value.
     */
    public String getOptApplyModeEnableAutoProtectValue() throws ValidationException
    {
        if(applyModeEnableAutoProtect == null) return null;
        String s = null;
        switch(applyModeEnableAutoProtect.intValue())
        {
        case 0: s = "ADMIN"; break;
        case 1: s = "USER"; break;
        default: throw new ValidationException("LinuxAVAutoProtect/ApplyModeEnableAutoProtect: invalid attribute value:" + applyModeEnableAutoProtect.intValue() + "!");
        }
        return s;
    }
    public void setOptApplyModeEnableAutoProtect(Integer value) { if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        applyModeEnableAutoProtect = value; }
    /**
     * Inverse of the conversion above; the match is exact and case-sensitive, so "ADMIN" is
     * accepted but "admin" throws ValidationException, and null clears the mode.
     */
    public void setOptApplyModeEnableAutoProtectValue(String value) throws ValidationException 
    { 
    	if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!"); 
    	if(value == null) {
    		applyModeEnableAutoProtect = null; 
    		return; 
    	}
    	if("ADMIN".equals(value)) applyModeEnableAutoProtect = ADMIN;
    	else if("USER".equals(value)) applyModeEnableAutoProtect = USER;
    	else throw new ValidationException("LinuxAVAutoProtect/ApplyModeEnableAutoProtect: invalid attribute value:" + value + "!"); 
    }


    // two kind of functions for children:
    public FileTypes getOptFileTypes()
    {
        // Only element 0 of the group is returned; the cast relies on the group under this key
        // holding FileTypes objects only.
        ChildGroup  childGroup = children.get(327826);
        if(childGroup.size() > 0) return (FileTypes)childGroup.get(0);
        return null;
    }
    /**
     * Passing null removes the current child, if any, instead of storing null; a non-null value
     * goes to the inherited setChild, which decides how it joins the children.
     */
    public void setOptFileTypes(FileTypes value)
    { 
    	if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        if(value == null) {
        	FileTypes obj = getOptFileTypes();
        	if(obj != null) removeChild(obj);
        } else 
        	setChild(value); 
    }


    /**
     * Same single-child lookup as getOptFileTypes, under the ScanOptions type id.
     */
    public ScanOptions getOptScanOptions()
    {
        ChildGroup  childGroup = children.get(327829);
        if(childGroup.size() > 0) return (ScanOptions)childGroup.get(0);
        return null;
    }
    /**
     * Null removes the present ScanOptions child; otherwise the value is handed to setChild.
     */
    public void setOptScanOptions(ScanOptions value)
    { 
    	if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        if(value == null) {
        	ScanOptions obj = getOptScanOptions();
        	if(obj != null) removeChild(obj);
        } else 
        	setChild(value); 
    }


    /**
     * Single-child lookup under the DriveTypes type id.
     */
    public DriveTypes getOptDriveTypes()
    {
        ChildGroup  childGroup = children.get(327834);
        if(childGroup.size() > 0) return (DriveTypes)childGroup.get(0);
        return null;
    }
    /**
     * Null removes the present DriveTypes child; otherwise the value is handed to setChild.
     */
    public void setOptDriveTypes(DriveTypes value)
    { 
    	if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        if(value == null) {
        	DriveTypes obj = getOptDriveTypes();
        	if(obj != null) removeChild(obj);
        } else 
        	setChild(value); 
    }


    /**
     * Single-child lookup under the AdvancedAPScanOptions type id.
     */
    public AdvancedAPScanOptions getOptAdvancedAPScanOptions()
    {
        ChildGroup  childGroup = children.get(327835);
        if(childGroup.size() > 0) return (AdvancedAPScanOptions)childGroup.get(0);
        return null;
    }
    /**
     * Null removes the present AdvancedAPScanOptions child; otherwise the value is handed to
     * setChild.
     */
    public void setOptAdvancedAPScanOptions(AdvancedAPScanOptions value)
    { 
    	if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        if(value == null) {
        	AdvancedAPScanOptions obj = getOptAdvancedAPScanOptions();
        	if(obj != null) removeChild(obj);
        } else 
        	setChild(value); 
    }


    /**
     * Single-child lookup under the APActions type id.
     */
    public APActions getOptAPActions()
    {
        ChildGroup  childGroup = children.get(327851);
        if(childGroup.size() > 0) return (APActions)childGroup.get(0);
        return null;
    }
    /**
     * Null removes the present APActions child; otherwise the value is handed to setChild.
     */
    public void setOptAPActions(APActions value)
    { 
    	if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        if(value == null) {
        	APActions obj = getOptAPActions();
        	if(obj != null) removeChild(obj);
        } else 
        	setChild(value); 
    }


    /**
     * Single-child lookup under the RemediationOptions type id.
     */
    public RemediationOptions getOptRemediationOptions()
    {
        ChildGroup  childGroup = children.get(327850);
        if(childGroup.size() > 0) return (RemediationOptions)childGroup.get(0);
        return null;
    }
    /**
     * Null removes the present RemediationOptions child; otherwise the value is handed to
     * setChild.
     */
    public void setOptRemediationOptions(RemediationOptions value)
    { 
    	if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        if(value == null) {
        	RemediationOptions obj = getOptRemediationOptions();
        	if(obj != null) removeChild(obj);
        } else 
        	setChild(value); 
    }


    /**
     * Single-child lookup under the NotificationOptions type id.
     */
    public NotificationOptions getOptNotificationOptions()
    {
        ChildGroup  childGroup = children.get(327846);
        if(childGroup.size() > 0) return (NotificationOptions)childGroup.get(0);
        return null;
    }
    /**
     * Null removes the present NotificationOptions child; otherwise the value is handed to
     * setChild.
     */
    public void setOptNotificationOptions(NotificationOptions value)
    { 
    	if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        if(value == null) {
        	NotificationOptions obj = getOptNotificationOptions();
        	if(obj != null) removeChild(obj);
        } else 
        	setChild(value); 
    }


    /**
     * Single-child lookup under the DownloadAdvisorOptions type id.
     */
    public DownloadAdvisorOptions getOptDownloadAdvisorOptions()
    {
        ChildGroup  childGroup = children.get(327824);
        if(childGroup.size() > 0) return (DownloadAdvisorOptions)childGroup.get(0);
        return null;
    }
    /**
     * Null removes the present DownloadAdvisorOptions child; otherwise the value is handed to
     * setChild.
     */
    public void setOptDownloadAdvisorOptions(DownloadAdvisorOptions value)
    { 
    	if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        if(value == null) {
        	DownloadAdvisorOptions obj = getOptDownloadAdvisorOptions();
        	if(obj != null) removeChild(obj);
        } else 
        	setChild(value); 
    }


    /**
     * The validator method in Schema object class. Checks that the mandatory Name attribute is set.
     *
     * @throws ValidationException if a mandatory property is missing.
     */
    public void validate() throws ValidationException
    {
        // Only Name is checked; the apply mode is not, and an invalid one fails later during
        // export instead.
        if(null == name) throw new ValidationException("LinuxAVAutoProtect/Name: attribute is required!");
    }

    /****   Transportable functions   *****************************************/
    //// the constants for parser:
    public int getObjectType() { return 327823; }

    //// these functions are for SAX parser usage
    public void placeSonObject(AbstractSchema sonObject) throws org.xml.sax.SAXException
    {
        // Dispatches on the runtime type of the parsed child; an object of any other type is
        // ignored without error. Exceptions are wrapped in SAXException, but the Error thrown by a
        // readonly setter is neither RuntimeException nor Exception and passes through unwrapped.
        if(sonObject instanceof FileTypes)
        {
            try { setOptFileTypes((FileTypes)sonObject); }
            catch (RuntimeException e) { throw new SAXException(e); }
            catch (Exception e) { throw new SAXException(e); }
        }
        else
        if(sonObject instanceof ScanOptions)
        {
            try { setOptScanOptions((ScanOptions)sonObject); }
            catch (RuntimeException e) { throw new SAXException(e); }
            catch (Exception e) { throw new SAXException(e); }
        }
        else
        if(sonObject instanceof DriveTypes)
        {
            try { setOptDriveTypes((DriveTypes)sonObject); }
            catch (RuntimeException e) { throw new SAXException(e); }
            catch (Exception e) { throw new SAXException(e); }
        }
        else
        if(sonObject instanceof AdvancedAPScanOptions)
        {
            try { setOptAdvancedAPScanOptions((AdvancedAPScanOptions)sonObject); }
            catch (RuntimeException e) { throw new SAXException(e); }
            catch (Exception e) { throw new SAXException(e); }
        }
        else
        if(sonObject instanceof APActions)
        {
            try { setOptAPActions((APActions)sonObject); }
            catch (RuntimeException e) { throw new SAXException(e); }
            catch (Exception e) { throw new SAXException(e); }
        }
        else
        if(sonObject instanceof RemediationOptions)
        {
            try { setOptRemediationOptions((RemediationOptions)sonObject); }
            catch (RuntimeException e) { throw new SAXException(e); }
            catch (Exception e) { throw new SAXException(e); }
        }
        else
        if(sonObject instanceof NotificationOptions)
        {
            try { setOptNotificationOptions((NotificationOptions)sonObject); }
            catch (RuntimeException e) { throw new SAXException(e); }
            catch (Exception e) { throw new SAXException(e); }
        }
        else
        if(sonObject instanceof DownloadAdvisorOptions)
        {
            try { setOptDownloadAdvisorOptions((DownloadAdvisorOptions)sonObject); }
            catch (RuntimeException e) { throw new SAXException(e); }
            catch (Exception e) { throw new SAXException(e); }
        }
    }
    /**
     * This element carries no text content, so any text the parser reports is discarded.
     */
    public void putTextContent(String tContent) throws org.xml.sax.SAXException { }
    public void initByAttributes(Attributes attris) throws org.xml.sax.SAXException
    {
        // Fields are assigned directly, without the readonly check, except the apply mode, which
        // goes through the setter so its text is validated; every failure, including a missing
        // Name, reaches the parser as a SAXException.
        try {
        String value = attris.getValue("Name");
        if(null == value) throw new ValidationException("LinuxAVAutoProtect/Name: attribute is required!");
        name = value;

        value = attris.getValue("EnableAutoProtect");
        // Only the exact text "1" means true: "1" gives true, while "0", "true" or "yes" all give
        // false.
        if(value != null) enableAutoProtect = "1".equals(value);

        value = attris.getValue("LockEnableAutoProtect");
        if(value != null) lockEnableAutoProtect = "1".equals(value);

        value = attris.getValue("ApplyModeEnableAutoProtect");
        // A value other than "ADMIN" or "USER" throws ValidationException here, which the catch
        // below wraps.
        if(value != null) setOptApplyModeEnableAutoProtectValue(value);

        } catch (RuntimeException e) { throw new SAXException(e); }
        catch (Exception e) { throw new SAXException(e); }
    }

    public void setReadonly()
    {
        // The parent flag is set first, then each present child is made readonly in turn, so the
        // whole tree below this object becomes unchangeable.
        super.setReadonly();

        // recursively set readonly for all children.
        if(getOptFileTypes() != null)
                getOptFileTypes().setReadonly();
        if(getOptScanOptions() != null)
                getOptScanOptions().setReadonly();
        if(getOptDriveTypes() != null)
                getOptDriveTypes().setReadonly();
        if(getOptAdvancedAPScanOptions() != null)
                getOptAdvancedAPScanOptions().setReadonly();
        if(getOptAPActions() != null)
                getOptAPActions().setReadonly();
        if(getOptRemediationOptions() != null)
                getOptRemediationOptions().setReadonly();
        if(getOptNotificationOptions() != null)
                getOptNotificationOptions().setReadonly();
        if(getOptDownloadAdvisorOptions() != null)
                getOptDownloadAdvisorOptions().setReadonly();
    }
    
    /**
     * No cross-field checks are made for this object after parsing.
     */
    public void checkIntegrity() throws SAXException
    {
    }

    public void importFromElement(org.w3c.dom.Element element) throws ValidationException
    {
        // The element name must match exactly, so an element with any other name is refused before
        // any field is touched.
        if(!"LinuxAVAutoProtect".equals(element.getNodeName()))
        	throw new ValidationException("LinuxAVAutoProtect: can't import element(" + element.getNodeName() + ")!");

        String value = XMLHelper.getAttribute(element, "Name");
        if(null == value) throw new ValidationException("LinuxAVAutoProtect/Name: attribute is required!");
        // As in initByAttributes, fields are assigned directly, so importing into a readonly
        // object changes its attributes; the child setters below check readonly and would throw
        // Error.
        name = value;

        value = XMLHelper.getAttribute(element, "EnableAutoProtect");
        // Same rule as the SAX path: only "1" gives true.
        if(value != null) enableAutoProtect = "1".equals(value);

        value = XMLHelper.getAttribute(element, "LockEnableAutoProtect");
        if(value != null) lockEnableAutoProtect = "1".equals(value);

        value = XMLHelper.getAttribute(element, "ApplyModeEnableAutoProtect");
        if(value != null) setOptApplyModeEnableAutoProtectValue(value);

        // Only the first matching child element is used and any further ones are ignored; each
        // child is fully imported before it is attached, so a failing child leaves this object
        // without that child.
        ArrayList<Element> v = XMLHelper.getChildElementByName(element, "FileTypes");
        if(v.size() > 0) { FileTypes fileTypesObj = new FileTypes(); fileTypesObj.importFromElement(v.get(0));
             setOptFileTypes(fileTypesObj); }
        v = XMLHelper.getChildElementByName(element, "ScanOptions");
        if(v.size() > 0) { ScanOptions scanOptionsObj = new ScanOptions(); scanOptionsObj.importFromElement(v.get(0));
             setOptScanOptions(scanOptionsObj); }
        v = XMLHelper.getChildElementByName(element, "DriveTypes");
        if(v.size() > 0) { DriveTypes driveTypesObj = new DriveTypes(); driveTypesObj.importFromElement(v.get(0));
             setOptDriveTypes(driveTypesObj); }
        v = XMLHelper.getChildElementByName(element, "AdvancedAPScanOptions");
        if(v.size() > 0) { AdvancedAPScanOptions advancedAPScanOptionsObj = new AdvancedAPScanOptions(); advancedAPScanOptionsObj.importFromElement(v.get(0));
             setOptAdvancedAPScanOptions(advancedAPScanOptionsObj); }
        v = XMLHelper.getChildElementByName(element, "APActions");
        if(v.size() > 0) { APActions aPActionsObj = new APActions(); aPActionsObj.importFromElement(v.get(0));
             setOptAPActions(aPActionsObj); }
        v = XMLHelper.getChildElementByName(element, "RemediationOptions");
        if(v.size() > 0) { RemediationOptions remediationOptionsObj = new RemediationOptions(); remediationOptionsObj.importFromElement(v.get(0));
             setOptRemediationOptions(remediationOptionsObj); }
        v = XMLHelper.getChildElementByName(element, "NotificationOptions");
        if(v.size() > 0) { NotificationOptions notificationOptionsObj = new NotificationOptions(); notificationOptionsObj.importFromElement(v.get(0));
             setOptNotificationOptions(notificationOptionsObj); }
        v = XMLHelper.getChildElementByName(element, "DownloadAdvisorOptions");
        if(v.size() > 0) { DownloadAdvisorOptions downloadAdvisorOptionsObj = new DownloadAdvisorOptions(); downloadAdvisorOptionsObj.importFromElement(v.get(0));
             setOptDownloadAdvisorOptions(downloadAdvisorOptionsObj); }
        
    }
    public org.w3c.dom.Element exportToElement(org.w3c.dom.Document doc) throws ValidationException
    {
        // Validating first means a missing Name throws before any element is created in the
        // document.
        validate();
        org.w3c.dom.Element element = doc.createElement("LinuxAVAutoProtect");
        if(name != null) element.setAttribute("Name", name);
        if(enableAutoProtect != null) element.setAttribute("EnableAutoProtect", enableAutoProtect.booleanValue() ? "1" : "0");
        if(lockEnableAutoProtect != null) element.setAttribute("LockEnableAutoProtect", lockEnableAutoProtect.booleanValue() ? "1" : "0");
        // The apply mode is written as its text form, so an invalid Integer throws
        // ValidationException at this point.
        if(applyModeEnableAutoProtect != null) element.setAttribute("ApplyModeEnableAutoProtect", this.getOptApplyModeEnableAutoProtectValue());

        // Children are appended in the order getChildren returns them, and each must implement
        // Transportable or the cast throws ClassCastException.
        Vector<?> v = getChildren();
        for(int i=0; i<v.size(); i++)
        {
            Transportable t = (Transportable)v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        return element;
    }

    /**
     * output the schema object to the specified OutputStream in XML format.
     * This function will leads overall validation is made for current schema object. If something
     * goes wrong, the exception will be throw to caller.
     *
     * @param os_for_xml_generating the OutputStream to let handle the generated XML contents.
     * @throws ValidationException if something goes wrong during the object validation.
     */
    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException
    {
        try
        {
            validate();
            // Attributes are collected into one buffer, each followed by a space, so the opening
            // tag can be written in a single step; only Name goes through checkXMLContent, because
            // the other values are fixed texts.
            StringBuffer strAttrs = new StringBuffer("<LinuxAVAutoProtect ");
            if(name != null) strAttrs.append("Name=\"").append(AbstractSchema.checkXMLContent(name)).append("\" ");
            if(enableAutoProtect != null) strAttrs.append("EnableAutoProtect=").append(enableAutoProtect.booleanValue() ? "\"1\" " : "\"0\" ");
            if(lockEnableAutoProtect != null) strAttrs.append("LockEnableAutoProtect=").append(lockEnableAutoProtect.booleanValue() ? "\"1\" " : "\"0\" ");
            if(applyModeEnableAutoProtect != null) strAttrs.append("ApplyModeEnableAutoProtect=\"").append(this.getOptApplyModeEnableAutoProtectValue()).append("\" ");
            /*NAMESPACE support*/ if(nameSpace != null && nameSpace.trim().length() > 0) strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");

            // trim drops the trailing space after the last attribute, so the tag ends directly
            // before the '>' or '/>' written next.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));	// enter attributes, leave enough space to write '>' or '/>'

            boolean closed = false;
            Vector<?> v = getChildren();
            // generating all node children one by one:
            int cNum;
            // With no children the tag closes itself, for example <LinuxAVAutoProtect Name="x"
            // EnableAutoProtect="1" NameSpace="agent"/>; otherwise '>' is written, each child
            // writes itself to the same stream, and an explicit end tag follows.
            if((cNum = v.size()) > 0)
            {
                os_for_xml_generating.write('>'); closed = true;

                for(int i=0; i<v.size(); i++)
                {
                    Transportable t = (Transportable)v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
            }

            // The closed flag picks the ending: '/>' for an empty element, the full end tag when
            // '>' was already written.
            if(!closed) os_for_xml_generating.write("/>".getBytes("UTF-8"));
            else os_for_xml_generating.write("</LinuxAVAutoProtect>".getBytes("UTF-8"));
        }
        catch(IOException e)
        {
            // Only the message of the IOException is kept; since output is written while it is
            // produced, the stream may already hold a partial element.
            throw new ValidationException(e.getMessage());
        }
    }
}
