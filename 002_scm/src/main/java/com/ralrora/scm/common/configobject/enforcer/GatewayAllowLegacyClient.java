/*
 * Holds one required on/off Enable flag for the GatewayAllowLegacyClient element in the enforcer
 * namespace and converts it to and from XML. Values arrive through setEnable, through
 * initByAttributes during SAX parsing, or through importFromElement from a DOM element. They leave
 * through exportToElement or through doSerialize as UTF-8 text, and both call validate first so a
 * missing flag stops output.
 */
package com.ralrora.scm.common.configobject.enforcer;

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

public class GatewayAllowLegacyClient extends AbstractSchema {

	private static final long serialVersionUID = 1L;

	/**
	 * Starts null; validate, exportToElement and doSerialize all fail while it stays null.
	 */
	private Boolean enable;

	public GatewayAllowLegacyClient() {
		super();
		// doSerialize writes this as the NameSpace attribute, and exportToElement leaves it out.
		nameSpace = "enforcer";
	}

	public String getObjectTypeName() {
		return "GatewayAllowLegacyClient";
	}
	
	public Boolean getEnable() {
		return enable;
	}

	/**
	 * The inherited readonly state makes this throw Error, which catch(Exception) does not catch.
	 */
	public void setEnable(Boolean value) {
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.enable = value;
	}

	public int getObjectType() {
		return 393233;
	}

	public void validate() throws ValidationException {
		if(enable == null)
			throw new ValidationException("GatewayAllowLegacyClient/Enable: attribute is required!");
		return;
	}

	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		//(there is no child element for this element)		
	}

	public void putTextContent(String tContent) throws SAXException {
		//(there is no textContent for this element)
	}

	/**
	 * A missing Enable becomes a ValidationException wrapped in SAXException. The field is
	 * assigned directly, without the readonly check that setEnable performs.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			String value;
			value = attris.getValue("Enable");
			if(value == null)
				throw new ValidationException("GatewayAllowLegacyClient/Enable: attribute is required!");
			// Only the exact string "1" means true, so any other text, such as "true", gives
			// false.
			this.enable = "1".equals(value);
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

	/**
	 * functionality: initialize this schema object with the xml element data<br>
	 *         			but the contained objects will not be processed<br>
	 */
	public void importFromElement(Element element) throws ValidationException {
		// The node name must match exactly, including case.
		if(!"GatewayAllowLegacyClient".equals(element.getNodeName()))
			throw new ValidationException("GatewayAllowLegacyClient: can't import element(" + element.getNodeName()
					+ ")!");
		String value = XMLHelper.getAttribute(element, "Enable");
		if(value == null)
			throw new ValidationException("GatewayAllowLegacyClient/Enable: attribute is required!");
		this.enable = "1".equals(value);
	}

	/**
	 * functionality: export this xml schema object to an element<br>
	 *                NOTE: the element's ownerDocument is this param
	 * param doc: which document the elements is created for<br>
	 */
	public Element exportToElement(Document doc) throws ValidationException {
		// Fails before creating anything in doc when Enable is missing.
		validate();
		Element element = doc.createElement("GatewayAllowLegacyClient");

		if(enable != null)
			element.setAttribute("Enable", enable.booleanValue()?"1":"0");

		Vector v = getChildren();
		for(int i=0; i<v.size(); i++) {
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		return element;
	}

	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		try {
			validate();
			StringBuffer strAttrs = new StringBuffer("<");
			strAttrs.append("GatewayAllowLegacyClient").append(" ");
			// For example, a false flag with no children serializes as <GatewayAllowLegacyClient
			// Enable="0" NameSpace="enforcer"/>.
			if(enable != null)
				strAttrs.append("Enable").append("=").append(enable.booleanValue()?"\"1\" ":"\"0\" ");
			if(this.nameSpace != null && nameSpace.trim().length()>0) 
				strAttrs.append("NameSpace").append("=\"").append(nameSpace).append("\" ");
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			boolean closed = false; // for head closing
			Vector v = getChildren();
			int cNum = v.size();
			// A '>' is written once, before the first child; with no children the tag is closed as
			// empty.
			for(int i=0; i<v.size(); i++) {
				if(cNum > 0 && !closed) {
					os_for_xml_generating.write('>'); // head closing;
					closed = true;
				}
				Transportable t = (Transportable)v.get(i);
				t.doSerialize(os_for_xml_generating);
			}

			if(!closed)
				os_for_xml_generating.write(("/>").getBytes("UTF-8"));
			else
				os_for_xml_generating.write(("</GatewayAllowLegacyClient>").getBytes("UTF-8"));

			return;
		} catch(IOException e) {
			// IO failures are reported as ValidationException with only the original message.
			throw new ValidationException(e.getMessage());
		}
	}

}
