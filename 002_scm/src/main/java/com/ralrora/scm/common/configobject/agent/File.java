/*
 * Represents a file entry with a name, a numeric version timestamp, a type code and a Data child,
 * and carries it between SAX parsing, DOM elements and a UTF-8 byte stream. The type is stored as
 * an Integer code, 0 or 1, which getTypeValue and setTypeValue map to the text XML or BINARY for
 * the Type attribute. Attributes arrive through initByAttributes during parsing or through
 * importFromElement, and the Data child arrives through placeSonObject or import. validate
 * requires all four before either output path writes anything. Setters throw once the object is
 * readonly, and setReadonly passes that state on to the Data child.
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

public class File extends AbstractSchema {
	private static final long serialVersionUID = 1L;
	
	private String name;	
	/**
	 * Parsed with Long.valueOf from the attribute text, so only a decimal integer in long range
	 * such as "12345" is accepted; "12.5" or "abc" fails.
	 */
	private Long versionTimeStamp;	
	private Integer type;	
	/**
	 * Codes stored in type; getTypeValue and setTypeValue map 0 to XML and 1 to BINARY.
	 */
	public static final Integer XML = 0; 		
	public static final Integer BINARY = 1; 		

	public File() {
		this.nameSpace="agent";		this.children.put(328161,new ChildGroup(1,1));		
	}

	public String getObjectTypeName() {
		return "File";
	}
	
	public String getName(){
		return name;	
	}

	public void setName(String value) {
		if(isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		name = value;	
	}
	
	public Long getVersionTimeStamp(){
		return versionTimeStamp;	
	}

	public void setVersionTimeStamp(Long value) {
		if(isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		versionTimeStamp = value;	
	}
	
	public Integer getType(){
		return type;	
	}
	
	/**
	 * setType accepts any Integer, but any code other than 0 or 1 throws a ValidationException
	 * here, so export and serialize fail on it.
	 */
	public String getTypeValue() throws ValidationException{
		if(type==null)
			return null;
		else {
			String s = null;
			switch(type.intValue()) {
				case 0: s="XML"; break;  
				case 1: s="BINARY"; break;		
			default:
				throw new ValidationException("File/Type: invalid attribute value:"+type.intValue()+"!");	
			}
			return s;	
	 	}
	}

	public void setType(Integer value) {
		if(isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		type = value;	
	}

	/**
	 * Only the exact, case-sensitive strings XML and BINARY are accepted; "xml" or null throws.
	 */
	public void setTypeValue(String value) throws ValidationException{
		if(isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if("XML".equals(value)) {
			type = XML;
		} else if("BINARY".equals(value)) {
			type = BINARY;
		} else {
			throw new ValidationException("File/Type: invalid attribute value:"+value+"!");	
		}
	}

	/**
	 * Returns the first entry of the group keyed 328161, or null when that group is empty.
	 */
	public Data getData() { 
	      ChildGroup childGroup = children.get(328161);
	      if(childGroup.size()>0) {
		      return (Data)childGroup.get(0);
	      }
	      return null;
	}

	/**
	 * A null value removes the current Data if there is one; a non-null value is stored through
	 * the inherited setChild.
	 */
	public void setData(Data value) {
		if(isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if(value==null) {
			Data obj = getData();
		      if(obj!=null) {
			      removeChild(obj);
		      }
	      } else {
			setChild(value);
	      }
	}

	public int getObjectType() {
		return 328160;	
	}

	public void validate() throws ValidationException {
		if(this.name == null) {
			throw new ValidationException("File/Name: attribute is required!");	
		}
		if(this.versionTimeStamp == null) {
			throw new ValidationException("File/VersionTimeStamp: attribute is required!");	
		}
		if(this.type == null) {
			throw new ValidationException("File/Type: attribute is required!");	
		}
		if(this.getData()==null)
			throw new ValidationException("File/Data: attribute is required!");
	}
	/**
	 * Only a Data child is taken, and other child objects are ignored. Exceptions from setData are
	 * wrapped in SAXException for the parser.
	 */
	public void placeSonObject(AbstractSchema sonObject)	throws SAXException {
		if(sonObject instanceof Data) {
			try{	
				this.setData((Data)sonObject);
			}catch(RuntimeException e) {
				throw new SAXException(e);
			}catch(Exception e) {
				throw new SAXException(e);
			}
		}
			
      
	}

	public void putTextContent(String tContent) throws SAXException {
			
	}

	/**
	 * Reads Name, VersionTimeStamp and Type in that order, and the first missing or invalid one
	 * stops parsing. Fields are assigned as each attribute passes, so earlier ones stay set after
	 * a later failure. Each ValidationException reaches the parser wrapped in a SAXException.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try{
			String value;				
			value = attris.getValue("Name");
			if(value==null)
				throw new ValidationException("File/Name: attribute is required!");
			this.name = value;
			value = attris.getValue("VersionTimeStamp");
			if(value==null)
				throw new ValidationException("File/VersionTimeStamp: attribute is required!");
			try {		
				this.versionTimeStamp = Long.valueOf(value);
			} catch(RuntimeException e) {
				throw new ValidationException("File/VersionTimeStamp: invalid attribute value:"+value+"! "+e.getMessage());
			} catch(Exception e) {
				throw new ValidationException("File/VersionTimeStamp: invalid attribute value:"+value+"! "+e.getMessage());
			} 
			value = attris.getValue("Type");
			if(value==null)
				throw new ValidationException("File/Type: attribute is required!");
			// setTypeValue also checks isReadonly, so parsing into a readonly File throws Error,
			// which the catch clauses here do not wrap.
			this.setTypeValue(value);
		}catch(RuntimeException e){
			throw new SAXException(e);	
		}catch(Exception e){		
			throw new SAXException(e);
		}	
			
	}

	public void setReadonly() {
		super.setReadonly();		
		if(this.getData()!=null) {
			this.getData().setReadonly();		
		}
	}


	public void checkIntegrity() throws SAXException {
		try{
			// Fails if the Data child group is missing
			children.get(328161).size();
		}catch(Throwable t){
			throw new SAXException("File: can't import element == Data!");				
		}
			
	}

	public void importFromElement(Element element) throws ValidationException{
		if(!"File".equals(element.getNodeName())) {
			throw new ValidationException("File: can't import element("+element.getNodeName()+")!");	
		}		
		String value;	
		value = XMLHelper.getAttribute(element, "Name");
		if(value==null)
			throw new ValidationException("File/Name: attribute is required!");
		this.name = value;
		value = XMLHelper.getAttribute(element, "VersionTimeStamp");
		if(value==null)
			throw new ValidationException("File/VersionTimeStamp: attribute is required!");
		try {		
			this.versionTimeStamp = Long.valueOf(value);
		} catch(RuntimeException e) {
			throw new ValidationException("File/VersionTimeStamp: invalid attribute value:"+value+"! "+e.getMessage());
		} catch(Exception e) {
			throw new ValidationException("File/VersionTimeStamp: invalid attribute value:"+value+"! "+e.getMessage());
		} 
		value = XMLHelper.getAttribute(element, "Type");
		if(value==null)
			throw new ValidationException("File/Type: attribute is required!");
		this.setTypeValue(value);
		// Exactly one Data element is required; both zero and two or more fail.
		ArrayList<Element> v=XMLHelper.getChildElementByName(element, "Data");
		if(v.size()!=1)
			throw new ValidationException("File/Data: element is require!");	
			Data dataObj=new Data();
			dataObj.importFromElement(v.get(0));
			// Goes through setData, so on a readonly File this throws Error after name, timestamp
			// and type have already been assigned directly.
			this.setData(dataObj);
			
	}
	
	/**
	 * Sets Name, VersionTimeStamp and Type as attributes, then appends the children, which include
	 * the Data element.
	 */
	public Element exportToElement(Document doc) throws ValidationException {
		validate();
		Element element = doc.createElement("File");
		
			if(this.name!=null) {
				element.setAttribute("Name",this.name);
			}		
			if(this.versionTimeStamp!=null) {
				element.setAttribute("VersionTimeStamp",this.versionTimeStamp.toString());
			}		
			if(this.type!=null) {
				element.setAttribute("Type",this.getTypeValue());
			}
		Vector v = getChildren();	
			for(int i=0; i<v.size(); i++) {
				Transportable t = (Transportable)v.get(i);
				element.appendChild(t.exportToElement(doc));	
			}	
			return element;
	}

	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		try{		
			this.validate();		
			// Output the start tag called File;	
			StringBuffer strAttrs = new StringBuffer("<File ");
				
			if(this.name!=null) {
				// Only Name passes through checkXMLContent. The timestamp is written as a Long's
				// digits and the type as one of two fixed words.
				strAttrs.append("Name=\"").append(AbstractSchema.checkXMLContent(this.name)).append("\" ");
			}					
			if(this.versionTimeStamp!=null) {
				strAttrs.append("VersionTimeStamp=\"").append(this.versionTimeStamp.toString()).append("\" ");
			}					
			if(this.type!=null) {
				strAttrs.append("Type=\"").append(this.getTypeValue()).append("\" ");
			}	
			if(this.nameSpace!=null && this.nameSpace.trim().length()>0) {
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			}					
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));					
			// Output complex properties;
			boolean closed = false;			
			Vector v = getChildren();
			int cNum = v.size();
			// For name "a", timestamp 5 and type 0, the output is <File Name="a"
			// VersionTimeStamp="5" Type="XML" NameSpace="agent">, then each child serializes
			// itself, and </File> closes it.
			if(cNum>0) {
				os_for_xml_generating.write('>');
				closed = true;
				for(int i=0; i<v.size(); i++) {
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}		
			// Output the end tag called File;		
			if(!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</File>".getBytes("UTF-8"));
			}	
		} catch(IOException e) {
			throw new ValidationException(e.getMessage());
		}	
	}

}
