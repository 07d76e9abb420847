/*
 * Holds a list of any number of AVEmailAutoProtect children and moves it to and from XML. Children
 * arrive in three ways: through the add methods, through placeSonObject during SAX parsing, or
 * through importFromElement from a DOM element. They leave through exportToElement to a DOM
 * element, or through doSerialize as UTF-8 text. The child group stored under key 327853 in the
 * inherited children map is the only state that these paths share.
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

public class AVEmailAutoProtectZone extends AbstractSchema {
	private static final  long serialVersionUID = 1;

	public AVEmailAutoProtectZone() {
		nameSpace = "agent";
		// Every accessor below looks up the group under 327853, so this key must match theirs; a
		// new zone starts with the group empty.
		children.put(327853, new ChildGroup(0, Integer.MAX_VALUE));
	}
	public String getObjectTypeName() {
		return "AVEmailAutoProtectZone";
	}
	/**
	 * Each mutator checks isReadonly first and throws an Error, not an exception, so callers that
	 * catch Exception will not intercept it.
	 */
	public void addAVEmailAutoProtect(AVEmailAutoProtect value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		addChild(value);
	}

	public void addAVEmailAutoProtect(int index, AVEmailAutoProtect value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		addChild(index, value);
	}

	/**
	 * Copies the group into a new Vector, so adding to or removing from the returned Vector does
	 * not change the children held here; the elements are the same objects, not copies.
	 */
	public Vector<AVEmailAutoProtect> getAVEmailAutoProtect() {
		Vector<AVEmailAutoProtect> v = new Vector<AVEmailAutoProtect>();
		ChildGroup childGroup = children.get(327853);
		Iterator iter = childGroup.iterator();
		while (iter.hasNext()) {
			AVEmailAutoProtect c = (AVEmailAutoProtect) iter.next();
			v.add(c);
		}
		return v;
	}

	public int getAVEmailAutoProtectCount() {
		ChildGroup childGroup = children.get(327853);
		return childGroup.size();
	}
	public AVEmailAutoProtect getAVEmailAutoProtect(int index) {
		ChildGroup childGroup = children.get(327853);
		return (AVEmailAutoProtect) childGroup.get(index);
	}

	public void setAVEmailAutoProtect(int index, AVEmailAutoProtect value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		setChild(index, value);
	}

	public void removeAVEmailAutoProtect(AVEmailAutoProtect value) {
		removeChild(value);
	}

	public int getObjectType() {
		return 327969;
	}
	/**
	 * The zone has no attributes to check, so the validate calls in both export paths never fail
	 * on account of this element itself.
	 */
	public void validate() throws ValidationException{
	}

	/**
	 * Objects of any other type are ignored silently. Exceptions from adding are wrapped in
	 * SAXException, but the readonly Error is not an Exception and passes through unwrapped.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		if(sonObject instanceof AVEmailAutoProtect){
			try {
				addAVEmailAutoProtect((AVEmailAutoProtect) sonObject);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}
	}

	public void putTextContent(String tContent) throws SAXException {
	}
	public void initByAttributes(Attributes attris) throws SAXException {
	}
	/**
	 * Marks this object first and then each held child, so the children handed out by the getters
	 * also become readonly.
	 */
	public void setReadonly() {
		super.setReadonly();
		int objCnt = getAVEmailAutoProtectCount();
		for(int i=0;i<objCnt;i++){
			getAVEmailAutoProtect(i).setReadonly();
		}
	}
	public void checkIntegrity() throws SAXException{
	}

	/**
	 * Rejects an element with any other name. Each AVEmailAutoProtect child element is imported
	 * and appended after the children already held, and nothing is cleared first; on a readonly
	 * zone the first append throws Error.
	 */
	public void importFromElement(Element element) throws ValidationException{
		if(!"AVEmailAutoProtectZone".equals(element.getNodeName()))
			throw new ValidationException("AVEmailAutoProtectZone: can't import element(" + element.getNodeName() + ")!");
		ArrayList<Element> v = XMLHelper.getChildElementByName(element, "AVEmailAutoProtect");
		for(int i=0;i<v.size();i++){
			AVEmailAutoProtect aVEmailAutoProtectObj = new AVEmailAutoProtect();
			aVEmailAutoProtectObj.importFromElement(v.get(i));
			addAVEmailAutoProtect(aVEmailAutoProtectObj);
		}
	}
	/**
	 * Unlike doSerialize, this path writes no NameSpace attribute.
	 */
	public Element exportToElement(Document doc) throws ValidationException{
			validate();
			Element element = doc.createElement("AVEmailAutoProtectZone");
			Vector v = getChildren();
			for(int i=0;i<v.size();i++){
				Transportable t = (Transportable)v.get(i);
				element.appendChild(t.exportToElement(doc));
			}
		return element;
	}
	/**
	 * With the constructor's nameSpace and no children, this writes <AVEmailAutoProtectZone
	 * NameSpace="agent"/>. The trim removes the trailing space, so the "/>" or ">" attaches
	 * directly to the tag. With children it writes ">", then each child's own serialization, then
	 * the end tag.
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException{
		try{
			validate();
			StringBuffer strAttrs = new StringBuffer("<AVEmailAutoProtectZone ");
			if(nameSpace!=null && nameSpace.trim().length()>0){
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			boolean sonTag=false;

			Vector v = getChildren();
			int cNum = v.size();
			if(cNum > 0){
				os_for_xml_generating.write((int)'>');
				sonTag = true;
				for(int i=0;i<v.size();i++){
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}
			if(!sonTag)
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
				os_for_xml_generating.write("</AVEmailAutoProtectZone>".getBytes("UTF-8"));
		}catch(IOException e){
			// Only the message is kept, and the original IOException is not attached as a cause.
			throw new ValidationException(e.getMessage());
		}
	}
}
