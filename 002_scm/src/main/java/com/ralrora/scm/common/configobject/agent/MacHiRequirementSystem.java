/*
 * Holds a list of HiRequirement children in the agent namespace and converts it between objects
 * and XML. The children sit in the inherited children map under key 328214, and every accessor
 * reads that key, so the constructor must register the group before any add or get. Data comes in
 * all at once through importFromElement, or one child at a time through placeSonObject. It goes
 * out as a DOM element or as UTF-8 text written by doSerialize. After setReadonly runs, the add
 * and set methods throw Error, and the freeze also reaches each child.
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

public class MacHiRequirementSystem extends AbstractSchema
{
	private static final long serialVersionUID = 1L;

	public MacHiRequirementSystem()
	{
		nameSpace = "agent";
		
		// The accessors below all look up this same key, so changing it here means changing it
		// everywhere in the class.
		children.put(328214, new ChildGroup(0,0x7fffffff));
	}

	public String getObjectTypeName()
	{
		return "MacHiRequirementSystem";
	}

	public void addHiRequirement(HiRequirement value)
	{
		// A read-only object rejects changes with an Error, not an Exception, so callers that
		// catch Exception will not intercept it.
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!"); 

		addChild(value);
	}

		public void addHiRequirement(int index, HiRequirement value)
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!"); 

		addChild(index, value);
	}

	/**
	 * Fills a new Vector on each call, so changes to the returned list do not reach the stored
	 * children; each entry is cast to HiRequirement.
	 */
	public Vector<HiRequirement> getHiRequirement()
	{
		Vector<HiRequirement> v = new Vector<HiRequirement>();
		for (Transportable child: this.children.get(328214))
			v.add((HiRequirement)(child));
		return v;
	}

		public int getHiRequirementCount()
	{
  	    ChildGroup childGroup = this.children.get(328214);
		return (childGroup.size());
	}

		public HiRequirement getHiRequirement(int index)
	{
  	    ChildGroup childGroup = this.children.get(328214);
		return (HiRequirement)childGroup.get(index);
	}

		public void setHiRequirement(int index, HiRequirement value)
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!"); 

		setChild(index,  value);
	}

		public void removeHiRequirement(HiRequirement value)
	{
		removeChild(value);
	}

	public int getObjectType()
	{
		return 328206;
	}

	public void validate() throws ValidationException
	{
	}

	public void placeSonObject(AbstractSchema sonObject) throws SAXException
	{
		// Children of any other type are dropped silently. Exceptions from adding are wrapped in
		// SAXException, but the read-only Error is not an Exception and passes through unwrapped.
		if (sonObject instanceof HiRequirement) {
			try
			{
				addHiRequirement ((HiRequirement)sonObject);
			}
			catch (RuntimeException e) { throw new SAXException(e); }
			catch (Exception e) { throw new SAXException(e); }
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
		{
		// The count is read once, and each child is frozen only after this object itself.
		int objCnt = this.getHiRequirementCount();
		for (int i=0; i<objCnt; i++) {
			 this.getHiRequirement(i).setReadonly();
		}
		}

	}

	public void checkIntegrity() throws SAXException
	{
	}

	public void importFromElement(Element element) throws ValidationException
	{
		if (!"MacHiRequirementSystem".equals(element.getNodeName())) {
			throw new ValidationException("MacHiRequirementSystem: can't import element("+element.getNodeName()+")!");
		}		

		// Each HiRequirement element becomes a new object and is fully imported before it is
		// added, so if one child import throws, the earlier children stay added.
		ArrayList<Element> v = XMLHelper.getChildElementByName(element, "HiRequirement");
		for (int i=0; i<v.size(); i++) {
			HiRequirement hiRequirementObj = new  HiRequirement();
			hiRequirementObj.importFromElement(v.get(i));
			addHiRequirement(hiRequirementObj);
		}
	}

	public Element exportToElement(Document doc) throws ValidationException
	{
		this.validate();
		Element element = doc.createElement("MacHiRequirementSystem");
	
		Vector<?> v = this.getChildren();
		for (int i=0; i<v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		
		return element;
	}

	
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException
	{
		try {

		this.validate();

		StringBuffer strAttrs = new StringBuffer("<MacHiRequirementSystem ");
		//append namespace here
		if (nameSpace != null && nameSpace.trim().length() > 0) {
			strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
		}
		// Trimming drops the space after the last attribute so that '>' or '/>' follows directly;
		// with no children the whole output is <MacHiRequirementSystem NameSpace="agent"/>.
		os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

		boolean closed = false;
		Vector<?> v = this.getChildren();

		int cNum = v.size();		
		if (cNum > 0) {
			os_for_xml_generating.write('>');
			closed = true;

			for (int i=0; i<v.size(); i++) {
				Transportable t = (Transportable) v.get(i);
		      	t.doSerialize(os_for_xml_generating);
			}
		}

		if (!closed) {
			os_for_xml_generating.write("/>".getBytes("UTF-8"));	
		} else {
			os_for_xml_generating.write("</MacHiRequirementSystem>".getBytes("UTF-8"));	
		}

		
		} catch (IOException e) {
			// Only the IOException message is kept; the exception itself is not attached as a
			// cause.
			throw new ValidationException(e.getMessage());
		}
	}
}
