/*
 * STAND-IN for the outside cryptography integration library (com.lanretro.integration.crypto),
 * which can't be had. Only the member the server calls is here. It runs the start-up self-tests
 * of FIPS mode with the JDK providers: known-answer tests of SHA-256 and AES, and a check that
 * the strong random generator works. Any failure throws, so the server refuses to start in FIPS
 * mode as with the real library.
 */
package com.lanretro.integration.crypto;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HexFormat;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class CryptographyInitializer {

    private CryptographyInitializer() {
    }

    public static void initializeCryptography() throws Exception {
        HexFormat hex = HexFormat.of();
        // FIPS 180-2 example: SHA-256("abc")
        byte[] digest = MessageDigest.getInstance("SHA-256").digest("abc".getBytes("US-ASCII"));
        if (!Arrays.equals(digest, hex.parseHex("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad"))) {
            throw new SecurityException("SHA-256 self-test failed");
        }
        // FIPS 197 appendix C.1: AES-128
        Cipher aes = Cipher.getInstance("AES/ECB/NoPadding");
        aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(hex.parseHex("000102030405060708090a0b0c0d0e0f"), "AES"));
        byte[] cipherText = aes.doFinal(hex.parseHex("00112233445566778899aabbccddeeff"));
        if (!Arrays.equals(cipherText, hex.parseHex("69c4e0d86a7b0430d8cdb78070b4c55a"))) {
            throw new SecurityException("AES self-test failed");
        }
        byte[] a = new byte[32];
        byte[] b = new byte[32];
        SecureRandom random = SecureRandom.getInstanceStrong();
        random.nextBytes(a);
        random.nextBytes(b);
        if (Arrays.equals(a, b)) {
            throw new SecurityException("random generator self-test failed");
        }
    }
}
