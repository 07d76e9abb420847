/*
 * Shows a caller-supplied location check box tree in a modal, resizable dialog over the main
 * frame, with a loading placeholder model until the real group and location model arrives. The
 * constructor stores the tree and starts a background worker before it builds the layout, so the
 * tree is already set when it is wrapped in the scroll pane. The worker fetches the model in
 * construct and swaps it in from finished. A failure is logged, and a server error is also
 * reported in a dialog, after which the login panel is shown.
 */
package com.ralrora.scm.console.ui.policy.common;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.AjaxSwingCommonUtil;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.ui.policy.explorer.common.LocationCheckBoxTree;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.ConsoleLogger;
import com.ralrora.scm.console.util.UIText;
import com.ralrora.scm.util.LoggerUtilities;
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

public class ApplyToDialog  extends DialogBase
                                   implements ContentSensitiveHelpPage {

    private static final long serialVersionUID = 1L;

    private LocationCheckBoxTree locationTree;

    /**
     * Order matters: getGroupsAndLocations assigns locationTree, which getTreePanel then wraps,
     * and the dialog is centered only after pack has given it a size.
     */
    public ApplyToDialog(String title, LocationCheckBoxTree locTree) {
        super(Manager.getFrame(), title, true);
        getGroupsAndLocations(locTree);
        initialize();
        UiUtilities.centerComponent(this);
    }

   /**
    * Always true, so the user can enlarge the tree view beyond its 400 by 200 starting size.
    */
   @Override
   public boolean isResizable() {
       return true;
   }

    /**
     * @see com.ralrora.scm.console.help.ContentSensitiveHelpPage#getContentSensitiveHelpToken()
     */
    public String getContentSensitiveHelpToken() {
        return "sesm_policies_dialog_av_private_copy";
    }

    protected String getOkButtonText()
    {
        // The label is looked up in the UI text table by its number rather than fixed here.
        return (UIText.get(3584));
    }

    private void initialize() {

        JPanel mainPanel = new JPanel(new BorderLayout());
        mainPanel.setOpaque(false);
        mainPanel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));

        mainPanel.add(getTreePanel(), BorderLayout.CENTER);
        getContentPane().add(mainPanel, BorderLayout.CENTER);
        getContentPane().add(getButtonPanel(), BorderLayout.SOUTH);

        pack();
    }

    /**
     * The preferred size sets the scroll pane's starting size, and pack() in initialize sizes the
     * dialog around it.
     */
    private JPanel getTreePanel() {
        JPanel locPanel = new JPanel(new BorderLayout());
        JScrollPane jsPane = new JScrollPane(locationTree);
        jsPane.setPreferredSize(new Dimension(400, 200));

        locPanel.add(jsPane, BorderLayout.CENTER);
        return locPanel;
    }

    private void getGroupsAndLocations(LocationCheckBoxTree locTree) {

        locationTree = locTree;

        String msgLoading =
            MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.policy",
                    "PolicyPanel.loadingMsg");

        // Show a loading placeholder until the real model is loaded.
        locationTree.setModel(new DefaultTreeModel(
                new DefaultMutableTreeNode(msgLoading)));

       // construct does the slow fetch and finished applies the outcome; the two fields carry the
       // model or the failure from one step to the other.
       SwingWorker worker =
               new SwingWorker()
               {
                   private Exception exception = null;
                   private TreeModel treeModel = null;

                   public Object construct()
                   {
                       try
                       {
                           // Only exceptions other than ConsoleException reach this catch, because
                           // getLocationTreeModel handles that one itself and returns null.
                           treeModel = getLocationTreeModel();
                       }
                       catch (Exception e)
                       {
                           ConsoleLogger.log(e);
                           exception = e;
                       }
                       return null;
                   }

                   public void finished()
                   {
                       // After an exception is caught here, the placeholder model is left in the
                       // tree.
                       if (exception != null)
                       {
                           LoggerUtilities.logException(exception);
                           return;
                       }

                       locationTree.setModel(treeModel);
                       // Root handles let the user expand and collapse the top-level nodes of the
                       // loaded model.
                       locationTree.setShowsRootHandles(true);
                       AjaxSwingCommonUtil.updateSwingAgentBrowser(true);
                   }
               }; // Swing worker

       worker.start();

   }

    /**
     * Returns null when the server call throws ConsoleException. In that case the user sees an
     * error dialog and the login panel is shown, both on the event thread.
     */
    private TreeModel getLocationTreeModel()
    {
        try
        {
            DefaultMutableTreeNode parentNode = null;
            parentNode = PolicyHandler.getGroupLocationTree(true);
               return new DefaultTreeModel(parentNode);
        }
        catch (final ConsoleException ex)
        {
            // Called from the worker thread, so the dialog and the login panel go to the event
            // thread.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    JOptionPane.showMessageDialog(
                       Manager.getFrame(),
                       ex.getMessage(),
                       MessageResources.getInstance().getString(
                           "com.ralrora.scm.console.ui.policy.explorer.explorer",
                           "PolicyUtil.consoleError"),
                       JOptionPane.ERROR_MESSAGE);
                    Manager.getFrame().showLoginPanel();
                }
            });
         }
            return null;
    }


}
