/*
 * Holds a transport server certificate and converts it to and from XML: a required name carried in
 * the CertName attribute, a required text body and any obsolete items. A SAX parse fills it
 * through initByAttributes for the name and putTextContent for the body, and importFromElement
 * does the same from a DOM element. exportToElement and doSerialize both call validate first, so a
 * certificate missing its name or its text is never written. While isReadonly() reports true, both
 * setters throw an Error.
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

public class TransportServerCertificate extends ConfigObject {
	private static final long serialVersionUID = 1L;
	private String certName;
	private String content;
	public TransportServerCertificate() {
		this(true);
	}
	/**
	 * No child groups are registered here; placeSonObject attaches only obsolete items.
	 */
	public TransportServerCertificate(boolean needInit) {
		nameSpace = "schema";
		if (needInit) {
			init();
		}
	}
	public String getObjectTypeName() {
		return "TransportServerCertificate";
	}
	public String getCertName() {
		return certName;
	}
	public void setCertName(String value) {
		// This throws an Error rather than an exception, so catch (Exception) blocks do not stop
		// it; setDirty is called before the value changes.
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		certName = value;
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
	public int getObjectType() {
		return 54;
	}
	public void validate() throws ValidationException {
		// Only null is rejected, so an empty name or an empty body passes.
		if (certName == null) {
			throw new ValidationException("TransportServerCertificate/CertName: attribute is required!");
		}
		if (content == null) {
			throw new ValidationException("TransportServerCertificate: content is required!");
		}
	}
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		// Every son that is not an ObsoleteItem is dropped without error.
		if (sonObject instanceof ObsoleteItem) {
			addObsoleteItem((ObsoleteItem) sonObject);
			setClean(false);
			return;
		}
	}
	public void putTextContent(String tContent) throws SAXException {
		// This assigns rather than appends, so if the text arrives in more than one call, only the
		// last piece is kept.
		content = tContent;
	}
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			String value = attris.getValue("CertName");
			// A missing CertName raises a ValidationException inside the try, and the second catch
			// wraps it in a SAXException.
			if (value == null) {
				throw new ValidationException("TransportServerCertificate/CertName: attribute is required!");
			}
			certName = value;
			/* read internal attributes */
			readElement(attris);
		} catch (RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}
	public	void setReadonly() {
		super.setReadonly();
		for (int i=0;i<getObsoleteItemCount();i++){
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}
	/**
	 * Nothing is checked, since no child groups are kept.
	 */
	public void checkIntegrity() throws SAXException {
	}
	public void importFromElement(Element element) throws ValidationException {
		if (!"TransportServerCertificate".equals(element.getNodeName())) {
			throw new ValidationException("TransportServerCertificate: can't import element(" + element.getNodeName() + ")!");
		}
		String value = XMLHelper.getAttribute(element, "CertName");
		if (value == null) {
			throw new ValidationException("TransportServerCertificate/CertName: attribute is required!");
		}
		certName = value;
		// The body comes from the node that XMLHelper.getTextNode returns; without one the import
		// fails after certName has already been stored.
		Node childTextNode = XMLHelper.getTextNode(element);
		if (childTextNode == null) {
			throw new ValidationException("TransportServerCertificate: content is require!");
		}
		content = childTextNode.getNodeValue();
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for (int i = 0; i < obsoleteItems.size(); i++) {
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			// Each ObsoleteItem needs DeletedI; a DeletedT that does not parse as a long fails
			// with the parser's message appended.
			if (deletedI == null) {
				throw new ValidationException("TransportServerCertificate/ObsoleteItem/DeletedI: element is require!");
			}
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
				if (deletedT != null) {
				try {
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch (Exception ex) {
						throw new ValidationException("TransportServerCertificate/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
				}
			}
			addObsoleteItem(obItem);
		}
		/* read internal attributes */
		readElement(element);
		setClean(false);
	}
	public Element exportToElement(Document d) throws ValidationException{
		validate();
		Element element = d.createElement("TransportServerCertificate");
		// After validate both certName and content are non-null, so both branches run on every
		// successful call.
		if (certName != null){
			element.setAttribute("CertName", certName);
		}
		if(content != null){
			Node n = d.createTextNode(content);
			element.appendChild(n);
		}
		Vector<?> v = getChildren();
		for(int i=0; i<v.size(); i++) {
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(d));
		}
		for (int i=0;i<getObsoleteItemCount();i++){
			ObsoleteItem o = getObsoleteItem(i);
			Element e = d.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// A DeletedT of -1 is not written as an attribute.
			if (o.getDeletedT() != -1){
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			}
			element.appendChild(e);
		}
		/* add internal attributes */
		updateElement(element);
		return element;
	}
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		doSerialize(os_for_xml_generating,false);
	}
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
		try {
			validate();
			StringBuffer strAttrs = new StringBuffer("<TransportServerCertificate ");
			if (certName != null) {
				// CertName and the content pass through checkXMLContent before they are written;
				// NameSpace and the internal attributes are appended as they are.
				strAttrs.append("CertName=\"").append(AbstractSchema.checkXMLContent(certName)).append("\" ");
			}
			if (nameSpace != null && nameSpace.trim().length() != 0) {
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
			// append internal attributes
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			// When content is present, the start tag is closed and the text written here; the
			// sub-items and the end tag follow below.
			StringBuffer strSimple = new StringBuffer(">");
			boolean closed = false;
			// validate has already rejected a null content, so this branch runs whenever this
			// point is reached, and the element always ends with an end tag rather than "/>".
			if (content != null) {
				strSimple.append(AbstractSchema.checkXMLContent(content));
				os_for_xml_generating.write(strSimple.toString().getBytes("UTF-8"));
				closed = true;
			}
			Vector<?> v = getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();
			/* now we should output some elements, so don't close the tag */
			if (cNum>0 || oNum>0){
				if (!closed){
					os_for_xml_generating.write('>');
					closed = true;
				}
				for(int i=0; i<v.size(); i++) {	
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
				for (int i=0;i<getObsoleteItemCount();i++){
					ObsoleteItem o = getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}
			if (appendMetadata){
				// The Metadata element is nested after the obsolete items, and only when it is
				// requested and available.
				MetadataAttributes metadata = getMetadataAttributes();
				if (metadata != null){
					if (!closed){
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
			if (!closed){
				os_for_xml_generating.write(("/>").getBytes("UTF-8"));
			}else{
				os_for_xml_generating.write("</TransportServerCertificate>".getBytes("UTF-8"));
			}
		} catch (IOException e) {
			// IO failures surface as a ValidationException that carries only the message text.
			throw new ValidationException(e.getMessage());
		}
	}
}
