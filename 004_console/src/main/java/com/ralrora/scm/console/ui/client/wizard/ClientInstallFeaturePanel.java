/*
 * Shows a client install package's features as a check-box tree and keeps that tree in step with a
 * ClientInstallationFeatures object for one product version. Construction first builds a
 * version-dependent map from internal feature names to localized display texts, then builds the
 * tree from the feature set for the current version. Tree nodes are matched mostly by their
 * display text, so the map is used in both directions. Checking or unchecking a node calls
 * featureChanged, which pushes the state to parent and children, applies dependencies and notifies
 * panel listeners, while selecting a node refreshes the description panel. save writes check
 * states back into the feature set, and setObject or handleAutoConvert reload check states without
 * rebuilding the tree's shape.
 */
package com.ralrora.scm.console.ui.client.wizard;

import com.ralrora.scm.common.configobject.schema.ClientFeature;
import com.ralrora.scm.common.configobject.schema.ClientInstallationFeatures;
import com.ralrora.scm.common.configobject.schema.EnabledClientFeatures;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.AjaxSwingCommonUtil;
import com.ralrora.scm.common.ui.CheckBoxNode;
import com.ralrora.scm.common.ui.CheckBoxNodeEditor;
import com.ralrora.scm.common.ui.CheckBoxNodeRenderer;
import com.ralrora.scm.common.ui.ClientInstallFeatureSetUtility;
import com.ralrora.scm.common.ui.FeatureChangeEvent;
import com.ralrora.scm.common.ui.FeatureChangeListener;
import com.ralrora.scm.common.util.Cast;
import com.ralrora.scm.util.Utility;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Registered as a FeatureChangeListener on its own tree's CheckBoxNodeEditor, so each check-box
 * edit comes back through featureChanged.
 */
public class ClientInstallFeaturePanel extends javax.swing.JPanel implements FeatureChangeListener
{

    private static final long serialVersionUID = 1L;
    private static final MessageResources MSGRES = MessageResources.getInstance();
    private static final String CLIENTDIALOG = "com.ralrora.scm.console.ui.client.dlg.clientdialog";
    private static final String COMMONUI = "com.ralrora.scm.common.ui.ui";
	
	//Modes
	public static final int VIEW_MODE = 0;
	public static final int EDIT_MODE = 1;
	/**
	 * Top-level categories reported by getEnabledCategories, in this order; if all three are
	 * enabled, the single ALL_FEATURE text is reported instead.
	 */
	static final String[] ALL_CATEGORIES = {
			"SAVMain", "PTPMain", "NTPMain"
	}; 

	/**
	 * Display texts are read from the resource bundles once, at class load, and are what tree
	 * nodes show and what featureMap maps internal feature names to.
	 */
	public static final String ALL_FEATURE = MSGRES.getString(CLIENTDIALOG,"ClientInstallFeaturePanel.allFeatureOption");
    public static final String CORE_ROOT = MSGRES.getString(CLIENTDIALOG,"ClientInstallFeaturePanel.coreFiles");
    public static final String CAT_SAV = MSGRES.getString( CLIENTDIALOG,"ClientInstallFeaturePanel.savFeatureOption");
    public static final String CAT_NTP = MSGRES.getString( CLIENTDIALOG, "ClientInstallFeaturePanel.ntpFeatureOption");
    public static final String CAT_PTP = MSGRES.getString( CLIENTDIALOG, "ClientInstallFeaturePanel.ptpFeatureCategory");
    
    public static final String CAT_TRUSCAN = MSGRES.getString( CLIENTDIALOG, "ClientInstallFeaturePanel.ptpFeatureOption");
    public static final String CAT_TRUSCAN11 = MSGRES.getString( CLIENTDIALOG, "ClientInstallFeaturePanel.truscanFeatureOption");
    public static final String CAT_DOWNLOAD = MSGRES.getString( CLIENTDIALOG, "ClientInstallFeaturePanel.downloadFeatureOption");
    public static final String CAT_EMAIL = MSGRES.getString( CLIENTDIALOG, "ClientInstallFeaturePanel.emailFeatureOption");
    public static final String CAT_OUTLOOK = MSGRES.getString( COMMONUI, "ClientInstallationSAVFeatureDlg.OutlookChkBox" );
    public static final String CAT_NOTES = MSGRES.getString( COMMONUI, "ClientInstallationSAVFeatureDlg.NotesChkBox" );
    public static final String CAT_POP3 = MSGRES.getString( COMMONUI, "ClientInstallationSAVFeatureDlg.Pop3ChkBox" );
    public static final String CAT_SONAR = MSGRES.getString( CLIENTDIALOG, "ClientInstallFeaturePanel.ptpFeatureOption");
    public static final String CAT_ADC = MSGRES.getString( CLIENTDIALOG, "ClientInstallFeaturePanel.adcFeatureOption");
    
    public static final String CAT_FIREWALL = MSGRES.getString( CLIENTDIALOG, "ClientInstallFeaturePanel.firewallFeature");
    public static final String CAT_SAEP = MSGRES.getString( CLIENTDIALOG, "ClientInstallFeaturePanel.saepFeatureOption");
    public static final String CAT_ADDEFENSE = MSGRES.getString( CLIENTDIALOG, "ClientInstallFeaturePanel.adDefenseFeatureOption");
    public static final String CAT_NTR = MSGRES.getString( CLIENTDIALOG, "ClientInstallFeaturePanel.ntrFeatureOption");

    
    public static final String CAT_FIREWALL_IDS = MSGRES.getString( CLIENTDIALOG, "ClientInstallFeaturePanel.ntpFeatureOption");
    public static final String CAT_IPS = MSGRES.getString( CLIENTDIALOG, "ClientInstallFeaturePanel.itpFeatureOption");
    public static final String CAT_BASIC = MSGRES.getString( CLIENTDIALOG, "ClientInstallFeaturePanel.SBEBasicOption");
    public static final String CAT_STANDARD = MSGRES.getString( CLIENTDIALOG, "ClientInstallFeaturePanel.SBEStandardOption");
    
    public static final String REDUCE_PROTECTION_WARNING = MSGRES.getString( CLIENTDIALOG, "ClientInstallFeaturePanel.reduceLevelWarning");
    public static final String REDUCE_PROTECTION_WARNING_TITLE = MSGRES.getString( CLIENTDIALOG, "ClientInstallFeaturePanel.reduceLevelWarningTitle");

    /**
     * Set after the first reduce-protection warning, so that dialog appears at most once per panel
     * unless setWarned(false) is called.
     */
    private boolean warned = false;

    private JTree tree = null;
	private javax.swing.JPanel headerPanel = null;
	private javax.swing.JPanel centerPanel = null;
	/**
	 * Holds VIEW_MODE or EDIT_MODE; read when the tree is built and updated by setMode.
	 */
	private int treeMode = EDIT_MODE;

	private ClientInstallationFeatures features;
	private boolean isSBProduct = false;
	/**
	 * Used by every constructor except the one taking a version string; it decides the feature map
	 * and the tree layout.
	 */
	private String currentVersion = "14.3.5000.0";
	
	/**
	 * Maps internal feature names such as "SAVMain" to display texts; rebuilt by initFeatureMap
	 * for each version and read by getFeatureDisplayName and getFeatureName.
	 */
	private Map<String, String> featureMap = new HashMap<String, String>();

	
    /**
     * Root of the displayed tree, created with the plain label "Root" and hidden by
     * setRootVisible(false); every tree walk in this class starts here.
     */
    private DefaultMutableTreeNode rootNode = null;
	private javax.swing.JPanel featureTreePanel = null;
	private FeatureDescriptionPanel descritpionPanel = null;




	
    /**
     * Starts from a fresh feature set from ClientInstallFeatureSetUtility and the default version.
     */
    public ClientInstallFeaturePanel(boolean isSBE, int mode) {
    	setSBProduct(isSBE);
    	treeMode = mode;
    	features = createNewFeatures();
        initialize(treeMode);
    }

    /**
     * Uses the given feature set as is; it must not be null, because building the description
     * panel reads its name.
     */
    public ClientInstallFeaturePanel(boolean isSBE, int mode, ClientInstallationFeatures fs) {
    	setSBProduct(isSBE);
    	treeMode = mode;
    	features = fs;
        initialize(treeMode);
    }
    
    public ClientInstallFeaturePanel() {
        this(false, EDIT_MODE);
    }

    
    /**
     * The version is set before initialize because both the feature map and the tree shape depend
     * on it.
     */
    public ClientInstallFeaturePanel(ClientInstallationFeatures cif, String ver) {
    	setSBProduct(false);
    	treeMode = EDIT_MODE;
    	features = cif;
    	setCurrentVersion(ver);
        initialize(treeMode);   	
    }
    
    /**
     * This method initializes this
     * 
     * @return void
     */
    private void initialize(int treeMode) {
    	// The map must be filled before the center panel is built, since the tree's node texts
    	// come from it.
    	initFeatureMap();
        this.setLayout(new BorderLayout());
        add(getHeaderPanel(), BorderLayout.NORTH);
        add(getCenterPanel(), BorderLayout.CENTER);
    }
    
    /**
     * Expands the whole tree starting from the model root, which here is the hidden rootNode.
     */
    public static void expandAllNodesInTree(JTree tree) {
    	
        DefaultMutableTreeNode node =
            (DefaultMutableTreeNode) tree.getModel().getRoot();

        expandNodeAndChildrenInTree(tree, node);
    }

    public static void expandNodeAndChildrenInTree(
        JTree tree,
        DefaultMutableTreeNode node) {
        // Expands this node before recursing, so the parent path is open when the children are
        // expanded; leaves stop the recursion after their own expand call.
        TreePath path = new TreePath(node.getPath());

        tree.expandPath(path);

        if (node.getChildCount() == 0) {
            return;
        }

        DefaultMutableTreeNode child =
            (DefaultMutableTreeNode) node.getFirstChild();

        // Walks the children through sibling links and recurses depth-first into each one.
        while (child != null) {
            expandNodeAndChildrenInTree(tree, child);
            child = child.getNextSibling();
        }

    }

    /**
     * Runs after each check-box edit: it pushes the edited node's state through its branch, then
     * re-applies dependencies for that node and every descendant, notifies panel listeners and
     * repaints. Nodes changed through dependencies are not themselves pushed to their own parents
     * or children.
     */
    protected void updateSelections()
    {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
        if (node == null) return;
        updateParentAndChildNodes(node);
        Object userObj;
        // Breadth-first enumeration includes the edited node itself, so its own dependencies are
        // handled first.
        Enumeration<DefaultMutableTreeNode> en = Cast.cast(node.breadthFirstEnumeration());
        while (en.hasMoreElements()) {
        	DefaultMutableTreeNode childNode = en.nextElement();
        	userObj = childNode.getUserObject();
       		if (userObj instanceof CheckBoxNode) 
       			updateDependency(childNode);         		
        }
		
		// Listeners hear about check-state changes only; plain tree selection goes to
		// updateDescriptions instead.
		fireFeatureTreeSelectionChangeEvent();

		tree.repaint();
    }
	
	/**
	 * A checked node also checks its parent's box, and a checked or unchecked node gives its state
	 * to every node below it. For example, unchecking a top-level category unchecks all of its
	 * second-level features.
	 */
	private void updateParentAndChildNodes(DefaultMutableTreeNode node) {
		TreeNode parent = null;
		DefaultMutableTreeNode parentNode = null;
		DefaultMutableTreeNode childNode = null;
		Object userObj;
		userObj = node.getUserObject();
		if (userObj instanceof CheckBoxNode)         		
		{
			boolean isSelected = ((CheckBoxNode) userObj).isSelected();
			// update the parent node's selection status
			if(isSelected){
				parent = node.getParent();
			
				// The hidden root holds a plain string, so it fails the CheckBoxNode test and is
				// never checked.
				if(parent != null  && parent instanceof DefaultMutableTreeNode){
					parentNode = (DefaultMutableTreeNode)parent;
					userObj = parentNode.getUserObject();
					if(userObj instanceof CheckBoxNode)
					{
						CheckBoxNode cb = (CheckBoxNode) userObj;
						if(!cb.isSelected())
						{
							cb.setSelected(true);
						}
					}
					parent = parent.getParent();
				}
			}

			// update children nodes' selection status
			Enumeration<DefaultMutableTreeNode> en = Cast.cast(node.breadthFirstEnumeration());

			while (en.hasMoreElements()) {

				childNode = en.nextElement();

				userObj = childNode.getUserObject();
				if (userObj instanceof CheckBoxNode) 
				{ 
					CheckBoxNode cb = (CheckBoxNode) userObj;
					// XOR is true only when this box differs from the edited node, so only
					// differing boxes are set; the edited node always matches itself.
					if (cb.isSelected() ^ isSelected) 
					{
						cb.setSelected(isSelected);						
					}
				}
			}
		}
	}

	
	/**
	 * Checking a feature turns on the features it depends on, and unchecking it turns off the
	 * features that depend on it. Both lists come from ClientInstallFeatureSetUtility for the
	 * current version and are matched to tree nodes by display text in flipFeatureNode.
	 */
	private void updateDependency(DefaultMutableTreeNode node)
	{
		Object userObj = node.getUserObject();
		String name = "";
		if ( userObj instanceof CheckBoxNode )
		{
			CheckBoxNode check = (CheckBoxNode)userObj;
			String text = check.getText();
			// The node's display text is turned back into its internal name through the map; if no
			// entry matches, name is the empty string.
			name = getFeatureName(text);
			boolean checked = check.isSelected();
			List<Object> dependencyList = ClientInstallFeatureSetUtility.getDependingFeatureList( name, getCurrentVersion());
			List<Object> dependantList  = ClientInstallFeatureSetUtility.getDependantFeatureList( name, getCurrentVersion());
			
			if ( checked )
			{
				turnOnUIDependency(dependencyList,getCurrentVersion(), checked );			
			}
			else {
					turnOnUIDependency(dependantList,getCurrentVersion(), checked );
					// The warning is shown only on the first uncheck; the flag is set before the
					// dialog so later unchecks stay silent.
					if( !isWarned()){
						setWarned(true);
						// AjaxSwingCommonUtil runs one of the two ways of showing the dialog: the
						// first posts it to the event queue through invokeLater, the second shows
						// it at once.
						AjaxSwingCommonUtil.executeOneBasedOnWebConsoleRunning(
								
								() -> SwingUtilities.invokeLater(new Runnable() {
	
									public void run() {
										JOptionPane.showMessageDialog(ClientInstallFeaturePanel.this, REDUCE_PROTECTION_WARNING,
								                 REDUCE_PROTECTION_WARNING_TITLE, JOptionPane.WARNING_MESSAGE);
									}
								}),
						
								()-> JOptionPane.showMessageDialog(this, REDUCE_PROTECTION_WARNING,
										REDUCE_PROTECTION_WARNING_TITLE, JOptionPane.WARNING_MESSAGE)
								); 
						
					}
			}
		}
	}

	/**
	 * Returns true when no CheckBoxNode in the subtree, the given node included, is checked; a
	 * subtree holding no CheckBoxNode at all also gives true.
	 */
	public boolean isAllFeatureUnchecked(DefaultMutableTreeNode parent) {
		Object userObj;
		Enumeration<DefaultMutableTreeNode> en = Cast.cast(parent.breadthFirstEnumeration());
		boolean allUnchecked = true;
		while (en.hasMoreElements())
		{
			DefaultMutableTreeNode childNode = en.nextElement();
			userObj = childNode.getUserObject();
			if ( !(userObj instanceof CheckBoxNode) )
				continue;
			CheckBoxNode node = (CheckBoxNode)userObj;
			if ( node.isSelected() )
			{
				allUnchecked = false;
				break;
			}
		}
		return allUnchecked;
	}

	
	/**
	 * Sets each listed feature's node to onoff; an empty list does nothing, and each change is
	 * logged to standard output.
	 */
	private void turnOnUIDependency(List<Object> dependencyList, String currentVersion2,  boolean onoff ) 
	{
		if ( dependencyList.isEmpty() )
			return;
		
        for ( int i = 0; i < dependencyList.size(); i++ )
        {
        	String feature = dependencyList.get(i).toString();
        	flipFeatureNode(feature, onoff);
        	System.out.println("Depending feature - " + feature + " is turned " + (onoff? "on.": "off.") );
        }
        
	}

	/**
	 * Looks up the first node, breadth-first from rootNode, whose text equals the feature's
	 * display text ignoring case, and sets only that one. Where two nodes share a text, as the two
	 * e-mail nodes in the newer small-business tree do, only the first found changes.
	 */
	private void flipFeatureNode(String feature, boolean onoff) {
		if (feature == null || feature.isEmpty())
			return;
		Object userObj;
		Enumeration<DefaultMutableTreeNode> en = Cast.cast(rootNode.breadthFirstEnumeration());
		while (en.hasMoreElements())
		{
			DefaultMutableTreeNode childNode = en.nextElement();
			userObj = childNode.getUserObject();
			if ( !(userObj instanceof CheckBoxNode) )
				continue;
			CheckBoxNode node = (CheckBoxNode)userObj;
			if (node.getText().compareToIgnoreCase(getFeatureDisplayName(feature)) == 0)
			{
				node.setSelected(onoff);
				break;
			}
		}
	}
	
	/**
	 * Turns internal feature names into display texts for the description panel's link list,
	 * skipping null or empty names; a null or empty input gives an empty list.
	 */
	private List<Object>getDisplayList(List<Object> dependencyList)
	{	
	    List<Object> retList = new ArrayList<Object>();
		if ( dependencyList == null || dependencyList.isEmpty() )
			return retList;
		for ( int i=0; i<dependencyList.size(); i++)
		{
			String feature = dependencyList.get(i).toString();
			if (feature != null && !feature.isEmpty()){
				String text = getFeatureDisplayName(feature);
				retList.add(text);
			}
		}
		return retList;
	}
	
	/**
	 * Called from the tree selection listener; does nothing when the selection was cleared.
	 */
	protected void updateDescriptions()
	{
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
        if (node == null) return;
        updateDescriptions(node);
	
	}
	
	/**
	 * Only CheckBoxNode entries update the description; the panel gets the feature's internal name
	 * and the display texts of the features it depends on.
	 */
	private void updateDescriptions(DefaultMutableTreeNode node) {
		Object userObj = node.getUserObject();
		String name = "";
		if ( userObj instanceof CheckBoxNode )
		{
			CheckBoxNode check = ( CheckBoxNode )userObj;
			String text = check.getText();
			name = getFeatureName(text);
			List<Object> dependencyList = ClientInstallFeatureSetUtility.getDependingFeatureList( name, getCurrentVersion());
			List<Object> displayList = getDisplayList(dependencyList);		
			updateDescriptions(name, displayList);		
		}
	}
	
	private void updateDescriptions(String name, List<Object> dependencyList)
	{
		descritpionPanel.setFeature(name, getCurrentVersion() );
		descritpionPanel.setLinkList(dependencyList);
	}

	/**
	 * The map must be rebuilt whenever the version changes, since the display names used by the
	 * tree and by the reverse lookups depend on it. Versions are compared numerically, part by
	 * part. For example, "14.3.5000.0" is at least "14.2.1000.0" because 3 is greater than 2 in
	 * the second part, so the default version takes the first branch.
	 */
	private void initFeatureMap(){
    	// Clearing first matters because refreshFeatureTree calls this again when the version
    	// changes, and a feature dropped in the new version must not keep an old entry.
    	featureMap.clear();
    	if (Utility.compareVersion(getCurrentVersion(), "14.2.1000.0") >= 0) {
	        // The newest layout drops the Notes and POP3 snap-ins and adds ADDefense and NTR to
	        // the 14.2.0000.0 set.
	        featureMap.put("Core", CORE_ROOT);
	    	featureMap.put("SAVMain", CAT_SAV);
	    	featureMap.put("Download", CAT_DOWNLOAD);
	    	featureMap.put("EMailTools", CAT_EMAIL);
	    	featureMap.put("OutlookSnapin", CAT_OUTLOOK);
	    	featureMap.put("PTPMain", CAT_PTP);
	    	featureMap.put("TruScan", CAT_TRUSCAN);
	    	featureMap.put("DCMain", CAT_ADC);
	    	featureMap.put("NTPMain", CAT_NTP);
	    	featureMap.put("Firewall", CAT_FIREWALL);
	    	featureMap.put("ITPMain", CAT_IPS);
	        featureMap.put("Saep", CAT_SAEP);
	        featureMap.put("ADDefense", CAT_ADDEFENSE);
	        featureMap.put("NTR", CAT_NTR);
    	}
    	else if (Utility.compareVersion(getCurrentVersion(), "14.2.0000.0") >= 0) {
	        // Same as the 12.1.2000.0 set plus Saep.
	        featureMap.put("Core", CORE_ROOT);
	    	featureMap.put("SAVMain", CAT_SAV);
	    	featureMap.put("Download", CAT_DOWNLOAD);
	    	featureMap.put("EMailTools", CAT_EMAIL);
	    	featureMap.put("OutlookSnapin", CAT_OUTLOOK);
	    	featureMap.put("NotesSnapin", CAT_NOTES);
	    	featureMap.put("Pop3Smtp", CAT_POP3);
	    	featureMap.put("PTPMain", CAT_PTP);
	    	featureMap.put("TruScan", CAT_TRUSCAN);
	    	featureMap.put("DCMain", CAT_ADC);
	    	featureMap.put("NTPMain", CAT_NTP);
	    	featureMap.put("Firewall", CAT_FIREWALL);
	    	featureMap.put("ITPMain", CAT_IPS);
	        featureMap.put("Saep", CAT_SAEP);
    	}
    	else if (Utility.compareVersion(getCurrentVersion(), "12.1.2000.0") >= 0) {
	        featureMap.put("Core", CORE_ROOT);
	    	featureMap.put("SAVMain", CAT_SAV);
	    	featureMap.put("Download", CAT_DOWNLOAD);
	    	featureMap.put("EMailTools", CAT_EMAIL);
	    	featureMap.put("OutlookSnapin", CAT_OUTLOOK);
	    	featureMap.put("NotesSnapin", CAT_NOTES);
	    	featureMap.put("Pop3Smtp", CAT_POP3);
	    	featureMap.put("PTPMain", CAT_PTP);
	    	featureMap.put("TruScan", CAT_TRUSCAN);
	    	featureMap.put("DCMain", CAT_ADC);
	    	featureMap.put("NTPMain", CAT_NTP);
	    	featureMap.put("Firewall", CAT_FIREWALL);
	    	featureMap.put("ITPMain", CAT_IPS);
    	}
    	else if (Utility.compareVersion(getCurrentVersion(), "12.1.0.0") >= 0) {
	        featureMap.put("Core", CORE_ROOT);
	    	featureMap.put("SAVMain", CAT_SAV);
	    	featureMap.put("Download", CAT_DOWNLOAD);
	    	featureMap.put("EMailTools", CAT_EMAIL);
	    	featureMap.put("OutlookSnapin", CAT_OUTLOOK);
	    	featureMap.put("NotesSnapin", CAT_NOTES);
	    	featureMap.put("Pop3Smtp", CAT_POP3);
	    	featureMap.put("PTPMain", CAT_PTP);
	    	featureMap.put("TruScan", CAT_TRUSCAN);
	    	featureMap.put("DCMain", CAT_ADC);
	    	featureMap.put("NTPMain", CAT_NTP);
	    	featureMap.put("Firewall", CAT_FIREWALL);
	    	featureMap.put("ITPMain", CAT_IPS);
    	}
    	else {
	    	// Versions before 12.1 have no Core entry, show ITPMain with the network-protection
	    	// text, use the firewall text from ntpFeatureOption for Firewall, and use COHMain for
	    	// the TruScan text.
	    	featureMap.put("SAVMain", CAT_SAV);
	    	featureMap.put("EMailTools", CAT_EMAIL);
	    	featureMap.put("OutlookSnapin", CAT_OUTLOOK);
	    	featureMap.put("NotesSnapin", CAT_NOTES);
	    	featureMap.put("Pop3Smtp", CAT_POP3);
	    	featureMap.put("PTPMain", CAT_PTP);
	    	featureMap.put("COHMain", CAT_TRUSCAN11);
	    	featureMap.put("DCMain", CAT_ADC);
	    	featureMap.put("ITPMain", CAT_NTP);
	    	featureMap.put("Firewall", CAT_FIREWALL_IDS);
    	}
    		
	}
	
	/**
	 * Falls back to the internal name itself when the map has no entry, so unmapped features still
	 * show readable text.
	 */
	private String getFeatureDisplayName(String feature){
		String displayName = featureMap.get(feature);
		if (displayName == null)
			displayName = feature;
		return displayName;
	}
	
	/**
	 * Reverse lookup by exact, case-sensitive match on the display text; returns the empty string
	 * when nothing matches. If two names map to the same text, which one is returned depends on
	 * HashMap iteration order.
	 */
	private String getFeatureName(String displayName){
		String feature = "";
		Set<Map.Entry<String, String>> entrys = featureMap.entrySet();
		Map.Entry<String, String> ent;
		Iterator<Map.Entry<String, String>> itr = entrys.iterator();
		while (itr.hasNext())
		{
			ent = itr.next();
			if (ent.getValue().equals(displayName))
			{
				feature = ent.getKey().toString();
				break;
			}
		}
		return feature;
		
		
	}
	
    /**
     * Builds a new tree for the version. Small-business products get a fixed layout that ignores
     * the feature set; other products get one node per known feature from the feature set, each
     * checked according to its optEnabled value.
     */
    private DefaultMutableTreeNode getFeatureTreeForVersion(ClientInstallationFeatures cif, String version){
    	DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode("Root");
    	EnabledClientFeatures ecf = ClientInstallFeatureSetUtility.findFeatureVersionFromFeatureSet(
    			version, 
    			cif, 
    			false);

    	if (isSBProduct()) {
    		if (Utility.compareVersion(version, "12.1.0.0") < 0) {
        		// Before 12.1 the small-business tree has SAVMain and ITPMain on top, with e-mail
        		// tools under SAVMain unchecked and the others checked.
        		DefaultMutableTreeNode savNode = new DefaultMutableTreeNode(new CheckBoxNode( CAT_SAV, "SAVMain", true ));
        		DefaultMutableTreeNode ntpNode = new DefaultMutableTreeNode(new CheckBoxNode( CAT_NTP, "ITPMain", true ));		
        		DefaultMutableTreeNode emailNode = new DefaultMutableTreeNode(new CheckBoxNode( CAT_EMAIL, "EMailTools", false ));		
        		rootNode.add(savNode);
        		rootNode.add(ntpNode);
        		savNode.add(emailNode);
    		}
    		else {
        		// From 12.1 on, the small-business tree has Basic and Standard levels, each with
        		// its own e-mail node, and all boxes start checked; these nodes are built from
        		// text and state only, without an internal name.
        		DefaultMutableTreeNode basicNode = new DefaultMutableTreeNode(new CheckBoxNode( CAT_BASIC, true ));
        		DefaultMutableTreeNode stdNode = new DefaultMutableTreeNode(new CheckBoxNode( CAT_STANDARD, true ));
        		DefaultMutableTreeNode emailNode = new DefaultMutableTreeNode(new CheckBoxNode( CAT_EMAIL, true ));		
        		DefaultMutableTreeNode emailNode2 = new DefaultMutableTreeNode(new CheckBoxNode( CAT_EMAIL, true ));		
        		rootNode.add(basicNode);
        		rootNode.add(stdNode);
        		basicNode.add(emailNode);
        		stdNode.add(emailNode2);    			
    		}

    	} 
    	else 
    	{
    		DefaultMutableTreeNode savNode = null;
    		DefaultMutableTreeNode ptpNode = null;
    		DefaultMutableTreeNode ntpNode = null;
        	DefaultMutableTreeNode saepNode = null;
        	DefaultMutableTreeNode tdadNode = null;
        	DefaultMutableTreeNode ntrNode = null;

    		// Second-level features are attached to a top-level node made earlier in the same
    		// loop, so a parent feature must come before its second-level features in the feature
    		// set's list. A feature that matches no branch gets no node.
    		if (Utility.compareVersion(version, "12.1.0.0") < 0) {
	    		DefaultMutableTreeNode theNode;
    			for (ClientFeature cf : ecf.getClientFeature()) 
    			{
    				if ("SAVMain".compareToIgnoreCase( cf.getFeatureName() ) == 0 )
    				{
    					savNode = new DefaultMutableTreeNode(
								new CheckBoxNode(
	    							getFeatureDisplayName(cf.getFeatureName()),
	    							cf.getFeatureName(),
	    							cf.getOptEnabled()
	    					));
    					rootNode.add(savNode);
    				}
    				else if ("PTPMain".compareToIgnoreCase( cf.getFeatureName() ) == 0 )
    				{
    					ptpNode = new DefaultMutableTreeNode(
								new CheckBoxNode(
	    							getFeatureDisplayName(cf.getFeatureName()),
	    							cf.getFeatureName(),
	    							cf.getOptEnabled()
	    					));
    					rootNode.add(ptpNode);
    				}
    				else if ("ITPMain".compareToIgnoreCase( cf.getFeatureName() ) == 0 )
    				{
    					ntpNode = new DefaultMutableTreeNode(
								new CheckBoxNode(
	    							getFeatureDisplayName(cf.getFeatureName()),
	    							cf.getFeatureName(),
	    							cf.getOptEnabled()
	    					));
    					rootNode.add(ntpNode);
    				}
    				else if ( ClientInstallFeatureSetUtility.getDefaultSecondLevelFeatureList(version, "SAVMain").contains(cf.getFeatureName()) )
    				{
    	    			theNode = new DefaultMutableTreeNode(
	    						new CheckBoxNode(
		    						getFeatureDisplayName(cf.getFeatureName()),
		    						cf.getFeatureName(),
		    						cf.getOptEnabled()
	    					));    		    					
    	        		savNode.add(theNode);
    				}
    				else if ( ClientInstallFeatureSetUtility.getDefaultSecondLevelFeatureList(version, "PTPMain").contains(cf.getFeatureName()) )
    				{
    	    			theNode = new DefaultMutableTreeNode(
	    						new CheckBoxNode(
		    						getFeatureDisplayName(cf.getFeatureName()),
		    						cf.getFeatureName(),
		    						cf.getOptEnabled()
	    					));    		    					
    	        		ptpNode.add(theNode);    				
    				}
    				else if ( ClientInstallFeatureSetUtility.getDefaultSecondLevelFeatureList(version, "Firewall").contains(cf.getFeatureName()) )
    				{
    	    			theNode = new DefaultMutableTreeNode(
	    						new CheckBoxNode(
		    						getFeatureDisplayName(cf.getFeatureName()),
		    						cf.getFeatureName(),
		    						cf.getOptEnabled()
	    					));    		    					
    	        		ntpNode.add(theNode);    				
    				}
    			}
    		} 
    		else if (Utility.compareVersion(version, "12.1.0.0") == 0) {    		
	    		DefaultMutableTreeNode theNode;
    			for (ClientFeature cf : ecf.getClientFeature()) 
    			{
    				// Core is not shown from 12.1 on; save always enables it instead.
    				if (cf.getFeatureName().compareToIgnoreCase("Core") == 0)						continue;
    				if ("SAVMain".compareToIgnoreCase( cf.getFeatureName() ) == 0 )
    				{
    					savNode = new DefaultMutableTreeNode(
								new CheckBoxNode(
	    							getFeatureDisplayName(cf.getFeatureName()),
	    							cf.getFeatureName(),
	    							cf.getOptEnabled()
	    					));
    					rootNode.add(savNode);
    				}
    				else if ("PTPMain".compareToIgnoreCase( cf.getFeatureName() ) == 0 )
    				{
    					ptpNode = new DefaultMutableTreeNode(
								new CheckBoxNode(
	    							getFeatureDisplayName(cf.getFeatureName()),
	    							cf.getFeatureName(),
	    							cf.getOptEnabled()
	    					));
    					rootNode.add(ptpNode);
    				}
    				else if ("NTPMain".compareToIgnoreCase( cf.getFeatureName() ) == 0 )
    				{
    					ntpNode = new DefaultMutableTreeNode(
								new CheckBoxNode(
	    							getFeatureDisplayName(cf.getFeatureName()),
	    							cf.getFeatureName(),
	    							cf.getOptEnabled()
	    					));
    					rootNode.add(ntpNode);
    				}
    				else if ( ClientInstallFeatureSetUtility.getDefaultSecondLevelFeatureList(version, "SAVMain").contains(cf.getFeatureName()) )
    				{
    	    			theNode = new DefaultMutableTreeNode(
	    						new CheckBoxNode(
		    						getFeatureDisplayName(cf.getFeatureName()),
		    						cf.getFeatureName(),
		    						cf.getOptEnabled()
	    					));    		    					
    					if (savNode != null)
    						savNode.add(theNode);
    				}
    				else if ( ClientInstallFeatureSetUtility.getDefaultSecondLevelFeatureList(version, "PTPMain").contains(cf.getFeatureName()) )
    				{
    	    			theNode = new DefaultMutableTreeNode(
	    						new CheckBoxNode(
		    						getFeatureDisplayName(cf.getFeatureName()),
		    						cf.getFeatureName(),
		    						cf.getOptEnabled()
	    					));    		    					
    					if (ptpNode != null)
    						ptpNode.add(theNode);    				
    				}
    				else if ( ClientInstallFeatureSetUtility.getDefaultSecondLevelFeatureList(version, "NTPMain").contains(cf.getFeatureName()) )
    				{
    	    			theNode = new DefaultMutableTreeNode(
	    						new CheckBoxNode(
		    						getFeatureDisplayName(cf.getFeatureName()),
		    						cf.getFeatureName(),
		    						cf.getOptEnabled()
	    					));    		    					
    					if (ntpNode != null)
    						ntpNode.add(theNode);    				
    				}
    			}
    		}
    		else {
	    		DefaultMutableTreeNode theNode = null;
    			for (ClientFeature cf : ecf.getClientFeature()) 
    			{
    				if (cf.getFeatureName().compareToIgnoreCase("Core") == 0)						continue;
    				if ("SAVMain".compareToIgnoreCase( cf.getFeatureName() ) == 0 )
    				{
    					savNode = new DefaultMutableTreeNode(
								new CheckBoxNode(
	    							getFeatureDisplayName(cf.getFeatureName()),
	    							cf.getFeatureName(),
	    							cf.getOptEnabled()
	    					));
    					rootNode.add(savNode);
    				}
    				else if ("PTPMain".compareToIgnoreCase( cf.getFeatureName() ) == 0 )
    				{
    					ptpNode = new DefaultMutableTreeNode(
								new CheckBoxNode(
	    							getFeatureDisplayName(cf.getFeatureName()),
	    							cf.getFeatureName(),
	    							cf.getOptEnabled()
	    					));
    					rootNode.add(ptpNode);
    				}
    				else if ("NTPMain".compareToIgnoreCase( cf.getFeatureName() ) == 0 )
    				{
    					ntpNode = new DefaultMutableTreeNode(
								new CheckBoxNode(
	    							getFeatureDisplayName(cf.getFeatureName()),
	    							cf.getFeatureName(),
	    							cf.getOptEnabled()
	    					));
    					rootNode.add(ntpNode);
    				}
    				else if ("Saep".compareToIgnoreCase( cf.getFeatureName() ) == 0 )
    				{
    					saepNode = new DefaultMutableTreeNode(
								new CheckBoxNode(
	    							getFeatureDisplayName(cf.getFeatureName()),
	    							cf.getFeatureName(),
	    							cf.getOptEnabled()
	    					));
    					rootNode.add(saepNode);
    				}
    				else if ("ADDefense".compareToIgnoreCase( cf.getFeatureName() ) == 0 )
    				{
    					tdadNode = new DefaultMutableTreeNode(
								new CheckBoxNode(
	    							getFeatureDisplayName(cf.getFeatureName()),
	    							cf.getFeatureName(),
	    							cf.getOptEnabled()
	    					));
    					rootNode.add(tdadNode);
    				}
    				else if ("NTR".compareToIgnoreCase( cf.getFeatureName() ) == 0 )
    				{
    					ntrNode = new DefaultMutableTreeNode(
								new CheckBoxNode(
	    							getFeatureDisplayName(cf.getFeatureName()),
	    							cf.getFeatureName(),
	    							cf.getOptEnabled()
	    					));
    					rootNode.add(ntrNode);
    				}
    				else if ( ClientInstallFeatureSetUtility.getDefaultSecondLevelFeatureList(version, "SAVMain").contains(cf.getFeatureName()) )
    				{
    	    			theNode = new DefaultMutableTreeNode(
	    						new CheckBoxNode(
		    						getFeatureDisplayName(cf.getFeatureName()),
		    						cf.getFeatureName(),
		    						cf.getOptEnabled()
	    					));    		    					
    	        		savNode.add(theNode);
    				}
    				else if ( ClientInstallFeatureSetUtility.getDefaultSecondLevelFeatureList(version, "PTPMain").contains(cf.getFeatureName()) )
    				{
    	    			theNode = new DefaultMutableTreeNode(
	    						new CheckBoxNode(
		    						getFeatureDisplayName(cf.getFeatureName()),
		    						cf.getFeatureName(),
		    						cf.getOptEnabled()
	    					));    		    					
    	        		ptpNode.add(theNode);    				
    				}
    				else if ( ClientInstallFeatureSetUtility.getDefaultSecondLevelFeatureList(version, "NTPMain").contains(cf.getFeatureName()) )
    				{
    	    			theNode = new DefaultMutableTreeNode(
	    						new CheckBoxNode(
		    						getFeatureDisplayName(cf.getFeatureName()),
		    						cf.getFeatureName(),
		    						cf.getOptEnabled()
	    					));    		    					
    					ntpNode.add(theNode);    				
    				}
    			}    			
    		} 
    	}
		return rootNode;
    }
	
	private ClientInstallationFeatures createNewFeatures()
	{
		return ClientInstallFeatureSetUtility.createNewFeatureSet();
	}

    public ClientInstallationFeatures getObject() {
        return features;
    }

    /**
     * Appends to the enabled-feature list that ClientInstallFeatureSetUtility finds for this
     * version within the panel's feature set.
     */
    private void addFeature(ClientFeature feature, String version) {
    	EnabledClientFeatures enabledFeature = ClientInstallFeatureSetUtility.findFeatureVersionFromFeatureSet(
    			version, features, false);
    	enabledFeature.addClientFeature(feature);
    }
    
    /**
     * Creates the feature entry when the set has none for this version; otherwise only its enabled
     * flag changes.
     */
    private void setFeature(String type, boolean enabled, String version) {
    	ClientFeature feature = ClientInstallFeatureSetUtility.findFeature( type, version, features );
    	if (feature == null)
    	{
        	feature = new ClientFeature();
        	feature.setFeatureName(type);
        	feature.setOptEnabled(enabled);
        	addFeature(feature, version);
    	}
    	else 
    	{
            feature.setOptEnabled(enabled);
    	}
    		
    }

    /**
     * A missing feature and a null optEnabled both count as disabled.
     */
    private boolean isFeatureEnabled(String type, String version) {
    	ClientFeature feature = ClientInstallFeatureSetUtility.findFeature(type, version, features);
    	if ( feature != null)
    	{
    		Boolean enabled = feature.getOptEnabled();
    		if (enabled == null)
    			enabled = false;
    		return enabled;
    	}
    	return false;
    }
    

    /**
     * This method initializes headerPanel
     * 
     * @return javax.swing.JPanel
     */
    private javax.swing.JPanel getHeaderPanel() {
        // Created empty once and placed at the top of the panel by initialize.
        if (headerPanel == null) {
        	headerPanel = new javax.swing.JPanel();
        }
        return headerPanel;
    }

    
    /**
     * This method initializes centerPanel
     * 
     * @return javax.swing.JPanel
     */
    private javax.swing.JPanel getCenterPanel() {
        // Built once: the scrolling tree sits in column 0 spanning three columns and takes all
        // extra space, while the description panel sits in column 3 with no weight and fills only
        // vertically.
        if (centerPanel == null) {

        	centerPanel = new javax.swing.JPanel(new java.awt.GridBagLayout());
            javax.swing.JScrollPane scrollPane = new javax.swing.JScrollPane(
                    getFeatureTreePanel());
            centerPanel.add(scrollPane, new java.awt.GridBagConstraints(0, 0,
                    3, 1, 1.0, 1.0, java.awt.GridBagConstraints.WEST,
                    java.awt.GridBagConstraints.BOTH,
                    new java.awt.Insets(0, 0, 30, 0), 0, 0));

            centerPanel.add(getDescritpionPanel(), new java.awt.GridBagConstraints(3,
                    0, 1, 1, 0.0, 0.0,
                    java.awt.GridBagConstraints.WEST, java.awt.GridBagConstraints.VERTICAL,
                    new java.awt.Insets(0, 10, 30, 20), 0, 0));

            centerPanel.revalidate();
        }
        return centerPanel;
    }

 
    /**
     * This method initializes featureTreePanel
     * 
     * @return javax.swing.JPanel
     */
    private javax.swing.JPanel getFeatureTreePanel() {
        // The tree, its renderer, editor and listeners are created only on the first call; later
        // calls reuse them.
        if (featureTreePanel == null)
        {
            featureTreePanel = new javax.swing.JPanel();

            // Uses getObject and getCurrentVersion, so the feature set and version must be set
            // before the first call.
            rootNode = getFeatureTreeForVersion(getObject(), getCurrentVersion());
     

    		tree = new JTree(rootNode);
            
            // One click toggles expansion, the hidden root makes the categories look like roots,
            // and single selection lets getLastSelectedPathComponent stand for the one chosen
            // node.
            tree.setToggleClickCount(1);
            tree.setRootVisible(false);
            tree.setShowsRootHandles(true);
            tree.setExpandsSelectedPaths(true);
            tree.setVisibleRowCount(10);
            tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

            TreeCellRenderer render = new CheckBoxNodeRenderer();
            tree.setCellRenderer(render);

            TreeCellEditor editor = new CheckBoxNodeEditor(tree);
            tree.setCellEditor(editor);
            tree.addTreeSelectionListener(new TreeSelectionListener(){

				@Override
				public void valueChanged(TreeSelectionEvent evt) {
					System.out.println("Event caught: " + evt.getClass().getName());
					updateDescriptions();
				}
            	
            });
            
            ((CheckBoxNodeEditor) editor).addFeatureChangeEventListener(this);
            // Whether the boxes can be edited is fixed here from the mode; setMode later changes
            // the enabled state instead.
            tree.setEditable(treeMode == EDIT_MODE);
        }
        // These steps run on every call, so the refresh path through getFeatureTreePanel also
        // re-adds the tree and expands every node again.
        featureTreePanel.add(tree, java.awt.BorderLayout.CENTER);
        featureTreePanel.setOpaque(false);
        expandAllNodesInTree(tree);
        return featureTreePanel;
    }

    
  
    
    /**
     * This method initializes featureDescription
     * 
     * @return javax.swing.JPanel
     */
    private javax.swing.JPanel getDescritpionPanel() {
        // Named after the feature set, so getObject must not return null when this is first
        // called.
        if (descritpionPanel == null) {
            descritpionPanel = new FeatureDescriptionPanel( getObject().getName() );
        }
        return descritpionPanel;
    }

    
    /**
     * 
     * @param protectionTechTree
     */
    public void setProtectionTechTree( JTree protectionTechTree ) {
        // Replaces only this field; rootNode and the tree already added to the panel stay as they
        // are.
        tree = protectionTechTree;
    }
    
 
    /**
     * @return javax.swing.JTree
     */
    public JTree getProtectionTechTree() {
        return tree;
    }


	/**
	 * Valid when at least one check box anywhere in the tree is checked.
	 */
	public boolean isValidate() {
		if (isAllFeatureUnchecked(rootNode))
			return false;
		return true;
	}

    /**
     * Reloads check states for the target version from the given enabled-feature list.
     */
    public void handleAutoConvert(EnabledClientFeatures ecf, String toVersion) {
    	refreshFeatureTree(ecf, toVersion);
    }
    
	/**
	 * The version and map are switched first so node texts are compared with display names of the
	 * new version. Only check states change; the tree keeps the shape it was built with.
	 */
	private void refreshFeatureTree(EnabledClientFeatures ecf, String toVersion) {    	
		setCurrentVersion(toVersion);		
		initFeatureMap();
   		
    	Vector<ClientFeature> vEnabled = ecf.getClientFeature();   	    	
    	
		Object userObj;
        Enumeration<DefaultMutableTreeNode> en = Cast.cast(rootNode.breadthFirstEnumeration());
        
    	while (en.hasMoreElements()) {
        	DefaultMutableTreeNode childNode = en.nextElement();
        	userObj = childNode.getUserObject();
        	if (userObj instanceof CheckBoxNode ) { 
        		CheckBoxNode node = (CheckBoxNode) userObj;
        		// A node is checked only if an enabled feature in the list has the same display
        		// text, ignoring case; the Core node is always checked when the list is not empty.
        		boolean hasFeature = containsFeature(node.getText(), vEnabled);
        		node.setSelected(hasFeature);
        	}
        }
        
        tree.repaint();        

    	// A feature list marked not editable switches the panel to VIEW_MODE; nothing here
    	// switches it back to edit mode.
    	if (ecf.getOptEditable() != null && !ecf.getOptEditable())
    		setMode(VIEW_MODE);

		getFeatureTreePanel().revalidate();
	}
	
    /**
     * Writes each node's check state into the panel's feature set for the current version,
     * skipping nodes whose internal name is not in that version's feature list.
     */
    public void save() {
    	String version = getCurrentVersion();
    	List<Object>availableFeatures =ClientInstallFeatureSetUtility.getFeaturesListByVersion(version);
		Object userObj;
		boolean emailEnabled = false;
        Enumeration<DefaultMutableTreeNode> en = Cast.cast(rootNode.breadthFirstEnumeration());
        while (en.hasMoreElements()) {
        	DefaultMutableTreeNode childNode = en.nextElement();
        	userObj = childNode.getUserObject();
        	if (userObj instanceof CheckBoxNode) { 
        		CheckBoxNode node = (CheckBoxNode) userObj;
        		boolean enabled = node.isSelected();
        		String feature = getFeatureName(node.getText());
		  		if ( availableFeatures.contains(feature) )
		  		{
		  			setFeature(feature, enabled, version);
		  			// Before 12.1 the snap-in boxes decide the e-mail tools flag. For example,
		  			// with only OutlookSnapin checked, emailEnabled becomes true and EMailTools is
		  			// saved as enabled; with no snap-in checked it is saved as disabled, even if
		  			// its own box was checked.
		  			if (Utility.compareVersion(version, "12.1.0.0") <0)
		  			{
		    			if(( 	feature.compareToIgnoreCase("Pop3Smtp") == 0	|| 
		    					feature.compareToIgnoreCase("OutlookSnapin") == 0	||		
		    					feature.compareToIgnoreCase("NotesSnapin") == 0		) && enabled)
		    				emailEnabled = true;
		    			// Before 12.1, Firewall and ITPMain are always saved with the same value,
		    			// so whichever of the two is met later in breadth-first order decides
		    			// both.
		    			if (feature.compareToIgnoreCase("Firewall") ==0 || feature.compareToIgnoreCase("ITPMain") ==0)
		    			{		    				
		    				setFeature("ITPMain", enabled, version);
		    				setFeature("Firewall", enabled, version);		    				
		    			}
		    			
		  			}
		  		}
        	}
        }
      	// From 12.1 on Core is always saved as enabled, since the tree never shows a Core node
      	// there.
      	if (Utility.compareVersion(getCurrentVersion(), "12.1.0.0") >=0)
      		setFeature("Core", true, version);
      	else {
    		doEmailToolsCheck(emailEnabled, version);
      	}
    }

    private void doEmailToolsCheck(boolean on, String version) {
    	if (Utility.compareVersion(version, "12.1.0.0") < 0)
    			setFeature("EMailTools", on, version);
    }
    
    /**
     * Builds new ClientFeature objects from the tree without touching the panel's feature set;
     * each node's stored internal name is preferred, with a reverse lookup of its text when that
     * is null or empty.
     */
    public List<ClientFeature> getSelectedFeatureList() {
		List<ClientFeature> fList = new ArrayList<ClientFeature>();
		Object userObj;
		Enumeration<DefaultMutableTreeNode> en = Cast.cast(rootNode.breadthFirstEnumeration());
        while (en.hasMoreElements()) {
        	DefaultMutableTreeNode childNode = en.nextElement();
        	userObj = childNode.getUserObject();
        	if (userObj instanceof CheckBoxNode) { 
        		CheckBoxNode node = (CheckBoxNode) userObj;
        		boolean enabled = node.isSelected();
        		String feature = null;
        		if (node.getFeature() != null && !node.getFeature().isEmpty())
        			feature = node.getFeature();
        		else
        			feature = getFeatureName(node.getText());
        			
                ClientFeature cf = new ClientFeature();
                cf.setFeatureName(feature);
                cf.setOptEnabled(enabled);
                fList.add(cf);
        	}
        }
		return fList;
    }

	/**
	 * Joins the display texts of the enabled categories with "/". For example, with SAVMain and
	 * PTPMain enabled the builder holds "SAV/PTP/" and the trailing slash is cut; with only
	 * NTPMain no slash is added; with all three the result is ALL_FEATURE; with none it is empty.
	 */
	public String getEnabledCategories() {
		String catString = "";
		StringBuilder catBuilder = new StringBuilder();
		int i = 0;
		int count = 0;
		for (String feature: ALL_CATEGORIES) 
		{
			if (isFeatureEnabled(feature, getCurrentVersion()))
			{
				count++;
				catBuilder.append(getFeatureDisplayName(feature));
				if (i != ALL_CATEGORIES.length -1)
					catBuilder.append("/");
			}
			i++;
		}
		catString = catBuilder.toString();
		if (catString.endsWith("/"))
			catString = catString.substring(0, catString.length() -1);
		
		if (count == ALL_CATEGORIES.length)
			catString = ALL_FEATURE;
		
		return catString;
	}
	

	/**
	 * Collects the internal name of every CheckBoxNode in breadth-first order, checked or not; a
	 * text with no map entry gives an empty string.
	 */
	public List<String> getEnabledFeatureDisplayList() {
		List<String> nameList = new ArrayList<String>();
		Object userObj;
		Enumeration<DefaultMutableTreeNode> en = Cast.cast(rootNode.breadthFirstEnumeration());
        while (en.hasMoreElements()) {
        	DefaultMutableTreeNode childNode = en.nextElement();
        	userObj = childNode.getUserObject();
        	if (userObj instanceof CheckBoxNode) { 
        		CheckBoxNode node = (CheckBoxNode) userObj;
        		String feature = getFeatureName(node.getText());
        		nameList.add(feature);
        	}
        }
		return nameList;
	}
    public void setSBProduct(boolean isSBProduct) {
		this.isSBProduct = isSBProduct;
	}
	
	
	public boolean isSBProduct() {
		return isSBProduct;
	}


	
	/**
	 * Swaps in a new feature set and version and reloads check states; with a null set only the
	 * version changes.
	 */
	public void setObject(ClientInstallationFeatures clientInstallationFeatures, String version) {
    	features = clientInstallationFeatures;
    	setCurrentVersion(version);
		refreshFeatureTree(features, version);
	}

	private void refreshFeatureTree(ClientInstallationFeatures cf, String version) {
		if (cf == null)
			return;
		
		// Picks the enabled-feature list for the version, then refreshes check states from it.
		EnabledClientFeatures ef = ClientInstallFeatureSetUtility.findFeatureVersionFromFeatureSet(
				version, features, false);
        refreshFeatureTree(ef, version);
	}


    
    /**
     * Compares by display text ignoring case, counting only entries whose optEnabled is true; null
     * entries are skipped and an empty or null list gives false before the Core rule is checked.
     */
    private boolean containsFeature(String sname, Vector<ClientFeature> set) {
    	boolean hasElement = false;
    	if (set == null || set.size() < 1)
    		return false;
   		if (sname.compareToIgnoreCase(CORE_ROOT)== 0)
   			return true;
   		for (ClientFeature feature: set) {
    	  	String currentName = null;
    		if (feature == null)
    			continue;
    		boolean isEnabled = false;
    		if (feature.getOptEnabled() == null)
    			isEnabled = false;
    		else 
    			isEnabled = (boolean)feature.getOptEnabled();
  		  	currentName = getFeatureDisplayName(feature.getFeatureName());
  		  	if (isEnabled && currentName.compareToIgnoreCase(sname) == 0 ) {
		  		hasElement = true;
		  		break;
		  	}   
   		}
   		System.out.println("Contains feature: " + sname + " ? - " + hasElement);
    	return hasElement;
    }

    public void setCurrentVersion(String currentVersion) {
		this.currentVersion = currentVersion;
	}


	public String getCurrentVersion() {
		return currentVersion;
	}


	public int getMode() {
		return treeMode;
	}


	public void setMode(int mode) {
		this.treeMode = mode;
        // The tree must already exist; VIEW_MODE disables it so no box can be changed.
        tree.setEnabled(treeMode == EDIT_MODE);
	}
	
	/**
	 * Called by the CheckBoxNodeEditor after a box is toggled.
	 */
	public void featureChanged( FeatureChangeEvent evt )
	{
		System.out.println("Feature change event caught....!!!!!!!!!");
		updateSelections();
	}


	public void setWarned(boolean warned) {
		this.warned = warned;
	}


	public boolean isWarned() {
		return warned;
	}
	
	
    /**
     * Notified after every check-box change, in the order they were added.
     */
    protected List<ClientInstallFeaturePanelListener> listenerList = new ArrayList<ClientInstallFeaturePanelListener>();
    
    public void addClientInstallFeaturePanelListener(ClientInstallFeaturePanelListener listener) {
    	listenerList.add(listener);
    }

    public void removeClientInstallFeaturePanelListener(ClientInstallFeaturePanelListener listener) {
    	listenerList.remove(listener);
    }
    
    private void fireFeatureTreeSelectionChangeEvent() {
		for (ClientInstallFeaturePanelListener listener:listenerList) {
			listener.featureTreeSelectionChanged(this);
		}
	}
    /**
     * Callback for code that must react when the panel's check states change, such as recomputing
     * validity or summaries.
     */
    public interface ClientInstallFeaturePanelListener  {
	    public void featureTreeSelectionChanged(ClientInstallFeaturePanel panel);
    
    }
}
