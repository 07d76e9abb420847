/*
 * Shows the properties of one enforcer policy as a tabbed dialog whose tabs depend on the policy's
 * type. The constructor classifies the policy into a mode, builds the matching tab panels, loads
 * every tab through setData and then shows the dialog. Each tab is an EnforcerPanel, and leaving a
 * tab is refused while its isValidate returns false. On LAN policies the switch and RADIUS server
 * tabs exchange their current groups whenever one of them is entered. updateData asks every tab to
 * write into the policy, then stamps the group with the server time.
 */
package com.ralrora.scm.console.ui.server.dlg;

import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.logicobject.EnforcerGroupObject;
import com.ralrora.scm.console.logicobject.EnforcerPolicyObject;
import com.ralrora.scm.console.logicobject.SiteObject;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.util.ConsoleException;

import java.awt.BorderLayout;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class EnforcerPolicyPropertiesDlg extends DialogBase {
    private static final long serialVersionUID = 1L;

    /**
     * Tab titles, read from the resource bundle once when the class loads.
     */
    private static final String BASIC_SETTINGS = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog","EnforcerPolicyPropertiesDlg.BasicSettings");
    private static final String AUTHENTICATION = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog","EnforcerPolicyPropertiesDlg.Authentication");
    private static final String AUTH_RANGE = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog","EnforcerPolicyPropertiesDlg.AuthRange");
    private static final String DHCP_SERVERS = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog","EnforcerPolicyPropertiesDlg.DHCPSvrs");
    private static final String ADVANCED   = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog","EnforcerPolicyPropertiesDlg.Advanced");
    private static final String LOGGING    = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog","EnforcerPolicyPropertiesDlg.Logging");
        private static final String NAP_SETTINGS =  MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog","EnforcerPolicyPropertiesDlg.NAPSettings");
    private static final String SWITCH = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog","EnforcerPolicyPropertiesDlg.Switch");
        private static final String RADIUS_SERVER = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog","EnforcerPolicyPropertiesDlg.RADIUSSvrGrp");

	/**
	 * Mode codes set by setPolicyMode; NAP_POLICY has the same value, 4, that
	 * EnforcerNAPSettingsPanel checks in isValidate.
	 */
	public static final int LAN_POLICY         = 0;
	public static final int GATEWAY_POLICY     = 1;
	public static final int DHCP_POLICY        = 2;
	public static final int INTEGRATED_POLICY  = 3;
        public static final int NAP_POLICY         = 4;

	private JTabbedPane jTabPane = new JTabbedPane();
    private int policyMode = 0;
	
	/**
	 * Tab used for validation; changed only in tabbedPaneChanged after the old tab validates, and
	 * read by isValidate.
	 */
	private EnforcerPanel currentPane;
	/**
	 * These two are created only for LAN policies and stay null in every other mode, so the sync
	 * in tabbedPaneChanged never matches them there.
	 */
	private EnforcerRADIUSServerPanel radiusServerPanel;
	private EnforcerSwitchPanel switchPanel;
        private boolean readOnly;
    /**
     * Constructor
     */
    public EnforcerPolicyPropertiesDlg(EnforcerGroupObject grp, EnforcerPolicyObject policy, SiteObject siteObj, boolean bReadOnly) {
        super(Manager.getFrame(), MessageFormat.format(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog","EnforcerPolicyPropertiesDlg.title.EnforcerPolPropsSettings"), new Object[] { policy.getName() }), true);
        // The mode must be known before initialize, which picks tabs by it, and readOnly must be
        // set first because each panel takes it in its constructor; setData runs only once all
        // tabs exist.
        setPolicyMode(policy);
        readOnly = bReadOnly;
        initialize(grp.getName());
        setData(grp, policy, siteObj);
        UiUtilities.centerComponent(this);
        // The dialog is shown from inside the constructor, so all loading is done before it
        // appears.
        this.setVisible(true);
    }
    public EnforcerPolicyPropertiesDlg(EnforcerGroupObject grp, EnforcerPolicyObject policy, SiteObject siteObj) {
        this(grp, policy, siteObj, false);
    }

    public void updateData(EnforcerGroupObject groupObj, EnforcerPolicyObject policyObj, SiteObject siteObj) throws ConsoleException {
        // Calls every tab in tab order; a ConsoleException from any tab ends the loop and skips
        // the modified-time update.
        for (int i = 0; i < jTabPane.getComponentCount(); i++) {
            ((EnforcerPanel)jTabPane.getComponent(i)).updateData(groupObj, policyObj, siteObj);
        }
        groupObj.setModifiedTime(TimeUtil.getServerTime());
    }
    
    protected boolean isValidate() {
        // Checks only the current tab, not the others.
        return currentPane.isValidate();
    }
        
    protected String getContentSensitiveHelpToken() {
        // Each tab must implement ContentSensitiveHelpPage, or this cast fails.
        return ((ContentSensitiveHelpPage)jTabPane.getSelectedComponent()).getContentSensitiveHelpToken(); 
    }

    private void setPolicyMode(EnforcerPolicyObject policyObj) {
        // The checks run in this order and the first match wins, so a policy reporting both
        // gateway and LAN becomes GATEWAY_POLICY; no match gives -1.
        if (policyObj.isGatewayPolicy())
            policyMode = GATEWAY_POLICY;
        else if (policyObj.isLanPolicy() )
            policyMode = LAN_POLICY;
        else if (policyObj.isDhcpPolicy())
            policyMode = DHCP_POLICY;
        else if (policyObj.isIntegratedPolicy())
        	policyMode = INTEGRATED_POLICY;
		else if ( policyObj.isNAPPolicy())
				policyMode = NAP_POLICY;
	else
            policyMode = -1 ;
    }

    private void initialize(String enforcerGroup) {
        jTabPane.setBorder(BorderFactory.createEmptyBorder(5, 5, 0, 5));
        // Registered before any tab is added, so a change event fired while the tabs are being
        // added arrives while currentPane is still null.
        jTabPane.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) { tabbedPaneChanged(); }
        });
        // LAN, gateway and DHCP get five tabs, integrated four and NAP three; Basic Settings is
        // always first.
        switch (policyMode) {
        	case LAN_POLICY:
        		// Kept in fields so tabbedPaneChanged can pass groups between these two tabs.
        		radiusServerPanel = new EnforcerRADIUSServerPanel(readOnly, enforcerGroup);
        		switchPanel = new EnforcerSwitchPanel(readOnly);
	            jTabPane.add(BASIC_SETTINGS, new EnforcerBasicSettinglPanel(LAN_POLICY, readOnly));
	            jTabPane.add(RADIUS_SERVER, radiusServerPanel);
	            jTabPane.add(SWITCH, switchPanel); 
	            jTabPane.add(ADVANCED, new EnforcerAdvancedPanel(LAN_POLICY, readOnly));
	            jTabPane.add(LOGGING, new EnforcerLoggingPanel(LAN_POLICY, readOnly));
            break;
            		
            case GATEWAY_POLICY:
	            jTabPane.add(BASIC_SETTINGS, new EnforcerBasicSettinglPanel(GATEWAY_POLICY, readOnly));
	            jTabPane.add(AUTHENTICATION, new EnforcerAuthenticationPanel(GATEWAY_POLICY, readOnly));
	            jTabPane.add(AUTH_RANGE, new EnforcerAuthRangePanel(readOnly));
	            jTabPane.add(ADVANCED, new EnforcerAdvancedPanel(GATEWAY_POLICY, readOnly));
	            jTabPane.add(LOGGING, new EnforcerLoggingPanel(GATEWAY_POLICY, readOnly));
            break;
            
            case DHCP_POLICY:
            	jTabPane.add(BASIC_SETTINGS, new EnforcerBasicSettinglPanel(DHCP_POLICY, readOnly));
	            jTabPane.add(AUTHENTICATION, new EnforcerAuthenticationPanel(DHCP_POLICY, readOnly));                
	            jTabPane.add(DHCP_SERVERS, new EnforcerDhcpServersPanel(readOnly));
	            jTabPane.add(ADVANCED, new EnforcerAdvancedPanel(DHCP_POLICY, readOnly));
	            jTabPane.add(LOGGING, new EnforcerLoggingPanel(DHCP_POLICY, readOnly));
	            break;
	            
            case INTEGRATED_POLICY:
            	jTabPane.add(BASIC_SETTINGS, new EnforcerBasicSettinglPanel(INTEGRATED_POLICY, readOnly));
	            jTabPane.add(AUTHENTICATION, new EnforcerAuthenticationPanel(INTEGRATED_POLICY, readOnly));
	            jTabPane.add(ADVANCED, new EnforcerAdvancedPanel(INTEGRATED_POLICY, readOnly));
	            jTabPane.add(LOGGING, new EnforcerLoggingPanel(INTEGRATED_POLICY, readOnly));
	            break;
		case NAP_POLICY:
				jTabPane.add( BASIC_SETTINGS, new EnforcerBasicSettinglPanel(NAP_POLICY, readOnly));
				jTabPane.add( NAP_SETTINGS, new EnforcerNAPSettingsPanel(NAP_POLICY,readOnly));
				jTabPane.add( LOGGING, new EnforcerLoggingPanel(NAP_POLICY, readOnly));
				break;
        }
        // Sets validation tracking to the first tab, which is the selected one after setup.
        currentPane = (EnforcerPanel)jTabPane.getComponent(0);
        
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(jTabPane, BorderLayout.CENTER);
        getContentPane().add(getButtonPanel(), BorderLayout.SOUTH);
        
        getRootPane().setDefaultButton(jBOk);
        pack();
    }
    
    private void tabbedPaneChanged() {
        // This early return also ends the second event that fires when a refused change selects
        // currentPane again below.
        if (currentPane == jTabPane.getSelectedComponent())
            return;
        
        if (currentPane == null) {
            currentPane = (EnforcerPanel)jTabPane.getSelectedComponent();
        }
        else {
            // Refuses the switch: the old tab is selected again and stays current until its input
            // is valid.
            if (!currentPane.isValidate()) {
                jTabPane.setSelectedComponent((JPanel)currentPane);
                return;
            }
            currentPane = (EnforcerPanel)jTabPane.getSelectedComponent();
            
            // Entering the switch tab gives it the RADIUS server groups as they are currently
            // edited, and entering the RADIUS tab gives it the switch groups, so each sees the
            // other's current state.
            if (currentPane == switchPanel)
            	switchPanel.setRadiusServerGroups(radiusServerPanel.getRadiusServerGroupsObj());
            else if (currentPane == radiusServerPanel)
            	radiusServerPanel.setSwitchGroups(switchPanel.getSwitchGroups());
        }
    }
    
    private void setData(EnforcerGroupObject groupObj, EnforcerPolicyObject policyObj, SiteObject siteObj) {
        // Loads every tab from the same three objects in tab order.
        for (int i = 0; i < jTabPane.getComponentCount(); i++) {
            ((EnforcerPanel)jTabPane.getComponent(i)).setData(groupObj, policyObj, siteObj);
        }
    }
}
