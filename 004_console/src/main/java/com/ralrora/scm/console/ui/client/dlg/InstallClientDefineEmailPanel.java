/*
 * Builds the client-installation wizard step that composes an email inviting users to download
 * install packages, with fields for recipients, subject and an editable HTML body. getCenterPanel
 * lays out the form, creates the link pane and fills the body with a default text chosen by isSMB.
 * generateBody and generateBodyForSepCommunicationUpdater then build download URLs from the server
 * host and HTTP port, wrap them in per-package link and description text from resource strings,
 * and format the result into a body template; they also record the URLs through
 * setPackageURIString. getCenterPanel must run before either generator, because
 * setPackageURIString writes to the pane that getCenterPanel creates. validatePanel checks the
 * three fields, and the getters hand their text to the caller.
 */
package com.ralrora.scm.console.ui.client.dlg;

import com.ralrora.scm.common.configobject.schema.SoftwarePackage;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.ServerHandler;
import com.ralrora.scm.console.logicobject.CurrentPackageObject;
import com.ralrora.scm.console.logicobject.ServerObject;
import com.ralrora.scm.console.ui.client.HtmlPanel;
import com.ralrora.scm.console.ui.policy.common.GUICheckException;
import com.ralrora.scm.console.ui.server.ServersPanel;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.ConsoleLogger;
import com.ralrora.scm.console.util.Env;
import com.ralrora.scm.console.util.ScmProperties;
import com.ralrora.scm.util.ConstantValue;
import com.ralrora.scm.util.EmailValidator;
import com.ralrora.scm.util.LoggerUtilities;
import com.ralrora.scm.util.PackageUtil;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.text.MessageFormat;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

@SuppressWarnings("serial")
public class InstallClientDefineEmailPanel extends ClientInstallationWizard {
	/**
	 * The labels, description area, server button and subject field below are static, so every
	 * instance of this panel shares and mutates the same components; per-instance state lives only
	 * in the non-static fields.
	 */
	private final static MessageResources MSGRES = MessageResources.getInstance();
	private final static String CLIENTDIALOG = "com.ralrora.scm.console.ui.client.dlg.clientdialog";
    private static final String CONSOLE_UI = "com.ralrora.scm.console.ui.ui";
    private final static String strDefaultBody = MSGRES.getString(CLIENTDIALOG, "InstallClientDefineEmailPanel.defaultBody");
    private final static String strDefaultBodyEE = MSGRES.getString(CLIENTDIALOG, "InstallClientDefineEmailPanel.defaultBodyEE");
    private final static String strDefaultBodyForSepComUpd = MSGRES.getString(CLIENTDIALOG, "InstallClientDefineEmailPanel.defaultBodySepComUpd");
    private final static String WIN_INSTALL_FILE_NAME = "Setup.zip";
    private final static String URL_BASE = "http://{0}:{1,number,#####}/EmailInstallPackages";
    private final static String LOCALHOST = "localhost";
    /**
     * Set by setPackageTypeStringHelper and passed as argument 0 to the body templates; when
     * several packages are processed, the last package's type wins.
     */
    private String packageTypeString = "";
    private final static JLabel jLblrecepients = new JLabel(MSGRES.getString(CLIENTDIALOG, "InstallClientDefineEmailPanel.recipients"));
    private final static JLabel jLblSubject= new JLabel(MSGRES.getString(CLIENTDIALOG, "InstallClientDefineEmailPanel.subject"));
    private final static JLabel jLblBody= new JLabel(MSGRES.getString(CLIENTDIALOG, "InstallClientDefineEmailPanel.body"));
    private final static DescriptionTextArea desc = new DescriptionTextArea(MSGRES.getString(CLIENTDIALOG, "InstallClientDefineEmailPanel.description"));
    private JEditorPane packageURIDesc;
    private final static String urlLinkString = MSGRES.getString(CLIENTDIALOG,
            "InstallClientDefineEmailPanel.linkUrl");
    /**
     * Newline-separated download URLs, replaced or appended by setPackageURIString and rendered
     * into packageURIDesc.
     */
    private String packageURIString = "";
    
    private JTextField jTxtEmailTo;
    private final static JButton emailServerButton = new JButton(MSGRES.getString(CLIENTDIALOG, "InstallClientDefineEmailPanel.emailServerButtonText"));
    private final static JTextField jTxtEmailSub = new JTextField(MSGRES.getString(CLIENTDIALOG, "InstallClientDefineEmailPanel.defaultSubject"));
    private JTextPane jTxtPBody;
    
    public InstallClientDefineEmailPanel(InstallClientWizardDialog wizard, boolean isSMB)
	{
		super(wizard, isSMB);
	}

	@Override
    protected void initialize() {
	    // The parent's initialization runs first; then the per-instance strings are cleared and
	    // fresh recipient and body editors are created, with an HtmlPanel serving as the body
	    // editor.
	    super.initialize();
        packageTypeString = "";
        packageURIString = "";
        jTxtEmailTo = new JTextField();
        jTxtPBody = new HtmlPanel(); 
    }

	@Override
	protected String getTitleDescription() {
		return MSGRES.getString(CLIENTDIALOG, "InstallClientDefineEmailPanel.titleDesc");
	}

	@Override
	protected String getTitle() {
		return MSGRES.getString(CLIENTDIALOG, "InstallClientDefineEmailPanel.title");
	}

	@Override
	protected JPanel getCenterPanel() {
		JPanel centerPanel = new JPanel();
		centerPanel.setLayout(new GridBagLayout());
		
		desc.setMargin(new Insets(0, 5, 0, 5));
		
		// Only here is packageURIDesc assigned, so setPackageURIString, and both generate methods
		// through it, need this method to have run first; at this point packageURIString is
		// usually still the empty string set by initialize.
		packageURIDesc = getToolBarButton(MSGRES.getString(
                CLIENTDIALOG, "InstallClientDefineEmailPanel.linkUrl"));
		
		// The content type is set before setText so that the default body is parsed as HTML rather
		// than shown as markup.
		jTxtPBody.setContentType("text/html");
		
		if (this.isSMB()) {
			jTxtPBody.setText(strDefaultBody);
		} else {
			jTxtPBody.setText(strDefaultBodyEE);
		}
		
		JScrollPane jsp = new JScrollPane();
        UiUtilities.setupScrollPane(jsp, jTxtPBody);
        jsp.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        jsp.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        jTxtPBody.setEditable(true);
        
        // y is pre-incremented for each component, so every item sits on its own grid row in the
        // order added; labels span two columns and the text fields one.
        int y = 0;
        centerPanel.add(desc, new GridBagConstraints(0, y, 2, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, 
        		GridBagConstraints.HORIZONTAL, insertToLogo, 0, 0));
        
        centerPanel.add(jLblrecepients, new GridBagConstraints(0, ++y, 2, 1, 0.0, 0.0, 
        		GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(20, 25, 5, 0), 0, 0));
        centerPanel.add(jTxtEmailTo, new GridBagConstraints(0, ++y, 1, 1, 1.0,0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 25,0 , 20), 0, 0));
        centerPanel.add(jLblSubject, new GridBagConstraints(0, ++y, 2, 1, 0.0, 0.0, 
        		GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10, 25, 5,0), 0, 0));
        centerPanel.add(jTxtEmailSub, new GridBagConstraints(0, ++y, 1, 1, 1.0,0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 25,0, 20), 0, 0));
        centerPanel.add(jLblBody, new GridBagConstraints(0, ++y, 2, 1, 1.0,0.0,
        		GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(10, 25, 5, 0), 0, 0));
        
        // message body
        centerPanel.add(jsp, new GridBagConstraints(0, ++y, 2,
                0, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                new Insets(0, 25, 20, 20), 0, 0));
        
        Component component = Box.createGlue();
        centerPanel.add(component, new GridBagConstraints(0, ++y, 1, 1, 1.0, 1.0,
                  GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        
        emailServerButton.addActionListener(new ActionListener() {
        	public void actionPerformed(ActionEvent ae)
        	{
        		ConfigEmailSettings();
        	}
        });
        
        // The recipient field's document is built with a limit of 500, the same figure
        // validateEmailAddresses enforces on the trimmed text.
        RestrictedPlainDocument emailDoc = new RestrictedPlainDocument(500);
        this.jTxtEmailTo.setDocument(emailDoc);

        // Resets the shared description and subject to the default wording, because the static
        // components may still hold the communication-updater text from an earlier call.
        updateUIForDefaultSetting();
        return centerPanel;
	}
	
	/**
	 * Opens the edit dialog for the server returned by ServerHandler.getSBServer so its email
	 * settings can be configured. The wait cursor is replaced by the saved one in finally, so it
	 * is restored after success, after a null server, and after a ConsoleException.
	 */
	private void ConfigEmailSettings() {
	    Cursor curCursor = getWizard().getCursor();
        try {
            getWizard().setCursor(new Cursor(Cursor.WAIT_CURSOR));
            ServerObject server= ServerHandler.getSBServer();
            
            if (server != null)
            {
                ServersPanel.showEditServerDialog(server);
            }
            else
            {
                UIUtilities.showErrorDialog(MSGRES.getString(CONSOLE_UI, "WelcomeDialog.errorLoadingServer"));
            }
        } catch (final ConsoleException e) {
            LoggerUtilities.logException(e);
            UIUtilities.showErrorDialog(MSGRES.getString(CONSOLE_UI, "WelcomeDialog.error"));
        } finally {
            getWizard().setCursor(curCursor);
        }
    }
	
	public String getRecepients()
	{
		return jTxtEmailTo.getText();
	}
	
	public String getSubject()
	{
		return jTxtEmailSub.getText();
	}
	
	public String getBody()
	{
		return jTxtPBody.getText();
	}
	
	/**
	 * Checks run in a fixed order: recipients, body, subject presence, subject length. Only the
	 * first failure is thrown, as a GUICheckException naming the field to focus. If no check fails
	 * the method returns true; it never returns false.
	 */
	public boolean validatePanel() throws GUICheckException
	{
		String strSub = jTxtEmailSub.getText().trim();
		
		validateEmailAddresses();
		
		// Reading from the Document gives the visible text without HTML tags, so a body holding
		// only markup and whitespace counts as empty.
		Document messageDoc = jTxtPBody.getDocument();
		String strBody = "";
		try {
			strBody = messageDoc.getText(0, messageDoc.getLength()).trim();
		} catch (BadLocationException e) {
			LoggerUtilities.logException(e);
		}
		if (strBody == null || "".equals(strBody)) {
			throw new GUICheckException(MSGRES.getString(CLIENTDIALOG, "InstallClientDefineEmailPanel.errorBody"), jTxtPBody);	
		}
		
		if (strSub == null || "".equals(strSub)) {
			throw new GUICheckException(MSGRES.getString(CLIENTDIALOG, "InstallClientDefineEmailPanel.errorSubject"), jTxtEmailSub);
		}
		
		// Measured after trimming, so a 1001-character subject is rejected but 1000 characters
		// with trailing spaces pass.
		if (strSub.length() > 1000) {
			throw new GUICheckException(MSGRES.getString(CLIENTDIALOG, "InstallClientDefineEmailPanel.errorMaxSubject"), jTxtEmailSub);
		}
		
		return true;
	}
	
	/**
	 * Method validates email addresses  
	 * @throws GUICheckException
	 */
	private void validateEmailAddresses() throws GUICheckException
	{
		// The whole trimmed recipient string is passed to EmailValidator in one call; an empty
		// string or one over 500 characters is rejected before that call is made.
		String strRecipients = jTxtEmailTo.getText().trim();
		
		if (strRecipients.length() == 0) {
			throw new GUICheckException(MSGRES.getString(CLIENTDIALOG, "InstallClientDefineEmailPanel.errorNoRecipient"), jTxtEmailTo);
		}
		
		if (strRecipients.length() > 500) {
			throw new GUICheckException(MSGRES.getString(CLIENTDIALOG, "InstallClientDefineEmailPanel.errorMaxEmail"), jTxtEmailTo);
		}
		
		if (!EmailValidator.isValidEmailAddress(strRecipients))
		{
			throw new GUICheckException(MSGRES.getString(CLIENTDIALOG, "InstallClientDefineEmailPanel.errorEmail"), jTxtEmailTo);
		}
	}
	
	/**
	 * Swaps the shared description and subject to the communication-updater wording;
	 * updateUIForDefaultSetting reverses this.
	 */
	private void updateUIForCommunicationSetting() {
		desc.setText(MSGRES.getString(CLIENTDIALOG, "InstallClientDefineEmailPanel.descriptionForSepComUpd"));		
		jTxtEmailSub.setText(MSGRES.getString(CLIENTDIALOG, "InstallClientDefineEmailPanel.defaultSubjectForSepComUpd"));
	}
	
	private void updateUIForDefaultSetting() {
		desc.setText(MSGRES.getString(CLIENTDIALOG, "InstallClientDefineEmailPanel.description"));
		jTxtEmailSub.setText(MSGRES.getString(CLIENTDIALOG, "InstallClientDefineEmailPanel.defaultSubject"));		
	}
	/**
	 * Method generates a body for email to be sent
	 * @param strGroupId
	 */
	public void generateBodyForSepCommunicationUpdater(String strGroupId)
	{
	    // Builds a single-link body for the communication updater package of a group. The host
	    // comes from the scm.server.hostname property; only when it equals "localhost" (ignoring
	    // case) is the local machine's host name used instead. If that lookup fails, a message is
	    // printed and "localhost" is kept.
	    updateUIForCommunicationSetting();
	    String strServer = ScmProperties.get("scm.server.hostname", LOCALHOST);
		if (strServer.equalsIgnoreCase(LOCALHOST))
		{
			try
			{
				strServer = InetAddress.getLocalHost().getHostName();
			}
			catch (UnknownHostException e)
			{
				System.out.println("Please check your IP configuration." +
									" 'Localhost' is used by default.");
				LoggerUtilities.logException(e);
			}
		}
		Object [] arrObjServer = {strServer, Env.getREPORTING_PORT_HTTP()};
		String strURI = MessageFormat.format(URL_BASE, arrObjServer);
		
		StringBuffer allText = new StringBuffer();
		
		String[] clickStrings = new String[1];
        String[] descStrings = new String[1];
        String pkgURLs = null;
		String strMailBody = "";
		String clickHere = "";
		String descriptions = "";
		
		String packageURI = null;
		String clickHerecontent = null;
		String descriptionContent = null;
		
		clickHerecontent = MSGRES.getString(CLIENTDIALOG,"InstallClientDefineEmailPanel.SepCommunicationUpdaterClickHere");
		descriptionContent = MSGRES.getString(CLIENTDIALOG, "InstallClientDefineEmailPanel.SepCommunicationUpdaterDescription");
		String FileName = "SepCommunicationUpdater.zip";
		// The updater path has no platform segment: group G1 gives
		// ".../EmailInstallPackages/G1/SepCommunicationUpdater.zip".
		packageURI = strURI + "/" + strGroupId +"/" + FileName;
		pkgURLs = packageURI;
		
    	Object[] arrObjPackage = { packageURI };
        clickHere += MessageFormat.format(clickHerecontent, arrObjPackage);
        clickStrings[0] = clickHere;
        descriptions += MessageFormat.format(descriptionContent, arrObjPackage);
        descStrings[0] = descriptions;
        // false replaces any earlier URL list, and this call fails if getCenterPanel has not yet
        // created the link pane.
        setPackageURIString(pkgURLs,false);

        // packageTypeString is whatever the last generateBody or setPackageTypeString call left,
        // or "" after initialize.
        Object[] arrObjContent = { packageTypeString, clickStrings[0], descStrings[0] };
		strMailBody = MessageFormat.format(strDefaultBodyForSepComUpd, arrObjContent);

		allText.append(strMailBody);
		allText.append("\n");
		// The formatted template is wrapped in HTML and BODY tags before being set, and the caret
		// is moved to the start so the editor shows the top of the message.
		jTxtPBody.setText(getHTMLText(allText.toString()));
		jTxtPBody.setCaretPosition(0);
	}
	
	/**
	 * Method generates a body for email to be sent
	 * @param strGroupId
	 * @param packages
	 * @param isMac1015OrUp
	 */
	public void generateBody(String strGroupId,
                             List<CurrentPackageObject> packages,
                             boolean isMac1015OrUp)
	{
	    // Builds the body for a list of packages. Each package yields a URI, a click-here line and
	    // a description line, through setContentHelper and setClickAndDescStringsHelper; the lines
	    // are then concatenated in list order and formatted into strDefaultBody. An empty list
	    // returns after the subject and description reset, leaving the body and URLs untouched.
	    updateUIForDefaultSetting();
	    String strServer = getServer();
		Object [] arrObjServer = {strServer, Env.getREPORTING_PORT_HTTP()};
		String strURI = MessageFormat.format(URL_BASE, arrObjServer);
		
		int count = packages.size();
        if (count < 1) {
            return;
        }
        
        String[] clickStrings = new String[count];
        String[] descStrings = new String[count];
        // Pre-filled with "" so the concatenation loop never appends the text "null", even where
        // the helper leaves a slot unset.
        for(int j=0; j<count; j++) {
            clickStrings[j] = "";
            descStrings[j] = "";
        }
        
		StringBuilder pkgURLs = new StringBuilder();
		String strMailBody = "";

		SoftwarePackage sp = null;

		// The AtomicBooleans act as mutable flags that setContentHelper sets; they record which
		// platform families appear anywhere in the list and decide the install-steps text
		// afterwards.
		AtomicBoolean isWindowPlatForm = new AtomicBoolean(false);
		AtomicBoolean isLinuxPlatForm = new AtomicBoolean(false);
		AtomicBoolean isMacPlatForm = new AtomicBoolean(false);
		
		for (int i=0; i<count; i++) {
		    sp = packages.get(i).getSoftwarePackage();
		    
		    setPackageTypeStringHelper(sp);

		    StringBuilder packageURI = new StringBuilder();
		    StringBuilder clickHerecontent = new StringBuilder();
		    StringBuilder descriptionContent = new StringBuilder();

            String platform = PackageUtil.getSoftwarePackagePlatformType(sp);

            setContentHelper(platform,clickHerecontent,descriptionContent,packageURI,
                    isWindowPlatForm,isLinuxPlatForm,isMacPlatForm,strURI,strGroupId,sp, isMac1015OrUp);
            
            // URLs are joined with "\n": for packages A, B and C the string is "A\nB\nC". A
            // package whose platform matches no branch adds an empty entry.
            if (i == 0) {
                pkgURLs.append(packageURI.toString());
            } else {
                pkgURLs.append("\n" + packageURI);
            }
            
            setClickAndDescStringsHelper(clickStrings,descStrings,i, packageURI, clickHerecontent, descriptionContent);
		}
		
		setPackageURIString(pkgURLs.toString(), false);

        StringBuilder allPackageLinkBuilder = new StringBuilder();
        StringBuilder allPackageUrlBuilder = new StringBuilder();
		for (int i=0; i<count; i++) {
		    allPackageLinkBuilder.append(clickStrings[i]);
		    allPackageUrlBuilder.append(descStrings[i]);
		}
		
		// Appended after all per-package links, so version info and install steps appear once,
		// whatever the number of packages.
		setPackageLinkHelper(allPackageLinkBuilder, isWindowPlatForm, isLinuxPlatForm, isMacPlatForm);
		
		Object[] packageInfoObj = { packageTypeString, allPackageLinkBuilder.toString(), allPackageUrlBuilder.toString() };
        strMailBody = MessageFormat.format(strDefaultBody, packageInfoObj);
		StringBuilder allText = new StringBuilder();
		allText.append(strMailBody);
		allText.append("\n");
		jTxtPBody.setText(getHTMLText(allText.toString()));
		jTxtPBody.setCaretPosition(0);
	}

    /**
     * Resolves the host name for download URLs. A configured name other than localhost is turned
     * into its canonical name; for localhost, a remote console resolves the SEM server value and a
     * local console uses the local canonical host name. On UnknownHostException the value held at
     * that moment is returned unresolved, for example the raw SEM server string.
     */
    protected String getServer() {
        String strServer = ScmProperties.get("scm.server.hostname", "localhost");
        
        try {
            if (!strServer.equalsIgnoreCase(LOCALHOST)) {
                strServer = InetAddress.getByName(strServer).getCanonicalHostName();
            } else {
                if (Env.isRemoteConsole()) {
                    strServer = Env.getSEM_SERVER();
                    strServer = InetAddress.getByName(strServer).getCanonicalHostName();
                } else {
                    strServer = InetAddress.getLocalHost().getCanonicalHostName();
                }
            }
        } catch (UnknownHostException e) {
            ConsoleLogger.log("Please check your IP configuration." +
                    " SEPM server IP/Name can not be resolved.");
            LoggerUtilities.logException(e);
        }
        
        return strServer;
    }
	
	protected void setPackageTypeStringHelper(SoftwarePackage sp) {
	    // Type code 151 selects the first message; every other code selects the second.
	    int type = sp.getPackageInfo().getType();
        
        if (type == 151) {
            packageTypeString = MSGRES.getString(CLIENTDIALOG,"InstallClientDefineEmailPanel.packageTypeSNAC");
        } else {
            packageTypeString = MSGRES.getString(CLIENTDIALOG, "InstallClientDefineEmailPanel.packageTypeSEP");
        }
	}
	
	/**
	 * Appends the link and description templates for the Linux variant: "LINUXDPKG" and "LINUXRPM"
	 * match exactly, and stub platforms go through PackageUtil.isLinuxStub. Any other value
	 * appends nothing, leaving both builders empty.
	 */
	protected void setLinuxContentHelper(String platform, StringBuilder clickHerecontent, StringBuilder descriptionContent) {
	    if ("LINUXDPKG".equals(platform)) {
            clickHerecontent.append(MSGRES.getString(CLIENTDIALOG, "InstallClientDefineEmailPanel.linuxDpkgClickHere"));
            descriptionContent.append(MSGRES.getString(CLIENTDIALOG, "InstallClientDefineEmailPanel.linuxDpkgDescription"));
        } else if ("LINUXRPM".equals(platform)) {
            clickHerecontent.append(MSGRES.getString(CLIENTDIALOG, "InstallClientDefineEmailPanel.linuxRpmClickHere"));
            descriptionContent.append(MSGRES.getString(CLIENTDIALOG, "InstallClientDefineEmailPanel.linuxRpmDescription"));
        } else if (PackageUtil.isLinuxStub(platform)) {
            clickHerecontent.append(MSGRES.getString(CLIENTDIALOG, "InstallClientDefineEmailPanel.linuxStubClickHere"));
            descriptionContent.append(MSGRES.getString(CLIENTDIALOG, "InstallClientDefineEmailPanel.linuxStubDescription"));
        }
	}
	
    /**
     * Fills the three builders for one package according to its platform string and sets the
     * matching family flag. Both Windows branches produce
     * ".../EmailInstallPackages/G1_WIN64BIT/<product type name>/Setup.zip" for group G1. A
     * platform matching no branch leaves all builders empty and all flags unchanged.
     */
    protected void setContentHelper(String platform, StringBuilder clickHerecontent,
            StringBuilder descriptionContent, StringBuilder packageURI,
            AtomicBoolean isWindowPlatForm, AtomicBoolean isLinuxPlatForm,
            AtomicBoolean isMacPlatForm, String strURI, String strGroupId, SoftwarePackage sp, boolean isMac1015OrUp) {

        if ("WIN32BIT".equals(platform)) {
            clickHerecontent.append(MSGRES.getString(CLIENTDIALOG, "InstallClientDefineEmailPanel.win32ClickHere"));
            descriptionContent.append(MSGRES.getString(CLIENTDIALOG, "InstallClientDefineEmailPanel.win32Description"));
            packageURI.append(strURI + "/" + strGroupId + "_" + platform 
                    + "/" + PackageUtil.getSoftwarePackageProductTypeName(sp) +"/" + WIN_INSTALL_FILE_NAME);
            isWindowPlatForm.set(true);

        } else if ("WIN64BIT".equals(platform)) {
            clickHerecontent.append(MSGRES.getString(CLIENTDIALOG, "InstallClientDefineEmailPanel.win64ClickHere"));
            descriptionContent.append(MSGRES.getString(CLIENTDIALOG, "InstallClientDefineEmailPanel.win64Description"));
            packageURI.append(strURI + "/" + strGroupId + "_" + platform 
                    + "/" + PackageUtil.getSoftwarePackageProductTypeName(sp) +"/" + WIN_INSTALL_FILE_NAME);
            isWindowPlatForm.set(true);
        } else if ("Mac".equals(platform)) {
            clickHerecontent.append(MSGRES.getString(CLIENTDIALOG, "InstallClientDefineEmailPanel.macClickHere"));
            descriptionContent.append(MSGRES.getString(CLIENTDIALOG, "InstallClientDefineEmailPanel.macDescription"));
            String zipFileName = PackageUtil.getMacExportCIPZipFileName(sp);
            // For the newer macOS layout, the directory segment gets "_" plus the export path that
            // ConstantValue derives from the package version; otherwise the segment is just
            // group_Mac.
            String mac1015OrUp = isMac1015OrUp ? "_" + ConstantValue.getMacExportPath(sp.getPackageInfo().getVersion()) : "";
            try {
                // URLEncoder turns spaces into "+" and a literal "+" into "%2B", so the
                // replacement only rewrites spaces: "My Client.zip" becomes "My+Client.zip", then
                // "My%20Client.zip".
                zipFileName = URLEncoder.encode(zipFileName, "UTF-8");
                zipFileName = zipFileName.replaceAll("\\+", "%20");
            } catch (UnsupportedEncodingException e) {
                // If UTF-8 is unavailable, the raw, unencoded file name is used in the URL.
                zipFileName = PackageUtil.getMacExportCIPZipFileName(sp);
            }
            packageURI.append(strURI + "/" + strGroupId + "_" + platform 
                    + mac1015OrUp + "/"
                    + PackageUtil.getSoftwarePackageProductTypeName(sp)
                    + "/" + zipFileName);
            isMacPlatForm.set(true);
        } else if (ConstantValue.isLinuxPlatform(platform) || ConstantValue.isLinuxStubPlatform(platform)
                || ConstantValue.isLinuxStubArm64Platform(platform)) {
            setLinuxContentHelper(platform, clickHerecontent, descriptionContent);
            String zipFileName = PackageUtil.getLinuxExportCIPZipFileName(sp);
            try {
                zipFileName = URLEncoder.encode(zipFileName, "UTF-8");
                zipFileName = zipFileName.replaceAll("\\+", "%20");
            } catch (UnsupportedEncodingException e) {
                zipFileName = PackageUtil.getLinuxExportCIPZipFileName(sp);
            }
            packageURI.append(strURI + "/" + strGroupId + "_" + platform 
                    + "/" + PackageUtil.getSoftwarePackageProductTypeName(sp)
                    + "/" + zipFileName);
            isLinuxPlatForm.set(true);
        }
    }

	/**
	 * Only one family's install steps are chosen, in the priority Windows, then Linux, then Mac,
	 * so a list mixing Windows and Mac packages gets only the Windows steps. Only Windows adds the
	 * version-info text, preceded by a line break tag; with no flag set, nothing is appended.
	 */
	protected void setPackageLinkHelper(StringBuilder allPackageLinkBuilder,
            AtomicBoolean isWindowPlatForm, AtomicBoolean isLinuxPlatForm, AtomicBoolean isMacPlatForm) {
	    String installStepsString = null;
	    String versionInfoString = null;
	    if (isWindowPlatForm.get()) {
	        Object[] clientDialogObj = { MSGRES.getString(CLIENTDIALOG, "InstallClientDefineEmailPanel.windowsVersionInfoUrl")};
	        versionInfoString = MessageFormat.format(MSGRES.getString(
                                            CLIENTDIALOG, "InstallClientDefineEmailPanel.notSureofWindowsVersion"), clientDialogObj);
	        installStepsString = MSGRES.getString(CLIENTDIALOG, "InstallClientDefineEmailPanel.installationSteps");
	    } else if (isLinuxPlatForm.get()) {
	        installStepsString = MSGRES.getString(CLIENTDIALOG, "InstallClientDefineEmailPanel.linuxInstallationSteps");
	        installStepsString = MessageFormat.format(installStepsString, MSGRES.getString(CLIENTDIALOG,
                                                                                "InstallClientDefineEmailPanel.linuxInstallationStepsUrl"));
	    } else if (isMacPlatForm.get()) {
            installStepsString = MSGRES.getString(CLIENTDIALOG, "InstallClientDefineEmailPanel.macInstallationSteps");
            installStepsString = MessageFormat.format(installStepsString, MSGRES.getString(CLIENTDIALOG,
                                                                                "InstallClientDefineEmailPanel.macInstallationStepsUrl"));
        }
	    
	    if (versionInfoString != null) {
            allPackageLinkBuilder.append("\n<br>");
	        allPackageLinkBuilder.append(versionInfoString);
	    }
	    
	    if (installStepsString != null) {
	        allPackageLinkBuilder.append(installStepsString);
	    }
    }
	
	protected void setClickAndDescStringsHelper(String[] clickStrings, String[] descStrings, int index,
	        StringBuilder packageURI, StringBuilder clickHerecontent, StringBuilder descriptionContent) {
	    
	    // The StringBuilder is passed as the format argument, so MessageFormat inserts its
	    // toString value wherever the template has {0}.
	    Object[] arrObjPackage = {packageURI};

        if (clickHerecontent != null) {
        	clickStrings[index] = MessageFormat.format(clickHerecontent.toString(), arrObjPackage);
        }
        if (descriptionContent != null) {
        	descStrings[index] = MessageFormat.format(descriptionContent.toString(), arrObjPackage);
        }
	}

    /**
     * Returns HTML text string for a given content
     * @param strContent
     * @return
     */
    private String getHTMLText(String strContent)
    {
        // Wraps the content in HTML and BODY tags so the HTML-typed editor renders it as a
        // document.
        StringBuffer strBuff = new StringBuffer("<HTML><BODY>");
        strBuff.append(strContent);
        strBuff.append("</BODY></HTML>");
        return strBuff.toString();
    }
    
    /**
     * Despite the name, this returns a non-editable, transparent HTML pane showing the given
     * template with {0} replaced by an anchor around the current URL string.
     */
    private JEditorPane getToolBarButton(String text)
    {
        JEditorPane pane = new JEditorPane();
        pane.setOpaque(false);
        pane.setContentType("text/html");

        Object [] urlObj = {getHtmlRefText(packageURIString)};
        String urlString = MessageFormat.format(text, urlObj);
        pane.setText(urlString);
        pane.setEditable(false);
        return pane;
    }
    
    private String getHtmlRefText(String text){
        // The anchor's href is empty; the URL list appears only as the anchor's text.
        return "<html>" + "<a href=''>" + text + "</a></html>";
    }
    
    /**
     * Sets the package URL and displays it
     * 
     * @param url
     * @param append
     */
    public void setPackageURIString(String url, boolean append)
    {
        // With append, the new URL is joined after a newline: "A" plus "B" gives "A\nB". In both
        // modes the link pane is re-rendered from urlLinkString, which is the same resource used
        // when the pane was built.
        if (!append) {
            packageURIString = url;
        } else {
            packageURIString = packageURIString + "\n" + url;
        }
        String urlString = getFormatedURLString(urlLinkString);
        packageURIDesc.setText(urlString);
    }

    private String getFormatedURLString(String text){
        // Formats argument 0 of the link template with the current URL list wrapped in an anchor.
        Object [] urlObj = {getHtmlRefText(packageURIString)};
        return MessageFormat.format(text, urlObj);
    }
    /**
     * Returns package URL
     * 
     * @return String
     */
    public String getPackageURIString()
    {
        return packageURIString;
    }

    /**
     * Lets a caller override the type text used as argument 0 by the next body generation;
     * generateBody replaces it for each package it processes.
     */
    public void setPackageTypeString(String packageTypeString) {
        this.packageTypeString = packageTypeString;
    }

    public String getPackageTypeString() {
        return packageTypeString;
    }

}
