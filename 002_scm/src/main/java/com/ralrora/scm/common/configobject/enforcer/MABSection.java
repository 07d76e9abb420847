package com.ralrora.scm.common.configobject.enforcer;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.ValidationException;

/**
 * MAB setting.
 */
public class MABSection extends AbstractSchema {

	private static final long serialVersionUID = 1L;

	/**
	 * Null means Enable has not been read or set, and validate() rejects that.
	 */
	private Boolean enable;



	/**
	 * MABSection constructor.
	 */
	public MABSection() {
		super();
		// LanTrustedMacList is the only child group and it is optional. placeSonObject ignores
		// every other child type.
		super.nameSpace = "enforcer";

		// LanTrustedMacList
		super.children.put(
			393278,
			new ChildGroup(0, 1));
	}



	/**
	 * return object type name.  (MABSection)
	 */
	public String getObjectTypeName() {
		return "MABSection";
	}



	/**
	 * Get the Enable attribute.
	 */
	public Boolean getEnable() {
		return enable;
	}

	/**
	 * Set the Enable attribute.
	 */
	public void setEnable(
		Boolean value) {
		// A readonly violation throws Error rather than an exception.
		if (isReadonly()) {
			throw new Error(
				"The schema object is got by readonly, can't be changed!");
		}

		enable = value;
	}

	/**
	 * Get schema object of LanTrustedMacList.
	 */
	public LanTrustedMacList getOptLanTrustedMacList() {
		ChildGroup childGroup =
			super.children.get(393278);
		if (childGroup.size() > 0) {
			return (LanTrustedMacList) childGroup.get(0);
		}

		return null;
	}

	/**
	 * Set schema object of LanTrustedMacList.
	 */
	public void setOptLanTrustedMacList(
		LanTrustedMacList value) {
		if (isReadonly()) {
			throw new Error(
				"The schema object is got by readonly, can't be changed!");
		}

		if (value == null) {
			LanTrustedMacList obj = getOptLanTrustedMacList();
			// remove from child list.
			if (obj != null) {
				super.removeChild(obj);
			}
		} else {
			super.setChild(value);
		}
	}

	/**
	 * return object type. (MABSection)
	 * @return int
	 */
	public int getObjectType() {
		return 393262;
	}

	/**
	 * Check if all the required attributes are available,
	 * or if the children are alright.
	 * @exception ValidationException
	 */
	public void validate()
		throws ValidationException {

			// Only Enable is required. The optional LanTrustedMacList is not checked.
			if (enable == null) {
				throw new ValidationException(
					"MABSection/Enable: attribute is required!");
			}
	}

	public void placeSonObject(AbstractSchema sonObject)
		throws org.xml.sax.SAXException {
		if (sonObject instanceof LanTrustedMacList) {
			try {
				setOptLanTrustedMacList((LanTrustedMacList) sonObject);
			} catch (RuntimeException e) {
				throw new org.xml.sax.SAXException(e);
			} catch (Exception e) {
				throw new org.xml.sax.SAXException(e);
			}
			return;
		}

	}

	public void putTextContent(String tContent)
			throws org.xml.sax.SAXException {
	}

	public void initByAttributes(org.xml.sax.Attributes attris)
			throws org.xml.sax.SAXException {
		// A missing Enable raises ValidationException. It is wrapped in a SAXException like every
		// other failure here.
		try {
			String value;

			value = attris.getValue("Enable");
			if (value == null) {
				throw new ValidationException(
					"MABSection/Enable: attribute is required!");
			}
			// Only the exact string "1" means true, so "0", "true" or an empty value all become
			// FALSE. The field is written directly, without the readonly check in setEnable.
			enable = ("1".equals(value)) ? Boolean.TRUE : Boolean.FALSE;
		} catch (RuntimeException e) {
			throw new org.xml.sax.SAXException(e);
		} catch (Exception e) {
			throw new org.xml.sax.SAXException(e);
		}
	}

	/**
	 * Set this object and its child objects to readonly.
	 */
	public void setReadonly() {
		super.setReadonly();

		if (getOptLanTrustedMacList() != null) {
			getOptLanTrustedMacList().setReadonly();
		}

	}

	public void checkIntegrity()
			throws org.xml.sax.SAXException {
	}

	/**
	 * Restore object from node.
	 *
	 * @param element  node
	 * @throws ValidationException if the element is not a valid MABSection
	 */
	 public void importFromElement(org.w3c.dom.Element element)
			throws com.ralrora.scm.common.configobject.ValidationException {

		if (!"MABSection".equals(element.getNodeName())) {
			throw new com.ralrora.scm.common.configobject.ValidationException(
				"MABSection: can't import element("
					+ element.getNodeName()
					+ ")!");
		}
		// begin import attributes/child;

		// initializing attributes;
		String value;

		// init for Enable.
		value =
			com.ralrora.scm.common.configobject.XMLHelper.getAttribute(
				element,
				"Enable");
		if (value == null) {
			throw new com.ralrora.scm.common.configobject.ValidationException(
				"MABSection/Enable: attribute is required!");
		}
		// This uses the same parsing as initByAttributes, so Enable="true" imports as FALSE.
		enable = ("1".equals(value)) ? Boolean.TRUE : Boolean.FALSE;

		// init for LanTrustedMacList.
		java.util.ArrayList<org.w3c.dom.Element> v;
		v =
			com.ralrora.scm.common.configobject.XMLHelper.getChildElementByName(
				element,
				"LanTrustedMacList");
		// Only the first LanTrustedMacList element is used. With none present, an existing list is
		// kept.
		if (v.size() > 0) {
			LanTrustedMacList lanTrustedMacListObj = new LanTrustedMacList();
			lanTrustedMacListObj.importFromElement(v.get(0));

			setOptLanTrustedMacList(lanTrustedMacListObj);
		}

	}

	/**
	 * Export object to org.w3c.dom.Element node.
	 * @param doc document used to create the element
	 * @return the created element
	 * @throws ValidationException if the object is not valid
	 */
	public org.w3c.dom.Element exportToElement(org.w3c.dom.Document doc)
			throws ValidationException {
		validate();

		org.w3c.dom.Element element =
			doc.createElement("MABSection");

		// init attribute for Enable.
		if (enable != null) {
			// Written as "1" or "0", so the value reads back unchanged through importFromElement.
			element.setAttribute("Enable", enable.booleanValue() ? "1" : "0");
		}

		// exporting Child.
		java.util.Vector<?> v = getChildren();
		for (int i = 0; i < v.size(); i++) {
			com.ralrora.scm.common.configobject.Transportable t = (com.ralrora.scm.common.configobject.Transportable) v
					.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		return element;
	}

	/**
	 * Write this object as xml to the stream.
	 *
	 * @param os_for_xml_generating target stream
	 * @throws ValidationException
	 */
	public void doSerialize(java.io.OutputStream os_for_xml_generating)
			throws com.ralrora.scm.common.configobject.ValidationException {
		try {
			validate();
			StringBuffer strAttrs =
				new StringBuffer("<MABSection ");
			if (enable != null) {
				// The literal carries its own quotes and trailing space, for example Enable="1"
				// and a space. Enable is written before NameSpace.
				strAttrs.append(
					"Enable=").append(enable.booleanValue()?"\"1\" ":"\"0\" ");
			}

			if ((nameSpace != null) && (nameSpace.trim().length() > 0)) {
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}

			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			boolean closed = false;
			java.util.Vector<?> v = getChildren();
			int cNum = v.size();
			if (cNum > 0) {
				// '>' is written only when there are children. Otherwise the element self-closes
				// below.
				os_for_xml_generating.write('>');

				closed = true;

				for (int i = 0; i < v.size(); i++) {
					com.ralrora.scm.common.configobject.Transportable t =
						(com.ralrora.scm.common.configobject.Transportable) v
							.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}

			// Close element
			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</MABSection>".getBytes("UTF-8"));
			}
		} catch (java.io.IOException e) {
			// Only the message of the IOException is kept, and part of the element may already be
			// written.
			throw new com.ralrora.scm.common.configobject.ValidationException(e.getMessage());
		}
	}
}
