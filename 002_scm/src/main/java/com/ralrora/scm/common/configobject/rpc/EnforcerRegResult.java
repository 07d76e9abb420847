/*
 * Models a registration reply in the rpc namespace as an ordered list of ERegResult entries, which
 * may be empty. Entries arrive through placeSonObject during SAX parsing or through
 * importFromElement, which reads every ERegResult child element in document order and ignores
 * other child elements. validate checks nothing, so an empty reply passes both export and
 * serialization. setReadonly freezes the reply and then each entry in turn.
 */
package com.ralrora.scm.common.configobject.rpc;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.util.ArrayList;
import java.util.Vector;

public class EnforcerRegResult extends AbstractSchema {
	private static final long serialVersionUID = 1L;

	public EnforcerRegResult(){
		nameSpace = "rpc";
		// child group keyed by object type: ERegResult (any number)
		children.put(262178, new ChildGroup(0,java.lang.Integer.MAX_VALUE));
	}

	public java.lang.String getObjectTypeName(){
		return "EnforcerRegResult";
	}

	public void addERegResult(ERegResult value){
		// A read-only object raises java.lang.Error, which the catch clauses in placeSonObject do
		// not catch, so it escapes parsing unwrapped.
		if(isReadonly())throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		addChild(value);
	}
	public void addERegResult(int index,ERegResult value){
		if(isReadonly())throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		addChild(index,value);
	}

	/**
	 * Copies the group into a new Vector on each call, so changes to the returned Vector never
	 * reach this object.
	 */
	public java.util.Vector<ERegResult> getERegResult(){
		java.util.Vector<ERegResult> v = new java.util.Vector<ERegResult>();
		for(Transportable child:children.get(262178))
			v.add((ERegResult)child);
		return v;
	}
	public int getERegResultCount(){
		ChildGroup childGroup = children.get(262178);
		return childGroup.size();
	}
	public ERegResult getERegResult(int index){
		ChildGroup childGroup = children.get(262178);
		return (ERegResult)childGroup.get(index);
	}
	public void setERegResult(int index,ERegResult value){
		if(isReadonly())throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		setChild(index,value);
	}
	public void removeERegResult(ERegResult value){
		removeChild(value);
	}

	public int getObjectType(){
		return 262177;
	}

	public void validate() throws ValidationException{
	}

	public void placeSonObject(AbstractSchema sonObject) throws org.xml.sax.SAXException{
		// Only ERegResult objects are accepted; anything else is dropped without error, and adder
		// failures become SAXException.
		if(sonObject instanceof ERegResult){
			try{
			this.addERegResult((ERegResult)sonObject);
			}catch(RuntimeException rex){ throw new org.xml.sax.SAXException(rex);
			}catch(Exception e){ throw new org.xml.sax.SAXException(e);
			}
			return;
		}

	}
	public void putTextContent(String tContent) throws org.xml.sax.SAXException{
	}

	public void initByAttributes(org.xml.sax.Attributes attris) throws org.xml.sax.SAXException{

	}

	public void setReadonly(){
		super.setReadonly();
		int objCnt;
		// The count is read once before the loop, and entries are frozen by index from 0 to
		// count-1.
		objCnt = this.getERegResultCount();
		for(int objIdx = 0;objIdx < objCnt;objIdx++){
			ERegResult son = getERegResult(objIdx);
			son.setReadonly();
		}

	}

	public void checkIntegrity() throws org.xml.sax.SAXException{
	}

	public void importFromElement(org.w3c.dom.Element element) throws ValidationException{
		// The tag must equal the simple class name exactly.
		if(!EnforcerRegResult.class.getSimpleName().equals(element.getNodeName()))
			throw new ValidationException("EnforcerRegResult: can't import element("+element.getNodeName() + ")!");
		ArrayList<org.w3c.dom.Element> v;
		v = XMLHelper.getChildElementByName(element, "ERegResult");
		// Each element becomes a new ERegResult that is appended, so list order follows document
		// order; if one entry fails to import, the entries before it stay added.
		for(int nodeIdx = 0;nodeIdx < v.size();nodeIdx++){
			org.w3c.dom.Element eChild = v.get(nodeIdx);
			ERegResult eRegResultObj = new ERegResult();
			eRegResultObj.importFromElement(eChild);
			this.addERegResult(eRegResultObj);
		}
	}
	public org.w3c.dom.Element exportToElement(org.w3c.dom.Document doc) throws ValidationException{

		validate();
		org.w3c.dom.Element element = doc.createElement("EnforcerRegResult");
		// Entries are exported in the order getChildren returns them.
		Vector<?> v = this.getChildren();
		for(int objIdx = 0;objIdx < v.size();objIdx++){
			Transportable son = (Transportable)v.get(objIdx);
			element.appendChild(son.exportToElement(doc));
		}
		return element;
	}

	public void doSerialize(java.io.OutputStream os_for_xml_generating) throws ValidationException{
		try{
			validate();
			StringBuffer strAttrs = new StringBuffer("<EnforcerRegResult ");
			if(nameSpace != null && nameSpace.trim().length() > 0)
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed = false;
			java.util.Vector<?> v = this.getChildren();
			int cNum = v.size();
			// When getChildren is empty, the self-closing branch runs and writes
			// <EnforcerRegResult NameSpace="rpc"/>.
			if(cNum > 0){
				os_for_xml_generating.write('>');
				closed = true;
				for(int objIdx = 0;objIdx < v.size();objIdx++){
					Transportable son = (Transportable)v.get(objIdx);
					son.doSerialize(os_for_xml_generating);
				}
			}
			if(!closed){
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			}else{
				os_for_xml_generating.write("</EnforcerRegResult>".getBytes("UTF-8"));
			}
		}
		catch(java.io.IOException e){
			// Only the IOException message survives in the ValidationException.
			throw new ValidationException(e.getMessage());
		}
	}

}
