/*
 * Compiles one schema Action into an agent ActionGroup that holds a single agent Action. The group
 * is then added to the ActionGroupZone of the shared GlobalGroups, and its name is returned so the
 * caller can refer to it. The packet process and log settings are copied only when they are not
 * explicitly disabled. A missing packet process becomes PASS.
 */
package com.ralrora.scm.server.publisher.compiler.logicaobject;

import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.agent.ActionGroup;
import com.ralrora.scm.common.configobject.agent.ActionGroupZone;
import com.ralrora.scm.common.configobject.agent.GlobalGroups;
import com.ralrora.scm.common.configobject.schema.Action;
import com.ralrora.scm.common.configobject.schema.LogProcess;
import com.ralrora.scm.common.configobject.schema.PacketProcess;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.GUID;

/**
 * The compiler utility for <tt>Action</tt> 

 */
public class FwActionObject 
{	
	private GlobalGroups _outGlobalGroups;
	private Action _action;
	
	public FwActionObject(Action action, GlobalGroups outGlobalGroups, GUID domainId)
	{
		_outGlobalGroups = outGlobalGroups;
		_action = action;
	}
	
	public String compile(String id)
	{
		ActionGroup outActionGroup = new ActionGroup();
		// The id alone makes the name unique, so id "42" gives "Action_Group_@42".
		outActionGroup.setName("Action_Group_@" + id);

		com.ralrora.scm.common.configobject.agent.Action outAction = new com.ralrora.scm.common.configobject.agent.Action();
		
		PacketProcess packetProcess = _action.getOptPacketProcess();
		if(packetProcess != null)
		{
			// Only an explicit FALSE disables the packet process, so a null enable flag counts as
			// enabled. When it is disabled, no packet process value is set at all.
			if(!Boolean.FALSE.equals(packetProcess.getOptEnable()))
			{
				try
				{
					outAction.setOptPacketProcessValue(packetProcess.getPacketProcessValue());
				}
				catch(ValidationException ex)
				{
					// On a validation failure the action cannot be compiled completely, so the
					// error is passed on to the caller.
					throw new IllegalStateException("Invalid packet process value for " + id, ex);
				}
			}
		}
		else
		{
			// With no packet process configured, the action defaults to PASS.
			packetProcess = new PacketProcess();
			packetProcess.setPacketProcess(PacketProcess.PASS);
			
			try
			{
				outAction.setOptPacketProcessValue(packetProcess.getPacketProcessValue());
			}
			catch(ValidationException ex)
			{
				// A failure on this built-in default is only logged, and the action is then
				// compiled without a packet process value.
				ServerLogger.log(ex);
			}
		}

        LogProcess logProcess = _action.getOptLogProcess();	
		// Logging uses the same rule: the settings are copied unless the enable flag is explicitly
		// FALSE.
		if(logProcess != null && !(Boolean.FALSE.equals(logProcess.getOptEnable())))
		{            
            outAction.setOptAlert     (logProcess.getOptAlert());            
            outAction.setOptLogEvent  (logProcess.getOptLogEvent());            
            outAction.setOptLogRawTraffic(logProcess.getOptLogRawTraffic());            
		}

		outActionGroup.addAction(outAction);
			
		ActionGroupZone outActionZone = getActionGroupZone();
		outActionZone.addActionGroup(outActionGroup);       

        return  outActionGroup.getName();
	}

		/**
		 * The zone is created on first use and stored back, so every compile against the same
		 * GlobalGroups adds to one zone.
		 */
		private ActionGroupZone getActionGroupZone()
		{
			ActionGroupZone outActionGrpZone = _outGlobalGroups.getActionGroupZone();
			if(outActionGrpZone == null)
			{
				outActionGrpZone = new ActionGroupZone();
				_outGlobalGroups.setActionGroupZone(outActionGrpZone);
			}
	
			return outActionGrpZone;
		}
}
