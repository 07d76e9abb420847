/*
 * Wizard page for choosing client install features. setupPanel builds a features panel with
 * everything selected except the two snap-ins, valuesValid rejects a selection that the panel
 * reports as invalid, and setInstallFeatures stores the selection on a group wrapper. The features
 * panel is created only in setupPanel, so the other two methods need it to have run first.
 */
package com.ralrora.scm.install.ui.firstuse;

import com.ralrora.scm.common.ui.ClientInstallationSAVFeaturesPanel;
import com.ralrora.scm.install.util.ConfigUtil;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class SimplePoliciesPanel extends DefaultPoliciesPanel {
	private static final long serialVersionUID = 1L;

	private ClientInstallationSAVFeaturesPanel featuresPanel;

	public SimplePoliciesPanel(DMWizard wizard) {
		super(wizard);
	}

	private void setupDefaultFeatures() {
		featuresPanel = new ClientInstallationSAVFeaturesPanel(true);
		featuresPanel.setAllSelected();

		featuresPanel.setClientFeatureEnabled("OutlookSnapin", false);
		featuresPanel.setClientFeatureEnabled("NotesSnapin", false);
		// Wizard type 1 is the value that WizardTypePanel and WizardWelcomePanel set for the SAV
		// path.
		if (getWizard().getWizardType() == 1)
			featuresPanel.setEnableFW(false);
	}

	protected void setInstallFeatures(SemGroupWrapper sgw, AssignPoliciesPanel app)
	{
		// save runs before getObject, so what save commits is part of the features stored on sgw.
		featuresPanel.save();
		sgw.setFeatures(featuresPanel.getObject());
	}
	
	public boolean valuesValid()
	{
		if (!featuresPanel.isValidate()) {
			JOptionPane.showMessageDialog(getWizard(), ConfigUtil.getRes("selectOneFeature"),
				ConfigUtil.getRes("error"), JOptionPane.ERROR_MESSAGE);
			return false;
		}
		
		return true;
	}

	protected void setupPanel() {
		setupDefaultFeatures();

		setLayout(new BorderLayout());

		JPanel result = new JPanel(new BorderLayout());
		result.putClientProperty("cssClass", "smplePolicyPanelResult");
		// Installation type 0 shows only a label, but the features panel built above is still what
		// valuesValid and setInstallFeatures consult.
		if (getWizard().getInstallationType() != 0) {
			result.add(featuresPanel, BorderLayout.CENTER);
		} else {
			result.add(new JLabel(ConfigUtil.getRes("snacFeatures")), BorderLayout.CENTER);
		}

		setBorder(BorderFactory.createEmptyBorder(10, 20, 0, 20));
		add(ConfigUtil.getBigLabel(ConfigUtil.getRes("installFeaturesTitle")), BorderLayout.NORTH);
		add(result, BorderLayout.CENTER);		
	}

}
