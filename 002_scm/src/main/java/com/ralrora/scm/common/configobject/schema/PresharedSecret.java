/*
 * Holds a single required SecretHash attribute plus obsolete-item markers, and converts them to
 * and from XML through SAX parsing, DOM import and export, and direct streaming. Both parsing
 * paths reject input that lacks SecretHash. validate also requires it, so export and streaming
 * fail before writing anything while it is null. No child group is registered here, and
 * placeSonObject accepts only obsolete items.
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

public class PresharedSecret extends ConfigObject {
	private static final long serialVersionUID = 1L;
	/**
	 * Set by the setter, by SAX parsing or by DOM import; null only until one of these runs or the
	 * setter is given null.
	 */
	private String secretHash;

	public PresharedSecret() {
		this(true);
	}

	/**
	 * When needInit is false, init() is skipped and the object is left as built.
	 */
	public PresharedSecret(boolean needInit) {
		this.nameSpace = "schema";
		if (needInit) {
			init();
		}

	}

	
	public String getObjectTypeName() {
		return "PresharedSecret";
	}

	
	public String getSecretHash() {
		return this.secretHash;
	}

	
	/**
	 * Marks the object dirty before assigning. A null is accepted here but makes the next
	 * validate, export or stream call fail.
	 */
	public void setSecretHash(String value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();

		this.secretHash = value;
	}

	
	public int getObjectType() {
		return 8;
	}

	
	/**
	 * This check is the only condition export and streaming depend on.
	 */
	public void validate() throws ValidationException {
		if (this.secretHash == null)
			throw new ValidationException("PresharedSecret/SecretHash: " + "attribute is required!");
	}

	
	/**
	 * Any nested object other than an ObsoleteItem is ignored without error.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		if ((sonObject instanceof ObsoleteItem)) {
			addObsoleteItem((ObsoleteItem) sonObject);

			setClean(false);
		}
	}

	
	public void putTextContent(String tContent) throws SAXException {
	}

	
	/**
	 * A missing SecretHash raises ValidationException, which the Exception handler wraps as
	 * SAXException. Unlike the setter, this path assigns the field directly, without setDirty.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			String value;
			if ((value = attris.getValue("SecretHash")) == null) {
				throw new ValidationException("PresharedSecret/" + "SecretHash: attribute is required!");
			}

			this.secretHash = value;

			readElement(attris);
		} catch (RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}

	
	/**
	 * Only obsolete items are propagated, since no child group is created by this class.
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

	
	public void importFromElement(Element element) throws ValidationException {
		if (!"PresharedSecret".equals(element.getNodeName())) {
			throw new ValidationException(
					"PresharedSecret: can't import " + "element(" + element.getNodeName() + ")!");
		}

		String value;
		// The hash is checked before any obsolete item is read, so a missing hash stops the import
		// with no side effects from this method.
		if ((value = XMLHelper.getAttribute(element, "SecretHash")) == null) {
			throw new ValidationException("PresharedSecret/" + "SecretHash: attribute is required!");
		}

		this.secretHash = value;

		ArrayList obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for (int i = 0; i < obsoleteItems.size(); i++) {
			Element e = (Element) obsoleteItems.get(i);

			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if (deletedI == null) {
				throw new ValidationException("PresharedSecret/ObsoleteItem/DeletedI: " + "element is require!");
			}

			ObsoleteItem obItem = new ObsoleteItem(deletedI);

			// A non-numeric DeletedT such as "x1" fails Long.parseLong and is reported as
			// ValidationException.
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null) {
				try {
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch (Exception ex) {
					throw new ValidationException(
							"PresharedSecret/ObsoleteItem/DeletedT: " + "invalid attribute value! " + ex.getMessage());
				}

			}

			addObsoleteItem(obItem);
		}

		readElement(element);

		setClean(false);
	}

	
	public Element exportToElement(Document doc) throws ValidationException {
		validate();
		Element root = doc.createElement("PresharedSecret");

		if (this.secretHash != null) {
			root.setAttribute("SecretHash", this.secretHash);
		}

		Vector v = getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			Element e = t.exportToElement(doc);
			root.appendChild(e);
		}

		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// -1 marks DeletedT as unset, so the attribute is left out of the exported element.
			if (o.getDeletedT() != -1L)
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));

			root.appendChild(e);
		}

		// The inherited code adds its attributes to the finished root element.
		updateElement(root);

		return root;
	}

	
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		doSerialize(os_for_xml_generating, false);
	}

	
	/**
	 * Same layout as the DOM export, but written as UTF-8 bytes in order: start-tag attributes,
	 * children, obsolete items, optional metadata, then the closing form.
	 */
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
		try {
			validate();

			StringBuffer strAttrs = new StringBuffer("<PresharedSecret ");

			if (this.secretHash != null) {
				// The hash is passed through checkXMLContent before it is quoted, whereas
				// NameSpace below is written as is.
				strAttrs.append("SecretHash=\"").append(checkXMLContent(this.secretHash)).append("\" ");
			}

			if ((this.nameSpace != null) && (this.nameSpace.trim().length() > 0)) {
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			}

			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");

			// Trimming removes the trailing space, so the closing characters follow the last
			// attribute directly.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			boolean closed = false;

			Vector v = getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();
			if ((cNum > 0) || (oNum > 0)) {
				// close the start tag ('>')
				os_for_xml_generating.write(62);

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

			if (appendMetadata) {
				MetadataAttributes metadata = getMetadataAttributes();
				if (metadata != null) {
					// Metadata alone still needs the start tag closed with '>' before the element
					// is written.
					if (!closed) {
						os_for_xml_generating.write(62);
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

			// Chooses '/>' when nothing was written inside the tag, otherwise the matching end
			// tag.
			if (!closed)
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
				os_for_xml_generating.write("</PresharedSecret>".getBytes("UTF-8"));
		} catch (IOException e) {
			// I/O failures surface as ValidationException carrying only the original message.
			throw new ValidationException(e.getMessage());
		}
	}
}
