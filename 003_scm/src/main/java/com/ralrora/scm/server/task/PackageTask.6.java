package com.ralrora.scm.server.task;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.rpc.AutoUpgrade;
import com.ralrora.scm.common.configobject.rpc.ClientPackage;
import com.ralrora.scm.common.configobject.rpc.DownloadSetting;
import com.ralrora.scm.common.configobject.rpc.EnabledClientFeatures;
import com.ralrora.scm.common.configobject.rpc.Notification;
import com.ralrora.scm.common.configobject.rpc.RebootOptions;
import com.ralrora.scm.common.configobject.schema.ClientFeature;
import com.ralrora.scm.common.configobject.schema.ClientInstallationFeatures;
import com.ralrora.scm.common.configobject.schema.ClientInstallationSettings;
import com.ralrora.scm.common.configobject.schema.DeploymentNotification;
import com.ralrora.scm.common.configobject.schema.DeploymentNotificationBeforeUpdate;
import com.ralrora.scm.common.configobject.schema.DeploymentSchedule;
import com.ralrora.scm.common.configobject.schema.DeploymentSnooze;
import com.ralrora.scm.common.configobject.schema.InstallationOption;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.PackageInfo;
import com.ralrora.scm.common.configobject.schema.PackageLuInfo;
import com.ralrora.scm.common.configobject.schema.PackageSource;
import com.ralrora.scm.common.configobject.schema.Schedule;
import com.ralrora.scm.common.configobject.schema.SemClientGroup;
import com.ralrora.scm.common.configobject.schema.SemGroupPolicy;
import com.ralrora.scm.common.configobject.schema.SoftwareDeploymentEntity;
import com.ralrora.scm.common.configobject.schema.SoftwareDeploymentPolicy;
import com.ralrora.scm.common.configobject.schema.SoftwarePackage;
import com.ralrora.scm.common.ui.ClientInstallFeatureSetUtility;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.publisher.compiler.Handler.CompilerObjectCacheHandler;
import com.ralrora.scm.server.util.AgentPackage;
import com.ralrora.scm.server.util.DeltaContentUtil;
import com.ralrora.scm.server.util.LuServerUtility;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.server.util.UpdateGroupsHelper;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.Utility;
import com.ralrora.scm.util.XmlParser;
import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimerTask;
import java.util.Vector;
import java.util.logging.Level;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The TimerTask for generating config.xml for this group
 *
 */
public class PackageTask extends TimerTask
{
    private final Map<String, Integer> counterMap = new HashMap<String, Integer>();
    /**
     * Static, so it is shared by every PackageTask. Once a check succeeds it stays true, and later
     * groups skip the content check.
     */
    private static boolean doesMinimumContentAvailable = false;

    /**
     * Holds groups whose 12.1+ package entries were skipped on SBE because minimum content was
     * missing. When content later shows up, each listed group is forced to rebuild once so the
     * skipped entries get published.
     */
    private static Map<String, GUID> pendingCompileGroupDomainMap = new HashMap<String, GUID>();

    private static ConfigManager manager = ConfigManager.getConfigManager();
    private static String[] delayTimeOptionsValue;
    private static String[] delayTimeOptionsTitle;
    
    private boolean updateConfigxml(SemGroupPolicy groupPolicy, File folder, SemClientGroup semClientGroup, GUID domainId, Set<String> changedIDList, Map<String, UpdateGroupsHelper.PackageInfoCollector> changedGroupInfoCollectorMap) throws ServerException {
        boolean configChanged = false;

        AutoUpgrade outAutoUpgrade = new AutoUpgrade();
        outAutoUpgrade.setServerVersion(ScmProperties.getServerVersion());

        ObjReference groupRef = semClientGroup.getObjReference();
        // A null changedIDList means nothing is known about what changed, so every group is
        // treated as changed.
        if(changedIDList == null || changedIDList.contains(groupRef.getTargetId()))
            configChanged = true;

        UpdateGroupsHelper.PackageInfoCollector collector = new UpdateGroupsHelper.PackageInfoCollector(manager);
        // The collector is registered before any early return. A group without a deployment policy
        // still gets an entry, which stays empty.
        changedGroupInfoCollectorMap.put(semClientGroup.getId(), collector);

        Set<String> idList = getProfileIdList(semClientGroup.getId());
        idList.add(groupPolicy.getId());

        ObjReference policyRef = groupPolicy.getObjReferenceByType("SoftwareDeploymentPolicy");
        // With no deployment policy, an AutoUpgrade holding only the server version is written.
        // counterMap makes this happen only the first time per group for this task instance. Later
        // runs return without writing.
        if (policyRef == null) {
            Integer num = counterMap.get(semClientGroup.getId());
            if (num == null) {
                counterMap.put(semClientGroup.getId(), 0);
                saveConfigxml(folder, outAutoUpgrade);
            }
            return configChanged;
        }

        if(changedIDList == null || changedIDList.contains(policyRef.getTargetId()))
            configChanged = true;

        SoftwareDeploymentPolicy deployPolicy = ConfigManager.getReadonlyConfigManager().getSoftwareDeploymentPolicyObject(new com.ralrora.scm.util.GUID(policyRef.getTargetId()), domainId);

        Map<SoftwarePackage, ClientPackage> pkgMap = new HashMap<SoftwarePackage, ClientPackage>();
        Map<String, ClientInstallationSettings> cisMap = new HashMap<String, ClientInstallationSettings>();

        boolean isSBE = CompilerObjectCacheHandler.getInstance().isSBELicense();

        for (SoftwareDeploymentEntity softwareDeploymentEntity : deployPolicy.getSoftwareDeploymentEntity()) {

            // should we include this entry?
            if(softwareDeploymentEntity.getOptEnable() != null && !softwareDeploymentEntity.getOptEnable())
                continue;

            // get the package info
            ObjReference packageRef = softwareDeploymentEntity.getObjReferenceByTypeAndName("SoftwarePackage", "TargetSoftwarePackageLink");
            if(changedIDList == null || changedIDList.contains(packageRef.getTargetId()))
                configChanged = true;

            SoftwarePackage softwarePackage = ConfigManager.getReadonlyConfigManager().getSoftwarePackageObject(new GUID(packageRef.getTargetId()), null);
            // Packages that cannot be loaded, or whose binary is not on disk, are left out of
            // Config.xml entirely.
            if (softwarePackage == null || !AgentPackage.isBinaryFileExists(softwarePackage))
              continue;

            Boolean isSuspend = softwarePackage.getOptSuspended();
            if (isSuspend == null) {
            	isSuspend = softwarePackage.getDefSuspended();
            }
            if (isSuspend) {
                continue;
            }

            // get the package source
            PackageSource packageSource = softwareDeploymentEntity.getPackageSource();
            Integer packageSourceType = packageSource.getSourceServer();

            // get the package details
            PackageInfo packageInfo = softwarePackage.getPackageInfo();
            int packageType = packageInfo.getType();
            String packageVersion = packageInfo.getVersion();

            // on SBE, 12.1 and later packages are published only once the minimum content is available
            if (isSBE && Utility.compareVersion(packageVersion, "12.1.0.0") >= 0) {             
            	// Only the first group to see the content arrive takes this branch and forces its
            	// own rebuild. Other groups skipped earlier are caught by the
            	// pendingCompileGroupDomainMap branch below.
            	if (!doesMinimumContentAvailable) {
            		ServerLogger.log(Level.WARNING, "PackageTask:checkMinimumContentAvailability-> doesMinimumContentAvailable: " + doesMinimumContentAvailable);
            		doesMinimumContentAvailable = checkMinimumContentAvailability(packageInfo, "12.1.0.0");
            		if (!doesMinimumContentAvailable) {
            			ServerLogger.log(Level.INFO, "PackageTask:checkMinimumContentAvailability-> no need to publish this entry");
            			pendingCompileGroupDomainMap.put(semClientGroup.getId(), domainId);
            			continue;
            		} 
            		else {
            			configChanged = true;
            		}
            	} else if (pendingCompileGroupDomainMap.containsKey(semClientGroup.getId())) {
            		pendingCompileGroupDomainMap.remove(semClientGroup.getId());
            		configChanged = true;
            	}
            }         
            // save the client package info
            ClientPackage outClientPackage = new ClientPackage();
            // pkgMap and collector must cover exactly the packages written to outAutoUpgrade.
            // updateInfoForAutoupgrade relies on both.
            pkgMap.put(softwarePackage, outClientPackage);
            collector.addPackages(softwarePackage, softwareDeploymentEntity);

            outAutoUpgrade.addClientPackage(outClientPackage);

            outClientPackage.setType(""+packageType);
            outClientPackage.setVersion(packageVersion);
            outClientPackage.setChecksum(packageInfo.getChecksum());
            outClientPackage.setOptLanguage(packageInfo.getOptLanuage());
            PackageLuInfo packageLuInfo = packageInfo.getOptPackageLuInfo();
            if (packageLuInfo != null) {
            	outClientPackage.setOptProduct(packageLuInfo.getClientProduct());
            	outClientPackage.setOptLiveUpdateVersion(packageLuInfo.getClientVersion());
            	outClientPackage.setOptClientMoniker(packageLuInfo.getClientMoniker());
            	outClientPackage.setOptLiveUpdateLanguage(packageLuInfo.getClientLanguage());
            	Long outSeqNum = null;
            	String seqNum = packageLuInfo.getSequenceNumber();
            	if (seqNum != null) {
            		// Long.parseLong throws NumberFormatException on a non-numeric sequence
            		// number. That aborts the whole group, not just this package.
            		long longSeq = Long.parseLong(seqNum);
            		outSeqNum = longSeq;
            	}
            	outClientPackage.setOptSeqNum(outSeqNum);
            }
            boolean forceDeploy = softwareDeploymentEntity.getOptForceDeployment() != null && softwareDeploymentEntity.getOptForceDeployment();
            outClientPackage.setForceDeployment(forceDeploy);

            outClientPackage.setSourceServer(packageSourceType);
            if (PackageSource.SEM_SERVER.equals(packageSourceType)) {
                // local 
                /* package source path */
                outClientPackage.setPackageSourcePath("/ClientPackages/"+
                        packageInfo.getChecksum()+"/"+ "full");

                if (forceDeploy) {
                    // check for the package types that require special settings
                    switch (packageType) {
                    // Package type 105 gets the two profile downloads only when deployment is
                    // forced and the package is served by the SEM server.
                    case 105: 
                        DownloadSetting outDownloadSetting = new DownloadSetting();
                        outClientPackage.setOptDownloadSetting(outDownloadSetting);
                        com.ralrora.scm.common.configobject.rpc.Profile p = new com.ralrora.scm.common.configobject.rpc.Profile();
                        p.setContent("Profile.dax");
                        outDownloadSetting.addProfile(p);
                        p = new com.ralrora.scm.common.configobject.rpc.Profile();
                        p.setContent("IDS.dax");
                        outDownloadSetting.addProfile(p);
                        break;
                    default:
                        // do nothing
                    }
                }
            } else {
                // external
                outClientPackage.setPackageSourcePath(packageSource.getOptPackageSourceExternalUrl());
            }

            // These defaults apply when there is no schedule or it is disabled. The window starts
            // at 0:00 and lasts 86340 s, which is 23 h 59 min.
            int randomizeTime = 0;
            String startTime = "0:0";
            int duration = 86340;

            DeploymentSchedule deploySchedule = softwareDeploymentEntity.getOptDeploymentSchedule();
            if (deploySchedule != null) {
            	Boolean enabled = deploySchedule.getOptEnable();
            	if (enabled == null) enabled = deploySchedule.getDefEnable();
                if (enabled) {
                    // startTime and duration
                    Schedule schedule = deploySchedule.getSchedule();
                    // Hour and minute are not zero-padded, so 9:05 is written as "9:5".
                    startTime = ((schedule.getOptStartHour() == null) ? schedule.getDefStartHour() : schedule.getOptStartHour()) + ":" + 
                    ((schedule.getOptStartMinute() == null) ? schedule.getDefStartMinute().toString() : schedule.getOptStartMinute().toString());
                    duration = (deploySchedule.getOptDuration() == null) ? deploySchedule.getDefDuration().intValue() : deploySchedule.getOptDuration().intValue();
                }

                // randomize time
                randomizeTime = (deploySchedule.getOptRandomizeTime() == null) ? deploySchedule.getDefRandomizeTime().intValue() : deploySchedule.getOptRandomizeTime().intValue(); 
            }

            // package schedule (delivery schedule)
            com.ralrora.scm.common.configobject.rpc.Schedule outSchedule = new com.ralrora.scm.common.configobject.rpc.Schedule();
            outSchedule.setStartTime(startTime);
            // Durations are stored in seconds and sent in minutes, truncated by integer division.
            // 86340 / 60 = 1439, and 90 s becomes 1.
            outSchedule.setDuration(duration/60);
            outSchedule.setRandomizeTime(randomizeTime/60);
            outClientPackage.setOptSchedule(outSchedule);

            // deployment options
            ObjReference cisRef = softwareDeploymentEntity.getObjReferenceByType("ClientInstallationSettings");
            if (cisRef != null) {
                if(changedIDList == null || changedIDList.contains(cisRef.getTargetId()))
                    configChanged = true;
                ClientInstallationSettings installSettings = ConfigManager.getReadonlyConfigManager().getClientInstallationSettingsObject(new com.ralrora.scm.util.GUID(cisRef.getTargetId()), domainId);
                if (installSettings != null) {

                    RebootOptions outOptions = buildRebootOptions(installSettings.getOptRebootOptions());
                    if (outOptions != null) {
                    	if (isSBE) {
                    		// SBE never sends a hard reboot, whatever the installation settings
                    		// say.
                    		outOptions.setOptHardReboot(false);
                    	}
                        outClientPackage.setOptRebootOptions(outOptions);
                    }
                    // Keyed by checksum, which is also how updateInstallSettingsinConfigXML finds
                    // the matching ClientPackage element. Two packages with the same checksum
                    // share the last settings stored.
                    cisMap.put(packageInfo.getChecksum(), installSettings);
                }
            }

            /* notification handling */
            Notification outNotification = new Notification();
            outClientPackage.setOptNotification(outNotification);
            DeploymentNotification notification = softwareDeploymentEntity.getOptDeploymentNotification();
            String popupMsg = null;
            if (notification != null) {
                // is deployment notification enabled
                Boolean enabled = notification.getOptEnable() == null ? notification.getDefEnable() : notification.getOptEnable();
                if (enabled) {
                    // let the user know before the update begins
                	DeploymentNotificationBeforeUpdate notificationBeforeUpdate = notification.getOptDeploymentNotificationBeforeUpdate();
                    // Allow the user to see a notification prior to deployment.
                    enabled = notificationBeforeUpdate.getOptEnable() == null ? notificationBeforeUpdate.getDefEnable() : notificationBeforeUpdate.getOptEnable();
                    if (enabled) {
                        // Additional text
                    	popupMsg = notificationBeforeUpdate.getOptAdditionalText();
                    }
                } 
            }
            // The user is notified only when before-update notification is enabled and additional
            // text is present.
            if(popupMsg == null) {
                outNotification.setPopupMsg("");
                outNotification.setNotifyUser(Boolean.FALSE);
            } else {
                outNotification.setPopupMsg(popupMsg);
                outNotification.setNotifyUser(Boolean.TRUE);
            }

            // following is the default settings
            Boolean allowDelay = Boolean.FALSE;
            // These defaults are in minutes: 30 minutes, and 2*24*60 = 2880 minutes (2 days).
            // Snooze values are in seconds and are divided by 60 below.
            int minDelayTime = 30;
            int maxDelayTime = 2*24*60;
            DeploymentSnooze snooze = softwareDeploymentEntity.getOptDeploymentSnooze();
            if (snooze != null) {
                // check if AllowReminders is enabled
                Boolean enabled = snooze.getOptEnable() == null ? snooze.getDefEnable() : snooze.getOptEnable();
                if (enabled) {
                    allowDelay = Boolean.TRUE;
                    minDelayTime = snooze.getMinimumTime().intValue()/60;
                    Integer maxTime = snooze.getOptMaximumTime();
                    if (maxTime == null) {
                        // With no maximum configured, the limit is 10080 minutes, which is 7 days.
                        maxDelayTime = 10080;
                    }
                    else {
                        maxDelayTime = maxTime.intValue()/60;
                    }
                }
            }
            outNotification.setAllowDelay(allowDelay);
            outNotification.setMinDelayTime(minDelayTime);
            outNotification.setMaxDelayTime(maxDelayTime);
            // delay time options as "title=value" pairs separated by ';'
            StringBuilder delayTimeOptions = new StringBuilder("");
            // The title and value arrays are paired by index, so the title array must be at least
            // as long as the value array.
            for(int i=0; i<delayTimeOptionsValue.length; i++) {
            	delayTimeOptions.append(delayTimeOptionsTitle[i]).append("=").append(delayTimeOptionsValue[i]).append(";");
            }
            String value = delayTimeOptions.toString();
            // The trailing ';' is removed only when there are two or more options. One option
            // keeps it ("t=v;"), and none gives "".
            if(delayTimeOptionsValue.length > 1) {
            	value = value.substring(0, value.length()-1);
            }
            outNotification.setDelayTimeOptions(value);
            //get the enabled client features only if forcedeployment is true
            if(Utility.isPackageHasFeature(packageType) && forceDeploy){
            	ObjReference ciflink = softwareDeploymentEntity.getObjReferenceByType("ClientInstallationFeatures");
            	if(ciflink != null) {
            		if(changedIDList == null || changedIDList.contains(ciflink.getTargetId()))
            			configChanged = true;
            		ClientInstallationFeatures cifobject = ConfigManager.getReadonlyConfigManager().getClientInstallationFeaturesObject(new com.ralrora.scm.util.GUID(ciflink.getTargetId()), domainId);
            		if(cifobject != null){
            			// This may rewrite the stored features object. It must run before
            			// findFeatureVersionFromFeatureSet so the lookup sees the mapped feature
            			// set.
            			cifobject = mapClientInstallationFeatures(cifobject,domainId);
            			EnabledClientFeatures enabledClientFeatures = new EnabledClientFeatures();
            			outClientPackage.setOptEnabledClientFeatures(enabledClientFeatures);
            			com.ralrora.scm.common.configobject.schema.EnabledClientFeatures clientfeatures = ClientInstallFeatureSetUtility.findFeatureVersionFromFeatureSet(packageVersion, cifobject);              		
            			//get all the OptEnabled feature from cif
            			if(clientfeatures != null){
            				for(ClientFeature cf : clientfeatures.getClientFeature()){
            					Boolean enabled = cf.getOptEnabled();
                                if (enabled == null) {
                                	enabled = cf.getDefEnabled();
                                }
                                // An explicit per-feature setting overrides the default. Only
                                // enabled features are sent.
                                if(enabled){ //if true send the cif feature to client
                                	com.ralrora.scm.common.configobject.rpc.ClientFeature enabledfeature = new com.ralrora.scm.common.configobject.rpc.ClientFeature();
                                	enabledfeature.setFeatureName(cf.getFeatureName());
                                	enabledClientFeatures.addClientFeature(enabledfeature);
                                }
            				}
            			}
            		}
            	}
            }                                           
        }
        // Nothing is written unless something referenced by this group changed. The order matters
        // here: client packages are added before saving, and updateInstallSettingsinConfigXML
        // reads the saved Config.xml back and appends to it, so it must run after saveConfigxml.
        if(configChanged) {
        	addClientPackageForCHAndCS(outAutoUpgrade);
            updateInfoForAutoupgrade(pkgMap, collector);
            saveConfigxml(folder, outAutoUpgrade);
            updateInstallSettingsinConfigXML(folder, cisMap);
        }
        return configChanged;
	}

	/**
	 * Builds the client moniker list for the minimal content categories, for this package's type
	 * and platform at the given version. It reports whether that content is present on the server.
	 */
	private boolean checkMinimumContentAvailability(PackageInfo packageInfo,
			String version) throws ServerException {
		
		ServerLogger.log(Level.INFO, "PackageTask:checkMinimumContentAvailability-> Started");
		
		int packageType = packageInfo.getType();
		List<String> categoryList = Arrays.asList(com.ralrora.scm.server.util.DeltaContentUtil.getContentMinimalWithouthi12x());
		String platform = packageInfo.getOptPlatformType();
		Hashtable<String, String> clientMonikerList = LuServerUtility.getAllClientMonikors(
				categoryList, packageType, platform, version,false);
		
		return LuServerUtility.checkMinimumContentAvailability(clientMonikerList);
	} 
	// maps or validates the feature set of the cif and stores it in merge mode when it changed
    private ClientInstallationFeatures mapClientInstallationFeatures(ClientInstallationFeatures cifobject,GUID id) throws ServerException {
    	ConfigManager manager = ConfigManager.getConfigManager();
    	ClientInstallationFeatures temp=cifobject;
    	Vector<com.ralrora.scm.common.configobject.schema.EnabledClientFeatures> cfglist = cifobject.getEnabledClientFeatures();
    	if(cfglist!=null && cfglist.size() == 1) {
    		temp = manager.getClientInstallationFeaturesObject(new com.ralrora.scm.util.GUID(cifobject.getId()), id);
    		if(ClientInstallFeatureSetUtility.mapClientInstallationFeatures(temp)) {
    			manager.updateClientInstallationFeaturesObject(temp, id, null, "Merge");
    		}
    	} else if (ClientInstallFeatureSetUtility.validateClientFeatureNames(cifobject, false)) {
    		temp = manager.getClientInstallationFeaturesObject(new com.ralrora.scm.util.GUID(cifobject.getId()), id);
    		if (ClientInstallFeatureSetUtility.validateClientFeatureNames(temp, true)) {
    			manager.updateClientInstallationFeaturesObject(temp, id, null, "Merge");
    		}
    	}
    	return temp;
    }
    /**
     * Appends each package's InstallationOption to its ClientPackage element in the saved
     * Config.xml, matched by the Checksum attribute. Running this twice on the same file appends
     * the options twice.
     */
    private void updateInstallSettingsinConfigXML(File folder, Map<String, ClientInstallationSettings> cisMap) {
    	if(cisMap == null || cisMap.isEmpty()) {
    		return;	
    	}
    	String xml = folder+File.separator+"Config.xml";
    	XmlParser parser = new XmlParser();
    	Document doc = null;
    	// When the file cannot be read, installation options are left out and the method returns
    	// without error.
    	if(!parser.readXmlFile(xml)) {
    		ServerLogger.log(Level.INFO, "PackageTask:updateInstallSettingsinConfigXML-> failed to read xml file.");
    		return;
    	}
    	doc = parser.getDocument();
    	Element configElement = doc.getDocumentElement();
    	    	
    	NodeList nl = configElement.getElementsByTagName("ClientPackage");
    	// With no ClientPackage elements, the file is not rewritten.
    	if(nl == null || nl.getLength() < 1) {
    		return;
    	}
    	for(int i=0;i<nl.getLength();i++) {
    		Element pkgElement = (Element)nl.item(i);
    		if(pkgElement == null) {
    			continue;
    		}
    		String chksum = pkgElement.getAttribute("Checksum");
    		if(cisMap.containsKey(chksum)) {
    			ClientInstallationSettings cis = cisMap.get(chksum);
    			InstallationOption instoptions = cis.getInstallationOption();
    			Transportable t =  instoptions;
    			if (t != null) {
    				// An export failure for one package is logged and the loop goes on. The file
    				// is still saved with the other packages' options.
    				try {
						pkgElement.appendChild(t.exportToElement(doc));
					} catch (DOMException e) {
						ServerLogger.log(Level.INFO, "PackageTask:updateInstallSettingsinConfigXML-> failed to update installation options."+e.getLocalizedMessage());
					} catch (ValidationException e) {
						ServerLogger.log(Level.INFO, "PackageTask:updateInstallSettingsinConfigXML-> failed to update installation options. "+e.getLocalizedMessage());
					}
    			}
    		}
    	}
    	if(!parser.saveXml(xml)) {
    		ServerLogger.log(Level.INFO, "PackageTask:updateInstallSettingsinConfigXML-> failed to save updateInstallSettings.");
    		return;
    	}
    	
    }
}
