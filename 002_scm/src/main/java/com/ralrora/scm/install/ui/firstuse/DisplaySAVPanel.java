/*
 * Lets the user build a list of servers to import from, then imports each server's group tree and
 * merges the trees under the wizard's shared root. The list model is the working state: loadData
 * refills it from savServers, or from the migration settings when the wizard mode is set; the add
 * button and auto-detect change it; panelHiddenOnNext reads it to run the imports. Top-level
 * groups whose names match, ignoring case, are merged rather than added twice. A group keeps its
 * own policies if it has any, and it gains only those clients whose id it lacks. configure runs
 * loadData and then the import, so the import sees exactly what loadData put in the model.
 */
package com.ralrora.scm.install.ui.firstuse;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.SimpleProgressDlg;
import com.ralrora.scm.install.util.ConfigUtil;
import com.ralrora.scm.util.Utility;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * DisplaySAVPanel's panel lists the servers that data is imported from during the migration process.
 * 
 */
public class DisplaySAVPanel extends DMWizardPanel
{
    private static final long serialVersionUID = 1L;
    private JButton addButton;
    private JButton editButton;
    private JButton removeButton;
    private JButton importServersButton;
    private JList<SAVConfigInfo> serverList;
    /**
     * The list the panel displays. Validation and the import read this model, not savServers.
     */
    private DefaultListModel<SAVConfigInfo> model;
    /**
     * Source list that loadData copies into the model. Auto-detect replaces it with the detected
     * servers, while the add and remove buttons change only the model.
     */
    private List<SAVConfigInfo> savServers = new ArrayList<SAVConfigInfo>();

    /**
     * constructor
     * 
     * @param wizard DMWizard
     */
    public DisplaySAVPanel(DMWizard wizard)
    {
        super(wizard);
        setupPanel();
    }

    /**
     * ValuesValid returns true if there are any servers present in the server pane
     */
    public boolean valuesValid()
    {
        // An empty model blocks the step with an error dialog; one or more servers passes.
        if (model.size() == 0)
        {
            JOptionPane.showMessageDialog(getWizard(), ConfigUtil.getRes("savImportOne"), ConfigUtil
                    .getRes("error"), JOptionPane.ERROR_MESSAGE);
            return false;
        }
        return true;
    }

    /**
     * loadData fills the server list with the servers that are to be imported from in the migration process
     */
    public boolean loadData()
    {
        // Clearing first makes loadData a full rebuild, so calling it again never doubles the
        // entries.
        model.clear();

        //in this mode the server list comes from the migration settings
        if (getWizard().getMode())
            savServers = (getWizard().getConfiguration().getMigrateSettings()).getServerList();

        // Entries are copied in savServers order. serverExists is not applied here, so a server
        // listed twice in savServers appears twice.
        Iterator<?> i = savServers.iterator();

        while (i.hasNext())
            model.addElement((SAVConfigInfo) i.next());

        serverList.setModel(model);

        return true;
    }

    /**
     * Returns 0 when runMigrationToolForPolicies returns null and -1 otherwise. IO and interrupt
     * exceptions are turned into an error string too, so they also give -1. The error text itself
     * is not passed on, so callers learn only success or failure.
     */
    private int importFromServer(SAVConfigInfo info)
    {
        String importErrorStr = null;

        //the server and client manage levels are taken from the migration settings

        try
        {
            boolean serverLevel = (getWizard().getConfiguration().getMigrateSettings())
                    .isServerManageLevel();
            int clientLevel = (getWizard().getConfiguration().getMigrateSettings())
                    .getClientManageLevel();
            importErrorStr = SAVMigrationTool.runMigrationToolForPolicies(info, serverLevel,
                    clientLevel);
        }
        catch (IOException e1)
        {
            importErrorStr = e1.toString();
        }
        catch (InterruptedException e1)
        {
            importErrorStr = e1.toString();
        }

        if (importErrorStr == null)
            return 0;
        else
            return -1;
    }

    /**
     * Linear search that returns the first group in the list whose name equals the new group's
     * name ignoring case, so 'Sales' matches 'SALES'. Returns null when nothing matches or the
     * list is empty.
     */
    private SemGroupWrapper getExistingGroup(SemGroupWrapper newGroup, List<SemGroupWrapper> groups)
    {
        Iterator<SemGroupWrapper> i = groups.iterator();

        while (i.hasNext())
        {
            SemGroupWrapper group = i.next();

            if (group.getGroup().getName().equalsIgnoreCase(newGroup.getGroup().getName()))
                return group;
        }

        return null;
    }

    /**
     * Clients are matched by id using equals, not by name. Returns null when the group has no
     * client with that id.
     */
    private LegacyClientInfo getClientFromGroup(SemGroupWrapper group, LegacyClientInfo client)
    {
        Iterator<LegacyClientInfo> i = group.getClients().iterator();

        while (i.hasNext())
        {
            LegacyClientInfo lci = i.next();

            if (lci.getId().equals(client.getId()))
                return lci;
        }

        return null;
    }

    /**
     * Appends to oldGroup each client of newGroup whose id oldGroup lacks; clients already present
     * keep their old entry. Example: old ids {1,2} and new ids {2,3} leave old with {1,2,3}.
     */
    private void mergeClients(SemGroupWrapper oldGroup, SemGroupWrapper newGroup)
    {
        Iterator<LegacyClientInfo> i = newGroup.getClients().iterator();

        while (i.hasNext())
        {
            LegacyClientInfo lci = i.next();
            LegacyClientInfo old = getClientFromGroup(oldGroup, lci);

            if (old == null)
                oldGroup.addClient(lci);
        }
    }

    /**
     * Merges newGroup into existing, which the caller matched by name. Policies are copied only
     * into a group that has none, so a group that already has policies keeps them and the new ones
     * are dropped. Children are matched by name ignoring case, and grandchildren by position and
     * exact name. Below a matched grandchild pair nothing more is walked.
     */
    private void mergeWithGroup(SemGroupWrapper newGroup, SemGroupWrapper existing)
    {
        //either we have no policies and new group does, or we have some and the new group doesn't
        List<SemGroupWrapper> addedGroups = new ArrayList<SemGroupWrapper>();

        if (existing.getPolicies().size() == 0 && newGroup.getPolicies().size() > 0)
            existing.addAllPolicies(newGroup.getPolicies());

        mergeClients(existing, newGroup);

        //if the names are the same, then take the group that has policies. if neither has policies, take the first one

        Iterator<SemGroupWrapper> i = newGroup.getChildren().iterator();

        while (i.hasNext())
        {
            SemGroupWrapper sgw = i.next();
            // The lookup searches existing's children as they were before this loop, because
            // unmatched groups are attached only after it. So two unmatched children of newGroup
            // with the same name are both added.
            SemGroupWrapper oldGroup = getExistingGroup(sgw, existing.getChildren());

            if (oldGroup != null)
            {
                //copy policies over if old group doesn't have them and new one does
                if (oldGroup.getPolicies().size() == 0 && sgw.getPolicies().size() > 0)
                    oldGroup.addAllPolicies(sgw.getPolicies());

                mergeClients(oldGroup, sgw);

                // Grandchildren are paired by index, not by name search. Example: old children [A,
                // B] and new [A, C]. At index 0 the names agree and A is merged; at index 1 B and
                // C differ, so C is attached to oldGroup. The comparison is case sensitive, unlike
                // the match one level up.
                for (int itr = 0; itr < sgw.getChildren().size(); itr++)
                {
                    SemGroupWrapper newChild = sgw.getChildren().get(itr);
                    SemGroupWrapper oldChild = null;

                    // When the index runs past the old children, oldChild stays null and the extra
                    // new child goes to the attach branch.
                    if (itr < oldGroup.getChildren().size())
                        oldChild = oldGroup.getChildren().get(itr);

                    if (oldChild == null
                            || !oldChild.getGroup().getName().equals(newChild.getGroup().getName()))
                    {
                        newChild.setParent(oldGroup);
                        oldGroup.addChild(newChild);
                    }
                    else if (oldChild.getGroup().getName().equals(newChild.getGroup().getName()))
                    {
                        if (oldChild.getPolicies().size() == 0 && newChild.getPolicies().size() > 0)
                            oldChild.addAllPolicies(newChild.getPolicies());

                        mergeClients(oldChild, newChild);
                    }
                }
            }
            else
                addedGroups.add(sgw);
        }

        Iterator<SemGroupWrapper> j = addedGroups.iterator();

        while (j.hasNext())
        {
            SemGroupWrapper sgw = j.next();
            // Each unmatched child is reparented to existing before it is added as existing's
            // child.
            sgw.setParent(existing);
            existing.addChild(sgw);
        }
    }

    /**
     * panelHiddenOnNext imports the groups of every listed server and merges them under the wizard root
     */
    public boolean panelHiddenOnNext()
    {
        // Counts servers whose import succeeded. Only zero successes fails the page, so each
        // failed server shows its own error and the loop still moves on to the next.
        int importedSuccessfully = 0;
        getWizard().resetRoot();

        SemGroupWrapper root = getWizard().getRoot();
        // Holds the top-level groups already attached to root across all servers, so a group name
        // seen again on a later server is merged into the first copy.
        List<SemGroupWrapper> serverGroups = new ArrayList<SemGroupWrapper>();

        for (int i = 0; i < model.size(); i++)
        {
            SAVConfigInfo oneServer = model.get(i);

            ConfigUtil.printMessage(MessageFormat.format(ConfigUtil.getRes("connecting"), oneServer
                    .getServer()));

            if (importFromServer(oneServer) == 0)
            {
                importedSuccessfully++;

                SemGroupWrapper serverRoot = oneServer.getGroupRoot();

                Iterator<?> j = serverRoot.getChildren().iterator();

                while (j.hasNext())
                {
                    SemGroupWrapper sgw = (SemGroupWrapper) j.next();
                    ConfigUtil.printMessage(MessageFormat.format(ConfigUtil.getRes("importgroup"),
                            sgw.getGroup().getName()));

                    // Example: servers S1 and S2 both have a top-level 'Finance'. S1's copy is
                    // added under root, and S2's is merged into it through mergeWithGroup.
                    SemGroupWrapper existing = getExistingGroup(sgw, serverGroups);

                    if (existing == null)
                    {
                        serverGroups.add(sgw);
                        sgw.setParent(root);
                        root.addChild(sgw);
                    }
                    else
                        mergeWithGroup(sgw, existing);
                }
            }
            else
            {
                // The name shown in the error is getServerName when it is non-null, non-empty and
                // not the text 'null' in any case. Otherwise it is the address from getServer.
                String sName = "";

                if (oneServer.getServerName() != null)
                    sName = oneServer.getServerName();

                if (sName == null || sName.length() == 0 || sName.equalsIgnoreCase("null"))
                    sName = oneServer.getServer();

                JOptionPane.showMessageDialog(getWizard(), MessageFormat.format(ConfigUtil
                        .getRes("failedSAVServer"), sName, oneServer.getServer()),
                        ConfigUtil.getRes("error"), JOptionPane.ERROR_MESSAGE);
            }
        }

        // This branch also runs when the model is empty, because the loop then imports nothing.
        // The wizard's progress dialog is stopped only on this path.
        if (importedSuccessfully == 0)
        {
            getWizard().stopProgressDlg();
            JOptionPane.showMessageDialog(getWizard(), ConfigUtil.getRes("failedAllSAVServers"),
                    ConfigUtil.getRes("error"), JOptionPane.ERROR_MESSAGE);
            return false;
        }

        return true;
    }

    /**
     * Duplicate check for the add button. It compares getServer values ignoring case, so 'host1'
     * and 'HOST1' count as the same server.
     */
    private boolean serverExists(SAVConfigInfo info)
    {
        for (int i = 0; i < model.size(); i++)
        {
            SAVConfigInfo sci = model.get(i);

            if (sci.getServer().equalsIgnoreCase(info.getServer()))
                return true;
        }

        return false;
    }

    /**
     * initComponents initializes swing components
     */
    private void initComponents()
    {
        model = new DefaultListModel<SAVConfigInfo>();

        serverList = new JList<SAVConfigInfo>();
        serverList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        serverList.addListSelectionListener(new ListSelectionListener()
        {

            public void valueChanged(ListSelectionEvent e)
            {
                // getSelectedIndex returns -1 when nothing is selected, so Remove is enabled only
                // while at least one row is selected.
                if (serverList.getSelectedIndex() > -1)
                    removeButton.setEnabled(true);
                else
                    removeButton.setEnabled(false);
            }
        });

        importServersButton = new JButton(ConfigUtil.getRes("autoDetect"));
        importServersButton.setMnemonic(MessageResources.getInstance().getHotKey(
                "com.ralrora.scm.install.install", "FirstUseWizard.autoDetect", KeyEvent.VK_D));
        importServersButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                String sscServer = JOptionPane.showInputDialog(getWizard(), ConfigUtil
                        .getRes("sscServer"), ConfigUtil.getRes("connectServer"),
                        JOptionPane.PLAIN_MESSAGE);

                // A null result means the user cancelled the input dialog. An empty entry, or one
                // that Utility.isValidIPAddressOrHostName rejects, gets the error below; any other
                // entry starts detection.
                if (sscServer == null)
                    return;

                if (sscServer.length() == 0 || !Utility.isValidIPAddressOrHostName(sscServer))
                {
                    JOptionPane.showMessageDialog(getWizard(), ConfigUtil
                            .getRes("enterAValidDNSResolveAddress"), ConfigUtil.getRes("error"),
                            JOptionPane.ERROR_MESSAGE);
                }
                else
                {
                    //show the progress dialog

                    final SimpleProgressDlg spd = new SimpleProgressDlg(getWizard(), ConfigUtil
                            .getRes("importing"), ConfigUtil.getRes("importingSAV"), true, false);
                    // The progress dialog is shown by a task posted to the event thread from this
                    // helper thread. So actionPerformed goes straight on to start the detection
                    // thread instead of waiting on the dialog.
                    Thread t = new Thread()
                    {
                        public void run()
                        {
                            SwingUtilities.invokeLater(new Runnable()
                            {
                                public void run()
                                {
                                    spd.setVisible(true);
                                }
                            });
                        }
                    };

                    t.start();

                    final SAVConfigInfo ssi = new SAVConfigInfo(sscServer, "", new char[1]);

                    // Detection runs on its own thread so the event thread stays free. Results and
                    // errors come back only through invokeLater tasks.
                    Thread t1 = new Thread()
                    {
                        public void run()
                        {
                            String importErrorStr = null;

                            try
                            {
                                // This replaces savServers with the detected servers. loadData
                                // then rebuilds the model from it on the event thread.
                                final List<SAVConfigInfo> found = SAVMigrationTool
                                        .runMigrationToolForServers(ssi);

                                // An empty result counts as a failure and leaves the list as it
                                // was.
                                if (found.size() == 0)
                                    importErrorStr = ConfigUtil.getRes("noServers");
                                else
                                    SwingUtilities.invokeLater(new Runnable()
                                    {
                                        public void run()
                                        {
                                            savServers = found;
                                            loadData();
                                        }
                                    });
                            }
                            catch (IOException e1)
                            {
                                importErrorStr = ConfigUtil.getRes("exceptionImport");
                            }
                            catch (InterruptedException e1)
                            {
                                importErrorStr = ConfigUtil.getRes("exceptionImport");
                            }
                            finally
                            {
                                // The finally block posts its task after any success task, and the
                                // event queue runs tasks in order, so the list is refreshed before
                                // the progress dialog stops. The dialog stops in both outcomes;
                                // the error box appears only when errStr is set.
                                final String errStr = importErrorStr;

                                SwingUtilities.invokeLater(new Runnable()
                                {
                                    public void run()
                                    {
                                        spd.stop();

                                        if (errStr != null)
                                            JOptionPane.showMessageDialog(getWizard(), ConfigUtil
                                                    .getRes("autoFailed")
                                                    + errStr, ConfigUtil.getRes("error"),
                                                    JOptionPane.ERROR_MESSAGE);
                                    }
                                });
                            }
                        }
                    };

                    t1.start();
                }
            }

        });

        addButton = new JButton(ConfigUtil.getRes("addServer"));
        addButton.setMnemonic(MessageResources.getInstance().getHotKey(
                "com.ralrora.scm.install.install", "FirstUseWizard.addServer", KeyEvent.VK_A));
        addButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                String newServer = JOptionPane.showInputDialog(getWizard(), ConfigUtil
                        .getRes("newParentServer"), ConfigUtil.getRes("newParentServerDlgTitle"),
                        JOptionPane.PLAIN_MESSAGE);

                if (newServer == null)
                    return;

                if (newServer.length() == 0 || !Utility.isValidIPAddressOrHostName(newServer))
                {
                    JOptionPane.showMessageDialog(getWizard(), ConfigUtil
                            .getRes("enterAValidDNSResolveAddress"), ConfigUtil.getRes("error"),
                            JOptionPane.ERROR_MESSAGE);
                }
                else
                {
                    // Entries added here use the single-argument SAVConfigInfo constructor and go
                    // only into the model, not into savServers.
                    SAVConfigInfo info = new SAVConfigInfo(newServer);

                    // A server already in the list is skipped without any message.
                    if (!serverExists(info))
                        model.addElement(info);
                }
            }
        });

        editButton = new JButton(ConfigUtil.getRes("editServer"));
        editButton.setMnemonic(MessageResources.getInstance().getHotKey(
                "com.ralrora.scm.install.install", "FirstUseWizard.editServer", KeyEvent.VK_E));

        removeButton = new JButton(ConfigUtil.getRes("remServer"));
        removeButton.setMnemonic(MessageResources.getInstance().getHotKey(
                "com.ralrora.scm.install.install", "FirstUseWizard.remServer", KeyEvent.VK_R));
        // Stays disabled until the selection listener sees a selected row.
        removeButton.setEnabled(false);
        removeButton.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent e)
            {
                removeSelection();
            }
        });
    }

    /**
     * Removes the selected servers from the serverList.
     */
    private void removeSelection()
    {
        // The confirmation is asked only when something is selected.
        int selected = serverList.getSelectedIndex();

        if (selected == -1)
            return;

        if (JOptionPane.showConfirmDialog(getWizard(), ConfigUtil.getRes("confirmRemoveServer"),
                ConfigUtil.getRes("confirm"), JOptionPane.YES_NO_OPTION,
                JOptionPane.QUESTION_MESSAGE) != JOptionPane.YES_OPTION)
            return;

        int min = serverList.getMinSelectionIndex();
        int max = serverList.getMaxSelectionIndex();

        // Walks from the highest selected index down, so removing a row never shifts the indices
        // still to be checked. Example: with rows 1 and 3 selected, row 3 goes first, then row 1.
        // Going upward would remove row 1 first, and index 3 would then hold the former row 4.
        for (int i = max; i >= min; i--)
        {
            if (serverList.isSelectedIndex(i))
                model.remove(i);
        }
    }

    /**
     * setupPanel sets up the panel.
     * 
     */
    private void setupPanel()
    {
        initComponents();
        setLayout(new BorderLayout());

        JPanel p = new JPanel(new GridBagLayout());

        // One constraints object is reused for every add, so any field not reset keeps its last
        // value. Anchor LINE_START and horizontal fill carry through to all later components.
        GridBagConstraints c = new GridBagConstraints();

        //gridx, gridy == column, row 
        c.anchor = GridBagConstraints.LINE_START;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(10, 0, 0, 0);
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridx = 0;
        c.gridy = 0;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.gridheight = 1;

        JPanel serverListLabelPanel = new JPanel(new GridBagLayout());
        JLabel serverListLabel = new JLabel(ConfigUtil.getRes("parentServerListLabel"));

        // A gridwidth of 0 equals GridBagConstraints.REMAINDER, so the title takes the rest of its
        // row, with the label text on the row below it.
        serverListLabelPanel
                .add(ConfigUtil.getBigLabel(ConfigUtil.getRes("importFromServer")),
                        new GridBagConstraints(0, 0, 0, 1, 1.0, 1.0, GridBagConstraints.WEST,
                                GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));
        serverListLabelPanel.add(serverListLabel, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(10, 0, 0, 0), 0, 0));

        p.add(serverListLabelPanel, c);

        c.insets = new Insets(2, 0, 0, 0);
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridx = 0;
        c.gridy = 1;
        c.gridwidth = 1;
        // The list spans rows 1 to 7 of column 0, which leaves rows 1 to 3 of the columns beside
        // it for the three buttons.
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
        // gridy++ moves from row 1, used by the import button, to row 2. The remove button follows
        // on row 3.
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

        setBorder(BorderFactory.createEmptyBorder(10, 20, 0, 20));
        // Placing the content WEST lets it keep its preferred width instead of stretching across
        // the page.
        add(result, BorderLayout.WEST);
    }

    /*
     * (non-Javadoc)
     * @see com.ralrora.scm.install.ui.firstuse.DMWizardPanel#getPrevIndex()
     */
    public int getPrevIndex()
    {
        return 2;
    }

    /*
     * (non-Javadoc)
     * @see com.ralrora.scm.install.ui.firstuse.DMWizardPanel#getNextIndex()
     */
    public int getNextIndex()
    {
        return 8;
    }

    /*
     * (non-Javadoc)
     * @see com.ralrora.scm.install.ui.firstuse.DMWizardPanel#configure()
     */
    public boolean configure()
    {
        // Rebuilds the model from savServers, or from the migration settings, and then runs the
        // full import. A false from the import stops the step.
        loadData();

        if (!panelHiddenOnNext())
            return false;

        return true;
    }
}
