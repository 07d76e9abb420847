package com.ralrora.scm.console.ui.client.networkaudit;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.NumberPlainDocument;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * This dialog edits the ICMP scan options.
 * 
 */
public class ScanOptionDialog extends DialogBase {

	private static final long serialVersionUID = 1L;

	/** Reference to a Message Resources object for internationalization. */
	private static final MessageResources MSGRES = MessageResources.getInstance();

	/** The name of the resource bundle file, which cannot be changed. */
	private static final String CLIENT = "com.ralrora.scm.console.ui.client.client";

	/** Text field for icmp timeout. */
	private JTextField jTFTimeout = new JTextField(10);

	/**
	 * Continue-audit option, placed in the ping options panel.
	 */
	private JCheckBox jChkContinueAudit = new JCheckBox(MSGRES.getString(CLIENT, "ScanOptionDialog.checkbox.continueAudit"));

	/**
	 * Name-resolution option. It is loaded from and committed to the scan object, but it is never
	 * added to any panel.
	 */
	private JCheckBox jChkNameResolution = new JCheckBox(MSGRES.getString(CLIENT, "ScanOptionDialog.checkbox.nameResolution"));

	/** value object for scan options */
	private ScanOptionObject scanObj;

	/**
	 * Constructor for ScanOptionDialog.
	 * 
	 * @param owner
	 *            the parent frame
	 * @param scanObj
	 *            scan options value object
	 */
	public ScanOptionDialog(JFrame owner, ScanOptionObject scanObj) {

		super(owner, MSGRES.getString(CLIENT, "ScanOptionDialog.title"), true);
		this.initialize();
		// setObject must run after initialize so the fields exist, and before the size is read so
		// the dialog is packed first.
		this.setObject(scanObj);

		// center over the owner
		final Point parentLoc = owner.getLocation();
		final Dimension parent = owner.getSize();
		final Dimension dlgSize = getSize();
		// Centers the dialog over the owner frame. The owner must not be null.
		this.setLocation(parentLoc.x + ((parent.width - dlgSize.width) / 2),
				parentLoc.y + ((parent.height - dlgSize.height) / 2));
		// The dialog is modal, so this call blocks until it closes.
		this.setVisible(true);
	}

	/**
	 * Constructor for ScanOptionDialog.
	 * 
	 * @param owner
	 *            the parent frame
	 * @param scanObj
	 *            scan options value object
	 * @param needCenter
	 *            whether this dialog needs to be centered
	 */
	public ScanOptionDialog(JFrame owner, ScanOptionObject scanObj, boolean needCenter) {
		super(owner, MSGRES.getString(CLIENT, "ScanOptionDialog.title"), true);
		this.initialize();
		this.setObject(scanObj);

		if (needCenter) {
			UiUtilities.centerComponent(this);
		}

		this.setVisible(true);
	}

	/**
	 * To validate the input before commitment.
	 * 
	 * @return true if the input is validate; otherwise, false
	 */
	protected boolean isValidate() {
		final String timeout = this.jTFTimeout.getText();
		boolean timeoutValid = false;
		if (timeout != null && (timeout.trim().length() > 0)) {
			try {
				final int intValue = Integer.parseInt(timeout);
				// Only timeouts of 500 ms or more are accepted. Text that does not parse,
				// including values above Integer.MAX_VALUE, is rejected.
				if (intValue >= 500) {
					timeoutValid = true;
				}
			} catch (NumberFormatException e) {
				timeoutValid = false;
			}
		}

		if (!timeoutValid) {
			JOptionPane.showMessageDialog(this, MSGRES.getString(CLIENT, "ScanOptionDialog.error.timeout"), MSGRES
					.getString(CLIENT, "ScanOptionDialog.error"), JOptionPane.ERROR_MESSAGE);
			return false;
		}
		return true;
	}

	/**
	 * To commit the input data into value object.
	 */
	protected void commit() {
		// Called after isValidate succeeds. The timeout is stored as trimmed text, not as a
		// number.
		this.scanObj.setIcmpTimeout(this.jTFTimeout.getText().trim());
		this.scanObj.setContinueAudit(this.jChkContinueAudit.isSelected());
		this.scanObj.setNamedResolution(this.jChkNameResolution.isSelected());
	}

	/**
	 * Initializes GUI elements.
	 */
	private void initialize() {
		// the description text
		final DescriptionTextArea desc = new DescriptionTextArea(MSGRES.getString(CLIENT, "ScanOptionDialog.label.desc"));
		desc.setColumns(40);
		desc.setSize(desc.getPreferredSize());

		getContentPane().setLayout(new GridBagLayout());
		getContentPane().add(desc, new GridBagConstraints(0, 0, //location
				1, 1, //size
				1.0, 1.0, //weights
				GridBagConstraints.WEST, //anchor
				GridBagConstraints.BOTH, //fill
				new Insets(10, 15, 0, 10), //insets
				0, 0)); //padx, pady
		getContentPane().add(getPingOptionPanel(), new GridBagConstraints(0, 1, //location
				1, 1, //size
				0.0, 0.0, //weights
				GridBagConstraints.WEST, //anchor
				GridBagConstraints.NONE, //fill
				new Insets(15, 10, 0, 10), //insets
				0, 0)); //padx, pady
		getContentPane().add(getButtonPanel(), new GridBagConstraints(0, 3, //location
				1, 1, //size
				1.0, 0.0, //weights
				GridBagConstraints.CENTER, //anchor
				GridBagConstraints.HORIZONTAL, //fill
				new Insets(20, 0, 0, 0), //insets
				0, 0)); //padx, pady
		this.pack();
	}

	/**
	 * Returns a panel to contain the ping option section.
	 * 
	 * @return JPanel the panel to contain the ping option section
	 */
	private JPanel getPingOptionPanel() {
		// Restricts the field to numeric input no larger than Integer.MAX_VALUE.
		this.jTFTimeout.setDocument(new NumberPlainDocument((long) Integer.MAX_VALUE, true));

		final JPanel panel = new JPanel(new GridBagLayout());
		panel.add(new JLabel(MSGRES.getString(CLIENT, "ScanOptionDialog.label.timeout")), new GridBagConstraints(0, 1, //location
				1, 1, //size
				0.0, 0.0, //weights
				GridBagConstraints.WEST, //anchor
				GridBagConstraints.NONE, //fill
				new Insets(0, 20, 0, 0), //insets
				0, 0)); //padx, pady
		panel.add(this.jTFTimeout, new GridBagConstraints(1, 1, //location
				1, 1, //size
				0.0, 0.0, //weights
				GridBagConstraints.WEST, //anchor
				GridBagConstraints.NONE, //fill
				new Insets(0, 5, 0, 0), //insets
				0, 0)); //padx, pady
		final JLabel timeLabel = new JLabel(MSGRES.getString(CLIENT, "ScanOptionDialog.label.milliseconds"));
		timeLabel.setHorizontalAlignment(SwingConstants.LEFT);
		panel.add(timeLabel, new GridBagConstraints(2, 1, //location
				1, 1, //size
				0.0, 0.0, //weights
				GridBagConstraints.WEST, //anchor
				GridBagConstraints.NONE, //fill
				new Insets(0, 5, 0, 0), //insets
				0, 0)); //padx, pady
		panel.add(this.jChkContinueAudit, new GridBagConstraints(0, 2, 3, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(10, 15, 0, 10), 0, 0));
		return panel;

	}

	/**
	 * set the value object
	 * 
	 * @param scanObj
	 *            scan options value object
	 */
	private void setObject(ScanOptionObject scanObj) {
		this.scanObj = scanObj;
		this.jTFTimeout.setText(scanObj.getIcmpTimeout());
		this.jChkContinueAudit.setSelected(scanObj.isContinueAudit());
		this.jChkNameResolution.setSelected(scanObj.isNamedResolution());
	}

	protected boolean isHelpButtonShown() {
		return false;
	}
  
	public String getContentSensitiveHelpToken() {
		return "sesm_client_dialog_computers_users_network_audit_options";
	}
}
