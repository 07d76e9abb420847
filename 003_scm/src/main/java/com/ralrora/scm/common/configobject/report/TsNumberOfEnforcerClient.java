/*
 * Holds two required values, an Integer count and a Long time, for a TsNumberOfEnforcerClient XML
 * element, and ignores any son objects. It is filled from SAX attributes by initByAttributes or
 * from a DOM element by importFromElement, both of which reject a missing or non-numeric value. It
 * is written as a DOM element or as UTF-8 text only after validate confirms both values are set.
 * Once read-only, its two setters throw Error.
 */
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

public class TsNumberOfEnforcerClient extends ConfigObject {
	
	private static final long serialVersionUID = 1;

	/**
	 * Both fields are required: validate and both import paths reject null, and both are parsed
	 * from decimal text.
	 */
	private Integer numberOfEnforcerClient;
	
	private Long time;
	
	public TsNumberOfEnforcerClient() {
		super();
		nameSpace = "report";
	}

	public String getObjectTypeName() {
		return "TsNumberOfEnforcerClient";
	}

	public Integer getNumberOfEnforcerClient() {
		return this.numberOfEnforcerClient;
	}

	public void setNumberOfEnforcerClient(Integer _numberOfEnforcerClient) {
		if( this.isReadonly() )
			throw new Error("The schema object is got by readonly, can't be changed!");
		
		this.numberOfEnforcerClient = _numberOfEnforcerClient;
	}

	public Long getTime() {
		return this.time;
	}

	public void setTime(Long _time) {
		if( this.isReadonly() )
			throw new Error("The schema object is got by readonly, can't be changed!");
		
		this.time = _time;
	}
	
	public int getObjectType() {
		return 131167;
	}

	/**
	 * Checks NumberOfEnforcerClient before Time, so when both are missing the message names
	 * NumberOfEnforcerClient.
	 */
	public void validate() throws ValidationException {
		if( this.numberOfEnforcerClient == null )
			throw new ValidationException("TsNumberOfEnforcerClient/NumberOfEnforcerClient: attribute is required!");
		if( this.time == null )
			throw new ValidationException("TsNumberOfEnforcerClient/Time: attribute is required!");
	}

	/**
	 * Son objects are ignored, so this method never adds a child.
	 */
	public void placeSonObject(AbstractSchema _sonObject) throws SAXException {
	}

	public void putTextContent(String _content) throws SAXException {
	}

	/**
	 * A missing attribute, or text that Integer or Long cannot parse, becomes a
	 * ValidationException wrapped in a SAXException. For example "2147483648" is one past
	 * Integer.MAX_VALUE and fails for NumberOfEnforcerClient, yet the same text is a valid Time.
	 * If Time fails, the count parsed before it stays set.
	 */
	public void initByAttributes(Attributes _attrs) throws SAXException {
		try 
		{
			String value=null;
			value = _attrs.getValue("NumberOfEnforcerClient");
			if( value == null ) {
				throw new ValidationException("TsNumberOfEnforcerClient/NumberOfEnforcerClient: attribute is required!");
			} else {
				try {
					this.numberOfEnforcerClient = new Integer(value);
				} catch(Exception e1) {
					throw new ValidationException("TsNumberOfEnforcerClient/NumberOfEnforcerClient: invalid attribute value:" + value + "! " + e1.getMessage());
				}
			}
			value = _attrs.getValue("Time");
			if( value == null ) {
				throw new ValidationException("TsNumberOfEnforcerClient/Time: attribute is required!");
			} else {
				try {
					this.time = new Long(value);
				} catch(Exception e2) {
					throw new ValidationException("TsNumberOfEnforcerClient/Time: invalid attribute value:" + value + "! " + e2.getMessage());
				}
			}
		}
		catch(Exception e) {
			throw new SAXException(e);
		}
	}

	public void setReadonly() {
		super.setReadonly();
		
	}

	public void checkIntegrity() throws SAXException {
		
	}
	
	/**
	 * Same checks as initByAttributes, but for a DOM element and throwing ValidationException
	 * directly; the element name must match exactly, and no child elements are read.
	 */
	public void importFromElement(Element _element) throws ValidationException {
		if( !"TsNumberOfEnforcerClient".equals(_element.getNodeName()) ) {
			throw new ValidationException("TsNumberOfEnforcerClient: can't import element(" + _element.getNodeName() + ")!");
		}
		String value = XMLHelper.getAttribute(_element,"NumberOfEnforcerClient");
		if( value == null ) {
			throw new ValidationException("TsNumberOfEnforcerClient/NumberOfEnforcerClient: attribute is required!");
		} else {
			try {
				this.numberOfEnforcerClient = new Integer(value);
			} catch(Exception e1) {
				throw new ValidationException("TsNumberOfEnforcerClient/NumberOfEnforcerClient: invalid attribute value:" + value + "! " + e1.getMessage());
			}
		}
		value = XMLHelper.getAttribute(_element, "Time");
		if( value == null ) {
			throw new ValidationException("TsNumberOfEnforcerClient/Time: attribute is required!");
		} else {
			try {
				this.time = new Long(value);
			} catch(Exception e2) {
				throw new ValidationException("TsNumberOfEnforcerClient/Time: invalid attribute value:" + value + "! " + e2.getMessage());
			}
		}
	}
	
	/**
	 * validate passes only with both fields set, so both attributes are always written; any
	 * children come from getChildren.
	 */
	public Element exportToElement(Document _owner) throws ValidationException {
		this.validate();
		Element element = _owner.createElement("TsNumberOfEnforcerClient");	
		// generate the attributes of the element
		
		if( this.numberOfEnforcerClient != null ) {
			element.setAttribute("NumberOfEnforcerClient", this.numberOfEnforcerClient.toString());
		}
		if( this.time != null ) {
			element.setAttribute("Time", this.time.toString());
		}
		
		Transportable t = null;
		// generate the children elements
		Vector<?> v = this.getChildren();
		for (int i = 0; i < v.size(); i++) 
		{
			t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(_owner));
		}
		
		return element;
	}
	
	/**
	 * With count 3, time 1000, the "report" namespace and no children from getChildren, this
	 * writes <TsNumberOfEnforcerClient NumberOfEnforcerClient="3" Time="1000" NameSpace="report"/>
	 * as UTF-8.
	 */
	public void doSerialize(OutputStream _os) throws ValidationException{
		try {
			this.validate();
			
			StringBuffer strAttrs = new StringBuffer("<TsNumberOfEnforcerClient ");
			if( this.numberOfEnforcerClient != null ) {
				strAttrs.append("NumberOfEnforcerClient=\"").append(this.numberOfEnforcerClient.toString()).append("\" ");
			}
			if( this.time != null ) {
				strAttrs.append("Time=\"").append(this.time.toString()).append("\" ");
			}

			// A blank or null namespace leaves the NameSpace attribute out; trim below removes the
			// trailing space of whichever attribute comes last.
			if( this.nameSpace != null && this.nameSpace.trim().length() > 0 ) {
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			}
			
			_os.write(strAttrs.toString().trim().getBytes("UTF-8"));
			
			boolean closed = false;
			
			Vector<?> v = this.getChildren();
			int cNum = v.size();
			// The tag self-closes only when getChildren returns nothing; otherwise '>' is written,
			// then each child's own output, then the end tag.
			if( cNum > 0 ) {
				_os.write('>');
				
				closed = true;
			
				for (int i = 0; i < v.size(); i++) 
				{
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(_os);
				}
			}
			
			if( !closed)
				_os.write("/>".getBytes("UTF-8"));
			else
				_os.write("</TsNumberOfEnforcerClient>".getBytes("UTF-8"));
			
		} catch(IOException e) {
			// A stream failure is reported as a ValidationException carrying only the IOException
			// message, possibly after part of the element was written.
			throw new ValidationException(e.getMessage());
		}
	}	
}
