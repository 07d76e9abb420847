/*
 * Modal dialog that collects a user name (and, outside the SB product, a domain) and asks the
 * server to reset that user's password. The constructor stores the server address and starting
 * names, builds the layout, packs, and centres itself. isValidate, the base dialog hook, checks
 * the name and points Env at the given server host and port. It then calls
 * Manager.doResetPassword, logs an admin event, and shows a success or error dialog. The outcome
 * is kept in a static string that all instances share and that getIsResetPassword reads.
 */
package com.ralrora.scm.console.ui;

import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.AdminHandler;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.ConsoleLogger;
import com.ralrora.scm.console.util.Env;
import com.ralrora.scm.console.util.GUIManager;
import com.ralrora.scm.console.util.UIText;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

@SuppressWarnings({"unchecked", "serial"})
public class ResetPasswordDlg extends DialogBase {
	private static final long serialVersionUID = 1L;
	private String username = null;
	private String domainname = null;
	private String serverAddress = null;
	private static MessageResourcesFile MSGRES = new MessageResourcesFile("com.ralrora.scm.console.ui.ui");
	private JEditorPane descPane = null;
	private JLabel usernameLabel = new JLabel(MSGRES.getString("ResetPasswordDialog.username"));
	private JTextField jTFName = new JTextField(30);
	private JLabel domainnameLabel = new JLabel(MSGRES.getString("ResetPasswordDialog.domain"));
	private JTextField jTFDomain = new JTextField(30);
	private JButton jBResetPassword = new JButton(UIText.get(4360));
	private JButton jBCancel  = new JButton(UIText.get(512));
	
	// Holds "true" after a successful reset and "false" after the message-184 failure; other
	// errors leave it unchanged, and it is null until first set. Being static, it carries over
	// from one dialog instance to the next.
	private static String isResetPassword = null;

	public ResetPasswordDlg(String serverAddress, String userName, String domainName){
		super(Manager.getFrame(), MSGRES.getString("ResetPasswordDialog.title"), true);
		this.serverAddress = serverAddress;
		this.username = userName;
		this.domainname = domainName;
		initialize();
		pack();
		UiUtilities.centerComponent(this);
	}
	
	public ResetPasswordDlg(String userName, String domainName) {
		// Defaults the server to localhost:8443, which isValidate later splits into host localhost
		// and port 8443.
		this("localhost:8443", userName, domainName);
	}
	
	private void initialize(){
		jBCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cancel();
			}
		});
		
		// Shows a wait cursor while ok() runs; finally restores the previous cursor even if ok
		// throws.
		jBResetPassword.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Cursor curCursor = getCursor();
				try
				{
					setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR ));
					ok();
				}
				finally
				{
					setCursor(curCursor);
				}
			}
		});
		
 	    
 	    JPanel panel = new JPanel(new BorderLayout());
 		JPanel pwdCancelPanel = new JPanel();
 		UIUtilities.layoutButtonPanel(pwdCancelPanel,
 				 new JButton[] { jBResetPassword, jBCancel }, 0,
 				 4, true, false,  2);
 		pwdCancelPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 15));
 		
 	    panel.add(getBodyTextArea(), "North");
 	    panel.add(getInnerPanel(), "Center");
 	    panel.add(pwdCancelPanel, "South");
 	    getContentPane().add(panel, "Center");
 	    UiUtilities.setDefaultButton(this, jBResetPassword);
	}
	
	private JEditorPane getBodyTextArea() {
		// Built once and cached in descPane, so later calls return the same pane; the HTML text
		// differs between the SB product and the other edition.
		if (descPane == null) {
			descPane = new JEditorPane();
			descPane.setEditable(false);
			descPane.setOpaque(false);
			descPane.setContentType("text/html");
			
			if (LicenseObject.getInstance().isSBProduct()) { 
	 			descPane.setText(MSGRES.getString("ResetPasswordDialog.SBE.text"));
	 		} else {
	 			descPane.setText(MSGRES.getString("ResetPasswordDialog.EE.text"));
	 		}
			descPane.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		}
		return descPane;
	} 
	
	private JPanel getInnerPanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.insets = new Insets(0, 5, 5, 5); // default 5 pix gap
		constraints.fill = GridBagConstraints.BOTH;
		constraints.anchor = GridBagConstraints.EAST;
		
		panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		
		// Enable instant validation
		RestrictedPlainDocument adminNameDoc
		= new RestrictedPlainDocument(64);
		
		adminNameDoc.setValidator(
			"\"/\\[]:;|=,+*?<>",
			false);
		
		
		// The restricted document has to be installed before setText, because replacing the
		// document afterwards would drop the initial name along with the old document.
		jTFName.setDocument(adminNameDoc);
		
		jTFName.setText(this.username);
		
		panel.add(usernameLabel, constraints);
		constraints.gridx = 1;
		panel.add(jTFName, constraints);
		
		
		// The domain row is added only outside the SB product. There jTFDomain is never shown or
		// filled, so isValidate reads an empty domain from it.
		if (!LicenseObject.getInstance().isSBProduct()) { 
			constraints.gridx = 0;
			constraints.gridy = 1;
			panel.add(domainnameLabel, constraints);

			constraints.gridx = 1;
			panel.add(jTFDomain, constraints);	
		
			jTFDomain.setText(this.domainname);
		}
		
		JPanel innerPanel = new JPanel(new BorderLayout());
		// Putting the grid in the East region keeps labels and fields pushed to the right when the
		// dialog is wider than the grid.
		innerPanel.add(panel, "East");

		return innerPanel;
	}
	
	protected void commit() {
		
	}
	
	@Override
	protected boolean isValidate() {
		
		// An invalid name stops here with focus back on the field, and validateAdminName has
		// already shown its error. Every path past this check that completes normally returns
		// true, server failures included.
		if (!validateAdminName(jTFName.getText().trim())) {
			jTFName.requestFocus();
			return false;
		}
		try {
		this.username = jTFName.getText().trim();
		this.domainname = jTFDomain.getText().trim();
		
		// Pass the server address (host[:port]) on to the environment
        if(this.serverAddress != null &&  this.serverAddress.trim().length() > 0) {
			if(this.serverAddress.indexOf(':')!=-1){
				 String serverip = this.serverAddress.substring(0, this.serverAddress.indexOf(':'));
				 String serverport = this.serverAddress.substring(this.serverAddress.indexOf(':')+1);	
				 Env.setSemServer(serverip);
				 int port = Env.getSEM_PORT();				  
				 try {
					 port = Integer.parseInt(serverport);
				 }
				 catch(Exception ignore) {
					 port = -1;}
				 Env.setSemServerPort(port);
			 }
			else {
				Env.setSemServer(this.serverAddress);
			}
        }
		
		Manager.doResetPassword(this.username,this.domainname,false, false);
		// Reached only when doResetPassword returned without throwing.
		isResetPassword = Boolean.TRUE.toString();
		
		String description = "";
		if (LicenseObject.getInstance().isSBProduct()) {
			description = MSGRES.getString("ResetPasswordDialog.SBE.resetLog");
		} else { 
			description = MSGRES.getString("ResetPasswordDialog.EE.resetLog");
		}
		ConsoleLogger.logAdminEvent(4131,description);
		} 
		catch (ConsoleException ex) {
		    ConsoleLogger.log(ex);

		    String message = null;
		    
		    // Message 184 is shown and marks the attempt as failed; message 186 is formatted with
		    // the user name. Any other message falls back to the exception's own message string
		    // and is shown as an error.
		    if (ex.getErrorCode() == -2130182144) {
		    	switch (ex.getMessageId()) {
		    	case 184:
		    		message = ex.getMessage();
		    		isResetPassword = Boolean.FALSE.toString();
		    		UIUtilities.showErrorDialog(message);
					return true;
		    	case 186:
		    		Object[] obj = 
		    			{ this.username};
		    		String str = MSGRES.getString("ResetPasswordDialog.alreadyRequestWithinGivenDuration");
		    		message = MessageFormat.format(str, obj);
		    		break;
		    	}
		    }else if (268566528  == ex.getErrorCode()){
				String str = ex.getMessage();
				Object[] obj = {Env.getSEM_SERVER()};
				message = MessageFormat.format(str, obj);
			}
		
		    if (message == null) {
		    	message = ex.getMessageString();
		    }
		    UIUtilities.showErrorDialog(message);
		    return true;
		}
		 finally {
		        // Stop any background threads the command may have spawned
			GUIManager.stopAllBackgroupThreads();

		}
		// Reached only when no ConsoleException occurred, since every catch path returns before
		// this.
		UIUtilities.showInfoDialog(LicenseObject.getInstance().isSBProduct() ? MSGRES
				.getString("ResetPasswordDialog.SBE.message")
				: MSGRES.getString("ResetPasswordDialog.EE.message"));
		return true;
	}
	
	@Override
	protected boolean ok() {
		// The base class's result is ignored; this override returns true whatever it reports.
		if (super.ok()) {
			//TODO: Should we make any validations?			
		}
		return true;
	}
	
	// Being static, it needs no dialog instance. An empty string gets the enter-user-name message;
	// callers pass trimmed text, so all-blank input counts as empty. Otherwise AdminHandler
	// decides, and its exception text becomes the message. Any failure shows a modal error over
	// the main frame and returns false.
	public static boolean validateAdminName(String adminName) {
		String errorMsg = null;
		if (adminName == null
			|| adminName.length() == 0)
			errorMsg = 
				MSGRES.getString("ResetPasswordDialog.error.enterUserName");
			
		else {
			try {
			    AdminHandler.validateAdminName(adminName);
			    return true;
			}
			catch (ConsoleException ex) {
			    errorMsg = ex.getMessageString(); 
			}
		}

		JOptionPane.showMessageDialog(Manager.getFrame(), errorMsg,
				MSGRES.getString("ResetPasswordDialog.error"),
				JOptionPane.ERROR_MESSAGE);
		
		return false;
	}
	
	JButton getJBResetPassword() {
		return jBResetPassword;
	}

	// Returns the shared static outcome described at the field, not a value kept per dialog.
	public String getIsResetPassword() {
		return isResetPassword;
	}
}
