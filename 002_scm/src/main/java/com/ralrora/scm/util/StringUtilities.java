package com.ralrora.scm.util;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * String helpers shared by the server, the consoles, the installer and the tools.
 */
public final class StringUtilities {

    /**
     * The platform's separator, so "\" on Windows and "/" elsewhere.
     */
    public static final String SYSTEM_FILE_SEPARATOR = File.separator;

    private static final String CSV_SEPARATOR = ",";

    private StringUtilities() {
    }

    /** True for null, "" and text of only whitespace. */
    public static boolean isEmpty(String s) {
        // trim removes only characters up to U+0020, so text of non-breaking spaces is not empty.
        return s == null || s.trim().length() == 0;
    }

    public static boolean isArrayEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    /** Null-safe equality; two nulls are equal. */
    public static boolean isEqual(Object a, Object b) {
        // a's equals decides, so a's type chooses the comparison.
        return a == null ? b == null : a.equals(b);
    }

    public static boolean isEqualIgnoreCase(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    public static String trim(String s) {
        return s == null ? null : s.trim();
    }

    public static String toStringSafety(Object o) {
        return o == null ? "" : o.toString();
    }

    /**
     * Splits text at each occurrence of the literal delimiter. Empty fields between delimiters are
     * kept; null text gives an empty array.
     */
    public static String[] parse(String text, String delimiter) {
        if (text == null) {
            return new String[0];
        }
        List<String> result = new ArrayList<String>();
        int start = 0;
        int pos;
        // An empty delimiter skips the loop and gives the whole text as one field. Unlike
        // String.split, trailing fields stay: "a,,b," with "," gives ["a", "", "b", ""].
        while (delimiter.length() > 0 && (pos = text.indexOf(delimiter, start)) >= 0) {
            result.add(text.substring(start, pos));
            start = pos + delimiter.length();
        }
        result.add(text.substring(start));
        return result.toArray(new String[result.size()]);
    }

    /** Concatenates the string forms of the parts; null parts add nothing. */
    public static String join(Object... parts) {
        StringBuilder sb = new StringBuilder();
        for (Object part : parts) {
            if (part != null) {
                sb.append(part);
            }
        }
        return sb.toString();
    }

    /**
     * Joins the values with the separator. With skipEmpty, null and empty values are left out;
     * otherwise a null value stands as an empty field.
     */
    public static String join(Object[] values, String separator, boolean skipEmpty) {
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        for (Object value : values) {
            // A null value becomes an empty field, which skipEmpty then drops.
            String text = value == null ? "" : value.toString();
            if (skipEmpty && text.length() == 0) {
                continue;
            }
            if (!first) {
                sb.append(separator);
            }
            sb.append(text);
            first = false;
        }
        return sb.toString();
    }

    /** Replaces every occurrence of the literal text. */
    public static String replace(String s, String from, String to) {
        // A null to deletes each match; a null or empty from gives s unchanged.
        if (s == null || from == null || from.length() == 0) {
            return s;
        }
        return s.replace(from, to == null ? "" : to);
    }

    public static int countMatches(String s, String sub) {
        if (s == null || sub == null || sub.length() == 0) {
            return 0;
        }
        int count = 0;
        int pos = 0;
        // The search resumes after each match, so overlaps are not counted: "aaa" with "aa" gives
        // 1.
        while ((pos = s.indexOf(sub, pos)) >= 0) {
            count++;
            pos += sub.length();
        }
        return count;
    }

    /** Text after the first separator; "" when the separator is not found. */
    public static String substringAfter(String s, String separator) {
        // A null separator gives s back, not "".
        if (s == null || separator == null) {
            return s;
        }
        int pos = s.indexOf(separator);
        return pos < 0 ? "" : s.substring(pos + separator.length());
    }

    /** Text before the first separator; the whole text when the separator is not found. */
    public static String substringBefore(String s, String separator) {
        if (s == null || separator == null) {
            return s;
        }
        int pos = s.indexOf(separator);
        return pos < 0 ? s : s.substring(0, pos);
    }

    /** Comma-separated values: "a,b,c". */
    public static String getCSV(Collection<?> values) {
        return getCSV(values, -1);
    }

    /**
     * Comma-separated values, at most maxItems of them (all when maxItems is negative); a cut
     * list ends with ",...".
     */
    public static String getCSV(Collection<?> values, int maxItems) {
        StringBuilder sb = new StringBuilder();
        if (values == null) {
            return "";
        }
        int count = 0;
        for (Object value : values) {
            // The marker is added only when more values remain: [a, b, c] with 2 gives "a,b,...";
            // maxItems 0 gives ",...".
            if (maxItems >= 0 && count == maxItems) {
                sb.append(CSV_SEPARATOR).append("...");
                break;
            }
            if (count > 0) {
                sb.append(CSV_SEPARATOR);
            }
            // A null value is written as "null".
            sb.append(value);
            count++;
        }
        return sb.toString();
    }

    /** Single-quoted comma-separated values for SQL lists: "'a','b'"; quotes inside are doubled. */
    public static String getQuotedCSV(Collection<?> values) {
        StringBuilder sb = new StringBuilder();
        if (values == null) {
            return "";
        }
        for (Object value : values) {
            if (sb.length() > 0) {
                sb.append(CSV_SEPARATOR);
            }
            // A null value becomes the quoted text 'null'.
            sb.append('\'').append(replace(String.valueOf(value), "'", "''")).append('\'');
        }
        return sb.toString();
    }

    /** The list as comma-separated text; read back by {@link #stringToList(String)}. */
    public static String listToString(Collection<?> list) {
        // Values that hold commas or semicolons, are blank or have outer spaces do not come back
        // unchanged.
        return getCSV(list);
    }

    /** Splits comma- or semicolon-separated text into its trimmed, non-empty items. */
    public static List<String> stringToList(String s) {
        List<String> result = new ArrayList<String>();
        if (s == null) {
            return result;
        }
        // Blank items are dropped, so "a,,b;" gives [a, b].
        for (String item : s.split("[,;]")) {
            if (item.trim().length() > 0) {
                result.add(item.trim());
            }
        }
        return result;
    }

    /** The items in their first order with repeats left out. */
    public static List<String> removeDupFromList(List<String> list) {
        return new ArrayList<String>(new LinkedHashSet<String>(list));
    }

    /** Appends the text to the buffer, after a comma when the buffer already holds text. */
    public static void appendToBuffer(StringBuffer buffer, String text) {
        if (text == null || text.length() == 0) {
            return;
        }
        if (buffer.length() > 0) {
            buffer.append(CSV_SEPARATOR);
        }
        buffer.append(text);
    }

    /** Number of lines in the text; 0 for empty text. */
    public static int getLineCnt(String text) {
        if (text == null || text.length() == 0) {
            return 0;
        }
        int count = 1;
        for (int i = 0; i < text.length(); i++) {
            // A newline at the very end adds no line: "a\nb" gives 2, "a\n" gives 1, "a\n\nb"
            // gives 3.
            if (text.charAt(i) == '\n' && i < text.length() - 1) {
                count++;
            }
        }
        return count;
    }

    /** "ENFORCE" and "enforce" become "Enforce". */
    public static String toGrammerStyle(String s) {
        if (s == null || s.length() == 0) {
            return s;
        }
        // "eNFORCE" gives "Enforce"; only the first character is upper-cased.
        return s.substring(0, 1).toUpperCase() + s.substring(1).toLowerCase();
    }

    /** Escapes the characters special to HTML (&amp;, &lt;, &gt;, quotes). */
    public static String to_html_entities(String s) {
        if (s == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                // &#39; rather than &apos;, which HTML 4 does not define.
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /** Escapes the characters special to XML into entity form. */
    public static String to_xml_entities(String s) {
        if (s == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&apos;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Decodes &amp;amp;, &amp;lt;, &amp;gt;, &amp;quot;, &amp;apos; and numeric character references;
     * other entities (such as &amp;nbsp;) are kept as they are.
     */
    public static String from_html_entities(String s) {
        if (s == null || s.indexOf('&') < 0) {
            return s;
        }
        StringBuilder sb = new StringBuilder(s.length());
        int i = 0;
        while (i < s.length()) {
            char c = s.charAt(i);
            // Only a ';' within 10 characters of the '&' closes an entity, so names run up to 9
            // characters; "&;" is never decoded.
            int semi = c == '&' ? s.indexOf(';', i) : -1;
            if (semi > i + 1 && semi - i <= 10) {
                String name = s.substring(i + 1, semi);
                String decoded = null;
                if (name.equals("amp")) {
                    decoded = "&";
                } else if (name.equals("lt")) {
                    decoded = "<";
                } else if (name.equals("gt")) {
                    decoded = ">";
                } else if (name.equals("quot")) {
                    decoded = "\"";
                } else if (name.equals("apos")) {
                    decoded = "'";
                } else if (name.startsWith("#")) {
                    try {
                        // "&#65;" and "&#x41;" both give "A". A bad number and an out-of-range
                        // code point are both IllegalArgumentExceptions, and the text is then kept
                        // as written.
                        int code = (name.length() > 1 && (name.charAt(1) == 'x' || name.charAt(1) == 'X'))
                                ? Integer.parseInt(name.substring(2), 16)
                                : Integer.parseInt(name.substring(1));
                        decoded = new String(Character.toChars(code));
                    } catch (IllegalArgumentException e) {
                        decoded = null;
                    }
                }
                if (decoded != null) {
                    sb.append(decoded);
                    i = semi + 1;
                    continue;
                }
            }
            // A '&' that is not decoded is copied, and scanning goes on at the next character.
            // Decoding is a single pass, so "&amp;lt;" gives "&lt;", not "<".
            sb.append(c);
            i++;
        }
        return sb.toString();
    }

    /** Fills the {n} places of an HTML message with the arguments, escaped for HTML. */
    public static String formatHTML(String pattern, String[] args) {
        // Only the arguments are escaped, not the pattern. With null args, placeholders stay as
        // written, and a single quote in the pattern follows MessageFormat quoting.
        Object[] escaped = new Object[args == null ? 0 : args.length];
        for (int i = 0; i < escaped.length; i++) {
            escaped[i] = to_html_entities(args[i]);
        }
        return MessageFormat.format(pattern, escaped);
    }

    /** Replaces the characters that file names may not hold with '_'. */
    public static String regularizeFileName(String name) {
        // Each of \ / : * ? " < > | becomes '_': "a/b:c" gives "a_b_c".
        return name == null ? null : name.replaceAll("[\\\\/:*?\"<>|]", "_");
    }

    /** "7.5.6707" gives {7, 5, 6707}; null when the text is no dotted number. */
    public static int[] parseVersion(String version) {
        if (isEmpty(version)) {
            return null;
        }
        // split drops trailing empty parts, so "7.5." gives {7, 5}, while "7..5" gives null.
        // parseInt also takes signs, so "-1.2" gives {-1, 2}.
        String[] parts = version.trim().split("\\.");
        int[] result = new int[parts.length];
        try {
            for (int i = 0; i < parts.length; i++) {
                result[i] = Integer.parseInt(parts[i].trim());
            }
        } catch (NumberFormatException e) {
            return null;
        }
        return result;
    }

    /** The major.minor part of a package version: "12.1.671.4971" gives "12.1". */
    public static String getMajorPackageVersion(String version) {
        if (version == null) {
            return null;
        }
        String[] parts = version.split("\\.");
        // Text without a dot, such as "12", comes back unchanged.
        return parts.length < 2 ? version : parts[0] + "." + parts[1];
    }

    /** True for "localhost" and loopback addresses (127.x.x.x, ::1). */
    public static boolean isLocalHostAddress(String address) {
        if (isEmpty(address)) {
            return false;
        }
        String a = address.trim().toLowerCase();
        // Brackets come from URL forms such as "[::1]".
        if (a.startsWith("[") && a.endsWith("]")) {
            a = a.substring(1, a.length() - 1);
        }
        return a.equals("localhost") || a.startsWith("127.") || a.equals("::1")
                || a.equals("0:0:0:0:0:0:0:1");
    }

    /**
     * Masks a secret id for logging. With showTail the last four characters stay readable,
     * otherwise the first four; the rest is replaced with '*'.
     */
    public static String getMaskedSecureIdStringToPrint(String id, boolean showTail) {
        if (id == null) {
            return null;
        }
        // A quarter of the length is shown, at most 4: "abcdefghij" with showTail gives
        // "********ij"; ids shorter than 4 characters are fully masked.
        int visible = Math.min(4, id.length() / 4);
        StringBuilder sb = new StringBuilder(id.length());
        for (int i = 0; i < id.length(); i++) {
            boolean show = showTail ? i >= id.length() - visible : i < visible;
            sb.append(show ? id.charAt(i) : '*');
        }
        return sb.toString();
    }

    /** "DOMAIN\\user" and "user@domain" give "user"; a plain name is returned as it is. */
    public static String getUserNameFromDomainUserMixedString(String s) {
        if (s == null) {
            return null;
        }
        int slash = s.indexOf('\\');
        if (slash >= 0) {
            return s.substring(slash + 1);
        }
        int at = s.indexOf('@');
        return at >= 0 ? s.substring(0, at) : s;
    }

    /** "DOMAIN\\user" and "user@domain" give "DOMAIN"/"domain"; a plain name gives "". */
    public static String getDomainNameFromDomainUserMixedString(String s) {
        if (s == null) {
            return null;
        }
        int slash = s.indexOf('\\');
        if (slash >= 0) {
            return s.substring(0, slash);
        }
        int at = s.indexOf('@');
        // A plain name gives "" rather than null.
        return at >= 0 ? s.substring(at + 1) : "";
    }

    public static boolean canConvertToLong(String s) {
        if (s == null) {
            return false;
        }
        try {
            // Surrounding spaces make this false, though compareAsLong trims them.
            Long.parseLong(s);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** Compares two numeric strings by value. */
    public static int compareAsLong(String a, String b) {
        // Text that is not a number throws NumberFormatException; null throws
        // NullPointerException.
        return Long.compare(Long.parseLong(a.trim()), Long.parseLong(b.trim()));
    }

    /** Strips a leading byte order mark. */
    public static String removeBom(String s) {
        if (s != null && s.length() > 0 && s.charAt(0) == '\uFEFF') {
            return s.substring(1);
        }
        return s;
    }

    /** True for the characters that XML 1.0 allows. */
    public static boolean isXMLCharValid(char c) {
        // Each surrogate half is accepted on its own, so characters above U+FFFF pass as their two
        // halves; U+FFFE and U+FFFF fail.
        return c == 0x9 || c == 0xA || c == 0xD || (c >= 0x20 && c <= 0xD7FF)
                || (c >= 0xE000 && c <= 0xFFFD) || Character.isSurrogate(c);
    }

    public static boolean isXMLStringValid(String s) {
        if (s == null) {
            // Null counts as valid.
            return true;
        }
        for (int i = 0; i < s.length(); i++) {
            if (!isXMLCharValid(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
