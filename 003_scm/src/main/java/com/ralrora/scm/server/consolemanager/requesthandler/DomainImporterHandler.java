/*
 * Imports an uploaded domain archive into the configuration store inside one transaction.
 * handleRequest saves the request body to a temp file and walks its BASIC_METADATA entries. It
 * rewrites each record's domain name, default-server-list references and, when washing applies,
 * every id, then adds the record as a top-level object. It then copies the referenced binary
 * files, creates administrator states and links the domain into the config root before committing.
 * The washMap field is shared by all refreshID overloads, so one old GUID maps to the same new
 * GUID in every record of an import.
 */
package com.ralrora.scm.server.consolemanager.requesthandler;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.AdminContext;
import com.ralrora.scm.common.configobject.schema.AdministratorState;
import com.ralrora.scm.common.configobject.schema.LocationArray;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.PhysicalFile;
import com.ralrora.scm.common.configobject.schema.SemAdministrator;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SemDomainArray;
import com.ralrora.scm.common.util.Cast;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.consolemanager.ConsoleSession;
import com.ralrora.scm.server.metadata.BaseMetadataCollection;
import com.ralrora.scm.server.metadata.BinaryFileCollection;
import com.ralrora.scm.server.metadata.Metadata;
import com.ralrora.scm.server.metadata.MetadataManager;
import com.ralrora.scm.server.servlet.RequestData;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.GUIDGenerator;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.Utility;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class DomainImporterHandler implements Handler
{
	/**
	 * Maps original GUIDs to their replacements, so a reference to an object in any later record
	 * is rewritten to the same new id as the object itself; entries are never removed.
	 */
	private Hashtable<GUID, GUID> washMap = new Hashtable<GUID, GUID>();
	/**
	 * Set per request and read by washDomainName; an empty value leaves imported domain names
	 * unchanged.
	 */
	String domainName;

	@Override
	public void handleRequest(RequestData requestData, ConsoleSession consoleSession, Document doc)
	{
		NodeList nl = doc.getElementsByTagName("Response");

		Element responseElement = (Element) nl.item(0);

		ConfigManager configManager = ConfigManager.getConfigManager();

		domainName = (String) requestData.get("DomainName");

		// because we may not have to wash the ID of agent policy etc, need to
		// know this is an internal export request or public export request.
		// The only way to check is to check if the source domain export from
		// still exist.
		String domainID = (String) requestData.get("DomainId");

		String washID = (String) requestData.get("WashID");

		// Washing is off unless the WashID parameter parses as true.
		boolean isIDWashRequired = Utility.getBooleanValue(washID, false);
		GUID newDomainID = null;
		GUID originalDomainID = new GUID(domainID);

		// The domain id is mapped first so that every record referring to the domain is rewritten
		// to the new domain GUID.
		if (isIDWashRequired)
		{
			newDomainID = GUIDGenerator.getInstance().getNext();
			washMap.put(originalDomainID, newDomainID);
		}
		else
		{
			// check if the source domain still exist
			try
			{
				// If a domain with the source id is still stored, washing is switched on so
				// imported objects get new ids; a lookup failure is only logged and the import
				// continues without washing.
				if (configManager.getTopLevelObject(originalDomainID, "SemDomain", null, null, true, false) != null)
				{
					isIDWashRequired = true;
					newDomainID = GUIDGenerator.getInstance().getNext();
					washMap.put(originalDomainID, newDomainID);
				}
			}
			catch (ServerException e)
			{
				ServerLogger.log(this, e);
			}
		}

		GUID transactionID = null;

		String tempFolder = ScmProperties.get("scm.agent.root") + System.getProperty("file.separator") + "temp";
		// The name is the current millisecond count followed by the requested domain name, e.g.
		// "Sales" gives temp/<millis>Sales.dat.
		String tempFileName = tempFolder + System.getProperty("file.separator") + System.currentTimeMillis() + domainName + ".dat";

		// The domain name comes from the request and could hold path parts such as "../", so the
		// resolved path must stay inside the temp folder; otherwise the error code is set before
		// anything is written.
		if (!isInsideFolder(tempFolder, tempFileName))
		{
			responseElement.setAttribute("ResponseCode", String.valueOf(268500993));
			return;
		}

		InputStream is = null;
		ZipInputStream zis = null;

		try
		{
			is = requestData.getInputStream();
			// The body goes to disk because the archive is read twice: sequentially through
			// ZipInputStream for metadata and by entry name through ZipFile for binary files.
			Utility.saveFile(is, tempFileName);
			IOUtilities.closeInputStream(is);

			ZipFile zip = new ZipFile(tempFileName);

			zis = new ZipInputStream(new BufferedInputStream(new FileInputStream(tempFileName)));

			List<String> attributeStrings = null;

			// From here on any exception sets the error code, and the finally block rolls the
			// transaction back.
			transactionID = configManager.startTransaction();

			BaseMetadataCollection baseCollection = new BaseMetadataCollection();

			BinaryFileCollection binaryCollection = new BinaryFileCollection();

			// Entry names are compared in upper case, so the prefix match ignores case; it uses
			// the platform separator, so entry paths must use that separator to match.
			String relevantPrefix = "metadata" + System.getProperty("file.separator") + "BASIC_METADATA" + System.getProperty("file.separator");
			relevantPrefix = relevantPrefix.toUpperCase();

			ZipEntry zipEntry = null;
			String binaryPrefix = "metadata" + System.getProperty("file.separator") + "BINARY_FILE";

			ArrayList<String> adminIDs = new ArrayList<String>();

			while ((zipEntry = zis.getNextEntry()) != null)
			{
				String fullName = zipEntry.getName();

				if (zipEntry.isDirectory())
				{
					continue;
				}

				if (!(fullName.toUpperCase().startsWith(relevantPrefix)))
				{
					continue;
				}

				Metadata metadata = new Metadata();

				// Reads the content of the entry zis is currently positioned on.
				baseCollection.readContent(metadata, zis, fullName);

				if (!StringUtilities.isEmpty(domainName))
				{
					washDomainName(metadata);
				}

				// Default server list references are rewritten whether or not ids are washed.
				washDefaultServerList(metadata);

				AbstractSchema schema = AbstractSchema.readXML(metadata.getContent());

				if (!isIDWashRequired)
				{
					TopLevelObject obj = (TopLevelObject) Cast.cast(schema);

					// Without washing, objects keep their ids and are filed under the original
					// domain id.
					configManager.addTopLevelObject(obj, originalDomainID, transactionID, metadata.getOwner());
				}
				else
				{
					// this method will generate new id for you
					washID(metadata);

					// re-read schema content after washing  
					schema = AbstractSchema.readXML(metadata.getContent());
					TopLevelObject obj = (TopLevelObject) Cast.cast(schema);
					configManager.addTopLevelObject(obj, newDomainID, transactionID, metadata.getOwner());
				}

				// The schema was re-read after washing, so the collected administrator ids are the
				// new ones when washing applies.
				if ("AdminContext".equals(metadata.getType()))
				{
					AdminContext adminContext = (AdminContext) schema;

					SemAdministrator semAdministrator = adminContext.getSemAdministrator();

					if (semAdministrator != null)
					{
						adminIDs.add(semAdministrator.getId());
					}
				}
			}

			zis.close();

			// The binary index is read through ZipFile because the sequential stream has already
			// been consumed.
			zipEntry = binaryCollection.getIndexEntry(binaryPrefix, zip);

			if (zipEntry != null)
			{
				// only imports those referenced files.
				attributeStrings = binaryCollection.getAttributeList(zip, zipEntry);
			}

			Connection conn = MetadataManager.getMetadataManager().getConnection(transactionID);

			// Files whose ids are already valid in the store are skipped; obsoleted ones are
			// updated in place instead of added.
			Vector<GUID> vlaidIds = binaryCollection.getFileIDs(conn);
			Vector<GUID> obsoletedIds = binaryCollection.getObsoletedFileIDs(conn);

			if (attributeStrings != null)
			{
				for (String attribute : attributeStrings)
				{
					Metadata metadata = new Metadata();

					binaryCollection.readMetadataAttributes(metadata, attribute);

					GUID guid = metadata.getGuid();

					// Binary file GUIDs are never washed: the id from the index names both the
					// archive entry and the stored file.
					if (!vlaidIds.contains(guid))
					{
						zipEntry = zip.getEntry(binaryPrefix + System.getProperty("file.separator") + guid.getStringRepresentation());

						if (zipEntry != null)
						{
							is = zip.getInputStream(zipEntry);

							if (obsoletedIds.contains(guid))
							{
								configManager.updateFile(guid, is, (int) zipEntry.getSize(), transactionID);
							}
							else
							{
								configManager.addFile(guid, is, (int) zipEntry.getSize(), metadata.getType(), transactionID);
							}

							IOUtilities.closeInputStream(is);
						}
					}
				}
			}

			zip.close();

			GUID finalDomainID = (isIDWashRequired ? newDomainID : originalDomainID);

			// One administrator state is created per AdminContext administrator, under the final
			// domain id.
			createAdministratorStates(configManager, finalDomainID, transactionID, adminIDs);

			// add the imported object into SemConfigRoot
			SemConfigRoot configRoot = configManager.getSemConfigRootObject(transactionID);

			SemDomainArray semDomainArray = configRoot.getSemDomainArray();

			// A "Domains" reference to the final domain id is appended to the root's domain array
			// and saved in "Merge" mode.
			ObjReference domainReference = new ObjReference();

			domainReference.setName("Domains");
			domainReference.setTargetId(finalDomainID.getStringRepresentation());
			domainReference.setTargetType("SemDomain");

			semDomainArray.addObjReference(domainReference);

			configManager.updateSemConfigRootObject(configRoot, transactionID, "Merge");

			configManager.commitTransaction(transactionID);

			responseElement.setAttribute("ResponseCode", "0");
		}
		catch (Exception e)
		{
			ServerLogger.log(this, e);

			responseElement.setAttribute("ResponseCode", String.valueOf(268500993));
		}
		finally
		{
			// Rollback is attempted whenever a transaction id was obtained, including after
			// commit; its failure is only logged.
			if (transactionID != null)
			{
				try
				{
					configManager.rollbackTransaction(transactionID);
				}
				catch (ServerException e)
				{
					ServerLogger.log(this, e);
				}
			}

			IOUtilities.closeInputStream(is);
			IOUtilities.closeInputStream(zis);
			// The temp file is deleted on every path after the folder check passes.
			Utility.delete(tempFileName);
		}
	}

	/**
	 * Canonical paths resolve ".." and links before comparing, and the prefix always ends with a
	 * separator, so "/a/temp2/x" is not taken as inside "/a/temp"; an IOException counts as
	 * outside.
	 */
	private static boolean isInsideFolder(String folder, String fileName)
	{
		try
		{
			String basePath = new File(folder).getCanonicalPath();
			String filePath = new File(fileName).getCanonicalPath();
			String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
			return filePath.startsWith(prefix);
		}
		catch (IOException e)
		{
			return false;
		}
	}

	/**
	 * Each id in the list yields one new AdministratorState with a fresh id and that administrator
	 * as owner; a repeated id yields repeated states.
	 */
	private static void createAdministratorStates(ConfigManager configManager, GUID domainID, GUID transactionID, ArrayList<String> adminIDs) throws ServerException
	{
		for (String adminID : adminIDs)
		{
			AdministratorState adminState = new AdministratorState();

			adminState.setId(new GUIDGenerator().getGUIDString());
			adminState.setOwnerId(adminID);

			configManager.addAdministratorStateObject(new GUID(adminID), adminState, transactionID);
		}
	}

	/**
	 * Only SemAgentPolicy records are parsed, rewritten and serialized back into the metadata.
	 */
	private void washDefaultServerList(Metadata metadata) throws SAXException, IOException, ValidationException
	{
		if ("SemAgentPolicy".equals(metadata.getType()))
		{
			AbstractSchema schema = AbstractSchema.readXML(metadata.getContent());

			washDefaultServerList(schema);

			metadata.setContent(schema.getBytes());
		}
	}

	/**
	 * Walks the whole schema tree; each DefaultServerList reference is pointed at this server's
	 * site id, and refreshID also records old-to-site in washMap, so later id washing maps that
	 * old id the same way.
	 */
	private void washDefaultServerList(AbstractSchema schema)
	{
		if (schema instanceof ObjReference)
		{
			ObjReference objRef = (ObjReference) schema;

			if ("DefaultServerList".equals(objRef.getTargetType()))
			{
				objRef.setTargetId(refreshID(objRef.getTargetId(), ScmProperties.getSiteId()).getStringRepresentation());
			}
		}

		Vector<AbstractSchema> children = schema.getChildren();

		for (AbstractSchema child : children)
		{
			washDefaultServerList(child);
		}
	}

	/**
	 * Only SemDomain records are rewritten; the content is re-serialized even when the parsed root
	 * is not a SemDomain.
	 */
	private void washDomainName(Metadata metadata) throws SAXException, IOException, ValidationException
	{
		if ("SemDomain".equals(metadata.getType()))
		{
			AbstractSchema schema = AbstractSchema.readXML(metadata.getContent());

			if (schema instanceof SemDomain)
			{
				SemDomain domain = (SemDomain) schema;
				domain.setName(domainName);
			}

			metadata.setContent(schema.getBytes());
		}
	}

	/**
	 * The record's own GUID and owner are mapped through washMap before the schema tree, so they
	 * match the ids written inside the content.
	 */
	private void washID(Metadata metadata) throws SAXException, IOException, ValidationException
	{
		metadata.setGuid(refreshID(metadata.getGuid()));
		metadata.setOwner(refreshID(metadata.getOwner()));

		AbstractSchema schema = AbstractSchema.readXML(metadata.getContent());

		washID(schema);

		metadata.setContent(schema.getBytes());
	}

	/**
	 * Any node exposing getId and setId has its id replaced through reflection; nodes lacking
	 * either method, or whose id is empty (refreshID returns null), keep their id unchanged.
	 */
	private void washID(AbstractSchema schema)
	{
		try
		{
			Method method = schema.getClass().getMethod("getId");

			String oldID = (String) method.invoke(schema);

			GUID newID = refreshID(oldID);

			if (newID != null)
			{
				method = schema.getClass().getMethod("setId", String.class);

				method.invoke(schema, newID.getStringRepresentation());
			}
		}
		catch (NoSuchMethodException noex)
		{

		}
		catch (IllegalArgumentException e)
		{

		}
		catch (IllegalAccessException e)
		{

		}
		catch (InvocationTargetException e)
		{

		}

		if (schema instanceof ObjReference)
		{
			ObjReference objRef = (ObjReference) schema;

			String targetType = objRef.getTargetType();

			ServerLogger.debugThreadFinest("washID: objRef target type: " + targetType);

			// References to DefaultServerList and SoftwarePackage keep their target ids; every
			// other reference is mapped through washMap, so it lands on the new id of the object
			// it points to.
			if (!"DefaultServerList".equals(targetType) && !"SoftwarePackage".equals(targetType))
			{
				objRef.setTargetId(refreshID(objRef.getTargetId()).getStringRepresentation());
			}
			else
			{
				ServerLogger.debugThreadFine("washID: target type: " + targetType + "  -->  did not wash the id. Target id remained: " + objRef.getTargetId());
			}
		}
		else if (schema instanceof LocationArray)
		{
			LocationArray array = (LocationArray) schema;

			array.setDefaultLocation(refreshID(array.getDefaultLocation()).getStringRepresentation());
		}
		else if (schema instanceof PhysicalFile)
		{
			// A PhysicalFile's own id was already washed above, but its children are not visited.
			return;
		}

		Vector<AbstractSchema> children = schema.getChildren();

		for (AbstractSchema child : children)
		{
			washID(child);
		}
	}

	/**
	 * An empty old id yields null and no mapping; an empty newID is passed on as null, meaning
	 * reuse or generate.
	 */
	private GUID refreshID(String oldID, String newID)
	{
		if (StringUtilities.isEmpty(oldID))
		{
			return null;
		}

		GUID id = null;

		if (!StringUtilities.isEmpty(newID))
		{
			id = new GUID(newID);
		}

		return refreshID(new GUID(oldID), id);
	}

	private GUID refreshID(String oldID)
	{
		return refreshID(oldID, null);
	}

	/**
	 * Example: the first call with old id A and no newID generates B and stores A to B; a later
	 * call with A returns B from the map. An explicit newID overrides and replaces any earlier
	 * mapping.
	 */
	private GUID refreshID(GUID oldID, GUID newID)
	{
		if (oldID == null)
		{
			return null;
		}

		if (newID == null)
		{
			newID = washMap.get(oldID);

			if (newID == null)
			{
				newID = GUIDGenerator.getInstance().getNext();
			}
		}

		washMap.put(oldID, newID);

		return newID;
	}

	private GUID refreshID(GUID oldID)
	{
		return refreshID(oldID, null);
	}
}
