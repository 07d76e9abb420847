package com.lanretro.slic;

/**
 * Abstract class for performing SLS license operations. Derive your own
 * class from SlsLicenseManager, and override the getPassphrase method. When
 * the license service provider needs to perform an operation using the SLS
 * passphrase, it will call getPassphrase with an appropriate reason.
 */
public abstract class SlsLicenseManager extends LicenseManager {

    /**
     * Constructor, registers this SLS license manager with the lsp.
     * 
     */
    public SlsLicenseManager() throws SlicException {
        // The superclass must run first, because _lsp is read on the next line and is not set in
        // this class.
        super();
        // Hands this instance to the provider so it can call back into getPassphrase. A subclass's
        // fields may not be initialised yet when that registration happens.
        _lsp.setSlsLicenseManager(this);
    }

    /**
     * Returns the passphrase from this SlsLicenseManager.
     * 
     * @param reason The reason that getPassphrase is called.
     * @return The SLS passphrase.
     **/
    protected abstract String getPassphrase(String reason);
}
