/*
 * Shows a group's properties as an HTML page built from a template. The constructor places the
 * HTML pane in a borderless scroll pane and fills only the image URLs before any group is chosen.
 * setSelectedItem writes the group's fields, two counts from SemClientHandler and its serial
 * numbers into the shared template parser, then calls updateHtmlPane, which adds the image URLs
 * from ConsoleMain and hands off to the base class. Task indices from the side bar are forwarded
 * to the client pane's group actions. getXSLTPanel builds an XSLT panel whose TableInfo element
 * carries localized field labels.
 */
package com.ralrora.scm.console.ui.client;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UIColorUtilities;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.SemClientHandler;
import com.ralrora.scm.console.logicobject.GroupObject;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.util.ErrorCode;
import com.ralrora.scm.util.HTMLUtilities;
import com.ralrora.scm.util.LoggerUtilities;
import com.ralrora.scm.util.SimpleTemplateParser;
import com.ralrora.scm.util.Utility;

import java.awt.BorderLayout;
import java.text.MessageFormat;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * <p>
 * Views and manipulates group details
 * </p>
  */

public class GroupStatusPanel extends ClientRightPanel {

    private static final long serialVersionUID = 1L;

    /**
     * <p>
     * Standard Constructor
     * </p>
     */
    public GroupStatusPanel() {
        super(true);

        initialize();

        // Only the image-URL placeholders are set at this point; the group placeholders stay unset
        // until setSelectedItem is called.
        updateHtmlPane();
    }

    /**
     * <p>
     * Sets the selected group and populates the group details from the
     * database.
     * </p>
     * 
     * @param item
     *            the Group Object.
     */
    public void setSelectedItem(Object item) {
        // A null item changes nothing, so the page for the previous group stays on screen.
        if (item == null) {
            return;
        }

        // The cast sits outside the try block, so a non-group item throws ClassCastException
        // straight to the caller.
        GroupObject group = (GroupObject) item;

        // The same parser is reused on every call, and each placeholder below is set again each
        // time a group is chosen.
        SimpleTemplateParser templateParser = getHtmlParser();

        try {

            templateParser.setProperty("%STRIPE_COLOR%", UIColorUtilities
                    .colorToString(UIColorUtilities.TABLE_STRIPE));
            templateParser.setProperty("%URL_BASE%", getUrlOfConsoleMainDir());
            // group id
            templateParser.setProperty("%GROUP_ID%", group.getId());

            // group name
            templateParser.setProperty("%GROUP_NAME%", Utility
                    .escapeRegexString(HTMLUtilities.filter(group
                            .getDisplayName())));

            // group description
            templateParser.setProperty("%GROUP_DESCRIPTION%", Utility
                    .escapeRegexString(HTMLUtilities
                            .filterAndConvertNewLines(group.getDescription())));

            // group full path name
            templateParser.setProperty("%GROUP_FULL_PATHNAME%", Utility
                    .escapeRegexString(HTMLUtilities.filter(group
                            .getFullGroupPath())));

            // number of distinct physical computers in this group
            String str = Integer.toString(SemClientHandler
                    .getCountOfDistinctPhysicalComputers(group.getId()));
            // The counts come from two separate SemClientHandler calls. Either call can throw
            // ConsoleException, which skips every later placeholder and the page update.
            templateParser.setProperty("%GROUP_NUM_PHYSICAL_COMPUTERS%", str);

            // number of distinct registered users in this group
            str = Integer.toString(SemClientHandler
                    .getCountOfDistinctRegisteredUsers(group.getId()));
            templateParser.setProperty("%GROUP_NUM_REGISTERED_USERS%", str);

            // creator
            templateParser.setProperty("%GROUP_CREATOR%",
                    HTMLUtilities.filterAndConvertNewLines(group.getCreator()));

            // creation date
            templateParser.setProperty("%GROUP_CREATION_TIME%", group
                    .getCreationTimeDisplayString());

            // modificaiton date
            templateParser.setProperty("%GROUP_MODIFIED_TIME%", group
                    .getModificationTimeDisplayString());

            // block new user
            templateParser.setProperty("%GROUP_BLOCK_NEW_CLIENT%", group
                    .getBlockNewUserStatusString());

            // serial numbers
            String[] serialNumbers = group.getSerialNumbers();
            // The array is read by position: index 0 fills the profile serial number, index 2 the
            // signature file serial number and index 1 the policy date. It needs at least three
            // entries; otherwise ArrayIndexOutOfBoundsException reaches the general catch, where
            // it is only logged.
            templateParser.setProperty("%GROUP_PROFILE_SERIAL_NUMBER%",
                    serialNumbers[0]);
            templateParser.setProperty(
                    "%GROUP_SIGNATURE_FILE_SERIAL_NUMBER%", serialNumbers[2]);
            templateParser.setProperty("%GROUP_PROFILE_POLICY_DATE%",
                    serialNumbers[1]);
            
            // The page is redrawn only after every placeholder is set, so if any earlier step
            // fails the pane keeps its previous content.
            updateHtmlPane();

        } catch (ConsoleException ex) {
            int errorCode = ex.getErrorCode();
            // The relogin check comes first, so an error that needs relogin goes to the login
            // panel even when its code is OBJECT_NOT_FOUND.
            if ( ex.needRelogin())
            {
                JOptionPane.showMessageDialog(Manager.getFrame(), ex.getMessage(),
                        MessageResources.getInstance().getString(
                                "com.ralrora.scm.console.ui.client.client", "GroupStatusPanel.consoleError"), JOptionPane.ERROR_MESSAGE);
                // showMessageDialog is modal, so the login panel appears only after the user
                // dismisses the dialog.
                Manager.getFrame().showLoginPanel();
                return;
            }
            else if (errorCode == ErrorCode.OBJECT_NOT_FOUND)
            {
                // The group's name, not its display name, fills the {0} argument of the localized
                // message through MessageFormat.
                Object []obj = new Object[]{group.getName()}; 
                String str = MessageResources.getInstance().getString(
                        "com.ralrora.scm.console.ui.client.client", "GroupStatusPanel.group0NotExistMsg");
                String fm = MessageFormat.format(str, obj);
                JOptionPane.showMessageDialog(Manager.getFrame(), fm,
                        MessageResources.getInstance().getString(
                                "com.ralrora.scm.console.ui.client.client", 
                                "GroupStatusPanel.consoleError"), 
                                JOptionPane.ERROR_MESSAGE);
                // The group no longer exists, so its node is removed through the client pane
                // instead of staying selected with stale details.
                getClientPane().removeSelectedNode();
                return;
            }
            // Any other console error only shows the exception message. The selection and the
            // displayed page are left as they were.
            JOptionPane.showMessageDialog(Manager.getFrame(), ex.getMessage(),
                    MessageResources.getInstance().getString(
                            "com.ralrora.scm.console.ui.client.client", "GroupStatusPanel.consoleError"),
                    JOptionPane.ERROR_MESSAGE);

        } catch (Exception ex) {
            // Non-console exceptions, such as a bad serial-number array, are only logged, and the
            // user sees no dialog.
            LoggerUtilities.logException(ex);
        }
    }

    /**
     * <p>
     * Executes the specified task
     * </p>
     * 
     * @param taskIndex
     *            the task index
     * @param userObject
     *            the user object (not used).
     */
    public void executeTask(int taskIndex, Object userObject) {
        // Indices are matched as plain ints, and any index not listed here is ignored. userObject
        // is never read. The same number can mean a different action in another panel:
        // PolicyDeploymentPanel maps 3 to editing locations, while here it calls doEditProps.
        if (taskIndex == 9) {
            getClientPane().doAddGroup();
        } else if (taskIndex == 43) {
            getClientPane().doImportOU();
        } else if (taskIndex == 47) {
            getClientPane().doDeleteGroup();
        } else if (taskIndex == 2) {
            getClientPane().doRenameGroup();
        } else if (taskIndex == 5) {
            getClientPane().doMoveGroup();
        } else if (taskIndex == 3) {
            getClientPane().doEditProps();
        } else if (taskIndex == 19) {
            getClientPane().doCopyPolicy();
        } else if (taskIndex == 20) {
            getClientPane().doPastePolicy();
        }
    }

    /**
     * <p>
     * Gets the content sensitive help token.
     * </p>
     * 
     * @return the help token
     * 
     */
    public String getContentSensitiveHelpToken() {
        return "sesm_compusers_pane_details";
    }

    /**
     * <p>
     * Updates the html pane
     * </p>
     */
    protected void updateHtmlPane() {
        // The image-URL placeholders are set before the base class update, so they are present on
        // every redraw, including the first one from the constructor.
        SimpleTemplateParser templateParser = getHtmlParser();
        templateParser.setProperty("%LOGO%", ConsoleMain.logoURL.toString());
        templateParser.setProperty("%INFO%", ConsoleMain.informURL.toString());
        templateParser.setProperty("%QUESTION%", ConsoleMain.questionURL
                .toString());
        templateParser.setProperty("%ACTION%", ConsoleMain.actionURL
                .toString());
        templateParser.setProperty("%HOME%", ConsoleMain.globalURL.toString());
        templateParser.setProperty("%BLUELINE%", ConsoleMain.blueLineURL
                .toString());

        super.updateHtmlPane();
    }

    /**
     * <p>
     * Gets the Task Type that this panel provides.
     * </p>
     * 
     * @return the type of task this panel provides
     */
    @Override
    protected int getTaskType() {
        return 4;
    }

    /**
     * <p>
     * Gets the Name of the Html File to display.
     * </p>
     * 
     * @return the html file name
     */
    protected String getHtmlTemplateFileName() {
        // getXSLTPanel passes this name to the XSLT panel it creates.
        return "template_clientgroupprops.xsl";
    }

    /**
     * <p>
     * Gets the XSLT display panel
     * </p>
     * 
     * @return the XSLT Panel.
     */
    protected XSLTPanel getXSLTPanel() {
        // A new anonymous XSLTPanel is created on each call, and it overrides only how the
        // TableInfo labels are built.
        return new XSLTPanel(getHtmlTemplateFileName()) {
            
            private static final long serialVersionUID = 1L;

            protected void createTableInfo(Document doc, Element parent)
                throws ConsoleException
            {
                try
                {
                    // TableInfo is appended to the parent before any label lookup. If a lookup
                    // fails, an empty TableInfo element is left in the document.
                    Element tabElem = doc.createElement("TableInfo");
                    parent.appendChild(tabElem);
                    
                    MessageResources msgRes = MessageResources.getInstance();
                    
                    // Each key is used both as an XML element name and as the suffix of a resource
                    // key. For example, "GroupName" becomes a GroupName element whose Info
                    // attribute holds the text of "GroupStatusPanel.GroupName".
                    String []keys = new String[]{"GroupID", 
                            "GroupName", 
                            "Description", 
                            "FullPathName",
                            "NoOfPhysicalComputers",
                            "NoOfRegisteredUsers",
                            "CreatedBy", 
                            "CreationDate", 
                            "ModificationDate", 
                            "BlockNewUserComputer", 
                            "ProfileSerialNumber", 
                            "ProfileDate", 
                            "IntrusionPreventionChecksum"};
                    String []values = new String[keys.length];
                    
                    // Every label is looked up before any child element is created, so a failed
                    // lookup adds no children.
                    for ( int i = 0; i < keys.length; i++ )
                    {
                        values[i] = msgRes.getString(
                                "com.ralrora.scm.console.ui.client.client", 
                                "GroupStatusPanel." + keys[i]);
                    }
                    
                    // Keys must be valid XML element names, or createElement throws a
                    // DOMException, which is caught below.
                    for ( int i = 0; i < keys.length; i++ )
                    {
                        Element infoElem = doc.createElement(keys[i]);
                        infoElem.setAttribute("Info", values[i]);
                        tabElem.appendChild(infoElem);
                    }
                    
                }
                catch ( Exception ex )
                {
                    LoggerUtilities.logException(ex);
                    // Every failure is logged and then rethrown wrapped in a ConsoleException, as
                    // the method signature declares.
                    throw new ConsoleException(ex);
                }
            }
        };
    }

    /**
     * <p>
     * Initializes the UI for the panel.
     * </p>
     */
    private void initialize() {
        // The HTML pane fills the center of a BorderLayout inside a scroll pane with no border.
        JScrollPane sp = new JScrollPane(getHtmlPane());
        sp.setBorder(null);

        setLayout(new BorderLayout());
        add(sp, BorderLayout.CENTER);
    }
}
