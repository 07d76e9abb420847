/*
 * Edits a domain's properties in a dialog with three tabs: general, login banner and security. The
 * constructor builds the tabs through jbInit, and then init copies a DomainObject's values into
 * the panels and banner fields. init must come after construction, because the general and
 * security panels only exist once jbInit has run. Callers read the edited values back through the
 * getters, which delegate to the panels or the banner fields. isCancelled stays true unless commit
 * runs, so it tells afterwards whether the dialog was accepted.
 */
package com.ralrora.scm.console.ui.admin.dlg;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.logicobject.DomainObject;
import com.ralrora.scm.console.ui.server.dlg.ServerSecurityPanel;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.console.ui.util.SGridBagLayoutPanel;
import com.ralrora.scm.util.LoggerUtilities;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 *The dialog box for editing selected domain properties
 */

public class DomainPropsDlg extends DialogBase { 

    private static final long serialVersionUID = 1L;
    /**
     * Field initializers run in declaration order, so this bundle must stay above
     * displayLoginBanner, whose label is read from it.
     */
    private MessageResourcesFile res = new MessageResourcesFile("com.ralrora.scm.console.ui.admin.dlg.admindialog");
    /**
     * Both sets are filled by the static block. The body set leaves line breaks and tabs allowed.
     */
    private static String INVALID_BANNER_CHARS; //constant string containing invalid characters  
    private static String INVALID_BANNER_TITLE_CHARS; //constant string containing invalid characters  
    /**
     * The dialog owns the checkbox, title field and text area, and the inner LogginBannerPanel
     * lays them out. They must be declared above loginBanner so they already exist when its
     * constructor adds them.
     */
    private JCheckBox displayLoginBanner = new JCheckBox(res.getString("DomainPropsDlg.loginBannerExplanation")); // Checkbox for toggling display of Login Banner.    
    private JTextField loginBannerTitleField = new JTextField(); // Restricted single-line text field.    
    private JTextArea loginBannerText = new JTextArea();  // Restricted multi-line text field.   
    private JTabbedPane tabPane = new JTabbedPane();
    /**
     * Starts true and only commit clears it, so closing by any other path counts as cancelled.
     */
    private boolean isCancelled = true;

    private ServerSecurityPanel securityPanel = null;
    private GeneralPanel general = null;
    /**
     * Created during field initialization, before the constructor body runs, unlike general and
     * securityPanel, which jbInit creates.
     */
    private LogginBannerPanel loginBanner = new LogginBannerPanel();
    
    DomainObject domain = null;
    
    static {
        INVALID_BANNER_CHARS = "<>&=[]{}\"" + '\\';
        // The title set adds carriage return, newline and tab to the body set, which keeps the
        // title on one line.
        INVALID_BANNER_TITLE_CHARS = "<>&=[]{}\"" + '\\' + "\r\n\t";
    }
    
    public DomainPropsDlg(final JFrame frame, final String text, final boolean ismodal) {
        super(frame,text,ismodal);
        initialize();
    } // Class Constructor.    
    
    public boolean isCancelled() {
        return isCancelled;
    }    

    /**
     * Copies the domain's values into the panels, relying on general already existing from the
     * constructor. A null domainObj throws NullPointerException at the first getName call.
     */
    public void init(final DomainObject domainObj) {
        this.domain = domainObj;
        general.setDomainName(this.domain.getName());
        general.setCompanyName(this.domain.getCompanyName());
        general.setContactList(this.domain.getContactList());
        general.setMaxClientIdleDuration(this.domain.getMaxClientIdleTime());
        general.setMaxNPVDIClientIdleDuration(this.domain.getMaxNPVDIClientIdleTime());
        general.setAutoDeleteIdleClient(this.domain.getAutoDeleteIdleClient());
        general.setAutoDeleteIdleNPVDIClient(this.domain.getAutoDeleteIdleNPVDIClient());
        general.setCQEnabled(this.domain.isCQEnabled());
        displayLoginBanner.setSelected(this.domain.isDisplayLoginBanner());
        loginBannerTitleField.setText(this.domain.getLoginBannerTitle());
        loginBannerText.setText(this.domain.getLoginBannerText());
        // Puts the caret at the start of the text, so a long banner is shown from its beginning
        // after setText.
        loginBannerText.setCaretPosition(0);
        
        // securityPanel is null only if jbInit threw before creating it, and this check lets init
        // still fill the other tabs in that case.
        if(securityPanel != null) {
            securityPanel.setRememberPasswordStatus(this.domain.getSemDomain());
            securityPanel.setAllowNeverExpiringPassword(this.domain.getSemDomain());
        }

        // Set the edit status of the input fields from the checkbox state.
        changeInputFieldStatus(displayLoginBanner.isSelected());
        // Add an action listener for displayLoginBanner check box.
        displayLoginBanner.addActionListener(new ActionListener()  {
            public void actionPerformed(ActionEvent ae)  {
                //Disable fields accordingly if user clicked display checkbox
                changeInputFieldStatus(displayLoginBanner.isSelected());
            }

        });
    }
    
    //override the ok() method in DialogBase; dispose the dialog if super.ok() succeeds
    protected boolean ok() {
        if(super.ok()) {
            dispose();
        } 
        //always returns true
        return true;
    }
    
    //override the cancel() method in DialogBase and dispose the dialog
    protected void cancel() {
        super.cancel();
        dispose();
    }
    
    /**
     * Validation is delegated to the general panel alone; the banner and security tabs add no
     * checks here.
     */
    protected boolean isValidate() {
        return general.isValidate();
    }
    
    protected void commit() {
        // Only marks the dialog as accepted. The edited values stay in the fields, where the
        // getters read them.
        isCancelled = false;
    }
    
    public String getContentSensitiveHelpToken() {
        // Looks at the selected tab's component to pick its help token, and falls back to the
        // general panel's token for any other component.
        Component component = tabPane.getComponentAt(tabPane.getSelectedIndex());
        if (component instanceof ServerSecurityPanel) {
            return this.securityPanel.getContentSensitiveHelpToken();
        } else if (component instanceof LogginBannerPanel) {
            return this.loginBanner.getContentSensitiveHelpToken();
        } else {
            return this.general.getContentSensitiveHelpToken();
        }

    }
    
    private void initialize() {
        try {  
            jbInit();  
        }  
        catch (Exception e) {
            // A failure while building the tabs is only logged, and the dialog is still packed and
            // centered with whatever was added.
            LoggerUtilities.logException(e);
        }  
        // Size the dialog box and center it
        pack();
        
        // Centering comes after pack so that it uses the packed size.
        UiUtilities.centerComponent(this);
    }
    
      private void jbInit() throws Exception {
        general = new GeneralPanel();
        securityPanel = new ServerSecurityPanel(false);
        // Tabs are added in the order general, login banner, security. The security title comes
        // from the server dialog's bundle, not from res.
        tabPane.addTab(res.getString("DomainPropsDlg.generalTab"), general);
        tabPane.addTab(res.getString("DomainPropsDlg.loginBannerTab"), loginBanner);
        tabPane.addTab(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "SecurityPanel.title.Security"), securityPanel);
        // add components to the content pane  
        getContentPane().add(tabPane);  
        getContentPane().add(getButtonPanel(),BorderLayout.SOUTH);  
    }  

    // Get the title for login banner.
    public String getLoginBannerTitle(){
      return loginBannerTitleField.getText();
    }
 
    // Get the body text from login banner.
    public String getLoginBannerText(){
      return loginBannerText.getText();
    }

    // returns whether or not the checkbox was checked   
    public boolean isDisplayLoginBanner() {
        return displayLoginBanner.isSelected();
    }
    
    public boolean getRememberPasswordStatus() {
        return this.securityPanel.getRememberPasswordStatus();
    }

    public boolean getAllowNeverExpiringPasswordStatus() {
        return this.securityPanel.getAllowNeverExpiringPasswordStatus();
    }

    // Disable or enable the display banner fields according to whether the display banner
    //check box is checked or not.
    private void changeInputFieldStatus(Boolean status) {
        // Receives a boxed Boolean that is unboxed here. Both callers pass isSelected results, so
        // it is never null.
        loginBannerText.setEnabled(status);
        loginBannerTitleField.setEnabled(status);
        
    } 
 

    
    /**
     * The general tab: a DomainInfoPanel with its info panel in the center, and disableDomainName
     * called after layout. It is a static nested class, so it uses no dialog fields.
     */
    private static class GeneralPanel extends DomainInfoPanel implements ContentSensitiveHelpPage {
        public GeneralPanel() {
            setLayout(new BorderLayout());
            initialize();
            disableDomainName();
        }

        private void initialize() {
            add(getDomainInfoPanel(),BorderLayout.CENTER);
        }

        private static final long serialVersionUID = 5644905732848762179L;

        public String getContentSensitiveHelpToken() {
            return "sesm_admin_domain_dialog_properties";
        }
    }

    /**
     * The banner tab is an inner (non-static) class, because it lays out the dialog's own checkbox
     * and text fields and reads res and the invalid-character sets.
     */
    private class LogginBannerPanel extends SGridBagLayoutPanel implements ContentSensitiveHelpPage {
        private static final long serialVersionUID = 1L;
        public LogginBannerPanel() {
            initialize();
        }

        private void initialize() {
            // Set our border. Use an empty border since we're not using the border to title for the tab.
            setBorder(BorderFactory.createEmptyBorder(20, 0, 20, 20));

            // Replaces the default documents of both fields. The title document gets 256 and the
            // title character set, and the body document gets 2048 and the body set.
            loginBannerTitleField.setDocument(new RestrictedPlainDocument(256, INVALID_BANNER_TITLE_CHARS, false));
            loginBannerText.setDocument(new RestrictedPlainDocument(2048, INVALID_BANNER_CHARS, false));
    
            // Create a scroll pane to display the body text of the login banner.
            JScrollPane loginBannerTextScrollPane = new JScrollPane();
            // The body area is shown inside this scroll pane, which asks for 280 by 90 pixels.
            loginBannerTextScrollPane.setPreferredSize(new Dimension(280, 90));
            UiUtilities.setupScrollPane(loginBannerTextScrollPane, loginBannerText);

            int gridy = 0;
            // This border replaces the one set at the top of the method, leaving no top or left
            // padding and 20 pixels at the bottom and right.
            setBorder(BorderFactory.createEmptyBorder(0, 0, 20, 20));

            // Add the checkbox and the title label to the main panel.
            add(displayLoginBanner, new GridBagConstraints(0, gridy, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(10, 10, 5, 10), 0, 0));
            JLabel label = new JLabel(res.getString("DomainPropsDlg.loginBannerTitle"));
            // Add label
            gridy ++;
            // Row 1 holds the title label in column 0 and the title field in column 1. Row 0 has
            // the checkbox spanning both columns.
            add(label, new GridBagConstraints(0, gridy, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 5, 10), 0, 0));
            // Add field
            add(loginBannerTitleField, new GridBagConstraints(1, gridy, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 5, 10), 0, 0));
            // Add label for the body text.
            JLabel label1 = new JLabel(res.getString("DomainPropsDlg.loginBannerText"));
            gridy ++;
            // The body label is anchored NORTHWEST so it sits beside the top of the scroll pane.
            // The scroll pane alone has weight 1.0 both ways, so it takes all extra space when the
            // dialog is resized.
            add(label1, new GridBagConstraints(0, gridy, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 10, 5, 10), 0, 0));
            // Add the scroll pane.
            add(loginBannerTextScrollPane, new GridBagConstraints(1, gridy, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 0, 5, 10), 0, 0));
        }

       public String getContentSensitiveHelpToken() {
            return "sesm_admin_domain_dialog_properties_login_banner";
        }
    }

    /**
     * These getters read the general panel's current values, so they return the user's edits
     * rather than the DomainObject passed to init.
     */
    public String getCompanyName(){
        return general.getCompanyName();
    }
    
    public String getContactList(){
        return general.getContactList();
    }
    
    public boolean isAutoDeleteIdleClient(){
        return general.isAutoDeleteIdleClient();
    }
    
    public boolean isCQEnabled() {
        return general.isCQEnabled();
    }
    
    public boolean isAutoDeleteIdleNPVDIClient(){
        return general.isAutoDeleteIdleNPVDIClient();
    }
    
    public int getMaxClientIdleDuration(){
        return general.getMaxClientIdleDuration();
    }
    
    public int getMaxNPVDIClientIdleDuration(){
        return general.getMaxNPVDIClientIdleDuration();
    }
}
