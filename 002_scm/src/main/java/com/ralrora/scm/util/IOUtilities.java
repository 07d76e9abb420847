package com.ralrora.scm.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Vector;

public class IOUtilities
{
	public static final String VALID_PATH = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789~`!@#$%^&()-_+={}[]\\/:;,. ";


	public static <T extends OutputStream> AutoClose<T> getAutoCloseOutputStream(final T object) {
        // Closing goes through the helpers below, which ignore null and print errors instead of
        // throwing.
        return new AutoClose<T>(object, x -> closeOutputStream(x));
    }

	public static <T extends InputStream> AutoClose<T> getAutoCloseInputStream(final T object) {
	    return new AutoClose<T>(object, x -> closeInputStream(x));
	}

	public static <T extends Writer> AutoClose<T> getAutoCloseWriter(final T object) {
        return new AutoClose<T>(object, x -> closeWriter(x));
    }

    public static <T extends Reader> AutoClose<T> getAutoCloseableReader(final T object) {
        return new AutoClose<T>(object, x -> closeReader(x));
    }

    @Deprecated
	public static void closeOutputStream(OutputStream stream)
	{
		try
		{
			if (stream != null)
			{
				// The stream is flushed before closing so buffered bytes are written out.
				stream.flush();
				stream.close();
			}
		}
		catch (Exception ignore)
		{
			ignore.printStackTrace();
		}
	}

    @Deprecated
	public static void closeInputStream(InputStream stream)
	{
		try
		{
			if (stream != null)
			{
				stream.close();
			}
		}
		catch (Exception ignore)
		{
			ignore.printStackTrace();
		}
	}

	@Deprecated
    public static void closeWriter(Writer writer)
    {
        try
        {
            if (writer != null)
            {
                writer.close();
            }
        }
        catch (Exception ignore)
        {
            ignore.printStackTrace();
        }
    }

    @Deprecated
	public static void closeReader(Reader reader)
    {
        try
        {
            if (reader != null) {
                reader.close();
            }
        }
        catch (Exception ignore)
        {
            ignore.printStackTrace();
        }
    }

	/**
	 * Delete the file if it already existed
	 *
	 * @param file
	 */
	public static void deleteFile(File file)
	{
		try
		{
			if (file.exists())
			{
				if (!file.delete())
				{
					System.out.println("<fail to delete the file "
							+ file.getAbsolutePath() + ">");
				}
			}
		}
		catch (Exception ignore)
		{
			ignore.printStackTrace();
		}
	}

	/**
     * read stream data
     *
     * @param is
     *
     * @return the stream content decoded as UTF-8, or null if the stream is empty
     * @exception   IOException
     */
    public static String readInputStream(InputStream is) throws IOException
    {
        // Chunks are appended by reallocating to the new total. For example, two reads of 4086 and
        // 10 bytes give a 4096-byte array.
        int BUFFER = 4086;
        byte[] content = null;
        byte[] bytes = new byte[BUFFER];
        int total = 0;
        int count = -1;

        while ((count = is.read(bytes, 0, BUFFER)) != -1)
        {
            total += count;

            if (content == null)
            {
                // first time, just create one
                content = new byte[count];
                System.arraycopy(bytes, 0, content, 0, count);
            }
            else
            {
                // expand the original array
                byte[] newContent = new byte[total];

                // put existing bytes into the new array
                System.arraycopy(content, 0, newContent, 0, content.length);

                // put the new bytes into the new array
                System.arraycopy(bytes, 0, newContent, content.length, count);

                // the new array becomes THE array from now on
                content = newContent;
            }
        }

        if (content != null)
        {
            return new String(content, "UTF-8");
        }
        // An empty stream gives null, not "".
        return null;
    }

    /**
	 * Get one copy of the inputstream get from the path
	 *
	 * @param filePath
	 * @return InputStream
	 */
    public static InputStream getCopiedInputStream(String filePath) throws IOException
    {
        InputStream is = null;
        ByteArrayOutputStream outStream = null;
    	try
    	{
	    	is = new FileInputStream(filePath);
	    	byte[] buff = new byte[2048];
	    	int count = 0;
	    	outStream = new ByteArrayOutputStream();
	    	while ((count = is.read(buff, 0, buff.length)) != -1)
	    	{
	    		outStream.write(buff, 0, count);
	    	}

	    	// The whole file is held in memory, and the file itself is closed before returning.
	    	return (new ByteArrayInputStream(outStream.toByteArray()));
    	}
    	finally
    	{
    		closeOutputStream(outStream);
    		closeInputStream(is);
    	}

    }

    /**
     * calculate the checksum value of the passed in file
     *
     * @param testPhysicalFile
     * @return the checksum as a hex string, or an empty string if no digest is available
     */
	public static String getFileCheckSum( String testPhysicalFile)
	throws IOException
	{

		byte[] buf = new byte[4096];
		MessageDigest digest = null;


		try {
			digest = SymantecMessageDigest.getInstance();
		} catch (NoSuchAlgorithmException e1) {
			e1.printStackTrace();
			return "";
		}


		DigestInputStream dis = new DigestInputStream
		(
			new BufferedInputStream(new FileInputStream(testPhysicalFile)) ,
			digest
		);
		try {
			// DigestInputStream updates the digest as bytes are read, so the loop body is empty.
			while ( dis.read(buf) > 0 ) {
			}

			return Utility.toHexString(digest.digest());
		} finally {
			closeInputStream(dis);
		}

	}

	public static boolean isValidPath(String path)
	{
		if(StringUtilities.isEmpty(path)) return false;
		char[] cpath = path.toCharArray();
		for(int i=0; i<cpath.length; i++)
		{
			// The allowed set is ASCII letters, digits, space and the listed punctuation. Any
			// other character, including non-ASCII letters, fails.
			if(VALID_PATH.indexOf(cpath[i])==-1) return false;
		}
		return true;
	}

	/**
	 * Get disk of specified path
	 * @param path
	 * @return the disk part of the canonical path, or the path itself if it has none
	 */
	public static String getDisk(String path)
	{
		if(StringUtilities.isEmpty(path)) return path;
		File f = new File(path);

		try {
			String cpath = f.getCanonicalPath();
			int index_disk = cpath.indexOf(":");
			// With no colon, the original path is returned, not the canonical one. For example,
			// "C:\\x\\y" gives "C:".
			if(index_disk<0) return path;
			return cpath.substring(0, index_disk+1);
		} catch (IOException e) {
			return path;
		}
	}

	/*
	* This is the method used to check whether the given strDir
	* is a valid directory or not, if it doesn't exist, whether
	* it can be created or not, if it exists, whether it was denied
	* of enumerating or not
	* return value: -2:disk name is invalid
				-1:empty directory was provided,
				0:directory exists and no problem with it
				1:the path can be created
		       11:an existing file was provided
	               12:not enough privilege to create directory
		       13:the path is deined of enumerating or reading
	* the 2nd argument will contain the invalid direcory name which
	* can cause problems
	*/
	public static int isValidDir(String strDir, StringBuffer invalidDir)
	{
		int iResult = -2;
		// When the caller passes null, the invalid directory name is written to a local buffer and
		// lost.
		if(invalidDir==null) invalidDir = new StringBuffer("");
		String tempString;
		String strParent;
		int i;
		File tempFile = null;
		if((strDir==null)||(strDir.length()<=0))
			return -1;
		if(strDir.endsWith(File.separator))
			strDir = strDir.substring(0, strDir.length()-1);
		else if ((strDir.indexOf(":")>0) && !(strDir.trim().endsWith(":")))
		{
			//if current disk name doesn't exist, return -2
			int index = strDir.indexOf(":");
			// For "C:foo" the prefix "C:f" lacks a separator, so -2 is returned. "C:\\foo" passes.
			tempString = strDir.substring(0, index+2);
			if(!tempString.endsWith(File.separator)) return -2;
		}
		File f = new File(strDir);
		if(!f.exists()) {
			iResult = 12;
			// Index 0 holds the requested path. Higher indexes hold its missing ancestors, up to
			// just below the nearest existing one.
			Vector<String> vParents = new Vector<String>();
			vParents.addElement(strDir);
			tempFile = new File(strDir);
			strParent = tempFile.getParent();
			while(strParent!=null) {
				tempFile = new File(strParent);
				if(tempFile.exists()) {
					strParent = tempFile.getAbsolutePath();
					iResult = 1;
					break;
				}
				else {
					vParents.addElement(strParent);
				}
			tempFile = new File(strParent);
			strParent = tempFile.getParent();
			}
			if(strParent==null)
				strParent = "";
			// The nearest existing ancestor, or "" if none exists, is published as a system
			// property.
			System.getProperties().setProperty("existing.parent.dir",
					strParent);
			System.out.println("<existing.parent.dir, " +
					System.getProperties().getProperty(
							"existing.parent.dir")+" >");
			if(iResult==1) {
				i = 0;
				i = vParents.size()-1;
				// Directories are created from the outermost missing ancestor inward to test
				// whether creation is allowed.
				while(i>-1) {
					tempFile = new File(vParents.elementAt(i));
					if(tempFile.mkdir()) {
						i--;
                	}
					else {
						invalidDir.append(tempFile.getAbsolutePath());
						strParent = vParents.elementAt(i);
						iResult = 12;
						// The step back skips the directory that failed, so only the ones actually
						// created are deleted below.
						i++;
						break;
					}
				}
				if(iResult==1)
				i = 0;
				for(;i<vParents.size();i++) {
					tempFile = new File(vParents.elementAt(i));
					if(!tempFile.delete())
						System.out.println(
							"<fail to delete the temp file >");
				}
			}
			else {
				invalidDir.append(tempFile.getAbsolutePath());
				// When no ancestor exists at all, the result is 13, and invalidDir gets the
				// topmost path tried.
				iResult = 13;
			}
			return iResult;
		}
		else if(f.isFile()) iResult = 11;
		else if(f.isDirectory()) iResult = 0;
		else iResult = -1;
		return iResult;
	}

	public static  boolean isValidFile(String strFile)
	{
		if((strFile==null)||(strFile.length()<=0))
			return false;
		File file = new File(strFile);
		if(!file.exists()||!file.isFile())
			return false;
		return true;
	}

	public static boolean deleteDir(File dir)
	{
		// list() is null for a plain file, so files are deleted too. The first failure stops the
		// walk and leaves earlier deletions in place.
		String[] children=dir.list();
		if (null!=children)
		{
			for(int i=0;i<children.length;i++)
			{
				boolean success = deleteDir(new File(dir, children[i]));
				if (!success)	{
					System.out.println("deleteDir: Fail to delete file " + children[i]);
			    	return false;
				}
			}
		}
		return dir.delete();
	}

	/**
	 * Renames src to dst, optionally deleting an existing dst first;
	 * each step is retried a few times with a pause in between
	 */
	public static boolean renameFile(File src, File dst, boolean deleteDst)
	{
		final int RETRY_CNT = 5;
		final int RETRY_INTERVAL = 2000;
		int i = 0;
		String srcPath = "";
		String dstPath = "";
		try {
			srcPath = src.getCanonicalPath();
			dstPath = dst.getCanonicalPath();
		} catch (IOException ignore) {
			ignore.printStackTrace();
		}

		if (!src.exists())
		{
			System.out.println("renameFile: Source file does not exist : "+srcPath);
			return false;
		}

		if (dst.exists())
		{
			if (deleteDst)
			{
				// The counter runs down from 5. Reaching 0 means all attempts failed. Each failure
				// waits 2 s, so up to 10 s per step. Interrupts are ignored.
				for (i = RETRY_CNT; i > 0; i--)
				{
					if (deleteDir(dst))
					{
						break;
					}

					System.out.println("Try#"+i+":Fail to delete destinate file : "+dstPath);
					try {
						Thread.sleep(RETRY_INTERVAL);
					} catch (InterruptedException ignore) {
						;
					}
				}

				if (i <= 0)
				{
					System.out.println("renameFile:Fail to delete destinate file : "+dstPath);
					return false;
				}
			}
			else
			{
				System.out.println("renameFile: Destinate file already exist : "+dstPath);
				return false;
			}
		}

		for (i = RETRY_CNT; i > 0; i--)
		{
			if (src.renameTo(dst))
			{
				break;
			}

			System.out.println("Try#"+i+":Fail to rename file from "+srcPath+" to "+dstPath);
			try {
				Thread.sleep(RETRY_INTERVAL);
			} catch (InterruptedException ignore) {
				;
			}
		}

		if (i > 0)
		{
			System.out.println("renameFile:Succeed to rename file from "+srcPath+" to "+dstPath);
			return true;
		}
		else
		{
			System.out.println("renameFile:Fail to rename file from "+srcPath+" to "+dstPath);
			return false;
		}
	}

	/**
	 * Cleans up file content
	 * @param pathToFileOnClient
	 * @return true if file exists and is cleaned up, false otherwise
	 */
	public static boolean cleanupFileContent(String pathToFileOnClient)
	{
		System.out.println(IOUtilities.class.getName() + ": IOUtilities> cleanupFileContent>> Cleaning up file content of "
						+ pathToFileOnClient);
		OutputStream outputStream = null;
		boolean fileContentCleaned = false;

		try {
    	    File file = new File(pathToFileOnClient);
    	    	if (file.exists())
        	{
                // Opening without append truncates the file to zero length. The empty write adds
                // nothing.
                outputStream = new BufferedOutputStream(new FileOutputStream(file));
                    outputStream.write("".getBytes("UTF-8"));
    				outputStream.flush();
    				fileContentCleaned = true;
                System.out.println(IOUtilities.class.getName() + ": IOUtilities> cleanupFileContent>> File content cleaned." );
	    	}
			else
			{
				System.out.println(IOUtilities.class.getName() + ": IOUtilities> cleanupFileContent>> File [" + pathToFileOnClient +"] does not exist.");
			}
        }
        catch (IOException ioe)
        {
            System.out.println( IOUtilities.class.getName() + "IOUtilities> cleanupFileContent>> File ["
                                    + pathToFileOnClient +
                                    "] content cleanup failed. IOException message is " + ioe.getMessage());
            ioe.printStackTrace();
        }
        catch(SecurityException se)
        {
        	System.out.println(IOUtilities.class.getName() + ": IOUtilities> cleanupFileContent>> File ["
					+ pathToFileOnClient +
					"] content cleanup failed. SecurityException message is " + se.getMessage());
            se.printStackTrace();
        }
		finally
		{
			closeOutputStream(outputStream);
		}

		return fileContentCleaned;
	}


	/*
	 * Creates a File object for file and call f.getCanonicalPath() to resolve the file completely into
	 * the absolute path.
	 */
	public static String getCanonicalPath (String filePath) throws IOException
	{
		File f = new File(filePath);
		return f.getCanonicalPath();
	}

	/*
	 * This method creates a new file using the File object. In case the file creation fails,
	 * the method again attempts to create the file up to the value of retryCount with an interval
	 * of retryInterval milliseconds.
	 */
	public static boolean createNewFile(File file, int retryCount, long retryInterval)
	{

		boolean isFileCreated = false;

		// A retryCount of 0 or less makes no attempt and returns false. An existing file counts as
		// a failure and is retried.
		for(int index = 1; index <= retryCount; index++)
		{
			isFileCreated = createNewFile( file );
			if(isFileCreated == true)
			{
				// File was created, break out of the loop.
				break;
			}

			// sleep for retryInterval milliseconds
			try {
				// The sleep also follows the final failed attempt.
				Thread.sleep(retryInterval);
			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}
			// In case the last attempt fails, print the error trace
			if(index == retryCount)
			{
				StringBuffer buffer = new StringBuffer( "Creation of new file failed with retry count of ");
				buffer.append(retryCount).append(" with an interval of ").append(retryInterval).
					append(". File:").append(file.getAbsolutePath());
				System.out.println(buffer.toString());
			}
		}

		return isFileCreated;
	}

	/*
	 * This method creates a new file using the File object.
	 */
	public static boolean createNewFile(File file)
	{
		boolean result = false;

		try{
			// This is false when the file already exists.
			if(file.createNewFile())
			{
				result = true;
			}
		}
		catch(Exception ex)
		{
			System.out.println("Creation of file failed with exception: " + ex.getMessage());
			ex.printStackTrace();
		}

		return result;
	}
}
