/*
 * Static helpers that replace placeholder text inside a StringBuffer, either the first match or
 * every match; init does nothing.
 */
package com.ralrora.scm.console.handler.HTMLTemp;

import com.ralrora.scm.console.util.ConsoleException;

public class ClientSoftwareTemp {
    public ClientSoftwareTemp() {
    }
    
    public static void init() throws ConsoleException {
        
    }
    
    /**
     * Replaces only the first match, and a null replacement removes it. Returns the match index,
     * or -1 with the buffer left untouched.
     */
    public static int replaceString(StringBuffer sourcetext, String replacestring, String replacewith) {
        int message = sourcetext.indexOf(replacestring);
        if (message > -1) {
            if (replacewith == null)
                replacewith = "";
            sourcetext.replace(message, message + replacestring.length(), replacewith);
        }
        return message;
    }
    
    /**
     * The search resumes after the inserted text, so a replacement containing the placeholder is
     * never rescanned. Returns the last replaced index, or -1.
     */
    public static int replaceString(StringBuffer sourcetext, String replacestring, String replacewith, boolean replaceall) {
        if (!replaceall)
            return replaceString(sourcetext, replacestring, replacewith);
        int message = sourcetext.indexOf(replacestring);
        int k = message;
        for (;message > -1; message = sourcetext.indexOf(replacestring, message + replacewith.length())) {
            if (replacewith == null)
                replacewith = "";
            sourcetext.replace(message, message + replacestring.length(), replacewith);
            k = message;
        }
        return k;
    }
}
