/*
 * Table model that shows a list of ElsLicenseObject entries, one LicenseInformationRow per
 * license. The columns are a selection checkbox, serial number, product text, seat count, expiry
 * date and a validity cell. Each row decides its validity, expiry flag, icon and reason text once,
 * in its constructor, by calling LicenseActivationHandler with a LICENSE_FLOW. The model's flow
 * also decides whether the checkbox column is editable. Callers read back valid or selected
 * licenses through getValidLicenses and getSelectedLicenses.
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

public class LicenseInformationModel extends SortableTableModel {

    private static final long serialVersionUID = 1L;

    private static final MessageResources MSGRES = MessageResources.getInstance();

    private static final String ADMINDIALOG = "com.ralrora.scm.console.ui.admin.dlg.admindialog";

    private static final String[] COLUMNNAMES = { "", MSGRES.getString(ADMINDIALOG, "LicenseInformationPanel.columnSerialNumber"),
            MSGRES.getString(ADMINDIALOG, "LicenseInformationPanel.columnProductName"),
            MSGRES.getString(ADMINDIALOG, "LicenseInformationPanel.columnSeats"),
            MSGRES.getString(ADMINDIALOG, "LicenseInformationPanel.columnExpirationDate"),
            MSGRES.getString(ADMINDIALOG, "LicenseInformationPanel.columnValidity"), };

    /**
     * Returns null for any index outside the six columns, for example -1 or 6.
     */
    public static String getLicenseColumnName(int index) {
        int columnNamesCount = COLUMNNAMES.length;
        if ((index < 0) || (index > columnNamesCount - 1))
            return null;
        else
            return COLUMNNAMES[index];
    }

    private static final ImageIcon validLicenseIcon = new ImageIcon(Toolkit.getDefaultToolkit().getImage(
            ConsoleMain.class.getResource("license_invalid.png")));

    private static final ImageIcon invalidLicenseIcon = new ImageIcon(Toolkit.getDefaultToolkit().getImage(
            ConsoleMain.class.getResource("license_valid.png")));

    private static final ImageIcon licenseWarningIcon = new ImageIcon(Toolkit.getDefaultToolkit().getImage(
            ConsoleMain.class.getResource("licenseExpiring16.png")));

    /**
     * Used by isCellEditable and getLicenseFlow; rows get their flow through the setLicenses
     * argument instead.
     */
    private LICENSE_FLOW licenseFlow = LICENSE_FLOW.UNKNOWN;

    public LicenseInformationModel(ArrayList<ElsLicenseObject> licenseList, LICENSE_FLOW licenseFlow) {
        super(COLUMNNAMES, null);

        this.licenseFlow = licenseFlow;
        setLicenses(licenseList, licenseFlow);

    }

    public LICENSE_FLOW getLicenseFlow() {
        return licenseFlow;
    }

    /**
     * Column 0 is editable only when the flow allows selection. The last (validity) column always
     * reports editable, while setValueAt discards writes to it.
     */
    public boolean isCellEditable(int row, int column) {

        if ((licenseFlow.isLicenseSelectable()) && (column == 0)) {
            return true;
        } else if (isLastColumn(column)) {
            return true;
        }

        return false;
    }

    /**
     * Writes to the validity column are dropped, so its cell value is never replaced; other
     * columns go to the superclass.
     */
    public void setValueAt(Object value, int row, int column) {

        if (isLastColumn(column))
            return;

        super.setValueAt(value, row, column);
    }

    private boolean isLastColumn(int column) {
        return (column == COLUMNNAMES.length - 1);
    }

    /**
     * Rebuilds all rows from scratch, and a null list yields an empty table. The flow passed here
     * decides each row's validity, independent of the licenseFlow field.
     */
    public void setLicenses(ArrayList<ElsLicenseObject> licenseList, LICENSE_FLOW licenseFlow) {
        Vector<LicenseInformationRow> data = new Vector<LicenseInformationRow>();
        if (licenseList != null) {
            for (ElsLicenseObject license : licenseList) {
                data.add(new LicenseInformationRow(license, licenseFlow));
            }
        }
        setDataVector(Cast.cast(data));
    }

    /**
     * Example: rows that are valid+selected, valid+unselected and invalid+selected give two
     * licenses when onlySelectedLicense is false and one when true. Invalid rows never appear.
     */
    public ArrayList<ElsLicenseObject> getValidLicenses(boolean onlySelectedLicense) {
        ArrayList<ElsLicenseObject> validLicenseList = new ArrayList<ElsLicenseObject>();

        for (int i = 0; i < getRowCount(); i++) {
            LicenseInformationRow row = (LicenseInformationRow) getRow(i);

            if (row.licenseValid && ((!onlySelectedLicense) || (row.isSelected))) {
                validLicenseList.add(row.license);
            }
        }

        return validLicenseList;
    }

    /**
     * Unlike getValidLicenses, this includes selected rows whose license is invalid.
     */
    public ArrayList<ElsLicenseObject> getSelectedLicenses() {
        ArrayList<ElsLicenseObject> validLicenseList = new ArrayList<ElsLicenseObject>();
        for (int i = 0; i < getRowCount(); i++) {
            LicenseInformationRow row = (LicenseInformationRow) getRow(i);
            if (row.isSelected) {
                validLicenseList.add(row.license);
            }
        }

        return validLicenseList;

    }

    // ---------------------------------------------------
    // information of row
    // ---------------------------------------------------
    protected static class LicenseInformationRow implements TableRow {
        private ElsLicenseObject license = null;

        private boolean licenseValid = false;

        /**
         * Text shown behind the validity link. It is null for a valid license that is not
         * expiring; otherwise it holds the expiry notice or the exception message.
         */
        private String invalidReason = null;

        private Boolean isSelected = Boolean.FALSE;

        private boolean isLicenseExpire = false;

        /**
         * Stays at this default only for a valid, non-expiring license. getValueAt and
         * getValueTypeAt compare against it by reference to choose the validity cell type.
         */
        private ImageIcon licenseIcon = validLicenseIcon;

        /**
         * isLicenseValid either returns a result or throws LicenseException. On a throw,
         * licenseValid keeps false and the catch sets the icon, expiry flag and reason.
         */
        public LicenseInformationRow(ElsLicenseObject license, LICENSE_FLOW licenseFlow) {
            this.license = license;
            try {
                licenseValid = LicenseActivationHandler.isLicenseValid(license, licenseFlow);
                // A valid but expiring license still counts for getValidLicenses. It gets the
                // warning icon and a reason, so its validity cell renders as a link.
                if (licenseValid && LicenseActivationHandler.isLicenseExpiring(license)) {
                    licenseIcon = licenseWarningIcon;
                    isLicenseExpire = true;
                    // The reseller link resource is passed as argument {0} of the expiry message.
                    String url = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.admin.admin",
                            "AdminPanel.PartnerResellerLink");
                    // The new-information flow uses the licenseExpiring keys, and every other flow
                    // uses the licenseExpiredExpiring keys. In both cases the product check on the
                    // LicenseObject singleton picks the SBE or EE key.
                    if (licenseFlow == LICENSE_FLOW.LICENSE_INFORMATION_NEW) {
                        if (LicenseObject.getInstance().isSEPSBProduct()) {
                            setInvalidReason(Utilities.getLocalizedMessage("AdminPanel.licenseExpiringSBE", new Object[] { url }));
                        } else {
                            setInvalidReason(Utilities.getLocalizedMessage("AdminPanel.licenseExpiringEE", new Object[] { url }));
                        }

                    } else {
                        if (LicenseObject.getInstance().isSEPSBProduct()) {
                            setInvalidReason(Utilities.getLocalizedMessage("AdminPanel.licenseExpiredExpiringSBE", new Object[] { url }));
                        } else {
                            setInvalidReason(Utilities.getLocalizedMessage("AdminPanel.licenseExpiredExpiringEE", new Object[] { url }));
                        }
                    }
                }
            } catch (LicenseException e) {
                ConsoleLogger.log("license(" + license.getSerialNumber() + ") is invalid: " + e.getMessage());
                // error type of an expired license
                if (e.getErrorType() == 769) {

                    // For this error type, the new-information flow shows the invalid icon and
                    // other flows show the warning icon; both mark the row as expiring.
                    if (licenseFlow == LICENSE_FLOW.LICENSE_INFORMATION_NEW) {
                        licenseIcon = invalidLicenseIcon;
                    } else {
                        licenseIcon = licenseWarningIcon;
                    }

                    isLicenseExpire = true;

                } else {
                    // Any other error type shows the invalid icon and leaves the expiry flag
                    // false.
                    licenseIcon = invalidLicenseIcon;
                }

                // For every caught case, the exception message becomes the reason.
                setInvalidReason(e.getMessage());
            }
        }

        public String getInvalidReason() {
            return invalidReason;
        }

        public void setInvalidReason(String invalidReason) {
            this.invalidReason = invalidReason;
        }

        /**
         * Returns the value at the indicated column
         *
         * @param index
         *            the index of the column to be values.
         *
         * @return the value at the indicated column.
         */
        public Object getValueAt(int index) {
            // Column 5 returns a plain validity label with the formatted expiry date only while
            // the icon is the default. Otherwise it returns a hyperlink label carrying the invalid
            // text, icon, expiry date and reason.
            switch (index) {
            case 0:
                return isSelected;
            case 1:
                return license.getSerialNumber();
            case 2:
                return LicenseDisplayStringHelper.getLicenseDisplayString(license);
            case 3:
                return String.valueOf(license.getCount());
            case 4:
                return license.getExpireDate();
            case 5:
                if (licenseIcon == validLicenseIcon)
                    return new LicenseValidityLabelData(ElsLicenseObject.getDateStr(license.getExpireDate()), licenseIcon, license
                            .getExpireDate());
                return new JLabelHyperLinkData(MSGRES.getString(ADMINDIALOG, "LicenseInformationPanel.invalidLicenseStr"),
                        licenseIcon, license.getExpireDate(), invalidReason);
            default:
                return null;
            }
        }

        public void setValueAt(Object value, int index) {
            // Any index updates the selection flag; a value that is not a Boolean makes the cast
            // throw ClassCastException.
            isSelected = (Boolean) value;
        }

        /**
         * Retrieves the type of object the column should represent.
         *
         * @return the type of object the column should represent.
         */
        public Class<?> getValueTypeAt(int index) {
            // Column 4 is declared Long. The last case repeats the icon test from getValueAt, so
            // the declared type matches the object returned for the validity column.
            switch (index) {
            case 0:
                return Boolean.class;
            case 1:
                return String.class;
            case 2:
                return String.class;
            case 3:
                return String.class;
            case 4:
                return Long.class;
            default:
                if (licenseIcon == validLicenseIcon) {
                    return LicenseValidityLabelData.class;
                }

                return JLabelHyperLinkData.class;
            }
        }

        /**
         * True for a valid expiring license and for one rejected with error type 769.
         */
        public boolean isLicenseExpire() {
            return isLicenseExpire;
        }

        public boolean isLicenseValid() {
            return licenseValid;
        }
    }

}
