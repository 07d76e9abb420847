/*
 * Edits the HTTP and FTP proxy settings of a content source in a Swing dialog with one tab per
 * protocol. The constructor builds the controls (initialize), copies the source's proxy objects
 * into them (setObject and updatePanel), then shows the dialog. isValidate checks the fields, and
 * commit writes them back into those same proxy objects. The platformType field, 1 or 3 in the
 * code's own comments, decides which controls are shown: type 3 gets no FTP tab, no system-proxy
 * choice, no HTTPS port and no NTLM checkbox. Item and action listeners keep the custom-address
 * and credential sub-panels enabled only while they apply.
 */
package com.ralrora.scm.console.ui.policy.lu;

import com.ralrora.scm.common.configobject.schema.LuFtpProxy;
import com.ralrora.scm.common.configobject.schema.LuHttpProxy;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.SEPMPasswordField;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.help.HelpUtil;
import com.ralrora.scm.console.ui.policy.lu.logiobject.LuContentSourceInfoObject;
import com.ralrora.scm.console.ui.policy.lu.logiobject.LuFtpProxyObject;
import com.ralrora.scm.console.ui.policy.lu.logiobject.LuHttpProxyObject;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.NumberPlainDocument;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.ConsoleLogger;
import com.ralrora.scm.util.Utility;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

public class LuConfigProxyDlg extends DialogBase 
{
	
	private static final long serialVersionUID = -2238872027758871511L;
	private static final MessageResources MSGRES = MessageResources.getInstance();
	/**
	 * Bundle name passed as the first argument of every MSGRES.getString lookup in this dialog.
	 */
	private static final String LU = "com.ralrora.scm.console.ui.policy.lu.lu";
	
	// GUI
	private JTabbedPane jTabPane = new JTabbedPane();
	
	//	HTTP proxy tab
	protected JRadioButton jRBHttpNo = 
		new JRadioButton(MSGRES.getString(LU, "LuConfigProxyDlg.radiobutton.httpNoProxy"));
	protected JRadioButton jRBHttpSystem = 
		new JRadioButton(MSGRES.getString(LU, "LuConfigProxyDlg.radiobutton.httpSystemProxy"));
	protected JRadioButton jRBHttpCustom = 
		new JRadioButton(MSGRES.getString(LU, 
				"LuConfigProxyDlg.radiobutton.httpCustomProxy"));
	/**
	 * Groups No, System and Custom so only one HTTP mode can be selected at a time.
	 * getHttpProxyPanel adds the buttons to it, and on platform 3 it adds the replacement
	 * instances it creates.
	 */
	private ButtonGroup httpRadioButtonGroup = new ButtonGroup();
	
	protected JTextField jTFHttpHost = new JTextField();
	/**
	 * Six-column port fields. getHttpCustomPanel later gives each of them a numeric document.
	 */
	protected JTextField jTFHttpPort = new JTextField(6);
	protected JTextField jTFHttpsPort = new JTextField(6);
	protected JCheckBox jCBHttpAuth = 
		new JCheckBox(MSGRES.getString(LU, "LuConfigProxyDlg.checkbox.httpAuth"));
	/**
	 * Selects NTLM instead of basic authentication. When it is checked, the user name field holds
	 * domain and user separated by a backslash, which commit splits apart and isValidate checks
	 * against a pattern.
	 */
	protected JCheckBox jCBHttpNtlmAuth = new JCheckBox(MSGRES.getString(LU, "LuConfigProxyDlg.radiobutton.ntlmAuth"));
	
	protected JTextField   jTFUserName = new JTextField();
	protected JPasswordField jPFPassword = new SEPMPasswordField();
	
	//	FTP proxy tab
	private JRadioButton jRBFtpNo =
		new JRadioButton(MSGRES.getString(LU, "LuConfigProxyDlg.radiobutton.ftpNoProxy"));
	private JRadioButton jRBFtpSystem=
		new JRadioButton(MSGRES.getString(LU, "LuConfigProxyDlg.radiobutton.ftpSystemProxy"));
	private JRadioButton jRBFtpCustom =
		new JRadioButton(MSGRES.getString(LU, "LuConfigProxyDlg.radiobutton.ftpCustomProxy"));
	private ButtonGroup ftpRadioButtonGroup = new ButtonGroup();

	private JTextField   jTFFtpHost = new JTextField();
	private JTextField   jTFFtpPort = new JTextField(6);
	//	GUI
	private JPanel jPHttpCustom;

	private JPanel jPFtpCustom;
	private JPanel jPHttpAuth;
	private JPanel jPHttpProxyAddressAndPortNumber;
	private JPanel jPHttpPanel;
	private JPanel jPFtpPanel;
	
	
	/**
	 * Proxy objects taken from the source in setObject. updatePanel reads them and commit
	 * overwrites their fields in place, so the edits land in the objects the source object
	 * returned.
	 */
	private LuHttpProxyObject httpProxyObj;
	private LuFtpProxyObject  ftpProxyObj;
	
	/**
	 * Models of the selected HTTP and FTP radio buttons. setObject fills them from the proxy
	 * objects only while both are null, and RemeberSelection overwrites them on each radio-button
	 * click. ButtonGroup.getSelection returns null when nothing in a group is selected.
	 */
	private ButtonModel httpRadioButtonSelected;
	private ButtonModel ftpRadioButtonSelected;
	
	
	//1 is Windows (default), 3 is Linux
    private int platformType = 1; 

	
	/**
	 * Contruct the LuConfigProxyDlg object
	 * 
	 * @param sourceInfoObj LuContentSourceInfoObject
	 * @param isReadonly boolean
	 * @param platformType int
	 */
	public LuConfigProxyDlg(LuContentSourceInfoObject sourceInfoObj, 
	                        boolean isReadonly, int platformType)
	{
		super(Manager.getFrame(), MSGRES.getString(LU, 
				"LuConfigProxyDlg.label.title"), true);
		
		//Set the platform type, 
		//1 is Windows (default), 3 is Linux
		this.platformType = platformType;
		// The platform type is stored first because initialize and the panel builders it calls
		// branch on it. initialize must run before setObject, since updatePanel writes into the
		// components that initialize creates and lays out.
		initialize();
		setObject(sourceInfoObj);
		
		// Read-only handling runs after setObject, so the loaded values stay visible while every
		// control inside the tab pane is turned off. resetOKButton is then called with false.
		if(isReadonly){
			UIUtilities.setContainerStatus(jTabPane, false);
			resetOKButton(false);
		}
		
		// Sizing and centring happen once the content is final, and showing the dialog is the last
		// step of construction.
		pack();
		UiUtilities.centerComponent(this);
		setVisible(true);
	}
	

	/**
	 * Update the source info object
	 */
	protected void commit()
	{
		// Trimmed once here so the same user name feeds both the basic and the NTLM credentials
		// below.
		String userName = jTFUserName.getText().trim();
		String domainName = "";
		
		//When NTLM authentication is selected, split the domain name 
		//off the user name text
		if(jCBHttpNtlmAuth.isSelected()&& userName.indexOf("\\") != -1){
		    // The regex "\\\\" matches one literal backslash. The limit of -1 keeps trailing
		    // empty parts, so index 1 exists whenever the text contains a backslash.
		    String[] parts = userName.split("\\\\", -1);
		    // Example: with NTLM checked, CORP\bob becomes domain CORP and user bob. Without NTLM
		    // the whole text stays the user name and the domain stays empty.
		    domainName = parts[0];
		    userName = parts[1];
		}
		
		//	Http proxy
		httpProxyObj.setMode(getHttpProxyMode());
		// The host goes through Utility.checkAndAddBrackets, the counterpart of the
		// checkAndRemoveBrackets call that updatePanel uses when loading.
		httpProxyObj.setHost(Utility.checkAndAddBrackets(
				jTFHttpHost.getText().trim()));
		httpProxyObj.setPort(jTFHttpPort.getText().trim());
		httpProxyObj.setHttpsPort(jTFHttpsPort.getText().trim());
		
		httpProxyObj.setAuthentication(jCBHttpAuth.isSelected());
		// The type follows the NTLM checkbox alone, even when authentication itself is unticked.
		httpProxyObj.setAuthenticationType(getAuthenticationType());
		
		//set basic auth user name and password
		httpProxyObj.setUserName(userName);
		// The basic and the NTLM credential slots both get the same user name and password,
		// whichever type is chosen. The field's password char array becomes a new String for each
		// setter.
		httpProxyObj.setPassword(new String(jPFPassword.getPassword()));
		//set ntlm user name and password
		httpProxyObj.setNtlmUserName(userName);
		httpProxyObj.setNtlmPassword(new String(jPFPassword.getPassword()));
		//set domain name
		httpProxyObj.setNtlmDomainName(domainName);
		
		//	Ftp proxy
		ftpProxyObj.setMode(getFtpProxyMode());
		// The FTP host gets the same bracket handling as the HTTP host.
		ftpProxyObj.setHost(Utility.checkAndAddBrackets(
				jTFFtpHost.getText().trim()));
		ftpProxyObj.setPort(jTFFtpPort.getText().trim());
	}

	/**
     * Validate the input fields
     * 
     * @return boolean validate or not
     */
    protected boolean isValidate()
    {
	    //
	    //	HTTP Proxy validation
	    //
	    
	    //Add checking for Http Custom Proxy Setting
	    if (this.jRBHttpCustom.isSelected())
	    {
	    	// Checks run in a fixed order and stop at the first failure: HTTP host present, HTTP
	    	// host well formed, HTTP port present on platform 3, at least one HTTP or HTTPS port
	    	// present, then the credentials, then the FTP fields. Each failure brings the relevant
	    	// tab forward before the error message.
	    	if (this.jTFHttpHost.getText().trim().length() == 0)
	    	{
	    		//select http tab first
	    		this.jTabPane.setSelectedComponent(this.jPHttpPanel);
	    		JOptionPane.showMessageDialog(Manager.getFrame(),MSGRES.
	    				getString(LU, "LuConfigProxyDlg.httpHostError"), 
						MSGRES.getString(LU, "LuConfigProxyDlg.error"), 
						JOptionPane.ERROR_MESSAGE);
	    		return false;
	    	}
	    	else if(!Utility.isValidIPAddressOrHostName(
	    				this.jTFHttpHost.getText().trim(), false)){
	    		this.jTabPane.setSelectedComponent(this.jPHttpPanel);
	    		JOptionPane.showMessageDialog(Manager.getFrame(), MSGRES.
						getString(LU, "LuConfigProxyDlg.msg.pleaseEnterValidServerIPorName"), 
						MSGRES.getString(LU, "LuConfigProxyDlg.error"), 
						JOptionPane.ERROR_MESSAGE);
				return false;
	    	}
	    	
	    	//Http Port
	    	if (this.platformType == 3 && 
	    			 this.jTFHttpPort.getText().trim().length() == 0)
	    	{
	    		//select http tab first
	    		this.jTabPane.setSelectedComponent(this.jPHttpPanel);
	    		// Platform 3 shows no HTTPS port field, so there the HTTP port alone must be
	    		// filled.
	    		JOptionPane.showMessageDialog(Manager.getFrame(),MSGRES.
	    				getString(LU, "LuConfigProxyDlg.httpPortErrorLinux"), 
						MSGRES.getString(LU, "LuConfigProxyDlg.error"), 
						JOptionPane.ERROR_MESSAGE);
	    		return false;
	    	}
	    	
	    	//Http and Https Port
	    	if (this.jTFHttpPort.getText().trim().length() == 0 && 
	    		this.jTFHttpsPort.getText().trim().length() == 0)
	    	{
	    		//select http tab first
	    		this.jTabPane.setSelectedComponent(this.jPHttpPanel);
	    		// Elsewhere either port is enough. An HTTP port of 8080 with an empty HTTPS port
	    		// passes, as does the reverse; only both empty fails.
	    		JOptionPane.showMessageDialog(Manager.getFrame(),MSGRES.
	    				getString(LU, "LuConfigProxyDlg.httpPortError"), 
						MSGRES.getString(LU, "LuConfigProxyDlg.error"), 
						JOptionPane.ERROR_MESSAGE);
	    		return false;
	    	}
	    }
	    
	    //Validate information for Http Authentication
	    if ((this.jRBHttpSystem.isSelected() || this.jRBHttpCustom.isSelected()) &&
	    		this.jCBHttpAuth.isSelected())
	    {
	    	// Credentials are checked only when authentication is ticked and the mode is System or
	    	// Custom. With No proxy selected they are not checked at all.
	    	if (this.jTFUserName.getText().trim().length() == 0)
	    	{
	    		//select http tab first
	    		this.jTabPane.setSelectedComponent(this.jPHttpPanel);
	    		JOptionPane.showMessageDialog(Manager.getFrame(),MSGRES.
	    				getString(LU, "LuConfigProxyDlg.httpOrHttpsUsernameError"), 
						MSGRES.getString(LU, "LuConfigProxyDlg.error"), 
						JOptionPane.ERROR_MESSAGE);
	    		return false;
	    	}
	    	//User name must not contain a colon
	    	else if (this.jTFUserName.getText().contains(":"))
	    	{
	    		//select http tab first
	    		this.jTabPane.setSelectedComponent(this.jPHttpPanel);
	    		// This check uses the untrimmed text, while the empty check above trims it.
	    		JOptionPane.showMessageDialog(Manager.getFrame(),MSGRES.
	    				getString(LU, "LuConfigProxyDlg.httpOrHttpsUsernameErrorContainsColon"), 
						MSGRES.getString(LU, "LuConfigProxyDlg.error"), 
						JOptionPane.ERROR_MESSAGE);
	    		return false;
	    	}
	    	
	    	//Validate information for NTLM Authentication (domain\\user)
	    	if(this.jCBHttpNtlmAuth.isSelected())
	    	{
	    	    Pattern pattern;
	    	    Matcher matcher;
	    	    // Accepts a domain, one backslash, then a user. The domain starts with a letter,
	    	    // digit, hyphen or underscore and may add up to 14 more such characters or dots,
	    	    // 15 at most. The user is 1 to 64 characters, none of them a slash, backslash,
	    	    // square bracket, colon, semicolon, pipe, equals sign, comma, plus, asterisk,
	    	    // question mark, angle bracket or double quote. Example: my-dom.01\alice matches;
	    	    // .corp\bob fails on the leading dot; CORP\a\b fails because the user part may not
	    	    // hold a backslash.
	    	    pattern = Pattern.compile("^([A-Za-z0-9\\-_]{1}[A-Za-z0-9.\\-_]{0,14})([\\\\]{1})([^\\/\\\\\\[:;|=,+*?<>\\]\"]{1,64})$");
	    	    matcher = pattern.matcher(
	    	            this.jTFUserName.getText().trim());
	    	    // With ^ and $ in the pattern, find only succeeds when the whole trimmed text
	    	    // matches.
	    	    if (!matcher.find()) //invalide domainname or username
	            {
	    	        // Unlike the other failures, this one moves focus to the user name field
	    	        // instead of switching tabs.
	    	        jTFUserName.requestFocusInWindow();
	                JOptionPane.showMessageDialog(Manager.getFrame(),MSGRES.
	                        getString(LU, "LuConfigProxyDlg.httpDomainnameError"), 
	                        MSGRES.getString(LU, "LuConfigProxyDlg.error"), 
	                        JOptionPane.ERROR_MESSAGE);
	                return false;
	            }
	    	}
	    	
	    	// An empty password is rejected for both basic and NTLM authentication.
	    	if(this.jPFPassword.getPassword().length == 0)
	    	{
	    		//select http tab first
	    		this.jTabPane.setSelectedComponent(this.jPHttpPanel);
	    		JOptionPane.showMessageDialog(Manager.getFrame(),MSGRES.
	    				getString(LU, "LuConfigProxyDlg.httpOrHttpsPasswordError"), 
						MSGRES.getString(LU, "LuConfigProxyDlg.error"), 
						JOptionPane.ERROR_MESSAGE);
	    		return false;
	    	}
	    }
	    
	    
	    //
	    //	FTP Proxy validation
	    //
	    if (3 != this.platformType && this.jRBFtpCustom.isSelected())
	    {
	    	// FTP checks only run when the custom FTP mode is selected. On Linux the FTP tab is
	    	// never added, so these fields are not checked there.
	    	if (this.jTFFtpHost.getText().trim().length() == 0)
	    	{
	    		//select ftp tab first
	    		this.jTabPane.setSelectedComponent(this.jPFtpPanel);
	    		JOptionPane.showMessageDialog(Manager.getFrame(),MSGRES.
	    				getString(LU, "LuConfigProxyDlg.ftpHostError"), 
						MSGRES.getString(LU, "LuConfigProxyDlg.error"), 
						JOptionPane.ERROR_MESSAGE);
	    		return false;
	    	}else if(!Utility.isValidIPAddressOrHostName(
	    				this.jTFFtpHost.getText().trim(), false)){
	    		//select ftp tab first
	    		this.jTabPane.setSelectedComponent(this.jPFtpPanel);
	    		JOptionPane.showMessageDialog(Manager.getFrame(), MSGRES.
						getString(LU, "LuConfigProxyDlg.msg.pleaseEnterValidServerIPorName"), 
						MSGRES.getString(LU, "LuConfigProxyDlg.error"), 
						JOptionPane.ERROR_MESSAGE);
				return false;
	    	}
	    	
	    	if (this.jTFFtpPort.getText().trim().length() == 0)
	    	{
	    		//select ftp tab first
	    		this.jTabPane.setSelectedComponent(this.jPFtpPanel);
	    		JOptionPane.showMessageDialog(Manager.getFrame(),MSGRES.
	    				getString(LU, "LuConfigProxyDlg.ftpPortError"), 
						MSGRES.getString(LU, "LuConfigProxyDlg.error"), 
						JOptionPane.ERROR_MESSAGE);
	    		return false;
	    	}
	    }
	    
	    // Reached only when none of the checks above failed.
	    return true;
    }
        
    /**
	 * @return the contentSensitiveHelpToken
	 */
	public String getContentSensitiveHelpToken()
	{
		// The selected tab component is one of the ContentSensitiveHelpPanel wrappers, which
		// carries the help token chosen when its panel was built.
		return HelpUtil.getContentSensitiveHelpToken(this.jTabPane.getSelectedComponent());
	}
	
		
	/**
	 * Initialize the panel 
	 */
	private void initialize()
	{
		// Get HTTP/FTP panel
		jPHttpPanel = getHttpProxyPanel();
		// Both panels are built on every platform, so the FTP fields exist, and commit still
		// writes them, even when the FTP tab is not added.
		jPFtpPanel = getFtpProxyPanel();
		//platformType 3 means Linux parent server
		if (3 == this.platformType)
		{
			jTabPane.add(
					MSGRES.getString(LU, "LuConfigProxyDlg.http.title"), jPHttpPanel);
		}
		else {
			jTabPane.add(
					MSGRES.getString(LU, "LuConfigProxyDlg.http.title"), jPHttpPanel);
			jTabPane.add(
					MSGRES.getString(LU, "LuConfigProxyDlg.ftp.title"), jPFtpPanel);
		}
		//Restrict the characters allowed in the host names
    	RestrictedPlainDocument httpServerNameDoc = new RestrictedPlainDocument(63);
    	// Each host field gets its own RestrictedPlainDocument because a Swing Document holds the
    	// text itself. Two fields sharing one document would always show the same host.
    	httpServerNameDoc.setValidator("*~!@#$%^&*()+{}|\"<>?`=\\;',/)", false);
		jTFHttpHost.setDocument(httpServerNameDoc);
		
    	RestrictedPlainDocument ftpServerNameDoc = new RestrictedPlainDocument(63);
    	ftpServerNameDoc.setValidator("*~!@#$%^&*()+{}|\"<>?`=\\;',/)", false);
		jTFFtpHost.setDocument(ftpServerNameDoc);
		
		 // GUI
        Container contentPane = getContentPane();
		// Tabs fill the centre, and the button panel from DialogBase sits below them.
		contentPane.setLayout(new BorderLayout());
		contentPane.add(jTabPane, BorderLayout.CENTER);
		contentPane.add(getButtonPanel(), BorderLayout.SOUTH);
		
	}
	
	/**
	 * Initialize this daialog
	 * 
	 * @param sourceInfoObj LuContentSourceInfoObject
	 */
	private void setObject(LuContentSourceInfoObject sourceInfoObj)
	{
		// sourceInfoObj itself must not be null, but either proxy object may be. In that case
		// updatePanel logs it and leaves that tab's controls at their defaults.
		httpProxyObj = sourceInfoObj.getHttpProxyObject();
		ftpProxyObj  = sourceInfoObj.getFtpProxyObject();
		
		// Both fields start null and are otherwise set only by RemeberSelection. On the
		// constructor's call, this maps each object's mode to a button model: custom first, then
		// system, else No proxy, which also covers a null object.
		if (null == httpRadioButtonSelected && null == ftpRadioButtonSelected )
		{
			if (null != httpProxyObj && httpProxyObj.isCustomProxy())
			{
				this.httpRadioButtonSelected = jRBHttpCustom.getModel();
			}else if (null != httpProxyObj && httpProxyObj.isSystemProxy()) 
			{
				this.httpRadioButtonSelected = jRBHttpSystem.getModel();
			}else 
			{
				this.httpRadioButtonSelected = jRBHttpNo.getModel();
			}
		    
		  //Linux has no system-wide proxy option, so fall back to no proxy.
	        if (3 == this.platformType  &&
	                httpRadioButtonSelected == jRBHttpSystem.getModel())
	        {
	            this.httpRadioButtonSelected = jRBHttpNo.getModel();
	        }
			
			if (null != ftpProxyObj && ftpProxyObj.isCustomProxy())
			{
				this.ftpRadioButtonSelected  = jRBFtpCustom.getModel();
			}else if (null != ftpProxyObj && ftpProxyObj.isSystemProxy())
			{
				this.ftpRadioButtonSelected = jRBFtpSystem.getModel();
			}else
			{
			    this.ftpRadioButtonSelected = jRBFtpNo.getModel();
			}
		}
		
		// updatePanel sets the controls from the proxy objects directly, not from the models
		// chosen above.
		updatePanel();
		
	}
	
	
	/**
	 * Get HTTP proxy panel
	 * 
	 * @return JPanel
	 */
	private JPanel getHttpProxyPanel()
	{
	    String title = MSGRES.getString(LU, "LuConfigProxyDlg.label.http");
        if (3 == this.platformType)
        {
            // On platform 3 the No and Custom buttons are replaced with fresh instances before
            // grouping and wiring, so the group and listeners below attach to the replacements.
            // The System button is kept, grouped and wired, but never placed on the panel.
            jRBHttpNo = new JRadioButton(
                    MSGRES.getString(LU, "LuConfigProxyDlg.radiobutton.httpNoProxy"));
            jRBHttpCustom = new JRadioButton(
                    MSGRES.getString(LU, "LuConfigProxyDlg.radiobutton.httpCustomProxy"));
            title = MSGRES.getString(LU, "LuConfigProxyDlg.label.http");
        }
	   
		httpRadioButtonGroup.add(jRBHttpNo);
		httpRadioButtonGroup.add(jRBHttpSystem);
		httpRadioButtonGroup.add(jRBHttpCustom);
		
		// One shared listener instance serves all three HTTP buttons and records both groups'
		// selections on each click.
		RemeberSelection remeber = new RemeberSelection();
		jRBHttpNo.addActionListener(remeber);
		jRBHttpSystem.addActionListener(remeber);
		jRBHttpCustom.addActionListener(remeber);
		
		// Item listeners run on deselection as well as selection. Choosing No disables the
		// authentication checkbox, and httpAuthChanged then disables the credential panel because
		// it needs the checkbox to be both enabled and selected.
		jRBHttpNo.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent ev)
			{
				jCBHttpAuth.setEnabled(false);
				//need to update the panel
				httpAuthChanged();
			}
		});
		jRBHttpSystem.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent ev)
			{
				jCBHttpAuth.setEnabled(true);
				//need to update the panel
				httpAuthChanged();
			}
		});
		// Custom re-enables the checkbox. Through httpCustomStateChanged it then enables or
		// disables the host and port fields to match this button and refreshes the credential
		// panel.
		jRBHttpCustom.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent ev)
			{
				jCBHttpAuth.setEnabled(true);
				httpCustomStateChanged();
			}
		});
		
		JPanel panel = new JPanel(new GridBagLayout());
		UiUtilities.setupTitledPanel(panel, title);
		// Layout: the description sits in row 0 across two columns, the radio buttons in column 1
		// rows 1 to 3, the custom address panel in row 4 and the authentication block in row 5.
		// Row 2 stays empty on platform 3.
		panel.add(
				new JLabel(MSGRES.
						getString(LU, "LuConfigProxyDlg.label.httpDesc")), 
				new GridBagConstraints(0, 0, 2, 1, 0, 0
						, GridBagConstraints.WEST
						, GridBagConstraints.NONE
						, new Insets(0, 5, 10, 0), 0, 0));

		panel.add(jRBHttpNo, 
				new GridBagConstraints(1, 1, 1, 1, 0, 0
						, GridBagConstraints.WEST
						, GridBagConstraints.NONE
						, new Insets(0, 0, 0 ,20), 0, 0));
		//Linux has no system-wide proxy server option
        if(3 != this.platformType)
        {
    		panel.add(jRBHttpSystem, 
    				new GridBagConstraints(1, 2, 1, 1, 0, 0
    						, GridBagConstraints.WEST
    						, GridBagConstraints.NONE
    						, new Insets(5, 0, 0, 0), 0, 0));
        }
		panel.add(jRBHttpCustom, 
				new GridBagConstraints(1, 3, 1, 1, 0, 0
						, GridBagConstraints.NORTHWEST
						, GridBagConstraints.NONE
						, new Insets(5, 0, 0, 0), 0, 0));
		panel.add(getHttpCustomPanel(), 
				new GridBagConstraints(1, 4, 2, 1, 1, 1
						, GridBagConstraints.WEST
						, GridBagConstraints.NONE
						, new Insets(0, 0, 0, 10), 0, 0));

		// The checkbox sits above its credential panel, which is indented by a 5-pixel left inset
		// and stretched horizontally.
		JPanel jPAuth = new JPanel(new GridBagLayout());
		jPAuth.add(jCBHttpAuth, 
				new GridBagConstraints(0, 0, 1, 1, 0, 0
						, GridBagConstraints.WEST
						, GridBagConstraints.NONE
						, new Insets(0, 0, 0, 0), 0, 0));
		jPAuth.add(getHttpAuthPanel(), 
				new GridBagConstraints(0, 1, 1, 1, 1.0, 0
						, GridBagConstraints.WEST
						, GridBagConstraints.HORIZONTAL
						, new Insets(3, 5, 0, 0), 0, 0));

		panel.add(jPAuth, 
				new GridBagConstraints(1, 5, 2, 1, 1, 1
						, GridBagConstraints.WEST
						, GridBagConstraints.NONE
						, new Insets(0, 0, 0, 0), 0, 0));

		// A click on the checkbox fires an ActionEvent, but the programmatic setSelected in
		// updatePanel does not. That is why updatePanel refreshes the credential panel itself.
		jCBHttpAuth.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ev)
			{
				httpAuthChanged();
			}
		});
		
		// Platform 3 uses a separate help token for this tab.
		String helpToken = "sesm_policies_dialog_lu_server_settings_config_proxy_options_http";
		if (3 == this.platformType)
	    {
		    helpToken = "linux_sesm_policies_dialog_lu_server_settings_config_proxy_options_http";
	    }
		
		// The titled panel sits at NORTH of a BorderLayout wrapper, so it keeps its preferred
		// height instead of stretching to fill the tab.
		ContentSensitiveHelpPanel wrapPanel = new ContentSensitiveHelpPanel(
				new BorderLayout(), helpToken);
		wrapPanel.add(panel, BorderLayout.NORTH);

		return wrapPanel;
	}
	
	/**
	 * A JPanel that answers getContentSensitiveHelpToken with a token fixed at construction. This
	 * lets the help lookup in getContentSensitiveHelpToken work from whichever tab is selected.
	 */
	private static class ContentSensitiveHelpPanel extends JPanel 
			implements ContentSensitiveHelpPage
	{
		
		private static final long serialVersionUID = 1L;
		private String helpToken;
		public ContentSensitiveHelpPanel(LayoutManager layout, String token)
		{
			super(layout);
			this.helpToken = token;
		}

		public String getContentSensitiveHelpToken()
		{
			return helpToken;
		}
	}


	/**
	 * Get Ftp proxy panel
	 * 
	 * @return JPanel
	 */
	private JPanel getFtpProxyPanel()
	{
		// Same grouping and selection recording as the HTTP tab, with its own RemeberSelection
		// instance.
		ftpRadioButtonGroup.add(jRBFtpNo);
		ftpRadioButtonGroup.add(jRBFtpSystem);
		ftpRadioButtonGroup.add(jRBFtpCustom);
		
		RemeberSelection remeber = new RemeberSelection();
		jRBFtpNo.addActionListener(remeber);
		jRBFtpSystem.addActionListener(remeber);
		jRBFtpCustom.addActionListener(remeber);
		
		// Only the Custom button has an item listener here. It fires on both selection and
		// deselection, so leaving Custom for No or System disables the FTP host and port fields.
		jRBFtpCustom.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent e)
			{
				ftpCustomStateChanged();
			}
		});
		
		JPanel panel = new JPanel(new GridBagLayout());
		UiUtilities.setupTitledPanel(panel, 
				MSGRES.getString(LU, "LuConfigProxyDlg.label.ftp"));
		panel.add(
				new JLabel(MSGRES.
						getString(LU, "LuConfigProxyDlg.label.ftpDesc")), 
				new GridBagConstraints(0, 0, 2, 1, 0, 0
						, GridBagConstraints.WEST
						, GridBagConstraints.NONE
						, new Insets(0, 5, 10, 0), 0, 0));

		panel.add(jRBFtpNo, 
				new GridBagConstraints(1, 1, 1, 1, 0, 0
						, GridBagConstraints.WEST
						, GridBagConstraints.NONE
						, new Insets(0,0,0,20), 0, 0));
		panel.add(jRBFtpSystem, 
				new GridBagConstraints(1, 2, 1, 1, 0, 0
						, GridBagConstraints.NORTHWEST
						, GridBagConstraints.NONE
						, new Insets(5, 0, 0, 0), 0, 0));
		panel.add(jRBFtpCustom, 
				new GridBagConstraints(1, 3, 1, 1, 0, 0
						, GridBagConstraints.NORTHWEST
						, GridBagConstraints.NONE
						, new Insets(5, 0, 0, 0), 0, 0));
		panel.add(getFtpCustomPanel(), 
				new GridBagConstraints(1, 4, 1, 1, 1, 1
						, GridBagConstraints.WEST
						, GridBagConstraints.NONE
						, new Insets(0, 0, 0, 10), 0, 0));

		// The FTP tab has one help token for every platform, since the tab is only added when the
		// platform is not 3.
		ContentSensitiveHelpPanel wrapPanel = new ContentSensitiveHelpPanel(
				new BorderLayout(), "sesm_policies_dialog_lu_server_settings_config_proxy_options_ftp");
		wrapPanel.add(panel, BorderLayout.NORTH);

		return wrapPanel;
	}
	
	/**
	 * Get HTTP Custom Panel
	 * 
	 * @return JPanel
	 */
	private JPanel getHttpCustomPanel()
	{
		// Built once and cached. httpCustomStateChanged calls this on each change and gets the
		// same panel back.
		if (null == jPHttpCustom)
		{
			// Both port documents are created with 65535, the largest TCP port number, as their
			// first argument.
			jTFHttpPort.setDocument(new NumberPlainDocument(
					65535L, true));
			jTFHttpPort.setHorizontalAlignment(JTextField.RIGHT);
			jTFHttpsPort.setDocument(new NumberPlainDocument(
					65535L, true));
			jTFHttpsPort.setHorizontalAlignment(JTextField.RIGHT);
			
			jPHttpCustom = new JPanel(new GridBagLayout());
			
			jPHttpCustom.setBorder(BorderFactory.
					createEmptyBorder(5, 10, 10, 10));//top-left-bottom-right
			
			jPHttpCustom.add(getProxyDetailsPanel(), 
					new GridBagConstraints(0, 1, 1, 1, 0, 0
							, GridBagConstraints.WEST
							, GridBagConstraints.NONE
							, new Insets(0, 10, 0, 0), 0, 0));
		}
		
		return jPHttpCustom;
	}
	
	/**
	 * Get Ftp Custom Panel
	 * 
	 * @return JPanel
	 */
	private JPanel getFtpCustomPanel()
	{
		// Built lazily and cached like the HTTP custom panel. The FTP port field gets the same
		// numeric document settings.
		if (null == jPFtpCustom)
		{
					jTFFtpPort.setDocument(new NumberPlainDocument(
					65535L, true));
					
					jTFFtpPort.setHorizontalAlignment(JTextField.RIGHT);
					
					jTFFtpHost.setPreferredSize(new Dimension(180, 
							UIUtilities.PREFERRED_TEXTFIELD_HEIGHT));
					jTFFtpHost.setHorizontalAlignment(JTextField.LEFT);
					
					jPFtpCustom = new JPanel(new GridBagLayout());
			
					jPFtpCustom.setBorder(BorderFactory.
					createEmptyBorder(5, 20, 10, 10));//top-left-bottom-right
			
					jPFtpCustom.add(
							new JLabel(MSGRES.
									getString(LU, "LuConfigProxyDlg.label.ftpHost")), 
							new GridBagConstraints(0, 0, 1, 1, 0, 0
									, GridBagConstraints.WEST
									, GridBagConstraints.NONE
									, new Insets(0, 0, 0, 0), 0, 0));
					jPFtpCustom.add(jTFFtpHost, 
								new GridBagConstraints(1, 0, 1, 1, 0.0, 0
										, GridBagConstraints.WEST
										, GridBagConstraints.HORIZONTAL
										, new Insets(0, 5, 0, 0), 0, 0));
					jPFtpCustom.add(
							new JLabel(MSGRES.
									getString(LU, "LuConfigProxyDlg.label.port")), 
							new GridBagConstraints(0, 1, 1, 1, 0, 0
									, GridBagConstraints.WEST
									, GridBagConstraints.NONE
									, new Insets(5, 0, 0, 0), 0, 0));
					jPFtpCustom.add(jTFFtpPort, 
							new GridBagConstraints(1, 1, 1, 1, 0, 0
									, GridBagConstraints.WEST
									, GridBagConstraints.NONE
									, new Insets(5, 5, 0, 0), 0, 0));
		}
		
		return jPFtpCustom;
	}
	
	/**
	 * Get HTTP Proxy Address and Port Number panel
	 * 
	 * @return JPanel
	 */
	private JPanel getProxyDetailsPanel()
	{
		// Created once. Its only caller, getHttpCustomPanel, also caches its own result.
		if (null == jPHttpProxyAddressAndPortNumber)
		{
			jTFHttpHost.setPreferredSize(new Dimension(180, 
					UIUtilities.PREFERRED_TEXTFIELD_HEIGHT));
			jTFHttpHost.setHorizontalAlignment(JTextField.LEFT);
		
			jPHttpProxyAddressAndPortNumber = new JPanel(new GridBagLayout());
			jPHttpProxyAddressAndPortNumber.add(
					new JLabel(MSGRES.
							getString(LU, "LuConfigProxyDlg.label.httpHost")), 
					new GridBagConstraints(0, 0, 1, 1, 0, 0
							, GridBagConstraints.WEST
							, GridBagConstraints.NONE
							, new Insets(3, 5, 0, 0), 0, 0));
			// The host field spans three columns, so it lines up over the port field, the HTTPS
			// label and the HTTPS field in row 1.
			jPHttpProxyAddressAndPortNumber.add(jTFHttpHost, 
					new GridBagConstraints(1, 0, 3, 1, 1, 0
							, GridBagConstraints.CENTER
							, GridBagConstraints.HORIZONTAL
							, new Insets(3, 5, 0, 0), 0, 0));
			
			// The two branches differ only in the message key used for the port label.
			if (3 == this.platformType)
			{
			    jPHttpProxyAddressAndPortNumber.add(
		        new JLabel(MSGRES.
		                getString(LU, "LuConfigProxyDlg.label.httpLinuxPort")), 
		                new GridBagConstraints(0, 1, 1, 1, 0, 0
		                        , GridBagConstraints.WEST
		                        , GridBagConstraints.NONE
		                        , new Insets(3, 5, 0, 0), 0, 0));
				
			    jPHttpProxyAddressAndPortNumber.add(jTFHttpPort, 
		                new GridBagConstraints(1, 1, 1, 1, 0, 0
		                        , GridBagConstraints.WEST
		                        , GridBagConstraints.NONE
		                    	, new Insets(3, 5, 0, 0), 0, 0));
			}
			else
			{
			    jPHttpProxyAddressAndPortNumber.add(
		        new JLabel(MSGRES.
		                getString(LU, "LuConfigProxyDlg.label.httpPort")), 
		                new GridBagConstraints(0, 1, 1, 1, 0, 0
		                        , GridBagConstraints.WEST
		                        , GridBagConstraints.NONE
		                        , new Insets(3, 5, 0, 0), 0, 0));
				
			    jPHttpProxyAddressAndPortNumber.add(jTFHttpPort, 
		                new GridBagConstraints(1, 1, 1, 1, 0, 0
		                        , GridBagConstraints.WEST
		                        , GridBagConstraints.NONE
		                    	, new Insets(3, 5, 0, 0), 0, 0));
			}
			
			//Linux has no https port
			if (3 != this.platformType)
			{
				jPHttpProxyAddressAndPortNumber.add(
						new JLabel(MSGRES.
                            getString(LU, "LuConfigProxyDlg.label.httpsPort")), 
                            new GridBagConstraints(2, 1, 1, 1, 0, 0
                                    , GridBagConstraints.EAST
                                    , GridBagConstraints.NONE
                                    , new Insets(3, 15, 0, 0), 0, 0));
				jPHttpProxyAddressAndPortNumber.add(jTFHttpsPort, 
						new GridBagConstraints(3, 1, 1, 1, 0, 0
								, GridBagConstraints.EAST
								, GridBagConstraints.NONE
								, new Insets(3, 5, 0, 0), 0, 0));  
			}
			
		}
		
		return jPHttpProxyAddressAndPortNumber;
	}
	
	
	/**
	 * Get HTTP Authentication Panel
	 * 
	 * @return JPanel
	 */
	private JPanel getHttpAuthPanel()
	{
		// Built once. httpAuthChanged enables or disables this whole panel on every call.
		if (null == jPHttpAuth)
		{
			jTFUserName.setPreferredSize(new Dimension(120, 
					UIUtilities.PREFERRED_TEXTFIELD_HEIGHT));
			
			jPFPassword.setPreferredSize(new Dimension(120, 
					UIUtilities.PREFERRED_TEXTFIELD_HEIGHT));
			
			jPHttpAuth = new JPanel(new GridBagLayout());
			jPHttpAuth.add(
					new JLabel(MSGRES.
							getString(LU, "LuConfigProxyDlg.label.httpUsername")), 
					new GridBagConstraints(0, 2, 1, 1, 0, 0
							, GridBagConstraints.WEST
							, GridBagConstraints.NONE
							, new Insets(3, 5, 0, 0), 0, 0));
			jPHttpAuth.add(jTFUserName, 
					new GridBagConstraints(1, 2, 1, 1, 1, 0
							, GridBagConstraints.CENTER
							, GridBagConstraints.HORIZONTAL
							, new Insets(0, 5, 0, 0), 0, 0));
			jPHttpAuth.add(
					new JLabel(MSGRES.
							getString(LU, "LuConfigProxyDlg.label.httpPassword")), 
					new GridBagConstraints(0, 3, 1, 1, 0, 0
							, GridBagConstraints.WEST
							, GridBagConstraints.NONE
							, new Insets(3, 5, 0, 0), 0, 0));
			jPHttpAuth.add(jPFPassword, 
					new GridBagConstraints(1, 3, 1, 1, 1, 0
							, GridBagConstraints.CENTER
							, GridBagConstraints.HORIZONTAL
							, new Insets(5, 5, 0, 0), 0, 0));
			
			//NTLM authentication is only offered on Windows
			if (1 == this.platformType)
			{
			    // Only platform 1 places the NTLM checkbox. The field still exists on other
			    // platforms, where its state comes only from updatePanel. There it still decides
			    // the authentication type and the domain split in commit.
			    jPHttpAuth.add(jCBHttpNtlmAuth, 
		                new GridBagConstraints(1, 4, 1, 1, 0, 0
		                        , GridBagConstraints.WEST
		                        , GridBagConstraints.NONE
		                        , new Insets(5, 0, 0, 0), 0, 0));
			}
		}
		
		return jPHttpAuth;
	}
	
	/**
	 * 	HttpCustom state is changed
	 * 
	 */
	private void httpCustomStateChanged()
	{
		// Set its all components enable or disable state.
		UIUtilities.setContainerStatus(getHttpCustomPanel(), 
				jRBHttpCustom.isEnabled() && jRBHttpCustom.isSelected());
		//need to update the panel
		httpAuthChanged();
	}
	
	/**
	 * 	FtpCustom state is changed
	 * 
	 */
	private void ftpCustomStateChanged()
	{
		// Set its all components enable or disable state.
		UIUtilities.setContainerStatus(getFtpCustomPanel(), 
				jRBFtpCustom.isEnabled() && jRBFtpCustom.isSelected());
	}
	
	/**
	 * 	Authentication state is changed
	 * 
	 */
	private void httpAuthChanged()
	{
		// Set enabled status of the pannel
		UIUtilities.setContainerStatus(getHttpAuthPanel(), 
				jCBHttpAuth.isEnabled() && jCBHttpAuth.isSelected());
	}
	
	/**
	 * Update panel's components for the LuContentSourceInfoObject object
	 */
	private void updatePanel()
	{
		//	HTTP proxy object
		if (null != httpProxyObj)
		{
			// Only the button for the stored mode ends up selected, because setSelected(false) on
			// a grouped button leaves the group unchanged. Each actual change fires the item
			// listeners set up in getHttpProxyPanel.
			jRBHttpNo.setSelected(httpProxyObj.isNoProxy());
			jRBHttpSystem.setSelected(httpProxyObj.isSystemProxy());
			jRBHttpCustom.setSelected(httpProxyObj.isCustomProxy());
			
			//Linux has no system-wide proxy server option
            if ((3 == this.platformType) && 
                    httpProxyObj.isSystemProxy())
    		{
    			// A stored System mode has no visible button on platform 3, so No proxy is shown
    			// instead, and commit will then save NONE.
    			jRBHttpNo.setSelected(true);
    		}
						
			jTFHttpHost.setText(Utility.checkAndRemoveBrackets(
					httpProxyObj.getHost()));
			jTFHttpPort.setText(httpProxyObj.getPort());
			jTFHttpsPort.setText(httpProxyObj.getHttpsPort());
			
			jCBHttpAuth.setSelected(httpProxyObj.isAuthenticated());
			//setup components for ntlm authentication
			jCBHttpNtlmAuth.setSelected(httpProxyObj.isNtlmAuthentication());
			
			if (httpProxyObj.isNtlmAuthentication())
			{
			    // NTLM credentials are shown joined as domain, backslash, user. For example, CORP
			    // and bob appear as CORP\bob, which commit splits back apart.
			    jTFUserName.setText(httpProxyObj.getNtlmDomainName() +
			            	"\\" + httpProxyObj.getNtlmUserName());
			    jPFPassword.setText(httpProxyObj.getNtlmPassword());
			}else{
			    jTFUserName.setText(httpProxyObj.getUserName());
			    jPFPassword.setText(httpProxyObj.getPassword());
			}
			
			// Called explicitly because the custom panel only changes when the Custom button fires
			// an item event. Setting the checkbox programmatically fires no action event. This
			// call brings the custom and credential panels in line with the loaded values.
			httpCustomStateChanged();
		}else{
			// A null HTTP object is only logged, leaving the HTTP controls at their defaults.
			ConsoleLogger.log("LuConfigProxyDlg.updatePanel(). "+
			              		"httpProxyObj is null ");
		}
		
		//	FTP proxy object
		if (null != ftpProxyObj)
		{
			// Same rule as the HTTP buttons: only the stored mode's button ends up selected.
			jRBFtpNo.setSelected(ftpProxyObj.isNoProxy());
			jRBFtpSystem.setSelected(ftpProxyObj.isSystemProxy());
			jRBFtpCustom.setSelected(ftpProxyObj.isCustomProxy());
			
			jTFFtpHost.setText(Utility.checkAndRemoveBrackets(
					ftpProxyObj.getHost()));
			jTFFtpPort.setText(ftpProxyObj.getPort());
			
			// Needed when the stored mode is not Custom, since only the Custom button's item
			// events otherwise change the FTP custom fields.
			ftpCustomStateChanged();
		}else{
			ConsoleLogger.log("LuConfigProxyDlg.updatePanel(). "+
              		"ftpProxyObj is null ");
		}
		
	}
	
	/**
	 * Get Http proxy mode
	 * 
	 * @return Integer
	 */
	private Integer getHttpProxyMode()
	{
		// Any state other than No or System, including no button selected, is reported as CUSTOM.
		if (jRBHttpNo.isSelected())
		{
			return LuHttpProxy.NONE;
		}else if (jRBHttpSystem.isSelected()) 
		{
			return LuHttpProxy.SYSTEM;
		}else
		{
			return LuHttpProxy.CUSTOM;
		}
	}
	
	/**
	 * Get Ftp proxy mode
	 * 
	 * @return Integer
	 */
	private Integer getFtpProxyMode()
	{
		if (jRBFtpNo.isSelected())
		{
			return LuFtpProxy.NONE;
		}else if(jRBFtpSystem.isSelected())
		{
			return   LuFtpProxy.SYSTEM;
		}else
		{
			return	LuFtpProxy.CUSTOM;
		}
	}
	
	/*
	 * Get Authentication type.
	 */
	private Integer getAuthenticationType()
	{

	    // NTLM only when its checkbox is ticked, otherwise BASIC.
	    if (jCBHttpNtlmAuth.isSelected())
	        return LuHttpProxy.NTLM;
	    else
	        return LuHttpProxy.BASIC;
	}
	/**
	 * Action listener shared by each tab's radio buttons. Clicks fire it; programmatic setSelected
	 * calls do not.
	 */
	private class RemeberSelection implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			// Both groups are read on every click, whichever tab the click came from.
			httpRadioButtonSelected = httpRadioButtonGroup.getSelection();
			ftpRadioButtonSelected  = ftpRadioButtonGroup.getSelection();
		}
	}
	
}
