package com.ralrora.scm.common.configobject.report;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ConfigObject;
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
 * Security event configuration object of a report: an event type and its number of events.
 * After setReadonly() is invoked no set* or add* operation is allowed.
 */
public class ReSecurityEventType extends ConfigObject {
	private static final long serialVersionUID = 1L;
	private String eventType;
	private Integer numberOfEvents;
    
	/**
	 * 0. constractor.
	 */
	public ReSecurityEventType() {
		// doSerialize writes this as the NameSpace attribute when it is not blank; exportToElement
		// never writes it.
		nameSpace="report";//report name space
	}

	/**
	 * 1. return object type name.
	 * @return String
	 */
	public String getObjectTypeName() {
		return "ReSecurityEventType";
	}
	/**
	 * 1. get value of eventType.
	 * @return String
	 */
	public String getEventType() {
		return this.eventType;
	}
	/**
	 * 2. set the value.
	 * @param value String
	 */
	public void setEventType(String value) {
		// This throws Error rather than an exception, so handlers that catch Exception will not
		// stop it.
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.eventType=value;
	}
	/**
	 * 1. get value of numberOfEvents.
	 * @return Integer
	 */
	public Integer getNumberOfEvents() {
		return this.numberOfEvents;
	}
	/**
	 * 2. set the value.
	 * @param value Integer
	 */
	public void setNumberOfEvents(Integer value) {
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.numberOfEvents=value;
	}

	/**
	 * return object type.
	 */
	public int getObjectType() {
		// ReSecurityEventTypeArray keys its child group by this same value, so the two must stay
		// equal.
		return 131089;
	}

	/**
	 * 5. check the values of all attributes.
	 */
	public void validate() throws ValidationException {
		// Both attributes are required. Export and serialize call this first, so an incomplete
		// object is never written.
		if(this.eventType==null)
        	throw new ValidationException("ReSecurityEventType/EventType: attribute is required!");
		if(this.numberOfEvents==null)
        	throw new ValidationException("ReSecurityEventType/NumberOfEvents: attribute is required!");
	}

	/**
	 * Never called cause no child objects
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {}
	
	/**
	 * Never called cause no text content
	 */
	public void putTextContent(String tContent) throws SAXException {}

	/**
	 * 3. initialize with xml attributes value
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		// Every failure, including the required-attribute checks, is rethrown as SAXException so
		// the SAX parse stops. EventType is stored before NumberOfEvents is checked, so a bad
		// count leaves the object partly set.
		try {
			//initialize attribute eventType
			String value=attris.getValue("EventType");
			if(value==null)
	        	throw new ValidationException("ReSecurityEventType/EventType: attribute is required!");
			this.eventType=value;
			//initialize attribute numberOfEvents
			value=attris.getValue("NumberOfEvents");
			if(value==null)
	        	throw new ValidationException("ReSecurityEventType/NumberOfEvents: attribute is required!");
			try {
				// Integer.valueOf takes an optional sign and decimal digits only. "-5" is
				// accepted, while " 5", "abc" or "2147483648" (above int range) throw
				// NumberFormatException, which is reported below with the offending text.
				this.numberOfEvents=Integer.valueOf(value);
			}catch(RuntimeException e){
	        	throw new ValidationException("ReSecurityEventType/NumberOfEvents: invalid attribute value:"+value+"! "+e.getMessage());
			}catch(Exception e){
	        	throw new ValidationException("ReSecurityEventType/NumberOfEvents: invalid attribute value:"+value+"! "+e.getMessage());
			}
		}catch(RuntimeException e){
			throw new SAXException(e);
		}catch (Exception e) {
			throw new SAXException(e);
		}
	}

	/**
	 * 4. set the state of this object as readonly (not modifable).
	 */
	public void setReadonly(){
		super.setReadonly();
	}

	/**
	 * 6. check integrity logically.
	 */
	public void checkIntegrity() throws SAXException {}

	/**
	 * 7. do importing
	 */
	public void importFromElement(Element element) throws ValidationException {
		//check node name
		if(!"ReSecurityEventType".equals(element.getNodeName()))
			throw new ValidationException("ReSecurityEventType: can't import element("+element.getNodeName()+")!");
		//fetching value of attribute eventType
		String value=XMLHelper.getAttribute(element,"EventType");
		if(value==null)
        	throw new ValidationException("ReSecurityEventType/EventType: attribute is required!");
		// The rules are the same as in initByAttributes, but failures stay ValidationException
		// instead of being wrapped.
		this.eventType=value;
		//fetching value of attribute numberOfEvents
		value=XMLHelper.getAttribute(element,"NumberOfEvents");
		if(value==null)
        	throw new ValidationException("ReSecurityEventType/NumberOfEvents: attribute is required!");
		try {
			this.numberOfEvents=Integer.valueOf(value);
		}catch(RuntimeException e){
        	throw new ValidationException("ReSecurityEventType/NumberOfEvents: invalid attribute value:"+value+"! "+e.getMessage());
		}catch(Exception e){
        	throw new ValidationException("ReSecurityEventType/NumberOfEvents: invalid attribute value:"+value+"! "+e.getMessage());
		}
	}

	/**
	 * 8. return an XML element to converted to a XML document.
	 */
	public Element exportToElement(Document doc) throws ValidationException {
		//validation first
		this.validate();
		//create element to return
		Element element=doc.createElement("ReSecurityEventType");
		//export attribute eventType
		if(this.eventType!=null)
    		element.setAttribute("EventType",this.eventType);
		//export attribute numberOfEvents
		if(this.numberOfEvents!=null)
    		element.setAttribute("NumberOfEvents",this.numberOfEvents.toString());
		//export all sons
		Vector<?> v=this.getChildren();
		for(int i=0;i<v.size();i++){
			Transportable t=(Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		return element;
	}

	/**
	 * 9. do serialize
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		try{
			//validation first
			this.validate();
			//write prefix exclude the > symbol
			StringBuffer strAttrs=new StringBuffer();
			strAttrs.append("<ReSecurityEventType ");
			//concat attribute eventType
			if(this.eventType!=null)
				strAttrs.append("EventType=\"").append(AbstractSchema.checkXMLContent(this.eventType)).append("\" ");
			//concat attribute numberOfEvents
			if(this.numberOfEvents!=null)
				strAttrs.append("NumberOfEvents=\"").append(this.numberOfEvents.toString()).append("\" ");
			if(this.nameSpace!=null && this.nameSpace.trim().length()>0)
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			// Trim drops the space after the last attribute, giving e.g. <ReSecurityEventType
			// EventType="x" NumberOfEvents="3" NameSpace="report" before "/>" or ">" is appended.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			//serialize all sons
			boolean closed=false;
			Vector<?> v=this.getChildren();
			int cNum=v.size();
			// With no children the tag self-closes with "/>". Otherwise ">" is written, then each
			// child, then the closing tag.
			if(cNum>0){
				os_for_xml_generating.write('>');
				closed=true;
				for(int i=0;i<v.size();i++){
					Transportable t=(Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}
			if(!closed)
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
				os_for_xml_generating.write("</ReSecurityEventType>".getBytes("UTF-8"));
		}catch(IOException e){
			// Only the message is kept, and bytes already written stay in the stream.
			throw new ValidationException(e.getMessage());
		}
	}

}
