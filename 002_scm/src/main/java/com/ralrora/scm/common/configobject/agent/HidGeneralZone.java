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
 * <DL><DT>The HidGeneralZone consists of three parts:</DT><br>
 * <DD>Part 1(schema property) exposes the supported schema properties of HidGeneralZone.</DD><br>
 * <DD>Part 2(readonly property) exposes the readonly property of HidGeneralZone.</DD><br>
 * <DD>Part 3(child methods) exposes the methods that accessing child schema objects.</DD><br></DL>
 */
public class HidGeneralZone extends AbstractSchema {
	private static final long serialVersionUID = 1L;

	/**
	 * A single unbounded group holds all HidGeneral children. Its key 0x50061 equals the value
	 * HidGeneral.getObjectType() returns, and every accessor below looks the group up by that key.
	 */
	public HidGeneralZone(){
		nameSpace = "agent";
		ChildGroup cg = null;	
		cg = new ChildGroup(0, Integer.MAX_VALUE);
		children.put(Integer.valueOf(0x50061), cg);	
	}
	/**
	 * get the object's name
	 * @return the string value
	 */	
	public String getObjectTypeName(){
		return "HidGeneralZone";
	}


	/**
	 * add the child for compositor HidGeneral
	 * @param value the new value
	 */
	public void addHidGeneral(HidGeneral value){
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		addChild(value);
	}

	/**
	 * add the child for compositor HidGeneral
	 * @param index the new child index
	 * @param value the new value
	 */
	public void addHidGeneral(int index, HidGeneral value){
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		addChild(index, value);
	}
	
	/**
	 * get the child objects for compositor HidGeneral
	 * @return return the child value
	 */
	public Vector<HidGeneral> getHidGeneral(){
		// Returns a fresh Vector, so adding to or removing from it does not change the children.
		Vector<HidGeneral> v = new Vector<HidGeneral>();
		ChildGroup childGroup = children.get(Integer.valueOf(0x50061));		
		for(Transportable child : childGroup)
			v.add((HidGeneral)child);
		return v;
	}

	/**
	 * get the child object count for compositor HidGeneral
	 * @return return the child count
	 */
	public int getHidGeneralCount(){
		ChildGroup childGroup = children.get(Integer.valueOf(0x50061));
		return childGroup.size();
	}
	
	/**
	 * get the child object for compositor HidGeneral
	 * @param index the child index
	 * @return return the child schema object
	 */		
	public HidGeneral getHidGeneral(int index){
		ChildGroup childGroup = children.get(Integer.valueOf(0x50061));
		return (HidGeneral)childGroup.get(index);
	}
	
	/**
	 * set the child at the given index for compositor HidGeneral
	 * @param index the child index
	 * @param value the new value
	 */
	public void setHidGeneral(int index, HidGeneral value){
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		setChild(index, value);
	}
	
	/**
	 * delete a child
	 * @param value the child to be deleted
	 */
	public void removeHidGeneral(HidGeneral value){
		removeChild(value);
	}

	public int getObjectType(){
		return 0x50133;
	}
	
	/**
	 * No constraints to check.
	 * 
	 * @throws ValidationException
	 */	
	public void validate() throws ValidationException{
		// There is nothing to check at this level; each HidGeneral runs its own validate when it
		// is exported or serialized.
		return;
	}

	/**
	 * place child object when parsing
	 * @param sonObject
	 * @throws SAXException
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException{
		// Exceptions from adding become SAXException, while an Error from a readonly zone passes
		// through. Other child types are skipped silently.
		if(sonObject instanceof HidGeneral){
			try{
				addHidGeneral((HidGeneral)sonObject);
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
		// Marks the zone itself and then every HidGeneral child readonly.
		super.setReadonly();
		int objCnt = getHidGeneralCount();
		for(int i=0; i<objCnt; i++)
			getHidGeneral(i).setReadonly();
	}
	
	public void checkIntegrity() throws SAXException{
	}

	public void importFromElement(Element element) throws ValidationException{
		if(!"HidGeneralZone".equals(element.getNodeName()))
			throw new ValidationException("HidGeneralZone: can't import element("+element.getNodeName()+")!");


		HidGeneral hidGeneralObj;
		ArrayList<Element> v = null;
		// Every HidGeneral child element is imported in document order. If one fails, the ones
		// before it stay attached.
		v = XMLHelper.getChildElementByName(element, "HidGeneral");
		for(int i=0; i<v.size(); i++){
			hidGeneralObj = new HidGeneral();
			hidGeneralObj.importFromElement(v.get(i));
			addHidGeneral(hidGeneralObj);
		}
	}

	public Element exportToElement(Document doc) throws ValidationException{
		validate();
		Element element = doc.createElement("HidGeneralZone");
		// The zone has no attributes of its own; only its children are exported.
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
			StringBuffer strAttrs = new StringBuffer("<HidGeneralZone ");
			if(nameSpace != null && nameSpace.trim().length() > 0)
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			// Trim removes the trailing space, so an empty zone serializes as <HidGeneralZone
			// NameSpace="agent"/>.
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
				os_for_xml_generating.write("</HidGeneralZone>".getBytes("UTF-8"));
		} catch (IOException e){
			throw new ValidationException(e.getMessage());
		}
	}

}
