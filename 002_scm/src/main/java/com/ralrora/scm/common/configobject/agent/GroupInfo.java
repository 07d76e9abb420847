/*
 * Holds a group record with a required Name and an optional Path and Description, all plain
 * strings. Input arrives through initByAttributes or importFromElement, and both reject a missing
 * Name. Output goes through exportToElement or doSerialize, which both call validate first, so a
 * null name also stops export. Setters throw Error once the object is read-only, while the two
 * input methods write fields directly.
 */
package com.ralrora.scm.common.configobject.agent;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class GroupInfo extends AbstractSchema {
	private static final long serialVersionUID = 1L;

	private String name;  /*required*/
	private String path;
	private String description;

	public String getObjectTypeName() {
		return "GroupInfo";
	}


	public String getName() {
		return name;
	}

	/**
	 * Accepts null, which is caught only when validate runs at export or serialization.
	 */
	public void setName(String value) {
		if(this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		this.name = value;
	}

	public String getOptPath() {
		return path;
	}

	public void setOptPath(String value) {
		if(this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		this.path = value;
	}

	public String getOptDescription() {
		return description;
	}

	public void setOptDescription(String value) {
		if(this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		this.description = value;
	}

	

	public int getObjectType() { return 328194; }


	/**
	 * The only rule is that Name must be non-null; an empty string passes.
	 */
	public void validate() throws ValidationException {
		if (name == null) { throw new ValidationException("GroupInfo/Name: attribute is required!"); }

	}



	public void placeSonObject(AbstractSchema sonObject) throws org.xml.sax.SAXException {

	}



	public void putTextContent(String tContent) throws org.xml.sax.SAXException {

	}


	/**
	 * Name is read first, and its absence throws before Path or Description are read. The catch
	 * below wraps that ValidationException in SAXException. Fields are assigned directly,
	 * bypassing the read-only check.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			String value = attris.getValue("Name");

			if (value != null) {				
				this.name = value;			
			}
			else
			{
				throw new ValidationException("GroupInfo/Name: attribute is required!"); 
			}



			value = attris.getValue("Path");

			if (value != null) {				
				this.path = value;			}

			value = attris.getValue("Description");

			if (value != null) {				
				this.description = value;			}

		} catch (RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}
	public void setReadonly() {
		super.setReadonly();

	}
	public void checkIntegrity() throws SAXException {

	}
	public GroupInfo() { nameSpace="agent"; }

	/**
	 * A wrong element name or a missing Name throws ValidationException. Path and Description keep
	 * their old values when their attributes are absent.
	 */
	public void importFromElement(Element element) throws ValidationException {
		if(!"GroupInfo".equals(element.getNodeName())) throw new ValidationException("GroupInfo: can't import element("+element.getNodeName()+")!");      

		String value = XMLHelper.getAttribute(element, "Name");

		if (value != null) {				
			this.name = value;
		}
		else
		{
			throw new ValidationException("GroupInfo/Name: attribute is required!"); 
		}

		value = XMLHelper.getAttribute(element, "Path");

		if (value != null) {				
			this.path = value;
		}

		value = XMLHelper.getAttribute(element, "Description");

		if (value != null) {				
			this.description = value;
		}

	}

	/**
	 * After validate, name is never null, so the Name attribute is always written; children follow
	 * in getChildren order.
	 */
	public Element exportToElement(Document doc) throws ValidationException {
		this.validate();	   

		Element element = doc.createElement("GroupInfo");

		if (name != null) {
			element.setAttribute("Name", name);		}

		if (path != null) {
			element.setAttribute("Path", path);		}

		if (description != null) {
			element.setAttribute("Description", description);		}


		Vector<?> v = this.getChildren();

		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		return element;
	}

	/**
	 * For a group named Ops with no path, description or children, the output is <GroupInfo
	 * Name="Ops" NameSpace="agent"/>, provided checkXMLContent leaves plain letters as they are.
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		//prepare
		try {
			this.validate();
			StringBuffer strAttrs = new StringBuffer("<GroupInfo ");

			if (name != null) {
				strAttrs.append("Name=\"").append(checkXMLContent(name)).append("\" ");			}

			if (path != null) {
				strAttrs.append("Path=\"").append(checkXMLContent(path)).append("\" ");			}

			if (description != null) {
				strAttrs.append("Description=\"").append(checkXMLContent(description)).append("\" ");			}

			if (nameSpace != null && nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}

			//write to os
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed = false;
			Vector<?> v = this.getChildren();
			int cNum = v.size();
			// With children, '>' closes the start tag and </GroupInfo> follows them; otherwise
			// "/>" ends the element.
			if (cNum > 0) {
				os_for_xml_generating.write('>');
				closed = true;
				for (int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable) v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}
			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</GroupInfo>".getBytes("UTF-8"));
			}

		} catch (IOException e) {
			// An IOException becomes a ValidationException carrying only its message.
			throw new ValidationException(e.getMessage());
		}
		return;

	}
}
