/*
 * Models the HIStatus configuration element, whose only data of its own is the optional
 * VerifyHIPass flag, alongside the obsolete-item markers handled by the base class. The flag is
 * read from SAX attributes or a DOM element and written back to DOM or an XML stream as "1" or
 * "0". While the flag is null it is left out of the output entirely. This class registers no child
 * group, and its placeSonObject accepts only ObsoleteItem sons. Loading marks the object not
 * clean, and setReadonly locks the flag setter.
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

/**
 * Object implementation for the HIStatus element.
 */
public class HIStatus extends ConfigObject {
	private static final long serialVersionUID = 1L;

	/**
	 * Null means the attribute is absent. getDefVerifyHIPass reports TRUE as the default, but
	 * nothing in this class applies that default, so callers must combine getOptVerifyHIPass with
	 * it themselves.
	 */
	private Boolean verifyHIPass;
	
	public HIStatus() { this(true); }	
	public HIStatus(boolean needInit) {
		nameSpace = "schema";
		if (needInit)                         init();
	}
	
	public String getObjectTypeName()        { return "HIStatus"; } 	
	
	//** VerifyHIPass **
	public Boolean getDefVerifyHIPass() {
		return Boolean.TRUE;
	}
	
	public Boolean getOptVerifyHIPass() {
		return verifyHIPass;
	}
	
	/**
	 * The read-only check comes first; setDirty runs before the assignment. Passing null clears
	 * the flag, so it is omitted on the next export or serialize.
	 */
	public void setOptVerifyHIPass(Boolean value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		setDirty();
		
		verifyHIPass = value;
	}

	public int getObjectType() {
		return 543;
	}
	
	public void validate() throws ValidationException {
		
	}

	@Override
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {	
 		// Any son that is not an ObsoleteItem is ignored without error.
 		if (sonObject instanceof ObsoleteItem) {
 			addObsoleteItem((ObsoleteItem) sonObject);
 			this.setClean(false); 			
 			return;
 		}
	}
	
	public void putTextContent(String tContent) throws SAXException {
	}	
	
	@Override
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			// Only "1" maps to true. Any other present value, such as "true" or "0", maps to
			// false, and a missing attribute leaves the field as it was.
			String value = attris.getValue("VerifyHIPass");
			if (value != null)
				verifyHIPass = "1".equals(value) ? true : false;
				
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
		
		// Only the obsolete items are locked here, since HIStatus holds no typed children of its
		// own.
		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);			
			o.setReadonly();
		}
	}
	
	/**
	 * Check the integrity of the object and throw exception if it is not consistent.
	 */
	@Override
	public void checkIntegrity() throws SAXException {
	}
	
	public void importFromElement(Element element) throws ValidationException {
		if (!"HIStatus".equals(element.getNodeName()))
			throw new ValidationException("HIStatus: can't import element(" + element.getNodeName() + ")!");
		
		// Uses the same rule as initByAttributes, so "1" gives true and "yes" gives false.
		String value = XMLHelper.getAttribute(element, "VerifyHIPass");
		if (value != null)
			verifyHIPass = "1".equals(value) ? true : false;
		
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for (int i = 0; i < obsoleteItems.size(); i++) {
			Element e = obsoleteItems.get(i);
			// The ObsoleteItem rules match GupRuleSets: DeletedI is required and DeletedT must
			// parse as a long.
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if (deletedI == null)
				throw new ValidationException("HIStatus/ObsoleteItem/DeletedI: element is require!");
			
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null) {
				try {
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch (Exception ex) {
					throw new ValidationException("HIStatus/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
				}
			}
			
			addObsoleteItem(obItem);
		}
		
		readElement(element);
		setClean(false); 
	}
	
	@SuppressWarnings("unchecked")
	public Element exportToElement(Document doc) throws ValidationException {
		validate();
		
      Element element = doc.createElement("HIStatus");
      
      // An unset flag is left out, so re-importing the result leaves it null again.
      if (verifyHIPass != null)
         element.setAttribute("VerifyHIPass", verifyHIPass ? "1" : "0");
		
		//
		// Add all of (the non-null) children.
		//
		Vector v = getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		
		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);			
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			if (o.getDeletedT() != -1)
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			
			element.appendChild(e);
		}
		
		updateElement(element);
      return element;
	}	
	
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		doSerialize(os_for_xml_generating, false);
	}
	
	@SuppressWarnings("unchecked")
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
		try {
			validate();
			
			StringBuffer strAttrs = new StringBuffer("<HIStatus ");
			
			// The flag is written before NameSpace; for a true flag the output starts with
			// <HIStatus VerifyHIPass="1" NameSpace="schema" when the namespace set in the
			// constructor is kept.
			if (verifyHIPass != null) {
				strAttrs.append("VerifyHIPass=");
				strAttrs.append(verifyHIPass ? "\"1\" " : "\"0\" ");
			}
			
			if (nameSpace != null && nameSpace.trim().length() > 0)
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");
			
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			
			boolean closed = false;
			
			//
			// children of the list
			//
			Vector v = getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();
			
			// If there are no children or markers and no metadata is written, the output ends with
			// '/>' after the trimmed attributes.
			if (cNum > 0 || oNum > 0) {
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
			
			if (appendMetadata) {
				MetadataAttributes metadata = getMetadataAttributes();
				if (metadata != null) {
					if (!closed) {
						os_for_xml_generating.write('>');	
						closed = true;
					}
					
					StringBuffer metaStr = new StringBuffer("<Metadata ");
					// The attribute name ChechSum is written exactly as spelled here, so readers
					// of this output must use the same name.
					metaStr.append("ChechSum=\"").append(metadata.getChecksum()).append("\"");
					if (metadata.getOwner() != null)
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					
					metaStr.append("/>");
					
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}
         
         if (!closed)
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
				os_for_xml_generating.write("</HIStatus>".getBytes("UTF-8"));
		} catch (IOException e) {
			// I/O errors become a ValidationException that keeps only the message text.
			throw new ValidationException(e.getMessage());
		}
		
	}
}
