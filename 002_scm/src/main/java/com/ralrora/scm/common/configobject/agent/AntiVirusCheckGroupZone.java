/*
 * AntiVirusCheckGroupZone is an attribute-free container in the "agent" namespace whose only
 * children are AntiVirusCheck objects, any number of them, kept in one group of the inherited
 * children map. It is built either from SAX events through placeSonObject or from a DOM element
 * through importFromElement. It is written out either as a DOM element or as UTF-8 XML streamed by
 * doSerialize, with each child writing itself. setReadonly locks the zone and then each contained
 * AntiVirusCheck, after which the add and set methods throw Error.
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

public class AntiVirusCheckGroupZone extends AbstractSchema {
	private static final long serialVersionUID = 1L;

	public AntiVirusCheckGroupZone() {
		nameSpace = "agent";

		// initializing the childgroup: AntiVirusCheck
		children.put(327696, new ChildGroup(0, Integer.MAX_VALUE));
	}

	@Override
	public String getObjectTypeName() {
		return "AntiVirusCheckGroupZone";
	}

	// sonobject

	public void addAntiVirusCheck(AntiVirusCheck value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		addChild(value);
	}

	public void addAntiVirusCheck(int index, AntiVirusCheck value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		addChild(index, value);
	}

	/**
	 * Returns a new Vector filled by casting each group member, so editing it does not change the
	 * zone.
	 */
	public Vector<AntiVirusCheck> getAntiVirusCheck() {
		Vector<AntiVirusCheck> v = new Vector<AntiVirusCheck>();
		ChildGroup childGroup = children.get(327696);
		for (Transportable child : childGroup) {
			v.add((AntiVirusCheck) child);
		}
		return v;
	}

	public int getAntiVirusCheckCount() {
		ChildGroup childGroup = children.get(327696);
		return childGroup.size();
	}

	public AntiVirusCheck getAntiVirusCheck(int index) {
		ChildGroup childGroup = children.get(327696);
		return (AntiVirusCheck) childGroup.get(index);

	}

	public void setAntiVirusCheck(int index, AntiVirusCheck value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		setChild(index, value);
	}

	public void removeAntiVirusCheck(AntiVirusCheck value) {
		removeChild(value);
	}
	

	@Override
	public int getObjectType() {
		return 328076;
	}

	@Override
	public void validate() throws ValidationException {
	}

	@Override
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		// Nested objects of any other type are ignored; exceptions from the add become
		// SAXException, while the Error from a readonly zone passes through.
		if (sonObject instanceof AntiVirusCheck) {
			try {
				this.addAntiVirusCheck((AntiVirusCheck) sonObject);
			}
			catch (RuntimeException e) {
				throw new SAXException(e);
			}
			catch (Exception e) {
				throw new SAXException(e);
			}
		}
	}

	@Override
	public void putTextContent(String tContent) throws SAXException {
	}

	@Override
	public void initByAttributes(Attributes attris) throws SAXException {
	}

	@Override
	public void setReadonly() {
		// The zone's own flag is set first, then every AntiVirusCheck currently held, each of
		// which in turn locks its own groups and script library.
		super.setReadonly();

		int objCnt = this.getAntiVirusCheckCount();
		for (int i = 0; i < objCnt; i++) {
			this.getAntiVirusCheck(i).setReadonly();
		}
	}
	

	@Override
	public void checkIntegrity() throws SAXException {
	}


	@Override
	public void importFromElement(Element element) throws ValidationException {
		// A wrongly named element is rejected before any child is added.
		if (!"AntiVirusCheckGroupZone".equals(element.getNodeName())) {
			throw new ValidationException("AntiVirusCheckGroupZone: can't import element(" + element.getNodeName() + ")!");
		}

		// Sonobject:AntiVirusCheck,optional unbounded
		ArrayList<Element> v = XMLHelper.getChildElementByName(element, "AntiVirusCheck");
		// Each AntiVirusCheck element is fully imported before it is added; a failure in one stops
		// the loop, with the earlier ones already added.
		for (int i = 0; i < v.size(); i++) {
			AntiVirusCheck antiVirusCheckObj = new AntiVirusCheck();
			antiVirusCheckObj.importFromElement(v.get(i));
			addAntiVirusCheck(antiVirusCheckObj);
		}

	}

	@Override
	public Element exportToElement(Document doc) throws ValidationException {
		validate();
		Element element = doc.createElement("AntiVirusCheckGroupZone");

		// sonobject

		Vector<?> v = this.getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		return element;
	}

	@Override
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		try {
			// 1.检测
			validate();

			// 2.write self beggining,注意复杂类型的第一尖括号不闭合,等待子类型生成后再闭合
			// attributes
			StringBuffer strAttrs = new StringBuffer(4096);
			// After trim the tag reads <AntiVirusCheckGroupZone NameSpace="agent". It becomes
			// self-closing when there are no children; otherwise it is closed with '>' and
			// </AntiVirusCheckGroupZone> around the streamed children.
			strAttrs.append("<AntiVirusCheckGroupZone ");
			if (nameSpace != null && nameSpace.trim().length() > 0)
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			// add self object tag
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			// 3.write child,若没有child,则闭合自身标签
			boolean closed = false;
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

			// 4.close self
			if (!closed)
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
				os_for_xml_generating.write("</AntiVirusCheckGroupZone>".getBytes("UTF-8"));
		}
		catch (IOException e) {
			// I/O failures become ValidationException carrying only the message text.
			throw new ValidationException(e.getMessage());
		}
	}
}
