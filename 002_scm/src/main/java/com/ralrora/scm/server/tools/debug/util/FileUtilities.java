/*
 * Writes debug output to disk: saveAsFile stores a string as a UTF-8 file, and the zip helpers are
 * used together, openZipOutputStream first, then putZipEntry once per object, then
 * closeZipOutputStream. generatesJarURL turns a jar path into the URL array a URLClassLoader
 * needs. Each method logs errors and signals them through its return value instead of throwing.
 */
package com.ralrora.scm.server.tools.debug.util;

import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.util.IOUtilities;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class FileUtilities {

	private static final Logger log = DataCollectorLogger.getLogger();

	public static final String RESULT_FILE_NAME = "scm_server_debug_result.properties";
	public static final String PROPERTIES_FILE = "scm_server_debug.properties";

	public static boolean saveAsFile(String content, String fileName) {

		FileOutputStream fos = null;
		boolean result = true;
		try {
			// Creates or truncates the file; any Throwable, including an unsupported charset,
			// makes the result false.
			fos = new FileOutputStream(fileName);
			fos.write(content.getBytes("UTF-8"));
			fos.flush();
		} catch (Throwable e) {

			e.printStackTrace();
			result = false;
			log.log(Level.SEVERE, "FileUtilities> Saving as file throws error. fileName: " + fileName + ", Error: " + e.getMessage());

		} finally {
			IOUtilities.closeOutputStream(fos);
		}

		return result;

	}

	/**
	 * Builds a single-element URL array for the given jar file path.
	 * @param jarPath
	 * @return
	 */
	public static URL[] generatesJarURL(String jarPath) {
		URL[] results = null;
		try {
			File file = new File(jarPath);
			// The file does not have to exist; a null result means the path could not form a URL.
			URL myURL = file.toURI().toURL();
			results = new URL[] { myURL };
		} catch (MalformedURLException e) {
			e.printStackTrace();
			log.info("FileUtilies> generatesJarURL -> Error: " + e.getMessage());
		}

		return results;
	}

	public static boolean putZipEntry(TopLevelObject object, ZipOutputStream zos ,int index) {
		InputStream is = null;
		boolean result = true;
		try {
			is = new ByteArrayInputStream(object.getBytes());
			// The name is the type name, an underscore and the index, so type T with index 3 gives
			// T_3.xml; indexes must differ within one zip because a zip rejects duplicate entry
			// names.
			ZipEntry entry = new ZipEntry(object.getObjectTypeName() + "_" + index+".xml");
			zos.putNextEntry(entry);

			int count;
			byte data[] = new byte[4096];
			while ((count = is.read(data, 0, 4096)) != -1) {
				zos.write(data, 0, count);
			}
			// Only the entry is closed; the stream stays open for further entries until
			// closeZipOutputStream.
			zos.closeEntry();

		} catch (Throwable e) {
			e.printStackTrace();
			result = false;
			log.info("FileUtilies> putZipEntry -> Error: " + e.getMessage());
		} finally {
			IOUtilities.closeInputStream(is);
		}

		return result;
	}

	public static ZipOutputStream openZipOutputStream(String fileName) {

		FileOutputStream fos = null;

		ZipOutputStream zos = null;

		try {

			fos = new FileOutputStream(fileName);

			zos = new ZipOutputStream(fos);

		} catch (IOException e) {
			e.printStackTrace();
			log.info("FileUtilies> openZipOutputStream -> Error: " + e.getMessage());
		}

		// Null when the file cannot be opened; closeZipOutputStream reports false for that null.
		return zos;
	}

	public static boolean closeZipOutputStream(ZipOutputStream zos) {
		boolean value = true;

		if(zos == null){
			value = false;

			log.info("FileUtilies> closeZipOutputStream -> Error: ZipOutputStream is null!");

			return value;
		}

		try {
			// finish writes the zip's central directory before the stream is closed; the result is
			// false only for a null stream.
			zos.finish();
			IOUtilities.closeOutputStream(zos);
		} catch (IOException e) {
			e.printStackTrace();
			log.info("FileUtilies> closeZipOutputStream -> Error: " + e.getMessage());
		}

		return value;
	}

}
