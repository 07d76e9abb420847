/*
 * Models an "AllowNonWindows" schema element whose own data is an optional Enable flag plus any
 * number of obsolete-item markers. It converts the element between SAX parsing, DOM import and
 * export, and direct XML streaming. The flag is read as true only for "1" and is written back as
 * "1" or "0". A null flag means the attribute was never set and is left out on output, while
 * getDefEnable reports true as the value to assume. The setter refuses changes once setReadonly
 * has run, but the parsing paths assign the field directly, bypassing that check.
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

public class AllowNonWindows extends ConfigObject {
	private static final long serialVersionUID = 1L;

	/**
	 * Null means unset. Both output paths skip the Enable attribute in that case, so an unset flag
	 * round-trips as absent rather than as the default.
	 */
	private Boolean enable; //default:true

	public AllowNonWindows() {
		this(true);
	}

	public AllowNonWindows(boolean needInit) {
		nameSpace = "schema";

		if (needInit)
			this.init(); // normal new()
	}

	@Override
	public String getObjectTypeName() {
		return "AllowNonWindows";
	}

	// =====================

	public Boolean getDefEnable() {
		// A constant that is never copied into the field, so getOptEnable can still return null.
		return Boolean.TRUE;
	}

	public Boolean getOptEnable() {
		return enable;
	}

	/**
	 * Note: inputting the default value is acceptable.
	 */
	public void setOptEnable(Boolean value) {
		// The read-only check comes before setDirty, so a rejected call leaves the dirty state
		// unchanged.
		if (this.isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");

		// Null is accepted and clears the flag back to unset.
		setDirty();

		this.enable = value;
	}

	// ============================================================

	@Override
	public int getObjectType() {
		return 482;
	}

	@Override
	public void validate() throws ValidationException {
		// nothing need to check for an independent object
	}

	/**
	 * Only obsolete items are accepted; this class registers no child groups, and any other child
	 * is ignored.
	 */
	@Override
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		// deal with ObsoleteItem element
		if (sonObject instanceof ObsoleteItem) {
			addObsoleteItem((ObsoleteItem) sonObject);

			// for updating the associated dirty-flag
			this.setClean(false);

			// over
			return;
		}
	}

	@Override
	public void putTextContent(String tContent) throws SAXException {
	}

	@Override
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			// Only the exact string "1" gives true. "0", "true" or any other present value gives
			// false, and a missing attribute leaves the field as it was.
			String value = attris.getValue("Enable");
			if (value != null)
				this.enable = "1".equals(value) ? true : false;

			// Inherited attributes are read after Enable; any failure is rethrown as a
			// SAXException.
			readElement(attris);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}

	@Override
	public void setReadonly() {
		// Besides itself, only the obsolete items need marking, since there are no child groups.
		super.setReadonly();

		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}

	@Override
	public void checkIntegrity() throws SAXException {
		// nothing need to check for an independent object
	}

	@Override
	public void importFromElement(Element element)
			throws ValidationException {
		// Elements with any other name are rejected before the flag or the obsolete items are
		// touched.
		if (!"AllowNonWindows".equals(element.getNodeName()))
			throw new ValidationException(
					"AllowNonWindows: can't import element("
							+ element.getNodeName() + ")!");

		// attributes
		String value = XMLHelper.getAttribute(element, "Enable");
		// Same "1"-only rule as initByAttributes. The field is assigned directly, so this works
		// even on a read-only object and does not call setDirty.
		if (value != null)
			this.enable = "1".equals(value) ? true : false;

		ArrayList<org.w3c.dom.Element> obsoleteItems = XMLHelper
				.getChildElementByName(element, "ObsoleteItem");
		// DeletedI is required and DeletedT, when present, must parse as a long; either failure
		// throws a ValidationException.
		for (int i = 0; i < obsoleteItems.size(); i++) {
			Element e = (Element) obsoleteItems.get(i);

			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if (deletedI == null) {
				throw new ValidationException(
						"AllowNonWindows/ObsoleteItem/DeletedI: element is require!");
			}

			ObsoleteItem obItem = new ObsoleteItem(deletedI);

			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null) {
				try {
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch (Exception ex) {
					throw new ValidationException(
							"AllowNonWindows/ObsoleteItem/DeletedT: invalid attribute value! "
									+ ex.getMessage());
				}
			}

			addObsoleteItem(obItem);
		}// for

		// after sub-elements init-done, then try to init myself's attributes.
		readElement(element);

		// Import counts as a change, which also covers the direct assignment to enable above.
		this.setClean(false);
	}

	@Override
	public org.w3c.dom.Element exportToElement(org.w3c.dom.Document doc)
			throws ValidationException {
		this.validate();

		Element element = doc.createElement("AllowNonWindows");

		// Written as "1" or "0", the only forms that the import paths read back to the same value.
		if (enable != null)
			element
					.setAttribute("Enable",
							(enable.booleanValue() ? "1" : "0"));

		Vector v = this.getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);

			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// A DeletedT of -1 means none was set, so the attribute is left out.
			if (o.getDeletedT() != -1L)
				e.setAttribute("DeletedT", String.valueOf(o
						.getDeletedT()));

			element.appendChild(e);
		}

		// update schema attributes after sub-elements init-done
		updateElement(element);

		return element;
	}

	@Override
	public void doSerialize(OutputStream os_for_xml_generating)
			throws ValidationException {
		doSerialize(os_for_xml_generating, false); // ignore the metadata item
	}

	@Override
	public void doSerialize(OutputStream os_for_xml_generating,
			boolean appendMetadata)
			throws ValidationException {

		try {
			this.validate();

			StringBuffer strAttrs = new StringBuffer();

			strAttrs.append("<").append("AllowNonWindows").append(
					" ");

			// Enable comes before NameSpace and the inherited _i, _t, _d and _v values. Each is
			// followed by a space, and the trim below removes the last one.
			if (enable != null) {
				strAttrs.append("Enable" + "=").append(
						enable.booleanValue() ? "\"1\" " : "\"0\" ");
			}

			if ((nameSpace != null) && (nameSpace.trim().length() > 0)) {
				strAttrs
						.append("NameSpace" + "=\"")
						.append(nameSpace).append("\" ");
			}

			strAttrs.append("_i" + "=\"").append(this.getI()).append("\" ");
            strAttrs.append("_t" + "=\"").append(this.getT()).append("\" ");
            strAttrs.append("_d" + "=\"").append(this.getD()).append("\" ");
            strAttrs.append("_v" + "=\"").append(this.getV()).append("\" ");


			os_for_xml_generating.write(strAttrs.toString().trim().getBytes(
					"UTF-8"));
            
            // doSerialize all the sonObjects
            boolean closed = false;
            Vector v = this.getChildren();
            int cNum = v.size();
            int oNum = getObsoleteItemCount();
            // With no content and no metadata, the output self-closes, e.g. <AllowNonWindows
            // Enable="1" NameSpace="schema" _i="..." _t="..." _d="..." _v="..."/>.
            if (cNum > 0 || oNum > 0) {
                os_for_xml_generating.write(('>')); closed = true;
                
    			for (int i = 0; i < v.size(); i++) {// call each group's
    												// doSerialize in
    				// sequence
    				Transportable t = (Transportable) v.get(i);
    				t.doSerialize(os_for_xml_generating);
    			}
    
    			for (int i = 0; i < getObsoleteItemCount(); i++) {
    				ObsoleteItem o = getObsoleteItem(i);
    				o.doSerialize(os_for_xml_generating);
    			}
            }
            
            // Metadata opens the tag if nothing else has; Owner is added only when it is not null.
            if (appendMetadata) {
	            MetadataAttributes metadata = this.getMetadataAttributes();
	            if (metadata != null) {
		            if (!closed) {os_for_xml_generating.write(('>')); closed = true;}

		            StringBuffer metaStr = new StringBuffer();
		            metaStr.append("<").append("Metadata").append(" ");
		            metaStr.append("ChechSum").append("=\"").append(metadata.getChecksum()).append("\"");

		            if(metadata.getOwner() !=null) {
			            metaStr.append(" ").append("Owner").append("=\"").
		                	append(metadata.getOwner()).append("\"");
		            }

		            metaStr.append("/>");

	            	os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
	            }
            }
    
            // Either closes the start tag in place or writes the end tag after the content.
            if (!closed)
                os_for_xml_generating.write("/>".getBytes("UTF-8")); //close the tag by itself
            else
                os_for_xml_generating.write(("</"+"AllowNonWindows"+">").getBytes("UTF-8"));
            
		} catch (IOException e) {
			// Only the IOException's message is kept, and any bytes already written stay in the
			// stream.
			throw new ValidationException(e.getMessage());
		}// try
	}

}
