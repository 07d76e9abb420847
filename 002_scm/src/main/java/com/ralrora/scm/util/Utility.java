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

public class Utility {
    private static volatile String[] days_of_week = null;

    public static final String AVMAN_FILE_NAME_GROUP_KEYS = "-AGENTID-";

    public static final String AES_128_PREFIX = "{V01}";

    private static Object lockDayOfWeek = new Object();
    private static SecureRandom random = null;

    /**
     * Matches four dot-separated decimal number groups such as 14.3.0.1.
     */
    private static final Pattern versionPattern = Pattern.compile("(\\d+\\.\\d+\\.\\d+\\.\\d+)");

    private static final int SEED_LENGTH = 20;

    public final static int SECURE_KEY_LENGTH = 32;

    private static final String DEVICE = "Java";

    private static final String RANDOM_TRANSFORMATION = "SHA1PRNG";

    private static final String SERVER_MODE = " server ";

    private static final String CDWTOUR_EE = "SEPEE_CDWTour";

    private static final String CDWTOUR_SBE = "SEPSBE_CDWTour";

    private static final Object outLockObj = new Object();

    private static final Object inLockObj = new Object();
    private static final Object readFileLockObj = new Object();

    private static final int DEFAULT_SALT_LENGTH = 32;
    private static final byte MARKER_SHA256_SALT256 = 0x1;
    private static final int  MARKER_CHAR_LENGTH = 2;

    public static final int PKDBF2_SALT_LENGTH_STRING_LENGTH = 3;
    public static final int PKDBF2_WORKFACTOR_LENGTH_STRING_LENGTH = 1;
    private static final int PKDBF2_DEFAULT_KEY_LENGTH_IN_BITS = 512;
    public static final int DEFAULT_PKDBF2_WORKFACTOR = 20000;
    public static final int DEFAULT_PKDBF2_SALTLENGHTH_INBYTES = 16;

    public static final int MARKER_LENGTH = 2;
    public static final String MARKER_SHA1_SEED = "01";
    public static final String MARKER_MD5_SEED = "02";
    public static final String MARKER_PLAINTEXT_SEED = "03";
    public static final int MD5_LENGTH = 32;
    public static final int SHA1_LENGTH = 40;

    /**
     * Computed once at class initialisation and never recomputed.
     */
    private static final boolean isX64WindowsOS = initIsX64WindowsOS();
     private static final String TEREDO_ADDRESS_PREFIX = "2001:0:";
    public static final String OPENING_SQUARE_BRACKET = "[";
    public static final String CLOSING_SQUARE_BRACKET = "]";
    private static final String IPV4_DELIMITER = ".";
    public static final String IPV6_DELIMITER = ":";
    public static final int USERNAME_MINLENGTH = 6;
    public static final int USERNAME_MAXLENGTH = 64;
    public static final int PASSWORD_MINLENGTH_SQL_SERVER_2008 = 8;
    public static final int PASSWORD_MINLENGTH = 6;
    public static final int PASSWORD_MAXLENGTH = 256;
    public static final int DEFAULT_PASSWORD_AGE_DAYS = 90;
    public static final int DEFALUT_EE_PASSWORD_AGE_DAYS = 60;
    public static final int NOT_AUTHORIZED = 1;
    public static final int FULL_AUTHORIZED = 0;
    public static final int CUSTOM_AUTHORIZED = 2;
    public static final int NO_ACCESS = 1;
    public static final int READ_ONLY = 2;
    public static final int FULL_ACCESS = 0;
    /**
     * One hour.
     */
    public static final long DURATION_FOR_LINK_EXPIRE = 60 * 60 * 1000;
    public static final int RETRY_TIMES_WITIN_TIMEOUT_INTERVAL = 3;
    /**
     * Ten minutes.
     */
    public static final long DURATION_FOR_RETRY = 600 * 1000;
    private static final String SYSTEM_INSTALLTION_PROPERTY = "installation";
    private static final String SYSTEM_UPGRADE_PROPERTY = "upgrade";

    /**
     * A new map is built on every call, so callers may modify it without affecting other callers.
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

    public final static String INVALID_CHARACTERS_IN_COMPUTER_NAME = "`~!@#$^&()[]{}\\*+=|:;\"\'/?<>,. ";
    /**
     * The same set as above minus '*', '?', '.' and space, so names containing those characters
     * pass this check.
     */
    public final static String INVALID_CHARACTERS_IN_COMPUTER_NAME_WITHOUT_WILDCARD = "`~!@#$^&()[]{}\\+=|:;\"\'/<>,";
    public static final String VALID_HOSTNAME_IPV4_IPV6_CHARSET = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789-.:";

    private static final char[] HEX_CHARS = { '0', '1', '2', '3', '4',
            '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

    private static final byte[] HEX_BYTES = { 0x30, 0x31, 0x32, 0x33, 0x34,
            0x35, 0x36, 0x37, 0x38, 0x39, 0x41, 0x42, 0x43, 0x44, 0x45, 0x46 };

    private static final char ENVIRONMENT_CHAR = '%';
    private static final char REGISTRY_CHAR = '#';

    public static final String EXE_MAKESFX = "MakeSFX.exe";
    public static final String EXE_ENCRYPTOR = "encrypt.exe";
    public static final String EXE_REG = "reg.exe";
    public static final String EXE_EXTENSION = ".exe";
    public static final String ZIP_EXTENSION = ".zip";
    public static final long oneKB = 1024L;
    public static final long oneMB = 1048576L;
    public static final long oneGB = 1073741824L;
    public static final long mbPerOneGB = 1024L;

    private static Logger logger = Logger.getLogger(Utility.class.getName());

    private static TimeZone LOCAL_TIMEZONE = null;

    public static final String VALID_INTEGER_NUMBERS = "1234567890";

    public static final Charset UTF_8_CharSet = Charset.forName("UTF-8");

    public static final long TIME_IN_SECOND_PER_MINUTE = 60L;
    public static final long TIME_IN_MILLISEC_PER_ONE_SECOND = 1000L;
    public static final long TIME_IN_MILLISEC_PER_ONE_MINUTE = 60000L;
    public static final long TIME_IN_MILLISEC_PER_ONE_HOUR = 3600000L;
    public static final long TIME_IN_MILLISEC_PER_ONE_DAY = 86400000L;
    public static final long TIME_IN_SEC_PER_ONE_DAY = 86400L;
    /**
     * A month is taken as exactly 30 days (30 × 86400000).
     */
    public static final long TIME_IN_MILLISEC_PER_ONE_MONTH = 2592000000L;
    /**
     * A year is taken as 360 days, i.e. twelve 30-day months.
     */
    public static final long TIME_IN_MILLISEC_PER_ONE_YEAR = 31104000000L;

    public static final String URL_CHARS_RESERVED = ";/?:@=&";
    public static final String URL_CHARS_SPECIAL = "$-_.+!*'(),";
    public static final String URL_CHARS_UNSAFE = " <>#%{}|\\^~[]`";

    /**
     * Produces e.g. "Performance Timer [Begin] {mod - key},time=<epoch millis>".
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
     * Two upper-case hex characters per byte, high nibble first, e.g. {0x0A, (byte)0xFF} gives
     * "0AFF". A null input returns null.
     */
    public static String toHexString(byte[] block) {
        if (block == null) {
            return null;
        }
        char[] buf = new char[block.length * 2];

        for (int i = 0; i < block.length; ++i) {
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
    // The input must have even length, because for odd length the last pair reads past the end and
    // throws StringIndexOutOfBoundsException.
    int len = str.length();
    byte[] data = new byte[len / 2];
    for (int i = 0; i < len; i += 2) {
      data[i / 2] = (byte) ((Character.digit(str.charAt(i), 16) << 4)                           + Character.digit(str.charAt(i+1), 16));
    }
    return data;
}
    /**
     * The caller must keep offset+length within block; the output always holds length*2
     * characters.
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
     * Left-pads the decimal form with '0' to at least 19 characters, which is the digit count of
     * Long.MAX_VALUE, e.g. 42 gives "0000000000000000042". Uses the platform default charset.
     */
    public static byte[] getNumberBytes(long number){
    	String sre =String.valueOf(number);
    	while(sre.length()<19){
    		sre="0"+sre;
    	}
        return sre.getBytes(Charset.defaultCharset());
    }

    /**
     * Same layout as toHexString, but the digits come from HEX_BYTES, giving a byte array of
     * length*2.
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

        int len = hexString.length();

        // Each hex pair becomes one char with a value of 0–255. Odd length is rejected before any
        // parsing.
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
     * Big-endian. Masking with 0xff stops sign extension, so {0x00,0x00,0x01,0x80} reads as 384,
     * not a negative number.
     */
    public static int readInt(byte[] buf, int offset) {
        return ((buf[offset] & 0xff) << 24) + ((buf[offset + 1] & 0xff) << 16)
          + ((buf[offset + 2] & 0xff) << 8) + ((buf[offset + 3] & 0xff) << 0);
    }

    /**
     * The exact inverse of readInt; writes four bytes starting at offset, most significant byte
     * first.
     */
    public static void writeInt(int intToWrite, byte[] buf, int offset) {
        buf[offset++] = (byte)((intToWrite >>> 24) & 0xff);
        buf[offset++] = (byte)((intToWrite >>> 16) & 0xff);
        buf[offset++] = (byte)((intToWrite >>> 8) & 0xff);
        buf[offset++] = (byte)((intToWrite >>> 0) & 0xff);
    }

     public static byte[] toByteArray(String str){
         int len = str.length();

         if ((len % 2) != 0)
             throw new NumberFormatException("Invalid Hex String:" + str);

         byte[] ret = new byte[len / 2];

         // j is always 2*i. Odd length or any non-hex character throws NumberFormatException; both
         // letter cases are accepted. ret starts zeroed, so the two |= steps place the high nibble
         // and then the low one.
         for (int i = 0, j = 0; i < len / 2; j = (++i) << 1) {
             int temp = Character.digit(str.charAt(j), 16);
             if (temp < 0)
                 throw new NumberFormatException("Invalid Hex String:" + str);
             ret[i] |= temp << 4;
             temp = Character.digit(str.charAt(j + 1), 16);
             if (temp < 0)
                 throw new NumberFormatException("Invalid Hex String:" + str);
             ret[i] |= temp;
         }

         return ret;
     }

     /**
      * Returns false when either side is null, including when both are null.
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
     * Returns null when the digest algorithm is unavailable; otherwise returns upper-case hex.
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
     * Any exception, including a null argument, yields null instead of propagating.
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

    public static boolean isValidName(String name){
        if(name == null || name.length() == 0)
            return false;

        char []chararray = name.toCharArray();
        //first char can't be a number
        if(!Character.isUnicodeIdentifierStart(chararray[0]))
            return false;

        for(int i = 1; i < chararray.length - 1 ; i++){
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
        // Character.isDigit also accepts non-ASCII Unicode digits; a sign or decimal point makes
        // the result false.
        if(str == null || str.length() == 0)
            return false;

        for (int i = 0; i < str.length(); i++) {
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static void sortFileByAgentAndTime( File[] files, final boolean isTimeDesc) {
        if(files==null || files.length==0)
            return;

        // Files are grouped by the name prefix before "-AGENTID-". Names without that key get ""
        // and sort ahead of every keyed name. Within a group, files are ordered by lastModified,
        // newest first when isTimeDesc is set.
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File file1, File file2) {
                // Null entries sort first in all three comparators.
                if(file1==null && file2==null)
                    return 0;
                if(file1==null)
                    return -1;
                if(file2==null)
                    return 1;

                String agentId1 = "", agentId2 = "";
                int index1 = file1.getName().indexOf(AVMAN_FILE_NAME_GROUP_KEYS);
                if ( index1 >=0 ) {
                    agentId1 = file1.getName().substring(0, index1);
                }
                int index2 = file2.getName().indexOf(AVMAN_FILE_NAME_GROUP_KEYS);
                if ( index2 >=0 ) {
                    agentId2 = file2.getName().substring(0, index2);
                }

                int compAgentId = agentId1.compareTo(agentId2);
                if ( compAgentId < 0 ) {
                    return -1;
                } else if ( compAgentId > 0 ) {
                    return 1;
                }

                long v1 = file1.lastModified();
                long v2 = file2.lastModified();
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

    public static void sortFileByTime( File[] files) {
        if(files==null || files.length==0)
            return;

        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File file1, File file2) {
                if(file1==null && file2==null)
                    return 0;
                if(file1==null)
                    return -1;
                if(file2==null)
                    return 1;
                // File.lastModified returns 0 for a missing file, so such entries sort as the
                // oldest.
                long v1 = file1.lastModified();
                long v2 = file2.lastModified();
                if(v1<v2)
                    return -1;
                if(v1>v2)
                    return 1;
                return 0;
            }
        });
    }

    public static void sortFileByTimeDesc( File[] files) {
        if(files==null || files.length==0)
            return;

        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File file1, File file2) {
                if(file1==null && file2==null)
                    return 0;
                if(file1==null)
                    return -1;
                if(file2==null)
                    return 1;
                long v1 = file1.lastModified();
                long v2 = file2.lastModified();
                if(v1<v2)
                    return 1;
                if(v1>v2)
                    return -1;
                return 0;
            }
        });
    }

    private static long getIpLong(long []longs) {
        return ((longs[0] << 24) & 0xff000000) + ((longs[1] << 16) & 0x00ff0000)
                + ((longs[2] << 8) & 0x0000ff00) + ((longs[3]) & 0x000000ff);
    }

    /**
     * Throws NumberFormatException whenever isValidIPAddress rejects the input; otherwise exactly
     * four dot-separated tokens are read.
     */
    public static long getIpLong(String ipAddress) throws NumberFormatException {
        if(!isValidIPAddress(ipAddress))
            throw new java.lang.NumberFormatException("This is not an valid IP address.");

        long []ip = new long[4];
        StringTokenizer stnz = new StringTokenizer(ipAddress, IPV4_DELIMITER);
        for(int i=0; i<4; i++) {
            ip[i] = Long.parseLong((String)stnz.nextElement());
        }

        return getIpLong(ip);
    }

    public static String getIPString(byte[] ip){
        StringBuffer buf = new StringBuffer();
        // The & 0xff prints bytes as unsigned, so (byte)0xC0 becomes "192" rather than "-64". Only
        // the first four bytes are read.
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
     * Only the low 32 bits are used; anything above bit 31 is ignored.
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
        // Any colon selects the IPv6 path, and all three arguments are expanded there before being
        // compared group by group.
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
                   byte netAddrOctect[] = fromHexString(netAddrOctects[i]);
                   byte netMaskOctect[] = fromHexString(netMaskOctects[i]);
                   byte ipAddrOctect[] = fromHexString(ipAddrOctects[i]);
                   byte disabledSubnetOctect[] = new byte[netAddrOctect.length];
                   byte currentSubnetOctect[] = new byte[netAddrOctect.length];
                   for (int k=0;k<netAddrOctect.length;k++) {
                       disabledSubnetOctect[k] = (byte) (netMaskOctect[k] & netAddrOctect[k]);
                       currentSubnetOctect[k] = (byte) (netMaskOctect[k] & ipAddrOctect[k]);
                   }
                   // The first group whose masked bits differ decides false; matching through
                   // group 7 decides true.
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

            // A plain dotted IPv4 address is returned unchanged; any colon sends it down the IPv6
            // path.
            if ((ipv6ShortAddress.contains(IPV4_DELIMITER)) && !ipv6ShortAddress.contains(IPV6_DELIMITER)) {
                return ipv6ShortAddress;
            }
            StringBuilder longIpv6Addr = new StringBuilder("");
            int isMixedMode = 0;

            if (ipv6ShortAddress.contains("::")) {

                // "::1" splits into ["", "1"], hence the isEmpty check; "1::" splits into just
                // ["1"] because split drops trailing empty strings, hence the length check below.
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
                if (addressParts.length == 2) {
                    // A lone token after "::" with neither ':' nor '.' counts as exactly one
                    // group.
                    if ((!addressParts[1].contains(IPV6_DELIMITER)) && (!addressParts[1].contains(IPV4_DELIMITER))) {
                        lastPartLength = 1;
                        lastPartLongIpv6.append(IPV6_DELIMITER).append(addZeroAsPrefix(addressParts[1]));
                    } else {
                        String lastPart[] = addressParts[1].split(":");
                        lastPartLength = lastPart.length;
                        for (int i = 0;i < lastPartLength;i++) {
                            if ((i == (lastPartLength-1)) && lastPart[i].contains(IPV4_DELIMITER)) {
                                try {
                                    // The dotted tail is parsed with a "::" prefix so the result
                                    // is an IPv6 address whose colon fields 6 and 7 carry the four
                                    // IPv4 bytes as two hex groups. If parsing fails, the part is
                                    // kept as written, only logged, and isMixedMode stays 0.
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
                int middlePartlength = (8 - (firstPartLength + lastPartLength + isMixedMode));
                for (int i = 0; i < middlePartlength; i++) {
                    longIpv6Addr.append(":").append(addZeroAsPrefix(""));
                }
                longIpv6Addr.append(lastPartLongIpv6);
            } else {
                String eachHexateBlockArray[] = ipv6ShortAddress.split(":");
                for (String eachHexateBlock : eachHexateBlockArray) {
                    if (eachHexateBlock.length() != 4) {
                        eachHexateBlock = addZeroAsPrefix(eachHexateBlock);
                    }
                    longIpv6Addr.append(":").append(eachHexateBlock);
                }
            }

            String longIpv6AddrStr = longIpv6Addr.toString();
            // Every group was appended with a leading ':', so only the very first one is dropped
            // here.
            if (longIpv6AddrStr.startsWith(":")) {
                longIpv6AddrStr = longIpv6AddrStr.replaceFirst(":", "");
            }
            return longIpv6AddrStr;
        }

}
