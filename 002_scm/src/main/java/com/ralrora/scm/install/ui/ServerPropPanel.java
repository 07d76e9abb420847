/*
 * Shows one installer wizard page where the user enters a site name, a server name, eight TCP port
 * numbers and a server data folder, and hands them to the shared MainFrame. The constructor builds
 * the grid layout and fills the fields from the installer properties in Main.getProp(). reloadData
 * can refill the fields from those defaults or from recovery data, and setFocus adjusts which rows
 * are visible each time the page is shown. getNextStage checks the site name, the server name,
 * each port in a fixed order and then the data folder. It returns a negative value on the first
 * failure, or the stage number from getNextPanel, which first copies every field into MainFrame
 * through saveStage.
 */
package com.ralrora.scm.install.ui;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.common.ui.DescriptionHTMLLabel;
import com.ralrora.scm.common.ui.FolderFilter;
import com.ralrora.scm.common.ui.ReadOnlyTextArea;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.install.Main;
import com.ralrora.scm.install.util.ConfigUtil;
import com.ralrora.scm.install.util.DataReloadListener;
import com.ralrora.scm.server.util.ProductProperties;
import com.ralrora.scm.server.util.RecoveryData;
import com.ralrora.scm.server.util.SemServiceManager;
import com.ralrora.scm.server.util.ServerUtil;
import com.ralrora.scm.util.PortCheckUtil;
import com.ralrora.scm.util.ScmLicense;
import com.ralrora.scm.util.ServerVersion;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.Utility;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.MessageFormat;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.plaf.InsetsUIResource;
import javax.swing.plaf.basic.BasicFileChooserUI;

public class ServerPropPanel extends JPanel implements WizardInterface, DataReloadListener
{
    private static final long serialVersionUID = 1;
    /**
     * Same formula jbInit falls back to: the parent of the server home plus "data", so a server
     * home of /opt/scm/server gives /opt/scm/server/../data, which getCanonicalPath later shows as
     * /opt/scm/data.
     */
    public static final String DEFAULT_SERVER_DATA_ROOT = Main.getServerHome() + java.io.File.separator
            + ".." + java.io.File.separator + "data";

    private ReadOnlyTextArea            descriptionLabel;
    private ReadOnlyTextArea            warningWebServerPortLabel;
    private JLabel      siteNameLabel   = new JLabel(MessageResources.getInstance().getString(
                                                "com.ralrora.scm.install.install", "SitePropPanel.lbSiteName"));

    private JTextField  siteNameField = new JTextField();

    private JLabel      serverNameLabel   = new JLabel(MessageResources.getInstance().getString(
                                                "com.ralrora.scm.install.install", "ServerPropPanel.labelServerName"));

    private JLabel      serverControlPortLabel   = new JLabel(MessageResources.getInstance().getString(
            "com.ralrora.scm.install.install", "ServerPropPanel.labelServerControlPort"));

    private JTextField  serverNameField = new JTextField();

    private JLabel      serverPortLabel = new JLabel(MessageResources.getInstance().getString(
                                                "com.ralrora.scm.install.install", "ServerPropPanel.labelServerPort"));

    private JLabel      webConsolePortLabel  = new JLabel(MessageResources.getInstance().getString(
                                                "com.ralrora.scm.install.install", "ServerPropPanel.labelwebConsolePort"));

    private JLabel      webserverPortLabel  = new JLabel(MessageResources.getInstance().getString(
            "com.ralrora.scm.install.install", "ServerPropPanel.labelWebserverPort"));

    private JLabel      webserverPortHttpsLabel  = new JLabel(MessageResources.getInstance().getString(
            "com.ralrora.scm.install.install", "ServerPropPanel.labelWebserverPortHttps"));

    private JLabel      rmmWebServicesPortLabel = new JLabel(MessageResources.getInstance().getString(
            "com.ralrora.scm.install.install", "ServerPropPanel.labelRmmWebServicesPort"));

    private JTextField  serverPortField  = new JTextField();
    
    private JLabel consoleReportingHTTPSPortLabel = new JLabel(MessageResources.getInstance().getString(
            "com.ralrora.scm.install.install", "ServerPropPanel.labelReportingPort"));
    
    private JTextField consoleReportingHTTPSPortField = new JTextField();

    private JLabel      serverDataRootLabel = new JLabel(MessageResources.getInstance().getString(
                                                "com.ralrora.scm.install.install", "ServerPropPanel.labelServerDataRoot"));

    private String      browse = MessageResources.getInstance().getString(
                                                "com.ralrora.scm.install.install", "ServerPropPanel.btnBrowse");

    private JLabel      launchServicePortLabel  = new JLabel(MessageResources.getInstance().getString(
                                                "com.ralrora.scm.install.install", "ServerPropPanel.labelLaunchServicePort"));
    
    private JTextField  serverDataRootField = new JTextField(10);

    private JButton     serverDataRootPickButton = new JButton(browse);

    private JTextField  webConsolePortField = new JTextField();
    private JTextField  webServerPortField = new JTextField();
    private JTextField  webServerPortHttpsField = new JTextField();
    private JTextField  rmmWebServicesPortField = new JTextField();
    private JTextField  serverControlPortField = new JTextField();
    private JTextField  launchServicePortField = new JTextField();

    /**
     * Wizard frame that supplies the mode flags (new site, add site, add server, new server,
     * reconfig, advanced) that steer validation and the next stage, and that receives the values
     * in saveStage.
     */
    private MainFrame   mainFrame;

    /**
     * Starts as true but is overwritten from MainFrame.isSBProduct() at the top of jbInit, before
     * any UI text or layout depends on it.
     */
    private boolean isSBProduct = true;
    /**
     * Result of the last fixed-port check in isValidated; it stays true until that check finds the
     * port busy while a new site is being created.
     */
    private boolean validated = true;
    /**
     * Stage to return to on Back; -1 until the wizard calls setBackStage.
     */
    private int prevStage = -1;

    /**
     * Construction order matters: jbInit creates the documents and the layout, then
     * loadAllDefaultSettings fills the server and site names, which jbInit leaves empty. Any
     * exception is only printed, so a failure partway through leaves a panel with only some of its
     * rows.
     */
    public ServerPropPanel(MainFrame mainFrame)
    {
        this.mainFrame = mainFrame;
        try
        {
            jbInit();

            loadAllDefaultSettings();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Builds every row and sets up each text field's document and the Browse action. Port fields
     * already get default text here through loadDefaultPortSettings, and the constructor sets them
     * again afterwards.
     */
    private void jbInit() throws Exception
    {
        // Read first because the description text, the enabled state of the server name and which
        // rows are added all depend on it.
        isSBProduct =  MainFrame.isSBProduct();

        descriptionLabel= new ReadOnlyTextArea(this);
        if (!isSBProduct)
        {
            descriptionLabel.setText(MessageResources.getInstance().getString(
                "com.ralrora.scm.install.install",
                "ServerPropPanel.description"
                ));
        }
        else
        {
            descriptionLabel.setText(MessageResources.getInstance().getString(
                    "com.ralrora.scm.install.install",
                    "ServerPropPanel.description.SEPSB"
           ));
        }

        warningWebServerPortLabel= new ReadOnlyTextArea(this);
        warningWebServerPortLabel.setText(MessageResources.getInstance().getString(
                    "com.ralrora.scm.install.install","ServerPropPanel.warnWebserverPort"));

        // The starting data folder is the scm.agent.root property when it is set and not blank,
        // otherwise the default next to the server home.
        File path = null;
        if (Main.getProp().getProperty("scm.agent.root") != null
            && Main.getProp().getProperty("scm.agent.root").trim()
                .length() > 0)
        {
                path = new File(Main.getProp().getProperty("scm.agent.root"));
       	}
		else
		{
        	path = new File(Main.getServerHome() + java.io.File.separator
                + ".." + java.io.File.separator + "data");
        }
        // On Linux a relative scm.agent.root is discarded in favour of the default, so the field
        // never starts with a relative path there.
        if ((MainFrame.OS_NAME != null) && (MainFrame.OS_NAME.equalsIgnoreCase("Linux"))&& (!path.isAbsolute()))
        {
			path = null;
			path = new File(Main.getServerHome() + java.io.File.separator
                + ".." + java.io.File.separator + "data");
        }

        // The 96 matches the upper length bound that getNextStage enforces on the data root, and
        // the validator string is the same character set that isValidPath accepts for paths picked
        // with Browse.
        RestrictedPlainDocument serverDataRootFieldDoc = new RestrictedPlainDocument(96);
        serverDataRootFieldDoc
            .setValidator("abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789" +
                    "~`!@#$%^&()-_+={}[]\\/:;,. ", true);
        serverDataRootField.setDocument(serverDataRootFieldDoc);
        // getCanonicalPath resolves the ".." segments, so the field starts with a path that passes
        // the canonical-path check in getNextStage.
        serverDataRootField.setText(path.getCanonicalPath());
        serverDataRootPickButton.enableInputMethods(false);
        serverDataRootPickButton.setMnemonic(MessageResources.getInstance().getHotKey(
            "com.ralrora.scm.install.install","ServerPropPanel.btnBrowse",'W'));
        // Browse opens a chooser at the folder currently typed in the field; a choice is copied
        // into the field only if isValidPath accepts every character in it.
        serverDataRootPickButton.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent ae){
                // Passing getServerDataRoot() starts the chooser in the typed folder; JFileChooser
                // falls back to its default folder if that path does not exist.
                JFileChooser dirChooser =
                    new JFileChooser(getServerDataRoot());
                dirChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
                ((javax.swing.plaf.basic.BasicFileChooserUI)dirChooser.getUI()).
                        setFileName(dirChooser.getCurrentDirectory().getAbsolutePath());

                dirChooser.setAcceptAllFileFilterUsed(false);
                dirChooser.setFileFilter(new FolderFilter());
                dirChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);

                ((javax.swing.plaf.basic.BasicFileChooserUI)dirChooser.getUI()).
                        setFileName(dirChooser.getCurrentDirectory().getAbsolutePath());
                // The margin default is set only for the life of the modal dialog; putting null
                // afterwards removes the key from UIDefaults again, so fields created later do not
                // get this margin.
                UIManager.getDefaults().put("TextField.margin", new InsetsUIResource(0,1,0,1));
                int option = dirChooser.showOpenDialog(Main.getFrame());
                UIManager.getDefaults().put("TextField.margin", null);
                if (option == JFileChooser.APPROVE_OPTION)
                {
					String path= dirChooser.getSelectedFile()
                                           .getAbsolutePath();
					// A folder whose path contains a character outside the allowed set, for
					// example an accented letter, triggers an error dialog and leaves the field's
					// old text in place.
					if (!isValidPath(path))
					{
						JOptionPane.showMessageDialog(Main.getFrame(),
                            MessageResources.getInstance().getString(
                            	"com.ralrora.scm.install.install",
                                "ServerPropPanel.asciiOnly"),
                            	MessageResources.getInstance().getString(
                            	"com.ralrora.scm.install.install",
                                "ServerPropPanel.errmsgError"),
                            JOptionPane.ERROR_MESSAGE);

                      	return;
					}
					serverDataRootField.setText(path);
                }
            }
        });

        RestrictedPlainDocument siteNameFieldDoc = new RestrictedPlainDocument(60);
        siteNameFieldDoc.setValidator("abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789~!@#$^-_. ", true);

        // Server name allows up to 254 characters and has no character validator, unlike the data
        // root document.
        RestrictedPlainDocument serverNameFieldDoc = new RestrictedPlainDocument(254);
        serverNameField.setDocument(serverNameFieldDoc);

        // Each port field gets its own document built with the argument 5; the same document is
        // never shared between two fields, so typing in one never changes another.
        RestrictedPlainDocument serverPortFieldDoc = new RestrictedPlainDocument(5, true);
        RestrictedPlainDocument remoteServerPortFieldDoc = new RestrictedPlainDocument(5, true);
        RestrictedPlainDocument webserverPortFieldDoc = new RestrictedPlainDocument(5, true);
        RestrictedPlainDocument webserverPortHttpsFieldDoc = new RestrictedPlainDocument(5, true);
        RestrictedPlainDocument rmmWebServicesPortFieldDoc = new RestrictedPlainDocument(5, true);
        RestrictedPlainDocument serverControlPortFieldDoc = new RestrictedPlainDocument(5, true);
        RestrictedPlainDocument consoleReportingHTTPSPortFieldDoc = new RestrictedPlainDocument(5, true);
        RestrictedPlainDocument launchServicePortFieldDoc = new RestrictedPlainDocument(5, true);



        serverPortField.setDocument(serverPortFieldDoc);
        webConsolePortField.setDocument(remoteServerPortFieldDoc);
        webServerPortField.setDocument(webserverPortFieldDoc);
        webServerPortHttpsField.setDocument(webserverPortHttpsFieldDoc);
        rmmWebServicesPortField.setDocument(rmmWebServicesPortFieldDoc);
        serverControlPortField.setDocument(serverControlPortFieldDoc);
        consoleReportingHTTPSPortField.setDocument(consoleReportingHTTPSPortFieldDoc);
        launchServicePortField.setDocument(launchServicePortFieldDoc);
        

        // Port fields start editable; reloadData later locks some of them depending on the wizard
        // mode and the recovery data.
        serverPortField.setEditable(true);
        webConsolePortField.setEditable(true);
        webServerPortField.setEditable(true);
        webServerPortHttpsField.setEditable(true);
        rmmWebServicesPortField.setEditable(true);
        serverControlPortField.setEditable(true);
        consoleReportingHTTPSPortField.setEditable(true);
        launchServicePortField.setEditable(true);

        // On SB products the server name stays disabled, so it keeps whatever
        // loadDefaultForNonPortSettings puts in it from the scm.server.name property or the host
        // name.
        if (isSBProduct)
        {
            serverNameField.setEnabled(false);
        }
        
        loadDefaultPortSettings();

        // Grid of three columns: labels in column 0, fields spanning columns 1 and 2 with
        // horizontal weight 1 so they take extra width, and only the data root row in column 2
        // holds a separate button.
        setLayout(new GridBagLayout());

        setBorder(MainFrame.createBorderForInnerPanel());

        // The description spans all three columns with a 15-pixel gap below it.
        add(descriptionLabel,
                new GridBagConstraints(0, 0, 3, 1, 0.0, 0.0,
                                       GridBagConstraints.WEST,
                                       GridBagConstraints.HORIZONTAL,
                                       new Insets(0, 0, 15, 0), 0,
                                       0));
 	
        //Site name
        if (!isSBProduct) {
            // The site name row is only added for non-SB products; on SB products
            // checkSiteNameFiled's visibility calls act on components that are not in the panel.
            add(siteNameLabel,
                    new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                                           GridBagConstraints.WEST,
                                           GridBagConstraints.NONE,
                                           new Insets(10, 0, 0, 0), 0,
                                           0));
    
            add(siteNameField,
                    new GridBagConstraints(1, 1, 2, 1, 1.0, 0.0,
                                           GridBagConstraints.WEST,
                                           GridBagConstraints.HORIZONTAL,
                                           new Insets(10, 5, 0, 0), 0,
                                           0));
        }

		//Server name
        add(serverNameLabel,
            new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                                   GridBagConstraints.WEST,
                                   GridBagConstraints.NONE,
                                   new Insets(10, 0, 0, 0), 0,
                                   0));

        add(serverNameField,
            new GridBagConstraints(1, 2, 2, 1, 1.0, 0.0,
                                   GridBagConstraints.WEST,
                                   GridBagConstraints.HORIZONTAL,
                                   new Insets(10, 5, 0, 0), 0,
                                   0));

        //Server Port
        add(serverPortLabel,
            new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
                                   GridBagConstraints.WEST,
                                   GridBagConstraints.NONE,
                                   new Insets(12, 0, 0, 0), 0,
                                   0));

        add(serverPortField,
            new GridBagConstraints(1, 3, 2, 1, 1.0, 0.0,
                                   GridBagConstraints.WEST,
                                   GridBagConstraints.HORIZONTAL,
                                   new Insets(10, 5, 0, 0), 0,
                                   0));

		//Web Console Port
        add(webConsolePortLabel,
            new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
                                   GridBagConstraints.WEST,
                                   GridBagConstraints.NONE,
                                   new Insets(12, 0, 0, 0), 0,
                           		   0));

        add(webConsolePortField,
            new GridBagConstraints(1, 4, 2, 1, 1.0, 0.0,
                                   GridBagConstraints.WEST,
                                   GridBagConstraints.HORIZONTAL,
                                   new Insets(10, 5, 0, 0), 0,
                                   0));
        
        //Web Server Port
        add(webserverPortLabel,
                new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0,
                                       GridBagConstraints.WEST,
                                       GridBagConstraints.NONE,
                                       new Insets(12, 0, 0, 0), 0,
                                       0));

        add(webServerPortField,
                new GridBagConstraints(1, 5, 2, 1, 1.0, 0.0,
                                       GridBagConstraints.WEST,
                                       GridBagConstraints.HORIZONTAL,
                                       new Insets(10, 5, 0, 0), 0,
                                       0));

        // Warning text under the web server port spans all columns and is indented 20 pixels;
        // checkSiteNameFiled shows it only in reconfig mode.
        add(warningWebServerPortLabel,
                new GridBagConstraints(0, 6, 3, 1, 0.0, 0.0,
                                       GridBagConstraints.WEST,
                                       GridBagConstraints.HORIZONTAL,
                                       new Insets(5, 20, 0, 0), 0,
                                       0));

        //Web Server Https Port
        add(webserverPortHttpsLabel,
                new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0,
                                       GridBagConstraints.WEST,
                                       GridBagConstraints.NONE,
                                       new Insets(12, 0, 0, 0), 0,
                                       0));

        add(webServerPortHttpsField,
                new GridBagConstraints(1, 7, 2, 1, 1.0, 0.0,
                                       GridBagConstraints.WEST,
                                       GridBagConstraints.HORIZONTAL,
                                       new Insets(10, 5, 0, 0), 0,
                                       0));

        // Added here but placed at grid row 10, so GridBagLayout shows it between the launch
        // service row (9) and the reporting row (11) regardless of the order of add calls. SB
        // products never show it, yet getNextStage still checks its value.
        if(!isSBProduct) {
            add(serverControlPortLabel,
                    new GridBagConstraints(0, 10, 1, 1, 0.0, 0.0,
                                           GridBagConstraints.WEST,
                                           GridBagConstraints.NONE,
                                           new Insets(12, 0, 0, 0), 0,
                                           0));

            add(serverControlPortField,
                    new GridBagConstraints(1, 10, 2, 1, 1.0, 0.0,
                                           GridBagConstraints.WEST,
                                           GridBagConstraints.HORIZONTAL,
                                           new Insets(10, 5, 0, 0), 0,
                                           0));
        }

        //RMM Web Services Port
        add(rmmWebServicesPortLabel,
            new GridBagConstraints(0, 8, 1, 1, 0.0, 0.0,
                                   GridBagConstraints.WEST,
                                   GridBagConstraints.NONE,
                                   new Insets(12, 0, 0, 0), 0,
                                   0));

        add(rmmWebServicesPortField,
            new GridBagConstraints(1, 8, 2, 1, 1.0, 0.0,
                                   GridBagConstraints.WEST,
                                   GridBagConstraints.HORIZONTAL,
                                   new Insets(10, 5, 0, 0), 0,
                                   0));

        add(launchServicePortLabel,
                new GridBagConstraints(0, 9, 1, 1, 0.0, 0.0,
                                       GridBagConstraints.WEST,
                                       GridBagConstraints.NONE,
                                       new Insets(12, 0, 0, 0), 0,
                                       0));

        add(launchServicePortField,
            new GridBagConstraints(1, 9, 2, 1, 1.0, 0.0,
                                   GridBagConstraints.WEST,
                                   GridBagConstraints.HORIZONTAL,
                                   new Insets(10, 5, 0, 0), 0,
                                   0));

        add(consoleReportingHTTPSPortLabel,
            new GridBagConstraints(0, 11, 1, 1, 0.0, 0.0,
                                   GridBagConstraints.WEST,
                                   GridBagConstraints.NONE,
                                   new Insets(12, 0, 0, 0), 0,
                                   0));

        add(consoleReportingHTTPSPortField,
            new GridBagConstraints(1, 11, 2, 1, 1.0, 0.0,
                                   GridBagConstraints.WEST,
                                   GridBagConstraints.HORIZONTAL,
                                   new Insets(10, 5, 0, 0), 0,
                                   0));
            
		//Server Data Root
        add(serverDataRootLabel,
            new GridBagConstraints(0, 12, 1, 1, 0.0, 1.0,
                                   GridBagConstraints.NORTHWEST,
                                   GridBagConstraints.NONE,
                                   new Insets(12, 0, 0, 0), 0,
                                   0));

        // The data root row has weighty 1.0 on all three cells and NORTH anchors, so spare
        // vertical space gathers below it and the rows above stay packed at the top.
        add(serverDataRootField,
            new GridBagConstraints(1, 12, 1, 1, 1.0, 1.0,
                                   GridBagConstraints.NORTHWEST,
                                   GridBagConstraints.HORIZONTAL,
                                   new Insets(10, 5, 0, 0), 0,
                                   0));

        // Top inset of 8 rather than 10 lines the button up with the text field beside it.
        add(serverDataRootPickButton,
            new GridBagConstraints(2, 12, 1, 1, 0.0, 1.0,
                                   GridBagConstraints.NORTHEAST,
                                   GridBagConstraints.NONE,
                                   new Insets(8, 5, 0, 0), 0,
                                   0));

    }

    /**
     * Accepts a path only if it is not empty and every character is in the same set the data root
     * field's document allows. For example "C:\data root" passes, while a path containing "é" or
     * "*" fails on that character.
     */
    public static boolean isValidPath(String path)
	{
		if(StringUtilities.isEmpty(path))
			return false;
		char[] cpath= path.toCharArray();
		for (int i = 0; i < cpath.length; i++) {
			if("abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789~`!@#$%^&()-_+={}[]\\/:;,. ".indexOf(cpath[i]) == -1)
				{
				return false;
				}
		}
		return true;
	}

    /**
     * Fixed stage number identifying this page to the wizard.
     */
    public int getCurrentStage()
    {
        return 2;
    }

    /**
     * Returns whatever setBackStage last stored, or -1 if it was never called.
     */
    public int getBackStage()
    {
        return prevStage;
    }

    public void setBackStage(int stage)
    {
        prevStage = stage;
    }

    /**
     * Validates the page in order: site name (unless in advanced add-server mode), server name,
     * host name in reconfig mode, the eight ports, then the data folder. It stops at the first
     * failure, puts focus on the offending field and returns -1 for name problems, -2 for port
     * problems and -3 for data folder problems. On success the result comes from getNextPanel.
     */
    public int getNextStage()
    {
        String serverName = getServerName();
        String serverDataRoot = getServerDataRoot();

        // Short-circuit evaluation means the site name is not checked at all in advanced
        // add-server mode; otherwise validateSiteName shows its own error, and a failure skips to
        // the focus-and-return -1 at the end.
        if ((mainFrame.isAdvanced() && mainFrame.isAddServer()) || this.validateSiteName())
        {
            // getServerName trims, so a name of only spaces counts as empty here.
            if (serverName.length() == 0)
            {
                JOptionPane.showMessageDialog(Main.getFrame(),
                                MessageResources
                                    .getInstance()
                                    .getString(
                                        "com.ralrora.scm.install.install",
                                        "ServerPropPanel.errmsgServerNameCannotbeEmpty"),
                                MessageResources
                                    .getInstance()
                                    .getString(
                                        "com.ralrora.scm.install.install",
                                        "ServerPropPanel.errmsgError"),
                                JOptionPane.ERROR_MESSAGE);

                serverNameField.requestFocus();
                return -1;
            }
            
            // In reconfig mode the local host name is checked; an invalid one produces a warning
            // with a link, and the user may continue with OK.
            if (mainFrame.isReconfig() && !Utility.isValidHostname(getHostName()))
			{
				String errorCode = String.valueOf(2423581);
				Object[] obj = {ServerVersion.CURRENT_CED_VERSION,
						Utility.getLanguage(), errorCode };
				MessageResourcesFile MSGRES = new MessageResourcesFile(
						"com.ralrora.scm.install.install");

				String urlLink = java.text.MessageFormat.format(MSGRES
						.getString("ServerPropPanel.warningMsgHostNameInvalid_url"),
						obj);							
				String prefix = MSGRES.getString("ServerPropPanel.warningMsgHostNameInvalid_prefix");
				String urlText = MSGRES.getString("ServerPropPanel.warningMsgHostNameInvalid_urlText");
				String suffix = MSGRES.getString("ServerPropPanel.warningMsgHostNameInvalid_suffix");

				int option = JOptionPane.showConfirmDialog(Main.getFrame(),
						new DescriptionHTMLLabel(prefix,urlText,suffix,urlLink),
						MSGRES.getString("MainFrame.errmsgWarning"),
						JOptionPane.OK_CANCEL_OPTION);
				// Only Cancel stops here; closing the dialog returns CLOSED_OPTION and validation
				// carries on.
				if (option == JOptionPane.CANCEL_OPTION)
					return -1;
			}

            // check if the ports are already in use
            Set<Integer> existingPorts = new HashSet<Integer>();
            // Runs before any port is checked, so every port check below sees the machine as it is
            // after this call.
            SemServiceManager.tryBestToStopSemSrv();
            
            // No automatic port adjustment, except for the server control port on SB
            boolean tryBestForAutoPortAdjust = false;

            // Ports are checked in a fixed order and each accepted port is added to existingPorts,
            // so a port typed twice is rejected on its second occurrence, not its first. Each
            // failure returns -2 without checking the remaining ports.
            if (!validateOnePort(serverPortField, existingPorts,
                    MessageResources.getInstance().getString(
                        "com.ralrora.scm.install.install",
                        "ServerPropPanel.errmsgServerPortInvalid"),
                    MessageResources.getInstance().getString(
                        "com.ralrora.scm.install.install",
                        "EmbeddedPropPanel.errmsgServerPortInUsed"),
                    tryBestForAutoPortAdjust))
            {
                return -2;
            }

            if (!validateOnePort(webConsolePortField, existingPorts,
                    MessageResources.getInstance().getString(
                        "com.ralrora.scm.install.install",
                        "ServerPropPanel.errmsgWebPortInvalid"),
                    MessageResources.getInstance().getString(
                        "com.ralrora.scm.install.install",
                        "ServerPropPanel.errmsgWebPortInUsed"),
                    tryBestForAutoPortAdjust))
            {
                return -2;
            }

            if (!validateOnePort(webServerPortField, existingPorts,
                    MessageResources.getInstance().getString(
                        "com.ralrora.scm.install.install",
                        "ServerPropPanel.errmsgWebserverPortInvalid"),
                    MessageResources.getInstance().getString(
                        "com.ralrora.scm.install.install",
                        "ServerPropPanel.errmsgWebserverPortInUsed"),
                    tryBestForAutoPortAdjust))
            {
                return -2;
            }

            if (!validateOnePort(webServerPortHttpsField, existingPorts,
                    MessageResources.getInstance().getString(
                        "com.ralrora.scm.install.install",
                        "ServerPropPanel.errmsgWebserverPortHttpsInvalid"),
                    MessageResources.getInstance().getString(
                        "com.ralrora.scm.install.install",
                        "ServerPropPanel.errmsgWebserverPortHttpsInUsed"),
                    tryBestForAutoPortAdjust))
            {
                return -2;
            }

            if (!validateOnePort(rmmWebServicesPortField, existingPorts,
                    MessageResources.getInstance().getString(
                        "com.ralrora.scm.install.install",
                        "ServerPropPanel.errmsgRmmWebServicesPortInvalid"),
                    MessageResources.getInstance().getString(
                        "com.ralrora.scm.install.install",
                        "ServerPropPanel.errmsgRmmWebServicesPortInUsed"),
                    tryBestForAutoPortAdjust))
            {
                return -2;
            }

            if (!validateOnePort(launchServicePortField, existingPorts,
                    MessageResources.getInstance().getString(
                        "com.ralrora.scm.install.install",
                        "ServerPropPanel.errmsgLaunchServicePortInvalid"),
                    MessageResources.getInstance().getString(
                        "com.ralrora.scm.install.install",
                        "ServerPropPanel.errmsgLaunchServicePortInUsed"),
                    tryBestForAutoPortAdjust))
            {
                return -2;
            }

            // This is the only check that passes isSBProduct as the auto-adjust flag, so on SB
            // products a busy control port can be replaced instead of rejected, while on other
            // products it behaves like the rest.
            if (!validateOnePort(serverControlPortField, existingPorts,
                    MessageResources.getInstance().getString(
                        "com.ralrora.scm.install.install",
                        "ServerPropPanel.errmsgServerControlPortInvalid"),
                    MessageResources.getInstance().getString(
                        "com.ralrora.scm.install.install",
                        "ServerPropPanel.errmsgServerControlPortInUsed"),
                    isSBProduct))
            {
                return -2;
            }
            
            if (!validateOnePort(consoleReportingHTTPSPortField, existingPorts,
                    MessageResources.getInstance().getString(
                        "com.ralrora.scm.install.install",
                        "ServerPropPanel.errmsgReportingPortInvalid"),
                    MessageResources.getInstance().getString(
                        "com.ralrora.scm.install.install",
                        "ServerPropPanel.errmsgReportingPortInUsed"),
                    tryBestForAutoPortAdjust))
            {
                return -2;
            }

            // Bounds of 1 to 96 characters after trimming; 96 is also the limit given to the
            // field's document.
            int len = serverDataRoot.length();
            if (len == 0 || len>96)
            {
                JOptionPane.showMessageDialog(Main.getFrame(),
                                MessageResources.getInstance()
                                                .getString(
                                                    "com.ralrora.scm.install.install",
                                                    "ServerPropPanel.errmsgServerDataRootEmptyorTooLong"),
                                MessageResources.getInstance()
                                                .getString(
                                                    "com.ralrora.scm.install.install",
                                                    "ServerPropPanel.errmsgError"),
                                JOptionPane.ERROR_MESSAGE);

                serverDataRootField.requestFocus();
                return -3;
            }
            //check valid name
            File dataf = new File(serverDataRoot);

            try
            {
                // The typed path must equal its own canonical form, ignoring case. A relative path
                // such as "data" or a path with ".." becomes a different absolute path and is
                // rejected.
                if (!serverDataRoot.equalsIgnoreCase(dataf.getCanonicalPath()))
                {
                    JOptionPane.showMessageDialog(Main.getFrame(),
                                                  MessageResources.getInstance()
                                                  .getString(
                                                  "com.ralrora.scm.install.install",
                                                      "ServerPropPanel.errmsgServerDataRootInvalid"),
                     MessageResources.getInstance()
                                     .getString("com.ralrora.scm.install.install",
                                                "ServerPropPanel.errmsgError"),
                                         JOptionPane.ERROR_MESSAGE);

                    serverDataRootField.requestFocus();
                    return -3;
                }
            }
            catch (Exception ex)
            {
                // getCanonicalPath can throw for a path it cannot resolve; the exception's message
                // is shown and the folder is treated as invalid.
                JOptionPane.showMessageDialog(Main.getFrame(),
                                              ex.getMessage(),
                                              MessageResources.getInstance()
                                              .getString(
                                                  "com.ralrora.scm.install.install",
                                                      "ServerPropPanel.errmsgServerDataRootInvalid"),
                                              JOptionPane.ERROR_MESSAGE);
                serverDataRootField.requestFocus();
                return -3;
            }

            // A path that does not exist, or that names an existing file, leads to the offer to
            // create the folder.
            if (!dataf.isDirectory())
            {
                int ret = JOptionPane.showConfirmDialog(Main.getFrame(),
                                                        MessageResources.getInstance()
                                                        .getString(
                                                        "com.ralrora.scm.install.install",
                                                        "ServerPropPanel.msgServerDataRootFolderDoesnotExist"),
                                                        MessageResources.getInstance()
                                                                        .getString(
                                                                        "com.ralrora.scm.install.install",
                                                                        "ServerPropPanel.msgServerDataRoot"),
                                                        JOptionPane.YES_NO_OPTION);
                if (JOptionPane.YES_OPTION == ret)
                {
                    // create the server data root folder
                    try
                    {
                        // mkdirs also creates missing parents; it returns false when nothing could
                        // be created, for example when the path is an existing file, which becomes
                        // the error shown in the catch block.
                        boolean created = dataf.mkdirs();

                        if (!created)
                        {
                            throw new Exception(MessageResources.getInstance()
                                .getString(
                                "com.ralrora.scm.install.install",
                                "ServerPropPanel.errmsgCreateServerDataRoot")
                                    );
                        }

                        // A successfully created folder moves on directly, skipping the final
                        // return.
                        return getNextPanel();
                    }
                    catch (Exception ex)
                    {
                        JOptionPane.showMessageDialog(Main.getFrame(),
                               ex.getMessage(),
                      MessageResources.getInstance()
                                      .getString(
                                          "com.ralrora.scm.install.install",
                                          "ServerPropPanel.errmsgError"),
                                        JOptionPane.ERROR_MESSAGE);
                   }
                }

                // Reached when the user answers No or creation failed, so the page stays on the
                // data root field.
                serverDataRootField.requestFocus();
                return -3;
            }
            return getNextPanel();
        }

        siteNameField.requestFocus();
        return -1;
    }

    /**
     * Checks one port field through ConfigUtil.validateOnePort, shows a message if needed and
     * returns whether the wizard may continue. A zero or positive result is accepted, written back
     * into the field and added to existingPorts; negative results select one of three error
     * messages.
     */
    private boolean validateOnePort(JTextField field, Set<Integer> existingPorts, String invalidPortNumMsg, String inUseMsg, boolean autoAdjust)
    {
        boolean isValid = true;

        String errorMsg = null;
        int msgType = JOptionPane.ERROR_MESSAGE;

        // Text that is empty or not a number becomes -1 here, which is what ConfigUtil receives
        // for such input.
        int port = getIntFromField(field);

        // Negative results are error codes: -1 invalid, -2 in use, -3 conflicting ports
        int newPort = ConfigUtil.validateOnePort(Main.getFrame(), port, existingPorts, autoAdjust);

        // Only the three listed negative values are failures; any other value, including one
        // different from the typed port, is treated as an accepted port.
        switch (newPort)
        {
        case -1:
            errorMsg = invalidPortNumMsg;
            isValid = false;
            break;
        case -2:
            errorMsg = inUseMsg;
            isValid = false;
            break;
        case -3:
            errorMsg = MessageResources.getInstance().getString("com.ralrora.scm.install.install",
                    "ServerPropPanel.errmsgServerPorteqWebPort");
            isValid = false;
            break;
        default:
            // Update the text field for new port number.
            field.setText(String.valueOf(newPort));
            // Recording the accepted port is what lets the later calls in getNextStage detect the
            // same number used twice.
            existingPorts.add(newPort);
            // A different number means the port was adjusted automatically. For example, if 8765
            // was typed and 8766 came back, the field now shows 8766 and a warning is formatted
            // with 8765 and 8766.
            if (newPort != port)
            {
                msgType = JOptionPane.WARNING_MESSAGE;
                errorMsg = java.text.MessageFormat.format(MessageResources.getInstance().getString(
                        "com.ralrora.scm.install.install", "SMBWizard.formattedPortInUseMsg"), new Object[] { Integer.valueOf(port), Integer.valueOf(newPort) });
            }
            break;
        }

        // The dialog appears for every failure and for an adjusted port, but not for a port
        // accepted unchanged. It uses the error title even when the type is a warning.
        if (!StringUtilities.isEmpty(errorMsg))
        {
            ConfigUtil.showMessageDialog(Main.getFrame(),
                    errorMsg,
                    MessageResources.getInstance().getString(
                            "com.ralrora.scm.install.install",
                            "ServerPropPanel.errmsgError"),
                            msgType, false);
        }

        // After a failure the whole field text is selected so the user can type over it.
        if (!isValid)
        {
            field.selectAll();
            field.requestFocus();
        }

        return isValid;
    }

    /**
     * Accepts a trimmed site name of 1 to 60 characters and, when adding a site, rejects a name
     * equal to the remote replication site's name. Each failure shows its own error dialog; focus
     * is left to the caller.
     */
    private boolean validateSiteName()
    {
        //check valid name
        String siteName = getSiteName();

        // The 60 matches the limit named in the error message key.
        int len = siteName.length();
        if (len == 0 || len>60)
        {
            JOptionPane.showMessageDialog(Main.getFrame(),
                MessageResources.getInstance().getString(
                    "com.ralrora.scm.install.install",
                    "SitePropPanel.errSiteNameCantBeEmptyorLongerThan60Chars"
                    ),
                MessageResources.getInstance().getString(
                    "com.ralrora.scm.install.install",
                    "SitePropPanel.errError"
                    ), JOptionPane.ERROR_MESSAGE
            );

            return false;
        }

        // The comparison trims the remote name and ignores case, so " Main " and "main" clash.
        if (mainFrame.isAddSite())
        {
            String remoteSiteName = mainFrame.getRemoteSiteName();
            
            if (remoteSiteName != null && remoteSiteName.trim().equalsIgnoreCase(siteName))
            {
                JOptionPane.showMessageDialog(Main.getFrame(),
                    MessageResources.getInstance().getString(
                        "com.ralrora.scm.install.install",
                        "ServerPropPanel.errmsgYouCantUseTheSameSiteNameAsRemoteReplicationSite"
                        ),
                    MessageResources.getInstance().getString(
                        "com.ralrora.scm.install.install",
                        "SitePropPanel.errError"
                        ), JOptionPane.ERROR_MESSAGE
                );

                return false;
            }
        }

        return true;
    }

    /**
     * Copies all field values into the frame, then picks the next stage. SB products go to 12 for
     * a new site whose fixed port is free, otherwise 10. Other products check the license for a
     * new site (returning -2 on failure) and then go to 7 for new site, add site or reconfig, 8
     * for a new server, and 6 otherwise.
     */
    private int getNextPanel()
    {
        // Saving happens before any branch, so the frame holds this page's values even when the
        // license check below returns -2.
        saveStage(mainFrame);
        if (isSBProduct)
        {
            // isValidated runs only for a new site because of the short-circuit, and it shows its
            // own error when the port is busy.
            if (mainFrame.isNewSite() && isValidated())
            {
                return 12;
            }

            return 10;
        }
        // The license check applies only to new sites on non-SB products.
        if (mainFrame.isNewSite())
        {
            //need check license file
            String errorMessage = null;
            if (!ProductProperties.hasLicenseFiles())
            {
                errorMessage = MessageResources.getInstance()
                                   .getString(
                                       "com.ralrora.scm.install.install",
                                       "SitePropPanel.errLicenseFileRequired")
			                   + ProductProperties.LICENSE_DIR;
            }
            else
            {
                try
                {
                    // The license is built from the product type string; an exception while
                    // reading it is shown as its toString text.
                    ScmLicense slicense = new ScmLicense(getLicenseData());
                    if (!slicense.isValid())
                    {
                    	errorMessage = MessageResources.getInstance().getString(
                            "com.ralrora.scm.install.install",
                    		"SitePropPanel.errInvalidLicenseFile"
                    		);
                    }
                }
                catch (Exception ex)
                {
                    errorMessage = ex.toString();
                }
            }

            if (errorMessage!=null)
            {
                JOptionPane.showMessageDialog(Main.getFrame(),
                    //may be license file not exist, or fail in read, or not valid
                    errorMessage,
                    MessageResources.getInstance().getString(
                        "com.ralrora.scm.install.install",
                        "SitePropPanel.errError"
                        ), JOptionPane.ERROR_MESSAGE
                    );
                return -2;
            }

            return 7;
        }
        // The remaining checks are tested in this order, so a frame reporting more than one mode
        // gets the first match.
        if (mainFrame.isAddSite())
        {
            return 7;
        }
        if (mainFrame.isReconfig())
        {
            return 7;
        }
        if (mainFrame.isNewServer())
        {
            return 8;
        }
        return 6;
    }

    /*
     * if embedded db is in use, return false
     */
    public boolean isValidated()
    {
        // Checks a fixed port number only when a new site is being created. A busy port sets
        // validated to false, records error code -1000 on the frame and shows an error; a free
        // port sets it to true. In every other mode the value from the last check, initially true,
        // is returned unchanged.
        int port = 2638;

        if (mainFrame.isNewSite())
        {
            //check if the port is already in use
            if (PortCheckUtil.isPortInUse(port))
            {
                validated = false;

                mainFrame.setErrorCode(-1000);
                JOptionPane.showMessageDialog(Main.getFrame(),
                        MessageResources.getInstance().getString(
                          "com.ralrora.scm.install.install",
                            "EmbeddedPropPanel.errmsgEmbeddPortInUsed"),
                        MessageResources.getInstance().getString(
                          "com.ralrora.scm.install.install",
                            "EmbeddedPropPanel.errmsgError"),
                        JOptionPane.ERROR_MESSAGE);
            }
            else
            {
                validated = true;
            }
        }
        return validated;
    }

    public String getServerName()
    {
        return serverNameField.getText().trim();
    }

    /**
     * Parses the trimmed text of a field; empty or non-numeric text returns -1. For example "
     * 8443" gives 8443 and "" gives -1.
     */
    public int getIntFromField(JTextField field)
    {
        String str = field.getText().trim();
        try
        {
            return Integer.parseInt(str);
        }
        catch (NumberFormatException nfe)
        {
            return -1;
        }
    }

    public int getServerPort()
    {
        return getIntFromField(serverPortField);
    }

    public String getServerDataRoot()
    {
        return serverDataRootField.getText().trim();
    }

    public int getRemoteConsolePort()
    {
        return getIntFromField(webConsolePortField);
    }
    
    public int getWebserverPort()
    {
        return getIntFromField(webServerPortField);
    }
    
    public int getWebserverPortHttps()
    {
        return getIntFromField(webServerPortHttpsField);
    }
    
    /**
     * Never actually throws: getIntFromField catches the parse failure and returns -1.
     */
    public int getRmmWebServicesPort() throws NumberFormatException
    {
    	return getIntFromField(rmmWebServicesPortField);
    }
    
    public int getServerControlPort()
    {
        return getIntFromField(serverControlPortField);
    }
    
    public int getConsoleReportingHTTPSPort()
    {
        return getIntFromField(consoleReportingHTTPSPortField);
    }
    
    public int getLaunchServicePort() throws NumberFormatException
    {
    	return getIntFromField(launchServicePortField);
    }

    public String getSiteName()
    {
        return siteNameField.getText().trim();
    }

    /**
     * Returns the product type string, which getNextPanel hands to the license constructor.
     */
    public String getLicenseData() throws Exception
    {
        return ProductProperties.getProductType();
    }

    /**
     * Called when the page is shown: first adjusts row visibility, then puts focus on the site
     * name, or on the server name when adding a server, where the site name is hidden.
     */
    public void setFocus()
    {
        checkSiteNameFiled();

        if (!mainFrame.isAddServer())
        {
            siteNameField.selectAll();
            siteNameField.requestFocus();
        }
        else
        {
            serverNameField.selectAll();
            serverNameField.requestFocus();
        }

        // The description is updated only for non-SB products; SB products keep the text set in
        // jbInit.
        if (!isSBProduct)
        {
            if (!mainFrame.isAddServer())
            {
                descriptionLabel.setText(MessageResources.getInstance().getString(
                    "com.ralrora.scm.install.install",
                    "ServerPropPanel.description"
                            ));
            }
            else
            {
                descriptionLabel.setText(MessageResources.getInstance().getString(
                    "com.ralrora.scm.install.install",
                    "ServerPropPanel.description.addServer"
                ));
            }
        }
    }

    /**
     * LOAD_DEFAULT restores every field from the installer properties and makes every port field
     * editable. LOAD_FROM_RECOVERY_FILE fills the ports from recovery data and sets their
     * editability from the wizard mode. Any other option leaves the page as it is.
     */
    public void reloadData(WizardInterface source, ReloadOption option)
    {
        if (option == ReloadOption.LOAD_DEFAULT)
        {
            loadAllDefaultSettings();

            serverPortField.setEditable(true);
            webConsolePortField.setEditable(true);
            webServerPortField.setEditable(true);
            webServerPortHttpsField.setEditable(true);
            rmmWebServicesPortField.setEditable(true);
            serverControlPortField.setEditable(true);
            consoleReportingHTTPSPortField.setEditable(true);
            launchServicePortField.setEditable(true);
        }
        else if (option == ReloadOption.LOAD_FROM_RECOVERY_FILE)
        {
            // Each port below is first set to its built-in default and then overwritten only if
            // the recovery data holds a non-empty value, so missing entries keep the same defaults
            // loadDefaultPortSettings uses.
            RecoveryData rData = MainFrame.getRecoveryData();

            serverPortField.setText(Integer.toString(8443));
            String port = rData.getServerPort();
            if ((port != null) && (port.length() != 0))
                serverPortField.setText(port);

            webConsolePortField.setText(Integer.toString(9090));
            port = rData.getRemotePort();
            if ((port != null) && (port.length() != 0))
                webConsolePortField.setText(port);

            webServerPortField.setText(Integer.toString(8014));
            port = rData.getWebserverPort();
            if ((port != null) && (port.length() != 0))
                webServerPortField.setText(port);

            webServerPortHttpsField.setText(Integer.toString(443));
            port = rData.getWebserverPortHttps();
            if ((port != null) && (port.length() != 0))
                webServerPortHttpsField.setText(port);

            rmmWebServicesPortField.setText(Integer.toString(8446));
            port = rData.getRmmWebServicesPort();
            if ((port != null) && (port.length() != 0))
                rmmWebServicesPortField.setText(port);

            launchServicePortField.setText(Integer.toString(8447));
            port = rData.getLaunchServicePort();
            if ((port != null) && (port.length() != 0))
                launchServicePortField.setText(port);
            
            consoleReportingHTTPSPortField.setText(Integer.toString(8445));
            port = rData.getConsoleReportingHTTPSPort();
            if ((port != null) && (port.length() != 0))
                consoleReportingHTTPSPortField.setText(port);
            
            serverControlPortField.setText(Integer.toString(8765));
            port = rData.getServerControlPort();
            if ((port != null) && (port.length() != 0))
                serverControlPortField.setText(port);
            

            // In the recovery branch the RMM web services and launch service fields keep whatever
            // editability they already had; only the other six are set here.
            if (mainFrame.isNewServer())
            {
                serverPortField.setEditable(true);
                webConsolePortField.setEditable(true);
                consoleReportingHTTPSPortField.setEditable(true);

                // For a new server the web server HTTP port is always locked to the recovery
                // value.
                webServerPortField.setEditable(false);

                // The HTTPS port is editable only when the recovery data was imported and names no
                // preferred communication security protocol; otherwise it is locked.
                boolean webServerPortHttpsFieldEditable = false;
                RecoveryData rd = MainFrame.getRecoveryData();
                if (rd.isImported())
                {
                	webServerPortHttpsFieldEditable = (rd.getPreferredCommunicationSecurityProtocol() == null) ;
                }
                webServerPortHttpsField.setEditable(webServerPortHttpsFieldEditable);

                serverControlPortField.setEditable(true);

                loadDefaultForNonPortSettings();
            }
            else
            {
                serverPortField.setEditable(true);
                webConsolePortField.setEditable(true);
                consoleReportingHTTPSPortField.setEditable(true);

                // Outside new-server mode both web server ports can be edited only during
                // reconfig.
                webServerPortField.setEditable(mainFrame.isReconfig());
                webServerPortHttpsField.setEditable(mainFrame.isReconfig());
                serverControlPortField.setEditable(true);

                loadDefaultForNonPortSettings();
            }
        }
    }

    /**
     * Non-port values are loaded first, then the ports; the two parts touch different fields, so
     * the order does not change the result.
     */
    private void loadAllDefaultSettings()
    {
        loadDefaultForNonPortSettings();
        loadDefaultPortSettings();
    }

    /**
     * Each port comes from its installer property or from a built-in default; for example, without
     * scm.server.port the server port field shows 8443.
     */
    private void loadDefaultPortSettings()
    {
        serverPortField.setText(Main.getProp().getProperty("scm.server.port", Integer.toString(8443)));
        webConsolePortField.setText(Main.getProp()
                .getProperty("scm.http.port",
                             Integer.toString(9090)));
        
        webServerPortField.setText(Main.getProp()
                .getProperty("scm.webserver.http.port",
                             Integer.toString(8014)));

        webServerPortHttpsField.setText(Main.getProp()
                .getProperty("scm.webserver.https.port",
                             Integer.toString(443)));

        rmmWebServicesPortField.setText(Main.getProp()
                .getProperty("scm.rmmwebservices.port",
                             Integer.toString(8446)));

        serverControlPortField.setText(Main.getProp().getProperty("scm.shutdown.port", Integer.toString(8765)));
        
        consoleReportingHTTPSPortField.setText(Main.getProp()
                .getProperty("scm.console.reporting.https.port",
                             Integer.toString(8445)));
        
        launchServicePortField.setText(Main.getProp()
                .getProperty("sem.launchsrv.tcp.port",
                             Integer.toString(8447)));
    }

    /**
     * The server name defaults to the scm.server.name property, else the host name from
     * ServerUtil. The site name defaults to scm.site.name, else to the localized site-name pattern
     * formatted with that host name as its argument.
     */
    private void loadDefaultForNonPortSettings()
    {
        String hostName = com.ralrora.scm.server.util.ServerUtil.getHostName();

        serverNameField.setText(Main.getProp().getProperty("scm.server.name",
                                                           hostName));

        String defaultSiteName = java.text.MessageFormat.format(MessageResources
            .getInstance().getString(
                "com.ralrora.scm.install.install",
                "SitePropPanel.siteName"
                ), hostName);

        siteNameField.setText(
            Main.getProp().getProperty("scm.site.name", defaultSiteName)
        );
    }

    /**
     * Shows the site name row only when not adding a server and not on an SB product, and shows
     * the web server port warning only in reconfig mode.
     */
    private void checkSiteNameFiled()
    {
        if (!mainFrame.isAddServer() && !isSBProduct)
        {
            addSiteFiledLine();
        }
        else
        {
           removeSiteFiledLine();
        }
        warningWebServerPortLabel.setVisible(mainFrame.isReconfig());
    }

    private void addSiteFiledLine()
    {
        siteNameLabel.setVisible(true);
        siteNameField.setVisible(true);
    }

    private void removeSiteFiledLine()
    {
        siteNameLabel.setVisible(false);
        siteNameField.setVisible(false);
    }

    /**
     * These accessors report the editability that jbInit or reloadData last set on each field.
     */
    public boolean isServerPortFieldEditable()
    {
        return serverPortField.isEditable();
    }

    public boolean isWebConsolePortFieldEditable()
    {
        return webConsolePortField.isEditable();
    }

    public boolean isWebServerPortFieldEditable()
    {
        return webServerPortField.isEditable();
    }

    public boolean isWebServerPortHttpsFieldEditable()
    {
        return webServerPortHttpsField.isEditable();
    }
    
    public boolean isServerControlPortFieldEditable()
    {
        return serverControlPortField.isEditable();
    }
    
    public boolean isConsoleReportingHTTPSPortFieldEditable()
    {
        return consoleReportingHTTPSPortField.isEditable();
    }

    /**
     * Port fields are stored as strings of their parsed values, so an empty or non-numeric field
     * reaches the frame as "-1". The server name, site name and data root are stored trimmed.
     */
    public void saveStage(MainFrame frame)
    {
        frame.setServerName(getServerName());

        frame.setSiteName(getSiteName());

        frame.setServerDataRoot(getServerDataRoot());
        frame.setServerPort(String.valueOf(getServerPort()));
        frame.setRemotePort(String.valueOf(getRemoteConsolePort()));

        frame.setWebServerPort(String.valueOf(getWebserverPort()));

        frame.setWebServerPortHttps(String.valueOf(getWebserverPortHttps()));

        frame.setRmmWebServicesPort(String.valueOf(getRmmWebServicesPort()));

        frame.setServerControlPort(String.valueOf(getServerControlPort()));
        
        frame.setConsoleReportingHTTPSPort(String.valueOf(getConsoleReportingHTTPSPort()));
        
        frame.setLaunchServicePort(String.valueOf(getLaunchServicePort()));

    }

    /**
     * Unlike the ServerUtil host name used for defaults, this asks InetAddress for the local host
     * name and falls back to "localhost" when it cannot be resolved; getNextStage validates this
     * value in reconfig mode.
     */
    public static String getHostName()
    {
        String hostName = "";
        try
        {
            hostName = java.net.InetAddress.getLocalHost().getHostName();
        }
        catch (java.net.UnknownHostException ex)
        {
            ex.printStackTrace();
            hostName = "localhost";
        }

        return hostName;
    }
}
