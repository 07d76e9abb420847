/*
 * Holds an ordered list of ClientFeature children in the "rpc" namespace and moves it between
 * three forms: SAX parsing, where placeSonObject feeds each parsed child into the list; DOM,
 * through importFromElement and exportToElement; and UTF-8 XML text written by doSerialize. The
 * list lives in the inherited children map under key 262236, and the constructor registers it
 * before any accessor reads it. addClientFeature and setClientFeature check isReadonly before
 * changing anything. setReadonly pushes the flag down to each child, so the whole tree is frozen
 * together.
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

/**<p> Title: EnabledClientFeatures */ 
public class EnabledClientFeatures 
	extends AbstractSchema
{
	private static final long serialVersionUID = 1L;
	
	public EnabledClientFeatures()
	{
		super();
		nameSpace = "rpc";	
	// Registers the child group that getClientFeature, getClientFeatureCount and the indexed
	// accessors look up; all of those reads depend on an entry existing under this same key.
	children.put(262236, new ChildGroup(0, Integer.MAX_VALUE));
	}
	
	public String getObjectTypeName()
	{
		return "EnabledClientFeatures";
	}



	public void addClientFeature(ClientFeature value)
	{
		if(isReadonly())
		{
			// Throws Error rather than an Exception, so the catch blocks in placeSonObject, which
			// catch RuntimeException and Exception, let it pass through unwrapped instead of
			// turning it into a SAXException.
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		addChild(value);
	}

	public void addClientFeature(int index, ClientFeature value)
	{
		if(isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		addChild(index, value);
	}

	/**
	 * Copies the group into a fresh Vector, casting each child to ClientFeature; adding to or
	 * removing from the returned Vector leaves this object's children unchanged.
	 */
	public Vector<ClientFeature> getClientFeature()
	{
		Vector<ClientFeature> v = new Vector<ClientFeature>();
		for( Transportable child: children.get(262236))
		{
			v.add((ClientFeature)child);
		}
		return v;
	}
	public int getClientFeatureCount()
	{
		ChildGroup childGroup = children.get(262236);
		return childGroup.size();
	}
	
	/**
	 * Indexes straight into the child group, so valid indexes run from 0 to
	 * getClientFeatureCount() - 1.
	 */
	public ClientFeature getClientFeature(int index)
	{
	ChildGroup childGroup = children.get(262236);
	return (ClientFeature)childGroup.get(index);
	}
	

	public void setClientFeature(int index, ClientFeature value)
	{
		if(isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setChild(index, value);
	}

	
	public void removeClientFeature(ClientFeature value)
	{
		removeChild(value);
	}




	public int getObjectType()
	{
		return 262235;
	}

	public void validate()
		throws ValidationException
	{
	}
	public void placeSonObject(AbstractSchema sonObject)
		throws SAXException
	{
	// Only ClientFeature son objects are kept; any other type handed over by the parser is dropped
	// without error.
	if( sonObject instanceof ClientFeature)
	{
		try 
		{ 
			addClientFeature((ClientFeature) sonObject);
		}
		catch( RuntimeException e) 
		{ 
			throw new SAXException(e);
		}
		catch( Exception e) 
		{ 
			throw new SAXException(e);
		}
	}
	}
	
	public void putTextContent(String tContent)
	throws SAXException
	{
 
	}

	public void initByAttributes(Attributes attris)
		throws SAXException
	{}

	public void setReadonly()
	{
		// Freezes this object, then each ClientFeature in the list by index, so edits made through
		// a reference to a child are blocked as well.
		super.setReadonly();
	int objCnt = getClientFeatureCount();
	for(int i=0; i<objCnt; i++)
	{
	getClientFeature(i).setReadonly();
	}
	}
	
	public void checkIntegrity()
	throws SAXException
	{
	}
	
	/**
	 *import schema object from XML element
	 * @param element specify the XML element you want to import
	 * @throws ValidationException
	 */
	public void importFromElement(Element element)
	throws ValidationException
	{
	if( !"EnabledClientFeatures".equals(element.getNodeName()))
	{
		throw new ValidationException("EnabledClientFeatures: can't import element("+element.getNodeName()+")!");
	}

	// Each ClientFeature element found is imported into a new object and appended in document
	// order after any features already held, so importing twice into one object doubles the list.
	ArrayList<Element> v = XMLHelper.getChildElementByName(element, "ClientFeature");
	for( int i=0; i<v.size(); i++)
	{
		ClientFeature clientFeatureObj = new ClientFeature();
		clientFeatureObj.importFromElement(v.get(i));
		addClientFeature(clientFeatureObj);
	}
	}
	
	/**
	 *export the current object as an XML element
	 * @param doc specify the XML Document which will be used to create the XML element 
	 * @return return the XML element which current schema object exported
	 * @throws ValidationException
	 */
	public Element exportToElement(Document doc)
	throws ValidationException
	{
		validate();
		Element element = doc.createElement("EnabledClientFeatures");
	
		// Exports every child the base class holds, in list order, each one producing its own
		// element.
		Vector v = getChildren();
		for(int i=0; i<v.size(); i++)
		{
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		return element;
	}

	/**
	 * serialize the current schema object to the specify output stream.
	 * @param os_for_xml_generating the output stream which the current schema object will serialize to
	 * @throws ValidationException
	 */
	public void doSerialize(OutputStream os_for_xml_generating)
		throws ValidationException
	{
		try
		{
		validate();
		StringBuffer strAttrs = new StringBuffer("<EnabledClientFeatures ");

	if (nameSpace != null && nameSpace.trim().length() > 0)
	{
	strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
	}

	// Writes the start tag still open, with its trailing space trimmed, so the next write can
	// choose between '>' when there are children and a self-closing '/>'; with the default
	// nameSpace and no children, the whole output is <EnabledClientFeatures NameSpace="rpc"/>.
	os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
		boolean closed = false;

		Vector v = getChildren();
		int cNum = v.size();
		if( cNum > 0 )
		{
			os_for_xml_generating.write( '>');
			closed = true;
	
		for( int i=0; i<v.size(); i++)
		{
			Transportable t = (Transportable)v.get(i);
			t.doSerialize(os_for_xml_generating);
		}
		}

		if(!closed)
		{
			os_for_xml_generating.write( "/>".getBytes("UTF-8"));
		}
		else
		{
			os_for_xml_generating.write( "</EnabledClientFeatures>".getBytes("UTF-8"));
		}
		}
		catch( IOException e)
		{
			// Only the IOException's message is kept; any bytes written before the failure stay in
			// the stream.
			throw new ValidationException(e.getMessage());
		}
	}
}
