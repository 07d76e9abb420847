/*
 * Holds a file-scan settings node with four optional on/off flags and four child configuration
 * objects, and converts it to and from XML in three ways: DOM import and export, SAX-style
 * building through initByAttributes and placeSonObject, and direct streaming through doSerialize.
 * Each flag is a Boolean where null means unset; on input "1" gives true and any other present
 * value gives false, and on output only set flags are written, as "1" or "0". Children sit in
 * ChildGroup slots registered in the constructor under fixed numeric keys, and each typed getter
 * returns the first entry of its slot. FileTypes and DriveTypes are required, and validate runs
 * before every export.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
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

public class ApFileScanDetails extends ConfigObject {
	private static final long serialVersionUID = 1;

	/**
	 * Null means the attribute was never read or set, so export leaves it out; the getDef values
	 * are never substituted here.
	 */
	private Boolean scanSecurityRisks;
	private Boolean blockSecurityRiskInstall;
	private Boolean lockScanSecurityRisks;
	private Boolean lockBlockSecurityRiskInstall;

	public ApFileScanDetails(){
		this(true);
	}
	
	/**
	 * Passing false skips init(), but the four child slots are registered either way, so the
	 * getters and checkIntegrity always find a group under each key.
	 */
	public ApFileScanDetails(boolean needInit){
		super();
		nameSpace="schema";
		if(needInit)
			init();
		// These keys are the ones the typed getters read: 597 for FileTypes, 600 for
		// ApAdvancedScanSettings, 604 for DriveTypes and 662 for ScanLess.
		children.put(597,new ChildGroup(1,1));
		children.put(600,new ChildGroup(0,1));
		children.put(604,new ChildGroup(1,1));
		children.put(662,new ChildGroup(0,1));
	}

	@Override
	public String               getObjectTypeName() {
		return "ApFileScanDetails";
	}
	
	/**
	 * Returns a constant that does not depend on the field; reading the field goes through
	 * getOptScanSecurityRisks instead.
	 */
	public Boolean     getDefScanSecurityRisks() {
		return Boolean.TRUE;
	}

	public Boolean     getOptScanSecurityRisks() {
		return scanSecurityRisks;
	}

	public void     setOptScanSecurityRisks(Boolean value) {
		// The read-only check comes before setDirty, so a rejected change does not mark the object
		// dirty. The Error is not an Exception, so callers that catch Exception do not stop it.
		if(isReadonly())throw new Error("The schema object is got by readonly, can't be changed!");	
		setDirty();
		// Null is accepted and clears the flag, which drops the attribute from later exports.
		this.scanSecurityRisks=value;
	}
	public Boolean     getDefBlockSecurityRiskInstall() {
		return Boolean.TRUE;
	}

	public Boolean     getOptBlockSecurityRiskInstall() {
		return blockSecurityRiskInstall;
	}

	public void     setOptBlockSecurityRiskInstall(Boolean value) {
		if(isReadonly())throw new Error("The schema object is got by readonly, can't be changed!");	
		setDirty();
		this.blockSecurityRiskInstall=value;
	}
	public Boolean     getDefLockScanSecurityRisks() {
		return Boolean.FALSE;
	}

	public Boolean     getOptLockScanSecurityRisks() {
		return lockScanSecurityRisks;
	}

	public void     setOptLockScanSecurityRisks(Boolean value) {
		if(isReadonly())throw new Error("The schema object is got by readonly, can't be changed!");	
		setDirty();
		this.lockScanSecurityRisks=value;
	}
	public Boolean     getDefLockBlockSecurityRiskInstall() {
		return Boolean.FALSE;
	}

	public Boolean     getOptLockBlockSecurityRiskInstall() {
		return lockBlockSecurityRiskInstall;
	}

	public void     setOptLockBlockSecurityRiskInstall(Boolean value) {
		if(isReadonly())throw new Error("The schema object is got by readonly, can't be changed!");	
		setDirty();
		this.lockBlockSecurityRiskInstall=value;
	}
	
/**
 * Returns null when slot 597 is empty, even though validate treats this child as required.
 */
public  FileTypes		getFileTypes() {
	ChildGroup childGroup=children.get(597);
	if(childGroup.size()>0){
		return (FileTypes)childGroup.get(0);
	}else{
		return null;
	}
}

public void setFileTypes(FileTypes value) {
	if(isReadonly())throw new Error("The schema object is got by readonly, can't be changed!");	
	// A null argument removes the current child if there is one; when the slot is already empty,
	// it does nothing.
	if(value==null){
		FileTypes obj=this.getFileTypes();
		if(obj!=null){
			removeChild(obj);
		}
	}else{
		// Adding goes through setChild rather than writing slot 597 directly.
		setChild(value);
	}
}
public  ApAdvancedScanSettings		getOptApAdvancedScanSettings() {
	ChildGroup childGroup=children.get(600);
	if(childGroup.size()>0){
		return (ApAdvancedScanSettings)childGroup.get(0);
	}else{
		return null;
	}
}

public void setOptApAdvancedScanSettings(ApAdvancedScanSettings value) {
	if(isReadonly())throw new Error("The schema object is got by readonly, can't be changed!");	
	if(value==null){
		ApAdvancedScanSettings obj=this.getOptApAdvancedScanSettings();
		if(obj!=null){
			removeChild(obj);
		}
	}else{
		setChild(value);
	}
}
public  DriveTypes		getDriveTypes() {
	ChildGroup childGroup=children.get(604);
	if(childGroup.size()>0){
		return (DriveTypes)childGroup.get(0);
	}else{
		return null;
	}
}

public void setDriveTypes(DriveTypes value) {
	if(isReadonly())throw new Error("The schema object is got by readonly, can't be changed!");	
	if(value==null){
		DriveTypes obj=this.getDriveTypes();
		if(obj!=null){
			removeChild(obj);
		}
	}else{
		setChild(value);
	}
}
public  ScanLess		getOptScanLess() {
	ChildGroup childGroup=children.get(662);
	if(childGroup.size()>0){
		return (ScanLess)childGroup.get(0);
	}else{
		return null;
	}
}

public void setOptScanLess(ScanLess value) {
	if(isReadonly())throw new Error("The schema object is got by readonly, can't be changed!");	
	if(value==null){
		ScanLess obj=this.getOptScanLess();
		if(obj!=null){
			removeChild(obj);
		}
	}else{
		setChild(value);
	}
}

    
    public int          getObjectType() {
        return 596;
    }

	/**
	 * Checks only that the two required children are present; flags and optional children are not
	 * inspected.
	 */
	public void validate() throws ValidationException {
		if(getFileTypes()==null)
			throw new ValidationException("ApFileScanDetails/FileTypes: attribute is required!");
		if(getDriveTypes()==null)
			throw new ValidationException("ApFileScanDetails/DriveTypes: attribute is required!");
	}

    /**
     * Sorts a parsed child element by its runtime type. ObsoleteItem is tested first, and an
     * object that matches no branch is ignored without error. Setter failures that are Exceptions
     * are wrapped in SAXException, while the read-only Error passes through unwrapped.
     */
    public void placeSonObject(AbstractSchema sonObject)  throws SAXException {
    	if(sonObject instanceof ObsoleteItem){    		
       		this.addObsoleteItem((ObsoleteItem) sonObject);
       		setClean(false);
    		return;
    	}
    	if(sonObject instanceof FileTypes){    		
    		try {
    			this.setFileTypes((FileTypes) sonObject) ;
    			setClean(false);
    			return;
    		} catch (RuntimeException e) {
    			throw new SAXException(e);
    		} catch (Exception e) {
    			throw new SAXException(e);
    		}
    	}
    	if(sonObject instanceof ApAdvancedScanSettings){    		
    		try {
    			this.setOptApAdvancedScanSettings((ApAdvancedScanSettings) sonObject) ;
    			setClean(false);
    			return;
    		} catch (RuntimeException e) {
    			throw new SAXException(e);
    		} catch (Exception e) {
    			throw new SAXException(e);
    		}
    	}
    	if(sonObject instanceof DriveTypes){    		
    		try {
    			this.setDriveTypes((DriveTypes) sonObject) ;
    			setClean(false);
    			return;
    		} catch (RuntimeException e) {
    			throw new SAXException(e);
    		} catch (Exception e) {
    			throw new SAXException(e);
    		}
    	}
    	if(sonObject instanceof ScanLess){    		
    		try {
    			this.setOptScanLess((ScanLess) sonObject) ;
    			setClean(false);
    			return;
    		} catch (RuntimeException e) {
    			throw new SAXException(e);
    		} catch (Exception e) {
    			throw new SAXException(e);
    		}
    	}
    }

	/**
	 * Text content between tags is discarded because this element carries data only in attributes
	 * and children.
	 */
	public void putTextContent(String tContent) throws SAXException {
	}

    /**
     * An attribute that is absent leaves the field as it was, so a value set earlier survives. For
     * example, ScanSecurityRisks="true" yields false, because only the exact string "1" counts as
     * true.
     */
    public void initByAttributes(Attributes attris) throws SAXException {
    	try{
		String value = attris.getValue("ScanSecurityRisks");
		if (value != null)
			scanSecurityRisks = "1".equals(value);
		value = attris.getValue("BlockSecurityRiskInstall");
		if (value != null)
			blockSecurityRiskInstall = "1".equals(value);
		value = attris.getValue("LockScanSecurityRisks");
		if (value != null)
			lockScanSecurityRisks = "1".equals(value);
		value = attris.getValue("LockBlockSecurityRiskInstall");
		if (value != null)
			lockBlockSecurityRiskInstall = "1".equals(value);
    	// Any failure here or in the flag parsing above is rethrown as SAXException so the SAX
    	// caller sees a single exception type.
    	this.readElement(attris);
    	}catch(RuntimeException e){
    		throw new  SAXException(e);
    	} catch (Exception e) {
    		throw new  SAXException(e);
    	}
    }
    /**
     * Marks this object read-only and passes the mark down to each child that is present and to
     * every obsolete item, so that none of their setters can change the tree afterwards.
     */
    public void setReadonly(){
    	super.setReadonly();
    	if(this.getFileTypes()!=null)
    		this.getFileTypes().setReadonly ();
    	if(this.getOptApAdvancedScanSettings()!=null)
    		this.getOptApAdvancedScanSettings().setReadonly ();
    	if(this.getDriveTypes()!=null)
    		this.getDriveTypes().setReadonly ();
    	if(this.getOptScanLess()!=null)
    		this.getOptScanLess().setReadonly ();
    	for(int i=0;i<this.getObsoleteItemCount();i++){
    		ObsoleteItem o=this.getObsoleteItem (i);
    		o.setReadonly ();
    	}
    }
    /**
     * Only checks that size() can be called on the groups for the two required children; it does
     * not check that either group holds a child.
     */
    public void checkIntegrity() throws SAXException{
    	try{
	    	children.get(597).size();
    	}catch(Throwable t){
    		throw new SAXException("ApFileScanDetails: can't import element == FileTypes!");
    	}
    	try{
	    	children.get(604).size();
    	}catch(Throwable t){
    		throw new SAXException("ApFileScanDetails: can't import element == DriveTypes!");
    	}
    }
	/**
	 * The element name must match exactly. Absent flag attributes keep their current values rather
	 * than being reset, so importing into a used object can mix old and new flags.
	 */
	public void importFromElement(Element element) throws ValidationException {
		if(!"ApFileScanDetails".equals(element.getNodeName()))
			throw new ValidationException("ApFileScanDetails: can't import element(" + element.getNodeName() + ")!");
		String value = XMLHelper.getAttribute(element, "ScanSecurityRisks");
		if (value != null)
			scanSecurityRisks = "1".equals(value);
		value = XMLHelper.getAttribute(element, "BlockSecurityRiskInstall");
		if (value != null)
			blockSecurityRiskInstall = "1".equals(value);
		value = XMLHelper.getAttribute(element, "LockScanSecurityRisks");
		if (value != null)
			lockScanSecurityRisks = "1".equals(value);
		value = XMLHelper.getAttribute(element, "LockBlockSecurityRiskInstall");
		if (value != null)
			lockBlockSecurityRiskInstall = "1".equals(value);
		ArrayList<Element>  v= XMLHelper.getChildElementByName(element,"FileTypes");
		// Exactly one FileTypes child is required: none or two both throw. By contrast, the
		// optional children below take the first match and ignore any extras.
		if(v.size()!=1)
			throw new ValidationException("ApFileScanDetails/FileTypes: element is require!");
			FileTypes fileTypesObj=new FileTypes();
		   fileTypesObj.importFromElement(v.get(0));
		  // This goes through the setter, so importing into a read-only object throws Error here,
		  // after the flags above have already been changed.
		  setFileTypes(fileTypesObj); 
		v= XMLHelper.getChildElementByName(element,"ApAdvancedScanSettings");
		if(v.size()>0){
			ApAdvancedScanSettings apAdvancedScanSettingsObj=new ApAdvancedScanSettings();
			   apAdvancedScanSettingsObj.importFromElement(v.get(0));
			  setOptApAdvancedScanSettings(apAdvancedScanSettingsObj); 
		}
		v= XMLHelper.getChildElementByName(element,"DriveTypes");
		if(v.size()!=1)
			throw new ValidationException("ApFileScanDetails/DriveTypes: element is require!");
			DriveTypes driveTypesObj=new DriveTypes();
		   driveTypesObj.importFromElement(v.get(0));
		  setDriveTypes(driveTypesObj); 
		v= XMLHelper.getChildElementByName(element,"ScanLess");
		if(v.size()>0){
			ScanLess scanLessObj=new ScanLess();
			   scanLessObj.importFromElement(v.get(0));
			  setOptScanLess(scanLessObj); 
		}
	    ArrayList<Element> obsoleteItems= XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for(int i=0;i<obsoleteItems.size();i++){
			Element e=obsoleteItems.get(i);
			// DeletedI is mandatory for each obsolete item. DeletedT is optional and must parse as
			// a long, so a value such as "abc" raises NumberFormatException, which is reported as
			// a ValidationException.
			String deletedI=XMLHelper.getAttribute(e, "DeletedI");
			if(deletedI==null)
				throw new ValidationException("ApFileScanDetails/ObsoleteItem/DeletedI: element is require!");
			ObsoleteItem obItem=new ObsoleteItem(deletedI);
			String deletedT=XMLHelper.getAttribute(e, "DeletedT");
			if(deletedT!=null){
				try{
					obItem.setDeletedT(Long.parseLong(deletedT));
				}catch(Exception ex){
					throw new ValidationException("ApFileScanDetails/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
				}
			}
			this.addObsoleteItem(obItem);
		}
		// readElement runs after all children are attached, and setClean(false) comes last, so the
		// object is marked not clean only when the whole import succeeds.
		this.readElement(element);
		setClean(false);
	}

	public Element exportToElement(Document doc) throws ValidationException {
		// Validating first means a missing required child throws before any DOM node is created.
		validate();
		Element element = doc.createElement("ApFileScanDetails");
		if (scanSecurityRisks != null)
		element.setAttribute("ScanSecurityRisks", scanSecurityRisks ? "1" : "0");
		if (blockSecurityRiskInstall != null)
		element.setAttribute("BlockSecurityRiskInstall", blockSecurityRiskInstall ? "1" : "0");
		if (lockScanSecurityRisks != null)
		element.setAttribute("LockScanSecurityRisks", lockScanSecurityRisks ? "1" : "0");
		if (lockBlockSecurityRiskInstall != null)
		element.setAttribute("LockBlockSecurityRiskInstall", lockBlockSecurityRiskInstall ? "1" : "0");
    	Vector<?> v=this.getChildren();
        // Children are appended in the order getChildren returns them, not in the order of the
        // getters above.
        for(int i=0;i<v.size();i++){
            Transportable t=(Transportable)v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
    	for(int i=0;i<this.getObsoleteItemCount();i++){
    		ObsoleteItem o=this.getObsoleteItem(i);
    		Element e=doc.createElement("ObsoleteItem");
    		e.setAttribute("DeletedI",o.getDeletedI ());
    		// -1 in getDeletedT means no time, so the DeletedT attribute is omitted in that case.
    		if(o.getDeletedT ()!=-1)
    			e.setAttribute("DeletedT",String.valueOf(o.getDeletedT()));
    		element.appendChild(e);
    	}
		this.updateElement(element);
    	return element;
	}

	

    /**
     * Streams this object without the Metadata element.
     */
    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException{
    	doSerialize(os_for_xml_generating,false);
    }

	public void doSerialize(OutputStream os_for_xml_generating,boolean appendMetadata) throws ValidationException {
		try {
			validate();
	        // Each attribute is appended with a trailing space, and the trim when writing removes
	        // the last one. For example, with only ScanSecurityRisks set to true and no namespace,
	        // this writes <ApFileScanDetails ScanSecurityRisks="1" _i="…" _t="…" _d="…" _v="…"
	        // with no closing bracket yet.
	        StringBuffer strAttrs=new StringBuffer("<ApFileScanDetails ");
			if (scanSecurityRisks !=null)
			strAttrs.append("ScanSecurityRisks=").append(scanSecurityRisks?"\"1\" " : "\"0\" ");
			if (blockSecurityRiskInstall !=null)
			strAttrs.append("BlockSecurityRiskInstall=").append(blockSecurityRiskInstall?"\"1\" " : "\"0\" ");
			if (lockScanSecurityRisks !=null)
			strAttrs.append("LockScanSecurityRisks=").append(lockScanSecurityRisks?"\"1\" " : "\"0\" ");
			if (lockBlockSecurityRiskInstall !=null)
			strAttrs.append("LockBlockSecurityRiskInstall=").append(lockBlockSecurityRiskInstall?"\"1\" " : "\"0\" ");
			// A namespace that is blank after trimming is left out. The constructor sets it to
			// "schema", so by default it is written.
			if(this.nameSpace!=null&&this.nameSpace.trim().length()>0)
				strAttrs.append("NameSpace=\"").append (this.nameSpace).append("\" ");
	        strAttrs.append("_i=\"").append (getI()).append("\" ");
	        strAttrs.append("_t=\"").append (getT()).append("\" ");
	        strAttrs.append("_d=\"").append (getD()).append("\" ");
	        strAttrs.append("_v=\"").append (getV()).append("\" ");
	        os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
	        boolean closed=false;
	        Vector<?> v=this.getChildren();
	        int cNum=v.size();
	        int oNum=this.getObsoleteItemCount ();
	        // The start tag stays open until it is known whether any content follows; closed
	        // records whether '>' has been written so the end tag can be chosen at the end.
	        if(cNum>0||oNum>0){
	        	os_for_xml_generating.write('>');
	        	closed=true;
	            for(int i=0;i<v.size();i++){
	                Transportable t=(Transportable)v.get(i);
	                // Each child writes its own markup straight to the same stream, so a failure
	                // partway leaves partial output already written.
	                t.doSerialize(os_for_xml_generating);
	            }
	        	for(int i=0;i<this.getObsoleteItemCount ();i++){
	        		ObsoleteItem o=this.getObsoleteItem (i);
	        		o.doSerialize(os_for_xml_generating);
	        	}
	        }
	        if(appendMetadata){
	        	MetadataAttributes metadata=this.getMetadataAttributes();
	        	if(metadata!=null){
		        	// Metadata can be the only content. In that case the tag is closed here, so
		        	// the element ends with a separate end tag instead of "/>".
		        	if(!closed){
		        		os_for_xml_generating.write('>');
		        		closed=true;
		        	}
		        	StringBuffer metaStr=new StringBuffer("<Metadata ChechSum=\"");
		        	metaStr.append(metadata.getChecksum()).append("\"");
		        	if(metadata.getOwner()!=null)
		        		metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
		        	metaStr.append("/>");
		        	os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
	        	}
	        }
	        // With no children, no obsolete items and no metadata written, the start tag is
	        // self-closed; otherwise the matching end tag is written.
	        if(!closed)
	        	os_for_xml_generating.write("/>".getBytes("UTF-8"));
	        else
	        	os_for_xml_generating.write("</ApFileScanDetails>".getBytes("UTF-8"));
		} catch (IOException e) {
			// Only the message of the IOException is kept; the original exception is not attached
			// as a cause.
			throw new ValidationException(e.getMessage());
		}
	}
}
