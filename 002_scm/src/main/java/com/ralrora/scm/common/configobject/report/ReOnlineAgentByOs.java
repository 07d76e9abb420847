/*
 * Holds a report configuration object made of a required OsType attribute and exactly one
 * ReOnlineAgent child, and converts it to and from XML. A SAX parse fills it through
 * initByAttributes and placeSonObject, while importFromElement fills it from a DOM element.
 * exportToElement builds a DOM element and doSerialize writes UTF-8 text, and both call validate
 * before producing anything. After setReadonly, the setters for OsType and the agent throw Error.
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
 * Class definition of ReOnlineAgentByOs.
 * 
 * @possible-children(131124)
 */

public class ReOnlineAgentByOs extends ConfigObject{

	private static final long serialVersionUID = 1L;
	
	/**
	 * OS type attribute.
	 */
	private String osType = null;
	
	/**
	 * Constructor.
	 */
	public ReOnlineAgentByOs(){
		super();
		nameSpace = "report";
		// The agent lives in the inherited children map under key 131124; getReOnlineAgent and
		// checkIntegrity read that same key.
		children.put(131124, new ChildGroup(1, 1));
	}

	/**
	 * Get object name.
	 * 
	 * @return String The object name or the alias of the object.
	 */
	public String getObjectTypeName() {
		return "ReOnlineAgentByOs";
	}

	/**
	 * Get osType value.
	 * 
	 * @return The osType value.
	 */
	public String getOsType(){
		return osType;
	}
	
	/**
	 * Set osType value.
	 * 
	 * @param _osType The osType value.
	 */
	public void setOsType(String _osType){
		// Thrown as Error, not Exception, so it escapes the Exception handlers in placeSonObject.
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, " +
					"can't be changed!");
		}
		osType = _osType;
	}

	/**
	 * Get the ReOnlineAgent.
	 * @return ReOnlineAgent.
	 */
	public ReOnlineAgent getReOnlineAgent()
	{
		// Returns the first entry of the group, or null when it is empty.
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
		// Null means remove: the current agent, if any, is detached; otherwise the value is passed
		// to the inherited setChild.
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
		return 131126;
	}
	
	/**
	 * @see com.ralrora.scm.common.configobject.ConfigObject#validate()
	 */
	public void validate() throws ValidationException {
		// Checks OsType before the agent, so an object missing both reports OsType.
		if (osType == null) {
			throw new ValidationException("ReOnlineAgentByOs/OsType: attribute "
					+ "is required!");
		}
		if (getReOnlineAgent() == null) {
			throw new ValidationException("ReOnlineAgentByOs/ReOnlineAgent: attribute "
					+ "is required!");
		}
	}

	/**
	 * @see com.ralrora.scm.common.configobject.AbstractSchema#placeSonObject(
	 * com.ralrora.scm.common.configobject.AbstractSchema)
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		// Only ReOnlineAgent children are kept; any other son object is dropped silently.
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
			// A missing OsType attribute aborts the parse with a SAXException that wraps the
			// ValidationException. The field is written directly, bypassing the readonly check in
			// setOsType.
			value = attris.getValue("OsType");
			if (value == null) {
				throw new ValidationException(
					"ReOnlineAgentByOs/OsType: attribute is required!");
			}
			osType = value;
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
		// The freeze also goes down to the agent, if one is attached.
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
			// Passes whenever the group can be read, even if it is empty; validate is what rejects
			// a missing agent.
			children.get(131124).size();
		}
		catch (Throwable t)
		{
			throw new SAXException("ReOnlineAgentByOs: can't import element == ReOnlineAgent!");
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
		// The element name must match exactly before any field is touched.
		if (!"ReOnlineAgentByOs".equals(element.getNodeName())) {
			throw new ValidationException("ReOnlineAgentByOs: can't"
					+ " import element(" + element.getNodeName() + ")!");
		}
		String value;
		value = XMLHelper.getAttribute(element, "OsType");
		if (value == null) {
			throw new ValidationException(
				"ReOnlineAgentByOs/OsType: attribute is required!");
		}
		osType = value;
		// Requires exactly one ReOnlineAgent child element. OsType is already set by now, so
		// failing here keeps the new OsType value.
		ArrayList<Element> v = XMLHelper.getChildElementByName(element,
				"ReOnlineAgent");
		if (v.size() != 1) {
			throw new ValidationException(
					"ReOnlineAgentByOs/ReOnlineAgent: element is require!");
		}
		// The new agent is attached through setReOnlineAgent, which throws Error if this object is
		// readonly, unlike the plain OsType assignment above.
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
		// Children are exported in getChildren order; NameSpace is not written on this path.
		validate();
		Element element = doc.createElement("ReOnlineAgentByOs");
		if (osType != null) {
			element.setAttribute("OsType", osType);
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
			// For OsType os1 and one child, this yields <ReOnlineAgentByOs OsType="os1"
			// NameSpace="report">, then the child's XML, then </ReOnlineAgentByOs>. OsType goes
			// through checkXMLContent before it is appended.
			StringBuffer strAttrs = new StringBuffer("<ReOnlineAgentByOs ");
			if (osType != null) {
				strAttrs.append("OsType=\"").append(
						AbstractSchema.checkXMLContent(osType)).append("\" ");
			}
			if (nameSpace != null && nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
			// trim removes the last trailing space, so '>' or '/>' follows the final quote
			// directly.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed = false;
			Vector<?> v = getChildren();
			int cNum = v.size();
			// With no children, the tag is closed as self-closing instead of getting a separate
			// end tag.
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
				os_for_xml_generating.write("</ReOnlineAgentByOs>".getBytes("UTF-8"));
			}
		} catch (IOException ioe) {
			// Only the IOException message is kept in the ValidationException.
			throw new ValidationException(ioe.getMessage());
		}
	}

}
