/*
 * Locates the license directory under the servlet container's home and reads or rewrites license
 * files there as UTF-8 text. Each of the three file-name getters builds on getPath and throws when
 * the catalina.home system property is unset or blank, while getLicensePath returns null in that
 * case instead. getFileContents and writeFileContents take full paths, and writing only works on a
 * file that already exists.
 */
package com.ralrora.scm.common.license;

import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.Utility;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

public class LicenseFileHelper
{
    public static final String TRIAL_LICENSE_FILE = "sep.slf";
    
    public static final String UPGRADE_LICENSE_FILE = "sep.slf";
    
    public static final String OD_LICENSE_FILE = "sep_od.slf";
    
    private static String licenseFileExtension =".slf";
    
    private static String getPath()
    {
        String retVal = null;
        // The empty default makes an unset property and a blank one both end in a null result.
        String rootPath = System.getProperty("catalina.home", "");
        if (rootPath != null && !rootPath.trim().equals("")) {
            // The returned directory already ends with a separator.
            retVal = rootPath + File.separator + "etc" + File.separator + "license" + File.separator;
        }
        return  retVal;
    }
    
    public static String getTrialwareFileName() throws Exception
    {
        String licensePath = getPath();
        if (licensePath == null)
        {
            throw new Exception("null license path");
        }
        
        return licensePath +
                    File.separator + TRIAL_LICENSE_FILE;
    }
    
    public static String getUpgradeLicenseFileName() throws Exception
    {
        String licensePath = getPath();
        if (licensePath == null)
        {
            throw new Exception("null license path");
        }
        
        return licensePath +
                    File.separator + UPGRADE_LICENSE_FILE;
    }
    
    public static String getODLicenseFileName() throws Exception
    {
        String licensePath = getPath();
        if (licensePath == null)
        {
            throw new Exception("null license path");
        }
        
        return licensePath +
                File.separator + OD_LICENSE_FILE;
    }
    
    public static String getLicensePath()
    {
        return getPath();
    }
    
    public static String getLicenseFileExtension()
    {
        return licenseFileExtension;
    }
	
    public static String getFileContents(String fileName) throws Exception
    {
    	String retVal = null;
    	
    	if (fileName == null)
    	{
    		throw new Exception("Invalid input");
    	}
    	
    	InputStream is = null;
    	
    	try {
    		is = new FileInputStream(new File(fileName));
    	
    		BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF8"));
    		char[] buffer = new char[1024];
    	
    		// Reads in 1024-character chunks until read returns -1; an empty file never enters the
    		// loop, so the method returns null rather than an empty string.
    		int len = reader.read(buffer);
    		if (len > 0)
    		{
    			StringBuffer fileData = new StringBuffer();

                while (len > 0)
                {
                    fileData.append(buffer, 0, len);
                    len = reader.read(buffer);
                }
                retVal = fileData.toString();
    		}
    	
    		reader.close();
    		is.close();
    	} catch (IOException e) {
    		// Any IOException, including a missing file from the FileInputStream constructor,
    		// closes the stream if it was opened and is rethrown to the caller.
    		e.printStackTrace();
    		
    		// try to close the input stream if it is opened
    		try {
    			if (is != null)
    				is.close();
    		} catch (IOException ex) {
    			ex.printStackTrace();
    		}
    		
    		throw e;
    	}
    	
    	return retVal;
    }
    
    public static void writeFileContents(String fileName, String contents)
    throws Exception
    {
        if (fileName == null || contents == null)
        {
            throw new Exception("Invalid inputs");
        }

        File file = new File(fileName);
        // This method never creates a missing file.
        if (!file.exists()) {
            throw new Exception(fileName + " does not exist");
        }
        
        if (!file.canWrite()) {
            // An existing but unwritable file is deleted through Utility.delete and created again
            // empty; if createNewFile returns false, as it does when the file is still there, the
            // exception below ends the call.
            Utility.delete(file);
            if (!file.createNewFile()) {
                throw new Exception(fileName + " fails to be created.");
            }
        }
        
        OutputStream os=null;
        try
        {
            // FileOutputStream opens in overwrite mode, so the old contents are replaced, and the
            // finally block closes the stream whether or not the write fails.
            os=new BufferedOutputStream(new FileOutputStream(fileName));
            os.write(contents.getBytes("UTF8"));
           os.flush();
        }
        catch (Exception e)
        {
            e.printStackTrace();

            throw e;
        } finally {
        	IOUtilities.closeOutputStream(os);
        }
    }
}
