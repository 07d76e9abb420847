/*
 * First wizard step for adding a policy. It lists the policy types that can still be added, shows
 * the selected type's description, and checks the choice before handing off to an
 * AddMorePolicy_LocationPanel. Two catalogs are built at construction, one regular and one
 * quarantine; each entry is a localized name, description and numeric type code. setObject picks
 * one catalog and filters it against the target object and the administrator's privileges.
 * Selection changes drive the attached WizardListener's Next-button state through isLicensed.
 * getNextPanel reuses one lazily created location panel and links it back to this panel.
 */
package com.ralrora.scm.console.ui.policy.dialog;

import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.console.handler.HTMLTemp.PolicyTemp;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.AppliedPolicyObject;
import com.ralrora.scm.console.logicobject.GroupPolicyObject;
import com.ralrora.scm.console.ui.policy.lu.LuUtility;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.ui.util.MultiLineMsgBox;
import com.ralrora.scm.console.util.CloudUtil;
import com.ralrora.scm.console.util.ConsoleException;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class AddMorePolicyFirstPanel extends JPanel implements WizardPanel {

	private static final long serialVersionUID = 1L;

	/**
	 * Localized names, descriptions and messages for this panel are all read from this bundle.
	 */
	private static final MessageResourcesFile MSGRES = new MessageResourcesFile("com.ralrora.scm.console.ui.policy.dialog.policydialog");
	
	/**
	 * Regular policy types offered when setObject is not in quarantine mode.
	 */
	private List<PolicyType> policyTypeList = new ArrayList<PolicyType>();
	/**
	 * Quarantine policy types; every code in this list requires a Host Integrity policy in
	 * getNextPanel.
	 */
	private List<PolicyType> quarantinePolicyList = new ArrayList<PolicyType>();
	/**
	 * Field initializers run before the constructor body, so this value is already set when
	 * createPolicyList reads it.
	 */
	private boolean isCloudEnrolled = CloudUtil.isCloudEnrolled(Manager.getCurrentDomainId());

	/**
	 * Appends to both catalogs and runs once from the constructor; a second call would duplicate
	 * every entry.
	 */
	private void createPolicyList() {
		policyTypeList.add(new PolicyType(MSGRES.getString("AddMorePolicyFirstPanel.adaptivePolicy"), MSGRES.getString("AddMorePolicyFirstPanel.adaptivePolicyDesc"), 19));
		policyTypeList.add(new PolicyType(MSGRES.getString("AddMorePolicyFirstPanel.avPolicy"), MSGRES.getString("AddMorePolicyFirstPanel.avPolicyDesc"), 0));
		policyTypeList.add(new PolicyType(MSGRES.getString("AddMorePolicyFirstPanel.firewallPolicy"), MSGRES.getString("AddMorePolicyFirstPanel.firewallPoliciesProvideRules"), 1));
		policyTypeList.add(new PolicyType(MSGRES.getString("AddMorePolicyFirstPanel.ipsPolicy"), MSGRES.getString("AddMorePolicyFirstPanel.ipsPolicyDesc"), 6));
		policyTypeList.add(new PolicyType(MSGRES.getString("AddMorePolicyFirstPanel.OSProtectionPolicy"), MSGRES.getString("AddMorePolicyFirstPanel.OSProtectionPoliciesMonitorThe"), 3));
		policyTypeList.add(new PolicyType(MSGRES.getString("AddMorePolicyFirstPanel.hostIntegrityPolicy"), MSGRES.getString("AddMorePolicyFirstPanel.hostIntegrityPoliciesSpecify"), 2));
		policyTypeList.add(new PolicyType(MSGRES.getString("AddMorePolicyFirstPanel.liveUpdatePolicy"), MSGRES.getString("AddMorePolicyFirstPanel.liveUpdatePoliciesSpecify"), 5));
		policyTypeList.add(new PolicyType(MSGRES.getString("AddMorePolicyFirstPanel.memPolicy"), MSGRES.getString("AddMorePolicyFirstPanel.memPolicyDesc"), 14));
		policyTypeList.add(new PolicyType(MSGRES.getString("AddMorePolicyFirstPanel.ntrPolicy"), MSGRES.getString("AddMorePolicyFirstPanel.ntrPolicyDesc"), 15));
		policyTypeList.add(new PolicyType(MSGRES.getString("AddMorePolicyFirstPanel.overridePolicy"), MSGRES.getString("AddMorePolicyFirstPanel.overridePolicyDesc"), 4));
		policyTypeList.add(new PolicyType(MSGRES.getString("AddMorePolicyFirstPanel.upgradePolicy"), MSGRES.getString("AddMorePolicyFirstPanel.upgradePolicyDesc"), 17));

		quarantinePolicyList.add(new PolicyType(MSGRES.getString("AddMorePolicyFirstPanel.quarantineAdaptivePolicy"), MSGRES.getString("AddMorePolicyFirstPanel.quarantineAdaptivePolicyDesc"), 20));
		quarantinePolicyList.add(new PolicyType(MSGRES.getString("AddMorePolicyFirstPanel.quarantineAvPolilcy"), MSGRES.getString("AddMorePolicyFirstPanel.quarantineAvPolicyDesc"), 7));
		quarantinePolicyList.add(new PolicyType(MSGRES.getString("AddMorePolicyFirstPanel.quarantineFwPolilcy"), MSGRES.getString("AddMorePolicyFirstPanel.quarantineFwPolicyDesc"), 8));
		quarantinePolicyList.add(new PolicyType(MSGRES.getString("AddMorePolicyFirstPanel.quarantineIpsPolicy"), MSGRES.getString("AddMorePolicyFirstPanel.quarantineIpsPolicyDesc"), 12));
		quarantinePolicyList.add(new PolicyType(MSGRES.getString("AddMorePolicyFirstPanel.quarantineHdPolicy"), MSGRES.getString("AddMorePolicyFirstPanel.quarantineHdPolicyDesc"), 9));
		quarantinePolicyList.add(new PolicyType(MSGRES.getString("AddMorePolicyFirstPanel.quarantineLuPolicy"), MSGRES.getString("AddMorePolicyFirstPanel.quarantineLuPolicyDesc"), 11));
		// The type-13 quarantine entry is offered only when the current domain is not cloud
		// enrolled.
		if (!this.isCloudEnrolled)
			quarantinePolicyList.add(new PolicyType(MSGRES.getString("AddMorePolicyFirstPanel.quarantineMemPolicy"), MSGRES.getString("AddMorePolicyFirstPanel.quarantineMemPolicyDesc"), 13));
		quarantinePolicyList.add(new PolicyType(MSGRES.getString("AddMorePolicyFirstPanel.quarantineNtrPolicy"), MSGRES.getString("AddMorePolicyFirstPanel.quarantineNtrPolicyDesc"), 16));
		quarantinePolicyList.add(new PolicyType(MSGRES.getString("AddMorePolicyFirstPanel.quarantineCePolicy"), MSGRES.getString("AddMorePolicyFirstPanel.quarantineCePolicyDesc"), 10));
		quarantinePolicyList.add(new PolicyType(MSGRES.getString("AddMorePolicyFirstPanel.quarantineUpgradePolicy"), MSGRES.getString("AddMorePolicyFirstPanel.quarantineUpgradePolicyDesc"), 18));

	}

	private WizardPanel nextStepPanel = null;
	private JTextArea jLabel = null;
	private JPanel jPanel = null;
	private JScrollPane jScrollPane = null;
	private JList<PolicyType> policyList = null;
	private JTextArea descArea = null;
	/**
	 * Overwritten by each isLicensed call, so it reflects the most recently checked type.
	 */
	public boolean isLicensed = true;
	/**
	 * Holds a single listener; addListener replaces any earlier one.
	 */
	public WizardListener listener = null;

	/**
	 * Checked by isLicensed: type 1 is blocked when this mode is 0.
	 */
	private int locControlMode;

	/**
	 * Notice kept hidden until isLicensed meets a type-1 entry while locControlMode is 0.
	 */
	private DescriptionTextArea jTextArea = null;
	
	public AddMorePolicyFirstPanel() {
		this.createPolicyList();
		this.initialize();
	}

	/**
	 * Lays out four stacked rows: notice, instruction, policy list and description. Only the list
	 * row has vertical weight, so it absorbs extra height.
	 */
	private void initialize() {
		this.setLayout(new GridBagLayout());
		this.add(getJTextArea(), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(10, 10, 5, 10), 0, 0));
		this.add(getJLabel(), new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(5, 10, 5, 10), 0, 0));
		this.add(getJPanel(), new GridBagConstraints(0, 2, 1, 1, 0.0, 1.0,
				GridBagConstraints.WEST, GridBagConstraints.BOTH,
				new Insets(5, 10, 5, 10), 0, 0));
		this.add(getDescArea(), new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(5, 10, 5, 10), 0, 0));
		this.setSize(416, 393);

	}

	private DescriptionTextArea getJTextArea() {
		if (jTextArea == null) {
			jTextArea = new DescriptionTextArea();
			jTextArea.setText(MSGRES.getString("AddMorePolicyFirstPanel.theLocationIsUnderClientControlMode"));
			jTextArea.setVisible(false);
		}
		return jTextArea;
	}
	private JTextArea getJLabel() {
		if (jLabel == null) {
			jLabel = new JTextArea();
			jLabel.setLineWrap(true);
			jLabel.setEditable(false);
			jLabel.setOpaque(false);
			jLabel.setWrapStyleWord(true);
			jLabel.setText(MSGRES.getString("AddMorePolicyFirstPanel.toAddANewPolicySelect"));
		}
		return jLabel;
	}

	private JPanel getJPanel() {
		if (jPanel == null) {
			jPanel = new JPanel();
			jPanel.setLayout(new BorderLayout());
			jPanel.add(getJScrollPane(), BorderLayout.CENTER);
			jPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory
					.createEtchedBorder(EtchedBorder.LOWERED), MSGRES.getString("AddMorePolicyFirstPanel.policies"),
					TitledBorder.DEFAULT_JUSTIFICATION,
					TitledBorder.DEFAULT_POSITION, null, null));
		}
		return jPanel;
	}

	private JScrollPane getJScrollPane() {
		if (jScrollPane == null) {
			jScrollPane = new JScrollPane();
			jScrollPane.setViewportView(getPolicyList());

		}
		return jScrollPane;
	}

	private JList<PolicyType> getPolicyList() {
		if (policyList == null) {
			policyList = new JList<PolicyType>();
			// With single selection, getSelectedValue always names the one chosen type.
			policyList.getSelectionModel().setSelectionMode(
					ListSelectionModel.SINGLE_SELECTION);
			policyList.addListSelectionListener(new ListSelectionListener() {

				public void valueChanged(ListSelectionEvent ev) {
					policySelectChanged();
				}

			});
		}
		return policyList;
	}

	private void policySelectChanged() {
		PolicyType type = (PolicyType) policyList.getSelectedValue();
		// Selection can be cleared, e.g. by ctrl-clicking the selected entry
		if (type == null) {
			// With nothing selected, Next is disabled and the description keeps its previous text.
			if (listener != null) {
				listener.enableNextBtn(false);
			}
			return;
		}
		if (listener != null) {
			// Next is enabled only for a type that passes isLicensed.
			listener.enableNextBtn(isLicensed(type));
		}
		String str = MSGRES.getString("AddMorePolicyFirstPanel.youHaveNoPoliciesYet");
		// The label is rebuilt from scratch each time, so repeated selections do not pile up text.
		jLabel.setText(str + MSGRES.getString("AddMorePolicyFirstPanel.toAddANewPolicySelect"));

		descArea.setText(type.getDesc());
	}

	private JTextArea getDescArea() {
		if (descArea == null) {
			descArea = new DescriptionTextArea();
		}
		return descArea;
	}

	/**
	 * Stores the targets and fills a new list model. A catalog entry is kept only if its type code
	 * qualifies, apObj does not already have that type, and the current administrator is not
	 * barred from its target. updatePanel then selects the first entry, which fires
	 * policySelectChanged.
	 */
	public void setObject(AppliedPolicyObject obj, GroupPolicyObject gpObj, int locControlMode, boolean isQuarantine) {
		this.apObj = obj;
		this.gpObj = gpObj;
		this.locControlMode = locControlMode;
		DefaultListModel<PolicyType> model = new DefaultListModel<PolicyType>();
		// This local variable shadows the policyList field; inside the loop it means the chosen
		// catalog.
		List<PolicyType> policyList = isQuarantine? quarantinePolicyList : policyTypeList;

		for (int i = 0; i < policyList.size(); i++) {
			PolicyType policyType = policyList.get(i);
			if (PolicyType.isQualifiedPolicyType(policyType.getType())
				&& !policyExists(apObj, policyType)
				&& !PolicyTemp.isCurrentAdminDisallowedPrivilege(policyType.getPolicyTargetName()))
				model.addElement(policyType);
		}
		
		this.getPolicyList().setModel(model);
		this.updatePanel();
	}
	
	
	private AppliedPolicyObject apObj;
	private GroupPolicyObject gpObj;
	
	/**
	 * With no target object, no type counts as present, so nothing is filtered out on that ground.
	 */
	private boolean policyExists(AppliedPolicyObject apObj, PolicyType policyType) {
		if (apObj == null)
			return false;
		
		return apObj.existType(policyType.getPolicyTargetName());
	}

	/**
	 * Selecting index 0 triggers the selection listener and so sets the Next button. An empty
	 * model selects nothing, and hasMorePolicyType then returns false.
	 */
	private void updatePanel() {
		JList<PolicyType> policyList = getPolicyList();
		DefaultListModel<PolicyType> model = (DefaultListModel<PolicyType>)policyList.getModel();
		if (model.size() > 0)
			policyList.setSelectedIndex(0);
	}

	/**
	 * A type is unlicensed when its localized name contains the bundle's not-licensed marker text.
	 * Separately, type 1 with locControlMode 0 reveals the notice and returns false even when the
	 * name has no marker.
	 */
	public boolean isLicensed(PolicyType type) {
		if (type.getName().indexOf(MSGRES.getString("AddMorePolicyFirstPanel.notLicensed")) != -1) {
			isLicensed = false;
		} else {
			isLicensed = true;
		}
		if (type.getType() == 1 && locControlMode == 0) {
			this.jTextArea.setVisible(true);
			isLicensed = false;
		}
		return isLicensed;
	}

	/**
	 * Returns null to keep the wizard on this step whenever a check fails. For example, type 2
	 * while LuUtility.canApplyHIPolicy() is false shows a message box naming the location and
	 * returns null.
	 */
	public WizardPanel getNextPanel() {
		try {
			PolicyType type = this.policyList.getSelectedValue();
			if (2 == type.getType() && !LuUtility.canApplyHIPolicy()) {
				String msg = MSGRES.getString("AddMorePolicyFirstPanel.addMorePoliciesTitle");
				Object[] obj = { apObj.getLocName() };
				String fm = MessageFormat.format(msg, obj);
				MultiLineMsgBox optionPane = new MultiLineMsgBox(Manager.getFrame(), fm);
				optionPane.init(MessageFormat.format(MSGRES.getString("AddMorePolicyFirstPanel.cannotApplyHIPolicy"),
								apObj.getLocName()), 60,
						0, -1);
				optionPane.show();
				return null;
			}
			
            // The type is checked again against apObj at this point, even though setObject already
            // filtered on it.
            if (apObj.existType(type.getPolicyTargetName())) {
                JOptionPane.showMessageDialog(Manager.getFrame(),
                		MSGRES.getString("AddMorePolicyFirstPanel.theTypeOfPolicyYouChoseAlreadyExists"),
                		MSGRES.getString("AddMorePolicyFirstPanel.error"), JOptionPane.ERROR_MESSAGE);
                return null;
            }

            // These are exactly the codes in the quarantine catalog; regular types skip this
            // check.
            switch(type.getType()) {
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 16:
            case 18:
            case 20:
	            // quarantine policies need a Host Integrity policy at the location
	        	if (!this.apObj.hasHostIntegrityPolicy()) {
	        		JOptionPane.showMessageDialog(Manager.getFrame(),
	        				MSGRES.getString("AddMorePolicyFirstPanel.youMustApplyAHostIntegrityPolicyTo"),
	        				MSGRES.getString("AddMorePolicyFirstPanel.error"), JOptionPane.ERROR_MESSAGE);
	        		return null;
	        	}
	        	break;
            default:
            	break;
	        }
	
			// The same location panel is reused on every forward move; setObject reseeds it, and
			// setPreviousPanel lets Back return here.
			AddMorePolicy_LocationPanel nextPanel = (AddMorePolicy_LocationPanel) this
					.getNextStepPanel();
			nextPanel.setObject(type, apObj, gpObj);
			nextPanel.setPreviousPanel(this);
			return nextPanel;

		} catch (ConsoleException e) {
			JOptionPane.showMessageDialog(Manager.getFrame(), e.getMessage(),
					MSGRES.getString("AddMorePolicyFirstPanel.consoleError"), JOptionPane.ERROR_MESSAGE);
			if (e.needRelogin()) {
				Manager.getFrame().showLoginPanel();
			}
			return null;
		}
	}

	private WizardPanel getNextStepPanel() {
		if (nextStepPanel == null) {
			nextStepPanel = new AddMorePolicy_LocationPanel();
		}
		return this.nextStepPanel;
	}


	/**
	 * As the first step it has no predecessor, which is why AddMorePolicyDlg disables Back.
	 */
	public WizardPanel getPreviousPanel() {
		return null;
	}

	public void setPreviousPanel(WizardPanel pane) {
	}

	public void addListener(WizardListener listener) {
		this.listener = listener;
	}

	public void removeListener(WizardListener listener) {
	}

	public Dimension getWizardPreferredSize() {
		return this.getPreferredSize();
	}

	/**
	 * Reports whether the filtered list is non-empty, so it only means something after setObject.
	 */
	public boolean hasMorePolicyType() {
		JList<PolicyType> policyList = getPolicyList();
		return policyList.getModel().getSize() > 0;
	}

	/**
	 * Changing the selection fires policySelectChanged, which updates the Next button and the
	 * description.
	 */
	protected void setSelected(int index) {
		this.policyList.setSelectedIndex(index);
	}

	protected PolicyType getSelected() {
		return this.policyList.getSelectedValue();
	}

}
