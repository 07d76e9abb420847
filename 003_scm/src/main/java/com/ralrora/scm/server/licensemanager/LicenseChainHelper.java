package com.ralrora.scm.server.licensemanager;

import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.XMLHelper;
import com.ralrora.scm.common.configobject.schema.ElsLicense;
import com.ralrora.scm.common.configobject.schema.LicenseChain;
import com.ralrora.scm.common.configobject.schema.OverdeployedLicense;
import com.ralrora.scm.common.configobject.schema.TrialwareLicense;
import com.ralrora.scm.common.configobject.schema.UpgradeLicense;
import com.ralrora.scm.common.license.LicenseUtils;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerLogger;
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
 * Builds ids, checksums and XML for SLF licenses and chains, and manages the .slf files under
 * LICENSE_OUTPUT_DIR. Content checksums encode with the platform default charset, while license
 * ids use UTF-8.
 */
public class LicenseChainHelper {

	private static String LINE_ENDING = "\n";
	/**
	 * Resolved once at class load: an "Inetpub/license" folder beside the server home's parent.
	 */
	protected static final String LICENSE_OUTPUT_DIR=ScmProperties.getServerHome()+File.separator+
													".."+File.separator+"Inetpub"
													+File.separator+"license";
	
	/**
	 * Initialize the slf license Id value.  This is calculated
	 * as an MD5 digest over the identifying fields of the license.
	 * Trialware, upgrade and overdeployed licenses also get their checksum initialized.
	 * @param lic an ElsLicense, TrialwareLicense, UpgradeLicense, OverdeployedLicense or LicenseChain object.
	 * @throws Exception
	 */
	static void checkLicenseId(ConfigObject lic) throws Exception{
		String pId = null;
		int mCnt = 0;
		String sEnd= null;
		String sno = null;
		String sid = null;
		String productType=null;
		String clientProductType=null;
		
		if(lic instanceof ElsLicense){
			ElsLicense eLic =(ElsLicense)lic;
			pId = eLic.getOptProductID();
			mCnt = eLic.getOptMeterCount();
			sEnd = eLic.getOptEndDateString();
			sno  = eLic.getOptSerialNumber();
			sid = eLic.getOptSerialID();
			productType = eLic.getOptProductType();
			clientProductType=eLic.getOptClientProductTypeValue();
		}
		if (lic instanceof TrialwareLicense) {
			TrialwareLicense trial = (TrialwareLicense)lic;
			pId = trial.getOptProductID();
			sno = trial.getOptSerialNumber();
			sid = trial.getOptSerialID();
			productType = trial.getOptProductType();
		}
		if (lic instanceof UpgradeLicense) {
			UpgradeLicense upgrade = (UpgradeLicense)lic;
			pId = upgrade.getOptProductID();
			sno = upgrade.getOptSerialNumber();
			sid = upgrade.getOptSerialID();
			productType = upgrade.getOptProductType();
		}
		if(lic instanceof LicenseChain){
			LicenseChain licChain = (LicenseChain)lic;
			// A chain is identified by its first ELS license, so it must hold at least one.
			ElsLicense eLic = licChain.getElsLicense(0);
			pId = eLic.getOptProductID();
			mCnt = eLic.getOptMeterCount();
			sEnd = eLic.getOptEndDateString();
			sno  = eLic.getOptSerialNumber();
			sid = eLic.getOptSerialID();
			productType = eLic.getOptProductType();
			clientProductType=eLic.getOptClientProductTypeValue();
		}
		String licId = null;
		// Overdeployed licenses take their id from their content checksum instead (see
		// initOverdeployedChecksum).
		if (!(lic instanceof OverdeployedLicense)) {
			MessageDigest md = MessageDigest.getInstance("MD5");
			// Every field fed here must be non-null or getBytes throws. Trialware and upgrade
			// licenses never set the meter count, end date or client type, so those are hashed
			// only for ELS licenses and chains.
			md.update(pId.getBytes("UTF-8"));
			md.update(sno.getBytes("UTF-8"));
			md.update(sid.getBytes("UTF-8"));
			md.update(productType.getBytes("UTF-8"));
			if (lic instanceof ElsLicense || lic instanceof LicenseChain) {
				md.update(String.valueOf(mCnt).getBytes("UTF-8"));
				// String.valueOf turns a null end date into "null", so a missing date still
				// hashes.
				md.update(String.valueOf(sEnd).getBytes("UTF-8"));
				md.update(clientProductType.getBytes("UTF-8"));
			}
			if (lic instanceof LicenseChain) {
				// Without this suffix a chain would get the same id as its own first ELS license,
				// because both hash the same fields.
				md.update("LicenseChain".getBytes("UTF-8"));
			}
			licId = Utility.toHexString(md.digest());
		}

		if (lic instanceof ElsLicense) {
			((ElsLicense) lic).setId(licId);
			((ElsLicense) lic).setI(Utility.calculateHash(licId + "_i"));
		}
		if (lic instanceof TrialwareLicense) {
			((TrialwareLicense) lic).setId(licId);
			((TrialwareLicense) lic).setI(Utility.calculateHash(licId + "_i"));
			initTrialwareChecksum((TrialwareLicense) lic);
		}
		if (lic instanceof OverdeployedLicense) {
			initOverdeployedChecksum((OverdeployedLicense) lic);
		}
		if (lic instanceof UpgradeLicense) {
			((UpgradeLicense) lic).setId(licId);
			((UpgradeLicense) lic).setI(Utility.calculateHash(licId + "_i"));
			initUpgradeChecksum((UpgradeLicense) lic);
		}
		if (lic instanceof LicenseChain) {
			((LicenseChain) lic).setId(licId);
			((LicenseChain) lic).setI(Utility.calculateHash(licId + "_i"));
		}
	}
	
	
	/**
	 * Only new ELS licenses whose id is absent from the old chain get a fresh id. Matched licenses
	 * keep theirs. Each new license must already carry a non-null id for the comparison.
	 */
	static void checkRenewLicense(LicenseChain newLic,LicenseChain oldLic) throws Exception{
	
		int nMum = newLic.getElsLicenseCount();
		int oNum = oldLic.getElsLicenseCount();
		boolean found = false;
		ElsLicense lic = null;
		
		for(int i=0;i<nMum;i++){
			found = false;
			lic = newLic.getElsLicense(i);
			for(int j=0;j<oNum;j++){
				if(lic.getId().equals(oldLic.getElsLicense(j).getId())){
					found = true;
					break;
				}
			}
			if(!found){
				checkLicenseId(lic);
			}	
		}
	}
	
 	/**
	 * Initializes a LicenseChain, including its checksum.  The checksum is calculated as follows:
	 * <ul>
	 * <li>Create a temporary xml string consisting of the xml string representation of all the ELS
	 * licenses within the LicenseChain.</li>
	 * <li>Calculate the checksum (MD5) of this temp xml string.</li>
	 * </ul>
	 * @param lc the LicenseChain object to calculate the checksum on.
	 * @return the checksum as a string (i.e. hex digits)
	 * @throws Exception if there is an error calculating the checksum.
	 */
	static String initLicenseChain(LicenseChain lc) throws Exception{
			
		// The id is computed once, before sorting, from whatever license is first at that moment.
		// An existing id is never recomputed.
		if (lc.getId()==null) {
			checkLicenseId(lc);
		}
		
		// Sorting must precede the checksum, which hashes the licenses in chain order.
		orderLicenseByExpiredDate(lc);
		
		// These summary fields stay zero when the chain has no licenses.
		lc.setOptGraceCount(0);
		lc.setOptMeterCount(0);
		lc.setOptWarnDate(0L);
		lc.setOptExpireDate(0L);
		lc.setOptEndDate(0L);

		String checksum = initLicenseChainChecksum(lc);
		
		int num = lc.getElsLicenseCount();
		ElsLicense license = null;
		// Walks backward from the latest end date and stops at the first license not marked
		// deleted.
		for (int i=num-1;i>=0;i--) {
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
	 * Stable insertion sort by ascending end date. Ties keep their original order because the test
	 * is strict. End dates 30, 10, 20 become 10, 20, 30. The count is unchanged, so every slot is
	 * overwritten.
	 */
	private static void orderLicenseByExpiredDate(LicenseChain chain) {
		if (chain.getElsLicenseCount()<2) {
			return;
		}
		
		Vector<ElsLicense> licenses = new Vector<ElsLicense>();
		
		for (int i=0;i<chain.getElsLicenseCount();i++) {
			ElsLicense tmp = chain.getElsLicense(i);
			
			boolean added = false;
			for (int j=0; j<licenses.size();j++) {
				if (tmp.getOptEndDate() < licenses.get(j).getOptEndDate()) {
					licenses.add(j,tmp);
					added = true;
					break;
				}
			}
			if (!added) {
				licenses.add(tmp);
			}
		}
		
		for (int i=0; i<licenses.size();i++) {
			chain.setElsLicense(i,licenses.get(i));
		}
	}
	
	static String fixLineEndings(String original){
		// A run of one kind of break collapses to a single "\n". "a\n\n\nb" gives "a\nb" and
		// "a\r\nb" gives "a\nb", but "a\r\n\r\nb" gives "a\n\nb".
		return original.replaceAll("(\\r+\\n?)|(\\n+\\r?)",LINE_ENDING);
	}
	
	/**
	 * Convert the linecense chain object to an XML string.  This conforms to the 
	 * slf xml format.
	 * @param chain the slf license chain object.
	 * @return an xml string representation of the license chain.
	 */
	static String toXML(LicenseChain chain) {
		StringBuffer buf = new StringBuffer();
		buf.append(getXMLHeader());
		
		// This exact text is the input to the chain checksum. Changing the header, separators or
		// order changes every chain checksum. Null entries are skipped.
		for (int i=0;i<chain.getElsLicenseCount();i++) {
			ElsLicense lic = chain.getElsLicense(i);
			if (lic != null) {
				buf.append(lic.getContent()).append("\r\n");
			}
		}
		
		buf.append(getXMLFooter());
		return buf.toString();
	}
	
	/**
	 * Convert the linecense chain object to an XML string without xml header.
	 * @param chain the slf license chain object.
	 * @return an xml string representation of the license chain.
	 */
	static String toXMLNoHeader(LicenseChain chain) {
		StringBuffer buf = new StringBuffer();
		
		for (int i=0;i<chain.getElsLicenseCount();i++) {
			ElsLicense lic = chain.getElsLicense(i);
			if (lic != null) {
				buf.append(lic.getContent()).append("\r\n");
			}
		}
		
		return buf.toString();
	}
	
	/**
	 * Gets the standard header required for slf XML format.
	 * @return the header as a string.
	 */
	static String getXMLHeader() {
		StringBuffer buf = new StringBuffer();
		buf.append("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>\r\n");
		buf.append("<licenses xmlns=\"http://www.lanretro.com/certificate/\">\r\n");
		return buf.toString();
	}
	
	/**
	 * Get the footer/closing tag required for thie slf XML format.
	 * @return the closing tag as a string.
	 */
	static String getXMLFooter() {
		StringBuffer buf = new StringBuffer();
		buf.append("</licenses>\r\n");
		return buf.toString();
	}
	
	/**
	 * Check if the Trialware License is readabled base on the fact if "<start_date>"
	 * is inside the content.
	 * @param licenseContent the license content to check.
	 * @return true if the content is null, blank or contains "<start_date>".
	 */
	static boolean isLicenseReadable(String licenseContent) {
		// Null or blank content counts as readable, so toXML still wraps it in the header and
		// footer.
		if (licenseContent == null || licenseContent.trim().length() <= 0)
			return true;
		return licenseContent.contains("<start_date>");
	}
	
	/**
	 * Convert a TrialwareLicense object to an XML string.
	 * @param license the slf trialware license.
	 * @return the licence as an xml string representation.
	 */
	static String toXML(TrialwareLicense license) {
		if (isLicenseReadable( license.getContent() ) ) {
			StringBuffer xmlBuffer = new StringBuffer();
			xmlBuffer.append(getXMLHeader());
			xmlBuffer.append(license.getContent());
			xmlBuffer.append(getXMLFooter());
			return xmlBuffer.toString();			
		}
		
		// Content without "<start_date>" is returned as is, without the wrapper.
		return license.getContent();
	}
	
	static String toXML(OverdeployedLicense license) {
		return license.getContent();
	}
	
	static String toXML(UpgradeLicense license) {
		return license.getContent();
	}
	
	static String toReadableXML(UpgradeLicense license) {
		return toReadableXML( license.getContent() );
	}
	
	static String toReadableXML(TrialwareLicense license) {
		return toReadableXML( license.getContent() );
	}
	
	private static String toReadableXML(String licenseContent) {
		String retVal = null;
		try {
			LicenseIterator lit = new LicenseIterator(licenseContent);
			// Only the first license in the content is rendered.
			License lic = lit.next();
			Document doc = prepareReadableXML(lic);
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			XMLHelper.serialize(doc, os);
			// Decoded with the platform default charset. Returns null after a parse or write error
			// has been logged.
			retVal = os.toString();
		} catch (SlicException e) {
			ServerLogger.log(Level.SEVERE, "Slic error while parsing license.");
			ServerLogger.log(e);
		} catch (IOException e) {
			ServerLogger.log(Level.SEVERE, "Writing readable license file failed.");
			ServerLogger.log(e);
		}

		return retVal;
	}
	
	private static Document prepareReadableXML(License license) throws DOMException, SlicException {
		Document doc = XMLHelper.newDocument();
		Element root_element = doc.createElement("licenses");
		doc.appendChild(root_element);

		Element lic_element = doc.createElement("license");
		root_element.appendChild(lic_element);

		Element new_child = doc.createElement("product_name");
		new_child.setTextContent(license.getNamedOption("product_name"));
		lic_element.appendChild(new_child);

		new_child = doc.createElement("fulfillment_id");
		new_child.setTextContent(license.getNamedOption("fulfillment_id"));
		lic_element.appendChild(new_child);

		new_child = doc.createElement("serial_id");
		new_child.setTextContent(license.getNamedOption("serial_id"));
		lic_element.appendChild(new_child);

		new_child = doc.createElement("serial_number");
		new_child.setTextContent(license.getNamedOption("serial_number"));
		lic_element.appendChild(new_child);

		Element key_element = doc.createElement("key");
		lic_element.appendChild(key_element);

		// Dates are formatted in the server's default time zone, so a license can show a different
		// day on another server.
		SimpleDateFormat date_format = new SimpleDateFormat("yyyy-MM-dd");

		new_child = doc.createElement("name");
		new_child.setTextContent(license.getFeatureName());
		key_element.appendChild(new_child);

		new_child = doc.createElement("version");
		new_child.setTextContent(license.getVersion());
		key_element.appendChild(new_child);

		// The trial element appears only for trialware, and it always sits between version and
		// start_date.
		if (license.isTrialware()) {
			new_child = doc.createElement("trial");
			new_child.setTextContent("1");
			key_element.appendChild(new_child);
		}

		new_child = doc.createElement("start_date");
		new_child.setTextContent( date_format.format(license.getStartDate()) );
		key_element.appendChild(new_child);

		new_child = doc.createElement("end_date");
		new_child.setTextContent( date_format.format(license.getEndDate()) );
		key_element.appendChild(new_child);

		new_child = doc.createElement("warn_policy");
		new_child.setTextContent(license.getNamedOption("warn_policy"));
		key_element.appendChild(new_child);

		new_child = doc.createElement("grace_policy");
		new_child.setTextContent(license.getNamedOption("grace_policy"));
		key_element.appendChild(new_child);
		
		new_child = doc.createElement("product_code");
		new_child.setTextContent(license.getNamedOption("product_code"));
		key_element.appendChild(new_child);
		
		new_child = doc.createElement("license_category");
		new_child.setTextContent(license.getNamedOption("license_category"));
		key_element.appendChild(new_child);
		
		return doc;
	}

	static String initLicenseChainChecksum(LicenseChain chain) throws Exception {
		if (chain == null) {
			return null;
		}
		String xml = toXML(chain);
		MessageDigest md = MessageDigest.getInstance("MD5");
		// Charset.defaultCharset makes the checksum depend on the platform for non-ASCII content.
		md.update(xml.getBytes(Charset.defaultCharset()));
		String checksum = Utility.toHexString(md.digest());
		chain.setOptChecksum(checksum);
		return checksum;
	}
	
	private static String initTrialwareChecksum(TrialwareLicense lic) throws Exception {
		if (lic == null) {
			return null;
		}
		String xml = toXML(lic);
		ServerLogger.log(Level.FINER, "Writing trialware license.  Initial checksum = " + lic.getOptChecksum());
		MessageDigest md = MessageDigest.getInstance("MD5");
		md.update(xml.getBytes(Charset.defaultCharset()));
		String checksum = Utility.toHexString(md.digest());
		lic.setOptChecksum(checksum);
		ServerLogger.log(Level.FINER, "New license checksum: " + lic.getOptChecksum());
		return checksum;
	}
	
	
	private static String initOverdeployedChecksum(OverdeployedLicense lic) throws Exception {
		if (lic == null) {
			return null;
		}
		String xml = toXML(lic);
		MessageDigest md = MessageDigest.getInstance("MD5");
		md.update(xml.getBytes(Charset.defaultCharset()));
		String checksum = Utility.toHexString(md.digest());
		lic.setOptChecksum(checksum);
		lic.setId(checksum);
		lic.setI(Utility.calculateHash(checksum + "_i"));
		return checksum;
	}
	
	private static String initUpgradeChecksum(UpgradeLicense lic) throws Exception {
		if (lic == null) {
			return null;
		}
		String xml = toXML(lic);
		ServerLogger.log(Level.FINER, "Writing trialware license.  Initial checksum = " + lic.getOptChecksum());
		MessageDigest md = MessageDigest.getInstance("MD5");
		md.update(xml.getBytes(Charset.defaultCharset()));
		String checksum = Utility.toHexString(md.digest());
		lic.setOptChecksum(checksum);
		ServerLogger.log(Level.FINER, "New license checksum: " + lic.getOptChecksum());
		return checksum;
	}
	
	/**
	 * Generates a slf license File object.  This is a convenience method
	 * for getting a File pointer to an slf file with the given name.
	 * @param licName - the name of the slf file to get.
	 * @return The slf file as a File instance.
	 */
	public static File getLicenseOutputFile(String licName) {
		
		// create directory if necessary
		File dFile = new File(LICENSE_OUTPUT_DIR);
		// A failure to create the directory is only logged. The returned File then points into a
		// missing directory, and the later write throws.
		if (!dFile.exists()) {
			if (!dFile.mkdirs()) {
				ServerLogger.log(Level.FINER, "Fail to create the license output directory: " + LICENSE_OUTPUT_DIR);
			}
		}
		
		// ".slf" is always appended, so callers pass the bare id.
		File file = new File(dFile, licName +".slf");
		return file;
	}
	
	/**
	 * Writes an slf license to disk.  The license filename is constructed using 
	 * the given id.
	 * @param id the id of the license - the filename of the license will be constructed from this value.
	 * @param xml the xml representation of the license.
	 * @throws Exception if the license cannot be written.
	 */
	static void writeLicenseToDisk(String id, String xml) throws Exception {
		File file = getLicenseOutputFile(id);
		ServerLogger.log(Level.FINEST, "Writing license to file: "+file);
		// Overwrites any existing file with that id. If opening the file fails, there is nothing
		// to close.
		OutputStream os = new BufferedOutputStream(new FileOutputStream(file));
		try {
			os.write(xml.getBytes(Charset.defaultCharset()));
			os.flush();
		} finally {
			os.close();
		}
	}
	
	/**
	 * Remove the array of slf license files from disk.
	 * @param licIds the list of slf ids to remove.
	 * @throws Exception if an error occurs deleting the licenses.
	 */
	static void deleteLicensesFromDisk(ArrayList<String> licIds) throws Exception {
		// A null list is a no-op.
		if (licIds != null) {
			for (int i=0;i<licIds.size();i++) {
				String id = licIds.get(i);
				File file = getLicenseOutputFile(id);
				Utility.delete(file);
			}
		}
	}
	
	static void deleteAllOutputLicenses() {
		//assume there is only license files in the license dir
		File dFile = new File(LICENSE_OUTPUT_DIR);
		if (dFile.exists()) {
			File[] fileList = dFile.listFiles();
			int fileListSize = fileList.length;
			for (int i=0; i < fileListSize; i++) {
				// Removes every file in the directory, including the "_text.slf" ones. Files that
				// cannot be deleted are skipped without an error.
				if (fileList[i].delete())
					ServerLogger.log(Level.FINE, fileList[i].getAbsolutePath()+" deleted");
			}
			fileList = dFile.listFiles();
			ServerLogger.log(Level.FINE, "# of files after deletion = "+fileList.length);
		}
	}
	
	/**
	 * Clear all the <id>_text.slf files from the LICENSE_OUTPUT_DIR
	 */
	static void deleteAllOutputReadableLicenses() {
		File dFile = new File(LICENSE_OUTPUT_DIR);
		if (dFile.exists()) {
			File[] fileList = dFile.listFiles();
			int fileListSize = fileList.length;
			for (int i=0; i < fileListSize; i++) {
				// Only readable copies are removed, and the plain .slf files stay.
				if (fileList[i].getName().endsWith("_text.slf")) {
					ServerLogger.log(Level.FINE, "Trying to delete reable license file " + fileList[i].getAbsolutePath());
					if (fileList[i].delete())
						ServerLogger.log(Level.FINE, fileList[i].getAbsolutePath()+" deleted");
				}
			}
			fileList = dFile.listFiles();
			ServerLogger.log(Level.FINE, "# of files after deletion = "+fileList.length);
		}
	}
}
