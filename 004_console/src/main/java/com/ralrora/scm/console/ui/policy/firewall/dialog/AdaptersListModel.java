/*
 * Backs a Swing list of network interface groups with the Vector it is given, and keeps the
 * NetworkInterfaceHandler singleton in step by passing each added or removed group to addGroup or
 * deleteGroup. addAdapter picks the lowest free number for a new custom-named group, appends it
 * and notifies listeners, and deleteAdapter removes a group by index. The name, description and
 * type accessors work by list index and do nothing, or return an empty string, when the index is
 * negative.
 */
package com.ralrora.scm.console.ui.policy.firewall.dialog;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ui.policy.firewall.NetworkInterfaceHandler;
import com.ralrora.scm.console.ui.policy.firewall.logicobject.NetworkInterfaceGroupObject;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.AbstractListModel;

class AdaptersListModel extends AbstractListModel {
	
	/**
	 * The caller's Vector itself is held and changed, and elements are cast to
	 * NetworkInterfaceGroupObject throughout.
	 */
	private Vector adapters;
	/**
	 * Next number for a custom name; addAdapter recomputes it from existing names before use and
	 * increments it after.
	 */
	private int   customAdapters = 1; 
	/**
	 * Message pattern whose {0} placeholder addAdapter fills with the chosen number.
	 */
	private static final String CUSTOM_ADAPTER_NUMBER = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "InterfaceListDialog.CustomAdapterName.Number");
	// The text before the number in a name made by addAdapter, e.g. "Custom adapter ".
	private static final String CUSTOM_ADAPTER = CUSTOM_ADAPTER_NUMBER.substring(0, Math.max(0, CUSTOM_ADAPTER_NUMBER.indexOf("{0}")));
	
	public AdaptersListModel( final Vector objects ) {
		this.adapters = objects;
	}    
	
	/**
	 * Returns the length of the list.
	 */
	public int getSize() {
		return adapters.size();
	}

	/**
	 * Returns the value at the specified index.
	 */
	public Object getElementAt( final int index ) {
		return adapters.elementAt( index );
	}

	public void addAdapter() {
    	if ( adapters.size() != 0 ) {
    		// check the number of the custom adapter
    		ArrayList nums = new ArrayList();
    		String name = "";
            for ( int i = 0; i < adapters.size(); i ++ ) {
            	NetworkInterfaceGroupObject adapter = (NetworkInterfaceGroupObject)adapters.get(i);
            	// Any name containing the prefix counts, but the text after it is kept only if it
            	// parses as an int.
            	int pos = adapter.getName().indexOf(CUSTOM_ADAPTER);
            	if ( pos != -1 ) {
            		name = adapter.getName().substring(pos + CUSTOM_ADAPTER.length()).trim();
            		if ( name.length() > 0 ) {
                		try {
                			Integer.parseInt(name);
                			nums.add(name);
                		}
                		catch ( NumberFormatException e ) {}
            		}
            	}
            }
            if ( nums.size() != 0 ) {
            	int [] iNums = new int[nums.size()];
            	for ( int i = 0; i < nums.size(); i ++ ) {
            		iNums[i] = Integer.parseInt( (String)nums.get(i) );
            	}
            	// Sorting lets the loop below find the first gap: for numbers 1, 2, 4 the third
            	// step gives c = 3, which differs from 4, so 3 is used; for 1, 2, 3 no gap is
            	// found and the number becomes c + 1 = 4.
            	Arrays.sort(iNums);
            	int c = customAdapters;
            	boolean useDefault = true;
            	for ( int i = 0; i < iNums.length; i ++ ) {
            		// A number of -1 stops the search and leaves the counter at its current value.
            		if ( iNums[i] == -1 ) {
                		c = customAdapters;
            			useDefault = false;
            			break;
            		}
            		c = i + 1;
            		if ( c != iNums[i] ) {
                		useDefault = false;
                		break;
            		}
            	}
            	if ( useDefault ) {
            		customAdapters = c + 1;
            	}
            	else {
            		customAdapters = c;
            	}
            }
    	}
        NetworkInterfaceGroupObject group = new NetworkInterfaceGroupObject( MessageFormat.format(CUSTOM_ADAPTER_NUMBER, new Object[] {new Integer( customAdapters )}) ); 
        // Advanced so that a later call on an empty list, which skips the scan, still gets a new
        // number.
        customAdapters ++;
		adapters.add( group );
    	NetworkInterfaceHandler.getInstance().addGroup(group);    	
        // Fired after the add so listeners calling getSize see the new element.
        this.fireIntervalAdded( this, adapters.size() - 1, adapters.size() - 1 );
    }

    public void deleteAdapter(final int index) {
    	// The group is read before removal so the same object can be handed to the handler.
    	NetworkInterfaceGroupObject obj = (NetworkInterfaceGroupObject)adapters.get(index);
        adapters.remove( index );
        NetworkInterfaceHandler.getInstance().deleteGroup(obj);        
        this.fireIntervalRemoved( this, index, index );
    }

    public void setName(final String newName, final int index ) {
    	// A negative index is ignored and fires no event.
    	if (index < 0 ) {
    		return;
    	}
		((NetworkInterfaceGroupObject)this.adapters.get(index)).setName(newName);
		this.fireContentsChanged( this, index, index );
    }

    public void setDesc(final String newDesc, final int index ) {
    	if (index < 0 ) {
    		return;
    	}
		((NetworkInterfaceGroupObject)this.adapters.get(index)).setDescription(newDesc);
		this.fireContentsChanged( this, index, index );
    }
    
    public void setType(final String newType, final int index) {
    	if (index < 0 ) {
    		return;
    	}
		((NetworkInterfaceGroupObject)this.adapters.get(index)).setType(newType);
		this.fireContentsChanged( this, index, index );
    }
    
    public String getName( final int index ) {
    	// A negative index yields an empty string instead of a lookup.
    	if (index < 0 ) {
    		return "";
    	}
    	return ((NetworkInterfaceGroupObject)this.adapters.get(index)).getName();
    }

    public String getType( final int index ) {
    	if (index < 0 ) {
    		return "";
    	}
    	return ((NetworkInterfaceGroupObject)this.adapters.get(index)).getType();
    }
        
    public String getDesc( final int index ) {
    	if (index < 0 ) {
    		return "";
    	}
    	return ((NetworkInterfaceGroupObject)this.adapters.get(index)).getDescription();
    }
    
}
