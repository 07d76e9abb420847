/*
 * Converts packed sequence numbers into readable dates, revisions and build numbers. A sequence
 * packs a date and a three-digit revision as YYYYMMDDRRR or, with a two-digit year in the 2000s,
 * as YYMMDDRRR. The one-argument convertSequenceEx returns a localized display string, while the
 * three-argument form returns the revision and writes a year-month-day date into the caller's
 * buffer. toBuildNumberFormat reads a number as bit fields and prints them as major.minor.build,
 * and the methods share only the constants and keep no state.
 */
package com.ralrora.scm.util;

import java.time.DateTimeException;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RevisionFormatter {

    public static final String YYYYMMDDRRR = "YYYYMMDDRRR";
    public static final String YYMMDDRRR = "YYMMDDRRR";
    public static final String yYMMDDRRR = "yYMMDDRRR";
    /**
     * Both patterns are applied with matches(), so only all-digit strings of exactly 11 or 9
     * characters are accepted.
     */
    public static final Pattern SEQUENCE_NUMBER_FULL_YEAR_MATCH_PATTERN =
                                                Pattern.compile("(\\d{4})(\\d{2})(\\d{2})(\\d{3})");
    public static final Pattern SEQUENCE_NUMBER_SHORT_YEAR_MATCH_PATTERN =
                                                Pattern.compile("(\\d{2})(\\d{2})(\\d{2})(\\d{3})");
    /**
     * The SHORT localized style follows the JVM default locale, so the output text differs between
     * locales.
     */
    public static final DateTimeFormatter PATTERN_DATE_FORMATTER =
                                                DateTimeFormatter.ofLocalizedDate(FormatStyle.SHORT);

    /**
     * Tries the 9-digit form first and then the 11-digit one, e.g. 240315007 becomes the short
     * date for 2024-03-15 followed by r7. Input that matches neither pattern, or that names an
     * impossible date such as month 13, returns an empty string.
     */
    public static String convertSequenceEx(String sequence) {
        StringBuilder formatted = new StringBuilder();

        int year = 0;
        int month = 0;
        int day = 0;
        int revision = 0;
        boolean matched;
        Matcher m = SEQUENCE_NUMBER_SHORT_YEAR_MATCH_PATTERN.matcher(sequence);
        matched = m.matches();
        if (matched) {
            year = Integer.parseInt(m.group(1)) + 2000;
        } else {
            m = SEQUENCE_NUMBER_FULL_YEAR_MATCH_PATTERN.matcher(sequence);
            matched = m.matches();
            if (matched) {
                year = Integer.parseInt(m.group(1));
            }
        }
        if (matched) {
            month = Integer.parseInt(m.group(2));
            day = Integer.parseInt(m.group(3));
            revision = Integer.parseInt(m.group(4));
            try {
                String formattedDate = LocalDate.of(year, month, day)
                        .format(PATTERN_DATE_FORMATTER);
                formatted.append(formattedDate).append(" r").append(revision);

            } catch (DateTimeException e) {
                //An invalid date yields an empty string
                return "";
            }
        }
        return formatted.toString();
    }


    /**
     *
     * Parses a sequence string into its date and revision parts.
     *
     *
     * @param sequence - a date in one of the following formats:
     *              <UL><LI> YYYYMMDDRRR </LI>
     *              <LI> YYMMDDRRR / yYMMDDRRR </LI></UL>
     *
     * @param format - one of <b>YYYYMMDDRRR</b>, <b>YYMMDDRRR</b> or <b>yYMMDDRRR</b>
     *
     * @param strDate - an output parameter
     * 		(the parsed date string is appended to it, or 1970-01-01 on failure).  The output format is:
     *              <UL><LI>    YYYY-MM-DD or </LI>
     *              <LI>      20YY-MM-DD.</LI></UL>
     *
     * @return int the revision number, or 0 if the sequence is invalid.
     */
    public static int convertSequenceEx(String sequence, String format, StringBuffer strDate)
             {
        int nRet = 0;

        int nYear;
        int nMonth;
        int nDay;
        int nRev;

        StringBuffer sb = new StringBuffer();
        sb.append(sequence);

        // In the yYMMDDRRR format, input longer than nine characters is rejected up front with the
        // fallback date and revision 0.
        if (yYMMDDRRR.equals(format)) {
            if (sb.length() > 9) {
                if (strDate != null) {
                    strDate.append("1970-01-01");
                }

                return 0;
            }
        }

        String strYear = "";
        String strMonth = "";
        String strDay = "";
        String strRev = "";

        // Full-year sequences are cut at fixed positions with no padding, so at least eight
        // characters are expected, and everything from index 8 on is the revision.
        if (YYYYMMDDRRR.equals(format)) {
            strYear = sb.substring(0, 4);
            strMonth = sb.substring(4, 6);
            strDay = sb.substring(6, 8);
            strRev = sb.substring(8);
        } else {
            // Short sequences are left-padded with zeros to nine characters, e.g. 40315007 becomes
            // 040315007 and is read as year 04, month 03, day 15, revision 007.
            while (sb.length() < 9) {
                sb.insert(0, "0");
            }

            strYear = sb.substring(0, 2);
            strMonth = sb.substring(2, 4);
            strDay = sb.substring(4, 6);
            strRev = sb.substring(6);
        }

        try {
            // ONLY VALID DATES ACCEPTED
            if (YYMMDDRRR.equals(format) || YYYYMMDDRRR.equals(format) || yYMMDDRRR.equals(format)) {
                nYear = Integer.parseInt(strYear);
                nMonth = Integer.parseInt(strMonth);
                nDay = Integer.parseInt(strDay);
                nRev = Integer.parseInt(strRev);

                if ((nMonth > 0) && (nMonth <= 12)) {
                    int daysmax = 31;

                    // SEPTEMBER, APRIL, JUNE, NOVEMBER
                    if ((nMonth == 4) || (nMonth == 6) || (nMonth == 9) || (nMonth == 11)) {
                        daysmax = 30;
                    }

                    // FEBRUARY
                    if (nMonth == 2) {
                        // FEB HAS 29 DAYS IN A LEAP YEAR
                        if ((nYear / 4) * 4 == nYear) {
                            daysmax = 29;
                        } else {
                            daysmax = 28;
                        }
                    }

                    if ((nDay > 0) && (nDay <= daysmax)) {
                        // A valid sequence with revision 000 also returns 0, so callers can tell
                        // success apart only by the date written to strDate.
                        nRet = nRev;

                        if (strDate != null) {
                            if (!YYYYMMDDRRR.equals(format)) {
                                // Short years are moved into the 2000s, e.g. 04 gives 2004-03-15,
                                // while month and day keep their two-digit text.
                                strDate.append(nYear + 2000);
                            } else {
                                strDate.append(nYear);
                            }

                            strDate.append("-");
                            strDate.append(strMonth);
                            strDate.append("-");
                            strDate.append(strDay);
                        }

                        return nRet;
                    }

                    // BAD DAY NUMBER
                    throw new NumberFormatException();
                }

                // BAD MONTH NUMBER
                throw new NumberFormatException();
            } else {
                throw new Exception("BadFormat");
            }
        } catch (NumberFormatException nfe) {
            // Non-digit parts, a bad month or day, and an unknown format all end with 1970-01-01
            // appended and 0 returned.
            if (strDate != null) {
                strDate.append("1970-01-01");
            }
        } catch (Exception nfe) {
            if (strDate != null) {
                strDate.append("1970-01-01");
            }
        }

        return 0;
    }

    /**
     * Reads the number as bit fields: bits 24 and up hold the major version, bits 16 to 23 the
     * minor version and the low 16 bits the build. XOR with the shifted-back higher field clears
     * those bits, e.g. 16908291 (0x01020003) gives 1.2.3. Null gives an empty string, and text
     * that does not parse is logged and returned unchanged.
     */
    public static String toBuildNumberFormat(String sequenceNumber){
        String buildNumberString = sequenceNumber == null ? "" : sequenceNumber;
        if(!StringUtilities.isEmpty(sequenceNumber)){
            try{
                Long seqNumLong = Long.parseLong(sequenceNumber);
                Long majorVersion = (seqNumLong >> 24);
                Long remainingSeqNumber = seqNumLong ^ (majorVersion << 24);
                Long minorVersion = (remainingSeqNumber >> 16);
                Long buildNumber = remainingSeqNumber ^ (minorVersion << 16);
                buildNumberString = String.valueOf(majorVersion) + "." + String.valueOf(minorVersion) + "." +
                        String.valueOf(buildNumber);
            } catch(Exception e){
                System.out.println("Error while converting " +
                        "sequence number to build format. Using sequence number as is");
                e.printStackTrace();
            }
        }
        return buildNumberString;
    }
}
