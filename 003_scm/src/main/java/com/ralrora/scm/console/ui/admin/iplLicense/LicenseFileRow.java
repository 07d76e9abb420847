/*
 * Loads one license file into a table row for the license selection panel. The constructor checks
 * the file size, takes an MD5 checksum of the contents, then reads and parses the license entries,
 * so a row exists only if every step succeeds. Any failure ends construction with a
 * LicenseImportConsoleException whose code names the failed step and whose message is localized
 * text naming the file. After construction the row cannot be edited: getValueAt exposes the
 * display name, the license count and the File, and getters return the checksum and the parsed
 * list.
 */
package com.ralrora.scm.console.ui.admin.iplLicense;

import com.syveza.ajaxswing.AjaxSwingManager;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.license.LicenseFileHelper;
import com.ralrora.scm.common.license.LicenseUtils;
import com.ralrora.scm.console.logicobject.ElsLicenseObject;
import com.ralrora.scm.console.logicobject.TableRow;
import com.ralrora.scm.console.util.AjaxSwingUtil;
import com.ralrora.scm.console.util.ConsoleLogger;
import com.ralrora.scm.util.Utility;

import java.io.File;
import java.security.MessageDigest;
import java.text.MessageFormat;
import java.util.ArrayList;

/**
 * Table row in the License Selection Panel, one row has a license file and the
 * qualified licenses in that file.
 */
class LicenseFileRow implements TableRow {
    //upper limit for the size of a license file
    private static final int MAX_SIZE_OF_LICENSE_FILE = 2 * 1024 * 1024;
    private static final MessageResources MSGRES = MessageResources.getInstance();
    private static final String ADMINDIALOG = "com.ralrora.scm.console.ui.admin.dlg.admindialog";

    private File file = null;
    /**
     * Hex MD5 of the file contents, set once during parsing; a null result aborts construction, so
     * a built row always has one.
     */
    private String filechecksum = null;
    /**
     * Replaced by the list that LicenseActivationHandler.parseLicense returns; the getter hands
     * out this same list.
     */
    private ArrayList<ElsLicenseObject> licenseArrayList = new ArrayList<ElsLicenseObject>();

    /**
     * Constructor.
     *
     * @param file the slf file selected
     */
    public LicenseFileRow(File file) throws LicenseImportConsoleException {
        // The field must be set before parsing because readLicense and the error messages read the
        // file from it.
        this.file = file;
        parseLicenseFile(file);
    }

    /*
     * Parse file to calculate checksum and get licenses
     */
    private void parseLicenseFile(File file) throws LicenseImportConsoleException {
        //check file size
        if (file.length() > MAX_SIZE_OF_LICENSE_FILE) {
            // The limit is 2 * 1024 * 1024 = 2097152 bytes; a larger file is rejected before its
            // contents are read, with the same corrupt-file message as a parse failure.
            ConsoleLogger.log("Invalid license file!");
            throwLicenseImportException(LicenseImportConsoleException.ErrorCode.FILE_TOO_BIG,
                    "UploadLicenseFilesPanel.corruptSlfFile");
        }

        // The checksum comes before parsing, so an empty or unreadable file fails here with
        // FAIL_CALC_CHECKSUM rather than as a parse error.
        filechecksum = calcLicenseFileChecksum(file);
        if (filechecksum == null) {
            ConsoleLogger.log("Failed to calculate license file checksum!");
            throwLicenseImportException(LicenseImportConsoleException.ErrorCode.FAIL_CALC_CHECKSUM,
                    "UploadLicenseFilesPanel.corruptSlfFile");
        }

        readLicense();
    }

    /*
     * Parse license file.
     */
    private void readLicense() throws LicenseImportConsoleException {
        try {
            //read file
            ArrayList<String> xmldata = LicenseActivationHandler.readLicensesFile(file.getAbsolutePath());

            // The whole file is refused if even one entry has a type that cannot be imported; no
            // partial list is parsed.
            if (isLicenseTypeValidForImport(xmldata)) {
                //parse the file
                licenseArrayList = LicenseActivationHandler.parseLicense(xmldata);
                ConsoleLogger.log("Loaded " + licenseArrayList.size() + " licenses from " + file.getAbsolutePath());
            } else {
                ConsoleLogger.log("Invalid license type for import!");
                throwLicenseImportException(LicenseImportConsoleException.ErrorCode.INVALID_LICENSE_TYPE_TO_IMPORT,
                        "UploadLicenseFilesPanel.slfFileInWrongCategory");
            }
        } catch (LicenseImportConsoleException e) {
            // Rethrown unchanged so the type rejection keeps its own code and is not turned into
            // FAIL_PARSE_LICENSE by the catch below.
            throw e;
        } catch (Exception e) {
            // Any other failure while reading or parsing, unchecked ones included, is logged and
            // reported as a corrupt file.
            ConsoleLogger.log(e);
            throwLicenseImportException(LicenseImportConsoleException.ErrorCode.FAIL_PARSE_LICENSE,
                    "UploadLicenseFilesPanel.corruptSlfFile");
        }
    }

    private void throwLicenseImportException(LicenseImportConsoleException.ErrorCode code, String msgKey)
            throws LicenseImportConsoleException {
        String fileNameShort = getDisplayableFileName();
        // The resource text is a MessageFormat pattern, and the wrapped display name fills its
        // first argument.
        String desc = MessageFormat.format(MSGRES.getString(ADMINDIALOG, msgKey), fileNameShort);
        throw new LicenseImportConsoleException(code, desc);
    }

    /*
     * If too long, make it wrappable.
     */
    public String getDisplayableFileName() {
        // The localized label plus the visible name is broken every 42 characters; e.g. a
        // 90-character string gets spaces after characters 42 and 84.
        return makeLongStringWrappable(
                MSGRES.getString(ADMINDIALOG, "UploadLicenseFilesPanel.filename")
                        + getUIVisibleFileName(file.getName()),
                42);
    }

    public File getFile() {
        return file;
    }

    public String getFileChecksum() {
        return filechecksum;
    }

    //get value of row
    @Override
    public Object getValueAt(int index) {
        // Column 0 is the visible name, 1 the number of parsed licenses and 2 the File; any other
        // index gives null.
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
        // Under AjaxSwing the name goes through AjaxSwingUtil for the browser UI; otherwise it is
        // returned unchanged.
        if (AjaxSwingManager.isAjaxSwingRunning()) {
            return AjaxSwingUtil.getVisibleFileNameForAjaxSwingUI(fileName);
        }
        return fileName;
    }

    @Override
    public Class<?> getValueTypeAt(int index) {
        // Every index other than 0 and 1 reports File, which matches column 2 of getValueAt.
        switch (index) {
            case 0:
                return String.class;
            case 1:
                return Integer.class;
            default:
                return File.class;
        }
    }

    private boolean isLicenseTypeValidForImport(ArrayList<String> xmldata) {
        // An empty list passes, since no entry matches a rejected type.
        for (String xml : xmldata) {
            if (LicenseUtils.isUpgradeLicense(xml)
                    || LicenseUtils.isNeverexpireLicense(xml)
                    || LicenseUtils.isODLicense(xml))
                return false;
        }
        return true;
    }

    /**
     * Edits are ignored, so the table cannot change this row.
     */
    @Override
    public void setValueAt(Object value, int index) {
    }

    /**
     * @return returns an Array of qualified licenses within this license file.
     */
    public ArrayList<ElsLicenseObject> getLicenseArrayList() {
        return licenseArrayList;
    }

    private static String calcLicenseFileChecksum(File file) {
        try {
            // The text read from the canonical path is hashed after getBytes() encodes it in the
            // platform default charset, so the checksum depends on that encoding.
            String content = LicenseFileHelper.getFileContents(file.getCanonicalPath());
            // Empty content yields null, which the caller reports as FAIL_CALC_CHECKSUM.
            if (StringUtilities.isEmpty(content)) {
                return null;
            }
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(content.getBytes());
            return Utility.toHexString(md.digest());
        } catch (Exception e) {
            // Any failure, such as an unreadable file, is printed and mapped to null.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Utility function to make long string wrappable by inserting a space
     * after every <code>width</code> characters.
     *
     * @param str   string
     * @param width width
     * @return return wrappable String
     */
    public static String makeLongStringWrappable(String str, int width) {
        StringBuffer strShort = new StringBuffer(str);
        // The number of breaks is floor(length / width); e.g. length 100 and width 42 give 2.
        int numberInsertion = (int) Math.floor((float) strShort.length() / width);
        // Inserting from the highest position down keeps the lower positions from shifting; for
        // length 100 the spaces go in at 84 and then at 42. When the length is an exact multiple,
        // e.g. 84, the last insertion lands at the end and adds a trailing space.
        for (int i = numberInsertion; i > 0; i--) {
            strShort.insert(i * width, " ");
        }
        return strShort.toString();
    }

    public static class LicenseImportConsoleException extends Exception {
        /**
         * Tells callers which check failed, while the message is kept for display.
         */
        private final ErrorCode code;

        enum ErrorCode {
            FILE_TOO_BIG,
            FAIL_CALC_CHECKSUM,
            INVALID_LICENSE_TYPE_TO_IMPORT,
            FAIL_PARSE_LICENSE,
            DUPLICATE_LICENSE_TO_IMPORT
        }


        public LicenseImportConsoleException(ErrorCode code, String message) {
            super(message);
            this.code = code;
        }

        public ErrorCode getCode() {
            return code;
        }
    }

}
