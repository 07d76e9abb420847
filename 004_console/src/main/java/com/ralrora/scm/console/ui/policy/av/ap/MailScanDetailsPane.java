/*
 * Swing panel for one mail type's auto-protect scan settings, fixed by the constructor's
 * emailType: an enable area with a lock check box, an enable check box and a red note, above a
 * scanning area that nests a FileTypesPane and a CompressedFilesPane. setObject copies an
 * ApMailScanDetailsObject into the controls, wrapping its file type and compressed file settings
 * in new logic objects that the nested panes edit. save has those panes save, then stores the
 * lock, enable and both logic objects back into the same mail object. Ticking the enable box turns
 * the nested panes on or off; the lock box is not affected.
 */
package com.ralrora.scm.console.ui.policy.av.ap;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.ui.policy.av.common.AvConstants;
import com.ralrora.scm.console.ui.policy.av.common.AvTemplatePane;
import com.ralrora.scm.console.ui.policy.av.common.CompressedFilesPane;
import com.ralrora.scm.console.ui.policy.av.common.FileTypesPane;
import com.ralrora.scm.console.ui.policy.av.logicobject.ApMailScanDetailsObject;
import com.ralrora.scm.console.ui.policy.av.logicobject.CompressedFilesObject;
import com.ralrora.scm.console.ui.policy.av.logicobject.FileTypesObject;
import com.ralrora.scm.console.ui.util.LockCheckBox;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Pane for Antivirus Autoprotect dialog to specify File types to scan extensions,
 * compressed files options etc.
 *
 */
public class MailScanDetailsPane extends JPanel implements ContentSensitiveHelpPage {
    
	private static final long serialVersionUID = 1L;
	
	/**
	 * Values for emailType; each selects the check box label, the red note and the help token.
	 */
	public static final int INTERNET_EMAIL = 1;
	public static final int MSFT_EXCHANGE = 2;
	public static final int LOTUS_NOTES = 3;

	private AvTemplatePane scanningPane;
	private CompressedFilesPane compressedFilesPane;
	private CompressedFilesObject compressedFilesObj;
	private FileTypesObject fileTypesObj;
	private FileTypesPane fileTypesPane;
	private JPanel enablePane;
	private FlowLayout flowLayout = new FlowLayout();
	private JCheckBox enableChk;
	private LockCheckBox lockEnableChk;
	
	/**
	 * Set in the constructor before initGUI runs, because getEnablePane reads it to pick its
	 * labels.
	 */
	private int emailType;
	
	private ApMailScanDetailsObject mailScanObj;

	/**
	 * Constructor
	 * @param emailType one of INTERNET_EMAIL, MSFT_EXCHANGE, LOTUS_NOTES
	 */
	public MailScanDetailsPane(int emailType) {
		this.emailType = emailType;
		initGUI();
	}
	
	public void setObject(ApMailScanDetailsObject mailScanObj) {
		this.mailScanObj = mailScanObj;
		updatePanel();
	}
	
	public void save() {
		saveData();
	}	
	
	/* (non-Javadoc)
	 * @see com.ralrora.scm.console.help.ContentSensitiveHelpPage#getContentSensitiveHelpToken()
	 */
	public String getContentSensitiveHelpToken() {
		// Any emailType other than the three constants gets no help token, and null is returned.
		switch (emailType) {
		case INTERNET_EMAIL:
			return "sesm_policies_dialog_av_auto_protect_internet_email_scan_details";
		case MSFT_EXCHANGE:
			return "sesm_policies_dialog_av_auto_protect_msft_exchange_scan_details";
		case LOTUS_NOTES:
			return "sesm_policies_dialog_av_auto_protect_lotus_notes_scan_details";
		default:
			return null;
		}
	}

	/** Initialized the GUI elements.
	 */
	private void initGUI() {
		// Initialize panel
		flowLayout.setAlignment(FlowLayout.LEADING);
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		// getEnablePane and getScanningPane build their panes on the first call only, so the later
		// calls here return the same instances.
		getEnablePane().setAlignmentX(Component.LEFT_ALIGNMENT);
		getScanningPane().setAlignmentX(Component.LEFT_ALIGNMENT);
		add(getEnablePane());
		add(getScanningPane());
	}
	
	/** Initializes the Enable Email AutoProtect pane.
	 * @return Pane containing the note label and the lock and enable check boxes
	 */
	private JPanel getEnablePane() {
		if (enablePane == null) {
			enablePane = new JPanel();
			enablePane.setLayout(new BoxLayout(enablePane,BoxLayout.Y_AXIS));
			// BoxLayout stretches children up to their maximum size; the 100-pixel height cap
			// keeps this area from growing and leaves extra height to the scanning pane.
			enablePane.setMaximumSize(new Dimension(2000,100));
			enablePane.setAlignmentX(Component.LEFT_ALIGNMENT);
			
			JPanel optionsPanel = new JPanel();
			optionsPanel.setLayout(new BoxLayout(optionsPanel, BoxLayout.X_AXIS));
			optionsPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
			// Created unselected; updatePanel sets its real state from the mail object.
			lockEnableChk = new LockCheckBox(Boolean.FALSE.booleanValue());
			lockEnableChk.setSelectedIcon(AvConstants.lockIcon);
			optionsPanel.add(lockEnableChk);
			
			String chkStr = null;
			String noteStr = null;
			
			// An unknown emailType leaves both strings null, giving a check box and note label
			// with no text.
			switch (emailType) {
			case INTERNET_EMAIL:
				chkStr = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap", "MailScanDetailsPane.label.enableInternet");
				noteStr = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap", "MailScanDetailsPane.label.enableInternet.deprecated");
				break;
			case MSFT_EXCHANGE:
				chkStr = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap", "MailScanDetailsPane.label.enableExchange");
				// Exchange has no note, so its red label is empty.
				noteStr = "";
				break;
			case LOTUS_NOTES:
				chkStr = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap", "MailScanDetailsPane.label.enableLotusnotes");
				noteStr = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap", "MailScanDetailsPane.label.enableLotusnotes.deprecated");
				break;
			default:
			}

			enableChk = new JCheckBox(chkStr);
			// A click re-runs enableAppropriate at once; setSelected does not fire
			// ActionListeners, so updatePanel calls enableAppropriate itself after loading.
			enableChk.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent event) {
					enableAppropriate();
				}
			});						
			optionsPanel.add(enableChk) ;
			
			JPanel notePanel = new JPanel();
			notePanel.setAlignmentX(Component.LEFT_ALIGNMENT);
			JLabel noteLabel = new JLabel(noteStr);
			noteLabel.setForeground(Color.RED);
			noteLabel.setBorder(BorderFactory.createEmptyBorder(0,1,0,0));
			notePanel.add(noteLabel);
			// The note panel is added before the options row, so the note shows above the check
			// boxes.
			enablePane.add(notePanel);
			enablePane.add(optionsPanel);			
		}
		return enablePane;
	}

	/** Initializes the scanning pane.
	 * @return Pane containing the file types and compressed files panes
	 */
	private AvTemplatePane getScanningPane() {
		if (scanningPane == null) {
			String title = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap", "MailScanDetailsPane.label.scanning");
			String desc = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap", "MailScanDetailsPane.label.scanningDesc");
			scanningPane = new AvTemplatePane(title, desc);
			
			fileTypesPane = new FileTypesPane(false, true);
			fileTypesPane.setBorder(BorderFactory.createEmptyBorder(10,0,0,0));
			scanningPane.add(fileTypesPane);
			// set compressed files pane
			compressedFilesPane = new CompressedFilesPane(false, 1);
			compressedFilesPane.setBorder(BorderFactory.createEmptyBorder(20,0,0,0));
			scanningPane.add(compressedFilesPane);
		}
		return scanningPane;
	}

	/** Enables or disables the controls that need enabling or disabling when the enable emailAp
	 * check box is checked or unchecked, respectively
	 */
	private void enableAppropriate() {
		// Only the nested panes follow the enable box; the lock check box stays usable in both
		// states.
		boolean allEnabled = enableChk.isSelected();
		
		fileTypesPane.enableAppropriate(allEnabled);
		compressedFilesPane.enableAppropriate(allEnabled);
	}
	
	/** Updates the panel with the data from the object.
	 */
	private void updatePanel() {
		lockEnableChk.setSelected(mailScanObj.isEnableEmailApLocked());		
		enableChk.setSelected(mailScanObj.isEmailApEnabled());

		// New logic objects are built from the mail object's settings on each setObject, and the
		// nested panes edit these; saveData writes them back.
		fileTypesObj = new FileTypesObject(mailScanObj.getFileTypes());
		fileTypesPane.setObject(fileTypesObj);
		compressedFilesObj = new CompressedFilesObject(mailScanObj.getCompressedFiles());
		compressedFilesPane.setObject(compressedFilesObj);
		enableAppropriate();
	}
	
	/** Saves the data from the panel into the object class.
	 */
	private void saveData() {
		// The nested panes save first so fileTypesObj and compressedFilesObj hold the current
		// choices before being stored; save must follow setObject, since mailScanObj and both
		// logic objects are assigned only there.
		fileTypesPane.save();
		compressedFilesPane.save();		
		mailScanObj.lockEnableEmailAp(lockEnableChk.isSelected());
		mailScanObj.enableEmailAp(enableChk.isSelected());
		mailScanObj.setFileTypes(fileTypesObj);
		mailScanObj.setCompressedFiles(compressedFilesObj);
	}

}
