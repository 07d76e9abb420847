/*
 * Provides a dialog for entering a RADIUS server's name, host, authentication port and shared
 * secret, with a field to confirm the secret. The constructor builds the layout and tooltips in
 * initialize, copies an existing RadiusServerObject into the fields through setData, then centers
 * and shows the dialog. isValidate checks the fields in a fixed order (name, host, port, secret,
 * confirmation) and stops at the first failure, showing a single error message. updateData writes
 * the field text back into the given object, or into a new one when it receives null. The length
 * and range constants are shared by the field documents, the tooltips, the checks and the error
 * messages.
 */
package com.ralrora.scm.console.ui.server.dlg;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.RadiusServerObject;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.NumberPlainDocument;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.console.ui.util.UIUtilities;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.MessageFormat;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * This class is the dialog to add a radius server.
 *
 */
public class AddRADIUSServerDlg extends DialogBase
{
	/** Non-valid confirm secret string */
	private static final String NON_VALID_COMFIRM_SECRET = MessageResources
	.getInstance().getString(
			"com.ralrora.scm.console.ui.server.dlg.serverdialog",
			"AddRADIUSServerDlg.msg.theSharedSecretDoesnotMatch");

	/** Min length of Name */
	private final int MIN_NAME_LENGTH = 1;
	
	/** Max length of Name */
	private final int MAX_NAME_LENGTH = 63;
	
	/** Min length of Host */
	private final int MIN_HOST_LENGTH = 1;
	
	/** Max length of Host */
	private final int MAX_HOST_LENGTH = 63;
	
	/** Min value of Port */
	private final int MIN_PORT = 1;
	
	/** Max value of Port */
	private final int MAX_PORT = 65535;
	
	/** Default value of Port */
	private final int DEF_PORT = 1812;
	
	/** Min length of SharedSecret */
	private final int MIN_SHARED_SECRET = 0;
	
	/** Max length of SharedSecret */
	private final int MAX_SHARED_SECRET = 255;

	/** The text field to input name */
	private JTextField jTFName = new JTextField();

	/** The text field to input host */
	private JTextField jTFHost = new JTextField(new RestrictedPlainDocument(
			MAX_HOST_LENGTH), "", 20);

	/** The text field to input port */
	private JTextField jTFPort = new JTextField(new NumberPlainDocument(MAX_PORT),
			String.valueOf(DEF_PORT), 5);

	/** The password field to shared secret */
	private JPasswordField jPWSecret = new JPasswordField(
			new RestrictedPlainDocument(MAX_SHARED_SECRET), "", 20);

	/** The password field to confirm the shared secret */
	private JPasswordField jPWConfirm = new JPasswordField();

	/**
	 * The construct of add radius server dialog.
	 * @param data The data to be showed.
	 */
	public AddRADIUSServerDlg(RadiusServerObject data)
	{
		// The owner is the shared Manager.frame, which also parents every error box this dialog
		// raises; the title comes from the same resource bundle as all its messages.
		super(Manager.frame, MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.server.dlg.serverdialog",
				"AddRADIUSServerDlg.addRADIUSServer"), true);

		// initialize replaces jTFName's document, so it must run before setData; text set earlier
		// would be lost along with the old document.
		initialize();
		setData(data);

		// center the dialog.
		UIUtilities.centerDlg(this);
		// The dialog is shown from inside the constructor, after the fields are filled, so it
		// never appears with default values when data is given.
		this.setVisible(true);
	}

	/**
	 * Update the data to the logic object represents radius server.
	 * @param data The logic object represents radius server.
	 * @return the logic object represents radius server.
	 */
	public RadiusServerObject updateData(RadiusServerObject data)
	{
		// A null argument means a new server, so a fresh RadiusServerObject is created; otherwise
		// the given object is changed in place and the same reference is returned.
		if (data == null)
		{
			data = RadiusServerObject.newInstance();
		}

		// Field text is stored untrimmed, even though isValidate measures trimmed lengths; the
		// port is passed on as a string, for example "1812".
		data.setName(jTFName.getText());
		data.setRadiusServerAddress(jTFHost.getText());
		data.setAuthPort(jTFPort.getText());
		// The secret's char array is copied into a String for setSharedSecret.
		data.setSharedSecret(new String(jPWSecret.getPassword()));

		return data;
	}

	/**
	 * Returns true only when every check passes; each later check runs only while ret is still
	 * true, so the user sees at most one error box per call.
	 */
	protected boolean isValidate()
	{
		boolean ret = true;

		// the name is a mandatory field
		if (jTFName.getText().trim().length() < MIN_NAME_LENGTH
				|| jTFName.getText().trim().length() > MAX_NAME_LENGTH)
		{
			// Name length is measured after trim, so a name of three spaces has length 0 and fails
			// the minimum of 1. Both bounds fill the message pattern as its two arguments.
			Object[] params = {
					new Integer(MIN_NAME_LENGTH),
					new Integer(MAX_NAME_LENGTH)};
			String message = MessageFormat.format(
					MessageResources.getInstance().getString(
							"com.ralrora.scm.console.ui.server.dlg.serverdialog",
							"AddRADIUSServerDlg.msg.theNameFieldLengthShouldBe"),
					params);

			JOptionPane.showMessageDialog(Manager.frame, message,
					MessageResources.getInstance().getString(
							"com.ralrora.scm.console.ui.server.dlg.serverdialog",
							"AddRADIUSServerDlg.msg.error"),
					JOptionPane.ERROR_MESSAGE);

			ret = false;
		}

		// the host is a mandatory field
		if (ret)
		{
			// The host uses the same trimmed-length rule as the name, with bounds 1 and 63.
			if (jTFHost.getText().trim().length() < MIN_HOST_LENGTH
					|| jTFHost.getText().trim().length() > MAX_HOST_LENGTH)
			{
				Object[] params = {
						new Integer(MIN_HOST_LENGTH),
						new Integer(MAX_HOST_LENGTH)};
				String message = MessageFormat.format(
						MessageResources.getInstance().getString(
								"com.ralrora.scm.console.ui.server.dlg.serverdialog",
								"AddRADIUSServerDlg.msg.theHostFieldLengthShouldBe"),
						params);

				JOptionPane.showMessageDialog(Manager.frame, message,
						MessageResources.getInstance().getString(
								"com.ralrora.scm.console.ui.server.dlg.serverdialog",
								"AddRADIUSServerDlg.msg.error"),
						JOptionPane.ERROR_MESSAGE);

				ret = false;
			}
		}

		// the port should be the integer between 1 and 65535
		if (ret)
		{
			// An empty or blank port fails before any parsing. Otherwise the text is parsed and
			// must lie in 1..65535, so "0" and "70000" fail while "1812" passes.
			String portStr = jTFPort.getText();
			if (portStr == null
					|| portStr.trim().length() == 0
					|| (Integer.parseInt(portStr) < MIN_PORT || Integer
							.parseInt(portStr) > MAX_PORT))
			{
				Object params[] = {new Integer(MIN_PORT), new Integer(MAX_PORT)};

				String message = MessageFormat.format(
						MessageResources.getInstance().getString(
								"com.ralrora.scm.console.ui.server.dlg.serverdialog",
								"AddRADIUSServerDlg.msg.thePortShouldBeBetween"),
						params);

				JOptionPane.showMessageDialog(Manager.frame, message,
						MessageResources.getInstance().getString(
								"com.ralrora.scm.console.ui.server.dlg.serverdialog",
								"AddRADIUSServerDlg.msg.error"),
						JOptionPane.ERROR_MESSAGE);

				ret = false;
			}
		}

		// the secret should be a string length between 0 to 255
		if (ret)
		{
			// The trimmed length is checked against 0..255, so only the upper bound can reject it
			// and an empty secret is accepted.
			String secret = new String(jPWSecret.getPassword());
			if (secret != null
					&& (secret.trim().length() < MIN_SHARED_SECRET || secret
							.trim().length() > MAX_SHARED_SECRET))
			{
				Object[] params = {
						new Integer(MIN_SHARED_SECRET),
						new Integer(MAX_SHARED_SECRET)};
				String message = MessageFormat.format(
						MessageResources.getInstance().getString(
								"com.ralrora.scm.console.ui.server.dlg.serverdialog",
								"AddRADIUSServerDlg.msg.theSharedSecretFieldLengthShouldBe"),
						params);

				JOptionPane.showMessageDialog(Manager.frame, message,
						MessageResources.getInstance().getString(
								"com.ralrora.scm.console.ui.server.dlg.serverdialog",
								"AddRADIUSServerDlg.msg.error"),
						JOptionPane.ERROR_MESSAGE);

				ret = false;
			}

			if (ret)
			{
				// The confirmation is compared with the untrimmed secret by equals, so a trailing
				// space typed in only one field fails the match. Both Strings are built from char
				// arrays here and are never null.
				String confirm = new String(jPWConfirm.getPassword());
				if ((secret == null && confirm != null) || !secret.equals(confirm))
				{
					JOptionPane.showMessageDialog(Manager.frame,
							NON_VALID_COMFIRM_SECRET,
							MessageResources.getInstance().getString(
									"com.ralrora.scm.console.ui.server.dlg.serverdialog",
									"AddRADIUSServerDlg.msg.error"),
							JOptionPane.ERROR_MESSAGE);

					ret = false;
				}
			}
		}

		return ret;
	}

	public String getContentSensitiveHelpToken()
	{
		return "sesm_admin_servers_dialog_enforcement_properties_radius_server_group_add_add";
	}

	/** perform the initialization for this dialog */
	private void initialize()
	{
		// filter the invalid characters
		RestrictedPlainDocument document = new RestrictedPlainDocument(
				MAX_NAME_LENGTH);
		// The Name document is limited to 63 characters and given this set of characters (quote,
		// slash, backslash, asterisk, question mark, angle brackets, pipe, colon) as its
		// validator.
		document.setValidator("\"/\\*?<>|:", false);
		jTFName.setDocument(document);

		// set tooltip texts of the field
		Object[] params = {new Integer(MIN_NAME_LENGTH), new Integer(MAX_NAME_LENGTH)};
		// The tooltips reuse the check bounds. The name and host get the length pattern with 1 and
		// 63, and the port and both secret fields get the range pattern with 1..65535 and 0..255.
		String message = MessageFormat.format(MessageResources.getInstance()
				.getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
						"AddRADIUSServerDlg.msg.length"), params);
		jTFName.setToolTipText(message);
		// Here the bounds are passed to MessageFormat.format as separate arguments rather than an
		// array, which gives the same result.
		message = MessageFormat.format(MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.server.dlg.serverdialog",
				"AddRADIUSServerDlg.msg.length"), new Integer(MIN_HOST_LENGTH),
				new Integer(MAX_HOST_LENGTH));
		jTFHost.setToolTipText(message);
		params = new Object[] {new Integer(MIN_PORT), new Integer(MAX_PORT)};
		message = MessageFormat.format(MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.server.dlg.serverdialog",
				"AddRADIUSServerDlg.msg.range"), params);
		jTFPort.setToolTipText(message);
		message = MessageFormat.format(MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.server.dlg.serverdialog",
				"AddRADIUSServerDlg.msg.range"),
				new Integer(MIN_SHARED_SECRET), new Integer(MAX_SHARED_SECRET));
		jPWSecret.setToolTipText(message);
		// The confirmation field shares the secret's tooltip because both must hold the same text.
		jPWConfirm.setToolTipText(message);

		// layout each components
		getContentPane().setLayout(new GridBagLayout());
		// Nine GridBag rows alternate labels and fields. The host and port labels sit side by side
		// in row 2, and their fields in row 3 share the width with weights of 0.5 each; the button
		// panel fills row 8.
		getContentPane().add(
				new JLabel(MessageResources.getInstance().getString(
						"com.ralrora.scm.console.ui.server.dlg.serverdialog",
						"AddRADIUSServerDlg.label.friendlyNameOfRADIUSServer")),
				new GridBagConstraints(0, 0, 2, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5,
						0, 5), 0, 0));
		
		getContentPane().add(jTFName,
				new GridBagConstraints(0, 1, 2, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 5,
						0, 5), 0, 0));
		getContentPane().add(
				new JLabel(MessageResources.getInstance().getString(
						"com.ralrora.scm.console.ui.server.dlg.serverdialog",
						"AddRADIUSServerDlg.label.hostNameOrIP")),
				new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5,
						0, 5), 0, 0));
		getContentPane().add(
				new JLabel(MessageResources.getInstance().getString(
						"com.ralrora.scm.console.ui.server.dlg.serverdialog",
						"AddRADIUSServerDlg.label.authenticationPort")),
				new GridBagConstraints(1, 2, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5,
						0, 5), 0, 0));
		getContentPane().add(jTFHost,
				new GridBagConstraints(0, 3, 1, 1, 0.5, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0,
						5, 0, 5), 0, 0));
		getContentPane().add(jTFPort,
				new GridBagConstraints(1, 3, 1, 1, 0.5, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0,
						5, 0, 5), 0, 0));
		getContentPane().add(
				new JLabel(MessageResources.getInstance().getString(
						"com.ralrora.scm.console.ui.server.dlg.serverdialog",
						"AddRADIUSServerDlg.label.sharedSecret")),
				new GridBagConstraints(0, 4, 2, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5,
						0, 5), 0, 0));
		getContentPane().add(jPWSecret,
				new GridBagConstraints(0, 5, 2, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 5,
						0, 5), 0, 0));
		getContentPane().add(
				new JLabel(MessageResources.getInstance().getString(
						"com.ralrora.scm.console.ui.server.dlg.serverdialog",
						"AddRADIUSServerDlg.label.confirmSharedSecret")),
				new GridBagConstraints(0, 6, 2, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5,
						0, 5), 0, 0));
		getContentPane().add(jPWConfirm,
				new GridBagConstraints(0, 7, 2, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5,
						0, 5), 0, 0));
		getContentPane().add(getButtonPanel(),
				new GridBagConstraints(0, 8, 2, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0,
						0, 0), 0, 0));

		// pack sets the dialog's size from the preferred sizes of the rows above, before the
		// constructor centers it.
		pack();
	}

	/**
	 * Fill the components from the logic object represents radius server.
	 * @param data The logic object represents radius server.
	 */
	private void setData(RadiusServerObject data)
	{
		// With no data the fields keep their defaults: empty text and port 1812.
		if (data == null)
		{
			return;
		}

		jTFName.setText(data.getName());
		jTFHost.setText(data.getRadiusServerAddress());
		jTFPort.setText(data.getAuthPort());
		// The confirmation gets the same stored secret, so an unchanged entry passes the match
		// check in isValidate.
		jPWSecret.setText(data.getSharedSecret());
		jPWConfirm.setText(data.getSharedSecret());
	}
}
