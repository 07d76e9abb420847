/*
 * Shows a modal, resizable dialog with a caller-supplied LocationCheckBoxTree in a scroll pane,
 * above DialogBase's button panel. The tree first shows a single loading-message node. A
 * SwingWorker then fetches the group and location tree from PolicyHandler and installs it in
 * finished. getLocationTreeModel catches a ConsoleException itself and queues an error dialog and
 * the login panel. Any other exception is logged in construct and printed in finished, and the
 * placeholder stays in place.
 */
package com.ralrora.scm.console.ui.policy.common;

import com.syveza.ajaxswing.AjaxSwingManager;
import com.syveza.ajaxswing.core.ClientAgent;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.ui.policy.explorer.common.LocationCheckBoxTree;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.ConsoleLogger;
import com.ralrora.scm.console.util.UIText;
import com.ralrora.scm.util.SwingWorker;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;

public class ApplyToDialog
        extends DialogBase
        implements ContentSensitiveHelpPage {
    private static final long serialVersionUID = 1;

    private LocationCheckBoxTree locationTree;

    /**
     * The tree must be stored by getGroupsAndLocations before initialize, because getTreePanel
     * wraps the locationTree field in its scroll pane; centering comes last, after initialize has
     * packed the dialog to its size.
     */
    public ApplyToDialog(String title,LocationCheckBoxTree locTree) {
        super(Manager.getFrame(), title, true);
        getGroupsAndLocations(locTree);
        initialize();
        UiUtilities.centerComponent(this);
    }

    @Override
    public boolean isResizable() {
        return true;
    }

    @Override
    public String getContentSensitiveHelpToken() {
        return "sesm_policies_dialog_av_private_copy";
    }

    // DialogBase overrides

    @Override
    protected String getOkButtonText() {
        return UIText.get(3584);
    }

    private void initialize() {
        // create the 2 panels, one for the location tree and one for the
        // command buttons

        JPanel dialogPanel = new JPanel(new BorderLayout());
        dialogPanel.setOpaque(false);
        dialogPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        dialogPanel.add(getTreePanel(), BorderLayout.CENTER);

        this.getContentPane().add(dialogPanel, BorderLayout.CENTER);

        this.getContentPane().add(getButtonPanel(), BorderLayout.SOUTH);
        // Packing sizes the dialog from the scroll pane's 400 by 200 preferred size plus the
        // button panel, so the centering in the constructor uses the final size.
        pack();
    }

    private JPanel getTreePanel() {
        JPanel treePanel = new JPanel(new BorderLayout());
        JScrollPane jsPane = new JScrollPane(locationTree);
        jsPane.setPreferredSize(new Dimension(400, 200));
        treePanel.add(jsPane, BorderLayout.CENTER);
        return treePanel;
    }

    /**
     * Runs from the constructor, so the dialog opens showing the placeholder node until the worker
     * finishes.
     */
    private void getGroupsAndLocations(LocationCheckBoxTree locTree) {

        // get LocationTree
        locationTree = locTree;

        // create DefaultTreeModel to display the loading message
        String str = MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.policy",
                "PolicyPanel.loadingMsg");
        locationTree.setModel(new DefaultTreeModel(new DefaultMutableTreeNode(
                str)));

        // create SwingWorker to get Location Tree in a separate thread.
        SwingWorker worker = new SwingWorker() {
            private Exception exception = null;
            private TreeModel treeModel = null;

            public Object construct() {
                try {
                    treeModel = getLocationTreeModel();
                } catch (Exception ex) {
                    ConsoleLogger.log(ex);
                    exception = ex;
                }
                return null;
            }

            // After a ConsoleException, getLocationTreeModel returns null without throwing, so
            // exception stays null and the tree's model is set to null here.
            public void finished() {
                // if exception occurred, print it and return.
                if (exception != null) {
                    exception.printStackTrace();
                    return;
                }
                // set TreeModel in the location tree
                locationTree.setModel(treeModel);
                locationTree.setShowsRootHandles(true);
                // Under AjaxSwing, the current client agent is told to update the browser after
                // the model has been replaced.
                if(AjaxSwingManager.isAjaxSwingRunning()) {
                    ClientAgent.getCurrentInstance().setUpdateBrowser(true);
                }
            }
        };
        worker.start();
    }

    /**
     * Returns null after a ConsoleException; an error dialog and the login panel then follow on
     * the event dispatch thread.
     */
    private TreeModel getLocationTreeModel() {
        try {
            DefaultMutableTreeNode root = null;

            root = PolicyHandler.getGroupLocationTree(true); // show the groups

            return new DefaultTreeModel(root);
        } catch (final ConsoleException ex) {
            // Called from the worker thread, so the dialog and the login panel go to the event
            // dispatch thread.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    JOptionPane.showMessageDialog(Manager.getFrame(),
                            ex.getMessage(),
                            MessageResources.getInstance().getString(
                                    "com.ralrora.scm.console.ui.policy.explorer.explorer",
                                    "PolicyUtil.consoleError"),
                                    JOptionPane.ERROR_MESSAGE);

                    // If connection lost or session timeout occurred show the login panel
                    Manager.getFrame().showLoginPanel();
                }
            });
        }
        return null;
    }
}
