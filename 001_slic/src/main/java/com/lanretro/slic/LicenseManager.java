package com.lanretro.slic;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Public manager that can install licenses, backed by its own native manager handle.
 */
public class LicenseManager extends TemporaryLicenseManager
{

    //
    //      C'TOR
    //
    public LicenseManager() throws SlicException
    {
        _lsp        = new NativeLSP();
        _nativehndl = _lsp.createLicenseManager();
    }

    public void installLicense(File licenseFile)
            throws  IOException,
                    FileNotFoundException, 
                    SlicException
    {
        // assert that the license exists and is readable prior to install.
        FileInputStream fis = new FileInputStream( licenseFile );
        fis.close();

        // The canonical path gives the native layer an absolute path with no relative parts.
        _lsp.installLicenseFile(this, licenseFile.getCanonicalPath());
    }

    public void installLicense(String licenseText) throws SlicException
    {
        if( licenseText == null )
            throw( new IllegalArgumentException("license") );
        
        _lsp.installLicenseStr(this, licenseText);
    }

    /**
     * Passphrase-protected install; the file check comes first, so a bad file is reported before
     * null arguments are.
     */
    public final void installLicense(File licenseFile, String passphraseId, String passphrase)
            throws  IOException,
                    FileNotFoundException,
                    SlicException
    {
        // assert that the license exists and is readable prior to install.
        FileInputStream fis = new FileInputStream( licenseFile );
        fis.close();

        if( passphraseId == null )
            throw( new IllegalArgumentException("passphraseId") );
        if( passphrase == null )
        throw( new IllegalArgumentException("passphrase") );

        _lsp.installLicenseFile(this, licenseFile.getCanonicalPath(), passphraseId, passphrase);
    }

    /**
     * Null text, ID or passphrase is rejected here before any native call.
     */
    public final void installLicense(String licenseText, String passphraseId, String passphrase) throws SlicException
    {
        if( licenseText == null )
            throw( new IllegalArgumentException("license") );
        if( passphraseId == null )
            throw( new IllegalArgumentException("passphraseId") );
        if( passphrase == null )
            throw( new IllegalArgumentException("passphrase") );

         _lsp.installLicenseStr(this,licenseText, passphraseId, passphrase);
    }

    public String getConsolidatedLicenseFile() throws SlicException
    {
        return _lsp.consolidateLicenseFiles(this);
    }

    public License createLicenseEx(String featurename , String version)
    throws SlicException{return super.createLicenseEx( featurename , version );}

    public License createLicense(String featurename , String version)
    throws SlicException{return super.createLicense( featurename , version );}

    public boolean isDuplicate(License license){return super.isDuplicate(license);}

    public String getLicenseDir(){return _lsp.getLicenseDir(this);}
}
