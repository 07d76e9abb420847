/*
 * Builds a dialog that creates or edits a CentralLuServerObject. The constructor lays out the
 * form, copies the given object's values into the fields through setObject, then packs, centers
 * and shows itself. isValidate rejects a blank name and hands the path to isUrlValid, which reads
 * the protocol from the path text and stores it in the protocol field. commit copies the trimmed
 * fields and that stored protocol into the object, so it depends on a passing isUrlValid call
 * having run first. Callers read the edited object back through getObject.
 */
package com.ralrora.scm.console.ui.policy.lu;

import com.ralrora.scm.common.configobject.schema.CentralLuServer;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.ui.policy.av.common.AvTemplatePane;
import com.ralrora.scm.console.ui.policy.lu.logiobject.CentralLuServerObject;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.console.ui.util.UIUtilities;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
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
	private static final MessageResources MSGRES = MessageResources.getInstance();
	/**
	 * Bundle name passed with every message key to MSGRES.
	 */
	private static final String LU = "com.ralrora.scm.console.ui.policy.lu.lu";

	private JTextField jTFServerName = new JTextField(new RestrictedPlainDocument(256), "", 30);
	private JTextArea jTADesc = new JTextArea("", 3, 40);

	private JTextField jTFUrlPath = new JTextField();
	private JTextField jTFUserName = new JTextField();
	private JPasswordField jPFPassword = new JPasswordField();
	
	/**
	 * setObject selects these to show the stored protocol, but commit saves the protocol parsed
	 * from the path, not the selected button.
	 */
	private JRadioButton jRBHttp = new JRadioButton(MSGRES.getString(LU, "LuServerDialog.radiobutton.http"));
	private JRadioButton jRBHttps = new JRadioButton(MSGRES.getString(LU, "LuServerDialog.radiobutton.https"));
	private JRadioButton jRBFtp = new JRadioButton(MSGRES.getString(LU, "LuServerDialog.radiobutton.ftp"));
	private JRadioButton jRBLan = new JRadioButton(MSGRES.getString(LU, "LuServerDialog.radiobutton.lan"));

	private CentralLuServerObject luServerObj;
	
	/**
	 * Written only by isUrlValid, so it is null until a path has been checked and keeps the last
	 * matched value if a later check fails.
	 */
	private Integer protocol;
	
	/**
	 * A null object means "add": the title uses the add key and setObject substitutes a new empty
	 * object.
	 */
	public LuServerDialog(CentralLuServerObject object)
	{
		super(Manager.frame, 
			object==null?MSGRES.getString(LU, "LuServerDialog.title.add"):MSGRES.getString(LU, "LuServerDialog.title.edit"), 
			true);
		// Components are laid out before setObject fills them, and pack runs last so the sizes
		// reflect the loaded text.
		initialize();
		
		setObject(object);
		
		pack();
		UIUtilities.centerDlg(this);
		this.setVisible(true);
	}
	
	/**
	 * For an add, this is the fresh instance made in setObject; its fields change only through
	 * commit.
	 */
	public CentralLuServerObject getObject()
	{
		return luServerObj;
	}
	
	@Override
	protected boolean isValidate()
	{
		// Whitespace-only names such as "   " count as empty after trim.
		if(jTFServerName.getText().trim().length()==0)
		{
			JOptionPane.showMessageDialog(
				Manager.frame, 
				MSGRES.getString(LU, "LuServerDialog.nameError"),
				MSGRES.getString(LU, "LuServerDialog.error"), 
				JOptionPane.ERROR_MESSAGE);
				
			return false;
		}
		
		
		if(!isUrlValid())
		{
			return false;
		}
		
		return true;
	}
	
	protected boolean isUrlValid()
	{
		// Trimmed so leading spaces do not hide the share prefix or the URL scheme.
		String url = jTFUrlPath.getText().trim();
		if(url==null || url.length()==0)
		{
			JOptionPane.showMessageDialog(
				Manager.frame, 
				MSGRES.getString(LU, "LuServerDialog.emptyPath"),
				MSGRES.getString(LU, "LuServerDialog.error"), 
				JOptionPane.ERROR_MESSAGE);
				
			return false;
		}
		
		boolean matched = true;
		
		// Paths starting with "\\" or "//" are network shares (LAN)
		if(url.startsWith("\\\\") || url.startsWith("//"))
		{
			if(url.length()>2)
			{
				protocol = CentralLuServer.LAN;
			}
			else
			{
				matched = false;
			}
		}
		else
		{
			try
			{
				URL URLUrl = new URL(url);
				String proto = URLUrl.getProtocol();
				if(proto==null)
				{
					matched = false;
				}
				else if(proto.equalsIgnoreCase("HTTP"))
				{
					protocol = CentralLuServer.HTTP;
				}
				else if(proto.equalsIgnoreCase("HTTPS"))
				{
					protocol = CentralLuServer.HTTPS;
				}
				else if(proto.equalsIgnoreCase("FTP"))
				{
					protocol = CentralLuServer.FTP;
				}
				else
				{
					// Schemes URL accepts but this dialog does not, such as file or jar, are
					// rejected.
					matched = false;
				}
			}
			catch(MalformedURLException e)
			{
				matched = false;
			}
		}
		
		// Every failed case (bare prefix, unknown scheme, malformed text) shows the same path
		// error.
		if(!matched)
		{
			JOptionPane.showMessageDialog(
				Manager.frame, 
				MSGRES.getString(LU, "LuServerDialog.pathError"),
				MSGRES.getString(LU, "LuServerDialog.error"), 
				JOptionPane.ERROR_MESSAGE);
		}
		
		return matched;
	}
	
	@Override
	protected void commit()
	{
		// All text is stored trimmed except the password, which is converted from the field's char
		// array exactly as typed.
		luServerObj.setName(jTFServerName.getText().trim());
		luServerObj.setDescription(jTADesc.getText().trim());
		luServerObj.setURL(jTFUrlPath.getText().trim());
		luServerObj.setUserName(jTFUserName.getText().trim());
		luServerObj.setPassword(new String(jPFPassword.getPassword()));
		// Uses the value left by the last isUrlValid call on the current path.
		luServerObj.setProtocol(protocol);
	}

	@Override
	public String getContentSensitiveHelpToken()
	{ 
		// The same help token is returned for both add and edit.
		return "sesm_admin_servers_dialog_site_properties_lu_edit_server_add";
	}	

	private void initialize()
	{
		getContentPane().setLayout(new GridBagLayout());
		// Grid row 1 stays empty; the server panel takes all extra height, and the button row only
		// stretches sideways.
		getContentPane().add(getServerPanel(), new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		getContentPane().add(getButtonPanel(), new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		
		// Passing null makes the text area inherit traversal keys from its parent, so Tab moves
		// focus out instead of being typed into the description.
		jTADesc.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, null);
		jTADesc.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, null);
	}
	
	private JPanel getServerPanel()
	{
		JPanel serverPanelApp = new JPanel(new GridBagLayout());
		serverPanelApp.setBorder(BorderFactory.createEmptyBorder(20, 40, 20, 40));
		// Labels sit in column 0 and inputs in column 1. Rows run 0, 1, 2, 4, 5, leaving row 3
		// empty.
		serverPanelApp.add(new JLabel(MSGRES.getString(LU, "LuServerDialog.label.serverName")), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		serverPanelApp.add(jTFServerName, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
		serverPanelApp.add(new JLabel(MSGRES.getString(LU, "LuServerDialog.label.description")), new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
		// Only the description row has vertical weight, so it absorbs extra height.
		serverPanelApp.add(new JScrollPane(jTADesc), new GridBagConstraints(1, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));
		
		serverPanelApp.add(new JLabel(MSGRES.getString(LU, "LuServerDialog.label.path")), new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
		serverPanelApp.add(jTFUrlPath, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));
		serverPanelApp.add(new JLabel(MSGRES.getString(LU, "LuServerDialog.label.userName")), new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
		serverPanelApp.add(jTFUserName, new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));
		serverPanelApp.add(new JLabel(MSGRES.getString(LU, "LuServerDialog.label.password")), new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
		serverPanelApp.add(jPFPassword, new GridBagConstraints(1, 5, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));
		
		JPanel serverPanel = new JPanel(new BorderLayout());
		serverPanel.setBorder(BorderFactory.createEmptyBorder(15, 25, 5, 25));

		// Header with a title and a description line, placed above the form.
		AvTemplatePane templatePane = new AvTemplatePane(MSGRES.getString(LU, "LuServerDialog.label.title"), MSGRES.getString(LU, "LuServerDialog.label.titleDesc"), false);		
		serverPanel.add(templatePane, BorderLayout.NORTH);
		serverPanel.add(serverPanelApp, BorderLayout.CENTER);
		
		return serverPanel;
	}
	
	/**
	 * The ButtonGroup allows only one of the four protocol buttons to be selected at a time, and
	 * the FlowLayout spaces them 20 pixels apart.
	 */
	private JPanel getProtocolPanel()
	{
		ButtonGroup protoGroup = new ButtonGroup();
		protoGroup.add(jRBHttp);
		protoGroup.add(jRBHttps);
		protoGroup.add(jRBFtp);
		protoGroup.add(jRBLan);
		
		JPanel proto = new JPanel(new FlowLayout(FlowLayout.LEADING, 20, 0));
		proto.add(jRBHttp);
		proto.add(jRBHttps);
		proto.add(jRBFtp);
		proto.add(jRBLan);
		
		return proto;
	}
	
	private void setObject(CentralLuServerObject object)
	{
		// Replacing null here gives commit and getObject a target object in the add case.
		if(object==null)
		{
			object = new CentralLuServerObject();
		}
		
		this.luServerObj = object;
		
		jTFServerName.setText(object.getName());
		jTADesc.setText(object.getDescription());
		jTFUrlPath.setText(object.getURL());
		jTFUserName.setText(object.getUserName());
		jPFPassword.setText(object.getPassword());
		
		// If the stored protocol is null or matches none of the four constants, no button is
		// selected.
		Integer pro = object.getProtocol();
		jRBHttp.setSelected(CentralLuServer.HTTP.equals(pro));
		jRBHttps.setSelected(CentralLuServer.HTTPS.equals(pro));
		jRBFtp.setSelected(CentralLuServer.FTP.equals(pro));
		jRBLan.setSelected(CentralLuServer.LAN.equals(pro));
	}
}
