/*
 * Holds the optional port-range settings and two separate flags, Incoming and IncomingCall, for a
 * raw UDP entry in the "agent" namespace, and converts them to and from XML. SAX parsing fills the
 * fields through initByAttributes, and a DOM element fills them through importFromElement. Output
 * is either a DOM element from exportToElement or UTF-8 text streamed by doSerialize, with
 * attributes in a fixed order. The two flags are read and written independently, each as "1" or
 * "0", so a maintainer changing one must not assume the other follows.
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

public class RawUdp extends AbstractSchema {
	/** Serialization version ID */
		private static final long serialVersionUID = 1L;
	/**
	 * A null port string means the matching attribute is left out on export and serialization;
	 * non-null strings are passed through as they are, without parsing.
	 */
	private String	 sourcePort;
	private String	 destinationPort;
	private String	 localPort;
	private String	 remotePort;
	/**
	 * Tri-state, like incomingCall: null leaves the Incoming attribute out, true writes "1" and
	 * false writes "0".
	 */
	private Boolean	 incoming;
	private Boolean	 incomingCall;
	
	public RawUdp() {
		// Only doSerialize writes this value, as NameSpace, and only when it is not blank after
		// trimming.
		nameSpace = "agent";
	}
	
	public String getObjectTypeName() {
		return "RawUdp";
	}
	/**
	 * Get the property :  the source port range (OPTIONAL)
	 */
	public String getOptSourcePort() {
		return sourcePort;
	}
	/**
	 * Set the property :  the source port range (OPTIONAL)
	 */
	public void setOptSourcePort(String value) {
		// An Error is thrown rather than an exception when the base class reports the object
		// readonly, and the field is left as it was.
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.sourcePort = value;
	}
	/**
	 * Get the property :  the destination port range (OPTIONAL)
	 */
	public String getOptDestinationPort() {
		return destinationPort;
	}
	/**
	 * Set the property :  the destination port range (OPTIONAL)
	 */
	public void setOptDestinationPort(String value) {
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.destinationPort = value;
	}
	/**
	 * Get the property :  the local port range (OPTIONAL)
	 */
	public String getOptLocalPort() {
		return localPort;
	}
	/**
	 * Set the property :  the local port range (OPTIONAL)
	 */
	public void setOptLocalPort(String value) {
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.localPort = value;
	}
	/**
	 * Get the property :  the remote port range (OPTIONAL)
	 */
	public String getOptRemotePort() {
		return remotePort;
	}
	/**
	 * Set the property :  the remote port range (OPTIONAL)
	 */
	public void setOptRemotePort(String value) {
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.remotePort = value;
	}
	/**
	 * Get the property :  the incoming (optional)
	 */
	public Boolean getOptIncoming() {
		return incoming;
	}
	/**
	 * Set the property :  the incoming (optional)
	 */
	public void setOptIncoming(Boolean value) {
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.incoming = value;
	}
	/**
	 * Get the property :  the incomingCall (optional)
	 */
	public Boolean getOptIncomingCall() {
		return incomingCall;
	}
	/**
	 * Set the property :  the incomingCall (optional)
	 */
	public void setOptIncomingCall(Boolean value) {
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.incomingCall = value;
	}
	public int getObjectType() {
		return 328039;
	}
	/**
	 * Empty body: every field combination passes, so the validate() calls at the start of both
	 * output methods never stop them.
	 */
	public void validate() throws ValidationException {
	}
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
	}
	public void putTextContent(String tContent) throws SAXException {
	}
	/**
	 * An attribute missing from the SAX list leaves its field at its current value. The fields are
	 * assigned directly, without the readonly check that the setters make.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
				String value;
			if((value = attris.getValue("SourcePort")) != null) {
				this.sourcePort = value;
				}
			if((value = attris.getValue("DestinationPort")) != null) {
				this.destinationPort = value;
				}
			if((value = attris.getValue("LocalPort")) != null) {
				this.localPort = value;
				}
			if((value = attris.getValue("RemotePort")) != null) {
				this.remotePort = value;
				}
			if((value = attris.getValue("Incoming")) != null) {
				// Only the exact value "1" gives true. For example Incoming="true" gives false, as
				// does any other present value.
				this.incoming = "1".equals(value);
			}
			if((value = attris.getValue("IncomingCall")) != null) {
				this.incomingCall = "1".equals(value);
			}
		} catch(RuntimeException e) {
			throw new SAXException(e);
		} catch(Exception e) {
			throw new SAXException(e);
		}
	}
	public void setReadonly() {
		super.setReadonly();
	}
	public void checkIntegrity() throws SAXException {
	}
	public void importFromElement(Element element) throws ValidationException {
		// The node name must be exactly RawUdp. Any other element fails here, before any field
		// changes.
		if(!"RawUdp".equals(element.getNodeName())) {
   					throw new ValidationException("RawUdp: can't import element(" + element.getNodeName() + ")!");
   				}
		String value;
		if((value = XMLHelper.getAttribute(element, "SourcePort")) != null) {
			this.sourcePort = value;
			}
		if((value = XMLHelper.getAttribute(element, "DestinationPort")) != null) {
			this.destinationPort = value;
			}
		if((value = XMLHelper.getAttribute(element, "LocalPort")) != null) {
			this.localPort = value;
			}
		if((value = XMLHelper.getAttribute(element, "RemotePort")) != null) {
			this.remotePort = value;
			}
		// Applies the same "1"-only rule as initByAttributes, so the DOM and SAX paths give the
		// same flag values.
		if((value = XMLHelper.getAttribute(element, "Incoming")) != null) {
			this.incoming = "1".equals(value);
			}
		if((value = XMLHelper.getAttribute(element, "IncomingCall")) != null) {
			this.incomingCall = "1".equals(value);
		}
	}
	public org.w3c.dom.Element exportToElement(Document doc) throws ValidationException {
		validate();
		Element element = doc.createElement("RawUdp");
		if(this.sourcePort != null) {
			element.setAttribute("SourcePort", this.sourcePort);
			}
		if(this.destinationPort != null) {
			element.setAttribute("DestinationPort", this.destinationPort);
			}
		if(this.localPort != null) {
			element.setAttribute("LocalPort", this.localPort);
			}
		if(this.remotePort != null) {
			element.setAttribute("RemotePort", this.remotePort);
			}
		if(this.incoming != null) {
			element.setAttribute("Incoming", this.incoming.booleanValue() ? "1" : "0");
			}
		if(this.incomingCall != null) {
			element.setAttribute("IncomingCall", this.incomingCall.booleanValue() ? "1" : "0");
			}
		// Any children the base class holds are exported after the attributes, in list order.
		Vector<?> v = this.getChildren();
		for(int i = 0; i < v.size(); i ++) {
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
			}
		return element;
	}
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		try {
			validate();
			// A space follows every attribute, and the trim at the write drops the last one. With
			// incoming false, incomingCall true and the default namespace, this yields <RawUdp
			// Incoming="0" IncomingCall="1" NameSpace="agent"/>.
			StringBuffer strAttrs = new StringBuffer("<RawUdp ");
			if(this.sourcePort != null) {
					strAttrs.append("SourcePort=\"").append(checkXMLContent(this.sourcePort)).append("\" ");
					}
			if(this.destinationPort != null) {
					strAttrs.append("DestinationPort=\"").append(checkXMLContent(this.destinationPort)).append("\" ");
					}
			if(this.localPort != null) {
					strAttrs.append("LocalPort=\"").append(checkXMLContent(this.localPort)).append("\" ");
					}
			if(this.remotePort != null) {
					strAttrs.append("RemotePort=\"").append(checkXMLContent(this.remotePort)).append("\" ");
					}
			if(this.incoming != null) {
					// The surrounding quotes are part of the literal, because "1" and "0" need no
					// escaping.
					strAttrs.append("Incoming=").append(this.incoming.booleanValue() ? "\"1\" " : "\"0\" ");
					}
			if(this.incomingCall != null) {
					strAttrs.append("IncomingCall=").append(this.incomingCall.booleanValue() ? "\"1\" " : "\"0\" ");
					}
			if(this.nameSpace != null && this.nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			}
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed = false;
				Vector<?> v = this.getChildren();
			int cNum = v.size();
			// Zero children ends the tag with "/>". Otherwise '>' is written, each child
			// serializes itself in order, and </RawUdp> closes the tag.
			if(cNum > 0) {
				os_for_xml_generating.write('>');
				closed = true;
				for(int i = 0; i < v.size(); i ++) {
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}
			if(!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</RawUdp>".getBytes("UTF-8"));
			}
		}catch(IOException e) {
			// Only the IOException message is kept, and part of the element may already have been
			// written to the stream.
			throw new ValidationException(e.getMessage());
		}
	}
}
