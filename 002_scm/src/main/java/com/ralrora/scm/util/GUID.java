/*
 * Wraps a 16-byte identifier and keeps a set of fixed identifier strings used across the program.
 * Each constructor fills the bytes and the hex string, deriving one from the other through
 * Utility, and every instance method reads only those two fields. getIpAddress reads bytes 4 to 7,
 * the slot GUIDGenerator fills with a value taken from the local host address.
 */
package com.ralrora.scm.util;

import java.util.Arrays;

/**
 * Holds a 16-byte identifier together with its 32-character hex string. equals and hashCode use the
 * bytes, while compareTo uses the string as stored.
 */
public class GUID implements Comparable<GUID> {

  public static final String CONFIG_ROOT_GUID = "B655E64D0A320801000000E164041B79";

  public static final String BUILD_IN_ADMIN_GUID = "AF3C39A10A320801000000DBF200C60A";

  public static final String LOCAL_SETTING_GUID = "5C407C0E0A32080101A5AF9FFD77D613";

  public static final String SYS_ADMINISTRATOR_ARRAY_GUID = "3396C0130AC860A001FABA46BDDD21E2";

  public static final String PROCESS_STATE_GUID = "9527897DAFAB481FBD4296DB76D05517";

  public static final String PROCESS_STATE_DB_SHRINK_GUID = "004CE884252D4ADD1F4032FDD485BE4E";

  public static final String PROCESS_STATE_AGENTSWEEP_GUID = "T2AB32TAFYI216G1R4368OI76D972189";

  public static final String TELEMETRY_DATADICTIONARY_GUID = "68d95d43035c46dc8bf6e8b1e4e18c5b";

  public static final String DATABASE_VALIDATION_GUID = "D7E7E8C3AC1F9CA0610455D6D2A17D9F";

  public static final String SECURITY_MINING_GUID = "6AC4808D0AC82B0E00C58432481F2F27";

  // Maintenance Guids
  public static final String TRUNCATE_TXN_LOG_GUID = "D3C338D68C84433495931DF518251B88";

  public static final String REBUILD_INDEXES_GUID = "EB57F253D04C4EE4840B7E46ED693598";

  // LU Task Guid
  public static final String LU_TASK_GUID = "E4AC0D830AC87A84010104351B00FC5D";

  // CommandResultProcess Task Guid
  public static final String COMMAND_RESULT_PROCESS_TASK_GUID = "635DE20668F94C57B44F6C1B84E5D2F3";


  // Agent Packet Log Table Guids
  public static final String AGENT_PACKET_LOG_1_GUID = "7325D75F0AC860D00033AA7B5DFC9C18";

  public static final String AGENT_PACKET_LOG_2_GUID = "956F713B0AC860D00033AA7BF9A9A5E6";

  // Agent Security Log Table Guids
  public static final String AGENT_SECURITY_LOG_1_GUID = "2673FB160AC860D00033AA7B79B93FDF";

  public static final String AGENT_SECURITY_LOG_2_GUID = "0FB5E6CD0AC860D00033AA7BE8CF0726";

  // Agent System Log Table Guids
  public static final String AGENT_SYSTEM_LOG_1_GUID = "871F97460AC860D00033AA7B89FF2C7D";

  public static final String AGENT_SYSTEM_LOG_2_GUID = "9D1D01730AC860D00033AA7B786E8522";

  // Agent Traffic Log Table Guids
  public static final String AGENT_TRAFFIC_LOG_1_GUID = "DE99A3020AC860D00033AA7B9B510E5C";

  public static final String AGENT_TRAFFIC_LOG_2_GUID = "2E6F0D7E0AC860D00033AA7B5913B274";

  // Agent Behavior Log Table Guids
  public static final String AGENT_BEHAVIOR_LOG_1_GUID = "BB75E3910AC860D00033AA7B2AC3A61E";

  public static final String AGENT_BEHAVIOR_LOG_2_GUID = "A60563560AC860D00033AA7B16E5EE9B";

  // Enforcer Client Log Table Guids
  public static final String ENFORCER_CLIENT_LOG_1_GUID = "79F548B20AC860D00033AA7BA9B37865";

  public static final String ENFORCER_CLIENT_LOG_2_GUID = "4A7FCAAA0AC860D00033AA7BFDC1A627";

  // Enforcer System Log Table Guids
  public static final String ENFORCER_SYSTEM_LOG_1_GUID = "291AAE480AC860D00033AA7BA1292BA1";

  public static final String ENFORCER_SYSTEM_LOG_2_GUID = "4F8BAF1A0AC860D00033AA7B566EAF73";

  // Enforcer Traffic Log Table Guids
  public static final String ENFORCER_TRAFFIC_LOG_1_GUID = "6AB5A72D0AC860D00033AA7B8C3ECA1D";

  public static final String ENFORCER_TRAFFIC_LOG_2_GUID = "F3F1C6180AC860D00033AA7BDEEAB2F3";

  public static final String SEM_APPLICATION_GUID = "92AB2DDDDAC860D00033AA7B7061ED85";

  // Application GUID
  public static final String COMPUTER_APPLICATION_GUID = "9BAB24560AC860D00033AA7B7061ED86";

//Anomaly remediation GUID
  public static final String ANOMALYREMEDIATIONS_GUID = "92AB24560AC860D00033AA7B7061ED85";
//Alerts GUID
  public static final String ALERTS_GUID = "92AB2AAAAAC860D00033AA7B7061ED85";
  //Content GUID
  public static final String SEM_CONTENT_GUID = "92AB2BBBBAC860D00033AA7B7061ED85";
  //Scans GUID
  public static final String SCANS_GUID = "92AB2CCCCAC860D00033AA7B7061ED85";

  public static final String FILE_REPLICAITON_DATA_GUID = "D5553837A7CF449F82E8EC4174209FFF";

  /*Addon feature set guid */
  public static final String UI_ADDON_FEATURE_SET_GUID = "5eedd6f6cf20750d1460fcc1ab6dd68e";
  public static final String UI_ADDON_FEATURE_SET_SSC_GUID = "5ee0505f9a5149f492f399e91f93c95b";
  public static final String EPMP_CLOUD_ENROLLMENT_ID_ARRAY_GUID = "D5553837A7CF449F82E8EC4174209BD2";

  /**
   * Sixteen bytes when built from a byte array; when built from a string, this initial array is
   * replaced by whatever Utility.toByteArray returns.
   */
  private byte[] bytes = new byte[16];

  private String hexString;

  /**
   * Copies only the first 16 bytes, so a longer array has its tail ignored, a shorter one makes
   * System.arraycopy throw IndexOutOfBoundsException and a null one throws NullPointerException;
   * because it is a copy, later changes to the caller's array do not reach this GUID.
   */
  public GUID(byte[] bytes) {
    System.arraycopy(bytes, 0, this.bytes, 0, 16);
    hexString = Utility.toHexString(this.bytes);
  }

  public GUID(String stringRep) {
    // Only the length is checked here. The string is stored exactly as passed, letter case
    // included, and is what toString uses.
    if (stringRep == null || stringRep.length() != 32) {
      throw new NumberFormatException("Invalid GUID String");
    }
    hexString = stringRep;
    bytes = Utility.toByteArray(stringRep);
  }

  /**
   * Returns a copy so callers cannot alter the bytes that equals and hashCode depend on.
   */
  public byte[] getBytes() {
    return bytes == null ? null : bytes.clone();
  }

  public String getStringRepresentation() {
    return hexString;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o instanceof GUID) {
      GUID guid = (GUID) o;
      byte[] b1 = this.getBytes();
      byte[] b2 = guid.getBytes();
      // Both sides are fresh copies from getBytes, so the comparison works on array contents
      // rather than array identity.
      return Utility.bytesCompare(b1, b2);
    }
    return false;
  }

  @Override
  public int hashCode() {
    return Arrays.hashCode(bytes);
  }

  @Override
  public String toString() {
    return hexString;
  }

  /**
   * Takes bytes 4 to 7, where GUIDGenerator writes midPart1, the value it reads from the local
   * host address bytes or, if that lookup fails, a random number.
   */
  public String getIpAddress() {
    byte[] ipbytes = new byte[4];
    ipbytes[0] = bytes[4];
    ipbytes[1] = bytes[5];
    ipbytes[2] = bytes[6];
    ipbytes[3] = bytes[7];
    return Utility.getIPString(ipbytes);
  }

  /**
   * Parses the string first, so anything not exactly 32 characters long throws
   * NumberFormatException before any address is read.
   */
  public static String getIpAddress(String uGuid) {
    GUID g = new GUID(uGuid);
    return g.getIpAddress();
  }

  /**
   * Orders by the stored string with String.compareTo, which is case-sensitive: digits sort before
   * upper-case A to F, which sort before lower-case a to f, so two GUIDs that are equal by bytes
   * but written in different case compare as non-zero.
   */
  @Override
  public int compareTo(GUID o) {
    return this.toString().compareTo(o.toString());
  }
}
