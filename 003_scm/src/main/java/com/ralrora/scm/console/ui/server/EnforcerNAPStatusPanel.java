/*
 * Renders an HTML summary of a NAP enforcer group for the server console and routes the user's
 * actions to the owning ServersPanel. getLeftTableContent emits links whose URL fragments
 * linkActivated dispatches on, while getRealTaskList builds matching TaskObjects whose ids
 * executeTask switches on. getRightTableContent checks that the group has a NAP policy and then
 * shows name, description and the two timestamps. All labels are read from message keys with the
 * EnforcerGatewayStatusPanel prefix, and the inherited readOnly flag decides which tasks are
 * offered.
 */
package com.ralrora.scm.console.ui.server;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.help.HelpConstants;
import com.ralrora.scm.console.help.HelpUtil;
import com.ralrora.scm.console.logicobject.EnforcerGroupObject;
import com.ralrora.scm.console.logicobject.NAPEnforcementObject;
import com.ralrora.scm.console.logicobject.TreeItem;
import com.ralrora.scm.console.ui.util.TaskObject;
import com.ralrora.scm.util.HTMLUtilities;

import java.awt.Toolkit;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.ListSelectionListener;

public class EnforcerNAPStatusPanel extends ServerBasePanel
{
	private static final long	serialVersionUID	= -7844694927932061990L;
	//Actions
	private static final int	EDIT_PROPERTY		= 1;
	/**
	 * Task ids, together with EDIT_PROPERTY above, shared by getRealTaskList and executeTask; they
	 * must stay distinct or a task would trigger another task's action.
	 */
	private static final int	DEL_GROUP			= 2;
	private static final int	EXPORT_PROPERTY		= 3;
	private static final int	IMPORT_PROPERTY		= 4;
	/**
	 * Edit-mode label for the first task, resolved once in the constructor.
	 */
	private String				editPropertiesTaskName;
	/**
	 * Label shown for that same task when the panel is read-only.
	 */
	private String				viewPropertiesTaskName;

	public EnforcerNAPStatusPanel(boolean readOnly)
	{
		super(readOnly);

		// The keys carry the EnforcerGatewayStatusPanel prefix, so this panel shares those bundle
		// entries.
		editPropertiesTaskName = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server",
				"EnforcerGatewayStatusPanel.html.EditGrpProps");
		viewPropertiesTaskName = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server",
				"EnforcerGatewayStatusPanel.html.ViewGrpProps");

	}

	@Override
	protected String getPanelName()
	{
		return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server",
				"EnforcerGatewayStatusPanel.NAPEnforcerGrpMgmt");
	}

	@Override
	protected String getLeftTableContent(Object item)
	{
		StringBuilder s = new StringBuilder();
		URL actionImgUrl = ConsoleMain.class.getResource("action.gif"); //$NON-NLS-1$
		URL infoImgUrl = ConsoleMain.class.getResource("info.gif"); //$NON-NLS-1$

		// Only the fragment after # in each placeholder link is used, because linkActivated
		// compares the URL ref against CONFIG, IMPORT, EXPORT and ABOUT.
		s.append("<TR>     <TD>").append(
				HTMLUtilities.img(actionImgUrl)
						+ "   <A href='http://localhost/a.html#CONFIG'>"
						+ MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server",
								"EnforcerGatewayStatusPanel.html.EditGrpProps") + "</A></TD>" + "</TR>"
						+ " <TR>" + "     <TD>" + HTMLUtilities.img(actionImgUrl)
						+ "   <A href='http://localhost/a.html#DELETE'>"
						+ MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server",
								"EnforcerGatewayStatusPanel.html.DelGrp") + "</A></TD>" + "</TR>" + " <TR>"
						+ "     <TD>" + HTMLUtilities.img(actionImgUrl)
						+ "   <A href='http://localhost/a.html#EXPORT'>"
						+ MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server",
								"EnforcerGatewayStatusPanel.html.ExportGrpProps") + "</A></TD>" + "</TR>" + " <TR>"
						+ "     <TD>" + HTMLUtilities.img(actionImgUrl)
						+ "   <A href='http://localhost/a.html#IMPORT'>"
						+ MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server",
								"EnforcerGatewayStatusPanel.html.ImportGrpProps") + "</A></TD>" + "</TR>" + " <TR>"
						+ "     <TD>" + HTMLUtilities.img(infoImgUrl)
						+ "   <A href='http://localhost/a.html#ABOUT'>"
						+ MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server",
								"EnforcerGatewayStatusPanel.html.AboutEnforcers") + "</A></TD>" + "</TR>");
		return s.toString();
	}

	@Override
	protected String getRightTableContent(Object item)
	{
		StringBuilder s = new StringBuilder();
		// The item must be an EnforcerGroupObject, otherwise this cast throws ClassCastException.
		EnforcerGroupObject grpObj = (EnforcerGroupObject) item;

		// The NAP object is only checked for presence; none of its fields appear in the table.
		NAPEnforcementObject gatewayObj = grpObj.getEnforcePolicyObject().getNAPEnforcementObject(false);

		// A missing NAP policy replaces all details with one error row.
		if (gatewayObj == null)
		{
			return trWithBackground()
					+ "     <TD width='"
					+ MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server",
							"EnforcerGatewayStatusPanel.html.PanelTableWidth") + "'>"
					+ MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server",
							"EnforcerGatewayStatusPanel.html.ErrorGettingEnforcerPol") + "</TD></TR>";
		}

		// The width of the label column comes from the message bundle, so it can vary by locale.
		s.append(trWithBackground()).append(
				"     <TD width='"
						+ MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server",
								"EnforcerGatewayStatusPanel.html.PanelTableWidth") + "'>"
						+ MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server",
								"EnforcerGatewayStatusPanel.html.Name") + "</TD>" + "     <TD>")
				.append(grpObj.getName()).append("</TD>").append("</TR>");

		// The description is run through HTMLUtilities.filterAndConvertNewLines, while the name is
		// appended as returned.
		s.append(" <TR>").append(
				"     <TD>"
						+ MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server",
								"EnforcerGatewayStatusPanel.html.Description") + "</TD>" + "     <TD>")
				.append(HTMLUtilities.filterAndConvertNewLines(grpObj.getDescription())).append("</TD>").append("</TR>");

		s.append(trWithBackground()).append(
				"     <TD>"
						+ MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server",
								"EnforcerGatewayStatusPanel.html.CreationTime") + "</TD>" + "     <TD>")
				.append(getTimeString(grpObj.getCreationTime())).append("</TD>").append("</TR>");

		s.append("     <TD>"
				+ MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server",
						"EnforcerGatewayStatusPanel.html.LastModTime") + "</TD>" + "     <TD>").append(
				getTimeString(grpObj.getModifiedTime())).append("</TD>").append("</TR>");

		return s.append(trWithBackground()).append("</TR>").toString();
	}

	@Override
	protected void linkActivated(HyperlinkEvent e)
	{
		// When getServerPanel(e) yields null the click does nothing.
		ServersPanel serverPanel = getServerPanel(e);
		if (serverPanel != null)
		{
			// DELETE has no test of its own and reaches the final else, along with any unlisted
			// fragment.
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
				// About opens help with NO_TOKEN rather than this panel's context help token.
				HelpUtil.showHelp(HelpConstants.NO_TOKEN);
			}
			else
			{
				serverPanel.deleteEnforcerPolicy();
			}
		}
	}

	@Override
	protected List<TaskObject> getRealTaskList(TreeItem item)
	{
		Icon deleteAction = new ImageIcon(Toolkit.getDefaultToolkit().getImage(
				ConsoleMain.class.getResource("delete.gif")));
		Icon editAction = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("edit.png")));
		Icon exportAction = new ImageIcon(Toolkit.getDefaultToolkit().getImage(
				ConsoleMain.class.getResource("export.png")));
		Icon importAction = new ImageIcon(Toolkit.getDefaultToolkit().getImage(
				ConsoleMain.class.getResource("import.png")));

		List<TaskObject> firstList = new ArrayList<TaskObject>();
		// The EDIT_PROPERTY id stays the same in both modes; only its label changes to the view
		// wording when readOnly.
		firstList.add(new TaskObject(readOnly ? viewPropertiesTaskName : editPropertiesTaskName, EDIT_PROPERTY,
				editAction));

		// Read-only panels get two tasks (view, export); editable panels get four: edit, delete,
		// export, import.
		if (!readOnly)
			firstList.add(new TaskObject(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server",
					"EnforcerGatewayStatusPanel.html.DelGrp"), DEL_GROUP, deleteAction));

		firstList.add(new TaskObject(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server",
				"EnforcerGatewayStatusPanel.html.ExportGrpProps"), EXPORT_PROPERTY, exportAction));

		if (!readOnly)
			firstList.add(new TaskObject(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server",
					"EnforcerGatewayStatusPanel.html.ImportGrpProps"), IMPORT_PROPERTY, importAction));

		return firstList;
	}

	@Override
	public void executeTask(int taskIndex, Object userObject)
	{
		// Ids come from getRealTaskList; an id outside the four cases does nothing.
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
		// The LAN panel returns this same help token.
		return "sesm_admin_pane_servers_enforcer";
	}
}
