package com.lanretro.slic;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.Proxy;
import java.net.URL;

import com.lanretro.slic.ipl.CompanyInfo;
import com.lanretro.slic.ipl.FulfillmentServer;
import com.lanretro.slic.ipl.GeneralError;
import com.lanretro.slic.ipl.Request;
import com.lanretro.slic.ipl.Response;
import com.lanretro.slic.ipl.TechnicalContactInfo;

/**
 * Public manager that can install licenses, backed by its own native manager handle.
 */
public class LicenseManager extends TemporaryLicenseManager
{
    /**
     * Where and through which proxy entitlements are downloaded; shared by every manager in the
     * process. A null URL means the library's default server.
     */
    private static URL     _downloadURL   = null;
    private static Proxy   _downloadProxy = Proxy.NO_PROXY;

    private boolean _autoAcknowledge = true;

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

    /**
     * Starts the installed licenses of the named product.
     */
    public void startLicenses(String productName) throws SlicException
    {
        if( productName == null )
            throw( new IllegalArgumentException("productName") );

        _lsp.startLicenses(this, productName);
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

    /**
     * Only an http or https URL can reach a fulfillment server; any other is refused as an invalid
     * request and the URL in use stays.
     */
    public static synchronized void setLicensingDownloadURL(URL url) throws GeneralError
    {
        if( url == null || !( "http".equalsIgnoreCase(url.getProtocol()) || "https".equalsIgnoreCase(url.getProtocol()) ) )
            throw( new GeneralError(GeneralError.Reason.INVALID_REQUEST, null) );
        _downloadURL = url;
    }

    /** Proxy.NO_PROXY (or null) connects directly. */
    public static synchronized void setLicensingDownloadProxy(Proxy proxy)
    {
        _downloadProxy = ( proxy == null ) ? Proxy.NO_PROXY : proxy;
    }

    /**
     * Whether a download acknowledges the received entitlements to the server by itself.
     */
    public void setLicensingDownloadAutoAcknowledgements(boolean autoAcknowledge)
    {
        _autoAcknowledge = autoAcknowledge;
    }

    public Response downloadEntitlements(Request request) throws GeneralError
    {
        return downloadEntitlements( request, null, null );
    }

    public Response downloadEntitlements(Request request, CompanyInfo companyInfo) throws GeneralError
    {
        return downloadEntitlements( request, companyInfo, null );
    }

    public Response downloadEntitlements(Request request, TechnicalContactInfo technicalContactInfo) throws GeneralError
    {
        return downloadEntitlements( request, null, technicalContactInfo );
    }

    /**
     * Asks the fulfillment server for the entitlements of the request's serial numbers, sending
     * the company and technical contact information that are not null.
     */
    public Response downloadEntitlements(Request request, CompanyInfo companyInfo, TechnicalContactInfo technicalContactInfo)
        throws GeneralError
    {
        if( request == null )
            throw( new IllegalArgumentException("request") );

        URL   url;
        Proxy proxy;
        synchronized( LicenseManager.class )
        {
            url   = _downloadURL;
            proxy = _downloadProxy;
        }
        return FulfillmentServer.downloadEntitlements( url, proxy, _autoAcknowledge, request, companyInfo, technicalContactInfo );
    }
}
