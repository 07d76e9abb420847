/*
 * Reads single values from the Windows registry by running the reg query command and scanning its
 * text output. getContent keeps the text after the value-type token, and the getters wrap it for
 * string values and for DWORD values parsed from hex. Each getInstance call returns a new
 * instance, and no state is kept between queries.
 */
package com.ralrora.scm.util.platform;

import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.RunCommandHandler;
import com.ralrora.scm.util.StringUtilities;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

class WindowsRegistry {
	private static final Logger logger = Logger
			.getLogger(WindowsRegistry.class.getName());

	public enum ValueType {
		REG_SZ("REG_SZ"), REG_DWORD("REG_DWORD");

		private String value;

		private ValueType(String value) {
			this.value = value;
		}

		public String getValue() {
			return this.value;
		}
	}

	private WindowsRegistry() {
		// to prevent instance creation
	}

	static WindowsRegistry getInstance() {
		return new WindowsRegistry();
	}

	public String getContentForSZ(String keyName, String valueName)
			throws Exception {
		return getContent(keyName, valueName, ValueType.REG_SZ);
	}

	public int getContentForDWORD(String keyName, String valueName)
			throws Exception {
		String result = getContent(keyName, valueName, ValueType.REG_DWORD);
		// An empty result means no output line held REG_DWORD, so a missing value is reported here
		// as an exception instead of a parse error.
		if (StringUtilities.isEmpty(result)) {
			throw new Exception("Empty content or no key exists for : "
					+ keyName);
		}
		return parseHexString(result);
	}

	/**
	 * Parses the hexadecimal string to an integer value. If the value starts
	 * with "0x", it will be removed.
	 * 
	 * @param hexString
	 * @return int
	 */
	private static int parseHexString(String hexString) {
		String strValue = hexString;
		if (strValue.startsWith("0x") || strValue.startsWith("0X")) {
			strValue = strValue.substring(2);
		}
		// Example: "0x00000001" becomes "00000001" and then 1. Values of 0x80000000 and above
		// exceed the int range and make parseInt throw NumberFormatException.
		return Integer.parseInt(strValue, 16);
	}

	/**
	 * Read a value from key and return the value binding to the given name
	 * 
	 * @param keyName
	 * @param valueName
	 * @param type
	 * @return String
	 * @throws Exception
	 */
	private String getContent(String keyName, String valueName, ValueType type)
			throws Exception {
		List<String> command = new ArrayList<String>();
		command.add("reg");
		command.add("query");
		command.add("\"" + keyName + "\"");
		command.add("/v");
		command.add(valueName);

		String[] cmd = command.toArray(new String[0]);

		String result = "";

		Process p = null;
		BufferedReader output = null;
		try {
			logger.log(Level.FINEST, "Query Registry command: "
					+ command.toString());

			p = RunCommandHandler.getInstance().getProcess(cmd);
			output = new BufferedReader(new InputStreamReader(p
					.getInputStream()));

			String line = null;

			while ((line = output.readLine()) != null) {
				logger.log(Level.FINEST, "Query Registry output: " + line);
				// For a line such as "ProxyEnable    REG_DWORD    0x1", only the text after the
				// type token is kept. A later matching line overwrites an earlier one, so the last
				// match wins.
				if (line.indexOf(type.getValue()) != -1) {
					result = StringUtilities.substringAfter(line, type
							.getValue());
				}
			}
			p.waitFor();
			// Trimmed to remove the spaces between output columns; when no line matched, an empty
			// string is returned.
			return result.trim();
		} finally {
			// Runs even when reading or waiting throws.
			IOUtilities.closeReader(output);
			RunCommandHandler.getInstance().closeProcess(p);
		}
	}
}
