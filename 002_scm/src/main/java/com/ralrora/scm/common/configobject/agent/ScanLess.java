/*
 * Holds the ScanLess configuration element of the agent namespace, which has three boolean
 * attributes written as "1"/"0" and three two-valued enumerations held as Integer codes 0 and 1
 * but written in XML as constant names. Each attribute is optional and is kept as null when
 * absent, and a separate getDef method gives the value to assume then. Input arrives through
 * initByAttributes (SAX attributes) or importFromElement (DOM), and output leaves through
 * exportToElement or doSerialize. Both paths convert the enumerations through the getOpt...Value
 * and setOpt...Value pairs, which are the only places the codes are checked. The element declares
 * no children, and every setter throws Error after setReadonly.
 */
package com.ralrora.scm.common.configobject.agent;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * This schema contains:
 *    <Children>:
 *    <Attributes>:
 *       EnabledScanless
 *       LockEnabledScanless
 *       ApplyModeEnabledScanless[ADMIN|USER]
 *       TrustedSign[SYMANTEC_AND_COMMUNITY_TRUSTED|SYMANTEC_TRUSTED_ONLY]
 *       LockTrustedSign
 *       ApplyModeTrustedSign[ADMIN|USER]
 *    
 */


public class ScanLess extends AbstractSchema {

	//	applyModeEnabledScanless Enumeration:
	public static final Integer ADMIN = Integer.valueOf(0);
	/**
	 * ADMIN (0) and USER (1) are shared by both apply-mode attributes; the Value getters switch on
	 * these same int codes, so changing a constant here requires changing those switch cases too.
	 */
	public static final Integer USER = Integer.valueOf(1);

	//	trustedSign Enumeration:
	public static final Integer SYMANTEC_AND_COMMUNITY_TRUSTED = Integer.valueOf(0);
	/**
	 * The trust codes are 0 for the first constant and 1 for the second, matching the case labels
	 * in getOptTrustedSignValue.
	 */
	public static final Integer SYMANTEC_TRUSTED_ONLY = Integer.valueOf(1);

	private static final long serialVersionUID = 1L;

	/**
	 * Every field starts null, meaning absent; the export paths emit an attribute only when its
	 * field is non-null.
	 */
	private Boolean enabledScanless = null; // Optional of EnabledScanless
	private Boolean lockEnabledScanless = null; // Optional of LockEnabledScanless
	private Integer applyModeEnabledScanless = null; // Optional of ApplyModeEnabledScanless
	private Integer trustedSign = null; // Optional of TrustedSign
	private Boolean lockTrustedSign = null; // Optional of LockTrustedSign
	private Integer applyModeTrustedSign = null; // Optional of ApplyModeTrustedSign

	public String getObjectTypeName(){
		return "ScanLess";
	}

	public ScanLess() {
		super();
		this.nameSpace = "agent";
	}

	/**
	 * ATTRIBUTE <EnabledScanless> Optional
	 *
	 *	(Default value: true)
	 */
	public Boolean getDefEnabledScanless() {
		// As with every getDef method here, the default is not written into the field, so
		// getOptEnabledScanless stays null until something is set or parsed.
		return Boolean.TRUE;
	}



	/**
	 * ATTRIBUTE <EnabledScanless> Optional
	 *
	 *	(Default value: true)
	 */
	public Boolean getOptEnabledScanless() {
		return this.enabledScanless;
	}



	/**
	 * ATTRIBUTE <EnabledScanless> Optional
	 *	(Default value: true)
	 */
	public void setOptEnabledScanless(Boolean optEnabledScanless) {
		if (this.isReadonly())
			throw new java.lang.Error(
					"The schema object is got by readonly, can't be changed!");

		this.enabledScanless = optEnabledScanless;
	}


	/**
	 * ATTRIBUTE <LockEnabledScanless> Optional
	 *
	 *	(Default value: false)
	 */
	public Boolean getDefLockEnabledScanless() {
		return Boolean.FALSE;
	}



	/**
	 * ATTRIBUTE <LockEnabledScanless> Optional
	 *
	 *	(Default value: false)
	 */
	public Boolean getOptLockEnabledScanless() {
		return this.lockEnabledScanless;
	}



	/**
	 * ATTRIBUTE <LockEnabledScanless> Optional
	 *	(Default value: false)
	 */
	public void setOptLockEnabledScanless(Boolean optLockEnabledScanless) {
		if (this.isReadonly())
			throw new java.lang.Error(
					"The schema object is got by readonly, can't be changed!");

		this.lockEnabledScanless = optLockEnabledScanless;
	}


	/**
	 * ATTRIBUTE <ApplyModeEnabledScanless> Optional
	 *	Enumeration: {ADMIN,USER}
	 *
	 *	(Default value: ADMIN)
	 */
	public Integer getDefApplyModeEnabledScanless() {
		return ADMIN;
	}


	public Integer getOptApplyModeEnabledScanless() {
		return this.applyModeEnabledScanless;
	}


	/**
	 * Maps the stored code to its XML name: null gives null, 0 gives "ADMIN" and 1 gives "USER".
	 * Any other code throws ValidationException. Because setOptApplyModeEnabledScanless accepts
	 * any Integer, a call with 2 succeeds there and the error only appears here or when exporting.
	 */
	public String getOptApplyModeEnabledScanlessValue()
			throws ValidationException {
		if (null == this.applyModeEnabledScanless)
			return null;

		String s = null;
		switch (this.applyModeEnabledScanless.intValue()) {
		case 0:
			s = "ADMIN";
			break;
		case 1:
			s = "USER";
			break;
		default:
			throw new ValidationException(
					"ScanLess/ApplyModeEnabledScanless: invalid attribute value:"
							+ this.applyModeEnabledScanless.intValue() + "!");
		}
		return s;
	}


	public void setOptApplyModeEnabledScanless(Integer optApplyModeEnabledScanless) {
		if (this.isReadonly())
			throw new java.lang.Error(
					"The schema object is got by readonly, can't be changed!");

		this.applyModeEnabledScanless = optApplyModeEnabledScanless;
	}


	/**
	 * Null clears the field. Matching is exact and case-sensitive, so "admin" throws
	 * ValidationException and leaves the field unchanged. The readonly check comes first, so a
	 * locked object throws Error even for valid input.
	 */
	public void setOptApplyModeEnabledScanlessValue(String optApplyModeEnabledScanless)
			throws ValidationException {
		if (this.isReadonly())
			throw new java.lang.Error(
					"The schema object is got by readonly, can't be changed!");

		if (null == optApplyModeEnabledScanless) {
			this.applyModeEnabledScanless = null;
		} else {
			if ("ADMIN".equals(optApplyModeEnabledScanless)) {
				this.applyModeEnabledScanless = ADMIN;
			} else if ("USER".equals(optApplyModeEnabledScanless)) {
				this.applyModeEnabledScanless = USER;
			} else {
				throw new ValidationException(
						"ScanLess/ApplyModeEnabledScanless: invalid attribute value:"
								+ optApplyModeEnabledScanless + "!");
			}
		}
	}


	/**
	 * ATTRIBUTE <TrustedSign> Optional
	 *	Enumeration: {SYMANTEC_AND_COMMUNITY_TRUSTED,SYMANTEC_TRUSTED_ONLY}
	 *
	 *	(Default value: SYMANTEC_TRUSTED_ONLY)
	 */
	public Integer getDefTrustedSign() {
		// Unlike the two apply-mode defaults, which are code 0, this default is the second trust
		// constant, code 1.
		return SYMANTEC_TRUSTED_ONLY;
	}


	public Integer getOptTrustedSign() {
		return this.trustedSign;
	}


	/**
	 * Same mapping scheme as the apply-mode getters: null yields null, codes 0 and 1 yield the two
	 * constant names, and any other stored Integer throws ValidationException.
	 */
	public String getOptTrustedSignValue()
			throws ValidationException {
		if (null == this.trustedSign)
			return null;

		String s = null;
		switch (this.trustedSign.intValue()) {
		case 0:
			s = "SYMANTEC_AND_COMMUNITY_TRUSTED";
			break;
		case 1:
			s = "SYMANTEC_TRUSTED_ONLY";
			break;
		default:
			throw new ValidationException(
					"ScanLess/TrustedSign: invalid attribute value:"
							+ this.trustedSign.intValue() + "!");
		}
		return s;
	}


	public void setOptTrustedSign(Integer optTrustedSign) {
		if (this.isReadonly())
			throw new java.lang.Error(
					"The schema object is got by readonly, can't be changed!");

		this.trustedSign = optTrustedSign;
	}


	/**
	 * The string must equal one of the two constant names exactly; anything else throws
	 * ValidationException and the current value is kept.
	 */
	public void setOptTrustedSignValue(String optTrustedSign)
			throws ValidationException {
		if (this.isReadonly())
			throw new java.lang.Error(
					"The schema object is got by readonly, can't be changed!");

		if (null == optTrustedSign) {
			this.trustedSign = null;
		} else {
			if ("SYMANTEC_AND_COMMUNITY_TRUSTED".equals(optTrustedSign)) {
				this.trustedSign = SYMANTEC_AND_COMMUNITY_TRUSTED;
			} else if ("SYMANTEC_TRUSTED_ONLY".equals(optTrustedSign)) {
				this.trustedSign = SYMANTEC_TRUSTED_ONLY;
			} else {
				throw new ValidationException(
						"ScanLess/TrustedSign: invalid attribute value:"
								+ optTrustedSign + "!");
			}
		}
	}


	/**
	 * ATTRIBUTE <LockTrustedSign> Optional
	 *
	 *	(Default value: false)
	 */
	public Boolean getDefLockTrustedSign() {
		return Boolean.FALSE;
	}



	/**
	 * ATTRIBUTE <LockTrustedSign> Optional
	 *
	 *	(Default value: false)
	 */
	public Boolean getOptLockTrustedSign() {
		return this.lockTrustedSign;
	}



	/**
	 * ATTRIBUTE <LockTrustedSign> Optional
	 *	(Default value: false)
	 */
	public void setOptLockTrustedSign(Boolean optLockTrustedSign) {
		if (this.isReadonly())
			throw new java.lang.Error(
					"The schema object is got by readonly, can't be changed!");

		this.lockTrustedSign = optLockTrustedSign;
	}


	/**
	 * ATTRIBUTE <ApplyModeTrustedSign> Optional
	 *	Enumeration: {ADMIN,USER}
	 *
	 *	(Default value: ADMIN)
	 */
	public Integer getDefApplyModeTrustedSign() {
		// ApplyModeTrustedSign reuses the ADMIN/USER constants rather than having its own, so both
		// apply modes share codes and names.
		return ADMIN;
	}


	public Integer getOptApplyModeTrustedSign() {
		return this.applyModeTrustedSign;
	}


	public String getOptApplyModeTrustedSignValue()
			throws ValidationException {
		if (null == this.applyModeTrustedSign)
			return null;

		String s = null;
		switch (this.applyModeTrustedSign.intValue()) {
		case 0:
			s = "ADMIN";
			break;
		case 1:
			s = "USER";
			break;
		default:
			throw new ValidationException(
					"ScanLess/ApplyModeTrustedSign: invalid attribute value:"
							+ this.applyModeTrustedSign.intValue() + "!");
		}
		return s;
	}


	public void setOptApplyModeTrustedSign(Integer optApplyModeTrustedSign) {
		if (this.isReadonly())
			throw new java.lang.Error(
					"The schema object is got by readonly, can't be changed!");

		this.applyModeTrustedSign = optApplyModeTrustedSign;
	}


	public void setOptApplyModeTrustedSignValue(String optApplyModeTrustedSign)
			throws ValidationException {
		if (this.isReadonly())
			throw new java.lang.Error(
					"The schema object is got by readonly, can't be changed!");

		if (null == optApplyModeTrustedSign) {
			this.applyModeTrustedSign = null;
		} else {
			if ("ADMIN".equals(optApplyModeTrustedSign)) {
				this.applyModeTrustedSign = ADMIN;
			} else if ("USER".equals(optApplyModeTrustedSign)) {
				this.applyModeTrustedSign = USER;
			} else {
				throw new ValidationException(
						"ScanLess/ApplyModeTrustedSign: invalid attribute value:"
								+ optApplyModeTrustedSign + "!");
			}
		}
	}


	/**
	 * Return this schema's object type id.
	 */ 

	public int getObjectType() {
		return 0x000500EE;
	}



	public void validate() throws ValidationException {
		/* do nothing */
	}



	/**
	 * The element has no child types, so every son object handed in by the parser is dropped
	 * without error.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
	}



	public void putTextContent(String tContent) throws SAXException {
		/* do nothing */
	}



	/**
	 * Attributes are applied one by one in this order. If an enumeration name is invalid, the
	 * ValidationException is wrapped in a SAXException, and the attributes read before it remain
	 * set. The readonly Error from a setter is neither a RuntimeException nor an Exception, so it
	 * passes through unwrapped.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			String tmp = attris.getValue("EnabledScanless");
			if (null != tmp)
				this.enabledScanless = "1".equals(tmp);

			tmp = attris.getValue("LockEnabledScanless");
			if (null != tmp)
				this.lockEnabledScanless = "1".equals(tmp);

			tmp = attris.getValue("ApplyModeEnabledScanless");
			if (null != tmp)
				this.setOptApplyModeEnabledScanlessValue(tmp);

			tmp = attris.getValue("TrustedSign");
			if (null != tmp)
				this.setOptTrustedSignValue(tmp);

			tmp = attris.getValue("LockTrustedSign");
			if (null != tmp)
				this.lockTrustedSign = "1".equals(tmp);

			tmp = attris.getValue("ApplyModeTrustedSign");
			if (null != tmp)
				this.setOptApplyModeTrustedSignValue(tmp);

		} catch (RuntimeException re) {
			throw new SAXException(re);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}



	/**
	 * There are no child objects to pass the flag on to, so only the base-class state changes.
	 */
	public void setReadonly() {
		super.setReadonly();

	}



	public void checkIntegrity() throws SAXException {
		// No children with interdependent relationship
	}



    /**
     * Absent attributes keep their current values, so importing into an object that already holds
     * values merges the two rather than resetting it.
     */
    public void importFromElement(Element element) throws ValidationException {
        if (!"ScanLess".equals(element.getNodeName()))
            throw new ValidationException("ScanLess: can't import element(" +
                element.getNodeName() + ")!");
        
        {
            String tmp = XMLHelper.getAttribute(element, "EnabledScanless");
            if (tmp != null)
                this.enabledScanless = "1".equals(tmp);
        }
        {
            String tmp = XMLHelper.getAttribute(element, "LockEnabledScanless");
            if (tmp != null)
                this.lockEnabledScanless = "1".equals(tmp);
        }
        {
            String tmp = XMLHelper.getAttribute(element, "ApplyModeEnabledScanless");
            // The booleans above are assigned to fields directly, but the enumerations go through
            // the public string setters, so an unknown name throws ValidationException and a
            // readonly object throws Error at this point.
            if (tmp != null)
                this.setOptApplyModeEnabledScanlessValue(tmp);
        }
        {
            String tmp = XMLHelper.getAttribute(element, "TrustedSign");
            if (tmp != null)
                this.setOptTrustedSignValue(tmp);
        }
        {
            String tmp = XMLHelper.getAttribute(element, "LockTrustedSign");
            if (tmp != null)
                this.lockTrustedSign = "1".equals(tmp);
        }
        {
            String tmp = XMLHelper.getAttribute(element, "ApplyModeTrustedSign");
            if (tmp != null)
                this.setOptApplyModeTrustedSignValue(tmp);
        }
    }



	/**
	 * Calls the Value getters for the enumerations, so an out-of-range code stored through an
	 * Integer setter surfaces here as ValidationException. No NameSpace attribute is written,
	 * unlike in doSerialize.
	 */
	public Element exportToElement(Document doc) throws ValidationException {
		this.validate();

		// Create element
		Element element = doc.createElement("ScanLess");

		// Create attributes
		if(this.enabledScanless != null)
			element.setAttribute("EnabledScanless",
				this.enabledScanless.booleanValue()?"1":"0");
		if(this.lockEnabledScanless != null)
			element.setAttribute("LockEnabledScanless",
				this.lockEnabledScanless.booleanValue()?"1":"0");
		if(this.applyModeEnabledScanless != null)
			element.setAttribute("ApplyModeEnabledScanless",
				this.getOptApplyModeEnabledScanlessValue());
		if(this.trustedSign != null)
			element.setAttribute("TrustedSign",
				this.getOptTrustedSignValue());
		if(this.lockTrustedSign != null)
			element.setAttribute("LockTrustedSign",
				this.lockTrustedSign.booleanValue()?"1":"0");
		if(this.applyModeTrustedSign != null)
			element.setAttribute("ApplyModeTrustedSign",
				this.getOptApplyModeTrustedSignValue());

		// Create children & process
		Vector<?> v = this.getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);

			Element tempEle = t.exportToElement(doc);

			element.appendChild(tempEle);
		}
		return element;// END export
	}

    
    
    /** Provider the method to generate XML of the schema.
     * @param os_for_xml_generating The output stream for XML bytes.
     */
    public void doSerialize(OutputStream os_for_xml_generating)
        throws ValidationException {
    	try {
            this.validate();
    
            StringBuffer
                strAttrs = new StringBuffer("<ScanLess ");
            if (this.enabledScanless != null)
                strAttrs
                        .append("EnabledScanless=")
                        .append(
                                this.enabledScanless.booleanValue() ? "\"1\" "
                                		: "\"0\" ");
            if (this.lockEnabledScanless != null)
                strAttrs
                        .append("LockEnabledScanless=")
                        .append(
                                this.lockEnabledScanless.booleanValue() ? "\"1\" "
                                		: "\"0\" ");
            if (this.applyModeEnabledScanless != null)
                strAttrs.append("ApplyModeEnabledScanless=\"")
                        .append(this.getOptApplyModeEnabledScanlessValue())
                        .append("\" ");
            if (this.trustedSign != null)
                strAttrs.append("TrustedSign=\"")
                        .append(this.getOptTrustedSignValue())
                        .append("\" ");
            if (this.lockTrustedSign != null)
                strAttrs
                        .append("LockTrustedSign=")
                        .append(
                                this.lockTrustedSign.booleanValue() ? "\"1\" "
                                		: "\"0\" ");
            if (this.applyModeTrustedSign != null)
                strAttrs.append("ApplyModeTrustedSign=\"")
                        .append(this.getOptApplyModeTrustedSignValue())
                        .append("\" ");
            if(this.nameSpace != null && this.nameSpace.trim().length() > 0)
               strAttrs.append("NameSpace=\"")
                        .append(this.nameSpace)
                        .append("\" ");
            // The trim removes the trailing space. E.g. with only enabledScanless=true and
            // applyModeTrustedSign=USER set and namespace "agent", the output is <ScanLess
            // EnabledScanless="1" ApplyModeTrustedSign="USER" NameSpace="agent"/>.
            os_for_xml_generating.write(strAttrs.toString().trim()
                    .getBytes("UTF-8"));
    
            boolean closed = false; // check if the current tag be closed.
    
            Vector<?> v = this.getChildren();
            int cNum = v.size();
            if (cNum > 0) {
                // The start tag is closed with '>' only when there are children to write;
                // otherwise the element is self-closed with "/>" below.
                os_for_xml_generating.write('>');
                closed = true;
                for (int i = 0; i < v.size(); i++) {
                    Transportable t = (Transportable) v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
            }
            if (!closed) {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            } else {
                os_for_xml_generating.write("</ScanLess>".getBytes("UTF-8"));
            }
        } catch(IOException ioe) {
            // Only IOException is converted here, keeping just its message; a ValidationException
            // from an invalid enumeration code leaves the method directly after part of the tag
            // may already be written.
            throw new ValidationException(ioe.getMessage());
        }
    
    }

}
