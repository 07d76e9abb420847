/*
 * Imports a domain from a zip archive uploaded in the request and writes a result code onto the
 * response document. handleRequest saves the upload to a temp file and reads every BASIC_METADATA
 * entry. Each entry may get a new domain name, a default server list pointing at this site and
 * fresh IDs before it is added as a top-level object. Binary files listed in the BINARY_FILE index
 * are then stored, administrator states are created and the domain is linked into the config root,
 * all in one transaction. The washMap field, filled through the refreshID overloads, makes every
 * reference to one old GUID receive the same replacement GUID.
 */
package com.ralrora.scm.server.consolemanager.requesthandler;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.NamedObject;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.AdminContext;
import com.ralrora.scm.common.configobject.schema.AdministratorState;
import com.ralrora.scm.common.configobject.schema.LocationArray;
import com.ralrora.scm.common.configobject.schema.LuDownloadedContentArray;
import com.ralrora.scm.common.configobject.schema.LuPackageContent;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.PackageLuInfo;
import com.ralrora.scm.common.configobject.schema.PhysicalFile;
import com.ralrora.scm.common.configobject.schema.SemAdministrator;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SemDomainArray;
import com.ralrora.scm.common.configobject.schema.SoftwarePackage;
import com.ralrora.scm.common.util.Cast;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.consolemanager.ConsoleSession;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.metadata.BaseMetadataCollection;
import com.ralrora.scm.server.metadata.BinaryFileCollection;
import com.ralrora.scm.server.metadata.Metadata;
import com.ralrora.scm.server.metadata.MetadataManager;
import com.ralrora.scm.server.servlet.RequestData;
import com.ralrora.scm.server.util.LuServerUtility;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.DeterministicIdWasher;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.GUIDGenerator;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.Utility;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class DomainImporterHandler implements Handler {

  /**
   * Old-to-new GUID map shared by handleRequest and all wash helpers; it is never cleared, so
   * mappings persist for the lifetime of this handler instance.
   */
  private Hashtable<GUID, GUID> washMap = new Hashtable<GUID, GUID>();
  /**
   * Set from the request on each call and read by washDomainName while entries are imported.
   */
  String domainName;

  @Override
  public void handleRequest(RequestData requestData, ConsoleSession session,
      Document doc) {

    NodeList list = doc.getElementsByTagName("Response");
    // The first Response element receives the ResponseCode attribute: "0" on success, the fixed
    // error code from either catch block otherwise.
    Element root = (Element) list.item(0);

    ConfigManager manager = null;

    manager = ConfigManager.getConfigManager();
    domainName = (String) requestData.get("DomainName");
    String domainID = (String) requestData.get("DomainId");
    String washID = (String) requestData.get("WashID");
    // A missing or unparseable WashID counts as false.
    boolean isIDWashRequired = Utility.getBooleanValue(washID, Boolean.FALSE);
    GUID newDomainID = null;
    GUID originalDomainID = new GUID(domainID);
    // When washing is requested, the domain gets a new GUID up front; mapping it from the original
    // lets washID rewrite every reference to the domain consistently.
    if (isIDWashRequired) {
      newDomainID = GUIDGenerator.getInstance().getNext();
      washMap.put(originalDomainID, newDomainID);
    } else {
      try {
        // Without a wash request, washing is still forced if a SemDomain with this ID already
        // exists, so the import cannot collide with it; a lookup failure is only logged and the
        // import continues unwashed.
        TopLevelObject bject = manager.getTopLevelObject(originalDomainID,
            "SemDomain", null /* conn */, null /* transactionID */, true /* includeVersions */, false /* includeSystemObjects */);
        if (bject != null) {
          isIDWashRequired = true;
          newDomainID = GUIDGenerator.getInstance().getNext();
          washMap.put(originalDomainID, newDomainID);
        }
      } catch (ServerException e1) {
        ServerLogger.log(this, e1);
      }
    }

    // IDs of software packages and client package files that already exist; their BASIC_METADATA
    // domain column is reset after commit by updateDomainId.
    List<String> updateDomainList = new ArrayList<String>();
    GUID transactionID = null;

    // path separators in the domain name must not leave the temp directory
    String tempFileName = ScmProperties.get("scm.agent.root")
        + System.getProperty("file.separator") + "temp"
        + System.getProperty("file.separator") + System.currentTimeMillis()
        + String.valueOf(this.domainName).replaceAll("[\\\\/:]", "_") + ".dat";

    InputStream is = null;
    ZipInputStream zis = null;
    try {
      is = requestData.getInputStream();
      Utility.saveFile(is, tempFileName);
      IOUtilities.closeInputStream(is);
      // The archive is opened twice: the ZipInputStream walks metadata entries sequentially, while
      // the ZipFile gives random access to binary entries by name.
      ZipFile zip = new ZipFile(tempFileName);
      zis = new ZipInputStream(new BufferedInputStream(new FileInputStream(tempFileName)));
      List<String> attributeStrings = null;

      // Everything up to commitTransaction runs inside this transaction; the finally block calls
      // rollbackTransaction whenever an ID was obtained, on success as well as failure.
      transactionID = manager.startTransaction();
      BaseMetadataCollection baseCollection = new BaseMetadataCollection();
      BinaryFileCollection binaryCollection = new BinaryFileCollection();

      String relavantPrefix = "metadata" + System.getProperty("file.separator")
          + "BASIC_METADATA"
          + System.getProperty("file.separator");
      // Entry names are upper-cased before comparison, so the match is case-insensitive, e.g.
      // "metadata/basic_metadata/x" matches on a system using "/".
      relavantPrefix = relavantPrefix.toUpperCase();
      ZipEntry zipEntry = null;
      // Not upper-cased, because it is used for exact lookups through ZipFile.getEntry.
      String binaryPrefix = "metadata" + System.getProperty("file.separator")
          + "BINARY_FILE";
      ArrayList<String> adminIDs = new ArrayList<String>();

      // Transaction-bound connection used only for the binary file ID queries below.
      Connection conn = MetadataManager.getMetadataManager().getConnection(
          transactionID);
      while ((zipEntry = zis.getNextEntry()) != null) {

        String fullName = zipEntry.getName();
        if (!zipEntry.isDirectory()
            && fullName.toUpperCase().startsWith(relavantPrefix)) {
          Metadata metadata = new Metadata();
          baseCollection.readContent(metadata, zis, fullName);
          // Renaming happens only when a DomainName was supplied; washDomainName itself acts only
          // on SemDomain entries.
          if (!StringUtilities.isEmpty(domainName)) {
            washDomainName(metadata);
          }

          // Point the default server list at this site
          washDefaultServerList(metadata);

          // Parsed after the name and server-list rewrites, so the schema reflects them.
          AbstractSchema schema = AbstractSchema.readXML(metadata.getContent());
          // Unwashed path: software packages and client package files already in the store are
          // reused rather than added again; everything else is added under the original domain ID.
          if (!isIDWashRequired) {
            TopLevelObject obj = (TopLevelObject) Cast.cast(schema);
            String name = "";
            if (schema instanceof NamedObject) {
              NamedObject no = (NamedObject) schema;
              name = no.getName();
            }
            // Because && binds tighter than ||, this reads as (PhysicalFile named
            // ClientPackageFile) or any SoftwarePackage.
            if (schema instanceof PhysicalFile
                && name.equals("ClientPackageFile")
                || schema instanceof SoftwarePackage) {
              if (schema instanceof SoftwarePackage) {
                // An existing package is recorded for the domain update; if it was suspended it is
                // unsuspended and overwritten, otherwise it is left as is.
                TopLevelObject topLevelObject = manager.getTopLevelObject(
                    new GUID(obj.getId()), "SoftwarePackage",
                    null /* cn */, transactionID,
                    true,
                    /** indInclVersions **/
                    true /* indInclSysObjs */);
                if (topLevelObject != null) {
                  SoftwarePackage sp = (SoftwarePackage) topLevelObject;
                  updateDomainList.add((sp).getId());
                  if (Utility.getBooleanValue(sp.getOptSuspended(),
                      Boolean.FALSE)) {
                    sp.setOptSuspended(Boolean.FALSE);
                    manager.updateTopLevelObject(sp, originalDomainID,
                        transactionID, "Overwrite");
                  } else {
                    ServerLogger.log(Level.INFO, "Skipping as SOFTWARE_PACKAGE already exists: "
                        + metadata.getGuid());
                  }
                } else {
                  // A newly added package is also registered in the downloaded content array
                  // through updateContentArray.
                  manager.addTopLevelObject(obj, originalDomainID,
                      transactionID, metadata.getOwner());
                  updateContentArray(manager, transactionID, schema);
                }
              }

              if (schema instanceof PhysicalFile) {
                // An existing client package file is only recorded for the domain update; a
                // missing one is added.
                TopLevelObject topLevelObject = manager.getTopLevelObject(
                    new GUID(obj.getId()), "PhysicalFile", null /*cn*/, transactionID,
                    true,
                    /** indInclVersions **/
                    false /* indInclSysObjs */);

                if (topLevelObject != null) {
                  updateDomainList.add(topLevelObject.getId());
                  ServerLogger.log(Level.INFO, "Skipping as PHYSICAL_FILE already exists: "
                      + metadata.getGuid());
                } else {
                  manager.addTopLevelObject(obj, originalDomainID,
                      transactionID, metadata.getOwner());
                }
              }

            } else {
              manager.addTopLevelObject(obj,
                  originalDomainID, transactionID, metadata.getOwner());
            }
          } else {
            // Washed path: the metadata GUID, owner and IDs inside the content are replaced
            // through washMap, and the rewritten content is re-parsed and added under the new
            // domain ID.
            washID(metadata);
            schema = AbstractSchema.readXML(metadata.getContent());
            TopLevelObject obj = (TopLevelObject) Cast.cast(schema);
            manager.addTopLevelObject(obj, newDomainID, transactionID,
                metadata.getOwner());

          }
          // In the washed path the schema here is the re-parsed one, so the collected
          // administrator ID is already the washed ID.
          if ("AdminContext".equals(metadata.getType())) {
            AdminContext adminContext = (AdminContext) schema;
            SemAdministrator semAdministrator = adminContext.getSemAdministrator();
            if (semAdministrator != null) {
              adminIDs.add(semAdministrator.getId());
            }
          }
        }
      }
      zis.close();

      // Without an index entry attributeStrings stays null and no binary files are imported.
      zipEntry = binaryCollection.getIndexEntry(binaryPrefix, zip);
      if (zipEntry != null)
        attributeStrings = binaryCollection.getAttributeList(zip, zipEntry);

      // Files whose GUID is already in vlaidIds are skipped; those in obsoletedIds are replaced
      // via updateFile, and all others are added via addFile with their type.
      Vector<GUID> vlaidIds = binaryCollection.getFileIDs(conn);
      Vector<GUID> obsoletedIds = binaryCollection.getObsoletedFileIDs(conn);
      if (attributeStrings != null) {
        for (String attribute : attributeStrings) {
          Metadata metadata = new Metadata();
          binaryCollection.readMetadataAttributes(metadata, attribute);
          GUID guid = metadata.getGuid();
          if (!vlaidIds.contains(guid)) {
            // Binary entries are named by the binary prefix, a file separator and the file's GUID
            // string.
            zipEntry = zip.getEntry(binaryPrefix
                + System.getProperty("file.separator")
                + guid.getStringRepresentation());
            if (zipEntry != null) {
              // skip empty client packages
              if (metadata.getType().equals("ClientPackageFile") && 0 == zipEntry.getSize()) {
                ServerLogger.log(Level.WARNING, "Imported client package " + guid.getStringRepresentation() +
                    " is empty, skipping...");
                continue;
              }

              is = zip.getInputStream(zipEntry);
              if (obsoletedIds.contains(guid))
                manager.updateFile(guid, is, (int) zipEntry.getSize(),
                    transactionID);
              else
                // pass file type along
                manager.addFile(guid, is, (int) zipEntry.getSize(), metadata.getType(), transactionID);
              IOUtilities.closeInputStream(is);
            }
          }
        }
      }
      zip.close();

      // Administrator states and the config root reference use the new domain ID when washing
      // happened, otherwise the original one.
      GUID finalDomainID = isIDWashRequired ? newDomainID : originalDomainID;
      createAdministratorStates(manager, finalDomainID, transactionID, adminIDs);

      SemConfigRoot configRoot = manager.getSemConfigRootObject(transactionID);
      // A "Domains" reference to the imported domain is appended to the root's domain array and
      // saved with "Merge".
      SemDomainArray semDomainArray = configRoot.getSemDomainArray();

      ObjReference domainReference = new ObjReference();
      domainReference.setName("Domains");
      domainReference.setTargetId(finalDomainID.getStringRepresentation());
      domainReference.setTargetType("SemDomain");
      semDomainArray.addObjReference(domainReference);

      manager.updateSemConfigRootObject(configRoot, transactionID,
          "Merge");

      manager.commitTransaction(transactionID);

      // Runs after commit on a separate connection; an SQLException here is caught below and
      // reported as an error even though the import is already committed.
      if (updateDomainList.size() > 0)
        this.updateDomainId(updateDomainList, originalDomainID.toString());

      root.setAttribute("ResponseCode", "0");
    } catch (RuntimeException e) {
      // Both catch blocks log and set the same error code, then return; the finally block still
      // runs.
      ServerLogger.log(this, e);
      root.setAttribute("ResponseCode",
          String.valueOf(268500993));
      return;
    } catch (Exception e) {
      ServerLogger.log(this, e);
      root.setAttribute("ResponseCode",
          String.valueOf(268500993));
      return;
    } finally {
      // Cleanup runs on every path: rollback when a transaction was started, stream closes and
      // deletion of the temp file.
      if (transactionID != null) {
        try {
          manager.rollbackTransaction(transactionID);
        } catch (ServerException e) {
          ServerLogger.log(this, e);
        }
      }
      IOUtilities.closeInputStream(is);
      IOUtilities.closeInputStream(zis);
      Utility.delete(tempFileName);
    }
  }

  /**
   * Sets DOMAIN_ID to the given value for each listed ID in one JDBC batch on the default
   * connection; a null domainId does nothing, and an SQLException is logged and rethrown after the
   * statement and connection are closed.
   */
  private void updateDomainId(List<String> updateList, String domainId)
      throws SQLException {

    String localUPDATE_DOMAIN_ID_SQL = "UPDATE BASIC_METADATA SET DOMAIN_ID=? WHERE ID=?";

    if (domainId != null) {
      PreparedStatement stmt = null;
      Connection conn = null;
      try {
        conn = DatabaseUtilities.getDefaultDatabaseConnection();
        stmt = conn.prepareStatement(localUPDATE_DOMAIN_ID_SQL);
        for (String id : updateList) {
          stmt.setString(1, domainId);
          stmt.setString(2, id);
          stmt.addBatch();
        }
        stmt.executeBatch();
      } catch (SQLException sqlException) {
        ServerLogger.log(Level.SEVERE, "Error in updating domain ID to " +
            domainId);
        throw sqlException;
      } finally {
        DatabaseUtilities.closeStatement(stmt);
        DatabaseUtilities.closeConnection(conn);
      }
    }
  }

  /**
   * Builds an LuPackageContent entry linking to the new software package and copies its LU info
   * into it. A package without LU info raises ServerException before anything is added. The
   * entry's IDs are reset deterministically from client moniker plus sequence number, then the
   * array is merged back.
   */
  private void updateContentArray(ConfigManager manager,
      GUID transactionID, AbstractSchema schema) throws ServerException {

    LuDownloadedContentArray luContentArray = LuServerUtility
        .getDownloadedContentArray(ConfigManager.getConfigManager(),
        transactionID);

    SoftwarePackage sp = (SoftwarePackage) schema;

    LuPackageContent pkgContent = new LuPackageContent();

    ObjReference spRef = new ObjReference();
    spRef.setTargetId(sp.getId());
    spRef.setTargetType("SoftwarePackage");
    spRef.setOptDescription("SoftwarePackage");
    spRef.setOptEnable(Boolean.TRUE);
    spRef.setName("SoftwarePackageLink");

    PackageLuInfo luInfo = sp.getPackageInfo()
        .getOptPackageLuInfo();

    if (luInfo == null)
      throw new ServerException(
          -535298048, 146);

    pkgContent.setObjReference(spRef);
    pkgContent.setServerMoniker(luInfo.getServerMoniker());
    pkgContent.setOptClientMoniker(luInfo.getClientMoniker());
    pkgContent.setSequenceNum(luInfo.getSequenceNumber());
    pkgContent.setOptSequenceTag(luInfo.getOptSequenceTag());
    pkgContent.setServerVersion(luInfo.getServerVersion());
    pkgContent.setServerProduct(luInfo.getServerProduct());
    pkgContent.setServerLanguage(luInfo.getServerLanguage());

    // set new consistent ids for the server content
    DeterministicIdWasher.resetConsistantIDs(pkgContent,
        luInfo.getClientMoniker() + luInfo.getSequenceNumber());
    luContentArray.addLuPackageContent(pkgContent);

    manager.updateLuDownloadedContentArray(luContentArray, null/* conn*/, transactionID,
        "Merge");

  }

  /**
   * Adds one AdministratorState per collected administrator ID, each with a freshly generated ID
   * and owned by that administrator; an empty list adds nothing.
   */
  private static void createAdministratorStates(ConfigManager configManager,
      GUID domainID, GUID transactionID, ArrayList<String> adminIDs)
      throws ServerException {
    for (String adminID : adminIDs) {
      AdministratorState adminState = new AdministratorState();
      adminState.setId((new GUIDGenerator()).getGUIDString());

      adminState.setOwnerId(adminID);
      configManager.addAdministratorStateObject(new GUID(adminID), adminState,
          transactionID);
    }
  }

  /**
   * Only SemAgentPolicy entries are parsed and rewritten; other metadata is left untouched.
   */
  private void washDefaultServerList(Metadata metadata) throws SAXException, IOException, ValidationException {
    if ("SemAgentPolicy".equals(metadata.getType())) {
      AbstractSchema schema = AbstractSchema.readXML(metadata.getContent());
      washDefaultServerList(schema);
      metadata.setContent(schema.getBytes());
    }
  }

  /**
   * Walks the schema tree recursively and points every DefaultServerList reference at this site's
   * ID; refreshID also records the old-to-site mapping in washMap, so washID later maps the same
   * old ID to the site ID.
   */
  private void washDefaultServerList(AbstractSchema schema) {
    // Default server list in SEM_AGENT_POLICY is domain specific
    // information, so its reference is replaced with this site's ID
    if (schema instanceof ObjReference) {
      ObjReference objRef = (ObjReference) schema;
      if ("DefaultServerList".equals(objRef.getTargetType())) {
        objRef.setTargetId(refreshID(objRef.getTargetId(), ScmProperties.getSiteId()).getStringRepresentation());
      }
    }
    Vector<AbstractSchema> children = schema.getChildren();
    for (AbstractSchema child : children) {
      washDefaultServerList(child);
    }
  }

  /**
   * Content is re-serialized for any SemDomain-typed metadata, but the name is set only when the
   * parsed schema really is a SemDomain.
   */
  private void washDomainName(Metadata metadata) throws SAXException,
      IOException, ValidationException {
    if ("SemDomain".equals(metadata.getType())) {
      AbstractSchema schema = AbstractSchema.readXML(metadata.getContent());
      if (schema instanceof SemDomain) {
        SemDomain domain = (SemDomain) schema;
        domain.setName(domainName);
      }
      metadata.setContent(schema.getBytes());
    }

  }

  /**
   * Refreshes the metadata GUID and owner through washMap, then every ID in the content, so the
   * metadata and its XML stay consistent.
   */
  private void washID(Metadata metadata) throws SAXException, IOException,
      ValidationException {
    metadata.setGuid(refreshID(metadata.getGuid()));
    metadata.setOwner(refreshID(metadata.getOwner()));
    AbstractSchema schema = AbstractSchema.readXML(metadata.getContent());
    washID(schema);
    metadata.setContent(schema.getBytes());

  }

  /**
   * Uses reflection to rewrite the schema's own id. Types without getId or setId are skipped
   * silently because all reflection exceptions are swallowed. References and default locations are
   * then rewritten, and children are visited recursively.
   */
  private void washID(AbstractSchema schema) {
    try {
      Method method = schema.getClass().getMethod("getId");
      String oldID = (String) method.invoke(schema);
      GUID newID = refreshID(oldID);
      if (newID != null) {
        method = schema.getClass().getMethod("setId", String.class);
        method.invoke(schema, newID.getStringRepresentation());
      }
    } catch (NoSuchMethodException e) {
    } catch (IllegalArgumentException e) {
    } catch (IllegalAccessException e) {
    } catch (InvocationTargetException e) {
    }
    if (schema instanceof ObjReference) {
      ObjReference objRef = (ObjReference) schema;
      String targetType = objRef.getTargetType();
      ServerLogger.debugThreadFinest("washID: objRef target type: " +
          targetType);
      // DefaultServerList targets were already mapped to the site by washDefaultServerList, and
      // software package IDs stay unwashed so existing packages are matched by their original ID.
      if ("DefaultServerList".equals(targetType) || "SoftwarePackage".equals(targetType)) {
        /** Domain specific, or created when new domain is imported, do not wash **/
        /** Don't wash software package ID. **/
        ServerLogger.debugThreadFine("washID: target type: " + targetType + "  -->  did not wash the id. Target id remained: " + objRef.getTargetId());
      } else {
        objRef.setTargetId(refreshID(objRef.getTargetId()).getStringRepresentation());
      }
    } else if (schema instanceof LocationArray) {
      LocationArray array = (LocationArray) schema;
      array.setDefaultLocation(refreshID(array.getDefaultLocation())
          .getStringRepresentation());
    } else if (schema instanceof PhysicalFile) {
      // A PhysicalFile's own ID has already been washed above, but its children are not visited.
      return;
    }

    Vector<AbstractSchema> children = schema.getChildren();
    for (AbstractSchema child : children) {
      washID(child);
    }

  }

  /**
   * An empty oldID gives null; an empty newID is passed on as null, meaning look up or generate a
   * replacement.
   */
  private GUID refreshID(String oldID, String newID) {
    if (StringUtilities.isEmpty(oldID)) {
      return null;
    }
    GUID id = null;
    if (!StringUtilities.isEmpty(newID)) {
      id = new GUID(newID);
    }
    return refreshID(new GUID(oldID), id);
  }

  private GUID refreshID(String oldID) {
    return refreshID(oldID, null);
  }

  /**
   * With an explicit newID that value wins and replaces any existing mapping. Otherwise an
   * existing mapping is reused or a new GUID is generated. Example: the first call for A generates
   * G1, and later calls for A return G1.
   */
  private GUID refreshID(GUID oldID, GUID newID) {
    if (oldID == null) {
      return null;
    }
    if (newID == null) {
      newID = washMap.get(oldID);
      if (newID == null) {
        newID = GUIDGenerator.getInstance().getNext();
      }
    }
    washMap.put(oldID, newID);
    return newID;
  }

  private GUID refreshID(GUID oldID) {
    return refreshID(oldID, null);
  }
}
