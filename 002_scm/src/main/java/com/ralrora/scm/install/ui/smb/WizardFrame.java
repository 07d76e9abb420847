/*
 * Drives a card-based setup wizard that seeds one shared static SCAConfig, walks the user through
 * panels, and then runs database configuration. The constructor stops the embedded DB and server
 * services, loads the settings properties, fills the config with defaults from the message bundle,
 * redirects stdout and stderr to log files, and builds the buttons and panel cards. Each panel
 * reports a stage number from getNextStage or getBackStage, and showWizard turns it into the
 * visible card and the button states. When a panel asks for PROGRESS_PANEL, the frame checks and
 * may enable the volume write cache through an external EWC.exe, prepares the DB folder, and hands
 * the config to MainFrame.configureDB. The static isSBE flag must be set through setIsSBProduct
 * before construction, because it decides which cards exist and which one comes first.
 */
package com.ralrora.scm.install.ui.smb;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.common.ui.CustomLookAndFeel;
import com.ralrora.scm.common.ui.ImagePanel;
import com.ralrora.scm.common.util.CommonUtilities;
import com.ralrora.scm.install.Main;
import com.ralrora.scm.install.autoconfig.SCAConfig;
import com.ralrora.scm.install.ui.FinishPanel;
import com.ralrora.scm.install.ui.MainFrame;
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
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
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

public class WizardFrame extends JFrame
{
	private static final long serialVersionUID = -8295797398087259941L;

    /**
     * Because this is true, the constructor redirects output to the log files whatever isSBE
     * holds.
     */
    public static final boolean bDebug = true;

    /**
     * Stage ids serve both as the values panels return from getNextStage and getBackStage and,
     * through String.valueOf, as CardLayout card names, so a stage can be shown only if a card was
     * added under the same number.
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
    public static final int LIVEUPDATE_PANEL = 12;

    /**
     * Negative sentinels returned by getNextStage: END_WIZARD ends the wizard or hands off to
     * another window, and PANEL_EXCEPTION disposes the frame. Any other non-positive value, such
     * as VALIDATION_EXCEPTION, falls to the last branch of nextBtnActionPerformed and keeps the
     * current panel.
     */
    public static final int END_WIZARD = -99;
    public static final int PANEL_EXCEPTION = -1;
    public static final int VALIDATION_EXCEPTION = -2;
    public static final String GET_WRITE_CACHE_SETTING = "get_write_cache";
    public static final String ENABLE_WRITE_CACHE = "enable_write_cache";
    /**
     * While this is false, handleDisabled turns the write cache on by itself whenever at least one
     * disabled volume is reported.
     */
    public static final boolean LEAVE_EWC_CHOICE_TO_CUSTOMER = false;

    /**
     * Set to true only in handleDisabled, after the enable command has been run. It is static, so
     * the value outlives the frame and can be read through isWRITE_CACHE_SETTING_CHANGED.
     */
    private static boolean WRITE_CACHE_SETTING_CHANGED = false;
    /**
     * Action words passed as the first argument to EWC.exe by runWriteCacheSetting; the volume
     * name follows as the second.
     */
    public static final String
    	GET_WRITE_CACHE_SETTING_OF_VOLUME = "volume_write_cache_setting",
		ENABLE_WRITE_CACHE_SETTING_OF_VOLUME = "enable_volume_write_cache",
		DISABLE_WRITE_CACHE_SETTING_OF_VOLUME = "disable_volume_write_cache";

    public static boolean isWRITE_CACHE_SETTING_CHANGED()
    {
    	return WRITE_CACHE_SETTING_CHANGED;
    }

    /**
     * Holds one card per registered panel, keyed by the stage number as a string. Which cards
     * exist depends on isSBE at the time initWizardPanels runs.
     */
    private JPanel wizardPanel = new JPanel(new CardLayout());		      // Panel for wizard

    private SMBWelcomePanel welcomePanel;

    private BusinessSizePanel businessSizePanel;

    private SMBPasswordPanel passwordPanel;

    private FinishPanel finishPanel;

    /**
     * The panel whose getNextStage and getBackStage drive navigation. It is set first in
     * initWizardPanels and afterwards replaced only by showWizard.
     */
    private WizardInterface currentPanel;

    private SMBEmailServerPanel emailPanel;

    private NextStepsPanel nextStepsPanel;

    /**
     * Two instances of the same class, given different texts and stage numbers in
     * initWizardPanels.
     */
    private StatusPanel statusPanel1;
    private StatusPanel statusPanel2;
    /**
     * Started just before the progress card is shown. It is stopped after configuration and also
     * in the Next worker's finished callback.
     */
    private ProgressPanel progressPanel;

    private static final String DEFAULT_TITLE =
        MessageResources.getInstance().getString(
            "com.ralrora.scm.install.install", "MainFrame.titleSymcServerConfiguration");

    private static final MessageResourcesFile RES = new com.ralrora.scm.common.i18n.MessageResourcesFile(
        "com.ralrora.scm.install.install");
    private static final String CHARSET = "UTF-8";

    private JButton backBtn =
        new JButton(MessageResources.getInstance().getString(
            "com.ralrora.scm.install.install", "MainFrame.btnBack"));
    private JButton nextBtn =
        new JButton(MessageResources.getInstance().getString(
            "com.ralrora.scm.install.install", "MainFrame.btnNext"));
    private JButton cancelBtn =
        new JButton(MessageResources.getInstance().getString(
            "com.ralrora.scm.install.install", "MainFrame.btnCancel"));

    private boolean isNewServer = false;

    /**
     * A single static config shared by every frame. It is handed to Main.launchServerConfigWizard
     * and Main.startWizardWindow, so the defaults and choices made here carry into those steps.
     */
    private static SCAConfig config = new SCAConfig();

    /**
     * Filled by loadProperties during construction and null before the first frame is built.
     * initConfiguration reads the backup and revision numbers from it.
     */
    private static Properties sepm_prop;
    
    /**
     * Defaults to true. initWizardPanels, initialize, showWizard and nextBtnActionPerformed all
     * branch on it, so it must be changed before a frame is constructed.
     */
    private static boolean isSBE = true;

    /**
     * Captured while the field initialisers run, so it names the thread that creates the frame; it
     * is passed to each SwingWorker that Next starts.
     */
    private final String mainThreadName = Thread.currentThread()
        .getName();

    /**
     * Order matters here. The fresh-install flag goes into the shared config first, then
     * initConfiguration stops the services and may exit the JVM if the settings file cannot be
     * read. Only after that is output redirected and the UI built. Exceptions from initialize are
     * printed rather than thrown, so a failure can leave a partly built frame.
     */
    public WizardFrame(final boolean isNewServer)
    {
        this.isNewServer = isNewServer;
        // Written to the static config, so when several frames are built the last constructor's
        // value is the one kept.
        config.setFreshInstall(isNewServer);

        initConfiguration();

        try
        {
        	if (isSBE || bDebug) 
        	{
	        	// Both logs go to the logs folder under the server home, built with backslash
	        	// separators. If either stream cannot be opened, the stack trace goes to the
	        	// current stderr and neither stream is swapped in.
	        	try {
	        	       PrintStream out = new PrintStream(
	        	              new File(Main.getServerHome()+"\\logs\\smbinstall_log.out"), CHARSET);
	        	       PrintStream err = new PrintStream(
	        	               new File(Main.getServerHome()+"\\logs\\smbinstall_log.err"), CHARSET);
	        	       // From here on, logMessage, logError and every printStackTrace in the JVM
	        	       // write to these files instead of the console.
	        	       System.setOut(out);
	        	       System.setErr(err);
	        	}catch (Exception ex){
	        	    ex.printStackTrace();
	        	}
        	}
        	
            initialize();
            pack();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public String getMainThreadName()
    {
        return mainThreadName;
    }

    /**
     * Reads MainFrame.SEPM_SETTINGS_FILE into a fresh Properties object. A RuntimeException is
     * ignored and leaves sepm_prop empty or partly filled. Any other exception, such as a missing
     * or unreadable file, shows the no-privilege error dialog and exits with status -1. The
     * finally block closes the stream if it was opened and swallows close errors.
     */
    private void loadProperties()
    {
        InputStream inputStream = null;

        try
        {
        	// A new object on every call, so values from an earlier load are dropped rather than
        	// merged.
        	sepm_prop = new Properties();
            inputStream = new BufferedInputStream(new FileInputStream(
                MainFrame.SEPM_SETTINGS_FILE));
            sepm_prop.load(inputStream);
            inputStream.close();
        } catch (RuntimeException re)
        {
            ;
        } catch (Exception e)
        {
        	JOptionPane.showMessageDialog(null, RES.getString("Main.noPrivilege"), RES.getString("Main.error"), JOptionPane.ERROR_MESSAGE);
        	exitSystem(-1);
        } finally
        {
            try
            {
                if (inputStream != null)
                {
                    inputStream.close();
                }
            } catch (Exception ee)
            {
                ;
            }
        }
    }
    
    /**
     * Both services are stopped before any settings are read. cancelBtnActionPerformed restarts
     * the embedded DB if the user quits, and later configuration steps are expected to run with
     * the server down.
     */
    private void initConfiguration()
    {
        SemServiceManager.stopEmbeddedDBService();
        SemServiceManager.stopSemSrv();
        
        loadProperties();
        
        // Must follow loadProperties, because the helper reads sepm_prop to work out the backup
        // and revision numbers. SMALL is passed as the business size together with the isSBE flag.
        BusinessSizeHelper bizSizeHelper = new BusinessSizeHelper(
            isSBProduct(), BusinessSizeHelper.BusinessSize.SMALL);
        getConfiguration().setBackupNumber(
                bizSizeHelper.getBackupNumber(sepm_prop));
        getConfiguration().setRevNumber(
            bizSizeHelper.getRevisionNumber(sepm_prop));

        getConfiguration().setSiteOption(0);
        getConfiguration().setDBOption(0);
        getConfiguration().setSqlDBOption(0);

        getConfiguration().setSiteName(
            MessageResources.getInstance().getString(
                "com.ralrora.scm.install.install", "SMBWizard.defaultSiteName"));
        getConfiguration().getServerProperty().setServerName(
            MessageResources.getInstance().getString(
                "com.ralrora.scm.install.install", "SMBWizard.defaultServerName"));
        getConfiguration().getServerProperty().setServerPort(
            MessageResources.getInstance().getString(
                "com.ralrora.scm.install.install", "SMBWizard.defaultServerPort"));
        getConfiguration().getServerProperty().setServerControlPort(
            MessageResources.getInstance().getString(
                "com.ralrora.scm.install.install", "SMBWizard.defaultServerControlPort"));
        getConfiguration().getServerProperty().setRemotePort(
            MessageResources.getInstance().getString(
                "com.ralrora.scm.install.install", "SMBWizard.defaultRemotePort"));
        getConfiguration().getServerProperty().setWebserverPort(
            MessageResources.getInstance().getString(
                "com.ralrora.scm.install.install", "SMBWizard.defaultWebserverPort"));
        // Unlike the other ports, which come from the message bundle, the reporting HTTPS port is
        // fixed in code.
        getConfiguration().getServerProperty().
            setConsoleReportingHTTPSPort(Integer.toString(8445));

        getConfiguration().getDBParameters().setVendorType(
            "MSSQLServer");
        // The DB server name reuses the bundle key for the default server name, so both start with
        // the same value.
        getConfiguration().getDBParameters().setDBServer(
            MessageResources.getInstance().getString(
                "com.ralrora.scm.install.install", "SMBWizard.defaultServerName"));
        getConfiguration().getDBParameters().setDBServerPort(
            MessageResources.getInstance().getString(
                "com.ralrora.scm.install.install", "SMBWizard.defaultDBPort"));
        getConfiguration().getDBParameters().setDBName(
            MessageResources.getInstance().getString(
                "com.ralrora.scm.install.install", "SMBWizard.defaultDBName"));
        getConfiguration().setOverwriteDB(true);

        getConfiguration().getDBParameters().setClientFolder(
            getDbClientPath());

        // Set the server data root folder path
        try
        {
            // Uses the scm.agent.root property when it is present and not blank, and otherwise
            // uses server home/../data. For example, a value of three spaces trims to length 0, so
            // the default is chosen.
            File serverDataRoot = null;
            if (Main.getProp().getProperty("scm.agent.root") != null
                && Main.getProp().getProperty("scm.agent.root").trim().length() > 0)
                serverDataRoot = new File(Main.getProp()
                    .getProperty("scm.agent.root"));
            else
                serverDataRoot = new File(Main.getServerHome()
                    + File.separator + ".." + File.separator + "data");
            
            // On Linux a relative root is replaced with the default path, so the canonical path
            // below never resolves against the process working directory.
            if (MainFrame.OS_NAME != null
                && MainFrame.OS_NAME.equalsIgnoreCase("Linux")
                && !serverDataRoot.isAbsolute()) {
                serverDataRoot = null;
                serverDataRoot = new File(Main.getServerHome()
                        + File.separator + ".." + File.separator + "data");
            }
            // getCanonicalPath removes the ".." segments. If it throws, the exception is only
            // printed and the data root is left unset.
            getConfiguration().getServerProperty().setServerDataRoot(serverDataRoot.getCanonicalPath());
        } catch (IOException exception) {
            exception.printStackTrace();
        }

    }

    /**
     * Builds the window: button mnemonics and listeners, a navigator row, the side image, the
     * wizard cards, and a two-row grid. Next does not call nextBtnActionPerformed directly but
     * wraps it in the project's SwingWorker.
     */
    private void initialize() throws Exception
    {
        this.setIconImage(CustomLookAndFeel.TITLE_LOGO_IMAGE);

        backBtn.setMnemonic(MessageResources.getInstance().getHotKey(
            "com.ralrora.scm.install.install", "MainFrame.btnBack",
            KeyEvent.VK_B));
        backBtn.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                backBtnActionPerformed(e);
            }
        });

        nextBtn.setMnemonic(MessageResources.getInstance().getHotKey(
            "com.ralrora.scm.install.install", "MainFrame.btnNext",
            KeyEvent.VK_N));
        nextBtn.addActionListener(new ActionListener()
        {
            public void actionPerformed(final ActionEvent e)
            {
                SwingWorker worker = new SwingWorker(getMainThreadName())
                {
                    public Object construct()
                    {
                        // Next stays disabled while the step runs, so a second click cannot start
                        // another step until finished re-enables it.
                        nextBtn.setEnabled(false);
                        try
                        {
                            nextBtnActionPerformed(e);
                        } catch (Throwable t)
                        {
                            t.printStackTrace();
                            JOptionPane
                                .showMessageDialog(
                                    Main.getFrame(),
                                    MessageResources
                                        .getInstance()
                                        .getString(
                                            "com.ralrora.scm.install.install",
                                            "MainFrame.errmsgUnexpectedError"),
                                    MessageResources.getInstance().getString(
                                        "com.ralrora.scm.install.install",
                                        "MainFrame.errmsgError"),
                                    JOptionPane.ERROR_MESSAGE);
                        }

                        return null;
                    }

                    public void finished()
                    {
                        // Runs after every Next step, including steps that never started the
                        // progress panel. stop is called even when that panel is not showing.
                        if (progressPanel != null)
                        {
                            progressPanel.stop();
                        }
                        nextBtn.setEnabled(true);
                    }
                };
                worker.start();
            }
        });

        cancelBtn.setMnemonic(MessageResources.getInstance().getHotKey(
            "com.ralrora.scm.install.install", "MainFrame.btnCancel",
            KeyEvent.VK_C));
        cancelBtn.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                cancelBtnActionPerformed();
            }
        });

        // Turning input methods off keeps input-method editors from taking key events aimed at the
        // navigation buttons.
        backBtn.enableInputMethods(false);
        nextBtn.enableInputMethods(false);
        cancelBtn.enableInputMethods(false);

        JPanel navigatorPanel = new JPanel();
        navigatorPanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 0));
        navigatorPanel
            .setLayout(new BoxLayout(navigatorPanel, BoxLayout.LINE_AXIS));
        // The leading glue pushes Back and Next to the right edge. The struts put a 20-pixel gap
        // before Cancel and a 15-pixel margin after it.
        navigatorPanel.add(Box.createGlue());
        navigatorPanel.add(backBtn);
        navigatorPanel.add(nextBtn);
        navigatorPanel.add(Box.createHorizontalStrut(20));
        navigatorPanel.add(cancelBtn);
        navigatorPanel.add(Box.createHorizontalStrut(15));

        JPanel bottomPanel = new JPanel(new BorderLayout());
        bottomPanel.add(new JSeparator(), BorderLayout.NORTH);
        bottomPanel.add(navigatorPanel, BorderLayout.CENTER);

        InstallationUtilities.fitJComponent(new JButton[] { backBtn, nextBtn, cancelBtn });

        // set next button to default button
        getRootPane().setDefaultButton(nextBtn);

        ImagePanel imageLogo = new ImagePanel();
        imageLogo.init(Main.class, "side.jpg", true);
        imageLogo.setMinimumSize(imageLogo.getPreferredSize());

        // The panels must exist before the grid is filled and before the isSBE sizing below, which
        // reads passwordPanel's height.
        initWizardPanels();

        final Container contentPane = getContentPane();
        contentPane.setLayout(new GridBagLayout());
        // Column 0 holds the side image, which stretches only vertically. Column 1 holds the
        // wizard cards and takes all spare space. Row 1 holds the buttons, spans both columns and
        // has weighty 0, so it keeps its preferred height.
        contentPane.add(imageLogo, new GridBagConstraints(0, 0, 1, 1, 0.0,
            1.0, GridBagConstraints.NORTH, GridBagConstraints.VERTICAL,
            new Insets(0, 0, 0, 0), 0, 0));
        contentPane.add(wizardPanel, new GridBagConstraints(1, 0, 1, 1, 1.0,
            1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
            new Insets(0, 0, 0, 0), 0, 0));
        contentPane.add(bottomPanel, new GridBagConstraints(0, 1, 2, 1, 1.0,
            0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
            new Insets(0, 0, 0, 0), 0, 0));
        setTitle(DEFAULT_TITLE);
        pack();
        // passwordPanel only has a real height after the first pack has laid it out, which is why
        // the size is set between the two pack calls.
        if (isSBE){
        	setSize(new Dimension(580, passwordPanel.getHeight()));
        	pack();
        }

        setResizable(false);

        // Closing the window goes through the same yes/no confirmation as Cancel.
        addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent e)
            {
                cancelBtnActionPerformed();
            }
        });

        // back is not available on the first panel
        backBtn.setEnabled(false);
        setFocusNext();
    }

    /**
     * Every panel object is created in both modes, but only some are added as cards. Outside SBE:
     * welcome, business size, password and finish. In SBE: password, finish, email, next steps,
     * both status panels and progress. Panels returned as next stages must have a card in the
     * current mode.
     */
    private void initWizardPanels()
    {

        welcomePanel = new SMBWelcomePanel(this);
        businessSizePanel = new BusinessSizePanel(this);
        passwordPanel = new SMBPasswordPanel(this);
        finishPanel = new FinishPanel(this);
        emailPanel = new SMBEmailServerPanel(this);
        nextStepsPanel = new NextStepsPanel(this);

        // Both status panels receive their title, description and next-button texts from numbered
        // bundle keys, followed by three stage constants. statusPanel1 gets BUSINESS_SIZE_PANEL,
        // STATUS_PANEL_1 and PROGRESS_PANEL, and statusPanel2 gets PASSWORD_PANEL, STATUS_PANEL_2
        // and NEXT_STEPS_PANEL.
        statusPanel1 = new StatusPanel(this,
            RES.getString("StatusPanel.title.3"),
            RES.getString("StatusPanel.description.3"),
            RES.getString("StatusPanel.next.3"), BUSINESS_SIZE_PANEL,
            STATUS_PANEL_1, PROGRESS_PANEL);

        statusPanel2 = new StatusPanel(this,
            RES.getString("StatusPanel.title.4"),
            RES.getString("StatusPanel.description.4"),
            RES.getString("StatusPanel.next.4"), PASSWORD_PANEL,
            STATUS_PANEL_2, NEXT_STEPS_PANEL);

        progressPanel = new ProgressPanel(this);
        progressPanel.setText(RES.getString("ProgressPanel.text"));


        // In SBE the wizard opens on the password card, since the welcome and business size cards
        // are not added; otherwise it opens on welcome.
        if (isSBE) currentPanel = passwordPanel;
        else currentPanel = welcomePanel;

        if (!isSBE){
        wizardPanel
            .add(welcomePanel, String.valueOf(WELCOME_PANEL));

        wizardPanel.add(businessSizePanel,
            String.valueOf(BUSINESS_SIZE_PANEL));
        }

        wizardPanel.add(passwordPanel, String.valueOf(PASSWORD_PANEL));

        wizardPanel.add(finishPanel, String.valueOf(FINISH_PANEL));

        if (isSBE) {
            wizardPanel.add(emailPanel, String.valueOf(EMAIL_PANEL));
            wizardPanel.add(nextStepsPanel,
                String.valueOf(NEXT_STEPS_PANEL));
            wizardPanel.add(statusPanel1, String.valueOf(STATUS_PANEL_1));
            wizardPanel.add(statusPanel2, String.valueOf(STATUS_PANEL_2));
            wizardPanel.add(progressPanel, String.valueOf(PROGRESS_PANEL));
        }
    }

    /**
     * Goes to the stage the current panel recorded as its back stage. The Next label is reset to
     * "Next" because FINISH_PANEL may have relabeled it; the reset is skipped when the target is
     * SUMMARY_PANEL. isNext is false, so the target panel's own back stage is left as it was.
     */
    private void backBtnActionPerformed(ActionEvent e)
    {
        int stage = currentPanel.getBackStage();
        if (stage != SUMMARY_PANEL) {
            nextBtn.setText(MessageResources.getInstance().getString(
                "com.ralrora.scm.install.install", "MainFrame.btnNext"));
            nextBtn.setMnemonic(MessageResources.getInstance().getHotKey(
                "com.ralrora.scm.install.install",
                "MainFrame.btnNext", KeyEvent.VK_N));
        }
        showWizard(stage, false);
    }

    /**
     * Remembers the stage being left, points currentPanel at the target, sets Back, Cancel and
     * close behaviour, then shows the card named after the stage. On forward moves the left stage
     * becomes the target's back stage. Example: going from PASSWORD_PANEL (3) to EMAIL_PANEL (6)
     * calls emailPanel.setBackStage(3), so Back returns to 3. A stage with no case, such as
     * SUMMARY_PANEL, leaves currentPanel unchanged.
     */
    private void showWizard(final int stage, final boolean isNext)
    {
        int backStage = currentPanel.getCurrentStage();
        switch (stage)
        {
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
                // In SBE the password card is the first one, so there is nothing to go back to.
                if (isSBE) backBtn.setEnabled(false);
                else backBtn.setEnabled(true);
                break;

            // Reaching the finish card disables Back, Cancel and the frame's default close action.
            // Outside SBE, Next is also relabeled as Finish with its own mnemonic.
            case FINISH_PANEL:
                currentPanel = finishPanel;
                currentPanel.setFocus();
                backBtn.setEnabled(false);
                if (!isSBE) {
	                nextBtn.setText(MessageResources.getInstance().getString(
	                        "com.ralrora.scm.install.install",
	                        "MainFrame.btnFinish"));
	                    nextBtn.setMnemonic(MessageResources
	                        .getInstance().getHotKey(
	                            "com.ralrora.scm.install.install",
	                            "MainFrame.btnFinish", KeyEvent.VK_F));
                }
                cancelBtn.setEnabled(false);
                // This only stops the frame from hiding itself; the windowClosing listener from
                // initialize is still called.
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
            // While the database is being configured, Back is off and the window does not hide on
            // close. Cancel is handled separately in nextBtnActionPerformed.
            case PROGRESS_PANEL:
                currentPanel = progressPanel;
                backBtn.setEnabled(false);
                setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
                break;
        }

        ((CardLayout) (wizardPanel.getLayout())).show(wizardPanel, String
            .valueOf(stage));

        // Only forward moves record where they came from. A move made by Back keeps the target's
        // earlier back stage, so pressing Back repeatedly walks back through the chain.
        if (isNext) currentPanel.setBackStage(backStage);

        currentPanel.setFocus();
    }

    /**
     * On Yes: logs the cancellation, restarts the embedded DB that initConfiguration stopped,
     * cancels package caching and exits with status 0. On No nothing changes.
     */
    private void cancelBtnActionPerformed()
    {
        if (JOptionPane.showConfirmDialog(this, MessageResources.getInstance()
            .getString("com.ralrora.scm.install.install",
                "MainFrame.errmsgSureToQuitServerConfiguration"),
            MessageResources.getInstance().getString(
                "com.ralrora.scm.install.install", "MainFrame.errmsgExit"),
            JOptionPane.YES_NO_OPTION,
            JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION)
        {
            System.out.println("User cancelled configuration process.");

            // Restart the embedded database
            SemServiceManager.startEmbeddedDBService();
            MainFrame.cancelPackageCaching();

            exitSystem(0);
        }

    }

	public static boolean isSBProduct() {
		return isSBE;
	}

	/**
	 * Runs catalina.home/../bin/EWC.exe with the action and volume as separate arguments, so no
	 * shell is involved, and returns -1 if the file is missing or any exception occurs. Each line
	 * of the child's stdout is copied to System.out. The output is read to end of stream before
	 * waitFor, so a full output pipe cannot stall the child. The exit code is returned, and the
	 * process is destroyed in finally.
	 */
	public static int runWriteCacheSetting(String action, String volumeName) {
		String cacheSettingEXE = System.getProperty("catalina.home")
				+ File.separator + ".." + File.separator
				+ "bin" + File.separator + "EWC.exe";
		File ewcFile = new File(cacheSettingEXE);

		if (!ewcFile.exists()) {
			System.err
					.println("WizardFrame.runWriteCacheSetting(): EWC.exe does not exist under SESM_INSTALL\bin directory");
			return -1;
		}

		String[] cmd = new String[3];
		cmd[0] = cacheSettingEXE; 
		cmd[1] = action;
		cmd[2] = volumeName;
		Process p = null;
		try {
			p = Runtime.getRuntime().exec(cmd);
			BufferedReader reader = new BufferedReader(new InputStreamReader(p
					.getInputStream(), "UTF-8"));
			String line = null;
			while ((line = reader.readLine()) != null) {
				System.out
						.println("WizardFrame.runWriteCacheSetting(): " + line);
			}
			reader.close();
			return p.waitFor();
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		} finally {
			if (p != null) {
				p.destroy();
			}
		}
	}

	/**
	 * Builds a device path from the drive letter of catalina.home. Example: "D:\srv\tomcat" gives
	 * indexOf(":\\") = 1, substring(0, 1) = "D", and the result is \\.\D:. If that folder does not
	 * exist, \\.\C: is returned.
	 */
	public static String getRunningVolume() {
        String SEPM_ROOT = System
				.getProperty("catalina.home");
		File sepmRoot = new File(SEPM_ROOT);
		if (!sepmRoot.exists())
			return "\\\\.\\C:";
		else {
			int pLoc = SEPM_ROOT.indexOf(":\\");
			return "\\\\.\\"+SEPM_ROOT.substring(pLoc - 1, pLoc) + ":";
		}
    }

    /**
     * Asks the current panel for its next stage with Back and Cancel disabled, then re-enables
     * them and dispatches on the result: the negative sentinels, the progress path that configures
     * the database, an ordinary forward move, or staying put.
     */
    private void nextBtnActionPerformed(ActionEvent e) throws Exception
    {
        int nextStage;

        backBtn.setEnabled(false);
        cancelBtn.setEnabled(false);
    	int cacheSetting = 0;

        // getNextStage may validate input and show dialogs, so the user cannot go back or cancel
        // while it runs.
        nextStage = currentPanel.getNextStage();
        backBtn.setEnabled(true);
        cancelBtn.setEnabled(true);

        int currentStage = currentPanel.getCurrentStage();

        if (nextStage == PANEL_EXCEPTION)
        {
            dispose();
        } else if (nextStage == END_WIZARD)
        {
            // Ending on the business size panel opens a new wizard window through
            // Main.startWizardWindow with the shared config, places it where this frame was, then
            // disposes this frame. Ending on any other panel disposes the frame and exits with
            // status 0.
            if (currentStage == BUSINESS_SIZE_PANEL)
            {
                backBtn.setEnabled(false);
                cancelBtn.setEnabled(false);
                System.out.println("Starting db configuration process...");
                JFrame frame = Main.startWizardWindow(
                    isNewServer, false, true, config);
                frame.setLocation(getLocation());
                dispose();
                frame.setVisible(true);
            } else
            {
                dispose();
                exitSystem(0);
            }
        } else if (nextStage == PROGRESS_PANEL)
		{

			// Queries the write cache of the volume holding catalina.home, and only positive
			// results are decoded. Example: 14 is binary 1110. The low pair is 2, so disabled and
			// total become 1. After the shift the pair is 3, so total becomes 2. After the next
			// shift the value is 0 and the loop ends, giving 1 disabled volume out of 2. A pair
			// equal to 1 logs an error and stops decoding.
			cacheSetting = runWriteCacheSetting(
					GET_WRITE_CACHE_SETTING_OF_VOLUME, getRunningVolume());
			if (cacheSetting > 0) {
				int backup = cacheSetting;
				int result = 0;
				int total = 0;
				int disabled = 0;

				// each volume is reported in two bits: 2 = disabled, 3 = enabled
				while ((result = backup & 3) > 0) {
					if (result == 2) {
						total++;
						disabled++;
					} else if (result == 3) {
						total++;
					} else {
						System.err
								.println("WizardFrame.runWriteCacheSetting(): EWC.exe run with error!");
						break;
					}
					backup = backup >> 2;
				}
					this.handleDisabled(disabled, Integer.valueOf(total));
			}
            // If the DB folder cannot be created, or the user refuses to overwrite the existing
            // database, the step ends on the current panel with Back and Cancel still enabled.
            if (!createNewDBFolder())
            {
                return;
			}
            backBtn.setEnabled(false);
            cancelBtn.setEnabled(false);
            // The progress panel is started before its card is shown, and Back and Cancel are
            // turned off for the length of the configuration.
            progressPanel.start();
            showWizard(PROGRESS_PANEL, true);

            Main.launchServerConfigWizard(true, true, config);

            try {
                // On success the card that the progress panel names as its next stage is shown,
                // Back is turned off, and the service install state is checked. On a false result
                // the progress panel stops, Back and Cancel return, and the wizard goes back to
                // the panel that started the step.
                if (MainFrame.getMainReference().configureDB(progressPanel, isSBE)) {
                	
                    showWizard(progressPanel.getNextStage(), true);
                    backBtn.setEnabled(false);
                    verifyServiceInstallation();
                    
                } else {
                    progressPanel.stop();
                    backBtn.setEnabled(true);
                    cancelBtn.setEnabled(true);
                    showWizard(currentStage, false);
                }
            } catch (InstallCancelledException ie) {
                ie.printStackTrace();
                progressPanel.stop();
                switch (ie.getErrorCode()) {
                    // hard-coded case for cases which have a dedicated (non-default) screen to be shown
                    case CERTIFICATE_MISMATCH:
                        nextStage = PASSWORD_PANEL;
                        break;
                    default:
                        nextStage = currentStage;
                }
                showWizard(nextStage, false);
            } catch (InstallException ie) {
                ie.printStackTrace();
                // The last argument tells ConfigUtil whether the error was already shown, based on
                // the exception's ErrorAlreadyDisplayed flag. Afterwards the wizard returns to the
                // starting panel with Back and Cancel enabled.
                ConfigUtil.showMessageDialog(
                        Main.getFrame(), ie.getDisplayMsg(),
                        RES.getString("MainFrame.errmsgError"),
                        JOptionPane.ERROR_MESSAGE,
                        ie.getErrorAlreadyDisplayed().equals(InstallException.ErrorAlreadyDisplayed.YES));
                progressPanel.stop();
                backBtn.setEnabled(true);
                cancelBtn.setEnabled(true);
                showWizard(currentStage, false);
            }
        } else if (nextStage > 0)
        {
            // Any positive stage is an ordinary forward move, and the current stage is recorded as
            // the target's back stage.
            showWizard(nextStage, true);
        } else
        {
            // A zero or negative stage such as VALIDATION_EXCEPTION keeps the current panel. Back
            // was re-enabled above, so it is switched off again on the SBE password card, which is
            // the first card in that mode.
            if(isSBE && currentStage == PASSWORD_PANEL) {
                backBtn.setEnabled(false);
        	}
        }
    }

	private void handleDisabled(int disabled, Integer count) {
		// Enables the write cache on the running volume whenever any disabled volume was counted.
		// The changed flag is set whatever code the enable call returns.
		if (disabled > 0 && !LEAVE_EWC_CHOICE_TO_CUSTOMER) {
			runWriteCacheSetting(ENABLE_WRITE_CACHE_SETTING_OF_VOLUME, getRunningVolume());
			WRITE_CACHE_SETTING_CHANGED = true;
		}
	}

    public void setFocusNext()
    {
        nextBtn.requestFocus(true);
    }

    public Dimension getButtonSize()
    {
        return nextBtn.getPreferredSize();
    }

    /**
     * Returns the static config, so every frame and every panel holding a frame sees the same
     * object.
     */
    public SCAConfig getConfiguration()
    {
        return config;
    }

    public void logMessage(String s)
    {
        // Ends up in the smbinstall_log.out file once the constructor has redirected System.out.
        System.out.println(s);
    }

    public void logError(String s)
    {
        System.err.println(s);
    }

    /**
     * Writes the chosen site, server, port and database settings plus the telemetry opt-in to the
     * output log. An exception part way through stops the remaining lines and logs only its
     * localized message.
     */
    public void saveLog()
    {
        try
        {
            logMessage("Site name: " + getConfiguration().getSiteName());
            logMessage("Server name: "
                + getConfiguration().getServerProperty().getServerName());
            logMessage("Server port: "
                + getConfiguration().getServerProperty().getServerPort());
            logMessage("Remote access port: "
                + getConfiguration().getServerProperty().getRemotePort());
            logMessage("Web server port: "
                + getConfiguration().getServerProperty().getWebserverPort());
            logMessage("Console Reporting HTTPS Port: "
                + getConfiguration().getServerProperty().getConsoleReportingHTTPSPort());
            logMessage("Server control port: "
                + getConfiguration().getServerProperty().getServerControlPort());            
            logMessage("Database type: Embedded");

            logMessage("Database name: "
                + getConfiguration().getDBParameters().getDBName());
            logMessage("Usage data opt-in: " + getConfiguration().isTelemetryOptIn());

        } catch (Exception ex)
        {
            logError(ex.getLocalizedMessage());
        }
    }

    /**
     * Create a new DB folder next to the server home directory and confirm
     * overwriting an existing database.
     * 
     */
    public boolean createNewDBFolder()
    {
        // Creates the db folder next to the server home if it is missing. mkdir makes only that
        // last folder, so a missing parent makes it fail, and the failure shows a formatted error
        // and returns false. If sem5.db already exists, anything but Yes in the overwrite prompt
        // logs the message and returns false. All other cases return true.
        boolean shouldStart = false;
        File dbFolder = new File(Main.getServerHome() + "\\..\\db");
        if (!dbFolder.exists())
        {
            shouldStart = dbFolder.mkdir();
            if (!shouldStart)
            {
                Object[] messageArgs = new Object[] { Main.getServerHome() };
                String msg = MessageResources.getInstance().getString(
                    "com.ralrora.scm.install.install",
                    "MainFrame.errmsgCannotCreateFolder");
                String formatted = MessageFormat.format(msg, messageArgs);
                JOptionPane.showMessageDialog(Main.getFrame(), formatted,
                    MessageResources.getInstance().getString(
                        "com.ralrora.scm.install.install",
                        "MainFrame.errmsgError"), JOptionPane.ERROR_MESSAGE);
                logError(formatted);
                return false;
            }
        }

        File dbFile = new File(Main.getServerHome() + "\\..\\db\\sem5.db");
        if (dbFile.exists())
        {
            if (JOptionPane.showConfirmDialog(Main.getFrame(), MessageResources
                .getInstance().getString("com.ralrora.scm.install.install",
                    "MainFrame.errmsgDBAlreadyExists"), MessageResources
                .getInstance().getString("com.ralrora.scm.install.install",
                    "MainFrame.errmsgWarning"), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
            {
                logError(MessageResources.getInstance().getString(
                    "com.ralrora.scm.install.install",
                    "MainFrame.errmsgDBAlreadyExists"));
                return false;
            }
        }
        return true;
    }

    /**
     * Determines the ASA client directory.
     * 
     * @return client folder of the database
     */
    public String getDbClientPath()
    {
        // The path is built with backslashes relative to the server home. The canonical form
        // removes "..", and if that fails the absolute path, which still contains "..", is
        // returned instead.
        File path = null;
        path = new File(Main.getServerHome() + "\\..\\ASA\\win64");
        
        try
        {
            return path.getCanonicalPath();
        } catch (Exception e)
        {
            return path.getAbsolutePath();
        }
    }

    public Properties getPropertyFile()
    {
        // Gives access to the static settings loaded during construction, which are shared by all
        // frames.
        return sepm_prop;
    }

    public int onFinished()
    {
        // finishPanel is created in initWizardPanels, so the else branch runs only if construction
        // failed before that point. In that case it deletes the temporary packages and reports
        // VALIDATION_EXCEPTION.
        if (finishPanel != null)
        {
            return finishPanel.onFinished();
        } else
        {
            // Remove the temporary package folder
            MainFrame.deletePackages();
            return VALIDATION_EXCEPTION;
        }
    }

    public void setVisible(boolean visible)
    {
        // The frame is shown first, then focus goes to the current panel; when the frame is hidden
        // no focus is requested.
        super.setVisible(visible);

        if (visible)
        {
            this.currentPanel.setFocus();
        }
    }
    
    /* Flag to differentiate between the small business product and others */
    public static void setIsSBProduct (boolean sbProduct)
    {
        // Must be called before a WizardFrame is constructed, because card registration and the
        // first panel are decided at construction.
        isSBE = sbProduct;
    }
  
    private void verifyServiceInstallation() {
    	 // Called only after configureDB succeeds. A FAILED_TO_ENABLE_LOGONASA_SERVICE state from
    	 // MainFrame produces a warning dialog with a knowledge-base link and a single OK choice;
    	 // any other state is only logged.
    	 System.out.println("WizardFrame> verifyServiceInstallation>> MainFrame.serviceInstallState = "+ MainFrame.getServiceInstallState());
    	  
    	  if (MainFrame.getServiceInstallState() == SemServiceManager.ServiceState.FAILED_TO_ENABLE_LOGONASA_SERVICE.getValue()) {
    		    final String[] userChoices = new String[] {
    		    "FinishPanel.setSEPMServicePrivilegeFailedWarning.buttonLabel.ok" }; 
    		    // show the warning with a knowledge base link
    		    CommonUtilities
    		        .showWarningMessageWithKBLink(
    		          Main.getFrame(),
    		          "com.ralrora.scm.install.install",
    		          "FinishPanel.setSEPMServicePrivilegeFailedWarning.urlText",
    		          "FinishPanel.setSEPMServicePrivilegeFailedWarning.title",
    		          "FinishPanel.setSEPMServicePrivilegeFailedWarning.message",
    		          userChoices, null, true, "troubleshooting_logonservice",
    		          JOptionPane.YES_NO_OPTION); 
    		  } 
    		} 
    private void exitSystem(int status) {
    	// Ends the JVM. It is used with status -1 when the settings file cannot be read, and with
    	// 0 after a confirmed cancel or when the wizard ends outside the business size panel.
    	System.exit(status);
    }
}
