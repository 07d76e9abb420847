package com.ralrora.scm.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

/**
 * Profile values read back as written.
 */
public class UtilityTest {

    @Test
    public void profileValueOfTwoBlocksDecryptsToWhatWasEncrypted() throws Exception {
        byte[] key = "profile key".getBytes(StandardCharsets.UTF_8);
        // At 34 bytes in UTF-8 the value is longer than sixteen bytes, so the round trip covers
        // more than one block.
        String value = "a value of more than sixteen bytes";
        String encrypted = Utility.encryptProfileValue(value, key, "0123456789abcdef");
        assertEquals(value, Utility.decryptProfileValue(encrypted, key));
    }
}
