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
 * SEP CIDS engine state parser and holder of the CIDS engine parsed state.
 * The {@link DataHandler#getMonikerList() op-state moniker list} is only
 * populated by the parser.
 */
public final class DataHandler extends BaseDataHandler {

	// Constants for XML tag names
	private static final String KEY_ROOT = "CIDS"; //$NON-NLS-1$
	/**
	 * Element names. The values found under them are stored under the ATTR_CIDS_ENG_VER and
	 * ATTR_CIDS_DEFSET_VER keys.
	 */
	private static final String KEY_CIDS_ENG_VER = "CidsEngineVersion"; //$NON-NLS-1$
	private static final String KEY_CIDS_DEFSET_VER = "CidsDefsetVersion"; //$NON-NLS-1$

	// Constants for XML attribute names
	private static final String ATTR_DRV_ONOFF = "DrvOnOff"; //$NON-NLS-1$
	private static final String ATTR_BROWSER_IE_ONOFF = "BrowserIEOnOff"; //$NON-NLS-1$
	private static final String ATTR_BROWSER_FF_ONOFF = "BrowserFFOnOff"; //$NON-NLS-1$
	private static final String ATTR_PEP_ONOFF = "PepOnOff"; //$NON-NLS-1$
	private static final String ATTR_PEPA_ONOFF = "PepaOnOff"; //$NON-NLS-1$
	private static final String ATTR_URL_ONOFF = "UrlOnOff"; //$NON-NLS-1$
	private static final String ATTR_IPS_OOB_ONOFF = "OutOfBandScanningOnOff"; //$NON-NLS-1$
	private static final String ATTR_IPS_SERVER_SIG_ONOFF = "ServerOptimizedSignaturesOnOff"; //$NON-NLS-1$

	private static final String ATTR_SAEP_MEM_POLICY_ID_VERSION_TIMESTAMP = "MEMPolicyIdVersionTimestamp"; //$NON-NLS-1$
	private static final String ATTR_SILENT_MODE = "SilentMode";
	private static final String ATTR_OPSTATE_ERRCODE = "OpStateErr";
	private static final String ATTR_CIDS_ENG_VER = "CidsEngVersion";
	private static final String ATTR_CIDS_DEFSET_VER = "CidsDefSetVersion";
	private static final String ATTR_VER = "Version";
	// holds the parsed values
	@SuppressWarnings("boxing")
	private final HashMap<String, Object> mCidsSettings = new HashMap<String, Object>();

	/**
	 * Parse the cids op-state.
	 * {@inheritDoc}
	 */
	@Override
	public void parse(String xml) throws SAXException, ParserConfigurationException, IOException {
		// Cleared first so that when one handler parses several messages, nothing carries over.
		// The engine and definition versions are only set when their elements appear, so without
		// this a message lacking them would report the previous message's values.
		mCidsSettings.clear();
		super.parse(xml);
	}

	/**
	 * Get the CIDS Driver On Off state.
	 * 
	 * @return the CIDS Driver On Off state.
	 */
	public String getDrvOnOff() {
		// Setters accept any Object but getters cast to String, so a non-String stored through a
		// setter makes the getter throw ClassCastException. A setting never stored reads as null.
		return (String) mCidsSettings.get(ATTR_DRV_ONOFF);
	}

	/**
	 * Set the CIDS Driver On Off state.
	 * 
	 * @param drvOnOff the CIDS Driver On Off state.
	 */
	public void setDrvOnOff(Object drvOnOff) {
		mCidsSettings.put(ATTR_DRV_ONOFF, drvOnOff);
	}
	
	/**
	 * Get the Silent Mode state.
	 * 
	 * @return the Silent Mode state.
	 */
	public String getSilentMode() {
		return (String) mCidsSettings.get(ATTR_SILENT_MODE);
	}

	/**
	 * Set the Silent Mode state.
	 * 
	 * @param silenMode the Silent Mode state.
	 */
	public void setSilentMode(Object silenMode) {
		mCidsSettings.put(ATTR_SILENT_MODE, silenMode);
	}

	/**
	 * Get the CIDS IPS Out of Band Scanning On Off state.
	 * 
	 * @return the CIDS IPS Out of Band Scanning On Off state.
	 */
	public String getAttrIpsOobOnoff() {
		return (String) mCidsSettings.get(ATTR_IPS_OOB_ONOFF);
	}

	/**
	 * Set the CIDS IPS Out of Band Scanning On Off state.
	 * 
	 * @param ipsOobOnoff the CIDS IPS Out of Band Scanning On Off state.
	 */
	public void setAttrIpsOobOnoff(Object ipsOobOnoff) {
		mCidsSettings.put(ATTR_IPS_OOB_ONOFF, ipsOobOnoff);
	}

	/**
	 * Get the CIDS IPS Server Optimized Signatures On Off state.
	 * 
	 * @return the CIDS IPS Server Optimized Signatures On Off state.
	 */
	public String getAttrIpsServerSigOnoff() {
		return (String) mCidsSettings.get(ATTR_IPS_SERVER_SIG_ONOFF);
	}

	/**
	 * Set the CIDS IPS Server Optimized Signatures On Off state.
	 * 
	 * @param ipsServerSigOnoff the CIDS IPS Server Optimized Signatures On Off
	 *        state.
	 */
	public void setAttrIpsServerSigOnoff(Object ipsServerSigOnoff) {
		mCidsSettings.put(ATTR_IPS_SERVER_SIG_ONOFF, ipsServerSigOnoff);
	}

	/**
	 * Get the CIDS Browser IE On Off state.
	 * 
	 * @return the CIDS Browser IE On Off state.
	 */
	public String getBrowserIEOnOff() {
		return (String) mCidsSettings.get(ATTR_BROWSER_IE_ONOFF);
	}

	/**
	 * Set the CIDS Browser IE On Off state.
	 * 
	 * @param browserIEOnOff the CIDS Browser IE On Off state.
	 */
	public void setBrowserIEOnOff(Object browserIEOnOff) {
		mCidsSettings.put(ATTR_BROWSER_IE_ONOFF, browserIEOnOff);
	}

	/**
	 * Get the CIDS PEP On Off state.
	 * 
	 * @return the CIDS PEP On Off state.
	 */
	public String getPEPOnOff() {
		return (String) mCidsSettings.get(ATTR_PEP_ONOFF);
	}

	/**
	 * Set the CIDS PEP On Off state.
	 * 
	 * @param pepOnOff the CIDS PEP On Off state.
	 */
	public void setPEPOnOff(Object pepOnOff) {
		mCidsSettings.put(ATTR_PEP_ONOFF, pepOnOff);
	}

	/**
	 * Get the CIDS URL On Off state.
	 * 
	 * @return the CIDS URL On Off state.
	 */
	public String getURLOnOff() {
		return (String) mCidsSettings.get(ATTR_URL_ONOFF);
	}

	/**
	 * Set the CIDS URL On Off state.
	 * 
	 * @param urlOnOff the CIDS URL On Off state.
	 */
	public void setURLOnOff(Object urlOnOff) {
		mCidsSettings.put(ATTR_URL_ONOFF, urlOnOff);
	}

	/**
	 * Get the CIDS PEP Agent On Off state.
	 * 
	 * @return the CIDS PEP Agent On Off state.
	 */
	public String getPepaOnOff() {
		return (String) mCidsSettings.get(ATTR_PEPA_ONOFF);
	}

	/**
	 * Set the CIDS PEP Agent On Off state.
	 * 
	 * @param pepaOnOff the CIDS PEP Agent On Off state.
	 */
	public void setPepaOnOff(Object pepaOnOff) {
		mCidsSettings.put(ATTR_PEPA_ONOFF, pepaOnOff);
	}

	/**
	 * Get the CIDS SAEP Memory Policy ID Version Timestamp.
	 * 
	 * @return the CIDS SAEP Memory Policy ID Version Timestamp.
	 */
	public String getSaepMemPolicyIdVerTimestamp() {
		return (String) mCidsSettings.get(ATTR_SAEP_MEM_POLICY_ID_VERSION_TIMESTAMP);
	}

	/**
	 * Set the CIDS SAEP Memory Policy ID Version Timestamp.
	 * 
	 * @param saepMemPolicyIdVerTimestamp the CIDS SAEP Memory Policy ID Version
	 *        Timestamp.
	 */
	public void setSaepMemPolicyIdVerTimestamp(Object saepMemPolicyIdVerTimestamp) {
		mCidsSettings.put(ATTR_SAEP_MEM_POLICY_ID_VERSION_TIMESTAMP, saepMemPolicyIdVerTimestamp);
	}

	/**
	 * Get the CIDS Browser Firefox On Off state.
	 * 
	 * @return the CIDS Browser Firefox On Off state.
	 */
	public String getBrowserFFOnOff() {
		return (String) mCidsSettings.get(ATTR_BROWSER_FF_ONOFF);
	}

	/**
	 * Set the CIDS Browser Firefox On Off state.
	 * 
	 * @param browserFFOnOff the CIDS Browser Firefox On Off state.
	 */
	public void setBrowserFFOnOff(Object browserFFOnOff) {
		mCidsSettings.put(ATTR_BROWSER_FF_ONOFF, browserFFOnOff);
	}

	/**
	 * Get the CIDS OpStateErr state.
	 * @return the CIDS OpStateErr state.
	 */
	public String getOpStateErr(){
		return (String) mCidsSettings.get(ATTR_OPSTATE_ERRCODE);
	}
	
	/**
	 * Set the CIDS OpStateErr state.
	 * 
	 * @param OpStateErr the CIDS OpStateErr state.
	 */
	public void setOpStateErr(Object OpStateErr) {
		mCidsSettings.put(ATTR_OPSTATE_ERRCODE, OpStateErr);
	}
	
	/**
	 * Get the CIDS Engine Version.
	 * @return the CIDS Engine Version.
	 */
	public String getCidsEngVersion() {
		return (String) mCidsSettings.get(ATTR_CIDS_ENG_VER);
	}

	/**
	 * Set the CIDS Engine Version.
	 * 
	 * @param engVersion the CIDS Engine Version.
	 */
	public void setCidsEngVersion(Object engVersion) {
		mCidsSettings.put(ATTR_CIDS_ENG_VER, engVersion);
	}
	
	/**
	 * Get the CIDS Definition Version.
	 * @return the CIDS Definition Version.
	 */
	public String getCidsDefsetVersion(){
		return (String) mCidsSettings.get(ATTR_CIDS_DEFSET_VER);
	}
	
	/**
	 * Set the CIDS Definition Version.
	 * 
	 * @param cidsDefsetVersion CIDS Definition Version.
	 */
	public void setCidsDefsetVersion(Object cidsDefsetVersion){
		mCidsSettings.put(ATTR_CIDS_DEFSET_VER, cidsDefsetVersion);
	}

	/**
	 * Get the "use sequence number" state.
	 * @return the "use sequence number" state.
	 */
	public String getUseSequence() {
		// UseSeq serves both as the XML attribute name and as the map key.
		return (String) mCidsSettings.get("UseSeq");
	}

	/**
	 * Set the use sequence number state.
	 * 
	 * @param mode
	 *            the use sequence number state.
	 */
	public void setUseSequence(Object mode) {
		mCidsSettings.put("UseSeq", mode);
	}

	// ----------------------------------------------------------------------
	// SAX document handler
	// ----------------------------------------------------------------------

	/** Notification of start of an element */
	@Override
	public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
		// The first element seen while isInitSuccess is false must be the CIDS root, matched
		// ignoring case. Its attributes are captured once, and every later element takes the else
		// branch.
		if (!isInitSuccess) {
			if (!KEY_ROOT.equalsIgnoreCase(qName)) {
				// Any other first element is reported through fatalError as an unrecognized root.
				fatalError(new SAXParseException("XML root tag is unrecognized.", locator)); //$NON-NLS-1$
			} else {
				// Attributes.getValue returns null for an absent attribute. A root without one of
				// these stores null, and its getter then returns null.
				setDrvOnOff(atts.getValue(ATTR_DRV_ONOFF));
				setBrowserFFOnOff(atts.getValue(ATTR_BROWSER_FF_ONOFF));
				setBrowserIEOnOff(atts.getValue(ATTR_BROWSER_IE_ONOFF));
				setPEPOnOff(atts.getValue(ATTR_PEP_ONOFF));
				setPepaOnOff(atts.getValue(ATTR_PEPA_ONOFF));
				setAttrIpsServerSigOnoff(atts.getValue(ATTR_IPS_SERVER_SIG_ONOFF));
				setAttrIpsOobOnoff(atts.getValue(ATTR_IPS_OOB_ONOFF));
				setURLOnOff(atts.getValue(ATTR_URL_ONOFF));
				setSaepMemPolicyIdVerTimestamp(atts.getValue(ATTR_SAEP_MEM_POLICY_ID_VERSION_TIMESTAMP));
				setOpStateErr(atts.getValue(ATTR_OPSTATE_ERRCODE));
				setSilentMode(atts.getValue(ATTR_SILENT_MODE));
				isInitSuccess=true;
			}
		} else {
			
			// Version elements carry their value in the Version attribute. The tag names differ
			// from the map keys the values are stored under.
			if (KEY_CIDS_ENG_VER.equalsIgnoreCase(qName)) {
				setCidsEngVersion(atts.getValue(ATTR_VER));
			}			
			if (KEY_CIDS_DEFSET_VER.equalsIgnoreCase(qName)) {
				setCidsDefsetVersion(atts.getValue(ATTR_VER));
			}
			
			// Every element after the root, including the version elements, is passed to
			// parseMoniker.
			parseMoniker(uri, qName, atts);
			// UseSeq is read from every element after the root that carries it, so the stored value
			// is that of the last such element. An element without the attribute leaves it as is.
			String useSeq = atts.getValue("UseSeq");
			if (useSeq != null) {
				setUseSequence(useSeq);
			}
		}
	}

	/**
	 * Warnings and recoverable errors are only logged and not rethrown, so parsing continues. The
	 * line number comes from the locator.
	 */
	@Override
	public void warning(SAXParseException spe) throws SAXException {
		ServerLogger.log(Level.WARNING, getClass().getName() + ": Line number=" //$NON-NLS-1$
				+ locator.getLineNumber() + "," + spe.toString()); //$NON-NLS-1$
	}

	@Override
	public void error(SAXParseException spe) throws SAXException {
		ServerLogger.log(Level.SEVERE, getClass().getName() + ": Line number=" //$NON-NLS-1$
				+ locator.getLineNumber() + "," + spe.toString()); //$NON-NLS-1$
	}

}
