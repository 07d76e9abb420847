/*
 * Edits the partner email address, customer ID and website that are kept through
 * PartnerInformationHandler. Construction lays out the fields, loads the saved values with
 * setData, then packs and centers the modal dialog. isValidate checks the three fields in order
 * and stops at the first bad one. commit sends all three trimmed values as a new
 * PartnerInformation and reports any ConsoleException in a message box.
 */
package com.ralrora.scm.console.ui.admin.dlg;

import com.ralrora.scm.common.configobject.schema.PartnerInformation;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.common.ui.AjaxSwingCommonUtil;
import com.ralrora.scm.common.ui.MultiLineLabel;
import com.ralrora.scm.common.ui.PopUpDialogBase;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.common.util.CommonUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.PartnerInformationHandler;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.util.EmailValidator;
import com.ralrora.scm.util.URLUtility;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class EditPartnerDialog extends PopUpDialogBase {
    private static final long serialVersionUID = 1L;

    private static MessageResourcesFile MSGRES  = new MessageResourcesFile("com.ralrora.scm.console.ui.admin.dlg.admindialog");
    
    private MultiLineLabel descLabel = new MultiLineLabel(MSGRES.getString("EditPartnerDialog.desctText"), 45);
    
    private JTextField jTFPartnerEmailAddress = new JTextField(30);
    private JTextField jTFCustomerId = new JTextField(30);
    private JTextField jTFPartnerWebsite = new JTextField(30);
    
    private JLabel partnerEmailAddressLabel = new JLabel(MSGRES.getString("EditPartnerDialog.partnerEmailAddress"));
    private JLabel customerIdLabel = new JLabel(MSGRES.getString("EditPartnerDialog.customerId"));
    private JLabel partnerWebsiteLabel = new JLabel(MSGRES.getString("EditPartnerDialog.partnerWebsite"));
    
    /**
     * A modal dialog owned by the console's main frame. It is fully built and filled in initialize
     * before the constructor returns.
     */
    public EditPartnerDialog() {
        super(Manager.getFrame(), MSGRES.getString("EditPartnerDialog.editPartnerInformation"), true);
        initialize();
    }
    
    /**
     * Each getter trims its field, so surrounding spaces neither fail validation nor get stored. A
     * blank field yields "".
     */
    private String getPartnerEmailAddress() {
        return jTFPartnerEmailAddress.getText().trim();
    }
    
    private String getCustomerId() {
        return jTFCustomerId.getText().trim();
    }
    
    private String getPartnerWebsite() {
        return jTFPartnerWebsite.getText().trim();
    }
    
    /**
     * Null or empty values are ignored and the field is left as it was, which is blank on first
     * load.
     */
    private void setPartnerEmailAddress(String emailAddress) {
        if (emailAddress != null && emailAddress.length() > 0) {
            jTFPartnerEmailAddress.setText(emailAddress);
        }
    }
    
    private void setCustomerId(String customerId) {
        if (customerId != null && customerId.length() > 0) {
            jTFCustomerId.setText(customerId);
        }
    }
    
    private void setPartnerWebsite(String partnerWebsite) {
        if (partnerWebsite != null && partnerWebsite.length() > 0) {
            jTFPartnerWebsite.setText(partnerWebsite);
        }
    }
    
    private void initialize()  {
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(getInnerPanel(), BorderLayout.CENTER);
        getContentPane().add(getButtonPanel(), BorderLayout.SOUTH);
        // setData runs after getInnerPanel, so the saved values go into fields that already carry
        // their restricted documents.
        this.setData();
        pack();
        CommonUtilities.centerDlg(this);
    }
    
    private JPanel getInnerPanel() {
        RestrictedPlainDocument emailDoc = new RestrictedPlainDocument(256);
        // Characters the email document rejects. '@' and '.' are not in the set, so addresses can
        // still be typed.
        emailDoc.setValidator("!:;`<>/',()+={}[]|?#$%^&* \\\"~",false);
        
        jTFPartnerEmailAddress.setDocument(emailDoc);
        
        // The customer ID document is only installed when the web console is not running.
        // Otherwise the field keeps its default document, and checkCustomerId in isValidate
        // rejects the same characters instead.
        AjaxSwingCommonUtil.executeIfWebConsoleIsNotRunning(() -> {
            RestrictedPlainDocument customerIdDoc = new RestrictedPlainDocument(50);
            customerIdDoc.setValidator("\"@`~!^*()#%{}$&[]:;|=,+?'<>/\\\\",false);
    
            jTFCustomerId.setDocument(customerIdDoc);
        });

        // No validator is set on the website document; its content is checked by URLUtility in
        // isValidate.
        RestrictedPlainDocument partnerWebsiteDoc = new RestrictedPlainDocument(256);
        jTFPartnerWebsite.setDocument(partnerWebsiteDoc);
        
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(10,0,0,0));
        // Row 0 holds the description across both columns. Rows 1 to 3 pair each label in column 0
        // with its field in column 1, and the fields get weight 1.0 so they take any extra width.
        panel.add(descLabel,new GridBagConstraints(0,0,2,1,0,0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0,10,5,5),0,0));
        panel.add(partnerEmailAddressLabel,new GridBagConstraints(0,1,1,1,0,0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,10,5,5),0,0));
        panel.add(jTFPartnerEmailAddress,new GridBagConstraints(1,1,1,1,1.0,0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0,0,5,10),0,0));
        panel.add(customerIdLabel, new GridBagConstraints(0,2,1,1,0,0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,10,5,0),0,0));
        panel.add(jTFCustomerId, new GridBagConstraints(1,2,1,1,1.0,0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5,0,5,10),0,0));
        panel.add(partnerWebsiteLabel,new GridBagConstraints(0,3,1,1,0,0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,10,5,0),0,0));
        panel.add(jTFPartnerWebsite,new GridBagConstraints(1,3,1,1,1.0,0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5,0,5,10),0,0));
        return panel;        
    }
    
    private void setData() {
        // If the handler returns null, nothing is filled and all three fields stay empty.
        PartnerInformation partnerInfo = PartnerInformationHandler.getPartnerInformation();        
        if (partnerInfo != null) {            
            setPartnerEmailAddress(partnerInfo.getOptPartnerEmailAddress());
            setCustomerId(partnerInfo.getOptCustomerId());
            setPartnerWebsite(partnerInfo.getOptPartnerWebSite());            
        }
    }
    
    /**
     * Returns false at the first character found in the invalid set, which matches the customer ID
     * document's set; null or empty IDs count as valid. For example, "ACME-01" passes because '-'
     * is not in the set, while "A@B" fails at '@'.
     */
    protected boolean checkCustomerId(String customerId) {  
        if (customerId != null && customerId.length() > 0) {
            char []customerIdSet = customerId.toCharArray();
            String invalidChar = "\"@`~!^*()#%{}$&[]:;|=,+?'<>/\\\\";
            for (char c : customerIdSet) {
                if (invalidChar.indexOf(c) >= 0) {
                    return false;
                }
            }            
        }
        return true;
    }
    
    protected boolean isValidate() {
        String partnerEmailAddress = getPartnerEmailAddress();
        // An empty address is allowed; only a non-empty one must pass EmailValidator.
        if (partnerEmailAddress != null && partnerEmailAddress.length() > 0 && !EmailValidator.isValidEmailAddress(partnerEmailAddress)) {
            // Each failure shows an error box on this dialog, moves focus to the offending field
            // and returns false.
            JOptionPane.showMessageDialog(this,
                    MSGRES.getString("EditPartnerDialog.errorMsgInvalidEmail"),
                    MSGRES.getString("EditPartnerDialog.errorTitle"),
                    JOptionPane.ERROR_MESSAGE);
            jTFPartnerEmailAddress.requestFocus();
            return false;
        }
        
        String customerId = getCustomerId();
        if (!checkCustomerId(customerId)) {
            JOptionPane.showMessageDialog(this,
                    MSGRES.getString("EditPartnerDialog.errorMsgCustomerId"),
                    MSGRES.getString("EditPartnerDialog.errorTitle"),
                    JOptionPane.ERROR_MESSAGE);
            jTFCustomerId.requestFocus();
            return false;
        }
        
        String partnerWebsite = getPartnerWebsite();
        if (partnerWebsite != null && partnerWebsite.length() > 0) {
            // validateWebsiteUrl returns null when it rejects the URL. Here the result is only
            // tested for null, and commit stores the field's trimmed text.
            partnerWebsite = URLUtility.validateWebsiteUrl(partnerWebsite);
            if (partnerWebsite == null) {
                JOptionPane.showMessageDialog(this,
                        MSGRES.getString("EditPartnerDialog.errorMsgInvalidWebsite"),
                        MSGRES.getString("EditPartnerDialog.errorTitle"),
                        JOptionPane.ERROR_MESSAGE);
                jTFPartnerWebsite.requestFocus();
                return false;
            }
        }
        
        return true;
    }
    
    protected void commit() {
        // A fresh object is built from the fields, so cleared fields are sent as empty strings
        // instead of keeping their old values.
        PartnerInformation partnerInfo = new PartnerInformation();
        partnerInfo.setOptPartnerEmailAddress(getPartnerEmailAddress());
        partnerInfo.setOptCustomerId(getCustomerId());
        partnerInfo.setOptPartnerWebSite(getPartnerWebsite());
        try {
            PartnerInformationHandler.updatePartnerInformation(partnerInfo);
        } catch (ConsoleException ex) {
            // The exception's message fills placeholder 0 of the localized pattern through
            // MessageFormat.
            Object[] messageArgs = new Object[] {ex.getMessage()};
            String messagePattern = MSGRES.getString("EditPartnerDialog.dataCannotBeUpdated");
            String formattedMessage = MessageFormat.format(messagePattern, messageArgs);
            // The error box is shown on the main frame rather than on this dialog.
            JOptionPane.showMessageDialog(Manager.getFrame(),
                    formattedMessage,
                    MSGRES.getString("EditPartnerDialog.errorTitle"),
                    JOptionPane.ERROR_MESSAGE); 
            // When the exception reports needRelogin, the main frame switches to its login panel.
            if (ex.needRelogin()) {
                Manager.getFrame().showLoginPanel();
            }
        }  
    }
}
