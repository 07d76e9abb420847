/*
 * Imports downloaded content packages into the configuration: IDS libraries, HI template and
 * script packages, OS protection template libraries, and OS protection policies. Most methods do
 * not persist anything themselves. They fill caller-supplied sets of new and updated top-level
 * objects, and for IDS a map of binary streams, which the caller or saveHIContents then writes
 * through ConfigManager. For HI content, the public importHIContent runs the private overload,
 * which unpacks the template package, stores the remaining folder as a zipped script library with
 * its PhysicalFile and download entry, and only then registers the template. One shared instance
 * is reached through getInstance and can be replaced through setInstance.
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
import com.ralrora.scm.common.configobject.schema.HiPredefinedReqBody;
import com.ralrora.scm.common.configobject.schema.HiPredefinedReqUpdate;
import com.ralrora.scm.common.configobject.schema.HiReqTemplateLibrary;
import com.ralrora.scm.common.configobject.schema.HiReqTemplateLibraryPool;
import com.ralrora.scm.common.configobject.schema.HiScriptLibrary;
import com.ralrora.scm.common.configobject.schema.I18n;
import com.ralrora.scm.common.configobject.schema.I18nStrings;
import com.ralrora.scm.common.configobject.schema.LuContentInfo;
import com.ralrora.scm.common.configobject.schema.LuDownloadedContent;
import com.ralrora.scm.common.configobject.schema.LuDownloadedContentArray;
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
import com.ralrora.scm.server.liveupdate.LuContentFacade;
import com.ralrora.scm.server.metadata.MetadataException;
import com.ralrora.scm.server.metadata.MetadataManager;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.GUIDGenerator;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.Utility;
import com.ralrora.scm.util.WashIdHelper;
import com.ralrora.scm.util.ZipUtil;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class PolicyTemplateImport
{
	/**
	 * Name of the zip expected inside a downloaded HI folder; its hitpl.xml entry is the template
	 * and every other file entry is treated as a locale property file.
	 */
	public static final String HI_TEMPLATE_PACKAGE = "hitpl.daz";
	private static final String HI_TEMPLATE_FILE = "hitpl.xml";
	private static final String HI_SCRIPTLIB_FILE = "hilib.xml";

	/**
	 * Built once at class load from the catalina.home system property, so a later change to that
	 * property does not affect this path.
	 */
	public final static String CONTENT_FOLDER = System.getProperty("catalina.home") + File.separator + ".." + File.separator + "Inetpub" + File.separator + "content";
	/**
	 * Attribute read from each I18n_static element; its value becomes the key under which that
	 * element's script text is stored.
	 */
	private final static String HI_SCRIPT_I18N_LOCALE_ATTRIBUTE = "Locale";
	
	/**
	 * Created eagerly; because the constructor is protected, setInstance can swap in a subclass,
	 * and every later getInstance call returns that replacement.
	 */
	private static PolicyTemplateImport instance = new PolicyTemplateImport();
	
	protected PolicyTemplateImport() {
		//do nothing
	}
	
	public static PolicyTemplateImport getInstance() {
		return instance;
	}
	
	public static void setInstance(PolicyTemplateImport inst) {
		instance = inst;
	}
	
	/**
	 * Parses the IDS package through a DownloadUtil bound to the domain and reports the results
	 * through the three output collections. Returns the new library's ID, or null when no library
	 * was parsed.
	 */
	public String importIDSTemplate(String fileName, SemDomain domain,	Set<TopLevelObject> newObjects, 
											Set<SemDomain> updatedObjects, Map<String, InputStream> newBinaryFile) 
																 throws IOException, SAXException, ValidationException
	{
		InputStream input = new BufferedInputStream(new FileInputStream(fileName));

		DownloadUtil idsUtil = new DownloadUtil(domain);	

		try
		{
			idsUtil.parseIdsLibrary(input);
	
			FwIdsLibrary idsLibrary = idsUtil.getNewIdsLibrary();
			PhysicalFile		 pFile	= idsUtil.getPhysicalFile();
			File 		 binaryFile	= idsUtil.getTempFile();
			
			// The domain is queued as updated only together with a parsed library, never for a
			// lone PhysicalFile.
			if (idsLibrary != null)
			{
				newObjects.add(idsLibrary);
				updatedObjects.add(domain);
			}

			if (pFile != null)
			{
				newObjects.add(pFile);
				
				//add the binary file
				String fileId = pFile.getObjReference().getTargetId();
				InputStream is = new BufferedInputStream(new FileInputStream(binaryFile));//temp file
				newBinaryFile.put(fileId, is);
			}
			
			// A PhysicalFile and its stream may already be queued even when this returns null.
			if (idsLibrary == null)
				return null;
			
			return idsLibrary.getId();
		}
		finally
		{
			// Runs on success and failure, so the downloaded input is closed and the temporary
			// binary file is removed either way.
			IOUtilities.closeInputStream(input);
			
			//clean up the temporary binary file
			if (idsUtil.getTempFile() != null)
				Utility.deleteFile(idsUtil.getTempFile().getCanonicalPath());
		}
	}
	
	/**
	 * Loads the config root, gets or creates the downloaded-content array (that helper may itself
	 * queue objects into the two sets), runs the import, and persists the queued objects only when
	 * content was actually added. Returns that same flag.
	 */
	public boolean importHIContent(String filePath, LuContentInfo luContent, String fileDescription, ConfigManager manager, GUID transactionID) throws ServerException
	{
		SemConfigRoot configRoot = manager.getSemConfigRootObject(transactionID);
		
		Set<TopLevelObject> newObjects = new HashSet<TopLevelObject>();
		Set<TopLevelObject> updatedObjects = new HashSet<TopLevelObject>();

		LuDownloadedContentArray luContentArray = LuServerUtility.getOrCreateDownloadedContentArray(configRoot, newObjects, updatedObjects, manager, transactionID);
		
		boolean contentAdded = importHIContent(filePath, configRoot, luContentArray, luContent, newObjects, updatedObjects, fileDescription, manager, transactionID);

		if (contentAdded)
			saveHIContents(newObjects, updatedObjects, manager, transactionID);
		
		return contentAdded;
	}
	
	/**
	 * Persists queued objects: all adds happen first, then all updates with the "Overwrite" mode.
	 * The two sets are the ones filled by the import methods.
	 */
	public void saveHIContents(Set<TopLevelObject> newObjects, Set<TopLevelObject> updatedObjects, ConfigManager manager, GUID transactionID) throws ServerException
	{
		// add new objects
		updatedObjects.removeAll(newObjects);
		
		for (TopLevelObject obj : newObjects) 
		{
	    	// The HiReqTemplateLibrary may already be present in the system.
	    	// If it is already present, then it is updated, otherwise it is added as usual.
			try {
				manager.addTopLevelObject(obj, null, transactionID);
				
			} catch (ServerException se) {
				
				// HI Template Library was already present, hence updating
				if (obj instanceof HiReqTemplateLibrary && se.getRootCause() instanceof MetadataException) {
					
					MetadataException me = (MetadataException) se.getRootCause();
					// A primary-key violation means a library with this fixed ID is already
					// stored. Moving it into updatedObjects makes the second loop overwrite the
					// stored one.
					if (MetadataManager.getMetadataManager().isPKViolation(transactionID, me)) {
						ServerLogger.debugThreadWarning("PK violation encountered when adding HiReqTemplateLibrary, hence updating.");
						updatedObjects.add(obj);
						continue;
					}
				}
				// Any other failure aborts the remaining adds and every update.
				ServerLogger.debugThread(se);
				throw se;
			}
		}

		// update existing objects
		for (TopLevelObject obj : updatedObjects) 
		{
			manager.updateTopLevelObject(obj, null, transactionID, "Overwrite");
		}
	}
	
	/**
	 * Expects filePath to be a folder holding hitpl.daz plus the script library files. It reads
	 * the template and its locale strings from the package, deletes the package, archives the
	 * folder as the script library, and registers the template only when that archive was
	 * recorded. Every exception is rethrown wrapped in ServerException, including ServerExceptions
	 * from the nested calls.
	 */
	private boolean importHIContent(String filePath, SemConfigRoot configRoot, LuDownloadedContentArray luContentArray, 
			LuContentInfo luContent, Set<TopLevelObject> newObjects, Set<TopLevelObject> updatedObjects, 
			String fileDescription, ConfigManager manager, GUID transactionId) throws ServerException
	{
		InputStream hilib = null;
		List<InputStream> properties = new ArrayList<InputStream>();

		try
		{
			String templatePackage = filePath + File.separator + PolicyTemplateImport.HI_TEMPLATE_PACKAGE;
			hilib = getHITemplateInputStream(templatePackage, properties);
			if (hilib == null)
			{
				throw new IOException("The downloaded HI content does not contain HI template.");
			}

			HiReqTemplateLibrary newHiTemp = readHiReqTemplateLibrary(hilib);

			HITemplateProperties hiProperties = new HITemplateProperties(properties);

			I18n newI18n = hiProperties.getI18nRequirements();
			ServerLogger.debugThreadInfo("New HI Template locales: " + getLocales(newI18n));
			
			// The locale strings from all non-template entries of the package are attached to the
			// template before it is queued.
			newHiTemp.setOptI18n(newI18n);
			
			// The package is deleted before the folder is handed to importHIScriptLibrary, so it
			// is not part of what gets archived.
			Utility.deleteFile(templatePackage);
			
			boolean contentAdded = importHIScriptLibrary(new File(filePath).getCanonicalPath(), luContent, luContentArray, newObjects, updatedObjects, fileDescription, manager, transactionId);
			
			// False only happens when existing database content could not be overwritten. In that
			// case the template is neither added nor updated.
			if(contentAdded)
			{
				importHITemplate(newHiTemp, configRoot, newObjects, updatedObjects, manager, transactionId);
				return true;
			}
			else
			{
				return false;
			}
		}
		catch (Exception e)
		{
			throw new ServerException(e);
		}
		finally
		{
			IOUtilities.closeInputStream(hilib);
		}
	}
	
	/**
	 * Sends the remaining bytes of contentStream to the stored file with the given ID, using
	 * available() as the length. A null stream, or one reporting zero available bytes, is only
	 * logged and returns false without touching the database.
	 */
	public boolean updateContent(InputStream contentStream, String binFileID, ConfigManager manager, GUID transactionId) throws ServerException, IOException
	{
		boolean success = false;

		if (contentStream != null && contentStream.available() > 0)
		{
			ServerLogger.debugThreadFine("Update content start");
			
			manager.updateFile(new GUID(binFileID), contentStream, contentStream.available(), transactionId);
	
			ServerLogger.debugThreadFine("Update content finished");
			success = true;
		}
		else
		{
			ServerLogger.debugThread(Level.WARNING, "UpdateContent called with a contentStream that is null or doesn't have bytes available (ID="+binFileID+")");
		}
		
		return success;
	}

	/**
	 * Zips hiScriptFolder into a per-download temporary folder, stores the zip as a database file,
	 * and queues the PhysicalFile, the new LuDownloadedContent entry, and the content array.
	 * Returns false only when a duplicate key was found and the overwrite failed. Every other
	 * failure becomes a ServerException.
	 */
	private boolean importHIScriptLibrary(String hiScriptFolder, LuContentInfo luContent, LuDownloadedContentArray luContentArray,
								Set<TopLevelObject> newObjects, Set<TopLevelObject> updatedObjects, 
								String fileDescription,	ConfigManager manager, GUID transactionId) throws ServerException
	{
		ServerLogger.debugThread(Level.WARNING, "--------------------------Begin Import HI Script Library -------------------------");

		// The folder is unique per server moniker and sequence number, for example
		// temp_<serverMoniker>_7 for sequence 7. It is removed in the finally block.
		String 			tempContentDir 	= ScmProperties.getLuContentOutDir() + File.separator + 
										  "temp_" + luContent.getServerMoniker() + "_" + luContent.getSequenceNum();
		
		InputStream 	scriptStream 	= null;
		
		try
		{
			//compress the files into a zip file in the temporary folder
			String fullZipFile = LuServerUtility.writeContentToOutdir(hiScriptFolder, tempContentDir);		

			//add to database and create PhysicalFile in config.xml
			String binFileID = Utility.calculateHash(luContent.getOptClientMoniker() + luContent.getSequenceNum());

			ServerLogger.debugThreadInfo("Adding LiveUpdate content file " + binFileID);
	
		    scriptStream = IOUtilities.getCopiedInputStream(fullZipFile);

		    // boolean foundPreExistingContentInDatabase tracks if a pre-existing content was found in the database
		    // boolean contentUpdatedSuccessfully tracks if a pre-existing content was successfully updated in the database with a downloaded content
		    boolean foundPreExistingContentInDatabase = false;
		    boolean contentUpdatedSuccessfully = false;
		    String[] rt = manager.addFile(new GUID(binFileID), scriptStream, scriptStream.available(), "HIContentFile", transactionId);

			// addFile reports the outcome in its returned array. The value "PrimaryKeyDuplicated"
			// in slot 1 means a file with this ID already exists.
			if(rt[1].equalsIgnoreCase("PrimaryKeyDuplicated"))
			{
				foundPreExistingContentInDatabase = true;
				ServerLogger.debugThread(Level.WARNING, "LiveUpdate content entry in database already exist (ID="+binFileID+")");
				
				ServerLogger.debugThread(Level.WARNING, "Updating pre-existing LiveUpdate content entry in database with the downloaded content");
				
				// addFile has already read scriptStream, so reset rewinds it to its mark before
				// updateContent reads it again.
				scriptStream.reset();
				contentUpdatedSuccessfully = updateContent(scriptStream, binFileID, manager, transactionId);
				
				if (contentUpdatedSuccessfully) {
					ServerLogger.debugThread(Level.WARNING, "Updating pre-existing LiveUpdate content entry in database successful");
				}
				else {
					ServerLogger.debugThread(Level.WARNING, "Updating pre-existing LiveUpdate content entry in database failed; however, LiveUpdate content entry already exists so treating as success");
					// Returning false here makes both callers skip the template import and the
					// save.
					return false;
				}
			}
			else
			{
				ServerLogger.debugThreadInfo("Adding LiveUpdate content to database completed successfully");
			}

			//create metadata for the content
			ServerLogger.debugThread(Level.WARNING, "Proceeding to create or update metadata (PhysicalFile object) for the content");
			
		    File fFull = new File(fullZipFile);
		    String fileName = fFull.getName();
		    String fileSize = String.valueOf(fFull.length());
		    String fileChecksum = Utility.getCheckSum(fFull);
			// The PhysicalFile is given the same binFileID as the stored bytes, along with the
			// zip's name, size, and checksum.
			PhysicalFile pFile = LuServerUtility.createNewPhysicalFileForLuContent(binFileID, fileName, fileSize, fileChecksum, LuContentFacade.FILE_TYPE.FULL);
			pFile.setOptDescription(fileDescription);

			//create the LuDownloadedContent for the array
			LuDownloadedContent hiContent = LuServerUtility.getNewLuDownloadedContent(luContent.getServerMoniker(), luContent.getOptClientMoniker(), 
							luContent.getSequenceNum(), luContent.getOptSequenceTag(), pFile, LuDownloadedContent.HI);
			ServerLogger.debugThread(Level.WARNING, "HI content created");

			//check if we found pre-existing content, and if we do, clear old downloaded content entry in LuDownloadedContentArray.xml
			if (foundPreExistingContentInDatabase) {
				ServerLogger.debugThread(Level.WARNING, "Pre-existing LiveUpdate content was found - clear old downloaded content entry (if any) from LuDownloadedContentArray.xml for sequence number");
				Iterator<LuDownloadedContent> it = luContentArray.getLuDownloadedContent().iterator();
				while (it.hasNext()) {
					LuDownloadedContent t = it.next();
					if (hiContent.getServerMoniker() != null && hiContent.getServerMoniker().equals(t.getServerMoniker()) &&
							hiContent.getOptClientMoniker() != null && hiContent.getOptClientMoniker().equals(t.getOptClientMoniker()) &&
							hiContent.getSequenceNum() != null && hiContent.getSequenceNum().equals(t.getSequenceNum()) &&
							hiContent.getOptSequenceTag() != null && hiContent.getOptSequenceTag().equals(t.getOptSequenceTag()) &&
							hiContent.getOptType() != null && hiContent.getOptType().equals(t.getOptType())) {
						luContentArray.removeLuDownloadedContent(t);
						ServerLogger.debugThread(Level.WARNING,  "Old content entry found - removing from LuDownloadedContentArray.xml. for seq number = "+t.getSequenceNum());
						break;
					}
				}
			}
			
			luContentArray.addLuDownloadedContent(hiContent);
			ServerLogger.debugThread(Level.WARNING,  "Added new content entry to the LuDownloadedContentArray.xml");

			// Only an overwritten database file can already have a PhysicalFile in the config, so
			// only then is a lookup needed to choose between update and add. A fresh add always
			// queues a new PhysicalFile.
			if (contentUpdatedSuccessfully) {
				// Check if the corresponding PhysicalFile exists in Config.xml, and if it does, update it, otherwise add it
				PhysicalFile existingFile = (PhysicalFile)manager.getTopLevelObject(new GUID(pFile.getId()), PhysicalFile.class.getSimpleName(), null, transactionId, true, true);
				if (existingFile != null) {
					ServerLogger.debugThreadFine("Will update corresponding PhysicalFile: " + pFile.getId());
					updatedObjects.add(pFile);
				}
				else {
					ServerLogger.debugThreadFine("Will add corresponding PhysicalFile: " + pFile.getId());
					newObjects.add(pFile);
				}
			}
			else {
				newObjects.add(pFile);
			}
			
			// Always queued as updated. If the array was newly created it is also in newObjects,
			// and saveHIContents then keeps it only in the add pass.
			updatedObjects.add(luContentArray);
			
			return true;
		}
		catch (Exception e)
		{
			throw new ServerException(e);
		}
		finally
		{
			ServerLogger.debugThread(Level.WARNING, "--------------------------End Import HI Script Library -------------------------");

			IOUtilities.closeInputStream(scriptStream);

			//clean up
			if (!Utility.deleteDir(tempContentDir))
				ServerLogger.debugThreadWarning("Fail to cleanup the temporary folder:" + tempContentDir);
		}
	}
	
	/**
	 * Rebuilds a script library from its stored zip. An entry named hilib.xml (case-insensitive)
	 * is parsed as the library, hilib_*.xml entries are collected as locale files, and all other
	 * entries are skipped. Returns null when no hilib.xml entry exists. The zip stream itself is
	 * left open for the caller.
	 */
	public HiScriptLibrary extractHiScriptLibraryFromDb(ZipInputStream zis) throws SAXException, IOException, ValidationException
	{
		InputStream hilib = null;
		ZipEntry entry  = null;
		HiScriptLibrary library = null;
		ArrayList<InputStream> properties	= new ArrayList<InputStream>();

		while ((entry = zis.getNextEntry()) != null)
		{
			String name	= entry.getName();

			if (entry.isDirectory())
				continue;

			if (HI_SCRIPTLIB_FILE.equalsIgnoreCase(name))
			{
				hilib = ZipUtil.getUnZippedInputstream(zis);

				try
				{
					library = (HiScriptLibrary) AbstractSchema.readXML(hilib);
				}
				finally
				{
					IOUtilities.closeInputStream(hilib);
				}
			}
			else if (name.startsWith("hilib_") && name.endsWith(".xml")) 
			{
				properties.add(ZipUtil.getUnZippedInputstream(zis));
			}
		}

		// Locale scripts are merged only into a parsed library. The collected streams are closed
		// below in either case.
		if (library != null)
		{
			//merge the scripts with properties file
			HITemplateProperties hiProperties = new HITemplateProperties(properties);
			Hashtable<String, String> i18n = hiProperties.getI18nScripts();
			ServerLogger.debugThreadInfo("HI Script Library locales:" + getLocales(i18n));
			// The library content is replaced by the merged text: every locale script comes first,
			// then the original script.
			library.setContent(mergeHiLibraryScript(library.getContent(), i18n));
		}

		//cleanup properties
		for (InputStream in : properties)
		{
			IOUtilities.closeInputStream(in);
		}

		return library;
	}

	/**
	 * Queues a parsed template for saving. A null root or null template does nothing. With no
	 * stored template for the platform, the template is added to the pool and the root is queued
	 * so the pool change is saved. Otherwise the template is queued as an update, and its fixed
	 * per-platform ID from readHiReqTemplateLibrary matches the stored one.
	 */
	private void importHITemplate(HiReqTemplateLibrary newHiTemp, SemConfigRoot configRoot, Set<TopLevelObject> newObjects, Set<TopLevelObject> updatedObjects, ConfigManager manager, GUID transactionId) throws ServerException
	{
		try
		{
			ServerLogger.debugThreadInfo("--------------------------Begin Import HI Template -------------------------");
			if (configRoot != null && newHiTemp != null)
			{
				HiReqTemplateLibraryPool hiPool = ServerUtil.getOrCreateHiTemplateLibraryPool(configRoot);
	
				//get existing HI template for that platform
				String platform = newHiTemp.getOptPlatform();
				HiReqTemplateLibrary oldHiTemp = null;
				// The install-time caller passes a null manager, so no lookup happens and the
				// template is always treated as new.
				if (manager != null) 
					oldHiTemp = ServerUtil.getExistingHiTemplateLibrary(manager, transactionId, hiPool, platform);
				
				ServerLogger.debugThreadInfo(oldHiTemp == null ? "No existing HI Template":"Has existing HI Template:(" + platform + "," + oldHiTemp.getVersion() + ")");
				
				if (oldHiTemp == null)
				{//no existing one, add a new one
					newObjects.add(newHiTemp);
					ServerUtil.addHiTemplateToPool(hiPool, newHiTemp, platform);
	
					// just to make sure hiPool gets persisted in Config.xml
					updatedObjects.add(configRoot);
				}
				else
				{//have one, update it
					updatedObjects.add(newHiTemp);
				}
			}
			ServerLogger.debugThreadInfo("--------------------------End Import HI Template -------------------------");
		}
		catch (ValidationException e)
		{
			throw new ServerException(e);
		}
	}
	
	//Reads the static content from the predefined requirement body of the HI template.
	public String getStaticPartFromHITemplate11x(HiReqTemplateLibrary hilib) {
		HiPredefinedReqUpdate update = hilib.getOptHiPredefinedReqUpdate();
		if(update != null) {
			HiPredefinedReqBody body = update.getOptHiPredefinedReqBody();
			if(body != null) {
				String content = body.getContent();
				if(content.trim().length() > 0) {
					return content;
				}
			}
		}
		return null;
	}
	
	/**
	 * Puts each locale script on its own line, then a blank line, then the original script. For
	 * example, scripts {en:"A", fr:"B"} and script S give "A\nB\n\nS", with the locale order
	 * following the Hashtable's iteration order. An empty table gives "\nS".
	 */
	protected String mergeHiLibraryScript(String script, Hashtable<String, String> i18n)
	{
		StringBuffer buffer = new StringBuffer();
		
		Iterator<String> keys = i18n.keySet().iterator();
		while (keys.hasNext())
		{
			buffer.append(i18n.get(keys.next()) + "\n");
		}
	    
		buffer.append("\n" + script);
		return buffer.toString();
	}
	
	/**
	 * Log text of the table keys, each followed by ", ". For keys en and fr this gives "Table:
	 * [en, fr, ]".
	 */
	private String getLocales(Hashtable<String, String> table)
	{
		Iterator<String> keys = table.keySet().iterator();
		StringBuffer buf = new StringBuffer("Table: [");
		while (keys.hasNext())
			buf.append(keys.next() + ", ");
		
		buf.append("]");
		return buf.toString();
	}

	/**
	 * Log text of each I18nStrings locale followed by a comma, for example "[en,fr,]". Zero
	 * entries give "[]".
	 */
	private String getLocales(I18n i18n)
	{
		StringBuffer buf = new StringBuffer("[");
		for (int i = 0; i < i18n.getI18nStringsCount(); i++)
		{
			I18nStrings strs = i18n.getI18nStrings(i);
			buf.append(strs.getLocale() + ",");
		}
		
		buf.append("]");
		return buf.toString();
	}
	

	/**
	 * Parses the template XML and normalizes it by platform. The optional platform is used if set,
	 * otherwise the default. "Mac" in any letter case gets the fixed Mac ID, and any other value,
	 * including null, gets the fixed Windows ID and platform "Windows". Because of these fixed
	 * IDs, a newer template replaces the stored one for its platform.
	 */
	private HiReqTemplateLibrary readHiReqTemplateLibrary(InputStream templateStream) throws SAXException, IOException, ValidationException
	{
		HiReqTemplateLibrary newHiTempLib = (HiReqTemplateLibrary) AbstractSchema.readXML(templateStream);

		String platform = newHiTempLib.getOptPlatform() == null ? newHiTempLib.getDefPlatform() : newHiTempLib.getOptPlatform();

		ServerLogger.debugThreadInfo("Has new HI templates : (" + platform + "," + newHiTempLib.getVersion() + ")");
		
		//set the ID accordingly.
		if ("Mac".equalsIgnoreCase(platform))
		{
			newHiTempLib.setId(Utility.getMacHiReqTemplateLibraryId());
			newHiTempLib.setOptPlatform("Mac");
		}
		else
		{
			newHiTempLib.setId(Utility.getWinHiReqTemplateLibraryId());
			newHiTempLib.setOptPlatform("Windows");
		}
		
		return newHiTempLib;
	}
	
	
	/**
	 * Install-time import of a HI template package (hilib.daz): the library is added to the pool of
	 * the in-memory root only; the caller stores the root and the returned library.
	 */
	public HiReqTemplateLibrary importHITemplate(String templatePackage, SemConfigRoot configRoot) throws ServerException, IOException, SAXException, ValidationException
	{
		List<InputStream> properties = new ArrayList<InputStream>();
		InputStream hilib = getHITemplateInputStream(templatePackage, properties);
		// Null when the package has no hitpl.xml entry.
		if (hilib == null)
			return null;
		HiReqTemplateLibrary lib = readHiReqTemplateLibrary(hilib);
		lib.setOptI18n(new HITemplateProperties(properties).getI18nRequirements());
		// The throwaway sets discard the queued objects, and with a null manager no existing
		// template is looked up. The only lasting effect is the pool change on configRoot.
		importHITemplate(lib, configRoot, new HashSet<TopLevelObject>(), new HashSet<TopLevelObject>(), null, null);
		return lib;
	}

	/**
	 * Scans every entry of the zip file. The entry named exactly hitpl.xml becomes the returned
	 * stream, and every other non-directory entry is appended to properties, so callers must treat
	 * all of those as locale XML. If hitpl.xml appears twice, the last one wins. Returns null when
	 * it is absent.
	 */
	protected InputStream getHITemplateInputStream(String filename, List<InputStream> properties) throws IOException
	{
		ServerLogger.debugThreadInfo("The downloaded file from LiveUpdate: "+filename);

		ZipInputStream zis = null;

		try
		{
			InputStream hilib = null;
			zis = new ZipInputStream(new BufferedInputStream(new FileInputStream(filename)));
			ZipEntry entry  = null;
	
			while ((entry = zis.getNextEntry()) != null) 
			{
				String name	= entry.getName();
				ServerLogger.debugThreadInfo("The entry in the " + filename +": "+ name);
	
				if (entry.isDirectory())
					continue;
	
				if (name.equals(HI_TEMPLATE_FILE))
				{
					hilib = ZipUtil.getUnZippedInputstream(zis);
				}
				else
				{
					properties.add(ZipUtil.getUnZippedInputstream(zis));
				}
			}
			
			return hilib;
		}
		finally
		{
			// The zip is closed before the collected streams are used by the caller; a close
			// failure is only printed.
			if (zis != null)
				try { zis.close(); } catch (IOException e) { e.printStackTrace(); }
		}
	}
	

	/**
	 * Import OS protection template library from the content server. 
	 * The content package is parsed and its objects are added as new top level objects.
	 * 
	 * @param fileName the location where the downloaded contents resides 
	 * @param domain the domain to be modified
	 * @param newObjects To insert new top level objects
	 * @param updatedObjects modified objects
	 * @param newBinaryFile specifies the binary file to be added to the database
	 */
	public void importOSProtectionTemplate(String fileName, SemDomain domain, Set<TopLevelObject> newObjects, 
										   Set<SemDomain> updatedObjects, Map<String, InputStream> newBinaryFile) 
										   									throws SAXException, IOException, ValidationException
	{
		InputStream input = null;
		OpAppProtTemplateLibrary hiLib = null;
		try {
			input = new BufferedInputStream(new FileInputStream(fileName));
			hiLib = parseOSProtectionLibrary(input, newObjects, domain);
		}
		finally{
			IOUtilities.closeInputStream(input);
		}
		// Nothing is queued when the package held no objects. The library was already added to
		// newObjects inside parseOSProtectionLibrary, so adding it again to the set changes
		// nothing.
		if (hiLib != null)
		{
			newObjects.add(hiLib);	
			//update domain because of the changes in GUIDs
			updatedObjects.add(domain);
		}
	}

	/**
	 * parse the OS protection library
	 */
	private OpAppProtTemplateLibrary parseOSProtectionLibrary(InputStream input, Set<TopLevelObject> newObjects, 
				SemDomain domain) throws SAXException, IOException, ValidationException {
				
		// Only the first zip entry is read. Every child of the container must be a TopLevelObject,
		// and the first must be the template library, or the casts below throw.
		InputStream unzipIn = getUnzipFile(input);
		
		//extract the list of objects from the container
		SchemaContainer sc = null;
		try {						
			sc = (SchemaContainer)AbstractSchema.readXML(unzipIn);
		}
		finally {
			IOUtilities.closeInputStream(unzipIn);
		}		
		List<AbstractSchema> allObjects = null;
		if (sc != null)
			allObjects = sc.getChildren();
		
		if (allObjects == null || allObjects.size() == 0) {
			return null;
		}
		
		//first object in the list should be always a OpAppProtTemplateLibrary
		OpAppProtTemplateLibrary hiLibrary = (OpAppProtTemplateLibrary)allObjects.get(0);
		
		//fix up all of the ids. Can not just change the top one since there are top level
		//objects referred in policy.
		Map<String, AbstractSchema> objMap = new HashMap<String, AbstractSchema>();
		Iterator<AbstractSchema> it = allObjects.iterator();
		while (it.hasNext()) {
			TopLevelObject tObj = (TopLevelObject)it.next();
			objMap.put(tObj.getId(), tObj);
		}
		WashIdHelper.washIdList(hiLibrary, objMap);
		
		//Go through and add everything to the biglist so that it is in the database and
		//change the reference entry
		for (AbstractSchema object: allObjects) {
			newObjects.add((TopLevelObject)object);
		}

		ObjectPool objPool = domain.getObjectPool();
		
		//update domain so it refer to the HI
		OpAppProtTemplateLibraryPool osTemplatePool = objPool.getOptOpAppProtTemplateLibraryPool();
		if (osTemplatePool == null)
		{
			osTemplatePool = new OpAppProtTemplateLibraryPool();
			objPool.setOptOpAppProtTemplateLibraryPool(osTemplatePool);
		}
		
		//try to find the existing one.
		ObjReference objRef = osTemplatePool.getOptObjReference();
		// The reference is created once with a fixed name. Later imports only retarget it, so the
		// domain always points at the most recently imported library.
		if (objRef == null) //there is no reference to the downloaded policy yet
		{
			objRef = new ObjReference();
			objRef.setName("DownloadedTemplateLibrary");
			objRef.setTargetType("OpAppProtTemplateLibrary");
			osTemplatePool.setOptObjReference(objRef);			
		}
		
		//object will be added later by ConfigManager
		objRef.setTargetId(hiLibrary.getId());	
	
		return hiLibrary;
	}
	
	
	/**
	 * This import the OS protection policy from the content server.
	 * 
	 * @param newObjects To insert new top level objects
	 * @param updatedObjects updated ojbects
	 * @param newBinaryFile specifies the binary file to be added to the database
	 */
	public void importOSProtectionPolicies(String fileName, SemDomain domain, Set<TopLevelObject> newObjects, 
											Set<SemDomain> updatedObjects, Map<String, InputStream> newBinaryFile) 
																throws SAXException, IOException, ValidationException
	{
		// Each import gets a fresh GUID. Unlike the template pool, a new reference is appended on
		// every call, so repeated imports add further references with the same name.
		OpAppProtectionPolicy osPolicy = (OpAppProtectionPolicy)importPolicy(fileName);	
    	osPolicy.setId(new GUIDGenerator().getGUIDString());

		ObjectPool objPool = domain.getObjectPool();
		OpAppProtectionPolicyPool policyPool = objPool.getOptOpAppProtectionPolicyPool();
		
		if (policyPool == null)
		{
			policyPool	= new OpAppProtectionPolicyPool();
			objPool.setOptOpAppProtectionPolicyPool(policyPool);
		}

		ObjReference objRef = new ObjReference();
		objRef.setName("GlobalOsProtectionPolicy");
		objRef.setTargetType("OpAppProtectionPolicy");
		objRef.setTargetId(osPolicy.getId());
				
		policyPool.addObjReference(objRef);

		//add policy in Config.xml stored in metadata
		newObjects.add(osPolicy);


		//update domain 
		updatedObjects.add(domain);
	}

	
	/**
	 * Reads the policy from the zipped import file.
	 */
	public static ConfigObject importPolicy(String importFileName) throws SAXException, IOException, ValidationException
	{
		InputStream input = null;
		InputStream unzip = null;
		AbstractSchema absSch = null;
		try {
			input = new BufferedInputStream(new FileInputStream(importFileName));
	
			//extract the file
			unzip = getUnzipFile(input);
	
			//parse the extracted XML
			absSch = AbstractSchema.readXML(unzip);
		}
		finally{
			IOUtilities.closeInputStream(input);
			IOUtilities.closeInputStream(unzip);
		}

		ConfigObject policy = null;
		if (absSch != null) {
			policy = (ConfigObject) absSch.getChildren().get(0);
		}
		return policy;
	}
	

	/**
	 * To get the unzipped input stream
	 * @param in the downloaded file
	 * 
	 * @return InputStream The input stream
	 * @throws IOException
	 */
	private static InputStream getUnzipFile(InputStream in) throws IOException
	{
		// Copies the first entry of the zip into memory in 2048-byte chunks and returns a stream
		// over that copy. For a zip with no entries, read returns -1 at once and the result is
		// empty. Only the output buffer is closed here; the caller closes in.
		ZipInputStream zipStream = new ZipInputStream(in);

		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte buff[] = new byte[2048];
		int count = 0;
		
		try {
			zipStream.getNextEntry();
			
			// only the first file in the zip stream is read.
			while ((count = zipStream.read(buff, 0, 2048)) != -1) {
				outStream.write(buff, 0, count);
			}
		}
		finally {
			IOUtilities.closeOutputStream(outStream);			
		}
		
		ByteArrayInputStream input = new ByteArrayInputStream(outStream.toByteArray());
		
		return input;
	}
	
	/**
	 * Parses each locale XML stream, closing each one as it is read. Top-level I18nStrings
	 * children become entries of requirements, and I18n_static children become script text keyed
	 * by locale. Because it is an inner class, it can call the enclosing instance's getLocales for
	 * logging.
	 */
	class HITemplateProperties
	{
		private final I18n requirements							= new I18n();
		private final Hashtable<String, String> scripts 		= new Hashtable<String, String>();
		
		public HITemplateProperties(List<InputStream> propertiesInputStream) throws IOException, SAXException
		{
			for (InputStream propertyStream : propertiesInputStream)
			{
				Document doc = null;
				try
				{
					doc = XMLHelper.parse(propertyStream);	
				}
				finally
				{
					IOUtilities.closeInputStream(propertyStream);
				}
				// A document is only processed if parsing returned one.
				if (doc != null)
					initialize(doc);
			}
			ServerLogger.debugThreadInfo("Downloaded requirement locales: " + getLocales(requirements));
			ServerLogger.debugThreadInfo("Downloaded scripts locales: " + getLocales(scripts));
		}
		
		public I18n getI18nRequirements()
		{
			return requirements;
		}
		
		public Hashtable<String, String> getI18nScripts()
		{
			return scripts;
		}
		
		private void initialize(Document doc) 
		{
			Element root = doc.getDocumentElement();
			NodeList children = root.getChildNodes();
			for (int i = 0; i < children.getLength(); i++) 
			{
				Node child = children.item(i);
				if (child.getNodeType() == Node.ELEMENT_NODE)
				{
					String tag = child.getNodeName();
					if (tag.equals("I18nStrings")) {
						generateI18nForTemplate((Element) child);
					} else if (tag.equals("I18n_static")) {
						generateI18nForScripts((Element) child);
					}
				}
			}
		}
		
		/**
		 * Stamps bookkeeping attributes on the element tree before importing it. If the import
		 * throws, the error is only logged and the possibly incomplete I18nStrings is still added.
		 */
		private void generateI18nForTemplate(Element element) 
		{
			setAttributes(element);
			
			I18nStrings i18nStrings = new I18nStrings();
			
			try
			{
				i18nStrings.importFromElement(element);
			}
			catch (Exception ex)
			{
				ServerLogger.debugThread(Level.SEVERE, "PolicyTemplateImport>>generateI18n:\n" + ex.getMessage());
			}
			
			requirements.addI18nStrings(i18nStrings);
		}
		
		private void generateI18nForScripts(Element element)
		{
			String locale = XMLHelper.getAttribute(element, HI_SCRIPT_I18N_LOCALE_ATTRIBUTE);
			// The CDATA text is trimmed before storing. A second element with the same locale,
			// from the same or a later file, overwrites the first.
			scripts.put(locale, XMLHelper.getCDATASection(element).trim());
		}

		private void setAttributes(Element element) 
		{
			// Applied recursively to every nested element. Each element gets its own new GUID and
			// the current server time, along with the constant values.
			element.setAttribute("_d", "0");
			element.setAttribute("_i", new GUIDGenerator().getGUIDString());
			element.setAttribute("_t", TimeUtil.getServerTime() + "");
			element.setAttribute("_v", "1");
	
			NodeList children = element.getChildNodes();
			for (int i = 0; i < children.getLength(); i++) 
			{
				Node child = children.item(i);
				if (child.getNodeType() == Node.ELEMENT_NODE)
					setAttributes((Element) child);
			}
		}
	}
}
