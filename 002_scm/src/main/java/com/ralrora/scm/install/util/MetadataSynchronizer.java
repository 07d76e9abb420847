package com.ralrora.scm.install.util;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemSiteArray;
import com.ralrora.scm.server.metadata.BaseMetadataCollection;
import com.ralrora.scm.server.metadata.BinaryFileCollection;
import com.ralrora.scm.server.metadata.Metadata;
import com.ralrora.scm.server.metadata.StateMetadataCollection;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.Utility;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Vector;

public class MetadataSynchronizer
{

  private static final int         STATE = 1;
  private static final int         BASIC = 2;


  private StateMetadataCollection  stateMetadataCollection;
  private BaseMetadataCollection   baseMetadataCollection;
  private BinaryFileCollection     binaryFileCollection;


  public long synchronizeMetadata(String localSiteId, String contentFolder, Connection connection, USNProvider usnProvider, long maxUSN) throws Exception
  {
    //NOTE: Sync State Data first, then Client Binaries, then Basic Metadata.

    maxUSN = synchronizeMetadata(localSiteId, contentFolder, STATE, connection, usnProvider, maxUSN);
    System.out.println("Synchronized State Metadata");

    maxUSN = synchronizeBinaryData(contentFolder, connection, usnProvider, maxUSN);
    System.out.println("Synchronized Binary Files");

    maxUSN = synchronizeMetadata(localSiteId, contentFolder, BASIC, connection, usnProvider, maxUSN);
    System.out.println("Synchronized Basic Metadata");

    return maxUSN;
  }


  private long synchronizeMetadata(String localSiteId, String contentFolder, int metadataType, Connection connection, USNProvider usnProvider, long maxUSN) throws Exception
  {
    String suffix = "BASIC_METADATA";
    switch (metadataType)
    {
      case STATE:
        suffix = "SYSTEM_STATE";
        break;
      case BASIC:
        suffix = "BASIC_METADATA";
        break;
      default:
        throw new Exception("Invalid Metadata Type");
    }

    String metadataFolderName = contentFolder + System.getProperty("file.separator")
        + "metadata" + System.getProperty("file.separator") + suffix;
    File metadataFolder = new File(metadataFolderName);

    if (!metadataFolder.exists())
    {
      System.out.println("Metadata Folder of type [" + metadataType + "] does not exist");
      return maxUSN;
    }

    String[] metadataFiles = metadataFolder.list();

    if (metadataFiles != null)
    {
      for (int i = 0; i < metadataFiles.length; i++)
      {
        System.out.println(metadataFiles[i]);
        String metadataFileName = metadataFiles[i];

        if ("index.dat".equalsIgnoreCase(metadataFileName))
        {
          continue;
        }

        Metadata remoteMetadata = getMetadataFor(metadataFolderName, metadataFileName);
        GUID guid = remoteMetadata.getGuid();
        long currentUSN = usnProvider.getNext();
        // Make sure the config root references the local site
        if (metadataType == 2  && "SemConfigRoot".equals(remoteMetadata.getType()))
        {
          SemConfigRoot root = (SemConfigRoot)AbstractSchema.readXML(remoteMetadata.getContent());

          SemSiteArray siteArray = root.getSemSiteArray();

          boolean isLocalSiteExists = false;
          for (int j = 0; j < siteArray.getObjReferenceCount(); j++)
          {
            ObjReference ref = siteArray.getObjReference(j);
            if (localSiteId.equals(ref.getTargetId()))
            {
              isLocalSiteExists = true;
              break;
            }
          }

          if (isLocalSiteExists == false)
          {
            ObjReference siteReference = new ObjReference();
            siteReference.setTargetType("SemSite");
            siteReference.setName("Site");
            siteReference.setTargetId(localSiteId);
            siteArray.addObjReference(siteReference);

            byte[] buf = root.getBytes();
            remoteMetadata.setContent(buf);
            remoteMetadata.setChecksum(com.ralrora.scm.util.Utility.calculateHash(buf));

            System.out.println("Added Local Site Reference to SemConfigRoot's SiteArray");
          }
        }

        addMetadata(remoteMetadata, guid, currentUSN, connection, metadataType);
        maxUSN = Math.max(maxUSN, remoteMetadata.getUsn());
      }
    }

    return maxUSN;
  }


  private void addMetadata(Metadata metadata, GUID guid, long usn, Connection connection, int type) throws Exception
  {
    switch (type)
    {
      case STATE:
        addStateMetadata(metadata, guid, usn, connection);
        break;

      case BASIC:
        addBasicMetadata(metadata, guid, usn, connection);
        break;

      default:
        throw new IllegalArgumentException("Invalid type: " + type);
    }
  }




  private void addBasicMetadata(Metadata metadata, GUID guid, long usn, Connection connection) throws Exception
  {
    getBaseMetadataCollection().addMetadataForInstallation(connection, metadata, usn);
  }


  private void addStateMetadata(Metadata metadata, GUID guid, long usn, Connection connection) throws Exception
  {
    getStateMetadataCollection().addMetadataForInstallation(connection, metadata, usn);
  }


  private void addBinaryFile(Metadata metadata, InputStream stream, int contentLength,
                             Connection connection) throws SQLException
  {
    getBinaryFileCollection().addFile(metadata, stream, contentLength, connection);
  }


  private BaseMetadataCollection getBaseMetadataCollection()
  {
    if (baseMetadataCollection == null)
    {
      baseMetadataCollection = new BaseMetadataCollection();
    }
    return baseMetadataCollection;
  }


  private StateMetadataCollection getStateMetadataCollection()
  {
    if (stateMetadataCollection == null)
    {
      stateMetadataCollection = new StateMetadataCollection();
    }
    return stateMetadataCollection;
  }


  private BinaryFileCollection getBinaryFileCollection()
  {
    if (binaryFileCollection == null)
    {
      binaryFileCollection = new BinaryFileCollection();
    }
    return binaryFileCollection;
  }


  public Metadata getMetadataFor(String folderName, String fileName) throws Exception
  {
    if (fileName == null || fileName.length() == 0)
    {
      System.out.println("Invalid i.e. null file name");
      return null;
    }

    Metadata metadata = new Metadata();
    String fullyQualifiedFileName = folderName + System.getProperty("file.separator")
            + fileName;

    readContent(metadata, fullyQualifiedFileName);
    return metadata;
  }


  private void readContent(Metadata metadata, String fullFileName) throws Exception
  {
    File file = new File(fullFileName);
    long length = Utility.getFileSize(fullFileName);

    if (length == 0)
    {
      throw new Exception("Metadata File is empty: " + fullFileName);
    }

    byte[] bytes = new byte[(int)length];

    FileInputStream fis = null;
    BufferedInputStream bis = null;

    try
    {
      fis = new FileInputStream(file);
      bis = new BufferedInputStream(fis);
      int retRead = bis.read(bytes);

      if (retRead <= 0)
      {
        InstallationLogger.log("Stream has reached the end. Or length is 0. RET = "
            + retRead);
      }
    }
    finally
    {
      IOUtilities.closeInputStream(bis);
      IOUtilities.closeInputStream(fis);
    }

    String totalContent = new String(bytes, "UTF-8");

    if (totalContent == null || totalContent.indexOf("-->") == -1)
    {
      throw new Exception("Null or Invalid Content in Metadata File: " + fullFileName);
    }

    int attrEndIndex = totalContent.indexOf("-->") + 3;

    if (totalContent.indexOf("--><?xml") != -1)
    {
      attrEndIndex = totalContent.indexOf("--><?xml") + 3;
    }

    String attributeString = totalContent.substring(0, attrEndIndex);
    String contentString = totalContent.substring(attrEndIndex);

    metadata.setContent(contentString.getBytes("UTF-8"));
    readMetadataAttributes(metadata, attributeString);
  }


  private void readMetadataAttributes(Metadata metadata, String attributeCommentString) throws Exception
  {
    attributeCommentString = attributeCommentString.trim();

    if (!attributeCommentString.startsWith("<!--") || !attributeCommentString.endsWith("-->"))
    {
      throw new Exception("Invalid Attribute Header [" + attributeCommentString + "]");
    }

    String attributeString = attributeCommentString
        .substring(4, attributeCommentString.length() - 3).trim();
    int startPosition = 0;

    //the attributeString holds, separated by the character 0x01:
    //    checksum, deleted, guid, owner, timestamp, type, usn, domain,
    //    refId, name, description, last modify time

    for (int i = 0; i < 12; i++)
    {
      int index = attributeString.indexOf("\u0001", startPosition);
      String token = "";

      if (index != -1)
      {
        token = attributeString.substring(startPosition, index);
        startPosition = index + 1;
      }
      else
      {
        token = attributeString.substring(startPosition);
      }

      switch (i)
      {
        case 0:
          metadata.setChecksum(token);
          break;

        case 1:
          int deleted = Integer.parseInt(token);
          metadata.setDeleted((deleted == 0));
          break;

        case 2:
          metadata.setGuid(new GUID(token));
          break;

        case 3:
          GUID owner = null;

          try
          {
            if (token != null && token.trim().length() > 0)
            {
              owner = new GUID(token);
            }
          }
          catch (Exception e)
          { //an owner that is not a valid GUID is ignored
          }

          metadata.setOwner(owner);
          break;

        case 4:
          long timestamp = Long.parseLong(token);
          metadata.setTimestamp(timestamp);
          break;

        case 5:
          metadata.setType(token);
          break;

        case 6:
          metadata.setUsn(Long.parseLong(token));
          break;

        case 7:
          GUID domain = null;

          try
          {
            if (token != null && token.trim().length() > 0)
            {
              domain = new GUID(token);
            }
          }
          catch (Exception e)
          { //a domain that is not a valid GUID is ignored
          }
          metadata.setDomain(domain);
          break;

        case 8:
          metadata.setRefId(token);
          break;

        case 9:
          metadata.setName(token);
          break;

        case 10:
          metadata.setDescription(token);
          break;

        case 11:
          long last_modify_time = Long.parseLong(token.trim());
          metadata.setLastModifyTime(last_modify_time);
          break;
      }

      if (index == -1)
      {
        break;
      }
    }
  }


  public long synchronizeBinaryData(String baseFolder, Connection connection, USNProvider usnProvider, long maxUSN) throws SQLException, IOException, Exception
  {
    File folder = new File(baseFolder + System.getProperty("file.separator") + "metadata"
        + System.getProperty("file.separator") + "BINARY_FILE");
    File indexFile = new File(folder, "index.dat");

    if (!indexFile.exists())
    {
      System.out.println("Index File does not exist");
      return maxUSN;
    }

    Vector<String> attributeStrings = readAttributeStrings(indexFile);

    for (int i = 0; i < attributeStrings.size(); i++)
    {
      String thisString = attributeStrings.get(i);
      Metadata metadata = new Metadata();
      readMetadataAttributes(metadata, thisString);
      GUID guid = metadata.getGuid();

      if (guid == null)
      {
        System.out.println("GUID is null");
      }
      else
      {
        String fileName = guid.getStringRepresentation();
        File contentFile = new File(folder, fileName);

        if (!contentFile.exists())
        {
          if ("ClientPackageFile".equalsIgnoreCase(metadata.getType()))
          {
            long remoteUSN = metadata.getUsn();
            long currentUSN = usnProvider.getNext();
            metadata.setUsn(currentUSN);
            addBinaryFile(metadata, null, 0, connection);
            maxUSN = Math.max(maxUSN, remoteUSN);
          }
          else
          {
            System.out.println("Metadata File Does Not Exist " + fileName);
          }
          continue;
        }
        FileInputStream fis = new FileInputStream(contentFile);
        long remoteUSN = metadata.getUsn();
        long currentUSN = usnProvider.getNext();
        metadata.setUsn(currentUSN);
        addBinaryFile(metadata, fis, (int)contentFile.length(), connection);
        maxUSN = Math.max(maxUSN, remoteUSN);
      }
    }

    return maxUSN;
  }


  private Vector<String> readAttributeStrings(File file) throws FileNotFoundException,
                                                        IOException
  {
    InputStreamReader inputStreamReader = null;
    BufferedReader bufferedReader = null;

    Vector<String> lines = new Vector<String>();

    try
    {
      inputStreamReader = new InputStreamReader(new FileInputStream(file), "utf-8");
      bufferedReader = new BufferedReader(inputStreamReader);
      String line = null;

      while ((line = bufferedReader.readLine()) != null)
      {
        lines.add(line);
      }
    }
    finally
    {
      IOUtilities.closeReader(bufferedReader);
      IOUtilities.closeReader(inputStreamReader);
    }

    return lines;
  }
}
