/*
 * Wraps the normal DHCP server contact list held under DHCP or integrated enforcement so the
 * console can read and replace it. The factories create an empty list and attach it to the parent
 * before wrapping it. The getter exposes each contact through a DhcpServerContactObject, and
 * setAllServerContact empties the list and refills it from such wrappers, so the schema contacts
 * pass through unchanged in both directions.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.schema.DhcpEnforcement;
import com.ralrora.scm.common.configobject.schema.DhcpServerContact;
import com.ralrora.scm.common.configobject.schema.IntegratedEnforcement;
import com.ralrora.scm.common.configobject.schema.NormalDhcpServerContactArray;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

/**
 * @exclude
 */
public class DhcpNormalServerContactArrayObject {

    public DhcpNormalServerContactArrayObject(NormalDhcpServerContactArray
                                                 normalDhcpServerContactArray) {
        this.normalDhcpServerContactArray = normalDhcpServerContactArray;
    }
                                                                                                                                    
    public static DhcpNormalServerContactArrayObject newInstance(DhcpEnforcement dhcp) {
        NormalDhcpServerContactArray normalDhcpServerContactArray = new NormalDhcpServerContactArray();
        // Attaching the new array before returning means edits made through the returned wrapper
        // land in that parent's configuration.
        dhcp.setOptNormalDhcpServerContactArray(normalDhcpServerContactArray);
        return new DhcpNormalServerContactArrayObject(normalDhcpServerContactArray);
    }                                                                                                                           
    public static DhcpNormalServerContactArrayObject newInstance(IntegratedEnforcement integrated) {
        NormalDhcpServerContactArray normalDhcpServerContactArray = new NormalDhcpServerContactArray();
        integrated.setOptNormalDhcpServerContactArray(normalDhcpServerContactArray);
        return new DhcpNormalServerContactArrayObject(normalDhcpServerContactArray);
    }

    public Vector<DhcpServerContactObject> getDhcpServerContactObject() {

        Vector<DhcpServerContactObject> dhcpServerContactObjectList = null;
        Vector<DhcpServerContact> dhcpServerContactList = normalDhcpServerContactArray.getDhcpServerContact();
        // Callers get null, never an empty vector, when there are no contacts, so they must test
        // for null.
        if(dhcpServerContactList == null || dhcpServerContactList.size() == 0) {
            return null;
        }
        dhcpServerContactObjectList = new Vector<DhcpServerContactObject>();
        for(int i = 0; i<  dhcpServerContactList.size(); i++) {
            // Each call builds fresh wrappers, but they share the schema contacts, so setters on
            // them change this array's entries.
            dhcpServerContactObjectList.addElement(new DhcpServerContactObject(dhcpServerContactList.elementAt(i)));
        }
        
        return dhcpServerContactObjectList;
    }                                                                                                                      

    public void  setAllServerContact(Collection<DhcpServerContactObject>  dhcpServerContact) {      
        Vector<DhcpServerContact> oldDhcpServerContactList = normalDhcpServerContactArray.getDhcpServerContact();
        int i = oldDhcpServerContactList.size();
        // Removing from the last index down keeps the indices still to visit valid if removal
        // shrinks this same vector. Unlike the getter, this step expects a non-null list.
        while(--i >= 0){
            normalDhcpServerContactArray.removeDhcpServerContact(oldDhcpServerContactList.get(i));
        }
        // Contacts are added in the collection's iteration order. A null collection throws here,
        // after the old contacts have already been removed.
        Iterator<DhcpServerContactObject> itr = dhcpServerContact.iterator(); 
        while(itr.hasNext()) {
            Object item = itr.next().getDhcpServerContact();
            normalDhcpServerContactArray.addDhcpServerContact((DhcpServerContact)item);
        }
    }


    private NormalDhcpServerContactArray normalDhcpServerContactArray;
}
