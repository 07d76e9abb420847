/*
 * Holds one agent-namespace configuration node that has a required Name attribute and an ordered
 * list of AVCommandScan children. It moves that node between three forms: SAX parsing, where
 * initByAttributes reads Name and placeSonObject then adds each finished child; DOM import and
 * export; and direct streaming of XML bytes. Every mutator checks the readonly flag. setReadonly
 * sets that flag on this node and on every child. Both export paths call validate first, so a node
 * whose name is null produces no output.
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
// The XML object Class - AVCommandScanOptions
/////////////////////////////////////////////////////////////////////////////////////////////////////////

public class AVCommandScanOptions extends AbstractSchema 
{
	private static final long serialVersionUID = 1L;

/////////////////////////////////////
// Members for AVCommandScanOptions
/////////////////////////////////////

	private String name;

////////////////////////////
// Methods for AVCommandScanOptions
////////////////////////////

	public AVCommandScanOptions()
	{
		// New instances start in the "agent" namespace, which doSerialize writes out as a
		// NameSpace attribute. The one child group is created under key 327940, and every
		// AVCommandScan accessor looks up that same key.
		nameSpace = "agent";
		children.put(327940, new ChildGroup(0, Integer.MAX_VALUE));
	}
	
	public String getObjectTypeName()
	{
    	return "AVCommandScanOptions";
	}

	public String getName()
	{
		return name;
	}
	
	public void setName(String _value)
	{
    	if (isReadonly())
    	{
    		// Once setReadonly has run, mutators throw java.lang.Error, not a checked exception,
    		// so a catch of ValidationException or Exception will not stop it.
    		throw new Error("The schema object is got by readonly, can't be changed!");
    	}
		
		this.name = _value;
	}
	

	public void addAVCommandScan(AVCommandScan _value)
	{
    	if (isReadonly())
    	{
    		throw new Error("The schema object is got by readonly, can't be changed!");
    	}
		addChild(_value);
	}
	

	public void addAVCommandScan(int _index, AVCommandScan _value)
	{
    	if (isReadonly())
    	{
    		throw new Error("The schema object is got by readonly, can't be changed!");
    	}
		addChild(_index, _value);
	}
	

	public Vector<AVCommandScan> getAVCommandScan()
	{
		// A fresh Vector is built on each call. Adding to or removing from the returned list
		// leaves this node's children unchanged, although the elements themselves are shared.
		Vector<AVCommandScan> v = new Vector<AVCommandScan>();
		ChildGroup childGroup = children.get(327940);
		Iterator<?> iter = childGroup.iterator();
		while (iter.hasNext())
		{
			v.add((AVCommandScan)(iter.next()));
		}
		return v;
	}

	public int getAVCommandScanCount()
	{
		ChildGroup childGroup = children.get(327940);
		return childGroup.size();
	}

	public AVCommandScan getAVCommandScan(int _index)
	{
		ChildGroup childGroup = children.get(327940);
		return (AVCommandScan)childGroup.get(_index);
	}

	public void setAVCommandScan(int _index, AVCommandScan _value)
	{
    	if (isReadonly())
    	{
    		throw new Error("The schema object is got by readonly, can't be changed!");
    	}
		setChild(_index, _value);
	}
	

	public void removeAVCommandScan(AVCommandScan _value)
	{
		removeChild(_value);
	}

	public int getObjectType()
	{
		return 327938;
	}

	public void validate() throws ValidationException
	{
		// Name is the only rule checked here, so a node with zero scans passes.
		if (name == null)
			throw new ValidationException("AVCommandScanOptions/Name: attribute is required!");
	}


	public void placeSonObject(AbstractSchema sonObject) throws SAXException
	{
		// Objects of any other type are dropped without an error. Exceptions thrown while adding
		// are rethrown as SAXException so the parser reports them.
		if (sonObject instanceof AVCommandScan)
		{
			try 
			{
				addAVCommandScan((AVCommandScan)sonObject);
			} 
			catch (RuntimeException e) {throw new SAXException(e);} 
			catch (Exception e) {throw new SAXException(e);}
			return;
		}
	}

	public void putTextContent(String tContent) throws SAXException
	{
	}

	public void initByAttributes(Attributes attris) throws SAXException
	{
		try
		{
			String value = attris.getValue("Name");
			// A missing Name fails the parse at the element's start, before any child arrives. The
			// value is stored directly, bypassing the readonly check in setName.
			if (value == null)
				throw new ValidationException("AVCommandScanOptions/Name: attribute is required!");
			this.name = value;
		}
		catch (RuntimeException e) {throw new SAXException(e);} 
		catch (Exception e) {throw new SAXException(e);}
	}

	public void setReadonly()
	{
		super.setReadonly();
		int objCnt = 0;
		objCnt = getAVCommandScanCount();
		// The readonly flag cascades: each scan is frozen after this node, so the whole subtree
		// rejects later changes through its setters.
		for (int i = 0; i < objCnt; i++) getAVCommandScan(i).setReadonly();
	}

	public void checkIntegrity() throws SAXException
	{
	}

	public void importFromElement(Element element) throws ValidationException
	{
		if (!"AVCommandScanOptions".equals(element.getNodeName()))
			throw new ValidationException("AVCommandScanOptions: can't import element(" + element.getNodeName() + ")!");
		// Name is checked before any child is read, so a nameless element throws without importing
		// a scan. Scans are added in element order, and nothing is cleared here first.
		String value = XMLHelper.getAttribute(element, "Name");
		if (value == null)
			throw new ValidationException("AVCommandScanOptions/Name: attribute is required!");
		this.name = value;
		ArrayList<Element> v = XMLHelper.getChildElementByName(element, "AVCommandScan");
		for (int i = 0; i < v.size(); i ++)
		{
			AVCommandScan aVCommandScanObj = new AVCommandScan();
			aVCommandScanObj.importFromElement(v.get(i));
			addAVCommandScan(aVCommandScanObj);
		}
	}

	public Element exportToElement(Document doc) throws ValidationException
	{
		// Validation runs first, so a null name throws before any DOM element is created.
		validate();
		Element element = doc.createElement("AVCommandScanOptions");
		if (name != null) element.setAttribute("Name", name);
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
			strAttrs.append("<AVCommandScanOptions ");
			if (name != null)
				strAttrs.append("Name=\"").append(AbstractSchema.checkXMLContent(name)).append("\" ");
			if (nameSpace != null && nameSpace.trim().length() > 0)
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed = false;
			Vector<?> v = getChildren();
			int cNum = v.size();
			// With children, one byte is written to end the open tag, the children stream in, and
			// an explicit end tag follows. With no children, the tag closes itself with "/>".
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
				os_for_xml_generating.write("</AVCommandScanOptions>".getBytes("UTF-8"));
		}
		catch (IOException e) {throw new ValidationException(e.getMessage());}
	}
};
