/*
 * Models a schema config object whose payload is an optional text value plus a list of obsolete
 * items, with no typed child slots of its own. A SAX-style parser fills it through
 * initByAttributes, putTextContent and placeSonObject, or importFromElement fills it from a DOM
 * element. It is written back either as a DOM element by exportToElement or as UTF-8 bytes by
 * doSerialize. The public setter refuses changes once setReadonly has run, while putTextContent
 * and importFromElement assign the content field directly.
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

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class GroupId extends ConfigObject {
	private static final long serialVersionUID = 1L;
	
	public GroupId() {
		this(true);
	}

	/**
	 * The namespace is fixed to schema in both constructor paths and is written as the NameSpace
	 * attribute by doSerialize; init runs only when needInit is true.
	 */
	public GroupId(boolean needInit) {
		this.nameSpace = "schema";
		if (needInit) init();

	}

	public String getObjectTypeName() {
		return "GroupId";
	}
	/**
	 * Text content of the element. Null means there is no text, so exportToElement adds no text
	 * node and doSerialize writes no text.
	 */
	private String content = null;

	
	public String getOptContent() {
		return content;
	} 
	/**
	 * On a readonly object this throws an Error, not an exception, so catch blocks for Exception
	 * do not stop it. Otherwise it marks the object dirty before storing the value, null included.
	 */
	public void setOptContent(String value) {
		if (isReadonly()) throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		content = value;
	} 

	public int getObjectType() {
		return 120;
	}
	
	public void validate() throws ValidationException {
	}

	/**
	 * Only ObsoleteItem children are accepted; any other type is ignored without error.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		if (sonObject instanceof ObsoleteItem) {
			this.addObsoleteItem((ObsoleteItem)sonObject);
			this.setClean(false);
			return;
		} 
	}

	/**
	 * Unlike setOptContent, this stores the text with no readonly check and no setDirty call,
	 * replacing any earlier content.
	 */
	public void putTextContent(String tContent) throws SAXException {
		content = tContent;
	}

	/**
	 * GroupId reads no attributes of its own, so only the shared ones go through readElement. Any
	 * checked or unchecked failure is rethrown wrapped in a SAXException.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			this.readElement(attris);
		}
		catch(RuntimeException e) {
			throw new SAXException(e);
		}
		catch(Exception e) {
			throw new SAXException(e);
		}
	}
	
	/**
	 * Readonly is applied to this object and then to each obsolete item; entries held in
	 * getChildren are not visited here.
	 */
	public void setReadonly() {
		super.setReadonly();
		for (int i = 0; i < this.getObsoleteItemCount(); i++) {
			ObsoleteItem o = this.getObsoleteItem(i);
			
			o.setReadonly();
		}

	}
	
	public void checkIntegrity() throws SAXException {
	}

	/**
	 * The element name must be exactly GroupId. Content is replaced only when XMLHelper finds a
	 * text node, so an element without text keeps the current value. Each ObsoleteItem child needs
	 * a DeletedI attribute and may carry a numeric DeletedT. A missing DeletedI, or a DeletedT
	 * such as 12x, aborts the import with a ValidationException after earlier items were already
	 * added.
	 */
	public void importFromElement(Element element) throws ValidationException {
		if (!"GroupId".equals(element.getNodeName())) throw new ValidationException("GroupId" + ": can't import element(" + element.getNodeName() + ")!");
		org.w3c.dom.Node childTextNode = XMLHelper.getTextNode(element);
		if (childTextNode != null) content = childTextNode.getNodeValue();
	
	
		java.util.ArrayList<org.w3c.dom.Element> obsoleteItems = XMLHelper.getChildElementByName(element,"ObsoleteItem");
		for (int i = 0; i < obsoleteItems.size(); i++) {
			org.w3c.dom.Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e,"DeletedI");
			if (deletedI == null) throw new ValidationException("GroupId"+"/ObsoleteItem/DeletedI: element is require!");
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e,"DeletedT");
			if (deletedT != null) {try { obItem.setDeletedT(Long.parseLong(deletedT)); } catch(Exception ex) {throw new ValidationException("GroupId"+"/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());}}
			this.addObsoleteItem(obItem);
		}
		this.readElement(element);
		this.setClean(false);
	}
	
	
	/**
	 * Builds the element in a fixed order: text first, then each child's own export, then one
	 * ObsoleteItem element per item with DeletedT left out when it is -1. The shared attributes
	 * are added last through updateElement.
	 */
	public Element exportToElement(Document doc) throws ValidationException {
		this.validate();
		Element element = doc.createElement("GroupId");

		// process text content...
		if (content != null) {
			org.w3c.dom.Node n = doc.createTextNode(content);
			element.appendChild(n);
		}
		java.util.Vector<?> v = this.getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		for (int i = 0; i < this.getObsoleteItemCount(); i++) {
			ObsoleteItem o = this.getObsoleteItem(i);
			org.w3c.dom.Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			if (o.getDeletedT() != -1) e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));

			element.appendChild(e);
		}

		this.updateElement(element);
		return element;
	}

	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		doSerialize(os_for_xml_generating, false);
	}
	/**
	 * The start tag's attributes are written with the trailing space trimmed. The closed flag
	 * records whether the start tag's closing bracket has been written. With content set it is
	 * true at once, so an object with text but no children still ends with an end tag rather than
	 * a self-closing one. For example, null content, no children or obsolete items and
	 * appendMetadata false give a single self-closing GroupId tag.
	 */
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
		try {
			this.validate();
			StringBuffer strAttrs = new StringBuffer("<GroupId ");
			if (nameSpace != null && nameSpace.trim().length() > 0) strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			strAttrs.append("_i=\"").append(this.getI()).append("\" ");
			strAttrs.append("_t=\"").append(this.getT()).append("\" ");
			strAttrs.append("_d=\"").append(this.getD()).append("\" ");
			strAttrs.append("_v=\"").append(this.getV()).append("\" ");
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			StringBuffer strSimple = new StringBuffer(">");
			// When content is set the escaped text follows the start tag, and children, obsolete
			// items and metadata come after it, as exportToElement adds them after the text.
			if (content != null) {
				strSimple.append(AbstractSchema.checkXMLContent(content));
				os_for_xml_generating.write(strSimple.toString().getBytes("UTF-8"));
			}
			boolean closed = content != null;
			java.util.Vector<?> v = this.getChildren();
			int cNum = v.size();
			int oNum = this.getObsoleteItemCount();
			if (cNum > 0 || oNum > 0) {
				if (!closed)
					os_for_xml_generating.write('>');
				closed = true;
				for (int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
	
				for (int i = 0; i < this.getObsoleteItemCount(); i++) {
					ObsoleteItem o = this.getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}
			if (appendMetadata) {
				MetadataAttributes metadata = this.getMetadataAttributes();
				if (metadata != null) {
					if (!closed) {
						os_for_xml_generating.write('>');
						closed = true;
					}
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if (metadata.getOwner() != null) metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}
			if (!closed) os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else os_for_xml_generating.write("</GroupId>".getBytes("UTF-8"));
		}
		catch(IOException e) {
			// The I/O exception is replaced by a ValidationException carrying only its message.
			throw new ValidationException(e.getMessage());
		}
	}

}
