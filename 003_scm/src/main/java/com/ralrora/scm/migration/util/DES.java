package com.ralrora.scm.migration.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The DES class used to de/encrypt the text data (passwords) that older versions stored. The key
 * is crunched from a secret with SHA; data is cut into 8-byte blocks, the last block padded with
 * one byte that counts the padding bytes after it, followed by 255s. The block cipher itself is
 * the JDK's DES. <a href='des3'>des3</a> runs three keys over the same blocks.
 */
public class DES {

    /**
     * Filled by generateKey; encode and decode use it as it stands.
     */
    private byte[] key = new byte[8];

    private SecretKeySpec currentKey;

    /**
     * Creates a new instance of DES without a key.
     */
    public DES() {
    }

    /**
     * @param DesKey the secret that will be crunched into a suitable key for encoding and decoding
     * @throws Exception if the SHA hash function is unavailable
     */
    public DES(String DesKey) throws Exception {
        generateKey(DesKey);
    }

    /**
     * Derives the key from the secret: the first 8 bytes of its SHA hash.
     *
     * @param DesKey des secret key
     * @throws Exception if the SHA hash function is unavailable
     */
    public void generateKey(String DesKey) throws Exception {
        MessageDigest md = null;
        try {
            // "SHA" is SHA-1 in the JDK; of its 20-byte digest only the first 8 bytes become the
            // key.
            md = MessageDigest.getInstance("SHA");
        } catch (NoSuchAlgorithmException e) {
            throw new Exception("Cannot create DES key, SHA hash is unavailable");
        }
        // getBytes uses the platform charset, so a non-ASCII secret can give another key on
        // another platform. A null secret throws.
        byte[] digest = md.digest(DesKey.getBytes());
        System.arraycopy(digest, 0, key, 0, 8);
    }

    /**
     * Makes the given 8-byte key the one encode8 and decode8 use.
     */
    protected void crunchKey(byte[] keyBytes) {
        currentKey = new SecretKeySpec(keyBytes, "DES");
    }

    /**
     * Encrypts one 8-byte block with the current key.
     */
    protected byte[] encode8(byte[] word) throws Exception {
        // NoPadding needs exactly 8 input bytes; encode does its own padding.
        Cipher cipher = Cipher.getInstance("DES/ECB/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, currentKey);
        return cipher.doFinal(word);
    }

    /**
     * Decrypts one 8-byte block with the current key.
     */
    protected byte[] decode8(byte[] word) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, currentKey);
        return cipher.doFinal(word);
    }

    /**
     * @param bytes to be encoded
     * @return encoded bytes, padded to whole blocks
     */
    public byte[] encode(byte[] bytes) throws Exception {
        int length = bytes.length;
        // For 13 bytes: 1 full block, partial 5, missing 3, so 16 bytes out. For 16 bytes, missing
        // is 8, giving 24 bytes. There is always at least one padding byte.
        int fullBlocks = length >> 3;
        int partialBlock = length - (fullBlocks << 3);
        int numberMissing = 8 - partialBlock;

        byte[] data = new byte[length + numberMissing];
        // The key is set on every call, so a later generateKey takes effect.
        crunchKey(key);
        int counter = 0;
        for (int i = 0; i < fullBlocks; i++) {
            byte[] word = new byte[8];
            System.arraycopy(bytes, counter, word, 0, 8);
            System.arraycopy(encode8(word), 0, data, counter, 8);
            counter = counter + 8;
        }
        byte[] word = new byte[8];
        System.arraycopy(bytes, counter, word, 0, 8 - numberMissing);
        // This byte records how many padding bytes follow it
        word[8 - numberMissing] = (byte) (numberMissing - 1);
        for (int i = (8 - numberMissing) + 1; i < 8; i++) {
            word[i] = (byte) 255;
        }
        System.arraycopy(encode8(word), 0, data, counter, 8);
        return data;
    }

    /**
     * @param bytes to be decoded
     * @return decoded bytes, with the padding stripped
     */
    public byte[] decode(byte[] bytes) throws Exception {
        int fullBlocks = bytes.length >> 3;
        byte[] data = new byte[bytes.length];
        crunchKey(key);
        int counter = 0;
        for (int i = 0; i < fullBlocks; i++) {
            byte[] word = new byte[8];
            System.arraycopy(bytes, counter, word, 0, 8);
            System.arraycopy(decode8(word), 0, data, counter, 8);
            counter = counter + 8;
        }
        // Empty input gives empty output.
        if (data.length == 0) {
            return data;
        }
        // all the 255 bytes before the one byte telling how many bytes are padded
        int numberPadding = 1;
        // Walks back over the 255s to the count byte. Example: a last block ending 2, 255, 255
        // stops with numberPadding 3. The count byte equals 2, so 3 bytes are stripped.
        while (numberPadding < data.length && data[data.length - numberPadding] == (byte) 255) {
            numberPadding++;
        }
        // When the count byte does not match, the data comes back whole, padding included.
        if (data[data.length - numberPadding] == (byte) (numberPadding - 1)) {
            byte[] newData = new byte[data.length - numberPadding];
            System.arraycopy(data, 0, newData, 0, newData.length);
            return newData;
        }
        return data;
    }
}
