/*
 * Holds four string attributes, Name, Desc, Ip and Mac, of which only Desc is optional, and
 * converts them between XML and objects. The rule that Name, Ip and Mac are required is enforced
 * in three places: in validate before either export, and in initByAttributes and importFromElement
 * while reading. Reading accepts SAX attributes or a DOM element. Writing produces either a DOM
 * element or UTF-8 bytes on a stream, and both writers call validate first.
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

/**
 *  This element is an empty element and its attributes has the following:
 * 
 *             Name=""
 *             Desc=""
 *             Ip=""
 *             Mac=""
 * 
 */
public class InternalNic extends AbstractSchema {

	private static final long serialVersionUID = 1L;

	// field's name is the same as attribute's name.
	private String name;
	/**
	 * All four are plain strings; nothing in this class checks the format of Ip or Mac.
	 */
	private String desc;
	private String ip;
	private String mac;

	/**
	 * Constructor
	 */
	public InternalNic() {
		super();
		// doSerialize emits this as the NameSpace attribute; exportToElement does not.
		nameSpace = "rpc";
	}

	/**
	 * @see AbstractSchema#getObjectTypeName()
	 */
	public String getObjectTypeName() {
		return "InternalNic";
	}

	/**
	 * return the value of attribute Name
	 */
	public String getName() {
		return name;
	}
	/**
	 * set the value of attribute Name
	 */
	public void setName(final String value)  {
		// Setters accept null, so a required attribute can be cleared here; the gap is caught only
		// when validate runs.
		if ( isReadonly() ) throw new Error("The schema object is got by readonly, can't be changed!");
		name = value;
	}
	/**
	 * return the value of attribute Desc
	 */
	public String getOptDesc() {
		return desc;
	}
	/**
	 * set the value of attribute Desc
	 */
	public void setOptDesc(final String value)  {
		if ( isReadonly() ) throw new Error("The schema object is got by readonly, can't be changed!");
		desc = value;
	}
	/**
	 * return the value of attribute Ip
	 */
	public String getIp() {
		return ip;
	}
	/**
	 * set the value of attribute Ip
	 */
	public void setIp(final String value)  {
		if ( isReadonly() ) throw new Error("The schema object is got by readonly, can't be changed!");
		ip = value;
	}
	/**
	 * return the value of attribute Mac
	 */
	public String getMac() {
		return mac;
	}
	/**
	 * set the value of attribute Mac
	 */
	public void setMac(final String value)  {
		if ( isReadonly() ) throw new Error("The schema object is got by readonly, can't be changed!");
		mac = value;
	}
	/**
	 * @see Transportable#getObjectType()
	 */
	public int getObjectType()  {
		return 262182;
	}

	/**
	 * Checks in the order Name, Ip, Mac and reports only the first one missing. For example, with
	 * both Name and Mac null the message names Name.
	 */
	public void validate() throws ValidationException {
		if ( name == null ) {
			throw new ValidationException("InternalNic/Name: attribute is required!");
		}
		if ( ip == null ) {
			throw new ValidationException("InternalNic/Ip: attribute is required!");
		}
		if ( mac == null ) {
			throw new ValidationException("InternalNic/Mac: attribute is required!");
		}
	}

	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
	}

	public void putTextContent(String tContent) throws SAXException {
	}

	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			String value = null;
			value = attris.getValue("Name");
			// A missing Name throws before Desc, Ip or Mac are read. Fields set before a later
			// failure keep their new values: with Name="n" and no Ip, name and desc are assigned
			// and then the Ip error is raised.
			if (value == null) {
				throw new ValidationException("InternalNic/Name: attribute is required!");
			} else {
				name = value;
			}
			value = attris.getValue("Desc");
			if (value != null) {
				desc = value;
			}
			value = attris.getValue("Ip");
			if (value == null) {
				throw new ValidationException("InternalNic/Ip: attribute is required!");
			} else {
				ip = value;
			}
			value = attris.getValue("Mac");
			if (value == null) {
				throw new ValidationException("InternalNic/Mac: attribute is required!");
			} else {
				mac = value;
			}

		} catch ( RuntimeException e ) {
			// Each failure, including the required-attribute errors above, reaches the SAX caller
			// wrapped as a SAXException.
			throw new SAXException( e );
		} catch ( Exception e ) {
			throw new SAXException( e );
		}
	}

	public void setReadonly() {
		super.setReadonly();
	}

	/**
	 * Check the integrity of this object.<br>
	 * 
	 * @throws SAXException
	 */
	public void checkIntegrity() throws SAXException {
		// now it's reserved; nothing is checked here.
	}

	/**
	 * Import all data from a Element node which just created.
	 */
	public void importFromElement(Element element) throws ValidationException {
		// The element name must match exactly, or nothing is assigned.
		if ( ! "InternalNic".equals(element.getNodeName()) ) throw new ValidationException("InternalNic: can't import element("+element.getNodeName()+")!");
		String value = null;
		value = XMLHelper.getAttribute(element, "Name");
		// Applies the same required rules as initByAttributes, but throws the ValidationException
		// directly rather than wrapping it.
		if (value == null) {
			throw new ValidationException("InternalNic/Name: attribute is required!");
		} else {
			name = value;
		}
		value = XMLHelper.getAttribute(element, "Desc");
		if (value != null) {
			desc = value;
		}
		value = XMLHelper.getAttribute(element, "Ip");
		if (value == null) {
			throw new ValidationException("InternalNic/Ip: attribute is required!");
		} else {
			ip = value;
		}
		value = XMLHelper.getAttribute(element, "Mac");
		if (value == null) {
			throw new ValidationException("InternalNic/Mac: attribute is required!");
		} else {
			mac = value;
		}


		// no child need import in this class.
	}

	/**
	 * Export all data from this object into a simple DOM tree.
	 */
	public Element exportToElement(Document doc) throws ValidationException {
		// Because validate throws when Name, Ip or Mac is missing, the null checks for those three
		// below always pass; only Desc can be left out.
		validate();
		Element element = doc.createElement("InternalNic");

		if (name != null) {
			element.setAttribute("Name", name);
		}
		if (desc != null) {
			element.setAttribute("Desc", desc);
		}
		if (ip != null) {
			element.setAttribute("Ip", ip);
		}
		if (mac != null) {
			element.setAttribute("Mac", mac);
		}
		Transportable t = null;


		Vector<?> v = getChildren();
		for (int i=0; i<v.size(); i++) {
			t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		return element;
	}

	/**
	 * @see Transportable#doSerialize(OutputStream)
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		try {
			validate();
			StringBuffer strAttrs = new StringBuffer("<InternalNic ");
			if (name != null) {
				strAttrs.append("Name=\"").append(checkXMLContent(name)).append("\" ");
			}
			if (desc != null) {
				strAttrs.append("Desc=\"").append(checkXMLContent(desc)).append("\" ");
			}
			if (ip != null) {
				strAttrs.append("Ip=\"").append(checkXMLContent(ip)).append("\" ");
			}
			if (mac != null) {
				strAttrs.append("Mac=\"").append(checkXMLContent(mac)).append("\" ");
			}

			if ( nameSpace != null && nameSpace.trim().length() > 0 ) {
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}

			// Trimming removes the space left after the last attribute before the tag is closed.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed = false;
			Vector<?> v = getChildren();
			int cNum = v.size();
			if ( cNum > 0 ) {
				os_for_xml_generating.write('>');
				closed = true;
				for (int i=0; i<v.size(); i++) {
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				} // endfor i.
			} // endif cNum.
			if ( ! closed ) {
					os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
					os_for_xml_generating.write("</InternalNic>".getBytes("UTF-8"));
			}
		} catch( IOException e ) {
			// An IOException from the stream surfaces as a ValidationException carrying only its
			// message.
			throw new ValidationException(e.getMessage());
		}
	}
} // endclass.
