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

/**
 * Schema object for the agent NtrPolicy element. Every attribute is a nullable wrapper, and null
 * means the attribute is absent and is left out on export. The getDef* methods only report
 * defaults and are never written into the fields, so callers must fall back to them themselves.
 */
public class NtrPolicy extends AbstractSchema {


	/**
	 * ADMIN/USER and WEB/FULL reuse the values 0 and 1. ADMIN/USER belong to the applyMode* fields
	 * and WEB/FULL only to redirectionMethod. ADMIN.equals(WEB) is true, so a comparison against
	 * the wrong pair still matches numerically.
	 */
	public static final Integer ADMIN = 0;

	public static final Integer USER = 1;

	public static final Integer WEB = 0;

	public static final Integer FULL = 1;

	private static final long serialVersionUID = 1;
	
private String name;
private Boolean enable;
private Integer applyModeEnable;
private Boolean lockEnable;
private Boolean enableNTR;
private Integer applyModeEnableNTR;
private Boolean lockEnableNTR;
private String pacFileURL;
private Integer applyModePacFileURL;
private Boolean installCertificate;
private Boolean enableLps;
private Integer applyModeEnableLps;
private Boolean lockEnableLps;
private Integer lpsPort;
private Integer applyModeLpsPort;
private Boolean enableCia;
private String ciaCustomerToken;
private String ciaPsk;
private Integer ciaPskVersion;
private Boolean allowFailOpen;
private Boolean enableLPSCustomPac;
private Integer redirectionMethod;
private Integer applyModeRedirectionMethod;
private Boolean lockRedirectionMethod;




	/**
	 * constructor of com.ralrora.scm.common.configobject.agent.NtrPolicy
	 * 
	 */
	public NtrPolicy() {
		super();
		nameSpace = "agent";
		// The key 327784 is also read by getOptLPSCustomPacScript, so both places must use the
		// same number. The group must be registered here because that getter calls size() on it
		// without a null check.
		children.put(327784, new ChildGroup(0,1)); // agent:NtrPolicy-->LPSCustomPacScript
	}

	/**
	 * Get the type name of this schema object.
	 * 
	 * @return "NtrPolicy"
	 */
	public String getObjectTypeName() {
		return "NtrPolicy";
	}

	/**
	 * Get name Type: String
	 * 
	 * @return Object of String
	 */

	public String getName() {
		return name;
	}

	/**
	 * Set name
	 * 
	 * @param value -
	 *            Object of String setName(Object value)
	 */
	public void setName(String value) {

		// A readonly object rejects every setter by throwing java.lang.Error, not an Exception.
		// Callers that catch Exception, as placeSonObject and initByAttributes do, therefore do
		// not intercept it.
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}

		this.name = value;
	}
	/**
	 * Get enable(Default is FALSE). Type: Boolean
	 * 
	 * @return Object of Boolean
	 */

	public Boolean getDefEnable() {
		return Boolean.FALSE;
	}
	/**
	 * Get enable(Option).
	 * 
	 * @return Object of Boolean ( null - if there is no such an optional
	 *         attribute. )
	 */
	public Boolean getOptEnable() {
		return enable;
	}

	/**
	 * Set enable.
	 * 
	 * @param value -
	 *            Object of value setOptEnable(Object value)
	 */
	public void setOptEnable(Boolean value) {

		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}

		this.enable = value;
	}
	/**
	 * Get applyModeEnable(Default is ADMIN). Type: Integer
	 * 
	 * @return Object of Integer
	 */

	public Integer getDefApplyModeEnable() {
		return ADMIN;
	}
	/**
	 * Get applyModeEnable(Option).
	 * 
	 * @return Object of Integer ( null - if there is no such an optional
	 *         attribute. )
	 */
	public Integer getOptApplyModeEnable() {
		return applyModeEnable;
	}
	/**
	 * This method get the value of the named attribute
	 * (["ADMIN"|"USER"].applyModeEnable), and return it in form of a
	 * String.
	 * 
	 * @return String - the value of the named attribute, otherwise return null
	 *         if there is no such an optional attribute. throw a
	 *         ValidationException if the attribute value is invalid.
	 */

	public String getOptApplyModeEnableValue() throws ValidationException {
		if (applyModeEnable == null)
			return null;
		String s = null;

		// Only 0 and 1 are mapped. The Integer setter stores any value, so a code such as 2 is
		// accepted there and fails only here. This makes exportToElement and doSerialize throw for
		// that object.
		switch (applyModeEnable.intValue()) {

		case 0:
			s = "ADMIN";
			break;
		case 1:
			s = "USER";
			break;
		default:

			throw new ValidationException(
					"NtrPolicy/ApplyModeEnable: invalid attribute value:"
							+ applyModeEnable.intValue() + "!");

		}
		return s;
	}
	/**
	 * Set applyModeEnable.
	 * 
	 * @param value -
	 *            Object of value setOptApplyModeEnable (Object value)
	 */
	public void setOptApplyModeEnable(Integer value) {

		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}

		this.applyModeEnable = value;
	}
	/**
	 * This method set the value of the named attribute
	 * (["ADMIN"|"USER"].applyModeEnable).
	 * 
	 * @param value -
	 *            the value of the named attribute is referred by the String
	 *            value.
	 */

	public void setOptApplyModeEnableValue(String value)
			throws ValidationException {

		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}

		// null clears the attribute so it is left out on export. Matching is exact and
		// case-sensitive, so "Admin" or " ADMIN" throws ValidationException.
		if (value == null) {
			applyModeEnable = null;
			return;
		} else if ("ADMIN".equals(value)) {
			applyModeEnable = ADMIN;

		} else if ("USER".equals(value)) {
			applyModeEnable = USER;

		} else {

			throw new ValidationException(
					"NtrPolicy/ApplyModeEnable: invalid attribute value:"
							+ value + "!");

		}
	}
		/**
	 * Get lockEnable(Default is FALSE). Type: Boolean
	 * 
	 * @return Object of Boolean
	 */

	public Boolean getDefLockEnable() {
		return Boolean.FALSE;
	}
	/**
	 * Get lockEnable(Option).
	 * 
	 * @return Object of Boolean ( null - if there is no such an optional
	 *         attribute. )
	 */
	public Boolean getOptLockEnable() {
		return lockEnable;
	}

	/**
	 * Set lockEnable.
	 * 
	 * @param value -
	 *            Object of value setOptLockEnable (Object value)
	 */
	public void setOptLockEnable(Boolean value) {

		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}

		this.lockEnable = value;
	}
		/**
	 * Get enableNTR(Default is FALSE). Type: Boolean
	 * 
	 * @return Object of Boolean
	 */

	public Boolean getDefEnableNTR() {
		return Boolean.FALSE;
	}
	/**
	 * Get enableNTR(Option).
	 * 
	 * @return Object of Boolean ( null - if there is no such an optional
	 *         attribute. )
	 */
	public Boolean getOptEnableNTR() {
		return enableNTR;
	}

	/**
	 * Set enableNTR.
	 * 
	 * @param value -
	 *            Object of value setOptEnableNTR (Object value)
	 */
	public void setOptEnableNTR(Boolean value) {

		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}

		this.enableNTR = value;
	}
	/**
	 * Get applyModeEnableNTR(Default is ADMIN). Type: Integer
	 * 
	 * @return Object of Integer
	 */

	public Integer getDefApplyModeEnableNTR() {
		return ADMIN;
	}
	/**
	 * Get applyModeEnableNTR(Option).
	 * 
	 * @return Object of Integer ( null - if there is no such an optional
	 *         attribute. )
	 */
	public Integer getOptApplyModeEnableNTR() {
		return applyModeEnableNTR;
	}
	/**
	 * This method get the value of the named attribute
	 * (["ADMIN"|"USER"].applyModeEnableNTR), and return it in form of a
	 * String.
	 * 
	 * @return String - the value of the named attribute, otherwise return null
	 *         if there is no such an optional attribute. throw a
	 *         ValidationException if the attribute value is invalid.
	 */

	public String getOptApplyModeEnableNTRValue() throws ValidationException {
		if (applyModeEnableNTR == null)
			return null;
		String s = null;

		switch (applyModeEnableNTR.intValue()) {

		case 0:
			s = "ADMIN";
			break;
		case 1:
			s = "USER";
			break;
		default:

			throw new ValidationException(
					"NtrPolicy/ApplyModeEnableNTR: invalid attribute value:"
							+ applyModeEnableNTR.intValue() + "!");

		}
		return s;
	}
	/**
	 * Set applyModeEnableNTR.
	 * 
	 * @param value -
	 *            Object of value setOptApplyModeEnableNTR (Object value)
	 */
	public void setOptApplyModeEnableNTR(Integer value) {

		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}

		this.applyModeEnableNTR = value;
	}
	/**
	 * This method set the value of the named attribute
	 * (["ADMIN"|"USER"].applyModeEnableNTR).
	 * 
	 * @param value -
	 *            the value of the named attribute is referred by the String
	 *            value.
	 */

	public void setOptApplyModeEnableNTRValue(String value)
			throws ValidationException {

		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}

		if (value == null) {
			applyModeEnableNTR = null;
			return;
		} else if ("ADMIN".equals(value)) {
			applyModeEnableNTR = ADMIN;

		} else if ("USER".equals(value)) {
			applyModeEnableNTR = USER;

		} else {

			throw new ValidationException(
					"NtrPolicy/ApplyModeEnableNTR: invalid attribute value:"
							+ value + "!");

		}
	}
		/**
	 * Get lockEnableNTR(Default is FALSE). Type: Boolean
	 * 
	 * @return Object of Boolean
	 */

	public Boolean getDefLockEnableNTR() {
		return Boolean.FALSE;
	}
	/**
	 * Get lockEnableNTR(Option).
	 * 
	 * @return Object of Boolean ( null - if there is no such an optional
	 *         attribute. )
	 */
	public Boolean getOptLockEnableNTR() {
		return lockEnableNTR;
	}

	/**
	 * Set lockEnableNTR.
	 * 
	 * @param value -
	 *            Object of value setOptLockEnableNTR (Object value)
	 */
	public void setOptLockEnableNTR(Boolean value) {

		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}

		this.lockEnableNTR = value;
	}

	/**
	 * Get pacFileURL(Option).
	 * 
	 * @return Object of String ( null - if there is no such an optional
	 *         attribute. )
	 */
	public String getOptPacFileURL() {
		return pacFileURL;
	}

	/**
	 * Set pacFileURL.
	 * 
	 * @param value -
	 *            Object of value setOptPacFileURL(Object value)
	 */
	public void setOptPacFileURL(String value) {

		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}

		this.pacFileURL = value;
	}
	/**
	 * Get applyModePacFileURL(Default is ADMIN). Type: Integer
	 * 
	 * @return Object of Integer
	 */

	public Integer getDefApplyModePacFileURL() {
		return ADMIN;
	}
	/**
	 * Get applyModePacFileURL(Option).
	 * 
	 * @return Object of Integer ( null - if there is no such an optional
	 *         attribute. )
	 */
	public Integer getOptApplyModePacFileURL() {
		return applyModePacFileURL;
	}
	/**
	 * This method get the value of the named attribute
	 * (["ADMIN"|"USER"].applyModePacFileURL), and return it in form of a
	 * String.
	 * 
	 * @return String - the value of the named attribute, otherwise return null
	 *         if there is no such an optional attribute. throw a
	 *         ValidationException if the attribute value is invalid.
	 */

	public String getOptApplyModePacFileURLValue() throws ValidationException {
		if (applyModePacFileURL == null)
			return null;
		String s = null;

		switch (applyModePacFileURL.intValue()) {

		case 0:
			s = "ADMIN";
			break;
		case 1:
			s = "USER";
			break;
		default:

			throw new ValidationException(
					"NtrPolicy/ApplyModePacFileURL: invalid attribute value:"
							+ applyModePacFileURL.intValue() + "!");

		}
		return s;
	}
	/**
	 * Set applyModePacFileURL.
	 * 
	 * @param value -
	 *            Object of value setOptApplyModePacFileURL (Object value)
	 */
	public void setOptApplyModePacFileURL(Integer value) {

		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}

		this.applyModePacFileURL = value;
	}
	/**
	 * This method set the value of the named attribute
	 * (["ADMIN"|"USER"].applyModePacFileURL).
	 * 
	 * @param value -
	 *            the value of the named attribute is referred by the String
	 *            value.
	 */

	public void setOptApplyModePacFileURLValue(String value)
			throws ValidationException {

		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}

		if (value == null) {
			applyModePacFileURL = null;
			return;
		} else if ("ADMIN".equals(value)) {
			applyModePacFileURL = ADMIN;

		} else if ("USER".equals(value)) {
			applyModePacFileURL = USER;

		} else {

			throw new ValidationException(
					"NtrPolicy/ApplyModePacFileURL: invalid attribute value:"
							+ value + "!");

		}
	}
		/**
	 * Get installCertificate(Default is FALSE). Type: Boolean
	 * 
	 * @return Object of Boolean
	 */

	public Boolean getDefInstallCertificate() {
		return Boolean.FALSE;
	}
	/**
	 * Get installCertificate(Option).
	 * 
	 * @return Object of Boolean ( null - if there is no such an optional
	 *         attribute. )
	 */
	public Boolean getOptInstallCertificate() {
		return installCertificate;
	}

	/**
	 * Set installCertificate.
	 * 
	 * @param value -
	 *            Object of value setOptInstallCertificate(Object value)
	 */
	public void setOptInstallCertificate(Boolean value) {

		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}

		this.installCertificate = value;
	}
		/**
	 * Get enableLps(Default is FALSE). Type: Boolean
	 * 
	 * @return Object of Boolean
	 */

	public Boolean getDefEnableLps() {
		return Boolean.FALSE;
	}
	/**
	 * Get enableLps(Option).
	 * 
	 * @return Object of Boolean ( null - if there is no such an optional
	 *         attribute. )
	 */
	public Boolean getOptEnableLps() {
		return enableLps;
	}

	/**
	 * Set enableLps.
	 * 
	 * @param value -
	 *            Object of value setOptEnableLps (Object value)
	 */
	public void setOptEnableLps(Boolean value) {

		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}

		this.enableLps = value;
	}
	/**
	 * Get applyModeEnableLps(Default is ADMIN). Type: Integer
	 * 
	 * @return Object of Integer
	 */

	public Integer getDefApplyModeEnableLps() {
		return ADMIN;
	}
	/**
	 * Get applyModeEnableLps(Option).
	 * 
	 * @return Object of Integer ( null - if there is no such an optional
	 *         attribute. )
	 */
	public Integer getOptApplyModeEnableLps() {
		return applyModeEnableLps;
	}
	/**
	 * This method get the value of the named attribute
	 * (["ADMIN"|"USER"].applyModeEnableLps), and return it in form of a
	 * String.
	 * 
	 * @return String - the value of the named attribute, otherwise return null
	 *         if there is no such an optional attribute. throw a
	 *         ValidationException if the attribute value is invalid.
	 */

	public String getOptApplyModeEnableLpsValue() throws ValidationException {
		if (applyModeEnableLps == null)
			return null;
		String s = null;

		switch (applyModeEnableLps.intValue()) {

		case 0:
			s = "ADMIN";
			break;
		case 1:
			s = "USER";
			break;
		default:

			throw new ValidationException(
					"NtrPolicy/ApplyModeEnableLps: invalid attribute value:"
							+ applyModeEnableLps.intValue() + "!");

		}
		return s;
	}
	/**
	 * Set applyModeEnableLps.
	 * 
	 * @param value -
	 *            Object of value setOptApplyModeEnableLps (Object value)
	 */
	public void setOptApplyModeEnableLps(Integer value) {

		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}

		this.applyModeEnableLps = value;
	}
	/**
	 * This method set the value of the named attribute
	 * (["ADMIN"|"USER"].applyModeEnableLps).
	 * 
	 * @param value -
	 *            the value of the named attribute is referred by the String
	 *            value.
	 */

	public void setOptApplyModeEnableLpsValue(String value)
			throws ValidationException {

		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}

		if (value == null) {
			applyModeEnableLps = null;
			return;
		} else if ("ADMIN".equals(value)) {
			applyModeEnableLps = ADMIN;

		} else if ("USER".equals(value)) {
			applyModeEnableLps = USER;

		} else {

			throw new ValidationException(
					"NtrPolicy/ApplyModeEnableLps: invalid attribute value:"
							+ value + "!");

		}
	}
		/**
	 * Get lockEnableLps(Default is FALSE). Type: Boolean
	 * 
	 * @return Object of Boolean
	 */

	public Boolean getDefLockEnableLps() {
		return Boolean.FALSE;
	}
	/**
	 * Get lockEnableLps(Option).
	 * 
	 * @return Object of Boolean ( null - if there is no such an optional
	 *         attribute. )
	 */
	public Boolean getOptLockEnableLps() {
		return lockEnableLps;
	}

	/**
	 * Set lockEnableLps.
	 * 
	 * @param value -
	 *            Object of value setOptLockEnableLps (Object value)
	 */
	public void setOptLockEnableLps(Boolean value) {

		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}

		this.lockEnableLps = value;
	}
		/**
	 * Get lpsPort(Default is 2968). Type: Integer
	 * 
	 * @return Object of Integer
	 */

	public Integer getDefLpsPort() {
		// The default port is 2968, built from its string form on each call. A fresh lpsPort field
		// is still null, not 2968.
		return Integer.valueOf("2968");
	}
	/**
	 * Get lpsPort(Option).
	 * 
	 * @return Object of Integer ( null - if there is no such an optional
	 *         attribute. )
	 */
	public Integer getOptLpsPort() {
		return lpsPort;
	}

	/**
	 * Set lpsPort.
	 * 
	 * @param value -
	 *            Object of value setOptLpsPort(Object value)
	 */
	public void setOptLpsPort(Integer value) {

		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}

		this.lpsPort = value;
	}
	/**
	 * Get applyModeLpsPort(Default is ADMIN). Type: Integer
	 * 
	 * @return Object of Integer
	 */

	public Integer getDefApplyModeLpsPort() {
		return ADMIN;
	}
	/**
	 * Get applyModeLpsPort(Option).
	 * 
	 * @return Object of Integer ( null - if there is no such an optional
	 *         attribute. )
	 */
	public Integer getOptApplyModeLpsPort() {
		return applyModeLpsPort;
	}
	/**
	 * This method get the value of the named attribute
	 * (["ADMIN"|"USER"].applyModeLpsPort), and return it in form of a
	 * String.
	 * 
	 * @return String - the value of the named attribute, otherwise return null
	 *         if there is no such an optional attribute. throw a
	 *         ValidationException if the attribute value is invalid.
	 */

	public String getOptApplyModeLpsPortValue() throws ValidationException {
		if (applyModeLpsPort == null)
			return null;
		String s = null;

		switch (applyModeLpsPort.intValue()) {

		case 0:
			s = "ADMIN";
			break;
		case 1:
			s = "USER";
			break;
		default:

			throw new ValidationException(
					"NtrPolicy/ApplyModeLpsPort: invalid attribute value:"
							+ applyModeLpsPort.intValue() + "!");

		}
		return s;
	}
	/**
	 * Set applyModeLpsPort.
	 * 
	 * @param value -
	 *            Object of value setOptApplyModeLpsPort (Object value)
	 */
	public void setOptApplyModeLpsPort(Integer value) {

		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}

		this.applyModeLpsPort = value;
	}
	/**
	 * This method set the value of the named attribute
	 * (["ADMIN"|"USER"].applyModeLpsPort).
	 * 
	 * @param value -
	 *            the value of the named attribute is referred by the String
	 *            value.
	 */

	public void setOptApplyModeLpsPortValue(String value)
			throws ValidationException {

		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}

		if (value == null) {
			applyModeLpsPort = null;
			return;
		} else if ("ADMIN".equals(value)) {
			applyModeLpsPort = ADMIN;

		} else if ("USER".equals(value)) {
			applyModeLpsPort = USER;

		} else {

			throw new ValidationException(
					"NtrPolicy/ApplyModeLpsPort: invalid attribute value:"
							+ value + "!");

		}
	}
		/**
	 * Get enableCia(Default is FALSE). Type: Boolean
	 * 
	 * @return Object of Boolean
	 */

	public Boolean getDefEnableCia() {
		return Boolean.FALSE;
	}
	/**
	 * Get enableCia(Option).
	 * 
	 * @return Object of Boolean ( null - if there is no such an optional
	 *         attribute. )
	 */
	public Boolean getOptEnableCia() {
		return enableCia;
	}

	/**
	 * Set enableCia.
	 * 
	 * @param value -
	 *            Object of value setOptEnableCia(Object value)
	 */
	public void setOptEnableCia(Boolean value) {

		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}

		this.enableCia = value;
	}
		/**
	 * Get ciaCustomerToken(Default is an empty string). Type: String
	 * 
	 * @return Object of String
	 */

	public String getDefCiaCustomerToken() {return "";}
	/**
	 * Get ciaCustomerToken(Option).
	 * 
	 * @return Object of String ( null - if there is no such an optional
	 *         attribute. )
	 */
	public String getOptCiaCustomerToken() {
		return ciaCustomerToken;
	}

	/**
	 * Set ciaCustomerToken.
	 * 
	 * @param value -
	 *            Object of value setOptCiaCustomerToken(Object value)
	 */
	public void setOptCiaCustomerToken(String value) {

		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}

		this.ciaCustomerToken = value;
	}
		/**
	 * Get ciaPsk(Default is an empty string). Type: String
	 * 
	 * @return Object of String
	 */

	public String getDefCiaPsk() {return "";}
	/**
	 * Get ciaPsk(Option).
	 * 
	 * @return Object of String ( null - if there is no such an optional
	 *         attribute. )
	 */
	public String getOptCiaPsk() {
		return ciaPsk;
	}

	/**
	 * Set ciaPsk.
	 * 
	 * @param value -
	 *            Object of value setOptCiaPsk(Object value)
	 */
	public void setOptCiaPsk(String value) {

		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}

		this.ciaPsk = value;
	}
		/**
	 * Get ciaPskVersion(Optional). Type: Integer.
	 * 
	 * @return Object of Integer.
	 */
	public Integer getOptCiaPskVersion() {
		// ciaPskVersion has no default getter, and null means the attribute is absent.
		return ciaPskVersion;
	}

	/**
	 * Set the value of the Optional attribute ciaPskVersion.
	 * 
	 * @param value -
	 *            object of
	 *            Integer
	 */

	public void setOptCiaPskVersion(Integer value) {

		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}

		ciaPskVersion = value;
	}
	/**
	 * Get allowFailOpen(Default is FALSE). Type: Boolean
	 * 
	 * @return Object of Boolean
	 */

	public Boolean getDefAllowFailOpen() {
		return Boolean.FALSE;
	}
	/**
	 * Get allowFailOpen(Option).
	 * 
	 * @return Object of Boolean ( null - if there is no such an optional
	 *         attribute. )
	 */
	public Boolean getOptAllowFailOpen() {
		return allowFailOpen;
	}

	/**
	 * Set allowFailOpen.
	 * 
	 * @param value -
	 *            Object of value setOptAllowFailOpen(Object value)
	 */
	public void setOptAllowFailOpen(Boolean value) {

		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}

		this.allowFailOpen = value;
	}
	/**
	 * Get enableLPSCustomPac(Default is FALSE). Type: Boolean
	 * 
	 * @return Object of Boolean
	 */

	public Boolean getDefEnableLPSCustomPac() {
		return Boolean.FALSE;
	}
	/**
	 * Get enableLPSCustomPac(Option).
	 * 
	 * @return Object of Boolean ( null - if there is no such an optional
	 *         attribute. )
	 */
	public Boolean getOptEnableLPSCustomPac() {
		return enableLPSCustomPac;
	}

	/**
	 * Set enableLPSCustomPac.
	 * 
	 * @param value -
	 *            Object of value setOptEnableLPSCustomPac (Object value)
	 */
	public void setOptEnableLPSCustomPac(Boolean value) {

		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}

		this.enableLPSCustomPac = value;
	}
	/**
	 * Get redirectionMethod(Default is FULL). Type: Integer
	 * 
	 * @return Object of Integer
	 */

	public Integer getDefRedirectionMethod() {
		// The redirection default is FULL (1), while the apply-mode defaults are ADMIN (0).
		return FULL;
	}
	/**
	 * Get redirectionMethod(Option).
	 * 
	 * @return Object of Integer ( null - if there is no such an optional
	 *         attribute. )
	 */
	public Integer getOptRedirectionMethod() {
		return redirectionMethod;
	}
	/**
	 * This method get the value of the named attribute
	 * (["WEB"|"FULL"].redirectionMethod), and return it in form of a String.
	 * 
	 * @return String - the value of the named attribute, otherwise return null
	 *         if there is no such an optional attribute. throw a
	 *         ValidationException if the attribute value is invalid.
	 */

	public String getOptRedirectionMethodValue() throws ValidationException {
		if (redirectionMethod == null)
			return null;
		String s = null;

		// The same rule applies to redirectionMethod: 0 is "WEB" and 1 is "FULL", and any other
		// stored code throws here and therefore at export.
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
							+ redirectionMethod.intValue() + "!");

		}
		return s;
	}
	/**
	 * Set redirectionMethod.
	 * 
	 * @param value -
	 *            Object of value setOptRedirectionMethod(Object value)
	 */
	public void setOptRedirectionMethod(Integer value) {

		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}

		this.redirectionMethod = value;
	}
	/**
	 * This method set the value of the named attribute
	 * (["WEB"|"FULL"].redirectionMethod).
	 * 
	 * @param value -
	 *            the value of the named attribute is referred by the String
	 *            value.
	 */

	public void setOptRedirectionMethodValue(String value)
			throws ValidationException {

		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}

		if (value == null) {
			redirectionMethod = null;
			return;
		} else if ("WEB".equals(value)) {
			redirectionMethod = WEB;

		} else if ("FULL".equals(value)) {
			redirectionMethod = FULL;

		} else {

			throw new ValidationException(
					"NtrPolicy/RedirectionMethod: invalid attribute value:"
							+ value + "!");

		}
	}
		/**
	 * Get applyModeRedirectionMethod(Default is ADMIN). Type: Integer
	 * 
	 * @return Object of Integer
	 */

	public Integer getDefApplyModeRedirectionMethod() {
		return ADMIN;
	}
	/**
	 * Get applyModeRedirectionMethod(Option).
	 * 
	 * @return Object of Integer ( null - if there is no such an optional
	 *         attribute. )
	 */
	public Integer getOptApplyModeRedirectionMethod() {
		return applyModeRedirectionMethod;
	}
	/**
	 * This method get the value of the named attribute
	 * (["ADMIN"|"USER"].applyModeRedirectionMethod), and return it in form of
	 * a String.
	 * 
	 * @return String - the value of the named attribute, otherwise return null
	 *         if there is no such an optional attribute. throw a
	 *         ValidationException if the attribute value is invalid.
	 */

	public String getOptApplyModeRedirectionMethodValue()
			throws ValidationException {
		if (applyModeRedirectionMethod == null)
			return null;
		String s = null;

		switch (applyModeRedirectionMethod.intValue()) {

		case 0:
			s = "ADMIN";
			break;
		case 1:
			s = "USER";
			break;
		default:

			throw new ValidationException(
					"NtrPolicy/ApplyModeRedirectionMethod: invalid attribute value:"
							+ applyModeRedirectionMethod.intValue() + "!");

		}
		return s;
	}
	/**
	 * Set applyModeRedirectionMethod.
	 * 
	 * @param value -
	 *            Object of value setOptApplyModeRedirectionMethod(Object value)
	 */
	public void setOptApplyModeRedirectionMethod(Integer value) {

		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}

		this.applyModeRedirectionMethod = value;
	}
	/**
	 * This method set the value of the named attribute
	 * (["ADMIN"|"USER"].applyModeRedirectionMethod).
	 * 
	 * @param value -
	 *            the value of the named attribute is referred by the String
	 *            value.
	 */

	public void setOptApplyModeRedirectionMethodValue(String value)
			throws ValidationException {

		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}

		if (value == null) {
			applyModeRedirectionMethod = null;
			return;
		} else if ("ADMIN".equals(value)) {
			applyModeRedirectionMethod = ADMIN;

		} else if ("USER".equals(value)) {
			applyModeRedirectionMethod = USER;

		} else {

			throw new ValidationException(
					"NtrPolicy/ApplyModeRedirectionMethod: invalid attribute value:"
							+ value + "!");

		}
	}
		/**
	 * Get lockRedirectionMethod(Default is FALSE). Type: Boolean
	 * 
	 * @return Object of Boolean
	 */

	public Boolean getDefLockRedirectionMethod() {
		return Boolean.FALSE;
	}
	/**
	 * Get lockRedirectionMethod(Option).
	 * 
	 * @return Object of Boolean ( null - if there is no such an optional
	 *         attribute. )
	 */
	public Boolean getOptLockRedirectionMethod() {
		return lockRedirectionMethod;
	}

	/**
	 * Set lockRedirectionMethod.
	 * 
	 * @param value -
	 *            Object of value setOptLockRedirectionMethod(Object value)
	 */
	public void setOptLockRedirectionMethod(Boolean value) {

		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}

		this.lockRedirectionMethod = value;
	}
		/**
	 * Get LPSCustomPacScript(Optional) -
	 * "agent:NtrPolicy-->LPSCustomPacScript" Type:
	 * com.ralrora.scm.common.configobject.agent.LPSCustomPacScript.
	 * 
	 * @return Object of LPSCustomPacScript.
	 */
	public LPSCustomPacScript getOptLPSCustomPacScript() {
		// if there is a LPSCustomPacScript at all, then return it, otherwise
		// return a null.

		ChildGroup childGroup = children.get(327784);
		// The group always exists because the constructor registers it. Only the first entry is
		// returned, even if more are present.
		if (childGroup.size()>0) {
			return (LPSCustomPacScript) childGroup.get(0);
		} else {
			return null;
		}

	}

	/**
	 * Set the value of the Optional child LPSCustomPacScript.
	 * 
	 * @param value -
	 *            object of com.ralrora.scm.common.configobject.agent.LPSCustomPacScript.
	 * 
	 */
	public void setOptLPSCustomPacScript(LPSCustomPacScript value) {

		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}

		// Passing null removes the current script if there is one and does nothing otherwise.
		if (value == null) {
			// remove the LPSCustomPacScript.
			LPSCustomPacScript obj = getOptLPSCustomPacScript();
			if (obj != null) {
				// removeChild receives the instance found through the child group, so it removes
				// exactly what the getter returns.
				removeChild(obj);
			}
		} else {
			setChild(value);
		}

	}
	

	/**
	 * Method needed by each of schema object.
	 * 
	 * @return int value of the NtrPolicy object type.
	 */

	public int getObjectType() {
		return 327783;
	}

	/**
	 * This method validates the attributes of a <NtrPolicy> element.
	 */

	public void validate() throws ValidationException {

		// Name is the only required attribute. The apply-mode and redirection codes are not
		// checked here; an invalid code surfaces when the exporters convert it to text.
		if (name == null) {
			throw new ValidationException("NtrPolicy/Name: attribute is required!");
		}
	}

	/**
	 * This method is used to insert a new son schema object to its parent.
	 * Son objects of other types are ignored.
	 * 
	 * @param sonObject -
	 *            an instance of AbstractSchema (any subclasses of
	 *            AbstractSchema).
	 * @exception throw
	 *                SAXException if the son object can't be placed.
	 */

	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		// Only LPSCustomPacScript children are placed; any other son object is dropped without an
		// error.
		if (sonObject instanceof LPSCustomPacScript) {
			try {
				setOptLPSCustomPacScript((LPSCustomPacScript) sonObject);
			} catch (RuntimeException e) {
				// Only exceptions are wrapped here. The readonly check in the setter throws an
				// Error, which neither catch clause handles, so it propagates as is.
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}
	}

	/**
	 * The text content of the element being parsed is not needed and is
	 * ignored.
	 * 
	 * @param String -
	 *            the text content of the element being parsed.
	 */

	public void putTextContent(String tContent) throws SAXException {
	}

	/**
	 * This method initialize an Object of it by the attributes of the XML
	 * element.
	 * 
	 * @parame Attributes - the attributes of the element.
	 * @exception SAXException -
	 *                throw if any error happen.
	 */

	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			String value;
			value = attris.getValue("Name");
		if (value == null) {
			throw new ValidationException("NtrPolicy/Name: attribute is required!");

		} else {
			// Name is checked first, so a missing Name aborts before any other attribute is read
			// or assigned.
			name = value;
		}

			value = attris.getValue("Enable");

			if (value != null) {
			// A Boolean attribute is TRUE only for the exact text "1". Any other value that is
			// present, such as "true" or "yes", is stored as FALSE rather than rejected. An absent
			// attribute leaves the field unchanged, which is null for a fresh object.
			enable = ("1".equals(value));

		}
			value = attris.getValue("ApplyModeEnable");

			if (value != null) {
			// Apply-mode and redirection values go through the String setters, so they are matched
			// case-sensitively and must pass the readonly check. The Boolean, String and numeric
			// fields in this method are assigned directly and skip that check.
			setOptApplyModeEnableValue(value);

		}
			value = attris.getValue("LockEnable");

			if (value != null) {
			lockEnable = ("1".equals(value));

		}
			value = attris.getValue("EnableNTR");

			if (value != null) {
			enableNTR = ("1".equals(value));

		}
			value = attris.getValue("ApplyModeEnableNTR");

			if (value != null) {
			setOptApplyModeEnableNTRValue(value);

		}
			value = attris.getValue("LockEnableNTR");

			if (value != null) {
			lockEnableNTR = ("1".equals(value));

		}
			value = attris.getValue("PacFileURL");

			if (value != null) {
			// The URL text is stored exactly as given; its form is not checked.
			pacFileURL = value;

		}
			value = attris.getValue("ApplyModePacFileURL");

			if (value != null) {
			setOptApplyModePacFileURLValue(value);

		}
			value = attris.getValue("InstallCertificate");

			if (value != null) {
			installCertificate = ("1".equals(value));

		}
			value = attris.getValue("EnableLps");

			if (value != null) {
			enableLps = ("1".equals(value));

		}
			value = attris.getValue("ApplyModeEnableLps");

			if (value != null) {
			setOptApplyModeEnableLpsValue(value);

		}
			value = attris.getValue("LockEnableLps");

			if (value != null) {
			lockEnableLps = ("1".equals(value));

		}
			value = attris.getValue("LpsPort");

			if (value != null) {
			try {
				// Integer.valueOf accepts only an optional sign and decimal digits. "abc", "" or
				// "2968 " with a trailing space fail with NumberFormatException, which is
				// rewrapped below. No port range is checked, so "-1" or "70000" is stored as
				// given.
				lpsPort = Integer.valueOf(value);
				} catch (RuntimeException e) {
				throw new ValidationException("NtrPolicy/LpsPort: invalid attribute value:" + value + "! " + e.getMessage());
				} catch(Exception e) {
				throw new ValidationException("NtrPolicy/LpsPort: invalid attribute value:" + value + "! " + e.getMessage());
				}
			}
			value = attris.getValue("ApplyModeLpsPort");

			if (value != null) {
			setOptApplyModeLpsPortValue(value);

		}
			value = attris.getValue("EnableCia");

			if (value != null) {
			enableCia = ("1".equals(value));

		}
			value = attris.getValue("CiaCustomerToken");

			if (value != null) {
			ciaCustomerToken = value;

		}
			value = attris.getValue("CiaPsk");

			if (value != null) {
			ciaPsk = value;

		}
			value = attris.getValue("CiaPskVersion");

			if (value != null) {
			try {
				// This follows the same parsing rule as LpsPort: any decimal int is accepted,
				// including negative values. Non-numeric text becomes a ValidationException naming
				// CiaPskVersion.
				ciaPskVersion = Integer.valueOf(value);
				} catch (RuntimeException e) {
				throw new ValidationException("NtrPolicy/CiaPskVersion: invalid attribute value:" + value + "! " + e.getMessage());
				} catch(Exception e) {
				throw new ValidationException("NtrPolicy/CiaPskVersion: invalid attribute value:" + value + "! " + e.getMessage());
				}
			}
			value = attris.getValue("AllowFailOpen");

			if (value != null) {
			allowFailOpen = ("1".equals(value));

		}
			value = attris.getValue("EnableLPSCustomPac");

			if (value != null) {
			enableLPSCustomPac = ("1".equals(value));

		}
			value = attris.getValue("RedirectionMethod");

			if (value != null) {
			setOptRedirectionMethodValue(value);

		}
			value = attris.getValue("ApplyModeRedirectionMethod");

			if (value != null) {
			setOptApplyModeRedirectionMethodValue(value);

		}
			value = attris.getValue("LockRedirectionMethod");

			if (value != null) {
			lockRedirectionMethod = ("1".equals(value));

		}


		} catch (RuntimeException e) {
			// Every failure in the attribute block reaches the SAX parser as a SAXException that
			// wraps the original. That includes the ValidationException for a missing Name or a
			// bad enumerated value. The readonly Error is not an Exception, so it passes through
			// unwrapped.
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}

	/**
	 * This method recursively set the NtrPolicy object and all of it's
	 * subschemas as readonly.
	 */

	public void setReadonly() {
		// The parent is marked readonly first and then the optional script. The whole subtree then
		// rejects later setter calls.
		super.setReadonly();
		// the optional single son object is set readonly as well
		if (getOptLPSCustomPacScript() != null)
			getOptLPSCustomPacScript().setReadonly();

	}

	/**
	 * The method is used to check the integrity of its sub-object tree.
	 * Nothing needs to be checked for this object.
	 */

	public void checkIntegrity() throws SAXException {
	}

	/**
	 * This method initialize an Object of it by a XML element.
	 * 
	 * @param Element -
	 *            a element of DOM.
	 * @exception ValidationException -
	 *                throw if any error happen.
	 */
	public void importFromElement(Element element) throws ValidationException {

		// getNodeName returns the qualified name. An element written with a prefix, such as
		// "agent:NtrPolicy", is therefore rejected here.
		if (!"NtrPolicy".equals(element.getNodeName())) {
			throw new ValidationException("NtrPolicy: can't import element("
					+ element.getNodeName() + ")!");
		}
		String value;
	// As in initByAttributes, a missing Name throws before other attributes are read. Unlike
	// there, errors from this method stay ValidationException and are not wrapped in SAXException.
	value = XMLHelper.getAttribute(element, "Name");

	if (value == null) {
		throw new ValidationException("NtrPolicy/Name: attribute is required!");

	} else {
		name = value;
	}
	value = XMLHelper.getAttribute(element, "Enable");

		if (value != null) {
		enable =  ("1".equals(value));

	}
	value = XMLHelper.getAttribute(element, "ApplyModeEnable");

		if (value != null) {
		setOptApplyModeEnableValue(value);

	}
	value = XMLHelper.getAttribute(element, "LockEnable");

		if (value != null) {
		lockEnable =  ("1".equals(value));

	}
	value = XMLHelper.getAttribute(element, "EnableNTR");

		if (value != null) {
		enableNTR =  ("1".equals(value));

	}
	value = XMLHelper.getAttribute(element, "ApplyModeEnableNTR");

		if (value != null) {
		setOptApplyModeEnableNTRValue(value);

	}
	value = XMLHelper.getAttribute(element, "LockEnableNTR");

		if (value != null) {
		lockEnableNTR =  ("1".equals(value));

	}
	value = XMLHelper.getAttribute(element, "PacFileURL");

		if (value != null) {
		pacFileURL = value;

	}
	value = XMLHelper.getAttribute(element, "ApplyModePacFileURL");

		if (value != null) {
		setOptApplyModePacFileURLValue(value);

	}
	value = XMLHelper.getAttribute(element, "InstallCertificate");

		if (value != null) {
		installCertificate =  ("1".equals(value));

	}
	value = XMLHelper.getAttribute(element, "EnableLps");

		if (value != null) {
		enableLps =  ("1".equals(value));

	}
	value = XMLHelper.getAttribute(element, "ApplyModeEnableLps");

		if (value != null) {
		setOptApplyModeEnableLpsValue(value);

	}
	value = XMLHelper.getAttribute(element, "LockEnableLps");

		if (value != null) {
		lockEnableLps =  ("1".equals(value));

	}
	value = XMLHelper.getAttribute(element, "LpsPort");

		if (value != null) {
		// NumberFormatException is an Exception, so this single catch turns a non-numeric port
		// into a ValidationException. As in initByAttributes, no range is checked.
		try {
			lpsPort = Integer.valueOf(value);
			} catch (Exception e) {
			throw new ValidationException("NtrPolicy/LpsPort: invalid attribute value:" + value + "! " + e.getMessage());
			}
		}
	value = XMLHelper.getAttribute(element, "ApplyModeLpsPort");

		if (value != null) {
		setOptApplyModeLpsPortValue(value);

	}
	value = XMLHelper.getAttribute(element, "EnableCia");

		if (value != null) {
		enableCia =  ("1".equals(value));

	}
	value = XMLHelper.getAttribute(element, "CiaCustomerToken");

		if (value != null) {
		ciaCustomerToken = value;

	}
	value = XMLHelper.getAttribute(element, "CiaPsk");

		if (value != null) {
		ciaPsk = value;

	}
	value = XMLHelper.getAttribute(element, "CiaPskVersion");

		if (value != null) {
		try {
			ciaPskVersion = Integer.valueOf(value);
			} catch (Exception e) {
			throw new ValidationException("NtrPolicy/CiaPskVersion: invalid attribute value:" + value + "! " + e.getMessage());
			}
		}
	value = XMLHelper.getAttribute(element, "AllowFailOpen");

		if (value != null) {
		allowFailOpen =  ("1".equals(value));

	}
	value = XMLHelper.getAttribute(element, "EnableLPSCustomPac");

		if (value != null) {
		enableLPSCustomPac =  ("1".equals(value));

	}
	value = XMLHelper.getAttribute(element, "RedirectionMethod");

		if (value != null) {
		setOptRedirectionMethodValue(value);

	}
	value = XMLHelper.getAttribute(element, "ApplyModeRedirectionMethod");

		if (value != null) {
		setOptApplyModeRedirectionMethodValue(value);

	}
	value = XMLHelper.getAttribute(element, "LockRedirectionMethod");

		if (value != null) {
		lockRedirectionMethod =  ("1".equals(value));

	}

		ArrayList<Element> v;
		// Only the first LPSCustomPacScript child element is imported, and further ones are
		// ignored. The script is imported fully before it is attached, so a failure inside it
		// leaves it unattached.
		v = XMLHelper.getChildElementByName(element,"LPSCustomPacScript");

		if ( v.size()>0) {

		LPSCustomPacScript lPSCustomPacScriptObj = new LPSCustomPacScript();
		lPSCustomPacScriptObj.importFromElement(v.get(0));
		setOptLPSCustomPacScript(lPSCustomPacScriptObj);
		}

	}

	/**
	 * This method export the NtrPolicy object to be a DOM element.
	 * 
	 * @param Document -
	 *            a base document of DOM tree.
	 * @exception ValidationException -
	 *                throw if any error happen.
	 */

	public Element exportToElement(Document doc) throws ValidationException {

		// validate runs first, so an object without Name fails before any element is built. The
		// Name null check below therefore always passes.
		validate();
		Element element = doc.createElement("NtrPolicy");

		if (name != null) {
			element.setAttribute("Name", name);
		}

		if (enable != null) {
			// Booleans are written as "1" or "0", the same form both import paths read back, so
			// TRUE and FALSE round-trip.
			element.setAttribute("Enable", enable.booleanValue()? "1" : "0");
		}

		if (applyModeEnable != null) {
			// The getter converts the stored code to its name and throws ValidationException for
			// any code other than 0 or 1. The same applies to every applyMode* and
			// redirectionMethod attribute below.
			element.setAttribute("ApplyModeEnable", getOptApplyModeEnableValue());
		}

		if (lockEnable != null) {
			element.setAttribute("LockEnable", lockEnable.booleanValue()? "1" : "0");
		}

		if (enableNTR != null) {
			element.setAttribute("EnableNTR", enableNTR.booleanValue()? "1" : "0");
		}

		if (applyModeEnableNTR != null) {
			element.setAttribute("ApplyModeEnableNTR", getOptApplyModeEnableNTRValue());
		}

		if (lockEnableNTR != null) {
			element.setAttribute("LockEnableNTR", lockEnableNTR.booleanValue()? "1" : "0");
		}

		if (pacFileURL != null) {
			element.setAttribute("PacFileURL", pacFileURL);
		}

		if (applyModePacFileURL != null) {
			element.setAttribute("ApplyModePacFileURL", getOptApplyModePacFileURLValue());
		}

		if (installCertificate != null) {
			element.setAttribute("InstallCertificate", installCertificate.booleanValue()? "1" : "0");
		}

		if (enableLps != null) {
			element.setAttribute("EnableLps", enableLps.booleanValue()? "1" : "0");
		}

		if (applyModeEnableLps != null) {
			element.setAttribute("ApplyModeEnableLps", getOptApplyModeEnableLpsValue());
		}

		if (lockEnableLps != null) {
			element.setAttribute("LockEnableLps", lockEnableLps.booleanValue()? "1" : "0");
		}

		if (lpsPort != null) {
			// lpsPort is written as decimal text, which Integer.valueOf parses back on import.
			element.setAttribute("LpsPort", lpsPort.toString());
		}

		if (applyModeLpsPort != null) {
			element.setAttribute("ApplyModeLpsPort", getOptApplyModeLpsPortValue());
		}

		if (enableCia != null) {
			element.setAttribute("EnableCia", enableCia.booleanValue()? "1" : "0");
		}

		if (ciaCustomerToken != null) {
			element.setAttribute("CiaCustomerToken", ciaCustomerToken);
		}

		if (ciaPsk != null) {
			element.setAttribute("CiaPsk", ciaPsk);
		}

		if (ciaPskVersion != null) {
			element.setAttribute("CiaPskVersion", ciaPskVersion.toString());
		}

		if (allowFailOpen != null) {
			element.setAttribute("AllowFailOpen", allowFailOpen.booleanValue()? "1" : "0");
		}

		if (enableLPSCustomPac != null) {
			element.setAttribute("EnableLPSCustomPac", enableLPSCustomPac.booleanValue()? "1" : "0");
		}

		if (redirectionMethod != null) {
			element.setAttribute("RedirectionMethod", getOptRedirectionMethodValue());
		}

		if (applyModeRedirectionMethod != null) {
			element.setAttribute("ApplyModeRedirectionMethod", getOptApplyModeRedirectionMethodValue());
		}

		if (lockRedirectionMethod != null) {
			element.setAttribute("LockRedirectionMethod", lockRedirectionMethod.booleanValue()? "1" : "0");
		}

		// Children are exported in getChildren order, and each must implement Transportable or the
		// cast fails with ClassCastException.
		Vector<?> v = getChildren();

		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		return element;
	}

	/**
	 * This method recursively serialize the NtrPolicy object to be a
	 * xml file, and write the data to the output stream.
	 * 
	 * @param os_for_xml_generating - an OutputStream object, where the NtrPolicy
	 *         object are stored.
	 * @exception ValidationException -
	 *                throw if any error happen.
	 */
	public void doSerialize(OutputStream os_for_xml_generating)
			throws ValidationException {
		try{

			// Validation and the code-to-name conversions below run while the attributes are
			// collected in a buffer. Either failure throws before any byte reaches the stream. A
			// failure in a child after the opening tag has been written leaves a partial element
			// in the stream.
			validate();
			StringBuffer strAttrs = new StringBuffer("<NtrPolicy ");
			
	if (name != null){
		// String attributes pass through checkXMLContent before being placed inside quotes.
		// Enumerated names and integer text are appended unchanged, since they come only from
		// fixed names or Integer.toString.
		strAttrs.append("Name=\"").append(checkXMLContent(name)).append("\" ");
	}

	if (enable != null){
		strAttrs.append("Enable=").append(enable.booleanValue()? "\"1\" " : "\"0\" ");
	}

	if (applyModeEnable != null){
		strAttrs.append("ApplyModeEnable=\"").append(getOptApplyModeEnableValue()).append("\" ");
	}

	if (lockEnable != null){
		strAttrs.append("LockEnable=").append(lockEnable.booleanValue()? "\"1\" " : "\"0\" ");
	}

	if (enableNTR != null){
		strAttrs.append("EnableNTR=").append(enableNTR.booleanValue()? "\"1\" " : "\"0\" ");
	}

	if (applyModeEnableNTR != null){
		strAttrs.append("ApplyModeEnableNTR=\"").append(getOptApplyModeEnableNTRValue()).append("\" ");
	}

	if (lockEnableNTR != null){
		strAttrs.append("LockEnableNTR=").append(lockEnableNTR.booleanValue()? "\"1\" " : "\"0\" ");
	}

	if (pacFileURL != null){
		strAttrs.append("PacFileURL=\"").append(checkXMLContent(pacFileURL)).append("\" ");
	}

	if (applyModePacFileURL != null){
		strAttrs.append("ApplyModePacFileURL=\"").append(getOptApplyModePacFileURLValue()).append("\" ");
	}

	if (installCertificate != null){
		strAttrs.append("InstallCertificate=").append(installCertificate.booleanValue()? "\"1\" " : "\"0\" ");
	}

	if (enableLps != null){
		strAttrs.append("EnableLps=").append(enableLps.booleanValue()? "\"1\" " : "\"0\" ");
	}

	if (applyModeEnableLps != null){
		strAttrs.append("ApplyModeEnableLps=\"").append(getOptApplyModeEnableLpsValue()).append("\" ");
	}

	if (lockEnableLps != null){
		strAttrs.append("LockEnableLps=").append(lockEnableLps.booleanValue()? "\"1\" " : "\"0\" ");
	}

	if (lpsPort != null){
		strAttrs.append("LpsPort=\"").append(lpsPort.toString()).append("\" ");
	}

	if (applyModeLpsPort != null){
		strAttrs.append("ApplyModeLpsPort=\"").append(getOptApplyModeLpsPortValue()).append("\" ");
	}

	if (enableCia != null){
		strAttrs.append("EnableCia=").append(enableCia.booleanValue()? "\"1\" " : "\"0\" ");
	}

	if (ciaCustomerToken != null){
		strAttrs.append("CiaCustomerToken=\"").append(checkXMLContent(ciaCustomerToken)).append("\" ");
	}

	if (ciaPsk != null){
		strAttrs.append("CiaPsk=\"").append(checkXMLContent(ciaPsk)).append("\" ");
	}

	if (ciaPskVersion != null){
		strAttrs.append("CiaPskVersion=\"").append(ciaPskVersion.toString()).append("\" ");
	}

	if (allowFailOpen != null){
		strAttrs.append("AllowFailOpen=").append(allowFailOpen.booleanValue()? "\"1\" " : "\"0\" ");
	}

	if (enableLPSCustomPac != null){
		strAttrs.append("EnableLPSCustomPac=").append(enableLPSCustomPac.booleanValue()? "\"1\" " : "\"0\" ");
	}

	if (redirectionMethod != null){
		strAttrs.append("RedirectionMethod=\"").append(getOptRedirectionMethodValue()).append("\" ");
	}

	if (applyModeRedirectionMethod != null){
		strAttrs.append("ApplyModeRedirectionMethod=\"").append(getOptApplyModeRedirectionMethodValue()).append("\" ");
	}

	if (lockRedirectionMethod != null){
		strAttrs.append("LockRedirectionMethod=").append(lockRedirectionMethod.booleanValue()? "\"1\" " : "\"0\" ");
	}


			// The NameSpace attribute is added only in this text form, not by exportToElement. The
			// constructor sets it to "agent".
			if(nameSpace!=null && nameSpace.trim().length()>0){
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}

			// trim drops the trailing space after the last attribute, so "<NtrPolicy Name=\"a\" "
			// is written as "<NtrPolicy Name=\"a\"". The tag is then completed by ">" or "/>"
			// below.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed=false;
			Vector<?> v = getChildren();
			int cNum=v.size();

			if (cNum>0) {
				// write(int) emits only the low byte of '>', which is a single ASCII byte and
				// consistent with the UTF-8 text around it.
				os_for_xml_generating.write('>');
				closed=true;

				// Each child writes itself into the same stream through its own doSerialize, in
				// getChildren order.
				for (int i = 0; i < v.size(); i++){
					Transportable t = (Transportable)v.get(i);

	t.doSerialize(os_for_xml_generating);

				}

	}

			// Without children the element is self-closed. With children, the end tag follows the
			// last child.
			if(!closed){
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</NtrPolicy>".getBytes("UTF-8"));
			}
		}catch(IOException e){
			// UnsupportedEncodingException from getBytes is an IOException and also lands here.
			// Only the message is carried over, not the cause.
			throw new ValidationException(e.getMessage());
		}
	}

}
