/*
 * Shows a modal-capable dialog in which the user picks one node from a group and location tree.
 * Construction first installs a single "loading" node as the tree model and starts a background
 * SwingWorker that fetches the real tree from PolicyHandler. It then lays out the tree above the
 * OK and Cancel buttons. When the worker finishes, done() swaps in the loaded model and a custom
 * renderer, or shows an error dialog on failure. After the dialog closes, callers read isCancelled
 * and getNode; OK succeeds only when a node is selected.
 */
package com.ralrora.scm.console.ui.policy.common;

import com.syveza.ajaxswing.AjaxSwingManager;
import com.syveza.ajaxswing.core.ClientAgent;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.ui.util.SwingWorkerExecutor;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.ui.util.renderer.CustomTreeCellRenderer;
import com.ralrora.scm.console.util.UIText;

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

    private JButton okBtn = new JButton(UIText.get(3584));

    private JButton cancelBtn = new JButton(UIText.get(512));

    /**
     * Starts true and is set false only by a successful OK, so Cancel, closing the window or an OK
     * without a selection all leave it true.
     */
    private boolean isCancelled = true;

    private JScrollPane resultsScrollPane = new JScrollPane();
    
    /**
     * Holds the node chosen on OK; it is null until then and is read by callers through getNode.
     */
    DefaultMutableTreeNode node = null;
    
    /**
     * Shared between construction and the worker's done(): it first holds the placeholder model
     * and is later replaced by the loaded one.
     */
    TreeModel treeModel = null;

    public SelectGroupLocationDlg(Frame frame, String title,
            boolean modal) {
        super(frame, title, modal);
        // getGroupsAndLocations must run before jbInit, because jbInit hands treeModel to the tree
        // and that field would otherwise still be null.
        try {
        	getGroupsAndLocations();
            jbInit();
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    private void getGroupsAndLocations() throws Exception{
		String text = MessageResources
		.getInstance()
		.getString("com.ralrora.scm.console.ui.policy.policy",
				"PolicyPanel.loadingMsg");
		// The placeholder root carries the localized loading text, so the tree shows a single
		// message node until the worker replaces the model.
		treeModel = new DefaultTreeModel(new DefaultMutableTreeNode(text));

		SwingWorker<TreeModel, Void> swingWorkerGroups = new SwingWorker<TreeModel, Void>() {

			@Override
			protected TreeModel doInBackground() throws Exception {
				// Runs off the event thread; the local treeModel here shadows the field and is
				// only handed over through get() in done().
				DefaultMutableTreeNode rootNode = PolicyHandler
				.getGroupLocationTree();
				DefaultTreeModel treeModel = new DefaultTreeModel(rootNode);
				return treeModel;
			}

			@Override
			protected void done() {
				try {
					// Writing the field as well as the tree means that if jbInit runs after
					// done(), it still installs the loaded model rather than the placeholder.
					treeModel = get();
					 tree.setModel(treeModel);
					 // The custom renderer is set only on success, so the placeholder and error
					 // cases use the tree's default renderer.
					 tree.setCellRenderer(new CustomTreeCellRenderer());
				} catch(InterruptedException ie) {
					//this thread was interrupted, return
					return;
				} catch(CancellationException ce) {
					//do nothing
				} catch (Exception e) {
					e.printStackTrace();
					String errorText = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy", "HistoryPane.policyHistoryErrorMsg");
					JOptionPane.showMessageDialog(Manager.getFrame(),
							errorText,
							MessageResources
									.getInstance()
									.getString(
											"com.ralrora.scm.console.ui.policy.policy",
											"PolicyPanel.errorMsg"),
							JOptionPane.ERROR_MESSAGE);
					
				} finally {
					// The finally block runs on every path, including the early return after an
					// interrupt, so the browser update interval set to 2 before the load is always
					// set back to 0 with updates enabled.
					if(AjaxSwingManager.isAjaxSwingRunning()) {
						ClientAgent.getCurrentInstance().setUpdateBrowser(true);
						ClientAgent.getCurrentInstance().setUpdateBrowserInterval(0);
					}
				}
				
			}
        	
        };
        
        if (AjaxSwingManager.isAjaxSwingRunning()){
        	// Raised only under AjaxSwing, just before the worker starts, and undone in the
        	// worker's finally block.
        	ClientAgent.getCurrentInstance().setUpdateBrowserInterval(2);
		} 
        
        SwingWorkerExecutor.getInstance().execute(swingWorkerGroups);

    }
    
    private void jbInit() throws Exception {
        downPanel.setLayout(gridBagLayout1);
        tree.setModel(treeModel);
        tree.getSelectionModel().setSelectionMode(
                TreeSelectionModel.SINGLE_TREE_SELECTION);
        tree.putClientProperty("JTree.lineStyle", "Angled");
        // Client properties are plain key-value pairs on the component; they have an effect only
        // if a UI delegate or the rendering layer reads these keys.
        tree.putClientProperty("enableTreePagination", "true");

        resultsScrollPane.getViewport().add(tree);
        resultsScrollPane.setPreferredSize(new Dimension(300, 352));

        okBtn.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                okBtnActionPerformed(e);
            }
        });
        cancelBtn.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                cancelBtnActionPerformed(e);
            }
        });
        upPanel.add(resultsScrollPane);
        // A gridheight of 0 is REMAINDER; the OK button's weightx of 1.0 with EAST anchoring takes
        // up the spare width and pushes both buttons to the right edge.
        downPanel.add(okBtn, new GridBagConstraints(0, 0, 1, 0, 1.0, 0.0,
                GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(
                        10, 10, 10, 5), 0, 0));
        downPanel.add(cancelBtn, new GridBagConstraints(1, 0, 1, 0, 0.0, 0.0,
                GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(
                        10, 5, 10, 10), 0, 0));
        getContentPane().setLayout(borderLayout1);
        getContentPane().add(upPanel, BorderLayout.CENTER);
        getContentPane().add(downPanel, BorderLayout.SOUTH);
        // Enter triggers OK, so the same no-selection check applies to keyboard confirmation.
        this.getRootPane().setDefaultButton(okBtn);
        setSize(new Dimension(362, 440));

        setResizable(true);
        
        UIUtilities.fitJComponent(new JButton[] { okBtn,
                cancelBtn });
        UiUtilities.centerComponent(this);
    }

    public DefaultMutableTreeNode getNode() {
        return node;
    }
    
    public boolean isCancelled() {
        return isCancelled;
    }
    
    private void okBtnActionPerformed(ActionEvent e) {
        // Returns null when nothing is selected; with single-tree selection there is at most one
        // selected node.
        node = (DefaultMutableTreeNode) tree
                .getLastSelectedPathComponent();
        
        // With no selection an error box is shown and the dialog stays open with isCancelled still
        // true.
        if (node == null) {
        	JOptionPane
            .showMessageDialog(
                    Manager.getFrame(),
                    MessageResources
                            .getInstance()
                            .getString(
                                    "com.ralrora.scm.console.ui.policy.common.common",
                                    "SelectGroupLocationDlg.pleaseCheckOnTheNodeMsg"),
                    MessageResources
                    .getInstance()
                    .getString(
                            "com.ralrora.scm.console.ui.policy.common.common",
                            "SelectGroupLocationDlg.informationMsg"),
            JOptionPane.ERROR_MESSAGE);
        	
            return;
        }
        
        isCancelled = false;
        
        // dispose() releases the dialog; getNode and isCancelled keep their values and can still
        // be read afterwards.
        dispose();
       
    }

    private void cancelBtnActionPerformed(ActionEvent e) {
        dispose();
    }

}
