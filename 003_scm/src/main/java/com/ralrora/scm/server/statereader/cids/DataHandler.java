package com.ralrora.scm.server.statereader.cids;

import com.ralrora.scm.server.statereader.common.BaseDataHandler;
import com.ralrora.scm.server.util.ServerLogger;

import java.io.IOException;
import java.util.HashMap;
import java.util.logging.Level;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * This class performs parsing of xml-based blobs containing CIDS state data and
 * returns necessary op-state info to be requested from clients.
 * 
 */
public final class DataHandler extends BaseDataHandler {

	private static final String KEY_ROOT = "CIDS";

	private static final String KEY_CIDS_ENG_VER = "CidsEngineVersion";

	private static final String KEY_CIDS_DEFSET_VER = "CidsDefsetVersion";

	private static final String ATTR_DRV_ONOFF = "DrvOnOff";

	private static final String ATTR_BROWSER_IE_ONOFF = "BrowserIEOnOff";

	private static final String ATTR_BROWSER_FF_ONOFF = "BrowserFFOnOff";

	private static final String ATTR_SILENT_MODE = "SilentMode";

	private static final String ATTR_OPSTATE_ERRCODE = "OpStateErr";

	private static final String ATTR_CIDS_ENG_VER = "CidsEngVersion";

	private static final String ATTR_CIDS_DEFSET_VER = "CidsDefSetVersion";

	private static final String ATTR_VER = "Version";

	/**
	 * Values are stored as Object but every getter casts to String, so anything put here must be a
	 * String or null.
	 */
	private final HashMap<String, Object> mCidsSettings = new HashMap<String, Object>();

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ralrora.scm.server.statereader.common.BaseDataHandler#parse(java.lang.String)
	 */
	public void parse(final String xml) throws SAXException,
			ParserConfigurationException, IOException {
		// Clearing first keeps values from an earlier document out of this result, since one
		// handler parses many records. Without it, an attribute missing from the new XML would
		// keep its old value.
		mCidsSettings.clear();
		super.parse(xml);
	}

	/**
	 * Returns of status (DrvOnOff attribute value) of CIDS driver on endpoint
	 * 
	 * @return of status (DrvOnOff attribute value)
	 */
	public String getDrvOnOff() {
		return (String) mCidsSettings.get(ATTR_DRV_ONOFF);
	}

	/**
	 * Sets status of of CIDS driver on endpoint
	 * 
	 * @param drvOnOff
	 *            DrvOnOff attribute value
	 */
	public void setDrvOnOff(final Object drvOnOff) {
		mCidsSettings.put(ATTR_DRV_ONOFF, drvOnOff);
	}

	/**
	 * Returns current state (SilenMode attribute) of CIDS driver on endpoint
	 * 
	 * @return current state (SilenMode attribute) of CIDS driver on endpoint
	 */
	public String getSilentMode() {
		return (String) mCidsSettings.get(ATTR_SILENT_MODE);
	}

	/**
	 * Sets current state (SilenMode attribute) of CIDS driver on endpoint
	 * 
	 * @param silentMode
	 *            current state (SilenMode attribute) of CIDS driver on endpoint
	 */
	public void setSilentMode(final Object silentMode) {
		mCidsSettings.put(ATTR_SILENT_MODE, silentMode);
	}

	/**
	 * Returns value of state of IE browser filter driver
	 * 
	 * @return value of state of IE browser filter driver
	 */
	public String getBrowserIEOnOff() {
		return (String) mCidsSettings.get(ATTR_BROWSER_IE_ONOFF);
	}

	/**
	 * Sets value of state of IE browser filter driver
	 * 
	 * @param browserIEOnOff
	 *            state of IE browser filter driver
	 */
	public void setBrowserIEOnOff(final Object browserIEOnOff) {
		mCidsSettings.put(ATTR_BROWSER_IE_ONOFF, browserIEOnOff);
	}

	/**
	 * Returns value of FireFox browser state
	 * 
	 * @return value of FireFox browser state
	 */
	public String getBrowserFFOnOff() {
		return (String) mCidsSettings.get(ATTR_BROWSER_FF_ONOFF);
	}

	/**
	 * Sets value of FireFox browser state
	 * 
	 * @param browserFFOnOff
	 *            FireFox browser state
	 */
	public void setBrowserFFOnOff(final Object browserFFOnOff) {
		mCidsSettings.put(ATTR_BROWSER_FF_ONOFF, browserFFOnOff);
	}

	/**
	 * Returns code of driver state
	 * 
	 * @return code of driver state
	 */
	public String getOpStateErr() {
		return (String) mCidsSettings.get(ATTR_OPSTATE_ERRCODE);
	}

	/**
	 * Sets code of driver state
	 * 
	 * @param driverError
	 *            code of driver state
	 */
	public void setOpStateErr(final Object driverError) {
		mCidsSettings.put(ATTR_OPSTATE_ERRCODE, driverError);
	}

	/**
	 * Returns current CIDS engine version
	 * 
	 * @return engine version of CIDS engine
	 */
	public String getCidsEngVersion() {
		return (String) mCidsSettings.get(ATTR_CIDS_ENG_VER);
	}

	/**
	 * Sets CIDS engine version
	 * 
	 * @param cidsEngVersion
	 *            CIDS engine version
	 */
	public void setCidsEngVersion(final Object cidsEngVersion) {
		mCidsSettings.put(ATTR_CIDS_ENG_VER, cidsEngVersion);
	}

	/**
	 * Returns current CIDS defset version
	 * 
	 * @return version of CIDS defset file
	 */
	public String getCidsDefsetVersion() {
		return (String) mCidsSettings.get(ATTR_CIDS_DEFSET_VER);
	}

	/**
	 * Sets current CIDS defset version
	 * 
	 * @param cidsDefsetVersion
	 *            CIDS defset version
	 */
	public void setCidsDefsetVersion(final Object cidsDefsetVersion) {
		mCidsSettings.put(ATTR_CIDS_DEFSET_VER, cidsDefsetVersion);
	}

	/**
	 * Returns value of a sequence number
	 * 
	 * @return vlaue of a sequence number
	 */
	public String getUseSequence() {
		return (String) mCidsSettings.get("UseSeq");
	}

	/**
	 * Sets vlaue of a sequence number
	 * 
	 * @param sequence
	 *            value of a sequence number
	 */
	public void setUseSequence(final Object sequence) {
		mCidsSettings.put("UseSeq", sequence);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ralrora.scm.server.statereader.common.BaseDataHandler#startElement(java.lang.String,
	 *      java.lang.String, java.lang.String,
	 *      org.xml.sax.Attributes)
	 */
	public void startElement(final String uri, final String localName,
			final String qName, final Attributes attributes)
			throws SAXException {
		// Only the first element is checked. It must be the CIDS root (any letter case), and the
		// driver, browser, error and silent-mode attributes are read from it alone.
		if (!isInitSuccess) {
			if (!KEY_ROOT.equalsIgnoreCase(qName)) {
				fatalError(new SAXParseException("XML root tag is unrecognized.", locator));
			} else {
				// getValue returns null for a missing attribute, so that setting is stored as null
				// and StateHandler leaves its column out.
				setDrvOnOff(attributes.getValue(ATTR_DRV_ONOFF));
				setBrowserFFOnOff(attributes.getValue(ATTR_BROWSER_FF_ONOFF));
				setBrowserIEOnOff(attributes.getValue(ATTR_BROWSER_IE_ONOFF));
				setOpStateErr(attributes.getValue(ATTR_OPSTATE_ERRCODE));
				setSilentMode(attributes.getValue(ATTR_SILENT_MODE));
				isInitSuccess = true;
			}
			// The root element is never passed to parseMoniker, whether it was accepted or
			// rejected.
			return;
		}
		// The engine and defset versions come from the Version attribute of their own child
		// elements, not from the root.
		if (KEY_CIDS_ENG_VER.equalsIgnoreCase(qName)) {
			setCidsEngVersion(attributes.getValue(ATTR_VER));
		}
		if (KEY_CIDS_DEFSET_VER.equalsIgnoreCase(qName)) {
			setCidsDefsetVersion(attributes.getValue(ATTR_VER));
		}
		// Every element after the root, including the two version elements, is offered to
		// parseMoniker.
		parseMoniker(uri, qName, attributes);
		// Each element after the root that carries UseSeq overwrites it, so the last such element
		// wins. For example, UseSeq="3" on one element followed by an element without it leaves 3.
		String useSeq = attributes.getValue("UseSeq");
		if (useSeq != null) {
			setUseSequence(useSeq);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ralrora.scm.server.statereader.common.BaseDataHandler#warning(org.xml.sax.SAXParseException)
	 */
	public void warning(SAXParseException exception) throws SAXException {
		// Warnings are only logged and not rethrown, so parsing continues.
		ServerLogger.log(Level.WARNING, getClass().getName()
				+ ": Line number=" + locator.getLineNumber() + ","
				+ exception.toString());
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ralrora.scm.server.statereader.common.BaseDataHandler#error(org.xml.sax.SAXParseException)
	 */
	public void error(SAXParseException exception) throws SAXException {
		// Recoverable errors are also only logged, so parsing continues past them.
		ServerLogger.log(Level.SEVERE, getClass().getName() + ": Line number="
				+ locator.getLineNumber() + "," + exception.toString());
	}
}
