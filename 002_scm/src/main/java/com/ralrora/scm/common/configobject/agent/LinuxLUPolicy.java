/*
 * Models one policy object as a schema node with three optional attributes (Enable, Name,
 * Description) and up to three single child objects: one each of LUContentSourceInfo,
 * LUDownloadSchedule and LUGeneralConfig. Data comes in by one of two paths. On the SAX-style
 * path, initByAttributes fills the attributes and placeSonObject attaches parsed children;
 * importFromElement reads the same data from a DOM element. It leaves either as a DOM element from
 * exportToElement or as UTF-8 bytes from doSerialize, and both run validate first, so a missing
 * Name stops output. Once setReadonly has run, every setter throws an Error, and the flag is
 * pushed down to any attached children.
 */
package com.ralrora.scm.common.configobject.agent;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class LinuxLUPolicy extends AbstractSchema {

	private static final long serialVersionUID = 1L;
	/**
	 * Stays null when no Enable attribute was read or set; exports then omit the attribute instead
	 * of writing 0.
	 */
	private java.lang.Boolean enable;
	/**
	 * Required: validate, initByAttributes and importFromElement all reject a missing Name.
	 */
	private java.lang.String name;
	private java.lang.String description;

	/**
	 * constructor.
	 */
	public LinuxLUPolicy() {
		super();
		nameSpace = "agent";
		// child groups are keyed by the object type id of the child class
		{
		    	// Each child kind gets its own group, registered up front under the child's type
		    	// id, so the getters below can call children.get without a null check; they read
		    	// only entry 0 of a group.
		    	ChildGroup ctypeInfo_opt_LUContentSourceInfo = new ChildGroup(0,1);
			children.put(328171, ctypeInfo_opt_LUContentSourceInfo);
		}
		{
		    	ChildGroup ctypeInfo_opt_LUDownloadSchedule = new ChildGroup(0,1);
			children.put(328186, ctypeInfo_opt_LUDownloadSchedule);
		}
		{
		    	ChildGroup ctypeInfo_opt_LUGeneralConfig = new ChildGroup(0,1);
			children.put(328191, ctypeInfo_opt_LUGeneralConfig);
		}
	}
	
	/**
	 * get object type name.
	 */
	public String getObjectTypeName() {
		return "LinuxLUPolicy";
	}
	
	/**
	 * Supplies TRUE as a default separately from getOptEnable, which still returns null when
	 * nothing was set.
	 */
	public java.lang.Boolean getDefEnable() {
		return Boolean.TRUE;
	}
	
	/**
	 * get the value of attribute Enable.
	 */
	public java.lang.Boolean getOptEnable() {
		return enable;
	}
	/**
	 * set the value of attribute Enable.
	 */
	public void setOptEnable(java.lang.Boolean value) {
		// Throws java.lang.Error rather than an exception, so the catch clauses for Exception in
		// placeSonObject do not wrap it into a SAXException.
		if ( isReadonly() ) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		enable = value;
	}
	/**
	 * get the value of attribute Name.
	 */
	public java.lang.String getName() {
		return name;
	}
	/**
	 * set the value of attribute Name.
	 */
	public void setName(java.lang.String value) {
		if ( isReadonly() ) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		name = value;
	}
	/**
	 * get the value of attribute Description.
	 */
	public java.lang.String getOptDescription() {
		return description;
	}
	/**
	 * set the value of attribute Description.
	 */
	public void setOptDescription(java.lang.String value) {
		if ( isReadonly() ) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		description = value;
	}
	/**
	 * get the single "LUContentSourceInfo" object.
	 */
	public LUContentSourceInfo getOptLUContentSourceInfo() {
		ChildGroup childGroup = children.get(328171);
		if ( childGroup.size() > 0 ) {
			return (LUContentSourceInfo)childGroup.get(0);
		}
		return null;
	}
	/**
	 * set the single "LUContentSourceInfo" object.
	 */
	public void setOptLUContentSourceInfo(LUContentSourceInfo value) {
		if ( isReadonly() ) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		// Passing null detaches the current child if there is one; with no child attached it does
		// nothing.
		if ( value == null ) {
			LUContentSourceInfo obj = getOptLUContentSourceInfo();
			if ( obj != null ) {
				removeChild(obj);
			}
		}
		else {
			setChild(value);
		}
	}
	/**
	 * get the single "LUDownloadSchedule" object.
	 */
	public LUDownloadSchedule getOptLUDownloadSchedule() {
		ChildGroup childGroup = children.get(328186);
		if ( childGroup.size() > 0 ) {
			return (LUDownloadSchedule)childGroup.get(0);
		}
		return null;
	}
	/**
	 * set the single "LUDownloadSchedule" object.
	 */
	public void setOptLUDownloadSchedule(LUDownloadSchedule value) {
		if ( isReadonly() ) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if ( value == null ) {
			LUDownloadSchedule obj = getOptLUDownloadSchedule();
			if ( obj != null ) {
				removeChild(obj);
			}
		}
		else {
			setChild(value);
		}
	}
	/**
	 * get the single "LUGeneralConfig" object.
	 */
	public LUGeneralConfig getOptLUGeneralConfig() {
		ChildGroup childGroup = children.get(328191);
		if ( childGroup.size() > 0 ) {
			return (LUGeneralConfig)childGroup.get(0);
		}
		return null;
	}
	/**
	 * set the single "LUGeneralConfig" object.
	 */
	public void setOptLUGeneralConfig(LUGeneralConfig value) {
		if ( isReadonly() ) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if ( value == null ) {
			LUGeneralConfig obj = getOptLUGeneralConfig();
			if ( obj != null ) {
				removeChild(obj);
			}
		}
		else {
			setChild(value);
		}
	}

	/**
	 * get object type id.
	 */
	public int getObjectType() {
		// Must match the key LinuxLUPolicyZone registers its policy group under, since that
		// container files its children by this type id.
		return 328169;
	}

	/**
	 * validation.
	 */
	public void validate() throws ValidationException {
		// Only Name is checked; Enable, Description and the three children may all be absent.
		if ( name == null ) {
			throw new ValidationException("LinuxLUPolicy/Name: attribute is required!");
		}
	}

	/**
	 * to finish the place process with own sub-sub-object later.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		// Routes a parsed child to its single-object setter by runtime type; a child of any other
		// type is ignored without error. Failures from a setter are rethrown wrapped in
		// SAXException.
		if ( sonObject instanceof LUContentSourceInfo ) {
			try {
				setOptLUContentSourceInfo((LUContentSourceInfo)sonObject);
				return;
			}
			catch (java.lang.RuntimeException e) {
				throw new SAXException(e);
			}
			catch (java.lang.Exception e) {
				throw new SAXException(e);
			}
		}
		if ( sonObject instanceof LUDownloadSchedule ) {
			try {
				setOptLUDownloadSchedule((LUDownloadSchedule)sonObject);
				return;
			}
			catch (java.lang.RuntimeException e) {
				throw new SAXException(e);
			}
			catch (java.lang.Exception e) {
				throw new SAXException(e);
			}
		}
		if ( sonObject instanceof LUGeneralConfig ) {
			try {
				setOptLUGeneralConfig((LUGeneralConfig)sonObject);
				return;
			}
			catch (java.lang.RuntimeException e) {
				throw new SAXException(e);
			}
			catch (java.lang.Exception e) {
				throw new SAXException(e);
			}
		}
	}
	/**
	 * put the text content of elememt.
	 */
	public void putTextContent(String tContent) throws SAXException {
	}

	/**
	 * get the attributes.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			String value = attris.getValue("Enable");
			if ( value != null ) {
				// Only the exact string 1 means true: Enable="1" gives TRUE, while "true", "yes"
				// or "0" all give FALSE.
				enable = "1".equals(value);
			}
			value = attris.getValue("Name");
			if ( value != null ) {
				name = value;
			}
			else {
			   // A missing Name raises ValidationException, which the catch below wraps as a
			   // SAXException; Enable may already have been set by then.
			   throw new ValidationException("LinuxLUPolicy/Name: attribute is required!");
			}
			value = attris.getValue("Description");
			if ( value != null ) {
				description = value;
			}
		}
		catch (java.lang.RuntimeException e) {
			throw new SAXException(e);
		}
		catch (java.lang.Exception e) {
			throw new SAXException(e);
		}
	}

	/**
	 * set object to readonly.
	 */
	public void setReadonly() {
		// The object's own flag is set first, then each attached child is made readonly too, so
		// setters on those children also throw.
		super.setReadonly();
		if ( getOptLUContentSourceInfo() != null ) {
			getOptLUContentSourceInfo().setReadonly();
		}
		if ( getOptLUDownloadSchedule() != null ) {
			getOptLUDownloadSchedule().setReadonly();
		}
		if ( getOptLUGeneralConfig() != null ) {
			getOptLUGeneralConfig().setReadonly();
		}
	}

	/**
	 * check the integrity of object.
     */
	public void checkIntegrity() throws SAXException {
	}

	/************************************************************************/
	/* interface Transportable implementation.								*/
    /************************************************************************/

	/**
	 * construct object (include all children) by the specified XML element.
	 * @param element the XML element to be parsed.
	 * @throws ValidationException if failed.
	 */
	public void importFromElement(Element element) throws ValidationException {
		// The element name must match exactly, including case, before anything is read.
		if ( !("LinuxLUPolicy".equals(element.getNodeName())) ) {
			throw new ValidationException("LinuxLUPolicy: can't import element(" + element.getNodeName() + ")!");
		}
		// Attributes absent from the element leave the current field values untouched rather than
		// clearing them.
		String value = XMLHelper.getAttribute(element, "Enable");
		if ( value != null ) {
			enable = "1".equals(value);
		}
		value = XMLHelper.getAttribute(element, "Name");
		if ( value != null ) {
			name = value;
		}
		else {
			throw new ValidationException("LinuxLUPolicy/Name: attribute is required!");
		}
		value = XMLHelper.getAttribute(element, "Description");
		if ( value != null ) {
			description = value;
		}
		java.util.ArrayList<Element> v;
		// Only the first matching child element is imported; any further elements with the same
		// name are skipped.
		v = XMLHelper.getChildElementByName(element, "LUContentSourceInfo");
		if ( v.size() > 0 ) {
			LUContentSourceInfo lUContentSourceInfoObj = new LUContentSourceInfo();
			lUContentSourceInfoObj.importFromElement(v.get(0));
			setOptLUContentSourceInfo(lUContentSourceInfoObj);
		}
		v = XMLHelper.getChildElementByName(element, "LUDownloadSchedule");
		if ( v.size() > 0 ) {
			LUDownloadSchedule lUDownloadScheduleObj = new LUDownloadSchedule();
			lUDownloadScheduleObj.importFromElement(v.get(0));
			setOptLUDownloadSchedule(lUDownloadScheduleObj);
		}
		v = XMLHelper.getChildElementByName(element, "LUGeneralConfig");
		if ( v.size() > 0 ) {
			LUGeneralConfig lUGeneralConfigObj = new LUGeneralConfig();
			lUGeneralConfigObj.importFromElement(v.get(0));
			setOptLUGeneralConfig(lUGeneralConfigObj);
		}
	}
	
	/**
	 * export object (include all children) to XML element.
	 * @param doc the XML document object.
	 * @return the exported XML element object.
	 * @throws ValidationException if failed.
	 */
	public Element exportToElement(Document doc) throws ValidationException {
		// Validating first means a policy without Name throws before any element is created.
		validate();
		Element element = doc.createElement("LinuxLUPolicy");
		// Writes 1 or 0, and a null enable writes no attribute. NameSpace is not written here,
		// unlike in doSerialize.
		if ( enable != null ) {
			element.setAttribute("Enable", enable ? "1" : "0");
		}
		if ( name != null ) {
			element.setAttribute("Name", name);
		}
		if ( description != null ) {
			element.setAttribute("Description", description);
		}

		// Children are exported in the order getChildren returns them.
		java.util.Vector<?> v = getChildren();
		for ( int i=0; i<v.size(); i++ ) {
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		return element;
	}
	
	/**
	 * serialization object (include all children) to XML and output to the specified output stream.
	 * @param os_for_xml_generating the out stream to be written.
	 * @throws ValidationException if failed.
	 */
	public void doSerialize(java.io.OutputStream os_for_xml_generating) throws ValidationException {
		try {
			// Validation runs before any byte is written, so a missing Name leaves the stream
			// unchanged.
			validate();
			//Attributes
			StringBuffer strAttrs = new StringBuffer("<LinuxLUPolicy ");
			if ( enable != null ) {
				// For enable TRUE, name p1 and no description, the buffer ends up as
				// <LinuxLUPolicy Enable="1" Name="p1" NameSpace="agent" followed by a trailing
				// space.
				strAttrs.append("Enable=").append(enable ? "\"1\" " : "\"0\" ");
			}
			if ( name != null ) {
				// Name and Description pass through checkXMLContent before being placed between
				// quotes; the Enable value is fixed text and needs no such step.
				strAttrs.append("Name=").append( "\"").append( AbstractSchema.checkXMLContent(name)) .append( "\" ");
			}
			if ( description != null ) {
				strAttrs.append("Description=").append( "\"").append( AbstractSchema.checkXMLContent(description)) .append( "\" ");
			}
			// The constructor sets nameSpace to agent, so this attribute is written unless
			// something later blanks it.
			if ( nameSpace != null && nameSpace.trim().length() > 0 ) {
				strAttrs.append("NameSpace=").append( "\"").append( nameSpace) .append( "\" ");
			}
			// trim drops the trailing space so the tag can be followed directly by > or />.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			boolean closed = false;
			java.util.Vector<?> v = getChildren();
			int cNum = v.size();

			// Sonobjects (if have)
			if( cNum > 0 ) {
				// The opening tag is completed with > only when there is at least one child to
				// write inside it.
				os_for_xml_generating.write('>');
				closed = true;

				for ( int i=0; i<v.size(); i++ ) {
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}
			
			// no sonobjects ,close it.
			if(!closed){
				// With no children the open tag is self-closed, so the earlier example ends as
				// NameSpace="agent"/>.
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</LinuxLUPolicy>".getBytes("UTF-8"));
			}

		}
		catch (java.io.IOException e) {
			// Only the message of the IOException survives, and bytes already written stay in the
			// stream.
			throw new ValidationException(e.getMessage());
		}
	}
}
