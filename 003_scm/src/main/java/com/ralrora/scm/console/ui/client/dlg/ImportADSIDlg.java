/*
 * Shows a modal dialog where the user picks a directory server and then selects organizational
 * units from that server's OU tree to import. initData fills the domain combo box and a
 * name-to-server map. Choosing a domain or pressing Refresh starts a progress-dialog load: run
 * calls setupTree, which sets the shared fields model, aDS, m_queryId and failedToConnect.
 * doFinished then installs the model and enables OK only when a model exists. isValidate rejects
 * confirmation when nothing is selected or when a selected unit's AD path already matches an
 * existing group.
 */
package com.ralrora.scm.console.ui.client.dlg;

import com.syveza.ajaxswing.AjaxSwingManager;
import com.ralrora.scm.common.configobject.schema.DirectoryServer;
import com.ralrora.scm.common.i18n.MessageResources;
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
import com.ralrora.scm.server.util.ldap.LdapUtils;
import com.ralrora.scm.util.GUIDGenerator;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;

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

public class ImportADSIDlg extends DialogBase {

    private static final long serialVersionUID = 1L;
    /**
     * Index 0 always holds the "select domain" prompt, so real servers occupy indexes 1 and up.
     */
    private JComboBox<String> jCmbDomain = new NonEditableComboBoxWithTooltip();
    private JButton jBRefresh = new JButton(UIText.get(4352));
    /**
     * Written by setupADTree during a load and read by doFinished and startSetupTreeThread; null
     * until the first successful query.
     */
    private TreeModel model;
    private JTree jTOU = new JTree();
    /**
     * Keyed by display name, so two servers with the same name leave only the later one reachable,
     * though the combo lists both.
     */
    private HashMap<String, DirectoryServer> hmDirectoryServer = new HashMap<String, DirectoryServer>();
    private DirectoryServer aDS = null;
	/**
	 * A fresh ID per load, used by doCancelled to stop the matching query.
	 */
	private String m_queryId = null;
    /**
     * Lets doFinished tell a connection error, already reported by setupTree, apart from a query
     * that returned no tree.
     */
    private boolean failedToConnect;

    public ImportADSIDlg() {
        super(Manager.getFrame(),
                MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "ImportADSIDlg.integrateWithOUTreeTitle"),
                true);

        // A layout failure is only printed, and the dialog is still centered and returned.
        try {
            jbInit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        UiUtilities.centerComponent(this);
    }

    /**
     * Reads the user object of the last component of each selected path; with no selection the
     * count is 0, the loop never runs, and the list is empty.
     */
    public ArrayList<OrganizationalUnitObject> getSelectionList() {
        int count = jTOU.getSelectionCount();
        ArrayList<OrganizationalUnitObject> list = new ArrayList<OrganizationalUnitObject>(
                count);
        TreePath[] paths = jTOU.getSelectionPaths();
        for (int i = 0; i < count; i++) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) paths[i]
                    .getLastPathComponent();
            OrganizationalUnitObject ou = (OrganizationalUnitObject) node
                    .getUserObject();

            list.add(ou);
        }
        return list;
    }

    public boolean isResizable() {
        return true;
    }

    protected boolean isValidate() {
        ArrayList<OrganizationalUnitObject> list = getSelectionList();
        if (list.size() == 0) {
            JOptionPane.showMessageDialog(Manager.getFrame(),
                    MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "ImportADSIDlg.selectOneOUMsg"),
                    MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "ImportADSIDlg.error"),
                    JOptionPane.ERROR_MESSAGE);
            return false;
        }

        for (int i = 0; i < list.size(); i++) {
            OrganizationalUnitObject ou = list.get(i);
            // Stops at the first unit that already exists, so at most one "already exists" message
            // appears per attempt.
            if (searchGroupByAdPath(ou)) {
                return false;
            }
        }
        return true;
    }

    private void jbInit() throws Exception {
        jTOU.addTreeSelectionListener(new NoParentChildSelectionListener());
        jTOU.setCellRenderer(new CustomTreeCellRenderer());
        jTOU.putClientProperty("JTree.lineStyle", "Angled");
        jTOU.setVisibleRowCount(10);
        getContentPane().setLayout(new BorderLayout());
        JPanel basePanel = new JPanel(new BorderLayout(5, 5));
        basePanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        basePanel.add(getDomainPanel(), BorderLayout.NORTH);
        JScrollPane sp = new JScrollPane(jTOU);
        Dimension size = new Dimension(300, 300);
        sp.setPreferredSize(size);
        basePanel.add(sp, BorderLayout.CENTER);
        basePanel.add(getButtonPanel(), BorderLayout.SOUTH);
        getContentPane().add(basePanel, BorderLayout.CENTER);
        pack();
        size = getPreferredSize();
        // Enforces a minimum width of 400 while keeping the packed height, e.g. a packed width of
        // 320 becomes 400 and 450 stays 450.
        setSize((size.width < 400) ? 400 : size.width, size.height);
    }

    private JPanel getDomainPanel() {
        jCmbDomain.setPrototypeDisplayValue(
                MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "ImportADSIDlg.selectDomainMenu"));
        jCmbDomain.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                // The SELECTED check ignores the matching deselect event, and index > 0 keeps the
                // prompt entry from starting a load.
                if (e.getStateChange() == ItemEvent.SELECTED &&
                        jCmbDomain.getSelectedIndex() > 0) {
                    startSetupTreeThread();
                }
            }
        });

        jBRefresh.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Reloads the current selection; if that is the prompt, setupADTree finds no
                // server and returns without querying.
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
     * Must run before the dialog is used, since the combo and map start empty; when
     * AjaxSwingManager reports it is running, a load starts at once for the current selection.
     */
    public void initData(ArrayList<DirectoryServer> directoryServers) {
        setupDomainList(directoryServers);
        if (AjaxSwingManager.isAjaxSwingRunning()) {
            startSetupTreeThread();
        }
    }

    private void setupDomainList(ArrayList<DirectoryServer> server) {
        // The combo and map are rebuilt together so every non-prompt entry has a map entry under
        // the same name.
        jCmbDomain.removeAllItems();
        jCmbDomain.addItem(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "ImportADSIDlg.selectDomainMenu"));
        hmDirectoryServer.clear();
        // A null list yields a combo holding only the prompt.
        int len = (server == null) ? 0 : server.size();
        for (int i = 0; i < len; i++) {
            DirectoryServer ds = (DirectoryServer) server.get(i);
            jCmbDomain.addItem(ds.getName());
            hmDirectoryServer.put(ds.getName(), ds);
        }
    }

    /**
     * Returns true only after finding a matching group and showing the error; a lookup that throws
     * is printed and treated as "not found", so it does not block the import.
     */
    private boolean searchGroupByAdPath(OrganizationalUnitObject ou) {
        try {
            String adPath = ou.getADsPath();
            if (ImportADSIHandler.findGroupByAdPath(adPath, 5) == null) {
                return false;
            } else {
                Object[] obj = {ou.getName()};
                String str = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog",
                        "ImportADSIDlg.alreadyExistsMsg");
                // The unit name fills argument 0 of the localized pattern.
                String fm = MessageFormat.format(str, obj);

                JOptionPane.showMessageDialog(
                        Manager.getFrame(),
                        fm,
                        MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "ImportADSIDlg.error"),
                        JOptionPane.ERROR_MESSAGE);
                return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    private void setupADTree() throws ConsoleException {
        try {
            // Keep-alive is suspended for the whole query and resumed in finally, including on the
            // early returns and on exceptions.
            KeepAlive.suspend();
            Object selItem = jCmbDomain.getSelectedItem();
            if (selItem == null) return;
            // The prompt text has no map entry, so choosing it leaves model unchanged.
            aDS = (DirectoryServer)hmDirectoryServer.get(selItem);
            if (aDS == null) return;
			
			m_queryId = GUIDGenerator.getInstance().getGUIDString();
			
            // A server with a GUID is queried by GUID; otherwise the address, type, credentials
            // and SSL flag are passed.
            if (aDS.getOptGuid() != null) { // server known by its GUID
                model = ImportADSIHandler.getOUTree(aDS.getOptGuid(), "", m_queryId);
            } else { // connect with address and credentials
                // The optional SSL setting, when present, overrides the default.
                boolean ssl = (aDS.getOptUseSSL() != null) ? aDS.getOptUseSSL() : aDS.getDefUseSSL();
                String ldapPath = LdapUtils.getLdapAddress(aDS);

				// A missing username falls back to "admin" and a missing password to an empty
				// string.
				model = ImportADSIHandler.getOUTree(
						ldapPath, aDS.getType().intValue(),
						(aDS.getOptUsername() == null) ? "admin" : aDS.getOptUsername(),
								(aDS.getOptPassword() == null) ? "" : aDS.getOptPassword(),
										"", ssl,
										m_queryId);
            }
        }
        finally {
            KeepAlive.resume();
        }
    }

    private void setupTree() {
        try {
            // Reset before every attempt so an earlier failure does not suppress the "no units
            // found" message.
            failedToConnect = false;
            setupADTree();
        }
        catch (ConsoleException ex) {
            failedToConnect = true;
            String msg = ex.getMessageString();
            // Only for this error code is the message formatted, with the server address as
            // argument 0 and the optional port as argument 1.
            if (ex.getErrorCode() == -534708224) {
                msg = MessageFormat.format(msg, aDS.getServerAddress(), aDS.getOptPort());
            }

            JOptionPane.showMessageDialog(Manager.getFrame(), msg,
                MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "ImportADSIDlg.serverError"),
                JOptionPane.ERROR_MESSAGE);

            // After the error is shown, the login panel opens when the exception asks for a new
            // login.
            if (ex.needRelogin()) {
                Manager.getFrame().showLoginPanel();
            }
        }
    }

    private void startSetupTreeThread() {
        // Clears the old root before reloading so the previous server's tree is not shown while
        // the new one loads; on the first load model is still null.
        if (model != null) {
            DefaultTreeModel treeModel = (DefaultTreeModel) model;
            treeModel.setRoot(null);
        }
        jTOU.updateUI();
        SwingWorkerProgressDialog dlg = new SwingWorkerProgressDialog(
            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "ImportADSIDlg.updateMsg"),
            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "ImportADSIDlg.updatingDialogMsg")) {
            @Override
            public void run(ActionEvent e) {
                // Fills model, aDS and failedToConnect, which doFinished then reads.
                setupTree();
            }

            @Override
            public void doCancelled() {
            	// Stop the ldap query
            	ImportADSIHandler.stopLdapQuery( m_queryId );
            	AjaxSwingManager.endOperation();
            }

            @Override
			public void doFinished() {
                jTOU.setModel(model);
                jTOU.updateUI();
                // OK stays disabled until a tree model has been loaded.
                jBOk.setEnabled(model != null);
                // All three conditions are needed: a connection failure was already reported, and
                // with no chosen server there is nothing to name.
                if ((!failedToConnect) && (model == null) && (aDS != null)) {
                    Object[] obj = {aDS.getName()};
                    String str = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog",
                            "ImportADSIDlg.noOrganizationUnitFoundMsg");
                    String fm = MessageFormat.format(str, obj);

                    JOptionPane.showMessageDialog(Manager.getFrame(), fm,
                            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "ImportADSIDlg.error"),
                            JOptionPane.ERROR_MESSAGE);
                }
                AjaxSwingManager.endOperation();
            }
        };
        // Each beginOperation is matched by endOperation in either doFinished or doCancelled.
        AjaxSwingManager.beginOperation();
        dlg.start();
    }

    public String getContentSensitiveHelpToken() {
        return "sesm_client_tree_dialog_import_ou";
    }
}
