/*
 * Copies executables bundled as resources beside ConsoleMain to a directory on disk, and uses
 * ScmHelper.exe to query free disk space. Each buildConsoleExe overload streams a resource through
 * a 1024 byte buffer into the target directory and returns that directory. A null or empty target
 * directory falls back to java.io.tmpdir, and one trailing slash or backslash is stripped.
 * checkDiskSpaceInConsole extracts the helper, runs it through PackageUtil.runScmHelper, reads the
 * Properties it returns, and then deletes the helper.
 */
package com.ralrora.scm.console.util;

import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.PackageUtil;
import com.ralrora.scm.util.Utility;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Properties;

public class NativeCommandUtilities {

	public static String getConsoleMainClassDir() {
		// The parent is taken from the URL's string form, so the result is URL text rather than a
		// plain file path, with backslashes turned into forward slashes.
		URL url = ConsoleMain.class.getResource("ConsoleMain.class");
		File fileUrl = new File(url.toString());
		String parentDir = fileUrl.getParent();
		parentDir = parentDir.replaceAll("\\\\", "/");
		return parentDir;
	}

	public static String getTempDir() {
		String temp = System.getProperty("java.io.tmpdir");
		// Strips one trailing separator, so "C:\Temp\" becomes "C:\Temp".
		if (temp.endsWith("\\") || temp.endsWith("/")) {
			temp = temp.substring(0, temp.length() - 1);
		}
		return temp;
	}

	/**
	 * build console exe
	 * 
	 * @param exeFileName
	 * @return the exe dir
	 * @throws IOException
	 */
	public static String buildConsoleExe(final String exeFileName)
			throws IOException {
		// The target directory comes from Utility.getTempDir.
		return buildConsoleExe(exeFileName, Utility.getTempDir());
	}

	/**
	 * build console exe
	 * 
	 * @param exeFileName
	 * @param exeTargetDir
	 * @return the exe dir
	 * @throws IOException
	 */
	public static String buildConsoleExe(final String exeFileName,
			String exeTargetDir) throws IOException {
		// Class.getResourceAsStream resolves a name without a leading slash relative to
		// ConsoleMain's package.
		InputStream in = ConsoleMain.class.getResourceAsStream(exeFileName);
		BufferedInputStream bis = new BufferedInputStream(in);
		// When the resource is missing, unit tests fall back to the same file name under
		// Utility.getCatalinaHomeBinDir. Any other caller gets an IOException naming the code
		// source location and the target directory.
		if (in == null) {
			// hack for JUnit
			if (Env.isUnitTest()) {
				in = new FileInputStream(new File(
						Utility.getCatalinaHomeBinDir() + File.separator
								+ exeFileName));
				bis = new BufferedInputStream(in);
			} else {
				throw new IOException("Failed to extract " + exeFileName
						+ " from "
						+ ConsoleMain.class.getProtectionDomain()
								.getCodeSource().getLocation().toString()
						+ " to " + exeTargetDir);
			}
		}

		if (exeTargetDir == null || exeTargetDir.length() < 1) {
			exeTargetDir = System.getProperty("java.io.tmpdir");
		}

		if (exeTargetDir.endsWith("\\") || exeTargetDir.endsWith("/")) {
			exeTargetDir = exeTargetDir.substring(0, exeTargetDir.length() - 1);
		}

		// FileOutputStream replaces any existing file of the same name.
		OutputStream out = new BufferedOutputStream(new FileOutputStream(
				exeTargetDir + File.separator + exeFileName));

		try {
			final byte[] buffer = new byte[1024];
			// Copies until read returns -1. A read or write error is printed rather than thrown,
			// and the method still returns the directory.
			int cnt = bis.read(buffer);
			while (cnt > 0) {
				out.write(buffer, 0, cnt);
				cnt = bis.read(buffer);
			}
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// The finally block closes both the raw and the buffered input as well as the output.
			IOUtilities.closeInputStream(in);
			IOUtilities.closeInputStream(bis);
			IOUtilities.closeOutputStream(out);
		}
		return exeTargetDir;
	}

	/**
	 * build exe, but final saved as different file name
	 * 
	 * @param sourceExeFileName
	 *            : like SaSetupWrapper.exe
	 * @param targetExeFileName
	 *            : SsaWrapper.exe
	 * @param exeTargetDir
	 * @return the exe dir
	 * @throws IOException
	 */
	public static String buildConsoleExe(final String sourceExeFileName,
			final String targetExeFileName, String exeTargetDir)
			throws IOException {
		// Same steps as the two-argument form, but with no unit-test fallback, and the output is
		// named targetExeFileName.
		InputStream in = ConsoleMain.class.getResourceAsStream(sourceExeFileName);
		BufferedInputStream bis = new BufferedInputStream(in);
		if (in == null) {
			throw new IOException("Failed to extract " + sourceExeFileName + " from "
					+ ConsoleMain.class.getProtectionDomain().getCodeSource().getLocation().toString()
					+ " to " + exeTargetDir);
		}
		if (exeTargetDir == null || exeTargetDir.length() < 1) {
			exeTargetDir = System.getProperty("java.io.tmpdir");
		}

		if (exeTargetDir.endsWith("\\") || exeTargetDir.endsWith("/")) {
			exeTargetDir = exeTargetDir.substring(0, exeTargetDir.length() - 1);
		}
		String _targetExeFileName = targetExeFileName;
		// A null or blank target name falls back to the source name.
		if (targetExeFileName == null || targetExeFileName.trim().length() == 0){
			_targetExeFileName = sourceExeFileName;
		}

		OutputStream out = new BufferedOutputStream(new FileOutputStream(
				exeTargetDir + File.separator + _targetExeFileName));

		try {
			final byte[] buffer = new byte[1024];
			int cnt = bis.read(buffer);
			while (cnt > 0) {
				out.write(buffer, 0, cnt);
				cnt = bis.read(buffer);
			}
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			IOUtilities.closeInputStream(in);
			IOUtilities.closeInputStream(bis);
			IOUtilities.closeOutputStream(out);
		}
		return exeTargetDir;
	}

	/**
	 * check free space on the given disk
	 * @param disk
	 * @param sizeRequired
	 * @return true if the free space exceeds sizeRequired, false otherwise
	 * @throws IOException
	 */
	public static boolean checkDiskSpaceInConsole(String disk,
			long sizeRequired) throws IOException {
		// Returns true only when the helper reports FreeBytes strictly greater than sizeRequired;
		// FreeBytes 5000 against sizeRequired 5000 returns false. It also returns false for an
		// empty disk, no exe directory, no properties, or missing, unparsable or negative
		// FreeBytes.
		long freeBytes = -1L;
		String exeDir = null;
		try{
			if (disk == null || disk.length() < 1) {
				System.out
						.println("NativeCommandUtilities>> checkDiskSpaceInConsole: Error-> disk is invalid!");
				return false;
			}
	
			// A disk ending in a backslash gets a second one appended before quoting, so C:\ is
			// passed as "C:\\".
			if (disk.endsWith("\\")) {
				disk = disk + "\\";
			}
	
			exeDir = buildConsoleExe("ScmHelper.exe");
			if (exeDir == null || exeDir.length() < 1) {
				System.out
						.println("NativeCommandUtilities>> checkDiskSpaceInConsole: Warning-> no exe dir!");
				return false;
			}
	
			String action = "GetDiskSpace";
			String actionParams = "\"" + disk + "\"";
	
			Properties props = PackageUtil.runScmHelper(exeDir, action,
					actionParams);
			if (props == null) {
				System.out
						.println("NativeCommandUtilities>> checkDiskSpaceInConsole: Warning-> no props returned!");
				return false;
			}
	
			String errorCode = props.getProperty("ErrorCode");
			if (errorCode == null || errorCode.length() < 1) {
				// ErrorCode is used only in the log messages below.
				errorCode = "<unknown>";
			}
	
			String strFreeBytes = props.getProperty("FreeBytes");
			if (strFreeBytes == null) {
				System.out
						.println("NativeCommandUtilities>> checkDiskSpaceInConsole: Warning-> no props returned! ErrorCode="
								+ errorCode);
				return false;
			}
	
			// A parse failure leaves freeBytes at -1, so the next check returns false.
			try {
				freeBytes = Long.parseLong(strFreeBytes);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
	
			if (freeBytes < 0) {
				System.out
						.println("NativeCommandUtilities>> checkDiskSpaceInConsole: Warning-> no props returned! strFreeBytes="
								+ strFreeBytes + ", ErrorCode=" + errorCode);
				return false;
			}
		} finally {
			// Runs on every exit once the helper is extracted, including the early returns, and
			// deletes the extracted ScmHelper.exe.
			if (null != exeDir && exeDir.length()>0)
				Utility.deleteFile(exeDir + File.separator + "ScmHelper.exe");
			}

		System.out
				.println("NativeCommandUtilities>> checkDiskSpaceInConsole: OK! freeBytes="
						+ freeBytes + ", sizeRequired=" + sizeRequired);
		return freeBytes > sizeRequired;
	}

	public static String extractSsawrapper(String targetDir) throws IOException {
		// The SaSetupWrapper.exe resource is written under the name SsaWrapper.exe.
		return buildConsoleExe("SaSetupWrapper.exe", "SsaWrapper.exe",
				targetDir);
	}
}
