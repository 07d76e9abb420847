/*
 * Renders the admin-console page for one selected domain as two HTML tables, and builds the
 * sidebar task list for that domain. Hyperlink clicks and sidebar tasks are both routed to actions
 * on the admin panel. Anchor references in the left table are dispatched in linkActivated, while
 * getTaskList tags each sidebar entry with an integer task ID that executeTask switches on.
 * Building the left table records the domain's enabled flag in a field, and the enable/disable
 * link later toggles that recorded value, so the table must be rendered before that link is
 * clicked. Failures while counting administrators are reported through dialogs that can send the
 * user back to login or drop the domain from the tree.
 */
package com.ralrora.scm.console.ui.admin;

import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.console.handler.AdminHandler;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.DomainObject;
import com.ralrora.scm.console.logicobject.TreeItem;
import com.ralrora.scm.console.ui.util.SideBar;
import com.ralrora.scm.console.ui.util.TaskObject;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.util.HTMLUtilities;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JOptionPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.ListSelectionListener;

public class DomainStatusPanel extends AdminBasePanel
{
	private static final long serialVersionUID = 1L;
	
	/** Message Resources File */
	private static final MessageResourcesFile MSGRES = new MessageResourcesFile("com.ralrora.scm.console.ui.admin.admin");
	
	/**
	 * Localized title loaded once in the constructor and returned by getPanelName for every user
	 * object.
	 */
	private String panelName;
	private AdminPanel adminPanel = null;
	/**
	 * Enabled flag of the domain whose left table was built most recently; linkActivated sends its
	 * negation, so it is only meaningful for that domain.
	 */
	private boolean domainEnabled = false;
	
	/**
	 * Task IDs carried by the TaskObject entries from getTaskList and matched in executeTask; each
	 * value must stay distinct or two sidebar entries would trigger the same action. ADD_DOMAIN
	 * alone is protected, so it is visible to subclasses and the package.
	 */
	private static final int EDIT = 1;
	private static final int RENAME = 2;
	private static final int DELETE = 3;
	private static final int DISABLE = 4;
	private static final int ENABLE = 5;
	protected static final int ADD_DOMAIN = 6;
	private static final int SWITCH = 7;
	private static final int EXPORT = 8;
	private static final int IMPORT = 9;
	
	public DomainStatusPanel()
	{
		super();
		panelName = MSGRES.getString("DomainStatusPanel.domainManagement");
	}
	
	@Override
	public String getContentSensitiveHelpToken()
	{
		return "sesm_admin_pane_domains";
	}
	
	@Override
	protected String getPanelName(Object userObject)
	{
		// The same title is returned whatever object is passed.
		return panelName;
	}
	
	@Override
	protected String getLeftTableContent(Object userObject)
	{
		// The caller must pass a DomainObject; any other type fails here with a
		// ClassCastException.
		DomainObject domain = ((DomainObject) userObject);
		
		// getEnableDisableString also stores the domain's enabled state in domainEnabled, which
		// the DOMAIN_ENABLE_STR link later relies on; MessageFormat places the returned enable or
		// disable word into the localized pattern.
		Object[] objs = new Object[] { this.getEnableDisableString(domain) };
		String enableDisableString = MSGRES.getString("DomainStatusPanel._domain");
		String pattern = MessageFormat.format(enableDisableString, objs);
		String[] elements = new String[] { MSGRES.getString("DomainStatusPanel.addAdmini"),
				MSGRES.getString("DomainStatusPanel.editDomainProperties"),
				MSGRES.getString("DomainStatusPanel.deleteDomain"),
				MSGRES.getString("DomainStatusPanel.renameDomain"),
				pattern, MSGRES.getString("DomainStatusPanel.adminThisDomain") };
		
		// Each row's anchor reference (ADDADM, PROP, DEL, REN, DOMAIN_ENABLE_STR, SWITCH) is the
		// key linkActivated compares, so renaming one here needs the same change there; rows
		// follow elements indexes 0 to 5 in order.
		StringBuilder sb = new StringBuilder()
				.append("<TR><TD>").append(HTMLUtilities.img(URL_ACTION))
					.append("<A href='http://localhost/a.html#ADDADM'>")
					.append(elements[0]).append("</A></TD></TR>")
				.append("<TR><TD>").append(HTMLUtilities.img(URL_ACTION))
					.append("<A href='http://localhost/a.html#PROP'>")
					.append(elements[1]).append("</A></TD></TR>")
				.append("<TR><TD>").append(HTMLUtilities.img(URL_ACTION))
					.append("<A href='http://localhost/a.html#DEL'>")
					.append(elements[2]).append("</A></TD></TR>")
				.append("<TR><TD>").append(HTMLUtilities.img(URL_ACTION))
					.append("<A href='http://localhost/a.html#REN'>")
					.append(elements[3]).append("</A></TD></TR>")
				.append("<TR><TD>").append(HTMLUtilities.img(URL_ACTION))
					.append("<A href='http://localhost/a.html#DOMAIN_ENABLE_STR'>")
					.append(elements[4]).append("</A></TD></TR>")
				.append("<TR>").append("<TD>").append(HTMLUtilities.img(URL_ACTION))
					.append("<A href='http://localhost/a.html#SWITCH'>")
					.append(elements[5]).append("</A></TD></TR>");
		return sb.toString();
	}
	

	@Override
	protected String getRightTableContent(Object userObject)
	{
		DomainObject domain = ((DomainObject) userObject);
		// Labels indexed 0 to 6, each paired below with one domain value in the same order.
		String[] content = new String[] { MSGRES.getString("DomainStatusPanel.domainName"),
				MSGRES.getString("DomainStatusPanel.company"),
				MSGRES.getString("DomainStatusPanel.contactList"),
				MSGRES.getString("DomainStatusPanel.creationTime"),
				MSGRES.getString("DomainStatusPanel.enabledStatus"),
				MSGRES.getString("DomainStatusPanel.numberOfAdmin"),
				MSGRES.getString("DomainStatusPanel.DomainID") };
		
		// Rows alternate between trWithBackground() and plain rows to stripe the table. Name and
		// company pass through filterAndConvertNewLines and the contact list through filter before
		// being inlined into the HTML; the other values are appended as returned.
		StringBuilder sb = new StringBuilder()
				.append(trWithBackground())
				.append("  <TD>").append(content[0]).append("</TD><TD>")						//Domain name
					.append(HTMLUtilities.filterAndConvertNewLines(domain.getName())).append("</TD>")
				.append("<TR>")
				.append("  <TD>").append(content[1]).append("</TD><TD>")						//Company
					.append(HTMLUtilities.filterAndConvertNewLines(domain.getCompanyName())).append("</TD>")
				.append("</TR>")
				.append(trWithBackground())
				.append("  <TD>").append(content[2]).append("</TD><TD>")						//Contact list
					.append(HTMLUtilities.filter(domain.getContactList())).append("</TD>")
				.append("<TR>")
				.append("  <TD>").append(content[3]).append("</TD><TD>")						//Creation time
					.append(domain.getCreationTimeDisplayString()).append("</TD>")
				.append("</TR>")
				.append(trWithBackground())
				.append("  <TD>").append(content[4]).append("</TD><TD>")						//Enable/Disable
					.append(domain.getEnableStatusDisplayString()).append("</TD>")
				.append("<TR>")
				.append("  <TD>").append(content[5]).append("</TD><TD>")						//administrator count
					.append(this.getAdministratorCount(domain)).append("</TD>")
				.append("</TR>")
				.append(trWithBackground())
				.append("  <TD>").append(content[6]).append("</TD><TD>")						//ID
					.append(domain.getId()).append("</TD>");

		return sb.toString();
	}
	
	private String getEnableDisableString(DomainObject domain)
	{
		// Side effect relied on by linkActivated: the flag is refreshed on every left-table
		// render.
		this.domainEnabled = domain.isEnabled();
		// Returns the label for the opposite state, so an enabled domain offers disable and a
		// disabled one offers enable.
		return this.domainEnabled ? MSGRES.getString("DomainStatusPanel.disable")
				: MSGRES.getString("DomainStatusPanel.enable");
	}
	
	private String getAdministratorCount(DomainObject domain)
	{
		try
		{
			// Queried from AdminHandler on each render of the right table rather than read from
			// the domain object.
			return Integer.toString(AdminHandler.getAdministratorCount(domain.getId()));
		}
		catch (Exception e)
		{
			// On any failure the error is reported, and the cell shows an empty string instead of
			// a count.
			this.handleException(e, domain);
		}
		return "";
	}
	
	private void handleException(Exception ex, DomainObject domain)
	{
		if (ex instanceof ConsoleException)
		{
			int errorCode = ((ConsoleException) ex).getErrorCode();
			// Checked before the error code, so an exception needing relogin shows its message and
			// opens the login panel even if its code would match the missing-domain case.
			if (((ConsoleException) ex).needRelogin())
			{
				JOptionPane.showMessageDialog(Manager.getFrame(), ex.getMessage(),
						MSGRES.getString("DomainStatusPanel.consoleError"),
						JOptionPane.ERROR_MESSAGE);
				Manager.getFrame().showLoginPanel();
				return;
			}

			// error code for a domain that no longer exists
			if (errorCode == 369164288)
			{
				Object[] objs = new Object[] { domain.getName() };
				String suffix = MSGRES.getString("DomainStatusPanel.domainNotExist");
				String pattern = MessageFormat.format(suffix, objs);

				JOptionPane.showMessageDialog(Manager.getFrame(), pattern, MSGRES.getString( 
						"DomainStatusPanel.consoleError"), JOptionPane.ERROR_MESSAGE); 
						
				// Drops the stale domain from the tree, since it can no longer be managed.
				getAdminPanel().removeSelectedNode();
				return;
			}
			JOptionPane.showMessageDialog(Manager.getFrame(), ex.getMessage(),
					MSGRES.getString("DomainStatusPanel.consoleError"),
					JOptionPane.ERROR_MESSAGE);
		}
		else
		{
			// Exceptions other than ConsoleException only print a stack trace; no dialog is shown.
			ex.printStackTrace();
		}
	}
	
	// ===================Task list block===================
	@Override
	protected void linkActivated(HyperlinkEvent e)
	{
		// The panel is looked up from the event; when none is found, the click is ignored.
		this.adminPanel = getAdminPanel(e);
		if (this.adminPanel != null)
		{
			// Dispatches on the URL's anchor reference; references with no matching branch do
			// nothing. The enable/disable branch sends the negation of the state recorded when the
			// table was rendered.
			if("ADD".equals(e.getURL().getRef()))
				adminPanel.addDomain();
			else if("DEL".equals(e.getURL().getRef()))
				adminPanel.delDomain();
			else if("REN".equals(e.getURL().getRef()))
				adminPanel.renameDomain();
			else if("DOMAIN_ENABLE_STR".equals(e.getURL().getRef()))
				adminPanel.setDomainEnabled(!domainEnabled);
			else if("SWITCH".equals(e.getURL().getRef()))
				adminPanel.switchToDomain();
			else if("ADDADM".equals(e.getURL().getRef()))
				adminPanel.addAdmin();
			else if("PROP".equals(e.getURL().getRef()))
				adminPanel.editDomain();
		}
	}
	
	// Hook for SideBar Task List
	@Override
	public List<List<TaskObject>> getTaskList(TreeItem treeItem)
	{
		DomainObject domain = (DomainObject) treeItem;
		String curDomainID = Manager.getCurrentDomainId();
		// Delete and disable are offered only when more than one domain exists; with a single
		// domain, the first group holds rename, edit, enable if disabled, switch if not current,
		// and export.
		boolean needDelete = AdminHandler.getDomainCount() > 1; 
		
		Icon action = SideBar.getActionIcon();
		
		// ***** The first subset *****
		List<TaskObject> firstSubset = new ArrayList<TaskObject>();
		
		firstSubset.add(new TaskObject(MSGRES.getString("DomainStatusPanel.renameDomain"), RENAME, renameIcon));
		firstSubset.add(new TaskObject(MSGRES.getString("DomainStatusPanel.editDomainProperties"), EDIT, editDomainIcon));
		
		if(needDelete)
			firstSubset.add(new TaskObject(MSGRES.getString("DomainStatusPanel.deleteDomain"), DELETE, deleteDomainIcon));
		
		// A disabled domain always gets an enable entry, using the generic action icon.
		if (domain.isEnabled())
		{
			if(needDelete)
				firstSubset.add(new TaskObject(MSGRES.getString("DomainStatusPanel.disable_domain"), DISABLE, disableDomainIcon));
		}
		else
		{		
			firstSubset.add(new TaskObject(MSGRES.getString("DomainStatusPanel.enable_domain"), ENABLE, action));
		}
		
		// Switching is offered only for a domain other than the one currently administered.
		if (!domain.getId().equals(curDomainID))
			firstSubset.add(new TaskObject(MSGRES.getString("DomainStatusPanel.adminThisDomain"), SWITCH, switchDomainIcon));

		firstSubset.add(new TaskObject(MSGRES.getString("DomainStatusPanel.exportDomain"), EXPORT, exportAction));
		
		
		// ***** The second subset *****
		List<TaskObject> secondSubset = new ArrayList<TaskObject>();		
		// The second group does not depend on the selected domain.
		secondSubset.add(new TaskObject(MSGRES.getString("AdmStatusPanel.add_new_domain"), ADD_DOMAIN, addDomainIcon));
		secondSubset.add(new TaskObject(MSGRES.getString("DomainStatusPanel.importDomain"), IMPORT, importAction));
		
		// Returned as two groups in fixed order: domain-specific tasks first, then add and import.
		List<List<TaskObject>> taskObjectList = new ArrayList<List<TaskObject>>();
		taskObjectList.add(firstSubset);
		taskObjectList.add(secondSubset);
		
		return taskObjectList;
	}
	
	// Hook for table selection listener, we do not deal with it
	@Override
	public void addTableSelectionListener(ListSelectionListener listener) 
	{
	}

	// Hook for selected item, we do not deal with it
	@Override
	public int getTableSelectedItem()
	{
		return 0;
	}

	// Hook for SideBar Task List
	@Override
	public void executeTask(int taskObjectID, Object userObject)
	{
		this.adminPanel = getAdminPanel();
		// Each ID built by getTaskList maps to exactly one admin-panel action, and an unknown ID
		// falls through the switch with no effect.
		switch(taskObjectID)
		{
		case EDIT:
			adminPanel.editDomain();
			break;
		case RENAME:
			adminPanel.renameDomain();
			break;
		case DELETE:
			adminPanel.delDomain();
			break;
		case DISABLE:
			adminPanel.setDomainEnabled(false);
			break;
		case ENABLE:
			adminPanel.setDomainEnabled(true);
			break;
		case ADD_DOMAIN:
			adminPanel.addDomain();
			break;
		case SWITCH:
			adminPanel.switchToDomain();
			break;
		case EXPORT:
			adminPanel.exportDomain();
			break;
		case IMPORT:
			adminPanel.importDomain();
			break;
		}
	}
	// ===================Task list block===================
}
