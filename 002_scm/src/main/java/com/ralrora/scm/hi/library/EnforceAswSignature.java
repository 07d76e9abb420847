/*
 * Holds one configuration record in namespace "hi": five optional flags and two optional strings,
 * plus up to two criteria child objects (age and date) and a list of obsolete items. Data comes in
 * three ways: SAX parsing (initByAttributes fills the fields, then placeSonObject is called for
 * each parsed child), DOM import through importFromElement, or the typed setters. It goes out as a
 * DOM element through exportToElement or as UTF-8 XML text through doSerialize. Booleans are
 * stored as "1" or "0" attributes, and a null field means the attribute is left out. Once
 * setReadonly has run, the setters throw an Error, and the children and obsolete items are made
 * readonly too.
 */
package com.ralrora.scm.hi.library;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.ObsoleteItem;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class EnforceAswSignature extends ConfigObject {
	private static final long serialVersionUID = 1L;
	/**
	 * Every option field stays null until it is set or read from XML. getOpt... returns that raw
	 * value and never falls back to the matching getDef... constant.
	 */
	private java.lang.Boolean enable;
	private java.lang.Boolean updateSignatureOnDemand;
	private java.lang.Boolean enableDownloadUrl;
	private java.lang.String downloadUrl;
	private java.lang.Boolean enableUpdateAswSignatureCmd;
	private java.lang.String updateAswSignatureCmd;

	/**
	 * Passes true, so a plain construction always runs init().
	 */
	public EnforceAswSignature(){
		this(true);
	}

	/**
	 * With needInit false, init() is skipped, but both child groups are still registered. That
	 * lets the criteria getters call size() on children.get without a null check.
	 */
	public EnforceAswSignature(boolean needInit){
		nameSpace = "hi";
		if( needInit ) init();
		// Key 65586 holds the age criteria and 65587 holds the date criteria; the getters below
		// read these same keys.
		children.put(65586, new ChildGroup(0,1));
		children.put(65587, new ChildGroup(0,1));
	}

	public java.lang.String getObjectTypeName(){
		return "EnforceAswSignature";
	}

	public java.lang.Boolean getOptEnable(){
		return enable;
	}

	/**
	 * The readonly check comes first, so a readonly object throws an Error before it is marked
	 * dirty or its field changes; every setter here follows the same pattern.
	 */
	public void setOptEnable(java.lang.Boolean value){
		if( isReadonly() ){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		enable = value;
	}

	/**
	 * A fixed default. getOptUpdateSignatureOnDemand does not apply it and still returns null when
	 * the field is unset.
	 */
	public java.lang.Boolean getDefUpdateSignatureOnDemand(){
		return java.lang.Boolean.TRUE;
	}

	public java.lang.Boolean getOptUpdateSignatureOnDemand(){
		return updateSignatureOnDemand;
	}

	public void setOptUpdateSignatureOnDemand(java.lang.Boolean value){
		if( isReadonly() ){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		updateSignatureOnDemand = value;
	}

	public java.lang.Boolean getDefEnableDownloadUrl(){
		return java.lang.Boolean.FALSE;
	}

	public java.lang.Boolean getOptEnableDownloadUrl(){
		return enableDownloadUrl;
	}

	public void setOptEnableDownloadUrl(java.lang.Boolean value){
		if( isReadonly() ){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		enableDownloadUrl = value;
	}

	public java.lang.String getOptDownloadUrl(){
		return downloadUrl;
	}

	public void setOptDownloadUrl(java.lang.String value){
		if( isReadonly() ){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		downloadUrl = value;
	}

	public java.lang.Boolean getDefEnableUpdateAswSignatureCmd(){
		return java.lang.Boolean.FALSE;
	}

	public java.lang.Boolean getOptEnableUpdateAswSignatureCmd(){
		return enableUpdateAswSignatureCmd;
	}

	public void setOptEnableUpdateAswSignatureCmd(java.lang.Boolean value){
		if( isReadonly() ){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		enableUpdateAswSignatureCmd = value;
	}

	public java.lang.String getOptUpdateAswSignatureCmd(){
		return updateAswSignatureCmd;
	}

	public void setOptUpdateAswSignatureCmd(java.lang.String value){
		if( isReadonly() ){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		updateAswSignatureCmd = value;
	}

	/**
	 * Returns entry 0 of the group when the group is non-empty, or null when it is empty.
	 */
	public AswSignatureAgeCriteria getOptAswSignatureAgeCriteria(){
		ChildGroup childGroup = children.get(65586);
		if( childGroup.size() > 0 ){
			return (AswSignatureAgeCriteria)childGroup.get(0);
		}else{
			return null;
		}
	}

	/**
	 * Null removes the current age criteria if there is one, and does nothing if there is none. A
	 * non-null value is handed to setChild.
	 */
	public void setOptAswSignatureAgeCriteria(AswSignatureAgeCriteria value){
		if( isReadonly() ){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if( value == null ){
			AswSignatureAgeCriteria existing = getOptAswSignatureAgeCriteria();
			if( existing != null ) removeChild(existing);
		}else{
			setChild(value);
		}
	}

	public AswSignatureDateCriteria getOptAswSignatureDateCriteria(){
		ChildGroup childGroup = children.get(65587);
		if( childGroup.size() > 0 ){
			return (AswSignatureDateCriteria)childGroup.get(0);
		}else{
			return null;
		}
	}

	public void setOptAswSignatureDateCriteria(AswSignatureDateCriteria value){
		if( isReadonly() ){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if( value == null ){
			AswSignatureDateCriteria existing = getOptAswSignatureDateCriteria();
			if( existing != null ) removeChild(existing);
		}else{
			setChild(value);
		}
	}

	/**
	 * The type code of this object itself, distinct from the child group keys 65586 and 65587.
	 */
	public int getObjectType() {
		return 65591;
	}

	/**
	 * Has no checks, so the validate() calls in export and serialize never reject field values.
	 */
	public void validate() throws ValidationException{

	}

	/**
	 * Called for each child built while parsing. Obsolete items go to the obsolete list and
	 * criteria go through their setters. Any other type is silently ignored. Exceptions are
	 * wrapped as SAXException, but the readonly Error is not an Exception and propagates
	 * unwrapped.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException{
		if( sonObject instanceof ObsoleteItem ){
			this.addObsoleteItem((ObsoleteItem)sonObject);
			setClean(false);
		}else if( sonObject instanceof AswSignatureAgeCriteria ){
			try{
				setOptAswSignatureAgeCriteria((AswSignatureAgeCriteria)sonObject);
			}catch(RuntimeException e){
				throw new SAXException(e);
			}catch(Exception e){
				throw new SAXException(e);
			}
			setClean(false);
		}else if( sonObject instanceof AswSignatureDateCriteria ){
			try{
				setOptAswSignatureDateCriteria((AswSignatureDateCriteria)sonObject);
			}catch(RuntimeException e){
				throw new SAXException(e);
			}catch(Exception e){
				throw new SAXException(e);
			}
			setClean(false);
		}
	}

	public void putTextContent(String tContent) throws SAXException{

	}

	/**
	 * A present attribute equal to "1" gives TRUE and any other present text gives FALSE; for
	 * example, Enable="true" is read as FALSE. An absent attribute leaves the field unchanged.
	 * Fields are assigned directly, bypassing the setters' readonly check and setDirty.
	 */
	public void initByAttributes(Attributes attris) throws SAXException{
		try{
			String value = attris.getValue("Enable");
			if(value!=null) enable = "1".equals(value)? java.lang.Boolean.TRUE:java.lang.Boolean.FALSE;
			value = attris.getValue("UpdateSignatureOnDemand");
			if(value!=null) updateSignatureOnDemand = "1".equals(value)? java.lang.Boolean.TRUE:java.lang.Boolean.FALSE;
			value = attris.getValue("EnableDownloadUrl");
			if(value!=null) enableDownloadUrl = "1".equals(value)? java.lang.Boolean.TRUE:java.lang.Boolean.FALSE;
			value = attris.getValue("DownloadUrl");
			if(value!=null) downloadUrl = value;
			value = attris.getValue("EnableUpdateAswSignatureCmd");
			if(value!=null) enableUpdateAswSignatureCmd = "1".equals(value)? java.lang.Boolean.TRUE:java.lang.Boolean.FALSE;
			value = attris.getValue("UpdateAswSignatureCmd");
			if(value!=null) updateAswSignatureCmd = value;
			// Runs after the typed fields so the remaining shared attributes are handled on the
			// same Attributes.
			readElement(attris);
		}catch(RuntimeException e){
			throw new SAXException(e);
		}catch(Exception e){
			throw new SAXException(e);
		}
	}

	public void setReadonly(){
		// The parent is marked first, then both criteria children if present, then every obsolete
		// item.
		super.setReadonly();
		if( getOptAswSignatureAgeCriteria() != null) getOptAswSignatureAgeCriteria().setReadonly();
		if( getOptAswSignatureDateCriteria() != null) getOptAswSignatureDateCriteria().setReadonly();
		for(int i = 0; i < getObsoleteItemCount(); i++){
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}

	public void checkIntegrity() throws SAXException{

	}

	public void importFromElement(org.w3c.dom.Element element)throws ValidationException{
		// Only an element named exactly "EnforceAswSignature" is accepted; anything else fails
		// before any field is touched.
		if( !"EnforceAswSignature".equals(element.getNodeName()) ){
			throw new ValidationException("EnforceAswSignature: can't import element("+element.getNodeName()+")!" );
		}
		String value = XMLHelper.getAttribute(element, "Enable");
		if(value!=null) enable = "1".equals(value)? java.lang.Boolean.TRUE:java.lang.Boolean.FALSE;
		value = XMLHelper.getAttribute(element, "UpdateSignatureOnDemand");
		if(value!=null) updateSignatureOnDemand = "1".equals(value)? java.lang.Boolean.TRUE:java.lang.Boolean.FALSE;
		value = XMLHelper.getAttribute(element, "EnableDownloadUrl");
		if(value!=null) enableDownloadUrl = "1".equals(value)? java.lang.Boolean.TRUE:java.lang.Boolean.FALSE;
		value = XMLHelper.getAttribute(element, "DownloadUrl");
		if(value!=null) downloadUrl = value;
		value = XMLHelper.getAttribute(element, "EnableUpdateAswSignatureCmd");
		if(value!=null) enableUpdateAswSignatureCmd = "1".equals(value)? java.lang.Boolean.TRUE:java.lang.Boolean.FALSE;
		value = XMLHelper.getAttribute(element, "UpdateAswSignatureCmd");
		if(value!=null) updateAswSignatureCmd = value;
		// Only the first matching child element is imported; further AswSignatureAgeCriteria
		// elements are ignored. The same holds for the date criteria below.
		java.util.ArrayList<org.w3c.dom.Element> ageElements = XMLHelper.getChildElementByName(element, "AswSignatureAgeCriteria");
		if( ageElements.size() > 0 ){
			AswSignatureAgeCriteria aswSignatureAgeCriteriaObj = new AswSignatureAgeCriteria();
			aswSignatureAgeCriteriaObj.importFromElement(ageElements.get(0));
			setOptAswSignatureAgeCriteria(aswSignatureAgeCriteriaObj);
		}
		java.util.ArrayList<org.w3c.dom.Element> dateElements = XMLHelper.getChildElementByName(element, "AswSignatureDateCriteria");
		if( dateElements.size() > 0 ){
			AswSignatureDateCriteria aswSignatureDateCriteriaObj = new AswSignatureDateCriteria();
			aswSignatureDateCriteriaObj.importFromElement(dateElements.get(0));
			setOptAswSignatureDateCriteria(aswSignatureDateCriteriaObj);
		}
		java.util.ArrayList<org.w3c.dom.Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for(int i =0; i < obsoleteItems.size(); i++){
			org.w3c.dom.Element obsoleteElement = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(obsoleteElement, "DeletedI");
			// DeletedI is mandatory. DeletedT is optional, but when present it must parse as a
			// long; for example, "abc" raises ValidationException with the parse message appended.
			if( deletedI == null ) throw new ValidationException("EnforceAswSignature/ObsoleteItem/DeletedI: element is require!");
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(obsoleteElement, "DeletedT");
			if( deletedT != null ){
				try{
					obItem.setDeletedT(Long.parseLong(deletedT));
				}catch(Exception ex){
					throw new ValidationException("EnforceAswSignature/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
				}
			}
			addObsoleteItem(obItem);
		}
		readElement(element);
		// The object is marked not clean after the import.
		setClean(false);
	}
	public org.w3c.dom.Element exportToElement(org.w3c.dom.Document doc) throws ValidationException{
		validate();
		org.w3c.dom.Element element = doc.createElement("EnforceAswSignature");
		// Null fields produce no attribute, so a round trip keeps them unset.
		if( enable != null )
			element.setAttribute("Enable", enable.booleanValue()? "1": "0");
		if( updateSignatureOnDemand != null )
			element.setAttribute("UpdateSignatureOnDemand", updateSignatureOnDemand.booleanValue()? "1": "0");
		if( enableDownloadUrl != null )
			element.setAttribute("EnableDownloadUrl", enableDownloadUrl.booleanValue()? "1": "0");
		if( downloadUrl != null )
			element.setAttribute("DownloadUrl", downloadUrl);
		if( enableUpdateAswSignatureCmd != null )
			element.setAttribute("EnableUpdateAswSignatureCmd", enableUpdateAswSignatureCmd.booleanValue()? "1": "0");
		if( updateAswSignatureCmd != null )
			element.setAttribute("UpdateAswSignatureCmd", updateAswSignatureCmd);
		// Children are appended in getChildren order, and all obsolete items come after them.
		java.util.Vector<?> childList = getChildren();
		for(int i = 0; i < childList.size(); i++){
			Transportable transportable =(Transportable)childList.get(i);
			element.appendChild(transportable.exportToElement(doc));
		}
		for(int i = 0; i < this.getObsoleteItemCount(); i++){
			ObsoleteItem obsoleteItem = this.getObsoleteItem(i);
			org.w3c.dom.Element obsoleteElement = doc.createElement("ObsoleteItem");
			obsoleteElement.setAttribute("DeletedI",obsoleteItem.getDeletedI());
			// -1 marks an unset deletion time, so DeletedT is omitted in that case.
			if( obsoleteItem.getDeletedT() != -1L )
				obsoleteElement.setAttribute("DeletedT",String.valueOf(obsoleteItem.getDeletedT()));
			element.appendChild(obsoleteElement);
		}
		updateElement(element);
		return element;
	}
	public void doSerialize(java.io.OutputStream os_for_xml_generating)throws ValidationException{
		doSerialize(os_for_xml_generating,false);
	}
	/**
	 * Builds the start tag as text. Each attribute ends with a space, and the final trim drops the
	 * last one. String fields pass through checkXMLContent, while the _i, _t, _d and _v attributes
	 * are always written.
	 */
	public void doSerialize(java.io.OutputStream os_for_xml_generating,boolean appendMetadata)throws ValidationException{
		try{
			validate();
			StringBuffer strAttrs = new StringBuffer("<EnforceAswSignature ");
			if( enable != null ) strAttrs.append("Enable=").append(enable.booleanValue()? "\"1\" ":"\"0\" ");
			if( updateSignatureOnDemand != null ) strAttrs.append("UpdateSignatureOnDemand=").append(updateSignatureOnDemand.booleanValue()? "\"1\" ":"\"0\" ");
			if( enableDownloadUrl != null ) strAttrs.append("EnableDownloadUrl=").append(enableDownloadUrl.booleanValue()? "\"1\" ":"\"0\" ");
			if( downloadUrl != null ) strAttrs.append("DownloadUrl=\"").append(AbstractSchema.checkXMLContent(downloadUrl)).append("\" ");
			if( enableUpdateAswSignatureCmd != null ) strAttrs.append("EnableUpdateAswSignatureCmd=").append(enableUpdateAswSignatureCmd.booleanValue()? "\"1\" ":"\"0\" ");
			if( updateAswSignatureCmd != null ) strAttrs.append("UpdateAswSignatureCmd=\"").append(AbstractSchema.checkXMLContent(updateAswSignatureCmd)).append("\" ");
			if( nameSpace != null && nameSpace.trim().length() > 0 ) strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed = false;
			java.util.Vector<?> childList = getChildren();
			int childCount = childList.size();
			int obsoleteCount = this.getObsoleteItemCount();
			// With no children, no obsolete items and no metadata, the tag self-closes. For
			// example, a fresh object writes <EnforceAswSignature NameSpace="hi" _i=".." _t=".."
			// _d=".." _v=".."/>.
			if( childCount > 0 || obsoleteCount > 0){
				os_for_xml_generating.write((int)'>');
				closed = true;
				for(int i = 0; i < childList.size(); i++){
					Transportable transportable =(Transportable)childList.get(i);
					transportable.doSerialize(os_for_xml_generating);
				}
				for(int i = 0; i < this.getObsoleteItemCount(); i++){
					ObsoleteItem obsoleteItem = this.getObsoleteItem(i);
					obsoleteItem.doSerialize(os_for_xml_generating);
				}
			}
			// Metadata follows the children. If nothing has closed the start tag yet, it is closed
			// here so the Metadata element lands inside.
			if( appendMetadata ){
				MetadataAttributes metadata = this.getMetadataAttributes();
				if( metadata != null ){
					if( !closed ){
						os_for_xml_generating.write((int)'>');
						closed = true;
					}
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if( metadata.getOwner() != null ) metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					metaStr.append("/>"); 
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}
			// The closed flag chooses between "/>" and a full end tag, so the output stays well
			// formed.
			if( !closed )
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
				os_for_xml_generating.write("</EnforceAswSignature>".getBytes("UTF-8"));
		}catch(java.io.IOException e){
			// Only the IOException message survives in the ValidationException.
			throw new ValidationException(e.getMessage());
		}
	}
}
