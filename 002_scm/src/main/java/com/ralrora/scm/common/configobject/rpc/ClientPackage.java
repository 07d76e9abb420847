/*
 * Holds one ClientPackage configuration record in the rpc namespace: fourteen attribute values
 * plus one slot each for seven child schema object types, read through the first entry of each
 * child group. It is filled during SAX parsing (initByAttributes for the attributes, then
 * placeSonObject once per parsed child) or from a DOM element through importFromElement. It is
 * written out either as a DOM element (exportToElement) or as UTF-8 text on a stream
 * (doSerialize), and both output paths call validate first. The inherited children map and
 * readonly flag are the shared state: every setter checks the flag before changing anything, and
 * setReadonly passes it on to whichever children are present.
 */
package com.ralrora.scm.common.configobject.rpc;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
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

public class ClientPackage extends AbstractSchema {

private static final long serialVersionUID = 1L ;
	/**
	 * Type, Version, Checksum, ForceDeployment, SourceServer and PackageSourcePath are required by
	 * validate and by both import paths; the other eight values are optional and stay null when
	 * their attribute is absent.
	 */
	private String type;
	private String version;
	private String product;
	private String language;
	private String liveUpdateVersion;
	/**
	 * Parsed with Long.valueOf on import and written back with toString, so a value such as "007"
	 * round-trips as "7".
	 */
	private Long seqNum;
	private String checksum;
	/**
	 * Both Boolean fields use null to mean the attribute is absent; when present they map to the
	 * attribute text "1" for true and "0" for false.
	 */
	private Boolean keepAllDataOnUpgrade;
	private Boolean forceDeployment;
	/**
	 * Parsed with Integer.valueOf, so a value outside the int range or with surrounding spaces is
	 * rejected during import.
	 */
	private Integer sourceServer;
	private String packageSourcePath;
	private String clientMoniker;
	private String liveUpdateLanguage;
	private String allowedSourceLangs;
	
	public ClientPackage(){
		super();
		// This namespace value is what doSerialize writes as the NameSpace attribute;
		// exportToElement does not emit it.
		nameSpace = "rpc";
		
		// child groups keyed by schema object type
		children.put(262231, new ChildGroup(0,1));
		// Each getter below looks up its group under one of these keys, so a key used by a getter
		// must be registered here.
		children.put(262233, new ChildGroup(0,1));
		children.put(262234, new ChildGroup(0,1));
		children.put(262235, new ChildGroup(0,1));
		children.put(262253, new ChildGroup(0,1));
		children.put(262237, new ChildGroup(0,1));
		children.put(262238, new ChildGroup(0,1));
	}
	
	public String getObjectTypeName(){
		return "ClientPackage";
	}
	
	public String getType() {
		return type;
	}
	public void setType(String t) {
		// A readonly object signals the change attempt with an Error rather than an Exception; the
		// same check guards every setter in this class.
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.type = t;
	}
	public String getVersion() {
		return version;
	}
	public void setVersion(String v) {
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.version = v;
	}
	public String getOptProduct() {
		return product;
	}
	public void setOptProduct(String p) {
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.product = p;
	}
	public String getOptLanguage() {
		return language;
	}
	public void setOptLanguage(String l) {
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.language = l;
	}
	public String getOptLiveUpdateVersion() {
		return liveUpdateVersion;
	}
	public void setOptLiveUpdateVersion(String l) {
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.liveUpdateVersion = l;
	}
	public Long getOptSeqNum() {
		return seqNum;
	}
	public void setOptSeqNum(Long s) {
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.seqNum = s;
	}
	public String getChecksum() {
		return checksum;
	}
	public void setChecksum(String c) {
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.checksum = c;
	}
	public Boolean getOptKeepAllDataOnUpgrade() {
		return keepAllDataOnUpgrade;
	}
	public void setOptKeepAllDataOnUpgrade(Boolean k) {
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.keepAllDataOnUpgrade = k;
	}
	public Boolean getForceDeployment() {
		return forceDeployment;
	}
	public void setForceDeployment(Boolean f) {
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.forceDeployment = f;
	}
	public Integer getSourceServer() {
		return sourceServer;
	}
	public void setSourceServer(Integer s) {
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.sourceServer = s;
	}
	public String getPackageSourcePath() {
		return packageSourcePath;
	}
	public void setPackageSourcePath(String p) {
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.packageSourcePath = p;
	}
	public String getOptClientMoniker() {
		return clientMoniker;
	}
	public void setOptClientMoniker(String c) {
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.clientMoniker = c;
	}
	public String getOptLiveUpdateLanguage() {
		return liveUpdateLanguage;
	}
	public void setOptLiveUpdateLanguage(String l) {
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.liveUpdateLanguage = l;
	}
	public String getOptAllowedSourceLangs() {
		return allowedSourceLangs;
	}
	public void setOptAllowedSourceLangs(String a) {
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.allowedSourceLangs = a;
	}	
	
	/**
	 * Returns the first entry of the group registered under this key, or null when the group is
	 * empty. The group is used without a null check, so the key must be one registered in the
	 * constructor. The six child getters below follow the same pattern, each with its own key.
	 */
	public DownloadSetting getOptDownloadSetting(){
		ChildGroup childGroup = children.get(262231);
		if(childGroup.size() > 0)
			return (DownloadSetting)(childGroup.get(0));
		return null;
	}
	/**
	 * Passing null removes the current child if there is one and does nothing otherwise. A
	 * non-null object is handed to the inherited setChild, which decides how it is stored. The
	 * readonly check comes first, so even a clearing call on a readonly object throws. The six
	 * child setters below behave the same way.
	 */
	public void setOptDownloadSetting(DownloadSetting obj){
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		if(obj == null){
			DownloadSetting preObj = getOptDownloadSetting();
			if(preObj != null)
				removeChild(preObj);
			return;
		}
		setChild(obj);
	}	
	public Schedule getOptSchedule(){
		ChildGroup childGroup = children.get(262233);
		if(childGroup.size() > 0)
			return (Schedule)(childGroup.get(0));
		return null;
	}
	public void setOptSchedule(Schedule obj){
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		if(obj == null){
			Schedule preObj = getOptSchedule();
			if(preObj != null)
				removeChild(preObj);
			return;
		}
		setChild(obj);
	}	
	public Notification getOptNotification(){
		ChildGroup childGroup = children.get(262234);
		if(childGroup.size() > 0)
			return (Notification)(childGroup.get(0));
		return null;
	}
	public void setOptNotification(Notification obj){
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		if(obj == null){
			Notification preObj = getOptNotification();
			if(preObj != null)
				removeChild(preObj);
			return;
		}
		setChild(obj);
	}	
	public EnabledClientFeatures getOptEnabledClientFeatures(){
		ChildGroup childGroup = children.get(262235);
		if(childGroup.size() > 0)
			return (EnabledClientFeatures)(childGroup.get(0));
		return null;
	}
	public void setOptEnabledClientFeatures(EnabledClientFeatures obj){
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		if(obj == null){
			EnabledClientFeatures preObj = getOptEnabledClientFeatures();
			if(preObj != null)
				removeChild(preObj);
			return;
		}
		setChild(obj);
	}	
	public RebootOptions getOptRebootOptions(){
		ChildGroup childGroup = children.get(262253);
		if(childGroup.size() > 0)
			return (RebootOptions)(childGroup.get(0));
		return null;
	}
	public void setOptRebootOptions(RebootOptions obj){
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		if(obj == null){
			RebootOptions preObj = getOptRebootOptions();
			if(preObj != null)
				removeChild(preObj);
			return;
		}
		setChild(obj);
	}	
	public AutoUpgradeContentOption getOptAutoUpgradeContentOption(){
		ChildGroup childGroup = children.get(262237);
		if(childGroup.size() > 0)
			return (AutoUpgradeContentOption)(childGroup.get(0));
		return null;
	}
	public void setOptAutoUpgradeContentOption(AutoUpgradeContentOption obj){
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		if(obj == null){
			AutoUpgradeContentOption preObj = getOptAutoUpgradeContentOption();
			if(preObj != null)
				removeChild(preObj);
			return;
		}
		setChild(obj);
	}	
	public AddOnClientFeatures getOptAddOnClientFeatures(){
		ChildGroup childGroup = children.get(262238);
		if(childGroup.size() > 0)
			return (AddOnClientFeatures)(childGroup.get(0));
		return null;
	}
	public void setOptAddOnClientFeatures(AddOnClientFeatures obj){
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		if(obj == null){
			AddOnClientFeatures preObj = getOptAddOnClientFeatures();
			if(preObj != null)
				removeChild(preObj);
			return;
		}
		setChild(obj);
	}	
	
	/**
	 * Fixed type code for this class; it is not one of the child group keys registered in the
	 * constructor.
	 */
	public int getObjectType(){
		return 262230;
	}	
	
	/**
	 * Checks the six required values in a fixed order and reports only the first one missing. For
	 * example, with both type and checksum null, the message names Type. Optional values and
	 * children are not examined.
	 */
	public void validate() throws ValidationException{
		if(type == null)
			throw new ValidationException("ClientPackage/Type: attribute is required!");

		if(version == null)
			throw new ValidationException("ClientPackage/Version: attribute is required!");

		if(checksum == null)
			throw new ValidationException("ClientPackage/Checksum: attribute is required!");

		if(forceDeployment == null)
			throw new ValidationException("ClientPackage/ForceDeployment: attribute is required!");

		if(sourceServer == null)
			throw new ValidationException("ClientPackage/SourceServer: attribute is required!");

		if(packageSourcePath == null)
			throw new ValidationException("ClientPackage/PackageSourcePath: attribute is required!");
	}
	
	/***
	 * Places a parsed child object into this schema object, which keeps a reference to it.
	 * @param sonObject
	 * @throws SAXException 
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException{
		// Dispatches on the child's runtime class. The first matching branch stores the child
		// through its setter and returns, and a child of any other class is ignored without error.
		// Exceptions from the setter are wrapped in SAXException for the parser. The readonly
		// Error is not an Exception, so it passes through these catch blocks unchanged.
		if(sonObject instanceof DownloadSetting){
			try{
				setOptDownloadSetting((DownloadSetting)sonObject);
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
		if(sonObject instanceof EnabledClientFeatures){
			try{
				setOptEnabledClientFeatures((EnabledClientFeatures)sonObject);
			}catch(RuntimeException e){
				throw new SAXException(e);
			}catch(Exception e){
				throw new SAXException(e);
			}
			return;
		}
		if(sonObject instanceof RebootOptions){
			try{
				setOptRebootOptions((RebootOptions)sonObject);
			}catch(RuntimeException e){
				throw new SAXException(e);
			}catch(Exception e){
				throw new SAXException(e);
			}
			return;
		}
		if(sonObject instanceof AutoUpgradeContentOption){
			try{
				setOptAutoUpgradeContentOption((AutoUpgradeContentOption)sonObject);
			}catch(RuntimeException e){
				throw new SAXException(e);
			}catch(Exception e){
				throw new SAXException(e);
			}
			return;
		}
		if(sonObject instanceof AddOnClientFeatures){
			try{
				setOptAddOnClientFeatures((AddOnClientFeatures)sonObject);
			}catch(RuntimeException e){
				throw new SAXException(e);
			}catch(Exception e){
				throw new SAXException(e);
			}
			return;
		}
	}
	
	/**
	 * Text content is ignored by this schema object.
	 */
	public void putTextContent(String zhCNContent) throws SAXException{
		return;
	}

	/***
	 * Reads this schema object's attributes from the SAX attributes.
	 * @param attris
	 * @throws SAXException 
	 */
	public void initByAttributes(Attributes attris) throws SAXException{
		// Fields are assigned directly here, bypassing the readonly check in the setters. When a
		// later attribute fails, the values already read stay in place. For example, a missing
		// Checksum throws after type and version have been overwritten.
		try{
			String value;

			// Type and Version are required; a null from getValue means the attribute is absent,
			// and the parse stops with a ValidationException.
			value = attris.getValue("Type");
			if(value == null)
				throw new ValidationException("ClientPackage/Type: attribute is required!");
			this.type = value;
			value = attris.getValue("Version");
			if(value == null)
				throw new ValidationException("ClientPackage/Version: attribute is required!");
			this.version = value;
			// For each optional attribute, absence leaves the field at whatever value it already
			// had rather than clearing it.
			value = attris.getValue("Product");
			if(value != null){
				this.product = value;
			}
			value = attris.getValue("Language");
			if(value != null){
				this.language = value;
			}
			value = attris.getValue("LiveUpdateVersion");
			if(value != null){
				this.liveUpdateVersion = value;
			}
			value = attris.getValue("SeqNum");
			if(value != null){
				// Long SeqNum
				try{
					// For "abc", Long.valueOf throws NumberFormatException, and the message
					// becomes "ClientPackage/SeqNum: invalid attribute value:abc! " followed by
					// the parser's own text.
					this.seqNum = Long.valueOf(value);
				}catch(RuntimeException e){
					throw new ValidationException("ClientPackage/SeqNum: invalid attribute value:" + value + "! " + e.getMessage());
				}catch(Exception e){
					throw new ValidationException("ClientPackage/SeqNum: invalid attribute value:" + value + "! " + e.getMessage());
				}
			}
			value = attris.getValue("Checksum");
			if(value == null)
				throw new ValidationException("ClientPackage/Checksum: attribute is required!");
			this.checksum = value;
			// Only the exact text "1" yields true; "true", "yes" and "0" all yield false without
			// raising an error.
			value = attris.getValue("KeepAllDataOnUpgrade");
			if(value != null){
				// Boolean KeepAllDataOnUpgrade
				this.keepAllDataOnUpgrade = "1".equals(value);
			}
			// Presence is checked before the comparison, so a missing ForceDeployment fails, but a
			// present value other than "1" is simply stored as false.
			value = attris.getValue("ForceDeployment");
			if(value == null)
				throw new ValidationException("ClientPackage/ForceDeployment: attribute is required!");
			// Boolean ForceDeployment
			this.forceDeployment = "1".equals(value);
			value = attris.getValue("SourceServer");
			if(value == null)
				throw new ValidationException("ClientPackage/SourceServer: attribute is required!");
			// For example, "2147483648" exceeds the int range, so Integer.valueOf throws and the
			// value is reported as invalid.
			try{
				// Integer SourceServer
				this.sourceServer = Integer.valueOf(value);
			}catch(RuntimeException e){
				throw new ValidationException("ClientPackage/SourceServer: invalid attribute value:" + value + "! " + e.getMessage());
			}catch(Exception e){
				throw new ValidationException("ClientPackage/SourceServer: invalid attribute value:" + value + "! " + e.getMessage());
			}
			value = attris.getValue("PackageSourcePath");
			if(value == null)
				throw new ValidationException("ClientPackage/PackageSourcePath: attribute is required!");
			this.packageSourcePath = value;
			value = attris.getValue("ClientMoniker");
			if(value != null){
				this.clientMoniker = value;
			}
			value = attris.getValue("LiveUpdateLanguage");
			if(value != null){
				this.liveUpdateLanguage = value;
			}
			value = attris.getValue("AllowedSourceLangs");
			if(value != null){
				this.allowedSourceLangs = value;
			}
		}catch(RuntimeException e){
			// Both catch blocks wrap the failure in SAXException, so a ValidationException raised
			// above reaches the parser as the cause of a SAXException.
			throw new SAXException(e);			
		}catch(Exception e){
			throw new SAXException(e);
		}
	}	
	
	/**
	 * Update Schema Object's readonly status, this function also updates the readonly status
	 * of all present child objects.
	 */
	public void setReadonly(){
		// The flag on this object is set before the children's flags. Each present child is looked
		// up twice, once for the null test and once for the call, and absent children are skipped.
		super.setReadonly();
		if(this.getOptDownloadSetting() != null)
			this.getOptDownloadSetting().setReadonly();
		if(this.getOptSchedule() != null)
			this.getOptSchedule().setReadonly();
		if(this.getOptNotification() != null)
			this.getOptNotification().setReadonly();
		if(this.getOptEnabledClientFeatures() != null)
			this.getOptEnabledClientFeatures().setReadonly();
		if(this.getOptRebootOptions() != null)
			this.getOptRebootOptions().setReadonly();
		if(this.getOptAutoUpgradeContentOption() != null)
			this.getOptAutoUpgradeContentOption().setReadonly();
		if(this.getOptAddOnClientFeatures() != null)
			this.getOptAddOnClientFeatures().setReadonly();
	}
	
	/**
	 * No integrity checks are needed for this schema object.
	 * 
	 * @throws SAXException
	 */
	public void checkIntegrity() throws SAXException{
		return;
	}
	
	/**
	 * Import XML from an existing XML node tree.
	 * @param element
	 * @throws ValidationException
	 */
	public void importFromElement( Element element) throws ValidationException{

		// The element name must match exactly, so an element carrying a namespace prefix in its
		// node name is rejected.
		if(!"ClientPackage".equals(element.getNodeName()))
			throw new ValidationException("ClientPackage: can't import element("+element.getNodeName()+")!");

		// values in attributes
		String value;

		// Attributes follow the same required and optional rules as initByAttributes, but failures
		// are thrown directly as ValidationException rather than wrapped. They are also stored
		// without the readonly check.
		value = XMLHelper.getAttribute(element, "Type");
		if(value == null)
			throw new ValidationException("ClientPackage/Type: attribute is required!");
		this.type = value;
		value = XMLHelper.getAttribute(element, "Version");
		if(value == null)
			throw new ValidationException("ClientPackage/Version: attribute is required!");
		this.version = value;
		value = XMLHelper.getAttribute(element, "Product");
		if(value != null){
			this.product = value;
		}
		value = XMLHelper.getAttribute(element, "Language");
		if(value != null){
			this.language = value;
		}
		value = XMLHelper.getAttribute(element, "LiveUpdateVersion");
		if(value != null){
			this.liveUpdateVersion = value;
		}
		// A single Exception catch covers both the NumberFormatException from Long.valueOf and any
		// other failure, giving the same message either way.
		value = XMLHelper.getAttribute(element, "SeqNum");
		if(value != null){
			// Long SeqNum
			try{
				this.seqNum = Long.valueOf(value);
			}catch(Exception e){
				throw new ValidationException("ClientPackage/SeqNum: invalid attribute value:" + value + "! " + e.getMessage());
			}
		}
		value = XMLHelper.getAttribute(element, "Checksum");
		if(value == null)
			throw new ValidationException("ClientPackage/Checksum: attribute is required!");
		this.checksum = value;
		value = XMLHelper.getAttribute(element, "KeepAllDataOnUpgrade");
		if(value != null){
			// Boolean KeepAllDataOnUpgrade
			this.keepAllDataOnUpgrade = "1".equals(value);
		}
		// As in the SAX path, only "1" becomes true, and the attribute must be present.
		value = XMLHelper.getAttribute(element, "ForceDeployment");
		if(value == null)
			throw new ValidationException("ClientPackage/ForceDeployment: attribute is required!");
		// Boolean ForceDeployment
		this.forceDeployment = "1".equals(value);
		value = XMLHelper.getAttribute(element, "SourceServer");
		if(value == null)
			throw new ValidationException("ClientPackage/SourceServer: attribute is required!");
		try{
			// Integer SourceServer
			this.sourceServer = Integer.valueOf(value);
		}catch(RuntimeException e){
			throw new ValidationException("ClientPackage/SourceServer: invalid attribute value:" + value + "! " + e.getMessage());
		}catch(Exception e){
			throw new ValidationException("ClientPackage/SourceServer: invalid attribute value:" + value + "! " + e.getMessage());
		}
		value = XMLHelper.getAttribute(element, "PackageSourcePath");
		if(value == null)
			throw new ValidationException("ClientPackage/PackageSourcePath: attribute is required!");
		this.packageSourcePath = value;
		value = XMLHelper.getAttribute(element, "ClientMoniker");
		if(value != null){
			this.clientMoniker = value;
		}
		value = XMLHelper.getAttribute(element, "LiveUpdateLanguage");
		if(value != null){
			this.liveUpdateLanguage = value;
		}
		value = XMLHelper.getAttribute(element, "AllowedSourceLangs");
		if(value != null){
			this.allowedSourceLangs = value;
		}
		
		// Holds the matching child elements for one name at a time; each section below reuses it.
		ArrayList<Element> v;
		
		// values in child nodes
		v = XMLHelper.getChildElementByName(element, "DownloadSetting");
		if(v.size() > 0){
			DownloadSetting downloadSettingObj = new DownloadSetting();
			downloadSettingObj.importFromElement(v.get(0));
			setOptDownloadSetting(downloadSettingObj);
		}
		v = XMLHelper.getChildElementByName(element, "Schedule");
		if(v.size() > 0){
			Schedule scheduleObj = new Schedule();
			scheduleObj.importFromElement(v.get(0));
			setOptSchedule(scheduleObj);
		}
		v = XMLHelper.getChildElementByName(element, "Notification");
		if(v.size() > 0){
			Notification notificationObj = new Notification();
			notificationObj.importFromElement(v.get(0));
			setOptNotification(notificationObj);
		}
		v = XMLHelper.getChildElementByName(element, "EnabledClientFeatures");
		if(v.size() > 0){
			EnabledClientFeatures enabledClientFeaturesObj = new EnabledClientFeatures();
			enabledClientFeaturesObj.importFromElement(v.get(0));
			setOptEnabledClientFeatures(enabledClientFeaturesObj);
		}
		v = XMLHelper.getChildElementByName(element, "RebootOptions");
		if(v.size() > 0){
			RebootOptions rebootOptionsObj = new RebootOptions();
			rebootOptionsObj.importFromElement(v.get(0));
			setOptRebootOptions(rebootOptionsObj);
		}
		v = XMLHelper.getChildElementByName(element, "AutoUpgradeContentOption");
		if(v.size() > 0){
			AutoUpgradeContentOption autoUpgradeContentOptionObj = new AutoUpgradeContentOption();
			autoUpgradeContentOptionObj.importFromElement(v.get(0));
			setOptAutoUpgradeContentOption(autoUpgradeContentOptionObj);
		}
		v = XMLHelper.getChildElementByName(element, "AddOnClientFeatures");
		if(v.size() > 0){
			AddOnClientFeatures addOnClientFeaturesObj = new AddOnClientFeatures();
			addOnClientFeaturesObj.importFromElement(v.get(0));
			setOptAddOnClientFeatures(addOnClientFeaturesObj);
		}
	}
	
	/**
	 * Export XML to an XML doc.
	 * @param doc
	 * @return Element
	 * @throws ValidationException
	 */
	public Element exportToElement(Document doc) throws ValidationException{
		// do validate
		this.validate();

		// create this element
		Element element = doc.createElement("ClientPackage");

		// After validate, the six required fields cannot be null, so their checks here always
		// pass. The null checks matter only for the optional values, which are left out when
		// unset.
		if(type != null){
			element.setAttribute("Type", type);
		}
		if(version != null){
			element.setAttribute("Version", version);
		}
		if(product != null){
			element.setAttribute("Product", product);
		}
		if(language != null){
			element.setAttribute("Language", language);
		}
		if(liveUpdateVersion != null){
			element.setAttribute("LiveUpdateVersion", liveUpdateVersion);
		}
		if(seqNum != null){
			element.setAttribute("SeqNum", seqNum.toString());
		}
		if(checksum != null){
			element.setAttribute("Checksum", checksum);
		}
		if(keepAllDataOnUpgrade != null){
			// Booleans are written as "1" or "0", matching what importFromElement reads back.
			element.setAttribute("KeepAllDataOnUpgrade", keepAllDataOnUpgrade.booleanValue()?"1":"0");
		}
		if(forceDeployment != null){
			element.setAttribute("ForceDeployment", forceDeployment.booleanValue()?"1":"0");
		}
		if(sourceServer != null){
			element.setAttribute("SourceServer", sourceServer.toString());
		}
		if(packageSourcePath != null){
			element.setAttribute("PackageSourcePath", packageSourcePath);
		}
		if(clientMoniker != null){
			element.setAttribute("ClientMoniker", clientMoniker);
		}
		if(liveUpdateLanguage != null){
			element.setAttribute("LiveUpdateLanguage", liveUpdateLanguage);
		}
		if(allowedSourceLangs != null){
			element.setAttribute("AllowedSourceLangs", allowedSourceLangs);
		}
		// generate all arrays in children		
		@SuppressWarnings("rawtypes")
		Vector v = this.getChildren();
		// Children are appended in the order getChildren returns them. Each must implement
		// Transportable, or the cast throws ClassCastException.
		for(int i = 0; i < v.size(); i++){
			Transportable t = (Transportable)(v.get(i));
			element.appendChild(t.exportToElement(doc));
		}
		
		return element;
	}

	/**
	 * doSerialize validates and serializes a schema object as XML.
	 * @param os_for_xml_generating
	 * @throws ValidationException
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException{
		// Writes the start tag with its attributes, then either closes it at once or writes each
		// child followed by an end tag. Bytes are written as they are produced, so a failure
		// partway leaves a partial tag on the stream.
		try{
			// do validate
			this.validate();

			// write this object
			StringBuffer strAttrs = new StringBuffer("<ClientPackage ");
			if(type != null){
				// Each string value passes through checkXMLContent before being placed between
				// double quotes. Numeric values are written directly from toString, which produces
				// only digits and a leading minus sign.
				strAttrs.append("Type=\"").append(AbstractSchema.checkXMLContent(type)).append("\" ");
			}
			if(version != null){
				strAttrs.append("Version=\"").append(AbstractSchema.checkXMLContent(version)).append("\" ");
			}
			if(product != null){
				strAttrs.append("Product=\"").append(AbstractSchema.checkXMLContent(product)).append("\" ");
			}
			if(language != null){
				strAttrs.append("Language=\"").append(AbstractSchema.checkXMLContent(language)).append("\" ");
			}
			if(liveUpdateVersion != null){
				strAttrs.append("LiveUpdateVersion=\"").append(AbstractSchema.checkXMLContent(liveUpdateVersion)).append("\" ");
			}
			if(seqNum != null){
				strAttrs.append("SeqNum=\"").append(seqNum.toString()).append("\" ");
			}
			if(checksum != null){
				strAttrs.append("Checksum=\"").append(AbstractSchema.checkXMLContent(checksum)).append("\" ");
			}
			if(keepAllDataOnUpgrade != null){
				strAttrs.append("KeepAllDataOnUpgrade=").append(keepAllDataOnUpgrade.booleanValue()?"\"1\" ":"\"0\" ");
			}
			if(forceDeployment != null){
				strAttrs.append("ForceDeployment=").append(forceDeployment.booleanValue()?"\"1\" ":"\"0\" ");
			}
			if(sourceServer != null){
				strAttrs.append("SourceServer=\"").append(sourceServer.toString()).append("\" ");
			}
			if(packageSourcePath != null){
				strAttrs.append("PackageSourcePath=\"").append(AbstractSchema.checkXMLContent(packageSourcePath)).append("\" ");
			}
			if(clientMoniker != null){
				strAttrs.append("ClientMoniker=\"").append(AbstractSchema.checkXMLContent(clientMoniker)).append("\" ");
			}
			if(liveUpdateLanguage != null){
				strAttrs.append("LiveUpdateLanguage=\"").append(AbstractSchema.checkXMLContent(liveUpdateLanguage)).append("\" ");
			}
			if(allowedSourceLangs != null){
				strAttrs.append("AllowedSourceLangs=\"").append(AbstractSchema.checkXMLContent(allowedSourceLangs)).append("\" ");
			}
			// A null or blank namespace is left out; with the constructor's "rpc" this adds
			// NameSpace="rpc". The value is not passed through checkXMLContent.
			if(nameSpace != null && nameSpace.trim().length() > 0){
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
			// The trim removes the space after the last attribute, so the tag ends as
			// ...NameSpace="rpc" before the closing characters are appended.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed = false;
			// generate all arrays in children		
			@SuppressWarnings("rawtypes")
			Vector v = this.getChildren();
			// The child count decides the tag form. With zero children the output is one
			// self-closing tag, for example <ClientPackage Type="T" ... NameSpace="rpc"/>.
			int cNum = v.size();
			if(cNum > 0){
				// close start section
				os_for_xml_generating.write('>');
				closed = true;
				for(int i = 0; i < v.size(); i++){
					Transportable t = (Transportable)(v.get(i));
					// Each child writes its own complete element to the same stream, between this
					// start tag and the end tag.
					t.doSerialize(os_for_xml_generating);
				}
			}
			// The closed flag tracks whether '>' was written, so exactly one of the two endings is
			// produced.
			if(!closed){
				// close start section
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			}else{
				// write end node
				os_for_xml_generating.write("</ClientPackage>".getBytes("UTF-8"));
			}
		}catch(IOException e){
			// Only the IOException's message text is carried into the ValidationException that
			// callers receive.
			throw new ValidationException(e.getMessage());
		}		
	}
	
}
