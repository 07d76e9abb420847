package com.ralrora.scm.migration.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

class DesTest
{
    @Test
    void passwordsSurviveEncodeAndDecodeWithEveryPaddingLength() throws Exception
    {
        des3 tripleDes = new des3("6hjhzx-SERVERdf75f");
        DES des = new DES("secret");
        // Lengths 0 to 17 cover empty input, less than one block, exactly 8 and 16, and one byte
        // past each. Every padding length of an 8-byte block is reached.
        for (int len = 0; len <= 17; len++)
        {
            byte[] plain = new byte[len];
            Arrays.fill(plain, (byte) ('a' + len % 26));
            byte[] encoded = tripleDes.encode(plain);
            assertEquals(0, encoded.length % 8, "whole blocks for length " + len);
            assertArrayEquals(plain, tripleDes.decode(encoded), "3DES length " + len);
            assertArrayEquals(plain, des.decode(des.encode(plain)), "DES length " + len);
        }
        byte[] text = "user[separator]pass".getBytes(StandardCharsets.UTF_8);
        // The leading output bytes must differ from the input, which shows that encode changes the
        // text.
        assertFalse(Arrays.equals(text, Arrays.copyOf(tripleDes.encode(text), text.length)));
    }

    @Test
    void aDifferentSecretDoesNotGiveThePlainTextBack() throws Exception
    {
        byte[] text = "password1".getBytes(StandardCharsets.UTF_8);
        byte[] encoded = new des3("one").encode(text);
        assertFalse(Arrays.equals(text, new des3("two").decode(encoded)));
    }

    @Test
    void byteOpsDecodesAPasswordStoredAsTheHexOfItsHexText() throws Exception
    {
        byte[] encrypted = new DES("key").encode("Admin#2024".getBytes(StandardCharsets.US_ASCII));
        String hexText = ByteOps.toHexString(encrypted);
        // The stored form is two layers of hex. For example, byte 0x12 becomes "12", and its ASCII
        // bytes become "3132".
        String stored = ByteOps.toHexString(hexText.getBytes(StandardCharsets.US_ASCII));
        assertEquals("Admin#2024", ByteOps.decodeFromBinaryString(stored, "key"));
        // encodeFromString returns only the inner layer, the hex of the encrypted bytes.
        assertEquals(hexText, ByteOps.encodeFromString("Admin#2024", "key"));
    }
}
