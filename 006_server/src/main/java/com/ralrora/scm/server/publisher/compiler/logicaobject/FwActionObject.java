package com.ralrora.scm.server.publisher.compiler.logicaobject;

import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.agent.ActionGroup;
import com.ralrora.scm.common.configobject.agent.ActionGroupZone;
import com.ralrora.scm.common.configobject.agent.GlobalGroups;
import com.ralrora.scm.common.configobject.schema.Action;
import com.ralrora.scm.common.configobject.schema.LogProcess;
import com.ralrora.scm.common.configobject.schema.PacketProcess;
import com.ralrora.scm.util.GUID;

/**
 * Compile an action for a firewall rule's <code>action</code>field.
 * Once the objects are compiled, they will be recoded in the <code>
 * GlobalGroups<code> object for later consumption.
 *
 * @see GlobalGroups
 */
public class FwActionObject {
    private GlobalGroups _outGlobalGroups;
    private GUID _domainId;
    private Action _action;

    /**
     * Creates a compile instance.
     *
     * @param action Action to work on
     * @param globalGroups object where compiled action och child elements
     *     will be reported to
     * @param domainId GUID current domain ID whose configuration is being compiled
     *
     * @see Action, GlobalGroups, GUID
     */
    public FwActionObject(Action action, GlobalGroups globalGroups, GUID domainId) {
        _outGlobalGroups = globalGroups;
        _domainId = domainId;
        _action = action;
    }
    
    
    /**
     * Builds one action group holding a single action and adds it to the shared zone. The group is
     * named from id, e.g. "Action_Group_@42", and callers refer to the action by that name.
     */
    public String compile(String id)  {
       ActionGroup outActionGroup = new ActionGroup();

       outActionGroup.setName("Action_Group_@" + id);

       com.ralrora.scm.common.configobject.agent.Action outAction = new com.ralrora.scm.common.configobject.agent.Action();

       PacketProcess packetProcess = _action.getOptPacketProcess();
       if (packetProcess != null) {
            // Only an explicit FALSE disables a section; a missing enable flag counts as enabled.
            if (! Boolean.FALSE.equals(packetProcess.getOptEnable())) {
               try {
                  outAction.setOptPacketProcessValue(packetProcess.getPacketProcessValue());
               }
               catch (ValidationException e) {
                  // On a validation failure the action cannot be compiled completely, so the
                  // error is passed on to the caller.
                  throw new IllegalStateException("Invalid packet process value for " + id, e);
               }
            }

       }
       LogProcess logProcess = _action.getOptLogProcess();
       if (logProcess != null) {
            // Alert, log event and raw traffic settings are copied together under the same enable
            // rule.
            if (! Boolean.FALSE.equals(logProcess.getOptEnable())) {
               outAction.setOptAlert(logProcess.getOptAlert());
               outAction.setOptLogEvent(logProcess.getOptLogEvent());
               outAction.setOptLogRawTraffic(logProcess.getOptLogRawTraffic());

            }
       }

       outActionGroup.addAction(outAction);
       getActionGroupZone().addActionGroup(outActionGroup);



        return outActionGroup.getName();
    }
    
    private ActionGroupZone getActionGroupZone() {
      // The zone is created on first use and stored back, so every later action group lands in the
      // same zone.
      ActionGroupZone out = _outGlobalGroups.getActionGroupZone();
      if (out == null)  {
         out = new ActionGroupZone();
          _outGlobalGroups.setActionGroupZone(out);
      }
      return out;
   }


}
