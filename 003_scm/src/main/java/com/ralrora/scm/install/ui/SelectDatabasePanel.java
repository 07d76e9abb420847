/*
 * A Swing wizard page where the user picks the embedded database or SQL Server and, for a new
 * site, two database maintenance options. The constructor lays out the components and then sets
 * the default selections and listeners. Switching the radio buttons resets both maintenance
 * checkboxes through enableDBMaintenanceTaskOptions. When the wizard moves on, getNextStage picks
 * the next stage number from the selection and site mode, and saveStage writes the choice into the
 * main frame's SCAConfig. reloadData restores or resets the selection from recovery data or the
 * installed server, and locks the buttons when reconfiguring a non-SB product.
 */
package com.ralrora.scm.install.ui;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.install.Main;
import com.ralrora.scm.install.autoconfig.SCAConfig;
import com.ralrora.scm.install.util.ConfigUtil;
import com.ralrora.scm.install.util.DataReloadListener;
import com.ralrora.scm.server.util.RecoveryData;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;

public class SelectDatabasePanel extends JPanel implements WizardInterface, DataReloadListener {
	private static final long serialVersionUID = 1L;
	private ReadOnlyTextArea descriptionLabel;
	private ReadOnlyTextArea descriptionEmbedded;
	private ReadOnlyTextArea sqlServerDescription;
	/**
	 * Starts ticked and follows the embedded button through enableDBMaintenanceTaskOptions;
	 * saveStage copies its state into the configuration for new or added sites.
	 */
	private JCheckBox rebuldIndexSetting = new JCheckBox(
			MessageResources.getInstance().getString("com.ralrora.scm.install.install",
					"SelectDatabasePanel.rebuildDatabaseIndex"));
	private JCheckBox truncateSetting = new JCheckBox(MessageResources.getInstance().getString(
			"com.ralrora.scm.install.install", "SelectDatabasePanel.truncateDatabaseSetting"));
	private JRadioButton sqlRBtn = new JRadioButton(MessageResources.getInstance().getString(
			"com.ralrora.scm.install.install", "SelectDatabasePanel.rbtnMSSQLServer"));
	private JRadioButton oracleRBtn = new JRadioButton(MessageResources.getInstance().getString(
			"com.ralrora.scm.install.install", "SelectDatabasePanel.rbtnOracle"));
	private JRadioButton embeddedRBtn = new JRadioButton(MessageResources.getInstance().getString(
			"com.ralrora.scm.install.install", "SelectDatabasePanel.rbtnEmbeddedDatabase"));
	/**
	 * Stage number the caller stores through setBackStage; getBackStage hands it back unchanged.
	 */
	private int stage;
	/**
	 * Set by getSelection to 8, 9, 10 or -1; setFocus focuses the SQL Server button only while
	 * this is 8.
	 */
	private int preFocus = 8;
	/**
	 * Starts true and is changed only by isValidated for an embedded new or added site, so
	 * otherwise it keeps its last value and still decides whether ports are saved.
	 */
	private boolean validated = true;
	private MainFrame mainFrame;

	public SelectDatabasePanel(MainFrame mainFrame) {
		this.mainFrame = mainFrame;
		initialize();
	}

	private void initialize() {
		initialUI();
		initialAction();
	}

	/**
	 * Stacks rows 0 to 5 in one column, with a left inset of 32 so each description sits indented
	 * under its radio button. The SQL Server rows appear only when the OS name is not Linux, and
	 * the maintenance panel only for a new site.
	 */
	private void initialUI() {
		// Set Database description text area
		this.descriptionLabel = new ReadOnlyTextArea(this);
		this.descriptionLabel.setText(MessageResources.getInstance().getString(
				"com.ralrora.scm.install.install", "SelectDatabasePanel.description"));

		// Set Embedded database description
		this.descriptionEmbedded = new ReadOnlyTextArea(this);
		this.descriptionEmbedded.setText(MessageResources.getInstance().getString(
				"com.ralrora.scm.install.install", "SelectDatabasePanel.EmbeddedDescription"));

		// Set sql server description text area
		this.sqlServerDescription = new ReadOnlyTextArea(this);
		this.sqlServerDescription.setText(MessageResources.getInstance().getString(
				"com.ralrora.scm.install.install", "SelectDatabasePanel.sqlServerDescription"));

		// Group the radio buttons and disable input methods on them
		ButtonGroup buttonGroup = new ButtonGroup();
		buttonGroup.add(this.embeddedRBtn);
		buttonGroup.add(this.sqlRBtn);
		this.embeddedRBtn.enableInputMethods(false);
		this.sqlRBtn.enableInputMethods(false);

		this.setLayout(new GridBagLayout());
		this.setBorder(BorderFactory.createEmptyBorder(20, 20, 10, 20));
		this.add(this.descriptionLabel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		this.add(this.embeddedRBtn, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
		this.add(this.descriptionEmbedded, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(3, 32, 0, 0), 0, 0));

		if (!"Linux".equalsIgnoreCase(MainFrame.OS_NAME)) {

			this.add(this.sqlRBtn, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));

			// Only one row gets weighty 1.0, pinning the content to the top. For a new site the
			// maintenance panel below takes the spare height; otherwise the SQL Server description
			// does.
			if (mainFrame.isNewSite()) {
				this.add(this.sqlServerDescription, new GridBagConstraints(0, 4, 1, 1, 1.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(3, 32, 0, 0), 0, 0));
			} else {
				this.add(this.sqlServerDescription, new GridBagConstraints(0, 4, 1, 1, 1.0, 1.0,
						GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(3, 32, 0, 0), 0, 0));
			}
		}

		if (mainFrame.isNewSite()) {
			this.add(getDatabaseMaintenanceSettingsPanel(), new GridBagConstraints(0, 5, 1, 1, 1.0, 1.0,
					GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));
		}
	}

	/**
	 * setSelected does not fire action events, so these defaults trigger no listener, and the
	 * listeners react only to user clicks.
	 */
	private void initialAction() {
		this.embeddedRBtn.setSelected(true);

		this.rebuldIndexSetting.setSelected(true);
		this.truncateSetting.setSelected(true);
		this.embeddedRBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				enableDBMaintenanceTaskOptions();
			}
		});
		this.sqlRBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				enableDBMaintenanceTaskOptions();
			}
		});
	}

	/**
	 * Ticks both options when embedded is chosen and clears them for SQL Server, overwriting any
	 * manual choice each time; the checkboxes stay enabled either way.
	 */
	private void enableDBMaintenanceTaskOptions() {
		boolean enable = this.embeddedRBtn.isSelected();
		this.truncateSetting.setSelected(enable);
		this.rebuldIndexSetting.setSelected(enable);
	}

	/**
	 * The heading label spans one column; the two descriptions and both checkboxes span two and
	 * are indented by 10.
	 */
	private JPanel getDatabaseMaintenanceSettingsPanel() {
		JLabel dbMaintainceSettingDesLabel = new JLabel(MessageResources.getInstance().getString(
				"com.ralrora.scm.install.install", "SelectDatabasePanel.databaseMaintenanceTaskSetting"));

		JTextArea dbMaintainceSettingDesTextArea1 = getDescriptionTextArea(MessageResources.getInstance().getString(
				"com.ralrora.scm.install.install", "SelectDatabasePanel.databaseMaintenanceTaskDesP1"));

		JTextArea dbMaintainceSettingDesTextArea2 = getDescriptionTextArea(MessageResources.getInstance().getString(
				"com.ralrora.scm.install.install", "SelectDatabasePanel.databaseMaintenanceTaskDesP2"));
		JPanel dbMaintainceSettingPanel = new JPanel(new GridBagLayout());
		int gridY = 0;
		dbMaintainceSettingPanel.add(dbMaintainceSettingDesLabel, new GridBagConstraints(0, gridY, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		gridY++;
		dbMaintainceSettingPanel
				.add(dbMaintainceSettingDesTextArea1, new GridBagConstraints(0, gridY, 2, 1, 1.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(3, 10, 0, 0), 0, 0));
		gridY++;
		dbMaintainceSettingPanel.add(dbMaintainceSettingDesTextArea2, new GridBagConstraints(0, gridY, 2, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(3, 10, 10, 0), 0, 0));
		gridY++;
		dbMaintainceSettingPanel.add(this.truncateSetting, new GridBagConstraints(0, gridY, 2, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 0), 0, 0));
		gridY++;
		dbMaintainceSettingPanel.add(this.rebuldIndexSetting, new GridBagConstraints(0, gridY, 2, 1, 1.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 0), 0, 0));

		return dbMaintainceSettingPanel;
	}

	/**
	 * Gives a label-like look: word-wrapped, read-only, unfocusable and transparent so the panel
	 * background shows through.
	 */
	private JTextArea getDescriptionTextArea(String text) {
		JTextArea area = new JTextArea(text);
		area.setFocusable(false);
		area.setWrapStyleWord(true);
		area.setLineWrap(true);
		area.setOpaque(false);
		area.setEditable(false);
		area.setBackground(null);
		return area;
	}

	@Override
	public int getCurrentStage() {
		return 7;
	}

	@Override
	public int getBackStage() {
		return this.stage;
	}

	@Override
	public void setBackStage(int stage) {
		this.stage = stage;
	}

	/**
	 * Starts at 6 and changes only in these cases. Embedded on a new site gives 12 when nothing
	 * was imported and 10 when recovery data was imported, but only if isValidated passes;
	 * otherwise it stays 6. Embedded on an existing site gives 10. SQL Server gives 8 when
	 * reconfiguring, else 6. isValidated may save ports as a side effect.
	 */
	@Override
	public int getNextStage() {
		int stage = 6;
		if (this.embeddedRBtn.isSelected()) {

			if (this.mainFrame.isNewSite()) {
				if (!MainFrame.getRecoveryData().isImported()) {
					if (isValidated()) {
						stage = 12;
					}
				} else {
					if (isValidated()){
						stage = 10;
					}
				}
			} else {
				stage = 10;
			}
		} else if (this.sqlRBtn.isSelected()) {
			if (this.mainFrame.isReconfig()) {
				stage = 8;
			} else {
				stage = 6;
			}
		}
		// Runs on every path, even when validation failed, so the configuration always records the
		// current choice.
		saveStage();
		return stage;
	}

	/**
	 * Embedded maps to option 0 and sets the database name as well; any other state maps to 1. The
	 * maintenance flags are written only for new or added sites.
	 */
	private void saveStage() {
		System.out.println("Saving SelectDB panel data...");
		SCAConfig config = this.mainFrame.getConfiguration();
		
		if (this.embeddedRBtn.isSelected()) {
			config.setDBOption(0);
			this.mainFrame.setDatabaseName("sem5");
			System.out.println("Default option selected...");
		} else {
			config.setDBOption(1);
			System.out.println("Advanced option selected...");
		}

		if (this.mainFrame.isNewSite() || this.mainFrame.isAddSite()) {
			config.setDbIndexRebuiltable(isDBIndexRebuiltable());
			config.setDbTransTruncatable(isDBTransTruncatable());
		}
	}

	/**
	 * Returns true when there is no configuration, without touching the flag. The 2638 default is
	 * always replaced by the configured port, and parseInt throws NumberFormatException for a
	 * non-numeric value.
	 */
	public boolean isValidated() {
		
		int port = 2638;
		SCAConfig config = this.mainFrame.getConfiguration();
		if (config == null) {
			return true;
		}
		
		port = Integer.parseInt(config.getDBParameters().getDBServerPort());			

		Hashtable<String, Integer> portList = new Hashtable<String, Integer>();
		portList.put("Embedded", port);

		// Only an embedded new or added site re-checks the port. On failure it sets error code
		// -1000, and other cases reuse the previous result.
		if (this.embeddedRBtn.isSelected()) {
			if (this.mainFrame.isNewSite() || this.mainFrame.isAddSite()) {

				if (!ConfigUtil.validatePorts(portList, this.mainFrame)) {
					this.validated = false;
					this.mainFrame.setErrorCode(-1000);
				} else {
					this.validated = true;
				}

			} 
		} 
	
		// A passing result saves the port under the same Embedded key and pushes it to the main
		// frame, so repeated calls repeat both steps.
		if (this.validated) {
			ConfigUtil.saveNewPorts(portList,  config);
			this.mainFrame.updateEmbeddedPort(portList.get("Embedded").toString());
	    }

		return this.validated;
	}

	/**
	 * Reads the last result without re-running the port check or saving anything.
	 */
	public boolean getValidatedFlag() {
		return this.validated;
	}

	/**
	 * Maps the selection to 8 for SQL Server, 9 for Oracle and 10 for embedded, or -1 when none is
	 * selected. It also records the value in preFocus.
	 */
	public int getSelection() {
		int iSelected = -1;

		if (this.sqlRBtn.isSelected()) {
			iSelected = 8;
		} else if (this.oracleRBtn.isSelected()) {
			iSelected = 9;
		} else if (this.embeddedRBtn.isSelected()) {
			iSelected = 10;
		}

		this.preFocus = iSelected;
		return iSelected;
	}

	public boolean isDBTransTruncatable() {
		return this.truncateSetting.isSelected();
	}

	public boolean isDBIndexRebuiltable() {
		return this.rebuldIndexSetting.isSelected();
	}

	@Override
	public void setFocus() {
		// Off a new site, focus moves only when the server is new or the driver differs from the
		// SQL Anywhere driver name, and then only to SQL Server if preFocus is 8. Otherwise no
		// focus is requested.
		if (!this.mainFrame.isNewSite() && (this.mainFrame.isNewServer() || !"sybase.jdbc4.sqlanywhere.IDriver".equals(Main.getDbDriver()))) {
			if (this.preFocus == 8)
				this.sqlRBtn.requestFocus();
		} else {
			this.embeddedRBtn.requestFocus();
		}
	}

	/**
	 * The database type is locked only when reconfiguring a product for which isSBProduct is
	 * false.
	 */
	private boolean shouldDisableDatabaseTypeChosen() {
		return  this.mainFrame.isReconfig() && (!MainFrame.isSBProduct());
	}

	@Override
	public void reloadData(WizardInterface source, DataReloadListener.ReloadOption option) {
		// Outside reconfiguration the recorded type is applied and both buttons are enabled. When
		// reconfiguring while locked it is applied and both are disabled. When reconfiguring while
		// unlocked the current selection is kept.
		if (option == DataReloadListener.ReloadOption.LOAD_FROM_RECOVERY_FILE) {
			RecoveryData rData = MainFrame.getRecoveryData();
			if (!this.mainFrame.isReconfig()) {
				if (rData.isEmbedded())
					this.embeddedRBtn.setSelected(true);
				else if (rData.isSQLServer()) {
					this.sqlRBtn.setSelected(true);
				}
				this.embeddedRBtn.setEnabled(true);
				this.sqlRBtn.setEnabled(true);
			} else { // when reconfiguring, the database type choice is
				// locked unless this is an SB product
				if (shouldDisableDatabaseTypeChosen()) {
					if (rData.isEmbedded())
						this.embeddedRBtn.setSelected(true);
					else if (rData.isSQLServer())
						this.sqlRBtn.setSelected(true);
					this.embeddedRBtn.setEnabled(false);
					this.sqlRBtn.setEnabled(false);
				}
			}
		} else if (option == DataReloadListener.ReloadOption.LOAD_DEFAULT) {
			// When locked, the type is read from the installed server's configuration. A value
			// other than Embedded or MSSQLServer, compared ignoring case, leaves the selection as
			// it was.
			if (shouldDisableDatabaseTypeChosen()) {
				if (ConfigUtil.getDatabaseType(Main.getServerHome()).equalsIgnoreCase("Embedded"))
					this.embeddedRBtn.setSelected(true);
				else if (ConfigUtil.getDatabaseType(Main.getServerHome()).equalsIgnoreCase("MSSQLServer"))
					this.sqlRBtn.setSelected(true);
				this.embeddedRBtn.setEnabled(false);
				this.sqlRBtn.setEnabled(false);
			} else {
				this.embeddedRBtn.setSelected(true);
				this.embeddedRBtn.setEnabled(true);
				this.sqlRBtn.setEnabled(true);
			}

		}
		// Needed because setSelected above fires no action events, so the checkboxes would
		// otherwise not match the restored selection.
		enableDBMaintenanceTaskOptions();
	}
	
	public boolean isEmbeddedRBtnEnabled(){
		return this.embeddedRBtn.isEnabled();
	}
	
	public boolean isEmbeddedRBtnSelected(){
		return this.embeddedRBtn.isSelected();
	}
	
	public boolean isSqlRBtnEnabled(){
		return this.sqlRBtn.isEnabled();
	}
	
	public boolean isSqlRBtnSelected(){
		return this.sqlRBtn.isSelected();
	}
}
