/*
 * Holds three required integer settings (AuthPort, AuthPacket, PacketInterval) for an object in
 * the "enforcer" namespace, and moves them between XML and Java. They can be filled from SAX
 * attributes through initByAttributes or from a DOM element through importFromElement. They can be
 * written back out as a DOM element through exportToElement or as UTF-8 bytes through doSerialize.
 * Both output paths call validate() first, so all three values must be set before output. Once the
 * inherited readonly flag is set, the setters refuse changes, but the two import paths assign the
 * fields directly.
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

public class DhcpAuthParameter extends AbstractSchema {

	private static final long serialVersionUID = 1L;
	/**
	 * Boxed Integers so that null can mean "not set", which validate() and both import paths treat
	 * as an error.
	 */
	private Integer authPort;
	private Integer authPacket;
	private Integer packetInterval;

	public DhcpAuthParameter() {
		super();
		/**
		 * Using enforcer as its default namespace
		 */
		nameSpace = "enforcer";
	}

	public String getObjectTypeName() {
		return "DhcpAuthParameter";
	}

	public Integer getAuthPort() {
		return this.authPort;
	}

	public void setAuthPort(Integer value) {
		// Throws an Error rather than a checked exception, so callers are not forced to catch it;
		// the same guard is repeated in every setter.
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.authPort = value;
	}

	public Integer getAuthPacket() {
		return this.authPacket;
	}

	public void setAuthPacket(Integer value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.authPacket = value;
	}

	public Integer getPacketInterval() {
		return this.packetInterval;
	}

	public void setPacketInterval(Integer value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.packetInterval = value;
	}

	public int getObjectType() {
		return 393272;
	}

	/**
	 * Checks the fields in the order AuthPort, AuthPacket, PacketInterval and reports only the
	 * first null one; values are not range-checked.
	 */
	public void validate() throws ValidationException {
		if (this.authPort == null) {
			throw new ValidationException("DhcpAuthParameter/AuthPort: attribute is required!");
		}
		if (this.authPacket == null) {
			throw new ValidationException("DhcpAuthParameter/AuthPacket: attribute is required!");
		}
		if (this.packetInterval == null) {
			throw new ValidationException("DhcpAuthParameter/PacketInterval: attribute is required!");
		}
	}
	/**
	 * This object cannot have any son object
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
	}
	/**
	 * This object cannot have any text content
	 */
	public void putTextContent(String tContent) throws SAXException {
	}
	/**
	 * Fields are assigned one at a time, so a failure on a later attribute leaves earlier fields
	 * already changed on this object.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			String tempStr = attris.getValue("AuthPort");
			if (tempStr == null) {
				throw new ValidationException("DhcpAuthParameter/AuthPort: attribute is required!");
			}
			try {
				// Integer.valueOf accepts only a plain decimal, such as "67" -> 67; input like "
				// 67" or "67.0" throws NumberFormatException, which is reported together with the
				// bad text.
				this.authPort = Integer.valueOf(tempStr);
			} catch (RuntimeException e) {
				throw new ValidationException("DhcpAuthParameter/AuthPort: invalid attribute value:"+tempStr+"! "+e.getMessage());
			} catch (Exception e) {
				throw new ValidationException("DhcpAuthParameter/AuthPort: invalid attribute value:"+tempStr+"! "+e.getMessage());
			}
			tempStr = attris.getValue("AuthPacket");
			if (tempStr == null) {
				throw new ValidationException("DhcpAuthParameter/AuthPacket: attribute is required!");
			}
			try {
				this.authPacket = Integer.valueOf(tempStr);
			} catch (RuntimeException e) {
				throw new ValidationException("DhcpAuthParameter/AuthPacket: invalid attribute value:"+tempStr+"! "+e.getMessage());
			} catch (Exception e) {
				throw new ValidationException("DhcpAuthParameter/AuthPacket: invalid attribute value:"+tempStr+"! "+e.getMessage());
			}
			tempStr = attris.getValue("PacketInterval");
			if (tempStr == null) {
				throw new ValidationException("DhcpAuthParameter/PacketInterval: attribute is required!");
			}
			try {
				this.packetInterval = Integer.valueOf(tempStr);
			} catch (RuntimeException e) {
				throw new ValidationException("DhcpAuthParameter/PacketInterval: invalid attribute value:"+tempStr+"! "+e.getMessage());
			} catch (Exception e) {
				throw new ValidationException("DhcpAuthParameter/PacketInterval: invalid attribute value:"+tempStr+"! "+e.getMessage());
			}
		} catch (RuntimeException e) {
			// Every failure, including the ValidationExceptions thrown above, leaves this method
			// wrapped in a SAXException, which is the only checked exception the signature allows.
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}

	/**
	 * Only delegates to the superclass; after this call the setters above throw.
	 */
	public void setReadonly() {
		super.setReadonly();
	}

	/**
	 * Left empty; there is no cross-field check beyond what validate() does.
	 */
	public void checkIntegrity() throws SAXException {
	}
	/**
	 * Receive attribute input from an Element
	 *
	 * @param element
	 * @throws ValidationException
	 */
	public void importFromElement(Element element) throws ValidationException {
		// The element name must match exactly; any other node is rejected before any field is
		// touched.
		if (!"DhcpAuthParameter".equals(element.getNodeName())) {
			throw new ValidationException("DhcpAuthParameter: can't import element(" + element.getNodeName() +  ")!");
		}
		String tempStr = null;
		// A null result is treated as a missing attribute, in the same way as in initByAttributes.
		tempStr = XMLHelper.getAttribute(element, "AuthPort");
		if (tempStr == null) {
			throw new ValidationException("DhcpAuthParameter/AuthPort: attribute is required!");
		}
		try {
			this.authPort = Integer.valueOf(tempStr);
		} catch (RuntimeException e) {
			throw new ValidationException("DhcpAuthParameter/AuthPort: invalid attribute value:"+tempStr+"! "+e.getMessage());
		} catch (Exception e) {
			throw new ValidationException("DhcpAuthParameter/AuthPort: invalid attribute value:"+tempStr+"! "+e.getMessage());
		}
		tempStr = XMLHelper.getAttribute(element, "AuthPacket");
		if (tempStr == null) {
			throw new ValidationException("DhcpAuthParameter/AuthPacket: attribute is required!");
		}
		try {
			this.authPacket = Integer.valueOf(tempStr);
		} catch (RuntimeException e) {
			throw new ValidationException("DhcpAuthParameter/AuthPacket: invalid attribute value:"+tempStr+"! "+e.getMessage());
		} catch (Exception e) {
			throw new ValidationException("DhcpAuthParameter/AuthPacket: invalid attribute value:"+tempStr+"! "+e.getMessage());
		}
		tempStr = XMLHelper.getAttribute(element, "PacketInterval");
		if (tempStr == null) {
			throw new ValidationException("DhcpAuthParameter/PacketInterval: attribute is required!");
		}
		try {
			this.packetInterval = Integer.valueOf(tempStr);
		} catch (RuntimeException e) {
			throw new ValidationException("DhcpAuthParameter/PacketInterval: invalid attribute value:"+tempStr+"! "+e.getMessage());
		} catch (Exception e) {
			throw new ValidationException("DhcpAuthParameter/PacketInterval: invalid attribute value:"+tempStr+"! "+e.getMessage());
		}
	}
	/**
	 * Export itself to a XML Element
	 *
	 * @param doc
	 * @return
	 * @throws ValidationException
	 */
	public Element exportToElement(Document doc) throws ValidationException {
		// Validating first means an incomplete object throws before any DOM node is created.
		validate();
		Element element = doc.createElement("DhcpAuthParameter");
		if (this.authPort != null) {
			element.setAttribute("AuthPort", this.authPort.toString());
		}
		if (this.authPacket != null) {
			element.setAttribute("AuthPacket", this.authPacket.toString());
		}
		if (this.packetInterval != null) {
			element.setAttribute("PacketInterval", this.packetInterval.toString());
		}

		// Children come from the superclass list and are exported recursively in list order, each
		// through its own exportToElement. The NameSpace attribute is not written on this path,
		// unlike in doSerialize.
		Vector v = getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		return element;
	}
	/**
	 * @see com.ralrora.scm.common.configobject.Transportable#doSerialize(java.io.OutputStream)
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		try {
			validate();
			// Builds the opening tag with a trailing space after each attribute; for example, 67,
			// 3, 5 and "enforcer" give <DhcpAuthParameter AuthPort="67" AuthPacket="3"
			// PacketInterval="5" NameSpace="enforcer" .
			StringBuffer strAttrs = new StringBuffer("<DhcpAuthParameter ");
			if (this.authPort != null) {
				strAttrs.append("AuthPort=\"").append(this.authPort.toString()).append("\" ");
			}
			if (this.authPacket != null) {
				strAttrs.append("AuthPacket=\"").append(this.authPacket.toString()).append("\" ");
			}
			if (this.packetInterval != null) {
				strAttrs.append("PacketInterval=\"").append(this.packetInterval.toString()).append("\" ");
			}
			// A null namespace or one made only of whitespace is left out completely.
			if (this.nameSpace != null && this.nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			}
			// trim() drops the last trailing space, so the tag can then be closed directly with
			// '>' or "/>".
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed = false;
			Vector v = this.getChildren();
			int cNum = v.size();
			// The tag stays open only when there are children, and those children write themselves
			// to the same stream.
			if (cNum > 0) {
				os_for_xml_generating.write('>');
				closed = true;
				for (int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}
			// With no children the output is a single self-closing tag, for example
			// ...NameSpace="enforcer"/>.
			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</DhcpAuthParameter>".getBytes("UTF-8"));
			}
		} catch (IOException e) {
			// Only the IOException message is kept, because the method signature can throw only
			// ValidationException.
			throw new ValidationException(e.getMessage());
		}

	}
}
