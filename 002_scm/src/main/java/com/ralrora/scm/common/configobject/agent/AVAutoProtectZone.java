/*
 * Holds an ordered list of AVAutoProtect entries in the agent namespace, all kept in a single
 * child group. Entries arrive through addAVAutoProtect, whether from SAX placement or from
 * importFromElement. They leave through exportToElement or doSerialize, which delegate each
 * entry's output to the entry itself. setReadonly freezes the container and then every entry.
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
import java.util.Iterator;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class AVAutoProtectZone extends AbstractSchema 
{

// implement Serializable
	private static final long serialVersionUID = 0x1L;

	public AVAutoProtectZone() 
	{
		super();

		// Same namespace handling as AVAutoProtect; the single child group uses the key that
		// AVAutoProtect.getObjectType returns.
		nameSpace = "agent";

		// construct all the possible children
		children.put(327822, new ChildGroup(0, Integer.MAX_VALUE));
	}

	public String getObjectTypeName()
	{
		return "AVAutoProtectZone";
	}
	

	// Type AVAutoProtect has 0 or n items!
	public void addAVAutoProtect(AVAutoProtect value)
	{
		if( this.isReadonly()) 
			throw new Error("The schema object is got by readonly, can't be changed!");				

		this.addChild(value);
	}

	public void addAVAutoProtect(int index, AVAutoProtect value)
	{
		if( this.isReadonly()) 
			throw new Error("The schema object is got by readonly, can't be changed!");				

		this.addChild(index, value);
	}

	/**
	 * Returns a new Vector filled from the group, so adding to or removing from it does not change
	 * the container, though its elements are the live child objects.
	 */
	public Vector<AVAutoProtect> getAVAutoProtect()
	{
		Vector<AVAutoProtect> v = new Vector<AVAutoProtect>();
		ChildGroup childGroup = children.get(327822);
		Iterator<?> it = childGroup.iterator();
		while( it.hasNext())
			v.add((AVAutoProtect)it.next());

		return v;
	}

	public int getAVAutoProtectCount()
	{
		ChildGroup childGroup = children.get(327822);
		return childGroup.size();
	}

	public AVAutoProtect getAVAutoProtect(int index)
	{
		ChildGroup childGroup = children.get(327822);
		return (AVAutoProtect)childGroup.get(index);
	}

	public void setAVAutoProtect(int index, AVAutoProtect value)
	{
		if( this.isReadonly()) 
			throw new Error("The schema object is got by readonly, can't be changed!");				

		this.setChild(index, value);
	}

	public void removeAVAutoProtect(AVAutoProtect value)
	{
		this.removeChild(value);
	}

	public int getObjectType() 
	{
		return 327957;
	}

	/**
	 * Nothing to check at this level; each entry's own validate, run during its export, still
	 * rejects a missing Name.
	 */
	public void validate() throws ValidationException 
	{
	}

	/**
	 * Any child type other than AVAutoProtect is ignored.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException 
	{
		if( sonObject instanceof AVAutoProtect) {
			try {
				addAVAutoProtect((AVAutoProtect)sonObject);
			}
			catch( RuntimeException e) {
				throw new SAXException(e);
			}
			catch( Exception e) {
				throw new SAXException(e);
			}
		}
		else
			return;
	}

	public void putTextContent(String tContent) throws SAXException 
	{
		return;
	}

	public void initByAttributes(Attributes attris) throws SAXException 
	{
	}

	public void setReadonly()
	{
		super.setReadonly();

		// The container is frozen first, so the add and set methods here refuse new entries, and
		// then each entry is frozen by index.
		int objCnt = this.getAVAutoProtectCount();
		for( int i = 0; i < objCnt; i++)
			this.getAVAutoProtect(i).setReadonly();

	}

	public void checkIntegrity() throws SAXException
	{
	}

	/**
	 * Imports every AVAutoProtect child element in document order; an entry that fails to import
	 * stops the loop and leaves the earlier entries attached.
	 */
	public void importFromElement(Element element) throws ValidationException 
	{
		if( !"AVAutoProtectZone".equals(element.getNodeName()))
			throw new ValidationException("AVAutoProtectZone: can't import element("+ element.getNodeName() +")!");

		ArrayList<Element> v2 = null;

		// Type AVAutoProtect has n item(s)!
		v2 = XMLHelper.getChildElementByName(element, "AVAutoProtect"); 
		for( int i = 0; i < v2.size(); i++) { 
			AVAutoProtect aAVAutoProtectObj = new AVAutoProtect();
			aAVAutoProtectObj.importFromElement(v2.get(i));
			this.addAVAutoProtect(aAVAutoProtectObj);
		}
	}

	public Element exportToElement(Document doc) throws ValidationException 
	{
		validate();

		Element element = doc.createElement("AVAutoProtectZone");

		Vector<?> v = this.getChildren();
		for( int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		return element;
	}

	/**
	 * With no entries this writes only an empty element, for example <AVAutoProtectZone
	 * NameSpace="agent"/>; otherwise each entry streams its own element between the start and end
	 * tags.
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException
	{
		try {
			validate();

			StringBuffer strAttrs = new StringBuffer("<AVAutoProtectZone ");

			if( nameSpace != null && nameSpace.trim().length() > 0)
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");

			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			boolean closed = false;

			Vector<?> v = this.getChildren();
			int cNum = v.size();
			if( cNum > 0) {
				os_for_xml_generating.write('>');
				closed = true;

				for( int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}
			
			// close the element
			if( !closed)
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
				os_for_xml_generating.write("</AVAutoProtectZone>".getBytes("UTF-8"));
		}
		catch( IOException e) {
			// Entries already written stay in the stream when an IOException ends the call.
			throw new ValidationException(e.getMessage());
		}
	}
}
