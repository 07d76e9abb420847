/*
 * Holds a single required on/off flag in the enforcer namespace and converts it between SAX
 * attributes, a DOM element and UTF-8 XML written to a stream. Reading accepts "1" as true and
 * anything else as false, while writing emits "1" or "0". Export and serialization both validate
 * before producing output, so a missing flag stops them early.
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

public class LanCheckProfileSn extends AbstractSchema {

	private static final long serialVersionUID = 1L;
	//Attributes
	private Boolean enable = null;	//Required.
	
	//Methods
	public LanCheckProfileSn() {
		super();
		// The constructor fixes the namespace to "enforcer"; doSerialize copies it into a
		// NameSpace attribute when non-blank.
		nameSpace = "enforcer";
	}
	
	public String getObjectTypeName(){
		return "LanCheckProfileSn";
	}
	
	public Boolean getEnable(){
		return this.enable;
	}
	
	public void setEnable(Boolean value) {		
		// After isReadonly() reports true this throws an Error, which is unchecked and not a
		// ValidationException.
		if(this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		this.enable = value;
	}
	
	public int getObjectType(){
		return 393260;
	}

	public void validate() throws ValidationException {
		if(this.enable == null ) throw new ValidationException("LanCheckProfileSn/Enable: attribute is required!");
	}

	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		//Override upper method. No sub-object at all
	}

	public void putTextContent(String tContent) throws SAXException {
		//Override upper method. No text content
	}

	public void initByAttributes(Attributes attris) throws SAXException {
		try{
			String temp = null;
			//Get Attributes
			temp = attris.getValue("Enable");
			if(temp == null) throw new ValidationException("LanCheckProfileSn/Enable: attribute is required!");
			// Only "1" maps to true; for example "yes", "0" or "" all give false, and no other
			// value is rejected.
			this.enable = temp.equals("1");
		}catch(RuntimeException e){
			// A missing Enable raises ValidationException inside the try, which the second catch
			// wraps, so the parser only ever sees SAXException.
			throw new SAXException(e);
		}catch(Exception e){
			throw new SAXException(e);
		}
	}
	
	public void setReadonly(){
		//Operation on Attributes
		super.setReadonly();
	}
	
	public void checkIntegrity() throws SAXException {
		//No child at all. do nothing.
	}
	
	//Obtain from com.ralrora.scm.common.configobject.Transportable
	public void importFromElement(Element element) throws ValidationException {
		if(!"LanCheckProfileSn".equals(element.getNodeName())) throw new ValidationException("LanCheckProfileSn: can't import element(" + element.getNodeName() + ")!");
		//Attributes
		String temp = XMLHelper.getAttribute(element, "Enable");
		if(temp == null) throw new ValidationException("LanCheckProfileSn/Enable: attribute is required!");
		this.enable = temp.equals("1");
	}

	public Element exportToElement(Document doc) throws ValidationException {
		// Validation runs before createElement, so a null flag leaves the document untouched.
		validate();
		//New an Element, which will represent this element
		Element element = doc.createElement("LanCheckProfileSn");
		//Append Attributes if need
		if(this.enable != null){
			element.setAttribute("Enable", this.enable.booleanValue() ? "1" : "0");
		}
		//Add Son Element if need
		Vector v = this.getChildren();
		Transportable t;
		for(int i=0;i<v.size();i++){
			t = (Transportable)v.get(i);
			//Generate son Element
			element.appendChild(t.exportToElement(doc));
		}
		return element;
	}
	
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		try{
			validate();
			// Attributes are added with trailing spaces; trim removes the final one before the tag
			// is written.
			StringBuffer strAttrs = new StringBuffer("<LanCheckProfileSn ");
			//Attributes
			
			if(this.enable != null) strAttrs.append("Enable=").append(this.enable.booleanValue() ? "\"1\" " : "\"0\" ");
			
                        // This NameSpace attribute appears only in the stream output, not in the
                        // DOM element from exportToElement.
                        if(this.nameSpace != null && this.nameSpace.trim().length() > 0) {
                          strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
                        }
			//Closure
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			// The flag tracks whether the start tag was closed with '>' for children; if not, "/>"
			// ends it, e.g. <LanCheckProfileSn Enable="0" NameSpace="enforcer"/>.
			boolean closed = false;
			//Child object
			Vector v = this.getChildren();
			int cNum = v.size(); 
			Transportable t;
			if(cNum>0){
				//not the end
				os_for_xml_generating.write('>');
				closed = true;
				//Generate parts for son elements
				//Serialize all the children
				for(int i=0;i<v.size();i++){
					t = (Transportable)v.get(i);
					//Generate son Element
					t.doSerialize(os_for_xml_generating);
				}//end for
			}
			//Whether or not the end
			if(!closed) os_for_xml_generating.write("/>".getBytes("UTF-8")); else os_for_xml_generating.write("</LanCheckProfileSn>".getBytes("UTF-8"));
		}catch(IOException e){
			// The IOException is reduced to its message inside a ValidationException, keeping the
			// method's single declared exception.
			throw new ValidationException(e.getMessage());
		}
	}
}
