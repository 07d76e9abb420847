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
import java.util.zip.ZipOutputStream;

public class IOUtilities {
	public static final String VALID_PATH = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789~`!@#$%^&()-_+={}[]\\/:;,. ";

	/**
	 * this is a wrap method of 'OutputStream.close( method of
	 * '<code>java.io.OutputStream</code>'
	 * 
	 */
	public static void closeOutputStream(OutputStream os) {
		try {
			if (os != null) {
				os.flush();
				os.close();
			}
		} catch (Exception ignore) {
			ignore.printStackTrace();
		}
	}

	public static void closeZipOutputStream(ZipOutputStream os) {
		try {
			if (os != null) {
				os.finish();
				os.close();
				os = null;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * this is a wrap method of 'InputStream.close( method of
	 * '<code>java.io.InputStream</code>'
	 * 
	 */
	public static void closeInputStream(InputStream is) {
		try {
			if (is != null) {
				is.close();
			}
		} catch (Exception ignore) {
			ignore.printStackTrace();
		}
	}

	/**
	 * this is a wrap method of 'Writer.close( method of
	 * '<code>java.io.Writer</code>'
	 * 
	 */
	public static void closeWriter(Writer wr) {
		try {
			if (wr != null) {
				wr.close();
			}
		} catch (Exception ignore) {
			ignore.printStackTrace();
		}
	}

	/**
	 * this is a wrap method of 'Reader.close( method of
	 * '<code>java.io.Reader</code>'
	 * 
	 */
	public static void closeReader(Reader srd) {
		try {
			if (srd != null) {
				srd.close();
			}
		} catch (Exception ignore) {
			ignore.printStackTrace();
		}
	}

	/**
	 * this is a wrap method of 'File.delete( method of
	 * '<code>java.io.File</code>'
	 * 
	 *
	 */
	public static void deleteFile(File f) {
		try {
			if (f.exists()) {
				if (!f.delete()) {
					System.out.println("<fail to delete the file " + f.getAbsolutePath() + ">");
				}
			}
		} catch (Exception ignore) {
			ignore.printStackTrace();
		}
	}

	/**
	 * 
	 * read the file content from a specific inputstream
	 * 
	 * @param is
	 *            java.io.InputStream
	 * @return the file content
	 * @exception IOException
	 */
	public static String readInputStream(InputStream is)
		throws IOException {
		// Bytes are gathered across reads and decoded as UTF-8 only once at the end, so a
		// multi-byte character split between two reads still decodes correctly.
		int BUFFER = 4086;
		byte[] content = null;
		byte[] bytes = new byte[BUFFER];
		int total = 0;
		int count = -1;
		while ((count = is.read(bytes, 0, BUFFER)) != -1) {
			total += count;
			if (content == null) {
				content = new byte[count];
				System.arraycopy(bytes, 0, content, 0, count);
			} else {
				// Each read after the first allocates a new array of the running total and copies
				// everything gathered so far, so the cost grows with the square of the input size.
				byte[] newContent = new byte[total];
				System.arraycopy(content, 0, newContent, 0, content.length);
				System.arraycopy(bytes, 0, newContent, content.length, count);
				content = newContent;
			}
		}
		// An empty stream never allocates content, so this returns an empty string rather than
		// decoding null.
		if (content == null) {
			return "";
		}
		return new String(content, "UTF-8");
	}

	/**
	 * 
	 * Get an InputStream which is a copy of the real InputStream of the given file
	 * path
	 * 
	 * @param filePath
	 * @return
	 * @throws IOException
	 */
	public static InputStream getCopiedInputStream(String filePath)
		throws IOException {
		FileInputStream is = null;
		ByteArrayOutputStream outStream = null;
		try {
			is = new FileInputStream(filePath);
			byte[] buff = new byte[2048];
			int count = 0;
			outStream = new ByteArrayOutputStream();
			while ((count = is.read(buff, 0, 2048)) != -1) {
				outStream.write(buff, 0, count);
			}
			// The whole file is held in memory, so the returned stream stays readable after the
			// file stream is closed below.
			return new ByteArrayInputStream(outStream.toByteArray());
		} finally {
			closeOutputStream(outStream);
			closeInputStream(is);
		}
	}

	/**
	 * 
	 * Calculate the checksum of a specific physical file, and return the hex string
	 * of the checksum
	 * 
	 * 
	 * @param testPhysicalFile
	 *            The physical file for checksum calculating
	 * @return The hex string of the digest value
	 * @exception IOException
	 */
	public static String getFileCheckSum(String testPhysicalFile)
		throws IOException {
		MessageDigest digest = null;
		try {
			digest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			// When MD5 is unavailable, the caller gets an empty string, not an exception.
			return "";
		}
		DigestInputStream dis = new DigestInputStream(new BufferedInputStream(new FileInputStream(testPhysicalFile)),
				digest);
		try {
			byte[] buf = new byte[4096];
			// Reading through the DigestInputStream feeds every byte into the digest, so the loop
			// needs no body. It stops on a zero-length read as well as at end of stream.
			while (dis.read(buf) > 0) {

			}
			return Utility.toHexString(digest.digest());
		} finally {
			closeInputStream(dis);
		}
	}

	/**
	 * 
	 * Validate whether the filepath is a valid local file path in windows platform
	 * 
	 * @param aPath
	 *            -- a file path
	 * @return boolean - true if the file path is valid
	 */
	public static boolean isValidPath(String aPath) {
		if (StringUtilities.isEmpty(aPath)) {
			return false;
		}
		char[] cpath = aPath.toCharArray();
		for (int i = 0; i < cpath.length; i++) {
			// Only characters in VALID_PATH are accepted, so any character outside it, including
			// non-ASCII letters, makes the path invalid.
			if (VALID_PATH.indexOf(cpath[i]) == -1) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Get the disk partition of specific path
	 * 
	 */
	public static String getDisk(String aPath) {
		if (StringUtilities.isEmpty(aPath)) {
			return aPath;
		}
		File file = new File(aPath);
		try {
			String canonicalPath = file.getCanonicalPath();
			// Returns everything up to and including the first colon of the canonical path, e.g.
			// "C:". A path with no colon, or one that cannot be canonicalised, is returned
			// unchanged.
			int index_disk = canonicalPath.indexOf(":");
			if (index_disk < 0) {
				return aPath;
			}
			return canonicalPath.substring(0, index_disk + 1);
		} catch (java.io.IOException ex) {
			return aPath;
		}
	}

	/**
	 * this method checks whether the specified dir is valid, return a int value for
	 * the valid statue<br>
	 * 
	 * 1 -- the input directory does not exit, but can be created. 0 -- the input
	 * directory exists, and meanwhile is a valid directory. -1 -- the input
	 * directory name is invalid. <br>
	 * -2 -- the root disk of the input string does not exist, need not check 12 --
	 * the input directory does not exit, and cannot be created 11 -- the specific
	 * 'dir' is not a directory, but a existing file 13 -- the directory is not
	 * exists and cannot be created
	 * 
	 * 
	 * @param strDir
	 * @param invalidDir
	 *            : [output] a invalid created dir
	 * @return
	 */

	public static int isValidDir(String strDir, StringBuffer invalidDir) {
		int iResult = -2; // by default as the root disk is not exists
		String strParent;
		if (invalidDir == null) {
			// A null buffer is replaced by a local one, so the caller cannot see the failing
			// directory in that case.
			invalidDir = new StringBuffer("");
		}
		if ((strDir == null) || (strDir.length() <= 0)) {
			return -1;
		} else {
			if (strDir.endsWith(File.separator)) {
				strDir = strDir.substring(0, strDir.length() - 1);
			} else {
				// With a drive colon, the character right after it must be the separator. For
				// example, "C:foo" gives "C:f" and returns -2, while "C:\foo" passes.
				if ((strDir.indexOf(":") > 0) && (!strDir.trim().endsWith(":"))) {
					int index = strDir.indexOf(":");
					String tempString = strDir.substring(0, index + 2);

					if (!tempString.endsWith(File.separator)) {
						return -2;
					}
				}
			}
			File f = new File(strDir);
			if (!f.exists()) {
				iResult = 12;
				Vector<String> vParents = new Vector<String>();
				vParents.addElement(strDir);
				File tempFile = new File(strDir);
				// Walks up toward the root and records every missing ancestor until an existing
				// one is found. The vector is ordered from deepest to shallowest.
				for (strParent = tempFile.getParent(); strParent != null; strParent = tempFile.getParent()) {

					tempFile = new File(strParent);
					if (tempFile.exists()) {
						strParent = tempFile.getAbsolutePath();
						iResult = 1;
						break;
					}
					vParents.addElement(strParent);
				}
				if (strParent == null) {
					strParent = "";
				}
				// The nearest existing ancestor is published as a system property for other code
				// to read. It is an empty string when no ancestor exists.
				System.getProperties().setProperty("existing.parent.dir", strParent);
				System.out.println(
						"<existing.parent.dir, " + System.getProperties().getProperty("existing.parent.dir") + " >");
				if (iResult == 1) {
					int i = 0;
					// Creates the missing directories from the shallowest down, because mkdir
					// cannot create a directory whose parent is missing.
					for (i = vParents.size() - 1; i > -1; i--) {
						tempFile = new File((String) vParents.elementAt(i));
						if (!tempFile.mkdir()) {
							invalidDir.append(tempFile.getAbsolutePath());
							strParent = (String) vParents.elementAt(i);
							iResult = 12;
							// only the directories created so far are removed below
							i++;
							break;
						}
					}
					if (iResult == 1) {
						// When every mkdir succeeded, all of them are removed again. This only
						// probes whether creation is possible and leaves the disk as it was.
						i = 0;
					}
					// Deletes from index i toward index 0's end of the list, which is deepest
					// first, so each directory is already empty when it is removed.
					for (; i < vParents.size(); i++) {
						tempFile = new File((String) vParents.elementAt(i));
						if (!tempFile.delete()) {
							System.out.println("<fail to delete the temp file >");
						}
					}
				} else {
					invalidDir.append(tempFile.getAbsolutePath());
					iResult = 13;
					return iResult;
				}
			} else {
				if (f.isFile()) {
					iResult = 11;
				} else if (f.isDirectory()) {
					iResult = 0;
				} else {
					iResult = -1;
				}
				return iResult;
			}
		}
		return iResult;
	}

	/**
	 * Use to delete the specific directory and its contents, if the directory is a
	 * file, just delete the file<br>
	 * 
	 * @param dir
	 *            : a valid directory pathname which you want to delete
	 */
	public static boolean deleteDir(File dir) {
		// Deletes depth-first and stops at the first child that fails, which can leave a directory
		// partly emptied. dir.list() returns null when the directory cannot be listed, so the loop
		// would then fail.
		if (dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteDir(new File(dir, children[i]));
				if (!success) {
					System.out.println("deleteDir: Fail to delete file " + children[i]);
					return false;
				}
			}
		}
		return dir.delete();
	}

	/**
	 * Use to rename the file or directory and overwrite the old one if it exists
	 * 
	 * Parameters: - the source file or directory which you want to rename.- the
	 * target file or directory name which you want to give to the source
	 * object.-true if you want to delete the old file or directory and its
	 * contents, if any. If deleteDst is false and the old file or directory
	 * with the same name already exists there will be a warning message.
	 */
	public static boolean renameFile(File src, File dst, boolean deleteDst) {
		int RETRY_CNT = 5;
		int RETRY_INTERVAL = (int) 2000;
		int i = 0;
		String srcPath = "", dstPath = "";
		try {
			srcPath = src.getCanonicalPath();
			dstPath = dst.getCanonicalPath();
		} catch (java.io.IOException ignore) {
			ignore.printStackTrace();
		}

		if (!src.exists()) {
			System.out.println("renameFile: Source file does not exist : " + srcPath);
			return false;
		}
		if (dst.exists()) {
			if (!deleteDst) {
				System.out.println("renameFile: Destinate file already exist : " + dstPath);
				return false;
			}
			// Makes up to RETRY_CNT attempts, with a 2 s pause between them. i reaches 0 only if
			// every attempt failed, so i <= 0 below means giving up, after about 10 s at most.
			for (i = RETRY_CNT; (i > 0) && !deleteDir(dst); i--) {
				System.out.println("Try#" + i + ":Fail to delete destinate file : " + dstPath);
				try {
					Thread.sleep(RETRY_INTERVAL);
				} catch (InterruptedException ignore) {
				}
			}
			if (i <= 0) {
				System.out.println("renameFile:Fail to delete destinate file : " + dstPath);
				return false;
			}
		}
		// The same retry scheme applies to renameTo. A nonzero i afterward means one of the
		// attempts succeeded.
		for (i = RETRY_CNT; (i > 0) && !src.renameTo(dst); i--) {
			System.out.println("Try#" + i + ":Fail to rename file from " + srcPath + " to " + dstPath);
			try {
				Thread.sleep(RETRY_INTERVAL);
			} catch (InterruptedException ignore) {
			}
		}
		if (i > 0) {
			System.out.println("renameFile:Succeed to rename file from " + srcPath + " to " + dstPath);
			return true;
		} else {
			System.out.println("renameFile:Fail to rename file from " + srcPath + " to " + dstPath);
			return false;
		}
	}

	/**
	 * Use to clean up the content of an existing file
	 */
	public static boolean cleanupFileContent(String filePath) {

		System.out.println(IOUtilities.class.getName()
				+ ": IOUtilities> cleanupFileContent>> Cleaning up file content of " + filePath);
		OutputStream outputStream = null;
		boolean fileContentCleaned = false;
		try {
			File file = new File(filePath);
			if (file.exists()) {
				// Opening a FileOutputStream without append already truncates the file to zero
				// length. The empty write that follows adds nothing.
				outputStream = new BufferedOutputStream(new FileOutputStream(file));
				outputStream.write(("").getBytes("UTF-8"));
				outputStream.flush();
				fileContentCleaned = true;
				System.out.println(IOUtilities.class.getName() + ": IOUtilities> cleanupFileContent>> File content cleaned.");
			} else {
				System.out.println(IOUtilities.class.getName() + ": IOUtilities> cleanupFileContent>> File ["
						+ filePath + "] does not exist.");
			}
		} catch (IOException ioe) {
			System.out.println(IOUtilities.class.getName() + "IOUtilities> cleanupFileContent>> File [" + filePath
					+ "] content cleanup failed. IOException message is " + ioe.getMessage());
			ioe.printStackTrace();
		} catch (SecurityException se) {
			System.out.println(IOUtilities.class.getName() + ": IOUtilities> cleanupFileContent>> File [" + filePath
					+ "] content cleanup failed. SecurityException message is " + se.getMessage());
			se.printStackTrace();
		} finally {
			IOUtilities.closeOutputStream(outputStream);
		}
		return fileContentCleaned;
	}

	public static String getCanonicalPath(String filePath) throws IOException {
		String canonicalPath = filePath;
		File f = new File(canonicalPath);
		canonicalPath = f.getCanonicalPath();
		return canonicalPath;
	}
}
