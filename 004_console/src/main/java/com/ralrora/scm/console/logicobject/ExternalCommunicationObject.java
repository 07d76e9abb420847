/*
 * Wraps an ExternalCommunication schema object for the console policy UI. It exposes submission,
 * reputation and private-server flags, the proxy and low-bandwidth sub-objects, Mac proxy settings
 * and private server groups. Each boolean or numeric getter returns the stored option when it is
 * set and the schema default otherwise, and each setter writes the option. Construction changes
 * the wrapped object: each private getter attaches a default sub-object when one is missing, and
 * the wrappers are built from those sub-objects. The Mac settings wrapper must exist before the
 * Mac HTTP proxy is resolved, because that lookup reads it.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.schema.AmlLowBandwidth;
import com.ralrora.scm.common.configobject.schema.ExternalCommunication;
import com.ralrora.scm.common.configobject.schema.LuFtpProxy;
import com.ralrora.scm.common.configobject.schema.LuHttpProxy;
import com.ralrora.scm.common.configobject.schema.LuHttpsProxy;
import com.ralrora.scm.common.configobject.schema.MacProxySettings;
import com.ralrora.scm.common.configobject.schema.PrivateInsightServer;
import com.ralrora.scm.common.configobject.schema.PrivateInsightServerGroup;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.ui.policy.lu.logiobject.LuFtpProxyObject;
import com.ralrora.scm.console.ui.policy.lu.logiobject.LuHttpProxyObject;
import com.ralrora.scm.console.ui.policy.lu.logiobject.LuHttpsProxyObject;
import com.ralrora.scm.console.ui.policy.lu.logiobject.MacLuHttpProxyObject;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.util.LoggerUtilities;

import java.util.Enumeration;
import java.util.Optional;
import java.util.Vector;

/**
 * The wrapper fields below are set once by each constructor, and nothing in this class reassigns
 * them afterwards.
 */
public class ExternalCommunicationObject extends AbstractUIObject {

    /**
     * Never null after construction, because a null argument is replaced by an empty object.
     */
    ExternalCommunication externalCommunication;

    LuHttpProxyObject httpProxyObj;

    LuHttpsProxyObject httpsProxyObj;

    LuFtpProxyObject ftpProxyObj;

    LowBandwidthObject lowBandwidthObj;

    MacLuHttpProxyObject macHttpProxyObj;

    MacProxySettingsObject macProxySettingsObj;

    /**
     * Starts from an empty object, so every sub-object getter below creates and attaches its
     * default.
     */
    public ExternalCommunicationObject() {
        externalCommunication = getEmptyExternalCommunication();
        httpProxyObj = new LuHttpProxyObject(getHttpProxy());
        httpsProxyObj = new LuHttpsProxyObject(getHttpsProxy());
        ftpProxyObj = new LuFtpProxyObject(getFtpProxy());
        lowBandwidthObj = new LowBandwidthObject(getLowBandwidth());
        // Must come before the next line, because getMacHttpProxy reads macProxySettingsObj and
        // would throw NullPointerException if it were still unset.
        macProxySettingsObj = new MacProxySettingsObject(getMacProxySettings());
        macHttpProxyObj = new MacLuHttpProxyObject(getMacHttpProxy());
    }

    /**
     * A null argument behaves like the no-argument constructor.
     */
    public ExternalCommunicationObject(ExternalCommunication externalCommunication) {
        this.externalCommunication = externalCommunication == null
                                     ? getEmptyExternalCommunication()
                                     : externalCommunication;
        httpProxyObj = new LuHttpProxyObject(getHttpProxy());
        httpsProxyObj = new LuHttpsProxyObject(getHttpsProxy());
        ftpProxyObj = new LuFtpProxyObject(getFtpProxy());
        lowBandwidthObj = new LowBandwidthObject(getLowBandwidth());
        macProxySettingsObj = new MacProxySettingsObject(getMacProxySettings());
        macHttpProxyObj = new MacLuHttpProxyObject(getMacHttpProxy());
    }

    /**
     * Deep-copies the schema object through PolicyHandler and wraps the copy, so the clone builds
     * its own sub-wrappers over the copied sub-objects.
     */
    public ExternalCommunicationObject getClone() throws ConsoleException {
        try {
            ExternalCommunication newCommunication = (ExternalCommunication)PolicyHandler.getCopyOfObj(externalCommunication);
            return new ExternalCommunicationObject(newCommunication);
        } catch (ConsoleException cex) {
            // A ConsoleException passes through unchanged rather than being wrapped a second time;
            // any other exception is wrapped once.
            throw cex;
        } catch (Exception ex) {
            throw new ConsoleException(ex);
        }
    }

    public LuHttpProxyObject getHttpProxyObject() {
        return httpProxyObj;
    }

    public LuHttpsProxyObject getHttpsProxyObject() {
        return httpsProxyObj;
    }

    public LuFtpProxyObject getFtpProxyObject() {
        return ftpProxyObj;
    }

    public LowBandwidthObject getLowBandwidthObject() {
        return lowBandwidthObj;
    }

    public ExternalCommunication getExternalCommunication() {
        return externalCommunication;
    }

    /**
     * The option is null while the user has not chosen a value, so the schema default decides;
     * every is/get flag method below follows this rule.
     */
    public boolean isSubmissionsEnabled() {
        if (externalCommunication.getOptEnableSubmissions() == null) {
            return externalCommunication.getDefEnableSubmissions();
        } else {
            return externalCommunication.getOptEnableSubmissions();
        }
    }

    /**
     * Once written, the option takes precedence and the default is no longer consulted by the
     * getter.
     */
    public void setSubmissionsSetting(boolean submission) {
        externalCommunication.setOptEnableSubmissions(submission);
    }

    public boolean isMrCleanSubmissionsEnabled() {
        if (externalCommunication.getOptEnableMrCleanSubmissions() == null) {
            return externalCommunication.getDefEnableMrCleanSubmissions();
        } else {
            return externalCommunication.getOptEnableMrCleanSubmissions();
        }
    }

    public void setMrCleanSubmissionSetting(boolean mrCleanReputationInfo) {
        externalCommunication.setOptEnableMrCleanSubmissions(mrCleanReputationInfo);
    }

    public boolean isAvSubmissionsEnabled() {
        if (externalCommunication.getOptEnableAVSubmissions() == null) {
            return externalCommunication.getDefEnableAVSubmissions();
        } else {
            return externalCommunication.getOptEnableAVSubmissions();
        }
    }

    public void setAvSubmissionSetting(boolean avSampleSubmission) {
        externalCommunication.setOptEnableAVSubmissions(avSampleSubmission);
    }

  /**
   * Same option-then-default rule for silent AV submissions.
   */
  public boolean isAvSilentSubmissionsEnabled() {
    if (externalCommunication.getOptEnableAVSilentSubmissions() == null) {
      return externalCommunication.getDefEnableAVSilentSubmissions();
    } else {
      return externalCommunication.getOptEnableAVSilentSubmissions();
    }
  }
  public void setAvSilentSubmissionSetting(boolean avSilentSubmission) {
    externalCommunication.setOptEnableAVSilentSubmissions(avSilentSubmission);
  }

    public boolean isSONARBadSubmissionsEnable(){
       if(externalCommunication.getOptEnableSONARBadSubmissions() == null) {
           return externalCommunication.getDefEnableSONARBadSubmissions();
       } else {
           return externalCommunication.getOptEnableSONARBadSubmissions();
       }
    }

    public void setEnableSONARBadSubmissions(boolean badSubmissions){
       externalCommunication.setOptEnableSONARBadSubmissions(badSubmissions);
    }

    public boolean isSONARGoodSubmissionsEnable(){
       if(externalCommunication.getOptEnableSONARGoodSubmissions() == null) {
           return externalCommunication.getDefEnableSONARGoodSubmissions();
       } else {
           return externalCommunication.getOptEnableSONARGoodSubmissions();
       }
    }
    public boolean isSONARAdvGoodSubmissionsEnable(){
       if(externalCommunication.getOptEnableSONARAdvGoodSubmissions() == null) {
           return externalCommunication.getDefEnableSONARAdvGoodSubmissions();
       } else {
           return externalCommunication.getOptEnableSONARAdvGoodSubmissions();
       }
    }

	/**
	 * Puts null first in the comparison, but the result is the same as the other getters.
	 */
	public boolean isIntrusionPrevSubmissionsEnable(){
       if (null == externalCommunication.getOptEnableIntrusionPrevSubmissions()){
           return externalCommunication.getDefEnableIntrusionPrevSubmissions();
       } else {
           return externalCommunication.getOptEnableIntrusionPrevSubmissions();
       }
    }

    public boolean isClientDataSubmissionsEnable(){
       if (null == externalCommunication.getOptEnableClientDataSubmissions()){
          return externalCommunication.getDefEnableClientDataSubmissions();
       } else {
          return externalCommunication.getOptEnableClientDataSubmissions();
       }
    }

    public void setEnableSONARGoodSubmissions(boolean goodSubmissions){
       externalCommunication.setOptEnableSONARGoodSubmissions(goodSubmissions);
    }
    public void setEnableSONARAdvGoodSubmissions(boolean advGoodSubmissions){
       externalCommunication.setOptEnableSONARAdvGoodSubmissions(advGoodSubmissions);
    }

    public void setEnableIntrusionPrevSubmissions(boolean intrusionPrevSubmissions){
       externalCommunication.setOptEnableIntrusionPrevSubmissions(intrusionPrevSubmissions);
    }
	public void setEnableClientDataSubmissions(boolean clientDataSubmissions){
       externalCommunication.setOptEnableClientDataSubmissions(clientDataSubmissions);
    }

    public boolean isPrivateInsightServerEnable(){
       if(externalCommunication.getOptEnablePrivateInsightServer() == null) {
           return externalCommunication.getDefEnablePrivateInsightServer();
       } else {
           return externalCommunication.getOptEnablePrivateInsightServer();
       }
    }

    /**
     * Returns the stored failover option, or its default when unset; it is set through
     * setOptEnableFailoverToSymantecServer.
     */
    public boolean isFailoverToSymantecServer() {
       if(externalCommunication.getOptEnableFailoverToSymantecServer() == null) {
           return externalCommunication.getDefEnableFailoverToSymantecServer();
       } else {
           return externalCommunication.getOptEnableFailoverToSymantecServer();
       }
    }

    public void setEnablePrivateInsightServer(boolean enabled){
       externalCommunication.setOptEnablePrivateInsightServer(enabled);
    }

    public boolean isStatPingsSubmissionsEnable() {
        if(externalCommunication.getOptEnableStatPings() == null) {
            return externalCommunication.getDefEnableStatPings();
        } else {
            return externalCommunication.getOptEnableStatPings();
        }
    }
    public void setEnableStatPingsSubmission(boolean value) {
            externalCommunication.setOptEnableStatPings(value);
     }
    /**
     * The lock flag is separate from the submissions flag it locks and resolves the same way.
     */
    public boolean getLockEnableSubmissions(){
	   return externalCommunication.getOptLockEnableSubmissions() == null ?
             externalCommunication.getDefLockEnableSubmissions() : externalCommunication.getOptLockEnableSubmissions();
   }

   public void setLockEnableSubmissions(boolean lockState){
   		externalCommunication.setOptLockEnableSubmissions(lockState);

   }

	public boolean isEnableFileSubmissions () {
  		// Same rule written with Optional; the default getter runs even when the option is set,
  		// because orElse evaluates its argument eagerly.
  		return Optional.ofNullable(externalCommunication.getOptEnableFileSubmissions()).orElse(externalCommunication.getDefEnableFileSubmissions());
  	}

  	public void setEnableFileSubmissions(boolean state){
  		externalCommunication.setOptEnableFileSubmissions(state);
  	}

   public boolean isReputationEnabled () {
   	  if(externalCommunication.getOptEnableReputation() == null) {
   	  	  return externalCommunication.getDefEnableReputation();
   	  } else {
   	  	  return externalCommunication.getOptEnableReputation();
   	  }
   }

   public void setReputationSetting(boolean reputation){
       externalCommunication.setOptEnableReputation(reputation);
   }

   public boolean getLockEnableReputation(){
	   return externalCommunication.getOptLockEnableReputation() == null ?
			   externalCommunication.getDefLockEnableReputation() : externalCommunication.getOptLockEnableReputation();
   }

   public void setLockEnableReputation(boolean lockState){
		externalCommunication.setOptLockEnableReputation(lockState);
   }

   /**
    * Unboxes whichever Integer applies, so the result is the stored type or its default.
    */
   public int getPrivateServerType(){
	   return externalCommunication.getOptPrivateInsightServerType() == null ?
		   			externalCommunication.getDefPrivateInsightServerType().intValue() :
		   			externalCommunication.getOptPrivateInsightServerType().intValue();
   }

   public void setPrivateServerType(Integer value){
	   externalCommunication.setOptPrivateInsightServerType(value);
   }

   public void setOptEnableFailoverToSymantecServer(boolean enabled){
	   externalCommunication.setOptEnableFailoverToSymantecServer(enabled);
   }
    private ExternalCommunication getEmptyExternalCommunication() {
        return new ExternalCommunication();
    }

    /**
     * Creates an HTTP proxy in SYSTEM mode when none is set and stores it in the schema object, so
     * later reads see that proxy instead of null.
     */
    private LuHttpProxy getHttpProxy() {
        LuHttpProxy http = externalCommunication.getOptLuHttpProxy();
        if (http == null) {
            http = new LuHttpProxy();
            http.setMode(LuHttpProxy.SYSTEM);
            externalCommunication.setOptLuHttpProxy(http);
        }
        return http;
    }

    private LuHttpsProxy getHttpsProxy() {
        LuHttpsProxy https = externalCommunication.getOptLuHttpsProxy();
        if (https == null) {
            https = new LuHttpsProxy();
            https.setMode(LuHttpProxy.SYSTEM);
            externalCommunication.setOptLuHttpsProxy(https);
        }
        return https;
    }

    /**
     * The FTP proxy is handled in the same way, defaulting to SYSTEM mode.
     */
    private LuFtpProxy getFtpProxy() {
        LuFtpProxy ftp = externalCommunication.getOptLuFtpProxy();
        if (ftp == null) {
            ftp = new LuFtpProxy();
            ftp.setMode(LuFtpProxy.SYSTEM);
            externalCommunication.setOptLuFtpProxy(ftp);
        }
        return ftp;
    }

    /**
     * The new low-bandwidth object gets no explicit settings and is attached so later reads find
     * it.
     */
    private AmlLowBandwidth getLowBandwidth() {
        AmlLowBandwidth lowBandwidth = externalCommunication.getOptAmlLowBandwidth();
        if (lowBandwidth == null) {
            lowBandwidth = new AmlLowBandwidth();
            externalCommunication.setOptAmlLowBandwidth(lowBandwidth);
        }
        return lowBandwidth;
    }

    public MacLuHttpProxyObject getMacHttpProxyObject() {
        return macHttpProxyObj;
    }

    /**
     * When the Mac settings have no HTTP proxy and the copy flag is on, it deep-copies the Windows
     * HTTP proxy, which the constructor has already created. A failed or skipped copy falls
     * through to a new proxy in the Mac default mode. The result is attached to the Mac settings
     * so later reads return it.
     */
    private LuHttpProxy getMacHttpProxy() {
        MacProxySettings macProxySettings = macProxySettingsObj.getSchemaObject();
        LuHttpProxy http = macProxySettings.getOptLuHttpProxy();
        if (http == null) {
            //copy from Windows LuHttp Proxy Settings
            if (macProxySettingsObj.getCopyWindowsSettings()) {
                try {
                   http = (LuHttpProxy)PolicyHandler.getCopyOfObj(externalCommunication.getOptLuHttpProxy());
                } catch (ConsoleException e) {
                   // The failure is reported and logged but not rethrown, so construction
                   // continues with the default proxy.
                   System.out.println("Exception while cloning Windows LU Proxy Settings");
                   LoggerUtilities.logException(e);
                }
            }

            if (http == null) {
            http = new LuHttpProxy();
            http.setMode(MacLuHttpProxyObject.getDefaultMode());
            }
            macProxySettings.setOptLuHttpProxy(http);
        }
        return http;
    }

    private MacProxySettings getMacProxySettings() {
        MacProxySettings macProxySettings = externalCommunication.getOptMacProxySettings();
        if (macProxySettings == null) {
            macProxySettings =  new MacProxySettings();
            // Writes the use-Windows option explicitly with its own default, so it is stored as a
            // set value rather than left null.
            macProxySettings.setOptUseWindowSettingsForMac(macProxySettings.getDefUseWindowSettingsForMac());
            externalCommunication.setOptMacProxySettings(macProxySettings);
        }
        return macProxySettings;
    }

    public MacProxySettingsObject getMacProxySettingsObject() {
        return macProxySettingsObj;
    }

    /**
     * PrivateInsightServerGroup items
     */
    public PrivateInsightServerGroupObject[] getPrivateInsightServerGroupList() {
        // Builds one wrapper per group, passing the loop index as its position in the list.
        int count = externalCommunication.getPrivateInsightServerGroupCount();
        Vector<PrivateInsightServerGroup> extGroup = externalCommunication.getPrivateInsightServerGroup();
        PrivateInsightServerGroupObject[] groupListObj = new PrivateInsightServerGroupObject[count];
        for(int i = 0; i < groupListObj.length; i++)
           groupListObj[i] = new PrivateInsightServerGroupObject(i,extGroup.get(i));
        return groupListObj;
    }

    /**
     * Sets the enable option on every server in every group; groups with no servers are left
     * unchanged.
     */
    public void setAllServers(boolean bEnable) {
        Vector<PrivateInsightServerGroup> groupList = externalCommunication.getPrivateInsightServerGroup();
        Enumeration<PrivateInsightServerGroup> en = groupList.elements();
        while(en.hasMoreElements()) {
        	PrivateInsightServerGroup serverGroup = en.nextElement();
        	Vector<PrivateInsightServer> serverList = serverGroup.getPrivateInsightServer();
        	Enumeration<PrivateInsightServer> e = serverList.elements();
        	while(e.hasMoreElements()) {
        		PrivateInsightServer server = e.nextElement();
        		server.setOptEnable(bEnable);
        	}
        }
    }
    /**
     * Method removePrivateInsightServerGroup.
     * @param selectedGroup
     */
    public void removePrivateInsightServerGroup(PrivateInsightServerGroup selectedGroup) {
	externalCommunication.removePrivateInsightServerGroup(selectedGroup);
    }

    /**
     * Checks whether the first server group contains any server.
     * @return false if there are no groups or the first group has no servers
     */
    public boolean hasPrivateInsightServer(){
    	// Looks only at the first group; with no groups the result is false without touching the
    	// list.
    	if (externalCommunication.getPrivateInsightServerGroupCount() > 0){
    		return externalCommunication.getPrivateInsightServerGroup(0).getPrivateInsightServer().size() > 0;
    	}
    	return false;
    }


    /**
     * A linear scan with exact, case-sensitive String.equals that returns at the first matching
     * address in any group.
     */
    public boolean duplicateServerExists(String address) {
	Vector<PrivateInsightServerGroup> groupList = externalCommunication.getPrivateInsightServerGroup();
        Enumeration<PrivateInsightServerGroup> en = groupList.elements();
        while(en.hasMoreElements()) {
        	PrivateInsightServerGroup serverGroup = en.nextElement();
        	Vector<PrivateInsightServer> serverList = serverGroup.getPrivateInsightServer();
        	Enumeration<PrivateInsightServer> e = serverList.elements();
        	while(e.hasMoreElements()) {
        		PrivateInsightServer extServer = e.nextElement();
        		if (extServer.getAddress().equals(address))
        		   return true;
        	}
        }
		return false;
    }

    public void addPrivateInsightServerGroup(PrivateInsightServerGroup newGroup) {
	 externalCommunication.addPrivateInsightServerGroup(newGroup);
    }

    /**
     * Moves a group to the position held in its priority. It removes the group first so it is
     * never listed twice, and the index then counts within the shortened list. For example, in [A,
     * B, C], moving A with priority 2 removes it to give [B, C], then inserts at 2 to give [B, C,
     * A].
     */
    public void adjustPrivateInsightServerGroupList(PrivateInsightServerGroupObject groupObj) {
       PrivateInsightServerGroup group = groupObj.getPrivateInsightServerGroup();
       // get index
       int index = groupObj.getPriority();
       //remove it
       externalCommunication.removePrivateInsightServerGroup(group);
       //add it in new index
       externalCommunication.addPrivateInsightServerGroup(index, group);
    }
}
