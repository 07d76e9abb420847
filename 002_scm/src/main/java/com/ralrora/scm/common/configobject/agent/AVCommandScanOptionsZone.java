/*
 * Groups any number of AVCommandScanOptions nodes under one AVCommandScanOptionsZone element in
 * the agent namespace. The zone has no attributes and no validation rules of its own. It follows
 * the same life cycle as its children: SAX parsing through placeSonObject, DOM import and export,
 * byte streaming, and a readonly flag that setReadonly pushes down to each child. The zone's
 * single child group is keyed by 327938, the same value that AVCommandScanOptions.getObjectType
 * returns.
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

/////////////////////////////////////////////////////////////////////////////////////////////////////////
// The XML object Class - AVCommandScanOptionsZone
/////////////////////////////////////////////////////////////////////////////////////////////////////////

public class AVCommandScanOptionsZone extends AbstractSchema 
{
	private static final long serialVersionUID = 1L;

////////////////////////////
// Methods for AVCommandScanOptionsZone
////////////////////////////

	public AVCommandScanOptionsZone()
	{
		nameSpace = "agent";
		// Every accessor below reads or writes this group through key 327938, so changing the key
		// here alone would break them.
		children.put(327938, new ChildGroup(0, Integer.MAX_VALUE));
	}
	
	public String getObjectTypeName()
	{
    	return "AVCommandScanOptionsZone";
	}

	

	public void addAVCommandScanOptions(AVCommandScanOptions _value)
	{
    	if (isReadonly())
    	{
    		throw new Error("The schema object is got by readonly, can't be changed!");
    	}
		addChild(_value);
	}
	

	public void addAVCommandScanOptions(int _index, AVCommandScanOptions _value)
	{
    	if (isReadonly())
    	{
    		throw new Error("The schema object is got by readonly, can't be changed!");
    	}
		addChild(_index, _value);
	}
	

	public Vector<AVCommandScanOptions> getAVCommandScanOptions()
	{
		// Returns a new Vector copy. Edits to the copy do not reach the zone, but the elements are
		// the live child objects.
		Vector<AVCommandScanOptions> v = new Vector<AVCommandScanOptions>();
		ChildGroup childGroup = children.get(327938);
		Iterator<?> iter = childGroup.iterator();
		while (iter.hasNext())
		{
			v.add((AVCommandScanOptions)(iter.next()));
		}
		return v;
	}

	public int getAVCommandScanOptionsCount()
	{
		ChildGroup childGroup = children.get(327938);
		return childGroup.size();
	}

	public AVCommandScanOptions getAVCommandScanOptions(int _index)
	{
		ChildGroup childGroup = children.get(327938);
		return (AVCommandScanOptions)childGroup.get(_index);
	}

	public void setAVCommandScanOptions(int _index, AVCommandScanOptions _value)
	{
    	if (isReadonly())
    	{
    		throw new Error("The schema object is got by readonly, can't be changed!");
    	}
		setChild(_index, _value);
	}
	

	public void removeAVCommandScanOptions(AVCommandScanOptions _value)
	{
		removeChild(_value);
	}

	public int getObjectType()
	{
		return 327977;
	}

	/**
	 * There is nothing to check at this level. Each AVCommandScanOptions child runs its own
	 * validate when the export loops below reach it, so a child lacking Name still stops the
	 * export.
	 */
	public void validate() throws ValidationException
	{
	}


	public void placeSonObject(AbstractSchema sonObject) throws SAXException
	{
		// Children of any other type are ignored.
		if (sonObject instanceof AVCommandScanOptions)
		{
			try 
			{
				addAVCommandScanOptions((AVCommandScanOptions)sonObject);
			} 
			catch (RuntimeException e) {throw new SAXException(e);} 
			catch (Exception e) {throw new SAXException(e);}
			return;
		}
	}

	public void putTextContent(String tContent) throws SAXException
	{
	}

	/**
	 * The zone element carries no attributes to read, so any attributes that are present are
	 * ignored.
	 */
	public void initByAttributes(Attributes attris) throws SAXException
	{
	}

	public void setReadonly()
	{
		super.setReadonly();
		int objCnt = 0;
		objCnt = getAVCommandScanOptionsCount();
		// Freezes each child in turn, which in turn freezes that child's scans.
		for (int i = 0; i < objCnt; i++) getAVCommandScanOptions(i).setReadonly();
	}

	public void checkIntegrity() throws SAXException
	{
	}

	public void importFromElement(Element element) throws ValidationException
	{
		if (!"AVCommandScanOptionsZone".equals(element.getNodeName()))
			throw new ValidationException("AVCommandScanOptionsZone: can't import element(" + element.getNodeName() + ")!");
		// An element with no AVCommandScanOptions children imports as an empty zone. A child
		// lacking Name aborts the import with ValidationException, and the children imported
		// before it stay added.
		ArrayList<Element> v = XMLHelper.getChildElementByName(element, "AVCommandScanOptions");
		for (int i = 0; i < v.size(); i ++)
		{
			AVCommandScanOptions aVCommandScanOptionsObj = new AVCommandScanOptions();
			aVCommandScanOptionsObj.importFromElement(v.get(i));
			addAVCommandScanOptions(aVCommandScanOptionsObj);
		}
	}

	public Element exportToElement(Document doc) throws ValidationException
	{
		validate();
		Element element = doc.createElement("AVCommandScanOptionsZone");
		Vector<?> v = getChildren();
		for (int i = 0; i < v.size(); i++)
		{
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		return element;
	}

	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException
	{
		try
		{
			validate();
			StringBuffer strAttrs = new StringBuffer();
			strAttrs.append("<AVCommandScanOptionsZone ");
			if (nameSpace != null && nameSpace.trim().length() > 0)
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			// With no children and the default namespace, the buffer holds
			// <AVCommandScanOptionsZone NameSpace="agent" followed by a space. trim() removes that
			// space, so the final bytes read <AVCommandScanOptionsZone NameSpace="agent"/>.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed = false;
			Vector<?> v = getChildren();
			int cNum = v.size();
			// The open tag is ended and an explicit end tag is written only when there is at least
			// one child to stream between them.
			if (cNum > 0)
			{
				os_for_xml_generating.write(62);
				closed = true;
				for (int i = 0; i < v.size(); i++)
				{
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}
			if (!closed)
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
				os_for_xml_generating.write("</AVCommandScanOptionsZone>".getBytes("UTF-8"));
		}
		catch (IOException e) {throw new ValidationException(e.getMessage());}
	}
};
