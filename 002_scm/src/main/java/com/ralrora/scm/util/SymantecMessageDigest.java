package com.ralrora.scm.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

/**
 * Used for its static factories, which return provider-backed MessageDigest instances rather than
 * this class. Instances of this class itself compute nothing.
 */
public class SymantecMessageDigest extends MessageDigest {

   private static String SYMANTEC_RCA_PROVIDER = "Symantec";

   public static final String FIPS_MODE_PROPERTY = "com.lanretro.crypto.fips140mode";

   /**
    * Read at class load but not final: setFipsMode can replace it. Any value other than "true", in
    * any case, means non-FIPS.
    */
   private static String FIPS_MODE = System.getProperty(FIPS_MODE_PROPERTY, "false"); // true for FIPS Mode

   /**
    * Creates a message digest with the specified algorithm name.
    * 
    * @param algorithm the standard name of the digest algorithm.
    */
   protected SymantecMessageDigest(final String algorithm) {
      super(algorithm);
   }

   /**
    * Returns a MessageDigest object that implements the specified digest algorithm.
    * If fips 140-2 mode is turned on, the all the digests are from SYMANTEC_RCA_PROVIDER.
    * otherwise it will be the default provider.
    * @param algorithm The MessageDigest algorithm name.
    * @return The MessageDigest object
    * @throws NoSuchAlgorithmException
    */
   public static MessageDigest getInstance(final String algorithm) throws NoSuchAlgorithmException {
      // Only a missing provider returns null. An algorithm the provider lacks still throws
      // NoSuchAlgorithmException.
      if (FIPS_MODE.equalsIgnoreCase("true")) {
         System.out.println("SymantecMessageDigest FIPS Mode is: " + FIPS_MODE);
         try {
            return MessageDigest.getInstance(algorithm, SYMANTEC_RCA_PROVIDER);
         } catch (NoSuchProviderException e) {
            System.out.println("NoSuchProviderException Exception in getting MessageDigest.getInstance in FIPS Mode: " + e.getMessage());
            e.printStackTrace();
            return null;
         }
      } else {
         return MessageDigest.getInstance(algorithm);
      }
   }

   /**
    * Returns a MessageDigest object that implements the MD5 digest algorithm.
    * If fips 140-2 mode is turned on, the all the digests are from SYMANTEC_RCA_PROVIDER.
    * otherwise it will be the default provider.
    * @return The MessageDigest object
    * @throws NoSuchAlgorithmException
    */
   public static MessageDigest getInstance() throws NoSuchAlgorithmException {
      // Always MD5. In FIPS mode this throws NoSuchAlgorithmException if the "Symantec" provider
      // does not offer MD5.
      if (FIPS_MODE.equalsIgnoreCase("true")) {
         System.out.println("SymantecMessageDigest FIPS Mode is : " + FIPS_MODE);
         try {
            return (MessageDigest.getInstance("MD5", SYMANTEC_RCA_PROVIDER));
         } catch (NoSuchProviderException e) {
            System.out.println("NoSuchProviderException Exception in getting MessageDigest.getInstance in FIPS Mode: " + e.getMessage());
            e.printStackTrace();
            return null;
         }
      } else {
         return (MessageDigest.getInstance("MD5"));
      }
   }

   /*
    * Overrides the FIPS mode that was read from the system property
    * when this class was loaded.
    */
   public static void setFipsMode(final String fipsMode) {
      System.out.println("SymantecMessageDigest FIPS Mode is set to: " + fipsMode);
      // Affects only later getInstance calls on this class; SymantecCipher keeps its own flag. A
      // null value makes later getInstance calls throw NullPointerException.
      FIPS_MODE = fipsMode;
   }

   /**
    * Not implemented; does nothing.
    */
   @Override
   protected void engineUpdate(byte input) {
   }

   /**
    * Not implemented; does nothing.
    */
   @Override
   protected void engineUpdate(byte[] input, int offset, int len) {
   }

   /**
    * Not implemented; always returns null.
    */
   @Override
   protected byte[] engineDigest() {
      return null;
   }

   /**
    * Not implemented; does nothing.
    */
   @Override
   protected void engineReset() {
   }

}
