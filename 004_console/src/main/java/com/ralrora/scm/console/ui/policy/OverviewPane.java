/*
 * Builds the Overview page of a policy dialog: editable name and description, an enable checkbox,
 * and read-only rows for creator, modification date, external sources and a lock reason, plus
 * either a tabbed list of the locations using the policy or a static text naming its location and
 * group. The constructor picks one of those two layouts from isLocal and whether location counting
 * is on, which the SB product license always forces. setObject then fills the fields from a policy
 * object, feeds the location list, reveals the hidden rows it has data for, and locks editing when
 * needed. Lazy getters create each component on first call and return the same instance
 * afterwards.
 */
package com.ralrora.scm.console.ui.policy;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.common.ui.HtmlEnabledJLabel;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.logicobject.MemPolicyObject;
import com.ralrora.scm.console.logicobject.PolicyObjectBase;
import com.ralrora.scm.console.ui.ConsoleOptions;
import com.ralrora.scm.console.ui.policy.av.common.AvTemplatePane;
import com.ralrora.scm.console.ui.policy.common.GUICheckException;
import com.ralrora.scm.console.ui.policy.explorer.common.LocationPanel;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.CloudUtil;
import com.ralrora.scm.util.Utility;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.text.MessageFormat;

import javax.swing.ImageIcon;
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

public class OverviewPane extends JPanel implements ContentSensitiveHelpPage {
    private static final long serialVersionUID = 1L;

    /**
     * Automation name given to the enable checkbox through UIUtilities.setName when the name pane
     * is built.
     */
    private static final String AUTOMATION_ENABLE_POLICY = "EnablePolicy";

    /**
     * Resource bundle that supplies nearly every label and message on this page.
     */
    private static final MessageResourcesFile resourceAvOverview = 
        new MessageResourcesFile("com.ralrora.scm.console.ui.policy.av.overview.avoverview");
    
    private JTextField nameTxtField;
    private JTextArea descTxtArea;
    private JPanel policyNamePane;
    private JPanel groupsPane;

    /**
     * Filled by setObject; a null creator shows as an empty label.
     */
    private JLabel policyCreator = new JLabel();
    private JLabel policyModDate = new JLabel();
    private JLabel externalSources = new JLabel();
    /**
     * Starts with the exclusive-edit text, but setObject overwrites it with the matching reason
     * before showing it.
     */
    private JLabel readOnlyReason = new JLabel(resourceAvOverview.getString(
            "OverviewPane.label.policy.exclusiveEditReason"));
    private JLabel externalSourcesLabel = new JLabel(resourceAvOverview.getString(
            "OverviewPane.label.policy.externalSources"));        
    /**
     * Lock icon loaded from a resource beside ConsoleMain; it stays hidden until setObject locks
     * the policy.
     */
    private JLabel readOnlyReasonLabel = new JLabel(new ImageIcon(Toolkit
            .getDefaultToolkit().getImage(
                    ConsoleMain.class.getResource("lock.png"))));

    /**
     * Created only by getGroupsPane, so it is null in the static-text layout; each use checks for
     * that first.
     */
    private LocationPanel locationPanel;
    private String locationName;
    private String groupName;
    private JPanel locationTextPane;
    private boolean isLocal = false;
    private BasePolicyDialog parentFrame = null;
    /**
     * When false, the enable checkbox is forced to selected and disabled in getPolicyNamePane.
     */
    private boolean canDisable = false;
    /**
     * Set only in the tabbed layout, so hideLocationPanel can tell whether there is a "used by"
     * tab to remove.
     */
    JPanel usedByPanel = null;
	
    private JCheckBox enablePolicyBox = new JCheckBox(
            MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.policy",
                    "BasePolicyDialog.chkBoxEnableThisPolicy"));
    
    /**
     * The layout is fixed here from isLocal and isPolicyLocationCountingEnabled and is never
     * rebuilt. setObject must be called afterwards to fill it.
     */
    public OverviewPane(BasePolicyDialog parentFrame,
            String locationName, String gpName, boolean isLocal,
            boolean canDisableCheckbox) {
        this.canDisable = canDisableCheckbox;
        this.locationName = locationName;
        this.groupName = gpName;
        this.isLocal = isLocal;
        this.parentFrame = parentFrame;

        setLayout(new GridBagLayout());

        // push policy name and description to top
        final JTabbedPane tabbedPane = new JTabbedPane();
        JPanel namePanel = getPolicyNamePane();

        // Non-local policies with location counting get two tabs. All other cases get the name
        // pane stacked above a static location text.
        if(!isLocal && isPolicyLocationCountingEnabled()) {
        	usedByPanel = new JPanel(new GridBagLayout());
        	usedByPanel.add(getGroupsPane(),
        			new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,GridBagConstraints.NORTHWEST,
        					GridBagConstraints.BOTH, new Insets(0, 20, 0, 0), 0, 0));
        	JPanel overviewNorthNamepanel = new JPanel(new BorderLayout());
        	overviewNorthNamepanel.add(namePanel, BorderLayout.NORTH);

        	tabbedPane.add(resourceAvOverview.getString(
        			"OverviewPane.label.policyName"), overviewNorthNamepanel);
        	tabbedPane.add(resourceAvOverview.getString(
        			"OverviewPane.label.policy.usedBy"), usedByPanel);

        	// Each time the second ("used by") tab is selected, the location list is refreshed.
        	// New policies are skipped, since they are not applied anywhere yet.
        	tabbedPane.addChangeListener(new ChangeListener() {
        		public void stateChanged(ChangeEvent ev) {
        			if (tabbedPane.getSelectedIndex() == 1 && locationPanel != null
        					&& !isNewPolicy()) {
        				locationPanel.refresh();
        			}
        		}
        	});

        	// Weight 1.0 in both directions lets the tabbed pane take all the spare space below
        	// row 0.
        	add(tabbedPane, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
        			GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
        			new Insets(0, 20, 0, 0), 0, 0));
        } else {
        	// Row 0 keeps the name pane at its natural height. The location text in row 1 absorbs
        	// the remaining space.
        	add(namePanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
        			GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
        			new Insets(0, 20, 0, 0), 0, 0));                
        	add(getLocationTextPane(isPolicyLocationCountingEnabled()), new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
        			GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
        			new Insets(0, 20, 0, 0), 0, 0));
        }
        
        // With the SB product the checkbox is selected and hidden, so isPolicyEnabled reads true
        // unless setPolicyEnabled changes it.
        if (LicenseObject.getInstance().isSBProduct()) {
            enablePolicyBox.setSelected(true);
            enablePolicyBox.setVisible(false);
        }
    }

    /**
     * Removing usedByPanel from its parent, the tabbed pane, drops the "used by" tab. The method
     * does nothing if the tab was never built or is already gone, so repeated calls are harmless.
     */
    private void hideLocationPanel() {
        if (usedByPanel != null && usedByPanel.getParent() != null) {
            usedByPanel.getParent().remove(usedByPanel);
        }
    }
    
    /**
     * @return True if policy location counting is enabled, either by the
     * SB product license or by the console options.
     */
    private boolean isPolicyLocationCountingEnabled() {
        if(LicenseObject.getInstance().isSBProduct()) {
            return true;
        }

        return ConsoleOptions.getInstance().isPolicyLocationCountingEnabled();
    }

    /**
     * Locks only the name, description and checkbox; the location list is not touched. Nothing in
     * this class makes them editable again.
     */
    public void setReadOnly() {
        getPolicyNameField().setEditable(false);
        getPolicyDescArea().setEditable(false);
        enablePolicyBox.setEnabled(false);
    }

    /**
     * Expects the name pane to exist already, which the constructor guarantees. It uses the same
     * layout condition as the constructor so that locationPanel is non-null whenever it is called.
     */
    public void setObject(PolicyObjectBase policyObj) {
        getPolicyNameField().setText(policyObj.getName());
        getPolicyNameField().setCaretPosition(0);
        getPolicyDescArea().setText(policyObj.getDescription());
        getPolicyDescArea().setCaretPosition(0);
        String creator = policyObj.getCreator();
        policyCreator.setText(creator == null ? "" : creator);
        // format date
        long modDate = policyObj.getLastModifiedTime();
        // A time below 1 leaves the label empty. For example, 0 for a never-saved policy gives "",
        // and a positive millisecond value is formatted as a long date and time.
        policyModDate.setText(modDate < 1 ? "" : Utility.getLongDateTimeString(
                modDate, null));

        if (!isLocal && isPolicyLocationCountingEnabled() && !this.isNewPolicy()) {
        	locationPanel.setObject(policyObj);
        }
        
        // The SB product and new non-local policies lose the "used by" tab even when the
        // constructor built it.
        if (LicenseObject.getInstance().isSBProduct() || (isNewPolicy() && !isLocal)) {
            hideLocationPanel();
        }
        
        String sources = policyObj.handleSources();
        // The sources rows start hidden in getPolicyNamePane. They appear only when handleSources
        // returns a non-empty string.
        if (sources != null && sources.length() > 0) {        	
        	externalSourcesLabel.setVisible(true);
        	externalSources.setVisible(true);
			externalSources.setText(sources);
        }

		// Lock the policy when it is exclusively edited or managed by the cloud
	    if (policyObj.isExclusiveEdit() ||
	    	(policyObj instanceof MemPolicyObject &&
	    	CloudUtil.isCloudMemPolicyInUse())) {
	    	// The text chosen below names which of the two lock conditions applied. Exclusive edit
	    	// is checked first when both hold.
	    	setReadOnly();
	    	readOnlyReasonLabel.setVisible(true);
	    	readOnlyReason.setVisible(true);
	    	readOnlyReason.setText(policyObj.isExclusiveEdit() ?
	    			resourceAvOverview.getString(
                        "OverviewPane.label.policy.exclusiveEditReason") :
                        resourceAvOverview.getString(
                            "OverviewPane.label.policy.managedByCloudReason"));
	    }
    }

    /**
     * Returns false when there is no parent dialog, so such a pane treats its policy as existing.
     */
    public boolean isNewPolicy() {
    	boolean newPolicy = false;
    	
    	if (this.parentFrame != null) {
    		newPolicy = this.parentFrame.isNewPolicy();
    	}
    	return newPolicy;
    }
    
    public void setPolicyEnabled(boolean enabled) {
        enablePolicyBox.setSelected(enabled);
    }
    
    public boolean isPolicyEnabled() {
        return enablePolicyBox.isSelected();
    }
    
    /**
     * Relies on the field built by the constructor through getPolicyNamePane. Surrounding spaces
     * are dropped, so "  Web  " returns "Web".
     */
    public String getPolicyName() {
        return nameTxtField.getText().trim();
    }

    public String getPolicyDesc() {
        return descTxtArea.getText().trim();
    }

    /**
     * Entry is capped at 255 characters. The characters / \ * ? < > | : and " are passed to the
     * document's validator.
     */
    public JTextField getPolicyNameField() {
        if (nameTxtField == null) {
            nameTxtField = new JTextField();
            RestrictedPlainDocument doc = new RestrictedPlainDocument(255);
            doc.setValidator("/\\*?<>|:\"", false);
            nameTxtField.setDocument(doc);
        }

        return nameTxtField;
    }

    /**
     * Unlike getPolicyNameField, this returns the field without creating it, so it can return null
     * before the name pane is built.
     */
    public JTextField getNameTextField() {
        return nameTxtField;
    }
    
    /**
     * Checks only that the name is not blank; "   " trims to an empty string and fails. On failure
     * it shows a warning dialog over the main frame, moves focus to the name field and returns
     * false. The exception is thrown and caught here only to carry the message.
     */
    public boolean isValidName() {
        try {
            String name = getPolicyNameField().getText();
            if (name == null || name.trim().length() == 0)
                throw new GUICheckException(
                        MessageResources
                                .getInstance()
                                .getString(
                                        "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                                        "FirewallPolicySettingDialog.nameIsARequirementFiled"),
                        nameTxtField);

            return true;
        } catch (GUICheckException ex) {
            JOptionPane
                    .showMessageDialog(
                            Manager.getFrame(),
                            ex.getMessage(),
                            MessageResources
                                    .getInstance()
                                    .getString(
                                            "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                                            "FirewallPolicySettingDialog.invalidName"),
                            JOptionPane.WARNING_MESSAGE);
            getPolicyNameField().requestFocus();
            return false;
        }        
    }

    /**
     * Created with 4 rows and 40 columns, word-wrapped, with entry capped at 1023 characters.
     */
    public JTextArea getPolicyDescArea() {
        if (descTxtArea == null) {
            descTxtArea = new JTextArea(4, 40);
            RestrictedPlainDocument doc = new RestrictedPlainDocument(1023);
            descTxtArea.setDocument(doc);
            descTxtArea.setLineWrap(true);
            descTxtArea.setWrapStyleWord(true);
        }

        return descTxtArea;
    }

    public String getContentSensitiveHelpToken() {
        return "sesm_policies_dialog_overview";
    }

    /**
     * Rows are laid out by incrementing y: 0 name, 1 description, 2 enable checkbox, 3 creator, 4
     * modification date, 5 external sources, 6 lock reason. Column 0 holds the labels and column 1
     * the values.
     */
    private JPanel getPolicyNamePane() {
        if (policyNamePane == null) {
            JLabel nameLabel = new JLabel(resourceAvOverview.getString(
                    "OverviewPane.label.policy.name"));

            policyNamePane = new JPanel();
            policyNamePane.setLayout(new GridBagLayout());
            int y = 0;
            JTextField policyField = getPolicyNameField();
            JTextArea policyDescription = getPolicyDescArea();         
            policyNamePane.add(UiUtilities.setupAlignedLabel(nameLabel, policyField), new GridBagConstraints(0, y, 1, 1, 0.0, 0.0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                    new Insets(20, 10, 0, 0), 0, 0));
            policyNamePane.add(policyField, new GridBagConstraints(1, y, 1, 1, 1.0, 0.0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                    new Insets(20, 5, 0, 25), 0, 0));
            // add desc field
            JScrollPane scrollPane = new JScrollPane();
            UiUtilities.setupScrollPane(scrollPane, policyDescription);
            policyNamePane
                    .add(UiUtilities.setupAlignedLabel(new JLabel(
                    resourceAvOverview.getString(
                        "OverviewPane.label.policy.desc")), scrollPane), new GridBagConstraints(0, ++y, 1, 1, 0.0, 0.0,
                            GridBagConstraints.NORTHWEST,
                            GridBagConstraints.NONE, new Insets(5, 10, 0, 0),
                            0, 0));
            policyNamePane.add(scrollPane, new GridBagConstraints(1, y, 1, 1, 1.0, 0.0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                    new Insets(5, 5, 0, 25), 0, 0));
            
            UIUtilities.setName(enablePolicyBox, "policyPage",
                    UIUtilities.ComponentType.CHECKBOX,
                    AUTOMATION_ENABLE_POLICY);
            
            // A gridwidth of 0 is GridBagConstraints.REMAINDER, so the checkbox spans to the end
            // of its row.
            policyNamePane.add(enablePolicyBox, new GridBagConstraints(1,
                    ++y, 0, 1, 1.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.HORIZONTAL, new Insets(5, 1, 0, 25), 0,
                    0));
            
            // This applies only when the pane is first built. Later calls to setPolicyEnabled can
            // still change the selection.
            if (!canDisable) {
                enablePolicyBox.setSelected(true);
            }
            enablePolicyBox.setEnabled(canDisable);
            
            // add creator and modify date fields
            policyNamePane
                    .add(new JLabel(
                    resourceAvOverview.getString(
                        "OverviewPane.label.policy.creator")), new GridBagConstraints(0, ++y, 1, 1, 0.0, 0.0,
                            GridBagConstraints.NORTHWEST,
                            GridBagConstraints.NONE, new Insets(5, 10, 0, 0),
                            0, 0));
            policyNamePane.add(policyCreator, new GridBagConstraints(1, y, 1, 1, 1.0, 0.0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                    new Insets(5, 5, 0, 0), 0, 0));

            policyNamePane
                    .add(new JLabel(
                    resourceAvOverview.getString(
                        "OverviewPane.label.policy.modDate")), new GridBagConstraints(0, ++y, 1, 1, 0.0, 0.0,
                            GridBagConstraints.NORTHWEST,
                            GridBagConstraints.NONE, new Insets(5, 10, 0, 0),
                            0, 0));
            policyNamePane.add(policyModDate, new GridBagConstraints(1, y, 1, 1, 1.0, 0.0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                    new Insets(5, 5, 0, 0), 0, 0));

            policyNamePane.add(externalSourcesLabel,
        			new GridBagConstraints(0, ++y, 1, 1, 0.0, 0.0,
        					GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
        					new Insets(5, 10, 0, 0), 0, 0));
            policyNamePane.add(externalSources, new GridBagConstraints(1, y, 1, 1, 1.0, 0.0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                    new Insets(5, 5, 0, 0), 0, 0));         
            
            policyNamePane.add(readOnlyReasonLabel, 
            		new GridBagConstraints(0, ++y, 1, 1, 0.0, 0.0,
        					GridBagConstraints.NORTHEAST, GridBagConstraints.NONE,
        					new Insets(5, 10, 0, 10), 0, 0));
            policyNamePane.add(readOnlyReason, new GridBagConstraints(1, y, 1, 1, 1.0, 0.0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                    new Insets(5, 5, 0, 0), 0, 0));
            
            // These rows are added but hidden; setObject reveals them only when they have content.
            externalSourcesLabel.setVisible(false);
            externalSources.setVisible(false);
            readOnlyReasonLabel.setVisible(false);
            readOnlyReason.setVisible(false);
        }
        
        return policyNamePane;
    }
    
    /**
     * Builds the "used by" tab and creates locationPanel as a side effect. The location panel's
     * top panel is embedded in the title block above the list, and the list in grid row 2 takes
     * all the vertical space.
     */
    private JPanel getGroupsPane() {
        if (groupsPane == null) {
            locationPanel = new LocationPanel(null);
            String title = MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.av.overview.avoverview",
                    "OverviewPane.label.policy.grpForPolicy");
            String desc =  MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.av.overview.avoverview",
                    "OverviewPane.label.policy.grpForPolicyDesc");
            groupsPane = new JPanel(new GridBagLayout());
            groupsPane.add(new AvTemplatePane(title, desc, false, locationPanel.getTopPanel()), new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
            groupsPane.add(locationPanel, new GridBagConstraints(0, 2, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 20, 0, 20), 0, 0));
        }

        return groupsPane;
    }

    /**
     * The flag matters only on the first call, because the built panel is cached and returned
     * afterwards. With counting on, the bold location and group names fill arguments 0 and 1 of
     * the appliedTo pattern inside an HTML label. With counting off, a fixed message is shown
     * instead.
     */
    private JPanel getLocationTextPane(boolean isLocationCountingEnabled) {
        if(locationTextPane == null) {
        	MessageResourcesFile msg = new MessageResourcesFile(
            	"com.ralrora.scm.console.ui.policy.av.overview.avoverview");
        	String title = msg.getString(
            	"OverviewPane.label.policy.grpForPolicy");
        	String desc = "";
        	locationTextPane = new JPanel(new GridBagLayout());
        	locationTextPane.add(new AvTemplatePane(title, desc, false), 
            	new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, 
                	GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
                	new Insets(0, 0, 0, 0), 0, 0));
        	String resLabelString = msg.getString(
            	"OverviewPane.label.policy.appliedTo");
        	HtmlEnabledJLabel locLabel = new HtmlEnabledJLabel();
        	Object[] obj = new Object[]{
        		"<b>" + locationName + "</b>", "<b>" + groupName + "</b>"};

            if(isLocationCountingEnabled) {
        	    locLabel.setText("<html>" +
                    MessageFormat.format(resLabelString, obj) + "</html>");
            } else {
                locLabel.setText(msg.getString(
                    "OverviewPane.label.policy.locationCountingDisabled"));
            }
        	locationTextPane.add(
            	locLabel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, 
                	GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, 
                	new Insets(0, 20, 0, 20), 0, 0));
        }
        return locationTextPane;
    }
}
