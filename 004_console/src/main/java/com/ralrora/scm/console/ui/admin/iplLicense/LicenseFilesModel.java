/*
 * Table model holding one LicenseFileRow per imported license file, with a file-name column, a
 * license-count column and an unnamed third column. addLicenseFile builds the row, which parses
 * the file, then rejects it if any existing row has the same content checksum. The getters walk
 * the rows to collect the files or to flatten all their parsed licenses in row order.
 */
package com.ralrora.scm.console.ui.admin.iplLicense;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.logicobject.ElsLicenseObject;
import com.ralrora.scm.console.ui.util.SortableTableModel;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;

class LicenseFilesModel extends SortableTableModel {

    private static final MessageResources MSGRES = MessageResources.getInstance();

    private static final String ADMINDIALOG = "com.ralrora.scm.console.ui.admin.dlg.admindialog";

    private static final long serialVersionUID = 1L;

    /**
     * Column names are resolved from resources once, when the class is initialised; the third
     * header is empty.
     */
    static final String[] COLUMNNAMES = { MessageResources.getInstance().getString(ADMINDIALOG,
            "UploadLicenseFilesPanel.columnLicenseFile"), MessageResources.getInstance().getString(ADMINDIALOG,
            "UploadLicenseFilesPanel.columnLicenseNumber"), "" };

    public LicenseFilesModel() {
        super();
        setColumnNames(COLUMNNAMES);
    }

    /**
     * The row is constructed first, so parse failures propagate before the duplicate scan.
     * Checksums compare case-insensitively, so two files with identical content count as
     * duplicates even under different names or paths. In that case the new row is not added and
     * DUPLICATE_LICENSE_TO_IMPORT is thrown.
     */
    public void addLicenseFile(File file) throws LicenseFileRow.LicenseImportConsoleException {
        ArrayList<LicenseFileRow> licenseFilesList = getAllLicenseFileRows();
        boolean isExist = false;

        LicenseFileRow newRow = new LicenseFileRow(file);
        for (LicenseFileRow existFileRow : licenseFilesList) {
            if (newRow.getFileChecksum().equalsIgnoreCase(existFileRow.getFileChecksum())) {
                isExist = true;
                break;
            }
        }

        if (!isExist) {
            addRow(newRow);
            licenseFilesList.add(newRow);
        } else {
            // duplicate license, report back to user
            throw new LicenseFileRow.LicenseImportConsoleException(LicenseFileRow.LicenseImportConsoleException.ErrorCode.DUPLICATE_LICENSE_TO_IMPORT,
                    MessageFormat.format(MSGRES.getString(ADMINDIALOG, "UploadLicenseFilesPanel.duplicateLicenseFiles"),
                            newRow.getDisplayableFileName()));
        }

    }

    /**
     * Matches by reference (==), so the argument must be the same File instance a row holds, such
     * as one from getAllLicenseFiles or getValueAt column 2. An equal but separate File removes
     * nothing, and only the first match is removed.
     */
    public void removeLicenseFile(File file) {
        for (int i = 0; i < getRowCount(); i++) {
            LicenseFileRow row = (LicenseFileRow) getRow(i);
            if (row.getFile() == file) {
                removeRow(i);
                break;
            }
        }
    }

    private ArrayList<LicenseFileRow> getAllLicenseFileRows() {
        ArrayList<LicenseFileRow> licenseFilesList = new ArrayList<LicenseFileRow>();
        for (int i = 0; i < getRowCount(); i++) {
            LicenseFileRow row = (LicenseFileRow) getRow(i);
            licenseFilesList.add(row);
        }
        return licenseFilesList;
    }

    public ArrayList<File> getAllLicenseFiles() {
        ArrayList<File> licenseFilesList = new ArrayList<File>();
        for (int i = 0; i < getRowCount(); i++) {
            LicenseFileRow row = (LicenseFileRow) getRow(i);
            licenseFilesList.add(row.getFile());
        }
        return licenseFilesList;
    }

    /**
     * Concatenates each row's license list in row order; licenses repeated across files with
     * different content are all kept.
     */
    public ArrayList<ElsLicenseObject> getAllElsLicenses() {
        ArrayList<ElsLicenseObject> elsLicensesList = new ArrayList<ElsLicenseObject>();

        for (int i = 0; i < getRowCount(); i++) {
            LicenseFileRow row = (LicenseFileRow) getRow(i);
            elsLicensesList.addAll(row.getLicenseArrayList());
        }

        return elsLicensesList;
    }
}
