/*
 * Holds an unbounded, ordered list of RePolicy children under the single key that the constructor
 * registers, and has no attributes of its own. Children enter through addRePolicy, called either
 * by placeSonObject during a SAX-style parse or by importFromElement reading a DOM element. They
 * leave through exportToElement or doSerialize, both of which write them in stored order.
 * setReadonly freezes this group and each contained policy, after which the add and set methods
 * throw Error.
 */
package com.ralrora.scm.common.configobject.report;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ReCloudPolicyUsageGroup extends ConfigObject  {

	
		
	private static final long serialVersionUID = 1L;
	
	public ReCloudPolicyUsageGroup(){
		nameSpace="report";
		// The group is created as ChildGroup(0, Integer.MAX_VALUE), and every policy accessor
		// below reads this same key.
		children.put(131151, new ChildGroup(0,Integer.MAX_VALUE));
		
	}
	
	public String getObjectTypeName(){
		return "ReCloudPolicyUsageGroup";
	}

	
	
	
	
	
	
	
		
		public void addRePolicy(RePolicy val){
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		
		addChild(val);
	}
	
	public void addRePolicy(int index,RePolicy val){
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		
		addChild(index,val);
	}
	/**
	 * Builds a new Vector by iterating the group, so adding to or removing from the returned
	 * Vector leaves the stored children unchanged.
	 */
	public Vector<RePolicy> getRePolicy(){
		Vector<RePolicy> v=new Vector<RePolicy>();
		Iterator<?> it=children.get(131151).iterator();
		while (it.hasNext()) v.add((RePolicy)it.next());
		return v;
	}

	public int getRePolicyCount(){
		ChildGroup cg=children.get(131151);
		return cg.size();
	}

	/**
	 * Reads the group by position, so callers should keep index within 0 to getRePolicyCount()-1.
	 */
	public RePolicy getRePolicy(int index){
		ChildGroup cg=children.get(131151);
		return (RePolicy)cg.get(index);
	}

	public void setRePolicy(int index,RePolicy val){
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		
		setChild(index,val);
	}
	
	public void removeRePolicy(RePolicy val){
		removeChild(val);
	}
	
	public int getObjectType(){
		return 131149;
	}
	
	public void validate() throws ValidationException{
	}
	
	/**
	 * Each parsed RePolicy is appended, so its order in the input becomes its order in the list.
	 * Objects of any other type are ignored.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException{
	if (sonObject instanceof RePolicy){		
		try{
			this.addRePolicy((RePolicy)sonObject);
		}catch(RuntimeException ve){
			throw new SAXException(ve);
		}catch(Exception ve){
			throw new SAXException(ve);
		}
	}
	}

	public void putTextContent(String tContent) throws SAXException{
	}

	
	/**
	 * The element carries no attributes, so nothing is read here.
	 */
	public void initByAttributes(Attributes attris) throws SAXException{
	}
	
	/**
	 * The count is read once before the loop, and each policy is marked readonly after the group
	 * itself.
	 */
	public void setReadonly(){
		super.setReadonly();
		int objCnt=this.getRePolicyCount();
		for (int i=0;i<objCnt;i++)
			this.getRePolicy(i).setReadonly();
	}
	
	public void checkIntegrity() throws SAXException{
	}
	
	public void importFromElement(Element element) throws ValidationException{
		if (!"ReCloudPolicyUsageGroup".equals(element.getNodeName()))
			throw new ValidationException("ReCloudPolicyUsageGroup: can't import element("+element.getNodeName()+")!");
		
			// Every RePolicy child element is imported and appended, in the order
			// getChildElementByName returns them.
			ArrayList<Element> v=XMLHelper.getChildElementByName(element, "RePolicy");
			for (int i=0;i<v.size();i++){
				RePolicy rePolicyObj=new RePolicy();
				rePolicyObj.importFromElement(v.get(i));
				this.addRePolicy(rePolicyObj);
			}
		
	}
	
	public Element exportToElement(org.w3c.dom.Document doc) throws ValidationException {
		validate();
		Element element=doc.createElement("ReCloudPolicyUsageGroup");
		
		Vector<?> v=getChildren();
		for (int i=0;i<v.size();i++){
			Transportable t=(Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		return element;
	}
	
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException{
		try{
		validate();
		// Only the NameSpace attribute is written, so an empty group serializes as
		// <ReCloudPolicyUsageGroup NameSpace="report"/>.
		StringBuffer strAttrs=new StringBuffer("<ReCloudPolicyUsageGroup ");	
		if (nameSpace!=null && nameSpace.trim().length() > 0 ) strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
		os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
		
		boolean closed=false;
		Vector<?> v=getChildren();
		int cNum=v.size();
		if (cNum>0){
			os_for_xml_generating.write('>');
			closed=true;
		
				// Each policy writes itself directly into the same stream between this start tag
				// and the end tag.
				for (int i=0;i<v.size();i++){
					Transportable t=(Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
		}
		
		if (!closed)
			os_for_xml_generating.write("/>".getBytes("UTF-8"));
		else
			os_for_xml_generating.write("</ReCloudPolicyUsageGroup>".getBytes("UTF-8"));
		
		}catch(java.io.IOException e){
			throw new ValidationException(e.getMessage());
		}
	}
	
		
}
