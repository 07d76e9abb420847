package com.ralrora.scm.server.licensemanager;

import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.XMLHelper;
import com.ralrora.scm.common.configobject.schema.ElsLicense;
import com.ralrora.scm.common.configobject.schema.LicenseChain;
import com.ralrora.scm.common.configobject.schema.OverdeployedLicense;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.configobject.schema.TrialwareLicense;
import com.ralrora.scm.common.configobject.schema.UpgradeLicense;
import com.ralrora.scm.common.license.LicenseUtils;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.server.util.ServerUtil;
import com.ralrora.scm.util.SymantecMessageDigest;
import com.ralrora.scm.util.Utility;
import com.lanretro.slic.License;
import com.lanretro.slic.LicenseIterator;
import com.lanretro.slic.SlicException;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Vector;
import java.util.logging.Level;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This class provides helper methods to LicenseManager class.
 * 
 * 
 */
public class LicenseChainHelper {
	/**
	 * Line ending used when normalizing license content.
	 */
	private static String LINE_ENDING = "\n";
	
	/**
	 * get the license output directory string
	 * 
	 * @return output dir string
	 */
	public static String getLicenseOutputDir() throws ServerException {
		SemSite site=ServerUtil.getLocalSite();
		// One directory per local site, e.g. <server home>/../Inetpub/license/<site id>. Every
		// output and delete helper below resolves files against this path.
		return (ScmProperties.getServerHome() + File.separator + ".." + File.separator + "Inetpub" + File.separator + "license" + File.separator + site.getId());
	}

	/**
	 * Computes and sets the id of the license. Trialware, upgrade and overdeployed licenses
	 * also get their checksum initialized. This handles both individual licenses and a chain of licenses.
	 * 
	 * @param lic license object
	 * @throws Exception
	 */
	static void checkLicenseId(ConfigObject lic) throws Exception {
		// lic must be an ElsLicense, TrialwareLicense, UpgradeLicense, LicenseChain or
		// OverdeployedLicense. For any other type these fields stay null and the getBytes calls
		// below throw NullPointerException.
		String pId = null; // ProductId
		int mCnt = 0; // Meter Count
		String sEnd = null; // EndDate
		String sno = null; // Serial Number
		String sid = null; // Serial Id
		String productType = null;
		String clientProductType = null;
		if (lic instanceof ElsLicense) {
			ElsLicense eLic=(ElsLicense)lic;
			pId = eLic.getOptProductID();
			mCnt = eLic.getOptMeterCount();
			sEnd = eLic.getOptEndDateString();
			sno = eLic.getOptSerialNumber();
			sid = eLic.getOptSerialID();
			productType = eLic.getOptProductType();
			clientProductType = eLic.getOptClientProductTypeValue();
		}
		if (lic instanceof TrialwareLicense) {
			TrialwareLicense trial=(TrialwareLicense)lic;
			pId = trial.getOptProductID();
			sno = trial.getOptSerialNumber();
			sid = trial.getOptSerialID();
			productType = trial.getOptProductType();
		}
		if (lic instanceof UpgradeLicense) {
			UpgradeLicense upgrade=(UpgradeLicense)lic;
			pId = upgrade.getOptProductID();
			sno = upgrade.getOptSerialNumber();
			sid = upgrade.getOptSerialID();
			productType = upgrade.getOptProductType();
		}
		if (lic instanceof LicenseChain) {
			LicenseChain licChain=(LicenseChain)lic;
			
			// The chain id comes from the license at index 0 only. initLicenseChain calls this
			// before sorting, so the id reflects the pre-sort first license.
			ElsLicense eLic = licChain.getElsLicense(0);// use the first one
			pId = eLic.getOptProductID();
			mCnt = eLic.getOptMeterCount();
			sEnd = eLic.getOptEndDateString();
			sno = eLic.getOptSerialNumber();
			sid = eLic.getOptSerialID();
			productType = eLic.getOptProductType();
			clientProductType = eLic.getOptClientProductTypeValue();
		}
		
		String licId = null;
		if (!(lic instanceof OverdeployedLicense)) {
			// Overdeployed licenses are not hashed here. Their id is the content checksum set in
			// initOverdeployedChecksum. The field order fixes every id; reordering it changes all
			// ids and breaks the id matching in checkRenewLicense.
			MessageDigest md = SymantecMessageDigest.getInstance();
			md.update(pId.getBytes("UTF-8"));
			md.update(sno.getBytes("UTF-8"));
			md.update(sid.getBytes("UTF-8"));
			md.update(productType.getBytes("UTF-8"));
			if (lic instanceof ElsLicense || lic instanceof LicenseChain) {
				md.update(String.valueOf(mCnt).getBytes("UTF-8"));
				// String.valueOf turns a null end date into the text "null" rather than throwing.
				md.update(String.valueOf(sEnd).getBytes("UTF-8"));
				md.update(clientProductType.getBytes("UTF-8"));
			}
			if (lic instanceof LicenseChain) {
				// The suffix keeps a chain's id distinct from the id of its own first ElsLicense,
				// which hashes the same fields.
				md.update("LicenseChain".getBytes("UTF-8"));
			}
			licId = Utility.toHexString(md.digest());
		}
		
		if (lic instanceof ElsLicense) {
			((ElsLicense)lic).setId(licId);
			((ElsLicense)lic).setI(Utility.calculateHash(licId + "_i"));
		}
		if (lic instanceof TrialwareLicense) {
			((TrialwareLicense)lic).setId(licId);
			((TrialwareLicense)lic).setI(Utility.calculateHash(licId + "_i"));
			initTrialwareChecksum((TrialwareLicense)lic);
		}
		// licId is still null for this type; the id is assigned inside initOverdeployedChecksum.
		if (lic instanceof OverdeployedLicense) {
			initOverdeployedChecksum((OverdeployedLicense)lic);
		}
		if (lic instanceof UpgradeLicense) {
			((UpgradeLicense)lic).setId(licId);
			((UpgradeLicense)lic).setI(Utility.calculateHash(licId + "_i"));
			initUpgradeChecksum((UpgradeLicense)lic);
		}
		if (lic instanceof LicenseChain) {
			((LicenseChain)lic).setId(licId);
			((LicenseChain)lic).setI(Utility.calculateHash(licId + "_i"));
		}
	}
	
	/**
	 * Checks to see if there is a need for renewing the license. If it is needed, ID will be assigned.
	 * 
	 * @param newLic the new license chain
	 * @param oldLic  the old license chain
	 * @throws Exception
	 */
	static void checkRenewLicense(LicenseChain newLic, LicenseChain oldLic) throws Exception {
		// Every license in the new chain must already have a non-null id, since getId().equals is
		// called on it. Matched licenses keep their current id.
		int nMum = newLic.getElsLicenseCount();
		int oNum = oldLic.getElsLicenseCount();
		boolean found = false;
		ElsLicense lic=null;
		for (int i = 0; i < nMum; i++) {
			found = false;
			lic=newLic.getElsLicense(i);
			for (int j = 0; j < oNum; j++) {
				if (lic.getId().equals(oldLic.getElsLicense(j).getId())) {
					found = true;
					break;
				}
			}
			if (!found) {
				checkLicenseId(lic);
			}
		}
	}

	/**
	 * Calculates the checksum and sets tracked fields for a license chain. 
	 * 
	 * @param lc a license chain
	 * @return the checksum for the license chain
	 * @throws Exception
	 */
	static String initLicenseChain(LicenseChain lc) throws Exception {
		// The id is assigned only once and before the reorder below. A later call with an id
		// already set leaves it unchanged even if the license order differs.
		if (lc.getId() == null) {
			checkLicenseId(lc);// -check and init ids
		}
		orderLicenseByExpiredDate(lc);
		// These stay zero only when the chain is empty. Otherwise the loop below always picks a
		// license.
		lc.setOptGraceCount(0);
		lc.setOptMeterCount(0);
		lc.setOptWarnDate(0L);
		lc.setOptExpireDate(0L);
		lc.setOptEndDate(0L);
		// The checksum is computed after sorting, so it covers the contents in end-date order.
		String checksum = initLicenseChainChecksum(lc);// -create checksum

		// set the chain attributes from the last non-deleted license
		int num = lc.getElsLicenseCount();// order with the first one expired
		ElsLicense license=null;
		// Picks the latest-ending license that is not deleted. If all are deleted, the loop ends
		// on index 0, so the earliest-ending license supplies the attributes.
		for (int i = num - 1; i >= 0; i--) {
			license = lc.getElsLicense(i);
			if (!license.isDeleted()) {
				break;
			}
		}
		if (license != null) {
			lc.setOptMeterCount(license.getOptMeterCount());
			lc.setOptGraceCount(LicenseUtils.getGraceCount(license));
			lc.setOptExpireDate(LicenseUtils.getExpireDate(license));
			lc.setOptWarnDate(LicenseUtils.getWarnDate(license));
			lc.setOptEndDate(license.getOptEndDate());
		}
		return checksum;
	}
	
	/**
	 * Orders a chain of licenses by expiration date.
	 * 
	 * @param chain
	 */
	private static void orderLicenseByExpiredDate(LicenseChain chain){
		// An insertion sort ascending by end date. The strict < keeps equal dates in their
		// original order, e.g. ends 30,10,30 become 10,30(first),30(second).
		if (chain.getElsLicenseCount() < 2) {
			return;
		}
		Vector<ElsLicense> licenses=new Vector<ElsLicense>();
		for(int i=0;i<chain.getElsLicenseCount();i++){
			ElsLicense tmp=chain.getElsLicense(i);
			boolean added=false;
			for(int j=0;j<licenses.size();j++){
				if(tmp.getOptEndDate()<licenses.get(j).getOptEndDate()){
					licenses.add(j,tmp);
					added=true;
					break;
				}
			}
			if(!added){
				licenses.add(tmp);
			}
		}
		// The sorted list has the same size as the chain, so every index is overwritten in place.
		for(int i=0;i<licenses.size();i++){
			chain.setElsLicense(i,licenses.get(i));
		}
	}

	/**
	 * String replace the line ending to use "\n" only.
	 * 
	 * @param original
	 * @return the modified string
	 */
	static String fixLineEndings(String original) {
		// Each run of CRs or LFs collapses to one "\n", e.g. "a\r\r\nb" gives "a\nb" and
		// "a\n\n\nb" gives "a\nb". Blank lines are lost.
		return original.replaceAll("(\\r+\\n?)|(\\n+\\r?)", LINE_ENDING);
	}

	/**
	 * Outputs a complete XML representation of a license chain.
	 * 
	 * @param chain
	 * @return the xml string
	 */
	static String toXML(LicenseChain chain) {
		// CAUTION: lc.getOptChecksum() is excluded from the output content since
		// it is not meant to be counted
		StringBuffer buf = new StringBuffer();
		// This exact text is hashed by initLicenseChainChecksum. Any change to the header, the
		// "\r\n" separators or the footer changes every chain checksum.
		buf.append(getXMLHeader());
		for (int i = 0; i < chain.getElsLicenseCount(); i++) {
			ElsLicense lic=chain.getElsLicense(i);
			if (lic != null) {
				buf.append(lic.getContent()).append("\r\n");
			}
		}
		buf.append(getXMLFooter());
		return buf.toString();
	}

	/**
	 * Outputs the contents of the license chain, without headers.
	 * 
	 * @param chain
	 * @return the xml string
	 */
	static String toXMLNoHeader(LicenseChain chain) {
		// CAUTION: lc.getOptChecksum() is excluded from the output content since
		// it is not meant to be counted
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < chain.getElsLicenseCount(); i++) {
			ElsLicense lic=chain.getElsLicense(i);
			if (lic != null) {
				buf.append(lic.getContent()).append("\r\n");
			}
		}
		return buf.toString();
	}

	/**
	 * Returns the proper XML header for outputting license chains
	 * 
	 * @return the xml header
	 */
	static String getXMLHeader() {
		StringBuffer buf = new StringBuffer();
		// These bytes also feed the trialware checksum when the content is wrapped.
		buf.append("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>\r\n");
		buf.append("<licenses xmlns=\"http://www.lanretro.com/certificate/\">\r\n");
		return buf.toString();
	}

	/**
	 * Returns the proper XML footer for outputting license chains
	 * 
	 * @return the xml footer
	 */
	static String getXMLFooter() {
		StringBuffer buf = new StringBuffer();
		buf.append("</licenses>\r\n");
		return buf.toString();
	}

	/**
	 * Null or blank content counts as readable. Otherwise the content counts as readable only if
	 * it contains a "<start_date>" tag.
	 */
	static boolean isLicenseReadable(String licenseContent) {
		if (licenseContent == null) {
			return true;
		} else if (licenseContent.trim().length() > 0) {
			return licenseContent.contains("<start_date>");
		} else {
			return true;
		}
	}

	/**
	 * Returns the license content for a trial license.
	 * 
	 * @param license
	 * @return the content
	 */
	static String toXML(TrialwareLicense license) {
		// Readable content is wrapped in the licenses header and footer. Any other content is
		// returned, and hashed, as is.
		if (isLicenseReadable(license.getContent())) {
			StringBuffer xmlBuffer = new StringBuffer();
			xmlBuffer.append(getXMLHeader());
			xmlBuffer.append(license.getContent());
			xmlBuffer.append(getXMLFooter());
			return xmlBuffer.toString();
		} else {
			return license.getContent();
		}
	}

	/**
	 * Returns the license content for an overdeployed license.
	 * 
	 * @param license
	 * @return the content
	 */
	static String toXML(OverdeployedLicense license) {
		return license.getContent();
	}

	/**
	 * Returns the license content for an upgrade license.
	 * 
	 * @param license
	 * @return the content
	 */
	static String toXML(UpgradeLicense license) {
		return license.getContent();
	}

	/**
	 * Obtains human readable content of an upgrade license
	 * 
	 * @param license
	 * @return the content
	 */
	static String toReadableXML(UpgradeLicense license) {
		return toReadableXML(license.getContent());
	}

	/**
	 * Obtains human readable content of a trial license
	 * 
	 * @param license
	 * @return the content
	 */
	static String toReadableXML(TrialwareLicense license) {
		return toReadableXML(license.getContent());
	}

	/**
	 * Obtains the human readable form of a license based on the parsed license content.
	 * 
	 * @param licenseContent the XML that contains license info
	 * @return the readable XML string
	 */
	private static String toReadableXML(String licenseContent) {
		// Returns null after logging when parsing or serializing fails; callers must accept null.
		// DOMException is unchecked and is not caught here.
		try {
			LicenseIterator lit = new LicenseIterator(licenseContent);
			License lic = lit.next();// only the first key/entry is used
			Document doc = prepareReadableXML(lic);
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			XMLHelper.serialize(doc, os);
			return os.toString("UTF-8");
		} catch (SlicException e) {
			ServerLogger.log(Level.SEVERE, "Slic error while parsing license.");
			ServerLogger.log(e);
		} catch (IOException e) {
			ServerLogger.log(Level.SEVERE, "Writing readable license file failed.");
			ServerLogger.log(e);
		}
		return null;
	}

	/**
	 * Prepares the readable license XML content
	 * 
	 * @param license
	 * @return the XML document
	 * @throws DOMException
	 * @throws SlicException
	 */
	private static Document prepareReadableXML(License license) throws DOMException, SlicException {
		Document doc = XMLHelper.newDocument();
		Element rootElement = doc.createElement("licenses");
		doc.appendChild(rootElement);
		Element licElement = doc.createElement("license");
		rootElement.appendChild(licElement);
		Element newChild = doc.createElement("product_name");
		newChild.setTextContent(license.getNamedOption("product_name"));
		licElement.appendChild(newChild);
		newChild = doc.createElement("fulfillment_id");
		newChild.setTextContent(license.getNamedOption("fulfillment_id"));
		licElement.appendChild(newChild);
		newChild = doc.createElement("serial_id");
		newChild.setTextContent(license.getNamedOption("serial_id"));
		licElement.appendChild(newChild);
		newChild = doc.createElement("serial_number");
		newChild.setTextContent(license.getNamedOption("serial_number"));
		licElement.appendChild(newChild);
		Element keyElement = doc.createElement("key");
		licElement.appendChild(keyElement);
		// Dates are formatted in the server's default time zone.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		newChild = doc.createElement("name");
		newChild.setTextContent(license.getFeatureName());
		keyElement.appendChild(newChild);
		newChild = doc.createElement("version");
		newChild.setTextContent(license.getVersion());
		keyElement.appendChild(newChild);
		// The trial element appears only for trialware, so consumers must treat it as optional.
		if (license.isTrialware()) {
			newChild = doc.createElement("trial");
			newChild.setTextContent("1");
			keyElement.appendChild(newChild);
		}
		newChild = doc.createElement("start_date");
		newChild.setTextContent(dateFormat.format(license.getStartDate()));
		keyElement.appendChild(newChild);
		newChild = doc.createElement("end_date");
		newChild.setTextContent(dateFormat.format(license.getEndDate()));
		keyElement.appendChild(newChild);
		newChild = doc.createElement("warn_policy");
		newChild.setTextContent(license.getNamedOption("warn_policy"));
		keyElement.appendChild(newChild);
		newChild = doc.createElement("grace_policy");
		newChild.setTextContent(license.getNamedOption("grace_policy"));
		keyElement.appendChild(newChild);
		newChild = doc.createElement("product_code");
		newChild.setTextContent(license.getNamedOption("product_code"));
		keyElement.appendChild(newChild);
		newChild = doc.createElement("license_category");
		newChild.setTextContent(license.getNamedOption("license_category"));
		keyElement.appendChild(newChild);
		return doc;
	}

	/**
	 * Calculates the checksum for a license chain. The checksum is returned as a hex string.
	 * 
	 * @param chain chain of licenses
	 * @return the hex string for the checksum
	 * @throws Exception
	 */
	static String initLicenseChainChecksum(LicenseChain chain) throws Exception {
		if (chain == null) {
			return null;
		}
		// The bytes use the JVM default charset, so identical content yields the same checksum
		// only under the same default charset.
		String xml = LicenseChainHelper.toXML(chain);
		MessageDigest md = SymantecMessageDigest.getInstance();
		md.update(xml.getBytes(Charset.defaultCharset()));
		String checksum = Utility.toHexString(md.digest());
		chain.setOptChecksum(checksum);
		return checksum;
	}

	/**
	 * Initializes the checksum of the trial license. Will return the hex string version of the checksum.
	 * 
	 * @param lic trialware license object
	 * @return the hex string form of the checksum
	 * @throws Exception
	 */
	private static String initTrialwareChecksum(TrialwareLicense lic) throws Exception {
		if (lic == null) {
			return null;
		}
		String xml = toXML(lic);
		ServerLogger.log(Level.FINER, "Writing trialware license.  Initial checksum = " + lic.getOptChecksum());
		MessageDigest md = SymantecMessageDigest.getInstance();
		md.update(xml.getBytes(Charset.defaultCharset()));
		String checksum = Utility.toHexString(md.digest());
		lic.setOptChecksum(checksum);
		ServerLogger.log(Level.FINER, "New license checksum: " + lic.getOptChecksum());
		return checksum;
	}

	/**
	 * Initializes the checksum of the overdeployed license. Will return the hex string version of the checksum.
	 * 
	 * @param lic overdeployed license object
	 * @return the hex string form of the checksum
	 * @throws Exception
	 */
	private static String initOverdeployedChecksum(OverdeployedLicense lic) throws Exception {
		if (lic == null) {
			return null;
		}
		String xml = toXML(lic);
		MessageDigest md = SymantecMessageDigest.getInstance();
		md.update(xml.getBytes(Charset.defaultCharset()));
		String checksum = Utility.toHexString(md.digest());
		lic.setOptChecksum(checksum);
		// The id equals the content checksum, so two overdeployed licenses with identical content
		// get the same id.
		lic.setId(checksum);
		lic.setI(Utility.calculateHash(checksum + "_i"));
		return checksum;
	}

	/**
	 * Initializes the checksum of the upgrade license. Will return the hex string version of the checksum.
	 * 
	 * @param lic upgrade license object
	 * @return the hex string form of the checksum
	 * @throws Exception
	 */
	private static String initUpgradeChecksum(UpgradeLicense lic) throws Exception {
		if (lic == null) {
			return null;
		}
		String xml = toXML(lic);
		ServerLogger.log(Level.FINER, "Writing trialware license.  Initial checksum = " + lic.getOptChecksum());
		MessageDigest md = SymantecMessageDigest.getInstance();
		md.update(xml.getBytes(Charset.defaultCharset()));
		String checksum = Utility.toHexString(md.digest());
		lic.setOptChecksum(checksum);
		ServerLogger.log(Level.FINER, "New license checksum: " + lic.getOptChecksum());
		return checksum;
	}

	/**
	 * Obtains the output File object for a provided license ID. Checks to see
	 * if the directory where the license is supposed to be has been created 
	 * or not. If not then the directory is created as well.
	 * 
	 * @param licName
	 * @return
	 * @throws ServerException
	 */
	public static File getLicenseOutputFile(String licName) throws ServerException {
		File file;
		File dFile;
		dFile = new File(LicenseChainHelper.getLicenseOutputDir());
		if (!dFile.exists()) {
			// A failed mkdirs is only logged; a later write to the returned file then fails when
			// the stream is opened.
			if (!dFile.mkdirs()) {
				ServerLogger.log(Level.FINER, "Fail to create the license output directory: " + LicenseChainHelper.getLicenseOutputDir());
			}
		}
		// The file name is the id plus ".slf", e.g. "abc" maps to "abc.slf".
		file = new File(dFile, licName + ".slf"); //$NON-NLS-1$
		return file;
	}

	/**
	 * Writes a license to disk, given a license id and the license XML content
	 * 
	 * @param id the license id
	 * @param xml the xml string
	 * @throws Exception
	 */
	static void writeLicenseToDisk(String id, String xml) throws Exception {
		File file = getLicenseOutputFile(id);
		ServerLogger.log(Level.FINEST, "Writing license to file: " + file);
		// FileOutputStream truncates an existing file, so a rewrite replaces the old content.
		// close runs in finally even if the write throws.
		OutputStream os = new BufferedOutputStream(new FileOutputStream(file));
		try {
			os.write(xml.getBytes(Charset.defaultCharset()));
			os.flush();
		} finally {
			os.close();
		}
	}

	/**
	 * Deletes a list of licenses from disk, given an ArrayList of license ids
	 * 
	 * @param licIds
	 * @throws Exception
	 */
	static void deleteLicensesFromDisk(ArrayList<String> licIds) throws Exception {
		// A null list is a no-op.
		if (licIds != null) {
			for (int i = 0; i < licIds.size(); i++) {
				String id = licIds.get(i);
				File file = getLicenseOutputFile(id);
				Utility.delete(file);
			}
		}
	}

	/**
	 * Removes every entry in the site directory, including "_text.slf" files. Entries that fail to
	 * delete, such as non-empty subdirectories, are skipped without logging.
	 */
	static void deleteAllOutputLicenses() throws ServerException {
		File dFile = new File(getLicenseOutputDir());
		if (dFile.exists()) {
			File[] fileList = dFile.listFiles();
			// listFiles returns null when the path is not a directory or cannot be read.
			if (fileList == null)
				throw new IllegalStateException("fileList cannot be null!");
			int fileListSize = fileList.length;
			for (int i = 0; i < fileListSize; i++) {
				if (fileList[i].delete()) {
					ServerLogger.log(Level.FINE, fileList[i].getAbsolutePath() + " deleted");
				}
			}
			fileList = dFile.listFiles();
			if (fileList != null)
				ServerLogger.log(Level.FINE, "# of files after deletion = " + fileList.length);
		}
	}

	static void deleteAllOutputReadableLicenses() throws ServerException {
		File dFile = new File(getLicenseOutputDir());
		if (dFile.exists()) {
			File[] fileList = dFile.listFiles();
			if (fileList == null)
				throw new IllegalStateException("fileList cannot be null!");
			int fileListSize = fileList.length;
			for (int i = 0; i < fileListSize; i++) {
				// Only readable copies are removed, e.g. "abc_text.slf" is deleted while "abc.slf"
				// is kept.
				if (fileList[i].getName().endsWith("_text.slf")) {
					ServerLogger.log(Level.FINE, "Trying to delete reable license file " + fileList[i].getAbsolutePath());
					if (fileList[i].delete()) {
						ServerLogger.log(Level.FINE, fileList[i].getAbsolutePath() + " deleted");
					}
				}
			}
			fileList = dFile.listFiles();
			if (fileList != null)
				ServerLogger.log(Level.FINE, "# of files after deletion = " + fileList.length);
		}
	}

}
