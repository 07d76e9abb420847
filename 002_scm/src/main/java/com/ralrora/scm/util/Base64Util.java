/*
 * Wraps commons-codec Base64 to encode bytes as text broken into 76-character lines with CRLF
 * separators, and to decode such text. encodeString removes the trailing line break only when the
 * output matches chunkedPattern; encode and the stream variant both reuse that string.
 */
package com.ralrora.scm.util;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.codec.binary.Base64;

public class Base64Util
{
	private static final int CHUNK_SIZE = 76;
	private static final int MAX_NO_OF_CHAR_IN_CHUNKED_LINE_WITHOUT_NEW_LINE = CHUNK_SIZE - 1;
	private static final String CHUNK_SEPARATOR = "\r\n";
	/**
	 * Matches a whole string that is either one line of 1 to 75 non-space characters, or any line
	 * then CRLF then such a line, ending in CRLF. Since . does not cross line breaks, output of
	 * three or more lines never matches.
	 */
	private static final Pattern chunkedPattern =
        Pattern.compile("(?:(?:.*" + CHUNK_SEPARATOR + "(?:\\S{1," + MAX_NO_OF_CHAR_IN_CHUNKED_LINE_WITHOUT_NEW_LINE + "}))|(?:\\S{1," + MAX_NO_OF_CHAR_IN_CHUNKED_LINE_WITHOUT_NEW_LINE + "}))" + CHUNK_SEPARATOR + "$");
	
    public static String encodeString(byte[] binaryData)
    {
        if(binaryData == null)
        {
            return null;
        }

        String encode = new Base64(CHUNK_SIZE).encodeAsString(binaryData);
        Matcher m = chunkedPattern.matcher(encode);
        // For example, 3 bytes give four characters plus CRLF, which matches and is trimmed. 57
        // bytes fill one 76-character line, which does not match, so its CRLF stays.
        if (m.matches())
            return encode.trim();
        
        return encode;
    }
    
    public static byte[] encode(byte[] binaryData)
    {
        if(binaryData == null)
        {
            return null;
        }
        
        // Returns the bytes of the encoded text in the platform default charset; null input
        // returns null.
        return encodeString(binaryData).getBytes(Charset.defaultCharset());
    }
    
    public static void encodeString(byte[] binaryData, OutputStream outStream) throws IOException
    {        
        binaryData = encode(binaryData);
        
        outStream.write(binaryData,0,binaryData.length);        
        outStream.flush();
    }
    
    public static byte[]  decode(String base64String)
    {
        return Base64.decodeBase64(base64String);        
    }
}
