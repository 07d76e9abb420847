package com.ralrora.scm.console.ui.admin.iplLicense;

import com.ralrora.scm.common.configobject.rpc.IPLFulfillmentError;
import com.ralrora.scm.common.configobject.rpc.IPLSerialNumberError;
import com.ralrora.scm.common.configobject.rpc.IPLSerialNumbersWithError;
import com.ralrora.scm.common.configobject.rpc.IPLUserInputError;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.license.LicenseUtils;
import com.ralrora.scm.common.ui.HtmlEnabledJLabel;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.ConsoleLogger;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * This is the panel for entering serial numbers.
 */
public class SerialNumberEntryPanel extends JPanel 
{
    private static final long serialVersionUID = 1L;
    
    private static final MessageResources MSGRES = MessageResources.getInstance();
    private static final String ADMINDIALOG = 
        "com.ralrora.scm.console.ui.admin.dlg.admindialog";

    private LicenseActivationWizardDialog parent = null;

    private List<SerialNumberInputPanel> serialNumberPanelList = new LinkedList<SerialNumberInputPanel>();
    private JPanel licensePanel = new JPanel(new GridBagLayout());
    private HtmlEnabledJLabel addMoreInputBoxButton = null;
  
    private Set<String> serialNumbers = new HashSet<String>();
    private Set<String> duplicatedSerialNumbers = new HashSet<String>();

    private static final DescriptionTextArea DESC = 
        new DescriptionTextArea(
            MSGRES.getString(ADMINDIALOG, "SerialNumberEntryPanel.description"));

    private int yIndex = 0;
    private static final int MAXSNENTER = 10;

    public SerialNumberEntryPanel(LicenseActivationWizardDialog parent) 
    {
        this.parent = parent;
        initPanel();
    }

    /**
     * The method to initialize the panel for entering serial numbers
     */
    private void initPanel() 
    {
        String title = null;
        
        if( parent.isRenewalFlow() )
        {
            title = MSGRES.getString(ADMINDIALOG, "SerialNumberEntryPanel.renewalTitle");
        }
        else
        {
            title = MSGRES.getString(ADMINDIALOG, "SerialNumberEntryPanel.title");
        }
            
        final JPanel headPanel = UIUtilities.getTopBannerWithLogo(title, "");

        addMoreInputBoxButton = new HtmlEnabledJLabel(
            MSGRES.getString(ADMINDIALOG, "SerialNumberEntryPanel.addMoreSerialNumber"), true);
        MouseAdapter mouseListener = new MouseAdapter() 
        {
            public void mouseClicked(MouseEvent e) 
            {
                addMoreLicenseInputbox();
                // Revalidate is needed so the layout picks up the box that was just added to
                // licensePanel.
                SerialNumberEntryPanel.this.revalidate();
            }
        };
        KeyListener keyListener = new KeyListener()
        {
            public void keyPressed(KeyEvent e) {}
            public void keyReleased(KeyEvent e) {}
            // keyTyped adds a box for any typed character while the link has focus, giving
            // keyboard users the same action as a click.
            public void keyTyped(KeyEvent e) 
            {
                addMoreLicenseInputbox();
                SerialNumberEntryPanel.this.revalidate();
            }
        };
        addMoreInputBoxButton.addMouseListener(mouseListener);
        addMoreInputBoxButton.addKeyListener(keyListener);

        // Set margin
        DESC.setMargin(new Insets(0, 5, 0, 5));
        
        setLayout(new GridBagLayout());
        // The first input box is created before the panels are assembled so that at least one box
        // always exists for setLicenseBoxFocus.
        addMoreLicenseInputbox();
        add(headPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
            new Insets(0, 0, 0, 0), 0, 0));
        
        JPanel snPanel = new JPanel(new GridBagLayout());

        snPanel.add(DESC, 
            new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, 
            GridBagConstraints.NONE, new Insets( 8, 25, 10, 25), 0, 0));

        snPanel.add(licensePanel, 
            new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
            new Insets(15, 40, 0, 25), 0, 0));
        
        snPanel.add(addMoreInputBoxButton, 
            new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
            new Insets(10, 110, 0, 25), 0, 0));
        
        snPanel.add(Box.createGlue(),
            new GridBagConstraints(0, 3, 1, 1, 1.0, 1.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
            new Insets(0, 0, 0, 0), 0, 0));
        
        JScrollPane infoPane = new JScrollPane(snPanel, 
            JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, 
            JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        
        infoPane.setPreferredSize(LicenseActivationWizardDialog.SCROLL_PANE_DIMENSION);
        infoPane.setMinimumSize(LicenseActivationWizardDialog.SCROLL_PANE_DIMENSION);
        infoPane.setBorder(null);
        
        add(infoPane, 
            new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
            new Insets(0,0,0,0), 0, 0));
    }

    /**
     * The method to add license input box to the last position of the current
     * licensePanel.
     */
    private void addMoreLicenseInputbox()
    {
        SerialNumberInputPanel snInputPanel = 
            new SerialNumberInputPanel();

        licensePanel.add(snInputPanel, 
            new GridBagConstraints(0, yIndex, 1, 1, 1.0, 0.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
            new Insets(5, 0, 0, 0), 0, 0));
    
        serialNumberPanelList.add(snInputPanel);
        // At MAXSNENTER boxes, 10, the add link is hidden, so no more than 10 boxes can be created
        // through it.
        if (serialNumberPanelList.size() >= MAXSNENTER) 
        {
            addMoreInputBoxButton.setVisible(false);
        }
        
        // yIndex is the next free grid row in licensePanel and rises by one for each box added.
        yIndex++; 
    }

    /**
     * The method to set focus to the first license input box
     */
    public void setLicenseBoxFocus() 
    {
        (serialNumberPanelList.get(0)).getJTextField().requestFocusInWindow();
    }

    /**
     * The method to set the label validation info for the set of serial numbers
     * @param serialNumber
     * @param errorMessage
     */
    protected void setLicenseBoxError(Set<String> serialNumber, String errorMessage)
    {
        setLicenseBoxError(serialNumber, errorMessage, false);
    }

    /**
     * The method to set the label validation info for the set of serial numbers
     * @param serialNumber
     * @param errorMessage
     * @param isClearable
     */
    protected void setLicenseBoxError(Set<String> serialNumber, String errorMessage, boolean isClearable)
    {
        // An empty set marks nothing; each matching box is logged once for each number that
        // matches it.
        for (String str : serialNumber)
        {
            for (SerialNumberInputPanel serialNumberPanel : serialNumberPanelList)
            {
                // Input is compared trimmed and case-insensitively, so every box holding a
                // reported number is marked, duplicates included.
                if (serialNumberPanel.getInputText().equalsIgnoreCase(str))
                {
                    serialNumberPanel.setInputBoxErrorLabelInfo(true, errorMessage, isClearable);
                    ConsoleLogger.log(str + ": " + errorMessage);  
                }
            }
        }
    }

    /**
     * Extract error code based on the provider information and display the
     * error on proper serial number input panel
     * 
     * @param iPLFulfillmentError
     */
    protected void setLicenseEntryPanelIPLFulfillmentError(
                                   IPLFulfillmentError iPLFulfillmentError) 
    {
        String msg = MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.admin.dlg.adminIPLdialog",
            iPLFulfillmentError.getOptErrorMessageToken());

        boolean isPopup = false;
        
        // check the ipl fulfillment error reason code if it is server internal error
        // or blocked by trade compliance, will pop up error dialog.
        if (iPLFulfillmentError.getOptReason().intValue() == 
                               LicenseUtils.IPL_FULFILLMENT_ERROR_REASON.SERVER_INTERNAL_ERROR.getValue() || 
               iPLFulfillmentError.getOptReason().intValue() == 
                               LicenseUtils.IPL_FULFILLMENT_ERROR_REASON.BLOCKED_BY_TRADE_COMPLIANCE.getValue())
        {
            isPopup = true;
        }

        if ( iPLFulfillmentError.getOptErrorCode() != null ) 
        {
            msg += ("<BR>" + MSGRES.getString(ADMINDIALOG, "ErrorCode")+ " (" + 
                   iPLFulfillmentError.getOptErrorCode()+ ")");
        }
        
        // Popup errors are not tied to one serial number, so they go to a dialog and no input box
        // is marked.
        if( isPopup )
        {
            // show error dialog for the fulfillment error (internal server
            // error and compliance error)
            JOptionPane.showMessageDialog(parent, IPLLicenseHandler
                .getHyperLinkEditorPane(msg, "", true, 290), 
                MSGRES.getString(ADMINDIALOG, "SerialNumberEntryPanel.errorTitle"), 
                JOptionPane.ERROR_MESSAGE);
            ConsoleLogger.log(msg);  
        }
        else
        {
            // display the fulfillment error on proper serial number input panel
            Set<String> tmpSerialNumberSet = new HashSet<String>();
            
            // A null list leaves the set empty, so no box is marked and the message is not shown
            // anywhere.
            if (iPLFulfillmentError.getIPLSerialNumbersWithError() != null) 
            {
                Vector<IPLSerialNumbersWithError> iPLSerialNumbersWithErrorVector = 
                    iPLFulfillmentError.getIPLSerialNumbersWithError();
                for (IPLSerialNumbersWithError iPLSerialNumbersWithError : iPLSerialNumbersWithErrorVector) 
                {
                    String tmpSerialNumber = 
                        iPLSerialNumbersWithError.getOptIPLSerialNumbersWithError();
                    tmpSerialNumberSet.add(tmpSerialNumber);
                }
            }
            setLicenseBoxError(tmpSerialNumberSet, msg);
        }
    }

    /**
     * Extract error code based on the provider information and display the
     * error on proper serial number input panel
     * 
     * @param iPLUserInputError
     */
    protected void setLicenseEntryPanelIPLSerialNumberError(
                                   IPLUserInputError iPLUserInputError) 
    {
        // The serial number error is dereferenced without a null check just below, so callers must
        // pass one that is set.
        IPLSerialNumberError iPLSerialNumberError = 
            iPLUserInputError.getOptIPLSerialNumberError();
        String msg = MessageResources.getInstance().getString(
                            "com.ralrora.scm.console.ui.admin.dlg.adminIPLdialog",
                            iPLSerialNumberError.getOptErrorMessageToken());
        if (iPLSerialNumberError.getOptErrorCode() != null) 
        {
            msg += ("<BR>" + MSGRES.getString(ADMINDIALOG, "ErrorCode") + " (" + 
                   iPLSerialNumberError.getOptErrorCode() + ")");
        }
        Set<String> tmpSerialNumberSet = new HashSet<String>();
        
        if (iPLUserInputError.getIPLSerialNumbersWithError() != null) 
        {
            Vector<IPLSerialNumbersWithError> iPLSerialNumbersWithErrorVector = 
                iPLUserInputError.getIPLSerialNumbersWithError();
            for (IPLSerialNumbersWithError iPLSerialNumbersWithError : iPLSerialNumbersWithErrorVector) 
            {
                String tmpSerialNumber = 
                    iPLSerialNumbersWithError.getOptIPLSerialNumbersWithError();
                tmpSerialNumberSet.add(tmpSerialNumber);
            }
        }
        // These errors are not clearable and so remain until focusLost revalidates the box.
        setLicenseBoxError(tmpSerialNumberSet, msg);
    }

    /**
     * This method performs the check of whether there is any duplicated serial 
     * number in the serial number panel and whether there is any invalid serial
     * number input. When EP is notified to move to next panel,
     * appropriate serial numbers are set in Wizard object by this method.  
     */
    public boolean isValidated() 
    {
        boolean isValidated = true;

        // Clear the error state of input panels whose error is clearable.
        for (SerialNumberInputPanel serialNumberPanel : serialNumberPanelList)
        {
            // Reset must run before the visibility check below; otherwise a duplicate error from
            // the previous attempt would keep the user stuck even after the duplicate was removed.
            serialNumberPanel.reset();
        }
                
        // If there is at least one error in the local serial number input panel, 
        // pop up a dialog asking the user to correct the serial number error.
        for (SerialNumberInputPanel serialNumberPanel : serialNumberPanelList)
        {
            // Only a non-clearable error can still be visible here, since reset() above has hidden
            // the clearable ones, so this blocks on validation or server errors that the user must
            // fix by editing the box.
            if (serialNumberPanel.getInputBoxErrorEditorPane().isVisible())
            {  
                String msg = MSGRES.getString(ADMINDIALOG, "SerialNumberEntryPanel.hasError");
                
                JOptionPane.showMessageDialog(parent, IPLLicenseHandler.getHyperLinkEditorPane(
                    msg, "", true, 290), 
                    MSGRES.getString(ADMINDIALOG, "SerialNumberEntryPanel.errorTitle"), 
                    JOptionPane.ERROR_MESSAGE);
                ConsoleLogger.log(msg);  
                return false;
            }
        }
        
        // Iterate all local serial number input panel, check if there are any duplicated 
        // serial number and insert none duplicated serial number into the serial number list.
        String tempLicense = null;
        // Both sets are rebuilt on every call, so a serial number removed since the last attempt
        // does not linger in the result passed to the wizard.
        serialNumbers.clear();
        duplicatedSerialNumbers.clear();
        
        for (SerialNumberInputPanel serialNumberPanel : serialNumberPanelList)
        {
            tempLicense = serialNumberPanel.getInputText();
            // Empty boxes are skipped, so unused extra boxes never count as duplicates and never
            // reach the serial number set.
            if (tempLicense.length() > 0) 
            {
                // Comparison here is case-sensitive, while setLicenseBoxError matches
                // case-insensitively; "ab" and "AB" are both kept as distinct serial numbers.
                if (!serialNumbers.contains(tempLicense)) 
                {
                    serialNumbers.add(tempLicense);
                } 
                else 
                {
                    if (!duplicatedSerialNumbers.contains(tempLicense)) 
                    {
                        duplicatedSerialNumbers.add(tempLicense);
                    }
                }
            }
        }

        // If there is at least one duplicated serial number, a clearable error
        // is shown on each input box holding it
        if (!duplicatedSerialNumbers.isEmpty()) 
        {
            String msg = MSGRES.getString(ADMINDIALOG, "SerialNumberEntryPanel.duplicatedSerialNumbers");
            // The duplicate error is marked clearable so that the next call to isValidated can
            // drop it through reset() and re-check afresh.
            setLicenseBoxError(duplicatedSerialNumbers, msg, true);           
            ConsoleLogger.log(msg);  
            // Returning here skips the empty check and never hands a set with duplicates to the
            // wizard.
            return false;
        }

        // If no serial number has been entered to the local serial
        // panel, an error dialog is shown to ask the user to
        // input valid serial numbers.
        if (serialNumbers.isEmpty()) 
        {
            String msg = LicenseUtils.ERROR_MESSAGE.ERROR_MESSAGE_SERIAL_NUMBER_FIELD_IS_MANDATORY.toErrorMessage();
            msg = IPLLicenseHandler.getHTMLText(msg);
            
            JOptionPane.showMessageDialog(parent, IPLLicenseHandler.getHyperLinkEditorPane(
                msg, "", true, 290), 
                MSGRES.getString(ADMINDIALOG, "SerialNumberEntryPanel.errorTitle"), 
                JOptionPane.ERROR_MESSAGE);
            
            ConsoleLogger.log(msg);
            // Focus goes back to the first box, which always exists because the constructor adds
            // one box.
            setLicenseBoxFocus();
            isValidated = false;
        } 
        else 
        {
            // If the panel passes all the above checks, current serial number
            // list is updated to the Wizard object.
            parent.setSerialNumbers(serialNumbers);
        }  

        return isValidated;
    }
    
    /**
     * Nothing is released here.
     */
    public void disposeUI()
    {
    }
}
