/*
 * Popup menu of check boxes for choosing which network interface groups a firewall rule applies
 * to, plus a More adapters entry that opens a NetworkAdapterPanel. The menu is built once in the
 * constructor from the groups that NetworkInterfaceHandler reports, and show checks the items
 * whose group ids the selected rule holds. Toggling an item edits two things on the rule together:
 * the ObjReference entries of its FwNetworkInterfaceTrigger and its NetworkInterfaceGroupObject
 * list. After each change that list is written back to the selected table cell and the row height
 * is recomputed. Every edit targets the table's selected row, so setRulesTable must be called
 * first.
 */
package com.ralrora.scm.console.ui.policy.firewall.popup;

import com.ralrora.scm.common.configobject.schema.FwInterfaceContainer;
import com.ralrora.scm.common.configobject.schema.FwNetworkInterface;
import com.ralrora.scm.common.configobject.schema.FwNetworkInterfaceGroup;
import com.ralrora.scm.common.configobject.schema.FwNetworkInterfaceTrigger;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ui.policy.firewall.FirewallRulePanel;
import com.ralrora.scm.console.ui.policy.firewall.FirewallRulesTableModel;
import com.ralrora.scm.console.ui.policy.firewall.NetworkInterfaceHandler;
import com.ralrora.scm.console.ui.policy.firewall.dialog.NetworkAdapterPanel;
import com.ralrora.scm.console.ui.policy.firewall.logicobject.FirewallRuleObject;
import com.ralrora.scm.console.ui.policy.firewall.logicobject.NetworkInterfaceGroupObject;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JPopupMenu;

public class InterfacePopup extends JPopupMenu {
    private static final long serialVersionUID = -8555530731194663522L;

    /**
     * These names decide which groups get their own menu item, and ALL_ADAPTER is also the key
     * used to find the All Adapters group.
     */
    public static final String ALL_ADAPTER = "All Adapters";

    public static final String DIAL_UP = "Dial-up";

    public static final String ETHERNET = "Ethernet";

    public static final String ANY_VPN = "Any VPN";

    public static final String WIRELESS = "Wireless";

    private Action moreAdaptersAction;
  
    /**
     * Menu items keyed by interface group id. show uses them to check the rule's groups, and the
     * fallback logic uses them to find the All Adapters item.
     */
    private Hashtable<String, JCheckBoxMenuItem> interfaceMenuItems = new Hashtable<String, JCheckBoxMenuItem>();

    /**
     * Every group from the handler, keyed by group name, including groups that got no menu item.
     * This lets All Adapters be found even when it has no item.
     */
    private HashMap<String, NetworkInterfaceGroupObject> allIinterfaceGroups = new HashMap<String, NetworkInterfaceGroupObject>();
    
    private FirewallRulePanel.JRuleTable rulesTable;

    JCheckBoxMenuItem allAdapter;

    JCheckBoxMenuItem wireless;

    JCheckBoxMenuItem dialup;

    JCheckBoxMenuItem ethernet;    
    
    /**
     * Group names eligible for a direct menu item. The constructor fills this list before init
     * runs; otherwise no group would qualify.
     */
    private ArrayList<String> menuAdapterList = new ArrayList<String>();
    
    /**
     * Maps an item's visible text, which is the display name or else the name, back to the group
     * name, because the action handler only has the item text to go on.
     */
    private HashMap<String, String> keymap = new HashMap<String, String>();

    public InterfacePopup() {
        
        menuAdapterList.add(ALL_ADAPTER);
        menuAdapterList.add(DIAL_UP);
        menuAdapterList.add(ETHERNET);    
        menuAdapterList.add(ANY_VPN);
        menuAdapterList.add(WIRELESS);
        
        init();
    }

    private void init() {
        
        createMenuItemsForInterfaces();
    }

    private void createMenuItemsForInterfaces() {
        
        JCheckBoxMenuItem newItem;
        ArrayList<NetworkInterfaceGroupObject> existingInterfaceGroups = NetworkInterfaceHandler.getInstance().getInterfaceGroups();
        int count = existingInterfaceGroups.size();
        
        for(int i = 0; i < count; i++) {
            NetworkInterfaceGroupObject groupObject = existingInterfaceGroups.get(i);
            FwNetworkInterfaceGroup group = groupObject.getFwInterfaceGroup();
            String interfaceName = group.getName();
            Long objAttr = group.getOptObjAttributes();
            
            // A group gets its own item only when its object attribute is exactly 1 and its name
            // is one of the five predefined names. For example, a group named Ethernet with
            // attribute 1 is listed, while the same name with a null attribute is not.
            if(objAttr != null && objAttr.longValue() == 1) {
                if(menuAdapterList.contains(interfaceName)) {
                    String itemName;
                    if(group.getOptDisplayName() == null){
                        itemName = group.getName();
                    } else {
                        itemName = group.getOptDisplayName();
                    }
                    keymap.put(itemName, interfaceName);
                    newItem = new JCheckBoxMenuItem(itemName);
                    add(newItem);
                    interfaceMenuItems.put(group.getId(), newItem);
                    
                    //Display a separator after the menu item 'ALL ADAPTER'
                    if (ALL_ADAPTER.equalsIgnoreCase(interfaceName))
                        this.addSeparator();
                }
            }
            // This runs for each group, whether listed or not, so later lookups by name cover all
            // of them.
            allIinterfaceGroups.put(interfaceName, groupObject);
        }
        // The More adapters entry always comes last, after a separator, whichever groups were
        // listed.
        this.addSeparator();
        this.add(getMoreAdapters());
    }

    public void show(MouseEvent e, int rowNumber) {
        
        // With no rule row, the menu opens as it is: check states are not synced and no listeners
        // are attached.
        if (rowNumber == -1) {
            super.show(e.getComponent(), e.getX(), e.getY());
            return;
        }

        // Every item is cleared first, then the rule's adapters are set to checked, so nothing
        // stays checked from an earlier show.
        for (JCheckBoxMenuItem menuItem : interfaceMenuItems.values()) {
            menuItem.setSelected(false);
        }
        List<NetworkInterfaceGroupObject> selectedInterfaceObjects = getNetworkInterfaceObjects();
        
        // Only rule groups that have a menu item can be checked. Groups chosen through More
        // adapters that have no item are skipped here.
        for(int i = 0; i < selectedInterfaceObjects.size(); i++) {
            NetworkInterfaceGroupObject groupObject = selectedInterfaceObjects.get(i);
            FwNetworkInterfaceGroup group = groupObject.getFwInterfaceGroup();
            String id = group.getId();
            if(interfaceMenuItems.containsKey(id)) {
                JCheckBoxMenuItem item = interfaceMenuItems.get(id);
                item.setSelected(true);
            }
            
        }

        Enumeration<JCheckBoxMenuItem> en = interfaceMenuItems.elements();
        JCheckBoxMenuItem item;

        while (en.hasMoreElements()) {
            item = en.nextElement();
            // Listeners are attached on the first show with a real row, and only to items that
            // have none, so repeated shows do not add duplicates that would apply one toggle
            // twice.
            if (item.getActionListeners().length == 0) {
                item.addActionListener(getActionListener());
            }
        }

        super.show(e.getComponent(), e.getX(), e.getY());
    }

  
    private FirewallRulesTableModel getTableModel() {
        
        return (FirewallRulesTableModel) rulesTable.getModel();
    }
    
    private FirewallRulePanel.JRuleTable getRulesTable() {
        return rulesTable;
    }

    private int getSelectedRowNumber() {
        
        return rulesTable.getSelectedRow();
    }

    private int getSelectedColumnNumber() {
        return rulesTable.getSelectedColumn();
    }

    private Action getMoreAdapters() {
    	
        if (moreAdaptersAction == null) {
        	moreAdaptersAction = new AbstractAction(MessageResources.getInstance().getString(
                        "com.ralrora.scm.console.ui.policy.firewall.firewall",
                        "InterfacePopup.action.MoreAdapters")) {
                private static final long serialVersionUID = -8617954638513079279L;

                @Override
                public void actionPerformed(ActionEvent e) {
                    // The rule at the selected row is passed to the dialog together with its
                    // current trigger. The dialog's result is then read through isCancelled and
                    // getInterfaceTrigger.
                    FirewallRuleObject ruleObject = getTableModel().getRuleObject(getSelectedRowNumber ());
                    NetworkAdapterPanel dialog = new NetworkAdapterPanel(ruleObject, getTableModel().getRuleObject(getSelectedRowNumber ()).getInterfaceTrigger());
                    
                    // On confirm, the rule's interfaces are written to the cell and the row is
                    // resized. The dialog's trigger then replaces the rule's trigger, and
                    // updateRowHeight writes the list again after that replacement.
                    if (!dialog.isCancelled()) {
                        int selectedRow = getSelectedRowNumber ();  
                        List<NetworkInterfaceGroupObject> newInterfaceObjects = ruleObject.getInterfaces(); 
                        rulesTable.setValueAt (newInterfaceObjects, selectedRow, getSelectedColumnNumber ());
                        getRulesTable().updateRowHeight(selectedRow, ruleObject);
                        getTableModel().getRuleObject(getSelectedRowNumber ()).setInterfaceTrigger(dialog.getInterfaceTrigger());
                        updateRowHeight();
                    }
                }
            };
        }

        return moreAdaptersAction;
    }

    /**
     * A new listener instance is made on each call, and show calls this once for each item that
     * has no listener.
     */
    private ActionListener getActionListener() {
        
        ActionListener actionListener = new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                
                updateSeletedInterfaces(e);
            }
        };

        return actionListener;
    }

    private void updateSeletedInterfaces(ActionEvent e) { 
    	// By the time the listener runs, the check box has already toggled, so isSelected gives
    	// the new state and keymap turns the item text back into a group name.
    	JCheckBoxMenuItem item = (JCheckBoxMenuItem) e.getSource();
    	String selectedItem = keymap.get(item.getText());
    	if(!item.isSelected()) {
    	    //Unchecking the last adapter falls back to 'All Adapters'
    	    if(getNetworkInterfaceObjects().size() == 1) {
    	        if(selectedItem.equalsIgnoreCase(ALL_ADAPTER)) {
    	            item.setSelected(true);
    	            return;
                }
    	        NetworkInterfaceGroupObject groupObject = allIinterfaceGroups.get(ALL_ADAPTER);
    		    JCheckBoxMenuItem newItem = interfaceMenuItems.get(groupObject.getFwInterfaceGroup().getId());
    		    if (newItem != null) {
    		        // doClick checks All Adapters and fires this same method for it, which removes
    		        // every other reference and adds All Adapters. The rest of the current call
    		        // then tries to remove the unchecked group, which is no longer referenced.
    		        newItem.doClick();
    		    } else {
    		        // When All Adapters has no menu item, its reference is added directly instead.
    		        updateReferenceToTrigger(groupObject);
    		    }
    	    }					
    	}    	
    	
    	NetworkInterfaceGroupObject groupObject = allIinterfaceGroups.get(selectedItem);
    	// A specific group and All Adapters exclude each other. For example, with Ethernet
    	// referenced, checking Wireless removes All Adapters if present and gives Ethernet plus
    	// Wireless; checking All Adapters afterwards leaves only All Adapters.
    	if(item.isSelected()) {
    	    if ( !selectedItem.equalsIgnoreCase(ALL_ADAPTER) ) {
                NetworkInterfaceGroupObject gObject = allIinterfaceGroups.get(ALL_ADAPTER);
                if(gObject != null) {  
	                deleteReferenceFromTrigger(gObject);
	            }	                
                
            } else {
                deleteAllFromTriggerExceptAllAdapter(); //Delete all items except All Adapters
            }
    	    updateReferenceToTrigger(groupObject);
    	} else {
    	    deleteReferenceFromTrigger(groupObject);
    	}
    	// This runs on every path except the early return, so the cell and the row height follow
    	// each edit.
    	updateRowHeight();
    }
    
    /**
     * Writes the selected rule's interface list back into the selected cell and has the JRuleTable
     * recompute that row's height.
     */
    private void updateRowHeight(){
        int selectedRow = getSelectedRowNumber ();
        FirewallRuleObject ruleObject = getTableModel().getRuleObject(selectedRow);
        List<NetworkInterfaceGroupObject> newInterfaceObjects = ruleObject.getInterfaces(); 
        rulesTable.setValueAt (newInterfaceObjects, selectedRow, getSelectedColumnNumber ());
        getRulesTable().updateRowHeight(selectedRow, ruleObject);
    }

    private void updateReferenceToTrigger(NetworkInterfaceGroupObject groupObject){
        
        int selectedRow = getSelectedRowNumber ();
        ArrayList<String> groupReferenceIDs = getNetworkInterfaceReferenceIDs();
        FirewallRuleObject ruleObject = getTableModel().getRuleObject(selectedRow);
        FwNetworkInterfaceTrigger interfaceTrigger = ruleObject.getInterfaceTrigger();
        
        // A rule without a trigger gets a new empty trigger and a new empty interfaces list, so
        // the additions below have somewhere to go.
        if(interfaceTrigger == null) {
            interfaceTrigger = new FwNetworkInterfaceTrigger();
            ruleObject.setInterfaceTrigger(interfaceTrigger);
            ruleObject.setInterfaces(new ArrayList<NetworkInterfaceGroupObject>());
        }
        
        FwNetworkInterfaceGroup group = groupObject.getFwInterfaceGroup();
        String groupId = group.getId();
        
        // The duplicate check uses ids from the rule's interfaces list, so a group already listed
        // gets no second reference. A new reference copies the group's id, object type name and
        // name.
        if(!groupReferenceIDs.contains(groupId)) {
            ObjReference ref = new ObjReference();
            ref.setTargetId(group.getId());
            ref.setTargetType(group.getObjectTypeName());
            ref.setName(group.getName());
            interfaceTrigger.addObjReference(ref);
            getNetworkInterfaceObjects().add(groupObject);
            groupReferenceIDs.remove(groupId);
        }
    }
    
    private void deleteReferenceFromTrigger(NetworkInterfaceGroupObject groupObject){
        System.out.println("Inside Delete");
        int selectedRow = getSelectedRowNumber ();
        FirewallRuleObject ruleObject = getTableModel().getRuleObject(selectedRow);
        FwNetworkInterfaceTrigger interfaceTrigger = ruleObject.getInterfaceTrigger();
        
        // A missing trigger is replaced with an empty one, so the loop below simply finds no
        // references.
        if(interfaceTrigger == null) {
            interfaceTrigger = new FwNetworkInterfaceTrigger();
            ruleObject.setInterfaceTrigger(interfaceTrigger);
        } 
        
        Vector<ObjReference> references = interfaceTrigger.getObjReference();
        FwNetworkInterfaceGroup group = groupObject.getFwInterfaceGroup();
        String groupId = group.getId();
        
        for(int i = 0; i < references.size(); i++) {
            ObjReference ref = references.get(i);
            if(ref.getTargetId().equals(groupId)) {
                System.out.println("delete Item"+groupId);
                interfaceTrigger.removeObjReference(ref);
                // Removal from the interfaces list uses the reference's index i. This relies on
                // the trigger's references and the rule's interfaces being kept in the same order.
                getNetworkInterfaceObjects().remove(i);
            }
        }
    }
    
    private void deleteAllFromTriggerExceptAllAdapter(){
        System.out.println("Inside Delete but not all adapters");
        int selectedRow = getSelectedRowNumber ();
        FirewallRuleObject ruleObject = getTableModel().getRuleObject(selectedRow);
        FwNetworkInterfaceTrigger interfaceTrigger = ruleObject.getInterfaceTrigger();
        
        if(interfaceTrigger == null) {
            interfaceTrigger = new FwNetworkInterfaceTrigger();
            ruleObject.setInterfaceTrigger(interfaceTrigger);
        } 
        
        NetworkInterfaceGroupObject groupObject = allIinterfaceGroups.get(ALL_ADAPTER);
        
        // If no All Adapters group is known, nothing is removed, although a missing trigger has
        // already been created above.
        if(groupObject == null) {
            return;
        }
        
        FwNetworkInterfaceGroup group = groupObject.getFwInterfaceGroup();
        String groupId = group.getId();
        
        
        Vector<ObjReference> references = interfaceTrigger.getObjReference();
        
        // Every reference that does not point at All Adapters is removed from the trigger.
        for(ObjReference ref: references) {
            if(!ref.getTargetId().equals(groupId)) {
                System.out.println("delete Item"+groupId);
                interfaceTrigger.removeObjReference(ref);
            }                
        }
        
        List<NetworkInterfaceGroupObject> interfaces = getNetworkInterfaceObjects(); 
             Iterator<NetworkInterfaceGroupObject> it = interfaces.iterator();
        // The iterator's remove filters the interfaces list in place, keeping only entries whose
        // group id matches the All Adapters id.
        while(it.hasNext()) {
            NetworkInterfaceGroupObject gr = it.next();
            if(gr.getFwInterfaceGroup().getId().equals(groupId)) {
                continue;
            } else {
                it.remove();
            }
        }
        FwInterfaceContainer cont = interfaceTrigger.getOptFwInterfaceContainer();
        
        // Individual interfaces in the trigger's optional container are kept but disabled rather
        // than removed.
        if(cont != null) {
            FwNetworkInterface inter;
            for(int i = 0; i < cont.getFwNetworkInterfaceCount(); i++) {
                inter = cont.getFwNetworkInterface(i);
                inter.setOptEnable(false);
            }
        }
    }
    /**
     * Callers add to and remove from the returned list to keep it in step with the trigger
     * references.
     */
    private List<NetworkInterfaceGroupObject> getNetworkInterfaceObjects() {
        
        int rowNumber = getSelectedRowNumber();
        FirewallRuleObject ruleObject = getTableModel().getRuleObject(rowNumber);
        return ruleObject.getInterfaces();
    }
    
    /**
     * Collects the group ids of the selected rule's interfaces in list order. An empty interfaces
     * list gives an empty result.
     */
    private ArrayList<String> getNetworkInterfaceReferenceIDs() {
        
        int rowNumber = getSelectedRowNumber();
        ArrayList<String> interfaceGroupIDs = new ArrayList<String>();
        FirewallRuleObject ruleObject = getTableModel().getRuleObject(rowNumber);
        List<NetworkInterfaceGroupObject> networkInterfaceObjects = ruleObject.getInterfaces();
        
        int count = networkInterfaceObjects.size();
        String groupId;
        for(int i = 0; i < count; i++) {
            NetworkInterfaceGroupObject groupObject = networkInterfaceObjects.get(i);
            groupId = groupObject.getFwInterfaceGroup().getId();
            interfaceGroupIDs.add(groupId);
        }
        
        return interfaceGroupIDs;
    }

    /**
     * This must be set before show is used with a real row, since every lookup goes through this
     * table's selection and model.
     */
    public void setRulesTable(FirewallRulePanel.JRuleTable rulesTable) {
        
        this.rulesTable = rulesTable;
    }
}
