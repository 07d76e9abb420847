/*
 * Shows a dialog for choosing which LiveUpdate content policy a group uses. The constructor stores
 * the group, builds the layout in initialize and shows the dialog. initialize fills the combo box
 * from the policy pool and preselects the policy currently referenced by the group's
 * LuContentSelection, read through getAppliedLuContentPolicyName. The caller reads the chosen
 * policy id through getSelectedId. An inherited or read-only group gets a warning banner above the
 * list, and read-only mode also disables the combo box and the OK button.
 */
package com.ralrora.scm.console.ui.policy.lu;

import com.ralrora.scm.common.configobject.schema.LuContentPolicy;
import com.ralrora.scm.common.configobject.schema.LuContentSelection;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.AjaxSwingCommonUtil;
import com.ralrora.scm.common.ui.UIColorUtilities;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.GroupPolicyObject;
import com.ralrora.scm.console.logicobject.ObjInfoObject;
import com.ralrora.scm.console.ui.policy.lu.logiobject.LiveUpdateContentPolicyPool;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.util.LoggerUtilities;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class LuContentPolicySelectDialog extends DialogBase {
    
	private static final long serialVersionUID = 2718092549457119821L;
	private static final MessageResources MSGRES = MessageResources.getInstance();
    private static final String LU = "com.ralrora.scm.console.ui.policy.lu.lu";
    
    private GroupPolicyObject gpObj;

    /**
     * Created by initialContentPolicyList from the pool's info objects; it stays null if loading
     * the pool fails.
     */
    private JComboBox<ObjInfoObject> jLPolicy;
    
    /**
     * gpObj must be assigned before initialize, which reads it, while the title is built from the
     * parameter directly. setResizable(false) runs after setVisible and does not change what
     * isResizable reports, since that method is overridden below to return true.
     */
    public LuContentPolicySelectDialog(GroupPolicyObject gpObj, boolean isReadOnly) {
        super(Manager.getFrame(), "", true);
        setTitle(createTitle(gpObj));
        this.gpObj = gpObj;
        initialize(isReadOnly);
        UiUtilities.centerComponent(this);
        setVisible(true);
        setResizable(false);
    }
    
    @Override
	public boolean isResizable(){
    	return true;
    }
    
    /**
     * Returns the id of whichever item the combo model currently holds as selected, or null when
     * nothing is selected.
     */
    public String getSelectedId() {
        ObjInfoObject infoObj = (ObjInfoObject) jLPolicy.getModel().getSelectedItem();
        if (infoObj == null) {
            return null;
        }
        else {
            return infoObj.getId();
        }
    }
    
    /**
     * Stacks up to three rows in one GridBag column. The warning banner sits at row 0 when the
     * group inherits or is read-only, the inner panel at row 0 or 1 depending on that banner, and
     * the button panel always at row 2; an empty row 1 takes no space.
     */
    private void initialize(boolean isReadOnly) {
    	javax.swing.JLabel policyName = new javax.swing.JLabel(getAppliedLuContentPolicyName());
        policyName.setFont(policyName.getFont().deriveFont(java.awt.Font.BOLD));
	    getContentPane().setLayout(new GridBagLayout());
	    int gridY = 0;
	    if(gpObj.isInherit()||isReadOnly){
	    	getContentPane().add(
	    			getReadOnlyTitlePane(gpObj.isInherit()),
	    			new GridBagConstraints(0, gridY++, 
	    					1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0)
	    			);
	    }
	    
	    getContentPane().add(getInnerPanel(isReadOnly), 
	    		new GridBagConstraints(0, gridY, 
	    		1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0)
	    		);
		getContentPane().add(
				getButtonPanel(), new GridBagConstraints(0, 2, 
				1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, -3, 0, -3), 0, 0));
	    pack();
	    // jBOk comes from DialogBase; read-only mode blocks confirming even though the dialog
	    // still opens.
	    if(isReadOnly) jBOk.setEnabled(false);
    }
    
    /**
     * Preselects by name: the first item whose name equals the applied policy name wins. When none
     * matches, for example when the group has no selection and the localized none text is used,
     * index 0 is selected.
     */
    private JPanel getInnerPanel(boolean isReadOnly) {
        initialContentPolicyList();
        String strSelectedPolicyName = getAppliedLuContentPolicyName();
        int selectedIndex = 0;
        for (int i=0 ; i < jLPolicy.getModel().getSize(); i++) {
            if (strSelectedPolicyName.equals(jLPolicy.getModel().getElementAt(i).getName())) {
                selectedIndex = i;
                break;
            }
        }
        jLPolicy.setSelectedIndex(selectedIndex);
        JPanel result = new JPanel();
        result.setLayout(new GridBagLayout());
        JScrollPane scrollPane = new JScrollPane(jLPolicy);
        jLPolicy.setEnabled(!isReadOnly);
        result.add(getLabelsPanel(), 
				new GridBagConstraints(0, 0, 
				1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 150), 0, 0));
        // Under AjaxSwing the combo box is added directly instead of inside the scroll pane.
        if(!AjaxSwingCommonUtil.isAjaxSwingRunning())
		result.add(
				scrollPane, new GridBagConstraints(0, 1, 
				1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 10, 0), 0, 0));
        else
        	result.add(
    				jLPolicy, new GridBagConstraints(0, 1, 
    				1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 10, 0), 0, 0));
        
        result.setBorder(BorderFactory.createTitledBorder(null, MSGRES.getString(LU, "LuContentPolicySelectDialog.luContentName")));
        return result;
    }
    
    private JPanel getLabelsPanel() {
        JPanel result = new JPanel(new BorderLayout());
        JPanel p = new JPanel(new GridBagLayout());
        p.add(new JLabel(MSGRES.getString(LU, "LuContentPolicySelectDialog.label.choose")),
        		new GridBagConstraints(0, 0, 
        		2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        result.add(p,BorderLayout.WEST);
        result.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
        return result;
    }

    /**
     * A ConsoleException is only logged, so the combo box is not created in that case.
     */
    private void initialContentPolicyList() {
        try {
        	ObjInfoObject[] infoObjs = LiveUpdateContentPolicyPool.getPolicyPool().getInfoObjectList();
            jLPolicy = new JComboBox<ObjInfoObject>(infoObjs);
        }
        catch (ConsoleException ex) {
            LoggerUtilities.logException(ex);
        }
    }

    private String createTitle(GroupPolicyObject gpObj) {
        Object[] arg = {gpObj.getGroupName()};
        return MessageFormat.format(MSGRES.getString(LU, "LuContentPolicySelectDialog.title"), arg);
    }

    /**
     * Resolves the group's selection to a policy name through DataobjectManager using the
     * selection's target id. With no selection or a failed lookup, it returns the localized none
     * text instead.
     */
    private String getAppliedLuContentPolicyName() {
        LuContentSelection sel = gpObj.getLuContentSelection();
        if (sel != null) {
            try {
                LuContentPolicy policy = DataobjectManager.getInstance().getLuContentPolicy(sel.getObjReference().getTargetId());
                return policy.getName();
            }
            catch (ConsoleException ex) {
                LoggerUtilities.logException(ex);
            }
        }
        return MSGRES.getString(LU, "LuContentPolicySelectDialog.policyName.none");
    }

    @Override
	public String getContentSensitiveHelpToken() {
        return "sesm_computersnusers_policies_lu_content_policy";
    }

	/**
	 * The banner text names the cause, with inheritance taking precedence over read-only, and
	 * always ends with the no-modification sentence; the panel uses the warning background colour.
	 */
	private JPanel getReadOnlyTitlePane(boolean isInherit){
		String desc = (isInherit ? 
				MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "GlobalSettingDlg.theGlobalSettingsAreInherited")
				: MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "GlobalSettingDlg.theGroupIsReadOnly")) 
				+ " " + MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "GlobalSettingDlg.noModificationIsAllowed");
		

		//Target desc label
		DescriptionTextArea descArea = new DescriptionTextArea(true);
		descArea.setText(desc);
		descArea.setColumns(30);
    	JPanel panel = new JPanel(new BorderLayout());
    	panel.setBackground(UIColorUtilities.WARNING_BACKGROUND);
    	panel.add(descArea);
		descArea.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		return panel;
	}
}
