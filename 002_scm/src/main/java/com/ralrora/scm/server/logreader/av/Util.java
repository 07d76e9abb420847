/*
 * Static helpers used by the AV log reader. The two date helpers read pairs of hex digits and
 * format them as date text; they return an empty string instead of throwing when the input is
 * short or not hex. getIPAddressAsLong packs a dotted IPv4 string into one number and throws
 * ParseException on bad input.
 */
package com.ralrora.scm.server.logreader.av;

import com.ralrora.scm.server.logreader.ParseException;
import com.ralrora.scm.util.StringUtilities;

/**
 * Contains utility methods
 */
public final class Util
{
    /**
     * Formats a hex encoded date/time (two hex digits each for years since 1970,
     * zero-based month, day, hour, minute and second) as "yyyy-MM-dd HH:mm:ss".
     */
    public static String savce_time(String datetime)
    {
        try
        {
            // A null value and the all-zero forms map straight to the epoch text without parsing.
            if (datetime == null || "0".equals(datetime) || "000000000000".equals(datetime))
            {
                return "1970-01-01 00:00:00";
            }

            // Each field is two hex digits at a fixed position, so only the first 12 characters
            // are read; for example pair "1A" adds 26 to 1970 and month pair "0B" becomes 11 + 1,
            // printed as 12.
            int year = Integer.parseInt(datetime.substring(0, 2), 16) + 1970;
            int month = Integer.parseInt(datetime.substring(2, 4), 16) + 1; //Java months start at 0
            int day = Integer.parseInt(datetime.substring(4, 6), 16);
            int hour = Integer.parseInt(datetime.substring(6, 8), 16);
            int minute = Integer.parseInt(datetime.substring(8, 10), 16);
            int second = Integer.parseInt(datetime.substring(10, 12), 16);

            StringBuffer buffer = new StringBuffer();

            buffer.append(year);
            buffer.append("-");
            // A leading zero pads single-digit values to two characters, for example day 5 is
            // printed as "05".
            if (month >= 0 && month <= 9) buffer.append("0");
            buffer.append(month);
            buffer.append("-");
            if (day >= 0 && day <= 9) buffer.append("0");
            buffer.append(day);
            buffer.append(" ");
            if (hour >= 0 && hour <= 9) buffer.append("0");
            buffer.append(hour);
            buffer.append(":");
            if (minute >= 0 && minute <= 9) buffer.append("0");
            buffer.append(minute);
            buffer.append(":");
            if (second >= 0 && second <= 9) buffer.append("0");
            buffer.append(second);

            return buffer.toString();
        }
        catch(Exception ex)
        {
        }
        // A string shorter than 12 characters or containing non-hex digits throws inside the try
        // and ends here with an empty result.
        return "";
    }

    /**
     * Formats the hex encoded date part of a date/time as "yyyy-MM-dd".
     */
    public static String savce_date(String datetime)
    {
        try
        {
            // Only the first six characters are read, so both the six- and twelve-character zero
            // forms give the epoch date.
            if (datetime == null || "0".equals(datetime) || "000000".equals(datetime) || "000000000000".equals(datetime))
            {
                return "1970-01-01";
            }

            int year = Integer.parseInt(datetime.substring(0, 2), 16) + 1970;
            int month = Integer.parseInt(datetime.substring(2, 4), 16) + 1; //Java months start at 0
            int day = Integer.parseInt(datetime.substring(4, 6), 16);
            StringBuffer buffer = new StringBuffer();

            buffer.append(year);
            buffer.append("-");
            if (month >= 0 && month <= 9) buffer.append("0");
            buffer.append(month);
            buffer.append("-");
            if (day >= 0 && day <= 9) buffer.append("0");
            buffer.append(day);

            return buffer.toString();
        }
        catch(Exception ex)
        {
        }
        // Malformed input returns an empty string instead of throwing.
        return "";
    }

    /**
     * Convert IP Address to long number.
     *
     * IP Address = (A.B.C.D) ==> A*2^24 + B*2^16 + C*2^8 + D
     */
    public static long getIPAddressAsLong(String strIPAddress)
        throws ParseException
    {
        long ret = 0;
        String[] quads =  StringUtilities.parse(strIPAddress, ".");

        // Parts after the fourth are ignored.
        if(quads.length < 4)
        {
            throw new ParseException(10, strIPAddress);
        }
        try
        {
            for(int i=0;i<4;i++)
            {
                ret += ((Long.parseLong(quads[i]) % 256L) << (24-8*i));
            }
        }
        catch(NumberFormatException nfe)
        {
            throw new ParseException(10, strIPAddress);
        }
        return ret;
    }
}
