package com.ralrora.scm.console.ui.policy.firewall.dialog;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ui.policy.firewall.NetworkInterfaceHandler;
import com.ralrora.scm.console.ui.policy.firewall.logicobject.NetworkInterfaceGroupObject;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.AbstractListModel;

/**
 * List model over a caller-owned vector of interface groups; changes go to both the vector and
 * NetworkInterfaceHandler, then listeners are notified.
 */
class AdaptersListModel extends AbstractListModel<NetworkInterfaceGroupObject>
{

	private static final long	serialVersionUID	= -1748542579992067087L;

	private static final String CUSTOM_ADAPTER_NUMBER = MessageResources.getInstance().
		getString(	"com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
					"InterfaceListDialog.CustomAdapterName.Number");

	// The text before the number in a name made by addAdapter, e.g. "Custom adapter ".
	private static final String CUSTOM_ADAPTER =
		CUSTOM_ADAPTER_NUMBER.substring(0, Math.max(0, CUSTOM_ADAPTER_NUMBER.indexOf("{0}")));

	private Vector<NetworkInterfaceGroupObject> adapters;

	/**
	 * Next number to use when naming a new custom group; it only grows between calls unless
	 * addAdapter rescans a gap.
	 */
	private int customAdapters = 1;

	public AdaptersListModel(Vector<NetworkInterfaceGroupObject> adapters)
	{
		this.adapters = adapters;
	}

	public void addAdapter()
	{
		//Since we are adding a new group, check for our max number to avoid naming conflict
		if(adapters.size() != 0){

			ArrayList<String> numList = new ArrayList<String>();
			String sNumber = "";
			for (int i = 0; i < adapters.size(); i++)
			{
				NetworkInterfaceGroupObject grpObj = adapters.get(i);				
				int pos = grpObj.getName().indexOf(CUSTOM_ADAPTER);
				if(pos != -1){
					// Takes everything after the localized custom adapter prefix as the number;
					// text that does not parse is skipped.
					sNumber = grpObj.getName().substring(pos + CUSTOM_ADAPTER.length()).trim();
					if(sNumber.length() > 0){
						try{
							Integer.parseInt(sNumber);
							numList.add(sNumber);
						}catch (NumberFormatException e) {
							e.printStackTrace();
						}						
					}
				}
			}
             // Do the logic only if at least one custom intf group exists in the list?
			if(numList.size() != 0){
				int[] numArray = new int[numList.size()];
				for (int i = 0; i < numList.size(); i++) {
					numArray[i] = Integer.parseInt(numList.get(i));
				}
				Arrays.sort(numArray);

				// Finds the first gap in the sorted numbers, which must run 1, 2, 3... For example
				// 1, 2, 4 gives 3, and 1, 2, 3 gives 4.
				int currentNumber = this.customAdapters; //store winner here
				boolean isFound = true;
				for (int i = 0; i < numArray.length; i++) {
				    // Numbers are parsed from text after the name, so a trailing "-1" reaches here
				    // and ends the scan early.
				    if (numArray[i] == -1) { //found an adapter with no nubmer
				        isFound = false;
				        break;
				    }
				    else {
				        currentNumber=(i+1); //as i starts from 0
				        if (currentNumber != numArray[i]) {
				            isFound = false;
				            break; //found a number not in series
				        }
				    }
				}
				// With no gap the next number follows the highest; a gap number is reused even if
				// it is lower than the counter.
				if(isFound)
				    this.customAdapters = (currentNumber + 1); // we got the winner, so this will be the customer number
				else
				    this.customAdapters = currentNumber; // we found a number not in series

			}
		}
		NetworkInterfaceGroupObject groupObject = new NetworkInterfaceGroupObject(
			MessageFormat.format(
				CUSTOM_ADAPTER_NUMBER,
				new Object[]
				{
					Integer.valueOf(this.customAdapters)
				}));
		// Advances past the number just used, so a later call with no matching names still gets a
		// fresh number.
		this.customAdapters++;
		adapters.add(groupObject);

		// Registers with the handler before notifying listeners, so views that refresh on the
		// event already see the group there.
		NetworkInterfaceHandler.getInstance().addGroup(groupObject);
		fireIntervalAdded(this, adapters.size() - 1, adapters.size() - 1);
	}

	/**
	 * Index must be valid; no range check is made before removal.
	 */
	public void deleteAdapter(int index)
	{
		NetworkInterfaceGroupObject groupObject = adapters
			.get(index);
		adapters.remove(index);

		NetworkInterfaceHandler.getInstance().deleteGroup(groupObject);
		fireIntervalRemoved(this, index, index);
	}

	public int getSize()
	{
		return adapters.size();
	}

	public NetworkInterfaceGroupObject getElementAt(int index)
	{
		return adapters.elementAt(index);
	}

	public void setName(String newName, int index)
	{
		// A negative index, as from a list with no selection, is ignored; indexes past the end are
		// not checked.
		if(index < 0)
			return;
		NetworkInterfaceGroupObject group = adapters.get(index);
		group.setName(newName);
		fireContentsChanged(this, index, index);
	}

	public void setDesc(String newDesc, int index)
	{
		if(index < 0)
			return;
		NetworkInterfaceGroupObject group = adapters.get(index);
		group.setDescription(newDesc);
		fireContentsChanged(this, index, index);
	}

	public void setType(String newType, int index)
	{
		if(index < 0)
			return;
		NetworkInterfaceGroupObject group = adapters.get(index);
		group.setType(newType);
		fireContentsChanged(this, index, index);
	}

	public String getName(int index)
	{
		// Returns an empty string, not null, for a negative index.
		if(index < 0)
			return "";
		NetworkInterfaceGroupObject group = adapters.get(index);
		return group.getName();
	}
	
	public String getType(int index)
	{
		if(index < 0)
			return "";
		NetworkInterfaceGroupObject group = adapters.get(index);
		return group.getType();
	}

	public String getDesc(int index)
	{
		if(index < 0)
			return "";
		NetworkInterfaceGroupObject group = adapters.get(index);
		return group.getDescription();
	}
}
