/*
 * Stand-in for the JSAFE class of a commercial crypto kit, which cannot be had here.
 * Key pairs come from the JDK's KeyPairGenerator.
 */
package com.rsa.jsafe;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.spec.RSAKeyGenParameterSpec;

public class JSAFE_KeyPair
{
    private final String algorithm;

    private KeyPairGenerator generator;

    private JSAFE_PublicKey publicKey;

    private JSAFE_PrivateKey privateKey;

    private JSAFE_KeyPair(String algorithm)
    {
        this.algorithm = algorithm;
    }

    public static JSAFE_KeyPair getInstance(String algorithm, String device) throws JSAFE_Exception
    {
        if (!"RSA".equalsIgnoreCase(algorithm))
        {
            throw new JSAFE_Exception("Algorithm not supported: " + algorithm);
        }
        return new JSAFE_KeyPair("RSA");
    }

    /**
     * @param params unused
     * @param keyParams the modulus size and the public exponent
     */
    public void generateInit(Object params, int[] keyParams, SecureRandom random) throws JSAFE_Exception
    {
        try
        {
            generator = KeyPairGenerator.getInstance(algorithm);
            generator.initialize(new RSAKeyGenParameterSpec(keyParams[0], BigInteger.valueOf(keyParams[1])), random);
        }
        catch (Exception e)
        {
            throw new JSAFE_Exception(e);
        }
    }

    public void generate() throws JSAFE_Exception
    {
        if (generator == null)
        {
            throw new JSAFE_Exception("generateInit was not called");
        }
        KeyPair pair = generator.generateKeyPair();
        publicKey = new JSAFE_PublicKey(algorithm);
        publicKey.key = pair.getPublic();
        privateKey = new JSAFE_PrivateKey(algorithm);
        privateKey.key = pair.getPrivate();
    }

    public void setKeys(JSAFE_PublicKey publicKey, JSAFE_PrivateKey privateKey)
    {
        this.publicKey = publicKey;
        this.privateKey = privateKey;
    }

    public JSAFE_PublicKey getPublicKey()
    {
        return publicKey;
    }

    public JSAFE_PrivateKey getPrivateKey()
    {
        return privateKey;
    }
}
