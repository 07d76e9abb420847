/*
 * Stand-in for the JSAFE class of a commercial crypto kit, which cannot be had here.
 * An RSA key held as a JDK key; the key data formats are "RSAPrivateKeyBER" (PKCS#8) and
 * "RSAPublicKeyBER" (X.509 SubjectPublicKeyInfo).
 */
package com.rsa.jsafe;

import java.security.Key;
import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

public abstract class JSAFE_Key
{
    static final String PRIVATE_FORMAT = "RSAPrivateKeyBER";

    static final String PUBLIC_FORMAT = "RSAPublicKeyBER";

    private final String algorithm;

    Key key;

    JSAFE_Key(String algorithm)
    {
        this.algorithm = algorithm;
    }

    public String getAlgorithm()
    {
        return algorithm;
    }

    public void setKeyData(String format, byte[][] data) throws JSAFE_Exception
    {
        if (data == null || data.length == 0 || data[0] == null)
        {
            throw new JSAFE_Exception("No key data");
        }
        try
        {
            KeyFactory factory = KeyFactory.getInstance(algorithm);
            if (PRIVATE_FORMAT.equals(format))
            {
                key = factory.generatePrivate(new PKCS8EncodedKeySpec(data[0]));
            }
            else if (PUBLIC_FORMAT.equals(format))
            {
                key = factory.generatePublic(new X509EncodedKeySpec(data[0]));
            }
            else
            {
                throw new JSAFE_UnimplementedException("Key data format not supported: " + format);
            }
        }
        catch (JSAFE_Exception e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new JSAFE_Exception(e);
        }
    }

    public byte[][] getKeyData(String format) throws JSAFE_UnimplementedException
    {
        if (key == null || !(PRIVATE_FORMAT.equals(format) || PUBLIC_FORMAT.equals(format)))
        {
            throw new JSAFE_UnimplementedException("Key data not available in format " + format);
        }
        return new byte[][] { key.getEncoded() };
    }

    /**
     * The JDK key this key holds.
     */
    public Key getJceKey()
    {
        return key;
    }
}
