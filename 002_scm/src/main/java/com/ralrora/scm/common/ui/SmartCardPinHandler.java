/*
 * Supplies a smart card PIN to password callbacks by asking the user in a modal Swing dialog, and
 * remembers the answer for later callbacks. handle goes through the callbacks in order and rejects
 * any that is not a PasswordCallback. For each one it either hands over the stored PIN or calls
 * handlePasswordCallback for as long as that reports a blank entry. A confirmed PIN stays in the
 * pin field, shared by all later calls until clearPassword; a cancelled dialog ends handle with a
 * CancellationException.
 */
package com.ralrora.scm.common.ui;

import com.ralrora.scm.common.i18n.MessageResourcesFile;

import java.awt.GridLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.util.concurrent.CancellationException;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class SmartCardPinHandler implements CallbackHandler 
{
	private static MessageResourcesFile MSGRES = new MessageResourcesFile("com.ralrora.scm.common.ui.ui");
	
	/**
	 * Result codes of handlePasswordCallback: 0 makes handle show the dialog again and 1 ends its
	 * loop. The cancel code -99 is never returned; it is carried as the message of the
	 * CancellationException.
	 */
	public static final int SMARTCARD_PIN_USER_ACTION_ERROR = 0;
	public static final int SMARTCARD_PIN_USER_ACTION_SUCCESS = 1;
	public static final int SMARTCARD_PIN_USER_ACTION_CANCEL = -99;	
	public static final String SMARTCARD_PIN_USER_ACTION_CANCELLATION_ERROR_MSG="Enter smart card PIN operation was canceled by user";
	
	/**
	 * The PIN entered last, kept for further key store logins with this handler.
	 */
	private char[] pin = null;

	/**
	 * Forgets the PIN entered with this handler.
	 */
	public void clearPassword()
	{
		if (pin != null)
		{
			// The characters are blanked before the reference is dropped, so the PIN does not stay
			// readable in this array; a second call is skipped by the null check.
			java.util.Arrays.fill(pin, ' ');
			pin = null;
		}
	}

	public void handle(Callback[] callbacks) throws IOException, UnsupportedCallbackException 
	{
		// Callbacks are filled one by one, so if a non-password callback appears, the earlier
		// callbacks have already been given the PIN when the exception is thrown.
		for(int i=0 ; i<callbacks.length ; i++)
		{
			if( !(callbacks[i] instanceof PasswordCallback)  )
				throw new UnsupportedCallbackException(callbacks[i],"Callback not supported " +callbacks[i].getClass().getName());
			// A PIN already entered with this handler is given again without asking, until
			// clearPassword.
			if (pin != null)
			{
				((PasswordCallback)callbacks[i]).setPassword(pin);
				continue;
			}
			
			while( handlePasswordCallback((PasswordCallback)callbacks[i]) == SMARTCARD_PIN_USER_ACTION_ERROR );
		}		
	}
	
	/**
	 * Shows one dialog and returns SUCCESS after storing a non-blank PIN, or ERROR after warning
	 * that the entry was blank; any other outcome throws the unchecked CancellationException,
	 * which passes out of handle undeclared.
	 */
	private int handlePasswordCallback(PasswordCallback passCb) throws UnsupportedCallbackException
	{
		JPanel panel = new JPanel();
		panel.setLayout(new GridLayout(2, 1));
		panel.add(new JLabel(MSGRES.getString("SmartCardPinDialog.text")));
		final JTextField txtPwd = new JPasswordField(20);
		panel.add(txtPwd);
	
		JOptionPane pane = new JOptionPane(panel, JOptionPane.QUESTION_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
		JDialog dialog = pane.createDialog(new JFrame(), MSGRES.getString("SmartCardPinDialog.title"));
		// Focus goes to the field once the window opens, so the user can type at once.
		dialog.addWindowListener(new WindowAdapter() {
			@Override
			public void windowOpened(WindowEvent e) {
				txtPwd.requestFocusInWindow();
			}
		});
		// Blocks until OK, Cancel or closing the window, because the dialog is modal.
		dialog.setVisible(true);
		int retVal;
		// getValue is null when the window is closed without pressing a button, and that case is
		// treated as Cancel.
		if(pane.getValue() != null)
			retVal = ((Integer)pane.getValue()).intValue();
		else
			retVal = JOptionPane.CANCEL_OPTION;
		
		switch(retVal)
		{
			// Every outcome other than OK, including a closed window, lands here; String.valueOf
			// turns -99 into the message "-99".
			default:				
				passCb.clearPassword();
				txtPwd.setText("");
				System.out.println("SmartCardPinHandler> handlePasswordCallback>> Smart card PIN window is cancelled.");
				dialog.dispose();				
				throw new CancellationException(String.valueOf(SMARTCARD_PIN_USER_ACTION_CANCEL));
				
			case JOptionPane.OK_OPTION :
				passCb.clearPassword();
				String pin = txtPwd.getText();
				// A PIN made only of spaces counts as blank, but a PIN that is not blank is stored
				// exactly as typed, with any surrounding spaces.
				if(pin == null || pin.trim().length() == 0)
				{
					System.out.println("SmartCardPinHandler> handlePasswordCallback>> Smart card PIN provided by user is invalid.");
					JOptionPane.showMessageDialog(dialog,MSGRES.getString("SmartCardPinDialog.pinError"), MSGRES.getString("SmartCardPinDialog.errorTitle"),JOptionPane.ERROR_MESSAGE);
					// The next pass of handle's loop builds a fresh dialog.
					return SMARTCARD_PIN_USER_ACTION_ERROR;
				}
				// This array is the one that handle reuses and clearPassword wipes.
				this.pin = txtPwd.getText().toCharArray();
				passCb.setPassword(this.pin);
				txtPwd.setText("");
				dialog.dispose();
				return SMARTCARD_PIN_USER_ACTION_SUCCESS;
		}
	}
}
