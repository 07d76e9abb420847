/*
 * Keeps one shared, eagerly built modal dialog that wraps a RebootOptionsPanel and hands back the
 * RebootOptions read from it. getRebootOptionsFromDialog loads any earlier result into the panel,
 * shows the dialog and then returns the stored options. getRebootOptions reads the panel without
 * showing anything. mRebootOptions is the state both methods share, and only commit assigns it.
 */
package com.ralrora.scm.console.ui.client.dlg;

import com.ralrora.scm.common.configobject.schema.RebootOptions;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.ui.policy.dialog.RebootOptionsPanel;
import com.ralrora.scm.console.ui.util.DialogBase;

import java.awt.BorderLayout;
import java.awt.Container;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Dialog for selecting restart options
 */
public class SMRRebootSelectDlg extends DialogBase {
	private static final long serialVersionUID = 1L;
	// Main content pane
	private JPanel cntPane = new JPanel();

	// Components
	private RebootOptionsPanel mRebootOptionsPanel = new RebootOptionsPanel(3);

	// variable for returned results
	private RebootOptions mRebootOptions;

	/**
	 * Built during class initialization, so its owner is whatever Manager.frame holds when this
	 * class is first used.
	 */
	private static SMRRebootSelectDlg dlg = new SMRRebootSelectDlg(
			Manager.frame,
			MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.client.dlg.clientdialog",
					"RebootSelectDlg.selectRebootOptionsDlgTitle"),
			true);

	/**
	 * Constructor
	 *
	 * @param frame
	 *            owner frame
	 * @param title
	 *            Title
	 * @param modal
	 *            modal or not
	 */
	private SMRRebootSelectDlg(JFrame frame, String title, boolean modal) {
		super(frame, title, modal);
		init();
	}

	public static SMRRebootSelectDlg getInstance() {
		return dlg;
	}

	/**
	 * Perform commit operations on data in panels
	 */
	protected void commit() {
		// Whatever saveSettings returns replaces the earlier result, including null.
		mRebootOptions = mRebootOptionsPanel.saveSettings(null);
	}

	/**
	 * Initialization
	 */
	protected void init() {
		Container ct = getContentPane();
		ct.setLayout(new BorderLayout());

		JPanel selectPanel = new JPanel();
		selectPanel.setLayout(new BorderLayout());
		selectPanel.add(mRebootOptionsPanel, BorderLayout.CENTER);

		ct.add(selectPanel, BorderLayout.CENTER);
		ct.add(getButtonPanel(), BorderLayout.SOUTH);

		pack();

		UiUtilities.centerComponent(this);
	}

	@Override
	public String getContentSensitiveHelpToken() {
		return "sesm_computersnusers_policies_restart_settings";
	}

	/**
	 * Shows the dialog and returns the current RebootOptions.
	 *
	 * @return RebootOptions
	 */
	public RebootOptions getRebootOptionsFromDialog() {
		// Reloading the last result makes each reopening start from the options chosen before; on
		// first use, commit instead captures the panel's starting values.
		if (mRebootOptions != null) {
			mRebootOptionsPanel.updateSettings(mRebootOptions);
		} else
			commit();

		// Shows the shared instance; setVisible on a modal dialog blocks until it closes, and the
		// field is then returned as it stands.
		dlg.setVisible(true);
		return mRebootOptions;
	}

	public RebootOptions getRebootOptions() {
		// Reads the panel lazily on the first call, so a caller gets options even if the dialog
		// was never shown.
		if (mRebootOptions == null)
			commit();
		return mRebootOptions;
	}
}
