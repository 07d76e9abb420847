/*
 * A Swing panel that shows and edits the NTR settings of one NtrPolicyObject: a lock box, an
 * enable checkbox, a traffic identification dropdown with a text area describing the chosen mode,
 * an integration token field and two help links. setValue keeps a reference to the object and
 * copies the policy's stored values into the controls. updatePolicy later writes the controls back
 * into the same NtrPolicy. Whenever the enable checkbox changes, the token and traffic
 * identification controls are enabled or disabled with it. Labels and descriptions come from the
 * ntr message bundle through getString.
 */
package com.ralrora.scm.console.ui.policy.ntr;

import com.ralrora.scm.common.configobject.schema.NtrPolicy;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.HtmlEnabledJLabel;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.help.HelpUtil;
import com.ralrora.scm.console.logicobject.NtrPolicyObject;
import com.ralrora.scm.console.ui.policy.av.common.AvConstants;
import com.ralrora.scm.console.ui.policy.av.common.AvTemplatePane;
import com.ralrora.scm.console.ui.util.LockCheckBox;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.ui.util.VerticalFlowLayout;
import com.ralrora.scm.util.NTRPolicyUtility;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.Utility;
import com.ralrora.scm.util.query.DropdownItem;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class NtrPolicyPanel extends JPanel implements ContentSensitiveHelpPage {

    private static final long serialVersionUID = 1L;
    private static final String NTR_POLICY_PANEL = "ntr_policy_panel";
    /**
     * Resolved once, when the class is initialised, like the other static strings and dropdown
     * items below.
     */
    private static final String NTR_DESC = getString("NTRSettingsPanel.NTRDescription");
    
    private final LockCheckBox enableNtrLock = new LockCheckBox(false);
    private final JCheckBox enableNtrCheckBox = new JCheckBox(getString("NTRSettingsPanel.checkbox.NTREnable"));
    
    // NTR with Cia
    private final HtmlEnabledJLabel labelNtrInstallCertHelp = new HtmlEnabledJLabel(getString("NTRSettingsPanel.checkbox.InstallCertificate.full.TunnelCertificatesInstalled"),  true);
    /**
     * Created lazily by getCiaTokenField, which getWtrPanel calls during construction, so it is
     * non-null once the constructor returns.
     */
    private JTextField tokenStringInput;
    private JLabel tokenLabel = new JLabel(getString("NTRSettingsPanel.clientAuth.tokenLabel"));
    
    private final JLabel trafficIdentificationLabel = new JLabel(getString("NTRSettingsPanel.trafficIdentification"));
	
    /**
     * Each dropdown item pairs its label with an NtrPolicy mode constant;
     * getSelectedTrafficIdentification casts that value to Integer.
     */
    private static final DropdownItem CONSOLE_USER_IDENTIFICATION = new DropdownItem(getString("NTRSettingsPanel.trafficIdentification.Console"), NtrPolicy.CONSOLE);
	public static final String CONSOLE_USER_IDENTIFICATION_INFO = getString("NTRSettingsPanel.trafficIdentification.Console.Info");
	private static final DropdownItem ASSIGNED_IDENTIFICATION = new DropdownItem(getString("NTRSettingsPanel.trafficIdentification.Assigned"), NtrPolicy.ASSIGNED);
	/**
	 * The assigned mode's text joins its description and its prerequisite on two lines.
	 */
	public static final String ASSIGNED_IDENTIFICATION_INFO = getString("NTRSettingsPanel.trafficIdentification.Assigned.Info") + "\n" +
    		getString("NTRSettingsPanel.trafficIdentification.Assigned.Prerequisite");
	private static final DropdownItem PROCESS_IDENTIFICATION = new DropdownItem(getString("NTRSettingsPanel.trafficIdentification.Process"), NtrPolicy.PROCESS);
	public static final String PROCESS_IDENTIFICATION_INFO = getString("NTRSettingsPanel.trafficIdentification.Process.Info");
	
	private final JComboBox<DropdownItem> trafficIdentificationCombobox = new JComboBox<DropdownItem>(new DropdownItem[] {
			CONSOLE_USER_IDENTIFICATION, ASSIGNED_IDENTIFICATION, PROCESS_IDENTIFICATION });
		
	/**
	 * Starts with the console text, matching the first combobox item, which a new JComboBox
	 * selects initially.
	 */
	private final JTextArea trafficIdentificationInfo = createTextArea(CONSOLE_USER_IDENTIFICATION_INFO);
	    
    private File customPacFileObj;
    
    private final String osWarningFull =  getString("NTRSettingsPanel.osWarning.full");
    
    /**
     * Set by setValue and read by updatePolicy, which does nothing while it is null.
     */
    private NtrPolicyObject ntrPolicyObject;
	
	public NtrPolicyPanel() {
		initialize();
	}

	private void initialize() {
        setLayout(new VerticalFlowLayout(0, 0));
        this.add(getWtrPanel());
	}
	
	protected JTextArea createTextArea(String text) {
		// Made read-only, borderless, transparent and word-wrapped so it reads like a multi-line
		// label.
		JTextArea textArea = new JTextArea(text);
		textArea.setEditable(false);
		textArea.setBorder(null);
		textArea.setWrapStyleWord(true);
		textArea.setLineWrap(true);
		textArea.setOpaque(false);
		return textArea;
	}
	
	public boolean isNtrEnabled() {
		return enableNtrCheckBox.isSelected();
	}
	
	public String getCiaTokenString() {
		// Returns the trimmed text; the dialog validates this value and updatePolicy stores it, so
		// both see the same string.
		return tokenStringInput.getText() == null ? null : tokenStringInput.getText().trim();
	}
	
	 /**
     * NTR panel contains:
     * - Enable NTR checkbox
     */
    private JPanel getWtrPanel() {
        // Rows are placed by incrementing gridy: title, then lock plus checkbox, then the traffic
        // identification subpanel, then token label and field, then the install certificate help
        // link.
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 5, 10));
        int gridy = 0;

        panel.add(new AvTemplatePane(getString("NTRSettingsPanel.title"), NTR_DESC, false), new GridBagConstraints(
                0,
                gridy, 5, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0),
                0, 0));

        enableNtrLock.setSelectedIcon(AvConstants.lockIcon);
        panel.add(enableNtrLock, new GridBagConstraints(0, ++gridy, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(20, 0, 0, 0), 0, 0));

        panel.add(enableNtrCheckBox, new GridBagConstraints(1,  gridy, 5, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(20, 0, 0, 0), 0, 0));
        // Item events fire only on a real state change, so both user clicks and setValue's changes
        // re-evaluate the dependent controls.
        enableNtrCheckBox.addItemListener(new ItemListener() {
        	@Override
        	public void itemStateChanged(ItemEvent event) {
        		setEnabledForNtrDependents();
        	}
        });
        
        String strWtrHelpText = getString( "NTRSettingsPanel.WhatIsWtr");
        HtmlEnabledJLabel labelWtrHelp = new HtmlEnabledJLabel(strWtrHelpText, true);

        labelWtrHelp.setIcon(ConsoleMain.whatsThisIcon);
        labelWtrHelp.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent mouseEvent) {
                HelpUtil.showHelpOrErrDlg("sesm_policies_dialog_WSS_NTR");
            }
        });

        // Shares the checkbox's row; the large left inset pushes it to the right of the checkbox
        // text.
        panel.add(labelWtrHelp, new GridBagConstraints(0, gridy, 5,
                1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(20, 350, 0, 0), 0, 0));
      
        JPanel trafficIdentificationPanel = new JPanel(new GridBagLayout());
        
        trafficIdentificationPanel.add(trafficIdentificationLabel, new GridBagConstraints(0, 0, 1, 1, 0.0,
                0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
        
        UIUtilities.setName(trafficIdentificationCombobox, NTR_POLICY_PANEL, UIUtilities.ComponentType.COMBOBOX, "identify_traffic");
        trafficIdentificationPanel.add(trafficIdentificationCombobox, new GridBagConstraints(1, 0, 1, 1, 1.0,
               0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 25, 0, 0), 0, 0));
        // Keeps the description text in step with the mode the user picks.
        trafficIdentificationCombobox.addActionListener(e -> {
				DropdownItem item = (DropdownItem) trafficIdentificationCombobox.getSelectedItem();
				  setTrafficIdentificationInfo((Integer) item.getValue());
			  });
        
        trafficIdentificationPanel.add(trafficIdentificationInfo, new GridBagConstraints(0, 1, 2 , 1, 1.0, 0.0, 
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 5 , 0), 0, 0));
        
        panel.add(trafficIdentificationPanel, new GridBagConstraints(1, ++gridy, 4, 1, 0.0,
                0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 25, 0, 0), 0, 0));
        
        // One shared Insets object indents the token label and field to the same depth.
        Insets insets = new Insets(5, 40, 0, 0);
        panel.add(tokenLabel, new GridBagConstraints(1, ++gridy, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, insets, 0, 0));
        panel.add(getCiaTokenField(), new GridBagConstraints(2, gridy, 3, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, insets, 0, 0));
       
        labelNtrInstallCertHelp.setIcon(ConsoleMain.whatsThisIcon);
        labelNtrInstallCertHelp.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent mouseEvent) {
                HelpUtil.showURL(HelpUtil.HELP_UTIL_URL_WSSEntrustInstallCertHelpUrl);
            }
        });

        panel.add(labelNtrInstallCertHelp, new GridBagConstraints(0, ++gridy, 5, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 40, 0, 0), 0, 0));

        return panel;
    }

    /**
     * A null or CONSOLE mode selects the console item. An unrecognised value leaves both the
     * current selection and the description unchanged.
     */
    private void setSelectedTrafficIdentification(Integer mode) {
        if (mode == null || NtrPolicy.CONSOLE.equals(mode)) {
        	trafficIdentificationCombobox.setSelectedItem(CONSOLE_USER_IDENTIFICATION);
        } else if (NtrPolicy.ASSIGNED.equals(mode)) {
        	trafficIdentificationCombobox.setSelectedItem(ASSIGNED_IDENTIFICATION);
        } else if (NtrPolicy.PROCESS.equals(mode)) {
        	trafficIdentificationCombobox.setSelectedItem(PROCESS_IDENTIFICATION);
        }
		
        setTrafficIdentificationInfo(mode);
    }
    
    private void setTrafficIdentificationInfo(Integer mode) {
		if (null == mode || NtrPolicy.CONSOLE.equals(mode)) {
			trafficIdentificationInfo.setText(CONSOLE_USER_IDENTIFICATION_INFO);
	    } else if (NtrPolicy.ASSIGNED.equals(mode)) {
	    	trafficIdentificationInfo.setText(ASSIGNED_IDENTIFICATION_INFO);
	    } else if (NtrPolicy.PROCESS.equals(mode)) {
	    	trafficIdentificationInfo.setText(PROCESS_IDENTIFICATION_INFO);
	    }
	}
	

	public Integer getSelectedTrafficIdentification() {
    	// The combobox is built with three items and starts with the first one selected, so there
    	// is a selection to read and cast.
    	DropdownItem item = (DropdownItem) trafficIdentificationCombobox.getSelectedItem();
		return (Integer) item.getValue();
	}
	
	public String getTrafficIdentificationInfo() {
		return trafficIdentificationInfo.getText();
	}

	private void setVisibleForFullRedirectionMethod() {
		// These controls are visible from construction; this call only sets them visible and hides
		// nothing.
		labelNtrInstallCertHelp.setVisible(true);
        trafficIdentificationLabel.setVisible(true);
      	trafficIdentificationCombobox.setVisible(true);
      	trafficIdentificationInfo.setVisible(true);
    }
    
      
    private JTextField getCiaTokenField() {
    	// The same field is returned on every call; the RestrictedPlainDocument replaces the
    	// default document before any text is set.
    	if (tokenStringInput == null) {
    		tokenStringInput = new JTextField(50);
    		RestrictedPlainDocument doc = new RestrictedPlainDocument(127);
    		tokenStringInput.setDocument(doc);
    	}
    	return tokenStringInput;
    }
    
    private static String getString(String key) {
        return MessageResources.getInstance()
                .getString("com.ralrora.scm.console.ui.policy.ntr.ntr", key);
    }

	@Override
	public String getContentSensitiveHelpToken() {
		return "sesm_policies_dialog_ntr_settings";
	}
	
	/**
	 * Writes the controls into the policy: the lock and enable flags, LPS forced off, FULL
	 * redirection and the traffic identification mode. CIA is turned on only when NTR is checked
	 * and the trimmed token is non-empty. When NTR is unchecked, the stored token, PSK and version
	 * are left as they were.
	 */
	protected void updatePolicy(NTRPolicyUtility.TokenFormat tokenFormat) {
		if (ntrPolicyObject != null) {
			NtrPolicy ntrPolicy = ntrPolicyObject.getNtrPolicy();
			if (ntrPolicy != null) {
				// read the value from panel and set it to object
				ntrPolicy.setOptLocked(enableNtrLock.isSelected());
	            
	            boolean ntrSelected = enableNtrCheckBox.isSelected();
				ntrPolicy.setOptEnableNTR(ntrSelected);
				// LPS is always disabled from this panel
                ntrPolicy.setOptEnableLps(false);
				
				ntrPolicy.setOptRedirectionMethod(NtrPolicy.FULL);
				
                // Reset first so that an unchecked NTR box always leaves CIA disabled.
                ntrPolicy.setOptEnableCia(false);
				if (ntrSelected) {
                    String tokenString = getCiaTokenString();
                    boolean ciaEnabled = !StringUtilities.isEmpty(tokenString);
                    ntrPolicy.setOptEnableCia(ciaEnabled);
					updatePolicy(ciaEnabled, ntrPolicy, tokenFormat, tokenString);
				}
				ntrPolicy.setOptTrafficIdentification(this.getSelectedTrafficIdentification());
			}
		}
	}
	
	/**
	 * Maps the token text to customer token, PSK and PSK version. A CTCV2 token is stored whole
	 * with the default PSK and version. Any other text is split on hyphens: tokA-pskB-3 gives
	 * customer token tokA, PSK pskB and version 3, while tokA alone keeps the default PSK and
	 * version. With CIA disabled, all three fields go back to their defaults.
	 */
	public void updatePolicy(boolean ciaEnabled, NtrPolicy ntrPolicy, NTRPolicyUtility.TokenFormat tokenformat, String tokenString) {

        if (ciaEnabled) {
            if (tokenformat == NTRPolicyUtility.TokenFormat.CTCV2) {
                ntrPolicy.setOptCiaCustomerToken(tokenString);
                ntrPolicy.setOptCiaPsk(ntrPolicy.getDefCiaPsk());
                ntrPolicy.setOptCiaPskVersion(ntrPolicy.getDefCiaPskVersion());
            } else {
                String[] parts = tokenString.split("-");
                ntrPolicy.setOptCiaCustomerToken(parts[0]);
                if (parts.length > 1) {
                    ntrPolicy.setOptCiaPsk(parts[1]);
                    ntrPolicy.setOptCiaPskVersion(Integer.parseInt(parts[2]));
                } else { // if only customer token has been provided, use the built-in default PSK.
                    ntrPolicy.setOptCiaPsk(ntrPolicy.getDefCiaPsk());
                    ntrPolicy.setOptCiaPskVersion(ntrPolicy.getDefCiaPskVersion());
                }
            }
        } else { // CIA is disabled.
            ntrPolicy.setOptCiaCustomerToken(ntrPolicy.getDefCiaCustomerToken());
            ntrPolicy.setOptCiaPsk(ntrPolicy.getDefCiaPsk());
            ntrPolicy.setOptCiaPskVersion(ntrPolicy.getDefCiaPskVersion());
        }
    }
	
	/**
	 * Loads a policy object into the controls. The lock box and checkbox are cleared first, so a
	 * missing NtrPolicy leaves them unchecked. Each flag is read from its opt value, with its def
	 * value passed as the second argument.
	 */
	public void setValue(NtrPolicyObject ntrPolicyObject) {
		this.ntrPolicyObject = ntrPolicyObject;
		
		enableNtrLock.setSelected(false);
        enableNtrCheckBox.setSelected(false);

		NtrPolicy ntrPolicy = ntrPolicyObject.getNtrPolicy();
        if(ntrPolicy!=null){
        	enableNtrLock.setSelected(Utility.getBooleanValue(ntrPolicy.getOptLocked(), ntrPolicy.getDefLocked()));
            enableNtrCheckBox.setSelected(Utility.getBooleanValue(ntrPolicy.getOptEnableNTR(), ntrPolicy.getDefEnableNTR()));
          
        	 // full redirection specific panels
            setVisibleForFullRedirectionMethod();
			// Sets both the combobox and its description text from the stored mode.
			setSelectedTrafficIdentification(ntrPolicy.getOptTrafficIdentification());
            
            // The token is shown as "token-psk-version" when either the PSK or the version
            // differs from its default. This mirrors the format that updatePolicy splits.
            if(ntrPolicy.getOptCiaCustomerToken() != null && !ntrPolicy.getOptCiaCustomerToken().equals(ntrPolicy.getDefCiaCustomerToken() )){
                // Reached only for a non-null, non-default customer token; when the token is null
                // or equals its default, the field keeps whatever text it already had.
                if(ntrPolicy.getOptCiaPskVersion() != null && ntrPolicy.getOptCiaPsk() != null
                        && (!ntrPolicy.getOptCiaPskVersion().equals(ntrPolicy.getDefCiaPskVersion()) || !ntrPolicy.getOptCiaPsk().equals(ntrPolicy.getDefCiaPsk()))) {
                    tokenStringInput.setText(ntrPolicy.getOptCiaCustomerToken() + "-" + ntrPolicy.getOptCiaPsk() + "-" + ntrPolicy.getOptCiaPskVersion());
                } else {
                    // The default PSK and version are implied here, matching how updatePolicy
                    // fills them in for a token without hyphens.
                    tokenStringInput.setText(ntrPolicy.getOptCiaCustomerToken());
                }
            }
        }
		
		// Called directly because setSelected fires no item event when the checkbox state does not
		// change.
		setEnabledForNtrDependents();
	}
	
	/**
	 * The token label and field, traffic identification label, combobox and description follow the
	 * enable checkbox; the lock box and help links are not touched.
	 */
	private void setEnabledForNtrDependents() {
		boolean enabled = enableNtrCheckBox.isSelected();

		tokenLabel.setEnabled(enabled);
		getCiaTokenField().setEnabled(enabled);
		
		trafficIdentificationLabel.setEnabled(enabled);
      	trafficIdentificationCombobox.setEnabled(enabled);
      	trafficIdentificationInfo.setEnabled(enabled);
	}
}
