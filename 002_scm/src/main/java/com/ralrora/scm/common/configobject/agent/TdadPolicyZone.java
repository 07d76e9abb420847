/*
 * Holds an ordered list of TdadPolicy children in the agent namespace and converts it to and from
 * XML. Policies come in through addTdadPolicy, either from a SAX parser via placeSonObject or from
 * a DOM element via importFromElement. They are read back by index from the child group stored
 * under key 327760. Output goes either to a DOM Element through exportToElement or straight to a
 * byte stream through doSerialize, and each child writes itself. setReadonly passes the read-only
 * mark down to every held policy.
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

public class TdadPolicyZone extends AbstractSchema {
	private static final long serialVersionUID = 1L;
	public TdadPolicyZone() {
		nameSpace="agent";
		// Registers the one child group, with bounds 0 and Integer.MAX_VALUE. Every TdadPolicy
		// accessor below looks it up by this same key, so the key must match in all of them.
		children.put(327760, new ChildGroup(0, Integer.MAX_VALUE));
	}
	public String getObjectTypeName() {
		return "TdadPolicyZone";
	}
	public void addTdadPolicy(TdadPolicy value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		addChild(value);
	}
	public void addTdadPolicy(int index, TdadPolicy value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		addChild(index, value);
	}
	/**
	 * Builds a fresh Vector on each call by casting every child in the group. Adding to or
	 * removing from the returned Vector therefore leaves the zone unchanged.
	 */
	public Vector<TdadPolicy> getTdadPolicy() {
		Vector<TdadPolicy> v = new Vector<TdadPolicy>();
		for (Transportable child : children.get(327760)) {
			v.add((TdadPolicy)child);
		}
		return v;
	}
	public int getTdadPolicyCount() {
		ChildGroup childGroup = children.get(327760);
		return childGroup.size();
	}
	public TdadPolicy getTdadPolicy(int index) {
		ChildGroup childGroup = children.get(327760);
		return (TdadPolicy)childGroup.get(index);
	}
	public void setTdadPolicy(int index, TdadPolicy value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setChild(index, value);
	}
	public void removeTdadPolicy(TdadPolicy value) {
		removeChild(value);
	}
	public int getObjectType() {
		return 327973;
	}
	public void validate() throws ValidationException {
	}
	/**
	 * Called during SAX parsing with each finished child object. Only TdadPolicy instances are
	 * added and anything else is ignored. A RuntimeException or checked exception while adding is
	 * rethrown as a SAXException.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        if (sonObject instanceof TdadPolicy) {
            try {
                this.addTdadPolicy((TdadPolicy)sonObject);
                return;
            }
            catch (RuntimeException e) {
                throw new SAXException(e);
            }
            catch (Exception e) {
                throw new SAXException( e);
            }
        }
	}
	public void putTextContent(String tContent) throws SAXException {
	}
	public void initByAttributes(Attributes attris) throws SAXException {
	}
	/**
	 * Marks this zone first, then each policy by index, so one call makes the whole subtree
	 * read-only.
	 */
	public void setReadonly() {
		super.setReadonly();
		int objCnt=getTdadPolicyCount();
		for(int i=0;i<objCnt;i++)
			getTdadPolicy(i).setReadonly();
	}
	public void checkIntegrity() throws SAXException {
	}
	/**
	 * Rejects any element not named TdadPolicyZone. It then builds one TdadPolicy per child
	 * element named TdadPolicy, in document order, and appends each after any existing policies.
	 * If one import fails, the loop stops and the earlier policies stay added.
	 */
	public void importFromElement(Element element) throws ValidationException {
		if (!"TdadPolicyZone".equals(element.getNodeName()))
			throw new ValidationException("TdadPolicyZone: can't import element("+element.getNodeName()+")!");
		ArrayList<Element> v=XMLHelper.getChildElementByName(element,"TdadPolicy");
		for (int i=0;i<v.size();i++) {
			TdadPolicy tdadPolicyObj=new TdadPolicy();
			tdadPolicyObj.importFromElement(v.get(i));
			addTdadPolicy(tdadPolicyObj);
		}
	}
	public Element exportToElement(Document doc) throws ValidationException {
		validate();
		Element element = doc.createElement("TdadPolicyZone");
		Vector<?> v=getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t=(Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		return element;
	}
	/**
	 * Writes the tag by hand rather than through DOM. With nameSpace "agent" the start text is
	 * <TdadPolicyZone NameSpace="agent" once the trailing space is trimmed. With no children it
	 * closes as "/>"; otherwise ">" is written, each child serializes itself, and
	 * </TdadPolicyZone> follows. An IOException becomes a ValidationException carrying only its
	 * message.
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		try {
			validate();
			StringBuffer strAttrs = new StringBuffer("<TdadPolicyZone ");
			if (nameSpace != null && nameSpace.trim().length()>0)
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed=false;
			Vector<?> v=getChildren();
			int cNum=v.size();
			if (cNum > 0) {
				os_for_xml_generating.write((int)'>');
				closed=true;
				for (int i = 0; i < v.size(); i++) {
					Transportable t=(Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}
			if (!closed)
				os_for_xml_generating.write(("/>").getBytes("UTF-8"));
			else
				os_for_xml_generating.write(("</TdadPolicyZone>").getBytes("UTF-8"));
		}
		catch (IOException e) {
			throw new ValidationException(e.getMessage());
		}
	}
}
