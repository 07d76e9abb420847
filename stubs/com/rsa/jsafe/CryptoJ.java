/*
 * Stand-in for the JSAFE class of a commercial crypto kit, which cannot be had here.
 * The seeder is the JDK's SecureRandom.
 */
package com.rsa.jsafe;

import java.security.SecureRandom;

public final class CryptoJ
{
    private static final SecureRandom SEEDER = new SecureRandom();

    private CryptoJ()
    {
    }

    public static SecureRandom getSeeder()
    {
        return SEEDER;
    }
}
