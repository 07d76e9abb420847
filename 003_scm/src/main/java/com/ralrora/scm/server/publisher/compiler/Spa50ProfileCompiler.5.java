package com.ralrora.scm.server.publisher.compiler;
import com.ralrora.scm.common.configobject.agent.ApplicationDeviceControl;
import com.ralrora.scm.common.configobject.agent.ArbitrationRuleGroupLink;
import com.ralrora.scm.common.configobject.agent.AttackingSelfTestButton;
import com.ralrora.scm.common.configobject.agent.CommunicationSettingLink;
import com.ralrora.scm.common.configobject.agent.ControlMode;
import com.ralrora.scm.common.configobject.agent.ExternalCommunicationSettingLink;
import com.ralrora.scm.common.configobject.agent.FirewallEnabled;
import com.ralrora.scm.common.configobject.agent.GlobalGroups;
import com.ralrora.scm.common.configobject.agent.LocalSecuritySettingLink;
import com.ralrora.scm.common.configobject.agent.LogViewerInterface;
import com.ralrora.scm.common.configobject.agent.MasterSwitchButton;
import com.ralrora.scm.common.configobject.agent.MasterSwitchOutgoingButton;
import com.ralrora.scm.common.configobject.agent.P2P;
import com.ralrora.scm.common.configobject.agent.PeerToPeer;
import com.ralrora.scm.common.configobject.agent.SilentModeEx;
import com.ralrora.scm.common.configobject.schema.AppAuthenticationProtection;
import com.ralrora.scm.common.configobject.schema.ArbitrationPolicy;
import com.ralrora.scm.common.configobject.schema.Communication;
import com.ralrora.scm.common.configobject.schema.EnforcerNotification;
import com.ralrora.scm.common.configobject.schema.ExternalCommunication;
import com.ralrora.scm.common.configobject.schema.FwFirewallPolicy;
import com.ralrora.scm.common.configobject.schema.GeneralGui;
import com.ralrora.scm.common.configobject.schema.Location;
import com.ralrora.scm.common.configobject.schema.Log;
import com.ralrora.scm.common.configobject.schema.NotificationDisplayTime;
import com.ralrora.scm.common.configobject.schema.PrivateInsightServer;
import com.ralrora.scm.common.configobject.schema.SemAgentPolicy;
import com.ralrora.scm.common.configobject.schema.SemClientGroup;
import com.ralrora.scm.common.configobject.schema.SemLocationConfig;
import com.ralrora.scm.common.configobject.schema.ServerCertificate;
import com.ralrora.scm.common.configobject.schema.UserInterface;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.publisher.compiler.Handler.CompilerObjectCacheHandler;
import com.ralrora.scm.server.publisher.compiler.Handler.Spa50CompilerHandler;
import com.ralrora.scm.server.publisher.compiler.logicaobject.ArbitrationRuleObject;
import com.ralrora.scm.server.publisher.compiler.logicaobject.CommunicationObject;
import com.ralrora.scm.server.publisher.compiler.logicaobject.CompilerInt;
import com.ralrora.scm.server.publisher.compiler.logicaobject.CompilerUtil;
import com.ralrora.scm.server.publisher.compiler.logicaobject.ExternalCommunicationObject;
import com.ralrora.scm.server.publisher.compiler.logicaobject.FwFirewallPolicyObject;
import com.ralrora.scm.server.publisher.compiler.logicaobject.SylinkObject;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.Utility;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Compiles per-location agent settings from location and agent-policy configuration into agent
 * config objects. It records the latest timestamp and the ids of everything it compiles, so one
 * instance accumulates state across calls.
 */
public class Spa50ProfileCompiler
{

    private static final boolean isPeerToPeerEnabledDefault;
    private Map<String, List<PrivateInsightServer>> insightServerMap = null;
    /**
     * Starts at -1 and only rises as compiled objects report larger timestamps.
     */
    private long _latestT = -1L;
    private Set<String> curIdList = new HashSet<>();
    private boolean isPeerToPeerEnabledForAtleastOneLocation = false;
    private byte sylinkContent[];
    private SemAgentPolicy mySemAgentPolicy = null;

    private void buildSylink(GUID domainId, Communication communication, ServerCertificate certificate, Log log)
    {
        SylinkObject sylinkObj = new SylinkObject(communication, log, certificate, domainId);
        // Each call replaces any previously compiled sylink content.
        sylinkContent = sylinkObj.compile();
        updateCurrentT(sylinkObj);
    }

    public byte[] getSylinkContent()
    {
        // A copy is returned so callers cannot alter the compiled content. The result is null
        // until buildSylink has run.
        return sylinkContent != null ? (byte[])sylinkContent.clone() : null;
    }

    private void buildCommunication(ConfigManager manager, GUID domainId, SemLocationConfig locationConfig, Log log, SemClientGroup clientGroup, String locName, 
            GlobalGroups outGlobalGroups, com.ralrora.scm.common.configobject.agent.Location outLocation)
        throws ServerException
    {
        Communication commu = locationConfig.getOptCommunication();
        if(commu == null)
            return;
        // Group-level communication settings come from the agent policy. Without it nothing is
        // emitted for this location.
        if(mySemAgentPolicy == null)
        {
            ServerLogger.debugThreadWarning("WARNING: Agent Policy object cannot be null");
            return;
        } else
        {
            Communication commuGroup = mySemAgentPolicy.getCommunication();
            CommunicationObject comObj = new CommunicationObject(commu, commuGroup, log, locName, outGlobalGroups, domainId);
            String linkName = comObj.compile();
            if(linkName != null)
            {
                CommunicationSettingLink outComLink = new CommunicationSettingLink();
                outComLink.setContent(linkName);
                outLocation.setOptCommunicationSettingLink(outComLink);
                // Timestamp and ids are merged only when a link was produced, so a location that
                // compiles to nothing does not affect them.
                updateCurrentT(comObj);
            }
            return;
        }
    }

    private void buildExternalCommunication(ConfigManager manager, GUID domainId, SemLocationConfig locationConfig, Log log, SemClientGroup clientGroup, String locName, 
            GlobalGroups outGlobalGroups, com.ralrora.scm.common.configobject.agent.Location outLocation)
        throws ServerException
    {
        ExternalCommunication externalCommunication = locationConfig.getOptExternalCommunication();
        // Location-level settings win. When absent, the agent policy's external communication and
        // communication settings are used instead.
        if(externalCommunication == null)
            externalCommunication = mySemAgentPolicy.getOptExternalCommunication();
        if(externalCommunication == null)
            return;
        Communication sylinkCommunication = locationConfig.getOptCommunication();
        if(sylinkCommunication == null)
            sylinkCommunication = mySemAgentPolicy.getCommunication();
        // The apply mode comes from the location's user interface, with the hex string of 0, which
        // is "0", as the fallback argument.
        Integer applyMode = CompilerUtil.getApplyMode(locationConfig.getOptUserInterface(), Integer.toHexString(0));
        ExternalCommunicationObject comObj = new ExternalCommunicationObject(externalCommunication, sylinkCommunication, log, locName, outGlobalGroups, domainId, applyMode);
        if(insightServerMap != null)
        {
            // Private insight servers are chosen by the current site id. A site with no entry
            // passes a null list to the compiler object.
            List<PrivateInsightServer> serverList = insightServerMap.get(ScmProperties.getSiteId());
            comObj.setPrivateInsightServerList(serverList);
        }
        String linkName = comObj.compile();
        if(linkName != null)
        {
            ExternalCommunicationSettingLink outComLink = new ExternalCommunicationSettingLink();
            outComLink.setContent(linkName);
            outLocation.setOptExternalCommunicationSettingLink(outComLink);
            updateCurrentT(comObj);
        }
    }

    /**
     * Keeps the largest timestamp seen across all compiled objects. Ids are added on every call
     * whether or not the timestamp rose, and repeated ids collapse in the set.
     */
    private void updateCurrentT(CompilerInt compilerObj)
    {
        long cT = compilerObj.getLastestT();
        if(cT > _latestT)
            _latestT = cT;
        curIdList.addAll(compilerObj.getMyIdList());
    }

    private void buildControlMode(ConfigManager manager, GUID domainId, SemLocationConfig locationConfig, SemClientGroup clientGroup, String locName, 
            GlobalGroups outGlobalGroups, com.ralrora.scm.common.configobject.agent.Location outLocation, LogViewerInterface outLogViewer, boolean isQuarantine)
        throws ServerException
    {
        UserInterface userInterface = locationConfig.getOptUserInterface();
        if(userInterface != null)
        {
            ControlMode outControlMode = new ControlMode();
            Integer mode = userInterface.getOptMode();
            // Order matters here. A null mode and quarantine both force mode 0 before the mode is
            // inspected, so quarantine overrides client control. Client control maps to 1 and
            // server control to 0. Any other mode sets no numeric mode and compiles an arbitration
            // rule group link instead.
            if(mode == null)
                outControlMode.setOptMode(Long.valueOf(0L));
            else
            if(isQuarantine)
                outControlMode.setOptMode(Long.valueOf(0L));
            else
            if(mode.equals(UserInterface.CLIENT_CTRL))
                outControlMode.setOptMode(Long.valueOf(1L));
            else
            if(mode.equals(UserInterface.SERVER_CTRL))
                outControlMode.setOptMode(Long.valueOf(0L));
            else
            {
                ArbitrationPolicy arbiPolicy = userInterface.getOptArbitrationPolicy();
                ArbitrationRuleObject arbiRuleObj = new ArbitrationRuleObject(arbiPolicy, locationConfig, clientGroup, locName, outGlobalGroups, domainId, isQuarantine);
                String linkName = arbiRuleObj.compile();
                ArbitrationRuleGroupLink outArbitrationRuleLink = new ArbitrationRuleGroupLink();
                outArbitrationRuleLink.setContent(linkName);
                outControlMode.setOptArbitrationRuleGroupLink(outArbitrationRuleLink);
            }
            outLocation.setOptControlMode(outControlMode);
            GeneralGui generalGui = userInterface.getGeneralGui();
            Boolean enable = generalGui.getOptEnable();
            if(enable == null)
                enable = generalGui.getDefEnable();
            SilentModeEx outSilentMode = new SilentModeEx();
            // Silent mode is the inverse of the GUI enable flag, so an enabled GUI yields silent
            // mode off.
            outSilentMode.setOptEnable(Boolean.valueOf(!enable.booleanValue()));
            outLocation.setOptSilentModeEx(outSilentMode);
            com.ralrora.scm.common.configobject.agent.UserInterface outUserInterface = new com.ralrora.scm.common.configobject.agent.UserInterface();
            Boolean hideIcon = generalGui.getOptHideSystemTrayIcon();
            if(hideIcon == null)
                hideIcon = generalGui.getDefHideSystemTrayIcon();
            outUserInterface.setOptHideSystemTrayIcon(hideIcon);
            com.ralrora.scm.common.configobject.schema.MasterSwitchButton master = generalGui.getMasterSwitchButton();
            Boolean NTPEnable = master.getOptEnable();
            System.out.println("Ntp Enabled value "+NTPEnable);
            if(NTPEnable != null)
                outUserInterface.setOptNTPAllowEnableDisable(NTPEnable);
            else
                outUserInterface.setOptNTPAllowEnableDisable(master.getDefEnable());
            Boolean NTPAllowOnlyAdmin = generalGui.getOptNTPAllowOnlyAdmin();
            System.out.println("Ntp Allow Only Admin value "+NTPAllowOnlyAdmin);
            if(NTPAllowOnlyAdmin != null)
            	outUserInterface.setOptNTPAllowOnlyAdmin(NTPAllowOnlyAdmin);
            else
                outUserInterface.setOptNTPAllowOnlyAdmin(generalGui.getDefNTPAllowOnlyAdmin());
            Boolean enabled = generalGui.getOptEnableApplicationDeviceControl();

            ApplicationDeviceControl appDeviceCtrl = new ApplicationDeviceControl(); 
            if(enabled != null)
                appDeviceCtrl.setADCAllowEnableDisable(enabled);
            else
            	appDeviceCtrl.setADCAllowEnableDisable(generalGui.getDefEnableApplicationDeviceControl());

            outUserInterface.setOptApplicationDeviceControl(appDeviceCtrl);

            Boolean enableMetro = generalGui.getOptEnableMetroNotification();
            if(enableMetro == null)
                enableMetro = generalGui.getDefEnableMetroNotification();
            outUserInterface.setOptEnableMetroNotification(enableMetro);

            // Allow-all-IP and ask-before-allow are emitted only for mixed or server control. A
            // null mode or client control leaves both unset.
            if(UserInterface.MIXED_CTRL.equals(mode) || UserInterface.SERVER_CTRL.equals(mode))
            {
                Boolean allowAllIpTraffic = generalGui.getOptAllowAllIpTraffic();
                if(allowAllIpTraffic == null)
                    allowAllIpTraffic = generalGui.getDefAllowAllIpTraffic();
                outUserInterface.setOptAllowAllIpTraffic(allowAllIpTraffic);
                // Ask-before-allow keeps its configured value only when all IP traffic is
                // explicitly disallowed. A true or null allow-all value forces it to false.
                if(Boolean.FALSE.equals(allowAllIpTraffic))
                {
                    Boolean clientAskBeforeAllow = generalGui.getOptClientAskBeforeAllow();
                    if(clientAskBeforeAllow == null)
                        clientAskBeforeAllow = generalGui.getDefClientAskBeforeAllow();
                    outUserInterface.setOptClientAskBeforeAllow(clientAskBeforeAllow);
                } else
                {
                    outUserInterface.setOptClientAskBeforeAllow(Boolean.FALSE);
                }
            }
            Boolean testButton = generalGui.getOptShowTestButton();
            if(testButton == null)
                testButton = generalGui.getDefShowTestButton();
            NotificationDisplayTime dTime = generalGui.getGuiNotification().getOptNotificationDisplayTime();
            Integer nTime = null;
            if(dTime != null)
                nTime = dTime.getOptTime();
            com.ralrora.scm.common.configobject.agent.NotificationDisplayTime outDisplayTime = new com.ralrora.scm.common.configobject.agent.NotificationDisplayTime();
            // A display time element is attached only when a time is configured. Otherwise the
            // prepared object is discarded.
            if(nTime != null)
            {
                outDisplayTime.setOptTime(nTime);
                outUserInterface.setOptNotificationDisplayTime(outDisplayTime);
            }
            AttackingSelfTestButton outTestButton = new AttackingSelfTestButton();
            outTestButton.setEnable(testButton);
            outUserInterface.setAttackingSelfTestButton(outTestButton);
            com.ralrora.scm.common.configobject.schema.MasterSwitchButton masterButton = generalGui.getMasterSwitchButton();
            MasterSwitchButton outMasterButton = new MasterSwitchButton();
            Boolean enableMaster = masterButton.getOptEnable();
            if(enableMaster == null)
                enableMaster = masterButton.getDefEnable();
            Integer disableType = masterButton.getOptAllowDisableBlocking();
            if(disableType == null)
                disableType = masterButton.getDefAllowDisableBlocking();
            Integer attempTimes = masterButton.getOptAllowedAttempts();
            // 0 allowed attempts is sent to the agent as -1
            int attempsForAgent = -1;
            // A null count also stays -1. For example, 3 gives 3, while 0 and null both give -1.
            if(attempTimes != null)
            {
                attempsForAgent = attempTimes.intValue();
                if(attempsForAgent == 0)
                    attempsForAgent = -1;
            }
            Integer activeTime = masterButton.getActiveTimer();
            // With outbound-only blocking the switch moves to a separate outgoing button carrying
            // the timer and attempts, and the regular master button is emitted disabled. In every
            // other case the regular button carries the configured enable flag.
            if(enableMaster.booleanValue() && disableType.equals(com.ralrora.scm.common.configobject.schema.MasterSwitchButton.OUTBOUND_ONLY))
            {
                MasterSwitchOutgoingButton outMasterOutgoingButton = new MasterSwitchOutgoingButton();
                outMasterOutgoingButton.setOptEnable(Boolean.TRUE);
                outMasterOutgoingButton.setOptActiveTimer(activeTime);
                outMasterOutgoingButton.setOptAllowedAttempts(attempsForAgent);
                outUserInterface.setOptMasterSwitchOutgoingButton(outMasterOutgoingButton);
                outMasterButton.setEnable(Boolean.FALSE);
            } else
            {
                outMasterButton.setEnable(enableMaster);
            }
            outMasterButton.setOptAllowedAttempts(attempsForAgent);
            // The active timer is copied as read, including null.
            outMasterButton.setActiveTimer(masterButton.getActiveTimer());
            outUserInterface.setMasterSwitchButton(outMasterButton);
            if(outLogViewer != null)
                outUserInterface.setOptLogViewerInterface(outLogViewer);
            outLocation.setOptUserInterface(outUserInterface);
        } else
        {
            // With no user interface in the location config, fixed values are emitted: mode 0,
            // silent mode off, tray icon hidden, and the test and master switch buttons enabled
            // with a zero timer. NTP admin-only comes from a fresh GeneralGui default, and
            // application/device control is allowed.
            ControlMode outControlMode = new ControlMode();
            outControlMode.setOptMode(Long.valueOf(0L));
            outLocation.setOptControlMode(outControlMode);
            SilentModeEx outSilentMode = new SilentModeEx();
            outSilentMode.setOptEnable(Boolean.FALSE);
            outLocation.setOptSilentModeEx(outSilentMode);
            com.ralrora.scm.common.configobject.agent.UserInterface outUserInterface = new com.ralrora.scm.common.configobject.agent.UserInterface();
            outUserInterface.setOptHideSystemTrayIcon(Boolean.TRUE);
            AttackingSelfTestButton outTestButton = new AttackingSelfTestButton();
            outTestButton.setEnable(Boolean.TRUE);
            outUserInterface.setAttackingSelfTestButton(outTestButton);
            MasterSwitchButton outMasterButton = new MasterSwitchButton();
            outMasterButton.setEnable(Boolean.TRUE);
            outMasterButton.setActiveTimer(Integer.valueOf(0));
            outUserInterface.setMasterSwitchButton(outMasterButton);
            GeneralGui gui = new GeneralGui();
            outUserInterface.setOptNTPAllowOnlyAdmin(gui.getDefNTPAllowOnlyAdmin());
            ApplicationDeviceControl appDeviceCtrl = new ApplicationDeviceControl();
            appDeviceCtrl.setADCAllowEnableDisable(true);
            outUserInterface.setOptApplicationDeviceControl(appDeviceCtrl);
            if(outLogViewer != null)
                outUserInterface.setOptLogViewerInterface(outLogViewer);
            outLocation.setOptUserInterface(outUserInterface);
        }
    }

    protected FwFirewallPolicyObject buildFirewallPolicy(ConfigManager manager, GUID domainId, SemLocationConfig locationConfig, AppAuthenticationProtection appAuthentication, 
            EnforcerNotification enforcerNotification, SemClientGroup clientGroup, String locName, GlobalGroups outGlobalGroups, com.ralrora.scm.common.configobject.agent.Location outLocation, boolean isQuarantine, Boolean isNACEnabled)
    {
        FwFirewallPolicyObject policyObj = null;
        // A quarantine location that references neither a quarantine firewall policy nor a
        // quarantine IDS policy gets no firewall policy: null is returned and outLocation is left
        // untouched.
        if(isQuarantine && !Spa50CompilerHandler.hasQuarantineFwPolicyReference(locationConfig) && !Spa50CompilerHandler.hasQuarantineIdsPolicyReference(locationConfig))
            return null;
        try
        {
            policyObj = new FwFirewallPolicyObject(locationConfig, appAuthentication, enforcerNotification, clientGroup, locName, outGlobalGroups,manager, domainId, isQuarantine, isNACEnabled);
            String linkName = policyObj.compile();
            LocalSecuritySettingLink outPolicyLink = new LocalSecuritySettingLink();
            outPolicyLink.setContent(linkName);
            outLocation.setOptLocalSecuritySettingLink(outPolicyLink);
            String productTypeSEP_SNAC_ALL = ScmProperties.getProductType();
            String productType = CompilerObjectCacheHandler.getInstance().getLicenseProductType();
            boolean isProductTypeEE = false;
            // P2P settings are emitted only when the license product type is exactly "SEPE" and
            // the configured product type is not "SNAC", ignoring case.
            if(productType.equals("SEPE"))
                isProductTypeEE = true;
            if(isProductTypeEE && !productTypeSEP_SNAC_ALL.equalsIgnoreCase("SNAC"))
            {
                P2P p2p = policyObj.getP2P();
                if(p2p != null)
                {
                    outLocation.setOptP2P(p2p);
                    // An unset authentication flag falls back to the PeerToPeer default. This
                    // field is only ever set to true here, so it stays true once any location
                    // qualifies.
                    if(Utility.getBooleanValue(p2p.getEnableAuthentication(), Boolean.valueOf(isPeerToPeerEnabledDefault)))
                        isPeerToPeerEnabledForAtleastOneLocation = true;
                }
            }
            // Quarantine locations get no FirewallEnabled element. A non-quarantine location
            // without a firewall policy is emitted as disabled.
            if(!isQuarantine)
            {
                FwFirewallPolicy fwPolicy = policyObj.getFwFirewallPolicy();
                FirewallEnabled fe = new FirewallEnabled();
                if(fwPolicy == null)
                    fe.setOptEnable(false);
                else
                    fe.setOptEnable(Utility.getBooleanValue(fwPolicy.getOptEnable(), fwPolicy.getDefEnable()));
                outLocation.setOptFirewallEnabled(fe);
            }
            // Timestamp and ids are merged only after every step above has succeeded. On a
            // ServerException the error is only logged and policyObj is still returned. If the
            // failure came after construction it is non-null, and outLocation may already hold the
            // settings link without the later fields.
            updateCurrentT(policyObj);
        }
        catch(ServerException e)
        {
            ServerLogger.log(e);
        }
        return policyObj;
    }

    static 
    {
        // Read once per class load and used as the fallback when a location's P2P authentication
        // flag is unset.
        isPeerToPeerEnabledDefault = (new PeerToPeer()).getDefEnabled();
    }
}
