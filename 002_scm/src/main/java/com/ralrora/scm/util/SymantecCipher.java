package com.ralrora.scm.util;

import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;

/**
 * Picks the cipher provider from the FIPS system property.
 */
public class SymantecCipher {
   
   public static final String FIPS_MODE_PROPERTY = "com.lanretro.crypto.fips140mode";
   private static String SYMANTEC_JCA_PROVIDER = "Symantec";
   public static String BOUNCY_CASTLE_PROVIDER = "BCFIPS";
   /**
    * Read once at class load, so later changes to the property are ignored. Only "true", in any
    * case, enables FIPS mode.
    */
   private static String fipsMode = System.getProperty(FIPS_MODE_PROPERTY, "false");  // true for FIPS Mode
   
   /**
    * Returns the underlying CipherSpi implementation of the desired algorithm. The actual implementation is based 
    * on the fips mode that is set. If we are in FIPS 140-2 mode, then the Symantec JCA/JSSE provider is used. If 
    * we are in non FIPS mode, then the default providers are used.
    * @param algorithm
    * @return Cipher
    * @throws NoSuchAlgorithmException
    */
   public static Cipher getInstance(final String algorithm) throws NoSuchAlgorithmException {
      // A missing provider or unsupported padding yields null instead of an exception, so callers
      // must check the result. NoSuchAlgorithmException still propagates.
      try {
         if (fipsMode.equalsIgnoreCase("true")) {
            System.out.println("SymantecCipher FIPS Mode is set to: " + fipsMode);

            return (Cipher.getInstance(algorithm, SYMANTEC_JCA_PROVIDER));
         } else {
            return (Cipher.getInstance(algorithm));
         }
      } catch (NoSuchProviderException | NoSuchPaddingException e) {
         System.out.println("Exception while generating cipher instance: " + e.getLocalizedMessage());
         return null;
      }
   }

   /**
    * Returns the underlying CipherSpi implementation of the desired algorithm. The actual implementation is based 
    * on the fips mode that is set. If we are in FIPS 140-2 mode, then the provider passed is used. If 
    * we are in non FIPS mode, then the default providers are used.
    * @param algorithm
    * @param provider
    * @return Cipher
    * @throws NoSuchAlgorithmException
    */
   public static Cipher getInstance(final String algorithm, final String provider) throws NoSuchAlgorithmException {
      try {
         if (fipsMode.equalsIgnoreCase("true")) {
            System.out.println("SymantecCipher FIPS Mode is set to: " + fipsMode);

            return (Cipher.getInstance(algorithm, provider));
         } else {
            // Outside FIPS mode the provider argument is ignored.
            return (Cipher.getInstance(algorithm));
         }
      } catch (NoSuchProviderException | NoSuchPaddingException e) {
         System.out.println("Exception while generating cipher instance: " + e.getLocalizedMessage());
         return null;
      }
   }
}
