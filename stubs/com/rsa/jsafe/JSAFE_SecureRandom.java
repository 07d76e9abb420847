/*
 * Stand-in for the JSAFE class of a commercial crypto kit, which cannot be had here.
 * Random numbers come from the JDK's default SecureRandom (new SecureRandom()), whatever
 * transformation is asked for.
 */
package com.rsa.jsafe;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

public class JSAFE_SecureRandom extends SecureRandom
{
    private static final long serialVersionUID = 1L;

    private final SecureRandom delegate;

    private JSAFE_SecureRandom(SecureRandom delegate)
    {
        this.delegate = delegate;
    }

    public static SecureRandom getInstance(String transformation, String device) throws NoSuchAlgorithmException
    {
        return new JSAFE_SecureRandom(new SecureRandom());
    }

    public void generateRandomBytes(byte[] bytes, int offset, int length)
    {
        byte[] random = new byte[length];
        delegate.nextBytes(random);
        System.arraycopy(random, 0, bytes, offset, length);
    }

    @Override
    public void nextBytes(byte[] bytes)
    {
        delegate.nextBytes(bytes);
    }

    @Override
    public void setSeed(byte[] seed)
    {
        // the super constructor calls setSeed before the delegate exists
        if (delegate != null)
        {
            delegate.setSeed(seed);
        }
    }
}
