package com.ralrora.scm.common.configobject.enforcer;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ValidationException;

/**
 * NAP Enforcer setting.
 */
public class NAPEnforcerProfile extends AbstractSchema {

	private static final long serialVersionUID = 1L;

	/**
	 * All three flags are optional. Null means the attribute was not given, and the attribute is
	 * then left out on export.
	 */
	private Boolean verifyClientID;
	private Boolean verifyPolicyVersion;
	private Boolean verifyHIPass;


	/**
	 * NAPEnforcerProfile constructor.
	 */
	public NAPEnforcerProfile() {
		super();
		// No child groups are registered, so this element carries attributes only and
		// placeSonObject ignores any child.
		super.nameSpace = "enforcer";
	}



	/**
	 * return object type name.  (NAPEnforcerProfile)
	 */
	public String getObjectTypeName() {
		return "NAPEnforcerProfile";
	}



	/**
	 * Default value of VerifyClientID.
	 */
	public Boolean getDefVerifyClientID() {
		// The default is only reported here. getOptVerifyClientID still returns null when unset,
		// so callers apply the default themselves. The same holds for the other two flags.
		return Boolean.TRUE;
	}

	/**
	 * the above property is optional.
	 */
	public Boolean getOptVerifyClientID() {
		return verifyClientID;
	}

	/**
	 * the above property is optional.
	 */
	public void setOptVerifyClientID(
		Boolean value) {
		if (isReadonly()) {
			throw new Error(
				"The schema object is got by readonly, can't be changed!");
		}

		verifyClientID = value;
	}

	/**
	 * Default value of VerifyPolicyVersion.
	 */
	public Boolean getDefVerifyPolicyVersion() {
		return Boolean.TRUE;
	}

	/**
	 * the above property is optional.
	 */
	public Boolean getOptVerifyPolicyVersion() {
		return verifyPolicyVersion;
	}

	/**
	 * the above property is optional.
	 */
	public void setOptVerifyPolicyVersion(
		Boolean value) {
		if (isReadonly()) {
			throw new Error(
				"The schema object is got by readonly, can't be changed!");
		}

		verifyPolicyVersion = value;
	}

	/**
	 * Default value of VerifyHIPass.
	 */
	public Boolean getDefVerifyHIPass() {
		return Boolean.TRUE;
	}

	/**
	 * the above property is optional.
	 */
	public Boolean getOptVerifyHIPass() {
		return verifyHIPass;
	}

	/**
	 * the above property is optional.
	 */
	public void setOptVerifyHIPass(
		Boolean value) {
		if (isReadonly()) {
			throw new Error(
				"The schema object is got by readonly, can't be changed!");
		}

		verifyHIPass = value;
	}

	/**
	 * return object type. (NAPEnforcerProfile)
	 * @return int
	 */
	public int getObjectType() {
		return 393265;
	}

	/**
	 * Check if all the required attributes are available,
	 * or if the children are alright.
	 * @exception ValidationException
	 */
	public void validate()
		throws ValidationException {

	}

	public void placeSonObject(AbstractSchema sonObject)
		throws org.xml.sax.SAXException {

	}

	public void putTextContent(String tContent)
			throws org.xml.sax.SAXException {
	}

	public void initByAttributes(org.xml.sax.Attributes attris)
			throws org.xml.sax.SAXException {
		try {
			String value;

			// An absent attribute leaves the current value unchanged rather than resetting it to
			// null.
			value = attris.getValue("VerifyClientID");
			if (value != null) {
				// Only "1" is true. Any other value that is present becomes FALSE, not the default
				// TRUE.
				verifyClientID = ("1".equals(value)) ? Boolean.TRUE : Boolean.FALSE;
			}

			value = attris.getValue("VerifyPolicyVersion");
			if (value != null) {
				verifyPolicyVersion = ("1".equals(value)) ? Boolean.TRUE : Boolean.FALSE;
			}

			value = attris.getValue("VerifyHIPass");
			if (value != null) {
				verifyHIPass = ("1".equals(value)) ? Boolean.TRUE : Boolean.FALSE;
			}
		} catch (RuntimeException e) {
			throw new org.xml.sax.SAXException(e);
		} catch (Exception e) {
			throw new org.xml.sax.SAXException(e);
		}
	}

	/**
	 * Set this object to readonly.
	 */
	public void setReadonly() {
		super.setReadonly();


	}

	public void checkIntegrity()
			throws org.xml.sax.SAXException {
	}

	/**
	 * Restore object from node.
	 *
	 * @param element  node
	 * @throws ValidationException if the element is not a valid NAPEnforcerProfile
	 */
	 public void importFromElement(org.w3c.dom.Element element)
			throws com.ralrora.scm.common.configobject.ValidationException {

		// The node name must match exactly, with no namespace prefix.
		if (!"NAPEnforcerProfile".equals(element.getNodeName())) {
			throw new com.ralrora.scm.common.configobject.ValidationException(
				"NAPEnforcerProfile: can't import element("
					+ element.getNodeName()
					+ ")!");
		}
		// begin import attributes/child;

		// initializing attributes;
		String value;

		value =
			com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element, "VerifyClientID");
		// As in initByAttributes, an absent attribute keeps the field, "1" is TRUE and anything
		// else is FALSE.
		if (value != null) {
			verifyClientID = ("1".equals(value)) ? Boolean.TRUE : Boolean.FALSE;
		}

		value =
			com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element, "VerifyPolicyVersion");
		if (value != null) {
			verifyPolicyVersion = ("1".equals(value)) ? Boolean.TRUE : Boolean.FALSE;
		}
		value =
			com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element, "VerifyHIPass");
		if (value != null) {
			verifyHIPass = ("1".equals(value)) ? Boolean.TRUE : Boolean.FALSE;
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
		// validate() has no checks for this type, so export does not fail at this step.
		validate();

		org.w3c.dom.Element element =
			doc.createElement("NAPEnforcerProfile");

		// init attribute for VerifyClientID.
		if (verifyClientID != null) {
			// Null flags are skipped, so an unset value stays distinct from FALSE after a round
			// trip.
			element.setAttribute("VerifyClientID", verifyClientID.booleanValue() ? "1" : "0");
		}
		// init attribute for VerifyPolicyVersion.
		if (verifyPolicyVersion != null) {
			element.setAttribute("VerifyPolicyVersion", verifyPolicyVersion.booleanValue() ? "1" : "0");
		}
		// init attribute for VerifyHIPass.
		if (verifyHIPass != null) {
			element.setAttribute("VerifyHIPass", verifyHIPass.booleanValue() ? "1" : "0");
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
				new StringBuffer("<NAPEnforcerProfile ");
			// With only verifyClientID set to TRUE, the start tag is <NAPEnforcerProfile
			// VerifyClientID="1" NameSpace="enforcer" before trimming and closing.
			if (verifyClientID != null) {
				strAttrs.append("VerifyClientID=").append(
					verifyClientID.booleanValue() ? "\"1\" ":"\"0\" ");
			}
			if (verifyPolicyVersion != null) {
				strAttrs.append("VerifyPolicyVersion=").append(
					verifyPolicyVersion.booleanValue() ? "\"1\" ":"\"0\" ");
			}
			if (verifyHIPass != null) {
				strAttrs.append("VerifyHIPass=").append(
					verifyHIPass.booleanValue() ? "\"1\" ":"\"0\" ");
			}
			if ((nameSpace != null) && (nameSpace.trim().length() > 0)) {
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}

			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			boolean closed = false;
			java.util.Vector<?> v = getChildren();
			int cNum = v.size();
			// '>' is written only when there are children. Otherwise the element self-closes with
			// "/>".
			if (cNum > 0) {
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
				os_for_xml_generating.write("</NAPEnforcerProfile>".getBytes("UTF-8"));
			}
		} catch (java.io.IOException e) {
			// Only the message of the IOException is kept, and part of the element may already be
			// written.
			throw new com.ralrora.scm.common.configobject.ValidationException(e.getMessage());
		}
	}
}
