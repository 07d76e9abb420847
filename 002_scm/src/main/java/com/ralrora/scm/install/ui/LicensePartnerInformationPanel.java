/*
 * Wizard page that optionally collects a partner email address, customer ID and website and stores
 * them in the installer configuration. Construction lays out the page and then fills the fields
 * from the configuration of whichever frame was passed in. The checkbox enables or disables the
 * three fields. When the wizard asks for the next stage, a checked box triggers validation, and
 * only a passing validation saves a new PartnerInformationInstall; an unchecked box moves on
 * without saving. Exactly one of mainFrame and wizardFrame is set, and methods that read the
 * configuration pick the frame by testing mainFrame for null.
 */
package com.ralrora.scm.install.ui;

import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.common.ui.ReadOnlyTextArea;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.common.ui.UIFontUtilities;
import com.ralrora.scm.install.autoconfig.PartnerInformationInstall;
import com.ralrora.scm.install.ui.smb.WizardFrame;
import com.ralrora.scm.install.util.ConfigUtil;
import com.ralrora.scm.util.EmailValidator;
import com.ralrora.scm.util.URLUtility;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * This class extends JPanel and represents Partner Info Panel.
 * 
 */
public class LicensePartnerInformationPanel extends  JPanel implements WizardInterface
{

    private static final long serialVersionUID = 1L;

    /**
     * One resource bundle shared by every instance, used for all labels, headings and error texts
     * on this page.
     */
    private static MessageResourcesFile MSGRES = new MessageResourcesFile("com.ralrora.scm.install.install");

    /**
     * Built in initPanel, unlike the other components, which are created together with the
     * instance.
     */
    private ReadOnlyTextArea            partnerPanelHeading;

    /**
     * The three text fields get restricting documents in initPanel; their trimmed text is what
     * isValidate checks and saveData stores.
     */
    private JTextField                  jTFPartnerEmailAddress    = new JTextField(30);
    private JTextField                  jTFCustomerId             = new JTextField(30);
    private JTextField                  jTFPartnerWebsite         = new JTextField(30);
    private ReadOnlyTextArea            partnerDescLabel          = new ReadOnlyTextArea(this, MSGRES.getString("PartnerDialog.desctText"));
    private JLabel                      partnerEmailAddressLabel  = new JLabel(MSGRES.getString("PartnerDialog.partnerEmailAddress"));
    private JLabel                      customerIdLabel           = new JLabel(MSGRES.getString("PartnerDialog.customerId"));
    private JLabel                      partnerWebsiteLabel       = new JLabel(MSGRES.getString("PartnerDialog.partnerWebsite"));

    /**
     * Starts unselected, so the fields begin disabled; setData never changes it, so prefilled
     * values stay disabled until the user checks the box.
     */
    private JCheckBox                   specifyPartnerInfoChkBox  = new JCheckBox(MSGRES.getString("PartnerDialog.checkbox.desc"));

    /**
     * We can modify the reference to configuration using either MainFrame or wizardFrame depending on where this
     * dialog is invoked from.
     */
    private WizardFrame                 wizardFrame               = null;

    /**
     * Set only by the MainFrame constructor; setData, saveData and the invalid-input dialogs use
     * it when non-null and fall back to wizardFrame otherwise, while getBackStage and setFocus
     * call it directly.
     */
    private MainFrame                   mainFrame                 = null;

    public LicensePartnerInformationPanel(MainFrame frame)
    {
        this.mainFrame = frame;
        // initialize must run after the frame field is set, because setData reads the
        // configuration through that frame.
        initialize();
    }

    public LicensePartnerInformationPanel(WizardFrame frame)
    {
        this.wizardFrame = frame;
        initialize();
    }
    

    /**
     * Returns the live field itself, so callers see and can change the same text that validation
     * reads.
     */
    public JTextField getPartnerEmailAddressField() {
        return jTFPartnerEmailAddress;
    }

    @Override
    public int getCurrentStage()
    {
        // Fixed stage number of this page; getNextStage returns 19 to move past it.
        return 18;
    }

    @Override
    public int getBackStage()
    {
        // Simple mode goes back to 12 and other modes to 4, but add-site overrides both: with
        // add-site and an embedded database the result is 10 whatever isSimple says, and with
        // add-site and no embedded database it is 8.
        int backStage;
        if (this.mainFrame.isSimple() == true)
        {
            backStage = 12;
        }
        else
        {
            backStage = 4;
        }
        if (this.mainFrame.isAddSite())
        {
            if (this.mainFrame.isEmbeddedDB())
            {
                backStage = 10;
            }
            else
            {
                backStage = 8;
            }           
        }
        return backStage;
    }

    @Override
    public int getNextStage()
    {
        // An unchecked box skips both validation and saving, so any partner information already in
        // the configuration stays as it was.
        if (isSpecifyPartnerInfoSelected())
        {
            boolean validate = isValidate();
            if (validate == false)
            {
                // stay on this stage
                return -1;
            }
            else
            {
                // Saving runs only after isValidate, which may have replaced the website text with
                // the value returned by URLUtility, so that returned value is what gets stored.
                saveData();
            }
        }
        return 19;

    }

    // return the partner Email Address value
    private String getPartnerEmailAddress()
    {
        // Trimming here means whitespace-only input counts as empty in isValidate and is stored
        // without surrounding spaces.
        return jTFPartnerEmailAddress.getText().trim();
    }

    // return the customer Id value
    private String getCustomerId()
    {
        return jTFCustomerId.getText().trim();
    }

    // return the partner Website value
    private String getPartnerWebsite()
    {
        return jTFPartnerWebsite.getText().trim();
    }

    private void setPartnerEmailAddress(String emailAddress)
    {
        // Null or empty values leave the field's current text alone instead of clearing it.
        if (emailAddress != null && emailAddress.length() > 0)
        {
            jTFPartnerEmailAddress.setText(emailAddress);
        }
    }

    private void setCustomerId(String customerId)
    {
        if (customerId != null && customerId.length() > 0)
        {
            jTFCustomerId.setText(customerId);
        }
    }

    private void setPartnerWebsite(String partnerWebsite)
    {
        if (partnerWebsite != null && partnerWebsite.length() > 0)
        {
            jTFPartnerWebsite.setText(partnerWebsite);
        }
    }
    
    private void initialize()
    {
        // Layout must come first because setData writes into the fields whose documents initPanel
        // installs.
        initPanel();
        setData();
    }

    private void initPanel()
    {
        // heading
        partnerPanelHeading = new ReadOnlyTextArea(this);
        partnerPanelHeading.setText(MSGRES.getString("PartnerDialog.heading"));
        partnerPanelHeading.setFont(UIFontUtilities.TITLE_FONT);

        // Each field gets its own RestrictedPlainDocument before it is placed; the email and
        // customer ID documents also get a validator string, while the website document gets only
        // its size argument and its content is judged later by URLUtility in isValidate.
        RestrictedPlainDocument emailDoc = new RestrictedPlainDocument(256);
        emailDoc.setValidator("!:;`<>/',()+={}[]|?#$%^&* \\\"~", false);
        jTFPartnerEmailAddress.setDocument(emailDoc);
        
        RestrictedPlainDocument customerIdDoc = new RestrictedPlainDocument(50);
        customerIdDoc.setValidator("\"@`~!^*()#%{}$&[]:;|=,+?'<>/\\\\", false);
        jTFCustomerId.setDocument(customerIdDoc);
        
        RestrictedPlainDocument partnerWebsiteDoc = new RestrictedPlainDocument(256);
        jTFPartnerWebsite.setDocument(partnerWebsiteDoc);

        this.setLayout(new GridBagLayout());
        // gridy advances after each full-width row and after each field, but not after a label, so
        // each label and its field share one row; column 1 has weightx 1.0 and takes the extra
        // width.
        int gridy = 0;

        this.add(partnerPanelHeading, new GridBagConstraints(0, gridy++, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(20, 20, 0, 10), 0, 0));
        this.add(partnerDescLabel, new GridBagConstraints(0, gridy++, 2, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 20, 5, 20), 0, 0));
        
        this.add(specifyPartnerInfoChkBox, new GridBagConstraints(0, gridy++, 2, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10, 25, 5, 0), 0, 0));
        // Toggling the box switches all three fields on or off together.
        specifyPartnerInfoChkBox.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                enablePartnerInformationComponents(specifyPartnerInfoChkBox.isSelected());
            }
        });
        
        this.add(partnerEmailAddressLabel, new GridBagConstraints(0, gridy, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 50, 5, 0), 0, 0));
        this.add(jTFPartnerEmailAddress, new GridBagConstraints(1, gridy++, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 50, 5, 140), 0, 0));
        this.add(customerIdLabel, new GridBagConstraints(0, gridy, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 50, 5, 0), 0, 0));
        this.add(jTFCustomerId, new GridBagConstraints(1, gridy++, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 50, 5, 140), 0, 0));
        this.add(partnerWebsiteLabel, new GridBagConstraints(0, gridy, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 50, 5, 0), 0, 0));
        this.add(jTFPartnerWebsite, new GridBagConstraints(1, gridy++, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 50, 5, 140), 0, 0));
        // Applies the checkbox's initial unselected state so the fields start disabled.
        enablePartnerInformationComponents(specifyPartnerInfoChkBox.isSelected());
    }

    /**
     * Set the enable/disable state of Partner Info Components
     */
    private void enablePartnerInformationComponents(boolean enabled)
    {
        // Both editable and enabled are switched together; the labels are left unchanged.
        jTFPartnerEmailAddress.setEditable(enabled);
        jTFPartnerEmailAddress.setEnabled(enabled);
        jTFCustomerId.setEditable(enabled);
        jTFCustomerId.setEnabled(enabled);
        jTFPartnerWebsite.setEditable(enabled);
        jTFPartnerWebsite.setEnabled(enabled);
    }
    
    @Override
    public void setBackStage(int stage)
    {
        //do nothing
        
    }

    @Override
    public void setFocus()
    {
        mainFrame.setFocusNext();
    }

    public void setData()
    {
        PartnerInformationInstall partnerInfoInstall = null;

        // Get the partner information install data
        if (mainFrame != null)
        {
            // Reads the stored PartnerInformationInstall; if it is null, the fields keep their
            // empty initial text.
            partnerInfoInstall = mainFrame.getConfiguration().getPartnerInformationInstall();
        }
        else
        {
            partnerInfoInstall = wizardFrame.getConfiguration().getPartnerInformationInstall();
        }

        // Copy into the text fields
        if (partnerInfoInstall != null)
        {
            setPartnerEmailAddress(partnerInfoInstall.getpartnerEmailAddress());
            setCustomerId(partnerInfoInstall.getcustomerId());
            setPartnerWebsite(partnerInfoInstall.getpartnerWebsite());
        }
    }
    
    public boolean isValidate()
    {
        // If partner email address is not specified, displays an error and reject the changes.
        String partnerEmailAddress = getPartnerEmailAddress();
        // Checks run in a fixed order: empty email, invalid email, empty customer ID, empty
        // website, invalid website. The first failure shows an error dialog, moves focus to the
        // offending field and returns false, so the user sees one error at a time.
        if (partnerEmailAddress.length() == 0)
        {
            ConfigUtil.showMessageDialog(this.mainFrame, MSGRES.getString("PartnerDialog.errorEmailAddressNotSpecified"), MSGRES.getString("PartnerDialog.errorTitle"), JOptionPane.ERROR_MESSAGE, false);
            jTFPartnerEmailAddress.requestFocus();
            return false;
        }
        
        // If partner email address is not valid, displays an error and reject the changes.
        if (partnerEmailAddress != null && partnerEmailAddress.length() > 0 && !EmailValidator.isValidEmailAddress(partnerEmailAddress))
        {
            if(this.mainFrame != null)
            {
                ConfigUtil.showMessageDialog(this.mainFrame, MSGRES.getString("PartnerDialog.errorMsgInvalidEmail"), MSGRES.getString("PartnerDialog.errorTitle"), JOptionPane.ERROR_MESSAGE, false);
            }
            else
            {
                ConfigUtil.showMessageDialog(this.wizardFrame, MSGRES.getString("PartnerDialog.errorMsgInvalidEmail"), MSGRES.getString("PartnerDialog.errorTitle"), JOptionPane.ERROR_MESSAGE, false);
            }
            jTFPartnerEmailAddress.requestFocus();
            return false;
        }

        // If customer Id is not specified, displays an error and reject the changes.
        String customerId = getCustomerId();
        if (customerId.length() == 0)
        {
            ConfigUtil.showMessageDialog(this.mainFrame, MSGRES.getString("PartnerDialog.errorCustomerIdNotSpecified"), MSGRES.getString("PartnerDialog.errorTitle"), JOptionPane.ERROR_MESSAGE, false);
            jTFCustomerId.requestFocus();
            return false;
        }

        // If partner website is not specified, displays an error and reject the changes.
        String partnerWebsite = getPartnerWebsite();
        if (partnerWebsite.length() == 0)
        {
            ConfigUtil.showMessageDialog(this.mainFrame, MSGRES.getString("PartnerDialog.errorWebsiteNotSpecified"), MSGRES.getString("PartnerDialog.errorTitle"), JOptionPane.ERROR_MESSAGE, false);
            jTFPartnerWebsite.requestFocus();
            return false;
        }
        // If partner website is not valid, display an error and reject the changes.
        if (partnerWebsite != null && partnerWebsite.length() > 0)
        {
            // validateWebsiteUrl returns null for an unacceptable URL. Otherwise its result
            // replaces the field text, so a later saveData reads that returned value rather than
            // what was typed.
            partnerWebsite = URLUtility.validateWebsiteUrl(partnerWebsite);
            if (partnerWebsite == null)
            {
                if (this.mainFrame != null) {
                   ConfigUtil.showMessageDialog(this.mainFrame, MSGRES.getString("PartnerDialog.errorMsgInvalidWebsite"), MSGRES.getString("PartnerDialog.errorTitle"), JOptionPane.ERROR_MESSAGE, false);
                } else {
                   ConfigUtil.showMessageDialog(this.wizardFrame, MSGRES.getString("PartnerDialog.errorMsgInvalidWebsite"), MSGRES.getString("PartnerDialog.errorTitle"), JOptionPane.ERROR_MESSAGE, false);	
                }
               jTFPartnerWebsite.requestFocus();
                return false;
            }
            jTFPartnerWebsite.setText(partnerWebsite); 
        }
        return true;
    }

    public void saveData()
    {
        // Copy the fields to the configuration
        if (mainFrame != null)
        {
            // A new PartnerInformationInstall replaces the stored one, built from the trimmed
            // field values as they are at this moment.
            mainFrame.getConfiguration().setPartnerInformationInstall(new PartnerInformationInstall(getPartnerEmailAddress(), getCustomerId(), getPartnerWebsite()));
        } else
        {
            wizardFrame.getConfiguration().setPartnerInformationInstall(new PartnerInformationInstall(getPartnerEmailAddress(), getCustomerId(), getPartnerWebsite()));
        }
    }
    
    public boolean isSpecifyPartnerInfoSelected()
    {
        return specifyPartnerInfoChkBox.isSelected();
    }
}
