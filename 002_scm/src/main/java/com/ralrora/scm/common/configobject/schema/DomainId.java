/*
 * Holds one required text value for a config object in the "schema" namespace, and moves it
 * between three forms: SAX parsing (initByAttributes, putTextContent, placeSonObject), DOM import
 * and export, and XML bytes written straight to a stream. The text content and the inherited
 * obsolete items are the state these paths share, and both export forms write the items back.
 * validate runs before either export, so an object whose content is still null is never written.
 * setReadonly also marks each obsolete item read-only.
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

/**
 * Schema object holding a domain id as text content.
 */
public class DomainId extends ConfigObject {
	private static final long serialVersionUID = 1L;
	private String content;

	public DomainId() {
		this(true);
	}
	/**
	 * The namespace is set to "schema" whether or not init runs.
	 */
	public DomainId(boolean needInit) {
		this.nameSpace = "schema";
		if(needInit)
			init();
	}
	public String getObjectTypeName(){
		return "DomainId";
	}
	public String getContent(){
		return content;
	}
	/**
	 * A read-only object throws an Error rather than a checked exception, and setDirty is called
	 * before the value changes.
	 */
	public void setContent(String value){
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		content = value;
	}

	public int getObjectType() {
		return 115;
	}
	public void validate() throws ValidationException{
		if (content == null)
			throw new ValidationException("DomainId: content is required!");
	}

	/**
	 * Only ObsoleteItem children are taken, and any other son object is dropped without notice.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		if(sonObject instanceof ObsoleteItem){
			addObsoleteItem((ObsoleteItem)sonObject);
			setClean(false);
			return;
		}
	}
	/**
	 * Parser text replaces any earlier content as is, and unlike setContent this makes no
	 * read-only check and no setDirty call.
	 */
	public void putTextContent(String tContent) throws SAXException{
		this.content = tContent;
	}
	/**
	 * Any failure while reading the common attributes reaches the parser as one SAXException type.
	 */
	public void initByAttributes(Attributes attris) throws SAXException{
		try{
			// process common attributes
			readElement(attris);
		}catch(RuntimeException rEx){
			throw new SAXException(rEx);
		}catch(Exception e){
			throw new SAXException(e);
		}
	}
	public void setReadonly(){
		super.setReadonly();
		for (int i=0; i< getObsoleteItemCount(); i++){
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}
	public void checkIntegrity() throws SAXException{
	}

	/**
	 * For example, <DomainId>abc</DomainId> gives the content "abc", while an element with no text
	 * node is rejected.
	 */
	public void importFromElement(Element element) throws ValidationException {
		if(!"DomainId".equals(element.getNodeName()))
			throw new ValidationException("DomainId: can't import element(" + element.getNodeName() + ")!");
		Node childTextNode;
		childTextNode = XMLHelper.getTextNode(element);
		if(childTextNode == null)
			throw new ValidationException("DomainId: content is require!");
		else{
			this.content = childTextNode.getNodeValue();
		}
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName( element, "ObsoleteItem");
		for(int i = 0; i < obsoleteItems.size(); i ++){
			Element e = obsoleteItems.get(i);
			// DeletedI is required and DeletedT is optional, so DeletedT="12x" fails parseLong and
			// is reported as a ValidationException carrying the parse message.
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if(deletedI == null)
				throw new ValidationException("DomainId/ObsoleteItem/DeletedI: element is require!");
			ObsoleteItem obItem = new ObsoleteItem(deletedI);

			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if(deletedT != null){
				try {
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch(Exception ex) {
					throw new ValidationException("DomainId/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
				}
			}
			this.addObsoleteItem(obItem);
		}
		readElement(element);
		setClean(false);
	}
	public Element exportToElement(Document doc) throws ValidationException{
		this.validate();
		Element element = doc.createElement("DomainId");
		if(this.content != null){
			Node n =doc.createTextNode(this.content);
			element.appendChild(n);
		}
		Vector<?> v = this.getChildren();
		for (int i = 0; i < v.size(); i++) {
		    Transportable t = (Transportable) v.get(i);
		    element.appendChild(t.exportToElement(doc));
		}
		for (int i = 0; i < this.getObsoleteItemCount(); i++){
			ObsoleteItem o = this.getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI",o.getDeletedI());
			// A DeletedT of -1 stands for no timestamp, so the attribute is left out and the
			// element still matches what the import accepts.
			if(o.getDeletedT()!=-1)
				e.setAttribute("DeletedT",String.valueOf(o.getDeletedT()));
			element.appendChild(e);
		}
		updateElement(element);
		return element;
	}
	/**
	 * This overload never writes metadata.
	 */
	public void doSerialize(OutputStream os_for_xml_generating)
            throws ValidationException {
	  this.doSerialize(os_for_xml_generating, false);
	}
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata)
            throws ValidationException {
		try {
			this.validate();
			// Each attribute ends with a space, and the trim before writing removes the last one
			// so the start tag stays open for '>' or "/>".
			StringBuffer strAttrs = new StringBuffer("<DomainId ");
	        if (nameSpace != null && nameSpace.trim().length() >0) strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
	        strAttrs.append("_i=\"").append(this.getI()).append("\" ");
	        strAttrs.append("_t=\"").append(this.getT()).append("\" ");
	        strAttrs.append("_d=\"").append(this.getD()).append("\" ");
	        strAttrs.append("_v=\"").append(this.getV()).append("\" ");
			
	        os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			
			StringBuffer strSimple = new StringBuffer(">");
			// When content is set, the start tag is closed and the text is written before the
			// children, obsolete items and metadata below.
			if (this.content != null) {
				strSimple.append(AbstractSchema.checkXMLContent(content));
				os_for_xml_generating.write(strSimple.toString().getBytes("UTF-8"));
			}
			
			// closed records whether '>' has already been written, so the start tag is never
			// closed twice.
			boolean closed = this.content != null;
	
			Vector<?> v = this.getChildren();
			int cNum = v.size();
			int oNum = this.getObsoleteItemCount();
			// For example, with content "x", one child and no obsolete items, the output is ...>x,
			// then the child's bytes, then </DomainId>.
			if (cNum > 0 || oNum > 0) {
				if (!closed)
					os_for_xml_generating.write('>');
				closed = true;
				for (int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable) v.get(i);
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
					// Metadata alone also forces an open tag, so it ends up as a nested
					// <Metadata/> element.
					if (!closed) {
						os_for_xml_generating.write('>');
						closed = true;
					}
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if (metadata.getOwner() != null)
					   metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString()
							.getBytes("UTF-8"));
				}
			}
			if (!closed)
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
				os_for_xml_generating.write("</DomainId>".getBytes("UTF-8"));

		} catch (IOException ioEx) {
			// Stream failures surface as a ValidationException that carries only the IOException's
			// message.
			throw new ValidationException(ioEx.getMessage());
		}
	}
}
