/*
 * Holds a report configuration object made of a required GroupId attribute and exactly one
 * ReOnlineAgent child, and converts it to and from XML. It is filled either during a SAX parse,
 * where initByAttributes reads the attribute and placeSonObject attaches the child, or from a DOM
 * element through importFromElement. Output goes through exportToElement for DOM or doSerialize
 * for a UTF-8 stream, and both run validate first.
 */
package com.ralrora.scm.common.configobject.report;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.ConfigObject;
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

/**
 * Class definition of ReOnlineAgentByGroup.
 * 
 * @possible-children(131124)
 */

public class ReOnlineAgentByGroup extends ConfigObject{

	private static final long serialVersionUID = 1L;
	
	/**
	 * Group ID attribute.
	 */
	private String groupId = null;
	
	/**
	 * Constructor.
	 * 
	 */
	public ReOnlineAgentByGroup(){
		super();
		nameSpace = "report";
		// Registers the child group under key 131124; getReOnlineAgent and checkIntegrity look the
		// agent up by this same key, so all three places must use the same value.
		children.put(131124, new ChildGroup(1, 1));
	}
	
	/**
	 * Get object name.
	 * 
	 * @return String The object name or the alias of the object.
	 */
	public String getObjectTypeName() {
		return "ReOnlineAgentByGroup";
	}

	/**
	 * Get groupId value.
	 * 
	 * @return The groupId value.
	 */
	public String getGroupId(){
		return groupId;
	}
	
	/**
	 * Set groupId value.
	 * 
	 * @param _groupId The groupId value.
	 */
	public void setGroupId(String _groupId){
		// An Error rather than an Exception is thrown, so callers such as placeSonObject, which
		// catch only Exception types, let it pass through unwrapped.
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, " +
					"can't be changed!");
		}
		groupId = _groupId;
	}

	/**
	 * Get the ReOnlineAgent.
	 * @return ReOnlineAgent.
	 */
	public ReOnlineAgent getReOnlineAgent()
	{
		// Only the first entry of the group is returned; an empty group yields null, which
		// validate reports as a missing agent.
		ChildGroup childGroup = children.get(131124);
		if (childGroup.size() > 0)
			return (ReOnlineAgent)childGroup.get(0);
		else
			return null;
	}

	/**
	 * Set ReOnlineAgent.
	 * 
	 * @param value ReOnlineAgent.
	 */
	public void setReOnlineAgent(ReOnlineAgent value)
	{
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, " +
					"can't be changed!");
		}
		// Passing null detaches the current agent if there is one and does nothing otherwise; a
		// non-null value is handed to the inherited setChild.
		if (value == null)
		{
			ReOnlineAgent obj = getReOnlineAgent();
			if (obj != null)
				removeChild(obj);
		}
		else
			setChild(value);
	}

	/**
	 * Get object type ID.
	 * 
	 * @return int Object type ID.
	 */
	public int getObjectType()
	{
		return 131123;
	}
	
	/**
	 * @see com.ralrora.scm.common.configobject.ConfigObject#validate()
	 */
	public void validate() throws ValidationException {
		// Both export paths call this first, so an object lacking GroupId or its agent is never
		// written; only null is rejected, so any non-null string passes.
		if (groupId == null) {
			throw new ValidationException("ReOnlineAgentByGroup/GroupId: attribute "
					+ "is required!");
		}
		if (getReOnlineAgent() == null) {
			throw new ValidationException("ReOnlineAgentByGroup/ReOnlineAgent: attribute "
					+ "is required!");
		}
	}

	/**
	 * @see com.ralrora.scm.common.configobject.AbstractSchema#placeSonObject(
	 * com.ralrora.scm.common.configobject.AbstractSchema)
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		// SAX callback for a finished child element: a ReOnlineAgent goes to setReOnlineAgent, and
		// a child of any other type is ignored without error.
		if (sonObject instanceof ReOnlineAgent)
		{
			try
			{
				setReOnlineAgent((ReOnlineAgent)sonObject);
			}
			catch (RuntimeException r)
			{
				throw new SAXException(r);
			}
			catch (Exception e)
			{
				throw new SAXException(e);
			}
		}
	}

	/**
	 * @see com.ralrora.scm.common.configobject.AbstractSchema#putTextContent(
	 * java.lang.String)
	 */
	public void putTextContent(String tContent) throws SAXException {}

	/**
	 * @see com.ralrora.scm.common.configobject.AbstractSchema#initByAttributes(org.xml.sax.Attributes)
	 */
	public void initByAttributes(Attributes attris) throws SAXException
	{
		try
		{
			String value;
			// The attribute is read by its exact name GroupId; when absent, the
			// ValidationException raised here is caught below and rethrown as a SAXException. The
			// field is assigned directly, skipping the readonly check in setGroupId.
			value = attris.getValue("GroupId");
			if (value == null) {
				throw new ValidationException(
						"ReOnlineAgentByGroup/GroupId: attribute is required!");
			}
			groupId = value;
		}

		catch (RuntimeException r)
		{
			throw new SAXException(r);
		}
		catch (Exception e)
		{
			throw new SAXException(e);
		}
	}
	
	/**
	 * Set this object have no modify permission to avoid being changed
	 * after the object did changed entirely or put into the zone. 
	 * 
	 */
	public void setReadonly()
	{
		// Marks this object, then the attached agent, so the agent is frozen together with its
		// parent.
		super.setReadonly();
		if (getReOnlineAgent() != null) {
			getReOnlineAgent().setReadonly();
		}
	}

	/**
	 * @see com.ralrora.scm.common.configobject.AbstractSchema#
	 * checkIntegrity()
	 */
	public void checkIntegrity() throws SAXException
	{
		try
		{
			// Fails only if reading the group throws; an empty group passes this check, and a
			// missing agent is reported by validate instead.
			children.get(131124).size();
		}
		catch (Throwable t)
		{
			throw new SAXException("ReOnlineAgentByGroup: can't import element == ReOnlineAgent!");
		}
	}
	
	/**
	 * Retrieve the schema object from XML element.
	 * 
	 * @param element XML element.
	 * @throws ValidationException
	 */
	public void importFromElement(Element element) throws ValidationException 
	{
		if (!"ReOnlineAgentByGroup".equals(element.getNodeName())) {
			throw new ValidationException("ReOnlineAgentByGroup: can't"
					+ " import element(" + element.getNodeName() + ")!");
		}
		String value;
		value = XMLHelper.getAttribute(element, "GroupId");
		if (value == null) {
			throw new ValidationException(
				"ReOnlineAgentByGroup/GroupId: attribute is required!");
		}
		groupId = value;
		// Exactly one ReOnlineAgent child element is required, so zero or two both fail. GroupId
		// has already been assigned by this point, so a failure here leaves the new GroupId in
		// place.
		ArrayList<Element> v = XMLHelper.getChildElementByName(element,
				"ReOnlineAgent");
		if (v.size() != 1) {
			throw new ValidationException(
					"ReOnlineAgentByGroup/ReOnlineAgent: element is require!");
		}
		ReOnlineAgent reOnlineAgentObj = new ReOnlineAgent();
		reOnlineAgentObj.importFromElement(v.get(0));
		setReOnlineAgent(reOnlineAgentObj);
	}

	/**
	 * Generate XML element by Document.
	 * 
	 * @param doc XML document.
	 * @throws ValidationException
	 */
	public Element exportToElement(Document doc) throws ValidationException {
		// Each child from getChildren is exported in order and appended under the new element; the
		// NameSpace attribute that doSerialize writes is not added here.
		validate();
		Element element = doc.createElement("ReOnlineAgentByGroup");
		if (groupId != null) {
			element.setAttribute("GroupId", groupId);
		}
		Vector<?> v = getChildren();
		for (int i = 0; i < v.size(); ++i) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		return element;
	}

	public void doSerialize(OutputStream os_for_xml_generating)
			throws ValidationException {
		try {
			validate();
			// Builds the start tag with a space after each attribute. For GroupId g1 and one
			// child, the output is <ReOnlineAgentByGroup GroupId="g1" NameSpace="report">, then
			// the child's XML, then </ReOnlineAgentByGroup>.
			StringBuffer strAttrs = new StringBuffer("<ReOnlineAgentByGroup ");
			if (groupId != null) {
				strAttrs.append("GroupId=\"").append(
						AbstractSchema.checkXMLContent(groupId)).append("\" ");
			}
			if (nameSpace != null && nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed = false;
			Vector<?> v = getChildren();
			int cNum = v.size();
			// With children, '>' closes the start tag and each child writes itself straight to the
			// same stream; with none, the tag becomes self-closing.
			if (cNum > 0) {
				os_for_xml_generating.write('>');
				closed = true;
				for (int i = 0; i < v.size(); ++i) {
					Transportable t = (Transportable) v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}
			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			}
			else {
				os_for_xml_generating.write("</ReOnlineAgentByGroup>".getBytes("UTF-8"));
			}
		} catch (IOException ioe) {
			throw new ValidationException(ioe.getMessage());
		}
	}

}
