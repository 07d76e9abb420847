/*
 * Dialog that shows the group and location tree and lets the user pick one node. The constructor
 * first installs a loading placeholder model and starts a background SwingWorker that fetches the
 * tree from PolicyHandler, then builds the layout. When the worker finishes, done swaps the real
 * model into the tree on the event thread. OK records the selected node and clears the cancelled
 * flag only when a node is chosen, and callers read isCancelled and getNode after the dialog
 * closes.
 */
package com.ralrora.scm.console.ui.policy.common;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.AjaxSwingCommonUtil;
import com.ralrora.scm.common.ui.ClientAgent;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.ui.util.SwingWorkerExecutor;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.ui.util.renderer.CustomTreeCellRenderer;
import com.ralrora.scm.console.util.UIText;
import com.ralrora.scm.util.LoggerUtilities;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.concurrent.CancellationException;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingWorker;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeSelectionModel;

public class SelectGroupLocationDlg extends JDialog {
    private static final long serialVersionUID = 1L;
    private BorderLayout borderLayout1 = new BorderLayout();
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private JPanel upPanel = new JPanel();
    private JPanel downPanel = new JPanel();
    private JTree tree = new JTree();
    private JButton okBtn = new JButton(UIText
            .get(3584));
    private JButton cancelBtn = new JButton(UIText
            .get(512));
    /**
     * Starts true and is cleared only by a successful OK, so closing the window or pressing Cancel
     * reports a cancellation.
     */
    private boolean isCancelled = true;
    private JScrollPane resultsScrollPane = new JScrollPane();

    /** The node that is selected **/
    DefaultMutableTreeNode node = null;
    /**
     * Holds the placeholder until the worker's done replaces it with the loaded model.
     */
    TreeModel treeModel = null;

    public SelectGroupLocationDlg(Frame frame, String title, boolean modal) {
        super(frame, title, modal);

        // getGroupsAndLocations must run first because it creates the placeholder model that
        // jbInit hands to the tree; otherwise the tree would receive null. Failures are logged,
        // and the dialog may be left partly built.
        try {
            getGroupsAndLocations();
            jbInit();
        } catch (Exception ex) {
            LoggerUtilities.logException(ex);
        }
    }

    private void getGroupsAndLocations() throws Exception {
        String text = MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.policy", "PolicyPanel.loadingMsg");
        //Initial model holding simple refresh text
        treeModel = new DefaultTreeModel(new DefaultMutableTreeNode(text));

        // doInBackground runs off the event thread so the tree fetch does not freeze the UI. done
        // runs on the event thread, where changing the tree is allowed.
        SwingWorker<TreeModel, Void> swingWorkerGroups = new SwingWorker<TreeModel, Void>() {

            protected TreeModel doInBackground() throws Exception {

                DefaultMutableTreeNode rootNode = PolicyHandler.getGroupLocationTree();
                return new DefaultTreeModel(rootNode);
            }

            protected void done() {
                try {
                    // A failure inside doInBackground is rethrown by get wrapped in
                    // ExecutionException. It falls into the generic catch, where it is logged and
                    // shown in an error dialog. Interruption and cancellation are ignored, so the
                    // placeholder stays.
                    treeModel = get();
                    tree.setModel(treeModel);
                    tree.setCellRenderer(new CustomTreeCellRenderer());
                } catch (InterruptedException ie) {
                    //No action for this
                } catch (CancellationException ce) {
                    // no action taken.
                } catch (Exception e) {

                    LoggerUtilities.logException(e);
                    String errorText = MessageResources.getInstance().getString(
                        "com.ralrora.scm.console.ui.policy.policy", "HistoryPane.policyHistoryErrorMsg");
                    JOptionPane.showMessageDialog(Manager.getFrame(), errorText, MessageResources
                            .getInstance().getString(
                                "com.ralrora.scm.console.ui.policy.policy", "PolicyPanel.errorMsg"),
                        JOptionPane.ERROR_MESSAGE);
                } finally {
                    // Runs after success and failure alike.
                    AjaxSwingCommonUtil.updateSwingAgentBrowser(true, 0);
                }
            }
        };

        // Only while the web console is running, the client agent's browser update interval is set
        // to 2 before the worker starts.
        AjaxSwingCommonUtil.executeIfWebConsoleIsRunning(() -> ClientAgent.getCurrentInstance()
                .setUpdateBrowserInterval(2));
        SwingWorkerExecutor.getInstance().execute(swingWorkerGroups);
    }

    private void jbInit() throws Exception {
        downPanel.setLayout(gridBagLayout1);
        tree.setModel(treeModel);
        // Single selection keeps getLastSelectedPathComponent unambiguous for the OK handler.
        tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        tree.putClientProperty("JTree.lineStyle", "Angled");
        // enable the tree pagination
        tree.putClientProperty("enableTreePagination", "true");
        resultsScrollPane.getViewport().add(tree);
        resultsScrollPane.setPreferredSize(new Dimension(300, 352));

        okBtn.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                okBtnActionPerformed(e);
            }
        });
        cancelBtn.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                cancelBtnActionPerformed(e);
            }
        });
        upPanel.add(resultsScrollPane);
        // OK has weightx 1.0 and anchors east, so its cell takes the spare width and both buttons
        // sit at the right.
        downPanel.add(okBtn,
                new GridBagConstraints(0, 0, 1, 0, 1.0, 0.0, GridBagConstraints.EAST,
                    GridBagConstraints.NONE, new Insets(10, 10, 10, 5), 0, 0));
        downPanel.add(cancelBtn,
                new GridBagConstraints(1, 0, 1, 0, 0.0, 0.0, GridBagConstraints.EAST,
                    GridBagConstraints.NONE, new Insets(10, 5, 10, 10), 0, 0));
        this.getContentPane().setLayout(borderLayout1);
        this.getContentPane().add(upPanel, BorderLayout.CENTER);
        this.getContentPane().add(downPanel, BorderLayout.SOUTH);
        this.setSize(new Dimension(362, 440));
        this.setResizable(true);
        UIUtilities.fitJComponent(new JButton[] { okBtn, cancelBtn });
        UiUtilities.centerComponent(this);
        // Makes Enter trigger OK.
        UiUtilities.setDefaultButton(this, okBtn);
    }

    /**
   * Returns the node that was selected by the user
   * 
   * @return the selected node, or null if none was chosen
   */
    public DefaultMutableTreeNode getNode() {
        return node;
    }

    public boolean isCancelled() {
        return isCancelled;
    }

    private void okBtnActionPerformed(ActionEvent e) {

        // Any node may be chosen, including the root. With no selection an information message is
        // shown and the dialog stays open with node left null.
        node = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();

        if (node == null) {

            JOptionPane.showMessageDialog(Manager.getFrame(),
                MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.common.common",
                    "SelectGroupLocationDlg.pleaseCheckOnTheNodeMsg"),
                MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.common.common",
                    "SelectGroupLocationDlg.informationMsg"), JOptionPane.INFORMATION_MESSAGE);
            return;
        }

        // The flag is cleared before dispose so it already reads false when the caller resumes.
        isCancelled = false;

        this.dispose();
    }

    /**
     * Leaves isCancelled true and node unchanged; node is set only in the OK handler.
     */
    private void cancelBtnActionPerformed(ActionEvent e) {
        this.dispose();
    }

}
