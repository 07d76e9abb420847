/*
 * Holds an open-ended, ordered collection of ThreatActionException entries in the agent namespace
 * and moves it between three forms: SAX parsing through placeSonObject, DOM through
 * importFromElement and exportToElement, and an XML byte stream written by hand in doSerialize.
 * The typed add, get, set and count methods all work on the child group that the constructor
 * registers under key 327891. The setters that check isReadonly throw an Error once setReadonly
 * has run, and setReadonly passes the flag on to every entry.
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

public class ThreatActionExceptionList extends AbstractSchema
{
	private static final long serialVersionUID = 1L;
	public ThreatActionExceptionList()
	{
		super();
		nameSpace = "agent";
		// Every typed accessor below looks its entries up by this same key, so the key here and in
		// those methods must stay in step; the group is given the arguments 0 and
		// Integer.MAX_VALUE.
		children.put(new Integer(327891), new ChildGroup(0, 0x7fffffff));
	}

	public String getObjectTypeName()
	{
		return("ThreatActionExceptionList");
	}
	public void addThreatActionException(ThreatActionException value)
	{
		// Read-only is enforced with java.lang.Error rather than an exception, so catch
		// (Exception) blocks, such as those in placeSonObject, let it pass unwrapped.
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.addChild(value);
	}
	public void addThreatActionException(int index, ThreatActionException value)
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.addChild(index, value);
	}
	public Vector<ThreatActionException> getThreatActionException()
	{
		// A new Vector is built on each call by casting every member of the group, so changing the
		// returned Vector does not change this list.
		Vector<ThreatActionException> v = new Vector<ThreatActionException>();
		ChildGroup children = this.children.get(new Integer(327891));
		for (Transportable child : children)
		{
			v.add((ThreatActionException)child);
		}
		return(v);
	}
	public int getThreatActionExceptionCount()
	{
		ChildGroup childGroup = children.get(new Integer(327891));
		return(childGroup.size());
	}
	public ThreatActionException getThreatActionException(int index)
	{
		ChildGroup childGroup = children.get(new Integer(327891));
		return((ThreatActionException)childGroup.get(index));
	}
	public void setThreatActionException(int index, ThreatActionException value)
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.setChild(index, value);
	}
	public void removeThreatActionException(ThreatActionException value)
	{
		this.removeChild(value);
	}

	public int getObjectType()
	{
		return(327881);
	}
	public void validate() throws ValidationException
	{
	}
	public void placeSonObject(AbstractSchema sonObject) throws SAXException
	{
		// Only ThreatActionException children are taken and any other type is silently dropped;
		// exceptions from adding are rethrown as SAXException so the parse stops with the cause
		// attached.
		if (sonObject instanceof ThreatActionException)
		{
			try
			{
				this.addThreatActionException((ThreatActionException)sonObject);
			}
			catch (RuntimeException re)
			{
				throw new SAXException(re);
			}
			catch (Exception e)
			{
				throw new SAXException(e);
			}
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
		int objCnt = this.getThreatActionExceptionCount();
		for (int i = 0; i < objCnt; i++)
		{
			getThreatActionException(i).setReadonly();
		}
	}
	public void checkIntegrity() throws SAXException
	{
	}
	public void importFromElement(Element element) throws ValidationException
	{
		if (!"ThreatActionExceptionList".equals(element.getNodeName()))
		{
			throw new ValidationException("ThreatActionExceptionList: can't import element("+element.getNodeName()+")!");
		}
		
		// Each matching child element becomes a new ThreatActionException, imported and then added
		// in document order; a failure in any entry ends the loop with its ValidationException.
		ArrayList<Element> v = XMLHelper.getChildElementByName(element, "ThreatActionException");
		for (int i = 0; i < v.size(); i++)
		{
			ThreatActionException threatActionExceptionObj = new ThreatActionException();
			threatActionExceptionObj.importFromElement(v.get(i));
			addThreatActionException(threatActionExceptionObj);
		}
	}
	public Element exportToElement(Document doc) throws ValidationException
	{
		this.validate();

		// The DOM form carries no NameSpace attribute, unlike the doSerialize output; children are
		// exported into the same Document in getChildren order.
		Element element = doc.createElement("ThreatActionExceptionList");
		
		Transportable t;
		Vector<?> v = this.getChildren();
		for (int i = 0; i < v.size(); i++)
		{
			t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		return(element);
	}
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException
	{
		try
		{
			this.validate();

			StringBuffer strAttrs = new StringBuffer("<ThreatActionExceptionList ");
			if (nameSpace != null && nameSpace.trim().length() > 0)
			{
				strAttrs.append("NameSpace=").append("\"").append(nameSpace).append("\" ");
			}
			// Each attribute is followed by a space, and trim removes the last one before > or />
			// is written; with nameSpace agent and no entries the output is
			// <ThreatActionExceptionList NameSpace="agent"/>.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			boolean closed = false;
			Transportable t;
			Vector<?> v = this.getChildren();
			int cNum = v.size();
			if (cNum > 0)
			{
				os_for_xml_generating.write('>');
				closed = true;
				for (int i = 0; i < v.size(); i++)
				{
					t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}
			
			if (!closed)
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
				os_for_xml_generating.write("</ThreatActionExceptionList>".getBytes("UTF-8"));
		}
		catch (IOException ie)
		{
			throw new ValidationException(ie.getMessage());
		}
	}
}
