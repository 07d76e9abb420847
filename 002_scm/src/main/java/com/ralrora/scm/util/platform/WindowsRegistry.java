/*
 * Reads one named value under a registry key by running the reg query command. It scans the
 * command's output for a line carrying the requested type name and returns the text after that
 * name. getContentForSZ returns that text as is, while getContentForDWORD also parses it as
 * hexadecimal. Instances hold no state, and getInstance returns a new one on each call.
 */
package com.ralrora.scm.util.platform;

import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.RunCommandHandler;
import com.ralrora.scm.util.StringUtilities;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Reads values from the Windows registry through the "reg query" command.
 */
class WindowsRegistry {
	private static final Logger logger = Logger.getLogger(WindowsRegistry.class.getName());
	
	public enum ValueType {
		REG_SZ("REG_SZ"),		
		REG_DWORD("REG_DWORD");
		
		private String value;
		
		ValueType(String value) {
			this.value = value;
		}
		
		public String getValue() {
			return this.value;
		}
	}
	
	private WindowsRegistry() {}

	static WindowsRegistry getInstance() {
		return new WindowsRegistry();
	}

	// Public API
	public String getContentForSZ(String keyName, String valueName)
			throws Exception {
		return getContent(keyName, valueName, ValueType.REG_SZ);
	}

	/**
	 * For example, an output line "    Count    REG_DWORD    0x1a" yields "0x1a", which is parsed
	 * to 26. An empty result, meaning no line matched, throws.
	 */
	public int getContentForDWORD(String keyName, String valueName)
			throws Exception {
		String result = getContent(keyName, valueName, ValueType.REG_DWORD);

		if (StringUtilities.isEmpty(result)) {
			throw new Exception("Empty content or no key exists for : " + keyName);
		}
		return parseHexString(result);
	}

	/**
	 * Strips one 0x or 0X prefix. Integer.parseInt in radix 16 throws NumberFormatException for
	 * text above 7fffffff.
	 */
	private static int parseHexString(String hexString) {
		String strValue = hexString;

		if (strValue.startsWith("0x") || strValue.startsWith("0X")) {
			strValue = strValue.substring(2);
		}

		return Integer.parseInt(strValue, 16);
	}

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
			logger.log(Level.FINEST, "Query Registry command: " + command.toString());
			p = RunCommandHandler.getInstance().getProcess(cmd);
		
			output = new BufferedReader(new InputStreamReader(p.getInputStream(), Charset.defaultCharset()));
		
			String line = null;
			while (( line = output.readLine()) != null) {
				logger.log(Level.FINEST, "Query Registry output: " + line);
				
				// When several lines contain the type name, the last one wins; when none do,
				// result stays empty.
				if (line.indexOf(type.getValue()) != -1) {
					result = StringUtilities.substringAfter(line, type.getValue());
				}
			}
			// Output is read to the end before waiting, so the process is not left blocked on a
			// full output pipe.
			p.waitFor();
		
			return result.trim();
		} finally {
			//Clean up streams and processes
			IOUtilities.closeReader(output);
			RunCommandHandler.getInstance().closeProcess(p);
		}
	}
}
