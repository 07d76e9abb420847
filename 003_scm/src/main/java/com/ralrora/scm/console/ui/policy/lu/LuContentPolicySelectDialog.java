/*
 * Shows a dialog for choosing a live update content policy for a group, from a combo box filled
 * with the entries of the policy pool. The constructor builds the title from the group's name,
 * lays out the content, centres the dialog and shows it. The caller reads the choice afterwards
 * through getSelectedId. When the dialog opens, the entry whose name equals the name of the
 * group's currently referenced policy is preselected. If the group inherits its settings or the
 * dialog is read-only, a coloured banner is placed on top. In read-only mode the combo box and the
 * OK button are also disabled.
 */
package com.ralrora.scm.console.ui.policy.lu;

import com.syveza.ajaxswing.AjaxSwingManager;
import com.ralrora.scm.common.configobject.schema.LuContentPolicy;
import com.ralrora.scm.common.configobject.schema.LuContentSelection;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.GroupPolicyObject;
import com.ralrora.scm.console.logicobject.ObjInfoObject;
import com.ralrora.scm.console.ui.policy.lu.logiobject.LiveUpdateContentPolicyPool;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.DataobjectManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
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
    /**
     * Resource bundle name for this dialog's own texts; the read-only banner takes its texts from
     * a separate policy dialog bundle.
     */
    private static final String LU = "com.ralrora.scm.console.ui.policy.lu.lu";

    private GroupPolicyObject gpObj;
    /**
     * Created by initialContentPolicyList, which getInnerPanel calls during initialize; it stays
     * null if reading the policy pool throws.
     */
    private JComboBox<ObjInfoObject> jLPolicy;

    public LuContentPolicySelectDialog(GroupPolicyObject gpObj, boolean isReadOnly) {
        super(Manager.getFrame(), "", true);
        // createTitle takes the group as a parameter because the gpObj field is not yet assigned
        // at this point.
        setTitle(createTitle(gpObj));
        this.gpObj = gpObj;
        // Must run after gpObj is assigned, since the layout reads isInherit and the group's
        // current content selection.
        initialize(isReadOnly);
        UiUtilities.centerComponent(this);
        setVisible(true);
        setResizable(false);
    }
     
    /**
     * Always reports true, whatever setResizable was given in the constructor.
     */
    @Override
    public boolean isResizable() {
        return true;
    }
    
    /**
     * Reads the item straight from the combo box model and returns null when nothing is selected,
     * so callers must handle a null id.
     */
    public String getSelectedId() {
        ObjInfoObject infoObj = (ObjInfoObject) jLPolicy.getModel().getSelectedItem();
        
        if (infoObj == null) {
            return null;
        } else {
            return infoObj.getId();
        }
    }
    
    private void initialize(boolean isReadOnly) {
        JLabel policyName = new JLabel(getAppliedLuContentPolicyName());
        policyName.setFont(policyName.getFont().deriveFont(Font.BOLD));
        getContentPane().setLayout(new GridBagLayout());
        int gridY = 0;
        // The banner takes row 0 and pushes the inner panel to row 1; without it the inner panel
        // sits at row 0. The button panel is fixed at row 2 in both cases, so row 1 stays empty
        // when there is no banner.
        if (gpObj.isInherit() || isReadOnly) {
            getContentPane().add(getReadOnlyTitlePane(gpObj.isInherit()),
                    new GridBagConstraints(0, gridY, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                            GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
            gridY++;
        }
        getContentPane().add(getInnerPanel(isReadOnly),
                new GridBagConstraints(0, gridY, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                        GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        getContentPane().add(getButtonPanel(),
                new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                        GridBagConstraints.HORIZONTAL, new Insets(0, -3, 0, -3), 0, 0));
        // Sizes the dialog to its preferred size before the constructor centres it, so centring
        // uses the final bounds.
        pack();
        if (isReadOnly) {
            // Only read-only mode disables OK; an inherited but writable group keeps OK enabled
            // and shows only the banner.
            jBOk.setEnabled(false);
        }
    }

    private JPanel getInnerPanel(boolean isReadOnly) {
        // Must come first because it creates jLPolicy, which the loop below and the layout use.
        initialContentPolicyList();
        String strSelectedPolicyName = getAppliedLuContentPolicyName();
        // Choose the one with the same name as the currently applied one
        int selectedIndex = 0;
        // Takes the first entry whose name matches exactly. For example, an applied name "B" and
        // entries [A, B, C] give index 1. When the group has no selection, the "none" text is
        // compared; if no entry has that name, index 0 remains.
        for (int i = 0; i < jLPolicy.getModel().getSize(); ++i) {
            if (strSelectedPolicyName.equals(((ObjInfoObject) jLPolicy.getModel().getElementAt(i)).getName())) {
                selectedIndex = i;
                break;
            }
        }
        // Falls back to the first entry if there is no match
        jLPolicy.setSelectedIndex(selectedIndex);
        
        JPanel result = new JPanel();
        result.setLayout(new GridBagLayout());

        JScrollPane scrollPane = new JScrollPane(jLPolicy);

        // The combo box is disabled rather than removed, so a read-only view still shows the
        // preselected policy.
        jLPolicy.setEnabled(!isReadOnly);
        result.add(getLabelsPanel(), 
                new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                        GridBagConstraints.NONE, new Insets(0, 10, 0, 150), 0, 0));
        // Outside AjaxSwing the combo box is wrapped in a scroll pane and a button panel is added
        // at row 2 of this panel. Under AjaxSwing the bare combo box is added and no button panel
        // is placed here.
        if(!AjaxSwingManager.isAjaxSwingRunning()){
            result.add(scrollPane,
                    new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
                            GridBagConstraints.HORIZONTAL, new Insets(5, 10, 10, 0), 0, 0));
        	result.add(getButtonPanel(),
		            new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
		                    GridBagConstraints.HORIZONTAL, new Insets(0, -3, 0, -3), 0, 0));
        }else{
        	result.add(jLPolicy,
		            new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
		                    GridBagConstraints.HORIZONTAL, new Insets(5, 10, 10, 0), 0, 0));
        }
        result.setBorder(BorderFactory.createTitledBorder(null,
                MSGRES.getString(LU, "LuContentPolicySelectDialog.luContentName")));
        return result;
    }

    /**
     * Builds the single instruction label, left-aligned inside a BorderLayout wrapper.
     */
    private JPanel getLabelsPanel() {
        JPanel result = new JPanel(new BorderLayout());
        JPanel p = new JPanel(new GridBagLayout());        
        p.add(new JLabel(MSGRES.getString(LU, "LuContentPolicySelectDialog.label.choose")),
                new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
                        GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        result.add(p, BorderLayout.WEST);
        
        result.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        return result;
    }
    
    /**
     * A ConsoleException is only printed, which leaves jLPolicy unassigned.
     */
    private void initialContentPolicyList() {
        try {
            ObjInfoObject[] infoObjs = LiveUpdateContentPolicyPool.getPolicyPool().getInfoObjectList();
            jLPolicy = new JComboBox<ObjInfoObject>(infoObjs);
        } catch (ConsoleException ex) {            
            ex.printStackTrace();
        }
    }
    
    private String createTitle(GroupPolicyObject gpObj) {
        Object[] arg = new Object[] { gpObj.getGroupName() };        
        // The group name is substituted as argument {0} of the localized title pattern.
        return MessageFormat.format(MSGRES.getString(LU, "LuContentPolicySelectDialog.title"), arg);
    }
    
    /**
     * Resolves the policy through the target id of the selection's object reference. A null
     * selection, or a lookup that throws, falls through to the localized "none" text.
     */
    private String getAppliedLuContentPolicyName() {
        LuContentSelection sel = gpObj.getLuContentSelection();   
        if (sel != null) {
            try {
                LuContentPolicy policy 
                    = DataobjectManager.getInstance().getLuContentPolicy(sel.getObjReference().getTargetId());
                return policy.getName();
            } catch (ConsoleException ex) {
                ex.printStackTrace();
            }
        }          
        return MSGRES.getString(LU, "LuContentPolicySelectDialog.policyName.none");
    }

    @Override
    protected String getContentSensitiveHelpToken() {
        return "sesm_computersnusers_policies_lu_content_policy";
    }
    
    /**
     * Retrieve the readonly titled pane
     * @return the readonly title pane
     */
    private JPanel getReadOnlyTitlePane(boolean isInherit) {
        // The inherited message takes precedence over the read-only one. Either message is
        // followed by a space and the "no modification is allowed" sentence.
        String desc = (isInherit ?
                        MessageResources.getInstance().getString(
                                                                 "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                                                                 "GlobalSettingDlg.theGlobalSettingsAreInherited")
                               : MessageResources.getInstance().getString(
                                                                          "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                                                                          "GlobalSettingDlg.theGroupIsReadOnly"))
                       + " "
                       + MessageResources.getInstance().getString(
                                                                  "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                                                                  "GlobalSettingDlg.noModificationIsAllowed");

        DescriptionTextArea descArea = new DescriptionTextArea(desc);                
        Font curFont = descArea.getFont();
        // Bold, and 4 points larger than the text area's default font.
        Font newFont = curFont.deriveFont(Font.BOLD, curFont.getSize() + 4.0f);                
        descArea.setOpaque(true);
        descArea.setFont(newFont);
        descArea.setColumns(30);
        // Light text on a dark reddish background makes the banner stand out from the rest of the
        // dialog.
        descArea.setBackground(new Color(153, 51, 0));
        descArea.setForeground(Color.white);
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(descArea);
        descArea.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        return panel;
    }
}
