/*
 * Holds an ordered list of Link children under a LicensingSettingLink node, which has no
 * attributes of its own. Links are appended by addLink, either directly, from SAX via
 * placeSonObject, or from DOM via importFromElement. They are read back by index, as a count, or
 * as a freshly built Vector. exportToElement and doSerialize write the links in getChildren order,
 * and setReadonly cascades to every link.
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

public class LicensingSettingLink
	extends AbstractSchema
{
    private static final long serialVersionUID = 1L;
    
    
    public LicensingSettingLink()
	{
		this.nameSpace = "agent";
		// A single group holds all links; 2147483647 is Integer.MAX_VALUE.
		this.children.put(327768, new ChildGroup(0, 2147483647));
	}
	
	
	public String getObjectTypeName()
	{
		return "LicensingSettingLink";
	}
	
	
	/**
	 * Appends at the end; the indexed overload below inserts at a position through addChild(index,
	 * value).
	 */
	public void addLink(Link value)
	{
		if (this.isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		addChild(value);
	}
	
	
	public void addLink(int index, Link value)
	{
		if (this.isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		addChild(index, value);
	}
	
	
	/**
	 * Builds a new Vector on each call, so adding to or removing from it does not change the
	 * stored links, though the Link objects themselves are shared.
	 */
	public Vector<Link> getLink()
	{
		Vector<Link> v = new Vector<Link>();
		ChildGroup cg = this.children.get(327768);
		Iterator<?> iter = cg.iterator();
		while (iter.hasNext())
		{
			v.add((Link)iter.next());
		}
		return v;
	}
	
	
	public int getLinkCount()
	{
		ChildGroup cg = this.children.get(327768);
		return cg.size();
	}
	
	
	/**
	 * Index handling, including out-of-range values, is left to ChildGroup.get.
	 */
	public Link getLink(int index)
	{
		ChildGroup cg = this.children.get(327768);
		return (Link) cg.get(index);
	}
	
	
	public void setLink(int index, Link value)
	{
		if (this.isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setChild(index, value);
	}
	
	
	public void removeLink(Link value)
	{
		removeChild(value);
	}
	
	
	public int getObjectType()
	{
		return 327761;
	}
	
	
	/**
	 * No constraints apply, so an empty link list is valid.
	 */
	public void validate()
		throws ValidationException
	{}
	
	
	/**
	 * Each parsed Link is appended in arrival order; the readonly Error escapes both catch
	 * clauses, and other child types are ignored.
	 */
	public void placeSonObject(AbstractSchema sonObject)
		throws SAXException
	{
		if (sonObject instanceof Link)
		{
			try
			{
				addLink((Link) sonObject);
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
	
	
	public void setReadonly()
	{
		super.setReadonly();
		// The count is read once, after this node is marked readonly, and each link is then marked
		// by index.
		int objCnt = getLinkCount();
		for (int i = 0; i < objCnt; i++)
		{
			getLink(i).setReadonly();
		}
		
	}
	
	
	public void checkIntegrity()
		throws SAXException
	{}
	
	
	public void importFromElement(Element element)
		throws ValidationException
	{
		if (!"LicensingSettingLink".equals(element.getNodeName()))
		{
			throw new ValidationException(
			                              "LicensingSettingLink: can't import element("
				                                  + element.getNodeName()
				                                  + ")!");
		}

		// Every Link child element is imported in document order; if one import throws, the links
		// already added stay in the list.
		ArrayList<Element> v = XMLHelper.getChildElementByName(element, "Link");
		for (int i = 0; i < v.size(); i++)
		{
			Link linkObj = new Link();
			linkObj.importFromElement(v.get(i));
			addLink(linkObj);
		}
	}
	
	
	public Element exportToElement(Document doc)
		throws ValidationException
	{
		validate();
		
		Element element = doc.createElement("LicensingSettingLink");
		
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
			
			StringBuffer strAttrs = new StringBuffer(
			                                         "<LicensingSettingLink ");

			if (this.nameSpace != null && this.nameSpace.trim().length() > 0)
			{
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append(
				                                                               "\" ");
			}
			
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes(
			                                                                "UTF-8"));
			
			// With no links nothing follows the opening tag, so the default namespace gives
			// <LicensingSettingLink NameSpace="agent"/>. Otherwise '>' precedes the first link and
			// an end tag follows the last.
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
				os_for_xml_generating.write("</LicensingSettingLink>".getBytes(
				                                                                "UTF-8"));
		}
		catch (IOException e)
		{
			// The IOException is reduced to its message.
			throw new ValidationException(e.getMessage());
		}
	}
	
}
