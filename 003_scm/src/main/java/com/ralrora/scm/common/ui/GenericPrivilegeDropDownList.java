package com.ralrora.scm.common.ui;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.util.query.DropdownItem;

import java.util.Vector;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;

/**
 * The GenericPrivilegeDropDownList is an JComboBox extension class, it add the
 * setReadOnly method for switch to read-only mode and
 * provides three items like:FullAccess, ReadOnly and NoAccess.
 */
public class GenericPrivilegeDropDownList extends JComboBox<DropdownItem> {
	private static final long serialVersionUID = 1L;
	
	private static MessageResources RES = MessageResources.getInstance();
	private static String DLG = "com.ralrora.scm.common.ui.ui";

	/**
	 * Shared by every instance made with the no-arg constructor. Labels are read from resources at
	 * class load. Values: 0 full access, 1 no access, 2 read-only.
	 */
	private static final DropdownItem[] privilegeItems = {
			new DropdownItem(RES.getString(DLG,
					"GenericPrivilegeDropDownList.privilegeFullAccess"), 0),
			new DropdownItem(RES.getString(DLG,
					"GenericPrivilegeDropDownList.privilegeNoAccess"), 1),
			new DropdownItem(RES.getString(DLG,
					"GenericPrivilegeDropDownList.privilegeReadOnly"), 2) };

	public GenericPrivilegeDropDownList() {
		this(privilegeItems);
	}

	public GenericPrivilegeDropDownList(ComboBoxModel<DropdownItem> model) {
		super(model);
	}

	public GenericPrivilegeDropDownList(DropdownItem[] items) {
		super(items);
		this.setEditable(false);
	}

	public GenericPrivilegeDropDownList(Vector<DropdownItem> items) {
		super(items);
	}

	/**
	 * Indexes out of range fall back to the full-access item.
	 */
	public static DropdownItem getItemByIndex(int index) {
		if (index < privilegeItems.length && index >= 0)
			return privilegeItems[index];
		else
			return privilegeItems[0];
	}

	/**
	 * set component to read-only status
	 */
	public void setReadOnly(boolean readOnly) {
		// Read-only only disables the combo box; setDisable and setEnable both route through here.
		this.setEnabled(!readOnly);
	}

	/**
	 * set component to disable status
	 */
	public void setDisable() {
		this.setReadOnly(true);
	}

	/**
	 * set component to enable status
	 */
	public void setEnable() {
		this.setReadOnly(false);
	}
}
