/*
 * Holds an optional on/off Enable flag and a list of obsolete-item records, and moves them between
 * three XML forms. SAX parsing goes through initByAttributes and placeSonObject, DOM uses
 * importFromElement and exportToElement, and streamed text uses doSerialize. A null enable means
 * the flag is unset and the attribute is left out on output; getDefEnable only reports false as
 * the default. setOptEnable refuses changes once the object is readonly, and setReadonly passes
 * that state on to every obsolete item. Both output paths call validate before producing anything.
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

public class NAPEnforcer extends ConfigObject {

	private static final long serialVersionUID = 1L;

	/**
	 * Null until set or parsed; on input "1" becomes TRUE and any other present value becomes
	 * FALSE, so "true" parses as FALSE.
	 */
	private Boolean enable;

	public NAPEnforcer() {
		this(true);
	}

	/**
	 * nameSpace is set to "schema" before init() runs; passing false skips init() but still sets
	 * nameSpace.
	 */
	public NAPEnforcer(boolean needInit) {
		super();
		nameSpace = "schema";
		if (needInit) {
			init();
		}
	}

	@Override
	public String getObjectTypeName() {
		return "NAPEnforcer";
	}

	/**
	 * Only reported as the default; it is never stored in enable or written out when enable is
	 * null.
	 */
	public Boolean getDefEnable() {
		return Boolean.FALSE;
	}

	public Boolean getOptEnable() {
		return enable;
	}

	/**
	 * Throws an Error rather than a checked exception on a readonly object, so callers cannot
	 * catch it as ValidationException; the object is marked dirty before the value changes.
	 */
	public void setOptEnable(Boolean value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		enable = value;
	}

	public int getObjectType() {
		return 208;
	}

	/**
	 * Nothing to validate for this object.
	 */
	public void validate() throws ValidationException {
	}

	/**
	 * During SAX parsing only ObsoleteItem children are kept; any other child type is silently
	 * dropped, and setClean(false) marks the object as changed.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		if (sonObject instanceof ObsoleteItem) {
			this.addObsoleteItem((ObsoleteItem) sonObject);
			this.setClean(false);
			return;
		}
	}

	public void putTextContent(String tContent) throws SAXException {
	}

	/**
	 * An absent Enable attribute leaves the current value unchanged; every failure, checked or
	 * unchecked, is rethrown as SAXException to fit the parser callback signature.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			String value;
			value = attris.getValue("Enable");
			if (value != null) {
				enable = "1".equals(value);
			}
			readElement(attris);
		} catch (RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}

	/**
	 * Locks this object first, then each obsolete item, so none of the nested records can be
	 * changed later.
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
	 * The element name must match exactly; each ObsoleteItem needs DeletedI, while DeletedT is
	 * optional, and a value such as "abc" fails Long.parseLong and becomes a ValidationException.
	 * Imported items are added to any already held, not swapped in for them.
	 */
	public void importFromElement(Element element) throws ValidationException {
		if (!"NAPEnforcer".equals(element.getNodeName())) {
			throw new ValidationException("NAPEnforcer: can't import element("
					+ element.getNodeName() + ")!");
		}
		String value;
		value = XMLHelper.getAttribute(element, "Enable");
		if (value != null) {
			enable = "1".equals(value);
		}

		ArrayList<Element> v;
		v = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for (int i = 0; i < v.size(); i++) {
			Element e = v.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if (deletedI == null) {
				throw new ValidationException(
						"NAPEnforcer/ObsoleteItem/DeletedI: element is require!");
			}
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null) {
				try {
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch (Exception ex) {
					throw new ValidationException(
							"NAPEnforcer/ObsoleteItem/DeletedT: invalid attribute value! "
									+ ex.getMessage());
				}
			}
			addObsoleteItem(obItem);
		}
		readElement(element);
		this.setClean(false);
	}

	/**
	 * Writes Enable as "1" or "0" only when set, then each child's own export, then one
	 * ObsoleteItem element per record.
	 */
	public Element exportToElement(Document doc) throws ValidationException {
		validate();
		Element element = doc.createElement("NAPEnforcer");
		if (enable != null) {
			element.setAttribute("Enable", enable.booleanValue() ? "1" : "0");
		}
		Vector<?> v = getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		for (int i = 0; i < this.getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// A DeletedT of -1 is skipped, so such records export with DeletedI alone.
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
		this.doSerialize(os_for_xml_generating, false);
	}

	/**
	 * The closed flag records whether the start tag has been ended with '>'; with no children, no
	 * obsolete items and no metadata the output is a single self-closing tag, e.g. <NAPEnforcer
	 * Enable="1" NameSpace="schema" _i=".." _t=".." _d=".." _v=".."/>.
	 */
	public void doSerialize(OutputStream os_for_xml_generating,
			boolean appendMetadata) throws ValidationException {

		try {
			validate();
			StringBuffer strAttrs = new StringBuffer("<NAPEnforcer ");
			if (enable != null) {
				strAttrs.append("Enable=").append(
						enable.booleanValue() ? "\"1\" " : "\"0\" ");
			}
			if (nameSpace != null && nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(nameSpace).append(
						"\" ");
			}
			strAttrs.append("_i=\"").append(getI()).append("\" "); 
			strAttrs.append("_t=\"").append(getT()).append("\" ");
            strAttrs.append("_d=\"").append(getD()).append("\" ");
            strAttrs.append("_v=\"").append(getV()).append("\" ");
			// trim() drops the trailing space left by the last attribute, so '>' or "/>" follows
			// the closing quote directly.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes(
					"UTF-8"));
			
			boolean closed = false;
			Vector<?> v = getChildren();
			int cNum = v.size();
			int oNum = this.getObsoleteItemCount();
            // The start tag is opened only when there is nested content to write; children are
            // written before obsolete items.
            if (cNum > 0 || oNum > 0) {
            	os_for_xml_generating.write('>');
				closed = true;
                //---------------  generating children element ---------------
                for (int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable) v.get(i);
					t.doSerialize(os_for_xml_generating);
				}				
                //--------------- ObsoleteItem generating ---------------
				for (int i = 0; i < this.getObsoleteItemCount(); i++) {
					ObsoleteItem o = getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
            }
            //--------------- metadata generating ---------------
			if (appendMetadata) {
				MetadataAttributes metadata = getMetadataAttributes();
				if (metadata != null) {
					// Metadata on its own also forces the open form, so the element ends with a
					// close tag instead of "/>".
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
			//--------------- close element ---------------
			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</NAPEnforcer>".getBytes("UTF-8"));
			}
		} catch (IOException e) {
			throw new ValidationException(e.getMessage());
		}

	}

}
