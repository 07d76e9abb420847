/*
 * Wraps a SemDomainState record, either fetched by id through DataobjectManager or newly created
 * and tied to a domain. Lookup failures are logged and turned into a null state, which the wrapper
 * still holds; isValid tells callers whether a state was found, and the id getters return empty
 * strings in that case.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SemDomainState;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.util.GUIDGenerator;
import com.ralrora.scm.util.LoggerUtilities;

public class DomainStateObject
{
    /**
     * Package-private, and null after a failed lookup.
     */
    SemDomainState domainState = null;
    
    public DomainStateObject(SemDomainState domainState)
    {
        this.domainState = domainState;
    }
    
    public static DomainStateObject retrieveDomainStateObject(String id)
    {
        // Always returns a wrapper, even when the lookup failed, and dumps it to standard output
        // on every call.
        DomainStateObject state = new DomainStateObject(retrieveDomainState(id));
        print(state);
        return state;
    }
    
    public static SemDomainState retrieveDomainState(String id)
    {
        SemDomainState state = null;
        
        try
        {
            // Any exception is caught, printed with the id and logged, leaving the result null.
            state = DataobjectManager.getInstance().getSemDomainState(id);
        }
        catch (Exception ex)
        {
            System.out.println("DomainStateObject>> retrieveDomainState: Error-> Failed to get domain state. id=" + id);
            LoggerUtilities.logException(ex);
        }

        return state;
    }
    
    public static SemDomainState createDomainState(SemDomain domain)
    {
        if (domain == null)
        {
            return null;
        }
        // A new state gets a freshly generated GUID as its id and the domain's id as its owner; a
        // null domain yields null instead.
        SemDomainState state = new SemDomainState();
        GUIDGenerator guidGenerator = new GUIDGenerator();
        state.setId(guidGenerator.getGUIDString());
        state.setOwnerId(domain.getId());
        return state;
    }
    
    public boolean isValid()
    {
        return domainState != null;
    }
    
    public SemDomainState getSemDomainState()
    {
        return domainState;
    }
    
    public String getId()
    {
        return (domainState != null) ? domainState.getId() : "";
    }

    public String getOwnerId()
    {
        return (domainState != null) ? domainState.getOwnerId() : "";
    }

    public void print()
    {
        print(this);
    }
    
    public static void print(DomainStateObject state)
    {
        if (state == null)
        {
            System.out.println("==== DomainStateObject is null!");
            return;            
        }
        System.out.println("================================================");
        System.out.println("==== Domain State Properties: Begin");
        System.out.println("valid=" + state.isValid());
        System.out.println("id=" + state.getId());
        System.out.println("owner id=" + state.getOwnerId());
        System.out.println("==== Domain State Properties: End");
        System.out.println("================================================");
    }

}
