/*
 * Holds one optional boolean, Enabled, plus any obsolete items, and converts them to and from XML
 * through SAX attributes, DOM elements and streamed UTF-8 markup. "1" means true, any other text
 * means false, and an absent attribute leaves the field null. getOptEnabled returns the stored
 * value or null, while getDefEnabled returns true whatever the field holds. With no required
 * members and no child groups, validate and checkIntegrity accept every state, so both export
 * paths always proceed.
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

public class SpiffyStart extends ConfigObject {
	private static final long serialVersionUID = 1L;
	
	/* Attribute Enabled
	 */
	private Boolean enabled;

	//Ctor
	public SpiffyStart(){
		this(true);
	}

	//Ctor
	public SpiffyStart(boolean needInit){
		// Unlike types with child objects, no child group is registered here, so only obsolete
		// items can be attached.
		nameSpace = "schema";

		if (needInit){
			init();
		}

	}

	public String getObjectTypeName(){
		return "SpiffyStart";
	}
	/* Member Enabled{DEFAULT}{READWRITE}:Enabled, boolean
	 * Default Value: true */
	public Boolean getDefEnabled(){
		// A constant, independent of the field; a stored false is visible only through
		// getOptEnabled.
		return Boolean.valueOf(true);
	}

	/* Member Enabled{OPTIONAL}{READWRITE}:Enabled, boolean */
	public Boolean getOptEnabled(){
		return enabled;
	}
	public void setOptEnabled(Boolean value){
		// Read-only objects reject the change with an Error; otherwise setDirty runs before the
		// field is assigned.
		if (isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		enabled = value;
	}

	public int getObjectType(){
		return 775;
	}

	public void validate() throws ValidationException {
	}

	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		// Only obsolete items are accepted; any other son object is dropped without error.
		if (sonObject instanceof ObsoleteItem){
			addObsoleteItem((ObsoleteItem)sonObject);
			setClean(false);
			return;
		}

	}

	public void putTextContent(String tContent) throws SAXException {
	}

	public void initByAttributes(Attributes attris) throws SAXException {
	try{
		/* Member Enabled */
		String v = attris.getValue("Enabled");
		// Only "1" gives true. A missing attribute leaves the current value in place, which is
		// null on a freshly built object.
		if (v != null){
			this.enabled = "1".equals(v);
		}
		readElement(attris);
	}catch (RuntimeException e1){
		throw new SAXException(e1);
	}catch (Exception e2){
		throw new SAXException(e2);
	}
	}

	public void setReadonly(){
		super.setReadonly();

		for (int i = 0; i < getObsoleteItemCount(); i++){
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}

	/**
	 * Nothing needs checking, because there are no required children.
	 */
	public void checkIntegrity() throws SAXException {
	}

 
	public void importFromElement(Element element) throws ValidationException {
		//Name of element must be equaled to SpiffyStart.
		if (!"SpiffyStart".equals(element.getNodeName())){
			throw new ValidationException("SpiffyStart: can't import element(" + element.getNodeName() + ")!");
		}
		//Import Enabled{OPTIONAL}{DEFAULT}{READWRITE}...........
		String value = XMLHelper.getAttribute(element, "Enabled");

		// The field is written directly, skipping the setter's read-only check and setDirty;
		// setClean(false) at the end records the change.
		if (value != null){
			this.enabled = "1".equals(value);
		}

		//Import ObsoleteItems....................
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");

		for (int i = 0; i < obsoleteItems.size(); i++){
			Element e = obsoleteItems.get(i);

			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			// DeletedI is required on each obsolete item, and DeletedT must parse as a long when
			// present.
			if (deletedI == null){
				throw new ValidationException("SpiffyStart/ObsoleteItem/DeletedI: element is require!");
			}

			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null){
				try{
					obItem.setDeletedT(Long.parseLong(deletedT));
				}catch (Exception ex){
					throw new ValidationException("SpiffyStart/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
			
				}
			
			}
			this.addObsoleteItem(obItem);
		}


		this.readElement(element);
		setClean(false);
	}

	public Element exportToElement(Document doc) throws ValidationException {
		//Validate this object..
		this.validate();

		Element element = doc.createElement("SpiffyStart");

		//Export Enabled
		if (this.enabled != null){
			element.setAttribute("Enabled", enabled ? "1" : "0");
		}

		Vector<?> v = getChildren();
		for (int i=0; i < v.size(); i++){
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		for (int i = 0; i < getObsoleteItemCount(); i++){
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");

			e.setAttribute("DeletedI", o.getDeletedI());

			// A DeletedT of -1 is treated as no time and left out.
			if (o.getDeletedT() != -1){
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			}

			element.appendChild(e);
		}

		this.updateElement(element);
		return element;
	}

	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		this.doSerialize(os_for_xml_generating, false);
	}

	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
		try{
			//Validate this object..
			this.validate();

			StringBuffer strAttrs = new StringBuffer("<SpiffyStart ");
			if (enabled != null){
				strAttrs.append("Enabled=").append(enabled ? "\"1\" " : "\"0\" ");
			}
			if (nameSpace != null && nameSpace.trim().length() > 0){
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
			strAttrs.append("_i=\"").append(this.getI()).append("\" ");
			strAttrs.append("_t=\"").append(this.getT()).append("\" ");
			strAttrs.append("_d=\"").append(this.getD()).append("\" ");
			strAttrs.append("_v=\"").append(this.getV()).append("\" ");
			// The trim removes the trailing space after the last attribute before the start tag is
			// written.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			// Example: an object with Enabled false, the constructor's namespace and no children,
			// obsolete items or metadata streams as <SpiffyStart Enabled="0" NameSpace="schema"
			// _i=... _v="..."/>, ending in the self-closing form.
			boolean closed = false;
			Vector<?> v = getChildren();

			int cNum = v.size();
			int oNum = getObsoleteItemCount();

			if (cNum > 0 || oNum > 0){
				os_for_xml_generating.write('>');
				closed = true;
			
				for (int i=0; i < v.size(); i++){
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
				for (int i = 0; i < getObsoleteItemCount(); i++){
					ObsoleteItem o = getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}

			// Metadata is written only on request and when present, and it opens the start tag if
			// nothing else did.
			if (appendMetadata){
				MetadataAttributes metadata = getMetadataAttributes();
				if (metadata != null){
					if (!closed){
						os_for_xml_generating.write('>');
						closed = true;
					}
	
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if (metadata.getOwner() != null){
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					}
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}
			if (!closed){
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			}else{	
				os_for_xml_generating.write("</SpiffyStart>".getBytes("UTF-8"));
			}
		} catch (IOException ioe){
			// Only the IOException message is kept; the exception itself is not attached as a
			// cause.
			throw new ValidationException(ioe.getMessage());
		}
	
	}
}
