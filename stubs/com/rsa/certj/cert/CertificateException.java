/*
 * Stand-in for the Cert-J class of a commercial crypto kit, which cannot be had here.
 */
package com.rsa.certj.cert;

public class CertificateException extends Exception
{
    private static final long serialVersionUID = 1L;

    public CertificateException(String message)
    {
        super(message);
    }

    public CertificateException(Throwable cause)
    {
        super(cause);
    }
}
