/*
 * Parses revision sequence strings made of a date and a revision counter. It returns the counter
 * and appends a year-month-day date to the caller's buffer. It also turns a packed numeric
 * sequence into a dotted major.minor.build string.
 */
package com.ralrora.scm.util;

public class RevisionFormatter {
	
	public static final String YYYYMMDDRRR = "YYYYMMDDRRR";
	public static final String YYMMDDRRR = "YYMMDDRRR";
	public static final String yYMMDDRRR = "yYMMDDRRR";
	
	
    public static int convertSequenceEx(String sequence, String format, StringBuffer strDate)
    {
        StringBuffer sb = new StringBuffer();
        sb.append(sequence);
        // yYMMDDRRR allows at most 9 digits; longer input gets revision 0 and the 1970-01-01 date.
        if (yYMMDDRRR.equals(format) && sb.length() > 9) {
        	// error handling of cases like 090817004.5000 (which is actually 0908170045000)
            if(strDate != null)
                strDate.append("1970-01-01");
            return 0;
        }
        String strYear="", strMonth="", strDay="", strRev="";   
        // The input must have at least 8 characters, since these substring calls run before the
        // try. For example, "20090817004" splits into year 2009, month 08, day 17 and revision 4.
        if (YYYYMMDDRRR.equals(format)) {
        	strYear = sb.substring(0, 4);
        	strMonth= sb.substring(4, 6);
        	strDay = sb.substring(6, 8);
        	strRev = sb.substring(8);
        } else {
	        // Other formats are left-padded to 9 digits, so "90817004" becomes "090817004": year
	        // 09, month 08, day 17, revision 004, which parses to 4.
	        while (sb.length() < 9) {
	        	sb.insert(0, "0");
	        }
	        strYear = sb.substring(0, 2);
	        strMonth= sb.substring(2, 4);
	        strDay = sb.substring(4, 6);
	        strRev = sb.substring(6);
        }
        try {
        	// An unrecognised format still gets split above, but then falls to "BadFormat" and the
        	// fallback.
        	if(yYMMDDRRR.equals(format) || YYYYMMDDRRR.equals(format) || YYMMDDRRR.equals(format)) {
        		int nYear = Integer.parseInt(strYear);
	            int nMonth = Integer.parseInt(strMonth);
	            int nDay = Integer.parseInt(strDay);
	            int nRev = Integer.parseInt(strRev);
	
				if (nMonth <= 0 || nMonth > 12)
					throw new NumberFormatException();
	
				int daysmax = 31;
				if (nMonth == 4 || nMonth == 6 || nMonth == 9 || nMonth == 11)
					daysmax = 30;
				if (nMonth == 2) {
					// A leap year is any year divisible by 4, so two-digit year 08 allows 29
					// February.
					if (nYear / 4 * 4 == nYear)
						daysmax = 29;
					else
						daysmax = 28;
				}
				if (nDay <= 0 || nDay > daysmax)
					throw new NumberFormatException();
	
				if(strDate != null) {
					// Two-digit years are offset into 20xx, so 09 becomes 2009. Month and day are
					// appended as their original text, keeping any leading zeros.
					if(!YYYYMMDDRRR.equals(format))
						strDate.append(nYear + 2000);
					else
						strDate.append(nYear);
					strDate.append("-");
					strDate.append(strMonth);
					strDate.append("-");
					strDate.append(strDay);
				}
        		return nRev;
        	}
        	throw new Exception("BadFormat");
        } catch (NumberFormatException nfe) {
            if(strDate != null)
                strDate.append("1970-01-01");
            return 0;
        } catch (Exception nfe) {
            if(strDate != null)
                strDate.append("1970-01-01");
            return 0;
        }
    }

    public static String toBuildNumberFormat(String sequenceNumber){
        String buildNumberString = sequenceNumber == null ? "" : sequenceNumber;
        if(!StringUtilities.isEmpty(sequenceNumber)){
            try{
                Long seqNumLong = Long.parseLong(sequenceNumber);
                // Bits from 24 up form the major version, bits 16 to 23 the minor and the low 16
                // bits the build. XOR with the shifted part clears it. For example, 16908291
                // (0x01020003) gives "1.2.3".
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
