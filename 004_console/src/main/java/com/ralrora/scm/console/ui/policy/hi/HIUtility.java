/*
 * Static helpers for the host integrity policy screens. They convert between MM/dd/yyyy or HH:mm
 * text and millisecond values, and check typed date and time fields. They also split a "date time"
 * string, merge a separate date and time in one time zone, and choose the AV, ASW and FW type
 * lists offered for a platform. An empty time is carried as -1 so formatTime can turn it back into
 * an empty field. Type lists come first from the downloaded template library for the platform and
 * fall back to built-in lists when that yields nothing.
 */
package com.ralrora.scm.console.ui.policy.hi;

import com.ralrora.scm.common.configobject.schema.HiPredefinedReqName;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.logicobject.HostIntegrityTemplateLibraryPool;
import com.ralrora.scm.console.ui.policy.common.GUICheckException;
import com.ralrora.scm.console.ui.policy.hi.predefined.HiPredefinedType;
import com.ralrora.scm.console.ui.policy.hi.predefined.PredefinedType;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.util.LoggerUtilities;
import com.ralrora.scm.util.SafeSimpleDateFormat;
import com.ralrora.scm.util.Utility;

import java.awt.Toolkit;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.TimeZone;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;

public class HIUtility {
    /**
     * Shared by parseDate and formatDate; the same pattern is built again inside
     * parseSSEPDateTimeWithTimeZone.
     */
    private final static SafeSimpleDateFormat dateSsdf = new SafeSimpleDateFormat("MM/dd/yyyy");
    /**
     * Shared by parseTime and formatTime; minutes are the finest unit this pattern keeps.
     */
    private final static SafeSimpleDateFormat timeSsdf = new SafeSimpleDateFormat("HH:mm");

    /**
     * An empty string means "now", so the current time is returned without parsing. Any other text
     * must match MM/dd/yyyy or ParseException is thrown. A null argument fails on length().
     */
    public static long parseDate(String date) throws ParseException {
        if (date.length() == 0) {
            return System.currentTimeMillis();
        }
        return dateSsdf.get().parse(date).getTime();
    }

    public static String formatDate(final long time) {
        return UIUtilities.formatDate(time, dateSsdf.get());
    }

    /**
     * Rewrites exactly one stored type string to its replacement; every other value, null
     * included, comes back unchanged.
     */
    public static String validateAvTypeString(final String avType) {
        if (null != avType && avType.equals("AV_NORTON_CORP")) {
            return "AV_NORTON_CORP_SEP";
        }
        return avType;
    }

    /**
     * Reads the field's text without changing it and reports whether it holds a fully concrete
     * date. It returns false for an empty field or when any part is the wildcard "*", and true
     * when all three parts are in range. Any other form throws a GUICheckException tied to the
     * field. Ranges are month 1-12, day 1-31 (not checked against the month) and year 1000-9999.
     * For example, a month token of "13" throws InvalidMonth, while "*" in any position only makes
     * the result false.
     */
    public static boolean validateDate(JTextField jTFDate) throws GUICheckException {
        final int MONTH = 0;
        final int DAY = 1;
        final int YEAR = 2;
        String text = jTFDate.getText().trim();
        if (text.length() == 0) {
            return false;
        }

        // Stays true unless a "*" part is seen; a wildcard does not end the loop, so later parts
        // are still range-checked and can still throw.
        boolean isvalid = true;
        int col = 0;
        // StringTokenizer skips empty tokens, so doubled slashes lower the part count and are
        // caught by the count check after the loop rather than per part.
        StringTokenizer st = new StringTokenizer(text, "/");
        while (st.hasMoreTokens()) {
            String part = st.nextToken();

            switch (col) {
            case MONTH:
                try {
                    if (part.equals("*")) {
                        isvalid = false;
                    } else {
                        int month = Integer.parseInt(part);
                        if ((month < 1) || (month > 12)) {
                            throw new GUICheckException(MessageResources.getInstance().getString(
                                "com.ralrora.scm.console.ui.policy.hi.hi", "HIUtility.error.InvalidMonth"), jTFDate);
                        }
                    }
                } catch (NumberFormatException ex) {
                    throw new GUICheckException(MessageResources.getInstance().getString(
                        "com.ralrora.scm.console.ui.policy.hi.hi", "HIUtility.error.InvalidMonth"), jTFDate);
                }
                break;
            case DAY:
                if (part.equals("*")) {
                    isvalid = false;
                    break;
                }
                try {
                    int day = Integer.parseInt(part);
                    if ((day < 1) || (day > 31)) {
                        throw new GUICheckException(MessageResources.getInstance().getString(
                            "com.ralrora.scm.console.ui.policy.hi.hi", "HIUtility.error.InvalidDay"), jTFDate);
                    }
                } catch (NumberFormatException ex) {
                    throw new GUICheckException(MessageResources.getInstance().getString(
                        "com.ralrora.scm.console.ui.policy.hi.hi", "HIUtility.error.InvalidDay"), jTFDate);
                }
                break;
            case YEAR:
                if (part.equals("*")) {
                    isvalid = false;
                    break;
                }
                try {
                    int year = Integer.parseInt(part);
                    if ((year < 1000) || (year > 9999)) {
                        throw new GUICheckException(MessageResources.getInstance().getString(
                            "com.ralrora.scm.console.ui.policy.hi.hi", "HIUtility.error.InvalidYear"), jTFDate);
                    }
                } catch (NumberFormatException ex) {
                    throw new GUICheckException(MessageResources.getInstance().getString(
                        "com.ralrora.scm.console.ui.policy.hi.hi", "HIUtility.error.InvalidYear"), jTFDate);
                }
                break;
            // A fourth part, as in "a/b/c/d", is rejected as a bad format before it is even
            // parsed.
            default:
                throw new GUICheckException(MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.hi.hi", "HIUtility.error.InvalidDateFormat"), jTFDate);
            }
            col += 1;
        }// end while

        // Fewer than three parts, such as "12/5", means the date is incomplete.
        if (col < 3) {
            throw new GUICheckException(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.hi.hi", "HIUtility.error.InvalidDateFormat"), jTFDate);
        }
        // The tokenizer drops the empty part after a trailing "/", so such text would otherwise
        // pass with three tokens.
        if (text.endsWith("/")) {
            throw new GUICheckException(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.hi.hi", "HIUtility.error.InvalidDateFormat"), jTFDate);
        }
        return isvalid;
    }

    /**
     * An empty field becomes the sentinel -1 rather than a time, and formatTime maps -1 back to an
     * empty string; other text must match HH:mm or ParseException is thrown.
     */
    public static long parseTime(String time) throws ParseException {
        if (time.length() == 0) {
            return -1;
        }
        return timeSsdf.get().parse(time).getTime();
    }

    public static String formatTime(final long time) {
        if (time == -1) {
            return "";
        }
        return UIUtilities.formatDate(time, timeSsdf.get());
    }

    /**
     * Merges the calendar day of date with the hour and minute of time, both read in the given
     * zone, into one instant. Each value is formatted to text in that zone, the two strings are
     * joined and parsed back as "MM/dd/yyyy HH:mm" in the same zone. Seconds and milliseconds of
     * both inputs are dropped. A null zone means the local zone from Utility. For example, if date
     * shows as D and time shows as 08:30 in the zone, the result is the instant of "D 08:30"
     * there.
     */
    public static long parseSSEPDateTimeWithTimeZone(long date, long time, TimeZone timeZone) {
        long dateTime = 0l;
        TimeZone parseTimeZone = timeZone;
        try {
            if (parseTimeZone == null) {
                parseTimeZone = Utility.getLocalTimeZone();
            }
            // Fresh formatters are built per call because each needs the chosen zone; the shared
            // pattern holders above are left untouched.
            SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
            dateFormat.setTimeZone(parseTimeZone);
            SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
            timeFormat.setTimeZone(parseTimeZone);

            Date d = new Date(date);
            String dateString = dateFormat.format(d);
            d = new Date(time);
            String timeString = timeFormat.format(d);
            String dateStr = dateString + " " + timeString;
            SimpleDateFormat dateFormatWithTimeZone = new SimpleDateFormat("MM/dd/yyyy HH:mm");
            dateFormatWithTimeZone.setTimeZone(parseTimeZone);
            d = dateFormatWithTimeZone.parse(dateStr);
            dateTime = d.getTime();
        } catch (Exception e) {
            // On any exception the raw sum of the two inputs is returned instead of failing.
            dateTime = date + time;
        }
        return dateTime;
    }

    /**
     * Uses the same scheme as validateDate for an hour:minute field, with hour 0-23 and minute
     * 0-59. Unlike validateDate, an empty field counts as valid and returns true. A "*" in either
     * part returns false, and a third part such as seconds is a format error.
     */
    public static boolean validateTime(JTextField jTFTime) throws GUICheckException {
        final int HOUR = 0;
        final int MINUTE = 1;

        String text = jTFTime.getText().trim();
        if (text.length() == 0) {
            return true;
        }

        boolean isvalid = true;
        int col = 0;
        StringTokenizer st = new StringTokenizer(text, ":");
        while (st.hasMoreTokens()) {
            String part = st.nextToken();

            switch (col) {
            case HOUR:
                try {
                    if (part.equals("*")) {
                        isvalid = false;
                    } else {
                        int hour = Integer.parseInt(part);
                        if ((hour < 0) || (hour > 23)) {
                            throw new GUICheckException(MessageResources.getInstance().getString(
                                "com.ralrora.scm.console.ui.policy.hi.hi", "HIUtility.error.InvalidHour"), jTFTime);
                        }
                    }
                } catch (NumberFormatException ex) {
                    throw new GUICheckException(MessageResources.getInstance().getString(
                        "com.ralrora.scm.console.ui.policy.hi.hi", "HIUtility.error.InvalidHour"), jTFTime);
                }
                break;
            case MINUTE:
                if (part.equals("*")) {
                    isvalid = false;
                    break;
                }
                try {
                    int minute = Integer.parseInt(part);
                    if ((minute < 0) || (minute > 59)) {
                        throw new GUICheckException(MessageResources.getInstance().getString(
                            "com.ralrora.scm.console.ui.policy.hi.hi", "HIUtility.error.InvalidMinute"), jTFTime);
                    }
                } catch (NumberFormatException ex) {
                    throw new GUICheckException(MessageResources.getInstance().getString(
                        "com.ralrora.scm.console.ui.policy.hi.hi", "HIUtility.error.InvalidMinute"), jTFTime);
                }
                break;
            default:
                throw new GUICheckException(MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.hi.hi", "HIUtility.error.InvalidTimeFormat"), jTFTime);
            }
            col += 1;
        }// end while

        // Exactly two parts are required, so "8" alone is an incomplete time.
        if (col < 2) {
            throw new GUICheckException(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.hi.hi", "HIUtility.error.InvalidTimeFormat"), jTFTime);
        }
        // A trailing ":" is rejected here because the tokenizer hides the empty part after it.
        if (text.endsWith(":")) {
            throw new GUICheckException(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.hi.hi", "HIUtility.error.InvalidTimeFormat"), jTFTime);
        }
        return isvalid;
    }

    /**
     * Returns the text before the first space, or the whole string when there is none; getTime
     * returns the rest, so "x y z" splits into "x" and "y z". The argument must not be null.
     */
    public static String getDate(String dateAndTime) {
        int index = dateAndTime.indexOf(" ");
        if (index == -1) {
            return dateAndTime;
        }
        return dateAndTime.substring(0, index);
    }

    /**
     * With no space there is no time part, and the empty string comes back.
     */
    public static String getTime(String dateAndTime) {
        int index = dateAndTime.indexOf(" ");
        if (index == -1) {
            return "";
        }
        return dateAndTime.substring(index + 1);
    }

    /**
     * Prefers the types from the downloaded template library for the platform. Only when none are
     * found does it fall back to a built-in list, using the Mac list when the platform equals
     * "Mac" ignoring case. The platform must be non-null once that fallback is reached.
     */
    public static HiPredefinedType[] getAvailableAVTypes(String platform) {
        HiPredefinedType[] avTypes = getDownloadedTypes(HiPredefinedReqName.ENFORCE_AV, platform);
        if (avTypes == null) {
            if (platform.equalsIgnoreCase("Mac")) {
                avTypes = PredefinedType.getMacAvTypes();
            } else {
                avTypes = PredefinedType.getAvTypes();
            }
        }
        return avTypes;
    }

    /**
     * Unlike the AV and FW lookups, the built-in ASW fallback is the same for every platform.
     */
    public static HiPredefinedType[] getAvailableASWTypes(String platform) {
        HiPredefinedType[] aswTypes = getDownloadedTypes(HiPredefinedReqName.ENFORCE_ASW, platform);
        if (aswTypes == null) {
            aswTypes = PredefinedType.getAswTypes();
        }
        return aswTypes;
    }

    /**
     * Uses the same lookup order and Mac split as getAvailableAVTypes, for FW types.
     */
    public static HiPredefinedType[] getAvailableFWTypes(String platform) {
        HiPredefinedType[] fwTypes = getDownloadedTypes(HiPredefinedReqName.ENFORCE_FW, platform);
        if (fwTypes == null) {
            if (platform.equalsIgnoreCase("Mac")) {
                fwTypes = PredefinedType.getMacFwTypes();
            } else {
                fwTypes = PredefinedType.getFwTypes();
            }
        }
        return fwTypes;
    }

    /**
     * Returns a document that applies the service pack typing rules to owner, whose current text
     * those rules consult; maxChars goes to the RestrictedPlainDocument base.
     */
    public static ServicePackNumberDocument createServicePackNumberDocument(JTextField owner, int maxChars) {
        return new ServicePackNumberDocument(owner, maxChars);
    }

    /**
     * Filters a service pack field as the user types, examining only the first character of each
     * insertion. A nonzero digit is allowed at the start. A later position accepts only 'a' or
     * 'A', and only while the field reads exactly "6"; '0' is refused everywhere. So "3" and "6a"
     * can be typed but "12" and "3a" cannot. A refused insertion beeps and leaves the text
     * unchanged.
     */
    private static class ServicePackNumberDocument extends RestrictedPlainDocument {
        private static final long serialVersionUID = -2132452421542720843L;
        /**
         * The field this document backs; its text is read to decide whether the letter suffix is
         * allowed.
         */
        private JTextField owner;

        public ServicePackNumberDocument(JTextField owner, int maxChars) {
            super(maxChars);
            this.owner = owner;
        }

        @Override
        public void insertString(int offs, String text, AttributeSet attr) throws BadLocationException {
            // Empty or null insertions carry no character to check and go straight to the base
            // class.
            if (text == null || text.length() == 0) {
                super.insertString(offs, text, attr);
                return;
            }
            char c = text.charAt(0);
            // && binds tighter than ||, so the middle test reads: past the start, reject unless
            // the character is 'a' or 'A' and the field currently reads "6".
            if ((offs == 0 && !Character.isDigit(c)) || (offs > 0 && (c != 'a' && c != 'A' || !owner.getText().equals("6"))) || c == '0') {
                Toolkit.getDefaultToolkit().beep();
                return;
            }
            super.insertString(offs, text, attr);
        }
    }

    /**
     * Looks up one requirement kind's predefined types in the platform's template library. It
     * returns null when the pool or that library is missing, or when a ConsoleException is raised,
     * which is logged. Otherwise it passes on whatever the library returns, null included; every
     * null sends callers to their built-in lists.
     */
    private static HiPredefinedType[] getDownloadedTypes(Integer hiType, String platform) {
        try {
            HostIntegrityTemplateLibraryPool templatePool = HostIntegrityTemplateLibraryPool.getHiReqTemplateLibraryPool();
            if (templatePool == null || templatePool.getHiTemplateLibraryObj(platform) == null) {
                return null;
            }

            return templatePool.getHiTemplateLibraryObj(platform).getPredefinedType(hiType);
        } catch (ConsoleException ex) {
            LoggerUtilities.logException(ex);
            return null;
        }
    }
}
