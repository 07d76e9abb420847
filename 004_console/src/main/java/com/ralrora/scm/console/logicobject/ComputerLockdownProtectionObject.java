package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.schema.AdditionalAllowedFile;
import com.ralrora.scm.common.configobject.schema.AdditionalAllowedFileArray;
import com.ralrora.scm.common.configobject.schema.AppliedImage;
import com.ralrora.scm.common.configobject.schema.AppliedImageArray;
import com.ralrora.scm.common.configobject.schema.ComputerImage;
import com.ralrora.scm.common.configobject.schema.ComputerLockdownNotification;
import com.ralrora.scm.common.configobject.schema.ComputerLockdownProtection;
import com.ralrora.scm.common.configobject.schema.LockdownSet;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.common.util.Cast;
import com.ralrora.scm.console.handler.WhiteListHandler;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.util.LoggerUtilities;
import com.ralrora.scm.util.Utility;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * This logic object represents a ComputerLockdownProtection configobject. 
 */
public class ComputerLockdownProtectionObject extends AbstractUIObject {
    public final static int POLICYMODE_DISABLED = 0;
    public final static int POLICYMODE_ENABLED = 1;
    public final static int POLICYMODE_TESTING = 2;
    /**
     * Max count of applied images a policy can contain.
     */
    public final static int MAX_COUNT_APPLIEDIMAGES = 512;
    /**
     * Max count of extra files a policy can contain.
     */
    public final static int MAX_COUNT_EXTRAFILES = 512;

    private MessageResourcesFile res = new MessageResourcesFile(
        "com.ralrora.scm.console.logicobject.logicobject");
    
    ComputerLockdownProtection lockdown = null;
	    
    public ComputerLockdownProtectionObject() {
	super();
    }
    
    /**
     * Constructor.
     * 
     * @param lockdown	The ComputerLockdownProtection configobject.
     */
    public ComputerLockdownProtectionObject(ComputerLockdownProtection lockdown) {
	super();
	this.lockdown = lockdown;
    }
    
    /**
     * Create a new enabled instance whose test items modified time is set to now.
     * 
     * @return	The new instance.
     */
    public static ComputerLockdownProtectionObject newInstance() {
	ComputerLockdownProtection lockdown = new ComputerLockdownProtection();
	lockdown.setOptEnable(Boolean.TRUE);
	// The test timestamp starts at creation, so the elapsed test time counts from now.
	lockdown.setOptTestItemsLastModifiedTime(TimeUtil.getServerTime());
	return new ComputerLockdownProtectionObject(lockdown);
    }
    
    /**
     * Add the white list to the lockdown set
     * @param o	 LockdownFileListObject
     * @param set The lockdown set
     */
    protected void addWhiteList(LockdownFileListObject o, LockdownSet set) {
	if (set == null || o == null) {
	    return;
	}
	if (!o.isWhiteList()) {
	    return;
	}
	// The array is created only when needed, so an empty set stays without an array until the
	// first whitelist is added.
	AppliedImageArray array = set.getOptAppliedImageArray();
	if (array == null) {
	    array = new AppliedImageArray();
	    set.setOptAppliedImageArray(array);
	}
	// The image may be null, in which case nothing is added, but the array stays attached to the
	// set.
	AppliedImage image = o.generateAppliedImage();
	if (image != null) {
	    array.addAppliedImage(image);
	}
    }
    
    /**
     * Add the extra file to the lockdown set
     * @param o	 LockdownFileListObject
     * @param set The lockdown set
     */
    protected void addExtraFile(LockdownFileListObject o, LockdownSet set) {
	if (set == null || o == null) {
	    return;
	}
	// Whitelist items belong to addWhiteList, so only non-whitelist items become additional
	// allowed files here.
	if (o.isWhiteList()) {
	    return;
	}
	AdditionalAllowedFileArray array = set.getOptAdditionalAllowedFileArray();
	if (array == null) {
	    array = new AdditionalAllowedFileArray();
	    set.setOptAdditionalAllowedFileArray(array);
	}
	AdditionalAllowedFile file = o.generateAdditionalAllowedFile();
	if (file != null) {
	    array.addAdditionalAllowedFile(file);
	}
    }

    /**
     * Returns the ComputerLockdownProtection configobject object.
     * 
     * @return	The ComputerLockdownProtection configobject object.
     */
    public ComputerLockdownProtection getComputerLockdownProtection() {
	return lockdown;
    }
    
    /**
     * Indicates whether this logic object is correctly initialized.
     * 
     * @return true if this logic object is initialized, otherwise false.
     */
    public boolean isValid() {
        return (lockdown != null);
    }
    
    
    /**
     * Is this computer protection is disabled
     * @return	boolean
     */
    public boolean isDisabled() {
        return !isEnabled();
    }
    
    /**
     * @return	boolean true if this computer's policy is in enabled mode
     */
    public boolean isEnabled() {
        if (!isValid()) return false;
        // The opt value overrides the schema default only when it has been set. Unboxing throws
        // NullPointerException if both are null.
        return lockdown.getOptEnable() == null ? lockdown.getDefEnable() : lockdown.getOptEnable();
    }
    
    /**
     * @return	boolean true if the blacklist is enabled
     */
    public boolean isBlacklistEnabled() {
        if (!isValid()) return false;
        return lockdown.getOptBlacklistEnabled() == null ? lockdown.getDefBlacklistEnabled() : lockdown.getOptBlacklistEnabled();
    }
    
    public void setBlacklistEnabled(boolean enabled) {
    	// Unlike the getters, this does not check isValid, so it throws NullPointerException when
    	// no configobject is attached.
    	lockdown.setOptBlacklistEnabled(enabled);
    }
    
    /**
     * @return	boolean true if this computer's policy is in test mode
     */
    public boolean isTestMode() {
        // An uninitialized object counts as test mode, unlike isEnabled, which reports false when
        // uninitialized. isPolicyTesting still reports false here, because isEnabled is checked
        // first.
        if (!isValid()) return true;
        Integer mode = lockdown.getOptMode();
        if (mode == null) mode = lockdown.getDefMode();
        // When both the opt and the def mode are null, this line throws NullPointerException. Only
        // the TEST value counts as test; any other value is treated as normal mode.
        return (mode.equals(ComputerLockdownProtection.TEST));
    }
    
    public boolean isNormalMode() {
        return !isTestMode();
    }
    
    /**
     * Is this computer policy is disabled
     * @return	boolean
     */
    public boolean isPolicyDisabled() {
        return isDisabled();
    }
    
    /**
     * Is this computer policy is in testing mode
     * @return	boolean
     */
    public boolean isPolicyTesting() {
        // Testing requires the policy to be enabled, so a disabled policy whose mode is TEST
        // reports neither testing nor activated.
        return (isEnabled() == false ? false : isTestMode());
    }
    
    /**
     * Is this computer policy is in activated mode
     * @return	boolean
     */
    public boolean isPolicyActivated() {
        return (isEnabled() == false ? false : isNormalMode());
    }
    
    /**
     * @return the policy mode this computer is currently using.
     */
    public int getPolicyMode() {
    	// Activated is checked before testing. The two cannot both be true, because both require
    	// enabled and they take opposite results from isTestMode. Anything else stays
    	// POLICYMODE_DISABLED.
    	int result = POLICYMODE_DISABLED;
    	if (isPolicyActivated()) {
    		result = POLICYMODE_ENABLED;
    	} else if (isPolicyTesting()) {
    		result = POLICYMODE_TESTING;
    	}
    	return result;
    }
    
    /**
     * Sets the policy mode this computer is currently using.
     * 
     * @param mode	The policy mode to set. It can be POLICYMODE_DISABLED, POLICYMODE_ENABLED or POLICYMODE_TESTING.
     */
    public void setPolicyMode(int mode) {
	// A value other than the three POLICYMODE constants changes nothing.
	if (!isValid()) return;
    	switch (mode) {
    	case POLICYMODE_DISABLED:
    	    // Disabling leaves the stored mode untouched, so re-enabling through setOptEnable
    	    // alone brings back the previous test or normal mode.
    	    lockdown.setOptEnable(Boolean.FALSE);
    	    break;
    	case POLICYMODE_ENABLED:
    	    lockdown.setOptEnable(Boolean.TRUE);
    	    lockdown.setOptMode(ComputerLockdownProtection.NORMAL);
    	    break;
    	case POLICYMODE_TESTING:
    	    lockdown.setOptEnable(Boolean.TRUE);
    	    lockdown.setOptMode(ComputerLockdownProtection.TEST);
    	    break;
    	}	
    }
    

    /**
     * @return	boolean Returns true if this computer needs to notify the user of policy violation
     */
    public boolean needNotifyUser() {
        if (!isValid()) return false;
        // A missing notification block means no notification; the null test below is then always
        // true.
        if (lockdown.getOptComputerLockdownNotification() == null) return false;
        ComputerLockdownNotification notify = lockdown.getOptComputerLockdownNotification();
        if (notify != null) {
            if (notify.getOptEnable() == null) {
                if (!notify.getDefEnable())
                    return false;
            }
            else {
                if (!notify.getOptEnable())
                    return false;
            }
            return true;
        }
        else return false;
    }
    
    /**
     * @return	String returns the extra message for the violation notification
     */
    public String getExtraMessage() {
        if (!isValid()) return "";
        if (lockdown.getOptComputerLockdownNotification() == null) return "";
        ComputerLockdownNotification notify = lockdown.getOptComputerLockdownNotification();
        if (notify != null) {
            return (notify.getOptAdditionalText() == null) ? "" : notify.getOptAdditionalText();
        }
        else return "";
    }
    
    /**
     * Sets the violation notification to user
     * @param enabled boolean whether to notify user
     * @param message String the extra message to notify
     */
    public void setNotifyUser(boolean enabled, String message) {
        if (!isValid()) return;
        ComputerLockdownNotification notify = lockdown.getOptComputerLockdownNotification();
        if (notify == null) {
            notify = new ComputerLockdownNotification();
            lockdown.setOptComputerLockdownNotification(notify);
        }
        // The message is stored even when enabled is false, so getExtraMessage still returns it.
        notify.setOptEnable(enabled);
        notify.setOptAdditionalText(message);
    }
    
    /**
     * Has activated whitelist and other allowed files
     * Returns true if the policy is activated and at least one of the whitelists
     * or at least one of the extra files is in normal mode.
     */
    public boolean hasActiveAppInActiveMode() {
        if (!isValid()) return false;
        if (!isPolicyActivated()) return false;
        // Extra files are checked before whitelists, but either one alone in normal mode is
        // enough.
        return hasExtraFilesForNoTest() || hasWhiteListForNoTest();
    }
    
    /**
     * Has test whitelist and other allowed files
     * In case of the lockdown's mode is test, or at least one of the whitelist's mode is test, 
     * or at least one of the extra file's mode is test, the test policy is displayed.
     */
    public boolean hasTestRunning() {
        if (!isValid()) return false;
        // The whole policy being in test mode counts as a running test even when no item is in
        // test mode. This does not check isEnabled; getStatusDisplayString adds that check.
        return isTestMode() || hasExtraFilesForTest() || hasWhiteListForTest();
    }
    
    /**
     * Get the last test lockdown's modified time
     * 
     * @return	The last test policy updated GMT time, or return 0 if the policy is invalid or the time is not set.
     */
    public long getLastTestModifiedTime() {
        if (!isValid()) return 0;
        if (lockdown.getOptTestItemsLastModifiedTime() == null) return 0;
        return lockdown.getOptTestItemsLastModifiedTime();
    }
    
    /**
     * @return	The last test policy elapsed diff of now. 
     */
    public long getTestElapsedTime() {
    	long lastTestModifiedTime = getLastTestModifiedTime();
        // With no stored time, lastTestModifiedTime is 0 and the result is the whole server time
        // since the epoch.
        return TimeUtil.getServerTime() - lastTestModifiedTime;
    }
    
    /**
     * Get lockdown's last modified GMT time string
     * @return  The last test modified elapsed diff of now as a duration string, or an empty string if it is negative
     */
    public String getLastTestModifiedTimeDisplayString() {
        long lastTestModifiedTime = getLastTestModifiedTime();
        long elapsedTime = TimeUtil.getServerTime() - lastTestModifiedTime;
        
        System.out.println("ComputerLockdownProtectionObject>> getLastTestModifiedTimeDisplayString: lastTestModifiedTime=" + lastTestModifiedTime + ", elapsedTime=" + elapsedTime);
        
        // A stored time later than the server clock gives a negative difference. In that case
        // nothing is shown instead of a negative duration.
        if (elapsedTime < 0) {
            return "";
        }
        else {
            return Utility.getTimeDurationString(elapsedTime);
        }
    }

    /**
     * Sets lockdown's to current GMT time  
     */
    public void resetLastTestModifiedTime() {
        setLastTestModifiedTime(TimeUtil.getServerTime());
    }
    
    /**
     * Sets lockdown's to a specified GMT time  
     * 
     * @param	time	The specified GMT time.
     */
    public void setLastTestModifiedTime(long time) {
	if (!isValid()) return;
        System.out.println("ComputerLockdownProtectionObject>> setLastTestModifiedTime: time=" + time + " (" + Utility.getDateTimeString(time, null, null) + ")");
        lockdown.setOptTestItemsLastModifiedTime(time);
    }
    
    /**
     * Retrieve the report of lockdown monitoring
     * @param groupId String[] of group id
     * @return  The status display string
     */
    public String getStatusDisplayString(String[] groupId) {
        // Index 0 holds the exception count and index 1 the elapsed milliseconds. Index 1 is -1
        // when no test start time is set, and the elapsed check below then selects the
        // noTestRunning text.
        long[] exceptionRet = getExceptionCount(groupId);
        long exceptionCount = exceptionRet[0];
        long elapsedTime = exceptionRet[1];
        
        if (!isDisabled() && hasTestRunning() && elapsedTime >= 0) {
            String time = Utility.getTimeDurationString(elapsedTime);
            // The plural message receives the count as argument {1}; the single and zero messages
            // take only the duration.
            if (exceptionCount > 1) {
        	return MessageFormat.format(res.getString("ComputerLockdownProtectionObject.runningWithExceptions"), time, Long.valueOf(exceptionCount));
            }
            else if (exceptionCount == 1) {
        	return MessageFormat.format(res.getString("ComputerLockdownProtectionObject.runningWithOneException"), time);
            }
            else {
        	return MessageFormat.format(res.getString("ComputerLockdownProtectionObject.runningNoException"), time);
            }
        }
        else {
            return res.getString("ComputerLockdownProtectionObject.noTestRunning");
        }
    }
    
    /**
     * Note: exceptionRet[0] == 0 && exceptionRet[1] == -1 when no test begin time is set.
     * 
     * @param	groupId
     * @return  exceptionRet: returned value pair; exceptionRet[0] == exception count; exceptionRet[1] == test begin elapsed diff of now
     */
    public long[] getExceptionCount(String[] groupId) {
        long[] ret = new long[2];
        long beginTime = getLastTestModifiedTime();
        long count = 0L;
        long elapsedTime = -1L;
        // A start time of 0 means it is not set, so the handler is never queried and the pair
        // stays at count 0 and elapsed -1.
        if (beginTime > 0) {
            elapsedTime = TimeUtil.getServerTime() - beginTime;
            try {
        	count = WhiteListHandler.getExceptionCount(beginTime, groupId);
            }
            catch (Throwable ex) {
        	LoggerUtilities.logException(ex);
        	count = 0L;
            }
        }
        ret[0] = count;
        ret[1] = elapsedTime;
        return ret;
    }
    
    /**
     * List lockdown test's exception
     * @param groupId String[] of group id
     * @return  An array of lockdown's test's exceptions
     */
    public ArrayList<LockdownExceptionObject> getExceptionList(String[] groupId) {
        long beginTime = getLastTestModifiedTime();
        // With no start time there is no list at all, which is different from an empty one. The
        // handler result can also be null if it throws.
        if (beginTime < 1) return null;
        ArrayList<LockdownExceptionObject> list = null;

        try {
            list = WhiteListHandler.getExceptionList(beginTime, groupId);
        }
        catch (Throwable ex) {
            LoggerUtilities.logException(ex);
        }
        return list;
    }
    
    /**
     * Is specified appliedImage configobject is in test mode
     * @param image The AppliedImage. Note the mode of the image will be considered.
     * @return true if it is in test mode, false if it is in normal mode.
     */
    public boolean isTestMode(AppliedImage image) {
        // A missing image counts as test mode. Only TEST_FOR_REMOVE counts as test.
        if (image == null) return true;
        Integer mode = image.getOptMode();
        if (mode == null) mode = image.getDefMode();
        return (mode.equals(AppliedImage.TEST_FOR_REMOVE));
    }
    
    /**
     * Retrieved the AppliedImage configobject from this lockdown
     * @return  An array of whitelist appliedImage
     */
    public ArrayList<ConfigObject> getAppliedImages() {
        if (!isValid()) return null;
        LockdownSet set = lockdown.getOptLockdownSet();
        if (set == null) {
            return null;
        }
        AppliedImageArray array = set.getOptAppliedImageArray();
        // Null is returned, not an empty list, for a missing set, a missing array or an empty
        // array. Callers check for both.
        if (array == null || array.getAppliedImageCount() < 1) {
            return null;
        }
        ArrayList<ConfigObject> list = new ArrayList<ConfigObject>(array.getAppliedImageCount());
        for (int i = 0; i < array.getAppliedImageCount(); i++) {
            AppliedImage image = array.getAppliedImage(i);
            list.add(image);
        }
        return list;
    }
    
    /**
     * List whitelist
     * @return  An array of whitelist
     */
    public ArrayList<LockdownFileListObject> getWhiteList() {
        ArrayList<ConfigObject> list = getAppliedImages();
        if (list == null || list.size() < 1) {
            return null;
        }
        ArrayList<LockdownFileListObject> whitelist = new ArrayList<LockdownFileListObject>(list.size());
        for (int i = 0; i < list.size(); i++) {
            AppliedImage image = (AppliedImage) list.get(i);
            try {
                boolean test = isTestMode(image);
                // Images whose ComputerImage can no longer be found are skipped. Any lookup
                // failure is logged and skips only that entry, so the result may be shorter than
                // the applied-image list.
                ComputerImage ci = DataobjectManager.getInstance().getComputerImage(image.getObjReference().getTargetId());
                if (ci != null) {
                    whitelist.add(new LockdownFileListObject(ci, test));
                }
            } catch (Throwable ex) {
                LoggerUtilities.logException(ex);
            }
        }
        return whitelist;
    }
    
    /**
     * List whitelist
     * @return  returns the Whitelist, otherwise null if there is no entity matches.
     */
    public AppliedImage getWhiteListById(String whitelistId) {
        ArrayList<ConfigObject> list = getAppliedImages();
        if (list == null || list.size() < 1) {
            return null;
        }
        for (int i = 0; i < list.size(); i++) {
            AppliedImage image = (AppliedImage) list.get(i);
            // This calls equals on the stored target id, so a null whitelistId simply finds no
            // match.
            if (image.getObjReference().getTargetId().equals(whitelistId)) {
                return image;
            }
        }
        return null;
    }
    
    /**
     * List whitelist id
     * @return  An array of whitelist id
     */
    public String[] getFingerprintListIds() {
        String[] imageIds = null;
        // A disabled policy yields null even when images are configured.
        if (isEnabled()) {
            ArrayList<ConfigObject> list = getAppliedImages();
            if (list != null && list.size() > 0) {
        	imageIds =  new String[list.size()];
        	for (int i = 0; i < list.size(); i++) {
        	    AppliedImage image = (AppliedImage) list.get(i);
        	    imageIds[i] = image.getObjReference().getTargetId();
        	}
            }
        }
        return imageIds;
    }
    
    /**
     * Has test mode whitelist
     * @return  When test mode whitelist existed return true, otherwise return false
     */
    public boolean hasWhiteListForTest() {
        ArrayList<ConfigObject> list = getAppliedImages();
        if (list == null || list.size() < 1) {
            return false;
        }
        for (int i = 0; i < list.size(); i++) {
            AppliedImage image = (AppliedImage) list.get(i);
            if (isTestMode(image) == true) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Has no test mode whitelist
     * @return  When not test mode whitelist existed return true, otherwise return false
     */
    public boolean hasWhiteListForNoTest() {
        ArrayList<ConfigObject> list = getAppliedImages();
        if (list == null || list.size() < 1) {
            return false;
        }
        for (int i = 0; i < list.size(); i++) {
            AppliedImage image = (AppliedImage) list.get(i);
            if (isTestMode(image) == false) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Is specified additionalAllowedFile configobject is in test mode
     * @param file The AdditionalAllowedFile. Note the mode of the file will be considered.
     * @return true if it is in test mode, false if it is in normal mode.
     */
    public boolean isTestMode(AdditionalAllowedFile file) {
        // A missing file counts as test mode. Only TEST_FOR_REMOVE counts as test.
        if (file == null) return true;
        Integer mode = file.getOptMode();
        if (mode == null) mode = file.getDefMode();
        return (mode.equals(AdditionalAllowedFile.TEST_FOR_REMOVE));
    }
    
    /**
     * Retrieved the AdditionalAllowedFiles configobject
     * @return  An array of additionalAllowedFile
     */
    public ArrayList<AdditionalAllowedFile> getAdditionalAllowedFiles() {
        if (!isValid()) return null;
        LockdownSet set = lockdown.getOptLockdownSet();
        if (set == null) {
            return null;
        }
        AdditionalAllowedFileArray array = set.getOptAdditionalAllowedFileArray();
        if (array == null || array.getAdditionalAllowedFileCount() < 1) {
            return null;
        }
        ArrayList<AdditionalAllowedFile> list = new ArrayList<AdditionalAllowedFile>(array.getAdditionalAllowedFileCount());
        for (int i = 0; i < array.getAdditionalAllowedFileCount(); i++) {
            AdditionalAllowedFile file = array.getAdditionalAllowedFile(i);
            list.add(file);
        }
        return list;
    }
    
    /**
     * Has test mode additional file
     * @return  When test mode additional file existed return true, otherwise return false
     */
    public boolean hasExtraFilesForTest() {
        ArrayList<AdditionalAllowedFile> list = getAdditionalAllowedFiles();
        if (list == null || list.size() < 1) {
            return false;
        }
        for (int i = 0; i < list.size(); i++) {
            AdditionalAllowedFile file = list.get(i);
            if (isTestMode(file) == true) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Has no test mode additional file
     * @return  When not test mode additional file existed return true, otherwise return false
     */
    public boolean hasExtraFilesForNoTest() {
        ArrayList<AdditionalAllowedFile> list = getAdditionalAllowedFiles();
        if (list == null || list.size() < 1) {
            return false;
        }
        for (int i = 0; i < list.size(); i++) {
            AdditionalAllowedFile file = list.get(i);
            if (isTestMode(file) == false) {
                return true;
            }
        }
        return false;
    }
        
    /**
     * List extra files
     * @return  return the extra files
     */
    public ArrayList<LockdownFileListObject> getExtraFiles() {
        ArrayList<AdditionalAllowedFile> list = getAdditionalAllowedFiles();
        if (list == null || list.size() < 1) {
            return null;
        }
        ArrayList<LockdownFileListObject> extraFiles = new ArrayList<LockdownFileListObject>(list.size());
        for (int i = 0; i < list.size(); i++) {
            AdditionalAllowedFile file = list.get(i);
            try {
                boolean test = isTestMode(file);
                // One failing entry is logged and skipped, so the remaining extra files are still
                // listed.
                extraFiles.add(new LockdownFileListObject(file.getOpFileNameMatchEntity(), test));
            } catch (Throwable ex) {
                LoggerUtilities.logException(ex);
            }
        }
        return extraFiles;
    }

    /**
     * Check whether removed item from parameters existed in configobject.
     * 
     * @param	whitelist
     * @param	extraFiles
     * @return	Element deleted return true, No element deleted return false
     */
    public boolean hasDeletedItem(List<LockdownFileListObject> whitelist, List<LockdownFileListObject> extraFiles) {
	if (!isValid()) return false;
        // check AppliedImage whitelist
        ArrayList<AppliedImage> listCurrent = Cast.cast(getAppliedImages());
        if (listCurrent != null && listCurrent.size() > 0) { // original whitelist is not empty
            // An empty or null incoming list means every stored whitelist was removed.
            if (whitelist == null || whitelist.size() < 1) { // whitelist got empty
                System.out.println(
                    "ComputerLockdownProtectionObject>> hasDeletedItem: the whitelist got empty");
                return true;
            }

            for (AppliedImage image : listCurrent) {
                boolean found = false;
                for (LockdownFileListObject o : whitelist) {
                    if (o.getId().equals(image.getObjReference().getTargetId())) { // whitelist exists
                        found = true;
                        break;
                    }
                }
                if (!found) { // whitelist deleted
                    System.out.println("ComputerLockdownProtectionObject>> hasDeletedItem: delete whitelist=" +
                        image.getObjReference().getTargetId());
                    return true;
                }
            }
        }
        // check AdditionalAllowedFile extrafile
        ArrayList<AdditionalAllowedFile> listCurrent1 = getAdditionalAllowedFiles();
        if (listCurrent1 != null && listCurrent1.size() > 0) { // original extrafile is not empty
            if (extraFiles == null || extraFiles.size() < 1) { // extrafiles got empty
                System.out.println(
                    "ComputerLockdownProtectionObject>> hasDeletedItem: the extraFiles got empty");
                return true;
            }
            for (int i = 0; i < listCurrent1.size(); i++) {
        	boolean found = false;
                AdditionalAllowedFile file = listCurrent1.get(i);
                // Stored extra files without a name-match entity cannot be matched by name, so
                // they are never reported as deleted.
                if (file.getOpFileNameMatchEntity() == null) {
                    continue;
                }
                for (LockdownFileListObject o : extraFiles) {
                    // Extra files are matched by key string against getName, while whitelists are
                    // matched by id against target id.
                    if (o.getName().equals(file.getOpFileNameMatchEntity().getKeyString())) { // extrafile exists
                    	found = true;
                        break;
                    }
                }
                if (!found) { // extrafile deleted
                    System.out.println("ComputerLockdownProtectionObject>> hasDeletedItem: delete extrafile=" +
                        file.getOpFileNameMatchEntity().getKeyString());
                    return true;
                }
            }
              
        }
        return false;
    }
    
    /**
     * Return removed Whitelist and Extra Files. 
     * 
     * @param	whitelist
     * @param	extraFiles
     * @return  returns a list of lists. 
     * list.get(0) holds all list elements deleted from white list.
     * list.get(1) holds all list elements deleted from additional allowed files.
     */
    public List<List<ConfigObject>> getDeletedItems(List<LockdownFileListObject> whitelist, List<LockdownFileListObject> extraFiles) {
	List<List<ConfigObject>> ret = new ArrayList<List<ConfigObject>>(2);
	if (!isValid()) return ret;
        // check AppliedImage whitelist
        ArrayList<AppliedImage> listCurrent = Cast.cast(getAppliedImages());
        if (listCurrent != null && listCurrent.size() > 0) { // original whitelist is not empty
            // The list starts as a copy of all stored images, and each one still present in the
            // incoming list is removed. A null or empty incoming list therefore reports every
            // stored image as deleted.
            ret.add(0, new ArrayList(listCurrent));
            if (whitelist != null && whitelist.size() >= 1) {
        	for (AppliedImage image : listCurrent) {
        	    for (LockdownFileListObject o : whitelist) {
        		if (o.getId().equals(image.getObjReference().getTargetId())) { // whitelist exists
        		    ret.get(0).remove(image);
        		    break;
        		}
        	    }
        	}
            }
        } else {
            // Index 0 is always filled, with null when nothing is stored, so index 1 can be added
            // next without an IndexOutOfBoundsException.
            ret.add(0, null);
        }
        // check AdditionalAllowedFile extrafile
        ArrayList<AdditionalAllowedFile> listCurrent1 = getAdditionalAllowedFiles();
        if (listCurrent1 != null && listCurrent1.size() > 0) { // original extrafile is not empty
            List<ConfigObject> lst = new ArrayList<ConfigObject>(listCurrent1);
            ret.add(1, lst);
            if (extraFiles != null && extraFiles.size() >= 1) {
        	for (AdditionalAllowedFile file : listCurrent1) {
                    // Entries without a name-match entity stay in the deleted list, because they
                    // can never be matched.
                    if (file.getOpFileNameMatchEntity() == null) {
                	continue;
                    }
                    for (LockdownFileListObject o : extraFiles) {
                	if (o.getName().equals(file.getOpFileNameMatchEntity().getKeyString())) { // extrafile exists
                	    ret.get(1).remove(file);
                	    break;
                	}
                    }
        	}
            }
        } else {
            ret.add(1, null);
        }
	return ret;
    }
    
    /**
     * Check whether the item in the white list exists in the configobj whitelist
     * AND in extra exists in Additional AllowedFile
     * AND the test mode have been updated
     * 
     * @param	whitelist
     * @param	extraFiles
     * @return	Element changed return true, No element changed return false
     */
    public boolean hasChangeItem(List<LockdownFileListObject> whitelist, List<LockdownFileListObject> extraFiles) {
	// Unlike hasDeletedItem, an uninitialized object reports a change, so callers treat it as
	// needing to be saved.
	if (!isValid()) return true;
        ArrayList<ConfigObject> listCurrent = getAppliedImages();
        if (listCurrent != null && listCurrent.size() > 0) { // original whitelist is not empty
            if (whitelist == null || whitelist.size() < 1) { // whitelist got empty
                System.out.println("ComputerLockdownProtectionObject>> hasChangeItem: the whitelist got empty");
                return true;
            }
            for (int i = 0; i < listCurrent.size(); i++) {
                AppliedImage image = (AppliedImage) listCurrent.get(i);
                LockdownFileListObject found = null;
                for (int ii = 0; ii < whitelist.size(); ii++) {
                    LockdownFileListObject o = whitelist.get(ii);
                    if (o.getId().equals(image.getObjReference().getTargetId())) { // whitelist exists
                        found = o;
                        break;
                    }
                }
                if (found == null) { // whitelist deleted
                    System.out.println("ComputerLockdownProtectionObject>> hasChangeItem: delete whitelist=" 
                        + image.getObjReference().getTargetId());
                    return true;
                } else { // whitelist exists
                    // Besides deletion, a change of test or normal mode on an item that is still
                    // present counts as a change. New incoming items are not counted here;
                    // hasNewItem handles those.
                    if (isTestMode(image) != found.isTest()) { // whitelist mode updated
                        System.out.println("ComputerLockdownProtectionObject>> hasChangeItem: test mode changed. whitelist=" 
                            + image.getObjReference().getTargetId());
                        return true;
                    }
                }
            }
        }
        
        ArrayList<AdditionalAllowedFile> listCurrentAgain = getAdditionalAllowedFiles();
        if (listCurrentAgain != null && listCurrentAgain.size() > 0) { // original extrafile is not empty
            if (extraFiles == null || extraFiles.size() < 1) { // extrafiles got empty
                System.out.println("ComputerLockdownProtectionObject>> hasChangeItem: the extraFiles got empty");
                return true;
            }
            for (int i = 0; i < listCurrentAgain.size(); i++) {
                AdditionalAllowedFile file = listCurrentAgain.get(i);
                if (file.getOpFileNameMatchEntity() == null) {
                    continue;
                }
                LockdownFileListObject found = null;
                for (int ii = 0; ii < extraFiles.size(); ii++) {
                    LockdownFileListObject o = extraFiles.get(ii);
                    if (o.getName().equals(file.getOpFileNameMatchEntity().getKeyString())) { // extrafile exists
                        found = o;
                        break;
                    }
                }
                if (found == null) { // extrafile deleted
                    System.out.println("ComputerLockdownProtectionObject>> hasChangeItem: delete extrafile=" 
                        + file.getOpFileNameMatchEntity().getKeyString());
                    return true;
                } else { // extrafile exists
                    if (isTestMode(file) != found.isTest()) { // extrafile mode updated
                        System.out.println("ComputerLockdownProtectionObject>> hasChangeItem: test mode changed. extrafile=" 
                            + file.getOpFileNameMatchEntity().getKeyString());
                        return true;
                    }
                }
            }            
        }
        
        return false;
    }
    
    /**
     * First check whether an item of the white list is missing from the configobj whitelist,
     * AND then the extra file items.
     * 
     * @param	whitelist
     * @param	extraFiles
     * @param	check_type : 0 any new item in whitelist and extra file counts
     *			     1 only new test mode items in whitelist and extra file count
     *			     2 only new normal mode items in whitelist and extra file count
     * @return	Element added return true, No element added return false
     */
    public boolean hasNewItem(List<LockdownFileListObject> whitelist, List<LockdownFileListObject> extraFiles, int check_type) {
	// An uninitialized object reports new items, the same way hasChangeItem reports a change.
	if (!isValid()) return true;
        if (whitelist != null) {
            for (int i = 0; i < whitelist.size(); i++) {
                LockdownFileListObject o = whitelist.get(i);
                if (!hasWhiteList(o)) {
                    switch (check_type) {
                    case 1:
                	// check_type 1 skips new items in normal mode, 2 skips new items in test mode,
                	// and any other value counts every new item.
                	if (!o.isTest()) {
                	    continue;
                	}
                	break;
                    case 2:
                	if (o.isTest()) {
                	    continue;
                	}
                	break;
                    default:
                	break;
                    }
                    System.out.println("ComputerLockdownProtectionObject>> hasNewItem: New whitelist=" + o.getName());
                    return true;
                }
            }
        }
        if (extraFiles != null) {
            for (int i = 0; i < extraFiles.size(); i++) {
                LockdownFileListObject o = extraFiles.get(i);
                if (!hasExtraFile(o)) {
                    switch (check_type) {
                    case 1:
                	if (!o.isTest()) {
                	    continue;
                	}
                	break;
                    case 2:
                	if (o.isTest()) {
                	    continue;
                	}
                	break;
                    default:
                	break;
                    }
                    System.out.println("ComputerLockdownProtectionObject>> hasNewItem: New extrafile=" + o.getName());
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * Judge whether the AppliedImage exists in the whitelist
     * 
     * @param	o	The whitelist item
     * @return	Whether white is existed
     */    
    private boolean hasWhiteList(LockdownFileListObject o) {
        // This reloads the applied images for every lookup, so hasNewItem costs the incoming size
        // times the stored size.
        ArrayList<ConfigObject> list = getAppliedImages();
        if (list == null || list.size() < 1) {
            return false;
        }
        for (int i = 0; i < list.size(); i++) {
            AppliedImage image = (AppliedImage) list.get(i);
            if (o.getId().equals(image.getObjReference().getTargetId())) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Judge whether the AdditionalAllowedFile exists in additional allowed files
     * 
     * @param	o	The extra file item
     * @return	Whether extra file is existed
     */    
    private boolean hasExtraFile(LockdownFileListObject o) {
        ArrayList<AdditionalAllowedFile> list = getAdditionalAllowedFiles();
        if (list == null || list.size() < 1) {
            return false;
        }
        for (int i = 0; i < list.size(); i++) {
            AdditionalAllowedFile file = list.get(i);
            if (file.getOpFileNameMatchEntity() == null) continue;
            if (o.getName().equals(file.getOpFileNameMatchEntity().getKeyString())) {
                return true;
            }
        }
        return false;        
    }

    /**
     * Set the lockdown to a new set.
     * 
     * @param	whitelist
     * @param	extraFiles
     */
    public void setFileList(List<LockdownFileListObject> whitelist, List<LockdownFileListObject> extraFiles) {
	if (!isValid()) return;
        // This always replaces the whole set. Items are never merged, so entries left out of both
        // lists are dropped.
        LockdownSet set = new LockdownSet();
        lockdown.setOptLockdownSet(set);
        if (whitelist != null) {
            for (int i = 0; i < whitelist.size(); i++) {
                LockdownFileListObject o = whitelist.get(i);
                // addWhiteList ignores entries that are not whitelists, and addExtraFile ignores
                // whitelists. An item put in the wrong list is therefore silently dropped.
                addWhiteList(o, set);
            }
        }
        if (extraFiles != null) {
            for (int i = 0; i < extraFiles.size(); i++) {
                LockdownFileListObject o = extraFiles.get(i);
                addExtraFile(o, set);
            }
        }
    }
    
    public boolean isShowLockdown() {
        LicenseObject licenseObj = LicenseObject.getInstance();
        // The lockdown is shown when the license allows it, or whenever the policy is enabled,
        // whatever the license says.
        return licenseObj.isOSPretectionPolicy() || !isDisabled();
    }
    
    /**
     * Judge the whether the new mode is different from the current mode.
     * 
     * @param	mode	The new mode
     * @return  changed mode return true, otherwise return false
     */
    public boolean isModeChanged(int mode) {
	// Each case checks only its own state, so a mode that does not match the current state
	// leaves the switch. For example, asking about POLICYMODE_DISABLED while the policy is
	// testing returns true. Only a mode the policy is already in returns false.
	switch(mode) {
	case POLICYMODE_DISABLED:
	    if (isPolicyDisabled()) {
		return false;
	    }
	    break;
	case POLICYMODE_TESTING:
	    if (isPolicyTesting()) {
		return false;
	    }
	    break;
	case POLICYMODE_ENABLED:
	    if (isPolicyActivated()) {
		return false;
	    }
	}
	// This is reached when no checked state matched the current policy, or when the mode is not
	// one of the three constants.
	return true;
    }
}
