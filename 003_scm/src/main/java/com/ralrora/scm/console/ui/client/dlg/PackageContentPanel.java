/*
 * Lets the user choose between default and custom package content with two exclusive radio
 * buttons, each followed by a description. The choice is kept as contentOption, where 0 means
 * default and any other starting value selects custom. When built with an ExportPackageDlg, each
 * click passes the new option to that dialog and asks it to recalculate the package size. Other
 * constructors control whether the titled border is drawn.
 */
package com.ralrora.scm.console.ui.client.dlg;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class PackageContentPanel extends JPanel {

	private static final long serialVersionUID = 1L;
	private static final MessageResources MSGRES = MessageResources.getInstance();
	private static final String CLIENTDIALOG = "com.ralrora.scm.console.ui.client.dlg.clientdialog";	//$NON-NLS-1$

	/**
	 * Built once by getCenterPanel; setBorderVisible relies on it existing, which initialize
	 * ensures.
	 */
	private JPanel content = null;
	private JRadioButton jRBDefault = new JRadioButton(
			MSGRES.getString(CLIENTDIALOG, "SelectContentDialog.radioOptionDefault"));
	private JRadioButton jRBCustom = new JRadioButton(
			MSGRES.getString(CLIENTDIALOG, "SelectContentDialog.radioOptionCustom"));
	/**
	 * The group keeps the two buttons exclusive, so exactly one is selected after
	 * setContentRadioButton.
	 */
	private ButtonGroup bgroup = new ButtonGroup();
	private DescriptionTextArea descDefault = new DescriptionTextArea(
			MSGRES.getString(CLIENTDIALOG, "SelectContentDialog.OptionDefaultDesc"), 50);
	private DescriptionTextArea descCustom = new DescriptionTextArea(
			MSGRES.getString(CLIENTDIALOG, "SelectContentDialog.OptionCustomDesc"), 50);
	/**
	 * Read only when the center panel is built, so it must be set before initialize runs.
	 */
	private boolean borderIsVisible = true;
	// 0 = default content, 1 = custom content
	private int contentOption = 0;
	/**
	 * This is a resource key, not display text; it is looked up in the CLIENTDIALOG bundle when
	 * the border is created.
	 */
	private String borderTitle = "SelectContentDialog.borderTitle";
	/**
	 * Null for the first two constructors, so clicks then only update contentOption.
	 */
	private ExportPackageDlg callBackDlg = null;

	public PackageContentPanel(int contentOption) {
		super();
		this.contentOption = contentOption;

		initialize();
	}

	public PackageContentPanel(boolean tf, int contentOption) {
		super();
		this.borderIsVisible = tf;
		this.contentOption = contentOption;

		initialize();
	}

	public PackageContentPanel(int contentOption, String borderLabelName, ExportPackageDlg callBackDlg) {
		super();
		this.contentOption = contentOption;
		// A null or empty label name keeps the default border title key.
		if (null != borderLabelName && borderLabelName.length() > 0)
			borderTitle = borderLabelName;
		this.callBackDlg = callBackDlg;
		initialize();
	}

	/**
	 * The panel is built before the initial selection is applied. Calling setSelected does not
	 * fire action events, so the callback dialog is not notified during construction.
	 */
	private void initialize() {
		this.setLayout(new BorderLayout());
		this.setBorder(BorderFactory.createEmptyBorder(2, 0, 0, 10));
		this.add(getCenterPanel(), BorderLayout.CENTER);
		setContentRadioButton();
	}

	private JPanel getCenterPanel() {
		if (content == null) {
			content = new JPanel(new GridBagLayout());
			if (borderIsVisible)
				content.setBorder(BorderFactory.createTitledBorder(
						BorderFactory.createTitledBorder(MSGRES.getString(CLIENTDIALOG, borderTitle))));

			// The descriptions sit at a left inset of 38 against 15 for the buttons, which places
			// them under the button text. Only the last description gets a bottom gap of 10.
			content.add(jRBDefault, new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.HORIZONTAL, new Insets(10, 15, 0, 20), 0, 0));
			jRBDefault.setFont(jRBDefault.getFont().deriveFont(Font.BOLD, jRBDefault.getFont().getSize() + 1.0f));
			content.add(descDefault, new GridBagConstraints(0, 2, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.HORIZONTAL, new Insets(5, 38, 0, 20), 0, 0));

			content.add(jRBCustom, new GridBagConstraints(0, 3, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.HORIZONTAL, new Insets(10, 15, 0, 20), 0, 0));
			jRBCustom.setFont(jRBCustom.getFont().deriveFont(Font.BOLD, jRBCustom.getFont().getSize() + 1.0f));
			content.add(descCustom, new GridBagConstraints(0, 4, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.HORIZONTAL, new Insets(5, 38, 10, 20), 0, 0));

			// One listener serves both buttons, because updateContentOption reads the selected
			// state rather than the event source.
			ActionListener listener = new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent ae) {
					updateContentOption();
				}
			};

			jRBDefault.addActionListener(listener);
			jRBCustom.addActionListener(listener);
			bgroup.add(jRBDefault);
			bgroup.add(jRBCustom);
		}
		return content;
	}

	private void setContentRadioButton() {
		// Any value other than 0, such as 1 or 2, selects the custom button.
		if (this.contentOption == 0) {
			jRBDefault.setSelected(true);
			jRBCustom.setSelected(false);
		} else {
			jRBDefault.setSelected(false);
			jRBCustom.setSelected(true);
		}
	}

	/**
	 * contentOption is set before the callback, so the dialog receives the new option before it
	 * recalculates the size.
	 */
	protected void updateContentOption() {
		if (jRBDefault.isSelected())
			contentOption = 0;
		else
			contentOption = 1;
		if (callBackDlg != null) {
			callBackDlg.setPackageContentOption(getSelectedOption());
			callBackDlg.calculatePackageSize();
		}
	}

	/**
	 * Reads the buttons again instead of trusting the stored value, so the result always matches
	 * what is on screen; 0 means default, 1 means custom.
	 */
	public int getSelectedOption() {
		if (jRBDefault.isSelected())
			contentOption = 0;
		else
			contentOption = 1;
		return contentOption;
	}

	/**
	 * Can only remove the border; passing true leaves the current border unchanged.
	 */
	public void setBorderVisible(boolean tf) {
		if (!tf) {
			content.setBorder(null);
			content.repaint();
		}
	}

}
