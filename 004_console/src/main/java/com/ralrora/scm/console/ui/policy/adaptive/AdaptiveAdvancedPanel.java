/*
 * Builds the "advanced" tab of the adaptive policy editor, with a notifications section (a
 * checkbox plus a button that opens a custom-text dialog) above a monitor-mode section with one
 * checkbox. The policy object is handed in through setObject, which copies its flags into the
 * checkboxes. save writes the checkbox states back, while the custom text is written to the policy
 * as soon as its dialog is confirmed. setObject must be called with a non-null policy before
 * updateValues, save or the custom-text button is used, since they all read policyObj.
 */
package com.ralrora.scm.console.ui.policy.adaptive;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.ui.policy.adaptive.logicobject.AdaptivePolicyObject;
import com.ralrora.scm.console.ui.policy.av.common.AvTemplatePane;
import com.ralrora.scm.console.ui.policy.dialog.AdditionalTextDialog;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.UIText;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * The content panel for vi advanced policy page.
 */
public class AdaptiveAdvancedPanel extends JPanel implements ContentSensitiveHelpPage{

    private static final long serialVersionUID = -443145385458649965L;
    
    private static final MessageResources MSGRES = MessageResources.getInstance();
    private static final String ADAPTIVE = "com.ralrora.scm.console.ui.policy.adaptive.adaptivePolicy";
    
    /**
     * Its selection decides whether jBCustomText is enabled, and save stores it as the policy's
     * notification flag.
     */
    private JCheckBox jChkNotify = new JCheckBox(MSGRES.getString(ADAPTIVE, "AdaptiveAdvancedPanel.check.notify"));
    private JButton jBCustomText = new JButton(UIText.get(4616));
    private JCheckBox jChkMonitor = new JCheckBox(MSGRES.getString(ADAPTIVE, "AdaptiveAdvancedPanel.check.monitor"));
 
    /**
     * Not serialized with the panel. It stays null until setObject is called.
     */
    private transient AdaptivePolicyObject policyObj;

    public AdaptiveAdvancedPanel() {
        // The layout is built only once here. getDisplayOptionPanel also registers the listeners,
        // so building it again would attach each listener a second time.
        initialize();
    }
    
    /**
     * initialize the panel
     */
    private void initialize() {
        setLayout( new BorderLayout());
        // Placing the inner panel at NORTH keeps both sections at their natural height at the top
        // instead of stretching them over the whole tab.
        add( getInnerPanel(), BorderLayout.NORTH);
    }
    
    /**
     * get the Panel to add all the sub panel.
     * @return Panel containing all sub panel
     */
    private JPanel getInnerPanel() {
        JPanel parentPanel = new JPanel( new GridBagLayout());
        parentPanel.setBorder( BorderFactory.createEmptyBorder( 5, 25, 5, 0));
        
        // A weightx of 1.0 with HORIZONTAL fill lets each section span the panel width.
        // Notifications sit in row 0 and monitor mode in row 1, with a 20-pixel gap above it.
        parentPanel.add(getDisplayOptionPanel(), new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                                                                        GridBagConstraints.CENTER,
                                                                        GridBagConstraints.HORIZONTAL,
                                                                        new Insets(5, 5, 0, 0), 0, 0));
        
        parentPanel.add(getAuditModePanel(), new GridBagConstraints( 0, 1, 1, 1, 1.0, 0.0,
                                                                     GridBagConstraints.CENTER,
                                                                     GridBagConstraints.HORIZONTAL,
                                                                     new Insets( 20, 5, 0, 0), 0, 0));
        return parentPanel;
    }

    /**
     * @see com.ralrora.scm.console.help.ContentSensitiveHelpPage#getContentSensitiveHelpToken()
     */
    @Override
    public String getContentSensitiveHelpToken() {
        return "sesm_policies_dialog_adaptive_advanced_settings";
    }

    /**
     * set the policy object to this panel and update the field value with the object.
     * This method overwrite the previous settings
     * @param policyObj policy object to set.
     * @throws ConsoleException
     */
    public void setObject(final AdaptivePolicyObject policyObj) throws ConsoleException {
        // The field is assigned before the null check, so a null argument still replaces the
        // previous object before the exception is thrown.
        this.policyObj = policyObj;
        if (policyObj == null) {
            throw new ConsoleException(new Exception("Updating AdaptivePolicyPanel with null policy!"));
        }

        updateValues();
    }

    /**
     * Setup our UI based on the policy object
     */
    protected void updateValues() {
        // The notify checkbox has to be set before setCustomTextStatus, because that method reads
        // the checkbox's current selection. With the order reversed, the button would follow the
        // old state.
        jChkNotify.setSelected( policyObj.getNotificationEnabled());
        setCustomTextStatus();
        jChkMonitor.setSelected( policyObj.getAuditMode());
    }

    private void setCustomTextStatus() {
        // Calling setSelected from code does not fire the checkbox's ActionListener, so
        // updateValues calls this method directly to keep the button in step.
        jBCustomText.setEnabled(jChkNotify.isSelected());
    }

    /**
     * Only the two checkbox states are written here. The custom text has already been stored by
     * handleCustomTextDialog when the user confirmed it.
     */
    public void save() {
        policyObj.setNotificationEnabled(jChkNotify.isSelected());
        policyObj.setAuditMode(jChkMonitor.isSelected());
    }

    protected void handleCustomTextDialog() {
        String customText = policyObj.getCustomText();
        AdditionalTextDialog  dlg = getCustomTextDialog(customText);
        // If the dialog was not confirmed, the policy keeps its previous text. The dialog is
        // disposed in either case.
        if (dlg.isOk()) {
            policyObj.setCustomText(dlg.getAdditionalText());
        }
        dlg.dispose();
    }

    private JPanel getDisplayOptionPanel() {
        // Toggling the checkbox enables or disables the custom-text button at once, and the button
        // opens the text dialog for the current policy.
        jChkNotify.addActionListener(e -> setCustomTextStatus());
        jBCustomText.addActionListener(e -> handleCustomTextDialog());
        
        JPanel lowerPanel = new JPanel(new GridBagLayout());
        lowerPanel.setBorder(BorderFactory.createEmptyBorder(0, 20, 0, 0));
        lowerPanel.add(jChkNotify, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
        lowerPanel.add(jBCustomText, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 28, 0, 0), 0, 0));
        
        JPanel parentPanel = new JPanel(new BorderLayout());
        parentPanel.add( new AvTemplatePane(MSGRES.getString(ADAPTIVE, "AdaptiveAdvancedPanel.title.Notifications"),
                                            MSGRES.getString(ADAPTIVE, "AdaptiveAdvancedPanel.desc.Notifications"),
                                            false), BorderLayout.NORTH);
        parentPanel.add( lowerPanel, BorderLayout.WEST);
        return parentPanel;
    }

    protected AdditionalTextDialog getCustomTextDialog(final String customText) {
        // The text document is created with the limit 512 and a validator that marks "\n" as
        // false. It restricts what the user can enter in the dialog.
        RestrictedPlainDocument textDocument = new RestrictedPlainDocument(512);
        textDocument.setValidator("\n", false);
        
        // This method is protected, so a subclass can supply a different dialog. The current text
        // is passed in so the dialog opens with it.
        return new AdditionalTextDialog(MSGRES.getString(ADAPTIVE, "AdaptiveAdvancedPanel.title.EnterAdditionalText"),
                                        customText,
                                        textDocument);
    }

    private JPanel getAuditModePanel() {
        JPanel lowerPanel = new JPanel(new GridBagLayout());
        lowerPanel.setBorder( BorderFactory.createEmptyBorder(0, 20, 0, 0));
        // The monitor section uses the same layout as the notifications section: a template pane
        // with title and description at NORTH, and the checkbox indented 20 pixels at WEST.
        lowerPanel.add(jChkMonitor,new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        
        JPanel parentPanel = new JPanel(new BorderLayout());
        parentPanel.add(new AvTemplatePane(MSGRES.getString(ADAPTIVE, "AdaptiveAdvancedPanel.title.MonitorMode"),
                                           MSGRES.getString(ADAPTIVE, "AdaptiveAdvancedPanel.desc.MonitorMode"),
                                           false), BorderLayout.NORTH);
        parentPanel.add(lowerPanel, BorderLayout.WEST);
        return parentPanel;
    }
}
