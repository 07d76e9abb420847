/*
 * Lists a template library as a tree, with a "What's new" node, a "Templates" node and one child
 * per template group, and swaps the matching panel into the right-hand pane as the selection
 * changes. Construction indexes every template by id, primes the shared HIOnlineHandler with the
 * library's i18n strings and panel registrations, builds the tree and then shows the dialog from
 * the constructor. On commit, the ids the handler collected for import are looked up in that
 * index. Each requirement's name is replaced by its localized text, and a copy is stored under
 * that name for callers to read through getAddedRuleSet.
 */
package com.ralrora.scm.console.ui.policy.hi;

import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.schema.HiReqTemplate;
import com.ralrora.scm.common.configobject.schema.HiReqTemplateGroup;
import com.ralrora.scm.common.configobject.schema.HiReqTemplateLibrary;
import com.ralrora.scm.common.configobject.schema.HiRequirement;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.logicobject.ContainerObject;
import com.ralrora.scm.console.logicobject.HostIntegrityTemplateLibraryObject;
import com.ralrora.scm.console.logicobject.TreeItem;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.UIText;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class HIOnlineUpdatingDlg extends DialogBase {

	private static final long serialVersionUID = 1L;

	/**
	 * Number of rows the tree asks to show, which sets its preferred height.
	 */
	private static final int VISIBLE_TREE_VIEW_COUNT = 20;
	
    private JTree jTTemplate = new JTree();
    private JPanel nodePanel = new JPanel(new BorderLayout());

    private HIOnlineUpdatePanel updatePanel;
    private HIReqTemplatesPanel templatePanel;
    /**
     * Holds one detail panel per group; position i serves tree item type i + 2.
     */
    private ArrayList<HITemplateDetailsPanel> detailPanels =
        new ArrayList<HITemplateDetailsPanel>(2);
    
    private HostIntegrityTemplateLibraryObject hiTemplateLibObj;
    /**
     * Requirement name to a copied requirement; two templates whose names localize to the same
     * text keep only the later copy.
     */
    private Hashtable<String, ConfigObject> addedRuleSet = new Hashtable<String, ConfigObject>();
    /**
     * Template id to template across all groups; an id repeated in a later group replaces the
     * earlier entry.
     */
    private Map<String, HiReqTemplate> hiReqTemplatesMap;
    
    /**
     * The template index and hiTemplateLibObj must be set before initialize, which reads the
     * library; the dialog is sized, centred and made visible only after the panels exist.
     */
    public HIOnlineUpdatingDlg(HostIntegrityTemplateLibraryObject hiTemplateLibObj){
        super(Manager.getFrame(), "", true, false);
        this.setTitle(getRes("title.HIOnlineUpdating"));
        this.hiReqTemplatesMap = getHiReqTemplates(hiTemplateLibObj);
		this.hiTemplateLibObj = hiTemplateLibObj;
		
		initialize();
		
		this.setSize(new Dimension(700,600));
		UiUtilities.centerComponent(this);
		this.setVisible(true);
    }

    /**
     * Returns a shallow clone, so the caller can change its own table without touching the
     * dialog's, though the stored objects are shared.
     */
    public Hashtable<String, ConfigObject> getAddedRuleSet() {
        return (Hashtable<String, ConfigObject>)((addedRuleSet == null)? null: addedRuleSet.clone());
    }
    
	@Override
    public boolean isResizable() {

		return true;
	}

	@Override
    protected boolean isOkButtonActive() {
		
		return false;
	}
	
	/**
	 * Walks every group's selected ids; a PolicyHandler copy failure shows an error and opens the
	 * login panel, then the loop continues with the remaining ids.
	 */
	@Override
    protected void commit() {
	    Map<String, ArrayList<String>> importMap = HIOnlineHandler.getInstance().getImportList();
	    
	    Iterator<ArrayList<String>> it = importMap.values().iterator();
	    while(it.hasNext()) {
	        ArrayList <String> list = it.next();
	        for(int i = 0; i < list.size(); i++) {
	            HiReqTemplate reqTemp = hiReqTemplatesMap.get(list.get(i));
	            HiRequirement hiReq = reqTemp.getHiRequirement();
	            String name = HIOnlineHandler.getInstance().getI18nContent(hiReq.getName());
	            // The localized name is written into the library's own requirement before it is
	            // copied, so the schema object is changed as well.
	            hiReq.setName(name);
	            try {
	                addedRuleSet.put(name, PolicyHandler.getCopyOfObj(hiReq));
	            } catch (ConsoleException e) {
                    JOptionPane.showMessageDialog(
                            Manager.getFrame(), e.getMessage(),
                            getRes("title.Error"), JOptionPane.ERROR_MESSAGE);
                        Manager.getFrame().showLoginPanel();
	            }
	        }
	    }
	}
	
	/**
	 * index is a position under the "Templates" node, which is root child 1, so index 0 selects
	 * the first group (item type 2); the selection listener then swaps in its panel.
	 */
	protected void setTreeSelectedNode(int index) {
	    TreeNode root =(TreeNode) jTTemplate.getModel().getRoot(); 
	    TreeNode tempNode = root.getChildAt(1);
	    TreePath path = new TreePath(((DefaultMutableTreeNode)tempNode.getChildAt(index)).getPath());
	    jTTemplate.setSelectionPath(path);
	}
	
	private void initialize() {
		//create main panels
        nodePanel.setBorder(BorderFactory.createEtchedBorder());
	    
        updatePanel = new HIOnlineUpdatePanel();
	    templatePanel = new HIReqTemplatesPanel();

	    jBOk.setText(UIText.get(2048));
	    HiReqTemplateLibrary hilib = (HiReqTemplateLibrary) hiTemplateLibObj.getSchemaObj();
	    // The handler needs the library's strings before any panel or tree label asks it for
	    // localized text.
	    HIOnlineHandler.getInstance().setObject(hilib);
	    HIOnlineHandler.getInstance().setPanel("0", updatePanel);
	    HIOnlineHandler.getInstance().setPanel("1", templatePanel);
	    this.getContentPane().add(getMainPanel(), BorderLayout.CENTER);
	    this.getContentPane().add(getButtonPanel(), BorderLayout.SOUTH);
				
	    updateAllPanels(hilib);
	}

	/**
	 * The tree is configured before the scroll pane measures it; the divider sits 20 pixels past
	 * the tree pane's minimum width.
	 */
	private JComponent getMainPanel() {
	    initTemplateTree();
        JScrollPane treePane = new JScrollPane(jTTemplate);
        // Pinning the minimum to the preferred size stops the split pane from narrowing the tree
        // below its natural width.
        treePane.setMinimumSize(treePane.getPreferredSize());
        
        JSplitPane pane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, treePane, nodePanel);
        pane.setOneTouchExpandable(true);
        pane.setDividerLocation(treePane.getMinimumSize().width + 20);
		pane.setBorder(BorderFactory.createEmptyBorder(5, 5, 0, 5));
		return pane;
	}

    /**
     * The listener is attached here, before updateAllPanels installs the real model, so that
     * method's initial selection already fills the right pane.
     */
    private void initTemplateTree() {
	    jTTemplate.setShowsRootHandles(true);
	    jTTemplate.setRootVisible(false);
	    jTTemplate.putClientProperty("JTree.lineStyle", "Angled");
	    jTTemplate.setCellRenderer(new TreeCellRenderer());
	    jTTemplate.setVisibleRowCount(VISIBLE_TREE_VIEW_COUNT);
	    jTTemplate.setSelectionRow(0);
	
	    jTTemplate.addTreeSelectionListener(new TreeSelectionListener() {
	        public void valueChanged(TreeSelectionEvent e) {
	            treeSelectionChanged();
	        }
	    });
		UIUtilities.expandAllNodesInTree(jTTemplate);

    }

    /**
     * setModel clears the selection and produces a null path, which leaves the pane unchanged;
     * types 0 and 1 map to fixed panels and type n >= 2 to detailPanels[n - 2], so type 4 shows
     * the third group.
     */
    private void treeSelectionChanged() {
        TreePath path = jTTemplate.getSelectionPath();
	    if (path == null)
	        return;
	    //update detail panel
	    nodePanel.removeAll();
	    DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
	    TreeItem treeItem = (TreeItem) node.getUserObject();
	    int type = treeItem.getItemType();
        switch(type){
		    case 0:
		        nodePanel.add(updatePanel, BorderLayout.CENTER);
		        break;
		    case 1:
                nodePanel.add(templatePanel, BorderLayout.CENTER);
		        break;
		    default:
		        nodePanel.add(detailPanels.get(type - 2), BorderLayout.CENTER);
	            break;
        }
	    // updateUI makes the pane repaint after its child is replaced.
	    nodePanel.updateUI();
    }

	/**
	 * Item types follow tree position: 0 for "What's new", 1 for "Templates" and i + 2 for group
	 * i; the initial selection is type 0, so it needs no detail panel before those panels are
	 * built below.
	 */
	private void updateAllPanels(HiReqTemplateLibrary hilib){
	    Vector<HiReqTemplateGroup> hiReq = null;
	    if (hilib.getOptHiReqTemplateGroupArray() != null) {
	        hiReq = hilib.getOptHiReqTemplateGroupArray().getHiReqTemplateGroup();
	    }
	    DefaultMutableTreeNode root = new DefaultMutableTreeNode();
	    DefaultMutableTreeNode node = new DefaultMutableTreeNode(
	        new ContainerObject(1, getRes("Templates")));
	    root.add(new DefaultMutableTreeNode(
		        new ContainerObject(0, getRes("WhatsNew"))));
	    root.add(node);
		
	    int index = 0;
	    if (hiReq!=null) {
			for (int i=0; i<hiReq.size(); i++) {
			    HiReqTemplateGroup tempGroup = hiReq.get(i);
			    node.add(new DefaultMutableTreeNode(new ContainerObject(index + 2,
			        HIOnlineHandler.getInstance().getI18nContent(tempGroup.getName()))));
			    index++;
			}
	    }
		jTTemplate.setModel(new DefaultTreeModel(root));
		// The root's first child is the "What's new" node, so the dialog opens on the overview.
		TreePath path = new TreePath(((DefaultMutableTreeNode)root.getFirstChild()).getPath());
		jTTemplate.setSelectionPath(path);
		UIUtilities.expandAllNodesInTree(jTTemplate);
		updatePanel.setObject(this.hiTemplateLibObj);
		templatePanel.setObject(this.hiTemplateLibObj);
		
	    // Detail panels are numbered from 2 so that the handler key, list position + 2 and tree
	    // item type agree: group i registers under Integer.toString(i + 2).
	    index = 2;
	    if (hiReq!=null) {
		    for (int i=0; i<hiReq.size(); i++) {
		        HITemplateDetailsPanel detailPanel = new HITemplateDetailsPanel(index, hiTemplateLibObj);
		        detailPanels.add(detailPanel);
	            HIOnlineHandler.getInstance().setPanel(Integer.toString(index), detailPanel);
			    index++;
		    }
	    }

	    // Registered last, once every panel exists, so panels can reach the dialog through
	    // getParentDlg.
	    HIOnlineHandler.getInstance().setParentDlg(this);
	}

    /**
     * Flattens all groups into one id map; a library without a group array yields an empty map.
     */
    private Map<String, HiReqTemplate> getHiReqTemplates(HostIntegrityTemplateLibraryObject templateLibObj) {
        Map<String, HiReqTemplate> map = new HashMap<String, HiReqTemplate>();
        HiReqTemplateLibrary templateLib = (HiReqTemplateLibrary)templateLibObj.getSchemaObj();
        if (templateLib.getOptHiReqTemplateGroupArray() != null) {
            Vector<HiReqTemplateGroup> templateGroups = 
                templateLib.getOptHiReqTemplateGroupArray().getHiReqTemplateGroup();
            for(int i=0; i<templateGroups.size(); i++) {
                HiReqTemplateGroup templateGroup = templateGroups.get(i);
                Vector<HiReqTemplate> templates = templateGroup.getHiReqTemplate();
                for(int j=0; j<templates.size(); j++) {
                    HiReqTemplate template = templates.get(j);
                    map.put(template.getId(), template);
                }
            }
        }
        return map;
    }
    
    /**
     * Prefixes the key with "HIOnlineUpdatingDlg." and reads it from the shared hi bundle.
     */
    private String getRes(String tag){
        return(MessageResources.getInstance().getString(
		    "com.ralrora.scm.console.ui.policy.hi.hi", "HIOnlineUpdatingDlg." + tag));
	}
	
	/**
	 * Tree renderer that shows bold labels with an icon for each item type.
	 */
	private static class TreeCellRenderer extends DefaultTreeCellRenderer {

	    private static final long serialVersionUID = -7669514840470457632L;

		/**
		 * Every label is drawn bold, and the icon is chosen by item type; types 2 and up share one
		 * icon.
		 */
		@Override
        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
                                                      boolean leaf, int row, boolean hasFocus) {
            super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
            setFont(getFont().deriveFont(Font.BOLD));
            Object item = ((DefaultMutableTreeNode)value).getUserObject();
            // Nodes with no TreeItem, such as the hidden root, keep the default icon.
            if (item != null && item instanceof TreeItem) {
                switch(((TreeItem)item).getItemType()) {
                    case 0:
                        setIcon(ConsoleMain.globalIcon);
                        break;
                    case 1:
                        setIcon(ConsoleMain.HIPolGroupIcon);
                        break;
                    default:
                        setIcon(ConsoleMain.HIIcon);
                }
            }
            return this;
        }		
		
	}

    /* (non-Javadoc)
     * @see com.ralrora.scm.console.ui.util.DialogBase#getContentSensitiveHelpToken()
     */
    @Override
    public String getContentSensitiveHelpToken() {
        // Reads the selection without a null check, so it expects a selected node; updateAllPanels
        // selects "What's new" at startup.
        String id = null;
        TreePath path = jTTemplate.getSelectionPath();
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
        TreeItem treeItem = (TreeItem) node.getUserObject();
        int type = treeItem.getItemType();
        switch(type){
            case 0:
                id = "sesm_policies_dialog_hi_requirements_templates_online_updating_whats_new";
                break;
		    case 1:
                id = "sesm_policies_dialog_hi_requirements_templates_online_updating_templates";
                break;
		    default:
		        id = "sesm_policies_dialog_hi_requirements_templates_online_updating_individual_template";
	            break;
        }
        return id;
    }

    /**
     * The inverse of the inherited isOk flag.
     */
    public boolean isCancel() {
        return !this.isOk;
    }	
    
}
