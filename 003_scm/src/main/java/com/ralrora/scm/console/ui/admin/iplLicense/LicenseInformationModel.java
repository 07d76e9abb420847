/*
 * Backs the license information table. Each ElsLicenseObject becomes a LicenseInformationRow whose
 * validity, expiry flag, icon and reason text are worked out once, when the row is built, from
 * LicenseActivationHandler and the LICENSE_FLOW passed in. The six columns are a selection
 * checkbox, serial number, product, seats, expiration date and a validity cell. The flow stored on
 * the model decides whether the checkbox can be edited. The getters walk the rows to collect valid
 * or selected licenses for the caller.
 */
package com.ralrora.scm.console.ui.admin.iplLicense;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.license.LicenseException;
import com.ralrora.scm.common.util.Cast;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.logicobject.ElsLicenseObject;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.logicobject.TableRow;
import com.ralrora.scm.console.ui.admin.iplLicense.LicenseActivationHandler.LICENSE_FLOW;
import com.ralrora.scm.console.ui.util.SortableTableModel;
import com.ralrora.scm.console.ui.util.Utilities;
import com.ralrora.scm.console.util.ConsoleLogger;

import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.ImageIcon;

/**
 * Table model holding the license information rows.
 */
public class LicenseInformationModel extends SortableTableModel {
    private static final long serialVersionUID = 1L;

    private static final MessageResources MSGRES = MessageResources.getInstance();
    private static final String ADMINDIALOG = "com.ralrora.scm.console.ui.admin.dlg.admindialog";

    /**
     * Localized once when the class is initialized. The first header is blank because column 0
     * holds the checkbox, and the array length of 6 also fixes which column counts as last.
     */
    private static final String[] COLUMNNAMES = {
            "",
            MSGRES.getString(ADMINDIALOG, "LicenseInformationPanel.columnSerialNumber"),
            MSGRES.getString(ADMINDIALOG, "LicenseInformationPanel.columnProductName"),
            MSGRES.getString(ADMINDIALOG, "LicenseInformationPanel.columnSeats"),
            MSGRES.getString(ADMINDIALOG, "LicenseInformationPanel.columnExpirationDate"),
            MSGRES.getString(ADMINDIALOG, "LicenseInformationPanel.columnValidity"),
    };

    /**
     * Indexes outside 0 to 5 give null, e.g. -1 or 6.
     */
    public static String getLicenseColumnName(int index) {
        final int columnNamesCount = COLUMNNAMES.length;
        if (index < 0) {
            return null;
        } else if (index > (columnNamesCount - 1)) {
            return null;
        } else {
            return COLUMNNAMES[index];
        }
    }

    /**
     * Rows compare their icon to this shared instance by reference to choose how the validity cell
     * renders.
     */
    private static final ImageIcon validLicenseIcon =
            new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("license_invalid.gif")));
    private static final ImageIcon invalidLicenseIcon =
            new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("license_valid.gif")));
    private static final ImageIcon licenseWarningIcon =
            new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("licenseExpiring16.gif")));

    /**
     * Controls checkbox editing and is set only by the constructor; setLicenses builds rows with
     * whatever flow it is given.
     */
    private LICENSE_FLOW licenseFlow = LICENSE_FLOW.UNKNOWN;

    /**
     * Constructor.
     *
     * @param licenseList the license list
     * @param licenseFlow the license flow
     */
    public LicenseInformationModel(ArrayList<ElsLicenseObject> licenseList, LICENSE_FLOW licenseFlow) {
        // No row data goes to the superclass; setLicenses loads the rows right after the flow is
        // stored.
        super(COLUMNNAMES, null);
        this.licenseFlow = licenseFlow;
        setLicenses(licenseList, licenseFlow);
    }

    /**
     * @return the license flow.
     */
    public LICENSE_FLOW getLicenseFlow() {
        return this.licenseFlow;
    }

    /*
     * @see javax.swing.table.TableModel#isCellEditable(int, int)
     */
    @Override
    public boolean isCellEditable(int row, int column) {
        // Column 0 is editable only when the flow allows selection. The validity column always
        // reports editable, but setValueAt drops writes to it, so its content never changes.
        if (licenseFlow.isLicenseSelectable() && column == 0) {
            return true;
        } else if (isLastColumn(column)) {
            return true;
        }

        return false;
    }

    /*
     * @see javax.swing.table.TableModel#setValueAt(java.lang.Object, int, int)
     */
    @Override
    public void setValueAt(Object value, int row, int column) {
        if (isLastColumn(column)) {
            return;
        }
        // All other columns go to SortableTableModel; only column 0 is editable, and the row's
        // setValueAt treats any write as the checkbox value.
        super.setValueAt(value, row, column);
    }

    private boolean isLastColumn(int column) {
        return (column == COLUMNNAMES.length - 1);
    }

    /**
     * set the current license collection to the table
     *
     * @param licenseList ArrayList of license
     * @param licenseFlow the license flow
     */
    public void setLicenses(ArrayList<ElsLicenseObject> licenseList, LICENSE_FLOW licenseFlow) {
        Vector<LicenseInformationRow> data = new Vector<LicenseInformationRow>();

        // A null list gives an empty table instead of an error.
        if (licenseList != null) {
            for (ElsLicenseObject license : licenseList) {
                data.add(new LicenseInformationRow(license, licenseFlow));
            }
        }

        // The row vector is cast to the raw Vector that setDataVector takes; getValidLicenses and
        // getSelectedLicenses rely on every row being a LicenseInformationRow.
        setDataVector((Vector) Cast.cast(data));
    }

    /**
     * @param onlySelectedLicense if only select licenses are valid.
     * @return ArrayList of valid license only from the selection
     */
    public ArrayList<ElsLicenseObject> getValidLicenses(boolean onlySelectedLicense) {
        ArrayList<ElsLicenseObject> validLicenseList = new ArrayList<ElsLicenseObject>();

        LicenseInformationRow row = null;
        for (int i = 0; i < this.getRowCount(); i++) {
            row = (LicenseInformationRow) this.getRow(i);
            // A row must be valid first and selected second; e.g. rows that are valid and
            // selected, valid and unselected, and invalid and selected give one license when the
            // flag is true and two when it is false.
            if (row.licenseValid) {
                if (onlySelectedLicense && !row.isSelected)
                    continue;
                validLicenseList.add(row.license);
            }
        }

        return validLicenseList;
    }

    /**
     * @return ArrayList of selected license only
     */
    public ArrayList<ElsLicenseObject> getSelectedLicenses() {
        ArrayList<ElsLicenseObject> validLicenseList = new ArrayList<ElsLicenseObject>();

        LicenseInformationRow row = null;
        for (int i = 0; i < this.getRowCount(); i++) {
            row = (LicenseInformationRow) this.getRow(i);
            // Only selection counts here, so a checked invalid license is returned too.
            if (row.isSelected) {
                validLicenseList.add(row.license);
            }
        }

        return validLicenseList;
    }

    /**
     * LicenseInformationRow, one row has a license, its selection flag and
     * an icon showing whether the license is valid.
     */
    protected static class LicenseInformationRow implements TableRow {
        private ElsLicenseObject license = null;
        private boolean licenseValid = false;
        private String invalidReason = null;
        /**
         * Boxed so getValueAt can return it directly for the Boolean checkbox column; rows start
         * unchecked.
         */
        private Boolean isSelected = Boolean.FALSE;
        private boolean isLicenseExpire = false;
        /**
         * Kept by a valid license that is not expiring; the constructor swaps it for the warning
         * or invalid icon.
         */
        private ImageIcon licenseIcon = validLicenseIcon;

        public LicenseInformationRow(final ElsLicenseObject license, final LICENSE_FLOW licenseFlow) {
            this.license = license;
            try {
                // isLicenseValid either returns a flag or throws LicenseException; a false return
                // with no exception keeps the default icon and a null reason.
                this.licenseValid = LicenseActivationHandler.isLicenseValid(license, licenseFlow);
                // A valid but expiring license gets the warning icon and the expiring flag, and
                // its invalidReason holds an expiry notice instead of an error.
                if (this.licenseValid && LicenseActivationHandler.isLicenseExpiring(license)) {
                    licenseIcon = licenseWarningIcon;
                    isLicenseExpire = true;
                    // Link text from the admin resources, passed in as the message argument.
                    String url = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.admin.admin", "AdminPanel.SymantecLicensingInformationCenterLink");
                    // The new-license flow uses the expiring text and every other flow the
                    // expired-or-expiring text; within each, isSEPSBProduct picks one of two
                    // product variants.
                    if (licenseFlow == LICENSE_FLOW.LICENSE_INFORMATION_NEW) {
                        if (LicenseObject.getInstance().isSEPSBProduct())
                            setInvalidReason(Utilities.getLocalizedMessage("AdminPanel.licenseExpiringSBE", new Object[]{url}));
                        else
                            setInvalidReason(Utilities.getLocalizedMessage("AdminPanel.licenseExpiringEE", new Object[]{url}));
                    } else {
                        if (LicenseObject.getInstance().isSEPSBProduct())
                            setInvalidReason(Utilities.getLocalizedMessage("AdminPanel.licenseExpiredExpiringSBE", new Object[]{url}));
                        else
                            setInvalidReason(Utilities.getLocalizedMessage("AdminPanel.licenseExpiredExpiringEE", new Object[]{url}));
                    }
                }
            } catch (LicenseException e) {
                ConsoleLogger.log("license(" + license.getSerialNumber() + ") is invalid: " + e.getMessage());
                //error type of an expired license
                if (e.getErrorType() == 769) {
                    // For this error the icon depends on the flow: invalid in the new-license
                    // flow, warning in any other. Either way the row is marked expired.
                    if (licenseFlow == LICENSE_FLOW.LICENSE_INFORMATION_NEW)
                        licenseIcon = invalidLicenseIcon;
                    else
                        licenseIcon = licenseWarningIcon;
                    isLicenseExpire = true;
                } else {
                    licenseIcon = invalidLicenseIcon;
                }

                // The exception message becomes the text behind the validity cell's link.
                setInvalidReason(e.getMessage());
            }
        }

        /**
         * @return the invalid reason
         */
        public String getInvalidReason() {
            return invalidReason;
        }

        /**
         * @param invalidReason the invalid reason
         */
        public void setInvalidReason(String invalidReason) {
            this.invalidReason = invalidReason;
        }

        /*
         * @see TableRow#getValueAt(int)
         */
        @Override
        public Object getValueAt(int index) {
            switch (index) {
                case 0: //checkbox
                    return isSelected;
                case 1: //serial#
                    return license.getSerialNumber();
                case 2: //product
                    return LicenseDisplayStringHelper.getLicenseDisplayString(license);
                case 3: //seats
                    // The seat count is returned as text to match the String type reported for
                    // column 3.
                    return String.valueOf(license.getCount());
                case 4: //expire date
                    return license.getExpireDate();
                case 5: //status
                    // Compared by reference with the shared icon: only a row that kept its default
                    // icon shows a date label, while warned or invalid rows show a link carrying
                    // invalidReason.
                    if (licenseIcon == validLicenseIcon) {
                        return new LicenseValidityLabelData(
                                ElsLicenseObject.getDateStr(license.getExpireDate()),
                                licenseIcon,
                                license.getExpireDate()
                        );
                    } else {
                        return new JLabelHyperLinkData(
                                IPLLicenseHandler
                                        .getHyperLinkText(MSGRES.getString(ADMINDIALOG, "LicenseInformationPanel.invalidLicenseStr")),
                                licenseIcon,
                                license.getExpireDate(),
                                invalidReason);
                    }
                default:
                    return null;
            }
        }

        /*
         * @see TableRow#setValueAt(java.lang.Object, int)
         */
        @Override
        public void setValueAt(Object value, int index) {
            //assumes the index is 0
            isSelected = (Boolean) value;

        }

        /*
         * @see TableRow#getValueTypeAt(int)
         */
        @Override
        public Class<?> getValueTypeAt(int index) {
            // Column 4 reports Long for the expiry value. Index 5 and above repeat the icon test
            // from getValueAt, so the reported type matches the object returned.
            switch (index) {
                case 0:
                    return Boolean.class;
                case 1:
                case 2:
                case 3:
                    return String.class;
                case 4:
                    return Long.class;
                default:
                    if (licenseIcon == validLicenseIcon) {
                        return LicenseValidityLabelData.class;
                    } else {
                        return JLabelHyperLinkData.class;
                    }
            }
        }

        /**
         * @return whether the license is expired
         */
        public boolean isLicenseExpire() {
            return isLicenseExpire;
        }

        /**
         * @return whether the license is valid
         */
        public boolean isLicenseValid() {
            return licenseValid;
        }
    }

}
