/*
 * Models one schema rule holding an optional enable flag and an optional prevalence band, stored
 * as an integer code 0 to 7 that pairs one-to-one with a fixed name. Values come in from SAX
 * callbacks through initByAttributes and placeSonObject, or from a DOM element through
 * importFromElement. They go out either as a DOM element or as UTF-8 XML text written straight to
 * a stream. The band's text form is produced by getOptRepPrevalenceBandValue and parsed by
 * setOptRepPrevalenceBandValue, so both input paths and both output paths share one mapping.
 * Obsolete-item records travel beside the attributes as ObsoleteItem child elements, and the
 * setters refuse changes once setReadonly has run.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.ObsoleteItem;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Vector;

import org.w3c.dom.Element;

public class RepPrevalenceRule extends ConfigObject {

	private static final long serialVersionUID = 1L;

	/**
	 * Band codes in increasing order; each must match both the switch in
	 * getOptRepPrevalenceBandValue and the name chain in setOptRepPrevalenceBandValue, so adding a
	 * band means editing all three places.
	 */
	public static final Integer FEWER5 = 0;
	public static final Integer FEWER50 = 1;
	public static final Integer FEWER100 = 2;
	public static final Integer HUNDREDS = 3;
	public static final Integer THOUSANDS = 4;
	public static final Integer TEN_THOUSANDS = 5;
	public static final Integer HUN_THOUSANDS = 6;
	public static final Integer MILLIONS = 7;

	/**
	 * Null means the attribute was never given; the export paths then omit it rather than writing
	 * the default.
	 */
	private Boolean enable;
	private Integer repPrevalenceBand;

	public RepPrevalenceRule() {
		this(true);
	}

	/**
	 * With fInit false, init() is skipped; the no-argument constructor passes true.
	 */
	public RepPrevalenceRule(boolean fInit) {
		super();
		nameSpace = "schema";
		if (fInit) {
			init();
		}
	}

	public String getObjectTypeName() {
		return "RepPrevalenceRule";
	}

	/**
	 * Only reports the default; the enable field itself stays null until it is set or read from
	 * XML.
	 */
	public Boolean getDefEnable() {
		return Boolean.FALSE;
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

	public Integer getDefRepPrevalenceBand() {
		return RepPrevalenceRule.FEWER5;
	}

	public Integer getOptRepPrevalenceBand() {
		return repPrevalenceBand;
	}

	/**
	 * Turns the stored code into its name: for example, 3 gives "HUNDREDS" and null gives null. A
	 * code outside 0 to 7, which setOptRepPrevalenceBand stores without checking, is only rejected
	 * here, so it surfaces as a ValidationException when the object is exported or serialized.
	 */
	public String getOptRepPrevalenceBandValue() throws ValidationException {
		if (repPrevalenceBand == null) {
			return null;
		}
		String s = null;
		switch (repPrevalenceBand.intValue()) {
		case 0:
			s = "FEWER5";
			break;
		case 1:
			s = "FEWER50";
			break;
		case 2:
			s = "FEWER100";
			break;
		case 3:
			s = "HUNDREDS";
			break;
		case 4:
			s = "THOUSANDS";
			break;
		case 5:
			s = "TEN_THOUSANDS";
			break;
		case 6:
			s = "HUN_THOUSANDS";
			break;
		case 7:
			s = "MILLIONS";
			break;
		default:
			throw new ValidationException("RepPrevalenceRule/RepPrevalenceBand: invalid attribute value:" + repPrevalenceBand.intValue()
					+ "!");
		}
		return s;
	}

	public void setOptRepPrevalenceBand(Integer value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		repPrevalenceBand = value;
	}

	/**
	 * Parses a band name by exact, case-sensitive match: "THOUSANDS" sets code 4, while
	 * "thousands" or an unknown name throws ValidationException and leaves the old value in place.
	 * Null clears the band.
	 */
	public void setOptRepPrevalenceBandValue(String value) throws ValidationException {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if (value == null) {
			repPrevalenceBand = null;
			return;
		}
		if ("FEWER5".equals(value)) {
			repPrevalenceBand = RepPrevalenceRule.FEWER5;
		} else if ("FEWER50".equals(value)) {
			repPrevalenceBand = RepPrevalenceRule.FEWER50;
		} else if ("FEWER100".equals(value)) {
			repPrevalenceBand = RepPrevalenceRule.FEWER100;
		} else if ("HUNDREDS".equals(value)) {
			repPrevalenceBand = RepPrevalenceRule.HUNDREDS;
		} else if ("THOUSANDS".equals(value)) {
			repPrevalenceBand = RepPrevalenceRule.THOUSANDS;
		} else if ("TEN_THOUSANDS".equals(value)) {
			repPrevalenceBand = RepPrevalenceRule.TEN_THOUSANDS;
		} else if ("HUN_THOUSANDS".equals(value)) {
			repPrevalenceBand = RepPrevalenceRule.HUN_THOUSANDS;
		} else if ("MILLIONS".equals(value)) {
			repPrevalenceBand = RepPrevalenceRule.MILLIONS;
		} else {
			throw new ValidationException("RepPrevalenceRule/RepPrevalenceBand: invalid attribute value:" + value + "!");
		}
	}

	public int getObjectType() {
		return 316;
	}

	public void validate() throws com.ralrora.scm.common.configobject.ValidationException {

	}

	/**
	 * Called during SAX parsing for each nested object; only an ObsoleteItem is kept, and any
	 * other type is ignored without error.
	 */
	public void placeSonObject(com.ralrora.scm.common.configobject.AbstractSchema sonObject) throws org.xml.sax.SAXException {
		if (sonObject instanceof com.ralrora.scm.common.configobject.ObsoleteItem) {
			addObsoleteItem((com.ralrora.scm.common.configobject.ObsoleteItem) sonObject);
			setClean(false);
			return;
		}
	}

	public void putTextContent(String tContent) throws org.xml.sax.SAXException {

	}

	/**
	 * Any Enable text other than "1", such as "true", reads as false. A bad band name raises
	 * ValidationException, which is wrapped in SAXException, so parsing stops at the first invalid
	 * attribute.
	 */
	public void initByAttributes(org.xml.sax.Attributes attris) throws org.xml.sax.SAXException {
		try {
			String value = attris.getValue("Enable");
			if (value != null) {
				enable = "1".equals(value);
			}
			value = attris.getValue("RepPrevalenceBand");
			if (value != null) {
				setOptRepPrevalenceBandValue(value);
			}
			readElement(attris);
		} catch (RuntimeException e) {
			throw new org.xml.sax.SAXException(e);
		} catch (Exception e) {
			throw new org.xml.sax.SAXException(e);
		}
	}

	/**
	 * Marks this object readonly first, then each obsolete item, so the whole subtree rejects
	 * later changes.
	 */
	public void setReadonly() {
		super.setReadonly();
		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}

	public void checkIntegrity() throws org.xml.sax.SAXException {

	}

	public void importFromElement(Element element) throws ValidationException {
		if (!"RepPrevalenceRule".equals(element.getNodeName())) {
			throw new ValidationException("RepPrevalenceRule: can't import element(" + element.getNodeName() + ")!");
		}
		String value = XMLHelper.getAttribute(element, "Enable");
		if (value != null) {
			enable = "1".equals(value);
		}
		value = XMLHelper.getAttribute(element, "RepPrevalenceBand");
		if (value != null) {
			setOptRepPrevalenceBandValue(value);
		}
		ArrayList<Element> v;
		v = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for (int i = 0; i < v.size(); i++) {
			Element e = v.get(i);
			// Each ObsoleteItem must carry DeletedI; DeletedT is optional but must parse as a
			// long, so "12a" raises ValidationException with the parser's message.
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");

			if (deletedI == null) {
				throw new ValidationException("RepPrevalenceRule/ObsoleteItem/DeletedI: element is require!");
			}
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null) {
				try {
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch (Exception ex) {
					throw new ValidationException("RepPrevalenceRule/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
				}
			}
			addObsoleteItem(obItem);
		}
		// readElement runs after the known attributes and obsolete items are handled;
		// setClean(false) then flags the imported object as changed.
		readElement(element);
		setClean(false);
	}

	public org.w3c.dom.Element exportToElement(org.w3c.dom.Document doc) throws ValidationException {
		// validate runs first, so a failing check throws before any element is built.
		validate();
		Element element = doc.createElement("RepPrevalenceRule");
		if (enable != null) {
			element.setAttribute("Enable", enable.booleanValue() ? "1" : "0");
		}
		if (repPrevalenceBand != null) {
			element.setAttribute("RepPrevalenceBand", getOptRepPrevalenceBandValue());
		}
		// Nested objects are appended in getChildren order, followed by one ObsoleteItem element
		// per record.
		Vector<?> v = getChildren();
		for (int i = 0; i < v.size(); i++) {
			com.ralrora.scm.common.configobject.Transportable t = (com.ralrora.scm.common.configobject.Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// A DeletedT of -1 is written as no attribute at all.
			if (o.getDeletedT() != -1) {

				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			}
			element.appendChild(e);
		}
		updateElement(element);
		return element;
	}

	public void doSerialize(OutputStream os_for_xml_generating) throws com.ralrora.scm.common.configobject.ValidationException {
		doSerialize(os_for_xml_generating, false);
	}

	/**
	 * Writes the start tag, trimmed so the last attribute has no trailing space, then decides how
	 * to close it. With no children, no obsolete items and no metadata, the tag self-closes; for
	 * example, enable true and band 1 give <RepPrevalenceRule Enable="1"
	 * RepPrevalenceBand="FEWER50" NameSpace="schema" _i="..." _t="..." _d="..." _v="..."/>.
	 * Otherwise the closed flag ensures '>' is written exactly once, and the matching end tag
	 * follows the content.
	 */
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws com.ralrora.scm.common.configobject.ValidationException {
		try {
			validate();
			StringBuffer strAttrs = new StringBuffer("<RepPrevalenceRule ");
			if (enable != null) {
				strAttrs.append("Enable=").append(enable.booleanValue() ? "\"1\" " : "\"0\" ");
			}
			if (repPrevalenceBand != null) {
				strAttrs.append("RepPrevalenceBand=\"").append(getOptRepPrevalenceBandValue()).append("\" ");
			}
			if (nameSpace != null && nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed = false;
			Vector<?> v = getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();
			if (cNum > 0 || oNum > 0) {
				os_for_xml_generating.write('>');
				closed = true;
				for (int i = 0; i < v.size(); i++) {
					com.ralrora.scm.common.configobject.Transportable t = (com.ralrora.scm.common.configobject.Transportable) v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
				for (int i = 0; i < getObsoleteItemCount(); i++) {
					ObsoleteItem o = getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}
			// Metadata goes after the children and obsolete items, and only when appendMetadata is
			// true and metadata exists; it can be the only content that forces a separate end tag.
			if (appendMetadata) {
				com.ralrora.scm.common.configobject.MetadataAttributes metadata = getMetadataAttributes();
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
				os_for_xml_generating.write("</RepPrevalenceRule>".getBytes("UTF-8"));
			}
		} catch (IOException e) {
			throw new ValidationException(e.getMessage());
		}
	}
}
