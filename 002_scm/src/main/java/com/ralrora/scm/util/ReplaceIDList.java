/*
 * Replaces every map key that appears in a string with that key's value. The constructor joins the
 * keys with "|" into one regex, and replaceId walks the matches.
 */
package com.ralrora.scm.util;

import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

// This class replaces id (key in idlistmap) with id's value string
public class ReplaceIDList {

    public ReplaceIDList(Map<String, ?> idMap) {
        _idListMap = idMap;
        String strPattern = null;

        if (_idListMap != null) {
            // The keys are joined without escaping, so each one is read as a regex. Alternatives
            // are tried in the map's key order.
            for (Iterator<String> iterator = _idListMap.keySet().iterator(); iterator.hasNext();) {
                String key = iterator.next();
                if (strPattern != null) {
                    strPattern += "|";
                    strPattern += key;
                } else {
                    strPattern = key;
                }
            } // for
        } // if (_idListMap != null)

        if (strPattern != null) {
            // initialize regular expression matching pattern
            _pattern = Pattern.compile(strPattern);
        }
    }

    // replaces every id found in the string with its mapped value
    public String replaceId(String originalString) {
        // A null or empty map leaves the pattern null, and the input is returned unchanged.
        if (_pattern == null)
            return originalString;

        Matcher matcher = _pattern.matcher(originalString);
        StringBuffer strBuffer = new StringBuffer();
        while (matcher.find()) {
            String oldId = matcher.group();
            if (oldId == null)
                continue;
            // Values must be Strings. appendReplacement treats "$" and "\" in a value as special.
            // When a key maps to null, the matched text stays as it was, because the next append
            // copies it through. For example, {"A1"→"B2"} turns "xA1y" into "xB2y".
            String newId = (String) _idListMap.get(oldId);
            if (newId != null) {
                matcher.appendReplacement(strBuffer, newId);
            }
        }
        matcher.appendTail(strBuffer);
        return strBuffer.toString();
    }

    private Map<String, ?> _idListMap;
    private Pattern _pattern;
}
