/*
 * Renders an HTML summary of a LAN enforcer group for the server console and routes the user's
 * chosen actions to the owning ServersPanel. getLeftTableContent emits action links whose URL
 * fragments (CONFIG, DELETE, EXPORT, IMPORT, ABOUT) are dispatched by linkActivated.
 * getRealTaskList offers the same actions as TaskObjects whose integer ids executeTask switches
 * on. getRightTableContent reads the group's LAN policy to fill name, description, times, listen
 * port, switch addresses and RADIUS servers; the last two come from helpers that walk the switch
 * group tree. The inherited readOnly flag decides which tasks appear and how the first one is
 * labelled.
 */
package com.ralrora.scm.console.ui.server;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.help.HelpConstants;
import com.ralrora.scm.console.help.HelpUtil;
import com.ralrora.scm.console.logicobject.EnforcerGroupObject;
import com.ralrora.scm.console.logicobject.EnforcerLanNetworkSettingObject;
import com.ralrora.scm.console.logicobject.EnforcerSwitchAddressListObject;
import com.ralrora.scm.console.logicobject.EnforcerSwitchCharacteristicObject;
import com.ralrora.scm.console.logicobject.EnforcerSwitchGroupObject;
import com.ralrora.scm.console.logicobject.EnforcerSwitchGroupTreeObject;
import com.ralrora.scm.console.logicobject.LanEnforcementObject;
import com.ralrora.scm.console.logicobject.RadiusServerGroupObject;
import com.ralrora.scm.console.logicobject.TreeItem;
import com.ralrora.scm.console.ui.util.TaskObject;
import com.ralrora.scm.util.HTMLUtilities;

import java.awt.Toolkit;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.ListSelectionListener;

public class EnforcerLANStatusPanel extends ServerBasePanel
{
	private static final long	serialVersionUID	= -8554029674370079015L;
	//Actions
	private static final int	EDIT_PROPERTY		= 1;
	/**
	 * Task ids, together with EDIT_PROPERTY above, that getRealTaskList stores in each TaskObject
	 * and executeTask switches on; the values must stay distinct or a task would run another
	 * task's action.
	 */
	private static final int	DEL_GROUP			= 2;
	private static final int	EXPORT_PROPERTY		= 3;
	private static final int	IMPORT_PROPERTY		= 4;
	/**
	 * Label for the first task when editing is allowed, resolved once from the message bundle at
	 * construction.
	 */
	private String				editPropertiesTaskName;
	/**
	 * Label used for that same EDIT_PROPERTY task when the panel is read-only.
	 */
	private String				viewPropertiesTaskName;

	public EnforcerLANStatusPanel(boolean readOnly)
	{
		// The base class keeps readOnly; getRealTaskList reads it through the inherited field.
		super(readOnly);

		editPropertiesTaskName = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server",
				"EnforcerLANStatusPanel.html.EditGrpProps");
		viewPropertiesTaskName = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server",
				"EnforcerLANStatusPanel.html.ViewGrpProps");

	}

	@Override
	protected String getPanelName()
	{
		return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server",
				"EnforcerLANStatusPanel.LANEnforcerGrpMgmt");
	}

	@Override
	protected String getLeftTableContent(Object item)
	{
		StringBuilder s = new StringBuilder();
		// Both icons are resolved relative to ConsoleMain; each of the five rows below starts with
		// one of them.
		URL actionImgUrl = ConsoleMain.class.getResource("action.gif"); //$NON-NLS-1$
		URL infoImgUrl = ConsoleMain.class.getResource("info.gif"); //$NON-NLS-1$

		// Every link points at the same placeholder page, so only the fragment after # matters,
		// since linkActivated compares e.getURL().getRef() against those names. These rows are
		// built the same way whatever readOnly is.
		s.append("\t<TR>\t\t<TD>").append(
				HTMLUtilities.img(actionImgUrl)
						+ "   <A href='http://localhost/a.html#CONFIG'>"
						+ MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server",
								"EnforcerLANStatusPanel.html.EditGrpProps") + "</A></TD>"
						+ "</TR>"
						+ "\t<TR>"
						+ "\t\t<TD>"
						+ HTMLUtilities.img(actionImgUrl)
						+ "   <A href='http://localhost/a.html#DELETE'>"
						+ MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server",
								"EnforcerLANStatusPanel.html.DelGrp") + "</A></TD>"
						+ "</TR>"
						+ "\t<TR>"
						+ "\t\t<TD>"
						+ HTMLUtilities.img(actionImgUrl)
						+ "   <A href='http://localhost/a.html#EXPORT'>"
						+ MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server",
								"EnforcerLANStatusPanel.html.ExportGrpProps") + "</A></TD>"
						+ "</TR>"
						+ "\t<TR>"
						+ "\t\t<TD>"
						+ HTMLUtilities.img(actionImgUrl)
						+ "   <A href='http://localhost/a.html#IMPORT'>"
						+ MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server",
								"EnforcerLANStatusPanel.html.ImportGrpProps") + "</A></TD>"
						+ "</TR>"
						+ "\t<TR>"
						+ "\t\t<TD>"
						+ HTMLUtilities.img(infoImgUrl)
						+ "   <A href='http://localhost/a.html#ABOUT'>"
						+ MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server",
								"EnforcerLANStatusPanel.html.AboutEnforcers") + "</A></TD>" + "</TR>");
		return s.toString();
	}

	@Override
	protected String getRightTableContent(Object item)
	{
		StringBuilder s = new StringBuilder();
		// Callers must pass an EnforcerGroupObject; any other type throws ClassCastException here.
		EnforcerGroupObject grpObj = (EnforcerGroupObject) item;

		LanEnforcementObject lanObj = grpObj.getEnforcePolicyObject().getLanEnforcementObject(false);

		// Without a LAN policy the panel shows a single error row, so nsObj and both helpers below
		// are reached only when lanObj is set.
		if (lanObj == null)
		{
			return trWithBackground() + "\t\t<TD width='"
					+ MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server",
							"EnforcerLANStatusPanel.html.PanelTableWidth") + "'>"
					+ MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server",
							"EnforcerLANStatusPanel.html.ErrorGettingLANEnforcerPol") + "</TD></TR>";
		}

		EnforcerLanNetworkSettingObject nsObj = lanObj.getLanNetworkSettingObject();

		// The first cell's width comes from the message bundle, so the label column can differ per
		// locale; rows opened by trWithBackground() alternate with other rows down the table.
		s.append(trWithBackground()).append(
				"\t\t<TD width='"
						+ MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server",
								"EnforcerLANStatusPanel.html.PanelTableWidth") + "'>"
						+ MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server",
								"EnforcerLANStatusPanel.html.Name") + "</TD>" + "\t\t<TD>")
				.append(grpObj.getName()).append("</TD>").append("</TR>");

		// The description goes through HTMLUtilities.filterAndConvertNewLines before insertion,
		// whereas the name above is appended as returned.
		s.append(" <TR>").append(
				"\t\t<TD>"
						+ MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server",
								"EnforcerLANStatusPanel.html.Description") + "</TD>" + "\t\t<TD>")
				.append(HTMLUtilities.filterAndConvertNewLines(grpObj.getDescription())).append("</TD>").append("</TR>");

		s.append(trWithBackground()).append(
				"\t\t<TD>"
						+ MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server",
								"EnforcerLANStatusPanel.html.CreationTime") + "</TD>" + "\t\t<TD>")
				.append(getTimeString(grpObj.getCreationTime())).append("</TD>").append("</TR>");

		s.append(
				"\t\t<TD>"
						+ MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server",
								"EnforcerLANStatusPanel.html.LastModTime") + "</TD>" + "\t\t<TD>")
				.append(getTimeString(grpObj.getModifiedTime())).append("</TD>").append("</TR>");

		// The listen port is the only field read from the LAN network setting object.
		s.append(trWithBackground()).append(
				"\t\t<TD>"
						+ MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server",
								"EnforcerLANStatusPanel.html.ListenPort") + "</TD>" + "\t\t<TD>")
				.append(nsObj.getListenPort()).append("</TD>").append("</TR>");

		// One cell holds the addresses of every switch group, joined as described in
		// getAllSwitchAddress.
		s.append("\t\t<TD>"
				+ MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server",
						"EnforcerLANStatusPanel.html.IPAddress") + "</TD>" + "\t\t<TD>").append(
				getAllSwitchAddress(lanObj)).append("</TD>").append("</TR>");

		// RADIUS servers are listed once each, even when several switch groups share them.
		s.append(trWithBackground()
				+ "\t\t<TD>"
				+ MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server",
						"EnforcerLANStatusPanel.html.RadiusServers") + "</TD>" + "\t\t<TD>").append(
				getAllRadiusServer(lanObj)).append("</TD>").append("</TR>");

		return s.toString();
	}

	@Override
	protected void linkActivated(HyperlinkEvent e)
	{
		// When getServerPanel(e) yields null the click does nothing.
		ServersPanel serverPanel = getServerPanel(e);
		if (serverPanel != null)
		{
			// DELETE has no test of its own: it reaches the final else, as does any fragment not
			// listed here.
			if ("CONFIG".equals(e.getURL().getRef()))
			{
				serverPanel.configureEnforcerPolicy();
			}
			else if ("IMPORT".equals(e.getURL().getRef()))
			{
				serverPanel.importEnforcerGroupProperties();
			}
			else if ("EXPORT".equals(e.getURL().getRef()))
			{
				serverPanel.exportEnforcerGroupProperties();
			}
			else if ("ABOUT".equals(e.getURL().getRef()))
			{
				// The About link opens help with NO_TOKEN rather than this panel's
				// getContentSensitiveHelpToken value.
				HelpUtil.showHelp(HelpConstants.NO_TOKEN);
			}
			else
			{
				serverPanel.deleteEnforcerPolicy();
			}
		}
	}

	/**
	 * Joins the address string of every switch group under the LAN policy, separated by "; ".
	 */
	private String getAllSwitchAddress(LanEnforcementObject lanObj)
	{
		StringBuffer buf = new StringBuffer();

		EnforcerSwitchGroupTreeObject gtObj = lanObj.getSwitchGroupTreeObject(false);
		// Without a switch group tree the address cell is left empty.
		if (gtObj == null)
			return "";

		EnforcerSwitchGroupObject swgObj;
		EnforcerSwitchAddressListObject saObj;
		Iterator<EnforcerSwitchGroupObject> itr = gtObj.getSwitchGroupsObject().iterator();
		while (itr.hasNext())
		{
			swgObj = itr.next();
			saObj = swgObj.getSwitchAddressListObject();
			// Each entry is prefixed with "; ", so groups giving A and B build "; A; B".
			buf.append("; " + saObj.getAllAddressesString());
		}

		// Cutting two characters drops the leading "; ", turning "; A; B" into "A; B"; with no
		// groups the buffer stays empty and "" is returned.
		return buf.length() > 0 ? buf.substring(2) : "";
	}

	/**
	 * Collects each distinct RADIUS server string across all switch groups and joins them with ";
	 * ".
	 */
	private String getAllRadiusServer(LanEnforcementObject lanObj)
	{
		//distinct server group
		EnforcerSwitchGroupTreeObject gtObj = lanObj.getSwitchGroupTreeObject(false);
		if (gtObj == null)
			return "";
		// Keys act as a set: two switch groups with the same server string add it once, and the
		// value "0" is never read.
		HashMap<String, String> rsServer = new HashMap<String, String>();

		EnforcerSwitchGroupObject swgObj;
		EnforcerSwitchCharacteristicObject charObj;
		Iterator<EnforcerSwitchGroupObject> itr = gtObj.getSwitchGroupsObject().iterator();
		RadiusServerGroupObject rsGroupObj;
		while (itr.hasNext())
		{
			swgObj = itr.next();
			charObj = swgObj.getSwitchCharacteristicObject();
			rsGroupObj = charObj.getRdiusServerGroupObject();
			// Switch groups without a RADIUS server group add nothing.
			if (rsGroupObj != null)
				rsServer.put(rsGroupObj.getRadiusServersString(), "0");
		}

		StringBuffer buf = new StringBuffer();
		// Output order follows HashMap iteration, not the order of the switch groups.
		Iterator<String> serverSet = rsServer.keySet().iterator();
		while (serverSet.hasNext())
			buf.append("; " + serverSet.next());

		// Same leading-separator strip as in getAllSwitchAddress; an empty map yields "".
		return buf.length() > 0 ? buf.substring(2) : "";
	}

	@Override
	protected List<TaskObject> getRealTaskList(TreeItem item)
	{
		// The four icons are loaded again on every call.
		Icon deleteAction = new ImageIcon(Toolkit.getDefaultToolkit().getImage(
				ConsoleMain.class.getResource("delete.gif")));
		Icon editAction = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("edit.png")));
		Icon exportAction = new ImageIcon(Toolkit.getDefaultToolkit().getImage(
				ConsoleMain.class.getResource("export.png")));
		Icon importAction = new ImageIcon(Toolkit.getDefaultToolkit().getImage(
				ConsoleMain.class.getResource("import.png")));

		List<TaskObject> firstList = new ArrayList<TaskObject>();
		// The first task keeps the EDIT_PROPERTY id in both modes; only its label switches to the
		// view wording when readOnly.
		firstList.add(new TaskObject(readOnly ? viewPropertiesTaskName : editPropertiesTaskName, EDIT_PROPERTY,
				editAction));

		// Read-only panels get two tasks (view, export); editable ones get four, in the order
		// edit, delete, export, import.
		if (!readOnly)
			firstList.add(new TaskObject(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server",
					"EnforcerLANStatusPanel.html.DelGrp"), DEL_GROUP, deleteAction));

		firstList.add(new TaskObject(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server",
				"EnforcerLANStatusPanel.html.ExportGrpProps"), EXPORT_PROPERTY, exportAction));

		if (!readOnly)
			firstList.add(new TaskObject(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server",
					"EnforcerLANStatusPanel.html.ImportGrpProps"), IMPORT_PROPERTY, importAction));

		return firstList;
	}

	@Override
	public void executeTask(int taskIndex, Object userObject)
	{
		// Ids come from getRealTaskList; an id matching no case does nothing.
		ServersPanel serverPanel = getServerPanel();
		switch (taskIndex)
		{
		case EDIT_PROPERTY:
			serverPanel.configureEnforcerPolicy();
			break;

		case DEL_GROUP:
			serverPanel.deleteEnforcerPolicy();
			break;

		case EXPORT_PROPERTY:
			serverPanel.exportEnforcerGroupProperties();
			break;

		case IMPORT_PROPERTY:
			serverPanel.importEnforcerGroupProperties();
			break;
		}
	}

	@Override
	public void addTableSelectionListener(ListSelectionListener listener)
	{
		//not a table selection panel
	}

	@Override
	public int getTableSelectedItem()
	{
		return 0; //not a table selection panel
	}

	@Override
	public String getContentSensitiveHelpToken()
	{
		// The NAP panel returns this same help token.
		return "sesm_admin_pane_servers_enforcer";
	}
}
