/*
 * Dialog that collects a required To address and an optional CC address for email notification.
 * init fills the two text fields, and getTo and getCc read them back trimmed. isValidate checks To
 * first, then CC, shows a localized error box for the first problem it finds, and moves focus to
 * the field at fault. The constructor builds the layout once through initialize, so init only
 * changes field text.
 */
package com.ralrora.scm.console.ui.dlg;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.util.EmailValidator;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class EmailConfigDlg extends DialogBase
{
	/**
	 * The 40 columns give the CC field its preferred width; tfTo has no column count but shares
	 * the same grid column with horizontal fill, so after pack it is as wide as tfCc.
	 */
	private JTextField tfCc = new JTextField(40);
	private JTextField tfTo = new JTextField();
	
	/** Construct */
	public EmailConfigDlg(JFrame parent, String title, boolean modal)
	{
		super(parent, title, modal);
		initialize();
	}

	public String getTo()
	{
		// Trimming makes a To made only of spaces count as empty, so isValidate reports it as
		// missing rather than as a bad format.
		return tfTo.getText().trim();
	}

	public String getCc()
	{
		return tfCc.getText().trim();
	}

	public void init(String to, String cc)
	{
		tfTo.setText(to);
		tfCc.setText(cc);
	}

    /**
     * Returns at the first failure, so only one message appears per call. For example, To "  "
     * trims to "" and gives the try-again message, while To "abc" fails the format check; if To
     * passes and CC is blank, it returns true.
     */
    protected boolean isValidate()
    {
    	String to_email = getTo();
    	if ( to_email.length() == 0 )
    	{
			// The error box is parented to the application frame from Manager, not to this dialog.
			JOptionPane.showMessageDialog( Manager.frame
	                                     , MessageResources.getInstance().getString("com.ralrora.scm.console.ui.dlg.consoledialog", "EmailConfigDlg.tryAgainMsg")
	                                     , MessageResources.getInstance().getString("com.ralrora.scm.console.ui.dlg.consoledialog", "EmailConfigDlg.error")
	                                     , JOptionPane.ERROR_MESSAGE
	                                     );
    		tfTo.requestFocus();
    	    return false;
    	}
    	else if ( !EmailValidator.isValidEmailAddress(to_email))
    	{
    		JOptionPane.showMessageDialog( Manager.frame
    				                     , MessageResources.getInstance().getString("com.ralrora.scm.console.ui.dlg.consoledialog", "EmailConfigDlg.emailOfToFormatInvalidMsg")
    				                     , MessageResources.getInstance().getString("com.ralrora.scm.console.ui.dlg.consoledialog", "EmailConfigDlg.error")
    				                     , JOptionPane.ERROR_MESSAGE
    				                     );	
    		tfTo.requestFocus();      		
    		return false;    		
    	}
    	String cc_email = getCc();
    	// A blank CC is accepted; the format check runs only when something was typed.
    	if ( cc_email.length() > 0 )
    	{
        	if ( !EmailValidator.isValidEmailAddress(cc_email))
        	{
        		JOptionPane.showMessageDialog( Manager.frame
        				                     , MessageResources.getInstance().getString("com.ralrora.scm.console.ui.dlg.consoledialog", "EmailConfigDlg.emailFormatOfCCInvalidMsg")
        				                     , MessageResources.getInstance().getString("com.ralrora.scm.console.ui.dlg.consoledialog", "EmailConfigDlg.error")
        				                     , JOptionPane.ERROR_MESSAGE
        				                     );	
        		tfCc.requestFocus();      		
        		return false;    		
        	}    		
    	}
        return true;
    }
    
    public String getContentSensitiveHelpToken()
    {
        return "sesm_admin_admin_dialog_properties_email_notification_email_config";
    }

	/**
	 * Labels go in column 0 with no stretch, and text fields go in column 1 with weightx 1 and
	 * horizontal fill, so extra width goes only to the fields.
	 */
	private void initialize() 
	{	
		JPanel content = new JPanel(new GridBagLayout());
		// Adds 20 pixels of space above and below the grid and 30 pixels on each side.
		content.setBorder(BorderFactory.createEmptyBorder(20, 30, 20, 30));
		
		// To
	    content.add(new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.dlg.consoledialog", "EmailConfigDlg.toLabel"))
		           , new GridBagConstraints( 0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0)
		           );	    
		content.add(tfTo
		           , new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0)
		           );
		
		// CC
	    content.add(new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.dlg.consoledialog", "EmailConfigDlg.ccLabel"))
		           , new GridBagConstraints( 0, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0)
		           );	    
		// The top inset of 10 on this row and its label puts a gap between the CC row and the To
		// row.
		content.add(tfCc
		           , new GridBagConstraints(1, 1, 1, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0)
		           );
					
		this.getContentPane().setLayout(new BorderLayout());
		this.getContentPane().add(content, BorderLayout.CENTER);		
		this.getContentPane().add(getButtonPanel(), BorderLayout.SOUTH);		
		// pack runs after every component is added so the size fits them, and before centering so
		// the dialog is placed using its final size.
		this.pack();
		
		UIUtilities.centerDlg(this);		
	}
}
