/*
 * Builds the wizard page where the user chooses one of four ways to deploy: a new deployment, an
 * existing package, or a communication-settings update for Windows or for Mac. Each radio button
 * maps to an int constant that the shared ActionListener stores in wizardType, and setButtons then
 * turns the browse controls on only for the existing-package choice. An existing package is picked
 * with the file chooser and checked by validatePanel, which records the path, name, folder flag
 * and Mac flag that later wizard steps read through the getters. A package folder is later packed
 * into a single Setup.exe beside the folder by createSingleExefromFolder, which depends on state
 * that validatePanel leaves behind. When isSMB() is true, the page also warns about install
 * platforms that have no current package.
 */
package com.ralrora.scm.console.ui.client.wizard;

import com.syveza.sepm.ajaxswing.support.components.JEditorPane;
import com.ralrora.scm.common.configobject.schema.SoftwarePackage;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.AjaxSwingCommonUtil;
import com.ralrora.scm.common.ui.ClientAgent;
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
import com.ralrora.scm.console.util.AjaxSwingUtil;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.ConsoleLogger;
import com.ralrora.scm.console.util.NativeCommandUtilities;
import com.ralrora.scm.console.util.UIText;
import com.ralrora.scm.util.ConstantValue;
import com.ralrora.scm.util.HTMLUtilities;
import com.ralrora.scm.util.LinuxPackageFormatHelper;
import com.ralrora.scm.util.LoggerUtilities;
import com.ralrora.scm.util.MacPackageFormatHelper;
import com.ralrora.scm.util.PackageUtil;
import com.ralrora.scm.util.ServerVersion;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.URLUtility;
import com.ralrora.scm.util.Utility;
import com.ralrora.scm.util.ZipUtil;

import java.awt.Desktop;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.ButtonGroup;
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

/**
 * This is to show the options for the type of deployment required for distribution to SMB clients - new deployment or deploy an existing package.
 */
public class DeploymentTypePanel extends ClientInstallationWizard {

    private static final MessageResources MSGRES = MessageResources.getInstance();

    /**
     * Resource bundle name passed to every MSGRES lookup on this page.
     */
    private static final String CLIENTDIALOG = "com.ralrora.scm.console.ui.client.dlg.clientdialog";
    /**
     * Values stored in wizardType: the two public choices here and the two private
     * communication-update choices below, 2 for Windows and 3 for Mac.
     */
    public static final int NEW_DEPLOYMENT = 0;
    public static final int EXISTING_PACKAGE = 1;
    /**
     * Integer.MIN_VALUE widened to long; btnBrowseActionPerformed compares a chosen folder's
     * length against it.
     */
    public static final long IMPORT_PACKAGE_UPPER_BOUND = (long) Integer.MIN_VALUE;
    private static final int SYLINKDROP_PACKAGE = 2;
    private static final int SYLINKDROP_PACKAGE_MAC = 3;
    /**
     * Marker names that validatePanel looks for, by case-insensitive suffix, to accept a folder as
     * a package.
     */
    public static final String SETAID_FILE = "setaid.ini";
    public static final String SETUP_FILE = "setup.ini";
    public static final String SYLINK_FILE = "sylink.xml";
    private JEditorPane jEPDescTour;
    private JRadioButton newDeploymentOption;
    private JRadioButton existingPackageOption;
    private JRadioButton updateCommunicationOption;
    /**
     * Filled in getCenterPanel with Map.of, so it is immutable and stays null until that method
     * runs; handleActionEvent looks up the clicked radio button in it.
     */
    private Map<JRadioButton, Integer> ButtonWizardMap;

    private DescriptionTextArea descNew;
    private DescriptionTextArea descExisting;
    private DescriptionTextArea descSylinkdrop;
    private JLabel jlblSylinkDrop;

    private JTextField jTFLocation;
    /**
     * Starts as "" so getExistingFilePath can trim it before any browse; it is read instead of the
     * text field only in AjaxSwing mode.
     */
    private String selectedFilePath = ""; //remembers the path chosen in the file chooser

    private JButton jBBrowse;
    private JPanel browsePanel;
    /**
     * For a folder package this points to Setup.exe in the folder's parent directory, which is
     * where createSingleExefromFolder writes its output.
     */
    private String filePath; //path to an existing package
    private String fileName; //name of an existing package
    /**
     * Set by validatePanel; true only when the last successful existing-package validation chose a
     * folder.
     */
    private boolean usingPackageFolder;
    /**
     * Absolute path of the validated package folder; createSingleExefromFolder reads it, so it
     * must be set before that call.
     */
    private String fullFolder;

    private HtmlEnabledJLabel jLblHelpLink;
    private JLabel jLbl_ExistingPackageMissingWarningLink;
    private JLabel jLblTitle;

    /**
     * Holds one of NEW_DEPLOYMENT, EXISTING_PACKAGE, SYLINKDROP_PACKAGE or SYLINKDROP_PACKAGE_MAC.
     */
    private int wizardType; // choice selected by user
    /**
     * Result of isMacPackage from the most recent validatePanel run with the existing-package
     * option selected.
     */
    private boolean isMacPackageSelected = false;


    /**
     * Builds the page with no owning wizard dialog; null is passed through to the superclass.
     */
    public DeploymentTypePanel(boolean isSMB) {
        super(null, isSMB);
    }
    
    public DeploymentTypePanel(InstallClientWizardDialog wizard, boolean isSMB) {
        super(wizard, isSMB);
    }

    /**
     * Creates the components that getCenterPanel later lays out, so it must run first, or
     * getCenterPanel fails on null fields. The missing-package warning label is built only when
     * getMissingPlatformStr returns text; otherwise it stays null, and getCenterPanel checks for
     * that.
     */
    @Override
    protected void initialize() {
        jEPDescTour = new JEditorPane();

        descNew = new DescriptionTextArea(MSGRES.getString(CLIENTDIALOG, "DeploymentTypePanel.descNewDeployment"));
        descExisting = new DescriptionTextArea(MSGRES.getString(CLIENTDIALOG, "DeploymentTypePanel.descExistingPackage"));
        descSylinkdrop = new DescriptionTextArea(MSGRES.getString(CLIENTDIALOG, "DeploymentTypePanel.descSylinkdropPackage"));
        jTFLocation = new JTextField();
        jBBrowse = new JButton(UIText.get(257));
        usingPackageFolder = false;
        jLblTitle = new JLabel();

        // initialize wizard type parameter
        wizardType = NEW_DEPLOYMENT;


        // The tour type depends on whether the license reports an SB product; the version,
        // language and tour type are the three arguments of the link-text pattern.
        String strURL = com.ralrora.scm.util.Utility.getCDWTourType(LicenseObject.getInstance().isSBProduct());
        String language = com.ralrora.scm.util.Utility.getLanguage();
        Object[] obj = {ServerVersion.CURRENT_CED_VERSION, language , strURL};
        String MSG_WHATISNEW = MessageFormat.format(MSGRES.getString(CLIENTDIALOG, "SelectGroupPackagePanel.descTour.linkText"),obj);
        jLblHelpLink = new HtmlEnabledJLabel(MSG_WHATISNEW, true);
        jLblHelpLink.setIcon(ConsoleMain.whatsThisIcon);
        jLblHelpLink.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                showFeaturePanelHelp();
            }
        });
        // Returns null when isSMB() is false, so the warning label is built only for SMB wizards
        // that have at least one missing platform.
        String missingPlatformString = getMissingPlatformStr();
        if (!StringUtilities.isEmpty(missingPlatformString)) {
            Object[] urlArgs = {ServerVersion.CURRENT_CED_VERSION, language};
            String strUrl = MessageFormat.format(
                    MSGRES.getString(CLIENTDIALOG, "DeploymentTypePanel.packageMissingMsg.url"), urlArgs);
            jLbl_ExistingPackageMissingWarningLink = new DescriptionHTMLLabel(MessageFormat.format(
                            MSGRES.getString(CLIENTDIALOG, "DeploymentTypePanel.packageMissingMsg.prefix"),
                            missingPlatformString),
                    MSGRES.getString(CLIENTDIALOG, "DeploymentTypePanel.packageMissingMsg.urlText"),
                    MSGRES.getString(CLIENTDIALOG, "DeploymentTypePanel.packageMissingMsg.suffix"), strUrl, 85);
            jLbl_ExistingPackageMissingWarningLink.setIcon(ConsoleMain.warningIcon16);
            jLbl_ExistingPackageMissingWarningLink.setHorizontalTextPosition(SwingConstants.TRAILING);
            jLbl_ExistingPackageMissingWarningLink.setVerticalTextPosition(SwingConstants.TOP);
        }
    }

    /**
     * Joins the localized names of missing platforms with spaces and puts the localized "and" word
     * before the last one, with no commas. For [X, Y, Z] it yields "X Y and Z", for [X, Y] "X and
     * Y", and for [X] just "X". It returns null when isSMB() is false or nothing is missing.
     */
    private String getMissingPlatformStr() {
        String platformString = null;

        if (!isSMB()) {
            return platformString;
        }

        List<String> missingPkgType = getMissingPackages();

        int size = missingPkgType.size();

        if (size > 0) {            
            platformString = MSGRES.getString(CLIENTDIALOG, "DeploymentTypePanel." +
                    missingPkgType.get(0));
                    
            for (int index = 1; index < size ; index++) {
                if (index == size - 1) {
                    platformString = platformString + " " +
                            MSGRES.getString(CLIENTDIALOG, "DeploymentTypePanel.and");
                }
                platformString = platformString + " " +
                        MSGRES.getString(CLIENTDIALOG, "DeploymentTypePanel." + missingPkgType.get(index));    
            }
    
        }

        return platformString;
    }

    /**
     * Starts from every install-package platform and removes each platform type that a current
     * package (after removeODCPackages) reports; whatever remains is missing.
     */
    private List<String> getMissingPackages() {
        List<String> platforms = new ArrayList<String>();

        for (int i = 0; i < ConstantValue.getPlatformsForInstallPackages().length; i++) {
            platforms.add(ConstantValue.getPlatformsForInstallPackagesByIndex(i));
        }

        try {
            List<CurrentPackageObject> allPackages = SoftwarePackageHandler
                    .removeODCPackages(SoftwarePackageHandler.getCurrentSoftwarePackages());

            for (CurrentPackageObject curPkgObj : allPackages) {

                // All platforms are already covered, so the rest of the packages need not be
                // scanned.
                if (platforms.isEmpty()) {
                    return platforms;
                }

                SoftwarePackageObject pkgObj = curPkgObj.getSoftwarePackageObject();
                String platformType = pkgObj.getPackageInfo().getOptPlatformType();
                // A platform seen twice among packages is removed only once, and an unknown
                // platform type is ignored.
                if (platforms.contains(platformType)) {
                    platforms.remove(platformType);
                }
            }
        }
        catch (ConsoleException ce) {
            LoggerUtilities.logException(ce);
        }
        return platforms;
    }

    @Override
    protected String getTitleDescription() {
        // This page shows no subtitle text.
        return "";
    }

    @Override
    protected String getTitle() {
        return MSGRES.getString(CLIENTDIALOG, "DeploymentTypePanel.title");
    }

    /**
     * Keys that are not in the map leave wizardType unchanged.
     */
    void setWizardType(Map<JRadioButton, Integer> map, Object key) {
        if(map.containsKey(key)) {
            setWizardType(map.get(key));
        }
    }

    /**
     * Browse button and location field are enabled only in existing-package mode; in AjaxSwing
     * mode the field stays read-only, so the path comes from the chooser through selectedFilePath.
     */
    void setButtons() {
        boolean inExistingPackageWizard = getWizardType() == EXISTING_PACKAGE; // is wizard type is existing package wizard
        boolean inAjaxMode = AjaxSwingCommonUtil.isAjaxSwingRunning();
        jBBrowse.setEnabled(inExistingPackageWizard);
        jTFLocation.setEnabled(inExistingPackageWizard && !inAjaxMode);
    }

    /**
     * wizardType must be updated before setButtons runs, because setButtons reads it.
     */
    void handleActionEvent(ActionEvent ae) {
        setWizardType(ButtonWizardMap, ae.getSource());
        setButtons();
    }

    /**
     * Builds the radio group and its wizard-type map, then lays out rows top to bottom by
     * incrementing y once per component. It resets the selection to new deployment each time it is
     * called.
     */
    @Override
    protected JPanel getCenterPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        int x = 0;
        int y = 0;
        int TAB = 25;
        int tab = TAB;

        jEPDescTour.setContentType("text/html");
        jEPDescTour.setEditable(false);
        jEPDescTour.setOpaque(false);
        jEPDescTour.setText(getTourDescText());
        jEPDescTour.addHyperlinkListener(new HyperlinkListener() {
            public void hyperlinkUpdate(HyperlinkEvent e) {
                // Only a click (ACTIVATED) opens the browser; hover events are ignored. Any
                // failure, including a desktop that cannot browse, shows the error dialog instead.
                if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                    try {
                        Desktop.getDesktop().browse(e.getURL().toURI());
                    }
                    catch (Exception ex) {
                        javax.swing.JOptionPane.showMessageDialog(null,
                                                                  MSGRES.getString(CLIENTDIALOG, "SelectGroupPackagePanel.errorURL"),
                                                                  MSGRES.getString(CLIENTDIALOG, "InstallClientWizardDialog.error"),
                                                                  javax.swing.JOptionPane.ERROR_MESSAGE);

                    }
                }
            }
        });

        jlblSylinkDrop = new JLabel(MSGRES.getString(CLIENTDIALOG, "DeploymentTypePanel.lblSylinkdropPackage"));

        newDeploymentOption = new JRadioButton(MSGRES.getString(CLIENTDIALOG, "DeploymentTypePanel.lblNewDeployment"));
        existingPackageOption = new JRadioButton(MSGRES.getString(CLIENTDIALOG, "DeploymentTypePanel.lblExistingPackage"));
        updateCommunicationOption = new JRadioButton(MSGRES.getString(CLIENTDIALOG, "DeploymentTypePanel.lblSylinkdropPackageWin"));
        updateCommunicationOptionMac = new JRadioButton(MSGRES.getString(CLIENTDIALOG, "DeploymentTypePanel.lblSylinkdropPackageMac"));
        // The four buttons are distinct and non-null here, which Map.of requires.
        ButtonWizardMap = Map.of(newDeploymentOption, NEW_DEPLOYMENT,
                existingPackageOption, EXISTING_PACKAGE,
                updateCommunicationOption, SYLINKDROP_PACKAGE,
                updateCommunicationOptionMac, SYLINKDROP_PACKAGE_MAC);
        ButtonGroup bg = new ButtonGroup();
        bg.add(newDeploymentOption);
        bg.add(existingPackageOption);
        bg.add(updateCommunicationOption);
        bg.add(updateCommunicationOptionMac);
        // setSelected does not fire an ActionEvent, so wizardType is set directly to match the
        // default selection.
        newDeploymentOption.setSelected(true);
        setWizardType(NEW_DEPLOYMENT); // initialize it.

        // All four buttons share one listener; the map decides which wizard type each source
        // means.
        ActionListener listener = this::handleActionEvent;
        newDeploymentOption.addActionListener(listener);
        existingPackageOption.addActionListener(listener);
        updateCommunicationOption.addActionListener(listener);
        updateCommunicationOptionMac.addActionListener(listener);

        panel.add(getTitleLabel(),
                  new GridBagConstraints(x, y, 1, 1, 1.0, 0.0,
                                         GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                                         new Insets(10, 22, 0, 0), 0, 0));
        panel.add(jEPDescTour,
                   new GridBagConstraints(x, ++y, 2, 1, 1.0, 0.0,
                                                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                                                new Insets(10, 22, 0, 0), 0, 0));
        panel.add(jLblHelpLink,
                  new GridBagConstraints(x, ++y, 1, 0, 0.0, 0.0,
                                         GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                                         new Insets(0, 25, 0, 30), 0, 0));

        // this is for new package deployment
        panel.add(newDeploymentOption,
                  new GridBagConstraints(0, ++y, 1, 1, 0.0, 0.0,
                                         GridBagConstraints.WEST, GridBagConstraints.NONE,
                                         new Insets(40, tab + 25, 0, 0), 0, 0));
        panel.add(descNew,
                  new GridBagConstraints(0, ++y, 1, 1, 0.0, 0.0,
                                         GridBagConstraints.WEST, GridBagConstraints.NONE,
                                         new Insets(10, tab + 50, 0, 0), 0, 0));

        // Present only when initialize found missing platforms.
        if (jLbl_ExistingPackageMissingWarningLink != null) {
            panel.add(jLbl_ExistingPackageMissingWarningLink,
                    new GridBagConstraints(0, ++y, 1, 1, 0.0, 0.0,
                            GridBagConstraints.WEST, GridBagConstraints.NONE,
                            new Insets(10, tab + 50, 0, 0), 0, 0));
        }
        
        // this is for deploying an existing exe package
        panel.add(existingPackageOption,
                  new GridBagConstraints(0, ++y, 1, 1, 0.0, 0.0,
                                         GridBagConstraints.WEST, GridBagConstraints.NONE,
                                         new Insets(25, tab + 25, 0, 10), 0, 0));
        panel.add(descExisting,
                  new GridBagConstraints(0, ++y, 1, 1, 1.0, 0.0,
                                         GridBagConstraints.WEST, GridBagConstraints.NONE,
                                         new Insets(10, tab + 50, 0, 10), 0, 0));
        // The field and Browse button sit under the existing-package description; getBrowsePanel
        // caches them.
        panel.add(getBrowsePanel(),
                  new GridBagConstraints(0, ++y, 1, 1, 1.0, 0.0,
                                         GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                         new Insets(10, tab + 50, 0, 10), 0, 0));

        // this is for Communication Settings update
        // 2 os package options
        panel.add(jlblSylinkDrop,
                  new GridBagConstraints(0, ++y, 1, 1, 0.0, 0.0,
                                         GridBagConstraints.WEST, GridBagConstraints.NONE,
                                         new Insets(25, tab + 35, 0, 10), 0, 0));
        panel.add(descSylinkdrop,
                  new GridBagConstraints(0, ++y, 1, 1, 1.0, 0.0,
                                         GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                         new Insets(10, tab + 50, 0, 30), 0, 0));
        JPanel panel1 = UIUtilities.appendOSIcon(updateCommunicationOption, true,  false);
        panel.add(panel1,
                new GridBagConstraints(0, ++y, 1, 1, 1, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.NONE,
                        new Insets(10, tab + 50, 0, 10), 0, 0));

        JPanel panel2 = UIUtilities.appendOSIcon(updateCommunicationOptionMac, false, true);
        panel.add(panel2,
                new GridBagConstraints(0, ++y, 1, 1, 1, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.NONE,
                        new Insets(10, tab + 50, 0, 10), 0, 0));
        
        // Empty filler row with weighty 1.0 takes up the extra vertical space, which keeps the
        // rows above packed at the top.
        JLabel label = new JLabel();
        panel.add(label,
                  new GridBagConstraints(0, ++y, 2, 1, 1.0, 1.0,
                                         GridBagConstraints.WEST, GridBagConstraints.NONE,
                                         new Insets(10, 10, 0, 10), 0, 0));

        return panel;
    }

    /**
     * Built only once, so the Browse listener is attached a single time. Both controls start
     * disabled to match the default new-deployment choice until setButtons changes them.
     */
    private JPanel getBrowsePanel() {
        if (browsePanel == null) {
            browsePanel = new JPanel(new GridBagLayout());
            browsePanel.add(jTFLocation,
                            new GridBagConstraints(0, 0, 1, 1, 0.5, 0.0,
                                                   GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                                                   new Insets(10, 0, 0, 0), 0, 0));
            browsePanel.add(jBBrowse,
                            new GridBagConstraints(1, 0, 1, 1, 0.5, 0.0,
                                                   GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                                                   new Insets(8, 10, 0, 0), 0, 0));
            jBBrowse.addActionListener(actionEvent -> btnBrowseActionPerformed());
            jBBrowse.setEnabled(false);
            jTFLocation.setEnabled(false);
        }
        return browsePanel;
    }

    /**
     * The markup is well formed only if HTML_TITLE_FONT_STYLE leaves a quoted attribute open for
     * the appended quote to close; the same label instance is reused and its text is reset on each
     * call.
     */
    private JLabel getTitleLabel() {
        StringBuffer strBuff = new StringBuffer("<HTML><BODY><span ");
        strBuff.append(HTMLUtilities.HTML_TITLE_FONT_STYLE).append("\">");
        strBuff.append(MSGRES.getString(CLIENTDIALOG, "SelectGroupPackagePanel.title"));
        strBuff.append("</span>");
        strBuff.append("</BODY></HTML>");
        jLblTitle.setText(strBuff.toString());
        jLblTitle.setOpaque(false);

        return jLblTitle;
    }

    /**
     * Formats the support URL with the same version, language and tour-type arguments as the
     * help-link text. Under AjaxSwing it opens in a new browser tab through the client agent;
     * otherwise it goes to URLUtility. Any exception shows an error dialog.
     */
    private void showFeaturePanelHelp() {
        String fmtString = Utility.getCDWTourType(LicenseObject.getInstance().isSBProduct());
        Object[] obj = {ServerVersion.CURRENT_CED_VERSION, Utility.getLanguage() , fmtString};
        String strURL = MessageFormat.format(MSGRES.getString(
                CLIENTDIALOG, "SupportLink.url"), obj);
        try {
            if (AjaxSwingCommonUtil.isAjaxSwingRunning()) {
                ClientAgent.getCurrentInstance().openInNewTab(strURL); 
            } else {
                URLUtility.showURL(strURL);
            }
        }
        catch (Exception ex) {
            javax.swing.JOptionPane.showMessageDialog(null,
                    MSGRES.getString(CLIENTDIALOG, "InstallMethodsPanel.errorURL"),
                    MSGRES.getString(CLIENTDIALOG, "InstallClientWizardDialog.error"),
                    javax.swing.JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Wraps the localized tour text in an HTML div; like the title, it relies on HTML_FONT_STYLE
     * leaving the attribute quote open.
     */
    private String getTourDescText() {
        StringBuffer strBuffDesc = new StringBuffer();
        strBuffDesc.append("<HTML><BODY><DIV " + HTMLUtilities.HTML_FONT_STYLE + "\">");
        strBuffDesc.append(MSGRES.getString(CLIENTDIALOG, "SelectGroupPackagePanel.descTour"));
        strBuffDesc.append("</DIV>");
        strBuffDesc.append("</BODY></HTML>");

        return strBuffDesc.toString();
    }

    /**
     * The only writer of wizardType; callers go through here or through the map-based overload.
     */
    private void setWizardType(int wizardType) {
        this.wizardType = wizardType;
    }

    public int getWizardType() {
        return this.wizardType;
    }

    /**
     * This is for the communication setting update only.
     * Returns true if 1 of the 2 communication update settings(Win/Mac) are selected
     */
    public boolean isSylinkDrop() {
        boolean result = false;
        if (wizardType == SYLINKDROP_PACKAGE ||
            wizardType == SYLINKDROP_PACKAGE_MAC) {
            result = true;
        }
        return result;
    }

    /**
     * True only for the Windows communication update (value 2).
     */
    public boolean isSylinkDropWin() {
        boolean result = false;
        if (wizardType == SYLINKDROP_PACKAGE) {
            result = true;
        }
        return result;
    }

    /**
     * True only for the Mac communication update (value 3).
     */
    public boolean isSylinkDropMac() {
        boolean result = false;
        if (wizardType == SYLINKDROP_PACKAGE_MAC) {
            result = true;
        }
        return result;
    }

    /**
     * Reads the radio button itself rather than wizardType; the two agree because every click runs
     * handleActionEvent.
     */
    public boolean useExistingPackage() {
        return existingPackageOption.isSelected();
    }

    /**
     * Returns true if the Windows communication settings update option is selected.
     */
    public boolean updateCommunicationSettings() {
        return updateCommunicationOption.isSelected();
    }

    /**
     * When the Browse button is pressed.
     */
    protected void btnBrowseActionPerformed() {
        // Lets the user pick a package file or a package folder, then shows the choice in the text
        // field and stores the absolute path in selectedFilePath.
        JFileChooser fc = new JFileChooser();
        fc.setFileFilter(new FileFilter() {

            // Directories must be accepted so the user can navigate and pick a folder; files pass
            // if the handler accepts their lowercased name, or if they are named setup.exe in any
            // case.
            public boolean accept(File f) {
                return (f.isDirectory() || 
                        SoftwarePackageHandler.isPackageOfCorrectFileType(f.getName().toLowerCase())
                       ||  f.getName().equalsIgnoreCase("setup.exe"));                         
            }

            public String getDescription() {
                return MessageResources.getInstance().getString(CLIENTDIALOG, "DeploymentTypePanel.infoFileDesc");
            }
        });

        fc.setApproveButtonText(MessageResources.getInstance().getString(CLIENTDIALOG, "CreateNewSoftwareDlg.browseDialogButtonText"));
        fc.setDialogTitle(MessageResources.getInstance().getString(CLIENTDIALOG, "CreateNewSoftwareDlg.browseDialogTitle"));
        // Both files and folders can be chosen, matching the two branches in validatePanel.
        fc.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
        
        // Cancel or error leaves the previous selection untouched.
        if (JFileChooser.APPROVE_OPTION != fc.showOpenDialog(getWizardStagePanel())) {
            return;
        }

        File selectFile = fc.getSelectedFile();
        if (selectFile == null) {
            return;
        }

        // reject an empty folder
        String[] files = selectFile.list();
        // list() returns null for a path that is not a directory or cannot be read, so only a
        // directory that lists as empty is rejected here; a directory that cannot be listed is
        // caught later by validatePanel.
        if (selectFile.isDirectory() && files != null && files.length < 1
            && selectFile.length() > IMPORT_PACKAGE_UPPER_BOUND) {
            JOptionPane.showMessageDialog(Manager.getFrame(), MSGRES
                    .getString(CLIENTDIALOG, "SelectExistingPackagePanel.importFailedMessage"),
                    MSGRES.getString(CLIENTDIALOG, "SelectExistingPackagePanel.validationError"), JOptionPane.ERROR_MESSAGE);
            return; // empty folder
        }
                
        // The stored absolute path and the displayed name can differ; getExistingFilePath chooses
        // which one to use.
        selectedFilePath = selectFile.getAbsolutePath();
        jTFLocation.setText(AjaxSwingUtil.getDisplayFileName(selectFile));
    }

    /**
     * Under AjaxSwing the read-only field shows only a display name, so the stored chooser path is
     * used; otherwise the typed or browsed field text is used. Both are trimmed.
     */
    protected String getExistingFilePath() {
        if (AjaxSwingCommonUtil.isAjaxSwingRunning()) {
            return selectedFilePath.trim();
        }

        return jTFLocation.getText().trim();
    }
    /**
     * Does nothing and returns true unless the existing-package option is selected. Otherwise the
     * checks run in this order: non-empty path, path exists, not a Linux package, then a file or
     * folder check. A folder passes only if it contains one of the three marker files. On success
     * it sets the package path, name and folder flag for later steps.
     */
    public boolean validatePanel() {
        String path = "";
        String name = "";
        boolean succeeded = true;

        if (useExistingPackage()) {
            String file = getExistingFilePath();

            if (file == null || file.length() < 1) {
                JOptionPaneUtil.showMessageDialog(Manager.getFrame(), MSGRES
                                         .getString(CLIENTDIALOG, "SelectExistingPackagePanel.importFailedMessage"),
                                         MSGRES.getString(CLIENTDIALOG, "SelectExistingPackagePanel.validationError"),
                                         JOptionPane.ERROR_MESSAGE);
                return false;
            }
            
            File selectedFile = new File(file);
            if (!selectedFile.exists()) {
                JOptionPaneUtil.showMessageDialog(Manager.getFrame(), MSGRES.getString(CLIENTDIALOG,
                                         "SelectExistingPackagePanel.importFailedMessage_not_exist"),
                                         MSGRES.getString(CLIENTDIALOG, "SelectExistingPackagePanel.validationError"),
                                         JOptionPane.ERROR_MESSAGE);
                return false;
            }
            
            // Set before the Linux check, so it is updated even when validation then fails; a
            // folder always gives false because isMacPackage accepts only files.
            isMacPackageSelected = isMacPackage(selectedFile);
            if (isLinuxPackage(selectedFile)) {
                JOptionPaneUtil.showMessageDialog(Manager.getFrame(), MSGRES.getString(CLIENTDIALOG,
                                    "SelectExistingPackagePanel.importLinuxNotAllowed"),
                                    MSGRES.getString(CLIENTDIALOG, "SelectExistingPackagePanel.validationError"),
                                    JOptionPane.ERROR_MESSAGE);
                return false;
            }
            if (selectedFile.isDirectory()) {
                String[] names = selectedFile.list();
                if (names == null || names.length < 1) {                    
                    JOptionPaneUtil.showMessageDialog(Manager.getFrame(), MSGRES.getString(CLIENTDIALOG,
                                             "SelectExistingPackagePanel.importFailedMessage"),
                                             MSGRES.getString(CLIENTDIALOG, "SelectExistingPackagePanel.validationError"),
                                             JOptionPane.ERROR_MESSAGE);
                    return false;
                } else {
                    boolean found = false;
                    for (int i = 0; i < names.length; i++) {
                        String fileName = names[i].toLowerCase();
                        
                        // Lowercasing before endsWith makes the match case-insensitive, so
                        // Setup.INI counts as a marker.
                        if (fileName.endsWith(DeploymentTypePanel.SETAID_FILE)
                            || fileName.endsWith(DeploymentTypePanel.SETUP_FILE)
                            || fileName.endsWith(DeploymentTypePanel.SYLINK_FILE)) {
                            found = true;
                            break;
                        }
                    }
                    if (found == false) {
                        JOptionPaneUtil.showMessageDialog(Manager.getFrame(), MSGRES.getString(CLIENTDIALOG,
                                                 "SelectExistingPackagePanel.importFailedMessage"),
                                                 MSGRES.getString(CLIENTDIALOG, "SelectExistingPackagePanel.validationError"),
                                                 JOptionPane.ERROR_MESSAGE);
                        return false;
                    }
                }
                // For folder C:\out\pkg, fullFolder is C:\out\pkg and the recorded path is
                // C:\out\Setup.exe, the same file createSingleExefromFolder later produces.
                setUsingPackageFolder(true);
                fullFolder = selectedFile.getAbsolutePath();
                path = selectedFile.getParent() + File.separatorChar + "Setup.exe";
                name = "Setup.exe";
                setPackagePath(path, name);
                return succeeded;

            }
            else {
                setUsingPackageFolder(false);
                // The name is everything after the last separator. For C:\out\client.exe that is
                // client.exe; with no separator, index -1 gives the whole string.
                int index = file.lastIndexOf(File.separator);
                name = file.substring(index + 1);
                setPackagePath(file, name);
            }
        }
        return succeeded;
    }

    /**
     * Returns true only for an existing file. For the extension at index 1, it asks the Mac format
     * helper whether the file is a Mac zip. For the extension at index 2, it reads the file of the
     * same base name with the index-0 extension instead. For the index-0 extension, it reads the
     * package and requires the platform type to be exactly "Mac".
     */
    private boolean isMacPackage(File selectedFile) {
        boolean isMacPackage = false;

        try {

            if (selectedFile == null || !selectedFile.isFile()) {
                return isMacPackage;
            }

            String filePath = selectedFile.getAbsolutePath();

            // A path with no dot makes lastIndexOf return -1, so substring throws; the catch below
            // then leaves the result false.
            String fileExt = filePath.substring(filePath.lastIndexOf("."));

            if (ConstantValue.getSupportedpackagefiletypesByIndex(1).equals(fileExt)) {
                MacPackageFormatHelper pkgFmtHelper = new MacPackageFormatHelper(filePath);
                isMacPackage = pkgFmtHelper.isMacZipPackage();
                return isMacPackage;
            }

            if (ConstantValue.getSupportedpackagefiletypesByIndex(2).equals(fileExt)) {
                filePath = filePath.substring(0, filePath.lastIndexOf(".")) +
                        ConstantValue.getSupportedpackagefiletypesByIndex(0);
                fileExt = ConstantValue.getSupportedpackagefiletypesByIndex(0);
            }

            if (ConstantValue.getSupportedpackagefiletypesByIndex(0).equals(fileExt)) {
                SoftwarePackage sp = PackageUtil.readSoftwarePackage(filePath);
                if ("Mac".equals(sp.getPackageInfo().getOptPlatformType())) {
                    isMacPackage = true;
                }
            }

        }
        catch (Exception e) {
            System.out.println("Exception while reading the package to check if its a" +
                               " Mac package");
            LoggerUtilities.logException(e);
        }

        return isMacPackage;
    }
    
    /**
     * Mirrors isMacPackage for files, using the platform check from ConstantValue instead of the
     * literal "Mac"; folders are delegated to the Linux format helper. Null input and any
     * exception give false.
     */
    private boolean isLinuxPackage(File selectedFile) {
    boolean isLinuxPackage = false;

        try {

            if (selectedFile == null) {
                return isLinuxPackage;
            }
            
            if( selectedFile.isFile()){
                String filePath = selectedFile.getAbsolutePath();
    
                String fileExt = filePath.substring(filePath.lastIndexOf("."));
    
                if (ConstantValue.getSupportedpackagefiletypesByIndex(1).equals(fileExt)) {
                    LinuxPackageFormatHelper pkgFmtHelper = new LinuxPackageFormatHelper(filePath);
                    isLinuxPackage = pkgFmtHelper.isLinuxPackage();                    
                    return isLinuxPackage;
                }
    
                if (ConstantValue.getSupportedpackagefiletypesByIndex(2).equals(fileExt)) {
                    filePath = filePath.substring(0, filePath.lastIndexOf(".")) +
                            ConstantValue.getSupportedpackagefiletypesByIndex(0);
                    fileExt = ConstantValue.getSupportedpackagefiletypesByIndex(0);
                }
    
                if (ConstantValue.getSupportedpackagefiletypesByIndex(0).equals(fileExt)) {
                    SoftwarePackage sp = PackageUtil.readSoftwarePackage(filePath);
                    if (ConstantValue.isLinuxPlatform(sp.getPackageInfo().getOptPlatformType())) {
                        isLinuxPackage = true;
                    }
                }
            } else {
                // Unlike isMacPackage, folders are inspected too, so a Linux package folder is
                // rejected by validatePanel.
                isLinuxPackage = LinuxPackageFormatHelper.isDirLinuxPackage(selectedFile.getAbsolutePath());
            }
        }
        catch (Exception e) {
            System.out.println("Exception while reading the package to check if its a" +
                               " Linux package");
            LoggerUtilities.logException(e);
        }

        return isLinuxPackage;
    }

    /**
     * Requires fullFolder from a successful folder validation; if it is null, the substring call
     * throws before the try block. The steps are: run extractSsawrapper on the folder, zip the
     * folder to FULL.ZIP in its parent, obtain the MakeSFX tool directory, then build Setup.exe in
     * the parent from that zip. For C:\out\pkg this writes C:\out\FULL.ZIP and C:\out\Setup.exe.
     * It returns true only if runMakeSFX reports success.
     */
    public boolean createSingleExefromFolder() {
        String path = fullFolder;
        String zipDir = fullFolder.substring(0, fullFolder.lastIndexOf(File.separator));
        String zipFilePath = zipDir + File.separator + "FULL.ZIP";
        String exeDir = zipDir;
        String targetExe = exeDir + File.separator + "Setup.exe";

        try {

            // Runs before zipData, so anything it places in the folder is included in the archive.
            NativeCommandUtilities.extractSsawrapper(path);
            ZipUtil.zipData(path, zipFilePath);
            String toolDir = NativeCommandUtilities.buildConsoleExe("MakeSFX.exe");
            // A null or empty tool directory means the executable cannot be built, so the method
            // gives up before checking the zip.
            if (toolDir == null || toolDir.length() < 1) {
                System.out.println("DeploymentTypePanel>> createSingleExe: Warning-> no exe dir for MakeSFX.exe!");
                return false;
            }

            File sourceZip = new File(zipFilePath);
            if (!sourceZip.exists()) {
                ConsoleLogger.log("DeploymentTypePanel>> createSingleExe: Warning-> no source ZIP in temp folder!");
                return false;
            }

            boolean result = false;
            // Catches Throwable, so even an Error from the tool run turns into a false result
            // instead of propagating.
            try {
                result = PackageUtil.runMakeSFX(toolDir, targetExe, zipFilePath);
                
            } catch (Throwable ex) {
                System.out.println("DeploymentTypePanel>> createSingleExe: Error-> Failed to run MakeSFX...");
                LoggerUtilities.logException(ex);
                return false;
            }
            if (result) {
                return true;
            } else {
                 System.out.println("DeploymentTypePanel>> createSingleExe: Error-> Failed to create a single exe: zip=" + zipFilePath
                                    + ", target exe=" + targetExe);
                return false;
            }
        }
        catch (Exception e) {
            ConsoleLogger.log(e);
        }
        finally {
            // Runs on every return path, including the early ones, so the intermediate zip never
            // remains next to the output.
            Utility.delete(zipFilePath);
        }
        return false;
    }

    /**
     * Always called with both values together so that path and name describe the same package.
     */
    private void setPackagePath(String path, String name) {
        this.filePath = path;
        this.fileName = name;
    }

    public String getFilePath() {
        return this.filePath;
    }

    public String getFileName() {
        return this.fileName;
    }

    private void setUsingPackageFolder(boolean usingPackageFolder) {
        this.usingPackageFolder = usingPackageFolder;
    }

    /**
     * Callers read this after validatePanel to decide whether createSingleExefromFolder is needed.
     */
    public boolean isUsingPackageFolder() {
        return usingPackageFolder;
    }
    
    // Checks if this package is Mac package.
    public boolean isMacPackage() {
        return this.isMacPackageSelected;
    }

    /**
     * Mac communication-update radio button, created in getCenterPanel with the others and mapped
     * to SYLINKDROP_PACKAGE_MAC.
     */
    private JRadioButton updateCommunicationOptionMac;
}
