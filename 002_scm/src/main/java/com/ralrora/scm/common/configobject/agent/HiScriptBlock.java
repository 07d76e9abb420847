/*
 * Holds at most one each of HiCOMMENT, HiRETURN, HiCALL and HiIF children, and reads and writes
 * them as an XML element named HiScriptBlock. Each child type sits in its own group keyed by a
 * type number. A getter returns the first entry of its group or null, and passing null to the
 * matching setter detaches that child. Children arrive from SAX parsing through placeSonObject or
 * from a DOM element through importFromElement; exportToElement and doSerialize write them out.
 * validate accepts any combination, even none. setReadonly freezes this block and whichever
 * children exist.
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

public class HiScriptBlock extends AbstractSchema {

	private static final long serialVersionUID = 1L;

	public HiScriptBlock() {
		super();
		// initialize all child-group
		this.nameSpace = "agent";
		// One group per optional child type. The keys run from 328218 to 328221 in the same order
		// as the getters below: HiCOMMENT, HiRETURN, HiCALL, HiIF.
		this.children.put(Integer.valueOf(328218), new ChildGroup(0, 1));
		this.children.put(Integer.valueOf(328219), new ChildGroup(0, 1));
		this.children.put(Integer.valueOf(328220), new ChildGroup(0, 1));
		this.children.put(Integer.valueOf(328221), new ChildGroup(0, 1));
	}
 
	public String getObjectTypeName() {
		return "HiScriptBlock";
	}
	public HiCOMMENT getOptHiCOMMENT() {
		ChildGroup childGroup = children.get(Integer.valueOf(328218));
		// An empty group means no HiCOMMENT is attached, so null is returned rather than reading
		// index 0. The other three getters follow the same rule.
		if (childGroup.size() > 0) {
			return (HiCOMMENT) childGroup.get(0);
		}
		return null;
	}

	public void setOptHiCOMMENT(HiCOMMENT value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		// Null removes the attached child, if there is one; with nothing attached it does nothing.
		// The HiRETURN, HiCALL and HiIF setters behave the same way.
		if (value == null) {
			HiCOMMENT obj = this.getOptHiCOMMENT();
			if (obj != null) {
				removeChild(obj);
			}
		} else {
			setChild(value);
		}
	}

	public HiRETURN getOptHiRETURN() {
		ChildGroup childGroup = children.get(Integer.valueOf(328219));
		if (childGroup.size() > 0) {
			return (HiRETURN) childGroup.get(0);
		}
		return null;
	}

	public void setOptHiRETURN(HiRETURN value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if (value == null) {
			HiRETURN obj = this.getOptHiRETURN();
			if (obj != null) {
				removeChild(obj);
			}
		} else {
			setChild(value);
		}
	}

	public HiCALL getOptHiCALL() {
		ChildGroup childGroup = children.get(Integer.valueOf(328220));
		if (childGroup.size() > 0) {
			return (HiCALL) childGroup.get(0);
		}
		return null;
	}

	public void setOptHiCALL(HiCALL value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if (value == null) {
			HiCALL obj = this.getOptHiCALL();
			if (obj != null) {
				removeChild(obj);
			}
		} else {
			setChild(value);
		}
	}

	public HiIF getOptHiIF() {
		ChildGroup childGroup = children.get(Integer.valueOf(328221));
		if (childGroup.size() > 0) {
			return (HiIF) childGroup.get(0);
		}
		return null;
	}

	public void setOptHiIF(HiIF value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if (value == null) {
			HiIF obj = this.getOptHiIF();
			if (obj != null) {
				removeChild(obj);
			}
		} else {
			setChild(value);
		}
	}


	/**
	 * 328217 is also the key under which HiScript stores its blocks.
	 */
	public int getObjectType() {
		return 328217;
	}

	/* (non-Javadoc)
	 * @see com.ralrora.scm.common.configobject.Transportable#validate()
	 */
	public void validate() throws ValidationException {
	}

	public void placeSonObject(AbstractSchema sonObject) throws SAXException {

		// Types are tested in a fixed order, and each branch returns once the object is stored. An
		// object matching none of the four is dropped without error.
		if (sonObject instanceof HiCOMMENT) {
				try {
					// The setter's Error for a readonly block is not caught by these handlers and
					// passes through unwrapped; other failures become SAXException.
					setOptHiCOMMENT((HiCOMMENT) sonObject);
					return;
				} catch (RuntimeException ex) {
					throw new SAXException(ex);
				} catch (Exception ex1) {
					throw new SAXException(ex1);
				}
		}

		if (sonObject instanceof HiRETURN) {
				try {
					setOptHiRETURN((HiRETURN) sonObject);
					return;
				} catch (RuntimeException ex) {
					throw new SAXException(ex);
				} catch (Exception ex1) {
					throw new SAXException(ex1);
				}
		}

		if (sonObject instanceof HiCALL) {
				try {
					setOptHiCALL((HiCALL) sonObject);
					return;
				} catch (RuntimeException ex) {
					throw new SAXException(ex);
				} catch (Exception ex1) {
					throw new SAXException(ex1);
				}
		}

		if (sonObject instanceof HiIF) {
				try {
					setOptHiIF((HiIF) sonObject);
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
		// Marks this block first, then each attached child; absent children are skipped.
		super.setReadonly();
		if (this.getOptHiCOMMENT() != null) {
			this.getOptHiCOMMENT().setReadonly();
		}

		if (this.getOptHiRETURN() != null) {
			this.getOptHiRETURN().setReadonly();
		}

		if (this.getOptHiCALL() != null) {
			this.getOptHiCALL().setReadonly();
		}

		if (this.getOptHiIF() != null) {
			this.getOptHiIF().setReadonly();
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
		// Exact match on the node name; any other element is rejected before any child is read.
		if (!"HiScriptBlock".equals(element.getNodeName())) {
			throw new ValidationException(
					"HiScriptBlock: can't import element(" + element.getNodeName() +")!"
					);
		}
		ArrayList<Element> v;

		
			// Only the first HiCOMMENT element is imported; further ones are ignored. If there are
			// none, the child is left as it was.
			v = XMLHelper.getChildElementByName(element, "HiCOMMENT");
			if (v.size() > 0) {
				HiCOMMENT hiCOMMENTObj = new HiCOMMENT();
				// The child is imported fully before the setter attaches it. If its import throws,
				// no HiCOMMENT is attached, but children set by earlier steps are kept.
				hiCOMMENTObj.importFromElement(v.get(0));
				setOptHiCOMMENT(hiCOMMENTObj);
			}

			// The same first-match rule applies to HiRETURN, HiCALL and HiIF, each read
			// independently of the others.
			v = XMLHelper.getChildElementByName(element, "HiRETURN");
			if (v.size() > 0) {
				HiRETURN hiRETURNObj = new HiRETURN();
				hiRETURNObj.importFromElement(v.get(0));
				setOptHiRETURN(hiRETURNObj);
			}

			v = XMLHelper.getChildElementByName(element, "HiCALL");
			if (v.size() > 0) {
				HiCALL hiCALLObj = new HiCALL();
				hiCALLObj.importFromElement(v.get(0));
				setOptHiCALL(hiCALLObj);
			}

			v = XMLHelper.getChildElementByName(element, "HiIF");
			if (v.size() > 0) {
				HiIF hiIFObj = new HiIF();
				hiIFObj.importFromElement(v.get(0));
				setOptHiIF(hiIFObj);
			}

	}

	/* (non-Javadoc)
	 * @see com.ralrora.scm.common.configobject.Transportable#exportToElement(org.w3c.dom.Document)
	 */
	public Element exportToElement(Document doc) throws ValidationException {
		// validate is empty here, so the export always goes on to build the element.
		this.validate();

		Element element = doc.createElement("HiScriptBlock");
		

		// Each attached child builds its own element in the same doc and is appended in the order
		// getChildren returns.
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
			// Example: with only a HiIF attached, the output is <HiScriptBlock NameSpace="agent">,
			// then the HiIF's own bytes, then </HiScriptBlock>. With no children it is
			// <HiScriptBlock NameSpace="agent"/>.
			StringBuffer strAttrs = new StringBuffer("<HiScriptBlock ");

			if ((this.nameSpace != null) && (this.nameSpace.trim().length() > 0)) {
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			}

			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed = false;

            // output sub-elements
            Vector<?> v = this.getChildren();
            int cNum = v.size();
            if (cNum > 0) {
                // Completes the open tag, which was written without its bracket so that the
                // self-closing form could still be used.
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
                os_for_xml_generating.write(("</HiScriptBlock>").getBytes("UTF-8"));
            }

		} catch (IOException ex) {
			// Only the IOException's message survives in the ValidationException.
			throw new ValidationException(ex.getMessage());
		}
	}

}
