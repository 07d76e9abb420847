/*
 * Modal dialog that adds or edits one central LU server entry: its name, description, path, user
 * name and password. The constructor builds the form, fills it from the given object or a new one,
 * then shows the dialog, which blocks until it closes, so the caller reads getObject afterwards.
 * isValidate checks the name, then isUrlValid works out the protocol from the path and stores it
 * in a field. commit copies the trimmed field values and that stored protocol into the object, so
 * the path must be validated before commit runs.
 */
package com.ralrora.scm.console.ui.policy.lu;

import com.ralrora.scm.common.configobject.schema.CentralLuServer;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.SEPMPasswordField;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.ui.policy.av.common.AvTemplatePane;
import com.ralrora.scm.console.ui.policy.lu.logiobject.CentralLuServerObject;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.console.ui.util.UIUtilities;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class LuServerDialog extends DialogBase
{
	private static final long serialVersionUID = -1374498790737333724L;

	private static final MessageResources MSGRES = MessageResources.getInstance();
	/**
	 * Bundle name used for every message lookup in this dialog.
	 */
	private static final String LU = "com.ralrora.scm.console.ui.policy.lu.lu";

	private CentralLuServerObject		luServerObj;
	/**
	 * The document given here is replaced in getServerPanel, so the 255-character limit set there
	 * is the one in effect.
	 */
	private JTextField					jTFServerName		= new JTextField( new RestrictedPlainDocument(256), "", 30 );
	private JTextArea					jTADesc				= new JTextArea("", 3, 40);
	private JTextField					jTFUrlPath			= new JTextField();
	private JTextField					jTFUserName			= new JTextField();
	private JPasswordField				jPFPassword			= new SEPMPasswordField();
	private JRadioButton				jRBHttp				= new JRadioButton(
																	MSGRES.getString(LU, "LuServerDialog.radiobutton.http"));
	private JRadioButton				jRBHttps			= new JRadioButton(
																	MSGRES.getString(LU, "LuServerDialog.radiobutton.https"));
	private JRadioButton				jRBFtp				= new JRadioButton(
																	MSGRES.getString(LU, "LuServerDialog.radiobutton.ftp"));
	private JRadioButton				jRBLan				= new JRadioButton(
																	MSGRES.getString(LU, "LuServerDialog.radiobutton.lan"));
	/**
	 * Protocol constant found from the path; only isUrlValid sets it and commit writes it back, so
	 * it stays null until the path has been validated.
	 */
	private Integer						protocol;
	/**
	 * When true, UNC paths are refused and the Mac-specific path messages are shown.
	 */
	private boolean 					isCalledForMac   	= false;
	private int							platformType 		= 1;

	public LuServerDialog(CentralLuServerObject luServerObj,
						  boolean isReadonly, boolean isMac, int platformType)
	{
		// A null object means a new entry, so the title switches between the add and edit texts.
		super(Manager.getFrame(), luServerObj == null ? MSGRES
				.getString(LU, "LuServerDialog.title.add") : MSGRES.getString(
				LU, "LuServerDialog.title.edit"), true);
		// The form is built before setObject writes into its fields, and pack and centering need
		// the finished layout.
		initialize(isReadonly);
		isCalledForMac = isMac;
		this.platformType = platformType;
		setObject(luServerObj);
		pack();
		UiUtilities.centerComponent(this);
		// The dialog is modal, so this call does not return until the dialog is closed.
		setVisible(true);
	}

	public CentralLuServerObject getObject()
	{
		return luServerObj;
	}

	protected boolean isValidate()
	{
		// A name made only of blanks counts as empty.
		if (jTFServerName.getText().trim().length() == 0)
		{
			JOptionPane.showMessageDialog(Manager.getFrame(), MSGRES
					.getString(LU, "LuServerDialog.nameError"), MSGRES
					.getString(LU, "LuServerDialog.error"),
					JOptionPane.ERROR_MESSAGE);

			return false;
		}
		if (!isUrlValid())
		{
			// If path is neither a UNC path nor an HTTP, HTTPS or FTP URL
			return false;
		}
		return true;
	}

	protected boolean isUrlValid()
	{
		String urlPath = jTFUrlPath.getText().trim();
		// An empty or all-blank path gets its own message and skips the protocol checks.
		if(urlPath == null || urlPath.length() == 0)
		{
			JOptionPane.showMessageDialog(Manager.getFrame(), 
					MSGRES.getString(LU, "LuServerDialog.emptyPath"),
					MSGRES.getString(LU, "LuServerDialog.error"), 
					JOptionPane.ERROR_MESSAGE);

			return false;
		}
		
		boolean isValid = true;
		boolean isUncPath = false;
		//Check if its a UNC path
		if(urlPath.startsWith("\\\\") || urlPath.startsWith("//"))
		{		
			// A path starting with two backslashes or two slashes is treated as a share path:
			// "\\\\srv\\lu" is longer than two characters and maps to LAN, while a bare "\\\\" is
			// rejected.
			isUncPath = true;
			if(urlPath.length() > 2)
			{
				protocol = CentralLuServer.LAN;
			} 
			else
			{
				isValid = false;
			}
		}
		else
		{
			try
			{
				URL url = new URL(urlPath);
				String protocolStr  = url.getProtocol();
				if(protocolStr == null){
					isValid = false;
				} else if(protocolStr.equalsIgnoreCase("HTTP")){
					protocol = CentralLuServer.HTTP;
				} else if(protocolStr.equalsIgnoreCase("HTTPS")){
					protocol = CentralLuServer.HTTPS;
				} else if(protocolStr.equalsIgnoreCase("FTP")){
					protocol = CentralLuServer.FTP;
				} else{
					isValid = false;
				}
				String host = url.getHost();
				if(host == null || host.trim().length() == 0)
				{
				 	isValid = false;
				}
			} 
			catch (MalformedURLException ex)
			{
				ex.printStackTrace();
				isValid = false;
			}
		}
		
		// On Mac a share path is refused even if it is well formed, with its own message.
		// Otherwise one message covers every other invalid path, and a valid path shows nothing.
		if(isCalledForMac && isUncPath)
		{
			JOptionPane.showMessageDialog(Manager.getFrame(),
					MSGRES.getString(LU, "LuServerDialog.pathError.Mac.Unc"),
							MSGRES.getString(LU, "LuServerDialog.error"),
							JOptionPane.ERROR_MESSAGE);					
			isValid = false;
		} 
		else if(!isValid)
		{
			String errorMsg = isCalledForMac?"LuServerDialog.pathError.Mac":"LuServerDialog.pathError";
			JOptionPane.showMessageDialog(Manager.getFrame(),
					MSGRES.getString(LU, errorMsg),
					MSGRES.getString(LU, "LuServerDialog.error"),
					JOptionPane.ERROR_MESSAGE);			
		}
		return isValid;
	}

	protected void commit()
	{
		// Text values are trimmed before they are stored. The password is stored exactly as typed.
		luServerObj.setName(jTFServerName.getText().trim());
		luServerObj.setDescription(jTADesc.getText().trim());
		luServerObj.setURL(jTFUrlPath.getText().trim());
		luServerObj.setUserName(jTFUserName.getText().trim());
		luServerObj.setPassword(new String(jPFPassword.getPassword()));
		// This is the protocol found by the last isUrlValid call, not the radio buttons.
		luServerObj.setProtocol(protocol);
	}

	/*
	 * Help token
	 */
	public String getContentSensitiveHelpToken()
	{		
		return "sesm_admin_servers_dialog_site_properties_lu_edit_server_add";
	} // getContentSensitiveHelpToken

	private void initialize(boolean isReadonly)
	{
		getContentPane().setLayout(new GridBagLayout());
		JPanel serverPanel = getServerPanel();
		getContentPane().add(
				serverPanel,
				new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
						GridBagConstraints.CENTER, GridBagConstraints.BOTH,
						new Insets(0, 0, 0, 0), 0, 0));
		getContentPane().add(
				getButtonPanel(),
				new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0,
						GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
						new Insets(0, 0, 0, 0), 0, 0));
		
		// A null key set makes the text area inherit the default traversal keys, so Tab moves
		// focus instead of inserting a tab character.
		jTADesc.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, null);
		jTADesc.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, null);

		// In read-only mode every control in the form is disabled and OK is turned off, so nothing
		// can be committed.
		if(isReadonly)
		{
			UIUtilities.setContainerStatus(serverPanel, false);
			resetOKButton(false);
		}
	}

	private JPanel getServerPanel()
	{
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBorder(BorderFactory.createEmptyBorder(20, 40, 20, 40));

		panel.add(
				new JLabel(MSGRES.getString(LU,
						"LuServerDialog.label.serverName")),
				new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
						GridBagConstraints.EAST, GridBagConstraints.NONE,
						new Insets(0, 0, 0, 0), 0, 0));
		
		// Each field gets a document with a length cap (255 for the name, 1000 for the
		// description, 255 for the user name) and its own character set passed to setValidator.
		RestrictedPlainDocument doc = new RestrictedPlainDocument(255);
		doc.setValidator(",{}[]()+=#$~^/\\*?<>|:\"", false);
		jTFServerName.setDocument(doc);
		
		RestrictedPlainDocument descDoc = new RestrictedPlainDocument(1000);
		descDoc.setValidator("/<>\"", false);
		jTADesc.setDocument(descDoc);
		
		RestrictedPlainDocument userNameDoc = new RestrictedPlainDocument(255);
		userNameDoc.setValidator(",{}[]()+=#$/*?<>|:\"", false);
		jTFUserName.setDocument(userNameDoc);
		
		panel.add(jTFServerName, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(0, 5, 0, 0), 0, 0));

		panel.add(
				new JLabel(MSGRES.getString(LU,
						"LuServerDialog.label.description")),
				new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
						GridBagConstraints.EAST, GridBagConstraints.NONE,
						new Insets(5, 0, 0, 0), 0, 0));
		// The description scroll pane is the only form cell with vertical weight, so extra height
		// goes to it.
		panel.add(new JScrollPane(jTADesc), new GridBagConstraints(1, 1, 1, 1,
				1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(5, 5, 0, 0), 0, 0));

		panel.add(
				new JLabel(MSGRES.getString(LU, "LuServerDialog.label.path")),
				new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
						GridBagConstraints.EAST, GridBagConstraints.NONE,
						new Insets(5, 0, 0, 0), 0, 0));
		panel.add(jTFUrlPath, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(5, 5, 0, 0), 0, 0));

		panel.add(
				new JLabel(MSGRES.getString(LU, "LuServerDialog.label.userName")),
				new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
						GridBagConstraints.EAST, GridBagConstraints.NONE,
						new Insets(5, 0, 0, 0), 0, 0));
		panel.add(jTFUserName, new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(5, 5, 0, 0), 0, 0));

		panel.add(
				new JLabel(MSGRES.getString(LU, "LuServerDialog.label.password")),
				new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0,
						GridBagConstraints.EAST, GridBagConstraints.NONE,
						new Insets(5, 0, 0, 0), 0, 0));
		panel.add(jPFPassword, new GridBagConstraints(1, 5, 1, 1, 1.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(5, 5, 0, 0), 0, 0));

		// The header pane sits above the form, and the empty borders add the outer margins.
		JPanel wrapPanel = new JPanel(new BorderLayout());
		wrapPanel.setBorder(BorderFactory.createEmptyBorder(15, 25, 5, 25));
		wrapPanel.add(new AvTemplatePane(MSGRES.getString(LU,
				"LuServerDialog.label.title"), MSGRES.getString(LU,
				"LuServerDialog.label.titleDesc"), false),
				BorderLayout.NORTH);
		wrapPanel.add(panel, BorderLayout.CENTER);

		return wrapPanel;
	}

	private void setObject(CentralLuServerObject luServerObj)
	{
		if (luServerObj == null)
		{
			// A new object replaces null, so getObject never returns null once the dialog is
			// built.
			luServerObj = new CentralLuServerObject();
		}
		this.luServerObj = luServerObj;

		jTFServerName.setText(luServerObj.getName());
		jTADesc.setText(luServerObj.getDescription());
		jTFUrlPath.setText(luServerObj.getURL());
		jTFUserName.setText(luServerObj.getUserName());
		jPFPassword.setText(luServerObj.getPassword());

		// The radio buttons follow the stored protocol by value, so a null or unknown protocol
		// leaves none of them selected. This local shadows the field, which is not set here.
		Integer protocol = luServerObj.getProtocol();
		jRBHttp.setSelected(CentralLuServer.HTTP.equals(protocol));
		jRBHttps.setSelected(CentralLuServer.HTTPS.equals(protocol));
		jRBFtp.setSelected(CentralLuServer.FTP.equals(protocol));
		jRBLan.setSelected(CentralLuServer.LAN.equals(protocol));
	}

}
