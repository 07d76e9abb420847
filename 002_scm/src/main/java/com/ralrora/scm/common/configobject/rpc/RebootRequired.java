/*
 * Represents a reboot flag with a required Boolean Status and any number of Reason children, and
 * converts it to and from XML like the other schema objects. Reasons are kept in the child group
 * registered in the constructor, and the get and count methods all read that group. Status travels
 * as "1" or "0" in XML. The SAX path sets the status in initByAttributes and attaches Reasons
 * through placeSonObject; the DOM path does both inside importFromElement. setReadonly freezes
 * this object and then each Reason it holds.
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
import java.util.Iterator;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class RebootRequired extends AbstractSchema
{
    private static final long serialVersionUID = 1L;
	private Boolean status;

	public RebootRequired()
	{
		super();
		this.nameSpace = "rpc";
		// The key is the number Reason.getObjectType returns; getReason and getReasonCount look
		// the group up by it and would get a null group if it were not registered here.
		children.put(262228, new ChildGroup(0,Integer.MAX_VALUE));
	}

	@Override
	public String getObjectTypeName() {
		return "RebootRequired";
	}

	public Boolean getStatus()
	{
		return this.status;
	}

	public void setStatus(Boolean value)
	{
		if(isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.status = value;
	}

	public void addReason(Reason value)
	{
		if(isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.addChild(value);
	}

	public void addReason(int index, Reason value)
	{
		if(isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.addChild(index, value);
	}

	/**
	 * Copies the group into a new Vector, so adding to or removing from the returned list does not
	 * change this object's children.
	 */
	public Vector<Reason> getReason()
	{
		Vector<Reason> v = new Vector<Reason>();
		ChildGroup childGroup = children.get(262228);
		Iterator it = childGroup.iterator();
		while(it.hasNext()){
			v.add((Reason)it.next());
		}
		return v;
	}

	public int getReasonCount(){
		ChildGroup childGroup = children.get(262228);
		return childGroup.size();
	}

	/**
	 * The index is handed straight to ChildGroup.get with no range check here.
	 */
	public Reason getReason(int index)
	{
		ChildGroup childGroup = children.get(262228);
		return (Reason)childGroup.get(index);
	}

	public void setReason(int index, Reason value)
	{
		if(isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setChild(index,value);
	}

	public void removeReason(Reason value)
	{
		removeChild(value);
	}

	@Override
	public int getObjectType()
	{
		return 262226;
	}

	@Override
	public void validate() throws ValidationException
	{
		if(this.status == null) {
			throw new ValidationException("RebootRequired/Status: attribute is required!");
		}
	}

	@Override
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		// Objects of any other type are ignored without error.
		if(sonObject instanceof Reason){
			try{
				addReason((Reason)sonObject);
			}catch(RuntimeException e){
				throw new SAXException(e);
			}catch(Exception e){
				throw new SAXException(e);
			}
		}
    }

	@Override
	public void putTextContent(String tContent) throws SAXException {
	}

	@Override
	public void initByAttributes(Attributes attris) throws SAXException {
		try{
			String value = attris.getValue("Status");
			if(value == null) {
				throw new ValidationException("RebootRequired/Status: attribute is required!");
			}
			// Only the exact string "1" yields true; "0", "true" or any other text yields false,
			// while a missing attribute is an error.
			this.status = "1".equals(value);
		}catch(RuntimeException e){
			throw new SAXException(e);
		}catch(Exception e){
			throw new SAXException(e);
		}
	}

	@Override
    public void setReadonly(){
		super.setReadonly();
		// The count is taken once before the loop, and each Reason is frozen in turn so its
		// setters also reject changes.
		int objCnt = getReasonCount();
		for(int i=0;i<objCnt;i++){
			getReason(i).setReadonly();
		}
	}

	public void checkIntegrity() throws SAXException {

	}

	@Override
    public void importFromElement(Element element) throws ValidationException
	{
		if(!"RebootRequired".equals(element.getNodeName())){
			throw new ValidationException("RebootRequired: can't import element("+element.getNodeName()+")!");
		}

		String value = XMLHelper.getAttribute(element,"Status");
		if(value == null) {
			throw new ValidationException("RebootRequired/Status: attribute is required!");
		}
		this.status = "1".equals(value);

		// Reason child elements are imported in document order and appended; an error in any one
		// aborts the import with status and the earlier Reasons already in place.
		ArrayList<Element> v = XMLHelper.getChildElementByName(element, "Reason");
		for(int i=0;i<v.size();i++){
			Reason reasonObj = new Reason();
			reasonObj.importFromElement(v.get(i));
			addReason(reasonObj);
		}
	}

	@Override
    public Element exportToElement(Document doc) throws ValidationException {
		validate();

		Element element = doc.createElement("RebootRequired");
		if(this.status != null) {
			// true becomes "1" and false becomes "0", the same encoding both readers accept.
			element.setAttribute("Status",this.status.booleanValue()? "1":"0");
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

			StringBuffer strAttrs = new StringBuffer("<RebootRequired ");
			if(this.status != null) {
				strAttrs.append("Status=").append(this.status.booleanValue()? "\"1\" " : "\"0\" ");
			}
			if(this.nameSpace != null && this.nameSpace.trim().length() > 0){
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			}

			// The trimmed start tag; for example, Status true with no Reasons gives
			// <RebootRequired Status="1" NameSpace="rpc"/>.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			boolean closed = false;
			Vector v = getChildren();
			int cNum = v.size();
			if(cNum > 0) {
			   // With any Reason present, one byte ends the start tag, each child writes itself to
			   // the same stream, and </RebootRequired> closes the element.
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
				os_for_xml_generating.write("</RebootRequired>".getBytes("UTF-8"));
			}
		}catch(IOException e){
			throw new ValidationException(e.getMessage());
		}
	}
}
