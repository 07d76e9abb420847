/*
 * Holds one reason record with two required attributes, a text TechID and an integer Code, and
 * moves it between XML and object form. It is filled from SAX attributes by initByAttributes or
 * from a DOM element by importFromElement. It is written out as a DOM element by exportToElement
 * or as UTF-8 bytes to a stream by doSerialize, and both writers call validate first. Setters
 * refuse changes once setReadonly has been called. Its getObjectType value, 262228, is the key
 * RebootRequired uses for its group of Reason children.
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

public class Reason extends AbstractSchema
{
    private static final long serialVersionUID = 1L;
	private String techID;
	private Integer code;

	public Reason()
	{
		super();
		// The namespace is emitted as a NameSpace attribute by doSerialize but not by
		// exportToElement.
		this.nameSpace = "rpc";
	}

	@Override
	public String getObjectTypeName() {
		return "Reason";
	}

	public String getTechID()
	{
		return this.techID;
	}

	public void setTechID(String value)
	{
		if(isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.techID = value;
	}

	public Integer getCode()
	{
		return this.code;
	}

	public void setCode(Integer value)
	{
		if(isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.code = value;
	}

	@Override
	public int getObjectType()
	{
		return 262228;
	}

	@Override
	public void validate() throws ValidationException
	{
		if(this.techID == null) {
			throw new ValidationException("Reason/TechID: attribute is required!");
		}
		if(this.code == null) {
			throw new ValidationException("Reason/Code: attribute is required!");
		}
	}

	/**
	 * Reason has no child elements or text of its own, so nested objects and character data handed
	 * in by the parser are dropped here.
	 */
	@Override
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
    }

	@Override
	public void putTextContent(String tContent) throws SAXException {
	}

	@Override
	public void initByAttributes(Attributes attris) throws SAXException {
		try{
			String value = attris.getValue("TechID");
			if(value == null) {
				throw new ValidationException("Reason/TechID: attribute is required!");
			}
			this.techID = value;
			value = attris.getValue("Code");
			if(value == null) {
				throw new ValidationException("Reason/Code: attribute is required!");
			}
			try{
				// Integer.valueOf accepts an optional sign and decimal digits: "42" gives 42,
				// while "4.2" or "" throw NumberFormatException, which is reported together with
				// the offending value.
				this.code = Integer.valueOf(value);
			}catch(RuntimeException ex){
				throw new ValidationException("Reason/Code: invalid attribute value:"+value+"! "+ex.getMessage());
			}catch(Exception ex1){
				throw new ValidationException("Reason/Code: invalid attribute value:"+value+"! "+ex1.getMessage());
			}
		}catch(RuntimeException e){
			throw new SAXException(e);
		}catch(Exception e){
			throw new SAXException(e);
		}
	}

	@Override
    public void setReadonly(){
		super.setReadonly();
	}

	public void checkIntegrity() throws SAXException {

	}

	@Override
    public void importFromElement(Element element) throws ValidationException
	{
		// The node name must match exactly, so a prefixed name such as rpc:Reason is rejected.
		if(!"Reason".equals(element.getNodeName())){
			throw new ValidationException("Reason: can't import element("+element.getNodeName()+")!");
		}

		String value = XMLHelper.getAttribute(element,"TechID");
		if(value == null) {
			throw new ValidationException("Reason/TechID: attribute is required!");
		}
		this.techID = value;
		value = XMLHelper.getAttribute(element,"Code");
		if(value == null) {
			throw new ValidationException("Reason/Code: attribute is required!");
		}
		try{
			this.code = Integer.valueOf(value);
		}catch(RuntimeException ex){
			throw new ValidationException("Reason/Code: invalid attribute value:"+value+"! "+ex.getMessage());
		}catch(Exception ex1){
			throw new ValidationException("Reason/Code: invalid attribute value:"+value+"! "+ex1.getMessage());
		}
	}

	@Override
    public Element exportToElement(Document doc) throws ValidationException {
		validate();

		Element element = doc.createElement("Reason");
		if(this.techID != null) {
			element.setAttribute("TechID",this.techID);
		}
		if(this.code != null) {
			element.setAttribute("Code",this.code.toString());
		}

		Vector v = getChildren();
		for(int i=0;i<v.size();i++){
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		return element;
	}

	@Override
    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		try{
			validate();

			// Each attribute is followed by a space and the result is trimmed before writing; for
			// Code 5 and no children the bytes read <Reason TechID="..." Code="5"
			// NameSpace="rpc"/>, with TechID passed through checkXMLContent.
			StringBuffer strAttrs = new StringBuffer("<Reason ");
			if(this.techID != null) {
				strAttrs.append("TechID=\"").append(checkXMLContent(this.techID)).append("\" ");
			}
			if(this.code != null) {
				strAttrs.append("Code=\"").append(this.code.toString()).append("\" ");
			}
			if(this.nameSpace != null && this.nameSpace.trim().length() > 0){
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			}

			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			boolean closed = false;
			Vector v = getChildren();
			int cNum = v.size();
			// With at least one child, a single byte ends the start tag, the children write
			// themselves into the same stream, and </Reason> follows; otherwise the tag
			// self-closes with />.
			if(cNum > 0) {
			   os_for_xml_generating.write(62);
			   closed = true;
			   for(int i=0;i<v.size();i++){
				 Transportable t = (Transportable)v.get(i);
				 t.doSerialize(os_for_xml_generating);
			   }
		    }
			if(!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			}else{
				os_for_xml_generating.write("</Reason>".getBytes("UTF-8"));
			}
		}catch(IOException e){
			throw new ValidationException(e.getMessage());
		}
	}
}
