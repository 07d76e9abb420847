/*
 * Implements the provider contract over the jslic native library. Each public method reads native
 * handles from the manager, license or iterator it is given, calls a matching native method that
 * returns a status code, and throws SlicException for codes it does not accept. Results other than
 * the status, such as new handles, host IDs, option values and paths, are read back from instance
 * fields that the method first resets and that no Java code here otherwise writes, so the native
 * call is where they get their values. The synchronized methods keep reset, call and read on one
 * instance from interleaving.
 */
package com.lanretro.slic;

class NativeLSP implements LicenseServiceProvider
{
    public static boolean m_binit = false;

    /**
     * Out-fields for native results; each is reset just before the native call whose output it
     * carries and read just after.
     */
    private long   m_slicmanhandle;
    private String   m_hostid;
    private long   m_lichandle;
    private long   m_licitrhandle;
    private long   m_metercount;
    private String   m_option;
    private String   m_confile;
    private String   m_dir;

    /**
     * Class object for License, passed to the native iterator call; null if the lookup in the
     * static block failed.
     */
    private static Class _license;

    /**
     * Runs once per class load: a failed License lookup is swallowed and later reported by
     * createLicenseIterator, while a failed loadLibrary throws UnsatisfiedLinkError and class
     * initialization fails.
     */
    static
    {
        try
        {
            _license = Class.forName( "com.lanretro.slic.License" );
        }
        catch( Exception e ){}
        System.loadLibrary("jslic");
    }

    /**
     * Each native method returns an int status with 0 meaning success; handles travel in as long
     * arguments.
     */
    private native int nativecreateLicenseManager();
    private native int nativedestroyLicenseManager( long slicmgrhandle );
    private native int nativegetHostId( long slicmgrhandle , int hostidtype );
    private native int nativeisLicenseInStrValid(long mgr,
                                             String licensestr ,
                                             String featurestr ,
                                             int    validationflags,
                                             String verstr
                                             );
    private native int nativeinstallLicenseStr(long slicmgrhandle , String licensestr);
    private native int nativeinstallLicenseFile(long slicmgrhandle , String license_file);
    private native int nativeisLicenseInFileValid(long mgr, String licensefname ,
                                              String featurestr ,
                                              int    validationflags,
                                              String verstr );
    private native int nativecreateLicense( long slicmgrhandle ,
                                            License license ,
                                            String featurename , String version
                                            , int lic_create_flags);
    private native int nativedestroyLicense( long slicmgrhandle , long slichandle );
    private native int nativegetMeterCount( long slichandle );
    private native int nativegetNamedOption( long slichandle , String optioname );

    private native int nativeaddLicense(long mgr,
                                          String license);
    private native int nativeremoveLicense(long mgr,
                                           String criteria);
    private native int nativeisDuplicate(long mgr,
                                         long lic);
    private native int nativeconsolidateLicenseFiles( long mgr );
    private native int nativestartLicenses( long mgr, String productname );
    private native int nativegetLicenseDir(long mgr);
    private native int nativecreateLicenseIterator(LicenseIterator licit, String criteria, Class licenseClass);
    private native int nativedestroyLicenseIterator(long mgr );
    private native int nativecreateTemporaryLicenseManager();
    private native int nativesetSlsLicenseManager(SlsLicenseManager slsmgr, long mgr);
    private native int nativeinstallSlsLicenseStr (long mgr,String license, String passphraseId, String passphrase);
    private native int nativeinstallSlsLicenseFile(long mgr, String licenseFile, String passphraseId, String passphrase);
    private native int nativecreateLicenseEx(long slicmgrhandle , License license , String featurename , String version
    , int lic_create_flags );

    /**
     * A nonzero status throws before the handle is read, so a returned value always comes from a
     * successful call.
     */
    public synchronized long createLicenseManager() throws SlicException
    {
        m_slicmanhandle = 0;
        int retcode = nativecreateLicenseManager();
        if( retcode != 0 )
            throw( new SlicException(retcode) );

        return m_slicmanhandle;
    }
    public synchronized void destroyLicenseManager(TemporaryLicenseManager mgr) throws SlicException
    {
        int retcode = nativedestroyLicenseManager( mgr.getNativeHandle() );
        if( retcode != 0 )
            throw( new SlicException(retcode) );
    }

    /**
     * Throws when the status is nonzero and also when the call succeeds but stores no host ID, so
     * callers never get null.
     */
    public synchronized String getHostId( TemporaryLicenseManager mgr, HostIdType hostidtype )
        throws HostIdException
    {
        m_hostid = null;
        int retcode = nativegetHostId( mgr.getNativeHandle() , hostidtype.getValue() );
        if( retcode != 0 || m_hostid == null )
            throw( new HostIdException(retcode) );

        return m_hostid;
    }

    /**
     * Passes the validation flags through and returns the native status unchanged; nothing is
     * thrown here.
     */
    public synchronized int isLicenseInStrValid( TemporaryLicenseManager mgr , String licensestr , String featurestr , int validationflags , String verstr )
    {
       return nativeisLicenseInStrValid( mgr.getNativeHandle() , licensestr , featurestr , validationflags , verstr );
    }
    /**
     * Status 24 is accepted alongside 0, so installation does not throw for it.
     */
    public synchronized void installLicenseStr(LicenseManager mgr, String licensestr) throws SlicException
    {
        int retcode = nativeinstallLicenseStr(mgr.getNativeHandle(), licensestr);
        if( retcode != 0 &&
            retcode != 24)
            throw( new SlicException(retcode) );
    }
    public synchronized void installLicenseFile(LicenseManager mgr, String licensefile) throws SlicException
    {
        int retcode = nativeinstallLicenseFile( mgr.getNativeHandle(), licensefile);
        if( retcode != 0 &&
            retcode != 24)
            throw( new SlicException(retcode) );
    }

    /**
     * Same as isLicenseInStrValid, but for a license file path.
     */
    public int isLicenseInFileValid( TemporaryLicenseManager mgr , String licensefile , String featurestr , int validationflags , String verstr )
    {
       return nativeisLicenseInFileValid( mgr.getNativeHandle() , licensefile , featurestr , validationflags , verstr );
    }

    /**
     * The last argument, the creation flags, is always 0; createLicenseEx passes the same 0 but
     * uses a different native entry point and accepts more codes.
     */
    public synchronized long createLicense(  TemporaryLicenseManager mgr,
                                             License lic,
                                             String featurename , String version
                                            ) throws SlicException
    {
        m_lichandle = 0;
        int retcode = nativecreateLicense( mgr.getNativeHandle(), lic, featurename , version , 0 );
        if( retcode != 0 )
            throw(new SlicException(retcode));
        return m_lichandle;
    }
    /**
     * Passes 0 as the manager handle together with the license's own handle; License.destroy calls
     * this only while that handle is nonzero.
     */
    public synchronized void destroyLicense( License lic ) throws SlicException
    {
        int retcode = nativedestroyLicense( 0, lic.getNativeHandle() );
        if( retcode != 0 )
            throw( new SlicException(retcode) );
    }

    /**
     * The native int is only a status; the count itself arrives in the long field, where
     * License.UNLIMITED_METERCOUNT fits as a positive value.
     */
    public synchronized long getMeterCount( License lic ) throws SlicException
    {
        m_metercount = 0;
        int retcode = nativegetMeterCount( lic.getNativeHandle() );
        if( retcode != 0 )
            throw( new SlicException(retcode) );

        return m_metercount;
    }
    /**
     * Returns whatever option text the native call stored; after a zero status the result is still
     * null if nothing was stored.
     */
    public synchronized String getNamedOption( License lic , String optioname ) throws SlicException
    {
        m_option = null;
        int retcode = nativegetNamedOption( lic.getNativeHandle() , optioname );
        if( retcode != 0 )
            throw( new SlicException(retcode) );
        
        return m_option;
    }
    /**
     * Like the install methods, accepts 24 as well as 0.
     */
    public synchronized void addLicense(TemporaryLicenseManager mgr, String license) throws SlicException
    {
        int retcode = nativeaddLicense( mgr.getNativeHandle(), license );
        if( retcode != 0 &&
            retcode != 24 )
            throw( new SlicException(retcode) );
    }
    /**
     * Accepts status 1 as well as 0; other codes throw.
     */
    public synchronized void removeLicense(TemporaryLicenseManager mgr, String criteria) throws SlicException
    {
        int retcode = nativeremoveLicense( mgr.getNativeHandle(), criteria );
        if( retcode != 0 &&
                retcode != 1 )
            throw( new SlicException(retcode) );
    }
    /**
     * Maps any nonzero native result to true, so here the int is a yes/no answer rather than an
     * error status.
     */
    public boolean isDuplicate(TemporaryLicenseManager mgr, License license )
    {
        return nativeisDuplicate( mgr.getNativeHandle(), license.getNativeHandle() ) != 0 ;
    }
    /**
     * m_confile is cleared first, so an accepted status of 1, or any call that stores nothing,
     * yields null instead of an earlier path.
     */
    public String consolidateLicenseFiles( LicenseManager mgr ) throws SlicException
    {
        m_confile = null;
        int retcode = nativeconsolidateLicenseFiles( mgr.getNativeHandle() );
        if( retcode != 0 &&
            retcode != 1 )
            throw( new SlicException(retcode) );
        return m_confile;
    }
    public synchronized void startLicenses( LicenseManager mgr, String productname ) throws SlicException
    {
        int retcode = nativestartLicenses( mgr.getNativeHandle(), productname );
        if( retcode != 0 )
            throw( new SlicException(retcode) );
    }
    /**
     * The native status is ignored; the result is null whenever nothing is stored.
     */
    public String getLicenseDir(TemporaryLicenseManager mgr)
    {
        m_dir = null;
        nativegetLicenseDir( mgr.getNativeHandle() );
        return m_dir;
    }

    /**
     * Fails with a fixed SlicException code when the static block could not load the License
     * class, before any native call is made.
     */
    public long createLicenseIterator(LicenseIterator licit, String criteria) throws SlicException
    {
        if( _license == null )
            throw( new SlicException( -2114715148 ) );

        m_licitrhandle = 0;
        int retcode = nativecreateLicenseIterator(licit, criteria , _license );
        if( retcode != 0 )
            throw( new SlicException(retcode) );

        return m_licitrhandle;
    }
    public void destroyLicenseIterator(LicenseIterator licensit) throws SlicException
    {
        int retcode = nativedestroyLicenseManager( licensit.getNativeHandle() );
        if( retcode != 0 )
            throw( new SlicException(retcode) );
    }
    /**
     * Same reset, call and check sequence as createLicenseManager, using the temporary-manager
     * entry point.
     */
    public long createTemporaryLicenseManager() throws SlicException
    {
        m_slicmanhandle = 0;
        int retcode = nativecreateTemporaryLicenseManager();
        if( retcode != 0 )
            throw( new SlicException(retcode) );
        
        return m_slicmanhandle;
    }

    /**
     * Passes both the manager object and its handle to native code; a null manager is rejected
     * before any native call.
     */
    public synchronized void setSlsLicenseManager(SlsLicenseManager mgr) throws SlicException
    {
        if(null == mgr)
            throw( new IllegalArgumentException("mgr"));

        int retcode = nativesetSlsLicenseManager(mgr, mgr.getNativeHandle());
        if( retcode != 0)
            throw( new SlicException(retcode) );
    }

    /**
     * Checks mgr, the license text and the passphrase for null; passphraseId is passed on without
     * a check here, and the LicenseManager overloads check it before calling.
     */
    public synchronized void installLicenseStr(LicenseManager mgr, String licensestr, String passphraseId, String passphrase) throws SlicException
    {
        if(null == mgr)
            throw( new IllegalArgumentException("mgr"));
        
        if(null == licensestr)
            throw( new IllegalArgumentException("license"));
        
        if(null == passphrase)
            throw( new IllegalArgumentException("passphrase"));
        
        int retcode = nativeinstallSlsLicenseStr(mgr.getNativeHandle(), licensestr, passphraseId, passphrase );
        if( retcode != 0 &&
                retcode != 24)
            throw( new SlicException(retcode) );
    }
    /**
     * Same checks and accepted codes as the text variant, applied to a license file path.
     */
    public synchronized void installLicenseFile(LicenseManager mgr, String licensefile, String passphraseId, String passphrase) throws SlicException
    {
        if(null == mgr)
            throw( new IllegalArgumentException("mgr"));
        
        if(null == licensefile)
            throw( new IllegalArgumentException("licenseFile"));
        
        if(null == passphrase)
            throw( new IllegalArgumentException("passphrase"));
        
        int retcode = nativeinstallSlsLicenseFile( mgr.getNativeHandle(), licensefile, passphraseId, passphrase);
        if( retcode != 0 &&
                retcode != 24)
            throw( new SlicException(retcode) );
    }

    public synchronized long createLicenseEx(  TemporaryLicenseManager mgr,
                                             License lic,
                                             String featurename , String version
                                            ) throws SlicException
    {
        m_lichandle = 0;
        int retcode = nativecreateLicenseEx( mgr.getNativeHandle(), lic, featurename , version , 0 );
        // future-start and expired licenses are still created
        if( retcode != 0 &&
        retcode != -2147483628 &&
        retcode != -2147483626 )
            throw(new SlicException(retcode));
        // In the two tolerated cases the stored handle is still returned to the License
        // constructor.
        return m_lichandle;
    }

}
