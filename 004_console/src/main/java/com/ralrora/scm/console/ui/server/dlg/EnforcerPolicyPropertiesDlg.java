/*
 * Builds a tabbed properties dialog for one enforcer policy and picks its tabs from the policy's
 * type. The constructor fixes the mode and builds the tabs. It then has every tab load the policy
 * through setData before showing the dialog. updateData asks every tab to write back and stamps
 * the group's modified time. A change listener tracks the current tab and refuses to leave it
 * while its isValidate is false. In LAN mode the listener also passes RADIUS server groups and
 * switch groups between the two tabs that share them.
 */
package com.ralrora.scm.console.ui.server.dlg;

import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.logicobject.EnforcerGroupObject;
import com.ralrora.scm.console.logicobject.EnforcerPolicyObject;
import com.ralrora.scm.console.logicobject.SiteObject;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.UIUtilities;

import java.awt.BorderLayout;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class EnforcerPolicyPropertiesDlg
    extends DialogBase {

    /**
     * Tab titles and messages are looked up once, when the class is loaded, from the server dialog
     * resource bundle.
     */
    private static final String BASIC_SETTINGS = MessageResources.getInstance().getString
        ("com.ralrora.scm.console.ui.server.dlg.serverdialog",           "EnforcerPolicyPropertiesDlg.BasicSettings"
);
    private static final String AUTHENTICATION = MessageResources.getInstance().getString
        (
            "com.ralrora.scm.console.ui.server.dlg.serverdialog"
                    ,"EnforcerPolicyPropertiesDlg.Authentication");
    private static final String AUTH_RANGE = MessageResources.getInstance().getString
        (
           "com.ralrora.scm.console.ui.server.dlg.serverdialog"
                    ,"EnforcerPolicyPropertiesDlg.AuthRange");
    private static final String DHCP_SERVERS = MessageResources.getInstance().getString
        (
            "com.ralrora.scm.console.ui.server.dlg.serverdialog",              "EnforcerPolicyPropertiesDlg.DHCPSvrs");
    private static final String ADVANCED = MessageResources.getInstance().getString
        (
            "com.ralrora.scm.console.ui.server.dlg.serverdialog",             "EnforcerPolicyPropertiesDlg.Advanced");
    private static final String LOGGING = MessageResources.getInstance().getString
        (
            "com.ralrora.scm.console.ui.server.dlg.serverdialog",             "EnforcerPolicyPropertiesDlg.Logging");
    private static final String NAP_SETTINGS = MessageResources.getInstance().getString
            (
                      "com.ralrora.scm.console.ui.server.dlg.serverdialog",                  "EnforcerPolicyPropertiesDlg.NAPSettings");
    private static final String SWITCH = MessageResources.getInstance().getString
        (        
            "com.ralrora.scm.console.ui.server.dlg.serverdialog",            "EnforcerPolicyPropertiesDlg.Switch");
    private static final String RADIUS_SERVER = MessageResources.getInstance().getString
        (
            "com.ralrora.scm.console.ui.server.dlg.serverdialog",           "EnforcerPolicyPropertiesDlg.RADIUSSvrGrp");

    private static final String ERROR_MSG = MessageResources.getInstance().getString
        (
            "com.ralrora.scm.console.ui.server.dlg.serverdialog",            "EnforcerPolicyPropertiesDlg.error.InvalidFields");

    private JTabbedPane jTabPane = new JTabbedPane();

    /**
     * Mode codes set by setPolicyMode and used by the tab switch. NAP_POLICY equals
     * EnforcerNAPSettingsPanel.NAP_POLICY, which that panel checks in isValidate.
     */
    public static final int LAN_POLICY = 0;
    public static final int GATEWAY_POLICY = 1;
    public static final int DHCP_POLICY = 2;
    public static final int INTEGRATED_POLICY = 3;
    public static final int NAP_POLICY = 4;
    private int policyMode = LAN_POLICY;

    /**
     * Last tab accepted as selected; tabbedPaneChanged compares against it and isValidate
     * delegates to it.
     */
    private EnforcerPanel currentPane;

    /**
     * Created only in LAN mode; in any other mode both fields stay null.
     */
    private EnforcerRADIUSServerPanel radiusServerPanel;
    private EnforcerSwitchPanel switchPanel;

    /**
     * Kept because initialize needs the group name for the RADIUS server tab before setData runs.
     */
    private EnforcerGroupObject group;

    /**
     * Order matters. group and policyMode must be set before initialize chooses and builds tabs,
     * and the tabs must exist before setData fills them. The dialog is centered and shown last,
     * with its data already loaded.
     */
    public EnforcerPolicyPropertiesDlg(EnforcerGroupObject group,
                                       EnforcerPolicyObject policy,
                                       SiteObject site) {
        super(Manager.frame,
              MessageFormat.format(MessageResources.getInstance().getString
                  (
                   "com.ralrora.scm.console.ui.server.dlg.serverdialog",    "EnforcerPolicyPropertiesDlg.title.EnforcerPolPropsSettings"
)
                                   , new Object[] {
                                   policy.getName()
                                   }), true);
        this.group = group;
        setPolicyMode(policy);
        initialize();
        setData(group, policy, site);
        UIUtilities.centerDlg(this);
        setVisible(true);
    }

    /**
     * Tests the type flags in a fixed order, gateway first, so a policy reporting several types
     * gets the first match. The value -1 for no match fits no case in initialize, so no tabs are
     * added.
     */
    private void setPolicyMode(EnforcerPolicyObject policy) {
        if(policy.isGatewayPolicy()){
            this.policyMode = GATEWAY_POLICY;
        }else   if(policy.isLanPolicy()) {
            this.policyMode = LAN_POLICY;
        } else if(policy.isDhcpPolicy()) {
            this.policyMode = DHCP_POLICY;
        } else if(policy.isIntegratedPolicy()) {
            this.policyMode = INTEGRATED_POLICY;
        } else if(policy.isNAPPolicy()){
            this.policyMode = NAP_POLICY;
        } else {
            this.policyMode = -1;
        }
    }

    /**
     * Each tab is cast to EnforcerPanel without a check, so every tab must implement it. After all
     * tabs have written into the policy, the group's modified time is set to the server time.
     */
    public void updateData(EnforcerGroupObject group,
                           EnforcerPolicyObject policy,
                           SiteObject site) {
        for (int i = 0; i < jTabPane.getComponentCount(); i++) {
            ( (EnforcerPanel) jTabPane.getComponent(i)).updateData(group,
                policy,
                site);
        }
        group.setModifiedTime(new Long(TimeUtil.getServerTime()));
    }

    /**
     * Checks only the current tab. Tabs left earlier passed this check when they were left; tabs
     * never opened are not checked.
     */
    protected boolean isValidate() {
        return currentPane.isValidate();
    }

    /**
     * Each tab must also implement ContentSensitiveHelpPage, so the help token always follows the
     * selected tab.
     */
    public String getContentSensitiveHelpToken() {
        return  ( (ContentSensitiveHelpPage) jTabPane.getSelectedComponent()).
            getContentSensitiveHelpToken();
    }

    private void initialize() {
        jTabPane.setBorder(BorderFactory.createEmptyBorder(5, 5, 0, 5));
        // Added before any tab, so the listener also receives the selection changes fired while
        // tabs are being added.
        jTabPane.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                tabbedPaneChanged();
            }
        });

        switch(policyMode) {
            case LAN_POLICY:
                // In LAN mode the RADIUS server and switch panels are kept in fields so
                // tabbedPaneChanged can exchange data between them.
                radiusServerPanel = new EnforcerRADIUSServerPanel(false, group.getName());
                switchPanel = new EnforcerSwitchPanel();

                jTabPane.add(BASIC_SETTINGS, new EnforcerBasicSettinglPanel(LAN_POLICY));
                jTabPane.add(RADIUS_SERVER, radiusServerPanel);
                jTabPane.add(SWITCH, switchPanel);
                jTabPane.add(ADVANCED, new EnforcerAdvancedPanel(policyMode));
                jTabPane.add(LOGGING, new EnforcerLoggingPanel(policyMode));

                break;
            case GATEWAY_POLICY:
                jTabPane.add(BASIC_SETTINGS, new EnforcerBasicSettinglPanel(GATEWAY_POLICY));
                jTabPane.add(AUTHENTICATION, new EnforcerAuthenticationPanel(GATEWAY_POLICY));
                jTabPane.add(AUTH_RANGE, new EnforcerAuthRangePanel());
                jTabPane.add(ADVANCED, new EnforcerAdvancedPanel(GATEWAY_POLICY));
                jTabPane.add(LOGGING, new EnforcerLoggingPanel(GATEWAY_POLICY));

                break;
            case DHCP_POLICY:
                jTabPane.add(BASIC_SETTINGS, new EnforcerBasicSettinglPanel(DHCP_POLICY));
                jTabPane.add(AUTHENTICATION, new EnforcerAuthenticationPanel(DHCP_POLICY));
                jTabPane.add(DHCP_SERVERS, new EnforcerDhcpServersPanel());
                jTabPane.add(ADVANCED, new EnforcerAdvancedPanel(DHCP_POLICY));
                jTabPane.add(LOGGING, new EnforcerLoggingPanel(DHCP_POLICY));

                break;
            case INTEGRATED_POLICY:
                jTabPane.add(BASIC_SETTINGS, new EnforcerBasicSettinglPanel(INTEGRATED_POLICY));
                jTabPane.add(AUTHENTICATION, new EnforcerAuthenticationPanel(INTEGRATED_POLICY));
                jTabPane.add(ADVANCED, new EnforcerAdvancedPanel(INTEGRATED_POLICY));
                jTabPane.add(LOGGING, new EnforcerLoggingPanel(INTEGRATED_POLICY));

                break;
            case NAP_POLICY:
                jTabPane.add(BASIC_SETTINGS, new EnforcerBasicSettinglPanel(NAP_POLICY));
                jTabPane.add(NAP_SETTINGS, new EnforcerNAPSettingsPanel(NAP_POLICY));
                jTabPane.add(LOGGING, new EnforcerLoggingPanel(NAP_POLICY));

                break;
        }

        // The first tab, basic settings in every mode, starts as current.
        currentPane = (EnforcerPanel) jTabPane.getComponent(0);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(jTabPane, BorderLayout.CENTER);
        getContentPane().add(getButtonPanel(), BorderLayout.SOUTH);

        // Enter triggers the OK button inherited from DialogBase.
        getRootPane().setDefaultButton(jBOk);
        pack();
    }

    /**
     * Example: the user clicks tab 2 while tab 0 is invalid. The listener reselects tab 0, which
     * fires this method again. That nested call returns at the first check because the selection
     * equals currentPane.
     */
    private void tabbedPaneChanged() {
        if (currentPane == jTabPane.getSelectedComponent()) {
            return;
        }

        // A change event that arrives before currentPane is assigned accepts the new tab without
        // validation.
        if (currentPane == null) {
            currentPane = (EnforcerPanel) jTabPane.getSelectedComponent();
            return;
        }

        // Stay on the current tab until its input is valid
        if (!currentPane.isValidate()) {
            jTabPane.setSelectedComponent( (JPanel) currentPane);
        } else {
            // The new tab becomes current only after the old one has passed validation.
            currentPane = (EnforcerPanel) jTabPane.getSelectedComponent();
            // Keep the switch and RADIUS server tabs in sync with each other
            if (currentPane == switchPanel) {
                // Entering the switch tab hands it the RADIUS server groups as edited so far, and
                // entering the RADIUS tab hands it the switch groups. Outside LAN mode both fields
                // are null, so neither branch matches.
                switchPanel.setRadiusServerGroups(radiusServerPanel.
                    getRadiusServerGroupsObj());
            } else if (currentPane == radiusServerPanel) {
                radiusServerPanel.setSwitchGroups(switchPanel.getSwitchGroups());
            }
        }
    }

    /**
     * Called once from the constructor; loads the policy into every tab in tab order.
     */
    private void setData(EnforcerGroupObject group,
                         EnforcerPolicyObject policy,
                         SiteObject site) {
        for (int i = 0; i < jTabPane.getComponentCount(); i++) {
            ( (EnforcerPanel) jTabPane.getComponent(i)).
                setData(group,
                        policy,
                        site);
        }
    }


}
