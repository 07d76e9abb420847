/*
 * Static helpers used across the program: hex and byte conversions, IPv4/IPv6 parsing, validation
 * and formatting, version-string comparison, date and duration formatting, file and directory
 * copy, delete and size routines, line editing in text files, registry and process launching on
 * Windows, several encryption, hashing and PBKDF2 password-hash schemes, and builders for Lu*
 * configuration objects and RPC data. The class is never instantiated, and the static state is
 * small: the optional time-zone override that every date helper reads, the day-name array built
 * once on first use, a 64-bit-OS flag computed at class load, and lock objects that make file
 * reads and copies run one at a time. Many methods are built on a few core ones. The address
 * checks go through getIpLong and getDecompressedIpv6Addr, the version checks through
 * compareVersion, and the encrypt and decrypt variants through encryptLatest and decryptLatest.
 */
package com.ralrora.scm.util;

import java.io.File;
import java.net.Inet6Address;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;
import com.ralrora.scm.common.action.ActionConstants;
import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.SchemaContainer;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;
import com.ralrora.scm.common.configobject.rpc.NameValuePair;
import com.ralrora.scm.common.configobject.rpc.RpcData;
import com.ralrora.scm.common.configobject.rpc.SqlParameter;
import com.ralrora.scm.common.configobject.schema.LuCategories;
import com.ralrora.scm.common.configobject.schema.LuCategory;
import com.ralrora.scm.common.configobject.schema.LuConfig;
import com.ralrora.scm.common.configobject.schema.LuContentCategory;
import com.ralrora.scm.common.configobject.schema.LuContentCategoryGroup;
import com.ralrora.scm.common.configobject.schema.LuContentSizeSelection;
import com.ralrora.scm.common.configobject.schema.LuContentSizeSelections;
import com.ralrora.scm.common.configobject.schema.LuContentSourceInfo;
import com.ralrora.scm.common.configobject.schema.LuDownloadSchedule;
import com.ralrora.scm.common.configobject.schema.LuFtpProxy;
import com.ralrora.scm.common.configobject.schema.LuHttpProxy;
import com.ralrora.scm.common.configobject.schema.LuSesmContentCatalog;
import com.ralrora.scm.common.configobject.schema.LuSupportLanguage;
import com.ralrora.scm.common.configobject.schema.LuSupportedClientPlatform;
import com.ralrora.scm.common.configobject.schema.LuSupportedClientPlatforms;
import com.ralrora.scm.common.configobject.schema.PackageLuInfo;
import com.ralrora.scm.common.configobject.schema.SemClientGroup;
import com.ralrora.scm.common.configobject.schema.SoftwarePackage;
import com.ralrora.scm.common.i18n.GenerateLocalLUCC;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.common.util.CommonUtilities;
import com.ralrora.scm.util.ini.IniProperty;
import com.ralrora.scm.util.ini.IniSection;
import com.ralrora.scm.util.template.Template;
import com.ralrora.scm.util.template.TemplateManager;
import java.awt.Desktop;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;
import java.security.DigestInputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.UnrecoverableKeyException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.Vector;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import org.apache.commons.validator.routines.InetAddressValidator;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class Utility {
    /**
     * Cache of localized day names that getDayOfWeek builds once. It is volatile so that the
     * double-checked locking there publishes a fully filled array to other threads.
     */
    private static volatile String[] days_of_week = null;

    /**
     * Separator inside file names. sortFileByAgentAndTime uses the text before its first
     * occurrence as the grouping key, e.g. "A12-AGENTID-x.log" is grouped under "A12".
     */
    public static final String AVMAN_FILE_NAME_GROUP_KEYS = "-AGENTID-";

    /**
     * Marks values produced by the AES helpers. encrypt, encryptLatestForDB and the decrypt
     * helpers write the same literal "{V01}" rather than this constant, so the two must change
     * together.
     */
    public static final String AES_128_PREFIX = "{V01}";

    /**
     * Monitor that guards the one-time build of days_of_week.
     */
    private static Object lockDayOfWeek = new Object();
    /**
     * Replaced by a newly seeded generator on every getRandomIDString call.
     */
    private static SecureRandom random = null;

    /**
     * Matches four dot-separated digit groups. getVersion joins every match it finds in a package
     * name.
     */
    private static final Pattern versionPattern = Pattern.compile("(\\d+\\.\\d+\\.\\d+\\.\\d+)");

    /**
     * Seed size in bytes. getRandomIDString passes the same literal 20 to SecureRandom.getSeed.
     */
    private static final int SEED_LENGTH = 20;

    /**
     * Byte length of the random key drawn by getRandomIDString, which writes the literal 32 and
     * hex-encodes it to 64 characters.
     */
    public final static int SECURE_KEY_LENGTH = 32;

    private static final String DEVICE = "Java";

    /**
     * Algorithm name that getRandomIDString requests, written there as the same literal.
     */
    private static final String RANDOM_TRANSFORMATION = "SHA1PRNG";

    /**
     * Text searched for in the lower-cased JVM name by isJVMServerMode. The spaces on both sides
     * keep it from matching inside a longer word.
     */
    private static final String SERVER_MODE = " server ";

    /**
     * CDWTOUR_EE and CDWTOUR_SBE below are the two values that getCDWTourType returns, written
     * there as literals.
     */
    private static final String CDWTOUR_EE = "SEPEE_CDWTour";

    private static final String CDWTOUR_SBE = "SEPSBE_CDWTour";

    /**
     * Static locks taken by copyFile (inLockObj, then outLockObj) and by readFile. Because they
     * are shared across the JVM, all copies run one after another, and so do all reads, whatever
     * files are involved.
     */
    private static final Object outLockObj = new Object();

    private static final Object inLockObj = new Object();
    private static final Object readFileLockObj = new Object();

    /**
     * Salt size and marker used by the salted SHA-256 hash. generateDefaultRandomSaltBytes draws
     * 32 bytes, and hashString writes the marker 0x01 as the first two hex characters, which is
     * why extractSalt starts at index 2.
     */
    private static final int DEFAULT_SALT_LENGTH = 32;
    private static final byte MARKER_SHA256_SALT256 = 0x1;
    private static final int  MARKER_CHAR_LENGTH = 2;

    /**
     * Field widths of the PBKDF2 record built by
     * calculatePKDBF2Hash_CustomSaltLengthCustomWorkFactor: a three-digit salt-hex length, then a
     * one-digit work-factor length. The defaults below give 20000 iterations, a 16-byte salt and a
     * 512-bit key.
     */
    public static final int PKDBF2_SALT_LENGTH_STRING_LENGTH = 3;
    public static final int PKDBF2_WORKFACTOR_LENGTH_STRING_LENGTH = 1;
    private static final int PKDBF2_DEFAULT_KEY_LENGTH_IN_BITS = 512;
    public static final int DEFAULT_PKDBF2_WORKFACTOR = 20000;
    public static final int DEFAULT_PKDBF2_SALTLENGHTH_INBYTES = 16;

    /**
     * Two-character prefixes of stored password hashes. passwordMatchesAgainstHash uses them, as
     * literals, to choose how the typed password is pre-processed before the PBKDF2 comparison.
     * The two lengths are hex-string lengths.
     */
    public static final int MARKER_LENGTH = 2;
    public static final String MARKER_SHA1_SEED = "01";
    public static final String MARKER_MD5_SEED = "02";
    public static final String MARKER_PLAINTEXT_SEED = "03";
    public static final int MD5_LENGTH = 32;
    public static final int SHA1_LENGTH = 40;

    /**
     * Computed once at class load by initIsX64WindowsOS and returned unchanged by isX64Windows. It
     * reflects the environment at startup only.
     */
    private static final boolean isX64WindowsOS = initIsX64WindowsOS();
     /**
      * Prefix tested by isTeredoIp, which repeats the same literal.
      */
     private static final String TEREDO_ADDRESS_PREFIX = "2001:0:";
    public static final String OPENING_SQUARE_BRACKET = "[";
    public static final String CLOSING_SQUARE_BRACKET = "]";
    private static final String IPV4_DELIMITER = ".";
    public static final String IPV6_DELIMITER = ":";
    /**
     * Length bounds and age defaults for callers. isValidPassword uses its own literals 6 and 256
     * rather than these constants.
     */
    public static final int USERNAME_MINLENGTH = 6;
    public static final int USERNAME_MAXLENGTH = 64;
    public static final int PASSWORD_MINLENGTH_SQL_SERVER_2008 = 8;
    public static final int PASSWORD_MINLENGTH = 6;
    public static final int PASSWORD_MAXLENGTH = 256;
    public static final int DEFAULT_PASSWORD_AGE_DAYS = 90;
    public static final int DEFALUT_EE_PASSWORD_AGE_DAYS = 60;
    /**
     * Two separate code sets, authorization levels and access levels, that give the values 0, 1
     * and 2 different meanings. A value can only be read correctly together with the set it came
     * from.
     */
    public static final int NOT_AUTHORIZED = 1;
    public static final int FULL_AUTHORIZED = 0;
    public static final int CUSTOM_AUTHORIZED = 2;
    public static final int NO_ACCESS = 1;
    public static final int READ_ONLY = 2;
    public static final int FULL_ACCESS = 0;
    /**
     * Durations in milliseconds: one hour for link expiry and ten minutes for the retry interval.
     */
    public static final long DURATION_FOR_LINK_EXPIRE = 60 * 60 * 1000;
    public static final int RETRY_TIMES_WITIN_TIMEOUT_INTERVAL = 3;
    public static final long DURATION_FOR_RETRY = 600 * 1000;
    /**
     * System-property names. setSystemInstallation/isSystemInstallation and
     * setSystemUpgrade/isSystemUpgrade write and read them as literals.
     */
    private static final String SYSTEM_INSTALLTION_PROPERTY = "installation";
    private static final String SYSTEM_UPGRADE_PROPERTY = "upgrade";

    /**
     * Builds a new map on every call, so callers may change it freely. Each key is paired with the
     * same mask string.
     */
    public static HashMap<String, String> getWindowsMap() {
        HashMap<String, String> windowsMaskMap = new HashMap<String, String>();
        windowsMaskMap.put("0x00060100", "0x00FFFF00");
        windowsMaskMap.put("0x050200", "0x00FFFF00");
        windowsMaskMap.put("0x050100", "0x00FFFF00");
        windowsMaskMap.put("0x050000", "0x00FFFF00");
        windowsMaskMap.put("0x040000", "0x00FFFF00");
        windowsMaskMap.put("0x045A01", "0x00FFFF00");
        windowsMaskMap.put("0x040B01", "0x00FFFF00");
        windowsMaskMap.put("0x040001", "0x00FFFF00");

        windowsMaskMap.put("0x1050122", "0x00FFFF00");

        return windowsMaskMap;
    }

    /**
     * Character sets for computer-name checks. The second set drops '*', '?', '.' and the space
     * from the first. The third lists the characters a host name or IP literal may contain.
     */
    public final static String INVALID_CHARACTERS_IN_COMPUTER_NAME = "`~!@#$^&()[]{}\\*+=|:;\"\'/?<>,. ";
    public final static String INVALID_CHARACTERS_IN_COMPUTER_NAME_WITHOUT_WILDCARD = "`~!@#$^&()[]{}\\+=|:;\"\'/<>,";
    public static final String VALID_HOSTNAME_IPV4_IPV6_CHARSET = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789-.:";

    /**
     * Upper-case digits indexed by nibble value, used by the toHexString overloads. HEX_BYTES
     * below is the byte-valued table that toHexBytes indexes the same way.
     */
    private static final char[] HEX_CHARS = { '0', '1', '2', '3', '4',
            '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

    private static final byte[] HEX_BYTES = { 0x30, 0x31, 0x32, 0x33, 0x34,
            0x35, 0x36, 0x37, 0x38, 0x39, 0x41, 0x42, 0x43, 0x44, 0x45, 0x46 };

    /**
     * Delimiters that isValidEnvVariableOrRegValueInput counts; that method writes the same
     * characters as literals.
     */
    private static final char ENVIRONMENT_CHAR = '%';
    private static final char REGISTRY_CHAR = '#';

    public static final String EXE_MAKESFX = "MakeSFX.exe";
    public static final String EXE_ENCRYPTOR = "encrypt.exe";
    public static final String EXE_REG = "reg.exe";
    public static final String EXE_EXTENSION = ".exe";
    public static final String ZIP_EXTENSION = ".zip";
    /**
     * Binary multiples used by getSizeOnDisk: 1024, 1024^2 and 1024^3 bytes.
     */
    public static final long oneKB = 1024L;
    public static final long oneMB = 1048576L;
    public static final long oneGB = 1073741824L;
    public static final long mbPerOneGB = 1024L;

    private static Logger logger = Logger.getLogger(Utility.class.getName());

    /**
     * Optional override set by setLocalTimeZone. While it is null, getLocalTimeZone and
     * getCalendarInstance fall back to the JVM default zone.
     */
    private static TimeZone LOCAL_TIMEZONE = null;

    public static final String VALID_INTEGER_NUMBERS = "1234567890";

    /**
     * Shared charset for charToBytes, byteToChar and decryptLatest.
     */
    public static final Charset UTF_8_CharSet = Charset.forName("UTF-8");

    /**
     * The month and year values assume 30-day months and 360-day years: 2592000000 = 30 x 86400000
     * and 31104000000 = 12 x 2592000000. getTimeDurationString uses the same convention.
     */
    public static final long TIME_IN_SECOND_PER_MINUTE = 60L;
    public static final long TIME_IN_MILLISEC_PER_ONE_SECOND = 1000L;
    public static final long TIME_IN_MILLISEC_PER_ONE_MINUTE = 60000L;
    public static final long TIME_IN_MILLISEC_PER_ONE_HOUR = 3600000L;
    public static final long TIME_IN_MILLISEC_PER_ONE_DAY = 86400000L;
    public static final long TIME_IN_SEC_PER_ONE_DAY = 86400L;
    public static final long TIME_IN_MILLISEC_PER_ONE_MONTH = 2592000000L;
    public static final long TIME_IN_MILLISEC_PER_ONE_YEAR = 31104000000L;

    /**
     * The three character classes that encodeCharForURL tests, which writes the same strings as
     * literals.
     */
    public static final String URL_CHARS_RESERVED = ";/?:@=&";
    public static final String URL_CHARS_SPECIAL = "$-_.+!*'(),";
    public static final String URL_CHARS_UNSAFE = " <>#%{}|\\^~[]`";

    /**
     * Sleeps the current thread for the given number of seconds; an interrupt ends the sleep and
     * is kept on the thread.
     */
    public static void threadSleep(int seconds) {
        try {
            // The 1000L literal makes the multiplication long, so a large second count cannot
            // overflow int before the sleep.
            Thread.sleep(seconds * 1000L);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * True for a file fingerprint: 32 (MD5) or 64 (SHA-256) hexadecimal digits.
     */
    public static boolean isValidChecksum(String checksum) {
        // String.matches anchors both ends, so the whole string must be exactly 32 or exactly 64
        // hex digits; a 40-digit value fails.
        return checksum != null && checksum.matches("[0-9a-fA-F]{32}|[0-9a-fA-F]{64}");
    }

    /**
     * True when the printed stack trace of the exception, causes included, holds the keyword.
     */
    public static boolean checkException(Throwable ex, String keyword) {
        if (ex == null || keyword == null) {
            return false;
        }
        // The printed trace covers every frame and each "Caused by" section, so the keyword can
        // match a class or method name as well as a message text.
        StringWriter sw = new StringWriter();
        ex.printStackTrace(new java.io.PrintWriter(sw));
        return sw.toString().contains(keyword);
    }

    /**
     * Produces, for example, "Performance Timer [Begin] {Upload - job7},time=" followed by the
     * current epoch milliseconds. A null module or key is printed as the word null.
     */
    public static String getPerformanceLog(String logModule, String logKey, boolean isBegin) {
        StringBuffer strBuffer = new StringBuffer();
        strBuffer.append("Performance Timer ");
        strBuffer.append("[" + (isBegin? "Begin": "End") + "] ");
        strBuffer.append("{" + logModule + " - " + logKey + "},");
        strBuffer.append("time=" + System.currentTimeMillis());

        return strBuffer.toString();
    }

    /**
     * Writes two upper-case digits per byte, high nibble first, e.g. {0x0A, (byte)0xFF} becomes
     * "0AFF". A null array gives null and an empty one gives an empty string.
     */
    public static String toHexString(byte[] block) {
        if (block == null) {
            return null;
        }
        char[] buf = new char[block.length * 2];

        for (int i = 0; i < block.length; ++i) {
            // Masking with 0xf0 before the shift drops the sign extension of a negative byte, so
            // both indexes stay within 0..15.
            int high = (block[i] & 0xf0) >> 4;
            int low = block[i] & 0xf;

            buf[i * 2] = HEX_CHARS[high];
            buf[i * 2 + 1] = HEX_CHARS[low];
        }

        return new String(buf);
    }
/**
 * This method convert the hexadecimal string to byte array.
 * @param str - hexadecimal string
 * @return byte[] - returns byte array generated from string parameter
 */
public static byte[] fromHexString(String str)
{
    // Expects an even-length hex string. An odd length throws StringIndexOutOfBoundsException on
    // the last pair and null throws NullPointerException. A non-hex character makes
    // Character.digit return -1, which is combined into the byte without any check. Example:
    // "0aFF" gives {0x0A, (byte)0xFF}.
    int len = str.length();
    byte[] data = new byte[len / 2];
    for (int i = 0; i < len; i += 2) {
      data[i / 2] = (byte) ((Character.digit(str.charAt(i), 16) << 4)                           + Character.digit(str.charAt(i+1), 16));
    }
    return data;
}
    /**
     * Encodes block[offset] up to block[offset+length-1] into buf starting at index 0. A span past
     * the end of the array throws ArrayIndexOutOfBoundsException.
     */
    public static String toHexString(byte[] block, int offset, int length) {
        if (block == null) {
            return null;
        }

        char[] buf = new char[length * 2];

        for (int i = offset; i < offset+ length; ++i) {
            int high = (block[i] & 0xf0) >> 4;
            int low = block[i] & 0xf;

            buf[(i-offset) * 2] = HEX_CHARS[high];
            buf[(i-offset) * 2 + 1] = HEX_CHARS[low];
        }

        return new String(buf);
    }

    /**
     * Left-pads the decimal text with zeros to 19 characters, the digit count of Long.MAX_VALUE;
     * e.g. 42 gives "0000000000000000042". A negative number keeps its sign inside the padding, so
     * -5 gives seventeen zeros followed by "-5". The bytes come from the platform default charset.
     */
    public static byte[] getNumberBytes(long number){
    	String sre =String.valueOf(number);
    	while(sre.length()<19){
    		sre="0"+sre;
    	}
        return sre.getBytes(Charset.defaultCharset());
    }

    /**
     * Same nibble split as toHexString(block, offset, length), but the digits are stored as bytes
     * from HEX_BYTES, which suits writing straight to a byte buffer.
     */
    public static byte[] toHexBytes(byte[] block, int offset, int length) {
        if (block == null) {
            return null;
        }

        byte[] buf = new byte[length * 2];

        for (int i = offset; i < offset + length; ++i) {
            int high = (block[i] & 0xf0) >> 4;
            int low = block[i] & 0xf;

            buf[(i-offset) * 2] = HEX_BYTES[high];
            buf[(i-offset) * 2 + 1] = HEX_BYTES[low];
        }

        return buf;
    }

    /*
     Convert a Hex String such as "48656c6c6f20576f726c64" to an ascii string
     */
    public static String hexToAsciiString(String hexString){

        // An odd length is rejected before any parsing. Each pair becomes one char with a value
        // from 0 to 255, e.g. "4869" gives "Hi". A pair that is not hex makes Integer.parseInt
        // throw NumberFormatException.
        int len = hexString.length();

        if(len % 2 != 0){
            throw new RuntimeException("String not comprised of HEX digit paris.");
        }

        char[] hexChars = new char[len];
        char[] asciiChars = new char[len / 2];
        hexString.getChars(0, len, hexChars, 0);

        //Have two hex chars per each ascii char
        for(int i = 0; i < len; i+=2){
            //Create a new String to hold 2 hex chars
            String hexToken = new String(hexChars, i, 2);
            //Convert hex string to int and cast that to char
            char ascii = (char)Integer.parseInt(hexToken, 16);
            asciiChars[i / 2] = ascii;
        }

        return new String(asciiChars);
    }

    /**
     * Reads four bytes big-endian; the & 0xff masks stop sign extension. Example: {0x00, 0x00,
     * 0x01, 0x02} gives 258.
     */
    public static int readInt(byte[] buf, int offset) {
        return ((buf[offset] & 0xff) << 24) + ((buf[offset + 1] & 0xff) << 16)
          + ((buf[offset + 2] & 0xff) << 8) + ((buf[offset + 3] & 0xff) << 0);
    }

    /**
     * Inverse of readInt: writes the most significant byte first into buf[offset..offset+3]. The
     * increments change only the local copy of offset, not the caller's value.
     */
    public static void writeInt(int intToWrite, byte[] buf, int offset) {
        buf[offset++] = (byte)((intToWrite >>> 24) & 0xff);
        buf[offset++] = (byte)((intToWrite >>> 16) & 0xff);
        buf[offset++] = (byte)((intToWrite >>> 8) & 0xff);
        buf[offset++] = (byte)((intToWrite >>> 0) & 0xff);
    }

     /**
      * Stricter version of fromHexString: an odd length or any non-hex digit throws
      * NumberFormatException carrying the whole input.
      */
     public static byte[] toByteArray(String str){
         int len = str.length();

         if ((len % 2) != 0)
             throw new NumberFormatException("Invalid Hex String:" + str);

         byte[] ret = new byte[len / 2];

         // i walks the output bytes and j = 2*i the input position. j is recomputed from the
         // incremented i on each step, e.g. i=1 gives j=2.
         for (int i = 0, j = 0; i < len / 2; j = (++i) << 1) {
             int temp = Character.digit(str.charAt(j), 16);
             if (temp < 0)
                 throw new NumberFormatException("Invalid Hex String:" + str);
             // ret[i] starts at zero, so or-ing in the high nibble shifted left by four and then
             // the low nibble builds the byte. Example: "7f" gives 0x70 | 0x0f = 0x7f.
             ret[i] |= temp << 4;
             temp = Character.digit(str.charAt(j + 1), 16);
             if (temp < 0)
                 throw new NumberFormatException("Invalid Hex String:" + str);
             ret[i] |= temp;
         }

         return ret;
     }

     /**
      * Returns false if either array is null, including when both are. Otherwise it compares
      * lengths and then elements, returning at the first difference.
      */
     public static boolean bytesCompare(byte[] data1, byte[] data2){
         if(data1==null || data2==null || data1.length!=data2.length)
             return false;
         for(int i=0;i<data1.length;i++){
             if(data1[i]!=data2[i])
                 return false;
         }
         return true;
     }

    /**
     * Hex-encodes the digest from the default instance of the digest factory class. If that
     * algorithm is unavailable, the trace is printed and null is returned.
     */
    public static String calculateHash(byte[] bytes) {
        String hashString = null;
        try {

            hashString = toHexString(SymantecMessageDigest.getInstance()
                    .digest(bytes));

        } catch (NoSuchAlgorithmException nsae) {
            nsae.printStackTrace();
        }
        return hashString;
    }

    /**
     * Hashes the UTF-8 bytes of the text. A null argument throws inside the try and is caught, so
     * the caller gets null rather than an exception.
     */
    public static String calculateHash(String originalText) {
        String hashString = null;
        try {

            hashString = calculateHash(originalText.getBytes("UTF-8"));

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return hashString;
    }

    /**
     * Accepts a Unicode identifier whose later characters may also be whitespace. For example,
     * "Group 1" passes, while "1Group" fails on its first character and "a-b" fails on the hyphen.
     */
    public static boolean isValidName(String name){
        if(name == null || name.length() == 0)
            return false;

        char []chararray = name.toCharArray();
        //first char can't be a number
        if(!Character.isUnicodeIdentifierStart(chararray[0]))
            return false;

        for(int i = 1; i < chararray.length ; i++){
            if(!Character.isUnicodeIdentifierPart(chararray[i]) && !Character.isWhitespace(chararray[i])){
                return false;
            }
        }

        return true;
    }

    /**
     * 
     * @param str
     *            the string to be checked
     * @return true if the string is not empty and all digits.
     */
    public static boolean isValidNumber(String str) {
        // Character.isDigit also accepts non-ASCII digits, such as Arabic-Indic ones. isNumber
        // accepts only '0' to '9'.
        if(str == null || str.length() == 0)
            return false;

        for (int i = 0; i < str.length(); i++) {
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Sorts in place. Null entries come first, then files are ordered by the name prefix before
     * AVMAN_FILE_NAME_GROUP_KEYS. Names without that marker get an empty key, so they sort before
     * every keyed name. Within one key the order is by last-modified time, newest first when
     * isTimeDesc is true.
     */
    public static void sortFileByAgentAndTime( File[] files, final boolean isTimeDesc) {
        if(files==null || files.length==0)
            return;

        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File first, File second) {
                if(first==null && second==null)
                    return 0;
                if(first==null)
                    return -1;
                if(second==null)
                    return 1;

                String agentId1 = "", agentId2 = "";
                int index1 = first.getName().indexOf(AVMAN_FILE_NAME_GROUP_KEYS);
                if ( index1 >=0 ) {
                    agentId1 = first.getName().substring(0, index1);
                }
                int index2 = second.getName().indexOf(AVMAN_FILE_NAME_GROUP_KEYS);
                if ( index2 >=0 ) {
                    agentId2 = second.getName().substring(0, index2);
                }

                int compAgentId = agentId1.compareTo(agentId2);
                if ( compAgentId < 0 ) {
                    return -1;
                } else if ( compAgentId > 0 ) {
                    return 1;
                }

                // lastModified returns 0 for a file that no longer exists, so such a file sorts as
                // the oldest in its group.
                long v1 = first.lastModified();
                long v2 = second.lastModified();
                if ( isTimeDesc ) {
                    if(v1<v2)
                        return 1;
                    if(v1>v2)
                        return -1;
                    return 0;
                } else {
                    if(v1<v2)
                        return -1;
                    if(v1>v2)
                        return 1;
                    return 0;
                }
            }
        });
    }

    /**
     * Oldest first by lastModified, with null entries first.
     */
    public static void sortFileByTime( File[] files) {
        if(files==null || files.length==0)
            return;

        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File first, File second) {
                if(first==null && second==null)
                    return 0;
                if(first==null)
                    return -1;
                if(second==null)
                    return 1;
                long v1 = first.lastModified();
                long v2 = second.lastModified();
                if(v1<v2)
                    return -1;
                if(v1>v2)
                    return 1;
                return 0;
            }
        });
    }

    /**
     * Newest first. Null entries still sort first because the null checks come before the reversed
     * time comparison.
     */
    public static void sortFileByTimeDesc( File[] files) {
        if(files==null || files.length==0)
            return;

        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File first, File second) {
                if(first==null && second==null)
                    return 0;
                if(first==null)
                    return -1;
                if(second==null)
                    return 1;
                long v1 = first.lastModified();
                long v2 = second.lastModified();
                if(v1<v2)
                    return 1;
                if(v1>v2)
                    return -1;
                return 0;
            }
        });
    }

    /**
     * Packs four octet values big-endian into the low 32 bits. For octets from 0 to 255 this gives
     * the unsigned address value, e.g. {10, 0, 0, 1} gives 167772161 = 10 x 2^24 + 1.
     */
    private static long getIpLong(long []longs) {
        return ((longs[0] << 24) & 0xff000000) + ((longs[1] << 16) & 0x00ff0000)
                + ((longs[2] << 8) & 0x0000ff00) + ((longs[3]) & 0x000000ff);
    }

    public static long getIpLong(String ipAddress) throws NumberFormatException {
        // Validates with isValidIPAddress first, so only dotted quads of parts 0..255 reach the
        // tokenizer. isValidIPAddress trims, but the tokenizer here does not, so leading or
        // trailing spaces pass the check and then make Long.parseLong throw NumberFormatException.
        if(!isValidIPAddress(ipAddress))
            throw new java.lang.NumberFormatException("This is not an valid IP address.");

        long []ip = new long[4];
        StringTokenizer stnz = new StringTokenizer(ipAddress, IPV4_DELIMITER);
        for(int i=0; i<4; i++) {
            ip[i] = Long.parseLong((String)stnz.nextElement());
        }

        return getIpLong(ip);
    }

    /**
     * Reads exactly the first four bytes as unsigned octets. Extra bytes are ignored and a shorter
     * array throws ArrayIndexOutOfBoundsException.
     */
    public static String getIPString(byte[] ip){
        StringBuffer buf = new StringBuffer();
        buf.append("" + (ip[0]&0xff));

        for(int i=1; i<4; i++){
            buf.append(IPV4_DELIMITER);
            buf.append("" + (ip[i]&0xff));
        }


        return buf.toString();


    }

    public static String getIPStringEx(Long ip){
        if(ip == null)
            return "";

        else {
            long ipLongValue = ip.longValue();
            if ( ipLongValue == 0 )
                return "";

            return getIPString(ipLongValue);
        }
    }

    /**
     * Takes the low 32 bits, most significant byte first, e.g. 3232235777 gives 192.168.1.1.
     */
    public static String getIPString(long ip){
        byte[] buf = new byte[4];
        buf[0] = (byte) ((ip>>>24)&0xFF);
        buf[1] = (byte) ((ip>>>16)&0xFF);
        buf[2] = (byte) ((ip>>>8)&0xFF);
        buf[3] = (byte) (ip&0xFF);
        return getIPString(buf);
    }

    public static boolean isSameSubnet(String ipAddress,String netAddress,String netMask){
        String allBitZeroInHex = "0000000000000000";
        // The presence of ':' in ipAddress chooses IPv6. All three values are then expanded to
        // eight four-digit groups and compared group by group under the mask. Otherwise the IPv4
        // branch below is used.
        if (ipAddress.contains(":")) {
            ipAddress = getDecompressedIpv6Addr(ipAddress);
            netAddress = getDecompressedIpv6Addr(netAddress);
            netMask = getDecompressedIpv6Addr(netMask);

           String netAddrOctects[] = netAddress.split(":");
           String netMaskOctects[] = netMask.split(":");
           String ipAddrOctects[] = ipAddress.split(":");
           for (int i=0;i<8;i++) {

               if (netMaskOctects[i].equals(allBitZeroInHex)) {
                   return true;
               } else {
                   // Each four-digit group becomes two bytes, and the mask is applied byte by byte
                   // to the network and to the address. Example: mask ffff, network 2001 and
                   // address 2001 give equal results.
                   byte netAddrOctect[] = fromHexString(netAddrOctects[i]);
                   byte netMaskOctect[] = fromHexString(netMaskOctects[i]);
                   byte ipAddrOctect[] = fromHexString(ipAddrOctects[i]);
                   byte disabledSubnetOctect[] = new byte[netAddrOctect.length];
                   byte currentSubnetOctect[] = new byte[netAddrOctect.length];
                   for (int k=0;k<netAddrOctect.length;k++) {
                       disabledSubnetOctect[k] = (byte) (netMaskOctect[k] & netAddrOctect[k]);
                       currentSubnetOctect[k] = (byte) (netMaskOctect[k] & ipAddrOctect[k]);
                   }
                   // The first group that differs under the mask gives false. Reaching the eighth
                   // group with every group equal gives true.
                   if (!Arrays.equals(disabledSubnetOctect, currentSubnetOctect))
                       return false;
                   else {
                       if (i==7)
                           return true;
                   }
               }
           }
            return false;
        } else {
            // Each getIpLong call throws NumberFormatException unless its value is a dotted quad,
            // e.g. for a mask written as a prefix length such as "24".
            long sourceIP = getIpLong(ipAddress);
            long targetIP = getIpLong(netAddress);
            long maskIP = getIpLong(netMask);
            return ((maskIP & targetIP) == (maskIP & sourceIP));
        }
    }

     /**
         * This function accepts IPV6 short address (compressed form) and returns its long form.
         * @param ipv6ShortAddress
         * @return longIpv6AddrStr , decompressed format
         */
        public static String getDecompressedIpv6Addr(String ipv6ShortAddress) {
            if (ipv6ShortAddress == null) {
                return ipv6ShortAddress;
            }

            // Plain dotted IPv4 text, with no ':', is returned unchanged.
            if ((ipv6ShortAddress.contains(IPV4_DELIMITER)) && !ipv6ShortAddress.contains(IPV6_DELIMITER)) {
                return ipv6ShortAddress;
            }
            StringBuilder longIpv6Addr = new StringBuilder("");
            int isMixedMode = 0;

            // Around '::' the address splits into the groups before and after it. The gap is
            // filled with zero groups, 8 minus the number of groups on both sides.
            if (ipv6ShortAddress.contains("::")) {

                String addressParts[] = ipv6ShortAddress.split("::");
                int firstPartLength = 0;
                if (!addressParts[0].isEmpty()) {
                    String firstPart[] = addressParts[0].split(":");
                    firstPartLength = firstPart.length;
                    for (int i = 0; i < firstPartLength; i++) {
                        if (firstPart[i].length() != 4) {
                            firstPart[i] = addZeroAsPrefix(firstPart[i]);
                        }
                        longIpv6Addr.append(":").append(firstPart[i]);
                    }
                }
                StringBuilder lastPartLongIpv6 = new StringBuilder("");
                int lastPartLength = 0;
                // split drops a trailing empty string, so for "fe80::" only one part remains and
                // no groups follow the gap.
                if (addressParts.length == 2) {
                    // A single group after '::', e.g. the "1" in "::1", is padded directly and
                    // counts as one group.
                    if ((!addressParts[1].contains(IPV6_DELIMITER)) && (!addressParts[1].contains(IPV4_DELIMITER))) {
                        lastPartLength = 1;
                        lastPartLongIpv6.append(IPV6_DELIMITER).append(addZeroAsPrefix(addressParts[1]));
                    } else {
                        String lastPart[] = addressParts[1].split(":");
                        lastPartLength = lastPart.length;
                        for (int i = 0;i < lastPartLength;i++) {
                            if ((i == (lastPartLength-1)) && lastPart[i].contains(IPV4_DELIMITER)) {
                                try {
                                    Inet6Address inetAddress = (Inet6Address) Inet6Address.getByName("::" + lastPart[i]);
                                    String mixedModeLast2BytesArray[] = inetAddress.toString().split(":");
                                    lastPart[i] = addZeroAsPrefix(mixedModeLast2BytesArray[6]) + ":" + addZeroAsPrefix(mixedModeLast2BytesArray[7]);
                                    isMixedMode = 1;
                                } catch (UnknownHostException ex) {
                                    logger.log(Level.SEVERE, "Utility >> getDecompressedIpv6Addr: Invalid IP address-> " + ex.getMessage());
                                }
                            }else if(lastPart[i].length() != 4){
                                lastPart[i] = addZeroAsPrefix(lastPart[i]);
                            }
                            lastPartLongIpv6.append(":").append(lastPart[i]);
                        }
                    }
                }
                // Example: in "fe80::1" one group comes before the gap and one after, so six
                // "0000" groups are inserted, giving fe80:0000:0000:0000:0000:0000:0000:0001.
                int middlePartlength = (8 - (firstPartLength + lastPartLength + isMixedMode));
                for (int i = 0; i < middlePartlength; i++) {
                    longIpv6Addr.append(":").append(addZeroAsPrefix(""));
                }
                longIpv6Addr.append(lastPartLongIpv6);
            } else {
                // Without '::' each group is only padded to four digits; the number of groups is
                // not checked.
                String eachHexateBlockArray[] = ipv6ShortAddress.split(":");
                for (String eachHexateBlock : eachHexateBlockArray) {
                    if (eachHexateBlock.length() != 4) {
                        eachHexateBlock = addZeroAsPrefix(eachHexateBlock);
                    }
                    longIpv6Addr.append(":").append(eachHexateBlock);
                }
            }

            String longIpv6AddrStr = longIpv6Addr.toString();
            // Every group was appended with a leading ':', so the first one is removed here.
            if (longIpv6AddrStr.startsWith(":")) {
                longIpv6AddrStr = longIpv6AddrStr.replaceFirst(":", "");
            }
            return longIpv6AddrStr;
        }

    
    /**
     * Left-pads a hex group to four characters, e.g. "db8" gives "0db8" and "" gives "0000".
     * Longer strings are returned unchanged and null throws NullPointerException.
     */
    public static String addZeroAsPrefix(String eachHexaSubAddr)
    {
        switch(eachHexaSubAddr.length())
        {
        case 0:
            eachHexaSubAddr = "0000";
            break;
        case 1:
            eachHexaSubAddr = "000" + eachHexaSubAddr;
            break;
        case 2:
            eachHexaSubAddr = "00" + eachHexaSubAddr;
            break;
        case 3:
            eachHexaSubAddr = "0" + eachHexaSubAddr;
            break;
        default:
            break;
        }

        return eachHexaSubAddr;
    }
    
    public static boolean isLoopbackAddress(String ipAddreee) throws UnknownHostException
    {
        return NetworkUtils.isLoopbackAddress(ipAddreee);
    }

    /**
     * Returns the same strings as CDWTOUR_SBE and CDWTOUR_EE, written as literals.
     */
    public static String getCDWTourType(boolean isSBE)
    {
        return (isSBE?"SEPSBE_CDWTour":"SEPEE_CDWTour");
    }

    /**
     * This method will check user entered address is correct IPv4 address. and
     * each part's value should be from 0 to 255.
     * 
     * @param address
     * @return true, if the given address is IP add else false.
     */
    public static boolean isValidIPAddress(String address)
    {
        if ((address == null) || (address.length() == 0))
        {
            return (false);
        }

        int count = 0;
        boolean isAddressPartOk = true;
        address = address.trim();
        StringTokenizer tokens = new StringTokenizer(address, ".");

        while (tokens.hasMoreTokens() && isAddressPartOk)
        {
            count++;

            String token = tokens.nextToken();
            // Each part must have one to three characters and parse to a value from 0 to 255, so
            // "256" and "1000" both fail.
            if (token.length() == 0 || token.length() > 3)
            {
                // lentgh can not be zero and should not greater than 3
                isAddressPartOk = false;
                continue;
            }

            int tokenAsInt = -1;
            try
            {
                tokenAsInt = Integer.parseInt(token);
                isAddressPartOk &= (tokenAsInt >= 0 && tokenAsInt <= 255);
            }
            catch (Exception ex)
            {
                isAddressPartOk = false;
                break;
            }
        }

        // Exactly four parts are required, so "1.2.3" fails on the count even though each of its
        // parts is valid.
        return (((isAddressPartOk) && (count == 4)));
    }
    
    /**
     * This method will check user entered address is correct IPv4 address. and
     * each part's value should be from 0 to 255. 
     * it will fail if the ip address is "0.x.x.x" or "255.255.255.255"
     * 
     * @param address
     * @return true, if the given address is IP add else false.
     */
    public static boolean isValidIPAddressEx(String address)
    {
        if(!isValidIPAddress(address))
            return false;

        int count = 0;
        boolean isAddressPartOK = true;
        boolean isAll255 = true;
        StringTokenizer tokens = new StringTokenizer(address, ".");

        while (tokens.hasMoreTokens() && isAddressPartOK && isAll255)
        {
            count++;
            String token = tokens.nextToken().trim();
            
            if((count==1) && (token.equalsIgnoreCase("0")))
            {
                isAddressPartOK = false;
                continue;
            }
            
            isAll255 &= (token.equalsIgnoreCase("255"));
        }

        return (isAddressPartOK && !isAll255);
    }
    
    public static boolean isValidateHostName(String address)
    {
        // The one-argument form treats the wildcards %, * and ? as disallowed.
        boolean bCheckOnly = false;          
        return isValidateHostName(address, bCheckOnly);
    } 
     
    /***
     * this routine will check if the hostname is valid or not, it will  return false
     *      if the host is:
     *          1. null or empty
     *          2. the host is over 255 character
     *          3. the host contains a disallowed character or is all digits
     *      explicitly disallow: `~!@#$^&()[]{}\+=|:;"'/<>,
     *      the wild chars % * ? are disallowed too, unless wildcardsAllowed is true
     */
    public static boolean isValidateHostName(String address, boolean wildcardsAllowed)
    {
        // The length is checked before trimming, so a value over 255 characters is rejected even
        // if its trimmed form would fit.
        if( (address==null)|| (address.length()==0) || (address.length() > 255))
            return false;
            
        address = address.trim();
        String disallowCharacters = "`~!@#$^&()[]{}\\+=|:;\"'/<>,";
        if(!wildcardsAllowed) 
            disallowCharacters += "%*?";
            
        if(containsAny(address, disallowCharacters))
            return false;
        // Purely numeric names such as "12345" are refused. Input made only of spaces trims to "",
        // which isNumber treats as numeric, so that input fails too.
        if(isNumber(address)) return false;
                
         return true;
    } 
    
    /**
     * Only ASCII '0' to '9' count as digits. The empty string gives true and null throws
     * NullPointerException.
     */
    public static boolean isNumber(String str)
    {
        for(int i=0; i<str.length(); ++i)
        {
            char chr = str.charAt(i);
            if(chr < '0' || chr > '9')
            {
                return false;
            }
        } 
        return true;
    }

    /**
     * Returns false if the string or the search set is null or empty. Otherwise every character is
     * checked against the whole search set, stopping at the first hit.
     */
    public static boolean containsAny(String str, String searchChars)
    {
        if ((str == null) || (str.length() == 0) || (searchChars == null) || (searchChars.length() == 0))
        {
            return (false);
        }

        for (int i = 0; i < str.length(); i++)
        {
            char ch = str.charAt(i);
            for (int j = 0; j < searchChars.length(); j++)
            {
                if (searchChars.charAt(j) == ch)
                {
                    return (true);
                }
            }
        }

        return (false);
    }  
     
    // true if the address is a loopback address or belongs to a local network interface
    public static boolean isLocalIPAddress(String address)
    {
        try
        {
            // getByName also resolves names, so a host name that maps to a loopback address counts
            // as local. Interface addresses are then compared as text with the original argument,
            // so a name, or an IPv6 literal written differently, never matches them.
            InetAddress inetAddress = InetAddress.getByName(address);
            if (inetAddress.isLoopbackAddress()) return true;
            
            // we get all of local IP
            Enumeration<NetworkInterface> netInterfaces = NetworkInterface.getNetworkInterfaces();
            while((netInterfaces != null) && netInterfaces.hasMoreElements())
            {
                NetworkInterface ni = netInterfaces.nextElement();
                for(Enumeration<InetAddress> ips = ni.getInetAddresses(); ips.hasMoreElements();)
                {
                    InetAddress ip=ips.nextElement();
                    if(ip.getHostAddress().equals(address)) return true;
                }
            }
        } catch (UnknownHostException | SocketException e){
            return false;
        } 
        
        return false;
    }
    
    
    public static boolean isValidIPAddressOrHostName(String address)
    {
        // The one-argument form does not allow wildcards in host names.
        boolean bCheckHostOnly = false;
        return isValidIPAddressOrHostName(address, bCheckHostOnly);
    }
    
    /**
     * this function accepts only the IP or the host name
     * if wildcardsAllowed is true, wild chars are accepted in the host name
     */
    public static boolean isValidIPAddressOrHostName(String address, boolean wildcardsAllowed)
    {
        if (address == null || address.length() == 0)
        {
            return false;
        }

        // check if it is IP
        address=checkAndRemoveBrackets(address);
        // Any ':' commits to the IPv6 check, so text in host:port form such as "srv:80" fails.
        if (address.indexOf(":") != -1 )
        {
            // is IPV6
            return (InetAddressValidator.getInstance().isValidInet6Address(address));
        }

        // Dotted text that is not valid IPv4 is judged by the host-name rules, e.g.
        // "files.example.org" passes.
        if (address.indexOf(".") >= 0 )
        {
            //IPv4
            if(InetAddressValidator.getInstance().isValidInet4Address(address))
                return (true);
                
            return (isValidateHostName(address, wildcardsAllowed));
        } 
            
        //it's hostname, check if there is any wildchar used if necessary
        return (isValidateHostName(address, wildcardsAllowed) && !isNumber(address));
    }    
    
    /**
     * Unlike isValidIPAddressOrHostName, this accepts only address literals. Host names and
     * bracketed IPv6 both fail.
     */
    public static boolean isValidIPAddr(String address)
    {
        if (address == null || address.length() == 0)
        {
            return false;
        }

        // check if it is IP
        if (address.indexOf(":") != -1 )
        {
            // is IPV6
            return (InetAddressValidator.getInstance().isValidInet6Address(address));
        }

        if (address.indexOf(".") >= 0 )
        {
            //IPv4
            return (InetAddressValidator.getInstance().isValidInet4Address(address));
        }   
        return false;  
    }

    /**
     * Converts a displayed hour to 0..23 according to the SimpleDateFormat hour letter. For 'h'
     * the range is 1..12 and ampm is 0 for AM, 1 for PM, so 12 AM becomes 0 and 3 PM becomes 15.
     * For 'k' the range is 1..24 and 24 becomes 0. For 'K' the range is 0..11 and PM adds 12. 'H'
     * and any other letter return the hour unchanged.
     */
    public static int convertHourTo_H_Pattern(int hour, String hourPattern, int ampm)
    {
        if (hourPattern.equals("h"))
        {
            // ampm - 0: AM, 1: PM
            // convert to 00..23 pattern
            if(hour < 12 && ampm == 1)
            {
                hour += 12;
            }
            else if(hour == 12 && ampm == 0)
            {
                hour = 0;
            }
        }
        else if (hourPattern.equals("k"))
        {
            // convert 24 to 00
            if(hour == 24)
            {
                hour = 0;
            }
        }
        else if (hourPattern.equals("K"))
        {
            if(ampm == 1)
            {
                hour += 12;
            }
        }
        
        return hour;
    }    

    /**
     * Splits the pattern on ':' and spaces and returns the first character of the first token that
     * contains an hour letter, e.g. "HH:mm" gives "H" and "hh:mm a" gives "h". Returns "h" when
     * the pattern is empty or has no hour letter.
     */
    public static String getHourPatterFromTimePattern(String timePattern)
    {
        String token=null;        
        String hourPattern = "h";
        if(!StringUtilities.isEmpty(timePattern))
        {
            StringTokenizer tokens = new StringTokenizer(timePattern, ": ");
            while(tokens.hasMoreTokens())
            {
                token = tokens.nextToken();
                if((token.indexOf("H")!=-1) || (token.indexOf("K")!=-1) || (token.indexOf("h")!=-1) ||(token.indexOf("k")!=-1))
                {
                    hourPattern = token.substring(0, 1);
                    break;
                } 
            }
        }
        
        return hourPattern;
    }
    
    /**
     * Inverse of convertHourTo_H_Pattern, applied after reducing hour modulo 24. For 'h', 0
     * becomes 12 and 13..23 lose 12, so 15 gives 3. For 'k', 0 becomes 24. For 'K', 12..23 lose
     * 12. 'H' stays unchanged.
     */
    public static int convertHourFrom_H_Pattern(int hour, String hourPattern)
    {
        hour = hour % 24;
        if (hourPattern.equals("h"))
        {
            // convert to 1..12 pattern
            if(hour == 0)
            {
                hour = 12;
            }
            else if(hour > 12)
            {
                hour -= 12;
            }
        }
        else if (hourPattern.equals("k"))
        {
            // convert 00 to 24
            if(hour == 0)
            {
                hour = 24;
            }
        }
        else if (hourPattern.equals("K"))
        {
            // convert 00..11 pattern
            if(hour > 11)
            {
                hour -= 12;
            }
        }
        
        return hour;
    }    

    /**
     * Gives 1 (PM) for hours 12..23 under 'h' or 'K', and 0 otherwise. The 'k' and 'H' patterns
     * always give 0 because they have no AM/PM.
     */
    public static int getAmpmFrom_H_Pattern(int hour, String hourPattern)
    {
        hour = hour % 24;
        int amPm = 0;     
        if((hourPattern.equals("h") && hour >= 12) || (hourPattern.equals("K") && (hour > 11)))
        {
                amPm = 1;    
        }
        
        return amPm;
    } 
    
    
    /**
     * Takes today at 00:mm in the configured local zone and returns the GMT hour of that instant,
     * e.g. at UTC+2 with minute 30 it returns "22" (22:30 GMT on the previous day). Seconds and
     * milliseconds keep their current values, which does not affect the hour.
     */
    public static String getMidnightHour(int minute)
    {
        Calendar local = getCalendarInstance();
        local.set(Calendar.HOUR_OF_DAY, 0);
        local.set(Calendar.MINUTE, minute);
        Calendar timezone = Calendar.getInstance(TimeZone.getTimeZone("GMT"));

        timezone.setTime(local.getTime());
        int hourOfDay = timezone.get(Calendar.HOUR_OF_DAY);
        return String.valueOf(hourOfDay);
    }

    /**
     * Uses the same instant as getMidnightHour and returns its GMT minute. It differs from minute
     * only in zones whose offset is not a whole number of hours, e.g. at UTC+5:30 minute 0 gives
     * 30.
     */
    public static int getMidnightMinute(int minute)
    {
        Calendar local = getCalendarInstance();
        local.set(Calendar.HOUR_OF_DAY, 0);
        local.set(Calendar.MINUTE, minute);
        Calendar timezone = Calendar.getInstance(TimeZone.getTimeZone("GMT"));

        timezone.setTime(local.getTime());
        return timezone.get(Calendar.MINUTE);
    }
    
    public static String generateRandomStr(int cch)
    {
        // Draws ((cch + 3) / 4) * 3 random bytes, e.g. cch 10 gives 9 bytes. Base64 writes every 3
        // bytes as 4 characters, so those 9 bytes encode to 12 characters, assuming the standard
        // alphabet with no line breaks.
        int cb = ((cch + 3) / 4) * 3;
        byte[] ab = new byte[cb];
        SecureRandom random = new SecureRandom();
        random.nextBytes(ab);
        return Base64Util.encodeString(ab);
    }

    /**
     * Hashes the bytes of the text in the platform default charset, so non-ASCII text can hash
     * differently under different defaults. Each byte is written as two lower-case digits by
     * adding 0x100 and dropping the leading '1', e.g. 0x0a becomes "10a" and then "0a".
     * toHexString, by contrast, writes upper case.
     */
    public static String generateSHA256Hash(String input) throws NoSuchAlgorithmException {
    	MessageDigest md = SymantecMessageDigest.getInstance("SHA-256");
        md.reset();
        byte[] buffer = input.getBytes(Charset.defaultCharset());
        md.update(buffer);
        byte[] digest = md.digest();
        
        StringBuffer hexStrBuffer = new StringBuffer();
        for (int i = 0; i < digest.length; i++) {
        	hexStrBuffer.append(Integer.toString((digest[i] & 0xff) + 0x100, 16).substring(1));
        }
        
        return hexStrBuffer.toString();
        
    }
    
    /**
     * GMT hour of 23:00 today in the local zone, e.g. "4" at UTC-5.
     */
    public static String getEndHourInGMT()
    {
        Calendar local = getCalendarInstance();
        local.set(Calendar.HOUR_OF_DAY, 23);
        local.set(Calendar.MINUTE, 0);
        Calendar timezone = Calendar.getInstance(TimeZone.getTimeZone("GMT"));

        timezone.setTime(local.getTime());
        int h1 = timezone.get(Calendar.HOUR_OF_DAY);
        return String.valueOf(h1);
    }

    /**
     * Truncates the instant to 00:00:00.000 of its GMT calendar day. Clearing the 12-hour HOUR
     * field and setting AM_PM to AM together give midnight. Example: 90061000 (1 day, 1 h, 1 min,
     * 1 s) gives 86400000.
     */
    public static long getDatePortion(long fullDateTime)
    {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        calendar.setTimeInMillis(fullDateTime);
        calendar.set(Calendar.HOUR, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.set(Calendar.AM_PM, Calendar.AM);
        return (calendar.getTimeInMillis());
    }

    /**
     * Milliseconds since GMT midnight, equal to fullDateTime minus getDatePortion(fullDateTime),
     * e.g. 90061000 gives 3661000.
     */
    public static long getTimePortion(long fullDateTime)
    {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        calendar.setTimeInMillis(fullDateTime);
        return(calendar.getTimeInMillis()-getDatePortion(fullDateTime));
    }

    public static String getDateTimeString(long longTimeStamp,
                        String strFormat,
                        String strTimeZone)
    {
        // Uses the named zone, or the local zone when strTimeZone is null or empty.
        // TimeZone.getTimeZone returns GMT for an id it does not know. The format defaults to
        // yyyy-MM-dd HH:mm:ss.
        TimeZone timeZone = getLocalTimeZone();
        if (strTimeZone != null && strTimeZone.length() > 0) {
            timeZone = TimeZone.getTimeZone(strTimeZone);
        }
        return getDateTimeString(new Date(longTimeStamp), strFormat, timeZone);
    }

    public static String getDateTimeString(String strDate,
            String strFormat,
            String strTimeZone)
    {
       // Parses strDate as GMT with the given pattern and formats the same pattern in the target
       // zone, so a value at 12:00:00 comes back as 14:00:00 for zone "GMT+02:00". On a parse
       // error the failure is logged and new Date(0) is formatted instead.
       String szFormat = "yyyy-MM-dd HH:mm:ss";
       if (strFormat != null && strFormat.length() > 0)
       {
            szFormat = strFormat;
       }
       SimpleDateFormat dateFormat = new SimpleDateFormat(szFormat);
       dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));

       Date date = new Date(0);
       try
       {
           date = dateFormat.parse(strDate);
       }
       catch (ParseException ex)
       {
           logger.log(Level.SEVERE, "getDateTimeString: Date parse error-> " + strDate);
       }
       
       return getDateTimeString(date.getTime(), strFormat, strTimeZone);
        
    }

    public static String getTimeDisplayStringFromConfigObject(long time)
    {
        // Values below 1 are treated as unset and shown as empty text. Other values are shown as a
        // long date and time in the local zone.
        if(time < 1) return "";
        return getLongDateTimeString(time, null);
    }

    public static String getLongDateTimeString(long longTimeStamp,
                        String strTimeZone)
    {
        // Same zone rule as getDateTimeString, formatted with DateFormat.LONG for both date and
        // time in the default locale.
        TimeZone timeZone = getLocalTimeZone();
        if (strTimeZone != null && strTimeZone.length() > 0) {
            timeZone = TimeZone.getTimeZone(strTimeZone);
        }
        return getLongDateTimeString(new Date(longTimeStamp), timeZone);
    }

    public static String getFullDateLongTimeString(long longTimeStamp,
                        String strTimeZone)
    {
        // Same zone rule, but with the FULL date style and LONG time style.
        TimeZone timeZone = getLocalTimeZone();
        if (strTimeZone != null && strTimeZone.length() > 0) {
            timeZone = TimeZone.getTimeZone(strTimeZone);
        }
        return getFullDateLongTimeString(new Date(longTimeStamp), timeZone);
    }


    public static String getDateTimeString(long longDateStamp,
                        long longTimeStamp,
                        boolean hasTimeZone)
    {
        // Formats in GMT, so no daylight-saving shift applies. A longTimeStamp of -1 means there
        // is no time part, and only the date is printed. Otherwise the two stamps, as produced by
        // getDatePortion and getTimePortion, are added and printed as MM/dd/yyyy HH:mm, with "
        // +0000" appended when hasTimeZone is true.
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
        SimpleDateFormat dateTimeWithoutZoneFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm");
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        dateTimeWithoutZoneFormat.setTimeZone(TimeZone.getTimeZone("GMT"));

        if (longTimeStamp == -1) return dateFormat.format(longDateStamp);

        if(!hasTimeZone)
        {
           return dateTimeWithoutZoneFormat.format(longDateStamp + longTimeStamp);
        }

        return dateTimeWithoutZoneFormat.format(longDateStamp + longTimeStamp) + " +0000";
    }

    public static String getDateTimeString(long longDateStamp,
                        long longTimeStamp,
                        String strTimeZone)
    {
        // Adds the date and time portions in the same way, but shows the result in the chosen
        // zone, with that zone's numeric offset from pattern letter Z.
        TimeZone timeZone = getLocalTimeZone();
        if (strTimeZone != null && strTimeZone.length() > 0) {
            timeZone = TimeZone.getTimeZone(strTimeZone);
        }

        String dateTimeStamp = getDateTimeString(new Date(longDateStamp + longTimeStamp), "MM/dd/yyyy HH:mm Z", timeZone);

        return dateTimeStamp;
    }

    public static String getDateTimeString(Date date, String strFormat, TimeZone timeZone)
    {
        // Builds a new SimpleDateFormat on each call, so concurrent callers share no formatter
        // state. A null zone means the local zone.
        String szFormat = "yyyy-MM-dd HH:mm:ss";
        if (strFormat != null && strFormat.length() > 0)
        {
            szFormat = strFormat;
        }
        SimpleDateFormat sdf = new SimpleDateFormat(szFormat);
        if (timeZone == null) {
            sdf.setTimeZone(getLocalTimeZone());
        } else {
            sdf.setTimeZone(timeZone);
        }
        return sdf.format(date);
    }

    public static String getLongDateTimeString(Date date, TimeZone timeZone)
    {
        // DateFormat instances are also created per call. The default locale decides the words and
        // field order.
        DateFormat sdf = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG, Locale.getDefault());
        if (timeZone == null) {
            sdf.setTimeZone(getLocalTimeZone());
        } else {
            sdf.setTimeZone(timeZone);
        }
        return sdf.format(date);
    }


    public static String getFullDateLongTimeString(Date date, TimeZone timeZone)
    {
        DateFormat sdf = DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.LONG, Locale.getDefault());
        if (timeZone == null) {
            sdf.setTimeZone(getLocalTimeZone());
        } else {
            sdf.setTimeZone(timeZone);
        }
        return sdf.format(date);
    }

    public static String getTimeDurationString(long timestamp)
    {
        // Splits a millisecond span into years, months, days, hours, minutes and seconds, using
        // 360-day years and 30-day months. Only non-zero units are printed, separated by spaces,
        // with the singular resource for exactly 1. Example: 90061000 gives one day, one hour, one
        // minute and one second in localized words. Leftover milliseconds are dropped, and zero or
        // negative spans give an empty string.
        StringBuffer buf = new StringBuffer();

        long years = (timestamp / (1000L * 60 * 60 * 24 * 30 * 12));
        if (years > 0)
        {
            if (years == 1)
            {
                buf.append(years +
                                MessageResources.getInstance().getString("com.ralrora.scm.util.util", "Utility.utilYear"));
            }
            else
            {
                buf.append(years +
                                MessageResources.getInstance().getString("com.ralrora.scm.util.util", "Utility.utilYears"));
            }
        }
        // Each step keeps only the remainder below the unit just printed, so every smaller unit is
        // counted from what is left.
        timestamp %= 1000L * 60 * 60 * 24 * 30 * 12;

        long months = (timestamp / (1000L * 60 * 60 * 24 * 30));
        if (months > 0)
        {
            if (buf.length() > 0)
            {
                buf.append(" ");
            }
            if (months == 1)
            {
                buf.append(months +
                                MessageResources.getInstance().getString("com.ralrora.scm.util.util", "Utility.utilMonth"));
            }
            else
            {
                buf.append(months +
                                MessageResources.getInstance().getString("com.ralrora.scm.util.util", "Utility.utilMonths"));
            }
        }
        timestamp %= 1000L * 60 * 60 * 24 * 30;

        // The day, hour and minute divisors are int products; the largest, 86400000, still fits in
        // an int, so none overflows before the long division.
        long days = timestamp / (1000 * 60 * 60 * 24);
        if (days > 0)
        {
            if (buf.length() > 0)
            {
                buf.append(" ");
            }
            if (days == 1)
            {
                buf.append(days + MessageResources.getInstance().getString("com.ralrora.scm.util.util", "Utility.utilDay"));
            }
            else
            {
                buf.append(days +
                                MessageResources.getInstance().getString("com.ralrora.scm.util.util", "Utility.utilDays"));
            }
        }
        timestamp %= 1000 * 60 * 60 * 24;

        long hours = timestamp / (1000 * 60 * 60);
        if (hours > 0)
        {
            if (buf.length() > 0)
            {
                buf.append(" ");
            }
            if (hours == 1)
            {
                buf.append(hours + MessageResources.getInstance().getString("com.ralrora.scm.util.util", "Utility.utilHour"));
            }
            else
            {
                buf.append(hours +
                                MessageResources.getInstance().getString("com.ralrora.scm.util.util", "Utility.utilHours"));
            }
        }
        timestamp %= 1000 * 60 * 60;

        long minutes = (timestamp / (1000 * 60));
        if (minutes > 0)
        {
            if (buf.length() > 0)
            {
                buf.append(" ");
            }
            if (minutes == 1)
            {
                buf.append(minutes +
                                MessageResources.getInstance().getString("com.ralrora.scm.util.util", "Utility.utilMinute"));
            }
            else
            {
                buf.append(minutes +
                                MessageResources.getInstance().getString("com.ralrora.scm.util.util", "Utility.utilMinutes"));
            }
        }
        timestamp %= 1000 * 60;

        long seconds = (timestamp / 1000);
        if (seconds > 0)
        {
            if (buf.length() > 0)
            {
                buf.append(" ");
            }
            if (seconds == 1)
            {
                buf.append(seconds +
                                MessageResources.getInstance().getString("com.ralrora.scm.util.util", "Utility.utilSecond"));
            }
            else
            {
                buf.append(seconds +
                                MessageResources.getInstance().getString("com.ralrora.scm.util.util", "Utility.utilSeconds"));
            }
        }

        return buf.toString();
    }

    /**
     * Set the local time zone. By default, the default time zone will be used.
     *
     * @param tz the local time zone to use
     */
    public static void setLocalTimeZone(TimeZone tz)
    {
        LOCAL_TIMEZONE = tz;
    }

    /**
     * Get the current local time zone.
     *
     * @return the current local time zone being used.
     */
    public static TimeZone getLocalTimeZone()
    {
        // The override wins over the JVM default whenever it is set.
        if (LOCAL_TIMEZONE != null)
        {
            return LOCAL_TIMEZONE;
        }

        return TimeZone.getDefault();
    }

    /**
     * Create a java.util.Calendar instance that's set to the local time zone.
     *
     * @return a java.util.Calendar instance with the local time zone
     */
    public static Calendar getCalendarInstance()
    {
        if (LOCAL_TIMEZONE != null)
        {
            return Calendar.getInstance(getLocalTimeZone());
        }

        return Calendar.getInstance();
    }

    /**
     * Get array of day names across the scope of a week, starting with the first day of the week
     * and ending with the last.
     *
     * @return array of day names.
     */
    public static String[] getDayOfWeek()
    {
        // Double-checked locking. The unsynchronized null test skips the lock once the array
        // exists, the second test inside the lock stops two threads from both building it, and the
        // volatile field makes the finished array visible to other threads.
        if (days_of_week == null)
        {
            synchronized(lockDayOfWeek)
            {
                if (days_of_week == null)
                {
                   String[] daysOfWeek =
                   {
                                    MessageResources.getInstance().getString("com.ralrora.scm.util.util", "Utility.sunday"),
                                    MessageResources.getInstance().getString("com.ralrora.scm.util.util", "Utility.monday"),
                                    MessageResources.getInstance().getString("com.ralrora.scm.util.util", "Utility.tuesday"),
                                    MessageResources.getInstance().getString("com.ralrora.scm.util.util", "Utility.wednesday"),
                                    MessageResources.getInstance().getString("com.ralrora.scm.util.util", "Utility.thursday"),
                                    MessageResources.getInstance().getString("com.ralrora.scm.util.util", "Utility.friday"),
                                    MessageResources.getInstance().getString("com.ralrora.scm.util.util", "Utility.saturday")};

                    String[] tempDays = new String[7];
                    // Rotates the Sunday-first names so the week starts on the calendar's first
                    // day. getFirstDayOfWeek is 1-based with Sunday as 1, so a Monday-first locale
                    // gives offset 1 and index 0 becomes Monday.
                    int ifirstDay = getCalendarInstance().getFirstDayOfWeek() - 1; //zero based
                    for(int i=0; i<7; i++) {
                        tempDays[i] = daysOfWeek[(i + ifirstDay) % 7];
                    }
                    // The array is filled completely before it is published through the volatile
                    // field. It is built only once, so later changes to locale or zone do not
                    // rebuild it.
                    days_of_week = tempDays;
                }
            }
        }
        // A copy is returned so callers cannot change the cached names.
        return days_of_week.clone();
    }

    /**
     * Get the maximum of minute a the user can enter, depending on the unit
     *
     * @return long value of the maximum minute
     */
    public static long getMaxMinute(boolean isSecondUnit)
    {
        // Largest minute count that can be turned into seconds (times 60) or milliseconds (times
        // 60000) without overflowing a long.
        return isSecondUnit ? (Long.MAX_VALUE / 60) : (Long.MAX_VALUE / (1000 * 60));
    }

    public static long getMaxHour(boolean isSecondUnit)
    {
        // Derived from the minute bound, so an hour value that passes also converts to minutes
        // safely.
        return getMaxMinute(isSecondUnit)/60;
    }

    public static long getMaxDay(boolean isSecondUnit)
    {
        // Day bound for seconds (86400 per day) or milliseconds (86400000 per day). 1000*60*60*24
        // is computed in int and still fits.
        return isSecondUnit ? (Long.MAX_VALUE / (60 * 60 * 24))
            : (Long.MAX_VALUE / (1000 * 60 * 60 * 24));
    }

    public static long getMaxWeek(boolean isSecondUnit)
    {
        // Week bound taken from the day bound, so weeks times 7 stay within it.
        return getMaxDay(isSecondUnit)/7;
    }

    /**
     * escape all of the regex's reserved. This is the simplest way.
     *
     * @see java.util.regex.Pattern
     *
     * @param str the expression
     * @return the string that was converted
     */
    public static String escapeRegexString(String str)
    {
        if (str == null || str.length() < 1) {
            return str;
        }

        // |, @, #, $, _, ~, !, ^, {, }, *, (, ), &, +, ? and back slash get a back slash before them
        String regex_chars = "|@#$_~!^{}*()&+?\\";
        StringBuilder buf = new StringBuilder(str.length() * 2);

        for (int i = 0; i < str.length(); i++) {
            char charAtI = str.charAt(i);
            // Each listed character gets a backslash in front, e.g. "a+b" becomes "a\+b" and "x_y"
            // becomes "x\_y". All other characters are copied unchanged.
            if (regex_chars.indexOf(charAtI) > -1) {
                buf.append("\\");
            }
            buf.append(charAtI);
        }
        return buf.toString();
    }

    /**
     * escape the string that can be used in SQL string. Doubles each single quote.
     * @see #escapeSqlString(String, boolean)
     *
     * @param str the string
     * @return the string which can be added in the SQL statement.
     */
    public static String escapeSqlString(String str)
    {
        return escapeSqlString(str, false);
    }

   /**
    * escape the string that can be used in SQL string. Doubles each single quote; for a LIKE
    * pattern also doubles '%' and converts [ to [[].
    * @param str the string
    * @param isLike If false, '[' and '%' will not be escaped. the default is false
    * @return the string which can be added in the SQL statement.
    */
    public static String escapeSqlString(String str, boolean isLike)
    {
        if (str == null || str.length() < 1) {
            return str;
        }

        // In plain mode only single quotes are doubled, e.g. it's becomes it''s. In LIKE mode '%'
        // is also doubled and '[' becomes "[[]", e.g. 50%[x] gives 50%%[[]x]. Null and empty input
        // are returned as they are.
        String regex_chars = isLike ? "'[%" : "'";
        StringBuilder buf = new StringBuilder(str.length() * 2);

        for (int i = 0; i < str.length(); i++) {
            char charAtI = str.charAt(i);
            if (regex_chars.indexOf(charAtI) > -1) {
                switch (charAtI) {
                case '\'':
                case '%':
                    buf.append(charAtI);
                    buf.append(charAtI);
                    break;
                case '[':
                    buf.append("[[]");
                    break;
                }
            } else {
                buf.append(charAtI);
            }
        }
        return buf.toString();
    }


   public static String fileToBase64String(String fileName) throws IOException
   {
       File file = new File(fileName);
       String output = null;
       // The buffer is sized once from available() before reading and is filled by a single read
       // call. Only a result of zero bytes is reported, on stderr. The stream is closed by
       // try-with-resources even when reading throws.
       try (InputStream fin = new BufferedInputStream(new FileInputStream(file)))
       {
           byte[] bytes = new byte[fin.available()];
           int bytesRead = fin.read(bytes);

           if (bytesRead == 0) {
               System.err.println("Utility> fileToBase64String>> Read zero bytes for file: " + fileName);
           }

           output = Base64Util.encodeString(bytes);
       }
      return output;
    }

	

	
	
	public static String bytesToBase64String(byte[] data) {
		
		// Null or empty input gives null rather than an empty string.
		if( (data == null) || (data.length < 1) ) {
			return null;
		}
		
		return Base64Util.encodeString(data);
	}
	
	
	
	public static boolean deleteDir(String directory) {
		boolean result = false;
		File dir = new File(directory);
		// A path that does not exist counts as deleted. Otherwise the recursive deleteDir(File)
		// decides the result.
		if (dir.exists())
			result = deleteDir(dir);
		else
			result = true;
		return result;

	}

	public static boolean deleteFile(String filePath) {
		boolean result = false;
		File file = new File(filePath);
		// A missing file counts as deleted, as in deleteFile(File).
		if (file.exists())
			result = deleteFile(file);
		else
			result = true;
		return result;
	}

	public static boolean deleteFile(File file) {
		// Logs to stdout before trying. A missing file counts as success, and a directory can only
		// be deleted by File.delete if it is empty.
		System.out.println("Deleting file " + file);
		boolean result = false;

		if (file.exists()) {
			result = file.delete();
			if (!result)
				System.out.println("ERROR: Deleting file: " + file);
		} else {
			result = true;
		}
		return result;
	}

	public static boolean deleteFile(File file, int count, long interval) {
		boolean isFileDeleted = false;
		
		// Tries up to count times and sleeps interval ms after each failed attempt, including the
		// last. A count of 0 or less makes no attempt and returns false. An interrupt ends that
		// sleep without being re-asserted, and the next attempt follows.
		for(int i = 1; i <= count; i++ ){
			isFileDeleted = deleteFile(file);
			
			if (isFileDeleted){
				break;
			} //if
				
			
			try {
				Thread.sleep(interval);
			} catch (InterruptedException e) {}
			
			if (i == count) {
				StringBuffer sb = new StringBuffer();
				sb.append("Deletion of file failed with retry count of ");
				sb.append(count).append(" with an interval of ").append(
						interval);
				sb.append(". File:").append(file.getAbsolutePath());
				System.out.println(sb.toString());
			}
		}
		
		return isFileDeleted;
	}

	public static String getFileContent(File f) {
		InputStreamReader isReader = null;
		try {
			// Reads the file as UTF-8, one character at a time. Any IOException is printed and an
			// empty string is returned, so a failed read looks the same as an empty file.
			isReader = new InputStreamReader(new FileInputStream(f
					.getCanonicalPath()), "UTF-8");
			StringWriter writer = new StringWriter();
			int n;
			while ((n = isReader.read()) != -1) {
				writer.write(n);
			}
			writer.close();
			return writer.toString();
		} catch (IOException ex) {
			ex.printStackTrace();
		} finally {
			try {
				if (isReader != null)
					isReader.close();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
		return "";
	}

	public static void writeContentToFile(File f, String content) {
		BufferedWriter o = null;
		try {
			// Overwrites the file in UTF-8. Failures, including a null content, are printed and
			// swallowed, so the caller gets no signal.
			o = new BufferedWriter(new OutputStreamWriter(
					new FileOutputStream(f), "UTF-8"));
			o.write(content);
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			try {
				if (o != null)
					o.close();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
	}

	public static void writeContentToFileEx(File f, String content)
			throws IOException {
		BufferedWriter o = null;
		try {
			// Same write, but IOException reaches the caller. The writer is closed in the try and
			// again in finally; a second close of a BufferedWriter has no effect.
			o = new BufferedWriter(new OutputStreamWriter(
					new FileOutputStream(f), "UTF-8"));
			o.write(content);
			o.close();
		} finally {
			if (o != null)
				o.close();
		}
	}

	public static long getFileSize(String path) {
		long length = 0;
		RandomAccessFile raf = null;
		try {
			// Opens the file read-only just to ask its length. Any failure, including a missing
			// file, gives 0, the same as for an empty file.
			raf = new RandomAccessFile(path, "r");
			length = raf.length();
		} catch (Throwable t) {
		} finally {
			try {
				if (raf != null)
					raf.close();
			} catch (Throwable t) {
			}
		}
		return length;
	}

	/**
	 * Returns the single largest file size found anywhere under the folder, not a sum. A folder
	 * that is missing or cannot be listed counts as 0.
	 */
	public static long getLargestFileSize(String folderpath) {
		long length = 0;
		File folder = new File(folderpath);
		File[] files = folder.listFiles();
		if (null == files)
			return 0;

		for (File file : files) {
			long filesize = 0;
			if (file.isDirectory())
				filesize = getLargestFileSize(file.getAbsolutePath());
			else
				filesize = getFileSize(file.getAbsolutePath());
			length = (filesize > length) ? filesize : length;			
		} // for loop files

		return length;
	}
	
	/**
	 * Get size of a dir by estimating sizes of all the files
	 * 
	 * @param dir
	 *            Dir to calculate size
	 * @return Total estimated size on success, 0 on error
	 */
	public static long getDirectorySize(String dir) {
		File fi = new File(dir);
		if (!fi.isDirectory()) {
			logger.log(Level.WARNING, "getDirectorySize: Error-> it is NOT a dir: " + fi.getAbsolutePath());
			return 0;		
		}
		long size = 0;
		RandomAccessFile raf = null;
		
		String files[] = fi.list();
		if(null == files){
			logger.log(Level.WARNING, "getDirectorySize: Error-> unable to get list of files: " + fi.getAbsolutePath());
			return 0;		
		}
			
		for (String file : files) {
			// Subdirectories are added recursively. Plain files are opened with RandomAccessFile
			// to read their length. Entries that are neither are skipped.
			File ff = new File(fi.getAbsolutePath(), file);
			if (ff.isDirectory())
				size += getDirectorySize(ff.getAbsolutePath());
			else if (ff.isFile()) {
				try {
					raf = new RandomAccessFile(ff.getAbsolutePath(), "r");
					size += raf.length();
				} catch (IOException ex) {
					// A file that cannot be opened adds nothing and is logged only at FINE, so the
					// total can come out below the real size.
					logger.log(Level.FINE, "getDirectorySize: Warning-> Failed to get Size: " + fi.getAbsolutePath());
				} finally {
					try {
						if (raf != null)
							raf.close();
					} catch (IOException ex) {
						logger.log(Level.FINE, "getDirectorySize: Warning-> Failed to close random access file: " + fi.getAbsolutePath());
					}
				} // try catch finally
			} // else
		}// for loop for files
		return size;

	}// end of method

	/**
	 * Check if a given directory is empty
	 * 
	 * @param dir
	 *            Dir to check if empty
	 * @return 1 if the directory is not empty, 0 if it is empty, -1 if it does
	 *         not exist, -2 if it is not a dir or cannot be listed
	 */
	public static int checkIfDirEmpty(String dir) {

		File fi = new File(dir);
		if (!fi.exists()) {
			logger.log(Level.FINE, "isDirEmpty: Warning, no dir-> " + fi.getAbsolutePath());
			return -1;
		}

		if (!fi.isDirectory()) {
			logger.log(Level.WARNING, "isDirEmpty: Error, it is NOT a dir-> " + fi.getAbsolutePath());
			return -2;
		}

		String[] files = fi.list();
		if (files == null)
			return -2;

		return (files.length < 1) ? 0 : 1;
	}

	/**
	 * To empty a dir, stopping at the first failure
	 * 
	 * @param dir
	 *            Dir to empty
	 * @param deleteItself
	 *            Delete dir itself
	 * @return True on success False on failure
	 */
	public static boolean emptyDir(String dir, boolean deleteItself) {
		return emptyDir(dir, deleteItself, false);
	}

	/**
	 * This method empties a directory; it returns after the first failure
	 * unless continueOnError is set.
	 * 
	 * @param dir
	 *            Dir to empty
	 * @param deleteItself
	 *            - true to delete the given directory after clearing it.
	 * @param continueOnError
	 *            - true to go on deleting after a failure.
	 * 
	 * @return true, if whole directory is cleared; false, otherwise.
	 */
	public static boolean emptyDir(String dir, boolean deleteItself,
			boolean continueOnError) {

		File fi = new File(dir);
		// A directory that does not exist counts as already empty and gives true.
		if (!fi.exists()) {
			logger.log(Level.WARNING, "emptyDir: Warning, no dir-> " + fi.getAbsolutePath());
			return true;
		}

		if (!fi.isDirectory()) {
			logger.log(Level.WARNING, "emptyDir: Error, it is NOT a dir-> " + fi.getAbsolutePath());
			return false;
		}

		String[] files = fi.list();
		if (null == files) {
			logger.log(Level.WARNING, "emptyDir: Error, not able to get file list-> " + fi.getAbsolutePath());
			return false;
		}
		boolean result = true;
		for (String file : files) {
			File ff = new File(fi.getAbsolutePath(), file);
			if (ff.isDirectory()) {
				// Subdirectories are emptied and removed recursively with the same continueOnError
				// choice. A failure there is logged once at each level.
				if (!emptyDir(ff.getAbsolutePath(), true, continueOnError)) {
					logger.log(Level.WARNING, "emptyDir: Error, Can NOT delete -> " + ff.getAbsolutePath());
					if (!continueOnError) {
						return false;
					}
					result = false;
				}
			} else if (ff.isFile()) {
				if (!ff.delete()) {
					logger.log(Level.WARNING, "emptyDir: Error, Can NOT delete -> " + ff.getAbsolutePath());
					if (!continueOnError) {
						return false;
					}
					result = false;
				}
			}
		} // for loop
		// The directory itself can only go if every entry went. A failure here returns false even
		// when continueOnError is set.
		if (deleteItself) {
			if (!fi.delete()) {
				logger.log(Level.WARNING, "emptyDir: Error, Can NOT delete -> " + fi.getAbsolutePath());
				return false;
			}
		}

		return result;
	}

	/**
	 * Delete all sub folders of the given curFolder, with their contents.
	 * 
	 * @param curFolder
	 * @return true unless curFolder is not a dir or cannot be listed
	 */
	public static boolean deleteAllSubfolders(String curFolder) {

		File curFolderPath = new File(curFolder);
		if (!curFolderPath.exists()) {
			logger.log(Level.FINE, "emptyDir: Warning, no dir-> " + curFolderPath.getAbsolutePath());
			return true;
		}

		if (!curFolderPath.isDirectory()) {
			logger.log(Level.WARNING, "emptyDir: Error, it is NOT a dir-> " + curFolderPath.getAbsolutePath());
			return false;
		}

		File allSubs[] = curFolderPath.listFiles();
		if (null == allSubs) {
			logger.log(Level.WARNING, "emptyDir: Error, cannot get list of files-> " + curFolderPath.getAbsolutePath());
			return false;
		}
		// Files directly inside curFolder are left in place. Each subfolder is removed by
		// emptyDir, whose failures are only logged there and do not change this method's result.
		for (File folder : allSubs) {
			if (folder.isDirectory()) {
				emptyDir(folder.getAbsolutePath(), true);
			}
		}
		return true;
	}
	
	/**
	 * A util routine to read a local file.
	 * 
	 * @return A byte array with the file contents
	 */
	public static byte[] readFile(String path) {

		if( (path == null) ||
				(path.length() < 1) ) {
			
			// Returns null for an empty path, a missing or unreadable file, or a stream that could
			// not be opened.
			logger.log(Level.SEVERE, "readFile: Error-> file name is invalid!");
			return null;
		}
		
		File src = new File(path);
		if( !src.exists() ) {
			logger.log(Level.SEVERE, "readFile: Error-> File does NOT exist! file=" + src.getAbsolutePath() );
			return null;
		}
		
		if( !src.canRead() ) {
			logger.log(Level.SEVERE, "readFile: Error-> File is NOT readable! file=" + src.getAbsolutePath() );
			return null;
		}
		
		// The length taken beforehand only sets the starting capacity of the byte buffer, after a
		// cast to int.
		long sizFile = getFileSize( src.getAbsolutePath() );

		InputStream fis = null;
		ByteArrayOutputStream bos = null;
		try {
			fis = new BufferedInputStream(new FileInputStream(src));

			bos = new ByteArrayOutputStream( (int)sizFile);

			// The static readFileLockObj lets only one readFile loop run at a time across the JVM.
			synchronized (readFileLockObj) {
				int bufferSize = 1024;
				byte[] buffer = new byte[bufferSize];
				int len;
				// stops after the first read that does not fill the buffer
				do {
					len = fis.read(buffer);
					if (len != -1) {
						bos.write(buffer, 0, len);
					}
				} while (len >= bufferSize);
			}

		} catch (Exception ex) {
			logger.log(Level.FINE, "readFile: Exception...");
			ex.printStackTrace();
		} finally {
			IOUtilities.closeInputStream(fis);
			IOUtilities.closeOutputStream(bos);
		}

		// bos exists once the file stream has opened, so bytes read before a later exception are
		// still returned.
		if (bos != null)
			return bos.toByteArray();
		
		logger.log(Level.SEVERE, "readFile: Error-> Failed to read file: " + src.getAbsolutePath() );
		return null;

	}

	/**
	 * Generate a unique filename based on current time mills.
	 * 
	 * @return a unique string.
	 */
	public static String generateTempFileName() {
		// Current epoch milliseconds as text. Two calls within the same millisecond return the
		// same name.
		return Long.toString(System.currentTimeMillis());
	}

	/**
	 * Generates a file path from the current time mills.
	 * 
	 * @param directory
	 *            path of the dir to store the file in, If Null or zero size
	 *            no dir is put in front of the name
	 * @param prefixFileName
	 *            a prefix string to be used for the generated name, If Null or
	 *            zero it has no effect on the generated name
	 * @param suffixFileName
	 *            a suffix string to be used for the generated name, If Null or
	 *            zero it has no effect on the generated name
	 * @param extension
	 *            the extension for the generated file name; excluding the file
	 *            extension for zero/null will work too.
	 * 
	 * @return the path of the generated file name
	 */
	public static String generateTempFileName(String directory,
			String prefixFileName, String suffixFileName, String extension) {

		// Joins directory, file separator, prefix, milliseconds, suffix, '.' and extension,
		// skipping each null or empty part. Example: ("/tmp", "log_", null, "txt") gives
		// "/tmp/log_<millis>.txt" on Unix.
		StringBuffer buf = new StringBuffer();

		if( (directory != null) &&
				(directory.length() > 0) ) {
			
			buf.append( directory );
			buf.append( System.getProperty("file.separator") );
		}
		
		if( (prefixFileName != null ) &&
				(prefixFileName.length() > 0) ) {
			
			buf.append( prefixFileName );
		}
		
		buf.append( generateTempFileName() );

		if( (suffixFileName != null ) &&
				(suffixFileName.length() > 0) ) {
			
			buf.append( suffixFileName );
		}
		
		if( (extension != null ) &&
				(extension.length() > 0) ) {
			
			buf.append( "." );
			buf.append( extension );			
		}
		
		
		return buf.toString();
	}
	
	
	/**
	 * Check whether the URL is valid.
	 * 
	 * @param url
	 *            String to check whether a valid URL
	 * @return true if valid, false if not valid URL
	 */
	public static boolean isValidUrl(String url) {

		if( (url == null) ||
				(url.length() < 1) ) {
			return false;
		}
		
		if( (url.startsWith("http://")) || 
			(url.startsWith("https://")) ) {
			
			return true;
		}
		
		return false;
	}
	
	/**
	 * Check whether the URL is valid.
	 * 
	 * @param url
	 *            String to check whether a valid URL
	 * @param requiredExtension
	 *            String to check whether url end with this string              
	 * @return true if valid, false if not valid URL
	 */
	public static boolean isValidUrl(String url, String requiredExtension) {

		boolean isValid = isValidUrl( url );
		
		if( isValid &&
				!StringUtilities.isEmpty( requiredExtension ) ) {
		
			//Both are English
			String urlLower = url.toLowerCase(Locale.ENGLISH);
			String extensionLower = requiredExtension.toLowerCase(Locale.ENGLISH);
			
			if( urlLower.endsWith( extensionLower ) ) {
				isValid = true;
			}
			else {
				isValid = false;
			}			
		}
		
		return isValid;
	}
	
	public static boolean copyFile( String sourceFile, String targetFile ) {
		
		File fs = new File(sourceFile);
		File ft = new File(targetFile);
		
		return copyFile( fs, ft );		
	}
	
	
	public static boolean copyFileNIOTransfer( String sourceFile, String targetFile ) {
		
		File fs = new File(sourceFile);
		File ft = new File(targetFile);
		
		return copyFileNIOTransfer( fs, ft );
		
	}
	
	/**
	 * Copies with FileChannel.transferTo. If that throws IOException, it retries once with the
	 * stream-based copyFile. Returns false for null arguments or a source that is not a regular
	 * file.
	 */
	public static boolean copyFileNIOTransfer( File source, File target ) {
		
		if(	(source == null) ||
				(target == null) ) {
			
			logger.log(Level.WARNING, "Utility> copyFileNIOTransfer>> Error-> source or target is NULL!");			
			return false;
		}
		
		if( !source.isFile() ) {

			String srcPath = "";
			try {
				srcPath = source.getCanonicalPath();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
			logger.log(Level.SEVERE, "Utility> copyFileNIOTransfer>> Error, source '" + srcPath + "' is NOT a file!");
			return false;
		}
		
		boolean bresult = false;

		FileChannel in = null;
		FileChannel out = null;
		FileInputStream inStream = null;
		FileOutputStream outStream = null;		
		
		try {
			
			inStream = new FileInputStream(source.getAbsolutePath());
			outStream = new FileOutputStream(target.getAbsolutePath());
			in = inStream.getChannel();
			out = outStream.getChannel();

			// 64M - 32K per transfer
			int maxCount = (64 * 1024 * 1024) - (32 * 1024);
			long size = in.size();
			long position = 0;
			// transferTo may move fewer bytes than asked, so position advances by the returned
			// count until the whole size is copied. The target was truncated when its output
			// stream opened.
			while( position < size ) {
				position += in.transferTo( position, maxCount, out );
			}
			bresult = true;
		} catch (IOException ex) {
			logger.log(Level.WARNING, ex.getMessage());
			logger.log(Level.WARNING, "copyFileNIOTransfer: Failed copy " + source.getAbsolutePath() + " to " + target.getAbsolutePath() + " using NIO approach, we will try normal copy approach.");
		}
		finally {
			// Streams and channels are closed separately, and close failures on the channels are
			// ignored.
			IOUtilities.closeInputStream(inStream);
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
			
			IOUtilities.closeOutputStream(outStream);
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
				}
			}
		} // try catch finally		
		
		// Only an IOException from the NIO path leads here; the stream copy then gets one attempt
		// with the same arguments.
		if( !bresult ) {
			
			logger.log(Level.INFO, "copyFileNIOTransfer: Use normal copy approach to copy " + source.getAbsolutePath() + ".");
			return copyFile(source, target);
		}
		
		return bresult;
	}
	
	
	/**
	 * Stream copy in 8 KB blocks. The two static locks make all copyFile calls in the JVM run one
	 * after another.
	 */
	public static boolean copyFile( File fsource, File ftarget ) {
		
		if(	(fsource == null) ||
			(ftarget == null) ) {
			
			logger.log(Level.WARNING, "Utility> copyFile>> Error-> source or target is NULL!");			
			return false;
		}
		
		if( !fsource.isFile() ) {

			String srcPath = "";
			try {
				srcPath = fsource.getCanonicalPath();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
			logger.log(Level.SEVERE, "Utility> copyFile>> Error, source '" + srcPath + "' is NOT a file!");
			return false;
		}
		
		boolean bresult = false;
		try (InputStream in = new BufferedInputStream(
				new FileInputStream(fsource.getAbsolutePath())); OutputStream out = new BufferedOutputStream(
				new FileOutputStream(ftarget.getAbsolutePath()));) {

			int ibufferSize = 8192;
			byte[] buffer = new byte[ibufferSize];
			int len = -1;
			// Both locks are held only here, and always in the order inLockObj then outLockObj, so
			// these two locks cannot deadlock each other.
			synchronized (inLockObj) {
				synchronized (outLockObj) {
					while ((len = in.read(buffer, 0, ibufferSize)) != -1) {
						out.write(buffer, 0, len);
					}
					out.flush();
				}
				// bresult becomes true after the final flush. A close failure from
				// try-with-resources is still caught below and sets it back to false.
				bresult = true;
			}
		} catch (IOException ex) {
			logger.log(Level.SEVERE, "copyFile: Error, copy " + fsource.getAbsolutePath() + " to " + ftarget.getAbsolutePath() );
			ex.printStackTrace();
			bresult = false;
		} catch (Exception ex) {
			logger.log(Level.SEVERE, "copyFile: Error, copy " + fsource.getAbsolutePath() + " to " + ftarget.getAbsolutePath() );
			ex.printStackTrace();
			bresult = false;
		}
		return bresult;
		
	}
	
	
	public static boolean copyDir( String sourceDir, String targetDir, boolean createTargetDir ) {
		
		File fileTarget = new File(targetDir);
		File fileSource = new File(sourceDir);

		return copyDir( fileSource, fileTarget, createTargetDir);
	}
	
	/**
	 * copyDir - to copy the directory structure
	 * with files from one location to another
	 * 
	 * @param fileSource
	 *            - Source directory
	 * @param fileTarget
	 *            - target directory
	 * @param createTargetDir
	 *            - true to create the target Dir (path to the target Dir when is not existed)
	 * 
	 * @return true - if copy is successful
	 */	
	public static boolean copyDir(File fileSource, File fileTarget, boolean createTargetDir) {

		// The source must be a directory. An existing target must also be a directory.
		if (!fileSource.isDirectory()) {
			logger.log(Level.SEVERE, "copyDir: Error-> Source is NOT a dir: " + fileSource.getAbsolutePath() );
			return false;
		}

		if( fileTarget.exists() ) {
			
			if( !fileTarget.isDirectory() ) {
				logger.log(Level.SEVERE, "copyDir: Error, target is not a dir-> " + fileTarget.getAbsolutePath() );
				return false;				
			}
		}
		else {			
			// Without createTargetDir a missing target is not created. The first file copy into it
			// then fails and copyDir returns false, while an empty source still gives true.
			if ( createTargetDir && !fileTarget.exists() ) {
				if (!fileTarget.mkdirs()) {
					logger.log(Level.SEVERE, "copyDir: Error-> no dir-> " + fileTarget.getAbsolutePath());
					return false;
				}
			}
		}


		boolean result = true;
		// If the source cannot be listed, the result is true, as for an empty directory.
		String files[] = fileSource.list();
		if(null == files)
			return true;
		
		// Stops and returns false at the first subdirectory or file that fails. Entries copied
		// before it stay in the target.
		for (String file : files) {
			File source = new File(fileSource.getAbsolutePath(), file);			
			File target = new File( fileTarget.getAbsolutePath() + File.separator + source.getName() );
			
			if (source.isDirectory()) {
				if (!target.exists()) {
					if (!target.mkdirs()) {
						logger.log(Level.SEVERE, "copyDir: Error-> no dir / dir cannot be created -> " + target.getAbsolutePath());
						result = false;
						return result;
					}
				}
				// Recursion
				if (!copyDir(source, target, false)) {
					result = false;
					return result;
				}
			} else {
				if (!copyFileNIOTransfer(source, target)) {
					result = false;
					return result;
				}
			}
		} //loop files
		return result;
	}
	
	/**
	 * moveDir - to move the directory structure 
	 * with files from one location to another
	 * 
	 * @param sourceDir
	 *            - Source directory
	 * @param targetDir
	 *            - target directory
	 * 
	 * @return true - if move is successful
	 */
	public static boolean moveDir(String sourceDir, String targetDir) {
		
		File source = new File(sourceDir);
		File target = new File(targetDir);
		//same dir
		if( source.compareTo(target) == 0 ) {
			return true;
		}
		
		// The source is deleted only after a fully successful copy. A failed copy leaves the
		// source in place and the target possibly partly filled.
		boolean result = false;
		try {
			result = copyDir(sourceDir, targetDir, true);
		}
		finally {
			//When a dir is moved, the source is deleted once it is copied
			if (result) {
				try {
					result = deleteDir(sourceDir);
				} catch (Exception ex) {
					logger.log(Level.WARNING, StringUtilities.join(	"Fail to delete dir: ",
							sourceDir, ", ", ex.getMessage() ) );
					result = false;
				}
			}
		}
		return result;
	}	
	
	
	public static long convertWindowsFileTime(long javaTime){

		// shift the epoch from 1970 to 1601 and count in 100 ns units
		Calendar cal = getCalendarInstance();
		cal.setTimeInMillis(javaTime);
		int yearDiff = 369;
		// Adds 369 calendar years, then multiplies by 10000 to get 100-nanosecond units. The years
		// 1970 to 2339 contain the same 89 leap days as 1601 to 1970, so for a zone whose offset
		// is the same on both dates this adds the epoch gap of 11644473600000 ms. Example:
		// javaTime 0 gives 116444736000000000.
		cal.add(Calendar.YEAR, yearDiff);

		long windowsTime = cal.getTimeInMillis() * 10000L;

		return windowsTime;
	}


	/**
	 * Get the extension of a file.
	 */
	public static String getFileExtension(File f) {
		// Returns the lower-cased text after the last dot, e.g. "Setup.EXE" gives "exe". Returns
		// null when there is no dot, when the only dot starts the name as in ".profile", or when
		// the name ends with a dot.
		if (f != null) {
			String filename = f.getName();
			int index = filename.lastIndexOf('.');
			if (index > 0 && index < filename.length() - 1) {
				return filename.substring(index + 1).toLowerCase(
						Locale.ENGLISH);
			}
		}
		return null;
	}
	
	/**
	 * To get Filename without extension
	 * 
	 * @param nameWithExt
	 * @return Filename without extension                 
	 */
	public static String getFileNameWithoutExt(String nameWithExt) {
		
		// Cuts from the last dot on, e.g. "a.b.txt" gives "a.b". A name whose only dot is its
		// first character, like ".cfg", gives "". Input without a dot is returned as it is.
		String fileName = nameWithExt;
		
		if( (nameWithExt != null) &&
				(nameWithExt.length() > 0 ) ) {
			
			int index = nameWithExt.lastIndexOf('.');
			if( index == 0 ) {
				fileName = "";
			}
			else if( (index > 0) &&
					(index <= (nameWithExt.length()-1) ) ) {
					
				fileName = nameWithExt.substring(0, index);

			}
		}
		
		return fileName;		
	}		
	
	public static String getQuotedFilePath(String filePath) {
		return filePath;
	}
	
	
	/**
	 * Create a file with data.
	 * 
	 * @param data
	 * @param filePath
	 * @param ignoreEmptyData
	 *            true to create an empty file when there is no data
	 * @return true if file created, false if failed to create the file
	 */
	public static boolean createFile(byte[] data, String filePath, boolean	ignoreEmptyData) {

		// Null or empty data is rejected unless ignoreEmptyData is true; in that case an empty
		// file is created, or an existing file truncated. Any write failure is printed and gives
		// false.
		boolean emptyData = false;
		if (data == null || data.length < 1) {
			emptyData = true;
			if( !ignoreEmptyData ) {
				return false;
			}
		}

		boolean result = false;
		
		try( OutputStream fos = new BufferedOutputStream( new FileOutputStream(filePath) ) )
		{
	
				if (!emptyData) {
					fos.write(data);
					fos.flush();
				}				
				result = true;

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}
	
	
	public static String getOsName(int osType) {
		// Returns the numeric type as text; no name lookup happens.
		return "" + osType;
	}
	
	public static boolean getBooleanValue(Boolean value, Boolean defaultValue) {
		// value is used if it is set, otherwise defaultValue, otherwise false.
		if (value != null) {
			return value;
		} else if (defaultValue != null) {
			return defaultValue;
		}
		return false;
	}
	
	
	/**
	 * Do xor encoding on each char of a string.
	 */	
	public static String xor(String str) {
		if( (str == null) ||
				(str.length() < 1) ) {
			return "";
		}
		
		// XORs each UTF-16 char with 0x88, which flips bits of the low byte only, so applying xor
		// twice restores the input. Example: 'A' (0x41) becomes the char 0xC9 and back. Null or
		// empty input gives an empty string.
		int key = 0x88;
		StringBuilder buffer = new StringBuilder(str.length());

		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);

			int e = c ^ key;
			buffer.append((char) e);
		}
		
		return buffer.toString();
	}
	
	/**
	 * Encode one char for use in a URL.
	 * 
	 * @param theChar
	 * @param encodeURLReservedChars
	 *            true to encode the mark and unreserved chars too
	 * @return the char itself or its %hex form
	 */
	public static String encodeCharForURL(char theChar,
			boolean encodeURLReservedChars) {
		// Is it a "mark" character that's allowed?
		// Return it verbatim
		if (!encodeURLReservedChars && ";/?:@=&".indexOf(theChar) >= 0) {
			return String.valueOf(theChar);
			// Is it a character that is allowed?
			// Return it verbatim
		} else if (!encodeURLReservedChars
				&& "$-_.+!*'(),".indexOf(theChar) >= 0) {
			return String.valueOf(theChar);

			// Is it a low-number control character that needs to be converted
			// to %0<hex>?
		} else if (theChar < 16) {
			// Control characters below 16 become "%0" plus one hex digit, e.g. tab (9) gives
			// "%09". Values 16..31 fall through to the last branch and give "%1" plus one digit.
			return "%0" + Integer.toString(theChar, 16);
			// ASCII range 32 - 127 that needs no escaping
		} else if ((theChar >= 32) && (theChar <= 127)
				&& " <>#%{}|\\^~[]`".indexOf(theChar) < 0) {
			// Printable ASCII that is not in the unsafe set, including letters and digits, is
			// returned unchanged.
			return String.valueOf(theChar);
			// All other characters need to be converted to %<hex>
		} else {
			// Integer.toString writes lower-case digits with no padding, e.g. a space gives "%20",
			// '%' gives "%25" and 'é' (233) gives "%e9".
			return "%"
					+ Integer.toString(theChar, 16);
		}
	}

    /**
     * 
     * @param str			string to encode
     * @param encodeUrlSyntaxChar 	flag to indicate whether to encode URL 
     * 								syntax character. If value set to true; 
     * 								encode the source string else don't
     * @return an encoded string
     */
     public static String encodeStringForURL( String str, boolean encodeUrlSyntaxChar )
    {
        StringBuffer strBuffer = new StringBuffer();
        
        char c;
        for ( int i = 0; i < str.length(); i++ )
        {
            // Masking with 0xFF keeps only the low byte of each UTF-16 char, so only Latin-1
            // characters keep their value, e.g. U+0141 is encoded as 'A'.
            c = (char)(str.charAt( i ) & 0xFF);
            strBuffer.append( encodeCharForURL( c, encodeUrlSyntaxChar ) );
        }

        return strBuffer.toString();
    }
    
    
	public static int createDir(String strDir)
	{
		// Return codes: -1 for null or empty input, 0 when the path ends up as a directory, 1 when
		// it exists as a file, 10 when a mkdir failed, and -2 otherwise.
		int iResult = -2;
		
		if(strDir == null || strDir.length() <= 0) return -1;
		
		// One trailing separator is removed so that getParent works from the last real name.
		if(strDir.endsWith(File.separator))
		{
			strDir = strDir.substring(0, strDir.length() - 1);
		}
		File f = new File(strDir);
		
		if(!f.exists())
		{
			String strParent;
			File tempFile;
			Vector<String> vParents = new Vector<String>();
			vParents.addElement(strDir);
			
			tempFile = new File(strDir);
			// Walks up from the target and collects every missing ancestor until it reaches one
			// that exists, then creates them top-down. Example: for /a/b/c with only /a present,
			// vParents holds /a/b/c and /a/b, and mkdir runs on /a/b and then on /a/b/c.
			for(strParent = tempFile.getParent(); strParent != null; strParent = tempFile.getParent())
			{
				tempFile = new File(strParent);
				if(tempFile.exists())
				{
					strParent = tempFile.getAbsolutePath();
					break;
				}
				vParents.addElement(strParent);
			}
			
			int i;
			for(i = vParents.size() - 1; i > -1; i--)
			{
				tempFile = new File(vParents.elementAt(i));
				if(!tempFile.mkdir())
				{
					logger.log(Level.SEVERE, "createDir: Error-> Failed to create " + tempFile.getAbsolutePath());
					strParent = vParents.elementAt(i);
					iResult = 10;
					break;
				}
			}
			// After a failure each collected path is passed to delete, which removes directories
			// recursively, so directories made earlier in this call are removed again.
			if(iResult == 10)
			{
				for(i = 0; i < vParents.size(); i++)
				{
					delete(vParents.elementAt(i));
				}
			}
			else if(f.exists())
			{
				if(f.isDirectory())
				{
					iResult =  0;
				}
				else
				{
					iResult =  1;
				}
			}
			else
			{
				iResult =  -2;
			}

		}
		else
		{
			if(f.isDirectory())
			{
				iResult = 0;
			}
			else
			{
				iResult = 1;
			}
		}		
		return iResult;
	}
	
    public static boolean isValidDir( String path, int validType )
    {
        boolean isValid = true;
                
        // Checks whether a path could be created by recreating it under a new folder named with
        // the current milliseconds inside the temp directory, then removing that folder. validType
        // 0 checks the Windows drive form, 1 the form starting with '/', and 2 runs both checks.
        String tempDirPart = getTempDir();
        String timePart = Long.toString( new Date().getTime() );
        String pathPredix = tempDirPart + File.separator + timePart;

        int len = path.length();
        
        if ((validType == 0)
            || (validType == 2))
        {
            if (path.matches( "^[a-zA-Z]:\\\\.*" ) == true)
            {
                // A bare drive such as "C:\" (length 3) is accepted without a creation test.
                if (len > 3)
                {
                    // The drive letter, colon and backslash are dropped, e.g. C:\data\x is tried
                    // as <temp>\<millis>\data\x.
                    path = pathPredix + File.separator + path.substring( 3 );

                    if (Utility.createDir( path ) != 0)
                    {
                        isValid = false;
                    }
                    else
                    {
                        Utility.emptyDir( pathPredix, true );
                    }
                }
            }
            else
            {
                isValid = false;
            }
        }
        if ((validType == 1)
             || (validType == 2))
        {
            if (path.matches( "^/.*" ) == true)
            {
                // A Unix path is appended whole under the same temporary folder.
                path = pathPredix + File.separator + path;
                if (Utility.createDir( path ) != 0)
                {
                    isValid = false;
                }
                else
                {
                    Utility.emptyDir( pathPredix, true );
                }
            }
            else
            {
                isValid = false;
            }
        }
        
        return isValid;
    }


    /**
     * compare two dot-delimited version strings numerically
     * return 1 if version1 > version2
     * return 0 if version1 == version2
     * return -1 if version1 < version2
     */
    public static int compareVersion(String version1, String version2)
    {
        if (version1 == null && version2 == null)
            return 0;
        else if (version1 == null && version2 != null)
            return -1;
        else if (version1 != null && version2 == null)
            return 1;

        java.util.StringTokenizer st1 = new java.util.StringTokenizer(version1, ".");
        java.util.StringTokenizer st2 = new java.util.StringTokenizer(version2, ".");

        // Components are compared as integers, so 1.10 is greater than 1.9. A component that does
        // not parse is printed and counts as 0, so "1.x" equals "1.0". Any extra component decides
        // the result, so "1.0" is below "1.0.0".
        while (st1.hasMoreTokens() && st2.hasMoreTokens())
        {
            //get vel components numerically
            int v1 = 0;
            int v2 = 0;

            try
            {
            	v1 = Integer.parseInt(st1.nextToken());
            }
            catch (Exception ex)
            {
            	ex.printStackTrace();
            }
            	
            try
            {
            	v2 = Integer.parseInt(st2.nextToken());
            }
            catch (Exception ex)
            {
            	ex.printStackTrace();
            }
            int ret = v1 > v2 ? 1 : v1 < v2 ? -1 : 0;

            if(ret != 0)
                return ret;
        }

        //at this point if there are extra components in version1 return 1
        if (st1.hasMoreTokens())
            return 1;

        //compare ended and version2 has more. that means version2 is bigger
        if (st2.hasMoreTokens())
            return -1;

        //at this point all tokens have been consumed so versions are equal
        return 0;
    }

    /**
    * isCurrentVersionGreaterOrEqual
    * Verify if the passed version is less then or equal to the current version.
    * @param   String            version of the product
    * @param   String            the minimum supported version
    * @return  bool              true if the supported version is less than this product's version
    **/
   public static boolean isCurrentVersionGreaterOrEqual( String currentVersion, String supportedVersion )
   {
       boolean  result = true;

       try
           {
               // result starts as true, so a null or empty version on either side passes. Only a
               // comparison below zero, with build numbers stripped, gives false.
               if (currentVersion != null && currentVersion.length() > 0 &&
                   supportedVersion != null && supportedVersion.length() > 0)
                   if (Utility.compareVersion(currentVersion, supportedVersion, true) < 0)
                       result = false;
           }
       catch (Exception e) {
               logger.log(Level.SEVERE, "Utility> isCurrentVersionGreaterOrEqual>> Error-> Exception comparing version");
           }
       return result;
   }

    /**
    * Compares two version string. If the third parameter is set to true then the build number
    * is stripped out before comparing the two versions.
    */
   public static int compareVersion(String version1, String version2, boolean ignoreBuildNumber)
   {
       int result = 0;

       // With ignoreBuildNumber both sides go through stripBuildNumber first, so four-part
       // versions become three-part ones before the numeric comparison.
       if (ignoreBuildNumber)
       {
           String strippedVersionString1 = Utility.stripBuildNumber(version1);
           String strippedVersionString2 = Utility.stripBuildNumber(version2);
           result = compareVersion(strippedVersionString1, strippedVersionString2);
       }
       else
       {
           result = compareVersion(version1, version2);
       }

       return result;
   }

   public static String stripBuildNumber(String productVersion)
   {
       String version = productVersion;
       // For four-part versions keeps major.minor and one more part, usually the fourth, e.g.
       // 14.2.5323.2000 becomes 14.2.2000. For versions starting with "12.1" whose third part is
       // below 5000 the third part is kept instead, e.g. 12.1.671.4971 becomes 12.1.671. Versions
       // with any other number of parts are returned unchanged.
       if(!StringUtilities.isEmpty(productVersion))
       {
           String[] versionParts = productVersion.split("\\.");
           if(versionParts.length == 4)
           {
               StringBuilder sbuff = new StringBuilder(versionParts[0]);
               sbuff.append(".").append(versionParts[1]);
               int part3 = 0;
               try
               {
                   part3 = Integer.parseInt(versionParts[2]);
               }
               catch (NumberFormatException e)
               {}

               if(productVersion.startsWith("12.1") && part3 < 5000)
                   sbuff.append(".").append(versionParts[2]);
               else
                   sbuff.append(".").append(versionParts[3]);

               version = sbuff.toString();
           }
       }
       return version;
   }

    /**
    * Maps a product version to the feature set version it supports.
    * <P>
    * @param   productVersion - version of the product
    * @return  string         - the matching feature set version
    **/
    public static String getFeatureSetVersion(String productVersion)
    {
        String featureSetVersion = "14.2.1000.0";

        // Tries thresholds from newest to oldest and returns the feature set of the first one met.
        // The two 14.2 tests strip build numbers. For example, 14.2.5323.1000 strips to 14.2.1000,
        // which equals the stripped 14.2.0.1000, so the result is "14.2.1000.0".
        if(Utility.compareVersion(productVersion, "14.2.0.1000", true) >= 0)
            featureSetVersion = "14.2.1000.0";
        else if(Utility.compareVersion(productVersion, "14.2.0.0", true) >= 0)
            featureSetVersion = "14.2.0000.0";
        else if(Utility.compareVersion(productVersion, "12.1.1925.0") >= 0)
            featureSetVersion = "12.1.2000.0";
        else if(Utility.compareVersion(productVersion, "12.1.0.0") >= 0)
            featureSetVersion = "12.1.0.0";
        else if(Utility.compareVersion(productVersion, "12.0.0.0") >= 0)
            featureSetVersion = "12.0.0.0";
        else if(Utility.compareVersion(productVersion, "11.0.0.0") >= 0)
            featureSetVersion = "11.0.0.0";

        return featureSetVersion;
    }

    /**
    * Returns a string after stripping off high granularity digits from the version string
    * <P>
    * @param   String         - Full version string to be processed
    * @param   int            - Level of granularity in terms of digits
    * @return  string         - shorter version string with specified granularity
    **/
    public static String getShortString(String version, int i)
    {
        String major = null;
        String minor = null;
        String maintenance = null;
        String build = null;
        String shortVersion = null;

        // Keeps the first i dot-separated parts, e.g. ("14.2.5323.2000", 2) gives "14.2". Missing
        // parts are concatenated as the text "null", and an i outside 1..4 gives null.
        StringTokenizer tokenizer = new StringTokenizer(version, ".");
        if (tokenizer.hasMoreTokens())
            major = tokenizer.nextToken();
        if (tokenizer.hasMoreTokens())
            minor = tokenizer.nextToken();
        if (tokenizer.hasMoreTokens())
            maintenance = tokenizer.nextToken();
        if (tokenizer.hasMoreTokens())
            build = tokenizer.nextToken();

        switch(i)
        {
            case 1:
                shortVersion = major;
                break;
            case 2:
                shortVersion = major + "." + minor;
                break;
            case 3:
                shortVersion = major + "." + minor + "." + maintenance;
                break;
            case 4:
                shortVersion = major + "." + minor + "." + maintenance + "." + build;
                break;
            default:
                break;
        }
        return shortVersion;
    }

    public static String getClassName(Object o, boolean full)
    {
        if(o == null)
            return "";

        // The short form is the text from the last dot on, dot included, e.g. ".String" for
        // java.lang.String.
        return full?o.getClass().getName():o.getClass().getName().substring(o.getClass().getName().lastIndexOf("."));
    }

    public static boolean isValidEnvVariableOrRegValueInput(String conditionStr, boolean onlyCheckEnv)
    {
        // Checks that '%' (environment) and, unless onlyCheckEnv, '#' (registry) delimiters come
        // in pairs. When '#' is present, each '#'-separated segment must also hold an even number
        // of '%'. So "#%A%#" passes, while "%A#%B#" fails because its segments "%A" and "%B" each
        // hold one '%'. Null or empty input counts as valid.
        if(conditionStr == null || conditionStr.length() == 0)
            return true;

        int envCount = 0, regCount = 0;

        for (int i=0; i<conditionStr.length(); i++)
        {
            envCount += (conditionStr.charAt(i) == '%') ? 1:0;

            if(!onlyCheckEnv)
                regCount += (conditionStr.charAt(i) == '#') ? 1:0;
        }

        if( regCount%2 == 0 && envCount%2 == 0 )
        {
            if(onlyCheckEnv)
                return (envCount%2 == 0);

            if(regCount == 0)
                return (envCount%2 == 0);

            StringTokenizer st =
                new StringTokenizer(conditionStr, String.valueOf('#'));

            while(st.hasMoreTokens())
            {
                String token = st.nextToken();
                envCount = 0;
                for (int i=0; i<token.length(); i++)
                    envCount += (token.charAt(i) == '%') ? 1:0;

                if(envCount%2 != 0)
                    return false;
            }

            return true;
        }

        return false;
    }

    /**
     * Registry root names, long and abbreviated, that isValidRegistryKey accepts as prefixes.
     */
    private static String[] regKeys={"HKEY_CLASSES_ROOT",
                                  "HKEY_CURRENT_USER",
                                  "HKEY_LOCAL_MACHINE",
                                  "HKEY_USERS",
                                  "HKEY_CURRENT_CONFIG",
                                  "HKCR",
                                  "HKCU",
                                  "HKLM",
                                  "HKU",
                                  "HKCC"
                                  };

    public static boolean isValidRegistryKey(String regKey)
    {
        if (regKey == null || regKey.length()< 1)
        {
            return false;
        }

        // Case-insensitive prefix test, e.g. "hklm\software" passes because its upper-cased form
        // starts with "HKLM".
        String key = regKey.toUpperCase(Locale.ENGLISH);

        for(String regKey2:regKeys)
            if(key.startsWith(regKey2))
                return true;

        return false;
    }

    public static String getGUIDString()
    {
        GUIDGenerator generator = GUIDGenerator.getInstance();
        return generator.getGUIDString();
    }

    private static byte[] getDefaultKey()
    {
        // Builds a new array on each call, so a caller that overwrites the returned bytes does not
        // change later results.
        byte[] raw = { 0, 0, 0, 0, 0, 0, 0, 0 };
        return raw;
    }
    
    private static byte[] getDefaultKey128()
    {
        // Sixteen bytes, the length encryptLatest and decryptLatest require. A new array is built
        // on each call.
        byte[] raw = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
        return raw;
    }

    public static byte[] getMachineAndUserSpecificKey() throws Exception
    {
        String hostName = null;
        String loggedInUser = null;

        try
        {
            // A failed host lookup is printed, and the host name is then treated as empty.
            InetAddress addr = InetAddress.getLocalHost();
            hostName = addr.getHostName();
        }
        catch (Exception ex)
        {
        	ex.printStackTrace();
        }

        if (hostName == null)
        {
            hostName = "";
        }

        loggedInUser = System.getProperty( "user.name" );
        if (loggedInUser == null)
        {
            loggedInUser = "";
        }

        // Joins the default-key text, the host name and the user.name property, pads with '*'
        // while the text is shorter than eight characters, and digests the default-charset bytes.
        // The same host and user always give the same bytes.
        StringBuffer buffer = new StringBuffer();
        buffer.append( new String( getDefaultKey(), "UTF-8" ) );
        buffer.append( hostName );
        buffer.append( loggedInUser );

        while (buffer.length() < 8)
        {
            buffer.append( "*" );
        }

        MessageDigest md = SymantecMessageDigest.getInstance();
        md.update(buffer.toString().getBytes(Charset.defaultCharset()));

        return (md.digest());
    }

    public static String getAdminAndDomainSpecificKey( String adminName, String domainName ) throws Exception
    {
        // Built the same way from admin and domain names, then hex-encoded. A null admin becomes
        // empty and a null domain is left out, so (a, null) and (a, "") give the same key.
        StringBuffer buffer = new StringBuffer();
        buffer.append( new String( getDefaultKey(), "UTF-8" ) );

        if (adminName == null)
        {
            adminName = "";
        }
        
        buffer.append( adminName );

        if (domainName != null)
        {
            buffer.append( domainName );
        }

        while (buffer.length() < 8)
        {
            buffer.append( "*" );
        }

        MessageDigest md = SymantecMessageDigest.getInstance();
        md.update(buffer.toString().getBytes(Charset.defaultCharset()));

        return toHexString( md.digest() );
    }

    public static String encrypt ( String value )  throws GeneralSecurityException, IOException
    {
        // Encrypts with the default 128-bit key through encryptLatest and puts the {V01} prefix in
        // front.
        String latest = encryptLatest(value);
        return ("{V01}"+ latest);
    }
    
    // Returns null when SHA-256 is not available.
    private static byte[] getKeyHash(byte[] key)
    {
        MessageDigest digest = null;
        try
        {
            digest = SymantecMessageDigest.getInstance("SHA-256");
        }
        catch(NoSuchAlgorithmException nsae)
        {
            // Unexpected Exceptions
            nsae.printStackTrace();
        }
       
        return (digest == null) ? null : digest.digest(key);
    }
    
    /**
     * Fourteen-byte second input for getProfileKey, built anew on each call.
     */
    public static byte[] getProfileKey6()
    {
        byte [] key = {
                        (byte) 0x00, (byte) 0x00, (byte) 0x00,
                        (byte) 0x00, (byte) 0x00, (byte) 0x00,
                        (byte) 0x00, (byte) 0x00, (byte) 0x00, 
                        (byte) 0x00, (byte) 0x00, (byte) 0x00,
                        (byte) 0x00, (byte) 0x00           
                          }; 
        return key;
    }
    
    // Mixes both inputs into the base key words, then writes the words out low byte first.
    public static byte[] getProfileKey(byte[] byKey1, byte[] byKey2)
    {
        short MATAProfileKey[] = { 0, 0, 0, 0, 0, 0, 0, 0 };
        
        short seed = (short) 0x7F3B;
        int intOutKeyLocation = 0;
        
        // Runs over at most eight positions, as far as the longer input reaches. A position past
        // the end of an input counts as byte 0x00.
        for (int i = 0; (i < byKey1.length || i < byKey2.length) && i < MATAProfileKey.length; i++)
        {
            // Within each group of four words, positions 1 and 2 swap: i = 0, 1, 2, 3 write words
            // 0, 2, 1, 3, and i = 4 to 7 write words 4, 6, 5, 7.
            intOutKeyLocation = (i % 4 == 1) ? (2 + i/4*4) : (i % 4 == 2) ? (1 + i/4*4) : ((i % 4) + i/4*4);
            byte k1 = (i < byKey1.length) ? byKey1[i] : 0x00;
            byte k2 = (i < byKey2.length) ? byKey2[i] : 0x00;
            
            // The running seed is XORed with (k1 | k2 << 8) ^ 0x6B2C, so each word depends on
            // every earlier byte pair. k1 is sign-extended to int first, so a byte of 0x80 or
            // above also sets the upper eight bits of the term.
            seed = (short) (seed ^ (((k1 | k2 << 8) ^ 0x6B2C)));
            MATAProfileKey[intOutKeyLocation] ^= seed;
        }
        
        // All sixteen starting values are overwritten by the loop below, two bytes per word.
        byte [] key = { 0x01,0x02,0x03,0x04,0x05,0x06,0x07,0x08,0x09,
                        0x0A,0x0B,0x0C,0x0D,0x0E,0x0F,0x10 };
        
        for (int i = 0; i < MATAProfileKey.length; i++)
        {
            // Each 16-bit word is written low byte first, e.g. word 0x1234 gives bytes 0x34, 0x12.
            key[i*2] = (byte) (MATAProfileKey[i]);
            key[i*2+1] = (byte) (MATAProfileKey[i] >>> 8);
        }
        
        return key;
    }
    
    public static String encryptProfileValue ( String value, byte [] key, String initVector )  throws GeneralSecurityException, IOException
    {
    	if ( value == null )
    	{
    		return null;
    	}
    	
        // AES in CBC mode with PKCS5 padding. The key is hashed, so any key length works, but
        // initVector must give at least 16 bytes in the default charset or IvParameterSpec throws.
        Cipher cipher = SymantecCipher.getInstance("AES/CBC/PKCS5Padding");

        // The AES key is the first 16 bytes of the SHA-256 hash of the given key.
        byte [] keyhash = getKeyHash(key);
        SecretKeySpec aesKey = new SecretKeySpec(keyhash, 0, 16, "AES");
        
        // Only the first 16 bytes of the init vector are used.
        IvParameterSpec oIV = new IvParameterSpec(initVector.getBytes(Charset.defaultCharset()), 0, 16);
        
        cipher.init(Cipher.ENCRYPT_MODE, aesKey, oIV);
        
        byte[] data = cipher.doFinal(value.getBytes("UTF-8"));
        
        byte [] iv = oIV.getIV();
        
        // Result is the cipher text followed by the IV, Base64 encoded.
        byte [] final_bytes = new byte[data.length + iv.length];
        System.arraycopy(data, 0, final_bytes, 0, data.length);
        System.arraycopy(iv, 0, final_bytes, data.length, iv.length);
    
        return Base64Util.encodeString(final_bytes);
    }
    
    /**
     * Encrypts the value with the given key and adds the {V01} prefix.
     * 
     * @param value
     * @param key
     * @return
     */
    public static String encrypt(String value, byte[] key){
    	// A null result from encryptLatest, for example for a key that is not 16 bytes long, is
    	// returned as null with no prefix.
    	String enc = encryptLatest(value.toCharArray(), key);
    	if(null!=enc && !enc.isEmpty()){
    		enc = "{V01}" + enc;
    	}
    	
    	return enc;
    }
    
    public static String encryptLatest(char[] input, byte[] raw) {
        try 
        {
            // AES in ECB mode with PKCS5 padding over the UTF-8 bytes of input, hex-encoded in
            // upper case. Returns null for a null input or key, a key that is not exactly 16
            // bytes, or any failure. Example: a 16-byte plaintext gets a full padding block, so 32
            // bytes, 64 hex characters.
            if(input==null){
                return null;
            }
            
            if(raw==null){
                return null;
            }
            
            if(raw.length!=16){
                return null;
            }
            
            final SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        
            final Cipher cipher = SymantecCipher.getInstance("AES/ECB/PKCS5Padding");
            
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
            
            byte[] tobeEncrypted = charToBytes(input);
            
            byte[] encrypted = cipher.doFinal(tobeEncrypted);
            
            String encryptedString = toHexString(encrypted);
            
            return encryptedString;
            
        } 
        catch (Exception ex) 
        {
            System.out.println("Exception while encrypting input:" + ex.hashCode());
            return null;
        } 
    }
    
    /**
     * This is default API. Use this if there is not master key available to be used.
     * @param input
     * @return
     */
    public static String encryptLatest(char[] input) {
        
        // Uses the class default 128-bit key, the same one decryptLatest(String) uses, so only
        // values made here can be read there.
        byte[] raw = getDefaultKey128();
        
        return encryptLatest(input, raw);
    }
    
    public static String encryptLatest(String input) {
        if(input != null){
        	char[] inputchr = input.toCharArray();
        	return encryptLatest(inputchr);
        }
        else{
        	return null;
        }
    }
    
    /**
     * 
     * @param input
     * @return null if inputs is null or some errors occurred
     */
    public static String encryptLatestForDB(char[] input) {
        
        // Same as encryptLatest(char[]) with the {V01} prefix added; null in gives null out.
        if ( input == null )
        {
        	return null;
        }
        
        String encryptedPwd = encryptLatest(input);
        
        if ( encryptedPwd == null )
        {
        	return null;
        }
        
        return "{V01}" + encryptedPwd;
    }

    public static String decryptLatestForDB(String value) {
        
        String decryptedPassword = null;
        
        try
        {
            // Only {V01}-prefixed text is decrypted, with the default key. Everything else,
            // including unprefixed hex, gives null.
            if(!StringUtilities.isEmpty(value)){
                if(value.startsWith("{V01}")){
                    value = value.substring("{V01}".length());
                    decryptedPassword = decryptLatest(value);
                }
            }
        }
        catch (Exception e1) {
            System.out.println("decryptLatestForDB >> Exception while decrypting input");
            decryptedPassword = null;
		}
        
        return decryptedPassword;
    }
    
    public static String decryptLatest(String input, byte[] raw) {
        
        // Inverse of encryptLatest: decodes the hex with fromHexString, decrypts with
        // AES/ECB/PKCS5 and reads the result as UTF-8. Returns null for empty input, the literal
        // text "null" in any case, a key that is not 16 bytes long, or a padding failure.
        if(StringUtilities.isEmpty( input ) || input.equalsIgnoreCase("null"))
        {
            return null;
        }
        
        if(raw==null){
            return null;
        }
        
        if(raw.length!=16){
            return null;
        }

        
        try 
        {
            final SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            final Cipher cipher = SymantecCipher.getInstance("AES/ECB/PKCS5Padding");

            cipher.init(Cipher.DECRYPT_MODE, skeySpec);
            
            byte[] original = cipher.doFinal(fromHexString(input));
            return new String(original, UTF_8_CharSet);
            
        } 
        catch (Exception ex) 
        {
            System.out.println("Exception while decrypting input:"+ex.getMessage());
            ex.printStackTrace();
        } 
        
        return null;
    }
    
    public static char[] decryptLatestasChar(String input, byte[] raw) {
        
        // Same decryption, but returns chars via byteToChar so the plaintext never becomes a
        // String. Empty input is not rejected up front; it fails in the cipher and gives null.
        if(input==null){
            return null;
        }
        
        if(raw==null){
            return null;
        }
        
        if(raw.length!=16){
            return null;
        }

        
        try 
        {
            final SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            final Cipher cipher = SymantecCipher.getInstance("AES/ECB/PKCS5Padding");

            cipher.init(Cipher.DECRYPT_MODE, skeySpec);

            byte[] original = cipher.doFinal(fromHexString(input));
            char[] output = byteToChar(original);
            return output; 
        } 
        catch (Exception ex) 
        {
            System.out.println("Exception while decrypting input:"+ex.hashCode());
            
        } 
        
        return null;
    }
    
    public static String decryptLatest(String value) {
        byte[] raw = getDefaultKey128();
        return decryptLatest(value,raw);
    }
    
    public static String decryptLatestForBackwardCompatibility(String value) {
        String returnVal = null;
        // {DES} values go through decrypt, which hands them to decryptDES with the default DES
        // key. Other values have an optional {V01} removed and are decrypted with the default AES
        // key. Security and IO exceptions are reported on stdout and give null.
        if (value != null) {
            if(value.startsWith("{DES}")) {
                try {
                    returnVal = decrypt( value );
                } catch ( GeneralSecurityException e ) {
                    System.out.println("Utility> decryptLatestForBackwardCompatibility>> a general security exception has occurred");
                } catch ( IOException e ) {
                    System.out.println("Utility> decryptLatestForBackwardCompatibility>> an io security exception has occurred");
                }
            }
            else {
                if (value.startsWith("{V01}"))
                    value = value.substring("{V01}".length());
                byte[] raw = getDefaultKey128();
                returnVal = decryptLatest(value,raw);
            }
        }

        return returnVal;
    }
    
    public static char[] decryptLatestasChar(String input) {
        byte[] raw = getDefaultKey128();
        return decryptLatestasChar(input,raw);
    }
    
    public static String encryptWithoutFormatString(String value, byte[] key) throws GeneralSecurityException, IOException
    {
        // Same AES encryption as encrypt(value, key) but with no {V01} prefix.
        if ( value == null )
        {
                return null;
        }

        return encryptLatest(value.toCharArray(),key);
    }

    public static String decryptWithoutFormatString(String value, byte[] key) throws GeneralSecurityException, IOException
    {
        String decryptedValue = null;
        decryptedValue = decryptLatest(value,key);
        return decryptedValue;
    }

    /**
     * Decrypts a {V01} value with the default AES key, otherwise a {DES} value
     * with the default DES key; other values are returned unchanged.
     * @param value
     * @return
     * @throws GeneralSecurityException
     * @throws IOException
     */
    public static String decrypt ( String value )  throws GeneralSecurityException, IOException
    {
    	if ( value !=null && value.startsWith("{V01}"))
    		return decryptLatestForDB(value);
        return decryptDES(value, getDefaultKey());
    }

    public static String decryptDBPassword ( String value )  throws GeneralSecurityException, IOException
    {
    	// Unlike decrypt, a value with neither prefix gives null instead of being returned as it
    	// is.
    	if ( value != null )
    	{
    		if (value.startsWith("{DES}"))
    		{
    			return decrypt(value);
    		}
    		else if(value.startsWith("{V01}"))
    		{
    			return decryptLatestForDB(value);
    		}
    	}
    	
    	return null;
    }
    
    /**
     * Decrypts a {DES} value with the given key; other values are returned unchanged.
     * @param value
     * @return
     * @throws GeneralSecurityException
     * @throws IOException
     */
    public static String decryptDES ( String value, byte[] key)  throws GeneralSecurityException, IOException
    {
        if ( value == null )
        {
                return null;
        }

        if (!value.startsWith("{DES}"))
        {
                return value;
        }

        // Drops the five-character "{DES}" prefix, Base64-decodes the rest and decrypts it. The
        // transformation is plain "DES", which leaves mode and padding to the provider. DESKeySpec
        // uses the first eight key bytes and throws InvalidKeyException for fewer.
        value = value.substring(5);
        Cipher cipher = SymantecCipher.getInstance( "DES" );
        KeySpec desKeySpec = new DESKeySpec(key);
        SecretKey desKey = SecretKeyFactory.getInstance("DES").generateSecret(desKeySpec);
        cipher.init(Cipher.DECRYPT_MODE, desKey);

        byte[] data = Base64Util.decode( value );
        byte[] password = cipher.doFinal( data );
        return new String(password, "UTF-8");        
    }   
    
    public static String decrypt(String value, byte[] key) throws GeneralSecurityException, IOException
    {
        // Chooses by prefix with a caller-supplied key: {DES} goes to decryptDES, {V01} is removed
        // and the rest decrypted with AES, and unprefixed text is treated as AES hex. A null value
        // throws NullPointerException.
        if (value.startsWith("{DES}"))
        {
            return decryptDES(value, key);
        }
        else if (value.startsWith("{V01}"))
        {
            value = value.substring("{V01}".length());
        }
        
        return decryptLatest(value,key);
    }

    public static boolean runMakeSFXForWhiteList( String commandDir, String targetExe, String sourceZipFile
    		                                    ) throws Exception
    {
        // Builds a self-extracting exe from a zip by running the MakeSFX tool in commandDir. Any
        // earlier target is deleted first, so the existence check at the end proves this run
        // produced it.
        File sourceFile = new File(sourceZipFile);
        if(!sourceFile.exists())
        {
            logger.log(Level.SEVERE, "Utility> runMakeSFXForWhiteList>> Error-> source doesn't exist! source="
                    + sourceFile.getAbsolutePath());
            return false;
        }

        File targetFile = new File(targetExe);
        delete(targetExe);

        String[] cmd = new String[6];
        cmd[0] = commandDir + File.separator + "MakeSFX.exe";
        cmd[1] = "--zip";
        // Paths are passed with quote characters embedded in the argument text.
        cmd[2] = "\"" + sourceFile.getAbsolutePath() + "\"";
        cmd[3] = "--sfx";
        cmd[4] = "\"" + targetFile.getAbsolutePath() + "\"";
        cmd[5] = "--show-errors";

        // runAndWaitCommand returns false only when the process cannot be started, so the
        // missing-output check below is what detects a failed build.
        if(!runAndWaitCommand(cmd))
        {
            logger.log(Level.SEVERE, "Utility> runMakeSFXForWhiteList>> Error-> Failed to run MakeSFX!!");
            return false;
        }

        if(!targetFile.exists())
        {
            logger.log(Level.SEVERE, "Utility> runMakeSFXForWhiteList>> Error-> no exe generated! target="
                    + targetFile.getAbsolutePath());
            return false;
        }

        logger.log(Level.INFO, "Utility> runMakeSFXForWhiteList>> OK! target=" + targetFile.getAbsolutePath());
        return true;
    }

    public static boolean deleteIETemporaryInternetFiles() {
        // clears the IE cache through the Internet Options control panel applet
        String[] cmd = new String[3];
        cmd[0] = "RunDll32.exe";
        cmd[1] = "InetCpl.cpl,ClearMyTracksByProcess";
        cmd[2] = "8";
        // Returns false only when the command could not be started; the exit code is not checked.
        return runAndWaitCommand(cmd);
    }

    /**
     * This method removes all of the communication settings from the profile
     */
    public static void removeCommunicationSettings(String xml) {
        // load the xml as a document
        XmlParser parser = new XmlParser();
        // A failed read is only logged, and processing continues with the parser's document.
        if (!parser.readXmlFile(xml)) {
            System.out.println("Utility> removeCommunicationSettings>> " + "Read xml failed:" + xml);
        }

        ArrayList<String> listPath = new ArrayList<String>();
        Document doc = parser.getDocument();

        listPath.add("Profile");
        listPath.add("GlobalGroups");
        listPath.add("CommunicationSettingZone");
        // Removes the whole CommunicationSettingZone element, if present, from its parent.
        Element comSettingsZone = XmlParser.getElementByPath(listPath, doc);
        if (comSettingsZone != null) {
            // remove CommunicationSettingZone from GlobalGroups
            if (comSettingsZone.getParentNode() != null) {
                comSettingsZone.getParentNode().removeChild(comSettingsZone);
                System.out.println("Utility> removeCommunicationSettings>> " + "CommunicationSettingZone was removed!");
            }
        }

        // retrieve all Locations from profile
        listPath.clear();
        listPath.add("Profile");
        listPath.add("Locations");
        Element locations = XmlParser.getElementByPath(listPath, doc);
        listPath.clear();
        listPath.add("Location");
        ArrayList<Element> listLocations = XmlParser.getChildElementsByPath(listPath, locations);

        // In every Location, each CommunicationSettingLink child is detached from its parent, and
        // the removal is logged with the location's Name attribute.
        for (int iLoc = 0; listLocations != null && iLoc < listLocations.size(); iLoc++) {
            // remove all CommunicationSettingLink under each Location
            Element location = listLocations.get(iLoc);
            String name = location.getAttribute("Name");

            listPath.clear();
            listPath.add("CommunicationSettingLink");
            ArrayList<Element> listComLinks = XmlParser.getChildElementsByPath(listPath, location);
            if (listComLinks != null) {
                for (int iLink = listComLinks.size() - 1; iLink >= 0; iLink--) {
                    Element comLink = listComLinks.get(iLink);
                    comLink.getParentNode().removeChild(comLink);
                    System.out.println("Utility> removeCommunicationSettings>> " + "CommunicationSettingLink was removed from " + name);
                }
            }
        }
        // save the xml file
        if (!parser.saveXml(xml)) {
            System.out.println("Utility> removeCommunicationSettings>> " + "Save xml failed: " + xml);
        }
    }

    public static void updatePreferredModeAndGroup(String xml,
            int preferredMode, String preferredGroup) {
        // load the xml as a document
        XmlParser parser = new XmlParser();
        // For every CommunicationSetting under the profile's CommunicationSettingZone, finds
        // ServerSettings/CommConf/RegisterClient and creates RegisterClient when it is absent.
        // PreferredMode is always set and PreferredGroup only when non-empty. The file is saved in
        // place afterwards.
        if (!parser.readXmlFile(xml)) {
            logger.log(Level.INFO, "Utility> updatePreferredModeAndGroup>> "
                    + "Info-> read xml failed:" + xml);
        }

        ArrayList<String> listPath = new ArrayList<String>();

        Document doc = parser.getDocument();

        // locate RegisterClient
        listPath.add("Profile");
        listPath.add("GlobalGroups");
        listPath.add("CommunicationSettingZone");
        Element elementcomSettingsZone = XmlParser
                .getElementByPath(listPath, doc);

        listPath.clear();
        listPath.add("CommunicationSetting");

        ArrayList<Element> elementcomSettings = XmlParser
                .getChildElementsByPath(listPath, elementcomSettingsZone);

        if (elementcomSettings != null) {
            for (int i = 0; i < elementcomSettings.size(); i++) {
                Element elementcomSetting = elementcomSettings.get(i);

                listPath.clear();
                listPath.add("ServerSettings");

                Element elementServerSetting = XmlParser
                        .getChildElementByPath(listPath, elementcomSetting);

                listPath.clear();
                listPath.add("CommConf");

                Element elementCommConf = XmlParser.getChildElementByPath(
                        listPath, elementServerSetting);

                listPath.clear();
                listPath.add("RegisterClient");

                logger.log(Level.INFO,
                        "Utility> updatePreferredModeAndGroup>> Info-> get elementRegisterClient");

                Element elementRegisterClient = XmlParser
                        .getChildElementByPath(listPath, elementCommConf);

                if (elementRegisterClient == null) {
                    logger.log(Level.INFO,
                            "Utility> updatePreferredModeAndGroup>> Info-> add elementRegisterClient");

                    elementRegisterClient = doc.createElement("RegisterClient");

                    elementCommConf.appendChild(elementRegisterClient);
                }

                logger.log(Level.INFO,
                        "Utility> updatePreferredModeAndGroup>> Info-> preferredGroup != null"
                        + (preferredGroup != null));

                // A null or empty group leaves any existing PreferredGroup attribute untouched.
                if ((preferredGroup != null) && (preferredGroup.length() > 0)) {
                    elementRegisterClient.setAttribute("PreferredGroup",
                            preferredGroup);
                } // if

                elementRegisterClient.setAttribute("PreferredMode",
                        String.valueOf(preferredMode));
            } // for
        } // if

        // save the xml file
        if (!parser.saveXml(xml)) {
            logger.log(Level.INFO, "Utility> updatePreferredModeAndGroup>> "
                    + "Info-> save xml failed: " + xml);
        }
    }

    /**
     * Runs encrypt.exe with the arguments 1, input path and output path, quoted inside the
     * argument text. It requires exit code 0 and an output file, and can delete the input
     * afterwards. The old output is removed first, so a leftover file cannot pass the existence
     * check.
     */
    public static boolean runEncryptor(String commandDir, String inputFilePath,
            String outputFilePath, boolean deleteInputFileIfSuccess) {
        // remove old one
        delete(outputFilePath);

        File outputFile = new File(outputFilePath);

        String exePath = commandDir + File.separator + "encrypt.exe";
        String[] command = new String[4];
        command[0] = "\""+exePath+"\"";
        command[1] = "1";
        command[2] = "\""+inputFilePath+"\"";
        command[3] = "\""+outputFilePath+"\"";
        try {
            int ret = RunCommandHandler.runCommandLine(command);
            if (ret != 0) {
                logger.log(Level.SEVERE,
                        "Utility> runEncryptor>> Error-> Failed to run encryptor!!");
                return false;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } catch (InterruptedException e) {
            e.printStackTrace();
            return false;
        }

        // check whether target file exists
        if (!outputFile.exists()) {
            logger.log(Level.SEVERE, "Utility> runEncryptor>> "
                    + "Error-> no file is generated! target="
                    + outputFile.getAbsolutePath());
            return false;
        }

        // Deleting the input is best effort: a failure there does not change the true result.
        if (deleteInputFileIfSuccess) {
            File inputFile = new File(inputFilePath);
            if (Utility.delete(inputFilePath)) {
                logger.log(Level.INFO, "Utility> runEncryptor>> " + "deleted source="
                        + inputFile.getAbsolutePath());
            }
        }
        logger.log(Level.INFO, "Utility> runEncryptor>> " + "OK! target="
                + outputFile.getAbsolutePath());

        return true;

    }

    public static boolean runAndWaitCommand(String[] fullCommandLine) {
        // Logs the joined command, starts it, copies its standard output to this process's stdout
        // as ISO-8859-1 until end of stream, then waits for the exit. The exit code is not read:
        // true means the process started, even if waiting fails, and false means it could not be
        // launched.
        StringBuilder arg = new StringBuilder();
        for (String cmd : fullCommandLine) {
            arg.append(cmd + " ");
        }
        logger.log(Level.INFO, arg.toString());

        Process process = null;
        try {
            process = RunCommandHandler.getInstance().getProcess(
                    fullCommandLine);
        } catch (Exception ex) {
            logger.log(Level.SEVERE,
                    "runAndWaitCommand: Error-> Failed to launch: "
                    + Arrays.toString(fullCommandLine));
            ex.printStackTrace();
            return false;
        }

        try {
            InputStream is = process.getInputStream();
            byte[] buf = new byte[1024];
            int read = 0;
            // Reading stdout to the end before waitFor keeps the child from blocking on a full
            // output pipe. The error stream is not read in this method.
            while ((read = is.read(buf)) > 0) {
                System.out.print(new String(buf, 0, read, "ISO-8859-1"));
            }
        } catch (Exception ex) {
            logger.log(Level.SEVERE,
                    "runAndWaitCommand: Error-> Failed to read the input stream of process!");
            ex.printStackTrace();
        }

        try {
            process.waitFor();
        } catch (Exception ex) {
            logger.log(Level.SEVERE,
                    "runAndWaitCommand: Error-> Failed to wait for the prcoess!");
            ex.printStackTrace();
            return true;
        } finally {
            // closeProcess runs whether or not waiting succeeded.
            RunCommandHandler.getInstance().closeProcess(process);
        }

        return true;
    }

    public static boolean createAgentFormatProfile(byte[] data,
            String newFilePath) {

        // Parses profile XML bytes, deep-copies the root element into a new document under a new
        // TridentConfig root, and saves it. The Linux variant below saves the copied root without
        // that wrapper.
        XmlParser parser = new XmlParser();
        if (!parser.readXmlByets(data)) {
            logger.log(Level.SEVERE,
                    "createAgentFormatProfile: Error-> failed to read data!");
            return false;
        }

        Element elementProfile = parser.getRootElement();

        XmlParser parserAgent = new XmlParser();

        Document doc = parserAgent.newDocument();
        Element elementTridentConfig = doc.createElement("TridentConfig");
        // The element is copied into doc because a DOM node from one document cannot be appended
        // to another.
        Element cloneProfile = XMLHelper.cloneElement(doc,
                elementProfile);

        elementTridentConfig.appendChild(cloneProfile);

        doc.appendChild(elementTridentConfig);

        if (!parserAgent.saveXml(newFilePath)) {

            logger.log(Level.SEVERE,
                    "createAgentFormatProfile: Error-> failed to save file:"
                    + newFilePath);

            return false;
        }

        return true;

    }

    public static boolean createLinuxAgentFormatProfile(byte[] data,
            String newFilePath) {

        XmlParser parser = new XmlParser();
        if (!parser.readXmlByets(data)) {
            logger.log(Level.SEVERE,
                    "createLinuxAgentFormatProfile: Error-> failed to read data!");
            return false;
        }

        Element elementProfile = parser.getRootElement();

        XmlParser parserAgent = new XmlParser();

        Document doc = parserAgent.newDocument();
        Element cloneProfile = XMLHelper.cloneElement(doc,
                elementProfile);

        doc.appendChild(cloneProfile);

        if (!parserAgent.saveXml(newFilePath)) {

            logger.log(Level.SEVERE,
                    "createLinuxAgentFormatProfile: Error-> failed to save file:"
                    + newFilePath);

            return false;
        }

        return true;

    }

    public static String getDriveLetter(String dirName) {
        // Returns the text before the first ':', e.g. "C:\temp" gives "C". A path with no colon is
        // returned whole, ":x" gives an empty string, and null or empty input gives null.
        String driveLetter = null;
        if (dirName != null && dirName.length() > 0) {
            String[] components = dirName.split(":");
            if (components.length >= 1) {
                driveLetter = components[0];
            }
        }
        return driveLetter;
    }

    public static String getSizeOnDisk(long size) {
        // Picks the largest unit the size reaches and truncates, e.g. 1536 gives 1 with the KB
        // label and 1073741824 gives 1 with the GB label. A size of 0 or less gives null.
        String sizeOnDisk = null;
        MessageResources MR = MessageResources.getInstance();
        if (size > 0 && size < oneKB) {
            sizeOnDisk = size
                    + " "
                    + MR.getString(
                    "com.ralrora.scm.console.ui.client.client",
                    "PackageWorker.bytes");
        } else if (size >= oneKB && size < oneMB) {
            sizeOnDisk = size / oneKB
                    + " "
                    + MR.getString(
                    "com.ralrora.scm.console.ui.client.client",
                    "PackageWorker.KB");
        } else if (size >= oneMB && size < oneGB) {
            sizeOnDisk = size / oneMB
                    + " "
                    + MR.getString(
                    "com.ralrora.scm.console.ui.client.client",
                    "PackageWorker.MB");
        } else if (size >= oneGB) {
            sizeOnDisk = size / oneGB
                      + " "
                      + MR.getString(
                      "com.ralrora.scm.console.ui.client.client",
                      "PackageWorker.GB");
        }
        return sizeOnDisk;
    }

    public static String getTempDir() {
        // Removes one trailing separator from java.io.tmpdir so callers can append File.separator
        // themselves.
        String temp = System.getProperty("java.io.tmpdir");
        if (temp.endsWith("\\") || temp.endsWith("/")) {
            temp = temp.substring(0, temp.length() - 1);
        }
        return temp;
    }

    public static String getCatalinaHomeBinDir() {
        // Throws NullPointerException when catalina.home is not set; otherwise returns its bin
        // subdirectory with no trailing separator.
        String catalinaHome = System.getProperty("catalina.home");
        if (catalinaHome.endsWith("\\") || catalinaHome.endsWith("/")) {
            catalinaHome = catalinaHome.substring(0, catalinaHome.length() - 1);
        }
        return catalinaHome + File.separator + "bin";
    }

    public static String getAPPDATADir() {
        // Throws NullPointerException when APPDATA is not set, as on systems without that
        // variable. Otherwise it appends a fixed two-level subfolder to it.
        String appDataDir = System.getenv("APPDATA");
        if (appDataDir.endsWith("\\") || appDataDir.endsWith("/")) {
            appDataDir = appDataDir.substring(0, appDataDir.length() - 1);
        }
        appDataDir = appDataDir + File.separator + "Symantec" + File.separator + "Symantec Endpoint Protection Manager";
        return appDataDir;
    }

    public static String getUniqueName(String newName, List<String> curNameList) {
        // Appends 2, 3 and so on until the name is free, e.g. "Policy" with "Policy" and "Policy2"
        // taken gives "Policy3". Each probe scans the list with contains.
        String nameCandi = newName;
        int i = 2;
        while (curNameList.contains(nameCandi)) {
            nameCandi = newName + i++;
        }
        return nameCandi;
    }

    public static boolean isPackageHasFeature(int featureType) {
        return featureType == 105;
    }

    public static String getLuDownloadedContentArrayId() {
        // Each id is the hash of a fixed string, so it is the same on every installation as long
        // as the default digest stays the same.
        return calculateHash("B655E64D0A320801000000E164041B79LuDownloadedContentArray");
    }

    public static String getWinHiReqTemplateLibraryId() {
        return calculateHash("B655E64D0A320801000000E164041B79HiReqTemplateLibrary");
    }

    public static String getMacHiReqTemplateLibraryId() {
        return calculateHash("B655E64D0A320801000000E164041B79MacHiReqTemplateLibrary");
    }

    /**
     * Calls init on the object and then, depth first, on every descendant. Each child is cast to
     * ConfigObject, so a child of any other AbstractSchema type throws ClassCastException.
     */
    public static void washIds(ConfigObject cObj) {
        cObj.init();

        Iterator<AbstractSchema> it = cObj.getChildren().iterator();
        while (it.hasNext()) {
            ConfigObject child = (ConfigObject) it.next();
            washIds(child);
        }
    }

    public static String getMrVersion(String luVersion) {
        if (luVersion == null) {
            return null;
        }
        // Third dot-separated part, e.g. "14.2.5" gives "5". With fewer parts it returns the last
        // one, so "14" gives "14".
        String[] parts = luVersion.split("\\.");
        if (parts.length >= 3) {
            return parts[2];
        } else {
            return parts[parts.length - 1];
        }
    }

    public static String getMajorVersion(String luVersion) {
        if (luVersion == null) {
            return null;
        }
        // First two parts, e.g. "14.2.5" gives "14.2"; with fewer parts the input is returned
        // unchanged.
        String[] parts = luVersion.split("\\.");
        if (parts.length >= 2) {
            return parts[0] + "." + parts[1];
        } else {
            return luVersion;
        }
    }

    public static boolean saveFile(InputStream in, String fileName) throws IOException {
        if (in == null || fileName == null || fileName.length() == 0) {
            return false;
        }
        // Creates missing parent directories, then copies the stream in 1 KB blocks. The input
        // stream is left open for the caller.
        File file = new File(fileName);
        if (!file.getParentFile().exists() && !file.getParentFile().mkdirs()) {
            return false;
        }

        final int packetSize = 1024;
        byte[] buff = new byte[packetSize];
        int len = -1;

        try (OutputStream outStream = new BufferedOutputStream(new FileOutputStream(fileName))) {
            while ((len = in.read(buff, 0, packetSize)) != -1) {
                outStream.write(buff, 0, len);
            }
            outStream.flush();
        }

        return true;
    }

    public static String generateBinaryFileID(SoftwarePackage sp) {
        String id = null;
        // Hash of the client moniker followed by the sequence number; a null package gives null.
        if (sp != null) {
            PackageLuInfo packageLuInfo = sp.getPackageInfo().getOptPackageLuInfo();
            id = calculateHash(packageLuInfo.getClientMoniker() + packageLuInfo.getSequenceNumber());
        }

        return id;
    }

    /**
     * Loads the catalog XML template and looks for the properties bundle: English first, then the
     * base file, then the default language. It resolves i18n tags against the directory that holds
     * the bundle and resets the ids of the result. Any failure is logged and gives null.
     */
    public static LuSesmContentCatalog createLuSesmContentCatalogFromTemplate() {
        try {
            // get the LuSesmContentCatalog.xml as a template
            InputStream luCategoryIS = TemplateManager.class.getResourceAsStream("LuSesmContentCatalog.xml");

            Template luCategoryTmpl = TemplateManager.getTemplate(luCategoryIS);

            IOUtilities.closeInputStream(luCategoryIS);

            String luCatalogXml = luCategoryTmpl.getXML();

            String resPath = null;
            String pkgPath = TemplateManager.class.getPackage().getName();

            if (pkgPath != null && pkgPath.indexOf('.') != -1) {
                pkgPath = pkgPath.replace('.', '/');
            } else {
                pkgPath = "";
            }

            URL location = TemplateManager.class.getResource("LuSesmContentCatalog_en.properties");
            if (location == null) {
                location = TemplateManager.class.getResource("LuSesmContentCatalog.properties");
            }

            if (location == null) {
                String language = Locale.getDefault().getLanguage();
                location = TemplateManager.class.getResource("LuSesmContentCatalog_" + language + ".properties");
            }
            if (location == null) {
                // property file not found
                logger.log(Level.SEVERE, "Error occurs in method <createLuSesmContentCatalog>. property file can't be found!");
                return null;
            }
            LuSesmContentCatalog luCatGroupList = null;
            // When the resource comes from a jar, the whole jar is unzipped into
            // java.io.tmpdir/lusesmtemp, the tags are resolved from there, and the folder is
            // deleted afterwards.
            if ("jar".equals(location.getProtocol())) {
                // extract the jar to a temp folder so the properties can be read from disk
                String path = location.getPath();
                // A jar URL path looks like "file:/opt/app/lib/x.jar!/com/ralrora/...": dropping
                // the first 5 characters removes "file:" and cutting at the last '!' drops the
                // entry, leaving "/opt/app/lib/x.jar".
                path = path.substring(5, path.lastIndexOf('!'));
                // URLDecoder turns escapes such as %20 in the jar path back into their characters.
                path = URLDecoder.decode(path, "UTF-8");
                String tmpdir = System.getProperty("java.io.tmpdir") + File.separator + "lusesmtemp";
                ZipUtil.unzipFile(path, tmpdir);
                resPath = tmpdir + File.separator + pkgPath;

                luCatGroupList = GenerateLocalLUCC.resolveI18nTagsFromXml(luCatalogXml, resPath);
                ZipUtil.deleteFolder(tmpdir);
            } else {
                // Outside a jar, the directory that holds the properties file is used directly.
                resPath = (new File(location.toURI())).getParent();
                luCatGroupList = GenerateLocalLUCC.resolveI18nTagsFromXml(luCatalogXml, resPath);
            }
            DeterministicIdWasher.resetLuSesmContentCatalogIDs(luCatGroupList);
            return luCatGroupList;
        } catch (Exception ex) {
            logger.log(Level.SEVERE, "Error occurs in method <createLuSesmContentCatalog>.");
            ex.printStackTrace();
        }
        return null;
    }

    public static void setDefaultSupportClientPlatformsForLuConfig(LuConfig luConfig) {
        // Replaces any existing platform list with Win32, Win64 and Mac.
        LuSupportedClientPlatforms luplatforms = new LuSupportedClientPlatforms();
        luConfig.setOptLuSupportedClientPlatforms(luplatforms);
        //add windows
        LuSupportedClientPlatform platform = new LuSupportedClientPlatform();
        platform.setContent("Win32");
        luplatforms.addLuSupportedClientPlatform(platform);
        //add win 64
        platform = new LuSupportedClientPlatform();
        platform.setContent("Win64");
        luplatforms.addLuSupportedClientPlatform(platform);
        //add mac
        platform = new LuSupportedClientPlatform();
        platform.setContent("Mac");
        luplatforms.addLuSupportedClientPlatform(platform);
    }

    public static void setDefaultContentSizesForLuConfig(LuConfig luConfig) {
        // Replaces the size selections with a single entry for AV_DEFS with download size 3.
        LuContentSizeSelections luContentSizeSelections = new LuContentSizeSelections();
        luConfig.setOptLuContentSizeSelections(luContentSizeSelections);
        LuContentSizeSelection contentSize = new LuContentSizeSelection();
        contentSize.setOptCategoryName("AV_DEFS");
        contentSize.setOptDownloadSize(3);
        luContentSizeSelections.addLuContentSizeSelection(contentSize);
    }

    public static LuConfig createDefaultSiteLuConfig(LuSesmContentCatalog luCatalog, ScmLicense license) {

        // A null catalog is rebuilt from the template. That can itself return null, and the loop
        // below then throws.
        if (luCatalog == null) {
            luCatalog = Utility.createLuSesmContentCatalogFromTemplate();
        }
        // create a site luconfig template object
        LuConfig luConfig = new LuConfig();

        setDefaultSupportClientPlatformsForLuConfig(luConfig);
        setDefaultContentSizesForLuConfig(luConfig);

        // create LuDownloadSchedule
        LuDownloadSchedule schedule = new LuDownloadSchedule();
        schedule.setOptAllowRetry(schedule.getDefAllowRetry());
        schedule.setOptSpecifyTimeRange(Boolean.FALSE);
        schedule.setOptRetryInterval(schedule.getDefRetryInterval());
        schedule.setOptRetryWindow(schedule.getDefRetryWindow());
        schedule.setOptStartTime(0l);
        // The schedule runs from 0 to 24*60*60 - 60 = 86340 seconds, which covers 00:00 to 23:59.
        schedule.setOptEndTime((24l * 60 * 60 - 60));
        luConfig.setOptLuDownloadSchedule(schedule);

        // create LuCategories
        LuCategories luCategories = luConfig.getOptLuCategories();
        if (luCategories == null) {
            luCategories = new LuCategories();
            luConfig.setOptLuCategories(luCategories);
        }

        for (int i = 0; i < luCatalog.getLuContentCategoryGroupCount(); i++) {
            LuContentCategoryGroup group = luCatalog
                    .getLuContentCategoryGroup(i);
            for (int j = 0; j < group.getLuContentCategoryCount(); j++) {
                LuContentCategory category = group.getLuContentCategory(j);
                // only the qualified LuCategories will be added
                if (license != null && (category.getName().equals("SESM_CONTENT_CATALOG") || category.getName().equals("SEPM_LIVEUPDATE_DATABASE") || license.isQualifiedLuContentCategory(category.getName()))) {
                    LuCategory luCategory = new LuCategory();
                    luCategory.setCategoryName(category.getName());
                    luCategory.setOptFilters(FiltersUtility.getFilters(category.getName()));
                    luCategories.addLuCategory(luCategory);
                }
            }
        }

        // create LuSupportLanguage
        LuSupportLanguage language = new LuSupportLanguage();
        language.setContent("English");
        luConfig.addLuSupportLanguage(language);

        // create LuContentSourceInfo
        LuContentSourceInfo sourceInfo = new LuContentSourceInfo();

        luConfig.setOptLuContentSourceInfo(sourceInfo);
        // http proxy
        LuHttpProxy http = new LuHttpProxy();
        http.setMode(LuHttpProxy.SYSTEM);
        sourceInfo.setOptLuHttpProxy(http);

        // ftp proxy
        LuFtpProxy ftp = new LuFtpProxy();
        ftp.setMode(LuFtpProxy.SYSTEM);
        sourceInfo.setOptLuFtpProxy(ftp);

        return luConfig;
    }

    public static void setProperty(String name, String value, IniSection section) {
        // Adds the property with an empty value when it is missing, then sets the value. If adding
        // also fails, the value is dropped and only logged.
        IniProperty prop = section.getPropertyByName(name);

        if (prop == null) {
            prop = section.addProperty(name, "", true);

            if (prop == null) {
                logger.log(Level.SEVERE, "modifySetAidIni: Error-> Failed to retrieve <" + name + ">");
            }
        }

        if (prop != null) {
            prop.setValue(value);
        }
    }
    
    /**
    * Get the property value according to its name.
    *
    * @param  name  Property name
    * @param  section  Section holding the property
    *
    * @return String - the property value.
    *                  Return null if the section has no property with that name.
    */
    public static String getProperty(String name, IniSection section) {
        String value = null;
        IniProperty prop = section.getPropertyByName(name);
        // Returns null when the section has no property of that name; a null section throws
        // NullPointerException.
        if(prop != null) {
            value = prop.getValue();
        }

        return value;
    }
        public static boolean isValidPassword(JFrame parent, char[] pwd, char[] cfmpwd) {
        // The three-argument form uses a minimum length of 6.
        return isValidPassword(parent, pwd, cfmpwd, 6);
    }

    public static boolean isValidPassword(JFrame parent, char[] pwd, char[] cfmpwd, int minPwdLength) {
        // Checks in order: empty, shorter than minPwdLength, longer than 256, then equal to
        // cfmpwd. The first failure shows its message when parent is non-null and returns false,
        // so a null parent gives a check without dialogs. The upper-bound message is formatted
        // with 257.
        Object minLengthArgs[] = {Integer.toString(minPwdLength)};
        String str = MessageResources.getInstance().getString("com.ralrora.scm.util.util", "Utility.pwdCannotBeBlank_Msg");
        String fm = MessageFormat.format(str, minLengthArgs);
        if (pwd.length == 0) {
            if (parent != null)
                JOptionPane.showMessageDialog(parent,
                                              fm,
                                              MessageResources.getInstance().getString("com.ralrora.scm.util.util", "Utility.error"),
                                              JOptionPane.ERROR_MESSAGE);
            return false;
        }

        str = MessageResources.getInstance().getString("com.ralrora.scm.util.util", "Utility.pwdMustLongerThan_Msg");
        fm = MessageFormat.format(str, minLengthArgs);
        if (pwd.length < minPwdLength) {
            if (parent != null)
                JOptionPane.showMessageDialog(parent,
                                              fm,
                                              MessageResources.getInstance().getString("com.ralrora.scm.util.util", "Utility.error"),
                                              JOptionPane.ERROR_MESSAGE);
            return false;
        }

        Object maxLengthArgs[] = {Integer.toString(257)};
        str = MessageResources.getInstance().getString("com.ralrora.scm.util.util", "Utility.pwdMustLessThan_Msg");
        fm = MessageFormat.format(str, maxLengthArgs);
        if (pwd.length > 256) {
            if (parent != null)
                JOptionPane.showMessageDialog(parent,
                                              fm,
                                              MessageResources.getInstance().getString("com.ralrora.scm.util.util", "Utility.error"),
                                              JOptionPane.ERROR_MESSAGE);
            return false;
       }

        if (!Arrays.equals(pwd, cfmpwd)) {
            if (parent != null)
                JOptionPane.showMessageDialog(parent,
                                              MessageResources.getInstance().getString("com.ralrora.scm.util.util", "Utility.pwdNotMatchMsg"),
                                              MessageResources.getInstance().getString("com.ralrora.scm.util.util", "Utility.error"),
                                              JOptionPane.ERROR_MESSAGE);
            return false;
        }
        return true;
    }

    public static boolean passwordHasInvalidChars(char[] password, String allowedChars) {
        // Returns true (invalid) when no allowed set is given, or when any character is outside
        // the set. An empty password has no invalid characters.
        if(allowedChars == null || allowedChars.length() == 0)
            return true;
        for (char item : password) {
            if (allowedChars.indexOf(item) == -1)
                return true;
        }
        return false;
    }

    public static boolean isPasswordCharAllowedForEmbeddedDBA_Popup(JFrame parent, char[] pwd, String username) {
        if(pwd == null) return false;
        // The check runs only when both parent and username are given; otherwise any non-null
        // password is accepted. The allowed set holds letters, digits and the listed punctuation,
        // but not the space.
        if (parent != null && username != null) {
            if (passwordHasInvalidChars(pwd,
                    "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789~~`#$%-_+=\\" +
                    ":./'^|&<>[]{}(),?*!@")) {
                String msg = MessageFormat.format(MessageResources.getInstance().getString("com.ralrora.scm.util.util", "Utility.pwdCharNotAllowedForEmbeddedDBA"), username);
                CommonUtilities.showErrorMessage(parent, MessageResources.getInstance().getString("com.ralrora.scm.util.util", "Utility.error"), msg);
                return false;
            }
        }

        return true;
    }

    // It verify whether the password contains any characters in disallowed
    // return true - if the password contains any character in disallowed
    //        false - otherwise.
    public static boolean isPasswordCharDisallowed(JFrame parent, char[] pwd, String disallowed, String username) {
        String message = MessageResources.getInstance().getString("com.ralrora.scm.util.util", "Utility.pwdCharNotAllowed");
        String msg = MessageFormat.format(message, username, disallowed);
        return isCharDisallowed(parent, pwd, disallowed, username, msg);
    }

    public static boolean isCharDisallowed(JFrame parent, char[] content, String disallowed, String name, String message) {
        // Returns true at the first character of content found in disallowed. The dialog appears
        // only when parent, name and message are all non-null.
        if (StringUtilities.isEmpty(disallowed))
            return false;

        if (content == null)
            return false;

        for (char element : content) {
            if (disallowed.indexOf(element) != -1) {
                if (parent != null && name != null && message != null)
                    JOptionPane.showMessageDialog(parent,
                                                  message,
                                                  MessageResources.getInstance().getString("com.ralrora.scm.util.util", "Utility.error"),
                                                  JOptionPane.ERROR_MESSAGE);
                return true;
            }
        }

        return false;
    }

    /**
     * a strong password must contain characters of at least three of these
     * kinds: lower-case letter, upper-case letter, number, special character;
     * minimum length is 8
     *
     * @param pwd a String object indicates password
     * @param specialStr a String object indicates special characters
     * @return true if password matches the listed requirement,
     * otherwise, false
     */
    public static boolean isStrongPassword(String pwd, String specialStr) {
        if (pwd == null || pwd.length() == 0) {
            return false;
        }

        if (pwd.length() < 8) {
            return false;
        }

        int matchTimes = 0;

        String regExp = null;
        Pattern pattern = null;
        Matcher matcher = null;
        for (int i = 0; i < 4; i++) {
            switch(i) {
                case 0:
                regExp = "([a-z]+)"; // pattern 1, find lower alphabet
                break;

                case 1:
                regExp = "([A-Z]+)"; // pattern 2, find upper alphabet
                break;

                case 2:
                regExp = "([0-9]+)"; // pattern 3, find number
                break;

                default:
                // The special characters are escaped for use inside a regex character class and
                // then wrapped in [...]+. A null specialStr throws NullPointerException, and an
                // empty one produces "([]+)", which Pattern.compile rejects with
                // PatternSyntaxException.
                regExp = "([" + specialStr.replaceAll(
                        "[\\<\\(\\[\\{\\\\\\^\\-\\=\\$\\!\\|\\]\\}\\)\\?\\*\\+\\" // pattern 4, find special characters
                        + ".\\>]", "\\\\$0") + "]+)";
                break;
            }

            pattern = Pattern.compile(regExp);
            matcher = pattern.matcher(pwd);
            if (matcher.find()) {
                matchTimes++;            
            }
        }

        // Example: "Abcdefg1" has lower case, upper case and a digit, three classes, so it passes
        // without any special character.
        if (matchTimes < 3) {
            return false;
        }

        return true;
    }
 
    public static SchemaContainer readXML(InputStream is) throws IOException, SAXException, ValidationException {
        // Parses the stream into a DOM and imports the root element into a new SchemaContainer. A
        // document without a root raises ValidationException.
        Document doc = XMLHelper.parse(is);
        Element e = doc.getDocumentElement();
        if(e != null) {
            SchemaContainer sc = new SchemaContainer();
            sc.importFromElement(e);
            return sc;
        } else {
            throw new ValidationException("No Valid Element!");
        }
    }

    public static boolean isTrialVersion() {
        // Parses the is.trialware resource text; anything other than "true" in any case gives
        // false.
        return Boolean.parseBoolean(MessageResources.getInstance().getString(
            "com.ralrora.scm.util.util", "is.trialware"));
    }
    
    public static void getAllGroupIds(SemClientGroup aGroup,List<String> groupList){
        // Depth first, parent before children. The list is appended to and not cleared first.
        groupList.add(aGroup.getId());
        for(int i=0;i<aGroup.getSemClientGroupCount();i++){
            getAllGroupIds(aGroup.getSemClientGroup(i),groupList);
        }
    }
    
    public static String getValueFromRpcData(RpcData rpcData, String name) {
        if (null == rpcData)
            return null;
        // The first pair whose name matches wins. A null name throws NullPointerException once
        // there is at least one pair.
        for (int i = 0; i < rpcData.getNameValuePairCount(); i++) {
            NameValuePair pair = rpcData.getNameValuePair(i);
            if (name.equals(pair.getName()))
                return pair.getOptValue();
        }
        return null;
    }
    
    public static void addPairToRpcData(RpcData rpcData, String name, String value) {
        NameValuePair pair = new NameValuePair();
        pair.setName(name);
        pair.setOptValue(value);
        rpcData.addNameValuePair(pair);
    }

    public static void addSqlParameterToRpcData(RpcData rpcData, String name, String value) {
        // Picks the type code from the parameter name: 13 for the integer names, 14 for the long
        // names, 24 for all others.
        if (name.equals("INTEGER") || name.equals("INTEGER_1") || name.equals("INTEGER_2") ||
            name.equals("INTEGER_LIST") || name.equals("PIN_INTEGER")) {
            addSqlParameterToRpcData(rpcData, name, Integer.valueOf(13), null, null, value);
        } else if (name.equals("LONG") || name.equals("LONG_1")) {
            addSqlParameterToRpcData(rpcData, name, Integer.valueOf(14), null, null, value);
        } else {
            addSqlParameterToRpcData(rpcData, name, Integer.valueOf(24), null, null, value);
        }
    }
    
    public static void addSqlParameterToRpcData(RpcData rpcData, String name, Integer type, String operator, String value) {
        addSqlParameterToRpcData(rpcData, name, type, null, operator, value);
    }

    public static void addSqlParameterToRpcData(RpcData rpcData, String name, Integer type, String criteria, String operator, String value) {
        SqlParameter para = createSqlParameter(name, type, criteria, operator, value);
        rpcData.addSqlParameter(para);
    }

    public static SqlParameter createSqlParameter( String name, Integer type, String operator, String value) {
        return createSqlParameter( name, type, null, operator, value);
    }

    public static SqlParameter createSqlParameter( String name, Integer type, String criteria, String operator, String value) {
        // Name and type are always set. criteria (as the table column name), operator and value
        // are set only when non-null.
        SqlParameter para = new SqlParameter();
        para.setName(name);
        para.setType(type);
        
        if (criteria != null) {
            para.setOptTableColumnName(criteria);
        }
        if (operator != null) {
            para.setOptOpeartor(operator);
        }
        if (value != null) {
            para.setOptValue(value);
        }

        return para;
    }

    public static String getTimeZoneByOffset(int itimeZoneOffset) {
        String strTimeZone = "GMT";
        // Turns an offset in minutes into a GMT id with the sign inverted, so a positive offset
        // gives GMT minus. For example, 300 gives "GMT-05:00" and -330 gives "GMT+05:30".
        if(itimeZoneOffset == 0) return strTimeZone;
        int itimeZoneHour = Math.abs(itimeZoneOffset) / 60;
        String strTimeZoneHour = (itimeZoneOffset > 0) ?"-":"+";
        strTimeZoneHour += (itimeZoneHour < 10?"0":"") +
                                      Integer.toString(itimeZoneHour);
        int itimeZoneMin = Math.abs(itimeZoneOffset) - itimeZoneHour * 60;
        strTimeZoneHour += ":" + (itimeZoneMin < 10?"0":"");
        strTimeZoneHour += (itimeZoneMin==0)?"0":Integer.toString(itimeZoneMin);
        strTimeZone += strTimeZoneHour;

        return strTimeZone;
    }


    public static void moveDirectory(String srcDir, String tgtDir) {
        // Moves entries one by one with moveFile (a rename), recursing into subdirectories. The
        // source folder is deleted only if it ends up empty, and entries whose rename failed stay
        // where they were.
        File srcFolder = new File(srcDir);
        if (!srcFolder.isDirectory()) {
            return ;
        }
        File tgtFolder = new File(tgtDir);
        createDir(tgtDir);
        String[] files = srcFolder.list();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                String filename = files[i];
                File srcFile = new File(srcFolder +File.separator +filename);
                File tgtFile = new File(tgtFolder +File.separator +filename);
                if (srcFile.isDirectory()) {
                    moveDirectory(srcFile.getAbsolutePath(), tgtFile.getAbsolutePath());
                } else {
                    moveFile(srcDir, tgtDir, filename);
                }
            }
            // The source is listed again so that any entry that failed to move keeps the folder in
            // place.
            files = srcFolder.list();
            if (files == null || files.length == 0) {
                deleteDir(srcDir);
            } 
        }
    }

    public static boolean moveFile(String srcDir, String tgtDir, String filename) {
        // An existing target with the same name is deleted first, recursively if it is a
        // directory. renameTo then performs the move and returns false when the platform cannot
        // rename, for example across file systems.
        File srcFile = new File(srcDir +File.separator +filename);
        if (!srcFile.exists()) {
            return false;
        }
        createDir(tgtDir);
        File tgtFile = new File(tgtDir +File.separator +filename);
        if (tgtFile.exists()) {
            if (tgtFile.isDirectory()) {
                deleteDir(tgtFile.getAbsolutePath());
            } else {
                deleteFile(tgtFile);
            }
        }
        return srcFile.renameTo(tgtFile);
    }
    
    public static boolean renameFile(String srcFile, String dstFile){
        boolean result = false;
        if (srcFile==null || srcFile.length()==0 || dstFile==null || dstFile.length()==0)
            return false;

        File srcF = new File(srcFile);
        if (!srcF.exists()){ // source file is not present
            return result;
        }
        
        File dstF = new File(dstFile);
        // A failure to delete the existing target is logged, and renameTo is still attempted.
        if (dstF.exists()){
            boolean deleteResult = dstF.delete();
            if (!deleteResult){
                logger.log(Level.WARNING, "Rename file: while renaming file "+srcFile+", failed to delete the existing target file "+dstFile);
            }
        }
        result = srcF.renameTo(dstF);
        
        return result;
    }

    public static boolean replaceOrAddALineInsideABlock(File file, String startBlock, String endBlock, String lineToBeReplaced, String replacementOrAddString,boolean replaceOnlyIfFound) throws FileNotFoundException, IOException, Exception {
        // Reads the whole file in one pass and rewrites it in UTF-8 with CRLF line ends. Inside
        // the first block, from a line containing startBlock to one containing endBlock, every
        // non-blank line not starting with '#' that contains lineToBeReplaced is replaced. If none
        // was replaced and replaceOnlyIfFound is false, replacementOrAddString is inserted before
        // the end line. Returns whether anything changed; the file is written in either case.
        boolean lineReplacedOrAdded = false;
        if (file.exists()) { 
            if(!file.canWrite()) {
                // The result of setWritable is ignored; opening the file for writing later fails
                // if it is still read-only.
                file.setWritable(true);
            }
            BufferedReader fileReader = null;
            BufferedWriter fileWriter = null;
            try {
                fileReader = new BufferedReader(new InputStreamReader(new FileInputStream(file.getCanonicalPath()), "UTF-8"));
                String currentLineTextFromFile = "";
                boolean blockStarted=false,blockEndReached=false;
                StringBuilder buffer=new StringBuilder();
                // read all the lines from the file, add it to buffer
                // add the line at the bottom inside the specified block 
                // or replace a line inside the specified block
                while ((currentLineTextFromFile = fileReader.readLine()) != null) {
                    String linetext = currentLineTextFromFile.trim();
                    // check if the current line is START OF BLOCK in the file
                    if (!blockStarted||!blockEndReached){ //continue if the block being looked at is not completed                        
                        // Once set, blockStarted and blockEndReached stay true. The start line
                        // itself counts as inside the block, so a match on it can be replaced.
                        blockStarted = blockStarted?blockStarted:linetext.contains(startBlock);                    
                        // check if the currentLineTextFromFile matches END OF BLOCK of the file
                        blockEndReached = blockEndReached?blockEndReached:(blockStarted&&linetext.contains(endBlock)); // blockEndReached will be true ONLY if a started block is encountered
                        if (blockStarted&&!blockEndReached&&!StringUtilities.isEmpty(lineToBeReplaced)){ // check if the current line is inside the specified block (between start block and end block)
                            if (!linetext.equals("")&&!linetext.startsWith("#")){ // it is neither blank nor commented out
                                if (currentLineTextFromFile.contains(lineToBeReplaced)){ 
                                    // this is reached ONLY when there is a [lineToBeReplaced] to be replaced
                                    // assigning a line for the loop to add into the buffer at the end of this iteration
                                    currentLineTextFromFile = replacementOrAddString;
                                    lineReplacedOrAdded=true;
                                }
                            }
                        }
                        // This runs on the end line. The new line goes first, then the end line,
                        // joined by the platform line separator, while every other line ends in
                        // CRLF.
                        if (blockStarted&&blockEndReached&&!lineReplacedOrAdded&&!replaceOnlyIfFound){
                            // add the new line just before the end of block line
                            currentLineTextFromFile = StringUtilities.isEmpty(replacementOrAddString)?
                            currentLineTextFromFile:(replacementOrAddString+
                            System.getProperty("line.separator")+
                            currentLineTextFromFile);
                            lineReplacedOrAdded=true;
                        }
                    }
                    buffer.append(currentLineTextFromFile);
                    buffer.append("\r\n");
                }
                fileWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"));
                fileWriter.write(buffer.toString());
                fileWriter.flush();
            } finally {
                IOUtilities.closeReader(fileReader);
                IOUtilities.closeWriter(fileWriter);
            }
        }
        return lineReplacedOrAdded;
    }
    
    /**
    * Method to read a file and return all lines that contain lineToCheck.
    * returns a list with all the matching lines if successful, empty list otherwise
    */
    public static List<String> readLines(File file, String lineToCheck) throws FileNotFoundException, IOException, Exception {
        // Lines are returned without their line terminators, in file order. A missing file or
        // empty search text gives an empty list.
        List<String> lineList = new ArrayList<String>();
        if (file.exists() && !StringUtilities.isEmpty(lineToCheck)) {
            try (BufferedReader fileReader = new BufferedReader(new InputStreamReader(new FileInputStream(file.getCanonicalPath()), "UTF-8"))) {
                String currentLineTextFromFile = null;
                while ((currentLineTextFromFile = fileReader.readLine()) != null) {
                    if (currentLineTextFromFile.contains(lineToCheck)) {
                        lineList.add(currentLineTextFromFile);
                    }
                }
            }
        } 
        return lineList;
    }
    
    public static void removeLines(File file, String lineToCheck) throws FileNotFoundException, IOException, Exception {
        // Matching lines are blanked rather than removed, so the line count stays the same. The
        // file is rewritten with CRLF endings only when something matched.
        if (file.exists() && !StringUtilities.isEmpty(lineToCheck)) { 
            if(!file.canWrite()) {
                file.setWritable(true);
            }
            boolean lineRemoved = false;
            BufferedReader fileReader = null;
            BufferedWriter fileWriter = null;
            try {
                fileReader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
                String currentLineTextFromFile = null;
                StringBuilder buffer=new StringBuilder();
                while ((currentLineTextFromFile = fileReader.readLine()) != null) {
                    if (currentLineTextFromFile.contains(lineToCheck)) {
                        currentLineTextFromFile = "";
                        lineRemoved = true;
                    } 
                    buffer.append(currentLineTextFromFile);
                    buffer.append("\r\n");
                }
                if (lineRemoved) {
                    fileWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file),"UTF-8"));
                    fileWriter.write(buffer.toString());
                    fileWriter.flush();
                }
            } finally {
                IOUtilities.closeReader(fileReader);
                IOUtilities.closeWriter(fileWriter);
            }
        } else {
            System.err.println("The target file does not exist or lineToCheck is empty");
        }
    }
    
     public static void addLines(File file, List<String> srcLines) throws FileNotFoundException, IOException, Exception {
        // Appends in UTF-8, writing CRLF before each line. A file that already ends with a line
        // break therefore gets an empty line before the added ones.
        if (file.exists() && srcLines != null && !srcLines.isEmpty()) { 
            if(!file.canWrite()) {
                file.setWritable(true);
            }
            BufferedWriter fileWriter = null;
            try {
                fileWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, true),"UTF-8"));
                for(String line : srcLines) {
                    fileWriter.write("\r\n"+line);
                }
                fileWriter.flush();
            } finally {
                IOUtilities.closeWriter(fileWriter);
            }
        } 
    }
    
    /**
     * Reads the file in the platform default charset and writes it back in UTF-8. For each map key
     * it blanks every line made of '#', optional spaces, the directive, a space, any text, the key
     * and a closing double quote at the end of the line. (?im) lets ^ and $ match at each line and
     * ignores case. For example, directive Include and key mod.so blank the line '#include
     * "conf/mod.so"'.
     */
    public static void removeCommentedLines(String filePath, String directiveToBeChecked, HashMap<String, Boolean> mapValues){
        try{
            File file = new File(filePath);
            if (!file.exists()) {
                return;
            }
            if(!file.canWrite()) {
                file.setWritable(true);
            }
            try(BufferedReader fileReader = new BufferedReader(new InputStreamReader(new FileInputStream(file), Charset.defaultCharset()))){
                StringBuffer fileContentBuffer = new StringBuffer();
                char[] buffer = new char[1024];
                int len = 0;
                while ((len=fileReader.read(buffer)) > 0) {
                    fileContentBuffer.append(buffer, 0, len);
                }
                String fileContent = fileContentBuffer.toString();
                Iterator<Map.Entry<String, Boolean>> it = mapValues.entrySet().iterator();
                while(it.hasNext()) {
                    Map.Entry<String, Boolean> pair = it.next();
                    String regex = "(?im)^#\\s*" + directiveToBeChecked+ "\\s+.*" + pair.getKey() + "\"\\s*$";
                    fileContent = fileContent.replaceAll(regex,"");
                }
                try ( BufferedWriter fileWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file),"UTF-8"))) {
                    fileWriter.write(fileContent);
                    fileWriter.flush();
                }
            }

        } catch(IOException ex) {
            System.out.println("Utility> removeCommentedLines>> Exception: " + ex.getMessage());   
        }
    
    }
  
    
    /* this method reads an entire block, searching for the [lineToCheck];
       blank lines and lines starting with '#' are skipped
    */
    public static String readUncommentedLine(File bakfile, String startBlock, String endBlock, String lineToCheck) throws FileNotFoundException, IOException, Exception {
        BufferedReader fileReader = null;
        String returnLine=null;
        // Returns the first non-blank line not starting with '#' inside the first
        // startBlock..endBlock block that contains lineToCheck, or null. The end line itself is
        // never returned.
        if (bakfile.exists()) { 
            try {
                fileReader = new BufferedReader(new InputStreamReader(new FileInputStream(bakfile.getCanonicalPath()), "UTF-8"));
                String currentLineTextFromFile = "";
                boolean blockStarted=false,blockEndReached=false;
                // read the lines from the file until the line is found inside the specified block
                while ((currentLineTextFromFile = fileReader.readLine()) != null) {
                    String linetext = currentLineTextFromFile.trim();
                    // check if the current line is START OF BLOCK in the file
                    if (!blockStarted||!blockEndReached){ //continue if the block being looked at is not completed                        
                        blockStarted = blockStarted?blockStarted:linetext.contains(startBlock);                    
                        // check if the currentLineTextFromFile matches END OF BLOCK of the file
                        blockEndReached = blockEndReached?blockEndReached:(blockStarted&&linetext.contains(endBlock)); // blockEndReached will be true ONLY if a started block is encountered
                        if (blockStarted&&!blockEndReached&&!StringUtilities.isEmpty(lineToCheck)){ // check if the current line is inside the specified block (between start block and end block)
                        // if current line FOUND, return it
                            if (!linetext.equals("")&&!linetext.startsWith("#")){ // it is neither blank nor commented out
                                if (currentLineTextFromFile.contains(lineToCheck)){
                                    returnLine = currentLineTextFromFile;
                                    break;
                                }
                            }
                        }
                    }
                }
            } finally {
                IOUtilities.closeReader(fileReader);
            }
        }
        return returnLine;
    }

    
    /**
     * make commented target line not commented, e.g.:
     * 
     * commented part of target line:            
     * #promt 1> printenv
     * uncommented target line:
     * promt 1> printenv
     * 
     * @param file
     * @param startBlock
     * @param endBlock
     * @param lineToBeUnCommented, plain un-commented text should be here
     * @return true if line has been uncommented, otherwise false
     */
    public static boolean unCommentALine(File file, String startBlock, String endBlock, String lineToBeUnCommented) throws FileNotFoundException, IOException, Exception {

        BufferedReader fileReader = null;
        BufferedWriter fileWriter = null;              
        boolean lineUnCommented = false;

        System.out.println("Uncommenting line...file=" + file.getAbsolutePath() + ", lineToBeUnCommented=" + lineToBeUnCommented);

        if (file.exists()) {
            if (!file.canWrite()) {
                file.setWritable(true);
            }

            try {

                fileReader = new BufferedReader(new InputStreamReader(new FileInputStream(file),"UTF-8"));

                String currentLineTextFromFile = "";
                StringBuilder buffer = new StringBuilder();
                boolean blockStarted = false;
                boolean blockEndReached = false;

                while ((currentLineTextFromFile = fileReader.readLine()) != null) {

                    String linetext = currentLineTextFromFile.trim();
                    
                    // Processing stops once the first block has ended, as in
                    // replaceOrAddALineInsideABlock.
                    if (!(blockStarted && blockEndReached)){                

                        blockStarted = blockStarted ? blockStarted : linetext.contains(startBlock);
                        blockEndReached = blockEndReached ? blockEndReached : (blockStarted && linetext.contains(endBlock));                   

                        if (blockStarted && !blockEndReached) {                         
                            if (!StringUtilities.isEmpty(lineToBeUnCommented) && !linetext.equals("") && currentLineTextFromFile.contains(lineToBeUnCommented)) {
                            
                                // A commented match is replaced by lineToBeUnCommented exactly as
                                // given, so its original indentation is not kept. A match that is
                                // already uncommented still sets lineUnCommented, so the file is
                                // rewritten with its content unchanged.
                                if (linetext.startsWith("#")) {
                                    System.out.println("Uncommenting target line: " + currentLineTextFromFile);
                                    currentLineTextFromFile = lineToBeUnCommented; // replace the whole line with the plain un-commented text
                                } else {
                                    System.out.println("The target line has already been uncommented, no need to change: " + currentLineTextFromFile);
                                }
                                lineUnCommented = true;
                            }
                        }
                    }

                    buffer.append(currentLineTextFromFile);
                    buffer.append("\r\n");

                }

                if (lineUnCommented) {
                    fileWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file),"UTF-8"));
                    fileWriter.write(buffer.toString());
                    fileWriter.flush();
                }

            } finally {
                IOUtilities.closeReader(fileReader);
                IOUtilities.closeWriter(fileWriter);               
            }
        } else {
            System.err.println("Error: the target file does not exist!");
        }

        return lineUnCommented;
    }

    public static boolean removeFileFromDir(String fileName, String targetDir) {
        File theFile = new File(fileName);
        File theDir = new File(targetDir);

        boolean succeeded = false;
        // fileName is deleted as given and is not resolved against targetDir; the directory only
        // has to exist for the delete to be attempted.
        if (theDir.exists() && theDir.isDirectory()) {
            if (theFile.exists() && theFile.delete()) {
                succeeded = true;
                logger.log(Level.FINE, "Zip file " + theFile.getAbsolutePath() + " is removed successfully!!");
            } else {
                succeeded = false;
                logger.log(Level.FINE, "removeFileFromDir: Error deleting -> " + fileName + " from directory - " + targetDir);
            }
        } else {
            logger.log(Level.FINE, "removeFileFromDir: Directory -> " + targetDir + " does not exist!");
            succeeded = false;
        }

        return succeeded;
    }

    public static String getOSName() {
        // get the os name from the system property.
        String osName = System.getProperty("os.name");
        String osArch = System.getProperty("os.arch");
        String osVersion = System.getProperty("os.version");

        // only look further in the registry when the os version is known
        if (osVersion != null) {
            // Replaces os.name with the registry ProductName in two cases: 32-bit x86 "Windows
            // 2003" at version 5.2, and versions that isWindowsOS8ORGreater accepts.
            if (osName != null && osName.equalsIgnoreCase("Windows 2003") && osArch != null && osArch.equalsIgnoreCase("x86") && osVersion.equalsIgnoreCase("5.2")) {
                osName = getOSNameFromRegistry(osName);
            } else if (Utility.isWindowsOS8ORGreater(osVersion)) {
                osName = getOSNameFromRegistry(osName);
            }
        }

        return osName;
    }

    public static boolean isWindowsVistaOrGreater(String osVersion) {
        boolean result = false;
        // Only major versions 6 and 10 count, e.g. "6.1" and "10.0" pass while "5.1" fails.
        if (!StringUtilities.isEmpty(osVersion)) {
            String[] osVerArr = osVersion.split("\\.");
            if (osVerArr.length > 0 && ("10".equals(osVerArr[0]) || "6".equals(osVerArr[0]))) {
                result = true;
            }
        }
        return result;
    }

    public static boolean isWindowsOS8ORGreater(String osVersion) {
        boolean result = false;
        // Accepts exactly "6.2" or "6.3", or any version with major 10; "6.1" fails.
        if (!StringUtilities.isEmpty(osVersion)) {
            if ("6.2".equals(osVersion) || "6.3".equals(osVersion)) {
                result = true;
            } else {
                String[] osVerArr = osVersion.split("\\.");
                if (osVerArr.length > 0 && "10".equals(osVerArr[0])) {
                    result = true;
                }
            }
        }
        return result;
    }
    
    /**
     * get os version name from registry, starting at "Windows", 
     * default to osName from System.getProperty() if anything wrong
     * 
     * @param osName
     * @return os name
     */
    public static String getOSNameFromRegistry(String osName) {

        BufferedReader br = null;
        Process p = null;
        try {

            // Runs reg QUERY for the ProductName value under the Windows NT CurrentVersion key.
            // The matching output line is kept from "Windows" onward; on any error the given
            // default is returned.
            String[] regRead = {getRegFullPath(), "QUERY", "HKEY_LOCAL_MACHINE\\Software\\Microsoft\\Windows NT\\CurrentVersion", "/v", "ProductName"};
            p = RunCommandHandler.getInstance().getProcess(regRead);

            p.waitFor();

            br = new BufferedReader(new InputStreamReader(p.getInputStream(), "UTF-8"));

            String line;

            while ((line = br.readLine()) != null) {
                if (line.contains("ProductName") && line.contains("Windows")) {
                    osName = line.substring(line.indexOf("Windows"));
                }
            }
        } catch (Exception ex) {
            logger.log(Level.WARNING, "Utility> getOSNameFromRegistry>> Could not retrieve OS name from Windows Registry <ProductName>. Default to System.getProperty() value.");
            logger.log(Level.WARNING, ex.getMessage());
        } finally {
            IOUtilities.closeReader(br);
            RunCommandHandler.getInstance().closeProcess(p);
        }
        return osName;
    }

    public static boolean writeDwordValue(String rootKey, String subKey, String valueName, int value) {

        BufferedReader br = null;
        Process p = null;
        int ret = 1;

        try {
            // reg ADD with /f overwrites the DWORD without prompting. The full key path is quoted
            // inside its argument.
            String[] regRead = {getRegFullPath(), "ADD", "\"" + rootKey + "\\" + subKey + "\"", "/V", valueName, "/T", "REG_DWORD", "/D", String.valueOf(value), "/f"};
            System.out.println("Utility> writeDwordValue>> cmd: " + Arrays.toString(regRead));
            p = RunCommandHandler.getInstance().getProcess(regRead);

            int count = 0;
            boolean finished = false;
            // Waits up to six 5-second intervals: the first wait plus five retries while count++ <
            // 5 holds. The process is then killed if it is still running.
            do {
                finished = p.waitFor(5, TimeUnit.SECONDS);
            } while (!finished && count++ < 5);

            if (!finished) {
                p.destroyForcibly();
            }

            ret = 3; // fixed result code, the process exit value is not checked
            System.out.println("Utility> writeDwordValue>> ret: " + ret);
        } catch (Exception ex) {
            System.out.println("Utility> writeDwordValue>> Could not set DWORD:" + value + " to path:" + subKey);
            System.out.println(ex.getMessage());
        } finally {
            IOUtilities.closeReader(br);
            RunCommandHandler.getInstance().closeProcess(p);
        }

        // ret is still 1 only when an exception was thrown before it was reassigned, so true means
        // the command was started.
        return ret != 1;
    }

    /**
     * return boolean if the OS is from Windows 8 or Windows Server 2012 family
     * 
     * @return
     */
    public static boolean isOSFromWindows8Family() {
        return isOSFromWindows8Family(getOSName());
    }

    public static boolean isOSFromWindows8Family(String osString) {

        // Lower-cases with the default locale and looks for "windows 8" or the NT 6.2/6.3 texts.
        if (!StringUtilities.isEmpty(osString)) {
            osString = osString.toLowerCase();

            if (osString.indexOf("windows 8") >= 0 || osString.indexOf("windows nt 6.2") >= 0 || osString.indexOf("windows nt 6.3") >= 0) {
                return true;
            }
        }

        return false;
    }

    public static boolean isX64Windows() {
        return isX64WindowsOS;
    }


    /**
     * Compare 2 IPs that are in String format, support both IPV4 and IPV6.
     *
     * @param strIP1
     * @param strIP2
     * @return -1 if ip1 < ip2<br>
     * 0 if ip1 == ip2<br>
     * 1 if ip1 > ip2
     * @throws IllegalArgumentException Utility.getIpAddressAsBytes() returns null
     * byte[]
     */
    public static int compareIpStrings(String strIP1, String strIP2) throws IllegalArgumentException {

        byte[] ip1Bytes = getIpAddressAsBytes(strIP1);
        byte[] ip2Bytes = getIpAddressAsBytes(strIP2);

        if (ip1Bytes != null && ip2Bytes != null) {
            BigInteger ip1Int = new BigInteger(1, ip1Bytes);

            BigInteger ip2Int = new BigInteger(1, ip2Bytes);

            return ip1Int.compareTo(ip2Int);
        } else {
            String errorMsg = "Utiliy>> compareIPStrings: trying to compare invalid IP pair : " + strIP1 + "," + strIP2;
            logger.log(Level.WARNING, errorMsg);
            throw new IllegalArgumentException(errorMsg);
        }
    }
    
    /**
     * This method is used to compute if the specified disk has enough room.
     * @param exeDir The directory containing our executables
     * @param disk The specific disk, e.g., d: or d:\ or C:\temp
     * @param sizeRequired The number of bytes the free space has to exceed
     * @return whether there is enough disk space
     */
    public static boolean hasEnoughDiskSpace(String exeDir, String disk, long sizeRequired) {
        
        //---- 0. sanity check
        logger.log(Level.FINE, "Utiliy>> hasEnoughDiskSpace: sizeRequired=" + sizeRequired);
        if (disk == null || disk.length() < 1) {
            logger.log(Level.FINE, "Utiliy>> checkDiskSpaceInConsole: Error-> disk is invalid!");
            return false;
        }
        // double a trailing backslash so it does not escape the closing quote
        if (disk.endsWith("\\")) {
            disk = disk + "\\";
        }

        if (exeDir == null || exeDir.length() < 1) {
            logger.log(Level.FINE, "Utiliy>> hasEnoughDiskSpace: Warning-> no exe dir!");
            return false;
        }
        
        //---- 1. get free bytes
        String action = "GetDiskSpace";
        String actionParams = "\"" + disk + "\"";
        // The free space comes from the helper run by PackageUtil.runScmHelper with action
        // GetDiskSpace. Its FreeBytes property must parse as a non-negative long.
        Properties props = PackageUtil.runScmHelper(exeDir, action, actionParams);
        if (props == null) {
            logger.log(Level.FINE, "Utiliy>> hasEnoughDiskSpace: Warning-> no props returned!");
            return false;
        }
    
        String errorCode = props.getProperty("ErrorCode");
        if (errorCode == null || errorCode.length() < 1) {
            errorCode = "<unknown>";
        }
        
        String strFreeBytes = props.getProperty("FreeBytes");
        if (strFreeBytes == null) {
            logger.log(Level.FINE, "Utiliy>> hasEnoughDiskSpace: Warning-> no props returned! ErrorCode=" + errorCode);
            return false;
        }    
        // ok, strFreeBytes != null
        
        long freeBytes = -1;
        
        try {
            freeBytes = Long.parseLong(strFreeBytes);
        }
        catch(Exception ex) {
            logger.log(Level.FINE, "Utiliy>> hasEnoughDiskSpace: Error getting freeBytes info, sizeRequired=" + sizeRequired);
            logger.log(Level.FINE, "Utiliy>> hasEnoughDiskSpace: Error getting freeBytes info, error=" + ex.getLocalizedMessage());
        }
        
        logger.log(Level.FINE, "Utiliy>> hasEnoughDiskSpace: OK! freeBytes=" + freeBytes + ", sizeRequired=" + sizeRequired);
        if (freeBytes < 0) {
            // data is bogus!
            logger.log(Level.FINE, "Utiliy>> hasEnoughDiskSpace: Warning-> no props returned! strFreeBytes=" + strFreeBytes + ", ErrorCode=" + errorCode);
            return false;
        }
        logger.log(Level.FINE, "Utiliy>> hasEnoughDiskSpace: OK! freeBytes=" + freeBytes + ", sizeRequired=" + sizeRequired);
               
        // The test is strictly greater, so exactly sizeRequired free bytes is not enough.
        return (freeBytes > sizeRequired);
    }
    
    public static int parseInt(String string, int defaultValue) {
        // Returns the default for empty input or a NumberFormatException. Surrounding spaces also
        // make parseInt fail, so " 5" gives the default.
        int retValue = defaultValue; //default value which you want to return in case of any error which may occur while parsing
        if(!StringUtilities.isEmpty(string)){
            try {
                retValue = Integer.parseInt(string);
            } catch (NumberFormatException e) {
            }         
        }
        return retValue;
    }
    
    public static long parseLong(String string, long defaultValue) {
        // Same rule for long values.
        long retValue = defaultValue; //default value which you want to return in case of any error which may occur while parsing
        if(!StringUtilities.isEmpty(string)){
            try {
                retValue = Long.parseLong(string);
            } catch (NumberFormatException e) {
            }         
        }
        return retValue;
    }
    
    public static String getNumberString(String str) {
        return getNumberString(str, "0");
    }

    public static String getNumberString(String valueStr, String defaultValue) {
        // Returns valueStr only if it is all digits. Otherwise the default is checked the same
        // way, with "0" as the final fallback. For example, ("12a", "7") gives "7" and ("x", "y")
        // gives "0".
        if (valueStr == null || valueStr.trim().length() < 1) {
            return getNumberString(defaultValue);
        }
        
        char[] valueCharArray = valueStr.toCharArray();
        for (char valueChar : valueCharArray) {
            if (!Character.isDigit(valueChar)) {
                return getNumberString(defaultValue);
            }
        }
        
        return valueStr;
    }

    public static boolean delete(String path) {
        File file = new File(path);
        return delete(file);
    }

    public static boolean delete(File file) {
        // A missing path counts as deleted. Directories go through the recursive deleteDir(File).
        if (file.exists()) {
            if (file.isDirectory()) {
                return deleteDir(file);
            } else {
                return deleteFile(file);
            }
        }
        return true;
    }

    public static String getCheckSum(File file) throws NoSuchAlgorithmException, IOException {

        // Streams the file through a DigestInputStream with the default digest instance in 2 KB
        // reads and hex-encodes the result. A missing path or a directory gives null.
        String fileChecksum = null;
        DigestInputStream dis = null;
        MessageDigest digest = null;
        
        try {
            if (file.exists() && file.isFile()) {
                InputStream stream = new FileInputStream(file);
                digest = SymantecMessageDigest.getInstance();
                dis = new DigestInputStream(new BufferedInputStream(stream), digest);

                byte[] byteArray = new byte[2048];

                while (dis.read(byteArray) != -1);
            }
        } finally {
            if (dis != null) {
                dis.close();
            }
        }
        
        if (digest != null) {
            fileChecksum = Utility.toHexString(digest.digest());
        }
        return fileChecksum;
    }

    public static boolean deleteDir(File dir) {
        System.out.println("Deleting directory " + dir);
        // Depth first: each child is deleted with this same method, and for a plain file list()
        // returns null, so only dir.delete runs. The first failure stops the walk and returns
        // false, leaving the remaining entries.
        String[] children = dir.list();
        if (null != children) {
            // delete all the sub-directories and files.
            for (String element : children) {
                boolean success = deleteDir(new File(dir, element));
                if (!success) {
                    System.out.println("ERROR: Deleting directory " + dir + "\\" + element);
                    return false;
                }
            }
        }

        // at this point, dir has become empty and can be deleted.
        return dir.delete();
    }

    public static boolean isValidHostname(String hostname) {

        String regexp = "^([a-zA-Z][a-zA-Z0-9\\-\\?\\*]{0,62})([\\.]+[a-zA-Z0-9\\-\\?\\*]{0,63})*$";

        Pattern pattern = Pattern.compile(regexp);

        Matcher match = pattern.matcher(hostname);

        if (match.find()) {
            regexp = "[^\\.\\-]$";

            pattern = Pattern.compile(regexp);

            match = pattern.matcher(hostname);

            if (match.find()) {
                return true;
            } else {
                return false;
            }
        } else {
            regexp = "^([0-9][a-zA-Z0-9\\-\\?\\*]{0,62})([\\.]+[a-zA-Z0-9\\-\\?\\*]{0,63})*[^\\.\\-]$";
            pattern = Pattern.compile(regexp);

            match = pattern.matcher(hostname);
            if (match.find()) {
                regexp = "[a-zA-Z]";

                pattern = Pattern.compile(regexp);

                match = pattern.matcher(hostname);
                if (match.find()) {
                    return true;
                } else {
                    return false;
                }
            }
        }

        return false;
    }

    public static boolean isValidPort(String port) {

        boolean retVal = false;

        try {
            // The range is 0 to 65535 inclusive, so 0 passes. Spaces around the number make
            // Integer.valueOf throw, which gives false.
            if (port == null || port.trim().equals("")) {
                return retVal;
            }

            Integer portNum = Integer.valueOf(port);
            if (portNum < 0 || portNum > 65535) {
                return retVal;
            }

            // all checks pass
            retVal = true;
        } catch (NumberFormatException e) {
            retVal = false;
        }

        return retVal;

    }

    public static String formatNumberAsString(int number, int noOfDigits) {
        // Pads with leading zeros to noOfDigits using the default locale's NumberFormat, which
        // also groups digits. For example, (7, 3) gives "007" and (12345, 6) gives "012,345" in an
        // English locale.
        NumberFormat nf = NumberFormat.getInstance();
        nf.setMinimumIntegerDigits(noOfDigits);
        return nf.format(number);
    }

    public static boolean getBooleanValue(String value, Boolean defaultValue) {
        // Any non-null string decides on its own: Boolean.valueOf is true only for "true" in any
        // case and never throws. So "yes" gives false, and the default applies only to null.
        if (value != null) {
            try{
                return Boolean.valueOf(value);
            }catch(Exception ex){
                // do nothing
            }           
        }

        if (defaultValue != null) {
            return defaultValue.booleanValue();
        }

        return false;
    }

    public static String getSystemDir() {
        Process process = null;
        String comPath = null;

        // Looks for ComSpec or COMSPEC among the system properties rather than the environment. If
        // neither is set, it runs "cmd /c set", copies every NAME=value line into the system
        // properties and looks again.
        comPath = ((System.getProperty("ComSpec") == null) ? System.getProperty("COMSPEC") : System.getProperty("ComSpec"));
        if ((comPath == null) || (comPath.trim().length() == 0)) {
            InputStream is = null;
            BufferedReader reader = null;
            try {
                String[] cmd = new String[3];
                cmd[0] = "cmd";
                cmd[1] = "/c";
                cmd[2] = "set";
                process = RunCommandHandler.getInstance().getProcess(cmd);
                is = process.getInputStream();
                reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                String line = null;
                while ((line = reader.readLine()) != null) {
                    // copy every environment variable into the system properties
                    String[] pair = line.split("=", 2);
                    if ((pair != null) && (pair.length == 2) && (pair[0] != null) && (pair[0].length() > 0)
                            && (pair[1] != null) && (pair[1].length() > 0)) {
                        System.setProperty(pair[0], pair[1]);
                    }
                }
                is.close();
                process.waitFor();
            } catch (InterruptedException | IOException e) {
            } finally {
                IOUtilities.closeReader(reader);
                IOUtilities.closeInputStream(is);
                RunCommandHandler.getInstance().closeProcess(process);
            }
            comPath = ((System.getProperty("ComSpec") == null) ? System.getProperty("COMSPEC") : System.getProperty("ComSpec"));
        }

        String systemDir = null;
        if (comPath != null) {
            // Returns the directory part of the shell path, e.g. C:\Windows\system32\cmd.exe gives
            // C:\Windows\system32. A path without File.separator gives null.
            int index = comPath.lastIndexOf(File.separator);
            if (index > -1) {
                systemDir = comPath.substring(0, index);
            }
        }
        return systemDir;
    }

    public static boolean isRegToolExist() {
        String sysDir = getSystemDir();
        if (!StringUtilities.isEmpty(sysDir)) {
            return new File(sysDir + File.separator + "reg.exe").exists();
        }  
        return false;
    }

    public static String getRegFullPath() {
        // Falls back to the bare name "reg.exe" when the system directory has no reg.exe.
        // getSystemDir runs again for the full path.
        if (isRegToolExist()) {
            return getSystemDir() + File.separator + "reg.exe";
        } 
        return "reg.exe";
    }

    public static void setSystemInstallation() {
        // Boolean.getBoolean reads the system property, so these flags are process-wide and only
        // the text "true" in any case counts.
        System.setProperty("installation", String.valueOf(Boolean.TRUE));
    }
    
    public static boolean isSystemInstallation() {
        return Boolean.getBoolean("installation");
    }
    
    public static void setSystemUpgrade() {
        System.setProperty("upgrade", String.valueOf(Boolean.TRUE));
    }

    public static boolean isSystemUpgrade() {
        return Boolean.getBoolean("upgrade");
    }

    /*
     * some file names may be different for each OS, like jfxrt.jar
     * it may be jfxrt.jar or Jfxrt.jar
     */
    public static void deleteFileAnyCaseFromFolder(String file, String fullPath) {
        File pathDir = new File(fullPath);
        if (!pathDir.exists()) {
            return;
        }
        
        String[] fileNames = pathDir.list();
        if (fileNames == null || fileNames.length < 1) {
            return;
        }
        
        for (String fileName : fileNames) {
            if (fileName == null || fileName.length() <= 0) {
                continue;
            }
            
            // Only the first name equal to file, ignoring case, is deleted, and the loop then
            // stops.
            if (file.toLowerCase(Locale.ENGLISH).equalsIgnoreCase(fileName)) {                
                File toRemove = new File(fullPath, fileName);

                if (toRemove.exists()) {
                    Utility.delete(toRemove);
                }
                break;
            }
        }
    }

    /**
     * map a version onto the base version of its release line
     * for example: versions above 12.1.0.0 are treated as 12.1.0.0,
     * versions above 12.0.0.0 up to 12.1.0.0 are treated as 12.0.0.0,
     * versions above 11.0.0.0 up to 12.0.0.0 are treated as 11.0.0.0,
     * null otherwise
     */
    public static String getCorrectVersion(String version)
    {
        String retVersion = null;
        if (Utility.compareVersion(version, "12.1.0.0") > 0) 
        {
            retVersion = "12.1.0.0";
        }
        else if (Utility.compareVersion(version, "12.0.0.0") > 0)
        {
            retVersion = "12.0.0.0";
        }
        else if (Utility.compareVersion(version, "11.0.0.0") > 0)
        {
            retVersion = "11.0.0.0";
        }
        return retVersion;
    }
    
    public static long caculateTotalPages(long totalNumber, int maxNumberPerPage){
        // Ceiling division, e.g. 101 items at 20 per page give 6 pages. Inputs of zero or less
        // give 1.
        if(totalNumber <= 0 || maxNumberPerPage <= 0){
            return 1;
        }
        long testValue = totalNumber % maxNumberPerPage;
        long isResult = totalNumber / maxNumberPerPage;       
        return (testValue == 0)? isResult : isResult+1; 
    }
    
    public static String getFileNameFromPath(String filePath){
        if(StringUtilities.isEmpty(filePath)){
            return null;
        }
        // Takes the last segment, splitting on both '/' and '\', e.g. "C:\a/b\c.txt" gives
        // "c.txt". A path made only of separators gives null.
        StringTokenizer token=new StringTokenizer(filePath, "/\\");
        String fileName = null;
        while(token.hasMoreElements()){
            fileName = (String)token.nextElement();
        }
        return fileName;
    }
    
    public static boolean isFileReadable(String fileName){
        boolean result = false;
        File file = new File(fileName);
        if(file.exists() && file.canRead()){
            result = true;
        }
        return result;        
    }
    
    public static boolean isFileWritable(String fileName){
        boolean result = false;
        File file = new File(fileName);
        if(file.exists() && file.canWrite()){
            result = true;
        }
        return result;        
    }
    
    public static String getRandomIDString() {
        byte[] randomKey = new byte[256];
        try {
            // Seeds a SHA1PRNG with 20 bytes from SecureRandom.getSeed and hex-encodes 32 random
            // bytes into 64 upper-case characters.
            random = SecureRandom.getInstance("SHA1PRNG");
            byte[] seed = SecureRandom.getSeed(20);
            random.setSeed(seed);
            randomKey = new byte[32];
            random.nextBytes(randomKey);
        } catch (NoSuchAlgorithmException e1) {
            e1.printStackTrace();
        }
        
        if (randomKey == null || randomKey.length < 1) {
            // fall back.
            String id = UUID.randomUUID().toString();
            return id.substring(0, 20);
        }
        
        return Utility.toHexString(randomKey, 0, 32);
    }
    
    public static HashMap<String, String> parseURIParameters(String uri) {
        HashMap<String, String> paramMap = new HashMap<>();
        
        if (null == uri) {
            return paramMap;
        }
        
        // Splits on '&' and then on '='. Nothing is URL-decoded, later duplicates overwrite
        // earlier ones, and a name without a value gets "". For example, "a=1&b&a=3" gives {a=3,
        // b=""}. A value that itself contains '=' keeps only the text before its next '='.
        String[] paramArray = uri.split("&");
        for (String param : paramArray) {
            String [] values = param.split("=");
            if (values.length == 0) {
                continue;
            }
            
            String name = values[0];
            if (name == null || name.length() == 0) {
                continue;
            }
            
            String value = "";
            if (values.length > 1) {
                value = values[1];
            }
            
            paramMap.put(name, value);
        }
        return paramMap;
    }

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
		// The name is lower-cased with Locale.ENGLISH before searching, so "Server" in any case
		// matches.
		String vmName = System.getProperties().getProperty("java.vm.name");
		if (!StringUtilities.isEmpty(vmName))
			isServer = vmName.toLowerCase(Locale.ENGLISH).indexOf(" server ") != -1;
		return isServer;
	}

	public static boolean isSameObject(Object o1, Object o2) {
		// Null-safe equals: two nulls are equal, null against non-null is not, and otherwise
		// o1.equals(o2) decides.
		if (o1 == null)
			return (o2 == null);
		else
			return o1.equals(o2);
	}

	public static Calendar changeTimeZoneToGMTForScheduleHour(int dayOfWeek,
			int hour, int minute, Calendar from, Calendar to) {

		// dayOfWeek is 0-based with Sunday as 0, because DAY_OF_WEEK is 1-based. The fields are
		// set within from's current week and in its zone, and the instant is copied into to, whose
		// zone gives the converted fields. If the DST state of that instant differs from the DST
		// state now, from moves back seven days first.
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
		// Same setting of fields, but the DST test is made on to after the copy. If the states
		// differ, from moves back seven days, and to is cleared and set again from it.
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
		// Chinese is chosen by country: CN gives simplified, while TW, HK and SG give traditional.
		// Otherwise the default locale's language name in English is lower-cased, e.g. "german".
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

		// Inverse of encryptProfileValue: the Base64 payload ends with the 16-byte IV, which is
		// split off and used with the key derived from SHA-256. A payload shorter than 16 bytes
		// makes the array allocation throw NegativeArraySizeException.
		byte[] result = Base64Util.decode(encryptedValue);

		byte[] final_bytes = new byte[result.length - 16];
		System.arraycopy(result, 0, final_bytes, 0, final_bytes.length);

		byte[] pad_bytes = new byte[16];
		System.arraycopy(result, final_bytes.length, pad_bytes, 0, pad_bytes.length);

		Cipher cipher = SymantecCipher.getInstance("AES/CBC/PKCS5Padding");
		byte[] keyhash = getKeyHash(key);
		SecretKeySpec aesKey = new SecretKeySpec(keyhash, 0, 16, "AES");

		IvParameterSpec oIV = new IvParameterSpec(pad_bytes, 0, 16);

		cipher.init(Cipher.DECRYPT_MODE, aesKey, oIV);

		byte[] data = cipher.doFinal(final_bytes);

		return new String(data, "UTF-8");
	}

	public static String encrypt(String key, String value, String initVector)
			throws GeneralSecurityException, IOException {

		String password = null;

		// Derives the key material by mixing the UTF-8 key text with getProfileKey6 through
		// getProfileKey, then encrypts with encryptProfileValue.
		byte[] finalkey = getProfileKey(key.getBytes("UTF-8"),
				Utility.getProfileKey6());

		password = Utility.encryptProfileValue(value, finalkey, initVector);
		return password;
	}

	public static String decrypt(String key, String encryptedPassword)
			throws GeneralSecurityException, IOException {

		// Uses the same key derivation as encrypt(key, value, initVector), so a value decrypts
		// only with the key text it was encrypted with.
		byte[] finalkey = getProfileKey(key.getBytes("UTF-8"),
				Utility.getProfileKey6());
		String result = null;

		result = Utility.decryptProfileValue(encryptedPassword, finalkey);
		return result;
	}

	public static void showURL(String url) {
		// Opens the URL in the desktop browser after trimming it and removing every '^'. If the
		// desktop cannot browse, the URI is invalid, or browsing fails, URLUtility.showURL
		// receives the original text.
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
		// Measures the root of the path, not the path itself. getDiskFile climbs getParent until
		// nothing is left, so a relative path stops at its first segment.
		return getDiskFile(path).getUsableSpace();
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
		// Sums file lengths recursively. A missing path gives 0 and a plain file gives its own
		// length.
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

		// On the same drive the free space must cover the source twice, e.g. 10 GB of source needs
		// at least 20 GB free. Across drives once is enough.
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
		// The suffix test runs on the lower-cased file name; the suffix is only added here for the
		// length checks.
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

		// In ajaxswing mode the overwrite prompt is skipped and an existing file is accepted.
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
			// Encodes as UTF-8 and copies exactly limit() bytes, because the backing array can be
			// larger than the encoded content. An unpaired surrogate makes encode throw; the error
			// is printed and null is returned.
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
			// Decodes UTF-8 the same way, copying limit() chars; invalid UTF-8 is printed and
			// gives null.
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
		// Skips the two-character marker and takes length bytes' worth of hex, e.g. length 32
		// gives the 64 characters starting at index 2.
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
		// Fresh random bytes from a new SecureRandom, 32 of them, matching DEFAULT_SALT_LENGTH.
		byte randomBytes[] = new byte[32];
		SecureRandom secureRandom = new SecureRandom();
		secureRandom.nextBytes(randomBytes);
		return randomBytes;
	}

	public static byte[] generateRandomSaltBytes(int saltLengthInBytes) {
		// A negative length throws NegativeArraySizeException, and 0 gives an empty salt.
		byte randomBytes[] = new byte[saltLengthInBytes];
		SecureRandom secureRandom = new SecureRandom();
		secureRandom.nextBytes(randomBytes);
		return randomBytes;
	}

	public static String calculatePKDBF2Hash_DefaultSaltLengthDefaultWorkFactor(
			String input) {
		// Uses 20000 iterations and a 16-byte salt. The argument order here is work factor, then
		// salt length.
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
				// Example: a 16-byte salt gives 32 hex characters, written as "032". Work factor
				// 20000 has five digits, written as "5" and then "20000". So the record is "032" +
				// salt + "520000" followed by the 128 hex characters of the 512-bit hash.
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
		// PBKDF2 with HMAC-SHA512 over the input characters, using the given salt and iteration
		// count, with 512 bits of output, hex-encoded to 128 upper-case characters.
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
		// Parses the record written by calculatePKDBF2Hash_CustomSaltLengthCustomWorkFactor after
		// a two-character version marker, re-hashes input with the stored salt and work factor,
		// and compares the hex strings.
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
		// The typed password is replaced by the upper-case hex SHA-1 of adminName followed by the
		// password before the PBKDF2 comparison.
		String sha1Hash = getSHA1HashForPassword(adminName, input);
		return isEqualPKDBF2Hash(sha1Hash, previousPKDBF2Hash);
	}

	public static String getSHA1HashForPassword(String adminName,
			String password) {
		String pwdHash = null;
		try {
			// Uses the default-charset bytes of adminName + password, and returns null on any
			// failure.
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

		// Puts the consoleusecase system property into the caller's table when it is set, so the
		// table is changed. It then builds the sorted key=value text, hashes it with a fresh
		// random salt, and AES-encrypts the result. The key is the hex SESSION_KEY property when
		// present, otherwise the default key; SESSION_KEY must decode to 16 bytes, or the result
		// is null. Because the salt is random, two calls on the same table give different
		// signatures.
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
		// URL paths ending in "php" or "dll", with or without a dot, are exempt. Every other path,
		// including an empty one, needs a signature. A malformed URL throws MalformedURLException.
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
		// Both arguments are hex text and are decoded to bytes first, unlike hashString, which
		// hashes the UTF-8 bytes of text.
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
	
	/**
	 * Turns the text into UTF-8 bytes; null input gives null.
	 */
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

		// The output is "01", then the salt hex, then hex(SHA-256(salt followed by
		// SHA-256(input))). With a 32-byte salt that is 2 + 64 + 64 = 130 characters.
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
		return markerString + saltString + inputString;
	}


	public static String getRequestStringToBeHashed(
			Hashtable<String, Object> testTable) {
		// Keys are sorted so the same table always gives the same text, whatever the Hashtable's
		// internal order, e.g. {b=2, a=1} gives "a=1,b=2". Values are written with their toString.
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

    public static String getEmbeddedDbServerName() {
    	String dbServerName = "localhost";
    	String hostName = null;
    	
    	// If the host-name lookup fails, the name stays "localhost"; otherwise a fixed prefix is
    	// put before the host name.
    	try {
    		hostName = InetAddress.getLocalHost()
    				.getHostName();
    	} catch (UnknownHostException ex) {
    		System.out.println("getEmbeddedDbServerName>> Exception while getting hostname: "
    				+ ex.toString());
    	}
    	
    	if (hostName != null) {
    		dbServerName = "SEPM_" + hostName;
    	}
    	return dbServerName;
    }
    
	public static void exitSystem(int exitCode)
	{
	    System.exit(exitCode);
	}
	
	public static boolean isIntegerEquals(Integer first, Integer second){
		// Null-safe value comparison: two nulls are equal, and one null against a value is not.
		if((first == null && second == null))return true;
		if((first == null || second == null))return false;
		else {
			return (first.intValue() == second.intValue());
		}
	}
	
	public static boolean isBooleanEquals(Boolean first, Boolean second){
		
		if((first == null  && second == null)) return true;
		if((first == null  || second == null)) return false;
		else {
			return (first.booleanValue() == second.booleanValue());
		}
	}	

    /**
     * 
     * set SymQual Install and Data Folder to registry on Windows
     * 
     * @param exeDir
     * @param installFolder
     * @param dataFolder
     * 
     * @return
     */
    public static boolean setRegistryValueForSymQual(String exeDir, 
    		String installFolder, String dataFolder) {
    	logger.log(Level.FINE, "Utiliy>> setRegistryValueForSymQual: " +
    			"installFolder=" + installFolder + ", dataFolder=" + dataFolder);
    	
    	// Passes both folders, quoted, to the helper action SetRegistryForSymQual. Any returned
    	// properties count as success; their contents are not examined.
    	if (StringUtilities.isEmpty(installFolder) || 
    			StringUtilities.isEmpty(dataFolder)) {
    		return false;
    	}
    	if (StringUtilities.isEmpty(exeDir)) {
    		logger.log(Level.SEVERE, "Utiliy>> setRegistryValueForSymQual: " +
        			"Warning-> no exe dir!");
    		return false;
    	}
    	
       	String action = "SetRegistryForSymQual";
    	String actionParams = "\"" + installFolder + "\" " + "\"" + dataFolder + "\"";
    	Properties props = PackageUtil.runScmHelper(exeDir, action, actionParams);
    	if (props == null) {
			logger.log(Level.SEVERE, "Utiliy>> setRegistryValueForSymQual: " +
					"Warning-> no props returned!");
    		return false;
    	}
		logger.log(Level.FINE, "Utiliy>> setRegistryValueForSymQual: OK!");
    	return true;
    }    
    
    //Compares two JVM sizes with the same prefix and returns their difference.
    public static int compareJVM (String jvm1, String jvm2) throws Exception{
    	
    	int result = 0;
        String jvmPrefix = "-Xmx";
    	
    	// The prefix comes from jvm1, and jvm2 is rejected only if it holds the other prefix. The
    	// last character is taken as the unit and dropped without conversion, so both values must
    	// use the same unit. Example: "-Xmx1024m" against "-Xmx512m" gives 512.
    	if (jvm1.indexOf("-Xms") >= 0) {
    	   jvmPrefix = "-Xms";
    	   if (jvm2.indexOf("-Xmx") >= 0) {
    		   throw new Exception("Need both parameter starts from same prefix -Xms or -Xmx!");		  
    	   }	
    	} else if (jvm1.indexOf("-Xmx") >= 0) {
    	  jvmPrefix = "-Xmx";
    	  if (jvm2.indexOf("-Xms") >= 0) {	   
    		  throw new Exception("Need both parameter starts from same prefix -Xms or -Xmx!");		  
    	  }	
    	} else {
    		throw new Exception("Need both parameter starts from same prefix -Xms or -Xmx!");		  
    	}

    	int intJvm1 = Integer.parseInt(jvm1.substring(jvmPrefix.length(),jvm1.length()-1));
    	int intJvm2 = Integer.parseInt(jvm2.substring(jvmPrefix.length(),jvm2.length()-1));
    	result = intJvm1 - intJvm2;
     	return result;
    }
    
    private static boolean initIsX64WindowsOS() {
// Check whether the host is 64-bit Windows even if the java process is 32-bit
    	boolean is64bitOS = false;
        // PROCESSOR_ARCHITEW6432 is checked first because Windows sets it for 32-bit processes on
        // a 64-bit system, where PROCESSOR_ARCHITECTURE reports x86. Without either variable, for
        // example outside Windows, the result is false.
        String[] envVars = { "PROCESSOR_ARCHITEW6432", "PROCESSOR_ARCHITECTURE" };

        for (String envVar : envVars) {
            String osArch = System.getenv(envVar);

            if (osArch != null) {
                // Either "AMD64" or "x64" marks a 64-bit OS
            	is64bitOS = osArch.equalsIgnoreCase("AMD64") || osArch.equalsIgnoreCase("x64");
            	if (is64bitOS) return is64bitOS;
            }
        }
        
        return is64bitOS;
    }
    
    public static boolean isHidSupported(String productVersion) {
    	boolean result = false;
    	// Each feature test compares the product version, with build numbers stripped, against a
    	// fixed minimum. Example: 14.2.5323.2000 strips to 14.2.2000, and 14.0.0.1000 strips to
    	// 14.0.1000.
    	if(compareVersion(productVersion,"14.0.0.1000", true) >= 0) {
    		result = true;
    	}
    	return result;
    }
    
    public static boolean isLowBandwidthSupported(String productVersion) {
    	boolean result = false;
    	if(compareVersion(productVersion,"14.0.0.1000", true) >= 0) {
    		result = true;
    	}
    	return result;
    }
    
    public static boolean isWtrSupported(String productVersion) {
    	if(compareVersion(productVersion,"14.0.0.1100", true) >= 0) {
    		return true;
    	}
    	return false;
    }
    
    public static boolean isTDADSupported(String productVersion) {
    	// Example: 14.2.5323.2000 strips to 14.2.2000, which is at least the stripped minimum
    	// 14.2.1000, so the feature is supported.
    	if(compareVersion(productVersion,"14.2.0.1000", true) >= 0) {
    		return true;
    	} else {
    		return false;
    	}
    }
    
    public static boolean isPepSupported(String productVersion) {
    	boolean result = false;
    	if(compareVersion(productVersion,"14.0.0.0", true) >= 0) {
    		result = true;
    	}
    	return result;
    }

	public static boolean isMemSupported(String productVersion) {
		boolean result = false;
		if(compareVersion(productVersion,"14.0.0.1000", true) >= 0) {
			result = true;
		}
		return result;
	}
    
    public static boolean isMac(String osType) {
    	if (osType == null) return false;
    	
    	boolean isMac = false;
    	
    	// Exact text match, ignoring case, against a fixed comma-separated list of numeric codes;
    	// trim removes the space before the first code.
    	StringTokenizer st = new StringTokenizer(" 269091840,269092096,269092352,269092608,269092864,269093120,269093376,269093632,269093888,269094144,269094400,269094656,269094912", ",");
    	String eachVal = "";
    	
       	while(st.hasMoreTokens()) {
    		eachVal = st.nextToken().trim();
    		if (osType.equalsIgnoreCase(eachVal)) {
    			isMac = true;
    			break;
    		} else {
    			isMac = false;
    			continue;
    		}
    	}
    	
    	return isMac;
    }
    
    public static boolean isLinux(Integer osType) {
    	if (osType == null) return false;
    	
    	// A bit test: the type counts as Linux when its bits selected by LINUX_OS_BIT_AND equal
    	// LINUX_OS_ALL.
    	return ((ActionConstants.LINUX_OS_BIT_AND.intValue() & osType.intValue()) == ActionConstants.LINUX_OS_ALL.intValue());
    }

	public static String getIpAddressLiteral(byte[] addressInBytes)
	{
		if ( (addressInBytes == null) || (addressInBytes.length == 0) )
		{
			return null;
		}	

		if ((addressInBytes.length != 4) && (addressInBytes.length != 16))
		{
			logger.log(Level.SEVERE,
					String.format("getIPAddressLiteral: can not convert given byte array to IP address literal : [%s] in hexString (Is it 4 or 16 bytes data ?)", toHexString(addressInBytes)));
			return null;
		}

		try {
			return InetAddress.getByAddress(addressInBytes).getHostAddress();
		} catch (UnknownHostException e1) {
			logger.log(Level.SEVERE,
					String.format("getIPAddressLiteral: can not convert given byte array to IP address literal : [%s] in hexString",  toHexString(addressInBytes)));
			e1.printStackTrace();

			return null;
		}

	}
		

    /**
     * getIPAddressAsBytes is a smart method to convert IP address literal(IPv4/v6) to byte array
     * <pre>
     * This method can handle 
     *     IP address literal(IPv4): "x.x.x.x" (Eg : [192.168.56.54]
     *     IP address literal(IPv6): "fe80::6d74:95bc:35f9:612e%16" (Eg : [FE80:0000:0000:0000:6D74:95BC:35F9:612E%16]
     * </pre>
     *     
     * @param addressLiteral
     * @return byte array of IP address    
     */	
	public static byte[] getIpAddressAsBytes(String addressLiteral)
	{


		if (null == addressLiteral)
		{
			logger.log(Level.FINE, "getIPAddressAsBytes: null IP address string literal");
			
			return null;
		}

		//For IPv6 case : IP address literal(IPv6): "fe80::6d74:95bc:35f9:612e%16" (Eg : [FE80:0000:0000:0000:6D74:95BC:35F9:612E%16]), we need to remove "%16" from IP address portion for converting to byte array
		String ipLiteral = addressLiteral;
		if (ipLiteral.indexOf("%") >= 0) 
		{
			ipLiteral = ipLiteral.substring(0, ipLiteral.indexOf("%"));
		}

		// Validating first means only literals reach getByName, so no DNS lookup takes place.
		// Bracketed input such as "[::1]" fails here and gives null.
		if (!InetAddressValidator.getInstance().isValid(ipLiteral))
		{
			logger.log(Level.FINE, String.format("getIPAddressAsBytes: invalid IP address string literal : [%s]", ipLiteral));
			return null;
		}
		try
		{
			return InetAddress.getByName(ipLiteral).getAddress();
		}
		catch (UnknownHostException ex)
		{
			logger.log(Level.SEVERE, String.format("getIPAddressAsBytes: invalid IP address string literal : [%s] : InetAddress.getByName() failed", addressLiteral) );
			ex.printStackTrace();
			
			return null;
		}

	}

	public static byte[] getIpAddressAsBytesFromLogEntryStr(String ipAddress) 
	{
		//A plain number is an IPv4 address in long form
		if ( ! ipAddress.contains(".") && ! ipAddress.contains(":"))
		{
			ipAddress = getIPString(Long.parseLong(ipAddress));
		}
		
		return getIpAddressAsBytes(ipAddress);
	}
	
	/**
	* Converts subnet mases (in string form) to their equivalent CIDR format. 
	* 
	* @param subnetMaskString  A subnet mask in 255.0.0.255 format.
	*  
	* @return An int denoting the number of 1's in the bitwise number. 
	*/
	public static int convertNetmaskToCidr( String subnetMaskString ) 
	{
		if (subnetMaskString == null) 
		{
			logger.log(Level.FINE, "Utiliy>> convertNetmaskToCIDR: Warning-> invalid netmask string : null");
			
	           return 0;
		}
		
		// A bare number from 0 to 128 is taken as a prefix length already and returned as it is.
		if (subnetMaskString.matches("^\\d+$"))
		{
			if ((Integer.parseInt(subnetMaskString) >= 0) && (Integer.parseInt(subnetMaskString) <= 128))
			{
				return Integer.parseInt(subnetMaskString);
			}
		}
		try
		{
			InetAddress netmask = InetAddress.getByName(subnetMaskString);

			byte[] netmaskBytes = netmask.getAddress();
			int cidr = 0;
			boolean zero = false;
			for(byte b : netmaskBytes) 
			{
				int mask = 0x80;
				for(int i = 0; i < 8; i++) 
				{
					int result = b & mask;
					if( result == 0){
						zero = true;
					} else if(zero) 
					{
						logger.log(Level.SEVERE , "Utiliy>> convertNetmaskToCIDR: Warning-> invalid netmask string : " + subnetMaskString);
						return 0;
					} else 
					{
						cidr++;
					}
					mask >>>= 1;
				}
			}
			return cidr;

		} catch (UnknownHostException ex)
		{
			logger.log(Level.SEVERE, "Utiliy>> convertNetmaskToCIDR: Warning-> invalid netmask string : " + subnetMaskString);
			ex.printStackTrace();
			
			return 0;
		}
	}

	/**
	* Converts a CIDR prefix length to its equivalent IPv4 subnet mask. 
	* 
	* @param cidr An int denoting the number of 1's in the bitwise number. 
	*  
	* @return subnet mask in 255.0.0.255 format.
	*/
	public static String convertCidrToNetmask( int cidr ) 
	{
		if (cidr < 0 || cidr > 32)
		{
			logger.log(Level.SEVERE , "Utiliy>> convertCIDRToNetmask: Warning-> invalid CIDR : " + cidr);
			return null;
		}

		// 0 is handled here because getIPStringEx prints the value 0 as empty text.
		if (cidr == 0) 
		{
			return "0.0.0.0";
		}

		long max = 0xffffffffl; //2^32 -1 
		// Example for cidr 20: 2^12 - 1 = 4095 is subtracted from 0xffffffff, giving 4294963200,
		// which prints as 255.255.240.0.
		long substractingValue = ((long) Math.pow(2, (32 - cidr))) -1; //2^(32 - CIDR) - 1

		long numericIp = max - substractingValue;

		return getIPStringEx(numericIp);
	}	
	
	public static boolean isLinkLocalAddress(String ip) {
		if (ip == null)
			return false;

		// Plain prefix test: any text starting with "fe80", in any case, counts.
		if (ip.toUpperCase().startsWith("FE80")) {
			return true;
		}

		return false;
	}

	/**
	 * If the value passed is IPv6 address, we will try to shorten it. If the
	 * value is not IPv6, it will return as is.
	 * 
	 * @param value
	 * @return Shortened IPv6 or the value as provided
	 */

	public static String shortenIfIpv6Address(String value) {		
		// Only valid IPv6, brackets allowed, is shortened; all other text is returned unchanged.
		if (isValidIpv6Address(value)) {
			value = shortenIpv6Address(value);
		}		
		
		return value;
	}
	
	/**
	 * Return shortened form of IPv6 address, if IPv6 address is represented in a long form. 
	 * @param ip
	 * @return shortened IPv6 address if the IPv6 address is in long form. Else, the parameter IPv6 address is returned as is.
	 */
	public static String shortenIpv6Address(String ip) 
	{
		// The non-short-circuit '|' evaluates both sides, but "".equals(null) is simply false, so
		// null input is still returned safely.
		if (null == ip | "".equals(ip))
		{
			return ip;
		}
		
		if (ip.contains(".") && ! ip.contains(":"))
		{
			// IPv4 address is passed
			return ip;
		}

		if (ip.contains("::")  && ip.contains(".")){
			//Mixed IPv6 address is passed (Ex: ::FFFF:x.x.x.x)
			return convertMixedIptoPureIpv6(ip);
		}
		
		// Text that already contains '::' is returned as given, without lower-casing or removing
		// zeros.
		if(ip.contains("::")){
			return ip;
		}
		
		// covert to lower case
		ip = ip.toLowerCase();
		// remove leading zeros (or all zeros for that matter)
		
		ip = ip.replaceAll("(^|[^0-9a-f])0+([0-9a-f])", "$1$2");

		
		if (ip.contains(".")){
			ip = convertMixedIptoPureIpv6(ip);
		}
				
		//Gets index of longest chain of zero bytes and replaces with :: if length is >2
		ip = replaceLongestChainOfZeroBytes(ip);
		return ip;
	}

	private static String convertMixedIptoPureIpv6(String ip) {
		
		String[] ipAddrBlocks = ip.split(":");
		String ipv4Block = ipAddrBlocks[ipAddrBlocks.length - 1]; //Last 2 blocks in Mixed IPv6 format
		String last2BlocksInHex = "";
		
		try {
			Inet6Address inetAddress = (Inet6Address)Inet6Address.getByName(("::"+ipv4Block));
			String[] mixedModeLast2BytesArray = inetAddress.toString().split(":");
			
			if(ipAddrBlocks[ipAddrBlocks.length - 2].equals("") && mixedModeLast2BytesArray[6].equals("0")){
				last2BlocksInHex = (mixedModeLast2BytesArray[7]);
			}
			else {
				last2BlocksInHex = (mixedModeLast2BytesArray[6] + ":" + mixedModeLast2BytesArray[7]);
			}
			ip = ip.replace(ipv4Block, last2BlocksInHex);
		} catch (UnknownHostException ex) {
			logger.log(Level.SEVERE, "utility>>convertMixedIptoPureIpv6>>Invalid IPv6 address."+ex.getMessage());	
		}
		return ip;
	}

	private static String replaceLongestChainOfZeroBytes(String ip) {
		// Finds the longest run of ":0" pairs, counting a leading "0" as one pair. A run longer
		// than one group is replaced with ':' or '::' so that exactly one '::' results. Example:
		// "2001:db8:0:0:0:0:0:1" becomes "2001:db8::1".
		int index = 0;
		int maxLength = 0;
		int ipLength = ip.length();
		for (int i = 0; i < ipLength; i++) {
			int tempIndex = i;
			int tempLength = 0;
			if(i==0){
				if (ip.charAt(0) == '0') {
				    tempLength += 2;
					i++;
				}		
			}

			for (; (i < ipLength - 1)
					&& ":0".equals(ip.substring(i, i + 2)); i += 2) {
				tempLength += 2;		
			}
			
			if (maxLength < tempLength) {
				maxLength = tempLength;
				index = tempIndex;				
			}
		}
		if (maxLength > 2){
			// IP address is shorter if :: used instead of :0:0 We must know
			// which :0 to replace
			// since regex must end with :0 to be replaced,

			if (index > 0 && index + maxLength < ip.length()) {
				ip = ip.replaceFirst(ip.substring(index, index + maxLength),":");
			} else if (index ==0 && maxLength > ip.length()){
				ip = ip.replaceFirst(ip.substring(index, maxLength - 1), "::");
			}
			else 
			{
					ip = ip.replaceFirst(ip.substring(index, index + maxLength),"::");
			}
		}
		return ip;
				
	}
	
	public static boolean isValidSubnetMaskorCidr(String ipValue, String mask) {		
		
		InetAddressValidator ipValidator = InetAddressValidator.getInstance();
		try
    	{
    		if (ipValidator.isValidInet4Address(ipValue))
    		{    			
    			if (ipValidator.isValidInet4Address(mask))
    			{
    				if(convertNetmaskToCidr(mask) != 0){
    					return true;
    				} 
    			}
    			else if( ( (Integer.parseInt(mask)) > 0) && ( (Integer.parseInt(mask)) <= 32) ){
    				return true;
    			}
    		}
    		else if (ipValidator.isValidInet6Address(ipValue)){
    			
    			if (ipValidator.isValidInet6Address(mask))
    			{
    				if(convertNetmaskToCidr(mask) != 0){
    					return true;
    				} 
    			}
    			else if( ( (Integer.parseInt(mask)) > 0) && ( (Integer.parseInt(mask)) <= 128) ){
    				return true;
    			}
    		}
    	}catch(NumberFormatException ex){
			return false;
		}
		return false;
	}
	
	/**
	 * Checks whether the provided IP is TEREDO IP or not.
	 * 
	 * @param ip
	 * @return true if its TEREDO IP.
	 */
	public static boolean isTeredoIp(String ip) {
		// Plain text prefix test against the same value as TEREDO_ADDRESS_PREFIX.
		if (StringUtilities.isEmpty(ip))
			return false;

		if (ip.startsWith("2001:0:"))
			return true;
		else
			return false;
	}
	
	
	public static boolean isValidIpv6Address(String ip){
		if(StringUtilities.isEmpty(ip)){
			return false;
		}
		ip = checkAndRemoveBrackets(ip);	//Brackets added for Ipv6
		return InetAddressValidator.getInstance().isValidInet6Address(ip);
	}
	
	
	/**
	 * Validate private Key file (.pfx extension) by opening it using 
	 * password. 
	 * @param storeInputStream
	 * @param storePass
	 * @return
	 */
	public static boolean validatePfx(InputStream storeInputStream, char[] storePass) {
				
		KeyStore p12KeyStore = null;
		
		try {
			// Opens the stream as a PKCS12 store with the given password. A wrong password makes
			// load throw, which is reported as false. The stream is left open for the caller.
			p12KeyStore = KeyStore.getInstance("PKCS12");
		} catch (KeyStoreException e1) {
			return false;
		}
		
		try {
			p12KeyStore.load(storeInputStream, storePass);
		} catch (IOException ex) {
			logger.log(Level.FINEST, "Error in validating Keystore file.");
			return false;
		} catch (GeneralSecurityException ex) {
			return false;
		}
		
		Enumeration<String> aliases = null;
		
		try {
			aliases = p12KeyStore.aliases();
		} catch (KeyStoreException e1) {
			return false;
		}
		
		String pkeyName = null;
		// Only the first key entry is used, and its private key must be recoverable with the same
		// password as the store.
		while (aliases.hasMoreElements()) {
			String element = aliases.nextElement();
			try {
				if (p12KeyStore.isKeyEntry(element)) {
					pkeyName = element;
					break;
				}
			} catch (KeyStoreException e) {
				return false;
			}
		}
		
		
		if (pkeyName == null) {
			return false;
		}
		
		PrivateKey privateKey = null;			
		
		try {
			privateKey = (PrivateKey) p12KeyStore.getKey(pkeyName, storePass);
		} catch (UnrecoverableKeyException e) {
			
			return false;
		} catch (KeyStoreException e) {
			
			return false;
		} catch (NoSuchAlgorithmException e) {
			return false;
		}
		
		if(privateKey == null) {
			return false;
		}

		return true;
	}
	
	public static boolean passwordMatchesAgainstHash(String dbPasswordHash, String password, String adminName) {
		boolean passwordMatch = false;
		if (dbPasswordHash != null) {
			// The two-character marker chooses what goes into the PBKDF2 check: for "02" the
			// default-digest hash of the password, for "01" the SHA-1 of adminName plus password,
			// for "03" the password itself. Unknown markers and a null hash give false.
			if (dbPasswordHash.startsWith("02")) {
				passwordMatch = isEqualPKDBF2HashWithMD5Seed(password, dbPasswordHash);
			} else if (dbPasswordHash.startsWith("01")) {
				passwordMatch = isEqualPKDBF2HashwithSHA1Seed(adminName, password, dbPasswordHash);
			} else if (dbPasswordHash.startsWith("03")) {
				passwordMatch = isEqualPKDBF2Hash(password, dbPasswordHash);
			}
		}
		return passwordMatch;
	}
	
	public static byte[] convertInputStreamToBytes(InputStream is, int size, boolean closeInputStream)  {
		if (is == null) 
		{
			return null;
		}
		
	    ByteArrayOutputStream bos = null;
	    int bytesRead = 0;
	    
	    try {
		    // size only sets the starting capacity of the buffer. The stream is read to its end
		    // while its monitor is held, and the finally block closes it. A read failure gives
		    // null, and an empty result is logged and returned as an empty array.
		    if (size <= 0)
		    {
		        bos = new ByteArrayOutputStream();
		    }
		    else
		    {
		        bos = new ByteArrayOutputStream(size);
		    }
		    
		    int intBufferSize = 1024;
		    byte[] buffer = new byte[intBufferSize];
	
		    synchronized (is)
		    {
		        while( (bytesRead = is.read(buffer)) != -1 )
		        {
		            bos.write(buffer, 0, bytesRead);
		        }
		    }

	    }  catch (Throwable ex) {
	    	
	    	ex.printStackTrace();
	    	
	    	return null;
	    } finally {
	    	IOUtilities.closeInputStream(is);		    
	    	IOUtilities.closeOutputStream(bos);		    
	    }
	    
	    byte[] bytes = bos.toByteArray();
	    
	    if ((bytes== null) || (bytes.length < 1))
	    {
	         logger.log(Level.INFO, "convertInputStreamToBytes: Error-> no data, input size=" + size);
	    }
	    else
	    {      
	    	  logger.log(Level.INFO, "convertInputStreamToBytes: size=" + bytes.length + ", input size=" + size);
	    }
	    
	    return bytes;
	}
	
	public static String checkAndAddBrackets(String hostName){
		/*
		 * Any IP address containing ":" means it is IPv6
		 * IPv6 address is expected with brackets around it
		 * Adding brackets to IPv6 address if not provided
		 */
		if (hostName != null && hostName.contains(":") && !hostName.startsWith("[") && !hostName.endsWith("]")) { //Added for IPv6 address
			// Example: "fe80::1" becomes "[fe80::1]". Text without ':' or already bracketed is
			// left as it is.
			hostName = "[" + hostName + "]";
		}
		return hostName;
	}
	
	public static String checkAndRemoveBrackets(String hostName){	
		// Brackets are removed only when the text contains ':', so "[host]" is kept as it is.
		if (hostName != null && hostName.startsWith("[") && hostName.endsWith("]") && hostName.contains(":")) {
			hostName = hostName.substring(1,hostName.length()-1);
		}		
		return hostName;
	}
	
	/**
	 * this function strips the SymantecClientSecurity_EnUs_ from the beginning of the file name
	 * @param filename
	 * @return
	 */
	public static String getOriginalFilename(String filename)
	{
		// Drops everything up to and including the second '_', e.g. "A_B_setup.exe" gives
		// "setup.exe". A name with fewer than two underscores, or one starting with '_', is
		// returned unchanged.
		int index = filename.indexOf("_");
			
		if (index != -1 && index > 0) {
			index = filename.indexOf("_",index + 1);
			
			if (index != -1 && index > 0) {
				return filename.substring(index + 1);
			}
		}
		
		return filename;	
	}
	
	/**
	*This method takes an Version e.g. 14.2.0.1000 and outputs 
	*a formatted version i.e. 14.2 RU/MP Build BuildNo
	*param stringversion : version string
	*return String: A string containing 14.2 RU/MP Build BuildNo
	*/
	public static String getFormattedClientVersion(String rawVersion, boolean ignoreBuildNumber )
	{
		StringBuffer finalVersion = new StringBuffer();
		String version = "14.2.0.1000";
		
		// Versions below 14.2.0.1000, compared in full with build numbers, are returned unchanged,
		// as are versions without exactly four parts.
		if(Utility.compareVersion(rawVersion, version) < 0)
		{
			return rawVersion;
		}
		else
		{
			int count = 0;
			StringTokenizer st = new StringTokenizer(rawVersion, ".");// take the representation from passed version
			//if version does not contains 4 tokens return the version as it is.
			if(st.countTokens() != 4)
			{
				return rawVersion;
			}
			String majorVersion = null;
			String minorVersion = null;
			String buildNo = null;
			String ruType = null;
			while(st.hasMoreTokens()){
				switch(count){
					case 0: majorVersion = st.nextToken();
							count++;
							break;
							
					case 1: minorVersion = st.nextToken();
							count++;
							break;
					case 2: if(ignoreBuildNumber){
							  st.nextToken(); //to discard Build No
							  buildNo = "";
							}else{
								String s = MessageResources.getInstance().getString("com.ralrora.scm.util.util", "Utility.build");
								buildNo = s + " " + st.nextToken();
							}
							
							count++;
							break;
							
					case 3: ruType = st.nextToken();
							ruType = getRUVersion(ruType);
							count++;
							break;
							
				default: logger.log(Level.INFO,"leftover tokens in getFormattedClientVersion");
							break;
					}
			}
		
			// Example: 14.2.5323.2000 gives "14.2 RU2 " followed by the localized build label and
			// " 5323". With ignoreBuildNumber the text ends in a trailing space.
			finalVersion.append(majorVersion).append(".").append(minorVersion).append(" ").append(ruType).append(" ").append(buildNo);
			return finalVersion.toString();	
		}
	}
	
	
	/**
	*This method maps a meaningfull ru verision to a Ru versiom. E.g. 1200 is RU1 MP2. This method will map it tp RU1 MP2.
	* excepction case will be 0000 in that case it will return empty string.
	*
	* @param ruType. a Single RU Name.
	*
	* @return String:RU_NameMP_Name.
	*/
	public static String getRUVersion(String ruType)
	{
		/*exception case.*/
		if(ruType == null || ruType.strip().length() != 4)
		{
			return ruType;
		}
		// The first digit gives the RU number and the second the MP number; the last two digits
		// are not used. For example, "1200" gives "RU1 MP2" and "0100" gives " MP1" with a leading
		// space. A non-digit in the first two places makes parseInt throw.
		ruType = ruType.strip();
		if(ruType.equals("0000"))
		{
			return "";
		}
		//TODO Get this RU and MP number from the resource bundle.
		char[] ruTypeChar = ruType.toCharArray();
		
		int ruVersion = Integer.parseInt(String.valueOf(ruTypeChar[0]));
		
		if(ruVersion != 0)
		{
			ruType = "RU" + ruVersion;
		}
		else
		{
			ruType = "";
		}
		
		
		int mpVersion = Integer.parseInt(String.valueOf(ruTypeChar[1]));
		
		if(mpVersion  != 0)
		{
			ruType += " MP" + mpVersion;
		}
		
		return ruType;
		
	}
	
	public static boolean isURLReputationSupported(String productVersion) {
		if(compareVersion(productVersion, "14.3.0.0000", true) >= 0) {
			return true;
		} else {
			return false;
		}
	}
	
	public static String getVersion(String packageName)
	{
		// Joins every four-part numeric match with no separator, e.g. "pkg_14.2.5323.2000.zip"
		// gives "14.2.5323.2000". No match gives an empty string.
		Matcher m = versionPattern.matcher(packageName);
		String version = "";
		while(m.find())
		{
			version = version +(m.group());
		}
		return version;
	}
}
