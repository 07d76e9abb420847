/*
 * Converts the HPP part of a server-side antivirus policy into agent configuration objects.
 * getHPPPolicyLink works out auto-protect enabled and locked flags and an apply mode. It then
 * calls compile, which builds a scan schedule, a BASH policy, engine entries,
 * commercial-application actions and notifications, using the agent or schema defaults wherever a
 * server value is null. Each compiled policy is added to a zone on the GlobalGroups and referred
 * to by a link that holds the policy name. Two static maps, one for general policies and one for
 * Mac, cache these links by policy id and apply mode, so repeat calls reuse one compiled policy
 * until the maps are cleared. The Mac path compiles only BPE enabled and locked values.
 */
package com.ralrora.scm.server.publisher.compiler.logicaobject;

import com.ralrora.scm.common.configobject.agent.COEngine;
import com.ralrora.scm.common.configobject.agent.GlobalGroups;
import com.ralrora.scm.common.configobject.agent.HPPAction;
import com.ralrora.scm.common.configobject.agent.HPPNotifications;
import com.ralrora.scm.common.configobject.agent.HPPPolicy;
import com.ralrora.scm.common.configobject.agent.HPPPolicyLink;
import com.ralrora.scm.common.configobject.agent.HPPPolicyZone;
import com.ralrora.scm.common.configobject.agent.Location;
import com.ralrora.scm.common.configobject.agent.MacHPPPolicyLink;
import com.ralrora.scm.common.configobject.agent.MacHPPPolicyZone;
import com.ralrora.scm.common.configobject.agent.ScanSchedule;
import com.ralrora.scm.common.configobject.schema.AvAutoProtect;
import com.ralrora.scm.common.configobject.schema.AvFileAp;
import com.ralrora.scm.common.configobject.schema.AvGeneral;
import com.ralrora.scm.common.configobject.schema.AvPolicy;
import com.ralrora.scm.common.configobject.schema.BASHBPESettings;
import com.ralrora.scm.common.configobject.schema.BASHConfidenceSettings;
import com.ralrora.scm.common.configobject.schema.BASHHighConfidence;
import com.ralrora.scm.common.configobject.schema.BASHLowConfidence;
import com.ralrora.scm.common.configobject.schema.BASHNetworkSettings;
import com.ralrora.scm.common.configobject.schema.BASHPolicy;
import com.ralrora.scm.common.configobject.schema.BASHSystemChanges;
import com.ralrora.scm.common.configobject.schema.CommonImageExclusion;
import com.ralrora.scm.common.configobject.schema.GeneralInfo;
import com.ralrora.scm.common.configobject.schema.HppEngineSettings;
import com.ralrora.scm.common.configobject.schema.HppNotifications;
import com.ralrora.scm.common.configobject.schema.HppPolicy;
import com.ralrora.scm.common.configobject.schema.HppScanDetails;
import com.ralrora.scm.common.configobject.schema.HppScanFrequency;
import com.ralrora.scm.common.configobject.schema.MacHppPolicy;
import com.ralrora.scm.common.configobject.schema.UserInterface;
import com.ralrora.scm.server.util.ServerException;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class HppPolicyCompiler {

    /**
     * Values stored as the heuristic detection category of each COEngine: the trojan-and-worms
     * engine gets 0 and the keyloggers engine gets 1, chosen by engine name in setCOEngines.
     */
    private static final Long DETECTION_CATEGORY_TROJAN_AND_WORMS = 0L;
    private static final Long DETECTION_CATEGORY_KEYLOGGERS = 1L;

    /**
     * Cache of links to already compiled general policies, keyed by the AvPolicy id followed
     * directly by the apply mode digits. For example, id "p1" with apply mode 2 gives the key
     * "p12". A hit means the policy is already in the zone and must not be compiled or added
     * again. The map is static and shared by every caller until clearPolicyApplyModeLinkMap runs.
     */
    private static Map<String, HPPPolicyLink> policyApplyModeLinkMap = new HashMap<String, HPPPolicyLink>();
    /**
     * Same kind of cache for Mac links. Its keys put the MacHppPolicy class name between the id
     * and the mode, and it sits in its own map, so a Mac entry never collides with a general entry
     * for the same policy.
     */
    private static Map<String, MacHPPPolicyLink> macPolicyApplyModeLinkMap = new HashMap<String, MacHPPPolicyLink>();

    /**
     * Returns null when there is no server HPP policy, and callers treat that as "no link". The
     * order of the steps matters. setBASHPolicy must run before setCOEngines, because the engines
     * read enabled and locked from the agent BASH policy that setBASHPolicy attaches. The
     * auto-protect flags reach the engines only through that BASH policy. Any unknown engine name
     * or action value aborts the whole compile with a ServerException.
     */
    public static HPPPolicy compile(HppPolicy serverHppPolicy, Integer applyMode, String configKey, boolean isAPEnabled, boolean isAPLocked)
            throws ServerException {

        if (serverHppPolicy == null) {
            return null;
        }
        
        BASHPolicy serverBASHPolicy = serverHppPolicy.getOptBASHPolicy();

        HPPPolicy hppPolicy = new HPPPolicy();                        

        // The name is set at once because getHPPPolicyLink copies it into the link content after
        // compile returns.
        hppPolicy.setName(CompilerUtil.createName(hppPolicy, configKey));

        HppScanDetails serverHppScanDetails = serverHppPolicy.getOptHppScanDetails();
        // serverHppPolicy is non-null at this point, so getScanSchedule always returns a filled
        // schedule, built from defaults if the server has no frequency block.
        ScanSchedule scanSchedule = getScanSchedule(serverHppPolicy, applyMode);
        hppPolicy.setOptScanSchedule(scanSchedule);

        setBASHPolicy(hppPolicy, serverBASHPolicy, applyMode, isAPEnabled, isAPLocked);

        // When scan details are missing, no COEngine entries are added. setCommercialApplications
        // below also returns early in that case, so both commercial actions stay unset.
        if (serverHppScanDetails != null) {
            Vector<HppEngineSettings> serverEngineSettings = serverHppScanDetails.getHppEngineSettings();
            setCOEngines(hppPolicy, serverEngineSettings, applyMode, isAPEnabled, isAPLocked);
        }
        // Can throw a ServerException if either commercial action holds a value that
        // convertToAgentCalAction does not map.
        setCommercialApplications(hppPolicy, serverHppScanDetails, applyMode);

        HppNotifications serverNotifications = null;
        // Notifications in the BASH section win over the top-level ones. The local
        // serverBASHPolicy is still the raw server value here. setBASHPolicy swaps in a default
        // only inside its own parameter, so a policy with no BASH section falls through to the
        // top-level notifications.
        if (serverBASHPolicy != null && serverBASHPolicy.getOptHppNotifications() != null) {
            serverNotifications = serverBASHPolicy.getOptHppNotifications();
        } else {
            serverNotifications = serverHppPolicy.getOptHppNotifications();
        }
            
        // These notifications are added to the HPP policy itself. setBASHPolicy has already copied
        // the BASH notifications, if any, onto the agent BASH policy, so the same server settings
        // can end up in both places.
        setNotifications(hppPolicy, serverNotifications, applyMode);

        return hppPolicy;

    }

    /**
     * Empties both the general and the Mac caches together. After this, the next lookup for any
     * key compiles again and adds another policy to the zone.
     */
    public static void clearPolicyApplyModeLinkMap() {
        policyApplyModeLinkMap.clear();
        macPolicyApplyModeLinkMap.clear();
    }

    /**
     * Each of three settings (use-default frequency, new-process scanning, incremental interval)
     * gets a value, a lock flag and the apply mode. A null server value falls back to the
     * ScanSchedule's own default getter. For example, an incremental interval of 30 is stored as
     * 30L, and a null interval stores the default frequency instead.
     */
    private static ScanSchedule getScanSchedule(HppPolicy serverHppPolicy, Integer applyMode) {
        if (serverHppPolicy == null) {
            return null;
        }
        ScanSchedule scanSchedule = new ScanSchedule();
        
        HppScanFrequency serverScanFreq = serverHppPolicy.getOptHppScanFrequency();
        
        // Without a frequency block, the else branch below writes the same nine fields using only
        // defaults, so the schedule always has every value, lock and apply mode set.
        if (serverScanFreq != null) {
            //optUseDefaultScanFrequency
            Boolean useDefaultScanFrequency = serverScanFreq.getOptUseDefaultScanFrequency();
            if (useDefaultScanFrequency != null) {
                scanSchedule.setOptUseDefaultScanFrequency(useDefaultScanFrequency);
            } else {
                scanSchedule.setOptUseDefaultScanFrequency(scanSchedule.getDefUseDefaultScanFrequency());
            }
            
            //optLockUseDefaultScanFrequency
            Boolean lockUseDefaultScanFrequency = serverScanFreq.getOptLockUseDefaultScanFrequency();
            if (lockUseDefaultScanFrequency != null) {
                scanSchedule.setOptLockUseDefaultScanFrequency(lockUseDefaultScanFrequency);
            } else {
                scanSchedule.setOptLockUseDefaultScanFrequency(scanSchedule.getDefLockUseDefaultScanFrequency());
            }
                       
            // The apply mode is recorded whether the value came from the server or from the
            // default.
            scanSchedule.setOptApplyModeUseDefaultScanFrequency(applyMode);
                       
            //optNewProcessScanningEnabled
            Boolean scanNewProcesses = serverScanFreq.getOptScanNewProcesses();
            if (scanNewProcesses != null) {
                scanSchedule.setOptNewProcessScanningEnabled(scanNewProcesses);
            } else {
                scanSchedule.setOptNewProcessScanningEnabled(scanSchedule.getDefNewProcessScanningEnabled());
            }
                       
            //optLockNewProcessScanningEnabled
            Boolean lockScanNewProcesses = serverScanFreq.getOptLockScanNewProcesses();
            if (lockScanNewProcesses != null) {
                scanSchedule.setOptLockNewProcessScanningEnabled(lockScanNewProcesses);
            } else {
                scanSchedule.setOptLockNewProcessScanningEnabled(scanSchedule.getDefLockNewProcessScanningEnabled());
            }
            
            scanSchedule.setOptApplyModeNewProcessScanningEnabled(applyMode);
            
            //optIncrementalScanFrequency
            Integer incrementalScanInterval = serverScanFreq.getOptIncrementalScanInterval();
            if (incrementalScanInterval != null) {
                // The server keeps the interval as an Integer and the agent field takes a long, so
                // it is widened with longValue.
                scanSchedule.setOptIncrementalScanFrequency(incrementalScanInterval.longValue());
            } else {
                scanSchedule.setOptIncrementalScanFrequency(scanSchedule.getDefIncrementalScanFrequency());
            }
            
            //optLockIncrementalScanFrequency
            Boolean lockIncrementalScanInterval = serverScanFreq.getOptLockIncrementalScanInterval();
            if (lockIncrementalScanInterval != null) {
                scanSchedule.setOptLockIncrementalScanFrequency(lockIncrementalScanInterval);
            } else {
                scanSchedule.setOptLockIncrementalScanFrequency(scanSchedule.getDefLockIncrementalScanFrequency());
            }
            
            scanSchedule.setOptApplyModeIncrementalScanFrequency(applyMode);
            
        } else {
            //Set optUseDefaultScanFrequency as default
            scanSchedule.setOptUseDefaultScanFrequency(scanSchedule.getDefUseDefaultScanFrequency());
            scanSchedule.setOptLockUseDefaultScanFrequency(scanSchedule.getDefLockUseDefaultScanFrequency());
            scanSchedule.setOptApplyModeUseDefaultScanFrequency(applyMode);
                       
            //Set optNewProcessScanningEnabled as default
            scanSchedule.setOptNewProcessScanningEnabled(scanSchedule.getDefNewProcessScanningEnabled());
            scanSchedule.setOptLockNewProcessScanningEnabled(scanSchedule.getDefLockNewProcessScanningEnabled());
            scanSchedule.setOptApplyModeNewProcessScanningEnabled(applyMode);

            //Set optIncrementalScanFrequency as default
            scanSchedule.setOptIncrementalScanFrequency(scanSchedule.getDefIncrementalScanFrequency());
            scanSchedule.setOptLockIncrementalScanFrequency(scanSchedule.getDefLockIncrementalScanFrequency());
            scanSchedule.setOptApplyModeIncrementalScanFrequency(applyMode);
        }
        
        return scanSchedule;
    }

    /**
     * Fills one COEngine per server engine setting, in vector order, and adds each to the policy.
     * The vector must not be null, because compile only checks that the scan details object
     * exists. The auto-protect flags serve as a fallback only when no agent BASH policy is
     * attached. Inside compile, setBASHPolicy always attaches one, so the BASH enabled and locked
     * values decide.
     */
    private static void setCOEngines(HPPPolicy hppPolicy, Vector<HppEngineSettings> serverEngineSettings, 
        Integer applyMode, boolean isAPEnabled, boolean isAPLocked)
            throws ServerException {
        
        boolean isBASHEnabled = isAPEnabled;
        boolean isBASHLocked = isAPLocked;
        com.ralrora.scm.common.configobject.agent.BASHPolicy bashPolicy = hppPolicy.getOptBASHPolicy();
        if (bashPolicy != null) {
            // These unbox to primitives. setBASHPolicy sets both fields in every branch, so they
            // hold a value when this runs after it.
            isBASHEnabled = bashPolicy.getOptEnabled();
            isBASHLocked = bashPolicy.getOptLocked();
        }
        
        for (Enumeration<HppEngineSettings> e = serverEngineSettings.elements(); e.hasMoreElements();) {
            String engineName;
            HppEngineSettings serverEngine = e.nextElement();
            COEngine coEngine = new COEngine();

            engineName = serverEngine.getEngineName();

            // Only these two names are accepted. Any other name, including null, throws and ends
            // the compile. Engines already added earlier in the loop stay on the policy object.
            if ("TrojanAndWormsEngine".equals(engineName)) {
                coEngine.setOptHeuristicDetectionCategory(DETECTION_CATEGORY_TROJAN_AND_WORMS);
            } else if ("KeyloggersEngine".equals(engineName)) {
                coEngine.setOptHeuristicDetectionCategory(DETECTION_CATEGORY_KEYLOGGERS);
            } else {
                throw new ServerException(-535494656, 144);
            }

            // With BASH enabled, each engine follows its own server settings. With BASH disabled,
            // the else branch forces the engine off and derives only its lock.
            if (isBASHEnabled) {
            
	            Boolean lockEnableEngine = serverEngine.getOptLockEnableEngine();
	            if (lockEnableEngine != null) {
	                coEngine.setOptLockEnabled(lockEnableEngine);
	            } else {
	                coEngine.setOptLockEnabled(coEngine.getDefLockEnabled());
	            }
	
	            Boolean enableEngine = serverEngine.getOptEnableEngine();
	            // A null enable flag takes the default, but the nested block below is skipped. In
	            // that case the defaults, sensitivity and action fields are left unset even if the
	            // default enabled value is true.
	            if (enableEngine == null) {
	                coEngine.setOptEnabled(coEngine.getDefEnabled());
	            } else {
	                coEngine.setOptEnabled(enableEngine);
	                // The default-usage lock, sensitivity and action settings are filled only when
	                // the server explicitly enables the engine.
	                if (enableEngine.equals(Boolean.TRUE)) {
	                    Boolean lockUseSymantecDefaults = serverEngine.getOptLockUseSymantecDefaults();
	                    if (lockUseSymantecDefaults != null) {
	                        coEngine.setOptLockUseSymantecDefaults(lockUseSymantecDefaults);
	                    } else {
	                        coEngine.setOptLockUseSymantecDefaults(coEngine.getDefLockUseSymantecDefaults());
	                    }
	
	                    coEngine.setOptApplyModeUseSymantecDefaults(applyMode);
	
	                    Boolean UseSymantecDefaults = serverEngine.getOptUseSymantecDefaults();
	                    // As with the enable flag, a null use-defaults value takes the default and
	                    // skips the custom settings. Sensitivity and action are written only when
	                    // the server explicitly sets use-defaults to false.
	                    if (UseSymantecDefaults == null) {
	                        coEngine.setOptUseSymantecDefaults(coEngine.getDefUseSymantecDefaults());
	                    } else {
	                        coEngine.setOptUseSymantecDefaults(UseSymantecDefaults);
	                        if (UseSymantecDefaults.equals(Boolean.FALSE)) {
	                            // Worked case: enable true, use-defaults false, custom sensitivity
	                            // null and detected-threat action QUARANTINE. This gives the
	                            // default sensitivity, a first action of QUARANTINE_THREAT, and
	                            // the default lock for both.
	                            Integer customSensitivity = serverEngine.getOptCustomSensitivity();
	                            coEngine.setOptSensitivity((customSensitivity != null) ? customSensitivity : coEngine.getDefSensitivity());
	
	                            coEngine.setOptLockSensitivity(
	                                (serverEngine.getOptLockCustomSensitivity() != null) ? serverEngine.getOptLockCustomSensitivity() : coEngine
	                                    .getDefLockSensitivity());
	
	                            Integer action = serverEngine.getDetectedThreatAction();
	                            HPPAction hppAction = new HPPAction();
	                            if (action != null) {
	                                // convertToAgentCohAction throws for an action outside LOG,
	                                // QUARANTINE and DELETE, which aborts the compile.
	                                hppAction.setOptFirstAction(convertToAgentCohAction(action));
	                            } else {
	                                hppAction.setOptFirstAction(hppAction.getDefFirstAction());
	                            }
	                            
	                            Boolean lockAction = serverEngine.getOptLockDetectedThreatAction();
	                            if (lockAction != null) {
	                                hppAction.setOptLockFirstAction(lockAction);
	                            } else {
	                                hppAction.setOptLockFirstAction(hppAction.getDefLockFirstAction());
	                            }
	                            
	                            
	                            hppAction.setOptApplyModeFirstAction(applyMode);
	                            
	                            // The HPPAction is attached only in this custom-settings case.
	                            // Engines that use the defaults carry no action object.
	                            coEngine.setOptHPPAction(hppAction);
	                        }
	                    }	                    
	               }
	            }
            } else {
            	// isBASHEnabled is false in this branch, so the engine is always disabled.
            	coEngine.setOptEnabled(isBASHEnabled);
                // A locked BASH policy forces the engine lock on. Otherwise the engine's own lock
                // flag applies, or the COEngine default.
                if (isBASHLocked) {
                	coEngine.setOptLockEnabled(isBASHLocked);
                } else {
                	coEngine.setOptLockEnabled((serverEngine.getOptLockEnableEngine() != null) ? 
                		serverEngine.getOptLockEnableEngine() : coEngine.getDefLockEnabled());
                }
            	
            }

            // Set after every branch, so each engine records the apply mode for its enabled flag,
            // even when BASH forced it off.
            coEngine.setOptApplyModeEnabled(applyMode);

            hppPolicy.addCOEngine(coEngine);
        }
    }

    /**
     * Writes the keylogger and remote-control-app actions, each with a lock flag and the apply
     * mode. Lock fallbacks come from the server schema's default getters. A null action stays
     * null, and any value that convertToAgentCalAction does not recognise throws a
     * ServerException.
     */
    private static void setCommercialApplications(HPPPolicy agentHppPolicy, HppScanDetails serverHppScanDetails, Integer applyMode)
            throws ServerException {
        if (serverHppScanDetails == null) {
            return;
        }
        
        Boolean keyloggerLock = (serverHppScanDetails.getOptLockCommercialKeyloggerAction() != null) ?
        		serverHppScanDetails.getOptLockCommercialKeyloggerAction() :
        			serverHppScanDetails.getDefLockCommercialKeyloggerAction();
        agentHppPolicy.setOptLockCommercialKeyloggerAction(keyloggerLock);
        agentHppPolicy.setOptApplyModeCommercialKeyloggerAction(applyMode);
        Integer keyloggerAction = convertToAgentCalAction(serverHppScanDetails.getCommercialKeyloggerAction());
        agentHppPolicy.setCommercialKeyloggerAction(keyloggerAction);
        
        Boolean remoteAppLock = (serverHppScanDetails.getOptLockCommercialRemoteControlAppAction() != null) ?
        		serverHppScanDetails.getOptLockCommercialRemoteControlAppAction() :
        			serverHppScanDetails.getDefLockCommercialRemoteControlAppAction();
        agentHppPolicy.setOptLockCommercialRemoteControlAppAction(remoteAppLock);
        agentHppPolicy.setOptApplyModeCommercialRemoteControlAppAction(applyMode);
        Integer remoteAppAction = convertToAgentCalAction(serverHppScanDetails.getCommercialRemoteControlAppAction());
        agentHppPolicy.setCommercialRemoteControlAppAction(remoteAppAction);
    }

    /**
     * Builds one agent notifications object and adds it to the HPP policy. When no notifications
     * exist on either level, nothing is added. Lock and prompt values that are null fall back to
     * the server schema's defaults, while displayAlert is copied as is and may stay null.
     * setBASHNotifications below does the same mapping but takes its defaults from the agent
     * HPPNotifications instead.
     */
    private static void setNotifications(HPPPolicy hppPolicy, HppNotifications serverNotifications, Integer applyMode) {
        if (serverNotifications == null) {
            return;
        }

        HPPNotifications agentNotifications = new HPPNotifications();
        Boolean lockDisplayAlert = 
        	(serverNotifications.getOptLockDisplayAlert() != null) ? serverNotifications.getOptLockDisplayAlert() : serverNotifications.getDefLockDisplayAlert(); 
        agentNotifications.setOptLockDisplayAlert(lockDisplayAlert);
        agentNotifications.setOptApplyModeDisplayAlert(applyMode);
        Boolean displayAlert = serverNotifications.getDisplayAlert();
        agentNotifications.setDisplayAlert(displayAlert);
        
        Boolean lockPromptTerminateProcess =
        	(serverNotifications.getOptLockPromptTerminateProcess() != null) ? 
        		serverNotifications.getOptLockPromptTerminateProcess() : serverNotifications.getDefLockPromptTerminateProcess();
        agentNotifications.setOptLockPromptTerminateProcess(lockPromptTerminateProcess);
        agentNotifications.setOptApplyModePromptTerminateProcess(applyMode);
        
        Boolean promptTerminateProcess = 
        	(serverNotifications.getOptPromptTerminateProcess() != null) ? serverNotifications.getOptPromptTerminateProcess() : serverNotifications.getDefPromptTerminateProcess();
        agentNotifications.setOptPromptTerminateProcess(promptTerminateProcess);
        
        Boolean lockPromptStopService = 
        	(serverNotifications.getOptLockPromptStopService() != null) ? 
        		serverNotifications.getOptLockPromptStopService(): serverNotifications.getDefLockPromptStopService();
        agentNotifications.setOptLockPromptStopService(lockPromptStopService);
        agentNotifications.setOptApplyModePromptStopService(applyMode);

        Boolean promptStopService = 
        	(serverNotifications.getOptPromptStopService() != null) ? serverNotifications.getOptPromptStopService() : serverNotifications.getDefPromptStopService();
        agentNotifications.setOptPromptStopService(promptStopService);

        hppPolicy.addHPPNotifications(agentNotifications);
    }
    
    /**
     * A missing server BASH section is replaced by getDefaultBASHPolicy, so the agent policy
     * always receives a BASH policy with enabled and locked set. The auto-protect flags cap BASH.
     * With auto-protect disabled, BASH is forced off, and a locked auto-protect also forces the
     * BASH lock on. Example: auto-protect enabled false and locked true gives BASH enabled false
     * and locked true, whatever the server says.
     */
    private static void setBASHPolicy(HPPPolicy agentHppPolicy, BASHPolicy serverBASHPolicy, Integer applyMode, boolean isAPEnabled, boolean isAPLocked) {
        if (serverBASHPolicy == null) {
            serverBASHPolicy = getDefaultBASHPolicy();
        } 
        
        com.ralrora.scm.common.configobject.agent.BASHPolicy agentBASHPolicy = new com.ralrora.scm.common.configobject.agent.BASHPolicy();

        if (isAPEnabled) {
            // With auto-protect enabled, the server's own BASH flags apply, or the agent defaults
            // when they are null.
            agentBASHPolicy.setOptEnabled((serverBASHPolicy.getOptEnabled() != null) ? 
            		serverBASHPolicy.getOptEnabled() : agentBASHPolicy.getDefEnabled());
            agentBASHPolicy.setOptLocked((serverBASHPolicy.getOptLocked() != null) ? 
            		serverBASHPolicy.getOptLocked() : agentBASHPolicy.getDefLocked());
        } else {
        	agentBASHPolicy.setOptEnabled(isAPEnabled);
            if (isAPLocked) {
                agentBASHPolicy.setOptLocked(true);
            } else {
            	agentBASHPolicy.setOptLocked((serverBASHPolicy.getOptLocked() != null) ? 
                		serverBASHPolicy.getOptLocked() : agentBASHPolicy.getDefLocked());
            }
        }
        
        agentBASHPolicy.setOptApplyModeEnabled(applyMode);
        
        // The default CIE value is written here. getHPPPolicyLink may later overwrite it through
        // SetCIEForBash with the auto-protect CIE flag from the AvPolicy.
        agentBASHPolicy.setOptEnableCIE(agentBASHPolicy.getDefEnableCIE());
       	
        // Each sub-builder returns without effect when its server section is null. System changes
        // and network settings read the enabled flag set above, so that flag must be decided
        // before they run.
        BASHConfidenceSettings serverBASHConfidence = serverBASHPolicy.getOptBASHConfidenceSettings();
        setBASHConfidence(agentBASHPolicy, serverBASHConfidence, applyMode);
        
        BASHSystemChanges serverSystemChanges = serverBASHPolicy.getOptBASHSystemChanges();
        setBASHSystemChanges(agentBASHPolicy, serverSystemChanges, applyMode);
        
        HppNotifications serverNotifications = serverBASHPolicy.getOptHppNotifications();
        
        setBASHNotifications(agentBASHPolicy, serverNotifications, applyMode);
        
        BASHBPESettings serverBPESettings = serverBASHPolicy.getOptBASHBPESettings();
        setBPESettings(agentBASHPolicy, serverBPESettings, applyMode);
        
        BASHNetworkSettings serverNetworkSettings = serverBASHPolicy.getOptBASHNetworkSettings();
        // Network settings carry no apply mode, so none is passed.
        setNetworkSettings(agentBASHPolicy, serverNetworkSettings);
        
        // Attached last, after every sub-section has been filled, so setCOEngines later sees the
        // final enabled and locked values.
        agentHppPolicy.setOptBASHPolicy(agentBASHPolicy);
       
    }

    /**
     * Builds a server-schema BASH policy filled from the agent classes' default getters, so that
     * running it through the normal builders yields the agent defaults. For notifications only
     * displayAlert is set. The remaining notification fields stay null and fall back to defaults
     * in setBASHNotifications.
     */
    private static BASHPolicy getDefaultBASHPolicy() {
        BASHPolicy serverPolicy = new BASHPolicy();
        
        //Confidence Settings
        BASHConfidenceSettings serverConfidenceSettings = new BASHConfidenceSettings();
        BASHHighConfidence serverHighConfidence = new BASHHighConfidence();
        com.ralrora.scm.common.configobject.agent.BASHHighConfidence agentHighConfidence = 
            new com.ralrora.scm.common.configobject.agent.BASHHighConfidence();
        serverHighConfidence.setOptLockHighConfidenceAction(agentHighConfidence.getDefLockHighConfidenceAction());
        serverHighConfidence.setHighConfidenceAction(agentHighConfidence.getDefHighConfidenceAction());
        BASHLowConfidence serverLowConfidence = new BASHLowConfidence();
        com.ralrora.scm.common.configobject.agent.BASHLowConfidence agentLowConfidence = 
            new com.ralrora.scm.common.configobject.agent.BASHLowConfidence();
        serverLowConfidence.setLowConfidenceAction(agentLowConfidence.getDefLowConfidenceAction());
        serverLowConfidence.setOptLockLowConfidenceAction(agentLowConfidence.getDefLockLowConfidenceAction());
        serverLowConfidence.setOptEnableAggressiveMode(agentLowConfidence.getDefEnableAggressiveMode());
        serverLowConfidence.setOptLockAggressiveMode(agentLowConfidence.getDefLockEnableAggressiveMode());
        serverConfidenceSettings.setOptBASHHighConfidence(serverHighConfidence);
        serverConfidenceSettings.setOptBASHLowConfidence(serverLowConfidence);
        serverPolicy.setOptBASHConfidenceSettings(serverConfidenceSettings);
        
        //System Changes
        BASHSystemChanges serverSystemChanges = new BASHSystemChanges();
        com.ralrora.scm.common.configobject.agent.BASHSystemChanges agentSystemChanges = 
            new com.ralrora.scm.common.configobject.agent.BASHSystemChanges();
        serverSystemChanges.setDNSChangeDetectAction(agentSystemChanges.getDefDNSChangeDetectAction());
        serverSystemChanges.setOptLockDNSChangeDetectAction(agentSystemChanges.getDefLockDNSChangeDetectAction());
        serverSystemChanges.setHostFileChangeDetectAction(agentSystemChanges.getDefHostFileChangeDetectAction());
        serverSystemChanges.setOptLockHostFileChangeDetectAction(agentSystemChanges.getDefLockHostFileChangeDetectAction());
        serverPolicy.setOptBASHSystemChanges(serverSystemChanges);
        
        //Notifications
        HppNotifications serverNotifications = new HppNotifications();
        HPPNotifications agentNotifications = new HPPNotifications();
        serverNotifications.setDisplayAlert(agentNotifications.getDefDisplayAlert());
        serverPolicy.setOptHppNotifications(serverNotifications);

        //BPE settings
        BASHBPESettings serverBpe = new BASHBPESettings();
        com.ralrora.scm.common.configobject.agent.BASHBPESettings agentBpe = new com.ralrora.scm.common.configobject.agent.BASHBPESettings();
        
        serverBpe.setOptEnabled(agentBpe.getDefEnabled());
        serverBpe.setHighConfidenceAction(agentBpe.getDefHighConfidenceAction());
        serverBpe.setOptLockHighConfidenceAction(agentBpe.getDefLockHighConfidenceAction());
        serverBpe.setLowConfidenceAction(agentBpe.getDefLowConfidenceAction());
        serverBpe.setOptLockLowConfidenceAction(agentBpe.getDefLockLowConfidenceAction());
        serverBpe.setOptLocked(agentBpe.getDefLocked());
        serverBpe.setOptEnabled(agentBpe.getDefEnabled());
        serverPolicy.setOptBASHBPESettings(serverBpe);
        
        //Network settings
        BASHNetworkSettings serverNetworkSettings = new BASHNetworkSettings();
        com.ralrora.scm.common.configobject.agent.BASHNetworkSettings agentNetworkSettings = 
        	new com.ralrora.scm.common.configobject.agent.BASHNetworkSettings();
        
        serverNetworkSettings.setOptEnabled(agentNetworkSettings.getDefEnabled());
        serverNetworkSettings.setOptEnableNetworkFileMonitoring(agentNetworkSettings.getDefEnableNetworkFileMonitoring());
        serverNetworkSettings.setOptLockEnableNetworkFileMonitoring(agentNetworkSettings.getDefLockEnableNetworkFileMonitoring());
        serverPolicy.setOptBASHNetworkSettings(serverNetworkSettings);

        //Enabled && locked
        com.ralrora.scm.common.configobject.agent.BASHPolicy agentPolicy = new com.ralrora.scm.common.configobject.agent.BASHPolicy();
        serverPolicy.setOptEnabled(agentPolicy.getDefEnabled());
        serverPolicy.setOptLocked(agentPolicy.getDefLocked());
        
        return serverPolicy;
    }

    /**
     * Returns without attaching anything when the server has no confidence settings. Otherwise a
     * container is always attached, even when both high and low settings are null and it stays
     * empty.
     */
    private static void setBASHConfidence(com.ralrora.scm.common.configobject.agent.BASHPolicy agentBASHPolicy, 
        BASHConfidenceSettings serverBASHConfidence, Integer applyMode) {
    	
        if (serverBASHConfidence == null) {
            return;
        }
        
        com.ralrora.scm.common.configobject.agent.BASHConfidenceSettings agentConfidence = new com.ralrora.scm.common.configobject.agent.BASHConfidenceSettings();
        
        BASHHighConfidence serverBASHHighConfidence = serverBASHConfidence.getOptBASHHighConfidence();
        
        setBASHHighConfidence(agentConfidence, serverBASHHighConfidence, applyMode);
        
        BASHLowConfidence serverBASHLowConfidence = serverBASHConfidence.getOptBASHLowConfidence();
        
        setBASHLowConfidence(agentConfidence, serverBASHLowConfidence, applyMode);
        
        agentBASHPolicy.setOptBASHConfidenceSettings(agentConfidence);
    }

    private static void setBASHHighConfidence(com.ralrora.scm.common.configobject.agent.BASHConfidenceSettings agentBASHConfidence, 
        BASHHighConfidence serverBASHHighConfidence, Integer applyMode) {

        if (serverBASHHighConfidence == null) {
            return;
        }
        
        com.ralrora.scm.common.configobject.agent.BASHHighConfidence agentHighConfidence = new com.ralrora.scm.common.configobject.agent.BASHHighConfidence();
        
        agentHighConfidence.setOptLockHighConfidenceAction((serverBASHHighConfidence.getOptLockHighConfidenceAction() != null) ? 
        		serverBASHHighConfidence.getOptLockHighConfidenceAction() : agentHighConfidence.getDefLockHighConfidenceAction());
        // The action is copied without a default fallback, so a null server action stays null on
        // the agent.
        agentHighConfidence.setHighConfidenceAction(serverBASHHighConfidence.getHighConfidenceAction());
        agentHighConfidence.setOptApplyModeHighConfidenceAction(applyMode);
        
        agentBASHConfidence.setOptBASHHighConfidence(agentHighConfidence);
    }

    private static void setBASHLowConfidence(com.ralrora.scm.common.configobject.agent.BASHConfidenceSettings agentBASHConfidence, 
        BASHLowConfidence serverBASHLowConfidence, Integer applyMode) {
    	
        if (serverBASHLowConfidence == null) {
            return;
        }
        
        com.ralrora.scm.common.configobject.agent.BASHLowConfidence agentLowConfidence = new com.ralrora.scm.common.configobject.agent.BASHLowConfidence();
        
        agentLowConfidence.setOptLockLowConfidenceAction(
        	(serverBASHLowConfidence.getOptLockLowConfidenceAction() != null) ? serverBASHLowConfidence.getOptLockLowConfidenceAction() :
        		agentLowConfidence.getDefLockLowConfidenceAction());
        // Like the high-confidence action, this is copied as is, while the lock and
        // aggressive-mode flags fall back to agent defaults.
        agentLowConfidence.setLowConfidenceAction(serverBASHLowConfidence.getLowConfidenceAction());
        agentLowConfidence.setOptApplyModeLowConfidenceAction(applyMode);
        
        agentLowConfidence.setOptEnableAggressiveMode((serverBASHLowConfidence.getOptEnableAggressiveMode() != null) ? 
        		serverBASHLowConfidence.getOptEnableAggressiveMode() : agentLowConfidence.getDefEnableAggressiveMode());
        agentLowConfidence.setOptLockEnableAggressiveMode(
        	(serverBASHLowConfidence.getOptLockAggressiveMode() != null) ? serverBASHLowConfidence.getOptLockAggressiveMode() :
        		agentLowConfidence.getDefLockEnableAggressiveMode());
        agentLowConfidence.setOptApplyModeAggressiveMode(applyMode);
        
        agentBASHConfidence.setOptBASHLowConfidence(agentLowConfidence);
    }

    private static void setBASHSystemChanges(com.ralrora.scm.common.configobject.agent.BASHPolicy agentBASHPolicy, 
        BASHSystemChanges serverBASHSystemChanges, Integer applyMode) {
    	
        if (serverBASHSystemChanges == null) {
            return;
        }
        // The true start value is used only when no agent BASH policy is given. Otherwise the
        // system-changes enabled flag mirrors the BASH enabled value, or its default when that is
        // null.
        boolean isBASHEnabled = true;
        
        com.ralrora.scm.common.configobject.agent.BASHSystemChanges agentSystemChanges = new com.ralrora.scm.common.configobject.agent.BASHSystemChanges();
        
        if (agentBASHPolicy != null) {
            isBASHEnabled = (agentBASHPolicy.getOptEnabled() != null) ? agentBASHPolicy.getOptEnabled() : agentBASHPolicy.getDefEnabled();
        }
        
        agentSystemChanges.setOptEnabled(isBASHEnabled);
       
        // Both detect actions are copied without fallback. Only their lock flags take the agent
        // defaults.
        agentSystemChanges.setDNSChangeDetectAction(serverBASHSystemChanges.getDNSChangeDetectAction());
        agentSystemChanges.setHostFileChangeDetectAction(serverBASHSystemChanges.getHostFileChangeDetectAction());
        
        agentSystemChanges.setOptLockDNSChangeDetectAction((serverBASHSystemChanges.getOptLockDNSChangeDetectAction() != null) ? 
        		serverBASHSystemChanges.getOptLockDNSChangeDetectAction() : agentSystemChanges.getDefLockDNSChangeDetectAction());
        agentSystemChanges.setOptLockHostFileChangeDetectAction((serverBASHSystemChanges.getOptLockHostFileChangeDetectAction() != null) ? 
        		serverBASHSystemChanges.getOptLockHostFileChangeDetectAction() : agentSystemChanges.getDefLockHostFileChangeDetectAction());
        agentSystemChanges.setOptApplyModeDNSChangeDetectAction(applyMode);
        agentSystemChanges.setOptApplyModeHostFileChangeDetectAction(applyMode);

        if (agentBASHPolicy != null) {
            agentBASHPolicy.setOptBASHSystemChanges(agentSystemChanges);
        }
    }

    /**
     * Copies the server notifications onto the agent BASH policy. Lock and prompt values fall back
     * to the agent HPPNotifications defaults, and displayAlert is copied as is. agentBSAHPolicy
     * must not be null, because it is used at the end without a check.
     */
    private static void setBASHNotifications(com.ralrora.scm.common.configobject.agent.BASHPolicy agentBSAHPolicy, 
        HppNotifications serverNotifications, Integer applyMode) {
    	
        if (serverNotifications == null) {
            return;
        }

        HPPNotifications agentNotifications = new HPPNotifications();
        
        Boolean lockDisplayAlert = 
        	(serverNotifications.getOptLockDisplayAlert() != null) ? serverNotifications.getOptLockDisplayAlert() : agentNotifications.getDefLockDisplayAlert(); 
        agentNotifications.setOptLockDisplayAlert(lockDisplayAlert);
        agentNotifications.setOptApplyModeDisplayAlert(applyMode);
        Boolean displayAlert = serverNotifications.getDisplayAlert();
        agentNotifications.setDisplayAlert(displayAlert);
        
        Boolean lockPromptTerminateProcess =
        	(serverNotifications.getOptLockPromptTerminateProcess() != null) ?
        		serverNotifications.getOptLockPromptTerminateProcess() : agentNotifications.getDefLockPromptTerminateProcess();
        agentNotifications.setOptLockPromptTerminateProcess(lockPromptTerminateProcess);
        agentNotifications.setOptApplyModePromptTerminateProcess(applyMode);
        
        Boolean promptTerminateProcess = 
        	(serverNotifications.getOptPromptTerminateProcess() != null) ? serverNotifications.getOptPromptTerminateProcess() : agentNotifications.getDefPromptTerminateProcess();
        agentNotifications.setOptPromptTerminateProcess(promptTerminateProcess);
        
        Boolean lockPromptStopService = 
        	(serverNotifications.getOptLockPromptStopService() != null) ? serverNotifications.getOptLockPromptStopService() :
        		agentNotifications.getDefLockPromptStopService();
        
        agentNotifications.setOptLockPromptStopService(lockPromptStopService);
        agentNotifications.setOptApplyModePromptStopService(applyMode);
        
        Boolean promptStopService = 
        	(serverNotifications.getOptPromptStopService() != null) ? serverNotifications.getOptPromptStopService() : agentNotifications.getDefPromptStopService();
        agentNotifications.setOptPromptStopService(promptStopService);
        
        agentBSAHPolicy.setOptHPPNotifications(agentNotifications);
    }

    private static void setBPESettings(com.ralrora.scm.common.configobject.agent.BASHPolicy agentBASHPolicy, 
        BASHBPESettings serverBPESettings, Integer applyMode) {
    	
        if (serverBPESettings == null) {
            return;
        }
        
        boolean isBASHEnabled = true;
        
        com.ralrora.scm.common.configobject.agent.BASHBPESettings agentBPESettings = new com.ralrora.scm.common.configobject.agent.BASHBPESettings();
    
        agentBPESettings.setOptLockHighConfidenceAction(
        	(serverBPESettings.getOptLockHighConfidenceAction() != null) ? serverBPESettings.getOptLockHighConfidenceAction() :
        		agentBPESettings.getDefLockHighConfidenceAction());
        // The high-confidence action is copied without a default, and the same holds for the
        // low-confidence action below.
        agentBPESettings.setHighConfidenceAction(serverBPESettings.getHighConfidenceAction());
        agentBPESettings.setOptApplyModeHighConfidenceAction(applyMode);
        
        agentBPESettings.setOptLockLowConfidenceAction(
        	(serverBPESettings.getOptLockLowConfidenceAction() != null) ? serverBPESettings.getOptLockLowConfidenceAction() :
        		agentBPESettings.getDefLockLowConfidenceAction());
        agentBPESettings.setLowConfidenceAction(serverBPESettings.getLowConfidenceAction());
        agentBPESettings.setOptApplyModeLowConfidenceAction(applyMode);
        
        // BPE takes its enabled and locked values from its own server settings or the agent
        // defaults. Unlike system changes and network settings, it does not copy the BASH enabled
        // flag.
        agentBPESettings.setOptLocked((serverBPESettings.getOptLocked() != null) ? serverBPESettings.getOptLocked() : agentBPESettings.getDefLocked());
        agentBPESettings.setOptEnabled((serverBPESettings.getOptEnabled() != null) ? serverBPESettings.getOptEnabled() :agentBPESettings.getDefEnabled());
        
        if (agentBASHPolicy != null) {
            agentBASHPolicy.setOptBASHBPESettings(agentBPESettings);
        }       
    }

    /**
     * The network enabled flag mirrors the BASH enabled value, just as system changes do. The
     * file-monitoring lock takes a default when null, but the monitoring flag itself is copied as
     * is and may stay null.
     */
    private static void setNetworkSettings(com.ralrora.scm.common.configobject.agent.BASHPolicy agentBASHPolicy, 
        BASHNetworkSettings serverNetworkSettings) {
    	
        if (serverNetworkSettings == null) {
            return;
        }
        boolean isBASHEnabled = true;
        if (agentBASHPolicy != null) {
            isBASHEnabled = (agentBASHPolicy.getOptEnabled() != null) ? agentBASHPolicy.getOptEnabled() : agentBASHPolicy.getDefEnabled();
        }
        
        com.ralrora.scm.common.configobject.agent.BASHNetworkSettings 
            agentNetworkSettings = new com.ralrora.scm.common.configobject.agent.BASHNetworkSettings();
    
        agentNetworkSettings.setOptEnabled(isBASHEnabled);
        
        agentNetworkSettings.setOptLockEnableNetworkFileMonitoring(
        	(serverNetworkSettings.getOptLockEnableNetworkFileMonitoring() != null) ? serverNetworkSettings.getOptLockEnableNetworkFileMonitoring() :
        		agentNetworkSettings.getDefLockEnableNetworkFileMonitoring());
        agentNetworkSettings.setOptEnableNetworkFileMonitoring(serverNetworkSettings.getOptEnableNetworkFileMonitoring());

        if (agentBASHPolicy != null) {
            agentBASHPolicy.setOptBASHNetworkSettings(agentNetworkSettings);

        }       
    }
    
    /**
     * Maps an engine detected-threat action to the agent action code: LOG becomes LEAVE_ALONE,
     * QUARANTINE becomes QUARANTINE_THREAT and DELETE becomes TERMINATE_THREAT. A null input
     * returns null. Any other value throws a ServerException. Values are compared with equals, so
     * they match by value and not by identity.
     */
    private static Integer convertToAgentCohAction(Integer serverAction) throws ServerException {
        Integer agentAction = null;

        if (serverAction != null) {
            if (serverAction.equals(HppEngineSettings.LOG)) {
                agentAction = HPPAction.LEAVE_ALONE;
            } else if (serverAction.equals(HppEngineSettings.QUARANTINE)) {
                agentAction = HPPAction.QUARANTINE_THREAT;
            } else if (serverAction.equals(HppEngineSettings.DELETE)) {
                agentAction = HPPAction.TERMINATE_THREAT;
            } else {
                throw new ServerException(-535494656, 144);
            }
        }

        return agentAction;
    }

    /**
     * Same mapping for the commercial-application actions, with IGNORE added as a fourth accepted
     * value. The targets are the HPPPolicy constants, not the HPPAction ones. A null input returns
     * null, and any other value throws.
     */
    private static Integer convertToAgentCalAction(Integer serverAction) throws ServerException {
        Integer agentAction = null;

        if (serverAction != null) {
            if (serverAction.equals(HppScanDetails.LOG)) {
                agentAction = HPPPolicy.LEAVE_ALONE;
            } else if (serverAction.equals(HppScanDetails.QUARANTINE)) {
                agentAction = HPPPolicy.QUARANTINE_THREAT;
            } else if (serverAction.equals(HppScanDetails.DELETE)) {
                agentAction = HPPPolicy.TERMINATE_THREAT;
            } else if (serverAction.equals(HppScanDetails.IGNORE)) {
                agentAction = HPPPolicy.IGNORE;
            } else {
                throw new ServerException(-535494656, 144);
            }
        }

        return agentAction;
    }

    /**
     * Returns the link for this policy and apply mode, compiling and adding the policy to the zone
     * only on a cache miss. A hit returns the cached link without using this call's auto-protect
     * flags or configKey. Example: two calls for policy "p1" under the same apply mode return the
     * same link, and the zone holds one policy. Returns null when the AvPolicy or its HPP policy
     * is missing, and nothing is cached then.
     */
    public static HPPPolicyLink getHPPPolicyLink(AvPolicy serverAvPolicy, UserInterface userInterface, GlobalGroups globalGroup,
        boolean clearPolicyApplyModeLinkCache, String configKey) throws ServerException {
    	
        if (serverAvPolicy == null) {
            return null;
        }
        
        AvFileAp avFileApDef = new AvFileAp();
        
        //Set default
        boolean isAPEnabled = avFileApDef.getDefEnable();
	 	// Both start at the AvFileAp defaults. Each one is replaced only when the server's
	 	// auto-protect file settings set it explicitly.
	 	boolean isAPLocked = avFileApDef.getDefLockEnableFileAp();
	 	
    	if (serverAvPolicy.getOptAvAutoProtect() != null) {
	 		AvAutoProtect avAutoProtect = serverAvPolicy.getOptAvAutoProtect();
	 		if (avAutoProtect.getOptAvFileAp() != null) { 
	 			AvFileAp avFileAp = avAutoProtect.getOptAvFileAp();
	            if (avFileAp.getOptEnable() != null) {
	            	isAPEnabled = avFileAp.getOptEnable();
	            }
	            
	            if (avFileAp.getOptLockEnableFileAp() != null) {
	            	isAPLocked = avFileAp.getOptLockEnableFileAp();
	            }
	 		}
    	}

        // 393218 is the attribute id of the HPP enabled setting
        Integer hppApplyMode = CompilerUtil.getApplyMode(userInterface, Integer.toHexString(393218));

        String serverAvPolicyID = serverAvPolicy.getId();
        // The apply mode is joined to the id as decimal digits. The Mac method builds its keys
        // differently and uses the other map.
        String hppKey = serverAvPolicyID + hppApplyMode.intValue();

        HPPPolicyLink hppLink = policyApplyModeLinkMap.get(hppKey);
        if (hppLink == null) {        
            HPPPolicy hppPolicy = null;
            hppPolicy = HppPolicyCompiler.compile(serverAvPolicy.getOptHppPolicy(), hppApplyMode, configKey, isAPEnabled, isAPLocked);
            if (hppPolicy == null) {
                // No link is cached here, so a later call for the same key tries to compile again.
                return null;
            }

            // Set CIE for bash
            SetCIEForBash(hppPolicy, serverAvPolicy);
            
            // The zone is created on the GlobalGroups the first time it is needed, so globalGroup
            // must not be null.
            HPPPolicyZone zone = globalGroup.getOptHPPPolicyZone();
            if (zone == null) {
                zone = new HPPPolicyZone();
                globalGroup.setOptHPPPolicyZone(zone);
            }
            zone.addHPPPolicy(hppPolicy);
            hppLink = new HPPPolicyLink();
            hppLink.setContent(hppPolicy.getName());
            // Cached only after the policy is in the zone, so every cached link names a policy
            // that has been added.
            policyApplyModeLinkMap.put(hppKey, hppLink);
        }

        // Clearing happens after the link is chosen, and it empties both maps, including the Mac
        // one.
        if (clearPolicyApplyModeLinkCache) {
            HppPolicyCompiler.clearPolicyApplyModeLinkMap();
        }
        return hppLink;
    }
    
    /**
     * Mac counterpart of getHPPPolicyLink. It reads no auto-protect flags, because the Mac compile
     * takes its enabled and locked values from the BPE settings only. It uses the same apply-mode
     * lookup, cache, zone and link steps against the Mac map and the Mac zone.
     */
    public static MacHPPPolicyLink getMacHPPPolicyLink(AvPolicy serverAvPolicy, UserInterface userInterface, GlobalGroups globalGroup,
	    boolean clearPolicyApplyModeLinkCache, String configKey) throws ServerException {
		
	    if (serverAvPolicy == null) {
	        return null;
	    }
	    
	    Integer hppApplyMode = CompilerUtil.getApplyMode(userInterface, Integer.toHexString(393218));
	
	    String serverAvPolicyID = serverAvPolicy.getId();
	    
	    String hppKey = serverAvPolicyID + MacHppPolicy.class.getName() + hppApplyMode.intValue();
	    
	    MacHPPPolicyLink hppLink = macPolicyApplyModeLinkMap.get(hppKey);
	    if (hppLink == null) {        
	        HPPPolicy hppPolicy = null;
	        // The three-argument compile leaves the name unset, so it is set just below, before
	        // the link copies it.
	        hppPolicy = HppPolicyCompiler.compile(serverAvPolicy.getOptMacHppPolicy(), hppApplyMode, configKey);
	        if (hppPolicy == null) {
	            return null;
	        }
	
	        // The "Mac" prefix keeps the name apart from the general policy's name.
	        hppPolicy.setName("Mac" + CompilerUtil.createName(hppPolicy, configKey));
	        
	        MacHPPPolicyZone zone = globalGroup.getOptMacHPPPolicyZone();
	        if (zone == null) {
	            zone = new MacHPPPolicyZone();
	            globalGroup.setOptMacHPPPolicyZone(zone);
	        }
	        zone.addHPPPolicy(hppPolicy);
	        
	        hppLink = new MacHPPPolicyLink();
	        hppLink.setContent(hppPolicy.getName());
	        macPolicyApplyModeLinkMap.put(hppKey, hppLink);
	    }
	
	    if (clearPolicyApplyModeLinkCache) {
	        HppPolicyCompiler.clearPolicyApplyModeLinkMap();
	    }
	    // The link is returned whether it was just built or found in the cache.
	    return hppLink;
	}

    /**
     * Builds an agent HPP policy for Mac that carries only the BPE settings.
     */
    private static HPPPolicy compile(MacHppPolicy macHppPolicy, Integer hppApplyMode, String configKey) {
		if (macHppPolicy == null) {
		    return null;
		}
		
		// Both flags start at the server-schema BPE defaults. They are replaced below only by
		// non-null values from the Mac policy's BASH BPE settings.
		boolean enabled = (new com.ralrora.scm.common.configobject.schema.BASHBPESettings()).getDefEnabled();
		boolean locked = (new com.ralrora.scm.common.configobject.schema.BASHBPESettings()).getDefLocked();
		
		HPPPolicy agentHppPolicy = new HPPPolicy();
		
		com.ralrora.scm.common.configobject.agent.BASHPolicy agentBashPolicy = new com.ralrora.scm.common.configobject.agent.BASHPolicy();
		com.ralrora.scm.common.configobject.agent.BASHBPESettings agentBpeSetting = new com.ralrora.scm.common.configobject.agent.BASHBPESettings();
		
		// set default values
		agentHppPolicy.setCommercialKeyloggerAction(agentHppPolicy.getDefApplyModeCommercialKeyloggerAction());
		agentHppPolicy.setCommercialRemoteControlAppAction(agentHppPolicy.getDefApplyModeCommercialRemoteControlAppAction());
		agentBpeSetting.setLowConfidenceAction(agentBpeSetting.getDefLowConfidenceAction());
		agentBpeSetting.setHighConfidenceAction(agentBpeSetting.getDefHighConfidenceAction());
		agentHppPolicy.setOptBASHPolicy(agentBashPolicy);
		agentBashPolicy.setOptBASHBPESettings(agentBpeSetting);
		
		BASHPolicy serverBASHPolicy = macHppPolicy.getOptBASHPolicy();
		// A missing BASH section or a missing BPE block keeps the defaults.
		if (serverBASHPolicy != null) {
		   BASHBPESettings bpe = serverBASHPolicy.getOptBASHBPESettings();
		   if (bpe != null) {
		       if (bpe.getOptEnabled() != null) {
		           enabled = bpe.getOptEnabled();
		       }
		       if (bpe.getOptLocked() != null) {
		           locked = bpe.getOptLocked();
		       }
		   }
		}
		
		// set modified values
		agentBpeSetting.setOptEnabled(enabled);
		agentBpeSetting.setOptLocked(locked);		
		
		return agentHppPolicy;
	}

    /**
     * Set CIE for Bash from avPolicy
     * @param hppPolicy
     * @param serverAvPolicy
     */
	private static void SetCIEForBash(HPPPolicy hppPolicy, AvPolicy serverAvPolicy) {
		// Returns without change if either argument is null, or if any step from the general
		// section down to the CIE flag is missing. In those cases the default written by
		// setBASHPolicy remains.
		if (hppPolicy == null || serverAvPolicy == null) {
			return;
		}
		
        AvGeneral serverGeneral = serverAvPolicy.getOptAvGeneral();
        if (serverGeneral != null) {
        	GeneralInfo generalInfo = serverGeneral.getGeneralInfo();
        	if (generalInfo != null) {
        		CommonImageExclusion cie = generalInfo.getOptCommonImageExclusion();
        		if (cie != null) {
        			Boolean enableCIEForAP = cie.getOptEnableCIEForAPScan();
	                		
        			com.ralrora.scm.common.configobject.agent.BASHPolicy agentBASHPolicy = hppPolicy.getOptBASHPolicy();
        			// A null flag also leaves the existing CIE value in place.
        			if (agentBASHPolicy != null && enableCIEForAP != null) {
                		agentBASHPolicy.setOptEnableCIE(enableCIEForAP);
                	}
        		}
        	}
        }
	}

	/**
	 * Sets both links on the location: first the general link, then the Mac link. Both share
	 * outGlobalGroups and the static caches. Either link may be set to null when the AvPolicy
	 * lacks that section.
	 */
	public void compile(AvPolicy avPolicy, UserInterface optUserInterface, Location outLocation, GlobalGroups outGlobalGroups,
    		        boolean clearPolicyApplyModeLinkCache, String configKey) throws ServerException  {
        
		outLocation.setOptHPPPolicyLink(getHPPPolicyLink(avPolicy, optUserInterface, outGlobalGroups, false, configKey));
		outLocation.setOptMacHPPPolicyLink(getMacHPPPolicyLink(avPolicy, optUserInterface, outGlobalGroups, false, configKey));
	}
}
