/*
 * Wraps the quarantine DHCP server contact list under DHCP or integrated enforcement, in the same
 * way DhcpNormalServerContactArrayObject wraps the normal list. A factory builds an empty list,
 * attaches it to the given parent and wraps it. Reading turns each stored contact into a
 * DhcpServerContactObject, and writing clears the list and then adds the contacts carried by the
 * supplied wrappers, so the same schema objects are shared between the wrappers and this list.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.schema.DhcpEnforcement;
import com.ralrora.scm.common.configobject.schema.DhcpServerContact;
import com.ralrora.scm.common.configobject.schema.IntegratedEnforcement;
import com.ralrora.scm.common.configobject.schema.QuarantineDhcpServerContactArray;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

/**
 * @exclude
 */
public class DhcpQuarantineServerContactArrayObject {

    public DhcpQuarantineServerContactArrayObject(QuarantineDhcpServerContactArray
                                                 quarantineDhcpServerContactArray) {
        this.quarantineDhcpServerContactArray = quarantineDhcpServerContactArray;
    }
                                                                                                                                    
    public static DhcpQuarantineServerContactArrayObject newInstance(DhcpEnforcement dhcp) {
        QuarantineDhcpServerContactArray quarantineDhcpServerContactArray = new QuarantineDhcpServerContactArray();
        // The parent holds the new list from this point, so later changes through the returned
        // wrapper reach the parent's configuration.
        dhcp.setOptQuarantineDhcpServerContactArray(quarantineDhcpServerContactArray);
        return new DhcpQuarantineServerContactArrayObject(quarantineDhcpServerContactArray);
    }                                                                                                                           
    public static DhcpQuarantineServerContactArrayObject newInstance(IntegratedEnforcement integrated) {
        QuarantineDhcpServerContactArray quarantineDhcpServerContactArray = new QuarantineDhcpServerContactArray();
        integrated.setOptQuarantineDhcpServerContactArray(quarantineDhcpServerContactArray);
        return new DhcpQuarantineServerContactArrayObject(quarantineDhcpServerContactArray);
    }

    public Vector<DhcpServerContactObject> getDhcpServerContactObject() {

        Vector<DhcpServerContactObject> dhcpServerContactObjectList = null;
        Vector<DhcpServerContact> dhcpServerContactList = quarantineDhcpServerContactArray.getDhcpServerContact();
        // An empty list is reported as null, not as an empty vector, so callers must handle null.
        if(dhcpServerContactList == null || dhcpServerContactList.size() == 0) {
            return null;
        }
        dhcpServerContactObjectList = new Vector<DhcpServerContactObject>();
        for(int i = 0; i<  dhcpServerContactList.size(); i++) {
            // The wrappers are rebuilt on every call, yet each one refers to the stored contact
            // itself, so editing a wrapper edits the quarantine list.
            dhcpServerContactObjectList.addElement(new DhcpServerContactObject(dhcpServerContactList.elementAt(i)));
        }
        
        return dhcpServerContactObjectList;
    }                                                                                                                      

    public void  setAllServerContact(Collection<DhcpServerContactObject>  dhcpServerContact) {      
        Vector<DhcpServerContact> oldDhcpServerContactList = quarantineDhcpServerContactArray.getDhcpServerContact();  
        int i = oldDhcpServerContactList.size();
        // Walking backwards from the last index keeps the remaining indices valid if each removal
        // shortens this same vector. The list must be non-null here, unlike in the getter.
        while(--i >= 0){
            quarantineDhcpServerContactArray.removeDhcpServerContact(oldDhcpServerContactList.get(i));
        }
        // New contacts follow the collection's iteration order. Passing null throws at this point,
        // once the old contacts are already gone.
        Iterator<DhcpServerContactObject> itr = dhcpServerContact.iterator(); 
        while(itr.hasNext()) {
            Object item = itr.next().getDhcpServerContact();       
            quarantineDhcpServerContactArray.addDhcpServerContact((DhcpServerContact)item);
        }
    }


    private QuarantineDhcpServerContactArray quarantineDhcpServerContactArray;
}
