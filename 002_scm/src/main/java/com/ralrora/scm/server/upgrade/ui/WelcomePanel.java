/*
 * Welcome page that states which server version the upgrade starts from and can require an extra
 * warning checkbox to be ticked before Next is enabled. jbInit builds the layout and text once,
 * from ScmProperties' server version. setIsSpm51Mr7 shows or hides the warning and sets
 * MainFrame's Next button to match, and the checkbox listener keeps Next in step with the tick
 * afterwards. validateStage needs MainFrame to know the from-version. saveStage, when no migration
 * is running, loads datasource properties and records in MainFrame's config whether the server
 * certificate is trusted.
 */
package com.ralrora.scm.server.upgrade.ui;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UIFontUtilities;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.db.util.DbUtil;
import com.ralrora.scm.server.db.util2.SQLExpressDbHelper;
import com.ralrora.scm.server.upgrade.Upgrade;
import com.ralrora.scm.server.util.ScmProperties;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.MessageFormat;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.BevelBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class WelcomePanel extends AbstractUpgradeWizardPane {
	private static final long serialVersionUID = 1L;
	private static final String MR7_OPTION = MessageResources.getInstance()
			.getString("com.ralrora.scm.server.upgrade.upgrade", "WelcomePanel.mr7Option");
	private static final String MR7_OPTION_CHKBOX = "<html>"
			+ MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade",
					"WelcomePanel.mr7OptionChkbox")
			+ "</html>";
	private static final String DEFAULT_WELCOME_TEXT = MessageResources.getInstance()
			.getString("com.ralrora.scm.server.upgrade.upgrade", "WelcomePanel.lbWelcometotheServerUpgradeWizard");
	private JTextArea lbWelcome;
	private SUpgradeTextArea txtAreaHelpsYou = new SUpgradeTextArea(this,
			MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade",
					"WelcomePanel.lbThisWizardHelpsYou"));
	private SUpgradeTextArea txtAreaUpgradeFrom = new SUpgradeTextArea(this);
	private SUpgradeTextArea txtAreaWarningSpm51Mr7 = new SUpgradeTextArea(this, MR7_OPTION);
	private JCheckBox chkBoxWarningSpm51Mr7 = new JCheckBox(MR7_OPTION_CHKBOX);
	private JPanel jPanel1 = new JPanel();
	private MainFrame mainFrame = null;

	/**
	 * Any exception from jbInit is only printed, which can leave the panel partly built.
	 */
	public WelcomePanel(MainFrame mainFrame) {
		try {
			this.mainFrame = mainFrame;
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception {
		setLayout(new GridBagLayout());
		// The title is a plain text area styled as a heading, so long text wraps instead of being
		// cut off.
		this.lbWelcome = getTextArea(DEFAULT_WELCOME_TEXT);
		this.lbWelcome.setBackground(getBackground());
		this.lbWelcome.setFont(UIFontUtilities.TITLE_FONT);

		add(this.lbWelcome, new GridBagConstraints(0, 0, 1, 1, 1.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 20, 10, 20), 0, 0));
		add(this.jPanel1, new GridBagConstraints(0, 1, 1, 1, 1.0D, 1.0D, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 20, 10, 20), 0, 0));

		this.jPanel1.setLayout(new GridBagLayout());
		this.jPanel1.setBorder(BorderFactory.createEtchedBorder());

		String dbVersion = ScmProperties.getServerVersion();
		// With no stored version, the localized "not available" text is used as the version to
		// display.
		if (dbVersion == null) {
			dbVersion = MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade",
					"MainFrame.dbVersionNotAvailable");
		}
		// Any value that begins with "5.1" is shown as just "5.1".
		dbVersion = dbVersion.startsWith("5.1") ? "5.1" : dbVersion;
		// A version that contains "9.0.2." gets the fixed embedded-server text instead of the
		// formatted version message.
		if (dbVersion.contains("9.0.2.")) {
			this.txtAreaUpgradeFrom.setText(MessageResources.getInstance()
					.getString("com.ralrora.scm.server.upgrade.upgrade", "WelcomePanel.lbUpgradeEmbeddedServer"));
		} else {
			this.txtAreaUpgradeFrom
					.setText(MessageFormat.format(MessageResources.getInstance()
							.getString("com.ralrora.scm.server.upgrade.upgrade", "WelcomePanel.lbUpgradeServerFrom"),
							new Object[] { dbVersion }));
		}

		this.jPanel1.add(this.txtAreaHelpsYou,
				new GridBagConstraints(0, 1, 1, 1, 1.0D, 0.0D, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10, 5, 5, 10), 0, 0));
		this.jPanel1.add(this.txtAreaUpgradeFrom,
				new GridBagConstraints(0, 2, 1, 1, 1.0D, 1.0D, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 15, 5, 10), 0, 0));
		this.jPanel1.add(this.txtAreaWarningSpm51Mr7,
				new GridBagConstraints(0, 3, 1, 1, 1.0D, 1.0D, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 15, 5, 10), 0, 0));
		this.jPanel1.add(this.chkBoxWarningSpm51Mr7,
				new GridBagConstraints(0, 4, 1, 1, 1.0D, 1.0D, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 15, 5, 10), 0, 0));

		this.chkBoxWarningSpm51Mr7.setBorder(new BevelBorder(BevelBorder.LOWERED));
		// Next is enabled only while the box is ticked.
		this.chkBoxWarningSpm51Mr7.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				mainFrame.enableNextButton(chkBoxWarningSpm51Mr7.isSelected());
			}
		});
	}

	/**
	 * Builds a wrapping, read-only, transparent, non-focusable text area that acts as a multi-line
	 * label.
	 */
	private JTextArea getTextArea(String text) {
		JTextArea desc = new JTextArea(text);
		desc.setFocusable(false);
		desc.setWrapStyleWord(true);
		desc.setLineWrap(true);
		desc.setOpaque(false);
		desc.setEditable(false);
		return desc;
	}

	@Override
	public int getCurrentStage() {
		return 1;
	}

	@Override
	public final void setNextStage(int nextStage) {
		super.setNextStage(nextStage);
		// For next stage 6 only, a footer is added at row 5 below the content panel.
		if (nextStage == 6) {
			ReadOnlyTextArea footer = new ReadOnlyTextArea(this);
			footer.setText(MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade",
					"WelcomePanel.footer"));
			add(footer, new GridBagConstraints(0, 5, 1, 1, 1.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 20, 5, 10), 0, 0));
		}
	}

	public void setIsSpm51Mr7(boolean isSpm51Mr7) {
		if (!isSpm51Mr7) {
			this.txtAreaWarningSpm51Mr7.setVisible(false);
			this.chkBoxWarningSpm51Mr7.setVisible(false);
			mainFrame.enableNextButton(true);
		} else {
			this.txtAreaWarningSpm51Mr7.setVisible(true);
			this.chkBoxWarningSpm51Mr7.setVisible(true);
			// The box is cleared before Next is disabled, so Next ends up disabled even if
			// clearing the box triggers the listener; the user must tick the box to go on.
			this.chkBoxWarningSpm51Mr7.setSelected(false);
			mainFrame.enableNextButton(false);
		}
	}

	@Override
	public boolean validateStage() {
		// check the db version
		if (mainFrame.getFromVersion() == null) {
			System.out.println("Failed to get the server version from the database. ");
			JOptionPane.showMessageDialog(mainFrame, MessageResources.getInstance()
					.getString("com.ralrora.scm.server.upgrade.upgrade", "MainFrame.dbNotAvailable"),
					MessageResources.getInstance()
							.getString("com.ralrora.scm.server.upgrade.upgrade", "MainFrame.titleError"),
					JOptionPane.ERROR_MESSAGE);
			return false;
		}
		return true;
	}

	@Override
	public void saveStage() {
		// The certificate check is skipped completely while a migration is in progress.
		if (!SQLExpressDbHelper.isInMigrationProcess()) {
			Properties dbProp = new Properties();
			// When loading the properties fails, it is only logged and the check still runs with
			// whatever dbProp holds.
			if (!DatabaseUtilities.initDataSource(Upgrade.getServerHome(), dbProp, false, true, false)) {
				System.out.println("saveStage->failed to get datasource properties");
			}
			int ret = 0;
			// Repeat the server certificate check while it returns 0
			do {
				// The call is repeated until it returns a nonzero value.
				ret = DbUtil.checkTrustServerCert(dbProp);
			} while (ret == 0);
			// A result of 2 marks the certificate as trusted and any other nonzero result marks it
			// as untrusted, so 0, 0, 2 gives true and 1 gives false.
			mainFrame.getConfigData().setTrustServerCert(ret == 2);
		}
	}

	/**
	 * Read-only text area that wraps at word boundaries and copies the parent's background and the
	 * default JLabel font, so it reads like a label.
	 */
	public static class SUpgradeTextArea extends JTextArea {
		private static final long serialVersionUID = 1L;

		public SUpgradeTextArea(JComponent parent, String string) {
			super(string);
			setLineWrap(true);
			setEditable(false);
			setWrapStyleWord(true);
			setBackground(parent.getBackground());
			setFont(new JLabel().getFont());
		}

		public SUpgradeTextArea(JComponent parent) {
			this(parent, null);
		}

		@Override
		public void setText(String string) {
			super.setText(string);
		}
	}
}
