/*
 * Models one NtrPolicy configuration element: its attributes sit in nullable fields, and its
 * SourceInfo and LPSCustomPacFile children sit in two inherited child groups. It can be filled in
 * three ways: SAX parsing through initByAttributes followed by placeSonObject for each parsed
 * child, DOM import through importFromElement, or the public setters and add methods. Those
 * setters and add methods throw an Error once setReadonly has run. Output goes either to a DOM
 * element (exportToElement) or straight to a UTF-8 stream (doSerialize), and both call validate
 * first, so Id and Name must be set. Booleans travel as "1"/"0" and RedirectionMethod as the names
 * WEB or FULL.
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
 * Corresponding to element "NtrPolicy".
 */
public class NtrPolicy extends TopLevelObject implements NamedObject,
EnabledObject{
	/**
	 * WEB and FULL are the only values that getOptRedirectionMethodValue and
	 * setOptRedirectionMethodValue map to and from the attribute strings "WEB" and "FULL"; any
	 * other stored integer makes export fail.
	 */
	public static final Integer   WEB              = Integer.valueOf(0);
	public static final Integer   FULL             = Integer.valueOf(1);
	/** TrafficIdentification values: by console user, by assigned user, or by process. */
	public static final Integer   CONSOLE          = Integer.valueOf(0);
	/**
	 * Parsing stores whatever integer the TrafficIdentification attribute holds; within this class
	 * only getDefTrafficIdentification refers to these constants.
	 */
	public static final Integer   ASSIGNED         = Integer.valueOf(1);
	public static final Integer   PROCESS          = Integer.valueOf(2);
	private static final long serialVersionUID = 1L;

	/**
	 * Each attribute field stays null until it is set or parsed. Null means the attribute is
	 * absent: every export path skips null fields, and the matching getDef method returns a fixed
	 * value that is never written into the field.
	 */
	private String            id;
	private String            name;
    private String            description;
    private String            refId;
    private String            creator;
    /**
     * Boolean objects rather than primitives give three states (unset, true, false), so an unset
     * flag is omitted from output instead of being written as "0".
     */
    private Boolean           enable;
    private Boolean           locked;
    private Boolean           enableNTR;
    private Boolean           installCertificate;
    private String            pacFileURL;
    private Boolean           enableLps;
    private Boolean           lockLps;
    private Integer           lpsPort;
    private Boolean           enableCia;
    /**
     * These two strings are copied as-is from input; on output, doSerialize passes them through
     * checkXMLContent and exportToElement hands them to the DOM.
     */
    private String            ciaCustomerToken;
    private String            ciaPsk;
    private Integer           ciaPskVersion;
    /**
     * Parsed with Integer.valueOf, so "1" becomes ASSIGNED and "x" becomes a ValidationException
     * naming TrafficIdentification.
     */
    private Integer           trafficIdentification;
    private Boolean           allowFailOpen;
    private Boolean           enableLPSCustomPac;
    /**
     * Holds WEB or FULL when it is set through setOptRedirectionMethodValue;
     * setOptRedirectionMethod accepts any Integer, and a value such as 5 only fails later when the
     * name is requested.
     */
    private Integer           redirectionMethod;
	
	/**
	 * Delegates to this(true), so the object is initialised by init() before the child groups are
	 * registered.
	 */
	public NtrPolicy() {
		this(true);
	}

	/**
	 * With needInit false the init() call is skipped, but the namespace and both child groups are
	 * still set up, so the child accessors work either way.
	 */
	public NtrPolicy(boolean needInit) {
		super();
		// doSerialize writes this value out as the NameSpace attribute, but only while it is
		// non-blank.
		nameSpace = "schema";
		if (needInit) {
			init();
		}
		// 818: SourceInfo children, 821: optional LPSCustomPacFile child
		children.put(818,
				new ChildGroup(0, Integer.MAX_VALUE));
		// Both groups must exist before any accessor runs, because getSourceInfo,
		// getSourceInfoCount and getOptLPSCustomPacFile call children.get(818) or
		// children.get(821) and use the result without a null check.
		children.put(821, new ChildGroup(0, 1));
	}

	/**
	 * Matches the element name that importFromElement requires and that both export paths write.
	 */
	public String getObjectTypeName() {
		return "NtrPolicy";
	}

	/**
	 * Corresponding to attribute "Id"
	 */
	public String getId() {
		return id;
	}

	/**
	 * Every setter here follows the same order: throw an Error if the object is read-only, then
	 * mark it dirty, then assign. Because the check comes first, a rejected change never leaves
	 * the object marked dirty.
	 */
	public void setId(String value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		setDirty();
		id = value;
	}

	/**
	 * Corresponding to attribute "Name"
	 */
	public String getName() {
		return name;
	}

	public void setName(String value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		setDirty();
		name = value;
	}

	/**
	 * Corresponding to attribute "Description"
	 */
	public String getOptDescription() {
		return description;
	}

	public void setOptDescription(String value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		setDirty();
		description = value;
	}

	/**
	 * Corresponding to attribute "RefId"
	 */
	public String getOptRefId() {
		return refId;
	}

	public void setOptRefId(String value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		setDirty();
		refId = value;
	}

	/**
	 * Corresponding to attribute "Creator"
	 */
	public String getOptCreator() {
		return creator;
	}

	public void setOptCreator(String value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		setDirty();
		creator = value;
	}

	/**
	 * Corresponding to attribute "Enable"
	 */
	public Boolean getOptEnable() {
		return enable;
	}

	/**
	 * A missing Enable attribute leaves getOptEnable returning null, while this default reports
	 * TRUE; the two must be combined by the caller, since nothing here substitutes the default.
	 */
	public Boolean getDefEnable() {
		return Boolean.TRUE;
	}

	public void setOptEnable(Boolean value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		setDirty();
		enable = value;
	}

	/**
	 * Corresponding to attribute "Locked"
	 */
	public Boolean getDefLocked() {
		// Locked defaults to FALSE, but a null locked field is still omitted from output rather
		// than written as "0".
		return Boolean.FALSE;
	}

	public Boolean getOptLocked() {
		return locked;
	}

	public void setOptLocked(Boolean value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		setDirty();
		locked = value;
	}

	/**
	 * Corresponding to attribute "EnableNTR"
	 */
	public Boolean getDefEnableNTR() {
		return Boolean.FALSE;
	}
	
	public Boolean getOptEnableNTR() {
		return enableNTR;
	}

	public void setOptEnableNTR(Boolean value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		setDirty();
		enableNTR = value;
	}

	/**
	 * Corresponding to attribute "InstallCertificate"
	 */
	public Boolean getDefInstallCertificate() {
		return Boolean.FALSE;
	}
	
	public Boolean getOptInstallCertificate() {
		return installCertificate;
	}

	public void setOptInstallCertificate(Boolean value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		setDirty();
		installCertificate = value;
	}

	/**
	 * Corresponding to attribute "PacFileURL"
	 */
	public String getOptPacFileURL() {
		return pacFileURL;
	}

	public void setOptPacFileURL(String value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		setDirty();
		pacFileURL = value;
	}

	/**
	 * Corresponding to attribute "EnableLps"
	 */
	public Boolean getDefEnableLps () {
		return Boolean.FALSE;
	}
	
	public Boolean getOptEnableLps() {
		return enableLps;
	}

	public void setOptEnableLps(Boolean value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		setDirty();
		enableLps = value;
	}

	/**
	 * Corresponding to attribute "LockLps"
	 */
	public Boolean getDefLockLps() {
		return Boolean.FALSE;
	}
	
	public Boolean getOptLockLps () {
		return lockLps;
	}

	public void setOptLockLps (Boolean value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		setDirty();
		lockLps = value;
	}

	/**
	 * Corresponding to attribute "LpsPort"
	 */
	public Integer getDefLpsPort() {
		// The default port 2968 is only returned, never stored, so exportToElement and doSerialize
		// omit LpsPort until setOptLpsPort or parsing supplies a value.
		return Integer.valueOf(2968);
	}
	
	public Integer getOptLpsPort () {
		return lpsPort;
	}

	public void setOptLpsPort(Integer value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		setDirty();
		lpsPort = value;
	}

	/**
	 * Corresponding to attribute "EnableCia"
	 */
	public Boolean getDefEnableCia() {
		return Boolean.FALSE;
	}
	
	public Boolean getOptEnableCia () {
		return enableCia;
	}

	public void setOptEnableCia (Boolean value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		setDirty();
		enableCia = value;
	}

	/**
	 * Corresponding to attribute "CiaCustomerToken"
	 */
	public String getDefCiaCustomerToken() {
		// An empty-string default, distinct from the null returned by getOptCiaCustomerToken when
		// the attribute is absent.
		return "";
	}
	
	public String getOptCiaCustomerToken () {
		return ciaCustomerToken;
	}

	public void setOptCiaCustomerToken (String value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		setDirty();
		ciaCustomerToken = value;
	}

	/**
	 * Corresponding to attribute "CiaPsk"
	 */
	public String getDefCiaPsk() {
		return "";
	}
	
	public String getOptCiaPsk () {
		return ciaPsk;
	}

	public void setOptCiaPsk (String value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		setDirty();
		ciaPsk = value;
	}

	/**
	 * Corresponding to attribute "CiaPskVersion"
	 */
	public Integer getDefCiaPskVersion() {
		// Default version 0; the field itself stays null until it is set or parsed.
		return Integer.valueOf(0);
	}
	
	public Integer getOptCiaPskVersion () {
		return ciaPskVersion;
	}

	public void setOptCiaPskVersion (Integer value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		setDirty();
		ciaPskVersion = value;
	}

	/**
	 * Defaults to CONSOLE, which is 0.
	 */
	public Integer getDefTrafficIdentification() {
		return CONSOLE;
	}

	public Integer getOptTrafficIdentification () {
		return trafficIdentification;
	}

	public void setOptTrafficIdentification (Integer value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		setDirty();
		trafficIdentification = value;
	}

	/**
	 * Corresponding to attribute "AllowFailOpen"
	 */
	public Boolean getDefAllowFailOpen() {
		return Boolean.FALSE;
	}
	
	public Boolean getOptAllowFailOpen() {
		return allowFailOpen;
	}

	public void setOptAllowFailOpen(Boolean value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		setDirty();
		allowFailOpen = value;
	}

	/**
	 * Corresponding to attribute "EnableLPSCustomPac"
	 */
	public Boolean getDefEnableLPSCustomPac() {
		return Boolean.FALSE;
	}
	
	public Boolean getOptEnableLPSCustomPac() {
		return enableLPSCustomPac;
	}

	public void setOptEnableLPSCustomPac(Boolean value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		setDirty();
		enableLPSCustomPac = value;
	}

	/**
	 * Corresponding to attribute "RedirectionMethod"
	 */
	public Integer getDefRedirectionMethod() {
		// Defaults to WEB, which is 0.
		return WEB;
	}
	
	public Integer getOptRedirectionMethod() {
		return redirectionMethod;
	}

	/**
	 * Converts the stored integer to its attribute name: 0 gives "WEB" and 1 gives "FULL". A value
	 * of 2 throws a ValidationException whose message ends "invalid attribute value:2!". A null
	 * field returns null without throwing.
	 */
	public String getOptRedirectionMethodValue() throws ValidationException {
		if (redirectionMethod == null)
			return null;
		String s = null;
		switch (redirectionMethod.intValue()) {
		case 0:
			s = "WEB";
			break;
		case 1:
			s = "FULL";
			break;
		default:
			throw new ValidationException(
					"NtrPolicy/RedirectionMethod: invalid attribute value:"
							+ redirectionMethod + "!");
		}
		return s;
	}

	public void setOptRedirectionMethod(Integer value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		setDirty();
		redirectionMethod = value;
	}

	/**
	 * Looks up the attribute name and stores the matching constant; both parse paths route
	 * RedirectionMethod through here. The match is case-sensitive, so "web" throws a
	 * ValidationException.
	 */
	public void setOptRedirectionMethodValue(String value)
			throws ValidationException {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		// A null name clears the field and returns at once, so the name comparisons below never
		// see null.
		if (value == null) {
			redirectionMethod = null;
			return;
		} else if ("WEB".equals(value))
			redirectionMethod = WEB;
		else if ("FULL".equals(value))
			redirectionMethod = FULL;
		else
			throw new ValidationException(
					"NtrPolicy/RedirectionMethod: invalid attribute value:"
							+ value + "!");
	}

	/**
	 * The read-only check runs before addChild, so a read-only policy rejects new SourceInfo
	 * children with an Error; the index form inserts at the given position through addChild(index,
	 * value).
	 */
	public void addSourceInfo(SourceInfo value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		addChild(value);
	}

	public void addSourceInfo(int index, SourceInfo value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		addChild(index, value);
	}

	/**
	 * Builds a fresh Vector on every call, so adding to or removing from the returned Vector does
	 * not change the stored children. Each child is cast to SourceInfo as it is copied.
	 */
	public Vector<SourceInfo> getSourceInfo() {
		Vector<SourceInfo> v = new Vector<SourceInfo>();
		for (Transportable child : children
				.get(818)) {
			v.add((SourceInfo) child);
		}
		return v;
	}

	/**
	 * Returns the size of the group keyed 818; a policy with no SourceInfo children returns 0.
	 */
	public int getSourceInfoCount() {
		ChildGroup childGroup = children
				.get(818);
		return childGroup.size();
	}

	public SourceInfo getSourceInfo(int index) {
		ChildGroup childGroup = children
				.get(818);
		return (SourceInfo) (childGroup.get(index));
	}

	/**
	 * Replaces the child at index through setChild, after the same read-only check as the other
	 * setters.
	 */
	public void setSourceInfo(int index, SourceInfo value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		setChild(index, value);
	}

	public void removeSourceInfo(SourceInfo value) {
		removeChild(value);
	}

	/**
	 * Returns the first and only entry of group 821, or null when that group is empty.
	 */
	public LPSCustomPacFile getOptLPSCustomPacFile() {
		ChildGroup childGroup = children
				.get(821);
		if (childGroup.size() > 0) {
			return (LPSCustomPacFile) (childGroup.get(0));
		}
		return null;
	}

	/**
	 * Passing null removes the current LPSCustomPacFile if there is one and does nothing
	 * otherwise; a non-null value is handed to setChild.
	 */
	public void setOptLPSCustomPacFile(LPSCustomPacFile value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		if (value == null) {
			LPSCustomPacFile obj = getOptLPSCustomPacFile();
			if (obj != null)
				removeChild(obj);
		} else
			setChild(value);
	}

	public int getObjectType() {
		return 820;
	}

	/**
	 * Checks only that Id and Name are non-null, so empty strings pass. Both export paths call
	 * this first, so a policy without a Name cannot be written at all.
	 */
	public void validate() throws ValidationException {
		if (id == null) {
			throw new ValidationException("NtrPolicy/Id: attribute is required!");
		}
		if (name == null) {
			throw new ValidationException(
					"NtrPolicy/Name: attribute is required!");
		}
	}

	/**
	 * The SAX side calls this for each completed child object. ObsoleteItem, SourceInfo and
	 * LPSCustomPacFile are stored, and the object is marked not clean after each. Any other child
	 * type is ignored without error.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		if (sonObject instanceof ObsoleteItem) {
			addObsoleteItem((ObsoleteItem) sonObject);
			setClean(false);
			return;
		} else if (sonObject instanceof SourceInfo) {
			// Failures from the add are rethrown as SAXException so they surface through the
			// parser's own error path.
			try {
				this.addSourceInfo((SourceInfo) sonObject);
				setClean(false);
				return;
			} catch (RuntimeException ex) {
				throw new SAXException(ex);
			} catch (Exception ex) {
				throw new SAXException(ex);
			}
		} else if (sonObject instanceof LPSCustomPacFile) {
			try {
				this.setOptLPSCustomPacFile((LPSCustomPacFile) sonObject);
				setClean(false);
				return;
			} catch (RuntimeException ex) {
				throw new SAXException(ex);
			} catch (Exception ex) {
				throw new SAXException(ex);
			}
		}
	}

	public void putTextContent(String tContent) throws SAXException {
		// this element can't contains any text data.
	}

	/**
	 * Fills the fields from SAX attributes. Id and Name are required, and either one missing stops
	 * parsing. A boolean is true only for the exact text "1", so Enable="true" stores false.
	 * Integers go through Integer.valueOf, so LpsPort="80a" is rejected. Every failure, including
	 * ValidationException, leaves as a SAXException.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			String value = attris.getValue("Id");
			if (value == null) {
				throw new ValidationException(
						"NtrPolicy/Id: attribute is required!");
			}
			// Assigns the field directly instead of calling setId, so this path neither checks
			// read-only state nor marks the object dirty.
			this.id = value;
			value = attris.getValue("Name");
			if (value == null) {
				throw new ValidationException(
						"NtrPolicy/Name: attribute is required!");
			}
			this.name = value;
			value = attris.getValue("Description");
			if (value != null)
				this.description = value;
			value = attris.getValue("RefId");
			if (value != null)
				this.refId = value;
			value = attris.getValue("Creator");
			if (value != null)
				this.creator = value;
			value = attris.getValue("Enable");
			if (value != null) {
				// An attribute that is present but empty, such as Enable="", stores false rather
				// than leaving the field null.
				this.enable = "1".equals(value);
			}
			value = attris.getValue("Locked");
			if (value != null) {
				this.locked = "1".equals(value);
			}
			value = attris.getValue("EnableNTR");
			if (value != null) {
				this.enableNTR = "1".equals(value);
			}
			value = attris.getValue("InstallCertificate");
			if (value != null) {
				this.installCertificate = "1".equals(value);
			}
			value = attris.getValue("PacFileURL");
			if (value != null)
				this.pacFileURL = value;
			value = attris.getValue("EnableLps");
			if (value != null) {
				this.enableLps = "1".equals(value);
			}
			value = attris.getValue("LockLps");
			if (value != null) {
				this.lockLps = "1".equals(value);
			}
			// For example, LpsPort="8080" stores 8080, while "port" raises a ValidationException
			// that names LpsPort and carries the parse error message.
			value = attris.getValue("LpsPort");
			if (value != null) {
				try {
					this.lpsPort = Integer.valueOf(value);
				} catch (RuntimeException ex) {
					throw new ValidationException(
							"NtrPolicy/LpsPort: invalid attribute value:"
									+ value + "! " + ex.getMessage());
				} catch (Exception ex) {
					throw new ValidationException(
							"NtrPolicy/LpsPort: invalid attribute value:"
									+ value + "! " + ex.getMessage());
				}
			}
			value = attris.getValue("EnableCia");
			if (value != null) {
				this.enableCia = "1".equals(value);
			}
			value = attris.getValue("CiaCustomerToken");
			if (value != null)
				this.ciaCustomerToken = value;
			value = attris.getValue("CiaPsk");
			if (value != null)
				this.ciaPsk = value;
			value = attris.getValue("CiaPskVersion");
			if (value != null) {
				try {
					this.ciaPskVersion = Integer.valueOf(value);
				} catch (RuntimeException ex) {
					throw new ValidationException(
							"NtrPolicy/CiaPskVersion: invalid attribute value:"
									+ value + "! " + ex.getMessage());
				} catch (Exception ex) {
					throw new ValidationException(
							"NtrPolicy/CiaPskVersion: invalid attribute value:"
									+ value + "! " + ex.getMessage());
				}
			}

			value = attris.getValue("TrafficIdentification");
			if (value != null) {
				try {
					this.trafficIdentification = Integer.valueOf(value);
				} catch (RuntimeException ex) {
					throw new ValidationException(
							"NtrPolicy/TrafficIdentification: invalid attribute value:"
									+ value + "! " + ex.getMessage());
				} catch (Exception ex) {
					throw new ValidationException(
							"NtrPolicy/TrafficIdentification: invalid attribute value:"
									+ value + "! " + ex.getMessage());
				}
			}
			value = attris.getValue("AllowFailOpen");
			if (value != null) {
				this.allowFailOpen = "1".equals(value);
			}
			value = attris.getValue("EnableLPSCustomPac");
			if (value != null) {
				this.enableLPSCustomPac = "1".equals(value);
			}
			// RedirectionMethod goes through the setter, so it is subject to the read-only check
			// and accepts only "WEB" or "FULL".
			value = attris.getValue("RedirectionMethod");
			if (value != null) {
				this.setOptRedirectionMethodValue(value);
			}
			// Runs after every named attribute has been read, so it sees the object already
			// populated.
			readElement(attris);
		} catch (RuntimeException ex) {
			throw new SAXException(ex);
		} catch (Exception ex) {
			throw new SAXException(ex);
		}
	}

	/**
	 * Calls super first, then marks each SourceInfo child, the LPSCustomPacFile child if one
	 * exists, and each obsolete item read-only, so no child can be changed through this policy
	 * afterward.
	 */
	public void setReadonly() {
		super.setReadonly();

		int objCnt = getSourceInfoCount();
		for (int i = 0; i < objCnt; i++)
			getSourceInfo(i).setReadonly();

		if (getOptLPSCustomPacFile() != null)
			getOptLPSCustomPacFile().setReadonly();

		// The obsolete-item count is re-read on each pass rather than cached, unlike the
		// SourceInfo loop above.
		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}

	public void checkIntegrity() throws SAXException {

	}

	/**
	 * The DOM counterpart of initByAttributes. It requires the exact element name "NtrPolicy" and
	 * applies the same attribute rules, but throws ValidationException directly instead of
	 * wrapping it. It then imports every SourceInfo child, the first LPSCustomPacFile, and the
	 * ObsoleteItem elements.
	 */
	public void importFromElement(Element element) throws ValidationException {		
		if (!"NtrPolicy".equals(element.getNodeName())) {
			throw new ValidationException("NtrPolicy: can't import element("
					+ element.getNodeName() + ")!");
		}
		
		String value = XMLHelper.getAttribute(element, "Id");
		if (value == null) {
			throw new ValidationException("NtrPolicy/Id: attribute is required!");
		}
		this.id = value;
		
		value = XMLHelper.getAttribute(element, "Name");
		if (value == null) {
			throw new ValidationException(
					"NtrPolicy/Name: attribute is required!");
		}
		this.name = value;
		value = XMLHelper.getAttribute(element, "Description");
		if (value != null)
			this.description = value;
		value = XMLHelper.getAttribute(element, "RefId");
		if (value != null)
			this.refId = value;
		value = XMLHelper.getAttribute(element, "Creator");
		if (value != null)
			this.creator = value;
		value = XMLHelper.getAttribute(element, "Enable");
		if (value != null) {
			this.enable = "1".equals(value);
		}
		value = XMLHelper.getAttribute(element, "Locked");
		if (value != null) {
			this.locked = "1".equals(value);
		}
		value = XMLHelper.getAttribute(element, "EnableNTR");
		if (value != null) {
			this.enableNTR = "1".equals(value);
		}
		value = XMLHelper.getAttribute(element, "InstallCertificate");
		if (value != null) {
			this.installCertificate = "1".equals(value);
		}
		value = XMLHelper.getAttribute(element, "PacFileURL");
		if (value != null)
			this.pacFileURL = value;
		value = XMLHelper.getAttribute(element, "EnableLps");
		if (value != null) {
			this.enableLps = "1".equals(value);
		}
		value = XMLHelper.getAttribute(element, "LockLps");
		if (value != null) {
			this.lockLps = "1".equals(value);
		}
		// Only Exception is caught here, which still covers the NumberFormatException that
		// Integer.valueOf throws for text such as "abc".
		value = XMLHelper.getAttribute(element, "LpsPort");
		if (value != null) {
			try {
				this.lpsPort = Integer.valueOf(value);
			} catch (Exception ex) {
				throw new ValidationException(
						"NtrPolicy/LpsPort: invalid attribute value:"
								+ value + "! " + ex.getMessage());
			}
		}
		value = XMLHelper.getAttribute(element, "EnableCia");
		if (value != null) {
			this.enableCia = "1".equals(value);
		}
		value = XMLHelper.getAttribute(element, "CiaCustomerToken");
		if (value != null)
			this.ciaCustomerToken = value;
		value = XMLHelper.getAttribute(element, "CiaPsk");
		if (value != null)
			this.ciaPsk = value;
		value = XMLHelper.getAttribute(element, "CiaPskVersion");
		if (value != null) {
			try {
				this.ciaPskVersion = Integer.valueOf(value);
			} catch (Exception ex) {
				throw new ValidationException(
						"NtrPolicy/CiaPskVersion: invalid attribute value:"
								+ value + "! " + ex.getMessage());
			}
		}

		value = XMLHelper.getAttribute(element, "TrafficIdentification");
		if (value != null) {
			try {
				this.trafficIdentification = Integer.valueOf(value);
			} catch (Exception ex) {
				throw new ValidationException(
						"NtrPolicy/TrafficIdentification: invalid attribute value:"
								+ value + "! " + ex.getMessage());
			}
		}
		value = XMLHelper.getAttribute(element, "AllowFailOpen");
		if (value != null) {
			this.allowFailOpen = "1".equals(value);
		}
		value = XMLHelper.getAttribute(element, "EnableLPSCustomPac");
		if (value != null) {
			this.enableLPSCustomPac = "1".equals(value);
		}
		value = XMLHelper.getAttribute(element, "RedirectionMethod");
		if (value != null) {
			this.setOptRedirectionMethodValue(value);
		}
		
		// Each SourceInfo element is imported into a new object before it is added, so a malformed
		// child aborts the import before any partial child is attached.
		ArrayList<Element> v = XMLHelper.getChildElementByName(element,
				"SourceInfo");
		for (int i = 0; i < v.size(); i++) {
			SourceInfo sourceInfoObj = new SourceInfo();
			sourceInfoObj.importFromElement(v.get(i));
			this.addSourceInfo(sourceInfoObj);
		}
		// Only the first LPSCustomPacFile element is used; any further elements with that name are
		// ignored.
		v = XMLHelper.getChildElementByName(element, "LPSCustomPacFile");
		if (v.size() > 0) {
			LPSCustomPacFile lPSCustomPacFileObj = new LPSCustomPacFile();
			lPSCustomPacFileObj.importFromElement(v.get(0));
			this.setOptLPSCustomPacFile(lPSCustomPacFileObj);
		}
		
		// Each ObsoleteItem must carry DeletedI, and a missing one throws. DeletedT is optional
		// and parsed with Long.parseLong, so DeletedT="12x" raises a ValidationException.
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(
				element, "ObsoleteItem");
		for (int i = 0; i < obsoleteItems.size(); i++) {
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if (deletedI == null) {
				throw new ValidationException(
						"NtrPolicy/ObsoleteItem/DeletedI: element is require!");
			}
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null) {
				try {
					obItem.setDeletedT(Long.parseLong(deletedT));
				}catch(Exception ex){
					throw new ValidationException("NtrPolicy/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
				}
			}
			this.addObsoleteItem(obItem);
		}
		
		// readElement runs last; the object is then marked not clean.
		readElement(element);
		this.setClean(false);
	}

	/**
	 * Builds a DOM element. validate runs first, so a missing Id or Name throws before the element
	 * is created. Only non-null fields become attributes, and booleans are written as "1" or "0".
	 * The children follow in getChildren order, then one ObsoleteItem element per obsolete item,
	 * and finally updateElement.
	 */
	public Element exportToElement(Document doc) throws ValidationException {
		validate();
		Element element = doc.createElement("NtrPolicy");
		if (this.id != null)
			element.setAttribute("Id", this.id);
		if (this.name != null)
			element.setAttribute("Name", this.name);
		if (this.description != null)
			element.setAttribute("Description", this.description);
		if (this.refId != null)
			element.setAttribute("RefId", this.refId);
		if (this.creator != null)
			element.setAttribute("Creator", this.creator);
		if (this.enable != null) {
			element.setAttribute("Enable", this.enable.booleanValue() ? "1"
					: "0");
		}
		if (this.locked != null) {
			element.setAttribute("Locked", this.locked.booleanValue() ? "1"
					: "0");
		}
		if (this.enableNTR != null) {
			element.setAttribute("EnableNTR", this.enableNTR.booleanValue() ? "1"
					: "0");
		}
		if (this.installCertificate != null) {
			element.setAttribute("InstallCertificate", this.installCertificate.booleanValue() ? "1"
					: "0");
		}
		if (this.pacFileURL != null)
			element.setAttribute("PacFileURL", this.pacFileURL);
		if (this.enableLps != null) {
			element.setAttribute("EnableLps", this.enableLps.booleanValue() ? "1"
					: "0");
		}
		if (this.lockLps != null) {
			element.setAttribute("LockLps", this.lockLps.booleanValue() ? "1"
					: "0");
		}
		if (this.lpsPort != null) {
			element.setAttribute("LpsPort", this.lpsPort.toString());
		}
		if (this.enableCia != null) {
			element.setAttribute("EnableCia", this.enableCia.booleanValue() ? "1"
					: "0");
		}
		if (this.ciaCustomerToken != null)
			element.setAttribute("CiaCustomerToken", this.ciaCustomerToken);
		if (this.ciaPsk != null)
			element.setAttribute("CiaPsk", this.ciaPsk);
		if (this.ciaPskVersion != null) {
			element.setAttribute("CiaPskVersion", this.ciaPskVersion.toString());
		}

		if (this.trafficIdentification != null) {
			element.setAttribute("TrafficIdentification", this.trafficIdentification.toString());
		}
		if (this.allowFailOpen != null) {
			element.setAttribute("AllowFailOpen", this.allowFailOpen.booleanValue() ? "1"
					: "0");
		}
		if (this.enableLPSCustomPac != null) {
			element.setAttribute("EnableLPSCustomPac", this.enableLPSCustomPac.booleanValue() ? "1"
					: "0");
		}
		// Uses the name lookup, so a stored value other than 0 or 1 throws here and no element is
		// returned.
		if (this.redirectionMethod != null) {
			element.setAttribute("RedirectionMethod", this
					.getOptRedirectionMethodValue());
		}
		
		// Every child, SourceInfo or LPSCustomPacFile, is exported through its own exportToElement
		// and appended in the order getChildren returns.
		Vector<?> v = this.getChildren();
		Transportable t;
		for (int i = 0; i < v.size(); i++) {
			t = (Transportable) (v.get(i));
			element.appendChild(t.exportToElement(doc));
		}
		for (int i = 0; i < this.getObsoleteItemCount(); i++) {
			ObsoleteItem o = this.getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// A DeletedT of -1 is left out, so an item without a deletion time carries only
			// DeletedI.
			if (o.getDeletedT() != -1)
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			element.appendChild(e);
		}
		updateElement(element);
		return element;
	}

	/**
	 * Do serialize of the object without metadata.
	 * 
	 * @param os_for_xml_generating
	 *            the stream used to store xml.
	 * @throws ValidationException
	 *             whenever any validation problem is found.
	 */
	public void doSerialize(java.io.OutputStream os_for_xml_generating)
			throws ValidationException {
		// Writes the same XML as the two-argument form with appendMetadata false, so no Metadata
		// element is written.
		this.doSerialize(os_for_xml_generating, false);
	}

	/**
	 * Do serialize of the object.
	 * 
	 * @param os_for_xml_generating
	 *            the stream used to store xml.
	 * @param appendMetadata
	 *            when true, serialize the metadata to xml.
	 * @throws ValidationException
	 *             whenever any validation problem is found.
	 */
	public void doSerialize(java.io.OutputStream os_for_xml_generating,
			boolean appendMetadata) throws ValidationException {
		// Streams the element as text rather than through DOM. The opening tag is assembled in a
		// StringBuffer, with each attribute followed by a space. Free-text values pass through
		// checkXMLContent before they are appended, while numbers and the "1"/"0" flags are
		// appended directly.
		try {
			validate();
			StringBuffer strAttrs = new StringBuffer("<NtrPolicy ");
			if (this.id != null)
				strAttrs.append("Id=\"").append(checkXMLContent(this.id)).append("\" ");
			if (this.name != null)
				strAttrs.append("Name=\"").append(checkXMLContent(this.name)).append("\" ");
			if (this.description != null)
				strAttrs.append("Description=\"").append(checkXMLContent(this.description)).append("\" ");
			if (this.refId != null)
				strAttrs.append("RefId=\"").append(checkXMLContent(this.refId)).append("\" ");
			if (this.creator != null)
				strAttrs.append("Creator=\"").append(checkXMLContent(this.creator)).append("\" ");
			if (this.enable != null) {
				strAttrs.append("Enable=").append(
						(this.enable.booleanValue() ? "\"1\" " : "\"0\" "));
			}
			if (this.locked != null) {
				strAttrs.append("Locked=").append(
						(this.locked.booleanValue() ? "\"1\" " : "\"0\" "));
			}
			if (this.enableNTR != null) {
				strAttrs.append("EnableNTR=").append(
						(this.enableNTR.booleanValue() ? "\"1\" " : "\"0\" "));
			}
			if (this.installCertificate != null) {
				strAttrs.append("InstallCertificate=").append(
						(this.installCertificate.booleanValue() ? "\"1\" " : "\"0\" "));
			}
			if (this.pacFileURL != null)
				strAttrs.append("PacFileURL=\"").append(checkXMLContent(this.pacFileURL)).append("\" ");
			if (this.enableLps != null) {
				strAttrs.append("EnableLps=").append(
						(this.enableLps.booleanValue() ? "\"1\" " : "\"0\" "));
			}
			if (this.lockLps != null) {
				strAttrs.append("LockLps=").append(
						(this.lockLps.booleanValue() ? "\"1\" " : "\"0\" "));
			}
			if (this.lpsPort != null) {
				strAttrs.append("LpsPort=\"").append(this.lpsPort.toString()).append("\" ");
			}
			if (this.enableCia != null) {
				strAttrs.append("EnableCia=").append(
						(this.enableCia.booleanValue() ? "\"1\" " : "\"0\" "));
			}
			if (this.ciaCustomerToken != null)
				strAttrs.append("CiaCustomerToken=\"").append(checkXMLContent(this.ciaCustomerToken)).append("\" ");
			if (this.ciaPsk != null)
				strAttrs.append("CiaPsk=\"").append(checkXMLContent(this.ciaPsk)).append("\" ");
			if (this.ciaPskVersion != null) {
				strAttrs.append("CiaPskVersion=\"").append(this.ciaPskVersion.toString()).append("\" ");
			}

			if (this.trafficIdentification != null) {
				strAttrs.append("TrafficIdentification=\"").append(this.trafficIdentification.toString()).append("\" ");
			}
			if (this.allowFailOpen != null) {
				strAttrs.append("AllowFailOpen=").append(
						(this.allowFailOpen.booleanValue() ? "\"1\" " : "\"0\" "));
			}
			if (this.enableLPSCustomPac != null) {
				strAttrs.append("EnableLPSCustomPac=").append(
						(this.enableLPSCustomPac.booleanValue() ? "\"1\" " : "\"0\" "));
			}
			if (this.redirectionMethod != null) {
				strAttrs.append("RedirectionMethod=\"").append(this
						.getOptRedirectionMethodValue()).append("\" ");
			}
			// The constructor sets "schema", so NameSpace normally appears in the output; a blank
			// or null nameSpace drops it.
			if (this.nameSpace != null && this.nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			}
			
			// These four attributes are written unconditionally, from getI, getT, getD and getV,
			// even when the optional fields are all null.
			strAttrs.append("_i=\"").append(this.getI()).append("\" ");
			strAttrs.append("_t=\"").append(this.getT()).append("\" ");
			strAttrs.append("_d=\"").append(this.getD()).append("\" ");
			strAttrs.append("_v=\"").append(this.getV()).append("\" ");
			
			// The trim removes the trailing space after the last attribute, so the stream now
			// holds an unterminated tag such as `<NtrPolicy Id="a" Name="b" ... _v="1"`, and the
			// code below decides how it ends.
			os_for_xml_generating.write(strAttrs.toString().trim()
					.getBytes("UTF-8"));
			
			// closed records whether '>' has been written. It must be set whenever content
			// follows, so that the final step writes "</NtrPolicy>" instead of "/>".
			boolean closed = false;
			Vector<?> v = this.getChildren();
			int cNum = v.size();
			int oNum = this.getObsoleteItemCount();
			Transportable t;
			
			// Children are written with the one-argument doSerialize, so they never carry
			// metadata, even when appendMetadata is true for this policy.
			if (cNum > 0 || oNum > 0) {
				os_for_xml_generating.write('>');
				closed = true;
				for (int i = 0; i < v.size(); i++) {
					t = (Transportable) (v.get(i));
					t.doSerialize(os_for_xml_generating);
				}
				for (int i = 0; i < this.getObsoleteItemCount(); i++) {
					ObsoleteItem o = this.getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}
			
			// Metadata is written only when it is both requested and present. If nothing has
			// opened the tag yet, '>' is written first, so a policy with no children can still
			// contain a Metadata element.
			if (appendMetadata) {
				// serialize metadata
				MetadataAttributes metadata = this.getMetadataAttributes();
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
					os_for_xml_generating.write(metaStr.toString().getBytes(
							"UTF-8"));
				}
			}
			
			// With no children, no obsolete items and no metadata, the tag is self-closed straight
			// after the last attribute, as in `... _v="1"/>`; otherwise the explicit end tag is
			// written.
			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</NtrPolicy>".getBytes("UTF-8"));
			}
		} catch (IOException e) {
			throw new ValidationException(e.getMessage());
		}
	}
}
