/*
 * Models one element whose single required value is its text content, with no attributes of its
 * own beyond the common _i/_t/_d/_v ones. The text arrives through putTextContent during SAX
 * parsing, or from the element's text node on DOM import. It leaves as a text node on DOM export,
 * or as escaped text inside the tag when streamed. ObsoleteItem entries are handled exactly as for
 * the other schema types. validate() rejects a null content, and both export paths call it before
 * writing anything.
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

public class IdsChildSignatureLink extends ConfigObject{
	private static final long serialVersionUID = 1L;
	/**
	 * Stays null until set by the setter, SAX text or DOM import; while null, every export fails
	 * validation.
	 */
	private String content; //text content of IdsChildSignatureLink. DataType is String
	
	public IdsChildSignatureLink() {
		this(true);
	}
	
	public IdsChildSignatureLink(boolean needInit) {
		nameSpace = "schema";
		if (needInit) init();
	}

	@Override
	public String getObjectTypeName() {
		return "IdsChildSignatureLink";
	}
	
	public String getContent() {
		return content;
	}
	
	public void setContent(String value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		content = value;
	}
	
	@Override
	public int getObjectType() {
		return 485;
	}

	@Override
	public void validate() throws ValidationException {
		// Only null is rejected; an empty string passes and is written as an empty text body.
		if (content == null) throw new ValidationException("IdsChildSignatureLink: content is required!");
	}

	@Override
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		if (sonObject instanceof ObsoleteItem) {
			addObsoleteItem((ObsoleteItem) sonObject);
			setClean(false);
			return;
		}
	}

	@Override
	public void putTextContent(String tContent) throws SAXException {
		// Replaces content outright, with no read-only check and no dirty flag; if the parser
		// delivers text in several calls, only the last piece is kept.
		this.content = tContent;
	}

	@Override
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			// The element has no type-specific attributes, so only readElement runs; its
			// exceptions are wrapped in SAXException.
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
		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}
	
	@Override
	public void checkIntegrity() throws SAXException {
		//no check for IdsChildSignatureLink
	}

	@Override
	public void importFromElement(Element element) throws ValidationException {
		if (!"IdsChildSignatureLink".equals(element.getNodeName())) {
			throw new ValidationException("IdsChildSignatureLink: can't import element(" + element.getNodeName() + ")!");
		}
		// An element without a text node is rejected, for example `<IdsChildSignatureLink/>`;
		// otherwise content is the node's value taken as is.
		Node childTextNode = XMLHelper.getTextNode(element);
		if(childTextNode == null) 
			throw new ValidationException("IdsChildSignatureLink: content is require!");
		content = childTextNode.getNodeValue();
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for (int i = 0; i < obsoleteItems.size(); i++) {
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if (deletedI == null) {
				throw new ValidationException("IdsChildSignatureLink/ObsoleteItem/DeletedI: element is require!");
			}
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null) {
				try {
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch(Exception ex) {
					throw new ValidationException("IdsChildSignatureLink/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
				}
			}
			addObsoleteItem(obItem);
		}
		readElement(element);
		// Not reached if the text node or any obsolete item fails; content may already have been
		// replaced by then.
		setClean(false);
	}


	@Override
	public Element exportToElement(Document doc) throws ValidationException {
		validate();
		Element element = doc.createElement("IdsChildSignatureLink");
		// validate() above has already thrown for null content, so on any successful export this
		// text node is added.
		if(content != null) { 
			Node n = doc.createTextNode(content);
			element.appendChild(n);
		} 
		//children
		Vector<?> v = getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		//obsolete items
		for(int i = 0; i < getObsoleteItemCount(); i++) {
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


	@Override
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		doSerialize(os_for_xml_generating, false);
	}

	@Override
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
		try {
			//check require
			validate();
			//start gen 
			StringBuffer strAttrs = new StringBuffer("<IdsChildSignatureLink ");
			if(nameSpace != null && nameSpace.trim().length() > 0) strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			// strSimple holds the '>' that ends the start tag plus the escaped content; since
			// validate() passed, content is non-null, closed starts true and the later '>' writes
			// are skipped.
			StringBuffer strSimple = new StringBuffer(">");
			if(content != null) { strSimple.append(AbstractSchema.checkXMLContent(content)); os_for_xml_generating.write(strSimple.toString().getBytes("UTF-8")); }
			boolean closed = content != null;
			//children
			Vector<?> v = getChildren();
			int cNum = v.size();
			//obsolete items
			int oNum = getObsoleteItemCount();
			// Children and obsolete items follow the text inside the same element, e.g.
			// `...>x<ObsoleteItem .../></IdsChildSignatureLink>`.
			if (cNum > 0 || oNum > 0) {
				if (!closed) os_for_xml_generating.write('>');
				closed = true;
				for (int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable) v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
				for(int i = 0; i < getObsoleteItemCount(); i++) {
					ObsoleteItem o = getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}
			//metadata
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
			//end gen
			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</IdsChildSignatureLink>".getBytes("UTF-8"));
			}
		} catch(IOException e) {
			throw new ValidationException(e.getMessage());
		}
	}
}
