/*
 * Runs a card-based setup wizard in its own frame. The user builds an in-memory tree of client
 * groups under `root`, with policies, install features and, depending on the path, legacy clients
 * or directory OUs, and the wizard then saves it and exports install packages. `nextPanel`
 * validates the current panel, asks it for the next index, runs its `panelHiddenOnNext` hook on a
 * worker thread, and then `displayWizardState` loads the target panel's data off the event thread
 * before showing its card. Finishing runs `saveWizard` on a worker thread: it adds queued
 * policies, creates groups depth first, optionally stores a directory server, exports packages,
 * and may start the remote deploy tool or the console before exiting. Panels share `root`,
 * `domain`, `site`, `wizardType`, `dbSavedGroups` and the package flags, and `domain` is only set
 * once one of the two policies panels has loaded.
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
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.common.ui.SimpleProgressDlg;
import com.ralrora.scm.install.Main;
import com.ralrora.scm.install.ui.MainFrame;
import com.ralrora.scm.install.ui.ReadOnlyTextArea;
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
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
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
 * The FirstUseWizard allows users to deploy policies and send out client
 * packages.
 */
public class FirstUseWizard extends JFrame {

     private static final long serialVersionUID = 7424185690477398409L;

     /**
      * The frame gets this size before the constructor's `pack()` call resizes it to the preferred
      * size of its content.
      */
     private static final int WINDOW_WIDTH = 650;

     private static final int WINDOW_HEIGHT = 390;

     /**
      * Panel indexes also serve as `CardLayout` card names through `String.valueOf`, and panels
      * return them from `getNextIndex` and `getPrevIndex` to drive navigation.
      */
     private static final int WIZARD_WELCOME_PANEL = 0;

     private static final int WIZARD_TYPE_PANEL = 1;

     private static final int IMPORT_SAV_PANEL = 2;

     private static final int DISPLAY_SAV_PANEL = 3;

     private static final int GROUP_NAME_PANEL = 4; // for new deployment

     private static final int LDAP_PANEL = 5;

     private static final int SIMPLE_POLICIES_PANEL = 6;

     private static final int MANAGE_SAV_PANEL = 7;

     private static final int DEFAULT_POLICIES_PANEL = 8;

     private static final int EXPORT_PACKAGES_PANEL = 9;

     private static final int DEPLOY_PANEL = 10;

     /**
      * Equal to `DEPLOY_PANEL`, so pressing the button on the deploy panel runs `finishWizard`
      * instead of asking that panel for a next index.
      */
     private static final int LAST_PANEL = 10;

     /**
      * Client management levels returned by `ImportSAVPanel.getClientManageLevel` and passed to
      * the migration tool when a server's policies are imported.
      */
     public static final int CLIENT_PARENT_SERVER = 1;

     public static final int CLIENT_CLIENT_GROUP = 2;

     /**
      * Card name of the progress panel; it is not a number, so it cannot clash with any panel
      * index card.
      */
     private static final String WAIT_PANEL_ID = "wait";

     /**
      * Shared codes for both `installType`, taken from the product type, and `wizardType`, the
      * path the user picked on the type panel.
      */
     private static final int NEW_TYPE = 0;

     private static final int SAV_TYPE = 1;

     private static final int LDAP_TYPE = 2;

     private static final int SLEEP_INTERVAL_SECS = 5; // sleep in seconds
     // between checks for the package files

     private static final String VALID_PATH = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789~`!@#$%^&()-_+={}[]\\/:;,. ";

     /**
      * Every panel object is created once with the wizard; navigation only changes which one is
      * `curPanel` and which card is visible.
      */
     private WizardWelcomePanel welcomePanel = new WizardWelcomePanel();

     private WizardTypePanel typePanel = new WizardTypePanel();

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
      * Panel whose hooks `nextPanel` and `prevPanel` call; `displayWizardState` repoints it after
      * the index has changed.
      */
     private FirstUseWizardPanel curPanel = welcomePanel;

     /**
      * Index of the panel being moved to; `nextPanel` changes it before the leaving panel's
      * `panelHiddenOnNext` runs and restores it from `oldIndex` when that hook returns false.
      */
     private int curPanelIndex = 0;

     private int oldIndex = 0;

     private CardLayout cl;

     private JPanel wizardContentPanel;

     private String serverHome;

     /**
      * Top of the in-memory group tree; its own group is a placeholder that is never saved, and
      * only its descendants are walked, saved and exported. The group, SAV and directory panels
      * replace it outright when they build a new tree.
      */
     private SemGroupWrapper root;

     /**
      * Set by `DefaultPoliciesPanel.loadData` from the first domain reference in the config root;
      * saving policies and groups and exporting packages all use its id.
      */
     private SemDomain domain = null;

     /**
      * Cached by `getSemSite` after the first successful lookup, then reused by the directory save
      * and every package export.
      */
     private SemSite site = null;

     /**
      * Path chosen on the type panel (`NEW_TYPE`, `SAV_TYPE` or `LDAP_TYPE`); unlike `installType`
      * it can change while the wizard runs, and several panels branch on it.
      */
     private int wizardType;

     /**
      * Groups created in the database, in the order `walkGroupTree` visited them, so a parent
      * always comes before its children; `saveOneGroup` relies on that when it looks up a parent,
      * and the export uses the first entry on the SAV path.
      */
     private List<SemGroupWrapper> dbSavedGroups = new ArrayList<SemGroupWrapper>();

     /**
      * Servers found by auto-detect on the server list panel; `DisplaySAVPanel.loadData` copies
      * them into its list model.
      */
     private List<SAVConfigInfo> savServers = new ArrayList<SAVConfigInfo>();

     private int installType;

     /**
      * Static so the wait panel's listener and `updateWaitPanelStatus` can reach it;
      * `getWaitPanel` assigns it when the wait panel is first built.
      */
     private static JTextArea statusLabel;

     /**
      * Cleared by the save walk when a group fails to save; `saveWizard` then returns before the
      * directory and export steps.
      */
     private boolean saveGroupSuccess = true;

     /**
      * Open only during `saveWizard` on the SAV path, where `saveLegacyClients` writes agent rows
      * through it, and null otherwise.
      */
     private Connection dbConn = null;

     /**
      * Together with `singlePackageDir`, records whether exactly one package folder was built, so
      * `launchClientRemote` can hand that folder over. For example, exporting one group for 32-bit
      * only leaves this true with dir `Sales_32-bit`, and a second package sets it false.
      */
     private boolean singlePackage = false;

     private String singlePackageDir = null;

     public FirstUseWizard(boolean newSite) {
          super(getRes("title"));

          // Redirects standard output and error to the install logs under the server home with
          // autoflush on, so the println traces in this class land there; if a log file cannot be
          // opened the previous streams stay in place.
          try {
               PrintStream out = new PrintStream(new FileOutputStream(
                         Main.getServerHome() + "\\logs\\install_log.out"), true);
               PrintStream err = new PrintStream(new FileOutputStream(
                         Main.getServerHome() + "\\logs\\install_log.err"), true);
               System.setOut(out);
               System.setErr(err);

          } catch (FileNotFoundException e) {
               e.printStackTrace();
          }

          // Reads the product type once; panels consult `installType` later to decide which
          // controls and policy types to show.
          getInstallType();

          serverHome = Main.getServerHome();

          // Starts with an empty placeholder root; the group, SAV and directory panels rebuild it
          // as the user proceeds.
          root = new SemGroupWrapper(new SemClientGroup(), null);

          setupFrame();
          // `pack()` runs after the cards, side image and button bar exist, so the frame is sized
          // to their combined preferred size.
          this.pack();
          setResizable(false);
     }

     /**
      * Gives every component the largest preferred width and the largest preferred height found
      * among them, so a row of buttons has matching sizes. For example, preferred sizes 70x25,
      * 85x23 and 80x25 all become 85x25. The maximum size is set too, so a `BoxLayout` does not
      * stretch them past that.
      */
     public static void fitJComponent(JComponent[] components) {
          int width = 0;
          int height = 0;
          Dimension d;

          for (JComponent component : components) {
               d = component.getPreferredSize();
               width = (int) Math.max(d.getWidth(), width);
               height = (int) Math.max(d.getHeight(), height);
          }

          for (JComponent component : components) {
               component.setPreferredSize(new Dimension(width, height));
               component.setMaximumSize(new Dimension(width, height));
          }

     }

     // 1 for SAV, 0 for SNAC, 2 otherwise
     private void getInstallType() {

          // Any product type other than the two named ones falls into `LDAP_TYPE`; the comparison
          // is case-sensitive, and a null type also lands in the last branch.
          String typeStr = ScmProperties.getProductType();
          if ("SAV".equals(typeStr)) {
               installType = SAV_TYPE;
          } else if ("SNAC".equals(typeStr)) {
               installType = NEW_TYPE; // aka snac
          } else {
               installType = LDAP_TYPE;
          }
     }

     /**
      * Called from the worker thread that runs `DisplaySAVPanel.panelHiddenOnNext` while the wait
      * card is showing, to report which server or group is being imported.
      */
     private void updateWaitPanelStatus(String status) {
          statusLabel.setText(status);
          waitPanel.repaint();
     }

     /**
      * Buttons are set first; `displayWizardState` then disables them again until the target
      * panel's data has loaded.
      */
     private void changePanel() {
          enableAppropriate();
          displayWizardState();
     }

     /**
      * Finishes on the last panel. Otherwise it validates the current panel, records the target
      * index, and runs the leaving panel's `panelHiddenOnNext` on a worker thread, since that hook
      * may contact servers, the database or a directory. If the hook returns false the index
      * reverts to `oldIndex`, so `changePanel` redisplays the same panel, and the buttons stay
      * disabled in the meantime.
      */
     private void nextPanel() {
          if (curPanelIndex == LAST_PANEL) {
               finishWizard();
          } else {
               // On the group panel, the client-deploy choice makes `panelHiddenOnNext` return
               // false. That choice hands off to the remote deploy tool instead of moving to
               // another step, and the process ends here.
               if (curPanelIndex == GROUP_NAME_PANEL
                         && !curPanel.panelHiddenOnNext()) {
                    try {
                         launchClientRemote();
                    } catch (Exception e) {
                         return;
                    } finally {
                         System.exit(0);
                    }
               } else if (curPanel.valuesValid()) {
                    oldIndex = curPanelIndex;
                    // `getNextIndex` may have side effects: the type panel, for one, sets
                    // `wizardType` and may reset `root`. It is therefore called once per Next.
                    curPanelIndex = curPanel.getNextIndex();

                    // The policy panels read from the database, so the wait card covers the time
                    // until `loadPanelData` shows their own card.
                    if (curPanelIndex == DEFAULT_POLICIES_PANEL
                              || curPanelIndex == SIMPLE_POLICIES_PANEL) {
                         showCard(WAIT_PANEL_ID);
                    }

                    enableAllButtons(false);

                    Thread t = new Thread() {

                         public void run() {
                              // `curPanel` is still the panel being left, because
                              // `displayWizardState` repoints it only when `changePanel` runs
                              // below.
                              boolean res = curPanel.panelHiddenOnNext();
                              if (!res) {
                                   curPanelIndex = oldIndex;
                              }
                              // Swing components are touched back on the event thread, after the
                              // hook has finished.
                              SwingUtilities.invokeLater(new Runnable() {

                                   public void run() {
                                        changePanel();
                                   }
                              });
                         }
                    };
                    t.start();
               }
          }
     }

     /**
      * Back skips validation and `panelHiddenOnNext`. `loadPanelData` also uses it to recover when
      * the target panel fails to load, taking the failed panel's own previous index, since
      * `curPanel` already points to it.
      */
     private void prevPanel() {
          curPanelIndex = curPanel.getPrevIndex();
          changePanel();
     }

     /**
      * Cancel is left alone, so the user can quit even while a panel is loading.
      */
     private void enableAllButtons(boolean b) {
          prevButton.setEnabled(b);
          nextButton.setEnabled(b);
     }

     private void enableAppropriate() {
          prevButton.setEnabled(curPanelIndex > 0); // disabled at the first
          // No panel returns an index above `LAST_PANEL`, so Next is enabled on every panel.
          nextButton.setEnabled(curPanelIndex <= LAST_PANEL);
          // On the last panel the button reads Finish, and `nextPanel` then calls `finishWizard`.
          if (curPanelIndex == LAST_PANEL) {
               nextButton.setText(getRes("finishButton"));
               nextButton
                         .setMnemonic(MessageResources
                                   .getInstance()
                                   .getHotKey(
                                             "com.ralrora.scm.install.install",
                                             "FirstUseWizard.finishButton", 'F'));
          } else {
               nextButton.setText(getRes("nextButton"));
               nextButton.setMnemonic(MessageResources.getInstance().getHotKey(
                         "com.ralrora.scm.install.install", "FirstUseWizard.nextButton",
                         'N'));
          }
          // Focus goes to Next, so Enter or the space key continues from the newly shown panel.
          nextButton.requestFocus();
     }

     /**
      * Runs the panel's `loadData` on a worker thread because some panels open the database. On
      * success it re-enables the buttons, lets the panel refresh itself and shows its card; on
      * failure it goes back. A task the panel queued with `invokeLater` inside `loadData` runs
      * before these, since the event queue is first in, first out.
      */
     private void loadPanelData(final FirstUseWizardPanel p, final int card) {
          enableAllButtons(false);

          Thread t = new Thread() {

               public void run() {
                    boolean res = p.loadData();
                    if (!res) {
                         SwingUtilities.invokeLater(new Runnable() {

                              public void run() {
                                   prevPanel();
                              }
                         });
                    } else {
                         SwingUtilities.invokeLater(new Runnable() {

                              public void run() {
                                   enableAppropriate();
                                   // `curPanel` was set to `p` by `displayWizardState` before this
                                   // call, so this refreshes the panel being loaded.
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
      * Maps the index to its panel object and card. Card names are the index as a string, matching
      * the names registered in `setupWizardCards`.
      */
     private void displayWizardState() {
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

     private void setFrameOptions() {
          setSize(new Dimension(WINDOW_WIDTH, WINDOW_HEIGHT));
          setIconImage(Toolkit.getDefaultToolkit().getImage(
                    Main.class.getResource("icon.gif")));
          // Closing the window ends the whole process, like Cancel but without its confirm prompt.
          setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
     }

     /**
      * `revalidate` lays out the card that has just become visible.
      */
     private void showCard(String name) {
          cl.show(wizardContentPanel, name);
          wizardContentPanel.revalidate();
     }

     /**
      * Built on first call, which is the call from `setupWizardCards`; later calls return the same
      * panel. It also assigns the static `statusLabel` that `updateWaitPanelStatus` writes to.
      */
     private JPanel getWaitPanel() {
          if (waitPanel == null) {
               waitPanel = new JPanel(new BorderLayout());
               waitPanel.setBorder(BorderFactory.createEmptyBorder(0, 20, 0, 0));

               JPanel barPanel = new JPanel(new GridBagLayout());

               JProgressBar progressBar = new JProgressBar();
               // An indeterminate bar animates without progress values, because the load time of
               // the policy panels is not known in advance.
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

               barPanel.setBackground(MainFrame.CONFIG_BG_COLOR);
               waitPanel.setBackground(MainFrame.CONFIG_BG_COLOR);

               // Repaints the label and panel on any property change of the wait panel, so status
               // changes show while it is the visible card.
               waitPanel.addPropertyChangeListener(new PropertyChangeListener() {

                    public void propertyChange(PropertyChangeEvent evt) {
                         statusLabel.repaint();
                         waitPanel.repaint();
                    }
               });
          }
          return waitPanel;
     }

     /**
      * Registers every card once under its name; afterwards navigation only calls `showCard`.
      */
     private void setupWizardCards() {
          cl = new CardLayout();
          wizardContentPanel = new JPanel(cl);
          wizardContentPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 1, 0));
          wizardContentPanel.add(WAIT_PANEL_ID, getWaitPanel());

          wizardContentPanel.add(String.valueOf(GROUP_NAME_PANEL), groupPanel);
          wizardContentPanel.add(String.valueOf(WIZARD_WELCOME_PANEL),
                    welcomePanel);
          wizardContentPanel.add(String.valueOf(WIZARD_TYPE_PANEL), typePanel);

          wizardContentPanel.add(String.valueOf(DEFAULT_POLICIES_PANEL),
                    policyPanel);

          wizardContentPanel.add(String.valueOf(SIMPLE_POLICIES_PANEL),
                    simplePanel);
          wizardContentPanel.add(String.valueOf(IMPORT_SAV_PANEL), savPanel);
          wizardContentPanel.add(String.valueOf(MANAGE_SAV_PANEL), managePanel);
          wizardContentPanel.add(String.valueOf(DISPLAY_SAV_PANEL),
                    displaySAVPanel);

          wizardContentPanel.add(String.valueOf(EXPORT_PACKAGES_PANEL),
                    exportPanel);
          wizardContentPanel.add(String.valueOf(DEPLOY_PANEL), deployPanel);
          wizardContentPanel.add(String.valueOf(LDAP_PANEL), ldapPanel);

          // `componentShown` fires when `CardLayout` makes the group panel visible, which is when
          // its text field can actually take focus.
          groupPanel.addComponentListener(new GroupPanelListener(groupPanel));

          Component[] cards = wizardContentPanel.getComponents();
          for (Component comp : cards) {
               comp.setBackground(MainFrame.CONFIG_BG_COLOR);
          }

          // set us up the welcome screen
          welcomePanel.panelShown();
          // The welcome card is shown directly instead of through `loadPanelData`, because it
          // needs no data and the frame is still being built in the constructor.
          showCard(String.valueOf(WIZARD_WELCOME_PANEL));
     }

     /**
      * `enableAppropriate` must run last, after `getButtonPanel` has created the buttons it sets.
      */
     private void setupFrame() {
          setFrameOptions();
          setupWizardCards();

          JPanel contentPane = new JPanel(new BorderLayout());
          ImageIcon setupImage = new ImageIcon(Toolkit.getDefaultToolkit()
                    .getImage(Main.class.getResource("side.jpg")));
          JLabel imageLabel = new JLabel();
          imageLabel.setIcon(setupImage);
          contentPane.add(imageLabel, BorderLayout.WEST);
          contentPane.add(wizardContentPanel, BorderLayout.CENTER);
          // Side image on the left, the wizard cards in the centre, and the navigation buttons
          // with a separator along the bottom.
          contentPane.add(getButtonPanel(), BorderLayout.SOUTH);

          setContentPane(contentPane);
          enableAppropriate();
     }

     /**
      * Next gets its label's mnemonic from `enableAppropriate`, which switches both between Next
      * and Finish.
      */
     private JPanel getButtonPanel() {
          JPanel result = new JPanel();
          result.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 0));
          result.setLayout(new BoxLayout(result, BoxLayout.LINE_AXIS));
          result.add(Box.createGlue());
          prevButton = new JButton(getRes("prevButton"));
          prevButton.setMnemonic(MessageResources.getInstance().getHotKey(
                    "com.ralrora.scm.install.install", "FirstUseWizard.prevButton",
                    'B'));
          prevButton.addActionListener(new ActionListener() {

               public void actionPerformed(ActionEvent e) {
                    prevPanel();
               }
          });
          nextButton = new JButton(getRes("nextButton"));
          nextButton.addActionListener(new ActionListener() {

               public void actionPerformed(ActionEvent e) {
                    nextPanel();
               }
          });
          cancelButton = new JButton(getRes("cancelButton"));
          cancelButton.setMnemonic(MessageResources.getInstance().getHotKey(
                    "com.ralrora.scm.install.install", "FirstUseWizard.cancelButton",
                    'C'));
          cancelButton.addActionListener(new ActionListener() {

               public void actionPerformed(ActionEvent e) {
                    // Cancel quits only after a Yes answer; nothing entered so far is saved.
                    int confirm = JOptionPane.showConfirmDialog(FirstUseWizard.this,
                              getRes("exitConfirm"), getRes("exitConfirmDlgTitle"),
                              JOptionPane.YES_NO_OPTION);
                    if (confirm != JOptionPane.YES_OPTION) {
                         return;
                    }
                    System.exit(0);
               }
          });

          // Sized before they are added, so all three buttons match the largest label.
          fitJComponent(new JButton[] { prevButton, nextButton, cancelButton });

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
      * Runs the save on one worker thread while another queues the progress dialog on the event
      * thread. After saving, it queues the remote deploy tool or the console, whichever the deploy
      * panel selects, and then the exit. `invokeLater` runs these in that order, so each launch
      * starts before the process exits.
      */
     private void finishWizard() {
          final SimpleProgressDlg spd = new SimpleProgressDlg(this, getRes("saving"),
                    getRes("saveConfig"), true);
          // Cancel starts hidden and disabled; `handleOneGroupPackageExport` enables it only while
          // it waits for the package files.
          spd.setCancelVisible(false);
          spd.setCancelEnabled(false);

          final Thread t1 = new Thread() { // save config and export package

               public void run() {
                    // The Finish path bypasses `nextPanel`, so the last panel's hook is called
                    // here before saving.
                    curPanel.panelHiddenOnNext();
                    saveWizard(spd);

                    if (deployPanel.getLaunchRemote()) {
                         SwingUtilities.invokeLater(new Runnable() {

                              public void run() {
                                   try {
                                        launchClientRemote();
                                   } catch (IOException e) {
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
                                   } catch (InterruptedException e) {
                                   }
                              }
                         });
                    }

                    SwingUtilities.invokeLater(new Runnable() {

                         public void run() {
                              System.exit(0);
                         }
                    });
               }
          };

          Thread t = new Thread() { // show progress dialog

               public void run() {
                    SwingUtilities.invokeLater(new Runnable() {

                         public void run() {
                              spd.setVisible(true);
                              // The cancel check runs once `setVisible` returns. Interrupting the
                              // save thread breaks the sleep in the export wait loop, which then
                              // reports -2.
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
      * Starts the remote deploy executable from the server's bin folder, with `-mdw` and the
      * export folder as arguments. For example, with one package `Sales_32-bit` the command is the
      * executable path, `-mdw`, the export path, `-single`, `Sales_32-bit`; otherwise it has only
      * the first three. `exec` does not wait for the process to finish.
      */
     private void launchClientRemote() throws IOException {
          String serverHome = ScmProperties.getServerHome();
          File f = new File(serverHome + "/bin/ClientRemote.exe");
          String remotePath = f.getCanonicalPath();

          // Five slots when `-single` and its folder are appended, three otherwise.
          String[] cmd = new String[singlePackage ? 5 : 3];

          cmd[0] = remotePath;
          cmd[1] = "-mdw";

          cmd[2] = exportPanel.getExportPath();
          if (singlePackage) {
               cmd[3] = "-single";
               cmd[4] = singlePackageDir;
          }

          Runtime.getRuntime().exec(cmd);

     }

     /**
      * Adds each policy queued by `DefaultPoliciesPanel` to the domain. A policy whose metadata
      * names an owner is added with that owner; one without an owner is also referenced from the
      * domain's object pool through `addPolicyToPool`. A failure is logged and the loop goes on.
      * The domain, changed in memory by the pool additions, is written back once with a merge at
      * the end.
      */
     private void saveNewPolicies() {
          Iterator<?> i = policyPanel.getNewObjs().iterator();
          while (i.hasNext()) {
               TopLevelObject tlo = (TopLevelObject) i.next();
               GUID ownerID = null;
               MetadataAttributes metadata = tlo.getMetadataAttributes();
               if (metadata != null) {
                    ownerID = metadata.getOwner();
               }

               try {
                    ConfigManager.getConfigManager().addTopLevelObject(tlo,
                              new GUID(domain.getId()), null, ownerID);

                    if (ownerID == null) {
                         addPolicyToPool(tlo); // not global
                    }
               } catch (ServerException e) {
                    e.printStackTrace();
               }

               try {
                    // A short pause between successive server calls.
                    Thread.sleep(50);
               } catch (InterruptedException e) {
                    e.printStackTrace();
               }
          }
          try {
               ConfigManager.getConfigManager()
                         .updateSemDomainObject(domain, new GUID(domain.getId()),
                                   null, "Merge");
          } catch (ServerException e) {
               e.printStackTrace();
          }
     }

     /**
      * Builds a reference to the policy, named and typed after its object type name, and appends
      * it to the matching pool, creating the pool when the domain has none. Only the AV, policy
      * override and LU types have a case; any other type is left out of the pool.
      */
     private void addPolicyToPool(TopLevelObject policy) {
          ObjectPool op = domain.getObjectPool();
          ObjReference obj = new ObjReference();
          obj.setName(policy.getObjectTypeName());
          obj.setTargetId(policy.getId());
          obj.setOptEnable(Boolean.TRUE);
          obj.setTargetType(policy.getObjectTypeName());

          switch (policy.getObjectType()) {
          case 540: // AV policy
               AvPolicyPool app = op.getOptAvPolicyPool();
               if (app == null) {
                    app = new AvPolicyPool();
                    op.setOptAvPolicyPool(app);
               }
               app.addObjReference(obj);
               break;
          case 639: // policy override
               PolicyOverridePool pop = op.getOptPolicyOverridePool();
               if (pop == null) {
                    pop = new PolicyOverridePool();
                    op.setOptPolicyOverridePool(pop);
               }
               pop.addObjReference(obj);
               break;

          case 664: // LU policy
               LuPolicyPool lpp = op.getOptLuPolicyPool();
               if (lpp == null) {
                    lpp = new LuPolicyPool();
                    op.setOptLuPolicyPool(lpp);
               }
               lpp.addObjReference(obj);
               break;
          }
     }

     /**
      * Returns 0 with `dbConn` open and auto-commit on. On failure it returns -1 with `dbConn`
      * null, after closing a connection that was obtained before the error.
      */
     private int initDB() {
          int result = 0;
          try {
               dbConn = DatabaseUtilities.getDefaultDatabaseConnection();
               dbConn.setAutoCommit(true);
          } catch (SQLException e) {
               if (dbConn != null) {
                    DatabaseUtilities.closeConnection(dbConn, true);
               }
               dbConn = null;
               result = -1;
          }
          return result;
     }

     /**
      * Runs on the finish worker thread, and the order matters. Policies are added first so groups
      * can be created with them. Groups are then created depth first, then the directory server is
      * stored, and finally packages are exported, which needs the saved groups in `dbSavedGroups`.
      * A failed group stops the walk and skips the directory and export steps.
      */
     private void saveWizard(final SimpleProgressDlg spd) {
          // Only the SAV path needs a direct connection, for writing legacy agent rows.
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

          spd.setText(getRes("savePolicies"));
          saveNewPolicies();

          // One tree object is fetched and shared by every `createGroup` call, so each new group
          // is added to the same in-memory tree.
          final SemClientGroupTree tree = GroupManager
                    .retrieveClientGroupTree(new GUID(domain.getId()), null);

          walkGroupTree(root, new SemGroupTreeCB() {

               public boolean performAction(SemGroupWrapper sgw) {
                    spd.setText(MessageFormat.format(getRes("saveGroup"), sgw
                              .getGroup().getName()));

                    // On success the wrapper's group is replaced by the created one, so children
                    // saved later find it as their parent by id.
                    SemClientGroup newGroup = saveOneGroup(sgw, tree);
                    if (newGroup == null) {
                         JOptionPane.showMessageDialog(FirstUseWizard.this,
                                   MessageFormat.format(getRes("groupFailed"), sgw
                                             .getGroup().getName()), getRes("error"),
                                   JOptionPane.ERROR_MESSAGE);
                         // Returning false ends `walkGroupTree` at once; groups after this one in
                         // walk order are not created.
                         saveGroupSuccess = false;
                         return false;
                    } else {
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

          // The connection is closed before the directory and export steps, which do not use it.
          if (dbConn != null) {
               DatabaseUtilities.closeConnection(dbConn, true);
          }

          if (!saveGroupSuccess) {
               SwingUtilities.invokeLater(new Runnable() {

                    public void run() {
                         spd.setVisible(false);
                    }
               });
               return;
          }

          // save LDAP
          if (ldapPanel.getUseLDAP()) {
               spd.setText(getRes("saveLDAP"));
               boolean result = false;

               try {
                    result = saveLDAPServer();
               } catch (ServerException se) {
                    se.printStackTrace();
               }

               // A failed directory save is reported but does not stop the package export.
               if (!result) {
                    JOptionPane.showMessageDialog(
                              FirstUseWizard.this,
                              MessageFormat.format(getRes("ldapFailed"), ldapPanel
                                        .getInfoPanel().getServer()),
                              getRes("error"), JOptionPane.ERROR_MESSAGE);
               }
          }

          // export package!
          if (exportPanel.getDoExport()) {
               // Only -2, a cancel during the wait for package files, gets a message here; -1 from
               // an empty save list passes silently.
               int res = exportClientPackage(spd);
               if (res == -2) { // user cancelled the export
                    JOptionPane.showMessageDialog(this, getRes("canceledPackage"),
                              getRes("complete"), JOptionPane.INFORMATION_MESSAGE);
               }

          }

          SwingUtilities.invokeLater(new Runnable() {

               public void run() {
                    spd.stop();
               }
          });

     }

     /**
      * Looks up the site named in the local settings once and caches it in `site`; returns whether
      * a site is known. Later calls skip the server round trip.
      */
     private boolean getSemSite() throws ServerException {
          if (site != null) {
               return true;
          }

          ConfigManager manager = ConfigManager.getConfigManager();
          SemLocalSettings sls = manager.getSemLocalSettings();
          site = manager.getSemSiteObject(new GUID(sls.getSiteId()));
          return (site != null);
     }

     /**
      * Writes the directory server settings from the directory panel onto the site's first server
      * and merges the site back. Returns false without saving when no site is found or the site
      * lists no servers.
      */
     private boolean saveLDAPServer() throws ServerException {
          if (!getSemSite()) {
               return false;
          }

          ServerArray serverArr = site.getServerArray();

          if (serverArr.getSemServerCount() == 0) {
               return false;
          }

          SemServer server = serverArr.getSemServer(0);
          // Replaces whatever directory integration the first server had with one enabled entry
          // holding just this server.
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
          // The password char array becomes a String for the config object.
          ds.setOptPassword(new String(ldapPanel.getInfoPanel().getPW()));

          dsi.addDirectoryServer(ds);
          server.setOptDirectoryServerIntegration(dsi);

          ConfigManager.getConfigManager().updateSemSiteObject(site, null, "Merge");

          return true;
     }

     /**
      * Visits every descendant of `rootNode`, but not `rootNode` itself, in depth-first preorder
      * using an explicit stack, so a parent is always visited before its children. Children are
      * pushed in list order and pop in reverse: with root children [A, B], B and its subtree come
      * before A. A callback returning false ends the walk at once.
      */
     private void walkGroupTree(SemGroupWrapper rootNode, SemGroupTreeCB cb) {
          Stack<SemGroupWrapper> groups = new Stack<SemGroupWrapper>();
          groups.addAll(rootNode.getChildren());
          while (groups.size() != 0) {
               SemGroupWrapper sgw = groups.pop();
               boolean cont = cb.performAction(sgw);
               if (!cont) {
                    return;
               }
               for (SemGroupWrapper element : sgw.getChildren()) {
                    groups.push(element);
               }
          }
     }

     // returns the already saved group with the same id as the target
     private SemClientGroup findChildOfGlobalGroup(SemClientGroup target) {
          // Matches by id against groups already created in this save. A top-level group's parent
          // is the placeholder root's group, which is not among the saved ones, so `saveOneGroup`
          // then falls back to the tree's global group.
          for (SemGroupWrapper sgw : dbSavedGroups) {
               if (sgw.getGroup().getId().equals(target.getId())) {
                    return sgw.getGroup();
               }
          }
          return null; // no match
     }

     /**
      * Creates one group under its saved parent, or under the global group for top-level groups,
      * with the wrapper's policies and `USE_PARENT` or `USE_LOCAL` inheritance. Groups that came
      * from a directory OU are then marked as directory groups and synchronized at once, and SAV
      * groups also get their legacy clients. Any throwable is logged and yields null, which stops
      * the save walk; client failures only show a message.
      */
     private SemClientGroup saveOneGroup(SemGroupWrapper sgw,
               SemClientGroupTree tree) {
          List<TopLevelObject> policies = sgw.getPolicies();
          System.out.println("POLICIES " + policies);
          
          SemClientGroup group = sgw.getGroup();
          SemClientGroup parent = sgw.getParent().getGroup();
          SemClientGroup global = tree.getSemClientGroup(); // for global
          try {
               // `parent` is the parent wrapper's group, which, once that parent has been saved,
               // is the created group whose id is in `dbSavedGroups`.
               if (parent != null) {
                    parent = findChildOfGlobalGroup(parent);
               }
               if (parent == null) {
                    parent = global;
               }
               System.out.println("SAVING "+group.getName()+" PARENT "+parent.getName()+" INHERIT "+sgw.getInherit());
               int type = SemClientGroup.NATIVE;
                  
               SemClientGroup result = GroupManager.createGroup(
                         group.getName(),
                         parent,
                         type,
                         null, null, null, new GUID(domain.getId()), null, tree,
                         true, false, sgw.getInherit() ? Inheritance.USE_PARENT
                                   : Inheritance.USE_LOCAL, policies);

               if (sgw.getOU() != null) {
                    OrganizationalUnit ou = sgw.getOU();
                    String guid = ou.getOptGuid();
                    if (guid == null || guid.length() < 1) { // generate guid and
                                                             // set it
                         String path = ou.getOptADsPath();
                         // A missing path is treated as empty before the id is generated.
                         if (path == null) {
                              path = "";
                         }
                         guid = LdapPath.generateGuidByLdapPathAndName(path, null);
                         ou.setOptGuid(guid);
                    }

                    // The new group's type, path and external id are stored by merging the shared
                    // tree before the sync task runs for that group.
                    result.setOptType(SemClientGroup.ADTREE);
                    result.setOptADsPath(ou.getOptADsPath());
                    result.setOptExtReferenceId(ou.getOptGuid());
                    ConfigManager.getConfigManager().updateSemClientGroupTreeObject(tree,
                              new GUID(domain.getId()), null, "Merge");
                    ADSITask adsi = new ADSITask(result.getId(), domain.getId());
                    // The task runs now, on this thread, instead of waiting for its schedule.
                    adsi.setIngoreSchedule(true);
                    adsi.run();
               }

               // A result of -1 means the group's full path could not be built, and -2 means at
               // least one client failed; either way the group still counts as saved.
               if (wizardType == SAV_TYPE) {
                    int ret = saveLegacyClients(sgw, result);
                    switch (ret) {
                    case -1:
                         JOptionPane
                                   .showMessageDialog(
                                             this,
                                             MessageFormat.format(
                                                       getRes("groupClientsFailed"),
                                                       sgw.getGroup().getName()),
                                             getRes("error"),
                                             JOptionPane.ERROR_MESSAGE);
                         break;
                    case -2:
                         JOptionPane.showMessageDialog(this, MessageFormat.format(
                                   getRes("someGroupClientsFailed"), sgw.getGroup()
                                             .getName()), getRes("error"),
                                   JOptionPane.ERROR_MESSAGE);
                    }
               }
               return result;
          } catch (Throwable t) {
               t.printStackTrace();
               return null;
          }
     }

     /**
      * Adds an agent row for each imported client under the new group's full path, giving each row
      * fresh client, computer and agent ids. A client whose row already exists is skipped, and a
      * failed lookup counts as no row. Returns 0 when all went well or the list is empty, -1 when
      * the path is empty, and -2 when any insert failed, after the rest have been tried.
      */
     private int saveLegacyClients(SemGroupWrapper sgw, SemClientGroup newGroup) {
          int result = 0; // default is ok
          String groupPath = GroupManager.getGroupFullPath(newGroup);
          if (groupPath == null || groupPath.length() == 0) {
               return -1;
          }

          List<LegacyClientInfo> clients = sgw.getClients();
          Iterator<?> i = clients.iterator();
          while (i.hasNext()) {
               LegacyClientInfo lci = (LegacyClientInfo) i.next();
               String clientID = GUIDGenerator.getInstance().getGUIDString();
               String computerID = GUIDGenerator.getInstance().getGUIDString();
               String agentID = GUIDGenerator.getInstance().getGUIDString();

               System.out.println("SAVING CLIENT " + lci.getName() + " TO GROUP "
                         + groupPath);
               Hashtable<String, Object> ht = null;

               try {
                    ht = AgentTableHandler.getLegacyAgent(dbConn, lci.getId());
               } catch (SQLException e1) {
               }
               // A null or empty row from the lookup means the client is new and gets inserted.
               if (ht == null || ht.size() <= 0) {
                    try {
                         AgentTableHandler.addLegacyAgent(dbConn, lci.getId(), lci
                                   .getName(), lci.getAddress(), groupPath,
                                   1, false,
                                   clientID, computerID, agentID);
                    } catch (Throwable e) {
                         e.printStackTrace();
                         result = -2; // ignore one failure per client
                    }
               }
          }
          return result;
     }

     /**
      * Waits until the group's `ids.xml` and `Profile.xml` appear in its outbox folder, checking
      * every `SLEEP_INTERVAL_SECS` seconds with no time limit, then builds the package for each
      * requested architecture. Cancel is enabled only during the wait, and a cancel interrupts
      * this thread and yields -2. Build errors are shown per architecture and do not change the 0
      * result.
      */
     private int handleOneGroupPackageExport(SimpleProgressDlg spd,
               SemGroupWrapper sgw, String path, boolean singleEXE, String name,
               ClientInstallationFeatures features) {

          boolean filesFound = true;

          spd.setText(MessageFormat.format(getRes("exportPackage"), name));

          File idsFile = new File(ScmProperties.getDataRoot() + "/outbox/agent/"
                    + sgw.getGroup().getId() + "/ids.xml");
          File proFile = new File(ScmProperties.getDataRoot() + "/outbox/agent/"
                    + sgw.getGroup().getId() + "/Profile.xml");

          spd.setCancelEnabled(true);
          try {
               while (!idsFile.exists() || !proFile.exists()) {
                    // The loop ends only when both files exist or the thread is interrupted.
                    Thread.sleep(SLEEP_INTERVAL_SECS * 1000);
               }
          } catch (InterruptedException e) {
               // An interrupt without a cancel yields -1 only if a file is still missing.
               if (spd.isCancelled()) {
                    System.out.println("Interrupted by user, exiting");
                    return -2;
               }
               // else something broken
               if (!idsFile.exists() || !proFile.exists()) {
                    filesFound = false;
               }
          }
          if (!filesFound) {
               JOptionPane.showMessageDialog(this, MessageFormat.format(
                         getRes("packageFailed"), sgw.getGroup().getName()),
                         getRes("error"), JOptionPane.ERROR_MESSAGE);
               return -1;
          }

          // Past the wait, a cancel would have nothing to stop, so the button is disabled again.
          spd.setCancelEnabled(false);

          String arch = exportPanel.getPackageArch();
          // Both architectures produce two separate folders, one per `createGroupPackageForArch`
          // call.
          if (arch.equals("BIT_32_AND_64")) {
               createGroupPackageForArch(sgw, path, singleEXE,
                         "WIN32BIT", name, features);
               createGroupPackageForArch(sgw, path, singleEXE,
                         "WIN64BIT", name, features);
          } else {
               createGroupPackageForArch(sgw, path, singleEXE, arch, name, features);
          }

          return 0;
     }

     /**
      * Returns -1 when no group was saved, -2 as soon as any export is cancelled, and 0 otherwise,
      * including when some packages failed and were reported.
      */
     private int exportClientPackage(final SimpleProgressDlg spd) {
          String path = exportPanel.getExportPath();
          boolean singleEXE = exportPanel.getCreateSingleEXE();

          if (dbSavedGroups.size() < 1) {
               return -1;
          }

          // On the SAV path only the first saved group is exported, once per package variant
          // chosen in the packages dialog.
          SemGroupWrapper sgw = dbSavedGroups.get(0);
          if (wizardType == SAV_TYPE) {
               if (exportPanel.getExportAll()) {
                    ClientInstallationSAVFeaturesPanel p = new ClientInstallationSAVFeaturesPanel();
                    // Each variant sets a different feature package value on a fresh features
                    // panel and saves it into the features object that the export receives.
                    p.setFeaturePackage(1);
                    p.save();
                    if (handleOneGroupPackageExport(spd, sgw, path, singleEXE,
                              getRes("allFeatures"), p.getObject()) == -2) {
                         return -2;
                    }
               }
               if (exportPanel.getExportAV()) {
                    ClientInstallationSAVFeaturesPanel p = new ClientInstallationSAVFeaturesPanel();
                    p.setFeaturePackage(2);
                    // The two snap-in features are switched off for this variant, as for the next
                    // variant and for the default features elsewhere.
                    p.setClientFeatureEnabled("OutlookSnapin", false);
                    p.setClientFeatureEnabled("NotesSnapin", false);
                    p.save();
                    if (handleOneGroupPackageExport(spd, sgw, path, singleEXE,
                              getRes("avFeatureOnly"), p.getObject()) == -2) {
                         return -2;
                    }
               }

               if (exportPanel.getExportAVPT()) {
                    ClientInstallationSAVFeaturesPanel p = new ClientInstallationSAVFeaturesPanel();
                    p.setFeaturePackage(3);
                    p.setClientFeatureEnabled("OutlookSnapin", false);
                    p.setClientFeatureEnabled("NotesSnapin", false);
                    p.save();
                    if (handleOneGroupPackageExport(spd, sgw, path, singleEXE,
                              getRes("avPTFeature"), p.getObject()) == -2) {
                         return -2;
                    }
               }

               if (exportPanel.getExportFW()) {
                    ClientInstallationSAVFeaturesPanel p = new ClientInstallationSAVFeaturesPanel();
                    p.setFeaturePackage(4);
                    p.save();
                    if (handleOneGroupPackageExport(spd, sgw, path, singleEXE,
                              getRes("fwFeatureOnly"), p.getObject()) == -2) {
                         return -2;
                    }
               }
          } else {// export for snac
               // The other paths export every saved group in save order, each with its own
               // features.
               Iterator<?> groupItr = dbSavedGroups.iterator();
               while (groupItr.hasNext()) {
                    sgw = (SemGroupWrapper) groupItr.next();
                    // A folder named after the group is created under the export path for the pack
                    // list step; a failing `mkdirs`, as when the folder already exists, is only
                    // logged.
                    File newDir = new File((path + "/" + sgw.getGroup().getName()));
                    if (!newDir.mkdirs()) {
                         System.out
                                   .println("in exportClientPackage(): fail to creat the folder");
                    }
                    String exportPath = newDir.getAbsolutePath();

                    String common_parameters = Main.getServerHome() + "/bin/";
                    // When a checksum comes back, the package is named after the group; otherwise
                    // it is named after the group id. The folder is emptied in both cases, and the
                    // export then writes into its own `name_arch` folder beside it.
                    String newPackageChecksum = PackageUtil.generatePackList(
                              common_parameters, "709", exportPath, exportPath, true);
                    if (newPackageChecksum != null) {
                         Utility.emptyDir(exportPath, true);
                         if (handleOneGroupPackageExport(spd, sgw, path, singleEXE, sgw
                                   .getGroup().getName(), sgw.getFeatures()) == -2) {
                              return -2;
                         }
                    } else {
                         Utility.emptyDir(exportPath, true);

                         if (handleOneGroupPackageExport(spd, sgw, path, singleEXE, sgw
                                   .getGroup().getId(), sgw.getFeatures()) == -2) {
                              return -2;
                         }
                    }

               }
          }

          return 0;
     }

     /**
      * Only `WIN64BIT`, in any letter case, maps to 64-bit; every other value, `WIN32BIT`
      * included, gives 32-bit.
      */
     private String getArchStr(String type) {
          String archStr = "32-bit";
          if (type.equalsIgnoreCase("WIN64BIT")) {
               archStr = "64-bit";
          }
          return archStr;
     }

     /**
      * Builds one package and shows any error string together with the architecture and package
      * name.
      */
     private void createGroupPackageForArch(SemGroupWrapper sgw, String path,
               boolean singleEXE, String arch, String name,
               ClientInstallationFeatures features) {
          String err = createOneGroupPackage(sgw, path, singleEXE, arch, name,
                    features);
          if (err != null) {
               String archStr = getArchStr(arch);
               JOptionPane.showMessageDialog(this, MessageFormat.format(
                         getRes("packageCreateFailed"), archStr, name, err),
                         getRes("error"), JOptionPane.ERROR_MESSAGE);
          }
     }

     /**
      * Creates the folder `tarPath/name_archStr` and exports the group's package into it; for
      * example, `D:/pkgs` with `Sales` and `WIN64BIT` gives `D:/pkgs/Sales_64-bit`. Returns null
      * on success, or a message for a missing site, a non-zero export code, or the exception's
      * text.
      */
     private String createOneGroupPackage(SemGroupWrapper sgw, String tarPath,
               boolean singleEXE, String arch, String name,
               ClientInstallationFeatures features) {
          String errStr = null;
          int silent = exportPanel.getUILevel();
          try {
               String archStr = getArchStr(arch);
               File newDir = new File((tarPath + "/" + name + "_" + archStr));
               // `mkdirs` returns false when the folder already exists; the export still goes
               // ahead into it.
               if (newDir.mkdirs()) {
                    System.out.println("in createOneGroupPackage(): created the folder");
               }
               String path = newDir.getAbsolutePath();

               if (!getSemSite()) {
                    return getRes("siteFailed");
               }

               // The exporter is built per package with the domain, the server's bin folder and
               // the cached site id.
               PackageExportUtil peu = new PackageExportUtil(ConfigManager
                         .getConfigManager(), getRes("defManagerListTitle"),
                         getRes("defManagerListDesc"), domain, Main.getServerHome()
                                   + "/bin/", new GUID(site.getId()));

               int ret = peu.exportOneGroupPackage(path, singleEXE, installType,
                         arch, sgw.getGroup(), features, silent);

               // Example: an export code of 3 comes back as the `errCode` message with "3" filled
               // in.
               if (ret != 0) {
                    return MessageFormat.format(getRes("errCode"), String.valueOf(ret));
               }

               // The first success records its folder; any later success clears `singlePackage`,
               // so `launchClientRemote` passes `-single` only when exactly one package was built.
               if (singlePackageDir == null) { // we care about the first one
                    singlePackage = true;
                    singlePackageDir = name + "_" + archStr;
               } else {
                    singlePackage = false;
               }
          } catch (ServerException se) {
               se.printStackTrace();
               errStr = se.getLocalizedMessage();
          } catch (DatabaseAccessException dae) {
               // The cause's message is reported instead of the wrapper's.
               dae.getCause().printStackTrace();
               errStr = dae.getCause().getLocalizedMessage();
          }
          return errStr;
     }

     private JTextArea getDisplayArea() { // like a label, but selectable and
                                             // copyable
          JTextArea jta = new JTextArea();
          jta.setLineWrap(true);
          jta.setWrapStyleWord(true);
          jta.setEditable(false);

          // Colours and font come from the look and feel's panel and label keys, so the area
          // blends with the panel around it.
          LookAndFeel.installColorsAndFont(jta, "JPanel.background",
                    "Label.foreground",
                    // colors shared between JTextArea and JLabel
                    "Label.font"); // fonts too
          jta.setEditable(false);

          return jta;
     }

     /**
      * Same label-like styling as `getDisplayArea`, but unfocusable and transparent; used for
      * panel titles and for showing chosen policy names.
      */
     private JTextArea getBigLabel(String title) {
          JTextArea label = new JTextArea(title);

          label.setFocusable(false);
          label.setWrapStyleWord(true);
          label.setLineWrap(true);
          label.setOpaque(false);
          label.setEditable(false);

          LookAndFeel.installColorsAndFont(label, "JPanel.background",
                    "Label.foreground",
                    // colors shared between JTextArea and JLabel
                    "Label.font");

          return label;
     }

     // returns a read-only text area with a larger bold font
     private JTextArea getBoldLabel(String title, JPanel panel) {
          JTextArea jTextWelcome = new ReadOnlyTextArea(panel);
          jTextWelcome.setText(title);
          // Three points larger than the area's current font.
          jTextWelcome.setFont(jTextWelcome.getFont().deriveFont(Font.BOLD,
                    jTextWelcome.getFont().getSize() + 3f));
          return jTextWelcome;
     }

     /**
      * Every wizard string key is prefixed with `FirstUseWizard.` in the install resource bundle.
      */
     public static String getRes(String key) {
          return MessageResources.getInstance().getString(
                    "com.ralrora.scm.install.install", "FirstUseWizard." + key);
     }

     /**
      * Forwards the card's `componentShown` event to the group panel, so it can focus its name
      * field once the card is really visible.
      */
     private static class GroupPanelListener extends ComponentAdapter {

          NewGroupPanel panel;

          public GroupPanelListener(NewGroupPanel panel) {
               this.panel = panel;
          }

          public void componentShown(ComponentEvent e) {
               panel.panelReallyShown();
          }
     }

     /**
      * Callback for `walkGroupTree`; returning false stops the walk.
      */
     private interface SemGroupTreeCB {
          public boolean performAction(SemGroupWrapper sgw);
     }

     /**
      * Hooks each wizard step implements. `loadData` runs on a worker thread before the card
      * shows, and false sends the user back. `panelShown` runs on the event thread just before the
      * card appears. `valuesValid` gates Next. `panelHiddenOnNext` runs on a worker thread after
      * Next, and false keeps the user on the panel. `getNextIndex` and `getPrevIndex` name the
      * neighbouring steps.
      */
     private abstract class FirstUseWizardPanel extends JPanel {
          private static final long serialVersionUID = 1L;

          public boolean loadData() {
               return true;
          }

          public void panelShown() {

          }

          public abstract int getNextIndex();

          public abstract int getPrevIndex();

          public boolean valuesValid() {
               return true;
          }

          public boolean panelHiddenOnNext() {
               return true;
          }

     }

     private class WizardWelcomePanel extends FirstUseWizardPanel {
          private static final long serialVersionUID = 1L;

          private JLabel helpLabel = new JLabel(
                    getRes("welcomePanelHelpLabelText"));

          private JLabel listLabel1 = new JLabel("<html><li>"
                    + getRes("welcomePanelListLabel1Text") + "</li></html>");

          private JLabel listLabel2 = new JLabel("<html><li>"
                    + getRes("welcomePanelListLabel2Text") + "</li></html>");

          private JLabel nextLabel = new JLabel(
                    getRes("welcomePanelNextLabelText"));

          /**
           * Guards `setupPanel` so the layout is built only on the first show.
           */
          private boolean init = false;

          public WizardWelcomePanel() {
               super();
          }

          /**
           * Starts the server service when the user leaves the welcome step, on the worker thread
           * `nextPanel` uses.
           */
          public boolean panelHiddenOnNext() {
               SemServiceManager.startSemSrv();
               return true;
          }

          public void panelShown() {
               if (!init) {
                    setupPanel();
                    init = true;
               }
          }

          private void initComponents() {
          }

          private void setupPanel() {
               initComponents();

               setLayout(new BorderLayout());

               JPanel p = new JPanel(new GridBagLayout());
               GridBagConstraints c = new GridBagConstraints();
               c.anchor = GridBagConstraints.LINE_START;
               c.fill = GridBagConstraints.HORIZONTAL;
               p.setBackground(MainFrame.CONFIG_BG_COLOR);

               c.insets = new Insets(10, 0, 0, 0);
               c.gridx = 0;
               c.gridy = 0;
               p.add(helpLabel, c);

               c.insets = new Insets(10, 0, 0, 0);
               c.gridx = 0;
               c.gridy = 1;
               p.add(listLabel1, c);

               // The negative top inset pulls the second bullet 15 pixels up toward the first.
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
               result.setBackground(MainFrame.CONFIG_BG_COLOR);
               this.setBorder(BorderFactory.createEmptyBorder(30, 20, 0, 20));

               add(getBoldLabel(getRes("welcomePanelTitle"), result),
                         BorderLayout.NORTH);
               add(result, BorderLayout.WEST);
          }

          /**
           * Back is disabled on the first panel, so this index is not reached through the button.
           */
          public int getPrevIndex() {
               return WIZARD_WELCOME_PANEL; // first
          }

          public int getNextIndex() {
               return WIZARD_TYPE_PANEL;
          }

     }

     private class WizardTypePanel extends FirstUseWizardPanel {
          private static final long serialVersionUID = 1L;

          private JRadioButton newRButton;

          private JRadioButton importSAVRButton;

          private JRadioButton importLDAPRButton;

          private boolean init = false;

          public WizardTypePanel() {
               super();
          }

          /**
           * The layout is built on first show. The import option is then disabled when
           * `installType` is `NEW_TYPE`, whose layout shows an explanatory text instead of the
           * radio buttons.
           */
          public void panelShown() {
               if (!init) {
                    setupPanel();
                    init = true;
               }
               importSAVRButton.setEnabled(installType != NEW_TYPE);

          }

          private void initComponents() {
               newRButton = new JRadioButton(getRes("newType"));
               importSAVRButton = new JRadioButton(getRes("savType"));
               importLDAPRButton = new JRadioButton(getRes("ldapType"));
               ButtonGroup bg = new ButtonGroup();
               bg.add(newRButton);
               bg.add(importSAVRButton);
               bg.add(importLDAPRButton);
               newRButton.setSelected(true);
          }

          /**
           * Only a change of path resets the tree, so going back and picking the same path keeps
           * the groups already built.
           */
          private void clearGroupPoliciesMapIfNecessary(int newType) {
               if (wizardType != newType) {
                    root = new SemGroupWrapper(new SemClientGroup(), null); // start
                    // over
               }
          }

          private void setupPanel() {
               initComponents();

               setLayout(new BorderLayout());

               JPanel p = new JPanel(new GridBagLayout());
               GridBagConstraints c = new GridBagConstraints();
               c.anchor = GridBagConstraints.LINE_START;
               c.fill = GridBagConstraints.HORIZONTAL;
               p.setBackground(MainFrame.CONFIG_BG_COLOR);

               c.insets = new Insets(10, 0, 0, 0);
               c.gridx = 0;
               c.gridy = 0;
               p.add(new JLabel(getRes("typePanelTitleDesc")), c);

               if (installType != NEW_TYPE) { // SAV
                    c.insets = new Insets(20, 0, 0, 0);
                    c.gridx = 0;
                    c.gridy = 1;
                    p.add(newRButton, c);

                    c.insets = new Insets(5, 0, 0, 0);
                    c.gridx = 0;
                    c.gridy = 2;
                    p.add(importSAVRButton, c);
               } else { // SNAC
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
               result.setBackground(MainFrame.CONFIG_BG_COLOR);
               setBorder(BorderFactory.createEmptyBorder(10, 20, 0, 20));

               add(getBigLabel(getRes("typeTitle")), BorderLayout.NORTH);
               add(result, BorderLayout.WEST);
          }

          public boolean panelHiddenOnNext() {
               return true;
          }

          public int getPrevIndex() {
               return WIZARD_WELCOME_PANEL;
          }

          /**
           * Has side effects: it records `wizardType` and may reset `root`, so `nextPanel` calls
           * it once per Next.
           */
          public int getNextIndex() {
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

     private class NewGroupPanel extends FirstUseWizardPanel {
          private static final long serialVersionUID = 1L;

          private JRadioButton newDeployOption = new JRadioButton(
                    getRes("newGroup"));

          private JRadioButton clientDeployOption = new JRadioButton(
                    getRes("clientDeployOption"));

          private JTextField groupNameField = new JTextField(20);

          /**
           * One group object, reused each time the panel is left and given a fresh id and the
           * current name.
           */
          private SemClientGroup semClientGroup = new SemClientGroup();

          public NewGroupPanel() {
               super();

               ButtonGroup bg = new ButtonGroup();
               bg.add(newDeployOption);
               bg.add(clientDeployOption);
               newDeployOption.setSelected(true);

               setupPanel();
          }

          public void panelShown() {
               if (newDeployOption.isSelected()) {
                    groupNameField.requestFocus();
               }
          }

          /**
           * Called from the component listener once the card is visible; the focus request in
           * `panelShown` may come before that.
           */
          public void panelReallyShown() {
               if (newDeployOption.isSelected()) {
                    groupNameField.requestFocus();
               }
          }

          /**
           * Next reads Finish when the client-deploy option is chosen, because `nextPanel` then
           * launches the remote deploy tool instead of moving on.
           */
          public void validateControls() {
               groupNameField.setEditable(newDeployOption.isSelected());
               if (newDeployOption.isSelected()) {
                    FirstUseWizard.this.nextButton.setText(FirstUseWizard
                              .getRes("nextButton"));
                    FirstUseWizard.this.nextButton
                              .setMnemonic(MessageResources
                                        .getInstance()
                                        .getHotKey(
                                                  "com.ralrora.scm.install.install",
                                                  "FirstUseWizard.nextButton", 'N'));
               } else {
                    FirstUseWizard.this.nextButton.setText(FirstUseWizard
                              .getRes("finishButton"));
                    FirstUseWizard.this.nextButton
                              .setMnemonic(MessageResources
                                        .getInstance()
                                        .getHotKey(
                                                  "com.ralrora.scm.install.install",
                                                  "FirstUseWizard.finishButton", 'F'));
               }
          }

          private void setupPanel() {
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

                    public void actionPerformed(ActionEvent e) {
                         validateControls();
                    }
               });

               // Names are limited to 64 characters, with the document's validator applied to the
               // listed characters.
               RestrictedPlainDocument doc = new RestrictedPlainDocument(64);
               doc.setValidator("\\\"/*?<>|:", false);
               groupNameField.setDocument(doc);
               groupNameField.setDocument(doc);
               groupNameField.setText("");
               // Enter in the name field acts as Next when a name is present.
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

                    public void actionPerformed(ActionEvent e) {
                         validateControls();
                    }
               });

               JPanel result = new JPanel(new BorderLayout());
               result.add(p, BorderLayout.NORTH);
               p.setBackground(MainFrame.CONFIG_BG_COLOR);
               result.setBackground(MainFrame.CONFIG_BG_COLOR);
               this.setBorder(BorderFactory.createEmptyBorder(10, 20, 0, 20));

               add(getBigLabel(getRes("newGroupTitle")), BorderLayout.NORTH);
               add(result, BorderLayout.WEST);
          }

          public boolean valuesValid() {
               // Only the new-group option needs a name; spaces around it do not count.
               if (newDeployOption.isSelected() && getGroupName().length() == 0) {
                    JOptionPane.showMessageDialog(FirstUseWizard.this, getRes("enterGroupName"), getRes("error"),
                              JOptionPane.ERROR_MESSAGE);
                    return false;
               }
               return true;
          }

          public int getPrevIndex() {
               return WIZARD_TYPE_PANEL;
          }

          /**
           * Client deploy returns this panel's own index; `nextPanel` intercepts that case before
           * the index is used.
           */
          public int getNextIndex() {
               if (newDeployOption.isSelected()) {
                    return SIMPLE_POLICIES_PANEL;
               } else {
                    return GROUP_NAME_PANEL;
               }
          }

          /**
           * For a new group, replaces `root` with a fresh placeholder holding one top-level group
           * with a new id and the typed name. Returns false for client deploy, which `nextPanel`
           * treats as the launch case.
           */
          public boolean panelHiddenOnNext() {
               if (getNextIndex() == SIMPLE_POLICIES_PANEL) {
                    root = new SemGroupWrapper(new SemClientGroup(), null);

                    semClientGroup.setId(GUIDGenerator.getInstance().getGUIDString());
                    semClientGroup.setName(getGroupName());

                    // add the new group under the root
                    SemGroupWrapper sgw = new SemGroupWrapper(semClientGroup, root);
                    root.addChild(sgw);
                    return true;
               } else {
                    return false;
               }
          }

          private class textListener extends KeyAdapter {

               /**
                * With an empty name, Enter only moves the caret to the start.
                */
               public void keyPressed(KeyEvent e) {
                    if (e.getSource() == groupNameField
                              && e.getKeyCode() == KeyEvent.VK_ENTER) {
                         if (getGroupName().length() > 0) {
                              nextButton.doClick();
                         } else {
                              groupNameField.setCaretPosition(0);
                         }
                    }
               }
          }

          public String getGroupName() {
               return groupNameField.getText().trim();
          }

     }

     /**
      * Reuses `DefaultPoliciesPanel`'s loading, group cards and Next walk, but its layout shows
      * one features panel instead of the group tree, and every group takes its features from that
      * panel.
      */
     private class SimplePoliciesPanel extends DefaultPoliciesPanel {
          private static final long serialVersionUID = 1L;

          private ClientInstallationSAVFeaturesPanel featuresPanel;

          public SimplePoliciesPanel() {
               super();
          }

          /**
           * Each group receives the object the features panel returns after `save`, whatever its
           * own card holds.
           */
          protected void setInstallFeatures(SemGroupWrapper sgw, AssignPoliciesPanel app) {
               featuresPanel.save();
               sgw.setFeatures(featuresPanel.getObject());
          }

          /**
           * Runs from `DefaultPoliciesPanel.loadData`'s queued task in place of the tree layout.
           * It creates `featuresPanel`, which `valuesValid` and `setInstallFeatures` use later;
           * for `NEW_TYPE` products the panel exists but only a label is shown.
           */
          protected void setupPanel() {
               setupDefaultFeatures();

               setLayout(new BorderLayout());

               JPanel result = new JPanel(new BorderLayout());

               if (installType != NEW_TYPE) {
                    featuresPanel.setBackground(MainFrame.CONFIG_BG_COLOR);
                    result.add(featuresPanel, BorderLayout.CENTER);
               } else { // snac
                    result.add(new JLabel(getRes("snacFeatures")),
                              BorderLayout.CENTER);
               }
               result.setBackground(MainFrame.CONFIG_BG_COLOR);
               setBorder(BorderFactory.createEmptyBorder(10, 20, 0, 20));

               add(getBigLabel(getRes("installFeaturesTitle")), BorderLayout.NORTH);
               add(result, BorderLayout.CENTER);
          }

          /**
           * All features are selected except the two snap-ins, and on the SAV path the firewall
           * feature is not editable.
           */
          private void setupDefaultFeatures() {
               featuresPanel = new ClientInstallationSAVFeaturesPanel(true);
               featuresPanel.setBackground(MainFrame.CONFIG_BG_COLOR);
               featuresPanel.setAllSelected();
               featuresPanel.setClientFeatureEnabled("OutlookSnapin", false);
               featuresPanel.setClientFeatureEnabled("NotesSnapin", false);
               Component[] comps = featuresPanel.getComponents();
               for (Component comp : comps) {
                    comp.setBackground(MainFrame.CONFIG_BG_COLOR);
               }

               if (wizardType == SAV_TYPE) {
                    featuresPanel.setEnableFW(false); // not allowed to edit
               }
          }

          public boolean valuesValid() {
               // At least one feature must be chosen before moving on.
               if (!featuresPanel.isValidate()) {
                    JOptionPane.showMessageDialog(FirstUseWizard.this,
                              getRes("selectOneFeature"), getRes("error"),
                              JOptionPane.ERROR_MESSAGE);
                    return false;
               }
               return true;
          }
     }

     // snac's version or SAV-imported wizard
     class DefaultPoliciesPanel extends FirstUseWizardPanel {
          private static final long serialVersionUID = -1474879148222492632L;

          /**
           * Maps each policy name to its object, for every pool loaded and every policy attached
           * to an imported group; a later policy with the same name replaces the earlier entry.
           * `panelHiddenOnNext` turns chosen names back into objects through it.
           */
          private Map<String, TopLevelObject> defPolicies = new HashMap<String, TopLevelObject>();

          /**
           * Policies attached to imported groups; `saveNewPolicies` adds these to the domain.
           * Cleared each time the panel is shown.
           */
          private List<TopLevelObject> newObjs = new ArrayList<TopLevelObject>();

          /**
           * Name lists per policy type, each starting with the "none" entry at index 0, which also
           * feed the combo boxes of every group card. Null until `loadData` first runs, which is
           * how `loadData` knows to load only once.
           */
          private Vector<String> avList;

          private Vector<String> fwList;

          private Vector<String> hddList;

          private Vector<String> luList;

          private Vector<String> hiList;

          private Vector<String> poList;

          private Vector<String> idsList;

          /**
           * Created on the event thread by `loadData`'s queued task, so it is null until then.
           */
          private JTree groupsTree = null;

          /**
           * Group settings card per group GUID, rebuilt on every show.
           */
          private Map<String, AssignPoliciesPanel> groupPanelsMap = null;

          /**
           * Card layout of `assignPanel`, separate from the wizard's own.
           */
          private CardLayout cl;

          private JPanel assignPanel = new JPanel();

          public DefaultPoliciesPanel() {
               super();
          }

          /**
           * Rebuilds the group tree and one settings card per group from `root` each time the
           * panel is shown, because `root` may have been replaced since the last visit. The hidden
           * Global node holds the top-level groups; all rows are expanded and the first is
           * selected, which shows that group's card through the selection listener.
           */
          public void panelShown() { // rebuild the tree
               ImageIcon groupImage = new ImageIcon(Toolkit.getDefaultToolkit()
                         .getImage(Main.class.getResource("group.png")));

               groupPanelsMap = new HashMap<String, AssignPoliciesPanel>();
               newObjs.clear();

               cl = new CardLayout();
               assignPanel.removeAll();
               assignPanel.setLayout(cl);

               DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode(
                         "Global");

               for (Object element : root.getChildren()) {
                    addToTree((SemGroupWrapper) element, rootNode);
               }

               DefaultTreeModel model = new DefaultTreeModel(rootNode);
               groupsTree.setModel(model);

               // `getRowCount` grows as rows expand, so the loop also reaches rows revealed by
               // earlier expansions.
               for (int i = 0; i < groupsTree.getRowCount(); i++) {
                    groupsTree.expandRow(i);
               }

               groupsTree.setSelectionRow(0);

               DefaultTreeCellRenderer renderer = new DefaultTreeCellRenderer();
               renderer.setLeafIcon(groupImage);
               renderer.setOpenIcon(groupImage);
               renderer.setClosedIcon(groupImage);
               groupsTree.setCellRenderer(renderer);

          }

          /**
           * Loads once per panel object; later calls return at once because `avList` is set. It
           * sets up the data source, takes the first domain, refuses to go on when a top-level
           * group name already exists in the database, and loads every policy pool into name
           * lists. A missing domain or a server error returns false, sending the wizard back.
           */
          public boolean loadData() {
               if (avList != null) {
                    return true;
               }

               if (!DatabaseUtilities.initDataSource(serverHome, new Properties())) {
                    return false;
               }

               ConfigManager manager = ConfigManager.getConfigManager();
               try {
                    // This local `root` is the config root and hides the wizard's group `root`
                    // field for the rest of the try block.
                    SemConfigRoot root = manager.getSemConfigRootObject();
                    SemDomainArray domainArray = root.getSemDomainArray();
                    if (domainArray.getObjReferenceCount() == 0) {
                         return false;
                    }
                    ObjReference reference = domainArray.getObjReference(0);
                    if (reference == null) {
                         return false;
                    }
                    domain = manager.getSemDomainObject(new GUID(reference
                              .getTargetId()));

                    if (domain == null) {
                         return false;
                    }

                    ObjectPool op = domain.getObjectPool();

                    // Reads the wizard's group tree through the outer field, so the groups must
                    // already have been built by the previous step.
                    String dupeName = dbHasDuplicateServerGroupNames();

                    if (dupeName != null) {
                         JOptionPane.showMessageDialog(FirstUseWizard.this,
                                   MessageFormat.format(getRes("dupeGroupName"),
                                             dupeName), getRes("error"),
                                   JOptionPane.ERROR_MESSAGE);
                         return false;
                    }

                    Vector<?> policyObjs = null;

                    AvPolicyPool app = op.getOptAvPolicyPool();
                    if (app != null) {
                         policyObjs = app.getObjReference();
                    }
                    avList = loadPolicies(manager, policyObjs, "AvPolicy");

                    policyObjs = null;
                    FwFirewallPolicyPool fpp = op.getOptFwFirewallPolicyPool();
                    if (fpp != null) {
                         policyObjs = fpp.getObjReference();
                    }

                    fwList = loadPolicies(manager, policyObjs, "FwFirewallPolicy");

                    policyObjs = null;
                    HiHostIntegrityPolicyPool hpp = op
                              .getOptHiHostIntegrityPolicyPool();
                    if (hpp != null) {
                         policyObjs = hpp.getObjReference();
                    }

                    hiList = loadPolicies(manager, policyObjs,
                              "HiHostIntegrityPolicy");

                    policyObjs = null;

                    OpAppProtectionPolicyPool opp = op
                              .getOptOpAppProtectionPolicyPool();
                    if (opp != null) {
                         policyObjs = opp.getObjReference();
                    }
                    hddList = loadPolicies(manager, policyObjs,
                              "OpAppProtectionPolicy");

                    policyObjs = null;
                    LuPolicyPool lpp = op.getOptLuPolicyPool();
                    if (lpp != null) {
                         policyObjs = lpp.getObjReference();
                    }
                    luList = loadPolicies(manager, policyObjs, "LuPolicy");

                    policyObjs = null;
                    FwIdsLibraryPool fipp = op.getOptFwIdsLibraryPool();
                    if (fipp != null) {
                         policyObjs = fipp.getObjReference();
                    }
                    idsList = loadPolicies(manager, policyObjs, "IdsPolicy");

                    policyObjs = null;
                    PolicyOverridePool pop = op.getOptPolicyOverridePool();
                    if (pop != null) {
                         policyObjs = pop.getObjReference();
                    }
                    poList = loadPolicies(manager, policyObjs, "PolicyOverride");

                    // Queued here so the tree and layout exist before the `panelShown` call that
                    // `loadPanelData` queues after this returns.
                    SwingUtilities.invokeLater(new Runnable() {

                         public void run() {
                              groupsTree = new JTree();
                              groupsTree
                                        .getSelectionModel()
                                        .setSelectionMode(
                                                  TreeSelectionModel.SINGLE_TREE_SELECTION);
                              // The Global node is hidden, so the top-level groups appear as the
                              // first rows.
                              groupsTree.setRootVisible(false);

                              groupsTree
                                        .addTreeSelectionListener(new TreeSelectionListener() {

                                             public void valueChanged(TreeSelectionEvent e) {

                                                  // A null path occurs when the selection is cleared,
                                                  // such as when the model is replaced; no card
                                                  // changes then.
                                                  TreePath tp = groupsTree.getSelectionPath();
                                                  if (tp != null) {
                                                       DefaultMutableTreeNode dmtn = (DefaultMutableTreeNode) tp
                                                                 .getLastPathComponent();
                                                       SemGroupWrapper oneNode = (SemGroupWrapper) dmtn
                                                                 .getUserObject();

                                                       showCard(oneNode);
                                                  }
                                             }
                                        });

                              setupPanel();
                         }
                    });

                    return true;
               } catch (ServerException se) {
                    se.printStackTrace();
                    return false;
               }
          }

          /**
           * An inheriting group copies its parent's features; the walk visits parents first, so
           * those are already set. Other groups take the features held by their card.
           */
          protected void setInstallFeatures(SemGroupWrapper sgw, AssignPoliciesPanel app) {
               if (sgw.getInherit()) {
                    if (sgw.getParent().getFeatures() == null) {
                         System.out.println("parent features are null");
                    }
                    System.out.println(sgw.getGroup().getName()+" inheriting features from "+sgw.getParent().getGroup().getName());
          
                    sgw.setFeatures(sgw.getParent().getFeatures());
               } else {
                    sgw.setFeatures(app.getInstallFeatures());
               }
          }

          /**
           * Tree on the left with weight 0.6 and the card area on the right with weight 1.0; both
           * fill the remaining height.
           */
          protected void setupPanel() {
               setLayout(new BorderLayout());

               JPanel p = new JPanel(new GridBagLayout());
               p.setBackground(MainFrame.CONFIG_BG_COLOR);

               JTextArea desc = new JTextArea(MessageResources.getInstance().getString(
                         "com.ralrora.scm.install.install",
                         "FirstUseWizard.groupDetailsDesc"));
               desc.setFont(p.getFont());
               desc.setFocusable(false);
               desc.setWrapStyleWord(true);
               desc.setLineWrap(true);
               desc.setOpaque(false);
               desc.setEditable(false);

               // A `gridwidth` of 0 is `REMAINDER`, so the description and heading each take a
               // whole row.
               p.add(desc, new GridBagConstraints(0, 0, 0, 1, 1.0, 0.0,
                         GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                         new Insets(5, 0, 0, 0), 0, 0));

               p.add(new JLabel(MessageResources.getInstance().getString(
                         "com.ralrora.scm.install.install", "FirstUseWizard.policyGroups")),
                         new GridBagConstraints(0, 1, 0, 1, 1.0, 0.0,
                                   GridBagConstraints.WEST,
                                   GridBagConstraints.HORIZONTAL, new Insets(15, 0, 0,
                                             0), 0, 0));

               JPanel treePane = new JPanel();
               treePane.setLayout(new BorderLayout());
               treePane.setBackground(MainFrame.CONFIG_BG_COLOR);
               treePane.add(groupsTree, BorderLayout.CENTER);
               JScrollPane jsp = new JScrollPane(treePane);
               treePane.setBorder(BorderFactory.createTitledBorder(""));
               jsp.setBackground(MainFrame.CONFIG_BG_COLOR);
               jsp.setBorder(BorderFactory.createEmptyBorder(2, 0, 1, 0));
               p.add(jsp, new GridBagConstraints(0, 2, 1, 1, 0.6, 1.0,
                         GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(
                                   0, 0, 2, 0), 0, 0));

               assignPanel.setBackground(MainFrame.CONFIG_BG_COLOR);

               assignPanel.setBorder(BorderFactory
                         .createTitledBorder(getRes("groupSettingsTitle")));

               JScrollPane jsp2 = new JScrollPane(assignPanel);
               jsp2.setBackground(MainFrame.CONFIG_BG_COLOR);
               jsp2.setBorder(BorderFactory.createEmptyBorder(2, 0, 1, 0));
               p.add(jsp2, new GridBagConstraints(1, 2, 0, 1, 1.0, 1.0,
                         GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(
                                   -7, 5, 0, 0), 0, 0));
               p.revalidate();

               JPanel result = new JPanel(new BorderLayout());
               result.add(p, BorderLayout.CENTER);
               result.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));
               result.setBackground(MainFrame.CONFIG_BG_COLOR);
               this.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));

               add(getBigLabel(getRes("groupDetailsTitle")), BorderLayout.NORTH);
               add(result, BorderLayout.CENTER);
          }

          /**
           * Adds the group and, recursively, its children under `parentNode`, registering a
           * settings card for each on the way.
           */
          private void addToTree(SemGroupWrapper sgw, DefaultMutableTreeNode parentNode) {
               DefaultMutableTreeNode dmtn = new DefaultMutableTreeNode(sgw);
               parentNode.add(dmtn);
               updateAssignPanel(sgw);

               for (Object element : sgw.getChildren()) {
                    SemGroupWrapper sg = (SemGroupWrapper) element;
                    addToTree(sg, dmtn);

               }
          }

          /**
           * Policies the group already carries, such as those from an SAV import, are queued for
           * saving, registered under their names, added to their type's name list and preselected
           * on the card. Types other than the four cases are queued but not registered.
           */
          private void addPolicies(SemGroupWrapper group, AssignPoliciesPanel app) {
               Iterator<?> j = group.getPolicies().iterator(); // policies already
               // attached to the group
               while (j.hasNext()) {
                    TopLevelObject tlo = (TopLevelObject) j.next();
                    newObjs.add(tlo);

                    switch (tlo.getObjectType()) {
                    case 639: // policy override
                         PolicyOverride po = (PolicyOverride) tlo;
                         defPolicies.put(po.getName(), po);
                         poList.add(po.getName());
                         app.setPOName(po.getName());
                         break;
                    case 540: // AV policy
                         AvPolicy avp = (AvPolicy) tlo;
                         defPolicies.put(avp.getName(), avp);
                         avList.add(avp.getName());
                         app.setAVName(avp.getName());

                         break;
                    case 664: // LU policy
                         LuPolicy lup = (LuPolicy) tlo;
                         defPolicies.put(lup.getName(), lup);
                         luList.add(lup.getName());
                         app.setLUName(lup.getName());
                         break;
                    case 656: // IDS policy
                         IdsPolicy idsp = (IdsPolicy) tlo;
                         defPolicies.put(idsp.getName(), idsp);
                         idsList.add(idsp.getName());
                         app.setIDSName(idsp.getName());
                         break;
                    }
               }
          }

          /**
           * Inherit can be ticked only for groups below a top-level group; top-level groups have
           * the placeholder `root` as their parent.
           */
          private AssignPoliciesPanel addOnePanel(SemGroupWrapper group) {
               AssignPoliciesPanel app = new AssignPoliciesPanel(group.getGroup()
                         .getName(), group.getInherit());
               // Compared by identity with the current `root`, which is the parent every top-level
               // wrapper was given.
               app.setInheritEnabled(group.getParent() != root);

               app.enableAppropriate();
               addPolicies(group, app);

               groupPanelsMap.put(group.getGUID(), app);
               return app;
          }

          /**
           * A card already mapped for the GUID is reused; either way it is added to `assignPanel`
           * under that GUID as its card name.
           */
          private void updateAssignPanel(SemGroupWrapper group) { // update
               // card
               AssignPoliciesPanel app = groupPanelsMap.get(group.getGUID());
               if (app == null) { // add new card
                    app = addOnePanel(group);
               }
               assignPanel.add(group.getGUID(), app);
               assignPanel.repaint();
          }

          private void showCard(SemGroupWrapper sgw) {
               cl.show(assignPanel, sgw.getGUID());
               assignPanel.revalidate();
          }

          /**
           * Returns the "none" entry followed by the names of the referenced policies that could
           * be fetched, registering each in `defPolicies`. A null reference list yields only
           * "none". For example, two references with one missing policy give ["none", the found
           * policy's name].
           */
          private Vector<String> loadPolicies(ConfigManager manager, Vector<?> objList,
                    String objType) throws ServerException {
               Vector<String> pList = new Vector<String>();
               pList.add(getRes("none"));
               if (objList == null) {
                    return pList;
               }

               Iterator<?> i = objList.iterator();
               while (i.hasNext()) {
                    ObjReference ref = (ObjReference) i.next();
                    TopLevelObject policy = manager.getTopLevelObject(
                              new GUID(ref.getTargetId()), objType, null, null, false,
                              false);
                    if (policy != null) {
                         NamedObject no = (NamedObject) policy;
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
           * Checks only top-level wizard groups; returns the first clashing name, or null.
           */
          private String dbHasDuplicateServerGroupNames() {
               for (SemGroupWrapper sgw : root.getChildren()) {
                    if (groupNameInDB(sgw.getGroup().getName())) {
                         return sgw.getGroup().getName();
                    }
               }
               return null;
          }

          // check the whole db for a duplicate
          private boolean groupNameInDB(String name) {
               // The tree is fetched again for every name checked, and the search is an exact,
               // case-sensitive match across all levels below the global group.
               SemClientGroupTree tree = GroupManager.retrieveClientGroupTree(new GUID(
                         domain.getId()), null);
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
                         groups.push((SemClientGroup) i.next());
                    }
               }
               return false;
          }

          /**
           * A read-only view; the underlying list is cleared and refilled on each show.
           */
          public List<TopLevelObject> getNewObjs() {
               return Collections.unmodifiableList(newObjs);
          }

          public int getNextIndex() {
               return EXPORT_PACKAGES_PANEL;
          }

          /**
           * Back goes to the step that built the groups for the chosen path.
           */
          public int getPrevIndex() {
               switch (wizardType) {
               case NEW_TYPE:
                    return GROUP_NAME_PANEL;
               case SAV_TYPE:
                    return DISPLAY_SAV_PANEL;
               default:
                    return LDAP_PANEL;
               }
          }

          /**
           * Copies each card's choices into its group: first the inherit flag, then, for
           * non-inheriting groups, the policies for the chosen names, replacing any earlier ones.
           * Names with no entry in `defPolicies` are skipped. Install features are set last, and
           * the result is always true.
           */
          public boolean panelHiddenOnNext() {
               walkGroupTree(root, new SemGroupTreeCB() {

                    public boolean performAction(SemGroupWrapper sgw) {
                         List<TopLevelObject> policies = new ArrayList<TopLevelObject>();
                         AssignPoliciesPanel app = groupPanelsMap.get(sgw.getGUID());
                         // The flag is read before the features step, since `setInstallFeatures`
                         // branches on it.
                         sgw.setInherit(app.getInherit());
                         if (!sgw.getInherit()) {
                              for (String polName : app.getPolicyNames()) {
                                   TopLevelObject pol = defPolicies.get(polName);
                                   if (pol != null) {
                                        policies.add(pol);
                                   }
                              }

                              // Inheriting groups keep whatever policies they already carry; only
                              // the others are replaced.
                              sgw.clearPolicies();
                              sgw.addAllPolicies(policies);
                         }
                         setInstallFeatures(sgw, app);
                         return true;
                    }
               });
               return true;
          }

          /**
           * Modal dialog that edits one features object; OK saves the panel into it, and Cancel
           * only hides the dialog.
           */
          private class FeaturesDialog extends JDialog {
               private static final long serialVersionUID = 1L;

               private ClientInstallationSAVFeaturesPanel featuresPanel;

               public FeaturesDialog(JFrame parent, String title, boolean modal) {
                    super(parent, title, modal);
                    setupDialog();
               }

               private void setupDialog() {
                    JPanel p = new JPanel(new BorderLayout());
                    p.setBackground(MainFrame.CONFIG_BG_COLOR);
                    featuresPanel = new ClientInstallationSAVFeaturesPanel(false);
                    p.add(featuresPanel, BorderLayout.CENTER);

                    featuresPanel.setBorder(BorderFactory
                              .createTitledBorder(getRes("clientFeatures")));

                    JButton okButton = new JButton(getRes("okButton"));
                    okButton.setMnemonic(MessageResources.getInstance().getHotKey(
                              "com.ralrora.scm.install.install", "FirstUseWizard.okButton",
                              'O'));

                    okButton.addActionListener(new ActionListener() {

                         public void actionPerformed(ActionEvent e) {
                              featuresPanel.save();
                              setVisible(false);
                         }
                    });
                    JButton cancelButton = new JButton(getRes("cancelButton"));
                    cancelButton.setMnemonic(MessageResources.getInstance().getHotKey(
                              "com.ralrora.scm.install.install",
                              "FirstUseWizard.cancelButton", 'C'));
                    cancelButton.addActionListener(new ActionListener() {

                         public void actionPerformed(ActionEvent e) {
                              setVisible(false);
                         }
                    });

                    JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
                    buttonPanel.add(okButton);
                    buttonPanel.add(cancelButton);

                    p.add(buttonPanel, BorderLayout.SOUTH);
                    setContentPane(p);
                    pack();
                    setLocationRelativeTo(null);
               }

               public void setObject(ClientInstallationFeatures features) {
                    featuresPanel.setObject(features);
               }

               public ClientInstallationFeatures getFeatures() {
                    return featuresPanel.getObject();
               }
          }

          /**
           * Per-group settings card. Its combo boxes hold the selection that `getPolicyNames`
           * reports, while the layout shows the chosen names as labels. Which sections appear
           * depends on the inherit state when the card is built and on `installType`.
           */
          protected class AssignPoliciesPanel extends JPanel {
               private static final long serialVersionUID = 1L;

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

               public AssignPoliciesPanel(String groupName, boolean inherit) {
                    this.groupName = groupName;
                    // Index 1 is the first real policy after "none", so each type defaults to its
                    // first loaded policy when there is one.
                    avBox = new JComboBox<String>(avList);
                    if (avList.size() > 1) {
                         avBox.setSelectedIndex(1);
                    }

                    fwBox = new JComboBox<String>(fwList);
                    // On the SAV path the firewall selection stays at "none" by default.
                    if (wizardType != SAV_TYPE && fwList.size() > 1) {
                         fwBox.setSelectedIndex(1);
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
                    inheritBox.addActionListener(new ActionListener() {

                         public void actionPerformed(ActionEvent e) {
                              enableAppropriate();
                         }
                    });

                    featuresButton = new JButton(getRes("editFeatures"));
                    featuresButton
                              .setMnemonic(MessageResources
                                        .getInstance()
                                        .getHotKey(
                                                  "com.ralrora.scm.install.install",
                                                  "FirstUseWizard.editFeatures", 'E'));
                    featuresButton.addActionListener(new ActionListener() {

                         public void actionPerformed(ActionEvent e) {
                              // The dialog is modal, so `features` is read back only after it has
                              // closed.
                              FeaturesDialog fd = new FeaturesDialog(FirstUseWizard.this,
                                        getRes("features"), true);
                              fd.setObject(features);
                              fd.setVisible(true);
                              features = fd.getFeatures();
                         }
                    });

                    // Default features are computed before the layout is built.
                    setDefaultFeatures();
                    setupPanel();
               }

               /**
                * Inheriting groups have the AV, firewall and host integrity boxes and the features
                * button disabled. The product type then overrides this: for `NEW_TYPE`, AV and
                * firewall are forced to "none"; for `SAV_TYPE`, host integrity is.
                */
               public void enableAppropriate() {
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

                    // The AV label mirrors the box after any forced reset.
                    avLabel.setText((String) avBox.getSelectedItem());
               }

               /**
                * Starts from all features except the two snap-ins; firewall features are editable
                * except on the SAV path.
                */
               private void setDefaultFeatures() {
                    ClientInstallationSAVFeaturesPanel p = new ClientInstallationSAVFeaturesPanel();
                    p.setAllSelected();
                    p.setEnableFW(wizardType != SAV_TYPE);
                    p.setClientFeatureEnabled("OutlookSnapin", false);
                    p.setClientFeatureEnabled("NotesSnapin", false);
                    p.save();
                    features = p.getObject();
               }

               private void setupPanel() {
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
                    String msg = MessageFormat.format(getRes("groupDetails"),
                              groupName);
                    detailDesc.setText(msg);
                    p.add(detailDesc, c);

                    // Chosen once at construction. An inheriting card shows only a note; otherwise
                    // AV and firewall appear unless `installType` is `NEW_TYPE`, and host
                    // integrity unless it is `SAV_TYPE`.
                    if (inheritBox.isSelected()) {
                         c.insets = new Insets(5, 5, 0, 0);
                         c.gridx = 0;
                         c.gridy = 1;
                         c.anchor = GridBagConstraints.NORTHWEST;
                         c.fill = GridBagConstraints.NONE;
                         p.add(new JLabel(getRes("settingsInherited")), c);
                    } else {
                         if (installType != NEW_TYPE) { // not snac only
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
                              p.add(getBigLabel((String) fwBox.getSelectedItem()), c);
                         }

                         if (installType != SAV_TYPE) { // not sav only
                              c.insets = new Insets(15, 5, 0, 0);
                              c.gridx = 0;
                              c.gridy = 7;
                              p.add(getBigLabel(getRes("policyHI")), c);
                              c.insets = new Insets(5, 15, 0, 0);
                              c.gridx = 0;
                              c.gridy = 8;
                              p.add(getBigLabel((String) hiBox.getSelectedItem()), c);
                         }
                    }

                    setBackground(MainFrame.CONFIG_BG_COLOR);
                    p.setBackground(MainFrame.CONFIG_BG_COLOR);
                    JPanel result = new JPanel(new BorderLayout());
                    result.add(p, BorderLayout.NORTH);
                    result.setBackground(MainFrame.CONFIG_BG_COLOR);
                    add(result, BorderLayout.WEST);
               }

               public ClientInstallationFeatures getInstallFeatures() {
                    return features;
               }

               public void setInheritEnabled(boolean b) {
                    inheritBox.setEnabled(b);
               }

               public boolean getInherit() {
                    return inheritBox.isSelected();
               }

               public void setInherit(boolean b) {
                    inheritBox.setSelected(b);
               }

               public void setPOName(String name) {
                    poBox.setSelectedItem(name);
               }

               public void setLUName(String name) {
                    luBox.setSelectedItem(name);
               }

               public void setIDSName(String name) {
                    idsBox.setSelectedItem(name);
               }

               public void setAVName(String name) {
                    avBox.setSelectedItem(name);
                    avLabel.setText(name);

               }

               public void setFWName(String name) {
                    fwBox.setSelectedItem(name);
               }

               public void setHIName(String name) {
                    hiBox.setSelectedItem(name);
               }

               /**
                * Returns the selected names in a fixed order: AV, firewall, host integrity, app
                * protection, LU, policy override (SAV path only) and IDS. "none" entries are
                * included, and `panelHiddenOnNext` skips names without a policy.
                */
               public List<String> getPolicyNames() {
                    List<String> result = new ArrayList<String>();
                    result.add((String) avBox.getSelectedItem());
                    result.add((String) fwBox.getSelectedItem());
                    result.add((String) hiBox.getSelectedItem());
                    result.add((String) hddBox.getSelectedItem());
                    result.add((String) luBox.getSelectedItem());

                    if (wizardType == SAV_TYPE) {
                         result.add((String) poBox.getSelectedItem());
                    }
                    result.add((String) idsBox.getSelectedItem());
                    return result;
               }

          }
     }

     /**
      * Lets the user choose between the simple features step and the full per-group policies step.
      */
     private class ManageSAVPanel extends FirstUseWizardPanel {
          private static final long serialVersionUID = 1L;

          private JRadioButton simpleRButton;

          private JRadioButton manageRButton;

          public ManageSAVPanel() {
               super();
               setupPanel();
          }

          private void initComponents() {
               simpleRButton = new JRadioButton(getRes("simpleSAV"));
               manageRButton = new JRadioButton(getRes("manageSAV"));
               ButtonGroup bg = new ButtonGroup();
               bg.add(simpleRButton);
               bg.add(manageRButton);
               simpleRButton.setSelected(true);
          }

          private void setupPanel() {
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
               p.setBackground(MainFrame.CONFIG_BG_COLOR);
               result.setBackground(MainFrame.CONFIG_BG_COLOR);
               setBorder(BorderFactory.createEmptyBorder(10, 20, 0, 20));

               add(getBigLabel(getRes("manageSAVTitle")), BorderLayout.NORTH);
               add(result, BorderLayout.CENTER);
          }

          public boolean getSimpleSAVMode() {
               return simpleRButton.isSelected();
          }

          public int getNextIndex() {
               if (getSimpleSAVMode()) {
                    return SIMPLE_POLICIES_PANEL;
               } else {
                    return DEFAULT_POLICIES_PANEL;
               }
          }

          public int getPrevIndex() {
               return DISPLAY_SAV_PANEL;
          }

     }

     /**
      * Collects where server and client policies are managed; `DisplaySAVPanel` reads both answers
      * when it runs the policy migration for each server.
      */
     private class ImportSAVPanel extends FirstUseWizardPanel {
          private static final long serialVersionUID = 1L;

          private JRadioButton groupRButton;

          private JRadioButton serverRButton;

          private JRadioButton cGroupRButton;

          private JRadioButton cServerRButton;

          private JRadioButton cClientGroupRButton;

          public ImportSAVPanel() {
               super();
               setupPanel();
          }

          private void initComponents() {
               groupRButton = new JRadioButton(getRes("serverGroup"));
               serverRButton = new JRadioButton(getRes("parentServer"));
               ButtonGroup bg = new ButtonGroup();
               bg.add(groupRButton);
               bg.add(serverRButton);
               groupRButton.setSelected(true);

               cGroupRButton = new JRadioButton(getRes("serverGroup"));
               cServerRButton = new JRadioButton(getRes("parentServer"));
               cClientGroupRButton = new JRadioButton(getRes("clientGroup"));
               bg = new ButtonGroup();
               bg.add(cGroupRButton);
               bg.add(cServerRButton);
               bg.add(cClientGroupRButton); // default
               cClientGroupRButton.setSelected(true);

          }

          private void setupPanel() {
               initComponents();

               setLayout(new BorderLayout());

               JTextArea jta = getDisplayArea();
               jta.setRows(4);
               jta.setText(getRes("importDesc"));

               JPanel serverPanel = new JPanel(new GridBagLayout());
               serverPanel.setBorder(BorderFactory.createTitledBorder(getRes("savServerPolicySettingsTitle"))); // server
                                                                                                                         // policy
                                                                                                                         // settings
               serverPanel.setBackground(MainFrame.CONFIG_BG_COLOR);

               JPanel clientPanel = new JPanel(new GridBagLayout());
               clientPanel
                         .setBorder(BorderFactory
                                   .createTitledBorder(getRes("savClientPolicySettingsTitle"))); // client
                                                                                                          // policy
                                                                                                          // settings
               clientPanel.setBackground(MainFrame.CONFIG_BG_COLOR);

               serverPanel.add(new JLabel(getRes("savServerPolicyLocation")),
                         new GridBagConstraints(0, 0, 0, 1, 1.0, 1.0,
                                   GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                   new Insets(0, 15, 2, 2), 0, 0));
               serverPanel.add(groupRButton, new GridBagConstraints(0, 1, 0, 1, 1.0,
                         1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                         new Insets(0, 25, 0, 0), 0, 0));

               serverPanel.add(serverRButton, new GridBagConstraints(0, 2, 0, 1, 1.0,
                         1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                         new Insets(0, 25, 0, 0), 0, 0));

               clientPanel.add(new JLabel(getRes("savClientPolicyLocation")),
                         new GridBagConstraints(0, 0, 0, 1, 1.0, 1.0,
                                   GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                   new Insets(2, 15, 2, 2), 0, 0));

               clientPanel.add(cClientGroupRButton, new GridBagConstraints(0, 1, 0, 1,
                         1.0, 1.0, GridBagConstraints.WEST,
                         GridBagConstraints.HORIZONTAL, new Insets(0, 25, 0, 0), 0, 0));
               clientPanel.add(cServerRButton, new GridBagConstraints(0, 2, 0, 1, 1.0,
                         1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                         new Insets(0, 25, 0, 0), 0, 0));

               JPanel panel = new JPanel(new GridBagLayout());
               panel.add(jta, new GridBagConstraints(0, 0, 0, 1, 1.0, 1.0,
                         GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
                         new Insets(10, 5, 0, 0), 0, 0));
               panel.add(serverPanel, new GridBagConstraints(0, 1, 0, 1, 1.0, 1.0,
                         GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
                         new Insets(0, 0, 0, 10), 0, 0));
               panel.add(clientPanel, new GridBagConstraints(0, 2, 0, 1, 1.0, 1.0,
                         GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
                         new Insets(20, 0, 0, 10), 0, 0));

               JPanel result = new JPanel(new BorderLayout());
               result.add(panel, BorderLayout.NORTH);
               panel.setBackground(MainFrame.CONFIG_BG_COLOR);
               result.setBackground(MainFrame.CONFIG_BG_COLOR);
               setBorder(BorderFactory.createEmptyBorder(10, 20, 20, 20));

               add(getBigLabel(getRes("savTitle")), BorderLayout.NORTH);
               add(result, BorderLayout.CENTER);
          }

          /**
           * Any choice other than the parent server maps to `CLIENT_CLIENT_GROUP`.
           */
          public int getClientManageLevel() {
               if (cServerRButton.isSelected()) {
                    return CLIENT_PARENT_SERVER;
               } else {
                    return CLIENT_CLIENT_GROUP;
               }
          }

          /**
           * True when server policies are taken from the parent server level.
           */
          public boolean getServerManageLevel() {
               return (serverRButton.isSelected());
          }

          public int getPrevIndex() {
               return WIZARD_TYPE_PANEL;
          }

          public int getNextIndex() {
               return DISPLAY_SAV_PANEL;
          }

          public boolean valuesValid() {
               return true;
          }

          public boolean panelHiddenOnNext() {
               return true;
          }

     }

     private class DisplaySAVPanel extends FirstUseWizardPanel {
          private static final long serialVersionUID = 1L;

          private JButton addButton;

          private JButton editButton;

          private JButton removeButton;

          private JButton importServersButton;

          private JList<SAVConfigInfo> serverList;

          private DefaultListModel<SAVConfigInfo> model;

          public DisplaySAVPanel() {
               super();
               setupPanel();
          }

          /**
           * Replaces the list with the servers last found by auto-detect.
           */
          public boolean loadData() {
               model.clear();
               for (SAVConfigInfo savConfigInfo : savServers) {
                    model.addElement(savConfigInfo);
               }
               serverList.setModel(model);
               return true;
          }

          /**
           * Runs the policy migration for one server with the levels chosen on the import panel. A
           * null error string means success (0); anything else, including an I/O or interrupt
           * exception, gives -1.
           */
          private int importFromServer(SAVConfigInfo info) {
               String importErrorStr = null;
               try {
                    boolean serverLevel = savPanel.getServerManageLevel();
                    int clientLevel = savPanel.getClientManageLevel();

                    importErrorStr = SAVMigrationTool.runMigrationToolForPolicies(
                              info, serverLevel, clientLevel);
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
           * Matches by group name, ignoring case.
           */
          private SemGroupWrapper getExistingGroup(SemGroupWrapper newGroup, List<?> groups) {

               Iterator<?> i = groups.iterator();
               while (i.hasNext()) {
                    SemGroupWrapper group = (SemGroupWrapper) i.next();
                    if (group.getGroup().getName().equalsIgnoreCase(
                              newGroup.getGroup().getName())) {
                         return group;
                    }
               }
               return null;
          }

          /**
           * Matches clients by id.
           */
          private LegacyClientInfo getClientFromGroup(SemGroupWrapper group,
                    LegacyClientInfo client) {
               for (LegacyClientInfo lci : group.getClients()) {
                    if (lci.getId().equals(client.getId())) {
                         return lci;
                    }
               }
               return null;
          }

          /**
           * Adds each client of `newGroup` that is not already in `oldGroup` by id; existing
           * clients are kept as they are.
           */
          private void mergeClients(SemGroupWrapper oldGroup, SemGroupWrapper newGroup) {
               for (LegacyClientInfo lci : newGroup.getClients()) {
                    LegacyClientInfo old = getClientFromGroup(oldGroup, lci);
                    if (old == null) {
                         oldGroup.addClient(lci); // add new parent group client
                    }
               }
          }

          /**
           * Merges a same-named group from another server into `existing`. Policies are taken only
           * when the receiving group has none. Children are matched by name, ignoring case, and
           * merged; their own children are matched by position and exact name, and a mismatch is
           * appended. For example, existing child Sales with [East, West] and new child sales with
           * [East, North]: East merges, and North differs from West at index 1, so it is appended.
           */
          private void mergeWithGroup(SemGroupWrapper newGroup, SemGroupWrapper existing) {
               List<SemGroupWrapper> addedGroups = new ArrayList<SemGroupWrapper>(); // avoid
               // concurrent
               // modification
               if (existing.getPolicies().size() == 0
                         && newGroup.getPolicies().size() > 0) {
                    existing.addAllPolicies(newGroup.getPolicies()); // take the
                    // new group's policies if the existing one has none
               }

               // add missing children
               for (SemGroupWrapper sgw : newGroup.getChildren()) {
                    SemGroupWrapper oldGroup = getExistingGroup(sgw, existing
                              .getChildren());
                    if (oldGroup != null) {
                         if (oldGroup.getPolicies().size() == 0
                                   && sgw.getPolicies().size() > 0) {
                              oldGroup.addAllPolicies(sgw.getPolicies()); // grab
                              // them if we have the group
                         }
                         mergeClients(oldGroup, sgw);

                         for (int i = 0; i < sgw.getChildren().size(); i++) {
                              SemGroupWrapper newChild = (SemGroupWrapper) sgw
                                        .getChildren().get(i);
                              SemGroupWrapper oldChild = null;
                              if (i < oldGroup.getChildren().size()) {
                                   oldChild = (SemGroupWrapper) oldGroup.getChildren()
                                             .get(i);
                              }
                              if (oldChild == null
                                        || !oldChild.getGroup().getName()
                                                  .equals(newChild.getGroup().getName())) {
                                   newChild.setParent(oldGroup);
                                   oldGroup.addChild(newChild); // add as a last
                                   // resort
                              } else {
                                   // merge children
                                   if ((oldChild.getGroup().getName().equals(newChild
                                             .getGroup().getName()))) {
                                        if (oldChild.getPolicies().size() == 0
                                                  && newChild.getPolicies().size() > 0) {
                                             oldChild.addAllPolicies(newChild
                                                       .getPolicies());
                                        }
                                        mergeClients(oldChild, newChild);
                                   }
                              }
                         }
                    } else { // need to add new node
                         addedGroups.add(sgw);
                    }
               }

               // New children are attached only after the loop, so name lookups inside it see
               // `existing`'s original children.
               for (Object element : addedGroups) {
                    SemGroupWrapper sgw = (SemGroupWrapper) element;
                    sgw.setParent(existing);
                    existing.addChild(sgw);
               }
          }

          // true if a server with the same address is already listed
          private boolean serverExists(SAVConfigInfo info) {
               // Addresses are compared ignoring case.
               for (int i = 0; i < model.size(); i++) {
                    SAVConfigInfo sci = model.get(i);
                    if (sci.getServer().equalsIgnoreCase(info.getServer())) {
                         return true;
                    }
               }
               return false;
          }

          private void initComponents() {
               model = new DefaultListModel<SAVConfigInfo>();
               serverList = new JList<SAVConfigInfo>();
               serverList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION); // allow multiple
                                                                                                      // servers to be removed
               serverList.addListSelectionListener(new ListSelectionListener() {

                    public void valueChanged(ListSelectionEvent e) {
                         // Remove is enabled only while something is selected.
                         if (serverList.getSelectedIndex() > -1) {
                              removeButton.setEnabled(true);
                         } else {
                              removeButton.setEnabled(false);
                         }
                    }

               });

               importServersButton = new JButton(getRes("autoDetect"));
               importServersButton
                         .setMnemonic(MessageResources
                                   .getInstance()
                                   .getHotKey(
                                             "com.ralrora.scm.install.install",
                                             "FirstUseWizard.autoDetect", 'D'));
               importServersButton.addActionListener(new ActionListener() {

                    public void actionPerformed(ActionEvent e) {
                         String sscServer = JOptionPane
                                   .showInputDialog(
                                             FirstUseWizard.this,
                                             getRes("sscServer"),
                                             getRes("connectServer"),
                                             JOptionPane.PLAIN_MESSAGE);

                         // A null answer means the input dialog was cancelled.
                         if (sscServer == null) {
                              return;
                         } else if ((sscServer.length() != 0)
                                   && Utility.isValidIPAddressOrHostName(sscServer)) {
                              final SimpleProgressDlg spd = new SimpleProgressDlg(
                                        FirstUseWizard.this, getRes("importing"),
                                        getRes("importingSAV"), true);

                              Thread t = new Thread() {

                                   public void run() {
                                        SwingUtilities.invokeLater(new Runnable() {

                                             public void run() {
                                                  spd.setVisible(true);
                                             }
                                        });
                                   }
                              };
                              t.start(); // show progress dialog

                              // Auto-detect starts from a host name alone, with an empty user name
                              // and a one-element password array.
                              final SAVConfigInfo ssi = new SAVConfigInfo(sscServer,
                                        "", new char[1]);

                              Thread t1 = new Thread() {

                                   public void run() {
                                        String importErrorStr = null;
                                        try {

                                             // Replaces `savServers` with the detected list;
                                             // `loadData` then copies it into the list model.
                                             savServers = SAVMigrationTool
                                                       .runMigrationToolForServers(ssi);

                                             if (savServers.size() == 0) {
                                                  importErrorStr = getRes("noServers");
                                             } else {
                                                  loadData();
                                             }
                                        } catch (IOException e1) {
                                             importErrorStr = getRes("exceptionImport");
                                        } catch (InterruptedException e1) {
                                             importErrorStr = getRes("exceptionImport");
                                        } finally {
                                             // The final copy lets the queued task read the error;
                                             // the dialog closes whether or not detection worked.
                                             final String errStr = importErrorStr;
                                             SwingUtilities.invokeLater(new Runnable() {

                                                  public void run() {
                                                       spd.stop();
                                                       if (errStr != null) {
                                                            JOptionPane
                                                                      .showMessageDialog(
                                                                                FirstUseWizard.this,
                                                                                getRes("autoFailed")
                                                                                          + errStr,
                                                                                getRes("error"),
                                                                                JOptionPane.ERROR_MESSAGE);
                                                       }
                                                  }

                                             });

                                        }
                                   }
                              };

                              t1.start(); // get server info

                         } else {
                              JOptionPane.showMessageDialog(FirstUseWizard.this, ConfigUtil
                                        .getRes("enterAValidDNSResolveAddress"),
                                        ConfigUtil.getRes("error"),
                                        JOptionPane.ERROR_MESSAGE);
                         }
                    }

               });

               addButton = new JButton(getRes("addServer"));
               addButton.setMnemonic(MessageResources.getInstance().getHotKey(
                         "com.ralrora.scm.install.install", "FirstUseWizard.addServer",
                         'A'));
               addButton.addActionListener(new ActionListener() {

                    public void actionPerformed(ActionEvent e) {
                         String newServer = JOptionPane.showInputDialog(
                                   FirstUseWizard.this, getRes("newParentServer"),
                                   getRes("newParentServerDlgTitle"),
                                   JOptionPane.PLAIN_MESSAGE);

                         if (newServer == null) {
                              return;
                         } else if ((newServer.length() != 0)
                                   && Utility.isValidIPAddressOrHostName(newServer)) {
                              // An address already listed is silently ignored.
                              SAVConfigInfo info = new SAVConfigInfo(newServer);
                              if (!serverExists(info)) {
                                   model.addElement(info);
                              }
                         } else {
                              JOptionPane.showMessageDialog(FirstUseWizard.this, ConfigUtil
                                        .getRes("enterAValidDNSResolveAddress"),
                                        ConfigUtil.getRes("error"),
                                        JOptionPane.ERROR_MESSAGE);
                         }
                    }

               });
               editButton = new JButton(getRes("editServer"));
               editButton.setMnemonic(MessageResources.getInstance().getHotKey(
                         "com.ralrora.scm.install.install", "FirstUseWizard.editServer",
                         'E'));

               removeButton = new JButton(getRes("remServer"));
               removeButton.setMnemonic(MessageResources.getInstance().getHotKey(
                         "com.ralrora.scm.install.install", "FirstUseWizard.remServer",
                         'R'));
               removeButton.setEnabled(false);
               removeButton.addActionListener(new ActionListener() {

                    public void actionPerformed(ActionEvent e) {
                         removeSelection();

                    }

               });
          }

          /**
           * Removes every selected row after a Yes answer. Indexes go from the highest selected to
           * the lowest, so removing a row never shifts one still to be checked; for example, with
           * rows 1 and 3 selected, 3 is removed before 1.
           */
          private void removeSelection() {
               int selected = serverList.getSelectedIndex();

               if (selected == -1) {
                    return;
               } else {
                    int confirm = JOptionPane.showConfirmDialog(FirstUseWizard.this,
                              getRes("confirmRemoveServer"), getRes("confirm"),
                              JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
                    if (confirm != JOptionPane.YES_OPTION) {
                         return;
                    }

                    int min = serverList.getMinSelectionIndex();
                    int max = serverList.getMaxSelectionIndex();

                    for (int i = max; i >= min; i--) {
                         if (serverList.isSelectedIndex(i)) {
                              model.remove(i);
                         }
                    }
               }
          }

          private void setupPanel() {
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
                         new GridBagConstraints(0, 0, 0, 1, 1.0, 1.0,
                                   GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                   new Insets(10, 0, 0, 0), 0, 0));

               serverListLabelPanel.add(serverListLabel, new GridBagConstraints(0, 1, 1,
                         1, 1.0, 1.0, GridBagConstraints.WEST,
                         GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));

               serverListLabelPanel.setBackground(MainFrame.CONFIG_BG_COLOR);
               p.add(serverListLabelPanel, c);
               c.insets = new Insets(2, 0, 0, 0);
               c.fill = GridBagConstraints.HORIZONTAL;
               c.gridx = 0;
               c.gridy = 1;
               c.gridwidth = 1;
               // The list spans seven grid rows beside the stacked buttons.
               c.gridheight = 7;
               JScrollPane jsp = new JScrollPane(serverList);
               jsp.setPreferredSize(new Dimension(200, 210));

               p.add(jsp, c);
               c.insets = new Insets(0, 15, 0, 0);
               c.gridx = 1;
               c.gridy = 1;
               c.gridwidth = 2;
               c.gridheight = 1;

               p.add(importServersButton, c);

               c.insets = new Insets(5, 15, 0, 0);
               c.gridx = 1;
               c.gridy++;
               c.gridwidth = 2;
               c.gridheight = 1;

               p.add(addButton, c);

               c.insets = new Insets(5, 15, 0, 0);
               c.gridx = 1;
               c.gridy++;
               c.gridwidth = 2;
               c.gridheight = 1;
               p.add(removeButton, c);

               JPanel result = new JPanel(new BorderLayout());
               result.add(p, BorderLayout.NORTH);
               p.setBackground(MainFrame.CONFIG_BG_COLOR);
               result.setBackground(MainFrame.CONFIG_BG_COLOR);
               setBorder(BorderFactory.createEmptyBorder(10, 20, 0, 20));

               add(result, BorderLayout.WEST);
          }

          /**
           * Runs on the worker thread after Next. It rebuilds `root` from scratch by importing
           * each listed server in order and merging top-level groups with the same name across
           * servers. The first failing server shows an error and returns false, keeping the user
           * on this panel; the next attempt starts again from an empty tree.
           */
          public boolean panelHiddenOnNext() {
               boolean importedOne = false;

               root = new SemGroupWrapper(new SemClientGroup(), null);
               List<SemGroupWrapper> serverGroups = new ArrayList<SemGroupWrapper>();

               for (int i = 0; i < model.size(); i++) {
                    SAVConfigInfo oneServer = model.get(i);
                    updateWaitPanelStatus(MessageFormat.format(
                              getRes("connecting"), oneServer.getServer()));

                    // Only a successful import gives the server's group tree something to merge
                    // from.
                    if (importFromServer(oneServer) == 0) {

                         importedOne = true;
                         SemGroupWrapper serverRoot = oneServer.getGroupRoot();
                         for (Object element : serverRoot.getChildren()) { // merge
                              // groups with the same name across servers
                              SemGroupWrapper sgw = (SemGroupWrapper) element;
                              updateWaitPanelStatus(MessageFormat.format(
                                        getRes("importgroup"), sgw.getGroup()
                                                  .getName()));
                              // Top-level groups from different servers with the same name,
                              // ignoring case, become one group.
                              SemGroupWrapper existing = getExistingGroup(sgw,
                                        serverGroups);
                              if (existing == null) {
                                   serverGroups.add(sgw);
                                   sgw.setParent(root);
                                   root.addChild(sgw);
                              } else {
                                   mergeWithGroup(sgw, existing); // if one group has
                                   // no policies, take
                                   // the existing ones
                              }
                         }
                    } else {
                         // The message names the server by its reported name, or by its address
                         // when no usable name came back.
                         importedOne = false;
                         String sName = "";
                         if (oneServer.getServerName() != null) {
                              sName = oneServer.getServerName();
                         }
                         if (sName == null || sName.length() == 0
                                   || sName.equalsIgnoreCase("null")) {
                              sName = oneServer.getServer();
                         }

                         JOptionPane.showMessageDialog(FirstUseWizard.this,
                                   MessageFormat.format(getRes("failedSAVServer"), sName,
                                             oneServer.getServer()), getRes("error"),
                                   JOptionPane.ERROR_MESSAGE);
                         return false;
                    }
               }

               if (!importedOne) {
                    JOptionPane.showMessageDialog(FirstUseWizard.this, getRes("failedAllSAVServers"),
                              getRes("error"), JOptionPane.ERROR_MESSAGE);
                    return false;
               }
               return true;
          }

          /**
           * At least one server must be listed before the import can run.
           */
          public boolean valuesValid() {
               if (model.size() == 0) {
                    JOptionPane.showMessageDialog(FirstUseWizard.this, getRes("savImportOne"),getRes("error"),
                              JOptionPane.ERROR_MESSAGE);
                    return false;
               }
               return true;
          }

          public int getNextIndex() {
               return DEFAULT_POLICIES_PANEL;
          }

          public int getPrevIndex() {
               return IMPORT_SAV_PANEL;
          }

     }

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
           * Package variants chosen in the packages dialog; all four start true and are read only
           * on the SAV path.
           */
          private boolean exportAll;

          private boolean exportAV;

          private boolean exportAVPT;

          private boolean exportFW;

          public ExportPackagesPanel() {
               super();
               setupPanel();

               enableAppropriate();
          }

          /**
           * The package picker applies only to the SAV path; when it is visible it is sized to
           * match Browse.
           */
          public void panelShown() {
               selectPackageButton.setVisible(wizardType == SAV_TYPE);
               if (selectPackageButton.isVisible()) {
                    fitJComponent(new JButton[] { selectPackageButton, browseButton });
               }

               SwingUtilities.invokeLater(new Runnable() {

                    public void run() {
                         // Focus goes to the path field after the card is shown, so the user can
                         // type the export folder at once.
                         if (!pathField.hasFocus() || !nextButton.hasFocus()) {
                              pathField.requestFocus();
                         }
                    }
               });
          }

          private void initComponents() {
               exportFW = true;
               exportAVPT = true;
               exportAV = true;
               exportAll = true;

               pathField = new JTextField(20);

               // The path is limited to 245 characters, and typed text goes through the document's
               // validator with `VALID_PATH`, the same character set Browse enforces below.
               RestrictedPlainDocument doc = new RestrictedPlainDocument(245);
               doc.setValidator(VALID_PATH, true);
               pathField.setDocument(doc);

               browseButton = new JButton(getRes("browse"));
               browseButton.setMnemonic(MessageResources.getInstance().getHotKey(
                         "com.ralrora.scm.install.install", "FirstUseWizard.browse", 'R'));
               browseButton.addActionListener(new ActionListener() {

                    public void actionPerformed(ActionEvent e) {
                         JFileChooser fc = new JFileChooser();
                         fc.setAcceptAllFileFilterUsed(false);
                         fc.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
                         ((BasicFileChooserUI) fc.getUI()).setFileName(fc
                                   .getCurrentDirectory().getAbsolutePath());
                         // Only folders pass the filter, and with the accept-all filter turned off
                         // only folders are listed.
                         fc.setFileFilter(new FileFilter() {

                              public boolean accept(File f) {
                                   if (f.isDirectory()) {
                                        return true;
                                   } else
                                        return false;

                              }

                              public String getDescription() {
                                   return getRes("browseDlgFilter");
                              }
                         });

                         // A narrow text field margin is set only while the chooser is open and
                         // removed straight after it closes.
                         UIManager.getDefaults().put("TextField.margin",
                                   new InsetsUIResource(0, 1, 0, 1));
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

                         // A chosen path with any character outside `VALID_PATH` is rejected with
                         // a message instead of being copied into the field.
                         char cpath[] = path.toCharArray();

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

                    public void actionPerformed(ActionEvent e) {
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
               unattendedRButton.setSelected(true); // default

               singleExeBox = new JRadioButton(getRes("yes"));
               noSingleExeBox = new JRadioButton(getRes("no"));
               ButtonGroup bg2 = new ButtonGroup();
               bg2.add(singleExeBox);
               bg2.add(noSingleExeBox);
               singleExeBox.setSelected(true);

               b32Box = new JCheckBox(getRes("normalPackage"));
               b64Box = new JCheckBox(getRes("64bitPackage"));

               b32Box.setSelected(true); // default
          }

          /**
           * Every control is enabled unconditionally.
           */
          private void enableAppropriate() {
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

          private void setupPanel() {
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
               c.weightx = 1;
               c.weighty = 0f;
               c.gridwidth = 1;
               c.fill = GridBagConstraints.HORIZONTAL;
               p.add(pathField, c);

               c.insets = new Insets(5, 10, 0, 0);
               c.gridx++;
               c.weightx = 0f;
               c.weighty = 0f;
               c.gridwidth = 1;
               c.anchor = GridBagConstraints.EAST;
               c.fill = GridBagConstraints.NONE;
               p.add(browseButton, c);

               JPanel result = new JPanel(new BorderLayout());
               result.add(p, BorderLayout.NORTH);
               p.setBackground(MainFrame.CONFIG_BG_COLOR);
               result.setBackground(MainFrame.CONFIG_BG_COLOR);
               setBorder(BorderFactory.createEmptyBorder(10, 20, 0, 20));

               add(getBigLabel(getRes("packageTitle")), BorderLayout.NORTH);
               add(result, BorderLayout.WEST);
          }

          public boolean getDoExport() {
               return true;
          }

          public boolean getExportAll() {
               return exportAll;
          }

          public boolean getExportAV() {
               return exportAV;
          }

          public boolean getExportAVPT() {
               return exportAVPT;
          }

          public boolean getExportFW() {
               return exportFW;
          }

          /**
           * Requires a non-blank path no longer than 245 characters and at least one architecture.
           */
          public boolean valuesValid() {
               if (pathField.getText().trim().length() == 0) {
                    JOptionPane.showMessageDialog(FirstUseWizard.this, getRes("packageOutput"), getRes("error"),
                              JOptionPane.ERROR_MESSAGE);
                    return false;
               }
               // The length check uses the untrimmed text, while `getExportPath` trims it.
               if (pathField.getText().length() > 245) {
                    JOptionPane.showMessageDialog(FirstUseWizard.this, MessageFormat.format(
                              getRes("packageOutputTooLong"), (245)), getRes("error"),
                              JOptionPane.ERROR_MESSAGE);
                    return false;
               }
               if (!b32Box.isSelected() && !b64Box.isSelected()) {
                    JOptionPane.showMessageDialog(FirstUseWizard.this, getRes("choosePackage"), getRes("error"),
                              JOptionPane.ERROR_MESSAGE);
                    return false;
               }

               return true;
          }

          public boolean getCreateSingleEXE() {
               return singleExeBox.isSelected();
          }

          /**
           * Unattended is the default; silent is returned when neither of the other two is
           * selected.
           */
          public int getUILevel() {
               if (normalRButton.isSelected()) {
                    return InstallationOption.NORMAL;
               } else if (unattendedRButton.isSelected()) {
                    return InstallationOption.UNATTENDED;
               } else {
                    return InstallationOption.SILENT;
               }
          }

          public String getExportPath() {
               return pathField.getText().trim();
          }

          /**
           * One box gives that architecture alone, and both give `BIT_32_AND_64`, which
           * `handleOneGroupPackageExport` splits into two builds. Neither box would also give
           * `BIT_32_AND_64`, but `valuesValid` stops that case before the export.
           */
          public String getPackageArch() {
               if (b32Box.isSelected() && !b64Box.isSelected()) {
                    return "WIN32BIT";

               } else if (b64Box.isSelected() && !b32Box.isSelected()) {
                    return "WIN64BIT";
               }
               return "BIT_32_AND_64";
          }

          /**
           * SAV imports come back to the full policies panel; any other path goes to
           * `SIMPLE_POLICIES_PANEL`.
           */
          public int getPrevIndex() {
               if (wizardType == SAV_TYPE) { // SAV import
                    return DEFAULT_POLICIES_PANEL;
               } else {
                    return SIMPLE_POLICIES_PANEL;
               }
          }

          public int getNextIndex() {
               return DEPLOY_PANEL;
          }

          /**
           * Modal dialog over the four export flags; it starts from their current values and
           * writes them back only when OK is pressed with at least one box ticked.
           */
          private class PackagesDialog extends JDialog {
               private static final long serialVersionUID = 1L;

               private JCheckBox allBox;

               private JCheckBox avBox;

               private JCheckBox avPTBox;

               private JCheckBox fwBox;

               public PackagesDialog() {
                    super(FirstUseWizard.this, getRes("packageDialogTitle"), true);
                    setupDialog();
               }

               private void initComponents() {
                    allBox = new JCheckBox(getRes("allPackage"));
                    avBox = new JCheckBox(getRes("avPackage"));
                    avPTBox = new JCheckBox(getRes("avPTPackage"));
                    fwBox = new JCheckBox(getRes("fwPackage"));
                    allBox.setSelected(getExportAll());
                    avBox.setSelected(getExportAV());
                    avPTBox.setSelected(getExportAVPT());
                    fwBox.setSelected(getExportFW());
               }

               private boolean valuesValid() {
                    if (!allBox.isSelected() && !avBox.isSelected()
                              && !avPTBox.isSelected() && !fwBox.isSelected()) {
                         JOptionPane.showMessageDialog(FirstUseWizard.this, getRes("choosePackage"),
                                   getRes("error"), JOptionPane.ERROR_MESSAGE);
                         return false;
                    }
                    return true;
               }

               private void setupDialog() {
                    initComponents();
                    JPanel p = new JPanel(new BorderLayout());
                    p.setBackground(MainFrame.CONFIG_BG_COLOR);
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
                    okButton.setMnemonic(MessageResources.getInstance().getHotKey(
                              "com.ralrora.scm.install.install", "FirstUseWizard.okButton",
                              'O'));

                    okButton.addActionListener(new ActionListener() {

                         public void actionPerformed(ActionEvent e) {
                              if (!valuesValid()) {
                                   return;
                              }
                              // Reached only after at least one box is ticked, so the SAV export
                              // always builds at least one variant.
                              exportAll = allBox.isSelected();
                              exportAV = avBox.isSelected();
                              exportAVPT = avPTBox.isSelected();
                              exportFW = fwBox.isSelected();
                              setVisible(false);
                         }
                    });
                    JButton cancelButton = new JButton(getRes("cancelButton"));
                    cancelButton.setMnemonic(MessageResources.getInstance().getHotKey(
                              "com.ralrora.scm.install.install",
                              "FirstUseWizard.cancelButton", 'C'));
                    cancelButton.addActionListener(new ActionListener() {

                         public void actionPerformed(ActionEvent e) {
                              setVisible(false);
                         }
                    });

                    JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
                    buttonPanel.add(okButton);
                    buttonPanel.add(cancelButton);

                    temp.setBackground(MainFrame.CONFIG_BG_COLOR);
                    temp.setBorder(BorderFactory
                              .createTitledBorder(getRes("availablePackages")));

                    p.add(temp, BorderLayout.WEST);
                    p.add(buttonPanel, BorderLayout.SOUTH);
                    setContentPane(p);
                    pack();
                    setLocationRelativeTo(null);
               }
          }

     }

     /**
      * Last step; `finishWizard` reads which of the two radio choices is selected to decide
      * whether to launch the remote deploy tool or the console after saving.
      */
     private class DeployPanel extends FirstUseWizardPanel {
          private static final long serialVersionUID = 1L;

          private JTextArea descArea;

          private JTextArea descArea2;

          private JTextArea descArea3;

          private JRadioButton remoteBox;

          private JRadioButton consoleBox;

          public DeployPanel() {
               super();
               setupPanel();
          }

          private void initComponents() {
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

          private void setupPanel() {
               initComponents();

               setLayout(new BorderLayout());

               JPanel p = new JPanel(new GridBagLayout());
               p.setBackground(MainFrame.CONFIG_BG_COLOR);

               p.add(descArea, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                         GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
                         new Insets(10, 0, 0, 0), 0, 0));

               p.add(descArea2, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
                         GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
                         new Insets(20, 0, 0, 0), 0, 0));

               p.add(descArea3, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0,
                         GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
                         new Insets(20, 0, 0, 0), 0, 0));

               JPanel optionsPanel = new JPanel(new GridBagLayout());
               optionsPanel.setBackground(MainFrame.CONFIG_BG_COLOR);
               optionsPanel.add(remoteBox, new GridBagConstraints(0, 0, 1, 1, 1.0,
                         1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                         new Insets(0, 20, 0, 0), 0, 0));

               optionsPanel.add(consoleBox, new GridBagConstraints(0, 1, 1, 1, 1.0,
                         1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                         new Insets(0, 20, 0, 0), 0, 0));

               p.add(optionsPanel, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0,
                         GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
                         new Insets(10, 0, 0, 0), 0, 0));

               JPanel result = new JPanel(new BorderLayout());
               result.add(p, BorderLayout.NORTH);
               result.setBackground(MainFrame.CONFIG_BG_COLOR);
               setBorder(BorderFactory.createEmptyBorder(10, 20, 0, 20));

               add(getBigLabel(getRes("deployTitle")), BorderLayout.NORTH);
               add(result, BorderLayout.CENTER);
          }

          public boolean getLaunchRemote() {
               return remoteBox.isSelected();
          }

          public boolean getLaunchConsole() {
               return consoleBox.isSelected();
          }

          public int getPrevIndex() {
               return EXPORT_PACKAGES_PANEL;
          }

          /**
           * Not used for navigation, since `nextPanel` finishes at `LAST_PANEL` before asking for
           * a next index.
           */
          public int getNextIndex() {
               return DEPLOY_PANEL;
          }
     }

     private class LDAPPanel extends FirstUseWizardPanel {
          private static final long serialVersionUID = 1L;

          private LDAPInfoPanel infoPanel = new LDAPInfoPanel();

          /**
           * Set only after an OU tree was read; `saveWizard` stores the directory server only when
           * this is true.
           */
          private boolean useLDAP = false;

          public LDAPPanel() {
               super();
               setupPanel();
          }

          private void setupPanel() {
               setLayout(new BorderLayout());
               setBorder(BorderFactory.createEmptyBorder(10, 20, 0, 20));

               add(getBigLabel(getRes("ldapTitle")), BorderLayout.NORTH);
               add(infoPanel, BorderLayout.WEST);
          }

          // adds a group for the OU and, recursively, for its child OUs
          private void loadOneOUTree(OrganizationalUnit ou, SemGroupWrapper parent) {
               // Each OU becomes a new group with a fresh id. Groups below the top level inherit
               // from their parent, and the OU is kept so `saveOneGroup` can link the group to the
               // directory.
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
                    OrganizationalUnit childOU = (OrganizationalUnit) i.next();
                    loadOneOUTree(childOU, sgw);
               }
          }

          /**
           * Replaces `root`, discarding groups from earlier steps.
           */
          private void loadOUTree(OrganizationalUnit ou) {
               root = new SemGroupWrapper(new SemClientGroup(), null);
               loadOneOUTree(ou, root);
          }

          public boolean panelHiddenOnNext() {
               // Only the server name is trimmed; the port and search base are used as the info
               // panel returns them.
               String ldapPath = "LDAP://" + infoPanel.getServer().trim() + ":"
                         + infoPanel.getPort();
               if (infoPanel.getSearchBase().length() > 0) {
                    ldapPath = ldapPath + "/" + infoPanel.getSearchBase();
               }

               try {
                    LdapValueObject ldapVO = LdapValueObject.newInstance(ldapPath,
                              null, infoPanel.getServerType(), infoPanel.getUseSSL(),
                              infoPanel.getUser(), new String(infoPanel.getPW()), "");
                    LdapManager manager = LdapManager.newInstance(ldapVO);
                    OrganizationalUnit ou = NativeCall.getOrganization(manager, "",
                              0, null);
                    System.out.println("OU " + ou);
                    if (ou == null) {
                         JOptionPane.showMessageDialog(FirstUseWizard.this,
                                   getRes("ldapImportFailed"), getRes("error"),
                                   JOptionPane.ERROR_MESSAGE);
                         return false;
                    }

                    loadOUTree(ou);
                    useLDAP = true;
                    return true;
               } catch (Exception e) {
                    e.printStackTrace();
                    return false;
               }
          }

          public LDAPInfoPanel getInfoPanel() {
               return infoPanel;
          }

          public boolean getUseLDAP() {
               return useLDAP;
          }

          /**
           * The info panel decides whether its fields are complete; a failure shows one message
           * asking for all values.
           */
          public boolean valuesValid() {
               if (!infoPanel.valuesValid()) {
                    JOptionPane.showMessageDialog(FirstUseWizard.this,
                              getRes("ldapAllValues"), getRes("error"),
                              JOptionPane.ERROR_MESSAGE);
                    return false;
               }
               return true;
          }

          public int getPrevIndex() {
               return WIZARD_TYPE_PANEL;
          }

          public int getNextIndex() {
               return DEFAULT_POLICIES_PANEL;
          }
     }

}
