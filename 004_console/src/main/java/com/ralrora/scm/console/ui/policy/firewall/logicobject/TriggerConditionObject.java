/*
 * Wraps a TriggerCondition and gives typed access to its optional application, host, service,
 * time, screen-saver and network-interface triggers, with each trigger getter and setter
 * delegating to the wrapped condition. It also caches lists of display objects that
 * FirewallPolicyHandler builds from those triggers. Each list getter builds its list on the first
 * call and then keeps it, and each list setter replaces the cache. Replacing a trigger does not
 * reset its cached list, so a list read afterwards still reflects the old trigger unless the
 * matching list setter was called first; passing null forces a rebuild.
 */
package com.ralrora.scm.console.ui.policy.firewall.logicobject;

import com.ralrora.scm.common.configobject.schema.FwApplicationTrigger;
import com.ralrora.scm.common.configobject.schema.FwHostTrigger;
import com.ralrora.scm.common.configobject.schema.FwNetworkInterfaceTrigger;
import com.ralrora.scm.common.configobject.schema.FwScreenSaverTrigger;
import com.ralrora.scm.common.configobject.schema.FwServiceTrigger;
import com.ralrora.scm.common.configobject.schema.FwTimeTrigger;
import com.ralrora.scm.common.configobject.schema.TriggerCondition;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.ui.policy.firewall.Handler.FirewallPolicyHandler;
import com.ralrora.scm.console.util.ConsoleException;

import java.util.ArrayList;

import javax.swing.JOptionPane;

public class TriggerConditionObject
{
	// Fields
	private TriggerCondition									triggerCondition;
	/**
	 * These lists are caches that stay null until first read. Null also tells the next getter call
	 * to rebuild the list.
	 */
	private ArrayList<HostContainerObject>					hostContainerObjects;
	private ArrayList<ProtocolContainerObject>				protocolContainerObjects;
	private ArrayList<ApplicationObject>						applicationObjects;
	private ArrayList<HostObject>								hostObjects;
	private ArrayList<ScheduleObject>							scheduleObjects;
	private ArrayList<NetworkInterfaceGroupObject>			interfaceObjects;
	
	// Construction
	// -----------------------------------------------------------------------------------------------------------------
	
	public TriggerConditionObject ()
	{
		// Starts from an empty TriggerCondition with no triggers set.
		initialize();
	}
	
	private void initialize()
	{
		triggerCondition = new TriggerCondition();
	}
	
	public TriggerConditionObject (TriggerCondition triggerCondition)
	{
		// Keeps the given condition itself, so the trigger setters modify it in place.
		this.triggerCondition = triggerCondition;
	}
	
	// Getter and Setter
	// -----------------------------------------------------------------------------------------------------------------
	
	public TriggerCondition getTriggerCondition()
	{
		return triggerCondition;
	}
	
	public FwApplicationTrigger getApplicationTrigger()
	{
		// Returns null when the condition has no application trigger.
		return getTriggerCondition().getOptFwApplicationTrigger();
	}
	
	public void setApplicationTrigger(FwApplicationTrigger appTrigger)
	{
		getTriggerCondition().setOptFwApplicationTrigger(appTrigger);
	}
	
	public FwHostTrigger getHostTrigger()
	{
		return getTriggerCondition().getOptFwHostTrigger();
	}
	
	public void setHostTrigger(FwHostTrigger hostTrigger)
	{
		getTriggerCondition().setOptFwHostTrigger(hostTrigger);
	}
	
	public FwServiceTrigger getServiceTrigger()
	{
		return getTriggerCondition().getOptFwServiceTrigger();
	}
	
	public void setServiceTrigger(FwServiceTrigger serviceTrigger)
	{
		getTriggerCondition().setOptFwServiceTrigger(serviceTrigger);
	}
	
	public FwTimeTrigger getTimeTrigger()
	{
		return getTriggerCondition().getOptFwTimeTrigger();
	}
	
	public void setTimeTrigger(FwTimeTrigger timeTrigger)
	{
		getTriggerCondition().setOptFwTimeTrigger(timeTrigger);
	}
	
	public FwScreenSaverTrigger getScreenSaverTrigger()	
	{
		return getTriggerCondition().getOptFwScreenSaverTrigger();
	}
	
	public void setScreenSaverTrigger(FwScreenSaverTrigger screenSaverTrigger)	
	{
		getTriggerCondition().setOptFwScreenSaverTrigger(screenSaverTrigger);
	}
	
	public FwNetworkInterfaceTrigger getInterfaceTrigger()
	{
		return getTriggerCondition().getOptFwNetworkInterfaceTrigger();
	}
	
	public void setInterfaceTrigger(FwNetworkInterfaceTrigger interfaceTrigger)
	{
		getTriggerCondition().setOptFwNetworkInterfaceTrigger(interfaceTrigger);
	}
	
	
	
	
	// -----------------------------------------------------------------------------------------------------------------

	/**
	 * @return Returns the applications.
	 */
	public ArrayList<ApplicationObject> getApplicationObjects()
	{
		// Built on the first call only; later calls return the same list, so a caller's edits to
		// it persist here.
		if(applicationObjects == null)
			applicationObjects = FirewallPolicyHandler.getApplicaitonObjects(this.getApplicationTrigger());
		
		return applicationObjects;
	}

	/**
	 * @param applications The applications to set.
	 */
	public void setApplicationObjects(ArrayList<ApplicationObject> applications)
	{
		this.applicationObjects = applications;
	}

	/**
	 * @return Returns the hostContainerObjects.
	 */
	public ArrayList<HostContainerObject> getHostContainerObjects()
	{
		// hostContainerObjects and hostObjects both come from the host trigger but are cached
		// separately, so setting one does not refresh the other.
		if(this.hostContainerObjects == null)
			hostContainerObjects = FirewallPolicyHandler.getHostContainerObjects(this.getHostTrigger());

		return hostContainerObjects;
	}

	/**
	 * @param firewallHostContainerObjects The hostContainerObjects to set.
	 */
	public void setHostContainerObjects(ArrayList<HostContainerObject> firewallHostContainerObjects)
	{
		this.hostContainerObjects = firewallHostContainerObjects;
	}

	/**
	 * @return Returns the hostObjects.
	 */
	public ArrayList<HostObject> getHostObjects()
	{
		if(hostObjects == null)
			hostObjects = FirewallPolicyHandler.getHostObjects(this.getHostTrigger());

		return hostObjects;
	}

	/**
	 * @param hostObjects The hostObjects to set.
	 */
	public void setHostObjects(ArrayList<HostObject> hostObjects)
	{
		this.hostObjects = hostObjects;
	}

	/**
	 * @return Returns the protocolContainerObjects.
	 */
	public ArrayList<ProtocolContainerObject> getProtocolContainerObjects()
	{
		if(protocolContainerObjects == null)
		{
			try
			{
				// Any exception shows an error dialog and returns the main frame to the login
				// panel. The field stays null, so this call returns null and the next call tries
				// again.
				protocolContainerObjects = FirewallPolicyHandler.getProtocolContainerObjects(this.getServiceTrigger());
			}
			catch(Exception ex)
			{
				JOptionPane.showMessageDialog(
						Manager.getFrame(),
						ex.getMessage(),
						MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.logicobject.firewalllogicobject", "TriggerConditionObject.title.Error"),
						JOptionPane.ERROR_MESSAGE);

				//If exception occurs, logout
				Manager.getFrame().showLoginPanel();
			}
		}
		
		return protocolContainerObjects;
	}

	/**
	 * @param protocolContainerObjects The protocolContainerObjects to set.
	 */
	public void setProtocolContainerObjects(ArrayList<ProtocolContainerObject> protocolContainerObjects)
	{
		this.protocolContainerObjects = protocolContainerObjects;
	}

	/**
	 * @return Returns the scheduleObjects.
	 */
	public ArrayList<ScheduleObject> getScheduleObjects()
	{
		// The schedules are built from the time trigger and cached like the other lists.
		if(scheduleObjects == null)
			scheduleObjects = FirewallPolicyHandler.getScheduleObjects(this.getTimeTrigger());

		return scheduleObjects;
	}

	/**
	 * @param scheduleObjects The scheduleObjects to set.
	 */
	public void setScheduleObjects(ArrayList<ScheduleObject> scheduleObjects)
	{
		this.scheduleObjects = scheduleObjects;
	}

	/**
	 * @return Returns the interfaces.
	 */
	public ArrayList<NetworkInterfaceGroupObject> getInterfaces()
	{
		if(interfaceObjects == null)
		{
			try
			{
				// Only ConsoleException is caught, with the same dialog and return to the login
				// panel; other exceptions reach the caller.
				interfaceObjects = FirewallPolicyHandler.getInterfaceObjects(this.getInterfaceTrigger());
			}
			catch(ConsoleException ex)
			{
				JOptionPane.showMessageDialog(
						Manager.getFrame(),
						ex.getMessage(),
						MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.logicobject.firewalllogicobject", "TriggerConditionObject.title.Error"),
						JOptionPane.ERROR_MESSAGE);

				//If exception occurs, logout
				Manager.getFrame().showLoginPanel();
			}
		}

		return interfaceObjects;
	}

	/**
	 * @param interfaces The interfaces to set.
	 */
	public void setInterfaces(ArrayList<NetworkInterfaceGroupObject> interfaces)
	{
		// Passing null drops the cache, so the next getInterfaces call rebuilds it from the
		// interface trigger.
		this.interfaceObjects = interfaces;
	}

}
