package com.ralrora.scm.util;

import com.ralrora.scm.common.action.ActionConstants;
import com.ralrora.scm.common.i18n.MessageResources;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.UnrecoverableKeyException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.validator.routines.InetAddressValidator;

public class Utility {
	private static final Pattern versionPattern = Pattern.compile("(\\d+\\.\\d+\\.\\d+\\.\\d+)");
    private static Logger logger = Logger.getLogger(Utility.class.getName());

    /**
     * A failed host lookup falls back to "localhost" and is printed, not thrown.
     */
    public static String getEmbeddedDbServerName() {
    	String dbServerName = "localhost";
    	String hostName = null;
    	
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
	
	/**
	 * Two nulls are equal and one null is unequal. Values are compared, not references.
	 */
	public static boolean isIntegerEquals(Integer integer1, Integer integer2){
		if((integer1 == null && integer2 == null))return true;
		if((integer1 == null || integer2 == null))return false;
		else {
			return (integer1.intValue() == integer2.intValue());
		}
	}
	
	public static boolean isBooleanEquals(Boolean bool1, Boolean bool2){
		
		if((bool1 == null  && bool2 == null)) return true;
		if((bool1 == null  || bool2 == null)) return false;
		else {
			return (bool1.booleanValue() == bool2.booleanValue());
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
    	// Each folder is quoted so paths with spaces stay single helper arguments. Success means
    	// only that a Properties object came back; its contents are not read.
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
    
    /**
     * PROCESSOR_ARCHITEW6432 is read first because Windows sets it only for 32-bit processes on a
     * 64-bit OS, where PROCESSOR_ARCHITECTURE reports x86. When neither variable is set the result
     * is false.
     */
    private static boolean initIsX64WindowsOS() {
// Check whether the host is 64-bit Windows even if the java process is 32-bit
    	boolean is64bitOS = false;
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
    
    /**
     * These gates return true at or above their threshold; HID, low bandwidth and Mem share
     * 14.0.0.1000.
     */
    public static boolean isHidSupported(String productVersion) {
    	boolean result = false;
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
    
    /**
     * osType is matched case-insensitively against each trimmed token, so the leading space in the
     * literal does not matter.
     */
    public static boolean isMac(String osType) {
    	if (osType == null) return false;
    	
    	boolean isMac = false;
    	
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
    	
    	// Linux only when the masked bits equal LINUX_OS_ALL exactly.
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
			String addressStr = InetAddress.getByAddress(addressInBytes).getHostAddress();
			return addressStr;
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

		// Only literals reach getByName after this check, so it never does a DNS lookup.
		if (!InetAddressValidator.getInstance().isValid(ipLiteral))
		{
			logger.log(Level.FINE, String.format("getIPAddressAsBytes: invalid IP address string literal : [%s]", ipLiteral));
			return null;
		}
		try
		{
			// An IPv4-mapped IPv6 literal resolves to an Inet4Address, so 4 bytes come back rather
			// than 16.
			return InetAddress.getByName(ipLiteral).getAddress();
		}
		catch (UnknownHostException ex)
		{
			logger.log(Level.SEVERE, String.format("getIPAddressAsBytes: invalid IP address string literal : [%s] : InetAddress.getByName() failed", addressLiteral) );
			ex.printStackTrace();
			
			return null;
		}

	}

	/**
	 * ipAddress must not be null. Text without '.' or ':' that is not a number throws
	 * NumberFormatException, which is not caught here.
	 */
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
				// Tests bits from most significant to least. Only the masked bit matters, so sign
				// extension of the byte has no effect.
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
		// Only IPv4 prefix lengths are accepted. For 24 the subtracted value is 2^8-1 = 255, and
		// 0xFFFFFFFF-255 = 0xFFFFFF00 goes to getIPStringEx. 0 returns early.
		if (cidr < 0 || cidr > 32)
		{
			logger.log(Level.SEVERE , "Utiliy>> convertCIDRToNetmask: Warning-> invalid CIDR : " + cidr);
			return null;
		}

		if (cidr == 0) 
		{
			return "0.0.0.0";
		}

		long max = 0xffffffffl; //2^32 -1 
		long substractingValue = ((long) Math.pow(2, (32 - cidr))) -1; //2^(32 - CIDR) - 1

		long numericIp = max - substractingValue;

		return getIPStringEx(numericIp);
	}	
	
	public static boolean isLinkLocalAddress(String ip) {
		if (ip == null)
			return false;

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
		// A null ip does not throw here, because "".equals(null) is false.
		if (null == ip | "".equals(ip))
		{
			return ip;
		}
		
		if (ip.contains(".") && ! ip.contains(":"))
		{
			// IPv4 address is passed
			return ip;
		}

		// Compressed mixed forms skip leading-zero removal. Other forms containing "::" are taken
		// as already shortened and returned as is.
		if (ip.contains("::")  && ip.contains(".")){
			//Mixed IPv6 address is passed (Ex: ::FFFF:x.x.x.x)
			return convertMixedIptoPureIpv6(ip);
		}
		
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

	/**
	 * Finds the longest run of ":0" groups. A "0" at index 0 counts as one group, and a run must
	 * span more than one group before it is collapsed. "2001:db8:0:0:0:0:2:1" gives run ":0:0:0:0"
	 * at index 8 and becomes "2001:db8::2:1"; "0:0:0:1" becomes "::1"; "1:0:0:0" becomes "1::";
	 * all zeros becomes "::".
	 */
	private static String replaceLongestChainOfZeroBytes(String ip) {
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
				// The substring is used as a regex, which holds because it contains only ':' and
				// '0'.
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
	
	/**
	 * A dotted mask must be contiguous and nonzero. A numeric mask must be 1 to 32 for IPv4 or 1
	 * to 128 for IPv6. A null or non-numeric mask makes parseInt throw NumberFormatException,
	 * which yields false.
	 */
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
		if (StringUtilities.isEmpty(ip))
			return false;

		// Only this exact text prefix is tested, so "2001:0000:" does not match.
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
	
	/**
	 * The format is chosen by the two-character prefix. A null hash or an unknown prefix never
	 * matches, and only the "01" form uses adminName.
	 */
	public static boolean passwordMatchesAgainstHash(String dbPasswordHash, String password, String adminName) {
		boolean passwordMatch = false;
		if (dbPasswordHash != null) {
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
	
	/**
	 * size only sets the initial buffer capacity. A null return means null input or any Throwable
	 * during the read; an empty stream yields a zero-length array. The stream is handed to
	 * IOUtilities.closeInputStream on every path.
	 */
	public static byte[] convertInputStreamToBytes(InputStream is, int size, boolean closeInputStream)  {
		if (is == null) 
		{
			return null;
		}
		
	    ByteArrayOutputStream bos = null;
	    int bytesRead = 0;
	    
	    try {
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
	
		    // The lock only excludes other code that also synchronizes on this same stream.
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
	    
	    // ByteArrayOutputStream keeps its data after close, so this still returns everything read.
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
	
	/**
	 * Any ':' marks IPv6, and brackets are added only when neither is present: "fe80::1" becomes
	 * "[fe80::1]".
	 */
	public static String checkAndAddBrackets(String hostName){
		/*
		 * Any IP address containing ":" means it is IPv6
		 * IPv6 address is expected with brackets around it
		 * Adding brackets to IPv6 address if not provided
		 */
		if (hostName != null && hostName.contains(":") && !hostName.startsWith("[") && !hostName.endsWith("]")) { //Added for IPv6 address
			hostName = "[" + hostName + "]";
		}
		return hostName;
	}
	
	/**
	 * Brackets are stripped only when both are present and the text holds ':'.
	 */
	public static String checkAndRemoveBrackets(String hostName){	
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
	
	/**
	 * Every four-part match is concatenated with no separator, and no match gives "".
	 */
	public static String getVersion(String packageName)
	{
		Matcher m = versionPattern.matcher(packageName);
		String version = "";
		while(m.find())
		{
			version = version +(m.group());
		}
		return version;
	}
}
