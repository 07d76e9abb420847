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

/**
 * DHCP Server includes server's IpAddress, Port and Priority definition.
 * 
 */
public class DhcpServer extends AbstractSchema{
	private static final long serialVersionUID = 1L;
	private String ipAddress;
	private Integer port;
	private Integer priority;
	
	/**
	 * Create a new DhcpServer instance.
	 */
	public DhcpServer() {		
		// doSerialize writes this as a NameSpace attribute; exportToElement does not.
		this.nameSpace = "enforcer";
	}		
	
	/**
	 * Get the object type name.
	 */
	public String getObjectTypeName() {
		return "DhcpServer";
	}
	
	//implements for attribute
	//	IpAddress
	/**
	 * Get the IpAddress value of this DhcpServer instance.
	 */
	public String getIpAddress() {
		return ipAddress;
	}
	
	/**
	 * Set the IpAddress value of this DhcpServer instance.
	 */
	public void setIpAddress(java.lang.String value) {
		if (this.isReadonly()) {
			// Setters throw Error, not an exception, once setReadonly has run. initByAttributes
			// and importFromElement assign the fields directly and bypass this check.
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.ipAddress = value;
	}
	
	//	Port
	/**
	 * Get the Port value of this DhcpServer instance.
	 */
	public Integer getPort() {
		return port;
	}
	
	/**
	 * Set the Port value of this DhcpServer instance.
	 */
	public void setPort(Integer value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.port = value;
	}
	
	//	Priority
	/**
	 * Get the Priority value of this DhcpServer instance.
	 */
	public Integer getPriority() {
		return priority;
	}
	
	/**
	 * Set the Priority value of this DhcpServer instance.
	 */
	public void setPriority(Integer value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.priority = value;
	}
	
		
	//Implements for object
	/**
	 * Get the object type of this DhcpServer instance.
	 */
	public int getObjectType() {
		return 393285;
	}
	
	
	//Implements for transportable interface
	public void validate() throws ValidationException {
		//check the attribute is IpAddress required
		if (ipAddress == null) {
			throw new ValidationException("DhcpServer/IpAddress: attribute is required!");
		}
		//check the attribute is Port required
		if (port == null) {
			throw new ValidationException("DhcpServer/Port: attribute is required!");
		}
		//check the attribute is Priority required
		if (priority == null) {
			throw new ValidationException("DhcpServer/Priority: attribute is required!");
		}
		
	}
	
	//Implements for sax parser
	public void placeSonObject(AbstractSchema sonObject)	throws SAXException {
		//No child object defined for this schema object, so nothing is placed.
	}
	
	public void putTextContent(String tContent) throws SAXException {
		//No text content defined for this schema object, so it is ignored.
	}
	
	public void initByAttributes(Attributes attris) throws SAXException {
		// SAX callbacks may only throw SAXException, so every ValidationException raised below
		// leaves wrapped in one. Fields are set one at a time, so a bad Port leaves ipAddress
		// already overwritten.
		try {
			String value;
			//init for attribute IpAddress which value type is java.lang.String
			value = attris.getValue("IpAddress");
			// Only a missing attribute is rejected; an empty IpAddress="" is stored as "".
			if (value == null) {
				throw new ValidationException("DhcpServer/IpAddress: attribute is required!");
			}				
			this.ipAddress = value;
			
			//init for attribute Port which value type is java.lang.Integer
			value = attris.getValue("Port");
			if (value == null) {
				throw new ValidationException("DhcpServer/Port: attribute is required!");
			}				
			try {
				// Integer.valueOf takes only an optional sign and decimal digits: "67" gives 67,
				// while " 67", "0x43" or "2147483648" throw NumberFormatException. That exception
				// is reported as a ValidationException carrying the raw value. No range is
				// checked, so 0 or 70000 are accepted.
				this.port = Integer.valueOf(value);
			} catch (RuntimeException e) {
				throw new ValidationException("DhcpServer/Port: invalid attribute value:" + 
						value + "! " + e.getMessage());
			} catch (Exception e) {
				throw new ValidationException("DhcpServer/Port: invalid attribute value:" + 
						value + "! " + e.getMessage());	
			}		
			
			//init for attribute Priority which value type is java.lang.Integer
			value = attris.getValue("Priority");
			if (value == null) {
				throw new ValidationException("DhcpServer/Priority: attribute is required!");
			}				
			try {
				this.priority = Integer.valueOf(value);
			} catch (RuntimeException e) {
				throw new ValidationException("DhcpServer/Priority: invalid attribute value:" + 
						value + "! " + e.getMessage());
			} catch (Exception e) {
				throw new ValidationException("DhcpServer/Priority: invalid attribute value:" + 
						value + "! " + e.getMessage());	
			}		
		} catch (RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);	
		}
	}
	
	/**
	* Set the DhcpServer schema object is readonly. Then it can NOT be changed any more.
	* If this schema object contain children, the children will be set as readonly too.
	* If some attribute value is object type(which implements transportable),
	* the attribute value will be set as readonly too.<br>
	* WARNING: After calling this action, the schema object can NOT be changed any more!
	*/
	public void setReadonly() {
		super.setReadonly();
	}
	
	public void checkIntegrity() throws SAXException {
		
	}
	
	//Methods for XML elements/attribute access
	//	Init a DhcpServer schema object from the XML Element.
	/** 
	* Init a DhcpServer schema object from the XML Element.
	* If validate the xml element by schema, it must be DhcpServer element, 
	* otherwise throw the exception
	*/
	public void importFromElement(Element element) throws ValidationException {
		if (!"DhcpServer".equals(element.getNodeName())) {
			throw new ValidationException("DhcpServer: can't import element(" + 
					element.getNodeName() +")!");
		}
		// Same rules as initByAttributes, but ValidationException is thrown directly. A failure
		// part way leaves the earlier fields already changed.
		String value;
		
		//init for attribute IpAddress which value type is java.lang.String
		value = XMLHelper.getAttribute(element, "IpAddress");
		if (value == null) {
			throw new ValidationException("DhcpServer/IpAddress: attribute is required!");
		}				
		this.ipAddress = value;
		
		//init for attribute Port which value type is java.lang.Integer
		value = XMLHelper.getAttribute(element, "Port");
		if (value == null) {
			throw new ValidationException("DhcpServer/Port: attribute is required!");
		}				
		try {
			this.port = Integer.valueOf(value);
		} catch (RuntimeException e) {
			throw new ValidationException("DhcpServer/Port: invalid attribute value:" + 
					value + "! " + e.getMessage());
		} catch (Exception e) {
			throw new ValidationException("DhcpServer/Port: invalid attribute value:" + 
					value + "! " + e.getMessage());	
		}		
		
		//init for attribute Priority which value type is java.lang.Integer
		value = XMLHelper.getAttribute(element, "Priority");
		if (value == null) {
			throw new ValidationException("DhcpServer/Priority: attribute is required!");
		}				
		try {
			this.priority = Integer.valueOf(value);
		} catch (RuntimeException e) {
			throw new ValidationException("DhcpServer/Priority: invalid attribute value:" + 
					value + "! " + e.getMessage());
		} catch (Exception e) {
			throw new ValidationException("DhcpServer/Priority: invalid attribute value:" + 
					value + "! " + e.getMessage());	
		}		
	}
	
	/**
	 * Get an XML Element for exporting.
	 */
	public Element exportToElement(Document doc) throws ValidationException {
		// validate() runs before the element is created, so a missing attribute fails with nothing
		// built. After it passes, the null checks below are always true.
		validate();//check if it is valid
		Element element;
		element = doc.createElement("DhcpServer");
		
		//export for attribute IpAddress which value type is java.lang.String.
		if (this.ipAddress != null) {
			element.setAttribute("IpAddress", this.ipAddress);
		}	
		//export for attribute Port which value type is java.lang.Integer.
		if (this.port != null) {
			element.setAttribute("Port", this.port.toString());
		}	
		//export for attribute Priority which value type is java.lang.Integer.
		if (this.priority != null) {
			element.setAttribute("Priority", this.priority.toString());
		}	
		
		Vector<?> v = getChildren();
		for (int i=0;i<v.size();i++) {
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		return element;	
	}
	
	/**
	 * Do serialize this DhcpServer instance to an outputstream.
	 */	
	public void doSerialize(OutputStream os_for_xml_generating) 
	throws ValidationException {
		try {
			//Do validate self before do serialzie
			validate();
			
			StringBuffer strAttrs = new StringBuffer("<DhcpServer ");
		
			//do serialize for attribute IpAddress which value type is java.lang.String.
			if (this.ipAddress != null) {
				// Only IpAddress goes through checkXMLContent. Port and Priority come from
				// Integer.toString, which yields only digits and an optional minus sign. NameSpace
				// is appended as it stands.
				strAttrs.append("IpAddress=\"").append(checkXMLContent(
						this.ipAddress)).append("\" ");
			}		
			//do serialize for attribute Port which value type is java.lang.Integer.
			if (this.port != null) {
				strAttrs.append("Port=\"").append(this.port.toString()).append("\" ");
			}		
			//do serialize for attribute Priority which value type is java.lang.Integer.
			if (this.priority != null) {
				strAttrs.append("Priority=\"").append(this.priority.toString()).append("\" ");
			}		
			if (this.nameSpace != null && nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			}
			// trim() drops the trailing space left by the last attribute, so the tag ends as
			// "<DhcpServer ...>" or "<DhcpServer .../>" with no gap. The bytes are UTF-8.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			
			//Do serialzie for its children
			boolean closed = false;
			Vector<?> v = getChildren();
			int cNum = v.size();
			// With no children the element is self-closed. Otherwise '>' is written, each child
			// serializes itself in getChildren order, and the end tag follows.
			if (cNum > 0) {
				os_for_xml_generating.write('>');
				closed = true;
				for (int i=0;i<v.size();i++) {
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}
			
			//output the close tag
			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</DhcpServer>".getBytes("UTF-8"));
			}
		} catch (IOException e) {
			// Only the IOException message survives. Bytes already written stay in the stream, so
			// a failure can leave a partial tag behind.
			throw new ValidationException(e.getMessage());
		}
	}

}
