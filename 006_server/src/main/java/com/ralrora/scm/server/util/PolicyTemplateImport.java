/*
 * Imports downloaded policy templates into the configuration model: IDS libraries, HI requirement
 * template libraries, OS protection template libraries and OS protection policies. The IDS and OS
 * protection paths read an archive, add the new objects to the caller's ret set and the touched
 * domain to domains; the IDS path also adds to putStreams a stream over the physical file, keyed
 * by its reference's target id. The HI path unzips an archive, reads hilib.xml as the library and
 * every other entry as locale XML, and compares versions with the stored library. The downloaded
 * library then becomes the result, gaining whatever existing locale strings, predefined req names
 * and i18n script sections it lacks. It gets its id from Utility, is referenced from the root's HI
 * library pool, and is written through ConfigManager only when one is given.
 */
package com.ralrora.scm.server.util;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.SchemaContainer;
import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;
import com.ralrora.scm.common.configobject.schema.FwIdsLibrary;
import com.ralrora.scm.common.configobject.schema.GlobalObjectPool;
import com.ralrora.scm.common.configobject.schema.HiPredefinedReqBody;
import com.ralrora.scm.common.configobject.schema.HiPredefinedReqNameArray;
import com.ralrora.scm.common.configobject.schema.HiPredefinedReqUpdate;
import com.ralrora.scm.common.configobject.schema.HiReqTemplateLibrary;
import com.ralrora.scm.common.configobject.schema.HiReqTemplateLibraryPool;
import com.ralrora.scm.common.configobject.schema.I18n;
import com.ralrora.scm.common.configobject.schema.I18nStrings;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.ObjectPool;
import com.ralrora.scm.common.configobject.schema.OpAppProtTemplateLibrary;
import com.ralrora.scm.common.configobject.schema.OpAppProtTemplateLibraryPool;
import com.ralrora.scm.common.configobject.schema.OpAppProtectionPolicy;
import com.ralrora.scm.common.configobject.schema.OpAppProtectionPolicyPool;
import com.ralrora.scm.common.configobject.schema.PhysicalFile;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.GUIDGenerator;
import com.ralrora.scm.util.Utility;
import com.ralrora.scm.util.WashIdHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Level;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * This class takes care of the import of policy templates (IDS, HI and OS protection).
 */
public class PolicyTemplateImport {

	/**
	 * Exact zip entry name of the library; every other non-directory entry, including one named
	 * "dir/hilib.xml", is read as locale XML instead.
	 */
	private static final String HI_TEMPLATE_FILE = "hilib.xml";
	/**
	 * Header text of an i18n script section; the section starts at the last "//" before it, and
	 * its locale is the text between the first "(" and ")" on its first line.
	 */
	private static final String HI_SCRIPT_I18N_BEGIN = "Part 0. I18n Begin";
	private static final String HI_SCRIPT_I18N_LOCALE_BEGIN = "(";
	private static final String HI_SCRIPT_I18N_LOCALE_END = ")";
	private static final String HI_SCRIPT_I18N_LOCALE_ATTRIBUTE = "Locale";
	/**
	 * Marks where the script proper begins; the script starts at the last "//" before this text,
	 * and everything earlier is i18n sections.
	 */
	private static final String HI_SCRIPT_BEGIN = "Part 1. Global constant value";
	private static final String HI_SCRIPT_COMMENT_SIGN = "//";

	/**
	 * Import the IDS templates into SCM configure database. The imported IDS policy will
	 * be put in the new set representing the new created domain objects
	 */
	public static String importIDSTemplate(String filePath, SemDomain domain, Set ret, Set domains, Map putStreams)
	    throws java.io.IOException, org.xml.sax.SAXException, ValidationException {

		InputStream is = new FileInputStream(filePath);

		DownloadUtil downloadUtil = new DownloadUtil(domain);
		try {
			// The parse fills the library, physical file and temp file that the getters below
			// read, so it must run first.
			downloadUtil.parseIdsLibrary(is); //the DownloadUtil take care of all the tricks
			FwIdsLibrary newLib = downloadUtil.getNewIdsLibrary();
			PhysicalFile physicalFile = downloadUtil.getPhysicalFile();
			File tempFile = downloadUtil.getTempFile();

			if (newLib != null) {
				ret.add(newLib);
				domains.add(domain);
			}

			if (physicalFile != null) {
				ret.add(physicalFile);
				// The put stream reads the temp file, and its key is the target id of the physical
				// file's own reference.
				putStreams.put(physicalFile.getObjReference().getTargetId(), new FileInputStream(tempFile));
			}

			if (newLib != null) {
				return newLib.getId();
			}
			else {
				return null;
			}
		}
		finally {
			// The temp file is removed on success and on any exception.
			if (downloadUtil.getTempFile() != null) {
				downloadUtil.getTempFile().delete();
			}
		}
	}

	/**
	 * Partial import. Only adds to the in-memory root object of SCM, and does
	 * not update the root object in the database. The update then depends on the outer
	 * context of this method to finally update the root object
	 */
	public static HiReqTemplateLibrary importHITemplate(String filePath, SemConfigRoot root)
	    throws java.io.IOException, ServerException, org.xml.sax.SAXException, ValidationException {

		// With no manager and no root, no stored library is looked up and nothing is written, so
		// the result is the downloaded library merged with nothing, or null when the archive lacks
		// hilib.xml. A null result adds no pool reference, and a non-null one is referenced only
		// in the in-memory root given here.
		HiReqTemplateLibrary lib = importHiTemplate(filePath, null, null, null);
		addHiTemplateToPool(getHiTemplateLibraryPool(root), lib);

		return lib;
	}

	/**
	 * Full import. Both updates the in-memory object and operates on database
	 */
	public static void importHITemplate(String filePath, ConfigManager configManager, GUID userId)
	    throws java.io.IOException, ServerException, org.xml.sax.SAXException, ValidationException {

		SemConfigRoot root = configManager.getSemConfigRootObject(userId);
		// The result is dropped because importHiTemplate has already written the library and root
		// through the manager.
		importHiTemplate(filePath, configManager, root, userId);
	}

	/**
	 * Do the real work of parsing/merging mutiple HI library versions, and updates in-memory
	 * and database objects if necessary
	 */
	private static HiReqTemplateLibrary importHiTemplate(String filePath, 
	    ConfigManager configManager, SemConfigRoot root, GUID userId)
	    throws java.io.IOException, ServerException, org.xml.sax.SAXException, ValidationException {
		ServerLogger.log(Level.INFO, "--------------------------Begin Import HI Templates -------------------------");
		// Filled by getHITemplateInputStream with one in-memory stream per entry other than
		// hilib.xml.
		List inputStreamList = new ArrayList();
		InputStream downloadedHiTemplateInputStream = getHITemplateInputStream(filePath, inputStreamList);
		if (downloadedHiTemplateInputStream == null) {
			ServerLogger.log(Level.SEVERE, "PolicyTemplateImport>>importHiTemplate: Can't get " + HI_TEMPLATE_FILE
			    + " file from LU server");
			return null;
		}
		//download will run first, if the download throws exception, it will not go further than this point
		HITemplateProperties downloadedProperties = new HITemplateProperties(inputStreamList);
		HiReqTemplateLibraryPool libPool = getHiTemplateLibraryPool(root);
		// check if the HiTemplateLibrary is there
		HiReqTemplateLibrary existingTemplate = getExistingHiTemplateLibrary(configManager, userId, libPool);
		ServerLogger.log(Level.INFO, existingTemplate == null ? "No existing HI templates" : "Has existing HI templates");
		ServerLogger.log(Level.ALL, "The existing HI templates:\n" + getXMLString(existingTemplate));

		HiReqTemplateLibrary downloadedTemplate = (HiReqTemplateLibrary) AbstractSchema.readXML(downloadedHiTemplateInputStream);
		ServerLogger.log(Level.INFO, "Has downloaded HI templates: " + downloadedTemplate.getVersion());
		ServerLogger.log(Level.ALL, "The Downloaded HI templates:\n" + getXMLString(downloadedTemplate));

		// A result of zero or more means the stored version is the same as or newer than the
		// download, per the log below. Nothing is merged or written then, and the stored library
		// is returned unchanged.
		if (Utility.compareVersion(existingTemplate == null ? null : existingTemplate.getVersion(),
		    downloadedTemplate == null ? null : downloadedTemplate.getVersion()) >= 0) {
			ServerLogger.log(Level.ALL, "The new HI template is the same or older than the old one.");
			return existingTemplate;
		}
		// everything is ok until now so we can write back the hi lib
		mergeHiTemplateRequirement(existingTemplate, downloadedTemplate, downloadedProperties.getI18nRequirements());
		ServerLogger.log(Level.ALL, "The HI templates (After merge the requirement part:\n"
		    + (getXMLString(downloadedTemplate)));

		mergeHiTemplatePredefindedUpdate(existingTemplate, downloadedTemplate, downloadedProperties.getI18nScripts());
		ServerLogger.log(Level.ALL, "The HI templates (After merge the predefined part:\n" + getXMLString(downloadedTemplate));

		// The id from the downloaded XML is replaced, so the update branch below writes to the
		// stored object that holds this id.
		downloadedTemplate.setId(Utility.getWinHiReqTemplateLibraryId());
		if (configManager != null) {
			// A first import adds the pool reference, stores the library and saves the root. Later
			// imports only overwrite the stored library, so the pool keeps its single reference.
			if (existingTemplate == null) {
				// add the token ref to hi libPool
				addHiTemplateToPool(libPool, downloadedTemplate);
				configManager.addHiReqTemplateLibraryObject(downloadedTemplate, null, userId);
				configManager.updateSemConfigRootObject(root, userId, "Overwrite");
			}
			else {
				configManager.updateHiReqTemplateLibraryObject(downloadedTemplate, null, userId, "Overwrite");
			}
		}
		ServerLogger.log(Level.INFO, "--------------------------End Import HI Templates -------------------------");
		return downloadedTemplate;
	}

	/**
	 * Reads every entry fully into memory in archive order. Returns the hilib.xml stream, or null
	 * when no entry has that exact name; if several match, the last one wins.
	 */
	protected static InputStream getHITemplateInputStream(String zipFilePath, List ret) throws java.io.IOException {
		ServerLogger.log(Level.INFO, "The downloaded file from LU: " + zipFilePath);
		InputStream hiTemplateFile = null;
		ZipInputStream in = new ZipInputStream(new FileInputStream(zipFilePath));
		ZipEntry entry = null;
		while ((entry = in.getNextEntry()) != null) {
			String entryName = entry.getName();
			ServerLogger.log(Level.INFO, "The entry in the " + zipFilePath + ": " + entryName);
			if (!entry.isDirectory()) {
				if (entryName.equals(HI_TEMPLATE_FILE)) {
					hiTemplateFile = getUnZipHITemplateInputstream(in);
				}
				else {
					InputStream inputStream = getUnZipHITemplateInputstream(in);
					ret.add(inputStream);
				}
			}

		}
		return hiTemplateFile;
	}
	/**
	 * Copies the current entry in 2 KB chunks until read returns -1 at its end, leaving the zip
	 * stream ready for the next getNextEntry call.
	 */
	private static InputStream getUnZipHITemplateInputstream(ZipInputStream zin) throws java.io.IOException {
		byte[] buffer = new byte[1024 * 2];
		int numBytesReads = 0;
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		while ((numBytesReads = zin.read(buffer, 0, buffer.length)) != -1) {
			os.write(buffer, 0, numBytesReads);
		}
		os.close();
		InputStream is = new ByteArrayInputStream(os.toByteArray());
		return is;
	}

	/**
	 * Returns the HI template library pool of the root, creating the missing pools on the way.
	 */
	public static HiReqTemplateLibraryPool getHiTemplateLibraryPool(SemConfigRoot root) {
		// A null root yields a null pool, which getExistingHiTemplateLibrary treats as no stored
		// library.
		if (root == null) {
			return null;
		}
		// Missing pools are created and attached to the root, so even a lookup changes the
		// in-memory root.
		GlobalObjectPool globalObjPool = root.getOptGlobalObjectPool();
		if (globalObjPool == null) {
			globalObjPool = new GlobalObjectPool();
			root.setOptGlobalObjectPool(globalObjPool);
		}
		HiReqTemplateLibraryPool libPool = globalObjPool.getOptHiReqTemplateLibraryPool();
		if (libPool == null) {
			libPool = new HiReqTemplateLibraryPool();
			globalObjPool.setOptHiReqTemplateLibraryPool(libPool);
		}
		return libPool;
	}

	/**
	 * Returns null for a null or empty pool; otherwise it loads only the library named by the
	 * first reference.
	 */
	public static HiReqTemplateLibrary getExistingHiTemplateLibrary(ConfigManager configManager, GUID userId, HiReqTemplateLibraryPool libPool)
	    throws ServerException {
		if (libPool == null) {
			return null;
		}
		Vector vector = libPool.getObjReference();
		if (vector.size() == 0) {
			return null;
		}
		ObjReference ref = (ObjReference) (vector.get(0));
		return configManager.getHiReqTemplateLibraryObject(new GUID(ref.getTargetId()), null, userId);
	}

	/**
	 * Any existing locale is added only when the download lacks it, so the download wins for
	 * shared locales. Existing en and de with downloaded en and fr gives downloaded en, fr, then
	 * existing de. The merged I18n is built from the locale files and replaces whatever I18n
	 * hilib.xml carried.
	 */
	protected static void mergeHiTemplateRequirement(
	    HiReqTemplateLibrary existingTemplate,
	    HiReqTemplateLibrary downloadedTemplate,
	    I18n downloadedI18n) {

		if (existingTemplate != null) { // existing locale strings must be preserved.
			if (existingTemplate.getOptI18n() != null) {
				I18n existingI18n = existingTemplate.getOptI18n();
				ServerLogger.log(Level.INFO, "Existing   HI templates requirement locales: " + getLocales(existingI18n));
				ServerLogger.log(Level.INFO, "Downloaded HI templates requirement locales: " + getLocales(downloadedI18n));
				for (int i = 0; i < existingI18n.getI18nStringsCount(); i++) {
					I18nStrings istrings = existingI18n.getI18nStrings(i);
					if (!isLocaleExist(istrings.getLocale(), downloadedI18n)) {
						downloadedI18n.addI18nStrings(istrings);
					}
				}
			}
			else {
				ServerLogger.log(Level.INFO, "Existing HI templates requirement locales: NONE.");
			}
		}
		ServerLogger.log(Level.INFO, "Merged HI templates requirement locales: " + getLocales(downloadedI18n));
		downloadedTemplate.setOptI18n(downloadedI18n);
	}
	/**
	 * When the stored library has a predefined update and the download has none, the stored one is
	 * taken whole; when both exist and the download's name list is empty, the stored names are
	 * copied in. The script is then rebuilt as merged i18n sections followed by the downloaded
	 * script body.
	 */
	protected static void mergeHiTemplatePredefindedUpdate(
	    HiReqTemplateLibrary existingTemplate,
	    HiReqTemplateLibrary downloadedTemplate,
	    Hashtable downloadedI18nScripts) {
		if (existingTemplate != null) {
			HiPredefinedReqUpdate downloadedPredefindedReqUpdate = downloadedTemplate.getOptHiPredefinedReqUpdate();
			HiPredefinedReqUpdate existingPredefinedReqUpdate = existingTemplate.getOptHiPredefinedReqUpdate();
			if (existingPredefinedReqUpdate != null) {
				if (downloadedPredefindedReqUpdate == null) {
					downloadedTemplate.setOptHiPredefinedReqUpdate(existingPredefinedReqUpdate);
					ServerLogger.log(Level.INFO, "The merged HI templates will use the existing HI template predefined part.");
				}
				else {
					HiPredefinedReqNameArray downloadedArray = downloadedPredefindedReqUpdate.getHiPredefinedReqNameArray();
					HiPredefinedReqNameArray existingArray = existingPredefinedReqUpdate.getHiPredefinedReqNameArray();
					if (downloadedArray.getHiPredefinedReqNameCount() == 0) {
						for (int i = 0; i < existingArray.getHiPredefinedReqNameCount(); i++) {
							downloadedArray.addHiPredefinedReqName(existingArray.getHiPredefinedReqName(i));
						}
						ServerLogger.log(Level.INFO,
						    "The merged HI templates will use the existing HI template predefined req name part.");
					}

				}
			}
		}
		// the downloaded req body content overwrites the existing one
		HiPredefinedReqBody downloadedPredefinedReqBody = getHiTemplateReqBody(downloadedTemplate);
		// Without a downloaded req body there is nothing to hold scripts, so the i18n script merge
		// is skipped.
		if (downloadedPredefinedReqBody == null) {
			return;
		}
		String downloadedScript = getHiTemplateScript(downloadedPredefinedReqBody);

		HiPredefinedReqBody existingPredefinedReqBody = getHiTemplateReqBody(existingTemplate);
		//the existing I18n Script must be preserved. 
		Hashtable existingI18nScripts = getHiTemplateScriptI18n(existingPredefinedReqBody);
		ServerLogger.log(Level.INFO, "Existing   HI templates script locales: " + getLocales(existingI18nScripts));
		ServerLogger.log(Level.INFO, "Downloaded HI templates script locales: " + getLocales(downloadedI18nScripts));
		PolicyTemplateImport.mergeHiTemplateScriptI18n(existingI18nScripts, downloadedI18nScripts);
		ServerLogger.log(Level.INFO, "Merged HI templates script locales: " + getLocales(downloadedI18nScripts));
		String reqContent = PolicyTemplateImport.mergeHiTemplateScript(downloadedScript, downloadedI18nScripts);
		downloadedPredefinedReqBody.setContent(reqContent);
	}

	/**
	 * Used only for log text, so write failures become placeholder strings instead of ending the
	 * import.
	 */
	private static String getXMLString(HiReqTemplateLibrary hiReqTemplateLibrary) {
		try {
			return hiReqTemplateLibrary == null ? "NULL" : hiReqTemplateLibrary.getString();
		}
		catch (java.io.IOException e) {
			return "IOException";
		}
		catch (ValidationException e) {
			return "ValidationException";
		}
	}

	private static String getLocales(Hashtable table) {
		// Keys come out in Hashtable order, which is not the insertion order.
		Iterator it = table.keySet().iterator();
		StringBuffer buffer = new StringBuffer("Table: [");
		while (it.hasNext()) {
			buffer.append(it.next() + ", ");
		}
		buffer.append("]");
		return buffer.toString();
	}

	private static String getLocales(I18n i18n) {
		StringBuffer buffer = new StringBuffer("[");
		for (int i = 0; i < i18n.getI18nStringsCount(); i++) {
			I18nStrings istrings = i18n.getI18nStrings(i);
			buffer.append(istrings.getLocale() + ",");
		}
		buffer.append("]");
		return buffer.toString();
	}
	/**
	 * Search the I18nStrings of I18n to determin the locale is exsit
	 */
	private static boolean isLocaleExist(String locale, I18n i18n) {
		for (int i = 0; i < i18n.getI18nStringsCount(); i++) {
			I18nStrings strs = i18n.getI18nStrings(i);
			if (locale.equals(strs.getLocale())) {
				return true;
			}
		}
		return false;
	}

	/*
	 * Get the reqbody element of the HiReqTemplateLibrary. If the put HiReqTemplateLibrary
	 * or its HiPredefinedReqUpdate component does not exist, return null.
	 */
	protected static HiPredefinedReqBody getHiTemplateReqBody(HiReqTemplateLibrary hi) {
		if (hi != null) {
			HiPredefinedReqUpdate update = hi.getOptHiPredefinedReqUpdate();
			if (update != null) {
				return update.getOptHiPredefinedReqBody();
			}
		}
		return null;
	}

	/**
	 * It is the script content of the HiPredefinedReqBody element. If the HiPredefinedReqBody
	 * element is empty, return null
	 */
	static String getHiTemplateScript(HiPredefinedReqBody body) {
		if (body != null) {
			String ret = body.getContent().trim();
			if (ret.length() == 0) {
				return null;
			}
			else {
				return ret.substring(getScriptBiginIndex(ret));
			}
		}
		return null;
	}

	/**
	 * When parsing the pre-defined XML file, the CDATA section will be collected into the content
	 * string of the ReqBody element. However, the CDATA section of the i18n script is indeed very similar
	 * with a very very long comment, and these CDATA section will be parsed into independent, small entry
	 * inside the script of the ReqBody. Return a table using the Locale as the key and script as the value
	 */
	protected static Hashtable getHiTemplateScriptI18n(HiPredefinedReqBody body) {
		Hashtable ret = new Hashtable();
		if (body != null) {
			String script = body.getContent().trim();
			int endIndex = getScriptBiginIndex(script);
			String I18nContent = script.substring(0, endIndex).trim();
			while (I18nContent.length() > 0) {
				int beginIndex = getScriptI18nBiginIndex(I18nContent);
				String matchedString = I18nContent.substring(beginIndex).trim();
				String locale = getScriptI18nLocale(matchedString.substring(0, matchedString.indexOf("\n")));
				ret.put(locale, matchedString);
				// With no header left, beginIndex is 0, so the whole rest becomes one entry and
				// the remainder is empty, which ends the loop.
				I18nContent = I18nContent.substring(0, beginIndex).trim();
			}
		}
		return ret;
	}

	/**
	 * Adds stored sections only for locales the download lacks, writing into the downloaded table;
	 * stored sections never replace downloaded ones.
	 */
	protected static void mergeHiTemplateScriptI18n(Hashtable local, Hashtable downloaded) {
		Iterator it = local.keySet().iterator();
		while (it.hasNext()) {
			Object key = it.next();
			if (!downloaded.containsKey(key)) {
				downloaded.put(key, local.get(key));
			}
		}
	}

	/**
	 * Puts the I18n script sections in front of the script so they are preserved.
	 */
	protected static String mergeHiTemplateScript(String script, Hashtable I18nScript) {
		StringBuffer strbuf = new StringBuffer();
		Iterator it = I18nScript.keySet().iterator();
		while (it.hasNext()) {
			strbuf.append(I18nScript.get(it.next()) + "\n");
		}
		strbuf.append("\n" + script);
		return strbuf.toString();
	}

	/**
	 * Returns the position of the last "//" before the first Part 1 marker, or 0 when there is no
	 * "//" before it.
	 */
	private static int getScriptBiginIndex(String str) {
		int index = str.substring(0, str.indexOf(HI_SCRIPT_BEGIN)).lastIndexOf(HI_SCRIPT_COMMENT_SIGN);
		if (index == -1) {
			return 0;
		}
		return index;
	}

	/**
	 * Finds the last I18n header and returns the last "//" before it. It returns 0 when either is
	 * missing, so the caller takes everything as one section.
	 */
	private static int getScriptI18nBiginIndex(String str) {
		int indx = str.lastIndexOf(HI_SCRIPT_I18N_BEGIN);
		if (indx == -1) {
			return 0;
		}
		indx = str.substring(0, indx).lastIndexOf(HI_SCRIPT_COMMENT_SIGN);
		if (indx != -1) {
			return indx;
		}
		else {
			return 0;
		}
	}

	/**
	 * For "// Part 0. I18n Begin (de)" this returns "de"; the text must contain "(" before ")".
	 */
	private static String getScriptI18nLocale(String str) {
		return str.substring(str.indexOf(HI_SCRIPT_I18N_LOCALE_BEGIN) + 1, str.indexOf(HI_SCRIPT_I18N_LOCALE_END));
	}

	/**
	 * Each call adds a new reference without checking for duplicates, and only the first reference
	 * is ever read back. A null library adds nothing, but the pool must be non-null otherwise.
	 */
	public static void addHiTemplateToPool(HiReqTemplateLibraryPool libPool, HiReqTemplateLibrary lib) {
		if (lib != null) {
			ObjReference ref = new ObjReference();
			ref.setName("DownloadedHiReqTemplateLibrary");
			ref.setTargetType("HiReqTemplateLibrary");
			ref.setTargetId(lib.getId());
			libPool.addObjReference(ref);
		}
	}

	/**
	 * Holds locale data gathered from every archive entry except hilib.xml.
	 */
	static class HITemplateProperties {
		private I18n requirements;
		private Hashtable scripts;

		/**
		 * Get the I18n properties from the downloaded XML files. The I18nStrings elements are collected
		 * into the requirements, and the I18n_static elements into the scripts table, which maps
		 * each Locale to its script.
		 */
		public HITemplateProperties(List inputStreamList) throws java.io.IOException, org.xml.sax.SAXException {
			requirements = new I18n();
			scripts = new Hashtable();
			for (int i = 0; i < inputStreamList.size(); i++) {
				Document doc = XMLHelper.parse((InputStream) inputStreamList.get(i));
				initialize(doc);
			}
			ServerLogger.log(Level.INFO, "Downloaded requirement locales: " + PolicyTemplateImport.getLocales(requirements));
			ServerLogger.log(Level.INFO, "Downloaded scripts locales: " + PolicyTemplateImport.getLocales(scripts));
		}

		public I18n getI18nRequirements() {
			return requirements;
		}
		public Hashtable getI18nScripts() {
			return scripts;
		}

		private void initialize(Document doc) {
			Element rootElement = doc.getDocumentElement();
			NodeList list = rootElement.getChildNodes();
			for (int i = 0; i < list.getLength(); i++) {
				Node node = list.item(i);
				if (node.getNodeType() == Node.ELEMENT_NODE) {
					String nodeName = node.getNodeName();
					if (nodeName.equals("I18nStrings")) {
						generateI18nForTemplate((Element) node);
					}
					else if (nodeName.equals("I18n_static")) {
						generateI18nForScripts((Element) node);
					}

				}
			}
		}

		/**
		 * Attributes are stamped before import. If import fails, the error is logged and the
		 * partly filled object is still added.
		 */
		private void generateI18nForTemplate(Element element) {
			setAttributes(element);
			I18nStrings i18nStrings = new I18nStrings();
			try {
				i18nStrings.importFromElement(element);
			}
			catch (Exception ex) {
				ServerLogger.log(Level.SEVERE, "PolicyTemplateImport>>generateI18n:\n" + ex.getStackTrace());
			}
			requirements.addI18nStrings(i18nStrings);
		}
		private void generateI18nForScripts(Element element) {
			// The locale comes from the "Locale" attribute and the script from the element's
			// CDATA, trimmed to match how sections are stored.
			String locale = XMLHelper.getAttribute(element, PolicyTemplateImport.HI_SCRIPT_I18N_LOCALE_ATTRIBUTE);
			String script = XMLHelper.getCDATASection(element).trim();
			scripts.put(locale, script);
		}
		/**
		 * Gives every element in the subtree the attributes _d "0", _i, _t and _v "1" before
		 * importFromElement reads them; each element gets its own new GUID and the current server
		 * time.
		 */
		private void setAttributes(Element e) {
			e.setAttribute("_d", "0");
			e.setAttribute("_i", new GUIDGenerator().getGUIDString());
			e.setAttribute("_t", TimeUtil.getServerTime() + "");
			e.setAttribute("_v", "1");
			NodeList list = e.getChildNodes();
			for (int i = 0; i < list.getLength(); i++) {
				if (list.item(i).getNodeType() == Node.ELEMENT_NODE) {
					setAttributes((Element) list.item(i));
				}
			}
		}
	}

	/**
	 * The domain is recorded only when the archive holds a library; the parser has already added
	 * the container's objects to ret.
	 */
	public static void importOSProtectionTemplate(String filePath, SemDomain domain, Set ret, Set domains, Map putStreams)
	    throws org.xml.sax.SAXException, java.io.IOException, ValidationException {
		OpAppProtTemplateLibrary lib = parseOSProtectionLibrary(new FileInputStream(filePath), ret, domain);
		if (lib != null) {
			ret.add(lib);
			domains.add(domain);
		}
	}

	private static OpAppProtTemplateLibrary parseOSProtectionLibrary(InputStream is, Set ret, SemDomain domain)
	    throws org.xml.sax.SAXException, java.io.IOException, ValidationException {
		// Only the first zip entry is read; it must hold a container whose first child is the
		// library.
		InputStream isNew = getUnzipFile(is);
		SchemaContainer container = (SchemaContainer) AbstractSchema.readXML(isNew);
		List lst = container.getChildren();
		if (lst.size() == 0) {
			return null;
		}
		OpAppProtTemplateLibrary library = (OpAppProtTemplateLibrary) (lst.get(0));
		// Maps each top-level object's current id to the object, for WashIdHelper together with
		// the library.
		Map map = new HashMap();
		TopLevelObject obj;
		Iterator it = lst.iterator();
		while (it.hasNext()) {
			obj = (TopLevelObject) (it.next());
			map.put(obj.getId(), obj);
		}
		WashIdHelper.washIdList(library, map);
		// All children, the library included, go to ret, and the library is added again by the
		// caller, so ret must be a set for it to appear once.
		ret.addAll(lst);
		ObjectPool op = domain.getObjectPool();
		//make the reference to the new created library in domain's object pool
		OpAppProtTemplateLibraryPool libPool = op.getOptOpAppProtTemplateLibraryPool();
		if (libPool == null) {
			libPool = new OpAppProtTemplateLibraryPool();
			op.setOptOpAppProtTemplateLibraryPool(libPool);
		}
		// The pool holds a single reference, which is created on first use and then pointed at the
		// newest library, replacing the previous target.
		ObjReference libRef = libPool.getOptObjReference();
		if (libRef == null) {
			libRef = new ObjReference();
			libRef.setName("DownloadedTemplateLibrary");
			libRef.setTargetType("OpAppProtTemplateLibrary");
			libPool.setOptObjReference(libRef);
		}
		// Set after washIdList, so the reference uses the library's id as it stands after that
		// call.
		libRef.setTargetId(library.getId());
		return library;
	}

	public static void importOSProtectionPolicies(String filePath, SemDomain domain, Set ret, Set domains, Map putStreams)
	    throws org.xml.sax.SAXException, java.io.IOException, com.ralrora.scm.common.configobject.ValidationException {
		OpAppProtectionPolicy op = (OpAppProtectionPolicy) (importPolicy(filePath));
		// A fresh GUID replaces the archive's id, and a new reference is added on each call, so
		// repeated imports build up separate policies in the pool.
		op.setId(new GUIDGenerator().getGUIDString());
		ObjectPool objectPool = domain.getObjectPool();
		OpAppProtectionPolicyPool pool = objectPool.getOptOpAppProtectionPolicyPool();
		if (pool == null) {
			pool = new OpAppProtectionPolicyPool();
			objectPool.setOptOpAppProtectionPolicyPool(pool);
		}
		//Create a reference to this global op policy in the global op policy pool
		ObjReference ref = new ObjReference();
		ref.setName("GlobalOsProtectionPolicy");
		ref.setTargetType("OpAppProtectionPolicy");
		ref.setTargetId(op.getId());
		pool.addObjReference(ref);
		ret.add(op);
		domains.add(domain);
	}

	/**
	 * Will parse one single top level configobject from the zip archive
	 */
	public static ConfigObject importPolicy(String filePath)
	    throws org.xml.sax.SAXException, java.io.IOException, com.ralrora.scm.common.configobject.ValidationException {
		InputStream is = getUnzipFile(new FileInputStream(filePath));
		SchemaContainer container = (SchemaContainer) AbstractSchema.readXML(is);
		List list = container.getChildren();
		ConfigObject object = (ConfigObject) (list.get(0));
		return object;
	}

	/**
	 * Only the first entry is read; any later entries in the archive are ignored.
	 */
	private static InputStream getUnzipFile(InputStream in) throws java.io.IOException {
		ZipInputStream zin = new ZipInputStream(in);
		zin.getNextEntry();
		byte[] buffer = new byte[1024 * 2];
		int numBytesReads = 0;
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		while ((numBytesReads = zin.read(buffer, 0, buffer.length)) != -1) {
			os.write(buffer, 0, numBytesReads);
		}
		os.close();
		InputStream is = new ByteArrayInputStream(os.toByteArray());
		return is;
	}
}
