/*
 * Collects a new user's name, login location and description for a named group, and checks them
 * before the user is added. The constructor builds and packs the layout, centers the dialog and
 * shows it. The getters return trimmed field values. isValidate rejects an empty or over-long name
 * or an empty domain, then asks SemUserHandler whether the user already belongs to a group and
 * refuses the entry if so. The two radio buttons share one button group, and switching between
 * them enables or disables the domain field.
 */
package com.ralrora.scm.console.ui.client.dlg;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.SemUserHandler;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.ConsoleException;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * A dialog for adding user into system.
 * 
 */

public class AddUserDlg extends DialogBase
{

	/**
	 * Caps the user-name field's document and also bounds the length check in isValidate, whose
	 * error message shows this value.
	 */
	private static final int MAX_LEN_USERNAME = 64;

	private JTextField jTFUserName = new JTextField(new RestrictedPlainDocument(MAX_LEN_USERNAME), "", 30);
	private JTextField jTFDomain = new JTextField(new RestrictedPlainDocument(50), "", 30);
	private JTextField jTFDescription = new JTextField(new RestrictedPlainDocument(256), "", 30);
	/**
	 * Selected at start, so the dialog opens in domain mode with the domain field enabled.
	 */
	private JRadioButton jRBLogIntoDomain = new JRadioButton(MessageResources.getInstance().getString(
			"com.ralrora.scm.console.ui.client.dlg.clientdialog", "AddUserDlg.domainNameLabel"), true);

	/**
	 * Instance initializers run in textual order, so robj and rstr must stay above rfm. rfm fills
	 * the localized label with the same "LocalComputer" text that getDomain returns in local mode.
	 */
	private Object[] robj =
	{ "LocalComputer" };
	private String rstr = MessageResources.getInstance().getString(
			"com.ralrora.scm.console.ui.client.dlg.clientdialog", "AddUserDlg.logintoLocalComputer0Label");
	private String rfm = MessageFormat.format(rstr, robj);
	private JRadioButton jRBLogIntoLocalComputer = new JRadioButton(rfm);

	/**
	 * Constructor for this dialog
	 * 
	 * @param groupName
	 *          The group name that the adding user will join
	 */
	public AddUserDlg(String groupName)
	{
		super(Manager.frame, "", true);
		Object[] ro =
		{ groupName };
		// The title is a localized pattern whose placeholder is filled with groupName.
		String rs = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog",
				"AddUserDlg.addUserfor0Title");
		String rf = MessageFormat.format(rs, ro);
		super.setTitle(rf);
		// The layout is built and packed before centering, so centerDlg works on the dialog's
		// final size; showing it comes last.
		initialize();
		UIUtilities.centerDlg(this);
		setVisible(true);
	}

	/**
	 * Get the user name typed in.
	 * 
	 * @return the user name
	 */
	public String getUserName()
	{
		return jTFUserName.getText().trim();
	}

	/**
	 * Get the login mode typed in.
	 * 
	 * @return If you login into domain name,return the domain name otherwise,
	 *         return "LocalComputer".
	 */
	public String getDomain()
	{
		// In local mode the domain field is ignored even if it holds text, so a value typed before
		// switching modes is not returned.
		return isDomainMode() ? jTFDomain.getText().trim() : "LocalComputer";
	}

	/**
	 * Get the description typed in.
	 * 
	 * @return the description
	 */
	public String getDescription()
	{
		return jTFDescription.getText().trim();
	}

	/**
	 * Check if the choice is for domain mode login or not
	 * 
	 * @return if this the domain mode login or not
	 */
	public boolean isDomainMode()
	{
		return jRBLogIntoDomain.isSelected();
	}

	/**
	 * Check if the information of user is valid or not. More details: Is user
	 * name valid? Is domain name valid?
	 * 
	 * @return True if valid,otherwise return false.
	 */
	protected boolean isValidate()
	{
		String userName = getUserName();
		String domain;
		String group;
		// Length is measured after trimming, so input of only spaces counts as empty; for example
		// "  bob " is checked as three characters.
		if (userName.length() == 0 || userName.length() > MAX_LEN_USERNAME)
		{
			Object[] robjname =
			{ Integer.toString(MAX_LEN_USERNAME) };
			String rstrname = MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.client.dlg.clientdialog", "AddUserDlg.enterValidUsernameLengthMsg");
			String rfmname = MessageFormat.format(rstrname, robjname);
			JOptionPane.showMessageDialog(this, rfmname, MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.client.dlg.clientdialog", "AddUserDlg.addUserMsg"),
					JOptionPane.ERROR_MESSAGE);
			jTFUserName.requestFocus();
			return false;
		}
		// In local mode getDomain returns "LocalComputer", so this empty check can only fail in
		// domain mode.
		domain = getDomain();
		if (domain.length() == 0)
		{
			JOptionPane.showMessageDialog(this, MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.client.dlg.clientdialog", "AddUserDlg.enterDomainNameMsg"),
					MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog",
							"AddUserDlg.addUserMsg"), JOptionPane.ERROR_MESSAGE);
			jTFDomain.requestFocus();
			return false;
		}

		try
		{
			// A non-empty group means this name and domain already belong to a user in some group;
			// null or empty lets the add go ahead.
			group = SemUserHandler.getGroupFromUser(userName, domain, -1, true);
			if (null != group && group.length() > 0)
			{
				Object[] robjuser =
				{ group };
				group = MessageFormat.format(MessageResources.getInstance().getString(
						"com.ralrora.scm.console.ui.client.dlg.clientdialog", "AddUserDlg.existingUserOnGroup0Msg"),
						robjuser);
				// Wrapping the text in html tags makes the option pane render it as HTML.
				JOptionPane.showMessageDialog(this, "<html>" + group + "</html>", MessageResources.getInstance()
						.getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "AddUserDlg.userConflictMsg"),
						JOptionPane.ERROR_MESSAGE);
				return false;
			}
			return true;
		}
		catch (ConsoleException cex)
		{
			// When the session needs a new login, the dialog is closed and the main frame switches
			// to its login panel; either way validation fails.
			if (cex.needRelogin())
			{
				dispose();
				Manager.frame.showLoginPanel();
			}
			return false;
		}
	}

	/**
	 * Initialize this dialog
	 */
	private void initialize()
	{
		// Grid rows: user name at row 0, the domain panel across both columns at row 1,
		// description at row 2 and the buttons across both columns at row 3. Only the text fields
		// and the button row get horizontal weight, so they absorb extra width.
		getContentPane().setLayout(new GridBagLayout());

		getContentPane().add(
				new JLabel(MessageResources.getInstance().getString(
						"com.ralrora.scm.console.ui.client.dlg.clientdialog", "AddUserDlg.userNameLabel")),
				new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(5, 5, 0, 0), 0, 0));
		getContentPane().add(
				jTFUserName,
				new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
						new Insets(5, 0, 0, 5), 0, 0));
		getContentPane().add(
				getDomainPanel(),
				new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
						new Insets(5, 5, 0, 0), 0, 0));
		getContentPane().add(
				new JLabel(MessageResources.getInstance().getString(
						"com.ralrora.scm.console.ui.client.dlg.clientdialog", "AddUserDlg.descriptionLabel")),
				new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
						new Insets(5, 5, 0, 0), 0, 0));
		getContentPane().add(
				jTFDescription,
				new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
						new Insets(5, 0, 0, 5), 0, 0));
		getContentPane().add(getButtonPanel(),
				new GridBagConstraints(0, 3, 2, 1, 1.0, 0.0, GridBagConstraints.CENTER,
						GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));

		this.pack();
	}

	private JPanel getDomainPanel()
	{
		// The button group makes the two radio buttons mutually exclusive. Each call adds another
		// pair of listeners; initialize calls it once.
		ButtonGroup domainGroup = new ButtonGroup();
		domainGroup.add(jRBLogIntoDomain);
		domainGroup.add(jRBLogIntoLocalComputer);

		jRBLogIntoDomain.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				loginModeChanged();
			}
		});
		jRBLogIntoLocalComputer.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				loginModeChanged();
			}
		});

		JPanel jPDomain = new JPanel(new GridBagLayout());
		jPDomain.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(MessageResources
				.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog",
						"AddUserDlg.domainNameTitle")), BorderFactory.createEmptyBorder(5, 5, 5, 5)));

		jPDomain.add(jRBLogIntoDomain, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		jPDomain.add(jTFDomain, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.NONE, new Insets(5, 0, 5, 0), 0, 0));
		jPDomain.add(jRBLogIntoLocalComputer, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));

		return jPDomain;
	}

	private void loginModeChanged()
	{
		// Keeps the domain field editable only while domain login is selected.
		jTFDomain.setEnabled(jRBLogIntoDomain.isSelected());
	}

	public String getContentSensitiveHelpToken()
	{
		// Returns a constant key regardless of the dialog's state.
		return "sesm_client_tree_dialog_add_user";
	}
}
