/*
 * Shows a read-only summary of one remote-push computer: host name, IP, protection and description
 * in titled rows, plus a formatted legacy notice only when the computer is flagged unsupported.
 * The constructor stores the entry and calls init, which copies the values into text areas, builds
 * the content panel above the base dialog's button panel, applies the wizard font, packs, centers
 * and shows the dialog. Because init dereferences the entry and also shows the dialog, the entry
 * must be assigned before init runs, and with modal set the constructor returns only after the
 * dialog closes.
 */
package com.ralrora.scm.console.ui.client.dlg;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.ui.client.networkaudit.RemotePushComputerObject;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.util.UIText;

import java.awt.Container;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.MessageFormat;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class RemotePushComputerInfoDlg extends DialogBase {

	private static final long serialVersionUID = 1L;

	// Define the message resource
	private static final MessageResources MSGRES = MessageResources.getInstance();
	private static final String CLIENTDIALOG = "com.ralrora.scm.console.ui.client.dlg.clientdialog";

	/**
	 * Loaded once when the class loads; it is both the initial text of the legacy area and the
	 * MessageFormat pattern whose {0} and {1} are filled in updateLegacyInfoText.
	 */
	private static String LEGACY_INFO = MSGRES.getString(CLIENTDIALOG, "RemotePushComputerInfoDlg.legacyInfoText");
	private RemotePushComputerObject computer = null;

	private JLabel jLblTitleName = new JLabel(
			MSGRES.getString(CLIENTDIALOG, "RemotePushComputerInfoDlg.titleName"));
	private JLabel jLblTitleIP = new JLabel(MSGRES.getString(CLIENTDIALOG, "RemotePushComputerInfoDlg.titleIP"));
	private JLabel jLblTitleDesc = new JLabel(
			MSGRES.getString(CLIENTDIALOG, "RemotePushComputerInfoDlg.titleDesc"));
	private JLabel jLblTitleProtection = new JLabel(
			MSGRES.getString(CLIENTDIALOG, "RemotePushComputerInfoDlg.titleProtection"));

	/**
	 * Value areas start empty and are filled from the entry in init.
	 */
	private DescriptionTextArea jLblName = new DescriptionTextArea("", 30);		
	private DescriptionTextArea jLblIP = new DescriptionTextArea("", 30);
	private DescriptionTextArea jLblDesc = new DescriptionTextArea("", 30);
	private DescriptionTextArea jLblProtection = new DescriptionTextArea("", 30);
	private DescriptionTextArea legacyInfoText = new DescriptionTextArea(LEGACY_INFO);

	public RemotePushComputerInfoDlg(RemotePushComputerObject entry, JFrame frame,
			String title, boolean modal) {
		super(frame, title, modal);
		computer = entry;
		init();
	}

	/**
	 * Values are set before pack so the packed size reflects the real text, and pack runs before
	 * centerComponent so centering uses the final size.
	 */
	protected void init() {
		jLblName.setText(computer.getComputerNode().getHostName());
		jLblIP.setText(computer.getComputerNode().getIP());
		jLblDesc.setText(computer.getDescription());
		jLblProtection.setText(computer.getProtection());

		Container ct = this.getContentPane();
		ct.setLayout(new GridBagLayout());

		// Content takes row 0 and stretches horizontally, with 20 pixels above and 30 below; the
		// button panel from DialogBase sits in row 1.
		ct.add(getContentPanel(), new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(20, 0, 30, 0), 0, 0));
		ct.add(this.getButtonPanel(), new GridBagConstraints(0, 1, 1, 1, 1.0,
				0.0, GridBagConstraints.SOUTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

		// Applied after the panel is built but before pack, so the sizes pack uses already reflect
		// this font.
		setWizardFont(InstallClientWizardDialog.WIZARD_CONTENT_FONT);

		this.pack();
		UiUtilities.centerComponent(this);
        // For a modal dialog this call blocks until the dialog is closed.
        setVisible(true);  
	}

	@Override
	public boolean isHelpButtonShown() {
		return false;
	}

	@Override
	public boolean isCancelButtonShown() {
		return false;
	}

	@Override
	public String getOkButtonText() {
		return UIText.get(519);
	}

	/**
	 * Builds a two-column grid: titles in column 0 with no stretch, values in column 1 taking all
	 * extra width. Rows run name, IP, protection, description, which is not the order the fields
	 * are declared in.
	 */
	private JPanel getContentPanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		int xspace = 15;

		panel.add(jLblTitleName, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
						5, 30, 0, 0), 0, 0));
		panel.add(jLblName, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(5, xspace, 0, 50), 0, 0));
		panel.add(jLblTitleIP, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
						5, 30, 0, 0), 0, 0));
		panel.add(jLblIP, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(5, xspace, 0, 50), 0, 0));
		
		panel.add(jLblTitleProtection, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
						5, 30, 0, 0), 0, 0));
		panel.add(jLblProtection, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(5, xspace, 0, 50), 0, 0));
		
		panel.add(jLblTitleDesc, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
						5, 30, 0, 0), 0, 0));
		panel.add(jLblDesc, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(5, xspace, 0, 50), 0, 0));
  
		// The legacy notice spans both columns in row 4 and is added only for unsupported
		// computers; otherwise legacyInfoText keeps its unformatted pattern and is not placed in
		// the panel.
		if (computer.isUnsupported()) {
			panel.add(legacyInfoText, new GridBagConstraints(0, 4, 2, 1, 1.0,
					1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
					new Insets(25, 30, 0, 30), 0, 0));
			updateLegacyInfoText(computer.getDescription());
		}
		return panel;
	}

	/**
	 * set font for all components in dialog
	 * 
	 * @param font
	 */
	private void setWizardFont(Font font) {
		jLblTitleName.setFont(font.deriveFont(Font.BOLD));
		jLblName.setFont(font);
		jLblTitleIP.setFont(font.deriveFont(Font.BOLD));
		jLblIP.setFont(font);
		jLblTitleDesc.setFont(font.deriveFont(Font.BOLD));
		jLblDesc.setFont(font);
		// Titles are bold and values plain, except the protection value and the legacy notice,
		// which also get the bold face.
		legacyInfoText.setFont(font.deriveFont(Font.BOLD));
		jLblProtection.setFont(font.deriveFont(Font.BOLD));
		jLblTitleProtection.setFont(font.deriveFont(Font.BOLD));
	}

	/**
	 * The argument fills {0} and the entry's max version fills {1}; getContentPanel passes the
	 * description. For example, a pattern "needs {0}, max {1}" with "A" and "B" yields "needs A,
	 * max B".
	 */
	public void updateLegacyInfoText(String ver) {
		String maxVer = computer.getMaxSEPVersion(); 
		String text = MessageFormat.format(LEGACY_INFO, new Object[] { ver,
				maxVer });
		legacyInfoText.setText(text);
	}

	public DescriptionTextArea getLegacyInfoText() {
		return legacyInfoText;
	}
	
}
