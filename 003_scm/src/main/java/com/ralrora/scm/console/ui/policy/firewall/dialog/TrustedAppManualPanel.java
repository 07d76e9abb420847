/*
 * Collects an application definition for a firewall rule (path, description, size, last-modified
 * date and fingerprint) and passes it to a results panel that it creates and owns as its next
 * wizard step. The path can be typed or chosen with the browse button, which opens one file
 * chooser shared by all instances. isValidData checks the input in a fixed order, copies it into
 * the current ApplicationObject and hands that object to the results panel. setData swaps in the
 * object to fill and clears the fields. clearData only clears the results panel.
 */
package com.ralrora.scm.console.ui.policy.firewall.dialog;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.ui.policy.common.FileLastModifiedPanel;
import com.ralrora.scm.console.ui.policy.common.GUICheckException;
import com.ralrora.scm.console.ui.policy.dialog.WizardListener;
import com.ralrora.scm.console.ui.policy.dialog.WizardPanel;
import com.ralrora.scm.console.ui.policy.firewall.logicobject.ApplicationObject;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.ui.util.NumberPlainDocument;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.ui.util.VerticalFlowLayout;
import com.ralrora.scm.console.util.UIText;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;

/**
 * Wizard panel for manually entering the definition of an application
 * for a firewall rule, or picking its file with the browse button.
 */
public class TrustedAppManualPanel 
    extends javax.swing.JPanel 
    implements WizardPanel {

    private static final long serialVersionUID = 1L;
    /**
     * Set by the wizard through setPreviousPanel; this panel only stores it and returns it.
     */
    private WizardPanel previousPanel = null;
    /**
     * Created once in initialize and never replaced. isValidData and clearData cast it to
     * ManualAddResultsPanel, so that must stay its type.
     */
    private WizardPanel nextPanel = null;
    
    // Basic definition
    private final JLabel    samplePathLabel         = new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "ApplicationDialog.label.SampleAppPath"));
    /**
     * Instruction text spanning the full width of the form's first row.
     */
    private final DescriptionTextArea          msgArea               = new DescriptionTextArea(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "TrustedAppManualPanel.InputAppDefinitionHere"));


    private final JLabel        fileName                = new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "TrustedAppManualPanel.label.FileName"), JLabel.LEADING);
    /**
     * Its document is replaced in initialize with one that limits length and characters; browsing
     * writes the chosen file's absolute path here.
     */
    private final JTextField    fileNameField           = new JTextField();

    private final JLabel        sampleDescLabel         = new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "ApplicationDialog.label.SampleAppName"));
      
    private final JLabel        fileDesc                = new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "TrustedAppManualPanel.label.FileDescription"), JLabel.LEADING);
    /**
     * Limited to 1024 characters in initialize and stored untrimmed as the description.
     */
    private final JTextField    fileDescField           = new JTextField(15);
    
    private final JLabel        fileSize                = new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "TrustedAppManualPanel.label.Size"), JLabel.LEADING);
    /**
     * Parsed as a Long by isValidData after trimming, so its text must fit in a long; empty text
     * becomes a null size.
     */
    private final JTextField    fileSizeField           = new JTextField(15);
    
    private final JLabel        fileLastModified        = new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "TrustedAppManualPanel.label.LastModified"), JLabel.LEADING);
    private final JTextField    fileLastModifiedField   = new JTextField(15);
    /**
     * Created lazily by getLastModifyPanel, which initialize calls. isValidData reads it directly,
     * so initialize must run before validation.
     */
    private FileLastModifiedPanel lastModifyPanel       = null;
    
    private final JLabel        fileChecksum            = new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "TrustedAppManualPanel.label.Fingerprint"), JLabel.LEADING);
    /**
     * Holds up to 32 characters from the hex digit set. isValidData accepts only an empty value or
     * exactly 32 characters.
     */
    private final JTextField    fileChecksumField       = new JTextField();
    
    // Browse button
    private final JButton       browseButton            = new JButton(UIText.get(257));

    // File chooser
    private static JFileChooser fileChooser         = null;
    
    // Stores the application information entered here
    private ApplicationObject      appObj         = null;

    public TrustedAppManualPanel() {
        initialize();
    }

    /**
     * Builds the header, lays out the form, wires the browse button, and finally creates the data
     * holder and the results panel. Because getWizardPreferredSize reads nextPanel, that method
     * needs initialize to have finished.
     */
    private void initialize() {
        // Set the title and instruction label at the head of the panel
        String title = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "TrustedAppManualPanel.title.ApplicationInfo");
        String content = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "TrustedAppManualPanel.description.ApplicationInfo");
        JPanel headPanel = UIUtilities.getPanelWithRalroraLogo(title, content);

        // Stacks the logo header above the form panel, with no gaps between them.
        setLayout(new VerticalFlowLayout(0, 0));
        add(headPanel);

        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(10, 20, 20, 20));

        // The path is capped at 260 characters, and a validator is set up from the quote, ?, <, >,
        // | and / characters.
        RestrictedPlainDocument fileNameDoc = new RestrictedPlainDocument(260);
        fileNameDoc.setValidator("\"?<>|/", false);
        fileNameField.setDocument(fileNameDoc);
        
        RestrictedPlainDocument fileDescDoc =new RestrictedPlainDocument(1024);
        fileDescField.setDocument(fileDescDoc);
        
        NumberPlainDocument fileSizeDoc = new NumberPlainDocument();
        fileSizeField.setDocument(fileSizeDoc);
        
        RestrictedPlainDocument fileLastModifiedDoc = new RestrictedPlainDocument(10);
        fileLastModifiedField.setDocument(fileLastModifiedDoc);
        
        // The hex digit set paired with true here limits the fingerprint to those characters, and
        // the document caps it at 32.
        RestrictedPlainDocument fileChecksumDoc = new RestrictedPlainDocument(32);
        fileChecksumDoc.setValidator("1234567890ABCDEFabcdef", true);
        fileChecksumField.setDocument(fileChecksumDoc);
        
        // A gridwidth of 0 is GridBagConstraints.REMAINDER, so the message area fills all of row
        // 0. The sample labels in rows 1 and 3 do the same starting at column 1, placing each hint
        // above its field. Row 6 is unused, and empty grid rows take no space.
        panel.add(msgArea, new GridBagConstraints(0, 0,
                0, 1, 1.0, 0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));     
        panel.add(samplePathLabel,              new GridBagConstraints(1, 1, 0, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 0, 2), 0, 0));      
        panel.add(fileName,                     new GridBagConstraints(0, 2, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 2, 2, 2), 0, 0));
        panel.add(fileNameField,                new GridBagConstraints(1, 2, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 2, 0, 2), 0, 0));
        // Column 2 holds only the browse button; with fill NONE it keeps its natural size beside
        // the path field.
        panel.add(browseButton,                 new GridBagConstraints(2, 2, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 2, 0, 2), 0, 0));      
        
        panel.add(sampleDescLabel,              new GridBagConstraints(1, 3, 0, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,new Insets(10, 2, 0, 2), 0, 0));      
        panel.add(fileDesc,                     new GridBagConstraints(0, 4, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 2, 2, 2), 0, 0));
        panel.add(fileDescField,                new GridBagConstraints(1, 4, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 2, 0, 2), 0, 0));
        
        panel.add(fileSize,                     new GridBagConstraints(0, 5, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 2, 2, 2), 0, 0));
        panel.add(fileSizeField,                new GridBagConstraints(1, 5, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 2, 0, 2), 0, 0));
        
        panel.add(fileLastModified,             new GridBagConstraints(0, 7, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 2, 0, 2), 0, 0));
        // This call creates lastModifyPanel, so it must run before anything reads that field.
        panel.add(getLastModifyPanel(),         new GridBagConstraints(1, 7, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 2, 2, 2), 0, 0));
        
        panel.add(fileChecksum,                 new GridBagConstraints(0, 8, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 2, 0, 2), 0, 0));
        panel.add(fileChecksumField,            new GridBagConstraints(1, 8, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 2, 0, 2), 0, 0));
        
        browseButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) { getFileName(); }
        });
        
        add(panel);  
            
        // Create the data holder for the application and the result panel
        appObj = new ApplicationObject();
        // The results panel's back link points here, so the wizard returns to this form.
        nextPanel = new ManualAddResultsPanel();      
        nextPanel.setPreviousPanel(this);
    }

    /**
     * Set data from outside the panel and clear the input fields.
     * @param appObj - the ApplicationObject
     */
    public void setData(ApplicationObject appObj) {
        // Only the target object changes. The fields are cleared, not filled from appObj, so
        // values in the object are not shown for editing.
        this.appObj = appObj;
        refreshScreen();
    }

    // Clear the input fields
    private void refreshScreen() {
    	fileNameField.setText("");
    	fileDescField.setText("");
    	fileSizeField.setText("");
    	fileLastModifiedField.setText("");
    	fileChecksumField.setText("");
    }

    /**
     * Validates the input; if it is valid, stores it in the application
     * object and passes that to the next panel.
     */
    public boolean isValidData() {
        // Check last modified part first
        try {
            lastModifyPanel.checkLastModifiedDate();
            // Check checksum, if given it must be 32 characters long
            int checksumLen = fileChecksumField.getText().trim().length();
            // A trimmed length of 0 means no fingerprint. For example, 31 characters fails, while
            // 0 or 32 characters passes.
            if (checksumLen > 0 && checksumLen != 32) {
            	throw new GUICheckException(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "TrustedAppManualPanel.error.FingerprintFormat"), fileChecksumField);
            }
        } catch (GUICheckException ex) {
            // The dialog is parented to this panel, and focus moves to the component carried by
            // the exception, so the user lands on the bad field.
            JOptionPane.showMessageDialog(this, ex.getMessage(), MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "TrustedAppManualPanel.title.Error"), JOptionPane.ERROR_MESSAGE);
            ex.getErrorComponent().requestFocus();
            return false;
        }

        if (!validateFileName(fileNameField.getText())){           
            return false;
        }
        appObj.setName(fileNameField.getText());
        appObj.setDescription(fileDescField.getText());
        Long size = null;
        String strSize = fileSizeField.getText().trim();
        if (strSize.length() > 0) {
        	// The trimmed text is parsed, so surrounding spaces do not make "1024 " fail.
        	size = new Long(strSize);
        }
        appObj.setSize(size);
        appObj.setLastModified(lastModifyPanel.getLastModifiedDate());
        // Stored untrimmed, although the length check above used the trimmed text.
        appObj.setCheckSum(fileChecksumField.getText());
        // Also add the information to the next panel
        ((ManualAddResultsPanel)nextPanel).addData(appObj);
        return true;
    }
 
    /**
     * Leaves this panel's own fields and appObj unchanged.
     */
    public void clearData(){
        // clear previous stuff which have been entered
        ((ManualAddResultsPanel)nextPanel).clearData();        
    }
    
    /**
     * Shows its message over the main frame rather than this panel, then focuses the path field
     * and returns false.
     */
    private boolean validateFileName(String fileName) {
        if (fileName.trim().length() == 0) {
             JOptionPane.showMessageDialog(
                 Manager.getFrame(),
                 MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "TrustedAppManualPanel.message.FileNameFieldEmpty")); 
             fileNameField.requestFocus();
             return false;
        }
        return true;
    }

    // Launches the file chooser dialog.
    //
    protected void getFileName() {
        // Any exception here prints its stack trace, shows its message over the main frame, and
        // then switches the frame to the login panel.
        try {
            JFileChooser fc = getFileChooser();
            fc.setDialogTitle(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "ApplicationDialog.browseDialogTitle"));
            int ret = fc.showDialog(this, MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "ApplicationDialog.browseDialogButtonText"));
            // On approval the absolute path goes into the field, unless the selected file is null
            // or has an empty name, in which case the field keeps its text.
            if (ret == JFileChooser.APPROVE_OPTION) {
                File file = fc.getSelectedFile();
                if (file != null)
                    if (file.getName().compareTo("") != 0) {
                        fileNameField.setText(file.getAbsolutePath());
                    }
            } else {
                // Cancelling or closing the dialog clears the field, which drops any path typed
                // before browsing.
                fileNameField.setText("");
            }
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(Manager
                    .getFrame(), e.getMessage(), MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "ApplicationDialog.title.Erro"), JOptionPane.ERROR_MESSAGE);
            Manager.getFrame().showLoginPanel();
        }
    }
     
     //This method returns the file chooser. It will create one if
     //necessary.
     private JFileChooser getFileChooser() {
         if (fileChooser == null) { 
             fileChooser = new JFileChooser() {
                 private static final long serialVersionUID = 1L;
                 // Asks for confirmation only when the approve button shows the same text as
                 // UIText.get(257) and the selected file exists. Answering anything but Yes
                 // returns without calling super, so the dialog stays open.
                 public void approveSelection() {
                     if(getApproveButtonText().equals(UIText.get(257))) {
                          File curFile = getSelectedFile();
                         if (curFile.exists()) {    
                             int ret = JOptionPane.showConfirmDialog(Manager.getFrame(), 
                                 MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "TrustedAppManualPanel.doYouWantToOverwrite") , 
                                 MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "TrustedAppManualPanel.overwrite"), JOptionPane.YES_NO_OPTION); 
                             if (ret != JOptionPane.YES_OPTION) { 
                                 return ;
                             }
                         }     
                     }
                     super.approveSelection();      
                 }
             };           
             // Adds the "exe" filter and keeps the accept-all filter, so any file can still be
             // picked.
             fileChooser.addChoosableFileFilter(new AcpFileFilter());
             fileChooser.setAcceptAllFileFilterUsed(true);
         }     
         return fileChooser;
     } 
    
     /**
      * Lists directories so the user can move through folders, plus files whose extension from
      * PolicyHandler.getFileExtension equals "exe". The comparison uses equals, so it is
      * case-sensitive on whatever that method returns.
      */
     static class AcpFileFilter extends FileFilter {
         final static String ACPFILE = "exe";
         final static Object [] fileTypeArgs = { ACPFILE };
         final static String descriptionFormat = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "TrustedAppManualPanel.fileType.exe");
         /**
          * Fills the localized pattern's {0} with "exe" once, when the class initializes.
          */
         final static String description       = MessageFormat.format(descriptionFormat, fileTypeArgs);
                                        
         public boolean accept(File f) {
             if (f.isDirectory()) {
                 return true;
             }
             // A null extension, such as a name with no suffix, falls through to false.
             String extension = PolicyHandler.getFileExtension(f.getName());
             if (extension != null) 
                 if (extension.equals(ACPFILE)) { 
                     return true;
                 }
             return false;
         }
  
         //The description of this filter
         public String getDescription() {
             return description;
         }
     }    
     
     private JPanel getLastModifyPanel() {
         if (lastModifyPanel == null) {
             lastModifyPanel = new FileLastModifiedPanel();
         }
         return lastModifyPanel;
     }    
    
    public WizardPanel getNextPanel() {
        return nextPanel;
    }

    public WizardPanel getPreviousPanel() {
        return previousPanel;
    }

    public void setPreviousPanel(WizardPanel panel) {
        previousPanel = panel;
    }

    /** 
     * Does nothing; this panel does not use listeners.
     */
    public void addListener(WizardListener listener) {
    }

    /** 
     * Does nothing; this panel does not use listeners.
     */
    public void removeListener(WizardListener listener) {
    }
       
    /*
     * Get the preferred size enough to satisfy all wizard panel to display the 
     * complete UI element on each panel.  
     */
    public Dimension getWizardPreferredSize(){
        // Returns the larger of this panel's size and the results panel's wizard size, so one
        // wizard size can show both steps in full.
        return UIUtilities.getMaxDimension(getPreferredSize(), 
            nextPanel.getWizardPreferredSize()); 
    }    
}
