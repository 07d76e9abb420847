/*
 * Runs a Swing setup wizard that configures the server with an embedded database. The constructor
 * records the calling thread's name and writes the fresh-install flag into a static SCAConfig
 * shared by all instances. initConfiguration then stops the embedded database and server services,
 * loads the settings properties and seeds default values. initialize builds the frame, and
 * initWizardPanels puts the panels into a CardLayout, keyed by the string form of their stage
 * numbers. Next runs on a SwingWorker: it asks the current panel for the next stage and treats
 * negative results as control codes, while reaching PROGRESS_PANEL starts the database
 * configuration. The static isSBE flag decides which panels are added and which one is shown
 * first, so setIsSBProduct must be called before a frame is constructed.
 */
package com.ralrora.scm.install.ui.smb;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.common.ui.ImagePanel;
import com.ralrora.scm.common.ui.UIColorUtilities;
import com.ralrora.scm.common.util.CommonUtilities;
import com.ralrora.scm.install.Main;
import com.ralrora.scm.install.autoconfig.SCAConfig;
import com.ralrora.scm.install.ui.FinishPanel;
import com.ralrora.scm.install.ui.LiveUpdatePanel;
import com.ralrora.scm.install.ui.MainFrame;
import com.ralrora.scm.install.ui.TelemetryPanel;
import com.ralrora.scm.install.ui.WizardInterface;
import com.ralrora.scm.install.util.BusinessSizeHelper;
import com.ralrora.scm.install.util.ConfigUtil;
import com.ralrora.scm.install.util.InstallationUtilities;
import com.ralrora.scm.install.util.exception.InstallCancelledException;
import com.ralrora.scm.install.util.exception.InstallException;
import com.ralrora.scm.server.util.SemServiceManager;
import com.ralrora.scm.util.SwingWorker;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.text.MessageFormat;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;

/** This class creates the wizard frame. */
@SuppressWarnings("serial")
public class WizardFrame extends JFrame {

    private static final long serialVersionUID = -8295797398087259941L;
    /**
     * This is a constant true, so the constructor always sends System.out and System.err to the
     * smbinstall log files under the server home.
     */
    public static final boolean bDebug = true;
	/**
	 * Each stage number serves as the CardLayout card name (through String.valueOf) and as a value
	 * a panel returns from getNextStage or getBackStage; showWizard maps each one to its panel.
	 */
	public static final int WELCOME_PANEL = 1;
	public static final int BUSINESS_SIZE_PANEL = 2;
	public static final int PASSWORD_PANEL = 3;
	public static final int SUMMARY_PANEL = 4;
	public static final int FINISH_PANEL = 5;
    public static final int EMAIL_PANEL = 6;
    public static final int NEXT_STEPS_PANEL = 7;
    public static final int STATUS_PANEL_1 = 8;
    public static final int STATUS_PANEL_2 = 9;
    public static final int PROGRESS_PANEL = 10;
    public static final int TELEMETRY_PANEL = 11;
    public static final int LIVEUPDATE_PANEL = 12;
    
	/**
	 * Negative stage results are control codes for nextBtnActionPerformed: END_WIZARD hands off or
	 * exits, PANEL_EXCEPTION disposes the frame, and any other value of zero or below leaves the
	 * current panel showing.
	 */
	public static final int END_WIZARD = -99;
    public static final int PANEL_EXCEPTION = -1;
    public static final int VALIDATION_EXCEPTION = -2;
    
    public static final String GET_WRITE_CACHE_SETTING = "get_write_cache";
    public static final String ENABLE_WRITE_CACHE = "enable_write_cache";
   	public static final boolean LEAVE_EWC_CHOICE_TO_CUSTOMER = false;
       
    /**
     * Set to true only after nextBtnActionPerformed finds a device with write caching off and asks
     * the helper to enable it; nothing in this class resets it.
     */
    private static boolean WRITE_CACHE_SETTING_CHANGED = false;
    
    public static boolean isWRITE_CACHE_SETTING_CHANGED() {
        return WRITE_CACHE_SETTING_CHANGED;
    }
    
    /**
     * These action names are passed as the first argument to the write-cache helper run by
     * runWriteCacheSetting.
     */
    public static final String GET_WRITE_CACHE_SETTING_OF_VOLUME = "volume_write_cache_setting";
    public static final String ENABLE_WRITE_CACHE_SETTING_OF_VOLUME = "enable_volume_write_cache";
    public static final String DISABLE_WRITE_CACHE_SETTING_OF_VOLUME = "disable_volume_write_cache";
    
	/**
	 * Main panel that holds the different panels of the wizard using a card
	 * layout
	 */
	private JPanel wizardPanel = new JPanel(new CardLayout());

	// different panels that need to be displayed
	private SMBWelcomePanel welcomePanel;
	private BusinessSizePanel businessSizePanel;
	private SMBSummaryPanel summaryPanel;
	private SMBPasswordPanel passwordPanel;
	private FinishPanel finishPanel;
    private TelemetryPanel telemetryPanel;
	/**
	 * The panel whose card is showing; Next and Back read their stages from it, and setVisible
	 * calls setFocus on it, so it must be set by initWizardPanels before the frame is shown.
	 */
	private WizardInterface currentPanel;
    private SMBEmailServerPanel emailPanel;
    private NextStepsPanel nextStepsPanel;
    private StatusPanel statusPanel1;
    private StatusPanel statusPanel2;
    private ProgressPanel progressPanel;
    private LiveUpdatePanel liveUpdatePanel;
    

	// background color for configuration panels
	public final static Color CONFIG_BG_COLOR = UIColorUtilities.DIALOG_CONTENT_PANE_BACKGROUND;

	// default title for the wizard frame
	private static final String DEFAULT_TITLE = MessageResources.getInstance()
			.getString("com.ralrora.scm.install.install",
					"MainFrame.titleSymcServerConfiguration");

	/** Static reference of the Resources */
	private static final MessageResourcesFile RES = new MessageResourcesFile(
			"com.ralrora.scm.install.install");
	/**
	 * Encoding used for both redirected log streams.
	 */
	private static final String CHARSET = "UTF-8";

    
	/** button used for moving backwards in the wizard */
	private JButton backBtn = new JButton(MessageResources.getInstance()
			.getString("com.ralrora.scm.install.install",
					"MainFrame.btnBack"));

	/** button used for moving forward in the wizard */
	private JButton nextBtn = new JButton(MessageResources.getInstance()
			.getString("com.ralrora.scm.install.install",
					"MainFrame.btnNext"));

	/** button for canceling the configuration */
	private JButton cancelBtn = new JButton(MessageResources.getInstance()
			.getString("com.ralrora.scm.install.install",
					"MainFrame.btnCancel"));

	// is this a fresh install or not
	private boolean isNewServer = false;
	// contains all the information that is collected within the wizard
	private static SCAConfig config = new SCAConfig();

	/**
	 * Filled by loadProperties during construction and returned by getPropertyFile; the
	 * business-size defaults are read from it.
	 */
	private static Properties sepm_prop;

	/**
	 * Defaults to true; initialize, initWizardPanels, showWizard and nextBtnActionPerformed all
	 * read it, so changing it after construction leaves the card set out of step with the
	 * navigation rules.
	 */
	private static boolean isSBE = true;
    
    /**
     * Name of the thread that built the frame, handed to each SwingWorker that the Next button
     * starts.
     */
    private final String mainThreadName;
    public String getMainThreadName() {
        return mainThreadName;
    }

	/** constructors */
	public WizardFrame(boolean isNewServer) {
	    // Captured before anything else so it names the thread that called the constructor.
	    this.mainThreadName = Thread.currentThread().getName();
	    
		this.isNewServer = isNewServer;
		// The flag is stored in the shared config before the defaults are seeded and before any
		// panel is created.
		config.setFreshInstall(isNewServer);
		initConfiguration();
        try {
            if (bDebug) {
                try {
                    // Both log paths use backslash separators under the server's logs folder; if
                    // either stream cannot be opened, the exception is printed and the original
                    // streams stay in place.
                    PrintStream logStream = new PrintStream(new File(Main.getServerHome() 
                            + "\\logs\\" + "smbinstall_log.out"), CHARSET);
                    PrintStream logErrStream = new PrintStream(new File(Main.getServerHome() 
            	            + "\\logs\\" + "smbinstall_log.err"), CHARSET);
                    System.setOut(logStream);
                    System.setErr(logErrStream);
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }

            // An exception from initialize or pack is only printed, so the constructor still
            // returns a frame that may be only partly built.
            initialize();
			pack();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Any failure to open or parse MainFrame.SEPM_SETTINGS_FILE shows the Main.noPrivilege error
	 * dialog and ends the process with status -1.
	 */
	private void loadProperties() {
		InputStream stream = null;
		try {
			sepm_prop = new Properties();
			stream = new BufferedInputStream(new FileInputStream(
					MainFrame.SEPM_SETTINGS_FILE));
			sepm_prop.load(stream);
			stream.close();
		} catch (Exception ex) {
			JOptionPane.showMessageDialog(null, RES
					.getString("Main.noPrivilege"), RES
					.getString("Main.error"), JOptionPane.ERROR_MESSAGE);
			System.exit(-1);

		} finally {
			try {
				if (stream != null) {
					stream.close();
				}
			} catch (Exception ex) {
			}
		}
	}

	private void initConfiguration() {
		// Both services are stopped before configuration begins; cancelBtnActionPerformed restarts
		// only the embedded database service.
		SemServiceManager.stopEmbeddedDBService();
		SemServiceManager.stopSemSrv();

		loadProperties();

		// Backup and revision numbers come from sepm_prop using the SMALL business size, so
		// loadProperties has to run first or the helper gets a null Properties.
		BusinessSizeHelper bizSizeObj = new BusinessSizeHelper(isSBProduct(),
				BusinessSizeHelper.BusinessSize.SMALL);
		getConfiguration().setBackupNumber(
				bizSizeObj.getBackupNumber(sepm_prop));
		getConfiguration()
				.setRevNumber(bizSizeObj.getRevisionNumber(sepm_prop));

		// The site, DB and SQL DB options all start at 0. The names, ports and database settings
		// below are taken from the install resource bundle.
		getConfiguration().setSiteOption(0);
		getConfiguration().setDBOption(0);
		getConfiguration().setSqlDBOption(0);
		getConfiguration().setSiteName(
						MessageResources.getInstance().getString(
                                "com.ralrora.scm.install.install",
								"SMBWizard.defaultSiteName"));
		getConfiguration().getServerProperty().setServerName(
						MessageResources.getInstance().getString(
				                "com.ralrora.scm.install.install",
								"SMBWizard.defaultServerName"));
		getConfiguration().getServerProperty().setServerPort(
						MessageResources.getInstance().getString(
				                "com.ralrora.scm.install.install",
								"SMBWizard.defaultServerPort"));
		getConfiguration()
				.getServerProperty()
				.setServerControlPort(
						MessageResources.getInstance().getString(
				                        "com.ralrora.scm.install.install",
										"SMBWizard.defaultServerControlPort"));
		getConfiguration().getServerProperty().setRemotePort(
						MessageResources.getInstance().getString(
				                "com.ralrora.scm.install.install",
										"SMBWizard.defaultRemotePort"));
		getConfiguration().getServerProperty().setWebserverPort(
						MessageResources.getInstance().getString(
				                        "com.ralrora.scm.install.install",
										"SMBWizard.defaultWebserverPort"));
		// The console reporting HTTPS port is the only port fixed in code (8445) rather than read
		// from the bundle.
		getConfiguration().getServerProperty().setConsoleReportingHTTPSPort(
						Integer.toString(8445));
		// Matches the "Database type: Embedded" line that saveLog writes.
		getConfiguration().getDBParameters().setVendorType(
				"Embedded");
		getConfiguration().getDBParameters().setDBServer(
						MessageResources.getInstance().getString(
		                        "com.ralrora.scm.install.install",
								"SMBWizard.defaultServerName"));
		getConfiguration().getDBParameters().setDBServerPort(
						MessageResources.getInstance().getString(
								"com.ralrora.scm.install.install",
								"SMBWizard.defaultDBPort"));
		getConfiguration().getDBParameters().setDBName(
		                MessageResources.getInstance().getString(
										"com.ralrora.scm.install.install",
										"SMBWizard.defaultDBName"));
		
        // Overwriting is on by default; createNewDBFolder still asks the user before an existing
        // sem5.db is reused.
        getConfiguration().setOverwriteDB(true);
		// set the db client path
		getConfiguration().getDBParameters().setClientFolder(getDbClientPath());

		try {
            File path = null;
			// The data root is the scm.agent.root property when it is set and not blank, otherwise
			// serverHome/../data. On Linux a relative property value is replaced by that default.
			// getCanonicalPath resolves the "..", and an IOException leaves the data root unset.
			if (Main.getProp().getProperty("scm.agent.root") != null
					&& Main.getProp().getProperty("scm.agent.root").trim()
							.length() > 0) {
                path = new File(Main.getProp().getProperty("scm.agent.root"));
			} else {
                path = new File(Main.getServerHome() + File.separator + ".."
                        + File.separator + "data");
			}
			if (MainFrame.OS_NAME != null
					&& MainFrame.OS_NAME.equalsIgnoreCase("Linux")) {
				if (!path.isAbsolute()) {
					path = null;
					path = new File(Main.getServerHome() + File.separator + ".."
							+ File.separator + "data");
				}
			}

			getConfiguration().getServerProperty().setServerDataRoot(path.getCanonicalPath());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Initializes this class.
	 */
	private void initialize() throws Exception {

		// The icon is looked up as a resource next to the Main class.
		setIconImage(Toolkit.getDefaultToolkit().getImage(
				Main.class.getResource("icon.gif")));

		// init buttons
		backBtn.setMnemonic(MessageResources.getInstance().getHotKey(
		        "com.ralrora.scm.install.install", "MainFrame.btnBack", KeyEvent.VK_B));
		backBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				backBtnActionPerformed(e);
			}
		});

		nextBtn.setMnemonic(MessageResources.getInstance().getHotKey(
		        "com.ralrora.scm.install.install", "MainFrame.btnNext", KeyEvent.VK_N));
		nextBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The Next work runs off the event thread. The button stays disabled until
				// finished() runs, and any Throwable from nextBtnActionPerformed produces the
				// generic unexpected-error dialog instead of escaping the worker.
				SwingWorker worker = new SwingWorker(getMainThreadName()) {
					public Object construct() {

						nextBtn.setEnabled(false);

						try {
							nextBtnActionPerformed(e);
						} catch (Throwable t) {
							// general exception
							t.printStackTrace();
							JOptionPane.showMessageDialog(Main.getFrame(),
									MessageResources.getInstance().getString(
									        "com.ralrora.scm.install.install",
											"MainFrame.errmsgUnexpectedError"),
									MessageResources.getInstance().getString(
											"com.ralrora.scm.install.install",
											"MainFrame.errmsgError"),
									JOptionPane.ERROR_MESSAGE);
						}
						return null;
					}

					// Runs after construct whatever the outcome, so the progress panel is stopped
					// and Next re-enabled even when configuration failed or succeeded.
					public void finished() {
						if (progressPanel != null) {
							progressPanel.stop();
						}
						nextBtn.setEnabled(true);
					}
				};
				worker.start();
			}
		});

		cancelBtn.setMnemonic(MessageResources.getInstance().getHotKey(
		        "com.ralrora.scm.install.install", "MainFrame.btnCancel", KeyEvent.VK_C));
		cancelBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cancelBtnActionPerformed();
			}
		});

		// disable input methods on the navigation buttons
		backBtn.enableInputMethods(false);
		nextBtn.enableInputMethods(false);
		cancelBtn.enableInputMethods(false);

		JPanel navigatorPanel = new JPanel();
		navigatorPanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 0));
		navigatorPanel.setLayout(new BoxLayout(navigatorPanel,
				BoxLayout.LINE_AXIS));
		navigatorPanel.add(Box.createGlue());
		navigatorPanel.add(backBtn);
		navigatorPanel.add(nextBtn);
		navigatorPanel.add(Box.createHorizontalStrut(20));
		navigatorPanel.add(cancelBtn);
		navigatorPanel.add(Box.createHorizontalStrut(15));
		navigatorPanel.setBackground(CONFIG_BG_COLOR);

		JPanel bottomPanel = new JPanel(new BorderLayout());
		bottomPanel.add(new JSeparator(), BorderLayout.NORTH);
		bottomPanel.add(navigatorPanel, BorderLayout.CENTER);

		InstallationUtilities.fitJComponent(new JButton[] { backBtn, nextBtn,
				cancelBtn });

		// set the default button
		getRootPane().setDefaultButton(nextBtn);

		// create image logo
		ImagePanel imageLogo = new ImagePanel();
		imageLogo.init(Main.class, "side.jpg", true);
		imageLogo.setBackground(CONFIG_BG_COLOR);
		imageLogo.setMinimumSize(imageLogo.getPreferredSize());

		// create the wizard panels
		initWizardPanels();

		// init frame layout
		getContentPane().setBackground(CONFIG_BG_COLOR);
		getContentPane().setLayout(new GridBagLayout());
		// The logo in column 0 stretches only vertically, the card panel in column 1 takes all
		// spare width and height, and the button bar spans both columns on row 1 with no vertical
		// weight.
		getContentPane().add(
				imageLogo,
				new GridBagConstraints(0, 0, 1, 1, 0.0, 1.0,
						GridBagConstraints.NORTH, GridBagConstraints.VERTICAL,
						new Insets(0, 0, 0, 0), 0, 0));
		getContentPane().add(
				wizardPanel,
				new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0,
						GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
						new Insets(0, 0, 0, 0), 0, 0));
		getContentPane().add(
				bottomPanel,
				new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0,
						GridBagConstraints.CENTER,
						GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0,
						0));

		setTitle(DEFAULT_TITLE);
		pack();

        // The first pack gives passwordPanel a real height to read; in SBE mode the frame is then
        // set to 580 wide by that height and packed again.
        if (isSBE) {
        	setSize(new Dimension(580, passwordPanel.getHeight()));
        	pack();
        }
        
		setResizable(false);

		// Closing the window goes through the same quit confirmation as the Cancel button.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				cancelBtnActionPerformed();
			}
		});

		// Back starts disabled because the first panel shown has no earlier stage.
		backBtn.setEnabled(false);

		setFocusNext();
	}

	// init wizard panels
	private void initWizardPanels() {
		// Every panel is constructed whatever isSBE says; only the card set added below depends on
		// it.
		welcomePanel = new SMBWelcomePanel(this);
		businessSizePanel = new BusinessSizePanel(this);
		passwordPanel = new SMBPasswordPanel(this);
		summaryPanel = new SMBSummaryPanel(this);
		finishPanel = new FinishPanel(this);
        telemetryPanel = new TelemetryPanel(this);
        emailPanel = new SMBEmailServerPanel(this);
        nextStepsPanel = new NextStepsPanel(this);
        liveUpdatePanel = new LiveUpdatePanel(this);
        
        // Each StatusPanel gets its own stage number and the stage it leads to: the first leads to
        // PROGRESS_PANEL, the second to NEXT_STEPS_PANEL.
        statusPanel1 = new StatusPanel(this, RES.getString("StatusPanel.title.3"),
                RES.getString("StatusPanel.description.3"), RES
                .getString("StatusPanel.next.3"), 2, STATUS_PANEL_1,
                PROGRESS_PANEL);

        statusPanel2 = new StatusPanel(this, RES.getString("StatusPanel.title.4"),
                RES.getString("StatusPanel.description.4"), RES
                .getString("StatusPanel.next.4"), 3, STATUS_PANEL_2,
                NEXT_STEPS_PANEL);
        progressPanel = new ProgressPanel(this);
        progressPanel.setText(RES.getString("ProgressPanel.text"));

		// SBE mode starts on the password panel; otherwise it starts on the welcome panel.
		if (isSBE) {
			currentPanel = passwordPanel;
		} else {
			currentPanel = welcomePanel;
		}

		// add the panels that will be display with the card layout
		if (!isSBE){
			wizardPanel.add(welcomePanel, String.valueOf(WELCOME_PANEL));
			wizardPanel.add(businessSizePanel, String.valueOf(BUSINESS_SIZE_PANEL));
		}
		wizardPanel.add(passwordPanel, String.valueOf(PASSWORD_PANEL));
		wizardPanel.add(summaryPanel, String.valueOf(SUMMARY_PANEL));
		wizardPanel.add(finishPanel, String.valueOf(FINISH_PANEL));
		wizardPanel.add(telemetryPanel, String.valueOf(TELEMETRY_PANEL));
		wizardPanel.add(liveUpdatePanel, String.valueOf(LIVEUPDATE_PANEL));
        if (isSBE) {
            wizardPanel.add(emailPanel, String.valueOf(EMAIL_PANEL));
            wizardPanel.add(nextStepsPanel, String.valueOf(NEXT_STEPS_PANEL));
            wizardPanel.add(statusPanel1, String.valueOf(STATUS_PANEL_1));
            wizardPanel.add(statusPanel2, String.valueOf(STATUS_PANEL_2));
            wizardPanel.add(progressPanel, String.valueOf(PROGRESS_PANEL));
        }

        wizardPanel.setBackground(CONFIG_BG_COLOR);

		// Every card gets the configuration background, whichever set was added.
		Component[] cards = wizardPanel.getComponents();
		Component comp;
		for (int i = 0; i < cards.length; i++) {
			comp = cards[i];
			comp.setBackground(CONFIG_BG_COLOR);

		}
	}

	// go backwards in the wizard
	private void backBtnActionPerformed(ActionEvent e) {
		// The back stage is whatever showWizard stored when this panel was reached going forward.
		// The Next label and mnemonic are reset to "Next" except when going back to the summary
		// panel, where they are left as they are.
		int stage = currentPanel.getBackStage();
		if (stage != SUMMARY_PANEL) {
			nextBtn.setText(MessageResources.getInstance().getString(
			        "com.ralrora.scm.install.install", "MainFrame.btnNext"));
			nextBtn.setMnemonic(MessageResources.getInstance().getHotKey(
			        "com.ralrora.scm.install.install", 
					"MainFrame.btnNext", KeyEvent.VK_N));
		}
		// isNext is false so the target panel keeps its own stored back stage instead of pointing
		// at the panel being left.
		showWizard(stage, false);

	}

	// show the given stage of the wizard
	private void showWizard(int stage, boolean isNext) {
		// The stage being left. It is stored as the new panel's back stage only on forward moves,
		// so for example password (3) to summary (4) sets summary's back stage to 3, and Back from
		// summary returns to 3 without changing password's own back stage.
		int backStage = currentPanel.getCurrentStage();
		switch (stage) {
		case WELCOME_PANEL:
			currentPanel = welcomePanel;
			backBtn.setEnabled(false);

			break;
		case BUSINESS_SIZE_PANEL:
			currentPanel = businessSizePanel;
			backBtn.setEnabled(true);
			break;
		case PASSWORD_PANEL:
			currentPanel = passwordPanel;
			if(isSBE){
				backBtn.setEnabled(false);
			}else{
				backBtn.setEnabled(true);
			}
			break;
		case LIVEUPDATE_PANEL:
			currentPanel = liveUpdatePanel;
			backBtn.setEnabled(true);
			break;
		case SUMMARY_PANEL:
			currentPanel = summaryPanel;
			backBtn.setEnabled(true);
			// The summary is refreshed from the configuration every time it is shown.
			summaryPanel.updateData();
			break;
		case FINISH_PANEL:
			currentPanel = finishPanel;
			currentPanel.setFocus();
			backBtn.setEnabled(false);
			// change the text/mnemonic
			if (!isSBE) {
				nextBtn.setText(MessageResources.getInstance().getString(
						"com.ralrora.scm.install.install",
						"MainFrame.btnFinish"));
				nextBtn.setMnemonic(MessageResources.getInstance().getHotKey(
						"com.ralrora.scm.install.install",
						"MainFrame.btnFinish", KeyEvent.VK_F));
			}
			cancelBtn.setEnabled(false);
			// From here on the frame itself no longer hides on close, but the windowClosing
			// listener still raises the quit confirmation.
			setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
			break;
        case EMAIL_PANEL:
            
            currentPanel = emailPanel;
            backBtn.setEnabled(true);
            
            break;
        case NEXT_STEPS_PANEL:
            currentPanel = nextStepsPanel;
            backBtn.setEnabled(true);
            cancelBtn.setEnabled(false);
            setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
            break;
        case STATUS_PANEL_1:
            currentPanel = statusPanel1;
            backBtn.setEnabled(true);
            break;
            
        case STATUS_PANEL_2:
            currentPanel = statusPanel2;
            backBtn.setEnabled(true);
            break;
        case PROGRESS_PANEL:
            currentPanel = progressPanel;
            backBtn.setEnabled(false);
            setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
            break;
        case TELEMETRY_PANEL:
            currentPanel = telemetryPanel;
            backBtn.setEnabled(true);
            break;
		// An unknown stage leaves currentPanel unchanged while its card name is still passed to
		// show.
		default:
			break;
		}

		((CardLayout) wizardPanel.getLayout()).show(wizardPanel, String
				.valueOf(stage));

        // Only forward moves record where the user came from.
        if (isNext) {
            currentPanel.setBackStage(backStage);
        }
        
		currentPanel.setFocus();
	}

	// the cancel button was pressed
	private void cancelBtnActionPerformed() {
		// Yes restarts the embedded database service, cancels package caching and exits with
		// status 0; No returns to the wizard with nothing changed.
		if (JOptionPane.showConfirmDialog(this, MessageResources.getInstance()
				.getString("com.ralrora.scm.install.install",
						"MainFrame.errmsgSureToQuitServerConfiguration"),
				MessageResources.getInstance().getString(
				        "com.ralrora.scm.install.install", "MainFrame.errmsgExit"),
				JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION) {
            System.out.println("User cancelled configuration process.");
			SemServiceManager.startEmbeddedDBService();
			MainFrame.cancelPackageCaching();
			System.exit(0);

		}

	}

	public static boolean isSBProduct() {
		return isSBE;
	}

    
    /**
     * Runs EWC.exe to query or change the write cache setting of a volume.
     * @param action -- get_write_cache, enable/disable_volume_write_cache
     * @param volumeName  -- \\.\C:
     * @return the exit code of EWC.exe, or -1 if it could not be run
     */
    public static int runWriteCacheSetting(String action, String volumeName) {
        // The helper is found at catalina.home/../bin/EWC.exe; if it is absent, -1 is returned
        // without trying to run it.
        String cacheSettingEXE = System.getProperty("catalina.home") + File.separator + ".." + File.separator + "bin" + File.separator + "EWC.exe";
        File ewcFile = new File(cacheSettingEXE);
        if (!ewcFile.exists()){
        	System.err.println("WizardFrame.runWriteCacheSetting(): EWC.exe does not exist under SESM_INSTALL\bin directory");
        	return -1;
        }
        
        // The command is passed as an array, so the action and the volume each reach the helper as
        // one argument even if they contain spaces.
        String[] cmd = new String[3];
        cmd[0] = cacheSettingEXE;
        cmd[1] = action;
        cmd[2] = volumeName;
        
        Process p = null;
        try{
            p = Runtime.getRuntime().exec(cmd);
            
            // Standard output is read to the end and echoed before waitFor; standard error is not
            // read.
            BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
        
            String line = null;
            while((line = reader.readLine()) != null){
                 System.out.println("WizardFrame.runWriteCacheSetting(): "+ line);
            }
            reader.close();
            
            // The helper's exit code is the result. Any exception yields -1, and the process is
            // destroyed in every case.
            return p.waitFor();
        } catch (Exception e){
            e.printStackTrace();
            return -1;
        } finally { 
            if (p != null)
                p.destroy();
        }
    }

    /**
     * Builds a device path such as \\.\D: from the drive letter of catalina.home. For "D:\Program
     * Files\x", indexOf(":\") is 1, substring(0, 1) is "D", and the result is \\.\D:. If the
     * directory does not exist, the C: volume is used.
     */
    public static String getRunningVolume(){

    	String SEPM_ROOT = System.getProperty("catalina.home");
    	
    	File sepmRoot = new File(SEPM_ROOT);
    	if(!sepmRoot.exists()){
    		return "\\\\.\\C:";
    	}
    	
    	int pLoc = SEPM_ROOT.indexOf(":\\");
    	return "\\\\.\\"+SEPM_ROOT.substring(pLoc-1, pLoc) + ":";
    }
         
	// go front in the wizard
	private void nextBtnActionPerformed(ActionEvent evt) throws Exception {
		// Back and Cancel are disabled while the panel works out its next stage, which may include
		// validation, then enabled again before the result is acted on.
		backBtn.setEnabled(false);
		cancelBtn.setEnabled(false);
		int nextStage = currentPanel.getNextStage();
		backBtn.setEnabled(true);
		cancelBtn.setEnabled(true);
		int currentStage = currentPanel.getCurrentStage();
        // The frame is disposed without exiting the process.
        if (nextStage == PANEL_EXCEPTION) {
            
			this.dispose();
			return;
        } else if (nextStage == END_WIZARD) {
            
			// END_WIZARD from the business size panel opens the next wizard window with the shared
			// config at this frame's position and disposes this frame; from any other panel it
			// exits with status 0.
			if (currentStage == BUSINESS_SIZE_PANEL) {
				backBtn.setEnabled(false);
				cancelBtn.setEnabled(false);
                System.out.println("Starting db configuration process...");
				JFrame frame = Main.startWizardWindow(isNewServer, false, true,
						config);
			    frame.setLocation(this.getLocation());
				this.dispose();
				frame.setVisible(true);
			}else{
				this.dispose();
				System.exit(0);
			}

			return;
        } else if (nextStage == PROGRESS_PANEL) { 
            
            // Before the database is configured, the write-cache state of the volume holding
            // catalina.home is queried; only positive exit codes are decoded.
            int cacheSetting = runWriteCacheSetting(GET_WRITE_CACHE_SETTING_OF_VOLUME, getRunningVolume());
            
            if (cacheSetting > 0) {
                // the result holds one 2-bit status per device: 3 = cache on, 2 = cache off
                int base = 3;
                int result = 0;
                int total = 0;
                int disabled = 0;
                
                // Pairs of bits are read from the lowest upward. For 11 (binary 1011) the low pair
                // is 3, so total becomes 1; after shifting, the pair is 2, so disabled and total
                // both become 1 and 2; after the next shift the value is 0 and the loop ends. A
                // pair of 0 ends the loop even if higher bits are set, and a pair of 1 logs an
                // error and stops.
                while((result= base&cacheSetting) > 0) {
                    if (result == 2) {
                        disabled++;
                        total++;
                    } else if (result == 3){
                    	total++;
                    } else {
                    	System.err.println("WizardFrame.runWriteCacheSetting(): EWC.exe run with error!");
                    	break;
                    }
                    cacheSetting >>= 2;
                }
                
                // If any device reported caching off, caching is enabled for the whole volume and
                // the static flag records the change.
                if (disabled > 0){
                	runWriteCacheSetting(ENABLE_WRITE_CACHE_SETTING_OF_VOLUME, getRunningVolume());
                	WRITE_CACHE_SETTING_CHANGED = true;
                }
            }
            
            // If the folder cannot be created or the user declines to overwrite sem5.db, the
            // wizard stays on the current panel with nothing started.
            if (!createNewDBFolder()) {
				return;
			}
			backBtn.setEnabled(false);
			cancelBtn.setEnabled(false);
			
			// The progress panel starts before its card is shown, and it is passed to configureDB,
			// which runs on this worker thread.
			progressPanel.start();
			
			showWizard(nextStage, true);
			
			Main.launchServerConfigWizard(true, true, config);
            try {
                // On success the wizard moves to the stage the progress panel names and checks the
                // service logon privilege. On a false result the progress panel stops and the
                // wizard returns to the stage Next was pressed on, with isNext false.
                if (MainFrame.getMainReference().configureDB(progressPanel, isSBE)) {
    				showWizard(progressPanel.getNextStage(), true);
    			    backBtn.setEnabled(false);
    			    verifyServiceInstallation();
    			} else {
    				progressPanel.stop();
    				backBtn.setEnabled(true);
    				cancelBtn.setEnabled(true);
    				showWizard(currentStage, false);
    				return;
    			}
			} catch (InstallCancelledException ie) {
			    ie.printStackTrace();
			    progressPanel.stop();

                // A certificate mismatch sends the user back to the password panel; any other
                // cancellation returns to the stage Next was pressed on.
                switch (ie.getErrorCode()) {
                case CERTIFICATE_MISMATCH:
                    //if certificates don't match, go to password panel
                    nextStage = PASSWORD_PANEL;
                    break;
                default:
                    //go back one page to allow the user to cancel or continue
                    nextStage = currentStage;
                    break;
                }
                
			    showWizard(nextStage, false);
            } catch (InstallException ie) {
    			ie.printStackTrace();
    			// The last argument tells ConfigUtil whether the exception reports its error as
    			// already displayed.
    			ConfigUtil.showMessageDialog(Main.getFrame(), ie.getDisplayMsg(), RES.getString("MainFrame.errmsgError"), JOptionPane.ERROR_MESSAGE, ie.getErrorAlreadyDisplayed().equals(InstallException.ErrorAlreadyDisplayed.YES));
    			progressPanel.stop();
    			backBtn.setEnabled(true);
    			cancelBtn.setEnabled(true);
    			showWizard(currentStage, false);
    		}
        } else if (nextStage > 0) {
            
            showWizard(nextStage, true);
        } else {
            // For the remaining non-positive results the current panel stays. In SBE mode the
            // password panel is the first panel, so the Back button enabled a few lines earlier is
            // disabled again.
            if (isSBE && currentStage == PASSWORD_PANEL) {
                backBtn.setEnabled(false);
            }
			return;
		}
	}

	// set the focus to the next button
	public void setFocusNext() {
		// The argument true asks for a temporary focus change.
		nextBtn.requestFocus(true);
	}

	// get the size of one of the buttons
	public Dimension getButtonSize() {
		// Panels can use this to size their own controls to match the navigation buttons.
		return nextBtn.getPreferredSize();
	}

	// get the wizard configuration object
	public SCAConfig getConfiguration() {
		// Returns the static config, so every instance sees the same object.
		return config;
	}

	// log a message to the console
	public void logMessage(String s) {
		System.out.println(s);
	}

	// log an error to the console
	public void logError(String s) {
		System.err.println(s);
	}

	/**
	 * Store all pertinent data gather within the configuration wizard to the
	 * log
	 */
	public void saveLog() {
		// Output goes to System.out, which is the smbinstall log file when the constructor
		// redirected it. The first exception, such as a null user object, is logged by its message
		// and the lines after it are skipped.
		try {
			logMessage("Site name: " + config.getSiteName());
			logMessage("Server name: "
					+ config.getServerProperty().getServerName());
			logMessage("Server port: "
					+ config.getServerProperty().getServerPort());
			logMessage("Remote access port: "
					+ config.getServerProperty().getRemotePort());
			logMessage("Web server port: "
					+ config.getServerProperty().getWebserverPort());
			logMessage("Console Reporting HTTPS Port: "
				    + config.getServerProperty().getConsoleReportingHTTPSPort());
			logMessage("Server control port: "
					+ config.getServerProperty().getServerControlPort());
			logMessage("Database type: Embedded");

			logMessage("Database name: "
					+ config.getDBParameters().getDBName());
			logMessage("Database user name: "
					+ config.getDBParameters().getDBAUser().getUserName());

			logMessage("User name: " + config.getLoginUser().getUserName());
			logMessage("Administrator Email: "
					+ config.getLoginUser().getEmailAddress());
			logMessage("Usage data opt-in: "
	                + config.isTelemetryOptIn());
		} catch (Exception e) {
			logError(e.getLocalizedMessage());
		}
	}
	
	/**
	 * 
	 * Create the db folder and generate the message if creation fails.
	 * 
	 */
	public boolean createNewDBFolder() {
		// mkdir creates only the last folder, so the server home's parent must already exist; on
		// failure the message is formatted with the server home as argument {0}, shown and logged.
		File dbFolder = new File(Main.getServerHome() + "\\..\\db");
		if (!dbFolder.exists()) {
			if (!dbFolder.mkdir()) {
				Object args[] = { Main.getServerHome() };

				String msg = MessageResources.getInstance()
						.getString(
        						"com.ralrora.scm.install.install",
								"MainFrame.errmsgCannotCreateFolder");

				String outputMsg = MessageFormat
						.format(msg, args);

				JOptionPane.showMessageDialog(Main.getFrame(), outputMsg,
						MessageResources.getInstance().getString(
						        "com.ralrora.scm.install.install",
								"MainFrame.errmsgError"),
						JOptionPane.ERROR_MESSAGE);

				logError(outputMsg);
				return false;
			}
		}

		// check the if new DB file is overwriting existing one
		File dbFile = new File(Main.getServerHome() + "\\..\\db\\sem5.db");
		if (dbFile.exists()) {
			if (JOptionPane.showConfirmDialog(
					Main.getFrame(),
					MessageResources.getInstance().getString(
					        "com.ralrora.scm.install.install",
							"MainFrame.errmsgDBAlreadyExists"),
					MessageResources.getInstance().getString(
					        "com.ralrora.scm.install.install", "MainFrame.errmsgWarning"),
					JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
				logError(MessageResources.getInstance().getString(
				        "com.ralrora.scm.install.install",
						"MainFrame.errmsgDBAlreadyExists"));
				return false;
			}
		}

		return true;
	}

	/**
	 * Return the path of the database client.
	 */
	public String getDbClientPath() {

		// The client folder is serverHome\..\ASA\win32, resolved to its canonical path; if that
		// fails, the absolute path is returned instead.
		File path = new File(Main.getServerHome() + "\\..\\ASA\\win32");

		try {
			return path.getCanonicalPath();
		} catch (Exception ex) {
			return path.getAbsolutePath();
		}
	}

	// return the configuration file
	public Properties getPropertyFile() {
		return sepm_prop;
	}

	/**
	 * This delegates to the finish panel when it exists; only without one are the packages deleted
	 * and VALIDATION_EXCEPTION returned.
	 */
	public int onFinished() {
		if (finishPanel != null) {
            return finishPanel.onFinished();
		}
		MainFrame.deletePackages();
		return VALIDATION_EXCEPTION;

	}

	/**
	 * Setting visible flag for the frame.
	 */
	public void setVisible(boolean isVisible) {
		super.setVisible(isVisible);
		if (isVisible) {
			// The focus is given to the current panel only after the frame is actually shown.
			currentPanel.setFocus();
		}
	}

	/**
	 * Must be called before a WizardFrame is constructed, since the card set and starting panel
	 * are fixed during construction.
	 */
	public static void setIsSBProduct(boolean status) {
		isSBE = status;

	}
    
    
    /**
     * Displays a warning if the service install state reports that the
     * logon-as-a-service privilege could not be enabled.
     */
    private void verifyServiceInstallation() {
        // The state is logged every time; the warning dialog with the troubleshooting link appears
        // only when the state equals the failed-to-enable-logon-as-a-service value.
        System.out.println("WizardFrame> verifyServiceInstallation>> MainFrame.serviceInstallState = "+MainFrame.serviceInstallState);
        if(MainFrame.serviceInstallState == SemServiceManager.ServiceState.FAILED_TO_ENABLE_LOGONASA_SERVICE.getValue()) {
	    	String[] userChoices = {"FinishPanel.setSEPMServicePrivilegeFailedWarning.buttonLabel.ok"};
	    	CommonUtilities.showWarningMessageWithKBLink(Main.getFrame(), "com.ralrora.scm.install.install", "FinishPanel.setSEPMServicePrivilegeFailedWarning.urlText", "FinishPanel.setSEPMServicePrivilegeFailedWarning.title", "FinishPanel.setSEPMServicePrivilegeFailedWarning.message", userChoices, null, true, "troubleshooting_logonservice", 0);
        }
    }

}
