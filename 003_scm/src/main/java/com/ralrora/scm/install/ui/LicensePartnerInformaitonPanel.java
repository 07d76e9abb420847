/*
 * Lets the user enter an optional partner e-mail address, customer id and partner website for the
 * install configuration. It is built with either a MainFrame or a WizardFrame, keeps that frame
 * and leaves the other null, and every method that reads or writes configuration uses the non-null
 * one. The constructor fills the fields from the frame's stored PartnerInformationInstall.
 * isValidate checks the entered values and rewrites the website field with its validated form, and
 * saveData then writes a new PartnerInformationInstall back. isValidate should run before
 * saveData, because saveData reads the website text that validation wrote into the field.
 */
package com.ralrora.scm.install.ui;

import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.install.autoconfig.PartnerInformationInstall;
import com.ralrora.scm.install.ui.smb.WizardFrame;
import com.ralrora.scm.install.util.ConfigUtil;
import com.ralrora.scm.util.EmailValidator;
import com.ralrora.scm.util.URLUtility;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Panel for entering the partner e-mail address, customer id and partner website.
 */
public class LicensePartnerInformaitonPanel extends JPanel {

	private static final long serialVersionUID = 1L;
    private static MessageResourcesFile MSGRES = new MessageResourcesFile(
    "com.ralrora.scm.install.install");
        
	private JTextField jTFPartnerEmailAddress = new JTextField(30);
    
	private JTextField jTFCustomerId = new JTextField(30);
	private JTextField jTFPartnerWebsite = new JTextField(30);
    
    private ReadOnlyTextArea partnerDescLabel = new ReadOnlyTextArea(this, MSGRES.getString("PartnerDialog.desctText"));
	private JLabel partnerEmailAddressLabel = new JLabel(MSGRES.getString("PartnerDialog.partnerEmailAddress"));
	private JLabel customerIdLabel = new JLabel(MSGRES.getString("PartnerDialog.customerId"));
	private JLabel partnerWebsiteLabel = new JLabel(MSGRES.getString("PartnerDialog.partnerWebsite"));
    
    private WizardFrame wizardFrame = null;
    private MainFrame mainFrame = null;
    
    /**
     * constructor
     *
     */
    public LicensePartnerInformaitonPanel(MainFrame frame) {
        super();
        mainFrame = frame;
        initialize();
    }

    /**
     * constructor
     *
     */
    public LicensePartnerInformaitonPanel(WizardFrame frame) {
        super();
        wizardFrame = frame;
        initialize();
    }
    
	/**
	 * Returns the trimmed text, so a field holding only spaces reads as "" and is treated as empty
	 * by isValidate and stored as "" by saveData.
	 */
	private String getPartnerEmailAddress()
	{
		return jTFPartnerEmailAddress.getText().trim();
	}
    
	private String getCustomerId()
	{
		return jTFCustomerId.getText().trim();
	}
    
	private String getPartnerWebsite()
	{
		return jTFPartnerWebsite.getText().trim();
	}
    
	/**
	 * Null or empty values are ignored and the field keeps what it already shows; the other two
	 * setters follow the same rule.
	 */
	private void setPartnerEmailAddress(String emailAddress) {
		if(emailAddress != null && emailAddress.length() > 0)
			jTFPartnerEmailAddress.setText(emailAddress);
	}
    
	private void setCustomerId(String customerId) {
		if(customerId != null && customerId.length() > 0)
			jTFCustomerId.setText(customerId);
	}
    
	private void setPartnerWebsite(String partnerWebsite)
	{
		if(partnerWebsite != null && partnerWebsite.length() > 0)
			jTFPartnerWebsite.setText(partnerWebsite);
	}
    
    
    /**
     * initialize variables, display screen
     *
     */
    private void initialize() {
        
        // initPanel must run before setData, because setting a new document on a JTextField drops
        // any text it held, so values loaded earlier would be lost.
        initPanel();
        setData();
        
    }
    
    private void initPanel()
    {
		RestrictedPlainDocument emailDoc = new RestrictedPlainDocument(256);
		emailDoc.setValidator("!:;`<>/',()+={}[]|?#$%^&* \\\"~",false);
		jTFPartnerEmailAddress.setDocument(emailDoc);
        
		RestrictedPlainDocument customerIdDoc = new RestrictedPlainDocument(50);
		customerIdDoc.setValidator("\"@`~!^*()#%{}$&[]:;|=,+?'<>/\\\\", false);
		jTFCustomerId.setDocument(customerIdDoc);
        
		RestrictedPlainDocument partnerWebsiteDoc = new RestrictedPlainDocument(256);
		jTFPartnerWebsite.setDocument(partnerWebsiteDoc);

        
        // Two-column grid: the description spans both columns on row 0, and each later row puts a
        // label in column 0 and its field in column 1. Only the fields have weightx 1.0, so they
        // take all the extra width.
        setLayout(new GridBagLayout());
        setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));
        add(partnerDescLabel, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0,
                 				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
								new Insets(0, 10, 5, 0), 0, 0));
		add(partnerEmailAddressLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                 				GridBagConstraints.WEST, GridBagConstraints.NONE,
                                new Insets(0, 10, 5, 0), 0, 0));
		add(jTFPartnerEmailAddress, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
                 				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
								new Insets(0, 0, 5, 10), 0, 0));
        
		add(customerIdLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                 				GridBagConstraints.WEST, GridBagConstraints.NONE,
                                new Insets(5, 10, 5, 0), 0, 0));
		add(jTFCustomerId, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0,
                 				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
								new Insets(5, 0, 5, 10), 0, 0));
        
		add(partnerWebsiteLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
                 				GridBagConstraints.WEST, GridBagConstraints.NONE,
                                new Insets(5, 10, 5, 0), 0, 0));
		add(jTFPartnerWebsite, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0,
                 				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
								new Insets(5, 0, 5, 10), 0, 0));
        
        
    }
    
    /**
     * Reads the partner details from whichever frame was passed to the constructor; when no
     * details are stored, nothing changes and the fields keep their current text.
     */
    public void setData() {

        
        
        PartnerInformationInstall partnerInfoInstall = null;
        if( mainFrame != null)
			partnerInfoInstall = mainFrame.getConfiguration().getPartnerInformationInstall();
        else
            partnerInfoInstall = wizardFrame.getConfiguration().getPartnerInformationInstall();
        
		if (partnerInfoInstall != null)
		{
            setPartnerEmailAddress(partnerInfoInstall.getpartnerEmailAddress());
            setCustomerId(partnerInfoInstall.getcustomerId());
            setPartnerWebsite(partnerInfoInstall.getpartnerWebsite());
		}
        
    }

    /**
     * @return true iff validate successfully
     */
    public boolean isValidate() {
        
		// Each check runs only for non-empty input, so a blank e-mail or website is accepted; the
		// customer id is not checked here at all.
		String partnerEmailAddress = getPartnerEmailAddress();
                
		if((partnerEmailAddress != null) && (partnerEmailAddress.length() > 0))
		{
			if(!EmailValidator.isValidEmailAddress(partnerEmailAddress))
			{				
                // The error dialog is parented on the frame this panel belongs to, and focus then
                // returns to the rejected field so the user can correct it.
                if(mainFrame != null)
					ConfigUtil.showMessageDialog(mainFrame,MSGRES.getString("PartnerDialog.errorMsgInvalidEmail"), 
					MSGRES.getString("PartnerDialog.errorTitle"),
					JOptionPane.ERROR_MESSAGE,
					false);
                else
                    ConfigUtil.showMessageDialog(wizardFrame,MSGRES.getString("PartnerDialog.errorMsgInvalidEmail"), 
					MSGRES.getString("PartnerDialog.errorTitle"),
					JOptionPane.ERROR_MESSAGE,
					false);
                    
			
				jTFPartnerEmailAddress.requestFocus();
				return false;
			}
		}
        
        
		String partnerWebsite = getPartnerWebsite();
		if((partnerWebsite != null) && (partnerWebsite.length() > 0))
		{
			// validateWebsiteUrl returns null when the address is rejected; otherwise it returns
			// the string to keep, which may differ from the typed text.
			partnerWebsite = URLUtility.validateWebsiteUrl(partnerWebsite);
			if(partnerWebsite == null)
			{
                			
                if(mainFrame != null)
					ConfigUtil.showMessageDialog(mainFrame,MSGRES.getString("PartnerDialog.errorMsgInvalidWebsite"), 
					MSGRES.getString("PartnerDialog.errorTitle"),
					JOptionPane.ERROR_MESSAGE,
					false);
                else
                    ConfigUtil.showMessageDialog(wizardFrame,MSGRES.getString("PartnerDialog.errorMsgInvalidWebsite"), 
					MSGRES.getString("PartnerDialog.errorTitle"),
					JOptionPane.ERROR_MESSAGE,
					false);
                
                    
			
				jTFPartnerWebsite.requestFocus();
				return false;
			}
			// need to set the jTFPartnerWebsite, otherwise, it would not take
			// effect if validateWebsiteURL has done its job
			jTFPartnerWebsite.setText(partnerWebsite);
		}
        
        
        // Reaching here means every non-empty field passed, and the website field now holds the
        // validated text.
        return true;

    }

    /**
     * save data
     */
	public void saveData()
	{
        // Builds a new PartnerInformationInstall from the current trimmed field text, not from the
        // object loaded by setData, so cleared fields are stored as empty strings.
        if ( mainFrame != null)
			mainFrame.getConfiguration().setPartnerInformationInstall(new PartnerInformationInstall(
				getPartnerEmailAddress(), getCustomerId(), getPartnerWebsite()));
        else
            wizardFrame.getConfiguration().setPartnerInformationInstall(new PartnerInformationInstall(
			getPartnerEmailAddress(), getCustomerId(), getPartnerWebsite()));
	}

}
