/*
 * Shows the client-install wizard step where the user picks how to deploy: a new package, an
 * existing package from disk, or a Windows or Mac communication-settings update. initialize builds
 * the shared components and checks for missing platform packages, and getCenterPanel then lays
 * them out and wires the radio buttons to the wizardType field. When the existing-package option
 * is chosen, the browse button fills a text field, and validatePanel checks that path, rejects
 * Linux packages, and records the package path, file name, folder mode and a Mac flag for the
 * wizard's getters. For a folder, createSingleExefromFolder later turns it into a Setup.exe next
 * to the folder.
 */
package com.ralrora.scm.console.ui.client.wizard;

import com.syveza.ajaxswing.AjaxSwingManager;
import com.syveza.ajaxswing.core.ClientAgent;
import com.syveza.sepm.ajaxswing.support.components.JEditorPane;
import com.ralrora.scm.common.configobject.schema.SoftwarePackage;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.DescriptionHTMLLabel;
import com.ralrora.scm.common.ui.HtmlEnabledJLabel;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.SoftwarePackageHandler;
import com.ralrora.scm.console.logicobject.CurrentPackageObject;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.logicobject.SoftwarePackageObject;
import com.ralrora.scm.console.ui.JOptionPaneUtil;
import com.ralrora.scm.console.ui.client.dlg.ClientInstallationWizard;
import com.ralrora.scm.console.ui.client.dlg.InstallClientWizardDialog;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.ConsoleLogger;
import com.ralrora.scm.console.util.NativeCommandUtilities;
import com.ralrora.scm.console.util.UIText;
import com.ralrora.scm.util.ConstantValue;
import com.ralrora.scm.util.HTMLUtilities;
import com.ralrora.scm.util.LinuxPackageFormatHelper;
import com.ralrora.scm.util.MacPackageFormatHelper;
import com.ralrora.scm.util.PackageUtil;
import com.ralrora.scm.util.ServerVersion;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.URLUtility;
import com.ralrora.scm.util.Utility;
import com.ralrora.scm.util.ZipUtil;

import java.awt.Cursor;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.filechooser.FileFilter;

import org.jdesktop.jdic.desktop.Desktop;
import org.jdesktop.jdic.desktop.DesktopException;

/**
 * Deployment Type panel for client installation wizard
 *
 */
public class DeploymentTypePanel extends ClientInstallationWizard {

    private static final MessageResources MSGRES = MessageResources.getInstance();
    private static final String CLIENTDIALOG = "com.ralrora.scm.console.ui.client.dlg.clientdialog";

    private static final String newDeploymentHelp = MSGRES.getString(CLIENTDIALOG, "DeploymentTypePanel.URLNewDeployment");
    private static final String newDeploymentLink = MSGRES.getString(CLIENTDIALOG, "DeploymentTypePanel.NewDeployment.linkText");

    /**
     * Public selection codes returned by getWizardType; the two communication-update codes below
     * are private, so callers tell them apart through isSylinkDrop and isSylinkDropWin.
     */
    public static final int NEW_DEPLOYMENT = 0;
    public static final int EXISTING_PACKAGE = 1;
    public static final long IMPORT_PACKAGE_UPPER_BOUND = 0x80000000;
    private static final int SYLINKDROP_PACKAGE = 2;
    // below is added for Mac packages
    private static final int SYLINKDROP_PACKAGE_MAC = 3;

    /**
     * Marker names that validatePanel looks for in a chosen folder; it lowercases each entry name
     * and matches by suffix, so these must stay lowercase.
     */
    public static final String SETAID_FILE = "setaid.ini";
    public static final String SETUP_FILE = "setup.ini";
    public static final String SYLINK_FILE = "sylink.xml";

    private JEditorPane jEPDescTour;

    private DescriptionTextArea jEPDescHelp;
    private DescriptionTextArea desc;
    private JRadioButton newDeploymentOption, existingPackageOption, updateCommunicationOption, updateCommunicationOptionMac;
    private DescriptionTextArea descNew, descExisting, descSylinkdrop;
    private JLabel jlblSylinkDrop;

    private JTextField jTFLocation;
    private JButton jBBrowse;
    private JPanel browsePanel;
    /**
     * Set only by validatePanel on the existing-package path; for a folder it names the Setup.exe
     * that createSingleExefromFolder writes into the folder's parent.
     */
    private String filePath;
    private String fileName;
    /**
     * True after validatePanel accepts a folder rather than a single file; fullFolder then holds
     * that folder's absolute path, which createSingleExefromFolder needs.
     */
    private boolean usingPackageFolder;
    private String fullFolder;

    private HtmlEnabledJLabel  jLblHelpLink;
    private HtmlEnabledJLabel  jLblHelpNew;
    /**
     * Stays null unless initialize finds missing platform packages; getCenterPanel adds it only
     * when it is non-null.
     */
    private JLabel jLbl_ExistingPackageMissingWarningLink;

    private static final ImageIcon helpIcon =
        new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("help16.gif")));

    private static final ImageIcon warningIcon =
        new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("IconWarning.gif")));

    private HtmlEnabledJLabel jLblTitle;

    /**
     * Mirrors the selected radio button as one of the four selection codes; it starts as
     * NEW_DEPLOYMENT and is updated by the button listener.
     */
    private int wizardType;

    /**
     * Holds the result of the last isMacPackage check made in validatePanel; that check runs
     * before the Linux and folder tests, so the value is kept even when validation then fails.
     */
    private boolean isMacPackageSelected = false;

    public DeploymentTypePanel(boolean isSMB){
        // Passes a null wizard to the superclass; the other constructor supplies the owning
        // dialog.
        super(null,isSMB);
    }

    public DeploymentTypePanel(InstallClientWizardDialog wizard, boolean isSMB){
        super(wizard,isSMB);
    }

    protected void initialize() {
        // init components
        jEPDescTour = new JEditorPane();
        desc = new DescriptionTextArea(MSGRES.getString(CLIENTDIALOG, "SelectGroupPackagePanel.description"));
        descNew = new DescriptionTextArea(MSGRES.getString(CLIENTDIALOG, "DeploymentTypePanel.descNewDeployment"));
        descExisting = new DescriptionTextArea(MSGRES.getString(CLIENTDIALOG, "DeploymentTypePanel.descExistingPackage"));
        descSylinkdrop = new DescriptionTextArea(MSGRES.getString(CLIENTDIALOG, "DeploymentTypePanel.descSylinkdropPackage"));
        jTFLocation = new JTextField();
        jBBrowse = new JButton(UIText.get(257));
        usingPackageFolder = false;
        jLblTitle = new HtmlEnabledJLabel();

        // The default matches the new-deployment radio button, which getCenterPanel selects
        // initially.
        wizardType = DeploymentTypePanel.NEW_DEPLOYMENT;

        // The tour type depends on the license's SB-product flag and is substituted into the
        // link-text template as argument {0}.
        String strURL = Utility.getCDWTourType(LicenseObject.getInstance().isSBProduct());
        Object[] obj = { strURL };
        String fmtString = MessageFormat.format(MSGRES.getString(CLIENTDIALOG, "SelectGroupPackagePanel.descTour.linkText"), obj);
        // initialize the panel's feature info
        jLblHelpLink = new HtmlEnabledJLabel(getFeaturePanelLinkText(fmtString));
        jLblHelpLink.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        jLblHelpLink.setIcon(helpIcon);
        // A click rebuilds the support URL in showFeaturePanelHelp instead of reusing the text
        // formatted here.
        jLblHelpLink.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e){
                showFeaturePanelHelp();
            }
            }
        );

        // A null or empty result means nothing is missing or the console is not in SMB mode, and
        // then no warning label is made.
        String missingPlatformString = getMissingPlatformStr();
        if ( !StringUtilities.isEmpty( missingPlatformString)) {
            jLbl_ExistingPackageMissingWarningLink = new DescriptionHTMLLabel(
                MessageFormat.format(MSGRES.getString(CLIENTDIALOG, "DeploymentTypePanel.packageMissingMsg.prefix"), missingPlatformString),
                MSGRES.getString(CLIENTDIALOG, "DeploymentTypePanel.packageMissingMsg.urlText"),
                MSGRES.getString(CLIENTDIALOG, "DeploymentTypePanel.packageMissingMsg.suffix"),
                MSGRES.getString(CLIENTDIALOG, "DeploymentTypePanel.packageMissingMsg.url"),
                85 );
            jLbl_ExistingPackageMissingWarningLink.setIcon(warningIcon);
            jLbl_ExistingPackageMissingWarningLink.setHorizontalTextPosition(SwingConstants.TRAILING);
            jLbl_ExistingPackageMissingWarningLink.setVerticalTextPosition(SwingConstants.TOP);
        }
    }

    /**
     * Joins the resource names of the missing platforms with spaces and puts the localized "and"
     * before the last one, with no commas. For missing types A, B and C: index 1 adds " B", and
     * index 2, the last, adds " and" then " C", giving "A B and C". A single missing type yields
     * only its name. Returns null when not in SMB mode or when nothing is missing.
     */
    private String getMissingPlatformStr() {
        String platformString = null;
        if ( isSMB()) {
            List<String> missingPkgType = getMissingPackages();
            int size = missingPkgType.size();
            if( size > 0) {
                platformString = MSGRES.getString(CLIENTDIALOG, "DeploymentTypePanel." + missingPkgType.get(0));
                for (int index = 1; index < size; index++) {
                    if (index == size - 1) {
                        platformString += " " + MSGRES.getString(CLIENTDIALOG, "DeploymentTypePanel.and");
                    }
                    platformString += " " + MSGRES.getString(CLIENTDIALOG, "DeploymentTypePanel." + missingPkgType.get(index));
                }
            }
        }
        return platformString;
    }

    /**
     * Starts from every platform that install packages can target and removes each platform found
     * on a current non-ODC package, so what remains has no current package. The loop stops early
     * once the list is empty. If reading packages throws ConsoleException, the stack trace is
     * printed and the list is returned as it stood, which can be the full platform list.
     */
    private List<String> getMissingPackages() {
        ArrayList<String> platforms = new ArrayList<String>();
        for(int i = 0; i<  ConstantValue.getPlatformsForInstallPackages().length ; i++){
            platforms.add(  ConstantValue.getPlatformsForInstallPackagesByIndex(i));
        }
        try {
            java.util.List<CurrentPackageObject> allPackages = SoftwarePackageHandler.removeODCPackages(SoftwarePackageHandler.getCurrentSoftwarePackages());
            for(CurrentPackageObject curPkgObj : allPackages){
                if(platforms.isEmpty()) break;
                SoftwarePackageObject pkgObj = curPkgObj.getSoftwarePackageObject();
                String platformType = pkgObj.getPackageInfo().getOptPlatformType();
                if(platforms.contains(platformType)){
                    // List.remove(Object) drops only the first matching entry, so a second package
                    // for the same platform finds nothing left to remove.
                    platforms.remove(platformType);
                }
            }
        } catch (ConsoleException ce) {
            ce.printStackTrace();
        }
        return  platforms;
    }

    protected String getTitleDescription() {
        return "";
    }

    protected String getTitle() {
        return MSGRES.getString(CLIENTDIALOG, "DeploymentTypePanel.title");
    }

    /**
     * Builds the GridBagLayout content top to bottom, incrementing y once per row. An optional
     * warning row is inserted only when initialize made the label. It then sets the wizard font on
     * the components, which must already exist at that point.
     */
    protected JPanel getCenterPanel() {
        // add panels
        JPanel panel = new JPanel(new GridBagLayout());

        // set the feature decription into html text
        jEPDescTour.setContentType("text/html");
        jEPDescTour.setEditable(false);
        jEPDescTour.setOpaque(false);
        jEPDescTour.setText(getTourDescText());
        // Only ACTIVATED events open the browser; hover enter and exit events are ignored. If the
        // desktop cannot open the link, an error dialog appears instead.
        jEPDescTour.addHyperlinkListener( new HyperlinkListener() {
        public void hyperlinkUpdate(HyperlinkEvent e) {
            if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                try {
                    Desktop.browse(e.getURL());
                } catch (DesktopException ex) {
                    JOptionPane.showMessageDialog(null,
                        MSGRES.getString(CLIENTDIALOG, "SelectGroupPackagePanel.errorURL"),
                        MSGRES.getString(CLIENTDIALOG, "InstallClientWizardDialog.error"),
                        JOptionPane.ERROR_MESSAGE);
                }
            }
            }
        });

        jEPDescHelp = new DescriptionTextArea(newDeploymentHelp, 20);
        jEPDescHelp.setFont(InstallClientWizardDialog.WIZARD_CONTENT_FONT);

        // The version and language are read once, while the panel is built, and go into the help
        // link's query string; urlLink is final so the click listener below can capture it.
        String productVersion = ServerVersion.extractCurrentVersion(2);

       String language =   Utility.getLanguage();

       final String urlLink="http://help.vendor.example/entt?product=SEP&version="+productVersion+
           "&language="+
           language+
           "&module=DeploymentWizard&error=SMS-SSE-Install&build=vendor_ent";
        Object[] obj = { urlLink
 };
        String strURI = MessageFormat.format(newDeploymentLink, obj);
        // init the more help link
        jLblHelpNew = new HtmlEnabledJLabel(getFeaturePanelLinkText(strURI));
        jLblHelpNew.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        jLblHelpNew.setIcon(helpIcon);
        jLblHelpNew.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e){
                showNewDeployHelp(urlLink);
            }
            }
        );

        jlblSylinkDrop = new JLabel(MSGRES.getString(CLIENTDIALOG, "DeploymentTypePanel.lblSylinkdropPackage"));
        newDeploymentOption = new JRadioButton(MSGRES.getString(CLIENTDIALOG, "DeploymentTypePanel.lblNewDeployment"));
        existingPackageOption = new JRadioButton(MSGRES.getString(CLIENTDIALOG, "DeploymentTypePanel.lblExistingPackage"));
        updateCommunicationOption = new JRadioButton(MSGRES.getString(CLIENTDIALOG, "DeploymentTypePanel.lblSylinkdropPackageWin"));
        updateCommunicationOptionMac = new JRadioButton(MSGRES.getString(CLIENTDIALOG, "DeploymentTypePanel.lblSylinkdropPackageMac"));

        // group them
        ButtonGroup bg = new ButtonGroup();
        bg.add(newDeploymentOption);
        bg.add(existingPackageOption);
        bg.add(updateCommunicationOption);
        bg.add(updateCommunicationOptionMac);
        // Selecting the button programmatically does not fire the action listener, so the wizard
        // type is set explicitly to keep the two in step.
        newDeploymentOption.setSelected(true);
        setWizardType(NEW_DEPLOYMENT);

        // A single listener serves all four buttons: it maps the event source to a selection code
        // and enables the location field and browse button only for the existing-package choice.
        ActionListener listener = new ActionListener(){
            public void actionPerformed(ActionEvent ae){
                if(ae.getSource() == newDeploymentOption){
                    setWizardType(NEW_DEPLOYMENT);
                    }else if(ae.getSource() == existingPackageOption){
                    setWizardType(EXISTING_PACKAGE);
                    }else if(ae.getSource() == updateCommunicationOption){
                    setWizardType(SYLINKDROP_PACKAGE);
                    }else if(ae.getSource() == updateCommunicationOptionMac){
                    setWizardType(SYLINKDROP_PACKAGE_MAC);
                }
                //set browse
                jBBrowse.setEnabled(getWizardType() == EXISTING_PACKAGE);
                jTFLocation.setEnabled(getWizardType() == EXISTING_PACKAGE);
            }
        };

        newDeploymentOption.addActionListener(listener);
        existingPackageOption.addActionListener(listener);
        updateCommunicationOption.addActionListener(listener);
        updateCommunicationOptionMac.addActionListener(listener);

        int x = 0;
        int y = 0;
        int tab = 25;
        // add the feature panel info to the panel
        panel.add(getTitleLable(), new GridBagConstraints(x, y, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10, 22, 0, 0), 0, 0));
        panel.add(jEPDescTour, new GridBagConstraints(x, ++y, 2, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10, 22, 0, 0), 0, 0));
        panel.add(jLblHelpLink, new GridBagConstraints(x, ++y, 1, 0, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 25, 0, 30), 0, 0));
        panel.add(jEPDescHelp, new GridBagConstraints(0, ++y, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(25, 25, 0, 30), 0, 0));
        panel.add(jLblHelpNew, new GridBagConstraints(0, ++y, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 25, 0, 30), 0, 0));
        panel.add(newDeploymentOption, new GridBagConstraints(0, ++y, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(20, tab+25, 0, 0), 0, 0));
        panel.add(descNew, new GridBagConstraints(0, ++y, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, tab+50, 0, 0), 0, 0));

        if ( jLbl_ExistingPackageMissingWarningLink != null ) {
            panel.add( jLbl_ExistingPackageMissingWarningLink, new GridBagConstraints( 0, ++y, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 10, tab+50, 0, 0 ), 0, 0 ) );
        }

        panel.add(existingPackageOption, new GridBagConstraints(0, ++y, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(25, tab+25, 0, 10), 0, 0));
        panel.add(descExisting, new GridBagConstraints(0, ++y, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, tab+50, 0, 10), 0, 0));
        panel.add(getBrowsePanel(), new GridBagConstraints(0, ++y, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, tab+50, 0, 10), 0, 0));
        panel.add(jlblSylinkDrop, new GridBagConstraints(0, ++y, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(25, tab+35, 0, 10), 0, 0));
        panel.add(descSylinkdrop, new GridBagConstraints(0, ++y, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, tab+50, 0, 10), 0, 0));

        // appendOSIcon wraps each communication-update button in a panel with an OS icon; the
        // boolean pairs differ between the Windows and Mac buttons.
        JPanel panel1 = UIUtilities.appendOSIcon(updateCommunicationOption, true, false);
        panel.add(panel1, new GridBagConstraints(0, ++y, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, tab+50, 0, 10), 0, 0));
        JPanel panel2 = UIUtilities.appendOSIcon(updateCommunicationOptionMac, false, true);
        panel.add(panel2, new GridBagConstraints(0, ++y, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, tab+50, 0, 10), 0, 0));
        // An empty label with vertical weight 1.0 takes the spare height, which keeps the rows
        // above pinned to the top.
        panel.add(new JLabel(), new GridBagConstraints(0, ++y, 2, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 10), 0, 0));

        // need to reset the content of all the child of this panel with the Font specified for wizard content: InstallClientWizardDialog.WIZARD_CONTENT_FONT
        setWizardFont(InstallClientWizardDialog.WIZARD_CONTENT_FONT);

        return panel;
    }

    /**
     * Inside an AjaxSwing session the page opens in a new tab of the remote client, and the method
     * returns before URLUtility is called. Otherwise the local URL opener is used. Any exception
     * from either path is shown as an error dialog.
     */
    protected void showNewDeployHelp(String urlLink) {
        try {
            if(AjaxSwingManager.isAjaxSwingRunning()) {
                ClientAgent.getCurrentInstance().openInNewTab(urlLink);
                return;
            }
            URLUtility.showURL(urlLink);

        } catch (Exception ex) {
            JOptionPane.showMessageDialog(null,
                MSGRES.getString(CLIENTDIALOG, "InstallMethodsPanel.errorURL"),
                MSGRES.getString(CLIENTDIALOG, "InstallClientWizardDialog.error"),
                JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Built lazily so that the browse listener is attached only once, however often this is
     * called. The field and button start disabled, which matches the new-deployment default.
     */
    private JPanel getBrowsePanel() {
        if(browsePanel == null) {
            browsePanel = new JPanel(new GridBagLayout());
            browsePanel.add(jTFLocation, new GridBagConstraints(0, 0, 1, 1, 0.5, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10,0, 0, 0), 0, 0));
            browsePanel.add(jBBrowse, new GridBagConstraints(1, 0, 1, 1, 0.5, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(8, 10, 0, 0), 0, 0));

            jBBrowse.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    btnBrowseActionPerformed();
                }
            });

            jBBrowse.setEnabled(false);
            jTFLocation.setEnabled(false);
        }

        return browsePanel;
    }

    /**
     * Wraps the localized title in HTML; the quote and bracket appended after the style text close
     * the FONT tag, so the style constant is expected to end inside an open attribute value.
     */
    private HtmlEnabledJLabel getTitleLable() {
        StringBuffer strBuff = new StringBuffer("<HTML><BODY><FONT ");
        strBuff.append(HTMLUtilities.WIZARD_TITLE_STYLE);
        strBuff.append("\">");
        strBuff.append(MSGRES.getString(CLIENTDIALOG, "SelectGroupPackagePanel.title"));
        strBuff.append("</FONT>");
        strBuff.append("</BODY></HTML>");
        jLblTitle.setText(strBuff.toString());
        jLblTitle.setOpaque(false);

        return jLblTitle;
    }

    private String getFeaturePanelLinkText(String strContent) {
        StringBuffer strBuffDesc = new StringBuffer();
        strBuffDesc.append("<HTML><BODY>");
        strBuffDesc.append(strContent);
        strBuffDesc.append("</BODY></HTML>");

        return strBuffDesc.toString();
    }

    /**
     * Recomputes the tour type from the license on every click and formats it into the support URL
     * template, then opens it the same way showNewDeployHelp does.
     */
    private void showFeaturePanelHelp() {
        String fmtString = Utility.getCDWTourType(LicenseObject.getInstance().isSBProduct());
        Object[] obj = { fmtString };
        String strURL = MessageFormat.format(MSGRES.getString(CLIENTDIALOG, "SupportLink.url"), obj);
        try {
            if(AjaxSwingManager.isAjaxSwingRunning()) {
                ClientAgent.getCurrentInstance().openInNewTab(strURL);
                return;
            }
            URLUtility.showURL(strURL);
          
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(null, 
                MSGRES.getString(CLIENTDIALOG, "InstallMethodsPanel.errorURL"),
                MSGRES.getString(CLIENTDIALOG, "InstallClientWizardDialog.error"),
                JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Wraps the tour description in a styled DIV; the trailing quote closes the attribute that the
     * style constant leaves open, as in getTitleLable.
     */
    private String getTourDescText() {
        StringBuffer strBuffDesc = new StringBuffer();
        strBuffDesc.append("<HTML><BODY><DIV " + HTMLUtilities.WIZARD_CONTENT_STYLE_STD + "\">");
        strBuffDesc.append(MSGRES.getString(CLIENTDIALOG, "SelectGroupPackagePanel.descTour"));
        strBuffDesc.append("</DIV>");
        strBuffDesc.append("</BODY></HTML>");

        return strBuffDesc.toString();
    }

    /**
     * Applies the font to the option labels, descriptions and location field. The help editor pane
     * gets its font where it is created, and the HTML labels and editor pane are not changed here.
     */
    private void setWizardFont(Font font) {
        desc.setFont(font);
        newDeploymentOption.setFont(font);
        existingPackageOption.setFont(font);
        jlblSylinkDrop.setFont(font);
        updateCommunicationOption.setFont(font);
        updateCommunicationOptionMac.setFont(font);

        descNew.setFont(font);
        descExisting.setFont(font);
        descSylinkdrop.setFont(font);
        jTFLocation.setFont(font);
    }

    private void setWizardType(int wizardType){
        this.wizardType = wizardType;
    }

    public int getWizardType(){
        return this.wizardType;
    }

    /**
     * True for either communication-update choice, Windows or Mac.
     */
    public boolean isSylinkDrop(){
        boolean result = false;
        if(wizardType == SYLINKDROP_PACKAGE || wizardType == SYLINKDROP_PACKAGE_MAC){
            result = true;
        }
        return result;
    }

    /**
     * True only for the Windows communication-update choice.
     */
    public boolean isSylinkDropWin(){
        boolean result = false;
        if(wizardType == SYLINKDROP_PACKAGE){
            result = true;
        }
        return result;
    }

    /**
     * Reads the radio button directly rather than wizardType; the listener keeps the two in step
     * for user clicks.
     */
    public boolean useExistingPackage(){
        return existingPackageOption.isSelected();
    }

    /**
     * Covers only the Windows update button; the Mac update choice returns false here.
     */
    public boolean updateCommunicationSettings(){
        return updateCommunicationOption.isSelected();
    }

    /**
     * Lets the user pick a file or folder. The filter shows directories, files the package handler
     * accepts by lowercased name, and setup.exe in any letter case. Cancelling, or a null
     * selection, leaves the location field as it was. The chosen path is only shown here; it is
     * checked later by validatePanel.
     */
    protected void btnBrowseActionPerformed() {
        JFileChooser fc = new JFileChooser();
        fc.setFileFilter(new FileFilter() {
            public boolean accept(File f) {
                return f.isDirectory() || SoftwarePackageHandler.isPackageOfCorrectFileType(f.getName().toLowerCase()) || f.getName().equalsIgnoreCase("setup.exe");
            }
            public String getDescription() {
                return MessageResources.getInstance().getString(CLIENTDIALOG,
                    "DeploymentTypePanel.infoFileDesc");
            }
        });

        fc.setApproveButtonText(MessageResources.getInstance().getString(CLIENTDIALOG,
                "CreateNewSoftwareDlg.browseDialogButtonText"));

        fc.setDialogTitle(MessageResources.getInstance().getString(CLIENTDIALOG,
                "CreateNewSoftwareDlg.browseDialogTitle"));
        fc.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);

        // The dialog is parented to the wizard stage panel so that it centers over the wizard.
        if( JFileChooser.APPROVE_OPTION != fc.showOpenDialog(getWizardStagePanel()) ) {
            return;
        }

        File selectFile = fc.getSelectedFile();
        if (selectFile == null) {
            return;
        }

        if (selectFile.isDirectory() && selectFile.list().length < 1 && selectFile.length() > DeploymentTypePanel.IMPORT_PACKAGE_UPPER_BOUND) {
            JOptionPane.showMessageDialog(Manager.getFrame(),
            MSGRES.getString(CLIENTDIALOG, "SelectExistingPackagePanel.importFailedMessage"),
            MSGRES.getString(CLIENTDIALOG, "SelectExistingPackagePanel.validationError"),
            JOptionPane.ERROR_MESSAGE);

            return;
        }
        String path = selectFile.getAbsolutePath();
        // The absolute path is written to the field, where the user may still edit it before
        // validation.
        jTFLocation.setText(path);
    }

    // remove the space
    protected String getExistingFilePath() {
        return jTFLocation.getText().trim();
    }

    /**
     * Does its checks only when the existing-package option is selected; otherwise it returns true
     * and leaves the path fields unchanged. The checks run in order: empty text, missing file, Mac
     * detection, Linux rejection, then either folder checks or single-file handling. Each failure
     * shows an error dialog and returns false.
     */
    public boolean validatePanel() {

        String path = "", name = "";
        boolean succeeded = true;

        if (useExistingPackage()) {
            // we are using an existing package
            String file = getExistingFilePath();

            if (file == null || file.length() < 1) {
                JOptionPaneUtil.showMessageDialog(Manager.getFrame(),
                        MSGRES.getString(CLIENTDIALOG, "SelectExistingPackagePanel.importFailedMessage"),
                        MSGRES.getString(CLIENTDIALOG, "SelectExistingPackagePanel.validationError"),
                        JOptionPane.ERROR_MESSAGE);

                return false;
            }

            File selectedFile = new File(file);

            // first if the file exists
            if (!selectedFile.exists()) {
                JOptionPaneUtil.showMessageDialog(Manager.getFrame(),
                        MSGRES.getString(CLIENTDIALOG, "SelectExistingPackagePanel.importFailedMessage_not_exist"),
                        MSGRES.getString(CLIENTDIALOG, "SelectExistingPackagePanel.validationError"),
                        JOptionPane.ERROR_MESSAGE);

                return false;

            }
            // Recorded before the Linux check so that isMacPackage() reports it after this call,
            // whatever the outcome.
            this.isMacPackageSelected = isMacPackage(selectedFile);

            if (isLinuxPackage(selectedFile)){
                JOptionPaneUtil.showMessageDialog(Manager.getFrame(),
                        MSGRES.getString(CLIENTDIALOG, "SelectExistingPackagePanel.importLinuxNotAllowed"),
                        MSGRES.getString(CLIENTDIALOG, "SelectExistingPackagePanel.validationError"),
                        JOptionPane.ERROR_MESSAGE);

                return false;
            }

            if (selectedFile.isDirectory()) {
                // checking if it is a valid folder
                String[] names = selectedFile.list();

                // list() returns null when the directory cannot be read, and that case is treated
                // like an empty folder.
                if (names == null || names.length < 1) {
                    // that is an empty folder
                    JOptionPaneUtil.showMessageDialog(Manager.getFrame(),
                        MSGRES.getString(CLIENTDIALOG, "SelectExistingPackagePanel.importFailedMessage"),
                        MSGRES.getString(CLIENTDIALOG, "SelectExistingPackagePanel.validationError"),
                        JOptionPane.ERROR_MESSAGE);

                    return false;
                }

                // check if the folder has Setup files
                boolean found = false;
                // Matching uses endsWith on the lowercased name, so "Setup.INI", and any name
                // ending in one of the markers, counts; one match is enough.
                for (int i=0; i<names.length; i++) {
                    String fileName = names[i].toLowerCase();
                    if ( fileName.endsWith(DeploymentTypePanel.SETAID_FILE) ||
                         fileName.endsWith(DeploymentTypePanel.SETUP_FILE) ||
                         fileName.endsWith(DeploymentTypePanel.SYLINK_FILE)) {
                        found = true;
                        break;
                    }
                }

                if (!found) {
                    JOptionPaneUtil.showMessageDialog(Manager.getFrame(),
                        MSGRES.getString(CLIENTDIALOG, "SelectExistingPackagePanel.importFailedMessage"),
                        MSGRES.getString(CLIENTDIALOG, "SelectExistingPackagePanel.validationError"),
                        JOptionPane.ERROR_MESSAGE);

                    return false;
                }

                setUsingPackageFolder(true);
                this.fullFolder = selectedFile.getAbsolutePath();

                // For a folder such as C:\pkgs\Client, the recorded path becomes
                // C:\pkgs\Setup.exe, the file that createSingleExefromFolder builds from that
                // folder.
                path = selectedFile.getParent()+File.separatorChar+"Setup.exe";
                name = "Setup.exe";
                setPackagePath(path, name);

                return succeeded;

            }
            else {
                setUsingPackageFolder(false);

                // The name is the text after the last separator; with no separator, lastIndexOf
                // returns -1 and the whole trimmed text becomes the name.
                name = file.substring(file.lastIndexOf(File.separator)+1);
                setPackagePath( file, name );
            }
        }
        return succeeded;

    }

    /**
     * Returns false for null or for anything that is not a regular file. An extension matching
     * supported type 1 is checked by the Mac zip helper. A type-2 path is rewritten to the same
     * base name with the type-0 extension, and a type-0 package is then read and tested for the
     * "Mac" platform. A name with no dot makes substring throw, and that exception, like any
     * other, is printed and gives false.
     */
    private boolean isMacPackage(File selectedFile){
        boolean isMacPackage = false;
        try{
            if(selectedFile == null || !selectedFile.isFile()){
                return isMacPackage;
            }
            String filePath = selectedFile.getAbsolutePath();
            String fileExt = filePath.substring(filePath.lastIndexOf("."));
            if(ConstantValue.getSupportedpackagefiletypesByIndex(1).equals(fileExt)){
                MacPackageFormatHelper pkgFmtHelper = new MacPackageFormatHelper(filePath);
                isMacPackage = pkgFmtHelper.isMacZipPackage();
            }else{
                if(ConstantValue.getSupportedpackagefiletypesByIndex(2).equals(fileExt)){
                    filePath = filePath.substring(0,filePath.lastIndexOf("."))+ConstantValue.getSupportedpackagefiletypesByIndex(0);
                    fileExt = ConstantValue.getSupportedpackagefiletypesByIndex(0);
                }
                if(ConstantValue.getSupportedpackagefiletypesByIndex(0).equals(fileExt)){
                    SoftwarePackage sp = PackageUtil.readSoftwarePackage(filePath);
                    if("Mac".equals(sp.getPackageInfo().getOptPlatformType())){
                        isMacPackage = true;
                    }
                }
            }
        } catch(Exception e){
            System.out.println("Exception while reading the package to check if its a Mac package");
            e.printStackTrace();
        }
        return isMacPackage;
    }

    /**
     * Mirrors isMacPackage for files but asks whether the platform is Linux. It also handles
     * directories, which go to the directory helper. Any exception, including a file name with no
     * dot, is printed and gives false.
     */
    private boolean isLinuxPackage(File selectedFile){
        boolean isLinuxPackage = false;
        try{
            if(selectedFile == null) return isLinuxPackage;
            if(selectedFile.isFile()){
                String filePath = selectedFile.getAbsolutePath();
                String fileExt = filePath.substring(filePath.lastIndexOf("."));
                if(ConstantValue.getSupportedpackagefiletypesByIndex(1).equals(fileExt)){
                    LinuxPackageFormatHelper pkgFmtHelper = new LinuxPackageFormatHelper(filePath);
                    isLinuxPackage = pkgFmtHelper.isLinuxPackage();
                }else{
                    if(ConstantValue.getSupportedpackagefiletypesByIndex(2).equals(fileExt)){
                        filePath = filePath.substring(0,filePath.lastIndexOf("."))+ConstantValue.getSupportedpackagefiletypesByIndex(0);
                        fileExt = ConstantValue.getSupportedpackagefiletypesByIndex(0);
                    }
                    if(ConstantValue.getSupportedpackagefiletypesByIndex(0).equals(fileExt)){
                        SoftwarePackage sp = PackageUtil.readSoftwarePackage(filePath);
                        if(ConstantValue.isLinuxPlatform(sp.getPackageInfo().getOptPlatformType())){
                            isLinuxPackage = true;
                        }
                    }
                }
            }else{
              isLinuxPackage = LinuxPackageFormatHelper.isDirLinuxPackage(selectedFile.getAbsolutePath());
            }
        } catch(Exception e){
            System.out.println("Exception while reading the package to check if its a Linux package");
            e.printStackTrace();
        }
        return isLinuxPackage;
    }

    // make the folder into a single Setup.exe
    public boolean createSingleExefromFolder() {

        // fullFolder is set only by validatePanel's folder branch, and that call must come first:
        // with it null, the substring below throws before the try block is reached.
        String path = this.fullFolder;

        // zip fullFolder to FULL.ZIP in its parent folder and make it into Setup.exe
        String zipDir = this.fullFolder.substring(0, this.fullFolder.lastIndexOf(File.separator));
        // The zip and the Setup.exe are both written to the folder's parent. For C:\pkgs\Client
        // that means C:\pkgs\FULL.ZIP and C:\pkgs\Setup.exe, matching the path recorded by
        // validatePanel.
        String zipFilePath = zipDir+File.separator+"FULL.ZIP";
        String exeDir = zipDir;
        String targetExe = exeDir+File.separator+"Setup.exe";

        try {
            // The wrapper is extracted into the folder before zipping, so it ends up inside
            // FULL.ZIP.
            NativeCommandUtilities.extractSsawrapper(path);
            ZipUtil.zipData(path, zipFilePath);

            String toolDir = NativeCommandUtilities.buildConsoleExe("MakeSFX.exe");
            // With no tool path there is nothing to run MakeSFX from, so the method returns false;
            // the finally block still deletes any zip already written.
            if(null == toolDir || toolDir.length() < 1) {
                System.out.println( "DeploymentTypePanel>> createSingleExe: Warning-> no exe dir for MakeSFX.exe!" );
                return false;
            }
            File sourceZip = new File(zipFilePath);

            if (!sourceZip.exists()) {
                ConsoleLogger.log( "DeploymentTypePanel>> createSingleExe: Warning-> no source ZIP in temp folder!" );
                return false;
            }

            boolean result = false;
            try {
                // Throwable is caught here so that even an Error from running the tool ends in
                // false rather than leaving the wizard.
                result = PackageUtil.runMakeSFX(toolDir, targetExe, zipFilePath);

            } catch (Throwable ex) {
                System.out.println( "DeploymentTypePanel>> createSingleExe: Error-> Failed to run MakeSFX...");
                ex.printStackTrace();
                return false;
            }

            if (result) {
                return true;

            } else {
                System.out.println( "DeploymentTypePanel>> createSingleExe: Error-> Failed to create a single exe: zip=" +
                                     zipFilePath + ", target exe=" + targetExe);
                return false;
            }

        } catch (Exception e) {
            ConsoleLogger.log(e);
            return false;

        } finally {
            // delete the zipped file to free disk space
            Utility.delete(zipFilePath);
        }
    }

    private void setPackagePath(String path, String name) {
        this.filePath = path;
        this.fileName = name;
    }

    /*
     * should only be called after validatePanel()
     * because entered text should be cleaned up by then!
     */
    public String getFilePath() {
        // Null until validatePanel succeeds on the existing-package path; a later
        // non-existing-package validation leaves the earlier value in place.
        return this.filePath;
    }

    /*
     * should only be called after validatePanel()
     * because entered text should be cleaned up by then!
     */
    public String getFileName() {
        return this.fileName;
    }

    private void setUsingPackageFolder(boolean usingFolder) {
        this.usingPackageFolder = usingFolder;
    }

    /**
     * Callers use this to decide whether createSingleExefromFolder must build the Setup.exe
     * reported by getFilePath.
     */
    public boolean isUsingPackageFolder() {
        return this.usingPackageFolder;
    }

    /**
     * Reflects the last validatePanel run that got past the existence check; it is false before
     * any such run.
     */
    public boolean isMacPackage(){
         return this.isMacPackageSelected;
    }

}
