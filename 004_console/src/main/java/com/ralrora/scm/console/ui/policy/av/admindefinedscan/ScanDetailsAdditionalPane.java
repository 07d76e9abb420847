/*
 * Binds one check box to whether an admin defined scan also looks for security risks. setObject
 * keeps the AdminDefinedScanDetails and fills the box from its optional value, or from its default
 * value when the optional one is null. save writes the box back as the optional value. The box is
 * disabled when the current privilege context makes shared policies read only. setObject has to
 * come before save, since scanDetails is null until then.
 */
package com.ralrora.scm.console.ui.policy.av.admindefinedscan;

import com.ralrora.scm.common.acl.AdminACLUtils;
import com.ralrora.scm.common.acl.PrivilegeContext;
import com.ralrora.scm.common.configobject.schema.AdminDefinedScanDetails;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.util.DataobjectManager;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/***********************************************************************************************************************
 * Additional options of an admin defined scan: whether the scan also looks for security risks.
 **********************************************************************************************************************/
public class ScanDetailsAdditionalPane extends JPanel {

	private static final long serialVersionUID = 1L;

	private JLabel additionLabel;

	private JCheckBox scanForSecurityRiskChk;

	/**
	 * save writes into this object directly.
	 */
	private AdminDefinedScanDetails scanDetails;

	/** ******************************************************************************************************************
	 * Entry point - Construct an initially empty ScanDetailsAdditionalPane.
	 *******************************************************************************************************************/
	public ScanDetailsAdditionalPane() {
		super();
		setupPanel();

	}
	
	private void setupPanel() {

		setupComponents();
		setLayout(new GridBagLayout());

		GridBagConstraints gbc = new GridBagConstraints();

		gbc.anchor = GridBagConstraints.LINE_START;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 0.0005;
		gbc.insets = new Insets(0, 0, 0, 0);
		gbc.gridx = 0;
		gbc.gridy = 0;
		add(additionLabel, gbc);

		// Same column, next row, so the check box sits below the label.
		gbc.gridx = 0;
		gbc.gridy = 1;
		add(scanForSecurityRiskChk, gbc);
	}
    
	private void setupComponents() {
		additionLabel = new JLabel( MessageResources.getInstance().getString( "com.ralrora.scm.console.ui.policy.av.ap.avap", "FileScanDetailsPane.label.additionalOptions"));
		scanForSecurityRiskChk = new JCheckBox( MessageResources.getInstance().getString( "com.ralrora.scm.console.ui.policy.av.ap.avap", "FileScanDetailsPane.checkbox.scanForSecurityRisk"));

	}

	/** ******************************************************************************************************************
	 * Disable the components when the shared policy is read only for the current administrator.
	 *******************************************************************************************************************/
	private void enableAppropriate() {

		PrivilegeContext context = DataobjectManager.getInstance().getCurrentPrivilegeContext();
		
		// Only the check box follows the read only state; the label stays enabled.
		boolean enabled = !AdminACLUtils.isSharedPolicyReadOnly(context)	;
	
		scanForSecurityRiskChk.setEnabled( enabled);
	}

	/** ******************************************************************************************************************
	 * Save the information from the panel into the data object.
	 *******************************************************************************************************************/
	public void save() {
		// An explicit value is always stored, so a setting that showed its default becomes
		// explicit once saved.
		scanDetails.setOptScanSecurityRisks(scanForSecurityRiskChk.isSelected());
	}

	private void updatePanel() {
		
		// Null means the option was never set; for example, optional null with a default of true
		// shows the box checked.
		if(scanDetails.getOptScanSecurityRisks()==null){
			scanForSecurityRiskChk.setSelected(scanDetails.getDefScanSecurityRisks().booleanValue());
		}
		else{
			scanForSecurityRiskChk.setSelected(scanDetails.getOptScanSecurityRisks().booleanValue());			
		}
		enableAppropriate();
	}

	/** ******************************************************************************************************************
	 * Use the data object to populate the panel.
	 *******************************************************************************************************************/
	public void setObject(AdminDefinedScanDetails scanDetails) {
		// The panel keeps this reference for later saves.
		this.scanDetails = scanDetails;
		updatePanel();
		enableAppropriate();	

	}
}
