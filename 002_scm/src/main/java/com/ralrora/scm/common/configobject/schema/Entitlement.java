/*
 * Models one entitlement config object: an optional feature name, an optional state that is either
 * ENTITLED (0) or NOT_ENTITLED (1), and inherited obsolete items. It is filled from SAX callbacks
 * through initByAttributes and placeSonObject, or from a DOM element through importFromElement. It
 * is written back out either as a DOM element by exportToElement or as UTF-8 XML text by
 * doSerialize. The state is held as an Integer, and the reading and writing paths both convert it
 * to and from its text name through getOptStateValue and setOptStateValue. All three setters throw
 * Error once the object is readonly.
 */
package com.ralrora.scm.common.configobject.schema;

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

public class Entitlement extends ConfigObject {

	/**
	 * Codes stored in state; getOptStateValue and setOptStateValue map 0 and 1 to and from the
	 * names used in the State attribute.
	 */
	public static final Integer ENTITLED = Integer.valueOf(0);
	public static final Integer NOT_ENTITLED = Integer.valueOf(1);

	private static final long serialVersionUID = 1L;

	private String featureName;
	/**
	 * Null means no State attribute is read or written; any other value must be 0 or 1 for
	 * getOptStateValue and both export paths to succeed.
	 */
	private Integer state;

	public Entitlement() {
		this(true);
	}

	/**
	 * Passing false skips init(); nameSpace is set either way, and doSerialize writes it out as
	 * the NameSpace attribute.
	 */
	public Entitlement(boolean needInit) {
		super();
		nameSpace = "schema";
		if (needInit) {
			init();
		}
	}

	@Override
	public String getObjectTypeName() {
		return "Entitlement";
	}

	public String getOptFeatureName() {
		return this.featureName;
	}

	/**
	 * Throws Error rather than a checked exception once the object is readonly; otherwise it marks
	 * the object dirty before storing the value.
	 */
	public void setOptFeatureName(String value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		this.featureName = value;
	}

	public Integer getOptState() {
		return this.state;
	}

	/**
	 * Maps the stored code to its name, so 1 gives NOT_ENTITLED. A code outside 0 and 1, such as 2
	 * stored through setOptState, is only rejected here, which makes exportToElement and
	 * doSerialize fail with ValidationException.
	 */
	public String getOptStateValue() throws ValidationException {
		if (state == null) {
			return null;
		} else {
			String s = null;
			switch (state.intValue()) {
			case 0:
				s = "ENTITLED";
				break;
			case 1:
				s = "NOT_ENTITLED";
				break;
			default:
				throw new ValidationException(
						"Entitlement/State: invalid attribute value:"
								+ state.intValue() + "!");
			}
			return s;
		}
	}

	public void setOptState(Integer value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		this.state = value;
	}

	/**
	 * Accepts only the exact, case-sensitive names, so "entitled" throws ValidationException; null
	 * clears the state.
	 */
	public void setOptStateValue(String value) throws ValidationException {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		if (value == null) {
			this.state = null;
		} else if ("ENTITLED".equals(value)) {
			this.state = ENTITLED;
		} else if ("NOT_ENTITLED".equals(value)) {
			this.state = NOT_ENTITLED;
		} else {
			throw new ValidationException(
					"Entitlement/State: invalid attribute value:" + value
							+ "!");
		}
	}

	/**
	 * EntitlementList uses 322 as the key for its group of Entitlement children.
	 */
	public int getObjectType() {
		return 322;
	}

	public void validate() throws ValidationException {
	}

	/**
	 * During SAX parsing only ObsoleteItem sons are kept; a son of any other type is ignored
	 * without error.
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
	 * Assigns featureName directly, so neither the readonly check nor setDirty runs for it while
	 * parsing. An unknown State value, or any other failure, is rethrown as a SAXException.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			String value = null;
			value = attris.getValue("FeatureName");
			if (value != null) {
				this.featureName = value;
			}
			value = attris.getValue("State");
			if (value != null) {
				setOptStateValue(value);
			}
			readElement(attris);
		} catch (RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}

	/**
	 * Passes readonly on to each obsolete item, so those items also refuse changes.
	 */
	@Override
    public void setReadonly() {
		super.setReadonly();
		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}

	public void checkIntegrity() throws SAXException {
	}

	@Override
	public void importFromElement(Element element) throws ValidationException {
		if (!"Entitlement".equals(element.getNodeName())) {
			throw new ValidationException("Entitlement: can't import element("
					+ element.getNodeName() + ")!");
		}
		String value = XMLHelper.getAttribute(element, "FeatureName");
		if (value != null) {
			this.featureName = value;
		}
		value = XMLHelper.getAttribute(element, "State");
		if (value != null) {
			setOptStateValue(value);
		}
		ArrayList<Element> obsoleteItems = XMLHelper
				.getChildElementByName(element, "ObsoleteItem");
		for (int i = 0; i < obsoleteItems.size(); i++) {
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if (deletedI == null) {
				throw new ValidationException(
						"Entitlement/ObsoleteItem/DeletedI: element is require!");
			}
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null) {
				try {
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch (Exception ex) {
					throw new ValidationException(
							"Entitlement/ObsoleteItem/DeletedT: invalid attribute value! "
									+ ex.getMessage());
				}
			}
			addObsoleteItem(obItem);
		}
		readElement(element);
		setClean(false);
	}

	@Override
	public Element exportToElement(Document doc) throws ValidationException {
		validate();
		Element element = doc.createElement("Entitlement");

		if (featureName != null) {
			element.setAttribute("FeatureName", featureName);
		}
		if (state != null) {
			element.setAttribute("State", getOptStateValue());
		}

		Vector<?> v = getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			if (o.getDeletedT() != -1) {
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			}
			element.appendChild(e);
		}
		updateElement(element);
		return element;
	}

	public void doSerialize(OutputStream os_for_xml_generating)
			throws ValidationException {
		doSerialize(os_for_xml_generating, false);
	}

	/**
	 * Builds the start tag with every attribute followed by a space, then trims it so no space
	 * comes before the closing bracket. With no children, obsolete items or metadata, the result
	 * self-closes, e.g. <Entitlement FeatureName="a" State="ENTITLED" NameSpace="schema" _i="..."
	 * _t="..." _d="..." _v="..."/>. Otherwise it is opened with > and ended by </Entitlement>.
	 */
	public void doSerialize(OutputStream os_for_xml_generating,
			boolean appendMetadata) throws ValidationException {
		try {
			validate();
			StringBuffer strAttrs = new StringBuffer();
			strAttrs.append("<Entitlement ");

			if (featureName != null) {
				strAttrs.append("FeatureName=\"")
						.append(AbstractSchema.checkXMLContent(featureName))
						.append("\" ");
			}
			if (state != null) {
				strAttrs.append("State=\"").append(getOptStateValue())
						.append("\" ");
			}
			if (nameSpace != null && nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(nameSpace)
						.append("\" ");
			}
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			// Records whether > has been written, which decides between the self-closing and the
			// full end tag.
			boolean closed = false;
			Vector<?> v = getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();
			if (cNum > 0 || oNum > 0) {
				os_for_xml_generating.write('>');
				closed = true;
				for (int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable) v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
				for (int i = 0; i < getObsoleteItemCount(); i++) {
					ObsoleteItem o = getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}
			// Metadata is written only when it is requested and present; it forces the start tag
			// open, so the Metadata element becomes the last child.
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
						metaStr.append(" Owner=\"").append(metadata.getOwner())
								.append("\"");
					}
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}

			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</Entitlement>".getBytes("UTF-8"));
			}
		} catch (IOException e) {
			throw new ValidationException(e.getMessage());
		}
	}
}
