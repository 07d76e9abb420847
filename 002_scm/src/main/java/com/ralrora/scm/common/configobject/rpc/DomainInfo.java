/*
 * Holds an ordered list of Domain children and has no attributes of its own; the children sit in
 * the child group stored under type id 262199. Children arrive either from SAX parsing through
 * placeSonObject or from a DOM element through importFromElement. They leave as a DOM element or
 * as UTF-8 XML bytes. Every typed accessor reads that same 262199 group, and setReadonly locks
 * this node and then each Domain beneath it.
 */
package com.ralrora.scm.common.configobject.rpc;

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

public class DomainInfo extends AbstractSchema{
	private static final long serialVersionUID = 1L;

	// Default constructor
	public DomainInfo() {
		//define namespace
		this.nameSpace="rpc";
		//define child group (object type id of Domain).
		children.put( 262199, new ChildGroup(0,  Integer.MAX_VALUE) );
	}

	//define method getObjectTypeName
	public String getObjectTypeName() {
		return "DomainInfo";
	}

	//define method handling child objects. 
	public void addDomain(Domain value) {
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		
		this.addChild(value);
	}

	public void addDomain(int index,Domain value) {
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		
		this.addChild(index, value);
	}

	public Vector<Domain> getDomain() {
		// A fresh Vector is filled on each call, so adding to or removing from the result does not
		// change the stored children. The Domain objects themselves are shared, not copied.
		Vector<Domain> v = new Vector<Domain>();
		ChildGroup childGroup=this.children.get(262199);
		for (Transportable child : childGroup)
			v.add((Domain)child);

		return v;
	}

	public int getDomainCount() {
		ChildGroup childGroup=this.children.get(262199);
		return childGroup.size();
	}

	public Domain getDomain(int index) {
		ChildGroup childGroup=this.children.get(262199);
		return (Domain)childGroup.get(index);
	}

	public void setDomain(int index,Domain value) {
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		
		this.setChild(index, value);
	}

	public void removeDomain(Domain value) {
		this.removeChild(value);
	}


	// object type id of DomainInfo
	public int getObjectType() {
		return 262195;
	}

	public void validate() throws ValidationException{
	}

	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		// Objects of any other type are dropped without error. The readonly Error thrown by
		// addDomain is not an Exception, so it passes through both catch clauses unwrapped.
		if(sonObject instanceof Domain) {
			try {
				this.addDomain((Domain)sonObject);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
			return;
		}
	}

	public void putTextContent(String tContent) throws SAXException {
	}

	public void initByAttributes(Attributes attris)throws SAXException {
	}
	
	// set the schema readonly.
	public void setReadonly(){
		super.setReadonly();
		
		// The count is read once, and each Domain is then locked in turn so that its own setters
		// throw as well.
		int objCnt = this.getDomainCount();
		for(int i = 0; i < objCnt; i++) {
			 ((AbstractSchema)this.getDomain(i)).setReadonly();		
	 	}
	}

	public void checkIntegrity()throws SAXException{
	}

	//methods handling XML Document.
	public void importFromElement(Element element)throws ValidationException{
		if (!"DomainInfo".equals(element.getNodeName()))
			throw new ValidationException("DomainInfo: can't import element("+element.getNodeName()+")!");

		//import child objects.
		ArrayList<Element> v = XMLHelper.getChildElementByName(element,"Domain");
		for( int i = 0 ; i < v.size() ; i++ )
		{
			Domain domainObj = new Domain();
			domainObj.importFromElement(v.get(i));
			this.addDomain(domainObj);
		}
	}

	public Element exportToElement(Document doc) throws ValidationException{
		validate(); 
		Element element = doc.createElement("DomainInfo");
		//Child Objects
		Vector v = this.getChildren();
		for (int i=0;i<v.size() ;i++ )
		{
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc)); 
		}

        return element;
	}

    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
    	try {
	    	this.validate();
	    	//serialize the self-object & the owned fields.

	    	StringBuffer strAttrs = new StringBuffer("<DomainInfo ");

			//NameSpace
			if(this.nameSpace != null && this.nameSpace.trim().length()>0)
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");


			// For zero Domains this writes <DomainInfo NameSpace="rpc"/>, because trim removes the
			// space after the last attribute and the empty-element branch below adds "/>".
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			//serialize child Objects.
			boolean closed = false;

			Vector v = this.getChildren();
			int cNum = v.size();
			// Any children switch the output to an open tag, then each child's own serialization,
			// then the matching close tag.
			if (cNum > 0){
				os_for_xml_generating.write('>');//open-element
				closed = true;
				for( int i = 0 ; i < v.size() ; i++ )
				{
					Transportable t = (Transportable) v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}
			//close-element
			if(!closed)
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
				os_for_xml_generating.write("</DomainInfo>".getBytes("UTF-8"));
    	} catch(IOException e) {
			// The original IOException is not attached; only its message survives.
			throw new ValidationException(e.getMessage());
		}
    }

}
