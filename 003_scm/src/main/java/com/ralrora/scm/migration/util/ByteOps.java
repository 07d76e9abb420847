package com.ralrora.scm.migration.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class ByteOps {
	private static final char[] hexChars = { '0', '1', '2', '3',
        '4', '5', '6', '7',
        '8', '9', 'A', 'B',
        'C', 'D', 'E', 'F' };
	
	/**
	 * Constructs a DES object. Calls decode method on it with the
	 * provided password to obtain the decrypted password.
	 * @param StrPwd
	 * @param pKey
	 * @return
	 */
	public static String decodeFromBinaryString(String StrPwd, String pKey) {
		// Null, empty input or any exception returns the input unchanged; exceptions are only
		// printed.
		String oPwd = StrPwd;
		
		try {
			DES dec = new DES(pKey);
			if(StrPwd != null && StrPwd.length() != 0)
			{
				// The input is hex twice over: this pass turns each pair into a character, and
				// those characters must be hex digits for the next pass. For example "3431"
				// becomes "41", then byte 0x41.
				String strAscii = getASCIIStringFromBinaryString(StrPwd);
				byte[] bPwd = dec.decode(ByteOps.getBytesFromBinaryString(strAscii));
				oPwd = ByteOps.getASCIIStringFromBytes(bPwd);
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return oPwd;
	}
	
	/**
	 * Constructs a DES object. Calls decode method on it with the
	 * provided bytes to obtain the decrypted password.
	 * @param oldPass
	 * @param pKey
	 * @return
	 */
	public static String decodeFromBytes(byte[] oldPass, String pKey) {
		// Null, empty input or any exception yields null rather than the input.
		String oPwd = null;
		
		try {
			DES dec = new DES(pKey);
			if(oldPass != null && oldPass.length != 0)
			{
				// Each byte becomes one character, so the bytes must already hold hex-digit text.
				String strAscii = getASCIIStringFromBytes(oldPass);
				byte[] bPwd = dec.decode(ByteOps.getBytesFromBinaryString(strAscii));
				oPwd = ByteOps.getASCIIStringFromBytes(bPwd);
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return oPwd;
	}
	
	/**
	 * Constructs a DES object. Calls encode method on it with the
	 * provided password to obtain the encrypted bytes of the password.
	 * @param StrPwd
	 * @param pKey
	 * @return
	 */
	public static String encodeFromString(String StrPwd, String pKey) {
		// On null, empty input or any exception the plain input is returned as is.
		String oPwd = StrPwd;
		
		try {
			if(StrPwd != null && StrPwd.length() != 0)
			{
				DES dec = new DES(pKey);
				byte[] bPwd = dec.encode(StrPwd.getBytes(Charset.defaultCharset()));
				oPwd = ByteOps.getBinaryStringFromBytes(bPwd);
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return oPwd;
	}
	
	/**
	 * Returns the MD5 hash of the provided string as a hex string.
	 * @param source
	 * @return
	 */
	public static String generateHash(String source) {
		String hash = null;
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			// Bytes come from the platform default charset, so non-ASCII input can hash
			// differently between JVMs; a null source throws.
			byte[] md5 = digest.digest(source.getBytes(Charset.defaultCharset()));
			hash = ByteOps.toHexString(md5);
		} catch (NoSuchAlgorithmException e) {
			// algorithm unavailable: return null
		}
		return hash;
	}
	
	/**
	 * Returns the SHA hash of the provided string as a hex string.
	 * @param source
	 * @return
	 */
	public static String generateSHAHash(String source) {
		String hash = null;
		try {
			MessageDigest digest = MessageDigest.getInstance("SHA");
			byte[] md5 = digest.digest(source.getBytes(Charset.defaultCharset()));
			hash = ByteOps.toHexString(md5);
		} catch (NoSuchAlgorithmException e) {
			// algorithm unavailable: return null
		}
		return hash;
	}
	
	/**
	 * Compiles the %1 and %2 in the log string 
	 * @param msg
	 * @param arg1
	 * @param arg2
	 * @return
	 */
	public static String compileLogString(String msg, String arg1, String arg2) {
		String result = "";
		
		// A null msg comes back only through these two early returns; past them it is
		// dereferenced.
		if(arg1 == null && arg2 == null)
			return msg;
		if(arg1 != null && arg1.length() == 0 && arg2 != null && arg2.length() == 0) 
			return msg;
		
		// Only the first "%1" is replaced, and before "%2" is searched, so a "%2" inside arg1 is
		// the one substituted.
		if(arg1 != null && arg1.length() > 0 && msg.indexOf("%1") >= 0) {
			result = msg.substring(0, msg.indexOf("%1"));
			result += arg1;
			msg = result + msg.substring(msg.indexOf("%1")+2);
		}
		   
		if(arg2 != null && arg2.length() > 0 && msg.indexOf("%2") >= 0) {
			String res = msg.substring(0, msg.indexOf("%2"));
			res += arg2; 
			msg = res + msg.substring(msg.indexOf("%2")+2);
		}
		return msg;
	}
	
	/**
	 * Converts a byte array to a hex string.
	 * @param block
	 * @return
	 */
	public static String toHexString(byte[] block) {
		if(block == null)
			return null;
		
		StringBuffer buf = new StringBuffer(block.length * 2);
		
		for (int i = 0; i < block.length; i++) {
		    // look up high nibble char
		    int high = (block[i] & 0xf0) >> 4;
		
		    buf.append(hexChars[high]);  // fill left half of buffer
		
		    // look up low nibble char
		    int low = block[i] & 0x0f;
		    buf.append(hexChars[low]);  // fill right half of buffer
		}
		    
		return buf.toString();
    }
	
	/**
	 * Converts a byte array to a hex string.
	 * @param bytes
	 * @return
	 */
	public static String getBinaryStringFromBytes(byte[] bytes) {
		if(bytes == null)
			return null;
		return toHexString(bytes);
	}
	
	/**
	 * Converts a hex string to a byte array
	 * @param byteStr
	 * @return
	 */
	public static byte[] getBytesFromBinaryString(String byteStr) {
		int j = 0;
		// A trailing odd character is dropped and a non-hex pair throws NumberFormatException;
		// "0A1" gives {0x0A}.
		int count = byteStr.length()/2;
		byte []  bytes = new byte[count];
		for(int i=0; i < count; i++) {
			int value = Integer.parseInt(byteStr.substring(j, j+2), 16);
			j++;
			bytes[i] = (byte)(value & 0xFF);
			j++;
		}
		return bytes;
	}
	
	public static String getASCIIStringFromBinaryString(String byteStr) {
		int j = 0;
		int count = byteStr.length()/2;
		StringBuilder ascStr = new StringBuilder();
		for(int i=0; i < count; i++) {
			int value = Integer.parseInt(byteStr.substring(j, j+2), 16);
			j++;
			ascStr.append((char)(value & 0xFF));
			j++;
		}
		return ascStr.toString();
	}
	
	public static String getASCIIStringFromBytes(byte[] bytes)
	{
		StringBuilder binaryString = new StringBuilder();
		for(int j=0; j < bytes.length; j++) {
			// Masking keeps bytes 0x80-0xFF as chars 128-255 rather than negative values.
			binaryString.append((char)(bytes[j] & 0xFF));
		}

		return binaryString.toString();
	}
}
