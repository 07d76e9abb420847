package com.ralrora.scm.console.ui.policy.av.logicobject;

import com.ralrora.scm.common.configobject.schema.DownloadAdvisorOptions;
import com.ralrora.scm.console.logicobject.AbstractUIObject;

/**
 * This logical Object is to be used for handling Download Advisor related UI bindings
 */
public class ApFileDownloadAdvisorObject extends AbstractUIObject {

	
	/**
	 * Every getter reads the Opt value first and falls back to the matching Def value when Opt is
	 * null; setters always write Opt, so once set the default is no longer consulted.
	 */
	private DownloadAdvisorOptions downLoadAdvisorOptions;
	

    public ApFileDownloadAdvisorObject() {
        this(null);
    }

    /**
     * A null argument is replaced by an empty DownloadAdvisorOptions so getters and setters never
     * dereference null.
     */
    public ApFileDownloadAdvisorObject(final DownloadAdvisorOptions borDAOptions) {
        if (borDAOptions == null) {
            downLoadAdvisorOptions = new DownloadAdvisorOptions();
        } else {
        	downLoadAdvisorOptions =  borDAOptions;
        }
    }
   
    /**
     * Unlike the constructor, this does not guard against null; passing null makes every later
     * getter or setter throw NullPointerException.
     */
    public void setObject(final DownloadAdvisorOptions DAOptions) {
    	downLoadAdvisorOptions = DAOptions;
    }
    
    /**
     * Sets the Download Advisor enabled.
     * 
     * @param value
     *            the enabled state to set
     */
    public void setDAEnabled(boolean value) {
        downLoadAdvisorOptions.setOptEnableDA(value);
    }

    /**
     * Gets the Download Advisor enabled.
     * 
     * @return the enabled state, or the default if not set
     */
    public boolean getDAEnabled() {
        if (downLoadAdvisorOptions.getOptEnableDA() == null) {
            return downLoadAdvisorOptions.getDefEnableDA();
        }
        return downLoadAdvisorOptions.getOptEnableDA();
    }
    
    /**
     * Sets the Download Advisor lock enabled.
     * 
     * @param value
     *            the lock state to set
     */
    public void setDALockEnabled(boolean value) {
        downLoadAdvisorOptions.setOptLockEnableDA(value);
    }


    /**
     * Gets the Download Advisor lock enabled.
     * 
     * @return the lock state, or the default if not set
     */
    public boolean getDALockEnabled() {
        if (downLoadAdvisorOptions.getOptLockEnableDA() == null) {
            return downLoadAdvisorOptions.getDefLockEnableDA();
        }
        return downLoadAdvisorOptions.getOptLockEnableDA();
    }
    
    /**
     * Sets the Download Advisor progress.
     * 
     * @param value
     *            the progress setting to set
     */
    public void setDAProgress(final Boolean value) {
        // Takes a Boolean, so null can be stored, which makes getDAProgress fall back to the
        // default again.
        downLoadAdvisorOptions.setOptDAProgress(value);
    }


    /**
     * Gets the Download Advisor progress.
     * 
     * @return the progress setting, or the default if not set
     */
    public boolean getDAProgress() {
        if (downLoadAdvisorOptions.getOptDAProgress() == null) {
            return downLoadAdvisorOptions.getDefDAProgress();
        }
        return downLoadAdvisorOptions.getOptDAProgress();
    }
    
    /**
     * Sets the Download Advisor lock progress.
     * 
     * @param value
     *            the lock state to set
     */
    public void setDALockProgress(boolean value) {
        downLoadAdvisorOptions.setOptLockDAProgress(value);
    }


    /**
     * Gets the Download Advisor lock progress.
     * 
     * @return the lock state, or the default if not set
     */
    public boolean getDALockProgress() {
        if (downLoadAdvisorOptions.getOptLockDAProgress() == null) {
            return downLoadAdvisorOptions.getDefLockDAProgress();
        }
        return downLoadAdvisorOptions.getOptLockDAProgress();
    }

    /**
     * Sets the Download Advisor threshold setting.
     * 
     * @param value
     *            the threshold to set
     */
    public void setDAThreshold(final int value) {
        downLoadAdvisorOptions.setOptDAThreshold(value);
    }


    /**
     * Gets the Download Advisor threshold setting.
     * 
     * @return the threshold, or the default if not set
     */
    public int getDAThreshold() {
        if (downLoadAdvisorOptions.getOptDAThreshold() == null) {
            return downLoadAdvisorOptions.getDefDAThreshold() ;
        }
        return downLoadAdvisorOptions.getOptDAThreshold();
    }

    /**
     * Sets the Download Advisor threshold Lock setting.
     * 
     * @param value
     *          the lock state to set
     */
    public void setDALockThreshold(final boolean value) {
    	downLoadAdvisorOptions.setOptLockDAThreshold(value);
    }


    /**
     * Gets the Download Advisor threshold Lock setting.
     * 
     * @return the lock state, or the default if not set
     */

    public boolean getDALockThreshold() {
        if (downLoadAdvisorOptions.getOptLockDAThreshold() == null) {
            return downLoadAdvisorOptions.getDefLockDAThreshold()	;
        }
        return downLoadAdvisorOptions.getOptLockDAThreshold();
    }
    
    /**
     * Gets the Download Advisor prompt grey application
     */
    public boolean getDAPromptGreyApplication() {
        if (downLoadAdvisorOptions.getOptDAGrayPrompt() == null) {
            return downLoadAdvisorOptions.getDefDAGrayPrompt()  ;
        }
        return downLoadAdvisorOptions.getOptDAGrayPrompt();
    }

    /**
     * Sets the Download Advisor prompt grey application
     */
    public void setDAPromptGreyApplication(boolean level) {
    	downLoadAdvisorOptions.setOptDAGrayPrompt(level);
    }
    
    /**
     * Gets the Download Advisor lock prompt grey application
     */
    public boolean getDALockPromptGreyApplication() {
        if (downLoadAdvisorOptions.getOptLockDAGrayPrompt() == null) {
            return downLoadAdvisorOptions.getDefLockDAGrayPrompt()	;
        }
        return downLoadAdvisorOptions.getOptLockDAGrayPrompt()	;
    }

    /**
     * Sets the Download Advisor lock grey application prompt
     */
    public void setDALockPromptGreyApplication(boolean level) {
    	downLoadAdvisorOptions.setOptLockDAGrayPrompt(level);
    }
    
    public boolean getDAPrevalenceThresholdEnable() {
    	// The fallback reads the prevalence default, so an unset
    	// prevalence flag reports the prevalence default.
    	return (downLoadAdvisorOptions.getOptDAPrevalenceThresholdEnable() == null) ? 
    			downLoadAdvisorOptions.getDefDAPrevalenceThresholdEnable() :  
    			downLoadAdvisorOptions.getOptDAPrevalenceThresholdEnable() ;
    }

    public void setDAPrevalenceThresholdEnable(boolean enable) {
    	downLoadAdvisorOptions.setOptDAPrevalenceThresholdEnable(enable) ;
    }
    
    public boolean getDAFirstSeenThresholdEnable() {
    	return (downLoadAdvisorOptions.getOptDAFirstSeenThresholdEnable() == null) ? 
    			downLoadAdvisorOptions.getDefDAFirstSeenThresholdEnable() :  
    			downLoadAdvisorOptions.getOptDAFirstSeenThresholdEnable() ;
    }

    public void setDAFirstSeenThresholdEnable(boolean enable) {
    	downLoadAdvisorOptions.setOptDAFirstSeenThresholdEnable(enable) ;
    }

    /**
     * The int return unboxes the stored Integer; the null check ensures the default is used
     * instead of an unboxing failure.
     */
    public int getDAPrevalenceThreshold() {
    	return (downLoadAdvisorOptions.getOptDAPrevalenceThreshold() == null) ? 
    			downLoadAdvisorOptions.getDefDAPrevalenceThreshold() :  
    			downLoadAdvisorOptions.getOptDAPrevalenceThreshold() ;
    }

    public void setDAPrevalenceThreshold(int thresholdVal) {
    	downLoadAdvisorOptions.setOptDAPrevalenceThreshold(thresholdVal) ;
    }
    
    public int getDAFirstSeenDaysThreshold() {
    	return (downLoadAdvisorOptions.getOptDAFirstSeenDaysThreshold() == null) ? 
    			downLoadAdvisorOptions.getDefDAFirstSeenDaysThreshold() :  
    			downLoadAdvisorOptions.getOptDAFirstSeenDaysThreshold() ;
    }

    public void setDAFirstSeenDaysThreshold(int days) {
    	downLoadAdvisorOptions.setOptDAFirstSeenDaysThreshold(days) ;
    }
    
    /**
     *  Trust Intranet Sites
     */
    public boolean getDATrustIntranet() {
    	// Same Opt-then-Def pattern as above, for the intranet trust flag and its lock below.
    	return (downLoadAdvisorOptions.getOptDATrustIntranet() == null) ? downLoadAdvisorOptions.getDefDATrustIntranet() :  
    		downLoadAdvisorOptions.getOptDATrustIntranet() ;
    }

    public void setDATrustIntranet(boolean enable) {
    	downLoadAdvisorOptions.setOptDATrustIntranet(enable);
    }

    public boolean getLockDATrustIntranet() {
    	return (downLoadAdvisorOptions.getOptLockDATrustIntranet() == null) ? downLoadAdvisorOptions.getDefLockDATrustIntranet() :  
    		downLoadAdvisorOptions.getOptLockDATrustIntranet() ;
    }

    public void setLockDATrustIntranet(boolean enable) {
    	downLoadAdvisorOptions.setOptLockDATrustIntranet(enable)  ;
    }

   
}
