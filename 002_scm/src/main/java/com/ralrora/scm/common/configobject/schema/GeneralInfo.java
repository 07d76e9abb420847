/*
 * Holds one GeneralInfo configuration node. It has two required enumerated settings and a set of
 * optional integer, flag and text settings. It also holds two passwords kept in the form
 * Utility.encrypt produces, and up to three single child objects (ScanLess, SharedInsightCache,
 * CommonImageExclusion) plus obsolete-item markers. The node is filled either from SAX attributes
 * through initByAttributes and placeSonObject, or from a DOM element through importFromElement. It
 * is written back either as a DOM element by exportToElement or as raw UTF-8 XML text by
 * doSerialize. Every setter refuses changes once the object is read-only, and setReadonly spreads
 * that state to the children and obsolete items.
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
import com.ralrora.scm.util.Utility;

import java.io.IOException;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class GeneralInfo extends ConfigObject {
	/**
	 * Codes stored in disableSecurityCenter, 0 through 3; getDisableSecurityCenterValue and
	 * setDisableSecurityCenterValue map them to and from the attribute names NEVER, ONCE, ALWAYS
	 * and RESTORE.
	 */
	public static final Integer NEVER = Integer.valueOf(0);

	public static final Integer ONCE = Integer.valueOf(1);

	public static final Integer ALWAYS = Integer.valueOf(2);

	public static final Integer RESTORE = Integer.valueOf(3);

	/**
	 * Codes stored in securityCenterAvAlert, 0 through 2. They reuse the numbers of NEVER, ONCE
	 * and ALWAYS, so an Integer alone does not say which set it belongs to; the field holding it
	 * decides which name mapping applies.
	 */
	public static final Integer ENABLE = Integer.valueOf(0);

	public static final Integer DISABLE = Integer.valueOf(1);

	public static final Integer NO_ACTION = Integer.valueOf(2);

	private static final long serialVersionUID = 1L;

	/**
	 * Required: validate throws when it is null, so both export paths fail until it is set.
	 */
	private Integer disableSecurityCenter;

	/**
	 * Required like disableSecurityCenter, but holding one of the ENABLE, DISABLE or NO_ACTION
	 * codes.
	 */
	private Integer securityCenterAvAlert;

	private Integer displayAfterDays;

	private Integer displayAfterDaysLB;

	private Boolean lockHomepageAddress;

	private String homepageAddress;

	private Boolean lockUnloadServices;

	private Boolean useScanNetDrivePassword;

	/**
	 * Kept in encrypted form: the setter stores Utility.encrypt output, the getter decrypts, and
	 * both XML readers and writers move the stored string unchanged.
	 */
	private String netScanPassword;

	/**
	 * Handled exactly like netScanPassword, with its own default and its own XML attribute.
	 */
	private String netScanPassword2;

	private Boolean lockNetScanPassword;

	private Boolean displayErrorPopup;

	private Boolean displayDefaultSupportSite;

	private String customizedSupportSite;

	private String errorMessage;

	private Boolean coexistence;

	/**
	 * Same as GeneralInfo(true): init runs before the child groups are registered.
	 */
	public GeneralInfo() {
		this(true);
	}

	/**
	 * With needInit false, init is skipped, but the three child groups are still registered, so
	 * the child getters find their group after either constructor.
	 */
	public GeneralInfo(boolean needInit) {
		this.nameSpace = "schema";
		if (needInit) {
			this.init();
		}
		// Keys 662, 663 and 664 are the groups read by getOptScanLess, getOptSharedInsightCache
		// and getOptCommonImageExclusion; each is created as ChildGroup(0, 1), and the getters
		// only ever look at its first entry.
		children.put(Integer.valueOf(662), new ChildGroup(0, 1));
		children.put(Integer.valueOf(663), new ChildGroup(0, 1));
		children.put(Integer.valueOf(664), new ChildGroup(0, 1));
	}

	public String getObjectTypeName() {
		return "GeneralInfo";
	}

	/**
	 * Def getters only report a default; the plain getters return the stored value, which stays
	 * null when the attribute was absent, and nothing in this class substitutes the default for a
	 * null.
	 */
	public Integer getDefDisableSecurityCenter() {
		return NEVER;
	}

	public Integer getDisableSecurityCenter() {
		return this.disableSecurityCenter;
	}

	/**
	 * Converts the stored code to its attribute name: null gives null, 2 gives "ALWAYS".
	 * setDisableSecurityCenter accepts any Integer, so a code such as 7 surfaces only here, as a
	 * ValidationException, which also aborts exportToElement and doSerialize.
	 */
	public String getDisableSecurityCenterValue() throws ValidationException {
		if (this.disableSecurityCenter == null)
			return null;
		String s = null;
		switch (this.disableSecurityCenter.intValue()) {
		case 0:
			s = "NEVER";
			break;
		case 1:
			s = "ONCE";
			break;
		case 2:
			s = "ALWAYS";
			break;
		case 3:
			s = "RESTORE";
			break;
		default:
			throw new ValidationException(
					"GeneralInfo/DisableSecurityCenter: invalid attribute value:"
							+ this.disableSecurityCenter.intValue() + "!");
		}
		return s;
	}

	public void setDisableSecurityCenter(Integer value) {
		if (this.isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		setDirty();
		this.disableSecurityCenter = value;
	}

	/**
	 * Only the exact upper-case names are accepted; "never", an empty string or null all throw
	 * ValidationException, leaving the field unchanged.
	 */
	public void setDisableSecurityCenterValue(String value)
			throws ValidationException {
		if (this.isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		if ("NEVER".equals(value))
			this.disableSecurityCenter = NEVER;
		else if ("ONCE".equals(value))
			this.disableSecurityCenter = ONCE;
		else if ("ALWAYS".equals(value))
			this.disableSecurityCenter = ALWAYS;
		else if ("RESTORE".equals(value))
			this.disableSecurityCenter = RESTORE;
		else
			throw new ValidationException(
					"GeneralInfo/DisableSecurityCenter: invalid attribute value:"
							+ value + "!");
	}

	public Integer getDefSecurityCenterAvAlert() {
		return NO_ACTION;
	}

	public Integer getSecurityCenterAvAlert() {
		return this.securityCenterAvAlert;
	}

	/**
	 * Same scheme for the alert setting: 0 gives "ENABLE", 1 gives "DISABLE", 2 gives "NO_ACTION",
	 * null gives null, and any other code throws.
	 */
	public String getSecurityCenterAvAlertValue() throws ValidationException {
		if (this.securityCenterAvAlert == null)
			return null;
		String s = null;
		switch (this.securityCenterAvAlert.intValue()) {
		case 0:
			s = "ENABLE";
			break;
		case 1:
			s = "DISABLE";
			break;
		case 2:
			s = "NO_ACTION";
			break;
		default:
			throw new ValidationException(
					"GeneralInfo/SecurityCenterAvAlert: invalid attribute value:"
							+ this.securityCenterAvAlert.intValue() + "!");
		}
		return s;
	}

	public void setSecurityCenterAvAlert(Integer value) {
		if (this.isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		setDirty();
		this.securityCenterAvAlert = value;
	}

	/**
	 * Accepts only the three exact names; anything else, null included, throws and leaves the
	 * field as it was.
	 */
	public void setSecurityCenterAvAlertValue(String value)
			throws ValidationException {
		if (this.isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		if ("ENABLE".equals(value))
			this.securityCenterAvAlert = ENABLE;
		else if ("DISABLE".equals(value))
			this.securityCenterAvAlert = DISABLE;
		else if ("NO_ACTION".equals(value))
			this.securityCenterAvAlert = NO_ACTION;
		else
			throw new ValidationException(
					"GeneralInfo/SecurityCenterAvAlert: invalid attribute value:"
							+ value + "!");
	}

	/**
	 * Default of 7 days; neither this setter nor the XML readers check the range, so zero or
	 * negative values are stored as given.
	 */
	public Integer getDefDisplayAfterDays() {
		return Integer.valueOf(7);
	}

	public Integer getOptDisplayAfterDays() {
		return this.displayAfterDays;
	}

	public void setOptDisplayAfterDays(Integer value) {
		if (this.isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		setDirty();
		this.displayAfterDays = value;
	}

	/**
	 * Default of 30 for the LB variant; the same absence of range checks applies.
	 */
	public Integer getDefDisplayAfterDaysLB() {
		return Integer.valueOf(30);
	}

	public Integer getOptDisplayAfterDaysLB() {
		return this.displayAfterDaysLB;
	}

	public void setOptDisplayAfterDaysLB(Integer value) {
		if (this.isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		setDirty();
		this.displayAfterDaysLB = value;
	}

	public Boolean getDefLockHomepageAddress() {
		return Boolean.FALSE;
	}

	public Boolean getOptLockHomepageAddress() {
		return this.lockHomepageAddress;
	}

	public void setOptLockHomepageAddress(Boolean value) {
		if (this.isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		setDirty();
		this.lockHomepageAddress = value;
	}

	public String getOptHomepageAddress() {
		return this.homepageAddress;
	}

	public void setOptHomepageAddress(String value) {
		if (this.isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		setDirty();
		this.homepageAddress = value;
	}

	public Boolean getDefLockUnloadServices() {
		return Boolean.FALSE;
	}

	public Boolean getOptLockUnloadServices() {
		return this.lockUnloadServices;
	}

	public void setOptLockUnloadServices(Boolean value) {
		if (this.isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		setDirty();
		this.lockUnloadServices = value;
	}

	public Boolean getDefUseScanNetDrivePassword() {
		return Boolean.FALSE;
	}

	public Boolean getOptUseScanNetDrivePassword() {
		return this.useScanNetDrivePassword;
	}

	public void setOptUseScanNetDrivePassword(Boolean value) {
		if (this.isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		setDirty();
		this.useScanNetDrivePassword = value;
	}

	public String getDefNetScanPassword() {
		return "52E3BBAFC627009AC13CAFF1200A0DBF";
	}

	/**
	 * Decrypts the stored field; a GeneralSecurityException or IOException from Utility.decrypt
	 * yields null, so a null result can mean either an unset password or one that failed to
	 * decrypt.
	 */
	public String getOptNetScanPassword() {
		try {
			return Utility.decrypt(this.netScanPassword);
		} catch (GeneralSecurityException e) {
			return null;
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * setDirty runs before encryption, so the object is marked dirty even when Utility.encrypt
	 * throws; in that case the exception is only printed and the field keeps its previous
	 * encrypted value.
	 */
	public void setOptNetScanPassword(String value) {
		if (this.isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		setDirty();
		try {
			this.netScanPassword = Utility.encrypt(value);
		} catch (GeneralSecurityException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public String getDefNetScanPassword2() {
		return "015BDB0E7E16A7ECF94E71F8F791F36FC9ED17AAFF381C9413F431B6C9888BF16C9FF2B6A8EC4ABD77DFF2FA600296DD865EDB21E4F64E887AB528F206E222A7A9";
	}

	public String getOptNetScanPassword2() {
		try {
			return Utility.decrypt(this.netScanPassword2);
		} catch (GeneralSecurityException e) {
			return null;
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Same flow as setOptNetScanPassword: dirty first, then encrypt, with a failed encryption
	 * leaving the old stored value in place.
	 */
	public void setOptNetScanPassword2(String value) {
		if (this.isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		setDirty();
		try {
			this.netScanPassword2 = Utility.encrypt(value);
		} catch (GeneralSecurityException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public Boolean getDefLockNetScanPassword() {
		return Boolean.FALSE;
	}

	public Boolean getOptLockNetScanPassword() {
		return this.lockNetScanPassword;
	}

	public void setOptLockNetScanPassword(Boolean value) {
		if (this.isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		setDirty();
		this.lockNetScanPassword = value;
	}

	public Boolean getDefDisplayErrorPopup() {
		return Boolean.FALSE;
	}

	public Boolean getOptDisplayErrorPopup() {
		return this.displayErrorPopup;
	}

	public void setOptDisplayErrorPopup(Boolean value) {
		if (this.isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		setDirty();
		this.displayErrorPopup = value;
	}

	public Boolean getDefDisplayDefaultSupportSite() {
		return Boolean.TRUE;
	}

	public Boolean getOptDisplayDefaultSupportSite() {
		return this.displayDefaultSupportSite;
	}

	public void setOptDisplayDefaultSupportSite(Boolean value) {
		if (this.isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		setDirty();
		this.displayDefaultSupportSite = value;
	}

	public String getOptCustomizedSupportSite() {
		return this.customizedSupportSite;
	}

	public void setOptCustomizedSupportSite(String value) {
		if (this.isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		setDirty();
		this.customizedSupportSite = value;
	}

	public String getOptErrorMessage() {
		return this.errorMessage;
	}

	public void setOptErrorMessage(String value) {
		if (this.isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		setDirty();
		this.errorMessage = value;
	}

	public Boolean getDefCoexistence() {
		return Boolean.FALSE;
	}

	public Boolean getOptCoexistence() {
		return this.coexistence;
	}

	public void setOptCoexistence(Boolean value) {
		if (this.isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		setDirty();
		this.coexistence = value;
	}

	/**
	 * Returns the first entry of group 662 cast to ScanLess, or null when the group is empty.
	 */
	public ScanLess getOptScanLess() {
		ChildGroup childGroup = children.get(Integer.valueOf(662));
		if (childGroup.size() > 0)
			return (ScanLess) childGroup.get(0);
		else
			return null;
	}

	/**
	 * A null argument removes the current ScanLess through removeChild when one exists and does
	 * nothing otherwise; any other value is passed to setChild.
	 */
	public void setOptScanLess(ScanLess value) {
		if (this.isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		if (value == null) {
			ScanLess obj = getOptScanLess();
			if (obj != null)
				removeChild(obj);
		} else
			setChild(value);
	}

	/**
	 * Reads group 663 the same way: its first entry, or null when empty.
	 */
	public SharedInsightCache getOptSharedInsightCache() {
		ChildGroup childGroup = children.get(Integer.valueOf(663));
		if (childGroup.size() > 0)
			return (SharedInsightCache) childGroup.get(0);
		else
			return null;
	}

	/**
	 * Null removes the present SharedInsightCache if there is one; a non-null value goes to
	 * setChild.
	 */
	public void setOptSharedInsightCache(SharedInsightCache value) {
		if (this.isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		if (value == null) {
			SharedInsightCache obj = getOptSharedInsightCache();
			if (obj != null)
				removeChild(obj);
		} else
			setChild(value);
	}

	/**
	 * Reads group 664 the same way: its first entry, or null when empty.
	 */
	public CommonImageExclusion getOptCommonImageExclusion() {
		ChildGroup childGroup = children.get(Integer.valueOf(664));
		if (childGroup.size() > 0)
			return (CommonImageExclusion) childGroup.get(0);
		else
			return null;
	}

	/**
	 * Null removes the present CommonImageExclusion if there is one; a non-null value goes to
	 * setChild.
	 */
	public void setOptCommonImageExclusion(CommonImageExclusion value) {
		if (this.isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		if (value == null) {
			CommonImageExclusion obj = getOptCommonImageExclusion();
			if (obj != null)
				removeChild(obj);
		} else
			setChild(value);
	}

	public int getObjectType() {
		return 578;
	}

	/**
	 * Checks presence only. Whether a code is in range is found out later, when the *Value getters
	 * run during export.
	 */
	public void validate() throws ValidationException {
		if (this.disableSecurityCenter == null)
			throw new ValidationException(
					"GeneralInfo/DisableSecurityCenter: attribute is required!");
		if (this.securityCenterAvAlert == null)
			throw new ValidationException(
					"GeneralInfo/SecurityCenterAvAlert: attribute is required!");
	}

	/**
	 * SAX callback for a parsed child object. Obsolete items go to the obsolete list, and the
	 * three known child types go through their setters; any other type is ignored.
	 * RuntimeExceptions and checked exceptions become SAXException, but the Error thrown for a
	 * read-only object is caught by neither clause and propagates as it is.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		if (sonObject instanceof ObsoleteItem) {
			addObsoleteItem((ObsoleteItem) sonObject);
			setClean(false);
			return;
		}
		if (sonObject instanceof ScanLess) {
			try {
				setOptScanLess((ScanLess) sonObject);
				setClean(false);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
			return;
		}
		if (sonObject instanceof SharedInsightCache) {
			try {
				setOptSharedInsightCache((SharedInsightCache) sonObject);
				setClean(false);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
			return;
		}
		if (sonObject instanceof CommonImageExclusion) {
			try {
				setOptCommonImageExclusion((CommonImageExclusion) sonObject);
				setClean(false);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
			return;
		}
	}

	/**
	 * Character content inside the element is discarded.
	 */
	public void putTextContent(String tContent) throws SAXException {
	}

	/**
	 * SAX counterpart of importFromElement. The two required attributes are read first and go
	 * through the *Value setters, so a missing or unknown name fails before anything else. The
	 * optional fields are then assigned directly, bypassing the read-only check and setDirty.
	 * Every failure, ValidationException included, reaches the caller wrapped in a SAXException.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		String value;
		try {
			value = attris.getValue("DisableSecurityCenter");
			if (value == null)
				throw new ValidationException(
						"GeneralInfo/DisableSecurityCenter: attribute is required!");
			setDisableSecurityCenterValue(value);
			value = attris.getValue("SecurityCenterAvAlert");
			if (value == null)
				throw new ValidationException(
						"GeneralInfo/SecurityCenterAvAlert: attribute is required!");
			setSecurityCenterAvAlertValue(value);
			value = attris.getValue("DisplayAfterDays");
			if (value != null)
				try {
					// Example: "12" gives 12, while "12d" or "" makes Integer.valueOf throw
					// NumberFormatException, which is rethrown with the attribute name and the bad
					// value.
					this.displayAfterDays = Integer.valueOf(value);
				} catch (RuntimeException e) {
					throw new ValidationException(
							"GeneralInfo/DisplayAfterDays: invalid attribute value:"
									+ value + "! " + e.getMessage());
				} catch (Exception e) {
					throw new ValidationException(
							"GeneralInfo/DisplayAfterDays: invalid attribute value:"
									+ value + "! " + e.getMessage());
				}
			value = attris.getValue("DisplayAfterDaysLB");
			if (value != null)
				try {
					this.displayAfterDaysLB = Integer.valueOf(value);
				} catch (RuntimeException e) {
					throw new ValidationException(
							"GeneralInfo/DisplayAfterDaysLB: invalid attribute value:"
									+ value + "! " + e.getMessage());
				} catch (Exception e) {
					throw new ValidationException(
							"GeneralInfo/DisplayAfterDaysLB: invalid attribute value:"
									+ value + "! " + e.getMessage());
				}
			value = attris.getValue("LockHomepageAddress");
			// Flags follow one rule: only the exact string "1" gives true, and any other present
			// value, such as "0" or "true", gives false.
			if (value != null)
				this.lockHomepageAddress = "1".equals(value);
			value = attris.getValue("HomepageAddress");
			if (value != null)
				this.homepageAddress = value;
			value = attris.getValue("LockUnloadServices");
			if (value != null)
				this.lockUnloadServices = "1".equals(value);
			value = attris.getValue("UseScanNetDrivePassword");
			if (value != null)
				this.useScanNetDrivePassword = "1".equals(value);
			value = attris.getValue("NetScanPassword");
			// Taken as already encrypted and stored without calling Utility.encrypt, which matches
			// what exportToElement and doSerialize write out.
			if (value != null)
				this.netScanPassword = value;
			value = attris.getValue("NetScanPassword2");
			if (value != null)
				this.netScanPassword2 = value;
			value = attris.getValue("LockNetScanPassword");
			if (value != null)
				this.lockNetScanPassword = "1".equals(value);
			value = attris.getValue("DisplayErrorPopup");
			if (value != null)
				this.displayErrorPopup = "1".equals(value);
			value = attris.getValue("DisplayDefaultSupportSite");
			if (value != null)
				this.displayDefaultSupportSite = "1".equals(value);
			value = attris.getValue("CustomizedSupportSite");
			if (value != null)
				this.customizedSupportSite = value;
			value = attris.getValue("ErrorMessage");
			if (value != null)
				this.errorMessage = value;
			value = attris.getValue("Coexistence");
			if (value != null)
				this.coexistence = "1".equals(value);
			// After the known attributes have been read, readElement receives the same attribute
			// set.
			readElement(attris);
		} catch (RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}

	/**
	 * Marks this object read-only, then each present child and every obsolete item, so setters on
	 * the whole subtree refuse changes afterwards.
	 */
	public void setReadonly() {
		super.setReadonly();
		if (getOptScanLess() != null)
			getOptScanLess().setReadonly();
		if (getOptSharedInsightCache() != null)
			getOptSharedInsightCache().setReadonly();
		if (getOptCommonImageExclusion() != null)
			getOptCommonImageExclusion().setReadonly();
		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}

	public void checkIntegrity() throws SAXException {
	}

	/**
	 * DOM counterpart of initByAttributes with the same attribute rules. It throws unless the
	 * element is named GeneralInfo. Attributes are assigned as they are read, so a later failure,
	 * say in a child element, leaves the earlier fields already changed. It finishes with
	 * readElement and setClean(false).
	 */
	public void importFromElement(Element element) throws ValidationException {
		if (!"GeneralInfo".equals(element.getNodeName()))
			throw new ValidationException("GeneralInfo: can't import element("
					+ element.getNodeName() + ")!");
		String value = XMLHelper.getAttribute(element, "DisableSecurityCenter");
		if (value == null)
			throw new ValidationException(
					"GeneralInfo/DisableSecurityCenter: attribute is required!");
		setDisableSecurityCenterValue(value);
		value = XMLHelper.getAttribute(element, "SecurityCenterAvAlert");
		if (value == null)
			throw new ValidationException(
					"GeneralInfo/SecurityCenterAvAlert: attribute is required!");
		setSecurityCenterAvAlertValue(value);
		value = XMLHelper.getAttribute(element, "DisplayAfterDays");
		if (value != null)
			try {
				this.displayAfterDays = Integer.valueOf(value);
			} catch (Exception e) {
				throw new ValidationException(
						"GeneralInfo/DisplayAfterDays: invalid attribute value:"
								+ value + "! " + e.getMessage());
			}
		value = XMLHelper.getAttribute(element, "DisplayAfterDaysLB");
		if (value != null)
			try {
				this.displayAfterDaysLB = Integer.valueOf(value);
			} catch (Exception e) {
				throw new ValidationException(
						"GeneralInfo/DisplayAfterDaysLB: invalid attribute value:"
								+ value + "! " + e.getMessage());
			}
		value = XMLHelper.getAttribute(element, "LockHomepageAddress");
		if (value != null)
			this.lockHomepageAddress = "1".equals(value);
		value = XMLHelper.getAttribute(element, "HomepageAddress");
		if (value != null)
			this.homepageAddress = value;
		value = XMLHelper.getAttribute(element, "LockUnloadServices");
		if (value != null)
			this.lockUnloadServices = "1".equals(value);
		value = XMLHelper.getAttribute(element, "UseScanNetDrivePassword");
		if (value != null)
			this.useScanNetDrivePassword = "1".equals(value);
		value = XMLHelper.getAttribute(element, "NetScanPassword");
		if (value != null)
			this.netScanPassword = value;
		value = XMLHelper.getAttribute(element, "NetScanPassword2");
		if (value != null)
			this.netScanPassword2 = value;
		value = XMLHelper.getAttribute(element, "LockNetScanPassword");
		if (value != null)
			this.lockNetScanPassword = "1".equals(value);
		value = XMLHelper.getAttribute(element, "DisplayErrorPopup");
		if (value != null)
			this.displayErrorPopup = "1".equals(value);
		value = XMLHelper.getAttribute(element, "DisplayDefaultSupportSite");
		if (value != null)
			this.displayDefaultSupportSite = "1".equals(value);
		value = XMLHelper.getAttribute(element, "CustomizedSupportSite");
		if (value != null)
			this.customizedSupportSite = value;
		value = XMLHelper.getAttribute(element, "ErrorMessage");
		if (value != null)
			this.errorMessage = value;
		value = XMLHelper.getAttribute(element, "Coexistence");
		if (value != null)
			this.coexistence = "1".equals(value);
		// Only the first ScanLess element is imported; any further ones are ignored. The same
		// holds for the other two child names below.
		ArrayList<Element> v = XMLHelper.getChildElementByName(element,
				"ScanLess");
		if (v.size() > 0) {
			// The child is fully imported before it is attached, so a failing child element leaves
			// no half-built child in the group.
			ScanLess scanLessObj = new ScanLess();
			scanLessObj.importFromElement(v.get(0));
			setOptScanLess(scanLessObj);
		}
		v = XMLHelper.getChildElementByName(element, "SharedInsightCache");
		if (v.size() > 0) {
			SharedInsightCache sharedInsightCacheObj = new SharedInsightCache();
			sharedInsightCacheObj.importFromElement(v.get(0));
			setOptSharedInsightCache(sharedInsightCacheObj);
		}
		v = XMLHelper.getChildElementByName(element, "CommonImageExclusion");
		if (v.size() > 0) {
			CommonImageExclusion commonImageExclusionObj = new CommonImageExclusion();
			commonImageExclusionObj.importFromElement(v.get(0));
			setOptCommonImageExclusion(commonImageExclusionObj);
		}
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(
				element, "ObsoleteItem");
		// Each ObsoleteItem needs DeletedI; DeletedT is optional and parsed as a long, so "1700"
		// gives 1700L and "abc" throws ValidationException.
		for (int i = 0; i < obsoleteItems.size(); i++) {
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if (deletedI == null)
				throw new ValidationException(
						"GeneralInfo/ObsoleteItem/DeletedI: element is require!");
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null)
				try {
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch (Exception ex) {
					throw new ValidationException(
							"GeneralInfo/ObsoleteItem/DeletedT: invalid attribute value! "
									+ ex.getMessage());
				}
			addObsoleteItem(obItem);
		}
		readElement(element);
		setClean(false);
	}

	/**
	 * Runs validate first, so a missing required field aborts before any element is created. It
	 * writes attributes only for non-null fields, with flags as "1" or "0", then children, then
	 * obsolete items. updateElement is applied last, to the finished element.
	 */
	public Element exportToElement(Document doc) throws ValidationException {
		validate();
		Element element = doc.createElement("GeneralInfo");
		if (this.disableSecurityCenter != null)
			element.setAttribute("DisableSecurityCenter",
					getDisableSecurityCenterValue());
		if (this.securityCenterAvAlert != null)
			element.setAttribute("SecurityCenterAvAlert",
					getSecurityCenterAvAlertValue());
		if (this.displayAfterDays != null)
			element.setAttribute("DisplayAfterDays", this.displayAfterDays
					.toString());
		if (this.displayAfterDaysLB != null)
			element.setAttribute("DisplayAfterDaysLB", this.displayAfterDaysLB
					.toString());
		if (this.lockHomepageAddress != null)
			element.setAttribute("LockHomepageAddress",
					this.lockHomepageAddress.booleanValue() ? "1" : "0");
		if (this.homepageAddress != null)
			element.setAttribute("HomepageAddress", this.homepageAddress);
		if (this.lockUnloadServices != null)
			element.setAttribute("LockUnloadServices",
					this.lockUnloadServices.booleanValue() ? "1" : "0");
		if (this.useScanNetDrivePassword != null)
			element.setAttribute("UseScanNetDrivePassword",
					this.useScanNetDrivePassword.booleanValue() ? "1" : "0");
		if (this.netScanPassword != null)
			element.setAttribute("NetScanPassword", this.netScanPassword);
		if (this.netScanPassword2 != null)
			element.setAttribute("NetScanPassword2", this.netScanPassword2);
		if (this.lockNetScanPassword != null)
			element.setAttribute("LockNetScanPassword",
					this.lockNetScanPassword.booleanValue() ? "1" : "0");
		if (this.displayErrorPopup != null)
			element.setAttribute("DisplayErrorPopup",
					this.displayErrorPopup.booleanValue() ? "1" : "0");
		if (this.displayDefaultSupportSite != null)
			element.setAttribute("DisplayDefaultSupportSite",
					this.displayDefaultSupportSite.booleanValue() ? "1" : "0");
		if (this.customizedSupportSite != null)
			element.setAttribute("CustomizedSupportSite",
					this.customizedSupportSite);
		if (this.errorMessage != null)
			element.setAttribute("ErrorMessage", this.errorMessage);
		if (this.coexistence != null)
			element.setAttribute("Coexistence",
					this.coexistence.booleanValue() ? "1" : "0");
		// Children are exported in the order getChildren returns them, each building its own
		// element in the same Document.
		Vector<?> v = getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// -1L is treated as no value, so DeletedT is left out, just as a missing DeletedT
			// attribute is skipped on import.
			if (o.getDeletedT() != -1L)
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			element.appendChild(e);
		}
		updateElement(element);
		return element;
	}

	/**
	 * Writes the XML without a Metadata element.
	 */
	public void doSerialize(OutputStream os_for_xml_generating)
			throws ValidationException {
		doSerialize(os_for_xml_generating, false);
	}

	/**
	 * Writes the element as UTF-8 text instead of building a DOM. Free-text values go through
	 * AbstractSchema.checkXMLContent, while enum names, numbers and "1"/"0" are appended as they
	 * are. Any IOException from the stream becomes a ValidationException carrying only its
	 * message.
	 */
	public void doSerialize(OutputStream os_for_xml_generating,
			boolean appendMetadata) throws ValidationException {
		try {
			validate();
			// Every attribute appends a trailing space; the final trim removes the last one, so
			// the start tag ends right after the closing quote of _v.
			StringBuffer strAttrs = new StringBuffer("<GeneralInfo ");
			if (this.disableSecurityCenter != null)
				strAttrs.append("DisableSecurityCenter=\"").append(
						getDisableSecurityCenterValue()).append("\" ");
			if (this.securityCenterAvAlert != null)
				strAttrs.append("SecurityCenterAvAlert=\"").append(
						getSecurityCenterAvAlertValue()).append("\" ");
			if (this.displayAfterDays != null)
				strAttrs.append("DisplayAfterDays=\"").append(
						this.displayAfterDays.toString()).append("\" ");
			if (this.displayAfterDaysLB != null)
				strAttrs.append("DisplayAfterDaysLB=\"").append(
						this.displayAfterDaysLB.toString()).append("\" ");
			if (this.lockHomepageAddress != null)
				strAttrs
						.append("LockHomepageAddress=").append(
								this.lockHomepageAddress.booleanValue() ? "\"1\" "
										: "\"0\" ");
			if (this.homepageAddress != null)
				strAttrs.append("HomepageAddress=\"").append(
						AbstractSchema.checkXMLContent(this.homepageAddress))
						.append("\" ");
			if (this.lockUnloadServices != null)
				strAttrs
						.append("LockUnloadServices=").append(
								this.lockUnloadServices.booleanValue() ? "\"1\" "
										: "\"0\" ");
			if (this.useScanNetDrivePassword != null)
				strAttrs.append("UseScanNetDrivePassword=").append(
						this.useScanNetDrivePassword.booleanValue() ? "\"1\" "
								: "\"0\" ");
			if (this.netScanPassword != null)
				strAttrs.append("NetScanPassword=\"").append(
						AbstractSchema.checkXMLContent(this.netScanPassword))
						.append("\" ");
			if (this.netScanPassword2 != null)
				strAttrs.append("NetScanPassword2=\"").append(
						AbstractSchema.checkXMLContent(this.netScanPassword2))
						.append("\" ");
			if (this.lockNetScanPassword != null)
				strAttrs
						.append("LockNetScanPassword=").append(
								this.lockNetScanPassword.booleanValue() ? "\"1\" "
										: "\"0\" ");
			if (this.displayErrorPopup != null)
				strAttrs.append("DisplayErrorPopup=").append(
						this.displayErrorPopup.booleanValue() ? "\"1\" "
								: "\"0\" ");
			if (this.displayDefaultSupportSite != null)
				strAttrs.append("DisplayDefaultSupportSite=").append(
						this.displayDefaultSupportSite.booleanValue() ? "\"1\" "
								: "\"0\" ");
			if (this.customizedSupportSite != null)
				strAttrs.append("CustomizedSupportSite=\"").append(
						AbstractSchema.checkXMLContent(this.customizedSupportSite))
						.append("\" ");
			if (this.errorMessage != null)
				strAttrs.append("ErrorMessage=\"").append(
						AbstractSchema.checkXMLContent(this.errorMessage))
						.append("\" ");
			if (this.coexistence != null)
				strAttrs.append("Coexistence=").append(
						this.coexistence.booleanValue() ? "\"1\" " : "\"0\" ");
			// NameSpace is written only when non-blank; the constructors set it to "schema", so it
			// normally appears.
			if (nameSpace != null)
				if (nameSpace.trim().length() > 0)
					strAttrs.append("NameSpace=\"").append(nameSpace).append(
							"\" ");
			// The four bookkeeping attributes _i, _t, _d and _v are always written, after the
			// configuration attributes.
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes(
					"UTF-8"));
			// closed records whether the start tag has been ended with '>'. With no children, no
			// obsolete items and no metadata, the output is <GeneralInfo ... _v="x"/>; with one
			// child it is <GeneralInfo ...>, the child, then </GeneralInfo>.
			boolean closed = false;
			Vector<?> v = getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();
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
			// Metadata is emitted after the children and obsolete items, and closes the start tag
			// itself when nothing else has; Owner is added only when it is non-null.
			if (appendMetadata) {
				MetadataAttributes metadata = getMetadataAttributes();
				if (metadata != null) {
					if (!closed) {
						os_for_xml_generating.write('>');
						closed = true;
					}
					StringBuffer metaStr = new StringBuffer(
							"<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if (metadata.getOwner() != null)
						metaStr.append(" Owner=\"").append(
								metadata.getOwner()).append("\"");
					metaStr.append("/>");
					os_for_xml_generating
							.write(metaStr.toString().getBytes("UTF-8"));
				}
			}
			// Chooses the self-closing form only when nothing was written inside the element.
			if (!closed)
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
				os_for_xml_generating.write("</GeneralInfo>".getBytes("UTF-8"));
		} catch (IOException e) {
			throw new ValidationException(e.getMessage());
		}
	}

}
