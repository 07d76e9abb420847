/*
 * Shows a firewall rule panel beneath an enable check box and a simple/advanced mode radio pair;
 * the constructor builds that panel as a WindowsFirewallRulePanel. enableAppropriate is the one
 * place that ties the controls together. It shows the rule panel only when the firewall is enabled
 * and advanced mode is selected, and enables the radios only while the check box is both selected
 * and enabled. setMode loads the policy's stored mode into the radios, and getMode,
 * isPolicyEnabled and isAdvanceModeSelected read the current choices back. Choosing simple mode
 * first asks the user to confirm.
 */
package com.ralrora.scm.console.ui.policy.firewall;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.logicobject.GroupPolicyObject;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Firewall settings panel: an enable check-box with simple/advanced mode
 * selection above the firewall rule panel.
 */

public class FirewallSettingsPanel extends JPanel implements ContentSensitiveHelpPage{
    private static final long serialVersionUID = 1L;
    private JPanel topPanel;
    private JCheckBox enableChk;
    private JRadioButton simpleModeSelectedRadio;
    private JRadioButton advanceModeSelectedRadio;
    /**
     * Values stored as the policy's option mode; setMode compares against them and getMode returns
     * them.
     */
    private static String ADVANCE_MODE = "Advance";
	private static String SIMPLE_MODE = "Simple";
    private FirewallRulePanel firewallrulePanel;
	/**
	 * Text and title of the confirmation shown when simple mode becomes selected.
	 */
	private String confirmModeSwitchMessage = MessageResources.getInstance().getString(
			"com.ralrora.scm.console.ui.policy.firewall.firewall", "FirewallSettingPane.ConfirmModeSwitch");
	private String confirmModeSwitchDialogTitle = MessageResources.getInstance().getString(
			"com.ralrora.scm.console.ui.policy.firewall.firewall", "FirewallSettingPane.title.ConfirmModeSwitch");
	private String advanceLable =MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.firewall",
			"FirewallRulePanel.radio.advance");
	private String simpleLable =MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.firewall",
			"FirewallRulePanel.radio.simple");
	/**
	 * Get help page content sensitive help token.
	 *
	 * @return content sensitive help token.
	 */
	public String getContentSensitiveHelpToken(){
		// Defers to the rule panel's token; the fixed token applies only when no rule panel is
		// set.
		if(firewallrulePanel!=null){
			return firewallrulePanel.getContentSensitiveHelpToken();
			}
			else {
			return "sesm_policies_dialog_fw_rules_rules";
		}
	}

    /**
     * Must run after firewallrulePanel is created, since it becomes the center component;
     * getTopPanel also creates the check box and radios that the constructor then disables in view
     * mode.
     */
    private void initialize() {
    	setLayout(new BorderLayout());
		add(getTopPanel(), BorderLayout.NORTH);
		add(getFirewallrulePanel(), BorderLayout.CENTER);
		setVisible(true);
    }
    public FirewallSettingsPanel(GroupPolicyObject groupPolicyObject, String locationName) {
    	this(groupPolicyObject, locationName, false);
    }
    
    public FirewallSettingsPanel(GroupPolicyObject groupPolicyObject, String locationName, boolean isViewMode) {
    	super();
		// Always true on a new instance; the rule panel starts hidden until enableAppropriate
		// shows it.
		if (firewallrulePanel == null) {
			 // isViewMode is passed on to the rule panel.
			 firewallrulePanel = new WindowsFirewallRulePanel(groupPolicyObject, locationName, isViewMode);
	    	firewallrulePanel.setVisible(false);
			
		}
		
		initialize();
		// Because enableAppropriate enables the radios only while the check box is enabled, the
		// radios stay disabled in view mode after later refreshes too.
		if (isViewMode) {
			enableChk.setEnabled(false);
			simpleModeSelectedRadio.setEnabled(false);
			advanceModeSelectedRadio.setEnabled(false);
		}
    }
 
	/**
	 * Both radios share this listener, so it fires for the button being deselected as well as the
	 * one being selected, but it prompts only when simple becomes selected.
	 */
	private class ModeListner implements ItemListener{
		
		public void itemStateChanged(ItemEvent ev) {
			int returnflag =0;
			
			if((JRadioButton)	ev.getSource()== simpleModeSelectedRadio &&	simpleModeSelectedRadio.isSelected()){	
				returnflag =JOptionPane.showConfirmDialog(Manager.getFrame(), 	confirmModeSwitchMessage ,confirmModeSwitchDialogTitle	, JOptionPane.YES_NO_OPTION,   
				 JOptionPane.WARNING_MESSAGE );
				// 1 is JOptionPane.NO_OPTION; closing the dialog returns -1 and keeps simple mode.
				if(returnflag == 1 ){ // the user select no,need not switch the mode
					advanceModeSelectedRadio.setSelected(true);
				}
			}
			// Runs for every item event, including those caused by the revert above, so the rule
			// panel's visibility follows the radios.
			enableAppropriate();
		}
	}

	/**
	 * Get the top panel.
	 *
	 * @return the top panel.
	 */
    private JPanel getTopPanel() {
		// initialize is the only caller, so the controls below are created once.
		if (topPanel == null) {
        topPanel = new JPanel();
			topPanel.setLayout(new GridBagLayout());
		}
		
		ItemListener ml = new ModeListner();
		
		// Simple mode starts selected, and the ButtonGroup keeps exactly one radio selected.
		simpleModeSelectedRadio =new JRadioButton(simpleLable, true);
		simpleModeSelectedRadio.addItemListener(ml);
		advanceModeSelectedRadio =new JRadioButton(advanceLable);
		advanceModeSelectedRadio.addItemListener(ml);
		
		ButtonGroup group  = new  ButtonGroup();
		group.add(simpleModeSelectedRadio);
		group.add(advanceModeSelectedRadio);
		
		String enableChkLable =MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.firewall",
			"FirewallRulePanel.checkbox.enabled");
		enableChk =new JCheckBox(enableChkLable);
		
		// Toggling the check box reruns enableAppropriate to show or hide the rule panel and to
		// enable or disable the radios.
		enableChk.addActionListener(new ActionListener() {
			    public void actionPerformed(ActionEvent ev) {
			    	enableAppropriate();
			    }
			});
		// One grid column: the check box in row 0, the radios indented 50 pixels in rows 1 and 2,
		// and glue in row 3 that takes the spare vertical space so the controls stay at the top.
		topPanel.add(enableChk, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
			GridBagConstraints.NONE, new Insets(5, 15, 0, 0), 0, 0));

		topPanel.add(simpleModeSelectedRadio, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
			GridBagConstraints.HORIZONTAL, new Insets(0, 50, 0, 0), 0, 0));

		topPanel.add(advanceModeSelectedRadio, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
			GridBagConstraints.HORIZONTAL, new Insets(0, 50, 20, 0), 0, 0));

		topPanel.add(Box.createGlue(), new GridBagConstraints(0, 3, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
			GridBagConstraints.BOTH, new Insets(0, 0, 10, 0), 0, 0));

		return topPanel;
	}
	/**
	 * Defaults the policy's option mode to advanced if unset, then selects
	 * the radio button matching the policy's mode.
	 */
	public void setMode(){
		
		
		if(firewallrulePanel.getFirewallPolicy().getOptMode() ==null){
			firewallrulePanel.getFirewallPolicy().setOptMode(ADVANCE_MODE);
		}
		// Any stored value other than the simple one selects advanced mode. Selecting simple here
		// while advanced is selected fires ModeListner and shows its confirmation dialog.
		if(firewallrulePanel.getFirewallPolicy().getOptMode().equals(SIMPLE_MODE)){
			simpleModeSelectedRadio.setSelected(true);
		}
		else{
			advanceModeSelectedRadio.setSelected(true);
		}

		enableAppropriate();
		}
	
	
	/**
	 * @return the selected mode, used to set the option mode
	 */
	public String getMode(){
	
		return simpleModeSelectedRadio.isSelected() ?SIMPLE_MODE:ADVANCE_MODE ;
	}
	
	/**
	 * When the firewall is disabled, the radios are disabled and the panel is hidden. When it is
	 * enabled, advanced mode shows the panel with its first row selected, and simple mode hides
	 * it.
	 */
	private void enableAppropriate() {
		if(!enableChk.isSelected()){
			simpleModeSelectedRadio.setEnabled(false);
			advanceModeSelectedRadio.setEnabled(false);
			firewallrulePanel.setVisible(false);
		}
		else{
			simpleModeSelectedRadio.setEnabled(enableChk.isEnabled());
			advanceModeSelectedRadio.setEnabled(enableChk.isEnabled());
			if(firewallrulePanel!=null){
				if(advanceModeSelectedRadio.isSelected()){
					firewallrulePanel.setVisible(true);
					firewallrulePanel.setDefaultRowSelection(0);
				}
				else if(simpleModeSelectedRadio.isSelected()){
					firewallrulePanel.setVisible(false);
				}
			}
		}

	}
	public FirewallRulePanel getFirewallrulePanel() {
		return firewallrulePanel;
	}
	/**
	 * Only swaps the reference; the component already added to this panel stays in place.
	 */
	public void setFirewallrulePanel(FirewallRulePanel firewallrulePanel) {
		this.firewallrulePanel = firewallrulePanel;
	}

	public boolean isPolicyEnabled() {
		return enableChk.isSelected();
	}

	public void setEnableChk(Boolean enableChk) {
		// setSelected fires no ActionEvent, so the radios and rule panel are not refreshed until
		// enableAppropriate next runs, for example through setMode.
		this.enableChk.setSelected(enableChk);
	}
	
	public boolean isAdvanceModeSelected(){
	    return advanceModeSelectedRadio.isSelected();
	}
}
