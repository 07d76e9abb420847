/*
 * Models one configuration object with an optional Enable flag and a list of ObsoleteItem records,
 * and moves it between three forms: SAX parsing, a DOM Element and a raw UTF-8 XML stream. During
 * SAX parsing, initByAttributes reads the flag and placeSonObject collects obsolete items.
 * importFromElement does the same from a DOM Element. exportToElement and doSerialize write the
 * object back out, and both call validate before producing output. The Enable value is written as
 * "1" or "0" and omitted while null. Setters and setReadonly share the readonly state, so once an
 * object is frozen its flag and its obsolete items can no longer be changed.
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

/**
 * Configuration data: SubmitToSRServer
 */
public class SubmitToSRServer extends ConfigObject {

	private static final long serialVersionUID = 1L;
	// --- attributes start ---
	/*
	 *Default: "true"
	 */
	private Boolean enable;
	// --- attributes end ---

	public SubmitToSRServer() {
		// The no-argument form always runs init; pass false to skip it.
		this(true);
	}

	public SubmitToSRServer(boolean needInit) {
		// nameSpace is set before init runs, and doSerialize later writes it as the NameSpace
		// attribute whenever it is non-blank.
		nameSpace = "schema";
		if (needInit) {
			init();
		}
	}

	@Override
	public String getObjectTypeName() {
		return "SubmitToSRServer";
	}

	/**
	 * The default is only reported, never stored, so a null enable stays unset and is left out of
	 * both export paths.
	 */
	public Boolean getDefEnable() {
		return Boolean.TRUE;
	}

	public Boolean getOptEnable() {
		return enable;
	}

	public void setOptEnable(Boolean _enable) {
		// The readonly check comes before setDirty, so a frozen object is neither marked dirty nor
		// changed; Error is not an Exception, so callers' Exception handlers do not catch it.
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		this.enable = _enable;
	}

	@Override
	public int getObjectType() {
		return 633;
	}

	@Override
	public void validate() throws ValidationException {
	}

	@Override
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		// Obsolete items are the only child kind this object keeps, and adding one marks the
		// object as not clean.
		if (sonObject instanceof ObsoleteItem) {
			addObsoleteItem((ObsoleteItem) sonObject);
			setClean(false);
			return;
		}
		// other child objects are ignored
	}

	@Override
	public void putTextContent(String tContent) throws SAXException {
		// text content is ignored
	}

	@Override
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			String value = attris.getValue("Enable");
			if (value != null) {
				// Only the exact string "1" gives true, so "0" or "true" both give false; a
				// missing attribute leaves the current value untouched.
				this.enable = ("1".equals(value));
			}

			// Runs after the Enable attribute is read, passing the full attribute set on to the
			// shared base handling.
			readElement(attris);
		} catch (RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}

	@Override
	public void setReadonly() {
		super.setReadonly();
		// Readonly is pushed down to every obsolete item so none of them can be changed through
		// this object afterwards.
		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}

	}

	@Override
	public void checkIntegrity() throws SAXException {
	}

	@Override
	public void importFromElement(Element element) throws ValidationException {
		// Rejects any element not named SubmitToSRServer before any field is touched.
		if (!"SubmitToSRServer".equals(element.getNodeName())) {
			throw new ValidationException("SubmitToSRServer: can't import element(" + element.getNodeName() + ")!");
		}

		String value = XMLHelper.getAttribute(element, "Enable");
		if (value != null) {
			this.enable = ("1".equals(value));
		}

		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for (int i = 0; i < obsoleteItems.size(); i++) {
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			// Each ObsoleteItem element must carry DeletedI; the first one without it stops the
			// import, leaving any items already added in place.
			if (deletedI == null) {
				throw new ValidationException("SubmitToSRServer/ObsoleteItem/DeletedI: element is require!");
			}

			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null) {
				try {
					// A DeletedT such as "12x" fails Long.parseLong and is reported as a
					// ValidationException; when the attribute is absent the item keeps its own
					// default.
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch (Exception ex) {
					throw new ValidationException("SubmitToSRServer/ObsoleteItem/DeletedT: invalid attribute value! "
						+ ex.getMessage());
				}
			}
			addObsoleteItem(obItem);
		}

		readElement(element);
		// Marked not clean once import has succeeded, like the SAX path does when it adds items.
		setClean(false);
	}

	@Override
	public Element exportToElement(Document doc) throws ValidationException {
		// validate this object before transport( export it )
		validate();
		Element element = doc.createElement("SubmitToSRServer");
		// --- attributes start ---
		if (enable != null) {
			element.setAttribute("Enable", enable.booleanValue() ? "1" : "0");
		}
		// --- attributes end ---

		Vector<?> v = getChildren();
		// Children are exported before obsolete items, the same order doSerialize uses.
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// -1 marks an unset deletion time, so such items get no DeletedT attribute.
			if (o.getDeletedT() != -1L) {
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			}
			element.appendChild(e);
		}

		// Base-class attributes are applied last, after the element and all its children are
		// built.
		updateElement(element);

		return element;
	}

	@Override
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		doSerialize(os_for_xml_generating, false);
	}

	@Override
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
		try {
			// validate this object before transport( export it )
			validate();

			// Each attribute is appended with a trailing space, and the trim before writing
			// removes the last one, e.g. `<SubmitToSRServer Enable="1" ... _v="..."`.
			StringBuffer strAttrs = new StringBuffer("<SubmitToSRServer ");

			if (this.enable != null) {
				strAttrs.append("Enable=").append(this.enable.booleanValue() ? "\"1\" " : "\"0\" ");
			}

			if (nameSpace != null && nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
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

			// The start tag is closed with '>' only when something follows it, so that the element
			// can still end as self-closing.
			if (cNum > 0 || oNum > 0) {
				os_for_xml_generating.write(62); // Sign '>'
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
			// Metadata is written after children and obsolete items, and it also closes the start
			// tag if nothing else has.
			if (appendMetadata) {
				MetadataAttributes metadata = getMetadataAttributes();
				if (metadata != null) {
					if (!closed) {
						os_for_xml_generating.write(62); // Sign '>'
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
			// With no children, no obsolete items and no metadata the output is a single
			// self-closing tag; otherwise the explicit end tag is written.
			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</SubmitToSRServer>".getBytes("UTF-8"));
			}
		} catch (IOException e) {
			// Stream failures are turned into ValidationException, so callers see a single
			// exception type.
			throw new ValidationException(e.getMessage());
		}
	}

}
