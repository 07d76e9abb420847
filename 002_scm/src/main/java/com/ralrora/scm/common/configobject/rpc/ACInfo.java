/*
 * Holds one required integer Status attribute in the "rpc" namespace and converts it between XML
 * and object form. It is filled either from SAX attributes through initByAttributes or from a DOM
 * element through importFromElement. Both paths require Status and parse it with Integer.valueOf.
 * It is written out either as a DOM element or as UTF-8 bytes to a stream, and both output paths
 * call validate first, so an object with a null status is never written. After setReadonly,
 * setStatus refuses changes, while the import methods assign the field directly.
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

public class ACInfo extends AbstractSchema {
	
	
	
	private static final long serialVersionUID = 1L;
	private Integer status;
	
	public ACInfo() {
		super();
		this.nameSpace = "rpc";
	}

	public String getObjectTypeName() {
		return "ACInfo";
	}
	
	public Integer getStatus() {
		return status;
	}

	/**
	 * Signals a change on a readonly object with an Error, not a checked exception, so callers
	 * only see it at runtime.
	 */
	public void setStatus(Integer value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		} else {
			this.status = value;
		}	
	}

	public int getObjectType() {
		return 0x4000A;
	}
	
	public void validate() throws ValidationException {
				if (status == null)
					throw new ValidationException("ACInfo/Status: attribute is required!");
	}

	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
			
	}
	
	public void putTextContent(String tContent) throws SAXException {
	}

	/**
	 * A missing Status, or a value such as "12a" that Integer.valueOf rejects, becomes a
	 * ValidationException; the outer catch then wraps it in a SAXException for the parser.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
				
					String value = attris.getValue("Status");
					if (value == null) 
						throw new ValidationException("ACInfo/Status: attribute is required!");
						
					try {
						this.status = Integer.valueOf(value);
					}catch (RuntimeException e) {
									throw new ValidationException("ACInfo/Status: invalid attribute value:" + value + "! " + e.getMessage());										
					} catch (Exception e) {
									throw new ValidationException("ACInfo/Status: invalid attribute value:" + value + "! " + e.getMessage());
					}
			
		} catch (RuntimeException e) {
			throw new SAXException(e);
		}catch (Exception e) {
			throw new SAXException(e);
		}

	}

	public void setReadonly() {
		super.setReadonly();
	}

	public void checkIntegrity() throws SAXException {
	}

	public void importFromElement(Element element) throws ValidationException {
		// The node name must be exactly "ACInfo" before Status is read.
		if(!"ACInfo".equals(element.getNodeName()))
			throw new ValidationException("ACInfo: can't import element(" + element.getNodeName() + ")!");
				String value = XMLHelper.getAttribute(element, "Status");
				if (value == null) 
					throw new ValidationException("ACInfo/Status: attribute is required!");
				try {
					this.status = Integer.valueOf(value);
				}catch (RuntimeException e) {
								throw new ValidationException("ACInfo/Status: invalid attribute value:" + value + "! " + e.getMessage());										
				} catch (Exception e) {
								throw new ValidationException("ACInfo/Status: invalid attribute value:" + value + "! " + e.getMessage());
				}
		
	}

	public Element exportToElement(Document doc) throws ValidationException {
		this.validate();
		Element element = doc.createElement("ACInfo");
		if (status != null ) 
			element.setAttribute("Status", status.toString());
		
		
		// Children are kept by the base class; each one is cast to Transportable and exported
		// recursively under this element.
		Vector<?> v = this.getChildren();
		for (int i = 0 ; i < v.size(); i ++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		return element;
	}

	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		StringBuffer strAttrs;
		try {
			this.validate();
			// The opening tag is left without its closing bracket so it can end either as "/>" or
			// as ">" followed by children; for example, status 3, namespace "rpc" and no children
			// give <ACInfo Status="3" NameSpace="rpc"/>.
			strAttrs = new StringBuffer("<ACInfo ");
		
			if (status != null)
				strAttrs.append("Status=\"").append(status.toString()).append("\" ");

			if (nameSpace != null && nameSpace.trim().length() > 0)
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			// trim removes the space left after the last attribute, so "/>" or ">" follows
			// directly.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			
			boolean closed = false;
			
			Vector<?> v = this.getChildren();
			int cNum = v.size();
			if(cNum > 0){
    			os_for_xml_generating.write('>');
    			closed = true;
				for (int i = 0 ; i < v.size(); i ++) {
				Transportable t = (Transportable) v.get(i);
				t.doSerialize(os_for_xml_generating);
				}
			}
			
			if(!closed)
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
				os_for_xml_generating.write("</ACInfo>".getBytes("UTF-8"));
			
		} catch (IOException e) {
			// Stream failures reach callers as a ValidationException that carries only the
			// IOException message.
			throw new ValidationException(e.getMessage());
		}
			
	}
	
	
}
