/*
 * Package-private contract between the public license classes and the native licensing layer,
 * implemented by NativeLSP. Managers, licenses and iterators are passed in and their native
 * handles read from them; create methods return new handles as long values. Failures surface as
 * SlicException, except in the validity checks, the duplicate test and the license directory
 * lookup, which return plain values.
 */
package com.lanretro.slic;

interface LicenseServiceProvider
{
    public long createLicenseManager() throws SlicException;
    public void destroyLicenseManager(TemporaryLicenseManager mgr) throws SlicException;
    public String getHostId(TemporaryLicenseManager mgr , HostIdType hostidtype )
                                                            throws HostIdException;
    /**
     * Returns the raw status code rather than throwing, and LicenseValidationResult.getResult can
     * turn such a code into a result; validateflags is a bit mask of the form
     * LicenseValidationOption.getOptions builds.
     */
    public int isLicenseInStrValid( TemporaryLicenseManager lm ,
                                String licensestr , String featurestr , int validateflags , String verstr );
    public void installLicenseStr(LicenseManager mgr, String licensestr) throws SlicException;
    public void installLicenseFile(LicenseManager mgr, String licensefile) throws SlicException;

    public int isLicenseInFileValid( TemporaryLicenseManager lm ,
                                     String                  licensefile ,
                                     String                  featurestr ,
                                     int                     validationflags ,
                                     String                  verstr );

    /**
     * Receives the License object being built alongside its manager; NativeLSP passes it on to the
     * native call.
     */
    public long createLicense( TemporaryLicenseManager mgr,
                                License license,
                                String featurename , String version ) throws SlicException;
    public void destroyLicense( License license ) throws SlicException;

    public long getMeterCount( License license ) throws SlicException;
    public String getNamedOption( License license , String optionname ) throws SlicException;

    public void addLicense(TemporaryLicenseManager mgr, String license) throws SlicException;
    public void removeLicense(TemporaryLicenseManager mgr, String license) throws SlicException;
    public boolean isDuplicate(TemporaryLicenseManager mgr, License license );
    public String consolidateLicenseFiles(LicenseManager mgr) throws SlicException;
    /**
     * Starts (activates) the installed licenses of the named product; the activated license is
     * written to the license directory.
     */
    public void startLicenses(LicenseManager mgr, String productName) throws SlicException;
    public String getLicenseDir(TemporaryLicenseManager mgr);
    public long createLicenseIterator( LicenseIterator licit , String criteria ) throws SlicException;
    public void destroyLicenseIterator( LicenseIterator licensit ) throws SlicException;

    /**
     * Parallels createLicenseManager; both return a new manager handle.
     */
    public long createTemporaryLicenseManager() throws SlicException;
    public void setSlsLicenseManager(SlsLicenseManager mgr) throws SlicException;
    public void installLicenseStr(LicenseManager mgr, String licensestr, String passphraseId, String passphrase) throws SlicException;
    public void installLicenseFile(LicenseManager mgr, String licensefile, String passphraseId, String passphrase) throws SlicException;
    /**
     * Like createLicense, but NativeLSP accepts two more status codes, the ones
     * LicenseValidationResult maps to FUTURESTARTDATE and EXPIRED.
     */
    public long createLicenseEx( TemporaryLicenseManager mgr,
            License license,
    String featurename ,
    String version ) throws SlicException;

}
