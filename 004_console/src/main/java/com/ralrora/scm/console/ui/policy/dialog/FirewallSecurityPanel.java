/*
 * Shows one wizard step that asks whether the location being created gets a firewall policy and,
 * if so, which of two localized templates to import. The constructor builds the header, the Yes/No
 * radio buttons and the single-selection template list, and the buttons' listeners keep the list
 * enabled only while Yes is selected. The wizard calls updateTitle to show the step numbers and
 * isValidData to check the choice; isValidData imports the chosen template and passes the result
 * to LocationHandler. createNewPolicy separately builds a policy object from the cached field
 * fwPolicy or the default policy, or else from a freshly built empty policy, and drains newObjList
 * into it.
 */
package com.ralrora.scm.console.ui.policy.dialog;

import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.schema.AppliedPolicyArray;
import com.ralrora.scm.common.configobject.schema.FirewallRuleSystem;
import com.ralrora.scm.common.configobject.schema.FwActiveResponse;
import com.ralrora.scm.common.configobject.schema.FwAntiAppHijacking;
import com.ralrora.scm.common.configobject.schema.FwAntiIpSpoofing;
import com.ralrora.scm.common.configobject.schema.FwAntiMacSpoofing;
import com.ralrora.scm.common.configobject.schema.FwDosProtection;
import com.ralrora.scm.common.configobject.schema.FwFirewallPolicy;
import com.ralrora.scm.common.configobject.schema.FwIDS;
import com.ralrora.scm.common.configobject.schema.FwOsFingerprintMasq;
import com.ralrora.scm.common.configobject.schema.FwPortScan;
import com.ralrora.scm.common.configobject.schema.FwSmartArp;
import com.ralrora.scm.common.configobject.schema.FwSmartDhcp;
import com.ralrora.scm.common.configobject.schema.FwSmartDns;
import com.ralrora.scm.common.configobject.schema.FwSmartSmcTraffic;
import com.ralrora.scm.common.configobject.schema.FwSmartWins;
import com.ralrora.scm.common.configobject.schema.FwStealthModeBrowsing;
import com.ralrora.scm.common.configobject.schema.FwTrojanProtection;
import com.ralrora.scm.common.configobject.schema.FwTrojanProtectionNotification;
import com.ralrora.scm.common.configobject.schema.SecuritySetting;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.logicobject.FirewallPolicyObject;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.ui.policy.common.PolicyInt;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.GUIDGenerator;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;

/**
 * Panel for deciding whether to secure the location being created or not.
 * Allows the user to choose from the policy templates available in the
 * system.
 */

public class FirewallSecurityPanel extends JPanel
{
    /**
     * Heading text; initPanel sets it from the location name alone, and updateTitle replaces it
     * once step numbers are known.
     */
    private String            title;

    private JLabel            headingLbl              = new JLabel();

    private JPanel            headrPanel              = new JPanel();

    private WizardPanel       previousPanel           = null;

    private WizardPanel       nextPanel               = null;

    private JLabel            label1                  = new JLabel(
                                                              MessageResources
                                                                  .getInstance()
                                                                  .getString(
                                                                      "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                                                                      "FirewallSecurityPanel.secureThisLocationWith"));

    private JRadioButton      yesRdBtn                = new JRadioButton(
                                                              MessageResources
                                                                  .getInstance()
                                                                  .getString(
                                                                      "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                                                                      "FirewallSecurityPanel.yes"));

    private JRadioButton      noRdBtn                 = new JRadioButton(
                                                              MessageResources
                                                                  .getInstance()
                                                                  .getString(
                                                                      "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                                                                      "FirewallSecurityPanel.no"));

    private JLabel            label2                  = new JLabel(
                                                              MessageResources
                                                                  .getInstance()
                                                                  .getString(
                                                                      "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                                                                      "FirewallSecurityPanel.policyTemplates"));

    private JScrollPane       jScrollPane             = null;

    private JList             policyTemplateList      = null;

    /**
     * Display names for the selectable templates; index i here must match index i in
     * TEMPLATES_FILE, because isValidData maps the list selection straight into that array.
     */
    private final String[] TEMPLATES = {
        MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "FirewallSecurityPanel.firewallPolicyForOffice"),
        MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "FirewallSecurityPanel.firewallPolicyForHome")
    };

    /**
     * Template file base names, parallel to TEMPLATES; isValidData appends ".xml" before importing, so
     * entries must not carry the extension themselves.
     */
    private final String[] TEMPLATES_FILE = {
        MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "FirewallSecurityPanel.fwOffice"),
        MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "FirewallSecurityPanel.fwHome")
    };
    /**
     * Objects passed to PolicyHandler.getDefaultFirewallPolicy and then added to the policy object
     * in createNewPolicy, which clears the map afterwards so the next call starts from an empty
     * map.
     */
    private Map                newObjList = new HashMap();
    /**
     * Policy cached by createFirewallPolicy; once set, later calls return it without asking for
     * the default again. isValidData does not touch this field because its local variable of the
     * same name shadows it.
     */
    private FwFirewallPolicy fwPolicy;
    /**
     * Rule system attached to a policy built from scratch; it stays null when the default policy
     * is used.
     */
    private FirewallRuleSystem fwRuleSystem;

    /**
     * Builds the whole panel at once, so LocationHandler must already hold the location name when
     * the panel is constructed.
     */
    public FirewallSecurityPanel() {
        super();
        initPanel();
    }

    private void initPanel() {
        this.setLayout(new GridBagLayout());

        headingLbl.setFont(new Font("Dialog", Font.BOLD, 14));
        headingLbl.setForeground(Color.white);
        headingLbl.setHorizontalAlignment(SwingConstants.LEFT);
        headingLbl.setHorizontalTextPosition(SwingConstants.LEFT);

        // Only the location name is formatted in here; the step numbers arrive later through
        // updateTitle.
        Object[] args = { LocationHandler.getInstance().getLocName() };
        title = MessageFormat
            .format(MessageResources
                .getInstance()
                .getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "FirewallSecurityPanel.fireWallPolicyForStep51"),
                                                                 args);

        headingLbl.setText(title);

        headrPanel.setLayout(new BorderLayout());
        headrPanel.setBackground(new Color(55, 65, 165));
        headrPanel.add(headingLbl, BorderLayout.WEST);
        // Row 0 is the coloured header strip; getGridBagConstaint gives it the full width and no
        // top gap.
        add(headrPanel, getGridBagConstaint(0, 0));

        add(label1, getGridBagConstaint(0, 1));
        add(yesRdBtn, getGridBagConstaint(0, 2));
        add(label2, getGridBagConstaint(0, 3));
        // getJScrollPane also creates the template list, so policyTemplateList is non-null from
        // here on, which isValidData relies on without a check.
        add(getJScrollPane(), getGridBagConstaint(0, 4));
        add(noRdBtn, getGridBagConstaint(0, 5));
        // Yes starts selected, matching the template list, which starts enabled.
        yesRdBtn.setSelected(true);

        // The group makes Yes and No mutually exclusive; each listener below handles only its own
        // button, and the two together keep the list state in step.
        ButtonGroup group = new ButtonGroup();
        group.add(yesRdBtn);
        group.add(noRdBtn);

        // Disabling the label, scroll pane and list together keeps the template choice visibly
        // tied to the Yes option; isValidData ignores the list when No is selected.
        noRdBtn.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                if (noRdBtn.isSelected())
                {
                    label2.setEnabled(false);
                    jScrollPane.setEnabled(false);
                    getPolicyTemplatesList().setEnabled(false);
                }
            }});
        
        yesRdBtn.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                if (yesRdBtn.isSelected())
                {
                    label2.setEnabled(true);
                    jScrollPane.setEnabled(true);
                    getPolicyTemplatesList().setEnabled(true);
                }
            }});
    }

    /**
     * Creates the scroll pane on first call only, wrapping the template list at a fixed preferred
     * size of 100 by 100.
     */
    private JScrollPane getJScrollPane()
    {
        if (jScrollPane == null)
        {
            jScrollPane = new JScrollPane();
            jScrollPane.setPreferredSize(new Dimension(100, 100));
            jScrollPane.setViewportView(getPolicyTemplatesList());
        }
        return jScrollPane;
    }

    /**
     * Lazily creates the single-selection list so isValidData can treat getSelectedIndex as at most
     * one template.
     */
    private JList getPolicyTemplatesList()
    {
        LicenseObject.getInstance();

        if (policyTemplateList == null)
        {
            policyTemplateList = new JList(TEMPLATES);
            policyTemplateList.getSelectionModel().setSelectionMode(
                ListSelectionModel.SINGLE_SELECTION);
        }
        return policyTemplateList;
    }

    /**
     * Location names longer than 15 characters are cut to their first 12 characters plus "...", so
     * a 20-character name shows as exactly 15 characters; the step numbers go through NumberFormat
     * so they follow the default locale.
     */
    public void updateTitle(int currentStep, int noOfSteps)
    {
        String locName = LocationHandler.getInstance().getLocName();
        if (locName.length() > 15) locName = locName.substring(0, 12) + "...";
        Object[] args = { locName,
            NumberFormat.getInstance().format(currentStep),
            NumberFormat.getInstance().format(noOfSteps) };
        title = MessageFormat
            .format(MessageResources
                .getInstance()
                .getString(
                    "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                    "FirewallSecurityPanel.firewallPolicyForStep12"), args);

        headingLbl.setText(title);
        // Refreshes the label's look after its text changes.
        headingLbl.updateUI();
    }

    /**
     * Returns false when Yes is selected but no template is chosen (after an error dialog), or
     * when the import returns null. Otherwise it records the choice in LocationHandler and returns
     * true. For example, Yes with the second entry selected imports TEMPLATES_FILE[1] + ".xml",
     * while No skips the import and records a null policy.
     */
    public boolean isValidData()
    {
        // This local is of type FirewallPolicyObject and stays null unless a template is imported
        // and wrapped.
        FirewallPolicyObject fwPolicy = null;
        if (yesRdBtn.isSelected())
        {
            if (policyTemplateList.getSelectedIndex() == -1)
            {
                JOptionPane.showMessageDialog(Manager.frame,
                    MessageResources.getInstance().getString(
                        "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                        "FirewallSecurityPanel.pleaseSelectAFirewallPolicyTemplate"),
                    MessageResources.getInstance().getString(
                        "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                        "FirewallSecurityPanel.error"),
                    JOptionPane.ERROR_MESSAGE);
                return false;
            }
            int selection = policyTemplateList.getSelectedIndex();
            // The list index maps straight into TEMPLATES_FILE because the list model is
            // TEMPLATES, the parallel array.
            String selectedFile = TEMPLATES_FILE[selection];
            System.out.println(selectedFile);
            ConfigObject fwConfigObj = PolicyHandler
                .importPolicy(selectedFile + ".xml");
            // No message is shown here; a null import only blocks the wizard from moving on.
            if (fwConfigObj == null) return false;
            try
            {
                // The imported object must be a FwFirewallPolicy; any other type throws
                // ClassCastException, which shows a message and leaves fwPolicy null for the call
                // below.
                FwFirewallPolicy firewallversion = (FwFirewallPolicy) fwConfigObj;
                FirewallPolicyObject policyObject = new FirewallPolicyObject(firewallversion);
                // Registers the imported top-level object as a new object in the wrapper,
                // alongside being its wrapped policy.
                policyObject.addNewObj((TopLevelObject) fwConfigObj);
                fwPolicy = policyObject;
            }
            catch (java.lang.ClassCastException e)
            {
                JOptionPane
                    .showMessageDialog(Manager.frame, MessageResources
                        .getInstance()
                        .getString(
                            "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                            "FirewallSecurityPanel.failedToImportThePolicyError"));
            }
        }

        // Runs for both Yes and No, so LocationHandler always receives the radio state, with a
        // null policy whenever no template was wrapped.
        LocationHandler.getInstance()
                .setFWSecurity(yesRdBtn.isSelected(), fwPolicy);

        return true;
    }
    
    /**
     * Returns the cached policy if present, else the default policy, else a newly built policy
     * with a fresh GUID, an empty rule system and a SecuritySetting holding a new instance of each
     * protection setting. On any exception it shows the error, switches the frame to the login
     * panel and returns whatever fwPolicy holds, which may be null.
     */
    private FwFirewallPolicy createFirewallPolicy(AppliedPolicyArray j) 
    {
        //Use the default firewall policy, or build an empty one
        try 
        {
            if (fwPolicy == null)
            	fwPolicy = PolicyHandler.getDefaultFirewallPolicy(newObjList);
            if(fwPolicy == null)
            {
            	fwPolicy = new FwFirewallPolicy();
            	GUIDGenerator guid = new GUIDGenerator();
            	String GUID = guid.getGUIDString();
            	fwPolicy.setId(GUID);
            	fwRuleSystem = new FirewallRuleSystem();
            	fwPolicy.setOptFirewallRuleSystem(fwRuleSystem);
            	SecuritySetting secSet = new SecuritySetting();
            	secSet.setOptFwIDS(new FwIDS());
            	FwTrojanProtection fwt = new FwTrojanProtection();
            	secSet.setOptFwTrojanProtection(fwt);
            	fwt.setOptFwTrojanProtectionNotification(
            			new FwTrojanProtectionNotification());
            	secSet.setOptFwDosProtection(new FwDosProtection());
            	secSet.setOptFwPortScan(new FwPortScan());
            	secSet.setOptFwAntiMacSpoofing(new FwAntiMacSpoofing());
            	secSet.setOptFwAntiIpSpoofing(new FwAntiIpSpoofing());
            	secSet.setOptFwAntiAppHijacking(new FwAntiAppHijacking());
            	secSet.setOptFwStealthModeBrowsing(new FwStealthModeBrowsing());
            	secSet.setOptFwOsFingerprintMasq(new FwOsFingerprintMasq());            	
            	FwActiveResponse fwr = new FwActiveResponse();
            	// The default abuse period of the built-from-scratch policy is set to 600.
            	fwr.setOptDefaultAbusePeriod(new Long(600)); 
            	secSet.setOptFwActiveResponse(fwr);
            	secSet.setOptFwSmartArp(new FwSmartArp());
            	secSet.setOptFwSmartDhcp(new FwSmartDhcp());
            	secSet.setOptFwSmartDns(new FwSmartDns());
            	secSet.setOptFwSmartSmcTraffic(new FwSmartSmcTraffic());
            	secSet.setOptFwSmartWins(new FwSmartWins());
            	fwPolicy.setSecuritySetting(secSet);
            	MetadataAttributes mdt = new MetadataAttributes();
            	fwPolicy.setMetadataAttributes(mdt);
            	// The owner is copied into the metadata only when an applied policy array is
            	// given; the no-argument createNewPolicy passes null, which leaves the owner
            	// unset.
            	if (j != null)
            	{
            		GUID owner = PolicyHandler.getOwnerOfObject(j);
            		mdt.setOwner(new GUID(owner.toString()));
            	}
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            JOptionPane.showMessageDialog(Manager.frame, e.getMessage(),
                MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                    "FirewallSecurityPanel.error"),
                JOptionPane.ERROR_MESSAGE);
            Manager.frame.showLoginPanel();
        }
        return fwPolicy;
   }
    
   public PolicyInt createNewPolicy()
   {
	   return createNewPolicy(null);
   }
   /**
    * Wraps the policy from createFirewallPolicy, registers it as a new object together with every
    * entry in newObjList, then clears the map so those entries are not added again on a later
    * call.
    */
   public PolicyInt createNewPolicy(AppliedPolicyArray j)
   {
		   fwPolicy = createFirewallPolicy(j);
		   FirewallPolicyObject fwObj = new FirewallPolicyObject(fwPolicy);
		   fwObj.addNewObj(fwPolicy);
		   fwObj.addNewObj(newObjList);
		   newObjList.clear();
		   return fwObj;
   }
   
   /**
    * Row 0 spans the remaining width with weightx 0.5, top inset 0 and left inset 2. Rows 3 and 4
    * (the templates label and the list) are indented with a left inset of 25. Every other row gets
    * a left inset of 8 and a top inset of 10.
    */
   private GridBagConstraints getGridBagConstaint(int x, int y) {
           GridBagConstraints c = new GridBagConstraints();
           c.gridx = x;
           c.gridy = y;
           c.anchor = GridBagConstraints.WEST;
           int left = 8;
           int right = 2;
           int top = 10;
           int bottom = 2;
           c.gridwidth = GridBagConstraints.RELATIVE;
           c.fill = GridBagConstraints.BOTH;
           if (x == 0 && y == 0) {
               top = 0;
               left = 2;
               c.gridwidth = GridBagConstraints.REMAINDER;
               c.weightx = 0.5;
           } else if (y == 3 || y == 4) {
               left = 25;
           }
           
           c.insets = new Insets(top, left, bottom, right);
           
           return c;
   }
}
