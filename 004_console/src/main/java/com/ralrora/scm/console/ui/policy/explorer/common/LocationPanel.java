/*
 * Displays where a policy is applied, either as a read-only check box tree or as a table, switched
 * by a combo box that drives a CardLayout. refresh first shows a loading node and builds the tree
 * model in the worker's construct step. The worker's finished step then installs a renderer and
 * the model, expands the tree and derives the table rows from it. The policy's item type picks the
 * tree model source, the renderer and the table columns. The built model is cached per policy
 * object and dropped when setObject receives a different one.
 */
package com.ralrora.scm.console.ui.policy.explorer.common;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.AjaxSwingCommonUtil;
import com.ralrora.scm.common.ui.AjaxSwingManager;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.ui.policy.common.AppliablePolicy;
import com.ralrora.scm.console.ui.util.StripesTable;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.util.LoggerUtilities;
import com.ralrora.scm.util.SwingWorker;

import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;

public class LocationPanel extends JPanel {

  private static final long serialVersionUID = 1L;

  private JComboBox<String> jCmbViewType = new JComboBox<String>(new String[] {
      MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "LocationPanel.label.byTree"),
      MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "LocationPanel.label.byList") });

  /**
   * Built without editing, so it has no click or popup handling; its check boxes only display
   * state.
   */
  private LocationCheckBoxTree locationTree = new LocationCheckBoxTree(null,false, false);

  private JTable locationTable = new StripesTable();

  private JPanel locationPanel = new JPanel(new CardLayout());

  private AppliablePolicy policy;
  
  /**
   * Cache for getTreeModel, cleared only by setObject.
   */
  private TreeModel appliedToTreeModel;

  public LocationPanel(AppliablePolicy policy) {
    initialize();
    
    if(policy != null)
    	setObject(policy);
  }
  
  public void setObject(AppliablePolicy policy){
  	// Compared by reference: passing the same policy object again keeps the cached model.
  	if(this.policy != policy)
  		this.appliedToTreeModel = null;
  	this.policy = policy;
  }

  public void refresh() {
    String text = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy", "PolicyPanel.loadingMsg");
    // The placeholder model holds a plain String node; it stays in place if loading fails.
    locationTree.setModel(new DefaultTreeModel(new DefaultMutableTreeNode(text)));
    
    // beginOperation runs before start and endOperation runs in the finally block of finished, so
    // each refresh is bracketed exactly once, even on failure.
    SwingWorker worker = new SwingWorker() {
      private Exception exception = null;
      private TreeModel treeModel = null;

      public Object construct() {
        try {
          // Failures, including a null policy, are stored and rethrown in finished so one handler
          // reports them.
          treeModel = getTreeModel(policy);
        } catch (Exception e) {
          this.exception = e;
        }
        
        return treeModel;
      }

      public void finished() {
        try {
          if (exception != null) {
            throw exception;
          }
          // The renderer is chosen from the policy before the model is installed.
          locationTree.setCellRenderer(getTreeCellRenderer(policy));
          locationTree.setModel(treeModel);
          UIUtilities.expandAllNodesInTree(locationTree);
          int tableModelType = getTableModelType(policy);
          // The table rows come from the tree's new model, so this step has to follow setModel.
          LocationTableModel model = (LocationTableModel)locationTree.getTableModel(tableModelType);
          locationTable.setModel(model);
          UIUtilities.resizeColumns(locationTable, new float[] { 0.3f, 0.2f },
              locationTable.getPreferredScrollableViewportSize().width);
        } catch(Exception e) {
        	handleExcpetion(e);
          return;
        } finally {
          AjaxSwingManager.endOperation(); 
          AjaxSwingCommonUtil.updateSwingAgentBrowser(true);
        }
      }
      
      private void handleExcpetion(Exception ex){
      	if(ex == null)
      		return;
      	 
        String errorText = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.av",
            "AvPolicyDialog.policyLocationErrorMsg");
        
        JOptionPane.showMessageDialog(Manager.getFrame(), errorText,MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy",
            "PolicyPanel.errorMsg"), JOptionPane.ERROR_MESSAGE);
        LoggerUtilities.logException(ex);
      }       
    };
    
    AjaxSwingManager.beginOperation(); 
    worker.start();
  }

  private void initialize() {
    this.setLayout(new GridBagLayout());
    jCmbViewType.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        if (e.getStateChange() == ItemEvent.SELECTED) {
          CardLayout cl = (CardLayout) locationPanel.getLayout();
          // Card names are combo indexes, so index 0 shows the tree and index 1 the table.
          cl.show(locationPanel, String.valueOf(jCmbViewType.getSelectedIndex()));
        }
      }
    });
    this.add(getLocationPanel(), new GridBagConstraints(0, 0, 2, 1, 1.0, 1.0, GridBagConstraints.WEST,
        GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
  }

  public JPanel getTopPanel() {
    JPanel panel = new JPanel();
    // When isSBProduct is true the combo box is not added, so the first card added, the tree,
    // stays showing.
    if (!LicenseObject.getInstance().isSBProduct()) {
      panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
      panel.add(Box.createGlue());
      panel.add(jCmbViewType);
    }
    return panel;
  }

  private JPanel getLocationPanel() {
    locationTree.setVisibleRowCount(10);

    locationTree.setBorder(BorderFactory.createEmptyBorder(5, 5, 20, 5));
    Dimension size = locationTable.getPreferredScrollableViewportSize();
    // Sets the table to two thirds of its default width and ten rows high; for example, a row
    // height of 16 plus a margin of 1 gives 170 pixels.
    locationTable.setPreferredScrollableViewportSize(new Dimension(
        size.width * 2 / 3, (locationTable.getRowHeight() + locationTable.getRowMargin()) * 5 * 2));
    // card names match the view type combo box indexes
    locationPanel.add(new JScrollPane(locationTree),"0");
    locationPanel.add(new JScrollPane(locationTable),"1");
    locationPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 30, 0));

    return locationPanel;
  }
  
  /**
   * Item type 60 gives [path, name, policy] rows, 65 and 148 give [path, policy] rows, and any
   * other type keeps only paths that contain a location.
   */
  private int getTableModelType(AppliablePolicy policy) {
    int itemType = policy.getItemType();

    switch (itemType) {
    case 60:
      return 2;
    case 65:
    case 148:
      return 1;
    default:
      return 0;
    }
  }
  
  private CheckItemTreeCellRenderer getTreeCellRenderer(AppliablePolicy policy) {
    int itemType = policy.getItemType();
    switch (itemType) {
    case 60:
      return new CheckServerItemTreeCellRenderer(false);
    default:
      return new CheckItemTreeCellRenderer(false, true);
    }
  }
  
  private TreeModel getTreeModel(AppliablePolicy policy) {
  	return getTreeModel(policy, false);
  }
  
  /**
   * Item types 65 and 148 always use the group tree; other types use the location tree unless
   * isSBProduct is true.
   */
  private TreeModel getTreeModel(AppliablePolicy policy, boolean refresh) {
  	// After the first load the cached model is reused until setObject sets a different policy;
  	// the shown callers never pass true.
  	if(!refresh && this.appliedToTreeModel != null)
  		return this.appliedToTreeModel;
  	
  	TreeModel retValue = null;
    int itemType = policy.getItemType();

    switch (itemType) 
    {
    case 65:
    case 148:
      retValue = PolicyUtil.getGroupTreeModel(policy, true);
    	break;
    default:
    	if(!LicenseObject.getInstance().isSBProduct())
    		retValue = PolicyUtil.getLocTreeModel(policy,false,false,false);
    		else
    			retValue = PolicyUtil.getGroupTreeModel(policy, true);
    }
    
    this.appliedToTreeModel = retValue;
    return appliedToTreeModel;
  }

}
