/*
 * Holds the top-level list of IdsSignatureGroup objects and has no attributes of its own. Groups
 * enter through addIdsSignatureGroup, through placeSonObject during a SAX parse, or through
 * importFromElement from a DOM tree. They leave through exportToElement or doSerialize, each of
 * which delegates to every group in turn. The read-only flag set by setReadonly is passed down to
 * every group, and each group passes it on to its signatures.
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

public class IdsSignatureGroupZone extends AbstractSchema {
	private static final long serialVersionUID = 1L;

	public IdsSignatureGroupZone() {
		super();
		nameSpace = "agent";
		// Key 328149 is the value IdsSignatureGroup.getObjectType returns, and every accessor here
		// looks up the child group by that same key.
		children.put(Integer.valueOf(328149), new ChildGroup(0, Integer.MAX_VALUE));
	}

	public String getObjectTypeName() {
		return "IdsSignatureGroupZone";
	}

	public void addIdsSignatureGroup(IdsSignatureGroup schemaObject) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		addChild(schemaObject);
	}

	public void addIdsSignatureGroup(int idx, IdsSignatureGroup schemaObject) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		addChild(idx, schemaObject);
	}

	/**
	 * Builds a new Vector on each call, so changing the result does not change the groups held
	 * here.
	 */
	public Vector<IdsSignatureGroup> getIdsSignatureGroup() {
		Vector<IdsSignatureGroup> v = new Vector<IdsSignatureGroup>();
		final ChildGroup cV = children.get(Integer.valueOf(328149));
		for (Transportable child : cV) {
			v.add((IdsSignatureGroup) child);
		}
		return v;
	}

	public int getIdsSignatureGroupCount() {
		ChildGroup childGroup = children.get(Integer.valueOf(328149));
		return childGroup.size();
	}

	public IdsSignatureGroup getIdsSignatureGroup(int index) {
		ChildGroup childGroup = children.get(Integer
				.valueOf(328149));
		return (IdsSignatureGroup) childGroup.get(index);
	}

	public void setIdsSignatureGroup(int idx, IdsSignatureGroup schemaObject) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		setChild(idx, schemaObject);
	}

	public void removeIdsSignatureGroup(IdsSignatureGroup schemaObject) {
		removeChild(schemaObject);
	}

	public int getObjectType() {
		return 328148;
	}

	/**
	 * There is nothing to check at this level; each group runs its own validate when it is
	 * exported or serialized.
	 */
	public void validate() throws ValidationException {
	}

	public void placeSonObject(AbstractSchema abstractSchema)
			throws SAXException {
		// Other child types are dropped without error, and a read-only Error passes through
		// without being wrapped.
		if ((abstractSchema instanceof IdsSignatureGroup))
			try {
				addIdsSignatureGroup((IdsSignatureGroup) abstractSchema);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
	}

	public void putTextContent(String textContent) throws SAXException {
	}

	/**
	 * The element has no attributes to read, and nameSpace stays "agent" as set in the
	 * constructor.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
	}

	public void setReadonly() {
		super.setReadonly();
		for (int i = 0, objCnt = getIdsSignatureGroupCount(); i < objCnt; i++) {
			getIdsSignatureGroup(i).setReadonly();
		}
	}

	public void checkIntegrity() throws SAXException {
	}

	public void importFromElement(Element element) throws ValidationException {
		if (!"IdsSignatureGroupZone".equals(element.getNodeName())) {
			throw new ValidationException(
					"IdsSignatureGroupZone: can't import element("
							+ element.getNodeName() + ")!");
		}

		ArrayList<Element> v;
		v = XMLHelper.getChildElementByName(element, "IdsSignatureGroup");
		// A group element that lacks Name or Severity makes importFromElement throw, and the
		// groups imported before it stay attached.
		for (int i = 0; i < v.size(); i++) {
			IdsSignatureGroup idsSignatureGroupObj = new IdsSignatureGroup();
			idsSignatureGroupObj.importFromElement(v.get(i));
			addIdsSignatureGroup(idsSignatureGroupObj);
		}
	}

	public Element exportToElement(Document doc) throws ValidationException {
		validate();

		Element element = doc.createElement("IdsSignatureGroupZone");

		@SuppressWarnings("unchecked")
		final Vector<Transportable> t = (Vector<Transportable>) (Vector<?>) getChildren();
		for (int i = 0; i < t.size(); i++) {
			Transportable childObj = t.get(i);
			element.appendChild(childObj.exportToElement(doc));
		}
		return element;
	}

	public void doSerialize(OutputStream os_for_xml_generating)
			throws ValidationException {
		try {
			validate();

			// beginTag
			StringBuffer strAttrs = new StringBuffer(
					"<IdsSignatureGroupZone ");
			// NameSpace is the only attribute written; with no groups the output is
			// <IdsSignatureGroupZone NameSpace="agent"/>.
			if ((nameSpace != null) && (nameSpace.trim().length() > 0)) {
				strAttrs.append("NameSpace=\"").append(nameSpace)
						.append("\" ");
			}
			os_for_xml_generating.write(strAttrs.toString().trim()
					.getBytes("UTF-8"));

			// children objects
			boolean closed = false;
			@SuppressWarnings("unchecked")
			final Vector<Transportable> v = (Vector<Transportable>) (Vector<?>) getChildren();
			int cNum = v.size();
			if (cNum > 0) {
				// Writes '>' to close the start tag, after which each group writes its own
				// complete element.
				os_for_xml_generating.write(62);
				closed = true;
				for (int i = 0; i < v.size(); i++) {
					Transportable childObj = v.get(i);
					childObj.doSerialize(os_for_xml_generating);
				}
			}

			// endTag
			if (!(closed)) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</IdsSignatureGroupZone>"
						.getBytes("UTF-8"));
			}
		} catch (IOException e) {
			// I/O errors become a ValidationException that holds only the message.
			throw new ValidationException(e.getMessage());
		}
	}
}
