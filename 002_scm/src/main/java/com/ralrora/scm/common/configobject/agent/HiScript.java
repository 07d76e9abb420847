/*
 * Keeps an ordered list of HiScriptBlock children and reads and writes it as an XML element named
 * HiScript, which has no attributes of its own apart from NameSpace in serialized output. Blocks
 * come from SAX parsing through placeSonObject, or from a DOM element through importFromElement,
 * which appends them in document order. exportToElement and doSerialize write them back in child
 * order. validate and checkIntegrity impose no rule, so an empty list is accepted and serializes
 * as a self-closed tag. setReadonly freezes this object and each of its blocks.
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

public class HiScript extends AbstractSchema {

	private static final long serialVersionUID = 1L;

	public HiScript() {
		super();
		// initialize all child-group
		this.nameSpace = "agent";
		// Key 328217 is the value HiScriptBlock.getObjectType returns; this single group holds
		// every block.
		this.children.put(Integer.valueOf(328217), new ChildGroup(0, Integer.MAX_VALUE));
	}
 
	public String getObjectTypeName() {
		return "HiScript";
	}

	public void addHiScriptBlock(HiScriptBlock value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		// Appends at the end through addChild; the overload below inserts at a given position
		// instead.
		addChild(value);
	}
	public void addHiScriptBlock(int index, HiScriptBlock value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		addChild(index, value);
	}
	public Vector<HiScriptBlock> getHiScriptBlock() {
		// Builds a new Vector on each call. Adding to it or removing from it leaves this object's
		// list unchanged, but the block objects themselves are shared.
		Vector<HiScriptBlock> v = new Vector<HiScriptBlock>();
		ChildGroup childGroup = children.get(Integer.valueOf(328217));
		for (Iterator<Transportable> iter=childGroup.iterator();iter.hasNext();) {
			v.add((HiScriptBlock) iter.next());
		}
		return v;
	}
	/**
	 * Walks nothing; it asks the group directly, so it matches the length of the Vector from
	 * getHiScriptBlock().
	 */
	public int getHiScriptBlockCount() {
		ChildGroup childGroup = children.get(Integer.valueOf(328217));
		return childGroup.size();
	}
	public HiScriptBlock getHiScriptBlock(int index) {
		ChildGroup childGroup = children.get(Integer.valueOf(328217));
		return (HiScriptBlock) childGroup.get(index);
	}
	public void setHiScriptBlock(int index, HiScriptBlock value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		// Replaces the block at index through setChild, after the same readonly check as the add
		// methods.
		setChild(index, value);
	}
	public void removeHiScriptBlock(HiScriptBlock value) {
		this.removeChild(value);
	}

	public int getObjectType() {
		return 328216;
	}

	/* (non-Javadoc)
	 * @see com.ralrora.scm.common.configobject.Transportable#validate()
	 */
	public void validate() throws ValidationException {
	}

	public void placeSonObject(AbstractSchema sonObject) throws SAXException {

		// Only HiScriptBlock objects are accepted, each appended in the order the parser delivers
		// them; anything else is dropped without error.
		if (sonObject instanceof HiScriptBlock) {
				try {
					addHiScriptBlock((HiScriptBlock) sonObject);
					return;
				} catch (RuntimeException ex) {
					throw new SAXException(ex);
				} catch (Exception ex1) {
					throw new SAXException(ex1);
				}
		}

	}

	/**
	 * Text content inside the element is discarded.
	 */
	public void putTextContent(String tContent) throws SAXException {
	}

	/* (non-Javadoc)
	 * @see com.ralrora.scm.common.configobject.Transportable#initByAttributes(org.xml.sax.Attributes)
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
	}

	public void setReadonly() {
		// Marks this object first, then each block by position. The count is read once, and no
		// block can be added afterwards because the add methods now throw.
		super.setReadonly();

		int objCnt = this.getHiScriptBlockCount();
		for (int i=0;i<objCnt;i++) {
		    this.getHiScriptBlock(i).setReadonly();
		}
	}

	/* (non-Javadoc)
	 * @see com.ralrora.scm.common.configobject.AbstractSchema#checkIntegrity()
	 */
	public void checkIntegrity() throws SAXException {
	}


	/* (non-Javadoc)
	 * @see com.ralrora.scm.common.configobject.Transportable#importFromElement(org.w3c.dom.Element)
	 */
	public void importFromElement(Element element) throws ValidationException {
		// Exact match on the node name; any other element is rejected before any block is read.
		if (!"HiScript".equals(element.getNodeName())) {
			throw new ValidationException(
					"HiScript: can't import element(" + element.getNodeName() +")!"
					);
		}
		ArrayList<Element> v;

		
		// Every HiScriptBlock child found is imported, not just the first, so the list can hold
		// any number of blocks, including none.
		v = XMLHelper.getChildElementByName(element, "HiScriptBlock");
		for (int i=0;i<v.size();i++) {
			HiScriptBlock hiScriptBlockObj = new HiScriptBlock();
			// Each block is imported before it is appended. A block whose import throws is not
			// added, but blocks appended earlier in this loop stay.
			hiScriptBlockObj.importFromElement(v.get(i));
			addHiScriptBlock(hiScriptBlockObj);
		}

	}

	/* (non-Javadoc)
	 * @see com.ralrora.scm.common.configobject.Transportable#exportToElement(org.w3c.dom.Document)
	 */
	public Element exportToElement(Document doc) throws ValidationException {
		// validate is empty here, so this call never stops the export.
		this.validate();

		Element element = doc.createElement("HiScript");
		

		Vector<?> v = this.getChildren();
		for (int i=0;i<v.size();i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		return element;
	}


	/**
	 * Do serialize of this object into the <code>os_for_xml_generating</code> output-stream.
	 * <p>If this object isn't valided when begine to serialize, the ValidationException will be thrown.</p>
	 * @param os_for_xml_generating Output-stream to receive the serialized characters
	 * @throws ValidationException The object can't be validated, or can't save to the <code>os_for_xml_generating</code>
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		try {
			this.validate();
			// Example: with no blocks this writes <HiScript NameSpace="agent"/>. With two blocks
			// it writes <HiScript NameSpace="agent">, then each block's bytes in order, then
			// </HiScript>.
			StringBuffer strAttrs = new StringBuffer("<HiScript ");

			if ((this.nameSpace != null) && (this.nameSpace.trim().length() > 0)) {
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			}

			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed = false;

            // output sub-elements
            Vector<?> v = this.getChildren();
            int cNum = v.size();
            if (cNum > 0) {
                // This single byte finishes the open tag, which was written without its closing
                // bracket so that "/>" could still be chosen.
                os_for_xml_generating.write('>');
                closed = true;
                for (int i=0;i<v.size();i++) {
                    Transportable t = (Transportable) v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
            } 
            if (!closed) {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            } else {
                os_for_xml_generating.write(("</HiScript>").getBytes("UTF-8"));
            }

		} catch (IOException ex) {
			// Only the IOException's message is carried into the ValidationException.
			throw new ValidationException(ex.getMessage());
		}
	}

}
