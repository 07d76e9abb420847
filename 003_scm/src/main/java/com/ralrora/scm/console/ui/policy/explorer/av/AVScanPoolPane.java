/*
 * Lists administrator-defined scans in a three-column table of name, platform and description, and
 * draws the platform column with a platform icon renderer. It refreshes on messages about plain,
 * Mac and Linux admin-defined scan objects, takes its row ids from ScheduleScanPoolObject's pool,
 * and marks the pool as not appliable.
 */
package com.ralrora.scm.console.ui.policy.explorer.av;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.logicobject.PolicyObjectBase;
import com.ralrora.scm.console.ui.client.PlatformIconNameCellRenderer;
import com.ralrora.scm.console.ui.policy.av.logicobject.AdminDefinedScanObject;
import com.ralrora.scm.console.ui.policy.av.logicobject.LinuxAdminDefinedScanObject;
import com.ralrora.scm.console.ui.policy.av.logicobject.MacAdminDefinedScanObject;
import com.ralrora.scm.console.ui.policy.av.logicobject.ScheduleScanPoolObject;
import com.ralrora.scm.console.ui.policy.common.AppliablePolicy;
import com.ralrora.scm.console.ui.policy.explorer.common.PolicyPoolPane;
import com.ralrora.scm.console.util.ConsoleException;

import java.util.List;

import javax.swing.JTable;

public class AVScanPoolPane extends PolicyPoolPane {

	private static final long serialVersionUID = 1L;
	/**
	 * Position of the platform entry in TABLE_COLUMN_NAME; it must stay aligned with that array's
	 * order.
	 */
	private static final int PLATFORM_COL = 1;
	/**
	 * Looked up once, when the class is initialized, and shared by every pane of this type.
	 */
	private static final String[] TABLE_COLUMN_NAME = {
			MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer","PolicyPoolPane.column.name"),
			MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer","AVScanPoolPane.column.platform"),
			MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer","PolicyPoolPane.column.description")
	};
	/**
	 * Width fraction for each column, in the same order as the names; the three values add up to
	 * 1.0.
	 */
	private static final float [] TABLE_WIDTHS = {0.3f, 0.1f, 0.6f};
	
	/**
     * Default Constructor of AVScanPoolPane class.
     */
	public AVScanPoolPane(){
		super();
		title = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer","AVScanPoolPane.title");
		initialize();
	}

	@Override
	protected boolean getAppliable()
	{
		return false;
	}

    @Override
    public String getContentSensitiveHelpToken()
    {
        return "sesm_policies_pane_policy_components";
    }

	@Override
	protected String[] getTableColumnNames() {
		return TABLE_COLUMN_NAME;
	}
	
	@Override
	protected void setColumnRenderers(JTable thisTable)
	{
		// Only the platform column gets a custom renderer; the name and description columns keep
		// whatever the base pane sets up.
		thisTable.getColumnModel().getColumn(PLATFORM_COL).setCellRenderer(new PlatformIconNameCellRenderer());
	}

	@Override
	protected float[] getTableColumnWidths() {
		return TABLE_WIDTHS;
	}

	@Override
	protected List<String> getAllIdFromPool() throws ConsoleException {
		return ScheduleScanPoolObject.getPolicyPool().getAllId();
	}

	/**
	 * Accepts updates for all three admin-defined scan types, so Mac and Linux scan changes also
	 * refresh this pane.
	 */
	@Override
	protected boolean needHandleMessage(AppliablePolicy msgObj) {
		return (msgObj instanceof AdminDefinedScanObject 
				|| msgObj instanceof MacAdminDefinedScanObject
				|| msgObj instanceof LinuxAdminDefinedScanObject);
	}

	@Override
	protected String getPolicyId(Object policyObj) {
		// Casts without a check, so a row object that is not a PolicyObjectBase throws
		// ClassCastException.
		return ((PolicyObjectBase)policyObj).getId();
	}

	@Override
	protected String getTitleIconName() {
		return "av_scan_group.gif";
	}

	@Override
	protected int getPolicyItemType() {
		return 401;
	}

	@Override
	protected int getQuarantinePolicyItemType() {
		return 401;
	}
	
}
