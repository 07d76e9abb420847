package com.ralrora.scm.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.io.StringWriter;
import java.nio.channels.FileChannel;
import java.util.Calendar;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Static file, path and string helpers. Most report failure through a return value and a log line
 * rather than an exception.
 */
public class Utility {


	// Shared lock obj
	private static final Object outLockObj = new Object();
	// Shared lock obj
	private static final Object inLockObj = new Object();
	
	private static Logger logger = Logger.getLogger(Utility.class.getName());

	

	
	
	public static String bytesToBase64String(byte[] data) {
		
		// Both null and an empty array give null, not an empty string.
		if( (data == null) || (data.length < 1) ) {
			return null;
		}
		
		String output = Base64Util.encodeString(data);
		return output;
	}
	
	
	
	public static boolean deleteDir(String directory) {
		boolean result = false;
		File dir = new File(directory);
		if (dir.exists())
			result = deleteDir(dir);
		else
			result = true;
		return result;

	}

	public static boolean deleteFile(String filePath) {
		boolean result = false;
		File file = new File(filePath);
		if (file.exists())
			result = deleteFile(file);
		else
			result = true;
		return result;
	}

	public static boolean deleteFile(File file) {
		System.out.println("Deleting file " + file);
		boolean result = false;

		if (file.exists()) {
			result = file.delete();
			if (!result)
				System.out.println("ERROR: Deleting file: " + file);
		} else {
			result = true;
		}
		return result;
	}

	public static boolean deleteFile(File file, int count, long interval) {
		boolean isFileDeleted = false;
		
		// A count of 0 or less makes no attempt and returns false. The sleep also follows the last
		// failed attempt. An interrupt only ends that sleep early, and the retries go on.
		for(int i = 1; i <= count; i++ ){
			isFileDeleted = deleteFile(file);
			
			if (isFileDeleted){
				break;
			} //if
				
			
			try {
				Thread.sleep(interval);
			} catch (InterruptedException e) {}
			
			if (i == count) {
				StringBuffer sb = new StringBuffer();
				sb.append("Deletion of file failed with retry count of ");
				sb.append(count).append(" with an interval of ").append(
						interval);
				sb.append(". File:").append(file.getAbsolutePath());
				System.out.println(sb.toString());
			}
		}
		
		return isFileDeleted;
	}

	public static String getFileContent(File f) {
		InputStreamReader isReader = null;
		try {
			isReader = new InputStreamReader(new FileInputStream(f
					.getCanonicalPath()), "UTF-8");
			StringWriter writer = new StringWriter();
			int n;
			while ((n = isReader.read()) != -1) {
				writer.write(n);
			}
			writer.close();
			return writer.toString();
		} catch (IOException ex) {
			ex.printStackTrace();
		} finally {
			try {
				if (isReader != null)
					isReader.close();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
		// An empty string is returned on any read error, so the caller cannot tell it from an
		// empty file.
		return "";
	}

	/**
	 * Errors are only printed; writeContentToFileEx is the variant that throws them to the caller.
	 */
	public static void writeContentToFile(File f, String content) {
		BufferedWriter o = null;
		try {
			o = new BufferedWriter(new OutputStreamWriter(
					new FileOutputStream(f), "UTF-8"));
			o.write(content);
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			try {
				if (o != null)
					o.close();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
	}

	public static void writeContentToFileEx(File f, String content)
			throws IOException {
		BufferedWriter o = null;
		try {
			o = new BufferedWriter(new OutputStreamWriter(
					new FileOutputStream(f), "UTF-8"));
			o.write(content);
			o.close();
		} finally {
			if (o != null)
				o.close();
		}
	}

	public static long getFileSize(String path) {
		long length = 0;
		RandomAccessFile raf = null;
		try {
			// Any failure, including a missing file, returns 0, the same as an empty file.
			raf = new RandomAccessFile(path, "r");
			length = raf.length();
		} catch (Throwable t) {
		} finally {
			try {
				if (raf != null)
					raf.close();
			} catch (Throwable t) {
			}
		}
		return length;
	}

	public static long getLargestFileSize(String folderpath) {
		long length = 0;
		File folder = new File(folderpath);
		File[] files = folder.listFiles();
		if (null == files)
			return 0;

		// Gives the single largest file anywhere below the folder, not a total. A folder that
		// cannot be listed counts as 0.
		for (File file : files) {
			long filesize = 0;
			if (file.isDirectory())
				filesize = getLargestFileSize(file.getAbsolutePath());
			else
				filesize = getFileSize(file.getAbsolutePath());
			length = (filesize > length) ? filesize : length;			
		} // for loop files

		return length;
	}
	
	/**
	 * Get size of a dir by estimating sizes of all the files
	 * 
	 * @param dir
	 *            Dir to calculate size
	 * @return Total estimated size on success, 0 on error
	 */
	public static long getDirectorySize(String dir) {
		File fi = new File(dir);
		if (!fi.isDirectory()) {
			logger.log(Level.WARNING, "getDirectorySize: Error-> it is NOT a dir: " + fi.getAbsolutePath());
			return 0;		
		}
		long size = 0;
		RandomAccessFile raf = null;
		
		// Entries that are neither a file nor a directory add nothing to the size.
		String files[] = fi.list();
		if(null == files){
			logger.log(Level.WARNING, "getDirectorySize: Error-> unable to get list of files: " + fi.getAbsolutePath());
			return 0;		
		}
			
		for (String file : files) {
			File ff = new File(fi.getAbsolutePath(), file);
			if (ff.isDirectory())
				size += getDirectorySize(ff.getAbsolutePath());
			else if (ff.isFile()) {
				try {
					raf = new RandomAccessFile(ff.getAbsolutePath(), "r");
					size += raf.length();
				} catch (IOException ex) {
					logger.log(Level.FINE, "getDirectorySize: Warning-> Failed to get Size: " + fi.getAbsolutePath());
				} finally {
					try {
						if (raf != null)
							raf.close();
					} catch (IOException ex) {
						logger.log(Level.FINE, "getDirectorySize: Warning-> Failed to close random access file: " + fi.getAbsolutePath());
					}
				} // try catch finally
			} // else
		}// for loop for files
		return size;

	}// end of method

	/**
	 * Check if a given directory is empty
	 * 
	 * @param dir
	 *            Dir to check if empty
	 * @return 1 if the directory is not empty, 0 if it is empty, -1 if it does
	 *         not exist, -2 if it is not a dir or cannot be listed
	 */
	public static int checkIfDirEmpty(String dir) {

		File fi = new File(dir);
		if (!fi.exists()) {
			logger.log(Level.FINE, "isDirEmpty: Warning, no dir-> " + fi.getAbsolutePath());
			return -1;
		}

		if (!fi.isDirectory()) {
			logger.log(Level.WARNING, "isDirEmpty: Error, it is NOT a dir-> " + fi.getAbsolutePath());
			return -2;
		}

		String[] files = fi.list();
		if (files == null)
			return -2;

		return (files.length < 1) ? 0 : 1;
	}

	/**
	 * To empty a dir, stopping at the first failure
	 * 
	 * @param dir
	 *            Dir to empty
	 * @param deleteItself
	 *            Delete dir itself
	 * @return True on success False on failure
	 */
	public static boolean emptyDir(String dir, boolean deleteItself) {
		return emptyDir(dir, deleteItself, false);
	}

	/**
	 * This method empties a directory; it returns after the first failure
	 * unless continueOnError is set.
	 * 
	 * @param dir
	 *            Dir to empty
	 * @param deleteItself
	 *            - true to delete the given directory after clearing it.
	 * @param continueOnError
	 *            - true to go on deleting after a failure.
	 * 
	 * @return true, if whole directory is cleared; false, otherwise.
	 */
	public static boolean emptyDir(String dir, boolean deleteItself,
			boolean continueOnError) {

		File fi = new File(dir);
		if (!fi.exists()) {
			logger.log(Level.WARNING, "emptyDir: Warning, no dir-> " + fi.getAbsolutePath());
			return true;
		}

		if (!fi.isDirectory()) {
			logger.log(Level.WARNING, "emptyDir: Error, it is NOT a dir-> " + fi.getAbsolutePath());
			return false;
		}

		String[] files = fi.list();
		if (null == files) {
			logger.log(Level.WARNING, "emptyDir: Error, not able to get file list-> " + fi.getAbsolutePath());
			return false;
		}
		boolean result = true;
		// Entries that are neither a file nor a directory are left in place and do not count as
		// failures.
		for (String file : files) {
			File ff = new File(fi.getAbsolutePath(), file);
			if (ff.isDirectory()) {
				// Sub-directories are always removed as a whole (deleteItself true), whatever the
				// caller passed for the top dir.
				if (!emptyDir(ff.getAbsolutePath(), true, continueOnError)) {
					logger.log(Level.WARNING, "emptyDir: Error, Can NOT delete -> " + ff.getAbsolutePath());
					if (!continueOnError) {
						return false;
					}
					result = false;
				}
			} else if (ff.isFile()) {
				if (!ff.delete()) {
					logger.log(Level.WARNING, "emptyDir: Error, Can NOT delete -> " + ff.getAbsolutePath());
					if (!continueOnError) {
						return false;
					}
					result = false;
				}
			}
		} // for loop
		// A failed delete of the dir itself returns false even with continueOnError. After an
		// earlier failure under continueOnError the dir still holds entries, so this delete fails
		// too.
		if (deleteItself) {
			if (!fi.delete()) {
				logger.log(Level.WARNING, "emptyDir: Error, Can NOT delete -> " + fi.getAbsolutePath());
				return false;
			}
		}

		return result;
	}

	/**
	 * Delete all sub folders of the given curFolder, with their contents.
	 * 
	 * @param curFolder
	 * @return true unless curFolder is not a dir or cannot be listed
	 */
	public static boolean deleteAllSubfolders(String curFolder) {

		File curFolderPath = new File(curFolder);
		if (!curFolderPath.exists()) {
			logger.log(Level.FINE, "emptyDir: Warning, no dir-> " + curFolderPath.getAbsolutePath());
			return true;
		}

		if (!curFolderPath.isDirectory()) {
			logger.log(Level.WARNING, "emptyDir: Error, it is NOT a dir-> " + curFolderPath.getAbsolutePath());
			return false;
		}

		File allSubs[] = curFolderPath.listFiles();
		if (null == allSubs) {
			logger.log(Level.WARNING, "emptyDir: Error, cannot get list of files-> " + curFolderPath.getAbsolutePath());
			return false;
		}
		// The results of emptyDir are not checked, so a sub-folder that could not be removed still
		// gives true. Plain files directly under curFolder are kept.
		for (File folder : allSubs) {
			if (folder.isDirectory()) {
				emptyDir(folder.getAbsolutePath(), true);
			}
		}
		return true;
	}

	private static final Object readFileLockObj = new Object();
	
	/**
	 * A util routine to read a local file.
	 * 
	 * @return A byte array with the file contents
	 */
	public static byte[] readFile(String path) {

		if( (path == null) ||
				(path.length() < 1) ) {
			
			logger.log(Level.SEVERE, "readFile: Error-> file name is invalid!");
			return null;
		}
		
		File src = new File(path);
		if( !src.exists() ) {
			logger.log(Level.SEVERE, "readFile: Error-> File does NOT exist! file=" + src.getAbsolutePath() );
			return null;
		}
		
		if( !src.canRead() ) {
			logger.log(Level.SEVERE, "readFile: Error-> File is NOT readable! file=" + src.getAbsolutePath() );
			return null;
		}
		
		long sizFile = getFileSize( src.getAbsolutePath() );

		InputStream fis = null;
		ByteArrayOutputStream bos = null;
		// bos is set before any byte is read, so an exception while reading still returns the
		// bytes read so far. Null comes only when opening the file or making the buffer fails.
		try {
			fis = new BufferedInputStream(new FileInputStream(src));

			// getFileSize gives 0 when the size cannot be read, so the buffer then starts empty
			// and grows as bytes arrive.
			bos = new ByteArrayOutputStream( (int)sizFile);

			synchronized (readFileLockObj) {
				int bufferSize = 1024;
				byte[] temp = new byte[bufferSize];
				int len;
				// stops after the first read that does not fill the buffer
				do {
					len = fis.read(temp);
					if (len != -1) {
						bos.write(temp, 0, len);
					}
				} while (len >= bufferSize);
			}

		} catch (Exception ex) {
			logger.log(Level.FINE, "readFile: Exception...");
			ex.printStackTrace();
		} finally {
			IOUtilities.closeInputStream(fis);
			IOUtilities.closeOutputStream(bos);
		}

		if (bos != null)
			return bos.toByteArray();
		
		logger.log(Level.SEVERE, "readFile: Error-> Failed to read file: " + src.getAbsolutePath() );
		return null;

	}

	/**
	 * Generate a unique filename based on current time mills.
	 * 
	 * @return a unique string.
	 */
	public static String generateTempFileName() {
		// Calls within the same millisecond return the same string.
		return Long.toString(System.currentTimeMillis());
	}

	/**
	 * Generates a file path from the current time mills.
	 * 
	 * @param directory
	 *            path of the dir to store the file in, If Null or zero size
	 *            no dir is put in front of the name
	 * @param prefixFileName
	 *            a prefix string to be used for the generated name, If Null or
	 *            zero it has no effect on the generated name
	 * @param suffixFileName
	 *            a suffix string to be used for the generated name, If Null or
	 *            zero it has no effect on the generated name
	 * @param extension
	 *            the extension for the generated file name; excluding the file
	 *            extension for zero/null will work too.
	 * 
	 * @return the path of the generated file name
	 */
	public static String generateTempFileName(String directory,
			String prefixFileName, String suffixFileName, String extension) {

		// E.g. ("dir", "log_", "_a", "txt") gives "dir" + separator + "log_" + millis + "_a.txt".
		// Null or empty parts are just left out, with no separator or dot.
		StringBuffer buf = new StringBuffer();

		if( (directory != null) &&
				(directory.length() > 0) ) {
			
			buf.append( directory );
			buf.append( System.getProperty("file.separator") );
		}
		
		if( (prefixFileName != null ) &&
				(prefixFileName.length() > 0) ) {
			
			buf.append( prefixFileName );
		}
		
		buf.append( generateTempFileName() );

		if( (suffixFileName != null ) &&
				(suffixFileName.length() > 0) ) {
			
			buf.append( suffixFileName );
		}
		
		if( (extension != null ) &&
				(extension.length() > 0) ) {
			
			buf.append( "." );
			buf.append( extension );			
		}
		
		
		return buf.toString();
	}
	
	
	/**
	 * Check whether the URL is valid.
	 * 
	 * @param url
	 *            String to check whether a valid URL
	 * @return true if valid, false if not valid URL
	 */
	public static boolean isValidUrl(String url) {

		if( (url == null) ||
				(url.length() < 1) ) {
			return false;
		}
		
		if( (url.startsWith("http://")) || 
			(url.startsWith("https://")) ) {
			
			return true;
		}
		
		return false;
	}
	
	/**
	 * Check whether the URL is valid.
	 * 
	 * @param url
	 *            String to check whether a valid URL
	 * @param requiredExtension
	 *            String to check whether url end with this string              
	 * @return true if valid, false if not valid URL
	 */
	public static boolean isValidUrl(String url, String requiredExtension) {

		boolean isValid = isValidUrl( url );
		
		if( isValid &&
				!StringUtilities.isEmpty( requiredExtension ) ) {
		
			//Both are English
			String urlLower = url.toLowerCase(Locale.ENGLISH);
			String extensionLower = requiredExtension.toLowerCase(Locale.ENGLISH);
			
			if( urlLower.endsWith( extensionLower ) ) {
				isValid = true;
			}
			else {
				isValid = false;
			}			
		}
		
		return isValid;
	}
	
	public static boolean copyFile( String sourceFile, String targetFile ) {
		
		File fs = new File(sourceFile);
		File ft = new File(targetFile);
		
		return copyFile( fs, ft );		
	}
	
	
	public static boolean copyFileNIOTransfer( String sourceFile, String targetFile ) {
		
		File fs = new File(sourceFile);
		File ft = new File(targetFile);
		
		return copyFileNIOTransfer( fs, ft );
		
	}
	
	public static boolean copyFileNIOTransfer( File source, File target ) {
		
		if(	(source == null) ||
				(target == null) ) {
			
			logger.log(Level.WARNING, "Utility> copyFileNIOTransfer>> Error-> source or target is NULL!");			
			return false;
		}
		
		if( !source.isFile() ) {

			String srcPath = "";
			try {
				srcPath = source.getCanonicalPath();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
			logger.log(Level.SEVERE, "Utility> copyFileNIOTransfer>> Error, source '" + srcPath + "' is NOT a file!");
			return false;
		}
		
		boolean bresult = false;

		FileChannel in = null;
		FileChannel out = null;
		FileInputStream inStream = null;
		FileOutputStream outStream = null;		
		
		try {
			
			inStream = new FileInputStream(source.getAbsolutePath());
			outStream = new FileOutputStream(target.getAbsolutePath());
			in = inStream.getChannel();
			out = outStream.getChannel();

			// 64M - 32K per transfer
			int maxCount = (64 * 1024 * 1024) - (32 * 1024);
			long size = in.size();
			long position = 0;
			while( position < size ) {
				position += in.transferTo( position, maxCount, out );
			}
			bresult = true;
		} catch (IOException ex) {
			logger.log(Level.WARNING, ex.getMessage());
			logger.log(Level.WARNING, "copyFileNIOTransfer: Failed copy " + source.getAbsolutePath() + " to " + target.getAbsolutePath() + " using NIO approach, we will try normal copy approach.");
		}
		finally {
			// The streams and their channels are both closed, each step on its own, so a failure
			// closing one does not skip the others.
			IOUtilities.closeInputStream(inStream);
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
			
			IOUtilities.closeOutputStream(outStream);
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
				}
			}
		} // try catch finally		
		
		// Any IOException in the channel copy falls back to the stream copy, which opens and
		// rewrites the target from the start.
		if( !bresult ) {
			
			logger.log(Level.INFO, "copyFileNIOTransfer: Use normal copy approach to copy " + source.getAbsolutePath() + ".");
			return copyFile(source, target);
		}
		
		return bresult;
	}
	
	
	public static boolean copyFile( File fsource, File ftarget ) {
		
		if(	(fsource == null) ||
			(ftarget == null) ) {
			
			logger.log(Level.WARNING, "Utility> copyFile>> Error-> source or target is NULL!");			
			return false;
		}
		
		if( !fsource.isFile() ) {

			String srcPath = "";
			try {
				srcPath = fsource.getCanonicalPath();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
			logger.log(Level.SEVERE, "Utility> copyFile>> Error, source '" + srcPath + "' is NOT a file!");
			return false;
		}
		
		boolean bresult = false;
		try (InputStream in = new BufferedInputStream(
				new FileInputStream(fsource.getAbsolutePath())); OutputStream out = new BufferedOutputStream(
				new FileOutputStream(ftarget.getAbsolutePath()));) {

			int ibufferSize = 8192;
			byte[] buffer = new byte[ibufferSize];
			int len = -1;
			// Both locks are taken in the order inLockObj then outLockObj, so all copies through
			// this method run one at a time. Any other code that takes both must use the same
			// order, or two threads can wait on each other forever.
			synchronized (inLockObj) {
				synchronized (outLockObj) {
					while ((len = in.read(buffer, 0, ibufferSize)) != -1) {
						out.write(buffer, 0, len);
					}
					out.flush();
				}
				bresult = true;
			}
		} catch (IOException ex) {
			logger.log(Level.SEVERE, "copyFile: Error, copy " + fsource.getAbsolutePath() + " to " + ftarget.getAbsolutePath() );
			ex.printStackTrace();
			bresult = false;
		} catch (Exception ex) {
			logger.log(Level.SEVERE, "copyFile: Error, copy " + fsource.getAbsolutePath() + " to " + ftarget.getAbsolutePath() );
			ex.printStackTrace();
			bresult = false;
		}
		return bresult;
		
	}
	
	
	public static boolean copyDir( String sourceDir, String targetDir, boolean createTargetDir ) {
		
		File fileTarget = new File(targetDir);
		File fileSource = new File(sourceDir);

		return copyDir( fileSource, fileTarget, createTargetDir);
	}
	
	/**
	 * copyDir - to copy the directory structure
	 * with files from one location to another
	 * 
	 * @param fileSource
	 *            - Source directory
	 * @param fileTarget
	 *            - target directory
	 * @param createTargetDir
	 *            - true to create the target Dir (path to the target Dir when is not existed)
	 * 
	 * @return true - if copy is successful
	 */	
	public static boolean copyDir(File fileSource, File fileTarget, boolean createTargetDir) {

		if (!fileSource.isDirectory()) {
			logger.log(Level.SEVERE, "copyDir: Error-> Source is NOT a dir: " + fileSource.getAbsolutePath() );
			return false;
		}

		if( fileTarget.exists() ) {
			
			if( !fileTarget.isDirectory() ) {
				logger.log(Level.SEVERE, "copyDir: Error, target is not a dir-> " + fileTarget.getAbsolutePath() );
				return false;				
			}
		}
		else {			
			// With createTargetDir false and no target, sub-dirs are still made by mkdirs below,
			// but copying a plain file into the missing dir fails.
			if ( createTargetDir && !fileTarget.exists() ) {
				if (!fileTarget.mkdirs()) {
					logger.log(Level.SEVERE, "copyDir: Error-> no dir-> " + fileTarget.getAbsolutePath());
					return false;
				}
			}
		}


		boolean result = true;
		String files[] = fileSource.list();
		// A source that cannot be listed counts as copied with nothing in it.
		if(null == files)
			return true;
		
		// The copy stops at the first failure and returns false, leaving whatever was already
		// copied in the target.
		for (String file : files) {
			File source = new File(fileSource.getAbsolutePath(), file);			
			File target = new File( fileTarget.getAbsolutePath() + File.separator + source.getName() );
			
			if (source.isDirectory()) {
				if (!target.exists()) {
					if (!target.mkdirs()) {
						logger.log(Level.SEVERE, "copyDir: Error-> no dir / dir cannot be created -> " + target.getAbsolutePath());
						result = false;
						return result;
					}
				}
				// Recursion
				if (!copyDir(source, target, false)) {
					result = false;
					return result;
				}
			} else {
				if (!copyFileNIOTransfer(source, target)) {
					result = false;
					return result;
				}
			}
		} //loop files
		return result;
	}
	
	/**
	 * moveDir - to move the directory structure 
	 * with files from one location to another
	 * 
	 * @param sourceDir
	 *            - Source directory
	 * @param targetDir
	 *            - target directory
	 * 
	 * @return true - if move is successful
	 */
	public static boolean moveDir(String sourceDir, String targetDir) {
		
		File source = new File(sourceDir);
		File target = new File(targetDir);
		//same dir
		if( source.compareTo(target) == 0 ) {
			return true;
		}
		
		boolean result = false;
		try {
			result = copyDir(sourceDir, targetDir, true);
		}
		finally {
			//When a dir is moved, the source is deleted once it is copied
			if (result) {
				try {
					result = deleteDir(sourceDir);
				} catch (Exception ex) {
					logger.log(Level.WARNING, StringUtilities.join(	"Fail to delete dir: ",
							sourceDir, ", ", ex.getMessage() ) );
					result = false;
				}
			}
		}
		return result;
	}	
	
	
	public static long convertWindowsFileTime(long javaTime){

		// shift the epoch from 1970 to 1601 and count in 100 ns units
		Calendar cal = getCalendarInstance();
		cal.setTimeInMillis(javaTime);
		int yearDiff = 369;
		cal.add(Calendar.YEAR, yearDiff);

		// Multiplying by 10000 turns milliseconds into 100 ns units, so 1 ms becomes 10000.
		// Calendar adds the 369 years by date, so leap days come from the calendar rather than
		// from a fixed count of milliseconds.
		long windowsTime = cal.getTimeInMillis() * 10000L;

		return windowsTime;
	}


	/**
	 * Get the extension of a file.
	 */
	public static String getFileExtension(File f) {
		if (f != null) {
			String filename = f.getName();
			int index = filename.lastIndexOf('.');
			// A leading dot (".profile") or a trailing dot ("a.") gives null. "Photo.JPG" gives
			// "jpg".
			if (index > 0 && index < filename.length() - 1) {
				return filename.substring(index + 1).toLowerCase(
						Locale.ENGLISH);
			}
		}
		return null;
	}
	
	/**
	 * To get Filename without extension
	 * 
	 * @param nameWithExt
	 * @return Filename without extension                 
	 */
	public static String getFileNameWithoutExt(String nameWithExt) {
		
		String fileName = nameWithExt;
		
		if( (nameWithExt != null) &&
				(nameWithExt.length() > 0 ) ) {
			
			int index = nameWithExt.lastIndexOf('.');
			// A name that starts with its only dot, e.g. ".profile", becomes "". "a.b.c" becomes
			// "a.b" and "a." becomes "a". Null and "" are returned unchanged.
			if( index == 0 ) {
				fileName = "";
			}
			else if( (index > 0) &&
					(index <= (nameWithExt.length()-1) ) ) {
					
				fileName = nameWithExt.substring(0, index);

			}
		}
		
		return fileName;		
	}		
	
	public static String getQuotedFilePath(String filePath) {
		return filePath;
	}
	
	
	/**
	 * Create a file with data.
	 * 
	 * @param data
	 * @param filePath
	 * @param ignoreEmptyData
	 *            true to create an empty file when there is no data
	 * @return true if file created, false if failed to create the file
	 */
	public static boolean createFile(byte[] data, String filePath, boolean	ignoreEmptyData) {

		boolean emptyData = false;
		// With ignoreEmptyData true, empty or null data still opens the path, so an existing file
		// is cut to zero length.
		if (data == null || data.length < 1) {
			emptyData = true;
			if( !ignoreEmptyData ) {
				return false;
			}
		}

		boolean result = false;
		
		try( OutputStream fos = new BufferedOutputStream( new FileOutputStream(filePath) ) )
		{
	
				if (!emptyData) {
					fos.write(data);
					fos.flush();
				}				
				result = true;

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}
	
	
	public static String getOsName(int osType) {
		return "" + osType;
	}
	
	public static boolean getBooleanValue(Boolean value, Boolean defaultValue) {
		if (value != null) {
			return value;
		} else if (defaultValue != null) {
			return defaultValue;
		}
		return false;
	}
	
	
	/**
	 * Do xor encoding on each char of a string.
	 */	
	public static String xor(String str) {
		// Null or empty input gives "" rather than null.
		if( (str == null) ||
				(str.length() < 1) ) {
			return "";
		}
		
		int key = 0x88;
		StringBuilder buffer = new StringBuilder(str.length());

		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);

			int e = c ^ key;
			buffer.append((char) e);
		}
		
		return buffer.toString();
	}
	
	/**
	 * Encode one char for use in a URL.
	 * 
	 * @param theChar
	 * @param encodeURLReservedChars
	 *            true to encode the mark and unreserved chars too
	 * @return the char itself or its %hex form
	 */
	public static String encodeCharForURL(char theChar,
			boolean encodeURLReservedChars) {
		// Is it a "mark" character that's allowed?
		// Return it verbatim
		if (!encodeURLReservedChars && ";/?:@=&".indexOf(theChar) >= 0) {
			return String.valueOf(theChar);
			// Is it a character that is allowed?
			// Return it verbatim
		} else if (!encodeURLReservedChars
				&& "$-_.+!*'(),".indexOf(theChar) >= 0) {
			return String.valueOf(theChar);

			// Is it a low-number control character that needs to be converted
			// to %0<hex>?
		} else if (theChar < 16) {
			// Chars 0 to 15 need a leading zero to make two hex digits, e.g. '\n' (10) gives
			// "%0a". Chars 16 to 31 fall to the last branch, e.g. 31 gives "%1f". Hex digits are
			// lowercase.
			return "%0" + Integer.toString(theChar, 16);
			// ASCII range 32 - 127 that needs no escaping
		} else if ((theChar >= 32) && (theChar <= 127)
				&& " <>#%{}|\\^~[]`".indexOf(theChar) < 0) {
			return String.valueOf(theChar);
			// All other characters need to be converted to %<hex>
		} else {
			return "%"
					+ Integer.toString(theChar, 16);
		}
	} // end of encodeCharForURL

			
}
