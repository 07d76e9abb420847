/*
 * Holds the log-upload setting: an optional enable flag and an optional maximum upload log size,
 * both stored as nullable wrappers. Parsing through initByAttributes or importFromElement fills
 * the fields from XML attributes, where Enable is "1" or some other value and the size is a
 * decimal integer. exportToElement and doSerialize write the fields back out, leaving out any that
 * are null. The node has no child settings, only obsolete items, which setReadonly freezes along
 * with the node itself.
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

public class SeLogUpload extends ConfigObject {
	private static final long serialVersionUID = 1L;
	/**
	 * A null value means the attribute was absent. getDefEnable is never copied into this field.
	 */
	private Boolean enable;
	private Integer maxUploadLogSize;

	public SeLogUpload() {
		this(true);
	}

	public SeLogUpload(boolean needInit) {
		nameSpace = "schema";
		if (needInit)
			init();
	}

	public String getObjectTypeName() {
		return "SeLogUpload";
	}

	/**
	 * Reports TRUE as the default, separately from the stored value. Nothing in this class applies
	 * it to enable.
	 */
	public Boolean getDefEnable() {
		return Boolean.TRUE;
	}

	public Boolean getOptEnable() {
		return enable;
	}

	/**
	 * A readonly object throws an Error before setDirty runs, so a rejected call does not mark the
	 * object dirty. A null value clears the field. setOptMaxUploadLogSize behaves the same way.
	 */
	public void setOptEnable(Boolean value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		enable = value;
	}

	public Integer getOptMaxUploadLogSize() {
		return maxUploadLogSize;
	}

	public void setOptMaxUploadLogSize(Integer value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		maxUploadLogSize = value;
	}

	public int getObjectType() {
		return 506;
	}

	public void validate() throws ValidationException {
	}

	/**
	 * Only an ObsoleteItem is accepted. Any other child type is dropped silently.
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
	 * The fields are assigned directly, which bypasses both the readonly check and setDirty. Only
	 * "1" gives TRUE; "0", "true" or any other present value gives FALSE.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			String value = attris.getValue("Enable");
			if (value != null) {
				enable = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
			}
			// A value such as "abc" makes Integer.valueOf throw. That becomes a
			// ValidationException, which the outer catch then wraps in a SAXException.
			value = attris.getValue("MaxUploadLogSize");
			if (value != null) {
				try {
					maxUploadLogSize = Integer.valueOf(value);
				} catch (RuntimeException e) {
					throw new ValidationException("SeLogUpload/MaxUploadLogSize: invalid attribute value:" + value + "! "
							+ e.getMessage());
				} catch (Exception e) {
					throw new ValidationException("SeLogUpload/MaxUploadLogSize: invalid attribute value:" + value + "! "
							+ e.getMessage());
				}
			}
			readElement(attris);
		} catch (RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}

	/**
	 * There are no child settings to cascade to, so only the obsolete items are frozen with the
	 * node.
	 */
	public void setReadonly() {
		super.setReadonly();
		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}

	public void checkIntegrity() throws SAXException {
	}
  
	/**
	 * Parses attributes with the same rules as initByAttributes but reports errors as a
	 * ValidationException. Attributes that are absent leave their fields untouched, so importing
	 * into an object that already has values keeps those old values.
	 */
	public void importFromElement(Element element) throws ValidationException {
		if (!("SeLogUpload".equals(element.getNodeName()))) {
			throw new ValidationException("SeLogUpload: can't import element("+element.getNodeName()+")!");
		}
		String value = XMLHelper.getAttribute(element, "Enable");
		if (value != null) {
			enable = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
		}
		value = XMLHelper.getAttribute(element, "MaxUploadLogSize");
		if (value != null) {
			try {
				maxUploadLogSize = Integer.valueOf(value);
			} catch (Exception e) {
				throw new ValidationException("SeLogUpload/MaxUploadLogSize: invalid attribute value:" + value + "! " + e.getMessage());
			}
		}

		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for (int i = 0; i < obsoleteItems.size(); i++) {
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if (deletedI == null) {
				throw new ValidationException("SeLogUpload/ObsoleteItem/DeletedI: element is require!");
			}
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null) {
				try {
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch (Exception ex) {
					throw new ValidationException("SeLogUpload/ObsoleteItem/DeletedT: invalid attribute value! "
							+ ex.getMessage());
				}
			}
			addObsoleteItem(obItem);
		}

		readElement(element);
		setClean(false);
	}

	public Element exportToElement(Document doc) throws ValidationException {
		validate();
		Element element = doc.createElement("SeLogUpload");
		// Writes "1" or "0", which matches the parsing rule, so a value survives a round trip.
		if (enable != null) {
			element.setAttribute("Enable", enable.booleanValue() ? "1" : "0");
		}
		if (maxUploadLogSize != null) {
			element.setAttribute("MaxUploadLogSize", maxUploadLogSize.toString());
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

	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		doSerialize(os_for_xml_generating, false);
	}

	/**
	 * Attributes are written in this order: Enable, MaxUploadLogSize, NameSpace, then the base
	 * attributes. For example, with enable TRUE, size 1024 and nothing nested, the output is
	 * <SeLogUpload Enable="1" MaxUploadLogSize="1024" NameSpace="schema" _i=".." _t=".." _d=".."
	 * _v=".."/>.
	 */
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
		try {
			validate();
			StringBuffer strAttrs = new StringBuffer("<SeLogUpload ");

			if (enable != null) {
				strAttrs.append("Enable=").append(enable.booleanValue() ? "\"1\" " : "\"0\" ");
			}
			if (maxUploadLogSize != null) {
				strAttrs.append("MaxUploadLogSize=\"").append(maxUploadLogSize.toString()).append("\" ");
			}
			if (nameSpace != null && nameSpace.trim().length() > 0)
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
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
					Transportable t = (Transportable) v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
				for (int i = 0; i < getObsoleteItemCount(); i++) {
					ObsoleteItem o = getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}
			// Metadata comes after any obsolete items, and writes '>' itself when nothing has
			// opened the tag yet.
			if (appendMetadata) {
				MetadataAttributes metadata = getMetadataAttributes();
				if (metadata != null) {
					if (!closed) {
						os_for_xml_generating.write('>');
						closed = true;
					}
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if (metadata.getOwner() != null)
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}

			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</SeLogUpload>".getBytes("UTF-8"));
			}
		} catch (IOException e) {
			// Only the IOException message is kept in the ValidationException.
			throw new ValidationException(e.getMessage());
		}
	}
}
