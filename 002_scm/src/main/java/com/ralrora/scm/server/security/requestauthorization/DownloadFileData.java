/*
 * Holds the lower-cased file names that one privileged download path may serve, and decides
 * whether a requested path names one of them. The install root is resolved once, in the static
 * block, as the canonical parent of the server home. isPrivilegedFile then requires three things:
 * the file exists, its canonical path lies under that root, and its last path segment is in the
 * list.
 */
package com.ralrora.scm.server.security.requestauthorization;

import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.server.util.ScmProperties;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * This class is encapsulates the data required to authorize downloading of any privileged file.
 * Downloading of the following files requires authorization:
 * 1. Application remover tool (TPAR.ZIP)
 * 2. CleanWipe tools (CleanWipe.ZIP)
 * 3. Full Package Cache (FULL.ZIP)
 * 4. SylinkDrop (Mac)
 * 5. SylinkDrop.exe
 * 6. server.xml
 * 7. keystore.jks
 *
 */
public class DownloadFileData
{
	private static String SEPM_ROOT = "";
	
	static {
		try {
			SEPM_ROOT = new File(ScmProperties.getServerHome()+File.separator+"..").getCanonicalPath();
		}catch(IOException io){io.printStackTrace();}
	}
	
	/**
	 * The name is stored as given, so callers pass it in lower case, because isPrivilegedFile
	 * compares against lower-cased names.
	 */
	public DownloadFileData(String fileName)
	{
		fileNamesList.add(fileName);
	}
	
	public DownloadFileData(String fileNames[])
	{
		if(fileNames != null)
		{
			for(String fileName : fileNames)
			{
				fileNamesList.add(fileName.toLowerCase());
			}
		}
	}
	
	public List<String> getFileNames()
	{
		return fileNamesList;
	}
	
	public boolean isPrivilegedFile(String downloadURI)
	{
		boolean isValidURI = false;
		
		if ( downloadURI != null ) {
			File downLoadFile = new File(downloadURI);
			
			if(downLoadFile.exists()) {
				try {
				    String downLoadFileCanonicalPath = downLoadFile.getCanonicalPath();
				    
				    if ( downLoadFileCanonicalPath.toLowerCase().startsWith(SEPM_ROOT.toLowerCase())) {
				    	// The name is whatever follows the last backslash; with no backslash, -1 +
				    	// 1 gives 0 and the whole path is taken. For example, ...\tools\TPAR.ZIP
				    	// yields TPAR.ZIP, which is checked as tpar.zip.
				    	int fileNameStartIndex = downLoadFileCanonicalPath.lastIndexOf("\\")+1;
					
				    	if ( fileNameStartIndex < downLoadFileCanonicalPath.length()) {
				    		String fileName = downLoadFileCanonicalPath.substring(fileNameStartIndex);
					    
				    		if ( !StringUtilities.isEmpty(fileName)) {
				    			isValidURI = fileNamesList.contains(fileName.toLowerCase());
				    		}
				    	}
				    }
				}catch(IOException ie){				
					ie.printStackTrace();
					isValidURI = false;
				}
			}
		}
		
		return isValidURI;
	}
	
	private List<String> fileNamesList = new ArrayList<String>();
}
