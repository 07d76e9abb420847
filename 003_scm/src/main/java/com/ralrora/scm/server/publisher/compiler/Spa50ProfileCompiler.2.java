package com.ralrora.scm.server.publisher.compiler;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.agent.ActionGroupZone;
import com.ralrora.scm.common.configobject.agent.AdminPassword;
import com.ralrora.scm.common.configobject.agent.ApplicationGroupZone;
import com.ralrora.scm.common.configobject.agent.AttackingSelfTestButton;
import com.ralrora.scm.common.configobject.agent.DHCPandGatewayEnforcer;
import com.ralrora.scm.common.configobject.agent.DefaultLocation;
import com.ralrora.scm.common.configobject.agent.EAPAuthentication;
import com.ralrora.scm.common.configobject.agent.EnableAutoLocationSwitching;
import com.ralrora.scm.common.configobject.agent.GlobalGroups;
import com.ralrora.scm.common.configobject.agent.GroupInfo;
import com.ralrora.scm.common.configobject.agent.HostGroupZone;
import com.ralrora.scm.common.configobject.agent.LUContentPolicy;
import com.ralrora.scm.common.configobject.agent.Link;
import com.ralrora.scm.common.configobject.agent.Locations;
import com.ralrora.scm.common.configobject.agent.LogViewerInterface;
import com.ralrora.scm.common.configobject.agent.MasterSwitchButton;
import com.ralrora.scm.common.configobject.agent.NAPEnforcer;
import com.ralrora.scm.common.configobject.agent.NXProtectionGroupLink;
import com.ralrora.scm.common.configobject.agent.NetworkInterfaceGroupZone;
import com.ralrora.scm.common.configobject.agent.Profile;
import com.ralrora.scm.common.configobject.agent.RebootOptionsZone;
import com.ralrora.scm.common.configobject.agent.RememberLastLocation;
import com.ralrora.scm.common.configobject.agent.SecurityRuleGroupZone;
import com.ralrora.scm.common.configobject.agent.SecuritySettingZone;
import com.ralrora.scm.common.configobject.agent.SerialNumber;
import com.ralrora.scm.common.configobject.agent.ServiceGroupZone;
import com.ralrora.scm.common.configobject.agent.SmcServiceProtection;
import com.ralrora.scm.common.configobject.agent.TimeGroupZone;
import com.ralrora.scm.common.configobject.schema.AgentServiceProtection;
import com.ralrora.scm.common.configobject.schema.AppAuthenticationProtection;
import com.ralrora.scm.common.configobject.schema.AppliedPolicyArray;
import com.ralrora.scm.common.configobject.schema.BufferOverrunProtection;
import com.ralrora.scm.common.configobject.schema.Communication;
import com.ralrora.scm.common.configobject.schema.ComputerLockdownProtection;
import com.ralrora.scm.common.configobject.schema.EapAuthentication;
import com.ralrora.scm.common.configobject.schema.EnforcerClient;
import com.ralrora.scm.common.configobject.schema.EnforcerNotification;
import com.ralrora.scm.common.configobject.schema.Location;
import com.ralrora.scm.common.configobject.schema.LocationArray;
import com.ralrora.scm.common.configobject.schema.LocationChangeNotification;
import com.ralrora.scm.common.configobject.schema.Log;
import com.ralrora.scm.common.configobject.schema.LuContentSelection;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.PasswordProtection;
import com.ralrora.scm.common.configobject.schema.PrestartingProtection;
import com.ralrora.scm.common.configobject.schema.RebootOptions;
import com.ralrora.scm.common.configobject.schema.SemAgentPolicy;
import com.ralrora.scm.common.configobject.schema.SemClientGroup;
import com.ralrora.scm.common.configobject.schema.SemGroupPolicy;
import com.ralrora.scm.common.configobject.schema.SemLocationConfig;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.configmanager.GroupManager;
import com.ralrora.scm.server.publisher.compiler.Handler.LockdownHandler;
import com.ralrora.scm.server.publisher.compiler.Handler.Spa50CompilerHandler;
import com.ralrora.scm.server.publisher.compiler.logicaobject.AvPolicyCompiler;
import com.ralrora.scm.server.publisher.compiler.logicaobject.FwFirewallPolicyObject;
import com.ralrora.scm.server.publisher.compiler.logicaobject.FwFirewallPolicyObjectMac;
import com.ralrora.scm.server.publisher.compiler.logicaobject.FwFirewallRuleGroupObject;
import com.ralrora.scm.server.publisher.compiler.logicaobject.HppPolicyCompiler;
import com.ralrora.scm.server.publisher.compiler.logicaobject.PolicyOverrideCompiler;
import com.ralrora.scm.server.publisher.compiler.logicaobject.TamperProtectionPolicyCompiler;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.Utility;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Compiles one client group's policies into an agent Profile. Fields such as myIdList,
 * isFirstRunning and isPrivateInsightServerChanged are kept between calls, so one instance is
 * meant to be reused across compiles of the same group.
 */
public class Spa50ProfileCompiler
{
  final ConfigManager manager = ConfigManager.getReadonlyConfigManager();
  private SemAgentPolicy mySemAgentPolicy = null;
  private SemGroupPolicy mySemGroupPolicy = null;
  private long _latestT = -1;
  private Set<String> myIdList = new HashSet<String>();
  private boolean profileChanged = true;
  private Set<String> curIdList = new HashSet<String>();
  private Set<String> groupIdList = new HashSet<String>();
  private Map<String, AbstractSchema> compilingLinkMap = new HashMap<String, AbstractSchema>();
  private Map<String, Boolean> verboseMap = new HashMap<String, Boolean>();
  private Map<Integer, String> alNetworkConnectionTypeMap =  new HashMap<Integer, String>();
  private boolean locationHIPolicyEnable = false;
  private Boolean isNACEnabled = null;
  private boolean isFirstRunning = true;
  private boolean isPrivateInsightServerChanged = false;

  /**
   * Returns null when nothing relevant changed or when the group has no agent policy. Otherwise
   * returns a newly built Profile. The sylink can still be rebuilt on the null path when
   * needCompileSylinkXml is set.
   */
  public Profile compile(SemClientGroup group, GUID domainId, Set<String> changedIdList, boolean compileProfile,
          boolean needCompileSylinkXml) throws ServerException, IOException, ValidationException
  {
      // Assume a rebuild is needed. Only an incremental call (compileProfile false with a non-null
      // changedIdList) can turn this off, so a null changedIdList always rebuilds.
      profileChanged = true;

      if (!compileProfile && changedIdList != null)
      {
          if (changedIdList.size() == 0)
          {
              profileChanged = false;
              ServerLogger.debugThreadFine("Compiler log: " + group.getName() + ": changedIdList is empty." + new Date());
          }
          else
          {
              //check to see if any changes occured for client
              Set<String> changedSet = new HashSet<String>(changedIdList);
              // An empty myIdList means no earlier compile got as far as recording its ids. In
              // that case any non-empty change list forces a rebuild.
              if (myIdList.size() > 0)
              {
                  //changedSet = changedIdList intersect with myIdList;
                  changedSet.retainAll(myIdList);
                  if (changedSet.size() == 0)
                  {
                      profileChanged = false;
                      ServerLogger.debugThreadFine("Compiler log: " + group.getName() + ": my changedIdList did not change." + new Date());
                      ServerLogger.debugThreadFine("Changed Id List:" + changedIdList);
                  }
                  else
                  {
                      ServerLogger.debugThreadFine("Compiler log: " + group.getName() + ": has remaing id list: " + changedSet);
                      // While isFirstRunning is true, checkServerArray is not consulted, and any
                      // overlap with myIdList rebuilds the profile.
                      if (!isFirstRunning)
                      {
                        profileChanged = checkServerArray(changedSet, group);
                      }
                  }
              }
          }
      }

      ServerLogger.debugThreadFine("Compiler log: the profileChanged is:" + profileChanged + ": the needCompileSylinkXml is:" + needCompileSylinkXml);
      // This flag overrides every decision above, including an empty change list.
      if (isPrivateInsightServerChanged)
      {
        ServerLogger.debugThreadFine("Private Insight server was changed, so we need to rebuild the profile here.");
        profileChanged = true;
      }

      if (!profileChanged)
      {
          // The profile is unchanged but the sylink must be rebuilt. groupIdList is cleared first
          // because getSemAgentPolicy is handed it to fill.
          if (needCompileSylinkXml)
          {
              //has no change but need to rebuilt the sylink
              groupIdList.clear();
              SemAgentPolicy agentPolicy = (SemAgentPolicy) Spa50CompilerHandler.getSemAgentPolicy(group, domainId, groupIdList, false);
              Log log = agentPolicy.getLog();
              Communication communication = agentPolicy.getCommunication();
              buildSylink(domainId, communication, agentPolicy.getOptServerCertificate(), log);
          }

          return null;
      }

      //clear the previous running used data
      myIdList.clear();
      curIdList.clear();
      groupIdList.clear();
      //update current T
      _latestT = -1;
      compilingLinkMap.clear();
      verboseMap.clear();
      alNetworkConnectionTypeMap.clear();

      //get sem group policy
      mySemGroupPolicy = (SemGroupPolicy) Spa50CompilerHandler.getSemGroupPolicy(group, domainId);
      curIdList.add(mySemGroupPolicy.getId());

      //get sem agent policy
      SemAgentPolicy agentPolicy = (SemAgentPolicy) Spa50CompilerHandler.getSemAgentPolicy(group, domainId,groupIdList , false);
      curIdList.addAll(groupIdList);
      mySemAgentPolicy = agentPolicy;

      // Currently, Agent Policy Object is mandatory for client to decide what to include
      if(agentPolicy == null)
      {
          //log error message
          ServerLogger.debugThreadWarning("WARNING: this group doesn't contain agent Policy object");
          // myIdList has already been cleared, so the next incremental call will rebuild.
          return null;
      }
      updateCurrentT(agentPolicy);

      Profile outProfile = new Profile();

      // placeholders
      Locations outLocations = new Locations();

      SecuritySettingZone outSecuritySettingZone = new SecuritySettingZone();
      SecurityRuleGroupZone outSecurityRuleGroupZone = new SecurityRuleGroupZone();
      HostGroupZone outHostGroupZone = new HostGroupZone();
      TimeGroupZone outTimeGroupZone = new TimeGroupZone();
      ApplicationGroupZone outAppGroupZone = new ApplicationGroupZone();
      ActionGroupZone outActionGroupZone = new ActionGroupZone();
      ServiceGroupZone outServiceGroupZone = new ServiceGroupZone();
      NetworkInterfaceGroupZone outNiGroupZone = new NetworkInterfaceGroupZone();
      RebootOptionsZone outRebootOptionsZone = new RebootOptionsZone();

      // The zones are attached before any builder runs. Later steps add to them by reference, for
      // example outAppGroupZone, outNiGroupZone and outRebootOptionsZone.
      GlobalGroups outGlobalGroups = new GlobalGroups();
      outGlobalGroups.setSecuritySettingZone(outSecuritySettingZone);
      outGlobalGroups.setSecurityRuleGroupZone(outSecurityRuleGroupZone);
      outGlobalGroups.setHostGroupZone(outHostGroupZone);
      outGlobalGroups.setTimeGroupZone(outTimeGroupZone);
      outGlobalGroups.setApplicationGroupZone(outAppGroupZone);
      outGlobalGroups.setActionGroupZone(outActionGroupZone);
      outGlobalGroups.setOptServiceGroupZone(outServiceGroupZone);
      outGlobalGroups.setOptNetworkInterfaceGroupZone(outNiGroupZone);
      outGlobalGroups.setOptRebootOptionsZone(outRebootOptionsZone);

      updateAgentProfileVersion(outProfile);

      GroupInfo groupInfo = new GroupInfo();
      buildGroupInfo(group, groupInfo);
      outProfile.setOptGroupInfo(groupInfo);

      //update current T
      updateCurrentT(group);

      // The master switch and the self-test button are always written as enabled, with an active
      // timer of 0.
      MasterSwitchButton outMasterSwitchButton = new MasterSwitchButton();
      outMasterSwitchButton.setEnable(Boolean.TRUE);
      outMasterSwitchButton.setActiveTimer(0);
      outProfile.setMasterSwitchButton(outMasterSwitchButton);

      // attacking self test button
      AttackingSelfTestButton outSelfTest = new AttackingSelfTestButton();
      outSelfTest.setEnable(Boolean.TRUE);
      outProfile.setAttackingSelfTestButton(outSelfTest);

      //set Prestarting Protection
      PrestartingProtection agentPrestartingProtection = agentPolicy.getOptPrestartingProtection();
      // A null enable flag counts as enabled. Only an explicit FALSE, or no PrestartingProtection
      // at all, leaves the element out.
      if ((agentPrestartingProtection != null) && (!Boolean.FALSE.equals(agentPrestartingProtection.getOptEnable())))
      {
          com.ralrora.scm.common.configobject.agent.PrestartingProtection outPrestartingProtection = new com.ralrora.scm.common.configobject.agent.PrestartingProtection();
          outPrestartingProtection.setOptAllowInitTraffic(agentPrestartingProtection.getOptAllowInitTraffic());
          outProfile.setOptPrestartingProtection(outPrestartingProtection);
      }

      //set SMC Service Protection
      AgentServiceProtection agentAgentServiceProtection = agentPolicy.getOptAgentServiceProtection();

      SmcServiceProtection outAgentServiceProtection = new SmcServiceProtection();
      // Without an AgentServiceProtection, the schema default is used. With one, a null enable
      // flag counts as TRUE.
      Boolean enableNetStopProtection = outAgentServiceProtection.getDefEnableNetStopProtection();
      if(agentAgentServiceProtection!=null)
      {
          if(!Boolean.FALSE.equals(agentAgentServiceProtection.getOptEnable()))
              enableNetStopProtection = Boolean.TRUE;
          else
              enableNetStopProtection = Boolean.FALSE;
      }

      outAgentServiceProtection.setOptEnableNetStopProtection(enableNetStopProtection);
      outProfile.setOptSmcServiceProtection(outAgentServiceProtection);

      boolean allowAutoLocation = true;
      if (agentPolicy.getAutoLocation().getOptEnableAutoLocationSwitching()!=null){
          EnableAutoLocationSwitching outEnableAutoLocSwitching = new EnableAutoLocationSwitching();
          outEnableAutoLocSwitching.setContent(agentPolicy.getAutoLocation().getOptEnableAutoLocationSwitching().getContent());
          outProfile.setOptEnableAutoLocationSwitching(outEnableAutoLocSwitching);

          Integer intAutoLocation = agentPolicy.getAutoLocation().getOptEnableAutoLocationSwitching().getContent();
          // Only a content value of exactly 0 turns off auto-location. This later suppresses the
          // auto-location signature for every location.
          if (intAutoLocation.intValue() == 0)
              allowAutoLocation = false;

          // Location Check Frequency
          if( agentPolicy.getAutoLocation().getOptLocationCheckFrequency() != null )
            outEnableAutoLocSwitching.setOptLocationCheckFrequency(agentPolicy.getAutoLocation().getOptLocationCheckFrequency());

          // Command to Run
          if( agentPolicy.getAutoLocation().getOptCommandToRun() != null )
            outEnableAutoLocSwitching.setOptCommandToRun(agentPolicy.getAutoLocation().getOptCommandToRun());
      }

      // Location Change Notification
      LocationChangeNotification inLocationChangeNotification = agentPolicy.getAutoLocation().getOptLocationChangeNotification();
      if(inLocationChangeNotification != null){
        com.ralrora.scm.common.configobject.agent.LocationChangeNotification outLocationChangeNotification = new com.ralrora.scm.common.configobject.agent.LocationChangeNotification();

        if(inLocationChangeNotification.getOptEnable() != null){
          outLocationChangeNotification.setOptEnable(inLocationChangeNotification.getOptEnable());
        }
        if(inLocationChangeNotification.getOptNotificationMessage() != null){
          outLocationChangeNotification.setOptNotificationMessage(inLocationChangeNotification.getOptNotificationMessage());
        }

        outProfile.setOptLocationChangeNotification(outLocationChangeNotification);
      }

      //remember last location
      if (agentPolicy.getAutoLocation().getOptRememberLastLocation() != null)
      {
          RememberLastLocation outRememberLastLocation = new RememberLastLocation();
          outRememberLastLocation.setOptContent(agentPolicy.getAutoLocation().getOptRememberLastLocation().getContent());
          outProfile.setOptRememberLastLocation(outRememberLastLocation);
      }

      // admin password
      PasswordProtection passwordProtection = agentPolicy.getOptPasswordProtection();
      // The four prompt flags fall back to their schema defaults when unset. The whole
      // AdminPassword element, flags included, is written only when the hash is non-blank.
      if (passwordProtection != null)
      {
          AdminPassword outAdminPassword = new AdminPassword();
          Boolean exit = passwordProtection.getOptAskPwdWhenExit();
          if (exit == null)
              exit= passwordProtection.getDefAskPwdWhenExit();
          outAdminPassword.setOptExitNeedPassword(exit);

          Boolean ui = passwordProtection.getOptAskPwdWhenOpenAgentGUI();
          if (ui == null)
              ui = passwordProtection.getDefAskPwdWhenOpenAgentGUI();
          outAdminPassword.setOptUINeedPassword(ui);

          Boolean importExport = passwordProtection.getOptAskPwdWhenImportOrExportProfile();
          if(importExport == null)
              importExport = passwordProtection.getDefAskPwdWhenImportOrExportProfile();
          outAdminPassword.setOptImportExportNeedPassword(importExport);

          Boolean uninstall = passwordProtection.getOptAskPwdWhenUninstall();
          if(uninstall == null)
              uninstall = passwordProtection.getDefAskPwdWhenUninstall();
          outAdminPassword.setOptUninstallNeedPassword(uninstall);

          String pass = passwordProtection.getOptPasswordHash();
          outAdminPassword.setContent(pass);

          if (pass!=null && pass.trim().length() > 0)
            outProfile.setOptAdminPassword(outAdminPassword);
      }

      // nap enforcer client
      NAPEnforcer outNapEnforcer = null;
      EnforcerClient client = agentPolicy.getOptEnforcerClient();
      if (client!=null)
      {
        isNACEnabled = client.getOptEnableNetworkAccessControl();
        com.ralrora.scm.common.configobject.schema.NAPEnforcer napEnforcer = client.getOptNAPEnforcer();
        // A missing NAPEnforcer is treated as disabled.
        if (napEnforcer==null) {
          napEnforcer = new com.ralrora.scm.common.configobject.schema.NAPEnforcer();
          napEnforcer.setOptEnable(false);
        }

        outNapEnforcer = new NAPEnforcer();
        Boolean enabled = Utility.getBooleanValue(napEnforcer.getOptEnable(), napEnforcer.getDefEnable());
        // The NAP, EAP, SNAC non-participate and alternate-communication settings are each ANDed
        // with getIsNACEnabled(), which acts as a master switch.
        outNapEnforcer.setOptEnable(enabled && getIsNACEnabled());
        outProfile.setOptNAPEnforcer(outNapEnforcer);
      }

      // log
      Log log = agentPolicy.getLog();
      com.ralrora.scm.common.configobject.agent.Log outLog = getOutLog(log);
      if (outLog != null)
          outProfile.setOptLog(outLog);

      AppAuthenticationProtection appAuthentication = agentPolicy.getOptAppAuthenticationProtection();
      if (appAuthentication != null)
          buildAppAuthenticationApplicationList(appAuthentication, outAppGroupZone);

      // SyLink
      Communication communication = agentPolicy.getCommunication();
      buildSylink(domainId, communication, agentPolicy.getOptServerCertificate(), log);

      // Build Buffer Overrun Protection
      BufferOverrunProtection bufferOverrun = agentPolicy.getOptBufferOverrunProtection();
      String overrunLinkName = buildBufferOverrun(domainId, bufferOverrun, outGlobalGroups);

      //Build Lockdown Protection
      ComputerLockdownProtection lockDown = agentPolicy.getOptComputerLockdownProtection();
      boolean lockDownEnabled = LockdownHandler.isLockdownEnabled(lockDown);
      ServerLogger.debugThreadFine("Lockdown enabled = " + lockDownEnabled);
      String lockDownLinkName = buildLockDown(domainId, lockDown, outGlobalGroups);

      // EAP authentication
      EnforcerClient enforcerClient = agentPolicy.getOptEnforcerClient();
      EAPAuthentication outEapAuthentication = null;
      if (enforcerClient != null)
      {
          EapAuthentication eapAuthentication =
                  enforcerClient.getOptEapAuthentication();
          if (eapAuthentication != null)
          {
              Boolean enable = Utility.getBooleanValue(eapAuthentication.getOptEnable(), eapAuthentication.getDefEnable());

              outEapAuthentication = new EAPAuthentication();
              enable = enable && getIsNACEnabled();
              outEapAuthentication.setOptEnable(enable);
              
              // Transparent mode and the supplicant end up mutually exclusive. Transparent with
              // supplicant on gives transparent off and supplicant on. Transparent with supplicant
              // off gives transparent on and supplicant off. Transparent off gives supplicant off.
              if (enable)
              {
                Boolean enableTransparent = eapAuthentication.getEnableTransparentMode();
                outEapAuthentication.setEnableTransparentMode(enableTransparent);

                if (enableTransparent)
                {
                  // isDefaultSupplicant is true when the supplicant is not enabled.
                  Boolean isDefaultSupplicant = !Utility.getBooleanValue(eapAuthentication.getOptEnableSupplicant(), eapAuthentication
                                .getDefEnableSupplicant());
                  if (!isDefaultSupplicant)
                  {
                      outEapAuthentication.setEnableTransparentMode(false);
                  }

                  outEapAuthentication.setOptEnableSupplicant(!isDefaultSupplicant);
                }
                else
                {
                  outEapAuthentication.setOptEnableSupplicant(Boolean.FALSE);
                }
              }
              else
              {
                outEapAuthentication.setEnableTransparentMode(Boolean.FALSE);
                outEapAuthentication.setOptEnableSupplicant(Boolean.FALSE);
              }

              // Server Specified NAC Non Participate
              Boolean enableSNACNP = Utility.getBooleanValue(eapAuthentication.getOptEnableNPWaitTimeoutMode(), eapAuthentication.getDefEnableNPWaitTimeoutMode());
              outEapAuthentication.setOptEnableSNACNP(enableSNACNP && getIsNACEnabled());
              Integer timeout = eapAuthentication.getOptNPWaitTimeout();
              if (timeout == null)
                timeout = eapAuthentication.getDefNPWaitTimeout();
              outEapAuthentication.setOptSNACNPWaitTimeout(timeout);
          }
      }

      EnforcerNotification enforcerNotification = null;
      if (enforcerClient != null)
          enforcerNotification = enforcerClient.getOptEnforcerNotification();

      if (enforcerClient != null && enforcerClient.getOptUseAlternateCommunicationMethodWithEnforcer() != null)
      {
          Boolean enableWgx = enforcerClient.getOptUseAlternateCommunicationMethodWithEnforcer();

          DHCPandGatewayEnforcer outDGE = (DHCPandGatewayEnforcer) outProfile.getOptDHCPandGatewayEnforcer();
          if (outDGE == null)
          {
              outDGE = new DHCPandGatewayEnforcer();
              outProfile.setOptDHCPandGatewayEnforcer(outDGE);
          }

          outDGE.setOptUseAlternateCommunicationMethodWithEnforcer(enableWgx && getIsNACEnabled());
      }
 
      LocationArray locationArray = agentPolicy.getAutoLocation().getLocationArray();

      int hostIntegrityPolicyLocationCount = 0;

      // find the defaultLocation name
      String defaultLocationName = null;
      // The default location is matched by id. If no location matches, no DefaultLocation element
      // is written.
      for (int i = 0; i < locationArray.getLocationCount(); i++)
      {
          Location location = (Location) locationArray.getLocation(i);

          if(agentPolicy.getAutoLocation().getLocationArray().getDefaultLocation().equals(location.getId()))
          {
              defaultLocationName = location.getName();
              break;
          }
      }

      if (defaultLocationName!=null)
      {
        DefaultLocation outDefaultLocation = new DefaultLocation();
        outDefaultLocation.setContent(defaultLocationName);
        outProfile.setDefaultLocation(outDefaultLocation);
      }

      RebootOptions serverRebootOptions = agentPolicy.getOptRebootOptions();
      
      com.ralrora.scm.common.configobject.agent.RebootOptions agentOptions =
        buildRebootOptions(serverRebootOptions);

      outRebootOptionsZone.addRebootOptions(agentOptions);

      // pre-build reference to RuleGroup related Policies for the group
      FwFirewallRuleGroupObject ruleGrpObj=new FwFirewallRuleGroupObject(
                outGlobalGroups, manager, domainId);
      // The rule-group object is registered under outGlobalGroups before the location loop builds
      // any firewall policy.
      Spa50CompilerHandler.putFwFirewallRuleGroupObject(outGlobalGroups, ruleGrpObj);

      Map<String, String> hostIntegrityMap = new HashMap<String, String>();
      Map<String, Link> liveUpdateLinkMap = new HashMap<String, Link>();
      
      // This is reset on every compile because the field outlives each call.
      locationHIPolicyEnable = false;

      // The finally block clears the apply-mode link maps, which are reached through static calls
      // and so outlive this instance. It also clears liveUpdateLinkMap. This happens even when a
      // builder throws, so the next group's compile does not pick up stale links.
      try{
          for (int i = 0; i < locationArray.getLocationCount(); i++)
          {
              Location location = (Location) locationArray.getLocation(i);
  
              // A null enable flag counts as enabled. A disabled location produces no output and
              // is not counted for host integrity.
              if(Boolean.FALSE.equals(location.getOptEnable()))
                  continue;
  
              ObjReference objRef = location.getObjReference();
  
              SemLocationConfig locationConfig = manager.getSemLocationConfigObject(new GUID(objRef.getTargetId()), domainId);
              // A location whose config object cannot be found is skipped with a warning instead
              // of failing the whole profile.
              if (locationConfig == null)
              {
                  // the SemLocationConfig is missing; skip this location
                  System.err.println("WARNING: sem location config object was lost, id="+objRef.getTargetId()+", ignore location: " + location.getName());
                  continue;
              }
  
              AppliedPolicyArray appliedPolicy = locationConfig.getOptAppliedPolicyArray();
              ObjReference policyRef = null;
              if(appliedPolicy != null){
                  // A location counts as having host integrity if it has the HostIntegrityApplied
                  // policy, or failing that the LocalHostIntegrityPolicy.
                  policyRef = appliedPolicy.getObjReferenceByTypeAndName("HiHostIntegrityPolicy", "HostIntegrityApplied");
                  if (policyRef == null){
                      // no HostIntegrityApplied policy in this location; check the local policy.
                      policyRef = appliedPolicy.getObjReferenceByTypeAndName("HiHostIntegrityPolicy", "LocalHostIntegrityPolicy");
                  }
              }
  
              // only count host integrity enabled
              if(policyRef != null)
                  hostIntegrityPolicyLocationCount ++;
  
              updateCurrentT(locationConfig);
  
              com.ralrora.scm.common.configobject.agent.Location outLocation = new com.ralrora.scm.common.configobject.agent.Location();
              outLocation.setName(location.getName());
              outLocation.setId(location.getId());
              outLocation.setOptDescription(location.getOptDescription());
  
              outLocation.setOptExcludedFromAl(location.getOptExcludedFromAl());
  
              Boolean excluded = location.getOptExcludedFromAl();
              if (excluded == null)
                  excluded = location.getDefExcludedFromAl();
  
              //set outEapAuthentication in each location
              outLocation.setOptEAPAuthentication(outEapAuthentication);
              
              // A signature is written only when auto-location switching is allowed and the
              // location is not excluded, with null falling back to the schema default. The same
              // flag is passed on to the quarantine location.
              boolean writingAlSignature = allowAutoLocation && ( excluded == false);
              
              if (writingAlSignature)
              {
                  //generate auto-location signature
                  buildOutAlSignature(location, outNiGroupZone,  outLocation, outGlobalGroups, domainId);
              }
  
              //generate comm
              buildCommunication(manager, domainId, locationConfig, log, group, location.getName(), outGlobalGroups, outLocation);
              buildExternalCommunication(manager, domainId, locationConfig, log, group, location.getName(), outGlobalGroups, outLocation);
  
              //generate control mode
              buildControlMode(manager, domainId, locationConfig, group, location.getName(), outGlobalGroups, outLocation, null, false);
  
              //firewall
              FwFirewallPolicyObject fwPolicyObj = buildFirewallPolicy(manager, domainId, locationConfig, appAuthentication,
              enforcerNotification, group, location.getName(), outGlobalGroups, outLocation, false, getIsNACEnabled());
              FwFirewallPolicyObjectMac fwPolicyObjMac = buildFirewallPolicyMac(manager, domainId, locationConfig, 
                      group, location.getName(), outGlobalGroups, outLocation, false);
  
              //log viewer
              LogViewerInterface outLogViewer = new LogViewerInterface();
  
              //host integrity
              buildHostIntegrityPolicy(manager, domainId, locationConfig, location.getId(), hostIntegrityMap, outProfile, outGlobalGroups, outLocation, outLogViewer);
  
              // Build OS Protection Policy
              ServerLogger.debugThreadFine("About to call buildOSProtectionPolicy, lockDownEnabled = " + lockDownEnabled);
              buildOSProtectionPolicy(manager, domainId, locationConfig, lockDownLinkName, outGlobalGroups, outLocation, false, lockDownEnabled);
  
              buildAVPolicy(domainId, locationConfig, outLocation, outGlobalGroups, false);
  
              buildHPPPolicy(domainId, locationConfig, outLocation, outGlobalGroups, false);
  
              buildPolicyOverride(domainId, locationConfig, outLocation, outGlobalGroups, false);

              buildTamperProtectionPolicy(domainId, mySemAgentPolicy.getOptTamperProtectionPolicy(), locationConfig, outLocation, outGlobalGroups);
  
              // Build LU Policy
              buildLuPolicy(domainId, locationConfig, outLocation, outGlobalGroups, false, liveUpdateLinkMap);
  
              // Build DEUCE Policy
              buildDeuceIdsPolicy(domainId,location.getName(),locationConfig, outLocation, outGlobalGroups, fwPolicyObj, fwPolicyObjMac, false);
              
              // The NX link is added only when buildBufferOverrun returned a non-empty name.
              if(overrunLinkName != null && overrunLinkName.length() > 0)
              {
                NXProtectionGroupLink outNxLink = new NXProtectionGroupLink();
                outNxLink.setContent(overrunLinkName);
                outLocation.setOptNXProtectionGroupLink(outNxLink);
              }

              //add to outLocations
              outLocations.addLocation(outLocation);
  
              // The quarantine location is derived from the finished outLocation. It is added
              // right after it, so each quarantine entry follows its own location. A null result
              // means there is none.
              com.ralrora.scm.common.configobject.agent.Location outQuarantineLocation = buildQuarantineLocation(manager, domainId, locationConfig, appAuthentication, enforcerNotification, group, location.getName(), writingAlSignature,
                      lockDownLinkName, outGlobalGroups, outLocation, liveUpdateLinkMap, outLogViewer, lockDownEnabled);
              if(outQuarantineLocation != null)
                  outLocations.addLocation(outQuarantineLocation);
  
          }
  
          LuContentSelection luCntSelect = agentPolicy.getOptLuContentSelection();
          if (luCntSelect == null) {
                  // should not hit
                  System.out.println("Missing LuContentSelection.");
                  throw new ServerException(-535166976, 148);
          }
          //build LuContentSelection
          LUContentPolicy agentLuCntPolicy = null;
          // HI-enabled content is selected when at least one enabled location has a host-integrity
          // policy.
          if(hostIntegrityPolicyLocationCount > 0)
          {
              //build HI enabled LuContentSelection
              agentLuCntPolicy = buildAgentLuContentPolicy(domainId, GroupManager.getGroupFullPath(group), luCntSelect, true);

          }
          else
          {
              //build HI disabled LuContentSelection
              agentLuCntPolicy = buildAgentLuContentPolicy(domainId, GroupManager.getGroupFullPath(group), luCntSelect, false);
          }
          
          if (agentLuCntPolicy == null)
          {
              System.out.println("Missing LuContentPolicy.");
              throw new ServerException(-535166976, 148);
          }
          outProfile.setOptLUContentPolicy(agentLuCntPolicy);
      }
      finally
      {
          AvPolicyCompiler.clearPolicyApplyModeLinkMap();
          TamperProtectionPolicyCompiler.clearPolicyApplyModeLinkMap();
          PolicyOverrideCompiler.clearPolicyApplyModeLinkMap();
          HppPolicyCompiler.clearPolicyApplyModeLinkMap();
          
          liveUpdateLinkMap.clear();
      }
      // Locations and global groups are attached only after the loop has filled them.
      outProfile.setLocations(outLocations);
      outProfile.setGlobalGroups(outGlobalGroups);
      buildCustomizedUserInfo(domainId, outProfile);

      // write to profile
      SerialNumber outSerialNumber = new SerialNumber();
      //generate serial number
      buildSerialNumber(group.getId(), _latestT, outSerialNumber);
      outProfile.setOptSerialNumber(outSerialNumber);

      //set the current list to my list
      myIdList.addAll(curIdList);
      updateGroupFwPolicyInheriteSet(group, domainId, locationArray);

      //License
      buildLicense(outProfile);

      return outProfile;
  }

}
