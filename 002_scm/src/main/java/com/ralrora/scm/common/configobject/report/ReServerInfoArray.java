/*
 * Holds an ordered list of ReServerInfo children, with no attributes of its own, and carries it
 * between SAX parsing, DOM elements and a UTF-8 byte stream. The parser hands each ReServerInfo to
 * placeSonObject, which appends it. importFromElement does the same for every ReServerInfo child
 * element, in document order. exportToElement and doSerialize write the children back in
 * getChildren order, and setReadonly freezes the list and each of its entries.
 */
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
import java.util.Iterator;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ReServerInfoArray extends ConfigObject {
	private static final long serialVersionUID = 1L;
	public ReServerInfoArray(){
		nameSpace = "report";
		// The single list group, bounded by Integer.MAX_VALUE, is looked up by this same key in
		// each accessor below.
		children.put(0x00020006,new ChildGroup(0,Integer.MAX_VALUE));
	}
	public String getObjectTypeName(){ return "ReServerInfoArray"; }

	public void addReServerInfo(ReServerInfo value)
	{
		if (isReadonly()) { throw new Error("The schema object is got by readonly, can't be changed!"); }
		addChild(value);
	}
	public void addReServerInfo(int index,ReServerInfo value)
	{
		if (isReadonly()) { throw new Error("The schema object is got by readonly, can't be changed!"); }
		addChild(index,value);
	}
	public Vector<ReServerInfo> getReServerInfo()
	{
		Vector<ReServerInfo> v=new Vector<ReServerInfo>();
		// Returns a fresh Vector on each call; editing it does not change the stored children.
		for(Iterator<Transportable> ci = children.get(0x00020006).iterator(); ci.hasNext(); )
		{
			v.add((ReServerInfo)ci.next());
		}
		return v;
	}
	public int getReServerInfoCount()
	{
		ChildGroup childGroup = children.get(0x00020006);
		return childGroup.size();
	}
	public ReServerInfo getReServerInfo(int index)
	{
		ChildGroup childGroup = children.get(0x00020006);
		return (ReServerInfo)childGroup.get(index);
	}
	public void setReServerInfo(int index,ReServerInfo value)
	{
		if (isReadonly()) { throw new Error("The schema object is got by readonly, can't be changed!"); }
		setChild(index,value);
	}
	public void removeReServerInfo(ReServerInfo value)
	{
		removeChild(value);
	}
	public int getObjectType()
	{
		return 0x00020005;
	}
	public void validate() throws ValidationException
	{
	}
	public void placeSonObject(AbstractSchema sonObject) throws SAXException
	{
		// Objects of any other type are ignored. Failures other than Error are rethrown as
		// SAXException.
		if(sonObject instanceof ReServerInfo)
		{
			try { addReServerInfo((ReServerInfo)sonObject); }
			catch(RuntimeException e) { throw new SAXException(e); }
			catch(Exception e) { throw new SAXException(e); }
			return;
		}
	}
	public void putTextContent(String tContent) throws SAXException
	{
	}
	public void initByAttributes(Attributes attris) throws SAXException
	{
	}
	public void setReadonly()
	{
		super.setReadonly();
		// Marks this array first, then each entry, using a count read once before the loop.
		int objCnt = getReServerInfoCount();
		for(int i=0; i<objCnt; i++)
		{
		getReServerInfo(i).setReadonly();
		}
	}
	public void checkIntegrity() throws SAXException
	{
	}
	public void importFromElement(Element element) throws ValidationException
	{
		// Any other element name is rejected before anything is added.
		if(!("ReServerInfoArray".equals(element.getNodeName())))
			throw(new ValidationException("ReServerInfoArray: can't import element("+element.getNodeName()+")!"));
		ArrayList<Element> v;
		v=XMLHelper.getChildElementByName(element, "ReServerInfo");
		// Appends without clearing, so importing into a non-empty array extends it.
		for(int i=0;i<v.size();i++)
		{
			ReServerInfo reServerInfoObj=new ReServerInfo();
			reServerInfoObj.importFromElement(v.get(i));
			addReServerInfo(reServerInfoObj);
		}
	}
	public Element exportToElement(Document doc) throws ValidationException
	{
		validate();
		Element element=doc.createElement("ReServerInfoArray");
		Transportable t;
		Vector<?> v=getChildren();
		for(int i=0;i<v.size();i++)
		{
			t=(Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		return element;
	}
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException
	{
	        // An IOException from the stream becomes a ValidationException carrying only its
	        // message.
	        try
        	{
			validate();
			StringBuffer strAttrs = new StringBuffer("<ReServerInfoArray ");
	                // Only a non-blank namespace adds a NameSpace attribute; the constructor sets
	                // "report".
	                if (nameSpace != null && nameSpace.trim().length() > 0)
        	                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");

			// An empty list yields <ReServerInfoArray NameSpace="report"/>; otherwise each child
			// serializes itself between the start and end tags.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed = false;
			
			Transportable t;
			Vector<?> v = getChildren();
			int cNum = v.size();
			if (cNum > 0) {
				os_for_xml_generating.write('>');
				closed = true;
				for (int i = 0; i < v.size(); i++) {
					t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}

			if (!closed) os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else os_for_xml_generating.write("</ReServerInfoArray>".getBytes("UTF-8"));
		} catch (IOException e) { throw new ValidationException(e.getMessage());}
	}
}
