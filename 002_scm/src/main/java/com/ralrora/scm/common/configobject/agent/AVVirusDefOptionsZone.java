/*
 * Holds a list of AVVirusDefOptions children under an AVVirusDefOptionsZone element, in a single
 * child group registered with bounds 0 and Integer.MAX_VALUE. The list can be filled from SAX
 * parsing through placeSonObject or from a DOM element through importFromElement, and written out
 * by exportToElement or streamed as XML text by doSerialize. Every typed accessor reads that one
 * group by the same key. Mutators other than removeAVVirusDefOptions refuse changes once
 * setReadonly has run. The element has no attributes of its own and validate accepts any state.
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

public class AVVirusDefOptionsZone extends AbstractSchema {
	private static final long	serialVersionUID	= 1L;

	public AVVirusDefOptionsZone() {
		super();
		this.nameSpace = "agent";
		// The typed accessors below all look this group up by the same key, so the key here must
		// match the one used in getAVVirusDefOptions, getAVVirusDefOptionsCount and
		// getAVVirusDefOptions(int).
		children.put(327817, new ChildGroup(0, Integer.MAX_VALUE));
	}

	public String getObjectTypeName() {
		return "AVVirusDefOptionsZone";
	}

	public void addAVVirusDefOptions(AVVirusDefOptions value) {
		if (this.isReadonly()) {
			// Thrown as an Error, not an Exception, so it passes through catch (Exception) blocks
			// such as the ones in placeSonObject.
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		addChild(value);
	}

	public void addAVVirusDefOptions(int index, AVVirusDefOptions value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		addChild(index, value);
	}

	public Vector<AVVirusDefOptions> getAVVirusDefOptions() {
		// Copies the group into a new Vector. Adding to or removing from the returned Vector
		// leaves this object's children unchanged.
		Vector<AVVirusDefOptions> v = new Vector<AVVirusDefOptions>();
		for (Transportable t : children.get(327817)) {
			v.add((AVVirusDefOptions) t);
		}
		return v;
	}

	public int getAVVirusDefOptionsCount() {
		ChildGroup t = children.get(327817);
		return t.size();
	}

	public AVVirusDefOptions getAVVirusDefOptions(int index) {
		ChildGroup t = children.get(327817);
		return (AVVirusDefOptions) t.get(index);
	}

	public void setAVVirusDefOptions(int index, AVVirusDefOptions value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setChild(index, value);
	}

	public void removeAVVirusDefOptions(AVVirusDefOptions value) {
		this.removeChild(value);
	}

	public int getObjectType() {
		return 327981;
	}

	public void validate() throws ValidationException {
		return;
	}

	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		// Nested objects of any other type are ignored without error. The catch clauses cover only
		// Exception subclasses, so the readonly Error from addAVVirusDefOptions escapes unwrapped.
		if (sonObject instanceof AVVirusDefOptions) {
			try {
				addAVVirusDefOptions((AVVirusDefOptions) sonObject);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}
	}

	public void putTextContent(String tContent) throws SAXException {
		return;
	}

	public void initByAttributes(Attributes attris) throws SAXException {
		return;
	}

	public void setReadonly() {
		// Marks this object first and then each child by index, so the whole subtree becomes
		// unchangeable. The count is read once, before the loop starts.
		super.setReadonly();
		int objCnt = this.getAVVirusDefOptionsCount();
		for (int i = 0; i < objCnt; i++) {
			this.getAVVirusDefOptions(i).setReadonly();
		}
	}

	public void checkIntegrity() throws SAXException {
		return;
	}

	public void importFromElement(Element element) throws ValidationException {
		if (!"AVVirusDefOptionsZone".equals(element.getNodeName())) {
			throw new ValidationException("AVVirusDefOptionsZone: can't import element(" + element.getNodeName() + ")!");
		}

		{
			// Each matching element becomes a fresh AVVirusDefOptions that imports itself before
			// it is added. Existing children are not removed first. If one child's import throws,
			// the loop stops and the children added before it stay.
			ArrayList<Element> v = XMLHelper.getChildElementByName(element, "AVVirusDefOptions");
			for (int i = 0; i < v.size(); i++) {
				AVVirusDefOptions aVVirusDefOptionsObj = new AVVirusDefOptions();
				aVVirusDefOptionsObj.importFromElement(v.get(i));
				this.addAVVirusDefOptions(aVVirusDefOptionsObj);
			}
		}

	}

	public Element exportToElement(Document doc) throws ValidationException {
		this.validate();

		Element element = doc.createElement("AVVirusDefOptionsZone");

		Vector<?> v = this.getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		return element;

	}

	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		try {
			this.validate();

			StringBuffer strAttrs = new StringBuffer("<AVVirusDefOptionsZone ");
			if (this.nameSpace != null && this.nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			}
			// The trailing space is trimmed before writing. With the default name space the stream
			// gets <AVVirusDefOptionsZone NameSpace="agent" and then either /> when there are no
			// children, or > followed by each child's own output and the closing tag.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed = false;
			{
				Vector<?> v = this.getChildren();
				int cNum = v.size();
				if (cNum > 0) {
					os_for_xml_generating.write('>');
					closed = true;
					for (int i = 0; i < v.size(); i++) {
						Transportable t = (Transportable) v.get(i);
						t.doSerialize(os_for_xml_generating);
					}
				}

			}
			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</AVVirusDefOptionsZone>".getBytes("UTF-8"));
			}
		} catch (IOException e) {
			// Only the message is carried over; the IOException is not attached as a cause.
			throw new ValidationException(e.getMessage());
		}
	}
}
