/*
 * Modal dialog that lets the user apply, withdraw or replace one policy tree item across the
 * groups or locations checked in a check-box tree. The constructor stores the operation type and
 * item. Then setData fills the labels and the replacement combo and starts loading the tree in a
 * worker, initialize lays out the panels, and the dialog is shown. The item's type code decides
 * the policy-kind word fed to MessageFormat, the info and warning texts, the help token and which
 * PolicyApplyHelper call commit makes. On OK, isValidate checks the combo and the tree selection
 * and asks for confirmation before commit passes the tree model to the helper.
 */
package com.ralrora.scm.console.ui.policy.explorer.common.dlg;

import com.syveza.ajaxswing.AjaxSwingManager;
import com.syveza.ajaxswing.core.ClientAgent;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.monitor.MonitorAgent;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.AbstractSelectableUIObject;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.logicobject.ObjInfoObject;
import com.ralrora.scm.console.logicobject.TreeItem;
import com.ralrora.scm.console.ui.policy.PolicyHelper;
import com.ralrora.scm.console.ui.policy.common.PolicyInt;
import com.ralrora.scm.console.ui.policy.explorer.common.ApplyMessageObject;
import com.ralrora.scm.console.ui.policy.explorer.common.CheckItemTreeCellRenderer;
import com.ralrora.scm.console.ui.policy.explorer.common.LocationCheckBoxTree;
import com.ralrora.scm.console.ui.policy.explorer.common.PolicyApplyHelper;
import com.ralrora.scm.console.ui.policy.explorer.common.PolicyUtil;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.util.UIText;
import com.ralrora.scm.util.SwingWorker;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.MessageFormat;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;

/**
 * Dialog state is fixed at construction: type, treeItem and viewGrpsOnly are set once and read by
 * every builder and validation method below.
 */
public class PolicyApplyDialog extends DialogBase {
    private static final long serialVersionUID = 1L;
    
    /**
     * Shared message lookup; every localized string in this dialog comes from the EXPLORER bundle
     * except the loading and error headings, which use the policy bundle.
     */
    private static final MessageResources MSGRES = MessageResources.getInstance();
    private static final String EXPLORER = "com.ralrora.scm.console.ui.policy.explorer.explorer";
    /**
     * All info and warning texts are resolved once, at class load. getInfoMessage and
     * getWarnMessage choose among them by operation type, license and item type.
     */
    private static final String APPLY_LOCATION_INFO = MSGRES.getString(EXPLORER, "PolicyApplyDialog.applyLocationInfo");
    private static final String REMOVE_LOCATION_INFO = MSGRES.getString(EXPLORER, "PolicyApplyDialog.removeLocationInfo");
    private static final String REPLACE_LOCATION_INFO = MSGRES.getString(EXPLORER, "PolicyApplyDialog.replaceLocationInfo");
    private static final String APPLY_LOCATION_WARN = MSGRES.getString(EXPLORER, "PolicyApplyDialog.applyLocationWarn");
    private static final String REMOVE_LOCATION_WARN = MSGRES.getString(EXPLORER, "PolicyApplyDialog.removeLocationWarn");
	private static final String REPLACE_LOCATION_WARN = MSGRES.getString(EXPLORER, "PolicyApplyDialog.replaceLocationWarn");
	private static final String APPLY_GROUP_INFO = MSGRES.getString(EXPLORER, "PolicyApplyDialog.applyGroupInfo");
    /**
     * The .SBE variants are used only by getInfoMessage, and only when the license reports an SB
     * product. The warning texts have no such variant.
     */
    private static final String APPLY_GROUP_INFO_SBE = MSGRES.getString(EXPLORER, "PolicyApplyDialog.applyGroupInfo.SBE");
    private static final String REMOVE_GROUP_INFO = MSGRES.getString(EXPLORER, "PolicyApplyDialog.removeGroupInfo");
    private static final String REMOVE_GROUP_INFO_SBE = MSGRES.getString(EXPLORER, "PolicyApplyDialog.removeGroupInfo.SBE");
    private static final String REPLACE_GROUP_INFO = MSGRES.getString(EXPLORER, "PolicyApplyDialog.replaceGroupInfo");
    private static final String REPLACE_GROUP_INFO_SBE = MSGRES.getString(EXPLORER, "PolicyApplyDialog.replaceGroupInfo.SBE");
    private static final String APPLY_GROUP_WARN = MSGRES.getString(EXPLORER, "PolicyApplyDialog.applyGroupWarn");
    private static final String REMOVE_GROUP_WARN = MSGRES.getString(EXPLORER, "PolicyApplyDialog.removeGroupWarn");
	private static final String REPLACE_GROUP_WARN = MSGRES.getString(EXPLORER, "PolicyApplyDialog.replaceGroupWarn");
    
	// UI Variable
	private JLabel 						  jLPolicyName 		   = new JLabel();
	/**
	 * Shows the policy name in bold; getTopPanel derives the bold font from whatever font this
	 * area starts with.
	 */
	private DescriptionTextArea	    	  policyNameTextArea   = new DescriptionTextArea();
	private JLabel 						  jLNewPolicyName 	   = new JLabel();
	/**
	 * Filled only in replace mode by initialReplacedPolicyComboBox; for apply and remove it stays
	 * empty, so getSelectedItem returns null and commit passes a null replacement.
	 */
	private JComboBox<ObjInfoObject> 				  jCmbReplaced  	   = new JComboBox<> ();
	/**
	 * Check-box tree of targets; setData first gives it a placeholder model, and the background
	 * worker later swaps in the real one.
	 */
	private LocationCheckBoxTree	      locationTree		   = new LocationCheckBoxTree(new CheckItemTreeCellRenderer(true, true), true, false);
    private TreeItem                      treeItem;            // Policy tree item
    /**
     * Compared with equals throughout, so it must be non-null. Any value other than "apply" or
     * "remove" takes the replace branch in the else-based methods.
     */
    private String                        type;                // apply, remove or replace
    /**
     * When true, the tree shows groups only, and the empty-selection message says groups even for
     * non-SB licenses.
     */
    private boolean						  viewGrpsOnly;
    private LicenseObject				  licenseObject = LicenseObject.getInstance();


    /**
     * Dialog constructor
     * @param title Dialog title
     * @param type Operation type of the dialog
     * @param treeItem TreeItem
     */
    public PolicyApplyDialog(String title, String type, TreeItem treeItem) {
    	// Delegates with viewGrpsOnly false and no candidate list. Such a dialog can only be used
    	// for apply or remove, since replace mode walks the candidate array.
    	this(title, type, treeItem, false, null);
    }

    /**
     * Dialog constructor
     * @param title Dialog title
     * @param type Operation type of the dialog
     * @param treeItem TreeItem
     * @param infoObj ObjInfoObject[]
     */
    public PolicyApplyDialog(String title, String type, TreeItem treeItem, ObjInfoObject[] infoObj) {
    	this(title, type, treeItem, false, infoObj);
    }

    /**
     * Dialog constructor
     * @param title Dialog title
     * @param type Operation type of the dialog
     * @param treeItem TreeItem
     * @param viewGrpsOnly boolean
     */
    public PolicyApplyDialog(String title, String type, TreeItem treeItem, boolean viewGrpsOnly) {
    	this(title, type, treeItem, viewGrpsOnly, null);
    }

    /**
     * Dialog constructor
     * @param title Dialog title
     * @param type Operation type of the dialog
     * @param treeItem TreeItem
     * @param viewGrpsOnly boolean
     * @param infoObj ObjInfoObject[]
     */
	public PolicyApplyDialog(String title, String type, TreeItem treeItem, boolean viewGrpsOnly, ObjInfoObject[] infoObj) {
        // Fields must be assigned before setData, because setData, getArgument and initialize all
        // read type and treeItem. setVisible comes last, so the dialog is complete and centered
        // when shown.
        super(Manager.getFrame(), title, true);
        this.type = type;
        this.treeItem = treeItem;
        this.viewGrpsOnly = viewGrpsOnly;
        setData(infoObj);
        initialize();
        UiUtilities.centerComponent(this);
        setVisible(true);
    }

    @Override
    public boolean isResizable() {
        return true;
    }

    @Override
    protected boolean isValidate() {
        // Validation errors are shown inside isValidData; returning false here keeps the dialog
        // open without asking for confirmation.
        if (!isValidData())
            return false;

        String titleStr = "";
        String messageStr = "";
        if (type.equals("apply")) {
            titleStr = "PolicyApplyDialog.apply";
            messageStr = "PolicyApplyDialog.applyChanges";
        } else if (type.equals("remove")) {
            titleStr = "PolicyApplyDialog.withdraw";
            messageStr = "PolicyApplyDialog.withdrawChanges";
        } else if (type.equals("replace")) {
            titleStr = "PolicyApplyDialog.replace";
            messageStr = "PolicyApplyDialog.replaceChanges";
        }
        // The same one-element argument fills the {0} placeholder in both the message and the
        // title. For example, item type 43 yields the firewall policy word.
        Object[] obj = getArgument();

        String str1 = MSGRES.getString(EXPLORER, messageStr);
        String fm1 = MessageFormat.format(str1, obj);

        String str2 = MSGRES.getString(EXPLORER, titleStr);
        String fm2 = MessageFormat.format(str2, obj);

        int res = JOptionPane.showConfirmDialog(Manager.getFrame(), fm1, fm2, JOptionPane.YES_NO_OPTION);
        // Only an explicit Yes lets the base dialog go on to commit; No or closing the prompt
        // keeps the dialog open.
        return (res == JOptionPane.YES_OPTION);
    }

    @Override
    protected void commit() {
        ObjInfoObject infoObj = null;

	    // The cast is needed because getSelectedItem returns Object; null stays null for
	    // non-replace dialogs.
	    if ( jCmbReplaced.getSelectedItem() != null) {
	        infoObj = ( ObjInfoObject) jCmbReplaced.getSelectedItem();
	    }
        // The returned ApplyMessageObject is not used; the helper gets the live tree model, whose
        // checked nodes mark the targets.
        applyPolicy(locationTree.getModel(), treeItem, type, infoObj);
    }

    @Override
    protected String getOkButtonText() {
        // Each of apply, remove and every other type value gets its own OK button caption from
        // UIText.
        if (type.equals("apply"))
            return UIText.get(18);
        else if (type.equals("remove"))
            return UIText.get(5632);
        else
            return UIText.get(4356);
    }

    private void initialize() {
        // The top panel holds the policy name and replace controls, the center holds the titled
        // tree panel, and the base class button panel goes south.
        JPanel panel = new JPanel(new BorderLayout());
        panel.setOpaque(false);
        panel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
        panel.add(getTopPanel(), BorderLayout.NORTH);
        panel.add(getTreePanel(), BorderLayout.CENTER);

        getContentPane().add(panel, BorderLayout.CENTER);
        getContentPane().add(getButtonPanel(), BorderLayout.SOUTH);

        // pack sizes the dialog from preferred sizes, including the 400 by 200 scroll pane set in
        // getTreePanel.
        pack();
	}

    private JPanel getTopPanel() {
        boolean isReplace = type.equals("replace");
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(5,5,10,5));

        // Row 0, spanning two columns with 15 pixels below, exists only in replace mode and
        // explains the replacement, using the policy-kind word.
        if (isReplace) {
            String msg = MSGRES.getString(EXPLORER, "PolicyApplyDialog.replaceMsg");
            panel.add(new DescriptionTextArea(MessageFormat.format(msg, getArgument())),
                      new GridBagConstraints(0,0, 2,1,1,0,
                                             GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                                             new Insets(0,0,15,0), 0, 0));
        }

		// Row 1 is always present: the name label in column 0 and the bold, horizontally
		// stretching name in column 1 (weightx 1).
		panel.add(jLPolicyName, new GridBagConstraints(0,1,1,1,0,0,
		                                               GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
		                                               new Insets(0,0,0,0),0,0));

		Font font = policyNameTextArea.getFont();
		policyNameTextArea.setFont(font.deriveFont(Font.BOLD));
		panel.add(policyNameTextArea, new GridBagConstraints(1,1,2,1,1,0,
		                                                     GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,
		                                                     new Insets(0,5,0,0), 0, 0));
		// Row 2 holds the new-policy label and the candidate combo, again only for replace; the
		// combo keeps its preferred width because fill is NONE.
		if (isReplace) {
			panel.add(jLNewPolicyName, new GridBagConstraints(0,2,1,1,0,0,
			                                                  GridBagConstraints.WEST,GridBagConstraints.NONE,
			                                                  new Insets(5,0,0,0),0,0));
			panel.add(jCmbReplaced, new GridBagConstraints(1,2,1,1,0,0,
			                                               GridBagConstraints.WEST, GridBagConstraints.NONE,
			                                               new Insets(5,0,0,20),0,0));
		}
		return panel;
	}

	private JPanel getTreePanel() {
	    JPanel panel = new JPanel(new BorderLayout());
	    // The titled border names the action (apply to, withdraw from, replace here), and the
	    // inner empty border pads the content.
	    panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(getBorderTitle()),
	                                                       BorderFactory.createEmptyBorder(0,5,5,5)));
	    panel.add(getInfoPanel(), BorderLayout.NORTH);

	    JScrollPane jsPane = new JScrollPane(locationTree);
		jsPane.setPreferredSize(new Dimension(400, 200));
	    panel.add(jsPane, BorderLayout.CENTER);
	    return panel;
	}

	private Box getInfoPanel()	{
        // The caution label is red, bold and one point larger than the default label font.
        JLabel caution = new JLabel(MSGRES.getString(EXPLORER, "PolicyApplyDialog.label.caution"));
        caution.setForeground(Color.RED);
        caution.setFont(caution.getFont().deriveFont(Font.BOLD,
                caution.getFont().getSize() + 1f));

		Box panel = Box.createVerticalBox();
		// Info text gets two rows and the warning one row, both 30 columns wide. Their texts come
		// from getInfo and getWarn, already formatted with the policy-kind word.
		DescriptionTextArea infoDescription = new DescriptionTextArea(getInfo(), 2, 30);
        DescriptionTextArea warnDescription = new DescriptionTextArea(getWarn(), 1, 30);

		panel.add(infoDescription);
		panel.add(Box.createVerticalStrut(10));

        // Under AjaxSwing the text areas are right-aligned and the caution label is wrapped in a
        // BorderLayout panel pinned WEST, so it sits at the left edge inside the vertical box.
        if (AjaxSwingManager.isAjaxSwingRunning()) {
            infoDescription.setAlignmentX(Component.RIGHT_ALIGNMENT);
            warnDescription.setAlignmentX(Component.RIGHT_ALIGNMENT);

            JPanel cautionPanel = new JPanel(new BorderLayout());
            cautionPanel.add(caution, BorderLayout.WEST);
            panel.add(cautionPanel);
        } else {
            panel.add(caution);
        }
        
        panel.add(warnDescription);

	    return panel;
	}

    private String getBorderTitle() {
        // Like the other type switches, remove needs an exact match and anything else gets the
        // replace title.
        if (type.equals("apply"))
            return MSGRES.getString(EXPLORER, "PolicyApplyDialog.title.applyTo");
        else if (type.equals("remove"))
            return MSGRES.getString(EXPLORER, "PolicyApplyDialog.title.withdrawFrom");
        else
            return MSGRES.getString(EXPLORER, "PolicyApplyDialog.title.replaceHere");
    }

    private String getInfo() {
        // If getArgument returns an empty array, MessageFormat leaves the {0} placeholder as
        // literal text.
        return MessageFormat.format(getInfoMessage(), getArgument());
    }

    private String getInfoMessage() {
        if (type.equals("apply")) {
        	// An SB product license overrides the item type: all three operations use the
        	// group-oriented SBE text.
        	if ( licenseObject.isSBProduct()){
        		return APPLY_GROUP_INFO_SBE;
        	}
        	// Item types 65 and 148 get group wording, all others location wording. For example,
        	// remove on a non-SB license with type 148 returns REMOVE_GROUP_INFO.
        	return (treeItem.getItemType() == 65 || treeItem.getItemType() == 148) ?
                    APPLY_GROUP_INFO : APPLY_LOCATION_INFO;
        } else if (type.equals("remove")) {
           if ( licenseObject.isSBProduct()){
        	   return REMOVE_GROUP_INFO_SBE;
           }
        	return (treeItem.getItemType() == 65 || treeItem.getItemType() == 148) ?
                    REMOVE_GROUP_INFO : REMOVE_LOCATION_INFO;
        } else {
        	if ( licenseObject.isSBProduct()){
        		return REPLACE_GROUP_INFO_SBE;
            }
        	return (treeItem.getItemType() == 65 || treeItem.getItemType() == 148) ?
                    REPLACE_GROUP_INFO : REPLACE_LOCATION_INFO;
        }
    }

    private String getWarn() {
        return MessageFormat.format(getWarnMessage(), getArgument());
    }

    private String getWarnMessage() {
        if (type.equals("apply")) {
        	// Unlike getInfoMessage, the SB license is folded into the same test here. For
        	// example, apply on an SB product with type 43 still returns APPLY_GROUP_WARN.
        	return (treeItem.getItemType() == 65  || treeItem.getItemType() == 148 || licenseObject.isSBProduct()) ?
        			APPLY_GROUP_WARN : APPLY_LOCATION_WARN;
        } else if (type.equals("remove")) {
        	return (treeItem.getItemType() == 65  || treeItem.getItemType() == 148 || licenseObject.isSBProduct()) ?
        			REMOVE_GROUP_WARN : REMOVE_LOCATION_WARN;
        } else {
        	return (treeItem.getItemType() == 65  || treeItem.getItemType() == 148 || licenseObject.isSBProduct()) ?
        			REPLACE_GROUP_WARN : REPLACE_LOCATION_WARN;
        }

    }

    protected void setData(ObjInfoObject[] infoObj) {
        boolean isReplace = type.equals("replace");
        Object[] obj = getArgument();

        // Replace labels the existing policy with the old-name text; apply and remove use the
        // plain name label.
        String str = (isReplace ? MSGRES.getString(EXPLORER, "PolicyApplyDialog.oldName") : MSGRES.getString(
            EXPLORER, "PolicyApplyDialog.name_"));
        String label = MessageFormat.format(str, obj);
        jLPolicyName.setText(label);

        // A null tree item gives an empty name, though getArgument above has already read the
        // item's type.
        String policyName = treeItem != null ? treeItem.getName() : "";
        
        // Monitoring brackets the population work; the stop calls must repeat the same scenario
        // name built from the policy name and suffix.
        MonitorAgent.getInstance().startScenario(policyName + "_Assign_Dlg_Populate", "SEPM_Java");
        String eventId = MonitorAgent.getInstance().startEvent("UIRequest", null);
        policyNameTextArea.setText(policyName);

        if (isReplace) {
            String str1 = MSGRES.getString(EXPLORER, "PolicyApplyDialog.newName_");
            String fm1 = MessageFormat.format(str1, obj);
            jLNewPolicyName.setText(fm1);
            // Fills the combo only in replace mode, from the array the caller passed in.
            initialReplacedPolicyComboBox(infoObj);
        }
        // Starts the asynchronous tree load; the dialog keeps being built while the placeholder
        // model is in place.
        getGroupsAndLocations();
        MonitorAgent.getInstance().stopEvent(eventId);
        MonitorAgent.getInstance().stopScenario(policyName + "_Assign_Dlg_Populate");
    }

    private void getGroupsAndLocations() {
        String text = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy", "PolicyPanel.loadingMsg");
        // The placeholder root is a plain string, not an AbstractSelectableUIObject, so
        // isEmptySelection reports an empty selection until the real model arrives.
        locationTree.setModel(new DefaultTreeModel(new DefaultMutableTreeNode(text)));

        // Load the tree model in the background; show a placeholder meanwhile
        SwingWorker worker = new SwingWorker() {
            // The worker fields carry the result and any failure from construct to finished.
            private Exception exception = null;
            private TreeModel treeModel = null;

            public Object construct() {
                try {
                    // Any exception is caught and stored rather than thrown, so finished always
                    // runs and can report it.
                    treeModel = getLocationTreeModel(treeItem);
                } catch (Exception e) {
                    exception = e;
                }
                return null;
            }

            public void finished() {
                // On failure the error is shown and the method returns before setModel. The tree
                // keeps its loading placeholder, so OK will keep failing the empty-selection
                // check.
                if (exception != null) {
                    String errorText = MessageResources.getInstance().getString(EXPLORER,"PolicyApplyDialog.error.retrievingGroups");
                    String heading = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy", "PolicyPanel.errorMsg");
                    JOptionPane.showMessageDialog(Manager.getFrame(), errorText, heading,
                                                  JOptionPane.ERROR_MESSAGE);
                    exception.printStackTrace();
                    return;
                }
                locationTree.setModel(treeModel);
                // Root handles let the user expand the top-level nodes of the loaded model.
                locationTree.setShowsRootHandles(true);
                if (AjaxSwingManager.isAjaxSwingRunning()) {
                    // Under AjaxSwing the browser view is told to refresh so it shows the new
                    // tree.
                    ClientAgent.getCurrentInstance().setUpdateBrowser(true);
                }
            }
        };
        worker.start();
    }

    private TreeModel getLocationTreeModel(TreeItem treeItem) {
        TreeItem policyObj = treeItem;
        // Items that are ObjInfoObject instances are first resolved to their full policy object
        // through PolicyHelper.
        if (treeItem instanceof ObjInfoObject) {
            policyObj = PolicyHelper.getPolicyObject((ObjInfoObject) treeItem);
        }
        // The location tree is used unless the caller asked for groups only or the license is an
        // SB product; the apply flag is passed only to the location-tree builder.
        if (!this.viewGrpsOnly && !LicenseObject.getInstance().isSBProduct()){
        	return PolicyUtil.getLocTreeModel(policyObj, false, type.equals("apply"), true );
        }
        return PolicyUtil.getGroupTreeModel(policyObj,false, true );
    }

    private Object[] getArgument() {
        // Maps the item type to a single localized policy-kind word used as {0} in every message.
        // Unlisted types get an empty array, which leaves placeholders unfilled.
        switch(treeItem.getItemType()) {
           case 43:
            return new Object[]{MSGRES.getString(EXPLORER, "PolicyApplyDialog.firewallPolicy")};

           case 63:
            return new Object[]{MSGRES.getString(EXPLORER, "PolicyApplyDialog.OSProtectionpolicy")};

           case 134:
            return new Object[]{MSGRES.getString(EXPLORER, "PolicyApplyDialog.antiVirusPolicy")};

           case 60:
            return new Object[]{MSGRES.getString(EXPLORER, "PolicyApplyDialog.policyManagerlist")};

           case 128:
            return new Object[]{MSGRES.getString(EXPLORER, "PolicyApplyDialog.policyOverride")};

           case 143:
            return new Object[]{MSGRES.getString(EXPLORER, "PolicyApplyDialog.idsPolicy")};

           case 65:
            return new Object[]{MSGRES.getString(EXPLORER, "PolicyApplyDialog.idsLibrary")};

           case 56:
            return new Object[]{MSGRES.getString(EXPLORER, "PolicyApplyDialog.hostIntegritypolicy")};

           case 137:
            return new Object[]{MSGRES.getString(EXPLORER, "PolicyApplyDialog.tamperProtection")};

           case 144:
            return new Object[]{MSGRES.getString(EXPLORER, "PolicyApplyDialog.liveUpdatePolicy")};

           case 148:
            return new Object[]{MSGRES.getString(EXPLORER, "PolicyApplyDialog.liveUpdateContentPolicy")};

           default:
            return new Object[0];
        }
    }

    private void initialReplacedPolicyComboBox(ObjInfoObject[] infoObj) {
        // Every candidate whose name differs from the current item's name is added, so the policy
        // being replaced, or one with the same name, is never offered. The array must not be null.
        for (int i=0; i<infoObj.length; i++) {
            if (!infoObj[i].getName().equals(treeItem.getName()))
                jCmbReplaced.addItem(infoObj[i]);
        }
    }

    private boolean isValidData() {
        boolean isValid = true;
        String newName = null;

        // Reading the name up front lets one null check cover both an empty combo and the
        // non-replace case.
        if ( jCmbReplaced.getSelectedItem() != null)
            newName =  ((ObjInfoObject) jCmbReplaced.getSelectedItem()).getName();

        // Both checks below run independently, so a replace with no candidate and no tree
        // selection shows two error dialogs in turn.
        if (type.equals("replace") && (newName == null || newName.equals(""))) {
            String str = MSGRES.getString(EXPLORER, "PolicyApplyDialog.invalidNewName");
            String fm = MessageFormat.format(str, getArgument());
            JOptionPane.showMessageDialog(this,
                                          MSGRES.getString(EXPLORER, "PolicyApplyDialog.pleaseEnterNewPolicyName"),
                                          fm, JOptionPane.ERROR_MESSAGE);
            isValid = false;
        }
        if (isEmptySelection()) {
            // The noun in the message follows what the tree can show: groups for SB products or
            // groups-only mode, otherwise groups or locations.
            String selectableObject =   LicenseObject.getInstance().isSBProduct() ?
            		MSGRES.getString(EXPLORER, "PolicyApplyDialog.groups") :
            			MSGRES.getString(EXPLORER, "PolicyApplyDialog.groupsOrLocations") ;
            if (this.viewGrpsOnly) {
            	selectableObject = MSGRES.getString(EXPLORER, "PolicyApplyDialog.groups") ;
            }
            Object []obj = {selectableObject};
            String str = MSGRES.getString(EXPLORER, "PolicyApplyDialog.pleaseSelectOneOrMore");
            String fm = MessageFormat.format(str, obj);
            JOptionPane.showMessageDialog(this, fm,
                                          MSGRES.getString(EXPLORER, "PolicyApplyDialog.emptySelection"),
                                          JOptionPane.ERROR_MESSAGE);
            isValid = false;
        }
        return isValid;
    }

    /**
     * Checks if there is any selected Tree Item (should have AbstractSelectableUIObject as userobj)
     * @return false, if any of the Tree Item is selected.
     */
    private boolean isEmptySelection() {
        TreeModel treeModel = locationTree.getModel();
        try {
            // The cast assumes a DefaultTreeModel; any other model, or a
            // non-DefaultMutableTreeNode root, lands in the catch and the method reports an empty
            // selection.
            DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode)((DefaultTreeModel)treeModel).getRoot();
            // A null root returns false, so validation passes without any checked node.
            if(parentNode == null) {
                return false;
            }
            // Breadth-first enumeration visits the root and every descendant. The first node whose
            // user object is a selected AbstractSelectableUIObject ends the scan.
            List<DefaultMutableTreeNode> nodeList = Collections.list(parentNode.breadthFirstEnumeration());
            Iterator<?> nodeIt = nodeList.iterator();
            DefaultMutableTreeNode node = null;
            while (nodeIt.hasNext()) {
                node = (DefaultMutableTreeNode) nodeIt.next();
                Object obj = node.getUserObject();
                if (obj instanceof AbstractSelectableUIObject) {
                    AbstractSelectableUIObject selObj = (AbstractSelectableUIObject) obj;
                    if (selObj.isSelected()) {
                        return false;
                    }
                }
            }
        }catch(Exception ex) {
            ex.printStackTrace();
        }
        return true;
    }

    private ApplyMessageObject applyPolicy( TreeModel treeModel, TreeItem treeItem, String type, ObjInfoObject infoObj) {
        ApplyMessageObject anObj = null;
        // Eight policy types share the generic path, which casts the item to PolicyInt. Types 60,
        // 65 and 148 have their own helper calls, and unknown types do nothing and return null.
        switch(treeItem.getItemType()) {
           case 43:
	       case 137:
           case 63:
           case 128:
           case 143:
           case 56:
    	   case 144:
           case 134:
               anObj = PolicyApplyHelper.applyPolicy( treeModel, (PolicyInt)treeItem, type, infoObj);
               break;

           case 60:
               anObj = PolicyApplyHelper.applyServerList( treeModel, treeItem, type, infoObj);
               break;

           case 65:
               anObj = PolicyApplyHelper.applyIPS( treeModel, treeItem, type, infoObj);
               break;

           case 148:
               anObj = PolicyApplyHelper.applyLuContentPolicy( treeModel, treeItem, type, infoObj);
               break;
           default:
               break;
        }
        return anObj;
    }
    
	@Override
	protected String getContentSensitiveHelpToken() {
		int itemType = treeItem.getItemType();
		// Help tokens follow the item type and operation. Type 60 has only apply and replace
		// tokens, so a remove there gets the replace token.
		switch (itemType) {
		case 43:
		case 137:
		case 63:
		case 128:
		case 143:
		case 56:
		case 134:
			if ( type.equals( "apply"))
				return "sesm_policies_dialog_policy_apply";
			else if ( type.equals( "remove"))
				return "sesm_policies_dialog_policy_withdraw";
			else
				return "sesm_policies_dialog_policy_replace";
			
		case 60:
			if ( type.equals( "apply"))
				return "sesm_policies_dialog_endpoint_security_manager_list_apply";
			else
				return "sesm_policies_dialog_endpoint_security_manager_list_replace";

		// Type 65 shares the generic policy apply token but has its own withdraw and replace
		// tokens.
		case 65:
			if ( type.equals( "apply"))
				return "sesm_policies_dialog_policy_apply";
			else if ( type.equals( "remove"))
				return "sesm_policies_dialog_ids_library_withdraw";
			else
				return "sesm_policies_dialog_ids_library_replace";
				
		case 148:
		// Type 144 shares the update-content tokens with 148 here, even though applyPolicy handles
		// it through the generic PolicyInt path.
		case 144:
			if ( type.equals( "apply"))
				return "sesm_policies_dialog_luc_apply";
			else if ( type.equals( "remove"))
				return "sesm_policies_dialog_luc_withdraw";
			else
				return "sesm_policies_dialog_luc_replace";
		default:
			// Unlisted item types return no help token.
			return null;
		}
	}
}
