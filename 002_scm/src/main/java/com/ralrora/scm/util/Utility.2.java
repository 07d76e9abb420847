package com.ralrora.scm.util;

import com.ralrora.scm.common.i18n.MessageResources;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.validator.routines.InetAddressValidator;

public class Utility
{
    // language support
    private volatile static String[] days_of_week = null;
    private static Object lockDayOfWeek = new Object();
    
    private static Logger logger = Logger.getLogger(Utility.class.getName());
    
    private static TimeZone LOCAL_TIMEZONE = null;
    
    public static String addZeroAsPrefix(String eachHexaSubAddr)
    {
        // Left-pads to four characters with zeros, e.g. "a" becomes "000a". Strings of four or
        // more characters are returned unchanged.
        switch(eachHexaSubAddr.length())
        {
        case 0:
            eachHexaSubAddr = "0000";
            break;
        case 1:
            eachHexaSubAddr = "000" + eachHexaSubAddr;
            break;
        case 2:
            eachHexaSubAddr = "00" + eachHexaSubAddr;
            break;
        case 3:
            eachHexaSubAddr = "0" + eachHexaSubAddr;
            break;
        default:
            break;
        }

        return eachHexaSubAddr;
    }
    
    public static boolean isLoopbackAddress(String ipAddreee) throws UnknownHostException
    {
        return NetworkUtils.isLoopbackAddress(ipAddreee);
    }

    public static String getCDWTourType(boolean isSBE)
    {
        return (isSBE?"SEPSBE_CDWTour":"SEPEE_CDWTour");
    }

    /**
     * This method will check user entered address is correct IPv4 address. and
     * each part's value should be from 0 to 255.
     * 
     * @param address
     * @return true, if the given address is IP add else false.
     */
    public static boolean isValidIPAddress(String address)
    {
        if ((address == null) || (address.length() == 0))
        {
            return (false);
        }

        int count = 0;
        boolean isAddressPartOk = true;
        address = address.trim();
        StringTokenizer tokens = new StringTokenizer(address, ".");

        while (tokens.hasMoreTokens() && isAddressPartOk)
        {
            count++;

            String token = tokens.nextToken();
            if (token.length() == 0 || token.length() > 3)
            {
                // lentgh can not be zero and should not greater than 3
                isAddressPartOk = false;
                continue;
            }

            int tokenAsInt = -1;
            try
            {
                tokenAsInt = Integer.parseInt(token);
                isAddressPartOk &= (tokenAsInt >= 0 && tokenAsInt <= 255);
            }
            catch (Exception ex)
            {
                isAddressPartOk = false;
                break;
            }
        }

        // Exactly four octets are required, each 1 to 3 digits and 0..255. Leading zeros are
        // accepted, so "010" counts as 10.
        return (((isAddressPartOk) && (count == 4)));
    }
    
    /**
     * This method will check user entered address is correct IPv4 address. and
     * each part's value should be from 0 to 255. 
     * it will fail if the ip address is "0.x.x.x" or "255.255.255.255"
     * 
     * @param address
     * @return true, if the given address is IP add else false.
     */
    public static boolean isValidIPAddressEx(String address)
    {
        // The structural check runs first, so the loop below can assume exactly four numeric
        // octets.
        if(!isValidIPAddress(address))
            return false;

        int count = 0;
        boolean isAddressPartOK = true;
        boolean isAll255 = true;
        StringTokenizer tokens = new StringTokenizer(address, ".");

        while (tokens.hasMoreTokens() && isAddressPartOK && isAll255)
        {
            count++;
            String token = tokens.nextToken().trim();
            
            if((count==1) && (token.equalsIgnoreCase("0")))
            {
                isAddressPartOK = false;
                continue;
            }
            
            isAll255 &= (token.equalsIgnoreCase("255"));
        }

        return (isAddressPartOK && !isAll255);
    }
    
    public static boolean isValidateHostName(String address)
    {
        boolean bCheckOnly = false;          
        return isValidateHostName(address, bCheckOnly);
    } 
     
    /***
     * this routine will check if the hostname is valid or not, it will  return false
     *      if the host is:
     *          1. null or empty
     *          2. the host is over 255 character
     *          3. the host contains a disallowed character or is all digits
     *      explicitly disallow: `~!@#$^&()[]{}\+=|:;"'/<>,
     *      the wild chars % * ? are disallowed too, unless wildcardsAllowed is true
     */
    public static boolean isValidateHostName(String address, boolean wildcardsAllowed)
    {
        // The length limit is checked before trimming, so surrounding whitespace counts toward the
        // 255 characters.
        if( (address==null)|| (address.length()==0) || (address.length() > 255))
            return false;
            
        address = address.trim();
        String disallowCharacters = "`~!@#$^&()[]{}\\+=|:;\"'/<>,";
        if(!wildcardsAllowed) 
            disallowCharacters += "%*?";
            
        if(containsAny(address, disallowCharacters))
            return false;
        // An all-digit name is rejected so that a bare number is never taken for a host name.
        if(isNumber(address)) return false;
                
         return true;
    } 
    
    public static boolean isNumber(String str)
    {
        // An empty string returns true, since there is no character to reject. A null string
        // throws NullPointerException.
        for(int i=0; i<str.length(); ++i)
        {
            char chr = str.charAt(i);
            if(chr < '0' || chr > '9')
            {
                return false;
            }
        } 
        return true;
    }

    public static boolean containsAny(String str, String searchChars)
    {
        // Null or empty input on either side returns false.
        if ((str == null) || (str.length() == 0) || (searchChars == null) || (searchChars.length() == 0))
        {
            return (false);
        }

        for (int i = 0; i < str.length(); i++)
        {
            char ch = str.charAt(i);
            for (int j = 0; j < searchChars.length(); j++)
            {
                if (searchChars.charAt(j) == ch)
                {
                    return (true);
                }
            }
        }

        return (false);
    }  
     
    // true if the address is a loopback address or belongs to a local network interface
    public static boolean isLocalIPAddress(String address)
    {
        try
        {
            // getByName may resolve a host name through DNS. Host names can match only through the
            // loopback test, because interfaces are compared by their literal address text.
            InetAddress inetAddress = InetAddress.getByName(address);
            if (inetAddress.isLoopbackAddress()) return true;
            
            // we get all of local IP
            Enumeration<NetworkInterface> netInterfaces = NetworkInterface.getNetworkInterfaces();
            while((netInterfaces != null) && netInterfaces.hasMoreElements())
            {
                NetworkInterface ni = netInterfaces.nextElement();
                for(Enumeration<InetAddress> ips = ni.getInetAddresses(); ips.hasMoreElements();)
                {
                    InetAddress ip=ips.nextElement();
                    // A plain string comparison, so the address must be written in the same
                    // textual form getHostAddress produces.
                    if(ip.getHostAddress().equals(address)) return true;
                }
            }
        } catch (UnknownHostException | SocketException e){
            // Unresolvable names and interface enumeration errors both count as "not local".
            return false;
        } 
        
        return false;
    }
    
    
    public static boolean isValidIPAddressOrHostName(String address)
    {
        boolean bCheckHostOnly = false;
        return isValidIPAddressOrHostName(address, bCheckHostOnly);
    }
    
    /**
     * this function accepts only the IP or the host name
     * if wildcardsAllowed is true, wild chars are accepted in the host name
     */
    public static boolean isValidIPAddressOrHostName(String address, boolean wildcardsAllowed)
    {
        if (address == null || address.length() == 0)
        {
            return false;
        }

        // check if it is IP
        address=checkAndRemoveBrackets(address);
        // Any colon sends the value down the IPv6 path only, so a "host:port" form is rejected.
        if (address.indexOf(":") != -1 )
        {
            // is IPV6
            return (InetAddressValidator.getInstance().isValidInet6Address(address));
        }

        if (address.indexOf(".") >= 0 )
        {
            //IPv4
            if(InetAddressValidator.getInstance().isValidInet4Address(address))
                return (true);
                
            return (isValidateHostName(address, wildcardsAllowed));
        } 
            
        //it's hostname, check if there is any wildchar used if necessary
        return (isValidateHostName(address, wildcardsAllowed) && !isNumber(address));
    }    
    
    public static boolean isValidIPAddr(String address)
    {
        if (address == null || address.length() == 0)
        {
            return false;
        }

        // check if it is IP
        if (address.indexOf(":") != -1 )
        {
            // is IPV6
            return (InetAddressValidator.getInstance().isValidInet6Address(address));
        }

        if (address.indexOf(".") >= 0 )
        {
            //IPv4
            return (InetAddressValidator.getInstance().isValidInet4Address(address));
        }   
        return false;  
    }

    public static int convertHourTo_H_Pattern(int hour, String hourPattern, int ampm)
    {
        if (hourPattern.equals("h"))
        {
            // ampm - 0: AM, 1: PM
            // convert to 00..23 pattern
            if(hour < 12 && ampm == 1)
            {
                hour += 12;
            }
            else if(hour == 12 && ampm == 0)
            {
                hour = 0;
            }
        }
        else if (hourPattern.equals("k"))
        {
            // convert 24 to 00
            if(hour == 24)
            {
                hour = 0;
            }
        }
        else if (hourPattern.equals("K"))
        {
            // "K" hours run 0..11, so PM simply adds 12: 11 PM becomes 23.
            if(ampm == 1)
            {
                hour += 12;
            }
        }
        
        return hour;
    }    

    public static String getHourPatterFromTimePattern(String timePattern)
    {
        String token=null;        
        String hourPattern = "h";
        if(!StringUtilities.isEmpty(timePattern))
        {
            // Tokens are split on ':' and space. The first character of the first token containing
            // an hour letter is returned, e.g. "hh:mm a" gives "h". Empty input defaults to "h".
            StringTokenizer tokens = new StringTokenizer(timePattern, ": ");
            while(tokens.hasMoreTokens())
            {
                token = tokens.nextToken();
                if((token.indexOf("H")!=-1) || (token.indexOf("K")!=-1) || (token.indexOf("h")!=-1) ||(token.indexOf("k")!=-1))
                {
                    hourPattern = token.substring(0, 1);
                    break;
                } 
            }
        }
        
        return hourPattern;
    }
    
    public static int convertHourFrom_H_Pattern(int hour, String hourPattern)
    {
        // The hour is reduced mod 24 first, so 24 is treated as 0. For example, 15 with "h" gives
        // 3, 0 with "k" gives 24, and 13 with "K" gives 1.
        hour = hour % 24;
        if (hourPattern.equals("h"))
        {
            // convert to 1..12 pattern
            if(hour == 0)
            {
                hour = 12;
            }
            else if(hour > 12)
            {
                hour -= 12;
            }
        }
        else if (hourPattern.equals("k"))
        {
            // convert 00 to 24
            if(hour == 0)
            {
                hour = 24;
            }
        }
        else if (hourPattern.equals("K"))
        {
            // convert 00..11 pattern
            if(hour > 11)
            {
                hour -= 12;
            }
        }
        
        return hour;
    }    

    public static int getAmpmFrom_H_Pattern(int hour, String hourPattern)
    {
        hour = hour % 24;
        int amPm = 0;     
        // PM (1) can be returned only for the 12-hour patterns "h" and "K"; "H" and "k" always
        // yield 0.
        if((hourPattern.equals("h") && hour >= 12) || (hourPattern.equals("K") && (hour > 11)))
        {
                amPm = 1;    
        }
        
        return amPm;
    } 
    
    
    public static String getMidnightHour(int minute)
    {
        Calendar local = getCalendarInstance();
        local.set(Calendar.HOUR_OF_DAY, 0);
        local.set(Calendar.MINUTE, minute);
        // The local calendar keeps today's date, so the GMT hour reflects the zone offset in
        // effect today. Calendar is lenient by default, so a minute above 59 rolls into later
        // hours: minute 90 means 01:30 local. In a GMT-5 zone, minute 0 gives GMT hour 5.
        Calendar timezone = Calendar.getInstance(TimeZone.getTimeZone("GMT"));

        timezone.setTime(local.getTime());
        int hourOfDay = timezone.get(Calendar.HOUR_OF_DAY);
        return String.valueOf(hourOfDay);
    }

    public static int getMidnightMinute(int minute)
    {
        // Same conversion as getMidnightHour but returns the GMT minute. It differs from the input
        // only for zones with non-whole-hour offsets or when the minute exceeds 59.
        Calendar local = getCalendarInstance();
        local.set(Calendar.HOUR_OF_DAY, 0);
        local.set(Calendar.MINUTE, minute);
        Calendar timezone = Calendar.getInstance(TimeZone.getTimeZone("GMT"));

        timezone.setTime(local.getTime());
        return timezone.get(Calendar.MINUTE);
    }
    
    public static String generateRandomStr(int cch)
    {
        // Rounds the requested length up to a multiple of 4 characters and takes 3 random bytes
        // per 4 characters. For example, cch = 10 gives 13 / 4 = 3 groups and 9 bytes. A whole
        // number of 3-byte groups needs no Base64 padding.
        int cb = ((cch + 3) / 4) * 3;
        byte[] ab = new byte[cb];
        SecureRandom random = new SecureRandom();
        random.nextBytes(ab);
        String retStr = Base64Util.encodeString(ab);
        return retStr;
    }

    public static String generateSHA256Hash(String input) throws NoSuchAlgorithmException {
    	MessageDigest md = SymantecMessageDigest.getInstance("SHA-256");
        md.reset();
        // The bytes come from the JVM default charset, so the same non-ASCII input can hash
        // differently on hosts with different defaults.
        byte[] buffer = input.getBytes(Charset.defaultCharset());
        md.update(buffer);
        byte[] digest = md.digest();
        
        StringBuffer hexStrBuffer = new StringBuffer();
        for (int i = 0; i < digest.length; i++) {
        	// Each byte becomes exactly two lowercase hex digits: adding 0x100 forces a
        	// three-digit result whose leading "1" is then dropped, e.g. 0x0a gives "10a" and then
        	// "0a". The full digest is therefore always 64 characters.
        	hexStrBuffer.append(Integer.toString((digest[i] & 0xff) + 0x100, 16).substring(1));
        }
        
        String hexStr = hexStrBuffer.toString();
        return hexStr;
        
    }
    
    public static String getEndHourInGMT()
    {
        // Local 23:00 today expressed as a GMT hour. In a GMT+2 zone this returns "21".
        Calendar local = getCalendarInstance();
        local.set(Calendar.HOUR_OF_DAY, 23);
        local.set(Calendar.MINUTE, 0);
        Calendar timezone = Calendar.getInstance(TimeZone.getTimeZone("GMT"));

        timezone.setTime(local.getTime());
        int h1 = timezone.get(Calendar.HOUR_OF_DAY);
        return String.valueOf(h1);
    }

    public static long getDatePortion(long fullDateTime)
    {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        calendar.setTimeInMillis(fullDateTime);
        // Setting HOUR and AM_PM to AM together yields midnight. HOUR alone is the 12-hour field
        // and would not clear a PM time.
        calendar.set(Calendar.HOUR, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.set(Calendar.AM_PM, Calendar.AM);
        return (calendar.getTimeInMillis());
    }

    public static long getTimePortion(long fullDateTime)
    {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        calendar.setTimeInMillis(fullDateTime);
        // Milliseconds elapsed since GMT midnight of the same day. For example, 1970-01-02 03:00
        // GMT gives 10800000.
        return(calendar.getTimeInMillis()-getDatePortion(fullDateTime));
    }

    public static String getDateTimeString(long longTimeStamp,
                        String strFormat,
                        String strTimeZone)
    {
        TimeZone timeZone = getLocalTimeZone();
        if (strTimeZone != null && strTimeZone.length() > 0) {
            timeZone = TimeZone.getTimeZone(strTimeZone);
        }
        return getDateTimeString(new Date(longTimeStamp), strFormat, timeZone);
    }

    public static String getDateTimeString(String strDate,
            String strFormat,
            String strTimeZone)
    {
       String szFormat = "yyyy-MM-dd HH:mm:ss";
       if (strFormat != null && strFormat.length() > 0)
       {
            szFormat = strFormat;
       }
       SimpleDateFormat dateFormat = new SimpleDateFormat(szFormat);
       dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));

       // On a parse failure the error is only logged, and formatting continues with epoch 0 rather
       // than failing.
       Date date = new Date(0);
       try
       {
           // The input string is read as GMT, then formatted in strTimeZone (or the local zone)
           // using the same pattern.
           date = dateFormat.parse(strDate);
       }
       catch (ParseException ex)
       {
           logger.log(Level.SEVERE, "getDateTimeString: Date parse error-> " + strDate);
       }
       
       return getDateTimeString(date.getTime(), strFormat, strTimeZone);
        
    }

    public static String getTimeDisplayStringFromConfigObject(long time)
    {
        // A time of 0 or less is treated as unset and shown as an empty string.
        if(time < 1) return "";
        return getLongDateTimeString(time, null);
    }

    public static String getLongDateTimeString(long longTimeStamp,
                        String strTimeZone)
    {
        TimeZone timeZone = getLocalTimeZone();
        if (strTimeZone != null && strTimeZone.length() > 0) {
            timeZone = TimeZone.getTimeZone(strTimeZone);
        }
        return getLongDateTimeString(new Date(longTimeStamp), timeZone);
    }

    public static String getFullDateLongTimeString(long longTimeStamp,
                        String strTimeZone)
    {
        TimeZone timeZone = getLocalTimeZone();
        if (strTimeZone != null && strTimeZone.length() > 0) {
            timeZone = TimeZone.getTimeZone(strTimeZone);
        }
        return getFullDateLongTimeString(new Date(longTimeStamp), timeZone);
    }


    public static String getDateTimeString(long longDateStamp,
                        long longTimeStamp,
                        boolean hasTimeZone)
    {
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
        SimpleDateFormat dateTimeWithoutZoneFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm");
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        dateTimeWithoutZoneFormat.setTimeZone(TimeZone.getTimeZone("GMT"));

        // A time of -1 means "date only". Otherwise date and time are added and shown in GMT,
        // which is why the zoned variant appends a literal " +0000".
        if (longTimeStamp == -1) return dateFormat.format(longDateStamp);

        if(!hasTimeZone)
        {
           return dateTimeWithoutZoneFormat.format(longDateStamp + longTimeStamp);
        }

        return dateTimeWithoutZoneFormat.format(longDateStamp + longTimeStamp) + " +0000";
    }

    public static String getDateTimeString(long longDateStamp,
                        long longTimeStamp,
                        String strTimeZone)
    {
        TimeZone timeZone = getLocalTimeZone();
        if (strTimeZone != null && strTimeZone.length() > 0) {
            timeZone = TimeZone.getTimeZone(strTimeZone);
        }

        String dateTimeStamp = getDateTimeString(new Date(longDateStamp + longTimeStamp), "MM/dd/yyyy HH:mm Z", timeZone);

        return dateTimeStamp;
    }

    public static String getDateTimeString(Date date, String strFormat, TimeZone timeZone)
    {
        String szFormat = "yyyy-MM-dd HH:mm:ss";
        if (strFormat != null && strFormat.length() > 0)
        {
            szFormat = strFormat;
        }
        SimpleDateFormat sdf = new SimpleDateFormat(szFormat);
        // A null zone falls back to the configured local zone rather than the formatter's own
        // default.
        if (timeZone == null) {
            sdf.setTimeZone(getLocalTimeZone());
        } else {
            sdf.setTimeZone(timeZone);
        }
        return sdf.format(date);
    }

    public static String getLongDateTimeString(Date date, TimeZone timeZone)
    {
        DateFormat sdf = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG, Locale.getDefault());
        if (timeZone == null) {
            sdf.setTimeZone(getLocalTimeZone());
        } else {
            sdf.setTimeZone(timeZone);
        }
        return sdf.format(date);
    }


    public static String getFullDateLongTimeString(Date date, TimeZone timeZone)
    {
        DateFormat sdf = DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.LONG, Locale.getDefault());
        if (timeZone == null) {
            sdf.setTimeZone(getLocalTimeZone());
        } else {
            sdf.setTimeZone(timeZone);
        }
        return sdf.format(date);
    }

    public static String getTimeDurationString(long timestamp)
    {
        StringBuffer buf = new StringBuffer();

        // Months count as 30 days and years as 360 days, so the breakdown is approximate. For
        // example, 90061000 ms gives 1 day, 1 hour, 1 minute, 1 second. Zero units are left out,
        // so zero or negative input returns an empty string.
        long years = (timestamp / (1000L * 60 * 60 * 24 * 30 * 12));
        if (years > 0)
        {
            if (years == 1)
            {
                buf.append(years +
                                MessageResources.getInstance().getString("com.ralrora.scm.util.util", "Utility.utilYear"));
            }
            else
            {
                buf.append(years +
                                MessageResources.getInstance().getString("com.ralrora.scm.util.util", "Utility.utilYears"));
            }
        }
        timestamp %= 1000L * 60 * 60 * 24 * 30 * 12;

        long months = (timestamp / (1000L * 60 * 60 * 24 * 30));
        if (months > 0)
        {
            if (buf.length() > 0)
            {
                buf.append(" ");
            }
            if (months == 1)
            {
                buf.append(months +
                                MessageResources.getInstance().getString("com.ralrora.scm.util.util", "Utility.utilMonth"));
            }
            else
            {
                buf.append(months +
                                MessageResources.getInstance().getString("com.ralrora.scm.util.util", "Utility.utilMonths"));
            }
        }
        timestamp %= 1000L * 60 * 60 * 24 * 30;

        // The day-and-smaller divisors fit in int arithmetic (86400000 is below
        // Integer.MAX_VALUE); the month and year ones need the long multiplier.
        long days = timestamp / (1000 * 60 * 60 * 24);
        if (days > 0)
        {
            if (buf.length() > 0)
            {
                buf.append(" ");
            }
            if (days == 1)
            {
                buf.append(days + MessageResources.getInstance().getString("com.ralrora.scm.util.util", "Utility.utilDay"));
            }
            else
            {
                buf.append(days +
                                MessageResources.getInstance().getString("com.ralrora.scm.util.util", "Utility.utilDays"));
            }
        }
        timestamp %= 1000 * 60 * 60 * 24;

        long hours = timestamp / (1000 * 60 * 60);
        if (hours > 0)
        {
            if (buf.length() > 0)
            {
                buf.append(" ");
            }
            if (hours == 1)
            {
                buf.append(hours + MessageResources.getInstance().getString("com.ralrora.scm.util.util", "Utility.utilHour"));
            }
            else
            {
                buf.append(hours +
                                MessageResources.getInstance().getString("com.ralrora.scm.util.util", "Utility.utilHours"));
            }
        }
        timestamp %= 1000 * 60 * 60;

        long minutes = (timestamp / (1000 * 60));
        if (minutes > 0)
        {
            if (buf.length() > 0)
            {
                buf.append(" ");
            }
            if (minutes == 1)
            {
                buf.append(minutes +
                                MessageResources.getInstance().getString("com.ralrora.scm.util.util", "Utility.utilMinute"));
            }
            else
            {
                buf.append(minutes +
                                MessageResources.getInstance().getString("com.ralrora.scm.util.util", "Utility.utilMinutes"));
            }
        }
        timestamp %= 1000 * 60;

        long seconds = (timestamp / 1000);
        if (seconds > 0)
        {
            if (buf.length() > 0)
            {
                buf.append(" ");
            }
            if (seconds == 1)
            {
                buf.append(seconds +
                                MessageResources.getInstance().getString("com.ralrora.scm.util.util", "Utility.utilSecond"));
            }
            else
            {
                buf.append(seconds +
                                MessageResources.getInstance().getString("com.ralrora.scm.util.util", "Utility.utilSeconds"));
            }
        }

        return buf.toString();
    }

    /**
     * Set the local time zone. By default, the default time zone will be used.
     *
     * @param tz the local time zone to use
     */
    public static void setLocalTimeZone(TimeZone tz)
    {
        LOCAL_TIMEZONE = tz;
    }

    /**
     * Get the current local time zone.
     *
     * @return the current local time zone being used.
     */
    public static TimeZone getLocalTimeZone()
    {
        // setLocalTimeZone(null) reverts to the JVM default zone.
        if (LOCAL_TIMEZONE != null)
        {
            return LOCAL_TIMEZONE;
        }

        return TimeZone.getDefault();
    }

    /**
     * Create a java.util.Calendar instance that's set to the local time zone.
     *
     * @return a java.util.Calendar instance with the local time zone
     */
    public static Calendar getCalendarInstance()
    {
        // Without an override this uses the JVM default zone, which matches getLocalTimeZone.
        if (LOCAL_TIMEZONE != null)
        {
            return Calendar.getInstance(getLocalTimeZone());
        }

        return Calendar.getInstance();
    }

    /**
     * Get array of day names across the scope of a week, starting with the first day of the week
     * and ending with the last.
     *
     * @return array of day names.
     */
    public static String[] getDayOfWeek()
    {
        // The array is built once under double-checked locking; the field is volatile so other
        // threads never see a half-built array. Names and order are fixed at first use, and later
        // changes to the local time zone or locale are not reflected.
        if (days_of_week == null)
        {
            synchronized(lockDayOfWeek)
            {
                if (days_of_week == null)
                {
                   String[] daysOfWeek =
                   {
                                    MessageResources.getInstance().getString("com.ralrora.scm.util.util", "Utility.sunday"),
                                    MessageResources.getInstance().getString("com.ralrora.scm.util.util", "Utility.monday"),
                                    MessageResources.getInstance().getString("com.ralrora.scm.util.util", "Utility.tuesday"),
                                    MessageResources.getInstance().getString("com.ralrora.scm.util.util", "Utility.wednesday"),
                                    MessageResources.getInstance().getString("com.ralrora.scm.util.util", "Utility.thursday"),
                                    MessageResources.getInstance().getString("com.ralrora.scm.util.util", "Utility.friday"),
                                    MessageResources.getInstance().getString("com.ralrora.scm.util.util", "Utility.saturday")};

                    String[] tempDays = new String[7];
                    // getFirstDayOfWeek is 1 (Sunday) to 7 (Saturday), so subtracting 1 gives an
                    // index into the Sunday-based array. With Monday first, ifirstDay is 1 and the
                    // result runs Monday through Sunday.
                    int ifirstDay = getCalendarInstance().getFirstDayOfWeek() - 1; //zero based
                    for(int i=0; i<7; i++) {
                        tempDays[i] = daysOfWeek[(i + ifirstDay) % 7];
                    }
                    // Publish only the fully filled array, never the one being written.
                    days_of_week = tempDays;
                }
            }
        }
        // A copy is returned so callers cannot reorder or overwrite the shared cached array.
        return days_of_week.clone();
    }

    /**
     * Get the maximum of minute a the user can enter, depending on the unit
     *
     * @return long value of the maximum minute
     */
    public static long getMaxMinute(boolean isSecondUnit)
    {
        // The largest count that still fits in a long after conversion to seconds, or to
        // milliseconds when isSecondUnit is false.
        return isSecondUnit ? (Long.MAX_VALUE / 60) : (Long.MAX_VALUE / (1000 * 60));
    }

    public static long getMaxHour(boolean isSecondUnit)
    {
        return getMaxMinute(isSecondUnit)/60;
    }

    public static long getMaxDay(boolean isSecondUnit)
    {
        return isSecondUnit ? (Long.MAX_VALUE / (60 * 60 * 24))
            : (Long.MAX_VALUE / (1000 * 60 * 60 * 24));
    }

    public static long getMaxWeek(boolean isSecondUnit)
    {
        return getMaxDay(isSecondUnit)/7;
    }

    /**
     * escape all of the regex's reserved. This is the simplest way.
     *
     * @see java.util.regex.Pattern
     *
     * @param str the expression
     * @return the string that was converted
     */
    public static String escapeRegexString(String str)
    {
        if (str == null || str.length() < 1) {
            return str;
        }

        // |, @, #, $, _, ~, !, ^, {, }, *, (, ), &, +, ? and back slash get a back slash before them
        String regex_chars = "|@#$_~!^{}*()&+?\\";
        // Capacity is doubled because each character at most gains one escaping backslash.
        StringBuilder buf = new StringBuilder(str.length() * 2);

        for (int i = 0; i < str.length(); i++) {
            char charAtI = str.charAt(i);
            if (regex_chars.indexOf(charAtI) > -1) {
                buf.append("\\");
            }
            buf.append(charAtI);
        }
        return buf.toString();
    }

    /**
     * escape the string that can be used in SQL string. Doubles each single quote.
     * @see #escapeSqlString(String, boolean)
     *
     * @param str the string
     * @return the string which can be added in the SQL statement.
     */
    public static String escapeSqlString(String str)
    {
        return escapeSqlString(str, false);
    }

   /**
    * escape the string that can be used in SQL string. Doubles each single quote; for a LIKE
    * pattern also doubles '%' and converts [ to [[].
    * @param str the string
    * @param isLike If false, '[' and '%' will not be escaped. the default is false
    * @return the string which can be added in the SQL statement.
    */
    public static String escapeSqlString(String str, boolean isLike)
    {
        if (str == null || str.length() < 1) {
            return str;
        }

        // Only single quotes are escaped unless isLike is set. In LIKE mode '%' is doubled and '['
        // becomes "[[]".
        String regex_chars = isLike ? "'[%" : "'";
        StringBuilder buf = new StringBuilder(str.length() * 2);

        for (int i = 0; i < str.length(); i++) {
            char charAtI = str.charAt(i);
            if (regex_chars.indexOf(charAtI) > -1) {
                switch (charAtI) {
                case '\'':
                case '%':
                    buf.append(charAtI);
                    buf.append(charAtI);
                    break;
                case '[':
                    buf.append("[[]");
                    break;
                }
            } else {
                buf.append(charAtI);
            }
        }
        return buf.toString();
    }


   public static String fileToBase64String(String fileName) throws IOException
   {
       File afile = new File(fileName);
       String output = null;
       try (InputStream fin = new BufferedInputStream(new FileInputStream(afile)))
       {
           // The buffer is sized from available() and filled by a single read call. An empty file
           // produces a zero-length array, which logs the message and encodes to an empty result.
           byte[] bytes = new byte[fin.available()];
           int bytesRead = fin.read(bytes);

           if (bytesRead == 0) {
               System.err.println("Utility> fileToBase64String>> Read zero bytes for file: " + fileName);
           }

           output = Base64Util.encodeString(bytes);
       }
      return output;
    }
}
