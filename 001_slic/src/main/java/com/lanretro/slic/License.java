/*
 * Wraps one native license handle for a feature and version, exposing its dates, lifecycle and
 * flags and forwarding option and meter-count queries to a LicenseServiceProvider. The
 * manager-based constructor obtains the handle from the provider, handing it this License object;
 * the other constructor takes a handle made elsewhere. The status fields are package-visible and
 * keep their defaults unless they are set from outside this class. destroy releases the handle
 * once and zeroes it, and finalize calls destroy as a fallback.
 */
package com.lanretro.slic;

import java.util.Date;

public class License
{
    /**
     * Typesafe enumeration of license states; getLifecycle maps the numeric state in _lfnum onto
     * these constants.
     */
    public static class Lifecycle
    {
        private final   int val;
        private final String sval;

        private Lifecycle(int val, String sval)
        {
            this.val  =  val;
            this.sval = sval;
        }

        public String toString() { return sval; }

        public int getValue() { return val; }

        public static final Lifecycle NOWORRIES= new Lifecycle( 0 , "NOWORRIES"   );
        public static final Lifecycle LENIENCY = new Lifecycle( 1 , "LENIENCY"    );
        public static final Lifecycle WARN     = new Lifecycle( 2 , "WARN"        );
        public static final Lifecycle GRACE    = new Lifecycle( 3 , "GRACE"       );
        public static final Lifecycle EXPIRED  = new Lifecycle( 4 , "EXPIRED"     );
        public static final Lifecycle FUTURE  =  new Lifecycle( 5,  "FUTURE"      );
    }

    public static final int     DAYS_UNDEFINED = Integer.MAX_VALUE;
    /**
     * 0xFFFFFFFFL equals 4294967295, the largest unsigned 32-bit value, held in a long so it stays
     * positive.
     */
    public static final long    UNLIMITED_METERCOUNT = 0xFFFFFFFFL;
    public static final String  UNLIMITED_METERCOUNT_STR = "unlimited";

    private LicenseServiceProvider _lsp;
    private TemporaryLicenseManager       _mgr;
    /**
     * Zero means no native license is held; destroy sets it to zero after releasing.
     */
    private long            _nativehndl;

    /**
     * Stays -1 until it is set elsewhere, and -1 reads as FUTURE in getLifecycle.
     */
    int             _lfnum = -1;
    boolean         _istrialware = false;
    boolean         _isexpired = false;
    boolean         _isfuture = false;
    boolean         _isvalidhost = true;
    private String  _name;
    private String  _version;

    long            _startdays;
    Date            _startdate;
    long            _expiredays;
    String          _expiredate;
    long            _enddays;
    Date            _enddate;
    String          _hostid;

    /**
     * Adopts a handle created elsewhere; _mgr stays null, so getLicenseManager returns null for
     * such licenses.
     */
    License(LicenseServiceProvider lsp, long nativehndl , String name , String version)
    {
        _name    = name;
        _version = version;
        _lsp     = lsp;
        _nativehndl  = nativehndl;
    }

    /**
     * With isCreateEx true the provider's createLicenseEx is used, which in NativeLSP still yields
     * a handle for future-start and expired licenses; createLicense throws on those codes.
     */
    License(TemporaryLicenseManager mgr , String featurename , String version , boolean isCreateEx) throws SlicException
    {
        if( mgr == null )
            throw( new IllegalArgumentException("mgr") );
        if( featurename == null )
            throw( new IllegalArgumentException("featurename") );
        if( version == null )
            throw( new IllegalArgumentException("version") );
        
        _name = featurename;
        _version = version;
               
        _lsp = mgr.getLicenseServiceProvider();
        _mgr = mgr;

        if(isCreateEx)
        {
            _nativehndl = _lsp.createLicenseEx(mgr, this, featurename, version);
        }
        else
        {
        _nativehndl = _lsp.createLicense(mgr, this, featurename, version);
        }
    }

    long getNativeHandle()
    {
        return _nativehndl;
    }
    TemporaryLicenseManager getLicenseManager()
    {
        return _mgr;
    }
    /**
     * Codes 0 to 4 map to their own constants; -1 and any other code, 5 included, give FUTURE.
     */
    public Lifecycle getLifecycle()
    {
        Lifecycle rval = null;

        switch( _lfnum )
        {
            case 0: rval = Lifecycle.NOWORRIES; break;
            case 1: rval = Lifecycle.LENIENCY;   break;
            case 2: rval = Lifecycle.WARN;       break;
            case 3: rval = Lifecycle.GRACE;      break;
            case 4: rval = Lifecycle.EXPIRED;    break;
            case -1: 
            default:
                    rval = Lifecycle.FUTURE;   break;
        }

        return rval;
    }
    public long getExpirationDays()
    {
        return _expiredays;
    }
    public String getExpirationDate()
    {
        return _expiredate;
    }
    public long getStartDays()
    {
        return _startdays;
    }
    public Date getStartDate()
    {
        return _startdate;
    }
    public long getEndDays()
    {
        return _enddays;
    }
    public Date getEndDate()
    {
        return _enddate;
    }
    /**
     *
     * @return Host ID for which this license is locked.
     */
    public String getHostID()
    {
        return _hostid;
    }
    public boolean isTrialware()
    {
        return _istrialware;
    }
    public String getNamedOption( String optionname ) throws SlicException
    {
        return _lsp.getNamedOption( this , optionname );
    }
    public long getMeterCount() throws SlicException
    {
        return _lsp.getMeterCount( this );
    }
    public String getFeatureName()
    {
        return _name;
    }
    public String getVersion()
    {
        return _version;
    }
    public boolean isExpired()
    {
        return _isexpired;
    }
    public boolean isValidHost()
    {
        return _isvalidhost;
    }
    public boolean isFutureStart()
    {
        return _isfuture;
    }
    /**
     * A second call skips the provider because the handle is already zero; if destroyLicense
     * throws, the handle is left as it was, so a later call tries again.
     */
    public void destroy() throws SlicException
    {
        if(_nativehndl != 0)
        {
            _lsp.destroyLicense( this );
        }

        _nativehndl = 0;
    }

    /**
     * Runs destroy during garbage collection and drops any SlicException, since this override
     * declares no checked exceptions.
     */
    protected void finalize()
    {
        try{ destroy(); } catch( SlicException e ) {}
    }

    /**
     * Gives, for example, com.lanretro.slic.License[myfeature.1.0] for feature myfeature and
     * version 1.0; getClass shows a subclass name if the object is one.
     */
    public String toString()
    {
        return new StringBuffer()
        .append( getClass().getName() ).append( "[" )
        .append( _name ).append( "." )
        .append( _version ).append( "]" )
        .toString();
    }
}
