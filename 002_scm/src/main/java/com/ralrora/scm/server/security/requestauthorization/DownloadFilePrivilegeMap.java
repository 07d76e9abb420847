package com.ralrora.scm.server.security.requestauthorization;

import com.ralrora.scm.common.action.DownloadFiles;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
* This class maps download paths of privileged files to their authorization data. This class is implemented as a thread safe singleton
*/
public class DownloadFilePrivilegeMap extends HashMap<String, DownloadFileData>
{
    private static final long serialVersionUID = 1L;

    /**
     * Method to look up the authorization data for the URI requested for download.
     * The check is case insensitive. It only checks if the download requested URI starts with 
     * folders which represents downloadable privileged files.
     * @param downloadURI - This is a request for download.
     * @return - the data of the matching privileged download path, or null if none matches
     */
    public DownloadFileData getDownloadFileData(String downloadURI)
    {
    	if(downloadURI != null)
    	{
    		// HashMap iteration order is unspecified. If one key is a prefix of another, which
    		// entry is returned is not fixed.
    		Iterator<Map.Entry<String, DownloadFileData>> entries = this.entrySet().iterator();
    		
    		while (entries.hasNext()) 
    		{
    			Map.Entry<String, DownloadFileData> entry = entries.next();    			
    			// Both the key and the request are compared in lower case, so the match ignores
    			// case.
    			String key = entry.getKey().toLowerCase();
    			downloadURI = downloadURI.toLowerCase();
    			// This is a prefix match. For example, a key "/a/b" matches the request
    			// "/A/B/x.zip".
    			if (downloadURI.startsWith(key))
    			{
    				return entry.getValue();
    			}
    		}
    	}
     	    	
    	return null;
    }
    
	/**
	 * Private so that the only instance comes from getInstance. Each value holds the one
	 * lowercased file name allowed under its path.
	 */
	private DownloadFilePrivilegeMap()
	{
		this.put(DownloadFiles.APP_REMOVER_PATH, 
				new DownloadFileData("TPAR.ZIP".toLowerCase()));

		this.put(DownloadFiles.CLEANWIPE_PATH,
			    new DownloadFileData("CleanWipe.ZIP".toLowerCase()));
		// Full package cache download
   		this.put(DownloadFiles.PACKAGE_CACHE_FULL_PATH,
			    new DownloadFileData("FULL.ZIP".toLowerCase()));		

		this.put(DownloadFiles.SYLINK_DROP_EXE_MAC_PATH,
				new DownloadFileData("SylinkDrop".toLowerCase()));
		
		this.put(DownloadFiles.SYLINK_DROP_EXE_WIN_PATH,
				new DownloadFileData("SylinkDrop.exe".toLowerCase()));

		this.put(DownloadFiles.SERVER_XML_PATH,
				new DownloadFileData("server.xml".toLowerCase()));
		
		this.put(DownloadFiles.KEYSTORE_JKS_PATH,
				new DownloadFileData("keystore.jks".toLowerCase()));
	}

	/**
	 * The method is implemented as thread safe singleton. 
	 * Hence, users of this class need not perform any synchronization of their own.
	 * 
	 * @return The DownloadFilePrivilegeMap instance of this class.
	 */
	public static synchronized DownloadFilePrivilegeMap getInstance()
	{
		// Created lazily under the class lock, so every caller gets the same instance.
		if(thisInstance == null)
		{
			thisInstance = new DownloadFilePrivilegeMap();
		}
		return thisInstance;
	}

	/**
	 * Set once by getInstance and never reset.
	 */
	private static DownloadFilePrivilegeMap thisInstance = null;
}
