/*
 * Prepares the virus listing for loading and checks the VIRUS table.
 * downloadAndUnzipSavListingFile removes any old savlisting.zip and savlisting.xml in the JVM temp
 * directory, downloads the zip from a URL held in message resources, and unzips it into that same
 * directory, where xmlFilePathStr points. cleanup removes both files afterwards.
 */
package com.ralrora.scm.server.util.securitydata;

import com.ralrora.scm.common.communicate.CommunicationException;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.util.DownloadUtil;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.Utility;
import com.ralrora.scm.util.ZipUtil;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class VirusData {

	private String strTempDir = System.getProperty("java.io.tmpdir");
	private final MessageResources m_messages = MessageResources.getInstance();
	private static final String savZipFileName = "savlisting.zip";
	private final String zipFilePathStr = strTempDir + File.separator + savZipFileName;
	public final String xmlFilePathStr = strTempDir + File.separator + "savlisting.xml";

	/**
	 * Checks whether virus data is present in the VIRUS table
	 * @param conn
	 * 			Connection to be used
	 * @return true if data is present else false 
	 */
	public boolean isVirusDataAvailable(Connection conn){
		boolean isDataPresent = false;
		PreparedStatement pstmt = null;
 		String query = null;
 		ResultSet rs = null;
 		
 		//check for virus data. Counting should be enough
 		query = "select count(*) as COUNT from VIRUS where TYPE in(0,2,3) OR TYPE is null";
 		try{
 			pstmt = conn.prepareStatement(query);
 			rs = pstmt.executeQuery();
 			
 			// A count query yields one row, and this check only guards reading it. The method
 			// returns false when no rows match and on any SQLException.
 			if(rs.next()){
 				int count = Integer.parseInt(rs.getString("COUNT"));
 				isDataPresent = count > 0;
 			}
 		}catch (SQLException exSql) {
 			ServerLogger.log(this, exSql);
 		}finally{
 			// Only the result set and statement are closed; the connection stays open for the
 			// caller.
 			DatabaseUtilities.closeResultSet(rs);
 			DatabaseUtilities.closeStatement(pstmt);
 		}
 		
		return isDataPresent;
	}
	
	public void downloadAndUnzipSavListingFile() throws IOException, CommunicationException, ServerException, SQLException {

		String url = m_messages.getString("com.ralrora.scm.server.task.task", "SecurityDataTask.antiVirusURL");
		
		//delete if savzip file exists
		File zipFile = new File(zipFilePathStr);
		if(zipFile.exists()){
			// A failed delete is only logged as false and does not stop the download.
			ServerLogger.debugThreadInfo("savlisting.zip file exists. Deleting file successful: " + Utility.delete(zipFilePathStr));
		}
		
		//delete if savxml file exists
		File xmlFile = new File(xmlFilePathStr);
		if(xmlFile.exists()){
			ServerLogger.debugThreadInfo("savlisting.xml file exists. Deleting file successful: " + Utility.delete(xmlFilePathStr));
		}

		//download file
		DownloadUtil.download(url, zipFilePathStr);

		//if downloaded, then unzip it
		if(zipFile.exists()){
			// exists() checks the file system again, so this sees whatever the download wrote to
			// zipFilePathStr.
			ZipUtil.unzipFile(zipFile, strTempDir);
		}else{
			// No exception is thrown here, so callers cannot tell from this method whether any XML
			// was extracted.
			ServerLogger.debugThreadWarning("Zip file containing virus categories savlisting.zip does not exist locally");
		}
	}
	
	/**
	 * Each file is checked on its own, so either can be missing without affecting removal of the
	 * other.
	 */
	public void cleanup(){

		//delete if savzip file exists
		File zipFile = new File(zipFilePathStr);
		if(zipFile.exists()){
			ServerLogger.debugThreadFine("savlisting.zip file exists. Deleting file successful: " + Utility.delete(zipFilePathStr));
		}
		
		//delete if savxml file exists
		File xmlFile = new File(xmlFilePathStr);
		if(xmlFile.exists()){
			ServerLogger.debugThreadFine("savlisting.xml file exists. Deleting file successful: " + Utility.delete(xmlFilePathStr));
		}
	}
}
