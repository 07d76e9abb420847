/*
 * Shows a modal dialog in which an administrator chooses how to export the current client install
 * package: destination, single executable, managed or unmanaged, target groups, installation
 * settings, feature set, security fix build and agent mode. The constructor reads the package
 * version and platform, builds the panels lazily through the getXxxPanel methods in jbInit, then
 * init loads the group tree and computes a first size estimate. Nearly every control that affects
 * output routes into calculatePackageSize, which runs calculateOnePackageSize twice, counts groups
 * by bandwidth and refreshes the status text and warning labels through shared flag fields. Before
 * export, isValidate runs a chain of checks that can stop with a message box, and
 * getExportPackageSettings packs the choices into an ExportPackageSettings. When the web console
 * is running, the directory controls are hidden and a per-instance temp directory is used.
 */
package com.ralrora.scm.console.ui.client.dlg;

import com.ralrora.scm.common.configobject.schema.ClientFeature;
import com.ralrora.scm.common.configobject.schema.ClientInstallationFeatures;
import com.ralrora.scm.common.configobject.schema.EnabledClientFeatures;
import com.ralrora.scm.common.configobject.schema.InstallationOption;
import com.ralrora.scm.common.configobject.schema.SemClientGroup;
import com.ralrora.scm.common.configobject.schema.SemClientGroupTree;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SoftwarePackage;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.AjaxSwingCommonUtil;
import com.ralrora.scm.common.ui.ClientInstallFeatureSetUtility;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.GroupHandler;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.SoftwarePackageHandler;
import com.ralrora.scm.console.logicobject.CurrentPackageObject;
import com.ralrora.scm.console.logicobject.GroupObject;
import com.ralrora.scm.console.logicobject.SecurityFixContentInfoObject;
import com.ralrora.scm.console.logicobject.SoftwarePackageObject;
import com.ralrora.scm.console.ui.admin.logicobject.ClientInstallFeaturePoolObject;
import com.ralrora.scm.console.ui.admin.logicobject.ClientInstallPoolObject;
import com.ralrora.scm.console.ui.admin.logicobject.ClientInstallationFeatureObject;
import com.ralrora.scm.console.ui.admin.logicobject.ClientInstallationSettingObject;
import com.ralrora.scm.console.ui.client.AbstractExportPackageValidator;
import com.ralrora.scm.console.ui.client.ExportPackageSettings;
import com.ralrora.scm.console.ui.client.ExportPackageWorkerFacotry;
import com.ralrora.scm.console.ui.client.WindowsPackageSizeCalculator;
import com.ralrora.scm.console.ui.client.wizard.PackageOptionsPanel;
import com.ralrora.scm.console.ui.policy.lu.LuUtility;
import com.ralrora.scm.console.ui.policy.util.PolicyUtil;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.GroupCheckBoxTree;
import com.ralrora.scm.console.ui.util.ListMessageBox;
import com.ralrora.scm.console.ui.util.MultiLineMsgBox;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.ui.util.Utilities;
import com.ralrora.scm.console.ui.util.renderer.ToolTipComboBoxRenderer;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.ConsoleLogger;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.console.util.Env;
import com.ralrora.scm.console.util.UIText;
import com.ralrora.scm.util.PackageUtil;
import com.ralrora.scm.util.Utility;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class ExportPackageDlg extends DialogBase implements PropertyChangeListener, ItemListener
{
	/**
	 * Fixed preferred width in pixels applied to all three combo boxes; only the width is forced,
	 * and each combo keeps its own preferred height.
	 */
	private static final int PREFERRED_COMBOBOX_WIDTH = 120;
	
    private static final String AUTOMATION_BUTTON_OK = "ExportButtonOK";
    private static final String AUTOMATION_BUTTON_CANCEL = "ExportButtonCancel";
    private static final String AUTOMATION_PACKAGE_BUILD_SELECTION = "PackageBuildSelection";

    private static final long serialVersionUID = 1L;
    /**
     * Characters accepted in an export path, including both slash kinds and the colon so Windows
     * drive paths pass; it is public so other classes can read it.
     */
    public static final String VALID_PATH = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789~`!@#$%^&()-_+={}[]\\/:;,. ";
    private static final String DESCRIPTION = 
        MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.client.dlg.clientdialog",
            "ExportPackageDlg.exportedPackageCanBeUsedToMsg");
    /**
     * Threshold for the confirmation prompt in isValidate: selecting more than 10 groups asks the
     * user whether to continue, because one package is produced per group.
     */
    public static final int EXPORT_MAX_GROUPS_WARNING = 10;

    //- Label to display the explanation of what Packages can be used to 
    protected JTextArea jTADesc = null;

    /**
     * Holds every section of the dialog in a grid; jbInit fills it row by row, and the row numbers
     * depend on whether the package carries security fix content.
     */
    protected JPanel jDetailPanel = new JPanel(new GridBagLayout());

    //- Label of the directory to select
    protected JLabel jLDirectory = new JLabel(
        MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.client.dlg.clientdialog",
            "ExportPackageDlg.exportDirectoryLabel"));

    //- Text field holding the directory to export the Package to
    protected JTextField jTFDirectory = new JTextField();
    //- Button to pop up the directory browser
    protected JButton jBBrowse = new JButton(UIText.get(257));

    /**
     * Starts checked; isPreferedGroupSet decides whether its value counts, since it may be
     * disabled by the unmanaged choice or for limited administrators.
     */
    protected JCheckBox jCBAutomaticGroup = new JCheckBox(
        MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.client.dlg.clientdialog",
            "ExportPackageDlg.automaticClientGroup"),
        true);

    //- Option to create a single executable
    protected JCheckBox jCbxSingleEXE = new JCheckBox(
        MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "ExportPackageDlg.createSingleExeCkbox"));
    /**
     * Grouped with jRBManaged in one ButtonGroup, so exactly one of the two is selected; managed
     * is the default.
     */
    protected JRadioButton jRBUnManaged = new JRadioButton(
        MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.client.dlg.clientdialog",
            "ExportPackageDlg.exportUnmanagegedClient"));
    protected JRadioButton jRBManaged = new JRadioButton(
        MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.client.dlg.clientdialog",
            "ExportPackageDlg.exportManagedClient"),
        true);
    //- Where are the groups to export the package to
    protected JCheckBox jCbxGroup = new JCheckBox(
        MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.client.dlg.clientdialog",
            "ExportPackageDlg.exportPackageWithSecurityPoliciesRB"),
        true);

    protected JRadioButton userModeRButton;
    protected JRadioButton hostModeRButton;

    /**
     * Checkbox tree of client groups. init loads it for the current domain, and its "check"
     * property changes feed propertyChange, which resizes the estimate.
     */
    protected GroupCheckBoxTree groupTree = new GroupCheckBoxTree();
    protected JScrollPane jSPGroupTree = new JScrollPane(groupTree);

    //- Label for status message
	protected JTextArea jTxtInfo = new JTextArea(
        MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.client.dlg.clientdialog",
            "ExportPackageDlg.1PackageWillBeExported"));
	
	//- Warning message that no AV defs content availabe
    protected JLabel noHbDefsWarningLbl = new JLabel(
        MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.client.dlg.clientdialog",
            "ExportPackageDlg.noAVDefsWarningMsg"));
    
    //- Warning message that no AML static defs content availabe
    protected JLabel noLbDefsWarningLbl = new JLabel(
        MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.client.dlg.clientdialog",
            "ExportPackageDlg.noAMLStaticDefsWarningMsg"));

    protected JPanel topPanel;

    private JPanel installPanel;
    private JPanel securityFixPanel; 
    protected JPanel securityPanel;
    protected JPanel statusPanel;

    // Client Install Setting, features check automatically and features warning text
    private JLabel installSettingLbl = new JLabel(
        MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.client.dlg.clientdialog",
            "ExportPackageDlg.Pickup_installation"));
    private JLabel installFeatureLbl = new JLabel(
        MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.client.dlg.clientdialog",
            "ExportPackageDlg.Pickup_feature"));
    private JLabel securityFixBuildNumbertLbl = new JLabel(
            MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.client.dlg.clientdialog",
                "ExportPackageDlg.Pickup_securityFixBuildNumber"));
    /**
     * When checked, setFeaturesState resets the feature combo to its first entry and disables it;
     * its state is passed on as retainExistingClientFeatures in the export settings.
     */
    private JCheckBox maintainExistingFeaturesChkBox = new JCheckBox(
            MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.client.dlg.clientdialog",
            "DeployConfigGeneralPanel.forceUpdateCkBox"),
            false);
    /**
     * Static warning placed under the feature combo in the install panel.
     */
    private DescriptionTextArea featuresWarning = new DescriptionTextArea(
        MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.client.dlg.clientdialog",
            "ExportPackageDlg.FeaturesWarning"));
    private JComboBox<ClientInstallationSettingObject> settingComboBox;
    private JComboBox<ClientInstallationFeatureObject> featureComboBox;
    private JComboBox<SecurityFixContentInfoObject> securityFixBuildNumberComboBox;
    
	
    // Package contents
    protected JLabel selectContentsLbl = new JLabel(
        MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.client.dlg.clientdialog",
        "ExportPackageDlg.labelSelectContents"));
    protected JButton jBContents = new JButton(
        MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.client.dlg.clientdialog",
        "ExportPackageDlg.selectContentButtonText"));

    // The package object for the current selected Package
    protected CurrentPackageObject currentPackageObj = null;
    

	// Package content for the current package
    private int packageContentOption = 0;
	
    /**
     * Result of groupTree.init. While false, calculatePackageSize leaves the total at zero
     * regardless of the export options.
     */
    boolean hasGroupAccess = false;
    //- The current logged on user has the Roles as the Limited Administartor
    protected boolean isLimitedAdmin = false;
    //- The path where the exported zip file will be put
    protected String clientExportZipFilePath = null;

    //-Version and platform for the export package
    private String version = "";
    private String platform = "";

    //-Constains the size of the package + latest high bandwidth content we calculated
    private long hbPkgSizeWithLatestContent = 0;
    private long lbPkgSizeWithLatestContent = 0;
    
	/**
	 * Flags written by calculateOnePackageSize and read in calculatePackageSize to decide whether
	 * the red warning labels become visible; both are reset at the start of each recalculation.
	 */
	private Boolean isNoHbDefsWarningShouldBeShown = false;
	private Boolean isNoLbDefsWarningShouldBeShown = false;

    //- Used to indicate whether the export low bandwidth package uses the
    // high bandwidth content or not.
    private boolean isLbGroupUseHbContent = false;

    /**
     * Created in getInstallPanel; the feature combo listener calls it, so the install panel must
     * exist before that combo can fire.
     */
    private PackageContentPanel packageContentPanel = null;
    
    /**
     * Builds and shows the dialog. Version and platform are captured first because jbInit and init
     * read them; jbInit lays out the components, and init then loads the group tree and computes
     * the first size estimate. The dialog is modal with the main frame as owner, so in plain Swing
     * setVisible blocks until it closes. In the web console the directory controls are disabled
     * before showing and hidden afterwards.
     */
    public ExportPackageDlg(CurrentPackageObject cpo, String title, boolean isLimitedAdmin) throws Exception
    {
        super(Manager.getFrame(), title, true);

        this.currentPackageObj = cpo;

        //-Limited admin can only export managed package
        this.isLimitedAdmin = isLimitedAdmin;
        jTADesc = new DescriptionTextArea(DESCRIPTION, 2, 30);

        //-Version and platform for the export package
        version = cpo.getSoftwarePackageObject().getVersion(true);
        platform = cpo.getPlatformType();
        // Type code 105 is only logged here and does not change the layout.
        boolean isSavPackage = cpo.getPackageType() == 105;
        ConsoleLogger.log("ExportPackageDlg>>ExportPackageDlg: package version: "+version);
        ConsoleLogger.log("ExportPackageDlg>>ExportPackageDlg: package platform: "+platform);
        ConsoleLogger.log("ExportPackageDlg>>ExportPackageDlg: is SAV package: "+isSavPackage);

      jbInit();
      init();
      // Enforces a minimum of 850 by 521 pixels after pack, so the group tree and panels keep
      // usable room.
      setMinimumSize(new Dimension(850,521));

      UiUtilities.centerComponent(this);

      AjaxSwingCommonUtil.executeIfWebConsoleIsRunning(()->{
          this.jLDirectory.setEnabled(false);
          this.jTFDirectory.setEnabled(false);
          this.jBBrowse.setEnabled(false);
      });

      setVisible(true);

      AjaxSwingCommonUtil.executeIfWebConsoleIsRunning(()->{
          this.jLDirectory.setVisible(false);
          this.jTFDirectory.setVisible(false);
          this.jBBrowse.setVisible(false);
      });

    }
    @Override
	public String getContentSensitiveHelpToken() {
    	return "sesm_admin_install_packages_dialog_export";
    }

    /**
     * Wires listeners and builds the layout. Export controls recalculate the size estimate through
     * calculatePackageSize or exportTypeChanged. Components are then placed in jDetailPanel by a
     * running row counter y: top panel at row 0, then either build panel row 1, install row 2,
     * agent mode row 3, filler row 4 and status row 5 with the security panel spanning rows 1 to 4
     * of column 1, or install row 1, agent row 2, filler row 3 and status row 4 with security
     * spanning rows 1 to 3.
     */
    protected void jbInit() throws Exception
    {
    	
        UIUtilities.setName(jBOk, "packageManagement", UIUtilities.ComponentType.BUTTON, AUTOMATION_BUTTON_OK);
        UIUtilities.setName(jBCancel, "packageManagement", UIUtilities.ComponentType.BUTTON, AUTOMATION_BUTTON_CANCEL);

        this.jCBAutomaticGroup.putClientProperty("dynamicEventsEnabled", true);
        this.jCbxGroup.putClientProperty("dynamicEventsEnabled", true);
        this.jCbxSingleEXE.putClientProperty("dynamicEventsEnabled", true);

        groupTree.setVisibleRowCount(7);
        
        // A limited administrator is forced to export to groups as a managed package: group export
        // is checked and locked, the automatic group box is locked at its current value, and the
        // unmanaged choice is disabled.
        if(isLimitedAdmin) {
            this.jCbxGroup.setEnabled(false);
            this.jCbxGroup.setSelected(true);
            this.jCBAutomaticGroup.setEnabled(false);

            //Limited administrator can only export managed package
            this.jRBUnManaged.setEnabled(false);
        }

        jBBrowse.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                btnBrowseActionPerformed(e);
            }
        });

        jCbxSingleEXE.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                chkSingleEXE_actionPerformed(e);
            }
        });
        // Selected programmatically after the listener is attached; setSelected does not fire an
        // ActionEvent, so no recalculation happens here, and init computes the first estimate
        // later.
        jCbxSingleEXE.setSelected(true);

        jRBUnManaged.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Choosing unmanaged always disables automatic group assignment; choosing managed
                // again re-enables it through exportTypeChanged when groups are being exported.
                jCBAutomaticGroup.setEnabled(false);
                calculatePackageSize();
            }
        });
        jRBManaged.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                exportTypeChanged();
            }
        });


        jCbxGroup.setOpaque(false);
        jCbxGroup.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                exportTypeChanged();
            }
        });

        ButtonGroup group = new ButtonGroup();
        group.add(this.jRBUnManaged);
        group.add(this.jRBManaged);
        // Replaces the field's default document with a RestrictedPlainDocument constructed with
        // 260, so typed or pasted text passes through that document's checks.
        RestrictedPlainDocument doc = new RestrictedPlainDocument(260);
        this.jTFDirectory.setDocument(doc);
  
      // Fit the button
      UIUtilities.fitJComponent(new JButton[] {this.jBBrowse});    

      int y = 0;
      
      jDetailPanel.setBorder(BorderFactory.createEmptyBorder(0,15,0,15));
      //-First line
      jDetailPanel.add(getTopPanel(), 
    	          new GridBagConstraints(0, y++, 2, 1, 1.0, 0.0
    		            ,GridBagConstraints.CENTER
    		            ,GridBagConstraints.HORIZONTAL
    		            ,new Insets(5, 0,0,0), 0, 0));
      // Security fix content adds the build number panel at row 1 and pushes the install panel
      // down to row 2, which is why the security panel spans four rows here instead of three.
      if (this.currentPackageObj.getSoftwarePackageObject().isSecurityFixContent())
      {
    	  jDetailPanel.add(getSecurityFixBuildNumberPanel(),
    			  new GridBagConstraints(0, y, 1, 1, 0.5, 0.0
    					  ,GridBagConstraints.CENTER
    					  ,GridBagConstraints.BOTH
    					  ,new Insets(2, 0,0,5), 0, 0));
          jDetailPanel.add(getSecurityPanel(), 
  	            new GridBagConstraints(1, y, 1, 4, 0.5, 0.0
  		            ,GridBagConstraints.CENTER
  		            ,GridBagConstraints.VERTICAL
  		            ,new Insets(2, 0,5,0), 0, 0));          

    	  jDetailPanel.add(getInstallPanel(),
    			  new GridBagConstraints(0, ++y, 1, 1, 0.5, 0.0
    					  ,GridBagConstraints.CENTER
    					  ,GridBagConstraints.BOTH
    					  ,new Insets(2, 0,0,5), 0, 0));
      }
      else
      {
	      jDetailPanel.add(getInstallPanel(),
	    			  new GridBagConstraints(0, y, 1, 1, 0.5, 0.0
	    					  ,GridBagConstraints.CENTER
	    					  ,GridBagConstraints.BOTH
	    					  ,new Insets(2, 0,0,5), 0, 0));
	      
	      jDetailPanel.add(getSecurityPanel(), 
	            new GridBagConstraints(1, y, 1, 3, 0.5, 0.0
		            ,GridBagConstraints.CENTER
		            ,GridBagConstraints.VERTICAL
		            ,new Insets(2, 0,5,0), 0, 0));

      }
      
      jDetailPanel.add(getAgentModePanel(),
        new GridBagConstraints(0, ++y, 1, 1, 0.5, 0.0
            ,GridBagConstraints.CENTER
            ,GridBagConstraints.BOTH
            ,new Insets(2, 0,0,5), 0, 0));
      
      // Empty filler with weighty 1.0 absorbs extra vertical space so the rows above stay packed
      // at the top when the dialog is enlarged.
      jDetailPanel.add(new JPanel(),
        new GridBagConstraints(0, ++y, 1, 1, 0.5, 1.0
            ,GridBagConstraints.CENTER
            ,GridBagConstraints.BOTH
            ,new Insets(2, 5, 5, 5), 0, 0));
      
      //-Last Line
      jDetailPanel.add(getStatusPanel(), 
          new GridBagConstraints(0, ++y, 3, 1, 1.0, 0.0
          ,GridBagConstraints.CENTER
          ,GridBagConstraints.HORIZONTAL
          ,new Insets(2, 0,5,0), 0, 0));

      JPanel wrapperJDetailPanel = new JPanel(new BorderLayout());
      wrapperJDetailPanel.add(jDetailPanel, BorderLayout.CENTER);
      
      getContentPane().setLayout(new BorderLayout());
      getContentPane().add(wrapperJDetailPanel, BorderLayout.CENTER);
      getContentPane().add(getButtonPanel(), BorderLayout.SOUTH);

      pack();
    }

    /**
     * Generate the status panel (containing the warning prompt) in the dialog.
     * @return JPanel for warning status.
     */
    protected JPanel getStatusPanel() {
        // Built once and cached. For Windows packages it stacks the status text and the two hidden
        // warning labels in three rows; gridwidth 0 is GridBagConstraints.REMAINDER, so each fills
        // its row. Other platforms get only the status text, since the warnings are only shown for
        // Windows.
        if (statusPanel == null) {
          
          if(Utilities.isWindowsPackage(this.platform)) 
        {
        	jTxtInfo.setBackground(this.getBackground());
      	  noHbDefsWarningLbl.setForeground(Color.red);
      	  noHbDefsWarningLbl.setVisible(false);
      	  noHbDefsWarningLbl.setOpaque(true);
      	  noHbDefsWarningLbl.setBackground(this.getBackground());
      	  
      	  noLbDefsWarningLbl.setForeground(Color.red);
      	  noLbDefsWarningLbl.setVisible(false);
      	  noLbDefsWarningLbl.setOpaque(true);
      	  noLbDefsWarningLbl.setBackground(this.getBackground());
      	
      	  statusPanel = new JPanel(new GridBagLayout());
      	  
      	  //-Label for status message
      	  statusPanel.add(jTxtInfo,
      			  new GridBagConstraints(0, 0, 0, 1, 1.0, 1.0
      					  ,GridBagConstraints.WEST
      					  ,GridBagConstraints.HORIZONTAL
      					  ,new Insets(0, 0,0,0), 0, 0)
      	  );
      	  
      	  //- Warning message that no AV defs content availabe
      	  statusPanel.add(noHbDefsWarningLbl,
      			  new GridBagConstraints(0, 1, 0, 1, 1.0, 1.0
      					  ,GridBagConstraints.WEST
      					  ,GridBagConstraints.HORIZONTAL
      					  ,new Insets(0, 0,0,0), 0, 0)
      	  );
      	  
      	//- Warning message that no ML static defs content availabe
      	  statusPanel.add(noLbDefsWarningLbl,
      			  new GridBagConstraints(0, 2, 0, 1, 1.0, 1.0
      					  ,GridBagConstraints.WEST
      					  ,GridBagConstraints.HORIZONTAL
      					  ,new Insets(0, 0,0,0), 0, 0)
      	  );

          } else {
        	  jTxtInfo.setBackground(this.getBackground());
	          statusPanel = new JPanel(new BorderLayout());
        	  //-Label for status message
	          statusPanel.add(jTxtInfo);        	  
          }

        }
        return statusPanel;
    }

    /**
     * Builds the top panel with the description, export directory and single EXE option.
     */
    protected JPanel getTopPanel() {
        // Built once: description on row 0 spanning three columns, the directory label, field and
        // browse button on row 1, and the single executable option on row 2. Row 1 is added only
        // outside the web console, where the export location comes from a temp directory instead.
        if (topPanel == null) {
            topPanel = new JPanel(new GridBagLayout());

            topPanel.add(
                jTADesc,
                new GridBagConstraints(
                    0,
                    0,
                    3,
                    1,
                    1.0,
                    0.0,
                    GridBagConstraints.CENTER,
                    GridBagConstraints.HORIZONTAL,
                    new Insets(5, 5,0,0), 0, 0));

            // The export directory controls are only added outside the web console
            AjaxSwingCommonUtil.executeIfWebConsoleIsNotRunning(()->{
                topPanel.add(
                        this.jLDirectory,
                        new GridBagConstraints(
                            0,
                            1,
                            1,
                            1,
                            0.0,
                            0.0,
                            GridBagConstraints.WEST
                            ,GridBagConstraints.NONE
                            ,new Insets(5, 5,0,0), 0, 0));

                this.jLDirectory.setLabelFor(this.jTFDirectory);
                topPanel.add(
                        this.jTFDirectory,
                        new GridBagConstraints(
                            1,
                            1,
                            1,
                            1,
                            1.0,
                            0.0,
                            GridBagConstraints.CENTER,
                            GridBagConstraints.HORIZONTAL,
                            new Insets(5, 5,0,0), 0, 0));

                topPanel.add(
                        this.jBBrowse,
                        new GridBagConstraints(
                            2,
                            1,
                            1,
                            1,
                            0.0,
                            0.0,
                            GridBagConstraints.EAST
                            ,GridBagConstraints.NONE
                            ,new Insets(5, 5,0,5), 0, 0));
            });
            topPanel.add(
                this.jCbxSingleEXE,
                new GridBagConstraints(
                    0,
                    2,
                    3,
                    1,
                    0.0,
                    0.0,
                    GridBagConstraints.WEST
                    ,GridBagConstraints.NONE
                    ,new Insets(5, 5,0,0), 0, 0));

        }

        return topPanel;
    }

    /**
     * Looks up a message in the dialog's resource bundle, prefixing the key with
     * "ExportPackageDlg."; for example "userMode" reads "ExportPackageDlg.userMode".
     */
    private String getRes ( String key ) {
        return MessageResources.getInstance().getString( 
            "com.ralrora.scm.console.ui.client.dlg.clientdialog",
            "ExportPackageDlg." + key );
    }
    
    /**
     * Creates fresh radio buttons and a new panel on every call and stores the buttons in the
     * fields read by getAgentMode, so jbInit calls it once. Host mode starts selected, which makes
     * getAgentMode return 1 unless the user picks user mode.
     */
    protected JPanel getAgentModePanel ()
    {
        userModeRButton = new JRadioButton(getRes("userMode"));
        hostModeRButton = new JRadioButton(getRes("hostMode"));
        ButtonGroup bg = new ButtonGroup();
        bg.add(userModeRButton);
        bg.add(hostModeRButton);
        hostModeRButton.setSelected(true);
        
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        panel.add(hostModeRButton);
        panel.add(userModeRButton);
        
        JPanel result = new JPanel(new GridBagLayout());
        result.add(new DescriptionTextArea(getRes("modeDesc"), 20),
            new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0, 
            GridBagConstraints.WEST, GridBagConstraints.BOTH,
            new Insets(0, 2, 0, 0), 0, 0));
        result.add(panel,
            new GridBagConstraints(0, 1, 1, 1, 0.0, 1.0, 
            GridBagConstraints.WEST, GridBagConstraints.VERTICAL, 
            new Insets(0, 0, 0, 0), 0, 0));        
        
        result.setBorder(BorderFactory.createTitledBorder(getRes("modeTitle")));
        return result;
    }
    
    /**
     * Built once, rows added with a pre-incremented y: retain-features box at row 0, feature label
     * 1, feature combo 2, warning 3, setting label 4, setting combo 5, content panel 6. The border
     * title is the second resource looked up. The content panel is created with the current
     * packageContentOption and this dialog, and it is hidden for package type code 151.
     */
    protected JPanel getInstallPanel() throws ConsoleException
    {
    	int y = 0;
    	
    	if (installPanel == null)
    	{
    		boolean isSNAC = currentPackageObj.getPackageType() == 151;
    		
    		installPanel = new JPanel(new GridBagLayout());
    		installPanel.add(maintainExistingFeaturesChkBox, 
    		new GridBagConstraints(0, y, 2, 1, 1.0, 0.0,
    				GridBagConstraints.WEST, GridBagConstraints.BOTH,
    				new Insets(0, 2, 0, 2), 0, 0)); 
    		
    		installPanel.add(installFeatureLbl, 
    		new GridBagConstraints(0, ++y, 2, 1, 1.0, 0.0,
    				GridBagConstraints.WEST, GridBagConstraints.BOTH,
    				new Insets(0, 10, 0, 2), 0, 0));
    		
            installPanel.add(getFeatureComboBox(), 
            new GridBagConstraints(0, ++y, 2, 1, 1.0, 0.0,
    				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
    				new Insets(5, 10, 0, 10), 0, 0));
            
            installPanel.add(featuresWarning, 
            new GridBagConstraints(0, ++y, 2, 1, 1.0, 0.0,
		            GridBagConstraints.WEST, GridBagConstraints.BOTH,
                    new Insets(0, 10, 0, 2), 0, 1));
            
            String title = MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.client.dlg.clientdialog",
                "ExportPackageDlg.InstallSettingOnly");

            installFeatureLbl.setLabelFor(featureComboBox);

            title = MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.client.dlg.clientdialog",
                "ExportPackageDlg.InstallSetting");

            installPanel.add(installSettingLbl, 
                    new GridBagConstraints(0, ++y, 2, 1, 1.0, 0.0,
            				GridBagConstraints.WEST, GridBagConstraints.BOTH,
            				new Insets(5, 2, 0, 2), 0, 0));
            installPanel.add(getSettingComboBox(), 
            new GridBagConstraints(0, ++y, 2, 1, 1.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                    new Insets(5, 2, 0, 10), 0, 0));
            installSettingLbl.setLabelFor(settingComboBox);

            this.packageContentPanel = new PackageContentPanel(packageContentOption, this);
            installPanel.add(packageContentPanel, 
                new GridBagConstraints(0, ++y, 1, 1, 1.0, 1.0
                ,GridBagConstraints.WEST
                ,GridBagConstraints.HORIZONTAL
                ,new Insets(5, 2,0,2), 0, 0));

            this.packageContentPanel.setVisible(!isSNAC);

            installPanel.setBorder(BorderFactory.createTitledBorder(title));
    	}
    	
    	return installPanel;
    }
    /**
     * Built once; y starts at 0 and is pre-incremented, so the label sits in row 1 and the combo
     * in row 2. Calling getSecurityFixBuildNumberComboBox here also writes the first build's
     * number and checksum into the package info.
     */
    protected JPanel getSecurityFixBuildNumberPanel() throws ConsoleException {
    	int y = 0;
    	if(this.securityFixPanel == null) {
        	this.securityFixPanel = new JPanel(new GridBagLayout());
        	
        	this.securityFixBuildNumbertLbl.setLabelFor(this.getSecurityFixBuildNumberComboBox());
        	this.securityFixPanel.add(this.securityFixBuildNumbertLbl, 
        	        new GridBagConstraints(0, ++y, 2, 1, 1.0, 0.0,
        					GridBagConstraints.WEST, GridBagConstraints.BOTH,
        					new Insets(0, 2, 0, 2), 0, 0));
        	
        	this.securityFixPanel.add(this.getSecurityFixBuildNumberComboBox(), 
          	        new GridBagConstraints(0, ++y, 2, 1, 1.0, 0.0,
          					GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
          					new Insets(5, 2, 0, 10), 0, 0));
        	
        	String settingsTitle = MessageResources.getInstance().getString(
    		        "com.ralrora.scm.console.ui.client.dlg.clientdialog",
    		        "ExportPackageDlg.SecurityFixSetting");
        	
        	this.securityFixPanel.setBorder(BorderFactory.createTitledBorder(settingsTitle));
    	}
    	return this.securityFixPanel;
    }

    /**
     * Exposed so collaborators holding this dialog, such as the content panel, can record the
     * chosen option; it does not recalculate the size by itself.
     */
    protected void setPackageContentOption(int option)
    {
        this.packageContentOption = option;
    }
    
    public int getPackageContentOption()
    {
        return this.packageContentOption;
    }

    /**
     *  Clears the features when the user makes a selection in the "Maintain existing checkbox"
     */
    private void setFeaturesState() {
        // Resetting to index 0 happens before disabling, so a retained-features export always
        // carries the combo's first feature set.
        if (maintainExistingFeaturesChkBox.isSelected()) 
        {
        	featureComboBox.setSelectedIndex(0);
        }
        installFeatureLbl.setEnabled(!maintainExistingFeaturesChkBox.isSelected());
        featureComboBox.setEnabled(!maintainExistingFeaturesChkBox.isSelected());
    }
    
    
    /**
     * Loads every feature set from the pool on first call and attaches the listeners once. Each
     * selection recalculates the size, then turns the content panel's options off when the chosen
     * set counts as Tdad-only and on otherwise. The renderer and the fixed 120 pixel width are
     * reapplied on every call.
     */
    protected JComboBox<ClientInstallationFeatureObject> getFeatureComboBox() throws ConsoleException
    {
        if (featureComboBox == null)
        {
            ClientInstallFeaturePoolObject pool = new ClientInstallFeaturePoolObject();
            Vector<ClientInstallationFeatureObject> allSettings = new Vector<ClientInstallationFeatureObject>(pool.getAllObjects());
            featureComboBox = new JComboBox<ClientInstallationFeatureObject>(allSettings);
            featureComboBox.addActionListener(new ActionListener() {
        		public void actionPerformed(ActionEvent ae)
        		{
                    //- Calculate the package size
                    calculatePackageSize();
                    boolean isTdadOnly = PackageOptionsPanel
                        .isFeatureSetTdadOnly((ClientInstallationFeatureObject) featureComboBox
                            .getSelectedItem());
                    //- enable all package contents if Tdad feature is included
                    packageContentPanel.toggleAllContent(!isTdadOnly);

        		}
            });
            maintainExistingFeaturesChkBox.addActionListener(new ActionListener() 
            {
    			public void actionPerformed(ActionEvent e) 
    			{
    				setFeaturesState();
    			}
    		});
        }
        
        featureComboBox.setRenderer(new ToolTipComboBoxRenderer<ClientInstallationFeatureObject>());
        featureComboBox.setPreferredSize(new Dimension(
        		PREFERRED_COMBOBOX_WIDTH, 
        		featureComboBox.getPreferredSize().height));

        
        return featureComboBox;
    }
    
    /**
     * Fills the combo from the package's available security fix builds, then selects the first one
     * and applies it explicitly, so the package info holds a build number and checksum even if no
     * ActionEvent fires. setSelectedIndex(0) needs at least one entry, since JComboBox rejects an
     * index beyond its list.
     */
    protected JComboBox<SecurityFixContentInfoObject> getSecurityFixBuildNumberComboBox() throws ConsoleException
    {
      if(this.securityFixBuildNumberComboBox == null) {
    	  this.securityFixBuildNumberComboBox = new JComboBox<SecurityFixContentInfoObject>(
    			  currentPackageObj.getSoftwarePackageObject().getSecurityFixContentBuildNumbers());
    	  
          this.securityFixBuildNumberComboBox.addActionListener(new ActionListener() {
         		public void actionPerformed(ActionEvent ae)
         		{
         			securityFixBuildNumberComboBoxSelectionChange();
         		}
    	  });
          
          //-Name the combobox for automation
          UIUtilities.setName(securityFixBuildNumberComboBox, 
        		  "packageManagement", UIUtilities.ComponentType.COMBOBOX, 
        		  AUTOMATION_PACKAGE_BUILD_SELECTION);

          //Set the default to the first item
          this.securityFixBuildNumberComboBox.setSelectedIndex(0);
          securityFixBuildNumberComboBoxSelectionChange();
      }
      
      securityFixBuildNumberComboBox.setRenderer(new ToolTipComboBoxRenderer<SecurityFixContentInfoObject>());
      
      securityFixBuildNumberComboBox.setPreferredSize(new Dimension(
      		PREFERRED_COMBOBOX_WIDTH, 
      		securityFixBuildNumberComboBox.getPreferredSize().height));

      return this.securityFixBuildNumberComboBox;
    }
     
    /**
     * Copies the selected build's product build number and checksum into the shared package info
     * of currentPackageObj, so later size calculation and export use that build. It assumes an
     * item is selected; a null selection would fail on the first call to
     * getSecurityFixContentInfo.
     */
    protected void securityFixBuildNumberComboBoxSelectionChange() {
    	SecurityFixContentInfoObject selectedBuild = 
    		(SecurityFixContentInfoObject) securityFixBuildNumberComboBox.getSelectedItem();
    	
    	ConsoleLogger.log("The selected security fix build number is: "
    			+ selectedBuild.getSecurityFixContentInfo().getProductBuildNum()
    			         + ", PackageChecksum: " 
    			+ selectedBuild.getSecurityFixContentInfo().getPackageChecksum());
    	
    	currentPackageObj.getSoftwarePackageObject().getPackageInfo().setOptProductBuildNum(
    			selectedBuild.getSecurityFixContentInfo().getProductBuildNum());
    	
    	currentPackageObj.getSoftwarePackageObject().getPackageInfo().setChecksum(
    		selectedBuild.getSecurityFixContentInfo().getPackageChecksum());
    }
    
    /**
     * Offers only the installation settings matching the package platform. The dialog registers
     * itself as ItemListener, so itemStateChanged reacts to selection changes.
     */
    protected JComboBox<ClientInstallationSettingObject> getSettingComboBox() throws ConsoleException {
        if (settingComboBox == null) {
            ClientInstallPoolObject pool = new ClientInstallPoolObject();
            
            Vector<ClientInstallationSettingObject> allSettings = new Vector<ClientInstallationSettingObject>(
                    pool.getObjectsByPlatform(platform));
            
            settingComboBox = new JComboBox<ClientInstallationSettingObject>(allSettings);

            settingComboBox.setRenderer(new ToolTipComboBoxRenderer<ClientInstallationSettingObject>());
            settingComboBox.addItemListener(this);
            settingComboBox.setPreferredSize(new Dimension(
            		PREFERRED_COMBOBOX_WIDTH, 
            		settingComboBox.getPreferredSize().height));
        }
        return settingComboBox;
    }
    
    /**
     * Case-insensitive match on the two literals "LINUXRPM" and "LINUXDPKG". Any other value,
     * including null, returns false.
     */
    private boolean isLinuxPackage(String packagePlatformStr)
    {
        if (("LINUXRPM".equalsIgnoreCase(packagePlatformStr)) ||
                ("LINUXDPKG".equalsIgnoreCase(packagePlatformStr)))
        {
            return true;
        }
        return false;
    }
        
    /**
     * Built once: managed and unmanaged radios and the group export box in rows 0 to 2, the
     * scrolled group tree in row 3 taking all spare space, and the automatic group box in row 4.
     * The tree's preferred size is taken from the current sizes of the panel and tree at the
     * moment this runs.
     */
    protected JPanel getSecurityPanel()
    {
      if(securityPanel==null)
      {
        securityPanel = new JPanel(new GridBagLayout());
        
        //- Radio button where are the groups to export the package to
        securityPanel.add(this.jRBManaged, new GridBagConstraints(0, 0, 3, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(0, 5,0,0), 0, 0));

        securityPanel.add(this.jRBUnManaged, new GridBagConstraints(0, 1, 3, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(0, 5,0,0), 0, 0));

        securityPanel.add(this.jCbxGroup, new GridBagConstraints(0, 2, 3, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(0, 5,0,0), 0, 0));
      
        int PANEL_WIDTH = securityPanel.getWidth() - 20;
        int PANEL_HEIGHT = groupTree.getHeight();

        Dimension preferSize = new Dimension(PANEL_WIDTH, PANEL_HEIGHT);

        jSPGroupTree.setPreferredSize(preferSize);

        securityPanel.add(jSPGroupTree, new GridBagConstraints(0, 3, 3, 1, 1.0, 1.0, 
            GridBagConstraints.CENTER,
            GridBagConstraints.BOTH, 
            new Insets(0, 10, 0, 10), 0, 0));

        securityPanel.add(this.jCBAutomaticGroup, new GridBagConstraints(0, 4, 3, 1, 1.0, 0.0
            , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
            new Insets(5, 5,0,0), 0, 0));

        String title = MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.client.dlg.clientdialog",
            "ExportPackageDlg.SecuritySetting");

        securityPanel.setBorder(BorderFactory.createTitledBorder(title));
      }
      return securityPanel;
    }


    /**
     * In the web console a save dialog preset to "setup.zip" is used and the chosen path becomes
     * clientExportZipFilePath; otherwise an open dialog fills the directory field. Cancelling
     * either dialog, or approving with no file, leaves everything unchanged.
     */
    public void btnBrowseActionPerformed(ActionEvent e)
    {
        ExportFolderChooser fc = new ExportFolderChooser();
        if (AjaxSwingCommonUtil.isAjaxSwingRunning()) {
            fc.setDialogType(JFileChooser.SAVE_DIALOG);
            fc.setSelectedFile(new File("setup.zip"));
            int ret = fc.showSaveDialog(Manager.getFrame());
            if(ret != JFileChooser.APPROVE_OPTION)
                return;
        } else {
            int ret = fc.showOpenDialog(Manager.getFrame());
            if(ret != JFileChooser.APPROVE_OPTION)
                return;
        }

        if(fc.getSelectedFile() == null)
            return;
        String path = fc.getSelectedFile().getAbsolutePath();
            AjaxSwingCommonUtil.executeOneBasedOnWebConsoleRunning(()->{
                clientExportZipFilePath = path;
        }, ()->{
                jTFDirectory.setText(path);
        });

    }

    /**
     * Keeps the tree and the automatic group box consistent with the export choices, then
     * recalculates. For a limited administrator the automatic group box stays locked as set in
     * jbInit.
     */
    protected void exportTypeChanged()
    {
      groupTree.setEnabled(isExportToGroups());

      if(!isLimitedAdmin)
        jCBAutomaticGroup.setEnabled(isExportToGroups() && isManaged());
        
      calculatePackageSize();
    }

    /**
     * Wraps the current package in a one-element list for LuUtility. isValidate treats a non-null
     * result as the list of groups lacking the required content.
     */
    private ArrayList<GroupObject> checkHIContentAvailable(List<GroupObject> groups) throws Exception{
    	List<SoftwarePackage> sps = new ArrayList<SoftwarePackage>();
    	sps.add(this.currentPackageObj.getSoftwarePackage());
    	
    	return LuUtility.checkHIContentAvailable(groups, sps);
    }

    /**
     * Runs the export checks in order and returns false at the first one the user rejects or that
     * fails. Group checks come first: empty default server lists ask for confirmation, missing
     * content blocks the export and unchecks the affected groups, and a group count above 10 asks
     * again. Then the directory, the platform validator and the uninstall condition are checked. A
     * ConsoleException shows its message and may force a new login; any other Throwable is only
     * logged.
     */
    protected boolean isValidate() {
      //-First check to see if any group needs to generate high bandwidth package
      // and if it had high bandwith content, if not, throw alert message
      try
      {
        if (isExportToGroups())
        {
            ArrayList<GroupObject> listGroupObjs = this.getSelectedGroupObjs();
            
            ArrayList<String> listEmptyGroups = SoftwarePackageHandler
                .retrieveEmptyDefaultServerListGroups(listGroupObjs);
            if (listEmptyGroups != null && listEmptyGroups.size() > 0)
            {
                String msg = MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.client.dlg.clientdialog",
                    "ExportPackageDlg.groupsContainEmptyDefaultServerListsMsg");
                // Picks the singular wording when exactly one group has an empty list; for two or
                // more the plural text from above stays.
                if (listEmptyGroups.size() == 1)
                {
                    msg = MessageResources.getInstance().getString(
                        "com.ralrora.scm.console.ui.client.dlg.clientdialog",
                        "ExportPackageDlg.groupContainsEmptyListMsg");
                }

                ListMessageBox msgBox = new ListMessageBox(this, 50,
                    MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.client.dlg.clientdialog",
                    "ExportPackageDlg.exportPackageMsg"), msg,
                    3,
                    0, listEmptyGroups);
                // Continuing requires OK; any other result from the box cancels validation so the
                // user can adjust the selection.
                if (JOptionPane.OK_OPTION != msgBox.show())
                {
                    return false;
                }
            }
             
            ArrayList<GroupObject> unAvaliableGroups = 
                checkHIContentAvailable(listGroupObjs);
             
            if (null != unAvaliableGroups)
            {
                String msg = MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.client.dlg.clientdialog",
                    "ExportPackageDlg.hiContentUnavailableMsg");
                ListMessageBox msgBox = new ListMessageBox(this, 50,
                    MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.client.dlg.clientdialog",
                    "ExportPackageDlg.exportPackageMsg"), msg,
                    0,
                    -1, unAvaliableGroups);

                msgBox.show();
                // Unchecks each group without the content so that, once the user confirms the
                // message, the next attempt excludes those groups; the export still stops this
                // time.
                for (GroupObject go : unAvaliableGroups)
                {
                    groupTree.setSelected(false, go.getId(), true, true);
                }

                return false;
            }
         }
      }
      catch (ConsoleException ex)
      { 
          JOptionPane.showMessageDialog(Manager.getFrame(), ex
              .getMessage(), MessageResources.getInstance().getString(
              "com.ralrora.scm.console.ui.client.dlg.clientdialog",
              "ExportPackageDlg.consoleError"), JOptionPane.ERROR_MESSAGE);
          if (ex.needRelogin())
          {
              Manager.getFrame().showLoginPanel();
              cancel();
          }
          return false;
      }
      catch (Throwable ex)
      {
          ConsoleLogger.log(ex);
          return false;
      }
      
      if (isExportToGroups())
      {
    	  ArrayList<String> list = getSelectedGroups();
    	  if ((list == null) || list.size() < 1) 
          {
    		  // An empty selection is an error only for managed export; unmanaged export may
    		  // proceed with no groups.
    		  if (this.isManaged())
    		  { 
	    	      JOptionPane.showMessageDialog(
    	            this, 
    	            MessageResources.getInstance().getString(
    	                  "com.ralrora.scm.console.ui.client.dlg.clientdialog",
    	                "ExportPackageDlg.selectAtLeastOneGroupMsg"),
    	            MessageResources.getInstance().getString(
    	                  "com.ralrora.scm.console.ui.client.dlg.clientdialog",
    	                "ExportPackageDlg.error"),
    	            JOptionPane.ERROR_MESSAGE);
    	         return false;
    		  }
          }

          // Example: with 11 groups checked, the message is formatted with "10" and a No answer
          // cancels; 10 or fewer groups pass without a prompt.
          if(list.size() > EXPORT_MAX_GROUPS_WARNING) {
            Object[] obj={ Integer.toString(EXPORT_MAX_GROUPS_WARNING)};
            String str=MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.client.dlg.clientdialog",
                "ExportPackageDlg.moreThan0PackagesWillBeExportedMsg");

            String fm=MessageFormat.format(str,obj);
            if(JOptionPane.NO_OPTION==JOptionPane.showConfirmDialog(
                this,
                fm,
                MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.client.dlg.clientdialog",
                    "ExportPackageDlg.exportPackageMsg"),
                JOptionPane.YES_NO_OPTION))

              return false;
          }
      }

      ArrayList<GroupObject> listGroups = new ArrayList<GroupObject>();
      if (isExportToGroups()){
          listGroups = getSelectedGroupObjs();
      }

      // In the web console, export into a temp directory specific to this console instance.
      AjaxSwingCommonUtil.executeIfWebConsoleIsRunning(()->{
          // Overwrites the directory field with the temp directory plus the console instance
          // index, so each web console instance exports into its own folder, and
          // getExportDirectory below reads that path.
          this.jTFDirectory.setText(Utility.getTempDir() + File.separator
                  + Env.getWebConsoleIndex());
      });


      String dirName = getExportDirectory();
      if (dirName == null || dirName.length() < 1)
      {
          JOptionPane.showMessageDialog(this,
              MessageResources.getInstance().getString(
                  "com.ralrora.scm.console.ui.client.dlg.clientdialog",
                  "ExportPackageDlg.exportDirectoryInvalid"),
              MessageResources.getInstance().getString(
                  "com.ralrora.scm.console.ui.client.dlg.clientdialog",
                  "ExportPackageDlg.error"), 
              JOptionPane.ERROR_MESSAGE);
          return false;
      }

      AbstractExportPackageValidator validator = ExportPackageWorkerFacotry
          .getInstance().getExportPackageValidator(
              this.currentPackageObj.getSoftwarePackageObject());
      // This local platform shadows the field and comes from the package info. Only the exact
      // strings "WIN32BIT" and "WIN64BIT" select the Windows validation, which also receives the
      // two sizes from the last calculatePackageSize.
      String platform = currentPackageObj.getSoftwarePackage()
          .getPackageInfo().getOptPlatformType();
      boolean isWindowsPackage = "WIN32BIT"
          .equals(platform) || "WIN64BIT".equals(platform);
      if (isWindowsPackage)
      {
          if (!validator.validateExportDir(dirName, isCreateExe(), listGroups,
              getPackageContentOption(), hbPkgSizeWithLatestContent,
              lbPkgSizeWithLatestContent, ""))
          {
              return false;
          } 
      }
      else
      {
          if (!validator.validateExportDir(dirName, isCreateExe(), listGroups,
              getPackageContentOption(), getOsForExport()))
          {
              return false;
          }
      }
         
      try
      {
          // check CU condition
          if((PackageUtil.isUnInstallEnabled(getInstallationOption())
              || PackageUtil.isPreInstallCleanupEnabled(getInstallationOption()))
              && !continueIfCuNotApplicable(currentPackageObj.getSoftwarePackageObject())){
              return false;
          }
      } catch (ConsoleException ce){
          JOptionPane.showMessageDialog(this, ce
              .getMessage(), MessageResources.getInstance().getString(
              "com.ralrora.scm.console.ui.client.dlg.clientdialog",
              "ExportPackageDlg.error"), JOptionPane.ERROR_MESSAGE);
          return false;
      }

      return true;
    }

    /**
     * Returns true without asking when the package supports the uninstall step. Otherwise it shows
     * a warning and continues only on a Yes answer.
     */
    private boolean continueIfCuNotApplicable(SoftwarePackageObject pkg){
        if(!PackageUtil.isCuApplicablePackage(pkg.getSoftwarePackage())){
            return (JOptionPane.YES_OPTION == MultiLineMsgBox.show(
                this,
                MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "CompetitiveUninstall.warning"),
                MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "CompetitiveUninstall.notApplicableMsg"),
                40, 2, 0));
        }
        return true;
    }
    
    /**
     * Modifies the passed feature object in place and returns that same object. It finds the
     * feature set entry for the package version and turns every feature whose enabled flag is
     * unset into an enabled one; features already set true or false are left unchanged, and
     * nothing happens when no entry matches the version.
     */
    protected ClientInstallationFeatureObject updateEnabledFeatures(ClientInstallationFeatureObject featureObj)
    {
    	ClientInstallationFeatureObject obj = featureObj;
    	ClientInstallationFeatures features = obj.getClientInstallationFeatures();
    	
    	final String version = currentPackageObj.getSoftwarePackageObject().getVersion(true);
    	
    	EnabledClientFeatures enabledFeature = ClientInstallFeatureSetUtility.findFeatureVersionFromFeatureSet(version, features);
    	
    	if (enabledFeature != null)
    	{
    		int count = enabledFeature.getClientFeatureCount();
    		if (count > 0)
    		{
    			for (int i = 0; i < count; i++)
    			{
    				ClientFeature cFeature = enabledFeature.getClientFeature(i);
    				if (cFeature.getOptEnabled() == null)
    				{
    					cFeature.setOptEnabled(true);
    				}
    			}
    		}
    	}
    	
    	return obj;
    }

    /**
     * Loads the group tree for the current domain. With access, the dialog listens to check
     * changes and shows the tree fully expanded; without access, the tree is replaced in the
     * scroll pane by an explanatory message. The first size estimate is then computed, and the
     * feature combo is disabled when the package type does not support customized features.
     */
    protected void init() throws Exception
    {
        try
        {
            // A failure here propagates out of the constructor, so the dialog is never shown.
            this.hasGroupAccess = this.groupTree.init(
                Manager.getCurrentDomainId(),
                true,
                false
                );
        }
        catch(Exception ex)
        {
            throw ex;
        }

        if(this.hasGroupAccess)
        {
            groupTree.addPropertyChangeListener("check", this);
            groupTree.expandAll();
            groupTree.setEnabled(true);
            jSPGroupTree.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
            jSPGroupTree.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        }
        else
        {
            jSPGroupTree.getViewport().remove(groupTree);
            JTextArea taGroupAccessDenied = new DescriptionTextArea();
            taGroupAccessDenied.setText(
                MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.client.dlg.clientdialog",
                    "ExportPackageDlg.noGroupYouCanAccessMsg"));
            jSPGroupTree.getViewport().add(taGroupAccessDenied, null);
            jSPGroupTree.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        }

        calculatePackageSize();
        if (!ClientInstallationFeatureObject.hasCustomizedFeatures(this.currentPackageObj.getPackageType()))
        {
            getFeatureComboBox().setEnabled(false);
        }
    }


    public ArrayList<String> getSelectedGroups()
    {
        ArrayList<String> list = new ArrayList<String>();
        groupTree.getSelection(list, false, true);
        
        return list;
    }

    public boolean isExportDefault()
    {
        return !isExportToGroups();
    }

    public boolean isExportToGroups()
    {
        return this.jCbxGroup.isSelected();
    }
    public boolean isUnmanaged()
    {
        return this.jRBUnManaged.isSelected();
    }
    public boolean isManaged()
    {
        return this.jRBManaged.isSelected();
    }
    public boolean isCreateExe()
    {
        return this.jCbxSingleEXE.isSelected();
    }
    /**
     * Trims spaces and removes one trailing separator. On Windows, for example, "C:\exports\ "
     * becomes "C:\exports"; an empty field yields an empty string, which isValidate rejects.
     */
    public String getExportDirectory()
    {
        String dir = this.jTFDirectory.getText().trim();

        if (dir.endsWith(File.separator)) {
            dir = dir.substring(0, dir.length() - 1);
        }

        return dir;
    }


    /**
     * Resets the warnings, then computes the per-package size twice, hb first and lb second,
     * because the lb pass may set isLbGroupUseHbContent and the hb warning flag. A default export
     * counts one hb package; otherwise each selected group is counted as lb when its policy
     * enables low bandwidth for this version, and as hb when it does not or when the check fails.
     * Example: two groups, one lb, with 52428800 and 31457280 bytes give 83886080 bytes, shown as
     * 80 MB for 2 groups.
     */
    protected void calculatePackageSize()
    {
        noHbDefsWarningLbl.setVisible( false );
        isNoHbDefsWarningShouldBeShown = false;
        
        noLbDefsWarningLbl.setVisible( false );
        isNoLbDefsWarningShouldBeShown = false;
        
        isLbGroupUseHbContent = false;

        hbPkgSizeWithLatestContent = this
            .calculateOnePackageSize(false);
        lbPkgSizeWithLatestContent = this
            .calculateOnePackageSize(true);

        long sizeTotal = 0;
        int groupCount = 0;
        int hbGroupCount = 0;
        int lbGroupCount = 0;

        if(this.hasGroupAccess)
        {
          if(isExportDefault()) {
             hbGroupCount = 1;
          } else {
              ArrayList<GroupObject> list = getSelectedGroupObjs();

              if(list!=null)
              {
                  groupCount = list.size();
                  for (GroupObject grpObj : list)
                  {
                      try
                      {
                          //Checks if group has low bandwdith option enabled 
                          //or not on which version
                          if (PolicyUtil.isLowBandwidthEnabled(grpObj, this.version)
                              && !this.isLbGroupUseHbContent)
						  {
							  lbGroupCount++;
						  }
						  else
						  {
							  hbGroupCount++;
						  }
                      }
                      catch (Exception ex)
                      {
                          ConsoleLogger.log(ex);
                          hbGroupCount++;
                      }
                  }
              }
          }
          // An unmanaged export with no selected groups still produces one package, so one hb
          // package is counted.
          if (this.isUnmanaged() && groupCount == 0)
          {
              hbGroupCount = 1;
          }

          if ((hbGroupCount > 0) || (lbGroupCount > 0))
          {
              sizeTotal = hbPkgSizeWithLatestContent * hbGroupCount 
                  + lbPkgSizeWithLatestContent * lbGroupCount;
          }
        }

        //DecimalFormat can make decimal formatting according to user Locale
        DecimalFormat nf=new DecimalFormat();
        nf.setMaximumFractionDigits(2);

        //IntegerFormat can make integer formatting according to user Locale
        NumberFormat ifm = NumberFormat.getIntegerInstance();

        // The group count is 0 for a default export even though one package is counted in the
        // size; bytes are divided by 1048576, shown with at most two decimals in the user's
        // locale.
        Object[] obj={ifm.format(groupCount), nf.format(sizeTotal/(1024d*1024d)) };

        String str=MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog",
                                "ExportPackageDlg.total0PackagesWillBeExported");

        String fm=MessageFormat.format(str,obj);
        jTxtInfo.setLineWrap(true);
        jTxtInfo.setEditable(false);
        jTxtInfo.setText(fm);

      // Warnings are shown only for Windows packages using content option 0, and only for a
      // bandwidth kind that has at least one counted package.
      if(Utilities.isWindowsPackage(this.platform) && packageContentOption == 0)
      {
      	if(hbGroupCount > 0 && isNoHbDefsWarningShouldBeShown){
        	noHbDefsWarningLbl.setVisible( true );
        }

        if(lbGroupCount > 0 && isNoLbDefsWarningShouldBeShown){
      		noLbDefsWarningLbl.setVisible( true );
        }
      }
    }

    /**
     * Asks WindowsPackageSizeCalculator for the size of one package with the current settings,
     * feature set, content option and single-executable choice. In the low-bandwidth pass, if the
     * calculator did not use low-bandwidth content, its warning flag is treated as hb and
     * isLbGroupUseHbContent is set. On a ConsoleException the error is shown, a new login may be
     * forced, and the package's own size is returned without touching the flags.
     */
    protected long calculateOnePackageSize(boolean lowBandwidth)
    {
        try
        {
            ClientInstallationSettingObject settings = getInstallationSettingObj();
            ClientInstallationFeatureObject ciFeature = getInstallationFeatureObj();
            
            WindowsPackageSizeCalculator pkgCal = new WindowsPackageSizeCalculator();
            long onePackageSize = pkgCal.calculateOnePackageSize(
                currentPackageObj, 
                settings,
                ciFeature,
                this.packageContentOption, 
                this.isCreateExe(), 
                lowBandwidth);
            // When low bandwidth is requested but the calculator is not using
            // low bandwidth content, the export package uses the high bandwidth content.
        	if (lowBandwidth)
        	{
        		if (pkgCal.getIsUsingLowBandwidthContent())
        		{
        			this.isNoLbDefsWarningShouldBeShown = pkgCal.getIsNoDefsWarningShouldBeShown();
        		}
        		else
        		{
                    this.isNoHbDefsWarningShouldBeShown = pkgCal.getIsNoDefsWarningShouldBeShown();
        			this.isLbGroupUseHbContent = true;
        		}
        	}
        	else
        	{
        		this.isNoHbDefsWarningShouldBeShown = pkgCal.getIsNoDefsWarningShouldBeShown();
        	}
        	
        	return onePackageSize;
        }
        catch (ConsoleException ex)
        {
            JOptionPane.showMessageDialog(Manager.getFrame(), ex
                .getMessage(), MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.client.dlg.clientdialog",
                "ExportPackageDlg.consoleError"), JOptionPane.ERROR_MESSAGE);
            if (ex.needRelogin())
            {
                Manager.getFrame().showLoginPanel();
                cancel();
            }
        }
        return currentPackageObj.getSize();
    }


    private void chkSingleEXE_actionPerformed(ActionEvent e)
    {
        calculatePackageSize();
    }

    /**
     * Reacts only to the tree's "check" property; while group export is off, checks do not change
     * the estimate.
     */
    public void propertyChange(final PropertyChangeEvent e)
    {
        if(!e.getPropertyName().equals("check"))
            return;

        if(isExportToGroups()) {
              calculatePackageSize();
        }
    }

    /**
     * Turns the selected group ids into GroupObjects. The root group of the current domain's group
     * tree is wrapped directly, and other ids are looked up beneath it. An empty selection returns
     * an empty list without a lookup; if the root cannot be read, an empty list is returned, and a
     * failed group lookup returns only the groups resolved before it.
     */
    public ArrayList<GroupObject> getSelectedGroupObjs()
    {
        ArrayList<String> listGroupIds = getSelectedGroups();
        ArrayList<GroupObject> listGroupObjs = new ArrayList<GroupObject>();
        if (listGroupIds == null || listGroupIds.size() < 1)
        {
            return listGroupObjs;
        }

        SemClientGroup groupGlobal = null;
        try
        {
            DataobjectManager data = DataobjectManager.getInstance();

            SemDomain domain = (SemDomain) data.getObjectByGUID(
                "SemDomain",
                Manager.getCurrentDomainId());

            String groupTreeId = domain.getObjReference().getTargetId();

            SemClientGroupTree tree = (SemClientGroupTree) DataobjectManager.getInstance()
                .getObjectByGUID("SemClientGroupTree" ,groupTreeId );

            groupGlobal = tree.getSemClientGroup();
        }
        catch (ConsoleException ex)
        {
            System.out.println(
                "ExportPackageDlg>> getSelectedGroupObjs: Exception while retrieving global group");
            ConsoleLogger.log(ex);
            return listGroupObjs;
        }

          for(int i=0;i<listGroupIds.size();i++)
          {
            String idGroup = listGroupIds.get(i);
            GroupObject groupObj = null;

            if (groupGlobal.getId().equals(idGroup))
            {
                groupObj = new GroupObject(groupGlobal);
            }
            else
            {
                try
                {
                     groupObj = GroupHandler.getGroupById(groupGlobal, idGroup);
                }
                catch (ConsoleException ex)
                {
                      System.out.println(
                          "ExportPackageDlg>> getSelectedGroupObjs: Exception while retrieving group id="+idGroup);
                      ConsoleLogger.log(ex);
                      return listGroupObjs;
                 }
            }

            listGroupObjs.add(groupObj);
          }

            return listGroupObjs;
    }

    /**
     * Returns 0 for user mode and 1 otherwise; host mode is selected by default.
     */
    private int getAgentMode() {
        if(userModeRButton.isSelected())
            return 0;
        return 1;
    }
    
    /**
     * Linux packages have no installation setting, so null is returned for them instead of the
     * combo's selection.
     */
    private ClientInstallationSettingObject getInstallationSettingObj() throws ConsoleException
    {
    	return isLinuxPackage(platform) ?  null :
    			(ClientInstallationSettingObject) getSettingComboBox().getSelectedItem();
    }
    
    /**
     * Takes the option from the selected installation setting; when there is none, as for Linux
     * packages, it falls back to the package's own option, and stays null only when no package is
     * set.
     */
    private InstallationOption getInstallationOption() 
    	throws ConsoleException
    {
    	InstallationOption ret = null;
    	ClientInstallationSettingObject obj = getInstallationSettingObj();
    	if (obj == null)
    	{
    		if (currentPackageObj != null)
    		{
    			ret = currentPackageObj.getInstallationOption();
    		}
    	}
    	else
    	{
    		ret =  obj.getInstallationOption();
    	}
    	
    	return ret;
    }
    
    private boolean retainExistingClientFeatures() {
    	return maintainExistingFeaturesChkBox.isSelected();
    }
    
    
    private ClientInstallationFeatureObject getInstallationFeatureObj() throws ConsoleException
    {
    	return (ClientInstallationFeatureObject)getFeatureComboBox().getSelectedItem();
    }
    
    /**
     * For a limited administrator the box is disabled yet counts as checked, so its default of
     * true applies. Otherwise it counts only while enabled, so an unmanaged export or a disabled
     * group export always yields false.
     */
    private boolean isPreferedGroupSet() {
    	if (isLimitedAdmin) {
    		return jCBAutomaticGroup.isSelected();
    	} else {
    		return ((jCBAutomaticGroup.isEnabled()) && (jCBAutomaticGroup.isSelected()));
    	}
    }

    /**
     * Construct the Export Package settings
     *
     * @return ExportPackageSettings
	 * @exception com.ralrora.scm.console.util.ConsoleException if the settings cannot be read
     */
    public ExportPackageSettings getExportPackageSettings() throws ConsoleException
    {
    	// Collects every choice into the settings object. The chosen feature set is first updated
    	// in place so unset feature flags become enabled. Group ids are passed rather than
    	// GroupObjects, and the web console zip path is added afterwards, staying null outside the
    	// web console.
    	boolean isCreateExe = this.isCreateExe();
        int agentMode = getAgentMode();
        String exportDir =  this.getExportDirectory();
        ArrayList<String> listGroups = getSelectedGroups();
        
        ClientInstallationSettingObject settingObj = getInstallationSettingObj();
        
        ClientInstallationFeatureObject featureObj = getInstallationFeatureObj();

        updateEnabledFeatures(featureObj);
        boolean isManaged = isManaged();
        boolean isPrefGroupSet = isPreferedGroupSet();
        int option = getPackageContentOption();  
        
        ExportPackageSettings settings = new  ExportPackageSettings(
                this.currentPackageObj.getSoftwarePackageObject() , 
                exportDir,
                listGroups, 
                isCreateExe,
                isManaged,
                isPrefGroupSet,
                settingObj,
                featureObj,
                false,
                null,
                option,
                retainExistingClientFeatures());
        settings.setAgentMode(agentMode);

        //- Used to store the exported zip file
        settings.setClientExportZipFilePath(clientExportZipFilePath);

        return settings;
    }

    /**
     * The combo fires both a deselect and a select event for one change; reacting only to SELECTED
     * avoids computing twice. Changes are ignored while group export is off.
     */
    public void itemStateChanged(ItemEvent event)
    {
      if((event.getStateChange()==ItemEvent.SELECTED) && isExportToGroups())
        calculatePackageSize();
    }

    /**
	 * @return the OS passed to the export directory validation for non-Windows packages
	 */
	protected String getOsForExport() {
		// Returns an empty string here; it is protected, so a subclass can supply the OS passed to
		// the non-Windows validation in isValidate.
		return "";
	}

}
