/*
 * Holds one scan command's settings as a schema object that converts to and from XML. Nine scalar
 * attributes live in boxed fields, and twelve kinds of nested object live in the base class's
 * children map, one slot per type id. Data comes in from a SAX parse, where initByAttributes fills
 * the attributes and placeSonObject attaches each parsed nested object by its type, or from a DOM
 * element through importFromElement, which does both in one pass. It goes out through
 * exportToElement as a DOM element or through doSerialize straight to a UTF-8 stream, and both
 * call validate first. Booleans travel as "1"/"0", and the two Integer code attributes travel as
 * their constant names.
 */
package com.ralrora.scm.common.configobject.agent;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

/**
 * Relies on AbstractSchema for the children map, nameSpace, the read-only flag, and setChild,
 * removeChild and getChildren.
 */
public class AVCommandScan extends com.ralrora.scm.common.configobject.AbstractSchema {
	/**
	 * Codes for scanForSecurityRisks; getOptScanForSecurityRisksValue and its setter map them to
	 * and from their names, e.g. 3 to and from "VIRAL_HEURISTIC_AND_NONVIRAL".
	 */
	public static final java.lang.Integer NONE = Integer.valueOf(0);
	public static final java.lang.Integer VIRAL_HEURISTIC = Integer.valueOf(1);
	public static final java.lang.Integer NONVIRAL = Integer.valueOf(2);
	public static final java.lang.Integer VIRAL_HEURISTIC_AND_NONVIRAL = Integer.valueOf(3);
	/**
	 * Codes for scanType; they reuse 0 to 3, so QUICK equals NONE as an Integer, and only the
	 * field a value is stored in gives it meaning.
	 */
	public static final java.lang.Integer QUICK = Integer.valueOf(0);
	public static final java.lang.Integer FULL = Integer.valueOf(1);
	public static final java.lang.Integer CUSTOM = Integer.valueOf(2);
	public static final java.lang.Integer COH = Integer.valueOf(3);
	private static final long serialVersionUID = 1L;

	/**
	 * Registers every child slot before any parsing, because each getOpt* child getter calls
	 * size() on the slot it looks up and would throw a NullPointerException if the key were
	 * missing.
	 */
	public AVCommandScan(){
		super();
		// doSerialize writes this as the NameSpace attribute when it is non-blank.
		nameSpace="agent";
		// one optional child slot per nested element, keyed by its object type id
		children.put(new Integer(327931), new ChildGroup(0,1));
		children.put(new Integer(327933), new ChildGroup(0,1));
		children.put(new Integer(327934), new ChildGroup(0,1));
		children.put(new Integer(327859), new ChildGroup(0,1));
		children.put(new Integer(327935), new ChildGroup(0,1));
		children.put(new Integer(327936), new ChildGroup(0,1));
		children.put(new Integer(327851), new ChildGroup(0,1));
		children.put(new Integer(327843), new ChildGroup(0,1));
		children.put(new Integer(327850), new ChildGroup(0,1));
		children.put(new Integer(327937), new ChildGroup(0,1));
		children.put(new Integer(327925), new ChildGroup(0,1));
		children.put(new Integer(327922), new ChildGroup(0,1));
	}

	/**
	 * importFromElement checks against the same element name, and both export paths write it,
	 * using the literal rather than this method.
	 */
	public String getObjectTypeName() {
		return("AVCommandScan");
	}

	public java.lang.String getScanID() {
		return(scanID);
	}

	/**
	 * Throws java.lang.Error rather than an Exception when the object is read-only, so callers
	 * that catch Exception do not see it; the same guard opens every setter in this class.
	 */
	public void setScanID(java.lang.String value) {
		if(isReadonly()) throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		this.scanID=value;
	}

	/**
	 * The default is only reported to callers. getScanAllDrives does not fall back to it and
	 * returns null until a value is set, and the same holds for every getDef* method here.
	 */
	public java.lang.Boolean getDefScanAllDrives(){
		return(Boolean.FALSE);
	}

	public java.lang.Boolean getScanAllDrives() {
		return(scanAllDrives);
	}

	public void setScanAllDrives(java.lang.Boolean value) {
		if(isReadonly()) throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		this.scanAllDrives=value;
	}

	public java.lang.Boolean getDefLockScanAllDrives(){
		return(Boolean.FALSE);
	}

	public java.lang.Boolean getOptLockScanAllDrives() {
		return(lockScanAllDrives);
	}

	public void setOptLockScanAllDrives(java.lang.Boolean value) {
		if(isReadonly()) throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		this.lockScanAllDrives=value;
	}

	/**
	 * The default is code 1, whose name is "VIRAL_HEURISTIC".
	 */
	public java.lang.Integer getDefScanForSecurityRisks(){
		return(VIRAL_HEURISTIC);
	}

	/**
	 * Returns the raw code, which can be any Integer because setOptScanForSecurityRisks does not
	 * check the range.
	 */
	public java.lang.Integer getOptScanForSecurityRisks() {
		return(scanForSecurityRisks);
	}

	/**
	 * Null gives null. Codes 0 to 3 give their constant names, and any other code, e.g. 5, throws
	 * ValidationException; because both export paths call this method, they fail in that case too.
	 */
	public java.lang.String getOptScanForSecurityRisksValue() throws com.ralrora.scm.common.configobject.ValidationException {
		String str=null;
		if(scanForSecurityRisks==null) return str;
		switch(scanForSecurityRisks.intValue()){
		case 0:
			str = "NONE";
			break;
		case 1:
			str = "VIRAL_HEURISTIC";
			break;
		case 2:
			str = "NONVIRAL";
			break;
		case 3:
			str = "VIRAL_HEURISTIC_AND_NONVIRAL";
			break;
		default:
			throw new com.ralrora.scm.common.configobject.ValidationException("AVCommandScan/ScanForSecurityRisks: invalid attribute value:"+scanForSecurityRisks.intValue()+"!");
		}
		return str;
	}
	
	/**
	 * Stores the code without checking it; a value outside 0 to 3 is only caught later, when its
	 * name is read.
	 */
	public void setOptScanForSecurityRisks(java.lang.Integer value) {
		if(isReadonly()) throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		this.scanForSecurityRisks=value;
	}

	/**
	 * Matching is exact and case-sensitive, so "none" throws ValidationException, and null clears
	 * the attribute. Both parse paths call this setter, so XML can supply only the four names.
	 */
	public void setOptScanForSecurityRisksValue(java.lang.String value) throws com.ralrora.scm.common.configobject.ValidationException {
		if(isReadonly()) throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		if(value==null){
			scanForSecurityRisks = null;
		}else if("NONE".equals(value)){
			scanForSecurityRisks = NONE;
		}else if("VIRAL_HEURISTIC".equals(value)){
			scanForSecurityRisks = VIRAL_HEURISTIC;
		}else if("NONVIRAL".equals(value)){
			scanForSecurityRisks = NONVIRAL;
		}else if("VIRAL_HEURISTIC_AND_NONVIRAL".equals(value)){
			scanForSecurityRisks = VIRAL_HEURISTIC_AND_NONVIRAL;
		}else{
			throw new com.ralrora.scm.common.configobject.ValidationException("AVCommandScan/ScanForSecurityRisks: invalid attribute value:"+value+"!");
		}
	}

	public java.lang.Boolean getDefLockScanForSecurityRisks(){
		return(Boolean.FALSE);
	}

	public java.lang.Boolean getOptLockScanForSecurityRisks() {
		return(lockScanForSecurityRisks);
	}

	public void setOptLockScanForSecurityRisks(java.lang.Boolean value) {
		if(isReadonly()) throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		this.lockScanForSecurityRisks=value;
	}

	/**
	 * Returns the raw scanType code, which can be any Integer because setOptScanType does not
	 * check the range; no getDef method exists for this attribute.
	 */
	public java.lang.Integer getOptScanType() {
		return(scanType);
	}

	/**
	 * Same mapping as for security risks: null gives null, 0 to 3 give "QUICK", "FULL", "CUSTOM"
	 * or "COH", and anything else throws ValidationException.
	 */
	public java.lang.String getOptScanTypeValue() throws com.ralrora.scm.common.configobject.ValidationException {
		String str=null;
		if(scanType==null) return str;
		switch(scanType.intValue()){
		case 0:
			str = "QUICK";
			break;
		case 1:
			str = "FULL";
			break;
		case 2:
			str = "CUSTOM";
			break;
		case 3:
			str = "COH";
			break;
		default:
			throw new com.ralrora.scm.common.configobject.ValidationException("AVCommandScan/ScanType: invalid attribute value:"+scanType.intValue()+"!");
		}
		return str;
	}

	/**
	 * Stores the code without checking it, so an out-of-range value only fails when
	 * getOptScanTypeValue or an export runs.
	 */
	public void setOptScanType(java.lang.Integer value) {
		if(isReadonly()) throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		this.scanType=value;
	}

	/**
	 * Exact, case-sensitive name match; an unknown name throws ValidationException, and null
	 * clears scanType.
	 */
	public void setOptScanTypeValue(java.lang.String value) throws com.ralrora.scm.common.configobject.ValidationException {
		if(isReadonly()) throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		if(value==null){
			scanType = null;
		}else if("QUICK".equals(value)){
			scanType = QUICK;
		}else if("FULL".equals(value)){
			scanType = FULL;
		}else if("CUSTOM".equals(value)){
			scanType = CUSTOM;
		}else if("COH".equals(value)){
			scanType = COH;
		}else{
			throw new com.ralrora.scm.common.configobject.ValidationException("AVCommandScan/ScanType: invalid attribute value:"+value+"!");
		}
	}

	public java.lang.Boolean getDefLockScanType(){
		return(Boolean.FALSE);
	}

	public java.lang.Boolean getOptLockScanType() {
		return(lockScanType);
	}

	public void setOptLockScanType(java.lang.Boolean value) {
		if(isReadonly()) throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		this.lockScanType=value;
	}

	/**
	 * This is the only Boolean default here that is TRUE, but it is still not applied when
	 * adminDefined is null, and validate rejects a null adminDefined.
	 */
	public java.lang.Boolean getDefAdminDefined(){
		return(Boolean.TRUE);
	}

	public java.lang.Boolean getAdminDefined() {
		return(adminDefined);
	}

	public void setAdminDefined(java.lang.Boolean value) {
		if(isReadonly()) throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		this.adminDefined=value;
	}

	public java.lang.Boolean getDefLockAdminDefined(){
		return(Boolean.FALSE);
	}

	public java.lang.Boolean getOptLockAdminDefined() {
		return(lockAdminDefined);
	}

	public void setOptLockAdminDefined(java.lang.Boolean value) {
		if(isReadonly()) throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		this.lockAdminDefined=value;
	}

	/**
	 * Looks up the slot registered in the constructor and returns its first entry cast to Items,
	 * or null when the slot is empty; the other child getters below use the same pattern with
	 * their own ids.
	 */
	public Items getOptItems() {
		ChildGroup cg = children.get(new Integer(327931));
		if (cg.size() > 0){
			return((Items)cg.get(0));
		}
		else
			return(null);
	}

	/**
	 * Null removes the current Items child if there is one; a non-null object goes to the base
	 * class's setChild, which places it in a slot. Every other child setter below works the same
	 * way.
	 */
	public void setOptItems(Items obj) {
		if (isReadonly()) throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		if (obj == null) {
			Items tp = getOptItems();
			if (tp != null)
				removeChild(tp);
		}
		else {
			setChild(obj);
		}
	}

	public ScanFileTypes getOptScanFileTypes() {
		ChildGroup cg = children.get(new Integer(327933));
		if (cg.size() > 0){
			return((ScanFileTypes)cg.get(0));
		}
		else
			return(null);
	}

	public void setOptScanFileTypes(ScanFileTypes obj) {
		if (isReadonly()) throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		if (obj == null) {
			ScanFileTypes tp = getOptScanFileTypes();
			if (tp != null)
				removeChild(tp);
		}
		else {
			setChild(obj);
		}
	}

	public Enhancements getOptEnhancements() {
		ChildGroup cg = children.get(new Integer(327934));
		if (cg.size() > 0){
			return((Enhancements)cg.get(0));
		}
		else
			return(null);
	}

	public void setOptEnhancements(Enhancements obj) {
		if (isReadonly()) throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		if (obj == null) {
			Enhancements tp = getOptEnhancements();
			if (tp != null)
				removeChild(tp);
		}
		else {
			setChild(obj);
		}
	}

	public CompressedFiles getOptCompressedFiles() {
		ChildGroup cg = children.get(new Integer(327859));
		if (cg.size() > 0){
			return((CompressedFiles)cg.get(0));
		}
		else
			return(null);
	}

	public void setOptCompressedFiles(CompressedFiles obj) {
		if (isReadonly()) throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		if (obj == null) {
			CompressedFiles tp = getOptCompressedFiles();
			if (tp != null)
				removeChild(tp);
		}
		else {
			setChild(obj);
		}
	}

	public StorageMigration getOptStorageMigration() {
		ChildGroup cg = children.get(new Integer(327935));
		if (cg.size() > 0){
			return((StorageMigration)cg.get(0));
		}
		else
			return(null);
	}

	public void setOptStorageMigration(StorageMigration obj) {
		if (isReadonly()) throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		if (obj == null) {
			StorageMigration tp = getOptStorageMigration();
			if (tp != null)
				removeChild(tp);
		}
		else {
			setChild(obj);
		}
	}

	public ThrottleScan getOptThrottleScan() {
		ChildGroup cg = children.get(new Integer(327936));
		if (cg.size() > 0){
			return((ThrottleScan)cg.get(0));
		}
		else
			return(null);
	}

	public void setOptThrottleScan(ThrottleScan obj) {
		if (isReadonly()) throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		if (obj == null) {
			ThrottleScan tp = getOptThrottleScan();
			if (tp != null)
				removeChild(tp);
		}
		else {
			setChild(obj);
		}
	}

	public APActions getOptAPActions() {
		ChildGroup cg = children.get(new Integer(327851));
		if (cg.size() > 0){
			return((APActions)cg.get(0));
		}
		else
			return(null);
	}

	public void setOptAPActions(APActions obj) {
		if (isReadonly()) throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		if (obj == null) {
			APActions tp = getOptAPActions();
			if (tp != null)
				removeChild(tp);
		}
		else {
			setChild(obj);
		}
	}

	public BackupOptions getOptBackupOptions() {
		ChildGroup cg = children.get(new Integer(327843));
		if (cg.size() > 0){
			return((BackupOptions)cg.get(0));
		}
		else
			return(null);
	}

	public void setOptBackupOptions(BackupOptions obj) {
		if (isReadonly()) throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		if (obj == null) {
			BackupOptions tp = getOptBackupOptions();
			if (tp != null)
				removeChild(tp);
		}
		else {
			setChild(obj);
		}
	}

	public RemediationOptions getOptRemediationOptions() {
		ChildGroup cg = children.get(new Integer(327850));
		if (cg.size() > 0){
			return((RemediationOptions)cg.get(0));
		}
		else
			return(null);
	}

	public void setOptRemediationOptions(RemediationOptions obj) {
		if (isReadonly()) throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		if (obj == null) {
			RemediationOptions tp = getOptRemediationOptions();
			if (tp != null)
				removeChild(tp);
		}
		else {
			setChild(obj);
		}
	}

	public Notification getOptNotification() {
		ChildGroup cg = children.get(new Integer(327937));
		if (cg.size() > 0){
			return((Notification)cg.get(0));
		}
		else
			return(null);
	}

	public void setOptNotification(Notification obj) {
		if (isReadonly()) throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		if (obj == null) {
			Notification tp = getOptNotification();
			if (tp != null)
				removeChild(tp);
		}
		else {
			setChild(obj);
		}
	}

	public RemoteOptions getOptRemoteOptions() {
		ChildGroup cg = children.get(new Integer(327925));
		if (cg.size() > 0){
			return((RemoteOptions)cg.get(0));
		}
		else
			return(null);
	}

	public void setOptRemoteOptions(RemoteOptions obj) {
		if (isReadonly()) throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		if (obj == null) {
			RemoteOptions tp = getOptRemoteOptions();
			if (tp != null)
				removeChild(tp);
		}
		else {
			setChild(obj);
		}
	}

	public CloudScan getOptCloudScan() {
		ChildGroup cg = children.get(new Integer(327922));
		if (cg.size() > 0){
			return((CloudScan)cg.get(0));
		}
		else
			return(null);
	}

	public void setOptCloudScan(CloudScan obj) {
		if (isReadonly()) throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		if (obj == null) {
			CloudScan tp = getOptCloudScan();
			if (tp != null)
				removeChild(tp);
		}
		else {
			setChild(obj);
		}
	}

	/**
	 * Type id of this object itself, separate from the twelve child ids registered in the
	 * constructor.
	 */
	public int getObjectType(){
		return(327940);
	}
	
	/**
	 * Checks only that the three required attributes are present. Optional attributes and the
	 * range of the two codes are not checked here; an out-of-range code shows up when an export
	 * asks for its name.
	 */
	public void validate() throws ValidationException {
		if(scanID==null)
			throw new ValidationException("AVCommandScan/ScanID: attribute is required!");
		if(scanAllDrives==null)
			throw new ValidationException("AVCommandScan/ScanAllDrives: attribute is required!");
		if(adminDefined==null)
			throw new ValidationException("AVCommandScan/AdminDefined: attribute is required!");
	}

	/**
	 * Called during SAX parsing with each completed nested object. The first matching instanceof
	 * branch attaches it and returns, and an object of any other type falls through and is
	 * ignored. Exceptions from the setter are wrapped in SAXException, but the read-only Error is
	 * not an Exception and escapes unwrapped.
	 */
	public void placeSonObject(com.ralrora.scm.common.configobject.AbstractSchema obj) throws org.xml.sax.SAXException {
		if(obj instanceof Items)
		try { setOptItems((Items)obj);return; } catch (RuntimeException ex) { throw new org.xml.sax.SAXException(ex); } catch (Exception ex) { throw new org.xml.sax.SAXException(ex); }
		if(obj instanceof ScanFileTypes)
		try { setOptScanFileTypes((ScanFileTypes)obj);return; } catch (RuntimeException ex) { throw new org.xml.sax.SAXException(ex); } catch (Exception ex) { throw new org.xml.sax.SAXException(ex); }
		if(obj instanceof Enhancements)
		try { setOptEnhancements((Enhancements)obj);return; } catch (RuntimeException ex) { throw new org.xml.sax.SAXException(ex); } catch (Exception ex) { throw new org.xml.sax.SAXException(ex); }
		if(obj instanceof CompressedFiles)
		try { setOptCompressedFiles((CompressedFiles)obj);return; } catch (RuntimeException ex) { throw new org.xml.sax.SAXException(ex); } catch (Exception ex) { throw new org.xml.sax.SAXException(ex); }
		if(obj instanceof StorageMigration)
		try { setOptStorageMigration((StorageMigration)obj);return; } catch (RuntimeException ex) { throw new org.xml.sax.SAXException(ex); } catch (Exception ex) { throw new org.xml.sax.SAXException(ex); }
		if(obj instanceof ThrottleScan)
		try { setOptThrottleScan((ThrottleScan)obj);return; } catch (RuntimeException ex) { throw new org.xml.sax.SAXException(ex); } catch (Exception ex) { throw new org.xml.sax.SAXException(ex); }
		if(obj instanceof APActions)
		try { setOptAPActions((APActions)obj);return; } catch (RuntimeException ex) { throw new org.xml.sax.SAXException(ex); } catch (Exception ex) { throw new org.xml.sax.SAXException(ex); }
		if(obj instanceof BackupOptions)
		try { setOptBackupOptions((BackupOptions)obj);return; } catch (RuntimeException ex) { throw new org.xml.sax.SAXException(ex); } catch (Exception ex) { throw new org.xml.sax.SAXException(ex); }
		if(obj instanceof RemediationOptions)
		try { setOptRemediationOptions((RemediationOptions)obj);return; } catch (RuntimeException ex) { throw new org.xml.sax.SAXException(ex); } catch (Exception ex) { throw new org.xml.sax.SAXException(ex); }
		if(obj instanceof Notification)
		try { setOptNotification((Notification)obj);return; } catch (RuntimeException ex) { throw new org.xml.sax.SAXException(ex); } catch (Exception ex) { throw new org.xml.sax.SAXException(ex); }
		if(obj instanceof RemoteOptions)
		try { setOptRemoteOptions((RemoteOptions)obj);return; } catch (RuntimeException ex) { throw new org.xml.sax.SAXException(ex); } catch (Exception ex) { throw new org.xml.sax.SAXException(ex); }
		if(obj instanceof CloudScan)
		try { setOptCloudScan((CloudScan)obj);return; } catch (RuntimeException ex) { throw new org.xml.sax.SAXException(ex); } catch (Exception ex) { throw new org.xml.sax.SAXException(ex); }
	}

	/**
	 * Text between the tags is ignored; this element carries data only in attributes and children.
	 */
	public void putTextContent(java.lang.String value) throws org.xml.sax.SAXException {
	}

	/**
	 * Reads the attributes in a fixed order and assigns each one as soon as it is parsed. A
	 * missing required attribute therefore leaves earlier fields already set: if ScanAllDrives is
	 * missing after a good ScanID, the new scanID stays. A Boolean is true only for the exact
	 * string "1", so "true" gives false. ScanID and the Boolean fields are assigned directly,
	 * skipping the read-only guard, while the two codes go through their Value setters. Checked
	 * failures are rethrown as SAXException.
	 */
	public void initByAttributes(org.xml.sax.Attributes attrs) throws org.xml.sax.SAXException {
		try{
			String v = attrs.getValue("ScanID");
			if(v == null)
				throw new ValidationException("AVCommandScan/ScanID: attribute is required!");

			scanID=v;

			v = attrs.getValue("ScanAllDrives");
			if(v == null)
				throw new ValidationException("AVCommandScan/ScanAllDrives: attribute is required!");

			scanAllDrives="1".equals(v);

			v = attrs.getValue("LockScanAllDrives");
			if(v != null)
				lockScanAllDrives="1".equals(v);

			v = attrs.getValue("ScanForSecurityRisks");
			if(v != null)
				setOptScanForSecurityRisksValue(v);

			v = attrs.getValue("LockScanForSecurityRisks");
			if(v != null)
				lockScanForSecurityRisks="1".equals(v);

			v = attrs.getValue("ScanType");
			if(v != null)
				setOptScanTypeValue(v);

			v = attrs.getValue("LockScanType");
			if(v != null)
				lockScanType="1".equals(v);

			v = attrs.getValue("AdminDefined");
			if(v == null)
				throw new ValidationException("AVCommandScan/AdminDefined: attribute is required!");

			adminDefined="1".equals(v);

			v = attrs.getValue("LockAdminDefined");
			if(v != null)
				lockAdminDefined="1".equals(v);
			
		}catch(RuntimeException e){
			throw new org.xml.sax.SAXException(e);
		}catch(Exception e){
			throw new org.xml.sax.SAXException(e);
		}
	}

	/**
	 * Marks this object first, then each child that is present; on each line the getter runs
	 * twice, once for the null test and once for the call.
	 */
	public void setReadonly() {
		super.setReadonly();
		if(getOptItems()!= null)getOptItems().setReadonly();
		if(getOptScanFileTypes()!= null)getOptScanFileTypes().setReadonly();
		if(getOptEnhancements()!= null)getOptEnhancements().setReadonly();
		if(getOptCompressedFiles()!= null)getOptCompressedFiles().setReadonly();
		if(getOptStorageMigration()!= null)getOptStorageMigration().setReadonly();
		if(getOptThrottleScan()!= null)getOptThrottleScan().setReadonly();
		if(getOptAPActions()!= null)getOptAPActions().setReadonly();
		if(getOptBackupOptions()!= null)getOptBackupOptions().setReadonly();
		if(getOptRemediationOptions()!= null)getOptRemediationOptions().setReadonly();
		if(getOptNotification()!= null)getOptNotification().setReadonly();
		if(getOptRemoteOptions()!= null)getOptRemoteOptions().setReadonly();
		if(getOptCloudScan()!= null)getOptCloudScan().setReadonly();
	}

	/**
	 * Does nothing for this type, so every state passes.
	 */
	public void checkIntegrity() throws org.xml.sax.SAXException {
	}

	/**
	 * Rejects an element with any other node name before reading anything. Attribute handling
	 * matches initByAttributes, but failures surface directly as ValidationException. Then, for
	 * each child kind, only the first child element with that name is imported into a new object
	 * and attached; further elements with the same name are ignored.
	 */
	public void importFromElement(org.w3c.dom.Element elProfile) throws ValidationException {
		if(!"AVCommandScan".equals(elProfile.getNodeName())){
			throw new ValidationException("AVCommandScan: can't import element("+elProfile.getNodeName()+")!");
		}else{
			String v = XMLHelper.getAttribute(elProfile, "ScanID");
			if(v == null)
				throw new ValidationException("AVCommandScan/ScanID: attribute is required!");

			scanID=v;

			v = XMLHelper.getAttribute(elProfile, "ScanAllDrives");
			if(v == null)
				throw new ValidationException("AVCommandScan/ScanAllDrives: attribute is required!");

			scanAllDrives="1".equals(v);

			v = XMLHelper.getAttribute(elProfile, "LockScanAllDrives");
			if(v != null)
				lockScanAllDrives="1".equals(v);

			v = XMLHelper.getAttribute(elProfile, "ScanForSecurityRisks");
			if(v != null)
				setOptScanForSecurityRisksValue(v);

			v = XMLHelper.getAttribute(elProfile, "LockScanForSecurityRisks");
			if(v != null)
				lockScanForSecurityRisks="1".equals(v);

			v = XMLHelper.getAttribute(elProfile, "ScanType");
			if(v != null)
				setOptScanTypeValue(v);

			v = XMLHelper.getAttribute(elProfile, "LockScanType");
			if(v != null)
				lockScanType="1".equals(v);

			v = XMLHelper.getAttribute(elProfile, "AdminDefined");
			if(v == null)
				throw new ValidationException("AVCommandScan/AdminDefined: attribute is required!");

			adminDefined="1".equals(v);

			v = XMLHelper.getAttribute(elProfile, "LockAdminDefined");
			if(v != null)
				lockAdminDefined="1".equals(v);
			
		}
		{
			// Each child is fully imported before it is attached, so if its import throws, this
			// kind stays unattached while the kinds handled above it are already attached.
			java.util.ArrayList<org.w3c.dom.Element> v_el_objs = XMLHelper.getChildElementByName(elProfile, "Items");
			if(v_el_objs.size()>0){
				Items obj = new Items();
				obj.importFromElement(v_el_objs.get(0));	
				setOptItems(obj);
			}
		}
		{
			java.util.ArrayList<org.w3c.dom.Element> v_el_objs = XMLHelper.getChildElementByName(elProfile, "ScanFileTypes");
			if(v_el_objs.size()>0){
				ScanFileTypes obj = new ScanFileTypes();
				obj.importFromElement(v_el_objs.get(0));	
				setOptScanFileTypes(obj);
			}
		}
		{
			java.util.ArrayList<org.w3c.dom.Element> v_el_objs = XMLHelper.getChildElementByName(elProfile, "Enhancements");
			if(v_el_objs.size()>0){
				Enhancements obj = new Enhancements();
				obj.importFromElement(v_el_objs.get(0));	
				setOptEnhancements(obj);
			}
		}
		{
			java.util.ArrayList<org.w3c.dom.Element> v_el_objs = XMLHelper.getChildElementByName(elProfile, "CompressedFiles");
			if(v_el_objs.size()>0){
				CompressedFiles obj = new CompressedFiles();
				obj.importFromElement(v_el_objs.get(0));	
				setOptCompressedFiles(obj);
			}
		}
		{
			java.util.ArrayList<org.w3c.dom.Element> v_el_objs = XMLHelper.getChildElementByName(elProfile, "StorageMigration");
			if(v_el_objs.size()>0){
				StorageMigration obj = new StorageMigration();
				obj.importFromElement(v_el_objs.get(0));	
				setOptStorageMigration(obj);
			}
		}
		{
			java.util.ArrayList<org.w3c.dom.Element> v_el_objs = XMLHelper.getChildElementByName(elProfile, "ThrottleScan");
			if(v_el_objs.size()>0){
				ThrottleScan obj = new ThrottleScan();
				obj.importFromElement(v_el_objs.get(0));	
				setOptThrottleScan(obj);
			}
		}
		{
			java.util.ArrayList<org.w3c.dom.Element> v_el_objs = XMLHelper.getChildElementByName(elProfile, "APActions");
			if(v_el_objs.size()>0){
				APActions obj = new APActions();
				obj.importFromElement(v_el_objs.get(0));	
				setOptAPActions(obj);
			}
		}
		{
			java.util.ArrayList<org.w3c.dom.Element> v_el_objs = XMLHelper.getChildElementByName(elProfile, "BackupOptions");
			if(v_el_objs.size()>0){
				BackupOptions obj = new BackupOptions();
				obj.importFromElement(v_el_objs.get(0));	
				setOptBackupOptions(obj);
			}
		}
		{
			java.util.ArrayList<org.w3c.dom.Element> v_el_objs = XMLHelper.getChildElementByName(elProfile, "RemediationOptions");
			if(v_el_objs.size()>0){
				RemediationOptions obj = new RemediationOptions();
				obj.importFromElement(v_el_objs.get(0));	
				setOptRemediationOptions(obj);
			}
		}
		{
			java.util.ArrayList<org.w3c.dom.Element> v_el_objs = XMLHelper.getChildElementByName(elProfile, "Notification");
			if(v_el_objs.size()>0){
				Notification obj = new Notification();
				obj.importFromElement(v_el_objs.get(0));	
				setOptNotification(obj);
			}
		}
		{
			java.util.ArrayList<org.w3c.dom.Element> v_el_objs = XMLHelper.getChildElementByName(elProfile, "RemoteOptions");
			if(v_el_objs.size()>0){
				RemoteOptions obj = new RemoteOptions();
				obj.importFromElement(v_el_objs.get(0));	
				setOptRemoteOptions(obj);
			}
		}
		{
			java.util.ArrayList<org.w3c.dom.Element> v_el_objs = XMLHelper.getChildElementByName(elProfile, "CloudScan");
			if(v_el_objs.size()>0){
				CloudScan obj = new CloudScan();
				obj.importFromElement(v_el_objs.get(0));	
				setOptCloudScan(obj);
			}
		}
	}

	/**
	 * validate runs first, so a missing required attribute stops the export before any node is
	 * built. Attributes are added only when non-null, with Booleans as "1"/"0" and codes as names,
	 * which throws for an out-of-range code. Children are appended in getChildren order, each cast
	 * to Transportable and exporting itself. No NameSpace attribute is added here, unlike in
	 * doSerialize.
	 */
	public org.w3c.dom.Element exportToElement(org.w3c.dom.Document doc) throws ValidationException  {
		validate();
		org.w3c.dom.Element tmp_node = doc.createElement("AVCommandScan");
		if((scanID)!= null)
			tmp_node.setAttribute("ScanID", (scanID));
		if((scanAllDrives)!= null)
			tmp_node.setAttribute("ScanAllDrives", (scanAllDrives).booleanValue()?"1":"0");
		if((lockScanAllDrives)!= null)
			tmp_node.setAttribute("LockScanAllDrives", (lockScanAllDrives).booleanValue()?"1":"0");
		if((scanForSecurityRisks)!= null)
			tmp_node.setAttribute("ScanForSecurityRisks", getOptScanForSecurityRisksValue());
		if((lockScanForSecurityRisks)!= null)
			tmp_node.setAttribute("LockScanForSecurityRisks", (lockScanForSecurityRisks).booleanValue()?"1":"0");
		if((scanType)!= null)
			tmp_node.setAttribute("ScanType", getOptScanTypeValue());
		if((lockScanType)!= null)
			tmp_node.setAttribute("LockScanType", (lockScanType).booleanValue()?"1":"0");
		if((adminDefined)!= null)
			tmp_node.setAttribute("AdminDefined", (adminDefined).booleanValue()?"1":"0");
		if((lockAdminDefined)!= null)
			tmp_node.setAttribute("LockAdminDefined", (lockAdminDefined).booleanValue()?"1":"0");
		java.util.Vector<?> v = getChildren();
		for (int i=0;i<v.size();i++){
			Transportable t = (Transportable)(v.get(i));
			tmp_node.appendChild(t.exportToElement(doc));
		}
		return(tmp_node);
	}

	/**
	 * Writes XML text directly. Every attribute fragment ends with a space, and trim() drops the
	 * last one before the tag is closed. For example, with scanAllDrives true, adminDefined false,
	 * the "agent" namespace and no children, the tag ends ScanAllDrives="1" AdminDefined="0"
	 * NameSpace="agent"/>, with the ScanID attribute first.
	 */
	public void doSerialize(java.io.OutputStream os_for_xml_generating) throws ValidationException {
		try {
			validate();
			StringBuffer strAttrs = new StringBuffer("<AVCommandScan ");
			// Only ScanID goes through checkXMLContent. The code names and "1"/"0" are fixed
			// strings from this class, and nameSpace is appended as is.
			if(scanID!= null)
				strAttrs.append("ScanID=\"").append(AbstractSchema.checkXMLContent(scanID)).append("\" ");
			if(scanAllDrives!= null)
				strAttrs.append("ScanAllDrives=").append(((scanAllDrives).booleanValue()?"\"1\" ":"\"0\" "));
			if(lockScanAllDrives!= null)
				strAttrs.append("LockScanAllDrives=").append(((lockScanAllDrives).booleanValue()?"\"1\" ":"\"0\" "));
			if(scanForSecurityRisks!= null)
				strAttrs.append("ScanForSecurityRisks=\"").append((getOptScanForSecurityRisksValue())).append("\" ");
			if(lockScanForSecurityRisks!= null)
				strAttrs.append("LockScanForSecurityRisks=").append(((lockScanForSecurityRisks).booleanValue()?"\"1\" ":"\"0\" "));
			if(scanType!= null)
				strAttrs.append("ScanType=\"").append((getOptScanTypeValue())).append("\" ");
			if(lockScanType!= null)
				strAttrs.append("LockScanType=").append(((lockScanType).booleanValue()?"\"1\" ":"\"0\" "));
			if(adminDefined!= null)
				strAttrs.append("AdminDefined=").append(((adminDefined).booleanValue()?"\"1\" ":"\"0\" "));
			if(lockAdminDefined!= null)
				strAttrs.append("LockAdminDefined=").append(((lockAdminDefined).booleanValue()?"\"1\" ":"\"0\" "));
			if(nameSpace!= null && nameSpace.trim().length()>0)
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			// The start tag is left open here so that the branch below can close it either as an
			// empty element or with content.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed=false;
			java.util.Vector<?> v = getChildren();
			int cNum = v.size();
			// With children, '>' ends the start tag, each child writes its own markup into the
			// same stream, and the closing tag follows; with no children the tag closes itself.
			if(cNum>0){
				os_for_xml_generating.write('>');
				closed=true;
				for (int i=0;i<v.size();i++){
					Transportable t = (Transportable)(v.get(i));
					t.doSerialize(os_for_xml_generating);
				}
			}
			if(!closed){
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			}else{
				os_for_xml_generating.write("</AVCommandScan>".getBytes("UTF-8"));
			}
		}catch(java.io.IOException e){
			throw new ValidationException(e.getMessage());
		}
	}

	/**
	 * All fields are boxed so that null means the attribute was absent. Each lock* flag is read
	 * and written as its own optional "1"/"0" attribute next to the setting of the same name.
	 */
	private String scanID;
	private Boolean scanAllDrives;
	private Boolean lockScanAllDrives;
	private Integer scanForSecurityRisks;
	private Boolean lockScanForSecurityRisks;
	private Integer scanType;
	private Boolean lockScanType;
	private Boolean adminDefined;
	private Boolean lockAdminDefined;
}
