/*
 * Stores an optional ICMP type and code as raw strings, plus an incoming flag, for one
 * configuration object, and converts them to and from XML. SAX parsing fills the object through
 * initByAttributes and placeSonObject, and importFromElement reads a DOM element. exportToElement
 * builds a DOM element, and doSerialize writes UTF-8 markup to a stream. Setters are blocked after
 * setReadonly, which also freezes the attached ObsoleteItems. Unlike the numeric fields of similar
 * objects, the type and code are never parsed, so any text is accepted.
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

public class RawIcmp extends ConfigObject {
	private static final long serialVersionUID = 1L;
	// Attribute declarations.
	private String icmpType;
	/**
	 * Kept as text, so a value like "8" or "echo" is stored and written back unchanged.
	 */
	private String icmpCode;
	/**
	 * Null leaves Incoming out of the output; otherwise it is written as "1" or "0".
	 */
	private Boolean incoming;

	public RawIcmp() {
		this(true);
	}

	/**
	 * nameSpace is fixed to "schema" before init() has a chance to run.
	 */
	public RawIcmp(boolean needInit) {
		super();
		nameSpace = "schema";
		if (needInit) {
			init();
		}
	}
	public String getObjectTypeName(){
		return "RawIcmp";
	}
	
	// Accessors for attribute IcmpType.
	public String getOptIcmpType() {
		return icmpType;
	}
	public void setOptIcmpType(String value) {
		// A readonly object throws Error here without being marked dirty.
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.setDirty();
		this.icmpType = value;
	}

	// Accessors for attribute IcmpCode.
	public String getOptIcmpCode() {
		return icmpCode;
	}
	public void setOptIcmpCode(String value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.setDirty();
		this.icmpCode = value;
	}

	// Accessors for attribute Incoming.
	public Boolean getOptIncoming() {
		return incoming;
	}
	public void setOptIncoming(Boolean value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.setDirty();
		this.incoming = value;
	}

	public int getObjectType() {
		return 303;
	}

	public void validate() throws ValidationException {

	}
	
	/**
	 * Non-ObsoleteItem sons are dropped silently; an ObsoleteItem is added to the list and the
	 * clean flag is cleared.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		if (sonObject instanceof ObsoleteItem){
			addObsoleteItem((ObsoleteItem)sonObject);
			setClean(false);
			return;
		}
	}

	public void putTextContent(String tContent) throws SAXException {

	}
	
	/**
	 * IcmpType and IcmpCode are copied verbatim, so no value can fail here. Only Incoming is
	 * interpreted: exactly "1" gives true and anything else gives false.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try{
			String value;
			{
				value = attris.getValue("IcmpType");
				if (value != null) {
					this.icmpType = value;
				}
			}
			{
				value = attris.getValue("IcmpCode");
				if (value != null) {
					this.icmpCode = value;
				}
			}
			{
				value = attris.getValue("Incoming");
				if (value != null) {
					this.incoming = "1".equals(value);
				}
			}
			// Inherited attributes are read after the ICMP ones.
			readElement(attris);
		} catch (RuntimeException e) {
			// Any failure, including one from readElement, reaches the caller as a SAXException.
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}
	
	public void setReadonly(){
		super.setReadonly();
		
		// Each attached obsolete item is frozen too.
		for(int i=0;i<this.getObsoleteItemCount();i++){
			ObsoleteItem o =this.getObsoleteItem(i);
			o.setReadonly();
		}
	}

	public void checkIntegrity() throws SAXException {

	}

	public void importFromElement(Element element) throws ValidationException {
		// The node name must be exactly RawIcmp, or nothing is imported.
		if (!"RawIcmp".equals(element.getNodeName())) {
			throw new ValidationException("RawIcmp: can't import element(" + element.getNodeName() + ")!");
		}

		{
			String value = XMLHelper.getAttribute(element, "IcmpType");
			if (value != null) {
				this.icmpType = value;
			}
		}

		{
			String value = XMLHelper.getAttribute(element, "IcmpCode");
			if (value != null) {
				this.icmpCode = value;
			}
		}

		{
			String value = XMLHelper.getAttribute(element, "Incoming");
			if (value != null) {
				this.incoming = "1".equals(value);
			}
		}

		// A child without DeletedI, or with a DeletedT that is not a number, stops the import with
		// a ValidationException. Items that were already added stay in the list.
		ArrayList<Element> obsoleteItems =XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for(int i=0;i<obsoleteItems.size();i++){
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if (deletedI == null){
				throw new ValidationException("RawIcmp/ObsoleteItem/DeletedI: element is require!");
			}
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null){
				try{
					obItem.setDeletedT(Long.parseLong(deletedT));
				}catch(Exception ex){
					throw new ValidationException("RawIcmp/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
				}
			}
			addObsoleteItem(obItem);
		}
		
		readElement(element);
	
		// The object is marked not clean once the import finishes.
		this.setClean(false);
	}

	public Element exportToElement(Document doc) throws ValidationException {
		validate();

		Element element = doc.createElement("RawIcmp");

		if (icmpType != null) {
			element.setAttribute("IcmpType", icmpType);
		}

		if (icmpCode != null) {
			element.setAttribute("IcmpCode", icmpCode);
		}

		if (incoming != null) {
			element.setAttribute("Incoming", incoming ? "1" : "0");
		}

		Vector<?> v = getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			// Nested objects export themselves and are appended before the obsolete items.
			element.appendChild(t.exportToElement(doc));
		}

		for(int i=0;i<this.getObsoleteItemCount();i++){
			ObsoleteItem o =this.getObsoleteItem(i);
			
			Element e = doc.createElement("ObsoleteItem");
			
			e.setAttribute("DeletedI",o.getDeletedI());
			// A DeletedT of -1 means no deletion time, so the attribute is omitted.
			if (o.getDeletedT() != -1){
				e.setAttribute("DeletedT",String.valueOf(o.getDeletedT()));
			}
			element.appendChild(e);
		}
		
		// The inherited code gets the last chance to change the element.
		updateElement(element);

		return element;
	}

	public void doSerialize(OutputStream os_for_xml_generating)
			throws ValidationException {
		this.doSerialize(os_for_xml_generating, false);
	}

	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
		try {
			validate();

			StringBuffer strAttrs = new StringBuffer("<RawIcmp ");

			if (this.icmpType!=null) {
				// Unlike the DOM path, where setAttribute handles quoting, the hand-written string
				// is passed through checkXMLContent before it is placed inside quotes.
				strAttrs.append("IcmpType=\"").append(checkXMLContent(icmpType)).append("\" ");
			}
			if (this.icmpCode!=null) {
				strAttrs.append("IcmpCode=\"").append(checkXMLContent(icmpCode)).append("\" ");
			}
			if (this.incoming!=null) {
				strAttrs.append("Incoming=").append(incoming ? "\"1\" " : "\"0\" ");
			}
			if (this.nameSpace!=null&&this.nameSpace.trim().length()>0){
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			}
			// The _i, _t, _d and _v values from the inherited getters are written on every call.
			strAttrs.append("_i=\"").append(this.getI()).append("\" ");
			strAttrs.append("_t=\"").append(this.getT()).append("\" ");
			strAttrs.append("_d=\"").append(this.getD()).append("\" ");
			strAttrs.append("_v=\"").append(this.getV()).append("\" ");
			// Trimming drops the trailing space before '>' or "/>" is added.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			// This flag records whether '>' has been written. For example, an object with one
			// obsolete item and no metadata gives <RawIcmp ...><ObsoleteItem .../></RawIcmp>.
			boolean closed = false;
			Vector<?> v = getChildren();
			int cNum = v.size();
			int oNum = this.getObsoleteItemCount();
			if (cNum > 0 || oNum>0) {
				os_for_xml_generating.write('>');
				closed = true;
				for (int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable) v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
				for(int i=0;i<this.getObsoleteItemCount();i++){
					ObsoleteItem o =this.getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}

			if (appendMetadata) {
				MetadataAttributes metadata = getMetadataAttributes();
				// The Metadata child is only written when metadata is requested and available, and
				// it opens the tag if nothing else has.
				if (metadata != null) {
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
			
			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</RawIcmp>".getBytes("UTF-8"));
			}

		} catch (IOException e) {
			// Write errors are turned into ValidationException, and only the message is kept.
			throw new ValidationException(e.getMessage());
		}
	}		
}
