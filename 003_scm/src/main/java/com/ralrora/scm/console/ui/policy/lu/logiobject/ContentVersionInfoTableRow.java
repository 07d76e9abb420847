/*
 * Adapts one LU client registration to a two-column table row. Column 0 shows the display name
 * taken from the parent registration's localized strings, and column 1 shows the sequence number
 * the user picked. The picked number is held only in this row until it is read back through
 * getSequenceNum or hasSequenceNumber, and a null or blank value counts as having no revision. The
 * legacy-moniker flag is never derived here and is only what a caller last set.
 */
package com.ralrora.scm.console.ui.policy.lu.logiobject;

import com.ralrora.scm.common.configobject.schema.LegacyMoniker;
import com.ralrora.scm.common.configobject.schema.LocalizedStrings;
import com.ralrora.scm.common.configobject.schema.LuClientRegistration;
import com.ralrora.scm.common.configobject.schema.LuRegistration;
import com.ralrora.scm.console.logicobject.AbstractUIObject;
import com.ralrora.scm.console.logicobject.TableRow;
import com.ralrora.scm.console.ui.policy.lu.LuUtility;

import java.util.Vector;

public class ContentVersionInfoTableRow extends AbstractUIObject implements TableRow {
    public static final int NAME_COLUMN     = 0;
    public static final int REVISION_COLUMN = 1;

    private LuClientRegistration luClientRegistration;
    private LuRegistration luRegistration;
    private boolean legacyMonikersExists = false;

    /**
     * Starts null and changes only through setValueAt on the revision column or through
     * setSequenceNum.
     */
    private String selectedSeqNumber; // currently selected seq number for the moniker it belongs to

    //constructor
    public ContentVersionInfoTableRow(LuClientRegistration luClientReg) {
        // The parent must be an LuRegistration or this cast throws ClassCastException, and a null
        // argument fails here before any field is set.
        luRegistration = (LuRegistration) luClientReg.getParent();
        luClientRegistration = luClientReg;
    }

    // get the value of the row at column index
    public Object getValueAt(int index) {
        if (luClientRegistration == null)
            return null;

        switch (index) {
        case NAME_COLUMN:
            // display name taken from the localized strings of the parent registration
            return LuUtility.getLocalizedString(luRegistration.getLocalizedStrings()).getOptDisplayName();

        case REVISION_COLUMN:
            // A blank string such as "  " is shown as an empty cell (null) rather than as
            // whitespace.
            if (!isEmpty(selectedSeqNumber))
                return selectedSeqNumber;
            else
                return null;

        default:
            return null;
        }
    }

    // get value type
    public Class<?> getValueTypeAt(int index) {
        if (luClientRegistration == null)
            return null;

        switch (index) {
        case NAME_COLUMN:
            return LocalizedStrings.class;

        case REVISION_COLUMN:
            // Matches getValueAt, so a row with no usable sequence number reports no type for the
            // revision column.
            if (!isEmpty(selectedSeqNumber))
                return String.class;
            else
                return null;

        default:
            return null;
        }
    }

    // set the value for the row at column index
    public void setValueAt(Object value, int index) {
        switch (index) {
        // Edits to the name column are dropped silently.
        case NAME_COLUMN:// NAME_COLUMN is read-only column, so do nothing here
            break;

        case REVISION_COLUMN:
            // A value that is not a String throws ClassCastException, and a blank string is stored
            // as given but later reads as no revision.
            selectedSeqNumber = (String) value;
            break;

        default:
            break;
        }
    }

    public String getClientMoniker() {
        return luClientRegistration.getMoniker();
    }

    public String getSequenceNum() {
        return selectedSeqNumber;
    }

    /**
     * Null, empty and whitespace-only strings all count as empty: "" and " \t" give true, while "
     * 5 " gives false.
     */
    private boolean isEmpty(String string) {
        if (string == null)
            return true;
        if (string.trim().length() == 0)
            return true;

        return false;
    }

    public boolean hasSequenceNumber() {
        return !isEmpty(selectedSeqNumber);
    }

    public void setSequenceNum(String sequenceNum) {
        selectedSeqNumber = sequenceNum;
    }

    public boolean isLegacyMonikersExists() {
        return legacyMonikersExists;
    }

    public void setLegacyMonikersExists(boolean legacyMonikersExists) {
        this.legacyMonikersExists = legacyMonikersExists;
    }

    /**
     * Hands back the registration's own vector rather than a copy made here.
     */
    public Vector<LegacyMoniker> getLegacyMonikers() {
        return luClientRegistration.getLegacyMoniker();
    }

}
