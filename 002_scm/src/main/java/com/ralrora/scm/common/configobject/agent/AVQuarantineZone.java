/*
 * Holds an ordered, unbounded list of AVQuarantine objects under one AVQuarantineZone element,
 * which has no attributes of its own. The list is filled either from SAX parsing through
 * placeSonObject or from a DOM element through importFromElement. It is written back out either as
 * a DOM element or as raw UTF-8 XML. Each entry is converted by its own AVQuarantine methods, and
 * setReadonly is passed on to every entry.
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

public class AVQuarantineZone extends AbstractSchema {
	private static final long serialVersionUID = 1L;

public AVQuarantineZone(){
	this.nameSpace = "agent";
	// The upper bound is Integer.MAX_VALUE, so any number of AVQuarantine entries can be added.
	// The key is the value that AVQuarantine.getObjectType returns.
	this.children.put(Integer.valueOf(327941), new ChildGroup(0, 2147483647));
}

public String getObjectTypeName()
{
	return "AVQuarantineZone";
}

public void addAVQuarantine(AVQuarantine value) {
	if (isReadonly())
		throw new Error("The schema object is got by readonly, can't be changed!");
	addChild(value);
}

public void addAVQuarantine(int index, AVQuarantine value) {
	if (isReadonly())
		throw new Error("The schema object is got by readonly, can't be changed!");
	addChild(index, value);
}

/**
 * Copies the children into a new Vector, so adding to or removing from the returned vector does
 * not change this zone.
 */
public Vector<AVQuarantine> getAVQuarantine() {
	Vector<AVQuarantine> v = new Vector<AVQuarantine>();
	Iterator i = this.children.get(327941).iterator();
	while (i.hasNext()) {
		AVQuarantine obj = (AVQuarantine)i.next();
		v.add(obj);
	}
	return v;
}

public int getAVQuarantineCount() {
	ChildGroup cg = this.children.get(Integer.valueOf(327941));
	return cg.size();
}

public AVQuarantine getAVQuarantine(int index) {
	ChildGroup cg = this.children.get(Integer.valueOf(327941));
	return (AVQuarantine)cg.get(index);
}

public void setAVQuarantine(int index, AVQuarantine value) {
	if (isReadonly())
		throw new Error("The schema object is got by readonly, can't be changed!");
	setChild(index, value);
}

/**
 * Unlike the add and set methods, this one has no read-only check before it calls removeChild.
 */
public void removeAVQuarantine(AVQuarantine value) {
	removeChild(value);
}

public int getObjectType() {
	return 327980;
}

/**
 * There is nothing to check here; each AVQuarantine is validated when it is exported or
 * serialized.
 */
public void validate()
throws ValidationException
{
}

public void placeSonObject(AbstractSchema sonObject)
throws SAXException
{
	if ((sonObject instanceof AVQuarantine)) {
		try {
			addAVQuarantine((AVQuarantine)sonObject);
		} catch (RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}
}

public void putTextContent(String tContent)
throws SAXException
{
}

/**
 * The zone element has no attributes, so there is nothing to read.
 */
public void initByAttributes(Attributes attris)
throws SAXException
{
}

/**
 * The count is read once, after the parent has been marked; then each entry is made read-only by
 * index.
 */
public void setReadonly() {
	super.setReadonly();
	int objCnt = getAVQuarantineCount();
	for (int i = 0; i < objCnt; i++)
		getAVQuarantine(i).setReadonly();
}

public void checkIntegrity()
throws SAXException
{
}

/**
 * Every AVQuarantine child element is imported in document order and appended. An error in any
 * entry stops the import, and entries already added are kept.
 */
public void importFromElement(Element element)
throws ValidationException
{
	if (!"AVQuarantineZone".equals(element.getNodeName())) {
		throw new ValidationException("AVQuarantineZone: can't import element(" + element.getNodeName() + ")!");
	}
	ArrayList<Element> v = XMLHelper.getChildElementByName(element, "AVQuarantine");
	for (int i = 0; i < v.size(); i++) {
		AVQuarantine obj = new AVQuarantine();
		obj.importFromElement(v.get(i));
		addAVQuarantine(obj);
	}
}

public Element exportToElement(Document doc)
throws ValidationException
{
	validate();
	Element element = doc.createElement("AVQuarantineZone");
	Vector v = getChildren();
	for (int i = 0; i < v.size(); i++) {
		Transportable t = (Transportable)v.get(i);
		element.appendChild(t.exportToElement(doc));
	}
	return element;
}

/**
 * Emits <AVQuarantineZone NameSpace="agent"/> when the list is empty. Otherwise it emits '>' (byte
 * 62), then each entry in order, then the closing tag.
 */
public void doSerialize(OutputStream os_for_xml_generating)
throws ValidationException
{
	try {
		validate();
		StringBuffer strAttrs = new StringBuffer();
		strAttrs.append("<AVQuarantineZone ");
		if ((this.nameSpace != null) && (this.nameSpace.trim().length() > 0))
			strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
		os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
		int i = 0;
		boolean closed = false;
		Vector v = getChildren();
		int cNum = v.size();
		if (cNum > 0) {
			os_for_xml_generating.write(62);
			closed = true;
			for (i = 0; i < v.size(); i++) {
				Transportable t = (Transportable)v.get(i);
				t.doSerialize(os_for_xml_generating);
			}
		}
		if (!closed)
			os_for_xml_generating.write("/>".getBytes("UTF-8"));
		else
			os_for_xml_generating.write("</AVQuarantineZone>".getBytes("UTF-8"));
	} catch (IOException e) {
		// The IOException is not kept as a cause; only its message is carried by the
		// ValidationException.
		throw new ValidationException(e.getMessage());
	}
}
}
