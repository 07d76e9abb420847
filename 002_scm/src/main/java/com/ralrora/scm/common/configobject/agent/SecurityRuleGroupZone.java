/*
 * Holds an agent-namespace list element that may contain any number of SecurityRuleGroup children,
 * all kept in one child group. Children arrive one at a time through addSecurityRuleGroup, called
 * from placeSonObject during SAX loading or from importFromElement during DOM loading, in document
 * order. validate accepts any count, including zero, so an empty zone still exports, and on the
 * stream path it becomes a self-closing tag. setReadonly marks this object and every child, after
 * which the add and set methods throw an Error.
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

/**
 * This class represents the element : <SecurityRuleGroupZone> */
public class SecurityRuleGroupZone extends AbstractSchema {
	private static final long serialVersionUID = 1L;

	public SecurityRuleGroupZone() {
		super();

		// nameSpace feeds the NameSpace attribute in doSerialize only, and the single group under
		// key 328028 backs every accessor below.
		nameSpace = "agent";

		//initChildDescription
		children.put(328028, new ChildGroup(0, Integer.MAX_VALUE));
	}

	public String getObjectTypeName() {
		return "SecurityRuleGroupZone";
	}

	/**
	 * Appends at the end through the base class; the indexed overload below inserts at a given
	 * position instead.
	 */
	public void addSecurityRuleGroup(final SecurityRuleGroup value) {
    	if (isReadonly() == true) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		addChild(value);
	}

	public void addSecurityRuleGroup(final int index, final SecurityRuleGroup value) {
    	if (isReadonly() == true) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		addChild(index, value);
	}

	/**
	 * Copies the group's members into a new Vector, so adding to or removing from the result
	 * leaves this object's children as they are.
	 */
	public Vector<SecurityRuleGroup> getSecurityRuleGroup() {
		Vector<SecurityRuleGroup> v = new Vector<SecurityRuleGroup>();

		Iterator<?> itr = children.get(328028).iterator();
		while (itr.hasNext()) {
			v.add((SecurityRuleGroup) itr.next());
		}

		return v;
	}

	/**
	 * setReadonly uses this count to bound its loop over the children.
	 */
	public int getSecurityRuleGroupCount() {
		ChildGroup childGroup = children.get(328028);
		return childGroup.size();
	}

	public SecurityRuleGroup getSecurityRuleGroup(final int index) {
		ChildGroup childGroup = children.get(328028);

		return (SecurityRuleGroup) childGroup.get(index);
	}

	public void setSecurityRuleGroup(final int index, final SecurityRuleGroup value) {
    	if (isReadonly() == true) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		setChild(index, value);
	}

	public void removeSecurityRuleGroup(final SecurityRuleGroup value) {
		removeChild(value);
	}

	public int getObjectType() {
		return 328027;
	}
	public void validate() throws ValidationException {
	}

	/* implements functions for SAX2 loader */
	
	/** Places a parsed son object into its matching child slot of this object.
	 **/
	public void placeSonObject(final AbstractSchema sonObject) throws SAXException {
	    // Any other son type is ignored, and an exception thrown while adding is wrapped in
	    // SAXException.
	    if (sonObject instanceof SecurityRuleGroup) {
			try {
				this.addSecurityRuleGroup((SecurityRuleGroup) sonObject);
			} catch (final RuntimeException e) {
				throw new SAXException(e);
			} catch (final Exception e) {
				throw new SAXException(e);
			}

			return;
		}
	}

	/** Fills the current element's text content into its attribute.
	 **/
	public void putTextContent(final String tContent)throws SAXException {

		// I am a complex element, do nothing
	}

	/** Initializes this object's attributes from the parsed attributes.
	 **/
	public void initByAttributes(final Attributes attris) throws SAXException {
		// this element has no attributes
	}

	public void setReadonly() {
		super.setReadonly();

		// The count is read once before the loop, so the loop visits exactly the children present
		// when setReadonly starts.
		int objCnt = getSecurityRuleGroupCount();
		for (int i=0; i<objCnt; i++) {
			getSecurityRuleGroup(i).setReadonly();
		}

	}

	public void checkIntegrity() throws SAXException {
	}

	/* implements functions for DOM2 loader */
	public void importFromElement(final Element element) throws ValidationException {

		if (!"SecurityRuleGroupZone".equals(element.getNodeName())) {
			throw new ValidationException(
					"SecurityRuleGroupZone: can't import element(" + element.getNodeName() + ")!");
		}

		// Every matching child is imported and appended in document order; when none is present,
		// the list stays empty and no error is raised.
		ArrayList<Element> v = XMLHelper.getChildElementByName(element, "SecurityRuleGroup");
		for (int i = 0; i < v.size(); i++) {
			SecurityRuleGroup securityRuleGroupObj = new SecurityRuleGroup();
			securityRuleGroupObj.importFromElement(v.get(i));
			this.addSecurityRuleGroup(securityRuleGroupObj);
		}
	}

	public Element exportToElement(final Document doc) throws ValidationException {
		validate();

		Element element = doc.createElement("SecurityRuleGroupZone");

		Vector<?> v = getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		return element;
	}

	public void doSerialize(final OutputStream os_for_xml_generating)
			throws ValidationException {
		try {
			this.validate();

			// With no children the output is "<SecurityRuleGroupZone NameSpace="agent"/>"; with
			// children it is ">" followed by each child's own serialization and the end tag.
			StringBuffer strAttrs = new StringBuffer("<SecurityRuleGroupZone ");

			if (this.nameSpace != null && this.nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			}

			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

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

			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</SecurityRuleGroupZone>".getBytes("UTF-8"));
			}
		} catch (final IOException e) {
			// I/O failures are reported as ValidationException carrying only the original message.
			throw new ValidationException(e.getMessage());
		}
	}
}
