/*
 * Models a user with three optional text fields, fullName, iD and groupId, plus an ordered list of
 * DomainGroup children. The children are kept in the child group under 262197, which is
 * DomainGroup's own type id. SAX parsing fills the fields through initByAttributes and the
 * children through placeSonObject, while importFromElement does both from a DOM element. Output
 * goes to a DOM element or to UTF-8 XML bytes, with each non-null field written as the FullName,
 * ID or GroupId attribute. setReadonly locks the user and then each DomainGroup it holds, after
 * which every setter and add method throws an Error.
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

public class DomainUser extends AbstractSchema{
	private static final long serialVersionUID = 1L;
	//define fields.
		private String fullName;		// Optional.
		/**
		 * Read and written as the XML attribute ID in all four parsing and output paths.
		 */
		private String iD;		// Optional.
		private String groupId;		// Optional.
	//end fields.

	// Default constructor
	public DomainUser() {
		//define namespace
		this.nameSpace="rpc";
		//define child group (object type id of DomainGroup).
		children.put( 262197, new ChildGroup(0,  Integer.MAX_VALUE) );
	}

	//define method getObjectTypeName
	public String getObjectTypeName() {
		return "DomainUser";
	}
	//define method handling fields. 

	public String getOptFullName(){
		return this.fullName;
	}

	public void setOptFullName(String value){
		// This throws java.lang.Error, not a checked exception, once the object is readonly; the
		// other two setters follow the same rule.
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.fullName=value;
	}


	public String getOptID(){
		return this.iD;
	}

	public void setOptID(String value){
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.iD=value;
	}


	public String getOptGroupId(){
		return this.groupId;
	}

	public void setOptGroupId(String value){
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.groupId=value;
	}


	//define method handling child objects. 
	public void addDomainGroup(DomainGroup value) {
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		
		this.addChild(value);
	}

	public void addDomainGroup(int index,DomainGroup value) {
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		
		this.addChild(index, value);
	}

	public Vector<DomainGroup> getDomainGroup() {
		// The result is a new Vector holding the same DomainGroup references, so changing the
		// Vector leaves the stored children as they were.
		Vector<DomainGroup> v = new Vector<DomainGroup>();
		ChildGroup childGroup=this.children.get(262197);
		for (Transportable child : childGroup)
			v.add((DomainGroup)child);

		return v;
	}

	public int getDomainGroupCount() {
		ChildGroup childGroup=this.children.get(262197);
		return childGroup.size();
	}

	public DomainGroup getDomainGroup(int index) {
		ChildGroup childGroup=this.children.get(262197);
		return (DomainGroup)childGroup.get(index);
	}

	public void setDomainGroup(int index,DomainGroup value) {
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		
		this.setChild(index, value);
	}

	public void removeDomainGroup(DomainGroup value) {
		this.removeChild(value);
	}


	// object type id of DomainUser
	public int getObjectType() {
		return 262196;
	}

	public void validate() throws ValidationException{
	}

	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		// Anything that is not a DomainGroup is ignored. The readonly Error from addDomainGroup is
		// not caught by either clause, since Error is not an Exception.
		if(sonObject instanceof DomainGroup) {
			try {
				this.addDomainGroup((DomainGroup)sonObject);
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
		// Each attribute is read on its own, and a missing one leaves that field as it was. A tag
		// carrying only ID="7" sets iD to "7" and keeps fullName and groupId unchanged.
		try {
			//fullName
			String value=attris.getValue("FullName");
			if (null != value)
				this.fullName = value; //Text Type
			//iD
			value=attris.getValue("ID");
			if (null != value)
				this.iD = value; //Text Type
			//groupId
			value=attris.getValue("GroupId");
			if (null != value)
				this.groupId = value; //Text Type
		} catch (RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}
	
	// set the schema readonly.
	public void setReadonly(){
		super.setReadonly();
		
		// Each held DomainGroup is locked after this node, so its setOptName throws too.
		int objCnt = this.getDomainGroupCount();
		for(int i = 0; i < objCnt; i++) {
			 ((AbstractSchema)this.getDomainGroup(i)).setReadonly();		
	 	}
	}

	public void checkIntegrity()throws SAXException{
	}

	//methods handling XML Document.
	public void importFromElement(Element element)throws ValidationException{
		if (!"DomainUser".equals(element.getNodeName()))
			throw new ValidationException("DomainUser: can't import element("+element.getNodeName()+")!");
		// Attributes are copied first. Then every child element named DomainGroup is imported into
		// a new object and appended after any groups already held.
		String value = null;
			//FullName
			value = XMLHelper.getAttribute(element,"FullName");
			if(value != null)
				this.fullName=value; //Text Type
			//ID
			value = XMLHelper.getAttribute(element,"ID");
			if(value != null)
				this.iD=value; //Text Type
			//GroupId
			value = XMLHelper.getAttribute(element,"GroupId");
			if(value != null)
				this.groupId=value; //Text Type
		//import child objects.
		ArrayList<Element> v = XMLHelper.getChildElementByName(element,"DomainGroup");
		for( int i = 0 ; i < v.size() ; i++ )
		{
			DomainGroup domainGroupObj = new DomainGroup();
			domainGroupObj.importFromElement(v.get(i));
			this.addDomainGroup(domainGroupObj);
		}
	}

	/**
	 * Attributes are set only for non-null fields, and no NameSpace attribute is added, unlike
	 * doSerialize. Children follow in getChildren order.
	 */
	public Element exportToElement(Document doc) throws ValidationException{
		validate(); 
		Element element = doc.createElement("DomainUser");
			//FullName
			if(this.fullName != null)
				element.setAttribute("FullName",this.fullName); //Text Type 
			//ID
			if(this.iD != null)
				element.setAttribute("ID",this.iD); //Text Type 
			//GroupId
			if(this.groupId != null)
				element.setAttribute("GroupId",this.groupId); //Text Type 
		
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

	    	StringBuffer strAttrs = new StringBuffer("<DomainUser ");

			//FullName
			if(this.fullName != null)
				strAttrs.append("FullName=\"").append(AbstractSchema.checkXMLContent(this.fullName)).append("\" "); //Text Type 
			//ID
			if(this.iD != null)
				strAttrs.append("ID=\"").append(AbstractSchema.checkXMLContent(this.iD)).append("\" "); //Text Type 
			//GroupId
			if(this.groupId != null)
				strAttrs.append("GroupId=\"").append(AbstractSchema.checkXMLContent(this.groupId)).append("\" "); //Text Type 
			//NameSpace
			if(this.nameSpace != null && this.nameSpace.trim().length()>0)
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");


			// With all three fields null and no groups, this writes <DomainUser NameSpace="rpc"/>.
			// Field values pass through AbstractSchema.checkXMLContent before being placed between
			// quotes.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			//serialize child Objects.
			boolean closed = false;

			Vector v = this.getChildren();
			int cNum = v.size();
			// The open and close pair is used only when there is at least one child; each child
			// writes itself in between.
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
				os_for_xml_generating.write("</DomainUser>".getBytes("UTF-8"));
    	} catch(IOException e) {
			// Only the message text is kept when the IOException is converted.
			throw new ValidationException(e.getMessage());
		}
    }

}
