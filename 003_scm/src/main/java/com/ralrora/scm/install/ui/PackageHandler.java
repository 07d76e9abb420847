/*
 * Imports software packages into the configuration model and the database for the installer UI.
 * importPackages finds or builds the package zip and reads its descriptor, then hands off to
 * addPackage, which calls addPhysicalFile and addBinaryFile to store the zip's bytes, build a
 * PhysicalFile and register an LuPackageContent in the downloaded-content array. Binary content
 * takes one of three routes: with the embedded database it is either patched into a prebuilt
 * AllPackages.HEX load file by loadPackageFile or appended as a comma-separated record by
 * prepareLoadFile, which loadBinaryFile can bulk-load; otherwise it is inserted directly and its
 * MD5 checksum is stored. The static usn counter is shared by all three routes. Most failures are
 * printed and become a false or null result, with error dialogs shown on the installer frame.
 */
package com.ralrora.scm.install.ui;

import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.GlobalObjectPool;
import com.ralrora.scm.common.configobject.schema.LuDownloadedContentArray;
import com.ralrora.scm.common.configobject.schema.LuDownloadedContentPool;
import com.ralrora.scm.common.configobject.schema.LuPackageContent;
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
import com.ralrora.scm.server.util.LuServerUtility;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.DeterministicIdWasher;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.PackageUtil;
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

public class PackageHandler {

	/**
	 * Shared counter written as the USN value of each binary record. prepareLoadFile and
	 * loadPackageFile pre-increment it, so from the start value of 1 their first record gets 2,
	 * while the direct inserts in addBinaryFile post-increment it, so a first direct insert gets
	 * 1.
	 */
	static long usn = 1;
	
	/**
	 * Import the package described by packageInfoName into the database
	 * @param conn
	 * @param packageInfoName
	 */
	public static boolean importPackages(Set<TopLevelObject> newGlobalObject, Connection conn,
			SemConfigRoot semConfigRoot, String siteId, String packageInfoName, OutputStream loadFile) {

		try {

			SoftwarePackage sp = null;
			String packageName = "";
			String packagePath = "";

			// Packages live under catalina.home/Packages, and a package's source directory there
			// has the same name as the descriptor's base name; that directory is used only when
			// the zip has to be built.
			packagePath = System.getProperty("catalina.home") + File.separator + "Packages";
			String packageZipFile = PackageUtil.getZipFile(packageInfoName);
			String packageInfoFile = packageInfoName;
			// Base name up to the first dot, e.g. "/x/AppPkg.v2.xml" gives "AppPkg".
			packageName = (new File(packageInfoName)).getName().split("\\.")[0];
				
			PhysicalFile pf = null;
			
			try {

				// When no zip exists yet, build one from the source directory and ask PackageUtil
				// for its path again; createPackage shows its own dialog on failure, and its
				// boolean result is not checked here.
				if(packageZipFile == null || !(new File(packageZipFile)).exists()){
					PackageHandler.createPackage(packagePath + File.separator + packageName, packagePath, packageName);
					packageZipFile = PackageUtil.getZipFile(packageInfoName);
				}
				sp = PackageUtil.readSoftwarePackage(packageInfoFile);
				
				// The zip's size goes into the package info before addPackage stores and links it.
				PackageUtil.setPackageSizeToPackageInfo(sp.getPackageInfo(), packageZipFile);
				
				// Without LU info no PhysicalFile can be made, because its IDs hash the client
				// moniker and sequence number. pf stays null, so the failure dialog below is shown
				// as well.
				if(sp.getPackageInfo().getOptPackageLuInfo() == null){
					System.out.println("Error: PackageHandler>> importPackages: "+
								"package info file doesn't have the mandatory Lu Info. verify the '" + packageInfoFile + "' file.");
					
				}
				else {
					pf = PackageHandler.addPackage(newGlobalObject, conn, sp, packageZipFile, semConfigRoot,
						loadFile);
				}
			} catch (IOException e) {
				e.printStackTrace();
			} catch (SQLException e) {
				e.printStackTrace();
			} catch (ValidationException e) {
				e.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			}

			if (pf != null) {
				// IDs are reset again through DeterministicIdWasher before the package and its
				// physical file join the caller's set of new global objects.
				DeterministicIdWasher.resetSoftwarePackageIDs(sp);
				newGlobalObject.add(sp);
				DeterministicIdWasher.resetPhysicalFileIDs(pf);
				newGlobalObject.add(pf);
			} else {
				// Failure path: log to the console, show a localized dialog naming the package,
				// and report false.
				System.out.println("Fail to import package :" + packageName);

				Object args[] = { packageName };
				
				String errmsgFailedToAddPackageIntoDB = MessageResources.getInstance().getString("com.ralrora.scm.install.install",
						"PackageHandler.errmsgFailedToAddPackageIntoDB");
				String formedErrmsgFailedToAddPackageIntoDB = MessageFormat.format(errmsgFailedToAddPackageIntoDB, args);
				JOptionPane.showMessageDialog(Main.getFrame(),
						formedErrmsgFailedToAddPackageIntoDB,
						MessageResources.getInstance().getString("com.ralrora.scm.install.install",
						"PackageHandler.errmsgErrorImportPackage"),
						JOptionPane.ERROR_MESSAGE);
				return false;
			}

			return true;
		} catch (RuntimeException e)
		{
			throw e;
		}
		catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public static boolean createPackage(String sourcePath, String packagePath, String packageName) throws IOException {
		// PackageUtil.createPackage runs with the server's bin directory. Its result code selects
		// a localized error dialog: 1 copy failure, 2 invalid package, 3 pack-list generation
		// failure, 4 SetAid modification failure, 5 zip failure, 6 unroll failure. Each of these
		// returns false; any other code, including 0, returns true.
		Map<String, String> retMap = new HashMap<String, String>();
		String exeDir = Main.getServerHome() + File.separator + "bin";
		int ret = PackageUtil.createPackage(sourcePath, packagePath, packageName, exeDir, retMap);
		switch(ret){
		case 1:
			Object args1[] = {packageName};
			String errmsgFailedToCopyThePackage = MessageResources.getInstance().getString("com.ralrora.scm.install.install",
				 "PackageHandler.errmsgFailedToCopyThePackage");
			String formedErrmsgFailedToCopyThePackage = MessageFormat.format(errmsgFailedToCopyThePackage,
							args1);
			JOptionPane.showMessageDialog(Main.getFrame(),
					formedErrmsgFailedToCopyThePackage,
					MessageResources.getInstance().getString("com.ralrora.scm.install.install",
							"PackageHandler.errmsgErrorImportPackage"),
					JOptionPane.ERROR_MESSAGE);
			return false;
		case 2:
			Object args2[] = {packageName};
			String errmsgInvalidPackage = MessageResources.getInstance().getString("com.ralrora.scm.install.install",
				 "PackageHandler.errmsgInvalidPackage");
			String formedErrmsgInvalidPackage = MessageFormat.format(errmsgInvalidPackage,
							args2);
			JOptionPane.showMessageDialog(Main.getFrame(),
					formedErrmsgInvalidPackage,
					MessageResources.getInstance().getString("com.ralrora.scm.install.install",
							"PackageHandler.errmsgErrorImportPackage"),
					JOptionPane.ERROR_MESSAGE);
			return false;
		case 3:
			Object args3[] = {packageName};
			String errmsgFailedToGeneratePackList = MessageResources.getInstance().getString("com.ralrora.scm.install.install",
				 "PackageHandler.errmsgFailedToGeneratePackList");
			String formedErrmsgFailedToGeneratePackList = MessageFormat.format(errmsgFailedToGeneratePackList,
							args3);
			JOptionPane.showMessageDialog(Main.getFrame(),
					formedErrmsgFailedToGeneratePackList,
					MessageResources.getInstance().getString("com.ralrora.scm.install.install",
							"PackageHandler.errmsgErrorImportPackage"),
					JOptionPane.ERROR_MESSAGE);
			return false;
			
		case 4:
			Object args4[] = {packageName};
			String errmsgFailedToModifySetAid = MessageResources.getInstance().getString("com.ralrora.scm.install.install",
				 "PackageHandler.errmsgFailedToModifySetAid");
			String formedErrmsgFailedToModifySetAid = MessageFormat.format(errmsgFailedToModifySetAid,
							args4);
			JOptionPane.showMessageDialog(Main.getFrame(),
					formedErrmsgFailedToModifySetAid,
					MessageResources.getInstance().getString("com.ralrora.scm.install.install",
							"PackageHandler.errmsgErrorImportPackage"),
					JOptionPane.ERROR_MESSAGE);
			return false;
			
		case 5:
			Object args5[] = {packageName};
			String errmsgFailedToZipPackage = MessageResources.getInstance().getString("com.ralrora.scm.install.install",
				 "PackageHandler.errmsgFailedToZipPackage");
			String formedErrmsgFailedToZipPackage = MessageFormat.format(errmsgFailedToZipPackage,
							args5);
			JOptionPane.showMessageDialog(Main.getFrame(),
					formedErrmsgFailedToZipPackage,
					MessageResources.getInstance().getString("com.ralrora.scm.install.install",
							"PackageHandler.errmsgErrorImportPackage"), 
							JOptionPane.ERROR_MESSAGE);
			return false;
			
		case 6:
			// Only code 6 carries detail, read from retMap. If PackageUtil left no "Error_Message"
			// entry, MessageFormat prints the argument as "null".
			String errMsg = retMap.get("Error_Message");
			Object args6[] = {packageName, errMsg};
			String errmsgCannotUnrollPackage = MessageResources.getInstance().getString("com.ralrora.scm.install.install",
				 "PackageHandler.errmsgCannotUnrollPackage");
			String formedErrmsgCannotUnrollPackage = MessageFormat.format(errmsgCannotUnrollPackage,
							args6);
			JOptionPane.showMessageDialog(Main.getFrame(),
					formedErrmsgCannotUnrollPackage,
					MessageResources.getInstance().getString("com.ralrora.scm.install.install",
							"PackageHandler.errmsgErrorImportPackage"), 
							JOptionPane.ERROR_MESSAGE);
			return false;
		default:
			return true;
		}
	}
	
    /**
     * Patches the record prepared for binaryName in AllPackages.HEX, in the binary's own
     * directory, with the real id, the current time and the next usn. It returns the text stored
     * after "$" in the load-file data map, or null when the binary has no entry or the write
     * fails; addBinaryFile then falls back to appending a new record.
     */
    public static String loadPackageFile( String id, String binaryName, 
    		Connection conn )
    {
    	// Waits, polling once a second, until background package conversion has finished, so the
    	// load-file data map is read only afterwards. An interruption is printed and the wait
    	// continues.
    	while( !MainFrame.packageConvertingFinished ){
			try {
				Thread.sleep( 1000 );
			} catch ( InterruptedException e ) {
				e.printStackTrace();
			}  		
    	}
    	String strRe = null;
    	File binaryFile = new File( binaryName );
    	// The map is keyed by file name alone, so binaries with the same name in different
    	// directories share one entry.
    	String lfData = ( String )MainFrame.getLoadFileData().get( binaryFile.getName() );
    	if ( lfData == null ){
    		return null;
    	}
    	// entry is "<offset into the load file>$<returned value>"
		String strOffset = lfData.substring( 0, lfData.indexOf( "$" ) );
		// Example: the entry "1024$ab12" seeks to offset 1024 and returns "ab12". An entry with no
		// "$" makes substring throw StringIndexOutOfBoundsException.
		long offset = Long.parseLong( strOffset );
		strRe = lfData.substring( lfData.indexOf( "$" ) + 1 );
		File lfFile = new File( binaryFile.getParent() + File.separator + "AllPackages.HEX" );
		RandomAccessFile raf= null;
    	try
    	{
    		System.out.println( "[Begin] {replace data_" + lfFile.getName() + "}" + ", time=" + System.currentTimeMillis() );
    		// Mode "rwd" writes content synchronously to the device. The writes overwrite fixed
    		// positions in the existing record: the id at its start, the time bytes at offset+33
    		// and the usn bytes at offset+55.
    		raf = new RandomAccessFile( lfFile, "rwd" );
    		raf.seek( offset );
    		raf.write( id.getBytes( Charset.defaultCharset() ) );
    		raf.seek( offset + 33 );
    		raf.write( Utility.getNumberBytes( System.currentTimeMillis() ) );
    		raf.seek( offset + 55 );
    		// Pre-increments the shared counter, the same way prepareLoadFile does.
    		raf.write( Utility.getNumberBytes( ++usn ) );
    		System.out.println( "[End] {replace data_" + lfFile.getName() + "}" + ", time=" + System.currentTimeMillis() );
    	} catch ( IOException e )
    	{
    		e.printStackTrace();	        			
    		return null;
    	} finally{
    		if ( raf != null ){
    			try {
					raf.close();
				} catch ( IOException e ) {
					e.printStackTrace();
				}
    		}
    	}
    	return strRe;
    } 
	
	/**
	 * Appends one record to loadFile in the column order listed below, with fields separated by
	 * byte 44 (ASCII comma) and DELETED written as byte 48 (ASCII "0"). The content is written as
	 * hex and followed by the hex MD5 of the raw bytes, and the platform line separator ends the
	 * record. It returns that MD5 hex. If MD5 is unavailable, getInstance throws before anything
	 * is written, and null is returned.
	 */
	public static String prepareLoadFile(String id, InputStream stream
			, OutputStream loadFile, String type) throws IOException {
		MessageDigest digest = null;
		String digestString = null;
		try {
			digest = MessageDigest.getInstance("MD5");
			System.out.println( "[Begin]{add binary file " + id + "}" + ", time=" + System.currentTimeMillis() );
			//ID, TIME_STAMP, DELETED, USN, TYPE, content, checksum
			loadFile.write( id.getBytes( Charset.defaultCharset() ) );
			loadFile.write( 44 );
			loadFile.write( String.valueOf( System.currentTimeMillis() ).getBytes( Charset.defaultCharset() ) );
			loadFile.write( 44 );
			loadFile.write( 48 );
			loadFile.write( 44 );
			loadFile.write( String.valueOf( ++usn ).getBytes( Charset.defaultCharset() ) );
			loadFile.write( 44 );
			loadFile.write( type.getBytes( Charset.defaultCharset() ) );
			loadFile.write( 44 );
			DigestInputStream dis = new DigestInputStream(new BufferedInputStream(stream), digest);
			byte[] buffer = new byte[4096];
			// Reads chunks of up to 4096 bytes until read returns -1. The digest is taken over the
			// raw bytes passing through dis, not over the hex text. The stream is not closed here;
			// addBinaryFile closes it.
			for (int cLen = dis.read(buffer, 0, 4096); cLen > 0; cLen = dis.read(buffer, 0, 4096)) {
				loadFile.write( Utility.toHexBytes( buffer, 0, cLen ) );
			}
			loadFile.write( 44 );
			digestString = Utility.toHexString( digest.digest() );
			loadFile.write( digestString.getBytes( Charset.defaultCharset() ) );
			loadFile.write( System.getProperty( "line.separator" ).getBytes( Charset.defaultCharset() ) );
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		System.out.println( "[End] {add binary file " + id + "}" + ", time=" + System.currentTimeMillis() );
		return digestString;
    }
	
    public static void loadBinaryFile(String loadFile, Connection connection)
    {
        Statement stm = null;
        try
        {
            stm = connection.createStatement();
            // The path is embedded as an SQL string literal, so quotes are doubled first and then
            // backslashes, e.g. C:\pkg\it's.hex becomes C:\\pkg\\it''s.hex.
            loadFile = loadFile.replace( "'", "''" );
            loadFile = loadFile.replace( "\\", "\\\\" );
            // Bulk-loads the BCP-format file into BINARY_FILE using the same seven columns, in the
            // same order, that prepareLoadFile writes.
            stm.execute(
                    "LOAD TABLE BINARY_FILE ( ID, TIME_STAMP, DELETED, USN, TYPE, content, checksum) FROM '" + loadFile
                            + "' FORMAT BCP" );
        } catch(Exception ex) {
            // Any failure is printed and rethrown as a RuntimeException; the statement is still
            // closed in finally.
            System.err.println( ex.getLocalizedMessage() );
            ex.getStackTrace();
            throw new RuntimeException( ex );
        } finally {
            DatabaseUtilities.closeStatement( stm );
        }
    }
	
	/**
	 * Stores the zip's content, then links the package to its physical file and registers an
	 * LuPackageContent in the downloaded-content array. A ServerException here is logged and
	 * null is returned, so the package is not reported as imported when it was not
	 * registered.
	 */
	public static PhysicalFile addPackage(Set<TopLevelObject> newGlobalObject, Connection conn, 
			SoftwarePackage sp, 
			String physicalFileName, 
			SemConfigRoot semConfigRoot,
			OutputStream loadFile) throws IOException, SQLException {
		
		System.out.println("PackageHandler>> addPackage: Begin...");
		
		TimeCounter counter = new TimeCounter();
		
		counter.start();
		
		// The physical file is stored first, because its ID is needed for the package's file link
		// built below.
		PhysicalFile physicalFile = PackageHandler.addPhysicalFile(conn, sp, physicalFileName,
				loadFile);
		
		DeterministicIdWasher.resetPhysicalFileIDs(physicalFile);		
		
		// Creation time comes from server time, and the package info's creation and modified times
		// copy it so all three match.
		sp.setCreationTime(TimeUtil.getServerTime());
		
		DeterministicIdWasher.resetSoftwarePackageIDs(sp);
		
		ObjReference objFile = new ObjReference();
		
		objFile.setTargetId(physicalFile.getId());
		objFile.setTargetType("PhysicalFile");
		objFile.setOptDescription("PhysicalFile");
		objFile.setOptEnable(Boolean.TRUE);		
		objFile.setName("PackageFileLink");
		
		PackageInfo packageInfo = sp.getPackageInfo();
		packageInfo.addObjReference(objFile);
		packageInfo.setCreationTime(sp.getCreationTime());
		packageInfo.setLastModifiedTime(sp.getCreationTime());
				
		try {
			// The global object pool is created and attached to the root when it is absent.
			GlobalObjectPool globalObjPool = semConfigRoot.getOptGlobalObjectPool();
			if (globalObjPool == null) {
				globalObjPool = new GlobalObjectPool();
				semConfigRoot.setOptGlobalObjectPool(globalObjPool);
			}

			LuDownloadedContentPool downloadedCntPool = globalObjPool
					.getOptLuDownloadedContentPool();
			LuDownloadedContentArray luContentArray = null;

			// When a content pool already exists, its array must be among the objects collected in
			// this import run. It is looked up only in newGlobalObject, and if it is absent a
			// ServerException makes this method return null.
			if (downloadedCntPool != null) {
				ObjReference objRef = downloadedCntPool.getObjReference();
				String cntArrayId = objRef.getTargetId();
				Iterator<TopLevelObject> itr = newGlobalObject.iterator();
				TopLevelObject topObj;
				while (itr.hasNext()) {
					topObj = itr.next();
					if (topObj.getId().equals(cntArrayId)) {
						luContentArray = (LuDownloadedContentArray) topObj;
						break;
					}
				}
				if (luContentArray == null) {
					throw new ServerException(369164288, 54);
				}
			} else {

				// First package with no pool: create the pool and its array, and add the array to
				// the set so later packages in the same run find it through the loop above.
				downloadedCntPool = new LuDownloadedContentPool();
				luContentArray = LuServerUtility
						.createLuDownloadedContentArray(downloadedCntPool);
				globalObjPool.setOptLuDownloadedContentPool(downloadedCntPool);
				newGlobalObject.add(luContentArray);
			}

			LuPackageContent pkgContent = new LuPackageContent();

			ObjReference spRef = new ObjReference();
			spRef.setTargetId(sp.getId());
			spRef.setTargetType("SoftwarePackage");
			spRef.setOptDescription("SoftwarePackage");
			spRef.setOptEnable(Boolean.TRUE);
			spRef.setName("SoftwarePackageLink");

			PackageLuInfo luInfo = packageInfo.getOptPackageLuInfo();

			// importPackages already rejects packages without LU info; this check covers other
			// callers.
			if (luInfo == null) {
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

			// IDs are derived from clientMoniker + sequenceNumber, the same string addPhysicalFile
			// hashes; e.g. moniker "M" and sequence 7 give "M7".
			DeterministicIdWasher.resetConsistantIDs(pkgContent, luInfo
					.getClientMoniker()
					+ luInfo.getSequenceNumber());

			luContentArray.addLuPackageContent(pkgContent);
		} catch (ServerException ex) {
			ServerLogger.log("PackageHandler", ex);
			ex.printStackTrace();
			return null;
		}
		
		counter.stop();
		
		System.out.println("PackageHandler>> addPackage: Done!" + 
				" elapsed time=" + counter.getDuration() + " (" + counter.getDuration()/1000 + "s)");
		
		return physicalFile;
	}
	
	private static PhysicalFile addPhysicalFile(Connection conn, SoftwarePackage sp, String physicalFileName,
			OutputStream loadFile) throws IOException, SQLException {

		System.out.println("PackageHandler>> addPhysicalFile: Begin...");
		
		TimeCounter counter = new TimeCounter();
		
		try {
			// The zip is checked against the package before anything is stored; the IOException is
			// rethrown after the path is printed.
			PackageUtil.checkCompressedPackageFileIntegrity(physicalFileName, sp);
		} catch (IOException e) {
			System.out.println("Invalid package file :" + physicalFileName);
			throw e;
		}

		PackageInfo packageInfo = sp.getPackageInfo();

		// The binary data ID is the hash of clientMoniker + sequenceNumber, and the PhysicalFile
		// ID is the hash of that ID + "PhysicalFile", so the same LU info always yields the same
		// pair.
		String physicalFileBinaryDataId = Utility.calculateHash(packageInfo
				.getOptPackageLuInfo().getClientMoniker()
				+ packageInfo.getOptPackageLuInfo().getSequenceNumber());
		String physicalFileId = Utility
				.calculateHash(physicalFileBinaryDataId + "PhysicalFile");

		String checksum;
		counter.start();
		checksum = PackageHandler.addBinaryFile(physicalFileBinaryDataId, conn, physicalFileName,
				loadFile);
		counter.stop();
		// The checksum returned by addBinaryFile is recorded in the new PhysicalFile.
		PhysicalFile pf = PackageUtil.createSemPhysicalFile(physicalFileId, physicalFileBinaryDataId, 
		physicalFileName, "ClientPackageFile", sp.getName(), checksum);
        
		System.out.println("PackageHandler>> addPhysicalFile: Done!");
			
		return pf;
	}
	
	private static String addBinaryFile(String id, Connection connection, String physicalFileName,
            OutputStream loadFile) throws IOException, SQLException {
        InputStream stream = null;
        try
        {
            // Embedded database: content goes into a load file rather than straight into the
            // table.
            if ( MainFrame.isEmbeddedDB  )
            {
            	// When background conversion already prepared a record, it is patched in place. A
            	// null result means no usable entry, and execution falls through to append a fresh
            	// record.
            	if (  MainFrame.isPackageConvertingBG() )
            	{
                	String digest = loadPackageFile( id, physicalFileName, connection );
                    if ( digest != null )
                    {
                    	return digest;
                    }
            	}
            	// Marks that a package was converted inline before appending its record to
            	// loadFile.
            	MainFrame.setPackageConvertingInlin( true );
	            stream = new BufferedInputStream( new FileInputStream( physicalFileName ) );
                return PackageHandler.prepareLoadFile(id, stream, loadFile, "ClientPackageFile");
            }
            // Other databases: the file size is passed as the stream length for a direct insert.
            int contentLength = (int)Utility.getFileSize(physicalFileName);
            stream = new BufferedInputStream( new FileInputStream( physicalFileName ) );
            return PackageHandler.addBinaryFile(id, stream, contentLength, connection);
        } finally {
            // Closes the stream on every path; it is still null when loadPackageFile's result was
            // returned.
            IOUtilities.closeInputStream(stream);
        }
    }
	
	private static String addBinaryFile(final String id, final InputStream stream, final int contentLength, Connection connection)
			throws SQLException {

		MessageDigest digest = null;
		try {
			digest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		// For HSQL the row is inserted through a prepared statement. The content streams through a
		// DigestInputStream, so the MD5 is computed while the database reads the bytes. Other
		// products use BinaryFileCollection's insert with the same digesting stream.
		if ("HSQL".equalsIgnoreCase(MainFrame.getDbProductName())) {
			String sql = " INSERT INTO BINARY_FILE (ID, CONTENT, DELETED, TIME_STAMP, USN, TYPE) "
					+ "VALUES (?, ?, ?, ?, ?, ?)";
			
			PreparedStatement stmt = null;
			try {
				stmt = connection.prepareStatement(sql);
				stmt.setString(1, id);
				DigestInputStream dis = new DigestInputStream(new BufferedInputStream(stream), digest);
				stmt.setBinaryStream(2, dis, contentLength);
				stmt.setInt(3, 0);
				stmt.setLong(4, System.currentTimeMillis());
				// Post-increments the shared counter, unlike the pre-increment in prepareLoadFile.
				stmt.setLong(5, usn++);
				stmt.setString(6, "ClientPackageFile");
				stmt.executeUpdate();
			} finally {
				DatabaseUtilities.closeStatement(stmt);
			}

		} else {
			DigestInputStream dis = new DigestInputStream(stream, digest);
			BinaryFileCollection.insertIntoBinaryFile_SQLServer(id, dis, contentLength, usn++, 
					"ClientPackageFile", null, connection);			
		}
		
		// The digest is complete only after the insert has consumed the stream. The checksum is
		// then written with a separate UPDATE keyed by id, because the INSERT above has no
		// CHECKSUM column.
		String digestString = Utility.toHexString(digest.digest());
		PreparedStatement checkStatement = null; 
		try {
			checkStatement = connection.prepareStatement( "UPDATE BINARY_FILE SET CHECKSUM = ? WHERE ID = ?" );
			checkStatement.setString( 1, digestString );
			checkStatement.setString( 2, id );
			checkStatement.executeUpdate();
		} finally {
			DatabaseUtilities.closeStatement( checkStatement );
		}
		
		return digestString;
	}
}
