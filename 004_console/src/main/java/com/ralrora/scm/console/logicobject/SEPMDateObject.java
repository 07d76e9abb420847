/*
 * Pairs an instant with its text in LONG date and time style for the default locale, formatted
 * once in the constructor in either a named time zone or the local one. Ordering, equality and
 * hashing use only the instant, so two objects with the same milliseconds but different zones are
 * equal even though their text differs.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.Utility;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class SEPMDateObject implements Comparable<SEPMDateObject>
{
    private final Date   date;
    /**
     * Fixed at construction, so a later change of default locale does not alter what toString
     * returns.
     */
    private final String strDate;

    public SEPMDateObject()
    {
        this.date = new Date();
        this.strDate = formatDate( date, Utility.getLocalTimeZone() );
    }

    public SEPMDateObject( long timeMillis )
    {
        this.date = new Date( timeMillis );
        this.strDate = formatDate( date, Utility.getLocalTimeZone() );
    }

    public SEPMDateObject( long timeMillis, String strTimeZone )
    {
        this.date = new Date( timeMillis );
        // A null or empty zone name falls back to the local zone; an unrecognized ID makes
        // TimeZone.getTimeZone return GMT.
        if ( !StringUtilities.isEmpty( strTimeZone ) )
        {
            this.strDate = formatDate( date, TimeZone.getTimeZone( strTimeZone ) );
        }
        else
        {
            this.strDate = formatDate( date, Utility.getLocalTimeZone() );
        }
    }

    @Override
    public String toString()
    {
        return strDate;
    }

    public int compareTo( SEPMDateObject o )
    {
        return date.compareTo( o.date );
    }

    @Override
    public boolean equals( Object obj )
    {
        return obj instanceof SEPMDateObject && date.equals( ( (SEPMDateObject) obj ).date );
    }

    @Override
    public int hashCode()
    {
        return date.hashCode();
    }

    private static String formatDate( Date date, TimeZone tz )
    {
        DateFormat df = DateFormat.getDateTimeInstance( DateFormat.LONG,
                                                        DateFormat.LONG,
                                                        Locale.getDefault() );
        df.setTimeZone( tz );
        return df.format( date );
    }

}
