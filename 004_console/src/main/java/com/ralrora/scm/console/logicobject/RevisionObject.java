/*
 * Parses, compares and formats revision stamps made of a year, month, day and revision number.
 * Static factories read a database string, a packed sequence number or an eight-digit engine
 * number, and return null when the input can't be read. The convert helpers then render the result
 * in UI form, or hand back the input unchanged. setValue clamps each component into range, and
 * toString picks the revision or engine layout from the display format chosen at construction.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.console.util.ScmProperties;
import com.ralrora.scm.util.LoggerUtilities;
import com.ralrora.scm.util.RevisionFormatter;
import com.ralrora.scm.util.StringUtilities;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RevisionObject extends AbstractUIObject implements Comparable<RevisionObject> {
   private static final int REVISION_FORMATTER = 0;
   private static final int ENGINE_FORMATTER = 1;
   private static final MessageResourcesFile MSGRES = new MessageResourcesFile("com.ralrora.scm.console.logicobject.logicobject");

   static final String NOT_AVAILABLE = MSGRES.getString("RevisionObject.Not.Available");
   static final String NO_THIS_CONTENT = MSGRES.getString("RevisionObject.No.This.Content");
   /**
    * The baseline is 1970-01-01 rev 0, and convertDbFormatStringToUIFormat reports any revision at
    * or before it as not available.
    */
   private static final RevisionObject NULL_REVISION = new RevisionObject(1970, 1, 1, 0);

   // database revision format
   private static final NumberFormat DB_YEAR_FORMATTER = new DecimalFormat("0000");
   /**
    * Padding to 4, 2, 2 and 3 digits makes toDbFormatString output match DB_PATTERN, so it can be
    * parsed back.
    */
   private static final NumberFormat DB_MONTH_FORMATTER = new DecimalFormat("00");
   private static final NumberFormat DB_DAY_FORMATTER = new DecimalFormat("00");
   private static final NumberFormat DB_REV_FORMATTER = new DecimalFormat("000");
   private static final String DB_FORMAT = "{0}-{1}-{2} rev. {3}";
   private static final String DB_PATTERN = "(\\d{4})-(\\d{2})-(\\d{2})\\ rev\\.\\ (\\d{3})";

   // UI revision format
   private static final NumberFormat UI_YEAR_FORMATTER = new DecimalFormat("0000");
   private static final NumberFormat UI_MONTH_FORMATTER = new DecimalFormat("00");
   private static final NumberFormat UI_DAY_FORMATTER = new DecimalFormat("00");
   /**
    * Month comes first, then day and year, with the revision unpadded after "r".
    */
   private static final String UI_FORMAT = "{0}/{1}/{2} r{3}";
   private static final String ENGINE_FORMAT = "{0}/{1}/{2}";
    
   /**
    * Used only when the locale flag is set: a locale date in medium style, then " r" and the
    * revision.
    */
   private static final String UI_FORMAT_NEW = "{0}"+" r{1}";

   public static String convertDbFormatStringToUIFormat(String dbStr) {
      // Empty input and revisions at or before the baseline both show as not available, while text
      // that fails to parse is returned as is.
      if (StringUtilities.isEmpty(dbStr)) { return NOT_AVAILABLE; }
      RevisionObject r = fromDbFormatString(dbStr);
      if (r != null) {
         if (r.compareTo(NULL_REVISION) <= 0) { return NOT_AVAILABLE; }
      	 return r.toUIFormatString();
   	  }
      else {
      	 return dbStr;
      }
   }

   public static int compareDbFormatRevision(String dbRev1, String dbRev2) {
   	  RevisionObject r1 = fromDbFormatString(dbRev1);	
	  RevisionObject r2 = fromDbFormatString(dbRev2);	
	  // Unparseable strings sort before parseable ones and compare equal to each other.
	  if (r1 == null) {
	  	if (r2 == null) { return 0; }
	  	else {return -1;}
	  }
	  else {
	  	if (r2 == null) {return 1;}
	  	else { return r1.compareTo(r2); }	  	
	  } 
   }   
   
   public static String convertSequenceToRevUIFormat(String seq) {
      RevisionObject r = fromSequenceNumber(seq);
      if (r != null) {
         return r.toUIFormatString();
      }
      else {
      	return seq;
      }
   }

   public static String convertEngineNumToUIFormat(String seq) {
   	  // Only eight-character numbers convert, and the result carries no revision part. Anything
   	  // else comes back unchanged.
   	  RevisionObject r = fromEngineNumber(seq);
      if (r != null) {
         return r.toEngineFormatString();
      }
      else {
      	return seq;
      }
   }  
   
   public static RevisionObject fromDbFormatString(String str) {
      if (!StringUtilities.isEmpty(str)) {
         Pattern p = Pattern.compile(DB_PATTERN);
         Matcher matcher = p.matcher(str);
         // matches() requires the whole string to fit the pattern, so any text around a stamp
         // makes it unparseable.
         if (matcher.matches()) {
            try {
               int year = Integer.parseInt(matcher.group(1));
               int month = Integer.parseInt(matcher.group(2));
               int day = Integer.parseInt(matcher.group(3));
               int rev = Integer.parseInt(matcher.group(4));
               return new RevisionObject(year, month, day, rev);
            }
            catch (NumberFormatException e) {
            }
         }
      }
      return null;
   }

   public static RevisionObject fromSequenceNumber(String seq) {
      if (!StringUtilities.isEmpty(seq)) {
         int year = 1970;
         int month = 1;
         int day = 1;
         int rev = 0;
         StringBuffer sbSeq = new StringBuffer();
         sbSeq.append(seq);
         // Left-pads to nine characters and then prefixes "20". For example, "123456789" becomes
         // "20123456789": year 2012, month 34, day 56, rev 789, and setValue then clamps the month
         // to 12 and the day to 31. A number of ten or more characters gets no prefix.
         while (sbSeq.length() < 9) { sbSeq.insert(0, '0'); }
         if (sbSeq.length() == 9) { sbSeq.insert(0, "20"); }
         try {
            year = Integer.parseInt(sbSeq.substring(0, 4), 10);
            month = Integer.parseInt(sbSeq.substring(4, 6), 10);
            day = Integer.parseInt(sbSeq.substring(6, 8), 10);
            // The revision takes all remaining digits, and values above 999 are clamped. Non-digit
            // or overflowing text throws NumberFormatException, which is logged and gives null.
            rev = Integer.parseInt(sbSeq.substring(8), 10);
            return new RevisionObject(year, month, day, rev);
         }
         catch (NumberFormatException nfe) {
         	LoggerUtilities.logException(nfe);
            return null;
         }
      }
      else {
      	return null;
      }
   }

   public static RevisionObject fromEngineNumber(String seq) {
   	 if (!StringUtilities.isEmpty(seq)) {
         int year = 1970;
         int month = 1;
         int day = 1;
         StringBuffer sbSeq = new StringBuffer();
         sbSeq.append(seq);
         // Needs exactly eight characters: four for the year, two for the month and two for the
         // day. The revision is fixed at 0, and the engine display format makes toString leave it
         // out.
         if (sbSeq.length() == 8) {
         	try {
            	year = Integer.parseInt(sbSeq.substring(0, 4), 10);
            	month = Integer.parseInt(sbSeq.substring(4, 6), 10);
            	day = Integer.parseInt(sbSeq.substring(6), 10);
            	return new RevisionObject(year, month, day, 0, ENGINE_FORMATTER);
         	}
         	catch (NumberFormatException nfe) {
         		LoggerUtilities.logException(nfe);
            	return null;
         	}
         }
         else {
         	return null;
         }
   	 }
   	 else {
   	 	return null;
   	 }
   	        	
   }
   
   /**
    * These defaults equal the baseline and stay in place for objects built from a sequence number.
    */
   private int year = 1970;
   private int month = 1;
   private int day = 1;
   private int rev = 0;
   /**
    * When true, toUIFormatString shows sequenceNumber through RevisionFormatter instead of the
    * date fields.
    */
   private boolean useBuildNumberFormat = false;
   private String sequenceNumber = null;
   /**
    * Holds REVISION_FORMATTER or ENGINE_FORMATTER, which decides the layout toString produces.
    */
   private int displayFormat;
   /**
    * Constructor 
    * Construct a revision object by setting the components of revision
    */
   public RevisionObject(int year, int month, int day, int rev) {
   	  this(year,month,day,rev,REVISION_FORMATTER);
   }
   
   public RevisionObject(int year, int month, int day, int rev, int displayFormat) {
      setValue(year, month, day, rev);
      this.displayFormat = displayFormat;
   }

   public RevisionObject(String sequenceNumber, boolean useBuildNumberFormat) {
   	  this.useBuildNumberFormat = useBuildNumberFormat;
   	  // The date fields keep their defaults, so comparison, hashing and the date layouts all see
   	  // 1970-01-01 rev 0.
   	  this.sequenceNumber = sequenceNumber;
   	  this.displayFormat = REVISION_FORMATTER;
   }
   
   public void setValue(int year, int month, int day, int rev) {
      // Out-of-range values are clamped, not rejected. The day limit is 31 whatever the month, so
      // a day of 31 is kept in any month.
      if (year < 1) { year = 1; }
      if (year > 9999) { year = 9999; }
      if (month < 1) { month = 1; }
      if (month > 12) { month = 12; }
      if (day < 1) { day = 1; }
      if (day > 31) { day = 31; }
      if (rev < 0) { rev = 0; }
      if (rev > 999) { rev = 999; }
      this.year = year;
      this.month = month;
      this.day = day;
      this.rev = rev;
   }

   public String toDbFormatString() {
      return MessageFormat.format(DB_FORMAT,
         DB_YEAR_FORMATTER.format(year),
         DB_MONTH_FORMATTER.format(month),
         DB_DAY_FORMATTER.format(day),
         DB_REV_FORMATTER.format(rev));
   }

   public String toUIFormatString() {
   	  if (this.useBuildNumberFormat) {
   	  	return RevisionFormatter.toBuildNumberFormat(sequenceNumber);
   	  }
   	  
      //use locale specific date format according to user's current locale when enabled.
      boolean useLocaleFormat = ScmProperties.getRevisionDateFormatFlag();
      // The flag from ScmProperties switches the date part to the default locale's medium style.
      if(useLocaleFormat){
      	System.out.println("RevObj >> Revision date format according to locale is selected.");
      	Calendar c = Calendar.getInstance();
     	// Calendar months count from 0, hence month - 1. The time of day keeps the current value,
     	// which the date-only format does not show.
     	c.set(year,month-1,day);      	      	
      	DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM,Locale.getDefault());     	      	            
      	return MessageFormat.format(UI_FORMAT_NEW, df.format(c.getTime()),rev);      	      
      }      
      // For example, month 1, day 2, year 1234 and rev 5 give "01/02/1234 r5".
      return MessageFormat.format(UI_FORMAT,
         UI_MONTH_FORMATTER.format(month),
         UI_DAY_FORMATTER.format(day),
         UI_YEAR_FORMATTER.format(year),
         rev);
   }

   public String toEngineFormatString() {
   	  // Uses the same month/day/year layout as the UI form, but with no revision.
   	  return MessageFormat.format(ENGINE_FORMAT,
   	     UI_MONTH_FORMATTER.format(month),
   	     UI_DAY_FORMATTER.format(day),
   	     UI_YEAR_FORMATTER.format(year));
   }   
   
   public String toString() {
   	  return (displayFormat == REVISION_FORMATTER ? toUIFormatString() : toEngineFormatString());
   }

   public int getYear() { return year; }
   public int getMonth() { return month; }
   public int getDayOfMonth() { return day; }
   public int getRev() { return rev; }
    
   public boolean equals(Object obj) {
      if (obj != null && obj instanceof RevisionObject) {
         // Equality compares the packed hashCode values, so it follows the four date and revision
         // fields and ignores the sequence number and display format.
         return hashCode() == obj.hashCode();
      } else {
         return false;
      }
   }

   public int compareTo(RevisionObject other) {
      // Orders by year, then month, day and revision. A null argument sorts before every instance.
      if (other == null) { return 1; }
      if (year > other.year) { return 1; }
      if (year < other.year) { return -1; }
      if (month > other.month) { return 1; }
      if (month < other.month) { return -1; }
      if (day > other.day) { return 1; }
      if (day < other.day) { return -1; }
      if (rev > other.rev) { return 1; }
      if (rev < other.rev) { return -1; }
      return 0;
   }

   public int hashCode() {
      // After clamping, month fits the 4 bits below the year, day the next 5 and rev the lowest
      // 10. For example, year 1, month 2, day 3 and rev 4 give ((1*16+2)*32+3)*1024+4 = 592900.
      return ((((((year * 16) + month) * 32) + day) * 1024) + rev);
   }
}
