/*
 * Table pane that lists scans under three localized columns: name, platform and description. The
 * platform column is drawn with an icon renderer, and the pane reports itself as not appliable. It
 * handles update messages for the generic, Mac and Linux admin-defined scan objects and ignores
 * all others.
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

public class AVScanPoolPane extends PolicyPoolPane
{

	/**
	 * Index into TABLE_COLUMN_NAME, so this is the second column, the platform one.
	 */
	private static final int PLATFORM_COL = 1;

	private static final String[] TABLE_COLUMN_NAME =  { MessageResources.getInstance()
			.getString("com.ralrora.scm.console.ui.policy.explorer.explorer",
					"PolicyPoolPane.column.name"),
			MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.policy.explorer.explorer",
					"AVScanPoolPane.column.platform"),
			MessageResources.getInstance()
					.getString(
							"com.ralrora.scm.console.ui.policy.explorer.explorer",
							"PolicyPoolPane.column.description") };

	/**
	 * One fraction per column in the same order as the names, adding up to 1.0.
	 */
	private static final float[] TABLE_WIDTHS = { 0.3F, 0.1f, 0.6F };

	private static final long serialVersionUID = 1;

	/**
	 * Default constructor
	 */
	public AVScanPoolPane()
	{
		super();
		title = MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.policy.explorer.explorer",
				"AVScanPoolPane.title");
		initialize();
	}

	@Override
	protected boolean getAppliable()
	{
		return false;
	}

	public String getContentSensitiveHelpToken()
	{
		return "sesm_policies_pane_policy_components";
	}

	protected String[] getTableColumnNames()
	{
		return TABLE_COLUMN_NAME;
	}
	
	@Override
	protected void setColumnRenderers(JTable thisTable) {
		// Only the platform column gets a custom renderer; the name and description columns keep
		// the table's default rendering.
		thisTable.getColumnModel()
		.getColumn(PLATFORM_COL).setCellRenderer(
				new PlatformIconNameCellRenderer());		
	}

	protected float[] getTableColumnWidths()
	{
		return TABLE_WIDTHS;
	}

	@Override
	protected List<String> getAllIdFromPool() throws ConsoleException {
		return ScheduleScanPoolObject.getPolicyPool().getAllId();
	}
	
	@Override
	protected boolean needHandleMessage(AppliablePolicy msgObj) {
		// Any message object that is not one of these three scan types is ignored by this pane.
		return msgObj instanceof AdminDefinedScanObject ||
			   msgObj instanceof MacAdminDefinedScanObject ||
			   msgObj instanceof LinuxAdminDefinedScanObject;
	}	

	@Override
	protected String getPolicyId(Object policyObj) {		
		// The argument is cast without a check, so anything other than a PolicyObjectBase throws a
		// ClassCastException.
		return ((PolicyObjectBase)policyObj).getId();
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
