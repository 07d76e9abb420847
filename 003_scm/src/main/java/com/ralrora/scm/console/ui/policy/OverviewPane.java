/*
 * Builds the overview section of the policy create/modify dialog: name and description fields, an
 * enable checkbox, creator and last-modified labels, and a view of the groups the policy is
 * applied to. The constructor picks one of two layouts. A non-local pane with location counting
 * on, which is always the case for SB products, gets a tabbed pane whose second tab holds a
 * LocationPanel; otherwise the name panel sits above a static text panel. setObject fills the
 * controls from a PolicyObjectBase and removes the location tab for SB products or new non-local
 * policies. Callers read edits back through getPolicyName, getPolicyDesc, isPolicyEnabled and
 * isValidName, and child components are built lazily by getters and cached in fields.
 */
package com.ralrora.scm.console.ui.policy;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.common.ui.HtmlEnabledJLabel;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.logicobject.PolicyObjectBase;
import com.ralrora.scm.console.ui.ConsoleOptions;
import com.ralrora.scm.console.ui.policy.av.common.AvTemplatePane;
import com.ralrora.scm.console.ui.policy.common.GUICheckException;
import com.ralrora.scm.console.ui.policy.explorer.common.LocationPanel;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.util.Utility;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Used for create/modify policy, specifies the policy's overview
 * information.
 *
 */
public class OverviewPane extends JPanel implements ContentSensitiveHelpPage {
    private static final long serialVersionUID = 1L;
    /**
     * Bundle for the overview labels, shared by all instances; getGroupsPane and
     * getLocationTextPane read the same bundle name through other resource objects.
     */
    private static final MessageResourcesFile resourceAvOverview =
        new MessageResourcesFile("com.ralrora.scm.console.ui.policy.av.overview.avoverview");
    
    private JTextField nameTxtField;
    private JTextArea descTxtArea;
    private JPanel policyNamePane;
    private JPanel groupsPane;
    private JLabel policyCreator = new JLabel();
    private JLabel policyModDate = new JLabel();
    /**
     * Created only by getGroupsPane, so it exists only in the tabbed layout and stays null
     * otherwise, which is why the tab listener checks it.
     */
    private LocationPanel locationPanel;
    private String locationName;
    private String groupName;
    private JPanel locationTextPane;
    private boolean isLocal = false;
    private BasePolicyDialog parentFrame = null;
    /**
     * When false, getPolicyNamePane forces the enable checkbox selected and disables it.
     */
    private boolean canDisable = false;
    /**
     * Content of the second tab; null in the non-tabbed layout, and hideLocationPanel removes it
     * from the tabbed pane.
     */
    JPanel usedByPanel = null;
    
    private JCheckBox enablePolicyBox = new JCheckBox(MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.policy", "BasePolicyDialog.chkBoxEnableThisPolicy"));

    /**
     * Creates a OverviewPane.
     * 
     * @param parentFrame
     *            Parent frame.
     * @param locationName
     *            The location the policy is applied to.
     * @param isLocal
     *            Whether it'll be used in local pool.
     */
    public OverviewPane(BasePolicyDialog parentFrame, String locationName, String groupName, boolean isLocal, boolean canDisableChckBox) {
        this.canDisable = canDisableChckBox;
        this.locationName = locationName;
        this.groupName = groupName;
        this.isLocal = isLocal;
        this.parentFrame = parentFrame;

        setLayout(new GridBagLayout());
        final JTabbedPane tabbedPane = new JTabbedPane();
        // Built before the branch because both layouts include it; building it also creates the
        // name field and description area, so getNameTextField is non-null after construction.
        final JPanel namePanel = getPolicyNamePane();
        
        // setObject tests the same condition before calling locationPanel.setObject, and
        // locationPanel exists only when this branch ran, so the two tests must stay in step.
        if (!this.isLocal && isPolicyLocationCountingEnabled())
        {
            usedByPanel = new JPanel(new GridBagLayout());
            usedByPanel.add(getGroupsPane(),new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(
                            0, 20, 0, 0), 0, 0));
            
            // Placing the name panel at BorderLayout.NORTH keeps it at its preferred height at the
            // top of the tab instead of stretching.
            JPanel overviewNorthNamepanel = new JPanel(new BorderLayout());
            overviewNorthNamepanel.add(namePanel,BorderLayout.NORTH);
            
            tabbedPane.add(resourceAvOverview.getString("OverviewPane.label.policyName"),overviewNorthNamepanel);
            tabbedPane.add(resourceAvOverview.getString("OverviewPane.label.policy.usedBy"),usedByPanel);
            
            // Refreshes the group list each time the second tab (index 1) is selected, except for
            // new policies or when no LocationPanel exists.
            tabbedPane.addChangeListener(new ChangeListener() {
                public void stateChanged(ChangeEvent e) {
                    if((tabbedPane.getSelectedIndex() == 1) &&
                            (locationPanel != null) && !isNewPolicy()) {

                            locationPanel.refresh();
                        }
                }
            });
            
            add(tabbedPane, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(
                            0, 20, 0, 0), 0, 0));
        }
        else
        {
            add(namePanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(
                            0, 20, 0, 0), 0, 0));
            // Here the flag is true only for a local pane with counting on; a non-local pane
            // reaches this branch only when counting is off, so its text panel shows the
            // counting-disabled message.
            add(getLocationTextPane(isPolicyLocationCountingEnabled()), new GridBagConstraints(0, 1,
                1, 1, 1.0, 1.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(
                        0, 20, 0, 0), 0, 0));
        }
        // SB products always have the policy enabled and the box is hidden; this runs after
        // getPolicyNamePane, so it overrides the canDisable setup there.
        if(LicenseObject.getInstance().isSBProduct()) {
            enablePolicyBox.setSelected(true);
            enablePolicyBox.setVisible(false);
        }
    }

    
    private void hideLocationPanel() {
        // Returns quietly when there is no tab or it was already removed, so setObject may call
        // this more than once.
        if (usedByPanel == null || usedByPanel.getParent() == null)
            return;
        usedByPanel.getParent().remove(usedByPanel);
    }
    
    /**
     * It tells whether the server side's location counting function is enabled.
     * It is always treated as enabled for SB products.
     * @return true if the server side's location counting is enabled
     */
    private boolean isPolicyLocationCountingEnabled() {
        // SB products skip the console option check.
        if(LicenseObject.getInstance().isSBProduct()) {
            return true;
        }
        return ConsoleOptions.getInstance().isPolicyLocationCountingEnabled();
    }

    // Set the controls to be read only. (view mode)
    public void setReadOnly() {
        getPolicyNameField().setEditable(false);
        getPolicyDescArea().setEditable(false);
        enablePolicyBox.setEnabled(false);
    }

    // Loads the policy's values into the controls.
    public void setObject(PolicyObjectBase policyObj) {

        // The caret is set to 0 after setText so a long name or description shows from its start
        // rather than its end.
        getPolicyNameField().setText(policyObj.getName());
        getPolicyNameField().setCaretPosition(0);
        getPolicyDescArea().setText(policyObj.getDescription());
        getPolicyDescArea().setCaretPosition(0);
        String creator = policyObj.getCreator();
        // A null creator shows as a blank label.
        policyCreator.setText(creator == null ? ""
            : creator);
        long modDate = policyObj.getLastModifiedTime();
        // Timestamps below 1, such as 0 or a negative value, leave the label blank instead of
        // showing a formatted date.
        policyModDate.setText(modDate < 1 ? ""
            : Utility.getLongDateTimeString(modDate, null));
        
        if (!this.isLocal && isPolicyLocationCountingEnabled()) {
            // A new policy has no groups to list, so the LocationPanel is left unset.
            if(!isNewPolicy()) {
                locationPanel.setObject(policyObj);
            }
        }
        
        // Hide location panel for SB products and for new policies
        // outside the local pool
        if (LicenseObject.getInstance().isSBProduct() || (isNewPolicy() && !isLocal)) {
            // A non-local SB pane always gets the tabbed layout, so this call is what removes its
            // second tab; in the other layout usedByPanel is null and the call does nothing.
            hideLocationPanel();
        }
    }
    

    /**
     * Without a parent dialog the policy is treated as an existing one.
     */
    public boolean isNewPolicy() {
        boolean newPolicy = false;
        if (parentFrame!= null) {
            newPolicy = parentFrame.isNewPolicy();
        }
        return newPolicy;
    }
    
    public void setPolicyEnabled(boolean b) {
        // Changes the selection even when the box is disabled or hidden, so the caller's value
        // replaces the defaults set during construction.
        enablePolicyBox.setSelected(b);
    }

    public boolean isPolicyEnabled() {
        return enablePolicyBox.isSelected();
    }

    // Get the text of PolicyNameTxtField.
    public String getPolicyName() {
        // The field exists after construction, and trimming keeps leading and trailing spaces out
        // of the returned name.
        return nameTxtField.getText().trim();
    }

    // Get the text of PolicyDescField.
    public String getPolicyDesc() {
        return descTxtArea.getText().trim();
    }

    // Get the PolicyNameTxtField.
    public JTextField getPolicyNameField() {
        // Lazy creation lets the constructor, setObject and setReadOnly share one field instance
        // whatever order they run in.
        if (nameTxtField == null) {
            nameTxtField = new JTextField();
            // Input limits come from RestrictedPlainDocument; the description area uses the same
            // class with 1023 instead of 255.
            RestrictedPlainDocument doc = new RestrictedPlainDocument(255);
            doc.setValidator("/\\*?<>|:\"", false);
            nameTxtField.setDocument(doc);
        }

        return nameTxtField;
    }
    
    public JTextField getNameTextField() {
        // Returns the field without creating it; it is non-null after construction because the
        // constructor builds the name panel.
        return nameTxtField;
    }

    // Check if the input policy name is valid.  
    public boolean isValidName() {
        try {
            String name = getPolicyNameField().getText();

            // Whitespace-only names count as empty, matching the trimming in getPolicyName.
            if (name == null || name.trim().length() == 0) {
                // The exception is caught just below, so a failed check shows a warning dialog,
                // refocuses the name field and returns false rather than propagating.
                throw new GUICheckException(MessageResources.getInstance()
                        .getString("com.ralrora.scm.console.ui.policy.dialog.policydialog",
                                "FirewallPolicySettingDialog.nameIsARequirementFiled"),
                        nameTxtField);
            }

            return true;
        } catch (GUICheckException ex) {
            JOptionPane.showMessageDialog(Manager.getFrame(), ex.getMessage(),
                    MessageResources.getInstance().getString(
                            "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                            "FirewallPolicySettingDialog.invalidName"),
                    JOptionPane.WARNING_MESSAGE);
            getPolicyNameField().requestFocus();
            return false;
        }
    }

    // Get the PolicyDescField.
    public JTextArea getPolicyDescArea() {
        if (descTxtArea == null) {
            // The 4 rows by 40 columns set the preferred size, and word wrapping keeps text from
            // scrolling sideways inside its JScrollPane.
            descTxtArea = new JTextArea(4, 40);

            RestrictedPlainDocument doc = new RestrictedPlainDocument(1023);
            descTxtArea.setDocument(doc);
            descTxtArea.setLineWrap(true);
            descTxtArea.setWrapStyleWord(true);
            descTxtArea.setBorder(BorderFactory.createEmptyBorder(0, 1, 0, 0));
        }

        return descTxtArea;
    }

    // Returns the help token for this panel.
    public String getContentSensitiveHelpToken() {
        return "sesm_policies_dialog_overview";
    }
    
    // The name panel.
    private JPanel getPolicyNamePane() {
        if (policyNamePane == null) {
            String title = resourceAvOverview.getString("OverviewPane.label.policyName");
            String desc = resourceAvOverview.getString("OverviewPane.label.policyNameDesc");
            JLabel nameLabel = new JLabel(resourceAvOverview.getString("OverviewPane.label.policy.name"));
            JLabel descLabel = new JLabel(resourceAvOverview.getString("OverviewPane.label.policy.desc"));
            JLabel creatorLabel = new JLabel(
                    resourceAvOverview.getString("OverviewPane.label.policy.creator"));
            JLabel modDateLabel = new JLabel(resourceAvOverview.getString("OverviewPane.label.policy.modDate"));
            policyNamePane = new JPanel();
            policyNamePane.setLayout(new GridBagLayout());

            policyNamePane.add(
                    new AvTemplatePane(title, desc, false),
                    new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0,
                            GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                            new Insets(0, 0, 0, 0), 0, 0));

            // y counts grid rows: the template pane takes row 0, then name 1, description 2,
            // checkbox 3, creator 4 and modified date 5.
            int y = 0;
            policyNamePane.add(nameLabel, new GridBagConstraints(0, ++y, 1, 1,
                    0.0, 0.0, GridBagConstraints.NORTHWEST,
                    GridBagConstraints.NONE, new Insets(5, 20, 0, 0), 0, 0));

            policyNamePane.add(getPolicyNameField(), new GridBagConstraints(1, y,
                    1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
                    GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 25), 0, 0));

            policyNamePane.add(descLabel, new GridBagConstraints(0, ++y, 1, 1, 0.0,
                    0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                    new Insets(5, 20, 0, 0), 0, 0));

            policyNamePane.add(new JScrollPane(getPolicyDescArea()),
                    new GridBagConstraints(1, y, 1, 1, 1.0, 0.0,
                            GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                            new Insets(5, 5, 0, 25), 0, 0));

            // A gridwidth of 0 is GridBagConstraints.REMAINDER, so the checkbox spans from column
            // 1 to the end of its row.
            policyNamePane.add(enablePolicyBox,
                   new GridBagConstraints(1, ++y, 0, 1, 1.0, 0.0,
                           GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                           new Insets(5, 1, 0, 25), 0, 0));
            // With canDisable false the user cannot clear the box, so isPolicyEnabled returns true
            // unless setPolicyEnabled changes it.
            if(!canDisable) {
                enablePolicyBox.setSelected(true);
            }

            enablePolicyBox.setEnabled(canDisable);
            
            policyNamePane.add(creatorLabel, new GridBagConstraints(0, ++y, 1, 1,
                    0.0, 0.0, GridBagConstraints.NORTHWEST,
                    GridBagConstraints.NONE, new Insets(5, 20, 0, 0), 0, 0));

            policyNamePane.add(policyCreator, new GridBagConstraints(1,
                    y, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
                    GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0,
                    0));

            policyNamePane.add(modDateLabel, new GridBagConstraints(0, ++y, 1,
                    1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                    GridBagConstraints.NONE, new Insets(5, 20, 0, 0), 0, 0));

            policyNamePane.add(policyModDate, new GridBagConstraints(1,
                    y, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
                    GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0,
                    0));
        }

        return policyNamePane;
    }

    // The panel listing the groups the policy is applied to
    private JPanel getGroupsPane() {
        if (groupsPane == null) {
            // The LocationPanel is made with null; its top panel goes into the template header and
            // the panel itself into grid row 2 below.
            locationPanel = new LocationPanel(null);
            String title = MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.av.overview.avoverview", 
                    "OverviewPane.label.policy.grpForPolicy");
            String desc = MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.av.overview.avoverview", 
                    "OverviewPane.label.policy.grpForPolicyDesc");
            
            groupsPane = new JPanel(new GridBagLayout());
            groupsPane.add(new AvTemplatePane(title, desc, false, locationPanel.getTopPanel()),
                    new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                        new Insets(0, 0, 0, 0), 0, 0));
            groupsPane.add(locationPanel, new GridBagConstraints(0, 2, 2, 1,
                        1.0, 1.0, GridBagConstraints.CENTER,
                        GridBagConstraints.BOTH, new Insets(0, 20, 0, 20), 0, 0));
            
        }
        return groupsPane;
    }
    
    /**
     * This panel is shown in place of the location Panel (the table)
     * for local policies or if Server side's Location Counting is not enabled. 
     * It is then manifested as a readonly display of which groups
     * the policy is applied to.
     * 
     * @return locationTextPanel JPanel display the location information as text.
     */
    private JPanel getLocationTextPane(boolean isLocationCountingEnabled) {
        // Built once and cached, so the flag and the location and group names in effect at the
        // first call decide the text.
        if(locationTextPane == null) {
            MessageResourcesFile msg = new MessageResourcesFile("com.ralrora.scm.console.ui.policy.av.overview.avoverview");
            String title = msg.getString("OverviewPane.label.policy.grpForPolicy");
            String desc  = "";
            
            locationTextPane = new JPanel(new GridBagLayout());
            locationTextPane.add(new AvTemplatePane(title, desc, false),
                    new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                        new Insets(0, 0, 0, 0), 0, 0));
            
            String resLabelString =  msg.getString("OverviewPane.label.policy.appliedTo");
            HtmlEnabledJLabel locLabel = new HtmlEnabledJLabel();
            
            // Both names become MessageFormat arguments 0 and 1 wrapped in bold tags; through
            // string concatenation a null name appears as the text "null".
            Object obj[] = { "<b>"+locationName+"</b>", "<b>"+groupName+"</b>" }; 
           
         
            if(isLocationCountingEnabled) {
                // The html wrapper makes the label render the bold tags.
                locLabel.setText("<html>" + MessageFormat.format(resLabelString, obj) + "</html>");
            } else {
                locLabel.setText(msg.getString("OverviewPane.label.policy.locationCountingDisabled"));
            }
            
            locationTextPane.add(locLabel,
                    new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
                            GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                            new Insets(0, 20, 0, 20), 0, 0));
        }
        return locationTextPane;
    }
}
