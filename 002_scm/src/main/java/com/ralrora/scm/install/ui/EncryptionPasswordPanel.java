/*
 * Builds the installer wizard page where the user picks a default (random) or custom encryption
 * password, then stores the chosen value in the frame's configuration. jbInit lays out the
 * controls once and wires two listeners: the radio buttons enable or disable the secret fields,
 * and key releases in the first field refresh the strength widget. getNextStage validates, calls
 * saveStage and picks the next stage number from the MainFrame flags. reloadData resets the page
 * for a fresh install, or locks it to the recovery file's stored password.
 */
package com.ralrora.scm.install.ui;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.common.ui.PasswordWidget;
import com.ralrora.scm.common.ui.ReadOnlyTextArea;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.common.ui.SEPMPasswordField;
import com.ralrora.scm.install.Main;
import com.ralrora.scm.install.util.ConfigUtil;
import com.ralrora.scm.install.util.DataReloadListener;
import com.ralrora.scm.server.util.RecoveryData;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.Utility;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Arrays;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;

/*
 * Wizard panel for choosing the encryption password.
 */
public class EncryptionPasswordPanel extends JPanel implements WizardInterface,
    DataReloadListener {

	private static final long serialVersionUID = -1282518089509065956L;
	public static final int     DEFAULT_ENCRYPTION_LENGTH = 32;
    /**
     * Message bundle for the labels; the radio buttons and description texts read the same bundle
     * through MessageResources.getInstance().
     */
    private final static MessageResourcesFile MSG_RES = new MessageResourcesFile( "com.ralrora.scm.install.install" );

    private JRadioButton defaultRBtn = new JRadioButton(MessageResources.getInstance().getString("com.ralrora.scm.install.install", "SitePropPanel.rbtnDefault") );
    private JRadioButton customRBtn = new JRadioButton(MessageResources.getInstance().getString("com.ralrora.scm.install.install", "SitePropPanel.rbtnCustom") );
    private ButtonGroup buttonGroup = new ButtonGroup();
    
    private ReadOnlyTextArea descriptionLabel;
    /**
     * Both secret fields hand out a new char array from getPassword, which callers here overwrite
     * or discard.
     */
    private JPasswordField secretField = new SEPMPasswordField( );
    private JPasswordField confirmSecretField = new SEPMPasswordField( );
    private JLabel secretLabel = new JLabel( MSG_RES.getString( "SitePropPanel.lbPresharedSecret" ) );
    private JLabel confirmSecretLabel = new JLabel( MSG_RES.getString( "SitePropPanel.lbConfirmPresharedSecret" ) );
    private PasswordWidget passwordWidget = null;
    /**
     * Shared by all instances; jbInit picks this or DESCRIPTION_SNAC once, from the install type.
     */
    private static String DESCRIPTION = MessageResources.getInstance().getString("com.ralrora.scm.install.install", "SitePropPanel.txtCaution");
    private static String DESCRIPTION_SNAC = MessageResources.getInstance().getString("com.ralrora.scm.install.install", "SitePropPanel.txtCautionSNAC");
    private MainFrame mainFrame;

    public EncryptionPasswordPanel(MainFrame mainFrame) {
        this.mainFrame = mainFrame;
        // A failure during layout is only printed, so the panel can be left partly built.
        try {
            jbInit();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        descriptionLabel  = new ReadOnlyTextArea(this);
        
        int licenseType = ConfigUtil.getInstallType();
        // Install types 0 and 2 get the SNAC caution text; every other value gets the general one.
        if ((licenseType == 0) || (licenseType == 2)) {
            descriptionLabel.setText(DESCRIPTION_SNAC);
        } else {
            descriptionLabel.setText(DESCRIPTION);
        }
        
        // Each field needs its own document; one shared instance would make both fields show the
        // same text.
        RestrictedPlainDocument secretFieldDoc = new RestrictedPlainDocument(DEFAULT_ENCRYPTION_LENGTH);
        RestrictedPlainDocument confirmSecretFieldDoc = new RestrictedPlainDocument(DEFAULT_ENCRYPTION_LENGTH);
        secretLabel.setHorizontalAlignment(SwingConstants.TRAILING);
        confirmSecretLabel.setHorizontalAlignment(SwingConstants.TRAILING);

        secretField.setDocument(secretFieldDoc);
        confirmSecretField.setDocument(confirmSecretFieldDoc);

        buttonGroup.add(defaultRBtn);
        buttonGroup.add(customRBtn);
        ActionListener listener = new EncryptionPasswordListener();
        defaultRBtn.addActionListener(listener);
        customRBtn.addActionListener(listener);
        // setSelected does not fire ActionEvents, so updateUserDefinedComponents is not run here;
        // the fields keep their default enabled state, which matches the custom choice.
        customRBtn.setSelected(true);
        setLayout(new GridBagLayout());

        // A gridwidth of 0 is GridBagConstraints.REMAINDER, so the description spans the rest of
        // row 0.
        add(descriptionLabel, new GridBagConstraints(0, 0, 0, 1, 1.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, new Insets(20, 15, 0, 10), 0, 0));
        add(defaultRBtn, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(11, 20, 5, 0), 0, 0));
        add(customRBtn, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(11, 20, 5, 0), 0, 0));

        add(secretLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
                                                GridBagConstraints.WEST,
                                                GridBagConstraints.NONE,
                                                new Insets(5, 40, 5, 0), 0, 0));
        add(secretField, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0,
                                                GridBagConstraints.WEST,
                                                GridBagConstraints.HORIZONTAL,
                                                new Insets(5, 10, 5, 20), 0, 0));
        add(confirmSecretLabel, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                new Insets(5, 40, 5, 0), 0, 0));
        add(confirmSecretField, new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0,
                                                GridBagConstraints.WEST,
                                                GridBagConstraints.HORIZONTAL,
                                                new Insets(5, 10, 5, 20), 0, 0));
        // The widget sits under the second column with vertical weight 1.0, so it takes the
        // leftover height and keeps the rows above packed at the top.
        add(getPasswordWidget(), new GridBagConstraints(1, 5, 1, 1, 0.0, 1.0,
                                                        GridBagConstraints.
                                                        NORTHEAST,
                                                        GridBagConstraints.NONE,
                                                        new Insets(5, 10, 5, 20),
                                                        0, 0));

        // Only the first field drives the strength meter; typing in the confirm field does not
        // update it.
        secretField.addKeyListener(new PasswordListener());
    }

    private PasswordWidget getPasswordWidget( ) {
        // Created lazily so jbInit and every later refresh share one widget instance.
        if( null == passwordWidget ) {
            passwordWidget = new PasswordWidget( true, false );
        }
        return passwordWidget;
    }

    public int getCurrentStage( ) {
        return 4;
    }

    public int getBackStage( ) {
        return 12;
    }
    
    public void setBackStage(int backStage) {
        
    }
    

    /**
     * Returns -1 without saving when a custom password fails Utility.isValidPassword. Imported
     * recovery data skips that check, because the password comes from the recovery file. Otherwise
     * it saves, then picks 18 or 19 for a new or added site, depending on isNewServer, and 99 for
     * any other case.
     */
    public int getNextStage( ) {
        RecoveryData rData = MainFrame.getRecoveryData();
        if( isCustom()
            && ! rData.isImported()
            && ! Utility.isValidPassword( Main.getFrame(), secretField.getPassword( ), confirmSecretField.getPassword( ) ) ) {
            return -1;
        }
        
        saveStage();
        
        if (mainFrame.isNewSite() || mainFrame.isAddSite()) {
            if (mainFrame.isNewServer()) {
                return 18;
            } else {
	            return 19;
            }
        }
        
        return 99;
    }
        
    /**
     * With imported recovery data the stored value is returned unchanged. Otherwise the typed
     * password is wrapped in fixed prefix and suffix text and passed through
     * Utility.calculateHash, so the result is a hash, not the typed characters.
     */
    public String getPresharedSecret() {
        RecoveryData rData = MainFrame.getRecoveryData();
        if (rData.isImported()) {
            return rData.getEncryptionPass();
        }
        else {
            char[] pass = secretField.getPassword();
            return Utility.calculateHash(("Kitty" + new String(pass) + "OKLa"));
        }
    }

    public void setFocus( ) {
        secretField.requestFocus( );
    }

    private void updatePasswordStrength( ) {
        char[] pwd = secretField.getPassword( );
        getPasswordWidget().analyzeStrength( pwd );
        // The copy from getPassword is overwritten once analysed, so the plain password does not
        // stay in this array.
        Arrays.fill(pwd, '0');
    }

    private class PasswordListener
        extends KeyAdapter {
        public void keyReleased(KeyEvent e) {
            updatePasswordStrength( );
        }
    }

    /**
     * Enables or disables the user-defined secret fields and the strength widget.
     */
    private void updateUserDefinedComponents(boolean isUserDefinedEnable) {
        secretField.setEnabled(isUserDefinedEnable);
        confirmSecretField.setEnabled(isUserDefinedEnable);
        getPasswordWidget().setEnabled(isUserDefinedEnable);
        
        // Strength is recomputed only when the fields were just enabled.
        if (secretField.isEnabled()) {
           updatePasswordStrength();
        }
    }
    
    public boolean isCustom() {
       return customRBtn.isSelected();
    }
 
    private class EncryptionPasswordListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
          updateUserDefinedComponents(customRBtn.isSelected());
        }
    }
    
    /**
     * Custom mode stores the result of getPresharedSecret; default mode stores a fresh
     * Utility.getRandomIDString, so saving twice in default mode stores two different values.
     */
    public void saveStage() {
		
		if (isCustom()) {
			mainFrame.getConfiguration().setEncyptionPassword(getPresharedSecret());
		} else {
			mainFrame.getConfiguration().setEncyptionPassword(Utility.getRandomIDString());
		}
	}
	
	@Override
	public void reloadData( WizardInterface source, ReloadOption option ) 
	{
		// Any option other than these two leaves the page unchanged.
		if( option == ReloadOption.LOAD_DEFAULT )
		{
			defaultRBtn.setEnabled( true );
			defaultRBtn.setSelected( false );
			customRBtn.setEnabled( true );
			customRBtn.setSelected( true );
			// Clears both fields; updatePasswordStrength then rescores the now empty password so
			// the meter does not show the old result.
			secretField.setText( "" );
			confirmSecretField.setText( "" );
			secretField.setEnabled( true );
			secretField.setEditable( true );
			confirmSecretField.setEnabled( true );
			confirmSecretField.setEditable( true );
			updatePasswordStrength();

		}
		else if( option == ReloadOption.LOAD_FROM_RECOVERY_FILE )
		{
			RecoveryData rData = MainFrame.getRecoveryData();
			// Both radio buttons are disabled with custom forced on, so the user cannot switch
			// away from the recovered password.
			defaultRBtn.setEnabled( false );
			defaultRBtn.setSelected( false );
			customRBtn.setEnabled( false );
			customRBtn.setSelected( true );
			String encryptionPass = rData.getEncryptionPass();
			if (!StringUtilities.isEmpty(encryptionPass)) {
				// Only the first 8 characters of the stored value are shown, identical in both
				// fields, so the fields never hold the full stored string.
				String secret = encryptionPass.substring(0, 8);
				secretField.setText(secret);
				confirmSecretField.setText(secret);
			}
			else {
				secretField.setText("");
				confirmSecretField.setText("");
			}
			// The fields are made read-only and disabled; getPresharedSecret still returns the
			// stored value because isImported is checked there first.
			secretField.setEditable(false);
			secretField.setEnabled(false);			
			confirmSecretField.setEditable(false);
			confirmSecretField.setEnabled(false);
			updatePasswordStrength();
		}
	}
	
	/**
	 * These accessors report control state without handing out the controls themselves.
	 */
	public boolean isDefaultRBtnEnabled()
	{
		return defaultRBtn.isEnabled();
	}
	
	public boolean isDefaultRBtnSelected()
	{
		return defaultRBtn.isSelected();
	}
	
	public boolean isCustomRBtnEnabled()
	{
		return customRBtn.isEnabled();
	}

	public boolean isCustomRBtnSelected()
	{
		return customRBtn.isSelected();
	}
	
	/**
	 * Returns a new array from the field, which the caller then owns.
	 */
	public char[] getSecretFieldText()
	{
		return secretField.getPassword();
	}
	
	public boolean isSecretFieldEnabled()
	{
		return secretField.isEnabled();
	}
	
	public boolean isSecretFieldEditable()
	{
		return secretField.isEditable();
	}
	
	public char[] getConfirmFieldText()
	{
		return confirmSecretField.getPassword();
	}
	
	public boolean isConfirmFieldEnabled()
	{
		return confirmSecretField.isEnabled();
	}	
	
	public boolean isConfirmFieldEditable()
	{
		return confirmSecretField.isEditable();
	}	
}
