/*
 * Models a Firewall element in the rpc namespace with a required OnOff flag, an optional Installed
 * flag and an optional integer Status, and converts it between SAX attributes, DOM Elements and a
 * UTF-8 byte stream. Flags read as true only for the exact text "1" and are written back as "1" or
 * "0", so a round trip turns any other flag text into "0". Optional attributes stay null when
 * absent and are then left off on output. validate insists only on OnOff, and setters throw an
 * Error once the object is read-only.
 */
package com.ralrora.scm.common.configobject.rpc;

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

public class Firewall extends AbstractSchema {
	private static final long serialVersionUID = 1L;

	public Firewall() {
		nameSpace = "rpc";
	}

	public String getObjectTypeName() {
		return "Firewall";
	}

	/**
	 * Required: validate fails while this is null.
	 */
	private java.lang.Boolean _onOff;

	/**
	 * Get the value of the 'OnOff' attribute.
	 */
	public java.lang.Boolean getOnOff() {
		return _onOff;
	}

	/**
	 * Set the value of the 'OnOff' attribute.
	 */
	public void setOnOff(java.lang.Boolean pOnOff) {
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		_onOff = pOnOff;
	}

	/**
	 * Optional; null means the attribute was absent, and it will then not be written.
	 */
	private java.lang.Boolean _installed;

	/**
	 * Get the value of the 'Installed' attribute.
	 */
	public java.lang.Boolean getOptInstalled() {
		return _installed;
	}

	/**
	 * Set the value of the 'Installed' attribute.
	 */
	public void setOptInstalled(java.lang.Boolean pInstalled) {
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		_installed = pInstalled;
	}

	/**
	 * Optional integer parsed with Integer.valueOf, so "3" gives 3 while "" or "on" is rejected.
	 */
	private java.lang.Integer _status;

	/**
	 * Get the value of the 'Status' attribute.
	 */
	public java.lang.Integer getOptStatus() {
		return _status;
	}

	/**
	 * Set the value of the 'Status' attribute.
	 */
	public void setOptStatus(java.lang.Integer pStatus) {
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		_status = pStatus;
	}

	public int getObjectType() {
		return 262240;
	}

	public void validate() throws ValidationException {
		if (_onOff == null) {
			throw new ValidationException("Firewall/OnOff: attribute is required!");
		}


	}


	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		//leaf node will do nothing here
	}


	public void putTextContent(String tContent) throws SAXException {
		//leaf node will do nothing here
	}

	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			String value = attris.getValue("OnOff");
			if (value == null) {
				throw new ValidationException("Firewall/OnOff: attribute is required!");
			}
			// Only the exact string "1" is true: "0", "true" and "yes" all give false, and none of
			// them is an error.
			_onOff = "1".equals(value);

			value = attris.getValue("Installed");
			if(value != null) {
				// Installed follows the same rule but only when present, so a missing attribute
				// keeps any earlier value instead of resetting it to null.
				_installed = "1".equals(value);
			}

			value = attris.getValue("Status");
			if(value != null) {
				try {
					_status = Integer.valueOf(value);
				}
				catch (java.lang.RuntimeException e) {
					// This ValidationException is itself caught by the outer catch (Exception) and
					// rethrown as a SAXException.
					throw new ValidationException("Firewall/Status: invalid attribute value:" + value + "! " + e.getMessage());
				} catch (Exception e) {
					throw new ValidationException("Firewall/Status: invalid attribute value:" + value + "! " + e.getMessage());
				}
			}

		} catch (java.lang.RuntimeException e) {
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

	public void importFromElement(Element element) throws ValidationException {
		if (!"Firewall".equals(element.getNodeName())) {
			throw new ValidationException("Firewall: can't import element(" + element.getNodeName() + ")!");
		}
		String value = XMLHelper.getAttribute(element, "OnOff");
		if (value == null) {
			throw new ValidationException("Firewall/OnOff: attribute is required!");
		}
		// Fields are assigned as each attribute is read, so a bad Status leaves OnOff and
		// Installed already updated from this element.
		_onOff = "1".equals(value);

		value = XMLHelper.getAttribute(element, "Installed");
		if(value != null) {
			_installed = "1".equals(value);
		}

		value = XMLHelper.getAttribute(element, "Status");
		if(value != null) {
			try {
				_status = Integer.valueOf(value);
			}
			catch (java.lang.RuntimeException e) {
				throw new ValidationException("Firewall/Status: invalid attribute value:" + value + "! " + e.getMessage());
			} catch (Exception e) {
				throw new ValidationException("Firewall/Status: invalid attribute value:" + value + "! " + e.getMessage());
			}
		}

	}

	public Element exportToElement(Document doc) throws ValidationException {
		validate();
		Element element = doc.createElement("Firewall");
		if (_onOff != null) {
			// OnOff is never null here because validate has just passed.
			element.setAttribute("OnOff", _onOff.booleanValue() ? "1" : "0");
		}
		if(_installed != null){
			element.setAttribute("Installed", _installed.booleanValue() ? "1" : "0");
		}
		if(_status != null){
			element.setAttribute("Status", _status.toString());
		}

		Vector<?> v = getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		return element;
	}

	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		try {
			validate();

			StringBuffer strAttrs = new StringBuffer("<Firewall ");
			if(_onOff != null){
				// With OnOff true, Installed absent and Status 2, the buffer after trim is written
				// as <Firewall OnOff="1" Status="2" NameSpace="rpc".
				strAttrs.append("OnOff=").append( _onOff.booleanValue() ? "\"1\" " : "\"0\" ");
			}
			if(_installed != null){
				strAttrs.append("Installed=").append( _installed.booleanValue() ? "\"1\" " : "\"0\" ");
			}
			if(_status != null){
				strAttrs.append("Status=\"").append(_status.toString()).append("\" ");
			}
			if(nameSpace != null && nameSpace.trim().length() > 0){
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}

			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			// The tag is self-closed when there are no children; otherwise '>' is written, each
			// child serialises itself in order, and an explicit end tag follows.
			boolean closed = false;
			Vector<?> v = getChildren();
			int cNum = v.size();
			if(cNum > 0){//has child
				os_for_xml_generating.write('>');
				closed = true;

				for (int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable) v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}
			if(!closed){
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			}
			else{
				os_for_xml_generating.write("</Firewall>".getBytes("UTF-8"));
			}
		}
		catch (IOException e) {
			throw new ValidationException(e.getMessage());
		}
	}
}
