/*
 * Models a LicensingSetting node of the agent configuration: two required string attributes (Name,
 * Id), two optional ones (Description, Connect) and an optional EntitlementList child stored in
 * the inherited children map. Attributes arrive either from SAX through initByAttributes or from a
 * DOM element through importFromElement. The child comes through placeSonObject or
 * importFromElement. exportToElement and doSerialize both call validate first, then write the
 * attributes followed by the children. setReadonly cascades to the EntitlementList, and the
 * setters check isReadonly and throw Error when it is set.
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

public class LicensingSetting
	extends AbstractSchema
{
	
    private static final long serialVersionUID = 1L;
    /**
     * Required by validate, initByAttributes and importFromElement; written as the Name attribute.
     */
    private  String name;
	/**
	 * Required in the same way as name; written as the Id attribute.
	 */
	private String id;
	/**
	 * Optional; when null, the Description attribute is left out of the output.
	 */
	private String description;
	/**
	 * Optional; when null, the Connect attribute is left out of the output.
	 */
	private String connect;
	
	
	/**
	 * Only the EntitlementList group is registered; the string attributes live in plain fields,
	 * not in the children map.
	 */
	public LicensingSetting()
	{
		this.nameSpace = "agent";
		this.children.put(327950,
		                  new ChildGroup(0, 1));
	}
	
	
	public String getObjectTypeName()
	{
		return "LicensingSetting";
	}
	
	
	public String getName()
	{
		return this.name;
	}
	
	
	/**
	 * These setters store the value as given, null included; a null name or id is only caught
	 * later by validate.
	 */
	public void setName(String value)
	{
		if (this.isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.name = value;
	}
	
	
	public String getId()
	{
		return this.id;
	}
	
	
	public void setId(String value)
	{
		if (this.isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.id = value;
	}
	
	
	public String getOptDescription()
	{
		return this.description;
	}
	
	
	public void setOptDescription(String value)
	{
		if (this.isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.description = value;
	}
	
	
	public String getOptConnect()
	{
		return this.connect;
	}
	
	
	public void setOptConnect(String value)
	{
		if (this.isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.connect = value;
	}
	
	
	public EntitlementList getOptEntitlementList()
	{
		ChildGroup cg = this.children.get(327950);
		if (cg.size() > 0)
			return (EntitlementList) cg.get(0);
		
		return null;
	}
	
	
	/**
	 * A null value removes any existing EntitlementList; a non-null value goes to setChild.
	 */
	public void setOptEntitlementList(EntitlementList value)
	{
		if (this.isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if (value == null)
		{
			EntitlementList the_EntitlementList = getOptEntitlementList();
			if (the_EntitlementList != null)
			{
				removeChild(the_EntitlementList);
			}
		}
		else
			setChild(value);
	}
	
	
	/**
	 * LicensingSettingZone uses this same value as the key of its group of LicensingSetting
	 * children.
	 */
	public int getObjectType()
	{
		return 327951;
	}
	
	
	/**
	 * Name is checked before Id, so when both are missing the message names Name.
	 */
	public void validate()
		throws ValidationException
	{
		if (this.name == null)
			throw new ValidationException(
			                              "LicensingSetting/Name: attribute is required!");
		if (this.id == null)
			throw new ValidationException(
			                              "LicensingSetting/Id: attribute is required!");
	}
	
	
	/**
	 * Exceptions from the setter are wrapped in SAXException, but the readonly Error passes
	 * through both clauses; children of other types are dropped without notice.
	 */
	public void placeSonObject(AbstractSchema sonObject)
		throws SAXException
	{
		if (sonObject instanceof EntitlementList)
		{
			try
			{
				setOptEntitlementList((EntitlementList) sonObject);
			}
			catch (RuntimeException re)
			{
				throw new SAXException(re);
			}
			catch (Exception e)
			{
				throw new SAXException(e);
			}
			
			return;
		}
		
	}
	
	
	/**
	 * Fields are assigned directly, so the readonly check in the setters is bypassed. Name is
	 * stored before Id is checked, so a missing Id leaves a half-filled object behind the
	 * exception. An absent optional attribute keeps the previous field value rather than clearing
	 * it.
	 */
	public void initByAttributes(Attributes attris)
		throws SAXException
	{
		try
		{
			String value = attris.getValue("Name");
			if (value != null)
			{
				this.name = value;
			}
			else
				throw new ValidationException(
				                              "LicensingSetting/Name: attribute is required!");
			
			value = attris.getValue("Id");
			if (value != null)
			{
				this.id = value;
			}
			else
				throw new ValidationException(
				                              "LicensingSetting/Id: attribute is required!");
			
			value = attris.getValue("Description");
			if (value != null)
			{
				this.description = value;
			}
			
			value = attris.getValue("Connect");
			if (value != null)
			{
				this.connect = value;
			}
			
		}
		catch (RuntimeException re)
		{
			// The ValidationException for a missing attribute is also wrapped by one of these
			// clauses, so callers only ever see SAXException.
			throw new SAXException(re);
		}
		catch (Exception e)
		{
			throw new SAXException(e);
		}
	}
	
	
	public void putTextContent(String tContent)
		throws SAXException
	{}
	
	
	public void setReadonly()
	{
		super.setReadonly();
		if (getOptEntitlementList() != null)
			getOptEntitlementList().setReadonly();
		
	}
	
	
	/**
	 * No check is made here; required attributes are enforced by initByAttributes,
	 * importFromElement and validate.
	 */
	public void checkIntegrity()
		throws SAXException
	{}
	
	
	/**
	 * Follows the same rules as initByAttributes, reading DOM attributes. The node name must match
	 * exactly, Name and Id must be present, and only the first EntitlementList child is used when
	 * several exist.
	 */
	public void importFromElement(Element element)
		throws ValidationException
	{
		if (!"LicensingSetting".equals(element.getNodeName()))
		{
			throw new ValidationException("LicensingSetting: can't import element("
				+ element.getNodeName() + ")!");
		}

		String value = XMLHelper.getAttribute(element, "Name");
		if (value != null)
			this.name = value;
		else
			throw new ValidationException(
			                              "LicensingSetting/Name: attribute is required!");
		
		value = XMLHelper.getAttribute(element, "Id");
		if (value != null)
			this.id = value;
		else
			throw new ValidationException(
			                              "LicensingSetting/Id: attribute is required!");
		
		value = XMLHelper.getAttribute(element, "Description");
		if (value != null)
			this.description = value;

		value = XMLHelper.getAttribute(element, "Connect");
		if (value != null)
			this.connect = value;

		ArrayList<Element> v = XMLHelper.getChildElementByName(element,
		                                                         "EntitlementList");
		if (v.size() > 0)
		{
			EntitlementList entitlementListObj = new EntitlementList();
			entitlementListObj.importFromElement(v.get(0));
			setOptEntitlementList(entitlementListObj);
		}
	}
	
	
	public Element exportToElement(Document doc)
		throws ValidationException
	{
		// An object without Name or Id fails here, before any DOM node is created.
		validate();
		
		Element element = doc.createElement("LicensingSetting");
		if (this.name != null)
			element.setAttribute("Name", this.name);

		if (this.id != null)
			element.setAttribute("Id", this.id);

		// The optional attributes are left off the element when null.
		if (this.description != null)
			element.setAttribute("Description", this.description);

		if (this.connect != null)
			element.setAttribute("Connect", this.connect);

		Vector<?> v = getChildren();
		for (int i = 0; i < v.size(); i++)
		{
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		
		return element;
	}
	
	
	public void doSerialize(OutputStream os_for_xml_generating)
		throws ValidationException
	{
		try
		{
			validate();
			
			// Attributes are appended in the order Name, Id, Description, Connect, NameSpace, each
			// followed by a space that trim removes after the last one. The four field values pass
			// through checkXMLContent before quoting, while the nameSpace value is appended as is.
			StringBuffer strAttrs = new StringBuffer(
			                                         "<LicensingSetting ");
			
			if (this.name != null)
				strAttrs.append("Name=\"").append(
				                                  AbstractSchema.checkXMLContent(this.name)).append(
				                                                                                               "\" ");

			if (this.id != null)
				strAttrs.append("Id=\"").append(
				                                AbstractSchema.checkXMLContent(this.id)).append(
				                                                                                           "\" ");

			if (this.description != null)
				strAttrs.append("Description=\"").append(
				                                         AbstractSchema.checkXMLContent(this.description)).append(
				                                                                                                             "\" ");

			if (this.connect != null)
				strAttrs.append("Connect=\"").append(
				                                     AbstractSchema.checkXMLContent(this.connect)).append(
				                                                                                                     "\" ");

			if (this.nameSpace != null && this.nameSpace.trim().length() > 0)
			{
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append(
				                                                               "\" ");
			}
			
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes(
			                                                                "UTF-8"));
			
			// '>' is written only before the first child; with no EntitlementList the element
			// self-closes with '/>'.
			boolean closed = false;
			
			Vector<?> v = getChildren();
			for (int i = 0, cNum = v.size(); i < cNum; i++)
			{
				if (!closed)
				{
					closed = true;
					os_for_xml_generating.write('>');
				}
				Transportable t = (Transportable) v.get(i);
				t.doSerialize(os_for_xml_generating);
			}
			
			if (!closed)
			{
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			}
			else
				os_for_xml_generating.write("</LicensingSetting>".getBytes(
				                                                           "UTF-8"));
		}
		catch (IOException e)
		{
			// Only the message of the IOException survives.
			throw new ValidationException(e.getMessage());
		}
	}
	
}
