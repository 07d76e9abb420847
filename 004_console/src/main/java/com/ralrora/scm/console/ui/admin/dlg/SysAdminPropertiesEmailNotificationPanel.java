/*
 * Extends the admin e-mail notification panel with a system section: one checkbox and button pair
 * for authentication-failure notices and another for system-event notices, placed above the
 * inherited agent notification panel. setData loads both flags, the domain list, the all-domains
 * flag and the event string from the admin's notification object. The buttons open selection
 * dialogs that rewrite those fields only when the user confirms. modifyAdmin then passes the
 * checkbox states and the fields to the inherited five-argument modifyAdmin. Each button is
 * enabled only while its checkbox is ticked, and this is kept in step both on load and on every
 * click.
 */
package com.ralrora.scm.console.ui.admin.dlg;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.AdminNotificationObject;
import com.ralrora.scm.console.logicobject.AdminObject;
import com.ralrora.scm.console.ui.dlg.DomainGroupSelectionDlg;
import com.ralrora.scm.console.ui.dlg.DomainSelectionDlg;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.UIText;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class SysAdminPropertiesEmailNotificationPanel extends AdminPropertiesEmailNotificationPanel {

	private JCheckBox jCbxAuthFailure = new JCheckBox(
			MessageResources.getInstance().getString("com.ralrora.scm.console.ui.admin.dlg.admindialog", "SysAdminPropertiesEmailNotificationPanel.authenticationFailureNotificationCkbox"));

	private JCheckBox jCbxSysEvent = new JCheckBox(
			MessageResources.getInstance().getString("com.ralrora.scm.console.ui.admin.dlg.admindialog", "SysAdminPropertiesEmailNotificationPanel.systemEventNotificationCkbox"));

	private JButton jBAuthFailure = new JButton(UIText.get(521));

	private JButton jBSysEvent = new JButton(UIText.get(521));

	/**
	 * Domains chosen for authentication-failure notices; setData replaces this list, and the
	 * domain dialog clears and refills it in place.
	 */
	private ArrayList listAuthenticationFailureNotification = new ArrayList();

	/**
	 * Selected system events, in the string form built by SysEventDlg.getSelection and parsed back
	 * by SysEventDlg.init; it stays empty until setData runs.
	 */
	private String listSysEventNotification = "";

	/**
	 * All-domains flag returned by the domain dialog together with the list; it is passed to
	 * modifyAdmin alongside that list.
	 */
	private boolean isLoginNotificationMonitorAllDomains = false;

	/**
	 * Owning dialog; groupSelection disposes it when loading the group dialog fails.
	 */
	private SysAdminPropertiesDlg parent = null;

	public SysAdminPropertiesEmailNotificationPanel(SysAdminPropertiesDlg parent_) {
		super();

		parent = parent_;

		// Any exception from jbInit is only printed, so the panel is left as far as building got.
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getContentSensitiveHelpToken() {
		return "sesm_admin_admin_dialog_properties_email_notification_system";
	}

	public boolean isAuthenticationFailureNotificationEnabled() {
		return jCbxAuthFailure.isSelected();
	}

	public boolean isSysEventNotificationEnabled() {
		return jCbxSysEvent.isSelected();
	}

	public void setData(AdminObject admin_) {
		super.setData(admin_);

		AdminNotificationObject notification = admin_.getAdminNotification();

		boolean isNtfyEnable = notification.isLoginNotificationEnabled();
		jCbxAuthFailure.setSelected(isNtfyEnable);
		listAuthenticationFailureNotification = notification.getLoginNotificationList();
		isLoginNotificationMonitorAllDomains = notification.isLoginNotificationMonitorAllDomains();

		isNtfyEnable = notification.isSystemNotificationEnabled();
		listSysEventNotification = notification.getSystemNotificationEventList();
		jCbxSysEvent.setSelected(isNtfyEnable);

		// setSelected does not fire action events, so the buttons are synced here rather than by
		// the checkbox listeners.
		jBAuthFailure.setEnabled(jCbxAuthFailure.isSelected());
		jBSysEvent.setEnabled(jCbxSysEvent.isSelected());
	}

	/**
	 * admin_ is not read here; the five-argument overload gets the current checkbox states plus
	 * the domain list, all-domains flag and event string as last set by setData or by the
	 * selection dialogs.
	 */
	public boolean modifyAdmin(AdminObject admin_) {
		return modifyAdmin(isAuthenticationFailureNotificationEnabled(), isLoginNotificationMonitorAllDomains, listAuthenticationFailureNotification, isSysEventNotificationEnabled(), listSysEventNotification);
	}

	/**
	 * Each call adds another listener to the same four components, so this must run only once per
	 * panel. The system section goes NORTH and the inherited agent panel CENTER of a BorderLayout,
	 * so any extra height goes to the agent panel.
	 */
	protected JPanel getNotificationPanel(String title_) {
		jCbxAuthFailure.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jCbxAuthFailure_actionPerformed(e);
			}
		});

		jCbxSysEvent.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jCbxSysEvent_actionPerformed(e);
			}
		});

		jBAuthFailure.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jBAuthFailure_actionPerformed(e);
			}
		});

		jBSysEvent.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jBSysEvent_actionPerformed(e);
			}
		});

		JPanel aPanel = new JPanel(new GridBagLayout());
		aPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5), BorderFactory.createTitledBorder(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.admin.dlg.admindialog", "SysAdminPropertiesEmailNotificationPanel.systemNotificationTtle"))));
		aPanel.add(jCbxAuthFailure, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 5, 5), 0, 0));
		// weightx 1.0 gives the button column all spare width and EAST pins the button to the
		// right edge, so the checkboxes stay at the left.
		aPanel.add(jBAuthFailure, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10, 10, 0, 10), 0, 0));
		aPanel.add(jCbxSysEvent, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 10, 5), 0, 0));
		aPanel.add(jBSysEvent, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 10, 10, 10), 0, 0));

		JPanel tempPanel = new JPanel(new BorderLayout());
		tempPanel.add(aPanel, BorderLayout.NORTH);
		tempPanel.add(super.getNotificationPanel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.admin.dlg.admindialog", "SysAdminPropertiesEmailNotificationPanel.agentNotificationTypeTitle")), BorderLayout.CENTER);

		return tempPanel;
	}

	/**
	 * The row's current group list and all-groups flag seed the dialog, and the user's choice is
	 * written back to that same row.
	 */
	protected void groupSelection(int row_) {
		DomainGroupSelectionDlg dlg = new DomainGroupSelectionDlg(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.admin.dlg.admindialog", "SysAdminPropertiesEmailNotificationPanel.selectNotificationGroupTitle"));
		ArrayList selections = getNotificationList(row_);
		boolean isAll = isMonitorAllGroup(row_);

		// If loading fails, the owning dialog is closed. For a ConsoleException the error is
		// shown, and the login panel opens when needRelogin is set. The group dialog is still
		// shown afterwards.
		try {
			dlg.init(selections, isAll);
		} catch (Exception e) {
			System.err.println("SysAdminPropertiesEmailNotificationPanel->groupSelection: " + e.getMessage());
			parent.dispose();
			
			if ( e instanceof ConsoleException )
			{
				ConsoleException ex = (ConsoleException)e;
				JOptionPane.showMessageDialog(Manager.frame,
						ex.getMessage(),
						MessageResources.getInstance().getString("com.ralrora.scm.console.ui.admin.dlg.admindialog", "SysAdminPropertiesEmailNotificationPanel.consoleError"),
						JOptionPane.ERROR_MESSAGE);
				if (ex.needRelogin()) {
					Manager.frame.showLoginPanel();
				}
			}
			
		}

		dlg.setVisible(true);

		// Only on OK is the row's list cleared and refilled in place by getSelection, whose return
		// value becomes the row's all-groups flag; cancelling keeps the old values.
		if (dlg.isOk()) {
			selections.clear();
			setMonitorAllGroup(row_, dlg.getSelection(selections));
		}

		dlg.dispose();
	}

	private void jCbxSysEvent_actionPerformed(ActionEvent e) {
		jBSysEvent.setEnabled(isSysEventNotificationEnabled());
	}

	private void jCbxAuthFailure_actionPerformed(ActionEvent e) {
		jBAuthFailure.setEnabled(isAuthenticationFailureNotificationEnabled());
	}

	/**
	 * On confirmation the field list is cleared and refilled in place, and the all-domains flag
	 * takes getSelection's return value; on cancel both are left as they were.
	 */
	private void jBAuthFailure_actionPerformed(ActionEvent e) {
		DomainSelectionDlg dlg = new DomainSelectionDlg(Manager.frame, MessageResources.getInstance().getString("com.ralrora.scm.console.ui.admin.dlg.admindialog", "SysAdminPropertiesEmailNotificationPanel.selectDomainTitle"), true);

		dlg.init(listAuthenticationFailureNotification, isLoginNotificationMonitorAllDomains);

		dlg.setVisible(true);

		if (!dlg.isOk()) {
			return;
		}

		listAuthenticationFailureNotification.clear();
		isLoginNotificationMonitorAllDomains = dlg.getSelection(listAuthenticationFailureNotification);

		System.out.println("*** all domains=" + isLoginNotificationMonitorAllDomains);
		if (!isLoginNotificationMonitorAllDomains) {
			for (int i = 0; i < listAuthenticationFailureNotification.size(); ++i) {
				System.out.println("*** domain #" + i + ", " + listAuthenticationFailureNotification.get(i).toString());
			}
		}
	}

	private void jBSysEvent_actionPerformed(ActionEvent e) {
		SysEventDlg dlg = new SysEventDlg(Manager.frame, MessageResources.getInstance().getString("com.ralrora.scm.console.ui.admin.dlg.admindialog", "SysAdminPropertiesEmailNotificationPanel.selectSystemEventsTitle"), true);
		
		dlg.init(listSysEventNotification);

		dlg.setVisible(true);

		// A cancelled dialog leaves the event string untouched. Otherwise the string is replaced
		// whole, for example by an empty string when no box is ticked.
		if (dlg.isCancelled()) {
			return;
		}

		listSysEventNotification = dlg.getSelection();
		System.out.println("*** events=" + listSysEventNotification);
	}
}
