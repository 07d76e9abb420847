/*
 * Holds one criterion (an optional enable flag, a comparison-operator code and a long age value)
 * and converts it between XML and objects. Values come in either from SAX attributes through
 * initByAttributes or from a DOM element through importFromElement. Both paths require AgeOperator
 * and AgeValue and turn the operator name into a code through setAgeOperatorValue. Setters throw
 * once the object is read-only and otherwise mark it dirty. exportToElement builds a DOM element
 * and doSerialize writes UTF-8 XML text; both call validate first, so an object missing its
 * operator or value cannot be written.
 */
package com.ralrora.scm.hi.library;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.ObsoleteItem;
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

public class AswSignatureAgeCriteria extends ConfigObject {

	/**
	 * Operator codes kept in ageOperator; getAgeOperatorValue and setAgeOperatorValue map them to
	 * and from the names EQUAL, NOT_EQUAL, LESS_THAN and GREATER_THAN that appear in XML.
	 */
	public static final Integer EQUAL = 0;
	public static final Integer NOT_EQUAL = 1;
	public static final Integer LESS_THAN = 2;
	public static final Integer GREATER_THAN = 3;

	private static final long serialVersionUID = 1L;
	/**
	 * All three start null; enable may stay null and is then left out of output, while validate
	 * requires ageOperator and ageValue.
	 */
	private Boolean enable = null;
	private Integer ageOperator = null;
	private Long ageValue = null;

	public AswSignatureAgeCriteria() {
		this(true);
	}

	/**
	 * Passing false skips init(); nameSpace is set to "hi" either way, and doSerialize later
	 * writes it as the NameSpace attribute.
	 */
	public AswSignatureAgeCriteria(boolean needInit) {
		nameSpace = "hi";
		if (needInit) {
			init();
		}
	}

	public String getObjectTypeName() {
		return "AswSignatureAgeCriteria";
	}

	public Boolean getOptEnable() {
		return enable;
	}

	public void setOptEnable(Boolean value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		enable = value;
	}

	public Integer getAgeOperator() {
		return ageOperator;
	}

	/**
	 * Maps the stored code to its XML name, e.g. code 2 gives "LESS_THAN". setAgeOperator accepts
	 * any Integer, so a code outside 0 to 3 reaches the default branch and throws.
	 */
	public String getAgeOperatorValue() throws ValidationException {
		if (ageOperator == null) {
			return null;
		}
		String s = null;
		switch (ageOperator.intValue()) {
		case 0:
			s = "EQUAL";
			break;
		case 1:
			s = "NOT_EQUAL";
			break;
		case 2:
			s = "LESS_THAN";
			break;
		case 3:
			s = "GREATER_THAN";
			break;
		default:
			throw new ValidationException("AswSignatureAgeCriteria/AgeOperator: invalid attribute value:" + ageOperator.intValue() + "!");
		}
		return s;
	}

	public void setAgeOperator(Integer value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		ageOperator = value;
	}

	/**
	 * Used by both import paths; unlike the other setters it does not call setDirty. Null or an
	 * unknown name such as "equal" throws and leaves ageOperator unchanged.
	 */
	public void setAgeOperatorValue(String value) throws ValidationException {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if ("EQUAL".equals(value)) {
			ageOperator = EQUAL;
		} else if ("NOT_EQUAL".equals(value)) {
			ageOperator = NOT_EQUAL;
		} else if ("LESS_THAN".equals(value)) {
			ageOperator = LESS_THAN;
		} else if ("GREATER_THAN".equals(value)) {
			ageOperator = GREATER_THAN;
		} else {
			throw new ValidationException("AswSignatureAgeCriteria/AgeOperator: invalid attribute value:" + value + "!");
		}
	}

	public Long getAgeValue() {
		return ageValue;
	}

	public void setAgeValue(Long value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		ageValue = value;
	}

	public int getObjectType() {
		return 65586;
	}

	public void validate() throws ValidationException {
		if (ageOperator == null) {
			throw new ValidationException("AswSignatureAgeCriteria/AgeOperator: attribute is required!");
		}
		if (ageValue == null) {
			throw new ValidationException("AswSignatureAgeCriteria/AgeValue: attribute is required!");
		}
	}

	/**
	 * Only ObsoleteItem children are kept; any other child object is ignored without error.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		if (sonObject instanceof ObsoleteItem) {
			addObsoleteItem((ObsoleteItem) sonObject);
			setClean(false);
			return;
		}
	}

	public void putTextContent(String tContent) throws SAXException {
	}

	/**
	 * Enable becomes true only for the exact string "1"; any other present value, "true" included,
	 * gives false. Fields are assigned directly, so no dirty flag is set here.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			String value;
			value = attris.getValue("Enable");
			if (value != null) {
				enable = ("1".equals(value)) ? true : false;
			}
			value = attris.getValue("AgeOperator");
			if (value == null) {
				throw new ValidationException("AswSignatureAgeCriteria/AgeOperator: attribute is required!");
			}
			// A read-only object makes this throw Error, which is neither an Exception nor a
			// RuntimeException, so it passes through the catch blocks below unwrapped.
			setAgeOperatorValue(value);
			value = attris.getValue("AgeValue");
			if (value == null) {
				throw new ValidationException("AswSignatureAgeCriteria/AgeValue: attribute is required!");
			}
			try {
				// Values such as "12a", or numbers beyond the long range, throw
				// NumberFormatException, which is reported as an invalid AgeValue.
				ageValue = Long.valueOf(value);
			} catch (RuntimeException e) {
				throw new ValidationException("AswSignatureAgeCriteria/AgeValue: invalid attribute value:" + value + "! " + e.getMessage());
			} catch (Exception e) {
				throw new ValidationException("AswSignatureAgeCriteria/AgeValue: invalid attribute value:" + value + "! " + e.getMessage());
			}

			// Base-class attribute reading runs only after all required fields have parsed.
			readElement(attris);
		} catch (RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}

	/**
	 * Passes read-only status down to each obsolete item, so they cannot be changed through this
	 * object either.
	 */
	public void setReadonly() {
		super.setReadonly();
		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}

	public void checkIntegrity() throws SAXException {
		// nothing to do here.
	}

	/**
	 * Fields are set one by one, so a failure part-way keeps earlier changes: a valid Enable and
	 * AgeOperator with a bad AgeValue leaves the first two updated.
	 */
	public void importFromElement(Element element) throws ValidationException {
		String field = "AswSignatureAgeCriteria";

		if (!field.equals(element.getNodeName())) {
			throw new ValidationException(field + ": can't import element(" + element.getNodeName() + ")!");
		}

		String value;
		value = XMLHelper.getAttribute(element, "Enable");
		if (value != null) {
			enable = ("1".equals(value)) ? true : false;
		}

		value = XMLHelper.getAttribute(element, "AgeOperator");
		if (value == null) {
			throw new ValidationException(field + "/AgeOperator: attribute is required!");
		}
		setAgeOperatorValue(value);

		value = XMLHelper.getAttribute(element, "AgeValue");
		if (value == null) {
			throw new ValidationException(field + "/AgeValue: attribute is required!");
		}
		try {
			ageValue = Long.valueOf(value);
		} catch (RuntimeException e) {
			throw new ValidationException(field + "/AgeValue: invalid attribute value:" + value + "! " + e.getMessage());
		} catch (Exception e) {
			throw new ValidationException(field + "/AgeValue: invalid attribute value:" + value + "! " + e.getMessage());
		}

		// Each ObsoleteItem child must carry DeletedI; DeletedT is optional but must parse as a
		// long when present.
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for (int i = 0; i < obsoleteItems.size(); i++) {
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if (deletedI == null) {
				throw new ValidationException(field + "/ObsoleteItem/DeletedI: element is require!");
			}
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null) {
				try {
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch (Exception ex) {
					throw new ValidationException(field + "/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
				}
			}

			addObsoleteItem(obItem);
		}

		readElement(element);

		// Marks the object as not clean, matching what placeSonObject does for SAX input.
		setClean(false);
	}

	/**
	 * validate runs before any element is created, so after it the null checks on ageOperator and
	 * ageValue always pass; only enable can be omitted.
	 */
	public Element exportToElement(Document doc) throws ValidationException {
		validate();
		Element element = doc.createElement("AswSignatureAgeCriteria");

		if (enable != null) {
			element.setAttribute("Enable", (enable.booleanValue()) ? "1" : "0");
		}

		if (ageOperator != null) {
			// Can still throw for a stored code outside 0 to 3, since validate checks only for
			// null.
			element.setAttribute("AgeOperator", getAgeOperatorValue());
		}

		if (ageValue != null) {
			element.setAttribute("AgeValue", ageValue.toString());
		}

		// process child object
		Vector<?> v = getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		// Obsolete items go after the regular children, in index order.
		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// -1 means no deletion time was set
			if (o.getDeletedT() != -1L) {
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			}
			element.appendChild(e);
		}

		updateElement(element);

		return element;
	}

	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		doSerialize(os_for_xml_generating, false);
	}

	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
		try {
			validate();

			// Every attribute is appended with a trailing space; the trim before writing removes
			// the last one.
			StringBuffer strAttrs = new StringBuffer("<AswSignatureAgeCriteria ");

			if(enable != null){
				strAttrs.append("Enable=").append(enable?"\"1\" ":"\"0\" ");
			}

			if (ageOperator != null) {
				strAttrs.append("AgeOperator=\"").append(this.getAgeOperatorValue()).append("\" ");
			}

			if (ageValue != null) {
				strAttrs.append("AgeValue=\"").append(ageValue.toString()).append("\" ");
			}

			if (nameSpace != null && nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}

			// These four attributes are written on every call, whatever the other fields hold.
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");

			// The start tag is left open here; the variable closed records whether '>' has been
			// written, which decides between "/>" and an end tag.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed = false;

			Vector<?> v = getChildren();
			int cNum = v.size();
			int oNum = this.getObsoleteItemCount();
			// With no children, no obsolete items and no metadata, the output is a single
			// self-closing tag such as <AswSignatureAgeCriteria AgeOperator="EQUAL" ... />.
			if (cNum > 0 || oNum > 0) {
				os_for_xml_generating.write('>');
				closed = true;

				for (int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable) v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
				for (int i = 0; i < this.getObsoleteItemCount(); i++) {
					ObsoleteItem o = getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}

			// Metadata is written after children and obsolete items; if it is the only content, it
			// alone switches the element to the open-and-close form. The attribute name ChechSum
			// is written as spelled.
			if (appendMetadata) {
				MetadataAttributes metadata = getMetadataAttributes();
				if (metadata != null) {
					if (!closed) {
						os_for_xml_generating.write('>');
						closed = true;
					}
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if (metadata.getOwner() != null) {
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					}
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}

			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</AswSignatureAgeCriteria>".getBytes("UTF-8"));
			}

		} catch (IOException e) {
			// Only the message of the IOException is kept; the exception type and stack are not
			// passed on.
			throw new ValidationException(e.getMessage());
		}
	}

}
