/*
 * Holds four switches choosing which license checks to run (end date, start date, host ID,
 * version) and packs them into the bit mask that getOptions returns. VALIDATE_NONE and
 * VALIDATE_ALL are the all-off and all-on presets.
 */
package com.lanretro.slic;

public class LicenseValidationOption
{
    //flagvalues
    boolean         _validateEnd;
    boolean         _validateStart;
    boolean         _validateHostid;
    boolean         _validateVer;

    /**
     * Each flag is a distinct bit, so any combination can be ORed together without collision.
     */
    static final       int SLIC_VALIDATE_END_DATE    = 0x0000000001;  // check to ensure its not past end date
    static final       int SLIC_VALIDATE_START_DATE  = 0x0000000002;  // Is it too early for the license
    static final       int SLIC_VALIDATE_HOSTID      = 0x0000000004;  // does the local hostid match
    static final       int SLIC_VALIDATE_VERSION     = 0x0000000008;  // does the version match

    /**
     * The arguments follow the same order as the flags and the toString output.
     */
    public LicenseValidationOption(boolean validateend, boolean validatestart, boolean validatehostid, boolean validateversion )
    {
        _validateEnd   = validateend;
        _validateStart = validatestart;
        _validateHostid= validatehostid;
        _validateVer   = validateversion;
    }
    /**
     * Starts from 0 and ORs in one bit per enabled check; for example, end date plus host ID gives
     * 0x1 | 0x4 = 5, VALIDATE_ALL gives 15 and VALIDATE_NONE gives 0.
     */
    int getOptions()
    {
        int rval = 0;

        if( _validateEnd )
            rval |= SLIC_VALIDATE_END_DATE;
        if( _validateStart )
            rval |= SLIC_VALIDATE_START_DATE;
        if( _validateHostid )
            rval |= SLIC_VALIDATE_HOSTID;
        if( _validateVer )
            rval |= SLIC_VALIDATE_VERSION;
        return rval;
    }

    public static final LicenseValidationOption VALIDATE_NONE = new LicenseValidationOption(false, false, false, false );
    public static final LicenseValidationOption VALIDATE_ALL = new LicenseValidationOption(true,  true,  true,  true );

    public boolean isValidateEnd()
    {
        return _validateEnd;
    }
    public boolean isValidateStart()
    {
        return _validateStart;
    }
    public boolean isValidateHostid()
    {
        return _validateHostid;
    }
    public boolean isValidateVer()
    {
        return _validateVer;
    }
    /**
     * Prints the four switches in constructor order, for example [LicenseValidationOption
     * true:false:true:false].
     */
    public String toString()
    {
        return new StringBuffer()
        .append("[LicenseValidationOption ")
        .append( _validateEnd ).append( ":" )
        .append( _validateStart ).append( ":" )
        .append( _validateHostid ).append( ":" )
        .append( _validateVer )
        .append( "]" )
        .toString();
    }

}
