/*
 * Turns the Mac exception list of an IDS policy into an agent IPS setting group, named from the
 * policy id and titled with the policy name. Each exception event becomes a signature carrying its
 * event id and the action from the inherited getAgentAction. The group is added to the setting
 * group zone of the shared GlobalGroups output, and the zone is created on first use, so repeated
 * compiles pile up groups there. The group name is returned so callers can refer to it.
 */
package com.ralrora.scm.server.publisher.compiler.logicaobject;

import com.ralrora.scm.common.configobject.agent.GlobalGroups;
import com.ralrora.scm.common.configobject.agent.SymcIPSDescriptiveName;
import com.ralrora.scm.common.configobject.agent.SymcIPSExceptionList;
import com.ralrora.scm.common.configobject.agent.SymcIPSSettingGroup;
import com.ralrora.scm.common.configobject.agent.SymcIPSSettingGroupZone;
import com.ralrora.scm.common.configobject.agent.SymcIPSSignature;
import com.ralrora.scm.common.configobject.schema.ExceptionEvent;
import com.ralrora.scm.common.configobject.schema.IdsPolicy;
import com.ralrora.scm.common.configobject.schema.MacExceptionList;
import com.ralrora.scm.common.configobject.schema.SemLocationConfig;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.util.GUID;

import java.util.Iterator;
import java.util.List;

public class MacIPSPolicyCompiler extends IdsPolicyObject
{

    /**
     * The same GlobalGroups passed to the superclass; compile changes it in place.
     */
    private GlobalGroups _outGlobalGroups;

    public MacIPSPolicyCompiler(GUID domainId,
            GlobalGroups outGlobalGroups, String locationName,
            SemLocationConfig locationConfig,
            FwFirewallPolicyObject fwPolicyObj, FwFirewallPolicyObjectMac fwPolicyObjMac, boolean isQuarantine)
    {
        super(domainId, outGlobalGroups, locationName, locationConfig,
                fwPolicyObj, fwPolicyObjMac, isQuarantine);
        _outGlobalGroups = outGlobalGroups;
    }

    /**
     * The group name is "Mac_Symc_IPS_" plus the policy id; for example, id X gives
     * "Mac_Symc_IPS_X".
     */
    @Override
    public String compile(IdsPolicy idsPolicy)
            throws ServerException
    {
    	
    	SymcIPSSettingGroup macOutIDSGroup = new SymcIPSSettingGroup();
    	macOutIDSGroup.setName("Mac_Symc_IPS_"+idsPolicy.getId());
        SymcIPSDescriptiveName outDescriptiveName = new SymcIPSDescriptiveName();
    	outDescriptiveName.setContent(idsPolicy.getName());
    	macOutIDSGroup.setSymcIPSDescriptiveName(outDescriptiveName);
    	
        SymcIPSExceptionList outExceptionList = new SymcIPSExceptionList();
        // Attached even when the policy has no Mac exception list, so the group always carries a
        // possibly empty list.
        macOutIDSGroup.setSymcIPSExceptionList(outExceptionList);
        MacExceptionList exceptionList = idsPolicy.getOptMacExceptionList();
        if ( exceptionList != null )
        {
	        List allevents = exceptionList.getExceptionEvent();
	    	Iterator it = allevents.iterator();
	    	while( it.hasNext())
	    	{
	    	    // Each element of the list is cast to ExceptionEvent.
	    	    ExceptionEvent event = (ExceptionEvent) it.next();
	    	    SymcIPSSignature outSignature = new SymcIPSSignature();
	    	    outSignature.setID(event.getEventId());
	    	    outSignature.setAction(this.getAgentAction(event));
	    	    outExceptionList.addSymcIPSSignature(outSignature);
	    	}
        }
        // Created only when absent, so every compile on the same GlobalGroups adds its group to
        // one shared zone.
        SymcIPSSettingGroupZone outIDSZone = _outGlobalGroups.getOptSymcIPSSettingGroupZone();
        if(outIDSZone == null)
        {
        	outIDSZone = new SymcIPSSettingGroupZone();
        	_outGlobalGroups.setOptSymcIPSSettingGroupZone(outIDSZone);
        }
        outIDSZone.addSymcIPSSettingGroup(macOutIDSGroup);
        return macOutIDSGroup.getName();
    }

}
