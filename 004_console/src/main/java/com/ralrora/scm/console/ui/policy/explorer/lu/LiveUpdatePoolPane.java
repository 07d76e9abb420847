/*
 * Shows live update policies and, unless the license is SNAC-only or SB, live update content
 * policies on two tabs, and makes each pool-pane hook of PolicyPoolPane answer for whichever tab
 * is selected. isLuPolicySelected is the switch every tab-dependent override consults. When no tab
 * pane exists, it always reports the policy tab, so single-table mode behaves like the policy tab.
 * A tab change reloads the pane through updateObject and then sends the PolicyPanel a synthetic
 * selection event so it re-reads the current selection.
 */
package com.ralrora.scm.console.ui.policy.explorer.lu;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.AjaxSwingCommonUtil;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.logicobject.LiveUpdatePolicyPool;
import com.ralrora.scm.console.ui.policy.PolicyPanel;
import com.ralrora.scm.console.ui.policy.common.AppliablePolicy;
import com.ralrora.scm.console.ui.policy.explorer.common.PolicyPoolPane;
import com.ralrora.scm.console.ui.policy.lu.logiobject.LiveUpdateContentObject;
import com.ralrora.scm.console.ui.policy.lu.logiobject.LiveUpdateContentPolicyPool;
import com.ralrora.scm.console.ui.policy.lu.logiobject.LiveUpdateObject;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.util.LoggerUtilities;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class LiveUpdatePoolPane extends PolicyPoolPane
{
	private static final long serialVersionUID = 1L;

	private static final MessageResources MSG_RES = MessageResources.getInstance();
	private static final String EXPLORER = "com.ralrora.scm.console.ui.policy.explorer.explorer";
	/**
	 * Built once when the class loads, so these headers keep the language resolved at that moment;
	 * the third column is specific to the content table.
	 */
	private static final String[] LU_CONTENT_TABLE_COLUMN_NAME = { MSG_RES.getString(EXPLORER, "PolicyPoolPane.column.name"),
			MSG_RES.getString(EXPLORER, "PolicyPoolPane.column.description"),
			MSG_RES.getString(EXPLORER, "LiveUpdatePoolPane.column.usingPolicy") };

	/**
	 * Stays null in single-table mode.
	 */
	private JTabbedPane jTBPolicy;
	private JTable jTLuPolicy;
	private JTable jTLuContent;

	/**
	 * Optional; the tab listener checks for null because setPolicyPanel may never be called.
	 */
	private PolicyPanel policyPanel;

	public LiveUpdatePoolPane()
	{
		title = MSG_RES.getString(EXPLORER, "LiveUpdatePoolPane.title.luPolicies");

		initialize();
	}

	public void setPolicyPanel(PolicyPanel policyPanel)
	{
		this.policyPanel = policyPanel;
	}

	@Override
	public void addTableSelectionListener(ListSelectionListener listener)
	{
		// The same listener goes on both tables so a selection in either tab reaches it; the
		// overload below skips tables that already hold it, so repeated calls do not
		// double-notify.
		addTableSelectionListener(jTLuPolicy, listener);
		addTableSelectionListener(jTLuContent, listener);
	}

	@Override
	public int getTableSelectedItem()
	{
		// On the policy tab the base class decides. On the content tab an empty selection yields
		// 149 and a selected row yields 148 through getPolicyItemType.
		if (isLuPolicySelected()) {
			return super.getTableSelectedItem();
		}

		// no row selected on the content tab
		if (getPolicyTable().getSelectedRow() == -1) {
			return 149;
		}

		return getPolicyItemType();
	}

	protected String getTitleIconName()
	{
		return "lu_policy.png";
	}

	@Override
	protected List<String> getAllIdFromPool() throws ConsoleException
	{
		return isLuPolicySelected() ? LiveUpdatePolicyPool.getLiveUpatePolicyPool().getAllId()
				: LiveUpdateContentPolicyPool.getPolicyPool().getAllId();
	}

	@Override
	protected boolean needHandleMessage(AppliablePolicy msgObj)
	{
		return isLuPolicySelected() ? msgObj instanceof LiveUpdateObject : msgObj instanceof LiveUpdateContentObject;
	}

	@Override
	protected String getPolicyId(Object policyObj)
	{
		// The cast follows the selected tab, so the argument must match that tab's type or a
		// ClassCastException is thrown; needHandleMessage applies the same split.
		return isLuPolicySelected() ? ((LiveUpdateObject)policyObj).getId() : ((LiveUpdateContentObject)policyObj).getId();
	}

	@Override
	protected int getPolicyItemType()
	{
		return isLuPolicySelected() ? 144 : 148;
	}

	@Override
	protected int getQuarantinePolicyItemType()
	{
		// On the content tab the quarantine type equals the normal content type, 148.
		return isLuPolicySelected() ? 155 : 148;
	}

	@Override
	protected JComponent getTablePanel()
	{
		// Both tables are built regardless of license, so the content table exists even when it is
		// never shown.
		jTLuPolicy = createLuPolicyTable();
		jTLuContent = createLuContentTable();

		LicenseObject licenseObj = LicenseObject.getInstance();

		// SNAC-only or SB products get only the policy table in a plain panel and jTBPolicy stays
		// null.
		if (licenseObj.isSNACOnlyProduct() || licenseObj.isSBProduct()) {
			JPanel luPolicyPane = new JPanel();
			luPolicyPane.setLayout(new BorderLayout());
			luPolicyPane.add(getTablePanel(jTLuPolicy), BorderLayout.CENTER);
			luPolicyPane.setOpaque(false);
			return luPolicyPane;
		}

		jTBPolicy = new JTabbedPane();
		jTBPolicy.addTab(MSG_RES.getString(EXPLORER, "LiveUpdatePoolPane.tab.luPolicy"), getTablePanel(jTLuPolicy));
		jTBPolicy.addTab(MSG_RES.getString(EXPLORER, "LiveUpdatePoolPane.tab.luContent"), getTablePanel(jTLuContent));
		jTBPolicy.setOpaque(false);
		// The 5-pixel empty border is handed to AjaxSwingCommonUtil, which decides whether the
		// lambda runs.
		AjaxSwingCommonUtil.executeIfWebConsoleIsNotRunning(
				() -> jTBPolicy.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5)));

		jTBPolicy.addChangeListener(new ChangeListener()
		{
			@Override
			public void stateChanged(final ChangeEvent e)
			{
				// updateObject runs first so the panel sees the new tab's data when it handles the
				// event; indices 0..0 with adjusting set to true carry no real selection.
				updateObject();

				if (policyPanel != null) {
					policyPanel.valueChanged(new ListSelectionEvent(new Object(), 0, 0, true));
				}
			}
		});

		return jTBPolicy;
	}

	@Override
	protected JTable getPolicyTable()
	{
		return isLuPolicySelected() ? jTLuPolicy : jTLuContent;
	}

	private JTable createLuPolicyTable()
	{
		try {
			return createPolicyTable(super.getTableColumnNames(),
					LiveUpdatePolicyPool.getLiveUpatePolicyPool().getInfoObjectList());
		} catch (ConsoleException ex) {
			// On a ConsoleException the error is logged and null is returned, which leaves the
			// table field null.
			LoggerUtilities.logException(ex);
		}
		return null;
	}

	private JTable createLuContentTable()
	{
		try {
			return createPolicyTable(LU_CONTENT_TABLE_COLUMN_NAME,
					LiveUpdateContentPolicyPool.getPolicyPool().getInfoObjectList());
		} catch (ConsoleException ex) {
			LoggerUtilities.logException(ex);
		}
		return null;
	}

	private boolean isLuPolicySelected()
	{
		if (null == jTBPolicy)
			return true;
		return jTBPolicy.getSelectedIndex() == 0;
	}

	private void addTableSelectionListener(JTable table, ListSelectionListener listener)
	{
		// Assumes the table's selection model is a DefaultListSelectionModel, as JTable installs
		// by default; the loop compares by identity, so an equal but different listener is still
		// added.
		DefaultListSelectionModel selModel = (DefaultListSelectionModel)table.getSelectionModel();
		ListSelectionListener[] listeners = selModel.getListSelectionListeners();
		for (int i = 0; i < listeners.length; i++)
		{
			if (listener == listeners[i])
				return;
		}
		selModel.addListSelectionListener(listener);
	}

}
