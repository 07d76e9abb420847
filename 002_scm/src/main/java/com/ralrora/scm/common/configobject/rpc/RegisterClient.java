/*
 * Holds the optional group and mode that a client states when it registers, and moves them between
 * XML and objects in three ways. SAX parsing fills the fields through initByAttributes, and DOM
 * import reads them through importFromElement. Export writes them back either as a DOM element or
 * as UTF-8 text on a stream. Both fields start null, and a null field is left out of every output.
 * The setters refuse changes once setReadonly has run, but the two import paths write the fields
 * directly.
 */
package com.ralrora.scm.common.configobject.rpc;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class RegisterClient extends AbstractSchema {
	private static final long serialVersionUID = 1L;

	/**
	 * Null means the attribute was never given; both export paths then omit PreferredGroup.
	 */
	private String preferredGroup;
	/**
	 * Kept as an Integer rather than an int so that an absent PreferredMode stays null and is not
	 * written as 0.
	 */
	private Integer preferredMode;

	public RegisterClient() {
		// Only doSerialize writes this value out, as NameSpace="rpc"; exportToElement ignores it.
		nameSpace = "rpc";
	}

	public String getObjectTypeName() {
		return "RegisterClient";
	}

	public String getOptPreferredGroup() {
		return preferredGroup;
	}

	public void setOptPreferredGroup(String value) {
		// Error is not an Exception, so callers' catch (Exception) blocks will not swallow this.
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		preferredGroup = value;
	}

	 public Integer getOptPreferredMode() {
		 return preferredMode;
	 }

	 public void setOptPreferredMode(Integer value) {
		 if (isReadonly()) {
			 throw new Error(
			 		"The schema object is got by readonly, can't be changed!");
		 }
		 preferredMode = value;
	 }

	public int getObjectType() {
		return RpcConstants.REGISTER_CLIENT;
	}

	public void validate() throws ValidationException {
	}

	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
	}

	public void putTextContent(String tContent) throws SAXException {
	}

	/**
	 * An attribute missing from the tag leaves its field unchanged. A bad number such as "abc"
	 * makes Integer.valueOf throw NumberFormatException; the inner catch turns that into a
	 * ValidationException, which the outer catch then wraps in a SAXException.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			String value;
			value = attris.getValue("PreferredGroup");
			if (value != null) {
				preferredGroup = value;
			}

			value = attris.getValue("PreferredMode");
			if (value != null) {
				try {
					preferredMode = Integer.valueOf(value);
				} catch (RuntimeException e) {
					throw new ValidationException(
							"RegisterClient/PreferredMode: invalid attribute value:"
									+ value + "! " + e.getMessage());
				} catch (Exception e) {
					throw new ValidationException(
							"RegisterClient/PreferredMode: invalid attribute value:"
									+ value + "! " + e.getMessage());
				}
			}
		} catch (RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}

	public void setReadonly() {
		super.setReadonly();
	}

	public void checkIntegrity() throws SAXException {
	}

	public void importFromElement(Element element) throws ValidationException {
		// Only an element named exactly RegisterClient is accepted, which keeps other types from
		// being read into this object.
		if (!"RegisterClient".equals(element.getNodeName())) {
			throw new ValidationException("RegisterClient: can't import element("
					+ element.getNodeName() + ")!");
		}

		String value;
		value = XMLHelper.getAttribute(element, "PreferredGroup");
		if (value != null) {
			preferredGroup = value;
		}

		value = XMLHelper.getAttribute(element, "PreferredMode");
		if (value != null) {
			try {
				// Integer.valueOf does not trim, so a value such as " 5" fails here and is
				// reported with the raw text.
				preferredMode = Integer.valueOf(value);
			} catch (Exception e) {
				throw new ValidationException(
						"RegisterClient/PreferredMode: invalid attribute value:"
								+ value + "! " + e.getMessage());
			}
		}
	}

	public Element exportToElement(Document doc) throws ValidationException {
		// validate is empty here, so it never stops the export.
		validate();
		Element element = doc.createElement("RegisterClient");
		// set his field attributes
		if (preferredGroup != null) {
			element.setAttribute("PreferredGroup", preferredGroup);
		}

		if (preferredMode != null) {
			element.setAttribute("PreferredMode", preferredMode.toString());
		}

		Vector<?> v;
		Transportable t;
		// for children (array)
		{
			v = getChildren();
			// Child elements are appended in getChildren order; this class adds no children of its
			// own.
			for (int i = 0; i < v.size(); i++) {
				t = (Transportable) v.get(i);
				element.appendChild(t.exportToElement(doc));
			}
		}
		return element;
	}

	public void doSerialize(OutputStream os_for_xml_generating)
			throws ValidationException {
		try {
			validate();
			// The trailing space after each attribute is removed by trim() before writing. With
			// group "A" and mode 2 the opening text is <RegisterClient PreferredGroup="A"
			// PreferredMode="2" NameSpace="rpc".
			StringBuffer strAttrs = new StringBuffer("<RegisterClient ");

			// my field attributes (1 levels)
			if (preferredGroup != null) {
				strAttrs.append("PreferredGroup=\"")
						.append(AbstractSchema.checkXMLContent(preferredGroup))
						.append("\" ");
			}

			if (preferredMode != null) {
				strAttrs.append("PreferredMode=\"")
						.append(preferredMode.toString()).append("\" ");
			}

			// my namespace attribute
			if (nameSpace != null && nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
			os_for_xml_generating.write(strAttrs.toString().trim()
					.getBytes("UTF-8"));

			Vector<?> v;
			Transportable t;
			int i;
			boolean closed = false;
			// for children
			{
				v = getChildren();
				int cNum = v.size();
				if (cNum > 0) {
					os_for_xml_generating.write('>');
					closed = true;
					for (i = 0; i < v.size(); i++) {
						t = (Transportable) v.get(i);
						t.doSerialize(os_for_xml_generating);
					}
				}
			}
			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</RegisterClient>".getBytes("UTF-8"));
			}
		} catch (IOException e) {
			// Only the message of the IOException is kept, so its stack trace is lost.
			throw new ValidationException(e.getMessage());
		}
	}
}
