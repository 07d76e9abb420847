/*
 * Lets the user enter or edit an application entry (file path, description, size, last-modified
 * date, and MD5 and SHA-256 fingerprints) and writes the values back into an ApplicationObject.
 * The constructors build the form through lazily created component getters. setObject stores the
 * target object and fills the fields through updatePanel. The overridden isValidate and commit
 * hooks check the fields and then copy them into that same object. One static file chooser,
 * created on first browse, is shared by every instance and lets the user pick the path.
 */
package com.ralrora.scm.console.ui.policy.firewall.dialog;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.AjaxSwingCommonUtil;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.ui.policy.common.FileLastModifiedPanel;
import com.ralrora.scm.console.ui.policy.common.GUICheckException;
import com.ralrora.scm.console.ui.policy.firewall.logicobject.ApplicationObject;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.NumberPlainDocument;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.console.util.UIText;
import com.ralrora.scm.util.LoggerUtilities;
import com.ralrora.scm.util.StringUtilities;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.filechooser.FileFilter;

/**
 * Dialog for entering the information of an application. When user clicks
 * the OK button, the entered information is written to the application
 * object.
 * 
 */
public class ApplicationDialog extends DialogBase
{
	private static final long serialVersionUID = 1L;
	/**
	 * Static, so after the first getFileChooser call, every dialog instance reuses the same
	 * chooser and its state.
	 */
	private static JFileChooser fileChooser = null;
	/**
	 * Target that commit writes into. It is replaced by setObject, and it must be non-null before
	 * commit dereferences it.
	 */
	private ApplicationObject appObj;

	// gui elements
	private JPanel jContentPane = null;
	private JPanel jPanel = null;
	private JLabel jLabel = null;
	private JLabel jLabel1 = null;
	private JLabel jCommonNoteLabel = null;
	private JLabel jLabel3 = null;
	private JLabel jLabel4 = null;
	private JLabel jLabel5 = null;
	private JTextField nameField = null;
	private JTextField descriptionField = null;
	private JTextField sizeField = null;
	private FileLastModifiedPanel lastModifyPanel = null;
	private JTextField md5ChecksumField = null;
	private JTextField shaChecksumField = null;
	private JLabel jLabel7 = null;
	private JLabel jLabelSHA256 = null;
	private JLabel jLabelRBMD5 = null;

	/**
	 * Only added to the form and given a listener through the
	 * AjaxSwingCommonUtil.executeIfWebConsoleIsNotRunning callbacks in getJPanel. Its text,
	 * UIText.get(257), is also the value the chooser's approveSelection compares against.
	 */
	private JButton browseButton = new JButton(UIText.get(257));
	/**
	 * Chooses whether updatePanel shows the checksums from the ForEdit getters or from the plain
	 * getters.
	 */
	private boolean isEdit;


	/**
	 * Starts with no application object, so setObject has to be called before commit can run.
	 */
	public ApplicationDialog()
	{
		this(Manager.getFrame(), MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "ApplicationDialog.title.App"), true, null,
				false);
	}


	public ApplicationDialog(ApplicationObject appObject, boolean isEdit)
	{
		this(Manager.getFrame(), MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "ApplicationDialog.title.App"), true, appObject,
				isEdit);
	}


	/**
	 * The object is only stored here. initialize builds empty fields and never calls updatePanel,
	 * so the object's values appear only after setObject.
	 */
	public ApplicationDialog(JFrame parent, String title, boolean modal, ApplicationObject appObject, boolean isEdit)
	{
		super(parent, title, modal);
		this.appObj = appObject;
		this.isEdit = isEdit;
		initialize();
	}


	public String getContentSensitiveHelpToken()
	{
		return "sesm_policies_dialog_fw_rules_rules_application_add";
	}


	/**
	 * Validate the input fields
	 */
	@Override
	protected boolean isValidate()
	{
		// Checks run in a fixed order: date format, MD5 length, SHA length, then an empty name.
		// The first failure shows its message, moves focus to the offending component and returns
		// false.
		try
		{
			// check the file last modified date format
			lastModifyPanel.checkLastModifiedDate();

			// all 32 chars hex: 0-9,a-f,A-F
			int checksumLen = getMD5ChecksumField().getText().trim().length();
			// An empty field is allowed. Because the document caps input at 32 characters, only a
			// short entry fails: 31 characters gives 31 > 0 and 31 != 32, so it is rejected.
			if (checksumLen > 0 && checksumLen != 32)
			{
				throw new GUICheckException(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "ApplicationDialog.ErrorFingerprintIsHex"),
						getMD5ChecksumField());
			}

			// all 64 chars hex: 0-9,a-f,A-F
			int shaChecksumLen = getSHAChecksumField().getText().trim().length();
			// The same rule for SHA-256 with a length of 64. For example, a 63-character entry is
			// rejected, while 0 or 64 characters pass.
			if (shaChecksumLen > 0 && shaChecksumLen != 64)
			{
				throw new GUICheckException(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
						"ApplicationDialog.ErrorFingerprintIsHex.SHA256"), getSHAChecksumField());
			}

			// check filename
			if (StringUtilities.isEmpty(nameField.getText()))
			{
				throw new GUICheckException(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
						"ApplicationDialog.ValidationEmptyFileName"), nameField);
			}
		}
		catch (GUICheckException ex)
		{
			JOptionPane.showMessageDialog(this, ex.getMessage(),
					MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "ApplicationDialog.title.Error"),
					JOptionPane.ERROR_MESSAGE);
			ex.getErrorComponent().requestFocus();
			return false;
		}

		// A second name check done outside the try block. validateFileName trims the name first,
		// so a name made only of spaces is rejected here with a plain message dialog.
		if (!validateFileName(nameField.getText()))
		{
			return false;
		}
		else
		{
			return true;
		}
	}


	@Override
	protected void commit()
	{
		// MUST use the same object user changed
		appObj.setName(nameField.getText().trim());
		// Unlike the name, the description is stored untrimmed.
		appObj.setDescription(descriptionField.getText());
		Long size = null;
		String strSize = sizeField.getText().trim();
		// An empty size field stores a null size rather than zero. Otherwise the trimmed text must
		// parse as a long.
		if (strSize.length() > 0)
		{
			size = Long.valueOf(strSize);
		}
		appObj.setSize(size);
		appObj.setLastModified(lastModifyPanel.getLastModifiedDate());
		// The checksums are stored as typed. Validation measured the trimmed length, and the
		// hex-only documents keep spaces out.
		appObj.setSHACheckSum(getSHAChecksumField().getText());
		appObj.setCheckSum(getMD5ChecksumField().getText());
	}


	/**
	 * Shows the shared chooser. On approve, it puts the selected file's absolute path into the
	 * name field. A selection with an empty file name leaves the field unchanged.
	 */
	protected void getFileName()
	{
		try
		{
			JFileChooser fc = getFileChooser();
			fc.setDialogTitle(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "ApplicationDialog.browseDialogTitle"));
			int ret = fc.showDialog(this, MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
					"ApplicationDialog.browseDialogButtonText"));
			if (ret == JFileChooser.APPROVE_OPTION)
			{
				File file = fc.getSelectedFile();
				if (file != null && file.getName().compareTo("") != 0)
				{
					nameField.setText(file.getAbsolutePath());
				}
			}
			else
			{
				// Any result other than approve, such as cancel, clears whatever name was already
				// entered.
				nameField.setText("");
			}
		}
		catch (Exception e)
		{
			// Any exception while browsing is logged and shown, and then the main frame switches
			// to its login panel.
			LoggerUtilities.logException(e);
			JOptionPane.showMessageDialog(Manager.getFrame(), e.getMessage(),
					MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "ApplicationDialog.title.Error"), JOptionPane.ERROR_MESSAGE);
			Manager.getFrame().showLoginPanel();
		}
	}


	private void initialize()
	{
		this.setContentPane(getJContentPane());
		// Packing first gives the dialog its final size, which centering needs.
		this.pack();

		// center this dialog
		UiUtilities.centerComponent(this);
	}


	private JPanel getJContentPane()
	{
		if (jContentPane == null)
		{
			jContentPane = new JPanel();
			jContentPane.setLayout(new BorderLayout());
			jContentPane.add(getJPanel(), BorderLayout.CENTER);
			jContentPane.add(getButtonPanel(), BorderLayout.SOUTH);
		}

		return jContentPane;
	}


	private JPanel getJPanel()
	{
		if (jPanel == null)
		{
			jPanel = new JPanel();
			jPanel.setBorder(BorderFactory.createEmptyBorder(10, 20, 10, 20));
			jPanel.setLayout(new GridBagLayout());
			// Grid rows run as follows: 0 is the note across two columns with a wider bottom gap,
			// 1 is the sample path, 2 is the file name plus the browse button, 3 is the sample
			// name, 4 is the description, 5 is the size, 6 is the modified date, 7 is the
			// fingerprint heading, 8 is SHA-256 and 9 is MD5.
			jPanel.add(getCommonNoteLabel(), new GridBagConstraints(0, 0, 2, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 20, 2), 0, 0));

			jPanel.add(getJLabel7(), new GridBagConstraints(1, 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
			// filename
			jPanel.add(getJLabel(), new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
			jPanel.add(getNameField(), new GridBagConstraints(1, 2, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));

			// The browse button takes column 2 of the file-name row, the only cell in that column.
			AjaxSwingCommonUtil.executeIfWebConsoleIsNotRunning(() -> jPanel.add(browseButton, new GridBagConstraints(2, 2, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0)));

			jPanel.add(getSampleLabel(), new GridBagConstraints(1, 3, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
			// description
			jPanel.add(getJLabel1(), new GridBagConstraints(0, 4, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
			jPanel.add(getDescriptionField(), new GridBagConstraints(1, 4, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
			// size
			jPanel.add(getJLabel3(), new GridBagConstraints(0, 5, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
			jPanel.add(getSizeField(), new GridBagConstraints(1, 5, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
			// modify
			jPanel.add(getJLabel4(), new GridBagConstraints(0, 6, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 15, 2), 0, 0));
			// The bottom inset of 15 on this row sets the date apart from the fingerprint group
			// below.
			jPanel.add(getLastModifyPanel(), new GridBagConstraints(1, 6, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 15, 2), 0, 0));
			// checksum MD5/SHA-256
			jPanel.add(getJLabel5(), new GridBagConstraints(0, 7, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
			jPanel.add(getJLabelSHA256(), new GridBagConstraints(0, 8, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
			jPanel.add(getSHAChecksumField(), new GridBagConstraints(1, 8, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
			jPanel.add(getLabelRBMD5(), new GridBagConstraints(0, 9, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
			jPanel.add(getMD5ChecksumField(), new GridBagConstraints(1, 9, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
		}
		// This sits outside the null check, so it adds a listener on every getJPanel call. Here it
		// is reached once, from getJContentPane's null-guarded branch.
		AjaxSwingCommonUtil.executeIfWebConsoleIsNotRunning(() -> browseButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				getFileName();
			}
		}));
		return jPanel;
	}


	private JLabel getJLabel()
	{
		if (jLabel == null)
		{
			jLabel = new JLabel();
			// These bounds have no effect on placement, because the GridBagLayout positions every
			// component on the panel.
			jLabel.setBounds(8, 44, 96, 21);
			jLabel.setText(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "ApplicationDialog.label.FileName"));
			jLabel.setHorizontalAlignment(SwingConstants.LEFT);
		}

		return jLabel;
	}


	private JLabel getCommonNoteLabel()
	{
		if (jCommonNoteLabel == null)
		{
			jCommonNoteLabel = new JLabel();
			jCommonNoteLabel.setText(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "ApplicationDialog.label.CommonNote"));
			jCommonNoteLabel.setHorizontalAlignment(SwingConstants.LEFT);
		}

		return jCommonNoteLabel;
	}


	/**
	 * Not cached: each call builds a new label. getJPanel calls it once.
	 */
	private JLabel getSampleLabel()
	{
		JLabel label = new JLabel();
		label.setBounds(123, 73, 250, 21);
		label.setText(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "ApplicationDialog.label.SampleAppName"));
		label.setHorizontalAlignment(SwingConstants.LEFT);
		return label;
	}


	private JLabel getJLabel1()
	{
		if (jLabel1 == null)
		{
			jLabel1 = new JLabel();
			jLabel1.setBounds(8, 93, 96, 21);
			jLabel1.setText(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "ApplicationDialog.label.Description"));
			jLabel1.setHorizontalAlignment(SwingConstants.LEFT);
		}

		return jLabel1;
	}


	private JLabel getJLabel3()
	{
		if (jLabel3 == null)
		{
			jLabel3 = new JLabel();
			jLabel3.setBounds(8, 126, 96, 21);
			jLabel3.setText(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "ApplicationDialog.label.Size"));
			jLabel3.setHorizontalAlignment(SwingConstants.LEFT);
		}

		return jLabel3;
	}


	private JLabel getJLabel4()
	{
		if (jLabel4 == null)
		{
			jLabel4 = new JLabel();
			jLabel4.setBounds(8, 174, 96, 21);
			jLabel4.setText(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "ApplicationDialog.label.Modified"));
			jLabel4.setHorizontalAlignment(SwingConstants.LEFT);
		}

		return jLabel4;
	}


	private JLabel getJLabel5()
	{
		if (jLabel5 == null)
		{
			jLabel5 = new JLabel();
			jLabel5.setBounds(8, 203, 96, 21);
			jLabel5.setText(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "ApplicationDialog.label.Fingerprint"));
			jLabel5.setHorizontalAlignment(SwingConstants.LEFT);
		}

		return jLabel5;
	}


	private JTextField getNameField()
	{
		if (nameField == null)
		{
			nameField = new JTextField();
			nameField.setBounds(123, 43, 264, 21);
			nameField.setText("");
			// The name is limited to 260 characters. Its validator uses the characters double
			// quote, <, > and |, passed with the flag false, whereas the hex fields below pass
			// true.
			RestrictedPlainDocument doc = new RestrictedPlainDocument(260);
			doc.setValidator("\"<>|", false);
			nameField.setDocument(doc);
		}

		return nameField;
	}


	private JTextField getDescriptionField()
	{
		if (descriptionField == null)
		{
			descriptionField = new JTextField();
			descriptionField.setBounds(123, 94, 264, 21);
			RestrictedPlainDocument doc = new RestrictedPlainDocument(1024);
			descriptionField.setDocument(doc);
		}
		return descriptionField;
	}


	private JTextField getSizeField()
	{
		if (sizeField == null)
		{
			sizeField = new JTextField();
			sizeField.setBounds(123, 126, 264, 21);
			// commit parses this field's trimmed text with Long.valueOf, so the document must only
			// admit text that parses as a long.
			NumberPlainDocument doc = new NumberPlainDocument();
			sizeField.setDocument(doc);
		}

		return sizeField;
	}


	private JPanel getLastModifyPanel()
	{
		if (lastModifyPanel == null)
		{
			lastModifyPanel = new FileLastModifiedPanel();
		}
		return lastModifyPanel;
	}


	private JTextField getMD5ChecksumField()
	{
		if (md5ChecksumField == null)
		{
			md5ChecksumField = new JTextField();
			md5ChecksumField.setBounds(123, 202, 264, 21);
			// all 32 chars hex: 0-9,a-f,A-F
			RestrictedPlainDocument doc = new RestrictedPlainDocument(32);
			doc.setValidator("1234567890ABCDEFabcdef", true);
			md5ChecksumField.setDocument(doc);
		}

		return md5ChecksumField;
	}


	private JTextField getSHAChecksumField()
	{
		if (shaChecksumField == null)
		{
			shaChecksumField = new JTextField();
			// Same bounds as the MD5 field. These have no effect on placement, since the grid row
			// decides the position.
			shaChecksumField.setBounds(123, 202, 264, 21);
			// all 64 chars hex: 0-9,a-f,A-F
			RestrictedPlainDocument doc = new RestrictedPlainDocument(64);
			doc.setValidator("1234567890ABCDEFabcdef", true);
			shaChecksumField.setDocument(doc);
		}

		return shaChecksumField;
	}


	private JLabel getJLabel7()
	{
		if (jLabel7 == null)
		{
			jLabel7 = new JLabel();
			jLabel7.setBounds(123, 18, 330, 21);
			jLabel7.setText(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "ApplicationDialog.label.SampleAppPath"));
		}

		return jLabel7;
	}


	/**
	 * Fill the fields from the application object's information.
	 */
	private void updatePanel()
	{
		// appObj must be non-null here. When the object's size is null, the size field keeps
		// whatever text it already had.
		nameField.setText(appObj.getName());
		descriptionField.setText(appObj.getDescription());

		Long size = appObj.getSize();
		if (size != null)
		{
			sizeField.setText(String.valueOf(size));
		}
		String modTime = appObj.getLastModified();
		String str = modTime;
		// The trimmed length decides whether to cut, but the untrimmed text is what gets cut. For
		// example, a 19-character value keeps its first 10 characters, and a value with 10 or
		// fewer characters after trimming is passed through unchanged.
		if (modTime != null && modTime.trim().length() > 10)
		{
			str = modTime.substring(0, 10);
		}
		lastModifyPanel.setLastModifiedDate(str);


		if (isEdit)
		{
			// editing: show the fingerprints in their editable form
			getMD5ChecksumField().setText(appObj.getCheckSumForEdit());
			getSHAChecksumField().setText(appObj.getSHACheckSumForEdit());
		}
		else
		{
			// When not editing, the fields get the checksums from the plain getters.
			getMD5ChecksumField().setText(appObj.getCheckSum());
			getSHAChecksumField().setText(appObj.getSHACheckSum());
		}

	}


	private JLabel getLabelRBMD5()
	{
		if (jLabelRBMD5 == null)
		{
			jLabelRBMD5 = new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "ApplicationDialog.label.Fingerprint.md5"));
		}
		return jLabelRBMD5;
	}


	private JLabel getJLabelSHA256()
	{
		if (jLabelSHA256 == null)
		{
			jLabelSHA256 = new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "ApplicationDialog.label.Fingerprint.sha"));
		}
		return jLabelSHA256;
	}


	/**
	 * make sure the file name user entered is valid.
	 */
	private boolean validateFileName(String fileName)
	{
		// Returns true for any name that is not blank after trimming. On failure, it shows the
		// message over the main frame rather than this dialog and focuses the name field.
		if (fileName.trim().length() == 0)
		{
			JOptionPane.showMessageDialog(Manager.getFrame(),
					MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "ApplicationDialog.ValidationEmptyFileName"));
			nameField.requestFocus();
			return false;
		}

		return true;
	}


	private JFileChooser getFileChooser()
	{
		if (fileChooser == null)
		{
			fileChooser = new JFileChooser()
			{
				private static final long serialVersionUID = 1L;


				// The overwrite prompt only runs when the approve button text equals
				// UIText.get(257). getFileName passes a different resource string, so whether this
				// prompt appears depends on the two texts matching.
				public void approveSelection()
				{
					if (this.getApproveButtonText().equals(UIText.get(257)))
					{
						// confirm before overwriting an existing file
						File curFile = this.getSelectedFile();
						// Answering anything other than yes returns without approving, so the
						// chooser stays open for another pick.
						if (curFile.exists())
						{
							int ret = JOptionPane.showConfirmDialog(Manager.getFrame(),
									MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "ApplicationDialog.doYouWantToOverwrite"),
									MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "ApplicationDialog.overwrite"),
									JOptionPane.YES_NO_OPTION);
							if (ret != JOptionPane.YES_OPTION)
							{
								return;
							}
						}
					}
					super.approveSelection();
				}
			};
			// Adds the extension filter while keeping the accept-all filter, so the user can still
			// choose any file.
			fileChooser.addChoosableFileFilter(new AcpFileFilter());
			fileChooser.setAcceptAllFileFilterUsed(true);
		}

		return fileChooser;
	}


	/**
	 * Replaces the target object and immediately refills every field from it. This is the only
	 * path that calls updatePanel.
	 */
	public void setObject(ApplicationObject appObj)
	{
		this.appObj = appObj;

		updatePanel();
	}

	/**
	 * File filter for .exe files.
	 */
	static class AcpFileFilter extends FileFilter
	{
		static final String ACPFILE = "exe";


		/**
		 * Directories always pass so the user can navigate into them. A file passes only when its
		 * extension, as returned by PolicyHandler.getFileExtension, equals ACPFILE exactly. A null
		 * extension fails.
		 */
		public boolean accept(File f)
		{
			if (f.isDirectory())
			{
				return true;
			}

			String extension = PolicyHandler.getFileExtension(f.getName());
			if (extension != null && extension.equals(ACPFILE))
			{
				return true;
			}

			return false;
		}


		public String getDescription()
		{
			// This text is what the chooser shows as the filter's name in its filter list.
			return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "ApplicationDialog.browseFilter");
		}
	}

}
