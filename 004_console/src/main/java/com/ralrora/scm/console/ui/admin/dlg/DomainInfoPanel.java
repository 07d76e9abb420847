/*
 * Builds a Swing form for one domain's details: name, company, a contact list, two idle-client
 * auto-delete options with day counts, and a central quarantine checkbox. All widgets are placed
 * on an inner panel, centerPanel, which getDomainInfoPanel hands to the caller to embed. Callers
 * fill the form through the setters, call isValidate, and then read the values back. Idle
 * durations enter and leave as seconds but are shown and edited as whole days. The second
 * auto-delete option only counts while the first is selected, and both the listeners and the
 * setters keep the field states in step with that rule.
 */
package com.ralrora.scm.console.ui.admin.dlg;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.common.ui.AjaxSwingCommonUtil;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.ui.util.NumberPlainDocument;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.util.LoggerUtilities;
import com.ralrora.scm.util.Utility;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Widgets are added to centerPanel, not to this panel, so holders of this object must place
 * getDomainInfoPanel() themselves.
 */
public class DomainInfoPanel extends JPanel {

    private static final long serialVersionUID = -9180320280481548197L;

    /**
     * Field initializers run in textual order, so this bundle must stay above the checkbox and
     * label fields that read their captions from it.
     */
    private MessageResourcesFile res =
            new MessageResourcesFile(
                    "com.ralrora.scm.console.ui.admin.dlg.admindialog");
    
    private JLabel domainNameLabel    = new JLabel();
    private JLabel companyNameLabel   = new JLabel();
    private JLabel contactLabel       = new JLabel();
    private JTextField domainNameField    = new JTextField(30);
    private JTextField companyNameField    = new JTextField(30);
    private JTextArea contactArea     = new JTextArea();
    /**
     * Stays null until the constructor creates it, and init() lays every widget out on it.
     */
    private JPanel centerPanel = null;    
    
    private JCheckBox autoDeleteIdleClient =
        new JCheckBox(res.getString("AddDomainDlg.stalelabel"));
    private JCheckBox autoDeleteIdleNPVDIClient =
        new JCheckBox(res.getString("AddDomainDlg.delete.NPVDIClients"));
    
     private JCheckBox enableCQ =
        new JCheckBox(res.getString("AddDomainDlg.EnableCentralQuarantine"));
    private JLabel days = new JLabel(res.getString("AddDomainDlg.days"));
    
    private JLabel daysNPVDI = new JLabel(res.getString("AddDomainDlg.days"));

    /**
     * The text starts at 30 days, which matches the default in oldClientIdleDuration below.
     */
    protected JTextField maxClientIdleDuration =
            new JTextField(new NumberPlainDocument(9999L), "30", 4);
    
    /**
     * The text starts at 7 days, which matches the default in oldNPVDIClientIdleDuration below.
     */
    protected JTextField maxNPVDIClientIdleDuration =
            new JTextField(new NumberPlainDocument(1L, 9999L, true), "7", 4);
    
    /**
     * These hold the last day counts given to the setters. isValidate writes them back into a
     * field whose value it rejects.
     */
    private String oldClientIdleDuration = "30";
    private String oldNPVDIClientIdleDuration = "7";
    
    /**
     * centerPanel is always null when the constructor runs, so init() runs exactly once here.
     */
    public DomainInfoPanel() {
        if(centerPanel == null){
             centerPanel = new JPanel();

             init();
        }
    }

    public void init() {
         // A user click on the first box sets whether its day field is editable and whether the
         // second box is enabled. The second day field is editable only when both boxes are
         // selected; the non-short-circuit & gives the same result as && for two booleans.
         autoDeleteIdleClient.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                maxClientIdleDuration.setEditable(autoDeleteIdleClient.isSelected());
                autoDeleteIdleNPVDIClient.setEnabled(autoDeleteIdleClient.isSelected());
                maxNPVDIClientIdleDuration.setEditable(
                        autoDeleteIdleClient.isSelected()
                        & autoDeleteIdleNPVDIClient.isSelected());
            }
        });
         
        // Clicking the second box recomputes only the editability of its own day field, again
        // requiring both boxes to be selected.
        autoDeleteIdleNPVDIClient.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                maxNPVDIClientIdleDuration.setEditable(
                        autoDeleteIdleClient.isSelected()
                        & autoDeleteIdleNPVDIClient.isSelected());
            }
        });
         
        domainNameLabel.setText(res.getString("DomainPropsDlg.domainNameTxt"));
        domainNameLabel.setHorizontalAlignment(SwingConstants.TRAILING);
        companyNameLabel.setText(res.getString("DomainPropsDlg.companyNameTxt"));
        companyNameLabel.setHorizontalAlignment(SwingConstants.TRAILING);
        contactLabel.setText(res.getString("DomainPropsDlg.contactListTxt"));
        contactLabel.setHorizontalAlignment(SwingConstants.TRAILING);

        // The CSS class hints are set only when the web console is running. The plain Swing view
        // is unaffected.
        AjaxSwingCommonUtil.executeIfWebConsoleIsRunning(() -> {
                   domainNameLabel.putClientProperty("cssClass", "editDomainLabel");
                   companyNameLabel.putClientProperty("cssClass", "editDomainLabel");
                   contactLabel.putClientProperty("cssClass", "editDomainLabel");
               });
        
        // Each text widget gets its own restricted document with a size argument. isValidate
        // checks the contact list against the same 2048 again.
        RestrictedPlainDocument domainNameDoc     = new RestrictedPlainDocument(256);
        RestrictedPlainDocument companyNameDoc     = new RestrictedPlainDocument(1024);  
        companyNameField.setDocument(companyNameDoc);
        RestrictedPlainDocument contactListDoc    = new RestrictedPlainDocument(2048);

        // Passing null makes the text area inherit its ancestors' traversal keys, so Tab moves
        // focus out of the contact area instead of typing a tab.
        contactArea.setFocusTraversalKeys( KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, null );
        contactArea.setFocusTraversalKeys( KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, null );
        contactArea.setDocument(contactListDoc);
        contactArea.setWrapStyleWord(true);
        contactArea.setLineWrap(true);

        domainNameField.setDocument(domainNameDoc);
        JScrollPane scrollPane = new JScrollPane();
        UiUtilities.setupScrollPane(scrollPane, contactArea);
        scrollPane.setPreferredSize(new Dimension(240, 90));

        // One constraints object is reused for every cell. GridBagLayout copies the constraints on
        // each add, so later changes do not affect cells already added. Any field not reset (such
        // as weighty) carries over into the next row.
        GridBagLayout gridBagLayout = new GridBagLayout();
        GridBagConstraints constraints = new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 5, 0), 0, 0);

        centerPanel.setLayout(gridBagLayout);
        centerPanel.setBorder(BorderFactory.createEmptyBorder(0,0,20,10));
        centerPanel.add(domainNameLabel,constraints);

        constraints.gridx       = 1;
        constraints.gridwidth   = 3;
        constraints.weightx     = 1.0;
        constraints.fill        = GridBagConstraints.HORIZONTAL;
        constraints.insets      = new Insets(10, 10, 5, 10);
        centerPanel.add(domainNameField,constraints);

        constraints.fill        = GridBagConstraints.NONE;
        constraints.insets      = new Insets(5, 10, 5, 0);
        constraints.gridx       = 0;
        constraints.gridy       = 1;
        constraints.weightx     = 0.0;
        constraints.gridwidth   = 1;
        constraints.gridheight = 1;
        centerPanel.add(companyNameLabel,constraints);

        constraints.gridx       = 1;
        constraints.weightx     = 1.0;
        constraints.gridwidth   = 3;
        constraints.fill        = GridBagConstraints.HORIZONTAL;
        constraints.insets      = new Insets(10, 10, 5, 10);
        centerPanel.add(companyNameField,constraints);

        constraints.fill        = GridBagConstraints.NONE;
        constraints.insets      = new Insets(5, 10, 10, 0);
        constraints.gridx       = 0;
        constraints.gridy       = 2;
        constraints.gridwidth   = 1;
        constraints.weightx     = 0.0;
        centerPanel.add(contactLabel,constraints);

        // weighty 1.0 lets the contact scroll pane take the spare vertical space. BOTH fill makes
        // it grow in both directions.
        constraints.gridx       = 1;
        constraints.weightx     = 1;
        constraints.weighty     = 1.0;
        constraints.gridwidth   = 3;
        constraints.fill        = GridBagConstraints.BOTH;
        constraints.insets      = new Insets(5, 10, 10, 10);
        centerPanel.add(scrollPane,constraints);
        
        constraints.fill        = GridBagConstraints.NONE;
        constraints.insets      = new Insets(5, 10, 10, 0);
        constraints.gridx       = 0;
        constraints.gridy       = 3;
        constraints.gridwidth   = 2;
        constraints.weightx     = 0.0;
        // Row 3 puts the checkbox across columns 0–1, the day field in column 2, and the "days"
        // label in column 3.
        centerPanel.add(autoDeleteIdleClient,constraints);
        
        constraints.gridx       = 2;
        constraints.weighty     = 1.0;
        constraints.gridwidth   = 1;
        constraints.fill        = GridBagConstraints.NONE;
        constraints.insets      = new Insets(5, 0, 10, 10);
        centerPanel.add(maxClientIdleDuration,constraints);

        constraints.gridx       = 3;
        constraints.weightx     = 1.0;
        constraints.weighty     = 0.0;
        constraints.insets      = new Insets(5, 0, 10, 10);
        centerPanel.add(days,constraints);
        
        // Called after the widgets exist because setSelected fires no ActionEvent. The setter
        // syncs the field states that the listener would otherwise set.
        setAutoDeleteIdleClient(true);
        
        // The second auto-delete row (gridy 4) is added only when isSBProduct() is false.
        // Otherwise row 4 stays empty, but its widgets still exist, and the getters and setters
        // act on them.
        if (!LicenseObject.getInstance().isSBProduct()) {
            constraints.fill        = GridBagConstraints.NONE;
            constraints.insets      = new Insets(2, 30, 10, 0);
            constraints.gridx       = 0;
            constraints.gridy       = 4;
            constraints.gridwidth   = 2;
            constraints.weightx     = 0.0;
            centerPanel.add(autoDeleteIdleNPVDIClient,constraints);
    
            constraints.gridx       = 2;
            constraints.weighty     = 1.0;
            constraints.gridwidth   = 1;
            constraints.fill        = GridBagConstraints.NONE;
            constraints.insets      = new Insets(5, 0, 10, 10);
            centerPanel.add(maxNPVDIClientIdleDuration,constraints);
    
            constraints.gridx       = 3;
            constraints.weightx     = 1.0;
            constraints.weighty     = 0.0;
            constraints.insets      = new Insets(5, 0, 10, 10);
            centerPanel.add(daysNPVDI,constraints);
            
            // Starts unchecked. Its day field is therefore read-only until both boxes are
            // selected.
            setAutoDeleteIdleNPVDIClient(false);
        }

        constraints.fill        = GridBagConstraints.NONE;
        constraints.insets      = new Insets(5, 10, 10, 0);
        constraints.gridx       = 0;
        constraints.gridy       = 5;
        constraints.gridwidth   = 2;
        constraints.weightx     = 0.0;
        // The quarantine checkbox sits at row 5 whether or not row 4 was added.
        centerPanel.add(enableCQ,constraints);
    }

     /**
      * Checks run in order and stop at the first failure. Each failure shows one error dialog and
      * returns false; true means every check passed.
      */
     protected boolean isValidate() {
            String domainName = getDomainName();

            // The same disallowed character set is passed to MessageFormat as argument {0}, so the
            // message lists exactly the characters being rejected.
            if(Utility.isCharDisallowed(null, domainName.toCharArray(), "\"/\\[]:;|=,+*?<>", domainName, null)) {
                
                String message = res.getString("AddDomainDlg.domainNameHasInvalidCharactersMsg");
                
                Object[] obj = { "\"/\\[]:;|=,+*?<>" };
                
                String fm = MessageFormat.format(message, obj);
                JOptionPane.showMessageDialog(Manager.getFrame(),
                        fm, res.getString("AddDomainDlg.error"), JOptionPane.ERROR_MESSAGE);
                domainNameField.requestFocus();
                return false;
            }

            String contactList = getContactList();
            // The message is formatted before the length test, so this work happens even when the
            // contact list is short enough.
            Object[] obj = { Integer.toString(2048) };           
            String str = res.getString("AddDomainDlg.contactListLongerThan_Msg");
            String fm = MessageFormat.format(str, obj);
            if (contactList.length() > 2048) {
                JOptionPane.showMessageDialog(Manager.getFrame(),
                        fm, res.getString("DomainPropsDlg.error"), JOptionPane.ERROR_MESSAGE);
                domainNameField.requestFocus();
                return false;
            }
            
            if(autoDeleteIdleClient.isSelected()) {
                // getMaxClientIdleDuration returns 0 for blank or non-numeric text, so such input
                // fails here. The field is then reset to the last value set.
                if (getMaxClientIdleDuration() <= 0) {
                    JOptionPane.showMessageDialog(DomainInfoPanel.this,
                            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog"
                            ,"SiteGeneralPanel.error.InvalidDays"),
                            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog","SiteGeneralPanel.title.Error")
                            ,JOptionPane.ERROR_MESSAGE);
                    maxClientIdleDuration.setText(this.oldClientIdleDuration);
                    return false;
                }
            }
            // This block runs whenever the second box is selected, even if the box is disabled
            // because the first one is cleared.
            if(autoDeleteIdleNPVDIClient.isSelected()) {
                if (getMaxNPVDIClientIdleDuration() <= 0) {
                    JOptionPane.showMessageDialog(this,
                            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "SiteGeneralPanel.error.InvalidDays"),
                            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "SiteGeneralPanel.title.Error"),
                            JOptionPane.ERROR_MESSAGE);
                    maxNPVDIClientIdleDuration.setText(this.oldNPVDIClientIdleDuration);
                    return false;
                }
                // Both values are in seconds. For example, 7 days (604800) against 30 days
                // (2592000) passes, while 40 days (3456000) against 30 fails. A failing value is
                // reset to the last value set.
                if (getMaxNPVDIClientIdleDuration() > getMaxClientIdleDuration()) {
                    JOptionPane.showMessageDialog(this,
                            res.getString("AddDomainDlg.error.InvalidDays"),
                            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "SiteGeneralPanel.title.Error"),
                            JOptionPane.ERROR_MESSAGE);
                    maxNPVDIClientIdleDuration.setText(this.oldNPVDIClientIdleDuration);
                    return false;
                }
            }
            
            return true;
        }
    
    public void domainNameRequestFocus() {
        
        domainNameField.requestFocus();
    }
    
    public String getDomainName() {
        return domainNameField.getText();
    }

    public String getCompanyName() {
        return companyNameField.getText();
    }
    
    public String getContactList() {
        return contactArea.getText();
    }

    public void setDomainName(String name){
        domainNameField.setText(name);
    }

    public void setCompanyName(String name){
        companyNameField.setText(name);
    }
    
    public void setContactList(String list){
        contactArea.setText(list);
    }

    public void disableDomainName() {
        domainNameField.setEnabled(false);
    }
    
    /**
     * JToggleButton.setSelected fires no ActionEvent. This setter therefore repeats the first
     * listener's logic to keep editability and enablement consistent.
     */
    public void setAutoDeleteIdleClient(boolean status) {
        autoDeleteIdleClient.setSelected(status);
        maxClientIdleDuration.setEditable(autoDeleteIdleClient.isSelected());
        autoDeleteIdleNPVDIClient.setEnabled(autoDeleteIdleClient.isSelected());
        maxNPVDIClientIdleDuration.setEditable(autoDeleteIdleClient.isSelected()
                & autoDeleteIdleNPVDIClient.isSelected());
    }
    
    /**
     * Like the setter above, this repeats the second listener's logic because setting the
     * selection programmatically does not trigger it.
     */
    public void setAutoDeleteIdleNPVDIClient(boolean status) {
        autoDeleteIdleNPVDIClient.setSelected(status);
        maxNPVDIClientIdleDuration.setEditable(
                autoDeleteIdleClient.isSelected()
                & autoDeleteIdleNPVDIClient.isSelected());
    }
    
    public boolean isAutoDeleteIdleClient() {
        return autoDeleteIdleClient.isSelected();
    }
    
    public boolean isAutoDeleteIdleNPVDIClient() {
        return autoDeleteIdleNPVDIClient.isSelected();
    }
    
    // Durations are passed in seconds and shown in days.
    public void setMaxClientIdleDuration(int duration) {
        this.oldClientIdleDuration = String.valueOf(duration / 3600 / 24);
        maxClientIdleDuration.setText(this.oldClientIdleDuration);
    }

    /**
     * Same seconds-to-days conversion and saved restore value as setMaxClientIdleDuration, applied
     * to the second duration.
     */
    public void setMaxNPVDIClientIdleDuration(int duration) {
        this.oldNPVDIClientIdleDuration = String.valueOf(duration / 3600 / 24);
        maxNPVDIClientIdleDuration.setText(this.oldNPVDIClientIdleDuration);
    }
    
    /**
     * Parses the trimmed day count and multiplies by 86400. For example, "30" gives 2592000. Blank
     * or unparsable text is logged and yields 0, which isValidate treats as invalid. The int
     * product fits for counts up to 24855 days; 9999 gives 863913600.
     */
    public int getMaxClientIdleDuration() {
        String daysAsString = maxClientIdleDuration.getText().trim();
        int days = 0;
        try {
            days = Integer.parseInt(daysAsString) * 3600 * 24;
        } catch(Exception ignore) {
            LoggerUtilities.logException(ignore);
        }
        return days;
    }
    
    /**
     * Same parsing and conversion as getMaxClientIdleDuration, so "7" gives 604800 and bad text
     * gives 0.
     */
    public int getMaxNPVDIClientIdleDuration() {
        String daysAsString = maxNPVDIClientIdleDuration.getText().trim();
        int days = 0;
        try {
            days = Integer.parseInt(daysAsString) * 3600 * 24;
        } catch(Exception ignore) {
            LoggerUtilities.logException(ignore);
        }
        return days;
    }

    /**
     * Returns the panel that actually holds the form widgets. This object itself contains none of
     * them.
     */
    public JPanel getDomainInfoPanel() {
        return centerPanel;
    }
    
    public boolean isCQEnabled() {
        return enableCQ.isSelected();
    }
    
    public void setCQEnabled(boolean value) {
        enableCQ.setSelected(value);
    }
}
