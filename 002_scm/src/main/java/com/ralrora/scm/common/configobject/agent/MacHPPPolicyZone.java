/*
 * Holds any number of HPPPolicy children in an inherited child group keyed 327898 and has no
 * attributes of its own. Children arrive one by one from SAX through placeSonObject, or in bulk
 * from a DOM element through importFromElement. In both cases they are appended via addHPPPolicy,
 * which checks read-only. setReadonly cascades to every child, and both export paths recurse into
 * the children in order.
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

public class MacHPPPolicyZone extends AbstractSchema {      

    

    

    private static final long serialVersionUID = 1L;
    
   
    public MacHPPPolicyZone() {
        nameSpace = "agent";
        // Registers the group that every HPPPolicy accessor below looks up by the same key 327898.
        children.put(327898, new ChildGroup(0, Integer.MAX_VALUE));
    }
   
    

    public String getObjectTypeName() {
        return "MacHPPPolicyZone";
    }
 

    public void addHPPPolicy(HPPPolicy value){
    	if(isReadonly()){
    		throw new Error("The schema object is got by readonly, can't be changed!"); 
    	}
    	addChild(value);
    }
    public void addHPPPolicy(int index, HPPPolicy value){
    	if(isReadonly()){
    		throw new Error("The schema object is got by readonly, can't be changed!"); 
    	}
    	addChild(index, value);
    }
    /**
     * Builds a fresh Vector on each call by casting every child in the group, so adding to the
     * returned Vector does not add children.
     */
    public Vector<HPPPolicy> getHPPPolicy(){
    	Vector<HPPPolicy> v = new Vector<HPPPolicy>();
    	ChildGroup childGroup = children.get(327898);
    	for(Transportable child:childGroup){
    		v.add((HPPPolicy) child);
    	}
    	return v;
    }
    public int getHPPPolicyCount(){
    	ChildGroup childGroup = children.get(327898);
    	return childGroup.size();
    }
    public HPPPolicy getHPPPolicy(int index){
    	ChildGroup childGroup = children.get(327898);
    	return (HPPPolicy) childGroup.get(index);
    }
    public void setHPPPolicy(int index, HPPPolicy value){
    	if(isReadonly()){
    		throw new Error("The schema object is got by readonly, can't be changed!"); 
    	}
    	setChild(index, value);
    }
    public void removeHPPPolicy(HPPPolicy value){
    	removeChild(value);
    }
    

	@Override
	public int getObjectType() {
		return 327971;
	}

	public void validate() throws ValidationException {



	}


	/**
	 * Only HPPPolicy objects are added; anything else is silently ignored. Exceptions are wrapped
	 * in SAXException, but the read-only Error passes through unwrapped.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		if(sonObject instanceof HPPPolicy){
			try{
			this.addHPPPolicy((HPPPolicy)sonObject);
    		}catch(RuntimeException e){
    			throw new SAXException(e);
    		}catch(Exception e){
    			throw new SAXException(e);
    		}
		}
	}


	public void putTextContent(String tContent) throws SAXException {
		
	}


	public void initByAttributes(Attributes attris) throws SAXException {
		
		
	}


	/**
	 * Marks this zone first and then each HPPPolicy child, so the whole subtree becomes read-only;
	 * the count is read once, before the loop.
	 */
	public void setReadonly(){
		super.setReadonly();

    		int objCnt = this.getHPPPolicyCount();
    		for(int i=0; i<objCnt; i++)
    			this.getHPPPolicy(i).setReadonly();
		
	}


	public void checkIntegrity() throws SAXException {

		
	}


	/**
	 * After the name check, each child element named HPPPolicy is imported into a new HPPPolicy
	 * and appended in document order. If one child fails, its ValidationException stops the loop
	 * and the children added before it remain.
	 */
	public void importFromElement(Element element) throws ValidationException{
		if(!"MacHPPPolicyZone".equals(element.getNodeName()))
			throw new ValidationException("MacHPPPolicyZone: can't import element(" + element.getNodeName()+ ")!");
		
		
	
		
		// Read children	// HPPPolicy
		ArrayList<Element> v = XMLHelper.getChildElementByName(element, "HPPPolicy");
		for(int i=0; i<v.size(); i++){
			HPPPolicy hPPPolicyObj = new HPPPolicy();
			hPPPolicyObj.importFromElement(v.get(i));
			this.addHPPPolicy(hPPPolicyObj);
		}
				
	}

	/**
	 * No attributes are written; the element consists only of the exported children.
	 */
	public Element exportToElement(Document doc) throws ValidationException{
		validate();
		Element element = doc.createElement("MacHPPPolicyZone");
	
	
		
		Vector v = this.getChildren();
		for(int i=0; i< v.size(); i++){
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
				
		return element;
		
		
	}


	/**
	 * With no children and the default namespace, this writes <MacHPPPolicyZone
	 * NameSpace="agent"/>; otherwise each child serializes between the start tag and
	 * </MacHPPPolicyZone>.
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		try{
			validate();
			
			StringBuffer strAttrs = new StringBuffer("<MacHPPPolicyZone ");
		
			if(this.nameSpace != null && this.nameSpace.trim().length()>0){
				strAttrs.append("NameSpace").append("=\"").append(this.nameSpace).append("\" ");
			} 
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed = false;
			
			Vector v = this.getChildren();
			int cNum = v.size();
			
			if(cNum>0){
				os_for_xml_generating.write('>');
				closed = true;
				for(int i=0; i< v.size(); i++){
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}
			if(!closed)
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else{
				os_for_xml_generating.write("</MacHPPPolicyZone>".getBytes("UTF-8"));
			}
			
		}catch(IOException e){
			throw new ValidationException(e.getMessage());
		}
	}
}
