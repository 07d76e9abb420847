/*
 * Holds one scheduled antivirus scan setting as a schema object: plain attributes (scan ID, the
 * drives flag, a coded security-risk category, a coded scan type, the admin flag, and a lock flag
 * beside each), plus at most one each of fifteen child objects kept in the inherited children map
 * under integer keys. It is filled either from SAX events, through initByAttributes and then
 * placeSonObject for each child, or from a DOM element through importFromElement. It is written
 * out by exportToElement or doSerialize, both of which call validate first. Every setter throws
 * Error when isReadonly() is true, and setReadonly passes the flag down to each child present.
 */
package com.ralrora.scm.common.configobject.agent;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * The coded fields are stored as Integer and turned to and from their names by the *Value methods.
 * Boolean attributes travel as "1" or "0".
 */
public class AVScheduledScan extends AbstractSchema {

/**
 * Codes for scanForSecurityRisks, 0 to 3. getOptScanForSecurityRisksValue maps each one to the
 * name that is written out.
 */
public static final Integer NONE                              = Integer.valueOf(0);
public static final Integer VIRAL_HEURISTIC                   = Integer.valueOf(1);
public static final Integer NONVIRAL                          = Integer.valueOf(2);
public static final Integer VIRAL_HEURISTIC_AND_NONVIRAL      = Integer.valueOf(3);
/**
 * Codes for scanType. They reuse the values 0 to 3, so QUICK equals NONE, and the two sets are
 * told apart only by the field they are stored in.
 */
public static final Integer QUICK                             = Integer.valueOf(0);
public static final Integer FULL                              = Integer.valueOf(1);
public static final Integer CUSTOM                            = Integer.valueOf(2);
public static final Integer COH                               = Integer.valueOf(3);
private static final long serialVersionUID = 1L;
/**
 * Required: validate, initByAttributes and importFromElement all reject a null value here.
 */
private String scanID;
/**
 * Null means the attribute was not given. Export writes each Boolean only when it is non-null, as
 * "1" or "0".
 */
private Boolean scanAllDrives;
private Boolean lockScanAllDrives;
/**
 * Optional coded value in the range 0 to 3. The plain setter does not check the range.
 */
private Integer scanForSecurityRisks;
private Boolean lockScanForSecurityRisks;
/**
 * Required coded value. As with scanForSecurityRisks, the plain setter accepts any Integer.
 */
private Integer scanType;
private Boolean lockScanType;
private Boolean adminDefined;
private Boolean lockAdminDefined;
/**
 * Matches the element name that importFromElement checks for and that both export paths write.
 */
public String getObjectTypeName() {
return "AVScheduledScan";
}

public String getScanID() {
return scanID;
}

public void setScanID(String value) {
// The read-only guard throws Error rather than ValidationException, so callers that only catch
// checked or runtime exceptions will not stop it.
if(isReadonly())  throw new Error("The schema object is got by readonly, can't be changed!");
this.scanID = value;
}

/**
 * The default is only reported. Nothing in this class copies it into the field, so scanAllDrives
 * stays null until it is set or parsed.
 */
public Boolean getDefScanAllDrives(){
return Boolean.FALSE;}

public Boolean getScanAllDrives() {
return scanAllDrives;
}

public void setScanAllDrives(Boolean value) {
if(isReadonly())  throw new Error("The schema object is got by readonly, can't be changed!");
this.scanAllDrives = value;
}

public Boolean getDefLockScanAllDrives(){
return Boolean.FALSE;}

public Boolean getOptLockScanAllDrives() {
return lockScanAllDrives;
}

public void setOptLockScanAllDrives(Boolean value) {
if(isReadonly())  throw new Error("The schema object is got by readonly, can't be changed!");
this.lockScanAllDrives = value;
}

public Integer getDefScanForSecurityRisks(){
return VIRAL_HEURISTIC;}

public Integer getOptScanForSecurityRisks() {
return scanForSecurityRisks;
}

/**
 * Maps the stored code to its name, for example 2 gives "NONVIRAL" and 3 gives
 * "VIRAL_HEURISTIC_AND_NONVIRAL". Null gives null. Any other code, such as 7, throws
 * ValidationException, and the export paths surface that exception.
 */
public String getOptScanForSecurityRisksValue() throws ValidationException {
if(this.scanForSecurityRisks == null) return null;
String s = null;
switch(scanForSecurityRisks.intValue()){
case 0:	s = "NONE";
break;
case 1:	s = "VIRAL_HEURISTIC";
break;
case 2:	s = "NONVIRAL";
break;
case 3:	s = "VIRAL_HEURISTIC_AND_NONVIRAL";
break;
default:
throw new ValidationException("AVScheduledScan/ScanForSecurityRisks: invalid attribute value:"+this.scanForSecurityRisks+"!");
}
return s;
}

/**
 * Stores the value without a range check. An out-of-range code only fails later, when
 * getOptScanForSecurityRisksValue runs during export.
 */
public void setOptScanForSecurityRisks(Integer value) {
if(isReadonly())  throw new Error("The schema object is got by readonly, can't be changed!");
this.scanForSecurityRisks = value;
}

/**
 * Exact, case-sensitive name match: "none" is rejected. Unlike setScanTypeValue, a null value
 * clears the field instead of throwing.
 */
public void setOptScanForSecurityRisksValue(String value) throws ValidationException {
if(isReadonly())  throw new Error("The schema object is got by readonly, can't be changed!");
if(value == null){
this.scanForSecurityRisks = null;
return;
}
// Each branch stores the shared constant instance, so the field holds the same Integer objects
// defined above.
if("NONE".equals(value)){
this.scanForSecurityRisks = NONE;
}else if("VIRAL_HEURISTIC".equals(value)){
this.scanForSecurityRisks = VIRAL_HEURISTIC;
}else if("NONVIRAL".equals(value)){
this.scanForSecurityRisks = NONVIRAL;
}else if("VIRAL_HEURISTIC_AND_NONVIRAL".equals(value)){
this.scanForSecurityRisks = VIRAL_HEURISTIC_AND_NONVIRAL;
}else{
throw new ValidationException("AVScheduledScan/ScanForSecurityRisks: invalid attribute value:"+value+"!");
}
}

public Boolean getDefLockScanForSecurityRisks(){
return Boolean.FALSE;}

public Boolean getOptLockScanForSecurityRisks() {
return lockScanForSecurityRisks;
}

public void setOptLockScanForSecurityRisks(Boolean value) {
if(isReadonly())  throw new Error("The schema object is got by readonly, can't be changed!");
this.lockScanForSecurityRisks = value;
}

public Integer getScanType() {
return scanType;
}

/**
 * Same mapping scheme as the risk category, for example 0 gives "QUICK" and 3 gives "COH". An
 * unknown code throws.
 */
public String getScanTypeValue() throws ValidationException {
if(this.scanType == null) return null;
String s = null;
switch(scanType.intValue()){
case 0:	s = "QUICK";
break;
case 1:	s = "FULL";
break;
case 2:	s = "CUSTOM";
break;
case 3:	s = "COH";
break;
default:
throw new ValidationException("AVScheduledScan/ScanType: invalid attribute value:"+this.scanType+"!");
}
return s;
}

/**
 * Stores the value without checking it against QUICK..COH.
 */
public void setScanType(Integer value) {
if(isReadonly())  throw new Error("The schema object is got by readonly, can't be changed!");
this.scanType = value;
}

/**
 * There is no null branch, so null falls through to the else branch and throws
 * ValidationException. This matters because scanType is required.
 */
public void setScanTypeValue(String value) throws ValidationException {
if(isReadonly())  throw new Error("The schema object is got by readonly, can't be changed!");
if("QUICK".equals(value)){
this.scanType = QUICK;
}else if("FULL".equals(value)){
this.scanType = FULL;
}else if("CUSTOM".equals(value)){
this.scanType = CUSTOM;
}else if("COH".equals(value)){
this.scanType = COH;
}else{
throw new ValidationException("AVScheduledScan/ScanType: invalid attribute value:"+value+"!");
}
}

public Boolean getDefLockScanType(){
return Boolean.FALSE;}

public Boolean getOptLockScanType() {
return lockScanType;
}

public void setOptLockScanType(Boolean value) {
if(isReadonly())  throw new Error("The schema object is got by readonly, can't be changed!");
this.lockScanType = value;
}

/**
 * The only default here that is TRUE. Like the others, it is not applied to the field.
 */
public Boolean getDefAdminDefined(){
return Boolean.TRUE;}

public Boolean getAdminDefined() {
return adminDefined;
}

public void setAdminDefined(Boolean value) {
if(isReadonly())  throw new Error("The schema object is got by readonly, can't be changed!");
this.adminDefined = value;
}

public Boolean getDefLockAdminDefined(){
return Boolean.FALSE;}

public Boolean getOptLockAdminDefined() {
return lockAdminDefined;
}

public void setOptLockAdminDefined(Boolean value) {
if(isReadonly())  throw new Error("The schema object is got by readonly, can't be changed!");
this.lockAdminDefined = value;
}

/**
 * Registers one empty ChildGroup per allowed child type. Each getter below looks up one of these
 * keys, so the constructor and the getters must use the same numbers.
 */
public AVScheduledScan(){
// Emitted as the NameSpace attribute by doSerialize.
nameSpace = "agent";
// Every group is built with the same arguments (0,1). The getters read only index 0 of a group.
children.put(Integer.valueOf(0x500F8), new ChildGroup(0,1));
children.put(Integer.valueOf(0x500F9), new ChildGroup(0,1));
children.put(Integer.valueOf(0x500FB), new ChildGroup(0,1));
children.put(Integer.valueOf(0x500FD), new ChildGroup(0,1));
children.put(Integer.valueOf(0x500FE), new ChildGroup(0,1));
children.put(Integer.valueOf(0x500B3), new ChildGroup(0,1));
children.put(Integer.valueOf(0x500FF), new ChildGroup(0,1));
children.put(Integer.valueOf(0x50100), new ChildGroup(0,1));
children.put(Integer.valueOf(0x500AB), new ChildGroup(0,1));
children.put(Integer.valueOf(0x500A3), new ChildGroup(0,1));
children.put(Integer.valueOf(0x500AA), new ChildGroup(0,1));
children.put(Integer.valueOf(0x50101), new ChildGroup(0,1));
children.put(Integer.valueOf(0x500F5), new ChildGroup(0,1));
children.put(Integer.valueOf(0x500EE), new ChildGroup(0,1));
children.put(Integer.valueOf(0x500F2), new ChildGroup(0,1));
}

/**
 * Returns the first object in the Description group, or null when the group is empty. The cast
 * relies on the group holding only Description objects.
 */
public Description getOptDescription(){
ChildGroup children = this.children.get(Integer.valueOf(0x500F8));
if(children.size() > 0){
return (Description)children.get(0);
}
return null;
}

/**
 * Null removes the current Description if there is one, and does nothing otherwise. A non-null
 * value is handed to the inherited setChild.
 */
public void setOptDescription(Description value) {
if(isReadonly())  throw new Error("The schema object is got by readonly, can't be changed!");
if(value == null){
Description obj = getOptDescription();
if(obj!=null)    removeChild(obj);
}else{
setChild(value);
}
}

/**
 * Same lookup pattern, using the Schedule group key.
 */
public Schedule getOptSchedule(){
ChildGroup children = this.children.get(Integer.valueOf(0x500F9));
if(children.size() > 0){
return (Schedule)children.get(0);
}
return null;
}

/**
 * The same null-removes, non-null-sets rule applies to every child setter from here on.
 */
public void setOptSchedule(Schedule value) {
if(isReadonly())  throw new Error("The schema object is got by readonly, can't be changed!");
if(value == null){
Schedule obj = getOptSchedule();
if(obj!=null)    removeChild(obj);
}else{
setChild(value);
}
}

/**
 * Reads the Items group. All the child getters that follow work the same way with their own key.
 */
public Items getOptItems(){
ChildGroup children = this.children.get(Integer.valueOf(0x500FB));
if(children.size() > 0){
return (Items)children.get(0);
}
return null;
}

public void setOptItems(Items value) {
if(isReadonly())  throw new Error("The schema object is got by readonly, can't be changed!");
if(value == null){
Items obj = getOptItems();
if(obj!=null)    removeChild(obj);
}else{
setChild(value);
}
}

public ScanFileTypes getOptScanFileTypes(){
ChildGroup children = this.children.get(Integer.valueOf(0x500FD));
if(children.size() > 0){
return (ScanFileTypes)children.get(0);
}
return null;
}

public void setOptScanFileTypes(ScanFileTypes value) {
if(isReadonly())  throw new Error("The schema object is got by readonly, can't be changed!");
if(value == null){
ScanFileTypes obj = getOptScanFileTypes();
if(obj!=null)    removeChild(obj);
}else{
setChild(value);
}
}

public Enhancements getOptEnhancements(){
ChildGroup children = this.children.get(Integer.valueOf(0x500FE));
if(children.size() > 0){
return (Enhancements)children.get(0);
}
return null;
}

public void setOptEnhancements(Enhancements value) {
if(isReadonly())  throw new Error("The schema object is got by readonly, can't be changed!");
if(value == null){
Enhancements obj = getOptEnhancements();
if(obj!=null)    removeChild(obj);
}else{
setChild(value);
}
}

/**
 * The CompressedFiles key sits apart from the neighbouring keys, so the key must be taken from the
 * constructor and not inferred from the order.
 */
public CompressedFiles getOptCompressedFiles(){
ChildGroup children = this.children.get(Integer.valueOf(0x500B3));
if(children.size() > 0){
return (CompressedFiles)children.get(0);
}
return null;
}

public void setOptCompressedFiles(CompressedFiles value) {
if(isReadonly())  throw new Error("The schema object is got by readonly, can't be changed!");
if(value == null){
CompressedFiles obj = getOptCompressedFiles();
if(obj!=null)    removeChild(obj);
}else{
setChild(value);
}
}

public StorageMigration getOptStorageMigration(){
ChildGroup children = this.children.get(Integer.valueOf(0x500FF));
if(children.size() > 0){
return (StorageMigration)children.get(0);
}
return null;
}

public void setOptStorageMigration(StorageMigration value) {
if(isReadonly())  throw new Error("The schema object is got by readonly, can't be changed!");
if(value == null){
StorageMigration obj = getOptStorageMigration();
if(obj!=null)    removeChild(obj);
}else{
setChild(value);
}
}

public ThrottleScan getOptThrottleScan(){
ChildGroup children = this.children.get(Integer.valueOf(0x50100));
if(children.size() > 0){
return (ThrottleScan)children.get(0);
}
return null;
}

public void setOptThrottleScan(ThrottleScan value) {
if(isReadonly())  throw new Error("The schema object is got by readonly, can't be changed!");
if(value == null){
ThrottleScan obj = getOptThrottleScan();
if(obj!=null)    removeChild(obj);
}else{
setChild(value);
}
}

/**
 * APActions, BackupOptions and RemediationOptions also use keys from the lower part of the range
 * registered in the constructor.
 */
public APActions getOptAPActions(){
ChildGroup children = this.children.get(Integer.valueOf(0x500AB));
if(children.size() > 0){
return (APActions)children.get(0);
}
return null;
}

public void setOptAPActions(APActions value) {
if(isReadonly())  throw new Error("The schema object is got by readonly, can't be changed!");
if(value == null){
APActions obj = getOptAPActions();
if(obj!=null)    removeChild(obj);
}else{
setChild(value);
}
}

public BackupOptions getOptBackupOptions(){
ChildGroup children = this.children.get(Integer.valueOf(0x500A3));
if(children.size() > 0){
return (BackupOptions)children.get(0);
}
return null;
}

public void setOptBackupOptions(BackupOptions value) {
if(isReadonly())  throw new Error("The schema object is got by readonly, can't be changed!");
if(value == null){
BackupOptions obj = getOptBackupOptions();
if(obj!=null)    removeChild(obj);
}else{
setChild(value);
}
}

public RemediationOptions getOptRemediationOptions(){
ChildGroup children = this.children.get(Integer.valueOf(0x500AA));
if(children.size() > 0){
return (RemediationOptions)children.get(0);
}
return null;
}

public void setOptRemediationOptions(RemediationOptions value) {
if(isReadonly())  throw new Error("The schema object is got by readonly, can't be changed!");
if(value == null){
RemediationOptions obj = getOptRemediationOptions();
if(obj!=null)    removeChild(obj);
}else{
setChild(value);
}
}

/**
 * Notification uses the highest key registered in the constructor.
 */
public Notification getOptNotification(){
ChildGroup children = this.children.get(Integer.valueOf(0x50101));
if(children.size() > 0){
return (Notification)children.get(0);
}
return null;
}

public void setOptNotification(Notification value) {
if(isReadonly())  throw new Error("The schema object is got by readonly, can't be changed!");
if(value == null){
Notification obj = getOptNotification();
if(obj!=null)    removeChild(obj);
}else{
setChild(value);
}
}

public RemoteOptions getOptRemoteOptions(){
ChildGroup children = this.children.get(Integer.valueOf(0x500F5));
if(children.size() > 0){
return (RemoteOptions)children.get(0);
}
return null;
}

public void setOptRemoteOptions(RemoteOptions value) {
if(isReadonly())  throw new Error("The schema object is got by readonly, can't be changed!");
if(value == null){
RemoteOptions obj = getOptRemoteOptions();
if(obj!=null)    removeChild(obj);
}else{
setChild(value);
}
}

public ScanLess getOptScanLess(){
ChildGroup children = this.children.get(Integer.valueOf(0x500EE));
if(children.size() > 0){
return (ScanLess)children.get(0);
}
return null;
}

public void setOptScanLess(ScanLess value) {
if(isReadonly())  throw new Error("The schema object is got by readonly, can't be changed!");
if(value == null){
ScanLess obj = getOptScanLess();
if(obj!=null)    removeChild(obj);
}else{
setChild(value);
}
}

/**
 * CloudScan is the last child group, matching the last branch in placeSonObject and the last child
 * read by importFromElement.
 */
public CloudScan getOptCloudScan(){
ChildGroup children = this.children.get(Integer.valueOf(0x500F2));
if(children.size() > 0){
return (CloudScan)children.get(0);
}
return null;
}

public void setOptCloudScan(CloudScan value) {
if(isReadonly())  throw new Error("The schema object is got by readonly, can't be changed!");
if(value == null){
CloudScan obj = getOptCloudScan();
if(obj!=null)    removeChild(obj);
}else{
setChild(value);
}
}

/**
 * The numeric type code for this object itself, separate from the child group keys.
 */
public int getObjectType(){
return 0x500F7;
}

/**
 * Checks only the four required attributes, in this order, and reports the first one that is
 * missing. It checks neither the code ranges nor the child objects.
 */
public void validate() throws ValidationException {
if(this.scanID == null) throw new ValidationException("AVScheduledScan/ScanID: attribute is required!");
if(this.scanAllDrives == null) throw new ValidationException("AVScheduledScan/ScanAllDrives: attribute is required!");
if(this.scanType == null) throw new ValidationException("AVScheduledScan/ScanType: attribute is required!");
if(this.adminDefined == null) throw new ValidationException("AVScheduledScan/AdminDefined: attribute is required!");
}

/**
 * Called once per parsed child. It tests the types in a fixed order, and the first match stores
 * the child and returns. A child of any other type is ignored without error.
 */
public void placeSonObject(AbstractSchema sonObject) throws SAXException {
if(sonObject instanceof Description){
// Checked and runtime exceptions are wrapped in SAXException. The read-only Error is not an
// Exception, so it passes through unwrapped.
try{
setOptDescription((Description)sonObject);
}catch(RuntimeException e){
throw new SAXException(e);
}catch(Exception e){
throw new SAXException(e);
}
return;
}
if(sonObject instanceof Schedule){
try{
setOptSchedule((Schedule)sonObject);
}catch(RuntimeException e){
throw new SAXException(e);
}catch(Exception e){
throw new SAXException(e);
}
return;
}
if(sonObject instanceof Items){
try{
setOptItems((Items)sonObject);
}catch(RuntimeException e){
throw new SAXException(e);
}catch(Exception e){
throw new SAXException(e);
}
return;
}
if(sonObject instanceof ScanFileTypes){
try{
setOptScanFileTypes((ScanFileTypes)sonObject);
}catch(RuntimeException e){
throw new SAXException(e);
}catch(Exception e){
throw new SAXException(e);
}
return;
}
if(sonObject instanceof Enhancements){
try{
setOptEnhancements((Enhancements)sonObject);
}catch(RuntimeException e){
throw new SAXException(e);
}catch(Exception e){
throw new SAXException(e);
}
return;
}
if(sonObject instanceof CompressedFiles){
try{
setOptCompressedFiles((CompressedFiles)sonObject);
}catch(RuntimeException e){
throw new SAXException(e);
}catch(Exception e){
throw new SAXException(e);
}
return;
}
if(sonObject instanceof StorageMigration){
try{
setOptStorageMigration((StorageMigration)sonObject);
}catch(RuntimeException e){
throw new SAXException(e);
}catch(Exception e){
throw new SAXException(e);
}
return;
}
if(sonObject instanceof ThrottleScan){
try{
setOptThrottleScan((ThrottleScan)sonObject);
}catch(RuntimeException e){
throw new SAXException(e);
}catch(Exception e){
throw new SAXException(e);
}
return;
}
if(sonObject instanceof APActions){
try{
setOptAPActions((APActions)sonObject);
}catch(RuntimeException e){
throw new SAXException(e);
}catch(Exception e){
throw new SAXException(e);
}
return;
}
if(sonObject instanceof BackupOptions){
try{
setOptBackupOptions((BackupOptions)sonObject);
}catch(RuntimeException e){
throw new SAXException(e);
}catch(Exception e){
throw new SAXException(e);
}
return;
}
if(sonObject instanceof RemediationOptions){
try{
setOptRemediationOptions((RemediationOptions)sonObject);
}catch(RuntimeException e){
throw new SAXException(e);
}catch(Exception e){
throw new SAXException(e);
}
return;
}
if(sonObject instanceof Notification){
try{
setOptNotification((Notification)sonObject);
}catch(RuntimeException e){
throw new SAXException(e);
}catch(Exception e){
throw new SAXException(e);
}
return;
}
if(sonObject instanceof RemoteOptions){
try{
setOptRemoteOptions((RemoteOptions)sonObject);
}catch(RuntimeException e){
throw new SAXException(e);
}catch(Exception e){
throw new SAXException(e);
}
return;
}
if(sonObject instanceof ScanLess){
try{
setOptScanLess((ScanLess)sonObject);
}catch(RuntimeException e){
throw new SAXException(e);
}catch(Exception e){
throw new SAXException(e);
}
return;
}
if(sonObject instanceof CloudScan){
try{
setOptCloudScan((CloudScan)sonObject);
}catch(RuntimeException e){
throw new SAXException(e);
}catch(Exception e){
throw new SAXException(e);
}
return;
}
}

/**
 * This element carries no text, so any character content is dropped.
 */
public void putTextContent(String tContent) throws SAXException {
}

/**
 * Reads the attributes in a fixed order. A missing required attribute throws at that point, and
 * fields assigned before it keep their new values.
 */
public void initByAttributes(Attributes attris) throws SAXException {
try{
String value = null;
value = attris.getValue("ScanID");if(value == null) throw new ValidationException("AVScheduledScan/ScanID: attribute is required!");
this.scanID = value;
value = attris.getValue("ScanAllDrives");if(value == null) throw new ValidationException("AVScheduledScan/ScanAllDrives: attribute is required!");
// Only "1" means true. Any other text, including "true", becomes FALSE.
this.scanAllDrives = "1".equals(value)?Boolean.TRUE:Boolean.FALSE;
// Optional lock flags stay null when absent, so export will omit them again.
value = attris.getValue("LockScanAllDrives");if(value != null){
this.lockScanAllDrives = "1".equals(value)?Boolean.TRUE:Boolean.FALSE;
}
value = attris.getValue("ScanForSecurityRisks");if(value != null){
// Goes through the name setter, so an unknown name is rejected. The resulting ValidationException
// ends up wrapped in SAXException below.
setOptScanForSecurityRisksValue(value);
}
value = attris.getValue("LockScanForSecurityRisks");if(value != null){
this.lockScanForSecurityRisks = "1".equals(value)?Boolean.TRUE:Boolean.FALSE;
}
value = attris.getValue("ScanType");if(value == null) throw new ValidationException("AVScheduledScan/ScanType: attribute is required!");
// A name that is present but unknown, such as "quick", also throws here.
setScanTypeValue(value);
value = attris.getValue("LockScanType");if(value != null){
this.lockScanType = "1".equals(value)?Boolean.TRUE:Boolean.FALSE;
}
value = attris.getValue("AdminDefined");if(value == null) throw new ValidationException("AVScheduledScan/AdminDefined: attribute is required!");
this.adminDefined = "1".equals(value)?Boolean.TRUE:Boolean.FALSE;
value = attris.getValue("LockAdminDefined");if(value != null){
this.lockAdminDefined = "1".equals(value)?Boolean.TRUE:Boolean.FALSE;
}
}catch(RuntimeException e){
throw new SAXException(e);
}catch(Exception e){
throw new SAXException(e);
}
}

/**
 * Marks this object first and then each child present. Children added afterwards are refused,
 * because the setters check isReadonly().
 */
public void setReadonly(){
super.setReadonly();
if(this.getOptDescription() != null) this.getOptDescription().setReadonly();
if(this.getOptSchedule() != null) this.getOptSchedule().setReadonly();
if(this.getOptItems() != null) this.getOptItems().setReadonly();
if(this.getOptScanFileTypes() != null) this.getOptScanFileTypes().setReadonly();
if(this.getOptEnhancements() != null) this.getOptEnhancements().setReadonly();
if(this.getOptCompressedFiles() != null) this.getOptCompressedFiles().setReadonly();
if(this.getOptStorageMigration() != null) this.getOptStorageMigration().setReadonly();
if(this.getOptThrottleScan() != null) this.getOptThrottleScan().setReadonly();
if(this.getOptAPActions() != null) this.getOptAPActions().setReadonly();
if(this.getOptBackupOptions() != null) this.getOptBackupOptions().setReadonly();
if(this.getOptRemediationOptions() != null) this.getOptRemediationOptions().setReadonly();
if(this.getOptNotification() != null) this.getOptNotification().setReadonly();
if(this.getOptRemoteOptions() != null) this.getOptRemoteOptions().setReadonly();
if(this.getOptScanLess() != null) this.getOptScanLess().setReadonly();
if(this.getOptCloudScan() != null) this.getOptCloudScan().setReadonly();
}

/**
 * No cross-field checks are made for this element after parsing.
 */
public void checkIntegrity() throws SAXException {
}

/**
 * Rejects an element with any other node name. It then parses the attributes under the same rules
 * as initByAttributes, but lets ValidationException propagate unwrapped.
 */
public void importFromElement(org.w3c.dom.Element element) throws ValidationException{
if(!"AVScheduledScan".equals(element.getNodeName())) throw new ValidationException("AVScheduledScan: can't import element("+element.getNodeName()+")!");
String value = null;
value = XMLHelper.getAttribute(element,"ScanID");if(value == null) throw new ValidationException("AVScheduledScan/ScanID: attribute is required!");
this.scanID = value;
value = XMLHelper.getAttribute(element,"ScanAllDrives");if(value == null) throw new ValidationException("AVScheduledScan/ScanAllDrives: attribute is required!");
// As in SAX parsing, "1" maps to TRUE and every other value maps to FALSE.
this.scanAllDrives = "1".equals(value)?Boolean.TRUE:Boolean.FALSE;
value = XMLHelper.getAttribute(element,"LockScanAllDrives");if(value != null){
this.lockScanAllDrives = "1".equals(value)?Boolean.TRUE:Boolean.FALSE;
}
value = XMLHelper.getAttribute(element,"ScanForSecurityRisks");if(value != null){
setOptScanForSecurityRisksValue(value);
}
value = XMLHelper.getAttribute(element,"LockScanForSecurityRisks");if(value != null){
this.lockScanForSecurityRisks = "1".equals(value)?Boolean.TRUE:Boolean.FALSE;
}
value = XMLHelper.getAttribute(element,"ScanType");if(value == null) throw new ValidationException("AVScheduledScan/ScanType: attribute is required!");
setScanTypeValue(value);
value = XMLHelper.getAttribute(element,"LockScanType");if(value != null){
this.lockScanType = "1".equals(value)?Boolean.TRUE:Boolean.FALSE;
}
value = XMLHelper.getAttribute(element,"AdminDefined");if(value == null) throw new ValidationException("AVScheduledScan/AdminDefined: attribute is required!");
this.adminDefined = "1".equals(value)?Boolean.TRUE:Boolean.FALSE;
value = XMLHelper.getAttribute(element,"LockAdminDefined");if(value != null){
this.lockAdminDefined = "1".equals(value)?Boolean.TRUE:Boolean.FALSE;
}
// For each child name, only the first matching child element is used, and extra duplicates are
// ignored. Each child is built, imported, and only then attached, so a failing child import leaves
// that child unset.
ArrayList<org.w3c.dom.Element> v = null;
v = XMLHelper.getChildElementByName(element,"Description");
if(v.size() > 0){
Description descriptionObj = new Description();
descriptionObj.importFromElement(v.get(0));
this.setOptDescription(descriptionObj);
}
v = XMLHelper.getChildElementByName(element,"Schedule");
if(v.size() > 0){
Schedule scheduleObj = new Schedule();
scheduleObj.importFromElement(v.get(0));
this.setOptSchedule(scheduleObj);
}
v = XMLHelper.getChildElementByName(element,"Items");
if(v.size() > 0){
Items itemsObj = new Items();
itemsObj.importFromElement(v.get(0));
this.setOptItems(itemsObj);
}
v = XMLHelper.getChildElementByName(element,"ScanFileTypes");
if(v.size() > 0){
ScanFileTypes scanFileTypesObj = new ScanFileTypes();
scanFileTypesObj.importFromElement(v.get(0));
this.setOptScanFileTypes(scanFileTypesObj);
}
v = XMLHelper.getChildElementByName(element,"Enhancements");
if(v.size() > 0){
Enhancements enhancementsObj = new Enhancements();
enhancementsObj.importFromElement(v.get(0));
this.setOptEnhancements(enhancementsObj);
}
v = XMLHelper.getChildElementByName(element,"CompressedFiles");
if(v.size() > 0){
CompressedFiles compressedFilesObj = new CompressedFiles();
compressedFilesObj.importFromElement(v.get(0));
this.setOptCompressedFiles(compressedFilesObj);
}
v = XMLHelper.getChildElementByName(element,"StorageMigration");
if(v.size() > 0){
StorageMigration storageMigrationObj = new StorageMigration();
storageMigrationObj.importFromElement(v.get(0));
this.setOptStorageMigration(storageMigrationObj);
}
v = XMLHelper.getChildElementByName(element,"ThrottleScan");
if(v.size() > 0){
ThrottleScan throttleScanObj = new ThrottleScan();
throttleScanObj.importFromElement(v.get(0));
this.setOptThrottleScan(throttleScanObj);
}
v = XMLHelper.getChildElementByName(element,"APActions");
if(v.size() > 0){
APActions aPActionsObj = new APActions();
aPActionsObj.importFromElement(v.get(0));
this.setOptAPActions(aPActionsObj);
}
v = XMLHelper.getChildElementByName(element,"BackupOptions");
if(v.size() > 0){
BackupOptions backupOptionsObj = new BackupOptions();
backupOptionsObj.importFromElement(v.get(0));
this.setOptBackupOptions(backupOptionsObj);
}
v = XMLHelper.getChildElementByName(element,"RemediationOptions");
if(v.size() > 0){
RemediationOptions remediationOptionsObj = new RemediationOptions();
remediationOptionsObj.importFromElement(v.get(0));
this.setOptRemediationOptions(remediationOptionsObj);
}
v = XMLHelper.getChildElementByName(element,"Notification");
if(v.size() > 0){
Notification notificationObj = new Notification();
notificationObj.importFromElement(v.get(0));
this.setOptNotification(notificationObj);
}
v = XMLHelper.getChildElementByName(element,"RemoteOptions");
if(v.size() > 0){
RemoteOptions remoteOptionsObj = new RemoteOptions();
remoteOptionsObj.importFromElement(v.get(0));
this.setOptRemoteOptions(remoteOptionsObj);
}
v = XMLHelper.getChildElementByName(element,"ScanLess");
if(v.size() > 0){
ScanLess scanLessObj = new ScanLess();
scanLessObj.importFromElement(v.get(0));
this.setOptScanLess(scanLessObj);
}
v = XMLHelper.getChildElementByName(element,"CloudScan");
if(v.size() > 0){
CloudScan cloudScanObj = new CloudScan();
cloudScanObj.importFromElement(v.get(0));
this.setOptCloudScan(cloudScanObj);
}
}

/**
 * validate runs before any element is created, so a missing required attribute throws without
 * touching doc.
 */
public org.w3c.dom.Element exportToElement(org.w3c.dom.Document doc) throws ValidationException{
validate();
org.w3c.dom.Element element = doc.createElement("AVScheduledScan");
if(this.scanID != null)
element.setAttribute("ScanID",this.scanID);
if(this.scanAllDrives != null)
element.setAttribute("ScanAllDrives",!!this.scanAllDrives.booleanValue()?"1":"0");
if(this.lockScanAllDrives != null)
element.setAttribute("LockScanAllDrives",!!this.lockScanAllDrives.booleanValue()?"1":"0");
if(this.scanForSecurityRisks != null)
element.setAttribute("ScanForSecurityRisks",getOptScanForSecurityRisksValue());
if(this.lockScanForSecurityRisks != null)
element.setAttribute("LockScanForSecurityRisks",!!this.lockScanForSecurityRisks.booleanValue()?"1":"0");
if(this.scanType != null)
element.setAttribute("ScanType",getScanTypeValue());
if(this.lockScanType != null)
element.setAttribute("LockScanType",!!this.lockScanType.booleanValue()?"1":"0");
if(this.adminDefined != null)
element.setAttribute("AdminDefined",!!this.adminDefined.booleanValue()?"1":"0");
if(this.lockAdminDefined != null)
element.setAttribute("LockAdminDefined",!!this.lockAdminDefined.booleanValue()?"1":"0");

// Children are appended in the order getChildren returns them, and each child exports itself
// recursively.
Vector<?> v = getChildren();
for(int i=0;i<v.size();i++){
Transportable t = (Transportable)v.get(i);
element.appendChild(t.exportToElement(doc));
}
return element;
}

/**
 * Writes the element straight to the stream as UTF-8 bytes. It runs validate first, so nothing is
 * written when a required attribute is missing.
 */
public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
try{
validate();
// Each attribute ends with a space. This covers the case where it is followed by another
// attribute.
StringBuffer strAttrs = new StringBuffer("<AVScheduledScan ");
// Only ScanID passes through checkXMLContent. The other values are fixed names or "1"/"0".
if(this.scanID != null) strAttrs.append("ScanID=\"").append(checkXMLContent(this.scanID)).append("\" ");
if(this.scanAllDrives != null) strAttrs.append("ScanAllDrives=").append(!!this.scanAllDrives.booleanValue()?"\"1\" ":"\"0\" ");
if(this.lockScanAllDrives != null) strAttrs.append("LockScanAllDrives=").append(!!this.lockScanAllDrives.booleanValue()?"\"1\" ":"\"0\" ");
// An invalid code throws here, before anything has been written to the stream.
if(this.scanForSecurityRisks != null) strAttrs.append("ScanForSecurityRisks=\"").append(getOptScanForSecurityRisksValue()).append("\" ");
if(this.lockScanForSecurityRisks != null) strAttrs.append("LockScanForSecurityRisks=").append(!!this.lockScanForSecurityRisks.booleanValue()?"\"1\" ":"\"0\" ");
if(this.scanType != null) strAttrs.append("ScanType=\"").append(getScanTypeValue()).append("\" ");
if(this.lockScanType != null) strAttrs.append("LockScanType=").append(!!this.lockScanType.booleanValue()?"\"1\" ":"\"0\" ");
if(this.adminDefined != null) strAttrs.append("AdminDefined=").append(!!this.adminDefined.booleanValue()?"\"1\" ":"\"0\" ");
if(this.lockAdminDefined != null) strAttrs.append("LockAdminDefined=").append(!!this.lockAdminDefined.booleanValue()?"\"1\" ":"\"0\" ");
// Skipped when nameSpace is null or blank. The constructor sets it to "agent", so it is normally
// written.
if(nameSpace!=null&&nameSpace.trim().length()>0){
strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
}
// The trim removes the trailing space left by the last attribute, so ">" or "/>" follows it
// directly.
os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

// Records whether the start tag was closed with '>'. That decides between a self-closing tag and a
// separate end tag.
boolean closed = false;
Vector<?> v = getChildren();
int cNum = v.size();
// With no children the output is one self-closing tag, for example <AVScheduledScan ScanID="x"
// ScanAllDrives="0" ScanType="QUICK" AdminDefined="1" NameSpace="agent"/>.
if(cNum>0){
os_for_xml_generating.write('>');
closed = true;
for(int i=0;i<v.size();i++){
Transportable t = (Transportable)v.get(i);
// Each child writes its own markup to the same stream, between this element's start and end tags.
t.doSerialize(os_for_xml_generating);
}
}

if(!closed){
os_for_xml_generating.write("/>".getBytes("UTF-8"));
}else{
os_for_xml_generating.write("</AVScheduledScan>".getBytes("UTF-8"));
}
}catch(java.io.IOException e){
// IOException is reported as ValidationException carrying only its message.
throw new ValidationException(e.getMessage());
}
}
}
