package com.lanretro.slic;

/**
 * Java exception class for SLiC errors.
 */
public class SlicException extends Exception {

    // //////////////////////////////////////////////////////////////////
    // Non-public constant definitions.
    // //////////////////////////////////////////////////////////////////
    protected static final int SLICSTATUS_OK = 0x00000000;
    /**
     * Status codes with the high bit clear signal success. These two are protected and have no
     * public name, while SLICSUCCESS_DUPLICATELIC is public.
     */
    protected static final int SLICSTATUS_OKFALSE = 0x00000001;

    // //////////////////////////////////////////////////////////////////
    // Public constant definitions
    // //////////////////////////////////////////////////////////////////

    /**
     * A logic error occurred.
     **/
    public static final int SLICSTATUS_LOGICERR = 0x80000001;
    /**
     * Dummy for "not implemented".
     **/
    public static final int SLICSTATUS_NOTIMPL = 0x80000002;
    /**
     * A memory allocation failed.
     **/
    public static final int SLICSTATUS_NOMEMORY = 0x80000003;
    /**
     * A bad parameter was passed.
     **/
    public static final int SLICSTATUS_BADPARAM = 0x80000004;
    /**
     * A buffer is too small.
     **/
    public static final int SLICSTATUS_TOOSMALL = 0x80000005;
    /**
     * Failed to init the LSP
     **/
    public static final int SLICSTATUS_LSPINITFAILED = 0x80000006;
    /**
     * Failed to checkout the LS
     **/
    public static final int SLICSTATUS_CHECKOUTFAILED = 0x80000007;
    /**
     * Couldn't create the storage directory
     **/
    public static final int SLICSTATUS_CANTMAKEDIR = 0x80000008;
    /**
     * Attempt to use an object that isn't initialized.
     **/
    public static final int SLICSTATUS_OBJECTNOTINIT = 0x80000009;
    /**
     * An unexpected event occurred
     **/
    public static final int SLICSTATUS_UNEXPECTED = 0x8000000a;
    /**
     * A file writing error occurred
     **/
    public static final int SLICSTATUS_FILEWRITEERR = 0x8000000b;
    /**
     * A file reading error occurred
     **/
    public static final int SLICSTATUS_FILEREADERR = 0x8000000c;
    /**
     * A required file couldn't be opened for writing
     **/
    public static final int SLICSTATUS_DESTFILEOPENERR = 0x8000000d;
    /**
     * A required file couldn't be opened for reading
     **/
    public static final int SLICSTATUS_SRCFILEOPENERR = 0x8000000e;
    /**
     * a fstat call failed.
     **/
    public static final int SLICSTATUS_STATERR = 0x8000000f;
    /**
     * An error occurred when attempting to parse the XML data
     **/
    public static final int SLICSTATUS_XMLPARSEERR = 0x80000010;
    /**
     * No licenses were found for the feature when querying the LSP.
     **/
    public static final int SLICSTATUS_NOLICENSESFOUND = 0x80000011;
    /**
     * The host ID provided in the license does not match the host ID on
     * this machine.
     **/
    public static final int SLICSTATUS_BADHOSTID = 0x80000012;
    /**
     * The requested feature was not found in the license.
     **/
    public static final int SLICSTATUS_FEATURENOTFOUND = 0x80000013;
    /**
     * The start date of the license is in the future.
     **/
    public static final int SLICSTATUS_FUTURESTARTDATE = 0x80000014;
    /**
     * The license data has been corrupted.
     **/
    public static final int SLICSTATUS_CORRUPTLICENSE = 0x80000015;
    /**
     * The licence has expired.
     **/
    public static final int SLICSTATUS_EXPIREDLICENSE = 0x80000016;
    /**
     * Version mismatch, called routine is out of date
     **/
    public static final int SLICSTATUS_VERSIONMISMATCH = 0x80000017;

    /**
     * (Success, rather than failure)
     * 
     * Used for deleting/removing a duplicate license.
     **/
    public static final int SLICSUCCESS_DUPLICATELIC = 0x00000018;

    /**
     * The license is not valid for the requested feature 'version'
     */
    public static final int SLICSTATUS_INVALIDEXTENSION = 0x80000019;

    /** 
     * some error happened in the JNI wrapper code.
     */
    public static final int SLICSTATUS_JNIERROR = 0x81f401f4;

    /**
     * Raw status as received. Any int is accepted, including success codes and values not listed
     * above.
     */
    int m_code;

    /**
     * Creates an exception with the given status code.
     * 
     * @param code The SlicException status code.
     **/
    public SlicException(int code) {
        super();
        // The code is kept unchanged. An unlisted value is still returned by getStatus and only
        // shows as "UNKNOWN" in the string form.
        m_code = code;
    }

    /**
     * Returns the status code for this SlicException.
     * 
     * @return The SlicException status code.
     **/
    public int getStatus() {
        return m_code;
    }

    /**
     * The message is built from the symbolic status name rather than a detail message, since the
     * constructor passes none to Exception.
     */
    public String toString() {
        String name = getClass().getName();
        return name + "[" + getStatusString() + "]";
    }

    /**
     * Maps the code back to its constant name. SLICSUCCESS_DUPLICATELIC,
     * SLICSTATUS_INVALIDEXTENSION and SLICSTATUS_JNIERROR have no case here, so they fall through
     * to "UNKNOWN".
     */
    public String getStatusString() {
        switch (m_code) {
        case SLICSTATUS_OK:
            return "SLICSTATUS_OK";
        case SLICSTATUS_OKFALSE:
            return "SLICSTATUS_OKFALSE";
        case SLICSTATUS_LOGICERR:
            return "SLICSTATUS_LOGICERR";
        case SLICSTATUS_NOTIMPL:
            return "SLICSTATUS_NOTIMPL";
        case SLICSTATUS_NOMEMORY:
            return "SLICSTATUS_NOMEMORY";
        case SLICSTATUS_BADPARAM:
            return "SLICSTATUS_BADPARAM";
        case SLICSTATUS_TOOSMALL:
            return "SLICSTATUS_TOOSMALL";
        case SLICSTATUS_LSPINITFAILED:
            return "SLICSTATUS_LSPINITFAILED";
        case SLICSTATUS_CHECKOUTFAILED:
            return "SLICSTATUS_CHECKOUTFAILED";
        case SLICSTATUS_CANTMAKEDIR:
            return "SLICSTATUS_CANTMAKEDIR";
        case SLICSTATUS_OBJECTNOTINIT:
            return "SLICSTATUS_OBJECTNOTINIT";
        case SLICSTATUS_UNEXPECTED:
            return "SLICSTATUS_UNEXPECTED";
        case SLICSTATUS_FILEWRITEERR:
            return "SLICSTATUS_FILEWRITEERR";
        case SLICSTATUS_FILEREADERR:
            return "SLICSTATUS_FILEREADERR";
        case SLICSTATUS_DESTFILEOPENERR:
            return "SLICSTATUS_DESTFILEOPENERR";
        case SLICSTATUS_SRCFILEOPENERR:
            return "SLICSTATUS_SRCFILEOPENERR";
        case SLICSTATUS_STATERR:
            return "SLICSTATUS_STATERR";
        case SLICSTATUS_XMLPARSEERR:
            return "SLICSTATUS_XMLPARSEERR";
        case SLICSTATUS_NOLICENSESFOUND:
            return "SLICSTATUS_NOLICENSESFOUND";
        case SLICSTATUS_BADHOSTID:
            return "SLICSTATUS_BADHOSTID";
        case SLICSTATUS_FEATURENOTFOUND:
            return "SLICSTATUS_FEATURENOTFOUND";
        case SLICSTATUS_FUTURESTARTDATE:
            return "SLICSTATUS_FUTURESTARTDATE";
        case SLICSTATUS_CORRUPTLICENSE:
            return "SLICSTATUS_CORRUPTLICENSE";
        case SLICSTATUS_EXPIREDLICENSE:
            return "SLICSTATUS_EXPIREDLICENSE";
        case SLICSTATUS_VERSIONMISMATCH:
            return "SLICSTATUS_VERSIONMISMATCH";
        }
        // Reached for any code without a case, so callers should compare getStatus() against the
        // constants rather than parse this string.
        return "UNKNOWN";
    }
}
