package com.ralrora.scm.console.ui.admin.iplLicense;

import javax.swing.Icon;

/**
 * This class is for Data structure for JLabelHyperLink
 */
public class JLabelHyperLinkData extends LicenseValidityLabelData {
    /**
     * May be null when the constructor is given null; getInvalidReason returns it unchanged.
     */
    private String invalidReason = null;


    /**
     * Constructor to create a JLabelHyperLinkData data structure
     * @param text
     * @param icon
     * @param date
     * @param invalidReason
     */
    public JLabelHyperLinkData(final String text, final Icon icon, final long date, final String invalidReason) {
        super(text, icon, date);
        this.invalidReason = invalidReason;
    }


    public String getInvalidReason() {
        return invalidReason;
    }
}
