/*
 * Holds one group of IDS signatures as a configuration node: six attribute values plus an ordered
 * list of IdsSignature children kept in the inherited children map under key 328150. Values arrive
 * either from a SAX parse, where initByAttributes fills the attributes and placeSonObject attaches
 * each parsed child, or from a DOM element through importFromElement, which does both. Output goes
 * through exportToElement to a DOM element or through doSerialize straight to a byte stream, and
 * both call validate first, so Name and Severity must be set. After setReadonly, the setters and
 * the add and set methods throw an Error, and the flag is passed down to every child signature.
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

/**
 * Field values stay null until set or parsed, and a null value means that attribute is left out of
 * both output forms.
 */
public class IdsSignatureGroup extends AbstractSchema {
	private static final long serialVersionUID = 1L;
	/**
	 * Three states: null when no Enable attribute was given, so export omits it; getDefEnable
	 * reports TRUE as the default, but nothing here copies it into this field.
	 */
	private Boolean enable;
	private String id;
	private String name;
	private String description;
	/**
	 * Required by validate; parsed with Long.valueOf, so "5" gives 5 and "high" is rejected.
	 */
	private Long severity;
	private String applicationGroupLink;

	public IdsSignatureGroup() {
		super();
		nameSpace = "agent";
		// Registers the child group that every signature accessor below looks up by key 328150, so
		// the key must stay the same in all of them.
		children.put(Integer.valueOf(328150), new ChildGroup(0,
				Integer.MAX_VALUE));
	}

	public String getObjectTypeName() {
		return "IdsSignatureGroup";
	}

	public Boolean getDefEnable() {
		return Boolean.TRUE;
	}

	public Boolean getOptEnable() {
		return enable;
	}

	public void setOptEnable(Boolean enable) {
		// Read-only objects reject changes with a java.lang.Error rather than an exception, so
		// callers that catch Exception will not intercept it.
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		this.enable = enable;
	}

	public String getOptId() {
		return id;
	}

	public void setOptId(String id) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		this.name = name;
	}

	public String getOptDescription() {
		return description;
	}

	public void setOptDescription(String description) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		this.description = description;
	}

	public Long getSeverity() {
		return severity;
	}

	public void setSeverity(Long severity) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		this.severity = severity;
	}

	public String getOptApplicationGroupLink() {
		return applicationGroupLink;
	}

	public void setOptApplicationGroupLink(String applicationGroupLink) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		this.applicationGroupLink = applicationGroupLink;
	}

	public void addIdsSignature(IdsSignature schemaObject) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		addChild(schemaObject);
	}

	public void addIdsSignature(int idx, IdsSignature schemaObject) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		addChild(idx, schemaObject);
	}

	/**
	 * Builds a new Vector on each call, so adding to or removing from the result does not change
	 * this group; the casts assume that only IdsSignature objects were put under this key.
	 */
	public Vector<IdsSignature> getIdsSignature() {
		Vector<IdsSignature> v = new Vector<IdsSignature>();
		final ChildGroup cV = children.get(Integer.valueOf(328150));
		for (Transportable child : cV) {
			v.add((IdsSignature) child);
		}
		return v;
	}

	public int getIdsSignatureCount() {
		ChildGroup childGroup = children.get(Integer.valueOf(328150));
		return childGroup.size();
	}

	public IdsSignature getIdsSignature(int index) {
		ChildGroup childGroup = children.get(Integer
				.valueOf(328150));
		return (IdsSignature) childGroup.get(index);
	}

	public void setIdsSignature(int idx, IdsSignature schemaObject) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		setChild(idx, schemaObject);
	}

	public void removeIdsSignature(IdsSignature schemaObject) {
		removeChild(schemaObject);
	}

	public int getObjectType() {
		return 328149;
	}

	/**
	 * Checks only Name and Severity, so a group with an empty signature list passes.
	 */
	public void validate() throws ValidationException {
		if (name == null)
			throw new ValidationException(
					"IdsSignatureGroup/Name: attribute is required!");
		if (severity == null)
			throw new ValidationException(
					"IdsSignatureGroup/Severity: attribute is required!");
	}

	public void placeSonObject(AbstractSchema abstractSchema)
			throws SAXException {
		// Children of any other type are silently ignored, and an Error from a read-only group is
		// caught by neither clause and escapes unwrapped.
		if ((abstractSchema instanceof IdsSignature))
			try {
				addIdsSignature((IdsSignature) abstractSchema);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
	}

	/**
	 * Text between the tags is dropped, because this element carries data only in attributes and
	 * children.
	 */
	public void putTextContent(String textContent) throws SAXException {
	}

	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			// Only the exact string "1" gives TRUE; "0", "true" or any other value gives FALSE.
			String strVal = attris.getValue("Enable");
			if (strVal != null) {
				enable = "1".equals(strVal) ? Boolean.TRUE : Boolean.FALSE;
			}
			strVal = attris.getValue("Id");
			if (strVal != null) {
				id = strVal;
			}
			strVal = attris.getValue("Name");
			// Name is checked after Enable and Id are stored, so a missing Name throws with those
			// two already set on this object.
			if (strVal == null) {
				throw new ValidationException(
						"IdsSignatureGroup/Name: attribute is required!");
			}
			name = strVal;
			strVal = attris.getValue("Description");
			if (strVal != null) {
				description = strVal;
			}
			strVal = attris.getValue("Severity");
			if (strVal == null) {
				throw new ValidationException(
						"IdsSignatureGroup/Severity: attribute is required!");
			}
			try {
				// For example "3" sets severity to 3, while "3.5" or "" makes Long.valueOf throw
				// NumberFormatException, which is reported as a ValidationException naming the bad
				// value.
				severity = Long.valueOf(strVal);
			} catch (RuntimeException e) {
				throw new ValidationException(
						"IdsSignatureGroup/Severity: invalid attribute value:"
								+ strVal + "! " + e.getMessage());

			} catch (Exception e) {
				throw new ValidationException(
						"IdsSignatureGroup/Severity: invalid attribute value:"
								+ strVal + "! " + e.getMessage());

			}
			strVal = attris.getValue("ApplicationGroupLink");
			if (strVal != null) {
				applicationGroupLink = strVal;
			}
		} catch (RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}

	public void setReadonly() {
		super.setReadonly();
		// Marks this object first, then cascades to each signature, reading the count once before
		// the loop.
		for (int i = 0, objCnt = getIdsSignatureCount(); i < objCnt; i++) {
			getIdsSignature(i).setReadonly();
		}
	}

	public void checkIntegrity() throws SAXException {
	}

	public void importFromElement(Element element) throws ValidationException {
		// Rejects an element with any other tag name before any field is touched.
		if (!"IdsSignatureGroup".equals(element.getNodeName())) {
			throw new ValidationException(
					"IdsSignatureGroup: can't import element("
							+ element.getNodeName() + ")!");
		}
		String strVal = XMLHelper.getAttribute(element, "Enable");
		if (strVal != null) {
			enable = "1".equals(strVal) ? Boolean.TRUE : Boolean.FALSE;
		}
		strVal = XMLHelper.getAttribute(element, "Id");
		if (strVal != null) {
			id = strVal;
		}
		strVal = XMLHelper.getAttribute(element, "Name");
		if (strVal == null) {
			throw new ValidationException(
					"IdsSignatureGroup/Name: attribute is required!");
		}
		name = strVal;
		strVal = XMLHelper.getAttribute(element, "Description");
		if (strVal != null) {
			description = strVal;
		}
		strVal = XMLHelper.getAttribute(element, "Severity");
		if (strVal == null) {
			throw new ValidationException(
					"IdsSignatureGroup/Severity: attribute is required!");
		}
		try {
			severity = Long.valueOf(strVal);
		} catch (RuntimeException e) {
			throw new ValidationException(
					"IdsSignatureGroup/Severity: invalid attribute value:"
							+ strVal + "! " + e.getMessage());

		} catch (Exception e) {
			throw new ValidationException(
					"IdsSignatureGroup/Severity: invalid attribute value:"
							+ strVal + "! " + e.getMessage());
		}
		strVal = XMLHelper.getAttribute(element, "ApplicationGroupLink");
		if (strVal != null) {
			applicationGroupLink = strVal;
		}

		ArrayList<Element> v;
		v = XMLHelper.getChildElementByName(element, "IdsSignature");
		// Each matching element becomes a new IdsSignature, imported and then appended in list
		// order; if one import throws, the signatures added before it stay attached.
		for (int i = 0; i < v.size(); i++) {
			IdsSignature idsSignatureObj = new IdsSignature();
			idsSignatureObj.importFromElement(v.get(i));
			addIdsSignature(idsSignatureObj);
		}
	}

	public Element exportToElement(Document doc) throws ValidationException {
		// Validation runs first, so a group missing Name or Severity produces no element at all;
		// this also means the null checks for those two below always pass.
		validate();

		Element element = doc.createElement("IdsSignatureGroup");
		if (enable != null) {
			element.setAttribute("Enable", enable.booleanValue() ? "1" : "0");
		}
		if (id != null) {
			element.setAttribute("Id", id);
		}
		if (name != null) {
			element.setAttribute("Name", name);
		}
		if (description != null) {
			element.setAttribute("Description", description);
		}
		if (severity != null) {
			element.setAttribute("Severity", severity.toString());
		}
		if (applicationGroupLink != null) {
			element
					.setAttribute("ApplicationGroupLink", applicationGroupLink);
		}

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
					"<IdsSignatureGroup ");
			// Each attribute is followed by a space; string values go through checkXMLContent,
			// Severity is written as a plain number, and Enable is written as "1" or "0".
			if (enable != null) {
				strAttrs.append("Enable=").append(
						enable.booleanValue() ? "\"1\" " : "\"0\" ");
			}
			if (id != null) {
				strAttrs.append("Id=\"").append(checkXMLContent(id)).append(
						"\" ");
			}
			if (name != null) {
				strAttrs.append("Name=\"").append(checkXMLContent(name))
						.append("\" ");
			}
			if (description != null) {
				strAttrs.append("Description=\"").append(
						checkXMLContent(description)).append("\" ");
			}
			if (severity != null) {
				strAttrs.append("Severity=\"").append(severity.toString())
						.append("\" ");
			}
			if (applicationGroupLink != null) {
				strAttrs.append("ApplicationGroupLink=\"").append(
						checkXMLContent(applicationGroupLink)).append("\" ");
			}
			// NameSpace is written only in this stream form; exportToElement never adds it.
			if ((nameSpace != null) && (nameSpace.trim().length() > 0)) {
				strAttrs.append("NameSpace=\"").append(nameSpace)
						.append("\" ");
			}
			// trim drops the last trailing space, and the start tag is left open so that the child
			// count can decide how it ends.
			os_for_xml_generating.write(strAttrs.toString().trim()
					.getBytes("UTF-8"));

			// children objects
			boolean closed = false;
			@SuppressWarnings("unchecked")
			final Vector<Transportable> v = (Vector<Transportable>) (Vector<?>) getChildren();
			int cNum = v.size();
			if (cNum > 0) {
				// 62 is the byte for '>', which closes the start tag before the children are
				// written.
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
				os_for_xml_generating.write("</IdsSignatureGroup>"
						.getBytes("UTF-8"));
			}
		} catch (IOException e) {
			// Stream failures surface as a ValidationException that carries only the I/O message.
			throw new ValidationException(e.getMessage());
		}
	}
}
