/*
 * Supplies the panel for the network adapter pool node of the policy tree and the list of adapter
 * groups behind it. One instance is created on first request, and one panel is built once and
 * reused. The panel is refreshed on every request, and the list comes from
 * NetworkInterfaceHandler.
 */
package com.ralrora.scm.console.handler;

import com.ralrora.scm.console.logicobject.TreeItem;
import com.ralrora.scm.console.ui.policy.explorer.adapter.NetworkAdapterPoolPanel;
import com.ralrora.scm.console.ui.policy.firewall.NetworkInterfaceHandler;
import com.ralrora.scm.console.ui.policy.firewall.logicobject.NetworkInterfaceGroupObject;

import java.util.ArrayList;

import javax.swing.JPanel;

public class NetworkAdapterHandler
{
	/**
	 * Shared across calls; built lazily in getComponent.
	 */
	private static NetworkAdapterPoolPanel adaptersPanel = null;
	private static NetworkAdapterHandler adpterHandler = null;

	public static NetworkAdapterHandler getInstance()
	{
		if (null == adpterHandler)
			adpterHandler = new NetworkAdapterHandler();
		return adpterHandler;
	}

	public JPanel getComponent(TreeItem treeItem)
	{
		JPanel panel = null;
		// item type of the network adapter pool node
		if (treeItem.getItemType() == 100)
		{
			if (adaptersPanel == null)
			{
				adaptersPanel = new NetworkAdapterPoolPanel();
			}
			// Refreshed on every request so a reused panel shows current data.
			adaptersPanel.refresh();
			panel = adaptersPanel;
		}
		// Null for any other item type.
		return panel;
	}

	public static ArrayList<NetworkInterfaceGroupObject> getAdaptersPool()
	{
		return NetworkInterfaceHandler.getInstance().getInterfaceGroups();
	}
}
