/*
 * Holds the file-type scanning settings of the agent configuration: an ExtTypes flag and at most
 * one ExtensionsList child, read from and written to XML. The child lives in the inherited
 * children map under the key registered in the constructor. getOptExtensionsList,
 * setOptExtensionsList, placeSonObject, importFromElement and setReadonly all reach the child
 * through that group. Serialization works as in ReverseDNS: validate, write the attributes that
 * are not null, write each child, and self-close the tag when there are no children.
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

public class ScanFileTypes extends AbstractSchema {

    private static final long serialVersionUID = 1L;
	
	//Attributes
	private Boolean extTypes;

    //Init
	public ScanFileTypes(){
		nameSpace="agent";
		
		// at most one ExtensionsList child
		children.put(327830,new ChildGroup(0,1));

	}
	
    public String getObjectTypeName(){
		return "ScanFileTypes";
	}
	
	
	public Boolean getDefExtTypes(){
        return Boolean.FALSE;
    }
	public Boolean getOptExtTypes(){
        return extTypes;
    }
    public void setOptExtTypes(Boolean value){
        if(isReadonly()){
            throw new Error("The schema object is got by readonly, can't be changed!");
        }else{
            extTypes = value;
        }
    }
	
	public ExtensionsList getOptExtensionsList(){
        // Looks the group up by the key registered in the constructor and returns its first
        // element, or null when the group is empty.
        ChildGroup childGroup = (ChildGroup)children.get(327830);
		if(childGroup.size()>0)
			return (ExtensionsList)childGroup.get(0);
		else
			return null;

    }
    /**
     * Passing null removes the current child if there is one and does nothing otherwise; a
     * non-null value goes to setChild.
     */
    public void setOptExtensionsList(ExtensionsList value){
        if(isReadonly()){
            throw new Error("The schema object is got by readonly, can't be changed!");
        }else{
			if(value==null){
				ExtensionsList obj = getOptExtensionsList();
				if(obj!=null){
					removeChild(obj);
				}
			}else{
				setChild(value);
			}
        }
    }

	
    public int getObjectType(){
        return 327903;		
	}

    public void validate() throws ValidationException{

	}

	
    public void placeSonObject(AbstractSchema sonObject) throws SAXException{
	
		// Only ExtensionsList objects are placed; others are ignored. The catch handles only
		// Exceptions, so the Error thrown by a readonly object passes through unwrapped.
		if(sonObject instanceof ExtensionsList){
			try{
				setOptExtensionsList((ExtensionsList)sonObject);
			}catch(Exception e){
				throw new SAXException(e);
			}
			
		}
	}



	public void putTextContent(String tContent) throws SAXException{
		
	}
	
    public void initByAttributes(Attributes attris) throws SAXException{

		try{
			String value;
			value = attris.getValue("ExtTypes");
			if(value!=null)
				extTypes = "1".equals(value);

		}
		catch(Exception e){
			throw new SAXException(e);
		}
	}

    public void setReadonly(){
        super.setReadonly();
		// Also marks the ExtensionsList child readonly, so its own setters refuse changes once
		// this object is locked.
		if(getOptExtensionsList()!=null){
			getOptExtensionsList().setReadonly();
		}	
	}

    public void checkIntegrity() throws SAXException{

	}

    public void importFromElement(Element element) throws ValidationException{
		if(!"ScanFileTypes".equals(element.getNodeName())){
			throw new ValidationException("ScanFileTypes: can't import element("+element.getNodeName()+")!");
		}
        String value;
		value =  XMLHelper.getAttribute(element, "ExtTypes");
		if(value!=null)
			extTypes = "1".equals(value);
		ArrayList v;
		// Only the first ExtensionsList element is imported and any extras are ignored. When there
		// is none, the existing child is left in place.
		v = XMLHelper.getChildElementByName(element, "ExtensionsList");
		if(v.size()>0){
			ExtensionsList extensionsListObj = new ExtensionsList();
			// The new child is fully imported before it is attached, so a ValidationException from
			// it leaves the current child untouched, though extTypes has already been updated by
			// then.
			extensionsListObj.importFromElement((Element)v.get(0));
			setOptExtensionsList(extensionsListObj);
		}

    }

    public Element exportToElement(Document doc) throws ValidationException{
		validate();
		Element element = doc.createElement("ScanFileTypes");
        if(extTypes!=null){
            element.setAttribute("ExtTypes",extTypes.booleanValue() ? "1" : "0");
		}
		Vector v = getChildren();
		for(int i=0;i<v.size();i++){
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		return element;
	}

    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException{
		try{
			validate();
			StringBuffer strAttrs = new StringBuffer("<ScanFileTypes ");
	        if(extTypes!=null){
				strAttrs.append("ExtTypes=").append(extTypes.booleanValue()? "\"1\" ":"\"0\" ");
			}
			if(nameSpace!=null && nameSpace.trim().length()>0)
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			// With extTypes null and nameSpace "agent", this writes <ScanFileTypes
			// NameSpace="agent", and with no ExtensionsList the tag then ends with />.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			
			boolean closed = false;
			Vector v = getChildren();
			int cNum = v.size();
			if(cNum>0){
				os_for_xml_generating.write('>');
				closed = true;
				
				for(int i=0;i<v.size();i++){
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}
			if(!closed){
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} 
			else {
				os_for_xml_generating.write("</ScanFileTypes>".getBytes("UTF-8"));
			}
		}
		catch(IOException e){
			throw new ValidationException(e.getMessage());
		}
	}

}
