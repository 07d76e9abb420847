package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.schema.AppUpload;
import com.ralrora.scm.common.configobject.schema.Communication;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.SemServerList;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.console.util.GUIManager;
import com.ralrora.scm.util.Utility;

/**
 * Wraps a Communication schema element for editing. Each setter returns true only when the stored
 * value actually changed.
 */
public class CommunicationObject extends AbstractUIObject {
    public static final int PUSH_MODE = 0;
    public static final int PULL_MODE = 1;

    /**
     * Unit codes compared against the randomization frequency. The range values themselves are
     * always stored in seconds.
     */
    public static final int MINUTES = 0;
    public static final int HOURS = 1;

    public static final int SECONDS_PER_MINUTE = 60;
    public static final int SECONDS_PER_HOUR = 3600;
    /**
     * Bounds used to clamp the randomization range. Hours allow 1 to 48, which is 3600 to 172800
     * seconds. Minutes allow 1 to 60, which is 60 to 3600 seconds.
     */
    public static final int MAX_HOURS = 48;
    public static final int MIN_HOURS =1;
    public static final int MAX_MINUTES = 60;
    public static final int MIN_MINUTES = 1;
    
    public static final int DEF_MINUTES = 5;
    public static final int DEF_HOURS = 1;
    
    public static final int DEFAULT_STEP_HEARTBEAT = 1;
    public static final int DEFAULT_STEP_RANDOMIZATION = 1;

    Communication _communication;

    public CommunicationObject() {
    }

    public CommunicationObject(Communication communication) {
        _communication = communication;
    }

    /**
     * Deep-copies the wrapped element, so edits to the clone do not reach the original.
     * Non-console exceptions are wrapped in ConsoleException.
     */
    public CommunicationObject getClone() throws ConsoleException {
        try {
            Communication newCommunication = (Communication)PolicyHandler.getCopyOfObj(_communication);
            return new CommunicationObject(newCommunication);
        } catch (ConsoleException cex) {
            throw cex;
        } catch (Exception ex) {
            throw new ConsoleException(ex);
        }
    }

    /**
     * Return the value of the optEnable element in the Communication object. <p>
     * If this value is not set, then return "true". <p>
     * 
     */
    public boolean isConnectToServer() {
        // A missing element or an unset flag means connecting is enabled.
        if(_communication!= null && _communication.getOptEnable() != null) {
            return _communication.getOptEnable().booleanValue();            
        }
        return true;
    }
    
    /**
     * Set the value of the optEnable element in the Communication object. <p>
     * 
     */
    public boolean setConnectToServer(boolean connect) {
        boolean oldValue = isConnectToServer();
        if (oldValue == connect) {
            return false;
        }
        // Throws if no Communication is wrapped and the new value differs from the default of
        // true.
        _communication.setOptEnable(connect);
        return true;
    }
    
    /**
     * Return the selected Mode index.     
     */
    public int getMode() {
        Integer mode = _communication.getMode();
        // Any mode other than PULL, including an unknown value, is reported as push. A null mode
        // throws NullPointerException.
        if(mode.equals(Communication.PULL)) {
            return CommunicationObject.PULL_MODE;
        }
        return CommunicationObject.PUSH_MODE;
    }

    /**
     * Set the Mode property. <p>
     * Return true if the new value is set.
     * @param newMode
     */
    public boolean setMode(int newMode) {
        int oldValue = getMode();
        if (oldValue == newMode) {
            return false;
        }
        Integer newIntMode = null;
        // Any index other than PULL_MODE is stored as PUSH.
        if(newMode == CommunicationObject.PULL_MODE) {
            newIntMode = Communication.PULL;
        } else {
            newIntMode = Communication.PUSH;
        }
        _communication.setMode(newIntMode);
        return true;
    }

    /**
     * Return the Heartbeat property (in seconds), maybe it is default or optional.
     */
    public long getHeartbeat() {
        if(_communication.getOptPollModeHeartbeatFreq() != null) {
            return _communication.getOptPollModeHeartbeatFreq().longValue();
        }
        // The default is 5 × 60 = 300 seconds.
        return CommunicationObject.DEF_MINUTES * SECONDS_PER_MINUTE;
    }

    /**
     * Set the Heartbeat property (in seconds).
     * @param newValue
     */
    public boolean setHeartbeat(long newValue) {
        // Writing a value equal to the default still returns false and leaves the optional field
        // unset.
        long oldValue = getHeartbeat();
        if (oldValue == newValue) {
            return false;
        }
        _communication.setOptPollModeHeartbeatFreq(newValue);
        return true;
    }
    
    /**
     * Return the _communication object.
     */
    public Communication getCommunication() {
        return _communication;
    }

    /**
     * Return the value of optEnable element in AppUpload object, inner of Communication object, it specifies the App-upload function 
     * enabled on the Communication or not. <p>
     * If the optEnable is not set, then return the defEnable value.
     */
    public boolean getAppUploadFlag(){
        AppUpload upload = _communication.getOptAppUpload();
        if(upload != null) {
            if(upload.getOptEnable() != null) {
                return upload.getOptEnable().booleanValue();
            }
            // With no explicit flag, the schema default applies. The flag reads false only when no
            // upload element exists at all.
            return upload.getDefEnable().booleanValue();
        }
        return false;
    }
    
    public boolean setAppUploadFlag(boolean newValue){
        boolean oldValue = getAppUploadFlag();
        if (oldValue != newValue) {
             AppUpload upload = _communication.getOptAppUpload();
             // Creates the upload element on first use so the flag has somewhere to be stored.
             if(upload == null) {
                 upload = new AppUpload();
                 _communication.setOptAppUpload(upload);
             }
             upload.setOptEnable(newValue);
             return true;
        }
        return false;        
    }
    
    /**
     * return UploadLogHeartbeat(second) value.    
     */
    public long getLogUploadHeartbeat(){
        if(_communication.getOptUploadLogHeartbeatFreq()!=null) {
            return _communication.getOptUploadLogHeartbeatFreq().longValue();
        }
        return CommunicationObject.DEF_MINUTES * SECONDS_PER_MINUTE;//for default 300 seconds
    }

    /**
     * Set the UploadLogHeartbeat(Second) value.
     * @param newValue
     */
    public boolean setLogUploadHeartbeat(long newValue) {
        long oldValue = getLogUploadHeartbeat();
        if (oldValue == newValue) {
            return false;
        }
        _communication.setOptUploadLogHeartbeatFreq(newValue);
        return true;
    }
    
    /**
     * return UploadOperationStateHeartbeat(second) value. 
     */
    public long getOperationStateUploadHeartbeat(){
        if(_communication.getOptUploadOpStateHeartbeatFreq()!=null) {
            return _communication.getOptUploadOpStateHeartbeatFreq().longValue();
        }
        return CommunicationObject.DEF_MINUTES * SECONDS_PER_MINUTE;//for default 300 seconds
    }
    
    /**
     * Set UploadOperationStateHeartbeat(Second) value.
     */
    public boolean setOperationStateUploadHeartbeat(long newValue) {
        long oldValue = getOperationStateUploadHeartbeat();
        if (oldValue == newValue) {
            return false;
        }
        _communication.setOptUploadOpStateHeartbeatFreq(newValue);
        return true;
    }
    
    /**
     * return UploadCommandStateHeartbeat(second) value.
     * 
     */
    public long getCommandStateUploadHeartbeat(){
        if(_communication.getOptUploadCmdStateHeartbeatFreq()!=null) {
            return _communication.getOptUploadCmdStateHeartbeatFreq().longValue();
        }
        return CommunicationObject.DEF_MINUTES * SECONDS_PER_MINUTE;//for default 300 seconds
    }

    /**
     * Set UploadCommandStateHeartbeat(Second) value.
     */
    public boolean setCommandStateUploadHeartbeat(long newValue) {
        long oldValue = getCommandStateUploadHeartbeat();
        if (oldValue == newValue) {
            return false;
        }
        _communication.setOptUploadCmdStateHeartbeatFreq(newValue);
        return true;
    }
    

    /**
     * Return the selectedObj property, the ServerListLink.
     */
    public ServerListObject getServerList() throws ConsoleException {
        ObjReference objRef = _communication.getObjReference();
        String targetType = objRef.getTargetType();
        // Any target type other than DefaultServerList is looked up as a standard server list by
        // its id.
        if (!targetType.equals("DefaultServerList")) {
            // standard server list
            SemServerList serverList = DataobjectManager.getInstance().getSemServerList(objRef.getTargetId());
            return new ServerListObject(serverList);            
        } else {//use DefaultServerList
           SemServerList serverList = GUIManager.getDefaultServerList(objRef.getTargetId());
           // The true flag marks the wrapper as the default list, which setServerList checks.
           return new ServerListObject(serverList, true);
        }
    }
    
    /**
     * only return the ID of the linked server list. 
     */
    public String getServerListId() throws ConsoleException {
        return _communication.getObjReference().getTargetId();
    }

    /**
     * Set the ServerObj property, the ServerListLink. return true if the new value is set successfully
     * 
     * @param selectedOne-- the selected obj could be DefaultList or SemServerList. If it is null nothing is changed
     */
    public boolean setServerList(ServerListObject selectedOne) throws ConsoleException {
        // Compares ids only. Selecting the list that is already linked changes nothing.
        ServerListObject oldObj = getServerList();
        if(selectedOne != null && oldObj != null && oldObj.getId().equals(selectedOne.getId())) {
            return false;
        }
        if(selectedOne == null){         
            return false;
        } else if(selectedOne.isDefaultList()) {
            // The existing reference is changed in place. Name, type and id must change together
            // so that getServerList resolves the reference through the matching lookup.
            ObjReference refer = _communication.getObjReference();
            refer.setName("DefaultServerListLink");
            refer.setTargetType("DefaultServerList");
            refer.setTargetId(selectedOne.getId());
            return true;
        } else {      
            ObjReference objRef = _communication.getObjReference();      
            
            objRef.setTargetType("SemServerList");
            objRef.setName("ServerListLink");
            objRef.setTargetId(selectedOne.getId());
            return true;
        }       
    }

    /**
     * Return whether to download profile property.
     */
    public boolean getDownloadProfile() {
        if(_communication != null) {
            Boolean downloadProfile = _communication.getOptDownloadProfile();
            if(downloadProfile == null) {
                // When no optional value is set, the schema default decides. Both being null would
                // throw NullPointerException.
                downloadProfile = _communication.getDefDownloadProfile();
            }
            return downloadProfile.booleanValue();
        }
        return true;
    }

    /**
     * Set whether to download profile. <p>
     * @param newValue
     */
    public boolean setDownloadProfile(boolean newValue) {
        boolean oldValue = getDownloadProfile();
        if (oldValue == newValue) {
            return false;
        }
        _communication.setOptDownloadProfile(newValue);
        return true;
    }
    
    /**
     * Set whether to randomize the heartbeat        
     * 
     * @param newValue
     */
    public boolean setRandomizationEnabled(boolean newValue) {
        boolean oldValue = getRandomizationEnabled();
        if (oldValue == newValue) {
            return false;
        }
        // The change is reported only when an element is wrapped. Without one the getter returns
        // false, so this branch is reached only when setting true.
        if(_communication != null) {
            _communication.setOptRandomizationEnabled(newValue);
            return true;
        }
        return false;
    }
    
    /**
     * return whether the heartbeat randomization is enabled or not.
     */
    public boolean getRandomizationEnabled(){
        if(_communication != null) {
            Boolean randomizationEnabled = _communication.getOptRandomizationEnabled();
            if(randomizationEnabled == null) {
                randomizationEnabled = _communication.getDefRandomizationEnabled();
            }
            return randomizationEnabled.booleanValue();
        }
        return false;
    }
    
    /**
     * set whether the client is allowed to upload critical events immediately regardless of upload frequency
     * 
     * @param newValue
     */
    public boolean setAllowClientUploadCriticalEventImmediately(boolean newValue) {
        boolean oldValue = getAllowClientUploadCriticalEventImmediately();
        if (oldValue == newValue) {
            return false;
        }
        if(_communication != null) {
            _communication.setOptAllowClientUploadCriticalEventImmediately(newValue);
            return true;
        }
        return false;
    }
    
    /**
     * return whether the client is allowed to upload critical events immediately regardless of upload frequency.  
     */
    public boolean getAllowClientUploadCriticalEventImmediately(){
        if(_communication != null) {
            // The optional value is taken over the default value.
            boolean allowClientUploadCriticalEventImmediately = Utility.getBooleanValue(_communication.getOptAllowClientUploadCriticalEventImmediately(), _communication.getDefAllowClientUploadCriticalEventImmediately());
            return allowClientUploadCriticalEventImmediately;
        }
        return false;
    }
    
    public boolean setRememberCurrentGroup(boolean newValue){
        boolean oldValue = getRememberCurrentGroup();
        if (oldValue == newValue) {
            return false;
        }
        if(_communication != null) {
            _communication.setOptRememberCurrentGroup(newValue);
            return true;
        }
        return false;
    }
    
    public boolean getRememberCurrentGroup(){
        if(_communication != null) {
            boolean rememberCurrentGroup = Utility.getBooleanValue(_communication.getOptRememberCurrentGroup(), _communication.getDefRememberCurrentGroup());
            return rememberCurrentGroup;
        }
        return false;
    }
    
    public boolean setRememberCurrentPolicyMode(boolean newValue){
        boolean oldValue = getRememberCurrentPolicyMode();
        if (oldValue == newValue) {
            return false;
        }
        if(_communication != null) {
            _communication.setOptRememberCurrentPolicyMode(newValue);
            return true;
        }
        return false;
    }
    
    public boolean getRememberCurrentPolicyMode(){
        if(_communication != null) {
            boolean rememberCurrentPolicyMode = Utility.getBooleanValue(_communication.getOptRememberCurrentPolicyMode(), _communication.getDefRememberCurrentPolicyMode());
            return rememberCurrentPolicyMode;
        }
        return false;
    }
    
    /**
     * Return the randomization range property (in seconds).<p>
     * Its valid value depends on the frequency---
     * 
     * {Minute: between 1 Minutes and 1 hours
     *  Hour  : between 1 hour and 2 days
     * }
     * 
     * If the optional value is set, use it, otherwise use 5 minutes or 1 hour
     * depending on the frequency.
     */
    public int getRandomizationRange() {
        // Without an explicit value, the default depends on the frequency: 300 seconds for
        // minutes, 3600 for hours.
        if(_communication != null && _communication.getOptRandomizationRange()!=null) {
            return _communication.getOptRandomizationRange().intValue();
        }
        if(getRandomizationFrequency() == MINUTES) {
            return DEF_MINUTES*SECONDS_PER_MINUTE;//5 * 60
        } else {
            return MIN_HOURS*SECONDS_PER_HOUR;// 1*60*60
        }
    }

    /**
     * Set the RandomizationRange property (in seconds). <p>
     * If the value is out of range, clamp it into the valid range.
     * @param newValue
     */
    public boolean setRandomizationRange(int newValue) {
        // Compares before clamping, so a value that is out of range but clamps to the current
        // value is still written and still returns true.
        int oldValue = getRandomizationRange();
        if (oldValue == newValue) {
            return false;
        }
        // is the frequency minutes?
        if(getRandomizationFrequency() == MINUTES) {
            // Minutes mode clamps to 60 through 3600 seconds. For example, 7200 becomes 3600.
            if(newValue > MAX_MINUTES*SECONDS_PER_MINUTE ) {
                newValue = MAX_MINUTES*SECONDS_PER_MINUTE;
            }
            if(newValue < MIN_MINUTES*SECONDS_PER_MINUTE) {
                newValue = MIN_MINUTES*SECONDS_PER_MINUTE;
            }
        } else { //frequency is hours
            // Hours mode clamps to 3600 through 172800 seconds. For example, 600 becomes 3600.
            if(newValue > MAX_HOURS*SECONDS_PER_HOUR ) {
                newValue = MAX_HOURS*SECONDS_PER_HOUR;
            }
            if(newValue < MIN_HOURS*SECONDS_PER_HOUR) {
                newValue = MIN_HOURS*SECONDS_PER_HOUR;
            }
        }
        _communication.setOptRandomizationRange(newValue);
        return true;
    }

    /**
     * Return the RandomizationFrequency property. <p>
     */
    public int getRandomizationFrequency(){
        if(_communication != null) {
            Integer randomFreq = _communication.getOptRandomizationFrequency();
            if(randomFreq == null) {
                // Falls back to the schema default. A frequency that is neither MINUTES nor HOURS
                // behaves as hours elsewhere.
                randomFreq = _communication.getDefRandomizationFrequency();
            }
           return randomFreq.intValue();
        }
        return MINUTES;
    }
    
    /**
     *  Set the RandomizationFrequency property. <p>
     *  The randomization range is reset to the default of the new frequency.
     */    
    public boolean setRandomizationFrequency(int newValue){
        int oldValue = getRandomizationFrequency();
        if (oldValue == newValue) {
            return false;
        } 
            
        // The range is reset first so it matches the units of the new frequency. An old range in
        // minutes could be outside the hours bounds.
        if(newValue == MINUTES) {
          _communication.setOptRandomizationRange(DEF_MINUTES*SECONDS_PER_MINUTE); //(5*60)
        } else {
          _communication.setOptRandomizationRange(MIN_HOURS*SECONDS_PER_HOUR);//(3600)
        }         
        _communication.setOptRandomizationFrequency(newValue);
        
        return true;        
    }    
    
}
