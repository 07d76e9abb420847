package com.ralrora.scm.common.ui;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.util.query.DropdownItem;

import javax.swing.JComboBox;

/**
 * A reusable privilege drop down list.
 * The purpose of this class is to provide a generic combo box for the different cases.
 * 
 * If you want to add any other item in the dropdown list, please refer the code below.
 */
public class GenericPrivilegeDropDownList extends JComboBox<DropdownItem> {

	private static final long serialVersionUID = 1L;

	private static MessageResources RES = MessageResources.getInstance();
	private static String DLG = "com.ralrora.scm.common.ui.ui";

	/**
	 * Labels are read once, when the class loads. Each item's value matches its position in the
	 * array.
	 */
	private final static DropdownItem[] privilegeItems = new DropdownItem[] {
		new DropdownItem(RES.getString(DLG,
			"GenericPrivilegeDropDownList.privilegeFullAccess"),
			0), 
			
		new DropdownItem(RES.getString(DLG,
		"GenericPrivilegeDropDownList.privilegeNoAccess"),
		1), 
		
		new DropdownItem(RES.getString(DLG,
		"GenericPrivilegeDropDownList.privilegeReadOnly"), 
		2) 
	
	};

	/**
	 * Default constructor
	 */
	public GenericPrivilegeDropDownList() {
		this(privilegeItems);
	}

	private GenericPrivilegeDropDownList(DropdownItem[] items) {
		super(items);
		setEditable(false);

	}
	
	/**
	 * Getting the item from DropdownItemList
	 * 
	 * @param index
	 * @return DropdownItem, or the first item if the index is out of range
	 */
	public static DropdownItem getItemByIndex(int index) {
		// An index out of range, negative included, falls back to the first item, full access.
		if (index < privilegeItems.length && index >= 0)
			return privilegeItems[index];
		return privilegeItems[0];
	}

	/**
	 * Read-only only disables the list; the selection stays as it was.
	 */
	public void setReadOnly(boolean readOnly) {
		setEnabled(!readOnly);
	}
}
