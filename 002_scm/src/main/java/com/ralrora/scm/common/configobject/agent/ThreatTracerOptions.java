/*
 * Holds the five threat-tracer settings of the "agent" namespace as nullable fields and moves them
 * to and from XML. The five settings are EnableThreatTracer, ResolveSourceComputerIPAddress,
 * PollForNetworkSessions, PollingInterval and ClientFirewallAutoBlock, and each has a value, a
 * Lock flag and an ApplyMode code. getDef methods return fixed defaults, and getOpt/setOpt methods
 * read and write the stored fields. Data comes in through initByAttributes from SAX attributes or
 * importFromElement from a DOM element. It leaves through exportToElement as a DOM element or
 * through doSerialize as UTF-8 text on a stream. Every setOpt method throws once isReadonly()
 * reports true, so changes must be made before then.
 */
package com.ralrora.scm.common.configobject.agent;

import java.util.Vector;

import org.xml.sax.SAXException;

/**
 * A null field means "not set": getOpt returns null for it and both exporters leave out the
 * matching attribute. This class never copies a getDef value into a field, so defaults apply only
 * where a caller asks for them explicitly.
 */
public class ThreatTracerOptions extends com.ralrora.scm.common.configobject.AbstractSchema {

	private static final long serialVersionUID = 1;

	// EnableThreatTracer
	private Boolean enableThreatTracer;
	/**
	 * The default is true, but it is only returned here. getOptEnableThreatTracer stays null until
	 * a setter or an import stores a value.
	 */
	public Boolean getDefEnableThreatTracer() {
		return true;
	}
	public Boolean getOptEnableThreatTracer() {
		return enableThreatTracer;
	}
	/**
	 * Accepts null, which clears the setting so that both exporters drop the EnableThreatTracer
	 * attribute.
	 */
	public void setOptEnableThreatTracer(Boolean value) {
		// The read-only check throws java.lang.Error rather than a checked exception. Callers need
		// no throws clause, and a plain catch of Exception will not stop it.
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.enableThreatTracer = value;
	}

	// LockEnableThreatTracer
	private Boolean lockEnableThreatTracer;
	/**
	 * Lock flags default to false. The stored flag is exported as "1" or "0" in the same way as
	 * the setting it belongs to.
	 */
	public Boolean getDefLockEnableThreatTracer() {
		return false;
	}
	public Boolean getOptLockEnableThreatTracer() {
		return lockEnableThreatTracer;
	}
	public void setOptLockEnableThreatTracer(Boolean value) {
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.lockEnableThreatTracer = value;
	}

	// ApplyModeEnableThreatTracer
	private Integer applyModeEnableThreatTracer;
	/**
	 * ADMIN (0) and USER (1) are the only codes the ApplyMode text conversions accept, and all
	 * five ApplyMode fields share these two constants.
	 */
	public static final Integer ADMIN = Integer.valueOf(0);
	public static final Integer USER = Integer.valueOf(1);
	/**
	 * Every ApplyMode default in this class is ADMIN. As with the other defaults, it is not stored
	 * in the field.
	 */
	public Integer getDefApplyModeEnableThreatTracer() {
		return ThreatTracerOptions.ADMIN;
	}
	public Integer getOptApplyModeEnableThreatTracer() {
		return applyModeEnableThreatTracer;
	}
	/**
	 * Maps the stored code to its attribute text: null gives null, 0 gives "ADMIN" and 1 gives
	 * "USER". Any other code, for example 2 stored through the Integer setter, throws
	 * ValidationException, so exportToElement and doSerialize fail on it as well.
	 */
	public String getOptApplyModeEnableThreatTracerValue() throws com.ralrora.scm.common.configobject.ValidationException {
		String str = null;
		if (this.applyModeEnableThreatTracer == null)
			str = null;
		else if (this.applyModeEnableThreatTracer.intValue() == 0)
			str = "ADMIN";
		else if (this.applyModeEnableThreatTracer.intValue() == 1)
			str = "USER";
		else
			throw new com.ralrora.scm.common.configobject.ValidationException("ThreatTracerOptions/ApplyModeEnableThreatTracer: invalid attribute value:" + this.applyModeEnableThreatTracer
					+ "!");
		return str;
	}
	/**
	 * Stores any Integer without checking that it is ADMIN or USER. A code outside 0 and 1 is only
	 * detected later, when the Value getter or one of the exporters runs.
	 */
	public void setOptApplyModeEnableThreatTracer(Integer value) {
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.applyModeEnableThreatTracer = value;
	}
	/**
	 * Parses the attribute text case-sensitively: "ADMIN" and "USER" map to the shared constants,
	 * null clears the field, and any other text, such as "admin", throws ValidationException. The
	 * read-only check runs first, so on a read-only object even invalid text produces the Error,
	 * not the exception.
	 */
	public void setOptApplyModeEnableThreatTracerValue(String value) throws com.ralrora.scm.common.configobject.ValidationException {
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if (value == null)
			this.applyModeEnableThreatTracer = null;
		else if ("ADMIN".equals(value))
			this.applyModeEnableThreatTracer = ThreatTracerOptions.ADMIN;
		else if ("USER".equals(value))
			this.applyModeEnableThreatTracer = ThreatTracerOptions.USER;
		else
			throw new com.ralrora.scm.common.configobject.ValidationException("ThreatTracerOptions/ApplyModeEnableThreatTracer: invalid attribute value:" + value
					+ "!");
	}

	// ResolveSourceComputerIPAddress
	private Boolean resolveSourceComputerIPAddress;
	/**
	 * Defaults to true. It is exported as "1" or "0" under the ResolveSourceComputerIPAddress
	 * attribute.
	 */
	public Boolean getDefResolveSourceComputerIPAddress() {
		return true;
	}
	public Boolean getOptResolveSourceComputerIPAddress() {
		return resolveSourceComputerIPAddress;
	}
	public void setOptResolveSourceComputerIPAddress(Boolean value) {
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.resolveSourceComputerIPAddress = value;
	}

	// LockResolveSourceComputerIPAddress
	private Boolean lockResolveSourceComputerIPAddress;
	public Boolean getDefLockResolveSourceComputerIPAddress() {
		return false;
	}
	public Boolean getOptLockResolveSourceComputerIPAddress() {
		return lockResolveSourceComputerIPAddress;
	}
	/**
	 * Like the other Lock setters, it stores the Boolean as given; null removes the attribute from
	 * later exports.
	 */
	public void setOptLockResolveSourceComputerIPAddress(Boolean value) {
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.lockResolveSourceComputerIPAddress = value;
	}

	// ApplyModeResolveSourceComputerIPAddress
	private Integer applyModeResolveSourceComputerIPAddress;
	public Integer getDefApplyModeResolveSourceComputerIPAddress() {
		return ThreatTracerOptions.ADMIN;
	}
	public Integer getOptApplyModeResolveSourceComputerIPAddress() {
		return applyModeResolveSourceComputerIPAddress;
	}
	/**
	 * Uses the same null/0/1 mapping as the EnableThreatTracer variant. The exception text names
	 * ApplyModeResolveSourceComputerIPAddress so the failing attribute can be identified.
	 */
	public String getOptApplyModeResolveSourceComputerIPAddressValue() throws com.ralrora.scm.common.configobject.ValidationException {
		String str = null;
		if (this.applyModeResolveSourceComputerIPAddress == null)
			str = null;
		else if (this.applyModeResolveSourceComputerIPAddress.intValue() == 0)
			str = "ADMIN";
		else if (this.applyModeResolveSourceComputerIPAddress.intValue() == 1)
			str = "USER";
		else
			throw new com.ralrora.scm.common.configobject.ValidationException("ThreatTracerOptions/ApplyModeResolveSourceComputerIPAddress: invalid attribute value:"
					+ this.applyModeResolveSourceComputerIPAddress + "!");
		return str;
	}
	public void setOptApplyModeResolveSourceComputerIPAddress(Integer value) {
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.applyModeResolveSourceComputerIPAddress = value;
	}
	/**
	 * Shares the case-sensitive ADMIN/USER parsing, read-only check and null-clears rule of the
	 * other ApplyMode text setters.
	 */
	public void setOptApplyModeResolveSourceComputerIPAddressValue(String value) throws com.ralrora.scm.common.configobject.ValidationException {
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if (value == null)
			this.applyModeResolveSourceComputerIPAddress = null;
		else if ("ADMIN".equals(value))
			this.applyModeResolveSourceComputerIPAddress = ThreatTracerOptions.ADMIN;
		else if ("USER".equals(value))
			this.applyModeResolveSourceComputerIPAddress = ThreatTracerOptions.USER;
		else
			throw new com.ralrora.scm.common.configobject.ValidationException("ThreatTracerOptions/ApplyModeResolveSourceComputerIPAddress: invalid attribute value:"
					+ value + "!");
	}

	// PollForNetworkSessions
	private Boolean pollForNetworkSessions;
	/**
	 * Defaults to true. The field stays null, and absent from exports, until it is set or
	 * imported.
	 */
	public Boolean getDefPollForNetworkSessions() {
		return true;
	}
	public Boolean getOptPollForNetworkSessions() {
		return pollForNetworkSessions;
	}
	public void setOptPollForNetworkSessions(Boolean value) {
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.pollForNetworkSessions = value;
	}

	// LockPollForNetworkSessions
	private Boolean lockPollForNetworkSessions;
	public Boolean getDefLockPollForNetworkSessions() {
		return false;
	}
	public Boolean getOptLockPollForNetworkSessions() {
		return lockPollForNetworkSessions;
	}
	public void setOptLockPollForNetworkSessions(Boolean value) {
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.lockPollForNetworkSessions = value;
	}

	// ApplyModePollForNetworkSessions
	private Integer applyModePollForNetworkSessions;
	public Integer getDefApplyModePollForNetworkSessions() {
		return ThreatTracerOptions.ADMIN;
	}
	public Integer getOptApplyModePollForNetworkSessions() {
		return applyModePollForNetworkSessions;
	}
	/**
	 * Throws ValidationException for any code other than 0 or 1. The exporters call this only when
	 * the field is non-null.
	 */
	public String getOptApplyModePollForNetworkSessionsValue() throws com.ralrora.scm.common.configobject.ValidationException {
		String str = null;
		if (this.applyModePollForNetworkSessions == null)
			str = null;
		else if (this.applyModePollForNetworkSessions.intValue() == 0)
			str = "ADMIN";
		else if (this.applyModePollForNetworkSessions.intValue() == 1)
			str = "USER";
		else
			throw new com.ralrora.scm.common.configobject.ValidationException("ThreatTracerOptions/ApplyModePollForNetworkSessions: invalid attribute value:" + this.applyModePollForNetworkSessions
					+ "!");
		return str;
	}
	public void setOptApplyModePollForNetworkSessions(Integer value) {
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.applyModePollForNetworkSessions = value;
	}
	/**
	 * Both initByAttributes and importFromElement route the ApplyModePollForNetworkSessions
	 * attribute through this setter, so imported text gets the same validation.
	 */
	public void setOptApplyModePollForNetworkSessionsValue(String value) throws com.ralrora.scm.common.configobject.ValidationException {
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if (value == null)
			this.applyModePollForNetworkSessions = null;
		else if ("ADMIN".equals(value))
			this.applyModePollForNetworkSessions = ThreatTracerOptions.ADMIN;
		else if ("USER".equals(value))
			this.applyModePollForNetworkSessions = ThreatTracerOptions.USER;
		else
			throw new com.ralrora.scm.common.configobject.ValidationException("ThreatTracerOptions/ApplyModePollForNetworkSessions: invalid attribute value:" + value
					+ "!");
	}

	// PollingInterval
	private Long pollingInterval;
	/**
	 * The default is 1000 and the code gives no unit. The stored Long is written with toString()
	 * and read back with Long.valueOf, so a value such as -5 round-trips unchanged.
	 */
	public Long getDefPollingInterval() {
		return 1000L;
	}
	public Long getOptPollingInterval() {
		return pollingInterval;
	}
	/**
	 * Accepts any Long, including null, zero or negative values. No bounds are enforced here, in
	 * validate() or during import.
	 */
	public void setOptPollingInterval(Long value) {
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.pollingInterval = value;
	}

	// LockPollingInterval
	private Boolean lockPollingInterval;
	public Boolean getDefLockPollingInterval() {
		return false;
	}
	public Boolean getOptLockPollingInterval() {
		return lockPollingInterval;
	}
	public void setOptLockPollingInterval(Boolean value) {
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.lockPollingInterval = value;
	}

	// ApplyModePollingInterval
	private Integer applyModePollingInterval;
	public Integer getDefApplyModePollingInterval() {
		return ThreatTracerOptions.ADMIN;
	}
	public Integer getOptApplyModePollingInterval() {
		return applyModePollingInterval;
	}
	/**
	 * The exporters call this after the null check, so an invalid stored code stops the export at
	 * the ApplyModePollingInterval attribute.
	 */
	public String getOptApplyModePollingIntervalValue() throws com.ralrora.scm.common.configobject.ValidationException {
		String str = null;
		if (this.applyModePollingInterval == null)
			str = null;
		else if (this.applyModePollingInterval.intValue() == 0)
			str = "ADMIN";
		else if (this.applyModePollingInterval.intValue() == 1)
			str = "USER";
		else
			throw new com.ralrora.scm.common.configobject.ValidationException("ThreatTracerOptions/ApplyModePollingInterval: invalid attribute value:" + this.applyModePollingInterval
					+ "!");
		return str;
	}
	public void setOptApplyModePollingInterval(Integer value) {
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.applyModePollingInterval = value;
	}
	public void setOptApplyModePollingIntervalValue(String value) throws com.ralrora.scm.common.configobject.ValidationException {
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if (value == null)
			this.applyModePollingInterval = null;
		else if ("ADMIN".equals(value))
			this.applyModePollingInterval = ThreatTracerOptions.ADMIN;
		else if ("USER".equals(value))
			this.applyModePollingInterval = ThreatTracerOptions.USER;
		else
			throw new com.ralrora.scm.common.configobject.ValidationException("ThreatTracerOptions/ApplyModePollingInterval: invalid attribute value:" + value
					+ "!");
	}

	// ClientFirewallAutoBlock
	private Boolean clientFirewallAutoBlock;
	/**
	 * Defaults to true. It uses the same "1"/"0" encoding as the other Boolean settings.
	 */
	public Boolean getDefClientFirewallAutoBlock() {
		return true;
	}
	public Boolean getOptClientFirewallAutoBlock() {
		return clientFirewallAutoBlock;
	}
	public void setOptClientFirewallAutoBlock(Boolean value) {
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.clientFirewallAutoBlock = value;
	}

	// LockClientFirewallAutoBlock
	private Boolean lockClientFirewallAutoBlock;
	public Boolean getDefLockClientFirewallAutoBlock() {
		return false;
	}
	public Boolean getOptLockClientFirewallAutoBlock() {
		return lockClientFirewallAutoBlock;
	}
	public void setOptLockClientFirewallAutoBlock(Boolean value) {
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.lockClientFirewallAutoBlock = value;
	}

	// ApplyModeClientFirewallAutoBlock
	private Integer applyModeClientFirewallAutoBlock;
	public Integer getDefApplyModeClientFirewallAutoBlock() {
		return ThreatTracerOptions.ADMIN;
	}
	public Integer getOptApplyModeClientFirewallAutoBlock() {
		return applyModeClientFirewallAutoBlock;
	}
	/**
	 * Uses the same mapping as the other four ApplyMode getters; only the field and the exception
	 * text differ.
	 */
	public String getOptApplyModeClientFirewallAutoBlockValue() throws com.ralrora.scm.common.configobject.ValidationException {
		String str = null;
		if (this.applyModeClientFirewallAutoBlock == null)
			str = null;
		else if (this.applyModeClientFirewallAutoBlock.intValue() == 0)
			str = "ADMIN";
		else if (this.applyModeClientFirewallAutoBlock.intValue() == 1)
			str = "USER";
		else
			throw new com.ralrora.scm.common.configobject.ValidationException("ThreatTracerOptions/ApplyModeClientFirewallAutoBlock: invalid attribute value:" + this.applyModeClientFirewallAutoBlock
					+ "!");
		return str;
	}
	public void setOptApplyModeClientFirewallAutoBlock(Integer value) {
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.applyModeClientFirewallAutoBlock = value;
	}
	/**
	 * Parses the last of the five ApplyMode attributes with the same rules as the others.
	 */
	public void setOptApplyModeClientFirewallAutoBlockValue(String value) throws com.ralrora.scm.common.configobject.ValidationException {
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if (value == null)
			this.applyModeClientFirewallAutoBlock = null;
		else if ("ADMIN".equals(value))
			this.applyModeClientFirewallAutoBlock = ThreatTracerOptions.ADMIN;
		else if ("USER".equals(value))
			this.applyModeClientFirewallAutoBlock = ThreatTracerOptions.USER;
		else
			throw new com.ralrora.scm.common.configobject.ValidationException("ThreatTracerOptions/ApplyModeClientFirewallAutoBlock: invalid attribute value:" + value
					+ "!");
	}

	// AbstractSchema methods
	public int getObjectType() {
		// Returns a fixed type code that, together with getObjectTypeName, identifies this class
		// to callers through the AbstractSchema methods.
		return 327839;
	}

	/**
	 * Every new instance starts in the "agent" namespace, which doSerialize later writes as the
	 * NameSpace attribute.
	 */
	public ThreatTracerOptions() {
		this.nameSpace = "agent";
	}

	public String getObjectTypeName() {
		return "ThreatTracerOptions";
	}

	/**
	 * The body is empty, so the validate() calls at the start of exportToElement and doSerialize
	 * check nothing. Invalid ApplyMode codes surface instead from the Value getters during export.
	 */
	public void validate() throws com.ralrora.scm.common.configobject.ValidationException {
	}

	/**
	 * Left empty, so child objects offered during parsing are not stored by this class. Any
	 * children the exporters write come only from what getChildren() already holds.
	 */
	public void placeSonObject(com.ralrora.scm.common.configobject.AbstractSchema sonObject) throws org.xml.sax.SAXException {
	}

	/**
	 * Text content between the tags is ignored because all data travels in attributes.
	 */
	public void putTextContent(String tContent) throws org.xml.sax.SAXException {
	}

	/**
	 * Reads each of the fifteen attributes. A null value (attribute absent) leaves the field as it
	 * was, so parsing onto an existing object merges values rather than replacing them.
	 */
	public void initByAttributes(org.xml.sax.Attributes attris) throws org.xml.sax.SAXException {
		try {
			String value = null;
			value = attris.getValue("EnableThreatTracer");
			if (value != null)
				this.enableThreatTracer = "1".equals(value)?Boolean.TRUE:Boolean.FALSE;

			value = attris.getValue("LockEnableThreatTracer");
			if (value != null)
				this.lockEnableThreatTracer = "1".equals(value)?Boolean.TRUE:Boolean.FALSE;

			value = attris.getValue("ApplyModeEnableThreatTracer");
			// ApplyMode text goes through the Value setter, which validates it and applies the
			// read-only check. The Error thrown on a read-only object is not an Exception, so
			// neither catch clause below wraps it.
			if (value != null)
				this.setOptApplyModeEnableThreatTracerValue(value);

			value = attris.getValue("ResolveSourceComputerIPAddress");
			if (value != null)
				this.resolveSourceComputerIPAddress = "1".equals(value)?Boolean.TRUE:Boolean.FALSE;

			value = attris.getValue("LockResolveSourceComputerIPAddress");
			if (value != null)
				this.lockResolveSourceComputerIPAddress = "1".equals(value)?Boolean.TRUE:Boolean.FALSE;

			value = attris.getValue("ApplyModeResolveSourceComputerIPAddress");
			if (value != null)
				this.setOptApplyModeResolveSourceComputerIPAddressValue(value);

			value = attris.getValue("PollForNetworkSessions");
			if (value != null)
				this.pollForNetworkSessions = "1".equals(value)?Boolean.TRUE:Boolean.FALSE;

			value = attris.getValue("LockPollForNetworkSessions");
			if (value != null)
				this.lockPollForNetworkSessions = "1".equals(value)?Boolean.TRUE:Boolean.FALSE;

			value = attris.getValue("ApplyModePollForNetworkSessions");
			if (value != null)
				this.setOptApplyModePollForNetworkSessionsValue(value);

			value = attris.getValue("PollingInterval");
			if (value != null) {
				try{
					// Long.valueOf rejects text such as "1.5", "" or a number beyond the long
					// range with NumberFormatException. That is turned into ValidationException,
					// which the outer catch then wraps in SAXException.
					this.pollingInterval = Long.valueOf(value);
				} catch (RuntimeException e) {
					throw new com.ralrora.scm.common.configobject.ValidationException("ThreatTracerOptions/PollingInterval: invalid attribute value:"
							+ value + "! " + e.getMessage());
				} catch (Exception e) {
					throw new com.ralrora.scm.common.configobject.ValidationException("ThreatTracerOptions/PollingInterval: invalid attribute value:"
							+ value + "! " + e.getMessage());
				}
			}

			value = attris.getValue("LockPollingInterval");
			if (value != null)
				this.lockPollingInterval = "1".equals(value)?Boolean.TRUE:Boolean.FALSE;

			value = attris.getValue("ApplyModePollingInterval");
			if (value != null)
				this.setOptApplyModePollingIntervalValue(value);

			value = attris.getValue("ClientFirewallAutoBlock");
			if (value != null)
				this.clientFirewallAutoBlock = "1".equals(value)?Boolean.TRUE:Boolean.FALSE;

			value = attris.getValue("LockClientFirewallAutoBlock");
			if (value != null)
				this.lockClientFirewallAutoBlock = "1".equals(value)?Boolean.TRUE:Boolean.FALSE;

			value = attris.getValue("ApplyModeClientFirewallAutoBlock");
			if (value != null)
				this.setOptApplyModeClientFirewallAutoBlockValue(value);

		} catch (RuntimeException e) {
			// Every failure, including a ValidationException from an ApplyMode or PollingInterval
			// value, leaves as a SAXException wrapping the original. Fields read before the
			// failing attribute keep their new values.
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}

	/**
	 * Only forwards to AbstractSchema. Apart from this, read-only handling here consists of the
	 * isReadonly() checks in the setters.
	 */
	public void setReadonly(){
		super.setReadonly();
	}

	/**
	 * Has an empty body, so this class checks nothing here.
	 */
	public void checkIntegrity() throws org.xml.sax.SAXException {
	}

	/**
	 * The DOM counterpart of initByAttributes: it reads the same attributes, uses the same
	 * "1"-means-true rule and the same merge-on-absent behaviour, but reports errors as
	 * ValidationException instead of SAXException.
	 */
	public void importFromElement(org.w3c.dom.Element element) throws com.ralrora.scm.common.configobject.ValidationException {
		// Rejects an element with any other tag name before any field is touched, so a wrong
		// element changes nothing.
		if (!"ThreatTracerOptions".equals(element.getNodeName())) {
			throw new com.ralrora.scm.common.configobject.ValidationException("ThreatTracerOptions: can't import element(" + element.getNodeName() + ")!");
		}

		String value = null;
		// A null result from XMLHelper.getAttribute leaves the field unchanged, just as an absent
		// SAX attribute does.
		value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element, "EnableThreatTracer");
		if (value != null)
			this.enableThreatTracer = "1".equals(value)?Boolean.TRUE:Boolean.FALSE;

		value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element, "LockEnableThreatTracer");
		if (value != null)
			this.lockEnableThreatTracer = "1".equals(value)?Boolean.TRUE:Boolean.FALSE;

		value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element, "ApplyModeEnableThreatTracer");
		// The Value setter validates the ADMIN/USER text here too, and its ValidationException
		// propagates out of this method as it is.
		if (value != null)
			this.setOptApplyModeEnableThreatTracerValue(value);

		value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element, "ResolveSourceComputerIPAddress");
		if (value != null)
			this.resolveSourceComputerIPAddress = "1".equals(value)?Boolean.TRUE:Boolean.FALSE;

		value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element, "LockResolveSourceComputerIPAddress");
		if (value != null)
			this.lockResolveSourceComputerIPAddress = "1".equals(value)?Boolean.TRUE:Boolean.FALSE;

		value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element, "ApplyModeResolveSourceComputerIPAddress");
		if (value != null)
			this.setOptApplyModeResolveSourceComputerIPAddressValue(value);

		value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element, "PollForNetworkSessions");
		if (value != null)
			this.pollForNetworkSessions = "1".equals(value)?Boolean.TRUE:Boolean.FALSE;

		value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element, "LockPollForNetworkSessions");
		if (value != null)
			this.lockPollForNetworkSessions = "1".equals(value)?Boolean.TRUE:Boolean.FALSE;

		value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element, "ApplyModePollForNetworkSessions");
		if (value != null)
			this.setOptApplyModePollForNetworkSessionsValue(value);

		value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element, "PollingInterval");
		if (value != null) {
			try{
				// A malformed number stops the import here: settings read earlier in the method
				// stay changed and the later ones are not read.
				this.pollingInterval = Long.valueOf(value);
			} catch (Exception e) {
				throw new com.ralrora.scm.common.configobject.ValidationException("ThreatTracerOptions/PollingInterval: invalid attribute value:"
						+ value + "! " + e.getMessage());
			}
		}
		
		value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element, "LockPollingInterval");
		if (value != null)
			this.lockPollingInterval = "1".equals(value)?Boolean.TRUE:Boolean.FALSE;

		value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element, "ApplyModePollingInterval");
		if (value != null)
			this.setOptApplyModePollingIntervalValue(value);

		value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element, "ClientFirewallAutoBlock");
		if (value != null)
			this.clientFirewallAutoBlock = "1".equals(value)?Boolean.TRUE:Boolean.FALSE;

		value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element, "LockClientFirewallAutoBlock");
		if (value != null)
			this.lockClientFirewallAutoBlock = "1".equals(value)?Boolean.TRUE:Boolean.FALSE;

		value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element, "ApplyModeClientFirewallAutoBlock");
		if (value != null)
			this.setOptApplyModeClientFirewallAutoBlockValue(value);

	}

	/**
	 * Builds a DOM element with one attribute per non-null field: Booleans as "1"/"0", ApplyMode
	 * codes as "ADMIN"/"USER" and PollingInterval as decimal text. It then appends each child's
	 * exported element. Unlike doSerialize, it writes no NameSpace attribute.
	 */
	public org.w3c.dom.Element exportToElement(org.w3c.dom.Document doc) throws com.ralrora.scm.common.configobject.ValidationException {
		validate();

		org.w3c.dom.Element element = doc.createElement("ThreatTracerOptions");
		if (this.enableThreatTracer != null)
			element.setAttribute("EnableThreatTracer", this.enableThreatTracer.booleanValue() ? "1" : "0");
		if (this.lockEnableThreatTracer != null)
			element.setAttribute("LockEnableThreatTracer", this.lockEnableThreatTracer.booleanValue() ? "1" : "0");
		if (this.applyModeEnableThreatTracer != null)
			element.setAttribute("ApplyModeEnableThreatTracer", this.getOptApplyModeEnableThreatTracerValue());

		if (this.resolveSourceComputerIPAddress != null)
			element.setAttribute("ResolveSourceComputerIPAddress", this.resolveSourceComputerIPAddress.booleanValue() ? "1" : "0");
		if (this.lockResolveSourceComputerIPAddress != null)
			element.setAttribute("LockResolveSourceComputerIPAddress", this.lockResolveSourceComputerIPAddress.booleanValue() ? "1" : "0");
		if (this.applyModeResolveSourceComputerIPAddress != null)
			element.setAttribute("ApplyModeResolveSourceComputerIPAddress", this.getOptApplyModeResolveSourceComputerIPAddressValue());

		if (this.pollForNetworkSessions != null)
			element.setAttribute("PollForNetworkSessions", this.pollForNetworkSessions.booleanValue() ? "1" : "0");
		if (this.lockPollForNetworkSessions != null)
			element.setAttribute("LockPollForNetworkSessions", this.lockPollForNetworkSessions.booleanValue() ? "1" : "0");
		if (this.applyModePollForNetworkSessions != null)
			element.setAttribute("ApplyModePollForNetworkSessions", this.getOptApplyModePollForNetworkSessionsValue());

		if (this.pollingInterval != null)
			element.setAttribute("PollingInterval", this.pollingInterval.toString());
		if (this.lockPollingInterval != null)
			element.setAttribute("LockPollingInterval", this.lockPollingInterval.booleanValue() ? "1" : "0");
		if (this.applyModePollingInterval != null)
			element.setAttribute("ApplyModePollingInterval", this.getOptApplyModePollingIntervalValue());

		if (this.clientFirewallAutoBlock != null)
			element.setAttribute("ClientFirewallAutoBlock", this.clientFirewallAutoBlock.booleanValue() ? "1" : "0");
		if (this.lockClientFirewallAutoBlock != null)
			element.setAttribute("LockClientFirewallAutoBlock", this.lockClientFirewallAutoBlock.booleanValue() ? "1" : "0");
		if (this.applyModeClientFirewallAutoBlock != null)
			element.setAttribute("ApplyModeClientFirewallAutoBlock", this.getOptApplyModeClientFirewallAutoBlockValue());

		// Each child from getChildren() is cast to Transportable, and a child of any other type
		// throws ClassCastException. Children are appended in Vector order.
		Vector v = getChildren();
		for (int i = 0; i < v.size(); i++) {
			com.ralrora.scm.common.configobject.Transportable t = (com.ralrora.scm.common.configobject.Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		return element;
	}

	/**
	 * Writes the same data as exportToElement directly to the stream as UTF-8 XML text. It also
	 * adds a NameSpace attribute when nameSpace is not blank.
	 */
	public void doSerialize(java.io.OutputStream os_for_xml_generating) throws com.ralrora.scm.common.configobject.ValidationException {
		try {
			validate();

			// Each attribute is appended with a trailing space. The trim() before writing removes
			// the last space, so ">" or "/>" follows the final quote directly.
			StringBuffer strAttrs = new StringBuffer();
			strAttrs.append("<ThreatTracerOptions ");

			if (this.enableThreatTracer != null)
				strAttrs.append("EnableThreatTracer=").append(this.enableThreatTracer.booleanValue() ? "\"1\" " : "\"0\" ");
			if (this.lockEnableThreatTracer != null)
				strAttrs.append("LockEnableThreatTracer=").append(this.lockEnableThreatTracer.booleanValue() ? "\"1\" " : "\"0\" ");
			if (this.applyModeEnableThreatTracer != null)
				strAttrs.append("ApplyModeEnableThreatTracer=\"").append(this.getOptApplyModeEnableThreatTracerValue()).append("\" ");

			if (this.resolveSourceComputerIPAddress != null)
				strAttrs.append("ResolveSourceComputerIPAddress=").append(this.resolveSourceComputerIPAddress.booleanValue() ? "\"1\" " : "\"0\" ");
			if (this.lockResolveSourceComputerIPAddress != null)
				strAttrs.append("LockResolveSourceComputerIPAddress=").append(this.lockResolveSourceComputerIPAddress.booleanValue() ? "\"1\" " : "\"0\" ");
			if (this.applyModeResolveSourceComputerIPAddress != null)
				strAttrs.append("ApplyModeResolveSourceComputerIPAddress=\"").append(this.getOptApplyModeResolveSourceComputerIPAddressValue()).append(
						"\" ");

			if (this.pollForNetworkSessions != null)
				strAttrs.append("PollForNetworkSessions=").append(this.pollForNetworkSessions.booleanValue() ? "\"1\" " : "\"0\" ");
			if (this.lockPollForNetworkSessions != null)
				strAttrs.append("LockPollForNetworkSessions=").append(this.lockPollForNetworkSessions.booleanValue() ? "\"1\" " : "\"0\" ");
			if (this.applyModePollForNetworkSessions != null)
				strAttrs.append("ApplyModePollForNetworkSessions=\"").append(this.getOptApplyModePollForNetworkSessionsValue()).append("\" ");

			if (this.pollingInterval != null)
				strAttrs.append("PollingInterval=\"").append(this.pollingInterval.toString()).append("\" ");
			if (this.lockPollingInterval != null)
				strAttrs.append("LockPollingInterval=").append(this.lockPollingInterval.booleanValue() ? "\"1\" " : "\"0\" ");
			if (this.applyModePollingInterval != null)
				strAttrs.append("ApplyModePollingInterval=\"").append(this.getOptApplyModePollingIntervalValue()).append("\" ");

			if (this.clientFirewallAutoBlock != null)
				strAttrs.append("ClientFirewallAutoBlock=").append(this.clientFirewallAutoBlock.booleanValue() ? "\"1\" " : "\"0\" ");
			if (this.lockClientFirewallAutoBlock != null)
				strAttrs.append("LockClientFirewallAutoBlock=").append(this.lockClientFirewallAutoBlock.booleanValue() ? "\"1\" " : "\"0\" ");
			if (this.applyModeClientFirewallAutoBlock != null)
				strAttrs.append("ApplyModeClientFirewallAutoBlock=\"").append(this.getOptApplyModeClientFirewallAutoBlockValue()).append("\" ");
			// A null, empty or whitespace-only namespace is left out entirely rather than written
			// as an empty attribute.
			if(this.nameSpace != null && this.nameSpace.trim().length() > 0){
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			}

			// Example: with only EnableThreatTracer TRUE and PollingInterval 500 set, nameSpace
			// "agent" and no children, the stream receives <ThreatTracerOptions
			// EnableThreatTracer="1" PollingInterval="500" NameSpace="agent"/>.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			boolean closed = false;
			Vector v = getChildren();
			int cNum = 0;
			// With children, the start tag is closed with '>' and each child writes itself in
			// order before the end tag. Without children, the flag stays false and the tag is
			// self-closed.
			if ((cNum = v.size()) > 0) {
				os_for_xml_generating.write('>');

				closed = true;

				for (int i = 0; i < v.size(); i++) {
					com.ralrora.scm.common.configobject.Transportable t = (com.ralrora.scm.common.configobject.Transportable) v.get(i);
					t.doSerialize(os_for_xml_generating);
				}

			}

			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</ThreatTracerOptions>".getBytes("UTF-8"));
			}

		} catch (java.io.IOException e) {
			// An IOException is rewrapped keeping only its message. Bytes already written before
			// the failure remain on the stream.
			throw new com.ralrora.scm.common.configobject.ValidationException(e.getMessage());
		}
	}

}
