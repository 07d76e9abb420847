/*
 * Models a HiELSE XML element in the "agent" namespace that holds an ordered list of HiScriptBlock
 * children, kept in one child group under a fixed key. Blocks come in through placeSonObject
 * during SAX-style building or through importFromElement from a DOM element. They go out as XML
 * through exportToElement or doSerialize. The add and set methods refuse changes once setReadonly
 * has marked the object, and setReadonly passes that mark down to each stored block.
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

public class HiELSE extends AbstractSchema {

	private static final long serialVersionUID = 1L;

	public HiELSE() {
		this.nameSpace = "agent";
		// The group allows zero up to Integer.MAX_VALUE blocks, so an empty HiELSE is accepted;
		// every accessor below looks up this same key, so changing it here means changing it
		// everywhere.
		children.put(Integer.valueOf(0x50219), new ChildGroup(
				0, Integer.MAX_VALUE));
	}
	@Override
	public String getObjectTypeName() {
		return "HiELSE";
	}
	public void addHiScriptBlock(HiScriptBlock value) {
		// Throws Error rather than an Exception, so callers that catch Exception, including
		// placeSonObject, do not intercept it.
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.addChild(value);
	}
	public void addHiScriptBlock(int index, HiScriptBlock value) {
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.addChild(index, value);
	}
	@SuppressWarnings({ "unchecked"})
	public Vector<HiScriptBlock> getHiScriptBlock() {
		// Builds a new Vector on each call by casting each group member, so adding to the returned
		// Vector does not add blocks to this object.
		Vector<HiScriptBlock> v = new Vector<HiScriptBlock>();
		ChildGroup childGroup = this.children.get(Integer.valueOf(0x50219));
		for (Transportable child : childGroup) {
			v.add((HiScriptBlock) child);
		}
		return v;
	}
	public int getHiScriptBlockCount() {
		ChildGroup childGroup = this.children.get(Integer.valueOf(0x50219));
		return childGroup.size();
	}
	public HiScriptBlock getHiScriptBlock(int index) {
		ChildGroup childGroup = this.children.get(Integer.valueOf(0x50219));
		// The index must lie within 0 to getHiScriptBlockCount()-1; what happens outside that
		// range is decided by ChildGroup.get.
		return (HiScriptBlock) childGroup.get(index);
	}
	public void setHiScriptBlock(int index, HiScriptBlock value) {
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.setChild(index, value);
	}

	public void removeHiScriptBlock(HiScriptBlock value) {
		this.removeChild(value);
	}

	@Override
	public int getObjectType() {
		return 328228;
	}

	@Override
	public void validate() throws ValidationException {

	}

	@Override
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		// Any son object that is not a HiScriptBlock falls through and is dropped without error.
		if (sonObject instanceof HiScriptBlock) {
			try {
				addHiScriptBlock((HiScriptBlock) sonObject);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
			return;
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
		super.setReadonly();
		// Marks this object first, then walks the current blocks by index so that each one also
		// becomes read-only.
		int objCnt = getHiScriptBlockCount();
		for (int i = 0; i < objCnt; ++i) {
			getHiScriptBlock(i).setReadonly();
		}
	}

	@Override
	public void checkIntegrity() throws SAXException {

	}

	@Override
	public void importFromElement(Element element) throws ValidationException {
		if (!"HiELSE".equals(element.getNodeName())) {
			throw new ValidationException(this.getObjectTypeName()
					+ ": can't import element(" + element.getNodeName() + ")!");
		}

		ArrayList<Element> v = null;

		// Each HiScriptBlock child element is imported into a new object and appended in the order
		// the helper returns; elements with other names are not read.
		v = XMLHelper.getChildElementByName(element, "HiScriptBlock");
		for (int i = 0; i < v.size(); i++) {
			HiScriptBlock hiScriptBlockObj = new HiScriptBlock();
			hiScriptBlockObj.importFromElement(v.get(i));
			this.addHiScriptBlock(hiScriptBlockObj);
		}

	}

	@Override
	public Element exportToElement(Document doc) throws ValidationException {
		// validate has no checks here, so export goes ahead whatever blocks are present.
		this.validate();

		Element element = doc.createElement("HiELSE");
		Vector<?> v = this.getChildren();
		for (int i = 0; i < v.size(); ++i) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		return element;
	}

	@Override
	public void doSerialize(OutputStream os_for_xml_generating)
			throws ValidationException {
		byte[] strBuff = null;
		try {
			this.validate();

			StringBuffer strAttrs = new StringBuffer("<HiELSE ");
			if (nameSpace != null && nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}

			// Trimming drops the trailing space, so with the constructor's namespace the bytes
			// written are <HiELSE NameSpace="agent" and the tag is still open.
			strBuff = strAttrs.toString().trim().getBytes("UTF-8");
			os_for_xml_generating.write(strBuff);
			boolean closed = false;
			Vector<?> v = this.getChildren();
			int cNum = v.size();
			// With no children the output ends as <HiELSE NameSpace="agent"/>; otherwise '>' is
			// written, each child serializes itself into the same stream, and </HiELSE> follows.
			if (cNum > 0) {
				os_for_xml_generating.write('>');
				closed = true;

				for (int i = 0; i < v.size(); ++i) {
					Transportable t = (Transportable) v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}

			if (!closed) {
				strBuff = "/>".getBytes("UTF-8");
			} else {
				strBuff = "</HiELSE>".getBytes("UTF-8");
			}

			os_for_xml_generating.write(strBuff);
		} catch (IOException e) {
			// Only the IOException message is kept; the original exception is not attached as a
			// cause.
			throw new ValidationException(e.getMessage());
		}
	}

}
