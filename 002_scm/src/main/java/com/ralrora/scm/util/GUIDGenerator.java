/*
 * Generates 16-byte identifiers from two random ints placed around two middle ints fixed when a
 * generator is built. The local address bytes are looked up once and kept in a static field shared
 * by all instances. getInstance lazily creates one shared generator, and getGUIDBytes, getNext and
 * getGUIDString all produce the same byte layout.
 */
package com.ralrora.scm.util;

import java.net.InetAddress;
import java.security.SecureRandom;
import java.util.Random;

public class GUIDGenerator {

  private static SecureRandom random = new SecureRandom();
  private static SecureRandom lastPartRandom = new SecureRandom();

  private int midPart1;

  private int midPart2;

  private static GUIDGenerator myGenerator;

  private static byte[] ip = null;

  /** constructor */
  public GUIDGenerator() {
    try {
      if (ip == null) {
        InetAddress localhost = InetAddress.getLocalHost();
        setIpAddress(localhost.getAddress());
      }
      // midPart1 is the first four address bytes read as an int; if the lookup fails, a random
      // value is used instead and written into a zeroed four-byte array, so ip still holds the
      // bytes that end up at offsets 4 to 7.
      midPart1 = Utility.readInt(ip, 0);
    } catch (Exception e) {
      e.printStackTrace();
      Random rand = new Random();
      midPart1 = rand.nextInt((int) Math.min(Runtime.getRuntime().freeMemory(), Integer.MAX_VALUE));
      setIpAddress(new byte[4]);
      Utility.writeInt(midPart1, ip, 0);
    }
    // The identity hash of this instance, so separate generators usually differ in bytes 8 to 11.
    midPart2 = hashCode();

  }

  /** return GUID */
  public byte[] getGUIDBytes() {
    try {
      int firstPart = random.nextInt();
      int lastPart = lastPartRandom.nextInt();

      // Layout: bytes 0 to 3 come from random, 4 to 7 from midPart1, 8 to 11 from midPart2 and 12
      // to 15 from the separate lastPartRandom.
      byte[] bytes = new byte[16];
      Utility.writeInt(firstPart, bytes, 0);
      Utility.writeInt(midPart1, bytes, 4);
      Utility.writeInt(midPart2, bytes, 8);
      Utility.writeInt(lastPart, bytes, 12);
      return bytes;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  public GUID getNext() {
    return new GUID(getGUIDBytes());
  }

  /** return string format of GUID */
  public String getGUIDString() {
    byte[] guid = getGUIDBytes();
    return Utility.toHexString(guid);
  }

  /** converts a 32 character GUID into lower case 8-4-4-4-12 hyphenated form */
  public static String convertGUIDToHyphenFormat(String guidNoHyphen) {
    StringBuffer guidWithHyphenBuf = new StringBuffer();

    // Example: 0123456789ABCDEF0123456789ABCDEF becomes 01234567-89ab-cdef-0123-456789abcdef;
    // characters past the 32nd are dropped and a shorter input throws
    // StringIndexOutOfBoundsException.
    guidWithHyphenBuf.append(guidNoHyphen.substring(0,8));
    guidWithHyphenBuf.append("-");
    guidWithHyphenBuf.append(guidNoHyphen.substring(8,12));
    guidWithHyphenBuf.append("-");
    guidWithHyphenBuf.append(guidNoHyphen.substring(12,16));
    guidWithHyphenBuf.append("-");
    guidWithHyphenBuf.append(guidNoHyphen.substring(16,20));
    guidWithHyphenBuf.append("-");
    guidWithHyphenBuf.append(guidNoHyphen.substring(20,32));

    String guidWithHyphen = guidWithHyphenBuf.toString();
    return guidWithHyphen.toLowerCase();
  }

  /** return GUIDGenerator object */
  public static GUIDGenerator getInstance() {
    if (myGenerator == null) {
      myGenerator = new GUIDGenerator();
    }

    return myGenerator;
  }

  private static void setIpAddress(byte[] ipAddress) {
    ip = ipAddress;
  }
}
