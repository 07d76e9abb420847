package com.ralrora.scm.util;

import java.util.StringTokenizer;

/**
 *         A class to maintain the current version String
 */
public class ServerVersion
{
        public static final String LAMBORGHINI_VERSION = "14.0.800.0000";

        public static final String CURRENT_SERVER_VERSION = "14.3.1.1100";
        /**
         * CURRENT_SERVER_VERSION is a compile-time constant, so it is set when this runs during
         * class initialization. If it stops being one, it must stay declared above.
         */
        public static final String CURRENT_CED_VERSION = extractCurrentVersionForCED();
        // Previous server versions
        public static final String PORSCHE_VERSION = "12.1.5543.6000";
        public static final String FERRARI_VERSION = "12.1.4426.5000";
        public static final String JAGUAR_VERSION = "12.1.1925.0";
	
        /**
         * The MAX_*_PRE_AMBER values compare below this part by part: 11.9999.9999.9999 and
         * 12.0.9999.9999 both sort under 12.1.0.0.
         */
        public static final String AMBER_VERSION = "12.1.0.0";
        public static final String MAX_EE_VERSION_PRE_AMBER = "11.9999.9999.9999";
        public static final String MAX_SBE_VERSION_PRE_AMBER = "12.0.9999.9999";

        public static final int SEM_PRODUCT_RELEASE_VERSION_POS = 3;
        public static final int SEM_PRODUCT_RELEASE_VERSION_LENGTH = 4;

        public static final String RU6MP3_VERSION = "11.0.6310.9999";
        public static final String RU6MP2_VERSION = "11.0.6210.9999";
        public static final String RU6MP1_VERSION = "11.0.6109.9999";
        public static final String MR6_VERSION = "11.0.6012.9999";
        public static final String DC_RU1_VERSION = "12.0.1001.9999";
        public static final String DC_VERSION = "12.0.122.9999";
        public static final String SANDIA_HOT_FIX_SCHEMA = "11.0.5031.9999";

        public static final String MR5_VERSION = "11.0.5600.9999";

        public static final String MR4MP2_VERSION = "11.0.4214.9999";
        public static final String MR4MP1_VERSION = "11.0.4020.9999";
        public static final String MR4_VERSION = "11.0.4000.9999";

        public static final String MR3_VERSION = "11.0.3004.9999";

        public static final String MR2MP2_VERSION = "11.0.2022.9999";
        public static final String MR2MP1_VERSION = "11.0.2010.9999";
        public static final String MR2_VERSION = "11.0.2000.9999";

        public static final String MR1MP1_VERSION = "11.0.1006.9999";
        public static final String MR1_VERSION = "11.0.1003.9999";

        public static final String SSEP51_VERSION = "5.1.9.9999";
        
        /*
         * Takes a product version string and removes the last dot and
         * everything after it, so 11.0.172.9999 becomes 11.0.172.
         */
        public static String extractShortVersion(String version)
        {
            // Non-empty input needs a dot; without one, lastIndexOf gives -1 and substring throws
            // StringIndexOutOfBoundsException.
            String result = null;
            if (!StringUtilities.isEmpty(version))
            {
                result = version.substring(0, version.lastIndexOf("."));
            }

            return result;
        }
        
    /**
     * extract a substring of current server version. E.g. if CURRENT_SERVER_VERSION is 12.0.137.7300, 
     * when pos=2; "12.0", pos=3; "12.0.137", pos=4: "12.0.137.7300"
     * @param pos
     * @return version string
     */
    public static String extractCurrentVersion(int pos)
    {
        // With 14.3.1.1100, pos 1 gives "14", pos 3 gives "14.3.1", and any pos above 4 stops at
        // the full string.
        if (pos <= 0){
            return "";
        }
        
        String productVersionFull = CURRENT_SERVER_VERSION;
        StringTokenizer versionToken = new StringTokenizer(productVersionFull, ".");
        StringBuffer productVersion = new StringBuffer(versionToken.nextToken());
        
        for (int i=1; i < pos; i++)
        {
            if (versionToken.countTokens() <= 0)
            {
                break;
            }
            productVersion.append(".");
            productVersion.append(versionToken.nextToken());
       }
        return productVersion.toString();
    }
    
    // Builds "major.minor.build" from CURRENT_SERVER_VERSION, skipping the third part
    private static String extractCurrentVersionForCED()
    {
        // For 14.3.1.1100 the result is "14.3.1100".
        String productVersionFull = CURRENT_SERVER_VERSION;
        StringTokenizer versionToken = new StringTokenizer(productVersionFull, ".");
        StringBuffer productVersion = new StringBuffer(versionToken.nextToken());
    
        if (versionToken.countTokens() > 0)
        {
            productVersion.append(".");
            productVersion.append(versionToken.nextToken());
        }
        if (versionToken.countTokens() > 0)
        {
            versionToken.nextToken();
        }
        if (versionToken.countTokens() > 0)
        {
            productVersion.append(".");
            productVersion.append(versionToken.nextToken());
        }
        return productVersion.toString();
    }

    public static String getCurrentVersion()
    {
        return CURRENT_SERVER_VERSION;
    }
}
