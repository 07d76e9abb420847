/*
 * Wraps one license file chosen for import as a table row. Constructing it checks the size limit,
 * computes a content checksum, reads the license entries and rejects files holding types not
 * allowed for import. Each failure throws LicenseImportConsoleException with an error code and a
 * localized message, and the nested exception carries that code so callers can tell failures
 * apart. Once built, the row gives a table the display name, license count and file. It also
 * exposes the checksum for duplicate detection and the parsed ElsLicenseObject list.
 */
package com.ralrora.scm.console.ui.admin.iplLicense;

import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.license.LicenseFileHelper;
import com.ralrora.scm.common.license.LicenseUtils;
import com.ralrora.scm.console.logicobject.ElsLicenseObject;
import com.ralrora.scm.console.logicobject.TableRow;
import com.ralrora.scm.console.util.AjaxSwingUtil;
import com.ralrora.scm.console.util.ConsoleLogger;
import com.ralrora.scm.util.LoggerUtilities;
import com.ralrora.scm.util.ServerVersion;
import com.ralrora.scm.util.SymantecMessageDigest;
import com.ralrora.scm.util.Utility;

import java.io.File;
import java.security.MessageDigest;
import java.text.MessageFormat;
import java.util.ArrayList;

class LicenseFileRow implements TableRow {

    public static class LicenseImportConsoleException extends Exception {

        enum ErrorCode {
            FILE_TOO_BIG, FAIL_CALC_CHECKSUM, INVALID_LICENSE_TYPE_TO_IMPORT, FAIL_PARSE_LICENSE, DUPLICATE_LICENSE_TO_IMPORT
        }

        private static final long serialVersionUID = 1L;

        private final ErrorCode code;

        public LicenseImportConsoleException(ErrorCode code, String message) {
            super(message);
            this.code = code;
        }

        public ErrorCode getCode() {
            return code;
        }

    }

    /**
     * Size limit of 2 * 1024 * 1024 = 2,097,152 bytes. parseLicenseFile rejects only files
     * strictly longer, so a file of exactly that length passes.
     */
    private static final int MAX_SIZE_OF_LICENSE_FILE = 2 * 1024 * 1024;

    private static final MessageResources MSGRES = MessageResources.getInstance();

    private static final String ADMINDIALOG = "com.ralrora.scm.console.ui.admin.dlg.admindialog";

    private File file = null;

    /**
     * Hex digest of the file content, set during construction. It is non-null after a successful
     * constructor, and the duplicate check in LicenseFilesModel dereferences it directly.
     */
    private String filechecksum = null;

    /**
     * Starts empty and is replaced wholesale by the result of parsing in readLicense.
     */
    private ArrayList<ElsLicenseObject> licenseArrayList = new ArrayList<ElsLicenseObject>();

    /**
     * Parsing runs inside the constructor, so a row object exists only for a file that passed
     * every check; any failure surfaces as the exception instead.
     */
    public LicenseFileRow(File file) throws LicenseImportConsoleException {
        super();
        this.file = file;
        parseLicenseFile(file);
    }

    /**
     * Checks run cheapest first: the length test avoids reading an oversized file, and the
     * checksum step reads the content before readLicense parses it again. A missing file reports
     * length 0 and passes the size test. It then fails at the checksum step, which returns null
     * for empty content or any exception.
     */
    private void parseLicenseFile(File file) throws LicenseImportConsoleException {
        if (file.length() > MAX_SIZE_OF_LICENSE_FILE) {
            ConsoleLogger.log("Invalid license file!");
            throwLicenseImportExceptionWithKB(LicenseImportConsoleException.ErrorCode.FILE_TOO_BIG,
                    "UploadLicenseFilesPanel.corruptSlfFile");
        }

        this.filechecksum = calcLicenseFileChecksum(file);
        if (filechecksum == null) {
            ConsoleLogger.log("Failed to calculate license file checksum!");
            throwLicenseImportExceptionWithKB(LicenseImportConsoleException.ErrorCode.FAIL_CALC_CHECKSUM,
                    "UploadLicenseFilesPanel.corruptSlfFile");
        }

        readLicense();
    }

    private void readLicense() throws LicenseImportConsoleException {
        try {
            ArrayList<String> xmldata = LicenseActivationHandler.readLicensesFile(file.getAbsolutePath());
            // The type check runs on the raw entries before parsing, so a file with any disallowed
            // entry is rejected as a whole rather than partially loaded.
            if (isLicenseTypeValidForImport(xmldata)) {
                licenseArrayList = LicenseActivationHandler.parseLicense(xmldata);
                ConsoleLogger.log("Loaded " + licenseArrayList.size() + " licenses from " + file.getAbsolutePath());
            } else {
                ConsoleLogger.log("Invalid license type for import!");
                throwLicenseImportException(LicenseImportConsoleException.ErrorCode.INVALID_LICENSE_TYPE_TO_IMPORT,
                        "UploadLicenseFilesPanel.slfFileInWrongCategory");
            }

        } catch (LicenseImportConsoleException e) {
            // This catch must stay before the generic one. Without it, the wrong-type exception
            // thrown in the try would be caught by catch (Exception) and re-reported as
            // FAIL_PARSE_LICENSE with a different message.
            throw e; // pass up the exception
        } catch (Exception e) {
            ConsoleLogger.log(e);
            // Any other failure from reading or parsing becomes FAIL_PARSE_LICENSE after the cause
            // is logged.
            throwLicenseImportExceptionWithKB(LicenseImportConsoleException.ErrorCode.FAIL_PARSE_LICENSE,
                    "UploadLicenseFilesPanel.corruptSlfFile");
        }

    }

    /**
     * Formats the message pattern with the displayable file name as argument {0}; used for the
     * wrong-category case.
     */
    private void throwLicenseImportException(LicenseImportConsoleException.ErrorCode code, String msgKey)
            throws LicenseImportConsoleException {
        String fileNameShort = getDisplayableFileName();
        String desc = MessageFormat.format(MSGRES.getString(ADMINDIALOG, msgKey), fileNameShort);
        throw new LicenseImportConsoleException(code, desc);
    }

    /**
     * The message pattern here receives three arguments: {0} the current server version, {1} the
     * UI language and {2} the displayable file name. The resource key passed in must use those
     * indexes.
     */
    private void throwLicenseImportExceptionWithKB(LicenseImportConsoleException.ErrorCode code, String msgKey)
            throws LicenseImportConsoleException {
        String fileNameShort = getDisplayableFileName();
        Object[] obj = { ServerVersion.CURRENT_CED_VERSION, Utility.getLanguage(), fileNameShort };
        String desc = MessageFormat.format(MSGRES.getString(ADMINDIALOG, msgKey), obj);
        throw new LicenseImportConsoleException(code, desc);
    }

    /**
     * Prefixes the localized file-name label to the display form of the name, then inserts a space
     * every 42 characters so long names can wrap in dialogs.
     */
    public String getDisplayableFileName() {
        return makeLongStringWrappable(
                MSGRES.getString(ADMINDIALOG, "UploadLicenseFilesPanel.filename") + getUIVisibleFileName(file.getName()), 42);
    }

    public File getFile() {
        return file;
    }

    public String getFileChecksum() {
        return filechecksum;
    }

    /**
     * Returns the value at the indicated column
     *
     * @param index the index of the column to be values.
     * @return the value at the indicated column.
     */
    public Object getValueAt(int index) {
        // Column 0 is the display name, column 1 the number of parsed licenses and column 2 the
        // File itself; any other index gives null.
        switch (index) {
        case 0:
            return getUIVisibleFileName(file.getName());
        case 1:
            return licenseArrayList.size();
        case 2:
            return file;
        default:
            return null;
        }
    }

    public static String getUIVisibleFileName(String fileName) {
        return AjaxSwingUtil.getAjaxSwingFileName(new File(fileName));
    }

    /**
     * Retrieves the type of object the column should represent.
     *
     * @return the type of object the column should represent.
     */
    public Class<?> getValueTypeAt(int index) {
        // Any index other than 0 and 1 reports File.class, including out-of-range indexes for
        // which getValueAt returns null.
        switch (index) {
        case 0:
            return String.class;
        case 1:
            return Integer.class;
        default:
            return File.class;
        }
    }

    /**
     * Returns false as soon as one entry is an upgrade, never-expire or OD license according to
     * LicenseUtils; an empty list returns true.
     */
    private boolean isLicenseTypeValidForImport(ArrayList<String> xmldata) {
        for (String xml : xmldata) {
            if (LicenseUtils.isUpgradeLicense(xml) || LicenseUtils.isNeverexpireLicense(xml) || LicenseUtils.isODLicense(xml)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Rows are read-only, so edits coming from the table are ignored.
     */
    public void setValueAt(Object value, int index) {
    }

    public ArrayList<ElsLicenseObject> getLicenseArrayList() {
        return licenseArrayList;
    }

    /**
     * Hashes the UTF-8 bytes of the file content read as a string, not the raw file bytes, and
     * hex-encodes the digest. Returns null for empty content and for any exception, which is
     * logged; the caller turns null into FAIL_CALC_CHECKSUM.
     */
    private static String calcLicenseFileChecksum(File file) {
        try {
            String content = LicenseFileHelper.getFileContents(file.getCanonicalPath());
            if (StringUtilities.isEmpty(content))
                return null;
            MessageDigest md = SymantecMessageDigest.getInstance();
            md.update(content.getBytes("UTF-8"));
            return Utility.toHexString(md.digest());
        } catch (Exception e) {
            LoggerUtilities.logException(e);
        }
        return null;
    }

    /**
     * Inserts a space after every full block of width characters, working from the highest
     * position back so earlier insertions do not shift later offsets. Example: length 90 and width
     * 42 give floor(90/42) = 2 insertions, first at 84 and then at 42.
     */
    public static String makeLongStringWrappable(String str, int width) {
        StringBuffer strShort = new StringBuffer(str);
        int numberInsertion = (int) Math.floor((float) strShort.length() / (float) width);
        for (int i = numberInsertion; i > 0; i--) {
            strShort.insert(i * width, " ");
        }
        return strShort.toString();
    }
}
