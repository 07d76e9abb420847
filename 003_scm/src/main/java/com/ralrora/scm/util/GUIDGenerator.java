package com.ralrora.scm.util;

import java.net.InetAddress;
import java.security.SecureRandom;
import java.util.Random;

/**
 * Builds 16-byte GUIDs: 4 random bytes, 4 bytes from the host IP, 4 from the instance hash code
 * and 4 more random bytes.
 */
public class GUIDGenerator
{

    private static SecureRandom random = new SecureRandom();

    /**
     * A second generator supplies the last four bytes, separate from the first four.
     */
    private static SecureRandom random1 = new SecureRandom();

    private int midPart1;     // Computed on instantiation.

    private int midPart2;     // Computed on instantiation.

    private static GUIDGenerator myGenerator;

    // Computed on instantiation.
    private static byte[] ip = null;

    /**
     * Construct a static GUID generator.
     */
    public GUIDGenerator()
    {
        try
        {
            // Determine IP address.
            if(ip == null)
            {
                InetAddress localhost = InetAddress.getLocalHost();
                ip = localhost.getAddress();
            }
            // Reads the first four address bytes as an int; an IPv6 address is longer, but only
            // its first four bytes are read here.
            midPart1 = Utility.readInt(ip, 0);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // When the host lookup fails, a random value stands in for the address and is stored
            // in ip so later instances reuse it.
            Random r = new Random();
            // nextInt throws IllegalArgumentException if the free-memory value is zero; above 2 GB
            // the bound is capped at Integer.MAX_VALUE.
            midPart1 = r.nextInt((int)Math.min(Runtime.getRuntime().freeMemory(), Integer.MAX_VALUE));
            ip = new byte[4];
            Utility.writeInt(midPart1, ip, 0);
        }

        // The identity hash code tells apart generators on the same host that share midPart1.
        midPart2 = hashCode();
    }

    public byte[] getGUIDBytes()
    {
        try
        {
            // Only the first and last four bytes change between calls; the middle eight stay fixed
            // for this instance.
            int firstPart = random.nextInt();
            int lastPart = random1.nextInt();

            byte[] bytes = new byte[16];

            Utility.writeInt(firstPart, bytes, 0);

            Utility.writeInt(midPart1, bytes, 4);

            Utility.writeInt(midPart2, bytes, 8);

            Utility.writeInt(lastPart, bytes, 12);

            return bytes;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // Returns null on failure, which getNext passes on to GUID and getGUIDString to
            // toHexString.
            return null;
        }
    }

    /**
     * Creates a new GUID each time it is called.
     *
     * @return Returns a newly generated GUID.
     */
    public GUID getNext()
    {
        return new GUID(getGUIDBytes());
    }

    /**
     * Returns GUID string
     *
     * @return Returns GUID String
     */
    public String getGUIDString()
    {
        byte[] guid = getGUIDBytes();

        return Utility.toHexString(guid);
    }

    /**
     * Converts a 32 character GUID string without hyphens into the lower case
     * 8-4-4-4-12 hyphenated form.
     *
     * @param guidNoHyphen
     *            the GUID string without hyphens
     * @return the hyphenated, lower case GUID string
     */
    public static String convertGUIDToHyphenFormat(String guidNoHyphen)
    {
        // The input must be at least 32 characters or substring throws; any characters after 32
        // are dropped. Example: 32 hex characters split 8-4-4-4-12.
        StringBuffer guidWithHyphenBuf = new StringBuffer();
        guidWithHyphenBuf.append(guidNoHyphen.substring(0, 8));
        guidWithHyphenBuf.append("-");
        guidWithHyphenBuf.append(guidNoHyphen.substring(8, 12));
        guidWithHyphenBuf.append("-");
        guidWithHyphenBuf.append(guidNoHyphen.substring(12, 16));
        guidWithHyphenBuf.append("-");
        guidWithHyphenBuf.append(guidNoHyphen.substring(16, 20));
        guidWithHyphenBuf.append("-");
        guidWithHyphenBuf.append(guidNoHyphen.substring(20, 32));

        String guidWithHyphen = guidWithHyphenBuf.toString();

        return guidWithHyphen.toLowerCase();
    }

    /**
     * Singleton method by which access to this first and only instance of
     * GUIDGenerator is effected.
     *
     * @return the singleton instance of this class.
     */
    public static GUIDGenerator getInstance()
    {
        // Not synchronized: threads that race here may each build their own instance, and each
        // instance gets a different midPart2.
        if (myGenerator == null)
        {
            myGenerator = new GUIDGenerator();
        }

        return myGenerator;
    }
}
