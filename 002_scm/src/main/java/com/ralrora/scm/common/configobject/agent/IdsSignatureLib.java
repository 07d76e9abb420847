/*
 * Holds one IDS signature library as a node with up to three single children: an optional Version,
 * an optional SerialNumber and a required IdsGlobal, each in its own child group of the inherited
 * children map. Each getter returns the first entry of its group, or null if the group is empty.
 * Each setter removes the current child when given null and otherwise hands the new child to
 * setChild. A library is filled either by placeSonObject during a SAX parse or by
 * importFromElement from a DOM tree, and checkIntegrity reports a missing IdsGlobal as a
 * SAXException. Export through exportToElement or doSerialize first calls validate, which also
 * requires IdsGlobal.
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

public class IdsSignatureLib extends AbstractSchema {
	private static final long serialVersionUID = 1L;

	public IdsSignatureLib() {
		super();
		nameSpace = "agent";
		// Each key gets its own child group: Version and SerialNumber groups are built with 0 and
		// 1, IdsGlobal's with 1 and 1. The getters, setters and checkIntegrity must use the
		// matching key.
		children.put(Integer.valueOf(328144), new ChildGroup(0,
				1));
		children.put(Integer.valueOf(327684), new ChildGroup(0,
				1));
		children.put(Integer.valueOf(328145), new ChildGroup(1,
				1));
	}

	public String getObjectTypeName() {
		return "IdsSignatureLib";
	}

	/**
	 * Returns null instead of failing when the group is empty, so callers must check for null
	 * before use.
	 */
	public Version getOptVersion() {
		ChildGroup childGroup = children.get(Integer
				.valueOf(328144));
		if (childGroup.size() > 0) {
			return (Version) childGroup.get(0);
		}
		return null;
	}

	public void setOptVersion(Version schemaObject) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		// Passing null clears the optional child if one exists and does nothing otherwise.
		if (schemaObject == null) {
			Version obj = getOptVersion();
			if (obj != null)
				removeChild(obj);
		} else {
			setChild(schemaObject);
		}
	}

	public SerialNumber getOptSerialNumber() {
		ChildGroup childGroup = children.get(Integer
				.valueOf(327684));
		if (childGroup.size() > 0) {
			return (SerialNumber) childGroup.get(0);
		}
		return null;
	}

	public void setOptSerialNumber(SerialNumber schemaObject) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		if (schemaObject == null) {
			SerialNumber obj = getOptSerialNumber();
			if (obj != null)
				removeChild(obj);
		} else {
			setChild(schemaObject);
		}
	}

	public IdsGlobal getIdsGlobal() {
		ChildGroup childGroup = children.get(Integer
				.valueOf(328145));
		if (childGroup.size() > 0) {
			return (IdsGlobal) childGroup.get(0);
		}
		return null;
	}

	public void setIdsGlobal(IdsGlobal schemaObject) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		if (schemaObject == null) {
			IdsGlobal obj = getIdsGlobal();
			if (obj != null)
				removeChild(obj);
		} else {
			setChild(schemaObject);
		}
	}

	public int getObjectType() {
		return 328143;
	}

	public void validate() throws ValidationException {
		// Only IdsGlobal is required, so a library without Version or SerialNumber passes.
		if (getIdsGlobal() == null)
			throw new ValidationException(
					"IdsSignatureLib/IdsGlobal: attribute is required!");
	}

	public void placeSonObject(AbstractSchema abstractSchema)
			throws SAXException {
		// Children of other types are ignored, and an Error from a read-only library escapes
		// without being wrapped.
		if ((abstractSchema instanceof Version))
			try {
				setOptVersion((Version) abstractSchema);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		else if ((abstractSchema instanceof SerialNumber))
			try {
				setOptSerialNumber((SerialNumber) abstractSchema);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		else if ((abstractSchema instanceof IdsGlobal))
			try {
				setIdsGlobal((IdsGlobal) abstractSchema);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
	}

	public void putTextContent(String textContent) throws SAXException {
	}

	public void initByAttributes(Attributes attris) throws SAXException {
	}

	public void setReadonly() {
		// Marks this library, then each child that is present.
		super.setReadonly();
		if (getOptVersion() != null)
			getOptVersion().setReadonly();
		if (getOptSerialNumber() != null)
			getOptSerialNumber().setReadonly();
		if (getIdsGlobal() != null)
			getIdsGlobal().setReadonly();
	}

	public void checkIntegrity() throws SAXException {
		// Any Throwable here, including the SAXException thrown just above and a failure to find
		// the group, is caught and replaced by one SAXException with the same message.
		try {
			int obj_cnt = children.get(Integer
					.valueOf(328145)).size();
			if (obj_cnt < 1)
				throw new SAXException(
						"IdsSignatureLib: can't import element == IdsGlobal!");
		} catch (Throwable t) {
			throw new SAXException(
					"IdsSignatureLib: can't import element == IdsGlobal!");
		}
	}

	public void importFromElement(Element element) throws ValidationException {
		if (!"IdsSignatureLib".equals(element.getNodeName())) {
			throw new ValidationException(
					"IdsSignatureLib: can't import element("
							+ element.getNodeName() + ")!");
		}

		ArrayList<Element> v;
		v = XMLHelper.getChildElementByName(element, "Version");
		// Only the first Version element is used and any further ones are ignored; the same holds
		// for SerialNumber below.
		if (v.size() > 0) {
			Version versionObj = new Version();
			versionObj.importFromElement(v.get(0));
			setOptVersion(versionObj);
		}
		v = XMLHelper.getChildElementByName(element, "SerialNumber");
		if (v.size() > 0) {
			SerialNumber serialNumberObj = new SerialNumber();
			serialNumberObj.importFromElement(v.get(0));
			setOptSerialNumber(serialNumberObj);
		}
		v = XMLHelper.getChildElementByName(element, "IdsGlobal");
		// IdsGlobal must appear exactly once, so zero or two matching elements both throw; Version
		// and SerialNumber are already set by then, so a failing check leaves them attached.
		if (v.size() != 1) {
			throw new ValidationException(
					"IdsSignatureLib/IdsGlobal: element is require!");
		}
		IdsGlobal idsGlobalObj = new IdsGlobal();
		idsGlobalObj.importFromElement(v.get(0));
		setIdsGlobal(idsGlobalObj);
	}

	public Element exportToElement(Document doc) throws ValidationException {
		// Without IdsGlobal no element is built; the children are then exported in the order
		// getChildren returns them.
		validate();

		Element element = doc.createElement("IdsSignatureLib");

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
					"<IdsSignatureLib ");
			// NameSpace is the only attribute and, as in the other classes, it appears only in
			// this stream form.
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
				// Writes '>' so the children follow the open tag; with no children the tag closes
				// itself instead.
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
				os_for_xml_generating.write("</IdsSignatureLib>"
						.getBytes("UTF-8"));
			}
		} catch (IOException e) {
			// I/O failures become a ValidationException that carries only the message.
			throw new ValidationException(e.getMessage());
		}
	}
}
