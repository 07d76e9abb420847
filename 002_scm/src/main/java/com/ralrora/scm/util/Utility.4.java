package com.ralrora.scm.util;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.KeySpec;
import java.util.Date;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Utility
{
	private static Logger logger = Logger.getLogger(Utility.class.getName());

	/**
	 * Char set for String <--> byte[] conversions.
	 */
    public static final Charset UTF_8_CharSet = Charset.forName("UTF-8");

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
            c = (char)(str.charAt( i ) & 0xFF);
            strBuffer.append( encodeCharForURL( c, encodeUrlSyntaxChar ) );
        }

        return strBuffer.toString();
    }
    
    
	public static int createDir(String strDir)
	{
		int iResult = -2;
		
		if(strDir == null || strDir.length() <= 0) return -1;
		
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
                
        String tempDirPart = getTempDir();
        String timePart = Long.toString( new Date().getTime() );
        String pathPredix = tempDirPart + File.separator + timePart;

        int len = path.length();
        
        if ((validType == 0)
            || (validType == 2))
        {
            if (path.matches( "^[a-zA-Z]:\\\\.*" ) == true)
            {
                if (len > 3)
                {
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

        return full?o.getClass().getName():o.getClass().getName().substring(o.getClass().getName().lastIndexOf("."));
    }

    public static boolean isValidEnvVariableOrRegValueInput(String conditionStr, boolean onlyCheckEnv)
    {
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
        byte[] raw = { 0, 0, 0, 0, 0, 0, 0, 0 };
        return raw;
    }
    
    private static byte[] getDefaultKey128()
    {
        byte[] raw = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
        return raw;
    }

    public static byte[] getMachineAndUserSpecificKey() throws Exception
    {
        String hostName = null;
        String loggedInUser = null;

        try
        {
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
        
        for (int i = 0; (i < byKey1.length || i < byKey2.length) && i < MATAProfileKey.length; i++)
        {
            intOutKeyLocation = (i % 4 == 1) ? (2 + i/4*4) : (i % 4 == 2) ? (1 + i/4*4) : ((i % 4) + i/4*4);
            byte k1 = (i < byKey1.length) ? byKey1[i] : 0x00;
            byte k2 = (i < byKey2.length) ? byKey2[i] : 0x00;
            
            seed = (short) (seed ^ (((k1 | k2 << 8) ^ 0x6B2C)));
            MATAProfileKey[intOutKeyLocation] ^= seed;
        }
        
        byte [] key = { 0x01,0x02,0x03,0x04,0x05,0x06,0x07,0x08,0x09,
                        0x0A,0x0B,0x0C,0x0D,0x0E,0x0F,0x10 };
        
        for (int i = 0; i < MATAProfileKey.length; i++)
        {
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
    	String enc = encryptLatest(value.toCharArray(), key);
    	if(null!=enc && !enc.isEmpty()){
    		enc = "{V01}" + enc;
    	}
    	
    	return enc;
    }
    
    public static String encryptLatest(char[] input, byte[] raw) {
        try 
        {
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
            String originalString = new String(original, UTF_8_CharSet);
            return originalString; 
            
        } 
        catch (Exception ex) 
        {
            System.out.println("Exception while decrypting input:"+ex.getMessage());
            ex.printStackTrace();
        } 
        
        return null;
    }
    
    public static char[] decryptLatestasChar(String input, byte[] raw) {
        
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
        if ( value == null )
        {
                return null;
        }

        String enCryptedString = encryptLatest(value.toCharArray(),key);
        return enCryptedString;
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
        cmd[2] = "\"" + sourceFile.getAbsolutePath() + "\"";
        cmd[3] = "--sfx";
        cmd[4] = "\"" + targetFile.getAbsolutePath() + "\"";
        cmd[5] = "--show-errors";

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
}
