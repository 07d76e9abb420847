package com.ralrora.scm.console.util;

import com.syveza.ajaxswing.AjaxSwingManager;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.TelemetryDataConfigSettings;
import com.ralrora.scm.common.configobject.schema.TelemetryMetadata;
import com.ralrora.scm.common.statping.TaskHits;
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
 * Used on the console side to retrieve <code>TaskHits</code> object and send it off
 * via <code>GUIManager</code> to the server.
 */
public class StatPingConsole 
{
	
	private boolean enabled = false;
	
	/** The singleton instance of this class. */
	private static StatPingConsole instance = new StatPingConsole();

	private StatPingConsole()
	{
		// The flag is read once when the singleton is created and read again on each login, so a
		// config change only takes effect at the next login or setEnabled call.
		enabled = isTelemetryEnabled();
	}
		

	/**
	 * Gets the singleton instance of StatPingConsole.
	 */
	public static StatPingConsole getInstance()
	{
		return instance;
	}


	/**
	 * Increments the count for a particular report.
	 * @param moduleId the id of the module the report belongs to.  
	 * @param p the PolicyPoolPane the report originates from.
	 */
	public void logReportHits(int moduleId, PolicyPoolPane p)
	{	
		if (!enabled)
			return;
		
		// Each known pane type maps to a fixed slot from 0 to 8 under the given module id;
		// changing the order changes which counter each pane feeds.
		int reportIndex = -1;
		if (p instanceof AvPolicyPoolPane)
		{
			reportIndex = 0;
		}
		else if (p instanceof AVScanPoolPane)
		{
			reportIndex = 1;
		}
		else if (p instanceof FirewallPolicyPoolPane)
		{
			reportIndex = 2;
		}
		else if (p instanceof HostIntegrityPolicyPoolPane)
		{
			reportIndex = 3;
		}
		else if (p instanceof IDSLibsPoolPane)
		{
			reportIndex = 4;
		}
		else if (p instanceof LiveUpdatePoolPane)
		{
			reportIndex = 5;
		}
		else if (p instanceof OpAppProtectionPolicyPoolPane)
		{
			reportIndex = 6;
		}
		else if (p instanceof OverridePolicyPoolPane)
		{
			reportIndex = 7;
		}
		else if (p instanceof ServerListPoolPane)
		{
			reportIndex = 8;
		}
		else
		{
			// Any other pane type is only logged and counts nothing; p must not be null, or
			// getClass throws here.
			ConsoleLogger.log("Unknown policy pool pane: "+p.getClass().getName());
			return;
		}
	
		ConsoleLogger.log("Logging report hits: "+moduleId+":"+reportIndex);
		TaskHits.getInstance().incrementMapItem(moduleId, reportIndex);
	}
	
	
	/**
	 * Pass the contents of our pings object along to the server.
	 * Clear the contents of the pings object.
	 */
	public void submitConsolePings()
	{
		// Counters are cleared in the finally block even when the send fails, so a failed submit
		// drops those hits rather than resending them later.
		try 
		{
			GUIManager.sendStatTaskHits(TaskHits.getInstance());
		}
		catch (ConsoleException e) 
		{
			ConsoleLogger.log(e);
		}
		finally
		{
			// make sure to clear the pings
			clearPings();
		}
	}
	
	
	/**
	 * Clear the currently held TaskHits
	 */
	private void clearPings()
	{
		TaskHits.getInstance().clearPings();
	}

	
	public void logLogoff()
	{
		if (!enabled)
			return;
		
		ConsoleLogger.log("StatPingManager Logging logoff");
		// 0 GUI, 1 Ajax, 2 remote console
		int nLoginType = 0;

		if (AjaxSwingManager.isAjaxSwingRunning())
		{
			nLoginType = 1;
		}
		else if (Env.isRemoteConsole())
		{
			nLoginType = 2;
		}	

		// The login type is stored as slot 0, 1 or 2 under module 18706; the Ajax check comes
		// first, so an Ajax session is never counted as remote.
		TaskHits.getInstance().incrementMapItem(18706, nLoginType);
		
		// send the console pings to the server when we log off
		submitConsolePings();
		
	}
	
	public boolean isEnabled()
	{
		return enabled;
	}
	
	public void setEnabled(boolean enabled)
	{
		// Turning telemetry off throws away the hits gathered so far; turning it on keeps them.
		if (this.enabled && !enabled)
			clearPings();
		
		// The server is told only when the value really changes, and a failed update is just
		// logged while the local flag is still changed.
		if (this.enabled != enabled)
		{
			try
			{
				GUIManager.sendUserPingOptionUpdate(enabled);
			}
			catch (ConsoleException e)
			{
				ConsoleLogger.log(e);
			}
		}		
		
		this.enabled = enabled;
	}
	

	public void logLogin()
	{
		ConsoleLogger.log("StatPingManager Logging login");
		enabled = isTelemetryEnabled();
	}

	private boolean isTelemetryEnabled()
	{
		try 
		{
			SemConfigRoot root = DataobjectManager.getInstance().getSemConfigRoot();
			TelemetryMetadata metadata = root.getOptTelemetryMetadata();
			if (metadata == null)
				return false;
				
			TelemetryDataConfigSettings configSettings = metadata.getOptTelemetryDataConfigSettings();		
			if(configSettings == null)
				return false;
			
			// An explicit opt-in value wins over the default; a missing metadata or settings
			// block, or any exception, means disabled.
			if (configSettings.getOptInValue() != null)
				return configSettings.getOptInValue();
			return configSettings.getDefOptInValue();
			
		} 
		catch (Exception e) 
		{
			ConsoleLogger.log(e);
		}
		
		return false;
	}
	
}
