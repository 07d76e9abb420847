/*
 * Builds the export dialog for Mac packages on top of ExportPackageDlg. It fills the inherited
 * detail panel with a top panel for the target directory, an upgrade-settings panel, a
 * group-membership panel and the status panel. The managed and unmanaged radio buttons drive
 * exportTypeChanged, which enables or clears the group tree and recomputes the package size.
 * Before export, isValidate runs the superclass checks and then requires at least one group when
 * managed export is chosen. getExportPackageSettings then gathers the directory, groups, content
 * option, both radio-derived flags and the upgrade panel's keep-old-settings choice into one
 * ExportPackageSettings.
 */
package com.ralrora.scm.console.ui.client.dlg;

import com.syveza.ajaxswing.AjaxSwingManager;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.logicobject.CurrentPackageObject;
import com.ralrora.scm.console.ui.client.ExportPackageSettings;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.util.Utility;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class ExportMacPackageDlg extends ExportPackageDlg implements
		PropertyChangeListener {
	private static final long serialVersionUID = 1L;

	private static final MessageResources MRS = MessageResources
			.getInstance();

	private PackageContentPanel contentSelectionPanel;
	/**
	 * Created in getMainPane and read in getExportPackageSettings, so settings must not be
	 * requested before the main pane is built.
	 */
	private UpgradeSettingsPanelMac UpgradeSettingsPanel;

	/**
	 * Constructor.
	 * 
	 * @param cpo
	 *            CurrentPackageObject
	 * @param title
	 *            String
	 * @param modal
	 *            boolean
	 * @throws Exception
	 */
	public ExportMacPackageDlg(CurrentPackageObject cpo, String title,
			boolean modal) throws Exception {
		super(cpo, title, modal);
	}

	/**
	 * Places the detail pane in the center and the inherited button panel at the bottom, then
	 * packs so the window takes its preferred size from those panels.
	 */
	protected void jbInit() {
		getContentPane().setLayout(new BorderLayout());

		getContentPane().add(getMainPane(), BorderLayout.CENTER);

		getContentPane().add(getButtonPanel(), BorderLayout.SOUTH);

		pack();
	}

	/**
	 * Row 0 spans all three columns for the top panel. The security panel sits at column 1, rows 1
	 * to 3, with weight 4 so it takes most of the extra space, and the status panel spans row 4.
	 */
	private JPanel getMainPane() {
		jDetailPanel.setBorder(BorderFactory.createEmptyBorder(0, 15, 0, 15));

		jDetailPanel
				.add(getTopPanel(), new GridBagConstraints(0, 0, 3, 1, 1.0,
						1.0, GridBagConstraints.CENTER,
						GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 40),
						0, 0));
		
		UpgradeSettingsPanel = new UpgradeSettingsPanelMac(isCurrentVersionGreaterOrEqual("12.1.3.0"), true);
		jDetailPanel.add(UpgradeSettingsPanel,
		   new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
		     GridBagConstraints.CENTER,
		     GridBagConstraints.BOTH, new Insets(2, 0, 0, 0), 0,
		     0));
		jDetailPanel.add(getSecurityPanel(), new GridBagConstraints(1, 1, 2, 3,
				4.0, 4.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(2, 0, 0, 0), 0, 0));
		jDetailPanel
				.add(getStatusPanel(), new GridBagConstraints(0, 4, 3, 1, 1.0,
						1.0, GridBagConstraints.CENTER,
						GridBagConstraints.HORIZONTAL,
						new Insets(2, 0, 5, 0), 0, 0));

		return jDetailPanel;
	}
	
 /**
  * 
  * @param supportedVersion
  * @return false if current version < supportedVersion, otherwise return true
  */
	private boolean isCurrentVersionGreaterOrEqual(String supportedVersion) {
	 boolean result = true;
	 // The package version is read as the value at index 3 of the current package object.
	 String version = (String) currentPackageObj.getValueAt(3);
	 
	 try {
    if (version != null && version.length() > 0
      && supportedVersion != null && supportedVersion.length() > 0) {
     if (Utility.compareVersion(version, supportedVersion) < 0) {
      result = false;
     }
    }
   } catch (Exception e) {
    // A comparison failure is only printed to standard output and leaves the result at true.
    System.out
      .println("Exception parsing version in the Mac package: "
        + version);
    System.out
      .println("Verifying version in the Mac package against version: "
        + supportedVersion);
   }
	 return result;
	}
	
	
	/**
	 * Keeps the created panel in contentSelectionPanel; each call builds a new one and replaces
	 * the stored reference.
	 */
	protected JPanel getContentsSelectionPanel() {
		contentSelectionPanel = new PackageContentPanel(
				0,
				"SelectContentDialog.borderTitleMac", this);
		return contentSelectionPanel;
	}

	/**
	 * Get the top panel.
	 * 
	 * @return JPanel
	 */
	protected JPanel getTopPanel() {
		// Built once; later calls return the cached panel, so the browse listener is registered
		// only one time.
		if (topPanel == null) {
			topPanel = new JPanel(new GridBagLayout());

			jTADesc.setText(getString("ExportMacPackageDlg.exportedMacPackageCanBeUsedToMsg"));

			// Under AjaxSwing the description, directory label, field and browse button are not
			// added, leaving this panel empty.
			if (!AjaxSwingManager.isAjaxSwingRunning()) {
				// Replaces the directory field's document with a RestrictedPlainDocument
				// constructed with 260.
				RestrictedPlainDocument doc = new RestrictedPlainDocument(260);
				jTFDirectory.setDocument(doc);

				// Fit those JComponent those size may vary due to localization.
				UIUtilities.fitJComponent(new JButton[] { jBBrowse, jBContents });

			
				topPanel.add(jTADesc, new GridBagConstraints(0, 0, 3, 1, 1.0,
						0.0, GridBagConstraints.CENTER,
						GridBagConstraints.HORIZONTAL, new Insets(5, 0, 10, 0), 0, 0));
				topPanel.add(jLDirectory, new GridBagConstraints(0, 1, 1, 1,
						0.0, 0.0, GridBagConstraints.WEST,
						GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
				topPanel.add(jTFDirectory, new GridBagConstraints(1, 1, 1, 1,
						1.0, 0.0, GridBagConstraints.CENTER,
						GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0),
						0, 0));
				topPanel.add(jBBrowse, new GridBagConstraints(2, 1, 1, 1, 0.0,
						0.0, GridBagConstraints.EAST,
						GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
			}

			jBBrowse.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					btnBrowseActionPerformed(e);
				}
			});

			// When the package type equals 151 the content-selection label and button are hidden;
			// for any other type they are shown.
			boolean isSNAC = currentPackageObj.getPackageType() == 151;
			selectContentsLbl.setVisible(!isSNAC);
			jBContents.setVisible(!isSNAC);
		}

		return topPanel;
	}

	protected JPanel getSecurityPanel() {
		if (securityPanel == null) {
			securityPanel = new JPanel(new GridBagLayout());
			securityPanel.setBorder(BorderFactory
					.createTitledBorder(BorderFactory
							.createTitledBorder(getString("ExportMacPackageDlg.groupMembership"))));

			// Runs before the listeners are attached so the group tree's enabled state matches the
			// radio buttons' initial selection.
			exportTypeChanged();

			// The group makes the two radio buttons mutually exclusive, so isManaged is false only
			// when unmanaged is chosen.
			ButtonGroup group = new ButtonGroup();
			group.add(jRBUnManaged);
			group.add(jRBManaged);

			securityPanel.add(jRBManaged, new GridBagConstraints(0, 0, 3, 1,
					0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(0, 20, 0, 0), 0, 0));
			securityPanel.add(jRBUnManaged, new GridBagConstraints(0, 1, 3, 1,
					0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(0, 20, 0, 0), 0, 0));

			jSPGroupTree.setPreferredSize(new Dimension(300, jSPGroupTree
					.getPreferredSize().height));
			securityPanel.add(jSPGroupTree, new GridBagConstraints(0, 2, 3, 1,
					1.0, 1.0, GridBagConstraints.CENTER,
					GridBagConstraints.BOTH, new Insets(0, 20, 0, 0), 0, 0));

			jRBUnManaged.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					exportTypeChanged();
				}
			});

			jRBManaged.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					exportTypeChanged();
				}
			});
		}

		return securityPanel;
	}

	/**
	 * Disabling first deselects every group in the tree, so an unmanaged export carries no
	 * leftover selection; in both cases the package size is recalculated afterwards.
	 */
	private void enableGroupTree(boolean isEnable) {
		if (!isEnable) {
			groupTree.setSelectedAll(false, true);
		}
		groupTree.setEnabled(isEnable);
		calculatePackageSize();
	}

	/**
	 * @return boolean true if export to managed group otherwise unmanaged
	 */
	public boolean isExportToGroups() {
		// Reads the same radio button as isManaged, so both methods always return the same value.
		return jRBManaged.isSelected();
	}

	private String getString(String key) {
		return MRS.getString(
				"com.ralrora.scm.console.ui.client.dlg.clientdialog", key);
	}

	public ExportPackageSettings getExportPackageSettings()
			throws ConsoleException {
		String exportDir = getExportDirectory();
		ArrayList<String> listGroups = getSelectedGroups();
		boolean isManaged = isManaged();
		boolean isExportGroupPolicy = isExportToGroups();
		return new ExportPackageSettings(currentPackageObj
				.getSoftwarePackageObject(), exportDir, listGroups,
				super.getPackageContentOption(), isManaged, isExportGroupPolicy,
				UpgradeSettingsPanel.isMaintainOldSettings());
	}

	/**
	 * Content option 1 uses the software package size without definitions; any other option uses
	 * the full size of the current package.
	 */
	protected long calculateOnePackageSize() {
		long sizeToConsider = currentPackageObj.getSize();
		if (1 == getPackageContentOption()) {
			sizeToConsider = currentPackageObj
					.getSoftwarePackageObject().getPkgSizeWithoutDefs();
		}
		return sizeToConsider;
	}

	public boolean isManaged() {
		return jRBManaged.isSelected();
	}

	protected void exportTypeChanged() {
		enableGroupTree(isManaged());
	}

	protected boolean isValidate() {
		if (!super.isValidate()) {
			return false;
		}

		ArrayList<String> list = getSelectedGroups();
		// With managed export chosen, a null or empty group list shows an error dialog and blocks
		// the export.
		if (isExportToGroups() && (list == null || list.size() < 1)) {
			JOptionPane
					.showMessageDialog(
							this,
							MessageResources
									.getInstance()
									.getString(
											"com.ralrora.scm.console.ui.client.dlg.clientdialog",
											"ExportPackageDlg.selectAtLeastOneGroupMsg"),
							MessageResources
									.getInstance()
									.getString(
											"com.ralrora.scm.console.ui.client.dlg.clientdialog",
											"ExportPackageDlg.error"),
							JOptionPane.ERROR_MESSAGE);
			return false;
		}

		return true;
	}

}
