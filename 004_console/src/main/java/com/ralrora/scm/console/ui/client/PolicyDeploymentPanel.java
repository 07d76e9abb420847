package com.ralrora.scm.console.ui.client;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.logicobject.GroupObject;
import com.ralrora.scm.console.logicobject.GroupPolicyObject;
import com.ralrora.scm.console.ui.policy.HistoryPane;
import com.ralrora.scm.console.ui.policy.PolicySummaryPane;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.util.LoggerUtilities;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JOptionPane;
import javax.swing.JSplitPane;

/**
 * <p>
 * Panel for viewing and changing group policy settings
 * </p>
 *
 */
public class PolicyDeploymentPanel extends ClientRightPanel {

    private static final long serialVersionUID = 1L;

    private PolicySummaryPane sumPane;

    private HistoryPane hisPane;

    /**
     * <p>
     * Standard Constructor
     * </p>
     */
    public PolicyDeploymentPanel() {
        initialize();
    }

    /**
     * <p>
     * Sets the selected item.
     * </p>
     * 
     * @param item
     *            the Group Object.
     */
    public void setSelectedItem(Object item) {
        if (item == null) {
            return;
        }

        GroupObject grpObj = (GroupObject) item;

        try {

            // The policy is read from the database on every selection.
            GroupPolicyObject aPObj = PolicyHandler
                    .getGroupPolicyByGroupFromDB(grpObj);

            sumPane.setObject(aPObj);

            // A null policy returned from the handler throws a NullPointerException here, which
            // the ConsoleException catch does not handle.
            hisPane.setObject(aPObj.getGroupPolicyHistoryCheckId());

        } catch (ConsoleException ex) {
            // A console error is only logged, and both panes keep the previous group's data.
            LoggerUtilities.logException(ex);
        }
    }

    /**
     * <p>
     * Executes the specified task for this panel.
     * </p>
     * 
     * @param taskIndex
     *            the specified task index.
     * @param userObject
     *            the user supplied object.
     */
    public void executeTask(int taskIndex, Object userObject) {

        try {
            // Task indices that are not listed here are ignored.
            if (taskIndex == 0) {
                sumPane.addLocation();
            } else if (taskIndex == 3) {
                sumPane.editLocations();
            } else if (taskIndex == 19) {
                getClientPane().doCopyPolicy();
            } else if (taskIndex == 20) {
                getClientPane().doPastePolicy();
            } else if (taskIndex == 9) {
                getClientPane().doAddGroup();
            } else if (taskIndex == 45) {
                getClientPane().doExportSylink();
            } else if (taskIndex == 46) {
                getClientPane().doEditProps();
            } else if (taskIndex == 47) {
                getClientPane().doDeleteGroup();
            }
        } catch (ConsoleException ex) {
            LoggerUtilities.logException(ex);
            JOptionPane
                    .showMessageDialog(
                            Manager.getFrame(),
                            ex.getMessage(),
                            MessageResources
                                    .getInstance()
                                    .getString(
                                            "com.ralrora.scm.console.ui.client.client",
                                            "PolicyDeploymentPanel.consoleError"),
                            JOptionPane.ERROR_MESSAGE);
            // Every ConsoleException from any task sends the user to the login panel, not only
            // relogin errors.
            Manager.getFrame().showLoginPanel();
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
        return "sesm_compusers_pane_policies";
    }

    /**
     * <p>
     * Gets the name of the html template file this task uses.
     * </p>
     * 
     * @return the name of the html template file
     */
    protected String getHtmlTemplateFileName() {
        // This panel has no html template.
        return null;
    }

    /**
     * <p>
     * Gets the task type
     * </p>
     * 
     * @return the task type
     */
    protected int getTaskType() {
        return 3;
    }

    /**
     * <p>
     * Initializes the panel UI.
     * </p>
     */
    private void initialize() {
        setLayout(new BorderLayout());
        add(getInnerPanel(), BorderLayout.CENTER);
    }

    /**
     * <p>
     * Assembles the inner panel UIs that contains the panel for the location
     * summary pane and the history pane.
     * </p>
     * 
     * @return the inner panel.
     */
    private JSplitPane getInnerPanel() {
        JSplitPane pane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);

        pane.setBorder(null);
        // The divider starts at the bottom, and the resize weight gives 89% of any extra height to
        // the summary pane.
        pane.setDividerLocation(1.0);
        pane.setResizeWeight(0.89);
        // The history pane must exist first because the summary pane takes it in its constructor.
        hisPane = new HistoryPane();
        sumPane = new PolicySummaryPane(hisPane);
        pane.add(sumPane, JSplitPane.TOP);
        pane.add(hisPane, JSplitPane.BOTTOM);
        // Prefer 80% of the summary pane's maximum height.
        Dimension dimension = sumPane.getMaximumSize();
        // For example, a maximum height of 1000 gives a preferred height of 800.
        dimension.height = (int) (dimension.height * .8);
        sumPane.setPreferredSize(dimension);

        return pane;
    }

}
