/*
 * Holds one risk-override setting: a required security risk name, optional rating, privacy impact,
 * performance and PVID strings, and an optional WriteLog flag. It reads them from XML in one of
 * two ways. A SAX parser calls initByAttributes, and then placeSonObject for each ObsoleteItem
 * child. A DOM element goes through importFromElement. It writes back either as a DOM element
 * (exportToElement) or as UTF-8 markup on a stream (doSerialize). Both writers call validate
 * first, and setters fail once setReadonly has run.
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

public class KnownRiskOverrride extends ConfigObject{
	
	private static final long serialVersionUID = 1L;
	private String securityRiskName;
	private String overallRating;
	private String privacyImpact;
	private String performance;
	private String pVID;
	/**
	 * Boxed so that null can mean the WriteLog attribute was absent; a null flag is left out on
	 * export and serialization rather than written as "0".
	 */
	private Boolean writeLog;
	
	public KnownRiskOverrride(){
		this(true);
	}

	public KnownRiskOverrride(boolean needInit) {
		this.nameSpace = "schema";
		if(needInit){
			this.init();
		}			
	}
	
	public String getObjectTypeName() {
		return "KnownRiskOverrride";
	}
	
	
	
	public String getSecurityRiskName() {
		return securityRiskName;
	}
	public void setSecurityRiskName(String value) {
		// Error is unchecked and is not an Exception, so callers' catch (Exception) blocks will
		// not absorb this refusal. setDirty is called before the value is stored.
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		this.setDirty();
		this.securityRiskName = value;
	}
	
	public String getOptOverallRating() {
		return overallRating;
	}
	public void setOptOverallRating(String value) {
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		this.setDirty();
		this.overallRating = value;
	}
	
	public String getOptPrivacyImpact() {
		return privacyImpact;
	}
	public void setOptPrivacyImpact(String value) {
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		this.setDirty();
		this.privacyImpact = value;
	}
	
	public String getOptPerformance() {
		return performance;
	}
	public void setOptPerformance(String value) {
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		this.setDirty();
		this.performance = value;
	}
	
	public String getOptPVID() {
		return pVID;
	}
	public void setOptPVID(String value) {
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		this.setDirty();
		this.pVID = value;
	}
	
	/**
	 * Returns a constant true whatever the field holds. getOptWriteLog is the getter that returns
	 * null when the attribute was never set.
	 */
	public Boolean getDefWriteLog() {
		return true;
	}
	public Boolean getOptWriteLog() {
		return writeLog;
	}
	public void setOptWriteLog(Boolean value) {
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		this.setDirty();
		this.writeLog = value;
	}
	
	public int getObjectType() {
		return 678;
	}
	
	/**
	 * Only SecurityRiskName is required. Every other field may stay null and is then simply
	 * omitted from the output.
	 */
	public void validate()throws ValidationException{
		if(securityRiskName == null)
			throw new ValidationException("KnownRiskOverrride/SecurityRiskName: attribute is required!");
	}
	
	/**
	 * Only ObsoleteItem children are kept, and each one is added to the obsolete-item list. Any
	 * other child object passed in by the parser is dropped without error.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		if(sonObject instanceof ObsoleteItem){
			this.addObsoleteItem((ObsoleteItem) sonObject);
			this.setClean(false);
			return;
		}
		return;
	}
	/**
	 * This element carries no text body, so any character data the parser delivers is discarded.
	 */
	public void putTextContent(String tContent) throws SAXException {
	}
	
	/**
	 * The required name is checked before any field is touched, so a missing SecurityRiskName
	 * leaves the object unchanged. Both that ValidationException and any runtime failure are
	 * rethrown as SAXException, so the parser sees one failure type.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try{
			String value = null;
			value = attris.getValue("SecurityRiskName");
			if(value == null)
				throw new ValidationException("KnownRiskOverrride/SecurityRiskName: attribute is required!");
			else
				this.securityRiskName = value;
			value = attris.getValue("OverallRating");
			if(value != null){
				this.overallRating = value;
			}
			value = attris.getValue("PrivacyImpact");
			if(value != null){
				this.privacyImpact = value;
			}
			value = attris.getValue("Performance");
			if(value != null){
				this.performance = value;
			}
			value = attris.getValue("PVID");
			if(value != null){
				this.pVID = value;
			}
			value = attris.getValue("WriteLog");
			if(value != null){
				// Only the exact text "1" gives true. For example, "0", "true" or "yes" all give
				// false.
				this.writeLog = "1".equals(value);
			}
			readElement(attris);
		}catch(RuntimeException e){
			throw new SAXException(e);
		}catch(Exception ee){
			throw new SAXException(ee);
		}
	}
	/**
	 * Readonly is pushed down to every obsolete item too, so the list entries cannot be edited
	 * through this object afterwards.
	 */
	public void setReadonly(){
		super.setReadonly();
		for(int i=0; i<this.getObsoleteItemCount(); i++){
			ObsoleteItem o = this.getObsoleteItem(i);
			o.setReadonly();
		}
	}
	public void checkIntegrity() throws SAXException {
		return;
	}
	
	/**
	 * The node name must match exactly, including its spelling. Otherwise the import is refused
	 * before any field is assigned.
	 */
	public void importFromElement(Element element) throws ValidationException {
		if(!"KnownRiskOverrride".equals(element.getNodeName())){
			throw new ValidationException("KnownRiskOverrride: can't import element("+element.getNodeName()+")!");
		}
		String value = XMLHelper.getAttribute(element, "SecurityRiskName");
		if(value == null)
			throw new ValidationException("KnownRiskOverrride/SecurityRiskName: attribute is required!");
		else
			this.securityRiskName = value;
		value = XMLHelper.getAttribute(element, "OverallRating");
		if(value != null){
			this.overallRating = value;
		}
		value = XMLHelper.getAttribute(element, "PrivacyImpact");
		if(value != null){
			this.privacyImpact = value;
		}
		value = XMLHelper.getAttribute(element, "Performance");
		if(value != null){
			this.performance = value;
		}
		value = XMLHelper.getAttribute(element, "PVID");
		if(value != null){
			this.pVID = value;
		}
		value = XMLHelper.getAttribute(element, "WriteLog");
		if(value != null){
			this.writeLog = "1".equals(value);
		}
		// Each ObsoleteItem child must carry DeletedI. DeletedT is optional but must parse as a
		// long, so "abc" is rethrown as a ValidationException. Items added before a failing child
		// stay in the list.
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        for(int i=0;i<obsoleteItems.size();i++){
        	Element e = obsoleteItems.get(i);
        	String deletedI = XMLHelper.getAttribute(e, "DeletedI");
        	if(deletedI == null)
	    		throw new ValidationException("KnownRiskOverrride/ObsoleteItem/DeletedI: element is require!");
	    	ObsoleteItem obItem = new ObsoleteItem(deletedI);
	    	String deletedT = XMLHelper.getAttribute(e, "DeletedT");
	    	if(deletedT != null){
	    		try{				
	    			obItem.setDeletedT(Long.parseLong(deletedT));
	    		}catch(Exception ex){
	    			throw new ValidationException("KnownRiskOverrride/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
	    		}
	    	}
	    	this.addObsoleteItem(obItem);
        }
        this.readElement(element);
		this.setClean(false);
	}
	
	/**
	 * Validates first, so a missing name throws before any node is created. Attributes are set
	 * only for non-null fields. Child objects are appended before the obsolete items, and an item
	 * whose DeletedT is -1 gets no DeletedT attribute.
	 */
	public Element exportToElement(Document doc) throws ValidationException {
		this.validate();
		Element element = doc.createElement("KnownRiskOverrride");
		if(securityRiskName != null)
			element.setAttribute("SecurityRiskName", securityRiskName);
		if(overallRating != null)
			element.setAttribute("OverallRating", overallRating);
		if(privacyImpact != null)
			element.setAttribute("PrivacyImpact", privacyImpact);
		if(performance != null)
			element.setAttribute("Performance", performance);
		if(pVID != null)
			element.setAttribute("PVID", pVID);
		if(writeLog != null)
			element.setAttribute("WriteLog", writeLog.booleanValue() ? "1" : "0");
		Vector<?> v = this.getChildren();
		for(int i=0; i<v.size(); i++){
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		for(int i=0; i<this.getObsoleteItemCount(); i++){
			ObsoleteItem o = this.getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			if(o.getDeletedT() != -1)
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			element.appendChild(e);
		}
		this.updateElement(element);
		return element;
	}
	
	/**
	 * Shorthand for writing without the Metadata child.
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException{
		this.doSerialize(os_for_xml_generating, false);
	}
	
	/**
	 * Writes the opening tag without its '>' and then picks the ending. With no children, no
	 * obsolete items and no metadata, the result is <KnownRiskOverrride SecurityRiskName="x"
	 * NameSpace="schema" _i=".." _t=".." _d=".." _v=".."/>. With one obsolete item it becomes
	 * ...>item</KnownRiskOverrride>.
	 */
	public void doSerialize(OutputStream os_for_xml_generating,boolean appendMetadata) throws ValidationException{
		try{	
			this.validate();
			StringBuffer strAttrs = new StringBuffer("<KnownRiskOverrride ");
			if(securityRiskName != null)
				strAttrs.append("SecurityRiskName=\"").append(AbstractSchema.checkXMLContent(securityRiskName)).append("\" ");
			if(overallRating != null)
				strAttrs.append("OverallRating=\"").append(AbstractSchema.checkXMLContent(overallRating)).append("\" ");
			if(privacyImpact != null)
				strAttrs.append("PrivacyImpact=\"").append(AbstractSchema.checkXMLContent(privacyImpact)).append("\" ");
			if(performance != null)
				strAttrs.append("Performance=\"").append(AbstractSchema.checkXMLContent(performance)).append("\" ");
			if(pVID != null)
				strAttrs.append("PVID=\"").append(AbstractSchema.checkXMLContent(pVID)).append("\" ");
			if(writeLog != null)
				strAttrs.append("WriteLog=").append(writeLog.booleanValue() ? "\"1\" " : "\"0\" ");
			// Skipped when the namespace is null or blank. Both constructors set it to "schema",
			// so it is normally written.
			if(this.nameSpace != null && this.nameSpace.trim().length() > 0)
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			// These four bookkeeping attributes are always written, whatever the field values.
			strAttrs.append("_i=\"").append(this.getI()).append("\" ");
			strAttrs.append("_t=\"").append(this.getT()).append("\" ");
			strAttrs.append("_d=\"").append(this.getD()).append("\" ");
			strAttrs.append("_v=\"").append(this.getV()).append("\" ");
			// trim drops the trailing space left by the last attribute, so that '>' or "/>"
			// follows the attributes directly.
			os_for_xml_generating.write((strAttrs.toString().trim()).getBytes("UTF-8"));
			boolean closed = false;
			Vector<?> v = this.getChildren();
			int cNum = v.size();
			int oNum = this.getObsoleteItemCount();
			// The first content written switches to the long form. The closed flag records that
			// '>' has been emitted, so later steps do not write it again.
			if(cNum>0 || oNum>0){
			    os_for_xml_generating.write('>');
				closed = true;
				for(int i=0; i<v.size(); i++){
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
				for(int i=0; i<this.getObsoleteItemCount(); i++){
					ObsoleteItem o = this.getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}
			// Metadata is written only when the caller asks for it and it exists. Even on an
			// otherwise empty element it forces the long form, producing ...><Metadata
			// .../></KnownRiskOverrride>.
			if(appendMetadata){
				MetadataAttributes metadata = this.getMetadataAttributes();
				if(metadata != null){		
					if(!closed){
						os_for_xml_generating.write('>');
						closed = true;
					}
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if(metadata.getOwner() != null)
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}
			if(!closed){
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			}else{
				os_for_xml_generating.write("</KnownRiskOverrride>".getBytes("UTF-8"));
			}		
		}catch(IOException e){
			throw new ValidationException(e.getMessage());
		}			
	}
}
