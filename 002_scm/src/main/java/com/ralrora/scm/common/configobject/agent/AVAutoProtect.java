/*
 * Models one AVAutoProtect configuration entry in the agent namespace: a required Name, three
 * optional scalar settings and up to eight optional child sections, each section held in the
 * inherited children map under its own numeric key. An object is filled either from SAX callbacks
 * (initByAttributes for the attributes, then placeSonObject once per parsed child) or from a DOM
 * element through importFromElement. It is written back out through exportToElement or the
 * streaming doSerialize, and both call validate first, so an object without a Name cannot be
 * exported. Every setter refuses changes once setReadonly has run, and setReadonly pushes that
 * state down to each attached child.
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

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class AVAutoProtect extends AbstractSchema 
{

// implement Serializable
	private static final long serialVersionUID = 0x1L;

    /**
     * Codes stored in applyModeEnableAutoProtect; the Value getter and setter below map 0 to the
     * text ADMIN and 1 to USER, which is the form used in XML.
     */
    public static final Integer ADMIN = 0;
    public static final Integer USER = 1;

	/**
	 * Required: validate, initByAttributes and importFromElement all reject a missing Name.
	 */
	private String name;
	/**
	 * The scalar fields stay null until set or read from an attribute, and null means the
	 * attribute is left out on output; the getDef methods only report a default for callers, since
	 * no code here substitutes it for null.
	 */
	private Boolean enableAutoProtect;
	private Boolean lockEnableAutoProtect;
	private Integer applyModeEnableAutoProtect;

	public AVAutoProtect() 
	{
		super();

		// Sets the namespace that doSerialize writes as a NameSpace attribute (exportToElement
		// leaves it out), then registers one child group per optional section; each key is the one
		// the matching getOpt method reads, so adding a section needs a group here plus an
		// accessor pair and branches in placeSonObject, setReadonly and importFromElement.
		nameSpace = "agent";

		// construct all the possible children
		children.put(327826, new ChildGroup(0, 1));
		children.put(327829, new ChildGroup(0, 1));
		children.put(327834, new ChildGroup(0, 1));
		children.put(327835, new ChildGroup(0, 1));
		children.put(327851, new ChildGroup(0, 1));
		children.put(327850, new ChildGroup(0, 1));
		children.put(327846, new ChildGroup(0, 1));
		children.put(327824, new ChildGroup(0, 1));
	}

	public String getObjectTypeName()
	{
		return "AVAutoProtect";
	}
	
	// attribute: Name
	public String getName() 
	{
		return name;
	}

	public void setName(String value) 
	{
		// Throws Error rather than an exception, so catch blocks for Exception, such as those in
		// placeSonObject and initByAttributes, do not intercept it.
		if( this.isReadonly()) 
			throw new Error("The schema object is got by readonly, can't be changed!");				

		name = value;
	}

	// attribute: EnableAutoProtect
	public Boolean getDefEnableAutoProtect() 
	{
			return Boolean.TRUE;
	}
	public Boolean getOptEnableAutoProtect() 
	{
		return enableAutoProtect;
	}

	public void setOptEnableAutoProtect(Boolean value) 
	{
		if( this.isReadonly()) 
			throw new Error("The schema object is got by readonly, can't be changed!");				

		enableAutoProtect = value;
	}

	// attribute: LockEnableAutoProtect
	public Boolean getDefLockEnableAutoProtect() 
	{
			return Boolean.FALSE;
	}
	public Boolean getOptLockEnableAutoProtect() 
	{
		return lockEnableAutoProtect;
	}

	public void setOptLockEnableAutoProtect(Boolean value) 
	{
		if( this.isReadonly()) 
			throw new Error("The schema object is got by readonly, can't be changed!");				

		lockEnableAutoProtect = value;
	}

	// attribute: ApplyModeEnableAutoProtect
	public Integer getDefApplyModeEnableAutoProtect() 
	{
			return ADMIN;
	}
	public Integer getOptApplyModeEnableAutoProtect() 
	{
		return applyModeEnableAutoProtect;
	}

	/**
	 * Converts the stored code to its XML text: 0 gives ADMIN, 1 gives USER, null gives null. Any
	 * other number, for example 2 stored through setOptApplyModeEnableAutoProtect, which accepts
	 * any Integer, only fails here, so exportToElement and doSerialize throw ValidationException
	 * for it.
	 */
	public String getOptApplyModeEnableAutoProtectValue() throws ValidationException 
	{
		if( applyModeEnableAutoProtect == null)
			return null;

		String v = null;
		
		switch( applyModeEnableAutoProtect.intValue()) 
		{
		case 0: // ADMIN
			v = "ADMIN";
			break;
		case 1: // USER
			v = "USER";
			break;
		default:
			throw new ValidationException("AVAutoProtect/ApplyModeEnableAutoProtect: invalid attribute value:"
				 + applyModeEnableAutoProtect.intValue() +"!");
		}

		return v;
	}

	public void setOptApplyModeEnableAutoProtect(Integer value) 
	{
		if( this.isReadonly()) 
			throw new Error("The schema object is got by readonly, can't be changed!");				

		applyModeEnableAutoProtect = value;
	}

	/**
	 * Inverse of the Value getter: matching is exact and case-sensitive, so admin in lower case is
	 * rejected, and null clears the field.
	 */
	public void setOptApplyModeEnableAutoProtectValue(String value) throws ValidationException 
	{
		if( this.isReadonly()) 
			throw new Error("The schema object is got by readonly, can't be changed!");				

		if( value == null) {
			applyModeEnableAutoProtect = null;
			return;
		}
		if( "ADMIN".equals(value))
			applyModeEnableAutoProtect = ADMIN;
		else if( "USER".equals(value))
			applyModeEnableAutoProtect = USER;
		else
			throw new ValidationException("AVAutoProtect/ApplyModeEnableAutoProtect: invalid attribute value:"
				 + value +"!");
	}

	// Type FileTypes has 0 or 1 items!
	public FileTypes getOptFileTypes() 
	{		
		// Only the first entry of the group is returned; an empty group means the section is
		// absent and gives null.
		ChildGroup childGroup = children.get(327826);
		if( childGroup.size() > 0)
			return (FileTypes)childGroup.get(0);
		else
			return null;
	}
	public void setOptFileTypes(FileTypes value) 
	{
		if( this.isReadonly()) 
			throw new Error("The schema object is got by readonly, can't be changed!");				

		// Null detaches the currently attached child, and does nothing when none is attached.
		if( value == null) { // to remove the child object
			FileTypes obj = getOptFileTypes();
			if( obj != null)
				removeChild(obj);
		}
		else	
			setChild(value);
	}

	// Type ScanOptions has 0 or 1 items!
	public ScanOptions getOptScanOptions() 
	{		
		ChildGroup childGroup = children.get(327829);
		if( childGroup.size() > 0)
			return (ScanOptions)childGroup.get(0);
		else
			return null;
	}
	public void setOptScanOptions(ScanOptions value) 
	{
		if( this.isReadonly()) 
			throw new Error("The schema object is got by readonly, can't be changed!");				

		if( value == null) { // to remove the child object
			ScanOptions obj = getOptScanOptions();
			if( obj != null)
				removeChild(obj);
		}
		else	
			setChild(value);
	}

	// Type DriveTypes has 0 or 1 items!
	public DriveTypes getOptDriveTypes() 
	{		
		ChildGroup childGroup = children.get(327834);
		if( childGroup.size() > 0)
			return (DriveTypes)childGroup.get(0);
		else
			return null;
	}
	public void setOptDriveTypes(DriveTypes value) 
	{
		if( this.isReadonly()) 
			throw new Error("The schema object is got by readonly, can't be changed!");				

		if( value == null) { // to remove the child object
			DriveTypes obj = getOptDriveTypes();
			if( obj != null)
				removeChild(obj);
		}
		else	
			setChild(value);
	}

	// Type AdvancedAPScanOptions has 0 or 1 items!
	public AdvancedAPScanOptions getOptAdvancedAPScanOptions() 
	{		
		ChildGroup childGroup = children.get(327835);
		if( childGroup.size() > 0)
			return (AdvancedAPScanOptions)childGroup.get(0);
		else
			return null;
	}
	public void setOptAdvancedAPScanOptions(AdvancedAPScanOptions value) 
	{
		if( this.isReadonly()) 
			throw new Error("The schema object is got by readonly, can't be changed!");				

		if( value == null) { // to remove the child object
			AdvancedAPScanOptions obj = getOptAdvancedAPScanOptions();
			if( obj != null)
				removeChild(obj);
		}
		else	
			setChild(value);
	}

	// Type APActions has 0 or 1 items!
	public APActions getOptAPActions() 
	{		
		ChildGroup childGroup = children.get(327851);
		if( childGroup.size() > 0)
			return (APActions)childGroup.get(0);
		else
			return null;
	}
	public void setOptAPActions(APActions value) 
	{
		if( this.isReadonly()) 
			throw new Error("The schema object is got by readonly, can't be changed!");				

		if( value == null) { // to remove the child object
			APActions obj = getOptAPActions();
			if( obj != null)
				removeChild(obj);
		}
		else	
			setChild(value);
	}

	// Type RemediationOptions has 0 or 1 items!
	public RemediationOptions getOptRemediationOptions() 
	{		
		ChildGroup childGroup = children.get(327850);
		if( childGroup.size() > 0)
			return (RemediationOptions)childGroup.get(0);
		else
			return null;
	}
	public void setOptRemediationOptions(RemediationOptions value) 
	{
		if( this.isReadonly()) 
			throw new Error("The schema object is got by readonly, can't be changed!");				

		if( value == null) { // to remove the child object
			RemediationOptions obj = getOptRemediationOptions();
			if( obj != null)
				removeChild(obj);
		}
		else	
			setChild(value);
	}

	// Type NotificationOptions has 0 or 1 items!
	public NotificationOptions getOptNotificationOptions() 
	{		
		ChildGroup childGroup = children.get(327846);
		if( childGroup.size() > 0)
			return (NotificationOptions)childGroup.get(0);
		else
			return null;
	}
	public void setOptNotificationOptions(NotificationOptions value) 
	{
		if( this.isReadonly()) 
			throw new Error("The schema object is got by readonly, can't be changed!");				

		if( value == null) { // to remove the child object
			NotificationOptions obj = getOptNotificationOptions();
			if( obj != null)
				removeChild(obj);
		}
		else	
			setChild(value);
	}

	// Type DownloadAdvisorOptions has 0 or 1 items!
	public DownloadAdvisorOptions getOptDownloadAdvisorOptions() 
	{		
		ChildGroup childGroup = children.get(327824);
		if( childGroup.size() > 0)
			return (DownloadAdvisorOptions)childGroup.get(0);
		else
			return null;
	}
	public void setOptDownloadAdvisorOptions(DownloadAdvisorOptions value) 
	{
		if( this.isReadonly()) 
			throw new Error("The schema object is got by readonly, can't be changed!");				

		if( value == null) { // to remove the child object
			DownloadAdvisorOptions obj = getOptDownloadAdvisorOptions();
			if( obj != null)
				removeChild(obj);
		}
		else	
			setChild(value);
	}


	public int getObjectType() 
	{
		return 327822;
	}

	/**
	 * Checks only Name; an invalid apply-mode code is caught later, when
	 * getOptApplyModeEnableAutoProtectValue runs during export.
	 */
	public void validate() throws ValidationException 
	{
		// check required attributes
		if( name == null)
			throw new ValidationException("AVAutoProtect/Name: attribute is required!");
	}

	/**
	 * Dispatches each finished child object by its runtime type, and a type not in this list is
	 * dropped without error. Exceptions from the setters are rethrown as SAXException so the parse
	 * stops.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException 
	{
		if( sonObject instanceof FileTypes) {
			try {
				setOptFileTypes((FileTypes)sonObject);
			}
			catch( RuntimeException e) {
				throw new SAXException(e);
			}
			catch( Exception e) {
				throw new SAXException(e);
			}
		}
		else
		if( sonObject instanceof ScanOptions) {
			try {
				setOptScanOptions((ScanOptions)sonObject);
			}
			catch( RuntimeException e) {
				throw new SAXException(e);
			}
			catch( Exception e) {
				throw new SAXException(e);
			}
		}
		else
		if( sonObject instanceof DriveTypes) {
			try {
				setOptDriveTypes((DriveTypes)sonObject);
			}
			catch( RuntimeException e) {
				throw new SAXException(e);
			}
			catch( Exception e) {
				throw new SAXException(e);
			}
		}
		else
		if( sonObject instanceof AdvancedAPScanOptions) {
			try {
				setOptAdvancedAPScanOptions((AdvancedAPScanOptions)sonObject);
			}
			catch( RuntimeException e) {
				throw new SAXException(e);
			}
			catch( Exception e) {
				throw new SAXException(e);
			}
		}
		else
		if( sonObject instanceof APActions) {
			try {
				setOptAPActions((APActions)sonObject);
			}
			catch( RuntimeException e) {
				throw new SAXException(e);
			}
			catch( Exception e) {
				throw new SAXException(e);
			}
		}
		else
		if( sonObject instanceof RemediationOptions) {
			try {
				setOptRemediationOptions((RemediationOptions)sonObject);
			}
			catch( RuntimeException e) {
				throw new SAXException(e);
			}
			catch( Exception e) {
				throw new SAXException(e);
			}
		}
		else
		if( sonObject instanceof NotificationOptions) {
			try {
				setOptNotificationOptions((NotificationOptions)sonObject);
			}
			catch( RuntimeException e) {
				throw new SAXException(e);
			}
			catch( Exception e) {
				throw new SAXException(e);
			}
		}
		else
		if( sonObject instanceof DownloadAdvisorOptions) {
			try {
				setOptDownloadAdvisorOptions((DownloadAdvisorOptions)sonObject);
			}
			catch( RuntimeException e) {
				throw new SAXException(e);
			}
			catch( Exception e) {
				throw new SAXException(e);
			}
		}
		else
			return;
	}

	/**
	 * AVAutoProtect carries no text content, so character data is ignored.
	 */
	public void putTextContent(String tContent) throws SAXException 
	{
		return;
	}

	/**
	 * Reads attributes in a fixed order and stops at the first failure: a missing Name, or an
	 * apply-mode value other than ADMIN or USER, raises ValidationException, which is wrapped in
	 * SAXException.
	 */
	public void initByAttributes(Attributes attris) throws SAXException 
	{
		String v = null;

		try {
			// attribute: Name
			v = attris.getValue("Name");
			if( v == null) // required attribute
				throw new ValidationException("AVAutoProtect/Name: attribute is required!");
			name = v;

			// attribute: EnableAutoProtect
			v = attris.getValue("EnableAutoProtect");
			if( v != null) {
				// Only the exact string 1 means true; any other present value, including true,
				// becomes false, while an absent attribute leaves the field as it was.
				enableAutoProtect = ("1".equals(v) ? Boolean.TRUE : Boolean.FALSE);
			}

			// attribute: LockEnableAutoProtect
			v = attris.getValue("LockEnableAutoProtect");
			if( v != null) {
				lockEnableAutoProtect = ("1".equals(v) ? Boolean.TRUE : Boolean.FALSE);
			}

			// attribute: ApplyModeEnableAutoProtect
			v = attris.getValue("ApplyModeEnableAutoProtect");
			if( v != null) {
				// Goes through the setter to reuse its text-to-code mapping; on a readonly object
				// the setter's Error escapes both catch blocks unwrapped.
				this.setOptApplyModeEnableAutoProtectValue(v);
			}

		}
		catch( RuntimeException e) {
			throw new SAXException(e);
		}
		catch( Exception e) {
			throw new SAXException(e);
		}
	}

	/**
	 * Marks this object first, then each attached child, so the child setters refuse changes too.
	 */
	public void setReadonly()
	{
		super.setReadonly();

		if( getOptFileTypes() != null)
			getOptFileTypes().setReadonly();
		if( getOptScanOptions() != null)
			getOptScanOptions().setReadonly();
		if( getOptDriveTypes() != null)
			getOptDriveTypes().setReadonly();
		if( getOptAdvancedAPScanOptions() != null)
			getOptAdvancedAPScanOptions().setReadonly();
		if( getOptAPActions() != null)
			getOptAPActions().setReadonly();
		if( getOptRemediationOptions() != null)
			getOptRemediationOptions().setReadonly();
		if( getOptNotificationOptions() != null)
			getOptNotificationOptions().setReadonly();
		if( getOptDownloadAdvisorOptions() != null)
			getOptDownloadAdvisorOptions().setReadonly();
	}

	public void checkIntegrity() throws SAXException
	{
	}

	/**
	 * Fills this object from a DOM element whose node name must be AVAutoProtect. Attributes
	 * follow the same rules as initByAttributes. For each section only the first matching child
	 * element is imported and any further ones are ignored. Each child object is fully imported
	 * before its setter attaches it, so a failing child is never attached, while attributes and
	 * earlier sections already set stay in place.
	 */
	public void importFromElement(Element element) throws ValidationException 
	{
		if( !"AVAutoProtect".equals(element.getNodeName()))
			throw new ValidationException("AVAutoProtect: can't import element("+ element.getNodeName() +")!");

		String v = null;

		// attribute: Name
		v = XMLHelper.getAttribute(element, "Name");
		if( v == null) { // required attribute
			throw new ValidationException("AVAutoProtect/Name: attribute is required!");
		}
		name = v;
		
		// attribute: EnableAutoProtect
		v = XMLHelper.getAttribute(element, "EnableAutoProtect");
		if( v != null) {
			enableAutoProtect = ("1".equals(v) ? Boolean.TRUE : Boolean.FALSE);
		}

		// attribute: LockEnableAutoProtect
		v = XMLHelper.getAttribute(element, "LockEnableAutoProtect");
		if( v != null) {
			lockEnableAutoProtect = ("1".equals(v) ? Boolean.TRUE : Boolean.FALSE);
		}

		// attribute: ApplyModeEnableAutoProtect
		v = XMLHelper.getAttribute(element, "ApplyModeEnableAutoProtect");
		if( v != null) {
			this.setOptApplyModeEnableAutoProtectValue(v);
		}

		ArrayList<Element> v2 = null;

		// Type FileTypes has 0 or 1 item(s)!
		v2 = XMLHelper.getChildElementByName(element, "FileTypes"); 
		if( v2.size() > 0) { 
			FileTypes aFileTypesObj = new FileTypes();
			aFileTypesObj.importFromElement(v2.get(0));
			this.setOptFileTypes(aFileTypesObj);
		}

		// Type ScanOptions has 0 or 1 item(s)!
		v2 = XMLHelper.getChildElementByName(element, "ScanOptions"); 
		if( v2.size() > 0) { 
			ScanOptions aScanOptionsObj = new ScanOptions();
			aScanOptionsObj.importFromElement(v2.get(0));
			this.setOptScanOptions(aScanOptionsObj);
		}

		// Type DriveTypes has 0 or 1 item(s)!
		v2 = XMLHelper.getChildElementByName(element, "DriveTypes"); 
		if( v2.size() > 0) { 
			DriveTypes aDriveTypesObj = new DriveTypes();
			aDriveTypesObj.importFromElement(v2.get(0));
			this.setOptDriveTypes(aDriveTypesObj);
		}

		// Type AdvancedAPScanOptions has 0 or 1 item(s)!
		v2 = XMLHelper.getChildElementByName(element, "AdvancedAPScanOptions"); 
		if( v2.size() > 0) { 
			AdvancedAPScanOptions aAdvancedAPScanOptionsObj = new AdvancedAPScanOptions();
			aAdvancedAPScanOptionsObj.importFromElement(v2.get(0));
			this.setOptAdvancedAPScanOptions(aAdvancedAPScanOptionsObj);
		}

		// Type APActions has 0 or 1 item(s)!
		v2 = XMLHelper.getChildElementByName(element, "APActions"); 
		if( v2.size() > 0) { 
			APActions aAPActionsObj = new APActions();
			aAPActionsObj.importFromElement(v2.get(0));
			this.setOptAPActions(aAPActionsObj);
		}

		// Type RemediationOptions has 0 or 1 item(s)!
		v2 = XMLHelper.getChildElementByName(element, "RemediationOptions"); 
		if( v2.size() > 0) { 
			RemediationOptions aRemediationOptionsObj = new RemediationOptions();
			aRemediationOptionsObj.importFromElement(v2.get(0));
			this.setOptRemediationOptions(aRemediationOptionsObj);
		}

		// Type NotificationOptions has 0 or 1 item(s)!
		v2 = XMLHelper.getChildElementByName(element, "NotificationOptions"); 
		if( v2.size() > 0) { 
			NotificationOptions aNotificationOptionsObj = new NotificationOptions();
			aNotificationOptionsObj.importFromElement(v2.get(0));
			this.setOptNotificationOptions(aNotificationOptionsObj);
		}

		// Type DownloadAdvisorOptions has 0 or 1 item(s)!
		v2 = XMLHelper.getChildElementByName(element, "DownloadAdvisorOptions"); 
		if( v2.size() > 0) { 
			DownloadAdvisorOptions aDownloadAdvisorOptionsObj = new DownloadAdvisorOptions();
			aDownloadAdvisorOptionsObj.importFromElement(v2.get(0));
			this.setOptDownloadAdvisorOptions(aDownloadAdvisorOptionsObj);
		}
	}

	/**
	 * Runs validate first so a missing Name fails before any element is built. Null attributes are
	 * omitted, booleans are written as 1 or 0, and children are appended in the order getChildren
	 * returns them, each exporting itself.
	 */
	public Element exportToElement(Document doc) throws ValidationException 
	{
		validate();

		Element element = doc.createElement("AVAutoProtect");

		if( name != null)
			element.setAttribute("Name", name);
		if( enableAutoProtect != null)
			element.setAttribute("EnableAutoProtect", enableAutoProtect.booleanValue() ? "1" : "0");
		if( lockEnableAutoProtect != null)
			element.setAttribute("LockEnableAutoProtect", lockEnableAutoProtect.booleanValue() ? "1" : "0");
		if( applyModeEnableAutoProtect != null)
			element.setAttribute("ApplyModeEnableAutoProtect", this.getOptApplyModeEnableAutoProtectValue());

		Vector<?> v = this.getChildren();
		for( int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		return element;
	}

	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException
	{
		try {
			validate();

			// Builds the start tag without its closing bracket; trim removes the space after the
			// last attribute before the bytes are written.
			StringBuffer strAttrs = new StringBuffer("<AVAutoProtect ");

			if( name != null)
				strAttrs.append("Name=\"").append(AbstractSchema.checkXMLContent(name)).append("\" ");
			if( enableAutoProtect != null)
				strAttrs.append("EnableAutoProtect=").append(enableAutoProtect.booleanValue() ? "\"1\" " : "\"0\" ");
			if( lockEnableAutoProtect != null)
				strAttrs.append("LockEnableAutoProtect=").append(lockEnableAutoProtect.booleanValue() ? "\"1\" " : "\"0\" ");
			if( applyModeEnableAutoProtect != null)
				strAttrs.append("ApplyModeEnableAutoProtect=\"").append(this.getOptApplyModeEnableAutoProtectValue()).append("\" ");

			if( nameSpace != null && nameSpace.trim().length() > 0)
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");

			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			// An element with no children is closed as an empty tag; otherwise > is written, each
			// child serializes itself into the same stream, and an end tag follows. For example,
			// Name A with no other fields and no children gives <AVAutoProtect Name="A"
			// NameSpace="agent"/>.
			boolean closed = false;

			Vector<?> v = this.getChildren();
			int cNum = v.size();
			if( cNum > 0) {
				os_for_xml_generating.write('>');
				closed = true;

				for( int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}
			
			// close the element
			if( !closed)
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
				os_for_xml_generating.write("</AVAutoProtect>".getBytes("UTF-8"));
		}
		catch( IOException e) {
			// Only the message of the IOException is kept, and the stream may already hold a
			// partial element.
			throw new ValidationException(e.getMessage());
		}
	}
}
