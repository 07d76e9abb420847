/*
 * Shows a modal dialog that lets the user pick an XML file path for exporting a configuration file
 * for a group path, with a choice between computer and user mode. The constructor titles the
 * dialog with the group path, lays it out in initialize, centers it and shows it. Because the
 * dialog is modal, the constructor returns only after the dialog closes. The browse button fills
 * the path field from a file chooser, and isValidate checks the path before acceptance; callers
 * then read getExportPath and isComputerMode.
 */
package com.ralrora.scm.console.ui.client.dlg;

import com.syveza.ajaxswing.AjaxSwingManager;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.UIText;
import com.ralrora.scm.util.Utility;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;

public class ExportSylinkDlg extends DialogBase {

  private static final long serialVersionUID = 1L;
  
  /**
   * Suffix appended to the flattened group path to form the suggested file name.
   */
  private static final String CONFIG_XML = "sylink.xml";
  
	private final JTextArea jTADesc = new DescriptionTextArea(
			MessageResources
					.getInstance()
					.getString("com.ralrora.scm.console.ui.client.dlg.clientdialog",
							"ExportSylinkDlg.description"), 2, 30);
  
	private final JLabel jLFile = new JLabel(
			MessageResources
					.getInstance()
					.getString(
							"com.ralrora.scm.console.ui.client.dlg.clientdialog",
							"ExportSylinkDlg.exportFileLabel"));
	private final JTextField jTFFile = new JTextField();
	private final JButton jBBrowse = new JButton(UIText
			.get(257));
	private final JRadioButton jRBUserMode = new JRadioButton(
			MessageResources
					.getInstance()
					.getString("com.ralrora.scm.console.ui.client.dlg.clientdialog",
							"ExportSylinkDlg.userMode"));
	/**
	 * Computer mode starts selected, so isComputerMode returns true unless the user switches.
	 */
	private final JRadioButton jRBComputerMode = new JRadioButton(
			MessageResources
					.getInstance()
					.getString(
							"com.ralrora.scm.console.ui.client.dlg.clientdialog",
							"ExportSylinkDlg.computerMode"), true);
	
	private final String confirmLocationTitle = MessageResources
	.getInstance()
	.getString("com.ralrora.scm.console.ui.client.dlg.clientdialog",
			"ExportSylinkDlg.comfirmLocationTitle");
	/**
	 * Shown with the canonical path appended when the typed path differs from its canonical form.
	 */
	private final String confirmLocationContent = MessageResources
	.getInstance()
	.getString("com.ralrora.scm.console.ui.client.dlg.clientdialog",
			"ExportSylinkDlg.comfirmLocationContent");
	
	private String groupPath;

	public ExportSylinkDlg(String groupPath){
		super(Manager.getFrame(), "", true);
		this.groupPath = groupPath;
    Object[] obj = { groupPath };
    String message = MessageResources
        .getInstance()
        .getString("com.ralrora.scm.console.ui.client.dlg.clientdialog",
            "ExportSylinkDlg.ExportSylinkFor0Msg");
    String formattedTitle = MessageFormat.format(message, obj);
    // The title is the localized message with the group path substituted for its first
    // placeholder.
    super.setTitle(formattedTitle);
		initialize();
    UiUtilities.centerComponent(this);
		// The dialog is modal, so this call blocks until the user closes it.
		setVisible(true);
	}
	
	public String getDefaultExportFileName() {
		String fileName = groupPath;
		
		// Each platform separator becomes an underscore, e.g. "Root\Sales" on Windows gives
		// "Root_Sales_sylink.xml".
		fileName = fileName.replace(File.separator, "_");
		return fileName + "_" + CONFIG_XML;
	}
	
	private void btnBrowseActionPerformed(ActionEvent e) {
		JFileChooser fc = new JFileChooser();

		// Only the XML filter below is offered, because the all-files choice is removed.
		fc.setAcceptAllFileFilterUsed(false);
		fc
				.setDialogTitle(MessageResources
						.getInstance()
						.getString(
								"com.ralrora.scm.console.ui.client.dlg.clientdialog",
								"ExportSylinkDlg.browseDlgTitle"));
		
		fc.setApproveButtonText(UIText.get(3584));
		fc.setSelectedFile(new File(getDefaultExportFileName()));

		FileFilter filter = new FileFilter() {
			public boolean accept(File f) {
				// Directories stay visible so the user can navigate; files pass only when the
				// extension is exactly "xml".
				if (f.isDirectory()) {
					return true;
				}
				String extension = Utility.getFileExtension(f);
				return (extension != null) && extension.equals("xml");
			}

			//The description of this filter
			public String getDescription() {
				return MessageResources.getInstance().getString(
						"com.ralrora.scm.console.ui.client.dlg.clientdialog",
						"ExportSylinkDlg.fileTypeDesc");
			}
		};

		fc.setFileFilter(filter);
		fc.updateUI();

		// Under AjaxSwing a save dialog is used; otherwise the open dialog is shown with the
		// custom approve text. In both cases only an approved, non-null selection overwrites the
		// field, with its absolute path.
		if (AjaxSwingManager.isAjaxSwingRunning()) {
			fc.setDialogType(JFileChooser.SAVE_DIALOG);
			if (JFileChooser.APPROVE_OPTION == fc.showSaveDialog(this)
					&& fc.getSelectedFile() != null) {
				String path = fc.getSelectedFile().getAbsolutePath();
				jTFFile.setText(path);
			}
		} else {
			if (JFileChooser.APPROVE_OPTION == fc.showOpenDialog(this)
					&& fc.getSelectedFile() != null) {
				String path = fc.getSelectedFile().getAbsolutePath();
				jTFFile.setText(path);
			}
		}
	}
	

	private void initialize(){
		// Constructed with 260, the same bound isValidate applies to the canonical path.
		RestrictedPlainDocument doc = new RestrictedPlainDocument(260);
		jTFFile.setDocument(doc);
		
		jBBrowse.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnBrowseActionPerformed(e);
			}
		});

		JPanel topPanel = (JPanel) getContentPane();
		topPanel.setLayout(new GridBagLayout());

		topPanel.add(jTADesc, new GridBagConstraints(0, 0, 3, 1, 1.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(5, 5, 10, 5), 0, 0));

		// Under AjaxSwing the file row is left out, and the path is obtained by getExportPath
		// opening the chooser.
		if (!AjaxSwingManager.isAjaxSwingRunning()) {
			topPanel.add(jLFile, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE,
					new Insets(5, 5, 5, 0), 0, 0));
			topPanel.add(jTFFile, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
					new Insets(5, 0, 5, 0), 0, 0));
			topPanel.add(jBBrowse, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
					GridBagConstraints.EAST, GridBagConstraints.NONE,
					new Insets(5, 5, 5, 5), 0, 0));
		}

		// The mode panel is always filled below but is added to the dialog only for products other
		// than the SB edition.
		JPanel modePanel = new JPanel( new GridBagLayout() );
		// for smb console no further modes
		if ( ! LicenseObject.getInstance().isSBProduct() ) {
		topPanel.add(modePanel, new GridBagConstraints(0, 2, 3, 1, 1.0, 0.0,
				GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL,
				new Insets(5, 5, 5, 5), 0, 0));
		}
		
		// The empty panel in row 3 takes all the vertical weight, pushing the buttons to the
		// bottom when the dialog grows.
		topPanel.add(new JPanel(), new GridBagConstraints(0, 3, 3, 1, 1.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
        new Insets(0, 0, 0, 0), 0, 0));
		
		topPanel.add(getButtonPanel(), new GridBagConstraints(0, 4, 3, 1, 1.0,
				0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(10, 0, 0, 0), 0, 0));

		
		ButtonGroup group = new ButtonGroup();
		group.add(jRBUserMode);
		group.add(jRBComputerMode);
		
		modePanel.setBorder(BorderFactory.createTitledBorder(BorderFactory
				.createTitledBorder(MessageResources
						.getInstance()
						.getString("com.ralrora.scm.console.ui.client.dlg.clientdialog",
								"ExportSylinkDlg.modeSetting"))));
		
		String modeDesc = MessageResources
		.getInstance()
		.getString("com.ralrora.scm.console.ui.client.dlg.clientdialog",
				"ExportSylinkDlg.modeDesc");
		modePanel.add(new DescriptionTextArea(modeDesc, 2, 30), new GridBagConstraints(0, 0, 2, 1,
				1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
        new Insets(0, 0, 0, 0), 0, 0));
		
		JPanel modelRBPanel = new JPanel(new GridBagLayout());
		
		modelRBPanel.add(jRBComputerMode, new GridBagConstraints(0, 0, 1, 1,
				0.0, 0.0, GridBagConstraints.LINE_START,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		
		modelRBPanel.add(jRBUserMode, new GridBagConstraints(2, 0, 1, 1,
				1.0, 0.0, GridBagConstraints.LINE_START,
				GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
		
		modePanel.add(modelRBPanel, new GridBagConstraints(
				0, 1, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.BOTH, new Insets(5, 0, 0, 0), 0, 0));
		
		pack();
		
	}
	
	/**
	 * Get the OK button text.
	 * 
	 * @return String
	 */
	protected String getOkButtonText() {
		return MessageResources
				.getInstance()
				.getString("com.ralrora.scm.console.ui.client.dlg.clientdialog",
						"ExportSylinkDlg.okButtonText");
	}
	/**
	 * Checks run in this order: empty path, unresolvable path, canonical length of 260 or more,
	 * then a confirmation when the canonical form differs ignoring case. Every rejection except
	 * the unresolvable case returns focus to the file field.
	 */
	protected boolean isValidate() {
		String path = getExportPath();
		
		if (path == null || path.length() == 0) {
			jTFFile.requestFocus();
			return false;
		}
    
    File exportFile = new File(path);
    String canonicalPath = null;
    try {
      canonicalPath = exportFile.getCanonicalPath();
    } catch (IOException e) {
      return false;
    }
    if (canonicalPath.length() >= 260) {
			jTFFile.requestFocus();
			return false;
    }
    
		// A relative entry such as "out.xml" resolves to an absolute path under the working
		// directory, so the user is asked to confirm that location; declining keeps the dialog
		// open.
		if (!path.equalsIgnoreCase(canonicalPath)) {
			if (JOptionPane.YES_OPTION != UIUtilities.confirmYesNoOptionDialog(
					confirmLocationContent + canonicalPath,
					confirmLocationTitle)) {
				jTFFile.requestFocus();
				return false;
			}
		}
    
    return true;
	}

	protected String getContentSensitiveHelpToken() {
		return "sesm_clients_group_registeration_setting_export";
	}

	public String getExportPath() {
		// With AjaxSwing and an empty field, the chooser opens first so the user can supply a
		// path; isValidate calls this method too, so validation can open it.
		if (jTFFile.getText().length() == 0
				&& AjaxSwingManager.isAjaxSwingRunning()) {
			btnBrowseActionPerformed(null);
		}

		String dir = jTFFile.getText().trim();
		// Only one trailing separator is removed, e.g. "C:\exports\" becomes "C:\exports".
		if (dir.endsWith(File.separator)) {
			dir = dir.substring(0, dir.length() - 1);
		}

		return dir;
	}
	
	public boolean isComputerMode() {
		return jRBComputerMode.isSelected();
	}
	
	/**
	 * Opens the dialog without an owner frame for the group path "Global".
	 */
	public static void main(String[] args) {
		Manager.setFrame(null);
		new ExportSylinkDlg("Global");
	}
}
