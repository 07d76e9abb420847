package com.lanretro.slic;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Manages software licenses through a temporary native license manager.
 */
public class TemporaryLicenseManager {
    protected LicenseServiceProvider _lsp;
    protected long _nativehndl;

    /**
     * Constructs a TemporaryLicenseManager object.
     *
     * @throws SlicException if an error occurs creating the underlying license service provider
     */
    public TemporaryLicenseManager() throws SlicException {
        // Each instance gets its own NativeLSP. The handle below is only meaningful to this
        // provider.
        _lsp = new NativeLSP();
        // A nonzero handle marks a live native manager. destroy() checks for that and resets it to
        // 0.
        _nativehndl = _lsp.createTemporaryLicenseManager();
    }

    /**
     * Returns the LicenseManager's native handle
     */
    long getNativeHandle() {
        return _nativehndl;
    }

    /**
     * Returns the LicenseManager's license service provider.
     */
    LicenseServiceProvider getLicenseServiceProvider() {
        return _lsp;
    }

    /**
     * Returns the default host ID.
     *
     * @throws HostIdException if an error occurs getting the host ID
     */
    public String getHostId() throws HostIdException {
        return _lsp.getHostId(this, HostIdType.DEFAULT);
    }

    /**
     * Returns the requested host ID type.
     * @param idtype the requested host ID type
     * @throws HostIdException if an error occurs getting the host ID
     */
    public String getHostId(HostIdType idtype) throws HostIdException {
        return _lsp.getHostId(this, idtype);
    }

    /**
     * Creates an extended License object. If license attribute information is required,
     * call this function instead of the plain createLicense method.
     *
     * @param featureName the requested feature name
     * @param featureVersion the requested feature version (may be null)
     * @return a License object
     * @throws SlicException if an error occurs creating the License object
     */
    public License createLicenseEx(String featureName, String featureVersion) throws SlicException {
        // The final true argument selects the extended form that carries license attribute
        // information. createLicense passes false.
        return new License(this, featureName, featureVersion, true);
    }

    /**
     * Creates a License object.
     *
     * @param featureName the requested feature name
     * @param featureVersion the requested feature version (may be null)
     * @return a License object
     * @throws SlicException if an error occurs creating the License object
     */
    public License createLicense(String featureName, String featureVersion)
            throws SlicException {
        return new License(this, featureName, featureVersion, false);
    }

    /**
     * Adds the given license string to the SLiC repository.
     *
     * @param licenseText the license string to be added to the SLiC repository
     * @throws SlicException if the operation failed.
     */
    public void addLicense(String licenseText) throws SlicException {
        // Null is rejected here with an unchecked exception before reaching the provider, so it
        // never turns into a SlicException.
        if (licenseText == null) {
            throw new IllegalArgumentException("licenseText");
        }
        _lsp.addLicense(this, licenseText);
    }

    /**
     * Removes a license from the SLiC repository.
     *
     * @param licenseText the license string to be removed from the SLiC repository
     * @throws SlicException if the operation failed.
     */
    public void removeLicense(String licenseText) throws SlicException {
        // Same null guard as addLicense.
        if (licenseText == null) {
            throw new IllegalArgumentException("licenseText");
        }
        _lsp.removeLicense(this, licenseText);
    }

    /**
     * Examines a license object to see if it is already installed.
     *
     * @param lic the license object to be examined
     * @return true if the license object is duplicated by a previously installed license
     */
    public boolean isDuplicate(License lic) {
        return _lsp.isDuplicate(this, lic);
    }

    /**
     * Tests the validity of a license for the given feature.
     *
     * @param feature the feature to be tested
     * @param version the version of the feature
     * @param licenseFile the file to be used to check validity
     * @return the validity of the license
     * @throws IOException if the license file cannot be read.
     * @throws FileNotFoundException if license file doesn't exist.
     * @throws SlicException if the operation failed
     */
    public LicenseValidationResult isLicenseValid(String feature, String
        version, File licenseFile) throws IOException, FileNotFoundException, SlicException {
        return isLicenseValid(feature, version,
                              LicenseValidationOption.VALIDATE_ALL, licenseFile);
    }

    /**
     * Tests the validity of a license for the given feature.
     *
     * @param feature the feature to be tested
     * @param version the version of the feature
     * @param options validation options passed to the license service provider
     * @param licenseFile the file to be used to check validity
     * @return the validity of the license
     * @throws IOException if the license file cannot be read.
     * @throws FileNotFoundException if license file doesn't exist.
     * @throws SlicException if the operation failed
     */
    public LicenseValidationResult isLicenseValid(String feature, String
        version, LicenseValidationOption options, File licenseFile) throws IOException,
        FileNotFoundException, SlicException {
        // check to make sure the file exists (and is readable) before calling the LM.
        FileInputStream f = new FileInputStream(licenseFile);
        // The stream is closed straight away. Only the path, not the open stream, is handed to the
        // provider.
        f.close();
        // The canonical path resolves relative parts and links, so the provider receives an
        // absolute path.
        return LicenseValidationResult.getResult(_lsp.isLicenseInFileValid(this, feature, version,
            options.getOptions(), licenseFile.getCanonicalPath()));
    }

    /**
     * Tests the validity of a license for the given feature.
     *
     * @param feature the feature to be tested
     * @param version the version of the feature (may be null)
     * @param licenseText the license string
     * @return the validity of the license
     * @throws SlicException if the operation failed
     */
    public LicenseValidationResult isLicenseValid(String feature, String version,
                                                  String licenseText) throws SlicException {
        return isLicenseValid(feature, version, LicenseValidationOption.VALIDATE_ALL, licenseText);
    }

    /**
     * Tests the validity of a license for the given feature.
     *
     * @param feature the feature to be tested
     * @param version the version of the feature (may be null)
     * @param opts validation options passed to the license service provider
     * @param licenseText the license string
     * @return the validity of the license
     * @throws SlicException if the operation failed
     */
    public LicenseValidationResult isLicenseValid(String feature, String version,
                                                  LicenseValidationOption opts, String licenseText)
        throws SlicException {
        // A null version is replaced here. The file-based overload passes version through
        // unchanged.
        if (version == null) {
            // a null version is treated as version "0"
            version = "0";
        }
        if (licenseText == null) {
            // The message says "license" although the parameter is licenseText.
            throw new IllegalArgumentException("license");
        }
        return LicenseValidationResult.getResult(_lsp.isLicenseInStrValid(this, feature, version,
            opts.getOptions(), licenseText));
    }

    /**
     * Reads the given license file and returns a string containing
     * its contents.
     *
     * This method is a convenience method only.
     *
     * @param licenseFile the file to read
     * @return a string containing the trimmed file contents, or null if the file
     *         is 1000000 bytes or larger
     * @throws IOException if reading the file failed
     * @throws FileNotFoundException if the given file does not exist
     */
    static public String readFile(File licenseFile) throws FileNotFoundException, IOException {
        // A null file is rejected with an unchecked exception before RandomAccessFile is touched.
        if (licenseFile == null) {
            throw new IllegalArgumentException("file");
        }
        RandomAccessFile file = new RandomAccessFile(licenseFile, "r");
        byte[] fileContents = null;
        String fileString = null;
        long fileLength = file.length();
        // Files of 1000000 bytes or more are not read, and the method returns null, so callers
        // must handle null. For example, a 999999-byte file is read, but a 1000000-byte file
        // yields null.
        if (fileLength < 1000000) {
            // The cast is safe because the length is below 1000000.
            fileContents = new byte[(int)fileLength];
            // A single read call is made, and its returned byte count is not checked.
            file.read(fileContents);
            // Bytes are decoded with the platform default charset.
            fileString = new String(fileContents);
            // Leading and trailing whitespace, such as a final newline, is stripped from the
            // result.
            fileString = fileString.trim();
        }
        file.close();
        return fileString;
    }

    /**
     * Destroys the LicenseManager.
     *
     * This method is called by the finalizer.
     */
    public void destroy() throws SlicException {
        // Only a live handle is released. Repeated calls, including from the finalizer after an
        // explicit destroy, skip the native call.
        if (_nativehndl != 0) {
            _lsp.destroyLicenseManager(this);
        }
        // Cleared even if the native call throws, so a second destroy will not retry.
        _nativehndl = 0;
    }

    /**
     * Cleanup when a LicenseManager object is Garbage Collected; calls destroy.
     */
    protected void finalize() {
        // A finalizer must not propagate the exception, so any SlicException from destroy is
        // discarded.
        try {
            destroy();
        } catch (SlicException e) {
            // If this fails, there isn't anything we can do about it.
        }
    }

    /**
     * Returns a string containing the class name, plus the handle in hex
     */
    public String toString() {
        // The hex handle is "0" after destroy, which shows that the native manager has been
        // released.
        return this.getClass().getName() + "[0x" + Long.toHexString(_nativehndl) + "]";
    }
}
