/*
 * Holds an optional protocol number, incoming flag and length for one configuration object and
 * moves them between the object and XML. Values come in from SAX attributes through
 * initByAttributes and placeSonObject, or from a DOM element through importFromElement. They go
 * out as a DOM element through exportToElement, or as UTF-8 markup written straight to a stream by
 * doSerialize. Setters refuse changes after setReadonly and mark the object dirty, and setReadonly
 * also freezes each attached ObsoleteItem. Obsolete items sit in the inherited list and are
 * written after the child objects in both output paths.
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

public class RawEthernet extends ConfigObject {
	private static final long serialVersionUID = 1L;
	// Attribute declarations.
	private Long protocolNumber;
	/**
	 * Null means the Incoming attribute is left out on output; otherwise it is written as "1" or
	 * "0".
	 */
	private Boolean incoming;
	/**
	 * Null means the Length attribute is left out on output.
	 */
	private Long length;

	public RawEthernet() {
		// Passing true makes the new object run init().
		this(true);
	}

	public RawEthernet(boolean needInit) {
		super();
		// doSerialize writes this value as the NameSpace attribute whenever it is not blank.
		nameSpace = "schema";
		// With false, init() is skipped and the caller is left to set the object up.
		if (needInit) {
			init();
		}
	}
	public String getObjectTypeName(){
		return "RawEthernet";
	}
	
	// Accessors for attribute ProtocolNumber.
	public Long getOptProtocolNumber() {
		return protocolNumber;
	}
	public void setOptProtocolNumber(Long value) {
		// The readonly check runs before setDirty, so a frozen object is neither changed nor
		// marked dirty.
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.setDirty();
		this.protocolNumber = value;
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

	// Accessors for attribute Length.
	public Long getOptLength() {
		return length;
	}
	public void setOptLength(Long value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.setDirty();
		this.length = value;
	}

	public int getObjectType() {
		return 301;
	}

	public void validate() throws ValidationException {

	}
	
	/**
	 * Only ObsoleteItem sons are kept, and they also clear the clean flag; any other son object is
	 * ignored without an error.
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
	 * Each attribute that is present overwrites its field, while an absent one leaves the field as
	 * it is. For example, ProtocolNumber="abc" makes Long.valueOf throw NumberFormatException,
	 * which becomes a ValidationException and then a SAXException at the outer catch.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try{
			String value;
			{
				value = attris.getValue("ProtocolNumber");
				if (value != null) {
					try {
						this.protocolNumber = Long.valueOf(value);
					} catch (RuntimeException ex) {
						throw new ValidationException("RawEthernet/ProtocolNumber: invalid attribute value:" + value + "! " + ex.getMessage());
					} catch (Exception ex) {
						throw new ValidationException("RawEthernet/ProtocolNumber: invalid attribute value:" + value + "! " + ex.getMessage());
					}
				}
			}
			{
				value = attris.getValue("Incoming");
				if (value != null) {
					// Only the exact text "1" gives true, so "true" or "0" both give false.
					this.incoming = "1".equals(value);
				}
			}
			{
				value = attris.getValue("Length");
				if (value != null) {
					try {
						this.length = Long.valueOf(value);
					} catch (RuntimeException ex) {
						throw new ValidationException("RawEthernet/Length: invalid attribute value:" + value + "! " + ex.getMessage());
					} catch (Exception ex) {
						throw new ValidationException("RawEthernet/Length: invalid attribute value:" + value + "! " + ex.getMessage());
					}
				}
			}
			// The inherited reader runs after the three schema attributes so that it handles the
			// remaining attributes.
			readElement(attris);
		} catch (RuntimeException e) {
			// Both catches wrap the cause, so callers only ever see SAXException from this method.
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}
	
	public void setReadonly(){
		super.setReadonly();
		
		// Freezing the attached obsolete items keeps them from being changed on an object that is
		// itself readonly.
		for(int i=0;i<this.getObsoleteItemCount();i++){
			ObsoleteItem o =this.getObsoleteItem(i);
			o.setReadonly();
		}
	}

	public void checkIntegrity() throws SAXException {

	}

	/**
	 * Rejects any element whose node name is not RawEthernet before reading anything from it.
	 */
	public void importFromElement(Element element) throws ValidationException {
		if (!"RawEthernet".equals(element.getNodeName())) {
			throw new ValidationException("RawEthernet: can't import element(" + element.getNodeName() + ")!");
		}

		{
			String value = XMLHelper.getAttribute(element, "ProtocolNumber");
			if (value != null) {
				try {
					this.protocolNumber = Long.valueOf(value);
				} catch (Exception ex) {
					throw new ValidationException("RawEthernet/ProtocolNumber: invalid attribute value:" + value + "! " + ex.getMessage());
				}
			}
		}

		{
			String value = XMLHelper.getAttribute(element, "Incoming");
			if (value != null) {
				this.incoming = "1".equals(value);
			}
		}

		{
			String value = XMLHelper.getAttribute(element, "Length");
			if (value != null) {
				try {
					this.length = Long.valueOf(value);
				} catch (Exception ex) {
					throw new ValidationException("RawEthernet/Length: invalid attribute value:" + value + "! " + ex.getMessage());
				}
			}
		}

		// Each ObsoleteItem child needs DeletedI, and DeletedT is optional. A DeletedT that is not
		// a number, such as "x", aborts the whole import.
		ArrayList<Element> obsoleteItems =XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for(int i=0;i<obsoleteItems.size();i++){
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if (deletedI == null){
				throw new ValidationException("RawEthernet/ObsoleteItem/DeletedI: element is require!");
			}
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null){
				try{
					obItem.setDeletedT(Long.parseLong(deletedT));
				}catch(Exception ex){
					throw new ValidationException("RawEthernet/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
				}
			}
			addObsoleteItem(obItem);
		}
		
		readElement(element);
	
		// The object is flagged as not clean after import, just as placeSonObject does.
		this.setClean(false);
	}

	public Element exportToElement(Document doc) throws ValidationException {
		// validate() runs first so an invalid object produces no element.
		validate();

		Element element = doc.createElement("RawEthernet");

		if (protocolNumber != null) {
			element.setAttribute("ProtocolNumber", protocolNumber.toString());
		}

		if (incoming != null) {
			element.setAttribute("Incoming", incoming ? "1" : "0");
		}

		if (length != null) {
			element.setAttribute("Length", length.toString());
		}

		// Child objects are appended before the obsolete items, and each child builds its own
		// element.
		Vector<?> v = getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		for(int i=0;i<this.getObsoleteItemCount();i++){
			ObsoleteItem o =this.getObsoleteItem(i);
			
			Element e = doc.createElement("ObsoleteItem");
			
			e.setAttribute("DeletedI",o.getDeletedI());
			// A DeletedT of -1 is taken to mean no deletion time, and the attribute is left out.
			if (o.getDeletedT() != -1){
				e.setAttribute("DeletedT",String.valueOf(o.getDeletedT()));
			}
			element.appendChild(e);
		}
		
		// updateElement lets the inherited code add its own attributes to the finished element.
		updateElement(element);

		return element;
	}

	public void doSerialize(OutputStream os_for_xml_generating)
			throws ValidationException {
		// Serializes without the Metadata child.
		this.doSerialize(os_for_xml_generating, false);
	}

	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
		try {
			validate();

			// Each attribute adds a trailing space, and the trim before writing removes the last
			// one.
			StringBuffer strAttrs = new StringBuffer("<RawEthernet ");

			if (this.protocolNumber!=null) {
				strAttrs.append("ProtocolNumber=\"").append(protocolNumber.toString()).append("\" ");
			}
			if (this.incoming!=null) {
				strAttrs.append("Incoming=").append(incoming ? "\"1\" " : "\"0\" ");
			}
			if (this.length!=null) {
				strAttrs.append("Length=\"").append(length.toString()).append("\" ");
			}
			if (this.nameSpace!=null&&this.nameSpace.trim().length()>0){
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			}
			// The four inherited values are written on every call, even when the optional
			// attributes are absent.
			strAttrs.append("_i=\"").append(this.getI()).append("\" ");
			strAttrs.append("_t=\"").append(this.getT()).append("\" ");
			strAttrs.append("_d=\"").append(this.getD()).append("\" ");
			strAttrs.append("_v=\"").append(this.getV()).append("\" ");
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			// The start tag is left open so that it can be self-closed when nothing follows. With
			// no children, no obsolete items and no metadata the output ends with "/>"; otherwise
			// '>' is written once and the end tag closes the element.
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

			// Metadata can be the only content, so it may be the step that first writes '>'.
			if (appendMetadata) {
				MetadataAttributes metadata = getMetadataAttributes();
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
				os_for_xml_generating.write("</RawEthernet>".getBytes("UTF-8"));
			}

		} catch (IOException e) {
			// Stream failures are reported as ValidationException carrying only the IOException
			// message.
			throw new ValidationException(e.getMessage());
		}
	}		
}
