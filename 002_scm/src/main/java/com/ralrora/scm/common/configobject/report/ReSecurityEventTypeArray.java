package com.ralrora.scm.common.configobject.report;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.ConfigObject;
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

/**
 * virtual parent node for group of ReSecurityEventType
 * After setReadonly() is invoked no set* or add* operation is allowed.
 */
public class ReSecurityEventTypeArray extends ConfigObject {
	private static final long serialVersionUID = 1L;

	/**
	 * 0. constractor.
	 */
	public ReSecurityEventTypeArray() {
		nameSpace="report";//report name space
        // Children are grouped under the ReSecurityEventType object type value. Bounds of 0 to
        // Integer.MAX_VALUE make an empty array valid. The getters below look up this same key.
        this.children.put(131089,new ChildGroup(0,Integer.MAX_VALUE));
	}

	/**
	 * 1. return object type name.
	 * @return String
	 */
	public String getObjectTypeName() {
		return "ReSecurityEventTypeArray";
	}
	/**
	 * 2.1 add one instance.
	 * @param value ReSecurityEventType
	 */
	public void addReSecurityEventType(ReSecurityEventType value){
		// A read-only violation throws Error rather than an exception.
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.addChild(value);
	}

	/**
	 * 2.2 add one instance to assign location.
	 * @param value ReSecurityEventType
	 */
	public void addReSecurityEventType(int index,ReSecurityEventType value){
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.addChild(index,value);
	}
	/**
	 * 3.1 get all instances.
	 * @return Vector of ReSecurityEventType
	 */
	public Vector<ReSecurityEventType> getReSecurityEventType(){
		// A new Vector is built on each call, so adding to or removing from it leaves the stored
		// children unchanged. The elements are still the same objects.
		Vector<ReSecurityEventType> v=new Vector<ReSecurityEventType>();
		for(Transportable child:this.children.get(131089)){
			v.add((ReSecurityEventType)child);
		}
		return v;
	}
	/**
	 * 3.2 get count of instance array.
	 * @return int
	 */
	public  int getReSecurityEventTypeCount(){
	    ChildGroup childGroup=this.children.get(131089);
		return childGroup.size();
	}
	
	/**
	 * 3.3 get one instance by index of array.
	 * @param index position[0-]
	 * @return ReSecurityEventType
	 */
	public  ReSecurityEventType  getReSecurityEventType(int index){
	    ChildGroup childGroup=this.children.get(131089);
		return (ReSecurityEventType)childGroup.get(index);
	}
	
	/**
	 * 4.1 modify value of existed one instance.
	 * @param value ReSecurityEventType
	 */
	public  void setReSecurityEventType(int index,ReSecurityEventType value){
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.setChild(index,value);
	}

	/**
	 * 5.1 remove one/first ReSecurityEventType instance.
	 * @param value ReSecurityEventType
	 */
	public void removeReSecurityEventType(ReSecurityEventType value){
		this.removeChild(value);
	}

	/**
	 * @return int 
	 */
	public int getObjectType(){
		// This must differ from the child type value 131089 registered in the constructor.
		return 131088;
	}

	/**
	 * check value of attributes .
	 */
	public void validate()throws ValidationException{}


	/**
	 * Place child object to here(not own attributes).
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		// Objects of any other type are ignored silently. A RuntimeException is wrapped in
		// SAXException, but the Error thrown when read-only is not caught here.
		if(sonObject instanceof ReSecurityEventType){
			try{
				this.addReSecurityEventType((ReSecurityEventType)sonObject);
			}catch(RuntimeException e){
				throw new SAXException(e);
			}catch(Exception e){
				throw new SAXException(e);
			}
		}
	}
	
	/**
	 * Never called cause no text content
	 */
	public void putTextContent(String tContent) throws SAXException {}

	/**
	 * initialize with xml attributes value
	 */
	public void initByAttributes(Attributes attris) throws SAXException {}

	/**
	 * set read only, including all children
	 */
	public void setReadonly(){
		super.setReadonly();
        // This object is locked first, so the add methods cannot change the count while children
        // are being marked.
        int objCnt=this.getReSecurityEventTypeCount() ;
		for(int i=0;i<objCnt;i++){
        	this.getReSecurityEventType(i).setReadonly();
        }
    }

	/**
	 * Check integrity.
	 */
	public void checkIntegrity() throws SAXException {
	}

	/**
	 * format from document
	 */
	public void importFromElement(Element element) throws ValidationException {
		//check node name
		if(!"ReSecurityEventTypeArray".equals(element.getNodeName()))
			throw new ValidationException("ReSecurityEventTypeArray: can't import element("+element.getNodeName()+")!");
		//process all sub elements
        ArrayList<Element> v=XMLHelper.getChildElementByName(element,"ReSecurityEventType");
		// Imported children are appended to any existing ones rather than replacing them, and
		// elements with other names are skipped. A failing child stops the import, leaving earlier
		// children already added.
		for(int i=0;i<v.size();i++){
			ReSecurityEventType reSecurityEventTypeObj=new ReSecurityEventType();
			reSecurityEventTypeObj.importFromElement(v.get(i));
			//add to the store
			this.addReSecurityEventType(reSecurityEventTypeObj);
		}
	}

	/**
	 * export to document
	 */
	public Element exportToElement(Document doc) throws ValidationException {
		//self first
		this.validate();
		//activate as xml element
		Element element=doc.createElement("ReSecurityEventTypeArray");
		//serial all sons
		Vector<?> v=this.getChildren();
		for(int i=0;i<v.size();i++){
			Transportable t=(Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		return element;
	}

	/**
	 * write XML file
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		try{
			//self first
			this.validate();
			//write prefix exclude the >
			StringBuffer strAttrs=new StringBuffer();
			strAttrs.append("<ReSecurityEventTypeArray ");
			if(this.nameSpace!=null && this.nameSpace.trim().length()>0)
			strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			// Trim removes the trailing space before ">" or "/>" is written.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			//process all sons
			boolean closed=false;
			Vector<?> v=this.getChildren();
			int cNum=v.size();
			// An empty array is written as <ReSecurityEventTypeArray NameSpace="report"/>.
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
				os_for_xml_generating.write("</ReSecurityEventTypeArray>".getBytes("UTF-8"));
		}catch(IOException e){
			// Only the message is kept, and output already written is not undone.
			throw new ValidationException(e.getMessage());
		}
	}
}
