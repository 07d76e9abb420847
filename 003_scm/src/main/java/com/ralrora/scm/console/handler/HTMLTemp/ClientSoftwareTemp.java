/*
 * Replaces text inside a StringBuffer in place, either the first match or every match, and returns
 * where the last replacement began, or -1 when nothing matched. Both forms write through to the
 * caller's buffer and treat a null replacement as an empty string, so the match is deleted.
 */
package com.ralrora.scm.console.handler.HTMLTemp;

import com.ralrora.scm.console.util.ConsoleException;

public class ClientSoftwareTemp {

   
    public static void init() throws ConsoleException
    {

    }
    
    /**
     * Returns the index of the first match before replacing it, or -1 with the buffer left
     * untouched.
     */
    public static int replaceString(StringBuffer  buffer, String oldStr, String newStr)
    {
        int pos = buffer.indexOf(oldStr);
        if (pos > -1)
        {
            if (newStr == null)
                newStr = "";
            buffer.replace(pos, pos + oldStr.length(), newStr);
        }
        return pos;
    }

    public static int replaceString(StringBuffer buffer, String oldStr, String newStr,
                                    boolean isReplaceAll)
    {
        if (!isReplaceAll)
            return replaceString(buffer, oldStr, newStr);

        int lastPos = -1;
        int pos = buffer.indexOf(oldStr);
        lastPos = pos;
        while (pos > -1)
        {
            if (newStr == null)
                newStr = "";
            buffer.replace(pos, pos + oldStr.length(), newStr);
            lastPos = pos;
            // The next search starts after the inserted text, so a replacement that itself
            // contains oldStr is not replaced again.
            pos = buffer.indexOf(oldStr, pos + newStr.length());
        }
        return lastPos;
    }
}
