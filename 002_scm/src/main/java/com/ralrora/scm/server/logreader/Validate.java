package com.ralrora.scm.server.logreader;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import com.ralrora.scm.util.RevisionFormatter;

/**
 * Checks and conversions of the values of agent logs and state data: date-times, content
 * sequence numbers (YYMMDDRRR) and pattern versions.
 */
public final class Validate
{
    private static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private Validate()
    {
    }

    /**
     * @return whether the text has the length of a "yyyy-MM-dd HH:mm:ss" date-time.
     */
    public static boolean validateDateTimeLength(String dateTime)
    {
        // Checks only the length, 19 characters. Null gives false instead of throwing.
        return dateTime != null && dateTime.length() == DATE_TIME_FORMAT.length();
    }

    /**
     * @return whether the text is a valid "yyyy-MM-dd HH:mm:ss" date-time.
     */
    public static boolean validateDateTimeStr(String dateTime)
    {
        if (!validateDateTimeLength(dateTime))
            return false;
        // Built per call because SimpleDateFormat keeps parse state and must not be shared between
        // threads.
        SimpleDateFormat format = new SimpleDateFormat(DATE_TIME_FORMAT);
        // Not lenient, so a day 30 in February is rejected rather than rolled over into March.
        format.setLenient(false);
        try
        {
            format.parse(dateTime);
            return true;
        }
        catch (ParseException e)
        {
            return false;
        }
    }

    /**
     * Splits a content sequence number (YYMMDDRRR) into its date and revision.
     *
     * @param sequence the sequence number.
     * @param date receives the date (yyyy-MM-dd), or 1970-01-01 if the number is none.
     * @return the revision, or 0 if the number is none.
     */
    public static int convertSequence(int sequence, StringBuffer date)
    {
        return convertSequence(String.valueOf(sequence), date);
    }

    public static int convertSequence(String sequence, StringBuffer date)
    {
        // Allows 1 to 9 digits after trimming. A sign, blank text or longer text falls back to the
        // epoch date and revision 0; a negative int from the overload does the same.
        if (sequence == null || !sequence.trim().matches("\\d{1,9}"))
        {
            if (date != null)
                date.append("1970-01-01");
            return 0;
        }
        return RevisionFormatter.convertSequenceEx(sequence.trim(), RevisionFormatter.YYMMDDRRR, date);
    }

    /**
     * Splits a pattern version into its date and revision: YYMMDDRRR, YYYYMMDDRRR or
     * "YYYYMMDD.RRR".
     *
     * @param version the pattern version.
     * @param date receives the date (yyyy-MM-dd), or 1970-01-01 if the version is none.
     * @return the revision, or 0 if the version is none.
     */
    public static int getPatternFromVersion(String version, StringBuilder date)
    {
        StringBuffer buf = new StringBuffer();
        int rev = getPatternFromVersion(version, buf);
        // Appends to the caller's builder and keeps what it already holds.
        if (date != null)
            date.append(buf);
        return rev;
    }

    public static int getPatternFromVersion(String version, StringBuffer date)
    {
        StringBuffer buf = new StringBuffer();
        int rev = 0;
        String v = version == null ? "" : version.trim();
        // The order of tests matters: the dotted form first, then 11 digits, then up to 9 digits.
        // Ten-digit text matches none and gets the epoch fallback.
        if (v.matches("\\d{8}\\.\\d{1,3}"))
        {
            // The revision after the 8-digit date and the dot is left-padded to 3 digits, e.g.
            // 12345678.7 becomes 12345678007.
            String rrr = v.substring(9);
            while (rrr.length() < 3)
                rrr = "0" + rrr;
            rev = RevisionFormatter.convertSequenceEx(v.substring(0, 8) + rrr, RevisionFormatter.YYYYMMDDRRR, buf);
        }
        else if (v.matches("\\d{11}"))
        {
            rev = RevisionFormatter.convertSequenceEx(v, RevisionFormatter.YYYYMMDDRRR, buf);
        }
        else if (v.matches("\\d{1,9}"))
        {
            rev = RevisionFormatter.convertSequenceEx(v, RevisionFormatter.YYMMDDRRR, buf);
        }
        else
        {
            buf.append("1970-01-01");
        }
        if (date != null)
            date.append(buf);
        return rev;
    }
}
