/*
 * Builds the client-installation wizard step that collects the recipients, subject and HTML body
 * of an email carrying package download links. getCenterPanel lays out the form, and generateBody
 * or generateBodyForSepCommunicationUpdater fills the body with links built from the server host
 * name, HTTP port, group id and package platform. Both then call setPackageURIString, which stores
 * the newline-joined URLs and redraws the link pane. initialize creates the recipient field and
 * body pane that later calls use, and the link pane exists only after getCenterPanel has run. The
 * labels, description, subject field and server button are static, so every instance of this panel
 * shares them.
 */
package com.ralrora.scm.console.ui.client.dlg;

import com.ralrora.scm.common.configobject.schema.SoftwarePackage;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.ServerHandler;
import com.ralrora.scm.console.logicobject.CurrentPackageObject;
import com.ralrora.scm.console.logicobject.ServerObject;
import com.ralrora.scm.console.ui.client.HtmlPanel;
import com.ralrora.scm.console.ui.policy.common.GUICheckException;
import com.ralrora.scm.console.ui.server.ServersPanel;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.Env;
import com.ralrora.scm.console.util.ScmProperties;
import com.ralrora.scm.util.ConstantValue;
import com.ralrora.scm.util.EmailValidator;
import com.ralrora.scm.util.PackageUtil;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.text.MessageFormat;
import java.util.List;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

/**
 *  The wizard panel for defining the install email.
 *
 */
public class InstallClientDefineEmailPanel extends
		com.ralrora.scm.console.ui.client.dlg.ClientInstallationWizard {
    /** MessageResources shortcut */
    private static final MessageResources MSGRES = MessageResources.getInstance();

    /** The resource properties file name */
    private static final String CLIENTDIALOG =
        "com.ralrora.scm.console.ui.client.dlg.clientdialog";
    
    /**
     * Resource bundle holding the console error messages that ConfigEmailSettings shows.
     */
    private static final String CONSOLE_UI =
    	"com.ralrora.scm.console.ui.ui";

    /**
     * Body template used when isSMB() is true and by both generateBody paths; it is formatted with
     * {0} the package type label, {1} the click-here links and {2} the descriptions.
     */
    private static final String strDefaultBody = InstallClientDefineEmailPanel.MSGRES.getString(
            CLIENTDIALOG, "InstallClientDefineEmailPanel.defaultBody");
	
    /**
     * Used only as the initial body text that getCenterPanel sets when isSMB() is false.
     */
    private static final String strDefaultBodyEE = InstallClientDefineEmailPanel.MSGRES.getString(
            CLIENTDIALOG, "InstallClientDefineEmailPanel.defaultBodyEE");
    
	/**
	 * Body template for the communication updater email, formatted with the same three arguments
	 * as strDefaultBody.
	 */
	private static final String strDefaultBodyForSepComUpd = InstallClientDefineEmailPanel.MSGRES.getString(
			CLIENTDIALOG, "InstallClientDefineEmailPanel.defaultBodySepComUpd");
    
    /**
     * Last path segment of both Windows package URLs.
     */
    private static final String  WIN_INSTALL_FILE_NAME = "Setup.exe";

   

    // Base URL of the install packages; {0} is the server host, {1} the port.
    private static final String URL_BASE = "http://{0}:{1,number,#####}/EmailInstallPackages";

    /**
     * Default for the scm.server.hostname property; a host matching it in any letter case is
     * replaced by the local machine's host name.
     */
    private static final String LOCALHOST = "localhost";
    
    /**
     * Package type label passed as {0} into the body templates; initialize clears it, and
     * generateBody overwrites it once per package.
     */
    private String packageTypeString = "";
    
    /** UI Components  **/
    private static final JLabel jLblrecepients = new JLabel(
            InstallClientDefineEmailPanel.MSGRES.getString(CLIENTDIALOG,
                    "InstallClientDefineEmailPanel.recipients"));

    /**
     * Static, so one label instance is shared by every panel of this class; Swing removes a
     * component from its old parent when it is added to a new one.
     */
    private static final JLabel jLblSubject = new JLabel(
            InstallClientDefineEmailPanel.MSGRES.getString(CLIENTDIALOG,
                    "InstallClientDefineEmailPanel.subject"));

    private static final JLabel jLblBody = new JLabel(
            InstallClientDefineEmailPanel.MSGRES.getString(CLIENTDIALOG,
                    "InstallClientDefineEmailPanel.body"));

    /**
     * Step description at the top of the form; initialize restores the default text and
     * updateUIForCommunicationSetting replaces it.
     */
    private static final DescriptionTextArea desc = new DescriptionTextArea(
            InstallClientDefineEmailPanel.MSGRES.getString(CLIENTDIALOG,
                    "InstallClientDefineEmailPanel.description"));
    
    /**
     * HTML pane showing packageURIString as a link; it is created in getCenterPanel, so
     * setPackageURIString needs that method to have run first.
     */
    private  JEditorPane packageURIDesc;

    /**
     * Template with one {0} placeholder that receives the anchor built by getHtmlRefText.
     */
    private static final String urlLinkString = InstallClientDefineEmailPanel.MSGRES
            .getString(CLIENTDIALOG, "InstallClientDefineEmailPanel.linkUrl");

    // contains all package URI for display, one per line.
    private String packageURIString = ""; //$NON-NLS-1$
    
    /**
     * Recipient field, recreated on every initialize call.
     */
    private javax.swing.JTextField jTxtEmailTo;

    /**
     * Shared button whose listener, added in getCenterPanel, opens the server settings through
     * ConfigEmailSettings.
     */
    private static final JButton emailServerButton = new JButton(
            InstallClientDefineEmailPanel.MSGRES.getString(CLIENTDIALOG,
                    "InstallClientDefineEmailPanel.emailServerButtonText"));

    /**
     * Shared subject field; initialize and updateUIForCommunicationSetting reset its text to a
     * default subject.
     */
    private static final JTextField jTxtEmailSub = new JTextField(
            InstallClientDefineEmailPanel.MSGRES.getString(CLIENTDIALOG,
                    "InstallClientDefineEmailPanel.defaultSubject"));

    /**
     * Body editor holding HTML; initialize replaces it with a new HtmlPanel.
     */
    private javax.swing.JTextPane jTxtPBody;
    
    /**
     * isSMB is stored by the superclass and later picks the default body in getCenterPanel.
     */
    public InstallClientDefineEmailPanel(InstallClientWizardDialog wizard, boolean isSMB) {
        super(wizard, isSMB);
    }

    /**
     * Resets the per-run state after the superclass setup, so a reused panel starts with no
     * package type, no URLs and empty recipient and body components.
     */
    protected void initialize() {
        super.initialize();
        packageTypeString = "";
        packageURIString = ""; //$NON-NLS-1$
        desc.setText(MSGRES.getString(CLIENTDIALOG, "InstallClientDefineEmailPanel.description"));
        jTxtEmailSub.setText(MSGRES.getString(CLIENTDIALOG, "InstallClientDefineEmailPanel.defaultSubject"));
        jTxtEmailTo = new javax.swing.JTextField();
        jTxtPBody = new HtmlPanel();
    }

    protected String getTitleDescription() {
        return InstallClientDefineEmailPanel.MSGRES.getString(CLIENTDIALOG,
                "InstallClientDefineEmailPanel.titleDesc");
    }

    protected String getTitle() {
        return InstallClientDefineEmailPanel.MSGRES.getString(CLIENTDIALOG,
                "InstallClientDefineEmailPanel.title");
    }

    /**
     * Builds the form in a single GridBagLayout column: description, recipients, subject, body,
     * and a trailing glue row.
     */
    protected JPanel getCenterPanel() {
        // Recepients Panel
        JPanel centerPanel = new JPanel();
        centerPanel.setLayout(new GridBagLayout());
        desc.setMargin(new Insets(0, 5, 0, 5));
        // The link pane starts from the linkUrl template formatted with the current
        // packageURIString, which is empty right after initialize.
        packageURIDesc = getToolBarButton(InstallClientDefineEmailPanel.MSGRES.getString(CLIENTDIALOG,
		"InstallClientDefineEmailPanel.linkUrl"));
        // The anchor from getHtmlRefText has an empty href, and this listener does nothing, so
        // pressing the link has no effect.
        packageURIDesc.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                // Disable the action set in the content page.
            }
        });
        jTxtPBody.setContentType("text/html");
        // The body starts as the raw template with its placeholders still in it, until a generate
        // method replaces it.
        if (isSMB())
        	jTxtPBody.setText(strDefaultBody);
        else 
        	jTxtPBody.setText(strDefaultBodyEE);
        JScrollPane jsp = new JScrollPane(jTxtPBody);
        jsp
                .setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        jsp.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        jTxtPBody.setEditable(true);
        // Row counter; each ++y moves one row down, giving description 0, recipient label 1,
        // recipient field 2, subject label 3, subject field 4, body label 5, body scroll pane 6
        // and glue 7.
        int y = 0;
        centerPanel.add(desc, new GridBagConstraints(0, y, 2, 1, 1.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                insertToLogo, 0, 0));
        centerPanel.add(jLblrecepients, new GridBagConstraints(0, ++y, 2, 1,
                0.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL,
                new Insets(20, 25, 5, 0), 0, 0));
        centerPanel.add(jTxtEmailTo, new GridBagConstraints(0, ++y, 1, 1, 1.0,
                0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 25, 0, 20), 0, 0));
        centerPanel.add(jLblSubject, new GridBagConstraints(0, ++y, 2, 1, 0.0,
                0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL,
                new Insets(10, 25, 5, 0), 0, 0));
        centerPanel.add(jTxtEmailSub, new GridBagConstraints(0, ++y, 1, 1, 1.0,
                0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 25, 0, 20), 0, 0));
        centerPanel.add(jLblBody, new GridBagConstraints(0, ++y, 2, 1, 1.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(10, 25, 5, 0), 0, 0));
        // A gridheight of 0 is GridBagConstraints.RELATIVE, and the weighty of 1.0 lets the body
        // scroll pane take up spare vertical space.
        centerPanel.add(jsp, new GridBagConstraints(0, ++y, 2, 0, 1.0, 1.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                new Insets(0, 25, 20, 20), 0, 0));
        // Glue in the last row absorbs whatever space the other rows leave.
        Component component= Box.createGlue();
        centerPanel.add(component, new GridBagConstraints(0, ++y, 1, 1, 1.0, 1.0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                    new Insets(0, 0, 0, 0), 0, 0));
        // Needs jTxtEmailTo, which initialize creates; the body pane's font is left unchanged.
        setWizardFont(InstallClientWizardDialog.WIZARD_CONTENT_FONT);
        emailServerButton.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent ae){
                ConfigEmailSettings();                
            }
        });
        return centerPanel;
    }

    /**
     * Opens the edit dialog for the server from ServerHandler.getSBServer, showing a wait cursor
     * during the lookup; the finally block restores the saved cursor on every path, including both
     * early returns.
     */
    private void ConfigEmailSettings() {
        Cursor curCursor = getWizard().getCursor();

        try {
            // Set the wizard's cursor to hourglass
            getWizard().setCursor(new Cursor(Cursor.WAIT_CURSOR));

            // Get the installed server
           ServerObject server = ServerHandler.getSBServer();

            // A null server means none could be loaded, so the user gets an error dialog instead
            // of the edit dialog.
            if (server != null) {
				ServersPanel
						.showEditServerDialog(server);
            }
            else { 
			UIUtilities
				.showErrorDialog(InstallClientDefineEmailPanel.MSGRES.getString(
					CONSOLE_UI,"WelcomeDialog.errorLoadingServer"));
                return;
            }
        } catch (ConsoleException e) {
            // A ConsoleException is printed and reported to the user with a generic error dialog.
            e.printStackTrace();
            UIUtilities.showErrorDialog(InstallClientDefineEmailPanel.MSGRES.getString(
                    CONSOLE_UI, "WelcomeDialog.error"));
            return;
        } finally {
            getWizard().setCursor(curCursor);
        }
    }
    /**
     * Returns the untrimmed field text, unlike validatePanel, which checks trimmed values.
     */
    public String getRecepients() {
    	return jTxtEmailTo.getText();
    }
    public String getSubject() {
    	return jTxtEmailSub.getText();
    }
    public String getBody() {
		// Returns the pane's full HTML markup, not only its visible text.
		return jTxtPBody.getText();
	}
    

    /**
     * Checks in order: recipients not empty, recipients accepted by EmailValidator as one string,
     * body not empty, subject not empty, subject at most 1000 characters. The first failure throws
     * a GUICheckException carrying its message and the field concerned; otherwise it returns true.
     */
    public boolean validatePanel() throws GUICheckException {
        String strRecipients =  jTxtEmailTo.getText().trim();

        String strSub = jTxtEmailSub.getText().trim();
        if (strRecipients.length()==0) {
        	throw new GUICheckException(MSGRES.getString(CLIENTDIALOG,
			"InstallClientDefineEmailPanel.errorNoRecipient"), jTxtEmailTo);
        }
        if (!EmailValidator.isValidEmailAddress(strRecipients)) {
            throw new GUICheckException(InstallClientDefineEmailPanel.MSGRES
                    .getString(
                            CLIENTDIALOG,
                            "InstallClientDefineEmailPanel.errorEmail"),
                            jTxtEmailTo);
        }
        // Reads the document's text rather than getText(), so HTML tags are not counted and a body
        // made only of markup is treated as empty.
        Document messageDoc = jTxtPBody.getDocument();
        String strBody = ""; //$NON-NLS-1$
        try {
            strBody = messageDoc.getText(0, messageDoc.getLength()).trim();
        } catch (BadLocationException e) {
            // After a BadLocationException strBody stays empty, so the errorBody check below
            // fails.
            e.printStackTrace();
        }
        if (strBody == null || "".equals(strBody)) { //$NON-NLS-1$
            throw new GUICheckException(InstallClientDefineEmailPanel.MSGRES
                    .getString(
                            CLIENTDIALOG,
                            "InstallClientDefineEmailPanel.errorBody"),
                    jTxtPBody);
        }
        // Now check if no subject is given.
        if ((strSub == null) || ("".equals(strSub))){
			throw new GUICheckException(InstallClientDefineEmailPanel.MSGRES
					.getString(CLIENTDIALOG,
							"InstallClientDefineEmailPanel.errorSubject"),
					jTxtEmailSub);
		}
        else {
            // Applies to the trimmed subject: 1000 characters pass, 1001 throw errorMaxSubject.
            if (strSub.length()>1000){
            	throw new GUICheckException(InstallClientDefineEmailPanel.MSGRES
        			.getString(CLIENTDIALOG,
        					"InstallClientDefineEmailPanel.errorMaxSubject"),
        				jTxtEmailSub);
            }
        }
        return true;
    }
    /**
     * Switch the description and default subject to the SEP communication updater texts.
     */
    public void updateUIForCommunicationSetting() {
    	desc.setText(MSGRES.getString(CLIENTDIALOG,
		"InstallClientDefineEmailPanel.descriptionForSepComUpd"));
    	jTxtEmailSub.setText(MSGRES
    			.getString(
    					CLIENTDIALOG,
    					"InstallClientDefineEmailPanel.defaultSubjectForSepComUpd"));
    }
	/**
	 * Switches the description and subject to the updater texts, then builds a single link to
	 * SepCommunicationUpdater.zip under the group's directory and formats it into the updater body
	 * template.
	 */
	public void generateBodyForSepCommunicationUpdater(String strGroupId) {
		updateUIForCommunicationSetting();
		// If the host stays "localhost" the local host name is looked up; if that lookup fails,
		// "localhost" remains in the URL.
		String strServer = ScmProperties.get("scm.server.hostname", LOCALHOST);
		if (strServer.equalsIgnoreCase(LOCALHOST)) {
			try {
				strServer = InetAddress.getLocalHost().getHostName();
			} catch (UnknownHostException e) {
				System.out.println("Please check your IP configuration. 'Localhost' is used by default.");
				e.printStackTrace();
			}
		}
		Object[] arrObjServer = { strServer, Env.getREPORTING_PORT_HTTP() };
		String strURI = MessageFormat.format(URL_BASE, arrObjServer);
		StringBuffer allText =new StringBuffer();
		String[] clickStrings = new String[1];
		String[] descStrings = new String[1];
        String pkgURLs=null;
        String strMailBody="";
		String clickHere = "";
        String descriptions = "";
        String packageURI = null;
        String clickHerecontent = null;
        String descriptionContent = null;

		clickHerecontent = MSGRES.getString(CLIENTDIALOG, "InstallClientDefineEmailPanel.SepCommunicationUpdaterClickHere");
		descriptionContent = MSGRES.getString(CLIENTDIALOG, "InstallClientDefineEmailPanel.SepCommunicationUpdaterDescription");
		String FileName = "SepCommunicationUpdater.zip";
		// For group id "G1" the link ends in
		// "/EmailInstallPackages/G1/SepCommunicationUpdater.zip".
		packageURI = strURI + "/" + strGroupId + "/" +FileName;
		pkgURLs = packageURI;
		Object[] arrObjPackage = { packageURI };
		clickHere += MessageFormat.format(clickHerecontent, arrObjPackage);
		clickStrings[0] = clickHere;

		descriptions += MessageFormat.format(descriptionContent, arrObjPackage);
		descStrings[0] = descriptions;
		setPackageURIString(pkgURLs, false);
		// packageTypeString is not set in this method, so {0} gets whatever value was last set by
		// initialize, generateBody or setPackageTypeString.
		Object[] arrObjContent = { packageTypeString, clickStrings[0], descStrings[0]};
	    strMailBody = MessageFormat.format(strDefaultBodyForSepComUpd, arrObjContent);
		allText.append(strMailBody);
		allText.append("\n");//$NON-NLS-1$
		// The text is wrapped in HTML and BODY tags for the HTML pane, and moving the caret to 0
		// scrolls the body back to the top.
		jTxtPBody.setText(getHTMLText(allText.toString()));
		jTxtPBody.setCaretPosition(0);
	}
    /**
     * Generate default email body with the download links of the given packages.
     */
    public void generateBody(String strGroupId, List<CurrentPackageObject> packages) {
    	// Builds one URL, one click-here text and one description per package, then formats them
    	// into strDefaultBody; the host and port are resolved as in
    	// generateBodyForSepCommunicationUpdater.
    	SoftwarePackage sp = null;
		String strServer = ScmProperties.get("scm.server.hostname", LOCALHOST);
		if (strServer.equalsIgnoreCase(LOCALHOST)) {
			try {
				strServer = InetAddress.getLocalHost().getHostName();
			} catch (UnknownHostException e) {
				System.out
						.println("Please check your IP configuration. 'Localhost' is used by default.");
				e.printStackTrace();
			}
		}
		Object[] arrObjServer = { strServer, Env.getREPORTING_PORT_HTTP() };
		String strURI = MessageFormat.format(URL_BASE, arrObjServer);
		StringBuffer allText = new StringBuffer();
		String[] clickStrings = null;
		String[] descStrings = null;
		String pkgURLs = null;
		int count = packages.size();
		// An empty list returns before anything changes, leaving the body, the link pane and
		// packageTypeString as they were.
		if (count < 1) {
			return;
		}
		// Every slot starts as "", so a package without a matching template adds nothing when the
		// slots are joined.
		clickStrings = new String[count];
		descStrings = new String[count];
		for (int j = 0; j < count; j++) {
			clickStrings[j] = "";
			descStrings[j] = "";
		}
		String strMailBody = "";

		for (int i = 0; i < count; i++) {
			sp = packages.get(i).getSoftwarePackage();
			int type = sp.getPackageInfo().getType();

		
		    // The label is reassigned for each package, so with several packages the body shows
		    // the label of the last one.
		    if (type == 151) {
		    	packageTypeString =  MSGRES.getString(
		                CLIENTDIALOG, "InstallClientDefineEmailPanel.packageTypeSNAC");
		    }else {
		    	packageTypeString =  MSGRES.getString(
		                CLIENTDIALOG, "InstallClientDefineEmailPanel.packageTypeSEP");
		    }
		    String clickHere = "";
	        String descriptions = "";
	        String packageURI = null;
	        String clickHerecontent = null;
	        String descriptionContent = null;
			// The platform string selects the text templates and the URL layout for this package.
			String platform = PackageUtil.getSoftwarePackagePlatformType(sp);
			if ("WIN32BIT".equals(platform)) {
				clickHerecontent = MSGRES
						.getString(CLIENTDIALOG,
								"InstallClientDefineEmailPanel.win32ClickHere");
				descriptionContent = MSGRES
						.getString(CLIENTDIALOG,
								"InstallClientDefineEmailPanel.win32Description");
				
				// For group "G1" and product type name "P" this gives strURI +
				// "/G1_WIN32BIT/P/Setup.exe".
				packageURI = strURI
						+ "/"
						+ strGroupId
						+ "_"
						+ platform
						+ "/"
						+ PackageUtil.getSoftwarePackageProductTypeName(sp)
						+ "/" + WIN_INSTALL_FILE_NAME;
			} else if ("WIN64BIT".equals(platform)) {
				clickHerecontent = MSGRES
				.getString(CLIENTDIALOG,
						"InstallClientDefineEmailPanel.win64ClickHere");
				descriptionContent = MSGRES
				.getString(CLIENTDIALOG,
						"InstallClientDefineEmailPanel.win64Description");
				
				packageURI = strURI
						+ "/"
						+ strGroupId
						+ "_"
						+ platform
						+ "/"
						+ PackageUtil.getSoftwarePackageProductTypeName(sp)
						+ "/" + WIN_INSTALL_FILE_NAME;
			} else if ("Mac".equals(platform)) {
				clickHerecontent = MSGRES
						.getString(CLIENTDIALOG,
								"InstallClientDefineEmailPanel.macClickHere");
				descriptionContent = MSGRES
						.getString(CLIENTDIALOG,
								"InstallClientDefineEmailPanel.macDescription");
				// Mac packages link to an exported zip whose file name is percent-encoded; if
				// encoding fails, the raw name is used.
				String zipFileName = PackageUtil.getMacExportCIPZipFileName(sp);
				// For mac, the URL style is URL-escaped
				try {
					zipFileName = URLEncoder.encode(zipFileName, "UTF-8");
					// URLEncoder turns spaces into '+'; use '%20' instead,
					// e.g. "Acrobat Reader" to "Acrobat%20Reader"
					zipFileName = zipFileName.replaceAll("\\+", "%20");
				} catch (UnsupportedEncodingException e) {
					zipFileName = PackageUtil.getMacExportCIPZipFileName(sp);
				}
				packageURI = strURI + "/" + strGroupId + "_" + platform + "/"
						+ PackageUtil.getSoftwarePackageProductTypeName(sp) + "/"
						+ zipFileName;
			} else if (ConstantValue.isLinuxPlatform(platform)) {
				// A Linux platform other than LINUXDPKG or LINUXRPM leaves both templates null;
				// its URL is still built and listed, but it adds no link or description to the
				// body.
				if ("LINUXDPKG".equals(platform)) {
					clickHerecontent = MSGRES.getString(CLIENTDIALOG,
							"InstallClientDefineEmailPanel.linuxDpkgClickHere");
					descriptionContent = MSGRES.getString(CLIENTDIALOG,
							"InstallClientDefineEmailPanel.linuxDpkgDescription");
				} else if ("LINUXRPM".equals(platform)) {
					clickHerecontent = MSGRES.getString(CLIENTDIALOG,
							"InstallClientDefineEmailPanel.linuxRpmClickHere");
					descriptionContent = MSGRES.getString(CLIENTDIALOG,
							"InstallClientDefineEmailPanel.linuxRpmDescription");
				}
				String zipFileName = PackageUtil.getLinuxExportCIPZipFileName(sp);
				try {
					// As in the Mac branch, '+' from URLEncoder is replaced with '%20'.
					zipFileName = URLEncoder.encode(zipFileName, "UTF-8");
					zipFileName = zipFileName.replaceAll("\\+", "%20");
				} catch (UnsupportedEncodingException e) {
					zipFileName = PackageUtil.getLinuxExportCIPZipFileName(sp);
				}
				// Same layout as Mac, e.g. strURI + "/G1_LINUXRPM/P/" followed by the encoded zip
				// name.
				packageURI = strURI + "/" + strGroupId + "_" + platform + "/"
						+ PackageUtil.getSoftwarePackageProductTypeName(sp) + "/"
						+ zipFileName;
			}
			// URLs are joined with newlines, e.g. "url1\nurl2" for two packages.
			if (i == 0) {
				pkgURLs = packageURI;
			} else {
				pkgURLs += '\n' + packageURI;
			}

			Object[] arrObjPackage = { packageURI };

			// Each template gets the package URL as {0}; a null template leaves that slot as "".
			if (clickHerecontent != null) {
				clickHere += MessageFormat.format(clickHerecontent, arrObjPackage);
				clickStrings[i] = clickHere;
			}
			if (descriptionContent != null) {
				descriptions += MessageFormat
						.format(descriptionContent, arrObjPackage);
				descStrings[i] = descriptions;
			}
		}

		setPackageURIString(pkgURLs, false);
		// Only the single-package branch uses this array; with several packages all the slots are
		// concatenated in order instead, e.g. link1 + link2 as {1}.
		Object[] arrObjContent = { packageTypeString, clickStrings[0], descStrings[0]};
		if (count == 1) {
			strMailBody = MessageFormat.format(strDefaultBody, arrObjContent);
		} else {
			StringBuilder allPackageLinkBuilder = new StringBuilder();
			StringBuilder allPackageUrlBuilder = new StringBuilder();
			for (int i = 0; i < count; i++) {
				allPackageLinkBuilder.append(clickStrings[i]);
				allPackageUrlBuilder.append(descStrings[i]);
			}
			strMailBody = MessageFormat.format(strDefaultBody,packageTypeString, allPackageLinkBuilder.toString(),
					allPackageUrlBuilder.toString());
		}
		allText.append(strMailBody);
		allText.append("\n");//$NON-NLS-1$
		jTxtPBody.setText(getHTMLText(allText.toString()));
		jTxtPBody.setCaretPosition(0);
	}
    
    /**
     * Wraps the content in HTML and BODY tags without escaping it, so the content's own markup is
     * rendered.
     */
    private String getHTMLText(String strContent) {
        StringBuffer strBuff = new StringBuffer("<HTML><BODY>"); //$NON-NLS-1$
        strBuff.append(strContent);
        strBuff.append("</BODY></HTML>"); //$NON-NLS-1$
        return strBuff.toString();
    }

    /**
     *  Creates a JEditorPane that will prompt the user to
     * run one of the installs.
     *
     * @param text       the prompt, including one {0} which will be substituted
     * for the install link.
     *
     * @return the JEditorPane.
     */
    private JEditorPane getToolBarButton(String text) {
        // Builds a transparent, read-only HTML pane showing the text with the link anchor
        // substituted for {0}.
        JEditorPane pane = new JEditorPane();

        pane.setOpaque(false);
        pane.setContentType("text/html");
        Object[] urlObj = { getHtmlRefText(packageURIString) };
        String urlString = MessageFormat.format(text, urlObj);
        pane.setText(urlString);
        pane.setEditable(false);
        return pane;
    }

    /**
     * Returns a formatted HTML anchor with a default marker link.
     *
     * @param name text to be formatted.
     *
     * @return The name passed in wrapped in a HTML anchor tag.
     */
    private String getHtmlRefText(String name) {
        // The href is empty, and the name is inserted without escaping.
        return "<html>" + "<a href=''>" +
            "<font face=\"sans-serif\", size=\"-1\", color=\"#0000FF\">"
                + name + "</font>" + "</a>" + "</html>";
    }

    /**
     *  Set the font to the wizard.
     *
     * @param font font to be set.
     */
    private void setWizardFont(Font font) {
        // Changes only the three labels, the description, the recipient field and the subject
        // field; the body pane and the button keep their fonts.
        jLblrecepients.setFont(font);
        jLblSubject.setFont(font);
        jLblBody.setFont(font);
        desc.setFont(font);
        jTxtEmailTo.setFont(font);
        jTxtEmailSub.setFont(font);
    }

    /**
     *  Set the URL to the string.
     *
     * @param url URL string.
     * @param append whether to add the URL as a new line instead of replacing.
     */
    public void setPackageURIString(String url, boolean append) {
        // With append false the URL replaces the stored text; with true it is added after a
        // newline. In both cases the link pane is redrawn from urlLinkString.
        if (!append) {
            packageURIString = url;
        } else {
            packageURIString += '\n' + url;
        }
        String urlString = getFormatedURLString(urlLinkString);
        packageURIDesc.setText(urlString);
    }

    /**
     * Fills {0} of the given template with an anchor around the current packageURIString.
     */
    private String getFormatedURLString(String text) {
        Object[] urlObj = { getHtmlRefText(packageURIString) };

        return MessageFormat.format(text, urlObj);
    }

    /**
     *  Get the URL string.
     *
     * @return URL string.
     */
    public String getPackageURIString() {
        return packageURIString;
    }

	/**
	 * The value set here is used as {0} by the next generateBodyForSepCommunicationUpdater call;
	 * generateBody overwrites it.
	 */
	public void setPackageTypeString(String packageTypeString) {
		this.packageTypeString = packageTypeString;
	}

	public String getPackageTypeString() {
		return packageTypeString;
	}
   
  
}
