package com.ralrora.scm.server.metadata;

import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.db.util.DbHelper;
import com.ralrora.scm.server.util.DatabaseInputStream;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.server.util.ServerUtil;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.Utility;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.Level;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class BinaryFileCollection {
	
	public static final int SQLSERVER_TRUNK_SIZE=180*1024*1024; //180MB counting 1024^2 as 1MB
	public static final int FILE_BUF_SIZE=8*1024;//use buffer size 8KB to optimize the reading
	public static final int MAX_BUF_CHUNK_SIZE=4*1024*1024;//the max chunk size of reading file from database
	
	static  int  trunkSize=0;
	/**
	 * @param conn The connection to use for the addition of the metadata attributes.
	 * @param stream An input stream for a file of data.
	 * @param contentLength we use it to split a big file (larger than the package size) into several chunks, 
	 * in which case this function needs to update the DB several times.
	 * @return The MD5 checksum of the file as added to the database.
	 * @throws SQLException If the file can not be added successfully.
	 */
	public String addFile(GUID id, InputStream stream, int contentLength,Connection conn) throws SQLException {
		return addFile(id, stream, contentLength, null, conn);
	}
	
	/**
	 * Same as addFile(id, stream, contentLength, conn), but also stores the type.
	 * @param type, such as DownloadedContentFile, we need to update the Metadata type when insert
	 */
	public String addFile(GUID id, InputStream stream, int contentLength, String type, Connection conn) throws SQLException
	{
		MessageDigest digest=null;
		File folder=null;
		File file=null;
		FileOutputStream fos = null;
		Statement stm = null;
		PreparedStatement pstmt = null;
		try {
			digest= MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			ServerLogger.log(this, e);
			throw new SQLException("Can not load MD5 digest");
		}
		
		DigestInputStream dis = new DigestInputStream(new BufferedInputStream(stream), digest);
		//Check if it is Embedded DB or not
		if(DbHelper.isEmbedded(conn)){
			folder = new File(ScmProperties.getDataRoot() + File.separator + "outbox" + File.separator + "ImportPackage");
			if (!folder.exists() && folder.mkdirs())
			{
				ServerLogger.debugThreadFine("addFile create the folder " + folder.getAbsolutePath());
			}				
			file = new File(folder, id.getStringRepresentation());
			try{
				try{			
					if(file.createNewFile())
					{
						ServerLogger.debugThreadFine("addFile create the file " + file.getAbsolutePath());
					}
					fos = new FileOutputStream(file);
					byte[] buf = new byte[FILE_BUF_SIZE];
					int len = 0;
					while ((len = dis.read(buf)) > 0) {
						fos.write(buf, 0, len);
					}				
				}catch(Exception e){
					throw new SQLException(e.getMessage());
				}finally {
					try {
						if (fos != null)
							fos.close();
					} catch (IOException ex) {
						ex.printStackTrace();
					}
				}
				
				
				StringBuffer sql =
					new StringBuffer(
						" INSERT INTO BINARY_FILE (ID, CONTENT, DELETED, TIME_STAMP, USN, TYPE) VALUES (");
				sql.append("?,READ_CLIENT_FILE(?),?,?,?,?)");
				
				pstmt = conn.prepareStatement(sql.toString());
				pstmt.setString(1, id.getStringRepresentation());
				
				String filePath=StringUtilities.replace(file.getAbsolutePath(),
						File.separator,
						File.separator + File.separator);	
				pstmt.setString(2,filePath);
				
				pstmt.setInt(3,0);
				pstmt.setLong(4, System.currentTimeMillis());
				pstmt.setLong(5, getUSN(conn));	
				pstmt.setString(6, type);
				stm = conn.createStatement();
				
				stm.execute("set temporary option allow_read_client_file=on");
				ServerLogger.debugThreadFine(sql.toString());			
				pstmt.executeUpdate();
				pstmt.close();
			}finally{
				DatabaseUtilities.closeStatement(stm);
				DatabaseUtilities.closeStatement(pstmt);
				if (!Utility.delete(file))
				{
					ServerLogger.debugThreadFine("AddFile : Not able to delete file: " + file.getName());
					file.deleteOnExit();
				}
			}
			
		}else{
			insertIntoBinaryFile_SQLServer(id.getStringRepresentation(), dis, contentLength, getUSN(conn), type, conn);
		}
		
		String digestString=Utility.toHexString(digest.digest());
		updateFile(id, digestString, conn);
		return digestString;
	}
	
	
	/**
	 * SQL Server Version: insert content into binary_file table, in chunks when it is larger than the package size;
	 * @param conn
	 * @param is, usually in most bigger file case, the inputstream must be blocked by a digestinputstream.
	 * @param contentLength
	 * @param usn
	 * @throws SQLException,if the given type can't fit into db column.
	 * @param type
	 */
	public static void insertIntoBinaryFile_SQLServer(String id, InputStream is, int contentLength, long usn, String type,Connection conn)
        throws SQLException{
	    insertIntoBinaryFile_SQLServer(id, is, contentLength,  usn,  type, null, conn);
	}
	
	
	public static void insertIntoBinaryFile_SQLServer(String id, InputStream is, int contentLength, long usn, String type,String checksum, Connection conn)
        throws SQLException{
	    insertIntoBinaryFile_SQLServer(id, is, contentLength, usn, type,checksum, null, null, System.currentTimeMillis(), conn);
	}
	
		/**
	 * SQL Server Version: insert content into binary_file table, in chunks when it is larger than the package size;
	 * @param conn
	 * @param is, usually in most bigger file case, the inputstream must be blocked by a digestinputstream.
	 * @param contentLength
	 * @param usn
	 * @throws SQLException,if the given type can't fit into db column.
	 * @param type
	 */
	public static void insertIntoBinaryFile_SQLServer(String id, InputStream is, int contentLength, long usn, String type,String checksum, String owner, String domainId, long timeStamp,Connection conn)
            throws SQLException{
		ServerLogger.debugThreadFine("insertIntoBinaryFile_SQLServer:size="+contentLength);
		if(is==null){
			ServerLogger.debugThreadFine("insertIntoBinaryFile_SQLServer: input stream is null");
			contentLength=0;
		}
		int remainSize = contentLength;
		int thisTrunkSize=(remainSize > getPackageSize(conn)) ? getPackageSize(conn) : remainSize;
		
		//to insert the first trunk;
		String sql = 
		" INSERT INTO BINARY_FILE (ID, CONTENT, DELETED, TIME_STAMP, USN, TYPE,CHECKSUM,OWNER,DOMAIN_ID) VALUES (?, ?, ?, ?, ?, ?, ?,?,?)";
		
		PreparedStatement stmt=null;
		ResultSet rs=null;
		try{
			ServerLogger.debugThreadFine("insertIntoBinaryFile_SQLServer: " + sql + "ID: " + id);
			stmt = conn.prepareStatement(sql);
			stmt.setString(1, id);
			if (is != null)
				stmt.setBinaryStream(2, new SubInputStream(is,0,thisTrunkSize), thisTrunkSize);
			else
				stmt.setNull(2, java.sql.Types.LONGVARBINARY);
			stmt.setInt(3, 0);
			stmt.setLong(4, timeStamp);
			stmt.setLong(5, usn);
			if (StringUtilities.isEmpty(type))
				stmt.setNull(6, java.sql.Types.VARCHAR);
			else
				stmt.setString(6, type);
			if(StringUtilities.isEmpty(checksum))
                stmt.setNull(7, java.sql.Types.VARCHAR);				
            else
        	    stmt.setString(7, checksum);
			if(StringUtilities.isEmpty(owner))
                stmt.setNull(8, java.sql.Types.VARCHAR);               
            else
                stmt.setString(8, owner);
			if(StringUtilities.isEmpty(domainId))
                stmt.setNull(9, java.sql.Types.VARCHAR);               
            else
                stmt.setString(9, domainId);
			
			stmt.executeUpdate();
			
			DatabaseUtilities.closeStatement(stmt);
			stmt=null;
			
			ServerLogger.debugThreadFine("insertIntoBinaryFile_SQLServer: first trunk added,size="+thisTrunkSize);
			
			remainSize -= thisTrunkSize;
			
			if(remainSize>0){
//				to get the TEXTPTR
				sql="SELECT TEXTPTR(CONTENT) FROM BINARY_FILE WHERE ID=CONVERT(CHAR(32),?)";
				stmt = conn.prepareStatement(sql);
				stmt.setString(1,id);
				rs=stmt.executeQuery();
				if(rs.next()){
					byte [] textPtr= rs.getBytes(1);
					DatabaseUtilities.closeResultSet(rs);
					rs=null;
					DatabaseUtilities.closeStatement(stmt);
					stmt=null;
					do{
						thisTrunkSize=(remainSize > getPackageSize(conn)) ? getPackageSize(conn) : remainSize;
						sql="UPDATETEXT BINARY_FILE.CONTENT ? NULL NULL ?";
						stmt = conn.prepareStatement(sql);
						stmt.setBytes(1, textPtr);
						stmt.setBinaryStream(2, new SubInputStream(is, contentLength - remainSize, thisTrunkSize), thisTrunkSize);
						stmt.executeUpdate();
						remainSize-=thisTrunkSize;
						ServerLogger.debugThreadFine("insertIntoBinaryFile_SQLServer: another trunk added,size="+thisTrunkSize);
					}while(remainSize>0);		
				}else{
					throw new SQLException("Fail to retrieve TEXTPTR(CONTENT) from BINARY_FILE table.");
				}
			}
		}finally{
			DatabaseUtilities.closeResultSet(rs);
			DatabaseUtilities.closeStatement(stmt);
		}
		ServerLogger.debugThreadFine("insertIntoBinaryFile_SQLServer:done.");
	}
	
	public static void updateBinaryFile_SQLServer(String id, InputStream is, int contentLength, long usn, long timeStamp,String checksum, Connection conn)
    throws SQLException{
		ServerLogger.debugThreadFine("updateBinaryFile_SQLServer:size="+contentLength);
		if(is==null){
			ServerLogger.debugThreadFine("insertIntoBinaryFile_SQLServer: input stream is null");
			contentLength=0;
		}
		int remainSize = contentLength;
		int thisTrunkSize=(remainSize > getPackageSize(conn)) ? getPackageSize(conn) : remainSize;
		
		//to insert the first trunk;		
		String sql = 
    	" UPDATE BINARY_FILE SET CONTENT = ?, TIME_STAMP = ?, USN = ?, CHECKSUM = ?,DELETED=0 WHERE ID = CONVERT(CHAR(32),?)";
		
		PreparedStatement stmt=null;
		ResultSet rs=null;
		try{
			ServerLogger.debugThreadFine("updateBinaryFile_SQLServer: " + sql + "ID: " + id);
			stmt = conn.prepareStatement(sql);
			if (is != null)
				stmt.setBinaryStream(1, new SubInputStream(is,0,thisTrunkSize), thisTrunkSize);
			else
				stmt.setNull(1, java.sql.Types.LONGVARBINARY);
			stmt.setLong(2, timeStamp);
			stmt.setLong(3, usn);
			if (StringUtilities.isEmpty(checksum))
				stmt.setNull(4, java.sql.Types.VARCHAR);
			else
				stmt.setString(4, checksum);
			stmt.setString(5, id);
			stmt.executeUpdate();
			
			DatabaseUtilities.closeStatement(stmt);
			stmt=null;
			
			ServerLogger.debugThreadFine("updateBinaryFile_SQLServer: first trunk added,size="+thisTrunkSize);
			
			remainSize -= thisTrunkSize;

			if(remainSize>0){
//				to get the TEXTPTR
				sql="SELECT TEXTPTR(CONTENT) FROM BINARY_FILE WHERE ID=CONVERT(CHAR(32),?)";
				stmt = conn.prepareStatement(sql);
				stmt.setString(1,id);
				rs=stmt.executeQuery();
				if(rs.next()){
					byte [] textPtr= rs.getBytes(1);
					DatabaseUtilities.closeResultSet(rs);
					rs=null;
					DatabaseUtilities.closeStatement(stmt);
					stmt=null;
					do{
						thisTrunkSize=(remainSize > getPackageSize(conn)) ? getPackageSize(conn) : remainSize;
						sql="UPDATETEXT BINARY_FILE.CONTENT ? ? NULL ?";
						stmt = conn.prepareStatement(sql);
						stmt.setBytes(1, textPtr);
						stmt.setInt(2,contentLength-remainSize);
						stmt.setBinaryStream(3, new SubInputStream(is, contentLength - remainSize, thisTrunkSize), thisTrunkSize);
						stmt.executeUpdate();
						remainSize-=thisTrunkSize;
						ServerLogger.debugThreadFine("updateBinaryFile_SQLServer: another trunk added,size="+thisTrunkSize);
					}while(remainSize>0);		
				}else{
					throw new SQLException("Fail to retrieve TEXTPTR(CONTENT) from BINARY_FILE table.");
				}
			}
		}finally{
			DatabaseUtilities.closeResultSet(rs);
			DatabaseUtilities.closeStatement(stmt);
		}
		ServerLogger.debugThreadFine("updateBinaryFile_SQLServer:done.");

	}
	

	/**
	 * Add a file with the given checksum and type.
	 * 
	 * @param id The id of the file to add.
	 * @param stream The stream to load the file content from.
	 * @param checksum The checksum of the file.
	 * @param type The type of the file.
	 * @param contentLength, we use it to split a big file (larger than the package size) into several chunks, 
	 * in which case this function needs to update the DB several times.
	 * @param conn The connection to use for updating the export.
	 * @throws SQLException If the adding fails
	 */
	public void addFile(GUID id, InputStream stream,String checksum,String type,int contentLength, Connection conn) throws SQLException, IOException {
		
		if (DbHelper.isEmbedded(conn))
		{
			File folder = new File(ScmProperties.getDataRoot() + File.separator + "outbox" + File.separator + "ImportPackage");
			if(!folder.exists() && !folder.mkdirs())
			{
				//check again for the existence of the folder, in case there's another thread 
				// create it after the first !folder.exists() call
				if (!folder.exists())
					throw new java.io.IOException
					("BinaryFileCollection>> addFile: failed to create directory: " 
							+folder.getAbsolutePath());			
			}
			File file = new File(folder, id.getStringRepresentation());
			FileOutputStream fos = null;
			Statement stm = null;
			PreparedStatement pstmt = null;
			
			try
			{			
				if(file.createNewFile()){
					ServerLogger.debugThreadInfo("addFile: create the file" + file.getAbsolutePath());										
				}
				else{
					ServerLogger.debugThreadWarning("addFile: failed to  create the file" + file.getAbsolutePath());
					//continue, maybe the file has been created by another thread
				}
				
				try
				{
					if (stream != null)
					{
						fos = new FileOutputStream(file);
						byte[] buf = new byte[4096];
						int len = 0;
						while ((len = stream.read(buf)) > 0) {
							fos.write(buf, 0, len);
						}
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
					throw new SQLException(e.getMessage());
				}
				finally
				{
					try {
						if (fos != null)
							fos.close();
					} catch (IOException ex) {
						// we ignore this error
						ex.printStackTrace();						
					}
				}


				StringBuffer statementText = new StringBuffer(" INSERT INTO BINARY_FILE (ID, DELETED, USN, CHECKSUM , CONTENT, TIME_STAMP, TYPE) VALUES (");
				statementText.append("?, 0, ?, ?, READ_CLIENT_FILE(?), ?, ?)");
				String filePath = StringUtilities.replace(file.getAbsolutePath(),
						File.separator,
						File.separator + File.separator);		

				pstmt = conn.prepareStatement(statementText.toString());
				pstmt.setString(1, id.getStringRepresentation());
				pstmt.setLong(2, getUSN(conn));
				if (checksum == null || checksum.trim().length()<1) {
					pstmt.setNull(3, java.sql.Types.VARCHAR);
				} else {
					pstmt.setString(3, checksum);
				}
				pstmt.setString(4, filePath);
				pstmt.setLong(5, System.currentTimeMillis());
				pstmt.setString(6, String.valueOf(type));
				stm = conn.createStatement();

				stm.execute("set temporary option allow_read_client_file=on");
				ServerLogger.debugThreadFine(statementText.toString());			
				pstmt.executeUpdate();
			}
			catch (SQLException e)
			{
				e.printStackTrace();
				throw e;
			}
			finally
			{
				DatabaseUtilities.closeStatement(stm);
				DatabaseUtilities.closeStatement(pstmt);
				if (!Utility.delete(file))
				{
					ServerLogger.debugThreadFine("AddFile: Not able to delete file: " + file.getName());
					file.deleteOnExit();
				}
			}
			return;

		}

		//begin other database type
		insertIntoBinaryFile_SQLServer(id.getStringRepresentation(),
				stream == null ? null : new BufferedInputStream(stream),
				contentLength,
				getUSN(conn),
				type,
				checksum,
				conn);
		if (stream !=null){
			updateFile(id,conn);
		}
			
	}
	
	/**
	 * Add the file described by the metadata using the repository.
	 * 
	 * @param metadata The metadata to export.
	 * @param stream The stream to load the file for the metadata.
	 * @param contentLength, we use it to split a big file (larger than the package size) into several chunks, 
	 * in which case this function needs to update the DB several times.	 
	 * @param conn The connection to use for updating the export.
	 * @throws SQLException If the restoring fails
	 */
	public void addFile(Metadata metadata, InputStream stream,int contentLength, Connection conn) throws SQLException
	{
		if (metadata == null || metadata.getGuid() == null)
		{
			ServerLogger.debugThreadWarning("Metadata is null cannot restore");
			return;
		}
		if (conn.getMetaData().getDatabaseProductName().equalsIgnoreCase("SQL Anywhere"))
		{
			String serverDataRoot=getServerDataRootFromPropertiesFile();			
			ServerLogger.debugThreadInfo(" addFile serverDataRoot="+serverDataRoot);
			File folder = new File(serverDataRoot + File.separator + "outbox" + File.separator + "ImportPackage");
			if (!folder.exists() )
			{
				if (folder.mkdirs())
				{
					ServerLogger.debugThreadWarning("addFile  create the folder" + folder.getAbsolutePath());
				}
			}
				
			File file = new File(folder, metadata.getGuid().getStringRepresentation());
			FileOutputStream fos = null;
			Statement stm = null;
			PreparedStatement pstmt = null;
			try
			{
				if(file.createNewFile())
				{
					ServerLogger.debugThreadWarning("addFile  create the file" + file.getAbsolutePath());
				}
				try
				{
					if (stream != null)
					{
						fos = new FileOutputStream(file);
						byte[] buf = new byte[4096];
						int len = 0;
						while ((len = stream.read(buf)) > 0) {
							fos.write(buf, 0, len);
						}
					}
					else//if stream is null, it should still mean we want to create and save the metadata
					{
						ServerLogger.debugThreadWarning("insert Into BinaryFile in Sybase_Anywhere: input stream is null, fileName is " + metadata.getGuid().getStringRepresentation());
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				finally
				{
					try {
						if (fos != null)
							fos.close();
					} catch (IOException ex) {
						ex.printStackTrace();
					}
				}

				

				StringBuffer statementText = new StringBuffer(" INSERT INTO BINARY_FILE (CHECKSUM, OWNER, DOMAIN_ID, ID, CONTENT, DELETED, TIME_STAMP, USN, TYPE) VALUES (?, ?, ?, ?, ");
				String filePath = StringUtilities.replace(file.getAbsolutePath(),
						File.separator,
						File.separator + File.separator);
				if (stream == null)
				{
					statementText.append("null, ");
				}
				else
				{
					filePath = StringUtilities.replace(file.getAbsolutePath(),
							File.separator,
							File.separator + File.separator);						
					statementText.append("READ_CLIENT_FILE(?),");				
				}
				statementText.append("0, ?, ?, ?)");

				pstmt = conn.prepareStatement(statementText.toString());
				int index = 1;
				if (metadata.getChecksum() == null) {
					pstmt.setNull(index++, java.sql.Types.VARCHAR);
				} else {
					pstmt.setString(index++, metadata.getChecksum());
				}

				if (metadata.getOwner() == null) {
					pstmt.setNull(index++, java.sql.Types.VARCHAR);
				} else {
					pstmt.setString(index++, metadata.getOwner().getStringRepresentation());
				}
				
				if (metadata.getDomain() == null) {
					pstmt.setNull(index++, java.sql.Types.VARCHAR);
				} else {
					pstmt.setString(index++, metadata.getDomain().getStringRepresentation());
				}												
				
				pstmt.setString(index++, metadata.getGuid().getStringRepresentation());
				if (stream != null)
				{
					pstmt.setString(index++, filePath);
				}
				pstmt.setLong(index++, metadata.getTimestamp());
				pstmt.setLong(index++, metadata.getUsn());
				pstmt.setString(index++, String.valueOf(metadata.getType()));
				stm = conn.createStatement();

				stm.execute("set temporary option allow_read_client_file=on");
				ServerLogger.debugThreadFine(statementText.toString());			
				pstmt.executeUpdate();
			}
			catch (SQLException e)
			{
				e.printStackTrace();
				throw e;
			}
			catch (IOException e)
			{
				e.printStackTrace();
				throw new SQLException(e.getMessage());
			}
			finally
			{
				DatabaseUtilities.closeStatement(stm);
				DatabaseUtilities.closeStatement(pstmt);
				if (!Utility.delete(file))
				{
					ServerLogger.debugThreadFine("AddFile - Not able to delete file: " + file.getName());
					file.deleteOnExit();
				}
			}
		}
		else//other database type
		{
			if (stream != null)
			{
				stream = new BufferedInputStream(stream);
			}
			
			String ownerID=null;
			if (metadata.getOwner() != null)
			{
				ownerID = metadata.getOwner().getStringRepresentation();
			}

			String domainID=null;
			if (metadata.getDomain() != null)
			{
				domainID=metadata.getDomain().getStringRepresentation();
			}

			
			insertIntoBinaryFile_SQLServer(metadata.getGuid().getStringRepresentation(),
					stream,
					contentLength,
					metadata.getUsn(),
					metadata.getType(),
					metadata.getChecksum(),
					ownerID,
					domainID,
					metadata.getTimestamp(),
					conn);

		}
		
	}

	/**
	 * Copy the file contents of the source file to the destination file.
	 * 
	 * @param sourceID The source file id
	 * @param destinationID The destination file id
	 * @param conn The connection to use for updating the export.
	 * @throws SQLException If the source file content can not be inserted into the destination file successfully.
	 */
	public void copyFile(GUID sourceID, GUID destinationID, Connection conn)
		throws SQLException {
			String copy = " INSERT INTO BINARY_FILE (ID, CONTENT, DELETED, TIME_STAMP, USN, CHECKSUM) SELECT '"
					+ destinationID.getStringRepresentation()
					+ "', CONTENT, 0, "
					+ System.currentTimeMillis()
					+ ", "
					+ getUSN(conn)
					+ ", CHECKSUM FROM BINARY_FILE WHERE ID = '"
					+ sourceID.getStringRepresentation() + "'";

			PreparedStatement copyStatement = null;
			try {
				ServerLogger.debugThreadFine("copyFile: " + copy);
				copyStatement = conn.prepareStatement(copy);
				copyStatement.executeUpdate();
			}
			finally{
				DatabaseUtilities.closeStatement(copyStatement);
				ServerLogger.debugThreadFine("copyFile: insert executed.");
			}
			
			updateFile(destinationID,conn);
	}
	
	/**
	 * Check whether the file being passed in is marked as deleted or has a null CONTENT column.
	 * This method returns false if the ID doesn't exist inside the BINARY_FILE table. 
	 * 
	 * @param ID The id of the file to be checked.
	 * @param conn The connection to use to verify the file content.
	 * @throws SQLException If the file content verification is unsuccessful. For example, 
	 * binary file id string does not match the GUID format.
	 */
	public boolean checkFileContentIsNull(GUID ID, Connection conn) throws SQLException {
		String sql = 
			" SELECT 1 FROM BINARY_FILE WHERE ID = CONVERT(CHAR(32),?) AND (DELETED = ? OR CONTENT IS NULL)";

		PreparedStatement stmt=null;
		ResultSet rset=null;
		try{
			ServerLogger.debugThreadFine("checkFileContentIsNull: " + sql + "ID: " + ID.getStringRepresentation());
			stmt = conn.prepareStatement(sql);
			stmt.setString(1, ID.getStringRepresentation().trim());
			stmt.setInt(2, 1);
			rset = stmt.executeQuery();
			ServerLogger.debugThreadFine("checkFileContentIsNull: query executed.");			
			if (rset.next()) {
				return true;
			}
		}catch(SQLException sqle)
		{
			throw sqle;
		}
		finally{
			DatabaseUtilities.closeResultSet(rset);
			DatabaseUtilities.closeStatement(stmt);
		}
		return false;
	}
	
	/**
	 * Update the file described by the metadata using the repository.
	 * 
	 * @param ID The id of the file to be updated.
	 * @param stream The new stream for the file being updated.
	 * @param conn The connection to use for the update to the export.
	 * @throws SQLException If the update is unsuccessful.
	 */
	public String updateFile(GUID ID, InputStream stream,int contentLength, Connection conn)
		throws SQLException {
		if(ID==null || ID.getStringRepresentation().trim().length()==0){
			throw new SQLException("ID is required value");
		}	
		
			MessageDigest digest=null;
			try {
				digest= MessageDigest.getInstance("MD5");
			} catch (NoSuchAlgorithmException e) {
				ServerLogger.log(this, e);
				throw new SQLException("Can not load MD5 digest");
			}
			DigestInputStream cis = null;
		
			if (conn.getMetaData().getDatabaseProductName().equalsIgnoreCase("SQL Anywhere"))
			{
				File folder = new File(ScmProperties.getDataRoot() + File.separator + "outbox" + File.separator + "ImportPackage");
				if(!folder.exists() && folder.mkdirs())
				{
					ServerLogger.debugThreadFine("updateFile: create folder :"+folder.getAbsolutePath());										
				}
				File file = new File(folder, ID.getStringRepresentation());
				FileOutputStream fos = null;
				Statement stm = null;
				try
				{			
					if(file.createNewFile())
					{
						ServerLogger.debugThreadFine("updateFile: create file :"+file.getAbsolutePath());					
					}
					stm = conn.createStatement();
					try
					{
						if (stream != null)
						{
							cis = new DigestInputStream(new BufferedInputStream(stream), digest);
							
							fos = new FileOutputStream(file);
							byte[] buf = new byte[4096];
							int len = 0;
							while ((len = cis.read(buf)) > 0) {
								fos.write(buf, 0, len);
							}
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
					finally
					{
						try {
							if (fos != null)
								fos.close();
						} catch (IOException ex) {
							ex.printStackTrace();
						}
					}

					StringBuffer statementText = new StringBuffer(" UPDATE BINARY_FILE SET CONTENT = ");
					statementText.append("READ_CLIENT_FILE('");
					String filePath = StringUtilities.replace(file.getAbsolutePath(),
							File.separator,
							File.separator + File.separator);
					statementText.append(filePath);
					statementText.append("'),");				
					statementText.append(" TIME_STAMP = " + System.currentTimeMillis());
					statementText.append(", USN = " + getUSN(conn));
					statementText.append(",DELETED=0 where ID = '"+ID.getStringRepresentation()+"'");
					ServerLogger.debugThreadFine(statementText.toString());
					
					stm.execute("set temporary option allow_read_client_file=on");
					stm.execute(statementText.toString());
				}
				catch (SQLException e)
				{
					e.printStackTrace();
					throw e;
				}
				catch (IOException e)
				{
					e.printStackTrace();
					throw new SQLException(e.getMessage());
				}
				finally
				{
					DatabaseUtilities.closeStatement(stm);
					if (!Utility.delete(file))
					{
						ServerLogger.debugThreadFine("UpdateFile : Not able to delete file: " + file.getName());
						file.deleteOnExit();
					}
				}


			}	
			else{
				cis = new DigestInputStream(new BufferedInputStream(stream), digest);
			    updateBinaryFile_SQLServer(ID.getStringRepresentation(),
						cis,
						contentLength,
						getUSN(conn),
						System.currentTimeMillis(),
						null,
						conn);
			}

			String digestString=Utility.toHexString(digest.digest());
			updateFile(ID,digestString, conn);
			return digestString;

	}
	
	/**
	 * job is to clear the CONTENT and set the TIME_STAMP, USN, CHECKSUM for the given ID. 
	 * @param ID
	 * @param checksum
	 * @param conn
	 * @throws SQLException
	 */
    public void setContentToNull(GUID ID,String checksum, Connection conn)
    throws SQLException {
	String sql = " UPDATE BINARY_FILE SET TIME_STAMP = ?, USN = ?, CHECKSUM = ?, CONTENT = NULL  WHERE ID = CONVERT(CHAR(32),?)";
	PreparedStatement stmt=null;
	try{
		ServerLogger.debugThreadFine("updateFile: " + sql + "ID: " + ID.getStringRepresentation());
		stmt = conn.prepareStatement(sql);
		stmt.setLong(1, System.currentTimeMillis());
		stmt.setLong(2, getUSN(conn));
		stmt.setString(3, checksum);
		stmt.setString(4, ID.getStringRepresentation());
		stmt.executeUpdate();
	}finally{
		DatabaseUtilities.closeStatement(stmt);
		ServerLogger.debugThreadFine("updateFile: update executed.");
	}
  }	
		
		/**
		 * Update the file described by the metadata using the repository.
		 * Set DELETED=0 after update
		 * @param ID The id of the file to be updated.
		 * @param checksum the new checksum value for the file being updated.
		 * @param conn The connection to use for the update to the export.
		 * @throws SQLException If the update is unsuccessful.
		 */
		public void updateFile(GUID ID, String checksum, Connection conn)
			throws SQLException {
		String sql = " UPDATE BINARY_FILE SET TIME_STAMP = ?, USN = ?, CHECKSUM = ? ,DELETED=0 WHERE ID = CONVERT(CHAR(32),?)";
		PreparedStatement stmt=null;
		try{
			long timeStamp=System.currentTimeMillis();
			long usn=getUSN(conn);
			String idStr=ID.getStringRepresentation();
			ServerLogger.debugThreadFine("updateFile: UPDATE BINARY_FILE SET TIME_STAMP = "+timeStamp+", USN = "+usn+", CHECKSUM = "+checksum+" ,DELETED=0 WHERE ID = "+idStr);
			stmt = conn.prepareStatement(sql);
			stmt.setLong(1, timeStamp);
			stmt.setLong(2, usn);
			stmt.setString(3, checksum);
			stmt.setString(4, idStr);
			stmt.executeUpdate();
		}finally{
			DatabaseUtilities.closeStatement(stmt);
			ServerLogger.debugThreadFine("updateFile: update BINARY_FILE's TIME_STAMP, USN and CHECKSUM executed.");
		}
	}		
	
		
			
	/**
	 * Update the file described by the metadata using the repository and set the DELETED field to 0 in the BINARY_FILE table.
	 * 
	 * @param ID The id of the file to be updated.
	 * @param stream The new stream for the file being updated.
	 * @param checksum The checksum value of the binary file.
	 * @param conn The connection to use for the update to the export.
	 * @param contentLength, we use it to split a big file (larger than the package size) into several chunks, 
	 * in which case this function needs to update the DB several times.
	 * @throws SQLException If the update is unsuccessful.
	 */
	public void updateFile(GUID ID, InputStream stream,String checksum,int contentLength, Connection conn)
		throws SQLException {
		
		if (DbHelper.isEmbedded(conn))
		{
			File folder = new File(ScmProperties.getDataRoot() + File.separator + "outbox" + File.separator + "ImportPackage");
			if(!folder.exists() && folder.mkdirs())
			{
				ServerLogger.debugThreadFine("updateFile: create folder :"+folder.getAbsolutePath());										
			}
			File file = new File(folder, ID.getStringRepresentation());
			FileOutputStream fos = null;
			Statement stm = null;
			PreparedStatement pstmt = null;
			try
			{			
				if(file.createNewFile())
				{
					ServerLogger.debugThreadFine("updateFile: create file :"+file.getAbsolutePath());					
				}
				stm = conn.createStatement();
				try
				{
					if (stream != null)
					{
						BufferedInputStream cis = new BufferedInputStream(stream);
						fos = new FileOutputStream(file);
						byte[] buf = new byte[4096];
						int len = 0;
						while ((len = cis.read(buf)) > 0) {
							fos.write(buf, 0, len);
						}
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				finally
				{
					try {
						if (fos != null)
							fos.close();
					} catch (IOException ex) {
						ex.printStackTrace();
					}
				}

				StringBuffer statementText = new StringBuffer(" UPDATE BINARY_FILE SET CONTENT = ");
				statementText.append("READ_CLIENT_FILE(?),");
				String filePath = StringUtilities.replace(file.getAbsolutePath(),
						File.separator,
						File.separator + File.separator);
				statementText.append(" TIME_STAMP = ?");
				statementText.append(", USN = ?");
				statementText.append(", CHECKSUM = ?");
				statementText.append(",DELETED=0 where ID = ?");
				ServerLogger.debugThreadFine(statementText.toString());
				
				pstmt = conn.prepareStatement(statementText.toString());
				pstmt.setString(1, filePath);
				pstmt.setLong(2, System.currentTimeMillis());
				pstmt.setLong(3, getUSN(conn));
				pstmt.setString(4, String.valueOf(checksum));
				pstmt.setString(5, ID.getStringRepresentation());
				stm.execute("set temporary option allow_read_client_file=on");
				pstmt.executeUpdate();
			}
			catch (SQLException e)
			{
				e.printStackTrace();
				throw e;
			}
			catch (IOException e)
			{
				e.printStackTrace();
				throw new SQLException(e.getMessage());
			}
			finally
			{
				DatabaseUtilities.closeStatement(stm);
				DatabaseUtilities.closeStatement(pstmt);
				if (!Utility.delete(file))
				{
					ServerLogger.debugThreadFine("UpdateFile: Not able to delete file: " + file.getName());
					file.deleteOnExit();
				}
			}


		}else{//end embedded DB
		    updateBinaryFile_SQLServer(ID.getStringRepresentation(),
					new BufferedInputStream(stream),
					contentLength,
					getUSN(conn),
					System.currentTimeMillis(),
                    checksum,
					conn);
		}
		updateFile(ID,conn);
	}	
	
	/**
	 * Mark the file as deleted in the repository.
	 * 
	 * @param ID The id of the file to be marked as deleted.
	 * @param conn The connection to use for the update to the export.
	 * @throws SQLException If marking the binary file as deleted is unsuccessful.  For example, 
	 * binary file id string does not match the GUID format.
	 */
	public void deleteFile(GUID ID, Connection conn) throws SQLException {
		if(ID==null || ID.getStringRepresentation().trim().length()==0){
			throw new SQLException("ID is required value");
		}
		String sql =null;
		PreparedStatement stmt=null;
		MetadataAttributes metadataAttributes = null;
		try
		{		
			 metadataAttributes = getMetadataAttributes(ID, conn);
		}
		finally
		{
			ServerLogger.debugThreadFine("deleteFile:  done getMetadataAttributes.");	
		}

		if(metadataAttributes != null)
		{
			if ("ClientPackageFile".equals(metadataAttributes.getType()))
			{
				//		This just keeps the record of the deleted file.
				sql = " UPDATE BINARY_FILE SET CONTENT = ?, TIME_STAMP = ?, USN = ?  WHERE ID = CONVERT(CHAR(32),?)";
				stmt=null;
				try{
					ServerLogger.debugThreadFine("deleteFile: " + sql + "ID: " + ID.getStringRepresentation());
					stmt = conn.prepareStatement(sql);
					stmt.setNull(1,java.sql.Types.LONGVARBINARY);	
					stmt.setLong(2, System.currentTimeMillis());
					stmt.setLong(3, getUSN(conn));
					stmt.setString(4, ID.getStringRepresentation());
					stmt.executeUpdate();
				}finally{
					DatabaseUtilities.closeStatement(stmt);
					ServerLogger.debugThreadFine("deleteFile: update executed.");
				}
				
			}else
			{
				
	
				//		This just keeps the record of the deleted file.
				sql = " UPDATE BINARY_FILE SET CONTENT = ?, DELETED = ?, TIME_STAMP = ?, USN = ? WHERE ID = CONVERT(CHAR(32),?)";
			
				stmt=null;
				try{
					ServerLogger.debugThreadFine("deleteFile: " + sql + "ID: " + ID.getStringRepresentation());
					stmt = conn.prepareStatement(sql);
					stmt.setNull(1,java.sql.Types.LONGVARBINARY);
					stmt.setInt(2, 1);
					stmt.setLong(3, System.currentTimeMillis());
					stmt.setLong(4, getUSN(conn));
					stmt.setString(5, ID.getStringRepresentation());
					stmt.executeUpdate();
				}finally{
					DatabaseUtilities.closeStatement(stmt);
					ServerLogger.debugThreadFine("deleteFile: update executed.");
				}
			}//end else
		}//end metadataAttribs != null
		else
		{
			ServerLogger.debugThreadWarning("deleteFile: metadataAttributes : null.");
			throw new SQLException(" metadataAttributes are null");
		}
	}
	
	/**
	 * Backup all of the metadata in the repository.
	 * 
	 * @param conn The connection for use in backing up the metadata.
	 * @param baseFolder The path where the metadata will be backed up.
	 * @throws SQLException If the backup encounters an error.
	 * @throws IOException If the backup encounters an error.
	 */
	public void backup (Connection conn, String baseFolder)
		throws SQLException, IOException {	
		createMetadataFilesForBackup(0, baseFolder, conn);
	}

	/**
	 * Backup the metadata content in the repository which has usn > startingUSN.
	 * 
	 * @param startingUSN The USN from which to backup data. 
	 * @param baseFolder The path where the metadata will be backed up.
	 * @param conn The connection for use in backing up the metadata.
	 * @throws SQLException If the backup encounters an error.
	 * @throws IOException If the backup encounters an error.
	 */
	public void createMetadataFilesForBackup(
		long startingUSN,
		String baseFolder,
		Connection conn)
		throws SQLException, IOException {
		String query =
			"SELECT CHECKSUM, DELETED, ID, OWNER, TIME_STAMP, TYPE, USN, DOMAIN_ID, CONTENT " +
				" FROM "
				+ getDatabaseTableName()
				+ " WHERE USN > "
				+ startingUSN;
		Statement stmt = null;
		ResultSet rset = null;

		OutputStreamWriter fileWriter = null;
		BufferedWriter indexWriter = null;
		try {
			File folder =
				new File(
					baseFolder
						+ System.getProperty("file.separator")
						+ "metadata"
						+ System.getProperty("file.separator")
						+ getDatabaseTableName());
			
			if (folder.mkdirs())
			{
				ServerLogger.debugThreadWarning("createMetadataFilesForBackup  create the folder" + folder.getAbsolutePath());
			}

			File indexFile = new File(folder.getAbsolutePath(), "index.dat");
			fileWriter = new OutputStreamWriter(new FileOutputStream(indexFile), "UTF-8");
			indexWriter = new BufferedWriter(fileWriter);

			try {
				boolean bIsEmbedded = DbHelper.isEmbedded(conn);
				ServerLogger.debugThreadFine("BinaryFileCollection>> backup embedded: " + bIsEmbedded);
				stmt = conn.createStatement();
				rset = stmt.executeQuery(query);
				while (rset.next()) {
					String checksum = rset.getString("CHECKSUM");
					int deleted = rset.getInt("DELETED");
					String id = rset.getString("ID");
					String owner = rset.getString("OWNER");
					String timestamp = rset.getString("TIME_STAMP");
					String type = rset.getString("TYPE");
					String usn = rset.getString("USN");
					String domain = rset.getString("DOMAIN_ID");
					InputStream inputStream = rset.getBinaryStream("CONTENT");

					if (checksum == null) {
						checksum = "";
					}
					if (owner == null) {
						owner = "";
					}
					if (timestamp == null) {
						timestamp = "";
					}
					if (type == null) {
						type = "";
					}
					if (usn == null) {
						usn = "";
					}
					if (domain == null) {
						domain = "";
					}

					String fileName = id.trim();
					String delimitor = "\u0001";

					String attributeString =
						checksum.trim()
							+ delimitor
							+ deleted
							+ delimitor
							+ id.trim()
							+ delimitor
							+ ((owner != null && !owner.trim().equals("0"))
								? owner.trim()
								: "")
							+ delimitor
							+ timestamp.trim()
							+ delimitor
							+ type.trim()
							+ delimitor
							+ usn.trim()
							+ delimitor
							+ ((domain != null && domain.trim().length()!=0 && !domain.trim().equals("0"))
									? domain.trim()
									: "");

					String attributeComment =
						"<!-- " + attributeString + " -->";

					File file = new File(folder.getAbsolutePath(), fileName);
					FileOutputStream fos = null;
					BufferedOutputStream bos = null;
					BufferedInputStream contentStream = null;
					try
					{
						if (file.createNewFile())
						{
							ServerLogger.debugThreadWarning("createMetadataFilesForBackup  create the file" + file.getAbsolutePath());

						}

						fos = new FileOutputStream(file);
						bos = new BufferedOutputStream(fos);
						if (inputStream != null) {
								
							contentStream = new BufferedInputStream(inputStream);
														
							int read = -1;
							long i = 0;
							byte[] buff = new byte[FILE_BUF_SIZE];

							while ((read = contentStream.read(buff)) != -1) {
								bos.write(buff, 0, read);
								
								if (bIsEmbedded)
								{
									if (++i % 100 == 0)
										ServerUtil.sleepWhile(ServerUtil.getSLEEP_TIME_FILE_IO());
								}
							}

							bos.flush();
						}

						indexWriter.write(attributeComment);
						indexWriter.write("\n");
					}
					finally
					{	
						IOUtilities.closeInputStream(contentStream);	
						IOUtilities.closeInputStream(inputStream);
						IOUtilities.closeOutputStream(bos);
						IOUtilities.closeOutputStream(fos);
					}
					if (DbHelper.isEmbedded())
						ServerUtil.sleepWhile(ServerUtil.getSLEEP_TIME_FILE_IO());
				}
			} finally {
				DatabaseUtilities.closeResultSet(rset);
				DatabaseUtilities.closeStatement(stmt);
			}

		} finally {
			IOUtilities.closeWriter(indexWriter);
			IOUtilities.closeWriter(fileWriter);
		}
	}
	
	
	/**
	 * Create the content of metadata files in a folder in preparation for replication.
	 * 
	 * @param minUSN Replicate all files with a USN above this number.
	 * @param maxUSN Only replicate files which have a usn not greater than this value.
	 * Special case: -10 means use the max usn of the table.
	 * Special case: -1 is accepted even when it is not greater than minUSN.
	 * @param folderName The base path of where to stick the files.
	 * @param conn The connection to use for backing up.
	 * @param htIndex Receives the index.dat line for each exported ID.
	 * @param excludedIDs IDs whose content is not exported.
	 * @param excludedType Types which are not exported.
	 * @param isInstall if this is for Non-Content server replication
	 * @param replicateContent whether content is replicated
	 * @param includeAllIncRevDelta whether all IncRevDeltaContentFile rows are included
	 * @param replicationStartUsn usn from which content changes are checked
	 * @return the highest usn exported, or -1
	 * @throws SQLException If there is an error backing up data.
	 * @throws IOException If there is a problem copying the file to the appropriate location.
	 */
	public long createMetadataFilesForReplication(
			long minUSN,
			long maxUSN,				
			String folderName, 
			Connection conn, 
			Hashtable<String,String> htIndex,
			Vector<String> excludedIDs,
			Vector<String> excludedType,
			boolean isInstall,
			boolean replicateContent,
			boolean includeAllIncRevDelta,
			long replicationStartUsn)			 
		throws SQLException, IOException
	{

		String tableName = getDatabaseTableName();
		
		if(maxUSN<=minUSN)
		{
			if(maxUSN==-10)
			{
				ServerLogger.debugThread(Level.WARNING, 
						"BinaryFileCollection>> createMetadataFilesForReplication: input maxUSN is MAX_USN_TABLE. Then use table max USN");
				maxUSN=DatabaseUtilities.getTableMaxUsn(conn,tableName);
			}			
			else if(maxUSN==-1)
			{
				ServerLogger.debugThread(Level.WARNING,
						"BinaryFileCollection>> createMetadataFilesForReplication: input maxUSN is MAX_USN_IGNORE. Then no max usn in sql");
			}else
			{
				ServerLogger.debugThread(Level.WARNING,
						"BinaryFileCollection>> createMetadataFilesForReplication: minUSN >= maxUSN! minUSN="+minUSN+", maxUsn="+maxUSN);
				return -1;
			}
		}	
		int count=0;
		
		ServerLogger.debugThread(Level.WARNING,
				"BinaryFileCollection>> createMetadataFilesForReplication: table="+tableName+", startingUSN="+minUSN+", maxUSN="+maxUSN+", isInstallMode="+isInstall);
		
		final String CHECK_USN=" (USN <= ? "; //has maxUSN to use
		final String CHECK_USN02=" (USN > ? AND USN <= ? "; //has minUSN and maxUSN to use
		long tableMaxUsn=-1;
		
		StringBuilder sqlQuery=new StringBuilder();
		sqlQuery.append("SELECT CHECKSUM, DELETED, ID, OWNER, TIME_STAMP, TYPE, USN, DOMAIN_ID, CONTENT, 'CONTENTISNULL' =  CASE WHEN CONTENT IS NULL THEN 1 ELSE 0 END FROM "
				+ tableName
				+ " WHERE ");
		
		if(!isInstall && replicateContent && includeAllIncRevDelta)
		{
			//only get the delta updates always
			if(replicationStartUsn<=0 || hasNewContentChanges(conn, replicationStartUsn))
			{
				//if there are any content changes or first time export then add these delta updates
				sqlQuery.append(" TYPE IN ('")
				.append("IncRevDeltaContentFile")
				.append("') OR ");
			}			
		}
		
		if(minUSN>0)
		{
			sqlQuery.append(CHECK_USN02);
		}
		else
		{
			sqlQuery.append(CHECK_USN);
		}
		
		//if we are in install mode then include IncFwdDeltaContentFile contents 
		if(!isInstall)
		{
			sqlQuery.append(" AND (TYPE IS NULL OR TYPE NOT IN ('")
					.append("IncFwdDeltaContentFile")
					.append("'))");
		}
		
		int size=excludedType.size();
		if(size>0)
		{	
			sqlQuery.append(" AND (TYPE IS NULL OR TYPE NOT IN ('0'");
			for(int i=0;i<size;i++)
			{
				sqlQuery.append(", ? ");
			}
			sqlQuery.append("))");
		}
		
		sqlQuery.append(")");		
		String query = sqlQuery.toString();
		ServerLogger.debugThreadFine("Binary File Collection SQL: "+query);
		PreparedStatement stmt = null;
		ResultSet rset = null;
		boolean isEmbedded = false;

		try {
			isEmbedded = DbHelper.isEmbedded(conn);			
			stmt = conn.prepareStatement(query);
			int index=1;
			if(minUSN>0)
			{
				stmt.setLong(index++, minUSN);
				stmt.setLong(index++, maxUSN);
			}else
			{
				stmt.setLong(index++, maxUSN);				
			}	

			if(size>0)
			{
				for(Iterator<String> it=excludedType.iterator();it.hasNext();)
				{
					stmt.setString(index++, it.next());
				}				
			}				
								
			rset = stmt.executeQuery();
		
			while (rset.next())
			{			
				if(!ServerUtil.isEnoughDiskSpace(folderName, 0))
				{
					throw new IOException("There is not enough disk space on data folder!");
				}
					
				String id = rset.getString("ID");				
				String type = rset.getString("TYPE");	
				
				int deleted = rset.getInt("DELETED");
				
				//skip the DownloadedContentFile that is deleted 
				if("DownloadedContentFile".equals(type)
						&& deleted==1)
				{
					ServerLogger.debugThread(Level.INFO, 
							"BinaryFileCollection>> createMetadataFilesForReplication: skip DownloadedCOntentFile ID = "+id);
					continue;
				}
				
				String checksum = rset.getString("CHECKSUM");				
				String owner = rset.getString("OWNER");				
				String timestamp = rset.getString("TIME_STAMP");
				String usn = rset.getString("USN");				
				String domain = rset.getString("DOMAIN_ID");
				int contentIsNull = rset.getInt("CONTENTISNULL");
				Blob f_blob = null;
						
				if("IncRevDeltaContentFile".equals(type))
				{
					//if it exists in ExcludedIDs then remove it from this
					excludedIDs.remove(id);
				}
								
				if (deleted == 0 && (excludedIDs.isEmpty() ||(!excludedIDs.contains(id)))){
					//if excluded, we still have an entry in index.dat, but without actual content
					f_blob = rset.getBlob("CONTENT");		
					
				}
				try
				{
					long thisUsn = Long.parseLong(usn);
					if(tableMaxUsn < thisUsn)
					{
						tableMaxUsn = thisUsn;	
					}	
				}catch (Throwable ex){}
				
				if (checksum == null) {
					checksum = "";
				}
				if (owner == null) {
					owner = "";
				}
				if (timestamp == null) {
					timestamp = "";
				}
				if (type == null) {
					type = "";
				}
				if (usn == null) {
					usn = "";
				}
				if (domain == null) {
					domain = "";
				}

				String fileName = id.trim();
				String delimitor = "\u0001";
				String attributeString =
					checksum.trim()
						+ delimitor
						+ deleted
						+ delimitor
						+ id.trim()
						+ delimitor
						+ ((owner != null && !owner.trim().equals("0"))
							? owner.trim()
							: "")
						+ delimitor
						+ timestamp.trim()
						+ delimitor
						+ type.trim()
						+ delimitor
						+ usn.trim()
						+ delimitor
						+ ((domain != null && domain.trim().length()!=0 && !domain.trim().equals("0"))
								? domain.trim()
								: "");

				String attributeComment =
					"<!-- " + attributeString + " -->";

				if (f_blob != null) {
					String parentFolder = folderName
							+ System.getProperty("file.separator")
							+ "metadata"
							+ System.getProperty("file.separator")
							+ getDatabaseTableName();
					
					int result = Utility.createDir(parentFolder);
					if(result!=0)
					{
						ServerLogger.debugThread(Level.WARNING, 
								"BinaryFileCollection>> createMetadataFilesForReplication: Error-> failed to create " + parentFolder + ", result=" + result);
					}
					File file = new File(parentFolder, fileName);
					
					if(file.exists())
					{
						ServerLogger.debugThread(Level.WARNING, 
								"BinaryFileCollection>> createMetadataFilesForReplication: file exists!! "+ file.getAbsolutePath());
					}
					else if(file.createNewFile())
					{
						ServerLogger.debugThread(Level.WARNING, 
								"BinaryFileCollection>> createMetadataFilesForReplication: creating "+ file.getAbsolutePath());					
					}
					
					FileOutputStream fos = null;
					BufferedOutputStream bos = null;
					try
					{						
						fos = new FileOutputStream(file);
						bos = new BufferedOutputStream(fos);
						
						int buf_len = FILE_BUF_SIZE;
						long f_len = f_blob.length();
						if(f_len>MAX_BUF_CHUNK_SIZE)
						{
							buf_len = MAX_BUF_CHUNK_SIZE;
						}
						long times=f_len/buf_len;
						int remain=(int)(f_len-buf_len*times);
						for(long i=0;i<times;i++)
						{
							bos.write(f_blob.getBytes(i*buf_len+1, buf_len));							
							if(isEmbedded && i%100==0)
							{
								ServerUtil.sleepWhile(ServerUtil.getSLEEP_TIME_FILE_IO());
							}
						}
						if(remain>0)
						{
							bos.write(f_blob.getBytes(times*buf_len+1, remain));
						}							
						bos.flush();
					}
					catch (Throwable ex)
					{
						ex.printStackTrace();
						ServerLogger.debugThreadWarning(
								"BinaryFileCollection>> createMetadataFilesForReplication: Error-> Throwable while saving to file="+file.getAbsolutePath()+"...");
						ServerLogger.debugThread(ex);
						ServerLogger.log(ex);
						throw new IOException("Failed to save content to file=" + file.getAbsolutePath(), ex);
					}
					finally
					{						
						IOUtilities.closeOutputStream(bos);						
					}
				} //end f_blob				
				
				// index.dat information. 
				if (htIndex != null)
				{								
					//skip only excluded ClientPackageFile entries that still have content
					if (contentIsNull != 0 ||
						!excludedIDs.contains(id) ||
						!"ClientPackageFile".equals(type))
					{
						htIndex.put(id.trim(), attributeComment);					
					}				
				}
				ServerLogger.debugThread(Level.WARNING, 
						"BinaryFileCollection>> createMetadataFilesForReplication: #"+(count++)+", id="+id.trim()+", checksum="+checksum.trim()+", usn="+usn.trim()+", deleted="+deleted+";"+(excludedIDs.contains(id)));
				
				if(isEmbedded)
				{	//Sleep on embedded
					ServerUtil.sleepWhile(ServerUtil.getSLEEP_TIME_FILE_IO());
				}
			} //end while
		}
		finally {
			DatabaseUtilities.closeResultSet(rset);
			DatabaseUtilities.closeStatement(stmt);			
		}
		
		ServerLogger.debugThread(Level.WARNING, 
					"BinaryFileCollection>> createMetadataFilesForReplication: Done! table="+tableName+", count="+count+", tableMaxUsn="+tableMaxUsn);
		
		return tableMaxUsn;
	}
	
	
	/**
	 * This method create a index.dat file under metaData folder
	 * @param folderName
	 * @param htIndex
	 */
	public boolean createIndexFileReplication(String folderName, Hashtable<String,String> htIndex)
	{	
		return createIndexFileReplication(folderName + System.getProperty("file.separator") + "metadata"
				+ System.getProperty("file.separator") + getDatabaseTableName(),
			"index.dat", htIndex);
	}
	
	/**
	 * Create the Index.dat file, where we store content (attributes) for each binary
	 * @param folderName, the folder we'll put index.dat
	 * @param fileName, the name of the index file
	 * @param htIndex, contains BinaryID->Values mapping
	 * @return boolean
	 */
	public boolean createIndexFileReplication(String folderName, String fileName, Hashtable<String,String> htIndex)
	{
		if(htIndex != null && htIndex.size()>=1)
		{
			int result = Utility.createDir(folderName);
			if (result != 0)
			{
				ServerLogger.debugThread(Level.WARNING, 
						"BinaryFileCollection>> createIndexFileReplication: Error-> failed to create " + folderName+", result="+result);							
				return false;
			}
			
			boolean ok = true;
			
			File file = new File(folderName, fileName);
			boolean append = file.exists();
			
			ServerLogger.debugThread(Level.WARNING,
					"BinaryFileCollection>> createIndexFileReplication: index file="
					+file.getAbsolutePath()+", append="+append);
			
			FileOutputStream fos = null;
			try
			{		
				fos = new FileOutputStream(file, append);				
				Enumeration<String> en = htIndex.elements();				
				while(en.hasMoreElements())
				{					
					Object o=en.nextElement();
					if(o == null)
					{
						continue;
					}
					String str = o.toString();
					
					if(str.length()<1)
					{
						continue;
					}
					fos.write(str.getBytes("UTF-8"));
					fos.write("\n".getBytes("UTF-8"));					
				}					
				fos.flush();				
			}
			catch(Throwable ex)
			{
				ServerLogger.debugThread(Level.WARNING,
						"BinaryFileCollection>> createIndexFileReplication: Error-> Throwable while saving to file="+file.getAbsolutePath()+"...");
				ServerLogger.debugThread(ex);
				ServerLogger.log(ex);	
				ok = false;
			}
			finally
			{	
				if(fos != null)
				{
					try{fos.close();}catch(Throwable ex){}
				}
			}
			return ok;
		}
		ServerLogger.debugThread(Level.WARNING,
				"BinaryFileCollection>> createIndexFileReplication: index is empty!");
		return true;
	}
	
	/**
	 * Backup the metadata content in the repository to a zip stream
	 * 
	 * @param conn The connection for use in backing up the metadata.
	 * @param zos The output zip stream.
	 * @param condition An optional clause appended to the query.
	 * @throws SQLException If the backup encounters an error.
	 * @throws IOException If the backup encounters an error.
	 */
	public void backup(Connection conn, ZipOutputStream zos, String condition) 
		throws SQLException, IOException
	{
		
		StringBuffer queryBuffer = new StringBuffer();
		StringBuffer buffer = new StringBuffer();
		
		queryBuffer.append("SELECT CHECKSUM, DELETED, ID, OWNER, TIME_STAMP, TYPE, USN, DOMAIN_ID, CONTENT  FROM ");
		queryBuffer.append(getDatabaseTableName());
		if(!StringUtilities.isEmpty(condition)) {
			queryBuffer.append(condition);
		}

		Statement stmt = null;
		ResultSet rset = null; 
		
		String query = queryBuffer.toString();
		try
		{
			boolean bIsEmbedded = DbHelper.isEmbedded(conn);
			ServerLogger.debugThreadInfo("BinaryFileCollection>> backup DbHelper.isEmbedded " + bIsEmbedded);
			stmt = conn.createStatement();
			rset = stmt.executeQuery(query);
			while(rset.next()){
				String checksum = rset.getString("CHECKSUM");
				int deleted = rset.getInt("DELETED");
				String id = rset.getString("ID");
				String owner = rset.getString("OWNER");
				String timestamp = rset.getString("TIME_STAMP");
				String type = rset.getString("TYPE");
				String usn = rset.getString("USN");
				String domain = rset.getString("DOMAIN_ID");
				
				if(checksum == null){
					checksum = "";
				}
				if(owner == null){
					owner = "";
				}
				if(timestamp == null){
					timestamp = "";
				}
				if(type == null){
					type = "";
				}
				if(usn == null){
					usn = "";
				}
				if(domain == null){
					domain = "";
				}
				String fileName = id.trim();
				String delimitor = "\u0001";
				StringBuffer attributeComment = new StringBuffer("<!-- ");
				attributeComment.append(checksum.trim()).append(delimitor);
				attributeComment.append(deleted).append(delimitor);
				attributeComment.append(id.trim()).append(delimitor);
				attributeComment.append((owner != null
						&& !owner.trim().equals("0")) ? owner.trim() : "").append(delimitor);
				attributeComment.append(timestamp.trim()).append(delimitor);
				attributeComment.append(type.trim()).append(delimitor);
				attributeComment.append(usn.trim()).append(delimitor);
				attributeComment.append((domain != null && domain.trim().length()!=0 && 
						!domain.trim().equals("0")) ? domain.trim() : "");
				attributeComment.append(" -->");
				if(bIsEmbedded){
					Blob contentBlob = rset.getBlob("CONTENT");
					if(contentBlob != null){
						ZipEntry zipEntry = new ZipEntry("metadata" 
								+ System.getProperty("file.separator") + getDatabaseTableName()
								+ System.getProperty("file.separator") + fileName);
						zipEntry.setMethod(ZipOutputStream.DEFLATED);
						zos.putNextEntry(zipEntry);
						try{
							int buf_len = FILE_BUF_SIZE;
							long f_len = contentBlob.length();
							if(f_len>MAX_BUF_CHUNK_SIZE){
								buf_len = MAX_BUF_CHUNK_SIZE;
							}
							
							//number of full chunks and the size of the last partial one
							long turn=f_len/buf_len;
							int remain=(int)(f_len-buf_len*turn);
							
							for(long i=0;i<turn;i++){
								zos.write(contentBlob.getBytes(buf_len*i+1, buf_len));
								
								if(DbHelper.isEmbedded() && i%100==0){
									ServerUtil.sleepWhile(ServerUtil.getSLEEP_TIME_FILE_IO());
								}
							}
							if(remain>0){
								zos.write(contentBlob.getBytes(buf_len*turn+1, remain));
							}	
							
							zos.flush();							
						}finally{
							zos.closeEntry();
						}
					}
				}else{
					InputStream inputStream = rset.getBinaryStream("CONTENT"); 
					if(inputStream != null){
						ZipEntry zipEntry = new ZipEntry("metadata" 
								+ System.getProperty("file.separator") + getDatabaseTableName()
								+ System.getProperty("file.separator") + fileName);
						
						try{
							zipEntry.setMethod(ZipOutputStream.STORED);
							CRC32 crc32 = new CRC32();
							byte[] byteOneTime = new byte[50 * 1024];
							int read = -1;
							long size  = 0;
							while((read = inputStream.read(byteOneTime)) != -1){
								crc32.update(byteOneTime, 0, read);
								size += read;
							}
							IOUtilities.closeInputStream(inputStream);
							inputStream = null;//When reach here, inputStream has been closed
							inputStream = rset.getBinaryStream("CONTENT");
							zipEntry.setCrc(crc32.getValue());
							zipEntry.setCompressedSize(size);
							zipEntry.setSize(size);
							
							zos.putNextEntry(zipEntry);
							read = -1;
							long i = 0;
							while((read = inputStream.read(byteOneTime)) != -1){
								zos.write(byteOneTime, 0, read);
								if(DbHelper.isEmbedded())
								{
									if (++i % 100 == 0)
										ServerUtil.sleepWhile(ServerUtil.getSLEEP_TIME_FILE_IO());
								}
							}
							zos.flush();
						}finally{
							zos.closeEntry();
							IOUtilities.closeInputStream( inputStream );
						}
						
					}
				}
				
				buffer.append(attributeComment);
				buffer.append("\n");
				if(DbHelper.isEmbedded()){
					ServerUtil.sleepWhile(ServerUtil.getSLEEP_TIME_FILE_IO());
				}
			}
		}finally{
			DatabaseUtilities.closeResultSet(rset);
			DatabaseUtilities.closeStatement(stmt);
		}
		
		if(buffer.length() > 0){
			
			ZipEntry zipEntry = new ZipEntry("metadata" 
					+ System.getProperty("file.separator") + getDatabaseTableName()
					+ System.getProperty("file.separator") + "index.dat");
			zos.putNextEntry(zipEntry);
			zos.write(
					buffer.toString().getBytes("UTF-8"));
			zos.flush();
			zos.closeEntry();
		}
	}
	
	/**
	 * Backup all the metadata content in the repository to a zip stream
	 * 
	 * @param conn The connection for use in backing up the metadata.
	 * @param zos The output zip stream.
	 * @throws SQLException If the backup encounters an error.
	 * @throws IOException If the backup encounters an error.
	 */
	public void backup(Connection conn, ZipOutputStream zos) 
		throws SQLException, IOException
	{
		backup(conn, zos, null);
	}

	/**
	 * Restore all of the metadata from the backup location provided.
	 * 
	 * @param conn The connection for use in restoring the metadata.
	 * @param baseFolder The path where the metadata is backed up.
	 * @throws SQLException If the restore encounters an error.
	 * @throws IOException If the restore encounters an error.
	 */
	public void restore(Connection conn, String baseFolder)
		throws SQLException, IOException {

		emptyTable(conn);
		File folder =
			new File(
				baseFolder
					+ System.getProperty("file.separator")
					+ "metadata"
					+ System.getProperty("file.separator")
					+ getDatabaseTableName());

		File indexFile = new File(folder, "index.dat");

		if (!indexFile.exists()) {
			ServerLogger.debugThreadInfo("Index File does not exist");
			return;
		}

		//read each entry from dat file(directory)
		Vector<String> attributeStrings = readAttributeStrings(indexFile);
		for (int i = 0; i < attributeStrings.size(); i++) {
			String thisString = attributeStrings.get(i);
			Metadata metadata = new Metadata();
			readMetadataAttributes(metadata, thisString);
			GUID guid = metadata.getGuid();
			InputStream is = null;
			if (guid == null) {
				ServerLogger.debugThreadInfo("GUID is null");
			} else {
				String fileName = guid.getStringRepresentation();
				File contentFile = new File(folder, fileName);
				int contentLength = 0;
				if (!contentFile.exists()) {
					ServerLogger.debugThreadInfo("Metadata File Does Not Exist " + fileName);
				} else {
					is = new BufferedInputStream(new FileInputStream(contentFile));
					contentLength = (int) contentFile.length();
				}
				try {
					restore(metadata, is, contentLength, conn);
				}finally {
					IOUtilities.closeInputStream(is);
				}
			}
		}
	}

	/**
	 * Restore all of the metadata from the backup file provided.
	 * 
	 * @param conn The connection for use in restoring the metadata.
	 * @param zipFile The zip file where the metadata is backed up.
	 * @throws SQLException If the restore encounters an error.
	 * @throws IOException If the restore encounters an error.
	 */
	public void restore(Connection conn, File zipFile)
		throws SQLException, IOException {

		emptyTable(conn);
		String prefix =
			"metadata"
				+ System.getProperty("file.separator")
				+ getDatabaseTableName();
		ZipFile zip = new ZipFile(zipFile);

		ZipEntry indexEntry = getIndexEntry(prefix, zip);
		if(indexEntry==null){
			return;
		}

		List<String> attributeStrings = getAttributeList(zip, indexEntry);
		if (attributeStrings == null) {
			return;
		}

		for (int i = 0; i < attributeStrings.size(); i++) {
			String thisString = attributeStrings.get(i);
			Metadata metadata = new Metadata();
			readMetadataAttributes(metadata, thisString);
			GUID guid = metadata.getGuid();
			if (guid == null) {
				ServerLogger.debugThreadInfo("GUID is null");
			} else {
				InputStream zis = null;
				String fileName = guid.getStringRepresentation();
				String fullPath = prefix + System.getProperty("file.separator") + fileName;
				ZipEntry entry = zip.getEntry(fullPath);
				if(entry==null){
					//the entry contains '/'
					fullPath = fullPath.replace(System.getProperty("file.separator").charAt(0), '/');
					entry = zip.getEntry(fullPath);
				}
				int contentLength = 0;				
				
				if(entry!=null){
					contentLength = (int)entry.getSize();
				}
				ServerLogger.debugThreadFine("Zip File Uncompressed Size = "+contentLength);
				
				if(entry!=null){
					zis = zip.getInputStream(entry);
				}
				restore(metadata, zis, contentLength, conn);
			}
		}
		zip.close();
	}
	
	/**
	 * Get the index.dat entry from the zipfile.
	 */
	public ZipEntry getIndexEntry(String prefix, ZipFile zip) throws IOException{
		String indexFilePath = prefix + System.getProperty("file.separator")
								+ "index.dat";

		ZipEntry indexEntry = zip.getEntry(indexFilePath);
		//find the index file
		if(indexEntry==null){
			//the entry contains '/'
			indexFilePath = indexFilePath.replace(System.getProperty("file.separator").charAt(0), '/');
			indexEntry = zip.getEntry(indexFilePath);
			if(indexEntry==null){
				ServerLogger.debugThreadInfo("Index File not found: assuming no Binary Files exist");
				zip.close();
				return null;
			}
		}
		return indexEntry;
	}

	/**
	 * Get content of index.dat file from the package.
	 */
	public List<String> getAttributeList(ZipFile zip, ZipEntry indexEntry) throws ZipException, IOException{
		List<String> attributeStrings = null;
		BufferedReader bufferedIndexReader = null;
		InputStream zis = zip.getInputStream(indexEntry);
		attributeStrings = new ArrayList<String>();
		try{
			BufferedInputStream indexStream = new BufferedInputStream(zis);
			InputStreamReader indexReader =
				new InputStreamReader(indexStream, "UTF-8");
			bufferedIndexReader = new BufferedReader(indexReader);
			String line = null;
			while ((line = bufferedIndexReader.readLine()) != null) {
				attributeStrings.add(line);
			}

			if (attributeStrings.size() == 0) {
				ServerLogger.debugThreadFine("Index Entry contains no entries: assuming no Binary Files exist");
				return null;
			}else{
				return attributeStrings;
			}
		}finally{
			IOUtilities.closeInputStream(zis);
			IOUtilities.closeReader(bufferedIndexReader);
		}
	}
	
	private String getServerDataRootFromPropertiesFile(){
				
		Properties prop=new Properties();
		InputStream is=null;
		try{
			String serverHome=System.getProperty("catalina.home");
			if(serverHome==null || serverHome.length()==0)
			{
				throw new Exception("Missing system property: catalina.home.");
			}
			String confFile=serverHome+File.separator+"etc"+File.separator+"conf.properties";
			is=new BufferedInputStream(new FileInputStream(confFile));
			prop.load(is);
		}catch(Exception e){
			e.printStackTrace();
		}
		finally{
			IOUtilities.closeInputStream(is);
		}
		String dataRoot=prop.getProperty("scm.agent.root");	
		return dataRoot;
	}
	
	private void updateFile(GUID ID, Connection conn) throws SQLException {
		String sql = " UPDATE BINARY_FILE SET TIME_STAMP = ?, USN = ?,DELETED=0 WHERE ID = CONVERT(CHAR(32),?)";
		PreparedStatement stmt=null;
		try{
			long timeStamp=System.currentTimeMillis();
			long usn=getUSN(conn);
			String idStr=ID.getStringRepresentation();
			ServerLogger.debugThreadFine("updateFile: UPDATE BINARY_FILE SET TIME_STAMP = "+timeStamp+", USN = "+usn+" WHERE ID = "+idStr);
			stmt = conn.prepareStatement(sql);
			stmt.setLong(1, timeStamp);
			stmt.setLong(2, usn);
			stmt.setString(3, idStr);
			stmt.executeUpdate();
		}finally{
			DatabaseUtilities.closeStatement(stmt);
			ServerLogger.debugThreadFine("updateFile: update BINARY_FILE's TIME_STAMP and USN executed.");
		}
	}
	
	protected void emptyTable(Connection conn) throws SQLException {
		Statement stmt= null;
		try{
			stmt = conn.createStatement();
			stmt.executeUpdate("TRUNCATE TABLE "+getDatabaseTableName());
		} finally{
			DatabaseUtilities.closeStatement(stmt);
		}
	}

	private void restore(
		Metadata metadata,
		InputStream stream,
		int contentLength,//used to split large files into chunks
		Connection conn)
		throws SQLException {

		addFile(metadata, stream,contentLength, conn);
	}

	/**
	 * This function will retrieve information from index.dat file when we do restore
	 */
	private Vector<String> readAttributeStrings(File file)
		throws FileNotFoundException, IOException {
			
		InputStreamReader fileReader = null;
		BufferedReader bufferedReader = null;
		Vector<String> lines = new Vector<String>();
		try{
			fileReader =
				new InputStreamReader(
					new FileInputStream(file),
					"UTF-8");
			bufferedReader = new BufferedReader(fileReader);
			String line = null;
			while ((line = bufferedReader.readLine()) != null) {
				lines.add(line);
			}
		}finally{
			IOUtilities.closeReader(bufferedReader);
			IOUtilities.closeReader(fileReader);
		}
		return lines;
	}

	/**
	 * Read the metadata attributes from a line in the index file.
	 * 
	 * @param metadata The core metadata that attributes will be read into.
	 * @param attributeCommentString A string of attributes from the index file.
	 * @throws IOException If the attributes can not be read from the provided string.
	 */
	public void readMetadataAttributes(
		Metadata metadata,
		String attributeCommentString)
		throws IOException {

		attributeCommentString = attributeCommentString.trim();
		if (attributeCommentString.startsWith("<!--") && attributeCommentString.endsWith("-->")) {
			String attributeString = attributeCommentString.substring(4, attributeCommentString.length() - 4);
			attributeString = attributeString.trim();

			int startPosition = 0;
			int index = -1;
			String token = "";
			
			for(int i=0;i<12;i++){
				String delimitor = "\u0001";
				index = attributeString.indexOf(delimitor, startPosition);
				if(index != -1){
					token = attributeString.substring(startPosition, index);
					startPosition = index + 1;
				}else{
					token = attributeString.substring(startPosition);
				}
				
				switch(i){
					case 0:
						metadata.setChecksum(token);
						break;
					case 1:
						int deleted = Integer.parseInt(token);
						metadata.setDeleted(deleted == 0);
						break;
					case 2:
						metadata.setGuid(new GUID(token));
						break;
					case 3:
						GUID owner = null;
						try{
							if (token != null && token.trim().length() > 1){
								owner = new GUID(token);
							}
						}catch(Exception ignore){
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
						// Handle the negative USN value in the metadata
						long usn = Long.parseLong(token);
						metadata.setUsn(usn < 0 ? 0 : usn);
						break;
					case 7:
						GUID domain = null;
						try{
							if (token != null && token.trim().length() > 1){
								domain = new GUID(token);
							}
						}catch(Exception ignore){
						}
						metadata.setDomain(domain);
						break;
					default:
						break;
				}
				
			}
		} else {
			throw new IOException("Invalid Attribute Header [" + attributeCommentString + "]");
		}
	}
	
	private static long getUSN(Connection conn) {
		long usn = 0;

		try {
			usn = DatabaseUtilities.getNextUsnBySystemProperty(conn);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return usn;
	}
	/**
	 * Retrieve the file associated with the GUID provided from the database.
	 * 
	 * @param id The id of the binary file to retrieve.
	 * @param conn The connection to use for loading the data for the file.
	 * @throws SQLException If the file can not be retrieved. For example, 
	 * binary file id string does not match the GUID format.
	 * @return The file content.
	 */
	public DatabaseInputStream getFile(GUID ID,Connection conn)
		throws SQLException {
		String sql = 
		" SELECT CONTENT FROM BINARY_FILE WHERE ID = CONVERT(CHAR(32),?) AND DELETED =  ? ";
		PreparedStatement stmt=null;
		ResultSet rset=null;
		try{
		ServerLogger.debugThreadFine("getFile: " + sql + "ID: " + ID.getStringRepresentation());
		stmt = conn.prepareStatement(sql);
		stmt.setString(1, ID.getStringRepresentation().trim());
		stmt.setInt(2, 0);
		rset = stmt.executeQuery();
		ServerLogger.debugThreadFine("getFile: query executed.");
		boolean bIsEmbedded = DbHelper.isEmbedded(conn);
		InputStream binaryStream = null;
		if (rset.next()) {
			if (bIsEmbedded){
				if (rset.getBlob(1) != null){
					binaryStream = rset.getBlob(1).getBinaryStream();
				}
			}else{
				binaryStream = rset.getBinaryStream(1);
			}
			if (binaryStream == null) {
				DatabaseUtilities.closeResultSet(rset);
				DatabaseUtilities.closeStatement(stmt);
				return null;
			}
			return new DatabaseInputStream(binaryStream,rset,stmt,conn);
		} else {
			DatabaseUtilities.closeResultSet(rset);
			DatabaseUtilities.closeStatement(stmt);
			return null;
		}
		}catch(SQLException sqle){
			DatabaseUtilities.closeResultSet(rset);
			DatabaseUtilities.closeStatement(stmt);
			throw sqle;
		}

	}
	
	public static void getFileSize (HashMap<String,Integer> idToSize) throws SQLException {
		if(idToSize==null || idToSize.isEmpty()){
			return;
		}
		Connection conn = null;
		
		PreparedStatement stmt=null;
		ResultSet rset=null;
		try{
			conn = DatabaseUtilities.getDefaultDatabaseConnection();
			StringBuilder sql = new StringBuilder("SELECT ID, ");
			if(DbHelper.isEmbedded(conn)){
				sql.append("datalength(CONTENT)");//embedded DB
			}else{
				sql.append("LEN(convert(varchar(max), convert(varbinary(max), CONTENT)))");//SQL Server
			}
			sql.append(" as LENGTH FROM BINARY_FILE WHERE DELETED = 0 AND ID in (");
			for(int i=0;i<idToSize.size();i++){
				sql.append("?,");
			}
			String sqlS = sql.substring(0,sql.length()-1) +")";
			ServerLogger.debugThreadFine("getFileSize: " + sqlS);
			stmt = conn.prepareStatement(sqlS);
			int index = 1;
			Iterator<String> ids = idToSize.keySet().iterator();
			while(ids.hasNext()){
				stmt.setString(index++, ids.next());
			}
			rset = stmt.executeQuery();
			while(rset.next()){
				String id = rset.getString("ID");
				idToSize.put(id, rset.getInt("LENGTH"));
			}
			
			
		}catch(SQLException sqle){
			throw sqle;
			
		}finally{
			DatabaseUtilities.closeResultSet(rset);
			DatabaseUtilities.closeStatement(stmt);
			DatabaseUtilities.closeConnection(conn);
		}		
	}
    /**
    * Writes the binary content of the given file, read as a blob, to a file on local disk.
    */
	public static void getDBFile_blob(GUID ID,String fileName)throws SQLException {
		getDBFile_blob(ID, fileName,null);
	}
   /**
    * Writes the binary content of the given file, read as a blob, to a file on local disk.
    * A default connection is opened and closed when conn is null.
    */
	public static void getDBFile_blob(GUID ID,String fileName,Connection conn)
			throws SQLException {
		String sql = 
			" SELECT CONTENT FROM BINARY_FILE WHERE ID = CONVERT(CHAR(32),?) AND DELETED =  ? ";
		PreparedStatement stmt=null;
		ResultSet rset=null;
		boolean isNewConn=false;
		try{
		if(conn==null){
			conn = DatabaseUtilities.getDefaultDatabaseConnection();
			isNewConn=true;
		}
		ServerLogger.debugThreadFine("getFile: " + sql + "ID: " + ID.getStringRepresentation());
		stmt = conn.prepareStatement(sql);
		stmt.setString(1, ID.getStringRepresentation().trim());
		stmt.setInt(2, 0);
		rset = stmt.executeQuery();
		ServerLogger.debugThreadFine("getFile: query executed.");
		BufferedOutputStream fos = null;
		int buf_len=FILE_BUF_SIZE;
		if (rset.next())
		{ 
			Blob f_blob = rset.getBlob(1);
			if (f_blob == null) {
				return;
			}
			long f_len = f_blob.length();
			if(f_len>MAX_BUF_CHUNK_SIZE){
				buf_len=MAX_BUF_CHUNK_SIZE;
			}
			long turn=f_len/buf_len;
			int remain=(int)(f_len-buf_len*turn);			
			File nFile=new File(fileName);
			try{
				if(nFile.createNewFile())
				{
					ServerLogger.debugThreadFine("getDBFile_blob: creating " + nFile.getAbsolutePath());
				}
				fos=new BufferedOutputStream(new FileOutputStream(nFile));

				for(long i=0;i<turn;i++){	
					fos.write(f_blob.getBytes(buf_len*i+1, buf_len));
				}
				if(remain>0){
					fos.write(f_blob.getBytes(buf_len*turn+1, remain));
				}
				fos.flush();							

			}catch(IOException e){
				e.printStackTrace();
			}finally{
				try {
					if (fos != null)
						fos.close();
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}
		} 
		}catch(SQLException sqle){
			throw sqle;
		}finally{
			DatabaseUtilities.closeResultSet(rset);
			DatabaseUtilities.closeStatement(stmt);
			if(isNewConn){
				DatabaseUtilities.closeConnection(conn);
			}
		}		
	}	
	
	/**
	 * Retrieve the metadata attributes associated with the GUID provided from the database.
	 * 
	 * @param id The id of the binary file to retrieve.
	 * @param conn The connection to use for loading the data for the file.
	 * @throws SQLException If the metadata attributes can not be retrieved. For example, 
	 * binary file id string does not match the GUID format.
	 * @return The osbject containing the attributes in the BINARY_FILE table corresponding to the GUID.
	 */
	public MetadataAttributes getMetadataAttributes(GUID ID,Connection conn) throws SQLException
	{
		MetadataAttributes  metadataAttributes = null;
		String query =
			"SELECT CHECKSUM, DELETED, ID, OWNER, TIME_STAMP, TYPE, USN, DOMAIN_ID FROM "
			+ getDatabaseTableName()
			+ " WHERE " 
			+ "ID" + " = CONVERT(CHAR(32),?) ";
		
		PreparedStatement stmt=null;
		ResultSet rset=null;
		try{
			ServerLogger.debugThreadFine("deleteFile: " + query + "ID: " + ID.getStringRepresentation());
			stmt = conn.prepareStatement(query);
			stmt.setString(1, ID.getStringRepresentation());
			rset = stmt.executeQuery();
			if (rset.next()) {
				metadataAttributes = new MetadataAttributes();
				metadataAttributes.setChecksum(rset.getString("CHECKSUM"));
				
				metadataAttributes.setDeleted(rset.getInt("DELETED") == 1 ? true : false);
				
				metadataAttributes.setGuid(new GUID(rset.getString("ID")));
				
				String ownerAsString = rset.getString("OWNER");
				try{
					metadataAttributes.setOwner(new GUID(ownerAsString));
				}catch (Exception e) {
					//catch nothing here, cause the owner could be null
				}
				metadataAttributes.setTimestamp(rset.getLong("TIME_STAMP"));
				
				metadataAttributes.setType(rset.getString("TYPE"));
				
				metadataAttributes.setUsn(rset.getLong("USN"));
				
				String domainIDAsString = rset.getString("DOMAIN_ID");
				if (domainIDAsString != null && domainIDAsString.length() > 1)
				{
					metadataAttributes.setDomain(new GUID(domainIDAsString));
				}
				else
				{
					metadataAttributes.setDomain(null);
				}
			}
		}finally{
			DatabaseUtilities.closeResultSet(rset);
			DatabaseUtilities.closeStatement(stmt);
			ServerLogger.debugThreadFine("getMetadataAttributes: query executed.");
		}
		return metadataAttributes;
		
	}
	
	/**
	 * Retrieve a list of all of the ids in the repository.
	 * 
	 * @param conn The connection to use for loading the ids.
	 * @throws SQLException If the ids can't be retrieved. For example, 
	 * binary file id string does not match the GUID format.
	 * @return A vector of all of the GUIDs available in the BINARY_FILE table.
	 */
	public Vector<GUID> getFileIDs(Connection conn) throws SQLException
	{
		return getFileIDs(conn, null);
	}
	
	/**
	 * Retrieve the ids for all of the files that are of the type specified.
	 * 
	 * @param conn The connection to use for loading the ids.
	 * @param binaryType The binary type to load the ids for.
	 * @throws SQLException If the ids can't be retrieved. For example, 
	 * binary file id string does not match the GUID format.
	 * @return  A vector of the GUIDs available in the BINARY_FILE table for the type.
	 */
	public Vector<GUID> getFileIDs(Connection conn, String binaryType) throws SQLException
	{
		Vector<GUID> ids = new Vector<GUID>();

		String query = "SELECT ID FROM "
							+ getDatabaseTableName()
							+ " WHERE DELETED=0 AND CONTENT IS NOT NULL";
		if(binaryType != null){
			query = query + " AND TYPE = ? ";
		}
		
		PreparedStatement stmt=null;
		ResultSet rset=null;
		try
		{
			stmt = conn.prepareStatement(query);
			if(binaryType != null){
				stmt.setString(1, binaryType);
			}
			rset = stmt.executeQuery();
			while (rset.next()) {
				ids.add(new GUID(rset.getString("ID")));
			}
		}
		finally
		{
			DatabaseUtilities.closeResultSet(rset);
			DatabaseUtilities.closeStatement(stmt);
			ServerLogger.debugThreadFine("getFileIDs: query executed.");
		}
		return ids;
	}
	
	/**
	 * @return A vector of ids representing all of the files in the BINARY_FILE table which are marked as deleted
	 * or have no content.
	 * @throws SQLException If the ids can't be retrieved.
	 */
	public Vector<GUID> getObsoletedFileIDs(Connection conn) throws SQLException
	{
		Vector<GUID> ids = new Vector<GUID>();

		//here, we are satisfied either deleted==1 or CONTENT is NULL
		String query = "SELECT ID FROM "
							+ getDatabaseTableName()
							+ " WHERE DELETED=1 OR CONTENT IS NULL";

		Statement stmt=null;
		ResultSet rset=null;
		try
		{
			stmt = conn.createStatement();
			rset = stmt.executeQuery(query);
			while (rset.next()) {
				ids.add(new GUID(rset.getString("ID")));
			}
		}
		finally
		{
			DatabaseUtilities.closeResultSet(rset);
			DatabaseUtilities.closeStatement(stmt);
			ServerLogger.debugThreadFine("getFileIDs: query executed.");
		}
		return ids;
	}
	
	public String getDatabaseTableName() {
		return "BINARY_FILE";
	}// end getDatabaseTableName
	
	public static int getPackageSize(Connection conn) {
		return  trunkSize == 0 ? SQLSERVER_TRUNK_SIZE : trunkSize;
	}

	/**
	 * Check if any content changes(add/delete/merges) have happened since this source usn
	 * @param connection to check against
	 * @param startUsn from where to check
	 * @return boolean changes
	 * @throws SQLException on error
	 */
	private boolean hasNewContentChanges(Connection connection, long startUsn)
		throws SQLException
	{
		boolean result = false;

		StringBuffer sql = new StringBuffer(
				"SELECT COUNT(1) FROM "+getDatabaseTableName()
				+" WHERE TYPE IN("
		);
		//FULL
		sql.append(" '").append("DownloadedContentFile").append("'");
		//FWD
		sql.append(",'").append("IncFwdDeltaContentFile").append("'");
		//REV
		sql.append(",'").append("IncRevDeltaContentFile").append("')");
		
		sql.append(" AND USN > ?");

        PreparedStatement stmt=null;
        ResultSet rset=null;
        
        try
        {
        	stmt = connection.prepareStatement(sql.toString());

            stmt.setLong(1, startUsn);
            
            rset = stmt.executeQuery();
            
            if(rset.next())
            {
            	long count = rset.getLong(1);
            	result = count>0;
            	ServerLogger.debugThreadFine(
            		"BinaryFileCollection >> hasNewContentChanges: Found new content changes!");
            }
        }
        finally{
        	DatabaseUtilities.closeResultSet(rset);
        	DatabaseUtilities.closeStatement(stmt);
        }
         
		return result;
	}

}// BinaryFileCollection
