/*
 * Holds one policy override record as a configuration object: an id and a name that every check
 * requires, optional text fields, a set of tri-state Boolean flags, two child lists of
 * OverrideItem and SourceInfo objects, and inherited obsolete-item records. Objects come in from a
 * SAX parse, where initByAttributes fills the attributes and placeSonObject receives each parsed
 * child, or from a DOM element through importFromElement, which builds its own children. They go
 * out as a DOM element from exportToElement or as UTF-8 XML bytes from doSerialize, and both run
 * validate first. Every setter and add method refuses changes once setReadonly has run, and
 * setReadonly passes that state down to every child.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.EnabledObject;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.NamedObject;
import com.ralrora.scm.common.configobject.ObsoleteItem;
import com.ralrora.scm.common.configobject.TopLevelObject;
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
 * Top-level schema object whose XML element name is PolicyOverride. getObjectTypeName,
 * importFromElement, exportToElement and doSerialize each spell that name on their own, so a
 * rename must change all four.
 */
public class PolicyOverride extends TopLevelObject implements
		NamedObject, EnabledObject {
	
	private static final long serialVersionUID = 1L;

	// Attributes
	private Boolean enable;

	/**
	 * Required. validate, initByAttributes and importFromElement each reject an object or element
	 * that lacks it.
	 */
	private String id;

	/**
	 * Required in the same way as id.
	 */
	private String name;

	private String description;

	private String refId;

	/**
	 * This and the Boolean fields below are tri-state. Null means the attribute was never given,
	 * and it is then left out of every output. Each getDef method returns a fixed default (TRUE
	 * for enable, FALSE for all others), while the getOpt getters return the raw field, so callers
	 * must handle null themselves.
	 */
	private Boolean excludeExchangeServer;

	private String creator;

	private Boolean lockSecurityRisk;

	private Boolean lockKnownRisk;

	private Boolean lockExtension;

	private Boolean lockFile;

	private Boolean lockURLDomain;

	private Boolean lockDirectory;

	private Boolean lockDirectoryForTruScan;

	private Boolean lockHPP;

	private Boolean lockDetectedProcesses;

	private Boolean lockSysferExclusionFileControl;

	private Boolean lockProcessesToDetect;

	private Boolean lockDnsOrHostFileChange;

	private Boolean lockCertificate;

	// Constructor
	public PolicyOverride() {
		// Delegates with needInit true, so the no-argument form always runs init().
		this (true);
	}

	/**
	 * With needInit false, init() is skipped, but the namespace is still set and both child groups
	 * are still registered, so the child accessors find their groups either way.
	 */
	public PolicyOverride(boolean needInit) {
		// doSerialize writes this value as the NameSpace attribute and skips it only when it is
		// blank.
		nameSpace = "schema";
		if (needInit) {
			init();
		}
		// child groups for OverrideItem (676) and SourceInfo (818)
		children.put(676, new ChildGroup(0,
				Integer.MAX_VALUE));
		children.put(818, new ChildGroup(0,
				Integer.MAX_VALUE));
	}
	
	@Override
	public String getObjectTypeName() {
		return "PolicyOverride";
	}

	@Override
	public java.lang.Boolean getDefEnable() {
		// This is the only getDef method here that returns TRUE; every other one returns FALSE.
		return Boolean.TRUE;
	}

	@Override
	public java.lang.Boolean getOptEnable() {
		// Returns null when Enable was never set or read; getDefEnable is not substituted
		// automatically.
		return this.enable;
	}

	/**
	 * Same pattern as every setter here. A read-only object throws java.lang.Error, which the
	 * catch blocks for Exception in the parsing methods do not intercept. Otherwise the object is
	 * marked dirty before the field changes.
	 */
	public void setOptEnable(java.lang.Boolean value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		this.enable = value;
	}

	@Override
	public java.lang.String getId() {
		// This is required field
		return this.id;
	}

	/**
	 * There is no null check, so the id can be cleared here. That only surfaces when validate runs
	 * at export or serialize time.
	 */
	@Override
	public void setId(java.lang.String value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		this.id = value;
	}

	@Override
	public java.lang.String getName() {
		// This is required field
		return this.name;
	}

	@Override
	public void setName(java.lang.String value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		this.name = value;
	}

	@Override
	public java.lang.String getOptDescription() {
		return this.description;
	}

	public void setOptDescription(java.lang.String value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		this.description = value;
	}

	@Override
	public java.lang.String getOptRefId() {
		return this.refId;
	}

	public void setOptRefId(java.lang.String value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		this.refId = value;
	}

	public java.lang.Boolean getDefExcludeExchangeServer() {
		return Boolean.FALSE;
	}

	/**
	 * Returns only the stored value. A caller that wants the effective setting must fall back to
	 * getDefExcludeExchangeServer when this is null.
	 */
	public java.lang.Boolean getOptExcludeExchangeServer() {
		return this.excludeExchangeServer;
	}

	public void setOptExcludeExchangeServer(java.lang.Boolean value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		this.excludeExchangeServer = value;
	}

	public java.lang.String getOptCreator() {
		return this.creator;
	}

	public void setOptCreator(java.lang.String value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		this.creator = value;
	}

	/**
	 * All thirteen lock flags below follow this getDef/getOpt/setOpt triple, and each one defaults
	 * to FALSE.
	 */
	public java.lang.Boolean getDefLockSecurityRisk() {
		return Boolean.FALSE;
	}

	public java.lang.Boolean getOptLockSecurityRisk() {
		return this.lockSecurityRisk;
	}

	public void setOptLockSecurityRisk(java.lang.Boolean value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		this.lockSecurityRisk = value;
	}

	public java.lang.Boolean getDefLockKnownRisk() {
		return Boolean.FALSE;
	}

	public java.lang.Boolean getOptLockKnownRisk() {
		return this.lockKnownRisk;
	}

	public void setOptLockKnownRisk(java.lang.Boolean value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		this.lockKnownRisk = value;
	}

	public java.lang.Boolean getDefLockExtension() {
		return Boolean.FALSE;
	}

	public java.lang.Boolean getOptLockExtension() {
		return this.lockExtension;
	}

	public void setOptLockExtension(java.lang.Boolean value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		this.lockExtension = value;
	}

	public java.lang.Boolean getDefLockFile() {
		return Boolean.FALSE;
	}

	public java.lang.Boolean getOptLockFile() {
		return this.lockFile;
	}

	public void setOptLockFile(java.lang.Boolean value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		this.lockFile = value;
	}

	public java.lang.Boolean getDefLockURLDomain() {
		return Boolean.FALSE;
	}

	public java.lang.Boolean getOptLockURLDomain() {
		return this.lockURLDomain;
	}

	public void setOptLockURLDomain(java.lang.Boolean value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		this.lockURLDomain = value;
	}

	public java.lang.Boolean getDefLockDirectory() {
		return Boolean.FALSE;
	}

	public java.lang.Boolean getOptLockDirectory() {
		return this.lockDirectory;
	}

	public void setOptLockDirectory(java.lang.Boolean value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		this.lockDirectory = value;
	}

	public java.lang.Boolean getDefLockDirectoryForTruScan() {
		return Boolean.FALSE;
	}

	public java.lang.Boolean getOptLockDirectoryForTruScan() {
		return this.lockDirectoryForTruScan;
	}

	public void setOptLockDirectoryForTruScan(java.lang.Boolean value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		this.lockDirectoryForTruScan = value;
	}

	public java.lang.Boolean getDefLockHPP() {
		return Boolean.FALSE;
	}

	public java.lang.Boolean getOptLockHPP() {
		return this.lockHPP;
	}

	public void setOptLockHPP(java.lang.Boolean value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		this.lockHPP = value;
	}

	public java.lang.Boolean getDefLockDetectedProcesses() {
		return Boolean.FALSE;
	}

	public java.lang.Boolean getOptLockDetectedProcesses() {
		return this.lockDetectedProcesses;
	}

	public void setOptLockDetectedProcesses(java.lang.Boolean value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		this.lockDetectedProcesses = value;
	}

	public java.lang.Boolean getDefLockSysferExclusionFileControl() {
		return Boolean.FALSE;
	}

	public java.lang.Boolean getOptLockSysferExclusionFileControl() {
		return this.lockSysferExclusionFileControl;
	}

	public void setOptLockSysferExclusionFileControl(java.lang.Boolean value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		this.lockSysferExclusionFileControl = value;
	}

	public java.lang.Boolean getDefLockProcessesToDetect() {
		return Boolean.FALSE;
	}

	public java.lang.Boolean getOptLockProcessesToDetect() {
		return this.lockProcessesToDetect;
	}

	public void setOptLockProcessesToDetect(java.lang.Boolean value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		this.lockProcessesToDetect = value;
	}

	public java.lang.Boolean getDefLockDnsOrHostFileChange() {
		return Boolean.FALSE;
	}

	public java.lang.Boolean getOptLockDnsOrHostFileChange() {
		return this.lockDnsOrHostFileChange;
	}

	public void setOptLockDnsOrHostFileChange(java.lang.Boolean value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		this.lockDnsOrHostFileChange = value;
	}

	public java.lang.Boolean getDefLockCertificate() {
		return Boolean.FALSE;
	}

	public java.lang.Boolean getOptLockCertificate() {
		return this.lockCertificate;
	}

	public void setOptLockCertificate(java.lang.Boolean value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		this.lockCertificate = value;
	}

	/**
	 * Appends through the inherited addChild. Because this read-only check is here,
	 * importFromElement on a read-only object fails with an Error when it reaches its first child.
	 */
	public void addOverrideItem(OverrideItem value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		addChild(value);
	}

	/**
	 * Inserts at a position; any range handling is left to addChild.
	 */
	public void addOverrideItem(int index, OverrideItem value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		addChild(index, value);
	}

	/**
	 * Builds a new Vector on every call by casting each member of group 676. Changing the returned
	 * Vector does not change the stored children, but the item objects themselves are shared. A
	 * member of another type would fail with ClassCastException.
	 */
	public Vector<OverrideItem> getOverrideItem() {
		Vector<OverrideItem> v = new Vector<OverrideItem>();
		ChildGroup vv = children
				.get(676);
		for (Transportable t : vv) {
			v.add((OverrideItem) t);
		}
		return v;
	}

	/**
	 * Counts group 676 directly without copying, which is why setReadonly loops on this rather
	 * than on getOverrideItem().size().
	 */
	public int getOverrideItemCount() {
		ChildGroup v = children.get(676);
		return v.size();
	}

	public OverrideItem getOverrideItem(int index) {
		ChildGroup v = children.get(676);
		return (OverrideItem) v.get(index);
	}

	/**
	 * Replaces the child at a position through setChild, behind the read-only check.
	 */
	public void setOverrideItem(int index, OverrideItem value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setChild(index, value);
	}

	public void removeOverrideItem(OverrideItem value) {
		removeChild(value);
	}

	public void addSourceInfo(com.ralrora.scm.common.configobject.schema.SourceInfo value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		addChild(value);
	}

	public void addSourceInfo(int index, com.ralrora.scm.common.configobject.schema.SourceInfo value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		addChild(index, value);
	}

	/**
	 * Same copy-on-read as getOverrideItem, applied to group 818.
	 */
	public Vector<com.ralrora.scm.common.configobject.schema.SourceInfo> getSourceInfo() {
		Vector<com.ralrora.scm.common.configobject.schema.SourceInfo> v = new Vector<com.ralrora.scm.common.configobject.schema.SourceInfo>();
		ChildGroup vv = children
				.get(818);
		for (Transportable t : vv) {
			v.add((com.ralrora.scm.common.configobject.schema.SourceInfo) t);
		}
		return v;
	}

	public int getSourceInfoCount() {
		ChildGroup v = children
				.get(818);
		return v.size();
	}

	public com.ralrora.scm.common.configobject.schema.SourceInfo getSourceInfo(int index) {
		ChildGroup v = children
				.get(818);
		return (com.ralrora.scm.common.configobject.schema.SourceInfo) v.get(index);
	}

	public void setSourceInfo(int index, com.ralrora.scm.common.configobject.schema.SourceInfo value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setChild(index, value);
	}

	public void removeSourceInfo(com.ralrora.scm.common.configobject.schema.SourceInfo value) {
		removeChild(value);
	}

	/**
	 * Returns the same fixed integer for every instance, distinct from the two group keys
	 * registered in the constructor.
	 */
	@Override
	public int getObjectType() {
		return 675;
	}

	/**
	 * Check required fields
	 * 
	 * @throws ValidationException
	 */
	@Override
	public void validate() throws ValidationException {
		// --- check attributes ---
		if (id == null) {
			// Only id and name are checked; optional attributes and child counts are never
			// validated here. Because id is checked first, an object missing both reports only the
			// Id error.
			throw new ValidationException("PolicyOverride/Id: attribute is required!");
		}
		if (name == null) {
			throw new ValidationException("PolicyOverride/Name: attribute is required!");
		}
	}

	/**
	 * Called during SAX parsing with each finished child object. ObsoleteItem, OverrideItem and
	 * SourceInfo children are attached and the object is marked not clean. Any other type is
	 * dropped without error.
	 */
	@Override
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		if(sonObject instanceof ObsoleteItem) {
			addObsoleteItem((ObsoleteItem)sonObject);
			setClean(false);
		} else if (sonObject instanceof OverrideItem) {
			// Wraps any exception from the add in a SAXException so the parse stops. The Error
			// thrown for a read-only object is not an Exception and passes through unwrapped.
			try {
				this.addOverrideItem((OverrideItem) sonObject);
				setClean(false);
			} catch (RuntimeException ex) {
				throw new SAXException(ex);
			} catch (Exception ex) {
				throw new SAXException(ex);
			}
		} else if (sonObject instanceof com.ralrora.scm.common.configobject.schema.SourceInfo) {
			try {
				this.addSourceInfo((com.ralrora.scm.common.configobject.schema.SourceInfo) sonObject);
				setClean(false);
			} catch (RuntimeException ex) {
				throw new SAXException(ex);
			} catch (Exception ex) {
				throw new SAXException(ex);
			}
		}
	}

	/**
	 * Text between the tags is ignored; this element's data comes only from attributes and
	 * children.
	 */
	@Override
	public void putTextContent(String tContent) throws SAXException {
	}

	/**
	 * Fills the fields straight from the SAX attributes, bypassing the setters, so neither the
	 * read-only check nor setDirty runs.
	 */
	@Override
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			String value;
			value = attris.getValue("Enable");
			if (value != null) {
				// Only the exact string "1" gives true. Any other present value, such as "true" or
				// "0", gives false, and an absent attribute leaves the field unchanged.
				this.enable = "1".equals(value);
			}
			value = attris.getValue("Id");
			if (value != null) {
				this.id = value;
			} else {
				// A missing Id aborts parsing here, after Enable has already been stored. The
				// catch below wraps the ValidationException in a SAXException.
				throw new ValidationException("PolicyOverride/Id: attribute is required!");
			}
			value = attris.getValue("Name");
			if (value != null) {
				this.name = value;
			} else {
				throw new ValidationException("PolicyOverride/Name: attribute is required!");
			}
			value = attris.getValue("Description");
			if (value != null) {
				this.description = value;
			}
			value = attris.getValue("RefId");
			if (value != null) {
				this.refId = value;
			}
			value = attris.getValue("ExcludeExchangeServer");
			if (value != null) {
				this.excludeExchangeServer = "1".equals(value);
			}
			value = attris.getValue("Creator");
			if (value != null) {
				this.creator = value;
			}
			value = attris.getValue("LockSecurityRisk");
			if (value != null) {
				this.lockSecurityRisk = "1".equals(value);
			}
			value = attris.getValue("LockKnownRisk");
			if (value != null) {
				this.lockKnownRisk = "1".equals(value);
			}
			value = attris.getValue("LockExtension");
			if (value != null) {
				this.lockExtension = "1".equals(value);
			}
			value = attris.getValue("LockFile");
			if (value != null) {
				this.lockFile = "1".equals(value);
			}
			value = attris.getValue("LockURLDomain");
			if (value != null) {
				this.lockURLDomain = "1".equals(value);
			}
			value = attris.getValue("LockDirectory");
			if (value != null) {
				this.lockDirectory = "1".equals(value);
			}
			value = attris.getValue("LockDirectoryForTruScan");
			if (value != null) {
				this.lockDirectoryForTruScan = "1".equals(value);
			}
			value = attris.getValue("LockHPP");
			if (value != null) {
				this.lockHPP = "1".equals(value);
			}
			value = attris.getValue("LockDetectedProcesses");
			if (value != null) {
				this.lockDetectedProcesses = "1".equals(value);
			}
			value = attris.getValue("LockSysferExclusionFileControl");
			if (value != null) {
				this.lockSysferExclusionFileControl = "1".equals(value);
			}
			value = attris.getValue("LockProcessesToDetect");
			if (value != null) {
				this.lockProcessesToDetect = "1".equals(value);
			}
			value = attris.getValue("LockDnsOrHostFileChange");
			if (value != null) {
				this.lockDnsOrHostFileChange = "1".equals(value);
			}
			value = attris.getValue("LockCertificate");
			if (value != null) {
				this.lockCertificate = "1".equals(value);
			}
			// readElement gets the whole attribute set only after every named attribute has been
			// read, so it never runs when Id or Name is missing.
			this.readElement(attris);
		} catch (RuntimeException ex) {
			throw new SAXException(ex);
		} catch (Exception ex) {
			throw new SAXException(ex);
		}
	}

	@Override
	public void setReadonly() {
		// Locks this object first, then makes each OverrideItem, SourceInfo and ObsoleteItem
		// read-only, so later edits made through any child also throw.
		super.setReadonly();
		int objCnt = getOverrideItemCount();
		for (int i = 0; i < objCnt; ++i) {
			getOverrideItem(i).setReadonly();
		}
		objCnt = getSourceInfoCount();
		for (int i = 0; i < objCnt; ++i) {
			getSourceInfo(i).setReadonly();
		}
		for(int i=0;i<this.getObsoleteItemCount();++i){
			ObsoleteItem o = this.getObsoleteItem(i);
			o.setReadonly();
		}
	}

	@Override
	public void checkIntegrity() throws SAXException {
		// This type does no integrity checks and always returns normally.
		return;
	}
	
	@Override
	public void importFromElement(Element element) throws ValidationException {
		// The node name must match exactly, case included, so an element named policyoverride is
		// rejected.
		if(!"PolicyOverride".equals(element.getNodeName())){
			throw new ValidationException("PolicyOverride: can't import element("+element.getNodeName()+")!");
		}
		String value;
		// Attributes follow the same rules as initByAttributes. "1" means true and any other value
		// means false, and a missing optional attribute keeps whatever the field already held.
		value = XMLHelper.getAttribute(element,"Enable");
		if (null != value) {
			this.enable = "1".equals(value);
		}
		value = XMLHelper.getAttribute(element,"Id");
		if (null != value) {
			this.id = value;
		} else {
			throw new ValidationException("PolicyOverride/Id: attribute is required!");
		}
		value = XMLHelper.getAttribute(element,"Name");
		if (null != value) {
			this.name = value;
		} else {
			throw new ValidationException("PolicyOverride/Name: attribute is required!");
		}
		value = XMLHelper.getAttribute(element,"Description");
		if (null != value) {
			this.description = value;
		}
		value = XMLHelper.getAttribute(element,"RefId");
		if (null != value) {
			this.refId = value;
		}
		value = XMLHelper.getAttribute(element,"ExcludeExchangeServer");
		if (null != value) {
			this.excludeExchangeServer = "1".equals(value);
		}
		value = XMLHelper.getAttribute(element,"Creator");
		if (null != value) {
			this.creator = value;
		}
		value = XMLHelper.getAttribute(element,"LockSecurityRisk");
		if (null != value) {
			this.lockSecurityRisk = "1".equals(value);
		}
		value = XMLHelper.getAttribute(element,"LockKnownRisk");
		if (null != value) {
			this.lockKnownRisk = "1".equals(value);
		}
		value = XMLHelper.getAttribute(element,"LockExtension");
		if (null != value) {
			this.lockExtension = "1".equals(value);
		}
		value = XMLHelper.getAttribute(element,"LockFile");
		if (null != value) {
			this.lockFile = "1".equals(value);
		}
		value = XMLHelper.getAttribute(element,"LockURLDomain");
		if (null != value) {
			this.lockURLDomain = "1".equals(value);
		}
		value = XMLHelper.getAttribute(element,"LockDirectory");
		if (null != value) {
			this.lockDirectory = "1".equals(value);
		}
		value = XMLHelper.getAttribute(element,"LockDirectoryForTruScan");
		if (null != value) {
			this.lockDirectoryForTruScan = "1".equals(value);
		}
		value = XMLHelper.getAttribute(element,"LockHPP");
		if (null != value) {
			this.lockHPP = "1".equals(value);
		}
		value = XMLHelper.getAttribute(element,"LockDetectedProcesses");
		if (null != value) {
			this.lockDetectedProcesses = "1".equals(value);
		}
		value = XMLHelper.getAttribute(element,"LockSysferExclusionFileControl");
		if (null != value) {
			this.lockSysferExclusionFileControl = "1".equals(value);
		}
		value = XMLHelper.getAttribute(element,"LockProcessesToDetect");
		if (null != value) {
			this.lockProcessesToDetect = "1".equals(value);
		}
		value = XMLHelper.getAttribute(element,"LockDnsOrHostFileChange");
		if (null != value) {
			this.lockDnsOrHostFileChange = "1".equals(value);
		}
		value = XMLHelper.getAttribute(element,"LockCertificate");
		if (null != value) {
			this.lockCertificate = "1".equals(value);
		}
		// Existing children are not cleared first, so importing into an object that already has
		// items adds to them. Each child is built and filled by its own importFromElement before
		// it is attached.
		ArrayList<Element> v = XMLHelper.getChildElementByName(element, "OverrideItem");
		for (int i = 0; i < v.size(); ++i) {
			OverrideItem overrideItemObj = new OverrideItem();
			overrideItemObj.importFromElement(v.get(i));
			addOverrideItem(overrideItemObj);
		}
		v = XMLHelper.getChildElementByName(element, "SourceInfo");
		for (int i = 0; i < v.size(); ++i) {
			com.ralrora.scm.common.configobject.schema.SourceInfo sourceInfoObj = new com.ralrora.scm.common.configobject.schema.SourceInfo();
			sourceInfoObj.importFromElement(v.get(i));
			addSourceInfo(sourceInfoObj);
		}
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for(int i=0;i<obsoleteItems.size();++i){
			Element e = obsoleteItems.get(i);
			// Every ObsoleteItem element needs DeletedI. DeletedT is optional but must parse as a
			// long, so a value such as "12a" fails with the parser's message appended.
			String di = XMLHelper.getAttribute(e, "DeletedI");
			if(null == di) throw new ValidationException("PolicyOverride/ObsoleteItem/DeletedI: element is require!");
			ObsoleteItem o = new ObsoleteItem(di);
			value = XMLHelper.getAttribute(e, "DeletedT");
			if(null != value){
				try{
					o.setDeletedT(Long.parseLong(value));
				} catch(Exception ex){
					throw new ValidationException("PolicyOverride/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
				}
			}
			this.addObsoleteItem(o);
		}
		
		// readElement and setClean(false) run only after every attribute and child has been
		// imported. A failure partway through leaves the fields assigned so far in place.
		readElement(element);
		this.setClean(false);
	}

	@Override
	public Element exportToElement(Document doc) throws ValidationException {
		// validate runs first, so a missing Id or Name throws before any DOM node is created.
		validate();
		Element element = doc.createElement("PolicyOverride");
		// Null fields are left out. Booleans are written as "1" or "0", the same form the import
		// methods read back.
		if (null != this.enable) {
			element.setAttribute("Enable", this.enable ? "1" : "0");
		}
		if (null != this.id) {
			element.setAttribute("Id", this.id);
		}
		if (null != this.name) {
			element.setAttribute("Name", this.name);
		}
		if (null != this.description) {
			element.setAttribute("Description", this.description);
		}
		if (null != this.refId) {
			element.setAttribute("RefId", this.refId);
		}
		if (null != this.excludeExchangeServer) {
			element.setAttribute("ExcludeExchangeServer", this.excludeExchangeServer ? "1" : "0");
		}
		if (null != this.creator) {
			element.setAttribute("Creator", this.creator);
		}
		if (null != this.lockSecurityRisk) {
			element.setAttribute("LockSecurityRisk", this.lockSecurityRisk ? "1" : "0");
		}
		if (null != this.lockKnownRisk) {
			element.setAttribute("LockKnownRisk", this.lockKnownRisk ? "1" : "0");
		}
		if (null != this.lockExtension) {
			element.setAttribute("LockExtension", this.lockExtension ? "1" : "0");
		}
		if (null != this.lockFile) {
			element.setAttribute("LockFile", this.lockFile ? "1" : "0");
		}
		if (null != this.lockURLDomain) {
			element.setAttribute("LockURLDomain", this.lockURLDomain ? "1" : "0");
		}
		if (null != this.lockDirectory) {
			element.setAttribute("LockDirectory", this.lockDirectory ? "1" : "0");
		}
		if (null != this.lockDirectoryForTruScan) {
			element.setAttribute("LockDirectoryForTruScan", this.lockDirectoryForTruScan ? "1" : "0");
		}
		if (null != this.lockHPP) {
			element.setAttribute("LockHPP", this.lockHPP ? "1" : "0");
		}
		if (null != this.lockDetectedProcesses) {
			element.setAttribute("LockDetectedProcesses", this.lockDetectedProcesses ? "1" : "0");
		}
		if (null != this.lockSysferExclusionFileControl) {
			element.setAttribute("LockSysferExclusionFileControl", this.lockSysferExclusionFileControl ? "1" : "0");
		}
		if (null != this.lockProcessesToDetect) {
			element.setAttribute("LockProcessesToDetect", this.lockProcessesToDetect ? "1" : "0");
		}
		if (null != this.lockDnsOrHostFileChange) {
			element.setAttribute("LockDnsOrHostFileChange", this.lockDnsOrHostFileChange ? "1" : "0");
		}
		if (null != this.lockCertificate) {
			element.setAttribute("LockCertificate", this.lockCertificate ? "1" : "0");
		}
		// Each child returned by getChildren exports itself and is appended in the order that list
		// gives.
		Vector<?> v = getChildren();
		for (int i = 0; i < v.size(); ++i) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		for(int i=0;i<this.getObsoleteItemCount();++i){
			ObsoleteItem o = this.getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// A DeletedT of -1 is left out of the output; on import, setDeletedT is called only
			// when the attribute is present.
			if(-1 != o.getDeletedT()) e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			element.appendChild(e);
		}
		// updateElement runs last, after all attributes and children are in place.
		updateElement(element);
		return element;
	}

	@Override
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		// Shorthand for the two-argument form that never writes the Metadata element.
		doSerialize(os_for_xml_generating, false);
	}

	/**
	 * Writes UTF-8 bytes straight to the stream in document order: the opening tag with its
	 * attributes, then children, obsolete items, the optional Metadata element, and finally the
	 * close.
	 */
	@Override
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
		try {
			validate();
			// The opening tag is built as one string, with each attribute followed by a space.
			// String fields pass through checkXMLContent, while Booleans become fixed "1" or "0"
			// text.
			StringBuffer strAttrs = new StringBuffer("<PolicyOverride ");
			if (null != this.enable) {
				strAttrs.append("Enable=").append(this.enable ? "\"1\" " : "\"0\" ");
			}
			if (null != this.id) {
				strAttrs.append("Id=\"").append(AbstractSchema.checkXMLContent(this.id)).append("\" ");
			}
			if (null != this.name) {
				strAttrs.append("Name=\"").append(AbstractSchema.checkXMLContent(this.name)).append("\" ");
			}
			if (null != this.description) {
				strAttrs.append("Description=\"").append(AbstractSchema.checkXMLContent(this.description)).append("\" ");
			}
			if (null != this.refId) {
				strAttrs.append("RefId=\"").append(AbstractSchema.checkXMLContent(this.refId)).append("\" ");
			}
			if (null != this.excludeExchangeServer) {
				strAttrs.append("ExcludeExchangeServer=").append(this.excludeExchangeServer ? "\"1\" " : "\"0\" ");
			}
			if (null != this.creator) {
				strAttrs.append("Creator=\"").append(AbstractSchema.checkXMLContent(this.creator)).append("\" ");
			}
			if (null != this.lockSecurityRisk) {
				strAttrs.append("LockSecurityRisk=").append(this.lockSecurityRisk ? "\"1\" " : "\"0\" ");
			}
			if (null != this.lockKnownRisk) {
				strAttrs.append("LockKnownRisk=").append(this.lockKnownRisk ? "\"1\" " : "\"0\" ");
			}
			if (null != this.lockExtension) {
				strAttrs.append("LockExtension=").append(this.lockExtension ? "\"1\" " : "\"0\" ");
			}
			if (null != this.lockFile) {
				strAttrs.append("LockFile=").append(this.lockFile ? "\"1\" " : "\"0\" ");
			}
			if (null != this.lockURLDomain) {
				strAttrs.append("LockURLDomain=").append(this.lockURLDomain ? "\"1\" " : "\"0\" ");
			}
			if (null != this.lockDirectory) {
				strAttrs.append("LockDirectory=").append(this.lockDirectory ? "\"1\" " : "\"0\" ");
			}
			if (null != this.lockDirectoryForTruScan) {
				strAttrs.append("LockDirectoryForTruScan=").append(this.lockDirectoryForTruScan ? "\"1\" " : "\"0\" ");
			}
			if (null != this.lockHPP) {
				strAttrs.append("LockHPP=").append(this.lockHPP ? "\"1\" " : "\"0\" ");
			}
			if (null != this.lockDetectedProcesses) {
				strAttrs.append("LockDetectedProcesses=").append(this.lockDetectedProcesses ? "\"1\" " : "\"0\" ");
			}
			if (null != this.lockSysferExclusionFileControl) {
				strAttrs.append("LockSysferExclusionFileControl=").append(this.lockSysferExclusionFileControl ? "\"1\" " : "\"0\" ");
			}
			if (null != this.lockProcessesToDetect) {
				strAttrs.append("LockProcessesToDetect=").append(this.lockProcessesToDetect ? "\"1\" " : "\"0\" ");
			}
			if (null != this.lockDnsOrHostFileChange) {
				strAttrs.append("LockDnsOrHostFileChange=").append(this.lockDnsOrHostFileChange ? "\"1\" " : "\"0\" ");
			}
			if (null != this.lockCertificate) {
				strAttrs.append("LockCertificate=").append(this.lockCertificate ? "\"1\" " : "\"0\" ");
			}
			//namespace
			if(null != nameSpace && nameSpace.trim().length()>0)
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			//--- metadata attributes ---
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			// The four metadata attributes are always written, even when every optional field is
			// null. trim() then removes the trailing space before the bytes go out, and the tag is
			// left open so children can follow.
			strAttrs.append("_v=\"").append(getV()).append("\" ");
			//-------write the attributes-----------------
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			// Tracks whether '>' has been written, which decides between a self-closing "/>" and a
			// full closing tag at the end.
			boolean closed = false;
			Vector<?> v = getChildren();
			int cNum = v.size(), oNum = this.getObsoleteItemCount();
			// Either children or obsolete items open the element. With none of either and
			// appendMetadata false, the output is a single self-closing tag such as
			// <PolicyOverride Id="a" Name="b" _i=... _v=.../>.
			if (cNum>0 || oNum>0 ) {
				os_for_xml_generating.write('>');
				closed = true;
				for (int i = 0; i < v.size(); ++i) {
					Transportable t = (Transportable) v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
				for(int i=0;i<this.getObsoleteItemCount();++i){
					ObsoleteItem o = this.getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}
			// Metadata goes after the children and obsolete items, and it can open the element by
			// itself when both lists are empty.
			if(appendMetadata){
				MetadataAttributes metadata = getMetadataAttributes();
				if(null != metadata){
					if(!closed){
						os_for_xml_generating.write('>');
						closed = true;
					}
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if(null != metadata.getOwner()) metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}
			if(!closed){
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			}else{
				os_for_xml_generating.write("</PolicyOverride>".getBytes("UTF-8"));
			}
		} catch (IOException e) {
			// An I/O failure becomes a ValidationException that carries only the message, so the
			// original stack trace is lost. Bytes already written stay in the stream.
			throw new ValidationException(e.getMessage());
		}
	}


}
