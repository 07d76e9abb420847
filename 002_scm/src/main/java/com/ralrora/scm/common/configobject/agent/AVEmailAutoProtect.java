/*
 * Represents one agent-namespace node with a required Name and up to three optional children:
 * InternetMail, LotusNotes and MicrosoftExchangeClient, each kept in its own child group. Each
 * child kind has a getter that returns null when its slot is empty and a setter that clears the
 * slot when given null. A SAX parse fills the node through initByAttributes, then placeSonObject,
 * which chooses the setter by the child's runtime type. DOM import reads the three kinds in fixed
 * order. DOM export and byte streaming walk getChildren from the base class and require validate
 * to pass first. setReadonly freezes the node and any child that is present.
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

/////////////////////////////////////////////////////////////////////////////////////////////////////////
// The XML object Class - AVEmailAutoProtect
/////////////////////////////////////////////////////////////////////////////////////////////////////////

public class AVEmailAutoProtect extends AbstractSchema 
{
	private static final long serialVersionUID = 1L;

/////////////////////////////////////
// Members for AVEmailAutoProtect
/////////////////////////////////////

	private String name;

////////////////////////////
// Methods for AVEmailAutoProtect
////////////////////////////

	public AVEmailAutoProtect()
	{
		nameSpace = "agent";
		// There is one group per child kind, each built with the arguments 0 and 1. Each getter
		// reads only index 0 of its group.
		children.put(327856, new ChildGroup(0, 1));
		children.put(327854, new ChildGroup(0, 1));
		children.put(327855, new ChildGroup(0, 1));
	}
	
	public String getObjectTypeName()
	{
    	return "AVEmailAutoProtect";
	}

	public String getName()
	{
		return name;
	}
	
	public void setName(String _value)
	{
    	if (isReadonly())
    	{
    		throw new Error("The schema object is got by readonly, can't be changed!");
    	}
		
		this.name = _value;
	}
	

	public InternetMail getOptInternetMail()
	{
		ChildGroup childGroup = children.get(327856);
		// Returns null for an empty slot, so callers must check before use, as setReadonly does.
		if (childGroup.size() > 0)
			return (InternetMail)childGroup.get(0);
		return null;
	}

	public void setOptInternetMail(InternetMail _value)
	{
		if (isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		// Passing null removes the current child and does nothing if the slot is already empty. A
		// non-null value goes to setChild, which is given no group key.
		if (_value == null)
		{
			InternetMail obj = getOptInternetMail();
			if (obj != null)
			{
				removeChild(obj);
			}
		}
		else
		{
			setChild(_value);
		}
	}
	

	public LotusNotes getOptLotusNotes()
	{
		ChildGroup childGroup = children.get(327854);
		if (childGroup.size() > 0)
			return (LotusNotes)childGroup.get(0);
		return null;
	}

	public void setOptLotusNotes(LotusNotes _value)
	{
		if (isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if (_value == null)
		{
			LotusNotes obj = getOptLotusNotes();
			if (obj != null)
			{
				removeChild(obj);
			}
		}
		else
		{
			setChild(_value);
		}
	}
	

	public MicrosoftExchangeClient getOptMicrosoftExchangeClient()
	{
		ChildGroup childGroup = children.get(327855);
		if (childGroup.size() > 0)
			return (MicrosoftExchangeClient)childGroup.get(0);
		return null;
	}

	public void setOptMicrosoftExchangeClient(MicrosoftExchangeClient _value)
	{
		if (isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if (_value == null)
		{
			MicrosoftExchangeClient obj = getOptMicrosoftExchangeClient();
			if (obj != null)
			{
				removeChild(obj);
			}
		}
		else
		{
			setChild(_value);
		}
	}
	

	public int getObjectType()
	{
		return 327853;
	}

	public void validate() throws ValidationException
	{
		// All three children are optional, so a node with only a Name passes.
		if (name == null)
			throw new ValidationException("AVEmailAutoProtect/Name: attribute is required!");
	}


	public void placeSonObject(AbstractSchema sonObject) throws SAXException
	{
		// Dispatches on runtime type: each known child fills its slot through the matching setter,
		// and unknown types fall through silently. Exceptions from a setter are rethrown as
		// SAXException.
		if (sonObject instanceof InternetMail)
		{
			try 
			{
				setOptInternetMail((InternetMail)sonObject);
			} 
			catch (RuntimeException e) {throw new SAXException(e);} 
			catch (Exception e) {throw new SAXException(e);}
			return;
		}
		if (sonObject instanceof LotusNotes)
		{
			try 
			{
				setOptLotusNotes((LotusNotes)sonObject);
			} 
			catch (RuntimeException e) {throw new SAXException(e);} 
			catch (Exception e) {throw new SAXException(e);}
			return;
		}
		if (sonObject instanceof MicrosoftExchangeClient)
		{
			try 
			{
				setOptMicrosoftExchangeClient((MicrosoftExchangeClient)sonObject);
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
			// A missing Name fails the parse at the element's start. The value is stored directly,
			// bypassing the readonly check in setName.
			if (value == null)
				throw new ValidationException("AVEmailAutoProtect/Name: attribute is required!");
			this.name = value;
		}
		catch (RuntimeException e) {throw new SAXException(e);} 
		catch (Exception e) {throw new SAXException(e);}
	}

	public void setReadonly()
	{
		super.setReadonly();
		// Empty slots are skipped, so a node with no children does not throw here.
		if (getOptInternetMail() != null) getOptInternetMail().setReadonly();
		if (getOptLotusNotes() != null) getOptLotusNotes().setReadonly();
		if (getOptMicrosoftExchangeClient() != null) getOptMicrosoftExchangeClient().setReadonly();
	}

	public void checkIntegrity() throws SAXException
	{
	}

	public void importFromElement(Element element) throws ValidationException
	{
		if (!"AVEmailAutoProtect".equals(element.getNodeName()))
			throw new ValidationException("AVEmailAutoProtect: can't import element(" + element.getNodeName() + ")!");
		// Name is checked before any child, so a nameless element imports nothing.
		String value = XMLHelper.getAttribute(element, "Name");
		if (value == null)
			throw new ValidationException("AVEmailAutoProtect/Name: attribute is required!");
		this.name = value;
		ArrayList<Element> v = XMLHelper.getChildElementByName(element, "InternetMail");
		InternetMail internetMailObj;
		// Only the first InternetMail element is imported, and any later ones with that name are
		// ignored. The same applies to the two kinds below. A failure in a later kind leaves the
		// earlier ones already set.
		if (v.size() > 0)
		{
			internetMailObj = new InternetMail();
			internetMailObj.importFromElement(v.get(0));
			setOptInternetMail(internetMailObj);
		}
		v = XMLHelper.getChildElementByName(element, "LotusNotes");
		LotusNotes lotusNotesObj;
		if (v.size() > 0)
		{
			lotusNotesObj = new LotusNotes();
			lotusNotesObj.importFromElement(v.get(0));
			setOptLotusNotes(lotusNotesObj);
		}
		v = XMLHelper.getChildElementByName(element, "MicrosoftExchangeClient");
		MicrosoftExchangeClient microsoftExchangeClientObj;
		if (v.size() > 0)
		{
			microsoftExchangeClientObj = new MicrosoftExchangeClient();
			microsoftExchangeClientObj.importFromElement(v.get(0));
			setOptMicrosoftExchangeClient(microsoftExchangeClientObj);
		}
	}

	public Element exportToElement(Document doc) throws ValidationException
	{
		validate();
		Element element = doc.createElement("AVEmailAutoProtect");
		if (name != null) element.setAttribute("Name", name);
		// Children are appended in whatever order getChildren returns them across the three
		// groups.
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
			strAttrs.append("<AVEmailAutoProtect ");
			if (name != null)
				strAttrs.append("Name=\"").append(AbstractSchema.checkXMLContent(name)).append("\" ");
			if (nameSpace != null && nameSpace.trim().length() > 0)
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			// trim() drops the space after the last attribute, so the tag ends as
			// ...NameSpace="agent"/> when there are no children.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed = false;
			Vector<?> v = getChildren();
			int cNum = v.size();
			// A node with only a Name self-closes. With any child, one byte ends the open tag,
			// each child streams itself, and the explicit end tag follows.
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
				os_for_xml_generating.write("</AVEmailAutoProtect>".getBytes("UTF-8"));
		}
		catch (IOException e) {throw new ValidationException(e.getMessage());}
	}
};
