/*
 * Holds one scan-trigger mode, which is required, plus twelve optional Boolean flags and at most
 * one SafeProcessExclusionList child. It can be filled from SAX attributes during parsing, with
 * child objects handed in through placeSonObject, or from a DOM element through importFromElement.
 * It writes itself back out either as a DOM element or as UTF-8 XML bytes. Every public setter
 * refuses changes once setReadonly has run and marks the object dirty before storing. The loaders
 * assign fields directly, so they bypass both the readonly check and setDirty. A null flag means
 * unset, and both writers leave it out of their output.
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

public class FileScanningOptions extends ConfigObject {
	
	/**
	 * Integer codes for the mode; getWhenToScanFilesValue and setWhenToScanFilesValue translate
	 * between 0/1 and the attribute strings "ON_MODIFIED"/"ON_ACCESSED_OR_MODIFIED".
	 */
	public static final Integer ON_MODIFIED = 0;
	public static final Integer ON_ACCESSED_OR_MODIFIED = 1;

	private static final long serialVersionUID = 1L;

	/**
	 * Required: validate throws while this is null. Only 0 and 1 can be written out; any other
	 * code is stored by setWhenToScanFiles but makes getWhenToScanFilesValue, and so both export
	 * paths, throw.
	 */
	private Integer whenToScanFiles;
	/**
	 * This and the following Boolean fields stay null until a setter or a loader assigns them;
	 * each writer emits an attribute only for a non-null field, as "1" or "0".
	 */
	private Boolean	scanFilesOpenedForBackup; 
	private Boolean	lockWhenToScanFiles; 
	private Boolean	lockScanFilesOpenedForBackup; 
	private Boolean forLeaveAloneDeleteInfectedOnCreate; 
	private Boolean forLeaveAloneDeleteInfectedOnCreateSRT;
	private Boolean lockForLeaveAloneDeleteInfectedOnCreate; 
	private Boolean	preserveFileTimes; 
	private Boolean	lockPreserveFileTimes; 
	private Boolean	enableSafeProcessExclusion; 
	private Boolean	lockEnableSafeProcessExclusion; 
	private Boolean	enableSafeProcessExclusionList; 
	private Boolean	lockEnableSafeProcessExclusionList; 
	

	/**
	 * Delegates with needInit=true, so the default object runs init() before the child group is
	 * registered.
	 */
	public FileScanningOptions(){
		this(true);
	}
	/**
	 * The "schema" namespace set here is emitted as the NameSpace attribute by doSerialize. The
	 * child group under key 808 must exist before getOptSafeProcessExclusionList is called,
	 * because that method reads it without a null check.
	 */
	public FileScanningOptions(boolean needInit){
		this.nameSpace = "schema";
		if(needInit) init();
		// at most one SafeProcessExclusionList child (object type 808)
		this.children.put(808, new ChildGroup(0,1));
	}

	@Override
	public String getObjectTypeName() {
		// Matches the element name that importFromElement requires and that both export paths
		// write.
		return "FileScanningOptions";
	}
	public Integer getWhenToScanFiles(){
		return whenToScanFiles;
	}
	/**
	 * Maps the stored code to its attribute text: null gives null, 0 and 1 give their names, and
	 * anything else, e.g. 5, throws "invalid attribute value:5!".
	 */
	public String getWhenToScanFilesValue() throws ValidationException{
		if(this.whenToScanFiles==null)
			return null;
		String s=null;
		switch( this.whenToScanFiles.intValue()){
		case 0:
			s= "ON_MODIFIED";break;
		case 1:
			s= "ON_ACCESSED_OR_MODIFIED";break;
		default:
			throw new ValidationException("FileScanningOptions/WhenToScanFiles: invalid attribute value:" + this.whenToScanFiles.intValue() + "!");
		}
		return s;
	}
	/**
	 * No range check here; an out-of-range code is only caught later when it is converted to text.
	 */
	public void setWhenToScanFiles(Integer value){
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.setDirty();
		this.whenToScanFiles = value;
	}
	/**
	 * Matching is exact and case-sensitive, so "on_modified" or a null argument both throw
	 * ValidationException and leave the field unchanged.
	 */
	public void setWhenToScanFilesValue(String value) throws ValidationException{
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		if("ON_MODIFIED".equals(value)){
			this.whenToScanFiles=FileScanningOptions.ON_MODIFIED;
		}else if("ON_ACCESSED_OR_MODIFIED".equals(value)){
			this.whenToScanFiles=FileScanningOptions.ON_ACCESSED_OR_MODIFIED;
		}else
			throw  new ValidationException("FileScanningOptions/WhenToScanFiles: invalid attribute value:" + value + "!");
	}
	/**
	 * The Def getters return fixed constants and never read the stored field; the matching Opt
	 * getter returns the stored value, which may be null.
	 */
	public Boolean getDefScanFilesOpenedForBackup(){
		return Boolean.TRUE;
	}
	public Boolean getOptScanFilesOpenedForBackup(){
		return this.scanFilesOpenedForBackup;
	}
	/**
	 * The setter pattern used for every flag: a readonly object throws an Error rather than a
	 * checked exception, and passing null clears the flag so that it is omitted on export.
	 */
	public void setOptScanFilesOpenedForBackup(Boolean value){
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.setDirty();
		this.scanFilesOpenedForBackup = value;
	}
	public Boolean getDefLockWhenToScanFiles(){
		return Boolean.FALSE;
	}
	public Boolean getOptLockWhenToScanFiles(){
		return this.lockWhenToScanFiles;
	}
	public void setOptLockWhenToScanFiles(Boolean value){
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.setDirty();
		this.lockWhenToScanFiles = value;
	}
	public Boolean getDefLockScanFilesOpenedForBackup(){
		return Boolean.FALSE;
	}
	public Boolean getOptLockScanFilesOpenedForBackup(){
		return this.lockScanFilesOpenedForBackup;
	}
	public void setOptLockScanFilesOpenedForBackup(Boolean value){
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.setDirty();
		this.lockScanFilesOpenedForBackup = value;
	}
	public Boolean getDefForLeaveAloneDeleteInfectedOnCreate(){
		return Boolean.FALSE;
	}
	public Boolean getOptForLeaveAloneDeleteInfectedOnCreate(){
		return this.forLeaveAloneDeleteInfectedOnCreate;
	}
	public void setOptForLeaveAloneDeleteInfectedOnCreate(Boolean value){
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.setDirty();
		this.forLeaveAloneDeleteInfectedOnCreate = value;
	}
	
	public Boolean getDefForLeaveAloneDeleteInfectedOnCreateSRT(){
		return Boolean.FALSE;
	}
	public Boolean getOptForLeaveAloneDeleteInfectedOnCreateSRT(){
		return this.forLeaveAloneDeleteInfectedOnCreateSRT;
	}
	public void setOptForLeaveAloneDeleteInfectedOnCreateSRT(Boolean value){
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.setDirty();
		this.forLeaveAloneDeleteInfectedOnCreateSRT = value;
	}
	
	
	public Boolean getDefLockForLeaveAloneDeleteInfectedOnCreate(){
		return Boolean.FALSE;
	}
	public Boolean getOptLockForLeaveAloneDeleteInfectedOnCreate(){
		return this.lockForLeaveAloneDeleteInfectedOnCreate;
	}
	public void setOptLockForLeaveAloneDeleteInfectedOnCreate(Boolean value){
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.setDirty();
		this.lockForLeaveAloneDeleteInfectedOnCreate = value;
	}
	
	public Boolean getDefPreserveFileTimes(){
		return Boolean.TRUE;
	}
	public Boolean getOptPreserveFileTimes(){
		return this.preserveFileTimes;
	}
	public void setOptPreserveFileTimes(Boolean value){
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.setDirty();
		this.preserveFileTimes = value;
	}
	public Boolean getDefLockPreserveFileTimes(){
		return Boolean.FALSE;
	}
	public Boolean getOptLockPreserveFileTimes(){
		return this.lockPreserveFileTimes;
	}
	public void setOptLockPreserveFileTimes(Boolean value){
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.setDirty();
		this.lockPreserveFileTimes = value;
	}
	public Boolean getDefEnableSafeProcessExclusion(){
		return Boolean.TRUE;
	}
	public Boolean getOptEnableSafeProcessExclusion(){
		return this.enableSafeProcessExclusion;
	}
	public void setOptEnableSafeProcessExclusion(Boolean value){
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.setDirty();
		this.enableSafeProcessExclusion = value;
	}
	public Boolean getDefLockEnableSafeProcessExclusion(){
		return Boolean.FALSE;
	}
	public Boolean getOptLockEnableSafeProcessExclusion(){
		return this.lockEnableSafeProcessExclusion;
	}
	public void setOptLockEnableSafeProcessExclusion(Boolean value){
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.setDirty();
		this.lockEnableSafeProcessExclusion = value;
	}
	public Boolean getDefEnableSafeProcessExclusionList(){
		return Boolean.FALSE;
	}
	public Boolean getOptEnableSafeProcessExclusionList(){
		return this.enableSafeProcessExclusionList;
	}
	public void setOptEnableSafeProcessExclusionList(Boolean value){
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.setDirty();
		this.enableSafeProcessExclusionList = value;
	}
	public Boolean getDefLockEnableSafeProcessExclusionList(){
		return Boolean.FALSE;
	}
	public Boolean getOptLockEnableSafeProcessExclusionList(){
		return this.lockEnableSafeProcessExclusionList;
	}
	public void setOptLockEnableSafeProcessExclusionList(Boolean value){
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.setDirty();
		this.lockEnableSafeProcessExclusionList = value;
	}
	/**
	 * Returns the first object in child group 808, or null when the group is empty.
	 */
	public SafeProcessExclusionList getOptSafeProcessExclusionList(){
		ChildGroup childGroup = this.children.get(808);
		if(childGroup.size()>0)
			return (SafeProcessExclusionList)childGroup.get(0);
		else
			return null;
	}
	/**
	 * A null argument removes the current child if there is one, and does nothing if there isn't.
	 * A non-null value is passed to setChild, which places it within the 0..1 group registered in
	 * the constructor.
	 */
	public void setOptSafeProcessExclusionList(SafeProcessExclusionList value){
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		if(value==null){
			SafeProcessExclusionList obj = getOptSafeProcessExclusionList();
			if(obj!=null) this.removeChild(obj);
		}else
			this.setChild(value);
	}

	public int getObjectType() {
		return 601;
	}
	
	/**
	 * Checks only that the mode is present; the 0/1 range is enforced separately by
	 * getWhenToScanFilesValue during export.
	 */
	public void validate() throws ValidationException{
		if(this.whenToScanFiles==null)
			throw new ValidationException("FileScanningOptions/WhenToScanFiles: attribute is required!");
	}
	/**
	 * Parser callback for nested objects. ObsoleteItems are appended, and a
	 * SafeProcessExclusionList replaces the optional child; any other type is ignored without
	 * error. The readonly Error from the setter is not an Exception, so it passes through both
	 * catch blocks unwrapped.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException{
		if(sonObject instanceof ObsoleteItem ){
			this.addObsoleteItem( (ObsoleteItem)sonObject );
			this.setClean(false);
			return;
		}
		if(sonObject instanceof SafeProcessExclusionList ){
			try {
				this.setOptSafeProcessExclusionList((SafeProcessExclusionList)sonObject);
				this.setClean(false);
				return;
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}
	}
	/**
	 * Text content inside the element is discarded.
	 */
	public void putTextContent(String tContent) throws SAXException{
	}
	
	/**
	 * A missing WhenToScanFiles attribute throws before any flag is read, and any failure is
	 * rethrown as a SAXException. For each flag, only the exact text "1" gives TRUE and any other
	 * present value gives FALSE, so "true" becomes FALSE. An absent attribute leaves the field as
	 * it was. For example, WhenToScanFiles="ON_MODIFIED" PreserveFileTimes="0" sets
	 * whenToScanFiles=0 and preserveFileTimes=FALSE and touches nothing else.
	 */
	public void initByAttributes(Attributes attris) throws SAXException{
		try {
			String value = attris.getValue("WhenToScanFiles");
			if(value==null)
				throw new ValidationException("FileScanningOptions/WhenToScanFiles: attribute is required!");
			this.setWhenToScanFilesValue(value);
			value = attris.getValue("ScanFilesOpenedForBackup");
			if(value!=null)
				this.scanFilesOpenedForBackup = "1".equals(value);

			value = attris.getValue("LockWhenToScanFiles");
			if(value!=null)
				this.lockWhenToScanFiles = "1".equals(value);

			value = attris.getValue("LockScanFilesOpenedForBackup");
			if(value!=null)
				this.lockScanFilesOpenedForBackup = "1".equals(value);

			value = attris.getValue("ForLeaveAloneDeleteInfectedOnCreate");
			if(value!=null)
				this.forLeaveAloneDeleteInfectedOnCreate = "1".equals(value);
			
			value = attris.getValue("ForLeaveAloneDeleteInfectedOnCreateSRT");
			if(value!=null)
				this.forLeaveAloneDeleteInfectedOnCreateSRT = "1".equals(value);

			value = attris.getValue("LockForLeaveAloneDeleteInfectedOnCreate");
			if(value!=null)
				this.lockForLeaveAloneDeleteInfectedOnCreate = "1".equals(value);

			value = attris.getValue("PreserveFileTimes");
			if(value!=null)
				this.preserveFileTimes = "1".equals(value);

			value = attris.getValue("LockPreserveFileTimes");
			if(value!=null)
				this.lockPreserveFileTimes = "1".equals(value);

			value = attris.getValue("EnableSafeProcessExclusion");
			if(value!=null)
				this.enableSafeProcessExclusion = "1".equals(value);

			value = attris.getValue("LockEnableSafeProcessExclusion");
			if(value!=null)
				this.lockEnableSafeProcessExclusion = "1".equals(value);

			value = attris.getValue("EnableSafeProcessExclusionList");
			if(value!=null)
				this.enableSafeProcessExclusionList = "1".equals(value);

			value = attris.getValue("LockEnableSafeProcessExclusionList");
			if(value!=null)
				this.lockEnableSafeProcessExclusionList = "1".equals(value);

			// Runs after all known attributes are read, so the base class sees the same attribute
			// set last.
			this.readElement(attris);
		} catch (RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
		
	}
	
	/**
	 * Locks this object first, then the optional child and every ObsoleteItem, so that none of
	 * them can be changed through their own setters afterwards.
	 */
	public void setReadonly(){
		super.setReadonly();
		if(this.getOptSafeProcessExclusionList()!=null)
			this.getOptSafeProcessExclusionList().setReadonly();
	
		for(int i=0;i<this.getObsoleteItemCount();i++){
			ObsoleteItem o = this.getObsoleteItem(i);
			o.setReadonly();
		}
	}
	
	/**
	 * No cross-field checks are made for this type.
	 */
	public void checkIntegrity() throws SAXException{
		
	}
	
	/**
	 * Rejects any element whose node name is not exactly "FileScanningOptions". The mode attribute
	 * is required, the flags follow the same "1"-means-TRUE rule as initByAttributes, and the
	 * object is marked not clean at the end.
	 */
	public void importFromElement(Element element) throws ValidationException{
		if( !"FileScanningOptions".equals(element.getNodeName()))
			throw new ValidationException("FileScanningOptions: can't import element(" + element.getNodeName() + ")!"); 
		
		String value = XMLHelper.getAttribute(element, "WhenToScanFiles");
		if(value==null)
			throw new ValidationException("FileScanningOptions/WhenToScanFiles: attribute is required!");
		this.setWhenToScanFilesValue(value);

		value = XMLHelper.getAttribute(element, "ScanFilesOpenedForBackup");
		if(value!=null)
			this.scanFilesOpenedForBackup = "1".equals(value);
		
		value = XMLHelper.getAttribute(element, "LockWhenToScanFiles");
		if(value!=null)
			this.lockWhenToScanFiles = "1".equals(value);
		
		value = XMLHelper.getAttribute(element, "LockScanFilesOpenedForBackup");
		if(value!=null)
			this.lockScanFilesOpenedForBackup = "1".equals(value);
		
		value = XMLHelper.getAttribute(element, "ForLeaveAloneDeleteInfectedOnCreate");
		if(value!=null)
			this.forLeaveAloneDeleteInfectedOnCreate = "1".equals(value);
		
		value = XMLHelper.getAttribute(element, "ForLeaveAloneDeleteInfectedOnCreateSRT");
		if(value!=null)
			this.forLeaveAloneDeleteInfectedOnCreateSRT = "1".equals(value);
		
		value = XMLHelper.getAttribute(element, "LockForLeaveAloneDeleteInfectedOnCreate");
		if(value!=null)
			this.lockForLeaveAloneDeleteInfectedOnCreate = "1".equals(value);
		
		value = XMLHelper.getAttribute(element, "PreserveFileTimes");
		if(value!=null)
			this.preserveFileTimes = "1".equals(value);
		
		value = XMLHelper.getAttribute(element, "LockPreserveFileTimes");
		if(value!=null)
			this.lockPreserveFileTimes = "1".equals(value);
		
		value = XMLHelper.getAttribute(element, "EnableSafeProcessExclusion");
		if(value!=null)
			this.enableSafeProcessExclusion = "1".equals(value);
		
		value = XMLHelper.getAttribute(element, "LockEnableSafeProcessExclusion");
		if(value!=null)
			this.lockEnableSafeProcessExclusion = "1".equals(value);
		
		value = XMLHelper.getAttribute(element, "EnableSafeProcessExclusionList");
		if(value!=null)
			this.enableSafeProcessExclusionList = "1".equals(value);
		
		value = XMLHelper.getAttribute(element, "LockEnableSafeProcessExclusionList");
		if(value!=null)
			this.lockEnableSafeProcessExclusionList = "1".equals(value);
	
		// Only the first SafeProcessExclusionList child element is imported; any further ones are
		// ignored.
		ArrayList<Element> v = XMLHelper.getChildElementByName(element, "SafeProcessExclusionList");
		if(v.size()>0){
			SafeProcessExclusionList safeProcessExclusionListObj = new SafeProcessExclusionList();
			safeProcessExclusionListObj.importFromElement( v.get(0) );
			this.setOptSafeProcessExclusionList( safeProcessExclusionListObj );
		}
		
		// Each ObsoleteItem must carry DeletedI; DeletedT is optional, and when present it must
		// parse as a long.
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for(int i=0;i<obsoleteItems.size();i++){
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if(deletedI==null)
	   			throw new ValidationException("FileScanningOptions/ObsoleteItem/DeletedI: element is require!");
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if(deletedT != null){
				try{
				   // A value such as "12ab" fails to parse and is reported as a
				   // ValidationException that includes the parser's message.
				   obItem.setDeletedT(Long.parseLong(deletedT));
				}catch(Exception ex){
					throw new ValidationException("FileScanningOptions/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
				}
			}
			this.addObsoleteItem(obItem);
		}

        // Base-class element handling runs after all fields and children are loaded.
        this.readElement(element);
		this.setClean(false);
	}
	
	/**
	 * validate runs before any node is created, so a missing mode fails without adding anything to
	 * doc.
	 */
	public Element exportToElement(Document doc) throws ValidationException{
		this.validate();
		Element element = doc.createElement("FileScanningOptions");
		if(this.whenToScanFiles!=null)
			element.setAttribute("WhenToScanFiles", this.getWhenToScanFilesValue());
		if(this.scanFilesOpenedForBackup!=null)
			element.setAttribute("ScanFilesOpenedForBackup", this.scanFilesOpenedForBackup.booleanValue()? "1" : "0");
		if(this.lockWhenToScanFiles!=null)
			element.setAttribute("LockWhenToScanFiles", this.lockWhenToScanFiles.booleanValue()? "1" : "0");
		if(this.lockScanFilesOpenedForBackup!=null)
			element.setAttribute("LockScanFilesOpenedForBackup", this.lockScanFilesOpenedForBackup.booleanValue()? "1" : "0");
		if(this.forLeaveAloneDeleteInfectedOnCreate!=null)
			element.setAttribute("ForLeaveAloneDeleteInfectedOnCreate", this.forLeaveAloneDeleteInfectedOnCreate.booleanValue()? "1" : "0");
		if(this.forLeaveAloneDeleteInfectedOnCreateSRT!=null)
			element.setAttribute("ForLeaveAloneDeleteInfectedOnCreateSRT", this.forLeaveAloneDeleteInfectedOnCreateSRT.booleanValue()? "1" : "0");
		if(this.lockForLeaveAloneDeleteInfectedOnCreate!=null)
			element.setAttribute("LockForLeaveAloneDeleteInfectedOnCreate", this.lockForLeaveAloneDeleteInfectedOnCreate.booleanValue()? "1" : "0");
		if(this.preserveFileTimes!=null)
			element.setAttribute("PreserveFileTimes", this.preserveFileTimes.booleanValue()? "1" : "0");
		if(this.lockPreserveFileTimes!=null)
			element.setAttribute("LockPreserveFileTimes", this.lockPreserveFileTimes.booleanValue()? "1" : "0");
		if(this.enableSafeProcessExclusion!=null)
			element.setAttribute("EnableSafeProcessExclusion", this.enableSafeProcessExclusion.booleanValue()? "1" : "0");
		if(this.lockEnableSafeProcessExclusion!=null)
			element.setAttribute("LockEnableSafeProcessExclusion", this.lockEnableSafeProcessExclusion.booleanValue()? "1" : "0");
		if(this.enableSafeProcessExclusionList!=null)
			element.setAttribute("EnableSafeProcessExclusionList", this.enableSafeProcessExclusionList.booleanValue()? "1" : "0");
		if(this.lockEnableSafeProcessExclusionList!=null)
			element.setAttribute("LockEnableSafeProcessExclusionList", this.lockEnableSafeProcessExclusionList.booleanValue()? "1" : "0");
	
		// Every child must implement Transportable; each one exports itself into the same document
		// and is appended in the order the children are held.
		Vector<?> v = this.getChildren();
		for(int i=0;i<v.size();i++){
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		// ObsoleteItems are written after the children. DeletedT is omitted when it equals -1, so
		// an item with DeletedT 1234 gets DeletedT="1234" and one with -1 gets DeletedI only.
		for(int i=0;i<this.getObsoleteItemCount();i++){
			ObsoleteItem o = this.getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			if(o.getDeletedT()!=-1)
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			element.appendChild(e);
		}
        this.updateElement(element);
		return element;
	}
	
	/**
	 * Same output as the two-argument form, but without a Metadata element.
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		this.doSerialize(os_for_xml_generating, false);
	}
	/**
	 * Writes the opening tag with the mode, the non-null flags, NameSpace when it is non-blank,
	 * and the four _i/_t/_d/_v values. The tag is left open, then closed as self-closing unless
	 * children, ObsoleteItems or metadata follow. With none of these the output ends in "/>"; with
	 * one child it ends in ">", then the child's bytes, then "</FileScanningOptions>".
	 */
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
		try{
			this.validate();
			StringBuffer strAttrs = new StringBuffer("<FileScanningOptions ");
			if(this.whenToScanFiles!=null)
				strAttrs.append("WhenToScanFiles=\"").append(this.getWhenToScanFilesValue()).append("\" ");
			if(this.scanFilesOpenedForBackup!=null)
				strAttrs.append("ScanFilesOpenedForBackup=").append(this.scanFilesOpenedForBackup.booleanValue()? "\"1\" " : "\"0\" ");
			if(this.lockWhenToScanFiles!=null)
				strAttrs.append("LockWhenToScanFiles=").append(this.lockWhenToScanFiles.booleanValue()? "\"1\" " : "\"0\" ");
			if(this.lockScanFilesOpenedForBackup!=null)
				strAttrs.append("LockScanFilesOpenedForBackup=").append(this.lockScanFilesOpenedForBackup.booleanValue()? "\"1\" " : "\"0\" ");
			if(this.forLeaveAloneDeleteInfectedOnCreate!=null)
				strAttrs.append("ForLeaveAloneDeleteInfectedOnCreate=").append(this.forLeaveAloneDeleteInfectedOnCreate.booleanValue()? "\"1\" " : "\"0\" ");
			if(this.forLeaveAloneDeleteInfectedOnCreateSRT!=null)
				strAttrs.append("ForLeaveAloneDeleteInfectedOnCreateSRT=").append(this.forLeaveAloneDeleteInfectedOnCreateSRT.booleanValue()? "\"1\" " : "\"0\" ");
			if(this.lockForLeaveAloneDeleteInfectedOnCreate!=null)
				strAttrs.append("LockForLeaveAloneDeleteInfectedOnCreate=").append(this.lockForLeaveAloneDeleteInfectedOnCreate.booleanValue()? "\"1\" " : "\"0\" ");
			if(this.preserveFileTimes!=null)
				strAttrs.append("PreserveFileTimes=").append(this.preserveFileTimes.booleanValue()? "\"1\" " : "\"0\" ");
			if(this.lockPreserveFileTimes!=null)
				strAttrs.append("LockPreserveFileTimes=").append(this.lockPreserveFileTimes.booleanValue()? "\"1\" " : "\"0\" ");
			if(this.enableSafeProcessExclusion!=null)
				strAttrs.append("EnableSafeProcessExclusion=").append(this.enableSafeProcessExclusion.booleanValue()? "\"1\" " : "\"0\" ");
			if(this.lockEnableSafeProcessExclusion!=null)
				strAttrs.append("LockEnableSafeProcessExclusion=").append(this.lockEnableSafeProcessExclusion.booleanValue()? "\"1\" " : "\"0\" ");
			if(this.enableSafeProcessExclusionList!=null)
				strAttrs.append("EnableSafeProcessExclusionList=").append(this.enableSafeProcessExclusionList.booleanValue()? "\"1\" " : "\"0\" ");
			if(this.lockEnableSafeProcessExclusionList!=null)
				strAttrs.append("LockEnableSafeProcessExclusionList=").append(this.lockEnableSafeProcessExclusionList.booleanValue()? "\"1\" " : "\"0\" ");
			if(this.nameSpace != null && this.nameSpace.trim().length()>0)
			    strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			strAttrs.append("_i=\"").append(this.getI()).append("\" ");
			strAttrs.append("_t=\"").append(this.getT()).append("\" ");
			strAttrs.append("_d=\"").append(this.getD()).append("\" ");
			strAttrs.append("_v=\"").append(this.getV()).append("\" ");
			// Each attribute is appended with a trailing space; trim removes the last one before
			// "/>" or ">" is added.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed=false;
			Vector<?> v = this.getChildren();
			int cNum =v.size();
			int oNum = this.getObsoleteItemCount();
			// Children and ObsoleteItems are written in the same order that exportToElement uses.
			if(cNum>0 || oNum>0){
				os_for_xml_generating.write('>');
				closed = true;
				for(int i=0;i<v.size();i++){
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
				for(int i=0;i<this.getObsoleteItemCount();i++){
					ObsoleteItem o = this.getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}
			// Metadata goes after all children, and it alone can switch the tag from self-closing
			// to open. Owner is added only when it is non-null.
			if(appendMetadata){
				MetadataAttributes metadata = this.getMetadataAttributes();
				if(metadata!=null){
					if(!closed){
						os_for_xml_generating.write('>');
						closed = true;
					}
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append( metadata.getChecksum() ).append("\"");
					if(metadata.getOwner()!=null)
						metaStr.append(" Owner=\"").append( metadata.getOwner() ).append("\"");
					metaStr.append("/>");
					
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}
			// closed records whether ">" was already written, which decides between the
			// self-closing form and an explicit end tag.
			if(!closed)
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
				os_for_xml_generating.write("</FileScanningOptions>".getBytes("UTF-8"));

		}catch(IOException e){
			// Only the IOException's message is carried into the ValidationException.
			throw new ValidationException(e.getMessage());
		}
	}
}
