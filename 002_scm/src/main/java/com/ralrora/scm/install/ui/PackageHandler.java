package com.ralrora.scm.install.ui;

import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.GlobalObjectPool;
import com.ralrora.scm.common.configobject.schema.LuDownloadedContent;
import com.ralrora.scm.common.configobject.schema.LuDownloadedContentArray;
import com.ralrora.scm.common.configobject.schema.LuDownloadedContentPool;
import com.ralrora.scm.common.configobject.schema.LuPackageContent;
import com.ralrora.scm.common.configobject.schema.LuRegistration;
import com.ralrora.scm.common.configobject.schema.LuSesmContentCatalog;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.PackageInfo;
import com.ralrora.scm.common.configobject.schema.PackageLuInfo;
import com.ralrora.scm.common.configobject.schema.PhysicalFile;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SoftwarePackage;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.install.Main;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.metadata.BinaryFileCollection;
import com.ralrora.scm.server.util.ClientPackageUtil;
import com.ralrora.scm.server.util.LuServerUtility;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.DeterministicIdWasher;
import com.ralrora.scm.util.ErrorCode;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.PackageUtil;
import com.ralrora.scm.util.SymantecMessageDigest;
import com.ralrora.scm.util.TimeCounter;
import com.ralrora.scm.util.Utility;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.JOptionPane;

import org.xml.sax.SAXException;

/**
 * This class is to create package in the Packages dir.
 */

public class PackageHandler
{
    /**
     * Counter shared by every method that writes a BINARY_FILE row. prepareLoadFile and
     * loadPackageFile pre-increment it, so the first value they hand out is 2. addBinaryFile uses
     * the current value and then increments it. Nothing here synchronizes the counter.
     */
    static long usn = 1;

    /**
     * Imports the package described in the "package info" file.
     * 
     * @param newGlobalObject
     *            is the set of global objects to be import
     * @param conn
     *            is the runtime DB connection
     * @param semConfigRoot
     *            is the import SemConfigRoot
     * @param siteId
     *            is the SEM server site ID
     * @param packageInfoName
     *            is the path name of the package info file included in the
     *            import content
     * @param loadFile
     *            is the data files used for importing Binary, BinaryReference,
     *            and PhysicalFile objects
     * @param luCatalog
     *            Software Filter LU catalog on SEM DB
     * @return true if the package was imported successfully
     */
    public static boolean importPackages(Set<TopLevelObject> newGlobalObject, Connection conn, 
    		SemConfigRoot semConfigRoot, String siteId, String packageInfoName, OutputStream loadFile, LuSesmContentCatalog luCatalog)
    {
    	try {
    	String packagePath = System.getProperty("catalina.home") + File.separator + "Packages";

		//For the given package info, find or create the package zip file,
		//then read in the software package and package info.
        String packageZipFile = PackageUtil.getZipFile(packageInfoName);
		String packageInfoFile = packageInfoName;
        
		// Takes the file name up to its first dot. For "pkg.v1.info", this gives "pkg".
		String packageName = new File(packageInfoName).getName().split("\\.")[0];
        PhysicalFile pf = null;
        SoftwarePackage sp = null;
        try {
            //Package files cling 2 states: zipped or unzipped.
            if (packageZipFile == null || !new File(packageZipFile).exists()) {
                //Create a zip file for the unzipped package files.
                //Note: This step is *vital* for the sake of computing package total size correctly.
                createPackage(packagePath + File.separator + packageName, packagePath, packageName);
                packageZipFile = PackageUtil.getZipFile(packageInfoName);
            }

            //Read in software package and setup its attributes.
            sp = PackageUtil.readSoftwarePackage(packageInfoFile);
            PackageUtil.setPackageSizeToPackageInfo(sp.getPackageInfo(), packageZipFile);
            // A package info without LU info is only reported. pf stays null, so the import is
            // reported as failed below.
            if(sp.getPackageInfo().getOptPackageLuInfo() == null)
            {
	          	System.out.println("Error: PackageHandler> importPackages>> package info file doesn't have the mandatory Lu Info. verify the '" + packageInfoFile + "' file.");
	        }
            else
            {
	            //Windows client package signature verification
	            String platformType = sp.getPackageInfo().getOptPlatformType();			
				// Only WIN32BIT and WIN64BIT packages, matched case-insensitively, have their
				// signature checked. Any failure is turned into an IOException, so pf stays null
				// and the package is not added.
				if(platformType != null && platformType.trim().length() > 0 && 
						(platformType.equalsIgnoreCase("WIN32BIT") || platformType.equalsIgnoreCase("WIN64BIT")))
				{
					try
					{
						System.out.println("PackageHandler> importPackages>> Verifying packageZipFile: " + packageZipFile);
						ClientPackageUtil.verifyWindowsClientPackage(System.getProperty("catalina.home"), new File(packageZipFile));
						System.out.println("PackageHandler> importPackages>> packageZipFile verified.");
					}
					catch (Exception ex)
					{
						System.out.println("Error: PackageHandler> importPackages: Signature verification failed. Error: " + ex.getMessage());
                        throw new IOException(MessageResources.getInstance().getString("com.ralrora.scm.util.util", "PackageUtil.pkgfileNotZip"));
					} 
				}
	            
                //Attach the source package file to the physical file.
                pf = addPackage(newGlobalObject, conn, sp, packageZipFile, semConfigRoot, loadFile, luCatalog);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        } catch (SQLException ex) {
            ex.printStackTrace();
        } catch (ValidationException ex) {
            ex.printStackTrace();
        } catch (SAXException ex) {
            ex.printStackTrace();
        }

        // pf is null whenever any step above failed, including errors that were caught and only
        // printed. The user sees a dialog and the method returns false.
        if (pf == null) {
            System.out.println("Fail to import package :" + packageName);
			Object[] messageArgs = new Object[] {packageName};
			String pattern = MessageResources.getInstance().getString("com.ralrora.scm.install.install", "PackageHandler.errmsgFailedToAddPackageIntoDB");
			String text = MessageFormat.format(pattern, messageArgs);
			JOptionPane.showMessageDialog(Main.getFrame(), text, 
					MessageResources.getInstance().getString("com.ralrora.scm.install.install", "PackageHandler.errmsgErrorImportPackage"),				                                      
					JOptionPane.ERROR_MESSAGE);
        	return false;
        }
        
        // IDs are reset again just before the objects are added to the set. This keeps their IDs
        // deterministic whatever happened inside addPackage.
        DeterministicIdWasher.resetSoftwarePackageIDs( sp );
        newGlobalObject.add( sp );
		DeterministicIdWasher.resetPhysicalFileIDs( pf );
		newGlobalObject.add( pf );
        } catch( RuntimeException ex ) {
        	throw ex;
        } catch( Exception ex ) {
        	ex.printStackTrace();
        	return false;
        }
        return true;
    }

    /**
     * Creates a package from the given source path.
     *
     * @param sourcePath is the source path
     * @param packagePath is the destination package path
     * @param packageName the package name
     */
    public static boolean createPackage(String sourcePath, String packagePath, String packageName) throws IOException
    {
        //receives extra result values, such as the error message
        Map<String, String> retMap = new HashMap<String, String>();
        String exeDir = Main.getServerHome() + java.io.File.separator + "bin";
        int ret = PackageUtil.createPackage(sourcePath, packagePath, packageName, exeDir, retMap);

        // Each nonzero code from PackageUtil.createPackage maps to its own message, shown in a
        // modal dialog, and gives false. Code 6 also shows the text stored under "Error_Message"
        // in retMap. Codes not listed, including 0, count as success.
        switch (ret) {
            case 1: {
                Object[] messageArgs = new Object[] {packageName};
                String pattern = MessageResources.getInstance().getString("com.ralrora.scm.install.install", "PackageHandler.errmsgFailedToCopyThePackage");
                String text = MessageFormat.format(pattern, messageArgs);
                JOptionPane.showMessageDialog(Main.getFrame(), text,
                        MessageResources.getInstance().getString("com.ralrora.scm.install.install", "PackageHandler.errmsgErrorImportPackage"),
                        JOptionPane.ERROR_MESSAGE);
                return false;
            }
            case 2: {
                Object[] messageArgs = new Object[] {packageName};
                String pattern = MessageResources.getInstance().getString("com.ralrora.scm.install.install", "PackageHandler.errmsgInvalidPackage");
                String text = MessageFormat.format(pattern, messageArgs);
                JOptionPane.showMessageDialog(Main.getFrame(), text,
                        MessageResources.getInstance().getString("com.ralrora.scm.install.install", "PackageHandler.errmsgErrorImportPackage"),
                        JOptionPane.ERROR_MESSAGE);
                return false;
            }
            case 3: {
                Object[] messageArgs = new Object[] {packageName};
                String pattern = MessageResources.getInstance().getString("com.ralrora.scm.install.install", "PackageHandler.errmsgFailedToGeneratePackList");
                String text = MessageFormat.format(pattern, messageArgs);
                JOptionPane.showMessageDialog(Main.getFrame(), text,
                        MessageResources.getInstance().getString("com.ralrora.scm.install.install", "PackageHandler.errmsgErrorImportPackage"),
                        JOptionPane.ERROR_MESSAGE);
                return false;
            }
            case 4: {
                Object[] messageArgs = new Object[] {packageName};
                String pattern = MessageResources.getInstance().getString("com.ralrora.scm.install.install", "PackageHandler.errmsgFailedToModifySetAid");
                String text = MessageFormat.format(pattern, messageArgs);
                JOptionPane.showMessageDialog(Main.getFrame(), text,
                        MessageResources.getInstance().getString("com.ralrora.scm.install.install", "PackageHandler.errmsgErrorImportPackage"),
                        JOptionPane.ERROR_MESSAGE);
                return false;
            }
            case 5: {
                Object[] messageArgs = new Object[] {packageName};
                String pattern = MessageResources.getInstance().getString("com.ralrora.scm.install.install", "PackageHandler.errmsgFailedToZipPackage");
                String text = MessageFormat.format(pattern, messageArgs);
                JOptionPane.showMessageDialog(Main.getFrame(), text,
                        MessageResources.getInstance().getString("com.ralrora.scm.install.install", "PackageHandler.errmsgErrorImportPackage"),
                        JOptionPane.ERROR_MESSAGE);
                return false;
            }
            case 6: {
                String errMsg = retMap.get("Error_Message");
                Object[] messageArgs = new Object[] {packageName, errMsg};
                String pattern = MessageResources.getInstance().getString("com.ralrora.scm.install.install", "PackageHandler.errmsgCannotUnrollPackage");
                String text = MessageFormat.format(pattern, messageArgs);
                JOptionPane.showMessageDialog(Main.getFrame(), text,
                        MessageResources.getInstance().getString("com.ralrora.scm.install.install", "PackageHandler.errmsgErrorImportPackage"),
                        JOptionPane.ERROR_MESSAGE);
                return false;
            }
            default:
                break;
        }

        return true;
    }

    public static String loadPackageFile(String id, String binaryName, Connection conn) {
        // Blocks, polling once a second, until MainFrame reports that package conversion has
        // finished. The load-file data read below is only used after that point. An interrupt is
        // printed and the wait goes on, so this never returns early.
        while (!MainFrame.packageConvertingFinished) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }
        String strRe = null;
        File binaryFile = new File(binaryName);
        //look up the recorded offset and data for this binary file
        String lfData =  MainFrame.getLoadFileData().get(binaryFile.getName());
        if (lfData == null) {
            return null;
        }

        // The recorded entry has the form "offset$rest". For "1024$abc", this gives the offset
        // 1024 and the returned text "abc". An entry with no "$" makes indexOf return -1, so
        // substring throws.
        String strOffset = lfData.substring(0, lfData.indexOf("$"));
        long offset = Long.parseLong(strOffset);
        strRe = lfData.substring(lfData.indexOf("$")+1);
        
        //update ID, time_stamp, and USN
        File lfFile = new File(binaryFile.getParent()+File.separator+"AllPackages.HEX");
        RandomAccessFile raf = null;
        try {
            System.out.println("[Begin] {replace data_"+lfFile.getName()+"}, time="+System.currentTimeMillis());
            // Mode "rwd" makes every write reach the device before write returns, so the patched
            // fields are on disk before the file is closed.
            raf = new RandomAccessFile(lfFile, "rwd");
            // Writes three fields at fixed distances from the entry start: the id at +0, the
            // current time at +33 and the next USN at +55. The id bytes must not run past 33
            // bytes, or they overlap the time field.
            raf.seek(offset);
            raf.write(id.getBytes(Charset.defaultCharset()));
            raf.seek(offset + 33l);
            raf.write(Utility.getNumberBytes(System.currentTimeMillis()));
            raf.seek(offset + 55l);
            // Takes the next value of the class-wide usn counter, so this entry gets a number
            // after every row already written by this class.
            raf.write(Utility.getNumberBytes(++usn));
            System.out.println("[End] {replace data_"+lfFile.getName()+"}, time="+System.currentTimeMillis());
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        } finally {
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }

        return strRe;
    }

    /**
     * Loads a BinaryFile object into LoadFile data buffer.
     *
     * @param id     is the object ID for BinaryFile
     * @param stream is the input stream of data
     * @param loadFile is the data file used by LOAD TABLE com.
     * @return the hex digest of the input stream
     */
    public static String prepareLoadFile(String id, InputStream stream, OutputStream loadFile, String type) throws IOException {

        MessageDigest digest = null;
        String digestString = null;
        try {
            digest = SymantecMessageDigest.getInstance();
            System.out.println("[Begin]{add binary file "+id+"}, time="+System.currentTimeMillis());
            // Writes one delimited text record, with fields separated by byte 44 (a comma): id,
            // current time, byte 48 for the deleted column, USN, type, the content as hex, and the
            // digest. The record ends with the platform line separator. The field order must match
            // the column list in the LOAD TABLE statement in loadBinaryFile.
            loadFile.write(id.getBytes(Charset.defaultCharset()));
            loadFile.write(44);
            loadFile.write(String.valueOf(System.currentTimeMillis()).getBytes(Charset.defaultCharset()));
            loadFile.write(44);
            loadFile.write(48);
            loadFile.write(44);
            loadFile.write(String.valueOf(++usn).getBytes(Charset.defaultCharset()));
            loadFile.write(44);
            loadFile.write(type.getBytes(Charset.defaultCharset()));
            loadFile.write(44);
            // The digest is updated as the content bytes are read, so the checksum covers exactly
            // the bytes written as hex. A 4096-byte read becomes 8192 hex characters, assuming two
            // characters per byte.
            DigestInputStream dis = new DigestInputStream(new BufferedInputStream(stream), digest);
            int cLen;
            byte[] buffer = new byte[4096];
            cLen = dis.read(buffer, 0, buffer.length);
            while (cLen > 0) {
                loadFile.write(Utility.toHexBytes(buffer, 0, cLen));
                cLen = dis.read(buffer, 0, buffer.length);
            }
            
            loadFile.write(44);
            digestString = Utility.toHexString(digest.digest());
            loadFile.write(digestString.getBytes(Charset.defaultCharset()));
            loadFile.write(System.getProperty("line.separator").getBytes(Charset.defaultCharset()));

        } catch (NoSuchAlgorithmException ex) {
            // If the digest algorithm is missing, nothing after getInstance runs. The method then
            // returns null, and the record written so far is left unfinished.
            ex.printStackTrace();
        }
        System.out.println("[End] {add binary file "+id+"}, time="+System.currentTimeMillis());
        return digestString;
    }

    public static void loadBinaryFile(String loadFile, Connection connection) {
        Statement stm = null;
        try {
            stm = connection.createStatement();
            // Single quotes are doubled and backslashes doubled, because the path is spliced into
            // a quoted SQL string literal. Quotes are handled first so that the added characters
            // are not touched by the backslash pass.
            loadFile = loadFile.replace("'", "''");
            loadFile = loadFile.replace("\\", "\\\\");
            // The column order here must match the field order written by prepareLoadFile. Any
            // failure is only printed, so the caller cannot tell whether rows were loaded.
            stm.execute("LOAD TABLE BINARY_FILE ( ID, TIME_STAMP, DELETED, USN, TYPE, content, checksum) FROM '"+loadFile+"' FORMAT BCP");
       } catch (Exception ex) {
			System.err.println(ex.getLocalizedMessage());
			ex.printStackTrace();
       } finally {
            DatabaseUtilities.closeStatement(stm);
       }
    }
    /**
     * Adds a package into the DB and all necessary underlying objects. Each
     * package is automatically linked to a PackageInfo.
     *
     * @param newGlobalObject
     *            is the set of global object container
     * @param conn
     *            is the DB connection to work with
     * @param sp
     *            is the software package to add
     * @param physicalFileName
     *            is the path name of the package file
     * @param loadFile
     *            is the data file used by LOAD TABLE com.
     * @param luCatalog
     *            is the LU catalog defined by SEM
     * @return the PhysicalFile instance created for the package, or null when the package
     *         could not be registered
     */
    public static PhysicalFile addPackage(Set<TopLevelObject> newGlobalObject, Connection conn,
            SoftwarePackage sp, String physicalFileName, SemConfigRoot semConfigRoot, OutputStream loadFile, 
            LuSesmContentCatalog luCatalog)
            throws IOException, SQLException 
    {
    	System.out.println("PackageHandler>> addPackage: Begin...");
    	TimeCounter counter = new TimeCounter();
        counter.start();
    	
		//add physical file binary to add the sp
		PhysicalFile physicalFile = addPhysicalFile(conn, sp, physicalFileName, loadFile);
        // The physical file ID is reset before its ID is copied into objFile below, so the
        // reference points at the final ID.
        DeterministicIdWasher.resetPhysicalFileIDs(physicalFile);
		
        // Create the reference connecting package info and physical file.
        sp.setCreationTime( TimeUtil.getServerTime() );
        DeterministicIdWasher.resetSoftwarePackageIDs( sp );
        
        ObjReference objFile = new ObjReference();
        objFile.setTargetId(physicalFile.getId());
        objFile.setTargetType("PhysicalFile");
        objFile.setOptDescription("PhysicalFile");
        objFile.setOptEnable(Boolean.TRUE);
        objFile.setName("PackageFileLink");
        
        PackageInfo packageInfo = sp.getPackageInfo();
        packageInfo.addObjReference(objFile);
        packageInfo.setCreationTime(sp.getCreationTime());
        packageInfo.setLastModifiedTime( sp.getCreationTime() );

        //Create the ObjReference object to re-direct to this SoftwarePackage object
    	try {
    		//target LuDownloadedContentPool within global object pool.. create if not there
            GlobalObjectPool globalObjPool = semConfigRoot.getOptGlobalObjectPool();
            if (globalObjPool == null) 
            {
                globalObjPool = new GlobalObjectPool();
                semConfigRoot.setOptGlobalObjectPool(globalObjPool);
            }
            
            LuDownloadedContentPool downloadedCntPool = globalObjPool.getOptLuDownloadedContentPool();

            LuDownloadedContentArray luContentArray = null;
            // When a pool already exists, its array must be one of the objects being imported in
            // newGlobalObject. If it is not there, this throws, and null is returned, so the
            // package is not reported as imported.
            if (downloadedCntPool != null) 
            {
            	//LuDownloadedContentArray existes, get it from pool.
        		ObjReference objRef = downloadedCntPool.getObjReference();
            	String cntArrayId = objRef.getTargetId();
        		
                Iterator<TopLevelObject> itr = newGlobalObject.iterator();
                while(itr.hasNext())
                {
                	TopLevelObject topObj = itr.next();
                	if(topObj.getId().equals(cntArrayId))
                	{
                		luContentArray = (LuDownloadedContentArray) topObj;
                		break;
                	}
                }

                if(luContentArray == null)
                {
    				throw new ServerException( ErrorCode.OBJECT_NOT_FOUND, 54 );
                }
            } 
            else
            {
            	//create the new container for the LuPackageContent data
                downloadedCntPool = new LuDownloadedContentPool();
               	luContentArray = LuServerUtility.createLuDownloadedContentArray(downloadedCntPool);
                globalObjPool.setOptLuDownloadedContentPool(downloadedCntPool);
                newGlobalObject.add(luContentArray); //add the array container into global object container
            }

			//create the LuPackageContent object and link it to the SoftwarePackage
			LuPackageContent pkgContent = new LuPackageContent();

			ObjReference spRef = new ObjReference();
			spRef.setTargetId(sp.getId());
			spRef.setTargetType("SoftwarePackage");
			spRef.setOptDescription("SoftwarePackage");
			spRef.setOptEnable(Boolean.TRUE);
			spRef.setName("SoftwarePackageLink");

			PackageLuInfo luInfo = packageInfo.getOptPackageLuInfo();
			// LU info is required to build the content entry. Without it, nothing more is added
			// after the physical file.
			if(luInfo == null)
			{
				throw new ServerException(-535298048, 146);
			}
			
			pkgContent.setObjReference(spRef);
			pkgContent.setServerMoniker(luInfo.getServerMoniker());
			pkgContent.setOptClientMoniker(luInfo.getClientMoniker());
			pkgContent.setSequenceNum(luInfo.getSequenceNumber());
			pkgContent.setOptSequenceTag(luInfo.getOptSequenceTag());
			pkgContent.setServerVersion(luInfo.getServerVersion());
			pkgContent.setServerProduct(luInfo.getServerProduct());
			pkgContent.setServerLanguage(luInfo.getServerLanguage());

			// The content ID is derived from the client moniker joined with the sequence number.
			// The same package therefore always gets the same ID, and it matches the key used for
			// the binary data in addPhysicalFile.
			DeterministicIdWasher.resetConsistantIDs(pkgContent, (luInfo.getClientMoniker() + luInfo.getSequenceNumber()));
			// add the packageContent into the array
			luContentArray.addLuPackageContent(pkgContent);

            //client content for the Windows package
			String platformType = sp.getPackageInfo().getOptPlatformType();
			if(platformType != null && platformType.trim().length() > 0 && 
					(platformType.equalsIgnoreCase("WIN32BIT") || platformType.equalsIgnoreCase("WIN64BIT")))
			{
				ServerLogger.debugThreadFine("PackageHandler >> addNewPackage > adding new Client package under SF PVL as full content");
				LuDownloadedContent luContent = null;
				//publishing under SF PVL node 
				LuRegistration luSFRegistration = LuServerUtility.getSFContentLuRegistration(luCatalog, platformType, luInfo.getServerLanguage(), null);
				if(luSFRegistration != null)
				{
					//create physical file
					PhysicalFile physicalFile_SF = addPhysicalFileForSFContent(conn, 
							luSFRegistration.getOptLuClientRegistration().getMoniker(), luInfo.getSequenceNumber(), physicalFileName, loadFile);
					DeterministicIdWasher.resetPhysicalFileIDs(physicalFile_SF);
					newGlobalObject.add(physicalFile_SF);
					
					//create content object
					luContent = LuServerUtility.getNewLuDownloadedContent(
	   					   luSFRegistration.getLuServerRegistration().getMoniker(), 
						   luSFRegistration.getOptLuClientRegistration().getMoniker(),
						   luInfo.getSequenceNumber(), 
						   luInfo.getOptSequenceTag(), 
						   physicalFile_SF, 
						   LuDownloadedContent.SECURITY_FIX);
					// This full-content copy is marked as not distributable.
					luContent.setOptDistributable(false);
					
					DeterministicIdWasher.resetConsistantIDs( luContent, (luInfo.getClientMoniker() + luInfo.getSequenceNumber()));
				}
				
				ServerLogger.debugThreadFine("PackageHandler >> addNewPackage > updating content array in db");
				if(luContent != null)
				{
					//set content array object
					luContentArray.addLuDownloadedContent(luContent);
				}
			}
            
    	} catch (ServerException ex) {
            ServerLogger.log("PackageHandler", ex);
			ex.printStackTrace();
			return null;
    	}

    	counter.stop();
    	System.out.println("PackageHandler>> addPackage: Done! elapsed time=" + counter.getDuration() + 
                " (" + counter.getDuration()/1000 + "s)");
    	
        return physicalFile;
    }

    /**
     * Adds a physical file to the project.
     *
     * @param conn
     *            is the DB connection
     * @param sp
     *            is the SoftwarePackage object to which the new physical file
     *            object is linked
     * @param physicalFileName
     *            is the path name of the physical file
     * @param loadFile
     *            is the data file used by LOAD TABLE com.
     * @return the newly added physical file object
     */
    private static PhysicalFile addPhysicalFile(Connection conn, SoftwarePackage sp,
            String physicalFileName, OutputStream loadFile) throws IOException, SQLException {
		System.out.println("PackageHandler>> addPhysicalFile: Begin...");
		TimeCounter counter = new TimeCounter();

        //Check if the package binary are intact and browsable.
        try {
            // The compressed file is checked before any binary row is written. A bad file fails
            // here and nothing is stored.
            PackageUtil.checkCompressedPackageFileIntegrity(physicalFileName, sp);
        } catch (IOException ex) {
        	System.out.println("Invalid package file :" + physicalFileName);
            throw ex;
        }

		//add the physical File
		String physicalFileBinaryDataId = Utility.calculateHash(sp.getPackageInfo().getOptPackageLuInfo().getClientMoniker() +
                sp.getPackageInfo().getOptPackageLuInfo().getSequenceNumber());
		String physicalFileId = Utility.calculateHash(physicalFileBinaryDataId + "PhysicalFile");

		counter.start();
		String checksum = addBinaryFile(physicalFileBinaryDataId, conn, physicalFileName, loadFile);
		counter.stop();
		
		PhysicalFile pf = PackageUtil.createSemPhysicalFile(physicalFileId,
				                              physicalFileBinaryDataId, physicalFileName, "ClientPackageFile", sp.getName(), checksum);

		System.out.println("PackageHandler>> addPhysicalFile: Done!");        
        return pf;
    }

    /**
     * Adds a physical file to the project. Specifically used for adding SF package under full 
     *            content node.   
     *
     * @param conn is the DB connection
     * @param clientMoniker  is the client moniker
     * @param sequenceNumber is the sequence number of the package   
     * @param physicalFileName  is the path name of the physical file
     * @param loadFile  is the data file used by LOAD TABLE com.
     * @return the newly added physical file object
     */
    private static PhysicalFile addPhysicalFileForSFContent(Connection conn, 
    		String clientMoniker, String sequenceNumber, String physicalFileName, OutputStream loadFile) throws IOException, SQLException 
    {
		System.out.println("PackageHandler>> addPhysicalFileForSFContent: Begin...");
		TimeCounter counter = new TimeCounter();

		//add the physical File
		String physicalFileBinaryDataId = Utility.calculateHash(clientMoniker + sequenceNumber);
		String physicalFileId = Utility.calculateHash(physicalFileBinaryDataId + "PhysicalFile");

		counter.start();
		String checksum = addBinaryFile(physicalFileBinaryDataId, conn, physicalFileName, loadFile);
		counter.stop();
		
		PhysicalFile pf = PackageUtil.createSemPhysicalFile(physicalFileId, physicalFileBinaryDataId, 
				physicalFileName, "DownloadedContentFile", "full.zip", checksum);
		
		pf.setFileName("full.zip");

		System.out.println("PackageHandler>> addPhysicalFileForSFContent: Done!");        
        return pf;
    }


    /**
     * Reads the whole file at physicalFileName as one BINARY_FILE row and returns its hex digest.
     * The size is cast to int, so the length passed on is only right for files that fit in an int.
     */
    private static String addBinaryFile(String id, Connection connection, String physicalFileName, OutputStream loadFile) throws IOException, SQLException 
    {
        InputStream stream = null;
        try 
        {
            int contentLength = ( int )Utility.getFileSize(physicalFileName);
            stream = new BufferedInputStream(new FileInputStream(physicalFileName));
            return addBinaryFile( id, stream, contentLength, connection );
        } 
        finally 
        {
            IOUtilities.closeInputStream( stream );
        }
    }
    /**
     * Adds a binary file into DB.
     *
     * @param id     is binary-file ID
     * @param stream is the input stream of data
     * @param contentLength is the length of data
     * @param connection is the DB connection to work with
     * @return the hex digest of the stream
     */
    private static String addBinaryFile(String id, InputStream stream, int contentLength, Connection connection) throws SQLException 
    {

        //calculate hash value when insert bytes into db
        MessageDigest digest = null;
        try {
            digest = SymantecMessageDigest.getInstance();
        } catch (NoSuchAlgorithmException ex) {
            ex.printStackTrace();
        }

        // HSQL takes the stream directly through a prepared insert. Any other product goes through
        // the SQL Server path. Both paths read the stream through the digest.
        if ("HSQL".equalsIgnoreCase(MainFrame.getDbProductName()))
        {
            String sql = " INSERT INTO BINARY_FILE (ID, CONTENT, DELETED, TIME_STAMP, USN, TYPE) VALUES (?, ?, ?, ?, ?, ?)";
            PreparedStatement stmt = null;
            try
            {
                stmt = connection.prepareStatement(sql);
                stmt.setString(1, id);
                DigestInputStream dis = new DigestInputStream(new BufferedInputStream(stream), digest);
                stmt.setBinaryStream(2, dis, contentLength);
                // The row is written without a checksum. The checksum is set by the UPDATE below,
                // after the stream has been fully read and the digest is complete.
                stmt.setInt(3, 0); //deleted default is 0
                stmt.setLong(4, System.currentTimeMillis());
                stmt.setLong(5, usn++);
                stmt.setString(6, "ClientPackageFile");
                
                stmt.executeUpdate(); //all done for HSQL
            } finally {
    			DatabaseUtilities.closeStatement( stmt );
    		}
        }
        else
        {
		    //microsoft sqlserver stuff here.
            DigestInputStream dis = new DigestInputStream(stream, digest);
            BinaryFileCollection.insertIntoBinaryFile_SQLServer(id, dis, contentLength, usn++, "ClientPackageFile", null, connection);
        }

        //update hash value
        String digestString = null;        
        // If no digest could be created, the checksum column is left unset and null is returned.
        if(digest != null)
        {
        	digestString = Utility.toHexString(digest.digest());
            
            PreparedStatement checkStatement = null;
            try 
            {
	            checkStatement = connection.prepareStatement("UPDATE BINARY_FILE SET CHECKSUM = ? WHERE ID = ?");
	            checkStatement.setString(1, digestString);
	            checkStatement.setString(2, id);
	            checkStatement.executeUpdate();
            } 
            finally 
            {
    			DatabaseUtilities.closeStatement( checkStatement );
    		}        
		}

        return digestString;
    }
}
