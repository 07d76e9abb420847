/*
 * Drives a multi-step setup wizard in a Swing frame: a CardLayout holds one card per step, keyed
 * by String.valueOf of the step's index constant, plus a separate wait card. Each step is a
 * FirstUseWizardPanel that validates its input, names its neighbours through getNextIndex and
 * getPrevIndex, and does its slow work in loadData or panelHiddenOnNext on a background thread,
 * handing screen changes back through SwingUtilities.invokeLater. The steps share a tree of
 * SemGroupWrapper nodes under the root field, built from a typed group name, from groups imported
 * from legacy servers, or from directory organizational units, and then given policies and install
 * features. Pressing finish runs saveWizard on a worker thread, which writes policies, groups,
 * legacy clients and directory server settings, exports install packages, optionally launches
 * ClientRemote.exe or the console, and ends the process.
 */
package com.ralrora.scm.install.ui.firstuse;

import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.NamedObject;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.rpc.OrganizationalUnit;
import com.ralrora.scm.common.configobject.schema.AvPolicy;
import com.ralrora.scm.common.configobject.schema.AvPolicyPool;
import com.ralrora.scm.common.configobject.schema.ClientInstallationFeatures;
import com.ralrora.scm.common.configobject.schema.DirectoryServer;
import com.ralrora.scm.common.configobject.schema.DirectoryServerIntegration;
import com.ralrora.scm.common.configobject.schema.FwFirewallPolicyPool;
import com.ralrora.scm.common.configobject.schema.FwIdsLibraryPool;
import com.ralrora.scm.common.configobject.schema.HiHostIntegrityPolicyPool;
import com.ralrora.scm.common.configobject.schema.IdsPolicy;
import com.ralrora.scm.common.configobject.schema.Inheritance;
import com.ralrora.scm.common.configobject.schema.InstallationOption;
import com.ralrora.scm.common.configobject.schema.LuPolicy;
import com.ralrora.scm.common.configobject.schema.LuPolicyPool;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.ObjectPool;
import com.ralrora.scm.common.configobject.schema.OpAppProtectionPolicyPool;
import com.ralrora.scm.common.configobject.schema.PolicyOverride;
import com.ralrora.scm.common.configobject.schema.PolicyOverridePool;
import com.ralrora.scm.common.configobject.schema.SemClientGroup;
import com.ralrora.scm.common.configobject.schema.SemClientGroupTree;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SemDomainArray;
import com.ralrora.scm.common.configobject.schema.SemLocalSettings;
import com.ralrora.scm.common.configobject.schema.SemServer;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.configobject.schema.ServerArray;
import com.ralrora.scm.common.handler.DatabaseAccessException;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.ClientInstallationSAVFeaturesPanel;
import com.ralrora.scm.common.ui.CustomLookAndFeel;
import com.ralrora.scm.common.ui.ReadOnlyTextArea;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.common.ui.SimpleProgressDlg;
import com.ralrora.scm.common.ui.UIFontUtilities;
import com.ralrora.scm.install.Main;
import com.ralrora.scm.install.util.ConfigUtil;
import com.ralrora.scm.server.agentmanager.AgentTableHandler;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.configmanager.GroupManager;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.task.ADSITask;
import com.ralrora.scm.server.util.NativeCall;
import com.ralrora.scm.server.util.PackageExportUtil;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.SemServiceManager;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ldap.LdapManager;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.GUIDGenerator;
import com.ralrora.scm.util.PackageUtil;
import com.ralrora.scm.util.Utility;
import com.ralrora.scm.util.ldap.LdapPath;
import com.ralrora.scm.util.ldap.LdapValueObject;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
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
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Stack;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.plaf.InsetsUIResource;
import javax.swing.plaf.basic.BasicFileChooserUI;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * The main First Use Wizard UI, this class creates the correct panels and
 * handles moving between the panels and the various objects being worked with.
 */
public class FirstUseWizard extends JFrame {

    private static final long serialVersionUID = 7424185690477398409L;
    /**
     * Initial frame size, applied in setFrameOptions. The constructor calls pack() afterwards,
     * which resizes the frame to the preferred size of its content, and then fixes that size with
     * setResizable(false).
     */
    private static final int WINDOW_WIDTH = 650;
    private static final int WINDOW_HEIGHT = 390;
    /**
     * Step indices. Each one is the card name, as String.valueOf, under which its panel is
     * registered in setupWizardCards, and the value displayWizardState switches on. The order in
     * which steps appear comes from each panel's getNextIndex and getPrevIndex, not from these
     * numbers; for example the type step leads to GROUP_NAME_PANEL (4) and that step leads to
     * SIMPLE_POLICIES_PANEL (6), passing over 5.
     */
    private static final int WIZARD_WELCOME_PANEL = 0;
    private static final int WIZARD_TYPE_PANEL = 1;
    private static final int IMPORT_SAV_PANEL = 2;
    private static final int DISPLAY_SAV_PANEL = 3;
    private static final int GROUP_NAME_PANEL = 4;
    private static final int LDAP_PANEL = 5;
    private static final int SIMPLE_POLICIES_PANEL = 6;
    private static final int MANAGE_SAV_PANEL = 7;
    private static final int DEFAULT_POLICIES_PANEL = 8;
    private static final int EXPORT_PACKAGES_PANEL = 9;
    private static final int DEPLOY_PANEL = 10;
    /**
     * Highest step index. Every index above is at most this value, so the check in
     * enableAppropriate leaves next enabled on any step; DEPLOY_PANEL is where nextPanel hands
     * over to finishWizard.
     */
    private static final int LAST_PANEL = DEPLOY_PANEL;

    /**
     * Client management levels returned by ImportSAVPanel.getClientManageLevel and passed to
     * SAVMigrationTool: CLIENT_PARENT_SERVER when the parent-server client option is chosen,
     * CLIENT_CLIENT_GROUP otherwise.
     */
    public static final int CLIENT_PARENT_SERVER = 1;
    public static final int CLIENT_CLIENT_GROUP = 2;

    /**
     * Card name for the progress card. It cannot clash with the step cards, because those are
     * named with digits only.
     */
    private static final String WAIT_PANEL_ID = "wait";
    /**
     * Codes shared by installType, derived from the product type in getInstallType, and
     * wizardType, the user's choice on the type step. Code throughout compares both fields against
     * these three constants to decide what to show and save, so the two fields must keep using the
     * same values.
     */
    private static final int NEW_TYPE = 0;
    private static final int SAV_TYPE = 1;
    private static final int LDAP_TYPE = 2;
    /** Seconds to sleep before checking for package file existence */
    private static final int SLEEP_INTERVAL_SECS = 5;

    /**
     * Characters allowed in the export folder path: ASCII letters, digits, space and the listed
     * punctuation, including both slash directions and the colon of a drive letter. The path
     * field's document is restricted to them, and a path picked in the file chooser is checked
     * against this string character by character, so a folder name containing an accented letter
     * is refused.
     */
    private static final String VALID_PATH = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789~`!@#$%^&()-_+={}[]\\/:;,. ";

    /**
     * Field initializers run before the constructor body, so every step panel is built while
     * installType still holds its default 0. The panels whose layout depends on installType, the
     * type step and the simple policies step, build their components later, from panelShown or
     * from the setupPanel call queued by loadData.
     */
    private WizardWelcomePanel welcomePanel = new WizardWelcomePanel();
    private WizardTypePanel  typePanel = new WizardTypePanel();
    private NewGroupPanel groupPanel = new NewGroupPanel();
    private SimplePoliciesPanel simplePanel = new SimplePoliciesPanel();
    private DefaultPoliciesPanel policyPanel = new DefaultPoliciesPanel();
    private ManageSAVPanel managePanel = new ManageSAVPanel();
    private ImportSAVPanel savPanel = new ImportSAVPanel();
    private DisplaySAVPanel displaySAVPanel = new DisplaySAVPanel();
    private ExportPackagesPanel exportPanel = new ExportPackagesPanel();
    private DeployPanel deployPanel = new DeployPanel();
    private LDAPPanel ldapPanel = new LDAPPanel();
    private JPanel waitPanel;
    private JButton prevButton;
    private JButton nextButton;
    private JButton cancelButton;
    /**
     * Panel whose card is current. displayWizardState switches it; nextPanel's worker thread reads
     * it before that switch, so at that moment it is still the panel being left.
     */
    private FirstUseWizardPanel curPanel = welcomePanel;
    /**
     * Index of the current step. nextPanel moves it forward before running the leave work, and
     * oldIndex keeps the previous value so the worker can put it back when panelHiddenOnNext
     * refuses the move.
     */
    private int curPanelIndex = 0;
    private int oldIndex = 0;
    /**
     * Text shown on the wait card; static, created in getWaitPanel and rewritten by
     * updateWaitPanelStatus during long imports.
     */
    private static JTextArea statusLabel;

    private CardLayout cl;
    private JPanel wizardContentPanel;
    private String serverHome;
    /**
     * Invisible top of the group tree: its own SemClientGroup is an empty placeholder and only its
     * children are real groups. walkGroupTree skips it, findChildOfGlobalGroup does not find it,
     * and saveOneGroup therefore files top-level groups under the domain's global group. It is
     * replaced wholesale by the new-group step, the server import step, the directory step and by
     * a change of wizard type.
     */
    private SemGroupWrapper root;
    /**
     * Domain loaded by DefaultPoliciesPanel.loadData from the first domain reference in the config
     * root. It is null until that step has loaded, and every save and export method uses it for
     * its id and object pool.
     */
    private SemDomain domain = null;
    /**
     * Site cached on first use by getSemSite and reused by saveLDAPServer and
     * createOneGroupPackage.
     */
    private SemSite site = null;
    private int wizardType;
    /**
     * Wrappers of groups written to the database, in the order saveWizard visits them, each
     * holding the saved group object. saveOneGroup looks up parents here, and exportClientPackage
     * exports from this list.
     */
    private List<SemGroupWrapper> dbSavedGroups = new ArrayList<SemGroupWrapper>();
    /**
     * Servers found by the auto-detect button; DisplaySAVPanel.loadData copies them into its list
     * model.
     */
    private List<SAVConfigInfo> savServers = new ArrayList<SAVConfigInfo>();
    private int installType;
    /**
     * Cleared when any group fails to save; saveWizard then stops before the directory and export
     * steps.
     */
    private boolean saveGroupSuccess = true;
    /**
     * Connection opened by initDB only for the legacy-server wizard type, used for legacy client
     * rows in saveLegacyClients, and closed once all groups are written.
     */
    private Connection dbConn = null;
    /**
     * Both set by createOneGroupPackage: singlePackage is true only while exactly one package has
     * been created, and singlePackageDir names that package's folder. launchClientRemote adds the
     * -single arguments only when singlePackage is true.
     */
    private boolean singlePackage = false;
    private String singlePackageDir = null;

    /**
     * Constructor
     * @param newSite Whether or not the Wizard is configuring a new site
     */
    public FirstUseWizard(boolean newSite) {
        // Title from resources; getRes is static, so it can be called before the frame exists.
        super(getRes("title"));
        //Save the stdout and stderr to logs
        try{
            // Both streams are opened with autoflush and UTF-8 under the server home's logs
            // folder, so every later println, including the debug output of the save methods,
            // lands in these two files. If either file cannot be opened, the exception is printed
            // and the original streams stay in use.
            PrintStream out = new PrintStream(new FileOutputStream(Main.getServerHome()+ "\\logs\\install_log.out"), true, "UTF-8");
            PrintStream err = new PrintStream(new FileOutputStream(Main.getServerHome()+ "\\logs\\install_log.err"), true, "UTF-8");

            System.setOut(out);
            System.setErr(err);
        }catch (FileNotFoundException e){
            // couldn't open the file, nothing to do here
            e.printStackTrace();
        }catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // installType must be known before any step is shown, because the type step, the simple
        // policies step and the assign panels read it when they build their components.
        getInstallType();
        serverHome = Main.getServerHome();
        // Start with an empty tree, so steps that read root before any group is created see no
        // children rather than null.
        root = new SemGroupWrapper(new SemClientGroup(), null);
        setupFrame();
        pack();
        setResizable(false);
    }

    /**
     * Gives every component the same preferred and maximum size, the largest width and the largest
     * height found among them; for example 80x25 and 95x23 both become 95x25. The maximum size
     * matters in a BoxLayout row, which would otherwise stretch the buttons unevenly.
     */
    public static void fitJComponent(JComponent[] components) {

        int width = 0;
        int height = 0;

        for(JComponent component : components) {
            Dimension d = component.getPreferredSize();
            width = (int)Math.max(d.getWidth(), width);
            height = (int)Math.max(d.getHeight(), height);
        }

        for(JComponent component : components) {
            component.setPreferredSize(new Dimension(width, height));
            component.setMaximumSize(new Dimension(width, height));
        }
    }

    /**
     * Maps the product type string: "SAV" gives SAV_TYPE, "SNAC" gives NEW_TYPE, and any other
     * value, including null, gives LDAP_TYPE, because equals is called on the literals.
     */
    private void getInstallType() {
        //Check our install type
        String typeStr = ScmProperties.getProductType();
        if ("SAV".equals(typeStr)) {
            installType = FirstUseWizard.SAV_TYPE;
        } else if ("SNAC".equals(typeStr)) {
            installType = FirstUseWizard.NEW_TYPE;
        } else {
            installType = FirstUseWizard.LDAP_TYPE;
        }
    }

    /**
     * Called from DisplaySAVPanel.panelHiddenOnNext while it runs on the navigation worker thread,
     * so the wait card shows which server or group is being processed.
     */
    private void updateWaitPanelStatus(String status) {
        statusLabel.setText(status);
        waitPanel.repaint();
    }

    /**
     * Refresh the buttons first, then load and show the panel for curPanelIndex;
     * displayWizardState starts the load on another thread and returns at once.
     */
    private void changePanel() {
        enableAppropriate();
        displayWizardState();
    }

    /**
     * Move to the next panel after checking that the current panel
     * has valid data.
     */
    private void nextPanel()
    {
        // The deploy step is the last one, so next acts as finish here.
        if (curPanelIndex == DEPLOY_PANEL) {
            finishWizard();
        } else {
            // On the group step, panelHiddenOnNext returns false only when the deploy-client
            // option is chosen; the wizard then starts ClientRemote.exe and ends. The finally
            // block calls exitSystem on both the success and the exception path, so the return in
            // the catch does not keep the wizard open. With the new-group option, this call
            // already builds the tree and the worker below calls panelHiddenOnNext again,
            // rebuilding it with a fresh GUID.
            if (curPanelIndex == GROUP_NAME_PANEL && !curPanel.panelHiddenOnNext()) {
                try {
                    launchClientRemote();
                }catch (Exception e) {
                    return;
                }finally {
                        exitSystem(0);
                }


            } else {
                // Validation runs on the event thread and may show a dialog; nothing moves when it
                // fails.
                if (curPanel.valuesValid()) {
                    // Advance first using the leaving panel's getNextIndex, which may have side
                    // effects such as setting wizardType on the type step; the worker reverts to
                    // oldIndex if the leave work fails.
                    oldIndex = curPanelIndex;
                    curPanelIndex = curPanel.getNextIndex();

                    // These steps follow the import, directory and group steps, whose leave work
                    // and whose own loadData can take long, so the wait card is shown meanwhile.
                    if (curPanelIndex == DEFAULT_POLICIES_PANEL || curPanelIndex == SIMPLE_POLICIES_PANEL) {
                        showCard(WAIT_PANEL_ID);
                    }

                    // Back and next stay disabled until loadPanelData finishes; cancel stays
                    // usable.
                    enableAllButtons(false);

                    Thread t = new Thread() {
                        @Override
                        public void run()
                        {
                            // curPanel is still the panel being left, because displayWizardState
                            // has not run yet. Its leave work (server import, directory query,
                            // building the group tree) runs here off the event thread; on false
                            // the old index is restored and changePanel reloads the same step.
                            if (!curPanel.panelHiddenOnNext()) {
                                curPanelIndex = oldIndex;
                            }

                            // Switching panels touches Swing components, so it is queued on the
                            // event thread.
                            SwingUtilities.invokeLater(new Runnable() {
                                public void run()
                                {
                                    changePanel();
                                }
                            });

                        }
                    };

                    t.start();
                }
            }
        }
    }

    /**
     * Go back one panel, loading previously entered data.
     */
    private void prevPanel()
    {
        // No validation or leave work when going back. Also used by loadPanelData when a panel's
        // loadData fails: curPanel is then the panel that failed, so the wizard steps back from
        // it. The welcome step names itself as previous, so going back from there reloads it.
        curPanelIndex = curPanel.getPrevIndex();
        changePanel();
    }

    /**
     * Enable or disable the navigation buttons as requested
     * @param b When true, the buttons will be enabled, otherwise they
     * will be disabled.
     */
    private void enableAllButtons(boolean b)
    {
        // Only back and next are affected; cancel remains enabled so the user can quit at any
        // point.
        prevButton.setEnabled(b);
        nextButton.setEnabled(b);
    }

    /**
     * Enable the appropriate navigation controls based on the current panel.
     * The back button is disabled on the first panel.  The next button shows
     * "finish" only on the last panel.
     */
    private void enableAppropriate()
    {
        // Back is disabled only on the welcome step, whose index 0 is the smallest.
        prevButton.setEnabled(curPanelIndex > WIZARD_WELCOME_PANEL);
        nextButton.setEnabled(curPanelIndex <= LAST_PANEL);

        // Label and mnemonic switch to finish on the deploy step, matching nextPanel, which calls
        // finishWizard there. The group step can also relabel the button through
        // NewGroupPanel.validateControls.
        if (curPanelIndex == DEPLOY_PANEL) {
            nextButton.setText(getRes("finishButton"));
            nextButton.setMnemonic(MessageResources.getInstance().getHotKey
                ("com.ralrora.scm.install.install", "FirstUseWizard.finishButton",
                KeyEvent.VK_F));
        } else {
            nextButton.setText(getRes("nextButton"));
            nextButton.setMnemonic(MessageResources.getInstance().getHotKey
                ("com.ralrora.scm.install.install", "FirstUseWizard.nextButton",
                KeyEvent.VK_N));
        }
        // Focus goes to next so keyboard users can press it directly.
        nextButton.requestFocus();
    }

    /**
     * After moving between panels the previous panel may have stored data that can
     * be used to load the data for the panel being switched to.
     * @param p The panel from which to get the values from
     * @param card The card to show if all data is loaded correctly
     */
    private void loadPanelData(final FirstUseWizardPanel p, final int card)
    {

        // Buttons stay disabled while loading; they come back through enableAppropriate on
        // success, or through prevPanel, which reloads the previous step, on failure.
        enableAllButtons(false);
        Thread t = new Thread() {
            @Override
            public void run()
            {
                // loadData runs on this thread because some panels read the database or server
                // configuration there.
                if (!p.loadData()) {
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run()
                        {
                            // On failure the wizard steps back from this panel; the card currently
                            // showing stays visible until the previous step's own load completes.
                            prevPanel();
                        }
                    });
                } else {
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run()
                        {
                            // Order matters, all in one queued task: enableAppropriate, then
                            // panelShown, then showCard. For the policies steps, loadData queued
                            // the creation of groupsTree with invokeLater before returning true,
                            // so that task runs before this one and the tree exists when
                            // panelShown fills it. panelShown runs before the card becomes
                            // visible, which is why the group step relies on GroupPanelListener
                            // for focus.
                            enableAppropriate();
                            curPanel.panelShown();
                            showCard(String.valueOf(card));
                        }
                    });
                }
            }
        };
        t.start();
    }

    /**
     * Loads the next panel according to the current state.
     */
    private void displayWizardState()
    {
        // curPanel is assigned before loadPanelData so that a failed load steps back from the
        // right panel. Each step's index doubles as its card name. An index without a case leaves
        // curPanel unchanged and starts no load.
        switch (curPanelIndex) {
            case WIZARD_WELCOME_PANEL:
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
        }

    }

    /**
     * Sets various frame options.
     */
    private void setFrameOptions()
    {

        setSize(new Dimension(WINDOW_WIDTH, WINDOW_HEIGHT));
        setIconImage(CustomLookAndFeel.TITLE_LOGO_IMAGE);
        // Closing the window ends the whole process, the same result as confirming cancel.
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    }

    /**
     * Shows a particular panel.
     * @param name The name of the panel (assigned when added to the panel with
     * a String).
     */
    private void showCard(String name)
    {

        // The name must be one of those registered in setupWizardCards; revalidate lays out the
        // newly shown card.
        cl.show(wizardContentPanel, name);
        wizardContentPanel.revalidate();
    }

    /**
     * Retrieves the wait panel.
     * @return The wait JPanel.
     */
    private JPanel getWaitPanel()
    {
        // Created once; setupWizardCards is the first caller. statusLabel is assigned here as a
        // side effect, so updateWaitPanelStatus works only after this method has run.
        if (waitPanel == null) {
            waitPanel = new JPanel(new BorderLayout());
            waitPanel.setBorder(BorderFactory.createEmptyBorder(0, 20, 0, 0));

            JPanel barPanel = new JPanel(new GridBagLayout());
            JProgressBar progressBar = new JProgressBar();
            // Indeterminate mode shows activity without progress figures, since none of the long
            // steps report how far along they are.
            progressBar.setIndeterminate(true);
            progressBar.setMinimum(0);
            progressBar.setMaximum(100);
            GridBagConstraints c = new GridBagConstraints();
            c.anchor = GridBagConstraints.CENTER;
            c.fill = GridBagConstraints.HORIZONTAL;
            c.insets = new Insets(5, 5, 0, 0);
            c.gridx = 0;
            c.gridy = 0;
            statusLabel = getBigLabel(getRes("loadingWait"));
            barPanel.add(statusLabel, c);

            c.insets = new Insets(5, 5, 0, 0);
            c.gridx = 0;
            c.gridy = 1;
            barPanel.add(progressBar, c);

            waitPanel.add(barPanel, BorderLayout.CENTER);
            // Any property change on the wait panel repaints it and the status label, so text set
            // by updateWaitPanelStatus becomes visible.
            waitPanel.addPropertyChangeListener(new PropertyChangeListener() {
                public void propertyChange(PropertyChangeEvent evt)
                {
                    statusLabel.repaint();
                    waitPanel.repaint();

                }
            });
        }

        return waitPanel;
    }

    /**
     * Assigns the cards that are to be used for the wizard panels.
     */
    private void setupWizardCards()
    {

        // One card per step, named String.valueOf of its index, plus the wait card; the order of
        // the add calls does not matter because cards are always shown by name.
        cl = new CardLayout();
        wizardContentPanel = new JPanel(cl);
        wizardContentPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 1, 0));
        wizardContentPanel.add(WAIT_PANEL_ID, getWaitPanel());
        wizardContentPanel.add(String.valueOf(GROUP_NAME_PANEL), groupPanel);
        wizardContentPanel.add(String.valueOf(WIZARD_WELCOME_PANEL), welcomePanel);
        wizardContentPanel.add(String.valueOf(WIZARD_TYPE_PANEL), typePanel);
        wizardContentPanel.add(String.valueOf(DEFAULT_POLICIES_PANEL), policyPanel);
        wizardContentPanel.add(String.valueOf(SIMPLE_POLICIES_PANEL), simplePanel);
        wizardContentPanel.add(String.valueOf(IMPORT_SAV_PANEL), savPanel);
        wizardContentPanel.add(String.valueOf(MANAGE_SAV_PANEL), managePanel);
        wizardContentPanel.add(String.valueOf(DISPLAY_SAV_PANEL), displaySAVPanel);
        wizardContentPanel.add(String.valueOf(EXPORT_PACKAGES_PANEL), exportPanel);
        wizardContentPanel.add(String.valueOf(DEPLOY_PANEL), deployPanel);
        wizardContentPanel.add(String.valueOf(LDAP_PANEL), ldapPanel);
        // CardLayout fires componentShown when the group card becomes visible, which is after
        // panelShown, so a focus request made then can land on the name field.
        groupPanel.addComponentListener(new GroupPanelListener(groupPanel));
        // The welcome step is built and shown directly here instead of through loadPanelData,
        // since it has nothing to load.
        welcomePanel.panelShown();
        showCard(String.valueOf(WIZARD_WELCOME_PANEL));
    }

    /**
     * The last step in the frame setup.
     */
    private void setupFrame()
    {
        setFrameOptions();
        setupWizardCards();

        JPanel contentPane = new JPanel(new BorderLayout());
        // Side image loaded from resources next to the Main class.
        ImageIcon setupImage = new ImageIcon(Toolkit.getDefaultToolkit()
            .getImage(Main.class.getResource("side.jpg")));
        JLabel imageLabel = new JLabel();
        imageLabel.setIcon(setupImage);
        contentPane.add(imageLabel, BorderLayout.WEST);
        contentPane.add(wizardContentPanel, BorderLayout.CENTER);
        contentPane.add(getButtonPanel(), BorderLayout.SOUTH);
        setContentPane(contentPane);
        // Sets the buttons for the starting step: back disabled, next labelled next.
        enableAppropriate();
    }

    /**
     * Creates the panel that holds the button for moving between the wizard
     * panels.
     * @return A Javax.swing.JPanel, the button panel.
     */
    private JPanel getButtonPanel()
    {
        JPanel result = new JPanel();
        result.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 0));
        result.setLayout(new BoxLayout(result, BoxLayout.LINE_AXIS));
        // Glue on the left pushes the buttons to the right edge of the row.
        result.add(Box.createGlue());

        prevButton = new JButton(getRes("prevButton"));
        prevButton.setMnemonic(MessageResources.getInstance().getHotKey
            ("com.ralrora.scm.install.install", "FirstUseWizard.prevButton",
            KeyEvent.VK_B));
        prevButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                prevPanel();
            }
        });
        // No mnemonic here because enableAppropriate sets it together with the label, which
        // changes between next and finish.
        nextButton = new JButton(getRes("nextButton"));
        nextButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                nextPanel();
            }
        });

        cancelButton = new JButton(getRes("cancelButton"));
        cancelButton.setMnemonic(MessageResources.getInstance().getHotKey
            ("com.ralrora.scm.install.install", "FirstUseWizard.cancelButton",
            KeyEvent.VK_C));
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                // Cancel asks first; only yes ends the process, and nothing collected so far is
                // saved.
                int ret = JOptionPane.showConfirmDialog(FirstUseWizard.this, getRes("exitConfirm"),
                    getRes("exitConfirmDlgTitle"), JOptionPane.YES_NO_OPTION);

                if (ret == JOptionPane.YES_OPTION) {
                    exitSystem(0);
                }
            }
        });
        // Equal sizes for the three buttons, computed from their labels at this moment.
        fitJComponent(new JButton[]{prevButton,nextButton,cancelButton});

        result.add(prevButton);
        result.add(nextButton);
        result.add(Box.createHorizontalStrut(20));
        result.add(cancelButton);
        result.add(Box.createHorizontalStrut(15));

        JPanel p = new JPanel(new BorderLayout());
        p.add(new JSeparator(), BorderLayout.CENTER);
        p.add(result, BorderLayout.SOUTH);
        p.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        return p;
    }

    /**
     * After the finish button is pressed the wizard-created objects need to be saved.
     * Runs a progress dialog which saves everything.  This method starts up the 
     * save dialog.
     */
    private void finishWizard()
    {
        // The progress dialog's cancel control starts hidden and disabled;
        // handleOneGroupPackageExport enables it only while waiting for agent files, the one step
        // that can be cancelled.
        final SimpleProgressDlg spd = new SimpleProgressDlg(this, getRes("saving"), getRes("saveConfig"), true);
        spd.setCancelVisible(false);
        spd.setCancelEnabled(false);

        final Thread t1 = new Thread() {
            @Override
            public void run()
            {
                // Calls the current panel's leave hook; for the deploy step that is the base
                // implementation returning true, and the result is ignored.
                curPanel.panelHiddenOnNext();
                // Blocks this thread until all saving and exporting is done; the launches and exit
                // below are queued only afterwards, also when saveWizard returned early after an
                // error.
                saveWizard(spd);

                // Launches and the final exit are all queued with invokeLater, which runs tasks in
                // order, so each launch starts its process before exitSystem ends this one. Launch
                // errors are caught and dropped.
                if (deployPanel.getLaunchRemote()) {
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            try {
                                launchClientRemote();
                            } catch (IOException e) {
                                //TODO ERROR
                            }
                        }
                    });
                }

                if (deployPanel.getLaunchConsole()) {
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            try {
                                Main.launchConsole();
                            } catch (IOException e) {
                                //TODO ERROR
                            } catch (InterruptedException e) {
                                //TODO ERROR
                            }
                        }
                    });
                }

                // Queued after any launch task, so the program ends once saving is over.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run()
                    {
                        exitSystem(0);
                    }
                });
            }
        };

        // Shows the progress dialog on the event thread. The cancellation check after setVisible
        // acts once that call returns; interrupting t1 wakes its sleep in
        // handleOneGroupPackageExport, which then sees isCancelled and returns -2.
        Thread t = new Thread() {
            @Override
            public void run()
            {
                SwingUtilities.invokeLater(new Runnable() {
                    public void run()
                    {
                        spd.setVisible(true);
                        if(spd.isCancelled()) {
                        	t1.interrupt();
                        }
                    }
                });
            }
        };
        // Both threads run concurrently; nothing makes t1 wait for the dialog to appear before it
        // updates the dialog text.
        t.start();
        t1.start();
    }

    private void launchClientRemote() throws IOException {

        // ClientRemote.exe is expected in the bin folder of the server home.
        String serverHome  = ScmProperties.getServerHome();

        File f = new File(serverHome + "/bin/ClientRemote.exe");

        // getCanonicalPath turns the joined path into one absolute path for exec and may throw
        // IOException, which callers handle.
        String remotePath = f.getCanonicalPath();

        // Three arguments, or five when exactly one package was created: program path, -mdw and
        // the export folder, then -single and that package's folder name; for example a group
        // called Sales exported as 32-bit only adds -single and Sales_32-bit.
        String[] cmd = new String[singlePackage ? 5 : 3];
        cmd[0] = remotePath;
        cmd[1] = "-mdw";
        cmd[2] = exportPanel.getExportPath();
        if(singlePackage) {
            cmd[3] = "-single";
            cmd[4] = singlePackageDir;
        }

        // Starts the program and returns without waiting for it or reading its output.
        Runtime.getRuntime().exec(cmd);
    }

    /**
     * Saves the individual policies to the DB.
     */
    private void saveNewPolicies()
    {

        // Policies collected from imported groups by DefaultPoliciesPanel.addPolicies, read
        // through an unmodifiable view.
        Iterator<?> i = policyPanel.getNewObjs().iterator();

        while (i.hasNext()) {
            TopLevelObject tlo = (TopLevelObject)i.next();
            // Owner comes from the policy's metadata when present; null metadata leaves it null.
            GUID ownerID = null;
            MetadataAttributes metadata = tlo.getMetadataAttributes();
            if (metadata != null) {
                ownerID = metadata.getOwner();
            }

            try {
                // Each policy is added to the loaded domain; a ServerException is printed and the
                // loop goes on with the next policy.
                ConfigManager.getConfigManager().addTopLevelObject(tlo, new GUID(domain.getId()), null, ownerID);

                // Only policies without an owner get a reference in the domain's object pool;
                // owned ones are stored but not pooled.
                if (ownerID == null) {
                    addPolicyToPool(tlo);
                }
            } catch (ServerException e) {

            	e.printStackTrace();
            }

            try {
                // Short pause between database writes; an interrupt only cuts the pause short.
                Thread.sleep(50);
            } catch (InterruptedException e) {
            	e.printStackTrace();
            }
        }

        try {
            // addPolicyToPool changes only the in-memory domain, so the domain is written back
            // once after the loop with a merge, which persists the new pool references.
            ConfigManager.getConfigManager().updateSemDomainObject(domain, new GUID(domain.getId()), null, "Merge");
        } catch (ServerException e) {
        	e.printStackTrace();
        }
    }

    /**
     * Adds a policy to its associated objectpool.
     * @param policy The policy to be added.
     */
    private void addPolicyToPool(TopLevelObject policy)
    {
        // Pool choice follows the object type code, matched by the case labels annotated with
        // their types. A policy of any other type gets no reference. When the domain has no pool
        // of the matching kind yet, one is created and attached.
        ObjectPool op = domain.getObjectPool();
        // Reference uses the type name as both its name and target type, the policy's id as
        // target, and is enabled.
        ObjReference policyRef = new ObjReference();
        policyRef.setName(policy.getObjectTypeName());
        policyRef.setTargetId(policy.getId());
        policyRef.setOptEnable(Boolean.TRUE);
        policyRef.setTargetType(policy.getObjectTypeName());

        switch (policy.getObjectType()) {
            case 574: { // AvPolicy
                AvPolicyPool app = op.getOptAvPolicyPool();
                if (app == null) {
                    app = new AvPolicyPool();
                    op.setOptAvPolicyPool(app);
                }
                app.addObjReference(policyRef);
                break;
            }
            case 675: { // PolicyOverride
                PolicyOverridePool pop = op.getOptPolicyOverridePool();
                if (pop == null) {
                    pop = new PolicyOverridePool();
                    op.setOptPolicyOverridePool(pop);
                }
                pop.addObjReference(policyRef);
                break;
            }
            case 703: { // LuPolicy
                LuPolicyPool lpp = op.getOptLuPolicyPool();
                if (lpp == null) {
                    lpp = new LuPolicyPool();
                    op.setOptLuPolicyPool(lpp);
                }
                lpp.addObjReference(policyRef);
                break;
            }

        }
    }

    /**
     * Initializes a database connection.
     * @return 0 if successful, otherwise -1
     */
    private int initDB()
    {
        // 0 on success. On SQLException any partly opened connection is closed and dbConn is left
        // null, so the later null check in saveWizard skips closing it.
        int result = 0;
        try {
            dbConn = DatabaseUtilities.getDefaultDatabaseConnection();
        	// Auto-commit, so each legacy client row in saveLegacyClients commits on its own and a
        	// failure for one client does not undo the others.
        	dbConn.setAutoCommit(true);
        } catch (SQLException e) {
			if(dbConn != null) {
    	        DatabaseUtilities.closeConnection(dbConn, true);
    	    }
            dbConn = null;
        	result = -1;
        }

        return result;
    }

    /**
     * The workhorse method for saving all data collected in the wizard.  Handles saving
     * components, server configuration and groups/clients.
     * @param spd The progress dialog that tracks the overall status.
     */
    private void saveWizard(final SimpleProgressDlg spd) {
        // Only the legacy-server type needs a direct connection, for legacy client rows. On
        // failure the dialog is stopped and the method returns before anything is saved;
        // finishWizard still continues with its launch and exit steps.
        if (wizardType == SAV_TYPE) {
            if (initDB() != 0) {
                JOptionPane.showMessageDialog(this, getRes("initDBFailed"),
                    getRes("error"), JOptionPane.ERROR_MESSAGE);

                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        spd.stop();
                    }
                });
                return;
            }
        }
        // Runs on finishWizard's worker thread; status text goes straight to the progress dialog.
        spd.setText(getRes("savePolicies"));
        saveNewPolicies();

        // One group tree for the domain is read once and handed to every saveOneGroup call, which
        // passes it to GroupManager.createGroup and may write it back.
        final SemClientGroupTree tree =  GroupManager.retrieveClientGroupTree(new GUID(domain.getId()), null);

        // walkGroupTree visits a parent before any of its descendants, so by the time a child is
        // saved its parent's wrapper is already in dbSavedGroups holding the saved group, which
        // findChildOfGlobalGroup needs. Returning false on the first failure stops the walk;
        // groups saved before it remain in the database.
        walkGroupTree(root, new SemGroupTreeCB() {
            public boolean performAction(SemGroupWrapper sgw) {
                spd.setText(MessageFormat.format(getRes("saveGroup"), sgw.getGroup().getName()));
                SemClientGroup newGroup = saveOneGroup(sgw, tree);

                if (newGroup == null) {
                    JOptionPane.showMessageDialog(FirstUseWizard.this, MessageFormat.format(getRes("groupFailed"),
                        sgw.getGroup().getName()), getRes("error"), JOptionPane.ERROR_MESSAGE);
                    saveGroupSuccess = false;
                    return  false;
                } else {
                    // Replace the draft group with the saved one, so children, whose parent
                    // wrapper is this one, look up the saved object and its id.
                    sgw.setGroup(newGroup);
                }
                dbSavedGroups.add(sgw);

                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                	e.printStackTrace();
                }
                return true;
            }
        });

        // All legacy client rows are written by now; dbConn is non-null only for the legacy-server
        // type.
        if(dbConn != null) {
            DatabaseUtilities.closeConnection(dbConn, true);
        }

        // After a failed group, hide the dialog and skip the directory and export steps.
        if (!saveGroupSuccess) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run()
                {
                    spd.setVisible(false);
                }
            });

            return;
        }

        // useLDAP is set only after the directory step read the organizational units successfully.
        // A failure here is reported but does not stop the export.
        if(ldapPanel.getUseLDAP()) {
            spd.setText(getRes("saveLDAP"));
            boolean result = false;
            try {
                result = saveLDAPServer();
            } catch (ServerException se) {
            	se.printStackTrace();
            }
            if (!result) {
                JOptionPane.showMessageDialog(this,
                    MessageFormat.format(getRes("ldapFailed"),
                    ldapPanel.getInfoPanel().getServer()), getRes("error"),
                    JOptionPane.ERROR_MESSAGE);
            }
        }

        // getDoExport returns true, so packages are exported on every finish that gets this far.
        // -2 means the user cancelled while waiting for agent files; -1 and 0 produce no message
        // here.
        if (exportPanel.getDoExport()) {
        	int ret = exportClientPackage(spd);
        	if (ret == -2) { //user canceled -- notify them
        		JOptionPane.showMessageDialog(this,
        				getRes("canceledPackage"),
        				getRes("complete"),
        				JOptionPane.INFORMATION_MESSAGE);
        	}
        }

        SwingUtilities.invokeLater(new Runnable() {
            public void run()
            {
                spd.stop();
            }
        });
    }

    /**
     * Loads the SemSite object if it hasn't been loaded yet, in order to
     * save directory server info.
     * @return true if successful, otherwise false
     */
    private boolean getSemSite() throws ServerException
    {
    	// Returns the cached site, or looks it up by the site id held in the local settings; false
    	// when no site object is found. A ServerException propagates to the caller.
    	if (site != null) {
            return true;
        }
    	ConfigManager manager = ConfigManager.getConfigManager();
    	SemLocalSettings sls = manager.getSemLocalSettings();
        site = manager.getSemSiteObject(new GUID(sls.getSiteId()));
        return site != null;
    }

    /**
     * Saves the LDAP directory server component.
     * @return true if successful, otherwise false
     */
    private boolean saveLDAPServer() throws ServerException {

        if (!getSemSite()) {
            return false;
        }

        // Directory settings go to the first server in the site's server array only; an empty
        // array gives false.
        ServerArray serverArr = site.getServerArray();
        if (serverArr.getSemServerCount() == 0) {
            return false;
        }

        SemServer server = serverArr.getSemServer(0);
        // A new integration holding exactly one directory server, filled from the directory step,
        // is set on that server and the site is then written with a merge. The server string
        // serves as both name and address.
        DirectoryServerIntegration dsi = new DirectoryServerIntegration();
        dsi.setOptEnable(Boolean.TRUE);
        DirectoryServer ds = new DirectoryServer();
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
        ConfigManager.getConfigManager().updateSemSiteObject(site, null, "Merge");


        return true;
    }

    /**
     * Walks the group tree calling the specified action until reaching the end
     * of the tree or until the action returns false.
     * @param rootNode The actual tree to be walked.
     * @param cb An action to be called while walking down the tree.
     */
    private void walkGroupTree(SemGroupWrapper rootNode, SemGroupTreeCB cb)
    {
        // Iterative depth-first walk with a stack; the root wrapper itself is not visited.
        // Children are pushed after their parent is handled, so a parent comes before its
        // descendants, while siblings come out in reverse order. Example: root children [A, B], A
        // has child A1: the visit order is B, A, A1.
        Stack<SemGroupWrapper> groups = new Stack<SemGroupWrapper>();
        groups.addAll(rootNode.getChildren());

        while (groups.size() != 0) {
            SemGroupWrapper sgw = groups.pop();

            // A false result ends the walk at once; the failed node's children are not visited.
            if (!cb.performAction(sgw)) {
                break;
            }


            for(SemGroupWrapper element : sgw.getChildren()) {
                groups.push(element);
            }
        }
    }

	/**
	 * Finds the saved wrapper whose group id equals the target's id and returns its saved group.
	 * Returns null when the target was not saved, as for the root placeholder; saveOneGroup then
	 * falls back to the global group.
	 */
	private SemClientGroup findChildOfGlobalGroup(SemClientGroup target) {
		
		for (SemGroupWrapper sgw : dbSavedGroups) {
			if (sgw.getGroup().getId().equals(target.getId())) {
				return (sgw.getGroup());
			}
		}
		return(null);
	}
    /**
     * Saves a single group in the DB.
     * @param sgw The SemGroupWrapper from which to pull the group information.
     * @return The saved object if successful, otherwise null.
     */
    private SemClientGroup saveOneGroup(SemGroupWrapper sgw,
       SemClientGroupTree tree)
    {

        // Policies chosen or kept for this group on the policies step; passed to createGroup
        // below.
        List<TopLevelObject> policies = sgw.getPolicies();
        System.out.println("POLICIES " + policies);

        SemClientGroup group = sgw.getGroup();

        SemClientGroup result;

        // For a top-level group the parent wrapper is root, whose placeholder group is not in
        // dbSavedGroups.
        SemClientGroup parent = sgw.getParent().getGroup();
        SemClientGroup global = tree.getSemClientGroup();

        try {

			// Swap the draft parent for its saved counterpart; when none exists, the group is
			// created directly under the domain's global group.
			if (parent != null) {
				parent = findChildOfGlobalGroup(parent);
			}

			if (parent == null) {
				parent = global;
			}

            System.out.println("SAVING " + group.getName() + " PARENT " + parent.getName() + " INHERIT "  + sgw.getInherit());
 
            // Creates the group under the resolved parent; inheriting groups use the parent's
            // policies, the others the local list passed here.
            result = GroupManager.createGroup(group.getName(),
                    parent,
                    SemClientGroup.NATIVE,
                    null,
                    null, null, new GUID(domain.getId()), null,
                    tree,
                    true,
                    false,
                    sgw.getInherit() ? Inheritance.USE_PARENT : Inheritance.USE_LOCAL,
                    policies);

            // Groups built from directory organizational units carry their unit. A unit without a
            // GUID gets one derived from its directory path, a missing path being treated as
            // empty; the saved group is then marked ADTREE with that path and GUID, the tree is
            // merged back, and ADSITask runs directly on this thread with its schedule ignored.
            if (sgw.getOU() != null) {
                OrganizationalUnit ou = sgw.getOU();
                String guid = ou.getOptGuid();
                if (guid == null || guid.length() < 1){
                    String path = ou.getOptADsPath();
                    if (path == null) {
                        path = "";
                    }
                    guid = LdapPath.generateGuidByLdapPathAndName(path,null);
                    ou.setOptGuid(guid);
                }

                result.setOptType(SemClientGroup.ADTREE);
                result.setOptADsPath(ou.getOptADsPath());
                result.setOptExtReferenceId(ou.getOptGuid());

                ConfigManager.getConfigManager().updateSemClientGroupTreeObject(tree,new GUID(domain.getId()),null, "Merge");

                ADSITask adsi = new ADSITask(result.getId(), domain.getId());
                adsi.setIngoreSchedule(true);
                adsi.run();
            }

            // Legacy-server imports also copy the group's clients. -1 (no group path) and -2 (some
            // clients failed) show different messages, but the group still counts as saved.
            if (wizardType == SAV_TYPE) {
                int ret = saveLegacyClients(sgw, result);

                switch (ret) {
                    case -2:
                        JOptionPane.showMessageDialog(this, MessageFormat.format(getRes("someGroupClientsFailed"),
                            sgw.getGroup().getName()), getRes("error"), JOptionPane.ERROR_MESSAGE);
                    break;
                    case -1:
                        JOptionPane.showMessageDialog(this, MessageFormat.format(getRes("groupClientsFailed"),
                            sgw.getGroup().getName()), getRes("error"), JOptionPane.ERROR_MESSAGE);
                    break;
                }
            }
        } catch (Throwable e) {
        	// Any error or exception while creating or extending the group makes the method return
        	// null, which stops saveWizard's walk.
        	e.printStackTrace();
        	return null;
        }

        return result;
    }

    /**
     * Saves the legacy SAV clients in the DB.
     * @param sgw The SemGroupWrapper from which to pull the client information.
     * @param group The SemClientGroup to which the clients belong
     * @return int 0 if successful, -1 if no group path could be retrieved,
     * -2 if some clients failed to be saved to the DB.
     */
    private int saveLegacyClients(SemGroupWrapper sgw, SemClientGroup group)
    {
        // Returns 0, -1 or -2; a failed client does not stop the loop, it only changes the result
        // to -2.
        int result = 0;
        String groupPath;
        String clientID;
        String computerID;
        String agentID;

        // Legacy rows are keyed by the group's full path rather than its id; without a path no
        // client is written.
        groupPath = GroupManager.getGroupFullPath(group);

        if (groupPath == null || groupPath.length() == 0) {
            return -1;
        }

        //Have path, save clients
        for (LegacyClientInfo lci : sgw.getClients()) {

            // Three new GUIDs per client, generated before the existence check, so a skipped
            // client simply discards them.
            clientID = GUIDGenerator.getInstance().getGUIDString();
            computerID = GUIDGenerator.getInstance().getGUIDString();
            agentID = GUIDGenerator.getInstance().getGUIDString();
            System.out.println("SAVING CLIENT " + lci.getName() + " TO GROUP " + groupPath);
            Hashtable<String, Object> ht = null;
            // A client for which getLegacyAgent returns a non-empty row set is skipped. A lookup
            // that throws SQLException counts as not found, and the insert is attempted.
            try {
                ht = AgentTableHandler.getLegacyAgent(dbConn, lci.getId());
            } catch (SQLException e) {
                ht = null;
            }
            if (ht != null && ht.size() > 0) {
                continue;
            }

            try {
                // Insert with the group path and the three GUIDs; any Throwable is printed and
                // sets the result to -2.
                AgentTableHandler.addLegacyAgent(dbConn,
                    lci.getId(),
                    lci.getName(),
                    lci.getAddress(),
                    groupPath,
                    1,
                    false,
                    clientID,
                    computerID,
                    agentID);

            } catch (Throwable e) {
               e.printStackTrace();
               result = -2;
            }
        }


       return result;
    }

    /**
     * Exports the packages for one group and feature set. Returns 0 once the agent files were
     * found (package errors are shown by createGroupPackageForArch but still give 0), -1 when the
     * wait ended without them, -2 when the user cancelled.
     */
    private int handleOneGroupPackageExport(SimpleProgressDlg spd,
                                    SemGroupWrapper sgw,
                                    String path,
                                    boolean singleEXE,
                                    String name,
       ClientInstallationFeatures features) {
        boolean filesFound = true;

       spd.setText(MessageFormat.format(getRes("exportPackage"), name));



       // Agent files for the group are expected under the data root's outbox folder, in a
       // subfolder named by the group id; export waits until both exist.
       File idsFile = new File(ScmProperties.getDataRoot() + "/outbox/agent/"
                                                                    + sgw.getGroup().getId()
                                                                    + "/ids.xml");

       File proFile = new File(ScmProperties.getDataRoot() + "/outbox/agent/"
                                                                    + sgw.getGroup().getId()
                                                                    + "/Profile.xml");


        // Cancel is offered only during this wait; finishWizard's dialog task interrupts the
        // worker when the dialog reports cancellation.
        spd.setCancelEnabled(true);
       // Polls every SLEEP_INTERVAL_SECS seconds, 5 s, with no time limit; only an interrupt ends
       // the wait early. On an interrupt without cancellation, the files are checked once more and
       // filesFound records the result.
       try {
           //wait until the agent files for the group have been written
           while (!(idsFile.exists() && proFile.exists())) {
               Thread.sleep(SLEEP_INTERVAL_SECS * 1000);
           }
       } catch (InterruptedException e) {
           // Cancellation returns -2 before any package is built; exportClientPackage passes it
           // straight up.
           if (spd.isCancelled()) {
               System.out.println("Interrupted by user, exiting");
               return -2;
           }
           //do the check if the thread has been interrupted
           filesFound = (idsFile.exists() && proFile.exists());
       }
       if  (!filesFound) {
           JOptionPane.showMessageDialog(FirstUseWizard.this, MessageFormat.format(getRes("packageFailed"),
               sgw.getGroup().getName()), getRes("error"), JOptionPane.ERROR_MESSAGE);
           return -1;
       } else {
           //files are done, take care of the images now

           spd.setCancelEnabled(false);
           // "BIT_32_AND_64" from getPackageArch is split into two separate packages, one per
           // architecture string; any other value is passed through as it is.
           String arch = exportPanel.getPackageArch();
           if (arch.equals("BIT_32_AND_64")) {
               createGroupPackageForArch(sgw, path, singleEXE, "WIN32BIT", name, features);
               createGroupPackageForArch(sgw, path, singleEXE, "WIN64BIT", name, features);
           } else {
               createGroupPackageForArch(sgw, path, singleEXE, arch, name, features);
           }
       }

       return 0;
   }

    /**
     * Creates a client installation package(s) and saves it/them in a file system
     * folder.  In the meantime the user is shown a progress dialog indicating
     * the creation of the package for the specific architectures.
     * @param spd The dialog that is used to display the progress.
     * @return -1 if there are no saved groups, -2 if the user cancelled, otherwise 0.
     */
    private int exportClientPackage(SimpleProgressDlg spd)
    {
        SemGroupWrapper sgw;

        String path = exportPanel.getExportPath();
        boolean singleEXE = exportPanel.getCreateSingleEXE();
        int ret;

        // -1 without any saved group; saveWizard shows nothing for it.
        if (dbSavedGroups.size() < 1) {
            return 	-1;
        }

        // For the legacy-server type only the first saved group is exported, once per chosen
        // feature variant.
        sgw = dbSavedGroups.get(0);
        if (wizardType == SAV_TYPE) {
            // Up to four variants, each built from a fresh feature panel with a different integer
            // passed to setFeaturePackage and named from resources. All four flags start true and
            // can be narrowed in PackagesDialog. A cancel in any variant returns -2 at once,
            // skipping the remaining ones.
            if (exportPanel.getExportAll()) {
                ClientInstallationSAVFeaturesPanel p = new ClientInstallationSAVFeaturesPanel();
                p.setFeaturePackage(1);
                p.save();
                ret = handleOneGroupPackageExport(spd, sgw, path, singleEXE, getRes("allFeatures"),
                    p.getObject());
                if (ret == -2) { //user canceled, return to notify caller
                	return -2;
                }
            }

            if (exportPanel.getExportAV()) {
                ClientInstallationSAVFeaturesPanel p = new ClientInstallationSAVFeaturesPanel();
                p.setFeaturePackage(2);
                // The two snap-in features named here are switched off for this variant and the
                // next one.
                p.setClientFeatureEnabled("OutlookSnapin", false);
                p.setClientFeatureEnabled("NotesSnapin", false);
                p.save();
                ret = handleOneGroupPackageExport(spd, sgw, path, singleEXE, getRes("avFeatureOnly"),
                    p.getObject());
                if (ret == -2) { //user canceled, return to notify caller
                	return -2;
                }
            }

            if (exportPanel.getExportAVPT()) {
                ClientInstallationSAVFeaturesPanel p = new ClientInstallationSAVFeaturesPanel();
                p.setFeaturePackage(3);
                p.setClientFeatureEnabled("OutlookSnapin", false);
                p.setClientFeatureEnabled("NotesSnapin", false);
                p.save();
                ret = handleOneGroupPackageExport(spd, sgw, path, singleEXE, getRes("avPTFeature"),
                    p.getObject());
                if (ret == -2) { //user canceled, return to notify caller
                	return -2;
                }
            }

            if (exportPanel.getExportFW()) {
                ClientInstallationSAVFeaturesPanel p = new ClientInstallationSAVFeaturesPanel();
                p.setFeaturePackage(4);
                p.save();
                ret = handleOneGroupPackageExport(spd, sgw, path, singleEXE, getRes("fwFeatureOnly"),
                    p.getObject());
                if (ret == -2) { //user canceled, return to notify caller
                	return -2;
                }
            }
        } else {
            // Other types export one package set per saved group, using the features stored in its
            // wrapper.
            for (Object element : dbSavedGroups) {
                sgw = (SemGroupWrapper) element;
                // A folder named after the group under the export path; mkdirs returns false when
                // it already exists, which is only logged.
                File newDir = new File(path + "/" + sgw.getGroup().getName());
                if (!newDir.mkdirs()){
                	System.out.println("in exportClientPackage(): fail to creat the folder");
                }
                String exportPath = newDir.getAbsolutePath();
                // The result of generatePackList decides only the package name: the group name
                // when it is non-null, the group id when null. In both cases the folder is passed
                // to Utility.emptyDir before the export itself.
                String newPackageChecksum =  PackageUtil.generatePackList(Main.getServerHome() + "/bin/", "709",
                                                        exportPath,
                                                        exportPath, true);
                if (newPackageChecksum != null) {
                 Utility.emptyDir(exportPath, true);
                 ret = handleOneGroupPackageExport(spd, sgw, path, singleEXE, sgw.getGroup().getName(),
                     sgw.getFeatures());
                 if (ret == -2) { //user canceled, return to notify caller
                	return -2;
                 }
                } else {
                    Utility.emptyDir(exportPath, true);
                    ret = handleOneGroupPackageExport(spd, sgw, path, singleEXE, sgw.getGroup().getId(),
                        sgw.getFeatures());
                    if (ret == -2) { //user canceled, return to notify caller
                    	return -2;
                    }
                }
            }
        }

        return 0;
    }

    /**
     * Folder label for an architecture string: "64-bit" for WIN64BIT in any letter case, "32-bit"
     * for everything else, including WIN32BIT.
     */
    private String getArchStr(String type) {
        String archStr ="32-bit";
        if(type.equalsIgnoreCase("WIN64BIT")) {
            archStr = "64-bit";
        }
        return archStr;
    }

    private void createGroupPackageForArch(SemGroupWrapper sgw, String path, boolean singleEXE, String arch, String name,
       ClientInstallationFeatures features) {
            // A non-null result is an error text, shown with the architecture label and package
            // name; export goes on with the next package.
            String err = createOneGroupPackage(sgw, path, singleEXE, arch, name, features);
            if (err != null) {
                String archStr = getArchStr(arch);

                JOptionPane.showMessageDialog(this, MessageFormat.format(getRes("packageCreateFailed"),
                archStr, name, err), getRes("error"), JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Handles the actual creation of a client package for an individual architecture.
     * @param sgw The SemGroupWrapper that holds the group for this package.
     * @param tarPath The export path.
     * @param arch The package arch.
     */
    private String createOneGroupPackage(SemGroupWrapper sgw, String tarPath, boolean singleEXE, String arch, String name,
       ClientInstallationFeatures features)
    {
        String errStr = null;
        // UI level chosen on the export step: normal, unattended or silent.
        int silent = exportPanel.getUILevel();

        try {
            String archStr = getArchStr(arch);
            // Each package gets its own folder named name_arch under the export path, for example
            // Sales_64-bit; mkdirs reports false for an existing folder, which is accepted.
            File newDir = new File(tarPath + "/" + name + "_" + archStr);
            if (newDir.mkdirs()) {
            	System.out.println("in createOneGroupPackage(): created the folder");
            }
            String path = newDir.getAbsolutePath();
            // PackageExportUtil needs the site id; without a site the error text comes from
            // resources.
            if (!getSemSite()) {
                return getRes("siteFailed");
            }
            PackageExportUtil peu = new PackageExportUtil(ConfigManager.getConfigManager(), getRes("defManagerListTitle"),
                getRes("defManagerListDesc"), domain,
                Main.getServerHome() + "/bin/", new GUID(site.getId()));

            // installType, the product type, is what the exporter receives, not wizardType. A
            // non-zero code becomes the error text.
            int ret = peu.exportOneGroupPackage(path, singleEXE, installType, arch, sgw.getGroup(), features, silent);
            if (ret != 0) {
                return MessageFormat.format(getRes("errCode"), String.valueOf(ret));
            }

            // Tracks whether exactly one package was created. After the first success
            // singlePackage is true and the folder name is kept; any later success clears
            // singlePackage but keeps that first name. Example: 32 and 64 bit together give true
            // with Sales_32-bit, then false.
            if (singlePackageDir == null) {
                singlePackage = true;
                singlePackageDir = name + "_" + archStr;
                return null;
            } else {
                singlePackage = false;
                return null;
            }
        } catch (ServerException se) {
        	// Error text comes from the exception; for DatabaseAccessException it comes from its
        	// cause.
        	se.printStackTrace();
            errStr = se.getLocalizedMessage();
        } catch (DatabaseAccessException dae) {
        	dae.getCause().printStackTrace();
            errStr = dae.getCause().getLocalizedMessage();
        }

     return errStr;
    }

    /**
     * A read-only, wrapping area for displaying descriptions.
     * @return A JTextArea for displaying text.
     */
    private JTextArea getDisplayArea()
    {
        // Text area that wraps at word boundaries, cannot be edited and takes the panel background
        // and label font, so descriptions look like labels.
        JTextArea jta = new JTextArea();
        jta.setLineWrap(true);
        jta.setWrapStyleWord(true);
        jta.setEditable(false);
        LookAndFeel.installColorsAndFont(jta, "JPanel.background", "Label.foreground", "Label.font");
        jta.setEditable(false);
        return jta;
    }

    /**
     * Creates a read-only, wrapping text area styled like a label.
     * @param title The text to be used for the label.
     * @return The created JTextArea.
     */
    private JTextArea getBigLabel(String title)
    {

        // Like getDisplayArea but also transparent and out of the focus cycle, so tabbing passes
        // over the text.
        JTextArea label = new JTextArea(title);
        label.setFocusable(false);
        label.setWrapStyleWord(true);
        label.setLineWrap(true);
        label.setOpaque(false);
        label.setEditable(false);
        LookAndFeel.installColorsAndFont(label, "JPanel.background", "Label.foreground", "Label.font");

        return label;
    }

    /**
     * Creates a read-only text area using the title font.
     * @param title The title to be displayed.
     * @param panel The panel used to create the text box.
     * @return The created JTextArea.
     */
    private JTextArea getBoldLabel(String title, JPanel panel)
    {

        // Title text in the title font inside a ReadOnlyTextArea built for the given panel.
        JTextArea jTextWelcome = new ReadOnlyTextArea(panel);
        jTextWelcome.setText(title);
        jTextWelcome.setFont(UIFontUtilities.TITLE_FONT);
        return jTextWelcome;
    }

    /**
     * A convenience method for creating text using the locale resource specific to
     * this class.
     * @param key The resource key used to get the text.
     * @return A String with the resource.
     */
    public static String getRes(String key)
    {
        // Keys are prefixed with FirstUseWizard. in the com.ralrora.scm.install.install bundle;
        // for example getRes("title") reads FirstUseWizard.title.
        return MessageResources.getInstance().getString("com.ralrora.scm.install.install", "FirstUseWizard." + key);
    }

    /**
     * Notifies the group panel once it has actually been shown so that
     * the name field can take the focus.
     */
    private static class GroupPanelListener extends ComponentAdapter {

        NewGroupPanel panel;

        public GroupPanelListener(NewGroupPanel panel)
        {
            this.panel = panel;
        }

        public void componentShown(ComponentEvent e)
        {
            panel.panelReallyShown();
        }
    }

    /**
     * Lets the user name a new group, or choose to deploy the client
     * right away instead.
     */
    private class NewGroupPanel extends FirstUseWizardPanel {

        private static final long serialVersionUID = 1L;
        /**
         * Exactly one of the two options is selected through the ButtonGroup; new group is the
         * default.
         */
        private JRadioButton newDeployOption = new JRadioButton(getRes("newGroup"));
        private JRadioButton clientDeployOption = new JRadioButton(getRes("clientDeployOption"));
        private JTextField groupNameField = new JTextField(20);
        /**
         * One group object reused on every forward move; panelHiddenOnNext gives it a new GUID and
         * the current name each time.
         */
        private SemClientGroup semClientGroup = new SemClientGroup();

        public NewGroupPanel()
        {
            ButtonGroup bg = new ButtonGroup();
            bg.add(newDeployOption);
            bg.add(clientDeployOption);
            newDeployOption.setSelected(true);
            setupPanel();
        }

        @Override
        public void panelShown()
        {
            // panelShown runs before the card is visible, so this first request may not land;
            // panelReallyShown repeats it once GroupPanelListener sees the card shown.
            if (newDeployOption.isSelected()) {
                groupNameField.requestFocus();
            }
        }

        public void panelReallyShown()
        {
            if (newDeployOption.isSelected()) {
                groupNameField.requestFocus();
            }
        }

        /**
         * Switches the next button between "next" and "finish" depending
         * on the chosen option.
         */
        public void validateControls()
        {
            // Name editing is allowed only with the new-group option. The deploy-client option
            // turns next into finish, because nextPanel ends the wizard from this step in that
            // case.
            groupNameField.setEditable(newDeployOption.isSelected());

            if (newDeployOption.isSelected()) {
                nextButton.setText(getRes("nextButton"));
                nextButton.setMnemonic(MessageResources.getInstance().getHotKey
                    ("com.ralrora.scm.install.install", "FirstUseWizard.nextButton",
                    KeyEvent.VK_N));
            } else {
                nextButton.setText(getRes("finishButton"));
                nextButton.setMnemonic(MessageResources.getInstance().getHotKey
                    ("com.ralrora.scm.install.install", "FirstUseWizard.finishButton",
                    KeyEvent.VK_F));
            }
        }

        private void setupPanel()
        {
            setLayout(new BorderLayout());
            JPanel p = new JPanel(new GridBagLayout());

            GridBagConstraints c = new GridBagConstraints();
            c.anchor = GridBagConstraints.LINE_START;
            c.fill = GridBagConstraints.HORIZONTAL;

            c.insets = new Insets(50, 10, 0, 0);
            c.gridx = 0;
            c.gridy = 0;
            p.add(newDeployOption, c);
            newDeployOption.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e)
                {
                    validateControls();
                }
            });

            //group names may not contain these characters
            RestrictedPlainDocument doc = new RestrictedPlainDocument(64);
            doc.setValidator("\\\"/*?<>|:", false);
            groupNameField.setDocument(doc);
            groupNameField.setDocument(doc);
            groupNameField.setText("");
            // Enter in the name field is handled by textListener below.
            groupNameField.addKeyListener(new textListener());

            c.insets = new Insets(0, 30, 0, 0);
            c.gridx = 0;
            c.gridy = 1;
            p.add(groupNameField, c);

            c.insets = new Insets(20, 10, 0, 0);
            c.gridx = 0;
            c.gridy = 2;
            p.add(clientDeployOption, c);
            clientDeployOption.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e)
                {
                    validateControls();
                }
            });

            JPanel result = new JPanel(new BorderLayout());
            result.add(p, BorderLayout.NORTH);
            setBorder(BorderFactory.createEmptyBorder(10, 20, 0, 20));

            add(getBigLabel(getRes("newGroupTitle")), BorderLayout.NORTH);
            add(result, BorderLayout.WEST);
        }

        @Override
        public boolean valuesValid()
        {
            // A name is required only with the new-group option; the trimmed text is checked, so
            // spaces alone count as empty.
            if (newDeployOption.isSelected() && getGroupName().length() == 0) {
                JOptionPane.showMessageDialog(FirstUseWizard.this, getRes("enterGroupName"),
                    getRes("error"), JOptionPane.ERROR_MESSAGE);
                return false;
            }

            return true;
        }

        @Override
        public int getPrevIndex()
        {
            return WIZARD_TYPE_PANEL;
        }

        @Override
        public int getNextIndex()
        {
            // Returning this step's own index for the deploy-client option means no step follows;
            // nextPanel sees panelHiddenOnNext return false and starts ClientRemote.exe instead.
            if (newDeployOption.isSelected()) {
                return SIMPLE_POLICIES_PANEL;
            }

            return GROUP_NAME_PANEL;
        }

        /**
         * Builds a group tree holding the single new group.
         * @return false when the user chose to deploy the client instead.
         */
        @Override
        public boolean panelHiddenOnNext()
        {
            // Runs on forward moves, twice per click with the new-group option, since nextPanel
            // calls it before and inside its worker. Each run replaces root with a new tree of one
            // top-level group carrying the trimmed name and a new GUID.
            if (getNextIndex() == SIMPLE_POLICIES_PANEL) {
                root = new SemGroupWrapper(new SemClientGroup(), null);
                semClientGroup.setId(GUIDGenerator.getInstance().getGUIDString());
                semClientGroup.setName(getGroupName());
                SemGroupWrapper sgw = new SemGroupWrapper(semClientGroup, root);
                root.addChild(sgw);
                return true;
            }

            return false;
        }

        public String getGroupName()
        {
            // Trimmed, so leading and trailing spaces are dropped from the saved group name.
            return groupNameField.getText().trim();
        }

        /**
         * Pressing enter in the name field moves on once a name has been entered.
         */
        private class textListener extends KeyAdapter {

            @Override
            public void keyPressed(KeyEvent e)
            {
                // Enter with a non-blank name clicks next, which runs the same validation as the
                // button; with a blank name the caret moves to the start and nothing else happens.
                if (e.getSource() == groupNameField && e.getKeyCode() == KeyEvent.VK_ENTER) {
                    if (getGroupName().length() > 0) {
                        nextButton.doClick();
                    } else {
                        groupNameField.setCaretPosition(0);
                    }
                }
            }
        }
    }

    /**
     * This panel represents the initial panel displayed to the user.
     * Shows very basic information and describes the process to the
     * user.
     */
    private class WizardWelcomePanel extends FirstUseWizardPanel {

        private static final long serialVersionUID = 1L;
        private JLabel helpLabel = new JLabel(getRes("welcomePanelHelpLabelText"));
        private JLabel listLabel1 = new JLabel("<html><li>" +
            getRes("welcomePanelListLabel1Text") + "</li></html>");
        private JLabel listLabel2 = new JLabel("<html><li>" +
            getRes("welcomePanelListLabel2Text") + "</li></html>");
        private JLabel nextLabel = new JLabel(getRes("welcomePanelNextLabelText"));
        private boolean init = false;

        public WizardWelcomePanel()
        {
        }
        
        /**
         * Calls SemServiceManager.startSemSrv when the user leaves the welcome step; this runs on
         * nextPanel's worker thread each time next is pressed here, and the move is allowed in
         * every case.
         */
        @Override
        public boolean panelHiddenOnNext() {
        	
        	//Start the service manager
            SemServiceManager.startSemSrv();
            return(true);
        }

        @Override
        public void panelShown()
        {

            // Components are built on the first showing only; later showings reuse them.
            if (!init) {
                setupPanel();
                init = true;
            }
        }

        private void initComponents()
        {
        }

        /**
         * The following criteria are used when assigning constraints to
         * swing components:
         * 1) Use GridBagLayout to ensure that the panels resize themselves
         *    well according to screen resolution.
         * 2) All constraints must be specified:
         *    public GridBagConstraints(int gridx,int gridy,int gridwidth,
         *    int gridheight,double weightx,double weighty,int anchor,
         *    int fill,Insets insets,int ipadx,int ipady)
         * 3) All labels must have an associated anchor and fill value.
         */
        private void setupPanel()
        {
            initComponents();
            setLayout(new BorderLayout());
            JPanel p = new JPanel(new GridBagLayout());

            GridBagConstraints c = new GridBagConstraints();
            c.anchor = GridBagConstraints.LINE_START;
            c.fill = GridBagConstraints.HORIZONTAL;

            c.insets = new Insets(10, 0, 0, 0);
            c.gridx = 0;
            c.gridy = 0;
            p.add(helpLabel, c);
            c.insets = new Insets(10, 0, 0, 0);
            c.gridx = 0;
            c.gridy = 1;
            p.add(listLabel1, c);
            c.insets = new Insets(-15, 0, 0, 0);
            c.gridx = 0;
            c.gridy = 2;
            p.add(listLabel2, c);
            c.insets = new Insets(10, 0, 0, 0);
            c.gridx = 0;
            c.gridy = 3;
            p.add(nextLabel, c);

            JPanel result = new JPanel(new BorderLayout());
            result.add(p, BorderLayout.NORTH);

            setBorder(BorderFactory.createEmptyBorder(30, 20, 0, 20));
            add(getBoldLabel(getRes("welcomePanelTitle"), result), BorderLayout.NORTH);
            add(result, BorderLayout.WEST);
        }

        @Override
        public int getPrevIndex()
        {
            // Names itself as previous; back is disabled here anyway by enableAppropriate.
            return WIZARD_WELCOME_PANEL;
        }

        @Override
        public int getNextIndex()
        {
            return WIZARD_TYPE_PANEL;
        }
    }

    /**
     * Allows the user to select a type of import for their first-use deployment.
     */
    private class WizardTypePanel extends FirstUseWizardPanel {

        private static final long serialVersionUID = 1L;
        private JRadioButton newRButton;
        private JRadioButton importSAVRButton;
        private JRadioButton importLDAPRButton;
        private boolean init = false;

        public WizardTypePanel()
        {
        }

        @Override
        public void panelShown()
        {

            // Built on first showing, when installType is already set. The import option is
            // enabled for every install type except NEW_TYPE.
            if (!init) {
                setupPanel();
                init = true;
            }

            importSAVRButton.setEnabled(installType != NEW_TYPE);
        }

        private void initComponents()
        {

            newRButton = new JRadioButton(getRes("newType"));
            importSAVRButton = new JRadioButton(getRes("savType"));
            importLDAPRButton = new JRadioButton(getRes("ldapType"));

            ButtonGroup bg = new ButtonGroup();
            bg.add(newRButton);
            bg.add(importSAVRButton);
            bg.add(importLDAPRButton);
            // New is the default choice; for a NEW_TYPE install it is the only possible one, since
            // setupPanel then adds no option buttons.
            newRButton.setSelected(true);
        }

        /**
         * If the user changes the type of import, how they configured their
         * previous policies / groups does not have to be saved.
         * @param newType The new type.
         */
        private void clearGroupPoliciesMapIfNecessary(int newType)
        {

            // The group tree is kept when the same type is chosen again after going back, and
            // replaced by an empty one when the type changes, dropping groups built for the other
            // type.
            if (wizardType != newType) {
                root = new SemGroupWrapper(new SemClientGroup(), null);
            }

        }

        /**
         * The following criteria are used when assigning constraints to
         * swing components:
         * 1) Use GridBagLayout to ensure that the panels resize themselves
         *    well according to screen resolution.
         * 2) All constraints must be specified:
         *    public GridBagConstraints(int gridx,int gridy,int gridwidth,
         *    int gridheight,double weightx,double weighty,int anchor,
         *    int fill,Insets insets,int ipadx,int ipady)
         * 3) All labels must have an associated anchor and fill value.
         */
        private void setupPanel()
        {
            initComponents();
            setLayout(new BorderLayout());
            JPanel p = new JPanel(new GridBagLayout());

            GridBagConstraints c = new GridBagConstraints();
            c.anchor = GridBagConstraints.LINE_START;
            c.fill = GridBagConstraints.HORIZONTAL;

            c.insets = new Insets(10, 0, 0, 0);
            c.gridx = 0;
            c.gridy = 0;
            p.add(new JLabel(getRes("typePanelTitleDesc")), c);

            // Install types other than NEW_TYPE show the new and import options; a NEW_TYPE
            // install shows an explanatory text instead.
            if (installType != NEW_TYPE) {
                c.insets = new Insets(20, 0, 0, 0);
                c.gridx = 0;
                c.gridy = 1;
                p.add(newRButton, c);

                c.insets = new Insets(5, 0, 0, 0);
                c.gridx = 0;
                c.gridy = 2;
                p.add(importSAVRButton, c);

            } else {
                c.insets = new Insets(20, 0, 0, 0);
                c.gridx = 0;
                c.gridy = 1;
                c.fill = GridBagConstraints.BOTH;
                JTextArea ta = new JTextArea(getRes("snacOnlyDeployment"), 3, 40);
                ta.setFont(p.getFont());
                ta.setLineWrap(true);
                ta.setWrapStyleWord(true);
                ta.setEditable(false);
                p.add(ta, c);
            }

            JPanel result = new JPanel(new BorderLayout());
            result.add(p, BorderLayout.NORTH);

            setBorder(BorderFactory.createEmptyBorder(10, 20, 0, 20));
            add(getBigLabel(getRes("typeTitle")), BorderLayout.NORTH);
            add(result, BorderLayout.WEST);
        }

        @Override
        public boolean panelHiddenOnNext() {
            return true;
        }

        @Override
        public int getPrevIndex()
        {
            return WIZARD_WELCOME_PANEL;
        }

        @Override
        public int getNextIndex()
        {
            // Has side effects: sets wizardType and may reset root. nextPanel calls this once per
            // forward move, before the leave work, so later steps see the type chosen here.
            if (newRButton.isSelected()) {
                clearGroupPoliciesMapIfNecessary(NEW_TYPE);
                wizardType = NEW_TYPE;
                return GROUP_NAME_PANEL;
            } else if (importSAVRButton.isSelected()) {
                clearGroupPoliciesMapIfNecessary(SAV_TYPE);
                wizardType = SAV_TYPE;
                return IMPORT_SAV_PANEL;
            } else {
                clearGroupPoliciesMapIfNecessary(LDAP_TYPE);
                wizardType = LDAP_TYPE;
                return LDAP_PANEL;
            }

        }
    }

    /**
     * This inner class is used to create the panel responsible for
     * displaying options for importing legacy SAV settings.
     */
    private class ImportSAVPanel extends FirstUseWizardPanel {

        private static final long serialVersionUID = 1L;
        private JRadioButton groupRButton;
        private JRadioButton serverRButton;
        private JRadioButton cGroupRButton;
        private JRadioButton cServerRButton;
        private JRadioButton cClientGroupRButton;

        public ImportSAVPanel()
        {
            setupPanel();
        }

        private void initComponents()
        {
            // Server settings option group: server group, the default, or parent server.
            groupRButton = new JRadioButton(getRes("serverGroup"));
            serverRButton = new JRadioButton(getRes("parentServer"));

            ButtonGroup bg = new ButtonGroup();
            bg.add(groupRButton);
            bg.add(serverRButton);
            groupRButton.setSelected(true);

            // Client settings option group, defaulting to client group.
            cGroupRButton = new JRadioButton(getRes("serverGroup"));
            cServerRButton = new JRadioButton(getRes("parentServer"));
            cClientGroupRButton = new JRadioButton(getRes("clientGroup"));

            bg = new ButtonGroup();
            bg.add(cGroupRButton);
            bg.add(cServerRButton);
            bg.add(cClientGroupRButton);
            cClientGroupRButton.setSelected(true);
        }

        /**
         * The following criteria are used when assigning constraints to
         * swing components:
         * 1) Use GridBagLayout to ensure that the panels resize themselves
         *    well according to screen resolution.
         * 2) All constraints must be specified:
         *    public GridBagConstraints(int gridx,int gridy,int gridwidth,
         *    int gridheight,double weightx,double weighty,int anchor,
         *    int fill,Insets insets,int ipadx,int ipady)
         * 3) All labels must have an associated anchor and fill value.
         */
        private void setupPanel()
        {

            initComponents();
            setLayout(new BorderLayout());
            JTextArea jta = getDisplayArea();
            jta.setRows(4);
            jta.setText(getRes("importDesc"));

            JPanel serverPanel = new JPanel(new GridBagLayout());
            serverPanel.setBorder(BorderFactory.createTitledBorder(getRes("savServerPolicySettingsTitle")));
            JPanel clientPanel = new JPanel(new GridBagLayout());
            clientPanel.setBorder(BorderFactory.createTitledBorder(getRes("savClientPolicySettingsTitle")));

            serverPanel.add(new JLabel(getRes("savServerPolicyLocation")),
                new GridBagConstraints(0, 0, GridBagConstraints.REMAINDER, 1, 1.0, 1.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 15, 2, 2), 0, 0));

            serverPanel.add(groupRButton,
                new GridBagConstraints(0, 1, GridBagConstraints.REMAINDER, 1, 1.0, 1.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 25, 0, 0), 0, 0));

            serverPanel.add(serverRButton,
                new GridBagConstraints(0, 2, GridBagConstraints.REMAINDER, 1, 1.0, 1.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 25, 0, 0), 0, 0));

            clientPanel.add(new JLabel(getRes("savClientPolicyLocation")),
                new GridBagConstraints(0, 0, GridBagConstraints.REMAINDER, 1, 1.0, 1.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(2, 15, 2, 2), 0, 0));

            clientPanel.add(cClientGroupRButton,
                new GridBagConstraints(0, 1, GridBagConstraints.REMAINDER, 1, 1.0, 1.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 25, 0, 0), 0, 0));

            clientPanel.add(cServerRButton,
                new GridBagConstraints(0, 2, GridBagConstraints.REMAINDER, 1, 1.0, 1.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 25, 0, 0), 0, 0));

            JPanel panel = new JPanel(new GridBagLayout());
            panel.add(jta,
                new GridBagConstraints(0, 0, GridBagConstraints.REMAINDER, 1, 1.0, 1.0, GridBagConstraints.NORTH,
                GridBagConstraints.HORIZONTAL, new Insets(10, 5, 0, 0), 0, 0));
            panel.add(serverPanel,
                new GridBagConstraints(0, 1, GridBagConstraints.REMAINDER, 1, 1.0, 1.0, GridBagConstraints.NORTH,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 10), 0, 0));
            panel.add(clientPanel,
                new GridBagConstraints(0, 2, GridBagConstraints.REMAINDER, 1, 1.0, 1.0, GridBagConstraints.NORTH,
                GridBagConstraints.HORIZONTAL, new Insets(20, 0, 0, 10), 0, 0));

            JPanel result = new JPanel(new BorderLayout());
            result.add(panel, BorderLayout.NORTH);

            setBorder(BorderFactory.createEmptyBorder(10, 20, 20, 20));
            add(getBigLabel(getRes("savTitle")), BorderLayout.NORTH);
            add(result, BorderLayout.CENTER);
        }

        public int getClientManageLevel()
        {

            // Parent server when that client option is selected, client group otherwise.
            if (cServerRButton.isSelected()) {
                return CLIENT_PARENT_SERVER;
            }

            return CLIENT_CLIENT_GROUP;
        }

        public boolean getServerManageLevel()
        {
            // true when the parent-server option is chosen for server settings.
            return serverRButton.isSelected();
        }

        @Override
        public int getPrevIndex()
        {
            return WIZARD_TYPE_PANEL;
        }

        @Override
        public int getNextIndex()
        {
            return DISPLAY_SAV_PANEL;
        }

        @Override
        public boolean valuesValid()
        {

            return true;
        }

        @Override
        public boolean panelHiddenOnNext() {
            return true;
        }
    }

    /**
     * Shows the user all of the SAV servers from which settings can be imported.
     */
    private class DisplaySAVPanel extends FirstUseWizardPanel {

        private static final long serialVersionUID = 1L;
        private JButton addButton;
        private JButton editButton;
        private JButton removeButton;
        private JButton importServersButton;
        /**
         * List of servers to import from; its model drives the import loop and the duplicate
         * check.
         */
        private JList<SAVConfigInfo> serverList;
        private DefaultListModel<SAVConfigInfo> model;

        public DisplaySAVPanel()
        {
            setupPanel();
        }

        /**
         * Loads a List of SAVConfigInfo objects which was used by a migration thread.
         * @return True
         */
        public boolean loadData()
        {
            // Refills the list from savServers, dropping entries added by hand. Called by
            // loadPanelData on entry and by the auto-detect thread after a lookup.
            model.clear();
            for (SAVConfigInfo savConfigInfo : savServers) {
                model.addElement(savConfigInfo);
            }

            serverList.setModel(model);
            return true;
        }

        /**
         * Runs the migration tool (a program that connects to the legacy SAV
         * console and retrieves/inspects policies and objects) to pull
         * down legacy SAV settings.
         */
        private int importFromServer(SAVConfigInfo info)
        {
            String importErrorStr = null;
            try {
                // The two options from the import step decide what SAVMigrationTool reads. A null
                // error text means success and gives 0; any text, or an IOException or
                // InterruptedException, gives -1.
                boolean serverLevel = savPanel.getServerManageLevel();
                int clientLevel = savPanel.getClientManageLevel();
                importErrorStr = SAVMigrationTool.runMigrationToolForPolicies(info, serverLevel, clientLevel);
            } catch (IOException e1) {
                importErrorStr = e1.getLocalizedMessage();
            } catch (InterruptedException e1) {
                importErrorStr = e1.getLocalizedMessage();
            }

            if (importErrorStr == null) {
                return 0;
            }

            return -1;

        }

        /**
         * Looks up a group in a collection of groups
         * @param newGroup The group for which to search.
         * @param groups A List of SemGroupWrapper objects which represent the existing groups.
         * @return The group if found, otherwise null
         */
        private SemGroupWrapper getExistingGroup(SemGroupWrapper newGroup, List<?> groups)
        {
            // First group whose name equals the new group's name ignoring case, or null.
            Iterator<?> i = groups.iterator();

            while (i.hasNext()) {
                SemGroupWrapper group = (SemGroupWrapper)i.next();

                if (group.getGroup().getName().equalsIgnoreCase(newGroup.getGroup().getName())) {
                    return group;
                }
            }

            return null;
        }

        /**
         * Retrieves a legacy client from an existing group.
         * @param group The group to be searched.
         * @param client The client to match.
         * @return The client if found, otherwise null
         */
        private LegacyClientInfo getClientFromGroup(SemGroupWrapper group,
            LegacyClientInfo client)
        {

            // Clients match by id, not by name.
            for (LegacyClientInfo lci : group.getClients()) {
                if (lci.getId().equals(client.getId())) {
                    return lci;
                }
            }

            return null;
        }

        /**
         * Because groups could be duplicated between parent servers,
         * a method is needed to merge them.
         * @param oldGroup The group to be merged to.
         * @param newGroup The group to be merged.
         */
        private void mergeClients(SemGroupWrapper oldGroup,
            SemGroupWrapper newGroup)
        {

            // Adds only clients whose id is not yet in the old group; for example old [c1, c2]
            // merged with new [c2, c3] gives [c1, c2, c3].
            for (LegacyClientInfo lci : newGroup.getClients()) {
                LegacyClientInfo old = getClientFromGroup(oldGroup, lci);

                if (old == null) {
                    oldGroup.addClient(lci);
                }
            }
        }

        /**
         * Merges a group to its parent.
         * @param newGroup The group to be merged.
         * @param existing The group to be merged to.
         */
        private void mergeWithGroup(SemGroupWrapper newGroup,
            SemGroupWrapper existing)
        {
            List<SemGroupWrapper> addedGroups = new ArrayList<SemGroupWrapper>();

            // Policies are copied only when the existing group has none and the new one has some;
            // otherwise the existing policies stay.
            if ((existing.getPolicies().size() == 0) &&
                    (newGroup.getPolicies().size() > 0)) {
                existing.addAllPolicies(newGroup.getPolicies());
            }

            // Children match by name ignoring case. A matched child takes policies and clients as
            // above; its own children are then compared by position and exact name: for old [X, Y]
            // and new [X, Z], X is merged at index 0 and Z, differing from Y at index 1, is added
            // as a new child.
            for (SemGroupWrapper sgw : newGroup.getChildren()) {
                SemGroupWrapper oldGroup = getExistingGroup(sgw, existing.getChildren());

                if (oldGroup != null) {
                    if ((oldGroup.getPolicies().size() == 0) &&
                            (sgw.getPolicies().size() > 0)) {
                        oldGroup.addAllPolicies(sgw.getPolicies());
                    }

                    mergeClients(oldGroup, sgw);

                    for (int i = 0;i < sgw.getChildren().size(); i++) {
                        SemGroupWrapper newChild = sgw.getChildren().get(i);
                        SemGroupWrapper oldChild = null;

                        if (i < oldGroup.getChildren().size()) {
                            oldChild = oldGroup.getChildren().get(i);
                        }

                        if (oldChild == null || !oldChild.getGroup().getName().equals(newChild.getGroup().getName())) {
                            newChild.setParent(oldGroup);
                            oldGroup.addChild(newChild);
                        } else {
                            if (oldChild.getGroup().getName().equals(newChild.getGroup().getName())) {
                                if ((oldChild.getPolicies().size() == 0) &&
                                        (newChild.getPolicies().size() > 0)) {
                                    oldChild.addAllPolicies(newChild.getPolicies());
                                }

                                mergeClients(oldChild, newChild);
                            }
                        }
                    }
                } else {
                    // Unmatched children are collected and attached after the loop, so the
                    // getExistingGroup lookups during the loop see only the children the existing
                    // group had beforehand.
                    addedGroups.add(sgw);
                }
            }

            for (Object element : addedGroups) {
                SemGroupWrapper sgw = (SemGroupWrapper) element;
                sgw.setParent(existing);
                existing.addChild(sgw);
            }
        }

        /**
         * Scans the current List of SAVConfigInfo to see if
         * a server was already added.
         * @param info The server info (new) to be checked.
         * @return True if the server exists, otherwise false
         */
        private boolean serverExists(SAVConfigInfo info)
        {
            // Servers compare by address ignoring case, so the same host typed in different case
            // is listed once.
            for (int i = 0; i < model.size(); i++) {
                SAVConfigInfo sci = model.get(i);

                if (sci.getServer().equalsIgnoreCase(info.getServer())) {
                    return true;
                }
            }

            return false;
        }

        private void initComponents()
        {

            model = new DefaultListModel<SAVConfigInfo>();
            serverList = new JList<SAVConfigInfo>();
            serverList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
            serverList.addListSelectionListener(new ListSelectionListener() {
                public void valueChanged(ListSelectionEvent e)
                {
                    // Remove is enabled while anything is selected.
                    if (serverList.getSelectedIndex() > -1) {
                        removeButton.setEnabled(true);
                    } else {
                        removeButton.setEnabled(false);
                    }

                }
            });

            importServersButton = new JButton(getRes("autoDetect"));
            importServersButton.setMnemonic(MessageResources.getInstance().getHotKey
                ("com.ralrora.scm.install.install", "FirstUseWizard.autoDetect",
                KeyEvent.VK_D));
            importServersButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e)
                {
                    // Auto-detect asks for one server address; cancelling the prompt returns null
                    // and does nothing, and an empty or invalid address shows an error.
                    String sscServer = JOptionPane.showInputDialog(FirstUseWizard.this, getRes("sscServer"),
                        getRes("connectServer"), JOptionPane.PLAIN_MESSAGE);

                    if (sscServer == null) {
                        return;
                    }

                    if (sscServer.length() == 0 || !Utility.isValidIPAddressOrHostName(sscServer)) {
                        JOptionPane.showMessageDialog(FirstUseWizard.this,
                            ConfigUtil.getRes("enterAValidDNSResolveAddress"),
                            ConfigUtil.getRes("error"),
                            JOptionPane.ERROR_MESSAGE);
                        return;
                    }

                    final SimpleProgressDlg spd = new SimpleProgressDlg(FirstUseWizard.this, getRes("importing"), getRes("importingSAV"),
                        true);
                    // The progress dialog is shown from the event thread via this thread, while t1
                    // below does the lookup; the task posted in t1's finally block stops it.
                    Thread t = new Thread() {
                        @Override
                        public void run()
                        {
                            SwingUtilities.invokeLater(new Runnable() {
                                public void run()
                                {
                                    spd.setVisible(true);
                                }
                            });
                        }
                    };
                    t.start();

                    final SAVConfigInfo ssi = new SAVConfigInfo(sscServer, "", new char[1]);
                    Thread t1 = new Thread() {
                        @Override
                        public void run()
                        {
                            String importErrorStr = null;
                            try {
                                // The servers found replace savServers and, through loadData,
                                // everything in the list, including servers added by hand. An
                                // empty result or an exception produces an error message instead.
                                savServers =  SAVMigrationTool.runMigrationToolForServers(ssi);
                                if (savServers.size() == 0) {
                                    importErrorStr = getRes("noServers");
                                } else {
                                    loadData();
                                }
                            } catch (IOException e1) {
                                importErrorStr = getRes("exceptionImport");
                            } catch (InterruptedException e1) {
                                importErrorStr = getRes("exceptionImport");
                            }finally {
                                // One task stops the dialog and shows any error, posted from
                                // finally, so the dialog closes on every outcome.
                                final String errStr = importErrorStr;
                                SwingUtilities.invokeLater(new Runnable() {
                                    public void run()
                                    {
                                        spd.stop();
                                        if (errStr != null) {
                                            JOptionPane.showMessageDialog(FirstUseWizard.this,
                                                getRes("autoFailed") + errStr,
                                                getRes("error"), JOptionPane.ERROR_MESSAGE);
                                        }
                                    }
                                });
                            }
                        }
                    };
                    t1.start();
                }
            });

            addButton = new JButton(getRes("addServer"));
            addButton.setMnemonic(MessageResources.getInstance().getHotKey
                ("com.ralrora.scm.install.install", "FirstUseWizard.addServer",
                KeyEvent.VK_A));
            addButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e)
                {
                    String newServer = JOptionPane.showInputDialog(FirstUseWizard.this, getRes("newParentServer"),
                        getRes("newParentServerDlgTitle"), JOptionPane.PLAIN_MESSAGE);

                    if (newServer == null) {
                        return;
                    }

                    if (newServer.length() == 0 || !Utility.isValidIPAddressOrHostName(newServer)) {
                        JOptionPane.showMessageDialog(FirstUseWizard.this,
                            ConfigUtil.getRes("enterAValidDNSResolveAddress"),
                            ConfigUtil.getRes("error"),
                            JOptionPane.ERROR_MESSAGE);
                        return;
                    }

                    // A new entry is added only when no entry with the same address exists; a
                    // duplicate is dropped without a message.
                    SAVConfigInfo info = new SAVConfigInfo(newServer);

                    if (!serverExists(info)) {
                        model.addElement(info);
                    }

                }
            });

            editButton = new JButton(getRes("editServer"));
            editButton.setMnemonic(MessageResources.getInstance().getHotKey
                ("com.ralrora.scm.install.install", "FirstUseWizard.editServer",
                KeyEvent.VK_E));

            removeButton = new JButton(getRes("remServer"));
            removeButton.setMnemonic(MessageResources.getInstance().getHotKey
                ("com.ralrora.scm.install.install", "FirstUseWizard.remServer",
                KeyEvent.VK_R));
            removeButton.setEnabled(false);
            removeButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e)
                {
                    removeSelection();
                }
            });
        }

        /**
         * Facility to allow removal of one or more selections within the server list.
         */
        private void removeSelection()
        {
            // Nothing happens without a selection or when the confirmation is not accepted;
            // OK_OPTION and YES_OPTION share the same value in JOptionPane, so yes counts.
            int selected = serverList.getSelectedIndex();
            if (selected == -1) {
                return;
            }

            if (JOptionPane.showConfirmDialog(FirstUseWizard.this, getRes("confirmRemoveServer"),
                getRes("confirm"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) != JOptionPane.OK_OPTION) {
                return;
            }

            int min = serverList.getMinSelectionIndex();
            int max = serverList.getMaxSelectionIndex();

            // Removes from the highest selected index down, so each removal does not shift indices
            // still to be checked; with [a, b, c, d] and rows 1 and 3 selected, d goes first, then
            // b, leaving [a, c].
            for (int i = max; i >= min;i--) {

                if (serverList.isSelectedIndex(i)) {
                    model.remove(i);
                }
            }

        }

        /**
         * The following criteria are used when assigning constraints to
         * swing components:
         * 1) Use GridBagLayout to ensure that the panels resize themselves
         *    well according to screen resolution.
         * 2) All constraints must be specified:
         *    public GridBagConstraints(int gridx,int gridy,int gridwidth,
         *    int gridheight,double weightx,double weighty,int anchor,
         *    int fill,Insets insets,int ipadx,int ipady)
         * 3) All labels must have an associated anchor and fill value.
         */
        private void setupPanel()
        {

            initComponents();
            setLayout(new BorderLayout());
            JPanel p = new JPanel(new GridBagLayout());

            GridBagConstraints c = new GridBagConstraints();
            c.anchor = GridBagConstraints.LINE_START;
            c.fill = GridBagConstraints.HORIZONTAL;
            c.insets = new Insets(10, 0, 0, 0);
            c.fill = GridBagConstraints.HORIZONTAL;
            c.gridx = 0;
            c.gridy = 0;
            c.gridwidth = GridBagConstraints.REMAINDER;
            c.gridheight = 1;
            JPanel serverListLabelPanel = new JPanel(new GridBagLayout());

            JLabel serverListLabel = new JLabel(getRes("parentServerListLabel"));

            serverListLabelPanel.add(getBigLabel(getRes("importFromServer")),
                new GridBagConstraints(0, 0, GridBagConstraints.REMAINDER, 1, 1.0, 1.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));

            serverListLabelPanel.add(serverListLabel,
                new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));

            p.add(serverListLabelPanel, c);

            c.insets = new Insets(2, 0, 0, 0);
            c.fill = GridBagConstraints.HORIZONTAL;
            c.gridx = 0;
            c.gridy = 1;
            c.gridwidth = 1;
            // The list spans seven rows so the buttons stack in the column beside it.
            c.gridheight = 7;
            JScrollPane jsp = new JScrollPane(serverList);
            jsp.setPreferredSize(new Dimension(200, 210));
            p.add(jsp, c);

            c.insets = new Insets(0, 15, 0, 0);
            c.gridx = 1;
            c.gridy = 1;
            c.gridwidth  = 2;
            c.gridheight = 1;
            p.add(importServersButton, c);

            c.insets = new Insets(5, 15, 0, 0);
            c.gridx = 1;
            c.gridy += 1;
            c.gridwidth  = 2;
            c.gridheight = 1;
            p.add(addButton, c);

            c.insets = new Insets(5, 15, 0, 0);
            c.gridx = 1;
            c.gridy += 1;
            c.gridwidth  = 2;
            c.gridheight = 1;
            p.add(removeButton, c);

            JPanel result = new JPanel(new BorderLayout());
            result.add(p, BorderLayout.NORTH);
            setBorder(BorderFactory.createEmptyBorder(10, 20, 0, 20));

            add(result, BorderLayout.WEST);
        }

        /**
         * Connects to the SSC (via remote communication) and imports
         * a Group tree.
         * @return True if successful, otherwise false
         */
        @Override
        public boolean panelHiddenOnNext()
        {
            // Runs on the navigation worker thread. A new root is started each time, so groups
            // from an earlier attempt are discarded.
            boolean importedOne = false;
            root = new SemGroupWrapper(new SemClientGroup(), null);
            List<SemGroupWrapper> serverGroups = new ArrayList<SemGroupWrapper>();

            // Servers are imported in list order. Each server's top-level groups are merged by
            // name into those of servers already done, so a group found on two servers appears
            // once with merged clients.
            for (int i = 0; i < model.size(); i++) {
                final SAVConfigInfo oneServer = model.get(i);
                updateWaitPanelStatus(MessageFormat.format(getRes("connecting"), oneServer.getServer()));

                if (importFromServer(oneServer) == 0) {
                    importedOne = true;
                    SemGroupWrapper serverRoot = oneServer.getGroupRoot();

                    for (Object element : serverRoot.getChildren()) {
                        SemGroupWrapper sgw = (SemGroupWrapper) element;
                        updateWaitPanelStatus(MessageFormat.format(getRes("importgroup"), sgw.getGroup().getName()));
                        final SemGroupWrapper existing = getExistingGroup(sgw, serverGroups);

                        if (existing == null) {
                            serverGroups.add(sgw);
                            sgw.setParent(root);
                            root.addChild(sgw);
                        } else {
                            mergeWithGroup(sgw, existing);
                        }
                    }

                } else {
                    // The first failed server stops the whole import with a message naming it;
                    // returning false keeps the user on this step.
                    importedOne = false;
                    String sName = "";
                    if (oneServer.getServerName() != null) {
                        sName = oneServer.getServerName();
                    }

                    // The display name falls back to the address when the server name is missing,
                    // empty or the literal text null.
                    if (sName == null || sName.length() == 0 || sName.equalsIgnoreCase("null")) {
                        sName = oneServer.getServer();
                    }

                    JOptionPane.showMessageDialog(FirstUseWizard.this, MessageFormat.format(getRes("failedSAVServer"),
                        sName, oneServer.getServer()), getRes("error"), JOptionPane.ERROR_MESSAGE);
                    return false;
                }

            }

            // Reached with importedOne false only if the list was empty, which valuesValid already
            // prevents.
            if (!importedOne) {
                JOptionPane.showMessageDialog(FirstUseWizard.this, getRes("failedAllSAVServers"),
                    getRes("error"), JOptionPane.ERROR_MESSAGE);
                return false;
            }

            return true;
        }

        @Override
        public boolean valuesValid()
        {
            // At least one server must be listed before moving on.
            if (model.size() == 0) {
                JOptionPane.showMessageDialog(FirstUseWizard.this, getRes("savImportOne"),
                    getRes("error"), JOptionPane.ERROR_MESSAGE);
                return false;
            }

            return true;
        }

        @Override
        public int getPrevIndex()
        {
            return IMPORT_SAV_PANEL;
        }

        @Override
        public int getNextIndex()
        {
            //All SAV installations use the default policy panel.
            return DEFAULT_POLICIES_PANEL;
        }
    }

    /**
     * This panel is used to allow the user to choose if they desire
     * a simple or more elaborate based on the way they are using
     * console right now.
     */
    private class ManageSAVPanel extends FirstUseWizardPanel {

        private static final long serialVersionUID = 1L;
        private JRadioButton simpleRButton;
        private JRadioButton manageRButton;

        public ManageSAVPanel()
        {
            setupPanel();
        }

        private void initComponents()
        {
            simpleRButton = new JRadioButton(getRes("simpleSAV"));
            manageRButton = new JRadioButton(getRes("manageSAV"));
            ButtonGroup bg = new ButtonGroup();
            bg.add(simpleRButton);
            bg.add(manageRButton);
            // Simple mode is the default.
            simpleRButton.setSelected(true);
        }

        /**
         * The following criteria are used when assigning constraints to
         * swing components:
         * 1) Use GridBagLayout to ensure that the panels resize themselves
         *    well according to screen resolution.
         * 2) All constraints must be specified:
         *    public GridBagConstraints(int gridx,int gridy,int gridwidth,
         *    int gridheight,double weightx,double weighty,int anchor,
         *    int fill,Insets insets,int ipadx,int ipady)
         * 3) All labels must have an associated anchor and fill value.
         */
        private void setupPanel()
        {
            initComponents();
            setLayout(new BorderLayout());
            JPanel p = new JPanel(new GridBagLayout());

            GridBagConstraints c = new GridBagConstraints();
            c.anchor = GridBagConstraints.LINE_START;
            c.fill = GridBagConstraints.HORIZONTAL;
            c.insets = new Insets(25, 5, 0, 0);
            c.gridx = 0;
            c.gridy = 1;
            p.add(new JLabel(getRes("manageOptions")), c);
            c.insets = new Insets(5, 5, 0, 0);
            c.gridx = 0;
            c.gridy = 2;
            p.add(simpleRButton, c);
            c.insets = new Insets(0, 5, 0, 0);
            c.gridx = 0;
            c.gridy = 3;
            p.add(manageRButton, c);

            JPanel result = new JPanel(new BorderLayout());
            result.add(p, BorderLayout.WEST);
            setBorder(BorderFactory.createEmptyBorder(10, 20, 0, 20));

            add(getBigLabel(getRes("manageSAVTitle")), BorderLayout.NORTH);
            add(result, BorderLayout.CENTER);
        }

        public boolean getSimpleSAVMode()
        {
            return simpleRButton.isSelected();
        }

        @Override
        public int getNextIndex()
        {

            // Simple mode leads to the simple policies step, the other option to the full policies
            // step.
            if (getSimpleSAVMode()) {
                return SIMPLE_POLICIES_PANEL;
            } else {
                return DEFAULT_POLICIES_PANEL;
            }
        }

        @Override
        public int getPrevIndex()
        {
            return DISPLAY_SAV_PANEL;
        }
    }

    /**
     * A convenience class that is actually derived from the
     * default policies panel.
     * Instead of having the user assign policies, a predefined list is
     * used instead.
     * The user, however can configure the individual client features.
     */
    private class SimplePoliciesPanel extends DefaultPoliciesPanel {

        private static final long serialVersionUID = 1L;
        /**
         * Single features panel whose settings go to every group; created in setupDefaultFeatures.
         */
        private ClientInstallationSAVFeaturesPanel featuresPanel;

        public SimplePoliciesPanel()
        {
        }

        /**
         * Uses the default set of features and chosen features to assign
         * them to the appropriate group(s).
         * @param sgw The group wrapper to be updated.
         */
        @Override
        protected void setInstallFeatures(SemGroupWrapper sgw,
            AssignPoliciesPanel app)
        {
            // Every group gets the same features from the one panel, saved into its object first;
            // the per-group assign panel is not consulted.
            featuresPanel.save();
            sgw.setFeatures(featuresPanel.getObject());
        }

        @Override
        protected void setupPanel()
        {
            // Called from the base loadData's queued task in place of the tree layout. The base
            // panelShown still builds an assign panel for every group, which panelHiddenOnNext
            // reads for inheritance and policies.
            setupDefaultFeatures();
            setLayout(new BorderLayout());
            JPanel result = new JPanel(new BorderLayout());

            // A NEW_TYPE install shows only a note, but the features panel still exists and
            // supplies the features.
            if (installType != NEW_TYPE) {
                result.add(featuresPanel, BorderLayout.CENTER);
            } else {
                result.add(new JLabel(getRes("snacFeatures")), BorderLayout.CENTER);
            }

            setBorder(BorderFactory.createEmptyBorder(10, 20, 0, 20));
            add(getBigLabel(getRes("installFeaturesTitle")), BorderLayout.NORTH);
            add(result, BorderLayout.CENTER);
        }

        /**
         * Creates the default set of features that are assigned to each
         * group wrapper as needed.
         */
        private void setupDefaultFeatures()
        {
            // Defaults: everything selected except the two named snap-ins; the legacy-server
            // wizard type also has the firewall feature turned off.
            featuresPanel = new ClientInstallationSAVFeaturesPanel(true);
            featuresPanel.setAllSelected();
            featuresPanel.setClientFeatureEnabled("OutlookSnapin", false);
            featuresPanel.setClientFeatureEnabled("NotesSnapin", false);

            if (wizardType == SAV_TYPE) {
                featuresPanel.setEnableFW(false);
            }
        }

        @Override
        public boolean valuesValid()
        {

            // isValidate decides whether the feature selection is acceptable; failure keeps the
            // user here.
            if (!featuresPanel.isValidate()) {
                JOptionPane.showMessageDialog(FirstUseWizard.this, getRes("selectOneFeature"),
                    getRes("error"), JOptionPane.ERROR_MESSAGE);
                return false;
            }

            return true;
        }

    }

    /**
     * A default set of policies are displayed to the user.
     */
    class DefaultPoliciesPanel extends FirstUseWizardPanel {

        private static final long serialVersionUID = -1474879148222492632L;
        /**
         * Policy objects by display name, filled from the domain's pools and from imported groups.
         * Policies of all types share one map, so two with the same name keep only the last one
         * put.
         */
        private Map<String, TopLevelObject> defPolicies = new HashMap<String, TopLevelObject>();
        /**
         * Policies that came with imported groups; saveNewPolicies adds them to the domain on
         * finish. Cleared and refilled on each showing.
         */
        private List<TopLevelObject> newObjs = new ArrayList<TopLevelObject>();
        /**
         * Choice lists for the policy combo boxes, one per policy kind, each starting with the
         * none entry. They stay null until loadData has run, and loadData uses that to load only
         * once.
         */
        private Vector<String> avList;
        private Vector<String> fwList;
        private Vector<String> hddList;
        private Vector<String> luList;
        private Vector<String> hiList;
        private Vector<String> poList;
        private Vector<String> idsList;
        /**
         * Created on the event thread by loadData's queued task, then reused on later showings.
         */
        private JTree groupsTree = null;
        /**
         * Assign panel per group, keyed by the wrapper's GUID; recreated on every showing.
         */
        private Map<String, AssignPoliciesPanel> groupPanelsMap = null;
        /**
         * Card layout of assignPanel, separate from the wizard's outer card layout of the same
         * name.
         */
        private CardLayout cl;
        private JPanel assignPanel = new JPanel();

        public DefaultPoliciesPanel()
        {
        }

        @Override
        public void panelShown()
        {
            // Rebuilds from the current root on each showing: a new panel map, an empty newObjs
            // and an empty assignPanel, so choices made on an earlier visit are replaced by
            // defaults and by the policies the groups carry.
            ImageIcon groupImage = new ImageIcon(Toolkit.getDefaultToolkit().getImage
                (Main.class.getResource("group.png")));
            groupPanelsMap = new HashMap<String, AssignPoliciesPanel>();
            newObjs.clear();
            cl = new CardLayout();
            assignPanel.removeAll();
            assignPanel.setLayout(cl);

            DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode("Global");
            for (Object element : root.getChildren()) {
                addToTree((SemGroupWrapper) element, rootNode);
            }

            DefaultTreeModel model = new DefaultTreeModel(rootNode);
            groupsTree.setModel(model);

            // getRowCount grows as rows expand, so the loop also reaches rows that appear during
            // it and ends with the whole tree expanded.
            for (int i = 0; i < groupsTree.getRowCount(); i++) {
                groupsTree.expandRow(i);
            }

            // The root node is hidden, so row 0 is the first top-level group; selecting it fires
            // the listener, which shows that group's assign panel.
            groupsTree.setSelectionRow(0);
            DefaultTreeCellRenderer renderer = new DefaultTreeCellRenderer();
            renderer.setLeafIcon(groupImage);
            renderer.setOpenIcon(groupImage);
            renderer.setClosedIcon(groupImage);
            groupsTree.setCellRenderer(renderer);
        }

        @Override
        public boolean loadData()
        {

            // Lists are loaded once; later visits skip the data source, the domain lookup and the
            // duplicate-name check below.
            if (avList != null) {
                return true;
            }

            Properties props = new Properties();
            // Initialises the data source from the server home; false sends the wizard back a
            // step.
            boolean success = DatabaseUtilities.initDataSource(serverHome, props);

            if (!success) {
                return false;
            }

            ConfigManager manager = ConfigManager.getConfigManager();

            try {
                //Get policy names
                SemConfigRoot root = manager.getSemConfigRootObject();
                SemDomainArray domainArray = root.getSemDomainArray();

                // Only the first domain reference is used; no reference, a null reference or a
                // missing domain gives false.
                if (domainArray.getObjReferenceCount() == 0) {
                    return false;
                }

                ObjReference reference = domainArray.getObjReference(0);

                if (reference == null) {
                    return false;
                }

                domain = manager.getSemDomainObject(new GUID(reference.getTargetId()));

                if (domain == null) {
                    return false;
                }

                ObjectPool op = domain.getObjectPool();
                // Refuses when a top-level group about to be created has a name already used
                // anywhere in the domain's group tree, and steps back after the message.
                String dupeName = dbHasDuplicateServerGroupNames();

                if (dupeName != null) {
                    JOptionPane.showMessageDialog(FirstUseWizard.this, MessageFormat.format(
                        getRes("dupeGroupName"),
                        dupeName), getRes("error"), JOptionPane.ERROR_MESSAGE);
                    return false;
                }

                // Any pool may be absent; policyObjs is reset to null before each pool, so an
                // absent pool yields a list with just the none entry instead of the previous
                // pool's entries.
                Vector<?> policyObjs = null;
                AvPolicyPool app = op.getOptAvPolicyPool();

                if (app != null) {
                    policyObjs = app.getObjReference();
                }

                avList = loadPolicies(manager, policyObjs, AvPolicy.class.getSimpleName());

                policyObjs = null;

                FwFirewallPolicyPool fpp = op.getOptFwFirewallPolicyPool();

                if (fpp != null) {
                    policyObjs = fpp.getObjReference();
                }

                fwList = loadPolicies(manager, policyObjs, "FwFirewallPolicy");

                policyObjs = null;

                HiHostIntegrityPolicyPool hpp = op.getOptHiHostIntegrityPolicyPool();

                if (hpp != null) {
                    policyObjs = hpp.getObjReference();
                }

                hiList = loadPolicies(manager, policyObjs, "HiHostIntegrityPolicy");

                policyObjs = null;

                OpAppProtectionPolicyPool opp = op.getOptOpAppProtectionPolicyPool();

                if (opp != null) {
                    policyObjs = opp.getObjReference();
                }

                hddList = loadPolicies(manager, policyObjs, "OpAppProtectionPolicy");

                policyObjs = null;

                LuPolicyPool lpp = op.getOptLuPolicyPool();

                if (lpp != null) {
                    policyObjs = lpp.getObjReference();
                }

                luList = loadPolicies(manager, policyObjs, LuPolicy.class.getSimpleName());

                policyObjs = null;

                FwIdsLibraryPool fipp = op.getOptFwIdsLibraryPool();

                if (fipp != null) {
                    policyObjs = fipp.getObjReference();
                }

                idsList = loadPolicies(manager, policyObjs, IdsPolicy.class.getSimpleName());

                policyObjs = null;

                PolicyOverridePool pop = op.getOptPolicyOverridePool();

                if (pop != null) {
                    policyObjs = pop.getObjReference();
                }

                poList = loadPolicies(manager, policyObjs, PolicyOverride.class.getSimpleName());

                // Tree and layout are created on the event thread. This task is queued before
                // loadPanelData's own task, so it runs first and groupsTree exists when panelShown
                // runs. setupPanel here dispatches to the override in SimplePoliciesPanel for that
                // subclass.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run()
                    {
                        groupsTree = new JTree();
                        groupsTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
                        groupsTree.setRootVisible(false);
                        groupsTree.addTreeSelectionListener(new TreeSelectionListener() {
                            public void valueChanged(TreeSelectionEvent e)
                            {
                                TreePath tp = groupsTree.getSelectionPath();

                                if (tp != null) {
                                    DefaultMutableTreeNode dmtn = (DefaultMutableTreeNode)tp.getLastPathComponent();
                                    SemGroupWrapper oneNode = (SemGroupWrapper)dmtn.getUserObject();

                                    // Shows the selected group's assign panel, whose card name is
                                    // the group wrapper's GUID.
                                    showCard(oneNode);
                                }
                            }
                        });

                        setupPanel();
                    }
                });

            } catch (ServerException e) {
                e.printStackTrace();
                return false;
            }

            return true;
        }

        /**
         * Assigns the ClientInstallationFeatures to the SemGroupWrapper.
         * @param sgw The SemGroupWrapper for which to assign the features.
         */
        protected void setInstallFeatures(SemGroupWrapper sgw,
            AssignPoliciesPanel app)
        {

            // Inheriting groups take the parent's features object; walkGroupTree visits parents
            // first, so the parent's features were set earlier in the same walk. A top-level
            // group's parent is root, whose features are null, which is only logged.
            if (sgw.getInherit()) {

                if (sgw.getParent().getFeatures() == null) {
                    System.out.println("parent features are null");
                }

                System.out.println(sgw.getGroup().getName() + " " +
                    "inheriting features from " + sgw.getParent().getGroup().getName());
                sgw.setFeatures(sgw.getParent().getFeatures());
            } else {
                sgw.setFeatures(app.getInstallFeatures());
            }

        }

        /**
         * The following criteria are used when assigning constraints to
         * swing components:
         * 1) Use GridBagLayout to ensure that the panels resize themselves
         *    well according to screen resolution.
         * 2) All constraints must be specified:
         *    public GridBagConstraints(int gridx,int gridy,int gridwidth,
         *    int gridheight,double weightx,double weighty,int anchor,
         *    int fill,Insets insets,int ipadx,int ipady)
         * 3) All labels must have an associated anchor and fill value.
         */
        protected void setupPanel()
        {
            setLayout(new BorderLayout());
            JPanel p = new JPanel(new GridBagLayout());

            JTextArea desc = new JTextArea(MessageResources.getInstance().getString
                ("com.ralrora.scm.install.install", "FirstUseWizard.groupDetailsDesc"));
            desc.setFont(p.getFont());
            desc.setFocusable(false);
            desc.setWrapStyleWord(true);
            desc.setLineWrap(true);
            desc.setOpaque(false);
            desc.setEditable(false);
            p.add(desc, new GridBagConstraints(0, 0, GridBagConstraints.REMAINDER, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
            p.add(new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.install.install", "FirstUseWizard.policyGroups")),
                new GridBagConstraints(0, 1, GridBagConstraints.REMAINDER, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(15, 0, 0, 0), 0, 0));
            JPanel treePane = new JPanel();
            treePane.setLayout(new BorderLayout());
            treePane.add(groupsTree, BorderLayout.CENTER);

            JScrollPane jsp = new JScrollPane(treePane);
            treePane.setBorder(BorderFactory.createTitledBorder(""));
            jsp.setBorder(BorderFactory.createEmptyBorder(2, 0, 1, 0));
            // Tree column takes 0.6 of the spare width, the assign column 1.0.
            p.add(jsp, new GridBagConstraints(0, 2, 1, 1, 0.6, 1.0, GridBagConstraints.NORTH,
                GridBagConstraints.BOTH, new Insets(0, 0, 2, 0), 0, 0));

            assignPanel.setBorder(BorderFactory.createTitledBorder(getRes("groupSettingsTitle")));
            JScrollPane jsp2 = new JScrollPane(assignPanel);

            jsp2.setBorder(BorderFactory.createEmptyBorder(2, 0, 1, 0));
            p.add(jsp2, new GridBagConstraints(1, 2, GridBagConstraints.REMAINDER, 1, 1.0, 1.0, GridBagConstraints.NORTH,
                GridBagConstraints.BOTH, new Insets(-7, 5, 0, 0), 0, 0));

            p.revalidate();

            JPanel result = new JPanel(new BorderLayout());
            result.add(p, BorderLayout.CENTER);
            result.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));
            setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));

            add(getBigLabel(getRes("groupDetailsTitle")), BorderLayout.NORTH);
            add(result, BorderLayout.CENTER);
        }

        private void addToTree(SemGroupWrapper sgw,
            DefaultMutableTreeNode parentNode)
        {

            // Adds the node, makes sure the group has an assign panel registered as a card, then
            // recurses into the children in their list order.
            DefaultMutableTreeNode dmtn = new DefaultMutableTreeNode(sgw);
            parentNode.add(dmtn);
            updateAssignPanel(sgw);

            for (Object element : sgw.getChildren()) {
                SemGroupWrapper sg = (SemGroupWrapper) element;
                addToTree(sg, dmtn);
            }

        }

        private void addPolicies(SemGroupWrapper group, AssignPoliciesPanel app)
        {

            // Each policy carried by the group is queued in newObjs for saving; those of the four
            // annotated types are also added to the name map and the matching list and preselected
            // in the group's assign panel. Other types are only queued.
            for (Object element : group.getPolicies()) {
                TopLevelObject tlo = (TopLevelObject)element;
                newObjs.add(tlo);

                switch (tlo.getObjectType()) {
                    case 574: { // AvPolicy
                        AvPolicy avp = (AvPolicy)tlo;
                        defPolicies.put(avp.getName(), tlo);
                        avList.add(avp.getName());
                        app.setAVName(avp.getName());
                    }
                    break;
                    case 694: { // IdsPolicy
                        IdsPolicy idsp = (IdsPolicy)tlo;
                        defPolicies.put(idsp.getName(), tlo);
                        idsList.add(idsp.getName());
                        app.setIDSName(idsp.getName());
                        break;
                    }
                    case 675: { // PolicyOverride
                        PolicyOverride po = (PolicyOverride)tlo;
                        defPolicies.put(po.getName(), tlo);

                        poList.add(po.getName());
                        app.setPOName(po.getName());
                    }
                    break;

                    case 703: { // LuPolicy
                        LuPolicy lup = (LuPolicy)tlo;
                        defPolicies.put(lup.getName(), tlo);

                        luList.add(lup.getName());
                        app.setLUName(lup.getName());
                    }
                    break;

                }
            }

        }

        private AssignPoliciesPanel addOnePanel(SemGroupWrapper group)
        {

            // A new panel starts from the wrapper's inherit flag; inheritance can be switched only
            // below top level, since top-level groups have no wizard parent to inherit from.
            AssignPoliciesPanel app = new AssignPoliciesPanel(group.getGroup().getName(), group.getInherit());
            app.setInheritEnabled(group.getParent() != root);
            app.enableAppropriate();
            addPolicies(group, app);
            groupPanelsMap.put(group.getGUID(), app);
            return app;
        }

        private void updateAssignPanel(SemGroupWrapper group)
        {
            // Reuses a panel already in the map for this GUID, otherwise creates one; either way
            // it is registered as a card under the GUID.
            AssignPoliciesPanel app = groupPanelsMap.get(group.getGUID());

            if (app == null) {
                app = addOnePanel(group);
            }

            assignPanel.add(group.getGUID(), app);
            assignPanel.repaint();
        }

        private void showCard(SemGroupWrapper sgw)
        {
            cl.show(assignPanel, sgw.getGUID());
            assignPanel.revalidate();
        }

        private Vector<String> loadPolicies(ConfigManager manager, Vector<?> objList,
            String objType) throws ServerException {
            // The first entry is the none label, so index 0 means no policy and the first real
            // policy sits at index 1, which AssignPoliciesPanel preselects. For a pool with two
            // readable policies the result is [none, P1, P2].
            Vector<String> pList = new Vector<String>();
            pList.add(getRes("none"));


                if (objList == null) {
                    return pList;
                }

                Iterator<?> i = objList.iterator();

                while (i.hasNext()) {
                    ObjReference ref = (ObjReference)i.next();
                    // Each reference is read as the given type name; references for which
                    // getTopLevelObject returns null are skipped. A ServerException stops the
                    // loading and reaches loadData.
                    TopLevelObject policy = manager.getTopLevelObject(new GUID(ref.getTargetId()),
                        objType, null, null, false, false);

                    if (policy != null) {
                        NamedObject no = (NamedObject)policy;
                        defPolicies.put(no.getName(), policy);
                        pList.add(no.getName());
                    }

                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                       e.printStackTrace();
                    }
                }
            return pList;
        }

        /**
         * Checks whether the name of any top-level group in the tree is
         * already present in the domain.
         * @return A String of the duplicate group name or null if no duplicate
         * names found.
         */
        private String dbHasDuplicateServerGroupNames()
        {

            // Only top-level wizard groups are checked, against groups at any depth in the
            // database.
            for (SemGroupWrapper sgw : root.getChildren()) {

                if (groupNameInDB(sgw.getGroup().getName())) {
                    return sgw.getGroup().getName();
                }
            }

            return null;
        }

        /**
         * Determines whether or not a specific group name is already in the DB.
         * Drills down the group tree instead of one level (SemClientGroupTree).
         * @param name The name to search in the DB.
         * @return true if a group is present with the specified name, otherwise false.
         */
        private boolean groupNameInDB(String name)
        {
            // Reads the group tree anew for each name, then walks it depth-first below the global
            // group; names compare exactly, letter case included.
            SemClientGroupTree tree = GroupManager.retrieveClientGroupTree(new GUID(domain.getId()), null);
            SemClientGroup global = tree.getSemClientGroup();

            Stack<SemClientGroup> groups = new Stack<SemClientGroup>();
            groups.addAll(global.getSemClientGroup());

            while (groups.size() != 0) {
                SemClientGroup scg = groups.pop();

                if (scg.getName().equals(name)) {
                    return true;
                }

                Iterator<?> i = scg.getSemClientGroup().iterator();

                while (i.hasNext()) {
                    groups.push((SemClientGroup)i.next());
                }
            }

            return false;
        }

        public List<TopLevelObject> getNewObjs()
        {
            // Read-only view; saveNewPolicies iterates it.
            return Collections.unmodifiableList(newObjs);
        }

        @Override
        public int getNextIndex()
        {
            return EXPORT_PACKAGES_PANEL;
        }

        @Override
        public int getPrevIndex()
        {

            // Back goes to the step that fed this one: the group name step, the server list step
            // or the directory step.
            switch (wizardType) {
                case NEW_TYPE:
                    return GROUP_NAME_PANEL;
                case SAV_TYPE:
                    return DISPLAY_SAV_PANEL;
                default:
                    return LDAP_PANEL;
            }
        }

        @Override
        public boolean panelHiddenOnNext()
        {

            // Runs on the navigation worker thread. Each group copies the inherit flag from its
            // assign panel; a non-inheriting group's policy list is replaced by the policies whose
            // selected names are in defPolicies, so the none entry drops out, while an inheriting
            // group keeps its current list. Features are set last, parents before children.
            walkGroupTree(root, new SemGroupTreeCB() {
                public boolean performAction(SemGroupWrapper sgw) {

                    List<TopLevelObject> policies = new ArrayList<TopLevelObject>();
                    // Every group under root needs an assign panel here, which panelShown provides
                    // by building one per tree node.
                    AssignPoliciesPanel app = groupPanelsMap.get(sgw.getGUID());
                    sgw.setInherit(app.getInherit());
                    if (!sgw.getInherit()) {
                        for(String polName : app.getPolicyNames()) {
                            TopLevelObject pol = defPolicies.get(polName);

                            if (pol != null) {
                                policies.add(pol);
                            }
                        }

                        sgw.clearPolicies();
                        sgw.addAllPolicies(policies);
                    }

                    // Dispatches to the override in SimplePoliciesPanel when that panel is the one
                    // being left.
                    setInstallFeatures(sgw, app);

                    return true;
                }
            });

            return true;

        }

        /**
         * A Nested Panel used by the DefaultPoliciesPanel
         * which assigns policies and sets features.
         */
        protected class AssignPoliciesPanel extends JPanel {

            private static final long serialVersionUID = 1L;
            /**
             * The boxes hold the selections; setupPanel shows the av, fw and hi selections as text
             * rather than adding the boxes to the layout.
             */
            private JComboBox<String> avBox = null;
            private JComboBox<String> fwBox = null;
            private JComboBox<String> hiBox = null;
            private JComboBox<String> hddBox = null;
            private JComboBox<String> luBox = null;
            private JComboBox<String> poBox = null;
            private JComboBox<String> idsBox = null;
            private JCheckBox inheritBox = null;
            private JButton featuresButton = null;
            private JLabel avLabel = new JLabel();
            private ClientInstallationFeatures features = null;
            private String groupName;

            public AssignPoliciesPanel(String groupName, boolean inherit)
            {
                this.groupName = groupName;
                // Index 1, the first real policy, is preselected when a list has one; the firewall
                // box stays on none for the legacy-server wizard type.
                avBox = new JComboBox<String>(avList);

                if (avList.size() > 1) {
                    avBox.setSelectedIndex(1);
                }

                fwBox = new JComboBox<String>(fwList);

                if (wizardType != SAV_TYPE) {
                    if (fwList.size() > 1) {
                        fwBox.setSelectedIndex(1);
                    }
                }

                hiBox = new JComboBox<String>(hiList);

                if (hiList.size() > 1) {
                    hiBox.setSelectedIndex(1);
                }

                hddBox = new JComboBox<String>(hddList);

                if (hddList.size() > 1) {
                    hddBox.setSelectedIndex(1);
                }

                luBox = new JComboBox<String>(luList);

                if (luList.size() > 1) {
                    luBox.setSelectedIndex(1);
                }

                idsBox = new JComboBox<String>(idsList);

                if (idsList.size() > 1) {
                    idsBox.setSelectedIndex(1);
                }

                poBox = new JComboBox<String>(poList);

                if (poList.size() > 1) {
                    poBox.setSelectedIndex(1);
                }

                inheritBox = new JCheckBox(getRes("policyInherit"));
                inheritBox.setSelected(inherit);
                // Toggling inheritance re-runs enableAppropriate.
                inheritBox.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e)
                    {
                        enableAppropriate();
                    }
                });

                featuresButton = new JButton(getRes("editFeatures"));
                featuresButton.setMnemonic(MessageResources.getInstance().getHotKey
                    ("com.ralrora.scm.install.install", "FirstUseWizard.editFeatures",
                    KeyEvent.VK_E));
                featuresButton.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e)
                    {
                        // Modal dialog: setVisible returns after it closes, and features is then
                        // read back from the dialog's panel whichever button closed it.
                        FeaturesDialog fd = new FeaturesDialog(
                            FirstUseWizard.this, getRes("features"), true);

                        fd.setObject(features);
                        fd.setVisible(true);
                        features = fd.getFeatures();
                    }
                });
                setDefaultFeatures();
                setupPanel();
            }

            public void enableAppropriate()
            {
                // Inheriting disables the av, fw and hi choices and the features button. A
                // NEW_TYPE install forces av and fw to none and a SAV_TYPE install forces hi to
                // none, regardless of inheritance.
                boolean enable = !inheritBox.isSelected();
                avBox.setEnabled(enable);
                fwBox.setEnabled(enable);
                hiBox.setEnabled(enable);
                featuresButton.setEnabled(enable);

                if (installType == NEW_TYPE) {
                    avBox.setEnabled(false);
                    avBox.setSelectedIndex(0);
                    fwBox.setEnabled(false);
                    fwBox.setSelectedIndex(0);
                } else if (installType == SAV_TYPE) {
                    hiBox.setEnabled(false);
                    hiBox.setSelectedIndex(0);
                }

                // Keeps the shown av text in step with the box.
                avLabel.setText((String)avBox.getSelectedItem());
            }

            /**
             * Sets the default features for any group
             */
            private void setDefaultFeatures()
            {
                // Starts every group with all features except the two snap-ins, firewall enabled
                // unless the wizard type is the legacy-server one.
                ClientInstallationSAVFeaturesPanel p = new ClientInstallationSAVFeaturesPanel();
                p.setAllSelected();
                p.setEnableFW(wizardType != SAV_TYPE);
                p.setClientFeatureEnabled("OutlookSnapin", false);
                p.setClientFeatureEnabled("NotesSnapin", false);
                p.save();

                features = p.getObject();
            }

            /**
             * The following criteria are used when assigning constraints to
             * swing components:
             * 1) Use GridBagLayout to ensure that the panels resize themselves
             *    well according to screen resolution.
             * 2) All constraints must be specified:
             *    public GridBagConstraints(int gridx,int gridy,int gridwidth,
             *    int gridheight,double weightx,double weighty,int anchor,
             *    int fill,Insets insets,int ipadx,int ipady)
             * 3) All labels must have an associated anchor and fill value.
             */
            private void setupPanel()
            {
                setLayout(new BorderLayout());
                JPanel p = new JPanel(new GridBagLayout());

                GridBagConstraints c = new GridBagConstraints();
                c.anchor = GridBagConstraints.LINE_START;
                c.fill = GridBagConstraints.HORIZONTAL;
                c.anchor = GridBagConstraints.NORTH;
                c.insets = new Insets(0, 5, 0, 0);
                c.gridx = 0;
                c.gridy = 0;
                c.gridheight = 1;
                JTextArea detailDesc = getDisplayArea();
                String msg = MessageFormat.format(getRes("groupDetails"), groupName);

                detailDesc.setText(msg);
                p.add(detailDesc, c);

                // Layout is fixed at construction: inheriting groups show a note; others show av
                // and fw text unless the install is NEW_TYPE, and hi text unless it is SAV_TYPE.
                // The fw and hi texts are snapshots; only avLabel is updated later.
                if (inheritBox.isSelected()) {
                    c.insets = new Insets(5, 5, 0, 0);
                    c.gridx = 0;
                    c.gridy = 1;
                    c.anchor = GridBagConstraints.NORTHWEST;
                    c.fill = GridBagConstraints.NONE;
                    p.add(new JLabel(getRes("settingsInherited")), c);
                } else {
                    if (installType != NEW_TYPE) {
                        c.insets = new Insets(15, 5, 0, 0);
                        c.gridx = 0;
                        c.gridy = 3;
                        p.add(getBigLabel(getRes("policyAV")), c);

                        c.insets = new Insets(5, 15, 0, 0);
                        c.gridx = 0;
                        c.gridy = 4;
                        p.add(avLabel, c);

                        c.insets = new Insets(15, 5, 0, 0);
                        c.gridx = 0;
                        c.gridy = 5;
                        p.add(getBigLabel(getRes("policyFW")), c);
                        c.insets = new Insets(5, 15, 0, 0);
                        c.gridx = 0;
                        c.gridy = 6;
                        p.add(getBigLabel((String)fwBox.getSelectedItem()), c);
                    }

                    if (installType != SAV_TYPE) {
                        c.insets = new Insets(15, 5, 0, 0);
                        c.gridx = 0;
                        c.gridy = 7;
                        p.add(getBigLabel(getRes("policyHI")), c);
                        c.insets = new Insets(5, 15, 0, 0);
                        c.gridx = 0;
                        c.gridy = 8;
                        p.add(getBigLabel((String)hiBox.getSelectedItem()), c);
                    }
                }

                JPanel result = new JPanel(new BorderLayout());
                result.add(p, BorderLayout.NORTH);
                add(result, BorderLayout.WEST);
            }

            public ClientInstallationFeatures getInstallFeatures()
            {
                return features;
            }

            public void setInheritEnabled(boolean b)
            {
                inheritBox.setEnabled(b);
            }

            public boolean getInherit()
            {
                return inheritBox.isSelected();
            }

            public void setInherit(boolean b)
            {
                inheritBox.setSelected(b);
            }

            public void setPOName(String name)
            {
                poBox.setSelectedItem(name);
            }

            public void setLUName(String name)
            {
                luBox.setSelectedItem(name);
            }

            public void setIDSName(String name)
            {
                idsBox.setSelectedItem(name);
            }

            /**
             * Also updates the visible av text.
             */
            public void setAVName(String name)
            {
                avBox.setSelectedItem(name);
                avLabel.setText(name);
            }

            public void setFWName(String name)
            {
                fwBox.setSelectedItem(name);
            }

            public void setHIName(String name)
            {
                hiBox.setSelectedItem(name);
            }

            /**
             * Order: av, fw, hi, hdd, lu, policy override for the legacy-server type only, then
             * ids. none entries are later dropped by the map lookup in panelHiddenOnNext.
             */
            public List<String> getPolicyNames()
            {
                List<String> result = new ArrayList<String>();
                result.add((String)avBox.getSelectedItem());
                result.add((String)fwBox.getSelectedItem());
                result.add((String)hiBox.getSelectedItem());
                result.add((String)hddBox.getSelectedItem());
                result.add((String)luBox.getSelectedItem());

                if (wizardType == SAV_TYPE) {
                    result.add((String)poBox.getSelectedItem());
                }

                result.add((String)idsBox.getSelectedItem());
                return result;
            }
        }

        /**
         * A dialog used to assign the correct features in the
         * ClientInstallationFeature object.
         */
        private class FeaturesDialog extends JDialog {

            private static final long serialVersionUID = 1L;
            private ClientInstallationSAVFeaturesPanel featuresPanel;

            public FeaturesDialog(JFrame parent, String title, boolean modal)
            {
                super(parent, title, modal);
                setupDialog();
            }

            private void setupDialog()
            {
                JPanel p = new JPanel(new BorderLayout());
                featuresPanel = new ClientInstallationSAVFeaturesPanel(false);
                p.add(featuresPanel, BorderLayout.CENTER);
                featuresPanel.setBorder(BorderFactory.createTitledBorder(getRes("clientFeatures")));

                JButton okButton = new JButton(getRes("okButton"));
                okButton.setMnemonic(MessageResources.getInstance().getHotKey
                    ("com.ralrora.scm.install.install", "FirstUseWizard.okButton",
                    KeyEvent.VK_O));
                okButton.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e)
                    {
                        // OK stores the panel's settings into its object before hiding; cancel
                        // only hides, and the caller still reads getFeatures afterwards.
                        featuresPanel.save();
                        setVisible(false);
                    }
                });

                JButton cancelButton = new JButton(getRes("cancelButton"));
                cancelButton.setMnemonic(MessageResources.getInstance().getHotKey
                    ("com.ralrora.scm.install.install", "FirstUseWizard.cancelButton",
                    KeyEvent.VK_C));
                cancelButton.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e)
                    {
                        setVisible(false);
                    }
                });

                JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
                buttonPanel.add(okButton);
                buttonPanel.add(cancelButton);

                p.add(buttonPanel, BorderLayout.SOUTH);
                setContentPane(p);
                pack();
                // Centred on the screen rather than on the wizard.
                setLocationRelativeTo(null);
            }

            public void setObject(ClientInstallationFeatures features)
            {
                featuresPanel.setObject(features);
            }

            public ClientInstallationFeatures getFeatures()
            {
                return featuresPanel.getObject();
            }
        }

    }

    /**
     * On this panel the user defines where the client packages are exported.
     * Other options include the UI level presented to the user during install,
     * the package architectures and whether or not to build a single .exe.
     */
    private class ExportPackagesPanel extends FirstUseWizardPanel {

        private static final long serialVersionUID = 1L;
        private JTextField pathField;
        private JButton browseButton;
        private JRadioButton singleExeBox;
        private JRadioButton noSingleExeBox;
        private JCheckBox b32Box;
        private JCheckBox b64Box;
        private JRadioButton silentRButton;
        private JRadioButton normalRButton;
        private JRadioButton unattendedRButton;
        private JButton selectPackageButton;
        /**
         * Which feature variants the legacy-server export produces; all true until PackagesDialog
         * changes them.
         */
        private boolean exportAll;
        private boolean exportAV;
        private boolean exportAVPT;
        private boolean exportFW;

        public ExportPackagesPanel()
        {
            setupPanel();
            enableAppropriate();
        }

        @Override
        public void panelShown()
        {
            // The package selection button appears only for the legacy-server type, where several
            // feature variants are exported.
            selectPackageButton.setVisible(wizardType == SAV_TYPE);

            if (selectPackageButton.isVisible()) {
                fitJComponent(new JButton[]{selectPackageButton,browseButton});
            }

            // The focus request is queued so it runs after the card is shown.
            SwingUtilities.invokeLater(new Runnable() {
                public void run()
                {

                    if (!pathField.hasFocus() || !nextButton.hasFocus()) {
                        pathField.requestFocus();
                    }
                }
            });
        }

        private void initComponents()
        {
            exportFW = true;
            exportAVPT = true;
            exportAV = true;
            exportAll = true;

            pathField = new JTextField(20);
            // Document restricted to VALID_PATH characters, built with the same 240 that
            // valuesValid uses as its length limit.
            RestrictedPlainDocument doc = new RestrictedPlainDocument(240);
            doc.setValidator(VALID_PATH, true);
            pathField.setDocument(doc);
            browseButton = new JButton(getRes("browse"));
            browseButton.setMnemonic(MessageResources.getInstance().getHotKey
                ("com.ralrora.scm.install.install", "FirstUseWizard.browse",
                KeyEvent.VK_R));
            browseButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e)
                {
                    JFileChooser fc = new JFileChooser();
                    // Only folders are listed, but the chooser accepts files and directories, so
                    // whatever path comes back is checked below.
                    fc.setAcceptAllFileFilterUsed(false);
                    fc.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
                    ((BasicFileChooserUI)fc.getUI()).setFileName(fc.getCurrentDirectory().getAbsolutePath());
                    fc.setFileFilter(new FileFilter() {
                        @Override
                        public boolean accept(File f)
                        {

                            if (f.isDirectory()) {
                                return true;
                            }

                            return false;
                        }

                        @Override
                        public String getDescription()
                        {
                            return getRes("browseDlgFilter");
                        }
                    });

                    // Narrow text-field margins are put into the UI defaults only while the
                    // chooser is open; putting null afterwards removes the entry from the
                    // defaults.
                    UIManager.getDefaults().put("TextField.margin", new InsetsUIResource(0, 1, 0, 1));
                    int ret = fc.showOpenDialog(FirstUseWizard.this);
                    UIManager.getDefaults().put("TextField.margin", null);

                    if (ret != JFileChooser.APPROVE_OPTION) {
                        return;
                    }

                    if (fc.getSelectedFile() == null) {
                        return;
                    }

                    String path = fc.getSelectedFile().getAbsolutePath();

                    if ((path == null) || (path.trim().length() == 0)) {
                        return;
                    }

                    // Every character of the chosen path must be in VALID_PATH; the first one
                    // outside it shows an error and leaves the field unchanged.
                    char[] cpath = path.toCharArray();

                    for (char element : cpath) {
                        if (VALID_PATH.indexOf(element) == -1) {
                            JOptionPane.showMessageDialog(FirstUseWizard.this, getRes("asciiOnly"),
                                getRes("error"), JOptionPane.ERROR_MESSAGE);
                            return;
                        }
                    }

                    pathField.setText(path);
                }
            });

            selectPackageButton = new JButton(getRes("selectPackage"));
            selectPackageButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e)
                {
                    PackagesDialog pd = new PackagesDialog();
                    pd.setVisible(true);
                }
            });

            silentRButton = new JRadioButton(getRes("silentInstall"));
            normalRButton = new JRadioButton(getRes("normalInstall"));
            unattendedRButton = new JRadioButton(getRes("unattendedInstall"));

            ButtonGroup bg = new ButtonGroup();
            bg.add(silentRButton);
            bg.add(normalRButton);
            bg.add(unattendedRButton);
            // Defaults: unattended install, single executable, 32-bit only.
            unattendedRButton.setSelected(true);

            singleExeBox = new JRadioButton(getRes("yes"));
            noSingleExeBox = new JRadioButton(getRes("no"));
            ButtonGroup bg2 = new ButtonGroup();
            bg2.add(singleExeBox);
            bg2.add(noSingleExeBox);
            singleExeBox.setSelected(true);
            b32Box = new JCheckBox(getRes("normalPackage"));
            b64Box = new JCheckBox(getRes("64bitPackage"));

            b32Box.setSelected(true);
        }

        private void enableAppropriate()
        {
            // All listed controls get the same flag, which is true here.
            boolean enable = true;
            pathField.setEnabled(enable);
            browseButton.setEnabled(enable);
            singleExeBox.setEnabled(enable);
            b32Box.setEnabled(enable);
            b64Box.setEnabled(enable);
            silentRButton.setEnabled(enable);
            normalRButton.setEnabled(enable);
            unattendedRButton.setEnabled(enable);
            selectPackageButton.setEnabled(enable);
        }

        /**
         * The following criteria are used when assigning constraints to
         * swing components:
         * 1) Use GridBagLayout to ensure that the panels resize themselves
         *    well according to screen resolution.
         * 2) All constraints must be specified:
         *    public GridBagConstraints(int gridx,int gridy,int gridwidth,
         *    int gridheight,double weightx,double weighty,int anchor,
         *    int fill,Insets insets,int ipadx,int ipady)
         * 3) All labels must have an associated anchor and fill value.
         */
        private void setupPanel()
        {
            initComponents();
            setLayout(new BorderLayout());
            JPanel p = new JPanel(new GridBagLayout());

            GridBagConstraints c = new GridBagConstraints();
            c.anchor = GridBagConstraints.LINE_START;
            c.fill = GridBagConstraints.HORIZONTAL;

            int y = 0;

            c.insets = new Insets(10, 0, 0, 0);
            c.gridx = 0;
            c.gridy = y++;
            c.fill = GridBagConstraints.HORIZONTAL;
            c.gridwidth = GridBagConstraints.REMAINDER;

            JTextArea desc = new JTextArea(getRes("headingDesc"));
            desc.setFont(p.getFont());
            desc.setFocusable(false);
            desc.setWrapStyleWord(true);
            desc.setLineWrap(true);
            desc.setOpaque(false);
            desc.setEditable(false);
            p.add(desc, c);

            c.insets = new Insets(10, 0, 0, 0);
            c.gridx = 0;
            c.gridy = y++;
            c.fill = GridBagConstraints.NONE;
            c.gridwidth = 2;
            p.add(new JLabel(getRes("typeLabelText")), c);

            c.insets = new Insets(5, 20, 0, 0);
            c.gridx = 0;
            c.gridy = y++;
            p.add(b32Box, c);

            c.insets = new Insets(0, 20, 0, 0);
            c.gridx = 0;
            c.gridy = y++;
            p.add(b64Box, c);

            c.insets = new Insets(10, 0, 0, 0);
            c.gridx = 0;
            c.gridy = y++;
            c.fill = GridBagConstraints.NONE;
            c.gridwidth = 2;
            p.add(new JLabel(getRes("singleBundleLabelText")), c);

            c.insets = new Insets(5, 20, 0, 0);
            c.gridx = 0;
            c.gridy = y++;
            c.fill = GridBagConstraints.HORIZONTAL;
            c.gridwidth = 1;
            p.add(singleExeBox, c);

            c.insets = new Insets(0, 20, 0, 0);
            c.gridx = 0;
            c.gridy = y++;
            c.fill = GridBagConstraints.HORIZONTAL;
            c.gridwidth = 1;
            p.add(noSingleExeBox, c);

            c.insets = new Insets(0, 10, 0, 0);
            // Same row as the no option, one column to the right.
            c.gridx++;
            c.fill = GridBagConstraints.NONE;
            p.add(selectPackageButton, c);

            c.insets = new Insets(10, 0, 0, 0);
            c.gridx = 0;
            c.gridy = y++;
            c.fill = GridBagConstraints.NONE;
            c.gridwidth = 2;
            p.add(new JLabel(getRes("restartPromptLabelText")), c);

            c.insets = new Insets(5, 20, 0, 0);
            c.gridx = 0;
            c.gridy = y++;
            p.add(unattendedRButton, c);

            c.insets = new Insets(0, 20, 0, 0);
            c.gridx = 0;
            c.gridy = y++;
            p.add(silentRButton, c);

            c.insets = new Insets(10, 0, 0, 0);
            c.gridx = 0;
            c.gridy = y++;
            c.fill = GridBagConstraints.NONE;
            c.gridwidth = 2;
            p.add(new JLabel(getRes("exportFolderLabelText")), c);

            c.insets = new Insets(5, 0, 0, 0);
            c.gridx = 0;
            c.gridy = y++;
            c.weightx = 1.0;
            c.weighty = 0.0;
            c.gridwidth = 1;
            c.fill = GridBagConstraints.HORIZONTAL;
            p.add(pathField, c);

            c.insets = new Insets(5, 10, 0, 0);
            c.gridx++;
            c.weightx = 0.0;
            c.weighty = 0.0;
            c.gridwidth = 1;
            c.anchor = GridBagConstraints.EAST;
            c.fill = GridBagConstraints.NONE;
            p.add(browseButton, c);

            JPanel result = new JPanel(new BorderLayout());
            result.add(p, BorderLayout.NORTH);
            setBorder(BorderFactory.createEmptyBorder(10, 20, 0, 20));

            add(getBigLabel(getRes("packageTitle")), BorderLayout.NORTH);
            add(result, BorderLayout.WEST);
        }

        public boolean getDoExport()
        {
            // Export is not optional: saveWizard runs it whenever the groups were saved.
            return true;
        }

        public boolean getExportAll()
        {
            return exportAll;
        }

        public boolean getExportAV()
        {
            return exportAV;
        }

        public boolean getExportAVPT()
        {
            return exportAVPT;
        }

        public boolean getExportFW()
        {
            return exportFW;
        }

        @Override
        public boolean valuesValid()
        {
            // Checks in order: non-blank path, at most 240 characters before trimming, at least
            // one architecture.
            if (pathField.getText().trim().length() == 0) {
                JOptionPane.showMessageDialog(FirstUseWizard.this, getRes("packageOutput"),
                    getRes("error"), JOptionPane.ERROR_MESSAGE);
                return false;
            } else if (pathField.getText().length() > 240) {
                JOptionPane.showMessageDialog(FirstUseWizard.this, MessageFormat.format(getRes("packageOutputTooLong"),
                    Integer.valueOf(240)),
                    getRes("error"), JOptionPane.ERROR_MESSAGE);
                return false;
            } else if (!b32Box.isSelected() && !b64Box.isSelected()) {
                JOptionPane.showMessageDialog(FirstUseWizard.this, getRes("choosePackage"),
                    getRes("error"), JOptionPane.ERROR_MESSAGE);
                return false;
            }

            return true;
        }

        public boolean getCreateSingleEXE()
        {
            return singleExeBox.isSelected();
        }

        public int getUILevel()
        {

            // Normal, then unattended, otherwise silent.
            if (normalRButton.isSelected()) {
                return InstallationOption.NORMAL;
            } else if (unattendedRButton.isSelected()) {
                return InstallationOption.UNATTENDED;
            } else {
                return InstallationOption.SILENT;
            }
        }

        public String getExportPath()
        {
            return pathField.getText().trim();
        }

        public String getPackageArch()
        {

            // Both boxes give BIT_32_AND_64, which the export splits into two packages; neither
            // box checked is ruled out by valuesValid.
            if (b32Box.isSelected() && !b64Box.isSelected()) {
                return "WIN32BIT";
            } else if (b64Box.isSelected() && !b32Box.isSelected()) {
                return "WIN64BIT";
            } else {
                return "BIT_32_AND_64";
            }

        }

        @Override
        public int getPrevIndex()
        {

            // Back to the policies step this type came through.
            if (wizardType != NEW_TYPE) {
                return DEFAULT_POLICIES_PANEL;
            } else {
                return SIMPLE_POLICIES_PANEL;
            }
        }

        @Override
        public int getNextIndex()
        {
            return DEPLOY_PANEL;
        }

        private class PackagesDialog extends JDialog {

            private static final long serialVersionUID = 1L;
            private JCheckBox allBox, avBox, avPTBox, fwBox;
            public PackagesDialog()
            {
                super(FirstUseWizard.this, getRes("packageDialogTitle"), true);
                setupDialog();
            }

            private void initComponents()
            {
                allBox = new JCheckBox(getRes("allPackage"));
                avBox = new JCheckBox(getRes("avPackage"));
                avPTBox = new JCheckBox(getRes("avPTPackage"));
                fwBox = new JCheckBox(getRes("fwPackage"));
                // Boxes start from the panel's current flags.
                allBox.setSelected(getExportAll());
                avBox.setSelected(getExportAV());
                avPTBox.setSelected(getExportAVPT());
                fwBox.setSelected(getExportFW());
            }

            private boolean valuesValid()
            {
                if (!(allBox.isSelected() || avBox.isSelected() || avPTBox.isSelected() || fwBox.isSelected())) {
                    JOptionPane.showMessageDialog(FirstUseWizard.this, getRes("choosePackage"),
                        getRes("error"), JOptionPane.ERROR_MESSAGE);
                    return false;
                }

                return true;
            }

            private void setupDialog()
            {
                initComponents();
                JPanel p = new JPanel(new BorderLayout());
                JPanel temp = new JPanel(new GridBagLayout());

                GridBagConstraints c = new GridBagConstraints();
                c.anchor = GridBagConstraints.LINE_START;
                c.fill = GridBagConstraints.HORIZONTAL;

                int y = 0;

                c.insets = new Insets(5, 0, 0, 0);
                c.gridx = 0;
                c.gridy = y++;
                temp.add(allBox, c);

                c.insets = new Insets(5, 0, 0, 0);
                c.gridx = 0;
                c.gridy = y++;
                temp.add(avBox, c);

                c.insets = new Insets(5, 0, 0, 0);
                c.gridx = 0;
                c.gridy = y++;
                temp.add(avPTBox, c);

                c.insets = new Insets(5, 0, 0, 0);
                c.gridx = 0;
                c.gridy = y++;
                temp.add(fwBox, c);

                c.insets = new Insets(5, 0, 0, 0);
                c.gridx = 0;
                c.gridy = y++;

                JButton okButton = new JButton(getRes("okButton"));
                okButton.setMnemonic(MessageResources.getInstance().getHotKey
                    ("com.ralrora.scm.install.install", "FirstUseWizard.okButton",
                    KeyEvent.VK_O));
                okButton.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent event)
                    {

                        // At least one variant must remain; OK then copies all four flags back to
                        // the panel, while cancel leaves them as they were.
                        if (!valuesValid()) {
                            return;
                        }

                        exportAll = allBox.isSelected();
                        exportAV = avBox.isSelected();
                        exportAVPT = avPTBox.isSelected();
                        exportFW = fwBox.isSelected();
                        setVisible(false);
                    }
                });

                JButton cancelButton = new JButton(getRes("cancelButton"));
                cancelButton.setMnemonic(MessageResources.getInstance().getHotKey
                    ("com.ralrora.scm.install.install", "FirstUseWizard.cancelButton",
                    KeyEvent.VK_C));
                cancelButton.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent event)
                    {
                        setVisible(false);
                    }
                });

                JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
                buttonPanel.add(okButton);
                buttonPanel.add(cancelButton);

                temp.setBorder(BorderFactory.createTitledBorder(getRes("availablePackages")));
                p.add(temp, BorderLayout.WEST);
                p.add(buttonPanel, BorderLayout.SOUTH);
                setContentPane(p);
                pack();
                setLocationRelativeTo(null);
            }
        }

    }

    /**
     * In this final panel the user is instructed on how to proceed
     * with the deployment.  Radio buttons let the user either launch the
     * remote client deployment or open the console.
     */
    private class DeployPanel extends FirstUseWizardPanel {
        private static final long serialVersionUID = 1L;
        private JTextArea descArea;
        private JTextArea descArea2;
        private JTextArea descArea3;
        private JRadioButton remoteBox;
        private JRadioButton consoleBox;

        public DeployPanel()
        {
            setupPanel();
        }

        private void initComponents()
        {
            // Two exclusive choices read by finishWizard after saving: start ClientRemote.exe, the
            // default, or open the console.
            remoteBox = new JRadioButton(getRes("launchRemote"));
            consoleBox = new JRadioButton(getRes("finishPanelOptNo"));
            ButtonGroup bg = new ButtonGroup();
            bg.add(remoteBox);
            bg.add(consoleBox);
            remoteBox.setSelected(true);
            descArea = getDisplayArea();
            descArea2 = getDisplayArea();
            descArea3 = getDisplayArea();
            descArea.setText(getRes("finishPanelDesc"));
            descArea2.setText(getRes("finishPanelDesc2"));
            descArea3.setText(getRes("finishPanelOptLabelText"));
        }

        /**
         * The following criteria are used when assigning constraints to
         * swing components:
         * 1) Use GridBagLayout to ensure that the panels resize themselves
         *    well according to screen resolution.
         * 2) All constraints must be specified:
         *    public GridBagConstraints(int gridx,int gridy,int gridwidth,
         *    int gridheight,double weightx,double weighty,int anchor,
         *    int fill,Insets insets,int ipadx,int ipady)
         * 3) All labels must have an associated anchor and fill value.
         */
        private void setupPanel()
        {
            initComponents();
            setLayout(new BorderLayout());
            JPanel p = new JPanel(new GridBagLayout());

            p.add(descArea,
                new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTH,
                GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));

            p.add(descArea2,
                new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.NORTH,
                GridBagConstraints.HORIZONTAL, new Insets(20, 0, 0, 0), 0, 0));

            p.add(descArea3,
                new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.NORTH,
                GridBagConstraints.HORIZONTAL, new Insets(20, 0, 0, 0), 0, 0));

            JPanel optionsPanel = new JPanel(new GridBagLayout());
            optionsPanel.add(remoteBox, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 20, 0, 0), 0, 0));

            optionsPanel.add(consoleBox, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 20, 0, 0), 0, 0));

            p.add(optionsPanel, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH,
                GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));

            JPanel result = new JPanel(new BorderLayout());
            result.add(p, BorderLayout.NORTH);
            setBorder(BorderFactory.createEmptyBorder(10, 20, 0, 20));

            add(getBigLabel(getRes("deployTitle")), BorderLayout.NORTH);
            add(result, BorderLayout.CENTER);
        }

        public boolean getLaunchRemote()
        {
            return remoteBox.isSelected();
        }

        public boolean getLaunchConsole()
        {
            return consoleBox.isSelected();
        }

        @Override
        public int getPrevIndex()
        {
            return EXPORT_PACKAGES_PANEL;
        }

        @Override
        public int getNextIndex()
        {
            // Names itself, because next on this step finishes the wizard instead of moving.
            return DEPLOY_PANEL;
        }
    }

    /**
     * Provides a LDAP component which interacts with the directory server.
     */
    private class LDAPPanel extends FirstUseWizardPanel {

        private static final long serialVersionUID = 1L;
        private LDAPInfoPanel infoPanel = new LDAPInfoPanel();
        /**
         * Set only after a successful directory read; saveWizard saves directory settings only
         * when true.
         */
        private boolean useLDAP = false;
        public LDAPPanel()
        {
            setupPanel();
        }

        private void setupPanel()
        {
            setLayout(new BorderLayout());
            setBorder(BorderFactory.createEmptyBorder(10, 20, 0, 20));
            add(getBigLabel(getRes("ldapTitle")), BorderLayout.NORTH);
            add(infoPanel, BorderLayout.WEST);
        }

        /**
         * Builds a group tree from the organizational units read from the
         * directory server.
         * @param ou The organizational unit that holds the data.
         * @param parent The group wrapper under which the new group is added.
         */
        private void loadOneOUTree(OrganizationalUnit ou, SemGroupWrapper parent)
        {

            // Each organizational unit becomes a group with a new GUID and the unit's name, and
            // its child units recurse below it. Groups below top level inherit by default; the
            // unit is attached so saveOneGroup can mark the saved group as a directory-tree group.
            SemClientGroup newGroup = new SemClientGroup();
            newGroup.setId(GUIDGenerator.getInstance().getGUIDString());
            newGroup.setName(ou.getOptName());

            SemGroupWrapper sgw = new SemGroupWrapper(newGroup, parent);
            if (parent != root) {
                sgw.setInherit(true);
            }
            sgw.setOU(ou);
            parent.addChild(sgw);

            Iterator<?> i = ou.getOrganizationalUnit().iterator();

            while (i.hasNext()) {
                OrganizationalUnit ou1 = (OrganizationalUnit)i.next();
                loadOneOUTree(ou1, sgw);
            }
        }

        private void loadOUTree(OrganizationalUnit ou)
        {
            // Replaces the tree with one whose single top-level group is the unit returned for the
            // search base.
            root = new SemGroupWrapper(new SemClientGroup(), null);
            loadOneOUTree(ou, root);
        }


        @Override
        public boolean panelHiddenOnNext()
        {
            String ldapPath = "LDAP://" + infoPanel.getServer().trim() + ":" + infoPanel.getPort();
            if (infoPanel.getSearchBase().length() > 0) {
                ldapPath += "/" + infoPanel.getSearchBase();
            }

            try {
                // Reads the unit tree from the directory on the navigation worker thread. A null
                // result or any exception shows the same failure message and keeps the user here.
                LdapValueObject ldapVO = LdapValueObject.newInstance(ldapPath, null, infoPanel.getServerType(),
                    infoPanel.getUseSSL(), infoPanel.getUser(),
                    new String(infoPanel.getPW()), "");
                LdapManager manager = LdapManager.newInstance(ldapVO);
                OrganizationalUnit ou = NativeCall.getOrganization(manager, "", 0, null);
                System.out.println("OU " + ou);

                if (ou == null) {
                    JOptionPane.showMessageDialog(FirstUseWizard.this, getRes("ldapImportFailed"),
                        getRes("error"),
                        JOptionPane.ERROR_MESSAGE);
                    return false;
                }

                loadOUTree(ou);
                useLDAP = true;
            } catch (Exception e) {
            	e.printStackTrace();
                JOptionPane.showMessageDialog(FirstUseWizard.this, getRes("ldapImportFailed"),
                    getRes("error"),
                    JOptionPane.ERROR_MESSAGE);
                return false;
            }

            return true;
        }

        public LDAPInfoPanel getInfoPanel()
        {
            return infoPanel;
        }

        public boolean getUseLDAP()
        {
            return useLDAP;
        }

        @Override
        public boolean valuesValid()
        {
            // Field checks belong to LDAPInfoPanel; one message covers any missing value.
            if (!infoPanel.valuesValid()) {
                JOptionPane.showMessageDialog(FirstUseWizard.this, getRes("ldapAllValues"),
                    getRes("error"),
                    JOptionPane.ERROR_MESSAGE);
                return false;
            }

            return true;

        }

        @Override
        public int getPrevIndex()
        {
            return WIZARD_TYPE_PANEL;
        }

        @Override
        public int getNextIndex()
        {
            //Use the default policy panel
            return DEFAULT_POLICIES_PANEL;
        }
    }

    /**
     * Base class of all wizard panels.
     */
    private abstract class FirstUseWizardPanel extends JPanel {

        private static final long serialVersionUID = 1L;

        /**
         * Loads the data the panel needs before it is shown.
         * @return false to go back to the previous panel.
         */
        public boolean loadData()
        {
            // Runs on a background thread from loadPanelData; false sends the wizard back one step
            // from this panel.
            return true;
        }

        /**
         * Runs on the event thread just before the card becomes visible.
         */
        public void panelShown()
        {
        }

        /**
         * Read once per forward move after valuesValid; implementations may change wizard state,
         * as the type step does.
         */
        public abstract int getNextIndex();

        public abstract int getPrevIndex();

        /**
         * Runs on the event thread before a forward move and may show dialogs.
         */
        public boolean valuesValid()
        {
            return true;
        }

        /**
         * Called when moving forward from the panel.
         * @return false to stay on this panel.
         */
        public boolean panelHiddenOnNext()
        {
            // Runs on nextPanel's worker thread, and for the group step also on the event thread;
            // false restores the previous index and reloads this step.
            return true;
        }
    }

    /**
     * An action performed on each group while walking the group tree.
     */
    private interface SemGroupTreeCB {
        /**
         * Returning false stops walkGroupTree immediately.
         */
        boolean performAction(SemGroupWrapper sgw);
    }

    // Exits the application with the given code.
    private static void exitSystem(int exitCode) {
        // Ends the whole process; used by cancel, by the deploy-client option on the group step
        // and at the end of finishWizard.
        System.exit(exitCode);
    }
}
