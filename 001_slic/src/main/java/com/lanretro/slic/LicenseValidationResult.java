/*
 * Typesafe enumeration of license validation outcomes, with getResult translating a native status
 * code into one of the seven constants or a thrown SlicException.
 */
package com.lanretro.slic;

public class LicenseValidationResult
{
    private final    int val;
    private final String sval;

    /**
     * Private, so the seven constants below are the only instances and can be compared by
     * reference.
     */
    private LicenseValidationResult(int val, String sval)
    {
        this.val  =  val;
        this.sval = sval;
    }

    // maps native validation error codes to results; any other non-zero code is thrown
    static LicenseValidationResult getResult( int retcode ) throws SlicException
    {
        // Example: a code of -2147483626 yields EXPIRED, whose getValue is 5; the result values 0
        // to 6 are this class's own numbering, not the native codes.
        LicenseValidationResult rval = null;

        // The chain is checked in order and stops at the first match, so rval is never null when
        // the method returns.
        if( retcode == 0 )
            rval = OK;
        else if( retcode == -2147483630 )
            rval = BADHOSTID;
        else if( retcode == -2147483629 )
            rval = FEATURENOTFOUND;
        else if( retcode == -2147483628 )
            rval = FUTURESTARTDATE;
        else if( retcode == -2147483627 )
            rval = CORRUPT;
        else if( retcode == -2147483626 )
            rval = EXPIRED;
        else if( retcode == -2147483625 )
            rval = VERSIONMISMATCH;
        else
            throw new SlicException(retcode);

        return rval;
    }

    public String toString() { return sval; }
    
    public int getValue() { return val; }

    public static final LicenseValidationResult OK              = new LicenseValidationResult( 0 , "OK"              );
    public static final LicenseValidationResult BADHOSTID       = new LicenseValidationResult( 1 , "BADHOSTID"       );
    public static final LicenseValidationResult FEATURENOTFOUND = new LicenseValidationResult( 2 , "FEATURENOTFOUND" );
    public static final LicenseValidationResult FUTURESTARTDATE = new LicenseValidationResult( 3 , "FUTURESTARTDATE" );
    public static final LicenseValidationResult CORRUPT         = new LicenseValidationResult( 4 , "CORRUPT"         );
    public static final LicenseValidationResult EXPIRED         = new LicenseValidationResult( 5 , "EXPIRED"         );
    public static final LicenseValidationResult VERSIONMISMATCH = new LicenseValidationResult( 6 , "VERSIONMISMATCH" );
}
