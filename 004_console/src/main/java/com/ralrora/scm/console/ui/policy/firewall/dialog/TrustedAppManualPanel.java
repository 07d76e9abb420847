/*
 * Collects one trusted-application definition typed by hand: a file path, a description, a size, a
 * last-modified date and a 32-character hex fingerprint. The field documents limit what can be
 * typed. isValidData() then checks the date, the fingerprint length and that the name is not
 * empty, in that order, before it writes the values into appObj and passes it to the results
 * panel. The Browse button opens a file chooser that is shared by every instance; it filters on
 * the "exe" extension and writes the chosen absolute path into the name field. setData() replaces
 * the target object and blanks the text fields. The results panel is created and linked back to
 * this panel during construction, and getWizardPreferredSize() also sizes against that panel.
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
import javax.swing.SwingConstants;
import javax.swing.filechooser.FileFilter;

/**
 * Wizard step where the user types an application definition by hand. Each successful isValidData()
 * copies the fields into the current ApplicationObject and hands it to the ManualAddResultsPanel
 * that this panel always creates as its next step.
 */
public class TrustedAppManualPanel extends JPanel implements WizardPanel {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Stays null until the wizard calls setPreviousPanel().
	 */
	private WizardPanel previousPanel = null;
	private WizardPanel nextPanel  = null;
	
	private JLabel dummyLabel = new JLabel("                                                                                                                ");
	private JLabel samplePathLabel = new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "ApplicationDialog.label.SampleAppPath"));
	private DescriptionTextArea msgArea = new DescriptionTextArea(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "TrustedAppManualPanel.InputAppDefinitionHere"));
	private JLabel fileName = new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "TrustedAppManualPanel.label.FileName"), SwingConstants.LEADING);
	private JTextField fileNameField = new JTextField();
	private JLabel sampleDescLabel = new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "ApplicationDialog.label.SampleAppName"));
	private JLabel fileDesc = new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "TrustedAppManualPanel.label.FileDescription"), SwingConstants.LEADING);
	private JTextField fileDescField = new JTextField(15);
	private JLabel fileSize = new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "TrustedAppManualPanel.label.Size"), SwingConstants.LEADING);
	private JTextField fileSizeField = new JTextField(15);
	private JLabel fileLastModified = new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "TrustedAppManualPanel.label.LastModified"), SwingConstants.LEADING);
	private JTextField fileLastModifiedField = new JTextField(15);
	/**
	 * Built once by getLastModifyPanel() during initialize(); the date that isValidData() stores
	 * comes from this panel.
	 */
	private FileLastModifiedPanel lastModifyPanel = null;
	private JLabel fileChecksum = new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "TrustedAppManualPanel.label.Fingerprint"), SwingConstants.LEADING);
	private JTextField fileChecksumField = new JTextField();
	private JButton browseButton = new JButton(UIText.get(257));
	/**
	 * Static, so one chooser is shared by all instances and keeps its directory and filters
	 * between uses; getFileChooser() creates it on first use.
	 */
	private static JFileChooser fileChooser;
	
	/**
	 * This is the object that isValidData() fills in; it is the same instance across calls until
	 * setData() supplies another.
	 */
	private ApplicationObject appObj;

	public TrustedAppManualPanel(){
		super();
		initialize();
	}
	
	private void initialize(){
		JPanel title = UIUtilities.getTopBannerWithLogo(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "TrustedAppManualPanel.title.ApplicationInfo"), 
				MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "TrustedAppManualPanel.description.ApplicationInfo"));
		this.setLayout(new VerticalFlowLayout(0, 0));
		this.add(title);
				
		JPanel panel =
			new JPanel();
		panel.setLayout(new GridBagLayout());
		panel.setBorder(BorderFactory.createEmptyBorder(10, 20, 20, 20));
		
		// The path is capped at 260 characters and checked against the listed characters with flag
		// false, the opposite mode from the fingerprint field's true.
		RestrictedPlainDocument fileNameFieldDocument = new RestrictedPlainDocument(260);
		fileNameFieldDocument.setValidator("\"?<>|/", false);
		fileNameField.setDocument(fileNameFieldDocument);
		
		// The description is capped at 1024 characters and has no character validator.
		RestrictedPlainDocument fileDescFieldDocument = new RestrictedPlainDocument(1024);
		fileDescField.setDocument(fileDescFieldDocument);

		// isValidData() parses this text as a Long, so it depends on this document to control what
		// can be typed.
		NumberPlainDocument fileSizeFieldDocument = new NumberPlainDocument();
		fileSizeField.setDocument(fileSizeFieldDocument);

		RestrictedPlainDocument fileLastModifiedFieldDocument = new RestrictedPlainDocument(10);
		fileLastModifiedField.setDocument(fileLastModifiedFieldDocument);
		
		// The fingerprint takes at most 32 characters, all hex digits in either case. isValidData()
		// then requires exactly 32 unless the field is left empty.
		RestrictedPlainDocument fileChecksumFieldDocument = new RestrictedPlainDocument(32);
		fileChecksumFieldDocument.setValidator("1234567890ABCDEFabcdef", true);
		fileChecksumField.setDocument(fileChecksumFieldDocument);
		
		// A gridwidth of 0 equals GridBagConstraints.REMAINDER, so the message area spans the
		// whole of row 0.
		panel.add(msgArea, new GridBagConstraints(0, 0, 0, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
		// This sample hint starts at column 1 and runs to the end of the row, so it sits directly
		// above the name field in row 2.
		panel.add(samplePathLabel, new GridBagConstraints(1, 1, 0, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(2, 2, 0, 2), 0, 0));
		panel.add(fileName, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 2, 2, 2), 0, 0));
		panel.add(fileNameField, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 2, 0, 2), 0, 0));
		// Fill NONE keeps the button at its natural size in column 2 beside the path field.
		panel.add(browseButton, new GridBagConstraints(2, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 2, 0, 2), 0, 0));
		// Like the path hint, this starts at column 1 and spans the rest of row 3, above the
		// description field.
		panel.add(sampleDescLabel, new GridBagConstraints(1, 3, 0, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(10, 2, 0, 2), 0, 0));
		panel.add(fileDesc, new GridBagConstraints(0, 4, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 2, 2, 2), 0, 0));
		panel.add(fileDescField, new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 2, 0, 2), 0, 0));
		panel.add(fileSize, new GridBagConstraints(0, 5, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 2, 2, 2), 0, 0));
		panel.add(fileSizeField, new GridBagConstraints(1, 5, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 2, 0, 2), 0, 0));
		
		// Row 6 is left unused, so rows jump from 5 to 7. The last-modified editor is a separate
		// panel, and it must be built here because isValidData() reads lastModifyPanel without a null
		// check.
		panel.add(fileLastModified, new GridBagConstraints(0, 7, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(10, 2, 0, 2), 0, 0));
		panel.add(this.getLastModifyPanel(), new GridBagConstraints(1, 7, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(10, 2, 2, 2), 0, 0));

		panel.add(fileChecksum, new GridBagConstraints(0, 8, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(10, 2, 0, 2), 0, 0));
		panel.add(fileChecksumField, new GridBagConstraints(1, 8, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(10, 2, 0, 2), 0, 0));
		// Browse only fills the name field through getFileName(); no other field is set from the
		// chosen file.
		browseButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				getFileName();
				
			}});
		
		this.add(panel);
		
		// A blank object is made so that isValidData() has a target even if setData() is never called.
		this.appObj =  new ApplicationObject();
		// Each instance owns exactly one ManualAddResultsPanel; the casts in isValidData() and
		// clearData() depend on this type.
		this.nextPanel = new ManualAddResultsPanel();
		this.nextPanel.setPreviousPanel(this);
	}
	
	/**
	 * Besides swapping the target object, this blanks the text fields; lastModifyPanel is left as
	 * it was, so its date carries over.
	 */
	public void setData(ApplicationObject o){
		this.appObj = o;
		refreshScreen();
	}
	
	private void refreshScreen(){
		fileNameField.setText("");
		fileDescField.setText("");
		fileSizeField.setText("");
		fileLastModifiedField.setText("");
		fileChecksumField.setText("");
	}
	
	/**
	 * Checks the date, then the fingerprint, then the file name, and shows a dialog for the first
	 * that is wrong. When all pass, it copies the fields into appObj and adds appObj to the
	 * results panel.
	 */
	public boolean isValidData() {
		try {
			// The date is checked first, so a bad date is reported even when the fingerprint is
			// also wrong.
			lastModifyPanel.checkLastModifiedDate();
			// The length is measured after trimming. For example, 0 characters passes (no
			// fingerprint), 32 passes, and 31 raises the format error.
			int length = fileChecksumField.getText().trim().length();
			if ((length > 0) && (length != 32)) {
				throw new GUICheckException(MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog","TrustedAppManualPanel.error.FingerprintFormat"),
					fileChecksumField);
			}
		} catch (GUICheckException guie) {
			// The dialog is owned by this panel, and focus then moves to the component that the
			// exception names, such as fileChecksumField.
			JOptionPane.showMessageDialog(this,
				guie.getMessage(),
				MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog","TrustedAppManualPanel.title.Error"),
				JOptionPane.ERROR_MESSAGE);
			guie.getErrorComponent().requestFocus();
			return false;
		}
		// The name is checked last and reports through its own dialog, so no field is written
		// unless all three checks pass.
		if (!validateFileName(fileNameField.getText())){
			return false;
		}

		// The name and description are stored as typed; trimming was used only for the emptiness
		// test.
		appObj.setName(fileNameField.getText());
		appObj.setDescription(fileDescField.getText());
		// An empty size stores null rather than 0; for example "" gives null and " 2048 " gives
		// 2048L.
		Long sz = null;
		String s = fileSizeField.getText().trim();
		if (s.length() > 0) {
			sz = new Long(s);
		}
		appObj.setSize(sz);
		// The date is read from lastModifyPanel, not from fileLastModifiedField.
		appObj.setLastModified(this.lastModifyPanel.getLastModifiedDate());
		appObj.setCheckSum(fileChecksumField.getText());
		((ManualAddResultsPanel)nextPanel).addData(appObj);
		
		// Returning true lets the wizard advance. A second call without setData() passes the same
		// appObj reference to addData() again, with the fields rewritten.
		return true;
	}
	
	/**
	 * Only the results panel is cleared; this panel's own fields keep their text.
	 */
	public void clearData(){
		((ManualAddResultsPanel)nextPanel).clearData();
	}
	
	/**
	 * A whitespace-only name such as "   " counts as empty. The dialog is owned by Manager.frame,
	 * not by this panel.
	 */
	private boolean validateFileName(String nm){
		if (nm.trim().length() == 0){
			JOptionPane.showMessageDialog(Manager.frame, MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "TrustedAppManualPanel.message.FileNameFieldEmpty"));
			fileNameField.requestFocus();
			return false;
		}
		return true;
	}
	
	/**
	 * On approval with a named file, the field gets the absolute path. On any other result the
	 * field is cleared, so cancelling also erases a typed path.
	 */
	protected void getFileName() {
		try {
			JFileChooser fc = getFileChooser();
            fc.setDialogTitle(MessageResources.getInstance().getString(
            		"com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "ApplicationDialog.browseDialogTitle"));
            String buttonText = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", 
					"ApplicationDialog.browseDialogButtonText");
            int option = fc.showDialog(this, buttonText);
            if (option == JFileChooser.APPROVE_OPTION) {
                File file = fc.getSelectedFile();
                // Approval with no selected file, or with an empty file name, leaves the field
                // unchanged.
                if (file != null && file.getName().compareTo("") != 0) {
                    //valid file selected by user
                    String pathName = file.getAbsolutePath();
                        fileNameField.setText(pathName);
                }
            }else{
            	fileNameField.setText("");
            }
        } catch (Exception e1) {
            e1.printStackTrace();
            JOptionPane.showMessageDialog(Manager.frame,
                    e1.getMessage(),
                    MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "ApplicationDialog.title.Erro"),
                    JOptionPane.ERROR_MESSAGE);
            Manager.frame.showLoginPanel();
        }		
	}
	
	/**
	 * The chooser is created lazily the first time it is needed and then reused by every instance
	 * through the static field.
	 */
	private JFileChooser getFileChooser() {
		if (fileChooser == null) {
			fileChooser = new JFileChooser() {
				public void approveSelection() {
					// The overwrite prompt appears only if the approve-button text equals
					// UIText.get(257) and the selected file exists; getFileName() sets that text
					// from browseDialogButtonText, so the prompt depends on those two strings
					// matching.
					if (getApproveButtonText().equals(UIText.get(257))
							&& getSelectedFile().exists()) {
						int result = JOptionPane.showConfirmDialog(Manager.frame,
								MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", 
										"TrustedAppManualPanel.doYouWantToOverwrite"),
								MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", 
								"TrustedAppManualPanel.overwrite"),
								JOptionPane.YES_NO_OPTION);
						// Any answer but YES, including closing the dialog, returns without
						// approving, so the chooser stays open.
						if (result != JOptionPane.YES_OPTION) {
							return;
						}
					}
					super.approveSelection();
				}
			};
			// The "exe" filter is added while the accept-all filter is kept, so the user can
			// switch to show every file.
			fileChooser.addChoosableFileFilter(new AcpFileFilter());
			fileChooser.setAcceptAllFileFilterUsed(true);
		}
		return fileChooser;
	}


	/**
	 * Directories are always accepted so the user can navigate. A file is accepted only when
	 * PolicyHandler.getFileExtension() returns a value equal to "exe", using a case-sensitive
	 * equals.
	 */
	static class AcpFileFilter extends FileFilter {

        final static String ACPFILE = "exe";
        final static Object[]formatArgs ={ACPFILE};
        final static String fileTypeFormat = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "TrustedAppManualPanel.fileType.exe");
        /**
         * Built once when the class loads by substituting "exe" into the localized pattern as its
         * first argument.
         */
        final static String description = MessageFormat.format(fileTypeFormat, formatArgs);
		
        public boolean accept(File f) {
        	if (f.isDirectory())
        		return true;
			String fileExtension = PolicyHandler.getFileExtension(f.getName());
			if ((fileExtension != null) && fileExtension.equals(ACPFILE)) {
                return true;
            }
            return false;
        }

        //The description of this filter
        public String getDescription() {
            return description;
        }
        
    }
    
	/**
	 * The declared return type is JPanel, but the field keeps its FileLastModifiedPanel type for
	 * the date calls in isValidData().
	 */
	private JPanel getLastModifyPanel(){
		if(this.lastModifyPanel == null){
			this.lastModifyPanel = new FileLastModifiedPanel();
		}
		return this.lastModifyPanel;
	}
	
	public WizardPanel getNextPanel() {
		return this.nextPanel;
	}

	public WizardPanel getPreviousPanel() {
		return previousPanel;
	}

	public void setPreviousPanel(WizardPanel previousPanel) {
		this.previousPanel = previousPanel;
	}

	/**
	 * The listener is ignored; this panel sends no wizard events.
	 */
	public void addListener(WizardListener listener){
	}
	
	/**
	 * The argument is ignored, in the same way as addListener().
	 */
	public void removeListener(WizardListener listener){
	}
	
	/* (non-Javadoc)
	 * @see com.ralrora.scm.console.ui.policy.dialog.WizardPanel#getWizardPreferredSize()
	 */
	public Dimension getWizardPreferredSize() {
		// Taking the larger of this panel's size and the results panel's size lets one wizard size
		// fit both steps.
		return UIUtilities.getMaxDimension(getPreferredSize(), nextPanel
				.getWizardPreferredSize());
	}
}
