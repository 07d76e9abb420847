/*
 * Holds a host name as the required text content of a HostName element, together with ObsoleteItem
 * children. Content comes in from SAX through putTextContent, while initByAttributes passes the
 * attributes straight to readElement; it can also come from a DOM element through
 * importFromElement. It goes out through exportToElement or doSerialize, and both call validate
 * first, so they fail while content is null. setContent throws once the object is readonly.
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
import org.w3c.dom.Node;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class HostName extends ConfigObject {

	private static final long serialVersionUID = 1L;
	/**
	 * The text between the tags; null means not yet set, which validate rejects.
	 */
	private String content;

	public HostName() {
		this(true);
	}

	public HostName(boolean needInit) {
		this.nameSpace = "schema";
		if (needInit) {
			init();
		}
	}

	public String getObjectTypeName() {
		return "HostName";
	}

	public String getContent() {
		return this.content;
	}

	/**
	 * Null is accepted here but rejected later by validate when the object is exported or
	 * serialized.
	 */
	public void setContent(String value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		this.content = value;
	}

	public int getObjectType() {
		return 718;
	}

	public void validate() throws ValidationException {
		if (this.content == null) {
			throw new ValidationException("HostName: content is required!");
		}
	}

	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		if ((sonObject instanceof ObsoleteItem)) {
			addObsoleteItem((ObsoleteItem) sonObject);
			setClean(false);
			return;
		}
	}

	/**
	 * Parser callback that stores the text directly, skipping the readonly check and dirty marking
	 * that setContent performs.
	 */
	public void putTextContent(String tContent) throws SAXException {
		this.content = tContent;
	}

	/**
	 * No typed attributes exist for this element, so only readElement sees the attributes; any
	 * exception is turned into a SAXException.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			readElement(attris);
			return;
		} catch (RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}

	/**
	 * Each obsolete item is put into readonly state along with this object.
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

	public void importFromElement(Element element)
			throws ValidationException {
		if (!"HostName".equals(element.getNodeName())) {
			throw new ValidationException("HostName: can't import element("
					+ element.getNodeName() + ")!");
		}
		// If getTextNode finds no text node, the import fails before any obsolete items are read.
		Node childTextNode = XMLHelper.getTextNode(element);
		if (childTextNode == null) {
			throw new ValidationException("HostName: content is require!");
		}
		this.content = childTextNode.getNodeValue();
		// ObsoleteItem children follow the same rules as in HostIntegrityTrigger: DeletedI is
		// required, and DeletedT is optional but must parse as a long.
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(
				element, "ObsoleteItem");
		for (int i = 0; i < obsoleteItems.size(); i++) {
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if (deletedI == null) {
				throw new ValidationException(
						"HostName/ObsoleteItem/DeletedI: element is require!");
			}
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null) {
				try {
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch (Exception ex) {
					throw new ValidationException(
							"HostName/ObsoleteItem/DeletedT: invalid attribute value! "
									+ ex.getMessage());
				}
			}
			addObsoleteItem(obItem);
		}

		readElement(element);

		setClean(false);
	}

	/**
	 * The content is added as a text node before any child elements and obsolete items, and a
	 * DeletedT of -1 is left off.
	 */
	public Element exportToElement(Document doc) throws ValidationException {
		validate();
		Element element = doc.createElement("HostName");

		if (this.content != null) {
			Node n = doc.createTextNode(this.content);
			element.appendChild(n);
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
			if (o.getDeletedT() != -1L) {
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
	 * The only attributes are NameSpace and the _i, _t, _d and _v values. The start tag is written
	 * without its '>', which is added together with the content.
	 */
	public void doSerialize(OutputStream os_for_xml_generating,
			boolean appendMetadata) throws ValidationException {
		try {
			validate();
			StringBuffer strAttrs = new StringBuffer("<HostName ");
			if ((this.nameSpace != null) && (this.nameSpace.trim().length() > 0))
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append(
						"\" ");
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");
			os_for_xml_generating
					.write(strAttrs.toString().trim().getBytes("UTF-8"));

			StringBuffer strSimple = new StringBuffer(">");
			boolean closed = false;
			if (this.content != null) {
				// Content goes through checkXMLContent before being written; children, obsolete
				// items and metadata follow before the end tag.
				strSimple.append(checkXMLContent(this.content));
				os_for_xml_generating.write(strSimple.toString().getBytes(
						"UTF-8"));
				closed = true;
			}

				// Children and obsolete items follow the content; byte 62 ('>') is written here
				// only if no content has already closed the start tag.
				Vector<?> v = getChildren();

				int cNum = v.size();
				int oNum = getObsoleteItemCount();
				if ((cNum > 0) || (oNum > 0)) {
					if (!closed)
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

				// When requested and present, metadata is the last nested element before the end
				// tag.
				if (appendMetadata) {
					MetadataAttributes metadata = getMetadataAttributes();
					if (metadata != null) {
						if (!closed) {
							os_for_xml_generating.write(62);
							closed = true;
						}
						StringBuffer metaStr = new StringBuffer(
								"<Metadata ChechSum=\"");
						metaStr.append(metadata.getChecksum()).append("\"");
						if (metadata.getOwner() != null) {
							metaStr.append(" Owner=\"").append(
									metadata.getOwner()).append("\"");
						}
						metaStr.append("/>");
						os_for_xml_generating.write(metaStr.toString()
								.getBytes("UTF-8"));
					}
				}

				// The self-closing "/>" form is used only when nothing at all was written after
				// the start tag.
				if (!closed)
					os_for_xml_generating.write("/>".getBytes("UTF-8"));
				else
					os_for_xml_generating.write("</HostName>"
							.getBytes("UTF-8"));
			return;
		} catch (IOException e) {
			throw new ValidationException(e.getMessage());
		}
	}
}
