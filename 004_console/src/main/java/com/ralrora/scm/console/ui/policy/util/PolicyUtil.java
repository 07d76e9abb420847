/*
 * Static helpers for the policy console. They copy a stream fully into memory, extract one named
 * entry from a zip stream, decide low-bandwidth status for a group and package version, and build
 * a containment regex.
 */
package com.ralrora.scm.console.ui.policy.util;

import com.ralrora.scm.common.configobject.schema.AmlLowBandwidth;
import com.ralrora.scm.common.configobject.schema.SemClientGroup;
import com.ralrora.scm.console.handler.CloudPolicyHandler;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.GroupObject;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.LoggerUtilities;
import com.ralrora.scm.util.Utility;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class PolicyUtil {
	public static ByteArrayInputStream convertBackendInputStream(
			InputStream in) throws IOException {
		// A null stream is returned as null instead of reaching the copy.
		if (in == null) {
			return null;
		}
		return processInputStream(in);
	}

	private static ByteArrayInputStream processInputStream(InputStream in)
			throws IOException {
		// Reads 1024-byte chunks until read reports the end of the stream; the caller's stream is
		// not closed here.
		byte[] buff = new byte[1024];
		int len = -1;
		try {
			try (ByteArrayOutputStream out = new ByteArrayOutputStream()) {
				while ((len = in.read(buff)) > 0) {
					out.write(buff, 0, len);
					out.flush();
				}
				return new ByteArrayInputStream(out.toByteArray());
			}
		} catch (IOException ioe) {
			LoggerUtilities.logException(ioe);
			throw ioe;
		}
	}

	public static InputStream getMetadataFile(InputStream in, String fileName) {
		ZipInputStream zin = new ZipInputStream(in);
		ZipEntry entry = null;
		boolean found = false;
		try {
			while ((entry = zin.getNextEntry()) != null) {
				// The name comparison ignores case, and the first matching entry wins.
				if (entry.getName().equalsIgnoreCase(fileName)) {
					found = true;
					break;
				}
			}
			if (found) {
				// Copy the matching entry's content into memory
				return processInputStream(zin);
			}
			// No match, or a read error, gives null rather than an exception.
			return null;
		} catch (IOException ioe) {
			LoggerUtilities.logException(ioe);
			return null;
		}
	}
	
	public static boolean isLowBandwidthEnabled(GroupObject groupObj, String packageVersion) throws Exception {
		// Starts from the schema default, which packages below the version threshold keep.
		Boolean lowBandwidthEnabled = new AmlLowBandwidth().getDefEnableLowBandwidth(); 
		// Only packages from this version on are checked against the group's cloud policy
		if (Utility.compareVersion(packageVersion, "14.0.0.1000", true) >= 0){
			SemClientGroup semClientGroup = groupObj.getSemClientGroup();
			CloudPolicyHandler cloudHandler = CloudPolicyHandler.getInstance();
			lowBandwidthEnabled = cloudHandler.isEnableLowBandwidth(semClientGroup, new GUID(Manager.getCurrentDomainId()));
		}
		
		// A null result counts as false.
		return Boolean.TRUE.equals(lowBandwidthEnabled);
	}
	
	public static String getRegex(String validator) {
		// Matches any text containing at least one of the validator characters
		return ".*[" + validator + "].*";
	}
}
