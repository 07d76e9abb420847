/*
 * Builds a properties file of i18nKey=osName lines from the SEM_OS_INFO inserts in a SQL script.
 * main resolves both file paths under the directory named by a system property, opens the script
 * for reading and the target file for writing (both UTF-8), and hands them to
 * generateOsPropertiesFile. That method scans the script line by line and writes one property per
 * matching insert.
 */
package com.ralrora.scm.tools.i18nOS;

import com.ralrora.scm.tools.SepmTool;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.StringUtilities;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This tool is used to generate SCM Console OS properties file from the SCM DB creation script.
 * The OS name and i18n key are extracted from the SEM_OS_INFO inserts of the SQL script.
 */
public class OsPropertiesFileGenerator extends SepmTool {

	public static final String PROPERTY_KEY_SCM_BASE = "SCM_BASE"; //$NON-NLS-1$
	public static final String INST_SQL_SCRIPT_PATH = "\\src\\com\\sygate\\scm\\install\\Embedded.sql"; //$NON-NLS-1$
	public static final String OS_PROPERTIES_FILE_PATH = "\\res\\en\\com\\sygate\\scm\\console\\logicobject\\operatingsystem.properties"; //$NON-NLS-1$
	public static final String CHARSET = "UTF-8"; //$NON-NLS-1$

	public static void main(String args[]) throws Exception {
		new OsPropertiesFileGenerator();
		// If the property is unset, baseDir is null and File(null, child) resolves the child path
		// on its own.
		String baseDir = System.getProperty(PROPERTY_KEY_SCM_BASE);
		File fSql = new File(baseDir, INST_SQL_SCRIPT_PATH);
		if (fSql.exists()) {
			BufferedReader sqlScript = null;
			BufferedWriter propertiesWriter = null;
			try {
				sqlScript = new BufferedReader(new InputStreamReader(new FileInputStream(fSql), CHARSET));
				propertiesWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(new File(baseDir,
						OS_PROPERTIES_FILE_PATH)), CHARSET));
				generateOsPropertiesFile(sqlScript, propertiesWriter);
			} finally {
				// Runs in finally so both streams are closed even when parsing throws; closing the
				// writer also flushes its buffered output.
				IOUtilities.closeWriter(propertiesWriter);
				IOUtilities.closeReader(sqlScript);
			}
		} else {
			System.out.println("File not found: " + fSql.getAbsolutePath());
		}
	}

	public static void generateOsPropertiesFile(BufferedReader sqlScript, BufferedWriter propertiesWriter)
			throws IOException {
		String line = null;
		do {
			line = sqlScript.readLine();
			if (!StringUtilities.isEmpty(line)) {
				line = line.trim();
				// The greedy .* makes group 2 the last quoted value before the closing
				// parenthesis, e.g. VALUES ('Windows', 5, 'OS_WIN'); yields osName Windows and
				// i18nKey OS_WIN.
				Pattern p = Pattern
						.compile(
								"INSERT\\sINTO\\sSEM_OS_INFO\\s\\([,\\w\\s]+\\)\\sVALUES\\s\\('([^']+)',.*,\\s'([^']+)'\\)[;;]*",
								Pattern.CASE_INSENSITIVE);
				// This prefix check is case-sensitive even though the pattern is not; an insert
				// split across lines never matches and is skipped.
				if (line.startsWith("INSERT INTO SEM_OS_INFO")) {
					Matcher matcher = p.matcher(line);
					if (matcher.matches()) {
						String osName = matcher.group(1);
						String i18nKey = matcher.group(2);
						// Writes e.g. OS_WIN=Windows with a CRLF ending.
						propertiesWriter.write(i18nKey + "=" + osName + "\r\n"); //$NON-NLS-1$ //$NON-NLS-2$
					}
				}
			}
		} while (line != null);
	}
}
