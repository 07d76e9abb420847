/*
 * Holds an optional text body plus a list of obsolete items for one HiCOMMENT schema element, and
 * moves it between three forms: SAX parse callbacks, a DOM Element, and XML bytes written straight
 * to a stream. During SAX parsing, initByAttributes reads metadata, putTextContent stores the text
 * and placeSonObject collects ObsoleteItem sons. importFromElement and exportToElement do the same
 * round trip through DOM. doSerialize writes the start tag, text, children, obsolete items and
 * optional metadata in that order. The setters and doSerialize call into ConfigObject state: the
 * read-only flag, the dirty and clean marks, the children and the metadata.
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

public class HiCOMMENT extends ConfigObject {

	/**
	 * Null means the element has no text; doSerialize then also skips writing the '>' that closes
	 * the start tag.
	 */
	private String content;

	public HiCOMMENT() {
		this(true);
	}

	public HiCOMMENT(boolean needInit) {
		nameSpace = "schema";
		if (needInit)
			init();
	}

	public String getObjectTypeName() {
		return "HiCOMMENT";
	}
	

	public String getOptContent() {
		return content;
	}

	/**
	 * A read-only object rejects changes with an Error, not a checked exception. putTextContent
	 * and importFromElement assign content directly, so they do not run this check or setDirty.
	 */
	public void setOptContent(String value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		content = value;
	}

	public int getObjectType() {
		return 392;
	}

	public void validate() throws ValidationException {
	}
	
	/**
	 * Only ObsoleteItem sons are kept and mark the object not clean; any other son object is
	 * dropped without an error.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		if (sonObject instanceof ObsoleteItem) {
			addObsoleteItem((ObsoleteItem) sonObject);
			setClean(false);
			return;
		}
	}

	public void putTextContent(String tContent) throws SAXException {
		content = tContent;
	}

	/**
	 * Checked and unchecked failures from readElement are both wrapped in SAXException, so the
	 * parser sees a single exception type.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			readElement(attris);
		} catch (RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}

	/**
	 * The read-only flag is pushed down to each obsolete item, so none of them can be changed
	 * through this object afterwards.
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
		// check nodeName
		if (!"HiCOMMENT".equals(element.getNodeName()))
			throw new ValidationException("HiCOMMENT: can't import element(" + element.getNodeName() + ")!");

		// Only the element's text node is read here; content keeps its previous value when the
		// element has no text.
		Node childTextNode = XMLHelper.getTextNode(element);
		if (childTextNode != null) {
			content = childTextNode.getNodeValue();
		}
		
		// get child elements
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");

		for (int i = 0; i < obsoleteItems.size(); i++) {
			Element e = obsoleteItems.get(i);

			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			// A missing DeletedI rejects the whole import; items read before it have already been
			// added by then.
			if (deletedI == null)
				throw new ValidationException("HiCOMMENT/ObsoleteItem/DeletedI: element is require!");
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null) {
				try {
					// A value that is not a long, such as DeletedT="abc", raises
					// NumberFormatException and is reported as a ValidationException carrying the
					// parser's message.
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch (Exception ex) {
					throw new ValidationException("HiCOMMENT/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
				}
			}
			
			addObsoleteItem(obItem);

		}
		
		// read metadata
		readElement(element);
		// Metadata is read last, after content and obsolete items are in place, and the object is
		// then marked not clean.
		setClean(false);
	}

	public Element exportToElement(Document doc) throws ValidationException {
		validate();
		
		Element element = doc.createElement("HiCOMMENT");

		// The text node is appended before any child or ObsoleteItem element, matching the order
		// doSerialize writes.
		if (content != null) {
			Node n = doc.createTextNode(content);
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
			// A DeletedT of -1 leaves the attribute out of the element.
			if (o.getDeletedT() != -1L)
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			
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
			StringBuffer strAttrs = new StringBuffer("<HiCOMMENT ");

			/*
			 * attributes for HiCOMMENT
			 */
			if (nameSpace != null && nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");
		

			// trim drops the trailing space after the last attribute, so the later '>' or '/>'
			// follows it directly, as in _v="3"/>.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			/*
			 * simple text content: written first, sub elements and the end tag follow
			 */
			StringBuffer strSimple = new StringBuffer(">");
			// When text exists, the '>' closing the start tag is written together with the text,
			// which is passed through checkXMLContent.
			if (content != null) {
				strSimple.append(AbstractSchema.checkXMLContent(content));

				os_for_xml_generating.write(strSimple.toString().getBytes("UTF-8"));
			}

			/*
			 * for other sub element
			 */
			boolean closed = content != null;

			// write children
            Vector<?> v = getChildren();
            int cNum = v.size();
			int oNum = getObsoleteItemCount();
			
			if ( (cNum > 0) || (oNum > 0) ) {
				// When content was null, the start tag is still open and must be closed before any
				// child is written.
				if (!closed)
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
			
			// append metadata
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

			// With no text, no children, no obsolete items and no metadata written, the result is
			// a self-closing tag, such as <HiCOMMENT NameSpace="schema" _i=".." _t=".." _d=".."
			// _v=".."/>.
			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</HiCOMMENT>".getBytes("UTF-8"));
			}
		} catch (IOException e) {
			throw new ValidationException(e.getMessage());
		}
	}

	private static final long serialVersionUID = 1L;

}
