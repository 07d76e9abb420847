package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.util.StringUtilities;

import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A RevisionObject represents a revision number.
 * It is used in the data store
 */
public class RevisionObject extends AbstractUIObject implements Comparable<RevisionObject> {
    /**
     * the default MessageResources
     */
    private static final MessageResourcesFile MSGRES = new MessageResourcesFile("com.ralrora.scm.console.logicobject.logicobject"); //$NON-NLS-1$

    /**
     * The revision which represents no revision number available
     */
    static final String NOT_AVAILABLE = MSGRES.getString("RevisionObject.Not.Available");	//$NON-NLS-1$

    /**
     * The revision which represents no content
     */
    static final String NO_THIS_CONTENT = MSGRES.getString("RevisionObject.No.This.Content");	//$NON-NLS-1$

    /**
     * Revision represents no revision number available
     */
    private static final RevisionObject NULL_REVISION = new RevisionObject(1970, 1, 1, 0);

    /**
     * Four Digit Year Number Format
     */
    private static final NumberFormat DB_YEAR_FORMATTER = new DecimalFormat("0000"); //$NON-NLS-1$

    /**
     * 2-Digit Month Number Format (1 -> 12)
     */
    private static final NumberFormat DB_MONTH_FORMATTER = new DecimalFormat("00"); //$NON-NLS-1$

    /**
     * 2-Digit Day of Month Number Format (1 -> 31)
     */
    private static final NumberFormat DB_DAY_FORMATTER = new DecimalFormat("00"); //$NON-NLS-1$

    /**
     * 3-Digit Revision Number Format (0 -> 999)
     */
    private static final NumberFormat DB_REV_FORMATTER = new DecimalFormat("000"); //$NON-NLS-1$

    /**
     * Format for converting RevisionObject to DB String
     */
    private static final String DB_FORMAT = "{0}-{1}-{2} rev. {3}"; //$NON-NLS-1$

    /**
     * Pattern for matching the db revision format
     */
    private static final String DB_PATTERN = "(\\d{4})-(\\d{2})-(\\d{2})\\ rev\\.\\ (\\d{3})"; //$NON-NLS-1$

    /**
     * Four Digit Year Number Format
     */
    private static final NumberFormat UI_YEAR_FORMATTER = new DecimalFormat("0000"); //$NON-NLS-1$

    /**
     * 2-Digit Month Number Format (1 -> 12)
     */
    private static final NumberFormat UI_MONTH_FORMATTER = new DecimalFormat("00"); //$NON-NLS-1$

    /**
     * 2-Digit Day of Month Number Format (1 -> 31)
     */
    private static final NumberFormat UI_DAY_FORMATTER = new DecimalFormat("00"); //$NON-NLS-1$

    /**
     * Format for converting RevisionObject to UI String
     */
    private static final String UI_FORMAT = "{0}/{1}/{2} r{3}"; //$NON-NLS-1$

    /**
     * The revision year
     */
    private int year = 1970;

    /**
     * The revision month
     */
    private int month = 1;

    /**
     * The revision day of Month
     */
    private int day = 1;

    /**
     * The revision number
     */
    private int rev = 0;

    /**
     * Converts a database revision format string to a UI format String
     *
     * @param dbStr the db revision String
     * @return the ui revision String
     */
    public static String convertDbFormatStringToUIFormat(String dbStr) {
    	if(StringUtilities.isEmpty(dbStr)) {
    		return NOT_AVAILABLE;
    	} else {
    		RevisionObject r = fromDbFormatString(dbStr);
    		if(r != null) {
		    	// A revision at or before the 1970-01-01 rev 0 sentinel is treated as having no
		    	// revision.
		    	if(r.compareTo(NULL_REVISION) <= 0) {
		    		return NOT_AVAILABLE;
		    	} else {
		    		return r.toUIFormatString();
		    	}
    		} else {
    			// A string that does not match the DB pattern is returned unchanged.
    			return dbStr;
    		}
    	}
    }

    /**
     * Compares two revision strings in db format and returns an int following the
     * same mechanism use by compareTo
     *
     * @param dbRev1 the first revision string in db format
     * @param dbRev2 the second revision string in db format
     * @return -1 if dbRev1 < dbRev2
     *          0 if dbRev1 = dbRev2
     *          1 if dbRev1 > dbRev2
     */
    public static int compareDbFormatRevision(String dbRev1, String dbRev2) {
        // Unparseable or empty strings count as lower than any valid revision, and two of them
        // count as equal.
        RevisionObject r1 = fromDbFormatString(dbRev1);
        RevisionObject r2 = fromDbFormatString(dbRev2);
        if (r1 == null) {
        	if(r2 == null) {
        		return 0;
        	} else {
        		return -1;
        	}
        } else {
        	if(r2 == null) {
        		return 1;
        	} else {
        		return r1.compareTo(r2);
        	}
        }
    }

    /**
     * Given a (Condit) sequence number string, converts it to a
     * UI format string revision.
     *
     * @param seq the condit sequence number string
     * @return UI format string representation
     */
    public static String convertSequenceToRevUIFormat(String seq) {
    	RevisionObject r = fromSequenceNumber(seq);
    	if(r != null) {
    		return r.toUIFormatString();
    	} else {
    		return seq;
    	}
    }

    /**
     * Creates a RevisionObject by parsing a DB format String
     * If this is not possible, a null RevisionObject is returned
     *
     * @param str the db format string
     * @return the RevisionObject or null
     */
    public static RevisionObject fromDbFormatString(String str) {
    	if (!StringUtilities.isEmpty(str)) {
	    	// Matching is against the whole string. For example, "2006-12-11 rev. 003" gives 2006,
	    	// 12, 11 and 3; values outside a range, such as month 13, are then clamped by
	    	// setValue.
	    	Pattern p = Pattern.compile(DB_PATTERN);
	    	Matcher matcher = p.matcher(str);
	    	if(matcher.matches()) {
	    		try {
		    		int year = Integer.parseInt(matcher.group(1));
		    		int month = Integer.parseInt(matcher.group(2));
		    		int day = Integer.parseInt(matcher.group(3));
		    		int rev = Integer.parseInt(matcher.group(4));
		        	return new RevisionObject(year, month, day, rev);
	    		} catch (NumberFormatException ignore) {
	    			//could not convert one of the substrings
	    		}
	    	}
    	}
    	return null;
    }

    /**
     * Given a Condit sequence number string, return the appropriate
     * RevisionObject representation
     *
     * @param seq the Condit revision string
     * @return the RevisionObject representation
     */
    public static RevisionObject fromSequenceNumber(String seq) {
    	if(!StringUtilities.isEmpty(seq)) {
        	int year = 1970;
        	int month =1;
        	int day = 1;
        	int rev =0;

	    	StringBuffer sbSeq = new StringBuffer();
	    	sbSeq.append(seq);

	    	//If condit repository was created before year 2000
	    	//ex: pre-ci: 000061211

	    	//the string will only have 9 digits, the first character will be 0
	    	//since those repositories will be converted we need to coerce
	    	//the sequence number string into a 9 digit string by padding the
	    	// beginning of the string with zeroes
	    	while(sbSeq.length() < 9) {
	    		sbSeq.insert(0,'0');
	    	}

	    	//now if the length is 9 exactly (ex pre-ci sequence 0xxxxxxxx)
	    	//we assume the original sequence number string corresponds to a year in the 21st century
	    	if(sbSeq.length()==9) {
	    		sbSeq.insert(0,"20"); //$NON-NLS-1$
	    	}


	    	try {
		    	year = Integer.parseInt(sbSeq.substring(0, 4), 10);
		    	month = Integer.parseInt(sbSeq.substring(4, 6), 10);
		    	day = Integer.parseInt(sbSeq.substring(6, 8), 10);
		    	rev = Integer.parseInt(sbSeq.substring(8), 10);
		    	return new RevisionObject(year, month, day, rev);
	    	} catch (NumberFormatException nfe) {
	    		nfe.printStackTrace();
	    	}
    	}
    	return null;
    }

    /**
     * Creates a new Revision object
     *
     * @param year the year of the revision
     * @param month the month of the revision (1 -> 12)
     * @param day the day of the month of the revision (1 -> 31)
     * @param rev the rev # of the revision (0 -> 999)
     */
    public RevisionObject(int year, int month, int day, int rev) {
    	setValue(year, month, day, rev);
    }

    /**
     * Sets the value for this object
     *
     * @param year the year of the revision
     * @param month the month of the revision (1 -> 12)
     * @param day the day of the month of the revision (1 -> 31)
     * @param rev the rev # of the revision (0 -> 999)
     */
    public void setValue(int year, int month, int day, int rev) {
       	// Every field is clamped rather than rejected. Day is not checked against the month, so a
       	// date such as 02/31 is accepted.
       	if(year < 1) {year=1;}
       	if(year > 9999) {year = 9999;}

       	if(month < 1) {month=1;}
       	if(month > 12) {month = 12;}

       	if(day < 1) {day =1;}
       	if(day > 31) {day = 31;}

       	if(rev < 0) {rev=0;}
       	if(rev > 999) {rev=999;}

       	this.year = year;
       	this.month = month;
       	this.day = day;
       	this.rev=rev;
    }

    /**
     * Formats this object to a string suitable for db storage.
     *
     * Uses {@link RevisionObject#DB_FORMAT DB_FORMAT}
     *
     * @return the db-formatted string
     */
    public String toDbFormatString() {
    	// For example, 2006, 1, 5, 7 gives "2006-01-05 rev. 007", which fromDbFormatString parses
    	// back to the same values.
    	return MessageFormat.format(DB_FORMAT, new Object[] {
    			DB_YEAR_FORMATTER.format(year),
    			DB_MONTH_FORMATTER.format(month),
    			DB_DAY_FORMATTER.format(day),
    			DB_REV_FORMATTER.format(rev)
    	});
    }

    /**
     * Formats this object to a string suitable for UI display.
     * Uses {@link RevisionObject#UI_FORMAT UI_FORMAT}
     *
     * @return the ui-formatted string
     */
    public String toUIFormatString() {
    	// The order here is month, day, year, and rev is not padded. For example, 2006, 1, 5, 7
    	// gives "01/05/2006 r7".
    	return MessageFormat.format(UI_FORMAT, new Object[] {
    			UI_MONTH_FORMATTER.format(month),
    			UI_DAY_FORMATTER.format(day),
    			UI_YEAR_FORMATTER.format(year),
    			Integer.valueOf(rev)
    	});
    }

    /**
     * Provides a string representation of this object
     * @return {@link RevisionObject#toUIFormatString() toUIFormatString()}
     */
    public String toString() {
    	return toUIFormatString();
    }

    /**
     * @return the year
     */
    public int getYear() {
        return year;
    }

    /**
     * @return the month
     */
    public int getMonth() {
        return month;
    }

    /**
     * @return the day
     */
    public int getDayOfMonth() {
        return day;
    }

    /**
     * @return the rev
     */
    public int getRev() {
        return rev;
    }

    /**
     * {@inheritDoc}
     */
    public boolean equals(Object obj) {
    	if(obj != null && (obj instanceof RevisionObject)) {
    		// Equality rests on hashCode, so it holds only while the encoding below stays
    		// collision-free within the clamped ranges.
    		return this.hashCode() == obj.hashCode();
    	}
    	return false;
    }

    /**
     * Compares two RevisionObjects
     *
     * @param other the RevisionObject to compare against
     * @return -1 if this is less than other, 0 if equal or 1 if this is greater than other
     * @see java.lang.Comparable#compareTo(java.lang.Object)
     */
    public int compareTo(RevisionObject other) {
    	//null revision is less than anything
    	if(other  == null) {
    		return 1;
    	}

    	//YEAR
    	if(this.year > other.year) {
    		return 1;
    	} else if(this.year < other.year) {
    		return -1;
    	}

    	//MONTH
    	if(this.month > other.month) {
    		return 1;
    	} else if(this.month < other.month) {
    		return -1;
    	}

    	//DAY
    	if(this.day > other.day) {
    		return 1;
    	} else if(this.day < other.day) {
    		return -1;
    	}

    	//REV
    	if(this.rev > other.rev) {
    		return 1;
    	} else if(this.rev < other.rev) {
    		return -1;
    	}

    	return 0;
    }

    /**
     * {@inheritDoc}
     */
    public int hashCode() {
    	// Packs the fields into bit slots: month fits 4 bits, day fits 5 bits, and rev fits 10
    	// bits, since 999 is less than 1024. For example, 2006-01-05 rev 7 gives
    	// ((2006*16+1)*32+5)*1024+7. The year goes up to 9999, so the result stays well within the
    	// range of an int.
    	return (((this.year * 16) + this.month) * 32 + this.day) * 1024 + this.rev;
    }

}
