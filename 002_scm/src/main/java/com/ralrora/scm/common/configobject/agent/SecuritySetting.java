/*
 * Holds one SecuritySetting configuration record: a required name, two required flags, many
 * optional Boolean switches, free-text fields, four ADMIN/USER apply-mode codes, and nested child
 * objects kept in ChildGroups keyed by integer codes. Records come in through two paths. On the
 * SAX path, initByAttributes fills the attributes and placeSonObject attaches each parsed child.
 * On the DOM path, importFromElement reads an element and recurses into its child elements.
 * Records go out through exportToElement, which builds a DOM element, or doSerialize, which writes
 * XML text to a stream, and both run validate first. setReadonly freezes this object and its
 * children, after which the setters and add methods that check isReadonly throw Error.
 */
package com.ralrora.scm.common.configobject.agent;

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

public class SecuritySetting extends AbstractSchema
{
	/**
	 * Codes stored in the four apply-mode fields. The *Value getters turn 0 into "ADMIN" and 1
	 * into "USER". The *Value setters store these very constant objects back when given those
	 * strings.
	 */
	public static final Integer ADMIN = Integer.valueOf(0);
	public static final Integer USER = Integer.valueOf(1);

	private static final long serialVersionUID = 1L;

	/**
	 * Required. validate, initByAttributes and importFromElement all reject a null Name, so
	 * exporting fails while it is unset. It is free text and passes through checkXMLContent when
	 * serialized.
	 */
	private String name;

	/**
	 * Optional free text for the Description attribute. Its accessors carry the Opt prefix, and
	 * the field stays null when the attribute is absent.
	 */
	private String description;

	/**
	 * Required flag, like enableBackTracing below. Both are checked in validate and in both
	 * importers, and both read as true only when the attribute text is exactly "1".
	 */
	private Boolean matchedRuleIdInTrafficLog;

	/**
	 * Second required flag. No getDef method exists for it, because a value must always be
	 * supplied before export.
	 */
	private Boolean enableBackTracing;

	/**
	 * From here on the Boolean fields are optional. Null means the attribute was absent, and both
	 * exporters then leave it out rather than write the default from the matching getDef method.
	 */
	private Boolean enableFireWall;

	/**
	 * Optional flag with no getDef method, so this class reports no default for it.
	 */
	private Boolean enableLocalAppBlockingNotification;

	private Boolean intrusionNotification;

	private Boolean enableIds;

	/**
	 * The lock and apply-mode fields come in sets with the flag above them: EnableIds here, and
	 * later Reputation, BrowserProtection, PEP and BrowserProtectionLogOnlyMode. Each part is
	 * parsed and written on its own, and no code here checks one part against another.
	 */
	private Boolean lockEnableIds;

	/**
	 * Holds ADMIN, USER or null. The Integer setter accepts any value, so other codes are caught
	 * only when a *Value getter converts them for output.
	 */
	private Integer applyModeEnableIds;

	private Boolean allowIpFragment;

	/**
	 * Optional free text, as is vpnEnforcerMessageAdditionalText. Both go through checkXMLContent
	 * in doSerialize, while exportToElement hands them to the DOM unchanged.
	 */
	private String askAppAdditionalText;

	private Boolean notifyVpnEnforcerMessage;

	private String vpnEnforcerMessageAdditionalText;

	/**
	 * The Smart* flags are independent optional switches, each with its own default getter further
	 * down.
	 */
	private Boolean enableSmartDhcp;

	private Boolean enableSmartDns;

	private Boolean enableSmartNetbios;

	private Boolean enableSmartArp;

	private Boolean enableSmartWins;

	private Boolean enableSmartSmcTraffic;

	private Boolean enablePortScanDetection;

	private Boolean enableDosProtection;

	private Boolean allowTokenRingTraffic;

	private Boolean enableSmartAntiHijack;

	/**
	 * Reputation flag. lockEnableReputation and applyModeEnableReputation below form its set.
	 */
	private Boolean enableReputation;

	private Boolean lockEnableReputation;

	private Integer applyModeEnableReputation;

	/**
	 * Browser protection flag. Its lock sits next to it, but its apply mode,
	 * applyModeEnableBrowserProtection, is declared further down after the log-only fields.
	 */
	private Boolean enableBrowserProtection;

	private Boolean lockEnableBrowserProtection;

	private Boolean enablePEP;

	private Boolean lockEnablePEP;

	/**
	 * Log-only flag with its own lock and apply mode, handled exactly like the other sets.
	 */
	private Boolean browserProtectionLogOnlyMode;

	private Boolean lockBrowserProtectionLogOnlyMode;

	private Integer applyModeBrowserProtectionLogOnlyMode;

	private Integer applyModeEnableBrowserProtection;

	private Integer applyModeEnablePEP;

	/**
	 * The last four optional flags have no lock or apply-mode companions.
	 */
	private Boolean enableOutOfBandScanning;

	private Boolean enableServerOptimizedSignatures;

	private Boolean enableSmartNtp;

	private Boolean enableStealthMode;

	/**
	 * Registers one ChildGroup per child kind before any child can be added. The getters call
	 * size() on, or iterate over, the group they look up without a null check, so every key a
	 * getter uses must be registered here.
	 */
	public SecuritySetting()
	{
		// doSerialize writes this as the NameSpace attribute and skips it only when it is blank.
		// exportToElement does not write it.
		this.nameSpace = "agent";

		// Groups that their getters read only at index 0 get 1 as the second argument. The key
		// passed here must match the key used by the getter and setter for that child.
		this.children.put(Integer.valueOf(328007), new ChildGroup(0, 1));
		// The two rule-group lists, here and on the next line, use Integer.MAX_VALUE as the second
		// argument. They are reached through count, index and add methods rather than through a
		// single Opt getter.
		this.children.put(Integer.valueOf(328014), new ChildGroup(0, 2147483647));
		this.children.put(Integer.valueOf(328015), new ChildGroup(0, 2147483647));
		this.children.put(Integer.valueOf(328008), new ChildGroup(0, 1));
		this.children.put(Integer.valueOf(328009), new ChildGroup(0, 1));
		this.children.put(Integer.valueOf(328010), new ChildGroup(0, 1));
		this.children.put(Integer.valueOf(328011), new ChildGroup(0, 1));
		this.children.put(Integer.valueOf(328012), new ChildGroup(0, 1));
		this.children.put(Integer.valueOf(328021), new ChildGroup(0, 1));
		this.children.put(Integer.valueOf(328024), new ChildGroup(0, 1));
		this.children.put(Integer.valueOf(327766), new ChildGroup(0, 1));
		this.children.put(Integer.valueOf(328025), new ChildGroup(0, 1));
		this.children.put(Integer.valueOf(328026), new ChildGroup(0, 1));
		this.children.put(Integer.valueOf(328006), new ChildGroup(0, 1));
	}

	/**
	 * Same string as the element name that importFromElement insists on and that both exporters
	 * write.
	 */
	public String getObjectTypeName()
	{
		return "SecuritySetting";
	}

	public String getName()
	{
		return this.name;
	}

	/**
	 * Every setter follows this pattern. After setReadonly it throws java.lang.Error, which is not
	 * an Exception, so the catch blocks in placeSonObject and initByAttributes let it pass
	 * unwrapped.
	 */
	public void setName(String value)
	{
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		this.name = value;
	}

	/**
	 * Accessor pair for the Description attribute. Unlike getName it has the Opt prefix, because
	 * the value may be null.
	 */
	public String getOptDescription()
	{
		return this.description;
	}

	public void setOptDescription(String value)
	{
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		this.description = value;
	}

	/**
	 * Can be null only before the object is filled, since validate and both importers reject a
	 * null here.
	 */
	public Boolean getMatchedRuleIdInTrafficLog()
	{
		return this.matchedRuleIdInTrafficLog;
	}

	public void setMatchedRuleIdInTrafficLog(Boolean value)
	{
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		this.matchedRuleIdInTrafficLog = value;
	}

	public Boolean getEnableBackTracing()
	{
		return this.enableBackTracing;
	}

	public void setEnableBackTracing(Boolean value)
	{
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		this.enableBackTracing = value;
	}

	/**
	 * Defaults like this one are reported separately. getOptEnableFireWall returns null, not true,
	 * when the attribute was absent, and neither exporter falls back to this value. An effective
	 * setting therefore comes from combining the two getters.
	 */
	public Boolean getDefEnableFireWall()
	{
		return Boolean.valueOf(true);
	}

	/**
	 * Raw field value, null when unset. A caller treating null as the default would read true from
	 * getDefEnableFireWall.
	 */
	public Boolean getOptEnableFireWall()
	{
		return this.enableFireWall;
	}

	public void setOptEnableFireWall(Boolean value)
	{
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		this.enableFireWall = value;
	}

	/**
	 * Unlike most optional flags here, this one has no getDef method, so null has no reported
	 * default.
	 */
	public Boolean getOptEnableLocalAppBlockingNotification()
	{
		return this.enableLocalAppBlockingNotification;
	}

	public void setOptEnableLocalAppBlockingNotification(Boolean value)
	{
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		this.enableLocalAppBlockingNotification = value;
	}

	/**
	 * Default false. The same Def/Opt split as EnableFireWall applies to each flag that follows.
	 */
	public Boolean getDefIntrusionNotification()
	{
		return Boolean.valueOf(false);
	}

	public Boolean getOptIntrusionNotification()
	{
		return this.intrusionNotification;
	}

	public void setOptIntrusionNotification(Boolean value)
	{
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		this.intrusionNotification = value;
	}

	/**
	 * EnableIds, LockEnableIds and ApplyModeEnableIds default to false, false and ADMIN. The three
	 * are independent fields with no cross-check.
	 */
	public Boolean getDefEnableIds()
	{
		return Boolean.valueOf(false);
	}

	public Boolean getOptEnableIds()
	{
		return this.enableIds;
	}

	public void setOptEnableIds(Boolean value)
	{
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		this.enableIds = value;
	}

	public Boolean getDefLockEnableIds()
	{
		return Boolean.valueOf(false);
	}

	public Boolean getOptLockEnableIds()
	{
		return this.lockEnableIds;
	}

	public void setOptLockEnableIds(Boolean value)
	{
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		this.lockEnableIds = value;
	}

	/**
	 * Returns the shared ADMIN constant, code 0, not a fresh Integer.
	 */
	public Integer getDefApplyModeEnableIds()
	{
		return ADMIN;
	}

	public Integer getOptApplyModeEnableIds()
	{
		return this.applyModeEnableIds;
	}

	/**
	 * Converts the stored code to its attribute text: null gives null, 0 gives "ADMIN", 1 gives
	 * "USER". For example, after setOptApplyModeEnableIds(Integer.valueOf(2)) this throws
	 * ValidationException with "invalid attribute value:2!". That exception makes exportToElement
	 * and doSerialize fail.
	 */
	public String getOptApplyModeEnableIdsValue() throws ValidationException
	{
		if (this.applyModeEnableIds == null) {
			return null;
		}
		String s = null;
		switch (this.applyModeEnableIds.intValue())
		{
		case 0:
			s = "ADMIN";
			break;
		case 1:
			s = "USER";
			break;
		default:
			throw new ValidationException("SecuritySetting/ApplyModeEnableIds: invalid attribute value:" + this.applyModeEnableIds.intValue() + "!");
		}

		return s;
	}

	/**
	 * Stores the code with no range check. Only 0 and 1 convert back through the *Value getter, so
	 * any other code fails later at export, not here.
	 */
	public void setOptApplyModeEnableIds(Integer value)
	{
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		this.applyModeEnableIds = value;
	}

	/**
	 * Parses attribute text. Null clears the field, and "ADMIN" or "USER" sets the matching
	 * constant. Anything else, including lower-case "admin", throws ValidationException and leaves
	 * the field unchanged. The readonly check runs first, so a frozen object throws Error even for
	 * null.
	 */
	public void setOptApplyModeEnableIdsValue(String value)
			throws ValidationException
	{
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		if (value == null) {
			this.applyModeEnableIds = null;
			return;
		}
		if ("ADMIN".equals(value)) {
			this.applyModeEnableIds = ADMIN;
		} else if ("USER".equals(value))
			this.applyModeEnableIds = USER;
		else
			throw new ValidationException("SecuritySetting/ApplyModeEnableIds: invalid attribute value:" + value + "!");
	}

	public Boolean getDefAllowIpFragment()
	{
		return Boolean.valueOf(false);
	}

	public Boolean getOptAllowIpFragment()
	{
		return this.allowIpFragment;
	}

	public void setOptAllowIpFragment(Boolean value)
	{
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		this.allowIpFragment = value;
	}

	/**
	 * No default method exists for this free text. Null means the attribute is left out on export.
	 */
	public String getOptAskAppAdditionalText()
	{
		return this.askAppAdditionalText;
	}

	public void setOptAskAppAdditionalText(String value)
	{
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		this.askAppAdditionalText = value;
	}

	public Boolean getDefNotifyVpnEnforcerMessage()
	{
		return Boolean.valueOf(false);
	}

	public Boolean getOptNotifyVpnEnforcerMessage()
	{
		return this.notifyVpnEnforcerMessage;
	}

	public void setOptNotifyVpnEnforcerMessage(Boolean value)
	{
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		this.notifyVpnEnforcerMessage = value;
	}

	public String getOptVpnEnforcerMessageAdditionalText()
	{
		return this.vpnEnforcerMessageAdditionalText;
	}

	public void setOptVpnEnforcerMessageAdditionalText(String value)
	{
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		this.vpnEnforcerMessageAdditionalText = value;
	}

	/**
	 * Smart DHCP, DNS and ARP default to true, while Netbios and Wins default to false. In each
	 * case the default is only reported, and this class never copies it into the field.
	 */
	public Boolean getDefEnableSmartDhcp()
	{
		return Boolean.valueOf(true);
	}

	public Boolean getOptEnableSmartDhcp()
	{
		return this.enableSmartDhcp;
	}

	public void setOptEnableSmartDhcp(Boolean value)
	{
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		this.enableSmartDhcp = value;
	}

	public Boolean getDefEnableSmartDns()
	{
		return Boolean.valueOf(true);
	}

	public Boolean getOptEnableSmartDns()
	{
		return this.enableSmartDns;
	}

	public void setOptEnableSmartDns(Boolean value)
	{
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		this.enableSmartDns = value;
	}

	public Boolean getDefEnableSmartNetbios()
	{
		return Boolean.valueOf(false);
	}

	public Boolean getOptEnableSmartNetbios()
	{
		return this.enableSmartNetbios;
	}

	public void setOptEnableSmartNetbios(Boolean value)
	{
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		this.enableSmartNetbios = value;
	}

	public Boolean getDefEnableSmartArp()
	{
		return Boolean.valueOf(true);
	}

	public Boolean getOptEnableSmartArp()
	{
		return this.enableSmartArp;
	}

	public void setOptEnableSmartArp(Boolean value)
	{
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		this.enableSmartArp = value;
	}

	public Boolean getDefEnableSmartWins()
	{
		return Boolean.valueOf(false);
	}

	public Boolean getOptEnableSmartWins()
	{
		return this.enableSmartWins;
	}

	public void setOptEnableSmartWins(Boolean value)
	{
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		this.enableSmartWins = value;
	}

	/**
	 * Defaults to true, like EnablePortScanDetection and AllowTokenRingTraffic below.
	 * EnableDosProtection and EnableSmartAntiHijack default to false.
	 */
	public Boolean getDefEnableSmartSmcTraffic()
	{
		return Boolean.valueOf(true);
	}

	public Boolean getOptEnableSmartSmcTraffic()
	{
		return this.enableSmartSmcTraffic;
	}

	public void setOptEnableSmartSmcTraffic(Boolean value)
	{
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		this.enableSmartSmcTraffic = value;
	}

	public Boolean getDefEnablePortScanDetection()
	{
		return Boolean.valueOf(true);
	}

	public Boolean getOptEnablePortScanDetection()
	{
		return this.enablePortScanDetection;
	}

	public void setOptEnablePortScanDetection(Boolean value)
	{
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		this.enablePortScanDetection = value;
	}

	public Boolean getDefEnableDosProtection()
	{
		return Boolean.valueOf(false);
	}

	public Boolean getOptEnableDosProtection()
	{
		return this.enableDosProtection;
	}

	public void setOptEnableDosProtection(Boolean value)
	{
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		this.enableDosProtection = value;
	}

	public Boolean getDefAllowTokenRingTraffic()
	{
		return Boolean.valueOf(true);
	}

	public Boolean getOptAllowTokenRingTraffic()
	{
		return this.allowTokenRingTraffic;
	}

	public void setOptAllowTokenRingTraffic(Boolean value)
	{
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		this.allowTokenRingTraffic = value;
	}

	public Boolean getDefEnableSmartAntiHijack()
	{
		return Boolean.valueOf(false);
	}

	public Boolean getOptEnableSmartAntiHijack()
	{
		return this.enableSmartAntiHijack;
	}

	public void setOptEnableSmartAntiHijack(Boolean value)
	{
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		this.enableSmartAntiHijack = value;
	}

	/**
	 * The Reputation flag, lock and apply mode default to false, false and ADMIN, mirroring the
	 * EnableIds set.
	 */
	public Boolean getDefEnableReputation()
	{
		return Boolean.valueOf(false);
	}

	public Boolean getOptEnableReputation()
	{
		return this.enableReputation;
	}

	public void setOptEnableReputation(Boolean value)
	{
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		this.enableReputation = value;
	}

	public Boolean getDefLockEnableReputation()
	{
		return Boolean.valueOf(false);
	}

	public Boolean getOptLockEnableReputation()
	{
		return this.lockEnableReputation;
	}

	public void setOptLockEnableReputation(Boolean value)
	{
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		this.lockEnableReputation = value;
	}

	/**
	 * Like getDefApplyModeEnableIds, returns the ADMIN constant.
	 */
	public Integer getDefApplyModeEnableReputation()
	{
		return ADMIN;
	}

	public Integer getOptApplyModeEnableReputation()
	{
		return this.applyModeEnableReputation;
	}

	/**
	 * Same 0/1 mapping as getOptApplyModeEnableIdsValue. The exception message names
	 * ApplyModeEnableReputation, so a failed export points at this field.
	 */
	public String getOptApplyModeEnableReputationValue()
			throws ValidationException
	{
		if (this.applyModeEnableReputation == null) {
			return null;
		}
		String s = null;
		switch (this.applyModeEnableReputation.intValue())
		{
		case 0:
			s = "ADMIN";
			break;
		case 1:
			s = "USER";
			break;
		default:
			throw new ValidationException("SecuritySetting/ApplyModeEnableReputation: invalid attribute value:" + this.applyModeEnableReputation.intValue() + "!");
		}

		return s;
	}

	/**
	 * Accepts any Integer. A bad code surfaces only when getOptApplyModeEnableReputationValue is
	 * called during export.
	 */
	public void setOptApplyModeEnableReputation(Integer value)
	{
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		this.applyModeEnableReputation = value;
	}

	/**
	 * Both importers call this for the ApplyModeEnableReputation attribute, so an unknown string
	 * there aborts the whole import.
	 */
	public void setOptApplyModeEnableReputationValue(String value)
			throws ValidationException
	{
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		if (value == null) {
			this.applyModeEnableReputation = null;
			return;
		}
		if ("ADMIN".equals(value)) {
			this.applyModeEnableReputation = ADMIN;
		} else if ("USER".equals(value))
			this.applyModeEnableReputation = USER;
		else
			throw new ValidationException("SecuritySetting/ApplyModeEnableReputation: invalid attribute value:" + value + "!");
	}

	/**
	 * BrowserProtection and PEP default to enabled with their locks off.
	 * BrowserProtectionLogOnlyMode defaults to false.
	 */
	public Boolean getDefEnableBrowserProtection()
	{
		return Boolean.valueOf(true);
	}

	public Boolean getOptEnableBrowserProtection()
	{
		return this.enableBrowserProtection;
	}

	public void setOptEnableBrowserProtection(Boolean value)
	{
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		this.enableBrowserProtection = value;
	}

	public Boolean getDefLockEnableBrowserProtection()
	{
		return Boolean.valueOf(false);
	}

	public Boolean getOptLockEnableBrowserProtection()
	{
		return this.lockEnableBrowserProtection;
	}

	public void setOptLockEnableBrowserProtection(Boolean value)
	{
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		this.lockEnableBrowserProtection = value;
	}

	public Boolean getDefEnablePEP()
	{
		return Boolean.valueOf(true);
	}

	public Boolean getOptEnablePEP()
	{
		return this.enablePEP;
	}

	public void setOptEnablePEP(Boolean value)
	{
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		this.enablePEP = value;
	}

	public Boolean getDefLockEnablePEP()
	{
		return Boolean.valueOf(false);
	}

	public Boolean getOptLockEnablePEP()
	{
		return this.lockEnablePEP;
	}

	public void setOptLockEnablePEP(Boolean value)
	{
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		this.lockEnablePEP = value;
	}

	public Boolean getDefBrowserProtectionLogOnlyMode()
	{
		return Boolean.valueOf(false);
	}

	public Boolean getOptBrowserProtectionLogOnlyMode()
	{
		return this.browserProtectionLogOnlyMode;
	}

	public void setOptBrowserProtectionLogOnlyMode(Boolean value)
	{
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		this.browserProtectionLogOnlyMode = value;
	}

	public Boolean getDefLockBrowserProtectionLogOnlyMode()
	{
		return Boolean.valueOf(false);
	}

	public Boolean getOptLockBrowserProtectionLogOnlyMode()
	{
		return this.lockBrowserProtectionLogOnlyMode;
	}

	public void setOptLockBrowserProtectionLogOnlyMode(Boolean value)
	{
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		this.lockBrowserProtectionLogOnlyMode = value;
	}

	/**
	 * The default apply mode for the log-only flag is also ADMIN.
	 */
	public Integer getDefApplyModeBrowserProtectionLogOnlyMode()
	{
		return ADMIN;
	}

	public Integer getOptApplyModeBrowserProtectionLogOnlyMode()
	{
		return this.applyModeBrowserProtectionLogOnlyMode;
	}

	/**
	 * Translates with the same 0/1 table. The exporters call it only when the field is non-null,
	 * so the null branch matters only to direct callers.
	 */
	public String getOptApplyModeBrowserProtectionLogOnlyModeValue()
			throws ValidationException
	{
		if (this.applyModeBrowserProtectionLogOnlyMode == null) {
			return null;
		}
		String s = null;
		switch (this.applyModeBrowserProtectionLogOnlyMode.intValue())
		{
		case 0:
			s = "ADMIN";
			break;
		case 1:
			s = "USER";
			break;
		default:
			throw new ValidationException("SecuritySetting/ApplyModeBrowserProtectionLogOnlyMode: invalid attribute value:" + this.applyModeBrowserProtectionLogOnlyMode.intValue() + "!");
		}

		return s;
	}

	public void setOptApplyModeBrowserProtectionLogOnlyMode(Integer value)
	{
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		this.applyModeBrowserProtectionLogOnlyMode = value;
	}

	/**
	 * String form that both importers use for ApplyModeBrowserProtectionLogOnlyMode. Matching is
	 * exact and case-sensitive.
	 */
	public void setOptApplyModeBrowserProtectionLogOnlyModeValue(String value)
			throws ValidationException
	{
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		if (value == null) {
			this.applyModeBrowserProtectionLogOnlyMode = null;
			return;
		}
		if ("ADMIN".equals(value)) {
			this.applyModeBrowserProtectionLogOnlyMode = ADMIN;
		} else if ("USER".equals(value))
			this.applyModeBrowserProtectionLogOnlyMode = USER;
		else
			throw new ValidationException("SecuritySetting/ApplyModeBrowserProtectionLogOnlyMode: invalid attribute value:" + value + "!");
	}

	/**
	 * This apply-mode pair for EnableBrowserProtection comes after the log-only one, and the
	 * attributes are read and written in that same order.
	 */
	public Integer getDefApplyModeEnableBrowserProtection()
	{
		return ADMIN;
	}

	public Integer getOptApplyModeEnableBrowserProtection()
	{
		return this.applyModeEnableBrowserProtection;
	}

	/**
	 * Throws ValidationException for any code other than 0 or 1, as the other three apply-mode
	 * converters do.
	 */
	public String getOptApplyModeEnableBrowserProtectionValue()
			throws ValidationException
	{
		if (this.applyModeEnableBrowserProtection == null) {
			return null;
		}
		String s = null;
		switch (this.applyModeEnableBrowserProtection.intValue())
		{
		case 0:
			s = "ADMIN";
			break;
		case 1:
			s = "USER";
			break;
		default:
			throw new ValidationException("SecuritySetting/ApplyModeEnableBrowserProtection: invalid attribute value:" + this.applyModeEnableBrowserProtection.intValue() + "!");
		}

		return s;
	}

	public void setOptApplyModeEnableBrowserProtection(Integer value)
	{
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		this.applyModeEnableBrowserProtection = value;
	}

	/**
	 * Null clears the field. An unknown string throws only after the readonly check has passed.
	 */
	public void setOptApplyModeEnableBrowserProtectionValue(String value)
			throws ValidationException
	{
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		if (value == null) {
			this.applyModeEnableBrowserProtection = null;
			return;
		}
		if ("ADMIN".equals(value)) {
			this.applyModeEnableBrowserProtection = ADMIN;
		} else if ("USER".equals(value))
			this.applyModeEnableBrowserProtection = USER;
		else
			throw new ValidationException("SecuritySetting/ApplyModeEnableBrowserProtection: invalid attribute value:" + value + "!");
	}

	/**
	 * ADMIN is also the default mode for PEP.
	 */
	public Integer getDefApplyModeEnablePEP()
	{
		return ADMIN;
	}

	public Integer getOptApplyModeEnablePEP()
	{
		return this.applyModeEnablePEP;
	}

	/**
	 * Converter for the PEP apply mode. The exporters call it while building their output, so an
	 * invalid code fails the export before doSerialize writes any bytes.
	 */
	public String getOptApplyModeEnablePEPValue()
			throws ValidationException
	{
		if (this.applyModeEnablePEP == null) {
			return null;
		}
		String s = null;
		switch (this.applyModeEnablePEP.intValue())
		{
		case 0:
			s = "ADMIN";
			break;
		case 1:
			s = "USER";
			break;
		default:
			throw new ValidationException("SecuritySetting/ApplyModeEnablePEP: invalid attribute value:" + this.applyModeEnablePEP.intValue() + "!");
		}

		return s;
	}

	public void setOptApplyModeEnablePEP(Integer value)
	{
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		this.applyModeEnablePEP = value;
	}

	/**
	 * Parses ApplyModeEnablePEP text the same way as the other apply-mode setters.
	 */
	public void setOptApplyModeEnablePEPValue(String value)
			throws ValidationException
	{
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		if (value == null) {
			this.applyModeEnablePEP = null;
			return;
		}
		if ("ADMIN".equals(value)) {
			this.applyModeEnablePEP = ADMIN;
		} else if ("USER".equals(value))
			this.applyModeEnablePEP = USER;
		else
			throw new ValidationException("SecuritySetting/ApplyModeEnablePEP: invalid attribute value:" + value + "!");
	}

	/**
	 * OutOfBandScanning, ServerOptimizedSignatures and StealthMode default to false. SmartNtp
	 * defaults to true.
	 */
	public Boolean getDefEnableOutOfBandScanning()
	{
		return Boolean.valueOf(false);
	}

	public Boolean getOptEnableOutOfBandScanning()
	{
		return this.enableOutOfBandScanning;
	}

	public void setOptEnableOutOfBandScanning(Boolean value)
	{
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		this.enableOutOfBandScanning = value;
	}

	public Boolean getDefEnableServerOptimizedSignatures()
	{
		return Boolean.valueOf(false);
	}

	public Boolean getOptEnableServerOptimizedSignatures()
	{
		return this.enableServerOptimizedSignatures;
	}

	public void setOptEnableServerOptimizedSignatures(Boolean value)
	{
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		this.enableServerOptimizedSignatures = value;
	}

	public Boolean getDefEnableSmartNtp()
	{
		return Boolean.valueOf(true);
	}

	public Boolean getOptEnableSmartNtp()
	{
		return this.enableSmartNtp;
	}

	public void setOptEnableSmartNtp(Boolean value)
	{
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		this.enableSmartNtp = value;
	}

	public Boolean getDefEnableStealthMode()
	{
		return Boolean.valueOf(false);
	}

	public Boolean getOptEnableStealthMode()
	{
		return this.enableStealthMode;
	}

	public void setOptEnableStealthMode(Boolean value)
	{
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		this.enableStealthMode = value;
	}

	/**
	 * Optional single child: returns the first entry of its group, or null when the group is
	 * empty. The cast means an entry of another type in this group would raise ClassCastException
	 * here.
	 */
	public NetAppFileProtectionAlert getOptNetAppFileProtectionAlert()
	{
		ChildGroup childGroup = this.children.get(Integer.valueOf(328007));
		if (childGroup.size() > 0) {
			return (NetAppFileProtectionAlert)childGroup.get(0);
		}
		return null;
	}

	/**
	 * Null removes the current child if there is one and does nothing otherwise. A non-null value
	 * is handed to setChild. importFromElement and placeSonObject both attach parsed children
	 * through this method.
	 */
	public void setOptNetAppFileProtectionAlert(NetAppFileProtectionAlert value)
	{
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		if (value == null) {
			NetAppFileProtectionAlert obj = getOptNetAppFileProtectionAlert();
			if (obj != null)
				removeChild(obj);
		}
		else {
			setChild(value);
		}
	}

	/**
	 * Adds a rule group through addChild. Both importers call this once per parsed element, in the
	 * order the elements are met.
	 */
	public void addSecurityRuleGroupOnNI(SecurityRuleGroupOnNI value)
	{
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		addChild(value);
	}

	/**
	 * Index-based insert. The index is passed straight to addChild with no range check here.
	 */
	public void addSecurityRuleGroupOnNI(int index, SecurityRuleGroupOnNI value)
	{
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		addChild(index, value);
	}

	/**
	 * Builds a new Vector on every call, so adding to or removing from the result does not change
	 * this object's children. The elements themselves are the same objects, not copies.
	 */
	public Vector<SecurityRuleGroupOnNI> getSecurityRuleGroupOnNI()
	{
		Vector<SecurityRuleGroupOnNI> v = new Vector();
		ChildGroup childGroup = this.children.get(Integer.valueOf(328014));
		for (Transportable child : childGroup) {
			v.add((SecurityRuleGroupOnNI)child);
		}

		return v;
	}

	/**
	 * setReadonly uses this count with the index getter to visit each rule group.
	 */
	public int getSecurityRuleGroupOnNICount() {
		ChildGroup childGroup = this.children.get(Integer.valueOf(328014));
		return childGroup.size();
	}

	/**
	 * Reads one entry by position. Valid indexes run from 0 to getSecurityRuleGroupOnNICount()
	 * minus 1.
	 */
	public SecurityRuleGroupOnNI getSecurityRuleGroupOnNI(int index)
	{
		ChildGroup childGroup = this.children.get(Integer.valueOf(328014));
		return (SecurityRuleGroupOnNI)childGroup.get(index);
	}

	/**
	 * Replaces the entry at index through setChild after the readonly check.
	 */
	public void setSecurityRuleGroupOnNI(int index, SecurityRuleGroupOnNI value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		setChild(index, value);
	}

	public void removeSecurityRuleGroupOnNI(SecurityRuleGroupOnNI value)
	{
		removeChild(value);
	}

	/**
	 * The Ext rule groups mirror the methods above but use their own group, so the two lists are
	 * counted and indexed separately.
	 */
	public void addSecurityRuleGroupOnNIExt(SecurityRuleGroupOnNIExt value)
	{
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		addChild(value);
	}

	public void addSecurityRuleGroupOnNIExt(int index, SecurityRuleGroupOnNIExt value)
	{
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		addChild(index, value);
	}

	/**
	 * Snapshot copy of the Ext group, built the same way as in getSecurityRuleGroupOnNI.
	 */
	public Vector<SecurityRuleGroupOnNIExt> getSecurityRuleGroupOnNIExt()
	{
		Vector<SecurityRuleGroupOnNIExt> v = new Vector();
		ChildGroup childGroup = this.children.get(Integer.valueOf(328015));
		for (Transportable child : childGroup) {
			v.add((SecurityRuleGroupOnNIExt)child);
		}

		return v;
	}

	/**
	 * Size of the Ext group only. Rule groups in the other list are not counted.
	 */
	public int getSecurityRuleGroupOnNIExtCount() {
		ChildGroup childGroup = this.children.get(Integer.valueOf(328015));
		return childGroup.size();
	}

	public SecurityRuleGroupOnNIExt getSecurityRuleGroupOnNIExt(int index)
	{
		ChildGroup childGroup = this.children.get(Integer.valueOf(328015));
		return (SecurityRuleGroupOnNIExt)childGroup.get(index);
	}

	/**
	 * Positional replace in the Ext group, guarded by the readonly check.
	 */
	public void setSecurityRuleGroupOnNIExt(int index, SecurityRuleGroupOnNIExt value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		setChild(index, value);
	}

	public void removeSecurityRuleGroupOnNIExt(SecurityRuleGroupOnNIExt value)
	{
		removeChild(value);
	}

	/**
	 * Each remaining Opt child below follows the same pattern of getting the first entry or null
	 * and setting or removing, each with its own group key.
	 */
	public TrojanProtection getOptTrojanProtection()
	{
		ChildGroup childGroup = this.children.get(Integer.valueOf(328008));
		if (childGroup.size() > 0) {
			return (TrojanProtection)childGroup.get(0);
		}
		return null;
	}

	/**
	 * Null clears the TrojanProtection child. Any other value goes to setChild.
	 */
	public void setOptTrojanProtection(TrojanProtection value)
	{
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		if (value == null) {
			TrojanProtection obj = getOptTrojanProtection();
			if (obj != null)
				removeChild(obj);
		}
		else {
			setChild(value);
		}
	}

	public AppAuthenticationProtection getOptAppAuthenticationProtection()
	{
		ChildGroup childGroup = this.children.get(Integer.valueOf(328009));
		if (childGroup.size() > 0) {
			return (AppAuthenticationProtection)childGroup.get(0);
		}
		return null;
	}

	/**
	 * Same set-or-remove logic for AppAuthenticationProtection.
	 */
	public void setOptAppAuthenticationProtection(AppAuthenticationProtection value)
	{
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		if (value == null) {
			AppAuthenticationProtection obj = getOptAppAuthenticationProtection();
			if (obj != null)
				removeChild(obj);
		}
		else {
			setChild(value);
		}
	}

	public UserNotification getOptUserNotification()
	{
		ChildGroup childGroup = this.children.get(Integer.valueOf(328010));
		if (childGroup.size() > 0) {
			return (UserNotification)childGroup.get(0);
		}
		return null;
	}

	public void setOptUserNotification(UserNotification value)
	{
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		if (value == null) {
			UserNotification obj = getOptUserNotification();
			if (obj != null)
				removeChild(obj);
		}
		else {
			setChild(value);
		}
	}

	public DriverLevelProtection getOptDriverLevelProtection()
	{
		ChildGroup childGroup = this.children.get(Integer.valueOf(328011));
		if (childGroup.size() > 0) {
			return (DriverLevelProtection)childGroup.get(0);
		}
		return null;
	}

	public void setOptDriverLevelProtection(DriverLevelProtection value)
	{
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		if (value == null) {
			DriverLevelProtection obj = getOptDriverLevelProtection();
			if (obj != null)
				removeChild(obj);
		}
		else {
			setChild(value);
		}
	}

	public TsePluginStore getOptTsePluginStore()
	{
		ChildGroup childGroup = this.children.get(Integer.valueOf(328012));
		if (childGroup.size() > 0) {
			return (TsePluginStore)childGroup.get(0);
		}
		return null;
	}

	public void setOptTsePluginStore(TsePluginStore value)
	{
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		if (value == null) {
			TsePluginStore obj = getOptTsePluginStore();
			if (obj != null)
				removeChild(obj);
		}
		else {
			setChild(value);
		}
	}

	public ReverseDNS getOptReverseDNS()
	{
		ChildGroup childGroup = this.children.get(Integer.valueOf(328021));
		if (childGroup.size() > 0) {
			return (ReverseDNS)childGroup.get(0);
		}
		return null;
	}

	public void setOptReverseDNS(ReverseDNS value)
	{
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		if (value == null) {
			ReverseDNS obj = getOptReverseDNS();
			if (obj != null)
				removeChild(obj);
		}
		else {
			setChild(value);
		}
	}

	/**
	 * Returns the link child or null. Its group key is registered in the constructor like the
	 * others.
	 */
	public UnregulatedHostGroupLink getOptUnregulatedHostGroupLink()
	{
		ChildGroup childGroup = this.children.get(Integer.valueOf(328024));
		if (childGroup.size() > 0) {
			return (UnregulatedHostGroupLink)childGroup.get(0);
		}
		return null;
	}

	public void setOptUnregulatedHostGroupLink(UnregulatedHostGroupLink value)
	{
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		if (value == null) {
			UnregulatedHostGroupLink obj = getOptUnregulatedHostGroupLink();
			if (obj != null)
				removeChild(obj);
		}
		else {
			setChild(value);
		}
	}

	/**
	 * SymcPEPSettingGroupLink uses the only key below 328000 among the registered groups. Its
	 * getter and setter must use that same key.
	 */
	public SymcPEPSettingGroupLink getOptSymcPEPSettingGroupLink()
	{
		ChildGroup childGroup = this.children.get(Integer.valueOf(327766));
		if (childGroup.size() > 0) {
			return (SymcPEPSettingGroupLink)childGroup.get(0);
		}
		return null;
	}

	public void setOptSymcPEPSettingGroupLink(SymcPEPSettingGroupLink value)
	{
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		if (value == null) {
			SymcPEPSettingGroupLink obj = getOptSymcPEPSettingGroupLink();
			if (obj != null)
				removeChild(obj);
		}
		else {
			setChild(value);
		}
	}

	public WindowsIntegration getOptWindowsIntegration()
	{
		ChildGroup childGroup = this.children.get(Integer.valueOf(328025));
		if (childGroup.size() > 0) {
			return (WindowsIntegration)childGroup.get(0);
		}
		return null;
	}

	public void setOptWindowsIntegration(WindowsIntegration value)
	{
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		if (value == null) {
			WindowsIntegration obj = getOptWindowsIntegration();
			if (obj != null)
				removeChild(obj);
		}
		else {
			setChild(value);
		}
	}

	public OSIntegration getOptOSIntegration()
	{
		ChildGroup childGroup = this.children.get(Integer.valueOf(328026));
		if (childGroup.size() > 0) {
			return (OSIntegration)childGroup.get(0);
		}
		return null;
	}

	public void setOptOSIntegration(OSIntegration value)
	{
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		if (value == null) {
			OSIntegration obj = getOptOSIntegration();
			if (obj != null)
				removeChild(obj);
		}
		else {
			setChild(value);
		}
	}

	/**
	 * Last optional child. setReadonly checks it at the very end.
	 */
	public BlockSuspiciousAndIllegalIP getOptBlockSuspiciousAndIllegalIP()
	{
		ChildGroup childGroup = this.children.get(Integer.valueOf(328006));
		if (childGroup.size() > 0) {
			return (BlockSuspiciousAndIllegalIP)childGroup.get(0);
		}
		return null;
	}

	public void setOptBlockSuspiciousAndIllegalIP(BlockSuspiciousAndIllegalIP value)
	{
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		if (value == null) {
			BlockSuspiciousAndIllegalIP obj = getOptBlockSuspiciousAndIllegalIP();
			if (obj != null)
				removeChild(obj);
		}
		else {
			setChild(value);
		}
	}

	/**
	 * Numeric code for this class's own type. It is not among the child-group keys registered in
	 * the constructor.
	 */
	public int getObjectType()
	{
		return 328005;
	}

	/**
	 * Checks only the three required attributes. Optional flags, apply-mode codes and children are
	 * not examined, so an out-of-range apply mode passes here and fails later in the converters.
	 */
	public void validate() throws ValidationException
	{
		if (this.name == null) {
			throw new ValidationException("SecuritySetting/Name: attribute is required!");
		}

		if (this.matchedRuleIdInTrafficLog == null) {
			throw new ValidationException("SecuritySetting/MatchedRuleIdInTrafficLog: attribute is required!");
		}

		if (this.enableBackTracing == null)
			throw new ValidationException("SecuritySetting/EnableBackTracing: attribute is required!");
	}

	/**
	 * SAX callback that receives each child object parsed inside this element and attaches it by
	 * its runtime type. Optional types go through their setOpt methods, and list types are added
	 * on every call.
	 */
	public void placeSonObject(AbstractSchema sonObject)
			throws SAXException
	{
		// Both catch blocks wrap the failure in SAXException, so the parser sees a single
		// exception type. A java.lang.Error from a read-only object is not caught and propagates
		// unchanged.
		if ((sonObject instanceof NetAppFileProtectionAlert)) {
			try {
				setOptNetAppFileProtectionAlert((NetAppFileProtectionAlert)sonObject);
			}
			catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}
		else if ((sonObject instanceof SecurityRuleGroupOnNI)) {
			// List child: added rather than set, so every parsed rule group is kept.
			try {
				addSecurityRuleGroupOnNI((SecurityRuleGroupOnNI)sonObject);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}
		else if ((sonObject instanceof SecurityRuleGroupOnNIExt)) {
			try {
				addSecurityRuleGroupOnNIExt((SecurityRuleGroupOnNIExt)sonObject);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}
		else if ((sonObject instanceof TrojanProtection)) {
			try {
				setOptTrojanProtection((TrojanProtection)sonObject);
			}
			catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}
		else if ((sonObject instanceof AppAuthenticationProtection)) {
			try {
				setOptAppAuthenticationProtection((AppAuthenticationProtection)sonObject);
			}
			catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}
		else if ((sonObject instanceof UserNotification)) {
			try {
				setOptUserNotification((UserNotification)sonObject);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}
		else if ((sonObject instanceof DriverLevelProtection)) {
			try {
				setOptDriverLevelProtection((DriverLevelProtection)sonObject);
			}
			catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}
		else if ((sonObject instanceof TsePluginStore)) {
			try {
				setOptTsePluginStore((TsePluginStore)sonObject);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}
		else if ((sonObject instanceof ReverseDNS)) {
			try {
				setOptReverseDNS((ReverseDNS)sonObject);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}
		else if ((sonObject instanceof UnregulatedHostGroupLink)) {
			try {
				setOptUnregulatedHostGroupLink((UnregulatedHostGroupLink)sonObject);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}
		else if ((sonObject instanceof SymcPEPSettingGroupLink)) {
			try {
				setOptSymcPEPSettingGroupLink((SymcPEPSettingGroupLink)sonObject);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}
		else if ((sonObject instanceof WindowsIntegration)) {
			try {
				setOptWindowsIntegration((WindowsIntegration)sonObject);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}
		else if ((sonObject instanceof OSIntegration)) {
			try {
				setOptOSIntegration((OSIntegration)sonObject);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}
		else if ((sonObject instanceof BlockSuspiciousAndIllegalIP))
			try {
				// Last branch. An object of any type not named above falls out of the chain with
				// no effect and no error.
				setOptBlockSuspiciousAndIllegalIP((BlockSuspiciousAndIllegalIP)sonObject);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			}
			catch (Exception e) {
				throw new SAXException(e);
			}
	}

	/**
	 * Text between the tags is ignored. This type's data lives in attributes and child elements.
	 */
	public void putTextContent(String tContent) throws SAXException
	{
	}

	/**
	 * SAX counterpart of the attribute part of importFromElement, with the same names, the same
	 * required checks and the same "1" test. Fields are assigned directly, so no readonly check
	 * applies except in the four apply-mode setters. Children arrive later through placeSonObject.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			String value = attris.getValue("Name");
			if (value == null) {
				// Thrown inside the try block, so it is rethrown as a SAXException with this
				// ValidationException as its cause.
				throw new ValidationException("SecuritySetting/Name: attribute is required!");
			}

			this.name = value;
			// An absent optional attribute leaves its field as it was. On a reused object, a
			// missing attribute therefore keeps its old value rather than resetting to null.
			value = attris.getValue("Description");
			if (value != null) {
				this.description = value;
			}
			value = attris.getValue("MatchedRuleIdInTrafficLog");
			if (value == null) {
				throw new ValidationException("SecuritySetting/MatchedRuleIdInTrafficLog: attribute is required!");
			}

			// Only the exact string "1" gives true. "0", "true" and "yes" all yield false.
			this.matchedRuleIdInTrafficLog = "1".equals(value);

			value = attris.getValue("EnableBackTracing");
			if (value == null) {
				throw new ValidationException("SecuritySetting/EnableBackTracing: attribute is required!");
			}

			this.enableBackTracing = "1".equals(value);

			value = attris.getValue("EnableFireWall");
			if (value != null) {
				this.enableFireWall = "1".equals(value);
			}
			value = attris.getValue("EnableLocalAppBlockingNotification");
			if (value != null) {
				this.enableLocalAppBlockingNotification = "1".equals(value);
			}
			value = attris.getValue("IntrusionNotification");
			if (value != null) {
				this.intrusionNotification = "1".equals(value);
			}
			value = attris.getValue("EnableIds");
			if (value != null) {
				this.enableIds = "1".equals(value);
			}
			value = attris.getValue("LockEnableIds");
			if (value != null) {
				this.lockEnableIds = "1".equals(value);
			}
			value = attris.getValue("ApplyModeEnableIds");
			if (value != null) {
				// Goes through the string setter so that "ADMIN" and "USER" become codes. An
				// unknown string throws ValidationException, which is wrapped below.
				setOptApplyModeEnableIdsValue(value);
			}
			value = attris.getValue("AllowIpFragment");
			if (value != null) {
				this.allowIpFragment = "1".equals(value);
			}
			value = attris.getValue("AskAppAdditionalText");
			if (value != null) {
				this.askAppAdditionalText = value;
			}
			value = attris.getValue("NotifyVpnEnforcerMessage");
			if (value != null) {
				this.notifyVpnEnforcerMessage = "1".equals(value);
			}
			value = attris.getValue("VpnEnforcerMessageAdditionalText");
			if (value != null) {
				this.vpnEnforcerMessageAdditionalText = value;
			}
			value = attris.getValue("EnableSmartDhcp");
			if (value != null) {
				this.enableSmartDhcp = "1".equals(value);
			}
			value = attris.getValue("EnableSmartDns");
			if (value != null) {
				this.enableSmartDns = "1".equals(value);
			}
			value = attris.getValue("EnableSmartNetbios");
			if (value != null) {
				this.enableSmartNetbios = "1".equals(value);
			}
			value = attris.getValue("EnableSmartArp");
			if (value != null) {
				this.enableSmartArp = "1".equals(value);
			}
			value = attris.getValue("EnableSmartWins");
			if (value != null) {
				this.enableSmartWins = "1".equals(value);
			}
			value = attris.getValue("EnableSmartSmcTraffic");
			if (value != null) {
				this.enableSmartSmcTraffic = "1".equals(value);
			}
			value = attris.getValue("EnablePortScanDetection");
			if (value != null) {
				this.enablePortScanDetection = "1".equals(value);
			}
			value = attris.getValue("EnableDosProtection");
			if (value != null) {
				this.enableDosProtection = "1".equals(value);
			}
			value = attris.getValue("AllowTokenRingTraffic");
			if (value != null) {
				this.allowTokenRingTraffic = "1".equals(value);
			}
			value = attris.getValue("EnableSmartAntiHijack");
			if (value != null) {
				this.enableSmartAntiHijack = "1".equals(value);
			}
			value = attris.getValue("EnableReputation");
			if (value != null) {
				this.enableReputation = "1".equals(value);
			}
			value = attris.getValue("LockEnableReputation");
			if (value != null) {
				this.lockEnableReputation = "1".equals(value);
			}
			value = attris.getValue("ApplyModeEnableReputation");
			if (value != null) {
				setOptApplyModeEnableReputationValue(value);
			}
			value = attris.getValue("EnableBrowserProtection");
			if (value != null) {
				this.enableBrowserProtection = "1".equals(value);
			}
			value = attris.getValue("LockEnableBrowserProtection");
			if (value != null) {
				this.lockEnableBrowserProtection = "1".equals(value);
			}
			value = attris.getValue("EnablePEP");
			if (value != null) {
				this.enablePEP = "1".equals(value);
			}
			value = attris.getValue("LockEnablePEP");
			if (value != null) {
				this.lockEnablePEP = "1".equals(value);
			}
			value = attris.getValue("BrowserProtectionLogOnlyMode");
			if (value != null) {
				this.browserProtectionLogOnlyMode = "1".equals(value);
			}
			value = attris.getValue("LockBrowserProtectionLogOnlyMode");
			if (value != null) {
				this.lockBrowserProtectionLogOnlyMode = "1".equals(value);
			}
			value = attris.getValue("ApplyModeBrowserProtectionLogOnlyMode");
			if (value != null) {
				setOptApplyModeBrowserProtectionLogOnlyModeValue(value);
			}
			value = attris.getValue("ApplyModeEnableBrowserProtection");
			if (value != null) {
				setOptApplyModeEnableBrowserProtectionValue(value);
			}
			value = attris.getValue("ApplyModeEnablePEP");
			if (value != null) {
				setOptApplyModeEnablePEPValue(value);
			}
			value = attris.getValue("EnableOutOfBandScanning");
			if (value != null) {
				this.enableOutOfBandScanning = "1".equals(value);
			}
			value = attris.getValue("EnableServerOptimizedSignatures");
			if (value != null) {
				this.enableServerOptimizedSignatures = "1".equals(value);
			}
			value = attris.getValue("EnableSmartNtp");
			if (value != null) {
				this.enableSmartNtp = "1".equals(value);
			}
			value = attris.getValue("EnableStealthMode");
			if (value != null)
				this.enableStealthMode = "1".equals(value);
		}
		catch (RuntimeException e)
		{
			// Runtime and checked failures are both wrapped, so callers of the SAX handler deal
			// with SAXException alone.
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}

	/**
	 * Freezes this object and then its children, so no child stays writable while its parent is
	 * read-only.
	 */
	public void setReadonly()
	{
		// The parent is frozen first. The getters used afterwards do not check isReadonly, so
		// reading the children still works once the flag is set.
		super.setReadonly();

		// Optional children are null-checked because an empty group makes the getter return null.
		if (getOptNetAppFileProtectionAlert() != null) {
			getOptNetAppFileProtectionAlert().setReadonly();
		}

		// The lists are walked by index, calling setReadonly on each rule group in turn.
		int objCnt = getSecurityRuleGroupOnNICount();

		for (int i = 0; i < objCnt; i++) {
			getSecurityRuleGroupOnNI(i).setReadonly();
		}

		objCnt = getSecurityRuleGroupOnNIExtCount();

		for (int i = 0; i < objCnt; i++) {
			getSecurityRuleGroupOnNIExt(i).setReadonly();
		}

		if (getOptTrojanProtection() != null) {
			getOptTrojanProtection().setReadonly();
		}

		if (getOptAppAuthenticationProtection() != null) {
			getOptAppAuthenticationProtection().setReadonly();
		}

		if (getOptUserNotification() != null) {
			getOptUserNotification().setReadonly();
		}

		if (getOptDriverLevelProtection() != null) {
			getOptDriverLevelProtection().setReadonly();
		}

		if (getOptTsePluginStore() != null) {
			getOptTsePluginStore().setReadonly();
		}

		if (getOptReverseDNS() != null) {
			getOptReverseDNS().setReadonly();
		}

		if (getOptUnregulatedHostGroupLink() != null) {
			getOptUnregulatedHostGroupLink().setReadonly();
		}

		if (getOptSymcPEPSettingGroupLink() != null) {
			getOptSymcPEPSettingGroupLink().setReadonly();
		}

		if (getOptWindowsIntegration() != null) {
			getOptWindowsIntegration().setReadonly();
		}

		if (getOptOSIntegration() != null) {
			getOptOSIntegration().setReadonly();
		}

		if (getOptBlockSuspiciousAndIllegalIP() != null)
			getOptBlockSuspiciousAndIllegalIP().setReadonly();
	}

	/**
	 * Performs no checks. Required attributes are enforced by validate and by the importers
	 * instead.
	 */
	public void checkIntegrity()
			throws SAXException
	{
	}

	/**
	 * DOM import: checks the tag, reads every attribute as initByAttributes does, then builds
	 * child objects from child elements by tag name. Failures surface directly as
	 * ValidationException rather than SAXException.
	 */
	public void importFromElement(Element element) throws ValidationException {
		// Rejects a wrongly named element before touching any field, so a mismatch leaves the
		// object unchanged.
		if (!"SecuritySetting".equals(element.getNodeName())) {
			throw new ValidationException("SecuritySetting: can't import element(" + element.getNodeName() + ")!");
		}

		// A null result from XMLHelper.getAttribute is treated as a missing attribute, as on the
		// SAX path.
		String value = XMLHelper.getAttribute(element, "Name");
		if (value == null) {
			throw new ValidationException("SecuritySetting/Name: attribute is required!");
		}

		this.name = value;
		value = XMLHelper.getAttribute(element, "Description");
		if (value != null) {
			this.description = value;
		}
		value = XMLHelper.getAttribute(element, "MatchedRuleIdInTrafficLog");
		if (value == null) {
			throw new ValidationException("SecuritySetting/MatchedRuleIdInTrafficLog: attribute is required!");
		}

		// Required boolean: the attribute must exist, but any text other than "1" is stored as
		// false rather than rejected.
		this.matchedRuleIdInTrafficLog = "1".equals(value);

		value = XMLHelper.getAttribute(element, "EnableBackTracing");
		if (value == null) {
			throw new ValidationException("SecuritySetting/EnableBackTracing: attribute is required!");
		}

		this.enableBackTracing = "1".equals(value);

		value = XMLHelper.getAttribute(element, "EnableFireWall");
		if (value != null) {
			this.enableFireWall = "1".equals(value);
		}
		value = XMLHelper.getAttribute(element, "EnableLocalAppBlockingNotification");
		if (value != null) {
			this.enableLocalAppBlockingNotification = "1".equals(value);
		}
		value = XMLHelper.getAttribute(element, "IntrusionNotification");
		if (value != null) {
			this.intrusionNotification = "1".equals(value);
		}
		value = XMLHelper.getAttribute(element, "EnableIds");
		if (value != null) {
			this.enableIds = "1".equals(value);
		}
		value = XMLHelper.getAttribute(element, "LockEnableIds");
		if (value != null) {
			this.lockEnableIds = "1".equals(value);
		}
		value = XMLHelper.getAttribute(element, "ApplyModeEnableIds");
		if (value != null) {
			// An unknown apply-mode string throws here and stops the import before any children
			// are read.
			setOptApplyModeEnableIdsValue(value);
		}
		value = XMLHelper.getAttribute(element, "AllowIpFragment");
		if (value != null) {
			this.allowIpFragment = "1".equals(value);
		}
		value = XMLHelper.getAttribute(element, "AskAppAdditionalText");
		if (value != null) {
			this.askAppAdditionalText = value;
		}
		value = XMLHelper.getAttribute(element, "NotifyVpnEnforcerMessage");
		if (value != null) {
			this.notifyVpnEnforcerMessage = "1".equals(value);
		}
		value = XMLHelper.getAttribute(element, "VpnEnforcerMessageAdditionalText");
		if (value != null) {
			this.vpnEnforcerMessageAdditionalText = value;
		}
		value = XMLHelper.getAttribute(element, "EnableSmartDhcp");
		if (value != null) {
			this.enableSmartDhcp = "1".equals(value);
		}
		value = XMLHelper.getAttribute(element, "EnableSmartDns");
		if (value != null) {
			this.enableSmartDns = "1".equals(value);
		}
		value = XMLHelper.getAttribute(element, "EnableSmartNetbios");
		if (value != null) {
			this.enableSmartNetbios = "1".equals(value);
		}
		value = XMLHelper.getAttribute(element, "EnableSmartArp");
		if (value != null) {
			this.enableSmartArp = "1".equals(value);
		}
		value = XMLHelper.getAttribute(element, "EnableSmartWins");
		if (value != null) {
			this.enableSmartWins = "1".equals(value);
		}
		value = XMLHelper.getAttribute(element, "EnableSmartSmcTraffic");
		if (value != null) {
			this.enableSmartSmcTraffic = "1".equals(value);
		}
		value = XMLHelper.getAttribute(element, "EnablePortScanDetection");
		if (value != null) {
			this.enablePortScanDetection = "1".equals(value);
		}
		value = XMLHelper.getAttribute(element, "EnableDosProtection");
		if (value != null) {
			this.enableDosProtection = "1".equals(value);
		}
		value = XMLHelper.getAttribute(element, "AllowTokenRingTraffic");
		if (value != null) {
			this.allowTokenRingTraffic = "1".equals(value);
		}
		value = XMLHelper.getAttribute(element, "EnableSmartAntiHijack");
		if (value != null) {
			this.enableSmartAntiHijack = "1".equals(value);
		}
		value = XMLHelper.getAttribute(element, "EnableReputation");
		if (value != null) {
			this.enableReputation = "1".equals(value);
		}
		value = XMLHelper.getAttribute(element, "LockEnableReputation");
		if (value != null) {
			this.lockEnableReputation = "1".equals(value);
		}
		value = XMLHelper.getAttribute(element, "ApplyModeEnableReputation");
		if (value != null) {
			setOptApplyModeEnableReputationValue(value);
		}
		value = XMLHelper.getAttribute(element, "EnableBrowserProtection");
		if (value != null) {
			this.enableBrowserProtection = "1".equals(value);
		}
		value = XMLHelper.getAttribute(element, "LockEnableBrowserProtection");
		if (value != null) {
			this.lockEnableBrowserProtection = "1".equals(value);
		}
		value = XMLHelper.getAttribute(element, "EnablePEP");
		if (value != null) {
			this.enablePEP = "1".equals(value);
		}
		value = XMLHelper.getAttribute(element, "LockEnablePEP");
		if (value != null) {
			this.lockEnablePEP = "1".equals(value);
		}
		value = XMLHelper.getAttribute(element, "BrowserProtectionLogOnlyMode");
		if (value != null) {
			this.browserProtectionLogOnlyMode = "1".equals(value);
		}
		value = XMLHelper.getAttribute(element, "LockBrowserProtectionLogOnlyMode");
		if (value != null) {
			this.lockBrowserProtectionLogOnlyMode = "1".equals(value);
		}
		value = XMLHelper.getAttribute(element, "ApplyModeBrowserProtectionLogOnlyMode");
		if (value != null) {
			setOptApplyModeBrowserProtectionLogOnlyModeValue(value);
		}
		value = XMLHelper.getAttribute(element, "ApplyModeEnableBrowserProtection");
		if (value != null) {
			setOptApplyModeEnableBrowserProtectionValue(value);
		}
		value = XMLHelper.getAttribute(element, "ApplyModeEnablePEP");
		if (value != null) {
			setOptApplyModeEnablePEPValue(value);
		}
		value = XMLHelper.getAttribute(element, "EnableOutOfBandScanning");
		if (value != null) {
			this.enableOutOfBandScanning = "1".equals(value);
		}
		value = XMLHelper.getAttribute(element, "EnableServerOptimizedSignatures");
		if (value != null) {
			this.enableServerOptimizedSignatures = "1".equals(value);
		}
		value = XMLHelper.getAttribute(element, "EnableSmartNtp");
		if (value != null) {
			this.enableSmartNtp = "1".equals(value);
		}
		value = XMLHelper.getAttribute(element, "EnableStealthMode");
		if (value != null) {
			this.enableStealthMode = "1".equals(value);
		}
		// Optional children use only the first matching child element. Further elements with the
		// same tag are not read.
		ArrayList<Element> v = XMLHelper.getChildElementByName(element, "NetAppFileProtectionAlert");
		if (v.size() > 0) {
			// Each child is fully imported before it is attached, so a child that fails its own
			// import is never attached.
			NetAppFileProtectionAlert netAppFileProtectionAlertObj = new NetAppFileProtectionAlert();
			netAppFileProtectionAlertObj.importFromElement(v.get(0));
			setOptNetAppFileProtectionAlert(netAppFileProtectionAlertObj);
		}

		// List children: every matching element becomes a new rule group, added in the order
		// XMLHelper returns them.
		v = XMLHelper.getChildElementByName(element, "SecurityRuleGroupOnNI");
		for (int i = 0; i < v.size(); i++) {
			SecurityRuleGroupOnNI securityRuleGroupOnNIObj = new SecurityRuleGroupOnNI();
			securityRuleGroupOnNIObj.importFromElement(v.get(i));
			addSecurityRuleGroupOnNI(securityRuleGroupOnNIObj);
		}
		v = XMLHelper.getChildElementByName(element, "SecurityRuleGroupOnNIExt");
		for (int i = 0; i < v.size(); i++) {
			SecurityRuleGroupOnNIExt securityRuleGroupOnNIExtObj = new SecurityRuleGroupOnNIExt();
			securityRuleGroupOnNIExtObj.importFromElement(v.get(i));
			addSecurityRuleGroupOnNIExt(securityRuleGroupOnNIExtObj);
		}
		// The remaining optional children repeat the first-element pattern, each with its own tag
		// name.
		v = XMLHelper.getChildElementByName(element, "TrojanProtection");
		if (v.size() > 0) {
			TrojanProtection trojanProtectionObj = new TrojanProtection();
			trojanProtectionObj.importFromElement(v.get(0));
			setOptTrojanProtection(trojanProtectionObj);
		}
		v = XMLHelper.getChildElementByName(element, "AppAuthenticationProtection");
		if (v.size() > 0) {
			AppAuthenticationProtection appAuthenticationProtectionObj = new AppAuthenticationProtection();
			appAuthenticationProtectionObj.importFromElement(v.get(0));
			setOptAppAuthenticationProtection(appAuthenticationProtectionObj);
		}
		v = XMLHelper.getChildElementByName(element, "UserNotification");
		if (v.size() > 0) {
			UserNotification userNotificationObj = new UserNotification();
			userNotificationObj.importFromElement(v.get(0));
			setOptUserNotification(userNotificationObj);
		}
		v = XMLHelper.getChildElementByName(element, "DriverLevelProtection");
		if (v.size() > 0) {
			DriverLevelProtection driverLevelProtectionObj = new DriverLevelProtection();
			driverLevelProtectionObj.importFromElement(v.get(0));
			setOptDriverLevelProtection(driverLevelProtectionObj);
		}
		v = XMLHelper.getChildElementByName(element, "TsePluginStore");
		if (v.size() > 0) {
			TsePluginStore tsePluginStoreObj = new TsePluginStore();
			tsePluginStoreObj.importFromElement(v.get(0));
			setOptTsePluginStore(tsePluginStoreObj);
		}
		v = XMLHelper.getChildElementByName(element, "ReverseDNS");
		if (v.size() > 0) {
			ReverseDNS reverseDNSObj = new ReverseDNS();
			reverseDNSObj.importFromElement(v.get(0));
			setOptReverseDNS(reverseDNSObj);
		}
		v = XMLHelper.getChildElementByName(element, "UnregulatedHostGroupLink");
		if (v.size() > 0) {
			UnregulatedHostGroupLink unregulatedHostGroupLinkObj = new UnregulatedHostGroupLink();
			unregulatedHostGroupLinkObj.importFromElement(v.get(0));
			setOptUnregulatedHostGroupLink(unregulatedHostGroupLinkObj);
		}
		v = XMLHelper.getChildElementByName(element, "SymcPEPSettingGroupLink");
		if (v.size() > 0) {
			SymcPEPSettingGroupLink symcPEPSettingGroupLinkObj = new SymcPEPSettingGroupLink();
			symcPEPSettingGroupLinkObj.importFromElement(v.get(0));
			setOptSymcPEPSettingGroupLink(symcPEPSettingGroupLinkObj);
		}
		v = XMLHelper.getChildElementByName(element, "WindowsIntegration");
		if (v.size() > 0) {
			WindowsIntegration windowsIntegrationObj = new WindowsIntegration();
			windowsIntegrationObj.importFromElement(v.get(0));
			setOptWindowsIntegration(windowsIntegrationObj);
		}
		v = XMLHelper.getChildElementByName(element, "OSIntegration");
		if (v.size() > 0) {
			OSIntegration oSIntegrationObj = new OSIntegration();
			oSIntegrationObj.importFromElement(v.get(0));
			setOptOSIntegration(oSIntegrationObj);
		}
		v = XMLHelper.getChildElementByName(element, "BlockSuspiciousAndIllegalIP");
		if (v.size() > 0) {
			BlockSuspiciousAndIllegalIP blockSuspiciousAndIllegalIPObj = new BlockSuspiciousAndIllegalIP();
			blockSuspiciousAndIllegalIPObj.importFromElement(v.get(0));
			setOptBlockSuspiciousAndIllegalIP(blockSuspiciousAndIllegalIPObj);
		}
	}

	/**
	 * Builds a DOM element with the same attributes as doSerialize, minus NameSpace. Booleans
	 * become "1" or "0", so importFromElement reads them back unchanged.
	 */
	public Element exportToElement(Document doc) throws ValidationException {
		// Fails fast when a required attribute is null. As a result, the null checks on those
		// three fields below always pass.
		validate();

		Element element = doc.createElement("SecuritySetting");
		if (this.name != null) {
			element.setAttribute("Name", this.name);
		}
		if (this.description != null) {
			element.setAttribute("Description", this.description);
		}
		if (this.matchedRuleIdInTrafficLog != null) {
			// Round-trip example: true is written as "1" and read back as true, and false is
			// written as "0" and read back as false.
			element.setAttribute("MatchedRuleIdInTrafficLog", this.matchedRuleIdInTrafficLog.booleanValue() ? "1" : "0");
		}
		if (this.enableBackTracing != null) {
			element.setAttribute("EnableBackTracing", this.enableBackTracing.booleanValue() ? "1" : "0");
		}
		if (this.enableFireWall != null) {
			element.setAttribute("EnableFireWall", this.enableFireWall.booleanValue() ? "1" : "0");
		}
		if (this.enableLocalAppBlockingNotification != null) {
			element.setAttribute("EnableLocalAppBlockingNotification", this.enableLocalAppBlockingNotification.booleanValue() ? "1" : "0");
		}
		if (this.intrusionNotification != null) {
			element.setAttribute("IntrusionNotification", this.intrusionNotification.booleanValue() ? "1" : "0");
		}
		if (this.enableIds != null) {
			element.setAttribute("EnableIds", this.enableIds.booleanValue() ? "1" : "0");
		}
		if (this.lockEnableIds != null) {
			element.setAttribute("LockEnableIds", this.lockEnableIds.booleanValue() ? "1" : "0");
		}
		if (this.applyModeEnableIds != null) {
			// Written as the text name. A code other than 0 or 1 makes the converter throw, and
			// the partly built element is discarded.
			element.setAttribute("ApplyModeEnableIds", getOptApplyModeEnableIdsValue());
		}
		if (this.allowIpFragment != null) {
			element.setAttribute("AllowIpFragment", this.allowIpFragment.booleanValue() ? "1" : "0");
		}
		if (this.askAppAdditionalText != null) {
			element.setAttribute("AskAppAdditionalText", this.askAppAdditionalText);
		}
		if (this.notifyVpnEnforcerMessage != null) {
			element.setAttribute("NotifyVpnEnforcerMessage", this.notifyVpnEnforcerMessage.booleanValue() ? "1" : "0");
		}
		if (this.vpnEnforcerMessageAdditionalText != null) {
			element.setAttribute("VpnEnforcerMessageAdditionalText", this.vpnEnforcerMessageAdditionalText);
		}
		if (this.enableSmartDhcp != null) {
			element.setAttribute("EnableSmartDhcp", this.enableSmartDhcp.booleanValue() ? "1" : "0");
		}
		if (this.enableSmartDns != null) {
			element.setAttribute("EnableSmartDns", this.enableSmartDns.booleanValue() ? "1" : "0");
		}
		if (this.enableSmartNetbios != null) {
			element.setAttribute("EnableSmartNetbios", this.enableSmartNetbios.booleanValue() ? "1" : "0");
		}
		if (this.enableSmartArp != null) {
			element.setAttribute("EnableSmartArp", this.enableSmartArp.booleanValue() ? "1" : "0");
		}
		if (this.enableSmartWins != null) {
			element.setAttribute("EnableSmartWins", this.enableSmartWins.booleanValue() ? "1" : "0");
		}
		if (this.enableSmartSmcTraffic != null) {
			element.setAttribute("EnableSmartSmcTraffic", this.enableSmartSmcTraffic.booleanValue() ? "1" : "0");
		}
		if (this.enablePortScanDetection != null) {
			element.setAttribute("EnablePortScanDetection", this.enablePortScanDetection.booleanValue() ? "1" : "0");
		}
		if (this.enableDosProtection != null) {
			element.setAttribute("EnableDosProtection", this.enableDosProtection.booleanValue() ? "1" : "0");
		}
		if (this.allowTokenRingTraffic != null) {
			element.setAttribute("AllowTokenRingTraffic", this.allowTokenRingTraffic.booleanValue() ? "1" : "0");
		}
		if (this.enableSmartAntiHijack != null) {
			element.setAttribute("EnableSmartAntiHijack", this.enableSmartAntiHijack.booleanValue() ? "1" : "0");
		}
		if (this.enableReputation != null) {
			element.setAttribute("EnableReputation", this.enableReputation.booleanValue() ? "1" : "0");
		}
		if (this.lockEnableReputation != null) {
			element.setAttribute("LockEnableReputation", this.lockEnableReputation.booleanValue() ? "1" : "0");
		}
		if (this.applyModeEnableReputation != null) {
			element.setAttribute("ApplyModeEnableReputation", getOptApplyModeEnableReputationValue());
		}
		if (this.enableBrowserProtection != null) {
			element.setAttribute("EnableBrowserProtection", this.enableBrowserProtection.booleanValue() ? "1" : "0");
		}
		if (this.lockEnableBrowserProtection != null) {
			element.setAttribute("LockEnableBrowserProtection", this.lockEnableBrowserProtection.booleanValue() ? "1" : "0");
		}
		if (this.enablePEP != null) {
			element.setAttribute("EnablePEP", this.enablePEP.booleanValue() ? "1" : "0");
		}
		if (this.lockEnablePEP != null) {
			element.setAttribute("LockEnablePEP", this.lockEnablePEP.booleanValue() ? "1" : "0");
		}
		if (this.browserProtectionLogOnlyMode != null) {
			element.setAttribute("BrowserProtectionLogOnlyMode", this.browserProtectionLogOnlyMode.booleanValue() ? "1" : "0");
		}
		if (this.lockBrowserProtectionLogOnlyMode != null) {
			element.setAttribute("LockBrowserProtectionLogOnlyMode", this.lockBrowserProtectionLogOnlyMode.booleanValue() ? "1" : "0");
		}
		if (this.applyModeBrowserProtectionLogOnlyMode != null) {
			element.setAttribute("ApplyModeBrowserProtectionLogOnlyMode", getOptApplyModeBrowserProtectionLogOnlyModeValue());
		}
		if (this.applyModeEnableBrowserProtection != null) {
			element.setAttribute("ApplyModeEnableBrowserProtection", getOptApplyModeEnableBrowserProtectionValue());
		}
		if (this.applyModeEnablePEP != null) {
			element.setAttribute("ApplyModeEnablePEP", getOptApplyModeEnablePEPValue());
		}
		if (this.enableOutOfBandScanning != null) {
			element.setAttribute("EnableOutOfBandScanning", this.enableOutOfBandScanning.booleanValue() ? "1" : "0");
		}
		if (this.enableServerOptimizedSignatures != null) {
			element.setAttribute("EnableServerOptimizedSignatures", this.enableServerOptimizedSignatures.booleanValue() ? "1" : "0");
		}
		if (this.enableSmartNtp != null) {
			element.setAttribute("EnableSmartNtp", this.enableSmartNtp.booleanValue() ? "1" : "0");
		}
		if (this.enableStealthMode != null) {
			element.setAttribute("EnableStealthMode", this.enableStealthMode.booleanValue() ? "1" : "0");
		}

		// Child elements are appended in the order getChildren returns them, each one exporting
		// itself recursively.
		Vector<?> v = getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		return element;
	}

	/**
	 * Streams the same content as exportToElement as UTF-8 XML text: the start tag with its
	 * attributes, then each child's own doSerialize output, then the end tag.
	 */
	public void doSerialize(OutputStream os_for_xml_generating)
			throws ValidationException
	{
		try {
			// Validation and all apply-mode conversions run while the tag is still being built in
			// memory, so those failures leave nothing written to the stream.
			validate();

			// Every attribute appends a trailing space, and the last one is trimmed before
			// writing.
			StringBuffer strAttrs = new StringBuffer("<SecuritySetting ");
			if (this.name != null) {
				// Free-text values pass through checkXMLContent. Booleans, apply-mode names and
				// the NameSpace value are appended without it.
				strAttrs.append("Name=\"").append(checkXMLContent(this.name)).append("\" ");
			}
			if (this.description != null) {
				strAttrs.append("Description=\"").append(checkXMLContent(this.description)).append("\" ");
			}
			if (this.matchedRuleIdInTrafficLog != null) {
				// The quotes are part of the chosen literal, giving for example
				// MatchedRuleIdInTrafficLog="1" followed by a space.
				strAttrs.append("MatchedRuleIdInTrafficLog=").append(this.matchedRuleIdInTrafficLog.booleanValue() ? "\"1\" " : "\"0\" ");
			}
			if (this.enableBackTracing != null) {
				strAttrs.append("EnableBackTracing=").append(this.enableBackTracing.booleanValue() ? "\"1\" " : "\"0\" ");
			}
			if (this.enableFireWall != null) {
				strAttrs.append("EnableFireWall=").append(this.enableFireWall.booleanValue() ? "\"1\" " : "\"0\" ");
			}
			if (this.enableLocalAppBlockingNotification != null) {
				strAttrs.append("EnableLocalAppBlockingNotification=").append(this.enableLocalAppBlockingNotification.booleanValue() ? "\"1\" " : "\"0\" ");
			}
			if (this.intrusionNotification != null) {
				strAttrs.append("IntrusionNotification=").append(this.intrusionNotification.booleanValue() ? "\"1\" " : "\"0\" ");
			}
			if (this.enableIds != null) {
				strAttrs.append("EnableIds=").append(this.enableIds.booleanValue() ? "\"1\" " : "\"0\" ");
			}
			if (this.lockEnableIds != null) {
				strAttrs.append("LockEnableIds=").append(this.lockEnableIds.booleanValue() ? "\"1\" " : "\"0\" ");
			}
			if (this.applyModeEnableIds != null) {
				strAttrs.append("ApplyModeEnableIds=\"").append(getOptApplyModeEnableIdsValue()).append("\" ");
			}
			if (this.allowIpFragment != null) {
				strAttrs.append("AllowIpFragment=").append(this.allowIpFragment.booleanValue() ? "\"1\" " : "\"0\" ");
			}
			if (this.askAppAdditionalText != null) {
				strAttrs.append("AskAppAdditionalText=\"").append(checkXMLContent(this.askAppAdditionalText)).append("\" ");
			}
			if (this.notifyVpnEnforcerMessage != null) {
				strAttrs.append("NotifyVpnEnforcerMessage=").append(this.notifyVpnEnforcerMessage.booleanValue() ? "\"1\" " : "\"0\" ");
			}
			if (this.vpnEnforcerMessageAdditionalText != null) {
				strAttrs.append("VpnEnforcerMessageAdditionalText=\"").append(checkXMLContent(this.vpnEnforcerMessageAdditionalText)).append("\" ");
			}
			if (this.enableSmartDhcp != null) {
				strAttrs.append("EnableSmartDhcp=").append(this.enableSmartDhcp.booleanValue() ? "\"1\" " : "\"0\" ");
			}
			if (this.enableSmartDns != null) {
				strAttrs.append("EnableSmartDns=").append(this.enableSmartDns.booleanValue() ? "\"1\" " : "\"0\" ");
			}
			if (this.enableSmartNetbios != null) {
				strAttrs.append("EnableSmartNetbios=").append(this.enableSmartNetbios.booleanValue() ? "\"1\" " : "\"0\" ");
			}
			if (this.enableSmartArp != null) {
				strAttrs.append("EnableSmartArp=").append(this.enableSmartArp.booleanValue() ? "\"1\" " : "\"0\" ");
			}
			if (this.enableSmartWins != null) {
				strAttrs.append("EnableSmartWins=").append(this.enableSmartWins.booleanValue() ? "\"1\" " : "\"0\" ");
			}
			if (this.enableSmartSmcTraffic != null) {
				strAttrs.append("EnableSmartSmcTraffic=").append(this.enableSmartSmcTraffic.booleanValue() ? "\"1\" " : "\"0\" ");
			}
			if (this.enablePortScanDetection != null) {
				strAttrs.append("EnablePortScanDetection=").append(this.enablePortScanDetection.booleanValue() ? "\"1\" " : "\"0\" ");
			}
			if (this.enableDosProtection != null) {
				strAttrs.append("EnableDosProtection=").append(this.enableDosProtection.booleanValue() ? "\"1\" " : "\"0\" ");
			}
			if (this.allowTokenRingTraffic != null) {
				strAttrs.append("AllowTokenRingTraffic=").append(this.allowTokenRingTraffic.booleanValue() ? "\"1\" " : "\"0\" ");
			}
			if (this.enableSmartAntiHijack != null) {
				strAttrs.append("EnableSmartAntiHijack=").append(this.enableSmartAntiHijack.booleanValue() ? "\"1\" " : "\"0\" ");
			}
			if (this.enableReputation != null) {
				strAttrs.append("EnableReputation=").append(this.enableReputation.booleanValue() ? "\"1\" " : "\"0\" ");
			}
			if (this.lockEnableReputation != null) {
				strAttrs.append("LockEnableReputation=").append(this.lockEnableReputation.booleanValue() ? "\"1\" " : "\"0\" ");
			}
			if (this.applyModeEnableReputation != null) {
				strAttrs.append("ApplyModeEnableReputation=\"").append(getOptApplyModeEnableReputationValue()).append("\" ");
			}
			if (this.enableBrowserProtection != null) {
				strAttrs.append("EnableBrowserProtection=").append(this.enableBrowserProtection.booleanValue() ? "\"1\" " : "\"0\" ");
			}
			if (this.lockEnableBrowserProtection != null) {
				strAttrs.append("LockEnableBrowserProtection=").append(this.lockEnableBrowserProtection.booleanValue() ? "\"1\" " : "\"0\" ");
			}
			if (this.enablePEP != null) {
				strAttrs.append("EnablePEP=").append(this.enablePEP.booleanValue() ? "\"1\" " : "\"0\" ");
			}
			if (this.lockEnablePEP != null) {
				strAttrs.append("LockEnablePEP=").append(this.lockEnablePEP.booleanValue() ? "\"1\" " : "\"0\" ");
			}
			if (this.browserProtectionLogOnlyMode != null) {
				strAttrs.append("BrowserProtectionLogOnlyMode=").append(this.browserProtectionLogOnlyMode.booleanValue() ? "\"1\" " : "\"0\" ");
			}
			if (this.lockBrowserProtectionLogOnlyMode != null) {
				strAttrs.append("LockBrowserProtectionLogOnlyMode=").append(this.lockBrowserProtectionLogOnlyMode.booleanValue() ? "\"1\" " : "\"0\" ");
			}
			if (this.applyModeBrowserProtectionLogOnlyMode != null) {
				strAttrs.append("ApplyModeBrowserProtectionLogOnlyMode=\"").append(getOptApplyModeBrowserProtectionLogOnlyModeValue()).append("\" ");
			}
			if (this.applyModeEnableBrowserProtection != null) {
				strAttrs.append("ApplyModeEnableBrowserProtection=\"").append(getOptApplyModeEnableBrowserProtectionValue()).append("\" ");
			}
			if (this.applyModeEnablePEP != null) {
				strAttrs.append("ApplyModeEnablePEP=\"").append(getOptApplyModeEnablePEPValue()).append("\" ");
			}
			if (this.enableOutOfBandScanning != null) {
				strAttrs.append("EnableOutOfBandScanning=").append(this.enableOutOfBandScanning.booleanValue() ? "\"1\" " : "\"0\" ");
			}
			if (this.enableServerOptimizedSignatures != null) {
				strAttrs.append("EnableServerOptimizedSignatures=").append(this.enableServerOptimizedSignatures.booleanValue() ? "\"1\" " : "\"0\" ");
			}
			if (this.enableSmartNtp != null) {
				strAttrs.append("EnableSmartNtp=").append(this.enableSmartNtp.booleanValue() ? "\"1\" " : "\"0\" ");
			}
			if (this.enableStealthMode != null) {
				strAttrs.append("EnableStealthMode=").append(this.enableStealthMode.booleanValue() ? "\"1\" " : "\"0\" ");
			}
			// The constructor sets "agent", so this attribute is normally present. A null or blank
			// namespace is left out.
			if ((this.nameSpace != null) && (this.nameSpace.trim().length() > 0)) {
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			}
			// trim drops the trailing space left by the last attribute, producing for example
			// <SecuritySetting Name="a" MatchedRuleIdInTrafficLog="1" EnableBackTracing="0"
			// NameSpace="agent".
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			// Records whether the start tag was ended with '>', so the matching closing form can
			// be chosen below.
			boolean closed = false;
			Vector v = getChildren();

			int cNum = v.size();

			if (cNum > 0) {
				// Byte 62 is the '>' that ends the start tag before the child content.
				os_for_xml_generating.write(62);
				closed = true;

				for (int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable)v.get(i);
					// Children write straight to the same stream. A failure there leaves this
					// element's start tag and any earlier children already written.
					t.doSerialize(os_for_xml_generating);
				}
			}

			// With no children the start tag becomes self-closing, so the example above ends in
			// NameSpace="agent"/>.
			if (!closed)
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else {
				os_for_xml_generating.write("</SecuritySetting>".getBytes("UTF-8"));
			}
		} catch (IOException e) {
			// Write errors are reported as a ValidationException that carries only the IOException
			// message.
			throw new ValidationException(e.getMessage());
		}
	}
}
