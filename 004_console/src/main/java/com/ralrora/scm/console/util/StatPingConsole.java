/*
 * Records console usage counters in the shared TaskHits singleton and sends them to the server
 * through GUIManager. An enabled flag gates the recording. The flag comes from the telemetry
 * opt-in settings of the config root, read when the singleton is built and again on each logLogin
 * call. setEnabled can override the flag and reports the change to the server. logLogoff adds a
 * login-type counter, then submits and clears all collected hits.
 */
package com.ralrora.scm.console.util;

import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.TelemetryDataConfigSettings;
import com.ralrora.scm.common.configobject.schema.TelemetryMetadata;
import com.ralrora.scm.common.statping.TaskHits;
import com.ralrora.scm.common.ui.AjaxSwingCommonUtil;
import com.ralrora.scm.console.ui.policy.explorer.adaptive.AdaptivePolicyPoolPane;
import com.ralrora.scm.console.ui.policy.explorer.av.AVScanPoolPane;
import com.ralrora.scm.console.ui.policy.explorer.av.AvPolicyPoolPane;
import com.ralrora.scm.console.ui.policy.explorer.common.PolicyPoolPane;
import com.ralrora.scm.console.ui.policy.explorer.fw.FirewallPolicyPoolPane;
import com.ralrora.scm.console.ui.policy.explorer.hi.HostIntegrityPolicyPoolPane;
import com.ralrora.scm.console.ui.policy.explorer.ids.IDSLibsPoolPane;
import com.ralrora.scm.console.ui.policy.explorer.lu.LiveUpdatePoolPane;
import com.ralrora.scm.console.ui.policy.explorer.osp.OpAppProtectionPolicyPoolPane;
import com.ralrora.scm.console.ui.policy.explorer.override.OverridePolicyPoolPane;
import com.ralrora.scm.console.ui.policy.explorer.sle.ServerListPoolPane;

/**
 * This class logs and submits usage stat data.
 */
public class StatPingConsole {
	/**
	 * Only logReportHits and logLogoff check this flag; submitConsolePings sends whatever TaskHits
	 * holds regardless.
	 */
	private boolean enabled = false;
    /**
     * Built eagerly at class initialization, so the opt-in is read from DataobjectManager at that
     * moment; any failure there leaves the flag false.
     */
    private static StatPingConsole instance = new StatPingConsole();

    private StatPingConsole()
    {
    	enabled = isTelemetryEnabled();
    }
    public static StatPingConsole getInstance()
    {
    	return instance;
    }
	  /**
	   * Log policy report hits
	   * 
	   * @param moduleId
	   * @param pane
	   */
	  public void logReportHits(int moduleId, PolicyPoolPane pane)
	  {
		    if (!enabled)
		    	return;
		  	// The instanceof order decides the column, so a subclass matching two branches counts
		  	// under the first one listed; for example, a FirewallPolicyPoolPane under module 7 is
		  	// logged as 7:2.
		  	int reportIndex = -1;
		  	if (pane instanceof AvPolicyPoolPane) {
		  		reportIndex = 0;
		  	}
		  	else if (pane instanceof AVScanPoolPane) {
		  		reportIndex = 1;
		  	}
		  	else if (pane instanceof FirewallPolicyPoolPane) {
		  		reportIndex = 2;
		  	}
		  	else if (pane instanceof HostIntegrityPolicyPoolPane) {
		  		reportIndex = 3;
		  	}
		  	else if (pane instanceof IDSLibsPoolPane) {
		  		reportIndex = 4;
		  	}
		  	else if (pane instanceof LiveUpdatePoolPane) {
		  		reportIndex = 5;
		  	}		  	
		  	else if (pane instanceof OpAppProtectionPolicyPoolPane) {
		  		reportIndex = 6;
		  	}
		  	else if (pane instanceof OverridePolicyPoolPane) {
		  		reportIndex = 7;
		  	}
		  	else if (pane instanceof ServerListPoolPane) {
		  		reportIndex = 8;
		  	}
		  	else if(pane instanceof AdaptivePolicyPoolPane){
		  		reportIndex = 9;
		  	}
		  	else {
		  		// Unrecognized pane types are only logged and add no hit.
		  		ConsoleLogger.log("Unknown policy pool pane: " + pane.getClass().getName());
		  		return;
		  	}
	        ConsoleLogger.log("Logging report hits: " + moduleId + ":" + reportIndex);
	        TaskHits.getInstance().incrementMapItem(moduleId, reportIndex);		  	
	  }
	  
  public void submitConsolePings()
  {
    // A failed send is only logged, and the finally block still clears the counters, so those hits
    // are dropped rather than kept for a later retry.
    try {
      // Send the data
      GUIManager.sendStatTaskHits(TaskHits.getInstance());
    }
    catch (ConsoleException ce) {
      ConsoleLogger.log(ce);
      return;
    }
    finally {
      // Reset the count
      clearPings();
    }
  }
  
  private void clearPings()
  {
    TaskHits.getInstance().clearPings();
  }
  
  /**
   * Log value for logoff
   */
  public void logLogoff()
  {
    if (!enabled)
    	return;
   
    ConsoleLogger.log("StatPingManager Logging logoff");
    // 0 = local, 1 = AjaxSwing, 2 = remote console
    int nLoginType = 0;

    // When both checks are true, the AjaxSwing type (1) takes priority over remote console (2).
    if (AjaxSwingCommonUtil.isAjaxSwingRunning()) {
      nLoginType = 1;
    }
    else if (Env.isRemoteConsole()) {
      nLoginType = 2;
    }
    // The login type is the column under the fixed module id, and the following submit sends this
    // hit together with all earlier hits.
    TaskHits.getInstance().incrementMapItem(
                            18706, nLoginType);
   
    submitConsolePings();
  }
  
  /**
   * @return true if usage stat logging is enabled
   */
  public boolean isEnabled() {
    return this.enabled;
  }
  
  /**
   * @param enabled enabled or disabled the usage stat logging
   */
  public void setEnabled(boolean enabled) {
    // Switching off discards pending hits so they are never sent later; the server is told only on
    // a real change, and the local flag is updated even if that notice fails.
    if (this.enabled && !enabled)
    {
      clearPings();
    }
    if (this.enabled != enabled) {
      try {
        GUIManager.sendUserPingOptionUpdate(enabled);
      }
      catch (ConsoleException ce) {
        ConsoleLogger.log(ce);
      }
    }
    this.enabled = enabled;
  }
  

  /**
	   * Log value for login
	   */
	  public void logLogin()
	  {
		  ConsoleLogger.log("StatPingManager Logging login");
		  // Re-reading the opt-in here replaces any earlier setEnabled choice at each login.
		  enabled = isTelemetryEnabled();
	  }

	  /**
	   * An explicit opt-in value wins over the default, so optIn null with default true gives
	   * true; missing metadata or settings, or any exception, gives false.
	   */
	  private boolean isTelemetryEnabled() {
		SemConfigRoot semConfigRoot = null;
		TelemetryMetadata telemetryMetadata = null;
		try {
			semConfigRoot = DataobjectManager.getInstance()
					.getSemConfigRoot();
			if ((telemetryMetadata = semConfigRoot
					.getOptTelemetryMetadata()) == null) {
				return false;
			}
			TelemetryDataConfigSettings telemetryDataConfigSettings = telemetryMetadata
					.getOptTelemetryDataConfigSettings();
			
			if (telemetryDataConfigSettings == null) {
				return false;
			}
			if (telemetryDataConfigSettings.getOptInValue() != null) {
				return (telemetryDataConfigSettings.getOptInValue()).booleanValue();
			}
			return telemetryDataConfigSettings.getDefOptInValue();
		} catch (Exception e) {
			ConsoleLogger.log(e);
		}
		return false;
	}
}
