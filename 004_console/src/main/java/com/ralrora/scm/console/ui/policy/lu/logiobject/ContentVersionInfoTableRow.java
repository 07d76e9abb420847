/*
 * Presents one client registration as a two-column table row: column 0 shows a display name taken
 * from the parent registration's localized strings, and column 1 shows the revision picked for the
 * client, or a localized "none" text when no revision is set. The revision is held only in
 * selectedSeqNumber. It is written through setValueAt or setSequenceNum and read back through
 * getSequenceNum, hasSequenceNumber and the table methods, which all treat blank text as unset.
 * The row also exposes the client's moniker and legacy monikers, plus a caller-set flag telling
 * whether other legacy monikers exist.
 */
package com.ralrora.scm.console.ui.policy.lu.logiobject;

import com.ralrora.scm.common.configobject.schema.LegacyMoniker;
import com.ralrora.scm.common.configobject.schema.LocalizedStrings;
import com.ralrora.scm.common.configobject.schema.LuClientRegistration;
import com.ralrora.scm.common.configobject.schema.LuRegistration;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.logicobject.AbstractUIObject;
import com.ralrora.scm.console.logicobject.TableRow;
import com.ralrora.scm.console.ui.policy.lu.LuUtility;

import java.util.Vector;

/**
 * ContentVersionInfoTableRow class.
 */
public class ContentVersionInfoTableRow extends AbstractUIObject
	implements TableRow
{
	public static final int NAME_COLUMN = 0;
	public static final int REVISION_COLUMN = 1;

	private LuClientRegistration luClientRegistration;

	// revision selected in column 2
	private String selectedSeqNumber;

	// whether other legacy clients' monikers exist
	private boolean legacyMonikersExists = false;

	private LuRegistration luRegistration;

	private static final MessageResources MSGRES = MessageResources.getInstance();

	private static final String LU = "com.ralrora.scm.console.ui.policy.lu.lu";

	/**
	 * The constructor
	 * @param luClientReg
	 */
	public ContentVersionInfoTableRow(LuClientRegistration luClientReg)
	{
		// The parent is cast to LuRegistration without a type check, so a client registration with
		// a parent of any other type fails here with ClassCastException.
		this.luRegistration = (LuRegistration)luClientReg.getParent();
		this.luClientRegistration = luClientReg;
	}

	// start implementation for TableRow interface
	// return the value for each field
	public Object getValueAt( int iField )
	{
		if (luClientRegistration == null) {
			return null;
		}

		switch (iField) {
		case NAME_COLUMN:
			// The name comes from the parent registration, not the client registration, so rows
			// for clients of the same registration show the same name.
			return LuUtility.getLocalizedString(this.luRegistration.getLocalizedStrings()).getOptDisplayName();
		case REVISION_COLUMN:
			// Whitespace-only revisions count as unset, so a revision of "  " shows the "none"
			// text instead of blanks.
			if(!isEmpty(selectedSeqNumber)) {
				return selectedSeqNumber;
			} else {
				// return "None"
				return MSGRES.getString(LU, "NamedVersionDialog.table.none");
			}
		default:
			return null;
		}


	}

	public Class<?> getValueTypeAt( int index )
	{
		if (luClientRegistration == null) {
			return null;
		}

		switch (index) {
		// display name
		case NAME_COLUMN:
			return LocalizedStrings.class;
		case REVISION_COLUMN:
			// Mirrors getValueAt: String only when a revision is set, and null while the cell
			// shows the "none" text.
			if(!isEmpty(selectedSeqNumber)) {
				return String.class;
			} else {
				// null value has no class type
				return null;
			}
		default:
			return null;
		}
	}

	public void setValueAt( Object obj, int iField )
	{
		switch ( iField )
		{
			// Only the revision column is editable; writes to any other index are ignored. A
			// non-String value throws ClassCastException.
			case REVISION_COLUMN:
				selectedSeqNumber = (String)obj;
				break;
		}
	}

	// end TableRow interface

	public String getClientMoniker( )
	{
		return luClientRegistration.getMoniker();
	}

	public String getSequenceNum( )
	{
		return selectedSeqNumber;
	}

	/**
	 * For example, null gives true, "  " trims to length 0 and gives true, and "12" gives false.
	 */
	private boolean isEmpty(String string)
	{
		if (string == null) {
			return true;
		}
		if ((string.trim()).length() == 0) {
			return true;
		}
		return false;
	}

	public boolean hasSequenceNumber()
	{
		return !isEmpty(selectedSeqNumber);
	}

	public void setSequenceNum( String sequenceNum )
	{
		selectedSeqNumber = sequenceNum;
	}

	/**
	 * Returns the legacyMonikersExists.
	 *
	 * @return boolean
	 */
	public boolean isLegacyMonikersExists()
	{
		return legacyMonikersExists;
	}

	/**
	 * Sets the legacyMonikersExists.
	 *
	 * @param legacyMonikersExists
	 * The legacyMonikersExists to set
	 */
	public void setLegacyMonikersExists(boolean legacyMonikersExists)
	{
		this.legacyMonikersExists = legacyMonikersExists;
	}

	/**
	 * Returns vector of legacy monikers.
	 * @return
	 */
	public Vector<LegacyMoniker> getLegacyMonikers()
	{
		return this.luClientRegistration.getLegacyMoniker();
	}

}
