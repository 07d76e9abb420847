/*
 * Holds a License node of the agent configuration tree: a required Snac child and an optional
 * PeerToPeer child, each kept in its own group of the inherited children map. A License is filled
 * either from a DOM element by importFromElement or, during SAX parsing, through placeSonObject.
 * It is written back either as a DOM element or as UTF-8 text by doSerialize, and both output
 * paths call validate first, so a License without a Snac cannot be exported. setReadonly cascades
 * to both children, and the setters check isReadonly and throw Error when it is set.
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

public class License
	extends AbstractSchema
{
    
    private static final long serialVersionUID = 1L;
    
    
    /**
     * Registers one child group per child kind; every accessor below reads these same keys, so
     * they must stay in step.
     */
    public License()
	{
		this.nameSpace = "agent";
		this.children.put(327954, new ChildGroup(1, 1));
		this.children.put(327953, new ChildGroup(0, 1));
	}
	
	
	public String getObjectTypeName()
	{
		return "License";
	}
	
	
	/**
	 * Returns the first entry of the Snac group, or null when that group is empty.
	 */
	public Snac getSnac()
	{
		ChildGroup cg = this.children.get(327954);
		if (cg.size() > 0)
			return (Snac) cg.get(0);
		
		return null;
	}
	
	
	/**
	 * A null value removes the current Snac if there is one and otherwise does nothing; a non-null
	 * value is handed to setChild. The readonly check raises Error, not an exception.
	 */
	public void setSnac(Snac value)
	{
		if (this.isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if (value == null)
		{
			Snac the_Snac = getSnac();
			if (the_Snac != null)
			{
				removeChild(the_Snac);
			}
		}
		else
			setChild(value);
	}
	
	
	public PeerToPeer getOptPeerToPeer()
	{
		ChildGroup cg = this.children.get(327953);
		if (cg.size() > 0)
			return (PeerToPeer) cg.get(0);
		
		return null;
	}
	
	
	/**
	 * Same pattern as setSnac, applied to the optional PeerToPeer group.
	 */
	public void setOptPeerToPeer(PeerToPeer value)
	{
		if (this.isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if (value == null)
		{
			PeerToPeer the_PeerToPeer = getOptPeerToPeer();
			if (the_PeerToPeer != null)
			{
				removeChild(the_PeerToPeer);
			}
		}
		else
			setChild(value);
	}
	
	
	public int getObjectType()
	{
		return 327948;
	}
	
	
	/**
	 * Only the Snac is required; a missing PeerToPeer passes.
	 */
	public void validate()
		throws ValidationException
	{
		if (getSnac() == null)
			throw new ValidationException("License/Snac: attribute is required!");
		
	}
	
	
	/**
	 * Exceptions from the setters are wrapped in SAXException, but the Error raised on a readonly
	 * object is caught by neither clause and passes through unchanged. A child of any other type
	 * is ignored without notice.
	 */
	public void placeSonObject(AbstractSchema sonObject)
		throws SAXException
	{
		if (sonObject instanceof Snac)
		{
			try
			{
				setSnac((Snac) sonObject);
			}
			catch (RuntimeException re)
			{
				throw new SAXException(re);
			}
			catch (Exception e)
			{
				throw new SAXException(e);
			}
			
			return;
		}
		if (sonObject instanceof PeerToPeer)
		{
			try
			{
				setOptPeerToPeer((PeerToPeer) sonObject);
			}
			catch (RuntimeException re)
			{
				throw new SAXException(re);
			}
			catch (Exception e)
			{
				throw new SAXException(e);
			}
			
			return;
		}
		
	}
	
	
	public void initByAttributes(Attributes attris)
		throws SAXException
	{}
	
	
	public void putTextContent(String tContent)
		throws SAXException
	{}
	
	
	/**
	 * Marks this node first, then each child that is present.
	 */
	public void setReadonly()
	{
		super.setReadonly();
		if (getSnac() != null)
			getSnac().setReadonly();

		if (getOptPeerToPeer() != null)
			getOptPeerToPeer().setReadonly();
		
	}
	
	
	/**
	 * Any Throwable from looking up and sizing the Snac group, such as a missing group, becomes a
	 * SAXException; the size itself is discarded, so an empty group passes.
	 */
	public void checkIntegrity()
		throws SAXException
	{
		try
		{
			this.children.get(327954).size();
			return;
		}
		catch (Throwable t)
		{
			throw new SAXException(
			                       "License: can't import element == Snac!");
		}
	}
	
	
	public void importFromElement(Element element)
		throws ValidationException
	{
		if (!"License".equals(element.getNodeName()))
		{
			throw new ValidationException("License: can't import element("
				+ element.getNodeName() + ")!");
		}

		// Exactly one Snac element is accepted: zero, two or more raise ValidationException.
		ArrayList<Element> v = XMLHelper.getChildElementByName(element,
		                                                         "Snac");
		if (v.size() == 1)
		{
			Snac snacObj = new Snac();
			snacObj.importFromElement(v.get(0));
			setSnac(snacObj);
		}
		else
		{
			throw new ValidationException(
			                              "License/Snac: element is require!");
		}
		
		// When several PeerToPeer elements are present, only the first is imported.
		v = XMLHelper.getChildElementByName(element, "PeerToPeer");
		if (v.size() > 0)
		{
			PeerToPeer peerToPeerObj = new PeerToPeer();
			peerToPeerObj.importFromElement(v.get(0));
			setOptPeerToPeer(peerToPeerObj);
		}
	}
	
	
	public Element exportToElement(Document doc)
		throws ValidationException
	{
		validate();
		
		Element element = doc.createElement("License");
		
		// Children are exported in the order getChildren returns them; no NameSpace attribute is
		// written on this path.
		Vector<?> v = getChildren();
		for (int i = 0; i < v.size(); i++)
		{
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		
		return element;
	}
	
	
	public void doSerialize(OutputStream os_for_xml_generating)
		throws ValidationException
	{
		try
		{
			validate();
			
			// The opening tag is written without its bracket so the code below can choose between
			// '>' and '/>'. trim removes the space after the last attribute, so with the default
			// namespace the bytes so far are <License NameSpace="agent".
			StringBuffer strAttrs = new StringBuffer("<License ");
			
			if (this.nameSpace != null && this.nameSpace.trim().length() > 0)
			{
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append(
				                                                               "\" ");
			}
			
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes(
			                                                                "UTF-8"));
			
			// '>' is written only just before the first child; if no child is written, the tag is
			// closed as '/>' instead of with an end tag.
			boolean closed = false;
			
			Vector<?> v = getChildren();
			for (int i = 0, cNum = v.size(); i < cNum; i++)
			{
				if (!closed)
				{
					closed = true;
					os_for_xml_generating.write('>');
				}
				Transportable t = (Transportable) v.get(i);
				t.doSerialize(os_for_xml_generating);
			}
			
			if (!closed)
			{
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			}
			else
				os_for_xml_generating.write("</License>".getBytes("UTF-8"));
		}
		catch (IOException e)
		{
			// Only the message of the IOException is kept.
			throw new ValidationException(e.getMessage());
		}
	}
	
}
