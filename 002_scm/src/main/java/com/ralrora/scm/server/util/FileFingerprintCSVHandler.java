/*
 * Turns file fingerprint CSV data into FileFingerprintInfo objects, either one line at a time or a
 * whole file at once. A single line is split by an opencsv parser and copied field by field using
 * the index constants. A file is read through CsvToBean with a column-position mapping. Both paths
 * use comma separators, double-quote qualifiers and a backtick escape, and both return null
 * instead of throwing when reading fails.
 */
package com.ralrora.scm.server.util;

import com.opencsv.CSVParser;
import com.opencsv.CSVParserBuilder;
import com.opencsv.CSVReader;
import com.opencsv.CSVReaderBuilder;
import com.opencsv.bean.ColumnPositionMappingStrategy;
import com.opencsv.bean.CsvToBean;
import com.ralrora.scm.util.IOUtilities;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;
import java.util.logging.Level;

/**
 *         Parse the CSV file content
 */
public class FileFingerprintCSVHandler {
	/**
	 * Column layout of a fingerprint row. These positions must match the order of the property
	 * names used by the file parser.
	 */
	private static final int MD5_INDEX = 0;
	private static final int SHA256_INDEX = 1;
	private static final int FILEPATH_INDEX = 2;
	private static final int FILE_ORIGINAL_NAME_INDEX = 3;
	private static final int COMPANY_NAME_INDEX = 4;
	private static final int APP_NAME_INDEX = 5;
	private static final int APP_VERSION_INDEX = 6;
	private static final int FILE_VERSION_INDEX = 7;
	private static final int FILE_SIZE_INDEX = 8;
	private static final int FILE_TYPE_INDEX = 9;
	private static final int FILE_CREATION_TIME_INDEX = 10;
	private static final int FILE_MODIFIED_TIME_INDEX = 11;
	private static final int FILE_DESCRIPTION_INDEX = 12;
	private static final int FILE_COPYRIGHT_INDEX = 13;

	/**
	 * Parse a CSV line and return a FileFingerprintInfo instance
	 *
	 * @param fileFingerPrintLine CSV line
	 * @return FileFingerprintInfo instance
	 */
	public FileFingerprintInfo getFileFingerprintInfo(String fileFingerPrintLine) {
		String[] fileFingerprintAttributes = null;
		try {
			CSVParser csvParser = new CSVParserBuilder().withSeparator(
					',').withQuoteChar(
					'"').withEscapeChar(
					"`".charAt(0)
			).build();
			fileFingerprintAttributes = csvParser.parseLine(fileFingerPrintLine);
		} catch (IOException ioEx) {
			// A parse error is only logged, and the null array then makes this method return null.
			ServerLogger.log(this, ioEx);
		}

		// A non-empty row must hold at least 14 fields, because the private mapper reads indexes 0
		// through 13.
		if (null == fileFingerprintAttributes || 0 == fileFingerprintAttributes.length) return null;
		return getFileFingerprintInfo(fileFingerprintAttributes);
	}

	/**
	 * Return the list of FileFingerprintInfo objects
	 *
	 * @param fingerprintFilePath
	 * @return
	 */
	public List<FileFingerprintInfo> getFileFingerprintInfoList(String fingerprintFilePath) {
		// With no lines skipped, a header row in the file would be mapped as a data row.
		return getFileFingerprintInfoList(fingerprintFilePath, 0);
	}

	/**
	 * Return the list of FileFingerprintInfo objects
	 *
	 * @param fingerprintFilePath
	 * @param skipLines
	 * @return
	 */
	public List<FileFingerprintInfo> getFileFingerprintInfoList(String fingerprintFilePath, int skipLines) {
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(fingerprintFilePath), "UTF-8"));
			// The first skipLines lines are dropped before mapping, e.g. a value of 1 passes over
			// a single header line. The file is decoded as UTF-8.
			CSVReader csvReader = new CSVReaderBuilder(
					reader).withCSVParser(new CSVParserBuilder().withSeparator(
					',').withQuoteChar(
					'"').withEscapeChar(
					"`".charAt(0)).build()).withSkipLines(
					skipLines
			).build();
			ColumnPositionMappingStrategy<FileFingerprintInfo> columnStrategy = new ColumnPositionMappingStrategy<>();
			columnStrategy.setType(FileFingerprintInfo.class);
			// Column i maps to the i-th name here, e.g. column 8 fills fileSize. This order must
			// stay aligned with the index constants above.
			String[] checksumColumns = {"md5", "sha256", "filePath", "fileOriginalName", "companyName", "appName", "appVersion",
					"fileVersion", "fileSize", "fileType", "fileCreationTime", "fileLastModifiedTime", "fileDescription", "fileCopyright"};
			columnStrategy.setColumnMapping(checksumColumns);
			CsvToBean<FileFingerprintInfo> csv = new CsvToBean<>();
			csv.setMappingStrategy(columnStrategy);
			csv.setCsvReader(csvReader);
			// The whole file is built into one list in memory before it is returned.
			return csv.parse();
		} catch (IOException ioEx) {
			// On a read failure the error is logged, and the method falls through to return null.
			ServerLogger.log(Level.SEVERE, "FileFingerprintCSVHandler: Exception while parsing checksum CSV file. Error"+ ioEx.getMessage());
		} finally {
			// Runs on success and on failure alike, so the file handle is released even when parse
			// returns early.
			IOUtilities.closeReader(reader);
			reader = null;
		}
		return null;
	}

	/**
	 * Get the file fingerprint instance based on the attributes
	 *
	 * @param fileFingerprintAttributes array of file fingerprint attributes based on the CSV separator
	 * @return
	 */
	private FileFingerprintInfo getFileFingerprintInfo(String[] fileFingerprintAttributes) {
		// Each attribute is passed to its setter as the raw string from the row, with no trimming
		// or conversion done here.
		FileFingerprintInfo fileFingerprintInfo = new FileFingerprintInfo();
		fileFingerprintInfo.setMd5(fileFingerprintAttributes[MD5_INDEX]);
		fileFingerprintInfo.setSha256(fileFingerprintAttributes[SHA256_INDEX]);
		fileFingerprintInfo.setFilePath(fileFingerprintAttributes[FILEPATH_INDEX]);
		fileFingerprintInfo.setFileOriginalName(fileFingerprintAttributes[FILE_ORIGINAL_NAME_INDEX]);
		fileFingerprintInfo.setCompanyName(fileFingerprintAttributes[COMPANY_NAME_INDEX]);
		fileFingerprintInfo.setAppName(fileFingerprintAttributes[APP_NAME_INDEX]);
		fileFingerprintInfo.setAppVersion(fileFingerprintAttributes[APP_VERSION_INDEX]);
		fileFingerprintInfo.setFileVersion(fileFingerprintAttributes[FILE_VERSION_INDEX]);
		fileFingerprintInfo.setFileSize(fileFingerprintAttributes[FILE_SIZE_INDEX]);
		fileFingerprintInfo.setFileType(fileFingerprintAttributes[FILE_TYPE_INDEX]);
		fileFingerprintInfo.setFileCreationTime(fileFingerprintAttributes[FILE_CREATION_TIME_INDEX]);
		fileFingerprintInfo.setFileLastModifiedTime(fileFingerprintAttributes[FILE_MODIFIED_TIME_INDEX]);
		fileFingerprintInfo.setFileDescription(fileFingerprintAttributes[FILE_DESCRIPTION_INDEX]);
		fileFingerprintInfo.setFileCopyright(fileFingerprintAttributes[FILE_COPYRIGHT_INDEX]);
		return fileFingerprintInfo;
	}
}
