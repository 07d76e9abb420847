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
 * Element "SafeProcessExclusionList" holds any number of SafeProcessName children and has no
 * attributes of its own.
 */
public class SafeProcessExclusionList extends AbstractSchema {

	private static final long serialVersionUID = 1;

	public SafeProcessExclusionList() {
		nameSpace = "agent";
		// The group is keyed by 328238, the value SafeProcessName.getObjectType returns. The count
		// and index accessors below look it up by that key.
		children.put(328238, new ChildGroup(0, Integer.MAX_VALUE));		
	}

	public String getObjectTypeName() {
		return "SafeProcessExclusionList";
	}

	/**
	 * Add a child element "SafeProcessName".
	 * @param value   - the sub element of this obligator.
	 */
	public void addSafeProcessName(SafeProcessName value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.addChild(value);
	}

	/**
	 * Add a child element "SafeProcessName" at the specified index of children set.
	 * @param index   - the index.
	 * @param value   - the sub element of this obligator.
	 */
	public void addSafeProcessName(int index, SafeProcessName value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.addChild(index, value);
	}

	/**
	 * Get all child element "SafeProcessName".
	 * @return    - an object list.
	 */
	public Vector<SafeProcessName> getSafeProcessName() {
		// Builds a new Vector, so adding to or removing from it does not change the children. The
		// elements themselves are shared.
		Vector<SafeProcessName> v = new Vector<SafeProcessName>();
		{
			Iterator<Transportable> itr = children.get(328238).iterator();
			while(itr.hasNext()){
				v.add((SafeProcessName)itr.next());
			}
		}
		return v;
	}

	/**
	 * Get the count of all child element "SafeProcessName".
	 * @return    - the count, 0 means no element.
	 */
	public int getSafeProcessNameCount() {
		ChildGroup childGroup = children.get(328238);
		return childGroup.size();
	}

	/**
	 * Get a child element "SafeProcessName" from specified index of children set.
	 * @param index   - the index.
	 */
	public SafeProcessName getSafeProcessName(int index) {
		ChildGroup childGroup = children.get(328238);
		return (SafeProcessName) childGroup.get(index);
	}

	/**
	 * Set a child element "SafeProcessName" to the specified index of children set.
	 * @param index   - the index.
	 * @param value   - the sub element of this obligator.
	 */
	public void setSafeProcessName(int index, SafeProcessName value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.setChild(index, value);
	}

	/**
	 * Remove a child element "SafeProcessName".
	 * @param value   - the sub element of this obligator.
	 */
	public void removeSafeProcessName(SafeProcessName value) {
		this.removeChild(value);
	}

	/**
	 * @return   - the object type of this object.
	 */
	public int getObjectType() {
		return 328237;
	}

	public void validate() throws ValidationException {
		return;
	}

	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		try {
			if (sonObject instanceof SafeProcessName) {
				// Objects of any other type are dropped without error. When this list is readonly,
				// addSafeProcessName throws Error, which neither catch clause below intercepts.
				this.addSafeProcessName((SafeProcessName) sonObject);
			}
		} catch (RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}

	}

	public void putTextContent(String tContent) throws SAXException {
	}

	public void initByAttributes(Attributes attris) throws SAXException {
	}

	public void setReadonly() {
		super.setReadonly();
		// Freezing is passed on to every current child, so none can be changed through this list
		// afterward.
		int objCnt = this.getSafeProcessNameCount();
		for (int i = 0; i < objCnt; i++) {
			this.getSafeProcessName(i).setReadonly();
		}
	}

	public void checkIntegrity() throws SAXException {
	}

	public void importFromElement(Element element) throws ValidationException {
		if (!"SafeProcessExclusionList".equals(element.getNodeName())) {
			throw new ValidationException("SafeProcessExclusionList: can't import element(" + element.getNodeName() + ")!");
		}

		{ // For Object-type: SafeProcessName

			// Get the element children
			ArrayList<Element> v= XMLHelper.getChildElementByName(element,"SafeProcessName");
			// Children are appended to any already present, in document order. If one fails to
			// import, those before it stay added.
			for (int i = 0; i < v.size(); i++) {
				SafeProcessName safeProcessNameObj = new SafeProcessName();
				safeProcessNameObj.importFromElement(v.get(i));
				this.addSafeProcessName(safeProcessNameObj);
			}
		}

		return;
	}

	public Element exportToElement(Document doc) throws ValidationException {
		this.validate();

		Element element = doc.createElement("SafeProcessExclusionList");

		Vector<?> v = this.getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		return element;
	}

	public void doSerialize(OutputStream os_for_xml_generating)
			throws ValidationException {
		try {
			this.validate();
			StringBuffer strAttrs = new StringBuffer("<SafeProcessExclusionList ");
			boolean closed = false; 

			if (nameSpace != null && nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
			
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			Vector<?> v = this.getChildren();
			int cNum = v.size();
			// Self-closing when there are no children; otherwise an end tag follows them.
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
				os_for_xml_generating.write("</SafeProcessExclusionList>".getBytes("UTF-8"));
			}

		} catch (IOException e) {
			throw new ValidationException(e.getMessage());
		}
	}

}
