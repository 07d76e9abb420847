/*
 * Models one agent policy: an optional Enable flag, a required Name, an optional Description, and
 * three optional child objects (LUContentSourceInfo, LUDownloadSchedule and LUGeneralConfig), and
 * converts it between objects and XML. The scalar values are plain fields written as attributes.
 * The child objects sit in the inherited children map under keys 328171, 328186 and 328191, and
 * each getter reads index 0 of its group. Input arrives either through initByAttributes plus
 * placeSonObject, or all at once through importFromElement. Output is a DOM element or UTF-8 text,
 * and both paths call validate first, so a missing Name stops them before anything is written.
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

public class MacLUPolicy extends AbstractSchema
{
	private static final long serialVersionUID = 1L;

	public MacLUPolicy()
	{
		nameSpace = "agent";
		
		// Each optional child type gets its own group, and its getter and null-setter look up the
		// same key, so the keys here must stay in step with them.
		children.put(328171, new ChildGroup(0,1));
		children.put(328186, new ChildGroup(0,1));
		children.put(328191, new ChildGroup(0,1));
	}

	public String getObjectTypeName()
	{
		return "MacLUPolicy";
	}
	
// default
	public Boolean getDefEnable()
	{
		// This is the value meant when Enable is absent; nothing in this class applies it, so
		// getOptEnable still returns null in that case.
		return Boolean.TRUE;
	}

	// Enable
	private Boolean enable;
	/**
	 * Null means Enable was never set; the attribute is then left out by both exportToElement and
	 * doSerialize.
	 */
	public Boolean getOptEnable()
	{
		return enable;
	}

	public void setOptEnable(Boolean value)
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		enable = value;
	}

	// Name
	private String name;
	public String getName()
	{
		return name;
	}

	public void setName(String value)
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		name = value;
	}

	// Description
	private String description;
	public String getOptDescription()
	{
		return description;
	}

	public void setOptDescription(String value)
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		description = value;
	}

	public LUContentSourceInfo getOptLUContentSourceInfo()
	{
  	    ChildGroup childGroup = this.children.get(328171);
		// An empty group yields null; otherwise only the first entry is returned.
		if (childGroup.size() > 0)
			return (LUContentSourceInfo)childGroup.get(0);
		else
			return null;
	}

	public void setOptLUContentSourceInfo(LUContentSourceInfo value)
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!"); 

		// Passing null removes the current child if one is present; any other value goes to the
		// inherited single-argument setChild.
		if (value == null)  
		{
			LUContentSourceInfo obj = this.getOptLUContentSourceInfo();
			if (obj != null)
				removeChild(obj);
		}
		else
			setChild(value);
	}

		public LUDownloadSchedule getOptLUDownloadSchedule()
	{
  	    ChildGroup childGroup = this.children.get(328186);
		if (childGroup.size() > 0)
			return (LUDownloadSchedule)childGroup.get(0);
		else
			return null;
	}

	public void setOptLUDownloadSchedule(LUDownloadSchedule value)
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!"); 

		if (value == null)  
		{
			LUDownloadSchedule obj = this.getOptLUDownloadSchedule();
			if (obj != null)
				removeChild(obj);
		}
		else
			setChild(value);
	}

		public LUGeneralConfig getOptLUGeneralConfig()
	{
  	    ChildGroup childGroup = this.children.get(328191);
		if (childGroup.size() > 0)
			return (LUGeneralConfig)childGroup.get(0);
		else
			return null;
	}

	public void setOptLUGeneralConfig(LUGeneralConfig value)
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!"); 

		if (value == null)  
		{
			LUGeneralConfig obj = this.getOptLUGeneralConfig();
			if (obj != null)
				removeChild(obj);
		}
		else
			setChild(value);
	}

	public int getObjectType()
	{
		return 328170;
	}

	public void validate() throws ValidationException
	{
		// Name is the only required value, and both writers call this first, so a policy without a
		// name cannot be exported or serialized.
		if (this.name == null)
			throw new ValidationException("MacLUPolicy/Name: attribute is required!");
	}

	public void placeSonObject(AbstractSchema sonObject) throws SAXException
	{
		// Each known child type is stored through its optional setter, and any other type is
		// ignored. Exceptions become SAXException, while the read-only Error passes through
		// unwrapped.
		if (sonObject instanceof LUContentSourceInfo) {
			try
			{
				setOptLUContentSourceInfo((LUContentSourceInfo)sonObject);
			}
			catch (RuntimeException e) { throw new SAXException(e); }
			catch (Exception e) { throw new SAXException(e); }
		}
		else
		if (sonObject instanceof LUDownloadSchedule) {
			try
			{
				setOptLUDownloadSchedule((LUDownloadSchedule)sonObject);
			}
			catch (RuntimeException e) { throw new SAXException(e); }
			catch (Exception e) { throw new SAXException(e); }
		}
		else
		if (sonObject instanceof LUGeneralConfig) {
			try
			{
				setOptLUGeneralConfig((LUGeneralConfig)sonObject);
			}
			catch (RuntimeException e) { throw new SAXException(e); }
			catch (Exception e) { throw new SAXException(e); }
		}
	}

	public void putTextContent(String tContent) throws SAXException
	{
	}

	public void initByAttributes(Attributes attris) throws SAXException
	{
		try {
		String value;
		value = attris.getValue("Enable");
		// Only the exact string "1" gives true; "0", "true" or any other present value gives
		// false, and a missing attribute leaves enable unchanged.
		if (value!=null)
			enable = "1".equals(value);

		value = attris.getValue("Name");
		// A missing Name raises ValidationException, which the catch below wraps in SAXException;
		// enable may already have been stored by then.
		if (value == null)
			throw new ValidationException("MacLUPolicy/Name: attribute is required!");
		else
			name = value;

		value = attris.getValue("Description");
		if (value!=null)
			description = value;


		} catch (RuntimeException e) { throw new SAXException(e); }
		catch (Exception e) { throw new SAXException(e); }
	}

	public void setReadonly()
	{
		super.setReadonly();
		if ( this.getOptLUContentSourceInfo() != null)  this.getOptLUContentSourceInfo().setReadonly();
		if ( this.getOptLUDownloadSchedule() != null)  this.getOptLUDownloadSchedule().setReadonly();
		if ( this.getOptLUGeneralConfig() != null)  this.getOptLUGeneralConfig().setReadonly();
	}

	public void checkIntegrity() throws SAXException
	{
	}

	public void importFromElement(Element element) throws ValidationException
	{
		if (!"MacLUPolicy".equals(element.getNodeName())) {
			throw new ValidationException("MacLUPolicy: can't import element("+element.getNodeName()+")!");
		}		

		// Attributes are read the same way as in initByAttributes: Enable is true only for "1",
		// Name is mandatory and Description is optional.
		String value;
		// for Enable 
		value = XMLHelper.getAttribute(element, "Enable");
		if (value != null)
			this.enable = "1".equals(value);

		// for Name 
		value = XMLHelper.getAttribute(element, "Name");
		if (value == null)
			throw new ValidationException("MacLUPolicy/Name: attribute is required!");
		else
			this.name = value;

		// for Description 
		value = XMLHelper.getAttribute(element, "Description");
		if (value != null)
			this.description = value;

		// Only the first element of each child type is imported, and later duplicates are ignored;
		// each child is fully imported before it is attached.
		ArrayList<Element> v = XMLHelper.getChildElementByName(element, "LUContentSourceInfo");
		if (v.size() > 0) {
			LUContentSourceInfo lUContentSourceInfoObj = new  LUContentSourceInfo();
			lUContentSourceInfoObj.importFromElement(v.get(0));
			this.setOptLUContentSourceInfo(lUContentSourceInfoObj);

		}
		v = XMLHelper.getChildElementByName(element, "LUDownloadSchedule");
		if (v.size() > 0) {
			LUDownloadSchedule lUDownloadScheduleObj = new  LUDownloadSchedule();
			lUDownloadScheduleObj.importFromElement(v.get(0));
			this.setOptLUDownloadSchedule(lUDownloadScheduleObj);

		}
		v = XMLHelper.getChildElementByName(element, "LUGeneralConfig");
		if (v.size() > 0) {
			LUGeneralConfig lUGeneralConfigObj = new  LUGeneralConfig();
			lUGeneralConfigObj.importFromElement(v.get(0));
			this.setOptLUGeneralConfig(lUGeneralConfigObj);

		}
	}

	public Element exportToElement(Document doc) throws ValidationException
	{
		this.validate();
		Element element = doc.createElement("MacLUPolicy");

		// True is written as "1" and false as "0", the same form both import paths read back.
		if (this.enable != null)
			element.setAttribute("Enable", this.enable.booleanValue() ? "1" : "0");

		if (this.name != null)
			element.setAttribute("Name", this.name);

		if (this.description != null)
			element.setAttribute("Description", this.description);

	
		Vector<?> v = this.getChildren();
		for (int i=0; i<v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		
		return element;
	}

	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException
	{
		try {

		this.validate();

		StringBuffer strAttrs = new StringBuffer("<MacLUPolicy ");
		String tempStr = "";
	
		if (this.enable != null) {
			// The quotes are part of tempStr, so with enable TRUE the buffer gains Enable="1"
			// followed by a space.
			tempStr = this.enable.booleanValue() ?"\"1\" " : "\"0\" ";
			strAttrs.append("Enable=").append(tempStr);
		}
	
		// Name and Description pass through AbstractSchema.checkXMLContent before quoting; the
		// namespace value below does not.
		if (this.name != null) 
			strAttrs.append("Name=\"").append(AbstractSchema.checkXMLContent(this.name)).append("\" ");

		if (this.description != null) 
			strAttrs.append("Description=\"").append(AbstractSchema.checkXMLContent(this.description)).append("\" ");
		
		//append namespace here
		if (nameSpace != null && nameSpace.trim().length() > 0) {
			strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
		}
		// Trimming removes the space after the last attribute so that '>' or '/>' follows
		// directly.
		os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

		boolean closed = false;
		Vector<?> v = this.getChildren();

		int cNum = v.size();		
		// With no child objects the tag self-closes. Otherwise '>' is written, each child
		// serializes itself in getChildren order, and the closing tag follows.
		if (cNum > 0) {
			os_for_xml_generating.write('>');
			closed = true;

			for (int i=0; i<v.size(); i++) {
				Transportable t = (Transportable) v.get(i);
		      	t.doSerialize(os_for_xml_generating);
			}
		}

		if (!closed) {
			os_for_xml_generating.write("/>".getBytes("UTF-8"));	
		} else {
			os_for_xml_generating.write("</MacLUPolicy>".getBytes("UTF-8"));	
		}

		
		} catch (IOException e) {
			// The IOException becomes a ValidationException that carries only its message.
			throw new ValidationException(e.getMessage());
		}
	}
}
