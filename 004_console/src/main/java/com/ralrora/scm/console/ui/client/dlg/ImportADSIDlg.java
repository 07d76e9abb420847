/*
 * Lets the user pick a directory server from a combo box, loads its organizational-unit tree in a
 * background progress dialog, and returns the units the user selects. Choosing a real domain or
 * pressing refresh calls startSetupTreeThread, which clears the shown tree and runs setupTree and
 * then setupADTree off the event thread; doFinished then installs the resulting model and enables
 * OK only when a model exists. The fields model, aDS, m_queryId and failedToConnect are written
 * during the background load and read by the finish and cancel callbacks. initData must be called
 * before any load, because it fills both the domain list and the name-to-server map that
 * setupADTree looks up. isValidate refuses an empty selection or any selected unit that is already
 * found as a group.
 */
package com.ralrora.scm.console.ui.client.dlg;

import com.ralrora.scm.common.configobject.schema.DirectoryServer;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.AjaxSwingCommonUtil;
import com.ralrora.scm.common.ui.AjaxSwingManager;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.ImportADSIHandler;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.OrganizationalUnitObject;
import com.ralrora.scm.console.ui.dlg.SwingWorkerProgressDialog;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.NonEditableComboBoxWithTooltip;
import com.ralrora.scm.console.ui.util.renderer.CustomTreeCellRenderer;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.KeepAlive;
import com.ralrora.scm.console.util.UIText;
import com.ralrora.scm.util.GUIDGenerator;
import com.ralrora.scm.util.LoggerUtilities;
import com.ralrora.scm.util.ldap.LdapPath;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Optional;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Dialog for integrating SESM with OU tree
 *
 */
public class ImportADSIDlg extends DialogBase {

    private static final long serialVersionUID = 1L;

    /**
     * Index 0 always holds the placeholder prompt; every later entry is a server name that is also
     * a key of hmDirectoryServer.
     */
    private JComboBox<String> jCmbDomain = new NonEditableComboBoxWithTooltip<>();

    private JButton jBRefresh = new JButton(UIText.get(4352));

    /**
     * Result of the last load, or null before any load or when the handler returned no tree;
     * startSetupTreeThread casts it to DefaultTreeModel, so a non-null value must be of that type.
     */
    private TreeModel model;

    private JTree jTOU = new JTree();

    /**
     * Server name to server, rebuilt by setupDomainList; if two servers share a name both appear
     * in the combo, but the later one replaces the earlier in this map.
     */
    private HashMap<String, DirectoryServer> hmDirectoryServer = new HashMap<>();

    /**
     * Set by setupADTree from the selected name, and null when that name is not a key; it keeps
     * its previous value if the combo has no selection at all.
     */
    private DirectoryServer aDS = null;

    /**
     * A new id is made for each load and passed to the handler, so doCancelled can stop exactly
     * the query that is running.
     */
    private String m_queryId = null;

    /**
     * Used to check if the server has failed to connect to the directory server
     */
    private boolean failedToConnect;

    /**
     * Constructor
     */
    public ImportADSIDlg() {
        // The third argument is passed as true to the base dialog; jbInit failures are only
        // logged, so the dialog is still centered and returned.
        super(Manager.getFrame(), MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "ImportADSIDlg.integrateWithOUTreeTitle"), true);
        try {
            jbInit();
        } catch (Exception ex) {
            LoggerUtilities.logException(ex);
        }
        UiUtilities.centerComponent(this);
    }

    /**
     * Get the selected organizational units from the OU tree
     *
     * @return the selection list
     */
    public ArrayList<OrganizationalUnitObject> getSelectionList() {
        // When nothing is selected, count is 0 and the loop never reads paths, which may then be
        // null.
        int count = jTOU.getSelectionCount();
        ArrayList<OrganizationalUnitObject> list = new ArrayList<>(count);

        TreePath[] paths = jTOU.getSelectionPaths();
        for (int i = 0; i < count; i++) {
            // Every node's user object is cast to OrganizationalUnitObject, so the loaded tree
            // model must hold only such objects.
            DefaultMutableTreeNode node = (DefaultMutableTreeNode)paths[i].getLastPathComponent();
            OrganizationalUnitObject ou = (OrganizationalUnitObject)node.getUserObject();
            list.add(ou);
        }

        return list;
    }

    /* (non-Javadoc)
     * @see com.ralrora.scm.console.ui.util.DialogBase#isResizable()
     */
    @Override
    public boolean isResizable() {
        return true;
    }

    /* (non-Javadoc)
     * @see com.ralrora.scm.console.ui.util.DialogBase#isValidate()
     */
    @Override
    protected boolean isValidate() {
        ArrayList<OrganizationalUnitObject> list = getSelectionList();

        // An empty selection shows an error and returns false, which keeps the dialog open.
        if (list.size() == 0) {
            JOptionPane.showMessageDialog(Manager.getFrame(), MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "ImportADSIDlg.selectOneOUMsg"), MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "ImportADSIDlg.error"), JOptionPane.ERROR_MESSAGE);
            return false;
        }

        // Units are checked in selection order and the check stops at the first unit that already
        // exists, so at most one "already exists" message is shown per attempt.
        for (int i = 0; i < list.size(); i++) {
            OrganizationalUnitObject ou = list.get(i);
            if (searchGroupByAdPath(ou)) {
                // one of them already exists
                return false;
            }
        }

        return true;
    }

    /**
     * Build the dialog layout
     *
     * @throws Exception
     */
    private void jbInit() throws Exception {
        jTOU.addTreeSelectionListener(new NoParentChildSelectionListener());
        jTOU.setCellRenderer(new CustomTreeCellRenderer());
        jTOU.putClientProperty("JTree.lineStyle", "Angled");
        jTOU.setVisibleRowCount(10);

        getContentPane().setLayout(new BorderLayout());

        JPanel basePanel = new JPanel(new BorderLayout(5, 5));
        basePanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        basePanel.add(getDomainPanel(), BorderLayout.NORTH);

        JScrollPane sp = new JScrollPane();
        UiUtilities.setupScrollPane(sp, jTOU);
        Dimension size = new Dimension(300, 300);
        sp.setPreferredSize(size);
        basePanel.add(sp, BorderLayout.CENTER);
        basePanel.add(getButtonPanel(), BorderLayout.SOUTH);

        getContentPane().add(basePanel, BorderLayout.CENTER);

        // After packing, the width is raised to at least 400; for example a packed width of 320
        // becomes 400, while 450 is kept.
        pack();
        size = getPreferredSize();
        setSize((size.width < 400) ? 400 : size.width, size.height);
    }

    /**
     * Get the domain panel
     *
     * @return JPanel of the domain
     */
    private JPanel getDomainPanel() {
        // domain panel
        jCmbDomain.setPrototypeDisplayValue(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "ImportADSIDlg.selectDomainMenu"));
        jCmbDomain.addItemListener(new ItemListener() {

            @Override
            public void itemStateChanged(ItemEvent e) {
                // Index 0 is the placeholder, so choosing it loads nothing; the SELECTED check
                // skips the DESELECTED event that also fires when the choice changes.
                if (e.getStateChange() == ItemEvent.SELECTED && jCmbDomain.getSelectedIndex() > 0) {
                    startSetupTreeThread();
                }
            }
        });

        jBRefresh.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Refresh reloads whatever is currently selected, without the placeholder check
                // used by the combo listener.
                startSetupTreeThread();
            }
        });

        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));

        panel.add(new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "ImportADSIDlg.domainLabel")));
        panel.add(Box.createRigidArea(new Dimension(5, 1)));
        panel.add(jCmbDomain);
        panel.add(Box.createHorizontalGlue());
        panel.add(jBRefresh);

        return panel;
    }

    /**
     * Init the dialog with data
     *
     * @param directoryServers
     */
    public void initData(ArrayList<DirectoryServer> directoryServers) {
        // setup domain list
        setupDomainList(directoryServers);

        // The initial load is handed to a helper that decides whether to run it; when it does not,
        // the tree loads only once the user picks a domain or presses refresh.
        AjaxSwingCommonUtil.executeIfWebConsoleIsRunning(this::startSetupTreeThread);
    }

    /**
     * Setup domain list
     *
     * @param server
     */
    private void setupDomainList(ArrayList<DirectoryServer> server) {
        // Both the combo and the map are rebuilt together so that a name can only resolve to a
        // server from the current list; a null list leaves only the placeholder.
        jCmbDomain.removeAllItems();
        jCmbDomain.addItem(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "ImportADSIDlg.selectDomainMenu"));

        hmDirectoryServer.clear();
        int len = server == null ? 0 : server.size();
        for (int i = 0; i < len; i++) {
            DirectoryServer ds = server.get(i);
            jCmbDomain.addItem(ds.getName());
            hmDirectoryServer.put(ds.getName(), ds);
        }
    }

    /**
     * Search the group by AD path, give message box if found.
     *
     * @param ou organizational unit containing the AD path
     * @return true if already exists
     */
    private boolean searchGroupByAdPath(OrganizationalUnitObject ou) {
        try {
            String adPath = ou.getADsPath();
            // A null result from the handler means no group with this path exists yet.
            if (ImportADSIHandler.findGroupByAdPath(adPath, 5) == null) {
                // not found
                return false;
            }

            // it already exists
            Object[] obj = {ou.getName()};
            String str = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "ImportADSIDlg.alreadyExistsMsg");
            String fm = MessageFormat.format(str, obj);
            JOptionPane.showMessageDialog(Manager.getFrame(), fm, MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "ImportADSIDlg.error"), JOptionPane.ERROR_MESSAGE);
            return true;
        } catch (Exception ex) {
            LoggerUtilities.logException(ex);
        }

        return false;
    }

    /**
     * Get the OU tree for connecting with Active Directory
     *
     * @throws ConsoleException
     */
    private void setupADTree() throws ConsoleException {
        // The finally block resumes keep-alive on every exit, including the early returns and any
        // exception thrown by the handler.
        try {
            // stop the keep alive thread
            KeepAlive.suspend();

            Object selItem = jCmbDomain.getSelectedItem();
            if (selItem == null) {
                return;
            }

            // The placeholder text is not a map key, so selecting it yields null and the method
            // returns with model left as it was.
            aDS = hmDirectoryServer.get(selItem);
            if (aDS == null) {
                return;
            }

            m_queryId = GUIDGenerator.getInstance().getGUIDString();
            // A server with a GUID is loaded by that id alone; otherwise the connection settings
            // are gathered from the server object.
            if (aDS.getOptGuid() != null) {
                model = ImportADSIHandler.getOUTree(aDS.getOptGuid(), "", m_queryId);
            } else {
                // Each optional setting overrides its default only when it is set; for example an
                // unset SSL option with a default of true gives ssl true.
                boolean ssl = aDS.getOptUseSSL() != null ? aDS.getOptUseSSL() : aDS.getDefUseSSL();
                boolean disableCertValidation = Optional.ofNullable(aDS.getOptDisableCertValidate()).orElse(aDS.getDefDisableCertValidate());
                String ldapPath = LdapPath.getLdapAddress(aDS);

                // A missing username is sent as "admin" and a missing password as an empty string.
                model = ImportADSIHandler.getOUTree(ldapPath, aDS.getType(), ((aDS.getOptUsername() == null) ? "admin" : aDS.getOptUsername()), ((aDS.getOptPassword() == null) ? "" : aDS.getOptPassword()), "", ssl, disableCertValidation, m_queryId);
            }
        } finally {
            KeepAlive.resume();
        }
    }

    /**
     * Setup Tree in Swing Worker
     */
    private void setupTree() {
        try {
            // Reset before each load so that doFinished reflects only this load's outcome.
            failedToConnect = false;
            setupADTree();
        } catch (ConsoleException ex) {
            failedToConnect = true;

            // Update tree thread end up in error
            String msg = ex.getMessageString();

            // this error message takes the server address and port as arguments
            if (ex.getErrorCode() == -534708224) {
                // aDS is non-null here because the handler calls that can throw run only after the
                // null check.
                msg = MessageFormat.format(msg, aDS.getServerAddress(), aDS.getOptPort());
            }

            JOptionPane.showMessageDialog(Manager.getFrame(), msg, MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "ImportADSIDlg.serverError"), JOptionPane.ERROR_MESSAGE);

            // The re-login panel is shown after the error message, only when the exception asks
            // for it.
            if (ex.needRelogin()) {
                Manager.getFrame().showLoginPanel();
            }
        }
    }

    /**
     * Start the update tree thread under swing worker and change the button
     * status
     */
    private void startSetupTreeThread() {
        // clear the root node first
        if (model != null) {
            // Clearing the root makes the tree show empty while the new load runs.
            DefaultTreeModel treeModel = (DefaultTreeModel) model;
            treeModel.setRoot(null);
        }

        jTOU.updateUI();

        SwingWorkerProgressDialog dlg = new SwingWorkerProgressDialog(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "ImportADSIDlg.updateMsg"), MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "ImportADSIDlg.updatingDialogMsg")) {

            @Override
            public void run(ActionEvent e) {
                setupTree();
            }

            @Override
            public void doCancelled() {
                // Cancelling stops the query by its current id and also ends the operation,
                // because doFinished may not run in that case.
                ImportADSIHandler.stopLdapQuery(m_queryId);
                AjaxSwingManager.endOperation();
            }

            @Override
            public void doFinished() {
                jTOU.setModel(model);
                jTOU.updateUI();
                // OK is usable only when the load produced a model.
                jBOk.setEnabled(model != null);

                // The "no unit found" message appears only when the connection worked but no tree
                // came back; a failed connection already showed its own error in setupTree.
                if (!failedToConnect) {
                    if (model == null && aDS != null) {
                        Object[] obj = {
                            aDS.getName()
                        };
                        String str = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "ImportADSIDlg.noOrganizationUnitFoundMsg");
                        String fm = MessageFormat.format(str, obj);
                        JOptionPane.showMessageDialog(Manager.getFrame(), fm, MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "ImportADSIDlg.error"), JOptionPane.ERROR_MESSAGE);
                    }
                }

                AjaxSwingManager.endOperation();
            }
        };

        // Each beginOperation is matched by the endOperation in doFinished or doCancelled.
        AjaxSwingManager.beginOperation();
        dlg.start();
    }

    /* (non-Javadoc)
     * @see com.ralrora.scm.console.ui.util.DialogBase#getContentSensitiveHelpToken()
     */
    @Override
    public String getContentSensitiveHelpToken() {
        return "sesm_client_tree_dialog_import_ou";
    }
}
