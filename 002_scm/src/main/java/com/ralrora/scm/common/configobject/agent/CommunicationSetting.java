/*
 * Holds one communication setting with a required Name, an optional Description and a single
 * ServerSettings child, and converts it to and from a CommunicationSetting XML element. The
 * parser-facing methods (initByAttributes, placeSonObject, putTextContent, checkIntegrity) take
 * attribute and child data from a SAX parse. importFromElement instead reads a DOM element and
 * builds the ServerSettings child itself. Output goes through exportToElement to a DOM tree or
 * through doSerialize straight to a byte stream, and both run validate first, so a setting without
 * Name or ServerSettings is never written. After setReadonly every setter throws Error, and the
 * flag is passed down to the ServerSettings child.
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

public class CommunicationSetting extends AbstractSchema {

	private static final long serialVersionUID = 1L;

	/**
	 * Required: validate, initByAttributes and importFromElement all reject a null Name.
	 */
	private String name;

	/**
	 * Optional; stays null when the Description attribute is absent and is then left out of the
	 * output.
	 */
	private String description;

	public CommunicationSetting() {
		nameSpace = "agent";

		// getServerSettings and checkIntegrity read this group under the key 328108 and call
		// size() on it with no null check, so the group has to be registered here before either
		// runs.
		children.put(328108, new ChildGroup(1, 1));
	}

	public String getObjectTypeName() {
		return "CommunicationSetting";
	}

	public String getName() { 
		return this.name;
	}

	public void setName(String value) {
		if (this.isReadonly()) {
			// java.lang.Error is neither a checked exception nor a RuntimeException, so the catch
			// blocks elsewhere in these classes let it pass through unwrapped.
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.name = value;
	}

	public String getOptDescription() { 
		return this.description;
	}

	public void setOptDescription(String value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.description = value;
	}

	/* return value can be null! */
	public ServerSettings getServerSettings() {
		// Only the first entry of the group is returned; an empty group gives null, which validate
		// reports as a missing ServerSettings.
		ChildGroup childGroup = children.get(328108);
		if (childGroup.size() > 0) {
			return (ServerSettings)childGroup.get(0);
		}
		return null;
	}

	public void setServerSettings(ServerSettings value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		// Null clears the current child instead of storing null, and does nothing when there is no
		// child.
		if (value == null) {
			ServerSettings obj = this.getServerSettings();
			if (obj != null) {
				this.removeChild(obj);
			}
		}
		else {
			this.setChild(value);
		}
	}

	public int getObjectType() {
		return 328107;
	}

	public void validate() throws ValidationException {
		// Description is not checked, so only Name and ServerSettings are mandatory.
		if (this.name == null) {
			throw new ValidationException("CommunicationSetting/Name: attribute is required!");
		}

		if (this.getServerSettings() == null) {
			throw new ValidationException("CommunicationSetting/ServerSettings: attribute is required!");
		}

	}

	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		if (sonObject instanceof ServerSettings) {
			// Son objects of any other type are ignored. Exceptions from the setter are rewrapped
			// as SAXException for the parser, but the readonly Error is not an Exception and
			// propagates as it is.
			try {
				this.setServerSettings((ServerSettings)sonObject);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}

	}

	/**
	 * Text inside the element is discarded.
	 */
	public void putTextContent(String content) throws SAXException {
	}

	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			String value;
			value = attris.getValue("Name");
			if (value == null) {
				throw new ValidationException("CommunicationSetting/Name: attribute is required!");
			}
			// Fields are assigned directly rather than through the setters. A missing Name raises
			// a ValidationException, which the catch below turns into a SAXException.
			this.name = value;

			value = attris.getValue("Description");
			if (value != null) {
				this.description = value;
			}

		} catch (RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}

	public void setReadonly() {
		super.setReadonly();

		// Passes the flag down so the ServerSettings child cannot be changed either.
		if (this.getServerSettings() != null) {
			this.getServerSettings().setReadonly();
		}

	}

	public void checkIntegrity() throws SAXException {
		try {
			// Only probes the group. A missing group, or a failing size() call, becomes this
			// SAXException; the count itself is never compared with anything.
			this.children.get(328108).size();
		} catch (Throwable t) {
			throw new SAXException("CommunicationSetting: can't import element == ServerSettings!");
		}
	}

	public void importFromElement(Element element) throws ValidationException {
		if (!"CommunicationSetting".equals(element.getNodeName())) {
			throw new ValidationException("CommunicationSetting: can't import element(" + element.getNodeName() + ")!");
		}
		String value = XMLHelper.getAttribute(element, "Name");
		if (value == null) {
			throw new ValidationException("CommunicationSetting/Name: attribute is required!");
		}
		this.name = value;

		value = XMLHelper.getAttribute(element, "Description");
		if (value != null) {
			this.description = value;
		}

		ArrayList<Element> v = XMLHelper.getChildElementByName(element, "ServerSettings");
		// Exactly one ServerSettings child element is accepted; zero or two both throw.
		if (v.size() != 1) {
			throw new ValidationException("CommunicationSetting/ServerSettings: element is require!");
		}
		// The child is fully imported before it is attached, so a failing import leaves the
		// current ServerSettings in place.
		ServerSettings serverSettingsObj =  new ServerSettings();
		serverSettingsObj.importFromElement(v.get(0));
		this.setServerSettings(serverSettingsObj);

	}

	public Element exportToElement(Document doc) throws ValidationException {
		this.validate();
		Element element = doc.createElement("CommunicationSetting");
		if (this.name != null) {
			element.setAttribute("Name", this.name);
		}
		if (this.description != null) {
			element.setAttribute("Description", this.description);
		}

		Vector<?> v = this.getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		return element;
	}

	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		try { 
			this.validate();
			StringBuffer strAttrs = new StringBuffer("<CommunicationSetting ");
			if (this.name != null) {
				strAttrs.append("Name=\"").append(AbstractSchema.checkXMLContent(this.name)).append("\" ");
			}
			if (this.description != null) {
				strAttrs.append("Description=\"").append(AbstractSchema.checkXMLContent(this.description)).append("\" ");
			}

			// Name and Description pass through checkXMLContent; NameSpace is appended as it is,
			// and only when it is not blank.
			if ((this.nameSpace != null) && (this.nameSpace.trim().length() > 0)) {
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			}

			// trim drops the trailing space. With Name "a", no Description and NameSpace "agent",
			// this writes <CommunicationSetting Name="a" NameSpace="agent" and leaves the tag open
			// for '>' or '/>'.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed = false;

			Vector<?> v = this.getChildren();
			int cNum = v.size();

			// With children the start tag is closed by '>', each child writes itself, and the end
			// tag follows; with no children the element self-closes.
			if (cNum > 0) {
				os_for_xml_generating.write('>');
				closed = true;

				for (int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}

			}

			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</CommunicationSetting>".getBytes("UTF-8"));
			}
		} catch (IOException e) {
			// Only the message survives; the IOException is not attached as a cause.
			throw new ValidationException(e.getMessage()); 
		}
	}


}
