/*
 * Holds a report configuration object made of a required Subnet attribute and exactly one
 * ReOnlineAgent child, and converts it to and from XML. During a SAX parse, initByAttributes sets
 * Subnet and placeSonObject attaches the agent; importFromElement does the same from a DOM
 * element. Both output paths, exportToElement for DOM and doSerialize for a UTF-8 stream, start
 * with validate. setReadonly locks this object and its agent, after which the setters throw Error.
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
 * Class definition of ReOnlineAgentBySubnet.
 * 
 * @possible-children(131124)
 */

public class ReOnlineAgentBySubnet extends ConfigObject{

	private static final long serialVersionUID = 1L;
	
	/**
	 * Subnet attribute.
	 */
	private String subnet = null;
	
	/**
	 * Constructor.
	 */
	public ReOnlineAgentBySubnet(){
		super();
		nameSpace = "report";
		// Key 131124 is where the agent is stored; getReOnlineAgent and checkIntegrity look up
		// this same key.
		children.put(131124, new ChildGroup(1, 1));
	}

	/**
	 * Get object name.
	 * 
	 * @return String The object name or the alias of the object.
	 */
	public String getObjectTypeName() {
		return "ReOnlineAgentBySubnet";
	}

	/**
	 * Get subnet value.
	 * 
	 * @return The subnet value.
	 */
	public String getSubnet(){
		return subnet;
	}
	
	/**
	 * Set subnet value.
	 * 
	 * @param _subnet The subnet value.
	 */
	public void setSubnet(String _subnet){
		// An Error is used here, so the Exception handlers in placeSonObject do not wrap it.
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, " +
					"can't be changed!");
		}
		subnet = _subnet;
	}

	/**
	 * Get the ReOnlineAgent.
	 * @return ReOnlineAgent.
	 */
	public ReOnlineAgent getReOnlineAgent()
	{
		// Yields the first group entry, or null for an empty group; validate treats that null as a
		// missing agent.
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
		// A null argument removes any attached agent and is a no-op if none is attached; a
		// non-null one goes to the inherited setChild.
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
		return 131125;
	}
	
	/**
	 * @see com.ralrora.scm.common.configobject.ConfigObject#validate()
	 */
	public void validate() throws ValidationException {
		// Only null fails these checks; since both export methods call this first, an incomplete
		// object is never written.
		if (subnet == null) {
			throw new ValidationException("ReOnlineAgentBySubnet/Subnet: attribute "
					+ "is required!");
		}
		if (getReOnlineAgent() == null) {
			throw new ValidationException("ReOnlineAgentBySubnet/ReOnlineAgent: attribute "
					+ "is required!");
		}
	}

	/**
	 * @see com.ralrora.scm.common.configobject.AbstractSchema#placeSonObject(
	 * com.ralrora.scm.common.configobject.AbstractSchema)
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		// Son objects that are not a ReOnlineAgent are ignored without raising anything.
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
			// Without a Subnet attribute, the ValidationException thrown here is caught and
			// rethrown as a SAXException. The assignment skips the readonly check that setSubnet
			// makes.
			value = attris.getValue("Subnet");
			if (value == null) {
				throw new ValidationException(
					"ReOnlineAgentBySubnet/Subnet: attribute is required!");
			}
			subnet = value;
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
		// Freezes this object, then the agent it holds, if one is attached.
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
			// Only a throwing lookup fails here; an empty group passes and is left to validate.
			children.get(131124).size();
		}
		catch (Throwable t)
		{
			throw new SAXException("ReOnlineAgentBySubnet: can't import element == ReOnlineAgent!");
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
		if (!"ReOnlineAgentBySubnet".equals(element.getNodeName())) {
			throw new ValidationException("ReOnlineAgentBySubnet: can't"
					+ " import element(" + element.getNodeName() + ")!");
		}
		String value;
		value = XMLHelper.getAttribute(element, "Subnet");
		if (value == null) {
			throw new ValidationException(
				"ReOnlineAgentBySubnet/Subnet: attribute is required!");
		}
		subnet = value;
		// Zero or several ReOnlineAgent child elements are both rejected. Subnet has already been
		// overwritten before this check, so a rejection keeps the new Subnet value.
		ArrayList<Element> v = XMLHelper.getChildElementByName(element,
				"ReOnlineAgent");
		if (v.size() != 1) {
			throw new ValidationException(
					"ReOnlineAgentBySubnet/ReOnlineAgent: element is require!");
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
		// Appends each child's exported element in getChildren order; NameSpace is not written on
		// this path.
		validate();
		Element element = doc.createElement("ReOnlineAgentBySubnet");
		if (subnet != null) {
			element.setAttribute("Subnet", subnet);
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
			// With Subnet s1 and one child, the result is <ReOnlineAgentBySubnet Subnet="s1"
			// NameSpace="report">, then the child's XML, then </ReOnlineAgentBySubnet>. The string
			// is trimmed before writing, so no space comes before '>'.
			StringBuffer strAttrs = new StringBuffer("<ReOnlineAgentBySubnet ");
			if (subnet != null) {
				strAttrs.append("Subnet=\"").append(
						AbstractSchema.checkXMLContent(subnet)).append("\" ");
			}
			if (nameSpace != null && nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed = false;
			Vector<?> v = getChildren();
			int cNum = v.size();
			// Children write themselves straight to the same stream after '>'; without children,
			// the tag ends with '/>'.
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
				os_for_xml_generating.write("</ReOnlineAgentBySubnet>".getBytes("UTF-8"));
			}
		} catch (IOException ioe) {
			// The IOException is replaced by a ValidationException carrying only its message.
			throw new ValidationException(ioe.getMessage());
		}
	}

}
