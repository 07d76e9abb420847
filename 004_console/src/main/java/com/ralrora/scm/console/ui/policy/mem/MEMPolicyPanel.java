/*
 * Builds the editor panel for the memory exploit policy: a header with a description, a lock box
 * and an enable checkbox, and a tab pane that holds the protection-techniques panel and the
 * application-rules panel. setValue loads a MemPolicyObject, fills the two boxes from option
 * values (falling back to defaults), sets enabled state and tooltips according to exclusive-edit
 * or cloud management, then passes the object to both sub-panels. updatePolicy writes the two
 * boxes back and asks both sub-panels to write theirs. The two sub-panels are created lazily and
 * linked to each other, and toggling the static enable checkbox enables or disables the technique
 * controls.
 */
package com.ralrora.scm.console.ui.policy.mem;

import com.ralrora.scm.common.configobject.schema.LuDownloadedContent;
import com.ralrora.scm.common.configobject.schema.MemPolicy;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.HtmlEnabledJLabel;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.help.HelpUtil;
import com.ralrora.scm.console.logicobject.MemPolicyObject;
import com.ralrora.scm.console.ui.policy.av.common.AvConstants;
import com.ralrora.scm.console.ui.policy.av.common.AvTemplatePane;
import com.ralrora.scm.console.ui.policy.ids.handler.IdsLuHandler;
import com.ralrora.scm.console.ui.policy.mem.logicobject.WinMemMetadataObject;
import com.ralrora.scm.console.ui.util.LockCheckBox;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.ui.util.Utilities;
import com.ralrora.scm.console.ui.util.VerticalFlowLayout;
import com.ralrora.scm.console.util.CloudUtil;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.ConsoleLogger;
import com.ralrora.scm.util.LoggerUtilities;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class MEMPolicyPanel extends JPanel implements ContentSensitiveHelpPage {

	private static final long serialVersionUID = 1L;

	/**
	 * Resolved once, at class load, from the mem resource bundle through getString.
	 */
	private static final String MEM_DESC = getString("MEMSettingsPanel.MEMDescription");
	private JTabbedPane tabbedPane;
	private MEMProtectionTechniques memProtectionTechniques;
	private transient MemPolicyObject memPolicyObject;
	private final LockCheckBox lockEnableMem = new LockCheckBox(Boolean.FALSE);
	/**
	 * Static, so every instance of the panel shares this one enable checkbox, and
	 * getEnableMemCheckBoxStatus can read it without an instance.
	 */
	private static final JCheckBox checkBox = new JCheckBox(getString("MEMSettingsPanel.checkbox.MEMEnable"));
	private MemApplicationRulesPanel memApplicationRulesPanel;

	// ItemListener for Enable Memlistener
	private transient ItemListener enableMemlistener = null;

	/**
	 * These initializers run before the constructor body, so the lazy getter here creates both the
	 * techniques panel and the rules panel. getTabbedPanel later adds these same instances, whose
	 * controls are cached in the next three fields.
	 */
	private MEMProtectionTechniques memProtTech = getProtectionTechniquesPanel();
	private JCheckBox globalMode = memProtTech.getGlobalAuditModeOverrideCheckBox();
	private JComboBox<String> proTechCombo = memProtTech.getTechniquesCombo();
	/**
	 * Read directly as a field of MEMProtectionTechniques rather than through a getter.
	 */
	private JComboBox<String> globalActnsCombo = memProtTech.globalActionsCombo;

	private String memExclusiveEditToolTipMsg = Utilities.getLocalizedString(
			"com.ralrora.scm.console.ui.policy.mem.mem", "MemApplicationRulesPanel.tooltip.isExclusiveEdit");
	private String memManagedByCloudToolTipMsg = Utilities.getLocalizedString(
			"com.ralrora.scm.console.ui.policy.mem.mem", "MemApplicationRulesPanel.tooltip.managedByCloud");

	public MEMPolicyPanel() {
		super();
		initialize();
	}

	/**
	 * Order matters: the header is added first, then the tab pane, and the listener is registered
	 * last.
	 */
	private void initialize() {
		setLayout(new VerticalFlowLayout(0, 0));
		add(getInnerPanel());
		add(getTabbedPanel(), "Center");
		initListeners();
	}

	/**
	 * The null check keeps one listener object per panel, which is then registered on the shared
	 * checkbox.
	 */
	private void initListeners() {

		// Listener for Enable Mem
		if (enableMemlistener == null) {
			enableMemlistener = new ItemListener() {
				public void itemStateChanged(ItemEvent event) {
					final JCheckBox checkB = (JCheckBox) event.getSource();
					final boolean selected = checkB.isSelected();

					// These locals shadow the cached fields but resolve to the same lazily created
					// instances.
					MEMProtectionTechniques memProtTech = MEMPolicyPanel.this.getProtectionTechniquesPanel();
					JCheckBox globalMode = memProtTech.getGlobalAuditModeOverrideCheckBox();
					JComboBox<String> proTechCombo = memProtTech.getTechniquesCombo();
					JComboBox<String> globalActnsCombo = memProtTech.globalActionsCombo;

					String memDisableToolTipMsg = Utilities.getLocalizedString(
							"com.ralrora.scm.console.ui.policy.mem.mem", "MemApplicationRulesPanel.tooltip.isMemDisabled");

					// Unchecking the box disables all three technique controls and gives each one
					// the disabled tooltip.
					if (!selected) {
						if (globalMode != null) {
							globalMode.setEnabled(false);
							globalMode.setToolTipText(memDisableToolTipMsg);
						}
						if (proTechCombo != null) {
							proTechCombo.setEnabled(false);
							proTechCombo.setToolTipText(memDisableToolTipMsg);
						}
						if (globalActnsCombo != null) {
							globalActnsCombo.setEnabled(false);
							globalActnsCombo.setToolTipText(memDisableToolTipMsg);
						}

					} else {

						if (globalMode != null) {
							globalMode.setEnabled(true);
							globalMode.setToolTipText("");
						}
						if (proTechCombo != null) {
							proTechCombo.setEnabled(true);
							proTechCombo.setToolTipText("");
						}
						// When enabling, the actions combo is re-enabled only if the global audit
						// mode override is unchecked. If the override is checked, the combo stays
						// disabled with a tooltip that explains why.
						if (globalActnsCombo != null) {
							if (!globalMode.isSelected()) {
								globalActnsCombo.setEnabled(true);
								globalActnsCombo.setToolTipText("");
							} else {
								globalActnsCombo.setEnabled(false);
								globalActnsCombo.setToolTipText(Utilities.getLocalizedString(
										"com.ralrora.scm.console.ui.policy.mem.mem",
										"MemApplicationRulesPanel.tooltip.isGlobalAuditModeActionAllowsEdit"));
							}
						}
					}

				}
			};
		}

		checkBox.addItemListener(enableMemlistener);

	}

	private JTabbedPane getTabbedPanel() {
		tabbedPane = new JTabbedPane();
		tabbedPane.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);

		// Tab order: protection techniques at index 0, application coverage at index 1.
		tabbedPane.addTab(getString("MemTechniquesPanel.memProtectionTechniques"), getProtectionTechniquesPanel());
		tabbedPane.addTab(getString("MemTechniquesPanel.memApplicationCoverage"), getMemApplicationRulesPanel());
		return tabbedPane;
	}

	/**
	 * Lazy: the first call creates the techniques panel around the rules panel and hands it back
	 * to the rules panel, so each holds a reference to the other. Later calls return the cached
	 * instance.
	 */
	private MEMProtectionTechniques getProtectionTechniquesPanel() {
		if (memProtectionTechniques == null) {
			memProtectionTechniques = new MEMProtectionTechniques(getMemApplicationRulesPanel());
			getMemApplicationRulesPanel().setMemProtectionTechniques(memProtectionTechniques);
		}
		return memProtectionTechniques;
	}

	private JPanel getInnerPanel() {
		String strMemHelpText = getString("MEMSettingsPanel.MEMHelpText");
		HtmlEnabledJLabel labelMemHelp = new HtmlEnabledJLabel(strMemHelpText, true);
		labelMemHelp.setIcon(ConsoleMain.whatsThisIcon);
		labelMemHelp.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent mouseEvent) {
				HelpUtil.showHelpOrErrDlg("sesm_policies_dialog_gem_settings_whatis_gem");
			}
		});

		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBorder(BorderFactory.createEmptyBorder(0, 10, 5, 0));

		// gridy counts rows; ++gridy below moves the lock and checkbox to row 1, under the
		// description in row 0.
		int gridy = 0;
		// row 1 : information about MEM plugin
		panel.add(new AvTemplatePane(getString("MEMSettingsPanel.title.MEMExploitProtection"), MEM_DESC, false),
				new GridBagConstraints(0, gridy, 5, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
						new Insets(0, 0, 0, 0), 0, 0));

		// row 2
		lockEnableMem.setSelectedIcon(AvConstants.lockIcon);
		panel.add(lockEnableMem, new GridBagConstraints(0, ++gridy, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(20, 0, 0, 0), 0, 0));
		panel.add(checkBox,
				new GridBagConstraints(1, gridy, 5, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(20, 0, 0, 0), 0, 0));

		// Shares the checkbox row and spans five columns, with a 350-pixel left inset that pushes
		// the label past the checkbox.
		panel.add(labelMemHelp,
				new GridBagConstraints(0, gridy, 5, 1, 0.0, 0.0, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.WEST,
						new Insets(20, 350, 0, 0), 0, 0));
		return panel;
	}

	private static String getString(String key) {
		return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.mem.mem", key);
	}

	private MemApplicationRulesPanel getMemApplicationRulesPanel() {
		if (memApplicationRulesPanel == null) {
			memApplicationRulesPanel = new MemApplicationRulesPanel();
			// The latest metadata content is fetched each time the rules tab is shown. A
			// ConsoleException is only logged and leaves the content null, so both a failed fetch
			// and absent content lead to the warning dialog.
			memApplicationRulesPanel.addComponentListener(new ComponentAdapter() {
				@Override
				public void componentShown(ComponentEvent event) {
					LuDownloadedContent sepmMedataContent = null;
					try {
						sepmMedataContent = IdsLuHandler.getLatestSepmMetadataContent();
					} catch (ConsoleException e) {
						ConsoleLogger.log(
								"MEMPolicyPanel>> getMemApplicationRulesPanel>Cannot retrieve the latest SEPM metadata content.");
					}

					// warn when no metadata content is available
					if (sepmMedataContent == null) {
						UIUtilities.showWarningDialog(Utilities.getLocalizedString(
								"com.ralrora.scm.console.ui.policy.mem.mem", "MemPolicyDialog.RulesListEmpty"));
					}
				}
			});
		}
		return memApplicationRulesPanel;
	}

	/**
	 * The lock and enable states are written only when a policy object with a non-null MemPolicy
	 * is loaded; the sub-panels are updated in every case.
	 */
	protected void updatePolicy() {
		if (memPolicyObject != null) {
			final MemPolicy memPolicy = memPolicyObject.getMemPolicy();
			if (memPolicy != null) {
				memPolicy.setOptLocked(lockEnableMem.isSelected());
				memPolicy.setOptEnableBasicProtection(checkBox.isSelected());
			}
		}
		getMemApplicationRulesPanel().updatePolicy();
		getProtectionTechniquesPanel().updatePolicy();
	}

	/**
	 * Refreshes the metadata and the latest content first. A ConsoleException from any step skips
	 * the remaining steps, is logged, shows a load-failure message, and opens the login panel when
	 * a relogin is needed.
	 */
	public void setValue(MemPolicyObject memPolicyObject) {

		try {

			WinMemMetadataObject.refreshNewInstance();
			IdsLuHandler.refreshLatestContent();

			this.memPolicyObject = memPolicyObject;
			// The argument must not be null: it is dereferenced here, and only ConsoleException is
			// caught.
			final MemPolicy memPolicy = memPolicyObject.getMemPolicy();

			// Baseline values of unlocked and enabled, which are kept when the MemPolicy is null.
			lockEnableMem.setSelected(false);
			checkBox.setSelected(true);

			if (memPolicy != null) {
				// The option value wins and the default is used only when the option is null; for
				// example, an option of null with a default of true leaves the box locked.
				Boolean locked = memPolicy.getOptLocked();
				if (locked == null) {
					locked = memPolicy.getDefLocked();
				}
				lockEnableMem.setSelected(locked);
				Boolean enabled = memPolicy.getOptEnableBasicProtection();
				if (enabled == null) {
					enabled = memPolicy.getDefEnableBasicProtection();
				}
				checkBox.setSelected(enabled);
			}

			// Exclusive edit takes priority over cloud management; in either case the controls are
			// disabled and only the tooltips explain why. An ordinary policy re-enables them.
			if (memPolicyObject.isExclusiveEdit()) {
				// Only the lock and enable boxes are disabled here; the technique controls receive
				// only the explanatory tooltip.
				lockEnableMem.setEnabled(false);
				checkBox.setEnabled(false);
				lockEnableMem.setToolTipText(null);
				checkBox.setToolTipText(memExclusiveEditToolTipMsg);

				globalMode.setToolTipText(memExclusiveEditToolTipMsg);
				if (proTechCombo != null) {
					proTechCombo.setToolTipText(memExclusiveEditToolTipMsg);
				}
				globalActnsCombo.setToolTipText(memExclusiveEditToolTipMsg);

			} else if (CloudUtil.isCloudMemPolicyInUse()) {
				lockEnableMem.setEnabled(false);
				checkBox.setEnabled(false);
				lockEnableMem.setToolTipText(null);
				checkBox.setToolTipText(memManagedByCloudToolTipMsg);

				globalMode.setToolTipText(memManagedByCloudToolTipMsg);
				if (proTechCombo != null) {
					proTechCombo.setToolTipText(memManagedByCloudToolTipMsg);
				}
				globalActnsCombo.setToolTipText(memManagedByCloudToolTipMsg);
			} else {
				lockEnableMem.setEnabled(true);
				checkBox.setEnabled(true);
				checkBox.setToolTipText(null);
			}

			// The sub-panels receive the object only after both boxes have been set.
			getMemApplicationRulesPanel().setObject(memPolicyObject);
			getProtectionTechniquesPanel().setObject(memPolicyObject);

		} catch (ConsoleException consoleException) {
			LoggerUtilities.logException(consoleException);
			JOptionPane.showMessageDialog(Manager.getFrame(), getString("MemPolicyDialog.Cannot_Load_Data"));
			if (consoleException.needRelogin())
				Manager.getFrame().showLoginPanel();
		}
	}

	@Override
	public String getContentSensitiveHelpToken() {
		// This token differs from the one the help label opens on click, which adds a _whatis_gem
		// suffix.
		return "sesm_policies_dialog_gem_settings";
	}

	/**
	 * Reads the shared static checkbox, so the result reflects the value last set through any
	 * instance.
	 */
	public static Boolean getEnableMemCheckBoxStatus() {
		return checkBox.isSelected();
	}
}
