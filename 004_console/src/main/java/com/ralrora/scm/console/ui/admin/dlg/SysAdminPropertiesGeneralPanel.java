/*
 * Subclass of the general admin properties panel that passes null to its superclass and keeps a
 * reference to the system-admin properties dialog.
 */
package com.ralrora.scm.console.ui.admin.dlg;

public class SysAdminPropertiesGeneralPanel extends AdminPropertiesGeneralPanel {

	private SysAdminPropertiesDlg parent = null;

	public SysAdminPropertiesGeneralPanel(SysAdminPropertiesDlg parent_) {
		super(null);

		parent = parent_;
	}
}
