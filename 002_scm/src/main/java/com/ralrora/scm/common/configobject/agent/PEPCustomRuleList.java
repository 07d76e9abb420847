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
 * List element holding any number of PEPException children, kept in insertion order. That order is
 * the order they are exported and serialized in.
 */
public class PEPCustomRuleList extends AbstractSchema
{
	private static final long serialVersionUID = 1L;

	// Ordered and named Children collection for PEPCustomRuleList instance
	{
		nameSpace = "agent";
		// Every PEPException accessor reads this same key, so they must all change together.
		children.put(327789, new ChildGroup(0,Integer.MAX_VALUE));
	}

	public String getObjectTypeName()
	{
		return "PEPCustomRuleList";
	}

	// add a PEPException child
	public void addPEPException(PEPException value)
	{
		if (isReadonly()) 
		{ 
			throw new Error ("The schema object is got by readonly, can't be changed!");
		}
		// Appends at the end, so call order becomes output order.
		addChild(value);
	}
	
	// add a PEPException child at index position
	public void addPEPException(int index,PEPException value)
	{
		if (isReadonly()) 
		{ 
			throw new Error ("The schema object is got by readonly, can't be changed!");
		}
		// Inserts at index, shifting later entries one place along.
		addChild(index,value);
	}
		
	// get the Vector Object for PEPException child collection
	public Vector<PEPException> getPEPException()
	{
		// A new Vector is built on every call. Adding to it or removing from it does not change
		// the children, but its elements are the same PEPException objects.
		Vector<PEPException> v = new Vector<PEPException>();
		ChildGroup childGroup = children.get(327789);
		for(Transportable child:childGroup)
			v.add((PEPException)child);
		return  v;
	}
	// get the count of PEPException child
	public int getPEPExceptionCount()
	{
		ChildGroup childGroup = children.get(327789);
		return  childGroup.size();
	}
	// get the PEPException child by index
	public PEPException getPEPException(int index)
	{
		ChildGroup childGroup = children.get(327789);
		return (PEPException) childGroup.get(index);
	}
	// set the PEPException child by index
	public void setPEPException(int index,PEPException value)
	{
		if (isReadonly()) 
		{ 
			throw new Error ("The schema object is got by readonly, can't be changed!");
		}
		// Replaces the entry at index. Use addPEPException to insert.
		this.setChild(index, value);
	}
	// remove the PEPException child
	public void removePEPException(PEPException value)
	{
		
		this.removeChild(value);
	}
	public int getObjectType() 
	{ 
		return 327786;
	}
	
	// constraint check
	public void validate() throws ValidationException
	{

	}

	// choiced child element place
	public void placeSonObject(AbstractSchema sonObject) throws SAXException
	{
		if(sonObject instanceof PEPException)
		{
			try
			{
				// Each parsed PEPException is appended, so the list keeps the order the parser
				// delivers them.
				addPEPException((PEPException) sonObject);

			}
			catch(RuntimeException exp)
			{
				throw new SAXException(exp);
			}
			catch(Exception exp)
			{
				throw new SAXException(exp);
			}
		
		}
	}
	
	// place element's text-content
	public void putTextContent(String tContent) throws SAXException
	{
		// this element has no text content
	
	}

	// characters start element's attributes parsing util
	public void initByAttributes(Attributes attris) throws SAXException
	{
		// this element has no attributes
	
	}

	public void setReadonly()
	{
		super.setReadonly();
		// Children should also be set to readonly;

		int objCnt = getPEPExceptionCount();
		for(int i=0;i<objCnt;i++)
			getPEPException(i).setReadonly();
	}
	public void checkIntegrity() throws SAXException
	{
		return; // do nothing
	}
	/**
	 * import self object from a DOM element
	 */
	public void importFromElement(Element element) throws ValidationException
	{
		// Assert
		if (!"PEPCustomRuleList".equals(element.getNodeName()))
			throw new ValidationException("PEPCustomRuleList: can't import element(" 
											+ element.getNodeName() + ")!");
		// handle ordered-sons element
		ArrayList<Element> v;
		// PEPException
		v = XMLHelper.getChildElementByName(element, "PEPException");
		// All PEPException elements are imported in document order and appended after any existing
		// entries. Importing into a non-empty list keeps the old entries.
		for(int i = 0; i < v.size(); i++)
		{
			PEPException pEPExceptionObj = new PEPException();
			pEPExceptionObj.importFromElement(v.get(i));
			addPEPException(pEPExceptionObj);
		}
	
	}
	/**
	 * export object to a new DOM element
	 */
	public Element exportToElement(Document doc) throws ValidationException
	{
		validate();
		
		Element element = doc.createElement("PEPCustomRuleList");
		    			
		Vector<?> v = getChildren();
		for(int i = 0; i < v.size(); i++)
		{
			 Transportable t = (Transportable) v.get(i);
			 element.appendChild(t.exportToElement(doc));
		}
		
		return element;
	}

	/**
	 * Do stream serialization to XML format.
	 * @param os_for_xml_generating
	 * @throws ValidationException
	 */
	public void doSerialize(OutputStream os_for_xml_generating)
		throws ValidationException
	{
		try
		{
			validate();
			/*
			 * if not break out in any validation failure, then to serialize self first
			 */
			StringBuffer strAttrs =  new StringBuffer("<PEPCustomRuleList ");
			if (nameSpace != null && nameSpace.trim().length()>0)
				strAttrs.append("NameSpace=\""+nameSpace+"\" ");
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			/*
			 * serialize the children which has been ordered and loaded in 
			 * local collection while import from Element whose type is org.w3c.dom.Element
			 */
			boolean closed = false;
			Vector<?> v = getChildren();
			int cNum  = v.size();
			// An empty list serializes as <PEPCustomRuleList NameSpace="agent"/>.
			if ( cNum > 0 ){ // do close the element tag
				os_for_xml_generating.write('>');
				closed = true;
			} // for if 
			
			for(int i = 0; i < v.size(); i++)
			{
				 Transportable t = (Transportable) v.get(i);
				 t.doSerialize(os_for_xml_generating);
			} // end for
			if ( !closed ) // do close the element tag
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
				os_for_xml_generating.write("</PEPCustomRuleList>".getBytes("UTF-8"));
			
		} // end try
		catch(IOException e)
		{
			throw new ValidationException( e.getMessage());
		} // end catch
	
	} // end doSerialize

}
