/*
 * Stand-in for the JSAFE class of a commercial crypto kit, which cannot be had here.
 */
package com.rsa.jsafe;

import java.security.PrivateKey;

public class JSAFE_PrivateKey extends JSAFE_Key
{
    JSAFE_PrivateKey(String algorithm)
    {
        super(algorithm);
    }

    public static JSAFE_PrivateKey getInstance(String algorithm, String device) throws JSAFE_Exception
    {
        if (!"RSA".equalsIgnoreCase(algorithm))
        {
            throw new JSAFE_Exception("Algorithm not supported: " + algorithm);
        }
        return new JSAFE_PrivateKey("RSA");
    }

    public PrivateKey getPrivateKey()
    {
        return (PrivateKey) key;
    }
}
