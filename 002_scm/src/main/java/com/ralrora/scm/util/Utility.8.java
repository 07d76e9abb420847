package com.ralrora.scm.util;
import com.ralrora.scm.common.i18n.MessageResourcesFile;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.NetworkInterface;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.apache.commons.validator.routines.InetAddressValidator;

public class Utility {

	public final static Charset UTF_8_CharSet = Charset.forName("UTF-8");

	public static String getAllLocalHostIPs() {
		StringBuffer ips = new StringBuffer("");
		try {
			Enumeration<NetworkInterface> interfaces = NetworkInterface
					.getNetworkInterfaces();

			while (interfaces.hasMoreElements()) {
				NetworkInterface ifc = interfaces.nextElement();

				if (ifc.isUp()) {

					Enumeration<InetAddress> addres = ifc.getInetAddresses();

					while (addres.hasMoreElements()) {

						InetAddress addr = addres.nextElement();

						if (addr instanceof Inet6Address || addr.isLoopbackAddress())
							continue;

						if (!StringUtilities.isEmpty(ips.toString()))
							ips.append(",");

						ips.append(addr.getHostAddress());

					}
				}
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		if (StringUtilities.isEmpty(ips.toString()))
			ips.append("127.0.0.1");

		return ips.toString();
	}

	public static boolean isJVMServerMode() {
		boolean isServer = false;
		String vmName = System.getProperties().getProperty("java.vm.name");
		if (!StringUtilities.isEmpty(vmName))
			isServer = vmName.toLowerCase(Locale.ENGLISH).indexOf(" server ") != -1;
		return isServer;
	}

	public static boolean isSameObject(Object o1, Object o2) {
		if (o1 == null)
			return (o2 == null);
		else
			return o1.equals(o2);
	}

	public static Calendar changeTimeZoneToGMTForScheduleHour(int dayOfWeek,
			int hour, int minute, Calendar from, Calendar to) {

		from.set(Calendar.DAY_OF_WEEK, dayOfWeek + 1);
		from.set(Calendar.HOUR_OF_DAY, hour);
		from.set(Calendar.MINUTE, minute);
		if (from.getTimeZone().inDaylightTime(from.getTime())
				^ from.getTimeZone().inDaylightTime(new Date())) {
			from.set(Calendar.DATE, from.get(Calendar.DATE) - 7);
		}
		to.setTime(from.getTime());
		return to;
	}

	public static Calendar changeTimeZoneFromGMTForScheduleHour(int dayOfWeek,
			int hour, int minute, Calendar from, Calendar to) {
		from.set(Calendar.DAY_OF_WEEK, dayOfWeek + 1);
		from.set(Calendar.HOUR_OF_DAY, hour);
		from.set(Calendar.MINUTE, minute);
		to.setTime(from.getTime());
		if (to.getTimeZone().inDaylightTime(to.getTime())
				^ to.getTimeZone().inDaylightTime(new Date())) {
			from.set(Calendar.DATE, from.get(Calendar.DATE) - 7);
			to.clear();
			to.setTime(from.getTime());
		}
		return to;
	}

	public static String getLanguage() {
		String language = "";
		java.util.Locale defaultLocale = java.util.Locale.getDefault();
		String countryCode = defaultLocale.getCountry();
		if (countryCode.equalsIgnoreCase("CN")) {
			language = "chinese_simple";
		} else if (countryCode.equalsIgnoreCase("TW")
				|| countryCode.equalsIgnoreCase("HK")
				|| countryCode.equalsIgnoreCase("SG")) {
			language = "chinese_trad";
		} else {
			language = defaultLocale.getDisplayLanguage(new Locale("en", "us"))
					.toLowerCase(Locale.ENGLISH);
		}
		return language;
	}

	public static String decryptProfileValue(String encryptedValue, byte[] key)
			throws GeneralSecurityException, IOException {

		if (encryptedValue == null)
			return null;

		if (key == null)
			return null;

		byte[] result = Base64Util.decode(encryptedValue);

		byte[] final_bytes = new byte[16];
		System.arraycopy(result, 0, final_bytes, 0, final_bytes.length);

		byte[] pad_bytes = new byte[16];
		System.arraycopy(result, 16, pad_bytes, 0, pad_bytes.length);

		Cipher cipher = SymantecCipher.getInstance("AES/CBC/PKCS5Padding");
		byte[] keyhash = getKeyHash(key);
		SecretKeySpec aesKey = new SecretKeySpec(keyhash, 0, 16, "AES");

		IvParameterSpec oIV = new IvParameterSpec(pad_bytes, 0, 16);

		cipher.init(Cipher.DECRYPT_MODE, aesKey, oIV);

		byte[] data = cipher.doFinal(final_bytes);

		String plainText = new String(data, "UTF-8");
		return plainText;
	}

	public static String encrypt(String key, String value, String initVector)
			throws GeneralSecurityException, IOException {

		String password = null;

		byte[] finalkey = getProfileKey(key.getBytes("UTF-8"),
				Utility.getProfileKey6());

		password = Utility.encryptProfileValue(value, finalkey, initVector);
		return password;
	}

	public static String decrypt(String key, String encryptedPassword)
			throws GeneralSecurityException, IOException {

		byte[] finalkey = getProfileKey(key.getBytes("UTF-8"),
				Utility.getProfileKey6());
		String result = null;

		result = Utility.decryptProfileValue(encryptedPassword, finalkey);
		return result;
	}

	public static void showURL(String url) {
		try {
			Desktop desktop = java.awt.Desktop.getDesktop();
			// Open a URI from the Desktop object
			if (java.awt.Desktop.isDesktopSupported()
					&& desktop.isSupported(Desktop.Action.BROWSE)) {
				System.out
						.println("Use Java.Desktop to browse the link: "
								+ url.trim().replace("^", ""));
				desktop.browse(new URI(url.trim().replace("^", "")));
				System.out.println("Java.Desktop succeeds.");
			} else {
				URLUtility.showURL(url);
			}
		}catch (URISyntaxException ex) {
			URLUtility.showURL(url);
		}catch (IOException e1) {
			URLUtility.showURL(url);
		}
	}

	public static String convertInvalidIpToBlank(String ipStr) {
		String result = "";
		if (ipStr != null
				&& InetAddressValidator.getInstance().isValid(ipStr)
				&& (!ipStr.equals("0.0.0.0")))
			result = ipStr;
		return result;
	}

	public static long getUsableSpace(String path) {
		long space = getDiskFile(path).getUsableSpace();
		return space;
	}

	public static File getDiskFile(String path) {
		File file = new File(path);
		while (file.getParent() != null) {
			file = file.getParentFile();
		}

		return file;
	}

	public static long getDirSize(File dir) {
		long size = 0;
		if (dir != null && dir.exists()) {
			if (dir.isFile()) {
				size = dir.length();
			} else {
				File[] subFiles = dir.listFiles();
				if (subFiles != null && subFiles.length > 0) {
					for (File file : subFiles) {
						if (file != null && file.isFile()) {
							size += file.length();
						} else {
							size += getDirSize(file);
						}
					}
				}
			}
		}
		return size;
	}

	/**
	 * 
	 * @param srcDir
	 * @param dstDir
	 * @param errMsg receives the error text when -1 is returned
	 * @return 1 - pass the check; 0 - not pass the check; -1 - error
	 */
	public static int hasEnoughSpaceforDirCopy(String srcDir, String dstDir,
			StringBuffer errMsg) {
		int retValue = 1;
		boolean sameDrive = false;

		System.out.println("Utility>>hasEnoughSpaceforDirCopy > srcDir:"
				+ srcDir + "!");
		System.out.println("Utility>>hasEnoughSpaceforDirCopy > dstDir:"
				+ dstDir + "!");

		String srcPath = null;
		String dstPath = null;

		srcPath = getDriveLetter(srcDir);
		dstPath = getDriveLetter(dstDir);
		System.out.println("Utility>>hasEnoughSpaceforDirCopy > srcPath:"
				+ srcPath + "!");
		System.out.println("Utility>>hasEnoughSpaceforDirCopy > dstPath:"
				+ dstPath + "!");

		if (srcPath == null || srcPath.isEmpty()) {
			errMsg.append("Driver letter for source directory is empty!");
			return -1;
		}
		if (dstPath == null || dstPath.isEmpty()) {
			errMsg.append("Driver letter for destination directory is empty!");
			return -1;
		}

		if (srcPath.compareToIgnoreCase(dstPath) == 0) {
			sameDrive = true;
		}

		File srcFile = new File(srcDir);
		File dstFile = new File(dstDir);
		long requiredSpace = 0;
		long availableSpace = 0;

		if (!srcFile.exists()) {
			errMsg.append("Source directory " + srcDir + " doesn't exist!");
			return -1;
		}

		if (!dstFile.exists()) {
			errMsg.append("Destination directory " + dstDir + " doesn't exist!");
			return -1;
		}

		requiredSpace = getDirSize(srcFile);
		availableSpace = dstFile.getFreeSpace();

		System.out.println("Utility>>hasEnoughSpaceforDirCopy > Required space:"
				+ requiredSpace);
		System.out
				.println("Utility>>hasEnoughSpaceforDirCopy > Availavle space:"
						+ availableSpace);

		if (sameDrive) {
			if (2 * requiredSpace > availableSpace)
				retValue = 0;
		} else {
			if (requiredSpace > availableSpace)
				retValue = 0;
		}

		return retValue;
	}

	/*
	 * Checks the export file path and name. Firstly, it checks whether the
	 * suffix string has been appended to export file name. Secondly, it checks
	 * that neither the export file name nor its full path exceeds 255
	 * characters. Finally, it asks for confirmation if the file already exists.
	 */
	public static boolean validateExportFilePath(JFrame parent,
			File exportFile, String title, String suffix, boolean isAjaxswing) {
		if (suffix == null)
			return false;

		MessageResourcesFile msgResFile = new MessageResourcesFile(
				"com.ralrora.scm.console.handler.handler");

		boolean exportFileHasPostfix = false;
		String exportFileName = exportFile.getName()
				.toLowerCase(Locale.ENGLISH);
		exportFileHasPostfix = exportFileName.endsWith(suffix);
		if (!exportFileHasPostfix)
			exportFileName += suffix;

		if (exportFileName.length() > 255) {
			JOptionPane.showMessageDialog(
					parent,
					MessageFormat.format(msgResFile
							.getString("PolicyHandler.error.ExportFileNameTooLong"),
							exportFileName.length()), title,
					JOptionPane.ERROR_MESSAGE);
			return false;
		}

		try {
			int length = exportFile.getCanonicalPath().length();
			if (!exportFileHasPostfix)
				length += suffix.length();
			if (length > 255) {
				JOptionPane.showMessageDialog(
						parent,
						MessageFormat.format(
								msgResFile
										.getString("PolicyHandler.error.ExportFilePathTooLong"),
								length), title, JOptionPane.ERROR_MESSAGE);
				return false;
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		if (exportFile.exists() && !(isAjaxswing)) {
			int option = JOptionPane.showConfirmDialog(
					parent,
					MessageFormat.format(
							msgResFile
									.getString("PolicyHandler.ExportFileExists"),
							exportFile.getPath()),
					msgResFile.getString("PolicyHandler.title.ExportPolicy"),
					JOptionPane.OK_CANCEL_OPTION);
			if (option == JOptionPane.CANCEL_OPTION)
				return false;
		}
		return true;
	}

	public static byte[] charToBytes(char[] input) {
		byte[] bytes = null;
		try {
			CharsetEncoder encoder = Utility.UTF_8_CharSet.newEncoder();
			ByteBuffer byteBuffer = encoder.encode(CharBuffer.wrap(input));
			bytes = Arrays.copyOf(byteBuffer.array(), byteBuffer.limit());
		} catch (CharacterCodingException e1) {
			e1.printStackTrace();
		}
		return bytes;
	}

	public static char[] byteToChar(byte[] input) {
		char[] chars = null;
		try {
			CharsetDecoder decoder = Utility.UTF_8_CharSet.newDecoder();
			CharBuffer charBuffer = decoder.decode(ByteBuffer.wrap(input));
			chars = Arrays.copyOf(charBuffer.array(), charBuffer.limit());
		} catch (CharacterCodingException e1) {
			e1.printStackTrace();
		}
		return chars;
	}

	// the input is the output from the calculateHashLatest method
	public static String extractSalt(String hashedString, int length) {
		return hashedString.substring(2, 2 + length * 2);
	}

	public static String calculateHashLatest_SpecificSaltLength(String input,
			byte[] saltBytes) throws NoSuchAlgorithmException,
			UnsupportedEncodingException {
		return hashString(input, saltBytes);
	}

	// Hash the newly typed string with version
	public static String calculateHashLatest_DefaultSaltLength(String input)
			throws NoSuchAlgorithmException, UnsupportedEncodingException {

		return hashString(input, generateDefaultRandomSaltBytes());
	}

	public static String calculateHashLatest_DefaultSaltLength_byteInput(
			byte[] input) throws NoSuchAlgorithmException,
			UnsupportedEncodingException {

		return hashString(input, generateDefaultRandomSaltBytes());
	}

	public static byte[] generateDefaultRandomSaltBytes() {
		byte randomBytes[] = new byte[32];
		SecureRandom secureRandom = new SecureRandom();
		secureRandom.nextBytes(randomBytes);
		return randomBytes;
	}

	public static byte[] generateRandomSaltBytes(int saltLengthInBytes) {
		byte randomBytes[] = new byte[saltLengthInBytes];
		SecureRandom secureRandom = new SecureRandom();
		secureRandom.nextBytes(randomBytes);
		return randomBytes;
	}

	public static String calculatePKDBF2Hash_DefaultSaltLengthDefaultWorkFactor(
			String input) {
		return calculatePKDBF2Hash_CustomSaltLengthCustomWorkFactor(input,
				20000, 16);

	}
	
	public static String calculatePKDBF2Hash_DefaultSaltLengthCustomWorkFactor(
			String input, int workFactor) {
		return calculatePKDBF2Hash_CustomSaltLengthCustomWorkFactor(input,
				workFactor, 16);

	}

	public static String calculatePKDBF2Hash_CustomSaltLengthDefaultWorkFactor(
			String input, int saltLengthInBytes) {
		return calculatePKDBF2Hash_CustomSaltLengthCustomWorkFactor(input,
				20000, saltLengthInBytes);

	}

	// Result layout: salt hex length (3 digits), salt hex, work factor length
	// (1 digit), work factor, hash hex
	public static String calculatePKDBF2Hash_CustomSaltLengthCustomWorkFactor(
			String input, int workFactor, int saltLengthInBytes) {
		String returnString = null;
		try {
			try {
				byte saltBytes[] = generateRandomSaltBytes(saltLengthInBytes);
				String saltBytesString = toHexString(saltBytes);
				String hashString = createPKDBF2Hash(input, saltBytes,
						workFactor);
				int saltStringLength = saltBytesString.length();
				String saltStringLengthLength = Integer
						.toString(saltStringLength);
				if (saltStringLengthLength.length() < 3)
					saltStringLengthLength = "0" + saltStringLengthLength;
				String workFactorString = Integer.toString(workFactor);
				String workFactorLengthString = Integer
						.toString(workFactorString.length());

				returnString = saltStringLengthLength + saltBytesString
						+ workFactorLengthString + workFactorString
						+ hashString;
			} catch (NoSuchAlgorithmException ex) {
				ex.printStackTrace();
			} catch (InvalidKeySpecException ex) {
				ex.printStackTrace();
			}
		} catch (Throwable e) {
		}
		return returnString;
	}

	public static String createPKDBF2Hash(String input, byte[] saltBytes,
			int workFactor) throws NoSuchAlgorithmException,
			InvalidKeySpecException {
		SecretKeyFactory skf = SecretKeyFactory
				.getInstance("PBKDF2WithHmacSHA512");
		PBEKeySpec spec = new PBEKeySpec(input.toCharArray(), saltBytes,
				workFactor, 512);
		SecretKey key = skf.generateSecret(spec);
		byte[] hashBytes = key.getEncoded();
		return toHexString(hashBytes);

	}

	public static boolean isEqualPKDBF2Hash(String input,
			String previousPKDBF2Hash) {
		boolean retVal = false;
		previousPKDBF2Hash = previousPKDBF2Hash.substring(2); // skip hash
																// version field
		String saltStringLength = previousPKDBF2Hash.substring(0, 3);
		int saltLength = Integer.parseInt(saltStringLength);
		String saltString = previousPKDBF2Hash.substring(3, saltLength + 3);
		String workFactorLength = previousPKDBF2Hash.substring(saltLength + 3,
				saltLength + 3 + 1);
		String workFactorString = previousPKDBF2Hash.substring(saltLength
				+ 3 + 1, saltLength + 3 + 1 + Integer.parseInt(workFactorLength));
		String passwordHashString = previousPKDBF2Hash
				.substring(saltLength
						+ 3
						+ 1
						+ Integer.parseInt(workFactorLength)
					);
		byte[] saltBytes = fromHexString(saltString);
		try {
			try {
				String newlyHashedString = createPKDBF2Hash(input, saltBytes,
						Integer.parseInt(workFactorString));
				retVal = newlyHashedString.equals(passwordHashString);
			} catch (NumberFormatException e1) {
				e1.printStackTrace();
			} catch (NoSuchAlgorithmException e1) {
				e1.printStackTrace();
			} catch (InvalidKeySpecException e1) {
				e1.printStackTrace();
			}
		} catch (Throwable e) {
		}

		return retVal;
	}

	// the input is first hashed with calculateHash and then compared with the
	// stored PBKDF2 hash
	public static boolean isEqualPKDBF2HashWithMD5Seed(String input,
			String previousPKDBF2Hash) {

		return isEqualPKDBF2Hash(calculateHash(input), previousPKDBF2Hash);
	}

	public static boolean isEqualPKDBF2HashwithSHA1Seed(String adminName,
			String input, String previousPKDBF2Hash) {
		String sha1Hash = getSHA1HashForPassword(adminName, input);
		return isEqualPKDBF2Hash(sha1Hash, previousPKDBF2Hash);
	}

	public static String getSHA1HashForPassword(String adminName,
			String password) {
		String pwdHash = null;
		try {
			MessageDigest digest = SymantecMessageDigest.getInstance("SHA-1");
			byte[] buf = digest.digest((adminName + password)
					.getBytes(Charset.defaultCharset()));
			pwdHash = toHexString(buf);
		} catch (NoSuchAlgorithmException e1) {
			System.out.println(e1);
		} catch (Throwable e) {
		}
		return pwdHash;
	}

	public static String createRequestSignature(
			Hashtable<String, Object> requestTable)
			throws NoSuchAlgorithmException, UnsupportedEncodingException {

		String consoleUseCase = System.getProperty("consoleusecase");
		if (consoleUseCase != null) {
			requestTable.put("consoleusecase", consoleUseCase);
		}

		String stringToBeHashed = getRequestStringToBeHashed(requestTable);
		String signatureString = calculateHashLatest_DefaultSaltLength(stringToBeHashed);
		String encryptedSignature = null;
		if(System.getProperty("SESSION_KEY")!=null){
			encryptedSignature = Utility.encryptLatest(signatureString.toCharArray(), Utility.fromHexString(System.getProperty("SESSION_KEY")));
		}
		else
			encryptedSignature = Utility.encryptLatest(signatureString.toCharArray());
		return encryptedSignature;	
	}


	// For requestSignature, we need to know whether the URL command is a
	// post or get request
	public static boolean isSignatureRequired(String url) throws MalformedURLException {
		URL urlObj = new URL(url);
		String urlPath = urlObj.getPath();
		if (urlPath.endsWith("php") || urlPath.endsWith("dll"))
			return false;
		else
			return true;
	}

	// Returns marker byte, salt and SHA-256(salt + SHA-256(input)), all as hex
	public static String getSHA256HashValueWithSalt(String paramText,
			String salt) throws NoSuchAlgorithmException,
			UnsupportedEncodingException {
		if (StringUtilities.isEmpty(paramText))
			return null;
		byte[] paramTextHex = Utility.fromHexString(paramText);
		byte[] saltHEX = Utility.fromHexString(salt);
		MessageDigest digest = SymantecMessageDigest.getInstance("SHA-256");
		digest.reset();

		byte[] firstHash = digest.digest(paramTextHex);

		byte[] newInputString = new byte[saltHEX.length + firstHash.length];
		for (int i = 0; i < saltHEX.length; ++i)
			newInputString[i] = saltHEX[i];

		for (int i = saltHEX.length, j = 0; i < newInputString.length; ++i, ++j)
			newInputString[i] = firstHash[j];

		digest = SymantecMessageDigest.getInstance("SHA-256");
		digest.reset();
		byte[] btInputString = digest.digest(newInputString);
		String inputString = Utility.toHexString(btInputString);
		String markerString = Utility.toHexString(new byte[] { 0x01 });
		String saltString = Utility.toHexString(saltHEX);
		String returnString = markerString + saltString + inputString;

		return returnString;

	}
	
	private static String hashString(String input, byte[] salt)
			throws NoSuchAlgorithmException, UnsupportedEncodingException {
		if (input == null)
			return null;

		return hashString(input.getBytes("UTF-8"), salt);
	}
	
	private static String hashString(byte[] input, byte[] salt)
			throws NoSuchAlgorithmException, UnsupportedEncodingException {
		if (input == null)
			return null;

		MessageDigest digest = SymantecMessageDigest.getInstance("SHA-256");
		digest.reset();

		byte[] firstHash = digest.digest(input);

		byte[] newInputString = new byte[salt.length + firstHash.length];
		for (int i = 0; i < salt.length; ++i)
			newInputString[i] = salt[i];

		for (int i = salt.length, j = 0; i < newInputString.length; ++i, ++j)
			newInputString[i] = firstHash[j];

		digest = SymantecMessageDigest.getInstance("SHA-256");
		digest.reset();
		byte[] btInputString = digest.digest(newInputString);
		String inputString = Utility.toHexString(btInputString);
		String markerString = Utility.toHexString(new byte[] { 0x01 });
		String saltString = Utility.toHexString(salt);
		String returnString = markerString + saltString + inputString;
		return returnString;
	}


	public static String getRequestStringToBeHashed(
			Hashtable<String, Object> testTable) {
		Set<String> enumeration = testTable.keySet();
		List<String> list = new ArrayList<String>(enumeration);
		Collections.sort(list);
		StringBuilder builder = new StringBuilder();
		String delimiter = "";
		for (String key : list) {
			builder.append(delimiter);
			builder.append(key + "=" + testTable.get(key));
			delimiter = ",";
		}

		return builder.toString();
	}

}
