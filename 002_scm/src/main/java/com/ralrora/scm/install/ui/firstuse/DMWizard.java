/*
 * Runs the first-use wizard as a Swing frame whose panels sit in a CardLayout, keyed by the string
 * form of their panel index. Next and Back ask the current panel for its next or previous index,
 * load its data on a worker thread, and then show its card on the event thread. Finish saves on a
 * background thread while a modal progress dialog is shown: it stores the policies in the domain,
 * walks the wizard's group tree to create each group, and can add legacy clients, an LDAP server
 * and client packages. In automated mode the constructor hands all of this to DMAutoController and
 * never builds the UI. close() records a return code and wakes any thread blocked in
 * waitUtilClose.
 */
package com.ralrora.scm.install.ui.firstuse;

import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.rpc.OrganizationalUnit;
import com.ralrora.scm.common.configobject.schema.AvPolicyPool;
import com.ralrora.scm.common.configobject.schema.ClientInstallationFeatures;
import com.ralrora.scm.common.configobject.schema.DirectoryServer;
import com.ralrora.scm.common.configobject.schema.DirectoryServerIntegration;
import com.ralrora.scm.common.configobject.schema.Inheritance;
import com.ralrora.scm.common.configobject.schema.LuPolicyPool;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.ObjectPool;
import com.ralrora.scm.common.configobject.schema.PolicyOverridePool;
import com.ralrora.scm.common.configobject.schema.SemClientGroup;
import com.ralrora.scm.common.configobject.schema.SemClientGroupTree;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SemLocalSettings;
import com.ralrora.scm.common.configobject.schema.SemServer;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.configobject.schema.ServerArray;
import com.ralrora.scm.common.handler.DatabaseAccessException;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.ClientInstallationSAVFeaturesPanel;
import com.ralrora.scm.common.ui.CustomLookAndFeel;
import com.ralrora.scm.common.ui.ImagePanel;
import com.ralrora.scm.common.ui.SimpleProgressDlg;
import com.ralrora.scm.install.Main;
import com.ralrora.scm.install.autoconfig.DMConfig;
import com.ralrora.scm.install.autoconfig.GroupSettings;
import com.ralrora.scm.install.ui.MainFrame;
import com.ralrora.scm.install.util.ConfigUtil;
import com.ralrora.scm.install.util.Sepm;
import com.ralrora.scm.install.util.UserData;
import com.ralrora.scm.server.agentmanager.AgentTableHandler;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.configmanager.GroupManager;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.task.ADSITask;
import com.ralrora.scm.server.util.PackageExportUtil;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerUtil;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.GUIDGenerator;
import com.ralrora.scm.util.PackageUtil;
import com.ralrora.scm.util.Utility;
import com.ralrora.scm.util.ldap.LdapPath;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;

/**
 * Many fields are static (root, controller, isAutomated, wizardRef, LAST_PANEL), so they hold the
 * state of the most recently constructed wizard and are shared by every instance in the JVM.
 */
public class DMWizard extends JFrame {

	private static final long serialVersionUID = 1L;
	private static final int WINDOW_WIDTH = 650;
	private static final int WINDOW_HEIGHT = 390;

	/**
	 * Set by each constructor call, so getWizardReference returns the last wizard that was built.
	 */
	private static DMWizard wizardRef;
	/**
	 * Panel indices also serve as CardLayout card names through String.valueOf, and their order
	 * matters: nextPanel and enableAppropriate compare them against LAST_PANEL with >= and <=.
	 */
	public static final int WIZARD_WELCOME_PANEL = 0;
	public static final int WIZARD_TYPE_PANEL = 1;
	public static final int IMPORT_SAV_PANEL = 2;
	public static final int DISPLAY_SAV_PANEL = 3;
	public static final int GROUP_NAME_PANEL = 4;
	public static final int LDAP_PANEL = 5;
	public static final int SIMPLE_POLICIES_PANEL = 6;
	public static final int MANAGE_SAV_PANEL = 7;
	public static final int DEFAULT_POLICIES_PANEL = 8;
	public static final int EXPORT_PACKAGES_PANEL = 9;
	public static final int DEPLOY_PANEL = 10;

    // SACM panels
    public static final int SACM_SACMSERVER_PANEL = 102;
    public static final int SACM_SERVER_PROGRESS_PANEL = 103;
    public static final int SACM_GROUP_PANEL = 104;
    public static final int SACM_CONFIRM_PANEL = 105;
    public static final int SACM_GROUP_PROGRESS_PANEL = 106;
    public static final int SACM_SUCCESS_PANEL = 107;
    public static final int SACM_FAIL_PANEL = 108;

    public static final int MAC_EXPORT_INPUT_PANEL = 120;
    public static final int MAC_EXPORT_FINISH_PANEL = 121;
    
    /**
     * nextPanel moves to this index after the first Finish on a SACM success or fail panel, and a
     * second Finish at this index closes the wizard.
     */
    public static final int SACM_LAUNCH_REPORT = 109;
    
    /**
     * Any panel whose index is at or above this value shows Finish instead of Next; the
     * constructor lowers it to DEFAULT_POLICIES_PANEL.
     */
    static int LAST_PANEL = DEPLOY_PANEL;

	/**
	 * Combined with the deploy panel's choice in getLaunchOption; the constructor sets it to
	 * false.
	 */
	private boolean showDeployPanel = true;

	private static DMAutoController controller;
	public static final int CLIENT_PARENT_SERVER = 1;
	public static final int CLIENT_CLIENT_GROUP = 2;
	public static final String WAIT_PANEL_ID = "wait";

	/**
	 * The wizard type picks the save path: SAV_TYPE opens a direct DB connection, saves legacy
	 * clients and exports feature packages from the first group, while MAC_EXPORT_TYPE forces the
	 * console launch option.
	 */
	public static final int NEW_TYPE = 0;
	public static final int SAV_TYPE = 1;
	public static final int LDAP_TYPE = 2;
    public static final int SACM_TYPE = 3;
    public static final int MAC_EXPORT_TYPE = 4;

	/**
	 * Polling period for checkServerFolder, which sleeps 5 * 1000 = 5000 ms between checks.
	 */
	public static final int SLEEP_INTERVAL_SECS = 5;

	public static final String VALID_PATH = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789"
			+ "~`!@#$%^&()-_+={}[]\\/:;,. ";
	private final ImagePanel imageLogo = new ImagePanel();
	/**
	 * Holds the progress dialog from startProgessDlg until stopProgressDlg stops it and clears it
	 * back to null.
	 */
	SimpleProgressDlg programDlg = null;
	//first panel layer
	private final WizardWelcomePanel welcomePanel = new WizardWelcomePanel(this);

	//second panel layer
	private final WizardTypePanel typePanel = new WizardTypePanel(this);

	//third panel group
	private final NewGroupPanel groupPanel = new NewGroupPanel(this);

	//policy panels
	private final SimplePoliciesPanel simplePanel = new SimplePoliciesPanel(this);
	private final DefaultPoliciesPanel policyPanel = new DefaultPoliciesPanel(this);

	//SAV wizard panels
	private final ManageSAVPanel managePanel = new ManageSAVPanel(this);
	private final ImportSAVPanel savPanel = new ImportSAVPanel(this);
	private final DisplaySAVPanel displaySAVPanel = new DisplaySAVPanel(this);
	private final ExportPackagesPanel exportPanel = new ExportPackagesPanel(this);
	private final DeployPanel deployPanel = new DeployPanel(this);

	//LDAPOnly wizard panels
	private final LDAPPanel ldapPanel = new LDAPPanel(this);

	private final NewGroupPanelMac newGroupPanelMac = new NewGroupPanelMac(
			this);

	private final DeployPanelMac deployPanelMac = new DeployPanelMac(this);

	private JButton prevButton;
	private JButton nextButton;
	private JButton cancelButton;
	/**
	 * The panel on screen; nextPanel asks it for valuesValid, getNextIndex and panelHiddenOnNext,
	 * and displayWizardState replaces it.
	 */
	private DMWizardPanel curPanel = welcomePanel;
	private int curPanelIndex = 0;
	/**
	 * Index saved before moving forward; the Next worker restores it when panelHiddenOnNext
	 * returns false, so the same panel loads again.
	 */
	private int oldIndex = 0;
	private CardLayout cl;
	private JPanel wizardContentPanel;
	private final String serverHome;
	/**
	 * Its group is an empty SemClientGroup that is never saved; walkGroupTree visits only its
	 * descendants, and these are the groups that get created.
	 */
	private static SemGroupWrapper root;
	/**
	 * Has to be set through setDomain before Finish, since saving policies, groups and packages
	 * all build a GUID from domain.getId().
	 */
	private SemDomain domain = null;
	/**
	 * Filled lazily by getSemSite and reused after that.
	 */
	private SemSite site = null;
	private int wizardType;
	//groups that have been saved to the database, in the order they were created
	private final List<SemGroupWrapper> dbSavedGroups = new ArrayList<SemGroupWrapper>();
	/**
	 * True when the schema version recorded before the upgrade starts with "5.".
	 */
	private final boolean isUpgradeFromSSEP5x;
	//the product type of this installation
	private int installType;
	//is this a new or upgraded server?
	private boolean newSite = true;
	//did we successfully save all the groups
	private boolean saveGroupSuccess = true;

	/**
	 * Opened by initDB only for SAV_TYPE saves, used by saveLegacyClients, and closed by
	 * saveWizard after the group walk.
	 */
	private Connection dbConn = null;
	//data needed for launching the client remote tool on a single package
	private boolean singlePackage = false;
	private String singlePackageDir = null;
	private static boolean isAutomated = false;
	//data needed for creating new groups
	//GroupSettings is settings for policies to use for groups created in groupspanel
	GroupSettings settings = new GroupSettings();
	//data needed for the export packages panel
	private boolean oneExe = false;
	private String packageType = "";
	private boolean exportAll = true;
	private String exportPath = "";
	private boolean exportAV = true;
	private boolean exportAVPT = true;
	private boolean exportFW = true;

	/**
	 * When true, the constructor selects SAV_TYPE and saveWizard skips the package export step.
	 */
	private boolean isSBProduct = true;	// Sysadmin or migration and deployment
	/**
	 * Created in setupFrame only when newSite is true; updateStatus checks the same condition
	 * before using it.
	 */
	private DMStatusPanel statusPanel = null;

	/**
	 * Name of the thread that built the wizard; the worker threads in loadPanelData and
	 * finishWizard reuse it as their own name.
	 */
	private final String mainThreadName;
	private final Object closeEvent = new Object();
	private static final int STILL_RUNNING = 9999;
	/**
	 * Holds the STILL_RUNNING sentinel (9999) until close stores the real code; it is volatile so
	 * getRetCode sees the value written on another thread.
	 */
	private volatile int retCode = STILL_RUNNING;
	/**
	 * Static and never set back to true, so once getInstanceForJUnits has run, no later wizard in
	 * the same JVM redirects its output.
	 */
	private static boolean isChangeOutputStream = true;
	
	/**
	 * Turns off the redirection of System.out and System.err to the log files before the
	 * constructor runs, so the output stays on the console.
	 */
	public static DMWizard getInstanceForJUnits(boolean freshInstall,
			boolean auto, String filePath, boolean useSBScreens) {
		isChangeOutputStream = false;
		return new DMWizard(freshInstall, auto, filePath, useSBScreens);
	}
	
	
	public DMWizard(boolean freshInstall, boolean auto, String filePath,
			boolean useSBScreens, Boolean fromSAV) {
		this(freshInstall, auto, filePath, useSBScreens);
		
	}
	private static void setController(DMAutoController controller) {
		DMWizard.controller = controller;
	}

	private static void setAutomated(boolean isAuto) {
		DMWizard.isAutomated = isAuto;
	}

	private static void setWizardRef(DMWizard wizardRef) {
		DMWizard.wizardRef = wizardRef;
	}


	/**
	 * The order is fixed: the static flags and wizardRef are set first, then the installation
	 * facts, then a fresh root and the controller, and only then is either the automated run
	 * started or the frame built.
	 */
	public DMWizard(boolean freshInstall, boolean auto, String filePath,
			boolean useSBScreens) {
		super(getRes("title"));

		mainThreadName = Thread.currentThread().getName();
		isSBProduct = useSBScreens;
		setAutomated(auto);
		setWizardRef(this);
		UserData.setSBProduct(useSBScreens);

		// When this is not the SB product, wizardType keeps its default of 0, which is NEW_TYPE.
		if (isSBProduct) {
			this.setTitle(getRes("titleSB"));
			setWizardType(SAV_TYPE);
			}

		// From DEFAULT_POLICIES_PANEL (8) on, including EXPORT_PACKAGES_PANEL (9) and DEPLOY_PANEL
		// (10) if a panel routes there, the button reads Finish and pressing it saves.
		setLastPanel(DEFAULT_POLICIES_PANEL);
		// With this false, an interactive run always gets launch option 0 from getLaunchOption.
		showDeployPanel = false;

		// Both streams autoflush in UTF-8 into the logs folder under the server home; if opening
		// fails, the stack trace goes to the streams that are still in place, because setOut has
		// not run yet.
		if (isChangeOutputStream) {
			try {
				PrintStream out = new PrintStream(new FileOutputStream(
						Main.getServerHome() + "\\logs\\installdm_log.out"),
						true, "UTF-8");
				PrintStream err = new PrintStream(new FileOutputStream(
						Main.getServerHome() + "\\logs\\installdm_log.err"),
						true, "UTF-8");
				System.setOut(out);
				System.setErr(err);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		// Read before anything is saved, so the flag reflects the schema as it was before the
		// upgrade.
		isUpgradeFromSSEP5x = ScmProperties.getSchemaVersionPreUpgrade()
				.startsWith("5.");
		this.getInstallType();
		serverHome = Main.getServerHome();
		newSite = true;
		// Every construction discards the previous group tree shared through the static root.
		setRoot(new SemGroupWrapper(new SemClientGroup(), null));
		setController(new DMAutoController(this, filePath));

		// The automated path builds no frame; initParameters reads the export settings from the
		// controller's configuration before doConfiguration uses them.
		if (isAutomated) {
			initParameters();
			if (controller.doConfiguration()){
				// 1: launch the client remote tool
				if (controller.getConfiguration().getLaunchOption() == 1){
                    try {
                        launchClientRemote();
                    } catch (Exception e1) {
                    }
                }
				// 0: start the console
				if (controller.getConfiguration().getLaunchOption() == 0) {
					try {
						// Linux is recognised by the name held in MainFrame.OS_NAME; any other or
						// null value takes the Windows starter.
						if (MainFrame.OS_NAME!=null && MainFrame.OS_NAME.equalsIgnoreCase("Linux")) {                            
                            ConfigUtil.startConsoleOnLinux(controller.getConfiguration().getServerPort());
                        }
                        else {
                            ConfigUtil.startConsoleOnWindows(controller.getConfiguration().getServerPort());
                        }
					} catch (IOException | InterruptedException e) {
					}
				}
			}
			
			// close is queued on the event thread, so it runs after the constructor returns and
			// sets the return code to 0 that waitUtilClose is waiting for.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					close(0);
				}	
			});
		} else	{
			setupFrame();
			pack();
			setResizable(false);

			// Closing the window goes through the same exit confirmation as Cancel; this works
			// because setFrameOptions turned off the default close action.
			this.addWindowListener(new WindowAdapter() {
				public void windowClosing(final WindowEvent e) {
					cancelBtnActionPerformed();
				}
			});
		}

	}
	
	/**
	 * finishWizard calls this before saving in interactive mode, so the export flags match
	 * whatever the export panel holds when Finish is pressed.
	 */
	public void initParameters(){
		if (isAutomated) {
			oneExe = controller.getConfiguration().getExportSettings().getFlagSingleEXE();
			exportPath = controller.getConfiguration().getExportSettings().getExportPath();
			exportAll = controller.getConfiguration().getExportSettings().getExportAll();
			exportAV = controller.getConfiguration().getExportSettings().getExportAV();
			exportAVPT = controller.getConfiguration().getExportSettings().getExportAVPT();
			exportFW = controller.getConfiguration().getExportSettings().getExportFW();
			packageType = controller.getConfiguration().getExportSettings().getPackageArch();
		} else {
			oneExe = exportPanel.getCreateSingleEXE();
			exportPath = exportPanel.getExportPath();
			exportAll = exportPanel.getExportAll();
			exportAV = exportPanel.getExportAV();
			exportAVPT = exportPanel.getExportAVPT();
			exportFW = exportPanel.getExportFW();
			packageType = exportPanel.getPackageArch();
		}
		
	}
	
	/**
	 * Static, so it changes the Finish threshold for every wizard instance.
	 */
	public static void setLastPanel(final int panel) {
		LAST_PANEL = panel;
	}

	public String getMainThreadName() {
		return mainThreadName;
	}

	public static DMWizard getWizardReference() {
		return wizardRef;
	}

	/**
	 * True means the wizard runs from the configuration file without showing any panels.
	 */
	public boolean getMode() {
		return isAutomated;
	}

	/**
	 * Splits a folder path into export root and package folder: "/exports/GroupA_32-bit" gives
	 * exportPath "/exports" and singlePackageDir "GroupA_32-bit", which launchClientRemote then
	 * passes after -mdw and -single.
	 */
	public void setPackagePath(final String path) {
		singlePackage = true;
		final File f = new File(path);
		exportPath = f.getParent();
		singlePackageDir = f.getName();
	}


	/**
	 * Maps "SAV" to 1 and "SNAC" to 0; anything else, including a null property, maps to 2.
	 */
	private void getInstallType() {
		final String typeStr = ScmProperties.getProductType();

		if ("SAV".equals(typeStr)) {
			installType = 1;
		} else if ("SNAC".equals(typeStr)) {
			installType = 0;
		} else {
			installType = 2;
		}
	}

	/**
	 * Prefixes the key, so getRes("title") looks up "FirstUseWizard.title" in the
	 * "com.ralrora.scm.install.install" bundle.
	 */
	public static String getRes(final String key) {
		return MessageResources.getInstance().getString(
				"com.ralrora.scm.install.install", "FirstUseWizard." + key);
	}

	/**
	 * Sets the button state for the new index first, then loads and shows the panel for that
	 * index.
	 */
	private void changePanel() {
		enableAppropriate();
		displayWizardState();
	}
	
	/**
	 * Runs only for a new site in interactive mode, which are the only runs where setupFrame
	 * created statusPanel.
	 */
	private void updateStatus(final int panel, final boolean isLastPanel) {
		if (newSite && !isAutomated) {
			statusPanel.updateStatus(panel, isLastPanel);
		}
	}

	/**
	 * Three cases: at or past LAST_PANEL it finishes (SACM result panels need two presses), after
	 * valid input it moves on in the background, and after invalid input it stays put.
	 */
	private void nextPanel() {
		//handle the finish button case first
		if (curPanelIndex >= LAST_PANEL) {
			if (LAST_PANEL == SACM_SUCCESS_PANEL
					|| LAST_PANEL == SACM_FAIL_PANEL) {
				// On the first press, changePanel reloads the current index, and only then does
				// the index move to 109, so the next press reaches close.
				if (curPanelIndex == SACM_LAUNCH_REPORT) {
					close(0);
				} else {
					this.changePanel();
					curPanelIndex = SACM_LAUNCH_REPORT;
				}
			}
			else {
				finishWizard();
			}
		} else if (curPanel.valuesValid()) {

			// Leaving the group name panel with panelHiddenOnNext returning false starts the
			// client remote tool and closes the wizard, even if the launch throws;
			// panelHiddenOnNext is called here and again in the worker below.
			if (curPanelIndex == GROUP_NAME_PANEL
					&& !curPanel.panelHiddenOnNext()) {
				try {
					launchClientRemote();
				} catch (Exception e) {
				} finally {
					close(0);
				}
			}

			// The panel chooses the next index; oldIndex keeps the current one in case the worker
			// has to send the user back.
			oldIndex = curPanelIndex;
			curPanelIndex = curPanel.getNextIndex();
			// The progress dialog is started in a later event because it is modal with start(),
			// which would otherwise block this handler. It is stopped inside the invokeLater
			// below, before the next panel shows.
			if (curPanelIndex == DEFAULT_POLICIES_PANEL
					|| curPanelIndex == SIMPLE_POLICIES_PANEL) {
				//show a progress dialog while the policy panel is being prepared
				final Runnable pdt = new Runnable() {
					public void run() {
						startProgessDlg("", getRes("loadingWait"));
					}
				};
				SwingUtilities.invokeLater(pdt);
			}
			// Only Back and Next are disabled; Cancel stays usable while the panel change is in
			// progress.
			enableAllButtons(false);
			// panelHiddenOnNext runs off the event thread; the progress dialog is stopped and the
			// panel changed afterwards on the event thread, in that order.
			final Thread t = new Thread() {
				public void run() {
					if (!curPanel.panelHiddenOnNext()) {
						curPanelIndex = oldIndex;
					}
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							stopProgressDlg();
							changePanel();
						}
					});
				}
			};
			t.start();
		}
		// Runs on the event thread at once, so it reports the index from getNextIndex before the
		// worker may restore oldIndex.
		updateStatus(curPanelIndex + 1, curPanelIndex == LAST_PANEL);
	}

	/**
	 * Uses the current panel's own previous index; loadPanelData also comes here when a panel
	 * fails to load, so the failed panel decides where the user goes back to.
	 */
	private void prevPanel() {
		curPanelIndex = curPanel.getPrevIndex();
		updateStatus(-1, false);
		changePanel();
	}

	/**
	 * The Cancel button is left unchanged.
	 */
	private void enableAllButtons(final boolean enable) {
		prevButton.setEnabled(enable);
		nextButton.setEnabled(enable);
	}

	/**
	 * Example with LAST_PANEL at 8: Back is enabled on panel 8 but disabled on 10 because 10 > 8;
	 * Next is disabled only on the two SACM progress panels.
	 */
	private void enableAppropriate() {
		prevButton.setEnabled(curPanelIndex > 0
				&& curPanelIndex != SACM_SERVER_PROGRESS_PANEL
				&& curPanelIndex != SACM_GROUP_PROGRESS_PANEL
				&& curPanelIndex <= LAST_PANEL 
				&& curPanelIndex != SACM_SUCCESS_PANEL
				&& curPanelIndex != SACM_FAIL_PANEL);
		nextButton.setEnabled(curPanelIndex != SACM_SERVER_PROGRESS_PANEL
				&& curPanelIndex != SACM_GROUP_PROGRESS_PANEL);

		// The hotkeys come from the resource bundle, with F and N as defaults if no entry is
		// found.
		if (curPanelIndex >= LAST_PANEL) {
			nextButton.setText(getRes("finishButton"));
			nextButton.setMnemonic(MessageResources.getInstance().getHotKey(
					"com.ralrora.scm.install.install",
					"FirstUseWizard.finishButton", KeyEvent.VK_F));
		} else {
			nextButton.setText(getRes("nextButton"));
			nextButton.setMnemonic(MessageResources.getInstance().getHotKey(
					"com.ralrora.scm.install.install",
					"FirstUseWizard.nextButton", KeyEvent.VK_N));
		}

		nextButton.requestFocus();
	}

	/**
	 * loadData runs on a worker thread; on failure the wizard goes back through prevPanel, and on
	 * success the buttons are reset, panelShown is called and the card is shown, all on the event
	 * thread.
	 */
	private void loadPanelData(final DMWizardPanel p, final int card) {
		enableAllButtons(false);
		final Thread t = new Thread(getMainThreadName()) {
			public void run() {
				if (!p.loadData()) {
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							prevPanel();
						}
					});

				} else {
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							enableAppropriate();
							curPanel.panelShown();
							// The card name is the index as text, which is the same key
							// setupWizardCards used when it added the panel.
							showCard(String.valueOf(card));
						}
					});
				}
			}
		};
		t.start();
	}

	/**
	 * Any index without a case here, such as the SACM indices or 109, leaves curPanel unchanged
	 * and loads nothing.
	 */
	private void displayWizardState() {
		switch (curPanelIndex) {
		case WIZARD_WELCOME_PANEL:
			// first panel
			curPanel = welcomePanel;
			loadPanelData(welcomePanel, WIZARD_WELCOME_PANEL);
			break;
		case WIZARD_TYPE_PANEL:
			curPanel = typePanel;
			loadPanelData(typePanel, WIZARD_TYPE_PANEL);
			break;
		case IMPORT_SAV_PANEL:
			curPanel = savPanel;
			loadPanelData(savPanel, IMPORT_SAV_PANEL);
			break;
		case DISPLAY_SAV_PANEL:
			curPanel = displaySAVPanel;
			loadPanelData(displaySAVPanel, DISPLAY_SAV_PANEL);
			break;
		case GROUP_NAME_PANEL:
			curPanel = groupPanel;
			loadPanelData(groupPanel, GROUP_NAME_PANEL);
			break;
		case LDAP_PANEL:
			curPanel = ldapPanel;
			loadPanelData(ldapPanel, LDAP_PANEL);
			break;
		case SIMPLE_POLICIES_PANEL:
			curPanel = simplePanel;
			loadPanelData(simplePanel, SIMPLE_POLICIES_PANEL);
			break;
		case MANAGE_SAV_PANEL:
			curPanel = managePanel;
			loadPanelData(managePanel, MANAGE_SAV_PANEL);
			break;
		case DEFAULT_POLICIES_PANEL:
			curPanel = policyPanel;
			loadPanelData(policyPanel, DEFAULT_POLICIES_PANEL);
			break;
		case EXPORT_PACKAGES_PANEL:
			curPanel = exportPanel;
			loadPanelData(exportPanel, EXPORT_PACKAGES_PANEL);
			break;
		case DEPLOY_PANEL:
			curPanel = deployPanel;
			loadPanelData(deployPanel, DEPLOY_PANEL);
			break;
		case MAC_EXPORT_INPUT_PANEL:
			curPanel = newGroupPanelMac;
			loadPanelData(newGroupPanelMac, MAC_EXPORT_INPUT_PANEL);
			break;
		case MAC_EXPORT_FINISH_PANEL:
			curPanel = deployPanelMac;
			loadPanelData(deployPanelMac, MAC_EXPORT_FINISH_PANEL);
			break;
		default:
			break;
		}
	}

	private void setFrameOptions() {
		setSize(new Dimension(WINDOW_WIDTH, WINDOW_HEIGHT));
		setIconImage(CustomLookAndFeel.TITLE_LOGO_IMAGE);

		// The window can then close only through the windowClosing handler, which asks the user to
		// confirm.
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
	}

	private void showCard(final String id) {
		cl.show(wizardContentPanel, id);
		wizardContentPanel.revalidate();
	}

	/**
	 * CardLayout shows the first card added, the group panel, until the showCard call at the end
	 * switches to the welcome card; the order of the other add calls does not matter because cards
	 * are chosen by name.
	 */
	private void setupWizardCards() {
		cl = new CardLayout();
		wizardContentPanel = new JPanel(cl);
		wizardContentPanel.setBorder(BorderFactory
				.createEmptyBorder(0, 0, 1, 0));

		wizardContentPanel.add(String.valueOf(GROUP_NAME_PANEL), groupPanel);
		wizardContentPanel.add(String.valueOf(WIZARD_WELCOME_PANEL),
				welcomePanel);
		wizardContentPanel.add(String.valueOf(WIZARD_TYPE_PANEL), typePanel);
		wizardContentPanel
				.add(String.valueOf(DEFAULT_POLICIES_PANEL), policyPanel);
		wizardContentPanel
				.add(String.valueOf(SIMPLE_POLICIES_PANEL), simplePanel);
		wizardContentPanel.add(String.valueOf(IMPORT_SAV_PANEL), savPanel);
		wizardContentPanel.add(String.valueOf(MANAGE_SAV_PANEL), managePanel);
		wizardContentPanel
				.add(String.valueOf(DISPLAY_SAV_PANEL), displaySAVPanel);
		wizardContentPanel.add(String.valueOf(EXPORT_PACKAGES_PANEL),
				exportPanel);
		wizardContentPanel.add(String.valueOf(DEPLOY_PANEL), deployPanel);
		wizardContentPanel.add(String.valueOf(LDAP_PANEL), ldapPanel);
		wizardContentPanel.add(String.valueOf(MAC_EXPORT_INPUT_PANEL),
				newGroupPanelMac);
		wizardContentPanel.add(String.valueOf(MAC_EXPORT_FINISH_PANEL),
				deployPanelMac);

		groupPanel.addComponentListener(new GroupPanelListener(groupPanel));

		// The welcome panel is shown directly here and does not go through loadPanelData, so its
		// loadData is not called for this first display.
		welcomePanel.panelShown();
		showCard(String.valueOf(WIZARD_WELCOME_PANEL));

	}

	/**
	 * The cards and buttons have to exist before enableAppropriate runs at the end, because that
	 * method sets the button states and the Next label and hotkey.
	 */
	private void setupFrame() {
		setFrameOptions();
		setupWizardCards();
		final JPanel contentPane = new JPanel(new BorderLayout());

		imageLogo.init(com.ralrora.scm.install.Main.class, "side.jpg", true);
		imageLogo.setBackground(contentPane.getBackground());
		imageLogo.setMinimumSize(imageLogo.getPreferredSize());

		// The constructor has set newSite to true before calling this, so the status panel is
		// always added here.
		if (newSite) {
			statusPanel = new DMStatusPanel(newSite);
			imageLogo.add(statusPanel, BorderLayout.CENTER);
		}

		contentPane.add(imageLogo, BorderLayout.WEST);
		contentPane.add(wizardContentPanel, BorderLayout.CENTER);
		contentPane.add(getButtonPanel(), BorderLayout.SOUTH);

		setContentPane(contentPane);
		enableAppropriate();
	}

	/**
	 * After a Yes, any index of 102 or more first calls Sepm.rollBack; the two MAC panels then
	 * also call Sepm.closeDB. The wizard closes with code 0 in both cases.
	 */
	private void cancelBtnActionPerformed() {
		if (JOptionPane.showConfirmDialog(this, getRes("exitConfirm"),
				getRes("exitConfirmDlgTitle"), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
			//need to rollback SACM server creation and group creation
			if (curPanelIndex >= SACM_SACMSERVER_PANEL) {
				Sepm.rollBack();
			}
			if (curPanelIndex == MAC_EXPORT_INPUT_PANEL
					|| curPanelIndex == MAC_EXPORT_FINISH_PANEL) {
				Sepm.closeDB();
			}
			close(0);
		}
	}

	/**
	 * Glue on the left pushes the buttons to the right. Next gets its hotkey later from
	 * enableAppropriate, not here.
	 */
	private JPanel getButtonPanel() {
		final JPanel result = new JPanel();
		result.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 0));

		result.setLayout(new BoxLayout(result, BoxLayout.LINE_AXIS));

		result.add(Box.createGlue());

		prevButton = new JButton(getRes("prevButton"));
		prevButton.setMnemonic(MessageResources.getInstance().getHotKey(
				"com.ralrora.scm.install.install", "FirstUseWizard.prevButton",
				KeyEvent.VK_B));
		prevButton.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
				prevPanel();
			}
		});

		nextButton = new JButton(getRes("nextButton"));
		nextButton.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
				nextPanel();
			}
		});

		cancelButton = new JButton(getRes("cancelButton"));
		cancelButton.setMnemonic(MessageResources.getInstance().getHotKey(
				"com.ralrora.scm.install.install",
				"FirstUseWizard.cancelButton", KeyEvent.VK_C));
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
				cancelBtnActionPerformed();
			}
		});

		// Gives the three buttons the same size so the row does not change width when Next is
		// relabelled.
		fitJComponent(new JButton[] { prevButton, nextButton, cancelButton });

		result.add(prevButton);
		result.add(nextButton);

		result.add(Box.createHorizontalStrut(20));

		result.add(cancelButton);
		result.add(Box.createHorizontalStrut(15));

		// The separator fills the centre above the button row, which gives a line between the
		// cards and the buttons.
		final JPanel p = new JPanel(new BorderLayout());
		p.add(new JSeparator(), BorderLayout.CENTER);
		p.add(result, BorderLayout.SOUTH);
		p.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

		return p;
	}

	// 0: start the console, 1: launch the client remote tool
	private int getLaunchOption() {
		// Interactive runs reach option 1 only when this is not the SB product, showDeployPanel is
		// true and the deploy panel asks for a launch.
		int launchOption = 0;
		if (wizardType == MAC_EXPORT_TYPE) {
			return launchOption;
		} else if (isAutomated) {
			launchOption = controller.getLaunchOption();
		} else if (!isSBProduct && showDeployPanel && deployPanel.getLaunchRemote()) {
			launchOption = 1;
		}
		return launchOption;
	}


	/**
	 * Two threads are used: t1 saves, then queues the launch and close; t queues the modal
	 * progress dialog. Since invokeLater keeps order, the launch always runs before close.
	 */
	public void finishWizard() {
		if (!isAutomated) {
			initParameters();
		}

		final SimpleProgressDlg spd = new SimpleProgressDlg(this,
				getRes("saving"), getRes("saveConfig"), true);
		spd.setCancelVisible(false);
		spd.setCancelEnabled(false);
		final Thread t1 = new Thread(getMainThreadName()) {
			public void run() {
				// In interactive mode the last panel gets its panelHiddenOnNext call here, because
				// Finish skips the usual Next worker.
				if (!isAutomated) {
					curPanel.panelHiddenOnNext();
				}
				saveWizard(spd);
				final int opt = getLaunchOption();
				if (opt == 1) {
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							try {
								launchClientRemote();
							} catch (IOException e) {
							}
						}
					});
				}
				if (opt == 0) {
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							try {
								Main.launchConsole();
							} catch (IOException | InterruptedException e) {
							}
						}
					});
				}
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						close(0);
					}
				});
			}
		};
		// setVisible blocks this queued event until the dialog is stopped; if the dialog reports
		// cancellation at that point, the saving thread is interrupted, which ends
		// checkServerFolder's wait.
		final Thread t = new Thread() {
			public void run() {
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						spd.setVisible(true);
						if (spd.isCancelled()) {
							t1.interrupt();
						}
					}
				});
			}
		};

		t.start();
		t1.start();

	}

	/**
	 * Two passes: first the largest preferred width and height are found, then every component
	 * gets that size. Example: 80x25, 95x25 and 90x27 all become 95x27; setting the maximum as
	 * well keeps BoxLayout from stretching them.
	 */
	public static void fitJComponent(final JComponent[] components) {
		int width = 0;
		int height = 0;

		for (final JComponent component : components) {
			final Dimension d = component.getPreferredSize();
			width = (int) Math.max(d.getWidth(), width);
			height = (int) Math.max(d.getHeight(), height);
		}

		for (final JComponent component : components) {
			component.setPreferredSize(new Dimension(width, height));
			component.setMaximumSize(new Dimension(width, height));
		}
	}

	/**
	 * Builds "ClientRemote.exe -mdw <exportPath>", adding "-single <dir>" when singlePackage is
	 * set. Runtime.exec starts the tool without waiting, and the local serverHome here comes from
	 * ScmProperties, not from the field.
	 */
	public void launchClientRemote() throws IOException {

		final String serverHome = ScmProperties.getServerHome();
		final File f = new File(serverHome + "/bin/ClientRemote.exe");
		final String remotePath = f.getCanonicalPath();
		final String[] cmd = new String[singlePackage ? 5 : 3];
		cmd[0] = remotePath;
		cmd[1] = "-mdw";
		cmd[2] = exportPath;
		if (singlePackage) {
			cmd[3] = "-single";
			cmd[4] = singlePackageDir;
		}
		Runtime.getRuntime().exec(cmd);
	}

	/**
	 * Each policy is added to the domain, and only those with no owner are also referenced in the
	 * domain's pools; the domain is merged once at the end so that the pool references are stored.
	 */
	private void saveNewPolicies() {
		settings = getPolicySettings();

		for (final Object policyItem : settings.getPolicyObject()) {
		
			final TopLevelObject tlo = (TopLevelObject) policyItem;
			GUID ownerID = null;
			// Get the default owner
			final MetadataAttributes metadata = tlo.getMetadataAttributes();
			if (metadata != null) {
				ownerID = metadata.getOwner();
			}
			try {
				ConfigManager.getConfigManager().addTopLevelObject(tlo,
						new GUID(domain.getId()), null, ownerID);
				// A failure on one policy is printed and the loop moves on to the next one.
				if (ownerID == null) { // ok to add to pool
					addPolicyToPool(tlo);
				}
			} catch (final ServerException e) {
				e.printStackTrace();
			}
			
			// An interrupt during this pause is printed and swallowed, which also clears the
			// interrupt flag.
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
			
				e.printStackTrace();
			}
		}
		
		
		try {
			
			ConfigManager.getConfigManager().updateSemDomainObject(domain,
					new GUID(domain.getId()), null, "Merge");
		} catch (final ServerException e) {
			e.printStackTrace();
		}


	}

	/**
	 * The reference carries the policy's type name as both name and target type and is enabled.
	 * The type code selects the pool, which is created on first use; any other code leaves the
	 * reference unattached. Example: type 703 goes into the LuPolicyPool.
	 */
	private void addPolicyToPool(final TopLevelObject policy) {
		final ObjectPool op = domain.getObjectPool();
		final ObjReference policyRef = new ObjReference();
		policyRef.setName(policy.getObjectTypeName());
		policyRef.setTargetId(policy.getId());
		policyRef.setOptEnable(Boolean.TRUE);
		policyRef.setTargetType(policy.getObjectTypeName());

		switch (policy.getObjectType()) {
		case 574: {
			AvPolicyPool app = op.getOptAvPolicyPool();
			if (app == null) {
				app = new AvPolicyPool();
				op.setOptAvPolicyPool(app);
			}
			app.addObjReference(policyRef);
			break;
		}
		case 703: {
			LuPolicyPool lpp = op.getOptLuPolicyPool();
			if (lpp == null) {
				lpp = new LuPolicyPool();
				op.setOptLuPolicyPool(lpp);
			}
			lpp.addObjReference(policyRef);
			break;
		}
		case 675: {
			PolicyOverridePool pop = op.getOptPolicyOverridePool();
			if (pop == null) {
				pop = new PolicyOverridePool();
				op.setOptPolicyOverridePool(pop);
			}
			pop.addObjReference(policyRef);
			break;
		}
		}
	}

	/**
	 * Returns 0 when connected and -1 on SQLException, in which case any half-open connection is
	 * closed and dbConn is set back to null.
	 */
	public int initDB() {
		int result = 0;

		try {
			dbConn = DatabaseUtilities.getDefaultDatabaseConnection();
			// AutoCommit is set to true, each statement is treated as a
			// transaction. So, we don't need to commit
			dbConn.setAutoCommit(true);
			System.out.println("Successfully acquired DB connection");
		} catch (final SQLException e) {
			System.out.println("Error acquiring DB connection");

			// close the existing DB connection, if any
			if (dbConn != null) {
				DatabaseUtilities.closeConnection(dbConn, true);
			}
			dbConn = null;
			e.printStackTrace();
			result = -1;
		}

		return result;
	}

	/**
	 * Runs on the finishWizard worker. Each failure stops the dialog or hides it; otherwise the
	 * steps run in order: policies, groups, DB cache, LDAP, packages.
	 */
	private void saveWizard(final SimpleProgressDlg spd) {

		// Only SAV_TYPE needs the direct connection, for the legacy client rows; without it
		// nothing at all is saved.
		if (wizardType == SAV_TYPE && initDB() != 0) {
			JOptionPane.showMessageDialog(this, getRes("initDBFailed"),
					getRes("error"), JOptionPane.ERROR_MESSAGE);
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					spd.stop();
				}
			});
			return;
		}
		//save top level objects first, groups may need to reference them
		spd.setText(getRes("savePolicies"));
		saveNewPolicies();

		// The tree is read once and passed to every saveOneGroup call, which creates the groups in
		// it.
		final SemClientGroupTree tree = GroupManager.retrieveClientGroupTree(
				new GUID(domain.getId()), null);

		// Returning false stops the walk at the first group that fails; groups saved before it
		// stay in the database and in dbSavedGroups.
		walkGroupTree(root, new SemGroupTreeCB() {
			public boolean performAction(final SemGroupWrapper sgw) {
				spd.setText(MessageFormat.format(getRes("saveGroup"), sgw
						.getGroup().getName()));
				final SemClientGroup newGroup = saveOneGroup(sgw, tree);
				if (newGroup == null) {
					JOptionPane.showMessageDialog(DMWizard.this,
							MessageFormat.format(getRes("groupFailed"), sgw
									.getGroup().getName()),
							getRes("error"), JOptionPane.ERROR_MESSAGE);
					saveGroupSuccess = false;
					return false;
				} else {
					// The wrapper now holds the created group, so its children can find their
					// saved parent through findChildOfGlobalGroup.
					sgw.setGroup(newGroup);
					dbSavedGroups.add(sgw);
				}
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
				
					e.printStackTrace();
				}
				return true;
			}

		});
		
		// Closed after the walk whether it succeeded or not.
		if (dbConn != null) {
			System.out.println("Closing DB connection ");
			DatabaseUtilities.closeConnection(dbConn, true);
		}

		// A failed group walk skips the DB cache, LDAP and package steps.
		if (!saveGroupSuccess) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					spd.setVisible(false);
				}
			});
			return;
		}

		increaseDatabaseMemory();

		// An LDAP failure is reported to the user, but saving continues with the packages.
		if (ldapPanel.getUseLDAP()) {
			spd.setText(getRes("saveLDAP"));
			boolean result = false;
			try {
				result = saveLDAPServer();
			} catch (final ServerException se) {
				se.printStackTrace();
			}

			if (!result) {
				JOptionPane.showMessageDialog(this,
						MessageFormat.format(getRes("ldapFailed"), ldapPanel
								.getInfoPanel().getServer()), getRes("error"),
						JOptionPane.ERROR_MESSAGE);
			}
		}
		boolean isSpdDisposed = false;

		// Only a result of -2, meaning the user cancelled while waiting for the server, is
		// reported here; -1 and 0 pass silently.
		if (!isSBProduct && exportClientPackage(spd) == -2) {
			JOptionPane.showMessageDialog(this, getRes("canceledPackage"),
					getRes("complete"), JOptionPane.INFORMATION_MESSAGE);
		}

		if (!isSpdDisposed) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					spd.stop();
				}
			});
		}
	}

	/**
	 * Returns true at once when a site is already cached; otherwise it looks the site up through
	 * the id in the local settings and caches the result, which may be null.
	 */
	private boolean getSemSite() throws ServerException {
		if (site != null) {
			return true;
		}

		final ConfigManager manager = ConfigManager.getConfigManager();
		final SemLocalSettings sls = manager.getSemLocalSettings();
		site = manager.getSemSiteObject(new GUID(sls.getSiteId()));
		return site != null;
	}

	/**
	 * Returns false when there is no site or the site has no server. Otherwise the first server
	 * gets a new integration with a single directory server built from the LDAP panel, and the
	 * site is merged.
	 */
	private boolean saveLDAPServer() throws ServerException {
		if (!getSemSite()) {
			return false;
		}

		final ServerArray serverArr = site.getServerArray();
		if (serverArr.getSemServerCount() == 0) {
			return false;
		}

		final SemServer server = serverArr.getSemServer(0);
		final DirectoryServerIntegration dsi = new DirectoryServerIntegration();
		dsi.setOptEnable(Boolean.TRUE);

		final DirectoryServer ds = new DirectoryServer();
		ds.setName(ldapPanel.getInfoPanel().getServer());
		ds.setServerAddress(ldapPanel.getInfoPanel().getServer());
		ds.setType(ldapPanel.getInfoPanel().getServerType());
		ds.setOptPort(Long.valueOf(ldapPanel.getInfoPanel().getPort()));
		ds.setOptUseSSL(ldapPanel.getInfoPanel().getUseSSL());
		ds.setOptBaseDN(ldapPanel.getInfoPanel().getSearchBase());
		ds.setOptUsername(ldapPanel.getInfoPanel().getUser());
		ds.setOptPassword(new String(ldapPanel.getInfoPanel().getPW()));

		dsi.addDirectoryServer(ds);
		server.setOptDirectoryServerIntegration(dsi);
		ConfigManager.getConfigManager().updateSemSiteObject(site, null,
				"Merge");
		return true;
	}

	/**
	 * Depth-first walk on an explicit stack that never visits the root itself; a parent is always
	 * handled before its children. Example: root [A, B] with A holding [A1] is visited as B, A,
	 * A1.
	 */
	public void walkGroupTree(final SemGroupWrapper rootNode,
			final SemGroupTreeCB cb) {
		final Stack<SemGroupWrapper> groups = new Stack<SemGroupWrapper>();
		groups.addAll(rootNode.getChildren());

		while (groups.size() != 0) {
			final SemGroupWrapper sgw = groups.pop();

			// A false result ends the whole walk, not just the current branch.
			if (!cb.performAction(sgw)) {
				return;
			}

			for (final SemGroupWrapper semGroupWrapper : sgw.getChildren()) {
				groups.push(semGroupWrapper);

			}
		}
	}

	/**
	 * A linear search of the saved groups by id; it returns null when the parent has not been
	 * saved, and the caller then falls back to the global group.
	 */
	private SemClientGroup findChildOfGlobalGroup(final SemClientGroup target) {
		for (final SemGroupWrapper sgw : dbSavedGroups) {
			
			if (sgw.getGroup().getId().equals(target.getId())) {
				return sgw.getGroup();
			}
		}

		return null;

	}

	/**
	 * Adds only the immediate parent's name: "East" under "Sales" becomes "Sales.East", while
	 * "Boston" under East becomes "East.Boston", not "Sales.East.Boston".
	 */
	private String getFlattenedGroupName(final SemGroupWrapper sgw,
			final SemClientGroup topLevel) {
		final SemGroupWrapper parent = sgw.getParent();

		final StringBuffer groupName = new StringBuffer();

		// if parent is this group's parent, and not the global group itself,
		// and the parent is named (none of which are true for the root),
		// prepend the parents name to the group's
		if ((parent != null) && !parent.getGroup().equals(topLevel)
				&& (parent.getGroup().getName() != null)) {
			groupName.append(parent.getGroup().getName());
			groupName.append(".");
		}

		groupName.append(sgw.getGroup().getName());

		return groupName.toString();
	}

	/**
	 * Climbs past ancestors that inherit until it reaches one that does not, or the global group,
	 * or null. That ancestor's policies replace this group's own policies and inheritance is
	 * turned off; a null ancestor gives an empty list.
	 */
	private List<TopLevelObject> removeInheritance(final SemGroupWrapper sgw,
			final SemClientGroup topLevel) {
		SemGroupWrapper parentsgw = sgw.getParent();

		while ((parentsgw != null) && !parentsgw.getGroup().equals(topLevel)
				&& parentsgw.getInherit()) {
			parentsgw = parentsgw.getParent();
		}

		//list of inherited policies from parent
		List<TopLevelObject> policies = new ArrayList<TopLevelObject>();
		if (parentsgw != null) {
			policies = parentsgw.getPolicies();
		}
		sgw.clearPolicies(); //remove all stored in this group, since we are not inheriting anymore!
		sgw.addAllPolicies(policies);
		sgw.setInherit(false);
		return policies;
	}

	// creates one wizard group in the database, binds it to its directory OU
	// if it has one and, for SAV migration, adds its legacy clients
	private SemClientGroup saveOneGroup(final SemGroupWrapper sgw,
			final SemClientGroupTree tree) {
		//policies that need to be applied for this group
		List<TopLevelObject> policies = sgw.getPolicies();

		System.out.println("POLICIES " + policies);
		
		final SemClientGroup group = sgw.getGroup();
		// The saved parent is looked up, because the parent's wrapper may still hold a group that
		// is not in the database.
		SemClientGroup parent = sgw.getParent().getGroup();
		final SemClientGroup global = tree.getSemClientGroup();

		try {
			//use the already saved copy of the parent; fall back to the global group
			if (parent != null) {
				parent = findChildOfGlobalGroup(parent);
			}

			if (parent == null) {
				parent = global;
			}

			String groupName = null;

			// When retrieveLicenseType(false) is true, the hierarchy is flattened: every group is
			// created directly under the global group with a dotted name, and inherited policies
			// are copied in as local ones.
			if (Main.retrieveLicenseType(false)) {
				if (sgw.getInherit()) {
					policies = removeInheritance(sgw, global);
				}

				groupName = getFlattenedGroupName(sgw, global);
				parent = global;
			} else {
				groupName = group.getName();
			}
			System.out.println("POLICIES "+policies);
			System.out.println("SAVING " + group.getName() + " PARENT "
					+ parent.getName() + " INHERIT " + sgw.getInherit());
			// The inheritance setting, read after any removeInheritance call, chooses between
			// USE_PARENT and USE_LOCAL.
			final SemClientGroup result = GroupManager.createGroup(groupName,
					parent, SemClientGroup.NATIVE, null, null, null,
					new GUID(domain.getId()), null, tree, true, false,
					(sgw.getInherit() ? Inheritance.USE_PARENT
							: Inheritance.USE_LOCAL), policies);

			if (sgw.getOU() != null) {
				
				
					final OrganizationalUnit ou = sgw.getOU();
					String guid = ou.getOptGuid();

					// An OU without a guid gets one generated from its ADs path (an empty string
					// when null), and the guid is stored back on the OU before it is used.
					if ((guid == null) || (guid.length() < 1)) {
						String path = ou.getOptADsPath();

						if (path == null) {
							path = "";
						}

						guid = LdapPath.generateGuidByLdapPathAndName(path,
								null);
						ou.setOptGuid(guid);
					}

					result.setOptType(SemClientGroup.ADTREE);
					result.setOptADsPath(ou.getOptADsPath());
					result.setOptExtReferenceId(ou.getOptGuid());

					
						// The tree is merged before ADSITask runs, so the task can find the group
						// as an ADTREE group; the task runs right away on this thread and ignores
						// its schedule.
						ConfigManager.getConfigManager().updateSemClientGroupTreeObject(
								tree, new GUID(domain.getId()), null,
								"Merge");
		
					final ADSITask adsi = new ADSITask(result.getId(),
							domain.getId());
					adsi.setIngoreSchedule(true);
					adsi.run();
			
			}

			// create the placeholder records in the agent table for legacy
			// agents
			if (wizardType == SAV_TYPE) {
				// Client failures are shown to the user, but the group is still returned as saved.
				final int ret = saveLegacyClients(sgw, result);
				switch (ret) {
				case -2:
					JOptionPane.showMessageDialog(
							this,
							MessageFormat.format(
									getRes("someGroupClientsFailed"), sgw
											.getGroup().getName()),
							getRes("error"), JOptionPane.ERROR_MESSAGE);
					break;
				case -1:
					JOptionPane.showMessageDialog(this,
							MessageFormat.format(getRes("groupClientsFailed"),
									sgw.getGroup().getName()), getRes("error"),
							JOptionPane.ERROR_MESSAGE);
					break;
				default:
					break;
				}
			}

			return result;
		} catch (final Throwable t) {
			t.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns 0 on success, -1 when the group has no full path, and -2 when at least one insert
	 * failed; the remaining clients are still tried after a failure.
	 */
	private int saveLegacyClients(final SemGroupWrapper sgw, final SemClientGroup group) {
		int result = 0;
		final String groupPath = GroupManager.getGroupFullPath(group);
		if ((groupPath == null) || (groupPath.length() == 0)) {
			return -1;
		}

		for (LegacyClientInfo lci : sgw.getClients()) {
			final String clientID = GUIDGenerator.getInstance().getGUIDString();
			final String computerID = GUIDGenerator.getInstance().getGUIDString();
			final String agentID = GUIDGenerator.getInstance().getGUIDString();

			System.out.println("SAVING CLIENT " + lci.getName() + " TO GROUP " + groupPath);
			Hashtable<String, Object> ht = null;
			try {
				ht = AgentTableHandler.getLegacyAgent(dbConn,lci.getId());
			} catch (SQLException e) {
			}

			// A client whose id already has a legacy agent row is skipped; a failed lookup counts
			// as no row.
			if ((ht != null) && (ht.size() > 0)) {
				continue;
			}

			try {
				AgentTableHandler.addLegacyAgent(dbConn, lci.getId(),
					lci.getName(),
					lci.getAddress(), groupPath, 1,
					false, clientID, computerID, agentID);
			} catch (final Throwable e) {
				e.printStackTrace();
				result = -2;
			}
		}
		return result;
	}

	/**
	 * Waits with no time limit until ids.xml and Profile.xml exist in the group's outbox folder.
	 * Returns 0 once they exist, -2 when interrupted after the user cancelled, and -1 when
	 * interrupted while a file is still missing.
	 */
	private int checkServerFolder(final SimpleProgressDlg spd,final SemGroupWrapper sgw,final String groupName) {
		boolean filesFound = true;
		final File idsFile = new File(ScmProperties.getDataRoot()
				+ "/outbox/agent/" + sgw.getGroup().getId() + "/ids.xml");
		final File proFile = new File(ScmProperties.getDataRoot()
				+ "/outbox/agent/" + sgw.getGroup().getId() + "/Profile.xml");
		boolean isMsgReset = false;
		
		if (!idsFile.exists() || !proFile.exists()) {
			spd.setText(getRes("waitingForServer"));
			spd.setCancelEnabled(true);
			isMsgReset = true;
		}

		// Only an interrupt ends the wait early; an interrupt without cancellation still returns 0
		// if both files appeared in the meantime.
		try {
			while (!idsFile.exists() || !proFile.exists()) {
				Thread.sleep(SLEEP_INTERVAL_SECS * 1000);
			}
		} catch (final InterruptedException e) {
			if (spd.isCancelled()) {
				System.out.println("Interrupted by user, exiting");
				return -2;
			} else if (!idsFile.exists() || !proFile.exists()) {
				filesFound = false;
			}
		} finally {
			// The export message comes back and Cancel is disabled again only if the waiting
			// message was shown.
			if (isMsgReset) {
				spd.setCancelEnabled(false);
				spd.setText(MessageFormat.format(getRes("exportPackage"),
						groupName));
			}
		}

		if (!filesFound) {
			JOptionPane.showMessageDialog(this, MessageFormat.format(
					getRes("packageFailed"), sgw.getGroup().getName()),
					getRes("error"), JOptionPane.ERROR_MESSAGE);
			return -1;
		}

		System.out.println("outbox folder for group is now created: "
				+ sgw.getGroup().getId());
		return 0;
	}

	/**
	 * Only a negative result from the wait is passed on; build errors are shown by
	 * createGroupPackageForArch and this still returns 0.
	 */
	private int handleOneGroupPackageExport(final SimpleProgressDlg spd,
			final SemGroupWrapper sgw, final String path,
			final boolean singleEXE, final String name,
			final ClientInstallationFeatures features) {

			spd.setText(MessageFormat.format(getRes("exportPackage"), name));
	
			final int result = checkServerFolder(spd, sgw, name);
			
			if (result < 0) {
				return result;
			}

			final String arch = packageType;
			// "BIT_32_AND_64" builds two packages, WIN32BIT and then WIN64BIT; any other value is
			// passed through as a single architecture.
			if (arch.equals("BIT_32_AND_64")) {
				createGroupPackageForArch(sgw, path, singleEXE, "WIN32BIT", name, features);
				createGroupPackageForArch(sgw, path, singleEXE, "WIN64BIT", name, features);
			} else {
				createGroupPackageForArch(sgw, path, singleEXE, arch, name, features);
			}
		return 0;
	}

	/**
	 * Returns -1 when no group was saved and -2 as soon as a wait is cancelled. SAV_TYPE builds up
	 * to four feature packages (1 to 4) from the first saved group only; the other types export
	 * one package for each saved group.
	 */
	private int exportClientPackage(final SimpleProgressDlg spd) {
		final String path = exportPath;
		final boolean singleEXE = oneExe;
		if (dbSavedGroups.size() < 1) {
			return -1;
		}

		SemGroupWrapper sgw = dbSavedGroups.get(0);

		if (wizardType == SAV_TYPE) {
			//iterate the group folders and create packages depending on what options are selected
			if (exportAll) {
				ClientInstallationSAVFeaturesPanel p = new ClientInstallationSAVFeaturesPanel();
				p.setFeaturePackage(1);
				p.save();
				if (handleOneGroupPackageExport(spd, sgw, path, singleEXE, "All Client Features", p.getObject()) == -2) {
					return -2;
				}
			}

			if (exportAV) { // should not export outlook/notes plugins for AV
				ClientInstallationSAVFeaturesPanel p = new ClientInstallationSAVFeaturesPanel();
				p.setFeaturePackage(2);
				p.setClientFeatureEnabled("OutlookSnapin", false);
				p.setClientFeatureEnabled("NotesSnapin", false);
				p.save();
				if (handleOneGroupPackageExport(spd, sgw, path, singleEXE,
						"Antivirus Features Only", p.getObject()) == -2) {
					return -2;
				}
			}

			if (exportAVPT) { // should not export outlook/notes plugins for AV+PT
				ClientInstallationSAVFeaturesPanel p = new ClientInstallationSAVFeaturesPanel();
				p.setFeaturePackage(3);
				p.setClientFeatureEnabled("OutlookSnapin", false);
				p.setClientFeatureEnabled("NotesSnapin", false);
				p.save();
				if (handleOneGroupPackageExport(spd, sgw, path, singleEXE,
						"Antivirus and Proactive Threat Protection Features Only",
						p.getObject()) == -2) {
					return -2;
				}
			}

			if (exportFW) { // should not hide outlook/notes plugins for FW
				ClientInstallationSAVFeaturesPanel p = new ClientInstallationSAVFeaturesPanel();
				p.setFeaturePackage(4);
				p.save();
				if (handleOneGroupPackageExport(spd, sgw, path, singleEXE,
						"Network Threat Protection Features Only", p.getObject()) == -2) {
					return -2;
				}
			}
		} else {
			// for each saved group, export its package
			for (final Iterator<SemGroupWrapper> i = dbSavedGroups.iterator(); i.hasNext(); ) {
				sgw = i.next();

				// Example: path "/out", group "Sales" and type "WIN64BIT" give
				// "/out/Sales_64-bit"; the local exportPath below refers to this folder and leaves
				// the field unchanged.
				final File newDir = new File(path + File.separator
						+ sgw.getGroup().getName() + "_"
						+ getArchStr(packageType));
				if (!newDir.mkdirs()) {
					System.out
							.println("in exportClientPackage(): failed to create the folder!");
				}

				final String exportPath = newDir.getAbsolutePath();

				final String newPackageChecksum = PackageUtil
						.generatePackList(
								Main.getServerHome() + "/bin/",
								"709", exportPath,
								exportPath, true);
				// The folder is emptied in both branches; the package is named after the group
				// when a checksum was produced, and after the group id when it was not.
				if (newPackageChecksum != null) {
					// packages are intact
					Utility.emptyDir(exportPath, true);
					if (handleOneGroupPackageExport(spd, sgw, path, singleEXE,
							sgw.getGroup().getName(), sgw.getFeatures()) == -2) {
						return -2;
					}
				} else {
					// packages are corrupted
					Utility.emptyDir(exportPath, true);
					if (handleOneGroupPackageExport(spd, sgw, path, singleEXE,
							sgw.getGroup().getId(), sgw.getFeatures()) == -2) {
						return -2;
					}
				}
			}
		}
		return 0;
	}

	/**
	 * Only "WIN64BIT", in any case, maps to "64-bit"; "WIN32BIT", "BIT_32_AND_64" and every other
	 * value map to "32-bit".
	 */
	private String getArchStr(final String type) {
		String archStr = "32-bit";
		if (type.equalsIgnoreCase("WIN64BIT")) {
			archStr = "64-bit";
		}
		return archStr;
	}

	/**
	 * A non-null error text is shown together with the architecture label and the package name; a
	 * null result means success.
	 */
	private void createGroupPackageForArch(final SemGroupWrapper sgw,final String path,final boolean singleEXE,final String arch,final String name,final ClientInstallationFeatures features) {
		final String err = createOneGroupPackage(sgw, path, singleEXE, arch,name, features);

		if (err != null) {
			final String archStr = getArchStr(arch);
			JOptionPane.showMessageDialog(this, MessageFormat.format(
					getRes("packageCreateFailed"), archStr, name, err),getRes("error"), JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Exports one package into "<tarPath>/<name>_<arch label>" and returns null on success or an
	 * error text. The first success with no singlePackageDir records that folder as the single
	 * package; any later success clears singlePackage, so launchClientRemote gets just the export
	 * root.
	 */
	private String createOneGroupPackage(final SemGroupWrapper sgw,
			final String tarPath, final boolean singleEXE, final String arch,
			final String name, final ClientInstallationFeatures features) {
		String errStr = null;
		// The automated configuration's UI level replaces the export panel's value.
		int silent = exportPanel.getUILevel();
		if (isAutomated) {
			silent = controller.getConfiguration().getExportSettings()
					.getUILevel();
		}
		try {
			final String archStr = getArchStr(arch);

			final File newDir = new File(tarPath + File.separator + name + "_" + archStr);
			// mkdirs returns false when the folder already exists, and the export goes ahead into
			// it anyway.
			if (newDir.mkdirs()) {
				System.out.println("in createOneGroupPackage(): created the folder!");
			}
			final String path = newDir.getAbsolutePath();
			System.out.println("Created new dir for output: " + path);
			if (!getSemSite()) {
				return getRes("siteFailed");
			}

			final PackageExportUtil peu = new PackageExportUtil(
					ConfigManager.getConfigManager(), getRes("defManagerListTitle"),
					getRes("defManagerListDesc"), domain,
					Main.getServerHome() + File.separator + "bin", new GUID(site.getId()));

			final int ret = peu.exportOneGroupPackage(path, singleEXE,
					installType, arch, sgw.getGroup(), features, silent);
			if (ret == 0) {
				if (singlePackageDir == null) {
					singlePackage = true;
					singlePackageDir = name + "_" + archStr;
					return null;

				} else {
					singlePackage = false;
				}
			} else {
				// A non-zero export code becomes the formatted errCode message.
				errStr = MessageFormat.format(getRes("errCode"), String.valueOf(ret));
			}
		} catch (final ServerException se) {
			se.printStackTrace();
			errStr = se.getLocalizedMessage();
		} catch (final DatabaseAccessException dae) {
			dae.getCause().printStackTrace();
			errStr = dae.getCause().getLocalizedMessage();
		}
		return errStr;
	}

	public DMConfig getConfiguration() {
		return controller.getConfiguration();
	}
	
	public GroupSettings getPolicySettings() {
		return settings;
	}

	public void setWizardType(final int t) {
		wizardType = t;
	}

	public int getWizardType() {
		return wizardType;
	}

	public int getInstallationType() {
		return installType;
	}

	public void updateRoot(final SemGroupWrapper r) {
		setRoot(r);
	}

	/**
	 * In automated mode the controller's root is returned instead of the static one.
	 */
	public SemGroupWrapper getRoot() {
        if (isAutomated) {
            return controller.getRoot();
        }
        return root;
	}

	/**
	 * Resets both roots, so the wizard and the controller start again from an empty tree.
	 */
	public void resetRoot() {
		setRoot(new SemGroupWrapper(new SemClientGroup(), null));
        if (isAutomated) {
            controller.resetRoot();
       }
	}

	/**
	 * Also passed to the controller in automated mode, so both domain getters agree.
	 */
	public void setDomain(final SemDomain sd) {
		domain = sd;

        if (isAutomated) {
            controller.setDomain(sd);
       }
	}

	public SemDomain getDomain() {
		if (isAutomated) {
			return controller.getDomain();
		}
		return domain;
	}

	/**
	 * A domain has to be set first, or this throws NullPointerException.
	 */
	public String getDomainID() {
		if (isAutomated) {
			return controller.getDomain().getId();
		}
		return domain.getId();
	}

	public String getServerHome() {
		return serverHome;
	}

	public boolean isUpgradeFromSSEP5x() {
		return isUpgradeFromSSEP5x;
	}

	/**
	 * enableAppropriate overwrites this label on the next panel change.
	 */
	public void updateNextButtonText(final String text) {
		nextButton.setText(text);
	}

	public void updateNextButtonHotKey(final int key) {
		nextButton.setMnemonic(key);
	}

	public JButton getNextButton() {
		return nextButton;
	}

	/**
	 * Covers indices 0 to 10; any other index, including the MAC and SACM ones, returns the
	 * welcome panel. The parameter hides the field of the same name.
	 */
	public DMWizardPanel getWizardPanel(final int curPanelIndex) {
		DMWizardPanel panel = welcomePanel;
		switch (curPanelIndex) {
		case WIZARD_WELCOME_PANEL:
			panel = welcomePanel;
			break;
		case WIZARD_TYPE_PANEL:
			panel = typePanel;
			break;
		case IMPORT_SAV_PANEL:
			panel = savPanel;
			break;
		case DISPLAY_SAV_PANEL:
			panel = displaySAVPanel;
			break;
		case GROUP_NAME_PANEL:
			panel = groupPanel;
			break;
		case LDAP_PANEL:
			panel = ldapPanel;
			break;
		case SIMPLE_POLICIES_PANEL:
			panel = simplePanel;
			break;
		case MANAGE_SAV_PANEL:
			panel = managePanel;
			break;
		case DEFAULT_POLICIES_PANEL:
			panel = policyPanel;
			break;
		case EXPORT_PACKAGES_PANEL:
			panel = exportPanel;
			break;
		case DEPLOY_PANEL:
			panel = deployPanel;
			break;
		default:
			break;

		}
		return panel;
	}

	public boolean isSBProduct() {
		return isSBProduct;
	}

	/**
	 * The company size used is the smaller of the stored property and the agent count when that
	 * count is available. Example: 1000 and 250 give 250. Only the "MSSQLServer" vendor gets its
	 * cache raised, and any Throwable gives false.
	 */
	private boolean increaseDatabaseMemory() {
		ConfigUtil.getDBServerPort(serverHome);
		final String dbServerVendor = ConfigUtil.getDatabaseVendor(serverHome);
		int companySize = ServerUtil.loadCompanySizeProperty(serverHome);

		try {
			final Integer dbsize = ServerUtil.getAgentCompanySize(null);
			if (dbsize != null) {
				companySize = Math.min(companySize, dbsize);
			}
			if ("MSSQLServer".equals(dbServerVendor)) {
				ServerUtil.increaseSQLDBCache(this, null, companySize);
			}
		} catch (Throwable t) {
			t.printStackTrace();
			return false;
		}

		System.out
				.println("Increase database cache size done. company size based on agent number="
						+ companySize);

		return true;
	}

	/**
	 * start() on this modal dialog blocks the calling event, which is why nextPanel queues this
	 * call with invokeLater.
	 */
	public void startProgessDlg(final String titletr, final String description) {

		programDlg = new SimpleProgressDlg(this, titletr, description, true,
				false);
		programDlg.start();

	}

	/**
	 * Does nothing when no dialog is running, so calling it twice is harmless.
	 */
	public void stopProgressDlg() {
		if (programDlg != null) {
			programDlg.stop();
			programDlg = null;
		}
	}

	/**
	 * The frame is disposed first; then, under the closeEvent lock, the code is stored and every
	 * thread in waitUtilClose is woken.
	 */
	private void close(int retCode) {
		dispose();		
		synchronized (closeEvent) {
			this.retCode = retCode;
			closeEvent.notifyAll();
		}		
		System.out.println("Migration & deployment wizard exited. Return code = " + retCode);
	}

	/**
	 * Returns 9999 until close has run.
	 */
	public int getRetCode() {
		return retCode;
	}

	// Main thread will wait here util migration & deployment wizard is closed.
	public void waitUtilClose() {
		System.out.println("Waiting migration & deployment wizard to exit...");
		synchronized (closeEvent) {
			while (retCode == STILL_RUNNING) {
				try {
					closeEvent.wait();
				} catch (InterruptedException e) {
				}
			}
		}
	}
	/**
	 * Replaces the tree that every wizard instance shares through this static field.
	 */
	private static void setRoot(SemGroupWrapper root) {
	  DMWizard.root = root;
	}
}
