/*
 * Builds a wizard page that collects a replication partner's host, port, administrator name and
 * password, plus one checkbox, and checks those values when the wizard asks for the next stage.
 * The constructor lays out every widget in a GridBagLayout and gives the port field a
 * RestrictedPlainDocument with 8443 as its starting text. getNextStage checks the host, then the
 * port, then the administrator name, then the password. At the first failure it shows an error
 * dialog, focuses that field and returns a negative code; when all pass it returns 2. Each getter
 * trims the text it reads, and getBackStage returns whatever stage setBackStage last stored.
 */
package com.ralrora.scm.install.ui;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.GenericCheckBox;
import com.ralrora.scm.common.ui.MultiLineLabel;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.common.ui.SEPMPasswordField;
import com.ralrora.scm.install.Main;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class ReplicationPanel extends JPanel
		implements WizardInterface
{
	private static final long serialVersionUID = 1L;

	/**
	 * Right-aligned captions loaded from the installer message bundle; each sits in grid column 0
	 * beside its input field in column 1.
	 */
	private JLabel serverContactLabel = new JLabel(
			MessageResources.getInstance().getString("com.ralrora.scm.install.install", "ReplicationPanel.labelRepServerName"),
			JLabel.RIGHT);
	private JLabel serverPortLabel = new JLabel(
			MessageResources.getInstance().getString("com.ralrora.scm.install.install","ReplicationPanel.labelRepServerPort"),
			JLabel.RIGHT);
	private JLabel adminNameLabel = new JLabel(
			MessageResources.getInstance().getString("com.ralrora.scm.install.install","ReplicationPanel.labelAdminName"),
			JLabel.RIGHT);
	private JLabel pwdLabel = new JLabel(
			MessageResources.getInstance().getString("com.ralrora.scm.install.install","ReplicationPanel.labelPwd"),
			JLabel.RIGHT);
	private JTextField serverContactField = new JTextField();
	private JTextField serverPortField = new JTextField();
	private JTextField adminNameField = new JTextField();
	/**
	 * Read only through getPassword, which builds a String from the char array and trims it, so a
	 * password typed as spaces alone counts as empty.
	 */
	private JPasswordField pwdField = new SEPMPasswordField();
	/**
	 * Created in jbInit, because it needs this panel passed to its constructor.
	 */
	private ReadOnlyTextArea notes;

	/**
	 * Its selection state is read live by isReplicateClientPackagesAndLuContent; nothing else on
	 * this page reads or changes it.
	 */
	private GenericCheckBox jCbxReplicateClientPackages = new GenericCheckBox();

	/**
	 * Holds -1 until setBackStage is called, and getBackStage returns it unchanged, so the wizard
	 * must store the previous stage before the user can go back.
	 */
	private int prevStage = -1;

	/**
	 * Always false; no control on this page affects it.
	 */
	public boolean isLocalToPartnerLog() {
		return false;
	}
	
	public boolean isReplicateClientPackagesAndLuContent()
	{
		// The ternary yields exactly isSelected(), read at the moment of the call rather than
		// cached.
		return (jCbxReplicateClientPackages.isSelected()) ? true : false;
	}
	
	public boolean isPartnerToLocalLog() {
		return false;
	}

	/**
	 * Any exception from jbInit is printed and swallowed, so a failure leaves a partly built panel
	 * instead of stopping the wizard.
	 */
	public ReplicationPanel()
	{
		try
		{
			jbInit();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * row is post-incremented only on the last cell of a row, so each label and its field share a
	 * row index: notes 0, host 1, port 2, admin 3, password 4, spacer 5, checkbox caption 6,
	 * checkbox sub-panel 7.
	 */
	private void jbInit() throws Exception
	{		
		this.setLayout(new GridBagLayout());

		int row = 0;
		notes = new ReadOnlyTextArea(this);
		notes.setText(MessageResources.getInstance().getString("com.ralrora.scm.install.install","ReplicationPanel.txtNotes"));
		// A gridwidth of 0 equals GridBagConstraints.REMAINDER, so the notes span every column of
		// the first row.
		this.add(notes,
		         new GridBagConstraints(0,
		                                row++,
		                                0,
		                                1,
		                                0.0,
		                                0.0,
		                                GridBagConstraints.NORTHWEST,
		                                GridBagConstraints.HORIZONTAL,
		                                new Insets(20, 20, 5, 15),
		                                0,
		                                0));
		this.add(serverContactLabel,
		         new GridBagConstraints(0,
		                                row,
		                                1,
		                                1,
		                                0.0,
		                                0.0,
		                                GridBagConstraints.WEST,
		                                GridBagConstraints.NONE,
		                                new Insets(0, 20, 5, 5),
		                                0,
		                                0));
		this.add(serverContactField,
		         new GridBagConstraints(1,
		                                row++,
		                                1,
		                                1,
		                                1.0,
		                                0.0,
		                                GridBagConstraints.WEST,
		                                GridBagConstraints.HORIZONTAL,
		                                new Insets(0, 5, 5, 20),
		                                0,
		                                0));
		this.add(serverPortLabel,
		         new GridBagConstraints(0,
		                                row,
		                                1,
		                                1,
		                                0.0,
		                                0.0,
		                                GridBagConstraints.WEST,
		                                GridBagConstraints.NONE,
		                                new Insets(0, 20, 5, 5),
		                                0,
		                                0));
		this.add(serverPortField,
		         new GridBagConstraints(1,
		                                row++,
		                                1,
		                                1,
		                                1.0,
		                                0.0,
		                                GridBagConstraints.WEST,
		                                GridBagConstraints.HORIZONTAL,
		                                new Insets(0, 5, 5, 20),
		                                0,
		                                0));
		this.add(adminNameLabel,
		         new GridBagConstraints(0,
		                                row,
		                                1,
		                                1,
		                                0.0,
		                                0.0,
		                                GridBagConstraints.WEST,
		                                GridBagConstraints.NONE,
		                                new Insets(0, 20, 5, 5),
		                                0,
		                                0));
		this.add(adminNameField,
		         new GridBagConstraints(1,
		                                row++,
		                                1,
		                                1,
		                                1.0,
		                                0.0,
		                                GridBagConstraints.WEST,
		                                GridBagConstraints.HORIZONTAL,
		                                new Insets(0, 5, 5, 20),
		                                0,
		                                0));
		this.add(pwdLabel,
		         new GridBagConstraints(0,
		                                row,
		                                1,
		                                1,
		                                0.0,
		                                0.0,
		                                GridBagConstraints.WEST,
		                                GridBagConstraints.NONE,
		                                new Insets(0, 20, 5, 5),
		                                0,
		                                0));
		this.add(pwdField,
		         new GridBagConstraints(1,
		                                row++,
		                                1,
		                                1,
		                                1.0,
		                                0.0,
		                                GridBagConstraints.WEST,
		                                GridBagConstraints.HORIZONTAL,
		                                new Insets(0, 5, 5, 20),
		                                0,
		                                0));
		// This empty label is the only cell with weighty 1.0, so it takes all extra vertical space
		// and pushes the checkbox rows below it toward the bottom of the panel.
		this.add(new JLabel(),
		         new GridBagConstraints(0,
		                                row++,
		                                1,
		                                1,
		                                0.0,
		                                1.0,
		                                GridBagConstraints.WEST,
		                                GridBagConstraints.NONE,
		                                new Insets(0, 20, 5, 5),
		                                0,
		                                0));
		
		this.add(new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.install.install","ReplicationPanel.label.ReplicateClientPackages")),
		         new GridBagConstraints(0,
		        		 				row++,
		                                1,
		                                1,
		                                0.0,
		                                0.0,
		                                GridBagConstraints.WEST,
		                                GridBagConstraints.NONE,
		                                new Insets(5, 20, 0, 0),
		                                0,
		                                0));
		
		// creating a sub-panel with the checkbox to replicate Client Packages and some text
	    final JPanel replicateClientAndContentPanel = new JPanel (new GridBagLayout());

	    // One constraints object is reused for both cells; GridBagLayout copies constraints when a
	    // component is added, so changing gridx and insets afterwards does not affect the
	    // checkbox.
	    final GridBagConstraints constraints = new GridBagConstraints();
		constraints.anchor = GridBagConstraints.NORTH;
		replicateClientAndContentPanel.add(jCbxReplicateClientPackages, constraints);
		
		constraints.gridx=1;
		// Moves the label 3 pixels lower than the north-anchored checkbox beside it.
		constraints.insets.top = 3;
		
		replicateClientAndContentPanel.add(new MultiLineLabel(MessageResources.getInstance().getString("com.ralrora.scm.install.install","ReplicationPanel.checkbox.ReplClientPackages")), constraints);
		
		// gridwidth 2 lets the sub-panel span the label and field columns so the long text is not
		// squeezed into column 0.
		this.add(replicateClientAndContentPanel,
		         new GridBagConstraints(0,
		        		 				row++,
		                                2,
		                                1,
		                                0.0,
		                                0.0,
		                                GridBagConstraints.WEST,
		                                GridBagConstraints.NONE,
		                                new Insets(0, 15, 0, 5),
		                                0,
		                                0));
		// end of replicate Client packages components
		
		RestrictedPlainDocument serverPortFieldDoc = new RestrictedPlainDocument(5, true);
		// setDocument replaces the field's content model, so the default port text has to be set
		// after this call, not before.
		serverPortField.setDocument(serverPortFieldDoc);
		serverPortField.setText(Integer.toString(8443));
	}

	/**
	 * Fixed stage number that identifies this page to the wizard.
	 */
	public int getCurrentStage()
	{
		return 5;
	}

	public int getBackStage()
	{
		return prevStage;
	}
	
	public void setBackStage(int stage) {
		prevStage = stage;
	}

	/**
	 * Return codes: -1 for an empty host, admin name or password, -2 for a bad port, 2 when all
	 * pass. For example, port text "70000" parses to 70000, which is above 65535 and gives -2.
	 * Empty port text makes getServerPort return -1, which fails the <= 0 test.
	 */
	public int getNextStage()
	{
		if (this.getServerContact().length() == 0)
		{
			JOptionPane.showMessageDialog(Main.getFrame(),
                MessageResources.getInstance().getString("com.ralrora.scm.install.install", "ReplicationPanel.errmsgServerContactEmpty"),
                MessageResources.getInstance().getString("com.ralrora.scm.install.install", "ReplicationPanel.errmsgError"),
                JOptionPane.ERROR_MESSAGE);
			serverContactField.requestFocus();
			return -1;
		}
		try
		{
			// getServerPort parses the text again on the second call; either call can throw
			// NumberFormatException for text such as "8a", and that exception goes to the catch
			// below.
			if (this.getServerPort() <= 0 || this.getServerPort() > 65535)
			{
				JOptionPane.showMessageDialog(Main.getFrame(),
                    MessageResources.getInstance().getString("com.ralrora.scm.install.install", "ReplicationPanel.errmsgServerPortInvalid"),
                    MessageResources.getInstance().getString("com.ralrora.scm.install.install", "ReplicationPanel.errmsgError"),
                    JOptionPane.ERROR_MESSAGE);
				serverPortField.requestFocus();
				return -2;
			}
		}
		catch (NumberFormatException nfe)
		{
			// Non-numeric port text gets a different message key from an out-of-range number, but
			// the same -2 code.
			nfe.printStackTrace();
			JOptionPane.showMessageDialog(Main.getFrame(),
                MessageResources.getInstance().getString("com.ralrora.scm.install.install","ReplicationPanel.errmsgServerPortmustgtZero"),
                MessageResources.getInstance().getString("com.ralrora.scm.install.install", "ReplicationPanel.errmsgError"),
                JOptionPane.ERROR_MESSAGE);
			serverPortField.requestFocus();
			return -2;
		}
		if (this.getAdminName().length() == 0)
		{
			JOptionPane.showMessageDialog(Main.getFrame(),
                MessageResources.getInstance().getString("com.ralrora.scm.install.install", "ReplicationPanel.errmsgAdminEmpty"),
                MessageResources.getInstance().getString("com.ralrora.scm.install.install", "ReplicationPanel.errmsgError"),
                JOptionPane.ERROR_MESSAGE);
			adminNameField.requestFocus();
			return -1;
		}
		if (this.getPassword().length() == 0)
		{
			JOptionPane.showMessageDialog(Main.getFrame(),
                MessageResources.getInstance().getString("com.ralrora.scm.install.install", "ReplicationPanel.errmsgPwdEmpty"),
                MessageResources.getInstance().getString("com.ralrora.scm.install.install", "ReplicationPanel.errmsgError"),
                JOptionPane.ERROR_MESSAGE);
			pwdField.requestFocus();
			return -1;
		}
		return 2;
	}

	public String getServerContact()
	{
		return serverContactField.getText().trim();
	}

	public int getServerPort() throws NumberFormatException
	{
		// Empty text maps to -1 so the caller's range check rejects it, instead of
		// Integer.parseInt throwing on "".
		String str = serverPortField.getText().trim();
		if (str.equals(""))
			return -1;
		return Integer.parseInt(str);
	}

	public String getAdminName()
	{
		return adminNameField.getText().trim();
	}

	public String getPassword()
	{
		// Trimming means leading or trailing spaces in the password are never passed on.
		return new String(pwdField.getPassword()).trim();
	}

	public void setFocus()
	{
		// Called by the wizard to put the cursor in the first field when the page is shown.
		serverContactField.requestFocus();
	}

}
