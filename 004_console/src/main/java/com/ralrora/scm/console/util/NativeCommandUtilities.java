/*
 * Copies helper executables packaged as resources beside ConsoleMain into a directory on disk, and
 * runs one of them to check free disk space. Both copy methods stream a resource into a file and
 * return the directory, not the file path, so callers add the file name themselves.
 * checkDiskSpaceInConsole copies ScmHelper.exe to the temp directory, gets the free bytes of a
 * disk from it through PackageUtil.runScmHelper, and deletes the copied file afterwards.
 */
package com.ralrora.scm.console.util;

import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.LoggerUtilities;
import com.ralrora.scm.util.PackageUtil;
import com.ralrora.scm.util.Utility;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Properties;

/**
 * Utilities to extract bundled native helper executables and run checks with them.
 */
public class NativeCommandUtilities 
{
	
	
	/***	 
	 * Directory containing ConsoleMain.class
	 * @return String containing the parent directory of the ConsoleMain.class resource
	 */
	public static String getConsoleMainClassDir() 
	{
	    // Locate well known resource: ConsoleMain.class
		URL url = ConsoleMain.class.getResource("ConsoleMain.class");
		// The path is built from the URL's text, so the result keeps the URL scheme, e.g.
		// "file:/opt/app/com/x/ConsoleMain.class" gives "file:/opt/app/com/x"; backslashes that
		// File adds on Windows are turned back into forward slashes.
		File fileUrl = new File(url.toString());
		String parentDir = fileUrl.getParent();
		parentDir = parentDir.replaceAll("\\\\","/");
		
		return parentDir;
	}// end getConsoleMainClassDir()
	
	 
	/**
	 * Removes at most one trailing slash or backslash, e.g. "/tmp/" becomes "/tmp".
	 */
	public static String getTempDir()
	{
		String temp = System.getProperty("java.io.tmpdir");
		if (temp.endsWith("\\") || temp.endsWith("/"))
			temp = temp.substring(0, temp.length()-1);
		
        return temp;
	}

	
	/**
	 * Copies into Utility.getTempDir(), not getTempDir above; in unit-test mode a missing resource
	 * is read from the Catalina home bin directory instead.
	 */
	public static String buildConsoleExe( String exeFileName) throws java.io.IOException
	{
		return buildConsoleExecutionTempPath(exeFileName, Utility.getTempDir(), Env.isUnitTest());
	}
	
	
	/**
	 * Returns the target directory, so the written file is tmpdir + separator + fileName. Outside
	 * unit tests a missing resource throws IOException. If the output file cannot be opened, the
	 * exception reaches the caller; a read or write error during the copy is logged and the
	 * directory is still returned, the same as on success.
	 */
	public static String buildConsoleExecutionTempPath (String fileName, String targetDir, boolean isUnitTest) throws FileNotFoundException, IOException
	{
		InputStream in = ConsoleMain.class.getResourceAsStream(fileName);
		BufferedInputStream bis = new BufferedInputStream(in);
		if (null == in)
		{
		    if (!isUnitTest) 
			{
				throw new IOException ("Failed to extract " + fileName + " from " + ConsoleMain.class.getProtectionDomain().getCodeSource().getLocation().toString() + " to " + targetDir);
			} 
		    else 
			{
    			// Unit tests load the file from the catalina home bin directory
    			in = new FileInputStream(new File(Utility.getCatalinaHomeBinDir() + java.io.File.separator + fileName));
    			bis = new BufferedInputStream(in);
			}
		    
		}

		// A null or empty target falls back to java.io.tmpdir, and one trailing separator is cut
		// so the joined path has no doubled separator.
		String tmpdir = targetDir;
		if ((tmpdir == null) || (tmpdir.length() < 1))
			tmpdir = System.getProperty("java.io.tmpdir");
		if ((tmpdir.endsWith("\\")) || (tmpdir.endsWith("/"))) 
			{
			tmpdir = tmpdir.substring(0,tmpdir.length()-1);
			}
		
		OutputStream out = new BufferedOutputStream(new FileOutputStream(tmpdir + java.io.File.separator + fileName));
		try 
		{	
			byte[] buffer = new byte[1024];
			int cnt;
			for (cnt = bis.read(buffer); cnt > 0; cnt = bis.read(buffer))
			{
				out.write(buffer, 0, cnt);
			}
			out.flush();
		} 
		
		catch (java.io.IOException ioe)
		{
			System.err.println ("buildConsoleExecutionTempPath>> Exception: "+ioe.getMessage());
			ConsoleLogger.log (ioe);
			return tmpdir;
		}
		finally
		{
		    // Runs on every exit, including the return in the catch, so the resource stream and
		    // the output file are closed either way.
		    IOUtilities.closeInputStream(in);
		    IOUtilities.closeInputStream(bis);
		    IOUtilities.closeOutputStream(out);
		}
	    
		
		return tmpdir;
	}

	
	
	/**
	 * Same copy as buildConsoleExecutionTempPath, but with no unit-test fallback and with a
	 * separate target name; synchronized, so calls to this method run one at a time.
	 */
	private synchronized static String buildConsoleExe(String sourceExeFileName, String targetExeFileName, 
			String exeTargetDir) throws java.io.IOException
	{
		InputStream in = ConsoleMain.class.getResourceAsStream(sourceExeFileName);
		BufferedInputStream bis = new BufferedInputStream(in);
		if (null == in)
		{
			throw new IOException ("Failed to extract "+ sourceExeFileName +" from "+ ConsoleMain.class.getProtectionDomain().getCodeSource().getLocation().toString() + " to " + exeTargetDir);
		}

		String tmpdir = exeTargetDir;
		if ((tmpdir == null) || (tmpdir.length() < 1))
			tmpdir = System.getProperty("java.io.tmpdir");
		if ((tmpdir.endsWith("\\")) || (tmpdir.endsWith("/"))) 
			{
			tmpdir = tmpdir.substring(0,tmpdir.length()-1);
			}
		
		// A null or blank target name writes the file under the resource's own name.
		if (targetExeFileName == null || targetExeFileName.trim().length() == 0) {
			targetExeFileName = sourceExeFileName;
		}
		
		OutputStream out = new BufferedOutputStream(new FileOutputStream(tmpdir + java.io.File.separator + targetExeFileName));
		try 
		{	
		    byte[] buffer = new byte[1024];
			int cnt;
			for (cnt = bis.read(buffer); cnt > 0; cnt = bis.read(buffer))
			{
				out.write(buffer, 0, cnt);
			}
			out.flush();
		} 
		catch (java.io.IOException e)
		{
			ConsoleLogger.log(e);
			return tmpdir;
		}
		finally
		{
		    IOUtilities.closeInputStream(in);
		    IOUtilities.closeInputStream(bis);
		    IOUtilities.closeOutputStream(out);
		}
		
		return tmpdir;
	}
	

	
	
	/**
	 * Returns true only when the helper reports strictly more free bytes than sizeRequired, e.g.
	 * FreeBytes 500 with sizeRequired 500 gives false; an empty disk, no directory, no properties,
	 * or a missing or unparsable FreeBytes each log and return false.
	 */
	public static boolean checkDiskSpaceInConsole(String disk, long sizeRequired) throws java.io.IOException
	{
		long freeBytes = -1L;
		String exeDir = null;
		try
		{
		
		if ((null == disk) || (disk.length() < 1))
		{
			ConsoleLogger.log ("NativeCommandUtilities>> checkDiskSpaceInConsole: Error-> disk is invalid!");
			return false;
		}
		// A disk ending in a backslash gets a second one, so "C:\" is passed as "C:\\" inside the
		// quotes.
		if (disk.endsWith("\\")) disk+="\\";
		
		exeDir = buildConsoleExe("ScmHelper.exe");
		if ((null == exeDir) || (exeDir.length() < 1))
		{
			ConsoleLogger.log ("NativeCommandUtilities>> checkDiskSpaceInConsole: Warning-> no exe dir!");
			return false;
		}
		String action = "GetDiskSpace";
		String actionParams = "\"" + disk + "\"";
		Properties props = PackageUtil.runScmHelper(exeDir, action, actionParams);
		if (null == props)
		{
			ConsoleLogger.log ("NativeCommandUtilities>> checkDiskSpaceInConsole: Warning-> no props returned!");
			return false;
		}
		String errorCode = props.getProperty("ErrorCode");
		if ((null == errorCode) || (errorCode.length() < 1))
			errorCode = "<unknown>";
		String strFreeBytes = props.getProperty("FreeBytes");
		if (null == strFreeBytes)
		{
			ConsoleLogger.log ("NativeCommandUtilities>> checkDiskSpaceInConsole: Warning-> no props returned! ErrorCode="+errorCode);
			return false;
		}
		try 
		{
			// If parsing fails, freeBytes stays -1, and the check below turns that into false.
			freeBytes = Long.parseLong(strFreeBytes);
		}
		catch (Exception e)
		{
			LoggerUtilities.logException(e);
		}
		
		if (freeBytes < 0)
		{
			ConsoleLogger.log ("NativeCommandUtilities>> checkDiskSpaceInConsole: Warning-> no props returned! strFreeBytes="+strFreeBytes+", ErrorCode="+errorCode);
			return false;
		}
		} finally
		{
			// Deletes the copied ScmHelper.exe on every exit once a directory was returned, the
			// early false returns included.
			if (null != exeDir && exeDir.length() > 0)
				Utility.deleteFile(exeDir + File.separator + "ScmHelper.exe");
		}
		
		ConsoleLogger.log("NativeCommandUtilities>> checkDiskSpaceInConsole: OK! freeBytes=" + freeBytes + ", sizeRequired="+sizeRequired);
		return freeBytes > sizeRequired;
	}

	
	
	/**
	 * Writes the SaSetupWrapper.exe resource as SsaWrapper.exe in targetDir, or in java.io.tmpdir
	 * when targetDir is blank.
	 */
	public static String extractSsawrapper(String targetDir) throws java.io.IOException
	{
		return buildConsoleExe("SaSetupWrapper.exe", "SsaWrapper.exe",  targetDir);
	}
	
}// end NativeCommandUtilities
