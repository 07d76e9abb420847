/*
 * Installer wizard page that collects a replication partner's server name, port, administrator
 * name and password, plus a checkbox for replicating client packages and content. The constructor
 * lays out the form through jbInit. The wizard then calls getNextStage to check the input: the
 * first field that fails shows an error dialog and makes the method return a negative value, and
 * if all fields pass it returns stage 2. getBackStage returns -1 until setBackStage has stored the
 * stage to go back to. The getters trim the field text, and the port field starts out holding
 * 8443.
 */
package com.ralrora.scm.install.ui;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.MultiLineLabel;
import com.ralrora.scm.common.ui.ReadOnlyTextArea;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.common.ui.SEPMPasswordField;
import com.ralrora.scm.install.Main;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Implements WizardInterface so the wizard can ask for stage numbers and set focus. All widgets
 * are fields created when the panel is built.
 */
public class ReplicationPanel extends JPanel implements WizardInterface
{
    private static final long serialVersionUID = 1L;

    /**
     * Labels are right-aligned, and their text comes from the install message bundle when the
     * fields are initialized, before jbInit runs.
     */
    private JLabel serverContactLabel = new JLabel(
            MessageResources.getInstance().getString("com.ralrora.scm.install.install",
                    "ReplicationPanel.labelRepServerName"), JLabel.RIGHT);

    private JLabel serverPortLabel = new JLabel(
            MessageResources.getInstance().getString("com.ralrora.scm.install.install",
                    "ReplicationPanel.labelRepServerPort"), JLabel.RIGHT);

    private JLabel adminNameLabel = new JLabel(
            MessageResources.getInstance().getString("com.ralrora.scm.install.install",
                    "ReplicationPanel.labelAdminName"),
            JLabel.RIGHT);

    private JLabel pwdLabel = new JLabel(
            MessageResources.getInstance().getString("com.ralrora.scm.install.install",
                    "ReplicationPanel.labelPwd"), JLabel.RIGHT);

    private JTextField serverContactField = new JTextField();

    private JTextField serverPortField = new JTextField();

    private JTextField adminNameField = new JTextField();

    /**
     * Read through getPassword(), which turns the returned char array into a trimmed String.
     */
    private JPasswordField pwdField = new SEPMPasswordField();

    /**
     * Assigned in jbInit, where it is built with this panel as its argument, so it is null until
     * then.
     */
    private ReadOnlyTextArea notes;
    
    /**
     * Starts unselected, and nothing in this class validates it.
     * isReplicateClientPackagesAndLuContent reads its state when called.
     */
    private JCheckBox jCbxReplicateClientPackages = new JCheckBox();
    
    // Used to keep track of the previous panel.
    private int prevStage = -1;

    
    /**
     * Returns false whatever the user entered, because no control on this panel feeds it.
     */
    public boolean isLocalToPartnerLog()
    {
    	return false;
    }
    
    
    public boolean isReplicateClientPackagesAndLuContent()
    {
        return jCbxReplicateClientPackages.isSelected();
    }
    
    
    public boolean isPartnerToLocalLog()
    {
    	return false;
    }
    
    /**
     * Creates this panel
     */
    public ReplicationPanel()
    {
        try
        {
            // Any exception while building the layout is only printed, so the constructor never
            // throws but can leave the panel partly built.
            jbInit();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Initializes the panel
     * 
     * @throws Exception
     */
    private void jbInit() throws Exception
    {
        setLayout(new GridBagLayout());

        // Each label is added at the current row, and its field then post-increments the row, so
        // both share one row. Traced through: notes on row 0, server contact on 1, port on 2,
        // admin name on 3, password on 4, the spacer on 5 and the checkbox panel on 6.
        int row = 0;
        // Note text
        notes = new ReadOnlyTextArea(this);

        notes.setText(MessageResources.getInstance().getString("com.ralrora.scm.install.install",
                "ReplicationPanel.txtNotes"));

		// A gridwidth of 0 is GridBagConstraints.REMAINDER, so the notes span every column of the
		// first row.
		add(notes, new GridBagConstraints(0, row++, 0, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(20, 20, 5, 15), 0, 0));

        add(
                serverContactLabel,
                new GridBagConstraints(0, row, 1, 1, 0.0, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.NONE,
                        new Insets(0, 20, 5, 5), 0, 0));
        // The fields get weightx 1.0, so they take all extra horizontal width while the labels
        // keep their preferred size.
        add(
                serverContactField,
                new GridBagConstraints(1, row++, 1, 1, 1.0, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                        new Insets(0, 5, 5, 20), 0, 0));

        add(
                serverPortLabel,
                new GridBagConstraints(0, row, 1, 1, 0.0, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.NONE,
                        new Insets(0, 20, 5, 5), 0, 0));
        add(
                serverPortField,
                new GridBagConstraints(1, row++, 1, 1, 1.0, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                        new Insets(0, 5, 5, 20), 0, 0));

        add(
                adminNameLabel,
                new GridBagConstraints(0, row, 1, 1, 0.0, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.NONE,
                        new Insets(0, 20, 5, 5), 0, 0));
        add(
                adminNameField,
                new GridBagConstraints(1, row++, 1, 1, 1.0, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                        new Insets(0, 5, 5, 20), 0, 0));

        add(
                pwdLabel,
                new GridBagConstraints(0, row, 1, 1, 0.0, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.NONE,
                        new Insets(0, 20, 5, 5), 0, 0));
        add(
                pwdField,
                new GridBagConstraints(1, row++, 1, 1, 1.0, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                        new Insets(0, 5, 5, 20), 0, 0));
        
        // Put an invisible component that consumes vertical space.
        add(new JLabel(), new GridBagConstraints( 0, row++, 1, 1, 0.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 0, 20, 5, 5 ), 0, 0 ));
        
        // Replication of client packages/ lu content
        JPanel replicateClientAndContentPanel = new JPanel( new GridBagLayout() );
        // One constraints object serves both cells. GridBagLayout copies constraints when a
        // component is added, so changing gridx and the top inset afterwards moves only the label.
        // The NORTH anchor pins both to the top, and the 3-pixel inset lines the first text line
        // up with the checkbox.
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.anchor = GridBagConstraints.NORTH;
        replicateClientAndContentPanel.add( jCbxReplicateClientPackages, constraints );
        constraints.gridx = 1;
        constraints.insets.top = 3;
        replicateClientAndContentPanel.add( new MultiLineLabel( MessageResources.getInstance().getString("com.ralrora.scm.install.install", "ReplicationPanel.checkbox.ReplClientPackages") ), constraints );
        // Spans both form columns, and its smaller left inset offsets the checkbox's own margin.
        add(replicateClientAndContentPanel,
                new GridBagConstraints(0, row++, 2, 1, 0.0, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.NONE,
                        new Insets(0, 15, 0, 5), 0, 0));

        // The document must be installed before setText, because replacing the document drops any
        // text already in the field.
        RestrictedPlainDocument serverPortFieldDoc = new RestrictedPlainDocument(
                5, true);
        serverPortField.setDocument(serverPortFieldDoc);
        serverPortField.setText(Integer.toString(8443));
    }

    /**
     * Returns the current stage.
     */
    @Override
    public int getCurrentStage()
    {
        // Always returns stage 5, whatever the panel's state.
        return 5;
    }

    /**
     * Returns the value of prevStage so it can be used as the backward stage.
     */
    @Override
    public int getBackStage()
    {
        return prevStage;
    }

    /**
     * Sets the value of prevStage, used as the backward stage.
     */
    @Override
    public void setBackStage(int backStage)
    {
        prevStage = backStage;
    }

    /**
     * Returns the next stage to use based on user input, or a negative
     * value if the input is invalid.
     */
    @Override
    public int getNextStage()
    {
    	
        // The checks run in field order. The first failure shows a dialog, moves focus to that
        // field and returns at once, so later fields go unchecked.
        if (getServerContact().length() == 0)
        {
            JOptionPane.showMessageDialog(
                    Main.getFrame(),
                    MessageResources.getInstance().getString("com.ralrora.scm.install.install",
                            "ReplicationPanel.errmsgServerContactEmpty"),
                    MessageResources.getInstance().getString("com.ralrora.scm.install.install",
                            "ReplicationPanel.errmsgError"),
                    JOptionPane.ERROR_MESSAGE);
            serverContactField.requestFocus();
            return -1;
        }
        try
        {
            // getServerPort parses the text again on each call. An empty field gives -1, which
            // fails the <= 0 test, so empty and out-of-range ports get the same message. For
            // example, "0" and "70000" fail while "8443" passes. Text that is not a number throws,
            // and the catch below handles it with a different message.
            if ((getServerPort() <= 0) || (getServerPort() > 65535))
            {
                JOptionPane.showMessageDialog(
                        Main.getFrame(),
                        MessageResources.getInstance().getString("com.ralrora.scm.install.install",
                                "ReplicationPanel.errmsgServerPortInvalid"),
                        MessageResources.getInstance().getString("com.ralrora.scm.install.install",
                                "ReplicationPanel.errmsgError"),
                        JOptionPane.ERROR_MESSAGE);
                serverPortField.requestFocus();
                // -2 marks port errors, while the other fields return -1, so a caller can tell
                // them apart.
                return -2;
            }
        }
        catch (NumberFormatException nfe)
        {
            // The parse failure is printed to stderr before the user sees the error dialog.
            nfe.printStackTrace();
            JOptionPane.showMessageDialog(
                    Main.getFrame(),
                    MessageResources.getInstance().getString("com.ralrora.scm.install.install",
                            "ReplicationPanel.errmsgServerPortmustgtZero"),
                    MessageResources.getInstance().getString("com.ralrora.scm.install.install",
                            "ReplicationPanel.errmsgError"),
                    JOptionPane.ERROR_MESSAGE);
            serverPortField.requestFocus();
            return -2;
        }

        if (getAdminName().length() == 0)
        {
            JOptionPane.showMessageDialog(
                    Main.getFrame(),
                    MessageResources.getInstance().getString("com.ralrora.scm.install.install",
                            "ReplicationPanel.errmsgAdminEmpty"),
                    MessageResources.getInstance().getString("com.ralrora.scm.install.install",
                            "ReplicationPanel.errmsgError"),
                    JOptionPane.ERROR_MESSAGE);
            adminNameField.requestFocus();
            return -1;
        }

        if (getPassword().length() == 0)
        {
            JOptionPane.showMessageDialog(
                    Main.getFrame(),
                    MessageResources.getInstance().getString("com.ralrora.scm.install.install",
                            "ReplicationPanel.errmsgPwdEmpty"),
                    MessageResources.getInstance().getString("com.ralrora.scm.install.install",
                            "ReplicationPanel.errmsgError"),
                    JOptionPane.ERROR_MESSAGE);
            pwdField.requestFocus();
            return -1;
        }
        
        // Reached only when the contact, port, admin name and password have all passed their
        // checks.
        return 2;
    }

    public String getServerContact()
    {
        // Trimming means a contact made only of whitespace counts as empty in getNextStage.
        return serverContactField.getText().trim();
    }

    /**
     * @return the port, or -1 if the field is empty
     * @throws NumberFormatException
     */
    public int getServerPort() throws NumberFormatException
    {
        // An empty field returns -1 instead of throwing. Any other text goes to Integer.parseInt,
        // which throws NumberFormatException for text that is not a number.
        String portText = serverPortField.getText().trim();
        if (portText.equals(""))
            return -1;
        else
            return Integer.parseInt(portText);
    }

    /**
     * @return Returns the trimmed text of the adminNameField.
     */
    public String getAdminName()
    {
        // A name made only of whitespace trims to empty, and getNextStage rejects it.
        return adminNameField.getText().trim();
    }

    /**
     * @return Returns the trimmed text of the pwdField.
     */
    public String getPassword()
    {
        // Leading and trailing spaces are removed from the returned password, so a password of
        // only spaces is rejected as empty.
        return new String(pwdField.getPassword()).trim();
    }

    /**
     * @see com.ralrora.scm.install.ui.WizardInterface#setFocus()
     */
    @Override
    public void setFocus()
    {
        // Called by the wizard to put the cursor in the first input field of the form.
        serverContactField.requestFocus();
    }
}
