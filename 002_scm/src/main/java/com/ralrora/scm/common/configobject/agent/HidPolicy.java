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

/**
 * <DL><DT>The HidPolicy consists of three parts:</DT><br>
 * <DD>Part 1(schema property) exposes the supported schema properties of HidPolicy.</DD><br>
 * <DD>Part 2(readonly property) exposes the readonly property of HidPolicy.</DD><br>
 * <DD>Part 3(child methods) exposes the methods that accessing child schema objects.</DD><br></DL>
 */
public class HidPolicy extends AbstractSchema {
	private static final long serialVersionUID = 1L;

	/**
	 * One unbounded group keyed 0x50058 holds every Link, and all Link accessors read that same
	 * key.
	 */
	public HidPolicy(){
		nameSpace = "agent";
		ChildGroup cg = null;	
		cg = new ChildGroup(0, Integer.MAX_VALUE);
		children.put(Integer.valueOf(0x50058), cg);	
	}
	/**
	 * get the object's name
	 * @return the string value
	 */	
	public String getObjectTypeName(){
		return "HidPolicy";
	}


	/**
	 * add the child for compositor Link
	 * @param value the new value
	 */
	public void addLink(Link value){
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		addChild(value);
	}

	/**
	 * add the child for compositor Link
	 * @param index the new child index
	 * @param value the new value
	 */
	public void addLink(int index, Link value){
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		addChild(index, value);
	}
	
	/**
	 * get the child objects for compositor Link
	 * @return return the child value
	 */
	public Vector<Link> getLink(){
		// Builds a new Vector on each call; changing it leaves the policy's children untouched.
		Vector<Link> v = new Vector<Link>();
		ChildGroup childGroup = children.get(Integer.valueOf(0x50058));		
		for(Transportable child : childGroup)
			v.add((Link)child);
		return v;
	}

	/**
	 * get the child object count for compositor Link
	 * @return return the child count
	 */
	public int getLinkCount(){
		ChildGroup childGroup = children.get(Integer.valueOf(0x50058));
		return childGroup.size();
	}
	
	/**
	 * get the child object for compositor Link
	 * @param index the child index
	 * @return return the child schema object
	 */		
	public Link getLink(int index){
		ChildGroup childGroup = children.get(Integer.valueOf(0x50058));
		return (Link)childGroup.get(index);
	}
	
	/**
	 * set the child at the given index for compositor Link
	 * @param index the child index
	 * @param value the new value
	 */
	public void setLink(int index, Link value){
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		setChild(index, value);
	}
	
	/**
	 * delete a child
	 * @param value the child to be deleted
	 */
	public void removeLink(Link value){
		removeChild(value);
	}

	public int getObjectType(){
		return 0x5004f;
	}
	
	/**
	 * No constraints to check.
	 * 
	 * @throws ValidationException
	 */	
	public void validate() throws ValidationException{
		// HidPolicy carries no attributes, so there is nothing to check.
		return;
	}

	/**
	 * place child object when parsing
	 * @param sonObject
	 * @throws SAXException
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException{
		// Any exception while adding becomes SAXException; a readonly Error is not caught.
		// Non-Link children are dropped without notice.
		if(sonObject instanceof Link){
			try{
				addLink((Link)sonObject);
			} catch (RuntimeException e){
				throw new SAXException(e);
			} catch (Exception e){
				throw new SAXException(e);
			}
			return;
		}
	}

	/**
	 * handle text content.
	 * @param tContent
	 * @throws SAXException
	 */
	public void putTextContent(String tContent) throws SAXException{
	}

	/**
	 * handle attributes.
	 * @param attris
	 * @throws SAXException
	 */
	public void initByAttributes(Attributes attris) throws SAXException{
	}

	public void setReadonly(){
		// The readonly flag is set here first and then passed down to each Link.
		super.setReadonly();
		int objCnt = getLinkCount();
		for(int i=0; i<objCnt; i++)
			getLink(i).setReadonly();
	}
	
	public void checkIntegrity() throws SAXException{
	}

	public void importFromElement(Element element) throws ValidationException{
		if(!"HidPolicy".equals(element.getNodeName()))
			throw new ValidationException("HidPolicy: can't import element("+element.getNodeName()+")!");


		Link linkObj;
		ArrayList<Element> v = null;
		// All Link elements are imported in order. A failing one stops the loop, and the Links
		// added before it remain.
		v = XMLHelper.getChildElementByName(element, "Link");
		for(int i=0; i<v.size(); i++){
			linkObj = new Link();
			linkObj.importFromElement(v.get(i));
			addLink(linkObj);
		}
	}

	public Element exportToElement(Document doc) throws ValidationException{
		validate();
		Element element = doc.createElement("HidPolicy");
		Vector<?> v = getChildren();
		for(int i=0; i < v.size(); i++){
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		return element;
	}

	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException{
		try{
			validate();
			StringBuffer strAttrs = new StringBuffer("<HidPolicy ");
			if(nameSpace != null && nameSpace.trim().length() > 0)
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			// Trim removes the trailing space, giving <HidPolicy NameSpace="agent"/> with no
			// Links, or <HidPolicy NameSpace="agent">…</HidPolicy> otherwise.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			boolean closed = false;
			Vector<?> v = getChildren();
			int cNum = v.size();
			if(cNum > 0){
				os_for_xml_generating.write('>');
				closed = true;
				for(int i=0; i < v.size(); i++){
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}
			if(!closed)
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
				os_for_xml_generating.write("</HidPolicy>".getBytes("UTF-8"));
		} catch (IOException e){
			throw new ValidationException(e.getMessage());
		}
	}

}
