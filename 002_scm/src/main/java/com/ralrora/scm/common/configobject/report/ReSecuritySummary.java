/*
 * Holds one report summary record, made of two scalar attributes and seven groups of child report
 * objects, and moves it between SAX parsing, DOM elements and a UTF-8 byte stream. Five groups
 * hold one optional child each, read and cleared at index 0 through getOpt/setOpt pairs. The other
 * two are ordered lists with add, indexed get/set, count and remove. A SAX-driven parse feeds
 * attributes through initByAttributes and each parsed child through placeSonObject, while
 * importFromElement rebuilds the same state from a DOM element. exportToElement and doSerialize
 * write the state back out, and setReadonly freezes the object together with every child so later
 * guarded setters throw Error.
 */
package com.ralrora.scm.common.configobject.report;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.ConfigObject;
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

public class ReSecuritySummary extends ConfigObject {
	private static final long serialVersionUID = 1L;
	/**
	 * Null means absent: the DomainId attribute is then left out of both the DOM export and the
	 * serialized output.
	 */
	private String domainId;
	/**
	 * Tri-state: null leaves UnderAttack out of the output, otherwise it is written as "1" or "0".
	 */
	private Boolean underAttack;
	public ReSecuritySummary(){
		nameSpace = "report";
		// Each key opens a child group. The first five, with bounds 0 and 1, back the single
		// optional children read at index 0. The last two, bounded by Integer.MAX_VALUE, back the
		// repeated lists. Every accessor below looks its group up by the same literal key, so a
		// key changed here must be changed in those accessors too.
		children.put(0x00020010,new ChildGroup(0,1));
		children.put(0x00020012,new ChildGroup(0,1));
		children.put(0x00020015,new ChildGroup(0,1));
		children.put(0x00020017,new ChildGroup(0,1));
		children.put(0x00020019,new ChildGroup(0,1));
		children.put(0x0002001d,new ChildGroup(0,Integer.MAX_VALUE));
		children.put(0x00020020,new ChildGroup(0,Integer.MAX_VALUE));
	}
	public String getObjectTypeName(){ return "ReSecuritySummary"; }

	public String getOptDomainId()
	{
		return domainId;
	}
	public void setOptDomainId(String value)
	{
		// Mutators throw Error, not an Exception, once setReadonly has run, so a catch of
		// Exception or RuntimeException will not intercept it.
		if (isReadonly()) { throw new Error("The schema object is got by readonly, can't be changed!"); }
		domainId=value;
	}
	public Boolean getDefUnderAttack()
	{
		// Reports the schema default only; nothing in this class substitutes it when underAttack
		// is null.
		return Boolean.FALSE;
	}
	public Boolean getOptUnderAttack()
	{
		return underAttack;
	}
	public void setOptUnderAttack(Boolean value)
	{
		if (isReadonly()) { throw new Error("The schema object is got by readonly, can't be changed!"); }
		underAttack=value;
	}
	public ReSecurityEventTypeArray getOptReSecurityEventTypeArray()
	{
		ChildGroup childGroup = children.get(0x00020010);
		// An empty group yields null, so callers must null-check the result before use.
		if (childGroup.size()>0) 
		return (ReSecurityEventTypeArray)childGroup.get(0); 
		else return null;
	}
	public void setOptReSecurityEventTypeArray(ReSecurityEventTypeArray value)
	{
		if (isReadonly()) { throw new Error("The schema object is got by readonly, can't be changed!"); }
		// Passing null clears the slot by removing the current child, and does nothing when the
		// slot is already empty; any other value is handed to setChild.
		if(value == null)
		{
			ReSecurityEventTypeArray obj = getOptReSecurityEventTypeArray();
			if(obj != null) removeChild(obj);
		}
		else setChild(value);
	}
	public ReGroupBeingAttackedArray getOptReGroupBeingAttackedArray()
	{
		ChildGroup childGroup = children.get(0x00020012);
		if (childGroup.size()>0) 
		return (ReGroupBeingAttackedArray)childGroup.get(0); 
		else return null;
	}
	public void setOptReGroupBeingAttackedArray(ReGroupBeingAttackedArray value)
	{
		if (isReadonly()) { throw new Error("The schema object is got by readonly, can't be changed!"); }
		if(value == null)
		{
			ReGroupBeingAttackedArray obj = getOptReGroupBeingAttackedArray();
			if(obj != null) removeChild(obj);
		}
		else setChild(value);
	}
	public ReSubnetBeingAttackedArray getOptReSubnetBeingAttackedArray()
	{
		ChildGroup childGroup = children.get(0x00020015);
		if (childGroup.size()>0) 
		return (ReSubnetBeingAttackedArray)childGroup.get(0); 
		else return null;
	}
	public void setOptReSubnetBeingAttackedArray(ReSubnetBeingAttackedArray value)
	{
		if (isReadonly()) { throw new Error("The schema object is got by readonly, can't be changed!"); }
		if(value == null)
		{
			ReSubnetBeingAttackedArray obj = getOptReSubnetBeingAttackedArray();
			if(obj != null) removeChild(obj);
		}
		else setChild(value);
	}
	public ReAgentBeingAttackedArray getOptReAgentBeingAttackedArray()
	{
		ChildGroup childGroup = children.get(0x00020017);
		if (childGroup.size()>0) 
		return (ReAgentBeingAttackedArray)childGroup.get(0); 
		else return null;
	}
	public void setOptReAgentBeingAttackedArray(ReAgentBeingAttackedArray value)
	{
		if (isReadonly()) { throw new Error("The schema object is got by readonly, can't be changed!"); }
		if(value == null)
		{
			ReAgentBeingAttackedArray obj = getOptReAgentBeingAttackedArray();
			if(obj != null) removeChild(obj);
		}
		else setChild(value);
	}
	public ReAttackerHostArray getOptReAttackerHostArray()
	{
		ChildGroup childGroup = children.get(0x00020019);
		if (childGroup.size()>0) 
		return (ReAttackerHostArray)childGroup.get(0); 
		else return null;
	}
	public void setOptReAttackerHostArray(ReAttackerHostArray value)
	{
		if (isReadonly()) { throw new Error("The schema object is got by readonly, can't be changed!"); }
		if(value == null)
		{
			ReAttackerHostArray obj = getOptReAttackerHostArray();
			if(obj != null) removeChild(obj);
		}
		else setChild(value);
	}
	/**
	 * Appends to the list group; the indexed overload below inserts at a given position instead.
	 */
	public void addReGroupBeingAlertedArray(ReGroupBeingAlertedArray value)
	{
		if (isReadonly()) { throw new Error("The schema object is got by readonly, can't be changed!"); }
		addChild(value);
	}
	public void addReGroupBeingAlertedArray(int index,ReGroupBeingAlertedArray value)
	{
		if (isReadonly()) { throw new Error("The schema object is got by readonly, can't be changed!"); }
		addChild(index,value);
	}
	public Vector<ReGroupBeingAlertedArray> getReGroupBeingAlertedArray()
	{
		Vector<ReGroupBeingAlertedArray> v=new Vector<ReGroupBeingAlertedArray>();
		// Copies the group into a fresh Vector on each call, so adding or removing entries in the
		// result leaves this object's children unchanged.
		for(Iterator<Transportable> ci = children.get(0x0002001d).iterator(); ci.hasNext(); )
		{
			v.add((ReGroupBeingAlertedArray)ci.next());
		}
		return v;
	}
	public int getReGroupBeingAlertedArrayCount()
	{
		// The count is read straight from the group, so it matches the indices accepted by the
		// indexed getter below.
		ChildGroup childGroup = children.get(0x0002001d);
		return childGroup.size();
	}
	public ReGroupBeingAlertedArray getReGroupBeingAlertedArray(int index)
	{
		ChildGroup childGroup = children.get(0x0002001d);
		return (ReGroupBeingAlertedArray)childGroup.get(index);
	}
	public void setReGroupBeingAlertedArray(int index,ReGroupBeingAlertedArray value)
	{
		if (isReadonly()) { throw new Error("The schema object is got by readonly, can't be changed!"); }
		setChild(index,value);
	}
	public void removeReGroupBeingAlertedArray(ReGroupBeingAlertedArray value)
	{
		removeChild(value);
	}
	public void addReSubnetBeingAlertedArray(ReSubnetBeingAlertedArray value)
	{
		if (isReadonly()) { throw new Error("The schema object is got by readonly, can't be changed!"); }
		addChild(value);
	}
	public void addReSubnetBeingAlertedArray(int index,ReSubnetBeingAlertedArray value)
	{
		if (isReadonly()) { throw new Error("The schema object is got by readonly, can't be changed!"); }
		addChild(index,value);
	}
	public Vector<ReSubnetBeingAlertedArray> getReSubnetBeingAlertedArray()
	{
		Vector<ReSubnetBeingAlertedArray> v=new Vector<ReSubnetBeingAlertedArray>();
		// Fresh Vector per call, as with the group list above; edits to it do not reach the stored
		// children.
		for(Iterator<Transportable> ci = children.get(0x00020020).iterator(); ci.hasNext(); )
		{
			v.add((ReSubnetBeingAlertedArray)ci.next());
		}
		return v;
	}
	public int getReSubnetBeingAlertedArrayCount()
	{
		ChildGroup childGroup = children.get(0x00020020);
		return childGroup.size();
	}
	public ReSubnetBeingAlertedArray getReSubnetBeingAlertedArray(int index)
	{
		ChildGroup childGroup = children.get(0x00020020);
		return (ReSubnetBeingAlertedArray)childGroup.get(index);
	}
	public void setReSubnetBeingAlertedArray(int index,ReSubnetBeingAlertedArray value)
	{
		if (isReadonly()) { throw new Error("The schema object is got by readonly, can't be changed!"); }
		setChild(index,value);
	}
	public void removeReSubnetBeingAlertedArray(ReSubnetBeingAlertedArray value)
	{
		removeChild(value);
	}
	public int getObjectType()
	{
		// Numeric type code for this class, returned alongside the name from getObjectTypeName.
		return 0x0002000d;
	}
	public void validate() throws ValidationException
	{
	}
	public void placeSonObject(AbstractSchema sonObject) throws SAXException
	{
		// Called once per parsed child object. Single-slot types are stored through their setOpt
		// setters and list types are appended in arrival order. An object of any other type falls
		// through all checks and is ignored without error.
		if(sonObject instanceof ReSecurityEventTypeArray)
		{
			// Wrapping in SAXException lets the parser report the failure; the readonly Error is
			// not an Exception and passes through unwrapped.
			try { setOptReSecurityEventTypeArray((ReSecurityEventTypeArray)sonObject); }
			catch(RuntimeException e) { throw new SAXException(e); }
			catch(Exception e) { throw new SAXException(e); }
			return;
		}
		if(sonObject instanceof ReGroupBeingAttackedArray)
		{
			try { setOptReGroupBeingAttackedArray((ReGroupBeingAttackedArray)sonObject); }
			catch(RuntimeException e) { throw new SAXException(e); }
			catch(Exception e) { throw new SAXException(e); }
			return;
		}
		if(sonObject instanceof ReSubnetBeingAttackedArray)
		{
			try { setOptReSubnetBeingAttackedArray((ReSubnetBeingAttackedArray)sonObject); }
			catch(RuntimeException e) { throw new SAXException(e); }
			catch(Exception e) { throw new SAXException(e); }
			return;
		}
		if(sonObject instanceof ReAgentBeingAttackedArray)
		{
			try { setOptReAgentBeingAttackedArray((ReAgentBeingAttackedArray)sonObject); }
			catch(RuntimeException e) { throw new SAXException(e); }
			catch(Exception e) { throw new SAXException(e); }
			return;
		}
		if(sonObject instanceof ReAttackerHostArray)
		{
			try { setOptReAttackerHostArray((ReAttackerHostArray)sonObject); }
			catch(RuntimeException e) { throw new SAXException(e); }
			catch(Exception e) { throw new SAXException(e); }
			return;
		}
		if(sonObject instanceof ReGroupBeingAlertedArray)
		{
			try { addReGroupBeingAlertedArray((ReGroupBeingAlertedArray)sonObject); }
			catch(RuntimeException e) { throw new SAXException(e); }
			catch(Exception e) { throw new SAXException(e); }
			return;
		}
		if(sonObject instanceof ReSubnetBeingAlertedArray)
		{
			try { addReSubnetBeingAlertedArray((ReSubnetBeingAlertedArray)sonObject); }
			catch(RuntimeException e) { throw new SAXException(e); }
			catch(Exception e) { throw new SAXException(e); }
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
		String value;
			// A missing attribute returns null and leaves the field as it was.
			value=attris.getValue("DomainId");
			if(value!=null) domainId=value;
			value=attris.getValue("UnderAttack");
			// Only the exact string "1" gives true; "true", "0" or any other text gives false, so
			// UnderAttack="yes" stores Boolean.FALSE.
			if(value!=null) underAttack="1".equals(value);
		}
		catch(RuntimeException e) { throw new SAXException(e); }
		catch(Exception e) { throw new SAXException(e); }
	}
	public void setReadonly()
	{
		// Marks this object first, then each single child that is present and every list entry, so
		// the whole subtree becomes readonly.
		super.setReadonly();
		if(getOptReSecurityEventTypeArray() != null)
		getOptReSecurityEventTypeArray().setReadonly();
		if(getOptReGroupBeingAttackedArray() != null)
		getOptReGroupBeingAttackedArray().setReadonly();
		if(getOptReSubnetBeingAttackedArray() != null)
		getOptReSubnetBeingAttackedArray().setReadonly();
		if(getOptReAgentBeingAttackedArray() != null)
		getOptReAgentBeingAttackedArray().setReadonly();
		if(getOptReAttackerHostArray() != null)
		getOptReAttackerHostArray().setReadonly();
		int objCnt = getReGroupBeingAlertedArrayCount();
		for(int i=0; i<objCnt; i++)
		{
		getReGroupBeingAlertedArray(i).setReadonly();
		}
		objCnt = getReSubnetBeingAlertedArrayCount();
		for(int i=0; i<objCnt; i++)
		{
		getReSubnetBeingAlertedArray(i).setReadonly();
		}
	}
	public void checkIntegrity() throws SAXException
	{
	}
	public void importFromElement(Element element) throws ValidationException
	{
		// An element with any other name is rejected before any state is touched.
		if(!("ReSecuritySummary".equals(element.getNodeName())))
			throw(new ValidationException("ReSecuritySummary: can't import element("+element.getNodeName()+")!"));
		String value;
		value=XMLHelper.getAttribute(element, "DomainId");
		if(value!=null) domainId=value;
		value=XMLHelper.getAttribute(element, "UnderAttack");
		if(value!=null) underAttack="1".equals(value);
		ArrayList<Element> v;
		v=XMLHelper.getChildElementByName(element, "ReSecurityEventTypeArray");
		// Only the first matching child element is used; later ones with the same name are
		// ignored.
		if(v.size()>0)
		{
			ReSecurityEventTypeArray reSecurityEventTypeArrayObj=new ReSecurityEventTypeArray();
			reSecurityEventTypeArrayObj.importFromElement(v.get(0));
			setOptReSecurityEventTypeArray(reSecurityEventTypeArrayObj);
		}
		v=XMLHelper.getChildElementByName(element, "ReGroupBeingAttackedArray");
		if(v.size()>0)
		{
			ReGroupBeingAttackedArray reGroupBeingAttackedArrayObj=new ReGroupBeingAttackedArray();
			reGroupBeingAttackedArrayObj.importFromElement(v.get(0));
			setOptReGroupBeingAttackedArray(reGroupBeingAttackedArrayObj);
		}
		v=XMLHelper.getChildElementByName(element, "ReSubnetBeingAttackedArray");
		if(v.size()>0)
		{
			ReSubnetBeingAttackedArray reSubnetBeingAttackedArrayObj=new ReSubnetBeingAttackedArray();
			reSubnetBeingAttackedArrayObj.importFromElement(v.get(0));
			setOptReSubnetBeingAttackedArray(reSubnetBeingAttackedArrayObj);
		}
		v=XMLHelper.getChildElementByName(element, "ReAgentBeingAttackedArray");
		if(v.size()>0)
		{
			ReAgentBeingAttackedArray reAgentBeingAttackedArrayObj=new ReAgentBeingAttackedArray();
			reAgentBeingAttackedArrayObj.importFromElement(v.get(0));
			setOptReAgentBeingAttackedArray(reAgentBeingAttackedArrayObj);
		}
		v=XMLHelper.getChildElementByName(element, "ReAttackerHostArray");
		if(v.size()>0)
		{
			ReAttackerHostArray reAttackerHostArrayObj=new ReAttackerHostArray();
			reAttackerHostArrayObj.importFromElement(v.get(0));
			setOptReAttackerHostArray(reAttackerHostArrayObj);
		}
		v=XMLHelper.getChildElementByName(element, "ReGroupBeingAlertedArray");
		// Every matching element is appended in document order, and nothing is cleared first, so
		// importing into a populated object extends its lists.
		for(int i=0;i<v.size();i++)
		{
			ReGroupBeingAlertedArray reGroupBeingAlertedArrayObj=new ReGroupBeingAlertedArray();
			reGroupBeingAlertedArrayObj.importFromElement(v.get(i));
			addReGroupBeingAlertedArray(reGroupBeingAlertedArrayObj);
		}
		v=XMLHelper.getChildElementByName(element, "ReSubnetBeingAlertedArray");
		for(int i=0;i<v.size();i++)
		{
			ReSubnetBeingAlertedArray reSubnetBeingAlertedArrayObj=new ReSubnetBeingAlertedArray();
			reSubnetBeingAlertedArrayObj.importFromElement(v.get(i));
			addReSubnetBeingAlertedArray(reSubnetBeingAlertedArrayObj);
		}
	}
	public Element exportToElement(Document doc) throws ValidationException
	{
		// Validation runs before any element is built.
		validate();
		Element element=doc.createElement("ReSecuritySummary");
		if(domainId!=null)
		{
			element.setAttribute("DomainId",domainId);
		}
		if(underAttack!=null)
		{
			// Written as "1" or "0", the same form initByAttributes and importFromElement read
			// back.
			element.setAttribute("UnderAttack",underAttack?"1":"0");
		}
		Transportable t;
		// Children are emitted in the order getChildren returns them; unlike doSerialize, no
		// NameSpace attribute is set here.
		Vector<?> v=getChildren();
		for(int i=0;i<v.size();i++)
		{
			t=(Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		return element;
	}
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException
	{
	        // Any IOException from the stream is rethrown as a ValidationException that carries
	        // only its message.
	        try
        	{
			validate();
			StringBuffer strAttrs = new StringBuffer("<ReSecuritySummary ");
			// DomainId passes through checkXMLContent before it is written, while the NameSpace
			// value below is appended as it stands.
			if (domainId!=null) strAttrs.append("DomainId=\"").append(AbstractSchema.checkXMLContent(domainId)).append("\" ");
			if (underAttack!=null) strAttrs.append("UnderAttack=").append(underAttack?"\"1\" ":"\"0\" ");

	                // NameSpace is added only when it is non-blank; the constructor sets "report",
	                // so it normally appears.
	                if (nameSpace != null && nameSpace.trim().length() > 0)
        	                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");

			// trim drops the trailing space left after the last attribute. With domainId "d1",
			// underAttack true and no children, the whole output is <ReSecuritySummary
			// DomainId="d1" UnderAttack="1" NameSpace="report"/>.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed = false;
			
			Transportable t;
			Vector<?> v = getChildren();
			int cNum = v.size();
			if (cNum > 0) {
				// Written as a single byte through write(int), and it ends the start tag only when
				// there are children to follow.
				os_for_xml_generating.write('>');
				closed = true;
				for (int i = 0; i < v.size(); i++) {
					t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}

			// With no children the start tag is closed as self-closing; otherwise the closing tag
			// follows the bytes each child wrote.
			if (!closed) os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else os_for_xml_generating.write("</ReSecuritySummary>".getBytes("UTF-8"));
		} catch (IOException e) { throw new ValidationException(e.getMessage());}
	}
}
