/*
 * Renders the admin console's view of one domain and routes the user's choices to the AdminPanel.
 * For a selected DomainObject it builds HTML action links, an HTML property table and two groups
 * of side-bar tasks. Clicked links are dispatched by their URL fragment and chosen tasks by event
 * id, both to AdminPanel operations. The enable/disable link relies on shared state:
 * getLeftTableContent records the domain's enabled flag in domainEnabled, and linkActivated later
 * reads it, so the left table must be built before that link is clicked. Failures while counting
 * administrators go through handleException, which can show dialogs, return the user to the login
 * panel or drop the tree node.
 */
package com.ralrora.scm.console.ui.admin;

import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SemDomainArray;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.console.handler.AdminHandler;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.DomainObject;
import com.ralrora.scm.console.logicobject.TreeItem;
import com.ralrora.scm.console.ui.util.SideBar;
import com.ralrora.scm.console.ui.util.TaskObject;
import com.ralrora.scm.console.util.CloudUtil;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.util.HTMLUtilities;
import com.ralrora.scm.util.LoggerUtilities;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JOptionPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.ListSelectionListener;

/**
 * This class implements the panel used to display domain status.
 */
public class DomainStatusPanel extends AdminBasePanel
{

    private static final long serialVersionUID = 1L;
    /* Shortcut to the message resources. */
    private static final MessageResourcesFile MSGRES =
        new MessageResourcesFile("com.ralrora.scm.console.ui.admin.admin");

    /**
     * Resolved once per instance from the resource bundle, and returned for every item.
     */
    private String panelName = MSGRES.getString("DomainStatusPanel.domainManagement");
    /**
     * Reassigned on each link click or task execution, so it holds the panel resolved by the
     * latest call.
     */
    private AdminPanel adminPanel = null;
    /**
     * Written by getEnableDisableString and read by linkActivated to request the opposite state.
     * It starts false, so a toggle before any left table has been built would request enabling.
     */
    private boolean domainEnabled = false;
    /**
     * Event ids carried by TaskObject and matched in executeTask's switch. A new task needs an
     * unused value and a matching case there.
     */
    private static final int EDIT = 1,
                 RENAME = 2,
                 DELETE = 3,
                 DISABLE = 4,
                 ENABLE = 5;
    /**
     * Protected, unlike the other ids, so it is also visible to subclasses.
     */
    protected static final int ADD_DOMAIN = 6;
    private static final int SWITCH = 7,
                 EXPORT = 8,
                 IMPORT = 9;

    /* Error code reported when the domain no longer exists. */
    private static final int DOMAIN_DOES_NOT_EXIST = 369164288;

    /**
     * Gets the Context Sensitive Help Token
     * @return The Context Sensitive Help token
     */
    public String getContentSensitiveHelpToken()
    {
        return ("sesm_admin_pane_domains");
    }

    /**
     * Gets the Panel name.
     *
     * @param item the item
     * @return  the Panel name
     */
    protected String getPanelName(Object item)
    {
        // The item is ignored; every domain shares one panel title.
        return panelName;
    }

    /**
     * Gets the left table content.
     *
     * @param item the object selected.
     * @return  the left table content
     */
    protected String getLeftTableContent(Object item)
    {

        // Building this label also records the domain's enabled state in domainEnabled as a side
        // effect. The cast throws ClassCastException if item is not a DomainObject.
        Object[] obj = { getEnableDisableString((DomainObject) item)};

        String str = MSGRES.getString("DomainStatusPanel._domain");

        // Puts the localized "Enable" or "Disable" word into the resource pattern to produce the
        // fifth link's text.
        String fm = MessageFormat.format(str, obj);

        String strs[] = { MSGRES.getString("DomainStatusPanel.addAdmini"),
            MSGRES.getString("DomainStatusPanel.editDomainProperties"),
            MSGRES.getString("DomainStatusPanel.deleteDomain"),
            MSGRES.getString("DomainStatusPanel.renameDomain"),
            fm, MSGRES.getString("DomainStatusPanel.adminThisDomain")};
        // Each anchor's fragment (ADDADM, PROP, DEL, REN, DOMAIN_ENABLE_STR, SWITCH) is the key
        // that linkActivated compares against getRef(); the host and path play no part in
        // dispatch. The order of strs must stay aligned with these anchors.
        return "<TR><TD>" + HTMLUtilities.img(URL_ACTION) + "<A href='http://localhost/a.html#ADDADM'>"+strs[0]+"</A></TD></TR>"
            + "<TR><TD>" + HTMLUtilities.img(URL_ACTION) + "<A href='http://localhost/a.html#PROP'>"+strs[1]+"</A></TD></TR>"
            + "<TR><TD>" + HTMLUtilities.img(URL_ACTION) + "<A href='http://localhost/a.html#DEL'>"+strs[2]+"</A></TD></TR>"
            + "<TR><TD>" + HTMLUtilities.img(URL_ACTION) + "<A href='http://localhost/a.html#REN'>"+strs[3]+"</A></TD></TR>"
            + "<TR><TD>" + HTMLUtilities.img(URL_ACTION) + "<A href='http://localhost/a.html#DOMAIN_ENABLE_STR'>"+strs[4]+"</A></TD></TR>"
            + "<TR><TD>" + HTMLUtilities.img(URL_ACTION) + "<A href='http://localhost/a.html#SWITCH'>"+strs[5]+"</A></TD></TR>";
    }

    /**
     * Gets the right table content.
     *
     * @param item  the object selected in the tree view.
     * @return  the right table content
     */
    protected String getRightTableContent(Object item)
    {
        DomainObject domain = (DomainObject) item;

        String strs[] = { MSGRES.getString("DomainStatusPanel.domainName"),
            MSGRES.getString("DomainStatusPanel.company"),
            MSGRES.getString("DomainStatusPanel.contactList"),
            MSGRES.getString("DomainStatusPanel.creationTime"),
            MSGRES.getString("DomainStatusPanel.enabledStatus"),
            MSGRES.getString("DomainStatusPanel.numberOfAdmin"),
            MSGRES.getString("DomainStatusPanel.DomainID")
            };

        // Rows alternate shading. trWithBackground() opens a shaded row, and the literal "<TR>" at
        // the end of the next piece opens a plain one. Name and company are filtered with newlines
        // converted, while the contact list is only filtered. The administrator count comes from
        // AdminHandler, so building this table can raise error dialogs.
        return trWithBackground()
            + "  <TD>" + strs[0] + "</TD><TD>" + HTMLUtilities.filterAndConvertNewLines(domain.getName()) + "</TD></TR><TR>"
            + "  <TD>" + strs[1] + "</TD><TD>" + HTMLUtilities.filterAndConvertNewLines(domain.getCompanyName()) + "</TD></TR>"
            + trWithBackground()
            + "  <TD>" + strs[2] + "</TD><TD>" + HTMLUtilities.filter(domain.getContactList()) + "</TD></TR><TR>"
            + "  <TD>" + strs[3] + "</TD><TD>" + domain.getCreationTimeDisplayString() + "</TD></TR>"
            + trWithBackground()
            + "  <TD>" + strs[4] + "</TD><TD>" + domain.getEnableStatusDisplayString() + "</TD></TR><TR>"
            + "  <TD>" + strs[5] + "</TD><TD>" + getAdministratorCount(domain) + "</TD></TR>"
            + trWithBackground()
            + "  <TD>" + strs[6] + "</TD><TD>" + domain.getId() + "</TD></TR>";
    }

    /**
     * Gets the enable/disable string.
     *
     * @param domain    the domain to be verified.
     * @return      the enable/disable string
     */
    private String getEnableDisableString(DomainObject domain)
    {
        // Caches the state that the left table's toggle link was labelled for. If the domain's
        // state changes before the click, the click applies the opposite of this cached value.
        domainEnabled = domain.isEnabled();
        return (domainEnabled? MSGRES.getString("DomainStatusPanel.disable") : MSGRES.getString("DomainStatusPanel.enable"));
    }

    /**
     * Gets the Administrator count.
     *
     * @param domain  the domain to be verified
     * @return    the administrator count
     */
    private String getAdministratorCount(DomainObject domain)
    {
        try
        {
            // On success the count is shown in decimal. On any exception the error is handled and
            // the cell is left empty.
            return Integer.toString(AdminHandler.getAdministratorCount(domain.getId()));
        }
        catch (Exception e)
        {
            handleException (e, domain);
            return "";
        }
    }

    /**
     * Handles the exceptions.
     *
     * @param ex        the exception object.
     * @param domain    the domain involved.
     */
    private void handleException(Exception ex, DomainObject domain)
        {
        // Only ConsoleException leads to a dialog; any other exception is logged and nothing is
        // shown.
        if (ex instanceof ConsoleException)
            {
            int errorCode = ((ConsoleException) ex).getErrorCode();

            // Checked before the error code, so an error that needs re-login shows the generic
            // message and the login panel even if its code is DOMAIN_DOES_NOT_EXIST.
            if( ((ConsoleException)ex).needRelogin() )
            {
                JOptionPane.showMessageDialog(Manager.getFrame(), ex.getMessage(),
                    MSGRES.getString("DomainStatusPanel.consoleError"),
                    JOptionPane.ERROR_MESSAGE);
                Manager.getFrame().showLoginPanel();
                return;
            }
            else if (errorCode == DOMAIN_DOES_NOT_EXIST)
            {
                // The message names the vanished domain. The selected tree node is then removed so
                // the stale domain is no longer listed, and the return skips the generic dialog
                // below.
                Object[] obj = { domain.getName() };
                String str = MSGRES.getString ( "DomainStatusPanel.domainNotExist" );
                String fm = MessageFormat.format(str, obj);
                JOptionPane.showMessageDialog(Manager.getFrame(), fm,
                    MSGRES.getString("DomainStatusPanel.consoleError"),
                    JOptionPane.ERROR_MESSAGE);
                    getAdminPanel().removeSelectedNode();
                    return;
            }
            // Any other console error shows its own message and leaves the tree unchanged.
            JOptionPane.showMessageDialog(Manager.getFrame(), ex.getMessage(),
                MSGRES.getString("DomainStatusPanel.consoleError"),
                JOptionPane.ERROR_MESSAGE);
            }
            else
            {
                LoggerUtilities.logException(ex);
            }
        }

    /**
     * Handles the link selction events.
     *
     * @param e      the link selection event.
     */
    protected void linkActivated(HyperlinkEvent e)
    {
        // Resolved from the event; if no AdminPanel is found the click is ignored.
        adminPanel = this.getAdminPanel(e);

        if (adminPanel != null)
        {
            // Dispatch is on the URL fragment alone, and an unrecognized fragment does nothing.
            // The toggle case passes the inverse of domainEnabled; for example, a cached true
            // sends false and disables the domain.
            if ("ADD".equals(e.getURL().getRef()))
                adminPanel.addDomain();
            else if ("DEL".equals(e.getURL().getRef()))
                adminPanel.delDomain();
            else if ("REN".equals(e.getURL().getRef()))
                adminPanel.renameDomain();
            else if ("DOMAIN_ENABLE_STR".equals(e.getURL().getRef()))
                adminPanel.setDomainEnabled(domainEnabled? false : true);
            else if ("SWITCH".equals(e.getURL().getRef()))
                adminPanel.switchToDomain();
            else if ("ADDADM".equals(e.getURL().getRef()))
                adminPanel.addAdmin();
            else if ("PROP".equals(e.getURL().getRef()))
                adminPanel.editDomain();
        }
    }

    /**
     * Gets the task list.
     *
     * @param item  the selected object.
     * @return  the task list
     */
    public List<List<TaskObject>> getTaskList(TreeItem item)
    {
        DomainObject domain = (DomainObject) item;
        String currentDomainId = Manager.getCurrentDomainId();
        // Computed once. Delete and disable are offered only when more than one domain exists, so
        // a lone domain can be neither deleted nor disabled here.
        boolean isMultiDomain = AdminHandler.getDomainCount() > 1;
        Icon action = SideBar.getActionIcon();

        List<TaskObject> firstList = new ArrayList<>();

        firstList.add(new TaskObject(MSGRES.getString("DomainStatusPanel.renameDomain"), RENAME, renameIcon));
        firstList.add(new TaskObject(MSGRES.getString("DomainStatusPanel.editDomainProperties"), EDIT, editDomainIcon));

        if (isMultiDomain)
        {
            // The cloud-enrolled domain still gets a Delete task, but built with false and a
            // message saying enrolled domains cannot be deleted.
            DomainObject cloudEnrolledDomain = CloudUtil.getEnrolledDomain();
            if (cloudEnrolledDomain != null && domain.getId().equals(cloudEnrolledDomain.getId()))
                firstList.add(new TaskObject(MSGRES.getString("DomainStatusPanel.deleteDomain"), DELETE, deleteDomainIcon, null, null, false,
                                        MSGRES.getString("DomainStatusPanel.enrolledDomainCannotBeDeleted")));
            else
                firstList.add(new TaskObject(MSGRES.getString("DomainStatusPanel.deleteDomain"), DELETE, deleteDomainIcon));
        }
        // Disable is offered only when at least two domains are enabled, which keeps the last
        // enabled domain from being disabled. With three domains of which only this one is
        // enabled, enabledCount is 1 and no Disable task is added.
        if (domain.isEnabled())
        {
            if (isMultiDomain)
            {
                DataobjectManager data = DataobjectManager.getInstance();
                int enabledCount = 0;
                try
                {
                    SemConfigRoot semConfigRoot = data.getSemConfigRoot();
                    SemDomainArray domainArray = semConfigRoot.getSemDomainArray();

                    // Counts enabled domains by resolving each reference's target GUID to a
                    // SemDomain. Null references and unresolved objects are skipped.
                    for (int i = 0; i < domainArray.getObjReferenceCount(); i++)
                    {
                        ObjReference reference = domainArray.getObjReference(i);
                        if (reference != null)
                        {
                            SemDomain semDomain = (SemDomain) data.getObjectByGUID("SemDomain", reference.getTargetId());
                            if (semDomain != null)
                            {
                                DomainObject domainObject = new DomainObject(semDomain);
                                if (domainObject.isEnabled())
                                    enabledCount++;
                            }
                        }
                    }
                }
                catch(ConsoleException e)
                {
                    // A failed config read is only logged. enabledCount keeps whatever was counted
                    // before the failure, so Disable may be omitted.
                    LoggerUtilities.logException(e);
                }
                if (enabledCount > 1)
                    firstList.add(new TaskObject(MSGRES.getString("DomainStatusPanel.disable_domain"), DISABLE, disableDomainIcon));
            }
        }
        else
        {
            // A disabled domain is always offered Enable, with the generic action icon.
            firstList.add(new TaskObject(MSGRES.getString("DomainStatusPanel.enable_domain"), ENABLE, action));
        }

        // Switching is offered only for a domain other than the one currently administered.
        if (!domain.getId().equals(currentDomainId))
            firstList.add(new TaskObject(MSGRES.getString("DomainStatusPanel.adminThisDomain"), SWITCH, switchDomainIcon));

        firstList.add(new TaskObject(MSGRES.getString("DomainStatusPanel.exportDomain"), EXPORT, exportAction));

        List<TaskObject> secondList = new ArrayList<>();

        // This group does not depend on the selected domain: adding a new domain and importing are
        // always listed.
        secondList.add(new TaskObject(MSGRES.getString("AdmStatusPanel.add_new_domain"), ADD_DOMAIN, addDomainIcon));
        secondList.add(new TaskObject(MSGRES.getString("DomainStatusPanel.importDomain"), IMPORT, importAction));

        // The outer list holds exactly two groups, the domain-specific tasks first and the global
        // tasks second.
        List<List<TaskObject>> taskList = new ArrayList<>();

        taskList.add(firstList);
        taskList.add(secondList);
        return taskList;
    }

    /**
     * Executes the selected task.
     *
     * @param eventId  the event ID.
     * @param param   the parameters.
     */
    public void executeTask(int eventId, Object param)
    {
        // Maps the TaskObject event ids from getTaskList to AdminPanel operations; an unknown id
        // falls through to default and does nothing.
        adminPanel = getAdminPanel();

        switch (eventId)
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
            default:
                break;
        }
    }

    /**
     * Adds  listener for row selection.
     *
     * @param listener the list selection listener
     */
    public void addTableSelectionListener(ListSelectionListener listener)
    {
    }

    /**
     * Gets the table selected item.
     *
     * @return  the table selected item
     */
    public int getTableSelectedItem()
    {
        // No table selection is tracked, so this always reports 0.
        return 0;
    }
}
