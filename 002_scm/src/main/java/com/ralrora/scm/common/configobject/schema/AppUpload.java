/*
 * Models an upload setting with one optional Enable flag plus a list of obsolete-item records, and
 * moves it between SAX parsing, DOM elements and streamed XML text. Enable is a nullable Boolean:
 * an attribute value of "1" becomes true, any other present value becomes false, and null means
 * absent, so the attribute is left out on output. setOptEnable refuses changes once the object is
 * readonly, and setReadonly passes that state down to every obsolete item. validate checks
 * nothing, so export and serialization go ahead whatever the state.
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

public class AppUpload extends ConfigObject {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Null means the attribute was never given; getOptEnable returns that raw null, while
	 * getDefEnable supplies false as the default.
	 */
	private Boolean enable;
	
	public AppUpload() {
		this(true);
	}
	
	/**
	 * Passing false skips init(); the no-argument constructor always initializes.
	 */
	public AppUpload(boolean needInit) {
		this.nameSpace = "schema";
		if (needInit) {
			init();
		}
	}
	
	public String getObjectTypeName() {
		return "AppUpload";
	}


	public Boolean getDefEnable() {
		return Boolean.FALSE;
	}
	public Boolean getOptEnable() {
		return enable;
	}
	public void setOptEnable(Boolean value) {
		// Throws an Error rather than a checked exception, so callers do not have to declare it.
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		
		setDirty();
		this.enable = value;
	}

	public int getObjectType() {
		return 290;
	}
	
	public void validate() throws ValidationException {
		
	}
	
		
	/**
	 * Only ObsoleteItem children are stored; a son of any other type is silently ignored.
	 */
	public void placeSonObject(final AbstractSchema sonObject)
			throws SAXException {
		
		 if(sonObject instanceof ObsoleteItem){
			 addObsoleteItem((ObsoleteItem)sonObject);
			 setClean(false);
			 return;
		 }
	}
	
	public void putTextContent(String tContent) throws SAXException {
		
	}
	
	public void initByAttributes(final Attributes attris)
			throws SAXException {
		try{
			String value;
			
			// A missing attribute leaves the current value, while "0" or any other text sets
			// false.
			value = attris.getValue("Enable");
			if(value!=null)
				enable= "1".equals(value);
			
			this.readElement(attris);
		}catch(RuntimeException re){ 
			throw new SAXException(re);
		}catch(Exception e){ 
			throw new SAXException(e);
		}
	}
	
	public void setReadonly() {
		super.setReadonly();
		// Make ObsoleteItems readonly
		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}
	
	public void checkIntegrity() throws SAXException {
		
	}
	
	public void importFromElement(Element element) throws ValidationException {
		// The node name must match exactly; any other element is rejected before anything changes.
		if (!"AppUpload".equals(element.getNodeName())) {
			throw new ValidationException("AppUpload: can't import element(" + element.getNodeName() + ")!");
		}
		
		// Get attributes
		String value;
		value = XMLHelper.getAttribute(element, "Enable");
		if (value != null) {
			this.enable = "1".equals(value);
		}
		
		// Create ObsoleteItem objects
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element,
				"ObsoleteItem");
		for (int i = 0; i < obsoleteItems.size(); i++) {
			Element e = obsoleteItems.get(i);
			// DeletedI is mandatory, and a missing one aborts the import. Items already added in
			// earlier loop passes stay in this object.
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if (deletedI == null) {
				throw new ValidationException("AppUpload/ObsoleteItem/DeletedI: element is require!");
			}

			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null) {
				try {
					// DeletedT is optional, but a non-numeric value such as "abc" fails
					// Long.parseLong and is rethrown as a ValidationException.
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch (Exception ex) {
					throw new ValidationException("AppUpload/ObsoleteItem/DeletedT: invalid attribute value! " + 
							ex.getMessage());
				}				
			}

			this.addObsoleteItem(obItem);
		}
		
		// Read the tag attributes
		this.readElement(element);
		
		setClean(false);
	}
	
	public Element exportToElement(Document doc) throws ValidationException {		
		validate();

		Element element = doc.createElement("AppUpload");
		
		// Attributes
		if (this.enable != null) {
			element.setAttribute("Enable", this.enable ? "1" : "0");
		}
		
		// Children
		Vector<?> v = getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			
			e.setAttribute("DeletedI", o.getDeletedI());
			// A DeletedT of -1 is treated as unset and omitted, while a value of 1700 is written
			// as DeletedT="1700".
			if (o.getDeletedT() != -1){
			    e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			}
			
			element.appendChild(e);
		}
		
		// I/D/T attributes
		updateElement(element);
		
		return element;
	}
	
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
	    doSerialize(os_for_xml_generating, false);
	}
	
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
		try{
			validate();

			// Each attribute is appended with a trailing space; the trim before writing drops the
			// last one. With Enable true this yields, for example, <AppUpload Enable="1"
			// NameSpace="schema" _i="…" … _v="…".
			StringBuffer strAttrs = new StringBuffer("<AppUpload ");
			
			// Attributes
			if (this.enable != null) {
				strAttrs.append("Enable=").
					append(this.enable ? "\"1\" " : "\"0\" ");
			}
			
			if(nameSpace!=null && nameSpace.trim().length()>0){
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}

		strAttrs.append("_i=\"").append(this.getI()).append("\" ");
		strAttrs.append("_t=\"").append(this.getT()).append("\" ");
		strAttrs.append("_d=\"").append(this.getD()).append("\" ");
		strAttrs.append("_v=\"").append(this.getV()).append("\" ");
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			boolean closed = false;
			
			Vector<?> v = getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();
			// The start tag is closed with '>' only when there is content to nest; otherwise it
			// stays open for a later '>' or "/>".
			if(cNum>0 || oNum>0){
				// Close the "<AppUpload ...>" tag
				os_for_xml_generating.write('>');
				closed = true;
				
				// Children
				for(int i=0; i<v.size();i++){
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
				
				for (int i = 0; i < getObsoleteItemCount(); i++) {
					ObsoleteItem o = getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}
			
			// Stamp Metadata if required
			if (appendMetadata) {
				MetadataAttributes metadata = getMetadataAttributes();
				if (metadata != null) {
					// Metadata alone is enough to force the open form, even with no children or
					// obsolete items.
					if (!closed) {
						os_for_xml_generating.write('>');
						closed = true;
					}
					
					// The attribute is written under exactly this spelling, so readers must use
					// the same name.
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if (metadata.getOwner() != null) {
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					}
					metaStr.append("/>");
					
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}
			
			
			// The closed flag picks the form: a self-closing "/>" when nothing was nested, or a
			// matching end tag otherwise.
			if(!closed){
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			}else{
				os_for_xml_generating.write("</AppUpload>".getBytes("UTF-8"));
			}
		}catch(IOException e){
			// Only the IOException message is kept in the ValidationException; the original
			// exception is not attached as a cause.
			throw new ValidationException(e.getMessage());
		}
	}
	
}
