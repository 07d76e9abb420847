/*
 * Hosts a ConfigurePasswordRequirementsPanel in a dialog with OK, Cancel and Help buttons, built
 * through DialogBuilder. On OK the panel is validated, its data is saved with
 * updatePasswordSettingsData, and the dialog is disposed; Cancel only disposes it. isCancelled
 * stays true unless commit runs, so callers can read the outcome after the dialog closes.
 */
package com.ralrora.scm.console.ui.admin.dlg;

import com.ralrora.scm.common.ui.AjaxSwingCommonUtil;
import com.ralrora.scm.common.ui.CustomLookAndFeel;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.UIText;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class ConfigurePasswordRequirementsDlg extends DialogBase {

	private static final long serialVersionUID = 1L;
	private BorderLayout borderLayout = new BorderLayout();
	private ConfigurePasswordRequirementsPanel centerPanel = null;
	protected JButton okButton = new JButton(UIText.get(3584));
	private boolean isCancelled = true;

	/**
	 * @description Dialog Builder Class
	 */
	public static class DialogBuilder {

		private final JFrame frame;
		private final String title;
		private final boolean modal;

		public DialogBuilder(JFrame frame, String title, boolean modal) {
			this.frame = frame;
			this.title = title;
			this.modal = modal;
		}

		public ConfigurePasswordRequirementsDlg build() {
			return new ConfigurePasswordRequirementsDlg(this);
		}
	}

	/**
	 * Being private, this constructor can only be reached through DialogBuilder.build.
	 */
	private ConfigurePasswordRequirementsDlg(DialogBuilder builder) {
		super(builder.frame, builder.title, builder.modal);
		initialize();
	}


    public boolean isCancelled() {
		return isCancelled;
	}

    @Override
    public boolean isResizable() {
        return false;
    }

	@Override
	protected boolean ok() {
		// The panel is validated again here after super.ok; on failure, saving and dispose are
		// both skipped.
		if (super.ok()) {
			if (!centerPanel.isValidate())
				return false;

            centerPanel.updatePasswordSettingsData();
			dispose();
			return true;
		}
		return false;
	}

    @Override
	protected void cancel() {
		super.cancel();
		dispose();
	}

	@Override
	protected boolean isValidate() {
		// centerPanel is null until jbInit runs, and validation passes in that case.
		if (centerPanel != null) {
			return centerPanel.isValidate();
		}
		return true;
	}

	@Override
	protected void commit() {
		isCancelled = false;
	}

	@Override
	public String getContentSensitiveHelpToken() {
		return "sesm_admin_admin_dialog_admin_configure_password";
	}

	private void initialize() {
		jbInit();
        pack();
		Dimension size = getPreferredSize();
		// Widens the packed size by 20 percent: a preferred width of 400 becomes 480, and the
		// height is unchanged.
		setSize((int) (size.width * 1.20), size.height);

		// The window icon is set only when the web console is not running.
		AjaxSwingCommonUtil.executeIfWebConsoleIsNotRunning(() -> this.setIconImage(CustomLookAndFeel.TITLE_LOGO_IMAGE));
		UiUtilities.centerComponent(this);
    }

	private void jbInit() {
		centerPanel = new ConfigurePasswordRequirementsPanel();
		getContentPane().setLayout(borderLayout);
		this.getContentPane().add(centerPanel, BorderLayout.CENTER);
		this.getContentPane().add(getButtonPanel(), BorderLayout.SOUTH);
    }

	@Override
	protected JPanel getButtonPanel() {
		JPanel buttonPanel = new JPanel();
        List<JButton> buttonList = new ArrayList<>();
		buttonList.add(okButton);
        buttonList.add(jBCancel);
		buttonList.add(jBHelp);

		// Listeners are added on every call, so this method must run once; jbInit calls it a
		// single time.
		okButton.addActionListener(e -> ok());
		jBCancel.addActionListener(e -> cancel());
		jBHelp.addActionListener(e -> help());

        UIUtilities.layoutButtonPanel(buttonPanel, buttonList.toArray(new JButton[0]), 0, 4, true);
		okButton.setEnabled(isOkButtonActive());
		UiUtilities.setDefaultButton(this, okButton);

		return buttonPanel;
    }
}
