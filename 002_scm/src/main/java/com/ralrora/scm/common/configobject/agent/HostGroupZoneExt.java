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

/**
*
* HostGroupZoneExt
*/
public class HostGroupZoneExt extends AbstractSchema {
	/**
	 * Creates an empty zone in the "agent" name space.
	 */
	public HostGroupZoneExt() {
		super();
		nameSpace = "agent";
		// Every host-group accessor below reads the child group stored under this key, which is
		// the same key HostGroupZone uses. The group allows from zero up to Integer.MAX_VALUE
		// entries, so an empty zone is valid.
		children.put(328047, new ChildGroup(0, Integer.MAX_VALUE));
	}

	private static final long serialVersionUID = 1L;

	/*
	 * 
	 * <pre>
	 * Get the schema object type name
	 *   * </pre>
	 * 
	 * @return java.lang.String.
	 */
	public String getObjectTypeName() {
		return "HostGroupZoneExt";
	}

	/**
	 * Appends a host group.
	 * 
	 * @param value
	 *            HostGroup.
	 */
	public void addHostGroup(HostGroup value) {
		// A read-only object throws java.lang.Error, not an Exception, so callers that catch
		// Exception will not stop it.
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		addChild(value);
	}

	/**
	 * Inserts a host group at the given position.
	 * 
	 * @param index
	 *            int.
	 * @param value
	 *            HostGroup.
	 */
	public void addHostGroup(int index, HostGroup value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		addChild(index, value);
	}

	/**
	 * Read function for getHostGroup.
	 * 
	 * @return Vector of HostGroup.
	 */
	public Vector<HostGroup> getHostGroup() {
		// A new Vector is built on each call, so changing it leaves the zone unchanged.
		Vector<HostGroup> v = new Vector<HostGroup>();
		for (Transportable child : children.get(328047)) {
			v.add((HostGroup) child);
		}
		return v;
	}

	/**
	 * Read function for getHostGroupCount.
	 * 
	 * @return int.
	 */
	public int getHostGroupCount() {
		ChildGroup childGroup = children.get(328047);
		return childGroup.size();
	}

	/**
	 * Read function for getHostGroup.
	 * 
	 * @param index
	 *            int.
	 * @return HostGroup.
	 */
	public HostGroup getHostGroup(int index) {
		ChildGroup childGroup = children.get(328047);
		return (HostGroup) childGroup.get(index);
	}

	/**
	 * Write function for setHostGroup.
	 * 
	 * @param index
	 *            int.
	 * @param value
	 *            HostGroup.
	 */
	public void setHostGroup(int index, HostGroup value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setChild(index, value);
	}

	/**
	 * Removes a host group.
	 * 
	 * @param value
	 *            HostGroup.
	 */
	public void removeHostGroup(HostGroup value) {
		removeChild(value);
	}

	/**
	 * Get the schema object type id
	 * 
	 * @return the object type
	 */

	public int getObjectType() {
		// This is the type id of this class. It differs from HostGroupZone's 328045 and from the
		// child key 328047.
		return 328046;
	}

	/**
	 * Schema object validating routine
	 * 
	 * @exception com.ralrora.scm.common.configobject.ValidationException.
	 */
	public void validate() throws ValidationException {
	}

	/**
	 * place a son object into parent object structure, only used by SAX
	 * parsing
	 * 
	 * @param son object, object pointer
	 * @exception org.xml.sax.SAXException
	 */
	public void placeSonObject(AbstractSchema sonObject) throws org.xml.sax.SAXException {
		// Son objects of any other type are ignored without error. The Error thrown by a read-only
		// zone is not caught here and passes through unwrapped.
		if (sonObject instanceof HostGroup) {
			try {
				addHostGroup((HostGroup) sonObject);
			} catch (RuntimeException e) {
				throw new org.xml.sax.SAXException(e);
			} catch (Exception e) {
				throw new org.xml.sax.SAXException(e);
			}
		}
	}

	/**
	 * text content of the element, only used by SAX parsing; ignored here.
	 * 
	 * @param tContent , String
	 * @exception org.xml.sax.SAXException
	 */
	public void putTextContent(String tContent) throws org.xml.sax.SAXException {
	}

	/**
	 * get the object data by attributes attributes of SAX set while triggering
	 * "startElement", just only used by SAX parser.
	 * 
	 * 
	 * @param attris , org.xml.sax.Attributes
	 */

	public void initByAttributes(org.xml.sax.Attributes attris) throws org.xml.sax.SAXException {
	}

	/**
	 * set the object
	 * <code>isReadonly</code> and all it's nested objects
	 * <code>isReadonly</code> as true
	 */

	public void setReadonly() {
		// The zone is locked first, and then each of its host groups is marked read-only in turn.
		super.setReadonly();
		int objCnt = getHostGroupCount();
		for (int i = 0; i < objCnt; i++) {
			getHostGroup(i).setReadonly();
		}
	}

	/**
	 * integrity check; nothing to check for this object
	 * 
	 * 
	 * @exception org.xml.sax.SAXException
	 */

	public void checkIntegrity() throws org.xml.sax.SAXException {
	}

	/**
	 * import from XML (DOM) Document branch
	 * 
	 * @param element , org.w3c.dom.Element
	 * @exception com.ralrora.scm.common.configobject.ValidationException.
	 */

	public void importFromElement(org.w3c.dom.Element element) throws ValidationException {
		// The node name must be exactly HostGroupZoneExt. A HostGroupZone element is rejected.
		if (!"HostGroupZoneExt".equals(element.getNodeName()))
			throw new ValidationException("HostGroupZoneExt: can't import element(" + element.getNodeName() + ")!");

		ArrayList<org.w3c.dom.Element> v;

		// import sub-nodes
		v = XMLHelper.getChildElementByName(element, "HostGroup");
		// Host groups are appended in document order after any the zone already holds. A read-only
		// zone throws an Error here.
		for (int i = 0; i < v.size(); i++) {
			HostGroup hostGroupObj = new HostGroup();
			hostGroupObj.importFromElement(v.get(i));
			addHostGroup(hostGroupObj);
		}
	}

	/**
	 * export to branch as XML (DOM) Document branch.
	 * 
	 * @param org.w3c.dom.Document
	 * @return branch of org.w3c.dom.Element
	 * @exception com.ralrora.scm.common.configobject.ValidationException
	 */

	public org.w3c.dom.Element exportToElement(org.w3c.dom.Document doc) throws ValidationException {
		validate();

		org.w3c.dom.Element subElement;
		org.w3c.dom.Element element = doc.createElement("HostGroupZoneExt");
		Vector<?> v;
		int i;

		// output children

		v = getChildren();
		// Every child is exported in stored order. No NameSpace attribute is set here, unlike
		// doSerialize.
		for (i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			subElement = t.exportToElement(doc);
			element.appendChild(subElement);
		}

		return element;
	}

	/**
	 * output xml strings into java.io.OutputStream
	 * 
	 * @param java.io.OutputStream
	 * @exception com.ralrora.scm.common.configobject.ValidationException
	 */

	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		try {
			validate();
			StringBuffer strAttrs = new StringBuffer("<HostGroupZoneExt ");
			// output attributes
			if (nameSpace != null && nameSpace.trim().length() > 0)
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			// Trimming drops the trailing space, so this writes <HostGroupZoneExt
			// NameSpace="agent" without closing the tag yet.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			// output children

			boolean closed = false;
			Vector<?> v = getChildren();
			int i, cNum = v.size();
			// With no children the tag self-closes, as <HostGroupZoneExt NameSpace="agent"/>.
			// Otherwise '>' is written, then each child, then the end tag.
			if (cNum > 0) {
				os_for_xml_generating.write('>');
				closed = true;
				for (i = 0; i < v.size(); i++) {
					Transportable t = (Transportable) v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}
			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</HostGroupZoneExt>".getBytes("UTF-8"));
			}
		} catch (IOException e) {
			// Only the message of the IOException is kept, and bytes already written stay in the
			// stream.
			throw new ValidationException(e.getMessage());
		}
	}
}
