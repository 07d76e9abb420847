/*
 * Supplies the default server certificate, choosing the implementation through Env.isRemoteConsole
 * each time getInstance is called. The remote console variant rebuilds the certificate from two
 * system properties: a comma separated list of byte values and a byte count. It passes the bytes
 * to ServerCertUtil.createCertificate. The default variant returns ServerCertUtil.getCertificate
 * directly.
 */
package com.ralrora.scm.console.util;

import java.security.cert.X509Certificate;
import java.util.StringTokenizer;

public abstract class CertificateHelper
{
    /**
     * A new helper object is created on every call; neither variant keeps any state.
     */
    public static CertificateHelper getInstance()
    {
        if (Env.isRemoteConsole()) { return RemoteConsoleCertHelper.newInstance(); }
        else { return DefaultCertHelper.newInstance(); }
    }
    
    public abstract X509Certificate getDefaultServerCertificate();
    
    
    static class RemoteConsoleCertHelper extends CertificateHelper
    {
        
        static RemoteConsoleCertHelper newInstance()
        {
            return new RemoteConsoleCertHelper();
        }
        
        private RemoteConsoleCertHelper() {}

        /**
         * Builds the certificate from the comma separated bytes given in the
         * system properties.
         */
        @Override 
        public X509Certificate getDefaultServerCertificate()
        {            
            ConsoleLogger.log("CertificateHelper>RemoteConsoleCertHelper> getDefaultServerCertificate>> "
                              + "Getting server certificate contents.");

            X509Certificate certificate = null;
            String certContents;
            String certContentsLength;
            certContents = System.getProperty("scm.servercertificate.contents");
            certContentsLength = System.getProperty("scm.servercertificate.length");
            // Both properties must be present and non-blank. Otherwise the method logs which check
            // failed and returns null.
            boolean isValidCertContents = certContents != null && !certContents.trim().equals("");
            boolean isValidCertContentsLength =
                certContentsLength != null && !certContentsLength.trim().equals("");

            if (isValidCertContents && isValidCertContentsLength)
            {
                // length sets the array size. Fewer tokens than length leave trailing zero bytes,
                // and more tokens than length throw ArrayIndexOutOfBoundsException.
                int length = Integer.parseInt(certContentsLength);
                byte[] certEncodedBytes = new byte[length];
                int tokenCount = 0;

                StringTokenizer tok = new StringTokenizer(certContents, ",");
                while (tok.hasMoreTokens())
                {
                    String token = tok.nextToken();
                    // Each token must be a signed decimal byte in -128..127, so "1,-2,3" with
                    // length 3 gives bytes {1, -2, 3}. Tokens with spaces or out-of-range values
                    // throw NumberFormatException.
                    certEncodedBytes[tokenCount++] = Byte.parseByte(token);
                }

                certificate = ServerCertUtil.createCertificate(certEncodedBytes);
            }
            else
            {
                ConsoleLogger.log("CertificateHelper> getDefaultServerCertificate>> "
                                  + "Invalid certificate. Valid certContents ? "
                                  + isValidCertContents + ", valid validCertContentsLength ? "
                                  + isValidCertContentsLength);
            }
            return certificate;
        }
    }
    
    
    static class DefaultCertHelper extends CertificateHelper
    {
        
        static DefaultCertHelper newInstance()
        {
            return new DefaultCertHelper();
        }
        
        private DefaultCertHelper() {}

        @Override 
        public X509Certificate getDefaultServerCertificate()
        { 
            return ServerCertUtil.getCertificate();
        }
        
    }
    
}
