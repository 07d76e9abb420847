/*
 * Creates zip archives from files and folders, unpacks archives from files or byte arrays, and
 * runs an external package tool on a package. Most writers open a file stream, a buffer and a
 * ZipOutputStream, apply a compression level only when it is above -1, and hand the work to the
 * recursive zipFiles methods, which name entries relative to a base folder. They then finish the
 * archive before a finally block closes the streams. Unpacking goes through unzipFromInputStream
 * with method 0 and, when that returns false, reopens the source and tries once more with method
 * 1. runBT checks the folders that the chosen method needs, and executePT then builds the quoted
 * command line and collects the tool's output. All members are static and share no mutable state.
 */
package com.ralrora.scm.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveOutputStream;
import org.apache.commons.compress.utils.IOUtils;

/**
 * Utility methods to zip and unzip files.
 */
public class ZipUtil {
	/**
	 * I/O buffer size - 256KB
	 */
	private static final int BUFFER_SIZE = 1024 * 256;

	/**
	 * method archive
	 */
	public static final char METHOD_ARCHIVE = 'a';

	/**
	 * method delete
	 */
	public static final char METHOD_DELETE = 'd';

	/**
	 * method replace
	 */
	public static final char METHOD_REPLACE = 'r';

	/**
	 * method extract
	 */
	public static final char METHOD_EXTRACT = 'e';

	/**
	 * file type: file
	 */
	private static final String FILE_TYPE_FILE = "file";

	/**
	 * file type: folder
	 */
	private static final String FILE_TYPE_DIRECTORY = "folder";

	/**
	 * The package tool exe file name
	 */
	public static final String PT_NAME = "SEPMPackageTool.exe";

	/**
	 * min compression level, it will effect compression ratio
	 */
	public static final int MIN_COMPRESS_LEVEL = 0;

	/**
	 * max compression level, it will effect compression ratio
	 */
	public static final int MAX_COMPRESS_LEVEL = 9;

	/**
	 * Creates a new zip file containing the given files.
	 * 
	 * @param compressionLevel
	 *            compression level, or -1 for the default
	 * @param zipFilePath
	 * @param listFiles
	 * @throws IOException
	 */
	public static boolean addFilesToZip(int compressionLevel,
			String zipFilePath, ArrayList<String> listFiles) throws IOException {
		// A null or empty list returns true without creating the zip file, so a true result does
		// not mean the file exists.
		if (listFiles == null || listFiles.size() < 1) {
			return true;
		}
		BufferedOutputStream bos = null;
		FileOutputStream fos = null;
		ZipOutputStream zos = null;

		try {
			fos = new FileOutputStream(zipFilePath);
			bos = new BufferedOutputStream(fos,
					BUFFER_SIZE);
			zos = new ZipOutputStream(bos);
			// Any negative level keeps the ZipOutputStream default; values from MIN_COMPRESS_LEVEL
			// to MAX_COMPRESS_LEVEL are passed to setLevel, which rejects anything above 9 with
			// IllegalArgumentException.
			if (compressionLevel > -1) {
				zos.setLevel(compressionLevel);
			}
			File fileNew = null;
			for (String file : listFiles) {
				// Each path is made absolute so that its parent can serve as the base folder. For
				// example "/data/in/x.txt" becomes entry "x.txt", and a folder "/data/in/d"
				// contributes entries such as "d/y.txt".
				fileNew = new File(file).getAbsoluteFile();
				zipFiles(fileNew, fileNew.getParent(), zos, false);
			}
			// finish writes the central directory; the finally block then closes the streams,
			// outermost wrapper first.
			zos.finish();
		} finally {
			IOUtilities.closeOutputStream(zos);
			IOUtilities.closeOutputStream(bos);
			IOUtilities.closeOutputStream(fos);
		}
		return true;
	}

	/**
	 * Checks that the path exists and is of the given type.
	 * 
	 * @param path
	 * @param type
	 *            FILE_TYPE_FILE or FILE_TYPE_DIRECTORY
	 * @return
	 */
	private static boolean checkFile(String path, String type) {
		boolean is_exist = false;
		if (path != null) {
			File aFile = new File(path);
			if (aFile != null && aFile.exists()) {
				boolean is_dir = aFile.isDirectory();
				// The type is matched case-insensitively against the two FILE_TYPE constants. Any
				// other type string, a null path or a missing path yields false.
				is_exist = (type.equalsIgnoreCase(FILE_TYPE_FILE) && !is_dir) ? true
						: (type.equalsIgnoreCase(FILE_TYPE_DIRECTORY) && is_dir) ? true
								: false;
			}
		}

		return is_exist;
	}

	/**
	 * Adds files to an existing zip file.
	 */
	public static void addFilesToExistingZip(File zipFile,
			ArrayList<String> files) throws IOException {
		ZipInputStream zin = null;
		ZipOutputStream zout = null;
		File tempFile = null;
		boolean restoreOriginal = false;

		try {

			// createTempFile reserves a unique name in the default temp directory. The file is
			// deleted at once so that renameTo can move the archive onto that name, and a failed
			// delete is only logged.
			tempFile = File.createTempFile(zipFile.getName(), null);

			if (!tempFile.delete()) {
				System.out.println("could not delete temp file:"
						+ tempFile.getCanonicalPath());
			}

			// From here on the original archive exists only as the temp file, which the finally
			// block deletes once the new archive is complete, or moves back otherwise.
			boolean renameOk = zipFile.renameTo(tempFile);
			if (!renameOk) {
				throw new RuntimeException("could not rename the file "
						+ zipFile.getAbsolutePath() + " to "
						+ tempFile.getAbsolutePath());
			}
			// Set only after the rename has succeeded, so the finally block moves the original
			// back if anything later throws.
			restoreOriginal = true;

			byte[] buf = new byte[1024];

			zin = new ZipInputStream(new FileInputStream(tempFile));
			zout = new ZipOutputStream(new FileOutputStream(zipFile));

			// Each existing entry is re-created under the same name with default settings, and its
			// bytes are copied through the 1 KB buffer. read returns -1 at the end of the current
			// entry, which ends the inner loop.
			ZipEntry entry = zin.getNextEntry();
			while (entry != null) {
				String name = entry.getName();

				// Add ZIP entry to output stream.
				zout.putNextEntry(new ZipEntry(name));
				// Transfer bytes from the ZIP file to the output file
				int len;
				while ((len = zin.read(buf)) > 0) {
					zout.write(buf, 0, len);
				}
				entry = zin.getNextEntry();
			}
			// Close the streams
			zin.close();

			// New files are appended after the copied entries and are named relative to their
			// parent folder, as in addFilesToZip. A name already present makes ZipOutputStream
			// throw a ZipException, which the finally block handles by restoring the original
			// archive.
			File fileNew = null;
			for (String file : files) {
				fileNew = new File(file).getAbsoluteFile();

				// Utility.getPerformanceLog is called with true before each file and false after
				// it, and its result is printed.
				System.out.println(Utility.getPerformanceLog(file, file
						+ " added to zip", true));
				zipFiles(fileNew, fileNew.getParent(), zout, false);
				System.out.println(Utility.getPerformanceLog(file, file
						+ " added to zip", false));
			}
			zout.finish();
			// Cleared only after finish succeeds, so the finally block deletes the temp copy
			// instead of restoring it.
			restoreOriginal = false;

		} finally {
			IOUtilities.closeOutputStream(zout);
			IOUtilities.closeInputStream(zin);
			if (tempFile != null) {
				// Restoring deletes the partly written archive and renames the original back. If
				// that rename fails it is only logged, and the original stays under the temp name.
				if (restoreOriginal) {
					zipFile.delete();
					if (!tempFile.renameTo(zipFile)) {
						System.out.println("could not restore the file "
								+ zipFile.getAbsolutePath());
					}
				} else if (!tempFile.delete()) {
					System.out.println("could not delete temp file:"
							+ tempFile.getCanonicalPath());
				}
			}
		}
	}

	/**
	 * Checks that the folders the method needs exist as directories before starting the tool.
	 * Archive needs working_folder, delete and extract need output_folder, and replace needs both.
	 * A null src_package, an unknown method character or a missing folder returns false without
	 * starting a process; otherwise the result of executePT is returned.
	 */
	public static boolean runBT(char method, String src_package,
			String working_folder, String output_folder, String[] file_filter,
			String ptEXEFile, StringBuffer toolLogs) throws Exception {
		boolean result = true;
		if (src_package == null) {
			return false;
		}

		switch (method) {
		case METHOD_ARCHIVE:
			if (checkFile(working_folder, FILE_TYPE_DIRECTORY)) {
				result = executePT(method, src_package, working_folder, output_folder,
						file_filter, ptEXEFile, toolLogs);
			} else {
				result = false;
			}
			break;
		case METHOD_DELETE:
			if (checkFile(output_folder, FILE_TYPE_DIRECTORY)) {
				result = executePT(method, src_package, working_folder, output_folder,
						file_filter, ptEXEFile, toolLogs);
			} else {
				result = false;
			}
			break;
		case METHOD_REPLACE:
			if (checkFile(working_folder, FILE_TYPE_DIRECTORY)
					&& checkFile(output_folder, FILE_TYPE_DIRECTORY)) {
				result = executePT(method, src_package, working_folder, output_folder,
						file_filter, ptEXEFile, toolLogs);
			} else {
				result = false;
			}
			break;
		case METHOD_EXTRACT:
			if (checkFile(output_folder, FILE_TYPE_DIRECTORY)) {
				result = executePT(method, src_package, working_folder, output_folder,
						file_filter, ptEXEFile, toolLogs);
			} else {
				result = false;
			}
			break;
		default:
			result = false;
			break;
		}
		return result;
	}

	/**
	 * Builds the tool path, then one token made of the method character, '!' and the canonical
	 * package path, then optional -w, -o and -f arguments, with each value in double quotes. For
	 * example, method 'e' with package "pkg.zip" and output "out", both under "/w", gives "tool",
	 * "e!/w/pkg.zip", -o, "/w/out". A null tool path returns false before anything runs.
	 */
	private static boolean executePT(char method, String src_package,
			String working_folder, String output_folder, String[] file_filter,
			String ptEXEFile, StringBuffer toolLogs) throws Exception {
		if (ptEXEFile == null) {
			return false;
		}
		List<String> cmdList = new ArrayList<String>();
		cmdList.add("\"" + ptEXEFile + "\"");

		File tempF = new File(src_package);
		// getCanonicalPath resolves relative parts, so the tool gets an absolute path whatever the
		// JVM's working directory; its IOException propagates.
		src_package = tempF.getCanonicalPath();

		cmdList.add("\"" + method + "!" + src_package + "\"");

		if (working_folder != null) {
			tempF = new File(working_folder);
			working_folder = tempF.getCanonicalPath();
			cmdList.add("-w");
			cmdList.add("\"" + working_folder + "\"");
		}

		if (output_folder != null) {
			tempF = new File(output_folder);
			output_folder = tempF.getCanonicalPath();
			cmdList.add("-o");
			cmdList.add("\"" + output_folder + "\"");
		}

		// All filters follow a single -f flag; an empty array still adds the flag with no values
		// after it.
		if (file_filter != null) {
			cmdList.add("-f");
			for (int i = 0; i < file_filter.length; i++) {
				cmdList.add("\"" + file_filter[i] + "\"");
			}
		}

		BufferedReader reader = null;
		Process process = null;
		try {
			String[] cmdArr = cmdList.toArray(new String[cmdList.size()]);
			// The process comes from RunCommandHandler and goes back to it in the finally block to
			// be closed, on success and on failure alike. toolLogs must not be null.
			process = RunCommandHandler.getInstance().getProcess(cmdArr);
			reader = new BufferedReader(new InputStreamReader(
					process.getInputStream(), Charset.defaultCharset()));
			String line = null;
			toolLogs.append(System.getProperty("line.separator"));
			toolLogs.append("Begin:: Logs from SEPM Package Tool, time :: "
					+ System.currentTimeMillis()
					+ System.getProperty("line.separator"));
			// Standard output is read to end of stream before waitFor, so the loop ends only when
			// the tool closes its output. Lines are appended with no separator between them, so
			// the log holds them run together between the Begin and End markers.
			while ((line = reader.readLine()) != null) {
				toolLogs.append(line);
			}
			toolLogs.append(System.getProperty("line.separator")
					+ "End:: Logs from SEPM Package Tool, time :: "
					+ System.currentTimeMillis()
					+ System.getProperty("line.separator"));
			reader.close();
			// The method returns true for any run that reaches waitFor, whatever exit code the
			// tool gives; exceptions are printed and rethrown.
			process.waitFor();
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			IOUtilities.closeReader(reader);
			RunCommandHandler.getInstance().closeProcess(process);
		}
		return true;
	}

	/**
	 * Copies one named entry out of a jar into dest and keeps only the last segment of the entry
	 * path, so "lib/x/a.dll" lands at dest/a.dll. An existing file of that name is overwritten.
	 * Returns the written file's absolute path, or null when the entry is absent or any Throwable
	 * occurs, including a missing dest folder.
	 */
	public static String extractFileFromJAR(String fileJar, String source,
			String dest) {
		try {
			JarFile jar = new JarFile(fileJar);

			ZipEntry entry = jar.getEntry(source);
			if (entry == null) {
				jar.close();
				return null;
			}
			File fe = new File(entry.getName());

			File efile = new File(dest, fe.getName());

			int nBytes = -1;
			byte[] buffer = null;
			InputStream in = null;
			OutputStream out = null;
			try {
				in = new BufferedInputStream(jar.getInputStream(entry));
				out = new BufferedOutputStream(new FileOutputStream(efile));
				buffer = new byte[1024 * 256];
				while ((nBytes = in.read(buffer)) > 0) {
					out.write(buffer, 0, nBytes);
				}
				out.flush();
			} finally {
				IOUtilities.closeOutputStream(out);
				IOUtilities.closeInputStream(in);
				// The jar is closed last, after the streams, because the entry stream reads from
				// it.
				jar.close();
			}
			return efile.getAbsolutePath();
		} catch (Throwable e) {
			e.printStackTrace();
			return null;
		}
	}

	public static boolean unzipFile(String zipFile, String destinationFolder)
			throws IOException {
		return unzipFile(new File(zipFile), destinationFolder);
	}

	/**
	 * Validates the inputs, creates the destination when it is missing, then unzips with method 0.
	 * A false result closes the streams and reads the file again from the start with method 1, and
	 * this second pass writes over whatever the first pass extracted. Null arguments, a missing
	 * zip, a destination that cannot be created or one that is not a directory return false.
	 */
	public static boolean unzipFile(File zipFile, String destinationFolder)
			throws IOException {
		if (zipFile == null || destinationFolder == null || !zipFile.exists()) {
			System.out
					.println("ZipUtil >> unzipFile > "
							+ "error: a parameter is null or specified file doesn't exist");
			return false;
		}
		System.out.println("ZipUtil >> unzipFile > zipFile=" + zipFile
				+ " destinationFolder=" + destinationFolder);
		File dest = new File(destinationFolder);

		if (!dest.exists()) {
			if (!dest.mkdirs()) {
				System.out
						.println("ZipUtil >> unzipFile > unable to create destination folder:"
								+ destinationFolder);
				return false;
			}
		}

		if (!dest.isDirectory()) {
			System.out
					.println("ZipUtil >> unzipFile > destination folder is not a directory!");
			return false;
		}

		BufferedInputStream bis = null;
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(zipFile.getAbsoluteFile());
			bis = new BufferedInputStream(fis,
					BUFFER_SIZE);
			boolean result = unzipFromInputStream(bis, destinationFolder);
			if (result) {
				return true;
			} else {
				System.out
						.println("Error occur when unzipping "
								+ zipFile.getName()
								+ ", will try another way to unzip it");
			}
			// Try to unzip it again with using another utility
			IOUtilities.closeInputStream(bis);
			IOUtilities.closeInputStream(fis);
			// A fresh stream is needed because the first pass consumed the old one; the finally
			// block then closes these new streams.
			fis = new FileInputStream(zipFile.getAbsoluteFile());
			bis = new BufferedInputStream(fis,
					BUFFER_SIZE);
			return unzipFromInputStream(bis, destinationFolder, 1);
		} finally {
			IOUtilities.closeInputStream(bis);
			IOUtilities.closeInputStream(fis);
		}
	}

	/**
	 * This naive 'unzip' method will overwrite existing files.
	 * 
	 * @param zipBytes
	 * @param destinationExistingFolder
	 * @return
	 */
	public static boolean unzipBytes(byte[] zipBytes,
			String destinationExistingFolder) {
		// Null or empty input returns false without touching the disk. Unlike unzipFile, the
		// destination folder is neither created nor checked here.
		if (zipBytes == null || zipBytes.length < 1) {
			return false;
		}

		boolean result = false;
		BufferedInputStream bis = null;
		ByteArrayInputStream fis = null;
		try {
			fis = new ByteArrayInputStream(zipBytes);
			bis = new BufferedInputStream(fis);
			result = unzipFromInputStream(bis, destinationExistingFolder);
			if (result) {
				return true;
			} else {
				System.out
						.println("Error occur when unzipping, will try another way to unzip it");
			}
			IOUtilities.closeInputStream(bis);
			IOUtilities.closeInputStream(fis);
			fis = new ByteArrayInputStream(zipBytes);
			bis = new BufferedInputStream(fis,
					BUFFER_SIZE);
			result = unzipFromInputStream(bis, destinationExistingFolder, 1);
			return result;
		} finally {
			IOUtilities.closeInputStream(bis);
			IOUtilities.closeInputStream(fis);
		}
	}

	/**
	 * destination folder must exists for this method to operate properly
	 * 
	 * @param is
	 * @param destinationExistingFolder
	 * @return
	 */
	public static boolean unzipFromInputStream(InputStream is,
			String destinationExistingFolder) {
		return unzipFromInputStream(is, destinationExistingFolder, 0);
	}

	/**
	 * 
	 * @param is
	 * @param destinationExistingFolder
	 * @param unzipType
	 *            unzip method handed to ZipInputStreamProxy; 0 is the
	 *            default, 1 is used as the fallback
	 * @return
	 */
	public static boolean unzipFromInputStream(InputStream is,
			String destinationExistingFolder, int unzipType) {
		// Wraps the raw stream in a ZipInputStreamProxy for the given method, and the finally
		// block closes the proxy. Any exception from construction or extraction becomes false.
		ZipInputStreamProxy zis = null;
		try {
			zis = new ZipInputStreamProxy(unzipType, is);
			return unzipFromInputStream(zis, destinationExistingFolder);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			IOUtilities.closeInputStream(zis);
		}
	}

	/**
	 * destination folder must exists for this method to operate properly
	 * 
	 * @param zis
	 * @param destinationExistingFolder
	 * @return
	 */
	public static boolean unzipFromInputStream(ZipInputStreamProxy zis,
			String destinationExistingFolder) {
		// Returns true only when every file entry was written and at least one entry was read.
		// Input that yields no entries therefore gives false, which triggers the fallback pass in
		// unzipFile and unzipBytes.
		if (zis == null) {
			return false;
		}
		boolean result = true;
		try {
			ZipEntry entry = null;
			int numFilesExtracted = 0;
			File destinationAsFile = new File(destinationExistingFolder);
			while ((entry = zis.getNextEntry()) != null) {
				String name = entry.getName();
				String newFilePath = destinationExistingFolder + File.separator
						+ name;

				File newFile = new File(newFilePath);
				// Reject entries that resolve outside the destination folder
				if (!Paths.get(newFile
						.getCanonicalPath()
						.toLowerCase())
						.startsWith(Paths.get(
								destinationAsFile.getCanonicalPath()
										.toLowerCase()))) {
					System.out
							.println("Error: File "
									+ name
									+ " has a path that falls outside the intended destination folder.");
					return false;
				}

				if (!entry.isDirectory()) {

					// The last separator is sought as the platform separator, then '/', then '\\'.
					// So entry "a/b/c.txt" gives parent "a/b", which is created under the
					// destination before the file is opened. A failed mkdirs is only logged; the
					// FileOutputStream that follows then fails and the method returns false.
					int seperatorIndex = name.lastIndexOf(File.separator);
					if (seperatorIndex == -1) {
						seperatorIndex = name.lastIndexOf("/");
						if (seperatorIndex == -1) {
							seperatorIndex = name.lastIndexOf("\\");
						}
					}

					if (seperatorIndex != -1) {

						String newFolderName = name.substring(0,
								seperatorIndex);
						File newFolder = new File(destinationExistingFolder,
								newFolderName);
						if (!newFolder.exists()) {
							if (!newFolder.mkdirs()) {
								System.out.println("Fail to create the folder "
										+ newFolderName);
							}
						}
					}

					// Each file entry is streamed in BUFFER_SIZE chunks until the proxy reports -1
					// at the end of that entry, and an existing file at newFilePath is
					// overwritten. A write failure returns false at once, and the finally block
					// still closes the output.
					final int BUFFER = BUFFER_SIZE;
					byte data[] = new byte[BUFFER];
					int count;
					BufferedOutputStream bos = null;
					FileOutputStream fos = null;
					try {
						// write the files to the disk
						fos = new FileOutputStream(newFilePath);
						bos = new BufferedOutputStream(fos, BUFFER);
						while ((count = zis.read(data, 0, BUFFER)) != -1) {
							bos.write(data, 0, count);
						}
						bos.flush();
					} catch (Throwable ex) {
						result = false;
						ex.printStackTrace();
						return false;
					} finally {
						IOUtilities.closeOutputStream(bos);
						IOUtilities.closeOutputStream(fos);
					}
				} else {
					// Directory entries are created together with their parents; a failed mkdirs
					// is only logged and extraction goes on.
					File dir = new File(
							destinationExistingFolder + File.separator + name);
					if (!dir.exists()) {
						if (!dir.mkdirs()) {
							System.out
									.println("Fail to create the folder "
											+ destinationExistingFolder
											+ File.separator + name);
						}
					}
				}

				// Directory entries are counted too, so an archive holding only folders still
				// returns true.
				numFilesExtracted++;
			}
			result = (numFilesExtracted > 0);
		} catch (Throwable ex) {
			result = false;
			ex.printStackTrace();
		}
		return result;
	}

	// return the zip file name...
	public static String zipData(int compressionLevel, String folderName)
			throws IOException {
		return zipData(compressionLevel, folderName, false);
	}

	/**
	 * The archive goes beside the folder as its absolute path plus ".zip", so folder "out" under
	 * "/w" gives "/w/out.zip". The name is returned even when the folder is missing and no archive
	 * is written.
	 */
	protected static String zipData(int compressionLevel, String folderName,
			boolean sortByFileName) throws IOException {
		File file = new File(folderName);
		String zipFileName = file.getAbsolutePath() + ".zip";

		zipData(compressionLevel, folderName, zipFileName, sortByFileName);
		return zipFileName;
	}

	public static boolean zipData(int compressionLevel, String folderName,
			String zipFileName) throws IOException {
		return zipData(compressionLevel, folderName, zipFileName, false);
	}

	/**
	 * Uses the default compression level and stores entries in file-name order.
	 */
	public static boolean zipSortData(String folderName, String zipFileName)
			throws IOException {
		return zipData(-1, folderName, zipFileName, true);
	}

	public static boolean zipData(String folderName, String zipFileName)
			throws IOException {
		return zipData(-1, folderName, zipFileName, false);
	}

	public static boolean zipData(int compressionLevel, String folderName,
			String zipFileName, boolean sortByFileName) throws IOException {
		return zipData(compressionLevel, folderName, zipFileName,
				sortByFileName, false);
	}

	/**
	 * Returns false without creating zipFileName when folderName is missing or is not a directory.
	 * Entries are named relative to folderName, so the folder's own name does not appear in them.
	 * Entry names are encoded with the platform default charset, and forceLinuxSlash turns
	 * separators into '/'.
	 */
	public static boolean zipData(int compressionLevel, String folderName,
			String zipFileName, boolean sortByFileName,
			boolean forceLinuxSlash) throws IOException {
		File file = new File(folderName);
		if (!file.exists()) {
			return false;
		}

		if (!file.isDirectory()) {
			return false;

		}

		FileOutputStream fos = null;
		BufferedOutputStream bos = null;
		ZipOutputStream zos = null;
		boolean result = false;
		try {
			fos = new FileOutputStream(zipFileName);
			bos = new BufferedOutputStream(fos,
					BUFFER_SIZE);
			zos = new ZipOutputStream(bos, Charset.defaultCharset());
			if (compressionLevel > -1) {
				zos.setLevel(compressionLevel);
			}
			// An empty folder yields a valid archive with no entries, because zipFiles stores only
			// files.
			zipFiles(file, folderName, zos, sortByFileName, forceLinuxSlash);
			zos.finish();
			result = true;
		} finally {
			IOUtilities.closeOutputStream(zos);
			IOUtilities.closeOutputStream(bos);
			IOUtilities.closeOutputStream(fos);
		}
		return result;
	}

	public static boolean zipFile(int compressionLevel, String filePath,
			String folderName, String zipFilePath) throws IOException {
		return zipFile(compressionLevel, filePath, folderName, zipFilePath,
				false);
	}

	/**
	 * Rejects a path that is missing or is a directory. folderName must be a leading part of
	 * filePath once both are made absolute, because zipFiles cuts that prefix off to name the
	 * single entry; for example "/w/a/f.txt" with folder "/w" gives entry "a/f.txt".
	 */
	protected static boolean zipFile(int compressionLevel, String filePath,
			String folderName, String zipFilePath, boolean sortByFileName)
			throws IOException {

		File file = new File(filePath);

		if (!file.exists()) {
			return false;
		}

		if (file.isDirectory()) {
			return false;
		}

		boolean result = false;
		FileOutputStream fos = null;
		BufferedOutputStream bos = null;
		ZipOutputStream zos = null;

		try {
			fos = new FileOutputStream(zipFilePath);
			bos = new BufferedOutputStream(fos,
					BUFFER_SIZE);
			zos = new ZipOutputStream(bos, Charset.defaultCharset());
			if (compressionLevel > -1) {
				zos.setLevel(compressionLevel);
			}
			zipFiles(file, folderName, zos, sortByFileName);
			zos.finish();
			result = true;
		} finally {
			IOUtilities.closeOutputStream(zos);
			IOUtilities.closeOutputStream(bos);
			IOUtilities.closeOutputStream(fos);
		}

		return result;
	}

	public static void zipFiles(File file, String folderToZip,
			ZipOutputStream zos) throws IOException {
		zipFiles(file, folderToZip, zos, false);
	}

	protected static void zipFiles(File file, String folderToZip,
			ZipOutputStream zos, boolean sortByFileName) throws IOException {

		zipFiles(file, folderToZip, zos, sortByFileName, false);
	}

	/**
	 * Recurses through directories and writes one entry for each regular file. Each entry is
	 * closed here, while finishing the stream is left to the caller.
	 */
	protected static void zipFiles(File file, String folderToZip,
			ZipOutputStream zos, boolean sortByFileName, boolean forceLinuxSlash)
			throws IOException {
		if (file.isDirectory()) {

			// Directories produce no entries of their own, so empty folders are not stored.
			// Children follow the order that file.list returns, or name order when sortByFileName
			// is set.
			String fileList[] = file.list();
			if (fileList != null && sortByFileName) {
				Arrays.sort(fileList);
			}

			if (fileList != null && fileList.length > 0) {
				for (String f : fileList) {
					zipFiles(new File(file, f), folderToZip, zos,
							sortByFileName, forceLinuxSlash);
				}
			}
		} else {
			byte data[] = new byte[BUFFER_SIZE];
			int count;
			String absolutePath = file.getAbsolutePath();
			// Requires folderToZip, made absolute, to be the leading part of the absolute path, and
			// the extra 1 skips the separator after it. For example, base "/tmp/out" and file
			// "/tmp/out/a/b.txt" give the entry "a/b.txt".
			String zipEntryName = absolutePath.substring(new File(folderToZip)
					.getAbsolutePath().length() + 1, absolutePath.length());
			// Replaces the first character of the file.separator property, so '\\' becomes '/' on
			// Windows and nothing changes on Unix.
			if (forceLinuxSlash) {
				zipEntryName = zipEntryName.replace(System.getProperty(
						"file.separator").charAt(0), '/');
			}
			// try-with-resources closes the source file even when putNextEntry or write throws,
			// and the zip stream stays open for the caller.
			try (FileInputStream fis = new FileInputStream(file);
					BufferedInputStream bis = new BufferedInputStream(fis,
							BUFFER_SIZE)) {
				ZipEntry zipEntry = new ZipEntry(zipEntryName);
				zos.putNextEntry(zipEntry);
				while ((count = bis.read(data, 0,
						BUFFER_SIZE)) != -1) {
					zos.write(data, 0, count);
				}
				zos.closeEntry();
			}
		}
	}

	/**
	 * Files that do not exist are skipped; the existing ones are packed to the front of the array
	 * and the remaining slots stay null. Each top-level file becomes an entry under its bare name.
	 * folderName is used only to name the contents of listed directories: "/w/a/b.txt" inside
	 * listed folder "/w/a" with folderName "/w" gives "a/b.txt".
	 */
	public static boolean zipData(int compressionLevel, String[] fileNames,
			String folderName, String zipFileName, boolean sortByFileName)
			throws IOException {

		File[] files = new File[fileNames.length];
		int j = 0;
		for (int i = 0; i < fileNames.length; i++) {
			File file = new File(fileNames[i]);
			if (file.exists()) {
				files[j++] = file;
			}
		}

		FileOutputStream fos = null;
		BufferedOutputStream bos = null;
		ZipOutputStream zos = null;
		boolean result = false;

		try {
			fos = new FileOutputStream(zipFileName);
			bos = new BufferedOutputStream(fos,
					BUFFER_SIZE);
			zos = new ZipOutputStream(bos, Charset.defaultCharset());
			if (compressionLevel > -1) {
				zos.setLevel(compressionLevel);
			}
			zipFiles(files, folderName, zos, sortByFileName);
			zos.finish();
			result = true;
		} finally {
			IOUtilities.closeOutputStream(zos);
			IOUtilities.closeOutputStream(bos);
			IOUtilities.closeOutputStream(fos);
		}
		return result;
	}

	protected static void zipFiles(File[] files, String folderToZip,
			ZipOutputStream zos, boolean sortByFileName) throws IOException {

		for (File file : files) {
			// slots left empty for files that do not exist
			if (file == null) {
				continue;
			}
			if (file.isDirectory()) {

				// Without sorting, children follow the listFiles order. With sorting they pass
				// through a TreeMap keyed by name, which orders them by String comparison, so
				// upper case comes before lower case. Children go to the single-file zipFiles, so
				// their entries are named relative to folderToZip.
				if (!sortByFileName) {
					File fileList[] = file.listFiles();
					if (fileList != null) {
						for (File f : fileList) {
							zipFiles(f, folderToZip, zos, sortByFileName);
						}
					}
				} else {
					TreeMap<String, File> map = new TreeMap<String, File>();

					// sort by folder/file name
					File fileList[] = file.listFiles();
					if (fileList != null) {
						for (File f : fileList) {
							map.put(f.getName(), f);
						}
					}

					for (File f : map.values()) {
						zipFiles(f, folderToZip, zos, sortByFileName);
					}
				}
			} else {
				FileInputStream fis = null;
				BufferedInputStream bis = null;
				byte data[] = new byte[BUFFER_SIZE];
				int count;
				try {
					// A top-level entry is named by the file name alone, so two listed files with
					// the same name in different folders collide, and ZipOutputStream rejects the
					// second with a ZipException.
					String zipEntryName = file.getName();
					fis = new FileInputStream(file);
					bis = new BufferedInputStream(fis,
							BUFFER_SIZE);
					ZipEntry zipEntry = new ZipEntry(zipEntryName);
					zos.putNextEntry(zipEntry);
					while ((count = bis.read(data, 0,
							BUFFER_SIZE)) != -1) {
						zos.write(data, 0, count);
					}
					zos.closeEntry();
				} finally {
					IOUtilities.closeInputStream(bis);
					IOUtilities.closeInputStream(fis);
				}
			}
		}
	}

	/**
	 * Deletes children depth first, sending files through Utility.delete, then deletes the folder
	 * itself. The result is only whether that final delete worked, and any child left behind makes
	 * it fail. A path that does not exist returns true.
	 */
	public static boolean deleteFolder(String folderName) {
		File folderToDelete = new File(folderName);
		if (folderToDelete.exists()) {
			String[] filesOrFolders = folderToDelete.list();
			if (filesOrFolders != null) {
				for (int i = 0; i < filesOrFolders.length; i++) {
					File thisFile = new File(folderName, filesOrFolders[i]);
					if (thisFile.isDirectory()) {
						deleteFolder(folderName
								+ System.getProperty("file.separator")
								+ filesOrFolders[i]);
					} else {
						Utility.delete(thisFile);
					}
				}
			}
			return folderToDelete.delete();
		}
		return true;
	}

	/**
	 * Reads the rest of the current entry into memory and returns it as a byte stream, so the
	 * caller can move on to the next entry. Memory use grows with the size of the entry, and the
	 * zip stream is left open.
	 */
	public static InputStream getUnZippedInputstream(ZipInputStream zis)
			throws IOException {
		byte[] buff = new byte[BUFFER_SIZE];
		int count = 0;
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		while ((count = zis.read(buff, 0, BUFFER_SIZE)) != -1) {
			outStream.write(buff, 0, count);
		}
		outStream.close();
		return new ByteArrayInputStream(outStream.toByteArray());
	}

	/**
	 * Builds the archive with Commons Compress so that Unix modes can be stored, naming entries
	 * relative to folderToZip from an empty prefix. Closing ZipArchiveOutputStream in
	 * try-with-resources also finishes the archive, and the catch rethrows the exception
	 * unchanged.
	 */
	public static boolean zipFileWithPermission(String folderToZip,
			String zipFileName, Map<String, Integer> fileNameAndPermission)
			throws Exception {
		try (FileOutputStream fos = new FileOutputStream(zipFileName);
				BufferedOutputStream bos = new BufferedOutputStream(fos,
						BUFFER_SIZE);
				ZipArchiveOutputStream zos = new ZipArchiveOutputStream(bos);) {
			File dir = new File(folderToZip);
			zipFileWithPermission(dir, zos, "", fileNameAndPermission);
			return true;
		} catch (Exception ex) {
			throw ex;
		}

	}

	private static boolean zipFileWithPermission(File folderToZip,
			ZipArchiveOutputStream zos, String prefix,
			Map<String, Integer> fileNameAndPermission) throws Exception {

		// folderToZip must be an existing, readable directory, because the loop runs directly over
		// the result of listFiles.
		for (File file : folderToZip.listFiles()) {
			if (file.isDirectory()) {
				// The prefix is built with File.separator, so a subfolder entry is named
				// "sub\\a.sh" on Windows and "sub/a.sh" on Unix. Directories get no entry of their
				// own.
				zipFileWithPermission(file, zos, prefix + file.getName()
						+ File.separator, fileNameAndPermission);
				continue;
			}
			ZipArchiveEntry entry = new ZipArchiveEntry(prefix + file.getName());
			// Permissions are looked up by bare file name, not by path, so one map key applies to
			// every file with that name in any subfolder. For example, key "run.sh" with value
			// 0755 octal (493 decimal) marks each run.sh.
			if (fileNameAndPermission.containsKey(file.getName())) {
				int permission = fileNameAndPermission.get(file.getName());
				entry.setUnixMode(permission);
				System.out
						.println("ZipUtil.zipFileWithPermission(): set EXE permission to: "
								+ entry.getName());
			}
			zos.putArchiveEntry(entry);
			// The file's bytes are copied into the open archive entry, which closeArchiveEntry
			// completes before the next entry starts.
			FileInputStream fis = new FileInputStream(file);
			IOUtils.copy(fis, zos);
			fis.close();
			zos.closeArchiveEntry();
		}
		return true;
	}
}
