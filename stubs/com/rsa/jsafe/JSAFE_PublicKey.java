/*
 * Stand-in for the JSAFE class of a commercial crypto kit, which cannot be had here.
 */
package com.rsa.jsafe;

import java.security.PublicKey;

public class JSAFE_PublicKey extends JSAFE_Key
{
    JSAFE_PublicKey(String algorithm)
    {
        super(algorithm);
    }

    public static JSAFE_PublicKey getInstance(String algorithm, String device) throws JSAFE_Exception
    {
        if (!"RSA".equalsIgnoreCase(algorithm))
        {
            throw new JSAFE_Exception("Algorithm not supported: " + algorithm);
        }
        return new JSAFE_PublicKey("RSA");
    }

    public PublicKey getPublicKey()
    {
        return (PublicKey) key;
    }
}
