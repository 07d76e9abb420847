/*
 * Models a Reject element that has no attributes or text and only holds a list of ParameterMatch
 * children. The children live in a ChildGroup registered in the constructor under the same key
 * that the getters look up. Additions, replacements and removals go through the base-class child
 * methods. Children arrive from SAX through placeSonObject or from DOM through importFromElement,
 * and exportToElement and doSerialize write whatever getChildren returns. setReadonly freezes this
 * object and then calls setReadonly on each ParameterMatch it holds.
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
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class Reject  extends AbstractSchema
{

	private static final long serialVersionUID = 1L;


	public Reject()
	{
		this.nameSpace = "agent";

		// child group for ParameterMatch objects, any number allowed
		this.children.put(328094, new ChildGroup(0, Integer.MAX_VALUE));
	}
	public String getObjectTypeName()
	{
		return "Reject";
	}

	
	
	
	public void addParameterMatch(ParameterMatch value)
	{	
		if(this.isReadonly())
		{
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		}
       this.addChild(value);
	}
	public void addParameterMatch(int index, ParameterMatch value)
	{	
		if(this.isReadonly())
		{
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		}
       this.addChild(index, value);
	}
	/**
	 * Copies the group into a new Vector, so adding to or removing from the result does not change
	 * this Reject.
	 */
	public Vector<ParameterMatch> getParameterMatch()
	{
		Vector<ParameterMatch> v = new Vector<ParameterMatch>();
		ChildGroup childGroup = this.children.get(328094);
		for(int i = 0; i < childGroup.size(); i++)
		{
			v.add((ParameterMatch)childGroup.get(i));
		}
		return v;
	}

	public int getParameterMatchCount()
	{
		ChildGroup childGroup = this.children.get(328094);
		return childGroup.size();
	}

	public ParameterMatch getParameterMatch(int index)
	{
		ChildGroup childGroup = this.children.get(328094);
		return(ParameterMatch)childGroup.get(index);
	}

	/**
	 * Delegates to the base-class setChild with the index unchanged.
	 */
	public void setParameterMatch(int index, ParameterMatch value)
	{
		if(this.isReadonly())
		{
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		}
       this.setChild(index, value);
	}
	public void removeParameterMatch(ParameterMatch value)
	{	
       this.removeChild(value);
	}


	public int getObjectType()
	{
		return 328095;
	}


	/**
	 * No checks are made, so zero ParameterMatch children is allowed.
	 */
	public void validate()throws ValidationException
	{

		
	}

	
	/**
	 * Any son object that is not a ParameterMatch falls through and is ignored.
	 */
	public void placeSonObject(AbstractSchema sonObject)throws SAXException
	{
		if(sonObject instanceof ParameterMatch)
		{
			try
			{
				// Exceptions from addParameterMatch are wrapped in SAXException, but the readonly
				// Error is not caught and passes through.
				this.addParameterMatch((ParameterMatch)sonObject);
			}
			catch(java.lang.RuntimeException ex)
			{
				throw new SAXException(ex);
			}
			catch(java.lang.Exception ex)
			{
				throw new SAXException(ex);
			}
			
			return;
		}
	}
	public void putTextContent(String tContent)throws SAXException{}
	
	/**
	 * Reject carries no attributes, so nothing is read.
	 */
	public void initByAttributes(Attributes attris) throws SAXException
	{
	}
	public void setReadonly()
	{
		super.setReadonly();
		// The count is read after this object is frozen, and setReadonly is then called on each
		// ParameterMatch child in turn.
		int objCnt = this.getParameterMatchCount();
		for(int i = 0; i < objCnt; i++)
		{
			this.getParameterMatch(i).setReadonly();
		}
	}
	public void checkIntegrity() throws SAXException
	{
		
	}

	public void importFromElement(Element element) throws ValidationException
	{
		//First, check if element is what it should be
		if(!"Reject".equals(element.getNodeName()))
		{
			throw new ValidationException("Reject: can't import element(" + element.getNodeName() + ")!");
		}

	
	

	
		{
			// Only child elements named ParameterMatch are read. Each one is imported fully before
			// it is added, so a child that fails to import throws before it joins the list.
			ArrayList<Element> v = XMLHelper.getChildElementByName(element, "ParameterMatch");
			for(int i = 0; i < v.size(); i++)
			{
				ParameterMatch parameterMatchObj = new ParameterMatch();
				parameterMatchObj.importFromElement(v.get(i));
				this.addParameterMatch(parameterMatchObj);
			}
		}
	


	}

	


	public Element exportToElement(Document doc) throws ValidationException
	{
		this.validate();
		Element element = doc.createElement("Reject");

		

		Vector v = this.getChildren();
		for(int i = 0; i < v.size(); i++)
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
			this.validate();
			StringBuffer strAttrs = new StringBuffer( "<Reject ");
	
		
			
		
			if(this.nameSpace != null && this.nameSpace.trim().length() > 0)
			{
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			}
		
		
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
				
			boolean closed = false;

			// Without children the output is <Reject NameSpace="agent"/>. With two matches it is
			// the start tag, each match's own markup, then </Reject>.
			Vector v = this.getChildren();
			int cNum = v.size();
			if(cNum > 0) //has son objects, so the start tag is closed and they are written inside
			{
				os_for_xml_generating.write('>');
				closed = true;
				for(int i = 0; i < v.size(); i++)
				{
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating); 
				}
			}

			if(!closed)
			{
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			}
			else
			{
				os_for_xml_generating.write("</Reject>".getBytes("UTF-8"));
			}
		}
		catch(IOException ex)
		{
			// Only the message survives, and bytes already written stay on the stream.
			throw new ValidationException(ex.getMessage());
		}


	}

	
}
