package com.ralrora.scm.migration.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * This is the Triple DES class used to
 * perform de/encryption of text data.
 * The class is subclassed from the base <a href='des'> DES </a> class.
 */
public final class des3 extends DES {

    private byte[] key1 = new byte[8];
    private byte[] key2 = new byte[8];
    private byte[] key3 = new byte[8];

    /**
     * Creates a new instance of des3
     */
    public des3() {
    }


    /**
     * Constructor of class triple-des
     * base class des constructor is called
     * encode secret passed in argument
     *
     * @param DesKey the secret that will be crunched into a suitable key
     *               for encoding and decoding
     * @throws Exception if the SHA hash function is unavailable, the key is not created and nulls are pumped out
     */
    public des3(String DesKey) throws Exception {
        super();
        generateKey(DesKey);
    }

    /**
     * <p>Derives the three sub-keys from the secret
     *
     * @param DesKey    des secret key
     * @throws Exception if the SHA hash function is unavailable, the key is not created and nulls are pumped out
     */
    @Override
    public void generateKey(String DesKey) throws Exception {

        //create SHA hash object
        MessageDigest md1 = null;
        MessageDigest md2 = null;

        try {
            // "SHA" gives a 20-byte SHA-1 digest; only bytes 0 to 15 are used below.
            md1 = MessageDigest.getInstance("SHA");
            md2 = MessageDigest.getInstance("SHA");
        } catch (NoSuchAlgorithmException e) {
            throw new Exception("Cannot create DES key, SHA hash is unavailable");
        }
        //derive the three sub-keys from the input secret
        byte[] digest1 = null;
        byte[] digest2 = null;

        // getBytes uses the platform default charset, so the encoding and decoding sides must
        // share it to derive the same keys.
        digest1 = md1.digest(DesKey.getBytes());

        digest2 = md2.digest(DesKey.getBytes());

        for (int i = 0; i < 8; i++) {
            key1[i] = (byte) (digest1[i] & 0xFF);
        }

        for (int i = 0, j = 8; i < 8; i++, j++) {
            key2[i] = (byte) (digest1[j] & 0xFF);
        }

        // XOR the two halves of the digest to make key3
        for (int i = 0, j = 8; i < 8; i++, j++) {
            // digest1 and digest2 come from the same input, so key3 equals key1 XOR key2.
            key3[i] = (byte) ((digest2[i] ^ digest2[j]) & 0xFF);
        }
    }


    /**
     * the base class method of block conversion is
     * performed on each key to create the encoded data object
     *
     * @param bytes to be encode
     * @return encoded bytes
     * @throws Exception
     */
    @Override
    public byte[] encode(byte[] bytes) throws Exception {

        byte[] encodedData = null;

        int length = bytes.length;
        int fullBlocks = length >> 3; // number encoded in groups of 8

        int partialBlock = length - (fullBlocks << 3);
        // numberMissing is 1 to 8, never 0, so a padding block is always appended; a 16-byte input
        // gets a whole extra block.
        int numberMissing = 8 - partialBlock;


        int totalLength = bytes.length + numberMissing;
        byte[] data = new byte[totalLength];

        int counter = 0;

        for (int i = 0; i < fullBlocks; i++) {

            byte[] word = new byte[8];
            System.arraycopy(bytes, counter, word, 0, 8);

            // Each stage crunches its own key before encode8 or decode8; the order is encode with
            // key1, decode with key2, encode with key3, and decode must run the reverse.
            crunchKey(key1);
            word = encode8(word);

            //DECODE
            byte[] dWord = null;

            crunchKey(key2);
            dWord = decode8(word);

            crunchKey(key3);

            word = encode8(dWord);

            System.arraycopy(word, 0, data, counter, 8);
            counter = counter + 8;
        } // end for

        if (numberMissing > 0) {
            byte[] word = new byte[8];
            // With 13 bytes there is one full block and 5 bytes left, so numberMissing is 3: the
            // last block holds those 5 bytes, then 2, then two 255s, and the output is 16 bytes.
            System.arraycopy(bytes, counter, word, 0, 8 - numberMissing);

            // This byte records how many padding bytes follow it,
            // otherwise the decoder can't tell the difference
            word[8 - numberMissing] = (byte) (numberMissing - 1);


            // the remaining bytes are filled with 255s
            for (int i = (8 - numberMissing) + 1; i < 8; i++) {
                word[i] = (byte) 255;
            }

            crunchKey(key1);

            word = encode8(word);

            crunchKey(key2);

            byte[] dWord = decode8(word);

            crunchKey(key3);

            word = encode8(dWord);

            System.arraycopy(word, 0, data, counter, 8);

        } // end  if (numberMissing > 0)

        encodedData = data;
        return encodedData;

    } //end encode()


    /**
     * the base class method of block conversion is
     * performed on each key to create the de-coded data object
     *
     * @param bytes to be de-encoded
     * @return decoded data object
     * @throws Exception
     */

    @Override
    public byte[] decode(byte[] bytes) throws Exception {

        byte[] decodedData = null;

        int length = bytes.length;

        int fullBlocks = length >> 3; // number de-coded in groups of 8
        int partialBlock = length - (fullBlocks << 3);

        int counter = 0;
        byte[] word = null;
        byte[] dWord = null;

        // Input is expected in whole 8-byte blocks; any bytes past the last full block stay zero.
        byte[] data = new byte[bytes.length];

        for (int i = 0; i < fullBlocks; i++) {

            word = new byte[8];
            System.arraycopy(bytes, counter, word, 0, 8);

            // This is the reverse of encode: decode with key3, encode with key2, decode with key1.
            crunchKey(key3);

            dWord = decode8(word);

            crunchKey(key2);

            word = encode8(dWord);

            crunchKey(key1);

            dWord = decode8(word);

            System.arraycopy(dWord, 0, data, counter, 8);
            counter = counter + 8;
        } // end  for (int i = 0; i < fullBlocks; i++)


        // all the 255 bytes before the one byte displaying how many
        // bytes are padded
        byte numberPadding = 1;
        // This counts the trailing 255s plus one: for ...,2,255,255 it stops at 3 and the check
        // below sees 2. Empty input throws here.
        while (data[bytes.length - numberPadding] == (byte) 255) {
            numberPadding++;
        }

        //now,  check if last byte before 255s is (numberPadding - 1)
        //if yes, it is PAddeD data, NOT real decoded data
        //if NO, it is is real decoded data

        if (data[bytes.length - numberPadding] == (byte) (numberPadding - 1)) {

            // great, this is data that has been padded
            // strip it off
            byte[] newData = new byte[data.length - numberPadding];
            // This strips the marker byte and every 255 after it.
            System.arraycopy(data, 0, newData, 0, data.length - numberPadding);

            decodedData = newData;

        } else {
            // nothing was padded
            decodedData = data;
        }
        word = null;
        dWord = null;
        return decodedData;


    } // end decode()
}
